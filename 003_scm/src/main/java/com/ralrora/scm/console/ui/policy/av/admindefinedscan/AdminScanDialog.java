/*
 * A modal Swing dialog that edits one admin-defined antivirus scan for Windows, Mac or Linux,
 * chosen by the platform code 1, 2 or 3. A setObject overload loads a scan object, pulls out its
 * parts and pushes them into that platform's tab panels. isValidate then checks the panels, and
 * commit writes the panel values back into the same scan object. Windows and Linux share one set
 * of part fields, so whichever platform was loaded last owns them. Choosing another operating
 * system in the combo rebuilds the tabs and reloads that platform's scan, or a default scan when
 * none exists. Command mode drops the schedule, locks the name and description, and uses the
 * on-demand panels on Mac.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.MacScanNotification;
import com.ralrora.scm.common.configobject.schema.NotificationMessage;
import com.ralrora.scm.common.configobject.schema.ScanSchedule;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.common.configobject.schema.SecurityTechnology;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.SecurityTechnologyObject;
import com.ralrora.scm.console.ui.policy.av.ap.ActionsPane;
import com.ralrora.scm.console.ui.policy.av.ap.DetectionNotificationPane;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.CommonActionsPanel;
import com.ralrora.scm.console.ui.policy.av.logicobject.AdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApActionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.CompressedFilesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.LinuxAdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacAdminDefinedScanPoolObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MacGeneralScanSettingsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ScheduleScanPoolObject;
import com.ralrora.scm.console.ui.policy.explorer.av.AVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.BaseAVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.LinuxAVScanPoolHandler;
import com.ralrora.scm.console.ui.policy.explorer.av.MacAVScanPoolHandler;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AdminScanDialog extends AvDialogBase {
	private static final long serialVersionUID = 1L;

  private static final MessageResources MSGRES = MessageResources.getInstance();

  /**
   * Resource bundle name used by every getRes lookup in this class and in its helper methods.
   */
  private static final String AV_ADS_AVSCAN = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";

  public static final String COMMAND_SCAN_NAME = "COMMAND_SCAN";

  /**
   * Largest allowed scan name length, checked in valuesValid against the trimmed text.
   */
  public static final int MAX_NAME = 128;

  /**
   * Largest allowed description length, also checked against the trimmed text.
   */
  public static final int MAX_DESC = 255;

  /**
   * Day labels indexed 0 to 6 from Sunday to Saturday. They are resolved once when the class
   * loads, not each time a dialog opens.
   */
  static final String DAYS_OF_WEEK[] = {
      MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.sunday"),
      MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.monday"),
      MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.tuesday"),
      MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.wednesday"),
      MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.thursday"),
      MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.friday"),
      MSGRES.getString(AV_ADS_AVSCAN, "AdminScanDialog.label.saturday") };

  private JPanel contentPane;

  /**
   * initTabs creates each platform's tab panels the first time that platform is shown and keeps
   * them afterwards. Panels of a platform never shown stay null.
   */
  private ScanDetailsPanel detailsPanel;

  private MacScanDetailsPanel macDetailsPanel;

  private ScanDetailsPanel linuxDetailsPanel;

  private MacOnDemandScanDetailsPanel macOnDemandDetailsPanel;

  /**
   * The item order is Windows, Mac, Linux, so a selected index equals the platform code minus one.
   */
  private JComboBox<String> operatingSystemCombo;

  /**
   * One title panel serves all platforms and writes into the scan object of whichever platform is
   * current.
   */
  private AdminScanTopPanel titlePanel;

  private SecurityTechnologyPanel securityTechPanel;

  private SecurityTechnologyPanel linuxSecurityTechPanel;

  private ScanSchedulePanel schedPanel;

  private ScanSchedulePanel linuxSchedPanel;

  private MacScanSchedulePanel macSchedPanel;

  private ActionsPane actionsPanel;

  private ActionsPane linuxActionsPanel;

  private DetectionNotificationPane notificationPanel;

  private DetectionNotificationPane linuxNotificationPanel;

  private MacOnDemandNotificationPanel macOnDemandNotificationPanel;

  private AdminDefinedScan adminScan;

  /**
   * scanDetails, scanSchedule, apActions and notificationMsg are filled by both the Windows and
   * the Linux setObject. commit writes them into the scan of the current platform, so they must
   * come from that platform's last setObject.
   */
  private AdminDefinedScanDetails scanDetails;

  private ScanSchedule scanSchedule;

  private ApActions apActions;

  private NotificationMessage notificationMsg;

  /**
   * Generic pool from which the OS-specific pools are derived when the platform changes. Only the
   * first constructor sets it.
   */
  private ScheduleScanPoolObject poolObj;

  private AdminDefinedScanPoolObject scanPoolObj;

  private MacAdminDefinedScanPoolObject macScanPoolObj;

  private LinuxAdminDefinedScanPoolObject linuxScanPoolObj;

  /**
   * Wraps the SecurityTechnology of the Windows or Linux scan loaded last. commit reads the schema
   * object back from it.
   */
  private SecurityTechnologyObject securityTechnologyObj;

  private MacAdminDefinedScan macAdminScan;

  private MacAdminDefinedScanDetails macScanDetails;

  private ScanSchedule macScanSchedule;

  private MacScanNotification macNotification;

  private NotificationMessage macNotificationMsg;

  /**
   * This field and macCompressedFilesObject are set only by the two-argument Mac setObject used
   * for on-demand scans.
   */
  private MacGeneralScanSettingsObject macGeneralScanSettingsObject;

  private LinuxAdminDefinedScan linuxAdminScan;

  private CompressedFilesObject macCompressedFilesObject;

  private JCheckBox saveAsTemplateBox;

  /**
   * In command mode the schedule tab is dropped, the name and description are read-only, the OS
   * combo is disabled, and Mac uses the on-demand panels.
   */
  private boolean isCommand;

  private boolean showSaveTemplate = false;

  private JTabbedPane jtp;

  /**
   * Names the new name must not match; null skips that check and the matching display-name check
   * in checkName.
   */
  private Vector<String> adminScanNames = null;

  private boolean isEdit = false;

  /**
   * Name the scan had when loaded for editing. valuesValid checks uniqueness only when the typed
   * name differs from it.
   */
  private String oldName = null;

  /**
   * When true, checkName also rejects names used by existing pool entries, as it does when
   * save-as-template is ticked.
   */
  private boolean isPoolObj = false;

  /**
   * Forced to false in command mode here and in read-only mode by setReadOnlyStatus.
   * updateCommonPanel applies it to the combo.
   */
  private boolean isOperatingSystemComboEnable = false;

  // Platform types: 1 = Windows, 2 = Mac, 3 = Linux
  public AdminScanDialog(String title, boolean showSaveTemplate, boolean isCommand, boolean isEdit, ScheduleScanPoolObject poolObj, int platFormType) {
    super(title, true, true, false);
    this.isEdit = isEdit;
    // The platform must be stored before the switch below, because the switch reads it back
    // through getPlatFormType.
    setOsType(platFormType);
    this.isCommand = isCommand;
    // Enabling the osComboBox for multiple os support
    this.isOperatingSystemComboEnable = !this.isCommand;
    this.showSaveTemplate = showSaveTemplate;
    this.poolObj = poolObj;
    // Only codes 1, 2 and 3 resolve an OS-specific pool from the generic one; any other code
    // leaves all three pool fields null.
    switch (getPlatFormType()) {
      case 1:
        this.scanPoolObj = (AdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(getPlatFormType(), poolObj);
        break;
      case 2:
        this.macScanPoolObj = (MacAdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(getPlatFormType(), poolObj);
        break;
      case 3:
        this.linuxScanPoolObj = (LinuxAdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(getPlatFormType(), poolObj);
        break;
      default:
        break;
    }
    // Runs after every field is assigned, since the flags and pools decide which panels are built
    // and enabled.
    initAndPosition();

  }

  public AdminScanDialog(String title, boolean showSaveTemplate, boolean isCommand, ScheduleScanPoolObject poolObj, int platFormType) {
    this(title, showSaveTemplate, isCommand, false, poolObj, platFormType);
  }

  public AdminScanDialog(String title, boolean showSaveTemplate, AdminDefinedScanPoolObject scanPoolObj, Vector<String> adminScanNames, boolean isEdit, boolean isPoolObj,
      boolean isCommand, boolean isOperatingSystemComboEnable, int platFormType) {
    // The platform code is passed straight to the base class. The generic poolObj stays null with
    // this constructor.
    super(title, true, true, false, false, platFormType);
    this.showSaveTemplate = showSaveTemplate;
    this.scanPoolObj = scanPoolObj;
    this.adminScanNames = adminScanNames;
    this.isEdit = isEdit;
    this.isPoolObj = isPoolObj;
    this.isCommand = isCommand;
    // Command mode always disables the OS combo, whatever the caller asks for.
    this.isOperatingSystemComboEnable = isCommand ? false : isOperatingSystemComboEnable;
    initAndPosition();
  }

  public AdminScanDialog(String title, boolean showSaveTemplate, boolean isCommand, AdminDefinedScanPoolObject scanPoolObj) {
    // Windows dialog with no name list, not in edit mode, and with the OS combo enabled unless it
    // is in command mode.
    this(title, showSaveTemplate, scanPoolObj, null, false, false, isCommand, true, 1);
  }

  public AdminScanDialog(String title, boolean showSaveTemplate, AdminDefinedScanPoolObject scanPoolObj, Vector<String> adminScanNames, boolean isEdit, boolean isPoolObj, int platFormType) {
    this(title, showSaveTemplate, scanPoolObj, adminScanNames, isEdit, isPoolObj, false, false, platFormType);
  }

  private AdminScanDialog(String title, boolean showSaveTemplate, MacAdminDefinedScanPoolObject scanPoolObj, Vector<String> macAdminScanNames, boolean isEdit, boolean isPoolObj,
      boolean isCommand, boolean isOperatingSystemComboEnable) {
    // The Mac constructor fixes the platform to 2 both in the base class and through
    // setPlatFormType.
    super(title, true, true, false, false, 2);
    setPlatFormType(2);
    this.showSaveTemplate = showSaveTemplate;
    this.macScanPoolObj = scanPoolObj;
    this.adminScanNames = macAdminScanNames;
    this.isEdit = isEdit;
    this.isPoolObj = isPoolObj;
    this.isCommand = isCommand;
    this.isOperatingSystemComboEnable = isCommand ? false : isOperatingSystemComboEnable;
    initAndPosition();
  }

  public void setOsType(int osType) {
    setPlatFormType(osType);
  }

  public AdminScanDialog(String title, boolean showSaveTemplate, boolean isCommand, MacAdminDefinedScanPoolObject scanPoolObj) {
    this(title, showSaveTemplate, scanPoolObj, null, false, false, isCommand, true);
  }

  public AdminScanDialog(String title, boolean showSaveTemplate, boolean isCommand, MacAdminDefinedScanPoolObject scanPoolObj, Vector<String> adminScanNames, boolean isEdit,
      boolean isPoolObj) {
    this(title, showSaveTemplate, scanPoolObj, adminScanNames, isEdit, isPoolObj, isCommand, false);
  }

  // for command scan
  public AdminScanDialog(String title) {
    // Resolves to the seven-argument Mac constructor with isCommand true and no pool or names, so
    // a command scan opens the Mac on-demand panels with the combo disabled.
    this(title, false, true, null, null, false, false);
  }

  protected void setReadOnlyStatus() {
    // Once the base class marks the dialog read-only, the OS combo flag drops to false, so the
    // next updateCommonPanel disables the combo.
    super.setReadOnlyStatus();
    if (isReadOnly()) {
      isOperatingSystemComboEnable = false;
    }
  }

  protected Container[] readOnlyContainers() {
    // Panels of platforms never shown are still null in this array.
    return new JComponent[] { operatingSystemCombo, titlePanel, detailsPanel, linuxDetailsPanel, macDetailsPanel, macOnDemandDetailsPanel, securityTechPanel, linuxSecurityTechPanel,
        schedPanel, linuxSchedPanel, macSchedPanel, actionsPanel, linuxActionsPanel, notificationPanel, linuxNotificationPanel, macOnDemandNotificationPanel };
  }

  protected boolean isValidate() {
    // Each platform checks only some of its panels, and the first failing one ends the check.
    // Schedules and actions are never validated here. An unknown platform code passes.
    switch (getPlatFormType()) {
      case 1:
        if (!detailsPanel.valuesValid())
          return false;
        if (!titlePanel.valuesValid())
          return false;
        if (!notificationPanel.valuesValid(getRes("label.adminScan")))
          return false;
        break;
      case 2:
        // Mac command mode skips the title panel because its name and description are shown
        // read-only there.
        if (isCommand) {
          if (!macOnDemandDetailsPanel.valuesValid())
            return false;
          if (!macOnDemandNotificationPanel.valuesValid())
            return false;
        } else {
          if (!titlePanel.valuesValid())
            return false;
          if (!macDetailsPanel.valuesValid())
            return false;
        }
        break;
      case 3:
        if (!linuxDetailsPanel.valuesValid())
          return false;
        if (!titlePanel.valuesValid())
          return false;
        if (!linuxNotificationPanel.valuesValid(getRes("label.adminScan")))
          return false;
        break;
      default:
        break;
    }
    return true;
  }

  protected void help() {
    // Each tab component must implement ContentSensitiveHelpPage; otherwise this cast throws
    // ClassCastException.
    HelpUtil.showHelp(((ContentSensitiveHelpPage) jtp.getSelectedComponent()).getContentSensitiveHelpToken());
  }

  protected void commit() {
    // The name and description are written first, for every platform. The title panel's own
    // saveObject does nothing in command mode.
    titlePanel.saveObject();
    switch (getPlatFormType()) {
      case 1:
        detailsPanel.saveObject();
        // The detail, schedule and action objects were pulled out of adminScan by setObject,
        // possibly as new empty objects, so they are set back in case they were not attached
        // before.
        adminScan.setOptAdminDefinedScanDetails(scanDetails);
        if (!isCommand) {
          schedPanel.saveObject();
          adminScan.setOptScanSchedule(scanSchedule);
        }
        actionsPanel.save();
        adminScan.setOptApActions(apActions);
        // This runs after the actions tab has saved and receives the same apActions object that
        // was loaded into that tab.
        securityTechPanel.saveObject(this.apActions);
        adminScan.setOptSecurityTechnology(securityTechnologyObj.getSchemaObject());
        DetectionNotificationObject dno = notificationPanel.save();
        adminScan.setOptDisplayNotification(dno.getDisplayNotification());
        adminScan.setOptLockDisplayNotification(dno.getLockDisplayNotification());
        // The shared NotificationMessage gets the edited text and is then attached to the scan,
        // together with the display and lock flags from the pane.
        this.notificationMsg.setOptContent(dno.getNotificationMessage());
        adminScan.setOptNotificationMessage(this.notificationMsg);
        break;
      case 2:
        // On-demand Mac scans save details and notification but no schedule. Scheduled Mac scans
        // save details and schedule but no notification.
        if (isCommand) {
          macOnDemandDetailsPanel.saveObject();
          macAdminScan.setOptMacAdminDefinedScanDetails(macScanDetails);
          macOnDemandNotificationPanel.saveObject();
          macAdminScan.setOptMacScanNotification(macNotification);
        } else {
          macDetailsPanel.saveObject();
          macAdminScan.setOptMacAdminDefinedScanDetails(macScanDetails);
          macSchedPanel.saveObject();
          macAdminScan.setOptScanSchedule(macScanSchedule);
        }
        break;
      case 3:
        // Linux follows the Windows steps but writes into linuxAdminScan, using the same shared
        // part fields.
        linuxDetailsPanel.saveObject();
        linuxAdminScan.setOptAdminDefinedScanDetails(scanDetails);
        if (!isCommand) {
          linuxSchedPanel.saveObject();
          linuxAdminScan.setOptScanSchedule(scanSchedule);
        }
        linuxActionsPanel.save();
        linuxAdminScan.setOptApActions(apActions);
        linuxSecurityTechPanel.saveObject(this.apActions);
        linuxAdminScan.setOptSecurityTechnology(securityTechnologyObj.getSchemaObject());
        DetectionNotificationObject dnoLinux = linuxNotificationPanel.save();
        linuxAdminScan.setOptDisplayNotification(dnoLinux.getDisplayNotification());
        linuxAdminScan.setOptLockDisplayNotification(dnoLinux.getLockDisplayNotification());
        this.notificationMsg.setOptContent(dnoLinux.getNotificationMessage());
        linuxAdminScan.setOptNotificationMessage(this.notificationMsg);
        break;
      default:
        break;
    }

  }

  static String getRes(String component, String key) {
    // The key is the component prefix joined to the key. For example, getRes("label.osType") looks
    // up "AdminScanDialog.label.osType" in the AV_ADS_AVSCAN bundle.
    return MSGRES.getString(AV_ADS_AVSCAN, component + key);
  }

  static String getRes(String key) {
    return getRes("AdminScanDialog.", key);
  }

  static String getMacRes(String key) {
    return getRes("MacAdminScanDialog.", key);
  }

  static String getMacOnDemandRes(String key) {
    return getRes("MacOnDemandScanDialog.", key);
  }

  protected JPanel getContentPanel() {
    // The tab area is built once. The surrounding panel, the OS row and the title panel are
    // rebuilt on each call, so titlePanel is replaced every time.
    if (contentPane == null) {
      contentPane = new JPanel(new VerticalFlowLayout());
      // Creates the combo and the save-as-template box. These must exist before the
      // save-as-template panel and the OS row below use them.
      setupComponents();

      jtp = new JTabbedPane();
      jtp.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
      // jtp must exist before initTabs, which fills it for the current platform.
      initTabs();
      contentPane.add(jtp, BorderLayout.CENTER);

      // The save-as-template checkbox is placed only when LicenseObject reports false from
      // isSBProduct.
      if (!LicenseObject.getInstance().isSBProduct()) {
        contentPane.add(getSaveAsTemplatePanel(), BorderLayout.SOUTH);
      }

    }
    // Panel for os combo

    JPanel osComboPanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    c.anchor = GridBagConstraints.LINE_START;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(5, 0, 0, 0);
    c.gridx = 0;
    c.gridy = 0;
    osComboPanel.add(new JLabel(getRes("label.osType")), c);

    c.insets = new Insets(5, 20, 0, 0);
    c.gridx = 1;
    c.gridy = 0;
    osComboPanel.add(operatingSystemCombo, c);
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.add(osComboPanel);
    // The title panel is created after the tabs. updatePanel and the setObject overloads use it,
    // so they can run only after this method.
    titlePanel = new AdminScanTopPanel();
    JPanel panel = new JPanel(new VerticalFlowLayout());
    // The OS row is added only when switching is allowed; otherwise the dialog starts at the title
    // panel.
    if (isOperatingSystemComboEnable)
      panel.add(p);
    panel.add(titlePanel);
    panel.add(contentPane);
    Dimension p_dim = p.getPreferredSize();
    Dimension tp_dim = titlePanel.getPreferredSize();
    Dimension cp_dim = contentPane.getPreferredSize();
    Dimension minDim = new Dimension();
    // Minimum width follows the tab area, and minimum height is the sum of the three parts plus
    // 35. For example, heights of 30, 100 and 400 give a minimum of 565.
    minDim.setSize(cp_dim.getWidth(), p_dim.getHeight() + tp_dim.getHeight() + cp_dim.getHeight() + 35);
    this.setMinimumSize(minDim);

    return panel;
  }

  /**
   * Switches the dialog to Windows. A default scan is loaded when no Windows scan was set earlier;
   * otherwise the earlier Windows scan is loaded again into the shared fields and panels.
   */
  private void changeToWindows() {
    setPlatFormType(1);

    // Unlike the Mac and Linux paths, an existing Windows pool is kept and not fetched again.
    if (this.scanPoolObj == null) {
      this.scanPoolObj = (AdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(getPlatFormType(), this.poolObj);
    }
    initTabs();
    // If a Windows scan was loaded earlier, it is loaded again, so the shared Windows/Linux fields
    // switch back to its parts. Otherwise the pool handler's default scan is used.
    AdminDefinedScan ads = this.adminScan;
    if (ads == null) {
      AVScanPoolHandler poolHandler = (AVScanPoolHandler) BaseAVScanPoolHandler.getBasePolicyHandler(getPlatFormType());

      ads = poolHandler.getDefaultAdminDefinedScan(this.scanPoolObj);
    }
    try {
      // setObject refills the shared fields and the Windows panels. A ConsoleException is only
      // printed, so the dialog stays on Windows with whatever was loaded.
      this.setObject(ads);
    } catch (ConsoleException e) {
      e.printStackTrace();
    }
    this.pack();

  }

  /**
   * Same pattern as changeToWindows for Linux. A Linux scan that is already loaded is loaded again.
   */
  private void changeToLinux() {
    setPlatFormType(3);

    // The Linux pool is always fetched again from the generic pool, even when one was already set.
    this.linuxScanPoolObj = (LinuxAdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(getPlatFormType(), this.poolObj);
    initTabs();
    LinuxAdminDefinedScan ads = this.linuxAdminScan;
    if (ads == null) {
      LinuxAVScanPoolHandler poolHandler = (LinuxAVScanPoolHandler) BaseAVScanPoolHandler.getBasePolicyHandler(getPlatFormType());
      ads = poolHandler.getDefaultLinuxAdminDefinedScan(this.linuxScanPoolObj);
    }
    try {
      this.setObject(ads);
    } catch (ConsoleException e) {

      e.printStackTrace();
    }
    this.pack();
  }

  private void changeToMac() {
    setPlatFormType(2);
    this.macScanPoolObj = (MacAdminDefinedScanPoolObject) BaseAVScanPoolHandler.getOSSpecificPoolObject(getPlatFormType(), this.poolObj);
    initTabs();
    // A Mac scan that is already loaded is not reloaded; its panels keep their current state. Only
    // the first switch loads the pool handler's default scan.
    if (this.macAdminScan == null) {

      MacAVScanPoolHandler poolHandler = (MacAVScanPoolHandler) BaseAVScanPoolHandler.getBasePolicyHandler(getPlatFormType());
      MacAdminDefinedScan macAds = poolHandler.getDefaultMacAdminDefinedScan(this.macScanPoolObj);
      this.setObject(macAds);
    }
    this.pack();
  }

  private void updateCommonPanel() {
    // Applies the combo flag, which setReadOnlyStatus may have cleared, and the template-box
    // visibility. It also refreshes the title panel for the current platform.
    operatingSystemCombo.setEnabled(isOperatingSystemComboEnable);
    saveAsTemplateBox.setVisible(showSaveTemplate);
    titlePanel.updatePanel();
  }

  private void updatePanel() throws ConsoleException {
    // Command scans have no schedule, so its tab is taken out after initTabs has added it.
    if (isCommand)
      jtp.remove(schedPanel);
    updateCommonPanel();
    detailsPanel.updatePanel();
    titlePanel.updatePanel();
    // An ApActions with two or fewer risk groups, including the empty one setObject makes when
    // none exists, is replaced by the defaults. If loading the defaults throws, the old object is
    // kept. The replacement reaches adminScan only through commit.
    if (this.apActions.getSecurityRiskGroupCount() <= 2) {
      try {
        apActions = CommonActionsPanel.getDefaultApActions();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      System.out.println("Adding Security risk items ");
    }
    actionsPanel.setObject(new ApActionsObject(apActions));
    schedPanel.updatePanel();

    // Starts from display on and lock off. These values stay only if the platform is neither 1 nor
    // 3; otherwise each value is taken from the scan's optional and default flags through
    // Utility.getBooleanValue.
    Boolean display = Boolean.TRUE;
    Boolean lock = Boolean.FALSE;
    if (3 == getPlatFormType()) {
      display = Utility.getBooleanValue(linuxAdminScan.getOptDisplayNotification(), linuxAdminScan.getDefDisplayNotification());
      lock = Utility.getBooleanValue(linuxAdminScan.getOptLockDisplayNotification(), linuxAdminScan.getDefLockDisplayNotification());
    } else if (1 == getPlatFormType()) {
      display = Utility.getBooleanValue(adminScan.getOptDisplayNotification(), adminScan.getDefDisplayNotification());
      lock = Utility.getBooleanValue(adminScan.getOptLockDisplayNotification(), adminScan.getDefLockDisplayNotification());
    }
    DetectionNotificationObject dno = new DetectionNotificationObject(lock, display, notificationMsg.getOptContent());

    notificationPanel.setObject(dno);
    // The security technology tab gets the download action found among the current actions, which
    // may be null.
    securityTechPanel.setObject(securityTechnologyObj, getDownloadAction(this.apActions));
    // Runs last so that read-only mode also covers the values just loaded and the OS combo flag.
    setReadOnlyStatus();
  }

  private void updateLinuxPanel() throws ConsoleException {
    // Same steps as updatePanel but on the Linux panels. It is reached from the Linux setObject.
    if (isCommand)
      jtp.remove(linuxSchedPanel);
    updateCommonPanel();
    linuxDetailsPanel.updatePanel();
    titlePanel.updatePanel();
    if (this.apActions.getSecurityRiskGroupCount() <= 2) {
      try {
        apActions = CommonActionsPanel.getDefaultApActions();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      System.out.println("Adding Security risk items ");
    }
    linuxActionsPanel.setObject(new ApActionsObject(apActions));
    linuxSchedPanel.updatePanel();

    Boolean display = Boolean.TRUE;
    Boolean lock = Boolean.FALSE;
    if (3 == getPlatFormType()) {
      display = Utility.getBooleanValue(linuxAdminScan.getOptDisplayNotification(), linuxAdminScan.getDefDisplayNotification());
      lock = Utility.getBooleanValue(linuxAdminScan.getOptLockDisplayNotification(), linuxAdminScan.getDefLockDisplayNotification());
    } else if (1 == getPlatFormType()) {
      display = Utility.getBooleanValue(adminScan.getOptDisplayNotification(), adminScan.getDefDisplayNotification());
      lock = Utility.getBooleanValue(adminScan.getOptLockDisplayNotification(), adminScan.getDefLockDisplayNotification());
    }

    DetectionNotificationObject dno = new DetectionNotificationObject(lock, display, notificationMsg.getOptContent());

    linuxNotificationPanel.setObject(dno);
    linuxSecurityTechPanel.setObject(securityTechnologyObj, getDownloadAction(this.apActions));
    setReadOnlyStatus();
  }

  private ApAction getDownloadAction(ApActions apActions) {
    // Scans the groups in order and, within the first group named "1" or "Malware" that holds an
    // item named "1:18" or "DownloadAction", returns that item's optional action. A matching group
    // without such an item lets the search go on to later groups.
    for (int i = 0; i < apActions.getSecurityRiskGroupCount(); i++) {
      SecurityRiskGroup group = apActions.getSecurityRiskGroup(i);
      String groupKey = group.getName();
      if ("1".equals(groupKey) || "Malware".equals(groupKey)) {
        for (int j = 0; j < group.getSecurityRiskItemCount(); j++) {
          SecurityRiskItem risk = group.getSecurityRiskItem(j);
          String riskKey = risk.getName();
          if ("1:18".equals(riskKey) || "DownloadAction".equals(riskKey)) {
            ApAction downloadAction = risk.getOptApAction();
            return downloadAction;
          }
        }
      }

    }
    // Null when no group and item match, for example when apActions is empty.
    return null;
  }

  private void updateMacPanel() {
    updateCommonPanel();
    // Command mode refreshes the on-demand details and notification panels; scheduled mode
    // refreshes details and schedule.
    if (isCommand) {
      macOnDemandDetailsPanel.updatePanel();
      macOnDemandNotificationPanel.updatePanel();
    } else {
      macDetailsPanel.updatePanel();
      macSchedPanel.updatePanel();
    }
    setReadOnlyStatus();
  }

  private void setupComponents() {
    saveAsTemplateBox = new JCheckBox(getRes("box.saveAsTemplate"));
    operatingSystemCombo = new JComboBox<>(new String[] { getRes("box.ostype.windows"), getRes("box.ostype.mac"), getRes("box.ostype.linux")});
    // Selects the item for the platform code. An unknown code keeps the combo's default first
    // item.
    switch (getPlatFormType()) {
      case 1:
        operatingSystemCombo.setSelectedIndex(0);
        break;
      case 2:
        operatingSystemCombo.setSelectedIndex(1); 
        break;
      case 3:
        operatingSystemCombo.setSelectedIndex(2);
        break;
      default:
        break;
    }
    operatingSystemCombo.setEnabled(isOperatingSystemComboEnable);
    // The listener is added after the initial selection, so setting the starting platform does not
    // trigger a platform change.
    operatingSystemCombo.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent ie) {
        // Only the SELECTED event acts, so the DESELECTED event of the old item does nothing.
        // Items are matched by their localized labels, so the three labels must differ.
        if (ie.getStateChange() == ItemEvent.SELECTED) {
          String selectedOS = (String) operatingSystemCombo.getSelectedItem();
          if (getRes("box.ostype.windows").equals(selectedOS)) {
            changeToWindows();
          } else if (getRes("box.ostype.mac").equals(selectedOS)) {
            changeToMac();
          } else if (getRes("box.ostype.linux").equals(selectedOS)) {
            changeToLinux();
          }
          
        }
      }
    });
  }

  private JPanel getSaveAsTemplatePanel() {
    JPanel result = new JPanel(new BorderLayout());
    result.add(saveAsTemplateBox, BorderLayout.WEST);
    return result;
  }

  private void initTabs() {
    // All tabs are dropped and the tabs of the current platform are added again. The panel objects
    // are reused, so values typed earlier stay in them.
    jtp.removeAll();

    // Content panel based on osType

    if (3 == getPlatFormType()) {
      // Linux builds a technology panel but shows no technology tab: details, schedule, actions
      // and notifications only.
      if (linuxDetailsPanel == null) {
        linuxDetailsPanel = new ScanDetailsPanel(this, getPlatFormType());
        linuxSecurityTechPanel = new SecurityTechnologyPanel();
        linuxSchedPanel = new ScanSchedulePanel(this, getPlatFormType());
        linuxActionsPanel = new ActionsPane(true, false, getPlatFormType());
        linuxNotificationPanel = new DetectionNotificationPane(DetectionNotificationPane.PaneType.ADMIN_SCAN, getPlatFormType());
      }
      jtp.addTab(getRes("label.scanDetails"), linuxDetailsPanel);
      jtp.addTab(getRes("label.schedule"), linuxSchedPanel);
      jtp.addTab(getRes("label.actions"), linuxActionsPanel);
      jtp.addTab(getRes("label.notifications"), linuxNotificationPanel);
    } else if (1 == getPlatFormType()) {
      // Windows shows five tabs, with the technology tab second.
      if (detailsPanel == null) {
        detailsPanel = new ScanDetailsPanel(this, getPlatFormType());
        securityTechPanel = new SecurityTechnologyPanel();
        schedPanel = new ScanSchedulePanel(this, getPlatFormType());
        actionsPanel = new ActionsPane(true, true);
        notificationPanel = new DetectionNotificationPane(DetectionNotificationPane.PaneType.ADMIN_SCAN);
      }
      jtp.addTab(getRes("label.scanDetails"), detailsPanel);
      jtp.addTab(getRes("label.scanTechnology"), securityTechPanel);
      jtp.addTab(getRes("label.schedule"), schedPanel);
      jtp.addTab(getRes("label.actions"), actionsPanel);
      jtp.addTab(getRes("label.notifications"), notificationPanel);
    } else if (2 == getPlatFormType()) {
      // Mac has no actions or technology tabs. Command mode shows details and notifications;
      // scheduled mode shows details and schedule.
      if (isCommand) {
        // Mac command panels are created once and their tabs are added on every call.
        if (macOnDemandDetailsPanel == null) {
          macOnDemandDetailsPanel = new MacOnDemandScanDetailsPanel(this);
          macOnDemandNotificationPanel = new MacOnDemandNotificationPanel(this);
        }
        jtp.addTab(getRes("label.scanDetails"), macOnDemandDetailsPanel);
        jtp.addTab(getRes("label.notifications"), macOnDemandNotificationPanel);
      } else {
        if (macDetailsPanel == null) {
          macDetailsPanel = new MacScanDetailsPanel(this);
          macSchedPanel = new MacScanSchedulePanel(this);
        }
        jtp.addTab(getRes("label.scanDetails"), macDetailsPanel);
        jtp.addTab(getRes("label.schedule"), macSchedPanel);
      }
    }
  }

  
  public ScanDetailsPanel getLinuxDetailsPanel() {
    return linuxDetailsPanel;
  }

  public MacAdminDefinedScanDetails getMacScanDetails() {
    return this.macScanDetails;
  }

  public ScanSchedule getMacScanSchedule() {
    return this.macScanSchedule;
  }

  public MacGeneralScanSettingsObject getMacGeneralScanSettingsObject() {
	return this.macGeneralScanSettingsObject;
  }
  
  public CompressedFilesObject getMacCompressedFilesObject() {
	return this.macCompressedFilesObject;
  }

  public MacScanNotification getMacNotification() {
    return this.macNotification;
  }

  public NotificationMessage getMacNotificationMsg() {
    return this.macNotificationMsg;
  }

  public AdminDefinedScan getObject() {
    return adminScan;
  }

  public MacAdminDefinedScan getMacObject() {
    return macAdminScan;
  }

  public LinuxAdminDefinedScan getLinuxObject() {
    return linuxAdminScan;
  }

  public int getSelectedPlatFormType() {
    // Reports the platform currently shown, which can differ from the one the dialog opened with
    // if the combo was used.
    return getPlatFormType();
  }

  public ScanSchedule getScanSchedule() {
    return scanSchedule;
  }

  public AdminDefinedScanPoolObject getScanPoolObject() {
    return scanPoolObj;
  }

  public MacAdminDefinedScanPoolObject getMacScanPoolObject() {
    return macScanPoolObj;
  }

  public LinuxAdminDefinedScanPoolObject getLinuxScanPoolObject() {
    return linuxScanPoolObj;
  }

  public AdminDefinedScanDetails getScanDetails() {
    return scanDetails;
  }

  public boolean isCommand() {
    return isCommand;
  }

  // set java obj for different os types
  public void setObject(AdminDefinedScan adminScan) throws ConsoleException {
    // adminScan is dereferenced below, so it must not be null. The title panel and tab panels must
    // already exist.
    this.adminScan = adminScan;
    if (this.isEdit) {
      // The display name is preferred and the internal name is the fallback. valuesValid compares
      // the typed name with this value.
      this.oldName = adminScan.getOptDisplayName() == null ? adminScan.getName() : adminScan.getOptDisplayName();
    }
    scanDetails = adminScan.getOptAdminDefinedScanDetails();
    // Each missing part is replaced by a new empty object so the panels never see null. These new
    // objects are attached to the scan only in commit.
    if (scanDetails == null) {
      scanDetails = new AdminDefinedScanDetails();
    }
    scanSchedule = adminScan.getOptScanSchedule();
    if (scanSchedule == null) {
      scanSchedule = new ScanSchedule();
    }
    apActions = adminScan.getOptApActions();
    if (apActions == null) {
      apActions = new ApActions();
    }
    this.notificationMsg = adminScan.getOptNotificationMessage();
    if (notificationMsg == null) {
      this.notificationMsg = new NotificationMessage();
    }
    SecurityTechnology securityTechnology = adminScan.getOptSecurityTechnology();
    if (securityTechnology == null) {
      securityTechnology = new SecurityTechnology();
    }
    this.securityTechnologyObj = new SecurityTechnologyObject(securityTechnology);
    // Pushes the prepared values into the Windows panels and then resizes the dialog to fit them.
    updatePanel();
    pack();
  }

  public void setObject(LinuxAdminDefinedScanPoolObject scanPoolObject) {
    // Only stores the Linux pool, which checkName reads. No panel is refreshed.
    this.linuxScanPoolObj = scanPoolObject;
  }

  public void setObject(LinuxAdminDefinedScan linuxAdminScan) throws ConsoleException {
    // Mirrors the Windows setObject, but the parts come from the Linux scan and are shown through
    // the Linux panels.
    this.linuxAdminScan = linuxAdminScan;
    if (isEdit)
      this.oldName = linuxAdminScan.getOptDisplayName() == null ? linuxAdminScan.getName() : linuxAdminScan.getOptDisplayName();
    this.scanDetails = linuxAdminScan.getOptAdminDefinedScanDetails();
    if (scanDetails == null) {
      this.scanDetails = new AdminDefinedScanDetails();
    }
    this.scanSchedule = linuxAdminScan.getOptScanSchedule();
    if (scanSchedule == null) {
      this.scanSchedule = new ScanSchedule();
    }
    this.apActions = linuxAdminScan.getOptApActions();
    if (apActions == null) {
      this.apActions = new ApActions();
    }
    this.notificationMsg = linuxAdminScan.getOptNotificationMessage();
    if (notificationMsg == null) {
      this.notificationMsg = new NotificationMessage();
    }
    SecurityTechnology securityTechnology = linuxAdminScan.getOptSecurityTechnology();
    if (securityTechnology == null) {
      securityTechnology = new SecurityTechnology();
    }
    this.securityTechnologyObj = new SecurityTechnologyObject(securityTechnology);
    updateLinuxPanel();
    pack();
  }

  public void setObject(MacAdminDefinedScan adminScan) {
    this.macAdminScan = adminScan;
    if (isEdit)
      this.oldName = macAdminScan.getOptDisplayName() == null ? macAdminScan.getName() : macAdminScan.getOptDisplayName();
    // Loads only details and schedule for scheduled Mac scans; the on-demand notification fields
    // are left unchanged.
    this.macScanDetails = adminScan.getOptMacAdminDefinedScanDetails();
    if (macScanDetails == null) {
      this.macScanDetails = new MacAdminDefinedScanDetails();
    }
    this.macScanSchedule = adminScan.getOptScanSchedule();
    if (macScanSchedule == null) {
      this.macScanSchedule = new ScanSchedule();
    }
    updateMacPanel();
    this.pack();
  }

  public void setObject(MacAdminDefinedScan adminScan, MacGeneralScanSettingsObject generalScanSettingsObject) throws ConsoleException {
    // Used for on-demand Mac scans: details and notification are loaded, and the schedule and
    // oldName are not. The settings object must be non-null because its compressed-files object is
    // read at once.
    this.macAdminScan = adminScan;
    this.macGeneralScanSettingsObject = generalScanSettingsObject;
    this.macCompressedFilesObject = generalScanSettingsObject.getCompressedFilesObject();
    this.macScanDetails = this.macAdminScan.getOptMacAdminDefinedScanDetails();
    if (macScanDetails == null) {
      macScanDetails = new MacAdminDefinedScanDetails();
    }
    this.macNotification = this.macAdminScan.getOptMacScanNotification();
    if (macNotification == null) {
      this.macNotification = new MacScanNotification();
    }
    // The message comes from the notification object, which was itself replaced by an empty one if
    // missing, so macNotificationMsg is never null afterwards.
    this.macNotificationMsg = macNotification.getOptNotificationMessage();
    if (macNotificationMsg == null) {
      this.macNotificationMsg = new NotificationMessage();
    }
    updateMacPanel();
    this.pack();
  }
  
  public boolean getSaveAsTemplate() {
    return saveAsTemplateBox.isSelected();
  }

  public String getContentSensitiveHelpToken() {
    // Maps the tab index to a help token: indexes 0 to 3 give the four tokens. No selection (-1)
    // or a fifth tab gives null.
    int selectedTab = jtp.getSelectedIndex();
    switch (selectedTab) {
      case 0:
        return "sesm_policies_dialog_av_scan_scan_details";
      case 1:
        return "sesm_policies_dialog_av_scan_schedule";
      case 2:
        return "sesm_policies_dialog_av_scan_actions";
      case 3:
        return "sesm_policies_dialog_av_scan_notifications";
      default:
    }
    return null;
  }

  /**
   * Name and description editor that sits above the tabs. It reads from and writes to the scan
   * object of the current platform.
   */
  private class AdminScanTopPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private JTextField nameField;

    private JTextArea descArea;

    public AdminScanTopPanel() {
      setupPanel();
    }

    private void setupPanel() {
      setupComponents();
      this.setLayout(new VerticalFlowLayout());
      this.add(getTopDetailsPanel());
    }

    public void saveObject() {
      // Nothing is written in command mode, where both fields are disabled.
      if (!isCommand) {
        if (getPlatFormType() == 1) {
          // The typed name becomes the scan's name and the display name is cleared, so later reads
          // that prefer the display name return this text.
          adminScan.setName(nameField.getText());
          adminScan.setOptDisplayName(null);
          // The description is trimmed, and an empty result is stored as null. For example, "  "
          // clears the description.
          String desc = descArea.getText().trim();
          if (desc.length() > 0) {
            adminScan.setOptDescription(desc);
          } else {
            adminScan.setOptDescription(null);
          }
        } else if (getPlatFormType() == 2) {
          macAdminScan.setName(nameField.getText());
          macAdminScan.setOptDisplayName(null);
          String desc = descArea.getText().trim();
          if (desc.length() > 0) {
            macAdminScan.setOptDescription(desc);
          } else {
            macAdminScan.setOptDescription(null);
          }
        } else if (getPlatFormType() == 3) {
          linuxAdminScan.setName(nameField.getText());
          linuxAdminScan.setOptDisplayName(null);
          String desc = descArea.getText().trim();
          if (desc.length() > 0) {
            linuxAdminScan.setOptDescription(desc);
          } else {
            linuxAdminScan.setOptDescription(null);
          }
        }
      }
    }

    public void updatePanel() {
      // In command mode the fields are disabled and wrap long descriptions. The display name is
      // shown, or the name when there is no display name.
      if (isCommand) {
        nameField.setEnabled(false);
        descArea.setEnabled(false);
        descArea.setLineWrap(true);
        descArea.setWrapStyleWord(true);

        if (getPlatFormType() == 1) {
          nameField.setText(adminScan.getOptDisplayName() == null ? adminScan.getName() : adminScan.getOptDisplayName());
          descArea.setText(adminScan.getOptDescription());
        } else if (getPlatFormType() == 2) {
          nameField.setText(macAdminScan.getOptDisplayName() == null ? macAdminScan.getName() : macAdminScan.getOptDisplayName());
          descArea.setText(macAdminScan.getOptDescription());
        } else if (getPlatFormType() == 3) {
          nameField.setText(linuxAdminScan.getOptDisplayName() == null ? linuxAdminScan.getName() : linuxAdminScan.getOptDisplayName());
          descArea.setText(linuxAdminScan.getOptDescription());

        }
      } else {

        String name = null;
        String description = null;
        if (getPlatFormType() == 1) {
          name = adminScan.getOptDisplayName() == null ? adminScan.getName() : adminScan.getOptDisplayName();
          description = adminScan.getOptDescription();
        } else if (getPlatFormType() == 2) {
          name = macAdminScan.getOptDisplayName() == null ? macAdminScan.getName() : macAdminScan.getOptDisplayName();
          description = macAdminScan.getOptDescription();
        } else if (getPlatFormType() == 3) {
          name = linuxAdminScan.getOptDisplayName() == null ? linuxAdminScan.getName() : linuxAdminScan.getOptDisplayName();
          description = linuxAdminScan.getOptDescription();
        }
        nameField.setText(name);
        // A null description leaves whatever text the area already holds.
        if (description != null) {
          descArea.setText(description);
        }
      }
    }

    private JPanel getTopDetailsPanel() {
      // Labels go in column 0 and fields in column 1, on rows 1 and 2. Fill NONE keeps the fields
      // at their preferred sizes.
      JPanel p = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_START;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(5, 0, 0, 0);
      c.gridx = 0;
      c.gridy = 1;
      p.add(new JLabel(getRes("label.scanName")), c);
      c.insets = new Insets(5, 20, 0, 0);
      c.gridx = 1;
      c.gridy = 1;
      c.fill = GridBagConstraints.NONE;
      p.add(nameField, c);
      c.insets = new Insets(5, 0, 0, 0);
      c.gridx = 0;
      c.gridy = 2;
      p.add(new JLabel(getRes("label.scanDesc")), c);
      c.insets = new Insets(5, 20, 0, 0);
      c.gridx = 1;
      c.gridy = 2;
      c.fill = GridBagConstraints.NONE;
      p.add(new JScrollPane(descArea), c);

      JPanel result = new JPanel(new BorderLayout());
      // BEFORE_LINE_BEGINS keeps the grid at the leading edge instead of stretching it across the
      // dialog.
      result.add(p, BorderLayout.BEFORE_LINE_BEGINS);
      return result;
    }

    private void setupComponents() {
      nameField = new JTextField();
      descArea = new JTextArea(3, 32);
      descArea.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 0));
      Dimension dimension = nameField.getPreferredSize();
      // The name field is sized to the description area's preferred width plus 4 pixels. For
      // example, an area 300 wide gives a field 304 wide.
      dimension.width = descArea.getPreferredSize().width + 4;
      nameField.setPreferredSize(dimension);
    }

    /**
     * The object is cast to the scan type of the current platform, so an object of another
     * platform's type throws ClassCastException. An unknown platform returns the empty string.
     */
    private String getName(TopLevelObject adminDefinedObj, boolean displayName) {
      String name = "";
      if (getPlatFormType() == 1) {
        AdminDefinedScan obj = (AdminDefinedScan) adminDefinedObj;
        if (displayName) {
          name = obj.getOptDisplayName();
        } else {
          name = obj.getName();
        }
      } else if (getPlatFormType() == 2) {
        MacAdminDefinedScan obj = (MacAdminDefinedScan) adminDefinedObj;
        if (displayName) {
          name = obj.getOptDisplayName();
        } else {
          name = obj.getName();
        }
      } else if (getPlatFormType() == 3) {
        LinuxAdminDefinedScan obj = (LinuxAdminDefinedScan) adminDefinedObj;
        if (displayName) {
          name = obj.getOptDisplayName();
        } else {
          name = obj.getName();
        }
      }
      return name;
    }

    private boolean checkName() {
      List<ObjInfoObject> objInfoList = null;
      String objectType = null;
      // The pool of the current platform must be set. The object type string selects what
      // DataobjectManager loads below.
      if (getPlatFormType() == 1) {
        objInfoList = Arrays.asList(scanPoolObj.getInfoObjectList());
        objectType = "AdminDefinedScan";
      } else if (getPlatFormType() == 2) {
        objInfoList = Arrays.asList(macScanPoolObj.getInfoObjectList());
        objectType = "MacAdminDefinedScan";
      } else if (getPlatFormType() == 3) {
        objInfoList = Arrays.asList(linuxScanPoolObj.getInfoObjectList());
        objectType = "LinuxAdminDefinedScan";
      }

      // The list stays null only when the platform is none of 1, 2 or 3, and then every name is
      // accepted.
      if (objInfoList == null) {
        return true;
      }

      // collect the display names of the existing scans
      TopLevelObject obj = null;
      ObjInfoObject objInfo = null;
      List<String> displaynameList = new ArrayList<String>();

      // Loads each pool entry to get its display name, or its name when there is none. A failed
      // load is logged and skipped, unless it needs a new login; then the login panel is shown and
      // the check fails.
      for (int i = 0; i < objInfoList.size(); i++) {
        objInfo = (ObjInfoObject) objInfoList.get(i);
        try {
          obj = DataobjectManager.getInstance().getObjectByGUID(objectType, objInfo.getId());
          displaynameList.add(getName(obj, true) == null ? getName(obj, false) : getName(obj, true));
        } catch (ConsoleException ex) {
          ex.printStackTrace();
          ConsoleLogger.log(ex);
          if (ex.needRelogin()) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.util.consoleutil", "DataobjectManager.msg.information"),
                JOptionPane.INFORMATION_MESSAGE);
            Manager.getFrame().showLoginPanel();
            return false;
          }
        }
      }

      // names already used by other scans
      if (adminScanNames != null) {
        // All comparisons below use the untrimmed text exactly and are case-sensitive. For
        // example, "Scan " does not match "Scan".
        for (String adsName : adminScanNames) {
          if (adsName.equals(nameField.getText())) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(getRes("label.ScanNameExists"), adsName), getRes("label.error"), JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        for (int i = 0; i < displaynameList.size(); i++) {
          if (((String) displaynameList.get(i)).equals(nameField.getText())) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(getRes("label.ScanNameExists"), (String) displaynameList.get(i)), getRes("label.error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
      }

      // if as template
      if (saveAsTemplateBox.isSelected() || isPoolObj) {
        for (int i = 0; i < objInfoList.size(); i++) {
          objInfo = objInfoList.get(i);
          if (objInfo.getName().equals(nameField.getText())) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(getRes("label.templateUsedName"), objInfo.getName()), getRes("label.error"), JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        for (int i = 0; i < displaynameList.size(); i++) {
          if (((String) displaynameList.get(i)).equals(nameField.getText())) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(getRes("label.templateUsedName"), (String) displaynameList.get(i)), getRes("label.error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
      }

      // check display name
      if (displaynameList != null) {
        for (int i = 0; i < displaynameList.size(); i++) {
          if (((String) displaynameList.get(i)).equals(nameField.getText())) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(getRes("label.ScanNameExists"), (String) displaynameList.get(i)), getRes("label.error"),
                JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
      }
      return true;
    }

    public boolean valuesValid() {

      // The checks run in order and stop at the first failure. For example, a name of 129
      // characters after trimming gets the MaxName message and the description is not checked.
      if (nameField.getText().trim().length() == 0) {
        JOptionPane.showMessageDialog(Manager.getFrame(), getRes("label.emptyName"), getRes("label.error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (nameField.getText().trim().length() > MAX_NAME) {
        JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(getRes("label.MaxName"), String.valueOf(MAX_NAME)), getRes("label.error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      if (descArea.getText().trim().length() > MAX_DESC) {
        JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(getRes("label.MaxDesc"), String.valueOf(MAX_DESC)), getRes("label.error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // When editing, an unchanged name skips the uniqueness check, so the scan does not clash
      // with its own entry. oldName comes from setObject in edit mode.
      if (isEdit) {

        if (!oldName.equals(nameField.getText())) {
          return checkName();
        }

      } else {
        return checkName();
      }

      return true;
    }
  }
}
