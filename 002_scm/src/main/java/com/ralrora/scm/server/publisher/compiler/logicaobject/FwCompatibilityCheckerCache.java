/*
 * A process-wide singleton cache of FwNetworkHostGroup and FwNetworkServiceGroup objects, keyed by
 * id in one ConcurrentHashMap shared across threads. The first lookup on an empty cache bulk-loads
 * both types from the read-only ConfigManager. A miss falls back to fetching the single object by
 * GUID and domain, and the result is stored for reuse. clear empties the map, so the next lookup
 * reloads it.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FwCompatibilityCheckerCache
{
	private static FwCompatibilityCheckerCache instance = new FwCompatibilityCheckerCache();
	private Map<String, TopLevelObject> objCache = new ConcurrentHashMap<String, TopLevelObject>();
	
	private FwCompatibilityCheckerCache()
	{
	}
	
	/**
	 * This method is synchronized and rechecks emptiness, so callers that race on an empty cache
	 * trigger only one bulk load.
	 */
	private synchronized void initCache()
	{
		if(!objCache.isEmpty())
		{
			return;
		}
		
		// Each type is loaded in its own try block, and any Throwable is only debug-logged. A
		// failed host load still lets the service groups load, so the cache may end up partly
		// filled.
		try{
			TopLevelObject[] hostObjs = ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType("FwNetworkHostGroup", null);
			if(hostObjs != null)
			{
				for(TopLevelObject obj : hostObjs)
				{
					objCache.put(obj.getId(), obj);
				}
			}
		}catch(Throwable t){
			ServerLogger.debugThread(t);
		}
		
		try{
			TopLevelObject[] serviceObjs = ConfigManager.getReadonlyConfigManager().getTopLevelObjectsByType("FwNetworkServiceGroup", null);
			if(serviceObjs != null)
			{
				for(TopLevelObject obj : serviceObjs)
				{
					objCache.put(obj.getId(), obj);
				}
			}
		}catch(Throwable t){
			ServerLogger.debugThread(t);
		}
	}
	
	public static FwCompatibilityCheckerCache getInstance()
	{
		return instance;
	}
	
	public FwNetworkServiceGroup getFwNetworkServiceGroupObj(String objId, GUID domainGUID) throws ServerException
	{
		TopLevelObject obj = null;
		
		// A null id returns null without touching the cache.
		if(objId == null)
		{
			return null;
		}
		
		// If both bulk loads return nothing, the map stays empty, and every later lookup tries
		// initCache again.
		if(objCache.isEmpty())
		{
			initCache();
		}
		
		obj = objCache.get(objId);
		if(obj == null)
		{
			ServerLogger.debugThreadWarning("Missing FwNetworkServiceGroup in cache, GUID=" + objId);
			// Errors from this single-object fetch reach the caller as ServerException.
			obj = ConfigManager.getReadonlyConfigManager().getFwNetworkServiceGroupObject(new GUID(objId), domainGUID);
			if(obj != null)
			{
				// Only objects that were found are cached, so an id that has no object is fetched
				// again on every lookup.
				objCache.put(objId, obj);
			}
		}
		
		return obj == null ? null : (FwNetworkServiceGroup)obj; 
	}
	
	public FwNetworkHostGroup getFwNetworkHostGroupObj(String objId, GUID domainGUID) throws ServerException
	{
		TopLevelObject obj = null;
		
		if(objId == null)
		{
			return null;
		}
		
		if(objCache.isEmpty())
		{
			initCache();
		}
		
		// Host and service groups share one map, so the id alone picks the entry.
		obj = objCache.get(objId);
		if(obj == null)
		{
			ServerLogger.debugThreadWarning("Missing FwNetworkHostGroup in cache, GUID=" + objId);
			obj = ConfigManager.getReadonlyConfigManager().getFwNetworkHostGroupObject(new GUID(objId), domainGUID);
			if(obj != null)
			{
				objCache.put(objId, obj);
			}
		}
		
		return obj == null ? null : (FwNetworkHostGroup)obj; 
	}

	/**
	 * Clearing makes the next lookup bulk-load the cache again from ConfigManager.
	 */
	public void clear()
	{
		objCache.clear();
	}
}
