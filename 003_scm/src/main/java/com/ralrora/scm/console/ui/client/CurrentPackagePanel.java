/*
 * Swing panel for the install-package view: it wraps a CurrentPackageTablePanel in a titled task
 * pane and supplies the task links shown beside it. The constructor decides readOnly once from the
 * package full-access permission. That flag goes to the table and steers getTaskList, which builds
 * two task groups from the current selection and the administrator's privileges. Task ids picked
 * by the user come back through executeTask, which hands the work to the table panel, the upgrade
 * wizard or the user-info dialog. The task pane's content embeds tablePanel, so the constructor
 * creates the table before the pane.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.client.dlg.SetUserInfoDlg;
import com.ralrora.scm.console.ui.client.dlg.UpdatePackageWizard;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionListener;

/**
 * CurrentPackagePanel displays the current install packages table and the
 * tasks available for them.
 */
public class CurrentPackagePanel extends ClientRightPanel {

  private static final long serialVersionUID = 657825696293828144L;

  /**
   * Task ids; each must match both the id given to a TaskObject in getTaskList and a case in
   * executeTask. The values are not contiguous.
   */
  private static final int CREATE_PACKAGE = 1;

  private static final int EXPORT_PACKAGE = 4;

  private static final int PROPS_PACKAGE = 6;

  private static final int UPDATE_PACKAGE_GROUPS_WIZARD = 9;

  private static final int SET_USER_INFO = 10;

  private static final int DELETE_PACKAGE = 11;

  CurrentPackageTablePanel tablePanel = null;

  HtmlPanel titlePane = null;

  /**
   * Set once in the constructor: true when the current privilege context lacks full package
   * access.
   */
  protected boolean readOnly;

  
  private CurrentPackageTaskPane rightPanel = null;
  
  private boolean macWarningAccepted = false;

