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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * The singleton helper class to work on cache.
 * 
 */
public class ConfigManagerCache {
	/**
	 * Read once at class load. It is both the default and the ceiling for setCacheThreshold.
	 */
	private static final int CACHE_SIZE_THRESHOLD = ScmProperties.getCacheThreashold();
	private static final float CACHE_MEMORY_FACTOR = 0.1f;

	private static ConfigManagerCache cmHelper = null;
	private int currentCacheThreshold = CACHE_SIZE_THRESHOLD;
	private static final int MIN_CACHE_THRESHOLD = 200;

	// Maps GUID to cache objects
	private Map<String, ServerCachedObject> topLevelObjectCache = new ConcurrentHashMap<String, ServerCachedObject>(
			120);

	// Basic object types includes config manager, clients, packages, policies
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
	}

	/**
	 * Lazily creates the single instance. reset() drops it, so the next call starts with an empty
	 * cache.
	 */
	public synchronized static ConfigManagerCache getInstance() {
		if (cmHelper == null) {
			cmHelper = new ConfigManagerCache();
		}
		return cmHelper;
	}

	public static void reset() {
		cmHelper = null;
	}

	private ConfigManagerCache() {
	}

	/**
	 * Set cache threshold, this affect cache free memory selection criteria.
	 * 
	 * @param cacheSize - requested threshold, ignored unless positive
	 */
	public synchronized void setCacheThreshold(int cacheSize) {
		// Non-positive sizes are ignored. Others are clamped into
		// MIN_CACHE_THRESHOLD..CACHE_SIZE_THRESHOLD: with a ceiling of 1000, 5000 gives 1000, 500
		// gives 500, and 150 or 200 gives 200.
		if (cacheSize > 0) {
			if (cacheSize >= CACHE_SIZE_THRESHOLD) {
				currentCacheThreshold = CACHE_SIZE_THRESHOLD;
				ServerLogger.debugThreadWarning(String
						.format("Set the config manager cache threshold to default value: %d!",
								CACHE_SIZE_THRESHOLD));
			} else if (cacheSize > MIN_CACHE_THRESHOLD) {
				currentCacheThreshold = cacheSize;
				ServerLogger
						.debugThreadInfo(String.format("Set the config manager cache threshold to %d!",
								cacheSize));
			} else {
				currentCacheThreshold = MIN_CACHE_THRESHOLD;
				ServerLogger.debugThreadWarning(String
						.format("Set the config manager cache threshold to MIN value: %d!",
								MIN_CACHE_THRESHOLD));
			}

			// Lowering the threshold below the current entry count cleans the cache right away,
			// though cleanCache frees only entries whose canFree allows it.
			if (topLevelObjectCache.size() > currentCacheThreshold) {
				cleanCache();
			}
		}

	}

	/**
	 * Reset cache threshold back to the default value.
	 */
	public synchronized void resetCacheThrehold() {
		// Unlike setCacheThreshold, this never triggers a cleanup.
		currentCacheThreshold = CACHE_SIZE_THRESHOLD;
		ServerLogger.debugThreadFine(String.format(
				"Reset the config manager cache threshold to default value: %d!", CACHE_SIZE_THRESHOLD));
	}

	// check if an object can be cached. we cache all basic objects
	private boolean canCache(GUID guid, String type, GUID domainID) {
		if (type == null) {
			return false;
		}
		// Objects with no domain are cached only if their type is basic. Other domainless objects
		// can only refresh an entry already present, never add a new one.
		if (domainID == null && !basicObjTypes.contains(type)) {
			// Check if the object is already in the cache
            if (!topLevelObjectCache.containsKey(guid.getStringRepresentation()))  {
            	ServerLogger.debugThread(Level.FINEST,
            			"Skip cache. Type=" + type + ", Cached number=" + topLevelObjectCache.size());
            	return false;
            }
		}
		// Check size
		if (topLevelObjectCache.size() > currentCacheThreshold) {
			// Check free memory, if memory is not enough, do not cache
			Runtime runtime = Runtime.getRuntime();
			// Past the threshold, caching stops only when the heap has grown to within 10% of its
			// maximum and less than 10% of the maximum is free. With a 1000 MB max, that means
			// total above 900 MB and free below 100 MB. Below the threshold, memory is not
			// checked.
			float free = runtime.freeMemory();
			float total = runtime.totalMemory();
			float max = runtime.maxMemory();
			if (((max - max * CACHE_MEMORY_FACTOR) < total)
					&& (free < max * CACHE_MEMORY_FACTOR)) {
				final long mb = 1024 * 1024;
				ServerLogger.debugThreadInfo("Skip cache."
						+ "Cached number=" + topLevelObjectCache.size() + ",Free(MB)="
						+ free / mb + ",Total(MB)=" + total / mb);
				return false;
			}
		}

		return true;
	}

	// cache an object
	public void putIntoCache(GUID guid, String type, GUID domainID,
			TopLevelObject obj, boolean forUpdate) throws ServerException {
		// A null guid or object throws even when the object would not have been cached.
		if (guid == null) {
			throw new ServerException(new Exception(
					"Unknown TopLevelObject GUID when put into cache!"));
		}

		if (obj == null) {
			throw new ServerException(new Exception(
					"Null TopLevelObject when put into cache!"));
		}

		// A refused put leaves any existing entry for this GUID as it is. An accepted one replaces
		// it.
		if (canCache(guid, type, domainID)) {
			topLevelObjectCache.put(guid.getStringRepresentation(),
					new ServerCachedObject(obj, forUpdate));
		}
	} // end of putIntoCache

	public void deleteFromCache(GUID guid, String type, GUID domainID)
	throws ServerException {
		if (guid == null) {
			throw new ServerException(new Exception(
					"Unknown TopLevelObject GUID when delete from cache!"));
		}

		// Removing an absent GUID does nothing.
		topLevelObjectCache.remove(guid.getStringRepresentation());
	}

	/**
	 * Get Cached top level object
	 * 
	 * @param guid
	 * @param domainID
	 *            - domain of the calling user
	 * @param forUpdate
	 *            - true if the calling user wants to edit the object
	 * @return - retrieved TopLevelObject, or null if not present
	 * @throws ValidationException
	 * @throws ServerException
	 */
	public TopLevelObject getFromCache(GUID guid, GUID domainID,
			boolean forUpdate) throws ValidationException, ServerException {
		// Reads the cache only. Unlike getTopLevelObject, it does not compare against the database
		// checksum. A null guid returns null.
		TopLevelObject ret = null;

		if (guid != null) {
			ServerCachedObject co = topLevelObjectCache
			.get(guid.getStringRepresentation());
			if (co != null) {
				ret = co.getTopLevelObject(forUpdate);
			}
		}

		return ret;
	}

	/**
	 * Get top level object from cache or DB.
	 */
	public TopLevelObject getTopLevelObject(GUID guid, String objType,
			GUID domainID, GUID transactionID, boolean includeDeleted, boolean forUpdate)
	throws ValidationException, ServerException {
		TopLevelObject initialObject = null;
		// Reads inside a transaction never touch the cache in either direction, so data seen only
		// within that transaction is not cached.
		if (transactionID != null) {
			// Within a transaction always read from DB, bypassing the cache
			initialObject = prepareTopLevelObject(guid, objType, domainID, transactionID,
        			includeDeleted);
		} else if (guid != null) {
			String oId = guid.getStringRepresentation();
			// Get object from cache firstly
			ServerCachedObject cObject = topLevelObjectCache.get(oId);
			if (cObject != null) {
				// Each cache hit still costs a metadata query, made outside any transaction. A
				// null checksum means no matching row, so the entry is evicted and null returned.
				String dbChecksum = getDatabaseChecksum(guid, objType, domainID, null, // Don't set transaction id here 
				        includeDeleted); 
				String cacheChecksum = cObject.getTopLevelObject().getMetadataAttributes()
				.getChecksum();
				if (dbChecksum == null) {
					deleteFromCache(guid, objType, domainID);
				} else if (dbChecksum.equals(cacheChecksum)) {
					initialObject = cObject.getTopLevelObject(forUpdate);
				} else {
					// Get object from DB if not in cache or if checksum is different
					initialObject = prepareTopLevelObject(guid, objType, domainID, null, // Don't set transaction id here
			        			includeDeleted);
					if (initialObject != null) {
						// Get new data from database, update cache
						GUID dbDomainID = getDbObjectDomainID(initialObject);
						putIntoCache(guid, objType, dbDomainID, initialObject, forUpdate);
					} else {
						// The object no longer loads, so its old entry is dropped.
						deleteFromCache(guid, objType, domainID);
					}
				}
			} else {
				// Get object from DB if not in cache or if checksum is different
				initialObject = prepareTopLevelObject(guid, objType, domainID, null, // Don't set transaction id here
		        			includeDeleted);
				if (initialObject != null) {
					// Get new data from database, update cache
					GUID dbDomainID = getDbObjectDomainID(initialObject);
					putIntoCache(guid, objType, dbDomainID, initialObject, forUpdate);
				}
			}
		}
				
		return initialObject;
	}

	/**
	 * Returns how many entries were removed. Entries whose canFree is false stay, so the cache can
	 * remain above the threshold afterwards.
	 */
	public int cleanCache() {
		int freeNum = 0;

		ServerLogger.debugThreadFine("Clean cache, curent cached object number=" + topLevelObjectCache.size());
		// Removing entries while iterating is allowed by ConcurrentHashMap's weakly consistent
		// iterator.
		Iterator<Map.Entry<String, ServerCachedObject>> cobjs = topLevelObjectCache.entrySet().iterator();

		while (cobjs.hasNext()) {
			Map.Entry<String, ServerCachedObject> entry = cobjs.next();
			String cID = entry.getKey();
			ServerCachedObject cObj = entry.getValue();

			if ((cObj != null) && cObj.canFree()) {
				//remove will not affect caller's reference
				topLevelObjectCache.remove(cID);
				freeNum++;
			}
		}

		return freeNum;
	}

	private String getDatabaseChecksum(GUID guid, String objType,
			GUID domainID, GUID transactionID, boolean includeDeleted) throws ServerException {
		try {
			String checksum = null;
			MetadataManager manager = MetadataManager.getMetadataManager();
			Metadata attributes = manager.getMetadataAttributes(transactionID,
					guid, objType, domainID, includeDeleted);
			// Returns null when no metadata exists. Any failure is rethrown as ServerException.
			if (attributes != null) {
				checksum = attributes.getChecksum();
			}
			return checksum;
		} catch (Exception e) {
			throw new ServerException(e);
		}
	}

	protected TopLevelObject prepareTopLevelObject(GUID guid, String objType,
			GUID domainGUID, GUID transactionID, boolean includeDeleted) throws ServerException {
    	try {
    		MetadataManager manager = MetadataManager.getMetadataManager();
            Metadata metadata = manager.getMetadata(transactionID, guid, objType, 
            		domainGUID, includeDeleted);
            // A missing row yields null, while a row with no or empty content is an error.
            if (metadata == null) {
                return null;
            }

            if (!isValidMetadata(metadata)) {
            	throw new ScmServerError("Invalid meta data!");
            }

            // The object gets a clone of the metadata. Its checksum is what getTopLevelObject
            // later compares with the database.
            TopLevelObject obj = (TopLevelObject)AbstractSchema.readXML(metadata.getContent(), false);
            obj.setMetadataAttributes((MetadataAttributes)metadata.clone());
            return obj;
    	} catch (MetadataException e) {
			// Metadata lookup failures become ServerException, while parse and validation failures
			// become ScmServerError.
			throw new ServerException(e);
		} catch (SAXException e) {
			throw new ScmServerError(e);
		} catch (ValidationException e) {
			throw new ScmServerError(e);
		} catch (IOException e) {
			throw new ScmServerError(e);
		}
    }

    private GUID getDbObjectDomainID(TopLevelObject obj) {
        GUID ret = null;
        if (obj != null) {
            MetadataAttributes attrs = obj.getMetadataAttributes();
            ret = (attrs == null) ? null : attrs.getDomain();
        }

        return ret;
    }

    private boolean isValidMetadata(Metadata metadata) {
    	// Zero-length content counts as invalid.
    	return metadata != null && metadata.getContent() != null && metadata.getContent().length>0;
    }
}
