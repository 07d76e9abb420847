/*
 * Wizard page that gathers email server settings (address, port, user name, password and an SSL
 * flag) and can send a test message with them. The constructor builds the layout and pre-fills the
 * local host name and port 25. The test button runs the same non-empty check as leaving the page,
 * then hands the values to TestEmailSender. getNextStage repeats that check and, only when it
 * passes, stores an EmailServerSettings in the wizard frame's configuration before returning the
 * next stage number.
 */
package com.ralrora.scm.install.ui.smb;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.install.autoconfig.EmailServerSettings;
import com.ralrora.scm.install.ui.LocalNumberPlainDocument;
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SMBEmailServerPanel extends JPanel implements WizardInterface {

	private static final long serialVersionUID = 7568664185442194208L;

	/**
	 * The mnemonic lookup in initialize names the same bundle by its literal string, so both must
	 * change together.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");

	/**
	 * Fallback shown in the address field when the local host name cannot be resolved.
	 */
	private static final String DEFAULT_ADDRESS = "localhost";

	/**
	 * Set by the wizard through setBackStage and returned unchanged by getBackStage; this panel
	 * never computes it.
	 */
	private int backStage;
	private WizardFrame wizardFrame;
	private JTextField jTFAddress = new JTextField(new RestrictedPlainDocument(256),"", 30);
	/**
	 * The 65535 bound equals the largest TCP port number.
	 */
	private JTextField jTFPort = new JTextField(new LocalNumberPlainDocument(65535l, true),"", 5);
    private JTextField jTFUser = new JTextField(new RestrictedPlainDocument(256),"", 30);
    /**
     * Its document is replaced in initialize with one limited to 256 characters, the same limit as
     * the address and user fields.
     */
    private JPasswordField jTFPassword = new SEPMPasswordField();
	private JButton jTestEmailButton = new JButton(MSG_RES.getString("SMBEmailServerPanel.button.testEmailSettings"));
	private JCheckBox jCBsslEnable = new JCheckBox(MSG_RES.getString("SMBEmailServerPanel.checkbox.SSLEnable"));

	/**
	 * Any Throwable from the host name lookup is swallowed, so the address is always pre-filled,
	 * either with the local host name or with localhost.
	 */
	private void setModel(){
    	String addr = DEFAULT_ADDRESS;
    	try{
    		addr = InetAddress.getLocalHost().getHostName();
    	}catch(Throwable t){
    		//Nothing to do. Address is set to localhost
    	}
    	jTFAddress.setText(addr);
    	// Port 25 is the standard SMTP port.
    	jTFPort.setText(String.valueOf(25));
    }

	/**
     * For this panel, the valid state requires that Email Server Address and port is not empty.
     */
	public boolean isValidState() {
        // Address is checked before port, so when both are empty only the address error is shown
        // and focus goes to the address field.
        final String emailServer = jTFAddress.getText().trim();
        final String port = jTFPort.getText().trim();
        if (emailServer == null || emailServer.length() == 0) {
            MessageDialog.showMessageDialog(wizardFrame, MSG_RES.getString("SMBEmailServerPanel.EmailServerCannotBeEmpty"),
                    MSG_RES.getString("SMBEmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
            jTFAddress.requestFocus();
            return false;
        } else if (port == null || port.length() == 0){
        	MessageDialog.showMessageDialog(wizardFrame, MSG_RES.getString("SMBEmailServerPanel.EmailPortCannotBeEmpty"),
                    MSG_RES.getString("SMBEmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
            jTFPort.requestFocus();
            return false;
        } else {
            return true;
        }
    }

	public SMBEmailServerPanel(WizardFrame frame){
		wizardFrame = frame;
		initialize();
	}

	/**
	 * The listener is attached and defaults are set before any component is placed, so the fields
	 * already hold their values when the panel is first laid out.
	 */
	private void initialize(){
		jTestEmailButton.setMnemonic(MessageResources.getInstance().getHotKey(
                "com.ralrora.scm.install.install", "SMBEmailServerPanel.button.testEmailSettings", 'S'));
		jTestEmailButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Validating first keeps getEmailServerPort from calling Integer.valueOf on an
            	// empty string, which would throw NumberFormatException.
            	if (isValidState()) {
            		sendTestMail();
            	}
            }
        });
		setModel();
		final RestrictedPlainDocument passwordDocument = new RestrictedPlainDocument(256);
		// Swapping the document discards any text in the field, which is harmless here because
		// nothing has been typed yet.
		jTFPassword.setDocument(passwordDocument);
		final JLabel serverAddrLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.SvrAddr"));
		serverAddrLabel.setHorizontalAlignment(SwingConstants.LEFT);
		final JLabel portLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.Port"));
		portLabel.setHorizontalAlignment(SwingConstants.LEFT);
		final JLabel usernameLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.UserName"));
		usernameLabel.setHorizontalAlignment(SwingConstants.LEFT);
		final JLabel pwdLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.Passwd"));
		pwdLabel.setHorizontalAlignment(SwingConstants.LEFT);

	    final ReadOnlyTextArea header1  = new ReadOnlyTextArea(this);
	    header1.setText(MSG_RES.getString("SMBEmailServerPanel.header1"));
	    header1.setFont(header1.getFont().deriveFont(Font.BOLD));
	    final ReadOnlyTextArea header2  = new ReadOnlyTextArea(this);
	    header2.setText(MSG_RES.getString("SMBEmailServerPanel.header2"));
	    header2.setFont(header2.getFont().deriveFont(Font.BOLD));
	    final ReadOnlyTextArea description1 = new ReadOnlyTextArea(this);
	    description1.setText(MSG_RES.getString("SMBEmailServerPanel.description1"));
	    final ReadOnlyTextArea description2 = new ReadOnlyTextArea(this);
	    description2.setText(MSG_RES.getString("SMBEmailServerPanel.description2"));
	    final ReadOnlyTextArea description3 = new ReadOnlyTextArea(this);
	    description3.setText(MSG_RES.getString("SMBEmailServerPanel.description3"));

	    // The settings block sits at the top and the test button, third description and support
	    // link at the bottom, leaving the centre of the BorderLayout empty.
	    setLayout(new BorderLayout(15,15));
	    final JPanel settings1 = new JPanel(new BorderLayout(10,10));
	    add(settings1, BorderLayout.NORTH);
	    settings1.setBorder(BorderFactory.createEmptyBorder(10, 25, 10, 25));
	    settings1.setOpaque(false);

		final JPanel head1 = new JPanel(new BorderLayout(5,5));
		settings1.add(head1,BorderLayout.NORTH);
		head1.setOpaque(false);
		head1.add(header1,BorderLayout.NORTH);
		head1.add(description1,BorderLayout.SOUTH);
		final JPanel fields1 = new JPanel();
		settings1.add(fields1,BorderLayout.SOUTH);
		fields1.setLayout(new BoxLayout(fields1, BoxLayout.Y_AXIS));
		fields1.setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 10));
		// Each row puts its label WEST and its field CENTER so the field takes the remaining
		// width; 5-pixel struts separate the rows.
		JPanel field = new JPanel(new BorderLayout(5,5));
		field.setOpaque(false);
		fields1.add(field);
		field.add(serverAddrLabel,BorderLayout.WEST);
		field.add(jTFAddress,BorderLayout.CENTER);
		fields1.add(Box.createVerticalStrut(5));
		field = new JPanel(new BorderLayout(5,5));
		field.setOpaque(false);
		fields1.add(field);
		field.add(portLabel,BorderLayout.WEST);
		field.add(jTFPort,BorderLayout.CENTER);
		fields1.add(Box.createVerticalStrut(5));
		field = new JPanel(new BorderLayout(5,5));
		field.setOpaque(false);
		fields1.add(field);
		field.add(usernameLabel,BorderLayout.WEST);
		field.add(jTFUser,BorderLayout.CENTER);
		fields1.add(Box.createVerticalStrut(5));
		field = new JPanel(new BorderLayout(5,5));
		field.setOpaque(false);
		fields1.add(field);
		field.add(pwdLabel,BorderLayout.WEST);
		field.add(jTFPassword,BorderLayout.CENTER);
		fields1.add(Box.createVerticalStrut(5));
		field = new JPanel(new BorderLayout(5,5));
		field.setOpaque(false);
		fields1.add(field);
		jCBsslEnable.setOpaque(false);
		field.add(jCBsslEnable,BorderLayout.WEST);

		final JPanel southPanel = new JPanel(new BorderLayout(10,10));
		add(southPanel,BorderLayout.SOUTH);
		southPanel.setBorder(BorderFactory.createEmptyBorder(10, 25, 10, 35));
		southPanel.setOpaque(false);
		final JPanel buttonPanel = new JPanel(new BorderLayout());
		southPanel.add(buttonPanel,BorderLayout.NORTH);
		buttonPanel.add(jTestEmailButton, BorderLayout.EAST);
		southPanel.add(description3,BorderLayout.CENTER);
		final JPanel supportPanel = new JPanel(new BorderLayout());
		southPanel.add(supportPanel,BorderLayout.SOUTH);
		supportPanel.setOpaque(false);
		supportPanel.add(new SupportLink(),BorderLayout.WEST);

		//Calculating the label length
		final ArrayList<JLabel> labels = new ArrayList<JLabel>();
		labels.add(serverAddrLabel);
		labels.add(portLabel);
		labels.add(usernameLabel);
		labels.add(pwdLabel);
		// The first pass finds the widest label and the second gives every label that width, so
		// the text fields start at the same x position; with preferred widths 80, 40, 95 and 70,
		// all four become 95.
		int maxLabelWidth = 0;

		for (JLabel label : labels) {
			maxLabelWidth = Math.max(maxLabelWidth, label.getPreferredSize().width);
		}

		for (JLabel label : labels) {
			label.setPreferredSize(new Dimension(maxLabelWidth, label.getPreferredSize().height));
		}

    }

	private void sendTestMail(){
		// The button stays disabled while sendTestEmail runs, which stops a second click from
		// starting another send before the first returns.
		jTestEmailButton.setEnabled(false);
		// The test uses the plain password text, not the hash returned by getPassword.
		final EmailServerSettings emailSettings = new EmailServerSettings(getEmailServerAddress(),
				getEmailServerPort(), getUsername(), getUnhashedPassword(),
				null, jCBsslEnable.isSelected() );
		final TestEmailSender sender = new TestEmailSender(
                emailSettings,
                wizardFrame.getConfiguration().getLoginUser(),
                wizardFrame,
                wizardFrame.getMainThreadName(),
                InstallationUtilities.getLocalHostName(),
                Utility.getAllLocalHostIPs());
		// A false result moves focus to the address field so the user can correct the server.
		if(!sender.sendTestEmail()) {
			jTFAddress.requestFocus();
		}
		jTestEmailButton.setEnabled(true);
	}

	/**
     * {@inheritDoc}.
     */
	public int getBackStage() {
		return this.backStage;
	}

	/**
     * {@inheritDoc}.
     */
	public int getCurrentStage() {
		// This page always reports stage 6, whatever stage led to it.
		return 6;
	}

	/**
     * {@inheritDoc}.
     */
	public int getNextStage() {
		// Validation can show an error dialog, so calling this method has visible side effects;
		// settings are saved only after it passes.
		if (!isValidState()) {
			return -2;
		}

		saveStage();
		// Stage 12 is returned on every successful exit, with no branching on the entered values.
		return 12;
	}

	/**
     * {@inheritDoc}.
     */
	public void setBackStage(final int backStage) {
		this.backStage = backStage;
	}

	 /**
     * {@inheritDoc}.
     */
	public void setFocus() {
		wizardFrame.setFocusNext();
	}

	public String getPassword() {
		// Returns the hash of the password text from Utility.calculateHash, whereas both
		// EmailServerSettings built in this file receive the plain text from getUnhashedPassword.
		return Utility.calculateHash(String.valueOf(jTFPassword.getPassword()));
	}

	public String getUnhashedPassword() {
		return String.valueOf(jTFPassword.getPassword());
	}

	public String getEmailServerAddress(){
		return jTFAddress.getText().trim();
	}

	public Integer getEmailServerPort(){
		// Throws NumberFormatException for an empty field, so callers in this file call it only
		// after isValidState has passed.
		return Integer.valueOf(jTFPort.getText().trim());
	}

	public String getUsername(){
		// String.valueOf on a String returns that string, so this is simply the trimmed user name;
		// an empty field gives an empty string.
		return String.valueOf(jTFUser.getText().trim());
	}

	private void saveStage() {
		InstallationLogger.log("Saving email panel data ...");
		// Saves the raw password, an empty string in place of the null used by the test send, and
		// the current state of the SSL checkbox.
		final EmailServerSettings emailSettings = new EmailServerSettings(getEmailServerAddress(),
				getEmailServerPort(), getUsername(), getUnhashedPassword(),
				"", jCBsslEnable.isSelected() );
		// Replaces whatever email settings the configuration held before, so going forward from
		// this page again overwrites the earlier values.
		wizardFrame.getConfiguration().setEmailServerSettings(emailSettings);
	}

}
