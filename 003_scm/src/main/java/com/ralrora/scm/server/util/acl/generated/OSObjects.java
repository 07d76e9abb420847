package com.ralrora.scm.server.util.acl.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The top-level objects of the permissions definitions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OSObjects")
public class OSObjects {

    /**
     * JAXB fills this field directly. It stays null when the document has no OSObject element,
     * until the getter runs.
     */
    @XmlElement(name = "OSObject")
    protected List<OSObject> osObject;

    /**
     * Returns the live list, created empty on first call, so a document without OSObject elements
     * gives an empty list rather than null. Changes to the returned list change this object.
     */
    public List<OSObject> getOSObject() {
        if (osObject == null) {
            osObject = new ArrayList<OSObject>();
        }
        return osObject;
    }
}
