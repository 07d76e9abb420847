/*
 * Wraps one top-level policy object for the console and reads its name, description, id and
 * timestamp through it. Name calls cast the policy to NamedObject, so the wrapped object must be
 * one. Three maps keyed by object id record the objects created, changed and deleted since the
 * sets were last cleared. The copy constructor shares those same map instances rather than copying
 * them. Pasting duplicates the policy with fresh ids, lets the concrete subclass wrap the
 * duplicate, and records the duplicated objects as new.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PolicyObjectBase extends AbstractUIObject implements TreeItem, CopitableObject, AppliablePolicy {

    protected static final String SOURCE_ATP = "ATP";
    protected static final String SOURCE_SAEP = "SAEP";
    protected TopLevelObject policy;

    protected PolicyObjectBase() {
    }

    /**
     * Field initializers run before this body, so the fresh maps are replaced here by the source's
     * own maps; both wrappers then read and write the same new, changed and deleted sets.
     */
    protected PolicyObjectBase(PolicyObjectBase policyObject) {
        policy = policyObject.getSchemaObj();
        newObjSet = policyObject.getNewObjSet();
        changedObjSet = policyObject.getChangedObjSet();
        deletedObjSet = policyObject.getDeletedObjSet();
    }

    protected PolicyObjectBase(TopLevelObject policy) {
        this.policy = policy;
    }

    @Override
    public String getName() {
        // Throws ClassCastException if the wrapped policy is not a NamedObject; setName and
        // getDescription rely on the same cast.
        return ((NamedObject) policy).getName();
    }

    public void setName(String newValue) {
        String oldValue = getName();

        // An equal name is not written again, but when the current name is null the new value is
        // always set, even if it is null too.
        if (oldValue != null && oldValue.equals(newValue)) {
            return;
        }

        ((NamedObject) policy).setName(newValue);
    }

    public String getDescription() {
        return ((NamedObject) policy).getOptDescription();
    }

    public String getId() {
        return policy.getId();
    }

    public String handleSources() {
        return null;
    }

    public boolean isExclusiveEdit() {
        return false;
    }

    public TopLevelObject getSchemaObj() {
        return policy;
    }

    public void setSchemaObj(TopLevelObject policy) {
        this.policy = policy;
    }

    public long getLastModifiedTime() {
        return policy.getT();
    }

    public TopLevelObject getCopyOfPolicyObject()
            throws ConsoleException {
        return (TopLevelObject) PolicyHandler.getCopyOfObj(policy);
    }

    public CopitableObject getPastedObject()
            throws ConsoleException {
        try {
            // duplicate the policy with fresh IDs
            WashIDHandler washer = new WashIDHandler();
            // The duplicateObject call fills this map with what it creates; all of it is then
            // handed to the copy's new-object set so it is saved with the copy.
            Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
            TopLevelObject newAl = (TopLevelObject) washer.duplicateObject(policy, createdObj);
            // The subclass builds the wrapper, so the pasted copy keeps the concrete policy type
            // of this object.
            PolicyObjectBase newObj = createPolicyObject(newAl);
            newObj.addNewObj(createdObj);
            return newObj;
        } catch (Exception ex) {
            // Any failure during duplication or wrapping, checked or unchecked, reaches callers as
            // a ConsoleException.
            throw new ConsoleException(ex);
        }
    }

    public List<TopLevelObject> getPrivateObjectList() {
        return null;
    }

    /**
     * Called by getPastedObject to wrap the duplicated policy in the matching subclass.
     */
    protected abstract PolicyObjectBase createPolicyObject(TopLevelObject newPolicy) throws ConsoleException;

    // Hold all the new objects,
    // which will be used in Save and Save As.
    private Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
    // Hold all the changed objects.
    // which will be used in Save.
    private Map<String, TopLevelObject> changedObjSet = new HashMap<String, TopLevelObject>();
    // Hold all the deleted objects.
    // which will be used in Save.
    private Map<String, TopLevelObject> deletedObjSet = new HashMap<String, TopLevelObject>();

    /**
     * Keyed by id, so adding an object whose id is already present replaces the earlier entry
     * instead of adding a second one.
     */
    public void addNewObj(TopLevelObject policy) {
        newObjSet.put(policy.getId(), policy);
    }

    protected void addChangedObj(TopLevelObject policy) {
        changedObjSet.put(policy.getId(), policy);
    }

    public void addNewObj(Map<String, TopLevelObject> newObjList) {
        newObjSet.putAll(newObjList);
    }

    public Map<String, TopLevelObject> getNewObjSet() {
        return newObjSet;
    }

    public Map<String, TopLevelObject> getChangedObjSet() {
        return changedObjSet;
    }

    public Map<String, TopLevelObject> getDeletedObjSet() {
        return deletedObjSet;
    }

    /**
     * Empties all three maps; a wrapper made with the copy constructor shares them and is cleared
     * as well.
     */
    public void clearAllObjSets() {
        newObjSet.clear();
        changedObjSet.clear();
        deletedObjSet.clear();
    }

    public boolean isAnyObjectSetModified() {
        boolean result = false;

        // True as soon as any one of the three maps holds an entry.
        if ((newObjSet.size() > 0)
                || (changedObjSet.size() > 0)
                || (deletedObjSet.size() > 0)) {
            result = true;
        }

        return result;
    }

    @Override
    public String toString() {
        return getName();
    }

    public abstract String getTypeDesc();

    @Override  //implement TreeItem interface
    public abstract int getItemType();

    @Override  //implement TreeItem interface
    public abstract String getTargetType();

    public abstract String getTargetName();

    public abstract String getRefTargetName();

    public abstract String getCreator();

    public abstract void setCreator(String creator);
}
