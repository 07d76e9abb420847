/*
 * Wraps the network policy server section of a LAN enforcement block. An unset flag reads as
 * false, with no schema default. setEnabled writes only on a change, so disabling an unset section
 * leaves the field null.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.LanNetworkPolicyServer;

public class LanNetworkPolicyServerObject extends AbstractUIObject {
    private LanNetworkPolicyServer schema;

    public LanNetworkPolicyServerObject(LanNetworkPolicyServer schema) {
        this.schema = schema;
    }

    /**
     * Always attaches a new section in place of any existing one. LanEnforcementObject calls it
     * only when none is present.
     */
    static LanNetworkPolicyServerObject newInstance(
            LanEnforcement enforcement) {
        LanNetworkPolicyServer schema = new LanNetworkPolicyServer();
        enforcement.setOptLanNetworkPolicyServer(schema);
        return new LanNetworkPolicyServerObject(schema);
    }

    public boolean isEnabled() {
        Boolean isEnabled = schema.getOptEnable();
        if (isEnabled == null)
            isEnabled = false;
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        if (isEnabled == isEnabled())
            return;

        schema.setOptEnable(isEnabled);
    }
}
