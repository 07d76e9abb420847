/*
 * Builds the task lists shown beside the client view of the console, choosing entries from the
 * kind of view or table selection, the selected group's access constraint, the product license and
 * the current admin's privileges. getTask is the entry point: it reads the current task panel from
 * the ClientPanel, lets the table selection override the requested view kind, then sends the
 * request to one private builder per view kind. Each builder returns a list of task groups, and
 * each group is a list of TaskObject entries pairing a localized label, an action code and an
 * icon. The single-selection builder also creates the endpoint-actions popup menu, enables or
 * disables its items through enableCommands by OS type, and passes it to the panel's side bar.
 * This instance keeps the last task panel, the popup menu and the package copy flag between calls.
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

/**
 * The class is responsible for holding client panel task
 *
 */
public class ClientTask {
    /**
     * View kinds that getTask switches on to pick a builder. The _COPY kinds reach the same
     * single- or multi-selection builder as their plain forms and only swap the move entry's label
     * for a copy label, still with action code MOVE.
     */
    public static final int COMPUTER_USERS_NO_SELECTION = 0;
    public static final int COMPUTER_USERS_ONE_SELECTION = 1;
    public static final int COMPUTER_USERS_MULTIPLE_SELECTION = 2;
    public static final int POLICY_DEPLOYMENT = 3;
    public static final int GROUP_DETAIL = 4;
    public static final int NO_INSTALLED_PACKAGE = 5;
    public static final int GROUP_ACCESS_DENIED = 6;
    public static final int INSTALLED_PACKAGE_SELECTED = 7;
    public static final int COMPUTER_USERS_ONE_SELECTION_COPY = 8;
    public static final int COMPUTER_USERS_MULTIPLE_SELECTION_COPY = 9;

