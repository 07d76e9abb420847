/*
 * Builds the action lists shown in the policy console's task panel for whatever policy or policy
 * pool is in view. getTask picks a builder from a numeric type code, or from the current table
 * selection when there is one. Each builder returns a list of lists: item-level actions and
 * pool-level actions, with the learned-application action added when the license allows it. Every
 * builder reads the isReadOnly flag, which getTask sets from the shared-policy privilege before it
 * dispatches. After building, getTask strips the Apply, Withdraw and Replace actions unless the
 * current administrator has both the computer-user privilege and full group access.
 */
package com.ralrora.scm.console.ui.policy;

import com.syveza.ajaxswing.support.FileOpener;
import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Holds the page it serves and the read-only flag from the latest getTask call. Every list it
 * returns is built fresh, so callers can change a result without affecting later calls.
 */
public class PolicyTask {
    /**
     * Task index constants are stored in each TaskObject and read back through getTaskIndex, both
     * by modifyTaskListBasedOnGroupRight and by whatever runs a chosen task. Changing a value
     * changes which action a menu entry triggers.
     */
    public static final int ADD=0;

    public static final int IMPORT=1;
    public static final int ABOUT=2;
    public static final int EDIT=3;
    public static final int DELETE=4;
    public static final int EXPORT=5;
    public static final int APPLY=6;
    public static final int WITHDRAW=7;
    public static final int REPLACE=8;
    public static final int COPY=9;
    public static final int PASTE=10;
    public static final int SHOW=11;
    
    /**
     * CHANGE, ADD_SYSTEM, LU_DOWNLOAD_NOW, LU_SHOW_STATUS and SHOW_OS_OPTIONS are declared as
     * public indexes, but none of the builders in this class creates a task with them.
     */
    public static final int CHANGE=13;
    public static final int LEARNAPP=14;
    public static final int ADD_SYSTEM=15;
    public static final int LU_DOWNLOAD_NOW = 16;

    public static final int LU_SHOW_STATUS = 17;	    
    public static final int SHOW_OS_OPTIONS = 21;
    
