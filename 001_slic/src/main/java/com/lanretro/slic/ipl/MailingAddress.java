package com.lanretro.slic.ipl;

/**
 * A postal address; the country is held as its ISO code.
 */
public class MailingAddress
{
    private final StreetAddress streetAddress;
    private final String city;
    private final String country;
    private final String postalCode;
    /**
     * InputValidator lets this be empty or null unless the country is US or CA.
     */
    private final String stateOrProvince;

    /**
     * Note the argument order: country comes before postal code and state. Values are kept
     * unchecked.
     */
    public MailingAddress(StreetAddress streetAddress, String city, String country, String postalCode,
            String stateOrProvince)
    {
        this.streetAddress = streetAddress;
        this.city = city;
        this.country = country;
        this.postalCode = postalCode;
        this.stateOrProvince = stateOrProvince;
    }

    public StreetAddress getStreetAddress()
    {
        return streetAddress;
    }

    public String getCity()
    {
        return city;
    }

    public String getCountry()
    {
        return country;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public String getStateOrProvince()
    {
        return stateOrProvince;
    }
}
