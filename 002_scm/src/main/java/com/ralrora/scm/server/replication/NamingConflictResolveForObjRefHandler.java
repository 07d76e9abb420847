/*
 * Finds objects that share a name inside the same pool and renames all but one of them with a
 * numbered "~n" suffix, inside an already open metadata transaction. process starts from the
 * config root's domain array, loads each referenced domain and collects the target ids of every
 * pool into two maps: pool to ids and id to pool. It then reads the names of those ids from
 * BASIC_METADATA in batches and groups them per pool. processPools checks each pool's id-to-name
 * table and renames clashes through ReplicationManager, updating the table as it goes so later
 * checks see the new names. The result maps each renamed object to its old and new name.
 */
package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Resolves naming conflicts among the object references of each pool.
 * 
 * 1. iterate all domains of //SemConfigRoot/SemDomainArray; for each domain iterate the references of its pools
 * 		and fill tableIdsParentToChild (key=pool obj, value=List<child id>) and tableIdsChildToParent (key=child id, value=pool obj)
 * 
 * 2. query the names of all child ids from BASIC_METADATA, grouped by pool (tableIdNames)
 * 
 * 3. inside each pool, a child whose name is already used by another child gets a "~1", "~2", ... suffix
 * 		and is renamed in the metadata
 */
public class NamingConflictResolveForObjRefHandler
{
	/**
	 * Upper bound used by generateNewName: a name plus suffix that fits is kept whole, otherwise
	 * the name is cut so the result keeps the original length; a 256-char name with "~1" keeps its
	 * first 254 chars plus "~1".
	 */
	private static final int MAX_NAME_LENGTH = 256;
	/**
	 * Checked only after a whole pool's ids are added, so one query can exceed it by up to one
	 * pool: pools of 600 and 700 ids give a single query of 1300 ids.
	 */
	private static final int MAX_SQL_ID_COUNT = 1000;
	
	/**
	 * @param transactionId is in opening mode yet
	 * @param localPartner
	 * @return table saved the old and new name of each renamed resource, or null if there is nothing to check
	 */
	public static Hashtable<String, List<String>> process(GUID transactionId, LocalPartner localPartner) throws Throwable
	{
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> process: Begin...");
		TimeCounter counter0 = new TimeCounter();
		
		// 0、Retrieve all domains inside of //SemConfigRoot/SemDomainArray and the references of their pools
		Hashtable<ConfigObject, List<String>> tableIdsParentToChild = new Hashtable<ConfigObject, List<String>>(); //key=parent obj, value=List<child id>
		Hashtable<String, ConfigObject> tableIdsChildToParent = new Hashtable<String, ConfigObject>(); //key=child id, value=parent obj
		// The null check comes after the maps are built but before any database access, so no
		// connection is fetched for a null id.
		if(transactionId == null)
			throw new IllegalArgumentException("Trasaction ID should not be NULL");
		
		// This transaction's connection is reused by every object load and by the name query
		// below.
		Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
		
		// False only when a referenced domain cannot be loaded; the whole run then fails with this
		// error code before any rename happens.
		if(!retrieveChildIds(conn, localPartner, tableIdsParentToChild, tableIdsChildToParent))
		{
			ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> process: Error-> failed to call retrieveChildIds! " + counter0.toStringEx2(true));
			throw new ServerException(ErrorCode.REPLICATION_NAME_CONFLICT_RESOLVE_FAILED, 129);
		}
		print0(tableIdsParentToChild, tableIdsChildToParent);
		// Empty only when the domain array has no references, because otherwise retrieveChildIds
		// registers the domain array itself as a key.
		if(tableIdsParentToChild.size() < 1)
		{
			ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> process: Done! (outListIds is empty!) " + counter0.toStringEx2(true));
			return null;
		}
		
		// 1、query all names of the child ids: Hashtable<paret, Hashtable<id/name>
		Hashtable<ConfigObject, Hashtable<String, String>> tableIdNames = getNameByIds(conn, tableIdsParentToChild, tableIdsChildToParent);
		print1(tableIdNames);
		
		// 2、process names: tableRecords<id, list<old name, new name>>
		//	for each pool
		//		a、check if we need to rename it based on its name is assigned in this pool
		//		b、if we need to rename it, rename it in metadata and in tableIdNames, and add it to tableRecords
		Hashtable<String, List<String>> tableRecords = processPools(transactionId, localPartner, tableIdNames);
		
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> process: Done! " + counter0.toStringEx2(true));
		// An empty table means nothing was renamed, while null above means nothing was collected
		// at all.
		return tableRecords;
	}
	
