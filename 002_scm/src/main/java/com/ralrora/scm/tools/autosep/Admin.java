package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DirectoryAuthentication;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;

/**
 * Administrator operations of the automation API, done through the console's AdminHandler as the
 * console's administrator dialogs do them; failures are printed and reported as null or false.
 * Rights use the console's codes: commands 0xF1 scan, 0xF2 update content, 0xF4 restart,
 * 0xF5 enable Auto-Protect, 0xF6/0xF7 enable/disable network threat protection, 0xF8 delete from
 * quarantine; panes 0x20 policies, features 0x21 edit policies, policy types 0x22 antivirus,
 * 0x23 firewall, 0x24 intrusion prevention, 0x25 application and device control, 0x26
 * LiveUpdate, 0x27 exceptions, 0x28 host integrity.
 */
public class Admin {

	/**
	 * Adds a domain administrator, or a limited one. A directory server name switches the admin
	 * to directory authentication with the given account name; otherwise the password is used.
	 */
	public boolean addadministrator(String name, String password, String full_name, String email,
			boolean islimited, String directory_name, String directorysrv) {
		try {
			AdminObject admin = AdminObject.createAdminObject();
			admin.initLoginConfig();
			// A null name throws here, is caught below, and gives false.
			admin.setName(name.trim());
			admin.setFullName(full_name);
			admin.setEmail(email);
			// A null password is hashed as the empty string, and the hash is stored for directory
			// admins too.
			admin.setPassword(Utility.calculateHash((password == null ? "" : password).getBytes("UTF-8")));
			admin.setCreationTime(TimeUtil.getServerTime());
			SemAdministrator semAdmin = admin.getSemAdmin();
			// A blank or whitespace-only server name counts as none, and default authentication is
			// used.
			if (directorysrv != null && directorysrv.trim().length() > 0) {
				semAdmin.setOptAuthenticationMethod(SemAdministrator.DIRECTORY);
				DirectoryAuthentication directory = new DirectoryAuthentication();
				directory.setOptServer(directorysrv);
				directory.setOptAccountName(directory_name);
				semAdmin.setOptDirectoryAuthentication(directory);
			} else {
				semAdmin.setOptAuthenticationMethod(SemAdministrator.DEFAULT);
			}
			// The privilege and the admin type follow the same flag, so a limited admin always
			// gets limited privileges.
			AdminPrivilegeObject privilege = islimited ? AdminPrivilegeObject.newInstanceForLimitedAdmin()
					: AdminPrivilegeObject.newInstanceForDomainAdmin();
			admin.setAdminType(islimited ? AdminObject.AdminType.LIMITED_ADMIN : AdminObject.AdminType.DOMAIN_ADMIN);
			admin.setAdminPrivilege(privilege.getSemAdminPrivilege());
			AdminHandler.addAdministrator(admin, privilege);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean deladministrator(AdminObject admin) {
		try {
			AdminHandler.delAdmin(admin);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Names of the system administrators (issysadm) or of the other administrators the current
	 * administrator sees, joined with ";"; null on error.
	 */
	public String getadmins(boolean issysadm) {
		try {
			StringBuilder sb = new StringBuilder();
			for (Object o : AdminHandler.getAdminList()) {
				AdminObject admin = (AdminObject) o;
				if (admin.isSysAdmin() == issysadm) {
					// The separator goes only between names, giving "a;b"; when nothing matches,
					// the result is the empty string, not null.
					if (sb.length() != 0) {
						sb.append(";");
					}
					sb.append(admin.getName());
				}
			}
			return sb.toString();
		} catch (ConsoleException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean set_admin_lockout_state(AdminObject adminobject, boolean locked) {
		try {
			AdminHandler.setAdminLocked(adminobject, locked);
			return true;
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
	}

	public AdminObject get_admin(String admin_name) {
		try {
			for (Object o : AdminHandler.getAdminList()) {
				AdminObject admin = (AdminObject) o;
				// The first exact, case-sensitive match wins; null when none matches or the list
				// cannot be read.
				if (admin.getName().equals(admin_name)) {
					return admin;
				}
			}
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		return null;
	}

	public AdminPrivilegeObject get_admin_privilege(AdminObject admin) {
		return admin.getAdminPrivilege();
	}

	public ArrayList<String> get_admin_autorized_groups(AdminPrivilegeObject adminprivobj) {
		return adminprivobj.getAllowedClientGroupList();
	}

	public ArrayList<String> get_admin_denied_groups(AdminPrivilegeObject adminprivobj) {
		return adminprivobj.getDisallowedClientGroupList();
	}

	public ArrayList<String> get_admin_readonly_groups(AdminPrivilegeObject adminprivobj) {
		return adminprivobj.getReadOnlyClientGroupList();
	}

	/**
	 * This and the other list setters change only the privilege object; nothing is saved until
	 * set_admin_privilege.
	 */
	public void set_admin_autorized_groups(AdminPrivilegeObject adminprivobj, ArrayList<String> clientgrouplist) {
		adminprivobj.setAllowedClientGroupList(clientgrouplist);
	}

	public void set_admin_denied_groups(AdminPrivilegeObject adminprivobj, ArrayList<String> clientgrouplist) {
		adminprivobj.setDisallowedClientGroupList(clientgrouplist);
	}

	public void set_admin_readonly_groups(AdminPrivilegeObject adminprivobj, ArrayList<String> clientgrouplist) {
		adminprivobj.setReadOnlyClientGroupList(clientgrouplist);
	}

	/** Stores the privilege in the administrator and saves the administrator. */
	public boolean set_admin_privilege(AdminObject admin, AdminPrivilegeObject adminprivobj) throws ConsoleException {
		// Unlike the other operations, a ConsoleException here reaches the caller instead of
		// giving false.
		admin.setAdminPrivilege(adminprivobj.getSemAdminPrivilege());
		AdminHandler.updateAdmin(admin);
		return true;
	}

	/** Adds the group's id to the list; false when it is there already. */
	public boolean add_group_to_list(ArrayList<String> clientgrouplist, GroupObject group) {
		// The check keeps each group id in the list at most once.
		if (clientgrouplist.contains(group.getId())) {
			return false;
		}
		return clientgrouplist.add(group.getId());
	}

	/** Removes the group's id from the list; false when it was not there. */
	public boolean del_group_from_list(ArrayList<String> clientgrouplist, GroupObject group) {
		// Only the first occurrence is removed.
		return clientgrouplist.remove(group.getId());
	}

	public void set_command_privileges(AdminPrivilegeObject adminprivobj, boolean scans, boolean content,
			boolean reboot, boolean autoprotect, boolean enablentp, boolean disablentp, boolean quarantine) {
		// True grants the command, false takes it away.
		adminprivobj.setCommandPrivilege("0xF1", scans);
		adminprivobj.setCommandPrivilege("0xF2", content);
		adminprivobj.setCommandPrivilege("0xF4", reboot);
		adminprivobj.setCommandPrivilege("0xF5", autoprotect);
		adminprivobj.setCommandPrivilege("0xF6", enablentp);
		adminprivobj.setCommandPrivilege("0xF7", disablentp);
		adminprivobj.setCommandPrivilege("0xF8", quarantine);
	}

	public AdminPrivilegeObject set_policy_privileges(AdminPrivilegeObject adminprivobj, boolean accesspolicy,
			boolean editpolicy, boolean avpolicy, boolean firewall, boolean ips, boolean appdevctrl,
			boolean liveupdate, boolean exceptions, boolean hostintegrity) {
		// Granting policy access adds pane 0x20 to the allowed panes.
		IntegerSet panes = adminprivobj.getAllowedPaneIntegerSet();
		setCode(panes, "0x20", accesspolicy);
		adminprivobj.setAllowedPane(panes.toString());

		IntegerSet disallowed = adminprivobj.getDisallowedPaneIntegerSet();
		// This set lists what is denied, so the flags are inverted: editpolicy false adds 0x21,
		// true removes it.
		setCode(disallowed, "0x21", !editpolicy);
		// The two arrays are parallel; a code and its flag share an index.
		String[] types = {"0x22", "0x23", "0x24", "0x25", "0x26", "0x27", "0x28"};
		boolean[] allowed = {avpolicy, firewall, ips, appdevctrl, liveupdate, exceptions, hostintegrity};
		for (int i = 0; i < types.length; i++) {
			setCode(disallowed, types[i], !allowed[i]);
		}
		adminprivobj.setDisallowedFeature(disallowed.toString());
		// The same object is returned changed; it is not saved here.
		return adminprivobj;
	}

	/**
	 * Reporting rights by wildcard: computers, IP addresses, server groups (legacy domains),
	 * client groups (legacy groups) and parent servers (legacy servers).
	 */
	public AdminPrivilegeObject set_reporting_privileges(AdminPrivilegeObject adminprivobj, String allowedcomputers,
			String allowedIP, String allowedservergroups, String allowedclientgroups, String allowedparentservers) {
		adminprivobj.setAllowedComputer(allowedcomputers);
		adminprivobj.setAllowedIP(allowedIP);
		adminprivobj.setAllowedLegacyDomain(allowedservergroups);
		adminprivobj.setAllowedLegacyGroup(allowedclientgroups);
		adminprivobj.setAllowedLegacyServer(allowedparentservers);
		return adminprivobj;
	}

	/**
	 * Codes are hex strings read in base 16; a code is added only when absent and deleted only
	 * when present, so the set stays otherwise unchanged.
	 */
	private static void setCode(IntegerSet set, String code, boolean present) {
		if (present && !set.contains(code, 16)) {
			set.add(code, 16);
		} else if (!present && set.contains(code, 16)) {
			// The code is removed as a range holding that single value.
			set.delete(new IntegerRange(code, 16));
		}
	}
}
