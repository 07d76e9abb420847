/*
 * Lays out the Auto-Protect remediation actions as a grid of lock and action checkboxes inside a
 * titled template pane, and picks the help topic for the page. The checkboxes,
 * showRemediationControls and platformType are inherited from CommonActionsPanel. The constructors
 * only forward the flags and, where one is given, record the platform type.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.CommonActionsPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class ActionsPane extends CommonActionsPanel implements ContentSensitiveHelpPage{
    private static final long serialVersionUID = 1L;

    public ActionsPane(boolean showRemediationControls) {
        super(showRemediationControls);
    }

    
    /**
     * platformType is assigned only after the delegated constructor returns, so it takes effect
     * for later calls such as getContentSensitiveHelpToken.
     */
    public ActionsPane(boolean showRemediationControls, int platformType) {
        this(showRemediationControls);        
        this.platformType = platformType;
    }

	/**
	 * The superclass receives the two flags in the reverse order of this constructor's parameters,
	 * with the remediation flag first.
	 */
	public ActionsPane(boolean isAdminDefinedScan, boolean showRemediationControls) {
		super(showRemediationControls, isAdminDefinedScan);
	}

    public ActionsPane(boolean isAdminDefinedScan, boolean showRemediationControls, int platformType) {
        this(isAdminDefinedScan, showRemediationControls);        
        this.platformType = platformType;
    }


    /**
     * Builds a three-row grid in which each row pairs a lock checkbox in column 0 with the action
     * checkbox it governs in column 1: backup, then terminate, then stop. The title and
     * description come from the avap message bundle.
     */
    @Override
    protected JPanel getRemediationPane() {
        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                "ActionsPane.label.Remediation");
        String desc = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                "ActionsPane.label.RemediationDesc");
        JPanel remediationPane = new AvTemplatePane(title, desc);
        JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The 5-pixel top inset spaces the rows and stays the same for all six cells.
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        pane.add(lockBackupChk, c);
        c.gridx = 1;
        c.gridy = 0;
        pane.add(backupChk, c);
        
        c.gridx = 0;
        c.gridy = 1;
        pane.add(lockTerminateChk, c);
        c.gridx = 1;
        c.gridy = 1;
        pane.add(terminateChk, c);
        
        c.gridx = 0;
        c.gridy = 2;
        pane.add(lockStopChk, c);
        c.gridx = 1;
        c.gridy = 2;
        pane.add(stopChk, c);
        
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        // Placing the grid at the leading edge of a BorderLayout keeps it at its preferred width
        // instead of stretching it across the template pane.
        p.add(pane,BorderLayout.BEFORE_LINE_BEGINS);
        remediationPane.add(p);
        return remediationPane;
    }

    /**
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    @Override
    public String getContentSensitiveHelpToken() {
        // platform type 3 is the Linux workstation
        if( 3 == platformType) {
            // For Linux the same show-all token is returned whether or not remediation controls
            // are shown.
            if (!showRemediationControls) {
                return "linux_sesm_policies_dialog_av_auto_protect_actions_show_all";
            } else {
                return "linux_sesm_policies_dialog_av_auto_protect_actions_show_all";
            }
        }  
        // Every other platform type picks the token by whether the remediation section is shown.
        if (!showRemediationControls) {
            return "sesm_policies_dialog_av_auto_protect_actions_no_remediation";
        } else {
            return "sesm_policies_dialog_av_auto_protect_actions_show_all";
        }
    }

}
