/*
 * Decides whether a domain-level administrator may perform a request described by an
 * AuthorizationContext, signalling denial with AuthorizationFailedException and missing data or
 * lookup errors with AuthorizationProcessException. The outer authorizeRequest stores the context
 * in a field, reads the privilege bits from object-level or request-level data, and for update or
 * delete requests on domain top-level objects first confirms the object exists in the admin's
 * domain. The DOMAIN_ADMIN bit sends "Admin" requests to AdminRightsAuthorizer, which requires the
 * target administrator to be in the logged-in admin's domain. The DOMAIN_ADMIN_WITH_RIGHTS bit
 * picks an access-rights authorizer by permission category, and only site management has one. The
 * inner classes read the stored context, so the outer method must run before any of them.
 */
package com.ralrora.scm.server.security.requestauthorization.adminauthorizer;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationContext;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationFailedException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationProcessException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationUtil;
import com.ralrora.scm.server.security.requestauthorization.ObjectPrivilegeData;
import com.ralrora.scm.server.security.requestauthorization.ObjectPrivilegeMap;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel;
import com.ralrora.scm.server.security.requestauthorization.RequestPrivilegeData;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/*
 * This is the DomainAdminAuthorizer which authorizes requests of domain admins
 * and domain admins with rights.
 *
 * For domain admins with rights, the access rights category of the request is used to
 * perform authorization. Domain admins are only checked further for admin requests.
 *
 */
public class DomainAdminAuthorizer implements AdminAuthorizer {

	/**
	 * Set at the start of each authorizeRequest(AuthorizationContext) call and read by the
	 * non-static inner authorizers, so it always holds the context of the most recent call on this
	 * instance.
	 */
	private AuthorizationContext authContext = null;

	/*
	 * The class that authorizes site management requests. The logged in admin
	 * must have full access permission to the privileged site of the request.
	 */
	class SiteRightsAuthorizer implements AccessRightsAuthorizer {
		public SiteRightsAuthorizer() {
		}

		@Override
		public void authorizeRequest() throws AuthorizationFailedException, AuthorizationProcessException {
		}

		@Override
		public void authorizeRequest(PrivilegeLevel.MinimumAccessRights minimumAccessRights, PrivilegeLevel.SubPermissionCategory subPermissioncategory, PrivilegeLevel.MinimumAccessRights subPermission) throws AuthorizationFailedException {
		}

		/**
		 * Resolves the site the request targets, builds a PrivilegeContext from the admin
		 * context's privilege and the site IDs available in the authorization context, and
		 * requires full access to that site. Without full access the request is denied rather than
		 * treated as a process error.
		 */
		@Override
		public void authorizeRequest(PrivilegeLevel.MinimumAccessRights minimumAccessRights) throws AuthorizationFailedException, AuthorizationProcessException {

			AdminCredential adminCredential = authContext.getAdminCredential();
			SemSite privilegedSite = AuthorizationUtil.getPrivilegedSite(authContext);
			if (privilegedSite == null) {
				throw new AuthorizationProcessException("null privilegedSite encountered");
			}
			if (adminCredential == null) {
				throw new AuthorizationProcessException("null admincredential encountered");
			}

			// The admin context is located by the credential's top-level parent ID and scoped to
			// the credential's domain, so a context outside that domain comes back null.
			GUID adminContextID = adminCredential.getSemAdminTopLevelParentID();
			GUID domainID = adminCredential.getDomainID();
			AdminContext adminContext = null;
			PrivilegeContext privilegeContext = null;

			try {
				adminContext = AdminUtil.getAdminContext(adminContextID, domainID, null);
				if (adminContext == null) {
					throw new AuthorizationProcessException("null admincontext encountered");
				}
				privilegeContext = PrivilegeContext.newInstance(adminContext.getSemAdminPrivilege(), authContext.getAvailableSiteIds(), false, null);

				if (!AdminACLUtils.checkSiteFullAccessPermission(privilegeContext, privilegedSite)) {
					ServerLogger.log(Level.SEVERE, "AdminACLUtils retured no full site permission");
					throw new AuthorizationFailedException(authContext.getAdminAuthorizationFailedMessage());
				}
			} catch (ServerException e) {
				ServerLogger.log(e);
				throw new AuthorizationProcessException("ServerException during authorization", e);
			}
		}
	}

	/*
	 * The class that authorizes the admin contexts and admin states that a domain admin
	 * may change. The administrator named in the request and the logged in domain admin must
	 * belong to the same domain
	 */
	class AdminRightsAuthorizer {

