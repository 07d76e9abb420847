package com.lanretro.slic.ipl;

/**
 * A serial number was missing or held more than ASCII letters and digits.
 */
public class SerialNumberError extends UserInputError
{
    public enum Reason
    {
        FIELD_IS_MANDATORY, INVALID_FORMAT
    }

    private final Reason reason;

    public SerialNumberError(Reason reason)
    {
        this.reason = reason;
    }

    public Reason getReason()
    {
        return reason;
    }
}
