package com.ralrora.scm.server.security.requestauthorization.adminauthorizer;

import com.ralrora.scm.server.security.requestauthorization.AuthorizationFailedException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationProcessException;
import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel;

/**
 * Each overload returns normally when access is allowed and throws AuthorizationFailedException
 * when rights are not met; AuthorizationProcessException means the check itself could not be
 * completed.
 */
public interface AccessRightsAuthorizer
{
	/**
	 * The interface contains a family of methods for various
	 * implementations with the same functionality which is
	 * to throw an access denied exception when access rights
	 * are not satisfied to allow a specific request.
	 */

	public void authorizeRequest(PrivilegeLevel.MinimumAccessRights minimumAccessRights) throws AuthorizationFailedException, AuthorizationProcessException; 

	public void authorizeRequest(PrivilegeLevel.MinimumAccessRights minimumAccessRights, PrivilegeLevel.SubPermissionCategory subPermission, PrivilegeLevel.MinimumAccessRights subPermissionMinimumRight) throws AuthorizationFailedException, AuthorizationProcessException; 

	public void authorizeRequest() throws AuthorizationFailedException, AuthorizationProcessException; 
}
