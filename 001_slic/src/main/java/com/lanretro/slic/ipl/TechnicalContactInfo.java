package com.lanretro.slic.ipl;

/**
 * The technical contact, for a fulfillment that asks for technical contact information.
 */
public class TechnicalContactInfo
{
    private final ContactName contactName;
    private final String emailAddress;
    private final String phoneNumber;

    /**
     * Note the argument order: email before phone, the reverse of CompanyInfo. Values are kept
     * unchecked.
     */
    public TechnicalContactInfo(ContactName contactName, String emailAddress, String phoneNumber)
    {
        this.contactName = contactName;
        this.emailAddress = emailAddress;
        this.phoneNumber = phoneNumber;
    }

    public ContactName getContactName()
    {
        return contactName;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }
}
