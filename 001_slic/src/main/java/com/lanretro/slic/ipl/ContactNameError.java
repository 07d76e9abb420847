package com.lanretro.slic.ipl;

/**
 * A first or last name was refused, in the company or technical contact information.
 */
public class ContactNameError extends MultiInfoTypeError
{
    public enum Reason
    {
        FIELD_IS_MANDATORY, CONTAINS_DIGITS, DOUBLE_BYTE_CHAR, INVALID_USE_OF_SPECIAL_CHARS, MAX_SIZE_EXCEEDED
    }

    /** Which of the two names is wrong; UNKNOWN when a name was checked alone. */
    public enum NameType
    {
        FIRST, LAST, UNKNOWN
    }

    private final Reason reason;
    private final NameType nameType;

    /**
     * nameType and infoType are UNKNOWN when InputValidator checked the name alone.
     */
    public ContactNameError(Reason reason, NameType nameType, InfoType infoType)
    {
        super(infoType);
        this.reason = reason;
        this.nameType = nameType;
    }

    public Reason getReason()
    {
        return reason;
    }

    public NameType getNameType()
    {
        return nameType;
    }
}
