/*
 * Lets an administrator choose which server, agent and enforcer logs, and which severity levels
 * within them, go to external logging, and copies those choices to and from an
 * ExternalLoggingObject. The constructor reads license flags once and builds the layout from them,
 * so some log groups exist only for certain licenses. setModel fills the check boxes from the
 * object and then refreshes which severity boxes are enabled and the read-only state.
 * validateInput should be called before updateModel, which writes the boxes back. Each main log
 * box enables or disables its own row of severity boxes, both on click and after each load.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.ExtLogContentEntity;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This displays all the check boxes representing different log types in the filter panel.
 *
 */
public class ExternalLoggingLogFilterPanel extends JPanel
  implements ContentSensitiveHelpPage
{
  private static final long serialVersionUID = -1922311255631718616L;
  
  /**
   * Label text shown across the top of the panel, above the three log groups; static, so it is
   * resolved once for the class rather than per panel.
   */
  private static final String DESCRIPTION = 
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.LogFilterDesc"); //$NON-NLS-1$

  /**
   * Each field below is a check box labelled from the same resource bundle; the same label key
   * (for example Error or Info) is reused for boxes in different groups, so only the field, not
   * the label, tells them apart.
   */
  private GenericCheckBox jCbxServerAdmin = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.AdmLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxServerClient = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.ClientLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxServerEnforcer = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.EnforcerLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxServerPolicy = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.PolicyLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxServerSystem = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.SysLog")); //$NON-NLS-1$
  /**
   * Severity rows for the server system log (SS) and server admin log (SA); each row has three
   * boxes, so addLog and selectLogCheckBox get null as the fourth severity for them.
   */
  private GenericCheckBox jCbxSSSevere = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Error")); //$NON-NLS-1$
  private GenericCheckBox jCbxSSWarn = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Warning")); //$NON-NLS-1$
  private GenericCheckBox jCbxSSInfo = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Info")); //$NON-NLS-1$
  private GenericCheckBox jCbxSASevere = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Error")); //$NON-NLS-1$
  private GenericCheckBox jCbxSAWarn = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Warning")); //$NON-NLS-1$
  private GenericCheckBox jCbxSAInfo = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Info")); //$NON-NLS-1$

  /**
   * Agent-side main log boxes; the traffic and packet boxes appear only with the firewall-policy
   * license flag, and behavior, scan, risk and proactive detection only when the SNAC-only flag is
   * false.
   */
  private GenericCheckBox jCbxAgentPacket = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.PacketLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxAgentSecurity = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.SecLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxAgentSystem = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.AgtSysLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxAgentTraffic = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.TrafficLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxAgentBehavior = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.BehaviorLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxAgentScan = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.ScanLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxAgentRisk = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.RiskLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxAgentProActDetect = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.ProActDetectLog")); //$NON-NLS-1$
  /**
   * Four-level severity rows for the agent security (AC), system (AS), traffic (AT) and behavior
   * (AB) logs, read and written through five-element value arrays whose first element is the main
   * log box.
   */
  private GenericCheckBox jCbxACCritical = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Critical")); //$NON-NLS-1$
  private GenericCheckBox jCbxACMajor = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Major")); //$NON-NLS-1$
  private GenericCheckBox jCbxACMinor = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Minor")); //$NON-NLS-1$
  private GenericCheckBox jCbxACInfo = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Info")); //$NON-NLS-1$
  private GenericCheckBox jCbxASFatal = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Fatal")); //$NON-NLS-1$
  private GenericCheckBox jCbxASError = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Error")); //$NON-NLS-1$
  private GenericCheckBox jCbxASWarn = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Warning")); //$NON-NLS-1$
  private GenericCheckBox jCbxASInfo = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Info")); //$NON-NLS-1$
  private GenericCheckBox jCbxATCritical = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Critical")); //$NON-NLS-1$
  private GenericCheckBox jCbxATMajor = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Major")); //$NON-NLS-1$
  private GenericCheckBox jCbxATMinor = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Minor")); //$NON-NLS-1$
  private GenericCheckBox jCbxATInfo = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Info")); //$NON-NLS-1$
  private GenericCheckBox jCbxABCritical = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Critical")); //$NON-NLS-1$
  private GenericCheckBox jCbxABMajor = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Major")); //$NON-NLS-1$
  private GenericCheckBox jCbxABMinor = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Minor")); //$NON-NLS-1$
  private GenericCheckBox jCbxABInfo = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Info")); //$NON-NLS-1$
  
  /**
   * Enforcer log boxes; their titled group is built only when the host-integrity license flag is
   * set, though setModel, updateModel and setReadOnlyStatus still touch them either way.
   */
  private GenericCheckBox jCbxEnforcerClient = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.EnforcerClientLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxEnforcerSystem = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.EnforcerServerLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxEnforcerTraffic = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.EnforcerTrafficLog")); //$NON-NLS-1$
  private GenericCheckBox jCbxESFatal = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Fatal")); //$NON-NLS-1$
  private GenericCheckBox jCbxESError = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Error")); //$NON-NLS-1$
  private GenericCheckBox jCbxESWarn = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Warning")); //$NON-NLS-1$
  private GenericCheckBox jCbxESInfo = new GenericCheckBox(
    MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.server.dlg.serverdialog", "ExternalLoggingLogFilterPanel.checkbox.Info")); //$NON-NLS-1$
  
  /**
   * License flags captured once in the constructor; the panel builders, setModel, updateModel and
   * agentTrafficEnabled all branch on them, so a license change after construction is not
   * reflected in this panel.
   */
  private boolean isFirewallPolicy;
  private boolean isHostIntegrityPolicy;
  private boolean isSNAConly;
  /**
   * Applied to every check box by setReadOnlyStatus at the end of each setModel call, not when the
   * panel is built.
   */
  private boolean readOnly;

  /**
   * The flags must be set before initialize runs, because the group builders it calls decide which
   * rows and groups to add from them.
   */
  public ExternalLoggingLogFilterPanel(boolean readOnly)
  {
    LicenseObject license = LicenseObject.getInstance();
    isFirewallPolicy = license.isFirewallPolicy();
    isHostIntegrityPolicy = license.isHostIntegrityPolicy();
    isSNAConly = license.isSNACOnlyProduct();
    this.readOnly = readOnly;
    initialize();
  }
  
  /**
   * Loads the check boxes from the object, then syncs enable and read-only state. A null object
   * skips loading but still runs the refresh calls, so the severity rows then follow whatever the
   * main boxes already hold. Groups hidden by the license are neither loaded nor otherwise
   * touched.
   */
  public void setModel(final ExternalLoggingObject externalLoggingObj)
    throws ConsoleException
  {
    if(externalLoggingObj != null){
      // Each static getter takes this vector and returns either a single flag or a boolean array
      // for one log type; the arrays are indexed as main box first, then severities in on-screen
      // order.
      final Vector<ExtLogContentEntity> logEntities = 
          externalLoggingObj.getExtLogContentEntities();

      // Server system log: elements 0 to 3 fill the main box and its three severities; the null
      // fourth box tells selectLogCheckBox not to read element 4.
      selectLogCheckBox(
          ExternalLoggingObject.getExtLogContentEntityForServerSystemLog(logEntities), 
          jCbxServerSystem, jCbxSSSevere, jCbxSSWarn, jCbxSSInfo, null);
      selectLogCheckBox(
          ExternalLoggingObject.getExtLogContentEntityForServerAdminLog(logEntities), 
          jCbxServerAdmin, jCbxSASevere, jCbxSAWarn, jCbxSAInfo, null);
      // Logs without severity levels come back as a single flag and go straight to their box.
      jCbxServerClient.setSelected(
          ExternalLoggingObject.getExtLogContentEntityForServerClientActivityLog(logEntities));
      jCbxServerEnforcer.setSelected(
          ExternalLoggingObject.getExtLogContentEntityForServerEnforcerActivityLog(logEntities));
      jCbxServerPolicy.setSelected(
          ExternalLoggingObject.getExtLogContentEntityForServerPolicyLog(logEntities));
      
      // Same index scheme as selectLogCheckBox with four severities: 0 is the main security box, 1
      // to 4 are critical, major, minor and info; so the array needs at least five elements.
      final boolean[] enableAgentSecurityLog = 
          ExternalLoggingObject.getExtLogContentEntityForAgentSecurityLog(logEntities);
      jCbxAgentSecurity.setSelected(enableAgentSecurityLog[0]);
      jCbxACCritical.setSelected(enableAgentSecurityLog[1]);
      jCbxACMajor.setSelected(enableAgentSecurityLog[2]);
      jCbxACMinor.setSelected(enableAgentSecurityLog[3]);
      jCbxACInfo.setSelected(enableAgentSecurityLog[4]);
      // Traffic and packet boxes are loaded only under the firewall-policy flag, matching the rows
      // added in getAgentLogPanel and the writes in updateModel.
      if(isFirewallPolicy){
        selectLogCheckBox(
            ExternalLoggingObject.getExtLogContentEntityForAgentTrafficLog(logEntities), 
            jCbxAgentTraffic, jCbxATCritical, jCbxATMajor, jCbxATMinor, jCbxATInfo);
        
      }
      if(isFirewallPolicy){
        jCbxAgentPacket.setSelected(
            ExternalLoggingObject.getExtLogContentEntityForAgentPacketLog(logEntities));
      }
      selectLogCheckBox(
          ExternalLoggingObject.getExtLogContentEntityForAgentSystemLog(logEntities), 
          jCbxAgentSystem, jCbxASFatal, jCbxASError, jCbxASWarn, jCbxASInfo);
      // Behavior, scan, risk and proactive detection rows exist only when the SNAC-only flag is
      // false, so loading is skipped with the same test.
      if(!isSNAConly){
        selectLogCheckBox(
            ExternalLoggingObject.getExtLogContentEntityForAgentBehaviorLog(logEntities), 
            jCbxAgentBehavior, jCbxABCritical, jCbxABMajor, jCbxABMinor, jCbxABInfo);
        
        jCbxAgentScan.setSelected(
            ExternalLoggingObject.getExtLogContentEntityForAgentScanLog(logEntities));
        jCbxAgentRisk.setSelected(
            ExternalLoggingObject.getExtLogContentEntityForAgentRiskLog(logEntities));
        jCbxAgentProActDetect.setSelected(
            ExternalLoggingObject.getExtLogContentEntityForAgentProActDetectLog(logEntities));
      }
      selectLogCheckBox(
          ExternalLoggingObject.getExtLogContentEntityForEnforcerSystemLog(logEntities), 
          jCbxEnforcerSystem, jCbxESFatal, jCbxESError, jCbxESWarn, jCbxESInfo);

      jCbxEnforcerTraffic.setSelected(
          ExternalLoggingObject.getExtLogContentEntityForEnforcerTrafficLog(logEntities));
      jCbxEnforcerClient.setSelected(
          ExternalLoggingObject.getExtLogContentEntityForEnforcerClientActivityLog(logEntities));
    }
    // Runs after loading, whether or not the object was null. The click listeners only respond to
    // the user, so these calls make each severity row's enabled state follow the freshly loaded
    // main box, for example disabling the three SA boxes when the admin log is unchecked.
    serverSystemEnabled();
    serverAdminEnabled();
    agentSecurityEnabled();
    agentSystemEnabled();
    agentTrafficEnabled();
    agentBehaviorEnabled();
    enforcerSystemEnabled();
    // Applied last so the read-only flag is set on every box after its selection and enabled state
    // are final.
    setReadOnlyStatus();
  }

  /**
   * Writes the current selections into the object, one setter per log type with the main box first
   * and severities in on-screen order; null is ignored. Severity boxes are written even when
   * disabled, so their stored values keep whatever was last checked. Call validateInput first if a
   * main log with no chosen level must be rejected.
   */
  public void updateModel(final ExternalLoggingObject externalLoggingObj)
  {
    if(externalLoggingObj == null)
      return;
    
    //server
    externalLoggingObj.setExtLogContentEntityForServerSystemLog(jCbxServerSystem.isSelected(), 
        jCbxSSSevere.isSelected(), jCbxSSWarn.isSelected(), jCbxSSInfo.isSelected());
    externalLoggingObj.setExtLogContentEntityForServerAdminLog(jCbxServerAdmin.isSelected(), 
        jCbxSASevere.isSelected(), jCbxSAWarn.isSelected(), jCbxSAInfo.isSelected());
    externalLoggingObj.setExtLogContentEntityForServerClientActivityLog(jCbxServerClient.isSelected());
    externalLoggingObj.setExtLogContentEntityForServerEnforcerActivityLog(jCbxServerEnforcer.isSelected());
    externalLoggingObj.setExtLogContentEntityForServerPolicyLog(jCbxServerPolicy.isSelected());

    //agent
    externalLoggingObj.setExtLogContentEntityForAgentSecurityLog(jCbxAgentSecurity.isSelected(),
        jCbxACCritical.isSelected(), jCbxACMajor.isSelected(), 
        jCbxACMinor.isSelected(), jCbxACInfo.isSelected());
    // Traffic and packet entries are written only under the firewall-policy flag, so without it
    // the object keeps whatever it already held for them; the same holds for the non-SNAC group
    // below.
    if(isFirewallPolicy){
      externalLoggingObj.setExtLogContentEntityForAgentTrafficLog(jCbxAgentTraffic.isSelected(),
        jCbxATCritical.isSelected(), jCbxATMajor.isSelected(), jCbxATMinor.isSelected(), jCbxATInfo.isSelected());
    }

    if(isFirewallPolicy){
      externalLoggingObj.setExtLogContentEntityForAgentPacketLog(jCbxAgentPacket.isSelected());
    }
    externalLoggingObj.setExtLogContentEntityForAgentSystemLog(jCbxAgentSystem.isSelected(),
        jCbxASFatal.isSelected(), jCbxASError.isSelected(), jCbxASWarn.isSelected(), 
        jCbxASInfo.isSelected());
    if(!isSNAConly){
      externalLoggingObj.setExtLogContentEntityForAgentBehaviorLog(jCbxAgentBehavior.isSelected(),
          jCbxABCritical.isSelected(), jCbxABMajor.isSelected(), jCbxABMinor.isSelected(), jCbxABInfo.isSelected());
      externalLoggingObj.setExtLogContentEntityForAgentScanLog(jCbxAgentScan.isSelected());
      externalLoggingObj.setExtLogContentEntityForAgentRiskLog(jCbxAgentRisk.isSelected());
      externalLoggingObj.setExtLogContentEntityForAgentProActDetectLog(jCbxAgentProActDetect.isSelected());
    }
    externalLoggingObj.setExtLogContentEntityForEnforcerSystemLog(jCbxEnforcerSystem.isSelected(),
        jCbxESFatal.isSelected(), jCbxESError.isSelected(), 
        jCbxESWarn.isSelected(), jCbxESInfo.isSelected());
    externalLoggingObj.setExtLogContentEntityForEnforcerTrafficLog(jCbxEnforcerTraffic.isSelected());
    externalLoggingObj.setExtLogContentEntityForEnforcerClientActivityLog(jCbxEnforcerClient.isSelected());
  }
  
  /**
   * Requires that any checked log with level options has at least one level checked. Checks run in
   * a fixed order and stop at the first failure, which shows one error dialog over the main frame
   * and returns false; for example, admin log checked with Severe, Warning and Info all clear
   * shows the admin message and nothing else. Returns true only when every check passes.
   */
  public boolean validateInput()
  {
    if(jCbxServerAdmin.isSelected() &&
       !jCbxSASevere.isSelected() && 
       !jCbxSAWarn.isSelected() && 
       !jCbxSAInfo.isSelected())
    {
      JOptionPane.showMessageDialog(
          Manager.getFrame(), 
          MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                    "ExternalLoggingLogFilterPanel.error.SelectSvrAdmLogLevel"), //$NON-NLS-1$
              MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                    "ExternalLoggingLogFilterPanel.title.Error"), //$NON-NLS-1$
              JOptionPane.ERROR_MESSAGE);
      // Returning right after the dialog means later groups are not checked, so the user sees one
      // error at a time and must fix them in this order.
      return false;
    }else if(jCbxServerSystem.isSelected() &&
        !jCbxSSSevere.isSelected() && 
        !jCbxSSWarn.isSelected() && 
        !jCbxSSInfo.isSelected())
    {
     JOptionPane.showMessageDialog(Manager.getFrame(), 
             MessageResources.getInstance().getString(
                   "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                   "ExternalLoggingLogFilterPanel.error.SelectSysLogLevel"), //$NON-NLS-1$
             MessageResources.getInstance().getString(
                   "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                   "ExternalLoggingLogFilterPanel.title.Error"), //$NON-NLS-1$
                 JOptionPane.ERROR_MESSAGE);
      return false;
    }else if(jCbxAgentSystem.isSelected() && 
        !jCbxASFatal.isSelected() && 
        !jCbxASError.isSelected() && 
        !jCbxASWarn.isSelected() && 
        !jCbxASInfo.isSelected())
    {
     JOptionPane.showMessageDialog(Manager.getFrame(), 
             MessageResources.getInstance().getString(
                   "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                   "ExternalLoggingLogFilterPanel.error.SelectAgtSysLogLevel"), //$NON-NLS-1$
             MessageResources.getInstance().getString(
                   "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                   "ExternalLoggingLogFilterPanel.title.Error"), //$NON-NLS-1$
                 JOptionPane.ERROR_MESSAGE);
      return false;
    }else if(jCbxEnforcerSystem.isSelected() && 
        !jCbxESFatal.isSelected() && 
        !jCbxESError.isSelected() && 
        !jCbxESWarn.isSelected() && 
        !jCbxESInfo.isSelected())
    {
     JOptionPane.showMessageDialog(Manager.getFrame(), 
             MessageResources.getInstance().getString(
                   "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                   "ExternalLoggingLogFilterPanel.error.SelectEnforcerSysLogLevel"), //$NON-NLS-1$
             MessageResources.getInstance().getString(
                   "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                   "ExternalLoggingLogFilterPanel.title.Error"), //$NON-NLS-1$
                 JOptionPane.ERROR_MESSAGE);
      return false;
    }else if(jCbxAgentSecurity.isSelected() && 
              !jCbxACCritical.isSelected() && 
              !jCbxACMajor.isSelected() && 
              !jCbxACMinor.isSelected() && 
              !jCbxACInfo.isSelected())
    {
      JOptionPane.showMessageDialog(Manager.getFrame(), 
           MessageResources.getInstance().getString(
                 "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                 "ExternalLoggingLogFilterPanel.error.SelectAgtSecLogLevel"), //$NON-NLS-1$
           MessageResources.getInstance().getString(
                 "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                 "ExternalLoggingLogFilterPanel.title.Error"), //$NON-NLS-1$
               JOptionPane.ERROR_MESSAGE);
      return false;
    }else if(jCbxAgentTraffic.isSelected() && 
        !jCbxATCritical.isSelected() && 
        !jCbxATMajor.isSelected() && 
        !jCbxATMinor.isSelected() && 
        !jCbxATInfo.isSelected())
    {
      JOptionPane.showMessageDialog(Manager.getFrame(), 
           MessageResources.getInstance().getString(
                 "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                 "ExternalLoggingLogFilterPanel.error.SelectAgtTraLogLevel"), //$NON-NLS-1$
           MessageResources.getInstance().getString(
                 "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                 "ExternalLoggingLogFilterPanel.title.Error"), //$NON-NLS-1$
               JOptionPane.ERROR_MESSAGE);
      return false;
    }else if(jCbxAgentBehavior.isSelected() && 
        !jCbxABCritical.isSelected() && 
        !jCbxABMajor.isSelected() && 
        !jCbxABMinor.isSelected() && 
        !jCbxABInfo.isSelected())
    {
      JOptionPane.showMessageDialog(Manager.getFrame(), 
           MessageResources.getInstance().getString(
                 "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                 "ExternalLoggingLogFilterPanel.error.SelectAgtBehLogLevel"), //$NON-NLS-1$
           MessageResources.getInstance().getString(
                 "com.ralrora.scm.console.ui.server.dlg.serverdialog", 
                 "ExternalLoggingLogFilterPanel.title.Error"), //$NON-NLS-1$
               JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Logs with no severity row (client, policy, packet, scan and so on) have nothing to validate
    // and are not checked.
    return true;
  }

  /**
   * Fixed key that identifies this panel's page for context-sensitive help.
   */
  public String getContentSensitiveHelpToken()
  {
    return "sesm_admin_servers_dialog_external_log_filter";
  }

  /**
   * Placing the inner grid at NORTH of a BorderLayout keeps it at its preferred height at the top
   * when the dialog grows, with a 5-pixel empty margin all round.
   */
  private void initialize()
  {
    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    add(getInnerPanel(), BorderLayout.NORTH);
  }

  /**
   * Grid layout: the description spans both columns in row 0; server logs sit in column 0 row 1;
   * agent logs fill column 1 over rows 1 and 2 since that group is the tallest; enforcer logs go
   * under server logs in column 0 row 2. The enforcer cell has zero vertical weight, so extra
   * height goes to row 1.
   */
  private JPanel getInnerPanel()
  {
    final JPanel panel = new JPanel(new GridBagLayout());
    panel.add(new JLabel(DESCRIPTION), 
        new GridBagConstraints(0, 0, 2, 1, 0d, 0d, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 8, 10, 5), 0, 0));
    panel.add(getServerLogPanel(), 
        new GridBagConstraints(0, 1, 1, 1, 1d, 1d, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
    panel.add(getAgentLogPanel(), 
        new GridBagConstraints(1, 1, 1, 2, 1d, 1d, GridBagConstraints.NORTH,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    panel.add(getEnforcerLogPanel(), 
        new GridBagConstraints(0, 2, 1, 1, 1d, 0d, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 0), 0, 0));
    return panel;
  }

  /**
   * Registers the enable-toggle listeners and builds the server group. Rows are passed to addLog
   * with totalY 6: admin at 0 with its severities at 1, client 2, enforcer activity 3, policy 4,
   * system 5 with severities at 6. When the host-integrity flag is false row 3 is simply left
   * empty.
   */
  private JPanel getServerLogPanel()
  {
    // Only the two server logs that have severity rows get listeners; the other server boxes have
    // nothing to enable or disable.
    jCbxServerAdmin.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        serverAdminEnabled();
      }
    });
    jCbxServerSystem.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        serverSystemEnabled();
      }
    });
    
    JPanel panel = new JPanel(new GridBagLayout());
    addLog(panel, jCbxServerAdmin, jCbxSASevere, jCbxSAWarn, jCbxSAInfo, null, 0, 6);
    addLog(panel, jCbxServerClient, null, null, null, null, 2, 6);
    if(isHostIntegrityPolicy){
      addLog(panel, jCbxServerEnforcer, null, null, null, null, 3, 6);
    }
    addLog(panel, jCbxServerPolicy, null, null, null, null, 4, 6);
    addLog(panel, jCbxServerSystem, jCbxSSSevere, jCbxSSWarn, jCbxSSInfo, null, 5, 6);

    // The titled wrapper holds the grid at NORTH so rows stay packed at the top when the cell is
    // taller than the grid, for example beside the taller agent group.
    final JPanel wrapPanel = new JPanel(new BorderLayout());
    wrapPanel.setBorder(
        BorderFactory.createTitledBorder(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$
                "ExternalLoggingLogFilterPanel.title.SvrLogs"))); //$NON-NLS-1$
    wrapPanel.add(panel, BorderLayout.NORTH);
    return wrapPanel;
  }

  /**
   * Builds the agent group with totalY 11: system 0 and 1, security 2 and 3, traffic 4 and 5,
   * packet 6, behavior 7 and 8, scan 9, risk 10, proactive detection 11. Listeners are added to
   * all four main boxes, including traffic and behavior even when their rows are not shown.
   */
  private JPanel getAgentLogPanel()
  {
    jCbxAgentSecurity.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        agentSecurityEnabled();
      }
    });
    jCbxAgentSystem.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        agentSystemEnabled();
      }
    });
    jCbxAgentTraffic.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        agentTrafficEnabled();
      }
    });
    jCbxAgentBehavior.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        agentBehaviorEnabled();
      }
    });
    
    // Row numbers are fixed rather than counted, so hidden groups leave empty grid rows instead of
    // shifting the rows below them.
    final JPanel panel = new JPanel(new GridBagLayout());
    
    addLog(panel, jCbxAgentSystem, jCbxASFatal, jCbxASError, jCbxASWarn, jCbxASInfo, 0, 11);
    addLog(panel, jCbxAgentSecurity, jCbxACCritical, jCbxACMajor, jCbxACMinor, jCbxACInfo, 2, 11);
    if(isFirewallPolicy){
      addLog(panel, jCbxAgentTraffic, jCbxATCritical, jCbxATMajor, jCbxATMinor, jCbxATInfo, 4, 11);
      addLog(panel, jCbxAgentPacket, null, null, null, null, 6, 11);
    }
    if(!isSNAConly){
      addLog(panel, jCbxAgentBehavior, jCbxABCritical, jCbxABMajor, jCbxABMinor, jCbxABInfo, 7, 11);
      addLog(panel, jCbxAgentScan, null, null, null, null, 9, 11);
      addLog(panel, jCbxAgentRisk, null, null, null, null, 10, 11);
      addLog(panel, jCbxAgentProActDetect, null, null, null, null, 11, 11);
    }

    final JPanel wrapPanel = new JPanel(new BorderLayout());
    wrapPanel.setBorder(BorderFactory.createTitledBorder(
              MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$
                    "ExternalLoggingLogFilterPanel.title.AgtLogs"))); //$NON-NLS-1$
    wrapPanel.add(panel, BorderLayout.NORTH);
    return wrapPanel;
  }

  /**
   * Without the host-integrity flag an empty panel fills the cell, so the enforcer boxes are never
   * shown and the enforcer system listener is never registered.
   */
  private JPanel getEnforcerLogPanel()
  {
    if(!isHostIntegrityPolicy){
      return new JPanel();
    }
    jCbxEnforcerSystem.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent e)
      {
        enforcerSystemEnabled();
      }
    });
    // totalY is 3: client at 0, system at 1 with its severities at 2, traffic at 3, which gets the
    // 5-pixel bottom inset.
    final JPanel panel = new JPanel(new GridBagLayout());
    addLog(panel, jCbxEnforcerClient, null, null, null, null, 0, 3);
    addLog(panel, jCbxEnforcerSystem, jCbxESFatal, jCbxESError, jCbxESWarn, jCbxESInfo, 1, 3);
    addLog(panel, jCbxEnforcerTraffic, null, null, null, null, 3, 3);
    
    final JPanel wrapPanel = new JPanel(new BorderLayout());
    wrapPanel.setBorder(BorderFactory.createTitledBorder(
              MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", //$NON-NLS-1$
                    "ExternalLoggingLogFilterPanel.title.EnforcerLogs"))); //$NON-NLS-1$
    wrapPanel.add(panel, BorderLayout.NORTH);
    return wrapPanel;
  }
  
  /**
   * Adds a main log box at row y and, when filter1 is given, a nested row of severity boxes at y +
   * 1. Callers pass filter1 to filter3 all together or all null; filter4 is optional. A 5-pixel
   * bottom inset goes only on a row equal to totalY, so only the last row of a group is padded.
   */
  private void addLog(final JPanel panel,
      final GenericCheckBox log, final GenericCheckBox filter1, 
      final GenericCheckBox filter2, final GenericCheckBox filter3, 
      final GenericCheckBox filter4, int y, int totalY)
  {
    // Example: the server system log call has y 5 and totalY 6, so the main box gets bottom 0 and
    // its severity row, at 6, gets bottom 5.
    int bottom = (y == totalY) ? 5 : 0;
    panel.add(log, new GridBagConstraints(0, y, 1, 1, 0d, 0d, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, bottom, 0), 0, 0));
    // The pre-increment moves y to the severity row before the test and is also the row used for
    // optPanel below, so the bottom inset follows that row rather than the main box.
    bottom = (++y == totalY) ? 5 : 0;
    if(filter1 != null){
      final JPanel optPanel = new JPanel(new GridBagLayout());
      // The 18-pixel left inset on the first severity indents the whole row under its main box;
      // each severity shares the row width equally through weightx 1.
      optPanel.add(filter1, 
          new GridBagConstraints(0, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 18, 0, 0), 0, 0));
      optPanel.add(filter2, 
          new GridBagConstraints(1, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      optPanel.add(filter3, 
          new GridBagConstraints(2, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // Three-level rows (the server logs) skip the fourth cell, and without it the right 5-pixel
      // inset on the last cell is absent too.
      if(filter4 != null){
        optPanel.add(filter4, 
            new GridBagConstraints(3, 0, 1, 1, 1d, 0d, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
      }
      panel.add(optPanel, 
          new GridBagConstraints(0, y, 1, 1, 1d, 0d, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(0, 0, bottom, 0), 0, 0));
    }
  }
  
  /**
   * Each of the *Enabled methods copies one main box's selected state to the enabled state of its
   * severity boxes; they run from the click listeners and once after every setModel.
   */
  private void serverAdminEnabled()
  {
    boolean isEnabled = jCbxServerAdmin.isSelected();
    jCbxSASevere.setEnabled(isEnabled);
    jCbxSAWarn.setEnabled(isEnabled);
    jCbxSAInfo.setEnabled(isEnabled);
  }
  
  private void serverSystemEnabled()
  {
    boolean isEnabled = jCbxServerSystem.isSelected();
    jCbxSSSevere.setEnabled(isEnabled);
    jCbxSSWarn.setEnabled(isEnabled);
    jCbxSSInfo.setEnabled(isEnabled);
  }

  private void agentSecurityEnabled()
  {
    boolean isEnabled = jCbxAgentSecurity.isSelected();
    jCbxACCritical.setEnabled(isEnabled);
    jCbxACMajor.setEnabled(isEnabled);
    jCbxACMinor.setEnabled(isEnabled);
    jCbxACInfo.setEnabled(isEnabled);
  }
  
  private void agentSystemEnabled()
  {
    boolean isEnabled = jCbxAgentSystem.isSelected();
    jCbxASFatal.setEnabled(isEnabled);
    jCbxASError.setEnabled(isEnabled);
    jCbxASWarn.setEnabled(isEnabled);
    jCbxASInfo.setEnabled(isEnabled);
  }
  
  /**
   * Severity boxes for the traffic log are touched only under the firewall-policy flag, matching
   * the rows shown in getAgentLogPanel.
   */
  private void agentTrafficEnabled()
  {
    if(isFirewallPolicy){
      boolean isEnabled = jCbxAgentTraffic.isSelected();
      jCbxATCritical.setEnabled(isEnabled);
      jCbxATMajor.setEnabled(isEnabled);
      jCbxATMinor.setEnabled(isEnabled);
      jCbxATInfo.setEnabled(isEnabled);
    }
  }
  
  private void agentBehaviorEnabled()
  {
    boolean isEnabled = jCbxAgentBehavior.isSelected();
    jCbxABCritical.setEnabled(isEnabled);
    jCbxABMajor.setEnabled(isEnabled);
    jCbxABMinor.setEnabled(isEnabled);
    jCbxABInfo.setEnabled(isEnabled);
  }
  
  private void enforcerSystemEnabled()
  {
    boolean isEnabled = jCbxEnforcerSystem.isSelected();
    jCbxESFatal.setEnabled(isEnabled);
    jCbxESError.setEnabled(isEnabled);
    jCbxESWarn.setEnabled(isEnabled);
    jCbxESInfo.setEnabled(isEnabled);
  }
  
  /**
   * Copies a loaded array into a main box and its severities: element 0 to the main box, elements
   * 1 to 3 to the first three severities, and element 4 only when severity4 is non-null. The array
   * must therefore hold at least four elements, or five when a fourth severity is passed.
   */
  private void selectLogCheckBox(
      final boolean[] values,
      final GenericCheckBox log,
      final GenericCheckBox severity1,
      final GenericCheckBox severity2,
      final GenericCheckBox severity3,
      final GenericCheckBox severity4)
  {
    log.setSelected(values[0]);
    severity1.setSelected(values[1]);
    severity2.setSelected(values[2]);
    severity3.setSelected(values[3]);
    if(severity4 != null){
      severity4.setSelected(values[4]);
    }
  }
  /**
   * Applies the read-only flag to all the check boxes.
   *
   */
  private void setReadOnlyStatus()
  {
    // Covers every box, including ones hidden by license flags, so the setting does not depend on
    // which groups were built.
    jCbxServerAdmin.setReadOnly(readOnly);
    jCbxServerClient.setReadOnly(readOnly);
    jCbxServerEnforcer.setReadOnly(readOnly);
    jCbxServerPolicy.setReadOnly(readOnly);
    jCbxServerSystem.setReadOnly(readOnly);
    jCbxSSSevere.setReadOnly(readOnly);
    jCbxSSWarn.setReadOnly(readOnly);
    jCbxSSInfo.setReadOnly(readOnly);
    jCbxSASevere.setReadOnly(readOnly);
    jCbxSAWarn.setReadOnly(readOnly);
    jCbxSAInfo.setReadOnly(readOnly);
    jCbxAgentPacket.setReadOnly(readOnly);
    jCbxAgentSecurity.setReadOnly(readOnly);
    jCbxAgentSystem.setReadOnly(readOnly);
    jCbxAgentTraffic.setReadOnly(readOnly);
    jCbxAgentBehavior.setReadOnly(readOnly);
    jCbxAgentScan.setReadOnly(readOnly);
    jCbxAgentRisk.setReadOnly(readOnly);
    jCbxAgentProActDetect.setReadOnly(readOnly);
    jCbxACCritical.setReadOnly(readOnly);
    jCbxACMajor.setReadOnly(readOnly);
    jCbxACMinor.setReadOnly(readOnly);
    jCbxACInfo.setReadOnly(readOnly);
    jCbxASFatal.setReadOnly(readOnly);
    jCbxASError.setReadOnly(readOnly);
    jCbxASWarn.setReadOnly(readOnly);
    jCbxASInfo.setReadOnly(readOnly);
    jCbxATCritical.setReadOnly(readOnly);
    jCbxATMajor.setReadOnly(readOnly);
    jCbxATMinor.setReadOnly(readOnly);
    jCbxATInfo.setReadOnly(readOnly);
    jCbxABCritical.setReadOnly(readOnly);
    jCbxABMajor.setReadOnly(readOnly);
    jCbxABMinor.setReadOnly(readOnly);
    jCbxABInfo.setReadOnly(readOnly);
    jCbxEnforcerClient.setReadOnly(readOnly);
    jCbxEnforcerSystem.setReadOnly(readOnly);
    jCbxEnforcerTraffic.setReadOnly(readOnly);
    jCbxESFatal.setReadOnly(readOnly);
    jCbxESError.setReadOnly(readOnly);
    jCbxESWarn.setReadOnly(readOnly);
    jCbxESInfo.setReadOnly(readOnly);
  }
}
