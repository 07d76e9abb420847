/*
 * Supplies the navigation buttons for the firewall policy dialog, taking their labels from the
 * same message keys FwPolicyDialog uses to name its panels. Overview always comes first. SB
 * licenses then get only Settings; other licenses get Rules, Smart Traffic Filter, Advanced
 * Settings and Windows Settings, plus P2P Authentication unless the license is SNAC-only.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

/**
 * Navigation tab panel of the firewall policy dialog.
 * 
 */
@SuppressWarnings("serial")
public class FwPolicyTabPanel extends PolicyTabPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public FwPolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle, String iconFile) {
        super(policyDialog, tabTitle, iconFile);
    }

    @Override
    protected ArrayList<ButtonEntry> getButtonList() {
        // The order of entries is the order the buttons appear. The Overview entry is the only one
        // given the extra true argument.
        ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();
        buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.Overview"), null, true));
        if (!LicenseObject.getInstance().isSBProduct()) {

            buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.Rules"), null));
            buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.SmartTrafficFilter"), null));
            buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.AdvancedSettings"), null));
            buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.WindowsSettings"), null));


            // This follows the same rule as getPeertoPeerSettingPanel, which returns null for
            // SNAC-only licenses, so no button appears for a panel the dialog never adds.
            if (!LicenseObject.getInstance().isSNACOnlyProduct()) {
                buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.P2PAuthenticationSettings"),
                    null));
            }
        }
        else {
            buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.Settings"), null));
        }
        return buttonList;
    }

}
