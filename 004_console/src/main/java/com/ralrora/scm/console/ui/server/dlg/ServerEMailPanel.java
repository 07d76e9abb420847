/*
 * Swing panel that edits a server's outgoing mail settings (SMTP address, port, sender, user,
 * password, SSL or TLS, and a certificate-validation opt-out), sends a test mail, and records
 * whether the administrator received it. setModel copies an EmailServerConfig into the fields,
 * isValidState checks the entries and the test-mail flow before saving, and updateModel writes the
 * fields back through readEmailConfig. A stored password is shown masked and kept in currPassword;
 * verifyPasswordChange decides, sometimes by asking, whether the typed text replaces it. Flags
 * shared by sendTestMail, the received/not-received radios and isEmailValidated track how far the
 * test-mail flow has got. The constructor only loads emailConfig, so the fields stay blank until
 * setModel is called.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.valueobject.EmailServerSettingsVO;
import com.ralrora.scm.common.valueobject.LoginUserVO;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.mail.TestEmailSender;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Server Mail Settings Panel.
 */
public class ServerEMailPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 3689712671587810617L;

    /**
     * Resource bundle for this dialog; the inline MessageResources.getInstance() calls below read
     * the same bundle by name.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile(
    		"com.ralrora.scm.console.ui.server.dlg.serverdialog");
    /**
     * Mail bundle, used only for the certificate-validation checkbox label and its warning text.
     */
    private static final MessageResourcesFile MSG_RES_MAIL = new MessageResourcesFile(
            "com.ralrora.scm.util.mail.mail");
    protected JTextField jTFAddress = new JTextField((new RestrictedPlainDocument(256)), "", 30);
    /**
     * The document is built with 65535, the highest TCP port number; readEmailConfig and
     * isValidState later parse the trimmed text with Integer.parseInt.
     */
    protected JTextField jTFPort = new JTextField(new NumberPlainDocument(65535L, true), "", 5);
    /**
     * Document used only by jTFSender, so the sender address field gets its own restriction
     * settings, unlike the other text fields.
     */
    RestrictedPlainDocument emailDoc  = new RestrictedPlainDocument(256, "!:;`<>/',()+={}[]|?#$%^&* \\\"~", false);
    protected JTextField jTFUser = new JTextField(new RestrictedPlainDocument(256), "", 30);
    protected JTextField jTFSender = new JTextField(emailDoc, "", 30);
    protected JPasswordField jTFPassword = new SEPMPasswordField();
    protected JCheckBox jCBSecureConnectionEnable = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.checkbox.requireSecureConnection"));
    protected JRadioButton jRBsslEnable = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.radio.SSLEnable"));
    protected JRadioButton jRBtlsEnable = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.radio.TLSEnable"));
    /**
     * Only enabled while the secure-connection box is ticked (see changeCheckBoxStatus), and
     * readEmailConfig saves it as false unless that box is ticked.
     */
    protected final JCheckBox jCBDisableCertValidation =
        new JCheckBox(MSG_RES_MAIL.getString("mailServer.disableCertValidation.checkbox.label"));
    /**
     * Icon and text below are greyed out by changeDisableCertValidationWarningStatus unless the
     * checkbox is both enabled and selected.
     */
    protected final JLabel disableCertValidationWarningIcon =
        new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("IconWarning.png"))));
    protected final JTextArea disableCertValidationWarningText =
        new JTextArea(MSG_RES_MAIL.getString("mailServer.disableCertValidation.checkbox.warning"));
    
    /**
     * Disabled while the address field is empty (setModel and the address key listener) and while
     * a send is running in sendTestMail.
     */
    private JButton  jTestEmailButton   = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.button.testEmailSettings.title"));
    
    private ButtonGroup emailConfirmationButtonGroup = new ButtonGroup();
    private JLabel emailConfirmationLabel = new JLabel(MSG_RES.getString("ServerEMailPanel.confirmTestEmail"));
    private JRadioButton emailReceievedButton = new JRadioButton(MSG_RES.getString("ServerEMailPanel.receivedTestEmail"));
    private JRadioButton emailNotReceievedButton = new JRadioButton(MSG_RES.getString("ServerEMailPanel.notReceivedTestEmail"));
    /**
     * Set only after a successful send or after the user declines a test; it also decides whether
     * the received/not-received radios start enabled.
     */
    boolean testEmailSentSuccessfully = false;
    /**
     * Once true, isEmailValidated stops asking about the test mail. Set by the "received" radio,
     * by declining a test, and by handleErrorWithTestEmailFlow, which means a failed send or "not
     * received" also ends the flow.
     */
    boolean emailAddressValidationFlowCompleted = false;
    boolean testEmailConfirmed = false;
    /**
     * Counts send attempts, failed ones included. While it is 0, an unchanged panel passes
     * isValidState without any dialog; once it is above 0, full validation always runs.
     */
    int testEmailSendCount = 0; 
    /**
     * True when the typed password replaces the stored one; readEmailConfig then saves the field
     * text instead of currPassword.
     */
    private boolean passwordChanged = false;
    /**
     * The real password value behind the "********" mask shown in the field. It is updated
     * whenever verifyPasswordChange accepts a new value.
     */
    private String currPassword;
    /**
     * Stops verifyPasswordChange from asking twice. It is reset on every key release in the
     * password field, so editing the field again brings the question back.
     */
    private boolean userConfirmedPasswordChange = false;
        
    private ServerObject model;
    /**
     * Config being edited. isValidState compares the fields against it, and updateModel writes the
     * fields into it.
     */
    private EmailServerConfig emailConfig;
    protected boolean readOnly;
    
    /**
     * initialize must run before setReadOnlyStatus, because the read-only pass disables components
     * that initialize creates and lays out.
     */
    public ServerEMailPanel(ServerObject model, boolean readOnly) {
        this.model = model;
        this.readOnly = readOnly;
        initialize();
        setReadOnlyStatus();
    }
    
    public ServerObject getModel() {
        return model;
    }
    
    /**
     * Set the UI model
     * @param model
     */
    public void setModel(ServerObject model) {
        this.model = model;
        // Reloads emailConfig for the new model, creating a default config if the server has none,
        // so the getters below never see a null config.
        setEmailConfigObject(model);
        jTFAddress.setText(emailConfig.getSmtpServerAddress());
        if (emailConfig.getOptSmtpServerPort() == null) {
            jTFPort.setText("");
        } else {
            jTFPort.setText(Integer.toString(emailConfig.getOptSmtpServerPort()));
        }
        jTFUser.setText(emailConfig.getOptUserName());
        
        // Mask the password in the UI.
        currPassword = emailConfig.getOptUserPassword();
        if(!StringUtilities.isEmpty(emailConfig.getOptUserPassword())) {
            jTFPassword.setText("********");
        } else {
            jTFPassword.setText(emailConfig.getOptUserPassword());
        }
        jTFSender.setText(emailConfig.getOptSenderAddress());
        // A null optional flag falls back to the config's default value, e.g. OptSSLConnection
        // null and DefSSLConnection false leaves SSL unselected.
        jRBsslEnable
                .setSelected(emailConfig.getOptSSLConnection() == null ? emailConfig.getDefSSLConnection()
                        : emailConfig.getOptSSLConnection());
        jRBtlsEnable
                .setSelected(emailConfig.getOptTLSConnection() == null ? emailConfig.getDefTLSConnection()
                        : emailConfig.getOptTLSConnection());
        jCBDisableCertValidation.setSelected(
                emailConfig.getOptDisableCertValidation() == null ? emailConfig.getDefDisableCertValidation()
                        : emailConfig.getOptDisableCertValidation());
        
        // The secure box is ticked exactly when one of the radios is, so the TLS auto-select in
        // changeCheckBoxStatus does not fire here.
        jCBSecureConnectionEnable.setSelected(jRBsslEnable.isSelected() || jRBtlsEnable.isSelected());
        // Enables or disables the radios and certificate checkbox to match the secure box, then
        // refreshes the warning.
        changeCheckBoxStatus();
        changeDisableCertValidationWarningStatus();
                        
        // setReadOnlyStatus may have enabled the test button; it is switched off again when no
        // server address was loaded.
        if(StringUtilities.isEmpty(jTFAddress.getText().trim())) {
            jTestEmailButton.setEnabled(false);
        }
    }

    /**
     * When the server has no mail config yet, a new one with an empty address, no authentication
     * and port 25 is created and stored on the server, so later reads of emailConfig never see
     * null.
     */
    private void setEmailConfigObject(ServerObject model) {
        SemServer server = model.getSemServer();
        emailConfig = server.getOptEmailServerConfig();
        if (emailConfig == null) {
            emailConfig = new EmailServerConfig();
            emailConfig.setSmtpServerAddress("");
            emailConfig.setRequireAuthentication(Boolean.FALSE);
            emailConfig.setOptSmtpServerPort(25);
            server.setOptEmailServerConfig(emailConfig);
        }
    }

    /** 
     * Update the model
     */
    public void updateModel() {
        // readEmailConfig writes the fields into emailConfig, which setEmailConfigObject took from
        // or stored on the server. Only the empty-address case, where it returns null, changes the
        // server directly by clearing its mail config.
        SemServer server = model.getSemServer();
        if (readEmailConfig(emailConfig) == null)
            server.setOptEmailServerConfig(null);
    }

	/**
	 * Save current email settings to emailConfig.
	 * @param emailConfig
	 * @return Updated EmailServerConfig 
	 */
	protected EmailServerConfig readEmailConfig(EmailServerConfig emailConfig) {
		// Returns null without touching emailConfig when the address is blank. Otherwise it fills
		// the given config, or a new one when null is passed (as sendTestMail does), and returns
		// it.
		String serverAddress = jTFAddress.getText().trim();
		// If server address IP address is empty, we will not save the settings.
		if (StringUtilities.isEmpty(serverAddress))
		return null;

		if (emailConfig == null){
			emailConfig = new EmailServerConfig();
		}
		emailConfig.setSmtpServerAddress(serverAddress);
		// A blank port is stored as null rather than 0, e.g. "" becomes null and "587" becomes
		// 587.
		String srvPort = jTFPort.getText().trim();
		if (srvPort != null && srvPort.length() != 0)
			emailConfig.setOptSmtpServerPort(Integer.parseInt(srvPort));
		else
			emailConfig.setOptSmtpServerPort(null);
		emailConfig.setOptUserName(jTFUser.getText().trim());
		
		// When the user declined the change or never typed a new password, currPassword keeps the
		// stored value, so the "********" mask itself is never saved.
		if(passwordChanged) {
		    emailConfig.setOptUserPassword(new String(jTFPassword.getPassword()));	
		} else {
		    emailConfig.setOptUserPassword(currPassword);
		}
		    
		// Each secure option is saved as true only when the secure box is ticked, so unticking it
		// stores SSL, TLS and cert opt-out all as false whatever the radios show.
		emailConfig.setOptSSLConnection(jCBSecureConnectionEnable.isSelected() && jRBsslEnable.isSelected());
		emailConfig.setOptTLSConnection(jCBSecureConnectionEnable.isSelected() && jRBtlsEnable.isSelected());
		emailConfig.setOptDisableCertValidation(
		        jCBSecureConnectionEnable.isSelected() && jCBDisableCertValidation.isSelected());
		emailConfig.setOptSenderAddress(jTFSender.getText().trim());
		return emailConfig;
	}

	/**
	 * Treats null and empty as the same value: ("", null) is equal, ("a", null) is not, and two
	 * non-empty strings must match exactly.
	 */
	private boolean compareValues(String valueInUI, String valueInModel) {
		boolean valueInModelEmpty = StringUtilities.isEmpty(valueInModel);
		boolean valueInUIEmpty = StringUtilities.isEmpty(valueInUI);
		boolean valueEqual = valueInUIEmpty && valueInModelEmpty;
		if (!valueInUIEmpty && !valueInModelEmpty)
			valueEqual = valueInModel.equals(valueInUI);
		return valueEqual;
	}
	
	/**
     * Check whether the current state of the panel is valid.
     * @param skipValidateIfValuesUnchanged true means no dialog will pop up if the values are unchanged
     * @return false if mail server address is empty -OR- 
	 *         if mail server address is not a valid IP address or host name -OR-
	 *         if mail server port is empty -OR-
	 *         if a changed password has no user name -OR-
	 *         if the sender address is invalid -OR-
	 *         if current state of email address validation is invalid. (see isEmailValidated())
     */
	public boolean isValidState(boolean skipValidateIfValuesUnchanged) {
		// Runs first, because it may ask the user and set passwordChanged, which the
		// unchanged-values check and the user-name check below both read.
		String password = new String(jTFPassword.getPassword());
		verifyPasswordChange(password);
		
		String emailServer = jTFAddress.getText().trim();
		String port = jTFPort.getText().trim();
		String user = jTFUser.getText().trim();
        String sender = jTFSender.getText().trim();
				
		// The port is equal when both sides are empty or null, or when both are numbers that
		// match, e.g. field "587" and model 587 are equal, while field "" and model 25 are not.
		boolean portEmpty = StringUtilities.isEmpty(port);
		boolean portInModelNull = emailConfig.getOptSmtpServerPort() == null;
		boolean portValueEqual = portEmpty && portInModelNull;
		if (!portEmpty && !portInModelNull)
			portValueEqual = emailConfig.getOptSmtpServerPort().intValue() == Integer
					.parseInt(port);
		
		// A null flag in the model counts as equal only to an unselected control, e.g.
		// OptSSLConnection null with SSL selected counts as changed.
		boolean sSLEnabledInModelNull = emailConfig.getOptSSLConnection() == null;
        boolean sSLEnabledValueEqual = sSLEnabledInModelNull && !jRBsslEnable.isSelected();
        if (!sSLEnabledInModelNull)
            sSLEnabledValueEqual = emailConfig.getOptSSLConnection().booleanValue() == jRBsslEnable.isSelected();
        boolean tLSEnabledInModelNull = emailConfig.getOptTLSConnection() == null;
        boolean tLSEnabledValueEqual = tLSEnabledInModelNull && !jRBtlsEnable.isSelected();
        if (!tLSEnabledInModelNull)
            tLSEnabledValueEqual = emailConfig.getOptTLSConnection().booleanValue() == jRBtlsEnable.isSelected();
        boolean disableCertValidationInModelNull = emailConfig.getOptDisableCertValidation() == null;
        boolean disableCertValidationValueEqual = disableCertValidationInModelNull
            && !jCBDisableCertValidation.isSelected();
        if (!disableCertValidationInModelNull)
            disableCertValidationValueEqual =
            	emailConfig.getOptDisableCertValidation().booleanValue() 
            		== jCBDisableCertValidation.isSelected();

		// Short-circuit: with the flag set, nothing edited and no test mail sent, the panel is
		// accepted without any dialog or address checks.
		if (skipValidateIfValuesUnchanged && compareValues(emailServer, emailConfig.getSmtpServerAddress()) &&
				compareValues(user, emailConfig.getOptUserName()) &&
				compareValues(sender, emailConfig.getOptSenderAddress()) &&
				(!passwordChanged || compareValues(password, emailConfig.getOptUserPassword()) )&&
				portValueEqual && sSLEnabledValueEqual && tLSEnabledValueEqual
				&& disableCertValidationValueEqual && testEmailSendCount == 0) {
			return true;
		}
	     // Errors are checked in a fixed order and the first one found shows its dialog, moves
	     // focus to the field at fault and returns false, so the user sees one problem at a time.
	     if(StringUtilities.isEmpty(emailServer) && portEmpty) {
			JOptionPane.showMessageDialog(Manager.getFrame(), 
					MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.server.dlg.serverdialog",
											"ServerEMailPanel.error.serverSettingCannotBeEmpty"),
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ServerEMailPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);
			jTFAddress.requestFocus();
			return false;
		}
		if(StringUtilities.isEmpty(emailServer) && !portEmpty) {
			JOptionPane.showMessageDialog(Manager.getFrame(), 
					MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.server.dlg.serverdialog",
											"ServerEMailPanel.error.EmailServerCannotBeEmpty"),
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ServerEMailPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);
			jTFAddress.requestFocus();
			return false;
		}

		// An empty address never reaches this check, because both empty-address cases above have
		// already returned.
		if (!Utility.isValidIPAddressOrHostName(emailServer, false)) {
			JOptionPane.showMessageDialog(Manager.getFrame(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "DirectoryServerDialog.msg.pleaseEnterValidServerIP"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			jTFAddress.requestFocus();
			return false;
		}
	     if(!StringUtilities.isEmpty(emailServer) && portEmpty) {
				JOptionPane.showMessageDialog(Manager.getFrame(), 
						MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.server.dlg.serverdialog",
												"ServerEMailPanel.error.EmailPortCannotBeEmpty"),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ServerEMailPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				jTFPort.requestFocus();
				return false;
			}
	     // A user name is needed only when a new, non-empty password was accepted; clearing the
	     // password without a user name passes.
	     if(passwordChanged && StringUtilities.isEmpty(user) && !StringUtilities.isEmpty(password)) {
				JOptionPane.showMessageDialog(Manager.getFrame(), 
						MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.server.dlg.serverdialog",
												"ServerEMailPanel.error.userNameIsRequired"),
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ServerEMailPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				jTFUser.requestFocus();
				return false;
			}
	     // The sender is optional; only a non-empty value is checked for address syntax.
	     if(!StringUtilities.isEmpty(sender) && !EmailValidator.isValidEmailAddress(sender)) {
				JOptionPane.showMessageDialog(Manager.getFrame(), 
						MessageResources.getInstance().getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ServerEMailPanel.error.invalidEmailMsg"),
						MessageResources.getInstance().getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ServerEMailPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				jTFSender.requestFocus();
				return false;
			}
		
		// Passing every field check still depends on the test-mail flow, which may show its own
		// dialog and return false.
		return isEmailValidated();		
	}

    /**
     * If Email address provided and the test email flow is incomplete, ask the user to complete the flow.
     * @return - true if the test email flow is complete <br/> 
     * 	- true if test flow is incomplete and user sent a test email and clicked "received message" confirmation. <br/>
     * 	- false if test flow is incomplete and user sent a test email but did not click "received message" confirmation. <br/>
     * 	- true if test flow is incomplete and user did not send a test email & did not want to send the test email as well. <br/>
     * 	- false if test flow is incomplete and user did not send a test email but wanted to send the test email.<br/>
     */
	private boolean isEmailValidated() {
		// Walk-through: after a successful send with no answer yet, the count is 1 and the flow is
		// open, so the user is asked to confirm receipt. With no send at all the user is asked
		// whether to send one; "yes" sends it and returns false so the dialog stays open, "no"
		// closes the flow and passes.
		if(!emailAddressValidationFlowCompleted) {
			if(testEmailSendCount != 0) {
				JOptionPane.showMessageDialog(Manager.getFrame(),	MSG_RES.getString("ServerEMailPanel.confirmEmailReceived"),  MSG_RES.getString("ServerEMailPanel.confirmEmailReceivedTitle"), JOptionPane.INFORMATION_MESSAGE);
				emailReceievedButton.requestFocus();
				return false;
			} else {
				String msg = MSG_RES.getString("ServerEMailPanel.emailAddressValidationFlowNotCompleted");
				String title = MSG_RES.getString("ServerEMailPanel.emailAddressValidationFlowNotCompletedTitle");
				int result = JOptionPane.showConfirmDialog(Manager.getFrame(), msg, title, JOptionPane.YES_NO_OPTION);
				if (result == JOptionPane.YES_OPTION) {
					sendTestMail();
					return false;
				} else {
					emailAddressValidationFlowCompleted = true;
					testEmailSentSuccessfully = true;
					testEmailConfirmed = true;				
				}
			}
		} 
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
	 */
	public String getContentSensitiveHelpToken() {
		// Help token passed to the help system for this page.
		return "sesm_admin_servers_dialog_server_properties_mail_server";
	}

    private void initialize() {
        // Keeps the test button in step with the address text on every key release, so a blank
        // address can never start a test send from the button.
        jTFAddress.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {
            	if(StringUtilities.isEmpty(jTFAddress.getText().trim())) {
    	            jTestEmailButton.setEnabled(false);
    	        } else {
    	            jTestEmailButton.setEnabled(true);
    	        }
            }
            public void keyTyped(KeyEvent e) {}
        });
        
        jTFPassword.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Any edit to the password re-arms the change confirmation in
				// verifyPasswordChange.
				userConfirmedPasswordChange = false;				
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}
        	
        });
        
        jTestEmailButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                sendTestMail();
            }
            
        });
        
        // Loads emailConfig from the constructor's model, so isValidState can compare against it
        // even before setModel is called.
        setEmailConfigObject(model);
        setLayout(new BorderLayout());
        UiUtilities.setupTitledPanel(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.title.EmailSvrSetting"));
        add(getInnerPanel(), BorderLayout.NORTH);
    }
    
    
    private JPanel getInnerPanel() {
        // set 256 max length for password field
        RestrictedPlainDocument passwordDocument = new RestrictedPlainDocument(256);
        // Replaces the password field's document, so any text already in it is dropped; this runs
        // before setModel fills the field.
        jTFPassword.setDocument(passwordDocument);

        // confirmation buttons are usable only after a test e-mail was sent successfully
        emailReceievedButton.setEnabled(testEmailSentSuccessfully);
        emailNotReceievedButton.setEnabled(testEmailSentSuccessfully);
        
        // "Received" closes the test-mail flow as confirmed, which lets isEmailValidated pass.
        emailReceievedButton.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				emailAddressValidationFlowCompleted = true;
				testEmailConfirmed = true;
			}
		});
        
        emailNotReceievedButton.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {
				// "Not received" closes the flow unconfirmed and shows the help dialog with no
				// leading error text.
				handleErrorWithTestEmailFlow("");
			}
		});
        JPanel panel = new JPanel(new GridBagLayout());
        
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.label.SvrAddr")),
        new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(jTFAddress, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
        0, 5), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.label.Port")), new GridBagConstraints(0,
        1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(jTFPort, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0,
        0, 5), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.label.Sender")), new GridBagConstraints(0,
                2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(jTFSender, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0,
        		0, 5), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.label.UserName")), new GridBagConstraints(0,
                3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(jTFUser, new GridBagConstraints(1, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0,
        0, 5), 0, 0));
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.label.Passwd")), new GridBagConstraints(0,
                4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(jTFPassword, new GridBagConstraints(1, 4, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0,
              0, 5), 0, 0));
        
        panel.add(jCBSecureConnectionEnable, new GridBagConstraints(0, 5, 2, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0,
                0, 5), 0, 0));
        // The grid puts TLS on row 6 beside the certificate checkbox and SSL on row 7 beside the
        // warning box, so TLS appears above SSL.
        panel.add(jRBsslEnable, new GridBagConstraints(0, 7, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20,
                0, 0), 0, 0));
        panel.add(jRBtlsEnable, new GridBagConstraints(0, 6, 1, 1, 1.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 20,
                0, 0), 0, 0));
        panel.add(jCBDisableCertValidation, new GridBagConstraints(1, 6, 1, 1, 1.0D, 0.0D,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 40, 0, 0), 0, 0));
        panel.add(getDisableCertValidationWarningBox(), new GridBagConstraints(1, 7, 1, 1, 1.0D, 0.0D,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 60, 0, 0), 0, 0));
        
        JPanel userConfirmationPanel = new JPanel(new GridBagLayout());
        userConfirmationPanel.add(jTestEmailButton, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        userConfirmationPanel.add(emailConfirmationLabel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 35, 5, 0), 0, 0));        
        userConfirmationPanel.add(emailReceievedButton, new GridBagConstraints(2, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 15, 5, 0), 0, 0));
        userConfirmationPanel.add(emailNotReceievedButton, new GridBagConstraints(3, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        // The received and not-received radios share one group, so only one answer can be selected
        // at a time.
        emailConfirmationButtonGroup.add(emailReceievedButton);
        emailConfirmationButtonGroup.add(emailNotReceievedButton);
        panel.add(userConfirmationPanel, new GridBagConstraints(0, 8, 2, 1, 1.0D, 1.0D,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(30, 5, 0, 0), 0, 0));
        
        ButtonGroup group = new ButtonGroup();
        group.add(jRBsslEnable);
        group.add(jRBtlsEnable);
        
        // The order matters: changeCheckBoxStatus may select TLS first, so ticking the box with no
        // radio chosen fills the port with 587 rather than a blank.
        jCBSecureConnectionEnable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeCheckBoxStatus();
                validatePort();
            }
        });
        
        // Picking a radio overwrites any port the user typed with that protocol's standard port.
        jRBsslEnable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                validatePort();
            }
        });
        
        jRBtlsEnable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                validatePort();
            }
        });

        jCBDisableCertValidation.addActionListener(e -> changeDisableCertValidationWarningStatus());
        
        return panel;
    }

    private Box getDisableCertValidationWarningBox() {
        disableCertValidationWarningText.setEditable(false);
        disableCertValidationWarningText.setWrapStyleWord(true);
        disableCertValidationWarningText.setLineWrap(true);
        disableCertValidationWarningText.setOpaque(true);
        disableCertValidationWarningText.setAlignmentX(Component.LEFT_ALIGNMENT);
        disableCertValidationWarningText.setMargin(new Insets(0, 10, 0, 0));

        Box disableCertValidationWarningBox = Box.createHorizontalBox();
        disableCertValidationWarningBox.add(disableCertValidationWarningIcon);
        disableCertValidationWarningBox.add(disableCertValidationWarningText);

        return disableCertValidationWarningBox;
    }

    /**
     * Fills in the usual SMTP port for the chosen mode: 465 for SSL, 587 for TLS, 25 when the
     * secure box is unticked or disabled, and blank only if the box is ticked with neither radio
     * selected.
     */
    protected void validatePort() {
        if (jCBSecureConnectionEnable.isEnabled() && jCBSecureConnectionEnable.isSelected()) {
            if(jRBsslEnable.isSelected()) {
                jTFPort.setText("465");
            } else if(jRBtlsEnable.isSelected()){
                jTFPort.setText("587");
            } else {
                jTFPort.setText("");
            }
        } else {
            jTFPort.setText("25");
        }
    }
    
    /**
     * Also selects TLS when security is switched on with neither radio chosen, so a secure setup
     * always has a protocol.
     */
    private void changeCheckBoxStatus() {
        boolean secureEnabled = jCBSecureConnectionEnable.isSelected();
        jRBsslEnable.setEnabled(secureEnabled);
        jRBtlsEnable.setEnabled(secureEnabled);
        jCBDisableCertValidation.setEnabled(secureEnabled);
        // Must follow the setEnabled call above, because the warning state reads whether the
        // checkbox is enabled.
        changeDisableCertValidationWarningStatus();
        if(secureEnabled && !jRBtlsEnable.isSelected() && !jRBsslEnable.isSelected()) {
            jRBtlsEnable.setSelected(true);
        }
    }

    protected void changeDisableCertValidationWarningStatus() {
        // The warning is active only when the opt-out can take effect, e.g. selected but disabled
        // (secure box unticked) leaves it greyed out.
        boolean enabled = jCBDisableCertValidation.isEnabled() && jCBDisableCertValidation.isSelected();
        disableCertValidationWarningIcon.setEnabled(enabled);
        disableCertValidationWarningText.setEnabled(enabled);
    }

    /**
     * The confirmation radios are not part of this pass; they are controlled only by the test-mail
     * flow.
     */
    private void setReadOnlyStatus() {
        jTFAddress.setEnabled(!readOnly);
        jTFPort.setEnabled(!readOnly);
        jTFUser.setEnabled(!readOnly);
        jTFPassword.setEnabled(!readOnly);
        jTFSender.setEnabled(!readOnly);
        jCBSecureConnectionEnable.setEnabled(!readOnly);
        jRBsslEnable.setEnabled(!readOnly);
        jRBtlsEnable.setEnabled(!readOnly);
        jCBDisableCertValidation.setEnabled(!readOnly);
        disableCertValidationWarningIcon.setEnabled(!readOnly);
        disableCertValidationWarningText.setEnabled(!readOnly);
        jTestEmailButton.setEnabled(!readOnly);
    }    
    
	/**
	 * The test mail goes to the logged-in administrator's own address, not to the sender address
	 * typed in this panel.
	 */
	private String toEmailAddress() {
		return DataobjectManager.getInstance().getCurrentAdministrator()
				.getOptEmailAddress();
	}

	private String toSysAdminName() {
		return DataobjectManager.getInstance().getCurrentAdministrator()
				.getName();
	}

	/**
	 * Never returns null: if the lookup throws ConsoleException, or finds nothing, an empty
	 * ServerObject is returned so sendTestMail can still read its address and name.
	 */
	private ServerObject getCurrentServerObject() {
		ServerObject server = null;
		try {
			String currentServerId = Manager.getCurrentServerId();
			server = ServerHandler.getSBServerByGUID(currentServerId);
		} catch (ConsoleException e) {
			LoggerUtilities.logException(e);
		} finally {
			if (server == null)
				server = new ServerObject();
		}
		return server;
	}
    
    private void sendTestMail(){
          // The button stays disabled during the send and is re-enabled on both the
          // invalid-recipient return and the normal end.
          jTestEmailButton.setEnabled(false);
          ServerObject currentServer = getCurrentServerObject();
          String serverIp = currentServer.getServerAddressString();
          // Replaces each literal "<BR>" in the server address text with a comma before the text
          // is passed to the test sender.
          serverIp = serverIp.replaceAll("<BR>", ",");
          LoginUserVO loginUser = null;
          String toEmailAddress = toEmailAddress();
          // An invalid recipient stops the send before anything is counted, so testEmailSendCount
          // and the flow flags stay as they were.
          if (!EmailValidator.isValidEmailAddress(toEmailAddress)) {
				System.out
						.println("To email address is invalid in sendTestMail(). Email address: "
								+ toEmailAddress);
				String sMessageEmailInvalid = MSG_RES
						.getString("ServerEMailPanel.toEmailIsInvalid");
				sMessageEmailInvalid = MessageFormat.format(
						sMessageEmailInvalid,
						new Object[] { toSysAdminName() });
				JOptionPane.showMessageDialog(Manager.getFrame(),
						sMessageEmailInvalid,
						MSG_RES.getString("ServerEMailPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				jTFAddress.requestFocus();
				jTestEmailButton.setEnabled(true);
				return;
			}
          loginUser = new LoginUserVO(toEmailAddress);
          String password = new String(jTFPassword.getPassword());
          // Settles the password first, so readEmailConfig(null) sends with the new password if
          // one was accepted, or with currPassword otherwise.
          verifyPasswordChange(password);
          // Passing null builds a fresh config from the fields, so a test send leaves emailConfig
          // and the saved state untouched.
          TestEmailSender sender = new TestEmailSender(new EmailServerSettingsVO(readEmailConfig(null)),
                  loginUser, Manager.getFrame(), "TestEmailSender", currentServer.getName(), serverIp);           
          sender.setDisplayStatusMessages(false);
          if (sender.sendTestEmail()) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MSG_RES.getString("ServerEMailPanel.sentTestEmail"), MSG_RES.getString("ServerEMailPanel.testEmail"), JOptionPane.INFORMATION_MESSAGE);
                testEmailSentSuccessfully = true;
                emailReceievedButton.setEnabled(true);
                emailNotReceievedButton.setEnabled(true);
                emailReceievedButton.requestFocus();
          } else {
        	  // On failure the flow is closed unconfirmed, so a later isValidState does not ask
        	  // about receipt again.
        	  handleErrorWithTestEmailFlow(MSG_RES.getString("ServerEMailPanel.cannotSendTestEmail"));
        	  emailReceievedButton.setEnabled(false);
        	  emailNotReceievedButton.setEnabled(false);
        	  jTFAddress.requestFocus();
          }
          // Counted on success and failure alike, which switches off the unchanged-values
          // short-circuit in isValidState.
          testEmailSendCount++;
          jTestEmailButton.setEnabled(true);
    }
	
	private void handleErrorWithTestEmailFlow(String startingMessage) {
		testEmailConfirmed = false;
		emailAddressValidationFlowCompleted = true;
		// The message pattern is formatted with the current version and language to build the link
		// shown in the help dialog.
		Object[] obj = new Object[] {ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage()};
		String url = MessageFormat.format(MSG_RES.getString("ServerEMailPanel.configureEmailServerSettingsKBLink"), obj);
		String text = MSG_RES.getString("ServerEMailPanel.configureEmailServerSettingsKBText");
		UIUtilities.showHTMLMessageDialog(Manager.getFrame(), startingMessage + MSG_RES.getString("ServerEMailPanel.configureEmailServerSettingsMessageText_prefix"),
				text, MSG_RES.getString("ServerEMailPanel.configureEmailServerSettingsMessageText_suffix"),url,MSG_RES.getString("ServerEMailPanel.configureEmailServerSettings"), JOptionPane.INFORMATION_MESSAGE, false);
	}
    
    private void verifyPasswordChange(String password) {
        // Asks only when the field holds new text (not the mask) over a stored password and the
        // question was not already answered since the last key release; "no" keeps passwordChanged
        // as it was.
        if (!StringUtilities.isEmpty(password) && !StringUtilities.isEmpty(emailConfig.getOptUserPassword()) &&
                                !userConfirmedPasswordChange && !password.equals("********")) {
            int result = JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.confirmPasswordChangeMessage"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.confirmPasswordChangeTitle"),
                    JOptionPane.YES_NO_OPTION);
            if(result == JOptionPane.YES_OPTION) {//user decides to change the password
                passwordChanged = true;
                currPassword = password;
            }
            userConfirmedPasswordChange = true;
        }
        
        // a password was added or cleared
        if ((StringUtilities.isEmpty(emailConfig.getOptUserPassword()) && !StringUtilities.isEmpty(password))||
                (!StringUtilities.isEmpty(emailConfig.getOptUserPassword()) && StringUtilities.isEmpty(password))) {
            passwordChanged = true;
            currPassword = password;
        }
    }
}
