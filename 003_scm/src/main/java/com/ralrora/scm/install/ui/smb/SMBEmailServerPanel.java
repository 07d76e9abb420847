package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.install.autoconfig.EmailServerSettings;
import com.ralrora.scm.install.ui.LocalNumberPlainDocument;
import com.ralrora.scm.install.ui.MainFrame;
import com.ralrora.scm.install.ui.ReadOnlyTextArea;
import com.ralrora.scm.install.ui.WizardInterface;
import com.ralrora.scm.install.util.InstallationLogger;
import com.ralrora.scm.install.util.InstallationUtilities;
import com.ralrora.scm.install.util.MessageDialog;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.mail.TestEmailSender;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Wizard page that collects the SMTP server host and port, can send a test mail from the typed
 * values, and stores them in the wizard configuration when the page is left.
 */
public class SMBEmailServerPanel extends JPanel implements WizardInterface{

	private static final long serialVersionUID = 7568664185442194208L;

	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");

	private static final String DEFAULT_ADDRESS = "localhost";

	private int backStage;

	private WizardFrame wizardFrame;

	MainFrame mainFrame;

	/**
	 * Host name input is capped at 256 characters by its document.
	 */
	private JTextField jTFAddress = new JTextField(new RestrictedPlainDocument(256), "", 30);

	/**
	 * Port input takes digits only, up to 0xFFFF (65535); the field is 5 columns wide.
	 */
	private JTextField jTFPort = new JTextField(
			new LocalNumberPlainDocument(0xFFFF,/*max value*/true), "", 5);

	private JTextField jTFUser = new JTextField(new RestrictedPlainDocument(256), "", 30);

	private JPasswordField jTFPassword = new SEPMPasswordField();

	private JButton jTestEmailButton = new JButton(MSG_RES.getString("SMBEmailServerPanel.button.testEmailSettings"));

	private GenericCheckBox jCBsslEnable = new GenericCheckBox(MSG_RES.getString("SMBEmailServerPanel.checkbox.SSLEnable"));


	/**
	 * Sets the default values for the various fields
	 */
	public void setModel() {
		// Fallback host used when the local host name cannot be looked up.
		String addr = DEFAULT_ADDRESS;

		try {
			// Any failure here, including errors as well as exceptions, is swallowed so the page
			// still opens with the fallback name.
			addr = InetAddress.getLocalHost().getHostName();

		} catch (Throwable th) { //NOPMD Catch all

		}

		this.jTFAddress.setText(addr);
		// Default SMTP port.
		this.jTFPort.setText(String.valueOf(25));
	}

	/**
	 * Nothing to update for this panel
	 */
	public void updateModel() {
		return;
	}

