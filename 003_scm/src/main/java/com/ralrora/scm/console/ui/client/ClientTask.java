/*
 * Builds the task entries (label, action code, icon) shown in the client panel's task area,
 * grouped into sections, for the current view or table selection. getTask picks a case from its
 * argument or from the current TaskPanel's table selection. It works out read-only state from the
 * selected group and hands off to one builder per case. Each builder adds an entry only when its
 * license, privilege and group-permission checks pass. The computer-user builders also prepare the
 * end-point actions popup menu. That menu lives in a field shared with enableCommands and the
 * sidebar, so it must be assigned before enableCommands runs.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.BasicPermission;
import com.ralrora.scm.common.acl.GroupPermission;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AgentPolicyObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.Component;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

public class ClientTask {
  /**
   * View kinds accepted by getTask; each value selects one builder in its switch, and any other
   * value yields an empty section list.
   */
  public static final int COMPUTER_USERS_NO_SELECTION             = 0;
  public static final int COMPUTER_USERS_ONE_SELECTION            = 1;
  public static final int COMPUTER_USERS_MULTIPLE_SELECTION       = 2;
  public static final int POLICY_DEPLOYMENT                       = 3;
  public static final int GROUP_DETAIL                            = 4;
  public static final int NO_INSTALLED_PACKAGE                    = 5;
  public static final int GROUP_ACCESS_DENIED                     = 6;
  public static final int INSTALLED_PACKAGE_SELECTED              = 7;
  public static final int COMPUTER_USERS_ONE_SELECTION_COPY       = 8;
  public static final int COMPUTER_USERS_MULTIPLE_SELECTION_COPY  = 9;

  /**
   * Action codes stored in each TaskObject. The values are not contiguous (11 and 44 are skipped,
   * and 49 to 54 are declared out of order), and LAST_USED shares the value 54 with
   * COLLECT_FILE_FINGERPRINT_LIST.
   */
  public static final int ADD = 0;
  public static final int IMPORT = 1;
  public static final int RENAME = 2;
  public static final int EDIT = 3;
  public static final int DELETE = 4;
  public static final int MOVE = 5;
  public static final int SHOW = 6;
  public static final int HIDE = 7;
  public static final int ABOUT = 8;
  public static final int ADD_GROUP = 9;
  public static final int ADD_COMPUTER = 10;
  public static final int ADD_USER = 12;
  public static final int ENABLE_SENSOR = 13;
  public static final int DISABLE_SENSOR = 14;
  public static final int EDIT_SENSOR = 15;
  public static final int SEARCH = 16;
  public static final int FILTER = 17;
  public static final int DEPLOY = 18;
  public static final int COPY = 19;
  public static final int PASTE = 20;
  public static final int SCAN_COMPUTER_USER_NOW = 21;
  public static final int UPDATE_COMPUTER_USER = 22;
  public static final int UPDATE_SCAN_COMPUTER_USER = 23;
  public static final int REBOOT_COMPUTER_USER = 24;
  public static final int APON_COMPUTER_USER = 25;
  public static final int APOFF_COMPUTER_USER = 26;
  public static final int FWON_COMPUTER_USER = 27;
  public static final int FWOFF_COMPUTER_USER = 28;
  public static final int POWER_ERASER_SCAN_COMPUTER_USER = 53;
  public static final int DAON_COMPUTER_USER = 49;
  public static final int DAOFF_COMPUTER_USER = 50;
  public static final int COLLECT_FILE_FINGERPRINT_LIST = 54;
  public static final int SCAN_GROUP_NOW = 29;
  public static final int UPDATE_GROUP = 30;
  public static final int UPDATE_SCAN_GROUP = 31;
  public static final int REBOOT_GROUP = 32;
  public static final int APON_GROUP = 33;
  public static final int APOFF_GROUP = 34;
  public static final int FWON_GROUP = 35;
  public static final int FWOFF_GROUP = 36;
  public static final int DAON_GROUP = 51;
  public static final int DAOFF_GROUP = 52;
  public static final int NETWORK_AUDIT = 37;
  public static final int END_POINT_ACTIONS_GROUP = 38;
  public static final int END_POINT_ACTIONS_USER = 39;
  public static final int INSTALL_PACKAGE_EXPORT = 40;
  public static final int INSTALL_PACKAGE_EDIT = 41;
  public static final int INSTALL_PACKAGE_DELETE = 42;
  public static final int IMPORT_OU = 43;
  public static final int EXPORT_SYLINK = 45;
  public static final int EDIT_GROUP = 46;
  public static final int DELETE_GROUP = 47;
  public static final int ADD_NEW_COMPUTERS = 48;
  public static final int LAST_USED = 54;

  /**
   * Icons are loaded once, at class initialisation, from resources resolved relative to
   * ConsoleMain; addGroupAction and addInstalledAction load the same add.png image as two separate
   * instances.
   */
  private static final Icon copyAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("copy.png")));
  private static final Icon pasteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("paste.png")));
  private static final Icon manageAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("manage_locations.gif")));
  private static final Icon impActiveAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("importActiveDir.png")));
  private static final Icon addGroupAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("add.png")));
  private static final Icon addInstalledAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("add.png")));
  private static final Icon addComputerAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("addComputer.gif")));
  private static final Icon addUserAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("addUser.gif")));
  private static final Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("editGroup.png")));
  private static final Icon renameAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("rename.gif")));
  private static final Icon moveGroupAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("move_group.gif")));
  private static final Icon addLocationAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("addLocation.gif")));
  private static final Icon runCommandAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("run_command.gif")));
  private static final Icon displayFilterAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("display_filter.gif")));
  private static final Icon searchAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("searchComputerUser.gif")));
  private static final Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.gif")));
  private static final Icon moveComputerAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("moveComputer.gif")));
  private static final Icon configureLanSensorAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("configureLanSensor.gif")));
  private static final Icon enableUnmanaged = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("unmanaged_enable.gif")));
  private static final Icon disableUnmanaged = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("unmanaged_disable.gif")));
  private static final Icon exportSylinkAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png")));
  
  private static final MessageResources MSG_RES = MessageResources.getInstance();
  
  /**
   * Bundle base name passed to every MSG_RES.getString call, so all task labels in this class come
   * from one resource bundle.
   */
  private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";
  
  /**
   * Starts false, so the first installed-package selection shows no copy entry;
   * getSelectedInstalledPackageTask sets it to true at the end of every call.
   */
  private       boolean             isCopyLinkDisplayable;
  private final ClientPanel         panel;
  /**
   * Filled by getTask on each call, and read by the single-selection builder when it creates the
   * popup menu.
   */
  private       TaskPanel           taskPanel = null;
  /**
   * Shared popup for end-point user actions; the single-selection builder replaces it,
   * enableCommands changes its items, and the sidebar receives the same instance.
   */
  private       EndTaskUsersPopupMenu        endTaskUsersPopupMenu;
  
  public ClientTask(ClientPanel panel) {
    this.panel = panel;
  }

  /**
   * Returns one inner list per task section. A table selection reported by the current TaskPanel
   * overrides the argument: for example, if the caller passes GROUP_DETAIL (4) but the table
   * reports 1, the one-selection builder runs.
   */
  public List<List<TaskObject>> getTask(int type) {
    Component comp = panel.getCurrentTaskPanel();

    // When the current task panel is not a TaskPanel, no sections are returned and the cached
    // taskPanel field is left unchanged.
    if(!(comp instanceof TaskPanel)) {
      return new ArrayList<List<TaskObject>>();
    }

    taskPanel = (TaskPanel)panel.getCurrentTaskPanel();
    int tableSelType = taskPanel.getTableSelectedItem();

    // A table selection of -1 means the table has no override, so the caller's type is kept.
    if(tableSelType != -1) {
        type = tableSelType;
    }
    
    // access constraint 2 marks a read-only group
    boolean isReadOnly = panel.getSelectedGroup(false).getAccessConstraint() == 2;
    // The selected group is already dereferenced on the line above, so getSelectedGroup(false)
    // must return a non-null group for every case.
    GroupObject group = panel.getSelectedGroup(false);
    
    switch(type) {
      case COMPUTER_USERS_NO_SELECTION:
        return getComputerUserNoSelectionTask(isReadOnly, group);

      case COMPUTER_USERS_ONE_SELECTION:
        return getComputerUserOneSelectionTask(isReadOnly, false, 
                                                isSelectedOneUserMode(taskPanel),
                                                isSelectedOneLanSensor(taskPanel),
                                                getSelectedOneClientOSType(taskPanel),
                                                group);
      case COMPUTER_USERS_MULTIPLE_SELECTION:
        return getComputerUserMultipleSelectionTask(isReadOnly, false, group);
      
      case POLICY_DEPLOYMENT:
        return getPolicyDeploymentTask(isReadOnly, group);

      case GROUP_DETAIL:
        return getGroupDetailTask(isReadOnly, group);

      // Both package views treat a missing full-access package privilege exactly like a read-only
      // group, so only view-only entries are offered.
      case NO_INSTALLED_PACKAGE:
        return getInstalledPackageTask(isReadOnly 
        		|| !AdminPrivilegeObject.isCurrentAdminHasFullAccessPackagePrivilege());

      // No tasks at all are offered when group access is denied.
      case GROUP_ACCESS_DENIED:
        return getGroupAccessDeniedTask();

      case INSTALLED_PACKAGE_SELECTED:
        return getSelectedInstalledPackageTask(isReadOnly 
        		|| !AdminPrivilegeObject.isCurrentAdminHasFullAccessPackagePrivilege());

      case COMPUTER_USERS_ONE_SELECTION_COPY:
        return getComputerUserOneSelectionTask(isReadOnly, true, 
                                                isSelectedOneUserMode(taskPanel),
                                                isSelectedOneLanSensor(taskPanel),
                                                getSelectedOneClientOSType(taskPanel),
                                                group);

      case COMPUTER_USERS_MULTIPLE_SELECTION_COPY:
        return getComputerUserMultipleSelectionTask(isReadOnly, true, group);

      default:
        return new ArrayList<List<TaskObject>>();
    }
  }

  /**
   * Returns null when the panel is not a ClientTaskPanel. A null OS type suppresses the sensor
   * toggles and makes enableCommands do nothing for a single selection.
   */
  public Integer getSelectedOneClientOSType(TaskPanel taskPanel) {
      // Reads the OS type from the computers table inside the client panel; a plain TaskPanel has
      // no such table.
      if(taskPanel instanceof ClientTaskPanel){
          ClientTaskPanel clientTaskPanel = (ClientTaskPanel)taskPanel;
          return clientTaskPanel.getComputersPanel().getComputersTablePanel().getSelectedOneClientOSType();
      }
      
      return null;
  }

  /**
   * A false result for non-client panels makes the single-selection builder skip the sensor toggle
   * entries.
   */
  private boolean isSelectedOneUserMode(TaskPanel taskPanel) {
      if(taskPanel instanceof ClientTaskPanel){
          ClientTaskPanel clientTaskPanel = (ClientTaskPanel)taskPanel;
          return clientTaskPanel.getComputersPanel().isSelectedOneUserMode();
      }
      
      return false;
  }

  /**
   * A false result hides both the edit-sensor entry and the disable toggle, so a single selection
   * can only offer the enable toggle.
   */
  private boolean isSelectedOneLanSensor(TaskPanel taskPanel) {
      if(taskPanel instanceof ClientTaskPanel){
          ClientTaskPanel clientTaskPanel = (ClientTaskPanel)taskPanel;
          return clientTaskPanel.getComputersPanel().isSelectedOneLanSensor();
      }
      
      return false;
  }

  /**
   * Gives a single section: the add-new-computers entry (when allowed) followed by the common
   * group tasks.
   */
  private List<List<TaskObject>> getComputerUserNoSelectionTask(boolean isReadOnly, GroupObject group) {
  	List<TaskObject> task = new ArrayList<TaskObject>();
    
    addTaskAddNewComputers(isReadOnly, task);
    createComputerCommonTask(isReadOnly, task, group);
    List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
    list.add(task);
    
    return list;
  }

  /**
   * Adds the entry only for a writable group whose privilege context has package full access; the
   * label key switches to the addNewComputers wording when the license is an SB product.
   */
  private void addTaskAddNewComputers(boolean isReadOnly, List<TaskObject> task) {
      AuthorizationManager authMtr = AuthorizationManager.getInstance();
      PrivilegeContext clientCon = DataobjectManager.getInstance().getCurrentPrivilegeContext();
      
      if(!isReadOnly && authMtr.checkPermission(clientCon, AuthorizationManager.PackagePermission.FULL_ACCESS)){
          task.add(new TaskObject(MSG_RES.getString(CLIENT, LicenseObject.getInstance().isSBProduct()?"ClientTask.addNewComputers":"ClientTask.addNewClient"), 
                  ADD_NEW_COMPUTERS, 
                  addComputerAction));
      }
  }
  
  /**
   * Gives two sections: selection-specific entries first, then the common group tasks.
   * Edit-properties is always added, even for read-only groups. Delete, move/copy and the sensor
   * toggles need write access.
   */
  private List<List<TaskObject>> getComputerUserOneSelectionTask(boolean isReadOnly, 
                                                                  boolean isCopy,
                                                                  boolean isUserMode,
                                                                  boolean isLanSensore,
                                                                  Integer  osType,
                                                                  GroupObject group) {
    LicenseObject licenseObject = LicenseObject.getInstance();    
    List<TaskObject> task = new ArrayList<TaskObject>();

    addTaskAddNewComputers(isReadOnly, task);
    
    task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editComputerUserProperties"), 
                            EDIT, 
                            editAction));
    if(!isReadOnly) {
        // members of AD groups cannot be deleted here
        if(!group.isTypeAd()) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.delComputerUser"), 
                                    DELETE, deleteAction));
        }
      // The copy and move variants differ only in their label; both carry the MOVE action code and
      // the same icon.
      if(isCopy) {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.copyComputerUser"), 
                                MOVE, 
                                moveComputerAction));
      }
      else {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.moveComputerUser"), 
                                MOVE, 
                                moveComputerAction));
      }
      
      // sensor toggles are not offered for Mac clients (OS type 2)
      if(  !licenseObject.isSNACOnlyProduct()
           && (osType != null) 
           && (2 != osType.intValue())
           && isUserMode
           && !licenseObject.isSBProduct()) {
          if(isLanSensore) {
             task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.disableSensor"), 
                                     DISABLE_SENSOR, 
                                     disableUnmanaged));
          }
          else {
             task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.enableSensor"), 
                                     ENABLE_SENSOR, 
                                     enableUnmanaged));
          }
      }
    }
    
    if(!isReadOnly || AdminPrivilegeObject.canRunCommandsForReadOnlyGroup()) {
      task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.endPointActionsUser"), 
                              END_POINT_ACTIONS_USER, 
                              runCommandAction));
      // Normally already set by getTask; it is reloaded only when the field is still null.
      if(taskPanel == null)
        taskPanel = (TaskPanel)panel.getCurrentTaskPanel();
      
      // A new menu is built for every single selection on a client panel; for other panels the
      // field keeps whatever menu it held before.
      if(taskPanel instanceof ClientTaskPanel){
          endTaskUsersPopupMenu = new EndTaskUsersPopupMenu(
                ((ClientTaskPanel)taskPanel).getComputersPanel().getComputersTablePanel()
          );
      }
      
      // Must run after the menu is assigned, because enableCommands reads the
      // endTaskUsersPopupMenu field. A null menu makes it return at once.
      enableCommands(true, osType);
      // The sidebar receives the same menu instance whose items were just enabled or disabled, or
      // null if none was ever built.
      panel.getSideBarObject().setEndTaskUsersPopupMenu(endTaskUsersPopupMenu);
    }
    
    // The edit-sensor entry depends only on the license and the sensor state, so it also appears
    // for read-only groups.
    if(!licenseObject.isSNACOnlyProduct() && isLanSensore) {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editSensor"), 
                                EDIT_SENSOR, 
                                configureLanSensorAction));
        }
    
    List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();    
    list.add(task);
    
    List<TaskObject> secList = new ArrayList<TaskObject>();
    createComputerCommonTask(isReadOnly, secList, group);
    list.add(secList);
    
    return list;
  }

  /**
   * Like the single-selection builder but without edit or sensor entries; the add-new-computers,
   * delete and move/copy entries need a writable group.
   */
  private List<List<TaskObject>> getComputerUserMultipleSelectionTask(boolean isReadOnly, 
                                                                       boolean isCopy,
                                                                       GroupObject group) {
  	List<TaskObject> task = new ArrayList<TaskObject>();

    if(!isReadOnly) {
        addTaskAddNewComputers(isReadOnly, task);
        
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.delComputerUser"), 
                                     DELETE, deleteAction));
        if(isCopy) {
          task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.copyComputerUser"), 
                                  MOVE, 
                                  moveComputerAction));
        }
        else {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.moveComputerUser"), 
                                    MOVE, 
                                    moveComputerAction));
        }
        // For multiple selection, enableCommands enables every menu item; the OS type is not
        // used.
        enableCommands(false, null);
    }
    if(!isReadOnly || AdminPrivilegeObject.canRunCommandsForReadOnlyGroup()) {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.endPointActionsUser"), 
                END_POINT_ACTIONS_USER, 
                runCommandAction));
        // For a writable group this is a second, identical pass over the menu; for a read-only
        // group with command rights it is the only pass.
        enableCommands(false, null);
    }

    List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
    list.add(task);
    
    List<TaskObject> secList = new ArrayList<TaskObject>();
    createComputerCommonTask(isReadOnly, secList, group);
    list.add(secList);
    
    return list;
  }

  /**
   * Always gives two sections. The second section gets entries only for SB products, so for other
   * licenses it is an empty list. Location, export and group entries need the computer-user
   * privilege.
   */
  private List<List<TaskObject>> getPolicyDeploymentTask(boolean isReadOnly, GroupObject group) {
  	List<TaskObject> task = new ArrayList<TaskObject>();
  	List<TaskObject> secTask = new ArrayList<TaskObject>();
    boolean isManageClient = AdminPrivilegeObject.isCurrentAdminHasComputerUserPrivilege();
    boolean isSB = LicenseObject.getInstance().isSBProduct();

    if(!isReadOnly) {
      if (isManageClient && !isSB) {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.addLoc"), 
                ADD, addLocationAction));
      }
    }

    if (isManageClient && !isSB) { // shown for read-only groups too
      task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.manageLoc"), 
                              EDIT, 
                              manageAction));
    }
    if(!isReadOnly && isManageClient) {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.exportSylink"), 
                                EXPORT_SYLINK, 
                                exportSylinkAction));
    }
    // Copy-policy ignores the group's read-only state; it needs the all-policy-types privilege and
    // group full access on the current admin.
    if(AdminPrivilegeObject.isCurrentAdminHasAllPoliciesTypesPrivilege()
    		&& AdminObject.retrieveCurrentAdminObject().hasGroupFullAccessRight()) {
      task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.copyPolicy"), 
                              COPY, copyAction));
    }
    // Paste is offered only while the policy handler holds a copied AgentPolicyObject, and only
    // for writable groups.
    if(!isReadOnly && PolicyHandler.hasCopiedObject(AgentPolicyObject.class)) {
      task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.pastePolicy"), 
                              PASTE, pasteAction));
    }
    if(!isReadOnly && isManageClient && !isSB) {
        appendAddGroupTask(task, group);
    }
    // For SB products the group add, edit and delete entries and group end-point actions go into
    // the second section; for other licenses add-group stays in the first section.
    if (isSB) {
        if (isManageClient && !isReadOnly) {
            appendAddGroupTask(secTask, group);
            secTask.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editGroup"), 
                                    EDIT_GROUP, 
                                    editAction));
            appendDelGroupTask(secTask, group);
        }
        if (AdminPrivilegeObject.hasClientCommandPrivilege()
          && (!isReadOnly || AdminPrivilegeObject.canRunCommandsForReadOnlyGroup())) {
          secTask.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.endPointActionsGroup"), 
                      END_POINT_ACTIONS_GROUP, 
                      runCommandAction));
        }
    }

    List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
    list.add(task);
    list.add(secTask);
    
    return list;  
  }
  
  /**
   * Each append helper below follows one pattern: a static ClientPanel check on the group, called
   * with false, decides whether its single entry is added.
   */
  private void appendAddGroupTask(List<TaskObject> taskList, GroupObject group) {
      if(ClientPanel.canAddGroup(group, false)) {
          taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.addGroup"), 
                  ADD_GROUP, addGroupAction));
      }
  }
  
  private void appendDelGroupTask(List<TaskObject> taskList, GroupObject group) {
      if(ClientPanel.canDelGroup(group, false)) {
          taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.delGroup"), 
                  DELETE_GROUP, deleteAction));
      }
  }
  
  private void appendRenameGroupTask(List<TaskObject> taskList, GroupObject group) {
      if(ClientPanel.canRenameGroup(group, false)) {
          taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.renameGroup"), 
                  RENAME, renameAction));
      }
  }
  
  private void appendMoveGroupTask(List<TaskObject> taskList, GroupObject group) {
      if(ClientPanel.canMoveGroup(group, false)) {
          taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.moveGroup"), 
                  MOVE, moveGroupAction));
      }
  }
  
  private void appendImportOUTask(List<TaskObject> taskList, GroupObject group) {
      if(ClientPanel.canImportOU(group, false)) {
          taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.importOU"), 
                  IMPORT_OU, impActiveAction));
      }
  }
  
  private void appendImportADAndLDAPUsersTask(List<TaskObject> taskList, GroupObject group) {
      if(ClientPanel.canImportADAndLDAPUsers(group, false)) {
          taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.importAD"), 
                  IMPORT, impActiveAction));
      }
  }
  
  /**
   * Gives one section. The structural group operations need a writable group, while edit-group is
   * added in every case and always comes last.
   */
  private List<List<TaskObject>> getGroupDetailTask(boolean isReadOnly, GroupObject group) {
  	List<TaskObject> task = new ArrayList<TaskObject>();
   
    if(!isReadOnly) {
        appendAddGroupTask(task, group);
        appendImportOUTask(task, group);
        appendDelGroupTask(task, group);
        appendRenameGroupTask(task, group);
        appendMoveGroupTask(task, group);
    }
    task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editGroup"), 
                            EDIT, 
                            editAction));
    List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
    list.add(task);
    
    return list;
  }

  /**
   * A read-only view still gives one section, which then holds no entries.
   */
  private List<List<TaskObject>> getInstalledPackageTask(boolean isReadOnly) {
    List<TaskObject> task = new ArrayList<TaskObject>();
    if(!isReadOnly) {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.deployPackage"), 
                                DEPLOY, 
                                addInstalledAction));
    }

    List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
    list.add(task);
    
    return list;
  }

  /**
   * The first section holds edit or view entries chosen by read-only state, plus copy when the
   * flag is set. The second section is the deploy section. Flag trace: the first call sees false
   * and shows no copy; the call ends with the flag true; every later call shows copy, resets the
   * flag, then sets it true again.
   */
  private List<List<TaskObject>> getSelectedInstalledPackageTask(boolean isReadOnly) {
    List<TaskObject> task = new ArrayList<TaskObject>();
    if(!isReadOnly) {
      task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.deletePackage"), 
                              INSTALL_PACKAGE_DELETE, 
                              deleteAction));
      task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editPackageProps"), 
                              INSTALL_PACKAGE_EDIT, 
                              editAction));
    }else{
      task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.viewPackageProps"), 
                              INSTALL_PACKAGE_EDIT,
                              editAction));
    }
    if(isCopyLinkDisplayable) {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.copyPackage"), 
                                COPY, 
                                copyAction));
        isCopyLinkDisplayable = false;
    }

    List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
    list.add(task);
    
    isCopyLinkDisplayable = true;
    // Reuses the no-selection package builder and takes its only section, so deploy stays
    // available beside the selected package.
    list.add(getInstalledPackageTask(isReadOnly).get(0));
    
    return list;
  }
  
  /**
   * Returns an outer list with zero sections, not a list that holds one empty section.
   */
  private List<List<TaskObject>> getGroupAccessDeniedTask() {
    List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
    
    return list;    
  }
  
  /**
   * Appends to the caller's list rather than returning a new one. The writable-group entries
   * depend on the license: SB products get edit-group and delete-group, others get add computer,
   * add user and the two import entries. Search needs group read permission, and filter is shown
   * to every non-SB license whatever the group's state.
   */
  private void createComputerCommonTask(boolean isReadOnly, List<TaskObject> task, GroupObject group) {
    boolean sbProduct = LicenseObject.getInstance().isSBProduct();
    if(!isReadOnly) {
      appendAddGroupTask(task, group);
      if (!sbProduct) {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.addComputer"), 
                                ADD_COMPUTER, 
                                addComputerAction));
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.addUser"), 
                                ADD_USER, 
                                addUserAction));
        appendImportOUTask(task, group);      
        appendImportADAndLDAPUsersTask(task, group);
      } else {
          task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editGroup"), 
                  EDIT_GROUP, 
                  editAction));
          appendDelGroupTask(task, group);
      }
    }
    // End-point group actions need the client-command privilege and either a writable group or the
    // read-only command allowance.
    if(AdminPrivilegeObject.hasClientCommandPrivilege()
       && (!isReadOnly || AdminPrivilegeObject.canRunCommandsForReadOnlyGroup())) {
      task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.endPointActionsGroup"), 
                              END_POINT_ACTIONS_GROUP, 
                              runCommandAction));
    }
    if (checkGroupReadOnlyPermission(group)) {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.search"), 
                                SEARCH, 
                                searchAction));
    }
    if (!sbProduct) {
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.filter"), 
                                FILTER, 
                                displayFilterAction));
    }
  }
  
  /**
   * Returns true when there is no group or the group has no underlying client group; otherwise it
   * asks the authorization manager for READ_ONLY access on that group in the current privilege
   * context.
   */
  public static boolean checkGroupReadOnlyPermission(GroupObject groupObject) {
      
      if(groupObject == null || groupObject.getSemClientGroup() == null) 
          return true;
      
      AuthorizationManager authMtr = AuthorizationManager.getInstance();
      PrivilegeContext clientCon = DataobjectManager.getInstance().getCurrentPrivilegeContext();
      
      GroupPermission permission = new GroupPermission(groupObject.getSemClientGroup(), BasicPermission.AccessAction.READ_ONLY);
      
      return authMtr.checkPermission(clientCon, permission);
  }
  
  /**
   * Replaces the shared menu that enableCommands and the sidebar getters use.
   */
  public void setEndTaskUsersPopupMenu(EndTaskUsersPopupMenu endTaskUsersPopupMenu_){
      this.endTaskUsersPopupMenu = endTaskUsersPopupMenu_;
  }
  
  public EndTaskUsersPopupMenu  getEndTaskUsersPopupMenu(){
      return this.endTaskUsersPopupMenu;
  }
  
  /**
   * For a single selection with a null osType, or with no menu, this method does nothing. For a
   * single selection, only Mac and Linux OS
   * types change the enabled state of the items, and items for other OS types stay as they were.
   * For multiple selection, every item is enabled. Every child element of the menu must be a
   * JMenuItem, because each one is cast.
   */
  public void enableCommands(boolean isSingleSelection, Integer osType){
      // The null test must come before the menu test, because the single-selection branch below
      // calls osType.intValue().
      if(isSingleSelection && osType == null){
          System.out.println("The osType is null");
          return;
      }
      if(endTaskUsersPopupMenu == null){
          return;
      }
      // Each sub-element is cast to JMenuItem, and its label text is the key for the per-OS enable
      // lookup.
      MenuElement[] menus = endTaskUsersPopupMenu.getSubElements();
      String command = ""; 
      JMenuItem  menu = null;
      for(MenuElement element : menus ){
            menu = (JMenuItem)element;
           command = menu.getText();
           // Here osType is non-null when isSingleSelection is true, because of the early return
           // above. Example: osType 1 matches neither branch, so every item keeps its current
           // state.
           if(isSingleSelection == true){
               // OS type 2 is Mac, 3 is Linux
               if(2 == osType.intValue()){
                   menu.setEnabled(EndTaskUsersPopupMenu.isMenuEnabledForMac(command));
               }
               else if(3 == osType.intValue()){
                   menu.setEnabled(EndTaskUsersPopupMenu.isMenuEnabledForLinux(command));
               }
           }
           else{
               menu.setEnabled(true);
           }
       }
  }
  
  /**
   * Returns the same field as getEndTaskUsersPopupMenu.
   */
  public EndTaskUsersPopupMenu getSideBarPopup() {
      return this.endTaskUsersPopupMenu;
  }
}
