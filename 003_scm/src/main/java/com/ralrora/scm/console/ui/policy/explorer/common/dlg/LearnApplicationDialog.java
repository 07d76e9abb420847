/*
 * Shows a dialog that hosts a LearnedAppQueryPanel above the standard button row, titled from the
 * policy explorer message bundle. The constructor shows the dialog itself, so callers only create
 * it. The dialog can be resized, offers no cancel button and has a single OK button whose text
 * comes from UIText.
 */
package com.ralrora.scm.console.ui.policy.explorer.common.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.monitoring.dataquery.LearnedAppQueryPanel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;

public class LearnApplicationDialog extends DialogBase {

    private static final long serialVersionUID = 1L;

    public LearnApplicationDialog() {
        super(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                "LearnApplicationDialog.title"), true);
        // Content is added and packed before centering, so centering uses the packed size.
        initialize();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    protected boolean isCancelButtonShown() {
        return false;
    }

    @Override
    protected String getOkButtonText() {
        return UIText.get(519);
    }

    @Override
    protected String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_fw_rules_rules_application_add_from";
    }

    private void initialize() {
        getContentPane().add(new LearnedAppQueryPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }
}