		/**
		 * Chooses a domain check by the Action parameter. An Action matching none of these
		 * branches returns without any check, so the request passes this stage.
		 */
		public void authorizeRequest(RequestData requestData, AdminCredential credential) throws AuthorizationFailedException, AuthorizationProcessException {

			String action = (String) requestData.get("Action");
			if (action.equals("UpdateAdminContext") || action.equals("DeleteAdminContext")) {
				authorizeAdminContextActions(action, requestData, credential);
			} else if (action.equals("UpdateAdministratorState") || action.equals("DeleteAdministratorState") || action.equals("AddAdministratorState") || action.equals("GetAdministratorState")) {
				authorizeAdminStateActions(action, requestData, credential);
			} else if (action.equals("GetAdministratorReportStatus")) {
				// Report status requests name the administrator directly through OwnerID, with no
				// Content to parse.
				String ownerId = (String) requestData.get("OwnerID");
				if (ownerId == null) {
					throw new AuthorizationProcessException("null ownerId encountered");
				}
				try {
					SemAdministrator admin = AdminUtil.getSemAdministrator(ownerId);
					if (admin == null) {
						throw new AuthorizationProcessException("null admin encountered");
					}
					authorizeAdminInSameDomain(admin, credential.getDomainID());
				} catch (ServerException e) {
					throw new AuthorizationProcessException("exception during admin authorization", e);
				}
			} else if (action.equals("GetAdminContext") || action.equals("UpdateAdministratorPass")) {
				// Here GUID carries an admin context ID. The lookup is limited to the logged-in
				// domain, so a null result is treated as a denial, not a process error.
				String adminContextId = (String) requestData.get("GUID");
				if (adminContextId == null) {
					throw new AuthorizationProcessException("null adminContextId encountered");
				}
				try {
					AdminContext tempContext = AdminUtil.getAdminContext(new GUID(adminContextId), credential.getDomainID(), null);
					if (tempContext == null) {
						ServerLogger.log(Level.SEVERE, "null temp context encountered. Admin may not be in the same donmain");
						throw new AuthorizationFailedException(authContext.getAdminAuthorizationFailedMessage());
					}
					SemAdministrator admin = tempContext.getSemAdministrator();
					if (admin == null) {
						throw new AuthorizationProcessException("null admin encountered");
					}
					authorizeAdminInSameDomain(admin, credential.getDomainID());
				} catch (ServerException e) {
					throw new AuthorizationProcessException("exception during admin authorization", e);
				}
			}
		}

