/*
 * A Swing panel that lets an administrator choose which server, agent and enforcer logs go to
 * external logging, and which severity levels each one includes. Each log has one top-level
 * checkbox, and some logs also have a row of severity checkboxes that are enabled only while the
 * top-level box is selected. License flags read in the constructor decide which groups are laid
 * out, loaded and saved. setModel copies an ExternalLoggingObject's boolean arrays into the boxes,
 * validateInput rejects a selected log that has no severity, and updateModel writes the box states
 * back to the object.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.ExtLogContentEntity;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ExternalLoggingObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * External logging log filter panel
 */
public class ExternalLoggingLogFilterPanel extends JPanel implements
		ContentSensitiveHelpPage {
	
	private static final long serialVersionUID = -1922311255631718616L;
	
	/**
	 * Description text for the label across the top of the panel; it is looked up once, when the
	 * class is loaded.
	 */
	private static final String DESCRIPTION = MessageResources
	.getInstance()
	.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
			"ExternalLoggingLogFilterPanel.LogFilterDesc");
	
	// server
	private JCheckBox jCbxServerAdmin = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.AdmLog"));

	/**
	 * Each log checkbox below is toggled as a whole; the severity boxes that follow a group only
	 * matter while their log box is selected.
	 */
	private JCheckBox jCbxServerClient = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.ClientLog"));

	private JCheckBox jCbxServerEnforcer = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.EnforcerLog"));

	private JCheckBox jCbxServerPolicy = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.PolicyLog"));

	private JCheckBox jCbxServerSystem = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.SysLog"));

	/**
	 * The three jCbxSS boxes are the severity filters for jCbxServerSystem, and
	 * serverSystemEnabled enables or disables them together.
	 */
	private JCheckBox jCbxSSSevere = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Error"));

	private JCheckBox jCbxSSWarn = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Warning"));

	private JCheckBox jCbxSSInfo = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Info"));

	/**
	 * The three jCbxSA boxes are the severity filters for jCbxServerAdmin, and serverAdminEnabled
	 * toggles them; this group has no fourth level, so the caller passes null for it.
	 */
	private JCheckBox jCbxSASevere = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Error"));
	
	private JCheckBox jCbxSAWarn = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Warning"));
	
	private JCheckBox jCbxSAInfo = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Info"));
	
	// agent
	private JCheckBox jCbxAgentPacket = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.PacketLog"));
	
	private JCheckBox jCbxAgentSecurity = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.SecLog"));
	
	private JCheckBox jCbxAgentSystem = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.AgtSysLog"));
	
	private JCheckBox jCbxAgentTraffic = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.TrafficLog"));
	
	private JCheckBox jCbxAgentBehavior = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.BehaviorLog"));
	
	private JCheckBox jCbxAgentScan = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.ScanLog"));
	
	private JCheckBox jCbxAgentRisk = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.RiskLog"));
	
	private JCheckBox jCbxAgentProActDetect = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.ProActDetectLog"));
	
	/**
	 * The four jCbxAC boxes are the severity filters for jCbxAgentSecurity, and setModel fills
	 * them from indexes 1 to 4 of the security-log array.
	 */
	private JCheckBox jCbxACCritical = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Critical"));
	
	private JCheckBox jCbxACMajor = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Major"));
	
	private JCheckBox jCbxACMinor = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Minor"));
	
	private JCheckBox jCbxACInfo = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Info"));
	
	/**
	 * The four jCbxAS boxes are the severity filters for jCbxAgentSystem.
	 */
	private JCheckBox jCbxASFatal = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Fatal"));

	private JCheckBox jCbxASError = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Error"));

	private JCheckBox jCbxASWarn = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Warning"));

	private JCheckBox jCbxASInfo = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Info"));

	/**
	 * The four jCbxAT boxes are the severity filters for jCbxAgentTraffic, and they are laid out,
	 * loaded and saved only when isFirewallPolicy is true.
	 */
	private JCheckBox jCbxATCritical = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Critical"));
	
	private JCheckBox jCbxATMajor = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Major"));
	
	private JCheckBox jCbxATMinor = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Minor"));
	
	private JCheckBox jCbxATInfo = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Info"));

	/**
	 * The four jCbxAB boxes are the severity filters for jCbxAgentBehavior, and they are used only
	 * when isSNAConly is false.
	 */
	private JCheckBox jCbxABCritical = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Critical"));
	
	private JCheckBox jCbxABMajor = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Major"));
	
	private JCheckBox jCbxABMinor = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Minor"));
	
	private JCheckBox jCbxABInfo = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Info"));

	// enforcer
	private JCheckBox jCbxEnforcerClient = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.EnforcerClientLog"));

	private JCheckBox jCbxEnforcerSystem = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.EnforcerServerLog"));
	
	private JCheckBox jCbxEnforcerTraffic = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.EnforcerTrafficLog"));
	
	/**
	 * The four jCbxES boxes are the severity filters for jCbxEnforcerSystem, and they are laid out
	 * only when isSNACEnabled is true.
	 */
	private JCheckBox jCbxESFatal = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Fatal"));

	private JCheckBox jCbxESError = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Error"));

	private JCheckBox jCbxESWarn = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Warning"));

	private JCheckBox jCbxESInfo = new JCheckBox(MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.checkbox.Info"));
	
	/**
	 * When true, the agent traffic and packet rows are shown, loaded and saved.
	 */
	private boolean isFirewallPolicy;
	/**
	 * When true, the enforcer group is laid out, along with the server enforcer activity row.
	 */
	private boolean isSNACEnabled;
	/**
	 * When true, the agent behavior, scan, risk and proactive detection rows are left out of
	 * layout, loading and saving.
	 */
	private boolean isSNAConly;
	/**
	 * When true, setReadOnlyStatus disables every checkbox at the end of setModel.
	 */
	private boolean readOnly;
	
	public ExternalLoggingLogFilterPanel(boolean readOnly) {
		// The license flags must be set before initialize runs, because the panel builders read
		// them to decide which rows to add.
		LicenseObject license = LicenseObject.getInstance();
		
		this.isFirewallPolicy = license.isFirewallPolicy();
		this.isSNAConly = license.isSNACOnlyProduct();
		// Enforcer support is on for an all-product license or a SNAC-only license, so SNAC-only
		// implies isSNACEnabled.
		this.isSNACEnabled = license.isALLProduct() || isSNAConly;
		this.readOnly = readOnly;
		initialize();
	}
	
	/**
	 * Fills the checkboxes from the model. Each getExtLogContentEntityFor call yields either a
	 * single boolean or an array whose index 0 is the log box and whose indexes 1 onward are its
	 * severities. A null model skips loading but still refreshes the enabled states and applies
	 * read-only mode.
	 */
	public void setModel(ExternalLoggingObject externalLoggingObj)
	throws ConsoleException {

		if (externalLoggingObj != null) {

			// All lookups below read from this one vector, so every group is filled from the same
			// snapshot of the model.
			Vector<ExtLogContentEntity> logEntities = externalLoggingObj
					.getExtLogContentEntities();

			// server system log
			selectLogCheckBox(
					ExternalLoggingObject
							.getExtLogContentEntityForServerSystemLog(logEntities),
					jCbxServerSystem, jCbxSSSevere, jCbxSSWarn, jCbxSSInfo, null);

			// server admin log
			selectLogCheckBox(
					ExternalLoggingObject
							.getExtLogContentEntityForServerAdminLog(logEntities),
					jCbxServerAdmin, jCbxSASevere, jCbxSAWarn, jCbxSAInfo, null);

			// server client activity
			jCbxServerClient.setSelected(
					ExternalLoggingObject
					.getExtLogContentEntityForServerClientActivityLog(logEntities)
			);

			// server enforcer activity
			jCbxServerEnforcer.setSelected(
					ExternalLoggingObject
					.getExtLogContentEntityForServerEnforcerActivityLog(logEntities)
			);
			
			// server policy log
			jCbxServerPolicy.setSelected(
					ExternalLoggingObject
							.getExtLogContentEntityForServerPolicyLog(logEntities)
			);

			// agent security log
			boolean[] enableAgentSecurityLog = 
					ExternalLoggingObject
						.getExtLogContentEntityForAgentSecurityLog(logEntities);
			
			// The security array is read by index here rather than through selectLogCheckBox; it
			// must hold at least five entries, from index 0 to 4.
			jCbxAgentSecurity.setSelected(enableAgentSecurityLog[0]);
			jCbxACCritical.setSelected(enableAgentSecurityLog[1]);
			jCbxACMajor.setSelected(enableAgentSecurityLog[2]);
			jCbxACMinor.setSelected(enableAgentSecurityLog[3]);
			jCbxACInfo.setSelected(enableAgentSecurityLog[4]);
			
			// agent traffic log
			if (isFirewallPolicy) {
				// Guarded by the same flag that decides whether the traffic row was laid out, so
				// hidden boxes keep their default state.
				selectLogCheckBox(
						ExternalLoggingObject
						.getExtLogContentEntityForAgentTrafficLog(logEntities),
						jCbxAgentTraffic, jCbxATCritical, jCbxATMajor, jCbxATMinor, jCbxATInfo);
			}

			// agent packet log
			if (isFirewallPolicy) {
				// The packet log has no severities, so only its single flag is copied.
				jCbxAgentPacket.setSelected(
						ExternalLoggingObject
							.getExtLogContentEntityForAgentPacketLog(logEntities)
				);
			}

			// agent system log
			selectLogCheckBox(
					ExternalLoggingObject
							.getExtLogContentEntityForAgentSystemLog(logEntities),
					jCbxAgentSystem, jCbxASFatal, jCbxASError, jCbxASWarn, jCbxASInfo);
			
			// These rows were never added to the layout for a SNAC-only product, so their boxes
			// are left untouched.
			if (!isSNAConly) {
				// agent behavior log
				selectLogCheckBox(
						ExternalLoggingObject
								.getExtLogContentEntityForAgentBehaviorLog(logEntities),
						jCbxAgentBehavior, jCbxABCritical, jCbxABMajor, jCbxABMinor, jCbxABInfo);

				// agent scan log
				jCbxAgentScan.setSelected(
						ExternalLoggingObject
								.getExtLogContentEntityForAgentScanLog(logEntities)
				);

				// agent risk log
				jCbxAgentRisk.setSelected(
						ExternalLoggingObject
								.getExtLogContentEntityForAgentRiskLog(logEntities)
				);

				// agent ProActiveDetect log
				jCbxAgentProActDetect.setSelected(
						ExternalLoggingObject
								.getExtLogContentEntityForAgentProActDetectLog(logEntities)
				);
			}

			// enforcer system log
			selectLogCheckBox(
					ExternalLoggingObject
							.getExtLogContentEntityForEnforcerSystemLog(logEntities),
					jCbxEnforcerSystem, jCbxESFatal, jCbxESError, jCbxESWarn, jCbxESInfo);

			// enforcer traffic log
			jCbxEnforcerTraffic.setSelected(
					ExternalLoggingObject
							.getExtLogContentEntityForEnforcerTrafficLog(logEntities)
			);
			
			// enforcer client activity log
			jCbxEnforcerClient.setSelected(
					ExternalLoggingObject
							.getExtLogContentEntityForEnforcerClientActivityLog(logEntities)
			);
		}

		// update the enabled state of the severity checkboxes
		serverSystemEnabled();
		// Each enable call derives its group's severity state from the log box just loaded, so
		// they must run after the loading above.
		serverAdminEnabled();
		// The agent security group has no selectLogCheckBox call above, but it is refreshed here
		// like the others.
		agentSecurityEnabled();
		agentSystemEnabled();
		// This call does nothing unless isFirewallPolicy is true, matching the traffic row's
		// presence.
		agentTrafficEnabled();
		agentBehaviorEnabled();
		// The enforcer severities are refreshed even when the enforcer panel was not built.
		enforcerSystemEnabled();

		// handle readOnly status
		this.setReadOnlyStatus();
	}

	/**
	 * Writes the current box states back into the model, calling one setter per log. Groups
	 * skipped by the license flags are not written, so the model keeps whatever values it already
	 * held for them. The argument order is the log box first, then its severities left to right. A
	 * null model is ignored.
	 */
	public void updateModel(ExternalLoggingObject externalLoggingObj) {

		// A null model leaves nothing to write.
		if (externalLoggingObj == null)
			return;

		// server system log
		externalLoggingObj.setExtLogContentEntityForServerSystemLog(
				jCbxServerSystem.isSelected(), jCbxSSSevere.isSelected(), jCbxSSWarn.isSelected(),
				jCbxSSInfo.isSelected());

		// server admin log
		externalLoggingObj.setExtLogContentEntityForServerAdminLog(
				jCbxServerAdmin.isSelected(), jCbxSASevere.isSelected(), jCbxSAWarn.isSelected(),
				jCbxSAInfo.isSelected());

		// server client activity log
		externalLoggingObj.setExtLogContentEntityForServerClientActivityLog(
				jCbxServerClient.isSelected());

		// server enforcer activity log
		externalLoggingObj.setExtLogContentEntityForServerEnforcerActivityLog(
				jCbxServerEnforcer.isSelected());
		
		// server policy log
		externalLoggingObj.setExtLogContentEntityForServerPolicyLog(
				jCbxServerPolicy.isSelected());

		// agent security log
		externalLoggingObj.setExtLogContentEntityForAgentSecurityLog(
				jCbxAgentSecurity.isSelected(),
				jCbxACCritical.isSelected(),
				jCbxACMajor.isSelected(), 
				jCbxACMinor.isSelected(),
				jCbxACInfo.isSelected());
		
		// agent traffic log
		if (isFirewallPolicy) {
			// Runs only when the traffic row was shown, so a hidden box never overwrites the
			// stored traffic setting.
			externalLoggingObj.setExtLogContentEntityForAgentTrafficLog(
					jCbxAgentTraffic.isSelected(),
					jCbxATCritical.isSelected(), jCbxATMajor.isSelected(), 
					jCbxATMinor.isSelected(), jCbxATInfo.isSelected());
		}
			
		// agent packet log
		if (isFirewallPolicy) {
			// The packet setting is gated by the same firewall flag as the traffic setting.
			externalLoggingObj.setExtLogContentEntityForAgentPacketLog(
					jCbxAgentPacket.isSelected());
		}
		
		// agent system log
		externalLoggingObj.setExtLogContentEntityForAgentSystemLog(
				jCbxAgentSystem.isSelected(), jCbxASFatal.isSelected(), jCbxASError.isSelected(), 
				jCbxASWarn.isSelected(), jCbxASInfo.isSelected());

		// For a SNAC-only product these four logs are neither shown nor saved.
		if (!isSNAConly) {
			// agent behavior log
			externalLoggingObj.setExtLogContentEntityForAgentBehaviorLog(
					jCbxAgentBehavior.isSelected(),	jCbxABCritical.isSelected(),
					jCbxABMajor.isSelected(), jCbxABMinor.isSelected(), jCbxABInfo.isSelected());

			// agent scan log
			externalLoggingObj.setExtLogContentEntityForAgentScanLog(
					jCbxAgentScan.isSelected());

			// agent risk log
			externalLoggingObj.setExtLogContentEntityForAgentRiskLog(
					jCbxAgentRisk.isSelected());

			// agent proactive detection log
			externalLoggingObj.setExtLogContentEntityForAgentProActDetectLog(
					jCbxAgentProActDetect.isSelected());
		}

		// enforcer system log
		externalLoggingObj.setExtLogContentEntityForEnforcerSystemLog(
				jCbxEnforcerSystem.isSelected(), jCbxESFatal.isSelected(), 
				jCbxESError.isSelected(), jCbxESWarn.isSelected(), jCbxESInfo.isSelected());

		// enforcer traffic log
		externalLoggingObj.setExtLogContentEntityForEnforcerTrafficLog(
				jCbxEnforcerTraffic.isSelected());
		
		// enforcer client activity log
		externalLoggingObj.setExtLogContentEntityForEnforcerClientActivityLog(
				jCbxEnforcerClient.isSelected());
	}
	
	/**
	 * Checks that every selected log with severity boxes has at least one severity selected. The
	 * checks run in a fixed order, and the first failure shows one modal error and returns false,
	 * so later problems appear only on the next call. Logs without severities are never checked.
	 */
	public boolean validateInput() {

		// For example, if server admin is checked but Error, Warning and Info are all clear, the
		// user sees the admin-log error and nothing else is checked.
		if (jCbxServerAdmin.isSelected() &&
			!jCbxSASevere.isSelected() &&
			!jCbxSAWarn.isSelected() &&
			!jCbxSAInfo.isSelected()) {

			// The dialog is parented to Manager.getFrame() and uses the shared error title; only
			// the message key differs between the checks.
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.error.SelectSvrAdmLogLevel"),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		}
		// The server system log is checked the same way, but it has only three severity boxes.
		if (jCbxServerSystem.isSelected() &&
			!jCbxSSSevere.isSelected() && 
			!jCbxSSWarn.isSelected() && 
			!jCbxSSInfo.isSelected()) {

			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.error.SelectSysLogLevel"),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		}
		// The agent system log needs at least one of its four levels: Fatal, Error, Warning or
		// Info.
		if (jCbxAgentSystem.isSelected() &&
			!jCbxASFatal.isSelected() && 
			!jCbxASError.isSelected() && 
			!jCbxASWarn.isSelected() && 
			!jCbxASInfo.isSelected()) {

			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.error.SelectAgtSysLogLevel"),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		}
		// The enforcer system log is checked even when the enforcer panel is empty, but its box
		// starts unchecked unless setModel selected it.
		if (jCbxEnforcerSystem.isSelected() &&
			!jCbxESFatal.isSelected() && 
			!jCbxESError.isSelected() && 
			!jCbxESWarn.isSelected() &&
			!jCbxESInfo.isSelected()) {

			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.error.SelectEnforcerSysLogLevel"),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		}
		// The agent security log needs at least one of Critical, Major, Minor or Info.
		if (jCbxAgentSecurity.isSelected() &&
			!jCbxACCritical.isSelected() &&
			!jCbxACMajor.isSelected() &&
			!jCbxACMinor.isSelected() &&
			!jCbxACInfo.isSelected()) {

			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.error.SelectAgtSecLogLevel"),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		}
		// The agent traffic log is checked only by its box state, so when the row is hidden and
		// setModel skipped it, the box is not selected and the check passes.
		if (jCbxAgentTraffic.isSelected() &&
			!jCbxATCritical.isSelected() && 
			!jCbxATMajor.isSelected() && 
			!jCbxATMinor.isSelected() &&
			!jCbxATInfo.isSelected()) {

			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.error.SelectAgtTraLogLevel"),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		}
		// The agent behavior log is the last check, so reaching the final return means every
		// guarded group passed.
		if (jCbxAgentBehavior.isSelected() &&
			!jCbxABCritical.isSelected() && 
			!jCbxABMajor.isSelected() && 
			!jCbxABMinor.isSelected() &&
			!jCbxABInfo.isSelected()) {

			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.error.SelectAgtBehLogLevel"),
					MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"ExternalLoggingLogFilterPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		}

		// True means the panel holds no selected log with an empty severity set.
		return true;
	}
	
	/*************************
	 * ContentSensitiveHelpPage
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		// A fixed token the help system uses to open the page for this panel.
		return "sesm_admin_servers_dialog_external_log_filter";
	}
	
	/*************************
	 * private implementation *
	 *************************/
	private void initialize() {
		// BorderLayout NORTH keeps the grid at its preferred height at the top, so extra dialog
		// height goes below it.
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Builds the whole panel once; calling getInnerPanel again would add the checkbox
		// listeners a second time.
		this.add(this.getInnerPanel(), BorderLayout.NORTH);
	}

	private JPanel getInnerPanel() {
		// Grid layout: the description spans both columns in row 0, the server group sits at
		// column 0 row 1, the enforcer group below it at column 0 row 2, and the agent group fills
		// column 1 across rows 1 and 2.
		JPanel innerPanel = new JPanel(new GridBagLayout());

		innerPanel.add(new JLabel(DESCRIPTION), new GridBagConstraints(0, 0, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 8, 10, 5), 0, 0));
		
		// server log panel
		innerPanel.add(this.getServerLogPanel(), new GridBagConstraints(0, 1, 1,
				1, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));

		// agent log panel
		innerPanel.add(this.getAgentLogPanel(), new GridBagConstraints(1, 1, 1,
				2, 1.0, 1.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		
		// enforcer log panel
		innerPanel.add(this.getEnforcerLogPanel(), new GridBagConstraints(0, 2, 1,
				1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
		
		// The enforcer cell is filled even when enforcer support is off, because
		// getEnforcerLogPanel then returns an empty panel.
		return innerPanel;
	}

	/**
	 * Adds the listeners that keep the admin and system severity boxes in step with their log
	 * boxes, then lays out rows 0 to 6 against totalY 6.
	 */
	private JPanel getServerLogPanel() {
		// set event listeners
		jCbxServerAdmin.addActionListener(new ActionListener() {
			// The admin listener re-derives the enabled state of the SA boxes each time the admin
			// box is clicked.
			@Override
			public void actionPerformed(ActionEvent e) {
				serverAdminEnabled();
			}
		});
		jCbxServerSystem.addActionListener(new ActionListener() {
			// The system listener does the same for the SS boxes.
			@Override
			public void actionPerformed(ActionEvent e) {
				serverSystemEnabled();
			}
		});
		
		// Row plan: admin at rows 0 and 1, client activity at 2, enforcer activity at 3 when
		// present, policy at 4, and system at 5 and 6. The system filters land on row 6, which
		// equals totalY, so they get the 5-pixel bottom inset.
		JPanel panel = new JPanel(new GridBagLayout());
		// server admin
		addLog(panel, jCbxServerAdmin, jCbxSASevere, jCbxSAWarn, jCbxSAInfo, null, 0, 6);
		// server client activity
		addLog(panel, jCbxServerClient, null, null, null, null, 2, 6);
		
		// When enforcer support is off, row 3 stays empty and GridBagLayout collapses it, so
		// policy moves up with no gap.
		if (isSNACEnabled) {
			// server enforcer activity
			addLog(panel, jCbxServerEnforcer, null, null, null, null, 3, 6);
		}

		// server policy
		addLog(panel, jCbxServerPolicy, null, null, null, null, 4, 6);
		// server system
		addLog(panel, jCbxServerSystem, jCbxSSSevere, jCbxSSWarn, jCbxSSInfo, null, 5, 6);

		// The grid is wrapped at NORTH inside a titled border so that it stays top-aligned when
		// the cell is taller.
		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createTitledBorder(MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingLogFilterPanel.title.SvrLogs")));
		// Only the wrapper is returned; the grid inside it is not kept in a field.
		wrapPanel.add(panel, BorderLayout.NORTH);
		return wrapPanel;
	}

	/**
	 * Adds listeners for the four agent logs that have severities, then lays out rows 0 to 11
	 * against totalY 11, leaving out the firewall or non-SNAC rows as the license requires.
	 */
	private JPanel getAgentLogPanel() {
		// set event listeners
		jCbxAgentSecurity.addActionListener(new ActionListener() {
			// The security listener toggles the AC severity boxes.
			@Override
			public void actionPerformed(ActionEvent e) {
				agentSecurityEnabled();
			}
		});
		jCbxAgentSystem.addActionListener(new ActionListener() {
			// The system listener toggles the AS severity boxes.
			@Override
			public void actionPerformed(ActionEvent e) {
				agentSystemEnabled();
			}
		});
		jCbxAgentTraffic.addActionListener(new ActionListener() {
			// The traffic listener is added even when the traffic row is hidden;
			// agentTrafficEnabled then does nothing.
			@Override
			public void actionPerformed(ActionEvent e) {
				agentTrafficEnabled();
			}
		});
		jCbxAgentBehavior.addActionListener(new ActionListener() {
			// The behavior listener toggles the AB severity boxes.
			@Override
			public void actionPerformed(ActionEvent e) {
				agentBehaviorEnabled();
			}
		});


		// Row plan: system 0 and 1, security 2 and 3, traffic 4 and 5, packet 6, behavior 7 and 8,
		// scan 9, risk 10, proactive detection 11. Only row 11 equals totalY, so only the last row
		// gets the bottom inset.
		JPanel panel = new JPanel(new GridBagLayout());
		// agent system
		addLog(panel, jCbxAgentSystem, jCbxASFatal, jCbxASError, jCbxASWarn, jCbxASInfo, 0, 11);
		// agent security
		addLog(panel, jCbxAgentSecurity, jCbxACCritical, jCbxACMajor, jCbxACMinor, jCbxACInfo, 2, 11);

		// Traffic and packet appear together or not at all; without them rows 4 to 6 stay empty
		// and collapse.
		if (isFirewallPolicy) {
			// agent traffic
			addLog(panel, jCbxAgentTraffic, jCbxATCritical, jCbxATMajor, jCbxATMinor, jCbxATInfo, 4, 11);

			// agent packet
			addLog(panel, jCbxAgentPacket, null, null, null, null, 6, 11);
		}
	
		// For a SNAC-only product, rows 7 to 11 are empty, so no row reaches totalY and no bottom
		// inset is added.
		if (!isSNAConly) {
			// agent behavior
			addLog(panel, jCbxAgentBehavior, jCbxABCritical, jCbxABMajor, jCbxABMinor, jCbxABInfo, 7, 11);
	
			// agent scan
			addLog(panel, jCbxAgentScan, null, null, null, null, 9, 11);
	
			// agent risk
			addLog(panel, jCbxAgentRisk, null, null, null, null, 10, 11);
	
			// agent ProActive Detection
			addLog(panel, jCbxAgentProActDetect, null, null, null, null, 11, 11);
		}
		// The agent group is wrapped the same way as the server group, under its own title.
		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createTitledBorder(MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingLogFilterPanel.title.AgtLogs")));
		// The wrapper fills column 1 across two grid rows, spanning the server and enforcer cells.
		wrapPanel.add(panel, BorderLayout.NORTH);
		return wrapPanel;
	}

	/**
	 * Builds the enforcer group on rows 0 to 3. Client activity is at 0, system at 1 with its
	 * severities at 2, and traffic at 3, which equals totalY and so gets the bottom inset.
	 */
	private JPanel getEnforcerLogPanel() {
		// Without enforcer support, a bare panel holds the grid cell, and the enforcer system
		// listener is never added.
		if (!isSNACEnabled) {
			return new JPanel();
		}
		
		// set event listeners
	    jCbxEnforcerSystem.addActionListener(new ActionListener() {
			// The listener keeps the ES severity boxes enabled only while the enforcer system box
			// is selected.
			@Override
			public void actionPerformed(ActionEvent e) {
				enforcerSystemEnabled();
			}
	    });

	    // The enforcer rows use the same addLog row and totalY rules as the other groups.
	    JPanel panel = new JPanel(new GridBagLayout());
	    // enforcer client activity
		addLog(panel, jCbxEnforcerClient, null, null, null, null, 0, 3);
	    // enforcer server
		addLog(panel, jCbxEnforcerSystem, jCbxESFatal, jCbxESError, jCbxESWarn, jCbxESInfo, 1, 3);
	    // enforcer traffic activity
		addLog(panel, jCbxEnforcerTraffic, null, null, null, null, 3, 3);

		// The enforcer wrapper gets its own title, like the server and agent wrappers.
		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createTitledBorder(MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.server.dlg.serverdialog",
						"ExternalLoggingLogFilterPanel.title.EnforcerLogs")));
		// The wrapper returned here is placed at column 0 row 2 of the inner grid.
		wrapPanel.add(panel, BorderLayout.NORTH);
		return wrapPanel;
	}

	/**
	 * Places a log box at row y and, when filter1 is non-null, a nested row of severity boxes at
	 * y+1. When filter1 is set, filter2 and filter3 must be too, while filter4 may be null for
	 * three-level groups. A row that equals totalY gets a 5-pixel bottom inset, so callers pass
	 * the last row index they use.
	 */
	private void addLog(JPanel panel, JCheckBox log, 
					JCheckBox filter1, JCheckBox filter2, JCheckBox filter3, JCheckBox filter4, 
					int y, int totalY) {
		// The log box row gets bottom padding only when it is itself the last row, as with the
		// single-row logs at the end of a group.
		int bottom = y == totalY ? 5 : 0;
		panel.add(log, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, bottom, 0), 0, 0));

		// The increment moves y to the filter row, which is measured against totalY too. For
		// example, y=5 and totalY=6 give the log row 0 and the filter row 5.
		bottom = ++y == totalY ? 5 :0;
		if (filter1 != null) {
			// The severities sit in their own grid so they form one horizontal strip in a single
			// column of the outer grid.
			JPanel optPanel = new JPanel(new GridBagLayout());
			// The 18-pixel left inset on the first severity indents the strip under its log box.
			optPanel.add(filter1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 18, 0, 0), 0, 0));
			optPanel.add(filter2, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			optPanel.add(filter3, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
			if (filter4 != null) {
				// The optional fourth box gets a 5-pixel right inset and closes the strip.
				optPanel.add(filter4, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 5), 0, 0));
			}
			// Nothing is added at row y+1 when filter1 is null, so the next call may reuse that
			// row.
			panel.add(optPanel, new GridBagConstraints(0, y, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, bottom, 0), 0, 0));
		}
	}
	

	/**
	 * Enables the admin severities only while the admin log is selected; it runs from the listener
	 * and from setModel.
	 */
	private void serverAdminEnabled() {
		boolean isEnabled = jCbxServerAdmin.isSelected();
		jCbxSASevere.setEnabled(isEnabled);
		jCbxSAWarn.setEnabled(isEnabled);
		jCbxSAInfo.setEnabled(isEnabled);
	}

	/**
	 * Does the same for the server system severities.
	 */
	private void serverSystemEnabled() {
		boolean isEnabled = jCbxServerSystem.isSelected();
		jCbxSSSevere.setEnabled(isEnabled);
		jCbxSSWarn.setEnabled(isEnabled);
		jCbxSSInfo.setEnabled(isEnabled);
	}

	/**
	 * Enables the four agent security severities from the security log box.
	 */
	private void agentSecurityEnabled() {
		boolean isEnabled = jCbxAgentSecurity.isSelected();
		jCbxACCritical.setEnabled(isEnabled);
		jCbxACMajor.setEnabled(isEnabled);
		jCbxACMinor.setEnabled(isEnabled);
		jCbxACInfo.setEnabled(isEnabled);
	}

	/**
	 * Enables the four agent system severities from the system log box.
	 */
	private void agentSystemEnabled() {
		boolean isEnabled = jCbxAgentSystem.isSelected();
		jCbxASFatal.setEnabled(isEnabled);
		jCbxASError.setEnabled(isEnabled);
		jCbxASWarn.setEnabled(isEnabled);
		jCbxASInfo.setEnabled(isEnabled);
	}

	/**
	 * Only acts when the traffic row exists, so the hidden AT boxes keep whatever enabled state
	 * they had.
	 */
	private void agentTrafficEnabled() {
		if (isFirewallPolicy)  {
			boolean isEnabled = jCbxAgentTraffic.isSelected();
			jCbxATCritical.setEnabled(isEnabled);
			jCbxATMajor.setEnabled(isEnabled);
			jCbxATMinor.setEnabled(isEnabled);
			jCbxATInfo.setEnabled(isEnabled);
		}
	}

	/**
	 * Enables the four agent behavior severities from the behavior log box.
	 */
	private void agentBehaviorEnabled() {
		boolean isEnabled = jCbxAgentBehavior.isSelected();
		jCbxABCritical.setEnabled(isEnabled);
		jCbxABMajor.setEnabled(isEnabled);
		jCbxABMinor.setEnabled(isEnabled);
		jCbxABInfo.setEnabled(isEnabled);
	}

	/**
	 * Enables the four enforcer system severities from the enforcer system box.
	 */
	private void enforcerSystemEnabled() {
		boolean isEnabled = jCbxEnforcerSystem.isSelected();
		jCbxESFatal.setEnabled(isEnabled);
		jCbxESError.setEnabled(isEnabled);
		jCbxESWarn.setEnabled(isEnabled);
		jCbxESInfo.setEnabled(isEnabled);
	}

	/**
	 * Copies a model array into one group: index 0 goes to the log box and indexes 1 to 3 to the
	 * first three severities. Index 4 is read only when severity4 is non-null, so three-level
	 * groups need just four entries.
	 */
	private void selectLogCheckBox(boolean[] values,
								JCheckBox log, 
								JCheckBox severity1, 
								JCheckBox severity2,
								JCheckBox severity3, 
								JCheckBox severity4){
		// The log box and the first three severities are required.
		log.setSelected(values[0]);
		severity1.setSelected(values[1]);
		severity2.setSelected(values[2]);
		severity3.setSelected(values[3]);
		if (severity4 != null) {
			// For example, the server system call passes null here, so only values[0] to values[3]
			// are used.
			severity4.setSelected(values[4]);
		}
	}

	/**
	 * Sets every checkbox's enabled state from the read-only flag, including boxes in rows that
	 * were not laid out. setModel calls this last, so its result replaces the per-group enabling
	 * done just before it.
	 */
	private void setReadOnlyStatus() {
		// server log
		jCbxServerAdmin.setEnabled(!readOnly);
		// Server group: all five log boxes and both severity sets follow the same flag.
		jCbxServerClient.setEnabled(!readOnly);
		jCbxServerEnforcer.setEnabled(!readOnly);
		jCbxServerPolicy.setEnabled(!readOnly);
		jCbxServerSystem.setEnabled(!readOnly);
		jCbxSSSevere.setEnabled(!readOnly);
		jCbxSSWarn.setEnabled(!readOnly);
		jCbxSSInfo.setEnabled(!readOnly);
		jCbxSASevere.setEnabled(!readOnly);
		jCbxSAWarn.setEnabled(!readOnly);
		jCbxSAInfo.setEnabled(!readOnly);

		// agent log
		jCbxAgentPacket.setEnabled(!readOnly);
		// Agent group log boxes come first here, followed by each of its four severity sets.
		jCbxAgentSecurity.setEnabled(!readOnly);
		jCbxAgentSystem.setEnabled(!readOnly);
		jCbxAgentTraffic.setEnabled(!readOnly);
		jCbxAgentBehavior.setEnabled(!readOnly);
		jCbxAgentScan.setEnabled(!readOnly);
		jCbxAgentRisk.setEnabled(!readOnly);
		jCbxAgentProActDetect.setEnabled(!readOnly);
		
		// Agent security severities.
		jCbxACCritical.setEnabled(!readOnly);
		jCbxACMajor.setEnabled(!readOnly);
		jCbxACMinor.setEnabled(!readOnly);
		jCbxACInfo.setEnabled(!readOnly);

		// Agent system severities.
		jCbxASFatal.setEnabled(!readOnly);
		jCbxASError.setEnabled(!readOnly);
		jCbxASWarn.setEnabled(!readOnly);
		jCbxASInfo.setEnabled(!readOnly);

		// Agent traffic severities are set even when the traffic row is hidden.
		jCbxATCritical.setEnabled(!readOnly);
		jCbxATMajor.setEnabled(!readOnly);
		jCbxATMinor.setEnabled(!readOnly);
		jCbxATInfo.setEnabled(!readOnly);

		// Agent behavior severities.
		jCbxABCritical.setEnabled(!readOnly);
		jCbxABMajor.setEnabled(!readOnly);
		jCbxABMinor.setEnabled(!readOnly);
		jCbxABInfo.setEnabled(!readOnly);

		// enforcer log
		jCbxEnforcerClient.setEnabled(!readOnly);
		// Enforcer group log boxes are set even when the enforcer panel was never built.
		jCbxEnforcerSystem.setEnabled(!readOnly);
		jCbxEnforcerTraffic.setEnabled(!readOnly);
		
		// Enforcer system severities close the pass, so no box in the panel keeps an enabled state
		// different from the read-only flag.
		jCbxESFatal.setEnabled(!readOnly);
		jCbxESError.setEnabled(!readOnly);
		jCbxESWarn.setEnabled(!readOnly);
		jCbxESInfo.setEnabled(!readOnly);
	}
}