    // Task Icon
    private final static Icon applyAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("apply.png")));
    /**
     * The icons are static, so they are loaded once at class initialization and shared by every
     * instance and every list built. Each image name is looked up relative to ConsoleMain's
     * package through Class.getResource.
     */
    private final static Icon copyAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("copy.png")));
    private final static Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
    private final static Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.gif")));
    private final static Icon addAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("add.png")));
    private final static Icon addIPSCustomAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("ips_custom_add.gif")));
    private final static Icon learnedAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("run_learned_application.gif")));
    private final static Icon importAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png")));
    private final static Icon withdrawAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("withdraw.gif")));
    private final static Icon exportAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png")));
    private final static Icon replaceAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("replace.gif")));
    private final static Icon pasteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("paste.png")));
    private final static Icon showAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("show_policies.gif")));
    private final static Icon aboutAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("prod_overview16.gif")));
    
    /**
     * Shared message lookup. Every label is fetched from the POLICY bundle under a "PolicyTask.*"
     * key, so each call returns text for the current locale.
     */
    private static final MessageResources MSG_RES=MessageResources.getInstance();
    
    /**
     * Bundle name passed to every MSG_RES.getString call in this class. Every label key used here
     * must exist in this bundle.
     */
    private static final String POLICY="com.ralrora.scm.console.ui.policy.policy";
    
    /**
     * Page whose current task panel supplies the table selection in getTask and the FileOpener in
     * getFileOpener. It must not be null.
     */
    private PagePanel panel;
    /**
     * Set at the start of each getTask call from the current privilege context and then read by
     * every builder. Builders called before any getTask call see false, so callers go through
     * getTask.
     */
    private boolean isReadOnly;
    
    /**
     * Keeps the page only. No task list is built until getTask is called.
     */
    public PolicyTask(PagePanel panel) {
        this.panel=panel;
    }
    
    /**
     * Returns the task lists for a view type. The table selection wins over the argument, and an
     * unknown type gives an empty list rather than null. For example, type 129 with no selection,
     * write access and a license that allows it gives [[scan Edit, scan Delete], [scan Add, Learn
     * App]]. The group-right filter then runs on that result.
     */
    public List<List<TaskObject>> getTask(int type) {
       // The current task panel is cast to TaskPanel without a check. A page whose current task
       // panel is another type makes this call throw ClassCastException.
       TaskPanel taskPanel=(TaskPanel)panel.getCurrentTaskPanel();
       // A result of -1 means no table row type is selected. Any other value replaces the passed
       // type, so the menu follows the selected row rather than the view.
       int tableSelType = taskPanel.getTableSelectedItem();
       if(tableSelType !=-1)
           type=tableSelType;
       List<List<TaskObject>> taskList=null;
       // The privilege context is read on every call rather than cached, so a change in the
       // administrator's rights shows up the next time the menu is built.
       PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
       // Must be set before the switch: every builder below branches on this field to hide Add,
       // Import, Paste, Delete and in some cases Edit.
       isReadOnly = AdminACLUtils.isSharedPolicyReadOnly(context);
       // Several codes share a builder: 129 and 401 both give the scan item tasks, and 66 and 305
       // both reach getIPSPoolTask, which receives the code itself because the two differ in which
       // actions they show.
       switch(type) {
            case 134:
                taskList=getAntiVirusPolicyTask();
                break;
            case 129:
            case 401:
                taskList=getAVScanTask();
                break;
            case 128:
                taskList=getOverridePolicyTask();
                break;
            case 125:
                taskList=getAntiVirusPolicyPoolTask();
                break;
            case 136:
                taskList=getOverridePolicyPoolTask();
                break;
            case 57:
                taskList=getFirewallPolicyPoolTask();
                break;
            case 58:
                taskList=getHostIntegrityPolicyPoolTask();
                break;
            case 60:
                taskList=getPolicyManagerListPolicyTask();
                break;
            case 61:
                taskList=getPolicyManagerListPolicyPoolTask();
                break;
            case 66:
            case 305:
                taskList=getIPSPoolTask(type);
                break;
            case 142:
                taskList=getAVScanPoolTask();
                break;
            case 43:
                taskList=getFirewallPolicyTask();
                break;
            case 56:
                taskList=getHostIntegrityPolicyTask();
                break;
            case 65:
                taskList=getIPSCustomPolicyTask();
                break;
            case 143:
                taskList=getIPSPolicyTask();
                break;
            case 144:
                taskList=getLiveUpdatePolicyTask();
                break;
            case 148:
                taskList=getLiveUpdateContentPolicyTask();
                break;
            case 145:
                taskList=getLiveUpdatePolicyPoolTask();
                break;
            case 149:
                taskList=getLiveUpdateContentPolicyPoolTask();
                break;
            case 130:
                taskList=getFileFingerprintTask();
                break;
            case 91:
                taskList=getFileFingerprintPoolTask();
                break;
            case 63:
                taskList=getHardwareProtectionPolicyTask();
                break;
            case 64:
                taskList=getHardwareProtectionPolicyPoolTask();
                break;
            case 152:
                taskList=getHostGroupPoolTask();
                break;
            case 9:
                taskList=getHostGroupTask();
                break;
            case 62:
                taskList=getNetworkServicePoolTask();
                break;
            case 100:
                taskList=getNetworkAdapterPoolTask();
                break;
            case 101:
                taskList=getHardwareDevicePoolTask();
                break;
            case 131:
                taskList=getNetworkServiceTask();
                break;
            case 132:
                taskList=getNetworkAdapterTask();
                break;
            case 133:
                taskList=getHardwareDeviceTask();
                break;
        }
       
        // A code that matches no case leaves taskList null. It is replaced by an empty list so
        // callers never get null, and the group filter is skipped because there is nothing to
        // remove.
        if(taskList == null)
            taskList = new ArrayList<List<TaskObject>>();
        else {
        	// Both conditions must hold. An administrator with the computer-user privilege but
        	// without full group access still gets the filtered list.
        	boolean hasGroupRight = AdminPrivilegeObject.isCurrentAdminHasComputerUserPrivilege() && AdminObject.retrieveCurrentAdminObject().hasGroupFullAccessRight();
        	// With full rights the list goes back unchanged, so Apply, Withdraw and Replace stay
        	// wherever the builder added them.
        	if(hasGroupRight)
        		return taskList;
    		// Filters the lists in place and then falls through to return the same object.
    		modifyTaskListBasedOnGroupRight(taskList);  
        }
        return taskList;
    }
    
    /**
     * Pool-view builders all follow one shape: the first inner list holds the pool actions and the
     * second holds only the learned-application action. When the license hides that action, the
     * second list is empty rather than missing.
     */
    private List<List<TaskObject>> getAntiVirusPolicyPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createAntiVirusPolicyPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getOverridePolicyPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createOverridePolicyPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getFirewallPolicyPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createFirewallPolicyPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getHostIntegrityPolicyPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createHostIntegrityPolicyPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getHardwareProtectionPolicyPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createHardwareProtectionPolicyPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getLiveUpdatePolicyPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createLiveUpdatePolicyPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getLiveUpdateContentPolicyPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createLiveUpdateContentPolicyPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
        
    /**
     * For the scan pool, the first list holds at most one Add, because createAVScanPoolTask offers
     * no Import or Paste.
     */
    private List<List<TaskObject>> getAVScanPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createAVScanPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    
    /**
     * Passes the IPS code on unchanged. 66 is treated as the signature pool and 305 as the policy
     * pool inside createIPSPoolTask.
     */
    private List<List<TaskObject>> getIPSPoolTask(int poolType) {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createIPSPoolTask(poolType));
        task.add(createLearnedApplicationTask());
        return task;
    }
    private List<List<TaskObject>> getPolicyManagerListPolicyPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createPolicyManagerListPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getFileFingerprintPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createFileFingerprintPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getHostGroupPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createHostGroupPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getNetworkServicePoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createNetworkServicePoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getNetworkAdapterPoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createNetworkAdapterPoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
    private List<List<TaskObject>> getHardwareDevicePoolTask() {
        List<List<TaskObject>> task=new ArrayList<List<TaskObject>>();
        task.add(createHardwareDevicePoolTask());
        task.add(createLearnedApplicationTask());
        return task;
    }
    
                                        
    /**
     * Item-view builders return two lists: actions on the selected policy, then the pool actions
     * with learned-application appended to that same list. For a licensed, writable, non-SB setup
     * the first list is Edit, Delete, Apply, Withdraw, Replace, Copy, Export.
     */
    private List<List<TaskObject>> getAntiVirusPolicyTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pEdit"), EDIT, editAction));
        // Delete alone is hidden for read-only shared policies. Edit, Apply, Replace, Copy and
        // Export stay.
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pDelete"), DELETE, deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pApply"), APPLY, applyAction));
        
        // Hide the Withdraw task in SB products.
        if(!LicenseObject.getInstance().isSBProduct()){
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pWithdraw"), WITHDRAW, withdrawAction));
        }
        
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pReplace"), REPLACE, replaceAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pCopy"), COPY, copyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pExport"), EXPORT, exportAction));
        // The outer list's order matters: index 0 holds the item actions and index 1 holds the
        // pool actions.
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        // Learned-application is appended to the pool list here rather than added as a third list,
        // unlike the pool-view builders.
        list.add(addLearnedApplicationTask(createAntiVirusPolicyPoolTask()));
        return list;
    }
    
    /**
     * Scan items offer only Edit and Delete, with their own label keys. They have no Apply,
     * Replace, Copy or Export.
     */
    private List<List<TaskObject>> getAVScanTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.scanEdit"), EDIT, editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.scanDelete"), DELETE, deleteAction));
        }
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createAVScanPoolTask()));
        return list;
    }
    
    /**
     * Same action set and order as the antivirus item menu, with the override pool actions as the
     * second list.
     */
    private List<List<TaskObject>> getOverridePolicyTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pEdit"), EDIT, editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pDelete"), DELETE, deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pApply"), APPLY, applyAction));
        if(!LicenseObject.getInstance().isSBProduct()){
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pWithdraw"), WITHDRAW, withdrawAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pReplace"), REPLACE, replaceAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pCopy"), COPY, copyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pExport"), EXPORT, exportAction));
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createOverridePolicyPoolTask()));
        return list;
    }
    
    /**
     * Same action set and order as the antivirus item menu. Withdraw is dropped for SB products.
     */
    private List<List<TaskObject>> getFirewallPolicyTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pEdit"), EDIT, editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pDelete"), DELETE, deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pApply"), APPLY, applyAction));
        if(!LicenseObject.getInstance().isSBProduct()){
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pWithdraw"), WITHDRAW, withdrawAction));
        }
        
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pReplace"), REPLACE, replaceAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pCopy"), COPY, copyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pExport"), EXPORT, exportAction));
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createFirewallPolicyPoolTask()));
        return list;
    }
    
    /**
     * Same shape as the other policy item menus, backed by the host integrity pool actions.
     */
    private List<List<TaskObject>> getHostIntegrityPolicyTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pEdit"), EDIT, editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pDelete"), DELETE, deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pApply"), APPLY, applyAction));
        if(!LicenseObject.getInstance().isSBProduct()){
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pWithdraw"), WITHDRAW, withdrawAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pReplace"), REPLACE, replaceAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pCopy"), COPY, copyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pExport"), EXPORT, exportAction));
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createHostIntegrityPolicyPoolTask()));
        return list;
    }

    /**
     * Same shape as the other policy item menus, with the hardware protection pool actions. Its
     * Paste check uses AppProtectionPolicyObject.
     */
    private List<List<TaskObject>> getHardwareProtectionPolicyTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pEdit"), EDIT, editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pDelete"), DELETE, deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pApply"), APPLY, applyAction));
        if(!LicenseObject.getInstance().isSBProduct()){
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pWithdraw"), WITHDRAW, withdrawAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pReplace"), REPLACE, replaceAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pCopy"), COPY, copyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pExport"), EXPORT, exportAction));
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createHardwareProtectionPolicyPoolTask()));
        return list;
    }
    
    /**
     * Same shape as the other policy item menus, with the LiveUpdate pool actions, whose labels
     * differ for SB products.
     */
    private List<List<TaskObject>> getLiveUpdatePolicyTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pEdit"), EDIT, editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pDelete"), DELETE, deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pApply"), APPLY, applyAction));
        if(!LicenseObject.getInstance().isSBProduct()){
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pWithdraw"), WITHDRAW, withdrawAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pReplace"), REPLACE, replaceAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pCopy"), COPY, copyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pExport"), EXPORT, exportAction));
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createLiveUpdatePolicyPoolTask()));
        return list;
    }
    
    /**
     * Unlike the other policy item menus, this one never adds Withdraw, whatever the license.
     */
    private List<List<TaskObject>> getLiveUpdateContentPolicyTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pEdit"), EDIT, editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pDelete"), DELETE, deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pApply"), APPLY, applyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pReplace"), REPLACE, replaceAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pCopy"), COPY, copyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pExport"), EXPORT, exportAction));
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createLiveUpdateContentPolicyPoolTask()));
        return list;
    }    
    
    /**
     * The pool list is built with code 143, which createIPSPoolTask treats as not a signature. The
     * pool actions are therefore add-system and import, and Paste depends on a copied
     * IdsPolicyObject.
     */
    private List<List<TaskObject>> getIPSPolicyTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pEdit"), EDIT, editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pDelete"), DELETE, deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pApply"), APPLY, applyAction));
        if(!LicenseObject.getInstance().isSBProduct()){
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pWithdraw"), WITHDRAW, withdrawAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pReplace"), REPLACE, replaceAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pCopy"), COPY, copyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pExport"), EXPORT, exportAction));
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        // Passing 143 keeps this view consistent with the IPS policy pool, code 305, which also
        // takes the non-signature branch.
        list.add(addLearnedApplicationTask(createIPSPoolTask(143)));
        return list;
    }
    
    /**
     * This item menu has no Replace, unlike most policy item menus. Edit, Delete, Apply, Withdraw,
     * Copy and Export remain.
     */
    private List<List<TaskObject>> getIPSCustomPolicyTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pEdit"), EDIT, editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pDelete"), DELETE, deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pApply"), APPLY, applyAction));
        if(!LicenseObject.getInstance().isSBProduct()){
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pWithdraw"), WITHDRAW, withdrawAction));
        }
        
        // Copy follows Withdraw directly because no Replace entry is added for this type.
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pCopy"), COPY, copyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pExport"), EXPORT, exportAction));
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        // Code 65 makes createIPSPoolTask take the signature branch. Custom add and import then
        // appear only outside SB products, and Paste depends on a copied IdsLibraryObject.
        list.add(addLearnedApplicationTask(createIPSPoolTask(65)));
        return list;
    }
    
    
    /**
     * Uses its own "pm" label keys and is the only item menu that adds SHOW. It never adds
     * Withdraw.
     */
    private List<List<TaskObject>> getPolicyManagerListPolicyTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmEdit"), EDIT, editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmDelete"), DELETE, deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmApply"), APPLY, applyAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmReplace"), REPLACE, replaceAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmCopy"), COPY, copyAction));
        // SHOW sits between Copy and Export, so removing Apply and Replace for limited group
        // rights leaves Edit, Delete, Copy, Show, Export.
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmShow"), SHOW, showAction));
        task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmExport"), EXPORT, exportAction));
        List<List<TaskObject>> list=new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createPolicyManagerListPoolTask()));
        return list;
    }
    
    /**
     * Here read-only hides Edit as well as Delete, leaving only Export and the ABOUT properties
     * action.
     */
    private List<List<TaskObject>> getFileFingerprintTask() {
        List<TaskObject> task = new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.fingerprintEdit"),EDIT,editAction));
            task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.fingerprintDelete"),DELETE,deleteAction));
        }
        task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.fingerprintExport"),EXPORT,exportAction));
        // This is the only place the ABOUT index is used. It opens properties with the overview
        // icon.
        task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.fingerprintProperties"),ABOUT,aboutAction));
        List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createFileFingerprintPoolTask()));
        return list;
    }
    
    /**
     * As with fingerprints, read-only hides both Edit and Delete. Export is always present.
     */
    private List<List<TaskObject>> getHostGroupTask() {
        List<TaskObject> tasks = new ArrayList<TaskObject>();
        if(!isReadOnly) {
            tasks.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.hostGroupEdit"),EDIT,editAction));
            tasks.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.hostGroupDelete"),DELETE,deleteAction));
        }
        tasks.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.hostGroupExport"),EXPORT,exportAction));
        List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
        list.add(tasks);
        list.add(addLearnedApplicationTask(createHostGroupPoolTask()));
        return list;
    }
    
    /**
     * Edit stays visible in read-only mode and only Delete is hidden. The same holds for network
     * adapter and hardware device items.
     */
    private List<List<TaskObject>> getNetworkServiceTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.networkServiceEdit"),EDIT,editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.networkServiceDelete"),DELETE,deleteAction));
        }
        List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createNetworkServicePoolTask()));
        return list;
    }
    
    /**
     * Same two-action shape as the network service menu, with the adapter label keys and pool.
     */
    private List<List<TaskObject>> getNetworkAdapterTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.networkAdapterEdit"),EDIT,editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.networkAdapterDelete"),DELETE,deleteAction));
        }
        List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createNetworkAdapterPoolTask()));
        return list;
    }
    
    /**
     * Same two-action shape, with the device label keys and the device pool.
     */
    private List<List<TaskObject>> getHardwareDeviceTask() {
        List<TaskObject> task = new ArrayList<TaskObject>();
        task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.deviceEdit"),EDIT,editAction));
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.deviceDelete"),DELETE,deleteAction));
        }
        List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
        list.add(task);
        list.add(addLearnedApplicationTask(createHardwareDevicePoolTask()));
        return list;
    }
    
    /**
     * Pool action builders return an empty list in read-only mode. Otherwise they return Add,
     * Import and, if something is on the copy buffer, Paste.
     */
    private List<TaskObject> createFirewallPolicyPoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fwPoolAdd"), ADD, addAction));
            // Import uses the longer constructor that also receives the FileOpener from the
            // current task panel, which may be null, and a true flag.
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fwPoolImport"), IMPORT, importAction,null,getFileOpener(),true));
            // Paste appears only when PolicyHandler holds a copied object of this pool's class, so
            // a copied antivirus policy does not enable Paste in the firewall pool.
            if(PolicyHandler.hasCopiedObject(FirewallPolicyObject.class))
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fwPoolPaste"), PASTE, pasteAction));
        }
        return task;
    }
    
    /**
     * Same Add, Import and conditional Paste pattern, keyed on a copied AvPolicyObject.
     */
    private List<TaskObject> createAntiVirusPolicyPoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.avPoolAdd"), ADD, addAction));
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.avPoolImport"), IMPORT, importAction,null,getFileOpener(),true));
            if(PolicyHandler.hasCopiedObject(AvPolicyObject.class))
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.avPoolPaste"), PASTE, pasteAction));
        }
        return task;
    }
    
    private List<TaskObject> createOverridePolicyPoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.overridePoolAdd"), ADD, addAction));
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.overridePoolImport"), IMPORT, importAction,null,getFileOpener(),true));
            if(PolicyHandler.hasCopiedObject(OverridePolicyObject.class))
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.overridePoolPaste"), PASTE, pasteAction));
        }
        return task;
    }
    
    private List<TaskObject> createHostIntegrityPolicyPoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hiPoolAdd"), ADD, addAction));
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hiPoolImport"), IMPORT, importAction,null,getFileOpener(),true));
            if(PolicyHandler.hasCopiedObject(HostIntegrityObject.class))
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hiPoolPaste"), PASTE, pasteAction));
        }
        return task;
    }

    private List<TaskObject> createHardwareProtectionPolicyPoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hpPoolAdd"), ADD, addAction));
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hpPoolImport"), IMPORT, importAction,null,getFileOpener(),true));
            if(PolicyHandler.hasCopiedObject(AppProtectionPolicyObject.class))
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hpPoolPaste"), PASTE, pasteAction));
        }
        return task;
    }
    
    /**
     * Same pattern, but the Add and Import labels come from separate keys for SB products. The
     * Paste label and its LiveUpdateObject check do not depend on the license.
     */
    private List<TaskObject> createLiveUpdatePolicyPoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
        	// Read once and used for both label choices below, so Add and Import always use the
        	// same label set.
        	boolean isSBProduct = LicenseObject.getInstance().isSBProduct();
        	task.add(new TaskObject(
        			MSG_RES.getString(POLICY,
        					isSBProduct?"PolicyTask.luPoolAddSepsb":"PolicyTask.luPoolAdd"),
        			ADD, addAction));
			task.add(new TaskObject(
					MSG_RES.getString(POLICY,
							isSBProduct?"PolicyTask.luPoolImportSepsb":"PolicyTask.luPoolImport"),
					IMPORT, importAction, null, getFileOpener(), true));
            // Paste is keyed to LiveUpdateObject. LiveUpdate content policies have their own class
            // check in createLiveUpdateContentPolicyPoolTask.
            if(PolicyHandler.hasCopiedObject(LiveUpdateObject.class))
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.luPoolPaste"), PASTE, pasteAction));
        }
        return task;
    }
    
    /**
     * Gives Import tasks a FileOpener only when the current task panel implements that interface,
     * and null otherwise. It is read on every call, so it follows panel changes.
     */
    private FileOpener getFileOpener(){
        // The panel is read again here rather than reused from getTask, so whichever panel is
        // current when a builder runs is the one used.
        Object comp = panel.getCurrentTaskPanel();
        return (comp instanceof FileOpener)?(FileOpener)comp:null;
    }
    
    /**
     * Same Add, Import and conditional Paste pattern, keyed on a copied LiveUpdateContentObject.
     */
    private List<TaskObject> createLiveUpdateContentPolicyPoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.luContentPoolAdd"), ADD, addAction));
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.luContentPoolImport"), IMPORT, importAction,null,getFileOpener(),true));
            if(PolicyHandler.hasCopiedObject(LiveUpdateContentObject.class))
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.luContentPoolPaste"), PASTE, pasteAction));
            }
        return task;
    }
    
    /**
     * Same pattern for the policy manager list pool. Paste is keyed on a copied ServerListObject.
     */
    private List<TaskObject> createPolicyManagerListPoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmPoolAdd"), ADD, addAction));
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmPoolImport"), IMPORT, importAction,null,getFileOpener(),true));
            if(PolicyHandler.hasCopiedObject(ServerListObject.class))
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmPoolPaste"), PASTE, pasteAction));
        }
        return task;
    }
    
    /**
     * Scan pools offer only Add, and nothing at all in read-only mode.
     */
    private List<TaskObject> createAVScanPoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.avScanAdd"), ADD, addAction));
        }
        return task;
    }
    
    /**
     * Codes 65 and 66 count as the signature kind. Any other code, as used here 143 and 305,
     * counts as the policy kind. For example, 66 with write access outside SB gives custom Add and
     * custom Import, plus Paste only if an IdsLibraryObject is copied.
     */
    private List<TaskObject> createIPSPoolTask(Integer type) {
        // The argument is boxed, so a null type would throw NullPointerException here. getTask and
        // the item builders always pass a value.
        boolean isIPSSignature = (type.intValue() == 65 || type.intValue() == 66);
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            if(!isIPSSignature){
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolAddSystem"), ADD, addAction));
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolImport"), IMPORT, importAction,null,getFileOpener(),true));
            } else {
                // Hide custom IPS signature creation tasks in SB products.
                if(!LicenseObject.getInstance().isSBProduct()) {
                    task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolAddCustom"), ADD, addIPSCustomAction));
                    task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolImportCustom"), IMPORT, importAction,null,getFileOpener(),true));
                }
            }
        }
        
        // Paste is checked separately from the add and import block. In SB products it can still
        // be added for signature pools that show no custom Add or Import.
        if(!isReadOnly) {
            // At most one Paste is added. The copied class must match the pool kind:
            // IdsLibraryObject for signature pools and IdsPolicyObject for policy pools. Any other
            // copied object adds nothing.
            if(PolicyHandler.hasCopiedObject(new Class[]{IdsLibraryObject.class}) && isIPSSignature)
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolPaste"), PASTE, pasteAction));
            else if(PolicyHandler.hasCopiedObject(new Class[]{IdsPolicyObject.class}) && !isIPSSignature)
                task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolPaste"), PASTE, pasteAction));
        }
        return task;
    }
    
    /**
     * Fingerprint pools offer only Add, with no Import or Paste.
     */
    private List<TaskObject> createFileFingerprintPoolTask() {
        List<TaskObject> task = new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.fingerprintPoolAdd"),ADD,addAction));
        }
        return task;
    }
    
    /**
     * Host group pools offer Add and Import but no Paste, whatever is on the copy buffer.
     */
    private List<TaskObject> createHostGroupPoolTask(){
        List<TaskObject> tasks = new ArrayList<TaskObject>();
        if(!isReadOnly) {
            tasks.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.hostGroupAdd"),ADD,addAction));
            tasks.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.hostGroupImport"),IMPORT,importAction,null,getFileOpener(),true));
        }
        return tasks;
    }
   
    /**
     * The network service, adapter and device pools each offer only an Add entry, and nothing when
     * read-only.
     */
    private List<TaskObject> createNetworkServicePoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.networkServicePoolAdd"),ADD,addAction));
        }
        return task;
    }
    
    /**
     * Same single-Add pattern, with the adapter pool label key.
     */
    private List<TaskObject> createNetworkAdapterPoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.networkAdapterPoolAdd"),ADD,addAction));
        }
        return task;
    }
    
    /**
     * Same single-Add pattern, with the device pool label key.
     */
    private List<TaskObject> createHardwareDevicePoolTask() {
        List<TaskObject> task=new ArrayList<TaskObject>();
        if(!isReadOnly) {
            task.add(new TaskObject(MSG_RES.getString(POLICY,"PolicyTask.devicePoolAdd"),ADD,addAction));
        }
        return task;
    }
    
    /**
     * Gives the standalone second list that pool views use. It holds the learned-application
     * action or is empty, never null.
     */
    private List<TaskObject> createLearnedApplicationTask() {
    	List<TaskObject> task = new ArrayList<TaskObject>();
    	addLearnedApplicationTask(task);
    	return task;
    }
    
    // hide "learned application" button in SNAC only or SB products
    private List<TaskObject> addLearnedApplicationTask(List<TaskObject> task) {
    	// The license is checked on every call, so the action follows the current license without
    	// restarting the console.
    	LicenseObject licenseObject = LicenseObject.getInstance();
    	// The action is added only when neither license check is true. The same list is changed in
    	// place and returned, so callers can chain the call inside list.add.
    	if(!licenseObject.isSNACOnlyProduct() && !licenseObject.isSBProduct())
    		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.learnApp"), LEARNAPP, learnedAction));
    	return task;
    }
    
	/**
	 * Removes every Apply, Withdraw and Replace entry from each inner list in place, and keeps all
	 * others in their original order. For example, [Edit, Delete, Apply, Withdraw, Replace, Copy,
	 * Export] becomes [Edit, Delete, Copy, Export]. Empty lists pass through unchanged.
	 */
	private void modifyTaskListBasedOnGroupRight(List<List<TaskObject>> tasks) {
		for (List<TaskObject> taskList : tasks) {
			// Removal goes through the iterator because removing from the list inside a for-each
			// loop would throw ConcurrentModificationException.
			Iterator<TaskObject> iterator = taskList.iterator();
			while (iterator.hasNext()) {
				// The switch matches on the task index, not the label, so the same entries are
				// removed whatever the locale or label key.
				switch (iterator.next().getTaskIndex()) {
				case APPLY:
				case WITHDRAW:
				case REPLACE:
					iterator.remove();
					break;
				}
			}
		}
	} 
    
}
