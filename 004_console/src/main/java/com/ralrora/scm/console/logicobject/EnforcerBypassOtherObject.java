/*
 * Wraps the BypassOtherProtocol node of a GatewayEnforcement, exposing an enable flag with a
 * default fallback and a free-text filter. newInstance attaches a new node to the gateway and
 * wraps it.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BypassOtherProtocol;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;

/**
 * Logic Objects for BypassOtherProtocol object in Schema.
 */
public class EnforcerBypassOtherObject extends AbstractUIObject {

    private BypassOtherProtocol otherProtocol;

    public EnforcerBypassOtherObject(BypassOtherProtocol otherProtocol) {
        this.otherProtocol = otherProtocol;
    }

    public static EnforcerBypassOtherObject newInstance(GatewayEnforcement gateway) {
        BypassOtherProtocol newArp = new BypassOtherProtocol();
        gateway.setOptBypassOtherProtocol(newArp);
        return new EnforcerBypassOtherObject(newArp);
    }

    public boolean isEnabled() {
        Boolean isEnabled = otherProtocol.getOptEnable();
        if (isEnabled == null) {
            isEnabled = otherProtocol.getDefEnable();
        }
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        if (isEnabled != isEnabled()) {
            otherProtocol.setOptEnable(isEnabled);
        }
    }

    /**
     * Returns the optional filter as stored, with no default fallback, so it is null when unset.
     */
    public String getFilter() {
        return otherProtocol.getOptFilter();
    }

    /**
     * Stores the value as given, with no empty-string handling and no change check.
     */
    public void setFilter(String value) {
        otherProtocol.setOptFilter(value);
    }
}
