/*
 * Abstract base that wraps a TopLevelObject schema object and tracks pending new, changed and
 * deleted objects in three maps keyed by object ID. Name, description, ID and modification time
 * are read from the wrapped object, with name and description going through a NamedObject cast.
 * Pasting duplicates the schema object through WashIDHandler, wraps the result with the subclass's
 * createPolicyObject and registers every object created during duplication as new on the copy.
 * Callers add objects to the maps, check isAnyObjectSetModified, and empty them with
 * clearAllObjSets.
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

/**
 * Policy base object
 * 
 */
public abstract class PolicyObjectBase extends AbstractUIObject implements TreeItem, CopitableObject, AppliablePolicy {
	/**
	 * Null after the no-argument constructor; most accessors dereference it and throw
	 * NullPointerException until it is set.
	 */
	protected TopLevelObject policy;
	private Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
	private Map<String, TopLevelObject> changedObjSet = new HashMap<String, TopLevelObject>();
	private Map<String, TopLevelObject> deletedObjSet = new HashMap<String, TopLevelObject>();

	protected PolicyObjectBase() {
		super();
	}

	/**
	 * The getters return the fields themselves, so the copy shares the same three map instances
	 * and the same schema object as the source; a change to the pending sets through either object
	 * is seen by both.
	 */
	protected PolicyObjectBase(PolicyObjectBase policyObject) {
		this.policy = policyObject.getSchemaObj();
		this.newObjSet = policyObject.getNewObjSet();
		this.changedObjSet = policyObject.getChangedObjSet();
		this.deletedObjSet = policyObject.getDeletedObjSet();
	}

	protected PolicyObjectBase(TopLevelObject policy) {
		this.policy = policy;
	}

    /**
     * (non-Javadoc) gets the name of this TreeItem
	 * 
     * @see com.ralrora.scm.console.logicobject.TreeItem#getName()
     */
	public String getName() {
		// Assumes the wrapped object is a NamedObject; any other type throws ClassCastException.
		return ((NamedObject) policy).getName();
	}

	public void setName(String newValue) {
		String oldValue = getName();
		// Skips the write only when the old name is non-null and equal; a null old name is always
		// overwritten.
		if ((oldValue != null) && oldValue.equals(newValue))
			return;
		((NamedObject) policy).setName(newValue);
	}

    /**
     * (non-Javadoc) gets the description of this TreeItem
     * 
     * @see com.ralrora.scm.console.logicobject.TreeItem#getDescription()
     */
	public String getDescription() {
		return ((NamedObject) policy).getOptDescription();
	}

    /**
     * (non-Javadoc) gets the unique ID of this TreeItem
     * 
     * @see com.ralrora.scm.console.logicobject.TreeItem#getId()
     */
	public String getId() {
		return this.policy.getId();
	}

	public TopLevelObject getSchemaObj() {
		return policy;
	}

	public void setSchemaObj(TopLevelObject policy) {
		this.policy = policy;
	}

	public long getLastModifiedTime() {
		// Returns the wrapped object's getT value as the last modification time.
		return policy.getT();
    }

    /**
     * gets copy of the SchemaObject defined by this object.
     */
	public TopLevelObject getCopyOfPolicyObject() throws ConsoleException {
		// The copy itself is produced by PolicyHandler; this only casts it back to TopLevelObject.
		return (TopLevelObject) PolicyHandler.getCopyOfObj(this.policy);
	}

    /**
     * gets copy of this object.
     */
	public CopitableObject getPastedObject() throws ConsoleException {
		// Any exception from duplication or from the subclass factory is rethrown wrapped in a
		// ConsoleException.
		try {
			WashIDHandler washer = new WashIDHandler();
			// Collects objects that are created during duplication; they are added to the pasted
			// object's new-object set so that they are saved with it.
			Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
			TopLevelObject newAl = (TopLevelObject) washer.duplicateObject(
					policy, createdObj);
			// The subclass chooses the concrete wrapper type for the duplicated schema object.
			PolicyObjectBase newObj = createPolicyObject(newAl);
			newObj.addNewObj(createdObj);
			return newObj;
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}

	public List<TopLevelObject> getPrivateObjectList() {
		return null;
	}

	public void addNewObj(TopLevelObject policy) {
		// Keyed by ID, so adding an object whose ID is already present replaces the earlier entry.
		newObjSet.put(policy.getId(), policy);
	}

	public void addNewObj(Map<String, TopLevelObject> newObjList) {
		// Entries whose IDs already exist are overwritten by the incoming map.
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
	 * Because copies share these maps, clearing here also empties the sets seen by any object
	 * built with the copy constructor.
	 */
	public void clearAllObjSets() {
		newObjSet.clear();
		changedObjSet.clear();
		deletedObjSet.clear();
	}

	public boolean isAnyObjectSetModified() {
		boolean result = false;
		// True as soon as any one of the three maps holds at least one entry.
		if (this.newObjSet.size() > 0 || this.changedObjSet.size() > 0
				|| deletedObjSet.size() > 0) {
			result = true;
		}
		return result;
	}

	@Override
	public String toString() {
		return getName();
	}

    /**
     * (non-Javadoc) gets the type of this TreeItem
     * 
     * @see com.ralrora.scm.console.logicobject.TreeItem#getTypeDesc()
     */
	public abstract String getTypeDesc();

    /**
     * (non-Javadoc) gets the integer representing the type of this TreeItem
     * 
     * @see com.ralrora.scm.console.logicobject.TreeItem#getItemType()
     */
	public abstract int getItemType();

	public abstract String getTargetType();

	public abstract String getTargetName();

	public abstract String getRefTargetName();

	public abstract String getCreator();

	public abstract void setCreator(String creator);

	protected void addChangedObj(TopLevelObject policy) {
		// Keyed by ID, so a second change to the same object replaces the first entry.
		changedObjSet.put(policy.getId(), policy);
	}

	protected abstract PolicyObjectBase createPolicyObject(
			TopLevelObject policy) throws ConsoleException;
}
