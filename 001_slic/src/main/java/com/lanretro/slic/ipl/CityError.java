package com.lanretro.slic.ipl;

/**
 * The city of the mailing address was refused; the reason says why.
 */
public class CityError extends MailingAddressError
{
    public enum Reason
    {
        FIELD_IS_MANDATORY, DOUBLE_BYTE_CHAR, MAX_SIZE_EXCEEDED, DECLARED_INVALID_BY_SERVER, POSTAL_CODE_AND_CITY_REJECTED
    }

    private final Reason reason;

    public CityError(Reason reason)
    {
        this.reason = reason;
    }

    public Reason getReason()
    {
        return reason;
    }
}
