/*
 * Holds the authorization rule for one request key: where the request may come from, the level at
 * which it is checked, and the privilege, access-rights category, minimum rights, sub-permission,
 * policy permissions or combined-rights string it needs. RequestAuthorizer looks it up in
 * RequestPrivilegeMap by a key built from ActionType, plus '-' and the trimmed Action when
 * present, or ReportingLogin for a login from the reporting console. Its origin picks the
 * SourceAuthorizer. An OBJECT_LEVEL level makes the authorizer also fetch ObjectPrivilegeData for
 * the request's ObjectType.
 */
package com.ralrora.scm.server.security.requestauthorization;

import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.AuthorizationManager.PolicyPermission;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel.MinimumAccessRights;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel.SubPermissionCategory;

import java.util.ArrayList;

/**
 * This class encapsulates data required to authorize any incoming request
 * 
 */
public class RequestPrivilegeData
{
	/**
	 * Origin values are passed to SourceAuthorizerFactory.createAuthorizer; their int values run
	 * from 0 to 4 in declaration order.
	 */
	public static enum Origin
	{
		NOT_APPLICABLE(0), 
		ORIGIN_CONSOLE(1), 
		ORIGIN_PHP(2), 
		ORIGIN_LOCAL_BROWSER(3),
		ORIGIN_SESMLU(4);
		
		Origin(int originVal)
		{
			this.origin = originVal;
		}
	  
		public int getValue()
		{
			return origin;
		}
	  
		private int origin;
	}
	
	/**
	 * Only OBJECT_LEVEL is tested by RequestAuthorizer, which then requires an ObjectPrivilegeMap
	 * entry for the object type or throws AuthorizationProcessException.
	 */
	public static enum AuthLevel
	{
		NOT_ALLOWED(0),
		REQUEST_LEVEL(1), 
		OBJECT_LEVEL(2),
		IGNORE_PRIVILEGE(3);
	  
		AuthLevel(int authLevelVal)
		{
			this.authLevel = authLevelVal;
		}
		  
		public int getValue()
		{
			return authLevel;
		}
		  
		private int authLevel;
	}
	
	/**
	 * Every constructor sets the key, origin and level; any field it omits keeps the
	 * NOT_APPLICABLE or null default declared below.
	 */
	public RequestPrivilegeData(String requestKey, Origin origin, AuthLevel authorizationLevel, int privilege, 
			          AuthorizationManager.TopLevelPermission accessRightsCategry, MinimumAccessRights minAccessRights,
			          SubPermissionCategory subPermissionCategory, MinimumAccessRights requiredSubPermission)
	{
		this.requestKey = requestKey;
		this.origin = origin;
		this.authorizationLevel = authorizationLevel; 
		this.privilege = privilege;
		this.accessRightsCategory = accessRightsCategry;
		this.minimumAccessRights = minAccessRights;
		this.subPermissionCategory = subPermissionCategory;
		this.minimumSubPermission = requiredSubPermission;
	}
	
	/**
	 * Sub-permission category and minimum sub-permission stay NOT_APPLICABLE.
	 */
	public RequestPrivilegeData(String requestKey, Origin origin, AuthLevel authorizationLevel, int privilege, 
			AuthorizationManager.TopLevelPermission accessRightsCategry, MinimumAccessRights minAccessRights)
	{
		this.requestKey = requestKey;
		this.origin = origin;
		this.authorizationLevel = authorizationLevel; 
		this.privilege = privilege;
		this.accessRightsCategory = accessRightsCategry;
		this.minimumAccessRights = minAccessRights;
	}	
	
	/**
	 * Privilege stays 0 (NOT_APPLICABLE) and the category stays null.
	 */
	public RequestPrivilegeData(String requestKey, Origin origin, AuthLevel authorizationLevel)
	{
		this.requestKey = requestKey;
		this.origin = origin;
		this.authorizationLevel = authorizationLevel; 
	}
	
	public RequestPrivilegeData(String requestKey, Origin origin, AuthLevel authorizationLevel, int privilege)
	{
		this.requestKey = requestKey;
		this.origin = origin;
		this.authorizationLevel = authorizationLevel; 
		this.privilege = privilege;
	}
	
	/**
	 * The single policy permission becomes the only list entry; minimum rights stay
	 * NOT_APPLICABLE.
	 */
	public RequestPrivilegeData(String requestKey, Origin origin, AuthLevel authorizationLevel, int privilege,
			                    AuthorizationManager.TopLevelPermission accessRightsCategry, PolicyPermission policyPermission)
	{
		this.requestKey = requestKey;
		this.origin = origin;
		this.authorizationLevel = authorizationLevel; 
		this.privilege = privilege;	
		this.accessRightsCategory = accessRightsCategry;
		this.policyPermissionList.add(policyPermission);
	}	
	
	/**
	 * Sets no access-rights category, so it stays null.
	 */
	public RequestPrivilegeData(String requestKey, Origin origin, AuthLevel authorizationLevel, int privilege,
                MinimumAccessRights minAccessRights, String combinedAccessRights)
	{
	    this.requestKey = requestKey;
	    this.origin = origin;
	    this.authorizationLevel = authorizationLevel; 
	    this.privilege = privilege;
	    this.combinedRights = combinedAccessRights;
	    this.minimumAccessRights = minAccessRights;
	}
	
	public String getRequestKey()
	{
		return this.requestKey;
	}
	
	public Origin getOrigin()
	{
		return this.origin;
	}
	
	public AuthLevel getAuthorizationLevel()
	{
		return this.authorizationLevel;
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
	
	public SubPermissionCategory getSubPermissionCategory()
	{
		return this.subPermissionCategory;
	}
	
	public MinimumAccessRights getMinimumSubPermission()
	{
		return this.minimumSubPermission;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<PolicyPermission> getPolicyPermissionList()
	{
		return this.policyPermissionList;
	}
	
	public String getCombinedRights() {
	    return combinedRights;
	}
	
	/**
	 * These three fields have no defaults because every constructor sets them.
	 */
	private String requestKey;
	private Origin origin;
	private AuthLevel authorizationLevel;
	private int privilege = PrivilegeLevel.Privilege.NOT_APPLICABLE.getValue();
	private AuthorizationManager.TopLevelPermission accessRightsCategory = null;
	private MinimumAccessRights minimumAccessRights = MinimumAccessRights.NOT_APPLICABLE;
	private SubPermissionCategory subPermissionCategory = SubPermissionCategory.NOT_APPLICABLE;
	private MinimumAccessRights minimumSubPermission = MinimumAccessRights.NOT_APPLICABLE;
	private ArrayList<PolicyPermission> policyPermissionList = new ArrayList<PolicyPermission>();
	/**
	 * Null unless the combined-rights constructor is used.
	 */
	private String combinedRights = null;
}
