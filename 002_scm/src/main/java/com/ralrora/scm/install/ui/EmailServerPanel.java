/*
 * A Swing wizard panel that collects SMTP settings: server address, port, optional sender, user
 * name, password, and an optional secure connection using SSL or TLS. The fields start from the
 * local host name and port 25, and can later be refilled from the login user's domain or from an
 * EmailServerConfig. When the secure-connection controls change, validatePort rewrites the port
 * field. getNextStage runs isValidState first, then copies the field values into
 * EmailServerSettings objects on the main frame's configuration, and returns a stage number for
 * the next step.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.autoconfig.EmailServerSettings;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class EmailServerPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(EmailServerPanel.class.toString());

	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");

	private static String EMAIL_SRV_DESC = MSG_RES.getString("SMBEmailServerPanel.description1");

	private static String PWD_LABEL = MSG_RES.getString("SMBEmailServerPanel.label.Passwd");

	/**
	 * Stored by setBackStage; getBackStage returns it only when MainFrame.isSBProduct() is true.
	 */
	private int backStage;
	private MainFrame mainFrame;

	/**
	 * Each text field is built on its own document; the address, sender and user documents are
	 * given a limit of 256.
	 */
	private JTextField jTFAddress = new JTextField(new RestrictedPlainDocument(256), "", 30);
	private JTextField jTFPort = new JTextField(new LocalNumberPlainDocument(65535L, true), "", 5);
	/**
	 * Kept in a field so initialize can pass a list of characters to setValidator for the sender
	 * field only.
	 */
	RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(256);
	private JTextField jTFSender = new JTextField(emailDoc, "", 30);
	private JTextField jTFUser = new JTextField(new RestrictedPlainDocument(256), "", 30);
	private JPasswordField jTFPassword = new SEPMPasswordField();

	private JCheckBox jCBSecureConnectionEnable = new JCheckBox(
			MSG_RES.getString("EmailServerPanel.checkbox.requireSecureConnection"));
	private JRadioButton jRBsslEnable = new JRadioButton(MSG_RES.getString("EmailServerPanel.useSSL"));
	private JRadioButton jRBtlsEnable = new JRadioButton(MSG_RES.getString("EmailServerPanel.useTLS"));

	/**
	 * Created on the first call to getUpdatedUserEmailConfiguration and reused, so every later
	 * call overwrites and returns the same instance.
	 */
	private EmailServerSettings emailServerSettings = null;

	public void setModel() {
		// Fallback used when the local host name cannot be resolved; the caught exception is
		// printed and the field gets "localhost".
		String defaultDomain = "localhost";
		try {
			defaultDomain = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		jTFAddress.setText(defaultDomain);
		jTFPort.setText(Integer.toString(25));
		validateSettings();
	}

	/**
	 * Replaces the address with the login user's email server domain, but only when that domain is
	 * non-null and not blank; otherwise the current text stays. Any exception on the lookup chain
	 * is printed and also leaves the field unchanged.
	 */
	public void updateModel() {
		String defaultDomain = "";
		try {
			defaultDomain = mainFrame.getConfiguration().getLoginUser().getEmailServerDomain();
			if (defaultDomain != null && defaultDomain.trim().length() > 0) {
				jTFAddress.setText(defaultDomain);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		validateSettings();
	}

	public void setEmailServerConfig(EmailServerConfig emailServerConfig) {
		if (emailServerConfig != null) {

			jTFAddress.setText(emailServerConfig.getSmtpServerAddress());
			// An unset optional port leaves the port field empty.
			jTFPort.setText((emailServerConfig.getOptSmtpServerPort() == null)
					? "" : emailServerConfig.getOptSmtpServerPort().toString());
			jTFSender.setText(emailServerConfig.getOptSenderAddress());
			jTFUser.setText(emailServerConfig.getOptUserName());
			jTFPassword.setText(emailServerConfig.getOptUserPassword());
			// Both radio buttons share a ButtonGroup, so the later setSelected call decides ties:
			// if both resolve to true, TLS ends up selected; if SSL is true and TLS false, SSL
			// stays selected.
			jRBsslEnable.setSelected((emailServerConfig.getOptSSLConnection() == null)
					? emailServerConfig.getDefSSLConnection() : emailServerConfig.getOptSSLConnection());
			jRBtlsEnable.setSelected((emailServerConfig.getOptTLSConnection() == null)
					? emailServerConfig.getDefTLSConnection() : emailServerConfig.getOptTLSConnection());
			// The checkbox is derived from the buttons and not read from the config, and
			// changeCheckBoxStatus then enables or disables the buttons to match it.
			jCBSecureConnectionEnable.setSelected(jRBsslEnable.isSelected() || jRBtlsEnable.isSelected());
			changeCheckBoxStatus();
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows an error dialog and moves
	 * focus to the field at fault. Example: address "mail.host" with an empty port fails the third
	 * branch and focuses the port field. The sender is checked with EmailValidator only when it is
	 * non-blank. The password is not trimmed.
	 */
	public boolean isValidState() {
		String emailServer = (jTFAddress.getText()).trim();
		String port = jTFPort.getText().trim();
		String sender = jTFSender.getText().trim();
		String user = jTFUser.getText().trim();
		String password = new String(jTFPassword.getPassword());
		// The first three branches cover the three ways address and port can be incomplete, each
		// with its own message.
		if (StringUtilities.isEmpty(emailServer) && StringUtilities.isEmpty(port)) {
			JOptionPane.showMessageDialog(mainFrame,
					MSG_RES.getString("EmailServerPanel.error.serverSettingCannotBeEmpty"),
					MSG_RES.getString("EmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			jTFAddress.requestFocus();
			return false;
		} else if (StringUtilities.isEmpty(emailServer) && !StringUtilities.isEmpty(port)) {
			JOptionPane.showMessageDialog(mainFrame, MSG_RES.getString("EmailServerPanel.error.EmailServerCannotBeEmpty"),
					MSG_RES.getString("EmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			jTFAddress.requestFocus();
			return false;
		} else if (!StringUtilities.isEmpty(emailServer) && StringUtilities.isEmpty(port)) {
			JOptionPane.showMessageDialog(mainFrame, MSG_RES.getString("EmailServerPanel.error.EmailPortCannotBeEmpty"),
					MSG_RES.getString("EmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			jTFPort.requestFocus();
			return false;
		} else if (StringUtilities.isEmpty(user) && !StringUtilities.isEmpty(password)) // a password needs a user name
		{
			JOptionPane.showMessageDialog(mainFrame, MSG_RES.getString("EmailServerPanel.error.userNameIsRequired"),
					MSG_RES.getString("EmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			jTFUser.requestFocus();
			return false;
		} else if (!StringUtilities.isEmpty(sender)) {
			if (!EmailValidator.isValidEmailAddress(sender)) {
				JOptionPane.showMessageDialog(mainFrame, MSG_RES.getString("EmailServerPanel.error.invalidEmailMsg"),
						MSG_RES.getString("EmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
				jTFSender.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * The frame is stored before initialize runs, because code reached from initialize calls
	 * MainFrame's static isSBProduct.
	 */
	public EmailServerPanel(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		initialize();
	}

	private void initialize() {
		// Only the sender document gets this character list. The address, user and password
		// documents get just a size limit.
		emailDoc.setValidator("!:;`<>/',()+={}[]|?#$%^&* \\\"~", false);
		// Runs before the layout is built, so the host name and port 25 are already in the fields
		// when the panel first shows.
		setModel();
		setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

		// Set maximum size for password field.
		RestrictedPlainDocument passwordDocument = new RestrictedPlainDocument(256);
		// Replaces the password field's document so that input has the same 256 limit as the other
		// text fields.
		jTFPassword.setDocument(passwordDocument);

		// Create swing compoments.
		JLabel serverAddrLabel = new JLabel(MSG_RES.getString("EmailServerPanel.label.SvrAddr"));
		JLabel portLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.Port"));
		JLabel senderLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.Sender"));

		portLabel.setHorizontalAlignment(JLabel.TRAILING);

		JLabel usernameLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.UserName"));
		usernameLabel.setHorizontalAlignment(JLabel.TRAILING);

		ReadOnlyTextArea description = new ReadOnlyTextArea(this);
		description.setText(EMAIL_SRV_DESC);

		JLabel pwdLabel = new JLabel(PWD_LABEL);
		pwdLabel.setHorizontalAlignment(JLabel.TRAILING);

		JPanel panel = new JPanel(new GridBagLayout());

		// Inner grid: row 1 holds address and port, rows 3 to 5 hold sender, user and password,
		// row 6 holds the checkbox spanning two columns, and row 7 holds the radio buttons.
		panel.add(serverAddrLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 4, 5, 5), 0, 0));
		panel.add(jTFAddress, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 20, 5, 5), 0, 0));
		panel.add(portLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 22, 5, 5), 0, 0));
		panel.add(jTFPort, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 20, 5, 5), 0, 0));

		panel.add(senderLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 5, 5), 0, 0));
		panel.add(jTFSender, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5), 0, 0));

		panel.add(usernameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 4, 5, 5), 0, 0));
		panel.add(jTFUser, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5), 0, 0));

		panel.add(pwdLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 4, 5, 5), 0, 0));
		panel.add(jTFPassword, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5), 0, 0));
		panel.add(jCBSecureConnectionEnable,
				new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));
		panel.add(jRBsslEnable, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		// Both radio buttons occupy grid cell (1,7); the negative left inset shifts where the TLS
		// button is placed inside that shared cell.
		panel.add(jRBtlsEnable, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, -140, 0, 0), 0, 0));

		ButtonGroup group = new ButtonGroup();
		group.add(jRBsslEnable);
		group.add(jRBtlsEnable);

		// Set layout and add the component to panel.
		this.setLayout(new GridBagLayout());

		add(description, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));
		add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 20, 0, 0), 0, 0));

		// The key listener on address and port is only attached when isSBProduct() is false.
		if (!MainFrame.isSBProduct()) {
			EmailConfigListener emailKeyListener = new EmailConfigListener();
			jTFAddress.addKeyListener(emailKeyListener);
			jTFPort.addKeyListener(emailKeyListener);
			validateSettings();
		}

		// Toggling the checkbox first updates the radio buttons, so validatePort sees the
		// selection as it now stands, including the TLS default chosen by changeCheckBoxStatus.
		jCBSecureConnectionEnable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeCheckBoxStatus();
				validatePort();
			}
		});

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
	}

	/**
	 * The radio buttons are enabled only while the checkbox is selected. If it is checked and
	 * neither button is selected, TLS is picked as the default.
	 */
	private void changeCheckBoxStatus() {
		boolean secureEnabled = jCBSecureConnectionEnable.isSelected();
		jRBsslEnable.setEnabled(secureEnabled);
		jRBtlsEnable.setEnabled(secureEnabled);
		if (secureEnabled && !jRBtlsEnable.isSelected() && !jRBsslEnable.isSelected()) {
			jRBtlsEnable.setSelected(true);
		}
	}

	/**
	 * The radio buttons are not set here directly; changeCheckBoxStatus derives their enabled
	 * state from the checkbox selection.
	 */
	public void setPanelEnabled(boolean isEnable) {
		jTFAddress.setEnabled(isEnable);
		jTFPort.setEnabled(isEnable);
		jTFSender.setEnabled(isEnable);
		jTFUser.setEnabled(isEnable);
		jTFPassword.setEnabled(isEnable);
		jCBSecureConnectionEnable.setEnabled(isEnable);
		changeCheckBoxStatus();
	}

	/**
	 * Sets the port from the current choice: 465 for SSL, 587 for TLS, empty if neither is
	 * selected, and 25 when the checkbox is unchecked or disabled. Because it tests isEnabled, a
	 * panel disabled through setPanelEnabled(false) always gets port 25 here. Any port the user
	 * typed is overwritten.
	 */
	protected void validatePort() {
		if (jCBSecureConnectionEnable.isEnabled() && jCBSecureConnectionEnable.isSelected()) {
			if (jRBsslEnable.isSelected()) {
				jTFPort.setText("465");
			} else if (jRBtlsEnable.isSelected()) {
				jTFPort.setText("587");
			} else {
				jTFPort.setText("");
			}
		} else {
			jTFPort.setText("25");
		}
	}

	public int getBackStage() {
		// When isSBProduct() is false the previous stage is fixed by mainFrame.isSimple(): 12 if
		// true, 4 if false. The stored backStage is ignored in that case.
		if (!MainFrame.isSBProduct()) {
			if (mainFrame.isSimple())
				return 12;
			else
				return 4;
		}
		return this.backStage;
	}

	/**
	 * Returns -1 and saves nothing when validation fails. isValidState must run first because
	 * saveStage parses the port with Integer.valueOf, which would throw on an empty field. The
	 * panel then writes settings twice: saveStage stores a new object, then the cached one from
	 * getUpdatedUserEmailConfiguration is stored.
	 */
	public int getNextStage() {
		if (!isValidState())
			return -1;
		saveStage(); // save current stage data.
		mainFrame.getConfiguration().setEmailServerSettings(this.getUpdatedUserEmailConfiguration());
		logger.log(Level.INFO, "Is this small businness edition ? " + MainFrame.isSBProduct());
		if (!MainFrame.isSBProduct()) {
			logger.log(Level.INFO, "Is this default configuration ? " + mainFrame.isSimple());
			// Returns 99 when isSBProduct() is true, or when the run is neither a new site nor an
			// added site. Otherwise the result is 18 or 19, depending on isNewServer.
			if (!(mainFrame.isNewSite() || mainFrame.isAddSite()))
				return 99;
			else
				return mainFrame.isNewServer() ? 18 : 19;
		} else {
			return 99;
		}
	}

	public void setBackStage(int stage) {
		this.backStage = stage;
	}

	public void setFocus() {
		mainFrame.setFocusNext();
	}

	/**
	 * Returns a hash of the password from Utility.calculateHash, while getUnhashedPassword returns
	 * the raw text. The settings objects built in this class are filled with the unhashed value.
	 */
	public String getPassword() {
		return Utility.calculateHash(new String(jTFPassword.getPassword()));
	}

	public String getUnhashedPassword() {
		return new String(jTFPassword.getPassword());
	}

	public String getEmailServerAddress() {
		return (jTFAddress.getText()).trim();
	}

	public JTextField getEmailServerField() {
		return jTFAddress;
	}

	/**
	 * Throws NumberFormatException when the trimmed port text is empty or not a number. Callers in
	 * this class reach it only after isValidState has confirmed the port is non-empty.
	 */
	public Integer getEmailServerPort() {
		return Integer.valueOf(jTFPort.getText().trim());
	}

	public String getUsername() {
		return (jTFUser.getText()).trim();
	}

	public String getSenderAddress() {
		return (jTFSender.getText()).trim();
	}

	/**
	 * Needs both the checkbox and the SSL button, so an SSL selection left behind after the box is
	 * unchecked counts as disabled.
	 */
	public boolean isSSLEnabled() {
		return jCBSecureConnectionEnable.isSelected() && jRBsslEnable.isSelected();
	}

	public boolean isTLSEnabled() {
		return jCBSecureConnectionEnable.isSelected() && jRBtlsEnable.isSelected();
	}

	/**
	 * Builds a fresh EmailServerSettings for each call, unlike getUpdatedUserEmailConfiguration,
	 * which updates one cached instance.
	 */
	public void saveStage() {
		EmailServerSettings emailSettings = new EmailServerSettings(getEmailServerAddress(), getEmailServerPort(),
				getUsername(), getUnhashedPassword(), getSenderAddress(), isSSLEnabled(), isTLSEnabled());
		mainFrame.getConfiguration().setEmailServerSettings(emailSettings);
	}

	// This method returns the updated EmailServerSettings object
	public EmailServerSettings getUpdatedUserEmailConfiguration() {
		if (emailServerSettings == null) {
			emailServerSettings = new EmailServerSettings();
		}
		emailServerSettings.setEmailServerAddress(getEmailServerAddress());
		emailServerSettings.setEmailServerPort(getEmailServerPort());
		emailServerSettings.setEmailUsername(getUsername());
		emailServerSettings.setEmailPassword(getUnhashedPassword());
		emailServerSettings.setEmailSender(getSenderAddress());
		emailServerSettings.setSslEnable(isSSLEnabled());
		emailServerSettings.setTlsEnable(isTLSEnabled());
		return emailServerSettings;
	}

	// True when both the server address and the port are filled in.
	private boolean validateSettings() {
		if (jTFAddress.getText().trim().length() > 0 && jTFPort.getText().trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This class listens for every key typed in host and port fields and
	 * validates info.
	 */
	private class EmailConfigListener extends KeyAdapter {
		@Override
		public void keyReleased(KeyEvent e) {
			validateSettings();
		}
	}

}
