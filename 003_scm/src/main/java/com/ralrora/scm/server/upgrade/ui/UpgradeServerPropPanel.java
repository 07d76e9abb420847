/*
 * A wizard page where the user picks new ports for the server settings that
 * ServerConfigurationRemediator reports as needing one. Each row's label and field are shown only
 * when needed, and every field is prefilled with a default. Visibility then decides focus,
 * validation and saving. validateStage checks each visible port against the visible rows above it
 * and through ServerUtil.validateSEPMPort, and it reports the first error in a message box with
 * the offending field focused. saveStage copies only the visible fields into mainFrame.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.server.upgrade.ServerConfigurationRemediator;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.StringUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UpgradeServerPropPanel extends AbstractUpgradeWizardPane {

	private static final long serialVersionUID = 1L;

	private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.server.upgrade.upgrade");

	// Prompt label
	private JLabel lblConsoleReportingHTTPSPort = new JLabel(RES.getString("UpgradeServerPropPanel.reportingPortLabel"));

	// Upper frame below the title image, explaining what the following steps will
	// do
	private SUpgradeTextArea txtAreaHelpsYou = new SUpgradeTextArea(this,
			RES.getString("UpgradeServerPropPanel.panelDesc"));

	// User input of server settings
	private JTextField consoleReportingHTTPSPortField = new JTextField(30);

	// next set of server settings
	private JLabel lblRmmWebServicesPort = new JLabel(RES.getString("UpgradeServerPropPanel.rmmWebServicesPortLabel"));
	private JLabel lblClientCommunicationsPort = new JLabel(
			RES.getString("UpgradeServerPropPanel.clientCommunicationsPortLabel"));
	private JTextField webServicesPortField = new JTextField(30);
	private JTextField rmmWebServicesPortField = new JTextField(30);
	private JTextField clientCommunicationsPortField = new JTextField(30);

	// launch service port
	private JLabel lblLaunchServicePort = new JLabel(RES.getString("UpgradeServerPropPanel.labelLaunchServicePort"));
	private JTextField launchServicePortField = new JTextField(30);
	private JLabel lblLaunchServicePortInfo;

	// Panel to hold N rows for each of the N settings
	private JPanel portPanel = new JPanel();

	private MainFrame mainFrame = null;

	public UpgradeServerPropPanel(MainFrame mainFrame) {
		try {

			this.mainFrame = mainFrame;

			initUI();

			// Must run after initUI, because setVisibilities calls setVisible on
			// lblLaunchServicePortInfo, which initUI creates.
			initData();

		} catch (Exception e) {
			ServerLogger.log(Level.WARNING, "UpgradeServerPropPanel >> Exception in constructor.");
			e.printStackTrace();
		}
	}

	private void initUI() throws Exception {
		lblLaunchServicePortInfo = new JLabel(
				new ImageIcon(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("IconInfo.gif"))));

		// Assign documents which validate text input
		RestrictedPlainDocument consoleReportingHTTPSPortFieldDoc = new RestrictedPlainDocument(5, true);
		// The documents are set before initData writes the defaults, so setText sends the defaults
		// through the same document as typed input.
		consoleReportingHTTPSPortField.setDocument(consoleReportingHTTPSPortFieldDoc);
		RestrictedPlainDocument webServicesPortFieldDoc = new RestrictedPlainDocument(5, true);
		webServicesPortField.setDocument(webServicesPortFieldDoc);
		RestrictedPlainDocument rmmWebServicesPortFieldDoc = new RestrictedPlainDocument(5, true);
		rmmWebServicesPortField.setDocument(rmmWebServicesPortFieldDoc);
		RestrictedPlainDocument communicationsPortFieldDoc = new RestrictedPlainDocument(5, true);
		clientCommunicationsPortField.setDocument(communicationsPortFieldDoc);
		RestrictedPlainDocument launchServiceFieldDoc = new RestrictedPlainDocument(5, true);
		launchServicePortField.setDocument(launchServiceFieldDoc);

		lblLaunchServicePortInfo.setToolTipText(RES.getString("UpgradeServerPropPanel.launchPortDesc"));

		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

		add(txtAreaHelpsYou, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 30, 0), 0, 0));

		add(portPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Vertical glue in the last row takes all extra height, which keeps the description and
		// port rows at the top.
		add(Box.createVerticalGlue(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		portPanel.setLayout(new GridBagLayout());

		// Rows 0, 2, 3 and 5 are used. GridBagLayout gives empty rows no height and skips
		// invisible components, so both unused and hidden rows take no space.
		portPanel.add(lblConsoleReportingHTTPSPort, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		portPanel.add(consoleReportingHTTPSPortField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

		portPanel.add(lblRmmWebServicesPort, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		portPanel.add(rmmWebServicesPortField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

		portPanel.add(lblClientCommunicationsPort, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		// A width of 2 spans columns 1 and 2, which leaves column 3 free for the info icon in the
		// launch service row.
		portPanel.add(clientCommunicationsPortField, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

		// launch service port
		portPanel.add(lblLaunchServicePort, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		portPanel.add(launchServicePortField, new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		portPanel.add(lblLaunchServicePortInfo, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

	}

	private void initData() {

		setVisibilities();

		// Defaults are written into every field, visible or not, but only the visible ones are
		// later validated and saved.
		consoleReportingHTTPSPortField.setText(Integer.toString(8445));
		webServicesPortField.setText(Integer.toString(8444));
		rmmWebServicesPortField.setText(Integer.toString(8446));
		clientCommunicationsPortField.setText(Integer.toString(8014));
		launchServicePortField.setText(Integer.toString(8447));

	}

	private void setVisibilities() {
		// A label, its field and, for the launch row, the info icon share one flag, so a row shows
		// or hides as a whole.
		boolean bShowReportingPort = ServerConfigurationRemediator.needUpdateConsoleReportingHTTPSPortAndWebServicesPort();
		lblConsoleReportingHTTPSPort.setVisible(bShowReportingPort);
		consoleReportingHTTPSPortField.setVisible(bShowReportingPort);
		// Always hidden here, so this panel neither validates nor saves the web services port, and
		// validateStage keeps it at -1.
		webServicesPortField.setVisible(false);

		boolean bShowRmmWebservicesPort = ServerConfigurationRemediator.needChooseNewRmmWebServicesPort();
		lblRmmWebServicesPort.setVisible(bShowRmmWebservicesPort);
		rmmWebServicesPortField.setVisible(bShowRmmWebservicesPort);

		boolean bShowCommunicationsPort = ServerConfigurationRemediator.needChooseNewClientCommunicationPort();
		lblClientCommunicationsPort.setVisible(bShowCommunicationsPort);
		clientCommunicationsPortField.setVisible(bShowCommunicationsPort);

		boolean bShowLaunchServicePort = ServerConfigurationRemediator.isNeedChooseLaunchServicePort();
		lblLaunchServicePort.setVisible(bShowLaunchServicePort);
		launchServicePortField.setVisible(bShowLaunchServicePort);
		lblLaunchServicePortInfo.setVisible(bShowLaunchServicePort);
	}

	@Override
	public int getCurrentStage() {
		return 3;
	}

	@Override
	public void saveStage() {
		// isVisible reads each component's own flag from setVisibilities, not whether the page is
		// on screen, so this works before and after display.
		if (consoleReportingHTTPSPortField.isVisible())
			mainFrame.setConsoleReportingHTTPSPort(getConsoleReportingHTTPSPort());
		if (webServicesPortField.isVisible())
			mainFrame.setWebServicesPort(getWebServicesPort());
		if (rmmWebServicesPortField.isVisible())
			mainFrame.setRmmWebServicesPort(getRmmWebServicesPort());
		if (clientCommunicationsPortField.isVisible())
			mainFrame.setClientCommunicationsPort(getClientCommunicationsPort());
		if (launchServicePortField.isVisible())
			mainFrame.setLaunchServicePort(getLaunchServicePort());
	}

	/**
	 * Like the four getters below, this trims the text and returns -1 when it is empty, otherwise
	 * the parsed number. For example, " 8014 " gives 8014.
	 */
	public int getClientCommunicationsPort() {
		String str = clientCommunicationsPortField.getText().trim();
		if (StringUtilities.isEmpty(str))
			return -1;
		return Integer.parseInt(str);
	}

	public int getWebServicesPort() {
		String str = webServicesPortField.getText().trim();
		if (StringUtilities.isEmpty(str))
			return -1;
		return Integer.parseInt(str);
	}

	public int getRmmWebServicesPort() {
		String str = rmmWebServicesPortField.getText().trim();
		if (StringUtilities.isEmpty(str))
			return -1;
		return Integer.parseInt(str);
	}

	public int getConsoleReportingHTTPSPort() {
		String str = consoleReportingHTTPSPortField.getText().trim();
		if (StringUtilities.isEmpty(str))
			return -1;
		return Integer.parseInt(str);
	}

	public int getLaunchServicePort() {
		String str = launchServicePortField.getText().trim();
		if (StringUtilities.isEmpty(str))
			return -1;
		return Integer.parseInt(str);
	}

	/**
	 * Used after a failed validation: selecting all the text lets the user type straight over the
	 * rejected port.
	 */
	private void setFocus(JTextField field) {
		field.selectAll();
		field.requestFocusInWindow();
	}

	/**
	 * Set the cursor in the first visible port entry field.
	 */
	@Override
	public void setFocus() {
		// Tries the fields in row order and focuses the first visible one. Unlike the private
		// overload, it does not select the text.
		if (consoleReportingHTTPSPortField.isVisible()) {
			consoleReportingHTTPSPortField.requestFocusInWindow();

		} else if (webServicesPortField.isVisible()) {
			webServicesPortField.requestFocusInWindow();

		} else if (rmmWebServicesPortField.isVisible()) {
			rmmWebServicesPortField.requestFocusInWindow();

		} else if (clientCommunicationsPortField.isVisible()) {
			clientCommunicationsPortField.requestFocusInWindow();

		} else if (launchServicePortField.isVisible()) {
			launchServicePortField.requestFocusInWindow();
		}
	}

	@Override
	public boolean validateStage() {

		// Focus on the first field, in case of a validation error.
		JTextField focusField = consoleReportingHTTPSPortField;
		try {
			// Holds the property key of every visible port row and is passed to each
			// validateSEPMPort call. The client communications row adds both its web server key
			// and its IIS key.
			List<String> excludedPortKeys = new ArrayList<String>(4);
			if (consoleReportingHTTPSPortField.isVisible())
				excludedPortKeys.add("scm.console.reporting.https.port");
			if (webServicesPortField.isVisible())
				excludedPortKeys.add("scm.webservices.port");
			if (rmmWebServicesPortField.isVisible())
				excludedPortKeys.add("scm.rmmwebservices.port");
			if (clientCommunicationsPortField.isVisible()) {
				excludedPortKeys.add("scm.webserver.http.port");
				excludedPortKeys.add("scm.iis.http.port");
			}
			if (launchServicePortField.isVisible())
				excludedPortKeys.add("sem.launchsrv.tcp.port");

			// Ports of hidden rows stay -1, and the later validatePort calls compare against that
			// value. Each visible row is checked against every visible row above it, so a
			// duplicate is reported at the later field. For example, reporting 8445 and RMM 8445
			// fail in the RMM block.
			int reportingPort = -1;
			if (consoleReportingHTTPSPortField.isVisible()) {
				// focusField is updated before each row's checks, so on failure it points to the
				// field whose check threw.
				focusField = consoleReportingHTTPSPortField;
				reportingPort = getConsoleReportingHTTPSPort();
				ServerUtil.validateSEPMPort(reportingPort, "scm.console.reporting.https.port", excludedPortKeys);
			}

			int webServicesPort = -1;
			if (webServicesPortField.isVisible()) {
				focusField = webServicesPortField;
				webServicesPort = getWebServicesPort();
				// The web services field is hidden by setVisibilities, so this block is skipped
				// and webServicesPort stays -1.
				validatePort(webServicesPort, reportingPort, "scm.webservices.port",
						"scm.console.reporting.https.port");
				ServerUtil.validateSEPMPort(webServicesPort, "scm.webservices.port", excludedPortKeys);
			}

			int rmmWebServicesPort = -1;
			if (rmmWebServicesPortField.isVisible()) {
				focusField = rmmWebServicesPortField;
				rmmWebServicesPort = getRmmWebServicesPort();
				validatePort(rmmWebServicesPort, reportingPort, "scm.rmmwebservices.port",
						"scm.console.reporting.https.port");
				validatePort(rmmWebServicesPort, webServicesPort, "scm.rmmwebservices.port",
						"scm.webservices.port");
				ServerUtil.validateSEPMPort(rmmWebServicesPort, "scm.rmmwebservices.port", excludedPortKeys);
			}

			int clientCommunicationsPort = -1;
			if (clientCommunicationsPortField.isVisible()) {
				focusField = clientCommunicationsPortField;
				clientCommunicationsPort = getClientCommunicationsPort();
				validatePort(clientCommunicationsPort, reportingPort, "scm.webserver.http.port",
						"scm.console.reporting.https.port");
				validatePort(clientCommunicationsPort, webServicesPort, "scm.webserver.http.port",
						"scm.webservices.port");
				validatePort(clientCommunicationsPort, rmmWebServicesPort, "scm.webserver.http.port",
						"scm.rmmwebservices.port");
				ServerUtil.validateSEPMPort(clientCommunicationsPort, "scm.webserver.http.port", excludedPortKeys);
			}

			int launchServicePort = -1;
			if (launchServicePortField.isVisible()) {
				focusField = launchServicePortField;
				launchServicePort = getLaunchServicePort();
				validatePort(launchServicePort, reportingPort, "sem.launchsrv.tcp.port",
						"scm.console.reporting.https.port");
				validatePort(launchServicePort, webServicesPort, "sem.launchsrv.tcp.port",
						"scm.webservices.port");
				validatePort(launchServicePort, rmmWebServicesPort, "sem.launchsrv.tcp.port",
						"scm.rmmwebservices.port");
				validatePort(launchServicePort, clientCommunicationsPort, "sem.launchsrv.tcp.port",
						"scm.webserver.http.port");
				ServerUtil.validateSEPMPort(launchServicePort, "sem.launchsrv.tcp.port", excludedPortKeys);
			}

			return true;

		} catch (ServerUtil.PortValidateException e) {
			// Focuses the failing field with its text selected, shows the exception message, and
			// keeps the wizard on this page by returning false.
			setFocus(focusField);
			MultiLineMsgBox.show(this, RES.getString("MainFrame.titleError"), e.getMessage(), 50, 0, -1);

			return false;
		}
	}

	/**
	 * Throws when two chosen ports are equal. A hidden row's -1 can only match a newPort that is
	 * also -1, which is what an empty visible field returns.
	 */
	private void validatePort(int newPort, int forbiddenPort, String newPortLabel, String forbiddenPortLabel)
			throws ServerUtil.PortConflictException {
		if (newPort == forbiddenPort) {
			throw new ServerUtil.PortConflictException(newPortLabel, forbiddenPortLabel);
		}
	}

}