  /**
   * Any exception during setup is printed and swallowed, so the constructor never throws; fields
   * assigned before the failure keep their values.
   */
  public CurrentPackagePanel(ListSelectionListener tableListener) {
    try {
      AuthorizationManager manager = AuthorizationManager.getInstance();
      PrivilegeContext context = DataobjectManager.getInstance()
          .getCurrentPrivilegeContext();
      readOnly = !manager.checkPermission(context,
          AuthorizationManager.PackagePermission.FULL_ACCESS);
      tablePanel = new CurrentPackageTablePanel(readOnly);
      rightPanel = new CurrentPackageTaskPane();
      jbInit();
      // The caller's selection listener is attached only after the layout is built.
      tablePanel.setListSelectionListener(tableListener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Intentionally empty; the table is reloaded through setSelectedItem instead.
   */
  public void refresh() {
  }

  public void executeTask(int taskIndex, Object userObject) {
    // Any id not handled here throws IllegalArgumentException, so a new task id must be added both
    // here and in getTaskList.
    switch (taskIndex) {
    case CREATE_PACKAGE:
      getCurrentPackageTablePanel().doNewPackage();
      break;
    case EXPORT_PACKAGE:
      getCurrentPackageTablePanel().doExport();
      break;
    case PROPS_PACKAGE:
      getCurrentPackageTablePanel().doProps();
      break;
    case UPDATE_PACKAGE_GROUPS_WIZARD:
      boolean isMacPackage = getCurrentPackageTablePanel().isMacPackage();
      if (isMacPackage) {
        // Mac packages need the administrator to confirm a warning first
        int result = UIUtilities.confirmYesNoOptionDialog(MessageResources
            .getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "CurrentPackagePanel.macWarning"), MessageResources
            .getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "CurrentPackagePanel.title.macWarning"));
        // The upgrade runs only when the confirmation returns 0; any other result skips it.
        if (result == 0) {
          doPackageUpgrade();
        }

      } else {
        doPackageUpgrade();
      }
      
      break;
    case SET_USER_INFO:
      setUserInformation();
      break;
    case DELETE_PACKAGE:
      getCurrentPackageTablePanel().doDeletePackages();
      break;
    default:
      throw new IllegalArgumentException();
    }
  }

  public void doPackageUpgrade() {
    UpdatePackageWizard updatePackageWizard = new UpdatePackageWizard();
    // isOk is read right after the wizard is constructed; the deploy list is refreshed only when
    // the wizard reports OK.
    if (updatePackageWizard.isOk()) {
      getCurrentPackageTablePanel().updateDeployList();
    }
  }

  protected int getTaskType() {
    // -1 is returned as this panel's task type.
    return -1;
  }

  protected void initTitlePane() {
    String titleTemplateName = "template_packagecurrent_title.htm";
    // Builds titlePane from the HTML template; updateText fills in its content.
    titlePane = new HtmlPanel(titleTemplateName);
    titlePane.updateText();
  }

  protected void jbInit() throws Exception {
    this.setBackground(Color.WHITE);
    this.setLayout(new BorderLayout());

    // Borrows the default JScrollPane border so this panel is framed like the scrolled views.
    this.setBorder(new JScrollPane().getBorder());

    JPanel panelMain = new JPanel();
    panelMain.setLayout(new BorderLayout());

    panelMain.add(rightPanel, BorderLayout.CENTER);
    add(panelMain, BorderLayout.CENTER);

  }

  protected String getHtmlTemplateFileName() {

    // System administrators get the common-task template that includes other-domain tasks;
    // everyone else gets the variant without them.
    if (Manager.isSystemAdmin(DataobjectManager.getInstance()
        .getCurrentAdministrator())) {
      return "template_packagecurrent_commontask.htm";
    }

    return "template_packagecurrent_commontask_nootherdomain.htm";
  }
  
  private void setUserInformation() {
    try {
      SemDomain curDomain = DataobjectManager.getInstance()
          .getCurrentSemDomain();
      DomainObject curDomainObj = new DomainObject(curDomain);
      // The dialog is seeded from the collector fetched with false. On OK it writes into the
      // collector fetched with true, and the whole domain is then saved with "Merge". A
      // ConsoleException is only logged, and in that case the dialog is not disposed.
      SetUserInfoDlg dlg = new SetUserInfoDlg(curDomainObj
          .getAdditionalUserInfoCollectorObject(false));
      if (dlg.isOk()) {
        dlg.updateData(curDomainObj.getAdditionalUserInfoCollectorObject(true));
        DataobjectManager.getInstance().updateSemDomain("Merge", curDomain);
      }
      dlg.dispose();
    } catch (ConsoleException ex) {
      System.err
          .println("CurrentPackagePanel->executeTask: Can't set User Information Collection.");
      ex.printStackTrace();
    }
  }

  /**
   * True only when a current package exists and all three privilege checks pass. Any exception
   * yields false; a ConsoleException also shows an error dialog and sends the user to the login
   * panel when it asks for relogin.
   */
  private boolean allowUpgradeAndExportWizard() {
    try {
      return SoftwarePackageHandler.hasCurrentPackage()
          && AdminPrivilegeObject.isCurrentAdminHasComputerUserPrivilege()
          && AdminPrivilegeObject.isCurrentAdminHasFullAccessPackagePrivilege()
          && AdminObject.retrieveCurrentAdminObject()
              .hasGroupFullAccessRight();
    } catch (Exception ex) {
      ex.printStackTrace();
      if (ex instanceof ConsoleException) {
        JOptionPane
            .showMessageDialog(
                Manager.getFrame(),
                ex.getMessage(),
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "CurrentPackagePanel.error"), JOptionPane.ERROR_MESSAGE);
        if (((ConsoleException) ex).needRelogin()) {
          Manager.getFrame().showLoginPanel();
        }
      }

      return false;
    }
  }

  public String getContentSensitiveHelpToken() {
    return "sesm_admin_pane_install_packages_client_install_packages";
  }

  /**
   * Returns two groups. When a package is selected, the first holds the package tasks and the
   * update wizard and create tasks go into the second; otherwise those two go into the first.
   * Example, not readOnly with one-group access: with an exportable, deletable package selected,
   * first=[export, delete, edit properties] and second=[update wizard, create, set user info];
   * with nothing selected, first=[update wizard, create] and second=[set user info]. When readOnly
   * and nothing is selected, both lists are empty.
   */
  public List<List<TaskObject>> getTaskList(TreeItem item) {
    List<List<TaskObject>> currentTaskList = new ArrayList<List<TaskObject>>();
    List<TaskObject> firstList = new ArrayList<TaskObject>();
    List<TaskObject> secondList = new ArrayList<TaskObject>();

    // Icons are loaded again on every call, from resources located next to ConsoleMain.
    javax.swing.Icon addAction = new javax.swing.ImageIcon(java.awt.Toolkit
        .getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("add.png")));

