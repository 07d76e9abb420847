package com.ralrora.scm.server.util.acl.generated;

import com.ralrora.scm.server.util.acl.ACLException;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The files, folders and registry keys whose ACLs are set, with the rights of each account.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PermissionsDefinitions")
public class PermissionsDefinitions {

    /**
     * Required in the schema, yet it may be absent after unmarshalling; getOSObjects covers that
     * case.
     */
    @XmlElement(name = "OSObjects", required = true)
    protected OSObjects osObjects;

    public OSObjects getOSObjects() {
        if (osObjects == null) {
            osObjects = new OSObjects();
        }
        return osObjects;
    }

    /**
     * Works out the full path of every object from the place holder values, and creates the
     * files and folders marked to be created.
     */
    public void initialize(Map<String, String> placeHolderMap) throws ACLException {
        // Top-level objects get null as the first argument. They run in document order. The first
        // ACLException stops the loop and leaves the later objects uninitialized.
        for (OSObject object : getOSObjects().getOSObject()) {
            object.initialize(null, placeHolderMap);
        }
    }
}
