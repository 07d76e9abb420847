/*
 * Fills the policy dialog's tab with three localized button entries, for the overview, OS
 * protection and device blocking, in that order. Construction is passed straight to
 * PolicyTabPanel.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

/**
 * OSP policy dialog contains three tabs namely overview, os protection and
 * device blocking. this class is container for these three tabs.
 */
public class OspPolicyTabPanel extends PolicyTabPanel
{

    private static final long serialVersionUID = 7667631351036661383L;

    public OspPolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle,
            String iconFile)
    {
        super(policyDialog, tabTitle, iconFile);
    }

    /**
     * Builds a new list on each call. The order of the entries is the order in which the buttons
     * are listed.
     */
    @Override
    protected ArrayList<ButtonEntry> getButtonList()
    {
        ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();
        // Only the overview entry passes the extra true argument, and every entry passes null as
        // its second argument.
        buttonList.add(new ButtonEntry(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "OspPolicyTabPanel.Overview"), null, true));
        buttonList.add(new ButtonEntry(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "OspPolicyTabPanel.OSProtection"), null));
        buttonList.add(new ButtonEntry(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "OspPolicyTabPanel.DeviceBlocking"), null));

        return buttonList;
    }

}