	/**
	 * Is email address is valid
	 * 
	 * @return true if the current state of the model has values has reasonable
	 *         email server
	 */
	public boolean isValidState() {
		// The text is trimmed before testing, so a field holding only spaces counts as empty and
		// fails the check.
		String emailServer = this.jTFAddress.getText().trim();
		String port = this.jTFPort.getText().trim();

		// Only emptiness is checked; the host is never resolved and the port value is not
		// range-checked here.
		if ( (emailServer == null) || (emailServer.length() == 0)) {
			MessageDialog.showMessageDialog(wizardFrame, MSG_RES.getString("SMBEmailServerPanel.EmailServerCannotBeEmpty"),
					MSG_RES.getString("SMBEmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			// Focus moves to the first failing field so the user can correct it straight after
			// closing the dialog.
			this.jTFAddress.requestFocus();
			return false;
		}
		if ( (port == null) || (port.length() == 0)) {
			MessageDialog.showMessageDialog(wizardFrame, MSG_RES.getString("SMBEmailServerPanel.EmailPortCannotBeEmpty"),
					MSG_RES.getString("SMBEmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			this.jTFPort.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Public constructor
	 */

	public SMBEmailServerPanel(MainFrame frame) {
		this.mainFrame = frame;
		// This constructor leaves wizardFrame null, so the test-mail button, setFocus and
		// saveStage all fail on a panel built this way.
		initialize();
	}
	/**
	 * Public constructor
	 */
	public SMBEmailServerPanel(WizardFrame frame) {
		this.wizardFrame = frame;
		initialize();
	}

	/**
	 * Initialize the panel
	 */
	private void initialize() {

		// The mnemonic letter comes from the message resources, with 'S' as the fallback.
		jTestEmailButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "SMBEmailServerPanel.button.testEmailSettings", 'S'));
		jTestEmailButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				//Check if all the settings are there. If they are, then send a test mail
				if(isValidState()){
					// Only runs when both fields are non-empty, so the port parse in sendTestMail
					// sees digits.
					sendTestMail();	            
				}	            
			}	        
		});

		//set the model to the default set of values
		setModel();

		//set the document to restrict the password input
		RestrictedPlainDocument passwordDocument = new RestrictedPlainDocument(256);
		// Password input is capped at 256 characters.
		jTFPassword.setDocument(passwordDocument);

		// Layout the component

		// Labels
		JLabel serverAddrLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.SvrAddr"));
		serverAddrLabel.setHorizontalAlignment(JLabel.LEFT);
		JLabel portLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.Port"));
		portLabel.setHorizontalAlignment(JLabel.LEFT);
		JLabel usernameLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.UserName"));
		usernameLabel.setHorizontalAlignment(JLabel.LEFT);
		JLabel pwdLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.Passwd"));
		pwdLabel.setHorizontalAlignment(JLabel.LEFT);

		// Title + Description
		ReadOnlyTextArea header1 = new ReadOnlyTextArea(this);
		header1.setText(MSG_RES.getString("SMBEmailServerPanel.header1"));
		header1.setFont(header1.getFont().deriveFont(Font.BOLD));

		ReadOnlyTextArea header2 = new ReadOnlyTextArea(this);
		header2.setText(MSG_RES.getString("SMBEmailServerPanel.header2"));
		header2.setFont(header2.getFont().deriveFont(Font.BOLD));

		ReadOnlyTextArea description1 = new ReadOnlyTextArea(this);
		description1.setText(MSG_RES.getString("SMBEmailServerPanel.description1"));

		ReadOnlyTextArea description2 = new ReadOnlyTextArea(this);
		description2.setText(MSG_RES.getString("SMBEmailServerPanel.description2"));

		ReadOnlyTextArea description3 = new ReadOnlyTextArea(this);
		description3.setText(MSG_RES.getString("SMBEmailServerPanel.description3"));

		// Layout
		this.setLayout(new BorderLayout(15, 15));
		// The wizard background is painted on this panel; the sub-panels below are made non-opaque
		// so it shows through.
		setBackground(MainFrame.CONFIG_BG_COLOR);

		// Place header and description in the first part of the panel, and fields in the second part.
		JPanel settings1 = new JPanel(new BorderLayout(10, 10));
		add(settings1, BorderLayout.NORTH);
		settings1.setBorder(BorderFactory.createEmptyBorder(10, 25, 10, 25));
		settings1.setOpaque(false);

		// Add title + header of the first panel
		JPanel head1 = new JPanel(new BorderLayout(5, 5));
		settings1.add(head1, BorderLayout.NORTH);
		head1.setOpaque(false);
		head1.add(header1, BorderLayout.NORTH);
		head1.add(description1, BorderLayout.SOUTH);

		//Adds the fields onto the panel
		JPanel fields1 = new JPanel();
		settings1.add(fields1, BorderLayout.SOUTH);
		fields1.setLayout(new BoxLayout(fields1, BoxLayout.Y_AXIS));
		fields1.setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 10));

		// Pieces of the fields1 panel...
		JPanel field;
		field = new JPanel(new BorderLayout(5,5));
		field.setOpaque(false);
		fields1.add(field);
		field.add(serverAddrLabel, BorderLayout.WEST);
		field.add(this.jTFAddress, BorderLayout.CENTER);

		fields1.add(Box.createVerticalStrut(5));

		field = new JPanel(new BorderLayout(5, 5));
		field.setOpaque(false);
		fields1.add(field);
		field.add(portLabel, BorderLayout.WEST);
		field.add(this.jTFPort, BorderLayout.CENTER);

		// The bottom part with the test button, description as well as a support link.
		JPanel southPanel = new JPanel(new BorderLayout(10,10));
		add(southPanel, BorderLayout.SOUTH);
		southPanel.setBorder(BorderFactory.createEmptyBorder(10, 25, 10, 35));
		southPanel.setOpaque(false);

		// Add the test button + the accompanying description
		JPanel buttonPanel = new JPanel(new BorderLayout());
		southPanel.add(buttonPanel, BorderLayout.NORTH);
		buttonPanel.add(jTestEmailButton, BorderLayout.EAST);
		southPanel.add(description3, BorderLayout.CENTER);

		//add the support link.
		JPanel supportPanel = new JPanel(new BorderLayout());
		southPanel.add(supportPanel, BorderLayout.SOUTH);
		supportPanel.setOpaque(false);
		supportPanel.add(new SupportLink(), BorderLayout.WEST);