	/**
	 * Registers each pool of one domain. Every pool goes through retrieveChildIdsFromPool except
	 * the op device pool, and pools the getters return as null are ignored by the callee.
	 */
	private static void retrieveChildIdsFromDomain(Connection conn, LocalPartner localPartner, SemDomain domain, 
								Hashtable<ConfigObject, List<String>> outTableIdsParentToChild, 
								Hashtable<String, ConfigObject> outTableIdsChildToParent)
	{
		if(domain == null)
			return;
		
		ObjectPool pool = domain.getObjectPool();
		
		// 1. iterate it's DeviceRef/PkgRef/AppProtectionRef and so on
		retrieveChildIdsFromPool(pool.getOptSemServerListPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptFwNetworkServicePool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptFwNetworkInterfacePool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptFwFirewallPolicyPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptFwIdsLibraryPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptHiHostIntegrityPolicyPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptOpAppProtectionPolicyPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptComputerImagePool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptBufferOverrunAppComPackPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		
		// Handled separately so built-in devices never enter the maps: they are neither renamed
		// nor counted as holders of a name.
		retrieveChildIdsFromOpDevicePool(conn, localPartner, pool.getOptOpDevicePool(), outTableIdsParentToChild, outTableIdsChildToParent);
		
		retrieveChildIdsFromPool(pool.getOptSoftwarePackagePool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptAdminDefinedScanPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptAvPolicyPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptFwNetworkHostGroupPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptClientInstallationFeaturesPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptClientInstallationSettingsPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptLuContentPolicyPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptLuPolicyPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptPolicyOverridePool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptHidPolicyPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptMemPolicyPool(), outTableIdsParentToChild, outTableIdsChildToParent);
		retrieveChildIdsFromPool(pool.getOptNtrPolicyPool(), outTableIdsParentToChild, outTableIdsChildToParent);
	}
	
	/**
	 * Adds the target id of each ObjReference child and skips other child types. When the same
	 * target id is in two pools, the id-to-pool map keeps the pool seen last, so the queried name
	 * lands only in that pool's table.
	 */
	@SuppressWarnings("unchecked")
	private static void retrieveChildIdsFromPool(ConfigObject poolObj, Hashtable<ConfigObject, List<String>> outTableIdsParentToChild, Hashtable<String, ConfigObject> outTableIdsChildToParent)
	{
		if(poolObj == null)
			return;
		
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> retrieveChildIdsFromPool: Begin... obj=" + poolObj.getClass().getName() + ", i=" + poolObj.getI());
		
		Vector<AbstractSchema> children = poolObj.getChildren();
		if(children == null || children.size() < 1)
			return;
		
		// Reuses an existing list, so a pool object met again appends to it instead of replacing
		// it.
		List<String> listChildIds = outTableIdsParentToChild.get(poolObj);
		if(listChildIds == null)
		{
			// The pool becomes a key even if none of its children is a reference; its empty list
			// later yields an empty SQL fragment and adds nothing to the query.
			listChildIds = new ArrayList<String>(children.size());
			outTableIdsParentToChild.put(poolObj, listChildIds);
		}
		
		for(int i = 0; i < children.size(); i++)
		{
			ConfigObject child = (ConfigObject)children.get(i);
			if(child == null || !(child instanceof ObjReference))
				continue;
			
			ObjReference ref = (ObjReference)child;
			String targetId = ref.getTargetId();
			
			outTableIdsChildToParent.put(targetId, poolObj);
			listChildIds.add(targetId);
		}
		
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> retrieveChildIdsFromPool: Done!");
	}
	
	/**
	 * Same collection as retrieveChildIdsFromPool, restricted to OpDevicePool instances. It adds
	 * one object load per child through isSystemBuiltInOpDevice.
	 */
	@SuppressWarnings("unchecked")
	private static void retrieveChildIdsFromOpDevicePool(Connection conn, LocalPartner localPartner, ConfigObject poolObj, 
													Hashtable<ConfigObject, List<String>> outTableIdsParentToChild, 
													Hashtable<String, ConfigObject> outTableIdsChildToParent)
	{
		if(poolObj == null || !(poolObj instanceof OpDevicePool))
			return;
		
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> retrieveChildIdsFromOpDevicePool: Begin... obj=" + poolObj.getClass().getName() + ", i=" + poolObj.getI());
		
		Vector<AbstractSchema> children = poolObj.getChildren();
		if(children == null || children.size() < 1)
			return;
		
		List<String> listChildIds = outTableIdsParentToChild.get(poolObj);
		if(listChildIds == null)
		{
			listChildIds = new ArrayList<String>();
			outTableIdsParentToChild.put(poolObj, listChildIds);
		}
		
		for(AbstractSchema childSchema : children)
		{
			ConfigObject child = (ConfigObject)childSchema;
			if(child == null || !(child instanceof ObjReference))
				continue;
			
			ObjReference ref = (ObjReference)child;
			String targetId = ref.getTargetId();
			
			// system built-in devices are skipped
			if(!isSystemBuiltInOpDevice(conn, localPartner, targetId))
			{
				outTableIdsChildToParent.put(targetId, poolObj);
				listChildIds.add(targetId);
			}
		}
		
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> retrieveChildIdsFromOpDevicePool: Done!");
	}
	
	/**
	 * The domain array is registered as a parent whose children are the domain ids, so domain
	 * names are checked for clashes among themselves just like pool members. It stops at the first
	 * domain that fails to load, leaving the maps partly filled, and returns false.
	 */
	@SuppressWarnings("unchecked")
	private static boolean retrieveChildIds(Connection conn, LocalPartner localPartner, Hashtable<ConfigObject, List<String>> outTableIdsParentToChild, Hashtable<String, ConfigObject> outTableIdsChildToParent)
	{
		SemDomainArray domainArray = getSemDomainArray(conn, localPartner);
		Vector<ObjReference> domains = domainArray.getObjReference();
		// Returns true with empty maps, which makes process return null.
		if(domains == null || domains.size() < 1)
		{
			ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> retrieveChildIds: Warning-> no domain array!");
			return true;
		}
		
		List<String> listChildIds = new ArrayList<String>(domains.size());
		outTableIdsParentToChild.put(domainArray, listChildIds);
		
		for(int i = 0; i < domains.size(); i++)
		{
			ObjReference child = domains.get(i);
			if(child == null)
				continue;
			
			String targetId = child.getTargetId();
			listChildIds.add(targetId);
			outTableIdsChildToParent.put(targetId, domainArray);
			
			// 1、retrieve the domain by this id
			SemDomain domain = getDomain(conn, localPartner, targetId);
			if(domain == null)
			{
    			ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> retrieveChildIds: Error-> failed to retrieve domain by id=" + targetId + "!");
    			return false;
			}
			
			// 2、iterate it's DeviceRef/PkgRef/AppProtectionRef and so on
			retrieveChildIdsFromDomain(conn, localPartner, domain, outTableIdsParentToChild, outTableIdsChildToParent);
		}
		
		return true;
	}
	
	/**
	 * Each pool is handled on its own: names only need to be unique within a pool, so the same
	 * name in two pools is left alone. All renames from every pool go into one shared table.
	 */
	private static Hashtable<String, List<String>> processPools(GUID transactionId, LocalPartner localPartner, Hashtable<ConfigObject, Hashtable<String, String>> tableIdNames) throws Throwable
	{
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> processPools: Begin...");
		TimeCounter counter0 = new TimeCounter();
		
		Hashtable<String, List<String>> tableRecords = new Hashtable<String, List<String>>();
		
		Enumeration<ConfigObject> en = tableIdNames.keys();
		while(en.hasMoreElements())
		{
			ConfigObject poolObj = en.nextElement();
			Hashtable<String, String> tableIds = tableIdNames.get(poolObj);
			
			processOnePool(transactionId, localPartner, poolObj, tableIds, tableRecords);
		}
		
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> processPools: Done! " + counter0.toStringEx2(true));
		
		return tableRecords;
	}
	
	/**
	 * Walks the pool's ids in Hashtable order. Because each rename is written back into tableIds,
	 * the first of two ids sharing a name gets the suffix and the second then finds no clash and
	 * keeps its name.
	 */
	private static void processOnePool(GUID transactionId, LocalPartner localPartner, ConfigObject poolObj, Hashtable<String, String> tableIds, Hashtable<String, List<String>> outTableRecords) throws Throwable
	{
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> processOnePool: processing pool class=" + poolObj.getClass().getName() + ", i=" + poolObj.getI() + ", child size=" + tableIds.size());
		
		// 1、check for each pool
		int i = 0;
		Enumeration<String> enumIds = tableIds.keys();
		while(enumIds.hasMoreElements())
		{
			// a、check if we need to rename it
			String id = enumIds.nextElement(); // it's the ConfigObject.i
			String name = tableIds.get(id); // tableIds.key=id, tableIds.value=name
			
			ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> processOnePool: processing #" + i++ +", id=" + id + ", old name=" + name);
			
			// Starts with the current name as candidate and suffix counter 1; the same string
			// comes back when no other id in the pool holds that name.
			String newName = checkAndGenerateNewName(tableIds, id, name, name, 1);
			
			// b、if we need to rename it
			if(!newName.equals(name))
			{
				ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> processOnePool: renaming id=" + id + ", old name=" + name + ", new name=" + newName);
				
				// a、update it in metadata
				String child_i = ReplicationManager.getInstance().renameBasicMetadata(localPartner, transactionId, id, newName);
				
				// update it locally tableIdNames
				tableIds.put(id, newName);
				
				// add it to outTableRecords
				ArrayList<String> list = new ArrayList<String>(2);
				// Entry order is fixed: index 0 old name, index 1 new name.
				list.add(name);
				list.add(newName);
				// Keyed by the value returned from renameBasicMetadata, not by the id used to look
				// up the name.
				outTableRecords.put(child_i, list);
			}
		}
	}
	
	/**
	 * Compares the candidate with the current name of every other id in the pool. On the first
	 * clash it builds the next name from the original name, not from the candidate, so suffixes
	 * never stack, then recurses to rescan from the start, since the new candidate may clash with
	 * an entry already passed. Example: pool {x:"A", y:"A", z:"A~1"} checking x: clash with y
	 * gives "A~1", the recursion hits z and gives "A~2", the next recursion finds no clash and
	 * returns "A~2".
	 */
	private static String checkAndGenerateNewName(Hashtable<String, String> tableIds, String childId, String childNameOrg, String childNameNew, int countRetry) throws Throwable
	{
		// check if the name is unique first
		Enumeration<String> enumIds = tableIds.keys();
		while(enumIds.hasMoreElements())
		{
			String id = enumIds.nextElement();
			// The id's own entry must be skipped, or its current name would always count as a
			// clash.
			if(id.equals(childId))
				continue; // ignore itself
			
			String name = tableIds.get(id);
			if(childNameNew.equals(name))
			{
				// if not, generate a new one and repeat
				childNameNew = generateNewName(childNameOrg, countRetry);
				ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> checkAndGenerateNewName: trying new name=" + childNameNew + ", org name=" + childNameOrg + ", countRetry=" + countRetry);
				childNameNew = checkAndGenerateNewName(tableIds, childId, childNameOrg, childNameNew, countRetry + 1); // the name may has changed!
				// The recursive call has already checked the whole pool for the new candidate, so
				// the outer scan stops here.
				break;
			}
		}
		
		return childNameNew;
	}
	
	/**
	 * Appends "~" and the retry count: "Policy" with 1 gives "Policy~1", with 12 gives
	 * "Policy~12".
	 */
	private static String generateNewName(String duplicateName, int countRetry)
	{
		String suffix = "~" + countRetry;
		int suffix_len = suffix.length();
		int len = duplicateName.length();
		
		// Length test on the joined name: 250 chars plus "~3" is 252 and is kept whole, 255 chars
		// plus "~3" would be 257 and goes to the truncating branch.
		if(len + suffix_len <= MAX_NAME_LENGTH)
			return duplicateName + suffix;
		
		// need to truncate src name
		return duplicateName.substring(0, len - suffix_len) + suffix;
	}
	
	/**
	 * Joins the quoted ids of several pools into one list and runs a query whenever the running
	 * count reaches MAX_SQL_ID_COUNT, then one last query for any remainder. All results go into
	 * one shared output table.
	 */
	private static Hashtable<ConfigObject, Hashtable<String, String>> getNameByIds(Connection conn, Hashtable<ConfigObject, List<String>> tableIdsParentToChild, Hashtable<String, ConfigObject> tableIdsChildToParent) throws Throwable
	{
		if(tableIdsParentToChild == null)
			return null;
		
		Hashtable<ConfigObject, Hashtable<String, String>> outTable = new Hashtable<ConfigObject, Hashtable<String, String>>(); //table for get names
		
		// Counts every listed id, including the null or empty ones that generateSqlIdsString
		// drops, so a batch can hold fewer ids than counted.
		int count = 0;
		StringBuffer buffer = new StringBuffer();
		Enumeration<ConfigObject> en = tableIdsParentToChild.keys();
		while(en.hasMoreElements())
		{
			ConfigObject obj = en.nextElement();
			List<String> listIds = tableIdsParentToChild.get(obj);
			
			count += listIds.size();
			String str = generateSqlIdsString(listIds);
			if(!StringUtilities.isEmpty(str))
			{
				if(buffer.length() > 0)
					buffer.append(",");
				
				buffer.append(str);
			}
			
			// query in batches
			if(count >= MAX_SQL_ID_COUNT)
			{
				ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getNameByIds: count=" + count + ", executing query...");
				
				String ids = buffer.toString();
				getNameByIds(conn, ids, tableIdsChildToParent, outTable);
				
				// Buffer and count are reset so the next batch starts empty.
				buffer = new StringBuffer();
				count = 0;
			}
		}
		
		if(count > 0)
		{
			ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getNameByIds: count=" + count + ", executing query (last time)...");
			
			String ids = buffer.toString();
			getNameByIds(conn, ids, tableIdsChildToParent, outTable);
		}
		
		return outTable;
	}
	
	/**
	 * Builds a comma-separated list of quoted ids with each single quote doubled: ["a", "b'c"]
	 * gives 'a','b''c'. Null and empty ids are skipped, and an empty or null list yields "".
	 */
	private static String generateSqlIdsString(List<String> listIds)
	{
		StringBuffer buffer = new StringBuffer();
		
		if(listIds == null || listIds.size() <= 0)
			return buffer.toString();
		
		for(int i = 0; i < listIds.size(); i++)
		{
			String id = listIds.get(i);
			if(id == null || id.length() < 1)
				continue;
			
			if(buffer.length() > 0)
				buffer.append(",");
			
			buffer.append("'");
			buffer.append(id.replace("'", "''"));
			buffer.append("'");
		}
		
		return buffer.toString();
	}
	
	/**
	 * Runs one name query for a comma list of quoted ids and files each returned row under the
	 * pool its id belongs to, creating that pool's table on first use.
	 */
	private static void getNameByIds(Connection conn, String ids, Hashtable<String, ConfigObject> tableIdsChildToParent, Hashtable<ConfigObject, Hashtable<String, String>> outTable) throws Throwable
	{
		// Can happen when every id in a batch was null or empty.
		if(ids.length() < 1)
    	{
			ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getNameByIds: Warning-> empty ids!");
    		return;
    	}	
    	
		TimeCounter counter0 = new TimeCounter();
		
    	// SELECT NAME,ID FROM BASIC_METADATA WHERE DELETED = 1 AND ID in (1,2,3,4,5);
		String sql = "SELECT NAME,ID FROM BASIC_METADATA WHERE DELETED = 1 AND ID in (" + ids + ")";
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getNameByIds: sql=" + sql);
		
    	// Statement and result set close when the block ends; the connection is left open because
    	// it belongs to the transaction.
    	try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery(sql))
    	{
	    	while (rs.next())
	    	{
	    		String name = rs.getString("NAME");
	    		String id = rs.getString("ID");
	    		
	    		// Every returned id must have been collected earlier; an unknown id aborts the
	    		// whole run.
	    		ConfigObject poolObj = tableIdsChildToParent.get(id);
	    		if(poolObj == null)
    			{
    				ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getNameByIds: Error-> child id is NOT found in tableIdsChildToParent! id=" + id);
    				throw new ServerException(ErrorCode.REPLICATION_NAME_CONFLICT_RESOLVE_FAILED, 129);
    			}
	    		
	    		Hashtable<String, String> tableIds = outTable.get(poolObj);
	    		if(tableIds == null)
	    		{
	    			tableIds = new Hashtable<String, String>();
	    			outTable.put(poolObj, tableIds);
	    		}
	    		
	    		// A second row for the same id overwrites the first name.
	    		tableIds.put(id, name);
	    	}
    	}
    	catch(Throwable ex)
    	{
    		// Rethrown unchanged; the finally block logs the elapsed time on both success and
    		// failure.
    		throw ex;
    	}
    	finally
    	{
    		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getNameByIds: done! " + counter0.toStringEx2(true));
    	}
	}
	
