package com.lanretro.slic.ipl;

/**
 * An error in a field that both the company information and the technical contact information
 * carry; the info type tells which of them it is in, UNKNOWN when the field was checked alone.
 */
public abstract class MultiInfoTypeError extends UserInputError
{
    public enum InfoType
    {
        COMPANY, TECHNICAL_CONTACT, UNKNOWN
    }

    private final InfoType infoType;

    /**
     * InputValidator always passes UNKNOWN; only a creator that knows which info holds the field
     * can name it.
     */
    protected MultiInfoTypeError(InfoType infoType)
    {
        this.infoType = infoType;
    }

    public InfoType getInfoType()
    {
        return infoType;
    }
}