		// Set all labels to be the same width as the widest one
		ArrayList<JLabel> labels = new ArrayList<JLabel>();
		// The user name and password labels are sized here but never placed on the panel, so they
		// only affect the common width.
		labels.add(serverAddrLabel);
		labels.add(portLabel);
		labels.add(usernameLabel);
		labels.add(pwdLabel);

		int maxLabelWidth = 0;
		for (JLabel label : labels) {
			// The widest preferred width wins; every label is then forced to that width so the
			// input fields line up.
			maxLabelWidth = Math.max(maxLabelWidth, label.getPreferredSize().width);
		}
		for (JLabel label : labels) {
			label.setPreferredSize(new Dimension(maxLabelWidth,
					label.getPreferredSize().height));
		}
	}

	/**
	 * Sends a test mail synchronously with the current field values; the button is disabled for
	 * the duration.
	 */
	private void sendTestMail(){

		//disable the button, as it is already pressed
		jTestEmailButton.setEnabled(false);

		// The password is passed in plain form, while the SSL flag comes from a checkbox that is
		// never placed on the panel.
		EmailServerSettings emailSettings = new EmailServerSettings(getEmailServerAddress(), getEmailServerPort(),
				getUsername(), getUnhashedPassword(), null, this.jCBsslEnable.isSelected());


		TestEmailSender sender= new TestEmailSender(emailSettings, 
				wizardFrame.getConfiguration().getLoginUser(),
				wizardFrame, 
				wizardFrame.getMainThreadName(), 
				InstallationUtilities.getLocalHostName(), 
				Utility.getAllLocalHostIPs());

		//try sending an e-mail; if unsuccessful, focus the server address field
		if (!sender.sendTestEmail()) {
			// A failed send moves focus to the host name, on the assumption that the server is the
			// most likely cause.
			jTFAddress.requestFocus();
		}

		// enable the button again
		jTestEmailButton.setEnabled(true);
	}

	/**
	 * Get the backstage
	 * 
	 * @see com.ralrora.scm.install.ui.WizardInterface#getBackStage()
	 */
	public int getBackStage() {
		return this.backStage;
	}

	/**
	 * Get the current stage value
	 * 
	 * @see com.ralrora.scm.install.ui.WizardInterface#getCurrentStage()
	 */
	public int getCurrentStage() {
		// Stage id of this page in the wizard.
		return 6;
	}

	/**
	 * Get the next stage value
	 * 
	 * @see com.ralrora.scm.install.ui.WizardInterface#getNextStage()
	 */
	public int getNextStage() {
		if (isValidState() == false) {
			// -2 tells the wizard to stay on this page; the error dialog has already been shown.
			return -2;
		}

		//if successful, save stage
		saveStage();

		// Go the next panel
		return 12;
	}

	/**
	 * Sets the backStage
	 * 
	 * @see com.ralrora.scm.install.ui.WizardInterface#setBackStage(int)
	 */
	public void setBackStage(int stage) {
		this.backStage = stage;
	}

	/**
	 * sets the focus
	 * 
	 * @see com.ralrora.scm.install.ui.WizardInterface#setFocus()
	 */
	public void setFocus() {
		this.wizardFrame.setFocusNext();
	}


	/**
	 * @return String: password. The 'hashed' value of the password set in the text box.
	 */
	public String getPassword(){

		//return the hashed value
		String hashedPswd = Utility.calculateHash(String.valueOf(this.jTFPassword.getPassword()));
		return hashedPswd;

	}
	
	/*
	 * Return the password in plain form, it is not hashed.
	 */
	public String getUnhashedPassword(){
		return String.valueOf(this.jTFPassword.getPassword());
	}
	
	/**
	 * @return String: email server name or IP address
	 */
	public String getEmailServerAddress(){
		return this.jTFAddress.getText().trim();	    
	}

	/**
	 * @return Integer: port address of the email server
	 */
	public Integer getEmailServerPort(){
		// Throws NumberFormatException on empty text; callers check isValidState first.
		return Integer.valueOf(this.jTFPort.getText().trim());
	}

	/**
	 * @return String: username required for authorization into the email server.
	 */
	public String getUsername(){
		return String.valueOf(this.jTFUser.getText().trim());
	}

	/**
	 * This method sets the accumulated configuration information
	 * to the configuration file object.
	 */
	public void saveStage(){
		InstallationLogger.log("Saving email panel data ...");
		
		// Unlike the test mail, the saved settings always have SSL off and an empty string where
		// the test passes null.
		EmailServerSettings emailSettings = new EmailServerSettings(getEmailServerAddress(), getEmailServerPort(),
				getUsername(), getUnhashedPassword(), "", false);
		
		this.wizardFrame.getConfiguration().setEmailServerSettings(emailSettings);

	}

}
