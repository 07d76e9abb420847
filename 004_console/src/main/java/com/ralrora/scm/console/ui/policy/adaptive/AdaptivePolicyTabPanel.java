package com.ralrora.scm.console.ui.policy.adaptive;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

/**
 *   <P>The TabPanel, which will always appears when a new <code>PolicyEditor</code> appears.
 *   There are buttons on this panel that can be toggled to move between the various views.
 *   Each button represents a card, which should appear on the editor panel.</P>
 */
public class AdaptivePolicyTabPanel extends PolicyTabPanel {
    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String AV = "com.ralrora.scm.console.ui.policy.av.av";
    private static final String ADAPTIVE = "com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy";

    /**
     * @param policyDialog associated policy editor
     * @param tabTitle policy type title
     * @param iconFile policy type icon file name
     */
    public AdaptivePolicyTabPanel(final BasePolicyDialog policyDialog, final String tabTitle, final String iconFile) {
        super(policyDialog, tabTitle, iconFile);
    }

    /**
     * Get the view button list then sent it to panel's super
     * @return list of view buttons
     */
    @Override
    protected ArrayList<ButtonEntry> getButtonList() {
        // The order here sets the order of the view buttons and must match the cards added in
        // AdaptivePolicyDialog.
        ArrayList<ButtonEntry> buttonList = new ArrayList<>();
        // Overview reuses the AV resource text; the true flag marks it as the initially selected
        // view.
        buttonList.add(new ButtonEntry(MSGRES.getString(AV, "AvPolicyTabPanel.Overview"), null, true));
        buttonList.add(new ButtonEntry(MSGRES.getString(ADAPTIVE, "AdaptivePolicyTabPanel.AdaptivePolicySettings"), null));
        buttonList.add(new ButtonEntry(MSGRES.getString(ADAPTIVE, "AdaptivePolicyTabPanel.AdaptivePolicyAdvanced"), null));
        return buttonList;
    }
}
