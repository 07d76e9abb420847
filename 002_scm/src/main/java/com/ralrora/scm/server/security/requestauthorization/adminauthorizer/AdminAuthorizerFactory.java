/*
 * Hands out an admin authorizer matched to a caller's privilege level. The factory is a lazily
 * created singleton reached through the synchronized getInstance. Each getAdminAuthorizer call
 * builds a fresh authorizer, so authorizer state does not carry over between calls.
 */
package com.ralrora.scm.server.security.requestauthorization.adminauthorizer;

import com.ralrora.scm.server.security.requestauthorization.PrivilegeLevel;

public class AdminAuthorizerFactory
{
	private static AdminAuthorizerFactory thisInstance = null;

	private AdminAuthorizerFactory()
	{
		//do nothing
	}

	public static synchronized AdminAuthorizerFactory getInstance()
	{
		if (thisInstance == null)
		{
			thisInstance = new AdminAuthorizerFactory();
		}
		return thisInstance;
	}

	public synchronized AdminAuthorizer getAdminAuthorizer(PrivilegeLevel.Privilege adminLevel)
	{
		AdminAuthorizer authorizer = null;

		// Only these three levels map to an authorizer. Any other level, such as plain
		// DOMAIN_ADMIN, leaves the result null, so callers must handle a null return.
		if (adminLevel.equals(PrivilegeLevel.Privilege.SYS_ADMIN))
		{
			authorizer = new SysAdminAuthorizer();
		}
		else if (adminLevel.equals(PrivilegeLevel.Privilege.DOMAIN_ADMIN_WITH_RIGHTS))
		{
			authorizer = new DomainAdminAuthorizer();
		}
		else if (adminLevel.equals(PrivilegeLevel.Privilege.LIMITED_ADMIN_WITH_RIGHTS))
		{
			authorizer = new LimitedAdminAuthorizer();
		}
		return authorizer;
	}
}
