/*
 * Wizard panel that gathers and validates the embedded database connection settings: a fixed
 * server name, the port, the database name, the user, and a password that is shown only in some
 * site modes. jbInit builds the fields and layout once. The wizard then calls setFocus, which runs
 * enableAppropriate, and later getNextStage, which checks each field in turn and returns either a
 * negative error code or the number of the next stage. The connection error flag is static, so it
 * is shared by every instance, and it decides which password fields appear and which message heads
 * the description.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.Socket;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class EmbeddedPropPanel extends JPanel implements WizardInterface, DBMSPropertiesInterface, DataReloadListener, KeyListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Shows the standard description; updateDescriptionText and handleConnectionException put an
	 * error message above it.
	 */
	private final ReadOnlyTextArea txtPanelDesc = new ReadOnlyTextArea(this);

	/**
	 * Holds the last validation message; getNextStage clears it before it checks anything.
	 */
	private String errorMessage = "";

	/**
	 * Set by the wizard through setBackStage and returned unchanged by getBackStage.
	 */
	private int backStage;
	private final JTextField serverNameField = new JTextField();
	/**
	 * The default port 2638 is also written in jbInit and in reloadData, so all three must change
	 * together.
	 */
	private final JTextField dbServerPortField = new JTextField(Integer.toString(2638));
	private final JTextField dbNameField = new JTextField("sem5");
	private final JTextField userNameField = new JTextField("DBA");
	private JPasswordField pwdField = null;
	private JPasswordField pwdConfirmField = null;
	private PasswordWidget jLPwdStatus = null;

	/**
	 * Stored and returned only; setPromptForDBA also fills the server name whatever the flag is.
	 */
	private boolean promptForDBA = false;

	/**
	 * Chooses the port check in getNextStage: true requires a listener on the port, false requires
	 * the port to be free.
	 */
	private boolean serverReconfig = false;
	/**
	 * Static, so every instance reads and writes one value; setConnectionErrorFlag changes it, and
	 * enableAppropriate and getNextStage read it.
	 */
	private static boolean hasConnectionError = false;

	private final JLabel labelPwd = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelPwd"));
	private final JLabel labelPwdConfirm = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "SqlPropPanel.labelConfirmPwd"));

	private final MainFrame mainFrame;

	public EmbeddedPropPanel(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the input documents, fills the initial values, and lays out the labels in column 0
	 * and the fields in column 1, one row per setting, all below the description.
	 */
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());

		//
		// Document format fields
		//
		RestrictedPlainDocument serverNameFieldDoc = new RestrictedPlainDocument(32);
		// The server name is limited to 32 characters from this set; the field is later made
		// read-only and receives its text from setPromptForDBA.
		serverNameFieldDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@#$^-_.", true);
		serverNameField.setDocument(serverNameFieldDoc);

		RestrictedPlainDocument pwdDoc = new RestrictedPlainDocument(30);
		RestrictedPlainDocument pwdConfirmDoc = new RestrictedPlainDocument(30);
		// The password documents must be installed before the stored password is written, so that
		// the text passes through the 30-character limit.
		getTFPwd().setDocument(pwdDoc);
		getTFConfirmPwd().setDocument(pwdConfirmDoc);
		// An existing site fills both password fields with the stored database password, so that
		// the password and confirm checks start out matching.
		if (!mainFrame.isNewSite()) {
			String pwd = ConfigUtil.getDBPassword(Main.getServerHome());
			getTFPwd().setText(pwd);
			getTFConfirmPwd().setText(pwd);
		}

		RestrictedPlainDocument dbaUserNameDoc = new RestrictedPlainDocument(128);
		dbaUserNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$", true);

		// A five-character numeric document is enough for any port up to 65535; getNextStage
		// checks the range.
		RestrictedPlainDocument serverPortFieldDoc = new RestrictedPlainDocument(5, true);
		dbServerPortField.setDocument(serverPortFieldDoc);
		if (!mainFrame.isNewSite()) {
			dbServerPortField.setText("" + ConfigUtil.getDBServerPort(Main.getServerHome()));
		} else {
			dbServerPortField.setText(Integer.toString(2638));
		}
		// The port is enabled only for a new site on a non-SB product; getNextStage may enable it
		// later when the chosen port is busy.
		if (!MainFrame.isSBProduct() && mainFrame.isNewSite()) {
			dbServerPortField.setEnabled(true);
		} else {
			dbServerPortField.setEnabled(false);
		}
		// Lets keyPressed clear an earlier error message when the user edits the port.
		dbServerPortField.addKeyListener(this);

		//
		// these fields only show fixed information
		//
		serverNameField.setEditable(false);
		dbNameField.setEditable(false);
		userNameField.setEditable(false);

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(20, 20, 10, 5);

		txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDescription"));
		// Gridwidth 0 is REMAINDER, so the description fills row 0 across both columns.
		add(txtPanelDesc, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 0, 30), 0, 0));

		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDBServer")), constraints);
		constraints.gridy = 2;
		constraints.insets.top = 0;
		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDBServerPort")), constraints);
		constraints.gridy = 3;
		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDBName")), constraints);
		constraints.gridy = 4;
		add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelUser")), constraints);

		constraints.gridy = 5;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(labelPwd, constraints);
		constraints.gridy = 6;
		// Weighty 1.0 on the lower rows takes up the spare vertical space, which keeps the fields
		// packed toward the top.
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(labelPwdConfirm, constraints);

		constraints.gridy = 7;
		constraints.insets.top = 5;
		add(new JLabel(), constraints);

		constraints.insets.top = 0;
		constraints.gridy = 7;
		constraints.weighty = 1.0;
		add(new JLabel(""), constraints);

		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(20, 0, 10, 30);
		constraints.gridx = 1;
		constraints.gridy = 1;

		add(serverNameField, constraints);
		constraints.gridy = 2;
		constraints.insets.top = 0;
		add(dbServerPortField, constraints);
		constraints.gridy = 3;
		add(dbNameField, constraints);
		constraints.gridy = 4;
		add(userNameField, constraints);

		constraints.gridy = 5;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(getTFPwd(), constraints);
		constraints.gridy = 6;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		add(getTFConfirmPwd(), constraints);
		constraints.gridy = 7;

		constraints.anchor = GridBagConstraints.NORTHEAST;
		add(getJLPwdStatus(), constraints);
		constraints.gridy = 7;
		constraints.weighty = 1.0;
		add(new JLabel(""), constraints);
		// Called for its side effect of putting "localhost" into the read-only server name field.
		setPromptForDBA(promptForDBA);
		getTFPwd().addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent event) {
			}

			@Override
			public void keyReleased(KeyEvent event) {
				// getPassword returns a copy of the characters; after the strength meter has read
				// it, the copy is overwritten so the password does not stay in that array.
				char[] pwd = getTFPwd().getPassword();
				getJLPwdStatus().analyzeStrength(pwd);
				Arrays.fill(pwd, '0');
			}

			@Override
			public void keyTyped(KeyEvent event) {
			}
		});

	}

	/**
	 * Created lazily; the first call comes from jbInit, so later code such as enableAppropriate
	 * can use pwdField directly.
	 */
	private JPasswordField getTFPwd() {
		if (pwdField == null) {
			pwdField = new SEPMPasswordField();
			// Setting the preferred size to its current value fixes it, so the layout no longer
			// recomputes it from the field's content.
			pwdField.setPreferredSize(pwdField.getPreferredSize());
		}
		return pwdField;
	}

	private JPasswordField getTFConfirmPwd() {
		if (pwdConfirmField == null) {
			pwdConfirmField = new SEPMPasswordField();
			pwdConfirmField.setPreferredSize(pwdConfirmField.getPreferredSize());
		}
		return pwdConfirmField;
	}

	private PasswordWidget getJLPwdStatus() {
		if (jLPwdStatus == null) {
			// Strength meter shown under the password fields; enableAppropriate controls its
			// visibility.
			jLPwdStatus = new PasswordWidget(true, false);
		}
		return jLPwdStatus;
	}

	/**
	 * Return the panel identifier. This constant is used to uniquely identify
	 * this panel in the wizard.
	 */
	@Override
	public int getCurrentStage() {
		return 10;
	}

	/**
	 * Return the identifier of the wizard panel that should be used for the back
	 * state. This can be different from the identifier for the wizard panel that
	 * preceeds this panel in the wizard.
	 */
	@Override
	public int getBackStage() {
		return backStage;
	}

	/**
	 * Set the stage that the "Back" button on the wizard should use.
	 * 
	 */
	@Override
	public void setBackStage(int stage) {
		backStage = stage;
	}

	/**
	 * Checks the server name, the port, the database name and the user, then the password for
	 * existing sites, and stops at the first failure. A field failure returns -1 and a port
	 * failure returns -2; each one shows a dialog, puts the message in the description and moves
	 * the focus. On success it returns 12 for a new site, and otherwise 16 for an SB product or a
	 * simple install, else 99.
	 */
	@Override
	public int getNextStage() {

		updateDescriptionText("");
		errorMessage = "";

		if (getServerName().length() == 0) {
			errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgServerNameEmpty");
			updateDescriptionText(errorMessage);
			JOptionPane.showMessageDialog(Main.getFrame(), errorMessage, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			serverNameField.requestFocus();
			return -1;
		}

		try {
			// getDbServerPort returns -1 for empty or non-numeric text, so that case also fails
			// here with the invalid-port message.
			if ((getDbServerPort() <= 0) || (getDbServerPort() > 65535)) {
				errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgServerPortInvalid");
				updateDescriptionText(errorMessage);
				JOptionPane.showMessageDialog(Main.getFrame(), errorMessage, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
				dbServerPortField.requestFocus();
				return -2;
			}

			// Reconfiguration expects the embedded database to be running already on this port,
			// whereas a fresh setup needs the port to be free.
			if (serverReconfig) {
				//make sure that the Embedded dB Service is running
				//start it if it is not

				if (!SemServiceManager.isEmbeddedDBServiceRunning(true)) {
					// Starts the service once and checks it a second time; if it is still down the
					// step fails with -2.
					SemServiceManager.startEmbeddedDBService();
					if (!SemServiceManager.isEmbeddedDBServiceRunning(true)) {
						errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.EmbeddedDBNotStart");
						updateDescriptionText(errorMessage);
						JOptionPane.showMessageDialog(Main.getFrame(), errorMessage, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
						dbServerPortField.requestFocus();
						return -2;
					}
				}

				//make sure that the server is listening on the specified port
				//if it is not, error
				if (!getPortInUse()) {
					errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgServerPortNotInUsed");
					updateDescriptionText(errorMessage);
					JOptionPane.showMessageDialog(Main.getFrame(), errorMessage, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
					dbServerPortField.requestFocus();
					return -2;
				}

			} else {

				//check port for availability
				if (getPortInUse()) {
					errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgServerPortInUsed");
					updateDescriptionText(errorMessage);
					JOptionPane.showMessageDialog(Main.getFrame(), errorMessage, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
					// Enables the port field even if jbInit disabled it, so the user can choose
					// another port.
					dbServerPortField.setEnabled(true);
					dbServerPortField.requestFocus();
					return -2;

				}

			}

		} catch (NumberFormatException nfe) {
			errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgPortmustgtZero");
			updateDescriptionText(errorMessage);
			JOptionPane.showMessageDialog(Main.getFrame(), errorMessage, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			dbServerPortField.requestFocus();
			return -2;
		}

		if (getDatabaseName().length() == 0) {
			errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgDBNameEmpty");
			updateDescriptionText(errorMessage);
			JOptionPane.showMessageDialog(Main.getFrame(), errorMessage, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			dbNameField.requestFocus();
			return -1;
		}

		if (getUserName().length() == 0) {
			errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgUserEmpty");
			updateDescriptionText(errorMessage);
			JOptionPane.showMessageDialog(Main.getFrame(), errorMessage, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			userNameField.requestFocus();
			return -1;
		}
		if (!this.mainFrame.isNewSite()) {
			String password = getPassword();
			// An empty password passes when a connection error is flagged; the character and match
			// checks below still run.
			if (password.length() == 0 && !hasConnectionErrors()) {
				errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgPwdEmpty");
				updateDescriptionText(errorMessage);
				JOptionPane.showMessageDialog(Main.getFrame(), errorMessage, MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
				getTFPwd().requestFocus();
				return -1;
			}

			if (!Utility.isPasswordCharAllowedForEmbeddedDBA_Popup(Main.getFrame(), pwdField.getPassword(), getUserName())) {
				pwdField.requestFocus();
				return -1;
			}

			// Only an add-site checks the password against the confirm field, because only that
			// mode shows the confirm field (see enableAppropriate).
			if (mainFrame.isAddSite() && !Utility.isValidPassword(Main.getFrame(), getTFPwd().getPassword(), getTFConfirmPwd().getPassword())) {
				getTFPwd().requestFocus();
				return -1;
			}

		}
		saveStage();
		// Error code -1000 makes handleConnectionException show the port-in-use message; a new
		// site clears it once validation passes.
		if (mainFrame.isNewSite() && mainFrame.getErrorCode() == -1000) {
			mainFrame.resetErrorCode();
		}

		if (mainFrame.isNewSite()) {
			return 12;
		} else {

			if (MainFrame.isSBProduct()) {
				return 16;
			} else if (mainFrame.isSimple()) {
				return 16;
			} else {
				return 99;
			}

		}
	}

	@Override
	public void setFocus() {
		// enableAppropriate sets the port field editable first, so this check sees that editable
		// flag, which is separate from the enabled state set in jbInit.
		enableAppropriate();
		if (dbServerPortField.isEditable()) {
			dbServerPortField.requestFocus();
		} else {
			getTFPwd().requestFocus();
		}
	}

	/**
	 * Clearing the flag also restores the plain description; setting it leaves the text for
	 * handleConnectionException to update.
	 */
	public void setConnectionErrorFlag(boolean flag) {
		setHasConnectionError(flag);
		if (!flag) {
			updateDescriptionText("");
		}
	}

	public boolean getConnectionErrorFlag() {
		return hasConnectionError;
	}

	public boolean hasConnectionErrors() {
		return hasConnectionError;
	}

	/**
	 * Null or empty text shows only the standard description; any other text goes above it with a
	 * blank line between, for example "Port invalid\n\n<description>".
	 */
	public void updateDescriptionText(String text) {
		if (text == null || text.compareTo("") == 0) {
			txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDescription"));
		} else {
			txtPanelDesc.setText(text + "\n\n" + MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDescription"));
		}
	}

	public void updateDBServerPort(String text) {
		dbServerPortField.setText(text);
	}

	/**
	 * With the connection error flag set, error code -1000 shows the port-in-use text, -2000 shows
	 * a login failure, and any other code shows a connection failure, each above the description.
	 */
	public void handleConnectionException() {
		if (hasConnectionError) {
			if (mainFrame.getErrorCode() == -1000) {
				txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgServerPortInUsed") + "\n\n" + MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDescription"));
			} else if (mainFrame.getErrorCode() == -2000) {
				txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.errmsgLoginDBFailed") + "\n\n" + MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDescription"));
			} else {
				txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.errmsgConnectDBFailed") + "\n\n" + MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDescription"));
			}
		} else {
			txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDescription"));
		}

	}

	@Override
	public String getVendorName() {
		return "Embedded";
	}

	public void setDefaultPassword(String pwd) {
		getTFPwd().setText(pwd);
	}

	public void setDefaultConfirmPassword(String pwd) {
		getTFConfirmPwd().setText(pwd);
	}

	@Override
	public String getServerName() {
		return serverNameField.getText().trim();
	}

	@Override
	public String getDatabaseName() {
		return dbNameField.getText().trim();
	}

	@Override
	public String getDomain() {
		return "";
	}

	@Override
	public String getUserName() {
		return userNameField.getText().trim();
	}

	/**
	 * Builds a String from the field, so the password stays in memory as an immutable copy.
	 */
	@Override
	public String getPassword() {
		return new String(getTFPwd().getPassword());
	}

	/**
	 * Returns -1 for empty or non-numeric text, so callers must treat any value of zero or below
	 * as invalid.
	 */
	@Override
	public int getDbServerPort() {
		try {
			String str = dbServerPortField.getText().trim();
			if (str.equals(""))
				return -1;
			else
				return Integer.parseInt(str);
		} catch (NumberFormatException ex) {
			return -1;
		}

	}

	public void setReconfig(boolean bReconfig) {
		serverReconfig = bReconfig;
	}

	/**
	 * Method to check if the port number entered in the port field is already in use
	 * 
	 * @return true if something accepts connections on that port on localhost
	 */
	public boolean getPortInUse() {

		boolean portInUse = false;
		int port = getDbServerPort();
		try {
			Socket socket = new Socket("localhost", port);
			socket.close();
			portInUse = true;
		} catch (Exception e) {
			System.err.println("Port " + port + " is available.");
		}

		return portInUse;
	}

	@Override
	public void setPromptForDBA(boolean flag) {
		promptForDBA = flag;
		// Always sets the server name to localhost, whatever the flag is, so the server-name check
		// in getNextStage passes.
		serverNameField.setText("localhost");
	}

	@Override
	public boolean getPromptForDBA() {
		return promptForDBA;
	}

	@Override
	public String getDBAUserName() {
		return "DBA";
	}

	@Override
	public String getDBAPassword() {
		return "<DBA_PASSWORD>";
	}

	@Override
	public String getDataRoot() {
		return null;
	}

	@Override
	public String getDbClientPath() {
		// Builds the client path as a sibling of the server home directory using Windows
		// separators; getCanonicalPath resolves the ".." and the absolute path is used if
		// resolving fails.
		File path = new File(Main.getServerHome() + "\\..\\ASA\\win32");
		try {
			return path.getCanonicalPath();
		} catch (Exception e) {
			return path.getAbsolutePath();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.install.ui.DBMSPropertiesInterface#getDbAuthenticationType()
	 */
	@Override
	public int getDbAuthenticationType() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.install.ui.DBMSPropertiesInterface#getDbAuthenticationADDomainState()
	 */
	@Override
	public int getDbAuthenticationADDomainState() {
		return -1;
	}

	/**
	 * Makes the port editable and then shows password fields by mode: a new site with no
	 * connection error hides them all, an add-site shows the password, the confirm field and the
	 * strength meter, and any other case shows only the password. Uses pwdField directly, so
	 * jbInit must already have created it. It finishes by refreshing the description from the
	 * error state.
	 */
	void enableAppropriate() {
		dbServerPortField.setEditable(true);

		if (mainFrame.isNewSite() && !hasConnectionError) {
			pwdField.setVisible(false);
			pwdConfirmField.setVisible(false);
			labelPwdConfirm.setVisible(false);
			labelPwd.setVisible(false);
			getJLPwdStatus().setVisible(false);
		} else if (mainFrame.isAddSite()) {
			pwdField.setVisible(true);
			pwdConfirmField.setVisible(true);
			labelPwdConfirm.setVisible(true);
			labelPwd.setVisible(true);
			getJLPwdStatus().setVisible(true);

		} else {

			pwdField.setVisible(true);
			pwdConfirmField.setVisible(false);
			labelPwdConfirm.setVisible(false);
			labelPwd.setVisible(true);
			getJLPwdStatus().setVisible(false);
		}
		handleConnectionException();
	}

	/**
	 * A recovery file sets the port only when it records an embedded setup with a non-empty port.
	 * LOAD_DEFAULT restores 2638, and any other option leaves the field unchanged.
	 */
	@Override
	public void reloadData(WizardInterface source, DataReloadListener.ReloadOption option) {
		if (option == DataReloadListener.ReloadOption.LOAD_FROM_RECOVERY_FILE) {
			RecoveryData rData = MainFrame.getRecoveryData();
			if (rData.isEmbedded()) {
				String dbPort = rData.getDbPort();
				if (!StringUtilities.isEmpty(dbPort)) {
					dbServerPortField.setText(dbPort);
				}
			}
		} else if (option == DataReloadListener.ReloadOption.LOAD_DEFAULT) {
			dbServerPortField.setText(Integer.toString(2638));
		}
	}

	/**
	 * Clears the error text when the user edits the port field
	 */
	@Override
	public void keyPressed(KeyEvent event) {
		// The panel listens on the port field only, but the source is checked so that only that
		// field clears the message.
		if (event.getSource() == dbServerPortField) {
			updateDescriptionText("");
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}

	@Override
	public void saveStage() {
	}

	/**
	 * Static accessors for the shared connection error flag; setConnectionErrorFlag writes it
	 * through the setter.
	 */
	private static boolean isHasConnectionError() {
		return hasConnectionError;
	}

	private static void setHasConnectionError(boolean hasConnectionError) {
		EmbeddedPropPanel.hasConnectionError = hasConnectionError;
	}
}// EOF
