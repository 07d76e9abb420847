package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

import org.xml.sax.SAXException;

public class ConfigManager implements DatabaseHandler {
	private static final int MAX_ROWS = 5000;
	/**
	 * Both instances are built when the class loads, in declaration order, each running the
	 * constructor that fills the type tables.
	 */
	private static ConfigManager singleton = new ConfigManager();
	private static ReadonlyConfigManager singleton_readonly = new ReadonlyConfigManager();
	/**
	 * Returns the ReadonlyConfigManager instance typed as a ConfigManager.
	 */
	public static ConfigManager getReadonlyConfigManager() {
		return singleton_readonly;
	}

	/**
	 * Protected so that ReadonlyConfigManager can extend it. The field initializer for
	 * topLevelObjectTypeChecked has already run, so the map exists before these puts.
	 */
	protected ConfigManager() {
		// types whose referenced objects are checked on update
		topLevelObjectTypeChecked.put("SemGroupPolicy", "check");
		topLevelObjectTypeChecked.put("SemAgentPolicy", "check");
		topLevelObjectTypeChecked.put("SemLocationConfig", "check");
		topLevelObjectTypeChecked.put("AvPolicy", "check");
		topLevelObjectTypeChecked.put("FwFirewallPolicy", "check");
		topLevelObjectTypeChecked.put("OpAppProtectionPolicy", "check");
		topLevelObjectTypeChecked.put("IdsPolicy", "check");

		// Assigned here rather than at its declaration. Being final, it must be set exactly once
		// in the constructor.
		topLevelObjectTypeBase = new Hashtable<String, String>();
		topLevelObjectTypeBase.put("FwIdsLibrary", "no");
		topLevelObjectTypeBase.put("LuContentPolicy", "no");
		topLevelObjectTypeBase.put("LuPolicy", "no");
		topLevelObjectTypeBase.put("PolicyOverride", "no");
		topLevelObjectTypeBase.put("HiHostIntegrityPolicy", "no");
		topLevelObjectTypeBase.put("AdminDefinedScan", "no");
		topLevelObjectTypeBase.put("MacAdminDefinedScan", "no");
		topLevelObjectTypeBase.put("LinuxAdminDefinedScan", "no");
		topLevelObjectTypeBase.put("SemServerList", "no");
		topLevelObjectTypeBase.put("ComputerImage", "no");
		topLevelObjectTypeBase.put("FwNetworkHostGroup", "no");
		topLevelObjectTypeBase.put("FwNetworkServiceGroup", "no");
		topLevelObjectTypeBase.put("FwNetworkInterfaceGroup", "no");
		topLevelObjectTypeBase.put("OpDevice", "no");
		topLevelObjectTypeBase.put("ClientInstallationFeatures", "no");
		topLevelObjectTypeBase.put("ClientInstallationSettings", "no");
		topLevelObjectTypeBase.put("HiReqTemplateLibrary", "no");
		topLevelObjectTypeBase.put("OpAppProtTemplate", "no");
		topLevelObjectTypeBase.put("OpAppProtTemplateLibrary", "no");
		topLevelObjectTypeBase.put("PhysicalFile", "no");
	}

	public static ConfigManager getConfigManager() {
		return singleton;
	}

	public static final boolean CACHE = true;
	public static final boolean FOR_UPDATE = true;
	private final Hashtable<String, String> topLevelObjectTypeChecked = new Hashtable<String, String>();
	private final Hashtable<String, String> topLevelObjectTypeBase;

	public boolean needCheckReferencedObjects(String type) {
		boolean needChcecked = false;
		// Both conditions must hold: the global property must be enabled and the type must be
		// registered. Only the presence of a type in the map is tested, not its value.
		if (ScmProperties.getObjectUpdateReferenceCheck()) {
			 if (topLevelObjectTypeChecked.get(type) != null) {
				 needChcecked = true;
			 }
		}
		return needChcecked;
	}

