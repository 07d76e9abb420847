/*
 * Binds a server's fingerprint live-update settings to a Swing panel: an enable checkbox, index
 * and content source fields (URL, user name, password), and a schedule choice between automatic
 * updates and a fixed interval in minutes. setModel copies the server's WhitelistLiveUpdateConfig
 * into the controls, and updateModel writes the controls back into that config. isValidState is
 * the check to run before updateModel; it may show error or confirmation dialogs. Listeners on the
 * checkbox and the radio buttons keep the fields enabled or disabled to match the current choices.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.WhitelistLiveUpdateConfig;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Configuration UI controls for the fingerprint live update settings of SEM Server properties.
 */
public class ServerFingerprintPanel extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts selected, but setModel overwrites this with the stored or default enable value.
	 */
	private JCheckBox jCbxEnable = new JCheckBox(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ServerFingerprintPanel.checkbox.EnableLiveUpdate"),
			true);
	/**
	 * Each URL and user name field is backed by a RestrictedPlainDocument built with 256 and is 30
	 * columns wide.
	 */
	private JTextField jtURLIndex = new JTextField(new RestrictedPlainDocument(256), "", 30);
	private JTextField jtUsernameIndex = new JTextField(new RestrictedPlainDocument(256), "", 30);
	/**
	 * Created without a custom document; getSourcePanel gives both password fields their
	 * RestrictedPlainDocument before they are laid out.
	 */
	private JPasswordField jpPasswordIndex = new JPasswordField();

	private JTextField jtURLContent = new JTextField(new RestrictedPlainDocument(256), "", 30);
	private JTextField jtUsernameContent = new JTextField(new RestrictedPlainDocument(256), "", 30);
	private JPasswordField jpPasswordContent = new JPasswordField();

	/**
	 * Auto and sync are put in one ButtonGroup in getSchedulerPanel, so exactly one of them is
	 * selected at a time.
	 */
	private JRadioButton jRBAuto;
	private JRadioButton jRBSync;

	// Sync frequency input for fingerprints
	private JTextField jtMinutes;
	private JLabel minutesLabel;
	/**
	 * Set by setModel; updateModel dereferences it, so setModel must be called first.
	 */
	private ServerObject model;

	public JCheckBox getAutoUpdateCheckBox() {
		return jCbxEnable;
	}

	public JTextField getUrlIndexTextBox() {
		return jtURLIndex;
	}

	public JTextField getUrlContentTextBox() {
		return jtURLContent;
	}

	public JRadioButton getSyncScheduleRadioButton() {
		return jRBSync;
	}

	public JTextField getSyncMinutesTextBox() {
		return jtMinutes;
	}

	/**
	 * Default constructor.
	 * 
	 * This creates the components that will be used by the Scheduler panel.
	 */
	public ServerFingerprintPanel() {
		// The radio buttons and minutes controls must exist before initialize runs, because
		// getSchedulerPanel groups them and attaches listeners to them.
		jRBAuto = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"ServerFingerprintPanel.radio.autoSched"), true);
		jRBSync = new JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"ServerFingerprintPanel.radio.syncEvery"));

		jtMinutes = new JTextField("", 3);
		minutesLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"ServerFingerprintPanel.label.minutes"));

		initialize();
	}

	/**
	 * The main method that will load the settings from the model.
	 * 
	 * @param model
	 *            The model to load the data from.
	 */
	public void setModel(ServerObject model) {
		// Kept so that updateModel later writes to the same server object.
		this.model = model;

		SemServer server = model.getSemServer();
		WhitelistLiveUpdateConfig updateConfig = server.getOptWhitelistLiveUpdateConfig();

		// A server with no live-update config gets a new one with enable set to false, stored on
		// the server right away, so loading the panel can change the model.
		if (updateConfig == null) {
			updateConfig = new WhitelistLiveUpdateConfig();
			updateConfig.setOptEnable(false);
			server.setOptWhitelistLiveUpdateConfig(updateConfig);
		}

		Boolean enabled = updateConfig.getOptEnable();
		// A null stored flag falls back to the config's default enable value.
		enabled = (enabled == null) ? updateConfig.getDefEnable() : enabled;
		jCbxEnable.setSelected(enabled);
		jtURLIndex.setText(updateConfig.getOptUrlForIndex());
		jtURLContent.setText(updateConfig.getOptUrlForContent());
		jtUsernameIndex.setText(updateConfig.getOptUserNameForIndex());
		jtUsernameContent.setText(updateConfig.getOptUserNameForContent());
		jpPasswordIndex.setText(updateConfig.getOptPasswordForIndex());
		jpPasswordContent.setText(updateConfig.getOptPasswordForContent());

		Integer frequency = updateConfig.getOptSyncFreq();

		// Only a positive stored interval selects the sync radio; null or 0 means automatic
		// scheduling, and the minutes field keeps its earlier text.
		if (frequency != null && 0 != frequency) {

			jRBSync.setSelected(true);
			jtMinutes.setText(String.valueOf(frequency));
		}
		else {
			jRBAuto.setSelected(true);
		}

		// Order matters: enableItemStateChanged turns the minutes field on or off from the
		// checkbox alone, then scheduleTypeChanged narrows it to sync-and-enabled; in the reverse
		// order the field would stay editable under automatic scheduling.
		enableItemStateChanged();
		scheduleTypeChanged();
	}

	/**
	 * The main method for transferring data from the user interface to the model.
	 *
	 * This takes the settings from the screen and translates them into a valid number of minutes and then stores that
	 * in the semServer object.
	 */

	public void updateModel() {
		// Copies every control into the config; the values are not checked here, so call
		// isValidState first to catch bad URLs or intervals.
		SemServer server = model.getSemServer();
		WhitelistLiveUpdateConfig updateConfig = server.getOptWhitelistLiveUpdateConfig();

		if (updateConfig == null) {
			updateConfig = new WhitelistLiveUpdateConfig();
		}

		updateConfig.setOptEnable(jCbxEnable.isSelected());
		updateConfig.setOptUrlForIndex(jtURLIndex.getText());
		updateConfig.setOptUrlForContent(jtURLContent.getText());
		updateConfig.setOptUserNameForIndex(jtUsernameIndex.getText());
		updateConfig.setOptUserNameForContent(jtUsernameContent.getText());
		// getPassword returns a char array; String.valueOf turns it into text. An empty field
		// gives an empty string, not null.
		updateConfig.setOptPasswordForIndex(String.valueOf(jpPasswordIndex.getPassword()));
		updateConfig.setOptPasswordForContent(String.valueOf(jpPasswordContent.getPassword()));

		boolean autoSchedule = jRBAuto.isSelected();

		// A null frequency is the stored form of automatic scheduling, which setModel reads back
		// as the auto radio.
		if (autoSchedule) {
			updateConfig.setOptSyncFreq(null);
		}

		else {
			Integer hours = null;
			try {
				// Surrounding spaces are trimmed, so " 15 " stores 15; text that is not a number
				// throws, is logged, and leaves the value null.
				hours = Integer.valueOf(jtMinutes.getText().trim());
			}
			catch (Exception ignore) {
				LoggerUtilities.logException(ignore);
			}

			// Non-numeric, zero or negative input is stored as null, so "0" or "abc" is saved as
			// automatic scheduling rather than as an interval.
			if (hours == null || hours < 1) {
				updateConfig.setOptSyncFreq(null);
			}
			else {
				updateConfig.setOptSyncFreq(hours);
			}
		}
	}

	public boolean isValidState() {
		// With live update disabled, none of the other fields are checked and the panel is always
		// accepted.
		if (!jCbxEnable.isSelected()) {
			return true;
		}

		String urlIndex = jtURLIndex.getText().trim();
		String urlContent = jtURLContent.getText().trim();

		// Both URLs must be non-empty and either UNC paths or http, https or ftp URLs; otherwise
		// an error dialog is shown and saving is refused.
		if (!isValidProtocol(urlIndex) || !isValidProtocol(urlContent)) {
			// show an error message that the protocol provided for URL is not supported
			JOptionPane.showMessageDialog(Manager.frame,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ServerFingerprintPanel.pathError"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ServerFingerprintPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The interval is checked only when sync is chosen; for example, "0", "-5" or "ten" show
		// the invalid-frequency error, while "30" passes.
		if (jRBSync.isSelected()) {
			Integer minutes = null;
			try {
				minutes = Integer.valueOf(jtMinutes.getText().trim());
			}
			catch (Exception ignore) {
				LoggerUtilities.logException(ignore);
			}

			if (minutes == null || minutes < 1) {
				JOptionPane.showMessageDialog(Manager.frame,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ServerFingerprintPanel.error.InvalidFreq"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
								"ServerFingerprintPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		if (!isSecureProtocol(urlIndex) || !isSecureProtocol(urlContent)) {
			int option = JOptionPane.showConfirmDialog(Manager.frame,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ServerFingerprintPanel.securityWarning"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ServerFingerprintPanel.title.Warning"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (option == JOptionPane.OK_OPTION) {
				return true;
			}

			return false;
		}

		return true;
	}

	/**
	 * Checks that the path is not null/empty and is either a UNC path (a leading double "\" or double "/") or a valid
	 * URL using HTTP, HTTPS or FTP.
	 * 
	 * @param urlPath
	 *            The path to check.
	 * @return true if the path is accepted.
	 */
	protected boolean isValidProtocol(String urlPath) {
		// Returns false for null, blank or unparseable input; a MalformedURLException is logged,
		// not thrown.
		boolean isValid = false;

		try {
			if (urlPath != null && !urlPath.trim().isEmpty()) {
				urlPath = urlPath.trim();

				// UNC paths are tested first because java.net.URL rejects input with no scheme,
				// such as "//server/share".
				if (isUncPath(urlPath)) {
					isValid = true;
				}
				else {
					URL url = new URL(urlPath);

					String protocolStr = url.getProtocol();
					boolean isHttp = protocolStr.equalsIgnoreCase("HTTP");
					boolean isHttps = protocolStr.equalsIgnoreCase("HTTPS");
					boolean isFtp = protocolStr.equalsIgnoreCase("FTP");
					isValid = isHttp || isHttps || isFtp;
				}
			}
		}
		catch (MalformedURLException ex) {
			LoggerUtilities.logException(ex);
		}

		return isValid;
	}

	/**
	 * Checks whether a path is an HTTPS URL or a UNC path.
	 * 
	 * @param urlPath
	 *            The path to check.
	 * @return true if the path is considered secure.
	 */
	protected boolean isSecureProtocol(String urlPath) {
		// Only an https scheme or a UNC path counts as secure; http and ftp URLs return false and
		// so trigger the warning in isValidState.
		boolean isSecure = false;
		try {
			URL url = new URL(urlPath);
			if (url.getProtocol() != null && url.getProtocol().equalsIgnoreCase("HTTPS")) {
				isSecure = true;
			}
		}
		catch (MalformedURLException e) {
			// Input that java.net.URL cannot parse is accepted as secure only if it is a UNC path,
			// for example "\\server\share"; any other parse failure is logged and gives false.
			if (isUncPath(urlPath)) {
				/* treat the UNC path as secure. */
				isSecure = true;
			}
			else {
				LoggerUtilities.log("Given URL is invalid: " + e.getMessage());
			}
		}
		return isSecure;
	}

	/**
	 * Returns true for a trimmed value that starts with two backslashes or two forward slashes and
	 * has more characters after them; "//" alone or null gives false.
	 */
	protected boolean isUncPath(String urlPath) {
		boolean isUNC = false;
		if (urlPath != null && !urlPath.isBlank()) {
			urlPath = urlPath.trim();
			// Since Java doesn't consider \xxx or /yyy as a valid URL to take, so the following line is
			// separately added.
			if ((urlPath.startsWith("\\\\") || urlPath.startsWith("//")) && urlPath.length() > 2) {
				isUNC = true;
			}
		}
		return isUNC;
	}

	@Override
	public String getContentSensitiveHelpToken() {
		// Fixed token that identifies this panel's help page.
		return "sesm_admin_servers_dialog_server_properties_file_fingerprint_update"; //$NON-NLS-1$
	}

	/**
	 * This method initializes this <code>ServerFingerprintPanel</code> into its final object state using proper layout
	 * techniques.
	 */
	private void initialize() {
		// BorderLayout with the content at NORTH keeps the sections at their preferred height at
		// the top; any extra height stays empty below them.
		this.setLayout(new BorderLayout());
		UiUtilities.setupTitledPanel(this,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ServerFingerprintPanel.title.fingerprintSettings"));
		this.add(getInnerPanel(), BorderLayout.NORTH);
	}

	/**
	 * The method that will initialize the internal panel that holds the enable, source and schedule sections.
	 * 
	 * @return A JPanel that is ready for use inside this panel.
	 */
	private JPanel getInnerPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		// The enable, source and schedule sections are stacked in rows 0 to 2, each filling the
		// width.
		panel.add(getEnablePanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		panel.add(getSourcePanel(), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		panel.add(getSchedulerPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		return panel;
	}

	/**
	 * Every source field, both radio buttons and the minutes controls follow the checkbox; the
	 * minutes field may then be narrowed by scheduleTypeChanged.
	 */
	private void enableItemStateChanged() {
		jtURLIndex.setEnabled(jCbxEnable.isSelected());
		jtUsernameIndex.setEnabled(jCbxEnable.isSelected());
		jpPasswordIndex.setEnabled(jCbxEnable.isSelected());

		jtURLContent.setEnabled(jCbxEnable.isSelected());
		jtUsernameContent.setEnabled(jCbxEnable.isSelected());
		jpPasswordContent.setEnabled(jCbxEnable.isSelected());

		jRBAuto.setEnabled(jCbxEnable.isSelected());
		jRBSync.setEnabled(jCbxEnable.isSelected());

		jtMinutes.setEnabled(jCbxEnable.isSelected());
		jtMinutes.setEnabled(jCbxEnable.isSelected());
		minutesLabel.setEnabled(jCbxEnable.isSelected());
	}

	private JPanel getEnablePanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		// Checking or unchecking the box refreshes the enabled state of all the dependent
		// controls.
		jCbxEnable.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				enableItemStateChanged();
			}
		});
		panel.add(jCbxEnable, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 5), 0, 0));

		return panel;

	}

	private JPanel getSourcePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		// Each password field gets its own document instance; the two fields do not share one.
		RestrictedPlainDocument passwordDocument = new RestrictedPlainDocument(256);
		jpPasswordIndex.setDocument(passwordDocument);
		RestrictedPlainDocument passwordDocumentContent = new RestrictedPlainDocument(256);
		jpPasswordContent.setDocument(passwordDocumentContent);
		// The row counter places each label in column 0 and its field in column 1; only the fields
		// have horizontal weight, so they take any extra width.
		int index = 0;
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"ServerFingerprintPanel.label.urlIndex")),
				new GridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0));
		panel.add(jtURLIndex, new GridBagConstraints(1, index, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

		index++;
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"ServerFingerprintPanel.label.usernameIndex")),
				new GridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		panel.add(jtUsernameIndex, new GridBagConstraints(1, index, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		index++;
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"ServerFingerprintPanel.label.passwordIndex")),
				new GridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		panel.add(jpPasswordIndex, new GridBagConstraints(1, index, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		index++;
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"ServerFingerprintPanel.label.urlContent")),
				new GridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0));
		panel.add(jtURLContent, new GridBagConstraints(1, index, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		index++;
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"ServerFingerprintPanel.label.usernameContent")),
				new GridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		panel.add(jtUsernameContent, new GridBagConstraints(1, index, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		index++;
		panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
				"ServerFingerprintPanel.label.passwordContent")),
				new GridBagConstraints(0, index, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		panel.add(jpPasswordContent, new GridBagConstraints(1, index, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		UiUtilities.setupTitledPanel(panel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ServerFingerprintPanel.title.sourceForUpdate"));
		return panel;
	}

	/**
	 * The main method to generate the panel that controls the scheduler.
	 * 
	 * This method will create the panel which houses all the radio buttons and controls related to the settings for the
	 * auto updater.
	 * 
	 * @return The panel on which all the controls will be housed.
	 */

	private JPanel getSchedulerPanel() {
		// Grouping makes the two radios exclusive; selecting one deselects the other.
		ButtonGroup group = new ButtonGroup();

		group.add(jRBAuto);
		group.add(jRBSync);

		// Both radios need a listener: a switch fires item events on both, and either one
		// refreshes the minutes field.
		jRBAuto.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				scheduleTypeChanged();
			}
		});

		jRBSync.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				scheduleTypeChanged();
			}
		});

		jtMinutes.setHorizontalAlignment(SwingConstants.RIGHT);

		JPanel panel = new JPanel(new GridBagLayout());

		// The auto radio spans all three columns; the row below holds the sync radio, the minutes
		// field and its unit label.
		panel.add(jRBAuto, new GridBagConstraints(0, 0, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		panel.add(jRBSync, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 0), 0, 0));
		panel.add(jtMinutes, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		panel.add(minutesLabel, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

		JPanel wrapPanel = new JPanel(new BorderLayout());
		// Placed WEST in a BorderLayout so the schedule controls stay left-aligned at their
		// preferred width.
		wrapPanel.add(panel, BorderLayout.WEST);
		UiUtilities.setupTitledPanel(wrapPanel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ServerFingerprintPanel.title.schedule"));
		return wrapPanel;

	}

	private void scheduleTypeChanged() {
		// The minutes field is editable only when live update is enabled and the sync radio is
		// selected.
		jtMinutes.setEnabled(jRBSync.isSelected() && jCbxEnable.isSelected());
	}

}
