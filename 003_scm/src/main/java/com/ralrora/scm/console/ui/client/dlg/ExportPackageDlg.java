/*
 * Runs the dialog that exports the current install package, either to the default target or to one
 * package per checked client group. The constructor first builds the widgets with jbInit, which
 * creates the two combo boxes and the agent mode buttons. It then calls init, which fills the
 * group tree. Checkbox, combo box and tree-check listeners all lead to calculatePackageSize, which
 * multiplies calculateOnePackageSize by the number of target packages and shows the result.
 * isValidate checks groups, the directory, the package validator and the uninstall option, and
 * getExportPackageSettings gathers every choice into one ExportPackageSettings. The fields rpc,
 * version, platform and isReducedInstall are shared between the size calculation and the nested
 * worker that fetches the latest content file sizes.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuFile;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallFeatureSetUtility;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallFeaturePoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallPoolObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.client.AbstractExportPackageValidator;
import com.ralrora.scm.console.ui.client.ExportPackageSettings;
import com.ralrora.scm.console.ui.client.ExportPackageWorkerFacotry;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;
import com.ralrora.scm.console.ui.util.ListMessageBox;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ToolTipComboBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.PackageContentsUtil;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/**
 * The dialog is its own listener in three roles: tree "check" property changes from the group
 * tree, resize events from the two custom combo boxes, and item events from the installation
 * setting combo box.
 */
