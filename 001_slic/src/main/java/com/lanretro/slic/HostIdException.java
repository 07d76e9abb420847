/*
 * Signals a failed host ID lookup, carrying the native status code.
 */
package com.lanretro.slic;

public class HostIdException extends SlicException
{
    HostIdException(int retstatus)
    {
        super(retstatus);
    }
}
