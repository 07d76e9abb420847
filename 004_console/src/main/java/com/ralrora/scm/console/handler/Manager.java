/*
 * Keeps the console's login session and answers questions about it through static methods. Login
 * encrypts the password, asks DataobjectManager to log in and initializes that singleton with the
 * returned SemLoginInfo. It then records the server and database versions in Env and refreshes the
 * license state. Switching domain re-initializes the same singleton, and logout tells the server
 * before resetting it. Most query helpers read the login information kept there, so they need a
 * completed login. The static frame is shared with other handlers as the parent window and for
 * showing the login panel.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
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
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.Utility;

import java.util.Arrays;
import java.util.Optional;
import java.util.Vector;

import javax.smartcardio.CardTerminal;

public class Manager
{
	/**
	 * Message bundle that supplies the text of the administrator logout event written in doLogout.
	 */
	private static final MessageResourcesFile MSGRES =
			new MessageResourcesFile("com.ralrora.scm.console.console");
	
	/**
	 * Shared main window; isConsoleLogout treats a null frame as logged out, and other handlers
	 * use it as the dialog parent.
	 */
	public static MainFrame frame = null;

	public static MainFrame getFrame()
	{
		return frame;
	}

	public static void setFrame(MainFrame frame)
	{
		Manager.frame = frame;
	}
	
	/**
	 * Reports failure as false rather than throwing; the exception is only logged.
	 */
	public static boolean keepAlive()
	{
		try
		{
			GUIManager.keepAlive();
			return true;
		}
		catch (Exception ex)
		{
			LoggerUtilities.logException(ex);
			return false;
		}
	}

	/**
	 * Encrypts first and then overwrites the caller's array with '0', so the plain password does
	 * not stay in it after it is sent on; newPassword is null, so no password change is requested.
	 */
	public static void doLogin(String adminName, char[] pwd, String domainName)
			throws ConsoleException
	{
		String encryptedPwd = null;
		try
		{
			encryptedPwd = Utility.encryptLatest(pwd);
		}
		catch (Exception e1)
		{
			LoggerUtilities.logException(e1);
			throw new ConsoleException(e1);
		}
		Arrays.fill(pwd, '0');
		doLogin(adminName, encryptedPwd, null, domainName, false, false);
	}

	/**
	 * Passes pwd on unchanged, without the encryption the char[] overload applies.
	 */
	public static void doLogin(String adminName, String pwd, String newPassword,
			String domainName) throws ConsoleException
	{
		doLogin(adminName, pwd, newPassword, domainName, false, false);
	}

	/**
	 * Order matters: the session is initialized from the login result before versions are copied
	 * from it, and the license state is refreshed last. A ConsoleException passes through as is
	 * and any other exception is wrapped.
	 */
	private static void doLogin(String adminName, String password, String newPassword,
			String domainName, boolean isPasswordHashed, boolean switchToDomain)
			throws ConsoleException
	{
		try
		{
			SemLoginInfo loginInfo = DataobjectManager.getInstance().login(adminName, password,
					newPassword, domainName, switchToDomain);
			DataobjectManager.getInstance().init(loginInfo);
			Env.setSemVersion(loginInfo.getOptServerVersion());
			Env.setSemCedVersion(ServerVersion.CURRENT_CED_VERSION);
			Env.setDbVersion(loginInfo.getOptDbVersion());
			LicenseObject.getInstance().updateLicenseState();
		}
		catch (ConsoleException e1)
		{
			throw e1;
		}
		catch (Exception e1)
		{
			throw new ConsoleException(e1);
		}
	}

	public static boolean isConsoleLogout()
	{
		// The checks short-circuit, so a null frame returns true before the data manager or frame
		// is consulted.
		return (frame == null || DataobjectManager.getInstance().isUnInitializedStatus()
				|| frame.isInLoginPanel());
	}

	public static void doResetPassword(String userName, String domainName, boolean switchToDoamin,
			boolean forAutomation) throws ConsoleException
	{
		// Same wrapping as login: ConsoleException is rethrown unchanged, anything else is
		// wrapped.
		try
		{
			GUIManager.resetPassword(userName, domainName, switchToDoamin, forAutomation);
		}
		catch (ConsoleException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			throw new ConsoleException(ex);
		}
	}

	public static void switchDomain(String domainId, boolean isIsSmartCardAuth,
			CardTerminal cardTerminal) throws ConsoleException
	{
		try
		{
			// Only a system administrator sends its own id; any other administrator sends an empty
			// string.
			String curAdminId = Manager.isLoginAsSysAdmin() ? Manager.getCurrentAdminId() : "";
			SemLoginInfo loginInfo = GUIManager.switchDomain(curAdminId, domainId, isIsSmartCardAuth,
					cardTerminal);
			// Unlike login, this re-initializes the session but leaves Env versions and license
			// state as they were.
			DataobjectManager.getInstance().init(loginInfo);
		}
		catch (ConsoleException e1)
		{
			throw e1;
		}
		catch (Exception e1)
		{
			throw new ConsoleException(e1);
		}
	}

	public static boolean isSystemAdmin(SemAdministrator admin)
	{
		return AdminUtils.isSysAdmin(admin);
	}

	public static boolean isLocalSite(String siteId)
	{
		// Requires a login: getSiteGUID is called directly on the stored login information, as in
		// isLocalServer and the getCurrent…Id methods.
		return DataobjectManager.getInstance().getLoginInformation().getSiteGUID().equals(siteId);
	}

	public static boolean isLocalServer(String serverId)
	{
		return DataobjectManager.getInstance().getLoginInformation().getServerGUID()
				.equals(serverId);
	}

	public static boolean isCurrentAdmin(String adminId)
	{
		// Tolerates missing login information: a null info or null admin GUID becomes "", so
		// before login any non-empty adminId gives false.
		return Optional.ofNullable(DataobjectManager.getInstance().getLoginInformation())
				.map(SemLoginInfo::getOptAdminGUID).orElse("").equals(adminId);
	}

	public static boolean isBuildInAdmin(String adminId)
	{
		// adminId must not be null, since equals is called on it.
		return adminId.equals("AF3C39A10A320801000000DBF200C60A");
	}

	public static boolean isCurrentDomain(String domainId)
	{
		// domainId must not be null, and a login is required.
		return domainId
				.equals(DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID());
	}

	public static boolean isOnlineSubscriptionLicenseExpired() throws ConsoleException
	{
		LicenseObject license = LicenseObject.getInstance();
		// Any status below 1 counts as expired, e.g. 0 or -1 gives true and 1 gives false.
		return (license.getOnlineSubscriptionExpirationDateStatus() < 1) ? true : false;
	}

	public static boolean isCurrentAdminPasswordExpired() throws ConsoleException
	{
		SemAdministrator admin = DataobjectManager.getInstance().getCurrentAdministrator();
		// Administrators using SECURID, DIRECTORY or SMARTCARD authentication are never reported
		// as having an expired password.
		if (admin.getOptAuthenticationMethod() != null
				&& (admin.getOptAuthenticationMethod().equals(SemAdministrator.SECURID)
						|| admin.getOptAuthenticationMethod().equals(SemAdministrator.DIRECTORY)
						|| admin.getOptAuthenticationMethod().equals(SemAdministrator.SMARTCARD)))
			return false;
		AdminStateObject adminState = AdminStateObject.retrieveAdminStateObject(admin);
		// No stored state means the password is not treated as expired.
		if (adminState == null) return false;
		// A password that has never been changed, with no last change time recorded, counts as
		// expired too.
		return (adminState.isPasswordExpired() || (!adminState.hasLastPasswordChangeTime()))
				? true
				: false;
	}

	public static boolean isParentInheritance(int inheritanceMode)
	{
		// Only USE_PARENT counts as parent inheritance; hasNoInheritance is true for every other
		// mode.
		return Inheritance.USE_PARENT.intValue() == inheritanceMode;
	}

	public static boolean hasNoInheritance(int inheritanceMode)
	{
		return !isParentInheritance(inheritanceMode);
	}

	/**
	 * @param cleanupCache true: means clear cache on server while log off
	 */
	public static void doLogout(boolean cleanupCache)
	{
		ConsoleLogger.log("Manager> doLogout>> Begin...");
		DataobjectManager data = DataobjectManager.getInstance();
		// The server calls run only while login information exists; each has its own try, so a
		// failed event log does not stop the logoff, and INVALID_SESSION is logged as a plain
		// note.
		if (data.getLoginInformation() != null)
		{
			try
			{
				ConsoleLogger.log("Manager> doLogout>> logAdminEventThrows...");
				ConsoleLogger.logAdminEventThrows(4099,
						MSGRES.getString("Manager.Administratorlogout"));
			}
			catch (ConsoleException ex)
			{
				if (ex.getErrorCode() == ErrorCode.INVALID_SESSION)
					ConsoleLogger.log(
							"Manager> doLogout>> " + "Session is invalid, logAdminEvent is not needed!");
				else
					ConsoleLogger.log(ex);
			}
			try
			{
				ConsoleLogger.log("Manager> doLogout>> GUIManager.logoff...");
				GUIManager.logoff(cleanupCache);
			}
			catch (ConsoleException ex)
			{
				if (ex.getErrorCode() == ErrorCode.INVALID_SESSION)
					ConsoleLogger
							.log("Manager> doLogout>> " + "Session is invalid, logoff is not needed!");
				else
					ConsoleLogger.log(ex);
			}
		}
		// Runs whether or not there was a login, so the local session is cleared even after server
		// errors caught above.
		data.reset();
		ConsoleLogger.log("Manager> doLogout>> Done!");
	}

	public static ObjReference getObjReferenceByTargetId(ObjReference[] objRefs, String targetId)
	{
		// A null or empty array or target id gives null; otherwise the first element with an equal
		// target id is returned.
		if (objRefs == null || objRefs.length < 1 || targetId == null || targetId.length() < 1)
			return null;

		for (ObjReference objRef : objRefs)
		{
			if (objRef.getTargetId().equals(targetId))
				return objRef;
		}
		return null;
	}

	public static ObjReference getFirstObjReferenceByTargetType(Vector<ObjReference> objRefs,
			String targetType)
	{
		// Same rules as the array version, matching on target type and returning the first match
		// in vector order.
		if (objRefs == null || objRefs.size() < 1 || targetType == null || targetType.length() < 1)
			return null;

		for (int i = 0; i < objRefs.size(); i++)
		{
			if (objRefs.get(i).getTargetType().equals(targetType))
				return objRefs.get(i);
		}
		return null;
	}

	public static String getCurrentDomainId()
	{
		return DataobjectManager.getInstance().getLoginInformation().getOptDomainGUID();
	}

	public static String getCurrentAdminId()
	{
		return DataobjectManager.getInstance().getLoginInformation().getOptAdminGUID();
	}

	public static boolean isLoginAsSysAdmin()
	{
		// Decided by AdminUtils from the current administrator object.
		return isSystemAdmin(DataobjectManager.getInstance().getCurrentAdministrator());
	}

	public static String getCurrentSiteId()
	{
		return DataobjectManager.getInstance().getLoginInformation().getSiteGUID();
	}

	public static String getCurrentServerId()
	{
		return DataobjectManager.getInstance().getLoginInformation().getServerGUID();
	}
}
