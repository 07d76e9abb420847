package com.ralrora.scm.server.replication;

import com.ralrora.scm.util.GUID;

/**
 * Holds a replication partner's identity, name, description and site contacts.
 */
public class Partner
{

    private GUID Id;                          // partner Id
    private String name;                      // server name
    private String description;               // server description
    private String[] siteContact;             // site web address
    
    /**
     * @return String
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @return String
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the description.
     * @param description The description to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Sets the partnerName.
     * @param partnerName The partnerName to set
     */
    public void setName(String partnerName)
    {
        this.name = partnerName;
    }

    /**
     * @param siteContact the siteContact to set
     */
    public void setSiteContact(String[] siteContact) {
        // The array is copied on the way in and on the way out, so a caller's array can never
        // change the stored contacts. Null stays null.
        this.siteContact = siteContact == null ? null : siteContact.clone();
    }

    /**
     * @return the siteContact
     */
    public String[] getSiteContacts() {
        // Every call returns a fresh copy, so loops that call this per element copy the array each
        // time.
        return siteContact == null ? null : siteContact.clone();
    }

    /**
     * @return the id
     */
    public GUID getId() {
        return Id;
    }

    /**
     * @param id the id to set
     */
    public void setId(GUID id) {
        this.Id = id;
    }
}
