package com.lanretro.slic.ipl;

/**
 * InputValidator raises only FIELD_IS_MANDATORY, DOUBLE_BYTE_CHAR and MAX_SIZE_EXCEEDED of these.
 */
public class PostalCodeError extends MailingAddressError
{
    public enum Reason
    {
        FIELD_IS_MANDATORY, DOUBLE_BYTE_CHAR, MAX_SIZE_EXCEEDED, DECLARED_INVALID_BY_SERVER, POSTAL_CODE_AND_CITY_REJECTED,
        DOES_NOT_MATCH_CITY
    }

    private final Reason reason;

    public PostalCodeError(Reason reason)
    {
        this.reason = reason;
    }

    public Reason getReason()
    {
        return reason;
    }
}
