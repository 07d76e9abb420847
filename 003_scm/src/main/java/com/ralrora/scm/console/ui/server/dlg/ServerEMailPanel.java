/*
 * Swing panel that edits a server's SMTP mail settings and can send a test message with them. The
 * constructor stores the ServerObject, builds the layout and, through setEmailConfigObject, binds
 * emailConfig to the server's EmailServerConfig, creating a default one on the server if it has
 * none. setModel copies that config into the fields, isValidState checks the fields against it,
 * and updateModel writes them back into the same object in place or detaches it when the address
 * is blank. The test button validates the fields, then sends mail built from a fresh config read
 * from them, so the model is left unchanged.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.valueobject.EmailServerSettingsVO;
import com.ralrora.scm.common.valueobject.LoginUserVO;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.mail.TestEmailSender;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;


/**
 * Email Panel that allows you to edit the mailserver setting .
 */
public class ServerEMailPanel extends JPanel implements ContentSensitiveHelpPage{

	private static final long serialVersionUID = 3689712671587810617L;
	/**
	 * Bundle used by sendTestMail; the other lookups pass the same bundle name to
	 * MessageResources.getInstance() directly.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.server.dlg.serverdialog");

    // Setting UI ...
    private JTextField jTFAddress = new JTextField(new RestrictedPlainDocument(256), "", 30); //no XSS
    /**
     * Built with 65535L, the largest TCP port number. A blank field stands for no port, stored as
     * null in the config.
     */
    private JTextField jTFPort = new JTextField(new NumberPlainDocument(65535L, true), "", 5); //no XSS
    /**
     * Document used only by jTFSender; besides the 256 limit it is given the listed characters and
     * false.
     */
    RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(256, "!:;`<>/',()+={}[]|?#$%^&* \\\"~", false); //no XSS
    private JTextField jTFUser = new JTextField(new RestrictedPlainDocument(256), "", 30); //no XSS
    private JTextField jTFSender = new JTextField(emailDoc, "", 30); //no XSS
    /**
     * Its document is replaced in getInnerPanel by a 256-length RestrictedPlainDocument like the
     * other text fields.
     */
    private JPasswordField jTFPassword = new SEPMPasswordField(); //no XSS
    /**
     * Clicking it clears or resets the port through validatePort.
     */
    private GenericCheckBox jCBsslEnable = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.checkbox.SSLEnable")); //no XSS
    private JButton jTestEmailButton = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.button.testEmailSettings.title")); //no XSS

    /**
     * Must be assigned before initialize runs, because initialize reads its SemServer.
     */
    private ServerObject model;    // server model

    /**
     * The server's own config object, not a copy: setModel reads it, updateModel edits it in place
     * and isValidState compares the fields with it. It is non-null once setEmailConfigObject has
     * run.
     */
    private EmailServerConfig emailConfig;

    /**
     * When true, setReadOnlyStatus disables every input and the test button.
     */
    protected boolean readOnly;
    
    /**
     * Settings tab constructor.
     */
    public ServerEMailPanel(ServerObject model,boolean readOnly) {
        // Set first because initialize calls setEmailConfigObject(model); read-only state is
        // applied only after the widgets exist.
        this.model=model;
        this.readOnly=readOnly;
        initialize();
        setReadOnlyStatus();
    }

    /**
     * Set model.
     */
    public void setModel(ServerObject model) {
        this.model=model;
        // Rebinds emailConfig to the new model's server, creating defaults if needed, before any
        // field is filled from it.
        setEmailConfigObject(model);

        // Mail Server Settings Panel

        jTFAddress.setText(emailConfig.getSmtpServerAddress());

        // A null port shows as an empty field, which isValidState treats as equal to a null port.
        if(emailConfig.getOptSmtpServerPort() == null)
            jTFPort.setText("");
        else
            jTFPort.setText(Integer.toString(emailConfig.getOptSmtpServerPort()));

        jTFUser.setText(emailConfig.getOptUserName());
        jTFPassword.setText(emailConfig.getOptUserPassword());
        jTFSender.setText(emailConfig.getOptSenderAddress());
        // With no explicit SSL choice the config's default is shown, whereas isValidState matches
        // a null SSL value only with an unchecked box.
        jCBsslEnable.setSelected(emailConfig.getOptSSLConnection() == null ? emailConfig.getDefSSLConnection() : emailConfig.getOptSSLConnection());
    }

