/*
 * Wraps a DhcpDnsSpoofing schema so the console can read and change DNS spoofing settings, reading
 * each flag as its explicit value or, when that is null, as the schema default.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpDnsSpoofing;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;

public class DhcpDnsSpoofingObject extends AbstractUIObject {

    private DhcpDnsSpoofing schema;

    public DhcpDnsSpoofingObject(DhcpDnsSpoofing schema) {
        this.schema = schema;
    }

    /**
     * Attaches a new empty schema to the given DhcpEnforcement, so the returned wrapper writes
     * into that enforcement.
     */
    public static DhcpDnsSpoofingObject newInstance(DhcpEnforcement dhcp) {
        DhcpDnsSpoofing dnsSpoofing = new DhcpDnsSpoofing();
        dhcp.setOptDhcpDnsSpoofing(dnsSpoofing);
        return new DhcpDnsSpoofingObject(dnsSpoofing);
    }

    public boolean isEnabled() {
        Boolean isEnabled = schema.getOptEnable();
        if (isEnabled == null) {
            isEnabled = schema.getDefEnable();
        }
        return isEnabled;
    }

    /**
     * Writes only when the value differs from the effective one: with the explicit value null and
     * a default of true, setEnabled(true) leaves it null. setLocalIpUsed follows the same rule.
     */
    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            schema.setOptEnable(isEnabled);
        }
    }

    public boolean isLocalIpUsed() {
        Boolean isEnabled = schema.getOptUseLocalIp();
        if (isEnabled == null) {
            isEnabled = schema.getDefUseLocalIp();
        }
        return isEnabled;
    }

    public void setLocalIpUsed(boolean used) {
        if (used != isLocalIpUsed()) {
            schema.setOptUseLocalIp(used);
        }
    }

    public String getIPs() {
        return schema.getOptIpAddress();
    }

    public void setIPs(String value) {
        schema.setOptIpAddress(value);
    }
}
