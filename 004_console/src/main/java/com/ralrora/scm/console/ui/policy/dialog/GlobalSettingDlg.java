/*
 * Builds a policy dialog for one group policy and moves its settings between Swing controls and
 * the policy's sub-objects. With a null panel name it shows tabs for restart options, location and
 * performance, security and enforcer settings, and tamper protection when licensed; any other
 * recognised name shows one pane on its own. The constructor builds every pane first, and
 * setObject must then run to load data through updatePanel and updateSecuritySettings. On OK,
 * isValidate checks and writes the controls back in a fixed order and stops at the first failure.
 * Check-box listeners cascade enabled states, and setReadOnly disables the panes and makes those
 * listeners return early.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.OptimizationSettings;
import com.ralrora.scm.common.configobject.schema.PerformanceSettings;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AgentLogObject;
import com.ralrora.scm.console.logicobject.AppAuthenticationObject;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.logicobject.ComputerLockdownProtectionObject;
import com.ralrora.scm.console.logicobject.EnforcerNotificationObject;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.IDSObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.ids.IdsLibraryPanel;
import com.ralrora.scm.console.ui.util.CreateOSLabelUtil;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.JPanelWithIconBorder;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.i18n.ConsoleMessageResourcesFile;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Each setting's control is a final field, so the load path (updateSecuritySettings) and the save
 * paths (saveLogPane, validSecuritySetting) address the same component instance without looking it
 * up through the layout.
 */
public class GlobalSettingDlg extends DialogBase {
  private static final long serialVersionUID = 1L;

  /**
   * Automation name that initialize gives to the OK button through UIUtilities.setName, together
   * with the "clientPage" page key that the lockdown pane also uses.
   */
  private static final String AUTOMATION_BUTTON_OK = "ButtonOK";

  private static final String AUTOMATION_ID_SYSTEM_LOCKDOWN_PANEL = "SystemLockdownPanel";

  /**
   * Built from the same bundle base name that the MessageResources lookups below spell out in
   * full; it is read only for the SECURITY and TAMPER_PROTECTION tab titles.
   */
  private static final MessageResourcesFile MSGRES =
      new ConsoleMessageResourcesFile(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog");

  /**
   * Passed with true to the NumberPlainDocument that getLogTab installs on maxUploadField.
   */
  private static final long maxUploadLimit = 500;

  // Constants for individual window
  public static final String APPLICATION_AUTHENTICATION = "application authentication";
  /**
   * LOCKDOWN is the only panel name for which the constructor and setObject keep showLockdown set,
   * so lockdown data is loaded, saved and copied into the policy only in the single-pane lockdown
   * dialog.
   */
  public static final String LOCKDOWN = "Lockdown";
  /**
   * For this value the constructor centres the dialog relative to its parent; every other value
   * uses the one-argument centerComponent call.
   */
  public static final String INTRUSION_PREVENTION = "Intrusion Prevention";
  public static final String LOGS = "logs";
  public static final String COMMUNICATION = "Communication";
  public static final String EXTERNAL_COMMUNICATION = "ExternalCommunication";
  public static final String SUBMISSONS = "Submissions";

  /**
   * Tab titles are resolved once, when the class loads, so a change of locale after that does not
   * change them.
   */
  public static final String SECURITY = MSGRES.getString("GlobalSettingDlg.securitySettings");
  public static final String TAMPER_PROTECTION = MSGRES.getString("GlobalSettingDlg.tamperProtection");

  /**
   * Used only by the damper period documents of the security and traffic logs; the system, packet
   * and behaviour period fields get a no-argument NumberPlainDocument.
   */
  private static final int DAMPER_PERIOD_MAX = 99999;

  public static final String LOGTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.logs");
  /**
   * REBOOT_TAB and OTHERTAB are the titles getMainPane gives to the restart tab and the general
   * settings tab in tabbed mode.
   */
  public static final String REBOOT_TAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.rebootSettings");
  public static final String OTHERTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.generalSettings");
  public static final String APPTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.applicationAuthentication");
  public static final String IDSTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.intrusionPrevention");
  public static final String COMTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.communication");
  public static final String OVERFLOWTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.overflowProtection");
  public static final String LOCKDOWNTAB =
          MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                  "GlobalSettingDlg.systemLockdown");

  // Constants for controls of every panel
  public static final String KEY_LOGTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.logs");

