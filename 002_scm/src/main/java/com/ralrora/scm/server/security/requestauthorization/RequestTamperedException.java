/*
 * Checked exception with a message and an optional cause, declared by
 * RequestAuthorizer.authorizeRequest.
 */
package com.ralrora.scm.server.security.requestauthorization;

public class RequestTamperedException extends Exception 
{	
	private static final long serialVersionUID = 1L;
		
	public RequestTamperedException(String msg)
	{
		super(msg);
	}
	
	public RequestTamperedException(String msg, Throwable ex)
	{
		super(msg, ex);
	}
}
