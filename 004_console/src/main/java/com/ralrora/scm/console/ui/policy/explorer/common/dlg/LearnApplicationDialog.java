/*
 * Shows a resizable dialog with a learned-application query panel above the base dialog's button
 * panel, and hides the Cancel button. The constructor builds the content, centers the dialog and
 * makes it visible, so creating an instance also displays it.
 */
package com.ralrora.scm.console.ui.policy.explorer.common.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.monitoring.dataquery.LearnedAppQueryPanel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;

public class LearnApplicationDialog extends DialogBase
{
    private static final long serialVersionUID = 1L;

    /**
     * This is the default constructor
     */
    public LearnApplicationDialog()
    {
        super(Manager.getFrame(),
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                                                       "LearnApplicationDialog.title"),
              true);
        // Content is added and packed before centering and showing, so the dialog has its final
        // size when it is placed and made visible.
        initialize();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    public boolean isResizable()
    {
        return true;
    }

    /**
     * Returning false asks the base dialog to leave out its Cancel button.
     */
    protected boolean isCancelButtonShown()
    {
        return false;
    }

    protected String getOkButtonText()
    {
        return UIText.get(519);
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_fw_rules_rules_application_add_from";
    }

    private void initialize()
    {
        LearnedAppQueryPanel panel = new LearnedAppQueryPanel();
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // Sizes the dialog to the preferred sizes of the query panel and the button panel;
        // isResizable lets the user enlarge it later.
        pack();
    }

}
