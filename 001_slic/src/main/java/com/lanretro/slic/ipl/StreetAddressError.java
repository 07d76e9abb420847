package com.lanretro.slic.ipl;

/**
 * InputValidator raises only FIELD_IS_MANDATORY, DOUBLE_BYTE_CHAR and MAX_SIZE_EXCEEDED; it does
 * no format check of a line.
 */
public class StreetAddressError extends MailingAddressError
{
    public enum Reason
    {
        FIELD_IS_MANDATORY, DOUBLE_BYTE_CHAR, DECLARED_INVALID_BY_SERVER, MAX_SIZE_EXCEEDED,
        AMBIGUOUS_STREET_ADDRESS, AMBIGUOUS_STREET_NAME, INVALID_STREET_NAME,
        STREET_NAME_REQUIRES_DIRECTIONAL_SUFFIX, STREET_NAME_REQUIRES_PREFIX,
        STREET_NAME_REQUIRES_PREFIX_AND_TYPE_SUFFIX, STREET_NAME_REQUIRES_TYPE_SUFFIX,
        STREET_NUMBER_NOT_RECOGNIZED
    }

    private final Reason reason;
    private final int lineNumber;

    /** lineNumber is the address line in error, 1 to 3. */
    public StreetAddressError(Reason reason, int lineNumber)
    {
        this.reason = reason;
        this.lineNumber = lineNumber;
    }

    public Reason getReason()
    {
        return reason;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }
}
