package com.ralrora.scm.server.util.acl.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The rights (ACLUtil rights names, comma separated) one account gets on an OSObject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Permission")
public class Permission {

    /**
     * Required only in the schema. Unmarshalling without schema validation can still leave it
     * null.
     */
    @XmlAttribute(name = "account", required = true)
    protected UserAccount account;

    @XmlAttribute(name = "rights", required = true)
    protected String rights;

    public UserAccount getAccount() {
        return account;
    }

    /**
     * The raw attribute text as written. Splitting it into rights names is left to the caller.
     */
    public String getRights() {
        return rights;
    }
}
