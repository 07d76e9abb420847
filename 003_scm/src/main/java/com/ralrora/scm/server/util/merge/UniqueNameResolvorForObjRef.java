/*
 * Collects the pools touched when object references are copied or executed, then renames
 * referenced top-level objects whose names clash within the same pool. The add overloads record
 * each pool's reference target ids in two tables, one from pool to its id list and one from each
 * id back to its pool. A per-domain cache of object pools keeps repeated lookups in one domain to
 * a single fetch. process must run after the add calls: it queries the names of all recorded ids
 * in batches, groups them by pool, gives every repeated name a "~n" suffix and saves each rename
 * inside one transaction. process does not clear the tables afterwards.
 */
package com.ralrora.scm.server.util.merge;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackPool;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.SchemaObjectManager;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemServerListPool;
import com.ralrora.scm.common.configobject.schema.SoftwarePackagePool;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Instance state is kept in three Hashtables: tableIdsParentToChild maps a pool object to the
 * target ids of its references, tableIdsChildToParent maps each target id back to its pool, and
 * tableObjectPools caches each domain's ObjectPool by domain id.
 */
public class UniqueNameResolvorForObjRef {
	
	/*
	 The key is the pool object
	 The value is the list of related children ids
	*/
	Hashtable<ConfigObject, ArrayList<String>> tableIdsParentToChild = new Hashtable<ConfigObject, ArrayList<String>>();

	/*
	 The key is child id
	 The value is the pool object
	*/
	Hashtable<String, ConfigObject> tableIdsChildToParent = new Hashtable<String, ConfigObject>();

	
	// cache of object pools, the key is the domain id
	Hashtable<GUID, ObjectPool> tableObjectPools = new Hashtable<GUID, ObjectPool>();
	
	/**
	 * Batch size for the name query. getNameByIds checks it only after a whole pool's ids are
	 * appended, so one batch can exceed it: pools of 600 and 700 ids give a single query with 1300
	 * ids.
	 */
	private static final int MAX_SQL_ID_COUNT = 1000;

	/**
	 * Limit used by generateNewName when a suffix would push a name past it. Only suffix-length
	 * characters are cut, so a 300-character name with "~1" stays 300 characters.
	 */
	private static final int MAX_NAME_LENGTH = 256;

	
	
	/**
	 * Runs in two phases: reading names needs no transaction, and all renames plus the commit
	 * share one. Any Throwable in either phase is logged and turned into a ServerException, and a
	 * failure in the second phase also rolls back the transaction.
	 */
	public void process() throws ServerException {
        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> process: Begin...");

		// Started before the early returns so every completion log reports the time of the whole
		// run.
		TimeCounter timeCounter = new TimeCounter();

		// for debug
		print0(tableIdsParentToChild, tableIdsChildToParent);

		// An empty table means no add call recorded a pool, for example when every added type
		// needs no check or every pool had no children.
		if ((tableIdsParentToChild == null) || (tableIdsParentToChild.size()<1) ) {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> process: Done! (table is empty!) " + timeCounter.toStringEx2(true));
			return;
		}
		
		//
		// get id->name table
		// the key is the pool
		// the value is the hash table with key=id and value=name
		Hashtable<ConfigObject, Hashtable<String, String>> tableIdNames = null;
		try {
			// A failure here happens before any transaction exists, so it is only logged and
			// wrapped, with nothing to roll back.
			tableIdNames = getNameByIds();
			
		} catch (Throwable ex) {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> process: Error in getNameByIds...");
	        ServerLogger.debugThread(ex);
	        ServerLogger.log(ex);
	        throw new ServerException(-1593638912, 132);
		}
		
		// Empty when none of the recorded ids matched a row of the query, so there are no names to
		// compare.
		if ((tableIdNames == null) || (tableIdNames.size() < 1)) {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> process: Done! (no duplicate name!) " + timeCounter.toStringEx2(true));
			return;
		}
		
		// for debug
		print1(tableIdNames);

		//
		// check/rename conflict names for each pool
		Hashtable<String, ArrayList<String>> tableRecords = null;	// use for return message
		// Declared outside the try so the catch block can pass it to the rollback.
		GUID transcationId = null;
		try {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> process: starting db trans...");
			// The records returned by processPools are only used for the debug print after the
			// commit.
			transcationId = ConfigManager.getConfigManager().startTransaction();
			tableRecords = processPools(transcationId, tableIdNames);

	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> process: committing db changes...");
			ConfigManager.getConfigManager().commitTransaction(transcationId);
			
			// for debug
			print2(tableRecords);
			
		} catch (Throwable ex) {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> process: rolling back db changes...");
			ConfigManager.getConfigManager().rollbackTransaction(transcationId);
	        ServerLogger.debugThread(ex);
	        ServerLogger.log(ex);
	        throw new ServerException(-1593638912, 132);
			
		} finally {
	        // Runs on success and failure alike, so the elapsed time is logged even when the
	        // ServerException is thrown.
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> process: Done! " + timeCounter.toStringEx2(true));
		}
	}
	
	
	/*
	 *  process one object reference after execution
	 *  
	 *  parameter objectId: the object reference Id
	 *  parameter objType: the object reference object type
	 */
	public void add(GUID objectId, String objType) {
		// Unlike the other overloads, this one loads the referenced object to learn its domain, so
		// the object must exist; any failure is caught and only logged, and the call records
		// nothing further.
		if ((objType == null) || (objType.length()<1) ||(objectId == null)) {
			return;
		}
		
		try {
			SchemaObjectManager manager = new SchemaObjectManager();
			GUID domainId = getDomainIdFromObj(objectId, objType);
			int type = manager.getObjectTypeByName(objType);
			// Passing true makes addType skip the domain type, so domain references are collected
			// only through add(SemDomain).
			addType(type, domainId, true);
			
		} catch (Throwable ex) {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> add: Error...");
	        ServerLogger.debugThread(ex);
	        ServerLogger.log(ex);
		}
	}
	
