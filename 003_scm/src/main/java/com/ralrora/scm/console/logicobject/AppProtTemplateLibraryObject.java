/*
 * Adapts an OpAppProtTemplateLibrary schema object to the PolicyInt interface for the console.
 * Name, id, description, version and time accessors delegate straight to the wrapped object. Three
 * id-keyed maps collect new, changed and deleted objects. AppProtTemplateLibraryPool copies these
 * out and then calls clearAllObjSets. Templates in the library are reached by index: the count
 * comes from its object references, and each reference is resolved to a template through
 * DataobjectManager.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibrary;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppProtTemplateLibraryObject extends AbstractUIObject implements PolicyInt {

    /**
     * Must be set, by the schema constructor or setSchemaObj, before any delegating accessor is
     * called, since those dereference it directly. isPolicyExist reports whether it is set.
     */
    private OpAppProtTemplateLibrary ospTemplateLibrary;
    private boolean isLocalPolicy = false;
    /**
     * Pending objects keyed by id. A second put with the same id replaces the first, so each
     * object is staged at most once per map.
     */
    private Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
    private Map<String, TopLevelObject> changedObjSet = new HashMap<String, TopLevelObject>();
    private Map<String, TopLevelObject> deletedObjSet = new HashMap<String, TopLevelObject>();

    public AppProtTemplateLibraryObject() {
    }

    public AppProtTemplateLibraryObject(TopLevelObject schema) {
        // The cast throws ClassCastException when the TopLevelObject is not an
        // OpAppProtTemplateLibrary.
        ospTemplateLibrary = (OpAppProtTemplateLibrary) schema;
    }

    @Override
    public boolean isLocalPolicy() {
        return isLocalPolicy;
    }

    @Override
    public void setLocalPolicy(boolean isLocal) {
        isLocalPolicy = isLocal;
    }

    @Override
    public TopLevelObject getSchemaObj() {
        return this.ospTemplateLibrary;
    }

    @Override
    public void setSchemaObj(TopLevelObject schObj) {
        ospTemplateLibrary = (OpAppProtTemplateLibrary) schObj;
    }

    @Override
    public String getLocalReferenceName() {
        return "LocalOpAppProtTemplateLibrary";
    }

    @Override
    public boolean isPolicyExist() {
        return (ospTemplateLibrary != null);
    }

    @Override
    public void clearAllObjSets() {
        newObjSet.clear();
        changedObjSet.clear();
        deletedObjSet.clear();
    }

    @Override
    public Map<String, TopLevelObject> getDeletedObjSet() {
        return deletedObjSet;
    }

    @Override
    public Map<String, TopLevelObject> getNewObjSet() {
        return newObjSet;
    }

    @Override
    public Map<String, TopLevelObject> getChangedObjSet() {
        return changedObjSet;
    }

    @Override
    public String getId() {
        return ospTemplateLibrary.getId();
    }

    @Override
    public String getName() {
        return ospTemplateLibrary.getName();
    }

    @Override
    public String getTargetName() {
        return "OpAppProtTemplateLibraryApplied";
    }

    @Override
    public String getTargetType() {
        return "OpAppProtTemplateLibrary";
    }

    @Override
    public String getIconFileName() {
        return "group_3.gif";
    }

    @Override
    public String getTypeDesc() {
        return "Ralrora Predefined Rules";
    }

    public String getOptDescription() {
        return ospTemplateLibrary.getOptDescription();
    }

    public String getVersion() {
        return ospTemplateLibrary.getVersion();
    }

    public Long getLastModifiedTime() {
        return ospTemplateLibrary.getLastModifiedTime();
    }

    public void setName(String name) {
        ospTemplateLibrary.setName(name);
    }

    public void setOptDescription(String description) {
        ospTemplateLibrary.setOptDescription(description);
    }

    public void setVersion(String version) {
        ospTemplateLibrary.setVersion(version);
    }

    public void setLastModifiedTime(Long time) {
        ospTemplateLibrary.setLastModifiedTime(time);
    }

    @Override
    public void addNewObj(TopLevelObject lib) {
        // Stored under lib.getId(), so adding two objects that share an id keeps only the later
        // one.
        newObjSet.put(lib.getId(), lib);
    }

    @Override
    public void setOwnerId(String ownerId) {
        // Creates the metadata block on first use, so an owner can be set on a library that had
        // none. The owner id string is wrapped in a GUID before being stored.
        MetadataAttributes mAttr = ospTemplateLibrary.getMetadataAttributes();
        if (mAttr == null) {
            mAttr = new MetadataAttributes();
            ospTemplateLibrary.setMetadataAttributes(mAttr);
        }
        mAttr.setOwner(new GUID(ownerId));
    }

    @Override
    public String toString() {
        // Returns the wrapped library's name, so lists that call toString show the library name.
        return getName();
    }

    @Override
    public List<PolicyInt> getDefaultQuarantinePolicies() {
        return null;
    }

    @Override
    public List<PolicyInt> getQuarantinePolicyObjList() {
		return null;
	}


   @Override
   public PhysicalFileObject getPhysicalFileObject() {
        return null;
    }

    @Override
    public String getDescription() {
        return ospTemplateLibrary.getOptDescription();
    }

    public int getOspTemplateCount() {
        // Number of object references in the library. Valid indices for getOspTemplate run from 0
        // to this count minus one.
        return ospTemplateLibrary.getObjReferenceCount();
    }

    public OpAppProtTemplate getOspTemplate(int index) throws ConsoleException {
        // Resolves the index-th reference by its target type and id through DataobjectManager. The
        // result is cast to a template, so a reference to another type throws ClassCastException.
        ObjReference objRef = ospTemplateLibrary.getObjReference(index);
        return (OpAppProtTemplate) DataobjectManager.getInstance().getObjectByGUID(objRef.getTargetType(), objRef.getTargetId());
    }
}
