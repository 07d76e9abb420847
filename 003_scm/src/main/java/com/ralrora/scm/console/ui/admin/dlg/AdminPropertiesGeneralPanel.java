/*
 * Builds and drives the General tab of an administrator properties dialog: a profile section with
 * user name, full name and email, plus either a change-password panel or a login lockout section,
 * chosen by the license. setData fills the widgets from an AdminObject. validateData checks the
 * input without writing to the admin. modifyAdmin copies the values back and reports whether
 * anything changed. The lock-after check box controls whether the other lockout widgets are
 * enabled, and setReadOnlyStatus runs after that so read-only mode can only switch widgets off.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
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

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * All state lives in the widget fields below and is read back through the getters. The help
 * interface lets the dialog ask this tab for its help token.
 */
public class AdminPropertiesGeneralPanel
extends JPanel
implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the lockout controls laid out in getInnerPanel. It is added to the tab only when the
	 * license check there is false, but modifyAdmin reads its widgets in both cases.
	 */
	private JPanel securityPanel = new JPanel();
	private GenericCheckBox  jCbLockAfter = new GenericCheckBox(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPropertiesGeneralPanel.checkbox.lockAfter"));
	
	/**
	 * A plain label, not a check box, despite its resource key; changeCheckBoxStatus enables it
	 * together with the lock-after box.
	 */
	private JLabel jLbLockFor = new JLabel(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminPropertiesGeneralPanel.checkbox.lockFor"));
	
	/**
	 * Its text is set in getInnerPanel, and it is enabled only while lock-after is selected.
	 */
	private GenericCheckBox chbAlertOnLoginFailure = new GenericCheckBox();
	/**
	 * Lock duration in minutes: starts at 1, bounded 1 to 60, step 1. getLockTimeInMinutes reads
	 * it whether or not locking is on.
	 */
	private JSpinner jSPMinute = new JSpinner(new SpinnerNumberModel(1, 1, 60, 1));
	/**
	 * Failed-attempt count: starts at 1, bounded 1 to 10. Because 0 is below the minimum, no
	 * locking is expressed by clearing jCbLockAfter rather than by this value.
	 */
	private JSpinner jSPAttempTimes = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
	private JPanel profilePanel = new JPanel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JTextField tfEmail = new JTextField();
	private JLabel emailLabel = new JLabel(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog",
					"AdminPropertiesGeneralPanel.emailAddressLabel"));

	private JTextField tfFullName = new JTextField();
	private JLabel fullNameLabel = new JLabel(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminPropertiesGeneralPanel.fullNameLabel"));

	private JTextField tfUserName = new JTextField();
	private JLabel userNameLabel = new JLabel(
			MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.admin.dlg.admindialog",
                    "AdminPropertiesGeneralPanel.userNameLabel"));

	private final MessageResources msgRes = MessageResources.getInstance();

	/**
	 * Created in getInnerPanel only when the license reports the SB product and otherwise left
	 * null, which is why every use checks for null.
	 */
	private ChangePasswordPanel pwdPanel = null;	
	/**
	 * Both flags are fixed at construction. readOnly feeds setReadOnlyStatus, and isAddNewAdmin
	 * controls user name editing, renaming and initial focus.
	 */
	private boolean readOnly = false;
	private boolean isAddNewAdmin = false;
	
	
	public AdminPropertiesGeneralPanel(final AdmPropertiesDlg parent, boolean readOnly, boolean isAddNewAdmin) {

		// Assigned before getInnerPanel runs, because that method passes isAddNewAdmin to the
		// password panel.
		this.readOnly = readOnly;
		this.isAddNewAdmin = isAddNewAdmin;
		
		this.setLayout(new BorderLayout());
		// If building fails, the panel is left without its inner content and the exception is only
		// printed.
		try {
			this.add(getInnerPanel(),BorderLayout.NORTH);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Applied here once and again at the end of setData, after the enabled states have been
		// recomputed.
		setReadOnlyStatus();

	}
	
	
	@Override
	public String getContentSensitiveHelpToken() {
		// Fixed key the help system uses to open the page for this tab.
		return("sesm_admin_admin_dialog_properties_general");
	}
	
	
	/**
	 * Besides laying out the components, this installs the input documents and the lock-after
	 * listener, so the fields only behave correctly after the constructor has called it.
	 */
	private JPanel getInnerPanel() throws Exception {
		
		SGridBagLayoutPanel panel = new SGridBagLayoutPanel();

		// Each text field gets its own RestrictedPlainDocument, set up with a numeric bound and a
		// character set passed to setValidator; the documents are attached to the fields further
		// down.
		RestrictedPlainDocument adminNameDoc = new RestrictedPlainDocument(20);
		adminNameDoc.setValidator("\"/\\[]:;|=,+*?<>", false);
		RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(50);
		nameDoc.setValidator("\"%<>&/", false);
		RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(256);
		emailDoc.setValidator("!:;`<>/',()+={}[]|?#$%^&* \\\"~", false);

		// Security panel
		chbAlertOnLoginFailure.setText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog",
				"AdminPropertiesGeneralPanel.sendEmailWhenLockedTxt"));


		Hashtable<Integer,JLabel> ht = new Hashtable<Integer,JLabel>();
		// Toggling lock-after immediately enables or disables the dependent lockout controls.
		jCbLockAfter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				chbLock_actionPerformed(e);
			}
		});
		JLabel lowLabel = new JLabel(
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog",
						"AdminPropertiesGeneralPanel.lowLabel"));
		ht.put(1, lowLabel);
		ht.put(2, new JLabel("2"));
		ht.put(3, new JLabel("3"));
		JLabel  besideLabel= new JLabel("4");
		ht.put(4, besideLabel);
		JLabel  mediumLabel = new JLabel(
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog",
						"AdminPropertiesGeneralPanel.mediumLabel"));
		ht.put(5, mediumLabel);
		ht.put(6, new JLabel("6"));
		ht.put(7, new JLabel("7"));
		ht.put(8, new JLabel("8"));
		ht.put(9, new JLabel("9"));
		JLabel  highLabel =new JLabel(
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog",
						"AdminPropertiesGeneralPanel.highLabel"));
		ht.put(10, highLabel);
		
		
		UIUtilities.enableOnlyValidEdits(jSPMinute);
		UIUtilities.enableOnlyValidEdits(jSPAttempTimes);

		profilePanel.setLayout(gridBagLayout2);
		profilePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(5, 5, 5, 5), BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "AdminPropertiesGeneralPanel.profileTitle"))));

		tfEmail.setDocument(emailDoc);
		tfFullName.setDocument(nameDoc);
		tfUserName.setDocument(adminNameDoc);
		// Starts non-editable; setData decides later whether the name can be edited.
		tfUserName.setEditable(false);

		profilePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(5, 5, 5, 5), BorderFactory
				.createTitledBorder(BorderFactory.createEtchedBorder(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.admindialog",
                            "AdminPropertiesGeneralPanel.securityTitle"))));
		// Profile grid: column 0 holds the labels with no fill, and column 1 the fields with
		// weightx 1.0 and horizontal fill, so only the fields stretch. Rows 0 to 2 are user name,
		// full name and email.
		profilePanel.add(tfUserName,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));
		profilePanel.add(userNameLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
		profilePanel.add(tfFullName,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
		profilePanel.add(fullNameLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
		profilePanel.add(tfEmail,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10), 0, 0));
		profilePanel.add(emailLabel,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));

		// add lock Administrator after login failed [1..10] times
		GridBagConstraints securityConstraint = new GridBagConstraints();
		// One constraints object is reused for every cell. This works because GridBagLayout stores
		// its own copy of the constraints, including the Insets, on each add, so later edits to
		// gridx or insets.left leave components already added unchanged.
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
		securityPanel.add(jCbLockAfter, securityConstraint);

		// Row 0 puts the lock-after box in column 0 and the attempts spinner in column 1, with 30
		// pixels of extra width and no fill.
		securityConstraint.gridx = 1;
		securityConstraint.ipadx = 30;
		securityConstraint.insets.left = 0;
		securityConstraint.fill = GridBagConstraints.NONE;
		securityConstraint.weightx = 0.75;
		securityPanel.add(jSPAttempTimes, securityConstraint);

		
		// Row 1 mirrors row 0, with a left inset of 35 for the lock-for label. Fields not reset
		// here, such as ipadx 30 and weightx 0.75, carry over from the previous cell.
		securityConstraint.gridy = 1;
		securityConstraint.fill = GridBagConstraints.HORIZONTAL;
		securityConstraint.gridx = 0;
		securityConstraint.insets.left = 35;
		securityPanel.add(jLbLockFor, securityConstraint);
		
		securityConstraint.gridx = 1;
		securityConstraint.ipadx = 30;
		securityConstraint.insets.left = 0;
		securityConstraint.fill = GridBagConstraints.NONE;
		securityConstraint.weightx = 0.75;
		securityPanel.add(jSPMinute, securityConstraint);

		

		// The alert box spans three columns. Its fill NONE, ipadx and weightx carry over from the
		// minute spinner cell.
		securityConstraint.gridy = 2;
		securityConstraint.gridx = 0;
		securityConstraint.gridwidth = 3;
		securityConstraint.insets.left = 30;
		securityPanel.add(chbAlertOnLoginFailure, securityConstraint);


		Insets i = new Insets(0, 5, 0, 5);
		panel.addComponentEx(profilePanel, i, GridBagConstraints.HORIZONTAL,
				GridBagConstraints.NORTH, 0.0);

		// The license decides the second section: a ChangePasswordPanel for the SB product,
		// otherwise the lockout section. Only one of the two is added.
		if (LicenseObject.getInstance().isSBProduct()) {
			pwdPanel = new ChangePasswordPanel(true, isAddNewAdmin);
			panel.addComponentEx(pwdPanel, i,
					GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH, 0.0);
		}
		else
			panel.addComponentEx(securityPanel, i, GridBagConstraints.NONE,
					GridBagConstraints.WEST, 1.0);

		return panel;
	}

	/**
	 * Access method for the user name field.
	 * 
	 * @return the trimmed value of the user name field
	 */
	String getUserName() {
		// null is returned as is; any other text is trimmed, so " bob " counts as unchanged
		// against a stored "bob" in renameAdmin.
		if (tfUserName.getText() == null)
			return tfUserName.getText();

		return tfUserName.getText().trim();
	}

	/**
	 * Access method for the full name field.
	 * 
	 * @return the current value of the full name field
	 */
	public String getFullName() {
		return tfFullName.getText();
	}

	/**
	 * Access method for the email field.
	 * 
	 * @return the current value of the email field
	 */
	public String getEmail() {
		return tfEmail.getText();
	}
	/**
	 * 
	 * @return whether the email alert check box is selected
	 */
	public boolean isEmailAlertWhenFailureEnabled() {
		return chbAlertOnLoginFailure.isSelected();
	}
	/**
	 * 
	 * @return whether the lock after check box is selected
	 */
	public boolean doesLockAccountUponAlert() {
		return jCbLockAfter.isSelected();
	}
	/**
	 * 
	 * @return the value of the attempts spinner, or 0 if locking is off
	 */
	public int getAttemptThreshold() {
		// Returns 0 whenever lock-after is cleared, whatever the spinner shows; this is how "no
		// locking" reaches setLoginConfigProps.
		int value = 0;
		if(jCbLockAfter.isSelected())
		{
			Object o = jSPAttempTimes.getValue();
			// The spinner model normally yields an Integer. Otherwise its text form is parsed, and
			// a parse failure is printed and leaves the result at 0.
			if (o instanceof Integer)
				value = ((Integer) o).intValue();
			else {
				try {
					value = Integer.parseInt(o.toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return value;
	}
	
	/**
	 * 
	 * @return the current value of the lock time spinner
	 */
	public int getLockTimeInMinutes() {
		// Not gated by lock-after, so the spinner's last value is reported even when locking is
		// off.
		int value = 0;
		Object o = jSPMinute.getValue();
		
		if (o instanceof Integer)
			value = ((Integer) o).intValue();
		else {
			try {
				value = Integer.parseInt(o.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return value;
	}
	
	/**
	 * Loads the fields from the given admin
	 * 
	 */
	public void setData(AdminObject admin) {
		
		// The password panel loads first; it exists only for the SB product.
		if (pwdPanel != null)
			pwdPanel.setData(admin);

		// An existing admin's name is editable only when the logged-in user is a system admin; a
		// new admin's name is always editable.
		if(isAddNewAdmin == false)
			tfUserName.setEditable(Manager.isLoginAsSysAdmin());
		else
			tfUserName.setEditable(true);

		tfUserName.setText(admin.getAdminName());
		tfFullName.setText(admin.getFullName());
		tfEmail.setText(admin.getEmail());

		LoginConfigObject loginConfig = admin.getLoginConfig(true);
		chbAlertOnLoginFailure.setSelected(loginConfig
				.isEmailAlertWhenFailureEnabled());
		
		// lock after n times
		int attempts  =  loginConfig.getAttemptThresholdBeforeAlert();
		// A stored threshold of 0 clears the lock-after box.
		jCbLockAfter.setSelected(attempts !=0);
		
		// lock for
		boolean lockEnabled =  loginConfig.doesLockAccountUponAlert();
		// changeCheckBoxStatus below recomputes these enabled states from the lock-after box, so
		// these calls do not decide the final state.
		chbAlertOnLoginFailure.setEnabled(lockEnabled);
		jSPMinute.setEnabled(lockEnabled);

		// The spinner cannot show 0 (its minimum is 1), so for a stored 0 it shows the default
		// threshold instead. With lock-after cleared, getAttemptThreshold still returns 0, so
		// saving without edits keeps 0.
		jSPAttempTimes.setValue((loginConfig
				.getAttemptThresholdBeforeAlert() == 0) ? loginConfig
				.getDefAttemptThresholdBeforeAlert() : loginConfig
				.getAttemptThresholdBeforeAlert());
		jSPMinute.setValue(loginConfig.getLockTimeInMinutes());

		// Enabled states are set from the data first; setReadOnlyStatus, which only disables, then
		// switches them off in read-only mode.
		changeCheckBoxStatus();

		setReadOnlyStatus();
	}

	/**
	 * Checks run in order: name, empty email, email format, password. The first failure shows an
	 * error dialog, focuses the offending field and returns false. When the password panel exists,
	 * its verdict is the result.
	 */
	public boolean validateData(AdminObject admin) throws ConsoleException {

		String adminName = getUserName();
		if (!validateAdminName(adminName)) {
			tfUserName.requestFocus();
			return false;
		}

		String email = getEmail();
		if(email == null || email.length() == 0){
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					msgRes.getString(
							"com.ralrora.scm.console.ui.admin.dlg.admindialog",
							"AdminPropertiesGeneralPanel.emailCannotBeEmpty"),
					msgRes.getString(
							"com.ralrora.scm.console.ui.admin.dlg.admindialog",
							"AdminPropertiesGeneralPanel.error"),
					JOptionPane.ERROR_MESSAGE);
			
			tfEmail.requestFocus();
			return false;
		}
		
		if(email.length() > 0) {
			if (!EmailValidator.isValidEmailAddress(email)) {
				JOptionPane.showMessageDialog(Manager.getFrame(),msgRes.getString(
						"com.ralrora.scm.console.ui.admin.dlg.admindialog",
						"AdminPropertiesGeneralPanel.invalidEmailMsg"),
						msgRes.getString(
								"com.ralrora.scm.console.ui.admin.dlg.admindialog",
								"AdminPropertiesGeneralPanel.invalidEmailTitle"),
								JOptionPane.ERROR_MESSAGE);
				tfEmail.requestFocus();
				return false;
			}
		}

		if(pwdPanel != null)
			return pwdPanel.isPasswordValide(admin, false);
		
		return true;
	}

	/**
	 * AdminHandler.validateAdminName reports an invalid name by throwing ConsoleException. This
	 * method turns that into a false result after showing the exception's message in an error
	 * dialog, so callers only act on the boolean.
	 */
	public static boolean validateAdminName(String adminName) {
		try {
			AdminHandler.validateAdminName(adminName);
			return true;
		} catch (ConsoleException ex) {
			String errorMsg = ex.getMessageString();
			JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg, 
											MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AddAdminDlg.error"), 
											JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * The rename runs first and can throw ConsoleException before any other field is applied. Each
	 * later step only ORs into the result, so one change anywhere returns true.
	 */
	public boolean modifyAdmin(AdminObject admin) throws ConsoleException {

		boolean modified = false;

		if (renameAdmin(admin))
			modified = true;
		
		// |= makes sure the password panel is always asked to apply its changes, even when
		// modified is already true.
		if (pwdPanel != null)
			modified |= pwdPanel.modifyAdmin(admin);


		// Values are compared with equals, so an unchanged value leaves the admin untouched and
		// does not count as a change.
		String s = getFullName();
		if (!s.equals(admin.getFullName())) {
			admin.setFullName(s);
			modified = true;
		}
		s = getEmail();
		if (!s.equals(admin.getEmail())) {
			admin.setEmail(s);
			modified = true;
		}
		boolean emailAlertCheckBoxValue = isEmailAlertWhenFailureEnabled();
		boolean lockAfterCheckBoxValue = doesLockAccountUponAlert();
		int lockLockForSpinnerValue = getLockTimeInMinutes();
		int attemptsSpinnerValue = getAttemptThreshold();

		// The argument order is alert, attempts, lock-after, minutes, unlike the order of the
		// locals above. attempts is 0 when lock-after is cleared, and a true result counts as a
		// change.
		if (admin.setLoginConfigProps(emailAlertCheckBoxValue, attemptsSpinnerValue,
				lockAfterCheckBoxValue, lockLockForSpinnerValue)) {
			modified = true;
		}
		return modified;
	}

	private void chbLock_actionPerformed(ActionEvent e) {
		changeCheckBoxStatus();
	}
	/**
	 * Keeps the lockout controls in step with the lock-after box: the label, attempts spinner,
	 * alert box and minute spinner are enabled exactly when it is selected.
	 */
	private void changeCheckBoxStatus() {
		boolean lockEnabled =  jCbLockAfter.isSelected();
		jLbLockFor.setEnabled(lockEnabled);
		jSPAttempTimes.setEnabled(lockEnabled);
		chbAlertOnLoginFailure.setEnabled(lockEnabled);
		jSPMinute.setEnabled(lockEnabled);
		
		boolean lockFor = jLbLockFor.isEnabled();
		if(jSPMinute.isEnabled())
			jSPMinute.setEnabled(lockFor);
	}
	/**
	 * Returns false only for an existing admin whose trimmed name is unchanged. A new admin skips
	 * that comparison and always goes through the existence check.
	 */
	public boolean renameAdmin(AdminObject admin) throws ConsoleException {

		String oldAdminName = admin.getAdminName();
		String newAdminName = getUserName();
		
		if (isAddNewAdmin == false) {
			//Don't change the name
			if (oldAdminName.equals(newAdminName))
			{
				System.out.println("AdminPropertiesGeneralPanel>> renameAdmin: same admin name so no need to change!");
				return false;
			}
		}
		
		try {
			boolean isSysAdmin = Manager.isSystemAdmin(admin.getSemAdmin());
			String domainGUID = Manager.getCurrentDomainId();

			System.out.println("AdminPropertiesGeneralPanel>> renameAdmin: oldAdminName="+admin.getAdminName()+", newAdminName="+newAdminName+", domainGUID="+domainGUID+", sysAdmin="+isSysAdmin);
			// The new name is checked before it is stored. A ConsoleException from this check goes
			// back to the caller, and the admin keeps its old name.
			AbstractAdminHandler.getInstance(admin).checkExistence(newAdminName);

			admin.setAdminName(newAdminName);
			
			// Only renames of existing admins are logged, with the old name passed along.
			if(isAddNewAdmin == false) {
				AdminHandler.logEventForAdminRenaming(admin, oldAdminName);
			}
			
			// If the renamed admin is the one currently logged in, the main frame's title is
			// updated.
			String currentAdminId = Manager.getCurrentAdminId();
			if (currentAdminId != null && currentAdminId.equals(admin.getId())) {
				Manager.getFrame().updateTitle();
			}

			System.out.println("AdminPropertiesGeneralPanel>> renameAdmin: OK!");
			
			return true;
			
		}  catch (ConsoleException e) {
			throw e;
		} catch (Exception e) {
			System.out.println("AdminPropertiesGeneralPanel>> renameAdmin: Exception...");
			e.printStackTrace();
		}
		return true;
	}


	/**
	 * Only disables: each widget is set to !readOnly only while it is enabled, so one disabled
	 * earlier stays disabled. The two check boxes get the flag through GenericCheckBox.setReadOnly
	 * instead.
	 */
	private void setReadOnlyStatus() {

		if (tfUserName.isEnabled()) {
			tfUserName.setEnabled(!readOnly);
		}
			
		jCbLockAfter.setReadOnly(readOnly);		
		chbAlertOnLoginFailure.setReadOnly(readOnly);
		
		if (jSPMinute.isEnabled()) {
			jSPMinute.setEnabled(!readOnly);
		}

		if (jSPAttempTimes.isEnabled()) {
			jSPAttempTimes.setEnabled(!readOnly);
		}

	}


	/**
	 * If in the "Add admin" mode, should focus cursor in the admin name input text field
	 */
	public void focusOnDefaultComponent() {

		if(isAddNewAdmin) {
			tfUserName.requestFocus();
		}
		
	}

}