	/**
	 * Logging only: dumps both maps from the collection step and changes nothing.
	 */
	private static void print0(Hashtable<ConfigObject, List<String>> tableIdsParentToChild, Hashtable<String, ConfigObject> tableIdsChildToParent)
	{
		ServerLogger.debugThreadWarning("====== NamingConflictResolveForObjRefHandler>> print0: Begin ==========");
				
		if(tableIdsParentToChild == null)
			ServerLogger.debugThreadWarning("tableIdsParentToChild is null!");
		else
		{
			ServerLogger.debugThreadWarning("tableIdsParentToChild size=" + tableIdsParentToChild.size());
			Enumeration<ConfigObject> en = tableIdsParentToChild.keys();
			int i = 0;
			while(en.hasMoreElements())
			{
				ConfigObject obj = en.nextElement();
				List<String> list = tableIdsParentToChild.get(obj);
				ServerLogger.debugThreadWarning("\t" + i++ + ", pool class=" + obj.getClass().getName() + ", i=" + obj.getI() + ", child count=" + list.size());
				for(int j = 0; j < list.size(); j++)
				{
					ServerLogger.debugThreadWarning("\t\t child " + j + ", id=" + list.get(j));
				}
			}
		}
		
		if(tableIdsChildToParent == null)
			ServerLogger.debugThreadWarning("tableIdsChildToParent is null!");
		else
		{
			ServerLogger.debugThreadWarning("tableIdsChildToParent size=" + tableIdsChildToParent.size());
			Enumeration<String> en = tableIdsChildToParent.keys();
			int i = 0;
			while(en.hasMoreElements())
			{
				String id = en.nextElement();
				ConfigObject obj = tableIdsChildToParent.get(id);
				ServerLogger.debugThreadWarning("\t" + i++ + ", id=" + id + "; pool class=" + obj.getClass().getName() + ", i=" + obj.getI());
			}
		}
		
		ServerLogger.debugThreadWarning("====== NamingConflictResolveForObjRefHandler>> print0: End ==========");
	}
	
