package com.ralrora.scm.server.security.requestauthorization.adminauthorizer;

import com.ralrora.scm.server.security.requestauthorization.AuthorizationContext;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationFailedException;
import com.ralrora.scm.server.security.requestauthorization.AuthorizationProcessException;

/**
 * Implementations signal denial by throwing rather than by a return value, so a normal return
 * means the request is allowed for that admin role.
 */
public interface AdminAuthorizer
{
	/**
	 * Inside the method call the class implementing
	 * this interface will perform authorization specific to
	 * each role(sysadmin, domainadmin and limitedadmin)
	 * If it determines that the authorization failed it will
	 * create an appropriate String message and throw
	 * an AuthorizationFailedException with the String message
	 * enclosed.
	 * @param authContext
	 * @throws AuthorizationFailedException
	 * @throws AuthorizationProcessException
	 */
	public void authorizeRequest(AuthorizationContext authContext) throws AuthorizationFailedException, AuthorizationProcessException;	
}
