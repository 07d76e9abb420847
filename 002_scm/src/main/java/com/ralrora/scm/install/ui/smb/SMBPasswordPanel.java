/*
 * Collects the administrator password, e-mail address and company name for an install wizard
 * stage. On small-business products it also offers to load a disaster-recovery file, whose port
 * settings replace the default port list. The wizard calls setFocus when the panel is shown and
 * getNextStage on Next. getNextStage validates the fields and ports, and only if every check
 * passes does saveStage write the values into the shared SCAConfig. The recovery flags and port
 * list are shared by the checkbox listener, setFocus, isValidated and saveStage, so all of them
 * must keep those fields consistent.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.LoginUser;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.ui.LicensePartnerInformationPanel;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.install.util.BusinessSizeHelper;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.InstallationUtilities;
import com.ralrora.scm.install.util.MessageDialog;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class SMBPasswordPanel extends javax.swing.JPanel implements WizardInterface {

	private static final long serialVersionUID = -4860363129658345128L;

	/**
	 * Install types that getInstallType maps the product type string onto.
	 */
	public static final int SNAC_ONLY = 0;
	public static final int SAV_ONLY = 1;
	public static final int SNAC_AND_SAV = 2;
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile( "com.ralrora.scm.install.install" );
	private static String TITLE_SAV_DESC = MSG_RES.getString( "SMBPasswordPanel.description" );
	private static String ADMIN_EMAIL = MSG_RES.getString( "SMBPasswordPanel.lblAdminEmail" );

	private javax.swing.JTextField user = new javax.swing.JTextField();

	private javax.swing.JPasswordField password = null;

	private javax.swing.JPasswordField confirmPassword = new SEPMPasswordField();

	private javax.swing.JTextField emailField = new javax.swing.JTextField();

	private javax.swing.JTextField companyField = new javax.swing.JTextField();

	private PasswordWidget jLPwdStatus = null;

	private LicensePartnerInformationPanel licensePartnerInformationPanel = null;

	/**
	 * Stage number recorded by setBackStage and handed back unchanged by getBackStage.
	 */
	private int backStage;

	/**
	 * Maps port names to port numbers. The constructor seeds it through ConfigUtil.initPortList,
	 * and loading a recovery file replaces it. isValidated checks it and writes it to the property
	 * file, and saveStage stores it in the configuration.
	 */
	private Hashtable < String, Integer > portList = new Hashtable<String, Integer>();

	private int licenseType;

	/**
	 * True only while recovery data has been applied successfully. isValidated uses it to reject a
	 * checked recovery box that has no file behind it.
	 */
	private boolean recoveryLoaded = false;

	private JCheckBox jCheckBoxRecovery;

	/**
	 * Stays true until saveStage first runs, so the recovery-file prompt in setFocus is offered
	 * only before the panel has been saved once.
	 */
	private boolean firstShow = true;

	private WizardFrame wizardFrame;

	public SMBPasswordPanel(WizardFrame frame)
	{
		wizardFrame= frame;
		// Default ports must exist before any recovery file can overwrite them or validation can
		// check them.
		ConfigUtil.initPortList( portList, 0 );
		initialize();
	}

	private JPasswordField getTFPwd()
	{
		if ( password == null ) {
			password = new SEPMPasswordField();
			// Setting the preferred size to its current value fixes it, so later document or
			// content changes do not resize the field in the layout.
			password.setPreferredSize( password.getPreferredSize() );
		}
		return password;
	}

	private PasswordWidget getJLPwdStatus() {
		if (jLPwdStatus == null) {
			jLPwdStatus = new PasswordWidget( true, false );
		}
		return jLPwdStatus;
	}

	private static Border createSettingPaneBorder() {
		return BorderFactory.createEmptyBorder( 5, 20, 5, 25);
	}

	private JLabel getJRequiredLabel() {
		return new JLabel( MSG_RES.getString( "SMBPasswordPanel.required" ) );
	}

	private void initialize()
	{
			javax.swing.JLabel userLabel = new javax.swing.JLabel();
			userLabel.setText( MSG_RES.getString( "PasswordPanel.username" ) );
			userLabel.setHorizontalAlignment( javax.swing.SwingConstants.LEFT );

			user.setText( MSG_RES.getString("SMBWizard.defaultUserName") );
			user.setEditable( false );
			user.setFocusable( false );

			// Each password field needs its own Document, because a shared one would mirror typing
			// from one field into the other.
			javax.swing.text.Document pwdDoc = new RestrictedPlainDocument( 30 );
			javax.swing.text.Document cnfDoc = new RestrictedPlainDocument( 30 );

			getTFPwd().setDocument(pwdDoc);
			confirmPassword.setDocument(cnfDoc);

			javax.swing.JLabel pwdLabel = new javax.swing.JLabel();
			pwdLabel.setText( MSG_RES.getString( "PasswordPanel.password" ) );
			pwdLabel.setHorizontalAlignment( javax.swing.SwingConstants.LEFT );

			javax.swing.JLabel cfmPwdLabel = new javax.swing.JLabel();
			cfmPwdLabel.setText( MSG_RES.getString( "PasswordPanel.confirmPwd" ) );
			cfmPwdLabel.setHorizontalAlignment( javax.swing.SwingConstants.LEFT );

			ReadOnlyTextArea description = new ReadOnlyTextArea(this);
			// Stored once at construction, so a product type that changes later is not picked up.
			licenseType = getInstallType();

			description.setText( TITLE_SAV_DESC );

			// Create components for the administrator e-mail and company name
			JLabel emailLabel = new JLabel();
			emailLabel.setText( ADMIN_EMAIL );
			emailLabel.setHorizontalAlignment( SwingConstants.LEFT );

			javax.swing.text.Document emailDoc = new RestrictedPlainDocument(256);
			( (RestrictedPlainDocument) emailDoc ).setValidator( "!:;`<>/',()+={}[]|?#$%^&* \\\"~", false );
			emailField.setDocument( emailDoc );


			JLabel companyLabel = new JLabel();
			companyLabel.setText( MSG_RES.getString( "SMBPasswordPanel.companyName" ) );
			companyLabel.setHorizontalAlignment( SwingConstants.LEFT );

			javax.swing.text.Document companyDoc = new RestrictedPlainDocument(256);
			( (RestrictedPlainDocument) companyDoc ).setValidator( "\\\"", false );
			companyField.setDocument( companyDoc );

			String newPassLabel = MSG_RES.getString( "SMBPasswordPanel.pwdRequirementsLabel" );
			Object[] arguments = {Integer.toString( 6 ) };
			newPassLabel = MessageFormat.format( newPassLabel, arguments );
			ReadOnlyTextArea pwdRequirementsLabel = new ReadOnlyTextArea(this);
			pwdRequirementsLabel.setText( newPassLabel );

			// Inner panel holding the user name, password and e-mail fields
			JPanel panel = new JPanel( new GridBagLayout() );
			this.setLayout( new GridBagLayout() );

			jCheckBoxRecovery = new JCheckBox( MSG_RES.getString( "SMBPasswordPanel.recovery.CheckBoxDescription" ) );
			jCheckBoxRecovery.setSelected( false );
			// Unchecking drops any loaded recovery data and restores the default ports. Checking
			// tries to apply a recovery file and, on success, replaces portList with the file's
			// ports. If applying fails, the box is unchecked again so its state never claims data
			// that was not loaded.
			jCheckBoxRecovery.addActionListener( new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					if (jCheckBoxRecovery.isSelected() == false)
						clearRecoveryDataSelection();
					else {
						if (MainFrame.applyDisasterRecoveryFileForSBE(wizardFrame) == true) {
							recoveryLoaded = true;
							portList = InstallationUtilities.getPortList(MainFrame.getRecoveryData(), portList);
						}
						else {
							jCheckBoxRecovery.setSelected( false );
							clearRecoveryDataSelection();
						}
					}
				}
			} );

			// Inner grid: labels in column 0 and fields in column 1, rows 1 to 6. Row 4 holds the
			// strength widget directly under the confirm field. Only the e-mail and company rows
			// have weights, so they absorb any extra space.
			panel.add(userLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(20, 28, 5, 0), 0, 0));
			panel.add(user, new GridBagConstraints(1, 1, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(20, 10, 5, 20), 0, 0));

			panel.add(pwdLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 25, 5, 0), 0, 0));
			panel.add(getTFPwd(), new GridBagConstraints(1, 2, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 10, 5, 20), 0, 0));

			panel.add(cfmPwdLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(2, 25, 5, 0), 0, 0));
			panel.add(confirmPassword, new GridBagConstraints(1, 3, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 10, 5, 20), 0, 0));

			panel.add(getJLPwdStatus(), new GridBagConstraints(1, 4, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 10, 5, 20), 0, 0));

			panel.add(emailLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(3, 25, 5, 0), 0, 0));
			panel.add(emailField, new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 10, 5, 20), 0, 0));

			panel.add(companyLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					new Insets(3, 25, 5, 0), 0, 0));
			panel.add(companyField, new GridBagConstraints(1, 6, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 10, 5, 20), 0, 0));


			// Outer grid: the description sits in row 0, and the field panel starts in row 1,
			// spanning two rows and filling both directions.
			add(description,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(20, 20, 0, 20), 0, 0));

			add(panel,
					new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0,
							GridBagConstraints.WEST, GridBagConstraints.BOTH,
							new Insets(0, 10, 10, 20), 0, 0));

			// Strength is re-analysed on every key release, so the widget tracks each edit,
			// including deletions.
			getTFPwd().addKeyListener( new KeyListener() {
				public void keyPressed(KeyEvent ke) {}

				public void keyReleased(KeyEvent ke) {
					char[] pwd = getTFPwd().getPassword();
					getJLPwdStatus().analyzeStrength( pwd );
					// getPassword returns a fresh copy of the characters. Overwriting it once
					// analysed keeps the plain text from lingering in that array.
					Arrays.fill( pwd, '0' );
				}

				public void keyTyped(KeyEvent ke) {}
			} );
	}


	private LicensePartnerInformationPanel getLicensePartnerInformationPanel() {
		if (licensePartnerInformationPanel == null) {
			licensePartnerInformationPanel = new LicensePartnerInformationPanel(wizardFrame);
		}

		return licensePartnerInformationPanel;
	}


	/**
	 * Restores the state used when no recovery file is in play: default ports, no loaded flag, and
	 * no recovery data held by MainFrame.
	 */
	private void clearRecoveryDataSelection() {
		portList.clear();
		ConfigUtil.initPortList(portList, 0);
		recoveryLoaded = false;
		MainFrame.setRecoveryData( null );
	}

	/**
	 * Hashes the typed text with Utility.calculateHash. saveStage uses getUnhashedPassword
	 * instead, so the configuration receives plain text.
	 */
	public String getPassword()
	{
		return Utility.calculateHash( new String( password.getPassword() ) );
	}

	public String getUnhashedPassword()
	{
		return new String( password.getPassword() );
	}

	public String getEmailAddress()
	{
		return emailField.getText().trim();
	}

	public String getCompanyName()
	{
		return companyField.getText().trim();
	}

	public int getBackStage()
	{
		return backStage;
	}

	public int getCurrentStage()
	{
		return 3;
	}

	/**
	 * Validation failure returns -2 in place of a stage number, and nothing is saved. On success,
	 * small-business products go to stage 6 and all others to stage 12.
	 */
	public int getNextStage()
	{
		if( !isValidated() )
			return -2;
		saveStage();
		if(WizardFrame.isSBProduct())
			return 6;
		return 12;
	}

	public void setBackStage(int stage)
	{
		backStage = stage;
	}

	/**
	 * For small-business products, three cases are handled. On the first showing, if the user
	 * accepts the recovery prompt, the file is applied. Otherwise, recovery data already imported
	 * elsewhere is kept and its ports are adopted. Failing both, everything is reset to defaults.
	 * Because of short-circuiting, useRecoveryFile, and so its dialog, runs only while firstShow
	 * is true.
	 */
	public void setFocus()
	{
		if(WizardFrame.isSBProduct()) {
			// If the user declines here, control falls through to the imported-data check below
			// rather than straight to the reset.
			if((firstShow == true) && useRecoveryFile()) {
				if (MainFrame.applyDisasterRecoveryFileForSBE(wizardFrame) == true) {
					jCheckBoxRecovery.setSelected( true );
					recoveryLoaded = true;
					portList = InstallationUtilities.getPortList(MainFrame.getRecoveryData(), portList);
				}
				else {
					jCheckBoxRecovery.setSelected( false );
					portList.clear();
					ConfigUtil.initPortList(portList, 0);
					recoveryLoaded = false;
					MainFrame.setRecoveryData( null );
				}
			}
			else if((MainFrame.getRecoveryData() != null) && MainFrame.getRecoveryData().isImported()) {
				recoveryLoaded = true;
				portList = InstallationUtilities.getPortList(MainFrame.getRecoveryData(), portList);
			}
			else {
				jCheckBoxRecovery.setSelected( false );
				portList.clear();
				ConfigUtil.initPortList(portList, 0);
				recoveryLoaded = false;
				MainFrame.setRecoveryData( null );
			}
			// Small-business products get focus on the company field; others get it on the
			// password field.
			activateCompanyField();
		}
		else {
			activatePasswordField();
		}
	}

	/**
	 * Returns true only when a recovery file exists and the user answers Yes. Closing the dialog
	 * or answering No both give false.
	 */
	private boolean useRecoveryFile() {
		if (!MainFrame.isRecoveryFileExisted()) {
			return false;
		}
		else {
			int iReturnValue = ConfigUtil.showMultiLineConfirmDialog(
				wizardFrame,
				MSG_RES.getString( "WizardFrame.recovery.message" ),
				MSG_RES.getString( "WizardFrame.recovery.title" ),
				JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, false);

			if (iReturnValue != JOptionPane.YES_OPTION) {
				return false;
			}
			return true;
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure stops with false after showing a message
	 * or moving focus. The order is: embedded-database password characters, password and
	 * confirmation, non-empty e-mail for small-business products, e-mail format, a checked
	 * recovery box without loaded data, ports, then the licence partner panel.
	 */
	private boolean isValidated()
	{
		if (wizardFrame.getConfiguration().isEmbeddedDB()) {
			if(!Utility.isPasswordCharAllowedForEmbeddedDBA_Popup( Main.getFrame(),
					getTFPwd().getPassword(), user.getText()))
			{
				getTFPwd().requestFocus();
				return false;
			}
		}

		if( !Utility.isValidPassword( wizardFrame, password.getPassword(), confirmPassword.getPassword() ) ) {
			this.activatePasswordField();
			return false;
		}

		if (WizardFrame.isSBProduct() && getEmailAddress().length() == 0) {
			MessageDialog.showMessageDialog(wizardFrame, MSG_RES.getString("SMBWizard.passwordPanel.emailCannotBeEmpty"), MSG_RES.getString("SMBWizard.passwordPanel.errorTitle"), JOptionPane.ERROR_MESSAGE );
			emailField.requestFocus();
			return false;
		}

		if( !com.ralrora.scm.util.EmailValidator.isValidEmailAddress(getEmailAddress())) {
			MessageDialog.showMessageDialog(wizardFrame, MSG_RES.getString("SMBWizard.passwordPanel.invalidEmailMsg"), MSG_RES.getString("SMBWizard.passwordPanel.invalidEmailTitle"), JOptionPane.ERROR_MESSAGE );
			emailField.requestFocus();
			return false;
		}

		if (WizardFrame.isSBProduct()) {
			boolean isRecovery = jCheckBoxRecovery.isSelected();

			// A box left checked after a failed or cleared load is caught here rather than saved.
			if ((isRecovery == true) && (recoveryLoaded == false)) {
				MessageDialog.showMessageDialog(wizardFrame, MSG_RES.getString("WelcomePanel.recovery.chooseRecoveryFile"), MSG_RES.getString("WelcomePanel.recovery.title"), JOptionPane.ERROR_MESSAGE );
				return false;
			}
		}

		// Valid ports are written to the property file during validation, so that write has
		// already happened even if the licence partner check below then fails.
		if (!ConfigUtil.validatePorts(portList, wizardFrame)) {
			return false;
		}
		else {
			ConfigUtil.updatePortInPropFile(portList);
		}

		if (!getLicensePartnerInformationPanel().isValidate()) {
			return false;
		}

		return true;
	}

	public void activatePasswordField()
	{
		 // The focus request is queued on the event thread so it runs after the current event,
		 // such as a closing error dialog, has finished.
		 javax.swing.SwingUtilities.invokeLater( new Runnable() {
             public void run() {
            	 password.requestFocus();
             }
         } );
	}

	public void activateCompanyField()
	{
		 javax.swing.SwingUtilities.invokeLater( new Runnable() {
			 public void run() {
           	 companyField.requestFocus();
            }
        } );
	}


	/**
	 * Falls back to "SAV" if reading the product type throws. Any value other than "SAV" or
	 * "SNAC", including null, gives SNAC_AND_SAV. For example, "SNAC" gives 0 and "SAV" gives 1.
	 */
	private int getInstallType() {
		int installType = SAV_ONLY;
		String typeStr = "SAV";

		try {
			typeStr = ProductProperties.getProductType();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println( e.getLocalizedMessage() );
		}

		if ( "SAV".equals( typeStr )) {
			installType = SAV_ONLY;
		}
		else if ( "SNAC".equals( typeStr )) {
			installType = SNAC_ONLY;
		}
		else {
			installType = SNAC_AND_SAV;
		}

		return installType;
	}

	/**
	 * Runs only from getNextStage after validation has passed. It copies the panel's values into
	 * the shared SCAConfig, then clears firstShow so later showings skip the recovery prompt.
	 */
	private void saveStage()
	{
		System.out.println( "Saving password panel data ..." );
		SCAConfig config = wizardFrame.getConfiguration();
		config.setLoginUser( new LoginUser( user.getText(), getUnhashedPassword() ) );
		config.getLoginUser().setEmailAddress(getEmailAddress());

		// The database user gets the same plain-text password as the login user.
		config.getDBParameters().setDBUser( new LoginUser("DBA", getUnhashedPassword()) );
		config.getDBParameters().setDBAUser( new LoginUser("DBA", "ralrora") );

		// generate new encryption password
		config.setEncyptionPassword( Utility.getRandomIDString() );
		config.getCompanyInformation().setCompanyName(getCompanyName());

		// Ports are stored only when the list has entries.
		if (portList.isEmpty() == false) {
			ConfigUtil.saveNewPorts(portList, config);
		}

		getLicensePartnerInformationPanel().saveData();

		if(WizardFrame.isSBProduct()) {
			// Small-business products record the company size, backup number and revision number
			// computed for a small business from the wizard's property file.
			BusinessSizeHelper helper = new BusinessSizeHelper(WizardFrame.isSBProduct(), BusinessSizeHelper.BusinessSize.SMALL);
			config.setCompanySize(helper.getCompanySize());
			config.setBackupNumber(helper.getBackupNumber(wizardFrame.getPropertyFile()));
			config.setRevNumber(helper.getRevisionNumber(wizardFrame.getPropertyFile()));
		}
		firstShow = false;
	}
}
