/*
 * Wraps the BypassDnsRequest node of a GatewayEnforcement: newInstance attaches a new node to the
 * gateway, and the enable flag reads as the optional value or, when that is null, the default.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BypassDnsRequest;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;

/**
 * Logic Objects for BypassDnsRequest object in Schema.
 */
public class EnforcerBypassDnsObject extends AbstractUIObject {

    private BypassDnsRequest    dnsRequest;

    public EnforcerBypassDnsObject(BypassDnsRequest dhcpRequest) {
        this.dnsRequest = dhcpRequest;
    }

    public static EnforcerBypassDnsObject newInstance(GatewayEnforcement gateway) {
        BypassDnsRequest dns = new BypassDnsRequest();
        gateway.setOptBypassDnsRequest(dns);
        return new EnforcerBypassDnsObject(dns);
    }

    public boolean isEnabled() {
        Boolean isEnabled = dnsRequest.getOptEnable();
        if (isEnabled == null) {
            isEnabled = dnsRequest.getDefEnable();
        }
        return isEnabled;
    }

    /**
     * Compares against the effective value, so an unset option stays null when the default already
     * matches the request.
     */
    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            dnsRequest.setOptEnable(isEnabled);
        }
    }
}
