/*
 * Builds the Swing panel for a site's external logging settings and moves those settings between a
 * SiteObject or ExternalLoggingObject and the widgets. The settings are the update frequency, the
 * master logging server, syslog forwarding, and per-log record limits for exported log files. The
 * constructor reads license flags and lays out only the rows those flags allow. setModel then
 * fills the widgets and applies the enabled and read-only states. validateInput checks the fields
 * and caches the parsed syslog port and record limits in fields, and updateModel reads those
 * cached values. So validateInput must succeed before updateModel, or updateModel writes port 0
 * and limits of 1000. Listeners on the syslog, export and dump check boxes enable or disable the
 * matching groups of fields.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.ExtLogFileEntity;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ExternalLoggingObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Serves as a help page by returning one fixed token. Every widget is created when a field is
 * initialized, placed by initialize, and filled only later by setModel.
 */
public class ExternalLoggingGeneralPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1506709965320367631L;

	/**
	 * Localized description shown in the first row of the inner panel, spanning all four grid
	 * columns.
	 */
	private static final String DESCRIPTION = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.DescSendLogs");

	/**
	 * Combo labels in the same order as UPDATE_FREQUENCY, so a combo index selects both a label
	 * and its number of seconds.
	 */
	private static final String[] UPDATE_FREQUENCY_STRING = {
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingGeneralPanel.combo.30Sec"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingGeneralPanel.combo.45Sec"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingGeneralPanel.combo.1Min"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingGeneralPanel.combo.10Min"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingGeneralPanel.combo.14Min"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingGeneralPanel.combo.30Min"),
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingGeneralPanel.combo.1Hr")};
	/**
	 * Seconds for each combo entry. updateModel reads this array by the selected index (index 3
	 * gives 600), and setSelectedUpdateFrequency searches it to go the other way.
	 */
	private static final int[] UPDATE_FREQUENCY = {30, 45, 60, 600, 900, 1800, 3600};

	/**
	 * Index 0 is "UDP" and index 1 is "TCP". The protocol listener picks the default port by
	 * index, and updateModel sends the string at the selected index, so both depend on this order.
	 */
	private static final String[] PROTOCOL_STRING = {"UDP", "TCP"};

	private JComboBox<String> jCmbUpdate = new JComboBox<String>(UPDATE_FREQUENCY_STRING);
	private JComboBox<String> jCmbServer = new JComboBox<String>();
	private JComboBox<String> jCmbProtocol = new JComboBox<String>(PROTOCOL_STRING);
	private GenericCheckBox jCbxSyslog = new GenericCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.checkbox.EnableLogTx"));
	private JLabel lblSysLogServer = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.SyslogSvr"));
	private JLabel lblDestinationPort = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.DestPort"));
	private JLabel lblLogFacility = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.LogFacility"));
	private JTextField jTFServer = new JTextField();
	private JTextField jTFPort = new JTextField();
	/**
	 * Facility field that starts with the text "6". setModel overwrites it only when the stored
	 * facility number differs from 6.
	 */
	private JTextField jTFFacilityNumber = new JTextField(new NumberPlainDocument(23L), "6", 5);
	private GenericCheckBox jCbxEventLogger = new GenericCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.checkbox.ExportLogsToFile"));
	private GenericCheckBox jCbxDump = new GenericCheckBox(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.checkbox.LimitDump"));

	/**
	 * Each record-limit field gets its own NumberPlainDocument and a width of five columns. The
	 * same construction is repeated for every server, agent and enforcer field below.
	 */
	private JTextField jTFServerSystem = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFServerAdmin = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFServerPolicy = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFServerEnforcer = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFServerClient = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);

	private JTextField jTFAgentSecurity = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFAgentTraffic = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFAgentPacket = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFAgentSystem = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFAgentBehavior = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFAgentScan = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFAgentRisk = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFAgentProActDetect = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);

	private JTextField jTFEnforcerSystem = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFEnforcerClient = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);
	private JTextField jTFEnforcerTraffic = new JTextField(new NumberPlainDocument(Integer.MAX_VALUE, true), "", 5);

	private JPanel jSyslogPanel = new JPanel(new GridBagLayout());

	private JPanel jServerLogPanel = new JPanel(new GridBagLayout());
	private JPanel jAgentLogPanel = new JPanel(new GridBagLayout());
	private JPanel jEnforcerLogPanel = new JPanel(new GridBagLayout());

	/**
	 * Cache of validated record limits, keyed by the ExtLogFileEntity log-type constant and
	 * holding Integer values. Only validateExtLogFileEntityMaxLogSize writes it, and
	 * getExtLogFileEntityMaxLogSize reads it with a default of 1000 when a key is missing.
	 */
	private Hashtable<Integer, Object> tableExtLogFileEntityMaxLogSizes = new Hashtable<Integer, Object>();

	/**
	 * Written only by validateSyslogServerPort and passed unchanged to setSyslog by updateModel.
	 * It stays 0 until a port has been parsed.
	 */
	private int syslogServerPort = 0;

	/**
	 * This initializer runs before the constructor body, so the license is queried while the field
	 * is set up. If the query throws, getEventLoggerEnability returns false. setModel uses the
	 * flag to decide whether the two main check boxes may be turned on.
	 */
	private boolean isEventLoggerEnabled = getEventLoggerEnability();
	/**
	 * The license flags are set in the constructor. They decide which record-limit rows are built,
	 * filled and validated.
	 */
	private boolean isFirewallPolicy;
	private boolean isHostIntegrityPolicy;
	private boolean isSNAConly;

	/**
	 * Read only at the end of setModel, through setReadOnlyStatus, so it has no effect until a
	 * model has been loaded.
	 */
	private boolean readOnly = false;

	/**
	 * The license flags must be set before initialize, because the server, agent and enforcer
	 * panel builders branch on them while creating rows.
	 */
	public ExternalLoggingGeneralPanel(boolean readOnly) {
		LicenseObject license = LicenseObject.getInstance();
		isFirewallPolicy = license.isFirewallPolicy();
		isHostIntegrityPolicy = license.isHostIntegrityPolicy();
		isSNAConly = license.isSNACOnlyProduct();
		this.readOnly = readOnly;
		initialize();
	}

	/**
	 * Copies the widget state into the given object, and returns at once when it is null. The port
	 * and the record limits come from the caches filled by validateInput, not from the text
	 * fields, so the text must have been validated first.
	 */
	public void updateModel(ExternalLoggingObject externalLoggingObj) {
		if (externalLoggingObj == null)
			return;

		// The combo index selects seconds from the parallel array. For example, the fourth entry
		// (index 3) stores 600.
		int updateFrequency = UPDATE_FREQUENCY[jCmbUpdate.getSelectedIndex()];
		externalLoggingObj.setUpdateFrequency(updateFrequency);
		externalLoggingObj.setMasterLoggingServer(getMasterLoggingServer());

		String facilityNumber = jTFFacilityNumber.getText();
		// A blank facility field is sent as 0 instead of being parsed, which avoids a
		// NumberFormatException on empty text.
		boolean isFacilityNumberValid = !(facilityNumber == null || facilityNumber.trim().length() == 0);

		// The protocol is sent as the string at the combo index, and the port is the value cached
		// by the last call to validateSyslogServerPort.
		externalLoggingObj.setSyslog(jCbxSyslog.isSelected(), jTFServer.getText().trim(),
				PROTOCOL_STRING[jCmbProtocol.getSelectedIndex()], syslogServerPort,
				isFacilityNumberValid ? Integer.parseInt(facilityNumber.trim()) : 0);

		// The export and limit-dump flags are always written. The per-log limits below are written
		// only when export is checked.
		externalLoggingObj.setExtLogFileDump(jCbxEventLogger.isSelected(), jCbxDump.isSelected());

		// Every log type is written here, including ones whose rows the license hides. A type that
		// was never validated gets the cache default of 1000.
		if (jCbxEventLogger.isSelected()) {
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_SCM_SYSTEM_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_SCM_SYSTEM_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_SCM_ADMIN_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_SCM_ADMIN_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_SCM_POLICY_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_SCM_POLICY_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_SYSTEM_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_SYSTEM_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_SECURITY_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_SECURITY_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_TRAFFIC_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_TRAFFIC_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_PACKET_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_PACKET_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_SCAN_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_SCAN_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_RISK_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_RISK_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_AGT_PROACTIVE_DETECT_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_AGT_PROACTIVE_DETECT_LOG));

			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_ENF_SYSTEM_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_ENF_SYSTEM_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG));
			externalLoggingObj.setExtLogFileEntity(ExtLogFileEntity.LT_ENF_TRAFFIC_LOG,
					getExtLogFileEntityMaxLogSize(ExtLogFileEntity.LT_ENF_TRAFFIC_LOG));
		}
	}

	/**
	 * Checks the syslog fields first and the record limits second. The first failure shows an
	 * error dialog over the main frame and returns false. Sections whose check box is cleared are
	 * skipped entirely. Passing checks also fill syslogServerPort and the record-limit cache that
	 * updateModel reads.
	 */
	public boolean validateInput() {
		if (jCbxSyslog.isSelected()) {
			String syslogServerAddress = jTFServer.getText().trim();
			// The text was trimmed on the line above, so an address made only of spaces counts as
			// empty.
			if (syslogServerAddress == null || syslogServerAddress.length() == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources.getInstance().getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ExternalLoggingGeneralPanel.error.SyslogSvrAddr"),
								MessageResources.getInstance().getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ExternalLoggingGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// Only blank text is rejected here. What the field can hold is limited by its
			// NumberPlainDocument.
			String syslogServerFacilityNumber = jTFFacilityNumber.getText().trim();

			if (syslogServerFacilityNumber == null || syslogServerFacilityNumber.length() == 0) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MessageResources.getInstance().getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ExternalLoggingGeneralPanel.error.SyslogLogFacility"),
								MessageResources.getInstance().getString(
										"com.ralrora.scm.console.ui.server.dlg.serverdialog",
										"ExternalLoggingGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			// The port is checked last among the syslog fields, because the check also stores the
			// parsed port for updateModel.
			if (!validateSyslogServerPort())
				return false;
		}
		// Each call parses one field, rejects values below 10, and caches accepted values under
		// the given log type. The order of calls decides which error the user sees first.
		if (jCbxEventLogger.isSelected()) {
			if (!validateExtLogFileEntityMaxLogSize(jTFServerSystem, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.SvrSysLog"),
					ExtLogFileEntity.LT_SCM_SYSTEM_LOG))
				return false;
			if (!validateExtLogFileEntityMaxLogSize(jTFServerAdmin, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.SvrAdminLog"),
					ExtLogFileEntity.LT_SCM_ADMIN_LOG))
				return false;
			if (!validateExtLogFileEntityMaxLogSize(jTFServerPolicy, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.SvrPolLog"),
					ExtLogFileEntity.LT_SCM_POLICY_LOG))
				return false;
			if (!validateExtLogFileEntityMaxLogSize(jTFServerEnforcer, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingGeneralPanel.SvrEnforcerActivityLog"), ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG))
				return false;
			if (!validateExtLogFileEntityMaxLogSize(jTFServerClient, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingGeneralPanel.SvrClientActivityLog"), ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG))
				return false;

			if (!validateExtLogFileEntityMaxLogSize(jTFAgentSystem, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtSysLog"),
					ExtLogFileEntity.LT_AGT_SYSTEM_LOG))
				return false;
			if (!validateExtLogFileEntityMaxLogSize(jTFAgentSecurity, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.42"),
					ExtLogFileEntity.LT_AGT_SECURITY_LOG))
				return false;
			// Traffic and packet limits are checked only under the firewall license flag, matching
			// the agent rows built by getAgentLogPanel.
			if (isFirewallPolicy) {
				if (!validateExtLogFileEntityMaxLogSize(jTFAgentTraffic, MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtTrafficLog"),
						ExtLogFileEntity.LT_AGT_TRAFFIC_LOG))
					return false;
			}
			if (isFirewallPolicy) {
				if (!validateExtLogFileEntityMaxLogSize(jTFAgentPacket, MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtPacketLog"),
						ExtLogFileEntity.LT_AGT_PACKET_LOG))
					return false;
			}
			// Behavior, scan, risk and proactive-detection limits are skipped for the SNAC-only
			// product, whose agent panel omits those rows.
			if (!isSNAConly) {
				if (!validateExtLogFileEntityMaxLogSize(jTFAgentBehavior, MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtBehaviorLog"),
						ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG))
					return false;
			}
			if (!isSNAConly) {
				if (!validateExtLogFileEntityMaxLogSize(jTFAgentScan, MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtScanLog"),
						ExtLogFileEntity.LT_AGT_SCAN_LOG))
					return false;
			}
			if (!isSNAConly) {
				if (!validateExtLogFileEntityMaxLogSize(jTFAgentRisk, MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtRiskLog"),
						ExtLogFileEntity.LT_AGT_RISK_LOG))
					return false;
			}
			if (!isSNAConly) {
				if (!validateExtLogFileEntityMaxLogSize(jTFAgentProActDetect, MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtProActLog"),
						ExtLogFileEntity.LT_AGT_PROACTIVE_DETECT_LOG))
					return false;
			}

			// The enforcer limits are checked whether or not their panel is shown. setModel fills
			// these fields in every case, so hidden fields still hold a loaded or default value.
			if (!validateExtLogFileEntityMaxLogSize(jTFEnforcerSystem, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerSysLog"),
					ExtLogFileEntity.LT_ENF_SYSTEM_LOG))
				return false;
			if (!validateExtLogFileEntityMaxLogSize(jTFEnforcerClient, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingGeneralPanel.EnforcerClientActivityLog"), ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG))
				return false;
			if (!validateExtLogFileEntityMaxLogSize(jTFEnforcerTraffic, MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerTrafficLog"),
					ExtLogFileEntity.LT_ENF_TRAFFIC_LOG))
				return false;
		}
		return true;
	}

	/**
	 * The inner panel goes at NORTH, so it keeps its preferred height and extra dialog space stays
	 * below it.
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.add(getInnerPanel(), BorderLayout.NORTH);
	}

	private JPanel getInnerPanel() {

		// Both check boxes are bold and get listeners, so toggling one at once enables or disables
		// the fields it controls.
		jCbxSyslog.setFont(jCbxSyslog.getFont().deriveFont(Font.BOLD));
		jCbxSyslog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				syslogEnabled();
			}
		});

		// The font comes from the syslog box, so both headings share the same bold font.
		jCbxEventLogger.setFont(jCbxSyslog.getFont().deriveFont(Font.BOLD));
		jCbxEventLogger.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eventLoggingEnabled();
			}
		});

		JPanel panel = new JPanel(new GridBagLayout());

		// Grid row 0 holds the description. Row 1 holds the frequency and server pairs, and rows 2
		// and 3 hold the two bordered sections.
		panel.add(new JLabel(DESCRIPTION), new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 8, 10, 0), 0, 0));

		panel.add(new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.UpdateFreq")), new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 8, 0, 0), 0, 0));
		// Only the two combos have a horizontal weight (columns 1 and 3), so they absorb any extra
		// width and the labels keep their natural size.
		panel.add(jCmbUpdate, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

		// The 50-pixel left inset separates the master server pair from the frequency pair in the
		// same row.
		panel.add(new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.MasterLogSvr")),
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						50, 0, 0), 0, 0));
		panel.add(jCmbServer, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

		// The check boxes share their grid cells with the bordered panels and sit on the border line
		panel.add(jCbxSyslog, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
		// The syslog panel fills the same four-column cell as its check box and stretches
		// horizontally across the row.
		panel.add(getSysLogPanel(), new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		panel.add(jCbxEventLogger, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 12, 0, 5), 0, 0));
		// Same shared-cell placement as the syslog section, with the export check box drawn over
		// this panel's top border.
		panel.add(getEventLoggingPanel(), new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 5), 0, 0));

		jCmbUpdate.setBackground(Color.WHITE);
		jCmbServer.setBackground(Color.WHITE);
		// Right-aligns every record-limit field once, whether or not its row was added to a panel.
		alignEventLogTextFields();
		return panel;
	}

	private JPanel getSysLogPanel() {
		// The single-space title makes the titled border reserve a title strip, which the
		// overlapping check box occupies.
		jSyslogPanel.setBorder(BorderFactory.createTitledBorder(" "));

		jTFPort.setEditable(true);

		jSyslogPanel.add(lblSysLogServer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		jSyslogPanel.add(lblDestinationPort, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
		jSyslogPanel.add(jTFServer, new GridBagConstraints(1, 0, 8, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		// The protocol combo takes column 1 of row 1, and the port field fills columns 2 to 8 next
		// to it.
		jSyslogPanel.add(jCmbProtocol, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		// Switching protocol resets the port to the syslog default for that protocol
		jCmbProtocol.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (jCmbProtocol.getSelectedIndex() == 0)
					jTFPort.setText("514");
				else
					jTFPort.setText("1468");
			}
		});
		// The port field gets the remaining seven columns of the row, so the address above and the
		// port line up on the right.
		jSyslogPanel.add(jTFPort, new GridBagConstraints(2, 1, 7, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		jSyslogPanel.add(lblLogFacility, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));

		// The facility field spans the same eight columns as the address field.
		jSyslogPanel.add(jTFFacilityNumber, new GridBagConstraints(1, 2, 8, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		return jSyslogPanel;
	}

	/**
	 * Layout of the export section: the dump check box is in row 0, the server panel is at column
	 * 0 of row 1, the enforcer panel is at column 0 of row 2, and the agent panel spans rows 1 and
	 * 2 in column 1.
	 */
	private JPanel getEventLoggingPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(" "));

		panel.add(jCbxDump, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));

		panel.add(getServerLogPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		panel.add(getAgentLogPanel(), new GridBagConstraints(1, 1, 1, 2, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
		panel.add(getEnforcerLogPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));

		// The dump box reuses eventLoggingEnabled, because the record-limit fields depend on both
		// it and the export box.
		jCbxDump.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				eventLoggingEnabled();
			}
		});

		return panel;
	}

	/**
	 * The row counter i grows only for rows that are added, so leaving out the enforcer row shifts
	 * the rows below it up without a gap. With that row present the rows are 0 to 4, which matches
	 * totalY 4.
	 */
	private JPanel getServerLogPanel() {
		int i = 0;
		jServerLogPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.SvrLogs")));
		addLog(jServerLogPanel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingGeneralPanel.AdminLogLim"), jTFServerAdmin, i++, 4);
		addLog(jServerLogPanel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingGeneralPanel.ClientLogLim"), jTFServerClient, i++, 4);
		if (isHostIntegrityPolicy)
			addLog(jServerLogPanel,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.EnforcerLogLim"), jTFServerEnforcer, i++, 4);
		addLog(jServerLogPanel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingGeneralPanel.PolLogLim"), jTFServerPolicy, i++, 4);
		addLog(jServerLogPanel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingGeneralPanel.SysLogLim"), jTFServerSystem, i++, 4);
		return jServerLogPanel;
	}

	/**
	 * The agent rows use fixed numbers 0 to 7. GridBagLayout gives rows without components no
	 * height, so rows the license leaves out take no space.
	 */
	private JPanel getAgentLogPanel() {
		jAgentLogPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.AgtLogs")));
		addLog(jAgentLogPanel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingGeneralPanel.AgtSysLogLim"), jTFAgentSystem, 0, 7);
		addLog(jAgentLogPanel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingGeneralPanel.SecLogLim"), jTFAgentSecurity, 1, 7);
		if (isFirewallPolicy) {
			addLog(jAgentLogPanel,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.TrafficLogLim"), jTFAgentTraffic, 2, 7);
			addLog(jAgentLogPanel,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.PacketLogLim"), jTFAgentPacket, 3, 7);
		}
		if (!isSNAConly) {
			addLog(jAgentLogPanel,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.BehaviorLogLim"), jTFAgentBehavior, 4, 7);
			addLog(jAgentLogPanel,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.ScanLogLim"), jTFAgentScan, 5, 7);
			addLog(jAgentLogPanel,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.RiskLogLim"), jTFAgentRisk, 6, 7);
			addLog(jAgentLogPanel,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.ProActDetectLim"), jTFAgentProActDetect, 7, 7);
		}
		return jAgentLogPanel;
	}

	/**
	 * Without the host-integrity flag, a new empty panel is returned and jEnforcerLogPanel stays
	 * empty. That is why eventLoggingEnabled checks the same flag before looping over it.
	 */
	private JPanel getEnforcerLogPanel() {
		if (!isHostIntegrityPolicy)
			return new JPanel();

		jEnforcerLogPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.EnforcerLogs")));
		addLog(jEnforcerLogPanel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingGeneralPanel.EnforcerClientLogLim"), jTFEnforcerClient, 0, 2);
		addLog(jEnforcerLogPanel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingGeneralPanel.EnforcerServerLogLim"), jTFEnforcerSystem, 1, 2);
		addLog(jEnforcerLogPanel,
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingGeneralPanel.EnforcerTrafficLogLim"), jTFEnforcerTraffic, 2, 2);

		return jEnforcerLogPanel;
	}

	/**
	 * Adds one row: a label, the record-limit field, and a "records" label. The first row gets no
	 * top inset, and only the row whose index equals totalY gets a bottom inset. For example, in
	 * the enforcer panel with totalY 2, row 0 has top 0, row 1 has top 5, and row 2 has top 5 and
	 * bottom 5.
	 */
	private void addLog(JPanel panel, String label, JTextField log, int y, int totalY) {
		int top = (y == 0) ? 0 : 5;
		int bottom = (y == totalY) ? 5 : 0;
		panel.add(new JLabel(label), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(top, 5, bottom, 0), 0, 0));
		panel.add(log, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(top, 0, bottom, 0), 0, 0));
		panel.add(new JLabel(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingGeneralPanel.label.Records")),
				new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						top, 3, bottom, 5), 0, 0));
	}

	/**
	 * Applies only right alignment, to every record-limit field, including fields that are never
	 * placed in a panel.
	 */
	private void alignEventLogTextFields() {
		jTFServerSystem.setHorizontalAlignment(JTextField.RIGHT);
		jTFServerAdmin.setHorizontalAlignment(JTextField.RIGHT);
		jTFServerPolicy.setHorizontalAlignment(JTextField.RIGHT);
		jTFServerEnforcer.setHorizontalAlignment(JTextField.RIGHT);
		jTFServerClient.setHorizontalAlignment(JTextField.RIGHT);

		jTFAgentSecurity.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentTraffic.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentPacket.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentSystem.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentBehavior.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentScan.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentRisk.setHorizontalAlignment(JTextField.RIGHT);
		jTFAgentProActDetect.setHorizontalAlignment(JTextField.RIGHT);

		jTFEnforcerSystem.setHorizontalAlignment(JTextField.RIGHT);
		jTFEnforcerClient.setHorizontalAlignment(JTextField.RIGHT);
		jTFEnforcerTraffic.setHorizontalAlignment(JTextField.RIGHT);
	}

	/**
	 * Any exception from the license query is printed and treated as no external logging license.
	 */
	private boolean getEventLoggerEnability() {
		try {
			LicenseObject license = LicenseObject.getInstance();
			return license.isExternalLogging();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Sets the enabled state of every child of the syslog panel, including the labels, from the
	 * syslog check box. The check box is not a child of that panel, so it stays usable.
	 */
	private void syslogEnabled() {
		boolean isSyslog = jCbxSyslog.isSelected();
		for (int i = 0; i < jSyslogPanel.getComponentCount(); i++) {
			jSyslogPanel.getComponent(i).setEnabled(isSyslog);
		}
	}

	/**
	 * The dump box is usable only while export is checked. The record-limit fields are enabled
	 * only when export and dump are both checked. For example, export on and dump off disables
	 * every limit row, and export off disables the dump box and every limit row.
	 */
	private void eventLoggingEnabled() {
		boolean isDumpEnabled = jCbxEventLogger.isSelected();
		jCbxDump.setEnabled(isDumpEnabled);
		// Because jCbxDump was just enabled from isDumpEnabled, the isEnabled() term always equals
		// isDumpEnabled, so the result is export selected and dump selected.
		boolean isEnabled = isDumpEnabled && jCbxDump.isEnabled() && jCbxDump.isSelected();
		for (int i = 0; i < jServerLogPanel.getComponentCount(); i++) {
			jServerLogPanel.getComponent(i).setEnabled(isEnabled);
		}
		for (int i = 0; i < jAgentLogPanel.getComponentCount(); i++) {
			jAgentLogPanel.getComponent(i).setEnabled(isEnabled);
		}
		if (isHostIntegrityPolicy) {
			for (int i = 0; i < jEnforcerLogPanel.getComponentCount(); i++) {
				jEnforcerLogPanel.getComponent(i).setEnabled(isEnabled);
			}
		}
	}

	/**
	 * Shows the stored limit for one log type. When the site has no entity list at all, the field
	 * shows 1000, the same default that getExtLogFileEntityMaxLogSize uses.
	 */
	private void initExtLogFileEntityMaxLogSize(JTextField tf, Integer logType,
			Vector<ExtLogFileEntity> extLogFileEntities) {
		if (extLogFileEntities == null) {
			tf.setText(String.valueOf(1000));
			return;
		}

		tf
				.setText(String.valueOf(ExternalLoggingObject.getExtLogFileEntityMaxLogSize(
						extLogFileEntities, logType)));
	}

	/**
	 * Returns the cached limit for a log type, or 1000 when validation has not stored one.
	 * updateModel depends on this default for hidden rows.
	 */
	private Integer getExtLogFileEntityMaxLogSize(Integer logType) {
		Object o = tableExtLogFileEntityMaxLogSizes.get(logType);
		if (o == null) {
			return new Integer(1000);
		}

		return (Integer) o;
	}

	/**
	 * Accepts whole numbers from 10 up to Integer.MAX_VALUE. An accepted value is cached under its
	 * log type and a rejected one leaves the cache unchanged. For example, "2500" stores 2500 and
	 * returns true, while "5" shows the range error and returns false.
	 */
	private boolean validateExtLogFileEntityMaxLogSize(JTextField tf, String logName, Integer logType) {
		int value;
		try {
			value = Integer.parseInt(tf.getText().trim());
		} catch (NumberFormatException ex) {
			// An empty field is reported like a value below the minimum
			value = 0;
		}

		// Text above Integer.MAX_VALUE also fails to parse, so it becomes 0 and gets the same
		// range message, which is formatted with the log name, 10 and Integer.MAX_VALUE.
		if (value < 10) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageFormat
									.format(
											MessageResources
													.getInstance()
													.getString(
															"com.ralrora.scm.console.ui.server.dlg.serverdialog",
															"ExternalLoggingGeneralPanel.error.MaxLogSize"),
											logName, new Integer(10), new Integer(Integer.MAX_VALUE)),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ExternalLoggingGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The int is autoboxed. A later successful check for the same log type replaces the
		// earlier value.
		tableExtLogFileEntityMaxLogSizes.put(logType, value);
		return true;
	}

	/**
	 * Adds the site's server names to the master server combo in list order. It adds to whatever
	 * the combo already holds and returns quietly when the site or the list is null.
	 */
	private void initMasterLoggingServer(SiteObject siteObj) throws ConsoleException {
		if (siteObj == null)
			return;

		ArrayList<String> listServerNames = ServerHandler.getServerNameList(siteObj.getSemSite());

		if (listServerNames == null)
			return;

		for (int i = 0; i < listServerNames.size(); i++) {
			jCmbServer.addItem(listServerNames.get(i));
		}
	}

	/**
	 * Returns an empty string when nothing is selected, so updateModel never passes null as the
	 * master server.
	 */
	private String getMasterLoggingServer() {
		Object o = jCmbServer.getSelectedItem();
		if (o == null || !(o instanceof String))
			return "";
		return (String) o;
	}

	/**
	 * Finds the index whose seconds match and selects it. For example, 1800 selects index 5. When
	 * nothing matches, the current selection is kept, and index 0 (30 seconds) is chosen only when
	 * the combo has no selection at all.
	 */
	private void setSelectedUpdateFrequency(int seconds) {
		for (int i = 0; i < UPDATE_FREQUENCY.length; i++) {
			if (UPDATE_FREQUENCY[i] == seconds) {
				jCmbUpdate.setSelectedIndex(i);
				break;
			}
		}
		if (jCmbUpdate.getSelectedIndex() < 0) {
			jCmbUpdate.setSelectedIndex(0);
		}
	}

	/**
	 * Parses the port text without trimming it, so surrounding spaces make it fail to parse. A
	 * failed parse shows the port error and leaves the previous cached port.
	 */
	private boolean validateSyslogServerPort() {
		String o = jTFPort.getText();
		try {
			syslogServerPort = Integer.parseInt(o);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.error.SyslogSvrPort"),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Accepts ports from 0 to 65535 inclusive. An out-of-range number has already been stored
		// in syslogServerPort, but the method returns false, so validateInput stops.
		if (syslogServerPort > 65535 || syslogServerPort < 0) {
			JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageFormat.format(MessageResources
							.getInstance()
							.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
									"ExternalLoggingGeneralPanel.error.SyslogSvrPortRange"), new Integer(0), new Integer(
							65535)),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
							"ExternalLoggingGeneralPanel.title.Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Does nothing in editable mode. It must run after syslogEnabled and eventLoggingEnabled,
	 * because those re-enable fields from the check-box states and would undo the read-only
	 * locking.
	 */
	private void setReadOnlyStatus() {
		if (readOnly) {
			jCmbUpdate.setEnabled(!readOnly);
			jCmbServer.setEnabled(!readOnly);
			jCmbProtocol.setEnabled(!readOnly);
			jCbxSyslog.setReadOnly(readOnly);
			jTFServer.setEnabled(!readOnly);
			jTFPort.setEnabled(!readOnly);
			jTFFacilityNumber.setEnabled(!readOnly);
			jCbxEventLogger.setEnabled(!readOnly);
			jCbxDump.setReadOnly(readOnly);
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
	 * Loads the site's settings into the widgets. The site must not be null, because it is
	 * dereferenced before initMasterLoggingServer's null check is reached.
	 */
	public void setModel(SiteObject siteObj) throws ConsoleException {

		ExternalLoggingObject externalLoggingObj = new ExternalLoggingObject(siteObj.getExternalLogging());
		// Gives the port field an initial value before the stored settings are applied.
		jTFPort.setText("514");

		// The server list must be filled before the stored master server is selected below.
		initMasterLoggingServer(siteObj);

		int seconds = externalLoggingObj.getUpdateFrequency();
		setSelectedUpdateFrequency(seconds);

		String masterLoggingServer = externalLoggingObj.getMasterLoggingServer();
		if (masterLoggingServer != null && masterLoggingServer.length() > 0) {
			// A name missing from the list leaves the current selection unchanged, because the
			// combo is not editable.
			jCmbServer.setSelectedItem(masterLoggingServer);
		}

		jCbxSyslog.setSelected(externalLoggingObj.isSyslogServerEnabled());
		// Without the external logging license the box can only stay usable if it is already
		// checked. It can then be cleared but not turned back on. The same rule is applied to the
		// export box below.
		jCbxSyslog.setEnabled(isEventLoggerEnabled || jCbxSyslog.isSelected());
		jTFServer.setText(externalLoggingObj.getSyslogServerAddress());
		// Changing the protocol can fire the protocol listener, which resets the port text. The
		// stored port is therefore written on the next line, after the protocol.
		jCmbProtocol.setSelectedItem(externalLoggingObj.getSyslogServerPotocolDisplayString());
		jTFPort.setText(externalLoggingObj.getSyslogServerPort() + "");

		// A stored facility of 6 leaves the field's initial "6" text in place.
		if (externalLoggingObj.getSyslogServerFacilityNumber() != 6)
			jTFFacilityNumber.setText("" + externalLoggingObj.getSyslogServerFacilityNumber());

		jCbxEventLogger.setSelected(externalLoggingObj.isExtLogFileDumpEnabled());
		jCbxEventLogger.setEnabled(isEventLoggerEnabled || jCbxEventLogger.isSelected());
		jCbxDump.setSelected(externalLoggingObj.isLimitDumpFileRecords());

		// The entity list may be null. initExtLogFileEntityMaxLogSize then puts 1000 into each
		// field.
		Vector<ExtLogFileEntity> extLogFileEntities = externalLoggingObj.getExtLogFileEntities();

		initExtLogFileEntityMaxLogSize(jTFServerSystem, ExtLogFileEntity.LT_SCM_SYSTEM_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFServerAdmin, ExtLogFileEntity.LT_SCM_ADMIN_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFServerPolicy, ExtLogFileEntity.LT_SCM_POLICY_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFServerEnforcer, ExtLogFileEntity.LT_SCM_ENFORCER_ACT_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFServerClient, ExtLogFileEntity.LT_SCM_AGENT_ACT_LOG, extLogFileEntities);

		initExtLogFileEntityMaxLogSize(jTFAgentSystem, ExtLogFileEntity.LT_AGT_SYSTEM_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFAgentSecurity, ExtLogFileEntity.LT_AGT_SECURITY_LOG, extLogFileEntities);
		// The firewall and SNAC-only conditions match those in getAgentLogPanel and validateInput,
		// so only rows that are shown are filled here.
		if (isFirewallPolicy) {
			initExtLogFileEntityMaxLogSize(jTFAgentTraffic, ExtLogFileEntity.LT_AGT_TRAFFIC_LOG, extLogFileEntities);
		}
		if (isFirewallPolicy) {
			initExtLogFileEntityMaxLogSize(jTFAgentPacket, ExtLogFileEntity.LT_AGT_PACKET_LOG, extLogFileEntities);
		}
		if (!isSNAConly) {
			initExtLogFileEntityMaxLogSize(jTFAgentBehavior, ExtLogFileEntity.LT_AGT_BEHAVIOR_LOG, extLogFileEntities);
			initExtLogFileEntityMaxLogSize(jTFAgentScan, ExtLogFileEntity.LT_AGT_SCAN_LOG, extLogFileEntities);
			initExtLogFileEntityMaxLogSize(jTFAgentRisk, ExtLogFileEntity.LT_AGT_RISK_LOG, extLogFileEntities);
			initExtLogFileEntityMaxLogSize(jTFAgentProActDetect, ExtLogFileEntity.LT_AGT_PROACTIVE_DETECT_LOG,
					extLogFileEntities);
		}

		// The enforcer fields are filled in every case, which lets validateInput pass them even
		// when their panel is hidden.
		initExtLogFileEntityMaxLogSize(jTFEnforcerSystem, ExtLogFileEntity.LT_ENF_SYSTEM_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFEnforcerClient, ExtLogFileEntity.LT_ENF_CLIENT_ACT_LOG, extLogFileEntities);
		initExtLogFileEntityMaxLogSize(jTFEnforcerTraffic, ExtLogFileEntity.LT_ENF_TRAFFIC_LOG, extLogFileEntities);

		// The enabled states are applied only after every check box has its stored value, and
		// read-only locking comes last so it wins.
		syslogEnabled();
		eventLoggingEnabled();
		setReadOnlyStatus();
	}

	/**
	 * Fixed token used to look up the help content for this page.
	 */
	public String getContentSensitiveHelpToken() {
		return ("sesm_admin_servers_dialog_external_log_general");
	}
}