    private void setEmailConfigObject(ServerObject model) {
    	SemServer server=model.getSemServer();
    	emailConfig=server.getOptEmailServerConfig();
    	if (emailConfig==null) {
    		// no e-mail settings yet: create defaults on the server
    		emailConfig = new EmailServerConfig();
    		emailConfig.setSmtpServerAddress("");    		
        	emailConfig.setRequireAuthentication(Boolean.FALSE);
        	emailConfig.setOptSmtpServerPort(25);
        	// Defaults are an empty address, no authentication and port 25; attaching the object
        	// to the server means later edits through emailConfig reach the server.
        	server.setOptEmailServerConfig(emailConfig);
    	}
    }
    /**
     * copy modified model.
     */
    public void updateModel() {
        // readEmailConfig writes the fields straight into emailConfig, the server's own object, so
        // nothing more is needed unless it returns null.
        SemServer server=model.getSemServer();
        // A blank address removes the whole mail configuration from the server.
        if (readEmailConfig(emailConfig) == null)
        	server.setOptEmailServerConfig(null);
    }

    /**
     * Returns null without touching anything when the address is blank; otherwise fills the given
     * config, or a new one when passed null, from every field. Passing null is how sendTestMail
     * gets a detached config.
     */
    private EmailServerConfig readEmailConfig(EmailServerConfig emailConfig) {
    	String serverAddress = jTFAddress.getText().trim();
        //if no server address is given, then the whole email settings would be cleared
        if (StringUtilities.isEmpty(serverAddress)) {
            return null;
        }
        if (emailConfig==null) {
        	emailConfig = new EmailServerConfig();
        }
        emailConfig.setSmtpServerAddress(serverAddress);

        // Get/set the port
        //
        String srvPort = jTFPort.getText().trim();
        // An empty port field stores a null port.
        if (srvPort == null || srvPort.length() == 0) {
        	emailConfig.setOptSmtpServerPort(null);
        }
        else {
            // Parses the field text, e.g. "587" becomes 587.
            emailConfig.setOptSmtpServerPort(Integer.parseInt(srvPort));
        }

        // Get/set the user name and password
        //
        emailConfig.setOptUserName(jTFUser.getText().trim()); //no XSS
        // An empty password field is stored as "", not null.
        emailConfig.setOptUserPassword(new String(jTFPassword.getPassword())); //no XSS

        // Get/set the use https/ssl connection
        //
        emailConfig.setOptSSLConnection(jCBsslEnable.isSelected());
        emailConfig.setOptSenderAddress(jTFSender.getText().trim());

        return emailConfig;
    }
    
