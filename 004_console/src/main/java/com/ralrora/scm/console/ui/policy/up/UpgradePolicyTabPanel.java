/*
 * Supplies the navigation buttons for the upgrade policy tab and leaves the rest of the tab
 * behavior to PolicyTabPanel.
 */
package com.ralrora.scm.console.ui.policy.up;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

public class UpgradePolicyTabPanel extends PolicyTabPanel {
    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String AV = "com.ralrora.scm.console.ui.policy.av.av";
    private static final String UP = "com.ralrora.scm.console.ui.policy.up.upgradePolicy";

    public UpgradePolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle, String iconFile) {
        super(policyDialog, tabTitle, iconFile);
    }

    @Override
    protected ArrayList<ButtonEntry> getButtonList() {
        // List order is button order: Overview first, then the upgrade policy settings. The
        // Overview label is read from the antivirus bundle, and only that entry passes the extra
        // true flag to ButtonEntry.
        ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();
        buttonList.add(new ButtonEntry(MSGRES.getString(AV,
                "AvPolicyTabPanel.Overview"), null, true));
        buttonList.add(new ButtonEntry(MSGRES.getString(UP,
                "UpgradePolicyTabPanel.UpgradePolicySettings"), null));
        return buttonList;
    }
}
