package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

/**
 * Displays Overview, Override and Endpoint Restrictions buttons for the policy override dialog.
 */

public class OverridePolicyTabPanel extends PolicyTabPanel {

    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES =
            MessageResources.getInstance();

    private static final String RESOURCE_BUNDLE =
            "com.ralrora.scm.console.ui.policy.override.override";

    /**
     * Creates a new <code> OverridePolicyTabPanel </code> instance.
     */
    public OverridePolicyTabPanel(BasePolicyDialog policyDialog,
            String tabTitle, String iconFile) {
        super(policyDialog, tabTitle, iconFile);
    }

    /**
     * Returns three buttons.
     * 
     * @return an array list of buttons that have three tab buttons.
     */
    @Override
    protected ArrayList<ButtonEntry> getButtonList() {
        java.util.ArrayList<ButtonEntry> buttonList =
                new java.util.ArrayList<ButtonEntry>();
        // The Overview label is read from the av bundle, not this package's bundle, so that key
        // must stay present there.
        buttonList.add(new ButtonEntry(MSGRES.getString(
                "com.ralrora.scm.console.ui.policy.av.av",
                "AvPolicyTabPanel.Overview"), null, true));
        // The Override and Endpoint Restrictions labels use the same keys as the card names in
        // OverridePolicyDialog, which keeps tabs and cards aligned.
        buttonList.add(new ButtonEntry(MSGRES.getString(RESOURCE_BUNDLE,
                "OverridePolicyTabPanel.Override"), null));
        buttonList.add(new ButtonEntry(MSGRES.getString(RESOURCE_BUNDLE,
                "OverridePolicyTabPanel.EndpointRestrictions"), null));
        return buttonList;
    }
}
