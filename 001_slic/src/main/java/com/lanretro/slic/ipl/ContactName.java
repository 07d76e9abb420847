package com.lanretro.slic.ipl;

/**
 * A person's first and last name, as sent with company or technical contact information.
 */
public class ContactName
{
    private final String firstName;
    private final String lastName;

    /**
     * Both names are kept as given; InputValidator.validateName judges each one on its own.
     */
    public ContactName(String firstName, String lastName)
    {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getLastName()
    {
        return lastName;
    }
}
