package com.ralrora.scm.server.security.requestauthorization.sourceauthorizer;

import com.ralrora.scm.server.security.requestauthorization.AuthorizationContext;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationProcessException;
import com.ralrora.scm.server.security.requestauthorization.RequestPrivilegeData;
import com.ralrora.scm.server.security.requestauthorization.RequestTamperedException;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

/**
 * Creates the SourceAuthorizer for the origin configured for a request type. An origin with no
 * authorizer gives null, and RequestAuthorizer then refuses the request.
 */
public class SourceAuthorizerFactory
{
	private static SourceAuthorizerFactory thisInstance = null;

	private SourceAuthorizerFactory()
	{
		//do nothing
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SourceAuthorizerFactory getInstance()
	{
		if (thisInstance == null)
		{
			thisInstance = new SourceAuthorizerFactory();
		}
		return thisInstance;
	}

	/**
	 * Each call builds a new authorizer. A null origin, or one not listed here, gives null.
	 */
	public SourceAuthorizer createAuthorizer(RequestPrivilegeData.Origin origin)
	{
		if (origin == null)
			return null;
		switch (origin)
		{
			case ORIGIN_CONSOLE:
				return new ConsoleAuthorizer();
			case ORIGIN_PHP:
				return new PhpAuthorizer();
			// Both local origins go through the same checks.
			case ORIGIN_LOCAL_BROWSER:
			case ORIGIN_SESMLU:
				return new LocalRequestAuthorizer();
			default:
				return null;
		}
	}

	/**
	 * Requests from a browser or the LiveUpdate process on the server machine itself: they carry
	 * no admin session, so they pass only when they come from a local address and their request
	 * type ignores privileges (as every such entry of RequestPrivilegeMap does).
	 */
	static class LocalRequestAuthorizer implements SourceAuthorizer
	{
		public void authorizeRequest(AuthorizationContext authContext)
			throws AuthorizationProcessException, RequestTamperedException
		{
			// A missing context part is a processing error rather than a refusal of the caller.
			if (authContext == null || authContext.getRequestData() == null || authContext.getRequestPrivilegeData() == null)
				throw new AuthorizationProcessException("null authcontext encountered");
			// The privilege level is checked before the address. A request type that needs
			// privileges fails even when it comes from the local machine.
			if (!RequestPrivilegeData.AuthLevel.IGNORE_PRIVILEGE.equals(authContext.getRequestPrivilegeData().getAuthorizationLevel()))
				throw new AuthorizationProcessException("local request " + authContext.getRequestKey() + " needs privileges; not authorized");
			String remoteIP = authContext.getRequestData().getRemoteIP();
			// A missing address counts as tampering, not as local.
			if (StringUtilities.isEmpty(remoteIP))
				throw new RequestTamperedException("Remote IP is null");
			if (!Utility.isLocalIPAddress(remoteIP))
				throw new RequestTamperedException("Local only request has a non local IP address");
		}
	}
}
