/*
 * Wraps one OpAppProtTemplateLibrary schema object for the console. Name, description, version and
 * time accessors pass through to that object, and the type, target and icon strings are fixed.
 * Three maps keyed by object id hold pending new, changed and deleted child objects. A pool reads
 * these maps through the getters and then calls clearAllObjSets. Templates are reached through the
 * library's object references, resolved by id through DataobjectManager. Most accessors
 * dereference the wrapped object, so an instance built with the no-argument constructor needs
 * setSchemaObj before use.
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

public class AppProtTemplateLibraryObject extends AbstractUIObject implements PolicyInt  {


private OpAppProtTemplateLibrary ospTemplateLibrary;

private boolean isLocalPolicy=false;


/**
 * Pending objects keyed by id, so a second entry with the same id replaces the first. In this
 * class only addNewObj fills a map; the changed and deleted maps are reached through their
 * getters.
 */
private Map newObjSet = new HashMap();
private Map changedObjSet = new HashMap();

private Map deletedObjSet = new HashMap();



public AppProtTemplateLibraryObject() {
}

/**
 * The cast throws ClassCastException for any other TopLevelObject type, while null is accepted and
 * leaves isPolicyExist returning false.
 */
public AppProtTemplateLibraryObject(TopLevelObject obj) {
	ospTemplateLibrary = (OpAppProtTemplateLibrary) obj;
}



public boolean isLocalPolicy() {
	return isLocalPolicy;
}



public void setLocalPolicy(boolean localPolicy) {
	isLocalPolicy = localPolicy;
}



public TopLevelObject getSchemaObj()  {
	return ospTemplateLibrary;
}

public void setSchemaObj(TopLevelObject obj)  {
	ospTemplateLibrary = (OpAppProtTemplateLibrary) obj;
}

public String getLocalReferenceName() {
	return "LocalOpAppProtTemplateLibrary";
}

public boolean isPolicyExist() {
	return ospTemplateLibrary != null;
}

public void clearAllObjSets() {
	newObjSet.clear();
	changedObjSet.clear();
	deletedObjSet.clear();
}

public Map getDeletedObjSet() {
	return deletedObjSet;
}

public Map getNewObjSet() {
	return newObjSet;
}


public Map getChangedObjSet() {
	return changedObjSet;
}


public String getId() {
	return ospTemplateLibrary.getId();
}

public String getName() {
	return ospTemplateLibrary.getName();
}

public String getTargetName() {
	return "OpAppProtTemplateLibraryApplied";
}

public String getTargetType() {
	return "OpAppProtTemplateLibrary";
}

public String getIconFileName() {
	return "group_3.gif";
}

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

public void setOptDescription(String desp) {
	ospTemplateLibrary.setOptDescription(desp);
}

public void setVersion(String version) {
	ospTemplateLibrary.setVersion(version);
}

public void setLastModifiedTime(Long time) {
	ospTemplateLibrary.setLastModifiedTime(time);
}

public void addNewObj(TopLevelObject childObject) {
	newObjSet.put(childObject.getId(), childObject);
}

/**
 * Metadata attributes are created and attached on first use, so the owner can be set on a library
 * that had none.
 */
public void setOwnerId(String ownerId) {
	MetadataAttributes metaData = ospTemplateLibrary.getMetadataAttributes();
	if (metaData == null) {
		metaData = new MetadataAttributes();
		ospTemplateLibrary.setMetadataAttributes(metaData);
	}
	metaData.setOwner( new GUID(ownerId));
}

public String toString() {
	return getName();
}

/**
 * These three always return null, so callers must handle a missing result.
 */
public List getDefaultQuarantinePolicies() {
	return null;
}

public List getQuarantinePolicyObjList() {
	return null;
}

public PhysicalFileObject getPhysicalFileObject() {
	return null;
}



public String getDescription() {
	return ospTemplateLibrary.getOptDescription();
}


public int getOspTemplateCount() {
	return ospTemplateLibrary.getObjReferenceCount();
}


/**
 * The index runs over the library's object references, from zero to below getOspTemplateCount.
 * Each reference's target type and id are looked up through DataobjectManager and cast to
 * OpAppProtTemplate.
 */
public OpAppProtTemplate getOspTemplate(int index) throws ConsoleException {
	ObjReference objRef = ospTemplateLibrary.getObjReference(index);
	return (OpAppProtTemplate) DataobjectManager.getInstance().getObjectByGUID(objRef.getTargetType(), objRef.getTargetId());
}

}