    javax.swing.Icon editAction = new javax.swing.ImageIcon(java.awt.Toolkit
        .getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("edit.png")));

    javax.swing.Icon exportAction = new javax.swing.ImageIcon(java.awt.Toolkit
        .getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("exportPackage.gif")));

    javax.swing.Icon updateAction = new javax.swing.ImageIcon(java.awt.Toolkit
        .getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("updatePackage.png")));

    javax.swing.Icon deleteAction = new javax.swing.ImageIcon(java.awt.Toolkit
        .getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("delete.gif")));

    Icon useraction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
        ConsoleMain.class.getResource("set_user16a.gif")));

    List<TaskObject> listForDynTasks = null;
    if (tablePanel.isPackageSelected()) {
      if (!readOnly) {
        // The privilege check can pop up an error dialog; it runs only while a package is selected
        // and the panel is writable.
        if (allowUpgradeAndExportWizard()
            && tablePanel.isSelectedPackagesExportable()) {
          firstList.add(new TaskObject(MessageResources.getInstance()
              .getString("com.ralrora.scm.console.ui.client.client",
                  "CurrentPackagePanel.exportPackage"),
              EXPORT_PACKAGE, exportAction));
        }

        if (tablePanel.isSelectedPackagesDeletable()) {
          firstList.add(new TaskObject(MessageResources.getInstance()
              .getString("com.ralrora.scm.console.ui.client.client",
                  "CurrentPackagePanel.deletePackage"),
              DELETE_PACKAGE, deleteAction));
        }
        firstList.add(new TaskObject(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client",
            "CurrentPackagePanel.editProperties"), PROPS_PACKAGE, editAction));
      } else {
        firstList.add(new TaskObject(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client",
            "CurrentPackagePanel.viewProperties"), PROPS_PACKAGE, editAction));
      }

      listForDynTasks = secondList;
    } else {
      listForDynTasks = firstList;
    }
    if (!readOnly) {
      PrivilegeContext context = DataobjectManager.getInstance()
          .getCurrentPrivilegeContext();
      if (AuthorizationManager.getInstance().checkPermission(context,
          AuthorizationManager.SpecialPermission.ONE_GROUP_FULL_ACCESS)) {
        listForDynTasks.add(new TaskObject(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.client.client",
                "CurrentPackagePanel.updatePackageMultiGroupsWizard"),
            UPDATE_PACKAGE_GROUPS_WIZARD, updateAction));
      }
    }

    if (!readOnly) {

      listForDynTasks.add(new TaskObject(MessageResources.getInstance()
          .getString("com.ralrora.scm.console.ui.client.client",
              "CurrentPackagePanel.createPackage"), CREATE_PACKAGE, addAction));

      // Set user info always goes in the second group, whatever the selection.
      secondList.add(new TaskObject(MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.client.client",
          "CurrentPackagePanel.setUserInformation"), SET_USER_INFO, useraction));
    }

    currentTaskList.add(firstList);
    currentTaskList.add(secondList);

    return currentTaskList;
  }

  public void setSelectedItem(Object item) {
    // A null item is ignored and leaves the table as it is.
    if (item == null)
      return;

    tablePanel.refresh(item);
  }

  public CurrentPackageTablePanel getCurrentPackageTablePanel() {
    return tablePanel;
  }
  
  /**
   * Task pane wrapping the shared tablePanel: 5-pixel padding, the package icon and a localized
   * title.
   */
  private class CurrentPackageTaskPane extends TaskPanelBase {
    private static final long serialVersionUID = 6053414187800183603L;

    CurrentPackageTaskPane() {
      initialize();
    }
      
    protected java.awt.Component getContentPanel() {
      JPanel contentPanel = new JPanel(new BorderLayout(0, 5));
      contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      contentPanel.add(tablePanel, BorderLayout.CENTER);
      return contentPanel;
    }
    
    protected String getTitleIconName() {
      return "package_24.gif";
    }
    
    protected String getTitleName() {
      return MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.client.client",
          "CurrentPackagePanel.titleName");
    }
  }
}