	/**
	 * Logging only: dumps every pool's id and name pairs after the query.
	 */
	private static void print1(Hashtable<ConfigObject, Hashtable<String, String>> tableIdNames)
	{
		ServerLogger.debugThreadWarning("====== NamingConflictResolveForObjRefHandler>> print1: Begin ==========");
		
		if(tableIdNames == null)
			ServerLogger.debugThreadWarning("tableIdNames is null!");
		else
		{
			ServerLogger.debugThreadWarning("tableIdNames size=" + tableIdNames.size());
			Enumeration<ConfigObject> en = tableIdNames.keys();
			int i = 0;
			while(en.hasMoreElements())
			{
				ConfigObject poolObj = en.nextElement();
				Hashtable<String, String> tableIds = tableIdNames.get(poolObj);
				
				ServerLogger.debugThreadWarning("\t" + i++ + ", pool class=" + poolObj.getClass().getName() + ", i=" + poolObj.getI() + ", tableIdNames size=" + tableIdNames.size());
				Enumeration<String> enumIds = tableIds.keys();
				int ii = 0;
				while(enumIds.hasMoreElements())
				{
					String id = enumIds.nextElement();
					String name = tableIds.get(id);
					ServerLogger.debugThreadWarning("\t\t" + ii++ + ", id=" + id + ", name=" + name);
				}
			}
		}
		
		ServerLogger.debugThreadWarning("====== NamingConflictResolveForObjRefHandler>> print1: End ==========");
	}
	
