/*
 * A dialog that asks the current administrator to re-enter their password and checks it before the
 * caller goes on. The constructor builds a label, a password field and the base button bar, then
 * centres, packs and shows itself. isValidate encrypts the entry, wipes the clear text and asks
 * AdminHandler whether it matches. On a mismatch it shows an error. When an admin was given, that
 * message tells how many attempts are left or that the threshold was reached, and reaching the
 * threshold sets a flag that callers can read.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.PasswordClearUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class VerifyCurrentAdminPWDDlg extends DialogBase {
	private static final long serialVersionUID = -1059384146229484380L;

	private final MessageResources msgRes = MessageResources.getInstance();
	
	private JLabel pwdLabel = new JLabel();
	private JPasswordField jTFPwd = new SEPMPasswordField(30);
	/** The admin whose login config gives the failed-attempt threshold; null shows no count. */
	private AdminObject admin;
	/**
	 * Set only in getIncorrectPasswordMessage and never reset, so once true it stays true for this
	 * dialog.
	 */
	private boolean passwordVerificationThresholdExceeded = false;
	
	public VerifyCurrentAdminPWDDlg(JFrame frame,String title){
		// Without an admin, the wrong-password message carries no attempt count.
		this(null, frame, title);
	}

	public VerifyCurrentAdminPWDDlg(AdminObject admin, JFrame frame, String title){
		super(frame, title,true,false);
		this.admin = admin;
		String enterPassword = msgRes.getString(
		      "com.ralrora.scm.console.ui.admin.dlg.admindialog", 
		      "VerifyCurrentAdminPWDDlg.enterPassword");
		pwdLabel.setText(enterPassword);
		init();
		    
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	    // Centers this dialog on the screen.
	    UiUtilities.centerComponent(this);
		pack();
		// The dialog is shown from inside the constructor, after layout, centring and packing are
		// done.
		setVisible(true);
	}

	private void init() {
		this.getContentPane().setLayout(new BorderLayout());
		
		// Password label above the password field
	    JPanel panel = new JPanel();
	    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
	    panel.add(pwdLabel);
	    panel.add(jTFPwd);

	    
	    getContentPane().add(panel, BorderLayout.NORTH);
		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
	}
	
	protected boolean isValidate() {
		char[] currentPwd = jTFPwd.getPassword();
		// Encryption has to come before the clear step, which wipes both the array and the field;
		// only the encrypted string reaches AdminHandler.
		String encryptedCurrentPassword = Utility.encryptLatest(currentPwd);
		PasswordClearUtil.clearPasswordInMemory(currentPwd, jTFPwd);
		if(!AdminHandler.isValidPasswordForCurrentAdmin(encryptedCurrentPassword))
		{
	            ConsoleLogger
	            .log("ChangePasswordPanel>> isPasswordValide: current password entered is wrong!");
	            JOptionPane.showMessageDialog(
	              Manager.getFrame(),
	              getIncorrectPasswordMessage(), 
	              msgRes.getString( "com.ralrora.scm.console.ui.admin.dlg.admindialog", "ChangePasswordPanel.error"), 
	              JOptionPane.ERROR_MESSAGE);
	            	// Focus goes back to the emptied field so the user can type again, and
	            	// returning false means the input is not accepted.
	            	jTFPwd.requestFocus();
	          	return false;
		}else{
			return true;
		}
	}

	/**
	 * With an admin, the message tells the attempts left (threshold minus the stored failure
	 * count, as ChangePasswordPanel does); at zero or below the threshold flag is set.
	 */
	private String getIncorrectPasswordMessage() {
		String msg = msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "VerifyCurrentAdminPWDDlg.currentPasswordIsIncorrect");
		if (admin == null) {
			return msg;
		}
		AdministratorState adminState = null;
		try {
			// The failure count is read for the current administrator's id, while the threshold
			// below comes from the admin passed to the constructor.
			adminState = DataobjectManager.getInstance()
					.getAdministratorState(DataobjectManager.getInstance().getCurrentAdministrator().getId());
		} catch (ConsoleException e) {
			// A lookup error is only logged; adminState stays null and the plain message is
			// returned.
			LoggerUtilities.logException(e);
		}
		if (adminState == null) {
			return msg;
		}
		// The optional count is used when present, otherwise the default count.
		int currentFailedVerificationCount = adminState.getOptFailedPasswordVerificationAttemptNumber() != null
				? adminState.getOptFailedPasswordVerificationAttemptNumber()
				: adminState.getDefFailedPasswordVerificationAttemptNumber();
		// For example, a threshold of 5 and a stored count of 3 give 2, which is formatted into
		// the message; a count of 5 or more gives 0 or less and takes the threshold-reached path.
		int remainingAttempt = admin.getLoginConfig(false).getLoginConfig().getDefAttemptThresholdForPasswordVerification()
				- currentFailedVerificationCount;
		if (remainingAttempt > 0) {
			return MessageFormat.format(msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"ChangePasswordPanel.currentPasswordIsIncorrect"), remainingAttempt);
		}
		passwordVerificationThresholdExceeded = true;
		return msgRes.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"ChangePasswordPanel.currentPasswordIsIncorrectThresholdReached");
	}

	public boolean isPasswordVerificationThresholdExceeded() {
		return passwordVerificationThresholdExceeded;
	}

}
