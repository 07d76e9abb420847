/*
 * Loads and edits the template library that a SemDomain's object pool points to. The constructor
 * runs init, which follows domain, then ObjectPool, then the library pool, then its single
 * reference, and wraps the referenced library in an AppProtTemplateLibraryObject. Adding, updating
 * or recycling a library only stages objects in the new, update and deleted maps, usually marking
 * the domain as updated too. updateOpAppProtTemplateLibrary sends everything staged in one Merge
 * call, clears the maps and refreshes the wrappers from the returned objects.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class AppProtTemplateLibraryPool extends AbstractUIObject{

    private SemDomain _domain;
    private List<AppProtTemplateLibraryObject> objList;
    /**
     * Staged objects keyed by id, drained by updateOpAppProtTemplateLibrary. The domain itself is
     * put into updateObjSet whenever its pool structure changes.
     */
    Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
    Map<String, TopLevelObject> updateObjSet = new HashMap<String,TopLevelObject>();
    Map<String, TopLevelObject> deletedObjSet = new HashMap<String,TopLevelObject>();
    /**
     * Null until init finds a library pool on the domain or createSemServerListPool creates one.
     */
    OpAppProtTemplateLibraryPool _semPool;
    ObjectPool _objectPool;

    public AppProtTemplateLibraryPool(SemDomain domain) throws ConsoleException
    {
        _domain = domain;
        objList = new ArrayList<AppProtTemplateLibraryObject>();
        init();
    }

    public void addOpAppProtTemplateLibraryObject(AppProtTemplateLibraryObject newList)
    {
        objList.add(newList);
        OpAppProtTemplateLibrary lib = (OpAppProtTemplateLibrary) newList.getSchemaObj();
        newObjSet.put(lib.getId(), lib);
        // Moves the library's own pending sets into the pool's staging maps and then clears them,
        // so the same change is not staged twice on a later call.
        PolicyHandler.dumpObjects(newList.getChangedObjSet(), updateObjSet);
        PolicyHandler.dumpObjects(newList.getDeletedObjSet(), deletedObjSet);
        PolicyHandler.dumpObjects(newList.getNewObjSet(), newObjSet);
        newList.clearAllObjSets();
        // A domain without a library pool gets one before the reference is set.
        if(_semPool == null)
            createSemServerListPool();

        ObjReference objRef = new ObjReference();
        objRef.setName(newList.getName());
        objRef.setTargetType("OpAppProtTemplateLibrary");
        objRef.setTargetId(newList.getId());
        // The pool holds one reference, the one init reads back through getOptObjReference, and it
        // is set to point at this library.
        _semPool.setOptObjReference(objRef);
        updateObjSet.put(_domain.getId(),_domain);
    }

    public void updateOpAppProtTemplateLibrary() throws ConsoleException
    {
        List<DataobjectManager.UpdateObjectEntry> updateList = new ArrayList<DataobjectManager.UpdateObjectEntry>();
        PolicyHandler.addNewObject(newObjSet.values(), deletedObjSet, updateList);
        PolicyHandler.updateChangedObject(updateObjSet.values(), deletedObjSet, updateList);
        PolicyHandler.deleteDeletedObject(deletedObjSet.values(), updateList);

        // All staged entries go out in a single Merge call. The maps are cleared only after it
        // returns, so if it throws a ConsoleException they stay filled and can be sent again.
        Map<String, Object> resultTable = DataobjectManager.getInstance().updateObject("Merge",updateList);
        newObjSet.clear();
        updateObjSet.clear();
        deletedObjSet.clear();

        updateChangedObject(resultTable);
    }

    public void addUpdateObject(AppProtTemplateLibraryObject listObj)
    {
        OpAppProtTemplateLibrary fw = (OpAppProtTemplateLibrary) listObj.getSchemaObj();
        updateObjSet.put(fw.getId(), fw);
        PolicyHandler.dumpObjects(listObj.getChangedObjSet(), updateObjSet);
        PolicyHandler.dumpObjects(listObj.getDeletedObjSet(), deletedObjSet);
        PolicyHandler.dumpObjects(listObj.getNewObjSet(), newObjSet);
        listObj.clearAllObjSets();
    }

    public void moveServerListToRecycleBin(AppProtTemplateLibraryObject listObj)
    {
        if(_semPool == null)
            return;
        OpAppProtTemplateLibrary semServer = (OpAppProtTemplateLibrary) listObj.getSchemaObj();
        // The pool may have no reference, in which case nothing is unlinked.
        ObjReference ref = _semPool.getOptObjReference();
        // The reference is unlinked only when it points at this library. A suspended link carrying
        // the deletion time and the current administrator's id is then added to the recycle bin.
        if(ref != null && ref.getTargetId().equals(semServer.getId()))
        {
            ref.getParent().removeChild(ref);
            ObjReference objRef = new ObjReference();
            objRef.setTargetId(semServer.getId());
            objRef.setTargetType("OpAppProtTemplateLibrary");
            objRef.setName("SuspendedOpAppProtTemplateLibraryLink");

            RecycleBin bin = _objectPool.getRecycleBin();
            SuspendedItem suspended = new SuspendedItem();
            suspended.setDeletedTime((new Date()).getTime());
            suspended.setOptWhoDeletedIt(DataobjectManager.getInstance().getCurrentAdministrator().getId());
            suspended.setObjReference(objRef);
            bin.addSuspendedItem(suspended);
        }
        // The domain is staged as updated even when no reference matched.
        updateObjSet.put(_domain.getId(), _domain);
    }

    protected void updateChangedObject(Map<String, Object> resultMap) throws ConsoleException
    {
        String id = _domain.getId();
        SemDomain newDomain = (SemDomain) resultMap.get(id);

        // A returned domain causes a full reload, because its pool may now point elsewhere.
        // Without one, each wrapper whose id appears in the result gets its refreshed schema
        // object and the rest keep their old one.
        if(newDomain != null)
        {
            _domain = newDomain;
            // init appends to objList, so the list is cleared before reloading.
            objList.clear();
            init();
        }
        else
        {
            Iterator<AppProtTemplateLibraryObject> it = objList.iterator();
            while(it.hasNext())
            {
                AppProtTemplateLibraryObject listObj = it.next();
                id = listObj.getId();
                OpAppProtTemplateLibrary list = (OpAppProtTemplateLibrary) resultMap.get(id);
                if(list != null)
                    listObj.setSchemaObj(list);
            }
        }
    }

    private void init() throws ConsoleException
    {
        _objectPool = _domain.getObjectPool();
        // init stops early, leaving objList empty, when the domain has no library pool or the pool
        // has no reference. Each call adds at most one library object.
        _semPool = _objectPool.getOptOpAppProtTemplateLibraryPool();
        if(_semPool == null)
            return;

        DataobjectManager data = DataobjectManager.getInstance();
        ObjReference ref = _semPool.getOptObjReference();
        if(ref == null)
            return;

        OpAppProtTemplateLibrary op = (OpAppProtTemplateLibrary) data.getObjectByGUID("OpAppProtTemplateLibrary",ref.getTargetId());
        AppProtTemplateLibraryObject listObj = new AppProtTemplateLibraryObject(op);
        objList.add(listObj);
    }

    private void createSemServerListPool()
    {
        _semPool = new OpAppProtTemplateLibraryPool();
        _objectPool.setOptOpAppProtTemplateLibraryPool(_semPool);
        updateObjSet.put(_domain.getId(), _domain);
    }

    public static AppProtTemplateLibraryPool getOpAppProtTemplateLibraryPool() throws ConsoleException
    {
        DataobjectManager data = DataobjectManager.getInstance();
        // Looks up the domain of the current login. Each call builds a new pool with its own empty
        // staging maps.
        String domainId = data.getLoginInformation().getOptDomainGUID();
        SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain",domainId);
        AppProtTemplateLibraryPool pool = new AppProtTemplateLibraryPool(domain);
        return pool;
    }

    public AppProtTemplateLibraryObject[] getOpAppProtTemplateLibraryList()
    {
        // toArray returns a new array, so changing it does not alter objList.
        return (objList.toArray(new AppProtTemplateLibraryObject[0]));
    }
}
