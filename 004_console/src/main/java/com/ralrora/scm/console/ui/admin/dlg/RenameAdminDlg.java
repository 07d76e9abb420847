package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A dialog to capture new admin name and either cancel or commit to the
 * operation.
 * 
 * When the operation commits, the <code>isCancelled</code> is set to
 * false and the caller can inspect <code>getAdminName</code> and 
 * do the appropriate operation.
 * 
 * 
 * This dialog get the contents in the admin name,
 * see <code>getAdminName</code> Method.
 * 
 * 
 */
public class RenameAdminDlg extends DialogBase {

	private static final long serialVersionUID = 1L;

	private BorderLayout borderLayout1 = new BorderLayout();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private JPanel centerPanel = new JPanel();

	private JLabel adminNameLabel = new JLabel();

	private JTextField adminNameField = new JTextField(30);

	/**
	 * Starts true so that closing the dialog any way other than a committed OK reads as cancelled.
	 */
	private boolean isCancelled = true;

	private AdminObject admin;

	/**
	 * Creates the rename dialog for the given admin.
	 */
	public RenameAdminDlg(AdminObject admin) {

		// The title is left empty here because it needs the admin name, which is filled in with
		// the format pattern below.
		super(
				Manager.getFrame(),
				"",//$NON-NLS-1$
				true);
		// Dereferences admin, so a null admin fails here even though jbInit checks for null.
		Object[] titleArgs = { admin.getAdminName()};
		String titlePattern = MessageResources
				.getInstance()
				.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", //$NON-NLS-1$
						"RenameAdminDlg.renameAdminTitle"); //$NON-NLS-1$
		String title = MessageFormat.format(titlePattern, titleArgs);
		super.setTitle(title);
		this.admin = admin;
		initialize();
	}

	/**
	 * Gets the actual admin 
	 * 
	 * @return the trimmed admin name entered in the field
	 */
	public String getAdminName() {
		// Trimmed, so names with only leading or trailing spaces changed compare equal to the old
		// name in isValidate.
		return adminNameField.getText().trim();
	}

	/**
	 * Returns true if dialog was canceled, otherwise false.
	 * 
	 * @return true if dialog was canceled
	 */
	public boolean isCancelled() {
		return isCancelled;
	}

	/**
	 * When ok is clicked, the dialog is disposed if it is valid.
	 * 
	 * @return always true
	 */
	@Override
	protected boolean ok() {
		if (super.ok()) {
			dispose();
		}
		// The dialog stays open when the base ok reports failure; the caller is never told,
		// because true is returned either way.
		return true;//always true currently
	}

	/**
	 * When cancel is clicked, the current dialog will be not display anymore.
	 */
	@Override
	protected void cancel() {
		super.cancel();
		dispose();
	}

	@Override
	protected boolean isValidate() {
		String adminName = getAdminName();
		// The comparison is case sensitive, so a change of letter case only is accepted as a new
		// name.
		if (admin.getAdminName().equals(adminName)) {
			JOptionPane
					.showMessageDialog(
							this,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.admin.dlg.admindialog", //$NON-NLS-1$
											"RenameAdminDlg.newAdminNameIsSameAsOldMsg"), //$NON-NLS-1$
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.admin.dlg.admindialog", //$NON-NLS-1$
											"RenameAdminDlg.error"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
			adminNameField.requestFocus();
			return false;
		}
		// Further name rules are left to the general properties panel, which is expected to report
		// its own error, since no message is shown here.
		if (!AdminPropertiesGeneralPanel.validateAdminName(adminName)) {
			adminNameField.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * When the user clicks "ok", it will set 
	 * isCancelled to false, so that the user can get the new admin name.
	 * 
	 */
	@Override
	protected void commit() {
		// This is the only place the flag is cleared, so getAdminName is only meaningful to the
		// caller when isCancelled is false.
		isCancelled = false;
	}

	/**
	 * Gets the help for this dialog
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_admin_dialog_rename"; //$NON-NLS-1$
	}

	private void initialize() {
		try {
			// A failure while building the components is only logged; the dialog is still packed
			// and shown, possibly incomplete.
			jbInit();
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		pack();
		UiUtilities.centerComponent(this);
	}

	private void jbInit() throws Exception {

		adminNameLabel.setText(MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog", //$NON-NLS-1$
						"RenameAdminDlg.newAdminNameTxt")); //$NON-NLS-1$
		adminNameLabel.setHorizontalAlignment(SwingConstants.TRAILING);

		// The field accepts at most 20 characters, and the characters listed in the validator are
		// rejected as they are typed.
		RestrictedPlainDocument adminNameDoc = new RestrictedPlainDocument(20);
		adminNameDoc.setValidator("\"/\\[]:;|=,+*?<>", false);//$NON-NLS-1$
		adminNameField.setDocument(adminNameDoc);
		if (admin != null) {
			// Pre-filled with the current name, so pressing OK without an edit hits the same-name
			// check.
			adminNameField.setText(this.admin.getAdminName());
		}

		centerPanel.setLayout(gridBagLayout1);
		centerPanel.add(adminNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(20, 30, 0, 30), 0, 0));
		centerPanel.add(adminNameField, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 32, 20, 30), 0, 0));
		getContentPane().setLayout(borderLayout1);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

	}

}