	/**
	 * Wrappers for the DatabaseHandler interface around the methods of the
	 * ConfigManager, converting a ServerException into a
	 * DatabaseAccessException.
	 **/
	public TopLevelObject commonAddTopLevelObject(TopLevelObject schema, GUID domainGUID, GUID transactionID, GUID ownerGUID) throws DatabaseAccessException {
		// Only a ServerException is converted here; other exceptions propagate unchanged.
		TopLevelObject obj;
		try {
			obj = addTopLevelObject(schema, domainGUID, transactionID, ownerGUID);
		}
		catch (ServerException se) {
			throw new DatabaseAccessException(se);
		}
		return obj;
	}

	public TopLevelObject commonGetTopLevelObject(GUID objectID, String objType, GUID domainGUID, GUID transactionID, boolean canReturnDeleted,
			boolean forUpdate) throws DatabaseAccessException {
		TopLevelObject obj;
		try {
			obj = getTopLevelObject(objectID, objType, domainGUID, transactionID, canReturnDeleted, forUpdate);
		}
		catch (ServerException se) {
			throw new DatabaseAccessException(se);
		}
		return obj;
	}

	public TopLevelObject commonUpdateTopLevelObject(TopLevelObject object, GUID domainGUID, GUID transactionID, String updatePolicy)
			throws DatabaseAccessException {
		TopLevelObject obj;
		try {
			obj = updateTopLevelObject(object, domainGUID, transactionID, updatePolicy);
		}
		catch (ServerException se) {
			throw new DatabaseAccessException(se);
		}
		return obj;
	}

