/*
 * Tab panel for the memory exploit policy that passes its constructor arguments to PolicyTabPanel
 * and supplies two navigation button entries labelled from the mem resource bundle.
 */
package com.ralrora.scm.console.ui.policy.mem;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

public class MEMPolicyTabPanel extends PolicyTabPanel
{

	private static final long serialVersionUID = 1L;

    public MEMPolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle, String iconFile)
    {
        super(policyDialog, tabTitle, iconFile);
    }

    /**
     * Entries are in tab order, with the overview at index 0 and the policy dialog title at index
     * 1. Only the first entry passes a third argument of true.
     */
    protected ArrayList<ButtonEntry> getButtonList()
    {
        ArrayList<ButtonEntry> buttonList = new ArrayList<>();

        // at the moment, MEMPolicyTabPanel only has 2 tabs
        // tab 0 -> tab of 1st panel
        // tab 1 -> tab of 2nd panel
        buttonList.add(new ButtonEntry(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.mem.mem", "Overview"), null, true));
        buttonList.add(new ButtonEntry(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.mem.mem", "MemPolicyDialog.title"), null));

        return buttonList;
    }

}
