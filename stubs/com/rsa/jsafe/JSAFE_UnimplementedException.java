/*
 * Stand-in for the JSAFE class of a commercial crypto kit, which cannot be had here.
 */
package com.rsa.jsafe;

public class JSAFE_UnimplementedException extends JSAFE_Exception
{
    private static final long serialVersionUID = 1L;

    public JSAFE_UnimplementedException(String message)
    {
        super(message);
    }
}