		/**
		 * Parses the Content bytes as an AdminContext XML document and allows the request only if
		 * that context's administrator ID is among the domain admin IDs of the credential's
		 * domain. Every parse, metadata or database exception is rethrown as a process error.
		 */
		private void authorizeAdminContextActions(String action, RequestData requestData, AdminCredential credential) throws AuthorizationFailedException, AuthorizationProcessException {

			Object contentObject = requestData.get("Content");
			byte[] bytes = (byte[])contentObject;
			if (bytes == null) {
				throw new AuthorizationProcessException("null content encountered");
			}
			try {
				AdminContext adminContext = (AdminContext) AbstractSchema.readXML(bytes);
				if (!AdminUtil.getDomainAdminIDs(null, credential.getDomainID()).contains(adminContext.getSemAdministrator().getId())) {
					ServerLogger.log(Level.SEVERE, adminContext.getSemAdministrator().getName() + "does not belong to this domain");
					String msg = authContext.getAdminAuthorizationFailedMessage();
					throw new AuthorizationFailedException(msg);
				}
			} catch (SAXException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			} catch (IOException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			} catch (ValidationException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			} catch (MetadataException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			} catch (SQLException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			} catch (ServerException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
		}

		/**
		 * Works out which administrator a state request concerns. Example:
		 * DeleteAdministratorState with Content owned by A and OwnerID B checks A (if A resolves),
		 * then clears admin so B is looked up and checked too, so both must be in the domain. For
		 * Update or Add, a Content owner that resolves is checked alone and OwnerID is ignored.
		 * GetAdministratorState uses only OwnerID.
		 */
		private void authorizeAdminStateActions(String action, RequestData requestData, AdminCredential credential) throws AuthorizationFailedException, AuthorizationProcessException {

			Object contentObject = requestData.get("Content");
			byte[] bytes = (byte[])contentObject;
			// Only GetAdministratorState may arrive without Content, because it never parses it.
			if (bytes == null && !action.equals("GetAdministratorState")) {
				throw new AuthorizationProcessException("null content encountered");
			}
			try {

				SemAdministrator admin = null;
				AdministratorState adminState = null;
				if (!action.equals("GetAdministratorState")) {
					adminState = (AdministratorState) AbstractSchema.readXML(bytes);
					admin = AdminUtil.getSemAdministrator(adminState.getOwnerId());
					if (action.equals("DeleteAdministratorState")) {
						// the owner of the content and the OwnerID must both be in the same domain
						if (admin != null) {
							authorizeAdminInSameDomain(admin, credential.getDomainID());
						}
						// Clearing admin forces the OwnerID branch below, so a delete is also
						// checked against the OwnerID parameter.
						admin = null;
					}
				}
				// Falls back to OwnerID when there is no Content, its owner id does not resolve
				// to an administrator, or the action is a delete.
				if (admin == null) {
					String ownerId = (String) requestData.get("OwnerID");
					if (ownerId == null) {
						throw new AuthorizationProcessException("null ownerId encountered");
					}
					admin = AdminUtil.getSemAdministrator(ownerId);
				}
				// An OwnerID that resolves to no administrator is a process error, not a denial.
				if (admin == null) {
					throw new AuthorizationProcessException("null admin encountered");
				}
				authorizeAdminInSameDomain(admin, credential.getDomainID());
				return;
			} catch (SAXException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			} catch (IOException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			} catch (ValidationException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			} catch (ServerException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
		}

		/**
		 * Same-domain test: the administrator's name must resolve to a domain or limited admin
		 * within the given domain ID, otherwise the request is denied.
		 */
		private void authorizeAdminInSameDomain(SemAdministrator admin, GUID domainId) throws AuthorizationFailedException, AuthorizationProcessException {

			try {
				if (AdminUtil.getDomainLimitedAdmin(admin.getName(), domainId) == null) {
					ServerLogger.log(Level.SEVERE, admin.getName() + "is not a domain or limited admin in the same domain as logged in admin");
					throw new AuthorizationFailedException(authContext.getAdminAuthorizationFailedMessage());
				}
			} catch (ServerException e) {
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
		}
	}

	/*
	 * Based on the TopLevel request access rights category the actual accessright based
	 * authorizer is instantiated below.
	 * Site specific authorization rules applied in SiteRightsAuthorizer above
	 */
	private AccessRightsAuthorizer getAccessRightsAuthorizer(AuthorizationManager.TopLevelPermission permission) {
		AccessRightsAuthorizer authorizer = null;

		// Only MANAGE_SITES maps to an authorizer. Any other category returns null, which the
		// caller turns into a process error.
		if (permission.equals(AuthorizationManager.TopLevelPermission.MANAGE_SITES)) {
			authorizer = new SiteRightsAuthorizer();
		}
		return authorizer;
	}

	/*
	 * The privilege of the request is taken from the object or request level data.
	 * For Domain Admins, admin requests are checked by the AdminRightsAuthorizer.
	 * For Domain With Rights admins, the access rights category of the request
	 * determines the access rights authorizer that applies its rules.
	 * Any other privilege fails authorization.
	 */
	@Override
	public void authorizeRequest(AuthorizationContext authContext) throws AuthorizationFailedException, AuthorizationProcessException {
		if (authContext == null) {
			throw new AuthorizationProcessException("null authcontext encountered");
		}
		// Stored before any checks so the inner authorizers created below see this request's
		// context.
		this.authContext = authContext;

		RequestPrivilegeData requestPrivilegeData = authContext.getRequestPrivilegeData();
		if (requestPrivilegeData == null) {
			throw new AuthorizationProcessException("null RequestPrivilegeData encountered");
		}
		AdminCredential credential = authContext.getAdminCredential();
		if (credential == null) {
			throw new AuthorizationProcessException("null admin credential Encountered");
		}
		// Starts as NOT_APPLICABLE so that a privilege never read from configuration is caught by
		// the check after the branch.
		int privilege = PrivilegeLevel.Privilege.NOT_APPLICABLE.getValue();

		if (requestPrivilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.OBJECT_LEVEL)) {
			RequestData data = authContext.getRequestData();
			String actionType = (String) data.get("ActionType");
			// The ActionType prefix test ignores case, so "Update…", "update…" and "DELETE…" all
			// trigger the domain existence check on the target object.
			if (actionType.toLowerCase().startsWith("update".toLowerCase()) || actionType.toLowerCase().startsWith("delete".toLowerCase())) {
				String objectType = (String) data.get("ObjectType");
				// Object types listed as non-domain or non-top-level skip the lookup, since they
				// are not stored as domain top-level objects.
				if (!AuthorizationContext.getNonDomainObjectTypes().contains(objectType) && !AuthorizationContext.getNonTopLevelObjectTypes().contains(objectType)) {

					String objectID = (String) data.get("GUID");
					TopLevelObject tempObject = null;

					try {

						// The object GUID from the request is looked up within the logged-in
						// admin's domain. Not finding it is reported as a process error, not a
						// denial.
						tempObject = ConfigManager.getReadonlyConfigManager().getTopLevelObject(new GUID(objectID), objectType, credential.getDomainID(), null, false, false);
						if (tempObject == null) {
						throw new AuthorizationProcessException("TopLevelObject " + objectID + " of type " + objectType + " not found in logged-in domain " + credential.getDomainID().toString());
						}
					} catch (ServerException e) {
						throw new AuthorizationProcessException("server exception", e);
					}
				}
			}
			ObjectPrivilegeData objData = authContext.getObjectPrivilegeData();
			if (objData == null) {
				throw new AuthorizationProcessException("Object privilege data is null for object type  " + authContext.getRequestData().get("ObjectType") + " for request key = " + requestPrivilegeData.getRequestKey());
			}

			// Object-level requests take their privilege from the object type's entry, not from
			// the request entry.
			privilege = objData.getPrivilege();
		} else {
			privilege = requestPrivilegeData.getPrivilege();
		}
		PrivilegeLevel.MinimumAccessRights minimumAccessRights = PrivilegeLevel.MinimumAccessRights.NOT_APPLICABLE;

		// Configuration that leaves the privilege at NOT_APPLICABLE stops authorization as a
		// process error.
		if (privilege == PrivilegeLevel.Privilege.NOT_APPLICABLE.getValue()) {
			throw new AuthorizationProcessException("Privilge level not validated for object type  " + authContext.getRequestData().get("ObjectType") + " for request key = " + requestPrivilegeData.getRequestKey());
		}

		// A bitmask test: every bit of DOMAIN_ADMIN must be set. If a privilege sets both the
		// DOMAIN_ADMIN and DOMAIN_ADMIN_WITH_RIGHTS bits, this branch wins because it is tested
		// first.
		if ((privilege & PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()) == PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()) {

			RequestData requestData = authContext.getRequestData();
			if (requestData == null) {
				throw new AuthorizationProcessException("null RequestData Encountered");
			}

			String actionType = (String) requestData.get("ActionType");
			// Under DOMAIN_ADMIN only ActionType "Admin" gets a further check. Any other
			// ActionType passes with no more checks.
			if (actionType.equals("Admin")) {
				AdminRightsAuthorizer adminRightsAuthorizer = new AdminRightsAuthorizer();
				adminRightsAuthorizer.authorizeRequest(requestData, credential);
			}
		} else if ((privilege & PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue()) == PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue()) {

			AuthorizationManager.TopLevelPermission permission = null;
			
			// The permission category and minimum rights come from the same level the privilege
			// came from: request data for REQUEST_LEVEL, object data for OBJECT_LEVEL.
			if (requestPrivilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.REQUEST_LEVEL)) {
				permission = requestPrivilegeData.getAccessRightsCategory();
				minimumAccessRights = requestPrivilegeData.getMinimumAccessRights();
			} else if (requestPrivilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.OBJECT_LEVEL)) {
				RequestData requestData = authContext.getRequestData();
				String objectType = (String) requestData.get("ObjectType");
				// The object entry is fetched again from ObjectPrivilegeMap by ObjectType rather
				// than taken from the context. Both are keyed the same way in RequestAuthorizer.
				ObjectPrivilegeData objPrivilegeData = ObjectPrivilegeMap.getInstance().get(objectType);
				permission = objPrivilegeData.getAccessRightsCategory();
				minimumAccessRights = objPrivilegeData.getMinimumAccessRights();
			}

			// Stays null if the authorization level is neither REQUEST_LEVEL nor OBJECT_LEVEL, or
			// if the entry has no category.
			if (permission == null) {
				throw new AuthorizationProcessException("null permission encountered");
			}

			AccessRightsAuthorizer authorizer = getAccessRightsAuthorizer(permission);
			if (authorizer == null) {
				throw new AuthorizationProcessException("null accessrightsauthorizer encountered");
			}
			// Only the single-argument overload carries rules, and for sites it requires full
			// access whatever minimum rights are passed.
			authorizer.authorizeRequest(minimumAccessRights);
		} else {
			// A privilege with neither domain admin bit set is a plain denial, using the context's
			// configured failure message.
			String msg = authContext.getAdminAuthorizationFailedMessage();
			throw new AuthorizationFailedException(msg);
		}
	}
}
