/*
 * Keeps the console's login session as static state, and answers questions about it. A login turns
 * a char[] password into an encrypted one and sends it to DataobjectManager. The returned
 * SemLoginInfo initialises that manager, records the server and database versions in Env, and
 * refreshes the license state. Logout, domain switch and password reset go through GUIManager and
 * update or reset the same manager. The id getters and is-current checks read the login
 * information that manager holds, and they dereference it directly, so they expect a login to have
 * completed.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.console.logicobject.AdminStateObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.MainFrame;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.Utility;

import java.util.Arrays;
import java.util.Vector;

public class Manager {
	/**
	 * Message bundle that supplies the text written with the logout event in doLogout.
	 */
	private static final MessageResourcesFile MSGRES = new MessageResourcesFile(
			"com.ralrora.scm.console.console");
	/**
	 * The main window shared by the console; isConsoleLogout treats a null frame as logged out,
	 * and other handlers pass it to dialogs.
	 */
	public static MainFrame frame = null;

	public static MainFrame getFrame() {
		return frame;
	}

	public static void setFrame(MainFrame frame) {
		Manager.frame = frame;
	}

	/**
	 * Returns true only when GUIManager.keepAlive finishes without an exception; any exception is
	 * printed and reported as false, never thrown.
	 */
	public static boolean keepAlive() {
		boolean ret = false;
		try {
			GUIManager.keepAlive();
			ret = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public static void doLogin(String adminName, char[] pwd, String domainName)
			throws ConsoleException {
		String encryptedPwd = null;
		try {
			// Encryption failures are printed and rethrown wrapped in a ConsoleException before
			// any login is attempted.
			encryptedPwd = Utility.encryptLatest(pwd);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ConsoleException(e);
		}
		// Overwrites the caller's array in place so the plaintext password does not stay in memory
		// after it has been encrypted.
		Arrays.fill(pwd, '0');
		doLogin(adminName, encryptedPwd, null, domainName, false, false);
	}

	public static void doLogin(String adminName, String pwd,
			String newPassword, String domainName) throws ConsoleException {
		doLogin(adminName, pwd, newPassword, domainName, false, false);
	}

	/**
	 * ConsoleExceptions pass through unchanged and any other exception is wrapped; the later steps
	 * need the SemLoginInfo that login returns, so login comes first.
	 */
	public static void doLogin(String adminName, String password,
			String newPassword, String domainName, boolean isPasswordHashed,
			boolean switchToDoamin) throws ConsoleException {
		try {
			SemLoginInfo loginInfo = DataobjectManager.getInstance()
					.login(adminName, password, newPassword, domainName,
							switchToDoamin);
			DataobjectManager.getInstance().init(loginInfo);
			Env.setSemVersion(loginInfo.getOptServerVersion());
			Env.setDbVersion(loginInfo.getOptDbVersion());
			LicenseObject.getInstance().updateLicenseState();
		} catch (ConsoleException e) {
			throw e;
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * The null check on frame comes first so the later frame.isInLoginPanel call never runs on
	 * null.
	 */
	public static boolean isConsoleLogout() {
		return frame == null
				|| DataobjectManager.getInstance().isUnInitializedStatus()
				|| frame.isInLoginPanel();
	}

	public static void doResetPassword(String userName, String domainName,
			boolean switchToDoamin, boolean forAutomation)
			throws ConsoleException {
		try {
			GUIManager.resetPassword(userName, domainName, switchToDoamin,
					forAutomation);
		} catch (ConsoleException e) {
			throw e;
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * A system administrator passes their own id and any other administrator passes an empty
	 * string; the returned login info re-initialises DataobjectManager, so getCurrentDomainId then
	 * reports the new domain.
	 */
	public static void switchDomain(String domainId) throws ConsoleException {
		try {
			String curAdminId = isLoginAsSysAdmin() ? getCurrentAdminId() : "";
			SemLoginInfo loginInfo = GUIManager.switchDomain(curAdminId,
					domainId);
			DataobjectManager.getInstance().init(loginInfo);
		} catch (ConsoleException e) {
			throw e;
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}

	public static boolean isSystemAdmin(SemAdministrator admin) {
		return AdminUtils.isSysAdmin(admin);
	}

	/**
	 * Scans the system administrator array linearly by id; a null id, a failed fetch (printed) or
	 * a null array all give false.
	 */
	public static boolean isSystemAdmin(String adminId) {
		if (adminId == null)
			return false;
		SysAdministratorArray rootAdministratorarray = null;
		try {
			rootAdministratorarray = DataobjectManager.getInstance()
					.getSysAdministratorArray(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (rootAdministratorarray == null)
			return false;
		for (int i = 0; i < rootAdministratorarray.getSemAdministratorCount(); i++) {
			SemAdministrator admin = rootAdministratorarray
					.getSemAdministrator(i);
			if (adminId.equals(admin.getId()))
				return true;
		}
		return false;
	}

	/**
	 * Compares the stored GUID against the argument, so a null siteId simply gives false;
	 * isLocalServer and isCurrentAdmin behave the same way.
	 */
	public static boolean isLocalSite(String siteId) {
		return DataobjectManager.getInstance().getLoginInformation()
				.getSiteGUID().equals(siteId);
	}

	public static boolean isLocalServer(String serverId) {
		return DataobjectManager.getInstance().getLoginInformation()
				.getServerGUID().equals(serverId);
	}

	public static boolean isCurrentAdmin(String adminId) {
		return DataobjectManager.getInstance().getLoginInformation()
				.getOptAdminGUID().equals(adminId);
	}

	/**
	 * Calls equals on the argument, so adminId must not be null.
	 */
	public static boolean isBuildInAdmin(String adminId) {
		return adminId.equals("AF3C39A10A320801000000DBF200C60A");
	}

	public static boolean isCurrentDomain(String domainId) {
		// Here the argument is the receiver of equals, so unlike isCurrentAdmin a null domainId is
		// not accepted.
		return domainId.equals(DataobjectManager.getInstance()
				.getLoginInformation().getOptDomainGUID());
	}

	public static boolean isOnlineSubscriptionLicenseExpired()
			throws ConsoleException {
		LicenseObject license = LicenseObject.getInstance();
		// Any status below 1 counts as expired, for example 0 or -3; a status of 1 or more does
		// not.
		return license.getOnlineSubscriptionExpirationDateStatus() < 1;
	}

	public static boolean isCurrentAdminPasswordExpired()
			throws ConsoleException {
		SemAdministrator admin = DataobjectManager.getInstance()
				.getCurrentAdministrator();
		// Administrators who authenticate by SECURID or DIRECTORY are never reported as having an
		// expired password here.
		if (admin.getOptAuthenticationMethod() != null
				&& (admin.getOptAuthenticationMethod().equals(
						SemAdministrator.SECURID) || admin
						.getOptAuthenticationMethod().equals(
								SemAdministrator.DIRECTORY))) {
			return false;
		}
		AdminStateObject adminState = AdminStateObject
				.retrieveAdminStateObject(admin);
		if (adminState == null)
			return false;
		// Expired when the state flags it, or when no last password change time is recorded; a
		// missing state object gives false earlier.
		return (adminState.isPasswordExpired())
				|| (!adminState.hasLastPasswordChangeTime());
	}

	public static boolean isParentInheritance(int inheritanceMode) {
		return Inheritance.USE_PARENT.intValue() == inheritanceMode;
	}

	/**
	 * True for every mode other than USE_PARENT.
	 */
	public static boolean hasNoInheritance(int inheritanceMode) {
		return !isParentInheritance(inheritanceMode);
	}

	public static void doLogout(boolean cleanupCache) {
		DataobjectManager data = DataobjectManager.getInstance();
		// The logout event and the server logoff happen only while login information exists, and
		// their failures are printed rather than thrown.
		if (data.getLoginInformation() != null) {
			try {
				ConsoleLogger.logAdminEvent(
						4099,
						MSGRES.getString("Manager.Administratorlogout"));
				GUIManager.logoff(cleanupCache);
			} catch (Exception ex) {
				System.out.println("Manager>> doLogout: Exception...");
				ex.printStackTrace();
			}
		}
		// Runs in every case, so local session data is cleared even when there was no login or the
		// server logoff failed.
		data.reset();
	}

	/**
	 * Returns the first reference whose target id matches, or null for null or empty inputs or no
	 * match; every element must have a non-null target id.
	 */
	public static ObjReference getObjReferenceByTargetId(
			ObjReference[] objRefs, String targetId) {

		if (objRefs == null || objRefs.length < 1 || targetId == null
				|| targetId.length() < 1) {
			return null;
		}

		for (ObjReference objRef : objRefs) {
			if (objRef.getTargetId().equals(targetId)) {
				return objRef;
			}
		}

		return null;
	}

	/**
	 * Same first-match search as above, but by target type over a Vector.
	 */
	public static ObjReference getFirstObjReferenceByTargetType(
			Vector<ObjReference> objRefs, String targetType) {
		if (objRefs == null || objRefs.size() < 1 || targetType == null
				|| targetType.length() < 1) {
			return null;
		}

		for (int i = 0; i < objRefs.size(); i++) {
			if (objRefs.get(i).getTargetType().equals(targetType)) {
				return objRefs.get(i);
			}
		}
		return null;
	}

	public static String getCurrentDomainId() {
		return DataobjectManager.getInstance().getLoginInformation()
				.getOptDomainGUID();
	}

	public static String getCurrentAdminId() {
		return DataobjectManager.getInstance().getLoginInformation()
				.getOptAdminGUID();
	}

	public static boolean isLoginAsSysAdmin() {
		return isSystemAdmin(DataobjectManager.getInstance()
				.getCurrentAdministrator());
	}

	public static String getCurrentSiteId() {
		return DataobjectManager.getInstance().getLoginInformation()
				.getSiteGUID();
	}

	public static String getCurrentServerId() {
		return DataobjectManager.getInstance().getLoginInformation()
				.getServerGUID();
	}
}
