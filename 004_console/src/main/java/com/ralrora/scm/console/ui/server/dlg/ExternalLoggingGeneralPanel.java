/*
 * Builds the external-logging tab of a server dialog. It holds a syslog group (address, protocol,
 * port, facility, line separator), an update-frequency and primary-server row, and a group of
 * per-log-type record limits for server, agent and enforcer logs; license flags read once in the
 * constructor decide which limit rows exist. setModel fills the controls from a SiteObject, then
 * applies the checkbox-driven and read-only enabling. validateInput checks the enabled groups and
 * stops at the first bad value with an error dialog; on the way it caches the parsed port in
 * syslogServerPort and each accepted limit in tableExtLogFileEntityMaxLogSizes. updateModel copies
 * the controls and those cached values into an ExternalLoggingObject, so it must follow a
 * successful validateInput, or it writes the last cached port (initially 0) and limits of 1000.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.ExtLogFileEntity;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ExternalLoggingObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class displays the external logging panel
 */
public class ExternalLoggingGeneralPanel extends JPanel implements ContentSensitiveHelpPage
{
	private static final long serialVersionUID = 1506709965320367631L;

	private static final String DESCRIPTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.DescSendLogs");

	/**
	 * Display labels for the update-frequency combo. Entry i must describe UPDATE_FREQUENCY[i],
	 * because the combo's selected index is used directly as an index into that array, so both
	 * arrays need the same length and order.
	 */
	private static final String[] UPDATE_FREQUENCY_STRING = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.combo.30Sec"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.combo.45Sec"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.combo.1Min"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.combo.10Min"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.combo.14Min"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.combo.30Min"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.combo.1Hr") };

	/**
	 * Update intervals in seconds, parallel to UPDATE_FREQUENCY_STRING. updateModel sends
	 * UPDATE_FREQUENCY[selectedIndex], and setSelectedUpdateFrequency searches it for an exact
	 * match; for example index 3 yields 600, and a stored 600 selects index 3.
	 */
	private static final int[] UPDATE_FREQUENCY = { 30, 45, 60, 600, 900, 1800, 3600 };

	/**
	 * Protocol names, sent verbatim by updateModel through the combo's selected index. The
	 * protocol combo's listener keys its default ports on the same indexes (1 gives 1468, 2 gives
	 * 6514, anything else 514), so reordering this array changes both.
	 */
	private static final String[] PROTOCOL_STRING = { "UDP", "TCP", "TLS" };

	/**
	 * updateModel sends the entry at the combo's selected index. setModel selects by the display
	 * string the ExternalLoggingObject returns, and that string must equal one of these entries
	 * for the selection to change.
	 */
	private static final String[] LINE_SEPARATOR_STRING = { "CR", "LF", "NULL" };

	private final JComboBox<String> jCmbUpdate = new JComboBox<>(UPDATE_FREQUENCY_STRING);

	/**
	 * Empty until setModel calls initMasterLoggingServer, which appends the site's server names.
	 */
	private final JComboBox<String> jCmbServer = new JComboBox<>();

	private final JComboBox<String> jCmbProtocol = new JComboBox<>(PROTOCOL_STRING);

	private final JCheckBox jCbxSyslog = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.checkbox.EnableLogTx"));

	private final JLabel lblSysLogServer = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.SyslogSvr"));

	private final JLabel lblDestinationPort = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.DestPort"));

	private final JLabel lblLogFacility = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.LogFacility"));

	private final JLabel lblLogLineSeparator = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.LogLineSeparator"));

	private final JComboBox<String> jCmbLineSeparator = new JComboBox<>(LINE_SEPARATOR_STRING);

	private final JTextField jTFServer = new JTextField();

	private final JTextField jTFPort = new JTextField();

	/**
	 * Pre-filled with 6. setModel overwrites it only when the stored facility differs from 6, and
	 * updateModel sends 0 when it is blank.
	 */
	private final JTextField jTFFacilityNumber = new JTextField(new NumberPlainDocument(23L), "6", 5);

	private final JCheckBox jCbxEventLogger = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.checkbox.ExportLogsToFile"));

	private final JCheckBox jCbxDump = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.checkbox.LimitDump"));

	// Server Event Log size
	private final JTextField jTFServerSystem = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFServerAdmin = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFServerPolicy = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFServerEnforcer = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFServerClient = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	// Agent Event Log size
	private final JTextField jTFAgentSecurity = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFAgentTraffic = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFAgentPacket = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFAgentSystem = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFAgentBehavior = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFAgentScan = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFAgentRisk = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFAgentProActDetect = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	// Enforcer Event Log size
	private final JTextField jTFEnforcerSystem = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFEnforcerClient = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	private final JTextField jTFEnforcerTraffic = new JTextField(new NumberPlainDocument(2147483647L, true), "", 5);

	// Panels
	private final JPanel jSyslogPanel = new JPanel(new GridBagLayout());

	private final JPanel jServerLogPanel = new JPanel(new GridBagLayout());

	private final JPanel jAgentLogPanel = new JPanel(new GridBagLayout());

	private final JPanel jEnforcerLogPanel = new JPanel(new GridBagLayout());

