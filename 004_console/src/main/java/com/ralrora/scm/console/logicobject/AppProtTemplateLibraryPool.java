/*
 * Builds a console view of the template library pool held in a SemDomain and batches edits to it.
 * init reads the domain's object pool and wraps the single library that the pool's reference
 * points to. Adding, updating or recycling a library stages schema objects in three id-keyed maps
 * and moves any pending child changes out of the library wrapper. updateOpAppProtTemplateLibrary
 * turns the staged maps into one transaction list and sends it as a "Merge" update. It then clears
 * the maps and refreshes the wrappers from the returned objects.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibraryPool;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SuspendedItem;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppProtTemplateLibraryPool extends AbstractUIObject {
	
	 
private  SemDomain _domain;

private List objList;

/**
 * Pending changes keyed by id, sent together in updateOpAppProtTemplateLibrary and cleared
 * once the save has been sent.
 */
Map newObjSet = new HashMap();
Map updateObjSet = new HashMap();
Map deletedObjSet = new HashMap();


/**
 * Stays null when the domain has no library pool, until createSemServerListPool makes one.
 * _objectPool is set by init.
 */
OpAppProtTemplateLibraryPool _semPool;
ObjectPool _objectPool;


public AppProtTemplateLibraryPool(SemDomain domain) throws ConsoleException  {
	_domain = domain;
	objList = new ArrayList();
	init();
}

/**
 * A new copy of the domain rebuilds the whole view from it. Otherwise only libraries returned in
 * objMap get their schema objects replaced. init appends to objList, so it is cleared first.
 */
protected void updateChangedObject( Map objMap) throws ConsoleException {
	// The lookup uses the current domain's id, so only a returned copy of this same domain
	// triggers the full rebuild.
	SemDomain semObj = (SemDomain) objMap.get(_domain.getId());
	if (semObj != null) {
		_domain = semObj;
		objList.clear();
		init();
		return;
	}
	for (Iterator itr = objList.iterator(); itr.hasNext(); ){
		AppProtTemplateLibraryObject libObj = (AppProtTemplateLibraryObject) itr.next();
		OpAppProtTemplateLibrary schemaObj = (OpAppProtTemplateLibrary) objMap.get(libObj.getId());
		if (schemaObj != null) {
			libObj.setSchemaObj(schemaObj);
		}
	}
}

/**
 * Builds a fresh pool for the domain whose GUID comes from the login information.
 */
public static AppProtTemplateLibraryPool getOpAppProtTemplateLibraryPool() throws ConsoleException {
	DataobjectManager manager = DataobjectManager.getInstance();
	SemDomain domain = (SemDomain) manager.getObjectByGUID("SemDomain", manager.getLoginInformation().getOptDomainGUID());
	return new AppProtTemplateLibraryPool(domain);
}


public AppProtTemplateLibraryObject[] getOpAppProtTemplateLibraryList() {
	return (AppProtTemplateLibraryObject[]) objList.toArray(new AppProtTemplateLibraryObject[0]);
}


/**
 * Adds the wrapper, stages its schema object as new and takes over its pending child changes. It
 * creates the pool if none exists, then points the pool's single reference at this library.
 */
public void addOpAppProtTemplateLibraryObject(AppProtTemplateLibraryObject obj) {
	objList.add(obj);
	OpAppProtTemplateLibrary schemaObj = (OpAppProtTemplateLibrary) obj.getSchemaObj();
	newObjSet.put(schemaObj.getId(), schemaObj);
	// Pending child changes on obj are moved into this pool.
	PolicyHandler.dumpObjects(obj.getChangedObjSet(), updateObjSet);
	PolicyHandler.dumpObjects(obj.getDeletedObjSet(), deletedObjSet);
	PolicyHandler.dumpObjects(obj.getNewObjSet(), newObjSet);
	obj.clearAllObjSets();
	if (_semPool == null) createSemServerListPool();
	ObjReference ref = new ObjReference();
	ref.setName(obj.getName());
	ref.setTargetType("OpAppProtTemplateLibrary");
	ref.setTargetId(obj.getId());
	_semPool.setOptObjReference(ref);
	// The domain is staged as changed so that its edited object pool is part of the next save.
	updateObjSet.put(_domain.getId(), _domain);
}

