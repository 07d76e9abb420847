package com.ralrora.scm.server.util.acl.generated;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.acl.ACLException;
import com.ralrora.scm.server.util.acl.ACLUtil;
import com.ralrora.scm.server.util.acl.IACLProgressListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * A file, folder or registry key, the rights accounts get on it, and the objects below it (whose
 * names are relative to its path). The family of an object is the object and all objects below it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OSObject")
public class OSObject {

    @XmlAttribute(name = "name", required = true)
    protected String name;

    @XmlAttribute(name = "type", required = true)
    protected ObjectType type;

    @XmlAttribute(name = "createIfNotExist")
    protected boolean createIfNotExist;

    @XmlAttribute(name = "inheritAction")
    protected InheritAction inheritAction = InheritAction.DONT_CHANGE;

    @XmlAttribute(name = "propagateAction")
    protected PropagateAction propagateAction = PropagateAction.NOT_DEFINED;

    @XmlAttribute(name = "progressWeight")
    protected int progressWeight = 1;

    @XmlElement(name = "Permission")
    protected List<Permission> permission;

    @XmlElement(name = "OSObject")
    protected List<OSObject> osObject;

    /** Set by initialize. */
    @XmlTransient
    private String fullPath;

    public List<Permission> getPermission() {
        if (permission == null) {
            permission = new ArrayList<Permission>();
        }
        return permission;
    }

    public List<OSObject> getOSObject() {
        if (osObject == null) {
            osObject = new ArrayList<OSObject>();
        }
        return osObject;
    }

    public String getFullPath() {
        return fullPath;
    }

    /**
     * The weight of this object and of all objects below it.
     */
    public int getProgressWeightForMyFamily() {
        int weight = progressWeight;
        for (OSObject child : getOSObject()) {
            weight += child.getProgressWeightForMyFamily();
        }
        return weight;
    }

    /**
     * Works out the full paths of the family under parentPath (null for a top-level object) and
     * creates those marked to be created.
     */
    public void initialize(String parentPath, Map<String, String> placeHolderMap) throws ACLException {
        try {
            fullPath = type.calcObjectFullPath(name, parentPath, placeHolderMap);
            if (createIfNotExist) {
                fullPath = type.createNewIfNotExist(fullPath);
            }
        } catch (IOException e) {
            throw new ACLException("Failed to initialize " + name, e);
        }
        for (OSObject child : getOSObject()) {
            child.initialize(fullPath, placeHolderMap);
        }
    }

    /**
     * Sets the rights of the accounts that exist on this machine on the object, then on the
     * objects below it, and tells the listener of each object done. An object that does not exist
     * is skipped.
     */
    public void applyACLsForMyFamily(IACLProgressListener progressListener) throws ACLException {
        Map<String, String> sidPermissions = new HashMap<String, String>();
        for (Permission p : getPermission()) {
            if (p.getAccount().existSID()) {
                sidPermissions.put(p.getAccount().getSid(), p.getRights());
            }
        }
        if (!sidPermissions.isEmpty()) {
            try {
                ACLUtil.setACL(fullPath, type.value(), sidPermissions, true, true, inheritAction.getFlag(), false, propagateAction.getFlag());
            } catch (FileNotFoundException e) {
                ServerLogger.debugThreadWarning("OSObject>>applyACLsForMyFamily: " + fullPath + " does not exist.");
            }
        }
        if (progressListener != null) {
            progressListener.updateACLProgress(progressWeight);
        }
        for (OSObject child : getOSObject()) {
            child.applyACLsForMyFamily(progressListener);
        }
    }
}
