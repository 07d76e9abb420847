/*
 * Holds the authorization rule for one object type: a privilege value, a top-level permission
 * category, minimum rights, an optional sub-permission check, policy permissions, a
 * combined-rights string and an exception path. RequestAuthorizer fetches it from
 * ObjectPrivilegeMap by the request's ObjectType. It does so when the request data is object
 * level, or when a GetObject is forced to object level, and passes the result into the
 * AuthorizationContext. Each constructor fills one combination of fields and leaves the rest at
 * the defaults declared at the bottom, which mark them not applicable.
 */
package com.ralrora.scm.server.security.requestauthorization;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.AuthorizationManager.PolicyPermission;
import com.ralrora.scm.common.acl.AuthorizationManager.TopLevelPermission;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel.MinimumAccessRights;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel.Privilege;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel.SubPermissionCategory;
import com.ralrora.scm.server.security.requestauthorization.RequestPrivilegeData.AuthLevel;

import java.util.ArrayList;

/**
 * This class encapsulates privilege and access rights data for objects
 * 
 */
public class ObjectPrivilegeData
{	
	public ObjectPrivilegeData(int privilege, 
			AuthorizationManager.TopLevelPermission accessRightsCategry, 
			MinimumAccessRights minAccessRights)
	{
		this.privilege = privilege;
		this.accessRightsCategory = accessRightsCategry;
		this.minimumAccessRights = minAccessRights;
	}

	/**
	 * Wraps the single permission in the list, so getPolicyPermissionList sees one entry.
	 */
	public ObjectPrivilegeData(int privilege, 
			AuthorizationManager.TopLevelPermission accessRightsCategry, 
			PolicyPermission policyPermission)
	{
		this.privilege = privilege;
		this.accessRightsCategory = accessRightsCategry;
		this.policyPermissionList.add(policyPermission);
	}	

	/**
	 * Copies the elements into this object's own list; a null list throws NullPointerException
	 * from addAll.
	 */
	public ObjectPrivilegeData(int privilege,
			AuthorizationManager.TopLevelPermission accessRightsCategry, 
			ArrayList<PolicyPermission> permissionList)
	{
		this.privilege = privilege;
		this.accessRightsCategory = accessRightsCategry;
		this.policyPermissionList.addAll(permissionList);
	}	
	
	public ObjectPrivilegeData(int privilege, AuthorizationManager.TopLevelPermission accessRightsCategry)
	{
		this.privilege = privilege;
		this.accessRightsCategory = accessRightsCategry;			
	}
	
	public ObjectPrivilegeData(int privilege, 
			AuthorizationManager.TopLevelPermission accessRightsCategry, 
			MinimumAccessRights minAccessRights,
			SubPermissionCategory subPermissionCategory,
			MinimumAccessRights requiredSubPermission)
	{
		this.privilege = privilege;
		this.accessRightsCategory = accessRightsCategry;
		this.minimumAccessRights = minAccessRights;
		this.subPermissionCategory = subPermissionCategory;
		this.minimumSubPermission = requiredSubPermission;
	}
	
	/**
	 * Sets no access-rights category, so it stays null.
	 */
	public ObjectPrivilegeData(int privilege, MinimumAccessRights minAccessRights,
	        String combinedRights)
	{
	    this.privilege = privilege;
	    this.combinedRights = combinedRights;
	    this.minimumAccessRights = minAccessRights;
	}
	
	/**
	 * Stores the exception flag, its console use case and its top-level permission next to the
	 * normal category; minimum rights stay NOT_APPLICABLE.
	 */
	public ObjectPrivilegeData(int privilege, 
			AuthorizationManager.TopLevelPermission accessRightsCategry, 
			boolean isExceptionAllowed,
			String consoleUseCaseAllowingException,
			AuthorizationManager.TopLevelPermission exceptionTopLevelPermission)
	{
		this.privilege = privilege;
		this.accessRightsCategory = accessRightsCategry;
		this.exceptionAllowed     = isExceptionAllowed;
		this.exceptionConsoleUseCase  = consoleUseCaseAllowingException;
		this.exceptionTopLevelPermission = exceptionTopLevelPermission;
	}
	
	/**
	 * Sets the privilege only; everything else keeps its default.
	 */
	public ObjectPrivilegeData(int privilege)
	{
		this.privilege = privilege;
	}
	
	/**
	 * Sets only the authorization level; privilege stays 0 (NOT_APPLICABLE) and the category stays
	 * null.
	 */
	public ObjectPrivilegeData(AuthLevel authorizationLevel)
	{
		this.authLevel = authorizationLevel;
	}
	
	public SubPermissionCategory getSubPermissionCategory()
	{
		return this.subPermissionCategory;
	}
	
	public MinimumAccessRights getMinimumSubPermission()
	{
		return this.minimumSubPermission;
	}

	public int getPrivilege()
	{
		return this.privilege;
	}
	
	public AuthorizationManager.TopLevelPermission getAccessRightsCategory()
	{
		return this.accessRightsCategory;
	}
	
	public MinimumAccessRights getMinimumAccessRights()
	{
		return this.minimumAccessRights;
	}
	
	public String getCombinedRights()
	{
		return combinedRights;
	}
	
	public AuthLevel getAuthorizationLevel()
	{
		return this.authLevel;
	}
	
	/**
	 * Returns the live list, not a copy, so additions made by callers change this object.
	 */
	public ArrayList<PolicyPermission> getPolicyPermissionList() 
	{
		return this.policyPermissionList;
	}	
	
	public boolean getExceptionAllowed()
	{
		return this.exceptionAllowed;
	}	
	
	public AuthorizationManager.TopLevelPermission getExceptionTopLevelPermission()
	{
		return this.exceptionTopLevelPermission;
	}
	
	public String getExceptionUseCase()
	{
		return this.exceptionConsoleUseCase;
	}
	
	/**
	 * These defaults apply to whatever a constructor does not set: privilege 0, no category,
	 * NOT_APPLICABLE rights and sub-permission, OBJECT_LEVEL, and an empty list.
	 */
	private int privilege = Privilege.NOT_APPLICABLE.getValue();
	private AuthorizationManager.TopLevelPermission accessRightsCategory = null;
	private MinimumAccessRights minimumAccessRights = MinimumAccessRights.NOT_APPLICABLE;
	private SubPermissionCategory subPermissionCategory = SubPermissionCategory.NOT_APPLICABLE;
	private MinimumAccessRights minimumSubPermission = MinimumAccessRights.NOT_APPLICABLE;
	private AuthLevel authLevel =  AuthLevel.OBJECT_LEVEL; /* by default its object level */
	private ArrayList<PolicyPermission> policyPermissionList = new ArrayList<PolicyPermission>();
	private String combinedRights = null;
	private boolean exceptionAllowed = false;
	/**
	 * Reported as UNKNOWN unless the exception constructor supplies a use case.
	 */
	private String exceptionConsoleUseCase = "UNKNOWN";
	private TopLevelPermission exceptionTopLevelPermission = null;
}
