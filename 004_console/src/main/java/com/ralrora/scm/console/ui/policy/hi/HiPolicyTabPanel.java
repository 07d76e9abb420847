/*
 * Tab panel for the host integrity policy dialog, supplying three navigation buttons in this
 * order: overview, requirements and advanced settings.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

public class HiPolicyTabPanel extends PolicyTabPanel {
    private static final long serialVersionUID = -3672804374988811393L;

    public HiPolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle, String iconFile) {
        super(policyDialog, tabTitle, iconFile);
    }

    /**
     * Labels come from the same resource keys HiPolicyDialog uses when adding its panels, so each
     * button name matches a panel. Only the overview entry passes the extra true argument.
     */
    @Override
    protected ArrayList<ButtonEntry> getButtonList() {
        ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();
        buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyTabPanel.Overview"), null, true));
        buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyTabPanel.Requirements"), null));
        buttonList.add(new ButtonEntry(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.hi", "HiPolicyTabPanel.AdvancedSettings"), null));

        return buttonList;
    }
}
