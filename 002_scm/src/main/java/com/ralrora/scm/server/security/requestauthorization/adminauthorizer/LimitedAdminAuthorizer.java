package com.ralrora.scm.server.security.requestauthorization.adminauthorizer;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.BasicPermission;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.acl.SitePermission;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationContext;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationFailedException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationProcessException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationUtil;
import com.ralrora.scm.server.security.requestauthorization.ObjectPrivilegeData;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel.MinimumAccessRights;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel.SubPermissionCategory;
import com.ralrora.scm.server.security.requestauthorization.RequestPrivilegeData;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.List;
import java.util.logging.Level;

/**
 * Authorizes the requests of a limited administrator. A request passes when its privilege holds
 * LIMITED_ADMIN (for Admin actions: only on the administrator's own account), or holds
 * LIMITED_ADMIN_WITH_RIGHTS and the administrator's privilege has the rights the request names.
 * Everything else, and every right the program gives no rule for, is refused.
 */
public class LimitedAdminAuthorizer implements AdminAuthorizer
{
	/**
	 * Set per call and read by deny and the helpers, so one instance must authorize one request at
	 * a time.
	 */
	private AuthorizationContext authContext = null;

	public LimitedAdminAuthorizer()
	{
		//do nothing
	}

	public void authorizeRequest(AuthorizationContext authContext) throws AuthorizationFailedException, AuthorizationProcessException
	{
		if (authContext == null)
		{
			throw new AuthorizationProcessException("null authcontext encountered");
		}
		this.authContext = authContext;
		RequestPrivilegeData requestPrivilegeData = authContext.getRequestPrivilegeData();
		AdminCredential credential = authContext.getAdminCredential();
		RequestData data = authContext.getRequestData();
		if (requestPrivilegeData == null || credential == null || data == null)
		{
			throw new AuthorizationProcessException("null request privilege data, admin credential or request data encountered");
		}
		String objectType = (String) data.get("ObjectType");
		// Object level either by the request's level or because a GET on this ObjectType is forced
		// to object level.
		boolean objectLevel = requestPrivilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.OBJECT_LEVEL)
				|| (objectType != null && AuthorizationContext.getForcedObjectLevelAuthGetRequests().contains(objectType));

		int privilege;
		ObjectPrivilegeData objData = authContext.getObjectPrivilegeData();
		if (objectLevel)
		{
			// A missing entry is a processing error, not a denial; ObjectPrivilegeMap yields null
			// only for a null type.
			if (objData == null)
			{
				throw new AuthorizationProcessException("Object privilege data is null for object type " + objectType + " for request key = " + requestPrivilegeData.getRequestKey());
			}
			privilege = objData.getPrivilege();
		}
		else
		{
			privilege = requestPrivilegeData.getPrivilege();
		}
		if (privilege == PrivilegeLevel.Privilege.NOT_APPLICABLE.getValue())
		{
			throw new AuthorizationProcessException("Privilge level not validated for object type " + objectType + " for request key = " + requestPrivilegeData.getRequestKey());
		}

