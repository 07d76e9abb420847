package com.lanretro.slic.ipl;

/**
 * The country was refused; InputValidator raises only FIELD_IS_MANDATORY and MAX_SIZE_EXCEEDED.
 */
public class CountryError extends MailingAddressError
{
    public enum Reason
    {
        FIELD_IS_MANDATORY, MAX_SIZE_EXCEEDED, REQUIRES_A_STATE_OR_PROVINCE, NON_US_ADDRESS
    }

    private final Reason reason;

    public CountryError(Reason reason)
    {
        this.reason = reason;
    }

    public Reason getReason()
    {
        return reason;
    }
}
