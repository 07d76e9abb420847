package com.lanretro.slic.ipl;

/**
 * A licence entitlement returned for one serial number; toString gives the licence content.
 */
public class Entitlement
{
    private final String serialNumber;
    private final String content;

    /**
     * Package-private, so only code in this package creates entitlements.
     */
    Entitlement(String serialNumber, String content)
    {
        this.serialNumber = serialNumber;
        this.content = content;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * Gives the licence content itself, not a description of the object.
     */
    @Override
    public String toString()
    {
        return content;
    }
}