    /**
     * Action codes stored in each TaskObject to identify the chosen task. They overlap numerically
     * with the view kinds above (ADD and COMPUTER_USERS_NO_SELECTION are both 0), so the two sets
     * can only be compared within their own kind. The values are not contiguous or in declaration
     * order, and LAST_USED holds 54, the same value as COLLECT_FILE_FINGERPRINT_LIST.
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
    public static final int ADMIN_QUARANTINE_ENABLED = 57;
    public static final int ADMIN_QUARANTINE_DISABLED = 58;

    /**
     * Group-level command codes; the DAON/DAOFF pair sits at 51 and 52, after the other values in
     * this block.
     */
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
     * Icons are loaded once, when the class loads, from resources that sit beside ConsoleMain.
     * addGroupAction and addInstalledAction load the same image file into separate instances.
     */
    private static final Icon addComputerAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("addcomputer.png")));
    private static final Icon copyAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("copy.png")));
    private static final Icon pasteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("paste.png")));
    private static final Icon manageAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("manage_locations.png")));
    private static final Icon impActiveAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png")));
    private static final Icon addGroupAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("add.png")));
    private static final Icon addInstalledAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("add.png")));
    private static final Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
    private static final Icon renameAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("rename.png")));
    private static final Icon moveGroupAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("move_group.png")));
    private static final Icon addLocationAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("addLocation.png")));
    private static final Icon runCommandAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("run_command.png")));
    private static final Icon displayFilterAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("display_filter.png")));
    private static final Icon searchAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("searchComputerUser.png")));
    private static final Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.png")));
    private static final Icon moveComputerAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("moveComputer.png")));
    private static final Icon configureLanSensorAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("config.png")));
    private static final Icon enableUnmanaged = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("unmanaged_enable.png")));
    private static final Icon disableUnmanaged = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("unmanaged_disable.png")));
    private static final Icon exportSylinkAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png")));
    /**
     * Every task label is looked up through MSG_RES.getString(CLIENT, key), so each key used below
     * must exist in the CLIENT bundle.
     */
    private static final MessageResources MSG_RES = MessageResources.getInstance();
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";
    /**
     * Set only on the deploy-package task, as its automation label, so that entry can be
     * identified apart from its localized text.
     */
    private static final String AUTOMATION_TASK_NAME_DEPLOY_PACKAGE = "DeployClientPackage";

    /**
     * Supplies the current task panel, the selected group and the side bar that receives the popup
     * menu.
     */
    private final ClientPanel panel;
    /**
     * Set by getTask on each call that reaches a TaskPanel. The single-selection builder reads it
     * to find the computers table.
     */
    private TaskPanel taskPanel = null;
    /**
     * Built again by the single-selection builder when the panel is a ClientTaskPanel. Otherwise
     * it stays whatever was last built or set. enableCommands works only on this menu.
     */
    private EndTaskUsersPopupMenu endTaskUsersPopupMenu;
    /**
     * Starts false, so the first selected-package list built has no Copy entry. The worked case is
     * traced in getSelectedInstalledPackageTask.
     */
    private boolean isCopyLinkDisplayable;

    /**
     * Creates a new instance of ClientTask
     *
     * @param panel The panel of client
     */
    public ClientTask(ClientPanel panel) {
        this.panel = panel;
    }

    /**
     * Returns an empty list when the current task panel is not a TaskPanel or the view kind is not
     * handled, and never returns null.
     */
    public List<List<TaskObject>> getTask(final int type) {
        Component comp = panel.getCurrentTaskPanel();
        if (!(comp instanceof TaskPanel)) {
            return new ArrayList<List<TaskObject>>();
        }
        taskPanel = (TaskPanel) panel.getCurrentTaskPanel();
        // A table selection kind other than -1 takes precedence over the type argument.
        int tableSelType = taskPanel.getTableSelectedItem();
        int type2 = type;
        if (tableSelType != -1) {
            type2 = tableSelType;
        }
        // An access constraint equal to 2 marks the selected group read-only, which every builder
        // uses to drop its editing tasks.
        boolean isReadOnly = panel.getSelectedGroup(false).getAccessConstraint() == 2;
        GroupObject group = panel.getSelectedGroup(false);
        switch (type2) {
            case COMPUTER_USERS_NO_SELECTION:
                return getComputerUserNoSelectionTask(isReadOnly, group);
            case COMPUTER_USERS_ONE_SELECTION:
                return getComputerUserOneSelectionTask(isReadOnly, false, isSelectedOneUserMode(taskPanel), isSelectedOneLanSensor(taskPanel), getSelectedOneClientOsType(taskPanel), group);
            case COMPUTER_USERS_ONE_SELECTION_COPY:
                return getComputerUserOneSelectionTask(isReadOnly, true, isSelectedOneUserMode(taskPanel), isSelectedOneLanSensor(taskPanel), getSelectedOneClientOsType(taskPanel), group);
            case COMPUTER_USERS_MULTIPLE_SELECTION:
                return getComputerUserMultipleSelectionTask(isReadOnly, false, group);
            case COMPUTER_USERS_MULTIPLE_SELECTION_COPY:
                return getComputerUserMultipleSelectionTask(isReadOnly, true, group);
            case POLICY_DEPLOYMENT:
                return getPolicyDeploymentTask(isReadOnly, group);
            case GROUP_DETAIL:
                return getGroupDetailTask(isReadOnly, group);
            // For package views, read-only is also forced when the current admin lacks the
            // full-access package privilege. The same rule applies to the selected-package view
            // below.
            case NO_INSTALLED_PACKAGE:
                return getInstalledPackageTask(isReadOnly
                        || !AdminPrivilegeObject.isCurrentAdminHasFullAccessPackagePrivilege());
            case GROUP_ACCESS_DENIED:
                return getGroupAccessDeniedTask();
            case INSTALLED_PACKAGE_SELECTED:
                return getSelectedInstalledPackageTask(isReadOnly
                        || !AdminPrivilegeObject.isCurrentAdminHasFullAccessPackagePrivilege());
            default:
                return new ArrayList<List<TaskObject>>();
        }
    }

    /**
     * Returns null unless the panel is a ClientTaskPanel. With a null OS type the single-selection
     * builder skips the sensor tasks, and enableCommands returns without touching the menu.
     */
    public Integer getSelectedOneClientOsType(TaskPanel taskPanel) {
        if (taskPanel instanceof ClientTaskPanel) {
            ClientTaskPanel clientTaskPanel = (ClientTaskPanel) taskPanel;
            return clientTaskPanel.getComputersPanel().getComputersTablePanel().getSelectedOneClientOsType();
        }
        return null;
    }

    /**
     * False for any panel that is not a ClientTaskPanel, which hides the sensor enable/disable
     * entries.
     */
    private boolean isSelectedOneUserMode(TaskPanel taskPanel) {
        if (taskPanel instanceof ClientTaskPanel) {
            ClientTaskPanel clientTaskPanel = (ClientTaskPanel) taskPanel;
            return clientTaskPanel.getComputersPanel().isSelectedOneUserMode();
        }
        return false;
    }

    /**
     * False for any panel that is not a ClientTaskPanel, which also hides the Edit Sensor entry.
     */
    private boolean isSelectedOneLanSensor(TaskPanel taskPanel) {
        if (taskPanel instanceof ClientTaskPanel) {
            ClientTaskPanel clientTaskPanel = (ClientTaskPanel) taskPanel;
            return clientTaskPanel.getComputersPanel().isSelectedOneLanSensor();

        }
        return false;
    }

    /**
     * Returns one group: Add New Computers when allowed, followed by the common group tasks.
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
     * Adds the entry only when the group is writable and the admin holds full-access package
     * permission. The label key differs for the SB product.
     */
    private void addTaskAddNewComputers(boolean isReadOnly, List<TaskObject> task) {
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        if (!isReadOnly && manager.checkPermission(context,
                AuthorizationManager.PackagePermission.FULL_ACCESS)) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT,
                    LicenseObject.getInstance().isSBProduct() ? "ClientTask.addNewComputers" : "ClientTask.addNewClient"), ADD_NEW_COMPUTERS, addComputerAction));
        }
    }

    /**
     * Produces two groups: tasks for the selected computer or user, then the common group tasks.
     * It runs only from getTask, after taskPanel has been set.
     */
    private List<List<TaskObject>> getComputerUserOneSelectionTask(boolean isReadOnly, boolean isCopy, boolean isUserMode, boolean isLanSensore, Integer osType, GroupObject group) {
        LicenseObject licenseObject = LicenseObject.getInstance();
        List<TaskObject> task = new ArrayList<TaskObject>();
        addTaskAddNewComputers(isReadOnly, task);
        // Edit properties is offered even in read-only groups.
        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editComputerUserProperties"), EDIT, editAction));

        // Delete, move/copy and sensor toggling need a writable group that is not a cloud node.
        // Delete is also withheld for AD groups.
        if (!isReadOnly && !group.isTypeCloudNode()) {
            if (!group.isTypeAd()) {
                task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.delComputerUser"), DELETE, deleteAction));
            }
            if (isCopy) {
                task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.copyComputerUser"), MOVE, moveComputerAction));
            } else {
                task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.moveComputerUser"), MOVE, moveComputerAction));
            }

            if (!licenseObject.isSNACOnlyProduct()) {

                // OS type 2 is Mac
                if (osType != null && !(2 == osType.intValue()) && isUserMode && !licenseObject.isSBProduct()) {
                    if (isLanSensore) {
                        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.disableSensor"), DISABLE_SENSOR, disableUnmanaged));
                    } else {
                        task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.enableSensor"), ENABLE_SENSOR, enableUnmanaged));
                    }
                }
            }
        }

        // The command privilege is required. A read-only group still qualifies when the admin may
        // run commands on read-only groups.
        if (AdminPrivilegeObject.hasClientCommandPrivilege() && (!isReadOnly || AdminPrivilegeObject.canRunCommandsForReadOnlyGroup())) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.endPointActionsUser"), END_POINT_ACTIONS_USER, runCommandAction));
            if (taskPanel == null) {
                taskPanel = (TaskPanel) panel.getCurrentTaskPanel();
            }
            if (taskPanel instanceof ClientTaskPanel) {
                // A fresh menu is built for the computers table each time, so the enabling done
                // below always starts from a new menu.
                endTaskUsersPopupMenu = new EndTaskUsersPopupMenu(
                        ((ClientTaskPanel) taskPanel).getComputersPanel().getComputersTablePanel());
            }
            // The menu is enabled by OS type before being handed to the side bar, so the side bar
            // receives it already adjusted.
            enableCommands(true, osType);
            panel.getSideBarObject().setEndTaskUsersPopupMenu(endTaskUsersPopupMenu);

        }

        // Edit Sensor depends only on the license and the LAN-sensor state. It is not limited by
        // read-only access.
        if (!licenseObject.isSNACOnlyProduct() && isLanSensore) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editSensor"), EDIT_SENSOR, configureLanSensorAction));
        }
        List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
        list.add(task);

        // The second group always exists, though it may be empty.
        List<TaskObject> secList = new ArrayList<TaskObject>();
        createComputerCommonTask(isReadOnly, secList, group);
        list.add(secList);

        return list;
    }

    /**
     * Like the single-selection builder, except that no sensor or edit-property tasks are added.
     * Delete here does not depend on whether the group is AD.
     */
    private List<List<TaskObject>> getComputerUserMultipleSelectionTask(boolean isReadOnly, boolean isCopy, GroupObject group) {
        List<TaskObject> task = new ArrayList<TaskObject>();

        if (!isReadOnly && !group.isTypeCloudNode()) {
            // This call sits inside the writable check, so the read-only test within it always
            // passes here.
            addTaskAddNewComputers(isReadOnly, task);
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.delComputerUser"), DELETE, deleteAction));
            if (isCopy) {
                task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.copyComputerUser"), MOVE, moveComputerAction));
            } else {
                task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.moveComputerUser"), MOVE, moveComputerAction));
            }
            // For multiple selection this enables every menu item; the OS type is not used.
            enableCommands(false, null);
        }
        // The check matches the single-selection one, but no new menu is built here;
        // enableCommands enables every item of the menu already held, or does nothing if none
        // exists.
        if (AdminPrivilegeObject.hasClientCommandPrivilege() && (!isReadOnly || AdminPrivilegeObject.canRunCommandsForReadOnlyGroup())) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.endPointActionsUser"), END_POINT_ACTIONS_USER, runCommandAction));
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
     * Returns two groups. Without the SB product, location, policy and add-group tasks go in the
     * first group and the second stays empty. With the SB product, location and add-group tasks
     * are left out of the first group, and the second holds the group edit, delete and command
     * tasks.
     */
    private List<List<TaskObject>> getPolicyDeploymentTask(boolean isReadOnly, GroupObject group) {
        List<TaskObject> task = new ArrayList<TaskObject>();
        List<TaskObject> secTask = new ArrayList<TaskObject>();
        boolean isManageClient = AdminPrivilegeObject.isCurrentAdminHasComputerUserPrivilege();
        boolean isSb = LicenseObject.getInstance().isSBProduct();
        if (!isReadOnly && isManageClient && !isSb) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.addLoc"), ADD, addLocationAction));
        }

        if (isManageClient && !isSb) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.manageLoc"), EDIT, manageAction));
        }

        if (!isReadOnly && isManageClient) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.exportSylink"), EXPORT_SYLINK, exportSylinkAction));
        }

        // Copy Policy depends on privileges alone, not on read-only access: the admin needs every
        // policy-type privilege and full group access.
        if (AdminPrivilegeObject.isCurrentAdminHasAllPoliciesTypesPrivilege() && AdminObject.retrieveCurrentAdminObject().hasGroupFullAccessRight()) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.copyPolicy"), COPY, copyAction));
        }

        // Paste appears only after an AgentPolicyObject has been copied through PolicyHandler and
        // only in a writable group.
        if (!isReadOnly && PolicyHandler.hasCopiedObject(AgentPolicyObject.class)) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.pastePolicy"), PASTE, pasteAction));
        }

        if (!isReadOnly && isManageClient && !isSb) {
            appendAddGroupTask(task, group);
        }
        // Example: an SB admin with client management on a writable group gets Add Group (if
        // ClientPanel allows it), Edit Group and Delete Group (if allowed), then endpoint actions
        // when the command privilege applies.
        if (isSb) {
            if (isManageClient && !isReadOnly) {
                appendAddGroupTask(secTask, group);
                secTask.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editGroup"), EDIT_GROUP, editAction));
                appendDelGroupTask(secTask, group);
            }

            if (AdminPrivilegeObject.hasClientCommandPrivilege() && (!isReadOnly || AdminPrivilegeObject.canRunCommandsForReadOnlyGroup())) {
                secTask.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.endPointActionsGroup"), END_POINT_ACTIONS_GROUP, runCommandAction));
            }
        }
        List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(secTask);
        return list;
    }

    /**
     * Each append helper adds its entry only when the matching ClientPanel check passes for the
     * group. Every helper passes false as the second argument.
     */
    private void appendAddGroupTask(List<TaskObject> taskList, GroupObject group) {
        if (ClientPanel.canAddGroup(group, false)) {
            taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.addGroup"), ADD_GROUP, addGroupAction));
        }
    }

    private void appendDelGroupTask(List<TaskObject> taskList, GroupObject group) {
        if (ClientPanel.canDelGroup(group, false)) {
            taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.delGroup"), DELETE_GROUP, deleteAction));
        }
    }

    private void appendRenameGroupTask(List<TaskObject> taskList, GroupObject group) {
        if (ClientPanel.canRenameGroup(group, false)) {
            taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.renameGroup"), RENAME, renameAction));
        }
    }

    private void appendMoveGroupTask(List<TaskObject> taskList, GroupObject group) {
        if (ClientPanel.canMoveGroup(group, false)) {
            taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.moveGroup"), MOVE, moveGroupAction));
        }
    }

    private void appendImportOuTask(List<TaskObject> taskList, GroupObject group) {
        if (ClientPanel.canImportOU(group, false)) {
            taskList.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.importOU"), IMPORT_OU, impActiveAction));
        }
    }

    /**
     * Returns one group. Add, import OU, delete, rename and move each need a writable group and
     * their own ClientPanel check. Edit is added whenever the group is not a cloud node, read-only
     * or not.
     */
    private List<List<TaskObject>> getGroupDetailTask(boolean isReadOnly, GroupObject group) {
        List<TaskObject> task = new ArrayList<TaskObject>();
        if (!isReadOnly) {
            appendAddGroupTask(task, group);
            appendImportOuTask(task, group);
            appendDelGroupTask(task, group);
            appendRenameGroupTask(task, group);
            appendMoveGroupTask(task, group);
        }
        if (!group.isTypeCloudNode()) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editGroup"), EDIT, editAction));
        }
        List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
        list.add(task);
        return list;
    }

    /**
     * The deploy entry is the only possible task, so a read-only view gets one empty group.
     */
    private List<List<TaskObject>> getInstalledPackageTask(boolean isReadOnly) {
        List<TaskObject> task = new ArrayList<TaskObject>();
        if (!isReadOnly) {
            TaskObject taskDeployPackage = new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.deployPackage"), DEPLOY, addInstalledAction);
            taskDeployPackage.setAutomationLabel(AUTOMATION_TASK_NAME_DEPLOY_PACKAGE);
            task.add(taskDeployPackage);
        }

        List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
        list.add(task);
        return list;
    }

    /**
     * Trace: on the first call the flag is false, so there is no Copy entry and the flag becomes
     * true. On the second call Copy is added, the flag is cleared and then set true again. Every
     * later call therefore also shows Copy.
     */
    private List<List<TaskObject>> getSelectedInstalledPackageTask(boolean isReadOnly) {
        List<TaskObject> task = new ArrayList<TaskObject>();
        // Writable views get delete and edit. Read-only views get a view entry that uses the same
        // INSTALL_PACKAGE_EDIT code.
        if (!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.deletePackage"), INSTALL_PACKAGE_DELETE, deleteAction));
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editPackageProps"), INSTALL_PACKAGE_EDIT, editAction));
        } else {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.viewPackageProps"), INSTALL_PACKAGE_EDIT, editAction));
        }
        if (isCopyLinkDisplayable) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.copyPackage"), COPY, copyAction));
            isCopyLinkDisplayable = false;
        }

        List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
        list.add(task);
        isCopyLinkDisplayable = true;
        // The second group reuses the no-selection package list: the deploy task, or an empty
        // group when read-only.
        list.add(getInstalledPackageTask(isReadOnly).get(0));
        return list;
    }

    /**
     * A denied group shows an empty task pane.
     */
    private List<List<TaskObject>> getGroupAccessDeniedTask() {
        return new ArrayList<List<TaskObject>>();
    }

    /**
     * Appends to the caller's list rather than returning a new one. The SB product swaps Import OU
     * for Edit Group and Delete Group, and also drops Filter.
     */
    private void createComputerCommonTask(boolean isReadOnly, List<TaskObject> task, GroupObject group) {
        boolean sbProduct = LicenseObject.getInstance().isSBProduct();
        if (!isReadOnly) {
            appendAddGroupTask(task, group);
            if (!sbProduct) {
                appendImportOuTask(task, group);
            } else {
                task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.editGroup"), EDIT_GROUP, editAction));
                appendDelGroupTask(task, group);
            }
        }
        // The same command-privilege rule as the per-computer endpoint actions, applied at group
        // level.
        if (AdminPrivilegeObject.hasClientCommandPrivilege() && (!isReadOnly || AdminPrivilegeObject.canRunCommandsForReadOnlyGroup())) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.endPointActionsGroup"), END_POINT_ACTIONS_GROUP, runCommandAction));
        }
        // Search is also added when the group or its client group is null, because the check
        // returns true in that case.
        if (checkGroupReadOnlyPermission(group)) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.search"), SEARCH, searchAction));
        }
        if (!sbProduct) {
            task.add(new TaskObject(MSG_RES.getString(CLIENT, "ClientTask.filter"), FILTER, displayFilterAction));
        }
    }

    /**
     * Checks whether the current admin has at least read-only access to the group.
     * Returns true when the group or its client group is unknown.
     */
    public static boolean checkGroupReadOnlyPermission(final GroupObject groupObject) {
        if ((groupObject == null) || (groupObject.getSemClientGroup() == null)) {
            return true;
        }
        AuthorizationManager manager = AuthorizationManager.getInstance();
        PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
        // Asks AuthorizationManager for READ_ONLY access on the group's client group under the
        // current privilege context.
        GroupPermission permission = new GroupPermission(groupObject.getSemClientGroup(), BasicPermission.AccessAction.READ_ONLY);
        return manager.checkPermission(context, permission);
    }

    /**
     * Replaces the menu that enableCommands and the side bar getters work with. The
     * single-selection builder overwrites it on its next call.
     */
    public void setEndTaskUsersPopupMenu(EndTaskUsersPopupMenu menu) {
        this.endTaskUsersPopupMenu = menu;
    }

    public EndTaskUsersPopupMenu getEndTaskUsersPopupMenu() {
        return endTaskUsersPopupMenu;
    }

    /**
     * Enables or disables items of the held popup menu by matching each item's text against the
     * EndTaskUsersPopupMenu rules for Mac or Linux. With multiple selection every item is enabled.
     */
    public void enableCommands(boolean isSingleSelection, Integer osType) {
        // For a single selection, a null OS type changes nothing. Multiple-selection calls pass
        // null and enable every item.
        if (isSingleSelection && osType == null) {
            System.out.println("The osType is null");
            return;
        }
        // getComputerUserOneSelectionTask builds the menu only when the current task panel is a
        // ClientTaskPanel.
        if (endTaskUsersPopupMenu == null) {
            return;
        }
        // Each sub-element is cast to JMenuItem, so the menu must contain only menu items.
        MenuElement menus[] = endTaskUsersPopupMenu.getSubElements();
        String command = "";
        JMenuItem menu = null;
        for (MenuElement menu2 : menus) {
            menu = (JMenuItem) menu2;
            command = menu.getText();
            // With single selection, OS types other than 2 and 3 leave each item's enabled state
            // as it is.
            if (isSingleSelection) {
                // OS type 2 is Mac, 3 is Linux
                if (2 == osType.intValue()) {
                    menu.setEnabled(EndTaskUsersPopupMenu.isMenuEnabledForMac(command));
                } else if (3 == osType.intValue()) {
                    menu.setEnabled(EndTaskUsersPopupMenu.isMenuEnabledForLinux(command));
                }

            } else {
                menu.setEnabled(true);
            }
        }

    }

    /**
     * Returns the same menu as getEndTaskUsersPopupMenu.
     */
    public EndTaskUsersPopupMenu getSideBarPopup() {
        return this.endTaskUsersPopupMenu;
    }
}