	/**
	 * Any failure, including a loaded object that is not a SemDomain and so fails the cast, is
	 * logged and turned into null, which retrieveChildIds treats as fatal.
	 */
	private static SemDomain getDomain(Connection conn, LocalPartner localPartner, String id)
    {
    	SemDomain domain = null;
    	
    	try
    	{
    		domain = (SemDomain)ReplicationManager.getInstance().getConfigObject(localPartner, id, conn, 1);
    	}
		catch(Throwable ex)
		{
			ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getDomain: Error-> failed to retrieve domain by id=" + id + "...");
			ServerLogger.debugThread(ex);
			ServerLogger.log(ex);
			//no need to process it
		}
    	
    	return domain;
    }
	
	/**
	 * True only when the object loads, is an OpDevice and its optional attributes equal 1;
	 * Integer.valueOf(1).equals gives false for null attributes.
	 */
	private static boolean isSystemBuiltInOpDevice(Connection conn, LocalPartner localPartner, String childId)
	{
		boolean retValue = false;
		
		try
    	{
			// a built-in device has objectAttributes="1"
			TopLevelObject queryObj = localPartner.getTopLevelObject(new GUID(childId), conn, 1);
			if(queryObj != null && queryObj instanceof OpDevice)
			{
				OpDevice device = (OpDevice)queryObj;
				retValue = Integer.valueOf(1).equals(device.getOptObjAttributes());
				if(retValue)
					ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> Skip System BuiltIn OpDevice:" + childId);
			}
    	}
		catch(Throwable ex)
		{
			ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> isSystemBuiltInOpDevice: Error...");
			ServerLogger.debugThread(ex);
			ServerLogger.log(ex);
			//no need to process it
		}
    	
    	return retValue;
	}
	
	/**
	 * Loads the root object by a fixed id; any failure is logged and turns into null.
	 */
	private static SemConfigRoot getConfigRoot(Connection conn, LocalPartner localPartner)
    {
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getConfigRoot: Begin...");
    	
    	SemConfigRoot root = null;
		try
    	{
    		root = (SemConfigRoot)ReplicationManager.getInstance().getConfigObject(localPartner, "B655E64D0A320801000000E164041B79", conn, 1);
    	}
		catch(Throwable ex)
		{
			ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getConfigRoot: Error...");
			ServerLogger.debugThread(ex);
			ServerLogger.log(ex);
			//no need to process it
		}
    	
		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getConfigRoot: Done!");
    	
    	return root;
    }
	
	/**
	 * Returns null when the root cannot be loaded, otherwise the root's domain array.
	 */
	private static SemDomainArray getSemDomainArray(Connection conn, LocalPartner localPartner)
	{
		SemConfigRoot root = getConfigRoot(conn, localPartner);
    	if(root == null)
    	{
    		ServerLogger.debugThreadWarning("NamingConflictResolveForObjRefHandler>> getSemDomainArray: Error-> SemConfigRoot is null!");
    		return null;
    	}
    	
    	return root.getSemDomainArray();
	}
}