	/**
	 * Record limits keyed by log type. Only validateExtLogFileEntityMaxLogSize fills it, when a
	 * value passes, and getExtLogFileEntityMaxLogSize reads it during updateModel. Nothing clears
	 * it, so a value cached by an earlier validation stays until it is overwritten.
	 */
	private Hashtable<Integer, Object> tableExtLogFileEntityMaxLogSizes = new Hashtable<>();

	/**
	 * Port parsed by validateSyslogServerPort and sent by updateModel. It is assigned as soon as
	 * the port text parses, even if the range check then fails, and otherwise keeps its previous
	 * value, initially 0.
	 */
	private int syslogServerPort = 0;

	/**
	 * License flags captured once in the constructor. isEventLoggerEnabled decides in setModel
	 * whether the two main checkboxes are enabled. isFirewallPolicy adds the agent traffic and
	 * packet rows. isSNAConly removes the agent behavior, scan, risk and proactive rows.
	 * isSNACEnabled adds the server enforcer row and the enforcer group.
	 */
	private final boolean isEventLoggerEnabled;
	private final boolean isFirewallPolicy;
	private final boolean isSNACEnabled;
	private final boolean isSNAConly;

	/**
	 * When true, setReadOnlyStatus disables every input control at the end of setModel.
	 */
	private final boolean readOnly;
	
	// accessibility name for jCmbProtocol (syslog)
	public static final String PAGE_NAME = "externallogging"; 
	/**
	 * Accessible name the constructor gives the protocol combo, built from PAGE_NAME.
	 */
	public static final String SYSLOG_PROTOCOL_NAME = UIUtilities.getName(PAGE_NAME, UIUtilities.ComponentType.COMBOBOX, "syslogprotocol");
	/**
	 * Creates the panel
	 *
	 * @param readOnly
	 *            whether the controls are disabled
	 */
	public ExternalLoggingGeneralPanel(boolean readOnly)
	{
		// Set accessibility name for jCmbProtocol
		UIUtilities.setName(jCmbProtocol, SYSLOG_PROTOCOL_NAME);
		// Enable Event Logging is based on SCM license.
		isEventLoggerEnabled = getEventLoggerEnability();

		// The license flags must be assigned before initialize(), because the panel builders it
		// calls read isSNACEnabled, isFirewallPolicy and isSNAConly to decide which rows and
		// groups to add. The layout does not change after construction.
		LicenseObject license = LicenseObject.getInstance();
		isFirewallPolicy = license.isFirewallPolicy();
		isSNAConly = license.isSNACOnlyProduct();
		// The SNAC-related rows appear for either the all-products license or the SNAC-only one.
		isSNACEnabled = license.isALLProduct() || isSNAConly;

		this.readOnly = readOnly;

		initialize();
	}

	/**
	 * Update the external logging object from the panels
	 *
	 * @param externalLoggingObj
	 *            external logging object
	 */
	public void updateModel(ExternalLoggingObject externalLoggingObj)
	{
		// A null target makes the call a no-op.
		if (externalLoggingObj == null)
		{
			return;
		}

		// The selected combo index maps straight to seconds; the third entry sends 60.
		int updateFrequency = UPDATE_FREQUENCY[jCmbUpdate.getSelectedIndex()];
		externalLoggingObj.setUpdateFrequency(updateFrequency);

		// Master Logging Server
		externalLoggingObj.setMasterLoggingServer(getMasterLoggingServer());

		String facilityNumber = jTFFacilityNumber.getText();
		// A blank facility is sent as 0 instead of being parsed; otherwise the trimmed text is
		// parsed as an int.
		boolean isFacilityNumberValid = (facilityNumber != null) && (facilityNumber.trim().length() != 0);

		// The port comes from syslogServerPort, which validateSyslogServerPort fills, not from the
		// port field's text. Address, protocol, port and facility are sent together with the
		// checkbox state even when syslog is unchecked.
		externalLoggingObj.setSyslog(jCbxSyslog.isSelected(), jTFServer.getText().trim(), PROTOCOL_STRING[jCmbProtocol.getSelectedIndex()], syslogServerPort, isFacilityNumberValid ? Integer.parseInt(facilityNumber.trim()) : 0);
		// With no selection, the model's line separator is left unchanged; the second check keeps
		// the index inside LINE_SEPARATOR_STRING.
		if (jCmbLineSeparator.getSelectedIndex() != -1)
		{
			if (jCmbLineSeparator.getSelectedIndex() <= (LINE_SEPARATOR_STRING.length - 1))
			{
				externalLoggingObj.setSyslogServerLineSeparator(LINE_SEPARATOR_STRING[jCmbLineSeparator.getSelectedIndex()]);
			}
		}

		// Ext Log File Entities
		externalLoggingObj.setExtLogFileDump(jCbxEventLogger.isSelected(), jCbxDump.isSelected());

		// Limits are written only when export to file is selected. Each value comes from the table
		// filled during validateInput, not from the text fields, so a type whose row was never
		// validated, such as traffic and packet without the firewall license, is written as 1000.
		if (jCbxEventLogger.isSelected())
		{
			// Server Event Logs
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_SCM_SYSTEM_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_SCM_SYSTEM_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_SCM_ADMIN_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_SCM_ADMIN_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_SCM_POLICY_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_SCM_POLICY_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG));