    /**
     * Treats null and empty as the same value: "" and null compare equal, "a" and null do not, and
     * two non-empty strings compare with equals.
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
     * Check validity of new settings.
     */
    public boolean isValidState(boolean skipValidateIfValuesUnchanged) {
        String emailServer = jTFAddress.getText().trim();
        String port = jTFPort.getText().trim();
        String user = jTFUser.getText().trim();
        String sender = jTFSender.getText().trim();
        // The other fields are trimmed; the password is compared exactly as typed.
        String password =  new String(jTFPassword.getPassword());

        boolean portEmpty = StringUtilities.isEmpty(port);
        // Port counts as unchanged when both are absent, or both present with the same number:
        // "25" against 25 is equal, "" against 25 is not.
        boolean portInModelNull = (emailConfig.getOptSmtpServerPort() == null);
        boolean portValueEqual = portEmpty && portInModelNull;
        if (!portEmpty && !portInModelNull) {
			portValueEqual = (emailConfig.getOptSmtpServerPort().intValue() == Integer.parseInt(port));
        }

        // A null SSL value in the config matches only an unchecked box.
        boolean sSLEnabledInModelNull = (emailConfig.getOptSSLConnection() == null);
        boolean sSLEnabledValueEqual = sSLEnabledInModelNull && !jCBsslEnable.isSelected();
        if (!sSLEnabledInModelNull) {
			boolean sSLEnabled = emailConfig.getOptSSLConnection().booleanValue();
            sSLEnabledValueEqual = sSLEnabled == jCBsslEnable.isSelected();
        }

        // When the caller allows skipping and every field matches the config, the state is
        // accepted without any of the checks below, so an untouched config passes even with a
        // blank address.
        if (skipValidateIfValuesUnchanged &&
                compareValues(emailServer, emailConfig.getSmtpServerAddress()) &&
                compareValues(user, emailConfig.getOptUserName()) &&
                compareValues(sender,emailConfig.getOptSenderAddress())&&
                compareValues(password, emailConfig.getOptUserPassword()) &&
                portValueEqual &&
                sSLEnabledValueEqual) {

            return true;
        }

        // Checks run in this order; the first failure shows an error dialog, moves focus to the
        // offending field and returns false.
        if (StringUtilities.isEmpty(emailServer) && portEmpty) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.error.serverSettingCannotBeEmpty"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.title.Error"), JOptionPane.ERROR_MESSAGE); //no XSS
            jTFAddress.requestFocus();
            return false;
        }
        else if (StringUtilities.isEmpty(emailServer) && !portEmpty) {
            // Address blank while a port is given.
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.error.EmailServerCannotBeEmpty"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.title.Error"), JOptionPane.ERROR_MESSAGE); //no XSS
            jTFAddress.requestFocus();
            return false;
        }
        else if (!StringUtilities.isEmpty(emailServer) && portEmpty) {
            // Address given while the port is blank, as happens after checking SSL clears the
            // port.
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.error.EmailPortCannotBeEmpty"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.title.Error"), JOptionPane.ERROR_MESSAGE); //no XSS
            jTFPort.requestFocus();
            return false;
        }
        else if (StringUtilities.isEmpty(user) && !StringUtilities.isEmpty(password)) {
            // A password without a user name is rejected; a user name without a password is
            // allowed.
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.error.userNameIsRequired"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.title.Error"), JOptionPane.ERROR_MESSAGE); //no XSS
            jTFUser.requestFocus();
            return false;
        }
        else if (!StringUtilities.isEmpty(sender) && !EmailValidator.isValidEmailAddress(sender)) {
        	// The sender address is optional, but if given it must pass EmailValidator.
        	JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.error.invalidEmailMsg"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.title.Error"), JOptionPane.ERROR_MESSAGE); //no XSS
        	jTFSender.requestFocus();
            return false;
        }

        return true;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
     */
    public String getContentSensitiveHelpToken(){
        // Fixed help topic token for this panel.
        return "sesm_admin_servers_dialog_server_properties_mail_server";
    }

    /**
     * Build the UI.
     */
    private void initialize() {
        jTFAddress.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {

	        }
			public void keyReleased(KeyEvent e) {
			    // Checked on key release, so the text already includes the keystroke; the test
			    // button stays enabled only while the address holds non-blank text.
			    if (StringUtilities.isEmpty(jTFAddress.getText().trim())) {
			        jTestEmailButton.setEnabled(false);
			    } else {
			    	jTestEmailButton.setEnabled(true);
			    }
	        }
			public void keyTyped(KeyEvent e) {

	        }
		});

		jTestEmailButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
				// Full validation with no skipping guarantees a non-blank address, so
				// readEmailConfig(null) in sendTestMail returns a config.
				if (isValidState(false))
				sendTestMail();
			}
		});

		// Binds emailConfig at build time, so isValidState and updateModel have a config even
		// before setModel is called.
		setEmailConfigObject(model);

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.title.EmailSvrSetting"))));  //no XSS
        add(getInnerPanel(), BorderLayout.NORTH);
    }

    private JPanel getInnerPanel() {
		// Set before setModel loads any text into the password field.
		RestrictedPlainDocument passwordDocument = new RestrictedPlainDocument(256); //no XSS
	    jTFPassword.setDocument(passwordDocument);

	    JPanel p = new JPanel(new GridBagLayout());
	    // counter advances only when the field is added, so each label shares a row with its
	    // field: rows 0 to 4 hold address, port, sender, user and password.
	    int counter = 0;
	    p.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.label.SvrAddr")),  //no XSS
			  		new GridBagConstraints(0, counter, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(0, 5, 0, 0), 0, 0));
	    p.add(jTFAddress, 	new GridBagConstraints(1, counter++, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		p.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.label.Port")),  //no XSS
		  		new GridBagConstraints(0, counter, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 5, 0, 0), 0, 0));
		p.add(jTFPort, new GridBagConstraints(1, counter++, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

	    p.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.label.Sender")),  //no XSS
				  		new GridBagConstraints(0, counter, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 5, 0, 0), 0, 0));
	    p.add(jTFSender, 	new GridBagConstraints(1, counter++, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		p.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.label.UserName")),  //no XSS
		  		new GridBagConstraints(0, counter, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 5, 0, 0), 0, 0));
		p.add(jTFUser,  new GridBagConstraints(1, counter++, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		p.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerEMailPanel.label.Passwd")),  //no XSS
				  		new GridBagConstraints(0, counter, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 5, 0, 0), 0, 0));
		p.add(jTFPassword, 	new GridBagConstraints(1, counter++, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		// The checkbox spans both columns on row 5.
		p.add(jCBsslEnable,  new GridBagConstraints(0, counter, 2, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 20, 0, 5), 0, 0));

		// Placed at fixed row 8; rows 6 and 7 hold nothing and GridBagLayout gives empty rows no
		// height, so the button sits just below the checkbox, anchored east.
		p.add(jTestEmailButton, 	new GridBagConstraints(0, 8, 2, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 20, 0, 5), 0, 0));

		jCBsslEnable.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e){
                validatePort();
            }
        });

    	return p;
    }

    protected void validatePort(){
        // Checking SSL clears the port and unchecking puts back "25"; a disabled checkbox also
        // yields "25".
        if(jCBsslEnable.isEnabled() && jCBsslEnable.isSelected())
            jTFPort.setText("");
        else
            jTFPort.setText("25");
    }

    private void setReadOnlyStatus() {
    	jTFAddress.setEnabled(!readOnly);
        jTFPort.setEnabled(!readOnly);
        jTFUser.setEnabled(!readOnly);
        jTFPassword.setEnabled(!readOnly);
        jTFSender.setEnabled(!readOnly);
        // The checkbox uses its own setReadOnly instead of setEnabled.
        jCBsslEnable.setReadOnly(readOnly);
        jTestEmailButton.setEnabled(!readOnly);
    }

    private String toEmailAddress() {
        // The test mail goes to the current administrator's own email address.
        return DataobjectManager.getInstance().getCurrentAdministrator().getOptEmailAddress();
    }

    private String toSysAdminName(){
        // Inserted into the error message when that address is invalid.
        return DataobjectManager.getInstance().getCurrentAdministrator().getName();
    }

    /**
     * Send a test email, before changing the mail server settings, to ensure that
     * the new settings are working or not.
     */
	private void sendTestMail() {

		// Disabled while the test runs so a second click cannot start another send; both exit
		// paths enable it again.
		jTestEmailButton.setEnabled(false);
		ServerObject currentServer = getCurrentServerObject();
		String serverIp = currentServer.getServerAddressString();
		// The address string may join several addresses with "<BR>"; they become comma-separated,
		// e.g. "a<BR>b" becomes "a,b".
		serverIp = serverIp.replaceAll("<BR>", ",");

		LoginUserVO loginUser = null;
		String toEmailAddress = toEmailAddress();

		// Without a valid recipient the test stops: it logs to stdout, shows the administrator's
		// name in an error dialog and returns focus to the address field.
		if (!EmailValidator.isValidEmailAddress(toEmailAddress)) {
			System.out.println("To email address is invalid in sendTestMail(). Email address: "
			        + toEmailAddress);
			String sMessageEmailInvalid = MSG_RES
			        .getString("ServerEMailPanel.toEmailIsInvalid");
			sMessageEmailInvalid = MessageFormat.format(sMessageEmailInvalid, toSysAdminName());
			// Show error message.
			JOptionPane.showMessageDialog(Manager.getFrame(), sMessageEmailInvalid,
					MSG_RES.getString("ServerEMailPanel.title.Error"), JOptionPane.ERROR_MESSAGE);//no XSS
			jTFAddress.requestFocus();
			jTestEmailButton.setEnabled(true);
			return;
		} else
			loginUser = new LoginUserVO(toEmailAddress);

		boolean isEmailOk = true;
		// readEmailConfig(null) builds a new config from the current fields, so the test uses
		// unsaved values without changing emailConfig or the server.
		TestEmailSender sender = new TestEmailSender(new EmailServerSettingsVO(readEmailConfig(null)), loginUser, Manager.getFrame(), "TestEmailSender", currentServer.getName(), serverIp); //no XSS
		isEmailOk = sender.sendTestEmail();

		// On failure focus returns to the address field so the user can correct the settings.
		if (!isEmailOk)
			jTFAddress.requestFocus();

		jTestEmailButton.setEnabled(true);
	}

	/**
	 * Looks up the server for the current server id; a ConsoleException is printed, and the
	 * finally block replaces a null result with an empty ServerObject, so callers get a non-null
	 * object whenever the method returns.
	 */
	private ServerObject getCurrentServerObject()
	{
		ServerObject server = null;
		try
		{
        	server = ServerHandler.getSBServerByGUID(Manager.getCurrentServerId());
        }catch(ConsoleException e)
        	{
        	e.printStackTrace();
        	}
		finally
		{
			if(server == null)
				server = new ServerObject();
		}

        return server;
	}
}
