/*
 * Authorizes system administrators by allowing every request. authorizeRequest only logs at FINEST
 * and returns without reading the context, and it throws neither authorization exception itself.
 */
package com.ralrora.scm.server.security.requestauthorization.adminauthorizer;

import com.ralrora.scm.server.security.requestauthorization.AuthorizationContext;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationFailedException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationProcessException;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

public class SysAdminAuthorizer implements AdminAuthorizer
{
	public SysAdminAuthorizer()
	{
		//do nothing 
	}
	public void authorizeRequest(AuthorizationContext authContext) throws AuthorizationFailedException, AuthorizationProcessException
	{
		ServerLogger.log(Level.FINEST, "Sysadmin login. All requests are authorized. No authorization workflow required. Returning");
	}
}
