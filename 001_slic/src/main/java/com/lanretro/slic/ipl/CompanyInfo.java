package com.lanretro.slic.ipl;

/**
 * The licensed company and its primary contact, for a fulfillment that asks for company
 * information.
 */
public class CompanyInfo
{
    private final String companyName;
    private final ContactName contactName;
    /**
     * InputValidator.validatePhoneNumber allows up to 40 chars of digits and the usual separators.
     */
    private final String phoneNumber;
    private final MailingAddress mailingAddress;
    private final String emailAddress;

    /**
     * Every value is kept as given, untrimmed and unchecked, and null is accepted.
     */
    public CompanyInfo(String companyName, ContactName contactName, String phoneNumber,
            MailingAddress mailingAddress, String emailAddress)
    {
        this.companyName = companyName;
        this.contactName = contactName;
        this.phoneNumber = phoneNumber;
        this.mailingAddress = mailingAddress;
        this.emailAddress = emailAddress;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public ContactName getContactName()
    {
        return contactName;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public MailingAddress getMailingAddress()
    {
        return mailingAddress;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }
}
