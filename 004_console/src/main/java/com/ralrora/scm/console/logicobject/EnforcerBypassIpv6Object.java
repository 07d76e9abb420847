/*
 * Wraps the BypassIpv6 node of a GatewayEnforcement: newInstance attaches a new node to the
 * gateway, and isEnabled reads the optional flag, falling back to the default when it is null.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BypassIpv6;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;

/**
 * Logic Objects for BypassIpv6 object in Schema.
 */
public class EnforcerBypassIpv6Object extends AbstractUIObject {

    private BypassIpv6  ipv6;

    public EnforcerBypassIpv6Object(BypassIpv6 ipv6) {
        this.ipv6 = ipv6;
    }

    public static EnforcerBypassIpv6Object newInstance(GatewayEnforcement gateway) {
        BypassIpv6 ipv6 = new BypassIpv6();
        gateway.setOptBypassIpv6(ipv6);
        return new EnforcerBypassIpv6Object(ipv6);
    }

    public boolean isEnabled() {
        Boolean isEnabled = ipv6.getOptEnable();
        if (isEnabled == null) {
            isEnabled = ipv6.getDefEnable();
        }
        return isEnabled;
    }

    /**
     * Writes the option on every call, even when it equals the default, so after any call the
     * option is no longer null.
     */
    public void setEnabled(boolean isEnabled) {
        ipv6.setOptEnable(isEnabled);
    }
}
