/*
 * Builds the right-click menu for a group node in the client tree and keeps its items in step with
 * the group about to be shown. The constructor decides once which items are in the menu at all:
 * the license kind leaves some items out, and per-command privilege codes decide which commands go
 * into the endpoint submenu. Each item's listener only forwards to the ClientPanel given to the
 * constructor. setMenuItem is then called with a group to enable or hide items from that group's
 * access constraint, type and temp/global flags, its deployment count, any copied policy, and the
 * current admin's privileges.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.BasicPermission;
import com.ralrora.scm.common.acl.GroupPermission;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AgentPolicyObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class ClientTreePopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 5740621231722042744L;

	private static final MessageResources MSGREC = MessageResources
			.getInstance();

	/**
	 * Bundle name passed as the first argument to every label lookup in the field initializers
	 * below.
	 */
	private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

	/**
	 * Constant read by setMenuItem as the visibility value for syncNow.
	 */
	private static final boolean SYNC_OU_NOW_ENABLED = false;

	/**
	 * The menu item fields are declared below the constructor, but Java runs instance field
	 * initializers before the constructor body, so every item already exists when listeners are
	 * attached here.
	 */
	public ClientTreePopupMenu(final ClientPanel clientPanel) {
		// The license is read once, here. When isSBProduct is true, newComputer, newUser,
		// importOU, syncNow, move, copyDeployment and sep2 are never added, so later setEnabled or
		// setVisible calls on them change nothing on screen.
		LicenseObject license = LicenseObject.getInstance();
		newComputer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doAddComputer();
			}
		});
		if (!license.isSBProduct()) {
			add(newComputer);
		}

		newUser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doAddUser();
			}
		});
		if (!license.isSBProduct()) {
			add(newUser);
		}

		newGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doAddGroup();
			}
		});
		add(newGroup);

		importOU.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doImportOU();
			}
		});
		if (!license.isSBProduct()) {
			add(importOU);
		}

		syncNow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The sync works on the group selected in the panel when the item is clicked, not
				// on the group last passed to setMenuItem.
				GroupObject group = clientPanel.getSelectedGroup(true);
				try {
					clientPanel.syncOuForGroup(group);
				} catch (ConsoleException ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance()
							.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ClientTreePopupMenu.error"), JOptionPane.ERROR_MESSAGE);
					if (ex.needRelogin()) {
						Manager.getFrame().showLoginPanel();
					}
				}
			}
		});
		if (!license.isSBProduct()) {
			add(syncNow);
		}

		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doDeleteGroup();
			}
		});
		add(delete);

		rename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doRenameGroup();
			}
		});
		add(rename);

		move.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doMoveGroup();
			}
		});
		if (!license.isSBProduct()) {
			add(move);
		}

		search.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doSearch();
			}
		});
		add(search);

		properties.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doEditProps();
			}
		});
		add(properties);

		// sep4 is always added, so a separator always sits between the group-management items and
		// the items that follow.
		add(sep4);

		scanGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each endpoint item forwards a fixed command name to executeCommand. Its listener
				// is attached whether or not the item is later added to the submenu, so an item
				// left out simply never fires.
				clientPanel.executeCommand("ScanNow");
			}
		});
		// Each command item joins the submenu only when the admin holds the privilege code given
		// for it.
		if (AdminPrivilegeObject.hasCommandPrivilege("0xF1")) {
			endPointAccess.add(scanGroup);
		}

		updateGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.executeCommand("Update_Now");
			}
		});
		if (AdminPrivilegeObject.hasCommandPrivilege("0xF2")) {
			endPointAccess.add(updateGroup);
		}

		updateScanGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel
						.executeCommand("Update_ScanNow");
			}
		});
		if (AdminPrivilegeObject.hasCommandPrivilege("0xF3")) {
			endPointAccess.add(updateScanGroup);
		}

		reboot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.executeCommand("Reboot");
			}
		});
		if (AdminPrivilegeObject.hasCommandPrivilege("0xF4")) {
			endPointAccess.add(reboot);
		}

		apOn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.executeCommand("ApOn");
			}
		});

		apOff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.executeCommand("ApOff");
			}
		});
		if (AdminPrivilegeObject.hasCommandPrivilege("0xF5")) {
			endPointAccess.add(apOn);
		}

		fwOn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.executeCommand("FwOn");
			}
		});
		if (AdminPrivilegeObject.hasCommandPrivilege("0xF6")) {
			endPointAccess.add(fwOn);
		}

		fwOff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.executeCommand("FwOff");
			}
		});
		if (AdminPrivilegeObject.hasCommandPrivilege("0xF7")) {
			endPointAccess.add(fwOff);
		}

		daOn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.executeCommand("DaOn");
			}
		});
		if (AdminPrivilegeObject.hasCommandPrivilege("0xF9")) {
			endPointAccess.add(daOn);
		}

		daOff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.executeCommand("DaOff");
			}
		});
		if (AdminPrivilegeObject.hasCommandPrivilege("0xFA")) {
			endPointAccess.add(daOff);
		}

		collectFileFingerprintList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel
						.executeCommand("Collect_FileFingerprintList");
			}
		});
		if (AdminPrivilegeObject.hasCommandPrivilege("0xF12")) {
			endPointAccess.add(collectFileFingerprintList);
		}

		// The submenu and its trailing separator are added only when the admin has client-command
		// privilege.
		if (AdminPrivilegeObject.hasClientCommandPrivilege()) {
			add(endPointAccess);
			add(sep1);
		}

		copyDeployment.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doCopyDeployments();
			}
		});
		// sep2 is added together with copyDeployment, so that separator appears only when the item
		// does.
		if (!license.isSBProduct()) {
			add(copyDeployment);
			add(sep2);
		}

		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.refreshMenuItemActionPerformed(e);
			}
		});
		add(refresh);

		// copy/paste policy
		add(sep3);
		copyPolicy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doCopyPolicy();
			}
		});
		add(copyPolicy);

		pastePolicy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doPastePolicy();
			}
		});
		add(pastePolicy);

		exportSylink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clientPanel.doExportSylink();
			}
		});
		add(exportSylink);
	}

	/**
	 * Must be called with the target group before the menu is shown. It first sets the enabled
	 * state of each item, then its visibility, and finally the copy/paste policy pair.
	 */
	public void setMenuItem(GroupObject group) {
		int deployed = 0;
		try {
			// Any exception while counting deployments is printed and the count stays 0, which
			// disables copyDeployment below.
			deployed = SoftwarePackageHandler.getSoftwareDeploymentEntityCount(group);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any nonzero access constraint makes the group read-only for most items; the endpoint
		// submenu uses a finer rule in isEndPointAccessEnabled.
		boolean bReadOnly = group.getAccessConstraint() != 0;
		boolean isTemp = group.isTemp();
		boolean isGlobal = group.isGlobal();
		// Example: for a temp group, isNativeOrTemp and isTemp are both true, so newComputer and
		// newUser can be enabled, while newGroup (outside the isSBProduct branch), importOU and
		// rename are disabled by their !isTemp term.
		boolean isNativeOrTemp = group.isTypeNative() || isTemp;

		/* Enable the End Point Access menu items according to the read-only status */
		endPointAccess.setEnabled(isEndPointAccessEnabled(group));
		newComputer.setEnabled(isNativeOrTemp && !bReadOnly);
		newUser.setEnabled(isNativeOrTemp && !bReadOnly);

		// Under isSBProduct, newGroup depends only on a FULL_ACCESS GroupPermission check on the
		// group's getSemClientGroup in the current privilege context. The read-only, native and
		// temp flags are not consulted.
		if (LicenseObject.getInstance().isSBProduct()) {
			AuthorizationManager authorizationManager = AuthorizationManager
					.getInstance();
			PrivilegeContext privilegeContext = DataobjectManager
					.getInstance().getCurrentPrivilegeContext();

			boolean hasFullAcess = authorizationManager.checkPermission(
					privilegeContext, new GroupPermission(group
							.getSemClientGroup(),
							BasicPermission.AccessAction.FULL_ACCESS));
			newGroup.setEnabled(hasFullAcess);
		} else {
			newGroup.setEnabled(isNativeOrTemp && !bReadOnly && !isTemp);
		}

		importOU.setEnabled(isNativeOrTemp && !bReadOnly && !isTemp);
		// syncNow can only be enabled for groups that are neither native nor temp, the reverse of
		// the add and import items.
		syncNow.setEnabled(!isNativeOrTemp && !bReadOnly);
		// Delete and move first ask ClientPanel's static checks, called with false as the second
		// argument, and then also require a writable group.
		delete.setEnabled(ClientPanel.canDelGroup(group, false) && !bReadOnly);
		rename.setEnabled(isNativeOrTemp && !bReadOnly && !isTemp && !isGlobal);
		move.setEnabled(ClientPanel.canMoveGroup(group, false) && !bReadOnly);
		// Search is gated only by the read-only permission check in ClientTask, not by bReadOnly.
		search.setEnabled(ClientTask.checkGroupReadOnlyPermission(group));
		// Copying deployments needs at least one deployment in the group; a failed count above
		// leaves this disabled.
		copyDeployment.setEnabled(deployed > 0);
		// Paste needs an AgentPolicyObject previously copied into PolicyHandler and a writable
		// group.
		pastePolicy.setEnabled(PolicyHandler.hasCopiedObject(AgentPolicyObject.class) && !bReadOnly);
		syncNow.setVisible(SYNC_OU_NOW_ENABLED);
		exportSylink.setEnabled(!bReadOnly);



		// This visibility pass runs after the enable pass, so a hidden item keeps whatever enabled
		// state was set above. Items not listed here keep their current visibility.
		boolean bhasPrivilege = AdminPrivilegeObject
				.isCurrentAdminHasComputerUserPrivilege();

		/* We hide some Menu Item if an admin has privileges for policies only. */
		newComputer.setVisible(bhasPrivilege);
		newUser.setVisible(bhasPrivilege);
		newGroup.setVisible(bhasPrivilege);
		importOU.setVisible(bhasPrivilege);
		syncNow.setVisible(bhasPrivilege);
		delete.setVisible(bhasPrivilege);
		rename.setVisible(bhasPrivilege);
		move.setVisible(bhasPrivilege);
		search.setVisible(bhasPrivilege);
		properties.setVisible(bhasPrivilege);
		scanGroup.setVisible(bhasPrivilege);
		updateGroup.setVisible(bhasPrivilege);
		updateScanGroup.setVisible(bhasPrivilege);
		reboot.setVisible(bhasPrivilege);
		apOn.setVisible(bhasPrivilege);
		apOff.setVisible(bhasPrivilege);
		fwOn.setVisible(bhasPrivilege);
		fwOff.setVisible(bhasPrivilege);
		collectFileFingerprintList.setVisible(bhasPrivilege);
		copyDeployment.setVisible(bhasPrivilege);
		refresh.setVisible(bhasPrivilege);
		sep1.setVisible(bhasPrivilege);
		sep2.setVisible(bhasPrivilege);
	
		/*
		 *  "Copy Policy" is enabled only when the admin has privileges for
		 *  all policy types and full access to all groups.
		 */
		boolean bhasPolicyPrivilege = AdminPrivilegeObject.isCurrentAdminHasPolicyPrivilege();
		
		// Separator before copy/paste policy is shown only if both groups of items are visible.
		sep3.setVisible(bhasPrivilege && bhasPolicyPrivilege);
		// copyPolicy is visible with the policy privilege. Its enabled state is only updated while
		// it is visible; when hidden it keeps its previous value.
		copyPolicy.setVisible(bhasPolicyPrivilege);
		if (copyPolicy.isVisible()){
			//do the following check only if copy/paste is allowed
			if (AdminPrivilegeObject.isCurrentAdminHasAllPoliciesTypesPrivilege() && 
					AdminObject.retrieveCurrentAdminObject().hasGroupFullAccessRight()){
				copyPolicy.setEnabled(true);
			}
			else{
				copyPolicy.setEnabled(false);
			}
		}
		// pastePolicy uses the same visibility rule as copyPolicy, while its enabled state was
		// already set from the copied-policy and read-only checks.
		pastePolicy.setVisible(bhasPolicyPrivilege);
	}

	/**
	 * Whether the End Point Access menu items are enabled.
	 * 
	 * @param group
	 *            The group object.
	 * @return Whether its End Point Access menu is enabled.
	 */
	private boolean isEndPointAccessEnabled(GroupObject group) {
		// Maps the access constraint: 0 enables the submenu, 1 disables it, 2 defers to whether
		// the admin may run commands on read-only groups, and any other value disables it.
		// Example: a group with constraint 2 and a permitted admin gets an enabled submenu, even
		// though bReadOnly is true and disables newComputer and the other edit items.
		switch (group.getAccessConstraint()) {
		case 0:
			return true;
		case 1:
			return false;
		case 2:
			return AdminPrivilegeObject.canRunCommandsForReadOnlyGroup();
		default:
			return false;
		}
	}

	/**
	 * Each label is looked up once, when the popup is constructed.
	 */
	private JMenuItem newComputer = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.addComputerMenu"));

	private JMenuItem newUser = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.addUserMenu"));

	private JMenuItem newGroup = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.addGroupMenu"));

	private JMenuItem importOU = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.importOUMenu"));

	private JMenuItem syncNow = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.syncNowMenu"));

	private JMenuItem delete = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.DeleteMenu"));

	private JMenuItem rename = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.RenameMenu"));

	private JMenuItem move = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.MoveMenu"));

	private JMenuItem search = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.searchComputersOrUsersMenu"));

	private JMenuItem properties = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.propertiesMenu"));

	/* End Point Access Menu Items */
	private JMenuItem scanGroup = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.scanNowMenu"));

	private JMenuItem updateGroup = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.updateMenu"));

	private JMenuItem updateScanGroup = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.updateAndScanNowMenu"));

	private JMenuItem reboot = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.rebootMenu"));

	private JMenuItem apOn = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.apOnMenu"));

	private JMenuItem apOff = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.apOffMenu"));

	private JMenuItem fwOn = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.fwOnMenu"));

	private JMenuItem fwOff = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.fwOffMenu"));

	private JMenuItem daOn = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.daOnMenu"));

	private JMenuItem daOff = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.daOffMenu"));

	private JMenuItem collectFileFingerprintList = new JMenuItem(
			MSGREC.getString(CLIENT, "ClientPanel.collectFileFingerprintListMenu"));

	private JMenuItem copyDeployment = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.copyUpdateSettingsMenu"));

	private JMenuItem refresh = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.refreshMenu"));

	private JMenuItem copyPolicy = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.copyPolicyMenu"));

	private JMenuItem pastePolicy = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.pastePolicyMenu"));

	/**
	 * Submenu that holds the privileged command items; it enters the popup only when the admin has
	 * client-command privilege.
	 */
	private JMenu endPointAccess = new JMenu(MSGREC.getString(CLIENT,
			"ClientPanel.endPointActionsMenu"));

	private JMenuItem exportSylink = new JMenuItem(MSGREC.getString(CLIENT,
			"ClientPanel.exportSylinkMenu"));

	/**
	 * sep1 follows the endpoint submenu; setMenuItem hides it together with the computer/user
	 * items.
	 */
	private JPopupMenu.Separator sep1 = new JPopupMenu.Separator();

	/**
	 * sep2 follows copyDeployment and is hidden under the same privilege rule as sep1.
	 */
	private JPopupMenu.Separator sep2 = new JPopupMenu.Separator();

	// Separator for copy/paste policy
	private JPopupMenu.Separator sep3 = new JPopupMenu.Separator();
	
	/**
	 * Separator added unconditionally after properties; setMenuItem never changes its visibility.
	 */
	private JPopupMenu.Separator sep4 = new JPopupMenu.Separator();
}
