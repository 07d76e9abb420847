package com.lanretro.slic.ipl;

/**
 * The company name was refused; ALL_DIGITS also covers digits mixed with blanks only.
 */
public class CompanyNameError extends UserInputError
{
    public enum Reason
    {
        FIELD_IS_MANDATORY, DOUBLE_BYTE_CHAR, MAX_SIZE_EXCEEDED, INVALID_USE_OF_SPECIAL_CHARS, ALL_DIGITS
    }

    private final Reason reason;

    public CompanyNameError(Reason reason)
    {
        this.reason = reason;
    }

    public Reason getReason()
    {
        return reason;
    }
}
