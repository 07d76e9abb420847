/*
 * Builds the grouped action lists that the console's policy task panel offers for the currently
 * selected table; each TaskObject carries a label, an action index and an icon. getTask is the
 * only public entry. It resolves the table type from the panel's selection or from its argument,
 * refreshes the read-only flag from the current privilege context, and dispatches to one per-type
 * builder. Last, it strips Apply, Withdraw and Replace when the administrator lacks full group
 * rights. Item-table builders return the item actions, then the pool actions with Learn
 * Application appended; pool-table builders return the pool actions and a separate Learn
 * Application group. Every builder reads isReadOnly, so results are correct only when reached
 * through getTask.
 */
package com.ralrora.scm.console.ui.policy;

import com.syveza.ajaxswing.support.FileOpener;
import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.NtrPolicyObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.Component;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Each instance serves one PagePanel and keeps per-call state. isReadOnly is overwritten at the
 * start of every getTask call, while isCloudEnrolled is fixed when the instance is constructed.
 */
@SuppressWarnings("unchecked")
public class PolicyTask {

	/**
	 * Action indices stored in each TaskObject. modifyTaskListBasedOnGroupRight matches
	 * getTaskIndex against APPLY, WITHDRAW and REPLACE, so changing one of those three values
	 * changes which actions are stripped for administrators without group rights.
	 */
	public static final int ADD = 0;
	public static final int IMPORT = 1;

	public static final int ABOUT = 2;
	public static final int EDIT = 3;
	public static final int DELETE = 4;

	public static final int EXPORT = 5;
	public static final int APPLY = 6;
	public static final int WITHDRAW = 7;

	public static final int REPLACE = 8;
	public static final int COPY = 9;
	public static final int PASTE = 10;

	/**
	 * Within this class SHOW is attached only to the policy manager list item group, and LEARNAPP
	 * is added only by addLearnedApplicationTask.
	 */
	public static final int SHOW = 11;
	public static final int CHANGE = 13;
	public static final int LEARNAPP = 14;

	public static final int ADD_SYSTEM = 15;

	public static final int LU_DOWNLOAD_NOW = 16;
	public static final int LU_SHOW_STATUS = 17;

	public static final int SHOW_OS_OPTIONS = 21;