		// Checked first: with both bits set, rights are not checked. Only Admin actions get a
		// further check; other action types pass here.
		if ((privilege & PrivilegeLevel.Privilege.LIMITED_ADMIN.getValue()) != 0)
		{
			if ("Admin".equals(data.get("ActionType")))
			{
				authorizeOwnAdminAction(data, credential);
			}
		}
		else if ((privilege & PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS.getValue()) != 0)
		{
			if (objectLevel)
			{
				authorizeRights(objData.getAccessRightsCategory(), objData.getMinimumAccessRights(), objData.getCombinedRights(),
						objData.getSubPermissionCategory(), objData.getMinimumSubPermission(), objData.getPolicyPermissionList());
			}
			else
			{
				authorizeRights(requestPrivilegeData.getAccessRightsCategory(), requestPrivilegeData.getMinimumAccessRights(),
						requestPrivilegeData.getCombinedRights(), requestPrivilegeData.getSubPermissionCategory(),
						requestPrivilegeData.getMinimumSubPermission(), requestPrivilegeData.getPolicyPermissionList());
			}
		}
		else
		{
			deny("request " + requestPrivilegeData.getRequestKey() + " is not allowed for limited administrators");
		}
	}

	/**
	 * Admin actions a limited administrator may send concern his own account only: reading his
	 * own admin context, changing his own password, reading/updating his own state and report
	 * status, getting a token for himself. Adding, deleting or rewriting admin contexts (which
	 * hold the privileges) is refused.
	 */
	private void authorizeOwnAdminAction(RequestData data, AdminCredential credential) throws AuthorizationFailedException
	{
		String action = (String) data.get("Action");
		if ("GetTempToken".equals(action))
		{
			return;
		}
		// Null when the credential has no top-level parent, so GetAdminContext and
		// UpdateAdministratorPass are refused.
		String ownContextId = credential.getSemAdminTopLevelParentID() == null ? null : credential.getSemAdminTopLevelParentID().toString();
		if ("GetAdminContext".equals(action) || "UpdateAdministratorPass".equals(action))
		{
			String id = (String) data.get("GUID");
			if (id != null && id.equalsIgnoreCase(ownContextId))
				return;
		}
		else if ("GetAdministratorState".equals(action) || "UpdateAdministratorState".equals(action)
				|| "GetAdministratorReportStatus".equals(action))
		{
			String ownerId = (String) data.get("OwnerID");
			if (ownerId != null && ownerId.equalsIgnoreCase(credential.getAdminID()))
				return;
		}
		// Any other action, unknown or null, ends here.
		deny("Admin action " + action + " of a limited administrator not on his own account");
	}

	private void authorizeRights(AuthorizationManager.TopLevelPermission permission, MinimumAccessRights minimumAccessRights,
			String combinedRights, SubPermissionCategory subPermission, MinimumAccessRights subPermissionMinimum,
			List<AuthorizationManager.PolicyPermission> policyPermissions)
		throws AuthorizationFailedException, AuthorizationProcessException
	{
		PrivilegeContext context = getPrivilegeContext();
		AuthorizationManager authMgr = AuthorizationManager.getInstance();

		// Each name must be a TopLevelPermission constant or valueOf throws
		// IllegalArgumentException. Policy and sub-permissions are not checked on this path.
		if (minimumAccessRights == MinimumAccessRights.COMBINED_ACCESS)
		{
			// every right of the combination, e.g. MANAGE_GROUPS&MANAGE_PACKAGES
			if (combinedRights == null)
				throw new AuthorizationProcessException("null combined rights encountered");
			for (String right : combinedRights.split("&"))
			{
				if (!authMgr.checkPermission(context, AuthorizationManager.TopLevelPermission.valueOf(right.trim())))
					deny("limited administrator lacks " + right);
			}
			return;
		}
		// deny always throws, so the code below never sees a null permission.
		if (permission == null)
		{
			// EXCLUSIVE_ACCESS and requests without a named right: no rule grants them
			deny("no right grants this request to limited administrators");
		}
		if (!authMgr.checkPermission(context, permission))
		{
			deny("limited administrator lacks " + permission);
		}
		// Every listed policy permission must be held besides the top-level right.
		for (AuthorizationManager.PolicyPermission policyPermission : policyPermissions)
		{
			if (!authMgr.checkPermission(context, policyPermission))
				deny("limited administrator lacks " + policyPermission);
		}
		// Read or not-applicable pass on the top-level right alone. Full access is granted only
		// for MANAGE_SITES and MANAGE_GROUPS; everything else reaches the deny below.
		switch (minimumAccessRights)
		{
			case NOT_APPLICABLE:
			case READ_ACCESS:
				return;
			case FULL_ACCESS:
				// Full access is judged for the site resolved from the request, not for sites in
				// general.
				if (permission == AuthorizationManager.TopLevelPermission.MANAGE_SITES)
				{
					if (!AdminACLUtils.checkSiteFullAccessPermission(context, getPrivilegedSite()))
						deny("no full site permission");
					return;
				}
				if (permission == AuthorizationManager.TopLevelPermission.MANAGE_GROUPS)
				{
					if (!authMgr.checkPermission(context, AuthorizationManager.SpecialPermission.ONE_GROUP_FULL_ACCESS))
						deny("no full access to any group");
					return;
				}
				break;
			case CUSTOM_ACCESS:
				if (authorizeSubPermission(context, subPermission, subPermissionMinimum))
					return;
				break;
			default:
				break;
		}
		deny("access rights " + minimumAccessRights + " on " + permission + " not granted");
	}

	private boolean authorizeSubPermission(PrivilegeContext context, SubPermissionCategory subPermission,
			MinimumAccessRights minimum) throws AuthorizationProcessException
	{
		SemSite site = getPrivilegedSite();
		// DB read access is met by full or read-only permission. Any other category or minimum
		// returns false.
		if (subPermission == SubPermissionCategory.DB_PERMISSION)
		{
			if (minimum == MinimumAccessRights.FULL_ACCESS)
				return AdminACLUtils.checkDbFullAccessPermission(context, site);
			if (minimum == MinimumAccessRights.READ_ACCESS)
				return AdminACLUtils.checkDbFullAccessPermission(context, site) || AdminACLUtils.checkDbReadOnlyPermission(context, site);
		}
		else if (subPermission == SubPermissionCategory.SERVER_PERMISSION && minimum == MinimumAccessRights.FULL_ACCESS)
		{
			// Full server permission is checked against the local server's site permission.
			SemServer server = authContext.getLocalServer();
			if (server == null)
				throw new AuthorizationProcessException("null local server encountered");
			return AuthorizationManager.getInstance().checkPermission(context,
					new SitePermission(server, BasicPermission.AccessAction.FULL_ACCESS));
		}
		return false;
	}

	private SemSite getPrivilegedSite() throws AuthorizationProcessException
	{
		SemSite site = AuthorizationUtil.getPrivilegedSite(authContext);
		if (site == null)
			throw new AuthorizationProcessException("null privilegedSite encountered");
		return site;
	}

	private PrivilegeContext getPrivilegeContext() throws AuthorizationProcessException
	{
		AdminCredential credential = authContext.getAdminCredential();
		try
		{
			AdminContext adminContext = AdminUtil.getAdminContext(credential.getSemAdminTopLevelParentID(), credential.getDomainID(), null);
			if (adminContext == null)
				throw new AuthorizationProcessException("null admincontext encountered");
			return PrivilegeContext.newInstance(adminContext.getSemAdminPrivilege(), authContext.getAvailableSiteIds(), false, null);
		}
		catch (ServerException e)
		{
			ServerLogger.log(e);
			throw new AuthorizationProcessException("ServerException during authorization", e);
		}
	}

	private void deny(String reason) throws AuthorizationFailedException
	{
		ServerLogger.log(Level.SEVERE, reason);
		// The reason goes to the log only; the caller gets the context's generic failure message.
		throw new AuthorizationFailedException(authContext.getAdminAuthorizationFailedMessage());
	}
}
