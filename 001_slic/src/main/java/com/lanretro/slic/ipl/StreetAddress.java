package com.lanretro.slic.ipl;

/**
 * Up to three street address lines; the second and third may be empty.
 */
public class StreetAddress
{
    private final String firstLine;
    private final String secondLine;
    private final String thirdLine;

    /**
     * Kept unchecked; InputValidator treats a null line as empty, and only the first line is
     * mandatory.
     */
    public StreetAddress(String firstLine, String secondLine, String thirdLine)
    {
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.thirdLine = thirdLine;
    }

    public String getFirstLine()
    {
        return firstLine;
    }

    public String getSecondLine()
    {
        return secondLine;
    }

    public String getThirdLine()
    {
        return thirdLine;
    }
}
