package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * This is a wrapper class to enable caching for ConfigManager.
 *
 */

public class ConfigManagerCache {
	/**
	 * Read once at class load; setCacheThreshold can lower the working limit but never raise it
	 * above this value.
	 */
	private static final int CACHE_SIZE_THRESHOLD = ScmProperties.getCacheThreashold();
	private static final float CACHE_MEMORY_FACTOR = 0.1f;
	private static ConfigManagerCache cmHelper = null;
	private int currentCacheThreshold = CACHE_SIZE_THRESHOLD;
	private static final int MIN_CACHE_THRESHOLD = 200;

	public static synchronized ConfigManagerCache getInstance() {
		if(cmHelper == null) {
			cmHelper = new ConfigManagerCache();
		}
		return cmHelper;
	}
	/**
	 * The next getInstance builds a new, empty cache with the default threshold.
	 */
	public static synchronized void reset() {
		cmHelper = null;
	}

	private ConfigManagerCache() {
	}

	/**
	 * Zero or negative requests are ignored. Otherwise values at or above the default give the
	 * default, values above 200 and below the default are used as given, and values up to 200 give
	 * 200. A cache already above the new limit is cleaned at once.
	 */
	public synchronized void setCacheThreshold(int cacheSize) {
		if ( cacheSize > 0 ) {
			if ( cacheSize >= CACHE_SIZE_THRESHOLD ) {
				currentCacheThreshold = CACHE_SIZE_THRESHOLD;
				ServerLogger.debugThreadWarning(String.format("Set the config manager cache threshold to default value: %d!", CACHE_SIZE_THRESHOLD) );
			}
			else if ( cacheSize > MIN_CACHE_THRESHOLD ){
				currentCacheThreshold = cacheSize;
				ServerLogger.debugThreadInfo(String.format("Set the config manager cache threshold to %d!", cacheSize) );
			}
			else {
				currentCacheThreshold = MIN_CACHE_THRESHOLD;
				ServerLogger.debugThreadWarning(String.format("Set the config manager cache threshold to MIN value: %d!", MIN_CACHE_THRESHOLD) );
			}
			if ( topLevelObjectCache.size() > currentCacheThreshold ) {
				cleanCache();
			}
		}
	}

	public synchronized void resetCacheThrehold () {
		currentCacheThreshold = CACHE_SIZE_THRESHOLD;
		ServerLogger.debugThreadFine(String.format("Reset the config manager cache threshold to default value: %d!", CACHE_SIZE_THRESHOLD) );
	}

	// Cached top level objects, keyed by the string form of their GUID.
	private Map<String,ServerCachedObject> topLevelObjectCache = new ConcurrentHashMap<String,ServerCachedObject>(120);


	/**
	 * Types that may be cached even without a domain GUID; any other type needs a domain unless
	 * its GUID is already cached.
	 */
	private static final HashSet<String> basicObjTypes = new HashSet<String>(30);
	static {
		basicObjTypes.add("SemConfigRoot");
		basicObjTypes.add("SemLocalSettings");
		basicObjTypes.add("DefServerListFlag");
		basicObjTypes.add("SemSite");
		basicObjTypes.add("LuSesmContentCatalog");
		basicObjTypes.add("LuDownloadedContentArray");
		basicObjTypes.add("PhysicalFile");
		basicObjTypes.add("SoftwarePackage");
		basicObjTypes.add("SeEnforcerPolicy");
		basicObjTypes.add("HiReqTemplateLibrary");
		basicObjTypes.add("SemDomain");
		basicObjTypes.add("SemClientGroupTree");
		basicObjTypes.add("LuContentPolicy");
		basicObjTypes.add("LuPolicy");
		basicObjTypes.add("IdsPolicy");
		basicObjTypes.add("AdminDefinedScan");
		basicObjTypes.add("SoftwareDeploymentPolicy");
		basicObjTypes.add("FileReplicationData");
	}
	