			// Agent Event Logs
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_SYSTEM_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_SYSTEM_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_SECURITY_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_SECURITY_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_TRAFFIC_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_TRAFFIC_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_PACKET_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_PACKET_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_SCAN_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_SCAN_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_RISK_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_RISK_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_PROACTIVE_DETECT_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_PROACTIVE_DETECT_LOG));

			// Enforcer Event Logs
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_ENF_SYSTEM_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_ENF_SYSTEM_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_ENF_TRAFFIC_LOG, getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_ENF_TRAFFIC_LOG));
		}
	}

	/**
	 * validate the panel entry
	 *
	 * @return boolean
	 */
	public boolean validateInput()
	{
		// Syslog fields are checked only when syslog is enabled, in the order address, facility,
		// port. The first failure shows its own error dialog and returns false.
		if (jCbxSyslog.isSelected())
		{
			// Syslog Server Address
			String syslogServerAddress = jTFServer.getText().trim();

			// An empty trimmed address, or one that Utility.isValidIPAddressOrHostName rejects,
			// shows the address error.
			if ((syslogServerAddress == null) || syslogServerAddress.length() == 0
					|| !Utility.isValidIPAddressOrHostName(syslogServerAddress, false))
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.error.SyslogSvrAddr"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE);

				return false;
			}

			// Syslog Log Facility
			String syslogServerFacilityNumber = jTFFacilityNumber.getText().trim();
			// Only emptiness is checked here; a non-blank facility is later parsed by updateModel
			// as it was typed.
			if ((syslogServerFacilityNumber == null) || syslogServerFacilityNumber.length() == 0)
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.error.SyslogLogFacility"),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE);

				return false;
			}

			// Syslog Server Port
			if (!validateSyslogServerPort())
			{
				// validateSyslogServerPort shows its own dialog and also stores the parsed port
				// for updateModel.
				return false;
			}

		}

		// Limits are checked in server, agent, enforcer order, each one cached when it passes. The
		// only license-gated checks are the agent traffic and packet rows, which need the firewall
		// license, and the agent behavior, scan, risk and proactive rows, which SNAC-only skips.
		// The server and enforcer fields are checked whatever the license.
		if (jCbxEventLogger.isSelected())
		{
			// Server Event Logs
			if (!validateExtLogFileEntityMaxLogSize(jTFServerSystem,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.SvrSysLog"),
					ExtLogFileEntity.LT_SCM_SYSTEM_LOG))
			{
				return false;
			}

			if (!validateExtLogFileEntityMaxLogSize(jTFServerAdmin,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.SvrAdminLog"),
					ExtLogFileEntity.LT_SCM_ADMIN_LOG))
			{
				return false;
			}

			if (!validateExtLogFileEntityMaxLogSize(jTFServerPolicy,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.SvrPolLog"),
					ExtLogFileEntity.LT_SCM_POLICY_LOG))
			{
				return false;
			}

			if (!validateExtLogFileEntityMaxLogSize(jTFServerEnforcer,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.SvrEnforcerActivityLog"),
					ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG))
			{
				return false;
			}

			if (!validateExtLogFileEntityMaxLogSize(jTFServerClient,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.SvrClientActivityLog"),
					ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG))
			{
				return false;
			}

			// Agent Event Logs
			if (!validateExtLogFileEntityMaxLogSize(jTFAgentSystem,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtSysLog"),
					ExtLogFileEntity.LT_AGT_SYSTEM_LOG))
			{
				return false;
			}

			if (!validateExtLogFileEntityMaxLogSize(jTFAgentSecurity,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.42"),
					ExtLogFileEntity.LT_AGT_SECURITY_LOG))
			{
				return false;
			}

			// The && short-circuits, so without the firewall license these two fields are neither
			// checked nor cached.
			if (isFirewallPolicy
					&& !validateExtLogFileEntityMaxLogSize(jTFAgentTraffic,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtTrafficLog"),
							ExtLogFileEntity.LT_AGT_TRAFFIC_LOG))
			{
				return false;
			}

			if (isFirewallPolicy
					&& !validateExtLogFileEntityMaxLogSize(jTFAgentPacket,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtPacketLog"),
							ExtLogFileEntity.LT_AGT_PACKET_LOG))
			{
				return false;
			}

			// Skipped for the SNAC-only license, matching the rows getAgentLogPanel leaves out.
			if (!isSNAConly
					&& !validateExtLogFileEntityMaxLogSize(jTFAgentBehavior,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtBehaviorLog"),
							ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG))
			{
				return false;
			}

			if (!isSNAConly
					&& !validateExtLogFileEntityMaxLogSize(jTFAgentScan,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtScanLog"),
							ExtLogFileEntity.LT_AGT_SCAN_LOG))
			{
				return false;
			}

			if (!isSNAConly
					&& !validateExtLogFileEntityMaxLogSize(jTFAgentRisk,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtRiskLog"),
							ExtLogFileEntity.LT_AGT_RISK_LOG))
			{
				return false;
			}

			if (!isSNAConly
					&& !validateExtLogFileEntityMaxLogSize(jTFAgentProActDetect,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtProActLog"),
							ExtLogFileEntity.LT_AGT_PROACTIVE_DETECT_LOG))
			{
				return false;
			}

			// Enforcer Event Logs
			if (!validateExtLogFileEntityMaxLogSize(jTFEnforcerSystem,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerSysLog"),
					ExtLogFileEntity.LT_ENF_SYSTEM_LOG))
			{
				return false;
			}

			if (!validateExtLogFileEntityMaxLogSize(jTFEnforcerClient,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerClientActivityLog"),
					ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG))
			{
				return false;
			}

			if (!validateExtLogFileEntityMaxLogSize(jTFEnforcerTraffic,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerTrafficLog"),
					ExtLogFileEntity.LT_ENF_TRAFFIC_LOG))
			{
				return false;
			}
		}

		// Reached only when every enabled group passed, which leaves syslogServerPort and the
		// limit table ready for updateModel.
		return true;
	}

	/**
	 * Initializes the panel
	 */
	private void initialize()
	{

		// The inner panel goes in NORTH, so it keeps its preferred height and any extra vertical
		// space in the dialog stays below it.
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JPanel jInnerPanel = getInnerPanel();
		this.add(jInnerPanel, BorderLayout.NORTH);
	}

	/**
	 * create the inner panel
	 *
	 * @return inner panel
	 */
	private JPanel getInnerPanel()
	{
		// Event Handling ...
		jCbxSyslog.setFont(jCbxSyslog.getFont().deriveFont(Font.BOLD));
		// Toggling a checkbox re-runs the matching enabling routine. setModel calls both routines
		// directly because setSelected does not fire action listeners.
		jCbxSyslog.addActionListener(e -> syslogEnabled());

		// Derived from jCbxSyslog's font, which is already bold at this point.
		jCbxEventLogger.setFont(jCbxSyslog.getFont().deriveFont(Font.BOLD));
		jCbxEventLogger.addActionListener(e -> eventLoggingEnabled());

		// Panel
		JPanel panel = new JPanel(new GridBagLayout());

		// Description Panel
		JLabel label = new JLabel(DESCRIPTION);
		// The description spans all four grid columns of row 0. Row 1 holds the update-frequency
		// and primary-server pairs, and rows 2 and 3 hold the two groups.
		panel.add(label, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 8, 10, 0), 0, 0));

		// Update frequency
		label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.UpdateFreq"));
		panel.add(label, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 8, 0, 0), 0, 0));

		panel.add(jCmbUpdate, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		// Master Logging Server
		label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.PrimaryLogSvr"));
		// The 50-pixel left inset separates the second label/combo pair from the first on the same
		// row.
		panel.add(label, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 50, 0, 0), 0, 0));

		panel.add(jCmbServer, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		// Syslog Panel
		panel.add(jCbxSyslog, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
		// The checkbox and the syslog group share grid cell (0,2). The checkbox is anchored
		// NORTHWEST and added first, so it is higher in the z-order and is drawn over the group's
		// blank titled border, where it serves as the heading.
		panel.add(getSysLogPanel(), new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		// Event Log Panel
		panel.add(jCbxEventLogger, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
		// The same overlay as the syslog row, in cell (0,3), with jCbxEventLogger as the heading
		// of the event-log group.
		panel.add(getEventLoggingPanel(), new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 5), 0, 0));

		alignEventLogTextFields();

		return panel;
	}

	/**
	 * Lays out the syslog group: labels in column 0, inputs from column 1 on, and the port field
	 * sharing row 1 with the protocol combo. Its children are exactly what syslogEnabled toggles,
	 * so anything added here is enabled and disabled with the syslog checkbox.
	 */
	private JPanel getSysLogPanel()
	{
		// The blank title leaves a gap in the border line, where jCbxSyslog is drawn over it.
		jSyslogPanel.setBorder(BorderFactory.createTitledBorder(" "));

		jTFPort.setEditable(true);

		/*
		 * Syslog server label
		 */
		jSyslogPanel.add(lblSysLogServer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

		/*
		 * Destination port label
		 */
		jSyslogPanel.add(lblDestinationPort, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

		/*
		 * Syslog server address.
		 */
		jSyslogPanel.add(jTFServer, new GridBagConstraints(1, 0, 8, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));

		/*
		 * Protocol combo box
		 */
		jSyslogPanel.add(jCmbProtocol, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		/*
		 * Default port for the selected protocol
		 */
		jCmbProtocol.addActionListener(e ->
		{
			// Choosing a protocol replaces whatever port is typed with that protocol's default:
			// index 1 (TCP) gives 1468, index 2 (TLS) gives 6514, and UDP or any other index gives
			// 514. setSelectedItem also fires this listener, which is why setModel writes the
			// stored port after the protocol.
			switch (jCmbProtocol.getSelectedIndex())
			{
			case 1:
				jTFPort.setText("1468");
				break;
			case 2:
				jTFPort.setText("6514");
				break;
			default:
				jTFPort.setText("514");
				break;
			}
		});

		/*
		 * Syslog server port
		 */
		jSyslogPanel.add(jTFPort, new GridBagConstraints(2, 1, 7, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		/*
		 * Facility label
		 */
		jSyslogPanel.add(lblLogFacility, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

		/*
		 * Facility number
		 */
		jSyslogPanel.add(jTFFacilityNumber, new GridBagConstraints(1, 2, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		/*
		 * Line Separator label
		 */
		jSyslogPanel.add(lblLogLineSeparator, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

		/*
		 * Line Separator
		 */
		jSyslogPanel.add(jCmbLineSeparator, new GridBagConstraints(1, 3, 8, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		return jSyslogPanel;
	}

	/**
	 * Lays out the event-log group: the limit checkbox on top, server limits at (0,1), agent
	 * limits spanning two rows in column 1, and enforcer limits at (0,2) below the server ones.
	 * The limit checkbox's listener reuses eventLoggingEnabled, so the limit fields become enabled
	 * only while export is also selected.
	 */
	private JPanel getEventLoggingPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(" "));

		// Limit dump
		panel.add(jCbxDump, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

		// Server Logs
		panel.add(getServerLogPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));

		// Agent Logs
		panel.add(getAgentLogPanel(), new GridBagConstraints(1, 1, 1, 2, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

		// Enforcer Logs
		panel.add(getEnforcerLogPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

		// Limit dump
		jCbxDump.addActionListener(e -> eventLoggingEnabled());

		return panel;
	}

	/**
	 * Rows are numbered by the counter i, so the enforcer row, added only with isSNACEnabled,
	 * pushes the policy and system rows down. With it the rows run 0 to 4 and the system row (4)
	 * gets the bottom inset; without it they run 0 to 3, and no row matches totalY 4.
	 */
	private JPanel getServerLogPanel()
	{
		int i = 0;
		jServerLogPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.SvrLogs")));

		addLog(jServerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AdminLogLim"), jTFServerAdmin, i++, 4);

		addLog(jServerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.ClientLogLim"), jTFServerClient, i++, 4);

		if (isSNACEnabled)
		{
			addLog(jServerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerLogLim"), jTFServerEnforcer, i++, 4);
		}

		addLog(jServerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.PolLogLim"), jTFServerPolicy, i++, 4);

		addLog(jServerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.SysLogLim"), jTFServerSystem, i++, 4);

		return jServerLogPanel;
	}

	/**
	 * Agent rows use fixed positions 0 to 7, so rows the license leaves out become empty grid
	 * rows, which GridBagLayout gives no height. The bottom inset goes only to row 7, so a
	 * SNAC-only layout ends without it.
	 */
	private JPanel getAgentLogPanel()
	{
		jAgentLogPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtLogs")));

		addLog(jAgentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtSysLogLim"), jTFAgentSystem, 0, 7);

		addLog(jAgentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.SecLogLim"), jTFAgentSecurity, 1, 7);

		if (isFirewallPolicy)
		{
			addLog(jAgentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.TrafficLogLim"), jTFAgentTraffic, 2,
					7);

			addLog(jAgentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.PacketLogLim"), jTFAgentPacket, 3,
					7);
		}

		if (!isSNAConly)
		{
			addLog(jAgentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.BehaviorLogLim"), jTFAgentBehavior,
					4, 7);

			addLog(jAgentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.ScanLogLim"), jTFAgentScan, 5, 7);

			addLog(jAgentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.RiskLogLim"), jTFAgentRisk, 6, 7);

			addLog(jAgentLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.ProActDetectLim"), jTFAgentProActDetect,
					7, 7);
		}

		return jAgentLogPanel;
	}

	/**
	 * Without SNAC the caller gets a new empty panel, so jEnforcerLogPanel is never filled or
	 * shown, and eventLoggingEnabled skips it. The enforcer fields are still filled by setModel
	 * and checked by validateInput.
	 */
	private JPanel getEnforcerLogPanel()
	{
		if (!isSNACEnabled)
		{
			return new JPanel();
		}

		jEnforcerLogPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerLogs")));

		addLog(jEnforcerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerClientLogLim"), jTFEnforcerClient, 0,
				2);

		addLog(jEnforcerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerServerLogLim"), jTFEnforcerSystem,
				1, 2);

		addLog(jEnforcerLogPanel, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerTrafficLogLim"),
				jTFEnforcerTraffic, 2, 2);

		return jEnforcerLogPanel;
	}

	/**
	 * Adds one row in columns 0 to 2: a label, the number field anchored EAST, and a fixed records
	 * label. Row 0 gets no top inset, and the row whose yvalue equals totalY gets a 5-pixel bottom
	 * inset. In the enforcer group (totalY 2), row 0 has top 0 and bottom 0, while row 2 has top 5
	 * and bottom 5.
	 */
	private void addLog(JPanel panel, String label, JTextField log, int yvalue, int totalY)
	{
		int top = (yvalue == 0) ? 0 : 5;
		int bottom = (yvalue == totalY) ? 5 : 0;

		JLabel jLabel = new JLabel(label);
		panel.add(jLabel, new GridBagConstraints(0, yvalue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(top, 5, bottom, 0), 0, 0));

		panel.add(log, new GridBagConstraints(1, yvalue, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(top, 0, bottom, 0), 0, 0));

		jLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.Records"));
		panel.add(jLabel, new GridBagConstraints(2, yvalue, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(top, 3, bottom, 5), 0, 0));

	}

	/**
	 * Right-aligns the digits in all sixteen record-limit fields, including any the license leaves
	 * off the layout.
	 */
	private void alignEventLogTextFields()
	{
		jTFServerSystem.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFServerAdmin.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFServerPolicy.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFServerEnforcer.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFServerClient.setHorizontalAlignment(SwingConstants.RIGHT);

		jTFAgentSecurity.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFAgentTraffic.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFAgentPacket.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFAgentSystem.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFAgentBehavior.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFAgentScan.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFAgentRisk.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFAgentProActDetect.setHorizontalAlignment(SwingConstants.RIGHT);

		jTFEnforcerSystem.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFEnforcerClient.setHorizontalAlignment(SwingConstants.RIGHT);
		jTFEnforcerTraffic.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * Reads the external-logging license bit. Any exception is logged and treated as not licensed,
	 * and setModel then leaves each main checkbox enabled only if it was already selected.
	 */
	private boolean getEventLoggerEnability()
	{
		try
		{
			return LicenseObject.getInstance().isExternalLogging();
		} catch (Exception ex)
		{
			LoggerUtilities.logException(ex);
			return false;
		}
	}

	/**
	 * Sets every child of jSyslogPanel, labels included, to the checkbox state. jCbxSyslog itself
	 * sits in the outer panel, not in jSyslogPanel, so it stays clickable.
	 */
	private void syslogEnabled()
	{
		boolean isSyslog = jCbxSyslog.isSelected();
		for (int i = 0; i < jSyslogPanel.getComponentCount(); ++i)
		{
			jSyslogPanel.getComponent(i).setEnabled(isSyslog);
		}
	}

	/**
	 * Cascades two checkboxes. The limit checkbox is enabled only while export is selected. The
	 * rows of the server, agent and (with SNAC) enforcer groups are enabled only while both
	 * checkboxes are selected; for example, export on with limit off disables every limit field
	 * and its labels.
	 */
	private void eventLoggingEnabled()
	{
		boolean isDumpEnabled = jCbxEventLogger.isSelected();
		jCbxDump.setEnabled(isDumpEnabled);
		boolean isEnabled = isDumpEnabled && jCbxDump.isEnabled() && jCbxDump.isSelected();

		for (int i = 0; i < jServerLogPanel.getComponentCount(); ++i)
		{
			jServerLogPanel.getComponent(i).setEnabled(isEnabled);
		}

		for (int i = 0; i < jAgentLogPanel.getComponentCount(); ++i)
		{
			jAgentLogPanel.getComponent(i).setEnabled(isEnabled);
		}

		if (isSNACEnabled)
		{
			for (int i = 0; i < jEnforcerLogPanel.getComponentCount(); ++i)
			{
				jEnforcerLogPanel.getComponent(i).setEnabled(isEnabled);
			}
		}
	}

	/**
	 * Shows the stored limit for one log type. When there is no entity list at all, the field
	 * shows the default 1000.
	 */
	private void initExtLogFileEntityMaxLogSize(JTextField tf, Integer logType, Vector<ExtLogFileEntity> extLogFileEntities)
	{
		if (extLogFileEntities == null)
		{
			tf.setText(String.valueOf(1000));
			return;
		}
		tf.setText(String.valueOf(ExternalLoggingObject.getExtLogFileEntityMaxLogSize(extLogFileEntities, logType)));
	}

	/**
	 * Returns the limit cached by validateExtLogFileEntityMaxLogSize, or 1000 when that type has
	 * not passed validation since construction. The cast holds because only Integer values are
	 * ever put in the table.
	 */
	private Integer getExtLogFileEntityMaxLogSize(Integer logType)
	{
		Object entry = tableExtLogFileEntityMaxLogSizes.get(logType);
		if (entry == null)
		{
			return 1000;
		}
		return (Integer) entry;
	}

	/**
	 * Accepts a limit of at least 10, caches it under logType and returns true. A smaller value
	 * shows the range error naming logName with bounds 10 and Integer.MAX_VALUE, and returns false
	 * without touching the table. For example, "5" is rejected, "" becomes 0 and is rejected, and
	 * "250" stores 250.
	 */
	private boolean validateExtLogFileEntityMaxLogSize(JTextField tf, String logName, Integer logType)
	{
		// The field's document only admits digits up to 2147483647, so a parse failure can only
		// come from an empty field, which is treated as below the minimum and shows the dialog.
		int i;
		try
		{
			i = Integer.parseInt(tf.getText().trim());
		} catch (NumberFormatException ex)
		{
			i = 0;
		}
		if (i < 10)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageFormat.format(
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.error.MaxLogSize"), logName, 10, Integer.MAX_VALUE),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE);

			return false;
		}
		// Stored boxed as an Integer, which is what getExtLogFileEntityMaxLogSize casts back to.
		tableExtLogFileEntityMaxLogSizes.put(logType, i);
		return true;
	}

	/**
	 * Appends the site's server names to the primary-server combo, after whatever it already
	 * holds. A null site or a null name list leaves the combo unchanged, and a ConsoleException
	 * from the lookup propagates to setModel's caller.
	 */
	private void initMasterLoggingServer(SiteObject siteObj) throws ConsoleException
	{
		if (siteObj == null)
		{
			return;
		}

		ArrayList<String> listServerNames = ServerHandler.getServerNameList(siteObj.getSemSite());
		if (listServerNames == null)
		{
			return;
		}

		int i;
		for (i = 0; i < listServerNames.size(); ++i)
		{
			jCmbServer.addItem(listServerNames.get(i));
		}
	}

	/**
	 * Returns the selected server name, or an empty string when nothing is selected or the item is
	 * not a String, so updateModel never passes null.
	 */
	private String getMasterLoggingServer()
	{
		Object selected = jCmbServer.getSelectedItem();
		if ((selected == null) || !(selected instanceof String))
		{
			return "";
		}
		return (String) selected;
	}


	/**
	 * Selects the entry whose seconds equal the stored value exactly; 900 selects index 4. A value
	 * with no match, such as 120, leaves the current selection, which starts as the first entry.
	 * Index 0 (30 seconds) is forced only when nothing is selected.
	 */
	private void setSelectedUpdateFrequency(int seconds)
	{
		int i;
		for (i = 0; i < UPDATE_FREQUENCY.length; ++i)
		{
			if (UPDATE_FREQUENCY[i] == seconds)
			{
				jCmbUpdate.setSelectedIndex(i);
				break;
			}
		}
		if (jCmbUpdate.getSelectedIndex() < 0)
		{
			jCmbUpdate.setSelectedIndex(0); // 30 seconds by default
		}
	}

	/**
	 * Parses the port text without trimming, so surrounding spaces make it fail. A parse failure
	 * shows the port error, and a value outside 0 to 65535, such as 70000, shows the range error.
	 * Both cases return false.
	 */
	private boolean validateSyslogServerPort()
	{
		String portText = jTFPort.getText();
		try
		{
			syslogServerPort = Integer.parseInt(portText);
		} catch (Exception ex)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.error.SyslogSvrPort"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE);

			return false;
		}

		if ((syslogServerPort > 65535) || (syslogServerPort < 0))
		{
			JOptionPane.showMessageDialog(
					Manager.getFrame(), MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.error.SyslogSvrPortRange"), 0, 65535),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}

	/**
	 * Only disables. With readOnly false nothing changes, and the state set by syslogEnabled and
	 * eventLoggingEnabled stands. With readOnly true every input control, checkboxes included, is
	 * disabled and labels are left as they are. Because this runs last in setModel, it overrides
	 * the checkbox-driven state, and the checkbox listeners can no longer be triggered to undo it.
	 */
	private void setReadOnlyStatus()
	{
		if (readOnly)
		{
			jCmbUpdate.setEnabled(!readOnly);
			jCmbServer.setEnabled(!readOnly);
			jCmbProtocol.setEnabled(!readOnly);

			jCbxSyslog.setEnabled(!readOnly);
			jTFServer.setEnabled(!readOnly);
			jTFPort.setEnabled(!readOnly);
			jTFFacilityNumber.setEnabled(!readOnly);
			jCmbLineSeparator.setEnabled(!readOnly);

			jCbxEventLogger.setEnabled(!readOnly);
			jCbxDump.setEnabled(!readOnly);
			jTFServerSystem.setEnabled(!readOnly);
			jTFServerAdmin.setEnabled(!readOnly);
			jTFServerPolicy.setEnabled(!readOnly);
			jTFServerEnforcer.setEnabled(!readOnly);
			jTFServerClient.setEnabled(!readOnly);

			jTFAgentSecurity.setEnabled(!readOnly);
			jTFAgentTraffic.setEnabled(!readOnly);
			jTFAgentPacket.setEnabled(!readOnly);
			jTFAgentSystem.setEnabled(!readOnly);
			jTFAgentBehavior.setEnabled(!readOnly);
			jTFAgentScan.setEnabled(!readOnly);
			jTFAgentRisk.setEnabled(!readOnly);
			jTFAgentProActDetect.setEnabled(!readOnly);

			jTFEnforcerSystem.setEnabled(!readOnly);
			jTFEnforcerClient.setEnabled(!readOnly);
			jTFEnforcerTraffic.setEnabled(!readOnly);
		}
	}

	/**
	 * Update from the site object
	 *
	 * @param siteObj
	 * @throws ConsoleException
	 */
	public void setModel(SiteObject siteObj) throws ConsoleException
	{
		// Wraps the site's stored external-logging settings; every control below is filled from
		// this object.
		ExternalLoggingObject externalLoggingObj = new ExternalLoggingObject(siteObj.getExternalLogging());
		// Reset to the UDP default first; the stored port replaces it further down.
		jTFPort.setText("514");

		// Server names must be loaded before the stored primary server is selected, since a
		// non-editable combo selects only items it contains.
		initMasterLoggingServer(siteObj);
		int seconds = externalLoggingObj.getUpdateFrequency();
		setSelectedUpdateFrequency(seconds);

		String masterLoggingServer = externalLoggingObj.getMasterLoggingServer();
		// A null or empty stored name keeps the current selection, which after loading is the
		// first server name, if there is one.
		if ((masterLoggingServer != null) && masterLoggingServer.length() > 0)
		{
			jCmbServer.setSelectedItem(masterLoggingServer);
		}


		jCbxSyslog.setSelected(externalLoggingObj.isSyslogServerEnabled());
		// Without the license, a checkbox stays enabled only when it is already selected, so an
		// existing setting can still be turned off but a new one cannot be turned on. The export
		// checkbox below follows the same rule.
		jCbxSyslog.setEnabled(isEventLoggerEnabled || jCbxSyslog.isSelected());

		jTFServer.setText(externalLoggingObj.getSyslogServerAddress());
		// Selecting the protocol fires its action listener, which overwrites the port field with
		// that protocol's default, so the stored port must be written after this call.
		jCmbProtocol.setSelectedItem(externalLoggingObj.getSyslogServerPotocolDisplayString());
		jTFPort.setText("" + externalLoggingObj.getSyslogServerPort());
		// A stored facility of 6 leaves the pre-filled "6"; any other value replaces it.
		if (externalLoggingObj.getSyslogServerFacilityNumber() != 6)
		{
			jTFFacilityNumber.setText("" + externalLoggingObj.getSyslogServerFacilityNumber());
		}

		// Selected by display string; a string not in LINE_SEPARATOR_STRING leaves the selection
		// unchanged.
		jCmbLineSeparator.setSelectedItem(externalLoggingObj.getSyslogServerLineSeparatorlDisplayString());

		jCbxEventLogger.setSelected(externalLoggingObj.isExtLogFileDumpEnabled());
		jCbxEventLogger.setEnabled(isEventLoggerEnabled || jCbxEventLogger.isSelected());
		// The limit checkbox is loaded regardless of the license; eventLoggingEnabled below
		// decides whether it is enabled.
		jCbxDump.setSelected(externalLoggingObj.isLimitDumpFileRecords());

		// All limit fields are filled from this one list. Traffic and packet are filled only with
		// the firewall license, and the four detection rows only when not SNAC-only; the fields
		// skipped keep their empty text.
		Vector<ExtLogFileEntity> extLogFileEntities = externalLoggingObj.getExtLogFileEntities();
		// Server Logs
		initExtLogFileEntityMaxLogSize(jTFServerSystem, ExtLogFileEntity.LT_SCM_SYSTEM_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFServerAdmin, ExtLogFileEntity.LT_SCM_ADMIN_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFServerPolicy, ExtLogFileEntity.LT_SCM_POLICY_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFServerEnforcer, ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFServerClient, ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG, extLogFileEntities);

		// Agent logs
		initExtLogFileEntityMaxLogSize(jTFAgentSystem, ExtLogFileEntity.LT_AGT_SYSTEM_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFAgentSecurity, ExtLogFileEntity.LT_AGT_SECURITY_LOG, extLogFileEntities);
		if (isFirewallPolicy)
		{
			initExtLogFileEntityMaxLogSize(jTFAgentTraffic, ExtLogFileEntity.LT_AGT_TRAFFIC_LOG, extLogFileEntities);
		}
		if (isFirewallPolicy)
		{
			initExtLogFileEntityMaxLogSize(jTFAgentPacket, ExtLogFileEntity.LT_AGT_PACKET_LOG, extLogFileEntities);
		}
		if (!isSNAConly)
		{
			initExtLogFileEntityMaxLogSize(jTFAgentBehavior, ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG, extLogFileEntities);
			initExtLogFileEntityMaxLogSize(jTFAgentScan, ExtLogFileEntity.LT_AGT_SCAN_LOG, extLogFileEntities);
			initExtLogFileEntityMaxLogSize(jTFAgentRisk, ExtLogFileEntity.LT_AGT_RISK_LOG, extLogFileEntities);
			initExtLogFileEntityMaxLogSize(jTFAgentProActDetect, ExtLogFileEntity.LT_AGT_PROACTIVE_DETECT_LOG, extLogFileEntities);
		}

		// Enforcer logs
		initExtLogFileEntityMaxLogSize(jTFEnforcerSystem, ExtLogFileEntity.LT_ENF_SYSTEM_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFEnforcerClient, ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFEnforcerTraffic, ExtLogFileEntity.LT_ENF_TRAFFIC_LOG, extLogFileEntities);

		// Enabling runs after all values are loaded because the setSelected calls above fire no
		// action listeners. setReadOnlyStatus comes last so it can override both routines.
		syslogEnabled();
		eventLoggingEnabled();
		setReadOnlyStatus();
	}

	/**
	 * Help topic key for this page, returned through ContentSensitiveHelpPage.
	 */
	@Override
	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_servers_dialog_external_log_general";
	}
}
