package com.lanretro.slic.ipl;

/**
 * InputValidator raises FIELD_IS_MANDATORY only for a US or CA address.
 */
public class StateOrProvinceError extends MailingAddressError
{
    public enum Reason
    {
        FIELD_IS_MANDATORY, DOUBLE_BYTE_CHAR, MAX_SIZE_EXCEEDED
    }

    private final Reason reason;

    public StateOrProvinceError(Reason reason)
    {
        this.reason = reason;
    }

    public Reason getReason()
    {
        return reason;
    }
}