	/*
	 *  process one object reference after copying
	 *
	 *  parameter obj: the object reference object
	 *  parameter domainId: the domain that contains the object reference
     */
	public void add(ConfigObject obj, GUID domainId) {
		// Only objects that are both named and top-level are recorded, since only they carry a
		// name to make unique.
		if ((obj == null) ||!(obj instanceof NamedObject) || !(obj instanceof TopLevelObject)){
			return;
		}
		
		try {
			int type = obj.getObjectType();
			addType(type, domainId, true);
			
		} catch (Throwable ex) {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> add: Error...");
	        ServerLogger.debugThread(ex);
	        ServerLogger.log(ex);
		}
	}
	
	/*
	 *  process a set of object references after copying
	 *  
	 *  parameter listObjTypes: the list of object types
	 *  parameter listDomainIds: the list of the domain IDs
     */
	public void add(ArrayList<String> listObjTypes, ArrayList<GUID> listDomainIds) {
		// Both lists must be non-empty and of equal size; they are paired by index, so type i is
		// looked up in domain i. A size mismatch drops the whole call without a log.
		if ((listObjTypes == null) || (listObjTypes.size()<1) ||
			(listDomainIds == null) || (listDomainIds.size()<1) || (listDomainIds.size() != listObjTypes.size()) ) {
			return;
		}
		
		for(int i = 0;  i < listObjTypes.size(); i++) {
			String objType = listObjTypes.get(i);
			GUID domainId = listDomainIds.get(i);
			// Each pair goes through add(String, GUID), which catches its own errors, so one bad
			// pair does not stop the rest.
			add(objType, domainId);
		}
	}

	/*
	 *  process one object reference after copying
	 *  
	 *  parameter objType: the object reference object type
	 *  parameter domainId: the domain that contains the object reference
     */
	public void add(String objType, GUID domainId) {
		// domainId is not checked; when it is null, pool types fail in getObjectPool because
		// Hashtable.get rejects a null key, and the error is caught and logged here, while type
		// 156 does not use the domain.
		if ((objType == null) || (objType.length()<1)) {
			return;
		}
		
		try {
			SchemaObjectManager manager = new SchemaObjectManager();
			int type = manager.getObjectTypeByName(objType);
			addType(type, domainId, true);
			
		} catch (Throwable ex) {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> add: Error...");
	        ServerLogger.debugThread(ex);
	        ServerLogger.log(ex);
		}
	}
	