public class ExportPackageDlg extends DialogBase
    implements PropertyChangeListener, ComponentListener, ItemListener {
  private static final long serialVersionUID = 1L;
  /**
   * Characters allowed in an export path: ASCII letters, digits, space and the listed punctuation,
   * including both slash kinds and the colon, so drive-letter and UNC style paths fit.
   */
  public static final String VALID_PATH =
      "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ";
  private static final String DESCRIPTION =
      MessageResources.getInstance()
          .getString(
              "com.ralrora.scm.console.ui.client.dlg.clientdialog",
              "ExportPackageDlg.exportedPackageCanBeUsedToMsg");
  /**
   * isValidate asks for confirmation only when strictly more groups than this are checked, so 11
   * groups prompt and 10 do not.
   */
  public static final int EXPORT_MAX_GROUPS_WARNING = 10;
  protected JTextArea jTADesc = null;
  protected JPanel jDetailPanel = new JPanel(new GridBagLayout());
  protected JLabel jLDirectory =
      new JLabel(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.exportDirectoryLabel"));
  protected JTextField jTFDirectory = new JTextField();
  protected JButton jBBrowse = new JButton(UIText.get(257));
  protected JCheckBox jCBAutomaticGroup =
      new JCheckBox(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.automaticClientGroup"),
          true);
  protected JCheckBox jCbxSingleEXE =
      new JCheckBox(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.createSingleExeCkbox"));
  protected JRadioButton jRBUnManaged =
      new JRadioButton(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.exportUnmanagegedClient"));
  protected JRadioButton jRBManaged =
      new JRadioButton(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.exportManagedClient"),
          true);
  protected JCheckBox jCbxGroup =
      new JCheckBox(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.exportPackageWithSecurityPoliciesRB"),
          true);
  /**
   * Both agent mode buttons stay null until getAgentModePanel runs inside jbInit, so getAgentMode
   * must not be called before the constructor has built the widgets.
   */
  protected JRadioButton userModeRButton;
  protected JRadioButton hostModeRButton;
  protected GroupCheckBoxTree groupTree = new GroupCheckBoxTree();
  protected JScrollPane jSPGroupTree = new JScrollPane(groupTree);
  protected JTextArea jTxtInfo =
      new JTextArea(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.1PackageWillBeExported"));
  protected JPanel topPanel;
  private JPanel installPanel;
  protected JPanel securityPanel;
  protected JPanel statusPanel;
  private JLabel installSettingLbl =
      new JLabel(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.Pickup_installation"));
  private JLabel installFeatureLbl =
      new JLabel(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.Pickup_feature"));
  private JComboBox settingComboBox;
  private JComboBox featureComboBox;
  protected JLabel selectContentsLbl =
      new JLabel(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.labelSelectContents"));
  protected JButton jBContents =
      new JButton(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.selectContentButtonText"));
  /**
   * Source of the package version, platform, type, zipped and unzipped sizes and LU file data used
   * by the size calculation and the settings object.
   */
  protected CurrentPackageObject currentPackageObj = null;
  /**
   * Content option chosen in SelectContentDialog, starting at 0. Any value other than 0 drops the
   * VDefs files from the size estimate, and the value is handed to the validator and the export
   * settings.
   */
  private int packageContentOption = 0;
  /**
   * Set by init from the group tree. While false, calculatePackageSize reports 0 packages and 0 MB
   * whatever else is selected.
   */
  boolean hasGroupAccess = false;
  protected boolean isLimitedAdmin = false;

  /**
   * Filled only by the browse handler under AjaxSwing, where the chosen save file replaces the
   * directory field. It stays null in the desktop client and is passed on through
   * getExportPackageSettings.
   */
  protected String clientExportZipFilePath = null;

  /**
   * Latest content file sizes, replaced by GetContentFileSizesSwingWorker.construct. If that call
   * throws, the previous value, at first an empty RpcData, stays in place and getLuFileSize falls
   * back to package data.
   */
  private RpcData rpc = new RpcData();
  /**
   * Captured from the package in the constructor. The worker reads this field, while
   * calculateOnePackageSize reads the same value again into a local.
   */
  private String version = "";
  private String platform = "";
  /**
   * Written by calculateOnePackageSize from the selected installation setting just before the
   * worker runs, so the content size request matches the current reduced-install choice.
   */
  private Boolean isReducedInstall = false;

  public ExportPackageDlg(CurrentPackageObject cpo, String title, boolean isLimitedAdmin)
      throws Exception {
    // The frame from Manager is the owner, and the third argument is passed as true to the
    // DialogBase constructor.
    super(Manager.getFrame(), title, true);
    currentPackageObj = cpo;
    this.isLimitedAdmin = isLimitedAdmin;
    jTADesc = new DescriptionTextArea(DESCRIPTION, 2, 30);
    version = cpo.getPackageVersion();
    platform = cpo.getPlatformType();
    // Used only for the log line below. calculateOnePackageSize computes the same test again from
    // the package type code 105.
    boolean isSavPackage = cpo.getPackageType() == 105;
    System.out.println("ExportPackageDlg>>ExportPackageDlg: package version: " + version);
    System.out.println("ExportPackageDlg>>ExportPackageDlg: package platform: " + platform);
    System.out.println("ExportPackageDlg>>ExportPackageDlg: is SAV package: " + isSavPackage);
    // jbInit must come first: init calls calculatePackageSize, which reads the combo boxes and
    // checkboxes that jbInit creates.
    jbInit();
    init();
    setMinimumSize(new Dimension(850, 521));
    UiUtilities.centerComponent(this);
    // Under AjaxSwing the directory widgets are disabled before the dialog is shown and hidden
    // after setVisible returns, and no directory is typed: isValidate fills in a temporary path
    // instead.
    if (AjaxSwingManager.isAjaxSwingRunning()) {
      jLDirectory.setEnabled(false);
      jTFDirectory.setEnabled(false);
      jBBrowse.setEnabled(false);
    }
    setVisible(true);
    if (AjaxSwingManager.isAjaxSwingRunning()) {
      jLDirectory.setVisible(false);
      jTFDirectory.setVisible(false);
      jBBrowse.setVisible(false);
    }
  }

  protected String getContentSensitiveHelpToken() {
    return "sesm_admin_install_packages_dialog_export";
  }

  protected void jbInit() throws Exception {
    jCBAutomaticGroup.putClientProperty("dynamicEventsEnabled", true);
    jCbxGroup.putClientProperty("dynamicEventsEnabled", true);
    jCbxSingleEXE.putClientProperty("dynamicEventsEnabled", true);
    groupTree.setVisibleRowCount(7);
    // A limited admin always exports to groups with security policies. Unmanaged export and the
    // automatic group choice are locked, and exportTypeChanged leaves the automatic group checkbox
    // alone for them.
    if (isLimitedAdmin) {
      jCbxGroup.setEnabled(false);
      jCbxGroup.setSelected(true);
      jCBAutomaticGroup.setEnabled(false);
      jRBUnManaged.setEnabled(false);
    }
    jBBrowse.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            btnBrowseActionPerformed(e);
          }
        });
    jCbxSingleEXE.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            chkSingleEXE_actionPerformed(e);
          }
        });
    // Selecting programmatically does not fire ActionListeners, so no size is computed here. init
    // does the first calculation once the group tree is ready.
    jCbxSingleEXE.setSelected(true);
    // Switching to unmanaged only disables the automatic group option. Switching back to managed
    // calls exportTypeChanged, which enables it again when group export is on.
    jRBUnManaged.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jCBAutomaticGroup.setEnabled(false);
          }
        });
    jRBManaged.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            exportTypeChanged();
          }
        });
    jCbxGroup.setOpaque(false);
    jCbxGroup.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            exportTypeChanged();
          }
        });
    // Makes managed and unmanaged mutually exclusive, so isManaged and isUnmanaged never both
    // return true.
    ButtonGroup group = new ButtonGroup();
    group.add(jRBUnManaged);
    group.add(jRBManaged);
    // The directory field gets a RestrictedPlainDocument built with 260 in place of the default
    // text document.
    RestrictedPlainDocument doc = new RestrictedPlainDocument(260);
    jTFDirectory.setDocument(doc);
    UIUtilities.fitJComponent(new JButton[] {jBBrowse});
    jDetailPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 15));
    // Grid layout: the top panel spans row 0, installation settings sit at row 1 and agent mode at
    // row 2 in column 0, the security panel spans rows 1 and 2 in column 1, and the status text
    // fills row 3.
    jDetailPanel.add(
        getTopPanel(),
        new GridBagConstraints(
            0, 0, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(5, 0, 0, 0), 0, 0));
    jDetailPanel.add(
        getInstallPanel(),
        new GridBagConstraints(
            0, 1, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(2, 0, 0, 5), 0, 0));
    jDetailPanel.add(
        getSecurityPanel(),
        new GridBagConstraints(
            1, 1, 1, 2, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
            new Insets(2, 0, 5, 0), 0, 0));
    jDetailPanel.add(
        getAgentModePanel(),
        new GridBagConstraints(
            0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(2, 5, 5, 5), 0, 0));
    jDetailPanel.add(
        getStatusPanel(),
        new GridBagConstraints(
            0, 3, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(2, 5, 5, 0), 0, 0));
    JPanel wrapperJDetailPanel = new JPanel(new BorderLayout());
    wrapperJDetailPanel.add(jDetailPanel, BorderLayout.CENTER);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(wrapperJDetailPanel, BorderLayout.CENTER);
    getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    // pack sizes the dialog from the preferred sizes above. The constructor then raises the
    // minimum size to 850 by 521.
    pack();
  }

  protected JPanel getStatusPanel() {
    if (statusPanel == null) {
      // The status text area takes the dialog background so it reads like a label.
      // calculatePackageSize replaces its text, and the initial text stays only until the first
      // calculation.
      jTxtInfo.setBackground(getBackground());
      statusPanel = new JPanel(new BorderLayout());
      statusPanel.add(jTxtInfo);
    }
    return statusPanel;
  }

  /**
   * Built once and cached. Under AjaxSwing only the description and the single EXE checkbox are
   * added, so row 1 stays empty.
   */
  protected JPanel getTopPanel() {
    if (topPanel == null) {
      topPanel = new JPanel(new GridBagLayout());
      topPanel.add(
          jTADesc,
          new GridBagConstraints(
              0, 0, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
              new Insets(5, 5, 0, 0), 0, 0));
      // The export directory row is not shown on AjaxSwing
      if (!AjaxSwingManager.isAjaxSwingRunning()) {
        topPanel.add(
            jLDirectory,
            new GridBagConstraints(
                0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 0, 0));
        topPanel.add(
            jTFDirectory,
            new GridBagConstraints(
                1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));
        topPanel.add(
            jBBrowse,
            new GridBagConstraints(
                2, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5), 0, 0));
      }
      topPanel.add(
          jCbxSingleEXE,
          new GridBagConstraints(
              0, 2, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(5, 5, 0, 0), 0, 0));
    }
    return topPanel;
  }

  /**
   * Prefixes the key with the dialog name, so getRes("userMode") looks up
   * "ExportPackageDlg.userMode" in the client dialog bundle.
   */
  private String getRes(String key) {
    return MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportPackageDlg." + key);
  }

  /**
   * Unlike the other panel getters this one is not cached: each call makes new radio buttons and
   * overwrites the two fields, so it is called once from jbInit.
   */
  protected JPanel getAgentModePanel() {
    userModeRButton = new JRadioButton(getRes("userMode"));
    hostModeRButton = new JRadioButton(getRes("hostMode"));
    ButtonGroup bg = new ButtonGroup();
    bg.add(userModeRButton);
    bg.add(hostModeRButton);
    // Host mode is the default, which getAgentMode reports as 1.
    hostModeRButton.setSelected(true);
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(hostModeRButton);
    panel.add(userModeRButton);
    JPanel result = new JPanel(new GridBagLayout());
    result.add(
        new DescriptionTextArea(getRes("modeDesc"), 20),
        new GridBagConstraints(
            0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 2, 0, 0), 0, 0));
    result.add(
        panel,
        new GridBagConstraints(
            0, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
            new Insets(0, 0, 0, 0), 0, 0));
    result.setBorder(BorderFactory.createTitledBorder(getRes("modeTitle")));
    return result;
  }

  protected JPanel getInstallPanel() throws ConsoleException {
    // y counts grid rows. The label takes row 0, the setting combo row 1, the optional feature
    // label and combo rows 2 and 3, and the contents row comes next, so it is row 2 or row 4.
    int y = 0;
    if (installPanel == null) {
      installPanel = new JPanel(new GridBagLayout());
      installPanel.add(
          installSettingLbl,
          new GridBagConstraints(
              0, y, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
              new Insets(0, 2, 0, 2), 0, 0));

      installPanel.add(
          getSettingComboBox(),
          new GridBagConstraints(
              0, ++y, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(5, 2, 0, 10), 0, 0));

      LicenseObject lo = LicenseObject.getInstance();
      String title =
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.InstallSettingOnly");
      // The feature row and the fuller border title are only added when the license is not a
      // SNAC-only product. Otherwise the feature combo box is never added to the panel.
      if (!lo.isSNACOnlyProduct()) {
        title =
            MessageResources.getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportPackageDlg.InstallSetting");
        installPanel.add(
            installFeatureLbl,
            new GridBagConstraints(
                0, ++y, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 2, 0, 2), 0, 0));
        installPanel.add(
            getFeatureComboBox(),
            new GridBagConstraints(
                0, ++y, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 2, 0, 10), 0, 0));
      }
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(selectContentsLbl);
      panel.add(jBContents);
      installPanel.add(
          panel,
          new GridBagConstraints(
              0, ++y, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
              new Insets(5, 2, 0, 2), 0, 0));
      installPanel.setBorder(BorderFactory.createTitledBorder(title));
    }
    // Opening the content dialog runs chooseContent, which recomputes the size when the user
    // confirms a new option.
    jBContents.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            chooseContent();
          }
        });

    // Hide the content options on SNAC packages
    boolean isSNAC = (currentPackageObj.getPackageType() == 151);
    selectContentsLbl.setVisible(!isSNAC);
    jBContents.setVisible(!isSNAC);

    return installPanel;
  }

  /**
   * SelectContentDialog starts with the current option and is read after construction. Only on OK
   * is the option stored and the size recomputed, and any exception is shown as an error message
   * instead of being thrown.
   */
  protected void chooseContent() {
    try {
      SelectContentDialog dlg =
          new SelectContentDialog(
              MessageResources.getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                      "SelectContentDialog.dialogTitle"),
              true,
              packageContentOption);
      if (dlg.isOk()) {
        setPackageContentOption(dlg.getSelectedOption());
        this.calculatePackageSize();
      }
      dlg.dispose();
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(
          Manager.getFrame(),
          ex.getMessage(),
          MessageResources.getInstance()
              .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FindObjectDlg.error"),
          JOptionPane.ERROR_MESSAGE);
    }
  }

  protected void setPackageContentOption(int option) {
    this.packageContentOption = option;
  }

  public int getPackageContentOption() {
    return packageContentOption;
  }

  /**
   * Lazily creates the feature combo box from every object in the feature pool. The installation
   * panel, init and getInstallationFeatureObj all go through this getter, so they share one
   * instance.
   */
  protected JComboBox getFeatureComboBox() throws ConsoleException {
    if (featureComboBox == null) {
      ClientInstallFeaturePoolObject pool = new ClientInstallFeaturePoolObject();
      Vector allSettings = new Vector(pool.getAllObjects());
      featureComboBox = new CustomComboBox(allSettings);
      // Every change of feature selection recomputes the size, because the enabled features decide
      // which LU files calculateOnePackageSize adds.
      featureComboBox.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
              calculatePackageSize();
            }
          });
      // Resize events go to componentResized, which keeps the popup at least as wide as the combo
      // box.
      featureComboBox.addComponentListener(this);
    }
    featureComboBox.setRenderer(new ToolTipComboBoxRenderer());
    return featureComboBox;
  }

  /**
   * Same lazy pattern as the feature combo box, but with an ItemListener. itemStateChanged
   * recomputes the size only on a selection and only when exporting to groups.
   */
  protected JComboBox getSettingComboBox() throws ConsoleException {
    if (settingComboBox == null) {
      ClientInstallPoolObject pool = new ClientInstallPoolObject();
      Vector allSettings = new Vector(pool.getAllObjects());
      settingComboBox = new CustomComboBox(allSettings);
      settingComboBox.addComponentListener(this);
      settingComboBox.addItemListener(this);
    }
    settingComboBox.setRenderer(new ToolTipComboBoxRenderer());
    return settingComboBox;
  }

  protected JPanel getSecurityPanel() {
    if (securityPanel == null) {
      securityPanel = new JPanel(new GridBagLayout());
      securityPanel.add(
          jRBManaged,
          new GridBagConstraints(
              0, 0, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
              new java.awt.Insets(0, 5, 0, 0), 0, 0));
      securityPanel.add(
          jRBUnManaged,
          new GridBagConstraints(
              0, 1, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
              new java.awt.Insets(0, 5, 0, 0), 0, 0));
      securityPanel.add(
          jCbxGroup,
          new GridBagConstraints(
              0, 2, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
              new java.awt.Insets(0, 5, 0, 0), 0, 0));
      Dimension preferSize = new Dimension(securityPanel.getWidth() - 20, groupTree.getHeight());
      jSPGroupTree.setPreferredSize(preferSize);

      securityPanel.add(
          jSPGroupTree,
          new GridBagConstraints(
              0, 3, 3, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
              new Insets(0, 10, 0, 10), 0, 0));
      securityPanel.add(
          jCBAutomaticGroup,
          new GridBagConstraints(
              0, 4, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
              new Insets(5, 5, 0, 0), 0, 0));

      String title =
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.SecuritySetting");
      securityPanel.setBorder(BorderFactory.createTitledBorder(title));
    }
    return securityPanel;
  }

  /**
   * Under AjaxSwing a save dialog proposes "setup.zip" and the path goes to
   * clientExportZipFilePath. Otherwise an open dialog fills the directory field. Cancel or no
   * selected file leaves both unchanged.
   */
  public void btnBrowseActionPerformed(ActionEvent e) {
    int status;

    ExportFolderChooser fc = new ExportFolderChooser();
    if (AjaxSwingManager.isAjaxSwingRunning()) {
      fc.setDialogType(JFileChooser.SAVE_DIALOG);
      fc.setSelectedFile(new File("setup.zip"));
      status = fc.showSaveDialog(Manager.getFrame());
      if (JFileChooser.APPROVE_OPTION != status) return;
    } else {
      status = fc.showOpenDialog(Manager.getFrame());
      if (JFileChooser.APPROVE_OPTION != status) return;
    }

    if (fc.getSelectedFile() == null) return;
    String path = fc.getSelectedFile().getAbsolutePath();
    if (AjaxSwingManager.isAjaxSwingRunning()) {
      clientExportZipFilePath = path;
    } else {
      jTFDirectory.setText(path);
    }
  }

  /**
   * Runs when the managed button or the group checkbox is clicked. The tree is enabled only for
   * group export, and the automatic group option only for managed group export.
   */
  protected void exportTypeChanged() {
    groupTree.setEnabled(isExportToGroups());
    if (!isLimitedAdmin) {
      jCBAutomaticGroup.setEnabled(isExportToGroups() && isManaged());
    }
    calculatePackageSize();
  }

  /**
   * Wraps the single package being exported in a list for the LU check. isValidate treats any
   * non-null result as the groups to reject.
   */
  private ArrayList<GroupObject> checkHIContentAvailable(List<GroupObject> groups)
      throws Exception {
    // create the SoftwarePackage list.
    List<SoftwarePackage> sps = new ArrayList<SoftwarePackage>();
    sps.add(currentPackageObj.getSoftwarePackage());

    return LuUtility.checkHIContentAvailable(groups, sps);
  }

  /**
   * Returns true only when every check passes, and each failing step shows its own message. Group
   * checks: empty default server lists, which the user may accept, then HI content, then at least
   * one group when managed, then a confirmation above 10 groups. After that the directory is
   * checked, then the package-specific validator, and last the uninstall warning.
   */
  protected boolean isValidate() {
    try {
      if (isExportToGroups()) {
        ArrayList<GroupObject> listGroupObjs = getSelectedGroupObjs();

        // Empty default server list groups are only a warning: the box lists them, and any answer
        // other than 0 cancels the export.
        ArrayList<Object> listEmptyGroups =
            SoftwarePackageHandler.retrieveEmptyDefaultServerListGroups(listGroupObjs, true);
        if (listEmptyGroups != null && listEmptyGroups.size() > 0) {
          String msg =
              MessageResources.getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                      "ExportPackageDlg.groupsContainEmptyDefaultServerListsMsg");
          // The singular message is used for exactly one group and the plural message for two or
          // more.
          if (listEmptyGroups.size() == 1) {
            msg =
                MessageResources.getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "ExportPackageDlg.groupContainsEmptyListMsg");
          }

          ListMessageBox msgBox =
              new ListMessageBox(
                  this,
                  50,
                  MessageResources.getInstance()
                      .getString(
                          "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                          "ExportPackageDlg.exportPackageMsg"),
                  msg,
                  3,
                  0,
                  listEmptyGroups);

          if (0 != msgBox.show()) {
            return false;
          }
        } // end if

        ArrayList<GroupObject> unAvaliableGroups = checkHIContentAvailable(listGroupObjs);
        if (null != unAvaliableGroups) {
          String msg =
              MessageResources.getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                      "ExportPackageDlg.hiContentUnavailableMsg");

          ListMessageBox msgBox =
              new ListMessageBox(
                  this,
                  50,
                  MessageResources.getInstance()
                      .getString(
                          "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                          "ExportPackageDlg.exportPackageMsg"),
                  msg,
                  0,
                  -1,
                  unAvaliableGroups);

          msgBox.show();
          // Groups without HI content are unchecked in the tree before returning false, so
          // confirming again does not pick them up.
          for (GroupObject go : unAvaliableGroups) {
            groupTree.setSelected(false, go.getId(), true, true);
          }
          return false;
        }
      } // end if
    } catch (ConsoleException ex) {
      JOptionPane.showMessageDialog(
          Manager.getFrame(),
          ex.getMessage(),
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.consoleError"),
          JOptionPane.ERROR_MESSAGE);
      // When the session must be renewed, the login panel is shown and this dialog is cancelled,
      // in addition to the error message.
      if (ex.needRelogin()) {
        Manager.getFrame().showLoginPanel();
        this.cancel();
      }
      return false;
    } catch (Throwable ex) {
      ex.printStackTrace();
      return false;
    }

    if (isExportToGroups()) {
      ArrayList list = getSelectedGroups();
      // With no group checked, only a managed export fails here. An unmanaged export with groups
      // on and no groups checked goes on to the directory checks.
      if (list == null || (list.size() < 1)) {
        if (isManaged()) {
          JOptionPane.showMessageDialog(
              this,
              MessageResources.getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                      "ExportPackageDlg.selectAtLeastOneGroupMsg"),
              MessageResources.getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                      "ExportPackageDlg.error"),
              JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
      if (list.size() > ExportPackageDlg.EXPORT_MAX_GROUPS_WARNING) {
        Object[] obj = new Object[] {Integer.toString(ExportPackageDlg.EXPORT_MAX_GROUPS_WARNING)};
        String str =
            MessageResources.getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "ExportPackageDlg.moreThan0PackagesWillBeExportedMsg");
        String fm = MessageFormat.format(str, obj);
        // Only an explicit No (value 1) cancels. Yes, or closing the box (-1), lets validation
        // continue.
        if (1
            == JOptionPane.showConfirmDialog(
                this,
                fm,
                MessageResources.getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "ExportPackageDlg.exportPackageMsg"),
                JOptionPane.YES_NO_OPTION)) {
          return false;
        }
      }
    }
    // Stays empty for a default export, so the validator receives an empty group list rather than
    // null.
    ArrayList<GroupObject> listGroups = new ArrayList<GroupObject>();
    if (isExportToGroups()) {
      listGroups = getSelectedGroupObjs();
    }

    // Under AjaxSwing the export goes to a folder under the temp directory named by the web
    // console index, written into the hidden field so getExportDirectory reads it like a typed
    // path.
    if (AjaxSwingManager.isAjaxSwingRunning()) {
      jTFDirectory.setText(Utility.getTempDir() + File.separator + Env.getWebConsoleIndex());
    }
    String dirName = getExportDirectory();
    if (dirName == null || dirName.length() < 1) {
      JOptionPane.showMessageDialog(
          this,
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.exportDirectoryInvalid"),
          MessageResources.getInstance()
              .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportPackageDlg.error"),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // The factory picks a validator for this package. It receives the directory, the single EXE
    // choice, the groups and the content option, and shows its own messages when it refuses.
    AbstractExportPackageValidator validator =
        ExportPackageWorkerFacotry.getInstance()
            .getExportPackageValidator(currentPackageObj.getSoftwarePackageObject());
    if (!validator.validateExportDir(
        dirName, isCreateExe(), listGroups, getPackageContentOption())) {
      return false;
    }
    try {
      // The applicability check runs only when the selected installation option has uninstall
      // enabled. Otherwise the dialog is not shown at all.
      if (PackageUtil.isUnInstallEnabled(getInstallationSettingObj().getInstallationOption())
          && !continueIfCuNotApplicable(currentPackageObj.getSoftwarePackageObject())) {
        return false;
      }
    } catch (ConsoleException ce) {
      JOptionPane.showMessageDialog(
          this,
          ce.getMessage(),
          MessageResources.getInstance()
              .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ExportPackageDlg.error"),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }

  /**
   * Returns true at once for packages that PackageUtil accepts. For others it shows the warning
   * box, and only an answer of 0 lets the export go on.
   */
  private boolean continueIfCuNotApplicable(SoftwarePackageObject pkg) {
    if (!PackageUtil.isCuApplicablePackage(pkg.getSoftwarePackage())) {
      return 0
          == MultiLineMsgBox.show(
              this,
              MessageResources.getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                      "CompetitiveUninstall.warning"),
              MessageResources.getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                      "CompetitiveUninstall.notApplicableMsg"),
              40,
              2,
              0);
    }
    return true;
  }
  /**
   * Marks every feature of the package version that has no explicit enabled value as enabled.
   */
  protected ClientInstallationFeatureObject updateEnabledFeatures(
      ClientInstallationFeatureObject featureObj) {
    // No copy is made: the feature flags are changed on the object passed in, which is the one
    // selected in the combo box, and that same object is returned.
    ClientInstallationFeatureObject obj = featureObj;
    ClientInstallationFeatures features = obj.getClientInstallationFeatures();
    EnabledClientFeatures enabledFeature =
        ClientInstallFeatureSetUtility.findFeatureVersionFromFeatureSet(
            currentPackageObj.getSoftwarePackageObject().getVersion(), features);
    // Features that already carry a value, true or false, keep it. If no feature set matches the
    // package version, nothing changes.
    if (enabledFeature != null) {
      int count = enabledFeature.getClientFeatureCount();
      if (count > 0) {
        for (int i = 0; i < count; i++) {
          ClientFeature cFeature = enabledFeature.getClientFeature(i);
          if (cFeature.getOptEnabled() == null) {
            cFeature.setOptEnabled(true);
          }
        }
      }
    }
    return obj;
  }
  /**
   * Initializes the group tree and the package size text.
   */
  protected void init() throws Exception {
    try {
      // The tree is filled for the current domain, and its return value decides between the tree
      // and the access-denied text. The catch only rethrows, so failures reach the constructor.
      hasGroupAccess = groupTree.init(Manager.getCurrentDomainId(), true, false);
    } catch (Exception ex) {
      throw ex;
    }
    // With access the dialog listens for "check" changes, which drive propertyChange and the size
    // text.
    if (hasGroupAccess) {
      groupTree.addPropertyChangeListener("check", this);
      groupTree.expandAll();
      groupTree.setEnabled(true);
      jSPGroupTree.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      jSPGroupTree.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    } else {
      // Without access the tree is swapped for a message in the same scroll pane, so the layout
      // stays the same and no checks can be made.
      jSPGroupTree.getViewport().remove(groupTree);
      JTextArea taGroupAccessDenied = new DescriptionTextArea();
      taGroupAccessDenied.setText(
          MessageResources.getInstance()
              .getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                  "ExportPackageDlg.noGroupYouCanAccessMsg"));
      jSPGroupTree.getViewport().add(taGroupAccessDenied, null);
      jSPGroupTree.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    }
    // First size calculation, made after hasGroupAccess is known. Without access it shows 0
    // packages.
    calculatePackageSize();
    // Disable the feature combo box for packages without customized features
    if (!ClientInstallationFeatureObject.hasCustomizedFeatures(
        currentPackageObj.getPackageType())) {
      getFeatureComboBox().setEnabled(false);
    }
  }

  /**
   * Always returns a new list, empty when nothing is checked, holding the ids of the checked
   * groups.
   */
  public ArrayList<String> getSelectedGroups() {
    ArrayList<String> list = new ArrayList<String>();
    groupTree.getSelection(list, false);
    return list;
  }

  /**
   * A default export is simply the absence of group export. calculatePackageSize counts it as
   * exactly one package.
   */
  public boolean isExportDefault() {
    return !isExportToGroups();
  }

  public boolean isExportToGroups() {
    return jCbxGroup.isSelected();
  }

  public boolean isUnmanaged() {
    return jRBUnManaged.isSelected();
  }

  public boolean isManaged() {
    return jRBManaged.isSelected();
  }

  public boolean isCreateExe() {
    return jCbxSingleEXE.isSelected();
  }

  /**
   * Trims surrounding spaces and drops one trailing separator. With "\" as separator, " C:\out\ "
   * becomes "C:\out". A blank field gives "", which isValidate rejects.
   */
  public String getExportDirectory() {
    String dir = jTFDirectory.getText().trim();

    if (dir.endsWith(File.separator)) dir = dir.substring(0, dir.length() - 1);

    return dir;
  }

  /**
   * Shows the number of packages to export and their total size in MB.
   */
  protected void calculatePackageSize() {
    // Package count and total bytes stay 0 when group access is missing or no group is checked,
    // and the text then reports zero.
    long sizeTotal = 0;
    int groupCount = 0;

    if (hasGroupAccess) {
      if (isExportDefault()) {
        groupCount = 1;
      } else {
        ArrayList list = getSelectedGroups();
        if (list != null) {
          groupCount = list.size();
        }
      }

      // The total is one package's size times the package count. For example, 3 groups at
      // 52,428,800 bytes each give 157,286,400 bytes, shown as 150 MB.
      if (groupCount > 0) {
        sizeTotal = calculateOnePackageSize() * groupCount;
      }
    }

    DecimalFormat nf = new DecimalFormat();
    nf.setMaximumFractionDigits(2);

    NumberFormat ifm = NumberFormat.getIntegerInstance();
    // Bytes are divided by 1024 squared and shown with up to two decimals. The count uses locale
    // grouping, so 1200 groups would read as "1,200" in an English locale.
    Object[] obj = new Object[] {ifm.format(groupCount), nf.format(sizeTotal / (1024 * 1024d))};
    String str =
        MessageResources.getInstance()
            .getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "ExportPackageDlg.total0PackagesWillBeExported");
    String fm = MessageFormat.format(str, obj);
    jTxtInfo.setLineWrap(true);
    jTxtInfo.setEditable(false);
    jTxtInfo.setText(fm);
  }

  protected long calculateOnePackageSize() {
    long totalSize;
    boolean isZipped = jCbxSingleEXE.isSelected();
    String version = currentPackageObj.getPackageVersion();
    String platform = currentPackageObj.getPlatformType();
    boolean isSavPackage = currentPackageObj.getPackageType() == 105;

    ClientInstallationSettingObject settings =
        (ClientInstallationSettingObject) settingComboBox.getSelectedItem();
    // An explicit reduced-install value in the setting wins. When it is null, the setting's
    // default value is used.
    isReducedInstall = settings.getInstallationOption().getOptSpecifyReducedInstallSize();
    if (isReducedInstall == null)
      isReducedInstall = settings.getInstallationOption().getDefSpecifyReducedInstallSize();

    if (isZipped) {
      totalSize = currentPackageObj.getSize();
    } else {
      totalSize = currentPackageObj.getUnZippedSize();
    }

    if (Utility.compareVersion(version, "12.1.0.0") >= 0 && !"Mac".equals(platform)) {
      // Get the package size with LU contents from package info
      if (isSavPackage) {
        // Example: 100 MB zipped with 40 MB of listed LU files leaves 60 MB. Adding a required 30
        // MB file and a 15 MB VDefs.zip gives 105 MB with option 0, or 90 MB with any other
        // option.
        totalSize = getPackageSizeWithoutLUFiles(totalSize, isZipped);

        ClientInstallationFeatureObject ciFeature =
            (ClientInstallationFeatureObject) featureComboBox.getSelectedItem();
        EnabledClientFeatures enabledFeatures = ciFeature.getEnabledFeaturesByPackageVersion(
            version);
        Set<String> reqLuFilenames =
            PackageContentsUtil.getPackageLuContentFileNames(enabledFeatures, isReducedInstall);
        // construct is called directly on the calling thread instead of starting the worker, so
        // rpc already holds the latest sizes when the loop below reads them.
        GetContentFileSizesSwingWorker worker = new GetContentFileSizesSwingWorker();
        worker.construct();

        Iterator<String> luFileNames = reqLuFilenames.iterator();
        while (luFileNames.hasNext()) {
          String luFileName = luFileNames.next();
          System.out.println("ExportPackageDlg>>calculateOnePackageSize: LU filename: "
              + luFileName);

          // VDefs files are only counted when the content option is 0
          if (packageContentOption != 0 &&
              (luFileName.equalsIgnoreCase("VDefs.zip") ||
                  luFileName.equalsIgnoreCase("rvdefs.zip"))) {
            // The name check ignores case, so "VDEFS.ZIP" is skipped as well.
            continue;
          }

          // Each required file is looked up by name. A name that is neither in rpc nor in the
          // package data adds 0.
          totalSize += getLuFileSize(luFileName, isZipped);
        }
      }
    }

    return totalSize;
  }

  /**
   * Returns a LU file size from the latest content file sizes if they list the file, otherwise
   * from the package info.
   */
  private long getLuFileSize(String filename, boolean isZipped) {
    // Look for filename in the latest content file sizes
    Iterator<NameValuePair> i = rpc.getNameValuePair().iterator();
    // The first case-insensitive name match wins, and its value is parsed as a decimal long. The
    // same value is used for zipped and unzipped totals.
    while (i.hasNext()) {
      NameValuePair pair = i.next();
      if (pair.getName().equalsIgnoreCase(filename)) {
        return Long.valueOf(pair.getOptValue()).longValue();
      }
    }
    // Look for filename in package LU data
    PackageLuFile luFile = (PackageLuFile) currentPackageObj.getPackageLuFile(filename);
    // When rpc does not list the file, the package's own LU entry gives the size for the current
    // zip choice. If the package has no such entry either, the result is 0.
    if (luFile != null) {
      return isZipped ? luFile.getzippedSize() : luFile.getUnZippedSize();
    }
    return 0;

  }

  /**
   * Subtracts every LU file listed in the package info from the given total, using zipped or
   * unzipped sizes to match the total. calculateOnePackageSize then adds back only the files it
   * needs.
   */
  private long getPackageSizeWithoutLUFiles(long totalSize, boolean isZipped) {
    PackageInfo pInfo = currentPackageObj.getSoftwarePackage().getPackageInfo();
    Iterator<PackageLuFile> packageLuFiles = pInfo.getPackageLuFile().iterator();
    while (packageLuFiles.hasNext()) {
      PackageLuFile luFile = packageLuFiles.next();
      totalSize -= isZipped ? luFile.getzippedSize() : luFile.getUnZippedSize();
    }

    return totalSize;
  }

  /**
   * Switching between single EXE and unzipped output changes which size field is used, so the
   * total is recomputed.
   */
  private void chkSingleEXE_actionPerformed(ActionEvent e) {
    calculatePackageSize();
  }

  public void propertyChange(PropertyChangeEvent e) {
    // The tree may send other property changes, and only the "check" property is handled.
    if (!e.getPropertyName().equals("check")) return;

    // For a default export the count is fixed at 1, so a tree check changes nothing there.
    if (isExportToGroups()) {
      calculatePackageSize();
    }
    return;
  }

  /**
   * Retrieve the Group Objects that match the selected Group IDs (if any).
   *
   * @return The ArrayList of selected Group Objects
   */
  public ArrayList<GroupObject> getSelectedGroupObjs() {
    // Turns checked ids into group objects under the domain's root group. If the root group or any
    // id cannot be resolved, the objects found so far are returned without an error.
    ArrayList<String> listGroupIds = getSelectedGroups();
    ArrayList<GroupObject> listGroupObjs = new ArrayList<GroupObject>();
    if (listGroupIds == null || listGroupIds.size() < 1) {
      return listGroupObjs;
    }

    SemClientGroup groupGlobal = null;
    try {
      DataobjectManager data = DataobjectManager.getInstance();

      SemDomain domain =
          (SemDomain)
              data.getObjectByGUID("SemDomain", Manager.getCurrentDomainId());
      // The domain refers to its client group tree by target id, and the tree's top group is the
      // root used for the lookups below.
      String groupTreeId = domain.getObjReference().getTargetId();
      SemClientGroupTree tree =
          (SemClientGroupTree)
              DataobjectManager.getInstance().getObjectByGUID("SemClientGroupTree", groupTreeId);
      groupGlobal = tree.getSemClientGroup();
    } catch (ConsoleException ex) {
      System.out.println(
          "ExportPackageDlg>> getSelectedGroupObjs: Exception while retrieving global group");
      ex.printStackTrace();
      return listGroupObjs;
    }

    for (int i = 0; i < listGroupIds.size(); i++) {
      String idGroup = (String) listGroupIds.get(i);
      GroupObject groupObj = null;
      // The root group is wrapped directly, and every other id is searched for under the root. For
      // ids [root, A] the result is the root wrapper followed by the group found for A.
      if (groupGlobal.getId().equals(idGroup)) {
        groupObj = new GroupObject(groupGlobal);
      } else {
        try {
          groupObj = GroupHandler.getGroupById(groupGlobal, idGroup);
        } catch (ConsoleException ex) {
          System.out.println(
              "ExportPackageDlg>> getSelectedGroupObjs: Exception while retrieving group id="
                  + idGroup);
          ex.printStackTrace();
          return listGroupObjs;
        }
      }
      listGroupObjs.add(groupObj);
    }
    return listGroupObjs;
  }

  /**
   * Returns 0 for user mode and 1 for host mode, which is selected by default.
   */
  public int getAgentMode() {
    if (userModeRButton.isSelected()) {
      return 0;
    } else {
      return 1;
    }
  }

  /**
   * Returns whatever is selected in the setting combo box, cast without a check. A combo box with
   * no selection gives null.
   */
  public ClientInstallationSettingObject getInstallationSettingObj() throws ConsoleException {
    return (ClientInstallationSettingObject) getSettingComboBox().getSelectedItem();
  }

  public ClientInstallationFeatureObject getInstallationFeatureObj() throws ConsoleException {
    return (ClientInstallationFeatureObject) getFeatureComboBox().getSelectedItem();
  }

  public boolean isPreferedGroupSet() {
    // Limited admins always use the checkbox value
    if (isLimitedAdmin) {
      return jCBAutomaticGroup.isSelected();
    } else {
      // For other admins the option also has to be enabled, which exportTypeChanged allows only
      // for a managed export to groups. A limited admin's box is always disabled, so the enabled
      // test is skipped for them.
      return jCBAutomaticGroup.isEnabled() && jCBAutomaticGroup.isSelected();
    }
  }

  /**
   * Reads the current state of every control. Call it after isValidate has passed, because it does
   * not check anything itself.
   */
  public ExportPackageSettings getExportPackageSettings() throws ConsoleException {
    boolean isCreateExe = isCreateExe();
    int agentMode = getAgentMode();
    String exportDir = getExportDirectory();
    ArrayList<String> listGroups = getSelectedGroups();
    ClientInstallationSettingObject settingObj = getInstallationSettingObj();
    ClientInstallationFeatureObject featureObj = getInstallationFeatureObj();
    // The selected feature object is updated in place before it is passed on, so unset features of
    // this package version go out as enabled.
    featureObj = updateEnabledFeatures(featureObj);
    boolean isManaged = isManaged();
    boolean isPrefGroupSet = isPreferedGroupSet();
    int option = getPackageContentOption();
    ExportPackageSettings settings =
        new ExportPackageSettings(
            currentPackageObj.getSoftwarePackageObject(),
            exportDir,
            listGroups,
            isCreateExe,
            isManaged,
            isPrefGroupSet,
            settingObj,
            featureObj,
            false,
            null,
            option);
    // Agent mode and the AjaxSwing zip path are not constructor arguments and are set afterwards.
    settings.setAgentMode(agentMode);
    settings.setClientExportZipFilePath(clientExportZipFilePath);
    return settings;
  }

  private int getMinWidth(Vector<?> items) {
    // Returns the length of the shortest item text, or 0 for an empty list. For "Default" and
    // "Custom setting" the result is 7.
    int minWidth = items.isEmpty() ? 0 : ((Object) items.firstElement()).toString().length();
    // Each item's toString is compared, so the result depends on how the pool objects render
    // themselves.
    for (Object e : items) minWidth = e.toString().length() < minWidth ? e.toString().length() : minWidth;
    return minWidth;
  }

  // Custom Combo box to support certain customizable
  // functions.

  private class CustomComboBox extends JComboBox {
    /**
     * Width used by the popup. 0 means "use the combo box's current width", which getPopupSize
     * applies.
     */
    protected int popupWidth;

    public CustomComboBox(ComboBoxModel aModel) {
      super(aModel);
      setUI(new CustomComboBoxUI());
      popupWidth = 0;
    }

    public CustomComboBox(Object[] items) {
      super(items);
      setUI(new CustomComboBoxUI());
      popupWidth = 0;
    }

    /**
     * The natural preferred width, which fits the widest item, is kept as the popup width. The
     * shortest-text length from getMinWidth becomes the preferred width, so the popup can be wider
     * than the closed box.
     */
    public CustomComboBox(Vector<?> items) {
      super(items);
      Dimension d = getPreferredSize();
      setPreferredSize(new Dimension(getMinWidth(items), d.height));
      setPopupWidth(d.width);
      setUI(new CustomComboBoxUI());
    }

    public void setPopupWidth(int width) {
      this.popupWidth = width;
    }

    public int getPopupWidth() {
      return popupWidth;
    }

    /**
     * Replaces a popup width of 0 or less with the current combo width the first time it is read,
     * and always keeps the current combo height.
     */
    public Dimension getPopupSize() {
      Dimension size = getSize();
      if (popupWidth < 1) popupWidth = size.width;

      return new Dimension(popupWidth, size.height);
    }
  }

  // The custom UI for the combo-box that sizes the popup
  // from the combo box's popup width

  private class CustomComboBoxUI extends BasicComboBoxUI {

    /**
     * The popup is sized from CustomComboBox instead of the combo's own width, so this UI only
     * works on CustomComboBox instances because of the cast in show.
     */
    @Override
    protected ComboPopup createPopup() {
      BasicComboPopup popup =
          new BasicComboPopup(comboBox) {
            public void show() {
              Dimension popupSize = ((CustomComboBox) comboBox).getPopupSize();
              // The popup width comes from getPopupSize and the height from the maximum row count.
              // For example, 8 rows give the height of eight list rows.
              popupSize.setSize(popupSize.width, getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
              // The popup goes just below the combo box at y equal to its height.
              // computePopupBounds may move it to keep it on screen.
              Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height, popupSize.width, popupSize.height);
              scroller.setMaximumSize(popupBounds.getSize());
              scroller.setPreferredSize(popupBounds.getSize());
              scroller.setMinimumSize(popupBounds.getSize());
              list.invalidate();
              // The list selection follows the combo box, and an index of -1 clears it so no stale
              // row stays highlighted.
              int selectedIndex = comboBox.getSelectedIndex();
              if (selectedIndex == -1) {
                list.clearSelection();
              } else {
                list.setSelectedIndex(selectedIndex);
              }
              list.ensureIndexIsVisible(list.getSelectedIndex());
              setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());
              show(comboBox, popupBounds.x, popupBounds.y);
            }
          };
      // Makes the combo box the popup's accessible parent, as the default popup does.
      popup.getAccessibleContext().setAccessibleParent(comboBox);
      return popup;
    }
  }

  // Keeps the combo box popup at least as wide as the combo box

  public void componentHidden(ComponentEvent e) {}

  public void componentMoved(ComponentEvent e) {}

  /**
   * Only the two custom combo boxes register this listener, so the cast holds. The popup width
   * only grows: a box narrowed from 300 to 200 pixels keeps a 300-pixel popup.
   */
  public void componentResized(ComponentEvent e) {
    CustomComboBox tempComboBox = (CustomComboBox) e.getComponent();
    ((CustomComboBox) e.getComponent()).setPopupWidth(
        Math.max(tempComboBox.getSize().width, tempComboBox.getPopupWidth()));
  }

  public void componentShown(ComponentEvent e) {}

  /**
   * SwingWorker here is the project's own class. construct is run directly by
   * calculateOnePackageSize.
   */
  @SuppressWarnings("deprecation")
  private class GetContentFileSizesSwingWorker extends SwingWorker {
    public Object construct() {
      try {
        // Asks for the latest content file sizes for the dialog's package version and platform and
        // for the reduced-install flag set just before. Failures are printed and rpc keeps its old
        // value.
        rpc = GUIManager.getLatestContentFileSizes(version, platform, isReducedInstall);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return null;
    }

    /**
     * Under AjaxSwing the browser view is marked for update. The desktop client does nothing here.
     */
    public void finished() {
      if (AjaxSwingManager.isAjaxSwingRunning()) {
        ClientAgent.getCurrentInstance().setUpdateBrowser(true);
      }
    }
  }


  public void itemStateChanged(ItemEvent event) {
    // A combo box fires DESELECTED for the old item and SELECTED for the new one, so only the
    // second event triggers a recalculation, and only when exporting to groups.
    if( event.getStateChange() == ItemEvent.SELECTED && isExportToGroups() ) {
      calculatePackageSize();
    }
  }
}