	/**
	 * A null type is never cached. Past the size threshold an entry is refused only when the heap
	 * is nearly exhausted. Example with max 1000 MB: refused when total exceeds 900 MB and free is
	 * under 100 MB.
	 */
	private synchronized boolean canCache(GUID guid, String type, GUID domainID) {
		if(type == null) {
			// cannot cache when don't know type
			return false;
		}
		if(domainID == null && 
		   !basicObjTypes.contains(type) &&
		   !topLevelObjectCache.containsKey(guid.getStringRepresentation())) {
			// cannot cache when there is no domain, the type is not a basic type
			// and the object is not already in the cache
			ServerLogger.debugThread(Level.FINEST, "Skip cache. Type="+type+", Cached number="+topLevelObjectCache.size());
			return false;
		}
		else {
			if(topLevelObjectCache.size() > currentCacheThreshold) {
				// if cache size > threshold, cannot cache when free memory percentage is low
				Runtime runtime = Runtime.getRuntime();
				float free = (float) runtime.freeMemory();
				float total = (float) runtime.totalMemory();
				float max = (float) runtime.maxMemory();
				if((max - (max*CACHE_MEMORY_FACTOR)) < total && free < (max*CACHE_MEMORY_FACTOR)) {
					final long mb = 1024*1024;
					ServerLogger.debugThreadInfo("Skip cache."+"Cached number="+topLevelObjectCache.size()+","+
												 "Free(MB)="+(free/mb)+","+"Total(MB)="+total/mb);
					return false;
				}
			}	
		}
		return true;
	}
	
	/**
	 * GUID and object must both be non-null. If canCache refuses, nothing is stored and no error
	 * is raised; if it accepts, the new entry replaces any existing one for the GUID.
	 */
	public void putIntoCache(GUID guid, String type, GUID domainID, TopLevelObject obj, boolean forUpdate) throws ServerException {
		if(guid == null) {
			throw new ServerException(new Exception("Unknown TopLevelObject GUID when put into cache!"));
		}
		if(obj == null) {
			throw new ServerException(new Exception("Null TopLevelObject when put into cache!"));
		}
		if(canCache(guid, type, domainID)) {
			topLevelObjectCache.put(guid.getStringRepresentation(), new ServerCachedObject(obj,forUpdate));
		}
	}
	
	/**
	 * Removal is by GUID only; type and domain play no part.
	 */
	public void deleteFromCache(GUID guid, String type, GUID domainID) throws ServerException {
		if(guid == null) {
			throw new ServerException(new Exception("Unknown TopLevelObject GUID when delete from cache!"));
		}
		topLevelObjectCache.remove(guid.getStringRepresentation());
	}

	/**
	 * Returns the cached copy without checking it against the database, unlike getTopLevelObject;
	 * null when the GUID is null or not cached.
	 */
	public TopLevelObject getFromCache(GUID guid, GUID domainID, boolean forUpdate) throws ValidationException, ServerException {
		TopLevelObject ret = null;
		if(guid != null) {
			ServerCachedObject co = topLevelObjectCache.get(guid.getStringRepresentation());
			if(co != null) {
				ret = co.getTopLevelObject(forUpdate);
			}
		}
		return ret;
	}
	
	/**
	 * Read and retrieve a TopLevel Object from the cache
	 *
	 * @param guid GUID of the object to be retrieved.  May be null.
	 * @param objType String Object Type to be retrieved.
	 * @param domainID GUID 
	 *     The GUID of the Domain for which to retrieve the TopLevelObject.  May be null -- for
	 *     TopLevelObj's in MetaDataBase which are not bound to a Domain.
	 * @param transactionID GUID 
	 *     Transaction GUID for this operation.  May be null.
	 * @param includeDeleted boolean 
	 *     True -- will include object marked DELETED. <br>
	 *     False -- will exclude object marked DELETED.
	 * @param forUpdate boolean
	 *     Whether the object is retrieved for updating.
	 *
	 * @return TopLevelObject Retrieved Object.  Null if object not found on MetaDataBase
	 */
	public TopLevelObject getTopLevelObject(GUID guid,
											String objType,
											GUID domainID,
											GUID transactionID,
											boolean includeDeleted,
											boolean forUpdate) throws ValidationException, ServerException {
		// Reads inside a transaction go straight to the database and neither read nor write the
		// cache.
		TopLevelObject initialObject = null;
		if(transactionID != null) {
			// read in the object as it is saved within the trx
			initialObject = prepareTopLevelObject(guid, objType, domainID, transactionID, includeDeleted);
		}
		else { //handle whether we need to read in from cache or from DB.
			// Without a transaction, a null GUID returns null with no lookup at all.
			if(guid != null) {
				String oId = guid.getStringRepresentation();
				ServerCachedObject cObject = topLevelObjectCache.get(oId);
	
				if(cObject != null) {
					// A null checksum means no metadata matched, so the cached entry is evicted
					// and null is returned.
					String dbChecksum = getDatabaseChecksum(guid, objType,domainID,null,includeDeleted);
					String cacheChecksum = cObject.getTopLevelObject().getMetadataAttributes().getChecksum();
					if(dbChecksum == null) {
						deleteFromCache(guid, objType, domainID);
					} 
					else if (dbChecksum.equals(cacheChecksum)) {
						initialObject = cObject.getTopLevelObject(forUpdate);
					}
					else {
						//this means that the object was modified in the database and not on serverCache
						//Get the object from the database and re-insert it to the top of the cache.
						initialObject = prepareTopLevelObject(guid, objType, domainID, null, includeDeleted);
						if (initialObject != null) {
							// The domain from the loaded metadata feeds canCache, which refuses
							// non-basic types that have no domain.
							GUID dbDomainID = getDbObjectDomainID(initialObject);
							// Domain id in cached object is lost, use it from db object
							putIntoCache(guid, objType, dbDomainID, initialObject, forUpdate);
						}
						else {
							deleteFromCache(guid, objType, domainID);
						}
					}
				}
				else {
					// retreive from DB and add to cache
					initialObject = prepareTopLevelObject(guid, objType, domainID, null, includeDeleted);
					if (initialObject != null) {
						GUID dbDomainID = getDbObjectDomainID(initialObject);
						// Domain id in cached object is lost, use it from db object
						putIntoCache(guid, objType, dbDomainID, initialObject, forUpdate);
					}
				}
			}
		}
		return initialObject;
	}
	
