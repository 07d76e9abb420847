package com.ralrora.scm.console.ui.server.dlg;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;

import org.junit.jupiter.api.Test;

class EnforcerNAPSettingsPanelTest
{
    @Test
    void savingAPolicyWithoutNapEnforcementLeavesItUntouched()
    {
        EnforcerPolicyObject policy = new EnforcerPolicyObject(new SeEnforcerPolicy());
        EnforcerNAPSettingsPanel panel = new EnforcerNAPSettingsPanel(EnforcerNAPSettingsPanel.NAP_POLICY);
        panel.setData(null, policy, null);
        // Loading and then saving a policy that had no NAP enforcement must leave it with none.
        panel.updateData(null, policy, null);
        assertNull(policy.getNAPEnforcementObject(false));
    }
}