public void updateOpAppProtTemplateLibrary() throws ConsoleException {
	List transactionsList = new ArrayList();
	// Each step appends to the same transaction list, in the order new, changed, deleted, and the
	// first two steps also receive the deleted map.
	PolicyHandler.addNewObject(newObjSet.values(), deletedObjSet, transactionsList);

	PolicyHandler.updateChangedObject(updateObjSet.values(), deletedObjSet, transactionsList);

	PolicyHandler.deleteDeletedObject(deletedObjSet.values(), transactionsList);

	DataobjectManager manager = DataobjectManager.getInstance();
	// If updateObject throws, the maps below are not cleared, so the staged changes stay for
	// another attempt.
	Map objMap = manager.updateObject("Merge", transactionsList);		
	newObjSet.clear();
	updateObjSet.clear();
	deletedObjSet.clear();
	updateChangedObject(objMap);
}
	


public void removeOpAppProtTemplateLibrary(AppProtTemplateLibraryObject obj) {
	
}

/**
 * Stages the library as changed rather than new and moves the wrapper's pending child changes into
 * this pool.
 */
public void addUpdateObject(AppProtTemplateLibraryObject obj) {
	
	OpAppProtTemplateLibrary superObj = (OpAppProtTemplateLibrary) obj.getSchemaObj();
	updateObjSet.put(superObj.getId(), superObj);
	PolicyHandler.dumpObjects(obj.getChangedObjSet(), updateObjSet);
	PolicyHandler.dumpObjects(obj.getDeletedObjSet(), deletedObjSet);
	PolicyHandler.dumpObjects(obj.getNewObjSet(), newObjSet);
	obj.clearAllObjSets();
}

/**
 * Does nothing when there is no pool. Only when the pool's reference targets this library is the
 * reference detached and a SuspendedItem filed in the recycle bin. That item holds a fresh
 * reference, the deletion time in milliseconds and the current administrator's id.
 */
public void moveServerListToRecycleBin(AppProtTemplateLibraryObject obj) {
	if (_semPool == null) return;
	OpAppProtTemplateLibrary schemaObj = (OpAppProtTemplateLibrary) obj.getSchemaObj();
	ObjReference ref = _semPool.getOptObjReference();
	if (ref.getTargetId().equals(schemaObj.getId())) {
		ref.getParent().removeChild(ref);
		ObjReference suspendedRef = new ObjReference();
		suspendedRef.setTargetId(schemaObj.getId());
		suspendedRef.setTargetType("OpAppProtTemplateLibrary");
		suspendedRef.setName("SuspendedOpAppProtTemplateLibraryLink");
		RecycleBin recycleBin = _objectPool.getRecycleBin();
		SuspendedItem item = new SuspendedItem();
		item.setDeletedTime(new Long(new Date().getTime()));
		item.setOptWhoDeletedIt(DataobjectManager.getInstance().getCurrentAdministrator().getId());
		item.setObjReference(suspendedRef);
		recycleBin.addSuspendedItem(item);

	} 
	// The domain is staged as changed even when the reference pointed at another library.
	updateObjSet.put(_domain.getId(), _domain);
}



/**
 * Returns early, leaving objList empty, when the domain has no library pool or the pool has no
 * reference; otherwise it wraps exactly one library.
 */
private void init() throws ConsoleException {
	_objectPool = _domain.getObjectPool();
	_semPool = _objectPool.getOptOpAppProtTemplateLibraryPool();
	if (_semPool == null) return;
	DataobjectManager manager = DataobjectManager.getInstance();
	ObjReference optObj = _semPool.getOptObjReference();
	if (optObj == null) return;
	OpAppProtTemplateLibrary obj = (OpAppProtTemplateLibrary) manager.getObjectByGUID("OpAppProtTemplateLibrary", optObj.getTargetId());
	AppProtTemplateLibraryObject objWrapper = new AppProtTemplateLibraryObject(obj);
	objList.add(objWrapper);
}

/**
 * Depends on _objectPool having been set by init. The domain is staged so that the new pool is
 * saved with it.
 */
private void createSemServerListPool() {
	_semPool = new OpAppProtTemplateLibraryPool();
	_objectPool.setOptOpAppProtTemplateLibraryPool(_semPool);
	updateObjSet.put(_domain.getId(), _domain);
}


}
