/*
 * Wraps a DhcpAllowLegacyClient section. It reads the enable flag as the explicit value or, if
 * that is null, as the schema default, and writes only when the requested value differs.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;

public class DhcpEnforcerAllowLegacyClientObject extends AbstractUIObject {

    private DhcpAllowLegacyClient schema;

    public DhcpEnforcerAllowLegacyClientObject(DhcpAllowLegacyClient schema) {
        this.schema = schema;
    }

    /**
     * Package-level factories for DHCP and integrated enforcement. Each attaches a new section to
     * the given parent, so the wrapper writes into it.
     */
    static DhcpEnforcerAllowLegacyClientObject newInstance(DhcpEnforcement enforcement) {
        DhcpAllowLegacyClient schema = new DhcpAllowLegacyClient();
        enforcement.setOptDhcpAllowLegacyClient(schema);
        return new DhcpEnforcerAllowLegacyClientObject(schema);
    }

    static DhcpEnforcerAllowLegacyClientObject newInstance(IntegratedEnforcement enforcement) {
        DhcpAllowLegacyClient schema = new DhcpAllowLegacyClient();
        enforcement.setOptDhcpAllowLegacyClient(schema);
        return new DhcpEnforcerAllowLegacyClientObject(schema);
    }

    public boolean isEnabled() {
        Boolean isEnabled = schema.getOptEnable();
        if (isEnabled == null) {
            isEnabled = schema.getDefEnable();
        }
        return isEnabled;
    }

    /**
     * Leaves the explicit value unset when it already matches the effective value, so an untouched
     * section keeps following the default.
     */
    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            schema.setOptEnable(isEnabled);
        }
    }
}
