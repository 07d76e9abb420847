/*
 * Shows a learned-application query panel in a dialog that has an OK button, no Cancel button and
 * a fixed help token. setLearnedAppTaker hands the caller's taker on to that panel.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.monitoring.dataquery.LearnedAppQueryPanel;
import com.ralrora.scm.console.ui.policy.common.LearnedAppTakerInt;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JFrame;

public class FindApplicationDlg extends DialogBase {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Public so callers can reach the query panel directly.
	 */
	@SuppressWarnings("AvoidPublicField")
	public LearnedAppQueryPanel main;

	/**
	 * Constructor
	 * @param parent must be a frame, since parent is sent to super constructor
	 */
	public FindApplicationDlg(JFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		try {
			jbInit();
		} catch (Exception ex) {
            		// A failure while building the content is only logged, and the dialog is still
            		// packed and centered. main stays null if the query panel's constructor threw.
            		LoggerUtilities.logException(ex);
		}
		pack();
		UiUtilities.centerComponent(this);
		
	}
	
	@Override	
	protected boolean isCancelButtonShown(){
		return false;
	}
	
    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_fw_rules_rules_application_add_from";
    }
    
	protected String getOkButtonText(){
		// The OK button label comes from the shared UI text table instead of the default label.
		return UIText.get(519);
	}

	/**
	 * To initial the dialog
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		main = new LearnedAppQueryPanel();
		main.showTitle(false);

		main.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		getContentPane().add(main,BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(),BorderLayout.SOUTH);

	}
	/**
	 * set the object, which use this dialog.
	 * @param taker
	 */
	public void setLearnedAppTaker(LearnedAppTakerInt taker) {
		main.setLearnedAppTaker(taker);
	}


}
