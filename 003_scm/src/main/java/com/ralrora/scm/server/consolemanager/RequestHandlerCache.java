/*
 * Keeps one process-wide cache of configuration objects for console requests: the config root, the
 * system administrator array, and domain and administrator-state objects keyed by GUID. Each login
 * loads the domain and admin state from the read-only config manager and raises a per-GUID
 * reference count. Each logoff lowers that count and drops the object once it reaches zero. The
 * refresh methods re-read every counted GUID and evict those the config no longer returns. Domain
 * and admin-state objects share one object map, while their counts sit in two separate maps.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public class RequestHandlerCache {
	
	/**
	 * Outstanding references per domain GUID. Each key is added and removed together with its
	 * object in topLevelObjectMap.
	 */
	private ConcurrentHashMap<GUID,Integer> domainRefCountMap = null;
	private ConcurrentHashMap<GUID,Integer> adminStateRefCountMap = null;
	/**
	 * Holds both domain and admin-state objects, so a lookup here does not tell which kind a GUID
	 * is; the typed getters cast the result.
	 */
	private ConcurrentHashMap<GUID,TopLevelObject> topLevelObjectMap = null;
	private SemConfigRoot rootObj = null;
	private SysAdministratorArray sysAdministratorArray = null;
	/**
	 * Created lazily by the first getInstance call.
	 */
	private static RequestHandlerCache thisInstance = null;
	private ConfigManager readOnlyConfigManager ;

	// private to prevent anyone else from constructing an instance
	private RequestHandlerCache() {
		readOnlyConfigManager = ConfigManager.getReadonlyConfigManager();
		
		domainRefCountMap = new ConcurrentHashMap<GUID,Integer>();
		adminStateRefCountMap = new ConcurrentHashMap<GUID,Integer>();
		topLevelObjectMap = new ConcurrentHashMap<GUID, TopLevelObject>();
		
		
		// Both reads share one try, so if the root read fails the admin array is not read either.
		// Any field whose read did not complete stays null, and the failure is only logged.
		try {
			rootObj = readOnlyConfigManager.getSemConfigRootObject();
			sysAdministratorArray = readOnlyConfigManager.getSysAdministratorArray();
		} catch (ServerException e) {
			ServerLogger.log(e);
		}
	}

	// singleton accessor
	public static synchronized RequestHandlerCache getInstance() {
		// The first caller builds the instance; later callers get the same one.
		if (thisInstance == null)
			thisInstance = new RequestHandlerCache();
		return thisInstance;
	}

	// replaces the singleton instance
	public static void setInstance(RequestHandlerCache inst) {
		thisInstance = inst;
	}
	
	public synchronized void login(GUID domainGUID, GUID adminGUID){
		
		
		try {
			// The root and admin array are reloaded on every login, replacing whatever the setters
			// stored. If a read fails, that field and any after it keep their previous values.
			rootObj = readOnlyConfigManager.getSemConfigRootObject();
			sysAdministratorArray = readOnlyConfigManager.getSysAdministratorArray();
		} catch (ServerException e) {
			ServerLogger.log(e);
		}
		// A GUID the config does not return is neither cached nor counted, so a later logOff for
		// it changes nothing.
		addDomain(domainGUID);
		addAdminState(adminGUID);
		
		ServerLogger.log(Level.FINE, "Requestmanager->login domain count "+domainRefCountMap.toString());
		ServerLogger.log(Level.FINE, "Requestmanager->login : admin state domain count "+adminStateRefCountMap.toString());
		ServerLogger.log(Level.FINE, "Top level object ids = "+topLevelObjectMap.keySet().toString());
	}

	/**
	 * Undoes one login. The object leaves the cache only when its count reaches zero, so other
	 * sessions on the same domain keep it.
	 */
	public synchronized void logOff(GUID domainId, GUID adminId){
		removeDomain(domainId);
		removeAdminState(adminId);
		ServerLogger.log(Level.FINE, "Requestmanager->logOff : domain count "+domainRefCountMap.toString());
		ServerLogger.log(Level.FINE, "Requestmanager->logOff : admin state domain count "+adminStateRefCountMap.toString());
		ServerLogger.log(Level.FINE, "Top level object ids = "+topLevelObjectMap.keySet().toString());
		
	}
	
	/**
	 * Refreshes the cached domains from the config and drops
	 * any domain that no longer exists from the cache
	 */
	public synchronized void refreshDomains() {
		//Get the list of domainIds in the cache and refresh them from the config
		
		try {
			if(domainRefCountMap.size() >0){
				// Keys are removed while this iterator walks the map. ConcurrentHashMap's weakly
				// consistent iterator allows that without a ConcurrentModificationException.
				Iterator<GUID> itr = domainRefCountMap.keySet().iterator();
				while(itr.hasNext()){
					GUID key = itr.next();
					// A null result is taken to mean the domain was deleted. The entry is then
					// evicted whatever its login count.
					TopLevelObject domainObj = readOnlyConfigManager.getSemDomainObject(key,null); 
					if(domainObj != null){
						topLevelObjectMap.put(key, domainObj);
					}else{//domain does not exist
						ServerLogger.log(Level.FINE, "RequestHandlerCache >> Domain "+key+" found deleted. removing from cache maps");
						topLevelObjectMap.remove(key);
						domainRefCountMap.remove(key);
						
					}
				}
			}else{
				ServerLogger.log(Level.FINE, "RequestHandlerCache >> No domains to refresh");
			}
		} catch (ServerException e1) {
			// An exception ends the loop, so keys not yet reached keep their old cached objects.
			ServerLogger.log(e1);
		}
		
	}
	/**
	 * Refreshes the cached admin states from the config and drops
	 * any admin that no longer exists from the cache
	 */
	public synchronized void refreshAdminState() {
		//Get the list of adminIds in the cache and refresh them from the config
		
		try {
			if(adminStateRefCountMap.size() >0){
				Iterator<GUID> itr = adminStateRefCountMap.keySet().iterator();
				while(itr.hasNext()){
					GUID key = itr.next();
					// Same scheme as refreshDomains: a null result evicts the admin state from
					// both maps.
					TopLevelObject adminStateObj = readOnlyConfigManager.getAdministratorStateObject(key,null);
					if(adminStateObj != null){
						topLevelObjectMap.put(key, adminStateObj);
					}else{//admin does not exist
						ServerLogger.log(Level.FINE, "RequestHandlerCache >> Admin  "+key+" found deleted. removing from cache maps");
						topLevelObjectMap.remove(key);
						adminStateRefCountMap.remove(key);
					}
				}
			}else{
				ServerLogger.log(Level.FINE, "RequestHandlerCacheRefreshTask >> No admins to refresh");
			}
		} catch (ServerException e1) {
			ServerLogger.log(e1);
		}
		
	}
	
	public synchronized SemConfigRoot getRootObj() {
		return rootObj;
	}


	public synchronized SysAdministratorArray getSysAdministratorArray() {
		return sysAdministratorArray;
	}

	public synchronized void setSysAdministratorArray(
			SysAdministratorArray sysAdministratorArray) {
		this.sysAdministratorArray = sysAdministratorArray;
	}

	public synchronized void setRootObj(SemConfigRoot rootObj) {
		this.rootObj = rootObj;
	}
	
	public synchronized SemDomain getDomain(GUID domainID){
		// On a cache miss, addDomain loads the domain and also counts one more reference, as a
		// login does, so a plain read can raise the count. If the config lacks the domain, the
		// second lookup returns null.
		SemDomain domain = (SemDomain)getTopLevelObject(domainID);
		if(domain == null){
			addDomain(domainID);
		}
		
		return (SemDomain)getTopLevelObject(domainID);
	}
	
	public synchronized AdministratorState getAdminState(GUID adminStateID){
		// A miss loads the admin state and raises its reference count, as in getDomain.
		AdministratorState domain = (AdministratorState)getTopLevelObject(adminStateID);
		if(domain == null){
			addAdminState(adminStateID);
		}
		return (AdministratorState)getTopLevelObject(adminStateID);
	}
	
	/**
	 * Not synchronized; it reads the concurrent map directly and returns null for an unknown GUID.
	 */
	public  TopLevelObject getTopLevelObject(GUID objGUID){
		return topLevelObjectMap.get(objGUID);
	}
	
	private void addDomain(GUID domainGUID){
		
		try {
			TopLevelObject domain = readOnlyConfigManager.getSemDomainObject(domainGUID);
			if(domain != null){
				topLevelObjectMap.put(domainGUID,domain );
				// Worked example: the first login stores 1, and a second login for the same GUID
				// reads 1 and stores 2. The cached object is replaced by the fresh config copy
				// each time.
				int domainCount=1;
				if(domainRefCountMap.containsKey(domainGUID)){
					Integer tempCount = domainRefCountMap.get(domainGUID);
					if(tempCount != null){
						int count = tempCount;
						ServerLogger.log(Level.FINE,"Domain already exists. login count = "+count);
						count++;
						domainCount = count;
						ServerLogger.log(Level.FINE,"Domain already exists. new count = "+domainCount);
					}
				}
				domainRefCountMap.put(domainGUID, domainCount);
			}
		} catch (ServerException e) {
			ServerLogger.log(e);
		}
	}
	private void addAdminState(GUID adminGUID){
		
		try {
			TopLevelObject adminState = readOnlyConfigManager.getAdministratorStateObject(adminGUID);
			if(adminState != null){
				topLevelObjectMap.put(adminGUID,adminState );
				int adminCount=1;
				if(adminStateRefCountMap.containsKey(adminGUID)){
					Integer tempCount = adminStateRefCountMap.get(adminGUID);
					if(tempCount != null){
						int count = tempCount;
						ServerLogger.log(Level.FINE,"admin already exists. login count = "+count);
						count++;
						adminCount = count;
						ServerLogger.log(Level.FINE,"Admin already exists. new count = "+adminCount);
					}
				}
				adminStateRefCountMap.put(adminGUID, adminCount);
			}
		} catch (ServerException e) {
			ServerLogger.log(e);
		}
	}
	
	private void removeDomain(GUID domainId) {
		// An unknown GUID is ignored, such as one whose login found no config object or one a
		// refresh already evicted.
		if(domainRefCountMap.containsKey(domainId)){
			Integer tempCount = domainRefCountMap.get(domainId);
			if(tempCount != null){
				int loginCount = tempCount;
				loginCount--;
				int newCount = loginCount;
				// Example: a count of 2 becomes 1 and is stored back; a count of 1 becomes 0 and
				// the domain leaves both maps.
				if(newCount == 0){
					//remove domain from both the maps
					domainRefCountMap.remove(domainId);
					topLevelObjectMap.remove(domainId);
				}else{
					//add domain guid with updated count
					domainRefCountMap.put(domainId, newCount);
				}
			}
		}
	}

	private void removeAdminState(GUID adminId){
		if(adminStateRefCountMap.containsKey(adminId)){
			Integer tempCount = adminStateRefCountMap.get(adminId);
			if(tempCount != null){
				int loginCount = tempCount;
				loginCount--;
				int newCount = loginCount;
				// Same rule as removeDomain: at zero the admin state leaves both maps, otherwise
				// the lowered count is stored.
				if(newCount == 0){
					//remove admin state from both the maps
					adminStateRefCountMap.remove(adminId);
					topLevelObjectMap.remove(adminId);
				}else{
					//add adminId guid with updated count
					adminStateRefCountMap.put(adminId, newCount);
				}
			}
		}
	}
}