	/**
	 * Icons are loaded once, when the class initialises, from resources resolved relative to
	 * ConsoleMain. Some share one image file: addAction and addIPSCustomAction both use add.png,
	 * and learnedAction and showAction both use show_policies.png.
	 */
	private static final Icon applyAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("apply.png")));
	private static final Icon copyAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("copy.png")));
	private static final Icon editAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));
	private static final Icon deleteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.png")));
	private static final Icon addAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("add.png")));
	private static final Icon addIPSCustomAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("add.png")));
	private static final Icon learnedAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("show_policies.png")));

	private static final Icon importAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png")));
	private static final Icon withdrawAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("withdraw.png")));
	private static final Icon exportAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png")));

	private static final Icon replaceAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("switchDomain.png")));
	private static final Icon pasteAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("paste.png")));

	private static final Icon showAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("show_policies.png")));

	/**
	 * Unlike the other icons, this one is loaded from ConsoleMain.globalURL rather than from a
	 * class resource; it appears only on the fingerprint Properties action.
	 */
	private static final Icon aboutAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.globalURL));

	/**
	 * Labels come from the POLICY bundle. The TASK_NAME_* strings below are resolved once at class
	 * initialisation and shared by the standard, override and memory item groups, while other
	 * labels are looked up each time a list is built.
	 */
	private static final MessageResources MSG_RES = MessageResources.getInstance();
	private static final String POLICY = "com.ralrora.scm.console.ui.policy.policy";

	private static final String TASK_NAME_EDIT = MSG_RES.getString(POLICY, "PolicyTask.pEdit");
	private static final String TASK_NAME_DEL = MSG_RES.getString(POLICY, "PolicyTask.pDelete");
	private static final String TASK_NAME_APPLY = MSG_RES.getString(POLICY, "PolicyTask.pApply");
	private static final String TASK_NAME_WITHDRAW = MSG_RES.getString(POLICY, "PolicyTask.pWithdraw");
	private static final String TASK_NAME_REPLACE = MSG_RES.getString(POLICY, "PolicyTask.pReplace");
	private static final String TASK_NAME_COPY = MSG_RES.getString(POLICY, "PolicyTask.pCopy");
	private static final String TASK_NAME_EXPORT = MSG_RES.getString(POLICY, "PolicyTask.pExport");

	/**
	 * Source of the current task panel, read for the selected table type, for the file opener
	 * given to Import actions and for the selected policy object.
	 */
	private PagePanel panel;
	/**
	 * Whether shared policies are read-only for the current privilege context. When true, builders
	 * omit Add, Import, Paste and Delete, and some also omit Edit.
	 */
	private boolean isReadOnly;
	/**
	 * Evaluated once in the constructor for the domain that is current at that moment, so a later
	 * domain change is not reflected here. Only getMemPolicyTask reads it, to decide whether the
	 * cloud tooltip text is loaded.
	 */
	private boolean isCloudEnrolled = false;

	public PolicyTask(PagePanel panel) {
		this.panel = panel;
		isCloudEnrolled = CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
	}

	/**
	 * Returns the action groups for the selected table type, or an empty list when the type has no
	 * builder. Example: with no item type selected and table 43, the firewall item builder runs.
	 * For a writable context it yields [Edit, Delete, Apply, Withdraw, Replace, Copy, Export] and
	 * [Add, Import, optional Paste, optional Learn Application].
	 */
	public List<List<TaskObject>> getTask(int table) {
		TaskPanel task = (TaskPanel) panel.getCurrentTaskPanel();
		// -1 means the task panel reports no selected item type, so the caller's table argument is
		// used; any other value overrides the argument.
		int type = task.getTableSelectedItem();
		if (type == -1) {
			type = table;
		}

		List<List<TaskObject>> taskObjList = null;
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// Must run before the switch, because every builder below reads isReadOnly instead of
		// taking it as a parameter.
		isReadOnly = AdminACLUtils.isSharedPolicyReadOnly(context);

		// Several types share a builder. Both 66 and 305 reach getIPSPoolTask with their own
		// value, which decides between signature and system IPS actions, and both 129 and 401
		// reach getAVScanTask. A type with no case leaves taskObjList null.
		switch (type) {
			case 9:
				taskObjList = getHostGroupTask();
				break;
			case 43:
				taskObjList = getFirewallPolicyTask();
				break;
			case 56:
				taskObjList = getHostIntegrityPolicyTask();
				break;
			case 57:
				taskObjList = getFirewallPolicyPoolTask();
				break;
			case 58:
				taskObjList = getHostIntegrityPolicyPoolTask();
				break;
			case 60:
				taskObjList = getPolicyManagerListPolicyTask();
				break;
			case 61:
				taskObjList = getPolicyManagerListPolicyPoolTask();
				break;
			case 62:
				taskObjList = getNetworkServicePoolTask();
				break;
			case 63:
				taskObjList = getHardwareProtectionPolicyTask();
				break;
			case 64:
				taskObjList = getHardwareProtectionPolicyPoolTask();
				break;
			case 65:
				taskObjList = getIPSCustomPolicyTask();
				break;
			case 66:
			case 305:
				taskObjList = getIPSPoolTask(type);
				break;
			case 91:
				taskObjList = getFileFingerprintPoolTask();
				break;
			case 100:
				taskObjList = getNetworkAdapterPoolTask();
				break;
			case 101:
				taskObjList = getHardwareDevicePoolTask();
				break;
			case 125:
				taskObjList = getAntiVirusPolicyPoolTask();
				break;
			case 128:
				taskObjList = getOverridePolicyTask();
				break;
			case 129:
				taskObjList = getAVScanTask();
				break;
			case 130:
				taskObjList = getFileFingerprintTask();
				break;
			case 131:
				taskObjList = getNetworkServiceTask();
				break;
			case 132:
				taskObjList = getNetworkAdapterTask();
				break;
			case 133:
				taskObjList = getHardwareDeviceTask();
				break;
			case 134:
				taskObjList = getAntiVirusPolicyTask();
				break;
			case 136:
				taskObjList = getOverridePolicyPoolTask();
				break;
			case 142:
				taskObjList = getAVScanPoolTask();
				break;
			case 143:
				taskObjList = getIPSPolicyTask();
				break;
			case 144:
				taskObjList = getLiveUpdatePolicyTask();
				break;
			case 145:
				taskObjList = getLiveUpdatePolicyPoolTask();
				break;
			case 148:
				taskObjList = getLiveUpdateContentPolicyTask();
				break;
			case 149:
				taskObjList = getLiveUpdateContentPolicyPoolTask();
				break;
			case 152:
				taskObjList = getHostGroupPoolTask();
				break;
			case 169:
				taskObjList = getMemPolicyTask();
				break;
			case 170:
				taskObjList = getMemPolicyPoolTask();
				break;
			case 171:
				taskObjList = getNtrPolicyTask();
				break;
			case 172:
				taskObjList = getNtrPolicyPoolTask();
				break;
			case 309:
				taskObjList = getUpgradePolicyTask();
				break;
			case 310:
				taskObjList = getUpgradePolicyPoolTask();
				break;
			case 313:
				taskObjList = getAdaptivePolicyTask();
				break;
			case 314:
				taskObjList = getAdaptivePolicyPoolTask();
				break;
			case 401:
				taskObjList = getAVScanTask();
				break;
		}

		// An unmatched type yields a new empty list, and the group-right filter is skipped because
		// there is nothing to strip.
		if (null == taskObjList) {
			taskObjList = new ArrayList<List<TaskObject>>();
		} else {
			// Full group rights need both the computer-user privilege and group full access. The
			// && short-circuits, so the current admin object is retrieved only when the privilege
			// check passes.
			boolean hasGroupRight = AdminPrivilegeObject.isCurrentAdminHasComputerUserPrivilege()
					&& AdminObject.retrieveCurrentAdminObject().hasGroupFullAccessRight();
			// Without those rights the lists are edited in place, removing Apply, Withdraw and
			// Replace from every group.
			if (!hasGroupRight) {
				modifyTaskListBasedOnGroupRight(taskObjList);
			}
		}
		return taskObjList;
	}

	/**
	 * Pool-table builders return two groups: the pool actions, then a separate group holding only
	 * Learn Application. When the context is read-only and the license excludes Learn Application,
	 * both groups are empty but still present in the result.
	 */
	private List<List<TaskObject>> getAdaptivePolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createAdaptivePolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getAntiVirusPolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createAntiVirusPolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getOverridePolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createOverridePolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getUpgradePolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createUpgradePolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getFirewallPolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createFirewallPolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getHostIntegrityPolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createHostIntegrityPolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getHardwareProtectionPolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createHardwareProtectionPolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getLiveUpdatePolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createLiveUpdatePolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getLiveUpdateContentPolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createLiveUpdateContentPolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	/**
	 * The AV scan pool group holds at most Add; this type has no Import or Paste.
	 */
	private List<List<TaskObject>> getAVScanPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createAVScanPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	/**
	 * poolType is passed through unchanged, so 66 produces the custom signature actions and 305
	 * the system IPS actions.
	 */
	private List<List<TaskObject>> getIPSPoolTask(int poolType) {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createIPSPoolTask(poolType));
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getMemPolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createMemPolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getNtrPolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createNtrPolicyPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getPolicyManagerListPolicyPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createPolicyManagerListPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	/**
	 * The fingerprint pool group holds at most Add, so a read-only context leaves only the Learn
	 * Application group with content.
	 */
	private List<List<TaskObject>> getFileFingerprintPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createFileFingerprintPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getHostGroupPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createHostGroupPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	/**
	 * The network service, network adapter and hardware device pool getters below likewise hold at
	 * most Add in their first group.
	 */
	private List<List<TaskObject>> getNetworkServicePoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createNetworkServicePoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getNetworkAdapterPoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createNetworkAdapterPoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	private List<List<TaskObject>> getHardwareDevicePoolTask() {
		List<List<TaskObject>> task = new ArrayList<List<TaskObject>>();
		task.add(createHardwareDevicePoolTask());
		task.add(createLearnedApplicationTask());
		return task;
	}

	/**
	 * Item-table builders start from the standard item group and add the matching pool group with
	 * Learn Application appended to it, so the result always has exactly two groups.
	 */
	private List<List<TaskObject>> getAdaptivePolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createAdaptivePolicyPoolTask()));
		return list;
	}

	private List<List<TaskObject>> getAntiVirusPolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createAntiVirusPolicyPoolTask()));
		return list;
	}

	/**
	 * Scan items get only Edit and, when writable, Delete, with scan-specific labels. No Apply,
	 * Withdraw or Replace is present, so the group-right filter leaves this group unchanged.
	 */
	private List<List<TaskObject>> getAVScanTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.scanEdit"), EDIT, editAction));
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.scanDelete"), DELETE, deleteAction));
		}
		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add(task);
		list.add(addLearnedApplicationTask(createAVScanPoolTask()));
		return list;
	}

	/**
	 * Uses the same layout as the standard group, but when the selected override policy is in
	 * exclusive edit, Delete, Apply, Withdraw, Replace and Copy are built disabled with the
	 * exclusive-edit tooltip; Edit and Export stay enabled.
	 */
	private List<List<TaskObject>> getOverridePolicyTask() {
		boolean isExclusiveEdit = false;
		String exclusiveEditTooltip = null;
		// getSelectedPolicyObject returns null when the current panel is not a PolicyPoolPane,
		// which leaves every action enabled. The cast assumes that any selection a pool pane
		// returns for this table is an OverridePolicyObject.
		OverridePolicyObject overridePolicyObject = (OverridePolicyObject) getSelectedPolicyObject();
		if (overridePolicyObject != null && overridePolicyObject.isExclusiveEdit()) {
			isExclusiveEdit = true;
			exclusiveEditTooltip = MSG_RES.getString(POLICY, "PolicyTask.exclusiveEditTooltip");
		}

		List<TaskObject> task = new ArrayList<TaskObject>();
		task.add(new TaskObject(TASK_NAME_EDIT, EDIT, editAction));

		if (!isReadOnly) {
			// Delete keeps the read-only gate, so in read-only mode the exclusive-edit state
			// affects only Apply, Withdraw, Replace and Copy.
			task.add(new TaskObject(TASK_NAME_DEL, DELETE, deleteAction, null, null, !isExclusiveEdit, exclusiveEditTooltip));
		}
		task.add(new TaskObject(TASK_NAME_APPLY, APPLY, applyAction, null, null, !isExclusiveEdit, exclusiveEditTooltip));
		task.add(new TaskObject(TASK_NAME_WITHDRAW, WITHDRAW, withdrawAction, null, null, !isExclusiveEdit, exclusiveEditTooltip));
		task.add(new TaskObject(TASK_NAME_REPLACE, REPLACE, replaceAction, null, null, !isExclusiveEdit, exclusiveEditTooltip));
		task.add(new TaskObject(TASK_NAME_COPY, COPY, copyAction, null, null, !isExclusiveEdit, exclusiveEditTooltip));

		task.add(new TaskObject(TASK_NAME_EXPORT, EXPORT, exportAction));

		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add(task);
		list.add(addLearnedApplicationTask(createOverridePolicyPoolTask()));
		return list;
	}

	private List<List<TaskObject>> getUpgradePolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createUpgradePolicyPoolTask()));
		return list;
	}

	private List<List<TaskObject>> getFirewallPolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createFirewallPolicyPoolTask()));
		return list;
	}

	private List<List<TaskObject>> getHostIntegrityPolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createHostIntegrityPolicyPoolTask()));
		return list;
	}

	private List<List<TaskObject>> getHardwareProtectionPolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createHardwareProtectionPolicyPoolTask()));
		return list;
	}

	private List<List<TaskObject>> getLiveUpdatePolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createLiveUpdatePolicyPoolTask()));
		return list;
	}

	private List<List<TaskObject>> getLiveUpdateContentPolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createLiveUpdateContentPolicyPoolTask()));
		return list;
	}

	/**
	 * 143 is neither 65 nor 66, so the pool group holds the system IPS Add and Import actions,
	 * with Paste only for a copied IdsPolicyObject.
	 */
	private List<List<TaskObject>> getIPSPolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createIPSPoolTask(143)));
		return list;
	}

	/**
	 * 65 counts as a signature table in createIPSPoolTask, so this pool group offers the custom
	 * Add and Import actions and pastes only an IdsLibraryObject.
	 */
	private List<List<TaskObject>> getIPSCustomPolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createIPSPoolTask(65)));
		return list;
	}

	private List<List<TaskObject>> getNtrPolicyTask() {
		List<List<TaskObject>> list = getStandardPolicyTask();
		list.add(addLearnedApplicationTask(createNtrPolicyPoolTask()));
		return list;
	}

	/**
	 * Builds a new mutable outer list holding one item group, so callers can append their pool
	 * group. The order is Edit, Delete, Apply, Withdraw, Replace, Copy, Export. Read-only drops
	 * only Delete, giving six entries, and the group-right filter can cut that to Edit, Copy,
	 * Export.
	 */
	private List<List<TaskObject>> getStandardPolicyTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		task.add(new TaskObject(TASK_NAME_EDIT, EDIT, editAction));

		if (!isReadOnly) {
			task.add(new TaskObject(TASK_NAME_DEL, DELETE, deleteAction));
		}
		task.add(new TaskObject(TASK_NAME_APPLY, APPLY, applyAction));
		task.add(new TaskObject(TASK_NAME_WITHDRAW, WITHDRAW, withdrawAction));
		task.add(new TaskObject(TASK_NAME_REPLACE, REPLACE, replaceAction));
		task.add(new TaskObject(TASK_NAME_COPY, COPY, copyAction));

		task.add(new TaskObject(TASK_NAME_EXPORT, EXPORT, exportAction));

		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add(task);
		return list;
	}

	private List<List<TaskObject>> getMemPolicyTask() {

		// True only when the domain was not cloud-enrolled at construction; it decides only
		// whether the cloud tooltip text is loaded.
		boolean isCloudManagedTasksEnabled = !isCloudEnrolled;
		String cloudManagedTaskTooltip = isCloudManagedTasksEnabled ? null : MSG_RES.getString(POLICY, "PolicyTask.cloudManagedTaskTooltip");

		boolean isExclusiveEdit = false;
		String exclusiveEditTooltip = null;
		// As in the override builder, a non-pool panel or a null selection leaves exclusive edit
		// off; the cast assumes the selection is a MemPolicyObject.
		MemPolicyObject memPolicyObject = (MemPolicyObject) getSelectedPolicyObject();
		if (memPolicyObject != null && memPolicyObject.isExclusiveEdit()) {
			isExclusiveEdit = true;
			exclusiveEditTooltip = MSG_RES.getString(POLICY, "PolicyTask.exclusiveEditTooltip");
		}

		List<TaskObject> task = new ArrayList<TaskObject>();
		task.add(new TaskObject(TASK_NAME_EDIT, EDIT, editAction));

		if (!isReadOnly) {
			task.add(new TaskObject(TASK_NAME_DEL, DELETE, deleteAction, null, null, !isExclusiveEdit, exclusiveEditTooltip));
		}
		// Apply, Withdraw, Replace and Copy share one state. Exclusive edit takes precedence and
		// shows its own tooltip. Otherwise, when a cloud memory policy is in use, they are
		// disabled with cloudManagedTaskTooltip, which is null unless the domain was
		// cloud-enrolled. Delete depends only on exclusive edit, and Edit and Export are never
		// disabled.
		String tooltip = null;
		boolean isEnabled = true;
		if (isExclusiveEdit) {
			isEnabled = false;
			tooltip = exclusiveEditTooltip;
		} else if (CloudUtil.isCloudMemPolicyInUse()) {
			isEnabled = false;
			tooltip = cloudManagedTaskTooltip;
		}

		task.add(new TaskObject(TASK_NAME_APPLY, APPLY, applyAction, null, null, isEnabled, tooltip));
		task.add(new TaskObject(TASK_NAME_WITHDRAW, WITHDRAW, withdrawAction, null, null, isEnabled, tooltip));
		task.add(new TaskObject(TASK_NAME_REPLACE, REPLACE, replaceAction, null, null, isEnabled, tooltip));
		task.add(new TaskObject(TASK_NAME_COPY, COPY, copyAction, null, null, isEnabled, tooltip));

		task.add(new TaskObject(TASK_NAME_EXPORT, EXPORT, exportAction));

		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add(task);
		list.add(addLearnedApplicationTask(createMemPolicyPoolTask()));
		return list;
	}

	/**
	 * Policy manager list items use their own labels, have no Withdraw and add SHOW, so the
	 * group-right filter removes only Apply and Replace here.
	 */
	private List<List<TaskObject>> getPolicyManagerListPolicyTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmEdit"), EDIT, editAction));

		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmDelete"), DELETE, deleteAction));
		}

		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmApply"), APPLY, applyAction));
		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmReplace"), REPLACE, replaceAction));

		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmCopy"), COPY, copyAction));
		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmShow"), SHOW, showAction));
		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmExport"), EXPORT, exportAction));

		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add(task);
		list.add(addLearnedApplicationTask(createPolicyManagerListPoolTask()));
		return list;
	}

	/**
	 * Unlike most item groups, Edit is also hidden when read-only, which leaves Export and
	 * Properties; Properties carries the ABOUT index.
	 */
	private List<List<TaskObject>> getFileFingerprintTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();

		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fingerprintEdit"), EDIT, editAction));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fingerprintDelete"), DELETE, deleteAction));
		}

		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fingerprintExport"), EXPORT, exportAction));
		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fingerprintProperties"), ABOUT, aboutAction));

		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add(task);
		list.add(addLearnedApplicationTask(createFileFingerprintPoolTask()));
		return list;
	}

	/**
	 * Read-only leaves only Export in the host group item group, since Edit and Delete are both
	 * gated.
	 */
	private List<List<TaskObject>> getHostGroupTask() {
		List<TaskObject> tasks = new ArrayList<TaskObject>();

		if (!isReadOnly) {
			tasks.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hostGroupEdit"), EDIT, editAction));
			tasks.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hostGroupDelete"), DELETE, deleteAction));
		}

		tasks.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hostGroupExport"), EXPORT, exportAction));

		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add(tasks);
		list.add(addLearnedApplicationTask(createHostGroupPoolTask()));
		return list;
	}

	/**
	 * Network service items have no Export, Apply, Withdraw or Replace, so read-only leaves only
	 * Edit and the group-right filter removes nothing from this group.
	 */
	private List<List<TaskObject>> getNetworkServiceTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();

		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.networkServiceEdit"), EDIT, editAction));

		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.networkServiceDelete"), DELETE, deleteAction));
		}

		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add(task);
		list.add(addLearnedApplicationTask(createNetworkServicePoolTask()));
		return list;
	}

	/**
	 * Same shape as the network service group, with adapter labels and the adapter pool group.
	 */
	private List<List<TaskObject>> getNetworkAdapterTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.networkAdapterEdit"), EDIT, editAction));
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.networkAdapterDelete"), DELETE, deleteAction));
		}

		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add(task);
		list.add(addLearnedApplicationTask(createNetworkAdapterPoolTask()));
		return list;
	}

	/**
	 * Same shape again, with device labels and the device pool group.
	 */
	private List<List<TaskObject>> getHardwareDeviceTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.deviceEdit"), EDIT, editAction));
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.deviceDelete"), DELETE, deleteAction));
		}

		List<List<TaskObject>> list = new ArrayList<List<TaskObject>>();
		list.add(task);
		list.add(addLearnedApplicationTask(createHardwareDevicePoolTask()));
		return list;
	}

	/**
	 * Pool builders share one shape. They produce nothing when read-only. Otherwise they add Add,
	 * then Import built with the current file opener and enabled, then Paste only when
	 * PolicyHandler reports a copied object of this builder's class, here AdaptivePolicyObject.
	 */
	private List<TaskObject> createAdaptivePolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.adaptivePoolAdd"), ADD, addAction));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.adaptivePoolImport"), IMPORT, importAction, null,
					getFileOpener(), true));
			if (PolicyHandler.hasCopiedObject(AdaptivePolicyObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.adaptivePoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	/**
	 * Paste here depends on a copied FirewallPolicyObject. Each pool builder below checks its own
	 * class, for example AppProtectionPolicyObject for the hardware protection pool and
	 * ServerListObject for the policy manager list pool.
	 */
	private List<TaskObject> createFirewallPolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fwPoolAdd"), ADD, addAction));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fwPoolImport"), IMPORT, importAction, null,
					getFileOpener(), true));
			if (PolicyHandler.hasCopiedObject(FirewallPolicyObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fwPoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	private List<TaskObject> createAntiVirusPolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.avPoolAdd"), ADD, addAction));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.avPoolImport"), IMPORT, importAction, null,
					getFileOpener(), true));
			if (PolicyHandler.hasCopiedObject(AvPolicyObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.avPoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	private List<TaskObject> createOverridePolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.overridePoolAdd"), ADD, addAction));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.overridePoolImport"), IMPORT, importAction, null,
					getFileOpener(), true));
			if (PolicyHandler.hasCopiedObject(OverridePolicyObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.overridePoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	/**
	 * Same shape as the other pool builders; the Add entry is held in a local before it is added,
	 * which does not change the result.
	 */
	private List<TaskObject> createUpgradePolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			TaskObject taskAdd = new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.upgradePoolAdd"), ADD, addAction);
			task.add(taskAdd);
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.upgradePoolImport"), IMPORT, importAction, null,
					getFileOpener(), true));
			if (PolicyHandler.hasCopiedObject(UpgradePolicyObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.upgradePoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	private List<TaskObject> createHostIntegrityPolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hiPoolAdd"), ADD, addAction));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hiPoolImport"), IMPORT, importAction, null,
					getFileOpener(), true));
			if (PolicyHandler.hasCopiedObject(HostIntegrityObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hiPoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	private List<TaskObject> createHardwareProtectionPolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hpPoolAdd"), ADD, addAction));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hpPoolImport"), IMPORT, importAction, null,
					getFileOpener(), true));
			if (PolicyHandler.hasCopiedObject(AppProtectionPolicyObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hpPoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	private List<TaskObject> createLiveUpdatePolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.luPoolAdd"), ADD, addAction));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.luPoolImport"), IMPORT, importAction, null,
					getFileOpener(), true));
			if (PolicyHandler.hasCopiedObject(LiveUpdateObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.luPoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	/**
	 * Returns the current task panel when it implements FileOpener, otherwise null. The panel is
	 * read on every call, so each Import action gets whichever panel is current when the list is
	 * built.
	 */
	private FileOpener getFileOpener() {
		Component component = panel.getCurrentTaskPanel();
		return (component instanceof FileOpener) ? (FileOpener) component : null;
	}

	private List<TaskObject> createLiveUpdateContentPolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.luContentPoolAdd"), ADD, addAction));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.luContentPoolImport"), IMPORT, importAction, null,
					getFileOpener(), true));
			if (PolicyHandler.hasCopiedObject(LiveUpdateContentObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.luContentPoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	private List<TaskObject> createPolicyManagerListPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmPoolAdd"), ADD, addAction));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmPoolImport"), IMPORT, importAction, null,
					getFileOpener(), true));
			if (PolicyHandler.hasCopiedObject(ServerListObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.pmPoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	/**
	 * AV scan pools offer only Add, and nothing at all when read-only.
	 */
	private List<TaskObject> createAVScanPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.avScanAdd"), ADD, addAction));
		}
		return task;
	}

	/**
	 * Example: type 305 with a copied IdsPolicyObject gives system Add, Import and Paste, while
	 * type 66 with only an IdsPolicyObject copied gives custom Add and Import with no Paste. type
	 * is an Integer, and comparing it with an int literal unboxes it, so a null type would throw
	 * NullPointerException.
	 */
	private List<TaskObject> createIPSPoolTask(Integer type) {
		// 65 and 66 are the signature (custom) tables; other types are system IPS tables
		boolean isIPSSignature = (type == 65 || type == 66);
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			if (!isIPSSignature) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolAddSystem"), ADD, addAction));
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolImport"), IMPORT, importAction, null,
						getFileOpener(), true));
			} else {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolAddCustom"), ADD, addIPSCustomAction));
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolImportCustom"), IMPORT, importAction, null,
						getFileOpener(), true));
			}
		}
		if (!isReadOnly) {
			// isIPSSignature decides which class is tested, so at most one Paste entry is added.
			// The handler is called here with a one-element class list rather than a single class.
			if (PolicyHandler.hasCopiedObject(Arrays.asList(new Class[] { IdsLibraryObject.class })) && isIPSSignature) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolPaste"), PASTE, pasteAction));
			} else if (PolicyHandler.hasCopiedObject(Arrays.asList(new Class[] { IdsPolicyObject.class })) && !isIPSSignature) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.idsPoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	/**
	 * When a cloud memory policy is in use, Add, Import and Paste are all built disabled with the
	 * cloud tooltip, whatever the enrollment state. Paste is still listed only when a
	 * MemPolicyObject was copied.
	 */
	private List<TaskObject> createMemPolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			boolean isTaskEnabled = true;
			String toolTipText = null;
			if (CloudUtil.isCloudMemPolicyInUse()) {
				isTaskEnabled = false;
				toolTipText = MSG_RES.getString(POLICY, "PolicyTask.cloudManagedTaskTooltip");
			}
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.memPoolAdd"), ADD, addAction, null, null, isTaskEnabled,
					toolTipText));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.memPoolImport"), IMPORT, importAction, null, getFileOpener(),
					isTaskEnabled, toolTipText));
			if (PolicyHandler.hasCopiedObject(MemPolicyObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.memPoolPaste"), PASTE, pasteAction, null, null,
						isTaskEnabled, toolTipText));
			}
		}
		return task;
	}

	/**
	 * Add and Import are built with the full constructor but are always enabled with no tooltip.
	 * Paste appears only for a copied NtrPolicyObject and uses the short constructor.
	 */
	private List<TaskObject> createNtrPolicyPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			boolean isTaskEnabled = true;
			String toolTipText = null;

			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.ntrPoolAdd"), ADD, addAction, null, null, isTaskEnabled,
					toolTipText));
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.ntrPoolImport"), IMPORT, importAction, null, getFileOpener(),
					isTaskEnabled, toolTipText));
			if (PolicyHandler.hasCopiedObject(NtrPolicyObject.class)) {
				task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.ntrPoolPaste"), PASTE, pasteAction));
			}
		}
		return task;
	}

	private List<TaskObject> createFileFingerprintPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();

		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.fingerprintPoolAdd"), ADD, addAction));
		}

		return task;
	}

	/**
	 * Host group pools offer Add and Import but no Paste, whatever the clipboard holds.
	 */
	private List<TaskObject> createHostGroupPoolTask() {
		List<TaskObject> tasks = new ArrayList<TaskObject>();

		if (!isReadOnly) {
			tasks.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hostGroupAdd"), ADD, addAction));
			tasks.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.hostGroupImport"), IMPORT, importAction, null,
					getFileOpener(), true));
		}

		return tasks;
	}

	private List<TaskObject> createNetworkServicePoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();

		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.networkServicePoolAdd"), ADD, addAction));
		}

		return task;
	}

	private List<TaskObject> createNetworkAdapterPoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.networkAdapterPoolAdd"), ADD, addAction));
		}
		return task;
	}

	private List<TaskObject> createHardwareDevicePoolTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		if (!isReadOnly) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.devicePoolAdd"), ADD, addAction));
		}
		return task;
	}

	/**
	 * Returns a new list holding Learn Application, or an empty list when the license excludes it.
	 */
	private List<TaskObject> createLearnedApplicationTask() {
		List<TaskObject> task = new ArrayList<TaskObject>();
		addLearnedApplicationTask(task);
		return task;
	}

	/**
	 * Appends to and returns the same list it was given, which lets callers wrap a pool builder's
	 * result in one expression. Learn Application is left out for SNAC-only and SB licenses, as
	 * reported by LicenseObject.
	 */
	private List<TaskObject> addLearnedApplicationTask(List<TaskObject> task) {
		LicenseObject licenseObject = LicenseObject.getInstance();
		if (!licenseObject.isSNACOnlyProduct() && !licenseObject.isSBProduct()) {
			task.add(new TaskObject(MSG_RES.getString(POLICY, "PolicyTask.learnApp"), LEARNAPP, learnedAction));
		}
		return task;
	}

	/**
	 * Removes Apply, Withdraw and Replace from each group through the iterator, which avoids
	 * ConcurrentModificationException. It needs the inner lists to be mutable, as the ArrayLists
	 * built here are, and groups left empty stay in the outer list. Example: a writable standard
	 * group of seven becomes Edit, Delete, Copy, Export.
	 */
	private void modifyTaskListBasedOnGroupRight(List<List<TaskObject>> tasks) {
		for (List<TaskObject> taskList : tasks) {
			Iterator<TaskObject> iterator = taskList.iterator();
			while (iterator.hasNext()) {
				TaskObject taskObj = iterator.next();
				switch (taskObj.getTaskIndex()) {
					case PolicyTask.APPLY:
					case PolicyTask.WITHDRAW:
					case PolicyTask.REPLACE:
						iterator.remove();
						break;
				}
			}
		}
	}

	/**
	 * Returns the policy object selected in the current pool pane, or null when the current panel
	 * is not a PolicyPoolPane. It is protected, so a subclass can supply the selection
	 * differently, which changes the exclusive-edit checks in the override and memory builders.
	 */
	protected PolicyObjectBase getSelectedPolicyObject() {
		Component component = panel.getCurrentTaskPanel();
		if (component instanceof PolicyPoolPane) {
			PolicyPoolPane policyPoolPane = (PolicyPoolPane) component;
			return policyPoolPane.getSelectedPolicyObj();
		}
		return null;
	}
}