	/*
	 *  process the domain's object reference
	 *  
	 *  parameter domain
     */
	public void add(SemDomain domain) {
		// The only entry point that passes false to addType, so this is the path that records the
		// domain array under the configuration root.
		if (domain == null) {
			return;
		}
		
		try {
			// 84 is the code addType and getObjectTypeFromPool use for the domain array; the
			// domain id is passed because addType takes one, but that branch does not read it.
			addType(84, new GUID(domain.getId()), false);
			
		} catch (Throwable ex) {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> add: Error...");
	        ServerLogger.debugThread(ex);
	        ServerLogger.log(ex);
		}
	}
	
	
	/**
	 * Pools are handled one at a time because names only need to be unique among ids of the same
	 * pool; a name shared by two pools is left alone. Returns, for every renamed id, its old and
	 * new name.
	 */
	private Hashtable<String, ArrayList<String>> processPools(GUID transcationId, Hashtable<ConfigObject, Hashtable<String, String>> tableIdNames) throws Throwable {
        ServerLogger.debugThread(Level.WARNING, "NamingConflictResolveForObjRefHandler>> processPools: Begin...");
		TimeCounter timeCounter = new TimeCounter();

		// for return message
		// table includes all effected object reference objects
		// the key is id
		// the array list includes: 1st  org name;   2nd  new name
		Hashtable<String, ArrayList<String>> tableRecords = new Hashtable<String, ArrayList<String>>();
		
		Enumeration<ConfigObject> en = tableIdNames.keys();
		while (en.hasMoreElements()) {
			ConfigObject poolObj = en.nextElement();
			Hashtable<String, String> tableIds = tableIdNames.get(poolObj);
			// The pool's id-to-name table is changed in place as renames happen, which later
			// checks in the same pool rely on.
			processOnePool(transcationId, poolObj, tableIds, tableRecords);
		}
		
        ServerLogger.debugThread(Level.WARNING, "NamingConflictResolveForObjRefHandler>> processPools: Done! " + timeCounter.toStringEx2(true));
		
		return tableRecords;
	}
	
	
	/**
	 * The type name is derived from the pool's class and is needed to load each child for
	 * renaming; an unknown pool class aborts the whole run. Ids are then visited in Hashtable
	 * order, which is unspecified, so which of several equal names keeps its original depends on
	 * that order.
	 */
	private void processOnePool(GUID transcationId, ConfigObject poolObj, Hashtable<String, String> tableIds, Hashtable<String, ArrayList<String>> outTableRecords) throws Throwable {
		ServerLogger.debugThread(Level.WARNING, "NamingConflictResolveForObjRefHandler>> processOnePool: processing pool class=" + poolObj.getClass().getName() +", i=" + poolObj.getI() + ", child size=" + tableIds.size());
		
		// must get the parent object type
		String objectType = getObjectTypeNameFromPool(poolObj);
		if ((objectType == null) || (objectType.length()<1)) {
            ServerLogger.debugThread(Level.WARNING, "NamingConflictResolveForObjRefHandler>> processOnePool: Error-> failed to get object type from pool");
			throw new ServerException(-1593638912, 132);
		}
		
		// check names of one pool
		int i = 0;
		// Worked case: ids A and B both named X. If A comes first it sees B's X and becomes X~1;
		// when B is checked, A already holds X~1, so B keeps X. Of n equal names, each visited
		// before the last is renamed.
		Enumeration<String> enumIds = tableIds.keys();
		while (enumIds.hasMoreElements()) {
			String id = enumIds.nextElement();
			String name = tableIds.get(id);
			ServerLogger.debugThread(Level.WARNING, "NamingConflictResolveForObjRefHandler>> processOnePool: processing #" + i++ + ", id=" + id + ", old name=" + name);
			
			// name process
			String newName = checkAndGenerateNewName(tableIds, id, name, name, 1);

			// must rename
			if (!newName.equals(name)) {
				// The object is saved under its new name before the table entry changes, so the
				// table reflects names already written.
				ServerLogger.debugThread(Level.WARNING, "NamingConflictResolveForObjRefHandler>> processOnePool: renaming id=" + id + ", old name=" + name + ", new name=" + newName);
				renameTopLevelObject(transcationId, new GUID(id), objectType, newName);
				
				// Replacing the value of an existing key adds or removes no keys, so the
				// enumeration continues over the same ids, and later ids now compare against the
				// new name.
				tableIds.put(id, newName);
				
				// update the records
				ArrayList<String> list = new ArrayList<String>(2);
				list.add(name);
				list.add(newName);
				outTableRecords.put(id, list);
			}
		}
		
		return;
	}	
	
	/*
	 * NOTE: this is a recursive method!
	 * 
	 * return:
	 * 		if exists duplicate name, returns a new name
	 * 		if no duplicate name, return the previous name
	 */
	private String checkAndGenerateNewName(Hashtable<String, String> tableIds, String childId, String childNameOrg, String childNameNew, int countRetry) throws Throwable {
		// Compares the candidate with every other id's current name in the pool. On the first
		// match it builds a new candidate from the original name with suffix countRetry and
		// recurses with countRetry+1. Example with A=X, B=X, C=X~1, checking A: X clashes with B,
		// X~1 clashes with C, X~2 is free and returned. Recursion depth grows by one for each
		// suffix already taken.
		String newName = childNameNew;
		
		Enumeration<String> enumIds = tableIds.keys();
		while (enumIds.hasMoreElements()) {
			String id = enumIds.nextElement();
			
			// same object
			if (id.equals(childId)) {
				// Skipping its own entry stops an object from clashing with its own current name.
				continue;
			}

			// get another object name
			String name = tableIds.get(id);
			
			// check dup name
			if (newName.equals(name)) {
				
				// must change them to new unique value
				newName = generateNewName(childNameOrg, countRetry);

				// The new candidate is always built from the original name, so retries give X~1,
				// X~2 rather than X~1~2.
				ServerLogger.debugThread(Level.WARNING, "NamingConflictResolveForObjRefHandler>> checkAndGenerateNewName: trying new name=" + newName + ", org name=" + childNameOrg + ", countRetry=" + countRetry);

				// continue
				newName = checkAndGenerateNewName(tableIds, childId, childNameOrg, newName, countRetry+1);
				// The recursive call has already checked the new candidate against the whole
				// table, so this loop stops instead of checking it again against only the
				// remaining ids.
				break;
			}
		}
		
		return newName;
	}

