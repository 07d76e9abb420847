/*
 * Wraps the BypassDhcpRequest node of a GatewayEnforcement: newInstance attaches a new node to the
 * gateway, and the enable flag is read as the optional value or, when unset, the default.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BypassDhcpRequest;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;

/**
 * Logic Objects for BypassDhcpRequest object in Schema.
 */
public class EnforcerBypassDhcpObject extends AbstractUIObject {

    private BypassDhcpRequest   dhcpRequest;

    public EnforcerBypassDhcpObject(BypassDhcpRequest dhcpRequest) {
        this.dhcpRequest = dhcpRequest;
    }

    public static EnforcerBypassDhcpObject newInstance(GatewayEnforcement gateway) {
        BypassDhcpRequest dhcp = new BypassDhcpRequest();
        gateway.setOptBypassDhcpRequest(dhcp);
        return new EnforcerBypassDhcpObject(dhcp);
    }

    public boolean isEnabled() {
        Boolean isEnabled = dhcpRequest.getOptEnable();
        if (isEnabled == null) {
            isEnabled = dhcpRequest.getDefEnable();
        }
        return isEnabled;
    }

    /**
     * The check uses the effective value, so an unset option whose default already equals the
     * request stays null instead of being written.
     */
    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            dhcpRequest.setOptEnable(isEnabled);
        }
    }
}
