/*
 * Keeps the console's view of the buffer-overrun compatibility packs referenced from a domain's
 * object pool, wrapping each referenced pack in an OverrunComPackObject. Adding or deleting a pack
 * edits the pool's reference list, and a delete also adds a recycle-bin entry. The changed schema
 * objects are queued in the new, update and deleted maps and written by saveDataToDB in one
 * "Merge" update. When the store returns a changed domain, the pool reloads its list from it.
 * setApplyStatus flags each pack as applied or not for one overflow policy.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AppliedBufferOverrunAppComPackArray;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackPool;
import com.ralrora.scm.common.configobject.schema.BufferOverrunProtection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SuspendedItem;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class OverrunComPackPool  extends AbstractUIObject {
	private BufferOverrunAppComPackPool _semPool;
	private ObjectPool _objectPool;
	private SemDomain _domain;
	/**
	 * Rebuilt by init in the same order as the pool's references.
	 */
	private List objList = new Vector(); //OverrunComPackObject
	/**
	 * The three maps are keyed by schema id, so queuing the same object twice keeps one entry;
	 * saveDataToDB empties them after each flush.
	 */
	private Map newObjSet = new HashMap();
	private Map updateObjSet = new HashMap();
	private Map deletedObjSet = new HashMap();		
	private List logList = new ArrayList();
	public static final String OVERRUN_COMPACK_TYPE = "BufferOverrunAppComPack";
	public OverrunComPackPool(SemDomain domain)throws ConsoleException{
		_domain = domain;
		init();
	}
	/**
	 * Returns before clearing objList when the domain has no pack pool, so a new instance then
	 * starts with an empty list.
	 */
	private void init()throws ConsoleException{
		_objectPool = _domain.getObjectPool();
		_semPool = _objectPool.getOptBufferOverrunAppComPackPool();
		if(_semPool == null){
			return;
		}
		DataobjectManager dm = DataobjectManager.getInstance();
		Vector refVec = _semPool.getObjReference();
		objList.clear();
		for(int i=0;i<refVec.size();i++){
			ObjReference ref = (ObjReference)refVec.get(i);
			String compackId = ref.getTargetId();
			// Each reference's target id is looked up through DataobjectManager to get the pack
			// itself.
			BufferOverrunAppComPack pack = dm.getBufferOverrunAppComPack(compackId);
			OverrunComPackObject compackObj = new OverrunComPackObject(pack);
			objList.add(compackObj);	
		}
		
	}
		
	/**
	 * Each call reads the domain named by the current login's domain GUID and builds a new
	 * instance from it.
	 */
	public static OverrunComPackPool getOverrunComPackPool() throws ConsoleException{
		DataobjectManager dm = DataobjectManager.getInstance();
		SemDomain domain = dm.getSemDomain(dm.getLoginInformation().getOptDomainGUID());			
		OverrunComPackPool compackPool = new OverrunComPackPool(domain);

		return compackPool; 
		
	}
	/**
	 * Gathers the ids of the packs applied in the policy into a map used as a set, then flags
	 * every pack in objList. With no protection or no applied array, every pack is marked not
	 * applied. Example: applied ids {A} and packs A, B give A true and B false.
	 */
	public void setApplyStatus(OverflowObject overflowObj){
		Map appliedIdSet = new HashMap();
		BufferOverrunProtection overProtect = overflowObj.getBufferOverrunProtection();
		if(overProtect!=null){
			AppliedBufferOverrunAppComPackArray applyCompack = overProtect.getOptAppliedBufferOverrunAppComPackArray();
			if(applyCompack != null){				
				Iterator applyCompackiter= applyCompack.getObjReference().iterator();			
				while(applyCompackiter.hasNext()){
					ObjReference compack =	(ObjReference) applyCompackiter.next();	
					appliedIdSet.put(compack.getTargetId(),"");	
				}
			}	
		}
		Iterator compackIter = objList.iterator();
		while(compackIter.hasNext()){
			OverrunComPackObject perComObj = (OverrunComPackObject)compackIter.next();
			perComObj.setAppliedStatus((appliedIdSet.get(perComObj.getId()) != null), overflowObj);
		}
	}
	public List getAllComPacks(){
		return objList;
	}
	/**
	 * Links the pack into the pool through an ObjReference and queues the pack as new and the
	 * domain as updated. It then saves at once and returns a new wrapper around the same schema
	 * object.
	 */
	public OverrunComPackObject addComPack(OverrunComPackObject obj)throws ConsoleException{
		BufferOverrunAppComPack pack = obj.getSchemaObj();
		ObjReference ref = new ObjReference();
		ref.setName("ImportedBufferOverrunAppComPackLink");
		ref.setTargetType(OVERRUN_COMPACK_TYPE);
		ref.setTargetId(pack.getId());
		getSemPool().addObjReference(ref);
	    updateObjSet.put(_domain.getId(),_domain);
 		newObjSet.put(pack.getId(),pack);
		saveDataToDB();
		return new OverrunComPackObject(pack);
	}
	/**
	 * Creates and attaches the pool on first use and marks the domain as changed, so the new pool
	 * is saved along with it.
	 */
	private BufferOverrunAppComPackPool getSemPool(){
		if(_semPool == null){
			_semPool = new BufferOverrunAppComPackPool();
			_objectPool.setOptBufferOverrunAppComPackPool(_semPool);
			updateObjSet.put(_domain.getId(),_domain);
		}
		return _semPool;
	}
	/**
	 * Orders additions, then updates, then deletions into sortList, which DataobjectManager
	 * applies as "Merge". The queues are cleared before the result is handled, because
	 * updateChangedObject may rerun init.
	 */
	private void saveDataToDB()throws ConsoleException{
		List sortList = new ArrayList();
		PolicyHandler.addNewObject(newObjSet.values(),deletedObjSet,sortList);
		PolicyHandler.updateChangedObject(updateObjSet.values(),deletedObjSet,sortList);
		PolicyHandler.deleteDeletedObject(deletedObjSet.values(),sortList);	
		Map result = DataobjectManager.getInstance().updateObject("Merge",sortList);
		newObjSet.clear();
		updateObjSet.clear();
		deletedObjSet.clear();
		updateChangedObject(result);
		PolicyHandler.updateLog(logList);
		
		
	}
	/**
	 * Reloads only when the result holds an entry under the domain id; objList is then rebuilt
	 * from the returned domain.
	 */
	private void updateChangedObject(Map changeMap)throws ConsoleException{
		SemDomain domain = (SemDomain)changeMap.get(_domain.getId());	
		if(domain!= null){
			_domain = domain;
			init();
		}
		
	}

	/**
	 * Refuses a pack that a non-inherited group policy still uses. Each matching reference is
	 * removed from the pool and replaced by a SuspendedItem in the recycle bin. That item records
	 * the deletion time and the current administrator's id. The domain is then saved.
	 */
	public void deleteComPack(OverrunComPackObject obj)throws ConsoleException,GUICheckException{
		if(isOverrunComPackInUse(obj)){
			throw new GUICheckException("You cannot delete the Compatibility Pack in Use.",null);
		}
		// With no pool there are no references to remove, so nothing is saved.
		if(_semPool == null){
			return;
		}
		Vector refVec = _semPool.getObjReference();
		for(int i=0;i<refVec.size();i++){
			ObjReference ref = (ObjReference)refVec.get(i);
			if(ref.getTargetId().equals(obj.getId())){
				ref.getParent().removeChild(ref);
				ObjReference suspendItemRef = new ObjReference();
				suspendItemRef.setTargetId(obj.getId());
				suspendItemRef.setTargetType(OVERRUN_COMPACK_TYPE);
				suspendItemRef.setName("SuspendedBufferOverrunAppComPackLink");
				RecycleBin recycleBin = _objectPool.getRecycleBin();
				SuspendedItem suspendItem = new SuspendedItem();
				suspendItem.setDeletedTime(new Long(new Date().getTime()));
				suspendItem.setOptWhoDeletedIt(DataobjectManager.getInstance().getCurrentAdministrator().getId());
				suspendItem.setObjReference(suspendItemRef);
				recycleBin.addSuspendedItem(suspendItem);
			}
		}
		updateObjSet.put(_domain.getId(),_domain);
		saveDataToDB();
	
		
		
	}
	//if policy in inhert,don't check it
	public static boolean isOverrunComPackInUse(OverrunComPackObject comObj)throws ConsoleException{
		boolean result = false;	
		// Checks the policy of every group and returns true at the first overflow policy that uses
		// the pack.
		GroupObject rootGroup = GroupHandler.getRootGroupObject();
		List allGroups = GroupHandler.getChildGroups(rootGroup);
		// The root group is added so that its own policy is checked too.
		allGroups.add(rootGroup);
		Iterator iter = allGroups.iterator();
		while(iter.hasNext()){
			GroupObject grouptmp = (GroupObject)iter.next();
			GroupPolicyObject poliyObj =PolicyHandler.getGroupPolicyByGroup(grouptmp);
			// A policy that inherits is skipped.
			if(poliyObj.isInherit()){
				continue;
			}
			OverflowObject overflowObj = poliyObj.getOverflowObject();
			result = overflowObj.usingComPack(comObj);
			if(result){
				return result;
			}
		}
		return result;	
	}
}