	/**
	 * Removes entries whose own canFree is true, not the oldest ones, so the cache can still be
	 * above the threshold afterwards. Returns the number removed.
	 */
	public int cleanCache() {
		int freeNum = 0;
		ServerLogger.debugThreadFine("Clean cache, curent cached object number="+topLevelObjectCache.size());
		// removing from a ConcurrentHashMap while iterating its entry set is safe
		Set<Map.Entry<String, ServerCachedObject>> entrySet = topLevelObjectCache.entrySet();
		for(Map.Entry<String, ServerCachedObject> entry : entrySet) {
			String cID = entry.getKey();
			ServerCachedObject cObj = entry.getValue();
			if(cObj != null && cObj.canFree()) {
				topLevelObjectCache.remove(cID);
				freeNum++;
			}
		}
		return freeNum;
	}
	
	private String getDatabaseChecksum(final GUID guid, final String objType, final GUID domainID, final GUID transactionID, final boolean includeDeleted) throws ServerException {
		try {
			String checksum = null;
			MetadataManager manager = MetadataManager.getMetadataManager();
			Metadata attributes = manager.getMetadataAttributes(transactionID, guid, objType, domainID, includeDeleted);
			if (attributes != null) {
				checksum = attributes.getChecksum();
			}
			return checksum;
		}
		catch (Exception e) {
			throw new ServerException(e);
		}
	}
	
	/**
	 * Retrieves the metadata for the object that is to be processed
	 * and builds the TopLevelObject from its content.
	 * @param guid
	 * @param objType
	 * @param domainGUID
	 * @param transactionID
	 * @param includeDeleted
	 * @return the object, or null if no metadata was found
	 * @throws ServerException
	 */
	protected TopLevelObject prepareTopLevelObject(final GUID guid, final String objType, final GUID domainGUID,
												 final GUID transactionID, final boolean includeDeleted) throws ServerException {
		try {
			MetadataManager manager = MetadataManager.getMetadataManager();
			// Retrieve the first Metadata we find that matches the guid.
			Metadata metadata = manager.getMetadata(transactionID, guid, objType, domainGUID, includeDeleted);
			// No match yields null, but matching metadata with missing or empty content is raised
			// as an error.
			if (metadata == null) {
				return null;
			}
			if (!isValidMetadata(metadata)) {
				 throw new ScmServerError( "Invalid meta data!" );
			}
			TopLevelObject obj = (TopLevelObject)AbstractSchema.readXML(metadata.getContent(), false);
			// The object carries the metadata attributes, including the checksum that
			// getTopLevelObject compares with the database.
			obj.setMetadataAttributes((MetadataAttributes)metadata.clone());
			return obj;
		}
		catch (MetadataException e) {
			// Metadata lookup failures surface as ServerException; parse and validation failures
			// of the stored XML surface as ScmServerError.
			throw new ServerException(e);
		} catch (SAXException e) {
			throw new ScmServerError(e);
		} catch (ValidationException e) {
			throw new ScmServerError(e);
		} catch (IOException e) {
			throw new ScmServerError(e);
		}
	}
	
	/**
	 * Null when the object or its attributes are missing, which leaves caching to the basic-type
	 * rule.
	 */
	private GUID getDbObjectDomainID(TopLevelObject obj) {
		GUID ret = null;
		if(obj != null) {
			MetadataAttributes attrs = obj.getMetadataAttributes();
			ret = (attrs == null) ? null : attrs.getDomain();
		}
	    return ret;
	}
	
	private boolean isValidMetadata(Metadata metadata) {
		return (metadata != null &&
				metadata.getContent() != null &&
				metadata.getContent().length > 0);
	}
	
}
