/*
 * Checked exception with a message and optional cause; AuthorizationUtil throws it to wrap XML
 * parse failures of request content.
 */
package com.ralrora.scm.server.security.requestauthorization;

public class AuthorizationProcessException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    public AuthorizationProcessException(String msg)
    {
        super(msg);
    }


    public AuthorizationProcessException(String msg, Throwable ex)
    {
        super (msg, ex);
    }
}
