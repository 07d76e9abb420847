package com.lanretro.slic.ipl;

/**
 * The phone number of the company or technical contact was refused.
 */
public class PhoneNumberError extends MultiInfoTypeError
{
    public enum Reason
    {
        FIELD_IS_MANDATORY, DOUBLE_BYTE_CHAR, INVALID_FORMAT, MAX_SIZE_EXCEEDED
    }

    private final Reason reason;

    public PhoneNumberError(Reason reason, InfoType infoType)
    {
        super(infoType);
        this.reason = reason;
    }

    public Reason getReason()
    {
        return reason;
    }
}
