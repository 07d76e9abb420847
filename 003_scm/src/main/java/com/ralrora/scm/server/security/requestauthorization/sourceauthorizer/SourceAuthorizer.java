package com.ralrora.scm.server.security.requestauthorization.sourceauthorizer;

import com.ralrora.scm.server.security.requestauthorization.AuthorizationContext;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationFailedException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationProcessException;
import com.ralrora.scm.server.security.requestauthorization.RequestTamperedException;

/**
 * Authorizes a request according to where it comes from (console, php, local browser ...).
 * A denied request is reported only by an exception.
 */
public interface SourceAuthorizer
{
	/**
	 * Returning normally means authorized. Each kind of refusal has its own exception, and
	 * implementations must throw rather than return on denial.
	 */
	public void authorizeRequest(AuthorizationContext authContext)
		throws AuthorizationFailedException, AuthorizationProcessException, RequestTamperedException;
}
