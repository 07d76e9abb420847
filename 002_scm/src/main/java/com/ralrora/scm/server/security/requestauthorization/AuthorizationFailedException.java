/*
 * Checked exception that carries only a message and an optional cause, so callers must catch or
 * declare it.
 */
package com.ralrora.scm.server.security.requestauthorization;

public class AuthorizationFailedException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    public AuthorizationFailedException(String msg)
    {
        super(msg);
    }


    public AuthorizationFailedException(String msg, Throwable ex)
    {
        super (msg, ex);
    }
}
