/*
 * Decides whether a domain administrator may run a request. A denial throws
 * AuthorizationFailedException, while missing data or a failed lookup throws
 * AuthorizationProcessException. authorizeRequest first stores the context in a field that the
 * inner classes read, then resolves a privilege bit set from either per-object data or request
 * data. A DOMAIN_ADMIN privilege sends Admin actions to AdminRightsAuthorizer, which checks that
 * the affected administrator belongs to the caller's domain. A DOMAIN_ADMIN_WITH_RIGHTS privilege
 * picks an access-rights authorizer by permission category, and site management is the only
 * category handled; returning normally means the request is allowed.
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

public class DomainAdminAuthorizer implements AdminAuthorizer
{
	/**
	 * Set at the start of each authorizeRequest call and read by the inner class instances created
	 * during that call, so those instances must only run after the assignment. Each factory call
	 * yields its own DomainAdminAuthorizer, so this field is not shared between authorizers
	 * obtained separately.
	 */
	private AuthorizationContext authContext = null; //used by inner classes

	class SiteRightsAuthorizer implements AccessRightsAuthorizer
	{

		public SiteRightsAuthorizer()
		{
			//do nothing
		}
		public void authorizeRequest(PrivilegeLevel.MinimumAccessRights minimumAccessRights,
				PrivilegeLevel.SubPermissionCategory subPermissioncategory,
				PrivilegeLevel.MinimumAccessRights subPermissionMinimumRight)
				throws AuthorizationFailedException
		{
			
		}

		
		public void authorizeRequest() throws AuthorizationFailedException,
				AuthorizationProcessException
		{
			
		}
		/**
		 * Loads the caller's admin context by the credential's top-level parent ID and domain. It
		 * then builds a privilege context from that admin privilege and the context's available
		 * site IDs, and denies the request unless full access to the privileged site is granted. A
		 * ServerException from these lookups becomes a process exception, not a denial.
		 */
		public void authorizeRequest(PrivilegeLevel.MinimumAccessRights minimumAccessRights)
				throws AuthorizationFailedException, AuthorizationProcessException
		{
			AdminCredential adminCredential = authContext.getAdminCredential();
			SemSite privilegedSite = AuthorizationUtil.getPrivilegedSite(authContext);
			// The site and the credential are checked before any lookup, so a missing input is
			// reported as a process error rather than as a denial.
			if (privilegedSite == null)
			{
				throw new AuthorizationProcessException("null privilegedSite encountered");
			}
			if (adminCredential == null)
			{
				throw new AuthorizationProcessException("null admincredential encountered");
			}
			GUID adminContextID = adminCredential.getSemAdminTopLevelParentID();
			GUID domainID = adminCredential.getDomainID();
			try
			{
				AdminContext adminContext = AdminUtil.getAdminContext(adminContextID, domainID, null); 
				if (adminContext == null)
				{
					throw new AuthorizationProcessException("null admincontext encountered");
				}
				PrivilegeContext privilegeContext = PrivilegeContext.newInstance(adminContext.getSemAdminPrivilege(), authContext.getAvailableSiteIds(), false, null);
				if (!AdminACLUtils.checkSiteFullAccessPermission(privilegeContext, privilegedSite))
				{
					ServerLogger.log(Level.SEVERE, "AdminACLUtils retured no full site permission");
					throw new AuthorizationFailedException(authContext.getAdminAuthorizationFailedMessage());
				}
			}
			catch (ServerException e)
			{
				ServerLogger.log(e);
				throw new AuthorizationProcessException("ServerException during authorization", e);
			}
		}

	}

	/**
	 * Handles requests with ActionType Admin that touch other administrators' data, checking that
	 * the affected administrator belongs to the caller's domain.
	 */
	class AdminRightsAuthorizer
	{

		/**
		 * Dispatches on the Action value in four groups: admin-context changes,
		 * administrator-state operations, report status found by OwnerID, and context reads or
		 * password updates found by GUID. Any other action passes without checks.
		 */
		public void authorizeRequest(RequestData requestData, AdminCredential credential) throws AuthorizationFailedException, AuthorizationProcessException
		{
			String action = (String) requestData.get("Action");
			if (action.equals("UpdateAdminContext") || action.equals("DeleteAdminContext"))
			{
				authorizeAdminContextActions(action, requestData, credential);
			}
			else if (action.equals("UpdateAdministratorState") || action.equals("DeleteAdministratorState") || action.equals("AddAdministratorState") || action.equals("GetAdministratorState"))
			{
				authorizeAdminStateActions(action,requestData, credential);
			}
			else if (action.equals("GetAdministratorReportStatus"))
			{
				String ownerId = (String) requestData.get("OwnerID");
				if (ownerId == null)
				{
					throw new AuthorizationProcessException("null ownerId encountered");
				}
				try
				{
					SemAdministrator admin = AdminUtil.getSemAdministrator(ownerId);
					if (admin == null)
					{
						throw new AuthorizationProcessException("null admin encountered");
					}
					authorizeAdminInSameDomain(admin, credential.getDomainID());
				}
				catch (ServerException e)
				{
					throw new AuthorizationProcessException("exception during admin authorization", e);
				}
			}
			else if (action.equals("GetAdminContext") || action.equals("UpdateAdministratorPass"))
			{
				String adminContextId = (String) requestData.get("GUID");
				if (adminContextId ==null)
				{
					throw new AuthorizationProcessException("null adminContextId encountered");
				}
				try
				{
					// The lookup is scoped to the caller's domain, so it is itself the domain
					// check. A null result is treated as a denial, while a context without an
					// administrator is a process error.
					AdminContext tempContext = AdminUtil.getAdminContext(new GUID(adminContextId), credential.getDomainID(), null); 
					if (tempContext == null)
					{
						ServerLogger.log(Level.SEVERE, "null temp context encountered. Admin may not be in the same donmain");
						throw new AuthorizationFailedException(authContext.getAdminAuthorizationFailedMessage());
					}
					SemAdministrator admin = tempContext.getSemAdministrator();
					if (admin == null)
					{
						throw new AuthorizationProcessException("null admin encountered");
					}
					authorizeAdminInSameDomain(admin, credential.getDomainID());
				}
				catch (ServerException e)
				{
					throw new AuthorizationProcessException("exception during admin authorization", e);
				}
			}
			else
			{
				//all other object operations require no admin-specific authorization
			}
		}
		/**
		 * Parses the Content bytes as an AdminContext XML document and denies the request unless
		 * the administrator inside it is among the domain admin IDs of the caller's domain. Every
		 * parsing or lookup exception is wrapped as a process exception.
		 */
		private void authorizeAdminContextActions(String action, RequestData requestData, AdminCredential credential) throws AuthorizationFailedException, AuthorizationProcessException
		{
			AdminContext adminContext = null;
			Object contentObject = requestData.get("Content");
			byte[] bytes = (byte[]) contentObject;
			if (bytes == null)
			{
				throw new AuthorizationProcessException("null content encountered");
			}
			try
			{
				adminContext = (AdminContext) AbstractSchema.readXML(bytes);
				if (!AdminUtil.getDomainAdminIDs(null, credential.getDomainID()).contains(adminContext.getSemAdministrator().getId()))
				{
					ServerLogger.log(Level.SEVERE, adminContext.getSemAdministrator().getName()+ "does not belong to this domain");
					String msg = authContext.getAdminAuthorizationFailedMessage();
					throw new AuthorizationFailedException(msg);
				}
			}
			catch (SAXException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
			catch (IOException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
			catch (ValidationException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
			catch (MetadataException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
			catch (SQLException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
			catch (ServerException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
			
			//do nothing other than returning
		}
		/**
		 * Works out which administrator to check for an AdministratorState action. Get always uses
		 * the request's OwnerID. Add uses the owner named in the content and falls back to OwnerID
		 * when that owner is not found. Update and Delete check the content's owner when it is
		 * found, then also check the OwnerID administrator.
		 */
		private void authorizeAdminStateActions(String action, RequestData requestData, AdminCredential credential) throws AuthorizationFailedException, AuthorizationProcessException
		{
			AdministratorState adminState = null;
			Object contentObject = requestData.get("Content");
			byte[] bytes = (byte[]) contentObject;
			// Get and Update may arrive without content and then fall back to OwnerID. Add and
			// Delete must carry content.
			if (bytes == null )
			{
				//these two methods can be called with a null content
				//all other methods require a content
				if (!action.equals("GetAdministratorState") && !action.equals("UpdateAdministratorState"))
				{
					throw new AuthorizationProcessException("null content encountered");
				}
			}
			try
			{
				if (bytes != null || !action.equals("DeleteAdministratorState"))
				{
					SemAdministrator admin = null;
					if (!action.equals("GetAdministratorState"))
					{
						if (bytes != null)
						{
							adminState = (AdministratorState) AbstractSchema.readXML(bytes);
							admin = AdminUtil.getSemAdministrator(adminState.getOwnerId());
							if (action.equals("UpdateAdministratorState") || action.equals("DeleteAdministratorState"))
							{
								//the owner of the content and the OwnerID must both be in the same domain
								if (admin != null)
								{
									authorizeAdminInSameDomain(admin, credential.getDomainID());
								}
								// Reset so that the OwnerID lookup below runs as well. For
								// example, an Update whose content names owner A and whose OwnerID
								// is B passes only if both A and B are in the caller's domain.
								admin = null;
							}
						}
					}
					if (admin == null)
					{
						String ownerId = (String) requestData.get("OwnerID");
						if (ownerId == null)
						{
							throw new AuthorizationProcessException("null ownerId encountered");
						}
						
						admin = AdminUtil.getSemAdministrator(ownerId);
					}
					// Reached when neither the content nor the OwnerID yielded an administrator.
					if (admin == null)
					{
						throw new AuthorizationProcessException("null admin encountered");
					}
					authorizeAdminInSameDomain(admin, credential.getDomainID());
				}
			}
			catch (SAXException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
			catch (IOException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
			catch (ValidationException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
			catch (ServerException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
			
			//do nothing other than returning
		}
		/**
		 * An administrator counts as being in the same domain when a domain or limited admin of
		 * that name exists in the given domain. A null lookup is a denial, while a ServerException
		 * is a process error.
		 */
		private void authorizeAdminInSameDomain(SemAdministrator admin, GUID domainId) throws AuthorizationFailedException, AuthorizationProcessException
		{
			try
			{
			if (AdminUtil.getDomainLimitedAdmin(admin.getName(), domainId) == null)
			{
				ServerLogger.log(Level.SEVERE, admin.getName()+ "is not a domain or limited admin in the same domain as logged in admin");
				throw new AuthorizationFailedException(authContext.getAdminAuthorizationFailedMessage());
			}
			}
			catch (ServerException e)
			{
				throw new AuthorizationProcessException("exception during admin authorization", e);
			}
		}
	}
	/**
	 * Only MANAGE_SITES yields an authorizer. Any other category returns null, which
	 * authorizeRequest turns into a process exception.
	 */
	private AccessRightsAuthorizer getAccessRightsAuthorizer(AuthorizationManager.TopLevelPermission permission)
	{
		AccessRightsAuthorizer authorizer = null;

		if (permission.equals(AuthorizationManager.TopLevelPermission.MANAGE_SITES))
		{
			authorizer = new SiteRightsAuthorizer();
		}
		return authorizer;
	}
	public void authorizeRequest(AuthorizationContext authContext) throws AuthorizationFailedException, AuthorizationProcessException
	{
		if  (authContext == null)
		{
			throw new AuthorizationProcessException("null authcontext encountered");
		}
		this.authContext = authContext;
		RequestPrivilegeData requestPrivilegeData = authContext.getRequestPrivilegeData();
		if (requestPrivilegeData == null)
		{
			throw new AuthorizationProcessException("null RequestPrivilegeData encountered");
		}
		AdminCredential credential = authContext.getAdminCredential();
		if (credential == null)
		{
			throw new AuthorizationProcessException("null admin credential Encountered");
		}
		// Starts as NOT_APPLICABLE so that the check below catches any path that left no real
		// privilege.
		int privilege = PrivilegeLevel.Privilege.NOT_APPLICABLE.getValue();

		RequestData data = authContext.getRequestData();

		String actionType = (String) data.get("ActionType");
		String objectType = (String) data.get("ObjectType");
		
		if(actionType.equals("GetObject") && objectType.equals("SysAdministratorArray"))
			System.out.println("********Domain Admin Authorizer GET OBJECT for SYSADMIN ARRAY");
						
		// Object types in the forced set get object-level handling even when the request data says
		// otherwise, and that includes Get requests.
		boolean forceAuthForGetRequest = AuthorizationContext.getForcedObjectLevelAuthGetRequests().contains(objectType);
		
		System.out.println("ForAuthForGetRequest = " + forceAuthForGetRequest);
		
		if (requestPrivilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.OBJECT_LEVEL) || forceAuthForGetRequest == true)
		{
			// The domain ownership check runs for update and delete actions, matched by prefix
			// without regard to case, so "UpdateObject" and "deleteobject" both qualify. It also
			// runs for any forced type. In both cases it applies only to object types that are in
			// neither the non-domain nor the non-top-level set.
			if ((actionType.toLowerCase().startsWith("update".toLowerCase()) || actionType.toLowerCase().startsWith("delete".toLowerCase()) || forceAuthForGetRequest == true) && !AuthorizationContext.getNonDomainObjectTypes().contains(objectType) && !AuthorizationContext.getNonTopLevelObjectTypes().contains(objectType))
			{
				String objectID = (String) data.get("GUID");
				try
				{
					TopLevelObject tempObject = ConfigManager.getReadonlyConfigManager().getTopLevelObject(new GUID(objectID),objectType,null, null, true, false);
					if (tempObject == null)
					{
						throw new AuthorizationProcessException("TopLevelObject " + objectID + " of type " + objectType + " not found in logged-in domain "+credential.getDomainID().toString());
					}
					// An object with no domain in its metadata passes. One whose domain differs
					// from the caller's is rejected the same way as an object that was not found.
					GUID metaDataDomainID = tempObject.getMetadataAttributes().getDomain();
					if (metaDataDomainID != null && !metaDataDomainID.equals(credential.getDomainID()))
					{
						throw new AuthorizationProcessException("TopLevelObject " + objectID + " of type " + objectType + " not found in logged-in domain "+credential.getDomainID().toString());
					}
				}
				catch (ServerException e)
				{
					throw new AuthorizationProcessException("server exception", e);
				}
			}
			// At object level, or for a forced type, the privilege comes from the context's
			// per-object data rather than from the request data.
			ObjectPrivilegeData objData = authContext.getObjectPrivilegeData();
			if (objData == null)
			{
				throw new AuthorizationProcessException("Object privilege data is null for object type  "+authContext.getRequestData().get("ObjectType")+" for request key = "+requestPrivilegeData.getRequestKey());
			}
			
			privilege = objData.getPrivilege();
		}
		else
		{
			privilege = requestPrivilegeData.getPrivilege();
		}
		if (privilege == PrivilegeLevel.Privilege.NOT_APPLICABLE.getValue()) //should't happen
		{
			throw new AuthorizationProcessException("Privilge level not validated for object type  "+authContext.getRequestData().get("ObjectType")+" for request key = "+requestPrivilegeData.getRequestKey());
		}

		// The privilege is a bit set, and a branch applies only when all bits of its flag are
		// present. The DOMAIN_ADMIN test comes first, so a value carrying both flags takes that
		// branch.
		if ((privilege & PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue()) == PrivilegeLevel.Privilege.DOMAIN_ADMIN.getValue())
		{
			RequestData requestData = authContext.getRequestData();
			if (requestData==null)
			{
				throw new AuthorizationProcessException("null RequestData Encountered");
			}
			String actionType1 = (String) requestData.get("ActionType"); 
			// Only the Admin action type gets the extra administrator checks. Other action types
			// with this privilege are allowed without further checks.
			if (actionType1.equals("Admin"))
			{
				new AdminRightsAuthorizer().authorizeRequest(requestData, credential);//throws exceptions
			}
		}
		else if ((privilege & PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue()) == PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS.getValue())
		{
			AuthorizationManager.TopLevelPermission permission = null;
			PrivilegeLevel.MinimumAccessRights minimumAccessRights = PrivilegeLevel.MinimumAccessRights.NOT_APPLICABLE;

			// At request level, the permission category and minimum rights come from the request
			// data. At object level, they come from the ObjectPrivilegeMap entry for the
			// ObjectType. At any other level the permission stays null and the request fails as a
			// process error below.
			if (requestPrivilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.REQUEST_LEVEL))
			{	
				permission = requestPrivilegeData.getAccessRightsCategory();
				minimumAccessRights = requestPrivilegeData.getMinimumAccessRights();
			}
			else if (requestPrivilegeData.getAuthorizationLevel().equals(RequestPrivilegeData.AuthLevel.OBJECT_LEVEL))
			{
				RequestData requestData = authContext.getRequestData();
				objectType = (String) requestData.get("ObjectType");
				ObjectPrivilegeData objPrivilegeData = ObjectPrivilegeMap.getInstance().get(objectType);
				permission = objPrivilegeData.getAccessRightsCategory();
				minimumAccessRights = objPrivilegeData.getMinimumAccessRights();
			}
			if (permission == null)
			{
				throw new AuthorizationProcessException("null permission encountered");
			}
			AccessRightsAuthorizer authorizer = getAccessRightsAuthorizer(permission);
			if (authorizer == null)
			{
				throw new AuthorizationProcessException("null accessrightsauthorizer encountered");
			}
			authorizer.authorizeRequest(minimumAccessRights); //throws exceptions 
		}
		else
		{
			// A privilege carrying neither flag is denied with the context's standard failure
			// message.
			String msg = authContext.getAdminAuthorizationFailedMessage();
			throw new AuthorizationFailedException(msg);
		}
	}
}
