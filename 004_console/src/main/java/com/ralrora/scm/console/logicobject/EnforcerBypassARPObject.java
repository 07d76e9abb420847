/*
 * Wraps the BypassARP node of a GatewayEnforcement. newInstance attaches a new node to the
 * gateway, isEnabled reads the optional flag with a fallback to the default, and setEnabled writes
 * only when the requested value differs from that effective value.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BypassARP;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;

/**
 * Logic Objects for BypassARP object in Schema.
 */
public class EnforcerBypassARPObject extends AbstractUIObject {

    private BypassARP   arp;

    public EnforcerBypassARPObject(BypassARP arp) {
        this.arp = arp;
    }

    public static EnforcerBypassARPObject newInstance(GatewayEnforcement gateway) {
        BypassARP newArp = new BypassARP();
        gateway.setOptBypassARP(newArp);
        return new EnforcerBypassARPObject(newArp);
    }

    public boolean isEnabled() {
        Boolean isEnabled = arp.getOptEnable();
        if (isEnabled == null) {
            isEnabled = arp.getDefEnable();
        }
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            arp.setOptEnable(isEnabled);
        }
    }
}