	/**
	 * Returns the name plus "~" and the retry count; the suffix grows in length as the count
	 * reaches 10, 100 and so on.
	 */
	private String generateNewName(String duplicateName, int countRetry) {
		String suffix = "~" + countRetry;
		int suffix_len = suffix.length();
		
		int len = duplicateName.length();
		if ((len + suffix_len ) <= MAX_NAME_LENGTH) {
			return (duplicateName + suffix);
		}

		// name is larger than MAX limit
		String s = duplicateName.substring(0, (len - suffix_len));
		return (s + suffix);
	}
	

	/**
	 * Maps a type code to the pool holding references of that type and records the pool's target
	 * ids. Zero and codes with no case record nothing. Most cases read the pool from the domain's
	 * object pool; 156 reads the downloaded-content array and does not use domainId.
	 */
	private void addType(int type, GUID domainId, boolean ingoreDomainType) throws Throwable {
		if (type == 0) {
			return;
		}

		switch (type) {
	    case 84:
	    	if (ingoreDomainType) {
				ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> addType: Warning-> domain is ignored!");
	    		return;
	    	}

	    	// The domain branch reads the single domain array from the configuration root, not
	    	// from domainId.
	    	SemDomainArray domainArray = getSemDomainArray();
	    	Vector<?> domains = domainArray.getObjReference();
	    	if ((domains == null) || (domains.size()<1)) {
				ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> addType: Warning-> no domain array!");
	    		break;
	    	}
	    	// A new list is stored for the domain array, replacing any list an earlier call
	    	// stored; because the table holds this same list object, the adds in the loop show up
	    	// in the table. The raw Hashtable casts skip the generic type check on the keys.
	    	ArrayList<String> listChildIds = new ArrayList<String>(domains.size());
	    	((Hashtable) tableIdsParentToChild).put(domainArray, listChildIds);
	    	for (int i=0; i<domains.size(); i++) {
	    		ObjReference child = (ObjReference) domains.get(i);
	    		// Null entries in the reference vector are skipped.
	    		if (child != null) {
		    		String targetId = child.getTargetId();
		    		listChildIds.add(targetId);
		    		((Hashtable) tableIdsChildToParent).put(targetId, domainArray);
	    		}
	    	}
		    break;

	    case 209:
	    	// getObjectPool caches per domain, so several types in one domain fetch the domain
	    	// once; a null pool from the getter makes retrieveChildIdsFromPool return without
	    	// recording anything.
	    	retrieveChildIdsFromPool(getObjectPool(domainId).getOptSemServerListPool());
		    break;
	    case 281:
	    	retrieveChildIdsFromPool(getObjectPool(domainId).getOptFwNetworkServicePool());
		    break;
	    case 293:
	    	retrieveChildIdsFromPool(getObjectPool(domainId).getOptFwNetworkInterfacePool());
		    break;
	    case 296:
	    	retrieveChildIdsFromPool(getObjectPool(domainId).getOptFwFirewallPolicyPool());
		    break;
	    case 443:
	    	retrieveChildIdsFromPool(getObjectPool(domainId).getOptFwIdsLibraryPool());
		    break;
	    case 350:
	    	retrieveChildIdsFromPool(getObjectPool(domainId).getOptHiHostIntegrityPolicyPool());
		    break;
	    case 431:
	    	retrieveChildIdsFromPool(getObjectPool(domainId).getOptOpAppProtectionPolicyPool());
		    break;
	    case 453:
	    	retrieveChildIdsFromPool(getObjectPool(domainId).getOptComputerImagePool());
		    break;
	    case 456:
	    	retrieveChildIdsFromPool(getObjectPool(domainId).getOptBufferOverrunAppComPackPool());
		    break;
	    case 535:
	    	retrieveChildIdsFromPool(getObjectPool(domainId).getOptOpDevicePool());
		    break;
	    case 156:
	    	retrieveChildIdsFromPool(LuServerUtility.getDownloadedContentArray(ConfigManager.getConfigManager(), null));
		    break;
	    	    
	    default:
	    	ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> addType: no need to check the unique name for type=" + type);
		    break;
		}	
	}
	
	
	/**
	 * Appends the target id of each ObjReference child to the pool's list and maps each id back to
	 * the pool. Recording the same pool twice lists its ids twice; the SQL IN list then repeats
	 * them, which still returns each row once.
	 */
	private void retrieveChildIdsFromPool(ConfigObject poolObj) {
		if (poolObj == null) {
			return;
		}
		
		ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> retrieveChildIdsFromPool: Begin... obj=" + poolObj.getClass().getName() +", i=" + poolObj.getI());

		Vector<AbstractSchema> children = poolObj.getChildren();
		// A pool with no children gets no entry at all, which is how process can still find the
		// table empty.
		if ((children == null) || (children.size()<1)) {
			return;
		}
		
		ArrayList<String> listChildIds = tableIdsParentToChild.get(poolObj);
		if (listChildIds == null) {
			listChildIds = new ArrayList<String>(children.size());
			tableIdsParentToChild.put(poolObj, listChildIds);			
		}
		
		for(int i=0; i<children.size(); i++) {
			ConfigObject child = (ConfigObject) children.get(i);
			// Only ObjReference children carry a target id; other child classes are ignored.
			if ( (child == null) || !(child instanceof ObjReference) ) {
				continue;
			}
			
    		ObjReference ref = (ObjReference) child;
    		String targetId = ref.getTargetId();
    		// An id already recorded under another pool is moved to this one, so its name row is
    		// filed under the pool recorded last.
    		tableIdsChildToParent.put(targetId, poolObj);
    		listChildIds.add(targetId);
		}
		
		ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> retrieveChildIdsFromPool: Done!");
	}

	
	/**
	 * Same bookkeeping for the downloaded-content array, whose children are LuPackageContent
	 * entries that each wrap one ObjReference; the id is taken from the wrapped reference.
	 */
	private void retrieveChildIdsFromPool(LuDownloadedContentArray poolObj) {
		if (poolObj == null) {
			return;
		}
		
		ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> retrieveChildIdsFromPool: Begin... obj=" + poolObj.getClass().getName() +", i=" + poolObj.getI());

		Vector<AbstractSchema> children = poolObj.getChildren();
		if ((children == null) || (children.size()<1)) {
			return;
		}
		
		ArrayList<String> listChildIds = tableIdsParentToChild.get(poolObj);
		if (listChildIds == null) {
			listChildIds = new ArrayList<String>(children.size());
			tableIdsParentToChild.put(poolObj, listChildIds);			
		}
		
		for(int i=0; i<children.size(); i++) {
			ConfigObject child = (ConfigObject) children.get(i);
			if ( (child == null) || !(child instanceof LuPackageContent) ) {
				continue;
			}
			
    		ObjReference ref = ((LuPackageContent) child).getObjReference();
    		String targetId = ref.getTargetId();
    		tableIdsChildToParent.put(targetId, poolObj);
    		listChildIds.add(targetId);
		}
		
		ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> retrieveChildIdsFromPool: Done!");
	}

	
	/*
	 * get NAME by ID table.
	 * 
	 * Return: the map between pool and its id->name table.
	 */
	private Hashtable<ConfigObject, Hashtable<String, String>> getNameByIds() throws Throwable {
		
		// Joins the quoted id lists of all pools and runs a query each time the running count
		// reaches MAX_SQL_ID_COUNT, then once more for the rest. A pool's ids are never split
		// across batches, and the rows of every batch go into one table keyed by pool.
		if (tableIdsParentToChild == null) {
			return null;
		}
		
		Hashtable<ConfigObject, Hashtable<String, String>> outTable = new Hashtable<ConfigObject, Hashtable<String,String>>();

		int count = 0;
		StringBuffer buffer = new StringBuffer();
		
        Enumeration<ConfigObject> en = tableIdsParentToChild.keys();
        while (en.hasMoreElements()) {
        	ConfigObject obj = en.nextElement();
        	
			ArrayList<String> listIds = tableIdsParentToChild.get(obj);
			// The count includes ids that generateSqlIdsString skips as null or empty, so it can
			// be slightly ahead of the ids actually sent.
			count += listIds.size();
			
			String str = generateSqlIdsString(listIds);
			// An empty string, from a list holding only empty ids, adds nothing, so no stray comma
			// enters the IN list.
			if ((str != null) && (str.length()>0)) {
				if (buffer.length() > 0) {
					buffer.append(",");					
				}
				buffer.append(str);				
			}
			
			// do query
			if (count >= MAX_SQL_ID_COUNT) {
		        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> getNameByIds: count=" + count +", executing query...");
				String ids = buffer.toString();
				getNameByIds(ids, outTable);
				
				buffer = new StringBuffer();
				count = 0;
			}
		}
		
		// When the last pool exactly filled a batch, count is 0 here and no second query is run.
		if (count > 0) {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> getNameByIds: count=" + count +", executing query (last time)...");
			String ids = buffer.toString();
			getNameByIds(ids, outTable);
		}
		
		return outTable;
	}
	
	
	/**
	 * Returns an empty string for a null or empty list and skips null or empty ids. Example: ids
	 * a, empty and o'b give 'a','o''b'.
	 */
	private String generateSqlIdsString(ArrayList<String> listIds) {
		StringBuffer buffer = new StringBuffer();
		
		if ((listIds == null) || (listIds.size()<=0)) {
			return buffer.toString();
		}
		
        for (int i=0; i<listIds.size(); i++) {
        	String id = listIds.get(i);
        	
        	if ((id == null) || (id.length()<1)) {
        		continue;
        	}
        	
        	if (buffer.length() > 0) {
         		buffer.append(",");
         	}
        	
        	// quoted SQL literal, embedded quotes are escaped
        	buffer.append("'");
        	buffer.append(id.replace("'", "''"));
        	buffer.append("'");
        }
        
		return buffer.toString();
	}
	