  public static final String KEY_OTHERTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.generalSettings");
  public static final String KEY_APPTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.applicationAuthentication");
  public static final String KEY_IDSTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.intrusionPrevention");
  public static final String KEY_COMTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.communication");
  public static final String KEY_OVERFLOWTAB =
      MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.overflowProtection");
  /**
   * Unlike LOCKDOWNTAB, this reads the GlobalSettingDlg.lockdown key and not
   * GlobalSettingDlg.systemLockdown.
   */
  public static final String KEY_LOCKDOWNTAB =
          MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                  "GlobalSettingDlg.lockdown");
  /**
   * Opens AdditionalTextDialog for the enforcer message text; enforceChkBoxIsChanged enables it
   * only while the enforce check box is both selected and enabled.
   */
  private final JButton extraTextBtn =
      new JButton(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                  "GlobalSettingDlg.setAdditionalText_"));
  /**
   * blockAllChkBox and allowInitChkBox carry no text of their own; getSecurityPanel places the
   * wrapped DescriptionTextArea labels blockAllLbl and allowInitLbl beside them instead.
   */
  private final JCheckBox blockAllChkBox = new JCheckBox();
  private final JCheckBox allowInitChkBox = new JCheckBox();
  /**
   * updateSecuritySettings sets this box's visibility and selection from the policy, but
   * validSecuritySetting takes the prevent-from-kill value from tamperProtectionPanel and not from
   * this box.
   */
  private final JCheckBox preventKillChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.preventAgentFromBeingStopped")); // Agent killer
  /**
   * Round-trips the policy's validate-server-certificate flag: updateSecuritySettings loads it and
   * validSecuritySetting writes it back.
   */
  private final JCheckBox enableCertVerifyChkBox = new JCheckBox();

  /**
   * Loaded from and saved to the AutoLocationObject, through updatePanel and savePolicySetting.
   */
  private final JCheckBox rememberLocChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.rememberLastSelectedLocation"));

  private final JCheckBox enableAutoChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.enableAutolocationSwitching"));
  /**
   * Root of the enabling cascade: enableNACChkBoxIsChanged enables or disables the enforce, EAP,
   * NAP and alternate-communication boxes from this box's state.
   */
  private final JCheckBox enableNACChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.enableNAC"));
  private final JCheckBox enforceChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.enablePopupMessageBox"));
  private final JCheckBox enableEAPChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.enableIEEE802"));
  private final JCheckBox enableTransparentChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.useAgentAs802Supplicant"));
  /**
   * The two radio buttons share a ButtonGroup built in getEnforcePanel; validSecuritySetting
   * stores setEnableSupplicant(!jRBDefaultMode.isSelected()), so the default-mode button means
   * supplicant off.
   */
  private final JRadioButton jRBDefaultMode =
      new JRadioButton(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.symantecTransparentMode"));
  private final JRadioButton jRBAuthProtocol =
      new JRadioButton(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.authenticationProtocol"));
  /**
   * The timeout text is parsed and saved only while this box is both enabled and selected; in
   * every other case the enforcer object keeps its existing timeout.
   */
  private final JCheckBox enableNPWaitTimeoutChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.enableNPWaitTimeout"));
  /**
   * Right-aligned in getEnforcePanel; enableNPWaitTimeoutChanged enables it together with
   * jLSeconds.
   */
  private final JTextField jTFNPWaitTimeout =
      new JTextField(new NumberPlainDocument(1, 120,
              true), "", 5);
  private final JLabel jLSeconds =
      new JLabel(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.seconds"));

  /**
   * Created by getRebootTab during construction; setObject and updatePanel push rebootOptObject
   * into it, and savePolicySetting takes the saved copy back out.
   */
  private RebootOptionsPanel mRebootOptionsPanel;

  private final DescriptionTextArea additionTxtLbl =
      new DescriptionTextArea(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.specifyAdditionTextForMessageBox"));
  private final DescriptionTextArea selectedClientsTxtLabel =
      new DescriptionTextArea(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.ifSelectedBlockedClientsReceiveAMessage"));

  // alternate enforcer communication
  private final JCheckBox enableAlternateEnforcerCommsChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.enableFastNetworkAuthentication"));

  /**
   * Kept mutually exclusive with enableEAPChkBox: each listener clicks the other box off when both
   * end up selected.
   */
  private final JCheckBox enableNapChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.enableNapEnforce"));

  /**
   * An empty field is saved as an upload size of -1, and updateSecuritySettings leaves the field
   * empty when it loads -1, so the blank state round-trips.
   */
  private final JTextField maxUploadField = new JTextField(10);

  /**
   * Each log type has four fields, in the order threshold (maximum size), expire (days kept),
   * damper period and damper idle, and getLogTab gives each field its own number document.
   */
  private final JTextField securityThresholdField = new JTextField(10);
  private final JTextField securityRiskThresholdField = new JTextField(10);
  private final JTextField systemThresholdField = new JTextField(10);
  private final JTextField trafficThresholdField = new JTextField(10);
  private final JTextField packetThresholdField = new JTextField(10);
  private final JTextField processThresholdField = new JTextField(10);

  /**
   * The expire fields hold days; saveLogPane rejects 0 and below, while the period and idle fields
   * accept 0.
   */
  private final JTextField securityExpireField = new JTextField(10);
  private final JTextField securityRiskExpireField = new JTextField(10);
  private final JTextField systemExpireField = new JTextField(10);
  private final JTextField trafficExpireField = new JTextField(10);
  private final JTextField packetExpireField = new JTextField(10);
  private final JTextField processExpireField = new JTextField(10);

  private final JTextField securityPeriodField = new JTextField(10);
  private final JTextField securityRiskPeriodField = new JTextField(10);
  private final JTextField systemPeriodField = new JTextField(10);
  private final JTextField trafficPeriodField = new JTextField(10);
  private final JTextField packetPeriodField = new JTextField(10);
  private final JTextField processPeriodField = new JTextField(10);

  private final JTextField securityIdleField = new JTextField(10);
  private final JTextField securityRiskIdleField = new JTextField(10);
  private final JTextField systemIdleField = new JTextField(10);
  private final JTextField trafficIdleField = new JTextField(10);
  private final JTextField packetIdleField = new JTextField(10);
  private final JTextField processIdleField = new JTextField(10);

  /**
   * All six upload boxes share one label text; each one is saved into the matching upload flag of
   * the AgentLogObject.
   */
  private final JCheckBox securityUploadChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.uploadToPolicyManager"));
  private final JCheckBox securityRiskUploadChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.uploadToPolicyManager"));
  private final JCheckBox systemUploadChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.uploadToPolicyManager"));
  private final JCheckBox trafficUploadChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.uploadToPolicyManager"));
  private final JCheckBox packetUploadChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.uploadToPolicyManager"));
  private final JCheckBox processUploadChkBox =
      new JCheckBox(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.uploadToPolicyManager"));

  /**
   * DescriptionTextArea labels that getSecurityPanel lays beside the unlabelled block-all and
   * allow-initial check boxes, with line wrapping turned on.
   */
  private final DescriptionTextArea blockAllLbl =
      new DescriptionTextArea(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.blockAllTrafficWhileAgentIsNotRunning"));
  private final DescriptionTextArea allowInitLbl =
      new DescriptionTextArea(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.allowInitialDHCPAndNetbiosTraffic"));
  /**
   * Hidden together with enableAutoChkBox by updatePanel when the licence lacks adaptive location
   * and the policy has switching off.
   */
  private final DescriptionTextArea autoLocLbl =
      new DescriptionTextArea(
          MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.byEnablingThisFunctionAgentCanAutomaticalyDetermine"));
  /**
   * Kept as fields because updateSecuritySettings changes their visibility after the policy is
   * loaded, from the licence and the stored upload flags.
   */
  private JPanel trafficLogPanel;
  private JPanel packetLogPanel;
  private JPanel behaviorLogPanel;

  /**
   * A field so that updateSecuritySettings can hide the whole security group when neither the
   * block controls nor the prevent-kill box are to be shown.
   */
  private final JPanel securityPane = new JPanel(new GridBagLayout());

  /**
   * Filled only when mainPanelName is null; in single-pane mode it stays empty, and
   * getContentSensitiveHelpToken reads it only in that tabbed case.
   */
  private final JTabbedPane tabPane = new JTabbedPane();
  private JComponent policySettingPane;
  private JComponent rebootPane;
  private JComponent logPane;

  /**
   * Every sub-pane is constructed in getMainPane whatever panel name is given, so isValidate and
   * setReadOnly can call into them without null checks; tamperProtectionPanel is the exception and
   * may stay null.
   */
  private AppAuthenticationPanel appPane;
  private IdsLibraryPanel idsPane;
  private CommunicationPanel comPane;
  private ExternalCommunicationPanel externalSubmissionPane;
  private LockDownPanel lockdownPane;
  private TamperProtectionPanel tamperProtectionPanel;
  /**
   * Set by setObject; isValidate writes the communication, external communication and shown app,
   * IDS and lockdown objects back into it after every save step has passed.
   */
  private GroupPolicyObject gpObj;

  /**
   * Sub-objects taken from gpObj in setObject; the save methods change them in place, so a failed
   * save can leave values written by earlier steps.
   */
  private AutoLocationObject autoObj;
  private AgentLogObject logObj;
  private AppAuthenticationObject appObj;
  private IDSObject idsObj;
  private EnforcerNotificationObject enforceObj;
  private CommunicationObject comObj;
  private ExternalCommunicationObject externalComObj;
  private ComputerLockdownProtectionObject lockdownObj;

  /**
   * Replaced on every save by the object that RebootOptionsPanel.saveSettings returns.
   */
  public RebootOptions rebootOptObject;
  private OptimizationSettings opSettingsObject;

  /**
   * Set once by setReadOnly and never cleared; every enabling listener returns at once while it is
   * true.
   */
  private boolean isReadOnly = false;

  /**
   * The show flags decide which sub-panes isValidate saves and copies into gpObj; setObject
   * reloads the first two from the policy and forces showLockdown off outside the lockdown dialog.
   */
  private boolean showAppAuthentication = true;
  private boolean showIds = true;
  private boolean showLockdown = true;

  /**
   * Licence flags read here decide which panels and log panes are built, added and shown.
   */
  private final LicenseObject myLicenseObj = LicenseObject.getInstance();
  private JComponent mainPane = null;
  private JPanel securitySettingPane;

  /**
   * Its state round-trips the optimization settings through updateOptimizationPanel and
   * savePolicySetting.
   */
  private final JCheckBox enableSpiffyStartChkBox =
          new JCheckBox(
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.enableSpiffyStart"));

  /**
   * Null selects the tabbed general-settings mode; any other value picks a single pane, compared
   * after trimming in getMainPane.
   */
  private final String mainPanelName;

  /**
   * Round-trips the performance settings' disable-launch flag through updatePerformancePanel and
   * savePolicySetting.
   */
  private final JCheckBox disableLaunchSmcGuiChkBox =
          new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "PerformanceSettingDlg.disableLaunchSmcGui"));
  private PerformanceSettings performanceSettingsObj;

  /**
   * mainPanelName is one of the constants in this class, such as APPLICATION_AUTHENTICATION,
   * LOCKDOWN, etc
   * 
   * @param title
   * @param mainPanelName
   *          - the tab panel name to select - allowed values at top of this class like
   *          GlobalSettingDlg.LOGS,APPLICATION_AUTHENTICATION
   */
  public GlobalSettingDlg(String title, String mainPanelName) {
    super(Manager.getFrame(), title, true);

    this.mainPanelName = mainPanelName;
    System.out.println("GlobalSettingDlg >>> mainPanelName: " + this.mainPanelName);
    // showLockdown starts true and is cleared for every other name, null included; setObject
    // repeats this check after it reads the policy's own lockdown flag.
    if (this.mainPanelName == null || !this.mainPanelName.equals(LOCKDOWN)) {
      showLockdown = false;
    }
    // Builds every pane and the layout before any policy data exists; setObject has to be called
    // afterwards, or isValidate will dereference autoObj and logObj while they are still unset.
    initialize(mainPanelName);

    if (INTRUSION_PREVENTION.equals(mainPanelName)) {
      UiUtilities.centerComponent(this, getParent());
    }
    else {
    UiUtilities.centerComponent(this);
    }
  }

  @Override
  public String getContentSensitiveHelpToken() {

    // In tabbed mode the token follows the selected tab; the general settings tab, like any other
    // unmatched tab, falls through to the general settings token.
    if (mainPanelName == null) {
      JPanel panel = (JPanel)tabPane.getSelectedComponent();

      if (panel == securitySettingPane) {
        return "sesm_computersnusers_policies_general_setting_security";
      }
      else if (panel == tamperProtectionPanel) {
        return "sesm_clients_policies_general_setting_tamper_protection";
      }
      else if (panel == rebootPane) {
        return "sesm_computersnusers_policies_restart_settings";
      }
      else {
        return "sesm_computersnusers_policies_general_settings";
      }
    }
    else if (mainPanelName.trim().equals(APPLICATION_AUTHENTICATION)) {
      return "sesm_computersnusers_policies_application_authentication";
    }
    else if (mainPanelName.trim().equals(COMMUNICATION)) {
      return "sesm_computersnusers_policies_communication";
    }
    else if (mainPanelName.trim().equals(LOCKDOWN)) {
      return "sesm_computersnusers_policies_system_lockdown";
    }
    else if (mainPanelName.trim().equals(LOGS)) {
      return "sesm_computersnusers_policies_logs";
    }
    else if (mainPanelName.trim().equals(INTRUSION_PREVENTION)) {
      return "sesm_computersnusers_policies_ips_libraries";
    }
    else if (mainPanelName.trim().equals(EXTERNAL_COMMUNICATION)) {
      // The external communication pane supplies its own token; ok() compares the token against a
      // submission token that none of the fixed strings here match, so only this branch can
      // satisfy that check.
      return externalSubmissionPane.getContentSensitiveHelpToken();
    }
    // Unrecognised panel names give no help token.
    return null;

  }

  @Override
  protected boolean isValidate() {

    // Save steps run in a fixed order and stop at the first failure: policy and security settings,
    // logs, app authentication, communication, external communication, lockdown and then tamper
    // protection. Steps that already passed have written their values into the shared objects by
    // then.
    if (!savePolicySetting())
     {
    return false;
  }



    // The log fields are validated even when the dialog shows a different pane; setObject filled
    // them from logObj, so the stored values are checked again.
    if (!saveLogPane())
     {
    return false;
  }

    // App authentication is saved only when the loaded policy's AppAuthenticationObject asked for
    // it to be shown.
    if (showAppAuthentication) {
      if (!appPane.savePane())
       {
      return false;
    }
    }

    // Fails either when the communication pane rejects its input or when isShortHeartBeat reports
    // the heartbeat as too short or not accepted.
    if (!saveComPane())
     {
    return false;
  }

    if (!saveExternalComPane())
    {
       return false;
    } 

    // Lockdown settings are saved only in the lockdown dialog, because showLockdown is forced
    // false everywhere else.
    if (showLockdown) {
        if (!lockdownPane.savePane()) {
            return false;
        }
    }

    // Tamper data is checked before it is saved, so invalid input leaves the panel's stored data
    // untouched and keeps the dialog open.
    if (tamperProtectionPanel != null) {
        if (!tamperProtectionPanel.isDataValid()) {
        return false;
      }
    	tamperProtectionPanel.saveData();
      }

    // The communication and external communication objects are always copied into gpObj; the app,
    // IDS and lockdown objects are copied only under the same show flags that governed loading
    // them in setObject.
    gpObj.setCommunicationObject(comPane.getCommunicationObject());

    gpObj.setExternalCommunicationObject(externalSubmissionPane.getExternalCommunicationObject());

    if (showAppAuthentication) {
      gpObj.setAppAuthentication(appPane.getAppAuthenticationObject());
    }
    if (showIds) {
      gpObj.setIDS(idsPane.getIDSObject());
    }
    if (showLockdown) {
        gpObj.setComputerLockdownProtectionObject(lockdownPane.getLockdownObject());
    }

    return true;
  }

  /**
   * 
   * @param mainPanelName
   *          - one of the panels: APPLICATION_AUTHENTICATION , INTRUSION_PREVENTION, LOCKDOWN,
   *          LOGS, COMMUNICATION, other- global setting
   */
  private void initialize(String mainPanelName) {

    // Gives the OK button its automation name before the layout is built.
    UIUtilities.setName(getOkButton(), "clientPage", UIUtilities.ComponentType.BUTTON,
        AUTOMATION_BUTTON_OK);

    mainPane = getMainPane(mainPanelName);

    // mainPane is added at Center, and the next statement adds a scroll pane around it at the same
    // slot; a Swing component has a single parent, so mainPane ends up inside the scroll pane's
    // viewport and the content pane shows the scroll pane.
    getContentPane().add(mainPane, "Center");
    // ...then wrap it in a scroll pane...
    getContentPane().add(UIUtilities.createScrollPaneWithoutBoard(mainPane), "Center");

    // The OK and cancel button panel from DialogBase goes below the content.
    getContentPane().add(getButtonPanel(), "South");

    // Sizes the dialog to its preferred size; setVisible applies the preferred size again on each
    // show.
    pack();

    // for comm window use. Other do not set!
    if (mainPane instanceof CommunicationPanel) {
      pack();
    }

  }

  /**
   * Construct the actual contents for the dialog, depending on the specified aspect Sets
   * policySettingPane, etc.
   * 
   * @param mainPanelName
   *          - name of panel to show: 
   *          APPLICATION_AUTHENTICATION - App Authentication panel 
   *          INTRUSION_PREVENTION - IPS panel 
   *          LOCKDOWN - System Lockdown panel 
   *          LOGS - logs and upload panel 
   *          COMMUNICATION - Communication panel 
   *          EXTERNAL_COMMUNICATION - External communication panel 
   *          null - global policy setting tab folder
   * @return content panel for dialog
   */
  private JComponent getMainPane(String mainPanelName) {
    // All panes are built up front, even those the chosen mode never shows, so fields such as
    // appPane, comPane and lockdownPane always exist for loading, saving and setReadOnly.
    policySettingPane = getPolicySettingTab();
    rebootPane = getRebootTab();
    securitySettingPane = getSecuritySettingsPanel();
    logPane = getLogTab();
    appPane = new AppAuthenticationPanel();
    idsPane = new IdsLibraryPanel();
    // The IDS pane gets a fixed preferred size of 500 by 300 pixels, which pack() then uses when
    // the dialog shows that pane alone.
    idsPane.setPreferredSize(new Dimension(500, 300));
    comPane = new CommunicationPanel();
    lockdownPane =  new LockDownPanel();
    externalSubmissionPane = new ExternalCommunicationPanel();
    UIUtilities.setName(lockdownPane, "clientPage", UIUtilities.ComponentType.JPANEL, AUTOMATION_ID_SYSTEM_LOCKDOWN_PANEL);

    // Tabbed mode adds restart, general and security tabs in that order, and adds tamper
    // protection last only when the licence includes it.
    if (mainPanelName == null) {
      tabPane.add(rebootPane, REBOOT_TAB);
      tabPane.add(policySettingPane, OTHERTAB);
      tabPane.add(securitySettingPane, SECURITY);
      // Without the licence tamperProtectionPanel stays null; isValidate, validSecuritySetting,
      // setReadOnly and setObject each check for null before using it.
      if (myLicenseObj.isTamperProtection()) {
        tamperProtectionPanel = new TamperProtectionPanel();
        tabPane.add(tamperProtectionPanel, TAMPER_PROTECTION);
      }
      return tabPane;
    }

    else {
      // Single-pane mode returns the one pane that matches the trimmed name; any name that matches
      // none of them returns null.
      if (mainPanelName.trim().equals(LOGS)) {
        return logPane;
      }
      else if (mainPanelName.trim().equals(APPLICATION_AUTHENTICATION)) {
        return appPane;
      }
      else if (mainPanelName.trim().equals(INTRUSION_PREVENTION)) {
        return idsPane;
      }
      else if (mainPanelName.trim().equals(COMMUNICATION)) {
        return comPane;
      }
      else if (mainPanelName.trim().equals(EXTERNAL_COMMUNICATION)) {
        return externalSubmissionPane;
      }
      else if (mainPanelName.trim().equals(LOCKDOWN)) {
        return lockdownPane;
      }

      else {
        return null;
      }
    }

  }

  private JPanel getRebootTab() {

    JPanel panel = new JPanel(new GridBagLayout());
    // The reboot options panel is created here, during construction, so setObject can call
    // updateSettings on it.
    this.mRebootOptionsPanel = new RebootOptionsPanel();

    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

    // Placed at grid row 1 with horizontal fill and no vertical weight, so it stretches across the
    // tab but not down it.
    panel.add(mRebootOptionsPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 0), 0, 0));

    return panel;
  }

  private JPanel getPolicySettingTab() {

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    // The location panel sits at row 0 and the performance panel at row 2; both fill horizontally
    // with no vertical weight.
    panel.add(getLocationPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
   GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    getOptimizationPanel();
    panel.add(getPerformancePanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(15, 0, 5, 0), 0, 0));
    // Wrapping in BorderLayout.NORTH keeps the settings pinned to the top of the tab, because a
    // GridBagLayout with no vertical weight would centre them vertically.
    JPanel wrapPanel = new JPanel(new BorderLayout());
    wrapPanel.add(panel, BorderLayout.NORTH);
    return wrapPanel;
  }

  private JPanel getLocationPanel() {

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
        "GlobalSettingDlg.advancedLocationSettings")));

    // Check boxes use a left inset of 10 and their descriptions a left inset of 32, so each
    // description sits indented under its box.
    panel.add(rememberLocChkBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    panel.add(new DescriptionTextArea(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
        "GlobalSettingDlg.ifSelectedAgentsWillStartInTheSameLocation")),
        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 32, 0, 10), 0, 0));
    panel.add(enableAutoChkBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    panel.add(autoLocLbl, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 32, 5, 0), 0, 0));

    return panel;
  }

  private JPanel getEnforcePanel() {

    // Listeners are attached here, so they exist only when getSecuritySettingsPanel builds this
    // panel, which it skips for SAV-only licences; the boxes are still loaded and saved in that
    // case.
    enableNACChkBox.addActionListener(new AbstractAction() {

      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent event) {
        enableNACChkBoxIsChanged();
      }
    });

    enforceChkBox.addActionListener(new AbstractAction() {

      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent event) {
        enforceChkBoxIsChanged();
      }
    });

    extraTextBtn.addActionListener(new AbstractAction() {

      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        // The enforcer object is created on demand so that text can be entered for a policy that
        // had none; validSecuritySetting also creates one if it is still null.
        if (enforceObj == null) {
          enforceObj = new EnforcerNotificationObject();
        }
        // Opens with the current additional text; the title comes from the bundle and 300 is
        // passed through unchanged.
        AdditionalTextDialog dlg = new AdditionalTextDialog(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "GlobalSettingDlg.setAdditionalText"), enforceObj.getAddtionTxt(),
            300);
        // The text is stored only when the dialog was confirmed, and the dialog is disposed either
        // way.
        if (dlg.isOk()) {

          enforceObj.setAdditionTxt(dlg.getAdditionalText());
        }
        dlg.dispose();
      }
    });

    enableEAPChkBox.addActionListener(new AbstractAction() {

      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        enableEAPChkBoxIsChanged();
      }
    });

    enableTransparentChkBox.addActionListener(new AbstractAction() {

      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        enableTransparentChanged();
      }
    });

    enableNPWaitTimeoutChkBox.addActionListener(new AbstractAction() {

      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        enableNPWaitTimeoutChanged();
      }
    });

    // The EAP and NAP listeners each click the other box off when both are selected, which keeps
    // at most one of the two enforcers on.
    enableNapChkBox.addActionListener(new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        enableNapChanged();
      }
    });

    jTFNPWaitTimeout.setHorizontalAlignment(SwingConstants.RIGHT);

    // The ButtonGroup makes the two mode radio buttons mutually exclusive.
    ButtonGroup bGroup = new ButtonGroup();
    bGroup.add(jRBDefaultMode);
    bGroup.add(jRBAuthProtocol);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.enforceClient")));

    // The running index is passed as gridy, so each increment starts a new grid row.
    int column = 0;
    // Left insets of 10, 30, 55 and 80 mirror the enabling tree: NAC at the top; enforce, EAP,
    // alternate communication and NAP under it; their dependants under those; and the radio
    // buttons under the transparent box.
    panel.add(enableNACChkBox, new GridBagConstraints(0, column, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 10), 0, 0));
    column++;
    panel.add(enforceChkBox, new GridBagConstraints(0, column, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 30, 0, 10), 0, 0));
    column++;
    panel.add(selectedClientsTxtLabel, new GridBagConstraints(0, column, 3, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 55, 0, 10), 0, 0));
    column++;
    // The additional-text label and its button share one row, with the button spanning the
    // remaining two columns.
    panel.add(additionTxtLbl, new GridBagConstraints(0, column, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 55, 0, 10), 0, 0));
    panel.add(extraTextBtn, new GridBagConstraints(1, column, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    column++;
    panel.add(enableEAPChkBox, new GridBagConstraints(0, column, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 0, 10), 0, 0));
    column++;
    panel.add(enableTransparentChkBox, new GridBagConstraints(0, column, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 55, 5, 10), 0, 0));
    column++;
    panel.add(jRBDefaultMode, new GridBagConstraints(0, column, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 80, 5, 10), 0, 0));
    column++;
    panel.add(jRBAuthProtocol, new GridBagConstraints(0, column, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 80, 5, 10), 0, 0));
    column++;
    // The timeout row puts its check box, numeric field and seconds label in columns 0 to 2 of the
    // same row.
    panel.add(enableNPWaitTimeoutChkBox, new GridBagConstraints(0, column, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 55, 0, 0), 0, 0));
    panel.add(jTFNPWaitTimeout, new GridBagConstraints(1, column, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    panel.add(jLSeconds, new GridBagConstraints(2, column, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    column++;
    panel.add(enableAlternateEnforcerCommsChkBox, new GridBagConstraints(0, column, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 0, 10), 0, 0));
    column++;
    panel.add(enableNapChkBox, new GridBagConstraints(0, column, 3, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 0, 10), 0, 0));

    return panel;
  }

  private JPanel getSecurityPanel() {

    // Populates the final securityPane field, so updateSecuritySettings can later hide this whole
    // group as one.
    securityPane.setLayout(new GridBagLayout());
    securityPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.securitySettings")));

    // One constraints object is reused for every add; GridBagLayout copies the constraints when a
    // component is added, so changing the object afterwards affects only later adds.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets.top = 5;
    constraints.insets.left = 10;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    // The block-traffic controls are added only for non-SNAC-only licences whose admin holds the
    // "0x23" policy-type privilege; validSecuritySetting still writes both boxes' selections
    // whether or not they were added.
    if (!myLicenseObj.isSNACOnlyProduct()
        && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")) {
      blockAllChkBox.addActionListener(new AbstractAction() {

        private static final long serialVersionUID = 1L;

        @Override
        public void actionPerformed(ActionEvent event) {
          blockAllChkBox_isClicked();
        }
      });
      allowInitLbl.setWrapStyleWord(true);
      allowInitLbl.setLineWrap(true);
      blockAllLbl.setWrapStyleWord(true);
      blockAllLbl.setLineWrap(true);

      securityPane.add(blockAllChkBox, constraints);
      // blockAllLbl spans two columns after its box; gridx is still 1 when row 1 starts, so
      // allowInitChkBox lands indented in column 1 with its label in column 2.
      constraints.gridx = 1;
      constraints.weightx = 1.0;
      constraints.gridwidth = 2;
      constraints.insets.left = 0;
      securityPane.add(blockAllLbl, constraints);

      constraints.gridy = 1;
      constraints.gridwidth = 1;
      constraints.weightx = 0.0;
      securityPane.add(allowInitChkBox, constraints);
      constraints.gridx = 2;
      constraints.weightx = 1.0;
      securityPane.add(allowInitLbl, constraints);
    }

    // The certificate-verification row is reset to column 0 with the original insets and a
    // NORTHWEST anchor, so the box lines up with the top of its wrapped description.
    constraints.gridy = 2;
    constraints.gridx = 0;
    constraints.weightx = 0.0;
    constraints.insets.top = 5;
    constraints.insets.left = 10;
    constraints.anchor = GridBagConstraints.NORTHWEST;

    securityPane.add(enableCertVerifyChkBox, constraints);

    DescriptionTextArea verificationLbl = new DescriptionTextArea(MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.enableCertVerification"));
    constraints.gridx = 1;
    constraints.weightx = 1.0;
    constraints.gridwidth = 2;
    // A larger top inset and a bottom inset of 10 separate the description from the group border.
    constraints.insets.top = 8;
    constraints.insets.left = 0;
    constraints.insets.bottom = 10;
    constraints.anchor = GridBagConstraints.WEST;
    securityPane.add(verificationLbl, constraints);

    return securityPane;
  }

  private void enableNACChkBoxIsChanged() {

    // In read-only mode setReadOnly has already disabled everything, and returning early stops
    // this cascade from enabling controls again.
    if (isReadOnly) {
      return;
    }

    // The four dependent boxes follow this box, and then the enforce and EAP handlers run so their
    // own dependants pick up the new enabled state too.
    boolean isSelected = enableNACChkBox.isSelected();

    // update enable enforce check box
    enforceChkBox.setEnabled(isSelected);

    // update enable EAP check box
    enableEAPChkBox.setEnabled(isSelected);

    // update enable nap check box
    enableNapChkBox.setEnabled(isSelected);

    // update enable alternate enforcer communication check box
    enableAlternateEnforcerCommsChkBox.setEnabled(isSelected);

    // refresh the enforceChkBox related controls
    enforceChkBoxIsChanged();

    // refresh the EAPChkBox related controls
    enableEAPChkBoxIsChanged();

  }

  private void enforceChkBoxIsChanged() {

    if (isReadOnly) {
      return;
    }

    // The additional-text controls need the enforce box both selected and enabled, so turning NAC
    // off greys them even while enforce stays checked; the explanatory label follows only the
    // enabled state.
    boolean isSelected = enforceChkBox.isSelected();
    boolean isEnabled = enforceChkBox.isEnabled();

    extraTextBtn.setEnabled(isSelected && isEnabled);
    additionTxtLbl.setEnabled(isSelected && isEnabled);
    selectedClientsTxtLabel.setEnabled(isEnabled);

  }

  /**
   * Enable the EAP check box related controls
   * 
   */
  private void enableEAPChkBoxIsChanged() {

    if (isReadOnly) {
      return;
    }

    // Using both the selected and the enabled state means that disabling NAC, which disables EAP,
    // also disables the transparent and timeout boxes even when they are still checked.
    boolean isSelected = enableEAPChkBox.isSelected();
    boolean isEnabled = enableEAPChkBox.isEnabled();

    // update the enable transparent check box
    enableTransparentChkBox.setEnabled(isSelected && isEnabled);

    // update the enable NP wait timeout check box
    enableNPWaitTimeoutChkBox.setEnabled(isSelected && isEnabled);

    // refresh the enableTransparentChkBox related controls
    enableTransparentChanged();

    // refresh the enableNPWaitTimeoutChkBox related controls
    enableNPWaitTimeoutChanged();

    // disable NAP Enforcer after EAP enforcer
    if (isSelected && enableNapChkBox.isSelected()) {
      // doClick fires enableNapChanged with NAP now unselected, so that handler does nothing
      // further and the two listeners do not keep clicking each other.
      enableNapChkBox.doClick();
    }

  }

  /**
   * Enable the enable transparent check box related controls
   * 
   */
  private void enableTransparentChanged() {

    if (isReadOnly) {
      return;
    }

    // The mode radio buttons are enabled only while the transparent box is both selected and
    // enabled, which in turn needs EAP selected and enabled.
    boolean isChkBoxSelectedAndEnabled =
        enableTransparentChkBox.isSelected() && enableTransparentChkBox.isEnabled();

    // update the radio button
    jRBDefaultMode.setEnabled(isChkBoxSelectedAndEnabled);
    jRBAuthProtocol.setEnabled(isChkBoxSelectedAndEnabled);

  }

  private void enableNPWaitTimeoutChanged() {

    if (isReadOnly) {
      return;
    }

    // The timeout field and its seconds label follow the timeout box, which is enabled only under
    // a selected and enabled EAP box.
    boolean isChkBoxSelectedAndEnabled =
        enableNPWaitTimeoutChkBox.isEnabled() && enableNPWaitTimeoutChkBox.isSelected();

    // update the timeout field and its label
    jTFNPWaitTimeout.setEnabled(isChkBoxSelectedAndEnabled);
    jLSeconds.setEnabled(isChkBoxSelectedAndEnabled);

  }

  /**
   * Disable EAP Enforcer after NAP Enforcer enable
   * 
   */
  private void enableNapChanged() {
    if (isReadOnly) {
      return;
    }
    boolean isSelected = enableNapChkBox.isSelected();

    // Clicking EAP off runs enableEAPChkBoxIsChanged, which disables EAP's dependants and, with
    // EAP now unselected, does not click NAP back.
    if (isSelected && enableEAPChkBox.isSelected()) {
      enableEAPChkBox.doClick();
    }
  }

  private JPanel getLogTab() {

    final int MAX_VALUE = 15 * 1024 * 1024; // 15M
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    NumberPlainDocument numDoc = new NumberPlainDocument(15360);
    // A non-editable, transparent JTextArea with word wrap is used so the long introduction wraps
    // inside the box layout.
    JTextArea label = new JTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.logsTrackAgentActivity"));
    label.setEditable(false);
    label.setOpaque(false);
    label.setLineWrap(true);
    label.setWrapStyleWord(true);
    label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    panel.add(label);
    maxUploadField.setHorizontalAlignment(SwingConstants.RIGHT);

    securityThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
    securityExpireField.setHorizontalAlignment(SwingConstants.RIGHT);
    securityPeriodField.setHorizontalAlignment(SwingConstants.RIGHT);
    securityIdleField.setHorizontalAlignment(SwingConstants.RIGHT);

    securityRiskThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
    securityRiskExpireField.setHorizontalAlignment(SwingConstants.RIGHT);
    securityRiskPeriodField.setHorizontalAlignment(SwingConstants.RIGHT);
    securityRiskIdleField.setHorizontalAlignment(SwingConstants.RIGHT);

    systemThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
    systemExpireField.setHorizontalAlignment(SwingConstants.RIGHT);
    systemPeriodField.setHorizontalAlignment(SwingConstants.RIGHT);
    systemIdleField.setHorizontalAlignment(SwingConstants.RIGHT);

    trafficThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
    trafficExpireField.setHorizontalAlignment(SwingConstants.RIGHT);
    trafficPeriodField.setHorizontalAlignment(SwingConstants.RIGHT);
    trafficIdleField.setHorizontalAlignment(SwingConstants.RIGHT);

    packetThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
    packetExpireField.setHorizontalAlignment(SwingConstants.RIGHT);
    packetPeriodField.setHorizontalAlignment(SwingConstants.RIGHT);
    packetIdleField.setHorizontalAlignment(SwingConstants.RIGHT);

    processThresholdField.setHorizontalAlignment(SwingConstants.RIGHT);
    processExpireField.setHorizontalAlignment(SwingConstants.RIGHT);
    processPeriodField.setHorizontalAlignment(SwingConstants.RIGHT);
    processIdleField.setHorizontalAlignment(SwingConstants.RIGHT);

    // Each field gets a fresh document, because two text fields sharing one Document would always
    // show the same text.
    numDoc = new NumberPlainDocument(15360);
    systemThresholdField.setDocument(numDoc);

    numDoc = new NumberPlainDocument(1, 65536, false);
    systemExpireField.setDocument(numDoc);

    numDoc = new NumberPlainDocument();
    systemPeriodField.setDocument(numDoc);

    numDoc = new NumberPlainDocument();
    systemIdleField.setDocument(numDoc);

    // The array order (threshold, expire, period, idle, upload box) matches the indices 0 to 4
    // that getLogPane reads.
    JComponent[] objList =
        {systemThresholdField, systemExpireField, systemPeriodField, systemIdleField,
            systemUploadChkBox};
    panel.add(Box.createRigidArea(new Dimension(0, 5)));
    // The system log shows the size and retention row and the upload box, with no damper row and
    // no OS icons.
    panel.add(getLogPane(objList, MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.systemLog"),
        true, false, true, false, false));

    numDoc = new NumberPlainDocument(15360);
    securityRiskThresholdField.setDocument(numDoc);
    numDoc = new NumberPlainDocument(1, 65536, false);
    securityRiskExpireField.setDocument(numDoc);
    numDoc = new NumberPlainDocument();
    securityRiskPeriodField.setDocument(numDoc);
    numDoc = new NumberPlainDocument();
    securityRiskIdleField.setDocument(numDoc);

    objList =
        new JComponent[]{securityRiskThresholdField, securityRiskExpireField, securityRiskPeriodField,
            securityRiskIdleField, securityRiskUploadChkBox};

    // The security risk pane is built only for non-SNAC-only licences and added only when the
    // admin holds the "0x22" privilege; its fields still exist, and saveLogPane still reads them,
    // in every case.
    if (!myLicenseObj.isSNACOnlyProduct()) {

      JPanel pnl =
          getLogPane(objList, MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.securityRiskLog"), true, false, false, false, false);

      if (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x22")) {
        panel.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(pnl);
      }

    }
    numDoc = new NumberPlainDocument(15360);
    securityThresholdField.setDocument(numDoc);
    numDoc = new NumberPlainDocument(1, 65536, false);
    securityExpireField.setDocument(numDoc);
    numDoc = new NumberPlainDocument(DAMPER_PERIOD_MAX, true);
    securityPeriodField.setDocument(numDoc);
    numDoc = new NumberPlainDocument();
    securityIdleField.setDocument(numDoc);

    objList =
        new JComponent[]{securityThresholdField, securityExpireField, securityPeriodField,
            securityIdleField, securityUploadChkBox};

    // For SNAC-only licences the security log pane shows the security-risk size and days fields
    // instead, which are the fields saveLogPane reads for the security log's maximum size and
    // days.
    if (myLicenseObj.isSNACOnlyProduct()) {
      objList[0] = securityRiskThresholdField;
      objList[1] = securityRiskExpireField;
    }

    panel.add(Box.createRigidArea(new Dimension(0, 5)));
    // The limit row appears only for SNAC-only licences; the damper row, the upload box and both
    // the Windows and Mac icons are always shown.
    panel.add(getLogPane(objList, MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.securityLog"),
        myLicenseObj.isSNACOnlyProduct(), true, true, true, true));

    numDoc = new NumberPlainDocument(15360);
    trafficThresholdField.setDocument(numDoc);
    numDoc = new NumberPlainDocument(1, 65536, false);
    trafficExpireField.setDocument(numDoc);
    numDoc = new NumberPlainDocument(DAMPER_PERIOD_MAX, true);
    trafficPeriodField.setDocument(numDoc);
    numDoc = new NumberPlainDocument();
    trafficIdleField.setDocument(numDoc);

    objList =
        new JComponent[]{trafficThresholdField, trafficExpireField, trafficPeriodField,
            trafficIdleField, trafficUploadChkBox};
    panel.add(Box.createRigidArea(new Dimension(0, 5)));
    // The traffic pane is always built, because updateSecuritySettings sets its visibility, but it
    // is added only for firewall licences with the "0x23" privilege; the packet pane below follows
    // the same rule.
    trafficLogPanel =
        getLogPane(objList, MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.trafficLog"),
            true, true, true, true, false);
    if (myLicenseObj.isFirewallPolicy()
        && (AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23"))) {
      panel.add(trafficLogPanel);
    }

    numDoc = new NumberPlainDocument(15360);
    packetThresholdField.setDocument(numDoc);
    numDoc = new NumberPlainDocument(1, 65536, false);
    packetExpireField.setDocument(numDoc);
    numDoc = new NumberPlainDocument();
    packetPeriodField.setDocument(numDoc);
    numDoc = new NumberPlainDocument();
    packetIdleField.setDocument(numDoc);
    objList =
        new JComponent[]{packetThresholdField, packetExpireField, packetPeriodField, packetIdleField,
            packetUploadChkBox};
    panel.add(Box.createRigidArea(new Dimension(0, 5)));
    packetLogPanel =
        getLogPane(objList, MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.packetLog"),
            true, false, true, true, false);
    if (myLicenseObj.isFirewallPolicy()
        && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x23")) {
      panel.add(packetLogPanel);
    }

    numDoc = new NumberPlainDocument(15360);
    processThresholdField.setDocument(numDoc);
    numDoc = new NumberPlainDocument(1, 65536, false);
    processExpireField.setDocument(numDoc);
    numDoc = new NumberPlainDocument();
    processPeriodField.setDocument(numDoc);
    numDoc = new NumberPlainDocument();
    processIdleField.setDocument(numDoc);

    objList =
        new JComponent[]{processThresholdField, processExpireField, processPeriodField,
            processIdleField, processUploadChkBox};
    panel.add(Box.createRigidArea(new Dimension(0, 5)));
    behaviorLogPanel =
        getLogPane(objList, MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.behaviorLog"),
            true, false, true, true, false);

    // The behaviour log pane needs the OS-protection licence and the "0x25" privilege before it is
    // added.
    if (myLicenseObj.isOSPretectionPolicy()
        && AdminPrivilegeObject.isCurrentAdminHasPolicyTypePrivilege("0x25")) {
      panel.add(behaviorLogPanel);
    }

    // The upload-size row is added last, after the per-log panes, and the vertical glue below it
    // takes up any spare height.
    numDoc = new NumberPlainDocument(maxUploadLimit, true);
    maxUploadField.setDocument(numDoc);

    JPanel firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    firstLine.add(new JLabel("  " + MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
        "GlobalSettingDlg.uploadMaximumSize")));

    firstLine.add(maxUploadField);
    firstLine
        .add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", "GlobalSettingDlg.record")));
    panel.add(firstLine);
    panel.add(Box.createVerticalGlue());

    return panel;

  }

  private JPanel getLogPane(JComponent[] objList, String title, boolean showLimit,
      boolean showDampener, boolean showUpload, boolean isShowWinIcon, boolean isShowMacIcon) {

    // Icons go into the border in the order Windows then Mac, and only for the flags that are set.
    List<JLabel> iconLabelList = new ArrayList<JLabel>();
    if(isShowWinIcon){
      iconLabelList.add(CreateOSLabelUtil.createWinLabel());
    }
    if(isShowMacIcon){
      iconLabelList.add(CreateOSLabelUtil.createMacLabel());
    }
    JPanel panel = new JPanelWithIconBorder(title, iconLabelList);
    
    panel.setLayout(new GridBagLayout());

    // A 2 by 6 grid: row 0 holds the size label, field, unit, retention label, field and unit; row
    // 1 holds the same six for damper period and idle.
    JComponent[][] comp = new JComponent[2][6];
    comp[0][0] =
        new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.maximumSize"), SwingConstants.RIGHT);
    comp[0][1] = objList[0];
    comp[0][2] =
        new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.kbytes"));
    comp[0][3] =
        new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.retainFor"), SwingConstants.RIGHT);
    comp[0][4] = objList[1];
    comp[0][5] =
        new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.days"));

    comp[1][0] =
        new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.damperPeriod"), SwingConstants.RIGHT);
    comp[1][1] = objList[2];
    comp[1][2] =
        new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.seconds"));
    comp[1][3] =
        new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.damperIdle"), SwingConstants.RIGHT);
    comp[1][4] = objList[3];
    comp[1][5] =
        new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.seconds"));

    // Every cell is added even when its row will be hidden, so the column layout stays the same in
    // every log pane.
    int allLine = 2;
    for (int row = 0; row < allLine; row++) {
      for (int col = 0; col < 6; col++) {
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = col;
        cons.gridy = row;
        // Column 3 labels sit against their fields on the right, columns 0, 2 and 5 hug the left,
        // and the field columns 1 and 4 keep the default centre anchor.
        if (col == 3) {
          cons.anchor = GridBagConstraints.EAST;
        }
        else if (col == 0 || col == 2 || col == 5) {
          cons.anchor = GridBagConstraints.WEST;
        }
        cons.weightx = 0.5;
        // Panes with no damper row get zero insets; with a damper row, column 1 gets an extra left
        // inset of 20 and the other columns 5 on every side.
        if (!showDampener) {
          cons.insets = new Insets(0, 0, 0, 0);
        }
        else {
          if (col == 1) {
            cons.insets = new Insets(5, 20, 5, 5);
          }
          else {
            cons.insets = new Insets(5, 5, 5, 5);
          }
        }
        if (col == 3) {
          cons.ipadx = 10;
        }
        panel.add(comp[row][col], cons);
      }
    }

    // Hidden rows stay in the layout but are invisible, e.g. the system log call with showDampener
    // false hides all six row-1 cells.
    if (!showLimit) {
      for (int i = 0; i < 6; i++) {
        comp[0][i].setVisible(false);
      }
    }
    if (!showDampener) {
      for (int i = 0; i < 6; i++) {
        comp[1][i].setVisible(false);
      }
    }

    // The upload box goes on row 2, spanning all six columns and anchored to the left.
    if (showUpload) {
      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = allLine;
      cons.gridwidth = 6;
      cons.insets = new Insets(2, 2, 2, 2);
      cons.anchor = GridBagConstraints.WEST;
      cons.insets = new Insets(2, 2, 2, 2);
      panel.add(objList[4], cons);
    }

    return panel;

  }

  public boolean savePolicySetting() {

    // Location, reboot, optimization and performance values are written before
    // validSecuritySetting runs, so they stay written even when the security check then fails.
    autoObj.setRememberLastLocation(rememberLocChkBox.isSelected());
    autoObj.setEnableAutoLocationSwitch(enableAutoChkBox.isSelected());

    rebootOptObject = mRebootOptionsPanel.saveSettings(rebootOptObject);
    // Writes an explicit optional value, which updateOptimizationPanel then prefers over the
    // default on the next load.
    opSettingsObject.getSpiffyStart().setOptEnabled(enableSpiffyStartChkBox.isSelected());
    performanceSettingsObj.setOptDisableLaunchSmcGui(disableLaunchSmcGuiChkBox.isSelected());

    // save security settings
    boolean isSecuritySettingSaved = validSecuritySetting();
    if (!isSecuritySettingSaved) {
      return false;
    }
    return true;
  }

  private boolean saveLogPane() {
    // number starts at -1, so an empty field is saved as -1, the value updateSecuritySettings
    // treats as unset.
    String strNumber = maxUploadField.getText();
    int number = -1;
    try {

      if (strNumber.trim().length() > 0) {
        number = Integer.parseInt(strNumber);
        if (number < 0) {
          throw new MyException(MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.maximumUploadSizeCannotBeNegative"), maxUploadField);
        }

        // A zero upload size only triggers a warning, and only in the logs dialog; it is still
        // saved and the method goes on.
        if (number == 0 && GlobalSettingDlg.LOGS.equals(this.mainPanelName)) {
          JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
              "com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.maximumUploadSizeZeroWaring"),
              MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                  "GlobalSettingDlg.waring"), JOptionPane.WARNING_MESSAGE);
          maxUploadField.requestFocus();
        }
      }

      logObj.setMaxUploadSize(number);

      // The security log's maximum size and days come from the security-risk fields, while its
      // damper period, idle and upload values come from the security fields.
      strNumber = securityRiskThresholdField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.thresholdFieldCannotBeBlank"), securityRiskThresholdField);
      }
      number = Integer.parseInt(strNumber);
      // Size thresholds must be at least 64, except the packet log, which needs at least 128; e.g.
      // 63 is rejected with a message and the field receives focus.
      if (number < 64) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theMinimumNumberForThreshold"), securityRiskThresholdField);
      }

      logObj.setSecurityLogMaxSize(number);

      strNumber = securityRiskExpireField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.expiringDayFieldCannotBeBlank"), securityRiskExpireField);
      }
      number = Integer.parseInt(strNumber);
      // Retention days must be 1 or more, whereas the damper period and idle checks below accept
      // 0.
      if (number <= 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theExpiringDayCannotBeNegative"), securityRiskExpireField);
      }

      logObj.setSecurityLogMaxDays(number);

      strNumber = securityPeriodField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.damperPeriodFieldCannotBeBlank"), securityPeriodField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theDamperPeriodCannotBeNegative"), securityPeriodField);
      }

      logObj.setSecurityLogDamperPeriod(number);

      strNumber = securityIdleField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.damperIdleTimeFieldCannotBeBlank"), securityIdleField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theDamperIdleTimeCannotBeNegative"), securityIdleField);
      }

      logObj.setSecurityLogDamperIdle(number);
      logObj.setSecurityLogUpload(securityUploadChkBox.isSelected());

      strNumber = systemThresholdField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.thresholdFieldCannotBeBlank"), systemThresholdField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 64) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theMinimumNumberForThresholdIs64"), systemThresholdField);
      }

      logObj.setSystemLogMaxSize(number);

      strNumber = systemExpireField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.expiringDayFieldCannotBeBlank"), systemExpireField);
      }
      number = Integer.parseInt(strNumber);
      if (number <= 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theExpiringDayCannotBeNegative"), systemExpireField);
      }

      logObj.setSystemLogMaxDays(number);

      strNumber = systemPeriodField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.damperPeriodFieldCannotBeBlank"), systemPeriodField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theDamperPeriodCannotBeNegative"), systemPeriodField);
      }

      logObj.setSystemLogDamperPeriod(number);

      strNumber = systemIdleField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.damperIdleTimeCannotBeNegative"), systemIdleField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theDamperIdleTimeCannotBeNegative"), systemIdleField);
      }

      logObj.setSystemLogDamperIdle(number);
      logObj.setSystemLogUpload(systemUploadChkBox.isSelected());

      strNumber = trafficThresholdField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.thresholdFieldCannotBeBlank"), trafficThresholdField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 64) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theMinimunNumberForThresholdIs64"), trafficThresholdField);
      }

      logObj.setTrafficLogMaxSize(number);

      strNumber = trafficExpireField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.expiringDayFieldCannotBeBlank"), trafficExpireField);
      }
      number = Integer.parseInt(strNumber);
      if (number <= 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theExpiringDayCannotBeNegative"), trafficExpireField);
      }

      logObj.setTrafficLogMaxDays(number);

      strNumber = trafficPeriodField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.DamperPeriodFieldCannotBeBlank"), trafficPeriodField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theDamperPeriodCannotBeNegative"), trafficPeriodField);
      }

      logObj.setTrafficLogDamperPeriod(number);

      strNumber = trafficIdleField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.damperIdleTimeFieldCannotBeBlank"), trafficIdleField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theDamperIdleTimeCannotBeNegative"), trafficIdleField);
      }

      logObj.setTrafficLogDamperIdle(number);
      logObj.setTrafficLogUpload(trafficUploadChkBox.isSelected());

      strNumber = packetThresholdField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.thresholdFieldCannotBeBlank"), packetThresholdField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 128) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theMinimunNumberForThresholdIs128"), packetThresholdField);
      }

      logObj.setPacketLogMaxSize(number);

      strNumber = packetExpireField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.expiringDayFieldCannotBeBlank"), packetExpireField);
      }
      number = Integer.parseInt(strNumber);
      if (number <= 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theExpiringDayCannotBeNegative"), packetExpireField);
      }

      logObj.setPacketLogMaxDays(number);

      strNumber = packetPeriodField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.damperPeriodFieldCannotBeBlank"), packetPeriodField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theDamperPeriodCannotBeNegative"), packetPeriodField);
      }

      logObj.setPacketLogDamperPeriod(number);

      strNumber = packetIdleField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.DamperIdleTimeFieldCannotBeBlank"), packetIdleField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theDamperIdleTimeCannotBeNegative"), packetIdleField);
      }

      logObj.setPacketLogDamperIdle(number);

      logObj.setPacketLogUpload(packetUploadChkBox.isSelected());

      strNumber = processThresholdField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.thresholdFieldCannotBeBlank"), processThresholdField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 64) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theMinimunNumberForThresholdIs64"), processThresholdField);
      }

      logObj.setBehaviorLogMaxSize(number);

      strNumber = processExpireField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.expiringDayFieldCannotBeBlank"), processExpireField);
      }
      number = Integer.parseInt(strNumber);
      if (number <= 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theExpiringDayCAnnotBeNegative"), processExpireField);
      }

      logObj.setBehaviorLogMaxDays(number);

      strNumber = processPeriodField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.damperPeriodFieldCannotBeBlank"), processPeriodField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theDamperPeriodCannotBeNegative"), processPeriodField);
      }

      logObj.setBehaviorLogDamperPeriod(number);

      strNumber = processIdleField.getText().trim();
      if (strNumber.length() == 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.damperIdleTimeFieldCannotBeBlank"), processIdleField);
      }
      number = Integer.parseInt(strNumber);
      if (number < 0) {
        throw new MyException(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theDamperIdleTimeCannotBeNegative"), processIdleField);
      }

      logObj.setBehaviorLogDamperIdle(number);

      logObj.setBehaviorLogUpload(processUploadChkBox.isSelected());

    }
    catch (MyException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), MessageResources.getInstance()
          .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.error"), JOptionPane.ERROR_MESSAGE);
      ex.errorCom.requestFocus();
      return false;
    }
    return true;

  }

  // check short heartbeat
  private boolean saveComPane() {
    // The heartbeat check runs only after the communication pane has accepted and saved its own
    // input.
    Boolean saveComPane = comPane.saveChanges();
    if (!saveComPane) {
      return false;
    }
    if (isShortHeartBeat()) {
      return false;
    }
    return true;
  }

  private boolean isShortHeartBeat() {
    boolean isShort = false;
    String[] choice =
        {MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.HeartBeatOK"),
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "GlobalSettingDlg.HeartBeatCancel")};

    // On a ConsoleException an error is shown and clientNum stays 0, so the load warning below
    // cannot trigger.
    int clientNum = 0;
    try {
      clientNum = SemClientHandler.getCountByGroupId(gpObj.getGroupObject().getId(), -1);
    }
    catch (ConsoleException ex) {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources
          .getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.consoleError"), JOptionPane.ERROR_MESSAGE);
    }
    long heartBeat = comPane.getCommunicationObject().getHeartbeat();

    // Only heartbeats of at least 60 that are whole multiples of 60 reach the load check; every
    // other value returns true, which makes saveComPane fail.
    if (heartBeat >= 60 && (heartBeat % 60 == 0)) {
      int standardHB = 60;
      int standardClientNum = 1000;
      // Warns when clients per 60 exceed 1000 per heartbeat; e.g. 2500 clients with a heartbeat of
      // 120 gives 150000 > 120000, and the suggestion is 2500/1000 = 2, rounded up to 3 because of
      // the remainder of 500.
      if (clientNum * standardHB > standardClientNum * heartBeat) {
        int recommendedHB_minutes = clientNum / standardClientNum;
        if ((clientNum % standardClientNum) > 0) {
          recommendedHB_minutes++;
        }
        Object[] formatArgs = {clientNum, recommendedHB_minutes};
        String warningFormat =
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "GlobalSettingDlg.HeartBeatWarning");
        String message = MessageFormat.format(warningFormat, formatArgs);
        int result =
            JOptionPane.showOptionDialog(Manager.getFrame(), message, MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GlobalSettingDlg.HeartBeatWarningTitle"), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, choice, choice[1]);
        // Index 1 is the second choice, the cancel label, which blocks the save; the first choice,
        // or closing the dialog (which returns -1), lets the save go ahead.
        if (result == 1) {
          isShort = true;
        }
      }
      return isShort;
    }
    else {
      return true;
    }
  }

  /**
   * save the contents of the external communication pane and check for errors
   * 
   * @return true if all OK, else false if error in external communication pane
   */
  private boolean saveExternalComPane() {
    return this.externalSubmissionPane.saveChanges();
  }

  private JPanel getReadOnlyTitlePane(boolean isInherit) {

    // The message depends on whether the settings are inherited or the group is read-only, and the
    // shared "no modification" sentence follows in both cases.
    String desc = (isInherit ? MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
        "GlobalSettingDlg.theGlobalSettingsAreInherited") : MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.theGroupIsReadOnly"))
        + " "
        + MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.noModificationIsAllowed");
    final DescriptionTextArea descArea = new DescriptionTextArea(true);
    descArea.setText(desc);
    JPanel panel = new JPanel(new BorderLayout());
    // The warning background colour sets the banner apart from the disabled panes below it.
    panel.setBackground(UIColorUtilities.WARNING_BACKGROUND);
    panel.add(descArea);
    descArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    return panel;
  }

  private void updatePanel() {

    boolean rememberLoc = autoObj.isRememberLastLocation();
    rememberLocChkBox.setSelected(rememberLoc);

    boolean enableAutoLoc = autoObj.isEnableAutoLocationSwitch();
    // Auto-location controls are hidden only when the licence lacks adaptive location and the
    // policy has switching off, so a policy that already uses it still shows the setting.
    if (!(myLicenseObj.isAdaptiveLocation()) && !enableAutoLoc) {
      enableAutoChkBox.setVisible(false);
      autoLocLbl.setVisible(false);
    }
    else {
      enableAutoChkBox.setVisible(true);
      autoLocLbl.setVisible(true);
      enableAutoChkBox.setSelected(enableAutoLoc);
    }

    // Optimization and performance are refreshed after setObject has assigned opSettingsObject and
    // performanceSettingsObj, since both update methods read them.
    mRebootOptionsPanel.updateSettings(rebootOptObject);
    updateOptimizationPanel();
    updatePerformancePanel();

    updateSecuritySettings();

  }

  private void blockAllChkBox_isClicked() {

    if (isReadOnly) {
      return;
    }
    // The allow-initial-traffic box is usable only while block-all is selected.
    allowInitChkBox.setEnabled(blockAllChkBox.isSelected());
  }

  private JPanel getSecuritySettingsPanel() {

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

    // SAV-only licences skip the enforcer panel, so its listeners are never attached; the security
    // group always goes at row 2.
    if (!myLicenseObj.isSAVOnlyProduct()) {

      panel.add(getEnforcePanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    }

    JPanel securityPanel = this.getSecurityPanel();

    panel.add(securityPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

    JPanel wrapPanel = new JPanel(new BorderLayout());
    wrapPanel.add(panel, BorderLayout.NORTH);
    return wrapPanel;

  }

  private void updateSecuritySettings() {

    boolean showBlock = true;
    // block all traffic before start service
    boolean enableBlockTraffic = gpObj.getBlockTrafficBeforeStart();
    if (!myLicenseObj.isFirewallPolicy() && !enableBlockTraffic) {
      blockAllChkBox.setVisible(false);
      allowInitChkBox.setVisible(false);
      blockAllLbl.setVisible(false);
      allowInitLbl.setVisible(false);
      showBlock = false;
    }
    else {
      blockAllChkBox.setVisible(true);
      allowInitChkBox.setVisible(true);
      blockAllLbl.setVisible(true);
      allowInitLbl.setVisible(true);
      blockAllChkBox.setSelected(enableBlockTraffic);
      allowInitChkBox.setSelected(gpObj.getAllowInitTraffic());
    }

    // If product is SNAC only, the Agent Killer check box will be visible only when
    // it is enabled else, the securityPane panel (Security group box) will be invisible

    boolean preventKill = gpObj.getPreventFromKill();

    // For SNAC-only licences with prevent-kill off, only the prevent-kill box is hidden if the
    // block controls are showing; otherwise the whole security group is hidden.
    if (myLicenseObj.isSNACOnlyProduct() && !preventKill) {
      if (showBlock) {
        preventKillChkBox.setVisible(false);
      }
      else {
        securityPane.setVisible(false);
      }

    }
    else {
      securityPane.setVisible(true);
      preventKillChkBox.setVisible(true);
      preventKillChkBox.setSelected(preventKill);

    }
    // With no enforcer object the enforce box defaults to selected, and the other enforcer boxes
    // keep whatever state they had.
    if (enforceObj != null) {
      boolean enforce = enforceObj.isEnabled();
      enforceChkBox.setSelected(enforce);
    }
    else {
      enforceChkBox.setSelected(true);
    }
    enableCertVerifyChkBox.setSelected(gpObj.getValidateServerCertificate());
    if (enforceObj != null) {
      enableEAPChkBox.setSelected(enforceObj.getEnableEapAuthentication());
      enableTransparentChkBox.setSelected(enforceObj.getEnableSupplicantMode());
      enableNPWaitTimeoutChkBox.setSelected(enforceObj.getEnableNPWaitTimeoutMode());
      jTFNPWaitTimeout.setText(String.valueOf(enforceObj.getNPWaitTimeout()));
      enableNACChkBox.setSelected(enforceObj.getEnableNetworkAccessControl());

      // for alternate enforcer communication
      enableAlternateEnforcerCommsChkBox
          .setSelected(enforceObj.getEnableAlternateEnforcerCommunication());

      enableNapChkBox.setSelected(enforceObj.getEnableNapEnforcer());

      // The authentication-protocol button is selected exactly when the supplicant flag is true,
      // which validSecuritySetting mirrors when saving.
      boolean isDefaultMode = !enforceObj.getEnableSupplicant();
      jRBDefaultMode.setSelected(isDefaultMode);
      jRBAuthProtocol.setSelected(!isDefaultMode);
    }

    // -1 marks an unset upload size, and the field is left empty in that case.
    int maxUpload = logObj.getMaxUploadSize();
    if (maxUpload != -1) {
      maxUploadField.setText("" + maxUpload);
    }

    securityRiskThresholdField.setText("" + logObj.getSecurityLogMaxSize());
    // When the stored days are 0, the field's document is replaced by one built as
    // NumberPlainDocument(65536, false) instead of the (1, 65536, false) used in getLogTab, before
    // the 0 is written into it; the other expire fields below do the same.
    if (logObj.getSecurityLogMaxDays() == 0) {
      NumberPlainDocument numDoc = new NumberPlainDocument(65536, false);
      securityRiskExpireField.setDocument(numDoc);
    }
    securityRiskExpireField.setText("" + logObj.getSecurityLogMaxDays());
    securityPeriodField.setText("" + logObj.getSecurityLogDamperPeriod());
    securityIdleField.setText("" + logObj.getSecurityLogDamperIdle());
    securityUploadChkBox.setSelected(logObj.isSecurityLogUpload());

    if (logObj.getSystemLogMaxDays() == 0) {
      NumberPlainDocument numDoc = new NumberPlainDocument(65536, false);
      systemExpireField.setDocument(numDoc);
    }
    systemThresholdField.setText("" + logObj.getSystemLogMaxSize());
    systemExpireField.setText("" + logObj.getSystemLogMaxDays());
    systemPeriodField.setText("" + logObj.getSystemLogDamperPeriod());
    systemIdleField.setText("" + logObj.getSystemLogDamperIdle());
    systemUploadChkBox.setSelected(logObj.isSystemLogUpload());

    // A pane stays visible when the licence covers it or the policy already uploads that log, even
    // if getLogTab never added it for this admin.
    if (myLicenseObj.isFirewallPolicy() || logObj.isTrafficLogUpload()) {
      trafficLogPanel.setVisible(true);
    }
    else {
      trafficLogPanel.setVisible(false);
    }

    if (logObj.getTrafficLogMaxDays() == 0) {
      NumberPlainDocument numDoc = new NumberPlainDocument(65536, false);
      trafficExpireField.setDocument(numDoc);
    }
    trafficThresholdField.setText("" + logObj.getTrafficLogMaxSize());
    trafficExpireField.setText("" + logObj.getTrafficLogMaxDays());
    trafficPeriodField.setText("" + logObj.getTrafficLogDamperPeriod());
    trafficIdleField.setText("" + logObj.getTrafficLogDamperIdle());
    trafficUploadChkBox.setSelected(logObj.isTrafficLogUpload());

    if (myLicenseObj.isFirewallPolicy() || logObj.isPacketLogUpload()) {
      packetLogPanel.setVisible(true);
    }
    else {
      packetLogPanel.setVisible(false);
    }

    if (logObj.getPacketLogMaxDays() == 0) {
      NumberPlainDocument numDoc = new NumberPlainDocument(65536, false);
      packetExpireField.setDocument(numDoc);
    }
    packetThresholdField.setText("" + logObj.getPacketLogMaxSize());
    packetExpireField.setText("" + logObj.getPacketLogMaxDays());

    packetPeriodField.setText("" + logObj.getPacketLogDamperPeriod());
    packetIdleField.setText("" + logObj.getPacketLogDamperIdle());
    packetUploadChkBox.setSelected(logObj.isPacketLogUpload());

    if (myLicenseObj.isOSPretectionPolicy() || logObj.isBehaviorLogUpload()) {
      behaviorLogPanel.setVisible(true);
    }
    else {
      behaviorLogPanel.setVisible(false);
    }

    if (logObj.getBehaviorLogMaxDays() == 0) {
      NumberPlainDocument numDoc = new NumberPlainDocument(65536, false);
      processExpireField.setDocument(numDoc);
    }

    processThresholdField.setText("" + logObj.getBehaviorLogMaxSize());
    processExpireField.setText("" + logObj.getBehaviorLogMaxDays());

    processPeriodField.setText("" + logObj.getBehaviorLogDamperPeriod());
    processIdleField.setText("" + logObj.getBehaviorLogDamperIdle());
    processUploadChkBox.setSelected(logObj.isBehaviorLogUpload());

    // Running the handlers last brings every dependent control's enabled state in line with the
    // values just loaded.
    blockAllChkBox_isClicked();
    enableNACChkBoxIsChanged();
  }

  private boolean validSecuritySetting() {

    // Both block boxes are written back even if getSecurityPanel never added them, so hidden
    // controls pass on the state they hold.
    gpObj.setBlockTrafficBeforeStart(blockAllChkBox.isSelected());
    gpObj.setAllowInitTraffic(allowInitChkBox.isSelected());
    // Prevent-from-kill is taken from the tamper panel, and only when that panel exists; otherwise
    // the policy keeps its current value.
    if(this.tamperProtectionPanel != null)
    gpObj.setPreventFromKill(this.tamperProtectionPanel.isTamperProtectionEnabled());
    gpObj.setValidateServerCertificate(enableCertVerifyChkBox.isSelected());

    // A missing enforcer object is created so that the settings shown in the controls are still
    // saved.
    if (enforceObj == null) {
      enforceObj = new EnforcerNotificationObject();
    }

    enforceObj.setEnabled(enforceChkBox.isSelected());
    enforceObj.setEnableEapAuthentication(enableEAPChkBox.isSelected());
    enforceObj.setEnableSupplicantMode(enableTransparentChkBox.isSelected());
    enforceObj.setEnableSupplicant(!jRBDefaultMode.isSelected());
    enforceObj.setEnableNPWaitTimeoutMode(enableNPWaitTimeoutChkBox.isSelected());
    enforceObj.setEnableNetworkAccessControl(enableNACChkBox.isSelected());
    enforceObj.setEnableAlternateEnforcerCommunication(enableAlternateEnforcerCommsChkBox
        .isSelected());
    enforceObj.setEnableNapEnforcer(enableNapChkBox.isSelected());

    try {
      // The timeout is read only while its box is enabled and selected; an empty or
      // whitespace-only value is rejected with the field as the focus target.
      if (enableNPWaitTimeoutChkBox.isEnabled() && enableNPWaitTimeoutChkBox.isSelected()) {
        String timeToHoldWindowsLogonValue = jTFNPWaitTimeout.getText();

        if (timeToHoldWindowsLogonValue == null || timeToHoldWindowsLogonValue.trim().length() == 0) {
          throw new GUICheckException(
              MessageResources
                  .getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                      "GlobalSettingDlg.maxTimeToHoldWindowsLogonCannotBeBlank"),
              jTFNPWaitTimeout);
        }
        // The text is trimmed before parsing, matching the blank check just above it.
        enforceObj.setNPWaitTimeout(Integer.parseInt(timeToHoldWindowsLogonValue.trim()));
      }
      else {
        // keep the current value
        enforceObj.setNPWaitTimeout(enforceObj.getNPWaitTimeout());
      }

      // The enforcer object is attached to the policy only after the timeout passes, although its
      // flags were already changed above.
      gpObj.setEnforcerNotificationObject(enforceObj);
    }
    catch (GUICheckException e) {

      // Shows the error over the main frame and moves focus to the component the exception names,
      // when there is one.
      JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources
          .getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.error"), JOptionPane.ERROR_MESSAGE);
      JComponent errorComponent = e.getErrorComponent();
      if (errorComponent != null) {
        errorComponent.requestFocusInWindow();
      }

      return false;
    }
    return true;

  }

  private JPanel getOptimizationPanel() {
    // Builds the optimization options panel: its check box sits at row 0 and the indented
    // description at row 1.
    JPanel panel =  new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "GlobalSettingDlg.OptimizationOptions")));


    panel.add(enableSpiffyStartChkBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    panel.add(new DescriptionTextArea(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "GlobalSettingDlg.describeEnableSpiffyStart")),
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 32, 5, 10), 0, 0));
    return panel;
  }

  private void updateOptimizationPanel() {
    // The optional value wins when it is present, and otherwise the default is used;
    // savePolicySetting always writes the optional value back.
    boolean enableSpiffyStart = (opSettingsObject.getSpiffyStart().getOptEnabled() == null ?
            opSettingsObject.getSpiffyStart().getDefEnabled() : opSettingsObject.getSpiffyStart().getOptEnabled()).booleanValue();
    enableSpiffyStartChkBox.setSelected(enableSpiffyStart);
  }

  private void updatePerformancePanel() {
    // Same rule as the optimization flag: an explicit optional value overrides the default.
    boolean disableLaunchSmcGui = performanceSettingsObj.getOptDisableLaunchSmcGui() != null ?
            performanceSettingsObj.getOptDisableLaunchSmcGui() : performanceSettingsObj.getDefDisableLaunchSmcGui();
    disableLaunchSmcGuiChkBox.setSelected(disableLaunchSmcGui);
  }

  private JPanel getPerformancePanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "PerformanceSettingDlg.performanceSettings")));

    panel.add(disableLaunchSmcGuiChkBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    panel.add(new DescriptionTextArea(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "PerformanceSettingDlg.disableLaunchSmcGuiDesc")),
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 32, 5, 10), 0, 0));
    return panel;
  }

  @Override
  public boolean isResizable() {
    return true;
  }

  @Override
  public void setVisible(boolean visible) {
    // Resizes to the preferred size on every show, so panels hidden or shown while loading are
    // taken into account.
    setSize(getPreferredSize());

    super.setVisible(visible);
  }

  @Override
  public void setReadOnly(boolean isInherit) {

    // Guarded so the banner is added and the panes are disabled only once, however often it is
    // called.
    if (!isReadOnly) {
      getContentPane().add(getReadOnlyTitlePane(isInherit), BorderLayout.NORTH);
      isReadOnly = true;

      // Containers are disabled generically, and panes with their own read-only logic also get
      // setReadOnly, which covers the panes that setContainerStatus does not reach here.
      UIUtilities.setContainerStatus(rebootPane, false);

      UIUtilities.setContainerStatus(policySettingPane, false);
      UIUtilities.setContainerStatus(securitySettingPane, false);
      if (tamperProtectionPanel != null) {
        UIUtilities.setContainerStatus(tamperProtectionPanel, false);
      }
      UIUtilities.setContainerStatus(logPane, false);

      UIUtilities.setContainerStatus(appPane, false);
      UIUtilities.setContainerStatus(idsPane, false);
      appPane.setReadOnly();
      comPane.setReadOnly();
      idsPane.setReadOnly();
      externalSubmissionPane.setReadOnly();
      lockdownPane.setReadOnly();

      // OK is disabled with a tooltip explaining why, leaving only cancel to close the dialog.
      jBOk.setEnabled(false);

      jBOk.setToolTipText(MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "GlobalSettingDlg.theGroupSettingsAreInheritedYouCannotChange"));

      // Layout is invalidated and repacked so the banner added at the top is given room.
      this.invalidate();
      this.pack();

    }
  }

  public void setObject(GroupPolicyObject gpObj) {

    try {
      this.gpObj = gpObj;

      // init enforcerNotificationObj

      this.enforceObj = gpObj.getEnforcerNotificationObj();

      // The sub-objects are kept so the save methods can change them in place;
      // showAppAuthentication is refreshed from the loaded policy.
      this.autoObj = gpObj.getAutoLocation();
      this.logObj = gpObj.getAgentLogObject();
      this.appObj = gpObj.getAppAuthenticationObject();
      this.showAppAuthentication = appObj.isShowAppAuthentication();

      // The reboot panel is loaded here, and updatePanel loads it again from the same object
      // further down.
      rebootOptObject = gpObj.getRebootOptions();
      mRebootOptionsPanel.updateSettings(rebootOptObject);

      if (showAppAuthentication) {
        appPane.setObject(appObj);
      }
      
      // IDS data is loaded only when the policy's IDS object asks for it to be shown, and
      // isValidate copies it back under the same flag.
      this.idsObj = gpObj.getIDSObject();
      showIds = idsObj.isShowIds();
      if (showIds) {
        idsPane.setObject(idsObj);
      }
      this.comObj = gpObj.getCommunicationObject();
      // The communication pane receives the tamper protection policy along with its own object.
      comPane.setObject(this.comObj, gpObj.getTamperProtectionPolicy());

      this.externalComObj = gpObj.getExternalCommunicationObject();
      String groupId = null;
      if (gpObj.getGroupObject() != null) {
        groupId = gpObj.getGroupObject().getId();

      }
      SemClientGroup clientGrp = null;
      if (gpObj.getClientGroup() != null) {
        clientGrp = gpObj.getClientGroup();

      }

      externalSubmissionPane.setObject(this.externalComObj, gpObj.getTamperProtectionPolicy(), null, clientGrp, false);

      this.lockdownObj = gpObj.getComputerLockdownProtectionObject();
      // The policy's own lockdown flag is then overridden outside the lockdown dialog, matching
      // the constructor, and lockdown data is loaded only when the flag survives.
      showLockdown = lockdownObj.isShowLockdown();
      if (this.mainPanelName == null || !this.mainPanelName.equals(GlobalSettingDlg.LOCKDOWN)) {
          System.out.println("GlobalSettingDlg >>> Skip loading LockDownPanel.");
          showLockdown = false;
      }
      if (showLockdown) {
          this.lockdownPane.setObject(this.lockdownObj, PolicyHandler.getAllInheritedGroupId(gpObj.getGroupObject()));
      }
      // Both objects must be assigned before updatePanel, because updateOptimizationPanel and
      // updatePerformancePanel read them.
      opSettingsObject = gpObj.getOptimizationSettings();
      performanceSettingsObj = gpObj.getPerformanceSettings();
      updatePanel();

      // The tamper panel, present only in licensed tabbed mode, is loaded after the other
      // controls.
      if(tamperProtectionPanel!=null){
        tamperProtectionPanel.setData(gpObj.getTamperProtectionPolicy());
      }
    }
    catch (ConsoleException ex) {
      JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources
          .getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
              "GlobalSettingDlg.consoleError"), JOptionPane.ERROR_MESSAGE);
      // After reporting a ConsoleException the main frame returns to its login panel.
      Manager.getFrame().showLoginPanel();
    }
  }

  @Override
  protected boolean ok()
  {
      // The base result is captured first; the private-server warning that may follow is
      // informational only and never changes the value returned.
      boolean okResult = super.ok();

      // check if the group settings for private insight server overrides the settings for the
      // site (the group belongs to)

      try
      {
          // we only check if the user is currently editing the group dialog and submission settings
          if ("sesm_policies_dialog_av_private_submission".equals(getContentSensitiveHelpToken()))
          {
              String siteId = Manager.getCurrentSiteId();
              SemSite site = DataobjectManager.getInstance().getSemSite(siteId);
              if (site != null)
              {
                  PrivateInsightServer siteInsightServer = site.getOptPrivateInsightServer();
                  // Warns only when the site enables its private insight server and the group both
                  // has one and enables it; the null check comes before getOptEnable is unboxed.
                  if (siteInsightServer != null && this.externalComObj.hasPrivateInsightServer()
                          && siteInsightServer.getOptEnable() != null && siteInsightServer.getOptEnable()
                          && this.externalComObj.isPrivateInsightServerEnable())
                  {
                      JOptionPane.showMessageDialog(Manager.getFrame(),
                              MessageResources.getInstance().getString(
                                      "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                      "SubmissionPanel.groupPrivateServer.overrideWarning"),
                              MessageResources.getInstance().getString(
                                      "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                      "GlobalSettingDlg.waring"), JOptionPane.WARNING_MESSAGE);

                  }
              }

          }
      }
      catch (ConsoleException ex)
      {
          // A failure here is printed and logged, and the OK result from super.ok() is still
          // returned.
          System.out.println("Exception " + ex.getMessage());
          LoggerUtilities.logException(ex);
      }
      return okResult;
  }

  /**
   * Checked exception that saveLogPane throws to jump to its single handler, carrying both the
   * message to show and the field that should receive focus.
   */
  static class MyException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The field that the saveLogPane handler focuses after showing the error message.
     */
    JComponent errorCom;

    MyException(String msg, JComponent errorComponent) {
      super(msg);
      errorCom = errorComponent;
    }
  }
}