	/**
	 * Start a transaction.
	 *
	 * @return the id of the new transaction
	 * @throws ServerException
	 */
	public GUID startTransaction() throws ServerException {
		try {
			return MetadataManager.getMetadataManager().startTransaction();
		}
		catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/**
	 * Start a transaction.
	 *
	 * @param lockTable
	 *            true if locking should occur
	 * @return the id of the new transaction
	 * @throws ServerException
	 */
	public GUID startTransaction(boolean lockTable) throws ServerException {
		try {
			return MetadataManager.getMetadataManager().startTransaction(lockTable);
		}
		catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/**
	 * Commit the transaction.
	 *
	 * @param transactionID
	 * @throws ServerException
	 */
	public void commitTransaction(GUID transactionID) throws ServerException {
		try {
			MetadataManager.getMetadataManager().commitTransaction(transactionID);
		}
		catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/**
	 * Rollback the transaction.
	 *
	 * @param transactionID
	 * @throws ServerException
	 */
	public void rollbackTransaction(GUID transactionID) throws ServerException {
		try {
			MetadataManager.getMetadataManager().rollbackTransaction(transactionID);
		}
		catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	public TopLevelObject getTopLevelObject(GUID objectID, String objType, GUID domainGUID, GUID transactionID, boolean canReturnDeleted, boolean forUpdate)
			throws ServerException {
		// Reads go through the shared cache helper. A ValidationException from parsing is raised
		// as an ScmServerError.
		ConfigManagerCache helper = ConfigManagerCache.getInstance();
		try {
			return helper.getTopLevelObject(objectID, objType, domainGUID, transactionID, canReturnDeleted, forUpdate);
		}
		catch (ValidationException e) {
			throw new ScmServerError(e);
		}
	}

	/**
	 * Get the objects with the given GUIDs, not including deleted ones.
	 *
	 * @param ids
	 *            the GUIDs
	 * @param domainId
	 * @param transactionId
	 * @param forUpdate
	 * @throws ServerException
	 */
	public TopLevelObject[] getTopLevelObjects(GUID[] ids, GUID domainId, GUID transactionId, boolean forUpdate) throws ServerException {
		// Deleted objects are excluded. Note that the given ids array is still sorted in place.
		return getTopLevelObjects(ids, domainId, transactionId, false, forUpdate);
	}

	/**
	 * Get the objects with the given GUIDs. Cached objects whose checksum is
	 * unchanged are reused, the others are read and put into the cache.
	 *
	 * @param ids
	 *            the GUIDs; the array gets sorted
	 * @param domainId
	 * @param transactionId
	 * @param returnDeleted
	 *            whether or not to return objects which are marked deleted
	 * @param forUpdate
	 * @return the objects, or null if none was found
	 * @throws ServerException
	 */
	public TopLevelObject[] getTopLevelObjects(GUID[] ids, GUID domainId, GUID transactionId, boolean returnDeleted, boolean forUpdate) throws ServerException {
		try {
			ConfigManagerCache cache = ConfigManagerCache.getInstance();
			// Sorts the caller's array in place, so the caller sees the new order. The loop below
			// pairs attribs[i] with ids[i] by position, so it relies on the attributes coming back
			// in this sorted order.
			Arrays.sort(ids);
			// Probes the cache first. If none of the ids is cached, the checksum query is skipped
			// and every id is read in full.
			boolean atLeastOneItemInCache_doCacheChecksumQuery = false;
			for (GUID guid : ids) {
				TopLevelObject t = cache.getFromCache(guid, domainId, forUpdate);
				if (t != null) {
					atLeastOneItemInCache_doCacheChecksumQuery = true;
					break;
				}
			}
			MetadataManager manager = MetadataManager.getMetadataManager();
			List<GUID> changedIds = new ArrayList<GUID>();
			ArrayList<TopLevelObject> objs = new ArrayList<TopLevelObject>();
			if (atLeastOneItemInCache_doCacheChecksumQuery) {
				Metadata[] attribs = manager.getMetadataAttributes(transactionId, ids, domainId, returnDeleted);
				// With no attributes found, null is returned even though some ids were in the
				// cache.
				if (attribs == null || attribs.length == 0) {
					return null;
				}
				// Objects whose stored checksum matches the cached copy are reused. Those whose
				// checksum differs, or that are not cached, are collected so they can be read
				// again.
				for (int i = 0; i < attribs.length; ++i) {
					TopLevelObject topLevelObject = cache.getFromCache(ids[i], domainId, forUpdate);
					if (topLevelObject != null) {
						String newChecksum = attribs[i].getChecksum();
						MetadataAttributes metadata = topLevelObject.getMetadataAttributes();
						if (newChecksum.equals(metadata.getChecksum())) {
							objs.add(topLevelObject);
						}
						else {
							changedIds.add(attribs[i].getGuid());
						}
					}
					else {
						changedIds.add(attribs[i].getGuid());
					}
				}
			}
			else {
				// This list is a fixed-size view backed by ids. It is only read afterwards, never
				// added to.
				changedIds = Arrays.asList(ids);
			}
			if (changedIds.size() > 0) {
				// From here on, ids holds only the changed or uncached ids. The sorted full array
				// is no longer referenced.
				ids = new GUID[changedIds.size()];
				{
					ids = changedIds.toArray(ids);
					Metadata[] array = manager.getMetadata(transactionId, ids, domainId, returnDeleted, 1);
					// Returning null here also drops any unchanged cached objects already added to
					// objs. This differs from the other readers, which keep them when the re-read
					// finds nothing.
					if (array == null || array.length <= 0) {
						return null;
					}
					for (Metadata metadata : array) {
						// One invalid record aborts the whole call. Objects gathered so far are
						// discarded.
						if (!containsPossiblyValidMetadata(metadata)) {
							throw new ScmServerError("Invalid meta data!");
						}
						TopLevelObject obj = (TopLevelObject) AbstractSchema.readXML(metadata.getContent(), false);
						obj.setMetadataAttributes(metadata);
						// The cache key comes from the parsed object's own id, with the type and
						// domain taken from the metadata record.
						ConfigManagerCache.getInstance().putIntoCache(new GUID(obj.getId()), metadata.getType(), metadata.getDomain(), obj, forUpdate);
						objs.add(obj);
					}
				}
			}
			// The result lists reused cached objects first and then the freshly read ones. It does
			// not follow the order of the requested ids.
			TopLevelObject[] outArray = new TopLevelObject[objs.size()];
			return objs.toArray(outArray);
		}
		catch (MetadataException e) {
			throw new ServerException(e);
		}
		catch (SAXException e) {
			throw new ScmServerError(e);
		}
		catch (ValidationException e) {
			throw new ScmServerError(e);
		}
		catch (IOException e) {
			throw new ScmServerError(e);
		}
	}

	/**
	 * Utility method, which just wraps the other
	 * {@link #getTopLevelObjectsByRefId(GUID, GUID, boolean)} method.
	 *
	 * @param refId
	 * @param domainId
	 * @throws ServerException
	 */
	public TopLevelObject[] getTopLevelObjectsByRefId(GUID refId, GUID domainId) throws ServerException {
		// Defaults forUpdate to true.
		return getTopLevelObjectsByRefId(refId, domainId, true);
	}

	/**
	 * Retrieve the objects with the given reference id.
	 *
	 * @param refId
	 *            the reference id
	 * @param domainId
	 *            the domain the objects belong to
	 * @param forUpdate
	 * @return the objects, or null if none was found
	 * @throws ServerException
	 */
	public TopLevelObject[] getTopLevelObjectsByRefId(GUID refId, GUID domainId, boolean forUpdate) throws ServerException {
		try {
			MetadataManager manager = MetadataManager.getMetadataManager();
			Metadata[] attribs = manager.getMetadataAttributesByRefId(refId, domainId);
			if (attribs == null || attribs.length == 0) {
				return null;
			}
			ArrayList<TopLevelObject> objs = new ArrayList<TopLevelObject>(attribs.length);
			ArrayList<GUID> changedIds = new ArrayList<GUID>();
			for (Metadata attrib : attribs) {
				TopLevelObject topLevelObject = ConfigManagerCache.getInstance().getFromCache(attrib.getGuid(), domainId, forUpdate);
				if (topLevelObject != null) {
					String newChecksum = attrib.getChecksum();
					// This cast assumes the cached object's attributes are a Metadata, which holds
					// for objects cached by the readers here because they attach the Metadata
					// record before caching.
					Metadata metadata = (Metadata) topLevelObject.getMetadataAttributes();
					if (newChecksum.equals(metadata.getChecksum())) {
						objs.add(topLevelObject);
					}
					else {
						changedIds.add(attrib.getGuid());
					}
				}
				else {
					changedIds.add(attrib.getGuid());
				}
			}
			if (changedIds.size() > 0) {
				GUID[] ids = new GUID[changedIds.size()];
				ids = changedIds.toArray(ids);
				// This re-read runs with no transaction, even though the attributes above were
				// read the same way.
				Metadata[] array = manager.getMetadata(null, ids, domainId);
				// Unlike the id-list reader, an empty re-read still returns the unchanged cached
				// objects gathered above.
				if (array != null && array.length > 0) {
					for (Metadata metadata : array) {
						if (!containsPossiblyValidMetadata(metadata)) {
							throw new ScmServerError("Invalid meta data!");
						}
						TopLevelObject obj = (TopLevelObject) AbstractSchema.readXML(metadata.getContent(), false);
						obj.setMetadataAttributes(metadata);
						ConfigManagerCache.getInstance().putIntoCache(new GUID(obj.getId()), metadata.getType(), metadata.getDomain(), obj, forUpdate);
						objs.add(obj);
					}
				}
			}
			TopLevelObject[] outArray = new TopLevelObject[objs.size()];
			return objs.toArray(outArray);
		}
		catch (MetadataException e) {
			throw new ServerException(e);
		}
		catch (SAXException e) {
			throw new ScmServerError(e);
		}
		catch (ValidationException e) {
			throw new ScmServerError(e);
		}
		catch (IOException e) {
			throw new ScmServerError(e);
		}
	}

	/**
	 * Retrieve all objects with the given type, without a transaction.
	 *
	 * @param objType
	 * @param domainId
	 * @throws ServerException
	 */
	public TopLevelObject[] getTopLevelObjectsByType(String objType, GUID domainId) throws ServerException {
		// Runs without a transaction, with forUpdate and caching both enabled.
		return getTopLevelObjectsByType(null, objType, domainId);
	}

	/**
	 * Retrieve all objects with the given type, caching the read objects.
	 *
	 * @param transactionId
	 * @param objType
	 * @param domainId
	 *            the domain the objects belong to
	 * @throws ServerException
	 */
	public TopLevelObject[] getTopLevelObjectsByType(GUID transactionId, String objType, GUID domainId) throws ServerException {
		return getTopLevelObjectsByType(transactionId, objType, domainId, true, true);
	}

	/**
	 * Retrieve all objects with the given type. Cached objects whose checksum
	 * is unchanged are reused.
	 *
	 * @param transactionId
	 * @param objType
	 * @param domainId
	 *            the domain the objects belong to
	 * @param forUpdate
	 * @param requireCaching
	 *            whether the read objects are put into the cache
	 * @return the objects, or null if none was found
	 * @throws ServerException
	 */
	public TopLevelObject[] getTopLevelObjectsByType(GUID transactionId, String objType, GUID domainId, boolean forUpdate, boolean requireCaching)
			throws ServerException {
		try {
			MetadataManager manager = MetadataManager.getMetadataManager();
			Metadata[] attribs = manager.getMetadataAttributesByType(transactionId, objType, domainId);
			if (attribs == null || attribs.length == 0) {
				return null;
			}
			ArrayList<TopLevelObject> objs = new ArrayList<TopLevelObject>(attribs.length);
			ArrayList<GUID> changedIds = new ArrayList<GUID>();
			for (Metadata attrib : attribs) {
				TopLevelObject topLevelObject = ConfigManagerCache.getInstance().getFromCache(attrib.getGuid(), domainId, forUpdate);
				if (topLevelObject != null) {
					String newChecksum = attrib.getChecksum();
					MetadataAttributes metadata = topLevelObject.getMetadataAttributes();
					if (newChecksum.equals(metadata.getChecksum())) {
						objs.add(topLevelObject);
					}
					else {
						changedIds.add(attrib.getGuid());
					}
				}
				else {
					changedIds.add(attrib.getGuid());
				}
			}
			if (changedIds.size() > 0) {
				GUID[] ids = new GUID[changedIds.size()];
				ids = changedIds.toArray(ids);
				Metadata[] array = manager.getMetadata(transactionId, ids, domainId);
				if (array != null && array.length > 0) {
					for (Metadata metadata : array) {
						if (!containsPossiblyValidMetadata(metadata)) {
							throw new ScmServerError("Invalid meta data!");
						}
						TopLevelObject obj = (TopLevelObject) AbstractSchema.readXML(metadata.getContent(), false);
						obj.setMetadataAttributes(metadata);
						// With requireCaching false, re-read objects are returned without
						// replacing the stale or missing cache entries.
						if (requireCaching) {
							ConfigManagerCache.getInstance().putIntoCache(new GUID(obj.getId()), metadata.getType(), metadata.getDomain(), obj, forUpdate);
						}
						objs.add(obj);
					}
				}
			}
			TopLevelObject[] outArray = new TopLevelObject[objs.size()];
			return objs.toArray(outArray);
		}
		catch (MetadataException e) {
			throw new ServerException(e);
		}
		catch (SAXException e) {
			throw new ScmServerError(e);
		}
		catch (ValidationException e) {
			throw new ScmServerError(e);
		}
		catch (IOException e) {
			throw new ScmServerError(e);
		}
	}

	/**
	 * This method will retrieve objects based on the given threshold, reading
	 * them in batches of at most threshold objects when there are more.
	 *
	 * @param objectType
	 * @param transactionId
	 * @param threshold
	 * @param domainId
	 * @return array of top level objects
	 */
	public TopLevelObject[] getTopLevelObjectsByType(String objectType, GUID transactionId, int threshold, GUID domainId) throws MetadataException, SQLException,
			ServerException {
		return getTopLevelObjectsByType(objectType, transactionId, threshold, domainId, true);
	}

	/**
	 * This method will retrieve objects based on the given threshold, reading
	 * them in batches of at most threshold objects when there are more.
	 *
	 * @param objectType
	 * @param transactionId
	 * @param threshold
	 * @param domainId
	 * @param forUpdate
	 * @return array of top level objects
	 */
	public TopLevelObject[] getTopLevelObjectsByType(String objectType, GUID transactionId, int threshold, GUID domainId, boolean forUpdate)
			throws MetadataException, SQLException, ServerException {
		try {
			int recordCount = 0;
			// The record count decides whether the objects are read in one call or in batches.
			recordCount = MetadataManager.getMetadataManager().getMetaDataCount(transactionId, objectType, domainId, false);
			ArrayList<TopLevelObject> topLevelObjectList = new ArrayList<TopLevelObject>();
			ServerLogger.log(Level.FINE, "Record count for " + objectType + " = " + recordCount);
			// At or under the threshold, everything is read in one call through the caching
			// reader.
			if (recordCount <= threshold) {
				TopLevelObject[] objs = getTopLevelObjectsByType(transactionId, objectType, domainId, forUpdate, true);
				if (objs != null) {
					for (TopLevelObject obj : objs) {
						topLevelObjectList.add(obj);
					}
				}
			} else {
				// Example: recordCount 2500 and threshold 1000 give batchCnt 2 and reminder 500.
				// Batches start at 1 and 1001 with count 1000, and the last call starts at 2001
				// with count 500. Start indexes are 1-based. The threshold must be above zero
				// whenever recordCount exceeds it, or the division throws.
				int batchCnt = recordCount / threshold;
				int reminder = recordCount % threshold;
				ServerLogger.log(Level.FINE, "Batch count = " + batchCnt);
				ServerLogger.log(Level.FINE, "reminder = " + reminder);
				for (int i = 0; i < batchCnt; i++) {
					System.out.println("Retrievening index = " + i * threshold);
					TopLevelObject[] objs = getTopLevelObjectsByType(transactionId, objectType, domainId, threshold, (i * threshold) + 1, forUpdate);
					for (TopLevelObject obj : objs) {
						topLevelObjectList.add(obj);
					}
				}
				// The trailing partial batch is read only when the count does not divide evenly.
				if (reminder > 0) {
					TopLevelObject[] objs = getTopLevelObjectsByType(transactionId, objectType, domainId, reminder, (batchCnt * threshold) + 1, forUpdate);
					for (TopLevelObject obj : objs) {
						topLevelObjectList.add(obj);
					}
				}
			}
			TopLevelObject[] outArray = new TopLevelObject[topLevelObjectList.size()];
			return topLevelObjectList.toArray(outArray);
		}
		catch (MetadataException e) {
			throw new ServerException(e);
		}
	}

	/**
	 * Retrieve count objects with the given type, beginning at startIndex.
	 *
	 * @param transactionId
	 * @param objType
	 * @param domainId
	 *            the domain the objects belong to
	 * @param count
	 *            the amount of objects to retrieve
	 * @param startIndex
	 *            the index of the object to start retrieval of.
	 * @throws ServerException
	 */
	public TopLevelObject[] getTopLevelObjectsByType(GUID transactionId, String objType, GUID domainId, int count, int startIndex) throws ServerException {
		return getTopLevelObjectsByType(transactionId, objType, domainId, count, startIndex, true);
	}

	/**
	 * Retrieve count objects with the given type, beginning at startIndex.
	 *
	 * @param transactionId
	 * @param objType
	 * @param domainId
	 *            the domain the objects belong to
	 * @param count
	 *            the amount of objects to retrieve
	 * @param startIndex
	 *            the index of the object to start retrieval of.
	 * @param forUpdate
	 * @throws ServerException
	 */
	public TopLevelObject[] getTopLevelObjectsByType(GUID transactionId, String objType, GUID domainId, int count, int startIndex, boolean forUpdate)
			throws ServerException {
		return getTopLevelObjectsByType(transactionId, objType, domainId, count, startIndex, forUpdate, true);
	}

	/**
	 * State objects are parsed with the one-argument readXML and are never cached. The result is
	 * an empty list, not null, when nothing is found.
	 */
	public List<TopLevelObject> getStateObjects(GUID transactionId, GUID[] parentGUIDs) throws ServerException {
		try {
			List<TopLevelObject> stateObjs = new ArrayList<TopLevelObject>();
			Metadata[] attribs = MetadataManager.getMetadataManager().getStateMetadata(transactionId, parentGUIDs);
			if (attribs != null) {
				for (Metadata metadata : attribs) {
					// A single invalid record aborts the whole call and discards the objects
					// already parsed.
					if (!containsPossiblyValidMetadata(metadata)) {
						throw new ScmServerError("Invalid meta data!");
					}
					TopLevelObject obj = (TopLevelObject) AbstractSchema.readXML(metadata.getContent());
					obj.setMetadataAttributes(metadata);
					stateObjs.add(obj);
				}
			}
			return stateObjs;
		}
		catch (MetadataException e) {
			throw new ServerException(e);
		}
		catch (ValidationException e) {
			throw new ScmServerError(e);
		}
		catch (SAXException e) {
			throw new ScmServerError(e);
		}
		catch (IOException sqle) {
			throw new ScmServerError(sqle);
		}
	}

	/**
	 * Retrieve count objects with the given type, beginning at startIndex.
	 * Cached objects whose checksum is unchanged are reused.
	 *
	 * @param transactionId
	 * @param objType
	 * @param domainId
	 *            the domain the objects belong to
	 * @param count
	 *            the amount of objects to retrieve
	 * @param startIndex
	 *            the index of the object to start retrieval of.
	 * @param forUpdate
	 * @param requireCaching
	 *            whether the read objects are put into the cache
	 * @return the objects, or null if none was found
	 * @throws ServerException
	 */
	public TopLevelObject[] getTopLevelObjectsByType(GUID transactionId, String objType, GUID domainId, int count, int startIndex, boolean forUpdate,
			boolean requireCaching) throws ServerException {
		try {
			MetadataManager manager = MetadataManager.getMetadataManager();
			// Only attributes for this page are read. Counting and caching then work within the
			// page alone.
			Metadata[] attribs = manager.getMetadataAttributesByType(transactionId, objType, domainId, count, startIndex);
			if (attribs == null || attribs.length == 0) {
				return null;
			}
			ArrayList<TopLevelObject> objs = new ArrayList<TopLevelObject>(attribs.length);
			ArrayList<GUID> changedIds = new ArrayList<GUID>();
			for (Metadata attrib : attribs) {
				TopLevelObject topLevelObject = ConfigManagerCache.getInstance().getFromCache(attrib.getGuid(), domainId, forUpdate);
				if (topLevelObject != null) {
					String newChecksum = attrib.getChecksum();
					// Same cast as above: the cached object's attributes must be a Metadata.
					Metadata metadata = (Metadata) topLevelObject.getMetadataAttributes();
					if (newChecksum.equals(metadata.getChecksum())) {
						objs.add(topLevelObject);
					}
					else {
						changedIds.add(attrib.getGuid());
					}
				}
				else {
					changedIds.add(attrib.getGuid());
				}
			}
			if (changedIds.size() > 0) {
				GUID[] ids = new GUID[changedIds.size()];
				ids = changedIds.toArray(ids);
				Metadata[] array = manager.getMetadata(transactionId, ids, domainId);
				if (array != null && array.length > 0) {
					for (Metadata metadata : array) {
						if (!containsPossiblyValidMetadata(metadata)) {
							throw new ScmServerError("Invalid meta data!");
						}
						TopLevelObject obj = (TopLevelObject) AbstractSchema.readXML(metadata.getContent(), false);
						obj.setMetadataAttributes(metadata);
						// With requireCaching false, the stale cache entry is left in place, so
						// the next call will re-read this object again.
						if (requireCaching) {
							ConfigManagerCache.getInstance().putIntoCache(new GUID(obj.getId()), metadata.getType(), metadata.getDomain(), obj, forUpdate);
						}
						objs.add(obj);
					}
				}
			}
			TopLevelObject[] outArray = new TopLevelObject[objs.size()];
			return objs.toArray(outArray);
		}
		catch (MetadataException e) {
			throw new ServerException(e);
		}
		catch (SAXException e) {
			throw new ScmServerError(e);
		}
		catch (ValidationException e) {
			throw new ScmServerError(e);
		}
		catch (IOException e) {
			throw new ScmServerError(e);
		}
	}
}