	private void getNameByIds(String ids, Hashtable<ConfigObject, Hashtable<String, String>> outTable) throws Throwable {
		
		// An empty id string would leave the IN clause empty, so no query is run.
		if (ids.length() < 1) {
	        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> getNameByIds: Warning-> empty ids!");
			return;
		}
		
		TimeCounter timeCounter = new TimeCounter();
		
		// Only rows with DELETED = 1 are read. ORDER BY ID fixes the row order, but the rows land
		// in Hashtables, so that order does not reach the output.
		String sql = "SELECT NAME, ID FROM BASIC_METADATA WHERE DELETED = 1 AND ID in (" + ids + ") " + " ORDER BY ID";
        ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> getNameByIds: sql=" + sql);

        Connection conn = null;
        Statement s = null;
        ResultSet rs = null;
        try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
	        s = conn.createStatement();
	        rs = s.executeQuery (sql);

	        while (rs.next()) {
	        	String name = rs.getString ("NAME");
	        	String id = rs.getString ("ID");
	        	
	        	// id to parent
	        	ConfigObject poolObj = tableIdsChildToParent.get(id);
	        	// Lookup is by exact string equality, so this fires when the ID text from the
	        	// database differs from the stored key; the whole run then fails.
	        	if (poolObj == null) {
	    			ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> getNameByIds: Error-> child id is NOT found in tableIdsChildToParent! id=" + id);
	    			throw new ServerException(ErrorCode.REPLICATION_NAME_CONFLICT_RESOLVE_FAILED, 129);
	        	}
	        	
	        	// parent to children
				Hashtable<String, String> tableIds = outTable.get(poolObj);
				// Pools whose ids matched no row never get an entry, so processPools skips them.
				if (tableIds == null) {
					tableIds = new Hashtable<String, String>();
					outTable.put(poolObj, tableIds);					
				}
				
				tableIds.put(id, name);
	        }

	    } catch (Throwable ex) {
		    // Logged and rethrown unchanged; process wraps it in a ServerException.
		    ServerLogger.log(ex);
		    throw ex;
		    
		} finally {
		    // Closed in reverse order of opening inside finally, so the connection is released on
		    // success and failure alike.
		    DatabaseUtilities.closeResultSet(rs);
		    DatabaseUtilities.closeStatement(s);
		    DatabaseUtilities.closeConnection(conn);

	        ServerLogger.debugThread(Level.WARNING, "NamingConflictResolveForObjRefHandler>> getNameByIds: done! " + timeCounter.toStringEx2(true));
		}
	}
	
    /**
     * Loads the object by id and type, sets the new name and writes it back in the caller's
     * transaction under the object's own domain, tagged "Merge". Objects that are not NamedObject
     * are only logged, while processOnePool still records them as renamed and updates its table.
     */
    private void renameTopLevelObject(GUID transcationId, GUID objectId, String objectType, String newName) throws Throwable {

        TopLevelObject obj = getTopLevelObject(objectId,  objectType);
        if (!(obj instanceof NamedObject)) {
        	ServerLogger.debugThread(Level.WARNING, "NamingConflictResolveForObjRefHandler>> renameTopLevelObject: Warning-> not a NamedObject.  id="+ objectId.getStringRepresentation() +", objectType="+objectType+", new name="+newName);
        	return;
        }
        
        NamedObject no = (NamedObject) obj;
        no.setName(newName);
		ConfigManager.getConfigManager().updateTopLevelObject(obj, obj.getMetadataAttributes().getDomain(), transcationId, "Merge");
    }	

    /**
     * Returns null for an unknown pool class, which processOnePool treats as fatal.
     */
    private String getObjectTypeNameFromPool(ConfigObject poolObj) {
		int type = getObjectTypeFromPool(poolObj);
		if (type == 0) {
			return null;
		}

		return getObjectTypeNameById(type);
	}
	
	/**
	 * The codes mirror the case labels in addType, so a pool recorded there maps back to the type
	 * of its children. SoftwarePackagePool and LuDownloadedContentArray both give 156.
	 */
	private int getObjectTypeFromPool(ConfigObject poolObj) {
		if (poolObj == null) {
			return 0;
		}

		if ((Object) poolObj instanceof SemDomainArray) {
			return 84;
		}

		if (poolObj instanceof SemServerListPool) {
			return 209;
		}
		
		if (poolObj instanceof FwNetworkServicePool) {
			return 281;
		}
		
		if (poolObj instanceof FwNetworkInterfacePool) {
			return 293;
		}
		
		if (poolObj instanceof FwFirewallPolicyPool	) {
			return 296;
		}
		
		if (poolObj instanceof FwIdsLibraryPool) {
			return 443;
		}
		
		if (poolObj instanceof HiHostIntegrityPolicyPool) {
			return 350;
		}
		
		if (poolObj instanceof OpAppProtectionPolicyPool) {
			return 431;
		}
		
		if (poolObj instanceof ComputerImagePool	) {
			return 453;
		}
		
		if (poolObj instanceof BufferOverrunAppComPackPool	) {
			return 456;
		}
		
        if (poolObj instanceof OpDevicePool) {
			return 535;
		}
		
		if (poolObj instanceof SoftwarePackagePool) {
			return 156;
		}
		
		if (poolObj instanceof LuDownloadedContentArray) {
			return 156;
		}
		
		ServerLogger.debugThread(Level.WARNING, "UniqueNameResolvorForObjRef>> getObjectTypeFromPool: unknown poolObj class=" + poolObj.getClass().getName());
		return 0;	
	}
	
	
	/**
	 * A new SchemaObjectManager is created for each call, as the add overloads also do.
	 */
	private String getObjectTypeNameById(int type) {
		SchemaObjectManager manager = new SchemaObjectManager();
		return manager.getObjectTypeName(type);
	}

    /**
     * Shared by renameTopLevelObject and getDomainIdFromObj, so both load objects with the same
     * fixed arguments.
     */
    private TopLevelObject getTopLevelObject(GUID objectId, String objectType) throws Throwable {
        return ConfigManager.getConfigManager().getTopLevelObject(objectId, objectType, null, null, false, true);
    }
    
    /**
     * Reads the domain from the loaded object's metadata, so the object must exist when add(GUID,
     * String) is called.
     */
    private GUID getDomainIdFromObj(GUID objectId, String objectType) throws Throwable {
    	TopLevelObject object = getTopLevelObject(objectId, objectType);
    	return object.getMetadataAttributes().getDomain();
    }

	private SemConfigRoot getConfigRoot() throws Throwable {
		return ConfigManager.getConfigManager().getSemConfigRootObject();
	}
	
	private SemDomainArray getSemDomainArray() throws Throwable {
		SemConfigRoot root = getConfigRoot();
		return root.getSemDomainArray();
	}
	
	
	private SemDomain getDomain(GUID domainId) throws Throwable {
		return ConfigManager.getConfigManager().getSemDomainObject(domainId);
	}
	
	/**
	 * Caches each domain's ObjectPool for the life of this instance, so later add calls reuse the
	 * pool object read first; Hashtable.get throws on a null domainId.
	 */
	private ObjectPool getObjectPool(GUID domainId) throws Throwable {
		ObjectPool pool = tableObjectPools.get(domainId);
		if (pool == null) {
    		SemDomain domain = getDomain(domainId);
    		pool = domain.getObjectPool();
    		tableObjectPools.put(domainId, pool );
		}
		
		return pool;
	}
	
	
	/**
	 * Logs both tracking tables at WARNING level through debugThread; the parameters shadow the
	 * fields of the same names, and process passes the fields.
	 */
	private void print0(Hashtable<ConfigObject, ArrayList<String>> tableIdsParentToChild, Hashtable<String, ConfigObject> tableIdsChildToParent) {
        ServerLogger.debugThread(Level.WARNING, "====== UniqueNameResolvorForObjRef>> print0: Begin ==========");

		if (tableIdsParentToChild == null) {
	        ServerLogger.debugThread(Level.WARNING, "tableIdsParentToChild is null!");
		} else {
	        ServerLogger.debugThread(Level.WARNING, "tableIdsParentToChild size=" + tableIdsParentToChild.size());
	        Enumeration<ConfigObject> en = tableIdsParentToChild.keys();
	        int i = 0;
	        while (en.hasMoreElements()) {
	        	ConfigObject obj = en.nextElement();
	        	ArrayList<String> list = tableIdsParentToChild.get(obj);
		        ServerLogger.debugThread(Level.WARNING, "\t"+ i++ + ", pool class=" + obj.getClass().getName() +", i=" + obj.getI() + ", child count=" + list.size());
		        for (int j=0; j<list.size();j++) {
		        	ServerLogger.debugThread(Level.WARNING, "\t\t child " + j + ", id=" + list.get(j));
		        }
	        }
		}

		if (tableIdsChildToParent == null) {
	        ServerLogger.debugThread(Level.WARNING, "tableIdsChildToParent is null!");
		} else {
	        ServerLogger.debugThread(Level.WARNING, "tableIdsChildToParent size=" + tableIdsChildToParent.size());
	        Enumeration<String> en = tableIdsChildToParent.keys();
	        int i = 0;
	        while (en.hasMoreElements()) {
	        	String id = en.nextElement();
	        	ConfigObject obj = tableIdsChildToParent.get(id);
		        ServerLogger.debugThread(Level.WARNING, "\t"+ i++ + ", id=" + id + "; pool class=" + obj.getClass().getName() +", i=" + obj.getI());
	        }
		}

        ServerLogger.debugThread(Level.WARNING, "====== UniqueNameResolvorForObjRef>> print0: End ==========");
	}
	
	/**
	 * Logs each pool and its id and name pairs after the query and before any rename.
	 */
	private void print1(Hashtable<ConfigObject, Hashtable<String, String>> tableIdNames) {
        ServerLogger.debugThread(Level.WARNING, "====== UniqueNameResolvorForObjRef>> print1: Begin ==========");

		if (tableIdNames == null) {
	        ServerLogger.debugThread(Level.WARNING, "tableIdNames is null!");
		} else {
	        ServerLogger.debugThread(Level.WARNING, "tableIdNames size=" + tableIdNames.size());
	        Enumeration<ConfigObject> en = tableIdNames.keys();
	        int i = 0;
	        while (en.hasMoreElements()) {
	        	ConfigObject poolObj = en.nextElement();
	        	Hashtable<String, String> tableIds = tableIdNames.get(poolObj);
		        ServerLogger.debugThread(Level.WARNING, "\t"+ i++ + ", pool class=" + poolObj.getClass().getName() +", i=" + poolObj.getI() + ", tableIdNames size=" + tableIdNames.size());
		        
				Enumeration<String> enumIds = tableIds.keys();
				int ii = 0;
				while (enumIds.hasMoreElements()) {
					String id = enumIds.nextElement();
					String name = tableIds.get(id);
			        ServerLogger.debugThread(Level.WARNING, "\t\t" + ii++ + ", id=" + id + ", name=" + name);
				}
	        }
		}

        ServerLogger.debugThread(Level.WARNING, "====== UniqueNameResolvorForObjRef>> print1: End ==========");
	}
	
	/**
	 * Reads the old name from index 0 and the new name from index 1 of each record, the order
	 * processOnePool fills them in.
	 */
	private void print2(Hashtable<String, ArrayList<String>> tableRecords) {
        ServerLogger.debugThread(Level.WARNING, "====== UniqueNameResolvorForObjRef>> print2: Begin ==========");

		if ( (tableRecords == null) || (tableRecords.size() < 1) ){
	        ServerLogger.debugThread(Level.WARNING, "tableRecords is empty! no rename occurs!");
		} else {
			ServerLogger.debugThread(Level.WARNING, "tableRecords size=" + tableRecords.size());
	    	Enumeration<String> e = tableRecords.keys();
	    	int i = 0;
	    	while(e.hasMoreElements()) {
	    		String key = e.nextElement();
	    		ArrayList<String> value = tableRecords.get(key);

	    		String oldName = value.get(0).toString();
	    		String newName = value.get(1).toString();
				ServerLogger.debugThread(Level.WARNING, "\t#" + i++ + ", id=" + key + ", "+ oldName+"="+newName );	    		
	    	}	    	
		}
		
        ServerLogger.debugThread(Level.WARNING, "====== UniqueNameResolvorForObjRef>> print2: End ==========");
	}	
}
