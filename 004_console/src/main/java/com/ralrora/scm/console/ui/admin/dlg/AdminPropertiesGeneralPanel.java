/*
 * Builds the general tab of an admin properties dialog and moves data between its fields and an
 * AdminObject. The panel shows a profile section with user name, full name and email. Below it is
 * either a password panel, when the license reports isSBProduct, or a lockout section with a lock
 * checkbox, two spinners and an email-alert checkbox. Callers fill the fields with setData, check
 * them with validateData, then write them back with modifyAdmin, which renames, updates profile
 * and login settings and reports whether anything changed. The readOnly and isAddNewAdmin flags,
 * fixed at construction, govern which fields stay enabled and whether a rename always runs.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.admin.AbstractAdminHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LoginConfigObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SGridBagLayoutPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Implements ContentSensitiveHelpPage so the enclosing dialog can ask this tab for its help token.
 */
public class AdminPropertiesGeneralPanel extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the lockout controls; it is placed in the layout only outside the isSBProduct edition,
	 * but its widgets exist and are read by modifyAdmin in both editions.
	 */
	private JPanel securityPanel = new JPanel();
	private JCheckBox jcbLockAfter = new JCheckBox(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPropertiesGeneralPanel.checkbox.lockAfter"));
	private JLabel jlbLockFor = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPropertiesGeneralPanel.checkbox.lockFor"));
	private JCheckBox chbAlertOnLoginFailure = new JCheckBox();
	/**
	 * Lock duration in minutes, limited by the model to 1 through 60 in steps of 1, starting at 1.
	 */
	private JSpinner jspMinute = new JSpinner(new SpinnerNumberModel(1, 1, 60, 1));
	/**
	 * Failed-attempt count before locking, limited to 1 through 10, so a stored value of 0 cannot
	 * be shown here directly.
	 */
	private JSpinner jspAttempTimes = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
	private JPanel profilePanel = new JPanel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JTextField tfEmail = new JTextField();
	private JLabel emailLabel = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPropertiesGeneralPanel.emailAddressLabel"));
	private JTextField tfFullName = new JTextField();
	private JLabel fullNameLabel = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPropertiesGeneralPanel.fullNameLabel"));
	private JTextField tfUserName = new JTextField();
	private JLabel userNameLabel = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPropertiesGeneralPanel.userNameLabel"));
	private final MessageResources msgRes = MessageResources.getInstance();
	/**
	 * Created only by getInnerPanel in the isSBProduct edition; each use below checks it for null
	 * first.
	 */
	private ChangePasswordPanel pwdPanel = null;
	
	/**
	 * When true, setReadOnlyStatus disables the editing widgets after every layout or data load.
	 */
	private boolean readOnly = false;
	
	/**
	 * When true the name field is always editable, renameAdmin always applies the name without
	 * logging a rename event, and focusOnDefaultComponent targets the name field.
	 */
	private boolean isAddNewAdmin = false;

	/**
	 * Lays out the content before applying the read-only state; if building the layout throws, the
	 * exception is logged and the panel is left empty instead of failing the dialog.
	 */
	public AdminPropertiesGeneralPanel(AdmPropertiesDlg parent, boolean readOnly, boolean isAddNewAdmin) {
		super();
		this.readOnly = readOnly;
		this.isAddNewAdmin = isAddNewAdmin;
		this.setLayout(new BorderLayout());
		try {
			this.add(getInnerPanel(), BorderLayout.NORTH);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}
		setReadOnlyStatus();
	}
	
	/**
	 * Fixed token that the help system uses to find the page for this tab.
	 */
	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_admin_dialog_properties_general";
	}

	/**
	 * Builds the profile section and the edition-specific lower section and stacks them in a
	 * grid-bag panel.
	 */
	private JPanel getInnerPanel() throws Exception {
		SGridBagLayoutPanel panel = new SGridBagLayoutPanel();

		// Each text field gets its own document with a length cap (64 for the name, 50 for the
		// full name, 256 for email) and a set of characters handed to that document's validator.
		RestrictedPlainDocument adminNameDoc = new RestrictedPlainDocument(64);
		adminNameDoc.setValidator("\"/\\[]:;|=,+*?<>", false);
		RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(50);
		nameDoc.setValidator("\"%<>&/", false);

		RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(256);
		emailDoc.setValidator("!:;`<>/',()+={}[]|?#$%^&* \\\"~", false);

		chbAlertOnLoginFailure.setText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPropertiesGeneralPanel.sendEmailWhenLockedTxt"));

		Hashtable<Integer, JLabel> ht = new Hashtable<Integer, JLabel>();
		// Toggling the lock checkbox refreshes the enabled state of the attempt spinner, minutes
		// spinner, label and alert checkbox through changeCheckBoxStatus.
		jcbLockAfter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chbLock_actionPerformed(e);
			}
		});

		JLabel lowLabel = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPropertiesGeneralPanel.lowLabel"));
		ht.put(1, lowLabel);
		ht.put(2, new JLabel("2"));
		ht.put(3, new JLabel("3"));
		JLabel besideLabel = new JLabel("4");
		ht.put(4, besideLabel);
		JLabel mediumLabel = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPropertiesGeneralPanel.mediumLabel"));
		ht.put(5, mediumLabel);
		ht.put(6, new JLabel("6"));
		ht.put(7, new JLabel("7"));
		ht.put(8, new JLabel("8"));
		ht.put(9, new JLabel("9"));
		JLabel highLabel = new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPropertiesGeneralPanel.highLabel"));
		ht.put(10, highLabel);

		UIUtilities.enableOnlyValidEdits(jspMinute);
		UIUtilities.enableOnlyValidEdits(jspAttempTimes);

		profilePanel.setLayout(gridBagLayout2);
		profilePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), MessageResources.getInstance()
						.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
								"AdminPropertiesGeneralPanel.profileTitle"))));
		tfEmail.setDocument(emailDoc);
		tfFullName.setDocument(nameDoc);
		tfUserName.setDocument(adminNameDoc);
		// The name starts read-only; setData later decides the real editability from the add mode
		// and the logged-in user.
		tfUserName.setEditable(false);
		profilePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5),
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), MessageResources.getInstance()
						.getString("com.ralrora.scm.console.ui.admin.dlg.admindialog",
								"AdminPropertiesGeneralPanel.securityTitle"))));
		// Rows 0 to 2 pair a label in column 0 with its field in column 1; only the field column
		// has weightx 1.0, so extra width goes to the text fields.
		profilePanel.add(tfUserName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
		profilePanel.add(userNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
		profilePanel.add(tfFullName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
		profilePanel.add(fullNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
		profilePanel.add(tfEmail, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 10), 0, 0));
		profilePanel.add(emailLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));

		// One constraints object is reused and mutated between add calls; GridBagLayout stores a
		// clone on each add, insets included, so later changes do not move components already
		// added.
		GridBagConstraints securityConstraint = new GridBagConstraints();
		securityConstraint.gridx = 0;
		securityConstraint.gridy = 0;
		securityConstraint.gridwidth = 1;
		securityConstraint.gridheight = 1;
		securityConstraint.anchor = GridBagConstraints.WEST;
		securityConstraint.fill = GridBagConstraints.HORIZONTAL;
		securityConstraint.insets = new Insets(10, 20, 5, 5);
		securityConstraint.weightx = 0.0;
		securityConstraint.weighty = 0.0;
		securityConstraint.ipadx = 0;
		securityConstraint.ipady = 0;

		securityPanel.setLayout(new GridBagLayout());
		securityPanel.setBorder(BorderFactory.createEmptyBorder());

		securityPanel.add(jcbLockAfter, securityConstraint);

		// Row 0: checkbox in column 0, attempts spinner in column 1 with 30 pixels of extra width
		// and no fill.
		securityConstraint.gridx = 1;
		securityConstraint.ipadx = 30;

		securityConstraint.insets.left = 0;
		securityConstraint.fill = GridBagConstraints.NONE;
		securityConstraint.weightx = 0.75;
		securityPanel.add(jspAttempTimes, securityConstraint);

		// Row 1: the lock-for label indented 35 pixels, then the minutes spinner with the same
		// sizing as the attempts spinner.
		securityConstraint.gridy = 1;

		securityConstraint.fill = GridBagConstraints.HORIZONTAL;
		securityConstraint.gridx = 0;
		securityConstraint.insets.left = 35;
		securityPanel.add(jlbLockFor, securityConstraint);

		securityConstraint.gridx = 1;
		securityConstraint.ipadx = 30;
		securityConstraint.insets.left = 0;
		securityConstraint.fill = GridBagConstraints.NONE;
		securityConstraint.weightx = 0.75;
		securityPanel.add(jspMinute, securityConstraint);

		// Row 2: the alert checkbox spans three columns and is indented 30 pixels.
		securityConstraint.gridy = 2;
		securityConstraint.gridx = 0;
		securityConstraint.gridwidth = 3;
		securityConstraint.insets.left = 30;
		securityPanel.add(chbAlertOnLoginFailure, securityConstraint);

		final Insets insets = new Insets(0, 5, 0, 5);
		panel.addComponentEx(profilePanel, insets, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH, 0.0);
		
		// In the isSBProduct edition a ChangePasswordPanel takes the place of the lockout section,
		// which is then never shown.
		if(LicenseObject.getInstance().isSBProduct()){
			pwdPanel = new ChangePasswordPanel(true, isAddNewAdmin);
			panel.addComponentEx(pwdPanel, insets, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH, 0.0);
		}else{
			panel.addComponentEx(securityPanel, insets, GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0);
		}

		return panel;
	}

	/**
	 * Trims surrounding spaces so validation and the rename comparison see the name as it will be
	 * stored, e.g. " ops " becomes "ops".
	 */
	String getUserName() {
		if (tfUserName.getText() == null) {
			return tfUserName.getText();
		} else {
			return tfUserName.getText().trim();
		}
	}

	public String getFullName() {
		return tfFullName.getText();
	}

	public String getEmail() {
		return tfEmail.getText();
	}

	public boolean isEmailAlertWhenFailureEnabled() {
		return chbAlertOnLoginFailure.isSelected();
	}

	private boolean doesLockAccountUponAlert() {
		return jcbLockAfter.isSelected();
	}

	/**
	 * Returns 0 when the lock checkbox is cleared, the same value setData reads as lock disabled.
	 * A non-Integer spinner value is parsed from its text; if parsing fails the error is logged
	 * and 0 is returned.
	 */
	public int getAttemptThreshold() {
		Object o;
		int value = 0;
		if (jcbLockAfter.isSelected()) {
			o = jspAttempTimes.getValue();
			if (o instanceof Integer) {
				value = ((Integer) o).intValue();
			} else {
				try {
					value = Integer.parseInt(o.toString());
				} catch (Exception ex) {
					LoggerUtilities.logException(ex);
				}
			}
			return value;
		} else {
			return value;
		}
	}

	/**
	 * Unlike the attempt threshold, the minutes value is read whatever the lock checkbox shows,
	 * using the same Integer-or-parse fallback and 0 on failure.
	 */
	public int getLockTimeInMinutes() {
		Object o;
		int value = 0;
		o = jspMinute.getValue();
		if (o instanceof Integer) {
			value = ((Integer) o).intValue();
		} else {
			try {
				value = Integer.parseInt(o.toString());
			} catch (Exception ex) {
				LoggerUtilities.logException(ex);
			}
		}
		return value;
	}

	/**
	 * Loads an admin into the fields. The lock checkbox is ticked when the stored threshold is
	 * nonzero; spinner values are loaded next, then changeCheckBoxStatus aligns enablement with
	 * the checkbox, and setReadOnlyStatus runs last so read-only mode wins. Example: threshold 0
	 * clears the checkbox, shows the config's default count and disables the dependent controls.
	 */
	public void setData(AdminObject admin) {
		if (null != pwdPanel) {
			pwdPanel.setData(admin);
		}

		if (!isAddNewAdmin) {
			// an existing admin's name is editable only when logged in as system admin
			tfUserName.setEditable(Manager.isLoginAsSysAdmin());
		} else {
			tfUserName.setEditable(true);
		}

		tfUserName.setText(admin.getAdminName());
		tfFullName.setText(admin.getFullName());
		tfEmail.setText(admin.getEmail());

		LoginConfigObject loginConfig = admin.getLoginConfig(true);

		chbAlertOnLoginFailure.setSelected(loginConfig.isEmailAlertWhenFailureEnabled());
		int attempts = loginConfig.getAttemptThresholdBeforeAlert();
		jcbLockAfter.setSelected(!(attempts == 0));
		final boolean lockEnabled = loginConfig.doesLockAccountUponAlert();
		chbAlertOnLoginFailure.setEnabled(lockEnabled);
		jspMinute.setEnabled(lockEnabled);
		// The attempts spinner cannot hold 0, so a zero threshold is replaced by the config's
		// default to keep the value inside the model range.
		jspAttempTimes
				.setValue(loginConfig.getAttemptThresholdBeforeAlert() == 0 ? loginConfig
						.getDefAttemptThresholdBeforeAlert() : loginConfig.getAttemptThresholdBeforeAlert());
		jspMinute.setValue(loginConfig.getLockTimeInMinutes());
		changeCheckBoxStatus();
		setReadOnlyStatus();
	}

	/**
	 * Checks, in order, the name, that email is non-empty, the email format and, in the
	 * isSBProduct edition, the password; the first failure shows an error dialog where needed,
	 * focuses the field and returns false.
	 */
	public boolean validateData(AdminObject admin) throws ConsoleException {
		final String adminName = getUserName();
		if (!validateAdminName(adminName)) {
			tfUserName.requestFocus();
			return false;
		}
		final String email = getEmail();
		if ((email == null) || (email.length() == 0)) {
			JOptionPane.showMessageDialog(Manager.getFrame(), msgRes.getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPropertiesGeneralPanel.emailCannotBeEmpty"), msgRes.getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPropertiesGeneralPanel.error"),
					JOptionPane.ERROR_MESSAGE);
			tfEmail.requestFocus();
			return false;
		}

		if (email.length() > 0) {
			if (!EmailValidator.isValidEmailAddress(email)) {
				JOptionPane.showMessageDialog(Manager.getFrame(), msgRes.getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog",
						"AdminPropertiesGeneralPanel.invalidEmailMsg"), msgRes.getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminPropertiesGeneralPanel.invalidEmailTitle"),
						JOptionPane.ERROR_MESSAGE);
				tfEmail.requestFocus();
				return false;
			}
		}
		
		// With the password panel present its verdict decides; otherwise all checks above have
		// passed.
		if (null != pwdPanel){
			return pwdPanel.isPasswordValid(admin, false);
		} else {
			return true;			
		}
	}
	
	/**
	 * Static so it can run without a panel instance. Runs the handler's name rules first and shows
	 * the exception's message on failure, then refuses the reserved name case-insensitively:
	 * "Bridge_V1" lowercases to "bridge_v1" and is rejected with ErrorMsg entry 270.
	 */
	public static boolean validateAdminName(final String adminName) {
		try {
			AdminHandler.validateAdminName(adminName);
		} catch (ConsoleException ex) {
			final String errorMsg = ex.getMessageString();
			JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddAdminDlg.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// this name is reserved
		if (0 == adminName.toLowerCase().compareTo("bridge_v1")) {
			final String errorMsg = ErrorMsg.getMessage(270);
			JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddAdminDlg.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Writes panel values onto the given admin in place and returns true if any part changed. The
	 * rename runs first, and the password result is combined with |= so a false from it cannot
	 * clear an earlier true.
	 */
	public boolean modifyAdmin(AdminObject admin) throws ConsoleException {
		boolean modified = false;
		if (renameAdmin(admin)) {
			modified = true;
		}

		if (null != pwdPanel){
			modified |= pwdPanel.modifyAdmin(admin);
		}
		
		final String fullName = getFullName();
		// Full name and email are compared with the stored values and set only when different, so
		// an unchanged value does not count as a change.
		if (!fullName.equals(admin.getFullName())) {
			admin.setFullName(fullName);
			modified = true;
		}
		final String email = getEmail();
		if (!email.equals(admin.getEmail())) {
			admin.setEmail(email);
			modified = true;
		}

		final boolean isEmailAlertWhenFailureEnabled = isEmailAlertWhenFailureEnabled();
		final boolean doesLockAccountUponAlert = doesLockAccountUponAlert();
		final int lockTimeInMinutes = getLockTimeInMinutes();
		final int attemptThresholdBeforeAlert = getAttemptThreshold();
		// setLoginConfigProps reports whether the login settings changed; with the lock checkbox
		// cleared the threshold passed here is 0.
		if (admin.setLoginConfigProps((isEmailAlertWhenFailureEnabled), attemptThresholdBeforeAlert,
				(doesLockAccountUponAlert), lockTimeInMinutes)) {
			modified = true;
		}

		return modified;
	}

	private void chbLock_actionPerformed(ActionEvent e) {
		changeCheckBoxStatus();
	}

	/**
	 * The label, both spinners and the alert checkbox all follow the lock checkbox, so clearing it
	 * greys out every dependent control.
	 */
	private void changeCheckBoxStatus() {
		final boolean lockEnabled = jcbLockAfter.isSelected();
		jlbLockFor.setEnabled(lockEnabled);
		jspAttempTimes.setEnabled(lockEnabled);
		chbAlertOnLoginFailure.setEnabled(lockEnabled);
		jspMinute.setEnabled(lockEnabled);
		final boolean lockFor = jlbLockFor.isEnabled();
		if (jspMinute.isEnabled()) {
			jspMinute.setEnabled(lockFor);
		}
	}

	/**
	 * Returns false only when editing an existing admin whose name is unchanged. Otherwise it
	 * checks the new name against existing admins, sets it, logs a rename event for existing
	 * admins and refreshes the frame title when the renamed admin is the one logged in.
	 */
	private boolean renameAdmin(AdminObject admin) throws ConsoleException {
		final String oldAdminName = admin.getAdminName();
		final String newAdminName = this.getUserName();
		// if it's in the mode of adding new admin, then admin's name must be renamed.
		if (!isAddNewAdmin && oldAdminName.equals(newAdminName)) {
			System.out.println("AdminPropertiesGeneralPanel>> renameAdmin: same admin name so no need to change!");
			return false;
		}
		try {
			Manager.isSystemAdmin(admin.getSemAdmin());
			Manager.getCurrentDomainId();
			AbstractAdminHandler.getInstance(admin).checkExistence(newAdminName);
			admin.setAdminName(newAdminName);
			// only log the renaming of an existing admin
			if (!isAddNewAdmin) {
				AdminHandler.logEventForAdminRenaming(admin, oldAdminName);
			}
			String currentAdminId = Manager.getCurrentAdminId();
			if ((null != currentAdminId) && currentAdminId.equals(admin.getId())) {
				// the renamed admin is the one logged in
				Manager.getFrame().updateTitle();
			}
			System.out.println("AdminPropertiesGeneralPanel>> renameAdmin: OK!");
		} catch (ConsoleException e) {
			throw e;
		} catch (Exception ex) {
			System.out.println("AdminPropertiesGeneralPanel>> renameAdmin: Exception...");
			LoggerUtilities.logException(ex);
		}
		return true;
	}

	/**
	 * The two checkboxes are set directly from readOnly, while the name field and spinners are
	 * changed only when already enabled, so this call never re-enables those three.
	 */
	private void setReadOnlyStatus() {
		if (tfUserName.isEnabled()) {
			tfUserName.setEnabled(!readOnly);
		}
		jcbLockAfter.setEnabled(!readOnly);
		chbAlertOnLoginFailure.setEnabled(!readOnly);
		if (jspMinute.isEnabled()) {
			jspMinute.setEnabled(!readOnly);
		}
		if (jspAttempTimes.isEnabled()) {
			jspAttempTimes.setEnabled(!readOnly);
		}
	}

	/**
	 * Only a new admin gets initial focus on the name field, since an existing name is often not
	 * editable.
	 */
	public void focusOnDefaultComponent() {
		if(isAddNewAdmin){
			tfUserName.requestFocus();
		}
	}

}
