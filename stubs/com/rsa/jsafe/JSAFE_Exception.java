/*
 * Stand-in for the JSAFE class of a commercial crypto kit, which cannot be had here.
 * The work is handed to the JDK's own crypto.
 */
package com.rsa.jsafe;

public class JSAFE_Exception extends Exception
{
    private static final long serialVersionUID = 1L;

    public JSAFE_Exception(String message)
    {
        super(message);
    }

    public JSAFE_Exception(Throwable cause)
    {
        super(cause);
    }
}
