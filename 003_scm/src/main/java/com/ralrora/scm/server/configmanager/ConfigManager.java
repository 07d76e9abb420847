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
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

import org.xml.sax.SAXException;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.IdentityMapper;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XPathSchemaUtil;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableColumnHeader;
import com.ralrora.scm.common.configobject.table.SemTableHeader;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.configobject.table.SemTableValue;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.TimeCounter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoApplicationGroup;
import com.ralrora.scm.common.configobject.schema.SoTimeGroup;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TelemetryDataDictionary;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.CustomizedQueryPool;
import com.ralrora.scm.common.configobject.schema.DefServerListFlag;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.PluginConfig;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.DatabaseState;
import com.ralrora.scm.common.configobject.schema.SemDomainState;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResources;
import java.text.MessageFormat;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.server.util.LogSettingsWriter;
import com.ralrora.scm.server.util.merge.AbstractMerger;
import com.ralrora.scm.server.util.merge.UniqueNameResolvingMerger;
import java.util.Set;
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

    /**
     * return the top level objects with specified type and name
     * 
     * @param objType - used to select top level objects with this type
     * @param name - used to select top level objects with this name
     * @param domainGUID - used to select top level objects who belong to this domain
     * @return - array of TopLevelObjects scraped up
     * 
     * @throws ServerException
     */
    public TopLevelObject[] getTopLevelObjectsByName(
    	GUID transactionID,
        String objType,
	String name ,
        GUID domainGUID,
        boolean forUpdate)
        throws ServerException
    {
        try
        {
            MetadataManager manager = MetadataManager.getMetadataManager();
            //Obtain an array of Metadata attributes from the repository
            //based on the name lookup&top level object type
            Metadata[] attrib = manager.getMetadataAttributesByName(transactionID, objType,  domainGUID,name);
            // No match gives null, not an empty array, so callers must check for null.
            if (attrib == null ||
                attrib.length == 0)
            {
                return null;
            }
 
            ArrayList<TopLevelObject> objs = new ArrayList<TopLevelObject>(attrib.length);
            ArrayList<GUID> changedIds = new ArrayList<GUID>(); 

            //For each object attribute, construct top level object
            for (Metadata metadata: attrib)
            {
                // A cached copy is reused only when its checksum still equals the one in the
                // repository; otherwise the object is reloaded below.
                TopLevelObject topLevelObject = ConfigManagerCache.getInstance().getFromCache(metadata.getGuid(), domainGUID, forUpdate);
                
                if (topLevelObject != null) {
		    
		    // check checksum
		    String newChecksum = metadata.getChecksum();	    		    	    
		    MetadataAttributes metadataAttributes = topLevelObject.getMetadataAttributes();		    
		    // if topLevelObject is unchanged, use the cached copy
		    if(newChecksum.equals(metadataAttributes.getChecksum())) {	      
			objs.add(topLevelObject);		     
		    }
		    // topLevelObject is updated, add to changedIds
		    else {
			changedIds.add(metadata.getGuid());		 
		    }   
		}
		// object is null, add to changedIds
		else {		
		    changedIds.add(metadata.getGuid());	
		}	    
	    }    
	    // All stale or uncached objects are read in one batch. They are appended after the cached
	    // hits, so the result order need not follow the order of the metadata lookup.
	    if (changedIds.size() > 0) {
		GUID[] ids = new GUID[changedIds.size()];
		ids = changedIds.toArray(ids);
		Metadata[] metadata = manager.getMetadata(transactionID, ids, domainGUID);
		if (metadata != null && metadata.length > 0) {
		    TopLevelObject obj = null;
		    for(int i = 0; i < metadata.length; i++) {
			Metadata m = metadata[i];
			if (!containsPossiblyValidMetadata(m)) {
			    throw new ScmServerError("Invalid meta data!");
			}
			obj = (TopLevelObject)AbstractSchema.readXML(m.getContent(), false);
			obj.setMetadataAttributes(m);
			// store topLevelObject in cache
			ConfigManagerCache.getInstance().putIntoCache(new GUID(obj.getId()), metadata[i].getType(), metadata[i].getDomain(), obj, forUpdate);
			objs.add(obj);
		    }
                }
            }
            TopLevelObject[] topLevelObjects = new TopLevelObject[objs.size()];
            return objs.toArray(topLevelObjects);
        }
        catch (MetadataException e)
        {
            throw new ServerException(e);
        }
        catch (SAXException e)
        {
            throw new ScmServerError(e);
        }
        catch (ValidationException e)
        {
            throw new ScmServerError(e);
        }
        catch (IOException e)
        {
            throw new ScmServerError(e);
        }
    }
    
    /**
     * <p>
     * Store a configuration object in the database and create a client copy of the stored object.
     * </p>
     *
     * @param		transactionID	the ID of the transaction to execute within
     * @param		schema			the object to add to the database
     * @param       domainGUID      GUID for the domain in which to store the metadata
     *
     * @return		the stored object
     *
     * @exception	ServerException	if the database operation fails
     */
    public TopLevelObject addTopLevelObject(
        TopLevelObject schema, 
        GUID domainGUID, 
        GUID transactionID)
        throws ServerException
    {
    	
        return addTopLevelObject(schema, domainGUID, transactionID, null);
    }

    /**
     * <p>
     * Store a configuration object in the database and create a client copy of the stored object.
     * </p>
     *
     * @param		schema			the object to add to the database
     * @param      domainGUID      GUID for the domain in which to store the metadata
     *
     * @return		the stored object
     *
     * @exception	ServerException	if the database operation fails
     */
    public TopLevelObject addTopLevelObject(
        TopLevelObject schema,
        GUID domainGUID,
        GUID transactionID,
        GUID ownerGUID)
        throws ServerException
    {
        // This is checked before the id is parsed, so a null object fails with ScmServerError
        // rather than ServerException.
        if (schema == null)
            throw new ScmServerError("Object is null. Cannot update");

        String guidString = schema.getId();
        GUID guid = null;
        byte content[] = null; 
        try
        {
            guid = new GUID(guidString);
        }
        catch (Exception ex)
        {
            throw new ServerException(ex);
        }

        try
        {
            content = schema.getBytes();
        }
        catch (ValidationException e)
        {
            throw new ScmServerError(e);
        }
        catch (IOException e)
        {
            throw new ScmServerError(e);
        }

        // now add the metadata
        Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        metadata.setDeleted(false);
        metadata.setContent(content);
        // The hash is computed from the content, so it must come after setContent; the cached-copy
        // check in getTopLevelObjectsByName compares this checksum.
        metadata.refreshMD5Hash();
        metadata.setDomain(domainGUID);
        metadata.setType(schema.getObjectTypeName());
        metadata.setOwner(ownerGUID);
        metadata.setLastModifyTime(schema.getLastModifyTime());

        if (schema instanceof NamedObject)
        {
            NamedObject no = (NamedObject)schema;
            metadata.setName(no.getName());
            metadata.setDescription(no.getOptDescription());
            metadata.setRefId(no.getOptRefId());
        }

        if (schema instanceof EnabledObject)
        {
            EnabledObject eo = (EnabledObject)schema;
            // Metadata stores the inverse flag; when the optional enable value is unset, the
            // type's default decides.
            metadata.setDisabled(!Utility.getBooleanValue(eo.getOptEnable(), eo.getDefEnable()));
        }

        try
        {
            MetadataManager.getMetadataManager().addMetadata(transactionID, metadata);
        }
        catch (MetadataException me)
        {
            throw new ServerException(me);
        }

        // Identity attributes are extracted only after the metadata row is added, inside the same
        // transaction.
        extractAndUpdateIdentityAttributes(schema, transactionID, domainGUID);

        // The returned object carries the metadata just stored, including its checksum and owner.
        schema.setMetadataAttributes(metadata);
        
        return schema;
    }

    /**
     * <p>
     * Update the specified object with the corresponding information passed into the routine.
     * </p>
     *
     * @param		schema			the source of data for the identified object
     * @param       domainGUID      GUID for the domain in which to store the metadata
     * @param       updatePolicy    how to handle updates
     *
     * @return		an up to date copy of the object
     *
     * @exception	ServerException	if the database operation fails
     */
    public TopLevelObject updateTopLevelObject(
        TopLevelObject schema, 
        GUID domainGUID, 
        GUID transactionID,
        String updatePolicy)
        throws ServerException
    {
        // Set only when this method opened the transaction itself, so the finally block commits
        // only its own transaction.
        boolean useLocalTransaction = false;
        boolean updateSucceeded = false;
        try
        {
            if (schema == null)
                throw new ScmServerError("Object is null. Cannot update");
    
            String guidString = schema.getId();
            String type = schema.getObjectTypeName();
            GUID guid = null;
            try
            {
                guid = new GUID(guidString);
            }
            catch (Exception ex)
            {
                throw new ServerException(ex);
            }
            
            // Only these two policies reconcile with the stored copy. Any other policy writes the
            // caller's object as given. A null policy is not handled here.
            if (updatePolicy.equals("Merge") || updatePolicy.equals("MergeNoResolve"))
            {                
                // if there is no transaction, create a local one
                if (transactionID == null)
                {
                    useLocalTransaction = true;
                    transactionID = startTransaction();
                    // Inside the merge branch a missing transaction is never allowed, because the
                    // lock below must be held by one transaction.
                    if (transactionID == null)
                        throw new ServerException(ErrorCode.TRANSACTION_START_FAILED, 53);
                }
                
                // lock the object for update                
                lockTopLevelObject(guid, type, transactionID);
                
                // force a database read
                TopLevelObject databaseCopy = getTopLevelObject(guid, type, null, transactionID, false, true);
                if (databaseCopy == null)
                {
                	System.out.println(guid);
                    throw new ServerException(ErrorCode.OBJECT_NOT_FOUND, 54);
                }
                
                // merge changes between current object and database object
                boolean resolve = updatePolicy.equals("Merge");
                merge(databaseCopy, schema, resolve);
            }

            byte content[] = null; 

            try
            {
                content = schema.getBytes();
            }
            catch (ValidationException e)
            {
                throw new ServerException(e);
            }
            catch (IOException e)
            {
                throw new ServerException(e);
            }
    
            Metadata metadata = new Metadata();
            metadata.setGuid(guid);
            metadata.setDeleted(false);
            metadata.setContent(content);
            metadata.refreshMD5Hash();
            metadata.setDomain(domainGUID);
            // The owner is kept from the object's current metadata; with no metadata attached, the
            // row is written without an owner.
            if (schema.getMetadataAttributes() != null)
            {
                metadata.setOwner(schema.getMetadataAttributes().getOwner());
            }
            metadata.setType(type);
            metadata.setLastModifyTime(schema.getLastModifyTime());
    
            if (schema instanceof NamedObject)
            {
                NamedObject no = (NamedObject)schema;
                metadata.setName(no.getName());
                metadata.setDescription(no.getOptDescription());
                metadata.setRefId(no.getOptRefId());
            }
    
            if (schema instanceof EnabledObject)
            {
                EnabledObject eo = (EnabledObject)schema;
                metadata.setDisabled(!Utility.getBooleanValue(eo.getOptEnable(), eo.getDefEnable()));
            }
    
            try
            {
                MetadataManager.getMetadataManager().updateMetadata(transactionID, metadata);
            }
            catch (MetadataException me)
            {
                throw new ServerException(me);
            }

            // As in addTopLevelObject, identity attributes are refreshed after the metadata write,
            // in the same transaction.
            extractAndUpdateIdentityAttributes(schema, transactionID, domainGUID);		    
            if(schema.getObjectType() == 30)
                extractAndUpdateLogSettings(schema, transactionID);

            schema.setMetadataAttributes(metadata);
            
            // drop the stale copy from the object cache
        	ConfigManagerCache.getInstance().deleteFromCache(new GUID(schema.getId()),
				schema.getClass().getSimpleName(), domainGUID);
            updateSucceeded = true;
        }
        finally
        {
            // This runs on both normal and exceptional exit; a locally opened transaction is
            // committed on success and rolled back when the update threw.
            if (useLocalTransaction)
            {
                if (updateSucceeded)
                    commitTransaction(transactionID);
                else
                    rollbackTransaction(transactionID);
            }
        }
        return schema;
    }

    public void markDeletedClientGroup(
        String groupId,
        GUID transactionID)
        throws SQLException, MetadataException
    {
        IdentityMapper.markIdentityAttributesDeleted(groupId, transactionID); 
    }

    /**
     * <p>
     * Check the specified object if it references anything. 
     * It will return a list containing ids of all referenced objects.
     * </p>
     *
     * @param		topLevelObject			the object to traverse
     *
     * @return		a list of object ids referenced by the specified object
     *
     */
    public ArrayList<String> checkReference(
    	TopLevelObject topLevelObject,
    	GUID transactionID,
    	HashSet<String> searchedIds
        ) throws ServerException
    {
        ArrayList<String> referenceList = new ArrayList<String>();
        
    	// An empty list comes back when reference checking is switched off, when the object's type
    	// is not registered in topLevelObjectTypeChecked, or when no searched-id set is given.
    	if (!ScmProperties.getObjectUpdateReferenceCheck() ||
    		topLevelObjectTypeChecked.get(topLevelObject.getObjectTypeName()) == null ||
    		searchedIds == null)
    			return referenceList;
        HashMap<String, ArrayList<String>> referenceObjList = new HashMap<String, ArrayList<String>>();
        
        checkReferenceOnTopLevelObject(topLevelObject, transactionID, searchedIds, referenceObjList);
        // Only the referenced ids are returned. Their order follows HashMap iteration and is not
        // fixed.
        for (Iterator<String> iterator = referenceObjList.keySet().iterator(); iterator.hasNext();)
        	referenceList.add(iterator.next());
        return referenceList;
    }
    /**
     * Breadth-first walk over referenced top level objects, one level per pass of the loop.
     * searchedIds is both input and output: ids already in it are skipped, which stops cycles, and
     * every object searched here is added to it. referenceList collects target id to referencing
     * ids.
     */
    public void checkReferenceOnTopLevelObject(
        	TopLevelObject topLevelObject,
        	GUID transactionID,        	
        	HashSet<String> searchedIds,
        	HashMap<String, ArrayList<String>> referenceList
            ) throws ServerException
    {
    	int levelCount = 0;
    	ServerLogger.debugThread(Level.WARNING, "Level "+levelCount+": Searching on TopLevelObject:" + topLevelObject.getId() + "," + topLevelObject.getObjectTypeName());
    	ServerLogger.debugThread(Level.WARNING, "Searching on TopLevelObject:" + topLevelObject.getId() + "," + topLevelObject.getObjectTypeName());
    	if (searchedIds.contains(topLevelObject.getId()))
    	{
        	ServerLogger.debugThread(Level.WARNING, topLevelObject.getId() + " has been searched, skip...");
    		return;
    	}

    	ArrayList<String> subTopLevelObjectList = new ArrayList<String>();
        checkObjReferenceOnConfigObject(topLevelObject, referenceList, subTopLevelObjectList, topLevelObject.getId());
        searchedIds.add(topLevelObject.getId());
        
        ServerLogger.debugThread(Level.WARNING, "Found " + subTopLevelObjectList.size() + " expected referenced sub level TopLevelObjects.");
        // Drops targets already searched, so no object is loaded twice, even across calls that
        // share searchedIds.
        subTopLevelObjectList.removeAll(searchedIds);        
        
        ServerLogger.debugThread(Level.WARNING, subTopLevelObjectList.size() + " referenced sub level TopLevelObjects need to be searched.");
        int totalSubObjCount = subTopLevelObjectList.size();
        while (totalSubObjCount > 0)
        {
        	++levelCount;
        	ServerLogger.debugThread(Level.WARNING, "Level "+levelCount+": Searching on TopLevelObject:" + topLevelObject.getId() + "," + topLevelObject.getObjectTypeName());
        	
        	GUID[] guids = new GUID[subTopLevelObjectList.size()];
            for (int i=0; i<subTopLevelObjectList.size(); i++)
            	guids[i] = new GUID(subTopLevelObjectList.get(i));
            subTopLevelObjectList.clear();
        	
            // load the referenced objects in batches
            final int OBJECT_COUNT = 5;
        	// Ceiling division. With 12 ids: 12/5 = 2, 2*5 < 12, so there are 3 batches of 5, 5
        	// and 2.
        	int times = totalSubObjCount/OBJECT_COUNT;
        	if (times * OBJECT_COUNT < totalSubObjCount)
        		++times;
        	for (int time = 0; time < times; time++)
        	{   
            	int length = OBJECT_COUNT;
            	// Only a short final batch is trimmed. With 12 ids the last batch is 12 % 5 = 2.
            	// With 10 ids 2*5 equals 10, so the last batch stays at 5.
            	if (time == times - 1 && times * OBJECT_COUNT > totalSubObjCount)
            		length = guids.length % OBJECT_COUNT;
            	GUID[] GuidsOneTime = new GUID[length];
            	System.arraycopy(guids, time*OBJECT_COUNT, GuidsOneTime, 0, length); 
                // Referenced objects are read from any domain in the current transaction. Ids with
                // no stored object are neither searched nor added to searchedIds.
                TopLevelObject[] objects = getTopLevelObjects(GuidsOneTime, null, transactionID, true, true);
                for (int i = 0; objects != null && i < objects.length; i++)
                {
                   	ServerLogger.debugThread(Level.WARNING, "Searching on TopLevelObject:" + objects[i].getId() + "," + objects[i].getObjectTypeName());
                   	checkObjReferenceOnConfigObject(objects[i], referenceList, subTopLevelObjectList, objects[i].getId());
                   	searchedIds.add(objects[i].getId());
                   	// Releases each loaded object once it has been searched, so only one batch's
                   	// objects stay reachable.
                   	objects[i] = null;
                }
        	}
            ServerLogger.debugThread(Level.WARNING, "Found " + subTopLevelObjectList.size() + " expected referenced sub level TopLevelObjects.");
            // The next level holds only targets found in this level that have not yet been
            // searched.
            subTopLevelObjectList.removeAll(searchedIds); 
            ServerLogger.debugThread(Level.WARNING, subTopLevelObjectList.size() + " referenced sub level TopLevelObjects need to be searched.");
            totalSubObjCount = subTopLevelObjectList.size();    
        }
    }
    
    /**
     * Convenience form: records referenced ids with no referencing owner and appends them to
     * referenceList in HashMap order, without checking for duplicates.
     */
    public void checkObjReferenceOnConfigObject(
    	ConfigObject configlObject,
    	ArrayList<String> referenceList,
    	ArrayList<String> subTopLevelObjectList
        ) throws ServerException
    {
    	HashMap<String, ArrayList<String>> referenceObjList = new HashMap<String, ArrayList<String>>();
    	checkObjReferenceOnConfigObject(configlObject, referenceObjList, subTopLevelObjectList, null);
        for (Iterator<String> iterator = referenceObjList.keySet().iterator(); iterator.hasNext();)
        	referenceList.add(iterator.next());
    }
    /* 
     * check reference of specified config object
     * params: configlObject - configObject to be searched
     * 			referenceList - map from referenced object id to the ids of the objects referencing it
     * 			subTopLevelObjectList - list of referenced subTopLevelObject
     * 			ownerObjectId - id of the object being searched; when null, no referencing id is recorded
     */
    public void checkObjReferenceOnConfigObject(
    	ConfigObject configlObject,
    	HashMap<String, ArrayList<String>> referenceList,
    	ArrayList<String> subTopLevelObjectList,
    	String ownerObjectId
        ) throws ServerException
    {
    	// A null object adds nothing to either list.
    	if (configlObject == null)
    		return;

    	ArrayList<AbstractSchema> childNodes = new ArrayList<AbstractSchema>();
        Vector<AbstractSchema> children = configlObject.getChildren();
        if (children != null && children.size() > 0)
        {
            childNodes.addAll(children);
        }

        // Iterative breadth-first walk over the child tree. Children of an ObjReference node are
        // not descended into.
        while (childNodes.size() > 0)
        {
            AbstractSchema[] nodes = childNodes.toArray(new AbstractSchema[0]);
            childNodes.clear();
	    
            for (AbstractSchema node : nodes)
            {
                if (node instanceof ObjReference)
                {
                    ObjReference objRef = (ObjReference)node;
                    String targetId = objRef.getTargetId();
                    String targetType = objRef.getTargetType();
                    ServerLogger.debugThread(Level.WARNING, "Found referenced topLevelObject:" + targetId + "," + targetType);
           
                    ArrayList<String> objList = referenceList.get(targetId);
                    if (objList == null)
                    	objList = new  ArrayList<String>();
                    // With a null owner the target is still recorded as a key, with an empty list
                    // of referencing ids.
                    if (ownerObjectId != null && !objList.contains(ownerObjectId))
                    	objList.add(ownerObjectId);
                    referenceList.put(targetId, objList);
                    
                    if (topLevelObjectTypeBase.get(targetType) == null)
                    {
                    	// Each target is queued at most once per list, so a level never loads the
                    	// same id twice.
                    	if (!subTopLevelObjectList.contains(targetId))
                    		subTopLevelObjectList.add(targetId);
                    }                    
    	        }
                else
                {
                    children = node.getChildren();
                    if (children != null && children.size() > 0)
                    {
                        childNodes.addAll(children);
                    }
                }      	        	
            }
        }
	
    }
    /**
     * <p>
     * Attempt to lock the specified TopLevelObject for update in the specified transaction.
     * <p> 
     * 
     * 
     * @param	guid					the guid of the object to lock
     * @param	objectType				the object type
     * @param   transactionID           the transactionID
     *
     * @exception	ServerException	if the database operation fails or if the object cannot be locked
     */
    private void lockTopLevelObject(
        GUID guid, 
        String objectType,
        GUID transactionID)
        throws ServerException
    {
        try
        {
            MetadataManager.getMetadataManager().lockMetadata(transactionID, guid, objectType);
        }
        catch (MetadataException me)
        {
            throw new ServerException(me);
        }
    }

    /**
     * <p>
     * Mark the specified object as deleted in the database.
     * </p>
     *
     * @param		schema			the object to delete
     * @param       domainGUID      GUID for the domain in which the metadata is stored
     *
     * @exception	ServerException	if the database operation fails
     */
    public void deleteTopLevelObject(
        TopLevelObject schema, 
        GUID domainGUID,
        GUID transactionID)
        throws ServerException
    {
        if (schema == null)
            throw new ScmServerError("Object is null. Cannot update");

        String guidString = schema.getId();
        GUID guid = null;
        byte content[] = null; 
        try
        {
            guid = new GUID(guidString);
        }
        catch (Exception ex)
        {
            throw new ServerException(ex);
        }

        try
        {
            content = schema.getBytes();
        }
        catch (ValidationException e)
        {
            throw new ScmServerError(e);
        }
        catch (IOException e)
        {
            throw new ScmServerError(e);
        }

        // now build the metadata
        Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        // Deletion only marks the row deleted; the content is still written and hashed. Unlike add
        // and update, no modify time or disabled flag is set.
        metadata.setDeleted(true);
        metadata.setContent(content);
        metadata.refreshMD5Hash();
        metadata.setDomain(domainGUID);
        metadata.setType(schema.getObjectTypeName());
        if (schema.getMetadataAttributes() != null)
        {
            metadata.setOwner(schema.getMetadataAttributes().getOwner());
        }

        if (schema instanceof NamedObject)
        {
            NamedObject no = (NamedObject)schema;
            metadata.setName(no.getName());
            metadata.setDescription(no.getOptDescription());
            metadata.setRefId(no.getOptRefId());
        }

        try
        {
            MetadataManager.getMetadataManager().updateMetadata(transactionID, metadata);
        }
        catch (MetadataException me)
        {
            throw new ServerException(me);
        }
        /* delete object cache */  
        ConfigManagerCache.getInstance().deleteFromCache(new GUID(schema.getId()),
            schema.getClass().getSimpleName(), domainGUID); 
 	    // isDeleted() is always true here, so only the PhysicalFile type decides whether identity
 	    // attributes are removed or re-extracted.
 	    if (metadata.isDeleted() && metadata.getGuid() != null && "PhysicalFile".equalsIgnoreCase(metadata.getType()))
 	        deleteIdentityAttributes(metadata, transactionID);
 	    else
 	        extractAndUpdateIdentityAttributes(schema, transactionID, domainGUID);
    }
    
    /**
     * Fails with ServerException if any domain other than the session domain has an object that
     * references this one. Otherwise it always returns true, never false.
     */
    public boolean checkDeleteTopLevelObject(
    	    TopLevelObject schema, 
    	    GUID sessionDomainGUID,
    	    GUID transactionID)
    	    throws ServerException
    	{
    	    ConfigManager manager = getReadonlyConfigManager();
    	    // The domain list is read through the read-only manager, outside the caller's
    	    // transaction.
    	    TopLevelObject[] domains = manager.getTopLevelObjectsByType("SemDomain", null);

    	    for (TopLevelObject domain: domains)
    	    {
    	        GUID domainGuid = new GUID(domain.getId());
    	        if (!domainGuid.equals(sessionDomainGUID))
    	        {
    	        	try {
    	        	    validateObjReferences(schema.getId(), domainGuid, transactionID, null);
    	        	} catch (Exception ex) {
    	        	    throw new ServerException(ex);
    	        	}
    	        }
    	    }
    	    return true;
    }


    /*
     * throws if any top level object in the domain references the given object
     */
    private void validateObjReferences(String topLevelObjId, GUID domainGUID, GUID transactionId, List<String> ignoreTargetTypes)
	    throws ServerException, javax.xml.transform.TransformerException, MetadataException, SQLException {
	// Start time for the slow-call log below, which fires above 500 ms.
	long startTime = System.currentTimeMillis();
	ConfigManager manager = getConfigManager();
	java.sql.Connection c = null;
	ArrayList<String> guidList = new ArrayList<String>();
	java.sql.Statement s = null;
	java.sql.ResultSet r = null;
	try {
	    c = MetadataManager.getMetadataManager().getConnection(transactionId);
	    s = c.createStatement();
	    // Every id in the table is read, whatever its domain; the domain filter is applied when
	    // the objects are loaded below.
	    r = s.executeQuery("SELECT ID FROM BASIC_METADATA");
	    while (r.next()) {
		guidList.add(r.getString("ID"));
	    }
	}
	finally
	{
	    DatabaseUtilities.closeResultSet(r);
	    DatabaseUtilities.closeStatement(s);
	    // A connection obtained for a running transaction belongs to that transaction and stays
	    // open.
	    if (transactionId==null)
		DatabaseUtilities.closeConnection(c);
	}

	GUID[] guids = new GUID[guidList.size()];
	for (int i = 0; i < guidList.size(); i++) {
	    guids[i] = new GUID(guidList.get(i));
	}
	TopLevelObject[] topLevelArray = manager.getTopLevelObjects(guids, domainGUID, transactionId, false);
	boolean objReferenceFound = false;
	for (TopLevelObject topLevelObj : (topLevelArray == null ? new TopLevelObject[0] : topLevelArray)) {
	    Object vObjRefs = XPathSchemaUtil.xpath(topLevelObj, "//ObjReference[@TargetId=\""+topLevelObjId+"\"]", XPathSchemaUtil.VECTOR);
	       
	    // Any non-null XPath result counts as a reference, and the scan stops at the first one.
	    if(vObjRefs != null)
	    {
		objReferenceFound = true;
		break;
	    }
	}
	long duration = System.currentTimeMillis() - startTime;
	if (duration > 500)
	    ServerLogger.debugThreadFine(".validateObjReferences() - Time: "+((double)duration/1000)+" sec(s)");
	if (objReferenceFound) {
	    throw new ServerException(new Exception("ObjReference found"));
	}
    }

    
    public TopLevelObject getStateObject(
    	GUID parentGUID, 
    	String type,
    	GUID transactionID)
        throws ServerException
    {
        try
        {
            Metadata metadata = MetadataManager.getMetadataManager().getStateMetadata(transactionID, parentGUID, type);
            // No state row, or a row without content, gives null rather than an exception.
            if (metadata == null || metadata.getContent() == null)
                return null;

            if (!containsPossiblyValidMetadata(metadata))
            {
                throw new ScmServerError("Invalid meta data!");
            }
            TopLevelObject schema = (TopLevelObject)AbstractSchema.readXML(metadata.getContent());
            schema.setMetadataAttributes(metadata);
            return schema;
        }
        catch (MetadataException me)
        {
            throw new ServerException(me);
        }
        catch (ValidationException e)
        {
            throw new ScmServerError(e);
        }
        catch (SAXException e)
        {
            throw new ScmServerError(e);
        }
        catch (IOException e)
        {
            throw new ScmServerError(e);
        }
    }
    

    private TopLevelObject addStateObject(
    	    GUID ownerID,
    	    TopLevelObject schema,
    	    GUID transactionID) throws ServerException
    	    {
    	        // State objects are stored with no domain; the parent's id becomes the owner.
    	        return addTopLevelObject(schema, null, transactionID, ownerID);
    	    }
    /**
     * Update an object occupying a state in the database with the new binary value
     * of <code>schema</code>. This call is a transaction.
     * @param ownerID owner of the state-object
     * @param schema data component of the state-object
     * @param transactionID transaction the update runs in
     * @return the passed object, with its metadata attributes set
     * @throws ServerException On failure
     */
    public TopLevelObject updateStateObject(GUID ownerID, TopLevelObject schema, GUID transactionID)
            throws ServerException
    {
        // Both the object and its owner are required. A null for either is rejected before any
        // database work.
        if (schema == null || ownerID == null)
            throw new ScmServerError("Object is null. Cannot update");

        String id = schema.getId();

        GUID guid = null;

        try {
            // The schema id must parse as a GUID. A parse failure is wrapped in ServerException.
            guid = new GUID(id);
        }catch (Exception _exception) {
            throw new ServerException(_exception);
        }

        byte[] ABytes = null;
        try {
            ABytes = schema.getBytes();
        }catch (ValidationException _exception) {
            throw new ScmServerError(_exception);
        }catch (IOException _exception) {
            throw new ScmServerError(_exception);
        }

        Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        metadata.setDeleted(false);
        metadata.setContent(ABytes);
        // The hash is refreshed only after the content is set, so the stored checksum matches
        // these bytes.
        metadata.refreshMD5Hash();
        metadata.setType(schema.getObjectTypeName());
        metadata.setOwner(ownerID);
        try {
            MetadataManager.getMetadataManager().updateMetadata(transactionID, metadata);
        }catch (MetadataException _exception) {
            throw new ServerException(_exception);
        }

        // Identity attributes are updated after the metadata, within the same transaction.
        extractAndUpdateIdentityAttributes(schema, transactionID, null);

        // The caller receives the same schema instance, now carrying the updated metadata
        // attributes.
        schema.setMetadataAttributes(metadata);

        return schema;
    }

    /**
     * Deletes an object occupying a state from the database.
	 * @throws ServerException
     */
	public void deleteStateObject(GUID ownerID, TopLevelObject schema, GUID transactionID)
			throws ServerException
	{
		// The object is deleted with a null second argument, in the caller's transaction.
		deleteTopLevelObject(schema, null, transactionID);
	}

	/**
	 * Deletes the object and its private metadata from the database.
	 * @see removeMetadataWithItsPrivateMetadata
	 */
	public void removeObjectCluster(GUID masterObjectGUID, String type, GUID domainGUID, GUID transactionID)
			throws ServerException
	{
		try {
			MetadataManager.getMetadataManager().removeMetadataWithItsPrivateMetadata(
			    transactionID, masterObjectGUID, type, domainGUID);
		}catch (MetadataException _exception) {
			throw new ServerException(_exception);
		}
	}

	// This method should be invoked only for SELECT clauses
	// aTotalRow[0] will contain the total number of rows if aTotalRow != null
	// Returns the rows whose index is from start to start+count.
	// isFormatDate is a flag to indicate if a date type should be formatted
	public SemTable getSemTable(String sql, List<SqlParameter> paramaters, int start, int count,
        /*out*/int[] aTotalRow, boolean isFormatDate, GUID transactionId)
			throws ServerException {
		// This overload passes includeAllRec as false, so the MAX_ROWS cap applies.
		return getSemTable(sql, paramaters, start, count, aTotalRow, isFormatDate, transactionId, false);
	}

	// This method should be invoked only for SELECT clauses
	// aTotalRow[0] will contain the total number of rows if aTotalRow != null
	// Returns the rows whose index is from start to start+count.
	// isFormatDate is a flag to indicate if a date type should be formatted
	public SemTable getSemTable(String sql, List<SqlParameter> paramaters, int start, int count,
        /*out*/int[] aTotalRow, boolean isFormatDate, boolean includeAllRec)
			throws ServerException {
		// This overload passes no transaction, so the query uses its own connection, which is
		// closed afterwards.
		return getSemTable(sql, paramaters, start, count, aTotalRow, isFormatDate, null, includeAllRec);
	}

	// This method should be invoked only for SELECT clauses
	// aTotalRow[0] will contain the total number of rows if aTotalRow != null
	// Returns up to MAX_ROWS rows starting at index start.
	// isFormatDate is a flag to indicate if a date type should be formatted
	public SemTable getSemTable(String sql, List<SqlParameter> paramaters, int start,
        /*out*/int[] aTotalRow, boolean isFormatDate, boolean includeAllRec)
			throws ServerException {
		// This overload fixes count at MAX_ROWS.
		return getSemTable(sql, paramaters, start, MAX_ROWS, aTotalRow, isFormatDate, null, includeAllRec);
	}

	// This method should be invoked only for SELECT clauses
	// aTotalRow[0] will contain the total number of rows if aTotalRow != null
	// start is 0 based and it defines the first row index are returned.
	// isFormatDate is a flag to indicate if a date type should be formatted
	public SemTable getSemTable(String sql, List<SqlParameter> paramaters, int start, int count,
        /*out*/int[] aTotalRow, boolean isFormatDate, GUID transactionId,
        boolean includeAllRec)
			throws ServerException {
		Connection connection = null;
		int totalRow = 0;
		ResultSet rset = null;
		ResultSetMetaData metadata = null;
		PreparedStatement stmt = null;
		SemTable table = new SemTable();

		try {
			try {
				// With no transaction the query runs on a connection opened just for this call.
				// With one, it runs on that transaction's connection, so it can see that
				// transaction's uncommitted work.
				if (transactionId == null) {
					connection = DatabaseUtilities.getDefaultDatabaseConnection(
							true);
				} else {
					try {
						connection = MetadataManager.getMetadataManager().getConnection(transactionId);
					} catch (MetadataException me) {
						ServerException mse = new ServerException(ErrorCode.CONNECT_TO_DATABASE_FAIL,
								10);
						mse.setRootCause(me);
						throw mse;
					}
				}
			} catch (SQLException sqlEx) {
				ServerException mse = new ServerException(ErrorCode.CONNECT_TO_DATABASE_FAIL,
						10);
				mse.setRootCause(sqlEx);
				throw mse;
			}

			ServerLogger.debugThreadFine("getSemTable: " + sql);

			// paramaters must not be null. size() is called on it before any statement is
			// prepared.
			for (int i = 0; i < paramaters.size(); i++) {
				SqlParameter p = paramaters.get(i);
				ServerLogger.debugThreadFine("getSemTable::parameter[" + i + "]: " + p.getName() + " " + p.getType() + "  " + p.getOptValue());
			}

			stmt = connection.prepareStatement(sql);

			// The parameters are bound to the prepared statement in list order.
			ServerUtil.setSqlParemeters(stmt, paramaters);

			TimeCounter tc = new TimeCounter();
			tc.start();
			rset = stmt.executeQuery();
			tc.stop();
			ServerLogger.debugThreadFine("*** Time = " + tc.getDuration());
			metadata = rset.getMetaData();
			int columnCount = metadata.getColumnCount();

			SemTableHeader headers = new SemTableHeader();
			for (int col = 1; col <= columnCount; col++) {
				SemTableColumnHeader header = new SemTableColumnHeader();
				header.setColumnName(metadata.getColumnName(col));
				String colClassName = "";
				// For the embedded database the header type is derived from the SQL type code
				// instead of the driver's column class name.
				if (DbHelper.isEmbedded()) {
					colClassName = DatabaseUtilities.getColumnClassName(metadata.getColumnType(col));
				} else {
					colClassName = metadata.getColumnClassName(col);
				}
				header.setColumnType(colClassName);
				headers.addSemTableColumnHeader(header);
			}
			table.setOptSemTableHeader(headers);

			// skip to the start row, stopping early if the result runs out.
			for (int i = 0; i < start; i++) {
				if (rset.next())
					totalRow++;
				else{
					//terminate the query.
					break;
				}
			}
			// Only -1 is mapped to MAX_ROWS. Any other negative or zero count leaves max at or below
			// 0, so no rows are returned, though skipping and counting still happen.
			if(count == -1){
				ServerLogger.log(Level.WARNING, "Invalid parameter, should not query unlimited records.");
				count = MAX_ROWS;
			}

			String colName = null;
			// query the first rows max to MAX_ROWS records and skip the rest.
			int max = count;
			// absolute upperbound, control the maximum size that does not fail.
			if (max > MAX_ROWS && !includeAllRec)
				max = MAX_ROWS;

			// max is tested before rset.next() so that no row is consumed once the page is full.
			// The row just past the page is then picked up by the next() after this loop and
			// counted there. Swapping the two operands would drop that row from the total.
			while (max > 0 && rset.next()) {
				SemTableRow row = new SemTableRow();
				for (int col = 1; col <= columnCount; col++) {
					colName = metadata.getColumnName(col).toUpperCase();
					int colType = metadata.getColumnType(col);
					// Binary, LOB, structured and opaque column types are never read. A "<BINARY>"
					// placeholder keeps each row's values aligned one-to-one with the header
					// columns.
					if (colType == Types.ARRAY || colType == Types.BINARY
							|| colType == Types.BLOB
							|| colType == Types.CLOB
							|| colType == Types.JAVA_OBJECT
							|| colType == Types.LONGVARBINARY
							|| colType == Types.OTHER
							|| colType == Types.STRUCT
							|| colType == Types.VARBINARY || colType == Types.REF) {
						SemTableValue value = new SemTableValue();
						value.setValue("<BINARY>");
						row.addSemTableValue(value);
						ServerLogger.debugThreadFine(">>>>>adding a binary at column:" + col);
					} else {
                        Object o = null;
                        // getLong returns 0 for SQL NULL, so wasNull is needed to keep NULL
                        // distinct from 0. A BIGINT yields a boxed Long here.
                        if (colType == Types.BIGINT) {
                            o = rset.getLong(col);
                            if (rset.wasNull())
                                o = null;
                        } else if (colType == Types.NVARCHAR) { // read nvarchar explicitly as a string
                            o = rset.getString(col);
                            if (rset.wasNull())
                                o = null;
                        } else {
                            o = rset.getObject(col);
                            ServerLogger.debugThreadFine(">>>>>get column:" + col + " generically:" + o);
                        }

						if (o != null) {
							// Any java.util.Date, including its SQL subclasses, becomes either
							// formatted text or epoch milliseconds as a decimal string, depending
							// on isFormatDate.
							if (o instanceof java.util.Date) {
								Date ts = (Date) o;
								long t = ts.getTime();
								if (isFormatDate) {
									o = Util.formatTimeStamp(t);
								} else {
									o = String.valueOf(t);
								}
							} else if (isFormatDate) {
								//Consider there format date for columns whose name has TIME_ or _TIME
                                if (colName.indexOf("TIME_") > -1 || colName.indexOf("_TIME") > -1) {
                                    // This cast requires the value in a TIME_ or _TIME column to
                                    // be a Long, as a BIGINT read above produces. A value of
                                    // another type in such a column does not satisfy the cast.
                                    o = Util.formatTimeStamp((Long) o);
                                }
							}
						} else {
							//try reload column, in case the wrong column index passed in.
                            try {
                                // A null value is read again by column name. Any exception from
                                // that attempt is only logged, and a value still null is stored as
                                // an empty string below.
                                o = rset.getString(colName);
                                ServerLogger.debugThreadFine("try to retrieve " + o + " using columnName " + colName + " at index "
                                        + col);
                            } catch (Exception e) {
                                //nothing found.
                                ServerLogger.debugThreadFine("try to retrieve " + o + " using columnName " + colName + " at index "
                                        + col + "with exception: " + e.getLocalizedMessage());
                            }
						}

						SemTableValue value = new SemTableValue();
						// Both SQL NULL and an unreadable value end up as "", so callers cannot
						// tell them apart from an empty string.
						value.setValue(o == null ? "" : o.toString());
						row.addSemTableValue(value);
					}
					ServerLogger.debugThreadFine("one column finished." + colName + ":" + colType);
				}
				table.addSemTableRow(row);
				max--;
				totalRow++;
			}

			//we still have more records that will not be returned,
			//we increase the total row count for the rest of the valid records found.
			if (rset.next()) {
				totalRow++;
                if (count > MAX_ROWS) {
                    ServerLogger.log(Level.WARNING, "Query result upper bound is too large: " + count + ", reduced to " + MAX_ROWS + ".");
                }
			}

			// Remaining rows are only walked when the caller supplies aTotalRow. Otherwise
			// totalRow is computed but never returned. Example: start=10, count=20 over 100 rows
			// gives 10 skipped, 20 returned, 1 counted by the check above and 69 counted here, so
			// aTotalRow[0] is 100.
			if ((aTotalRow != null) && (aTotalRow.length > 0)) {
				while (rset.next()) {
					totalRow++;
				}
				aTotalRow[0] = totalRow;
			}
		} catch (ServerException mse) {
			ServerLogger.debugThreadFine(mse.getMessage());
			mse.printStackTrace();
			throw mse;
		} catch (SQLException sqlEx) {
			ServerLogger.debugThreadFine(sqlEx.getMessage());
			ServerException mse = new ServerException(ErrorCode.SQL_QUERY_FAIL,
					20);
			mse.setRootCause(sqlEx);
			throw mse;
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			// A connection obtained through a transaction belongs to that transaction and stays
			// open. Only a connection opened here is closed.
			if (transactionId == null) {
				DatabaseUtilities.closeConnection(connection);
			}
			ServerLogger.debugThreadFine("getSemTable finished.");
		}
		return table;
	}

	// This method should be invoked only for SELECT clauses
	// aTotalRow[0] will contain the total number of rows if aTotalRow != null
	// Returns the rows whose index is from start to start+count.
	// isFormatDate is a flag to indicate if a date type should be formatted
	public SemTable getSemTable(String sql, int start, int count,
        /*out*/int[] aTotalRow, boolean isFormatDate)
			throws ServerException {
		Connection connection = null;
		int totalRow = 0;
		ResultSet rset = null;
		ResultSetMetaData metadata = null;
		Statement stmt = null;
		SemTable table = new SemTable();

		try {
			try {
				connection = DatabaseUtilities.getDefaultDatabaseConnection(
						true);
			} catch (SQLException sqlEx) {
				ServerException mse = new ServerException(ErrorCode.CONNECT_TO_DATABASE_FAIL,
						10);
				mse.setRootCause(sqlEx);
				throw mse;
			}

			// The sql text is executed as given through a plain Statement, with no parameter
			// binding.
			stmt = connection.createStatement();

			TimeCounter tc = new TimeCounter();
			tc.start();
			rset = stmt.executeQuery(sql);
			tc.stop();
			ServerLogger.debugThreadFine("*** Time = " + tc.getDuration());
			ServerLogger.debugThreadFine("*** Query = " + sql);
			metadata = rset.getMetaData();
			int columnCount = metadata.getColumnCount();

			SemTableHeader headers = new SemTableHeader();
			for (int col = 1; col <= columnCount; col++) {
				SemTableColumnHeader header = new SemTableColumnHeader();
				header.setColumnName(metadata.getColumnName(col));
				String colClassName = "";
				if (DbHelper.isEmbedded()) {
					colClassName = DatabaseUtilities.getColumnClassName(metadata.getColumnType(col));
				} else {
					colClassName = metadata.getColumnClassName(col);
				}
				header.setColumnType(colClassName);
				headers.addSemTableColumnHeader(header);
			}
			table.setOptSemTableHeader(headers);

			// skip to the start row, stopping early if the result runs out.
			for (int i = 0; i < start; i++) {
				if (rset.next())
					totalRow++;
				else{
					//terminate the query.
					break;
				}
			}
			if(count == -1){
				ServerLogger.log(Level.WARNING, "Invalid parameter, should not query unlimited records.");
				count = MAX_ROWS;
			}

			String colName = null;
			// query the first rows max to MAX_ROWS records and skip the rest.
			int max = count;
			// absolute upperbound, control the maximum size that does not fail.
			if (max > MAX_ROWS)
				max = MAX_ROWS;

			while (max > 0 && rset.next()) {
				SemTableRow row = new SemTableRow();
				for (int col = 1; col <= columnCount; col++) {
					colName = metadata.getColumnName(col).toUpperCase();
					int colType = metadata.getColumnType(col);
					if (colType == Types.ARRAY || colType == Types.BINARY
							|| colType == Types.BLOB
							|| colType == Types.CLOB
							|| colType == Types.JAVA_OBJECT
							|| colType == Types.LONGVARBINARY
							|| colType == Types.OTHER
							|| colType == Types.STRUCT
							|| colType == Types.VARBINARY || colType == Types.REF) {
						SemTableValue value = new SemTableValue();
						value.setValue("<BINARY>");
						row.addSemTableValue(value);
						ServerLogger.debugThreadFine(">>>>>adding a binary at column:" + col);
					} else {
						Object o = null;
						if (colType == Types.BIGINT) {
							o = rset.getLong(col);
							if (rset.wasNull())
								o = null;
						} else {
							o = rset.getObject(col);
							ServerLogger.debugThreadFine(">>>>>get column:" + col + " generically:" + o);
						}
						if (o != null) {
							if (o instanceof java.util.Date) {
								Date ts = (Date) o;
								long t = ts.getTime();
								if (isFormatDate) {
									o = Util.formatTimeStamp(t);
								} else {
									o = String.valueOf(t);
								}
							} else if (isFormatDate) {
								//Consider there format date for columns whose name has TIME_ or _TIME
                                if (colName.indexOf("TIME_") > -1 || colName.indexOf("_TIME") > -1) {
                                    o = Util.formatTimeStamp((Long) o);
                                }
							}
						} else {
							//try reload column, in case the wrong column index passed in.
                            try {
                                o = rset.getString(colName);
                                ServerLogger.debugThreadFine("try to retrieve " + o + " using columnName " + colName + " at index "
                                        + col);
                            } catch (Exception e) {
                                //nothing found.
                                ServerLogger.log(Level.WARNING, e.getMessage());
                            }
						}

						SemTableValue value = new SemTableValue();
						value.setValue(o == null ? "" : o.toString());
						row.addSemTableValue(value);
					}
				}
				table.addSemTableRow(row);
				max--;
				totalRow++;
			}

			//we still have more records that will not be returned, 
			//we increase the total row count for the rest of the valid records found.
			if (rset.next()) {
				totalRow++;
                if (count > MAX_ROWS) {
                    ServerLogger.log(Level.WARNING, "Query result upper bound is too large: " + count + ", reduced to " + MAX_ROWS + ".");
                }
			}

			if ((aTotalRow != null) && (aTotalRow.length > 0)) {
				while (rset.next()) {
					totalRow++;
				}
				aTotalRow[0] = totalRow;
			}
		} catch (ServerException mse) {
			ServerLogger.debugThreadFine(mse.getMessage());
			mse.printStackTrace();
			throw mse;
		} catch (SQLException sqlEx) {
			ServerLogger.debugThreadFine(sqlEx.getMessage());
			ServerLogger.webServiceLog(Level.SEVERE, sqlEx.getMessage());
			ServerException mse = new ServerException(ErrorCode.SQL_QUERY_FAIL,
					20);
			mse.setRootCause(sqlEx);
			sqlEx.printStackTrace();
			throw mse;
		} finally {
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(connection);
			ServerLogger.debugThreadFine("getSemTable finished.");
		}
		return table;
	}

	/**
	 * Retrieves the replicable metadata starting from the passed USN.
	 * @param startingUSN
	 * @return
	 * @throws ServerException
	 */
	public Metadata[] getMetadata(long startingUSN) throws ServerException {
		Metadata[] metadata = null;
		try {
			// A null transaction is passed, so this read runs outside any caller transaction.
			metadata = MetadataManager.getMetadataManager().getReplicableMetadata(null, startingUSN);
		}catch (MetadataException _exception) {
			throw new ServerException(_exception);
		}
		return metadata;
	}

	/**
	 * Get the attributes of the base metadata collection starting from the passed USN.
	 */
	public Metadata[] getMetadataAttributes(long startingUSN)
            throws ServerException {
		Metadata[] metadata = null;
		try {
			metadata = MetadataManager.getMetadataManager().getMetadataAttributes(
					null, "BASE_METADATA_COLLECTION", startingUSN);
		}catch (MetadataException _exception) {
			throw new ServerException(_exception);
		}
		return metadata;
	}

	/**
	 * Get the attributes of the replicable metadata starting from the passed USN,
	 * as a table with one row per metadata.
	 */
	public SemTable getMetadataAttributesTable(long startingUSN)
	throws ServerException
	{
		Metadata[] metadata = null;
		try
		{
			metadata = MetadataManager.getMetadataManager().getReplicableMetadata(null, startingUSN);
		}catch (MetadataException _exception)
		{
			throw new ServerException(_exception);
		}

		// get SemTable of metadata attributes
		SemTable stable = new SemTable();
		// The header columns are added in the same order as the values in each row below. Both
		// sequences must change together.
		SemTableHeader headers = new SemTableHeader();
		SemTableColumnHeader columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("CHECKSUM");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("DELETED");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("ID");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("OWNER");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("TIME_STAMP");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("TYPE");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("USN");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		columnheader = new SemTableColumnHeader();
		columnheader.setColumnName("DOMAIN_ID");
		columnheader.setColumnType("");
		headers.addSemTableColumnHeader(columnheader);

		stable.setOptSemTableHeader(headers);

		// A null metadata array yields a table with headers and no rows.
		if(metadata != null){
			int len = metadata.length;
			for (int i = 0; i < len; i++) {
				MetadataAttributes ma = metadata[i];
				SemTableRow row = new SemTableRow();

				SemTableValue value = new SemTableValue();
				value.setValue(ma.getChecksum() == null ? "" : ma.getChecksum());
				row.addSemTableValue(value);

				value = new SemTableValue();
				value.setValue(ma.isDeleted() ? "0" : "1");
				row.addSemTableValue(value);

				value = new SemTableValue();
				// Each metadata is expected to have a GUID. Owner and domain may be null and are
				// written as "".
				value.setValue(ma.getGuid().getStringRepresentation());
				row.addSemTableValue(value);

				value = new SemTableValue();
				//may be null
				value.setValue(ma.getOwner() == null ? "" : ma.getOwner().getStringRepresentation());
				row.addSemTableValue(value);

				value = new SemTableValue();
				value.setValue(String.valueOf(ma.getTimestamp()));
				row.addSemTableValue(value);

				value = new SemTableValue();
				value.setValue(ma.getType());
				row.addSemTableValue(value);

				value = new SemTableValue();
				value.setValue(String.valueOf(ma.getUsn()));
				row.addSemTableValue(value);

				value = new SemTableValue();
				//may be null
				value.setValue(ma.getDomain() == null ? "" : ma.getDomain().getStringRepresentation());
				row.addSemTableValue(value);

				stable.addSemTableRow(row);
			}
		}
		return stable;
	}

	/**
	 * Retrieves the checksum value computed out of the metadata's content.
	 * @param guid
	 * @param objType
	 * @param domainGUID
	 * @param transactionID
	 * @param includeDeleted
	 * @return the checksum, or null if no metadata is found
	 * @throws ServerException
	 */
	public String getChecksum(GUID guid, String objType, GUID domainGUID,
			GUID transactionID, boolean includeDeleted) throws ServerException {
		try{
			Metadata metadata = MetadataManager.getMetadataManager().getMetadataAttributes(
					transactionID, guid, objType, domainGUID, false);
			// No matching metadata yields null rather than an exception.
			if(metadata == null){
				return null;
			}
			return metadata.getChecksum();
		}catch (MetadataException _exception){
			throw new ServerException(_exception);
		}
	}

	/**
	 * Retrieves the latest USN of the passed metadata collection.
	 * @param collectionName
	 * @return
	 * @throws ServerException
	 */
	public long getLatestUsnForCollection(String collectionName) throws ServerException {
		try{
			return MetadataManager.getMetadataManager().getLastestUsnForCollection(collectionName);
		}catch (MetadataException _exception){
			throw new ServerException(_exception);
		}
	}

	/**
	 * Returns the file stored in DB associated with the passed GUID
	 */
	public DatabaseInputStream getFile(GUID id) throws ServerException {
		try{
			return MetadataManager.getMetadataManager().getFile(id);
		}catch (MetadataException _exception){
			throw new ServerException(_exception);
		}
	}

	/**
	 * Retrieves the file associated with the database id given as the
	 * key parameter to this method and wraps the file as a stream within
	 * a DatabaseInputStream object
	 *
	 * @param id The database id which is used as a unique key to retrieve
	 *           the file from the file store
	 *
	 * @return A DatabaseInputStream object which contains the stream
	 *         representation of the file associated with the key.
	 * @throws ServerException
	 */
	public DatabaseInputStream getFile(GUID id, Connection connection)
			throws ServerException {
		try {
			// The connection is passed through unchanged. The returned stream comes straight from
			// the metadata layer, and closing it is the caller's job.
			return MetadataManager.getMetadataManager().getFile(id,connection);
		} catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/**
     * Adds a file as a stream to the Db with the primarykey being the GUID
     * returned by ConfigID.
     *
     * @param id The pre-generated GUID used as the primarykey.
     * @param stream The stream which will contain the filedata.
     * @param contentLength The length of the data
     *
     * @return The MD5 checksum of the file added to DB.
     *
     * @throws ServerException
     */
    public String addFile(GUID id, InputStream stream, int contentLength)
            throws ServerException {
        // Delegates with a null transaction id. The metadata layer decides what a null transaction
        // means, and this class never opens one itself.
        return addFile(id, stream, contentLength, (GUID) null);

    }

	/**
     * Adds a file as a stream to the Db with the primarykey being the GUID
     * parsed in.
     *
     * @param id The given GUID used as the primarykey.
     * @param stream The stream which will contain the FileData.
     * @param contentLength The length of the data's content
     * @param fileType The type of the file.
     * @return The checksum of the file.
     *
     * @throws ServerException
     */
	public String addFileEx(GUID id, InputStream stream, int contentLength,
			String fileType) throws ServerException {
		// The duplicate-key flag in slot 1 is dropped here, so callers of this method cannot tell
		// a fresh insert from an existing row. Both return a checksum, and both run without a
		// transaction.
		String returnStr[] = addFile(id, stream, contentLength, fileType,
				(GUID) null);

		return returnStr[0];
	}


	/**
     * Adds a file as a stream to the Db with the primary key being the GUID
     * returned by ConfigID.  This method is the one that actually calls
     * the metadata layer's add method.
     *
     * @param id The pre-generated GUID used as the primarykey.
     * @param stream The stream which will contain the filedata.
     * @param contentLength The length of the data
     * @param transactionId An id of a transaction.
     *
     * @return The MD5 checksum of the file added to
     *         DB.
     *
     * @throws ServerException
     */
    public String addFile(GUID id, InputStream stream, int contentLength,
            GUID transactionId) throws ServerException {
        // The transaction id is passed first and the file id second to the metadata layer. Keep
        // that order if the signature is touched, since both are GUIDs and a swap still compiles.
        try {
            return MetadataManager.getMetadataManager().addFile(transactionId,
                    id, stream, contentLength);
        } catch (MetadataException me) {
            throw new ServerException(me);
        }
    }

	/**
	 * Unlike the String[] variant of addFile, this one does not absorb primary key violations. A
	 * duplicate id comes back as a ServerException, and the return value is whatever checksum the
	 * metadata layer gives.
	 */
	public String addFileStrict(GUID id, InputStream stream, int contentLength,
			String fileType, GUID transactionId) throws ServerException {
		try {
			return MetadataManager.getMetadataManager().addFile(transactionId,
					id, stream, contentLength, fileType);
		} catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/**
     * Adds a file as a stream to the Db with the primary key being the GUID
     * parsed in.
     *
     * @param inID The given GUID used as the primarykey.
     * @param in The stream which will contain the filedata.
     * @param lgth The length of the data
     * @param fileType The type of the file.
     * @param transactionId An id of a transaction.
     * @return A String[] with checksum posn0. posn1 is a string which is
     *         either PrimaryKeyDuplicated or PrimaryKeyNotDuplicated
     *
     * @throws ServerException
     */
	public String[] addFile(GUID inID, InputStream in, int lgth,
			String fileType, GUID transactionId) throws ServerException {
		// Result slots: index 0 always ends up holding the checksum, index 1 holds the literal
		// "PrimaryKeyDuplicated" or "PrimaryKeyNotDuplicated". Callers compare against these exact
		// strings, so renaming either one changes their behaviour.
		String returnStr[] = new String[2];
		returnStr[0] = "";
		// The default assumes no duplicate. Only the primary key branch below changes it.
		returnStr[1] = "PrimaryKeyNotDuplicated";

		// Stays null if the insert threw, which is what sends control into the local checksum
		// computation below.
		String fileChecksum = null;
		try {
			fileChecksum = MetadataManager.getMetadataManager().addFile(
					transactionId, inID, in, lgth, fileType);
		} catch (MetadataException me) {
			// Only a primary key violation is absorbed. The row for inID is taken to exist
			// already, and the call goes on to return a checksum with slot 1 set to
			// "PrimaryKeyDuplicated". Every other metadata failure is logged and rethrown as a
			// ServerException, so the caller never gets a half-filled array.
			if (MetadataManager.getMetadataManager().isPKViolation(
					transactionId, me)) // check for PK violation
			{
				// This is logged as a warning rather than an error, because a duplicate id is an
				// accepted outcome of this call.
				ServerLogger.debugThreadWarning("Violation of PRIMARY KEY, ID: "
						+ inID);
				// swallow duplicate primary key exceptions
				returnStr[1] = "PrimaryKeyDuplicated";
			} else {
				ServerLogger.debugThread(me);
				throw new ServerException(me);
			}
		}

		// no checksum was returned (e.g. after a duplicate key violation),
		// so compute it from the stream
		if (fileChecksum == null) {
			MessageDigest digest = null;
			try {
				// Every Java platform is required to support MD5, so this lookup fails only on a
				// broken runtime. If it does fail, the error is logged and rethrown rather than
				// returning an empty checksum.
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				ServerLogger.log(this, e);
				throw new ServerException(e);
			}

			// The digest sees only the bytes that are still unread in `in` at this point. Nothing
			// resets or reopens the stream, so anything already consumed is not part of this
			// checksum.
			DigestInputStream dis = new DigestInputStream(
					new BufferedInputStream(in), digest);
			// The 2048-byte buffer only sets the read chunk size. Its contents are discarded,
			// because the DigestInputStream updates the digest as a side effect of each read, so
			// changing the size does not change the checksum.
			byte[] b = new byte[2048];

			// A read or close failure is only logged, not thrown. The checksum is then built from
			// whatever bytes were digested before the failure, so a truncated stream still yields
			// a checksum string.
			try {
				// read through the entire stream
				while ((dis.read(b)) != -1)
					// loop and do nothing
					;
				// The stream is closed on the normal path, and closing it through the wrapper also
				// closes `in`. Callers must not read `in` again after this method has gone down
				// the checksum path.
				dis.close();
			} catch (Exception ex) {
				ServerLogger.log(
						"Exception adding package when reading Digest input stream",
						ex);
			}

			// MessageDigest.digest() finishes and resets the digest, so it is called once only. An
			// MD5 digest is always 16 bytes, whatever the stream length, including an empty
			// stream.
			fileChecksum = Utility.toHexString(digest.digest());
		}
		// Slot 0 is overwritten on both paths, so the empty-string default set above is never
		// returned.
		returnStr[0] = fileChecksum;
		return returnStr;
	}

	/**
     * Copies a file in the Db to a new entry with the primary key being the GUID destinationId.
     *
     * @param sourceId The given GUID of the file to copy.
     * @param destinationId The given GUID used as the primarykey for the new file.
     *
     * @throws ServerException
     */
    public void copyFile(GUID sourceId, GUID destinationId) throws ServerException {
        try {
            // The transaction argument is always null here, so a copy cannot be made part of a
            // caller's transaction through this method.
            MetadataManager.getMetadataManager().copyFile(null, sourceId, destinationId);
        } catch (MetadataException me) {
            throw new ServerException(me);
        }
    }

    /**
     * Note the argument order: this method takes (id, transactionId), but the metadata call takes
     * (transactionId, id). Both are GUIDs, so a swap compiles silently.
     */
    public boolean checkFileContentIsNull(GUID id, GUID transactionId) throws ServerException {
        try {
            return MetadataManager.getMetadataManager().checkFileContentIsNull(transactionId, id);
        } catch (MetadataException me) {
            throw new ServerException(me);
        }
    }

    /**
     * Updates a file as a stream in the Db where the primary key is the GUID
     * parsed in
     *
     * @param id The given GUID to be used as the primary key
     * @param stream The stream to be used to update the DB
     * @param contentLength The length of the data
     * @param transactionId An id of a transaction.
     * @return The new Checksum.
     *
     * @throws ServerException
     */
	public String updateFile(GUID id, InputStream stream, int contentLength,
			GUID transactionId) throws ServerException {
		try {
			return MetadataManager.getMetadataManager().updateFile(
					transactionId, id, stream, contentLength);
		} catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/**
     * Updates a file as a stream in the Db where the primary key is the GUID
     * parsed in
     *
     * @param id The given GUID to be used as the primary key
     * @param stream The stream to be used to update the DB
     * @param contentLength The length of the data
     * @return The new Checksum.
     *
     * @throws ServerException
     */
    public String updateFile(GUID id, InputStream stream, int contentLength)
            throws ServerException {
        // Same as the four-argument updateFile with a null transaction id.
        return updateFile(id, stream, contentLength, null);
    }

    /**
     * Deletes a file from the db which has an primarykey which is a
     * GUID matching the GUID parsed in as a param<p>
     *
     * @param id The given GUID used to specify the primarykey for
     *           deletion.
     *
     * @throws ServerException
     */
	public void deleteFile(GUID id) throws ServerException {
		// Same as deleteFile(id, transactionId) with a null transaction id.
		deleteFile(id, null);
	}

	/**
	 * Deletes a file from the db which has an primary key which is a
	 * GUID matching the GUID parsed in as a param
	 *
	 * @param id The given GUID used to specify the primary key for deletion
	 *
	 * @param transactionId The transaction context
	 *
	 * @throws ServerException
	 */
	public void deleteFile(GUID id, GUID transactionId) throws ServerException {
		try {
			MetadataManager.getMetadataManager().deleteFile(transactionId, id);
		} catch (MetadataException me) {
			throw new ServerException(me);
		}
	}

	/** cex:SemConfigRoot ********************************************************/
	/**
	 * 
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemConfigRoot getSemConfigRootObject() throws ServerException {
        // The root object has one fixed id. This overload and the transactional one below must use
        // the identical GUID string, or the two would read different objects. The fifth argument
        // is true here and for SysAdministratorArray, while the per-guid getters pass false.
        return (SemConfigRoot)getTopLevelObject(new GUID("B655E64D0A320801000000E164041B79"), "SemConfigRoot", null, null, true, true);
    }

	/**
	 * 
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemConfigRoot getSemConfigRootObject(GUID transactionID) throws ServerException {
        // Same fixed id and flags as the overload above. Only the transaction context differs.
        return (SemConfigRoot)getTopLevelObject(new GUID("B655E64D0A320801000000E164041B79"), "SemConfigRoot", null, transactionID, true, true);
    }

	/** cex:SysAdministratorArray ********************************************************/
	/**
	 * 
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SysAdministratorArray getSysAdministratorArray(GUID transactionID) throws ServerException {
        // SysAdministratorArray also lives under a single fixed id. Keep it identical to the
        // no-argument overload below.
        return (SysAdministratorArray)getTopLevelObject(new GUID("3396C0130AC860A001FABA46BDDD21E2"), "SysAdministratorArray", null, transactionID, true, true);
    }

	/**
	 * 
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SysAdministratorArray getSysAdministratorArray() throws ServerException {
        // Same as the transactional overload with a null transaction id.
        return (SysAdministratorArray)getTopLevelObject(new GUID("3396C0130AC860A001FABA46BDDD21E2"), "SysAdministratorArray", null, null, true, true);
    }

	/** cex:TelemetryDataDictionary ********************************************************/
	/**
	 * 
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public TelemetryDataDictionary getTelemetryDataDictionaryObject() throws ServerException {
        // This object has a fixed id too, but unlike the root and administrator array it passes
        // false as the fifth argument. Keep the GUID string identical in both overloads, including
        // its letter case.
        return (TelemetryDataDictionary)getTopLevelObject(new GUID("68d95d43035c46dc8bf6e8b1e4e18c5b"), "TelemetryDataDictionary", null, null, false, true);
    }

	/**
	 * 
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public TelemetryDataDictionary getTelemetryDataDictionaryObject(GUID transactionID) throws ServerException {
        return (TelemetryDataDictionary)getTopLevelObject(new GUID("68d95d43035c46dc8bf6e8b1e4e18c5b"), "TelemetryDataDictionary", null, transactionID, false, true);
    }

	/** cex:SemSite ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemSite getSemSiteObject(GUID guid) throws ServerException {
        // This is a site-level object, so no domain GUID is passed. The caller supplies only the
        // object id.
        return (SemSite)getTopLevelObject(guid, "SemSite", null, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemSite getSemSiteObject(GUID guid, GUID transactionID) throws ServerException {
        return (SemSite)getTopLevelObject(guid, "SemSite", null, transactionID, false, true);
    }

	/** cex:SemDomain ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemDomain getSemDomainObject(GUID guid) throws ServerException {
        // Domains themselves are read without a domain GUID.
        return (SemDomain)getTopLevelObject(guid, "SemDomain", null, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemDomain getSemDomainObject(GUID guid, GUID transactionID) throws ServerException {
        return (SemDomain)getTopLevelObject(guid, "SemDomain", null, transactionID, false, true);
    }

	/** cex:AdminContext ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGuid guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public AdminContext getAdminContextObject(GUID guid, GUID domainGuid) throws ServerException {
        // From here on, domain-scoped types pass the caller's domain GUID as the third argument.
        // Passing null where a domain is expected leaves the lookup to whatever getTopLevelObject
        // does with a missing domain.
        return (AdminContext)getTopLevelObject(guid, "AdminContext", domainGuid, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGuid guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public AdminContext getAdminContextObject(GUID guid, GUID domainGuid, GUID transactionID) throws ServerException {
        return (AdminContext)getTopLevelObject(guid, "AdminContext", domainGuid, transactionID, false, true);
    }

	/** cex:SemClientGroupTree ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemClientGroupTree getSemClientGroupTreeObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SemClientGroupTree)getTopLevelObject(guid, "SemClientGroupTree", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemClientGroupTree getSemClientGroupTreeObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SemClientGroupTree)getTopLevelObject(guid, "SemClientGroupTree", domainGUID, transactionID, false, true);
    }

	/** cex:SoftwarePackage ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoftwarePackage getSoftwarePackageObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SoftwarePackage)getTopLevelObject(guid, "SoftwarePackage", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoftwarePackage getSoftwarePackageObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SoftwarePackage)getTopLevelObject(guid, "SoftwarePackage", domainGUID, transactionID, false, true);
    }

	/** cex:PhysicalFile ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public PhysicalFile getPhysicalFileObject(GUID guid, GUID domainGUID) throws ServerException {
        return (PhysicalFile)getTopLevelObject(guid, "PhysicalFile", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public PhysicalFile getPhysicalFileObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (PhysicalFile)getTopLevelObject(guid, "PhysicalFile", domainGUID, transactionID, false, true);
    }

	/** cex:SeEnforcerPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeEnforcerPolicy getSeEnforcerPolicyObject(GUID guid) throws ServerException {
        // Enforcer-side policy types (SeEnforcerPolicy, SeSwitchEnforcementPolicy,
        // SeRadiusServerGroup) pass a null domain, unlike the domain-scoped policy types further
        // down.
        return (SeEnforcerPolicy)getTopLevelObject(guid, "SeEnforcerPolicy", null, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeEnforcerPolicy getSeEnforcerPolicyObject(GUID guid, GUID transactionID) throws ServerException {
        return (SeEnforcerPolicy)getTopLevelObject(guid, "SeEnforcerPolicy", null, transactionID, false, true);
    }

	/** cex:SeSwitchEnforcementPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeSwitchEnforcementPolicy getSeSwitchEnforcementPolicyObject(GUID guid) throws ServerException {
        return (SeSwitchEnforcementPolicy)getTopLevelObject(guid, "SeSwitchEnforcementPolicy", null, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeSwitchEnforcementPolicy getSeSwitchEnforcementPolicyObject(GUID guid, GUID transactionID) throws ServerException {
        return (SeSwitchEnforcementPolicy)getTopLevelObject(guid, "SeSwitchEnforcementPolicy", null, transactionID, false, true);
    }

	/** cex:SeRadiusServerGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeRadiusServerGroup getSeRadiusServerGroupObject(GUID guid) throws ServerException {
        return (SeRadiusServerGroup)getTopLevelObject(guid, "SeRadiusServerGroup", null, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SeRadiusServerGroup getSeRadiusServerGroupObject(GUID guid, GUID transactionID) throws ServerException {
        return (SeRadiusServerGroup)getTopLevelObject(guid, "SeRadiusServerGroup", null, transactionID, false, true);
    }

	/** cex:SemGroupPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemGroupPolicy getSemGroupPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        // Domain-scoped again. The domain GUID goes third and the transaction, when given, goes
        // fourth.
        return (SemGroupPolicy)getTopLevelObject(guid, "SemGroupPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemGroupPolicy getSemGroupPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SemGroupPolicy)getTopLevelObject(guid, "SemGroupPolicy", domainGUID, transactionID, false, true);
    }

	/** cex:SemAgentPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemAgentPolicy getSemAgentPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SemAgentPolicy)getTopLevelObject(guid, "SemAgentPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    /**
     * The agent policy of a client group, reached through the group's SemGroupPolicy; null when the
     * group has none.
     */
    public SemAgentPolicy getSemAgentPolicyObject(SemClientGroup group, GUID domainGUID, GUID transactionID) throws ServerException {
        if (group == null || group.getObjReference() == null) {
            return null;
        }
        SemGroupPolicy groupPolicy = getSemGroupPolicyObject(new GUID(group.getObjReference().getTargetId()), domainGUID, transactionID);
        ObjReference ref = groupPolicy == null ? null : groupPolicy.getObjReferenceByType("SemAgentPolicy");
        return ref == null ? null : getSemAgentPolicyObject(new GUID(ref.getTargetId()), domainGUID, transactionID);
    }

    public SemAgentPolicy getSemAgentPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SemAgentPolicy)getTopLevelObject(guid, "SemAgentPolicy", domainGUID, transactionID, false, true);
    }

	/** cex:SemLocationConfig ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemLocationConfig getSemLocationConfigObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SemLocationConfig)getTopLevelObject(guid, "SemLocationConfig", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemLocationConfig getSemLocationConfigObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SemLocationConfig)getTopLevelObject(guid, "SemLocationConfig", domainGUID, transactionID, false, true);
    }

	/** cex:SemServerList ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemServerList getSemServerListObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SemServerList)getTopLevelObject(guid, "SemServerList", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SemServerList getSemServerListObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SemServerList)getTopLevelObject(guid, "SemServerList", domainGUID, transactionID, false, true);
    }

	/** cex:SoftwareDeploymentPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoftwareDeploymentPolicy getSoftwareDeploymentPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SoftwareDeploymentPolicy)getTopLevelObject(guid, "SoftwareDeploymentPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoftwareDeploymentPolicy getSoftwareDeploymentPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SoftwareDeploymentPolicy)getTopLevelObject(guid, "SoftwareDeploymentPolicy", domainGUID, transactionID, false, true);
    }

	/** cex:SoApplicationGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoApplicationGroup getSoApplicationGroupObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SoApplicationGroup)getTopLevelObject(guid, "SoApplicationGroup", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoApplicationGroup getSoApplicationGroupObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SoApplicationGroup)getTopLevelObject(guid, "SoApplicationGroup", domainGUID, transactionID, false, true);
    }

	/** cex:SoTimeGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoTimeGroup getSoTimeGroupObject(GUID guid, GUID domainGUID) throws ServerException {
        return (SoTimeGroup)getTopLevelObject(guid, "SoTimeGroup", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public SoTimeGroup getSoTimeGroupObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (SoTimeGroup)getTopLevelObject(guid, "SoTimeGroup", domainGUID, transactionID, false, true);
    }

	/** cex:FwNetworkServiceGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkServiceGroup getFwNetworkServiceGroupObject(GUID guid, GUID domainGUID) throws ServerException {
        return (FwNetworkServiceGroup)getTopLevelObject(guid, "FwNetworkServiceGroup", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkServiceGroup getFwNetworkServiceGroupObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (FwNetworkServiceGroup)getTopLevelObject(guid, "FwNetworkServiceGroup", domainGUID, transactionID, false, true);
    }

	/** cex:FwNetworkHostGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkHostGroup getFwNetworkHostGroupObject(GUID guid, GUID domainGUID) throws ServerException {
        return (FwNetworkHostGroup)getTopLevelObject(guid, "FwNetworkHostGroup", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkHostGroup getFwNetworkHostGroupObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (FwNetworkHostGroup)getTopLevelObject(guid, "FwNetworkHostGroup", domainGUID, transactionID, false, true);
    }

	/** cex:FwNetworkInterfaceGroup ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkInterfaceGroup getFwNetworkInterfaceGroupObject(GUID guid, GUID domainGUID) throws ServerException {
        return (FwNetworkInterfaceGroup)getTopLevelObject(guid, "FwNetworkInterfaceGroup", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwNetworkInterfaceGroup getFwNetworkInterfaceGroupObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (FwNetworkInterfaceGroup)getTopLevelObject(guid, "FwNetworkInterfaceGroup", domainGUID, transactionID, false, true);
    }

	/** cex:HiHostIntegrityPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public HiHostIntegrityPolicy getHiHostIntegrityPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        return (HiHostIntegrityPolicy)getTopLevelObject(guid, "HiHostIntegrityPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public HiHostIntegrityPolicy getHiHostIntegrityPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (HiHostIntegrityPolicy)getTopLevelObject(guid, "HiHostIntegrityPolicy", domainGUID, transactionID, false, true);
    }

	/** cex:HiReqTemplateLibrary ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public HiReqTemplateLibrary getHiReqTemplateLibraryObject(GUID guid, GUID domainGUID) throws ServerException {
        return (HiReqTemplateLibrary)getTopLevelObject(guid, "HiReqTemplateLibrary", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public HiReqTemplateLibrary getHiReqTemplateLibraryObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (HiReqTemplateLibrary)getTopLevelObject(guid, "HiReqTemplateLibrary", domainGUID, transactionID, false, true);
    }

	/** cex:OpAppProtTemplateLibrary ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtTemplateLibrary getOpAppProtTemplateLibraryObject(GUID guid, GUID domainGUID) throws ServerException {
        return (OpAppProtTemplateLibrary)getTopLevelObject(guid, "OpAppProtTemplateLibrary", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtTemplateLibrary getOpAppProtTemplateLibraryObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (OpAppProtTemplateLibrary)getTopLevelObject(guid, "OpAppProtTemplateLibrary", domainGUID, transactionID, false, true);
    }

	/** cex:OpAppProtTemplate ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtTemplate getOpAppProtTemplateObject(GUID guid, GUID domainGUID) throws ServerException {
        return (OpAppProtTemplate)getTopLevelObject(guid, "OpAppProtTemplate", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtTemplate getOpAppProtTemplateObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (OpAppProtTemplate)getTopLevelObject(guid, "OpAppProtTemplate", domainGUID, transactionID, false, true);
    }

	/** cex:OpAppProtectionPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtectionPolicy getOpAppProtectionPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        return (OpAppProtectionPolicy)getTopLevelObject(guid, "OpAppProtectionPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public OpAppProtectionPolicy getOpAppProtectionPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (OpAppProtectionPolicy)getTopLevelObject(guid, "OpAppProtectionPolicy", domainGUID, transactionID, false, true);
    }

	/** cex:FwFirewallPolicy ********************************************************/
	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwFirewallPolicy getFwFirewallPolicyObject(GUID guid, GUID domainGUID) throws ServerException {
        return (FwFirewallPolicy)getTopLevelObject(guid, "FwFirewallPolicy", domainGUID, null, false, true);
    }

	/**
	 * 
	 * @param guid the guid of the object to read
	 * @param domainGUID guid of domain object is in
	 * @param transactionID the transaction context
	 * @return the requested object
	 * @throws ServerException if anything goes wrong
	 **/
    public FwFirewallPolicy getFwFirewallPolicyObject(GUID guid, GUID domainGUID, GUID transactionID) throws ServerException {
        return (FwFirewallPolicy)getTopLevelObject(guid, "FwFirewallPolicy", domainGUID, transactionID, false, true);
    }

    /**
     * Every typed getter below follows this pattern. The type name string must equal the class it
     * is cast to, or a returned object of another type makes the cast throw ClassCastException.
     * The two-argument form passes a null transaction ID and the overload with transactionID
     * passes it through. Both pass false and true as the last two arguments. A null result from
     * the lookup casts without error and reaches the caller as null.
     */
    public FwIdsLibrary getFwIdsLibraryObject(GUID guid, GUID domainGUID)
            throws ServerException {
        return (FwIdsLibrary) getTopLevelObject(guid, "FwIdsLibrary",
                domainGUID, null, false, true);
    }

    /**
     * This is the same lookup as above, run under the caller's transactionID.
     */
    public FwIdsLibrary getFwIdsLibraryObject(GUID guid, GUID domainGUID,
            GUID transactionID) throws ServerException {
        return (FwIdsLibrary) getTopLevelObject(guid, "FwIdsLibrary",
                domainGUID, transactionID, false, true);
    }

    public ComputerImage getComputerImageObject(GUID guid, GUID domainGUID)
            throws ServerException {
        return (ComputerImage) getTopLevelObject(guid, "ComputerImage",
                domainGUID, null, false, true);
    }

    public ComputerImage getComputerImageObject(GUID guid, GUID domainGUID,
            GUID transactionID) throws ServerException {
        return (ComputerImage) getTopLevelObject(guid, "ComputerImage",
                domainGUID, transactionID, false, true);
    }

    public BufferOverrunAppComPack getBufferOverrunAppComPackObject(GUID guid,
            GUID domainGUID) throws ServerException {
        return (BufferOverrunAppComPack) getTopLevelObject(guid,
                "BufferOverrunAppComPack", domainGUID, null, false, true);
    }

    public BufferOverrunAppComPack getBufferOverrunAppComPackObject(GUID guid,
            GUID domainGUID, GUID transactionID) throws ServerException {
        return (BufferOverrunAppComPack) getTopLevelObject(guid,
                "BufferOverrunAppComPack", domainGUID, transactionID, false,
                true);
    }

    public OpDevice getOpDeviceObject(GUID guid, GUID domainGUID)
            throws ServerException {
        return (OpDevice) getTopLevelObject(guid, "OpDevice", domainGUID, null,
                false, true);
    }

    public OpDevice getOpDeviceObject(GUID guid, GUID domainGUID,
            GUID transactionID) throws ServerException {
        return (OpDevice) getTopLevelObject(guid, "OpDevice", domainGUID,
                transactionID, false, true);
    }

    public CustomizedQueryPool getCustomizedQueryPoolObject(GUID guid,
            GUID domainGUID) throws ServerException {
        return (CustomizedQueryPool) getTopLevelObject(guid,
                "CustomizedQueryPool", domainGUID, null, false, true);
    }

    public CustomizedQueryPool getCustomizedQueryPoolObject(GUID guid,
            GUID domainGUID, GUID transactionID) throws ServerException {
        return (CustomizedQueryPool) getTopLevelObject(guid,
                "CustomizedQueryPool", domainGUID, transactionID, false, true);
    }

    public PluginConfig getPluginConfigObject(GUID guid, GUID domainGUID)
            throws ServerException {
        return (PluginConfig) getTopLevelObject(guid, "PluginConfig",
                domainGUID, null, false, true);
    }

    public PluginConfig getPluginConfigObject(GUID guid, GUID domainGUID,
            GUID transactionID) throws ServerException {
        return (PluginConfig) getTopLevelObject(guid, "PluginConfig",
                domainGUID, transactionID, false, true);
    }

    /* /////////////////////////////////////////////////////////////
     * AV Management related
     */
    public AvPolicy getAvPolicyObject(GUID guid, GUID domainGUID)
            throws ServerException {
        return (AvPolicy) getTopLevelObject(guid, "AvPolicy", domainGUID, null,
                false, true);
    }

    public AvPolicy getAvPolicyObject(final GUID guid, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (AvPolicy) getTopLevelObject(guid, "AvPolicy", domainGUID,
                transactionID, false, true);
    }

    /**
     * This makes exactly the same lookup as getLuPolicyObject(guid, domainGUID). A change to one
     * should be mirrored in the other so both names keep returning the same result.
     */
    public LuPolicy getLuPolicy(GUID guid, GUID domainGUID)
            throws ServerException {
        return (LuPolicy) getTopLevelObject(guid, "LuPolicy", domainGUID, null, false,
                true);
    }

    /**
     * The local variable only holds the cast result. The behaviour matches the other getters.
     */
    public LuDownloadedContentArray getLuDownloadedContentArray(GUID guid, GUID domainGUID)
            throws ServerException {
        LuDownloadedContentArray arr = (LuDownloadedContentArray)getTopLevelObject(guid,
                "LuDownloadedContentArray",
                domainGUID, null, false, true);
        return( arr );
    }

    /**
     * This is the transactional form of the content array lookup. It uses the same type name
     * string and flags as the two-argument form.
     */
    public LuDownloadedContentArray getLuDownloadedContentArray(GUID guid, GUID domainGUID,
                                                                GUID transactionID) throws ServerException {
        LuDownloadedContentArray luContentArray = (LuDownloadedContentArray) getTopLevelObject(guid, "LuDownloadedContentArray",
                domainGUID, transactionID, false, true);
            return( luContentArray );
    }

    public LuSesmContentCatalog getLuSesmContentCatalog(GUID guid, GUID domainGUID)
            throws ServerException {
        return (LuSesmContentCatalog) getTopLevelObject(guid,
                "LuSesmContentCatalog", domainGUID, null, false, true);
    }

    public LuSesmContentCatalog getLuSesmContentCatalog(GUID guid, GUID domainGUID,
                                                        GUID transactionID) throws ServerException {
        return (LuSesmContentCatalog) getTopLevelObject(guid, "LuSesmContentCatalog",
                domainGUID, transactionID, false, true);
    }

    /**
     * The AdminDefinedScan, MacAdminDefinedScan and LinuxAdminDefinedScan getters differ only in
     * the type name string and cast. Copying one to make another needs both changed together.
     */
    public AdminDefinedScan getAdminDefinedScanObject(final GUID guid,
            final GUID domainGUID) throws ServerException {
        return (AdminDefinedScan) getTopLevelObject(guid, "AdminDefinedScan",
                domainGUID, null, false, true);

    }
    public MacAdminDefinedScan getMacAdminDefinedScanObject(
            final GUID guid, final GUID domainGUID) throws ServerException {
        return (MacAdminDefinedScan) getTopLevelObject(guid, "MacAdminDefinedScan",
                domainGUID, null, false, true);
    }

    public MacAdminDefinedScan getMacAdminDefinedScanObject(final GUID guid,
                                                            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (MacAdminDefinedScan) getTopLevelObject(guid, "MacAdminDefinedScan",
                domainGUID, transactionID, false, true);

    }

    public AdminDefinedScan getAdminDefinedScanObject(final GUID guid,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (AdminDefinedScan) getTopLevelObject(guid, "AdminDefinedScan",
                domainGUID, transactionID, false, true);
    }

    public LinuxAdminDefinedScan getLinuxAdminDefinedScanObject(final GUID guid,
                                                            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (LinuxAdminDefinedScan) getTopLevelObject(guid, "LinuxAdminDefinedScan",
                domainGUID, transactionID, false, true);

    }

    public PolicyOverride getPolicyOverrideObject(final GUID guid,final GUID domainGUID)
                throws ServerException {
        return (PolicyOverride) getTopLevelObject(guid, "PolicyOverride", domainGUID,null,false,true);
    }

    public PolicyOverride getPolicyOverrideObject(final GUID guid,final GUID domainGUID,
                                                    final GUID transactionID)throws ServerException {
        return (PolicyOverride) getTopLevelObject(guid,"PolicyOverride", domainGUID, transactionID,false,true);
    }

    /**
     * This duplicates getLuPolicy(guid, domainGUID). Keep the two in step.
     */
    public LuPolicy getLuPolicyObject(final GUID guid, final GUID domainGUID)
            throws ServerException {
        return (LuPolicy) getTopLevelObject(guid, "LuPolicy", domainGUID, null,
                false, true);
    }

    public LuContentPolicy getLuContentPolicy(final GUID guid, final GUID domainGUID)
            throws ServerException {
        return (LuContentPolicy) getTopLevelObject(guid,
                "LuContentPolicy", domainGUID, null, false, true);
    }
    public LuContentPolicy getLuContentPolicy(final GUID guid, final GUID domainGUID, GUID transactionID)
            throws ServerException {
        return (LuContentPolicy) getTopLevelObject(guid,
                "LuContentPolicy", domainGUID, transactionID, false, true);
    }

    /**
     * This is the transactional counterpart of getLuPolicyObject. The type name string must stay
     * "LuPolicy" to match the cast.
     */
    public LuPolicy getLuPolicyObject(final GUID guid, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (LuPolicy) getTopLevelObject(guid, "LuPolicy", domainGUID,
                transactionID, false, true);
    }

    public Command getCommandObject(final GUID guid, final GUID domainGUID)
            throws ServerException {
        return (Command) getTopLevelObject(guid, "Command", domainGUID, null,
                false, true);
    }

    public Command getCommandObject(final GUID guid, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (Command) getTopLevelObject(guid, "Command", domainGUID,
                transactionID, false, true);
    }

    public IdsPolicy getIdsPolicyObject(final GUID guid, final GUID domainGUID)
            throws ServerException {
        return (IdsPolicy) getTopLevelObject(guid, "IdsPolicy", domainGUID,
                null, false, true);
    }

    public IdsPolicy getIdsPolicyObject(final GUID guid,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (IdsPolicy) getTopLevelObject(guid, "IdsPolicy", domainGUID,
                transactionID, false, true);
    }

    public ClientInstallationSettings getClientInstallationSettingsObject(
            final GUID guid, final GUID domainGUID) throws ServerException {
        return (ClientInstallationSettings) getTopLevelObject(guid,
                "ClientInstallationSettings", domainGUID, null, false, true);
    }

    public ClientInstallationSettings getClientInstallationSettingsObject(
            final GUID guid, final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (ClientInstallationSettings) getTopLevelObject(guid,
                "ClientInstallationSettings", domainGUID, transactionID, false,
                true);
    }

    public ClientInstallationFeatures getClientInstallationFeaturesObject(
            final GUID guid, final GUID domainGUID) throws ServerException {
        return (ClientInstallationFeatures) getTopLevelObject(guid,
                "ClientInstallationFeatures", domainGUID, null, false, true);
    }

    public ClientInstallationFeatures getClientInstallationFeaturesObject(
            final GUID guid, final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (ClientInstallationFeatures) getTopLevelObject(guid,
                "ClientInstallationFeatures", domainGUID, transactionID, false,
                true);
    }

    /**
     * includeDeleted is passed straight through as the fifth lookup argument. This is the only
     * accessor in this block that lets the caller set it, and it always runs with a null
     * transaction.
     */
    public DefServerListFlag getDefServerListFlagObject(final GUID guid,
            final GUID domainGUID, final boolean includeDeleted)
            throws ServerException {
        return (DefServerListFlag) getTopLevelObject(guid,
                "DefServerListFlag", domainGUID, null, includeDeleted, true);
    }

    /**
     * This is the same as calling the three-argument form with includeDeleted set to false.
     */
    public DefServerListFlag getDefServerListFlagObject(final GUID guid,
            final GUID domainGUID) throws ServerException {
        return getDefServerListFlagObject(guid, domainGUID, false);
    }

    /**
     * The transactional form fixes the fifth argument to false. A caller that needs deleted
     * entries inside a transaction has no overload here.
     */
    public DefServerListFlag getDefServerListFlagObject(final GUID guid,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (DefServerListFlag) getTopLevelObject(guid,
                "DefServerListFlag", domainGUID, transactionID, false, true);
    }

    /**
     * The fixed GUID with a null domain selects one settings object. The transaction overload
     * below repeats the same literal, so both must be edited together or the two calls will read
     * different objects.
     */
    public SemLocalSettings getSemLocalSettings() throws ServerException {
        return (SemLocalSettings) getTopLevelObject(new GUID(
                "5C407C0E0A32080101A5AF9FFD77D613"),
                "SemLocalSettings", null, null, false, true);
    }

    /**
     * This does the same lookup as the no-argument form, but inside the given transaction. Keep
     * the GUID literal identical to the one above.
     */
    public SemLocalSettings getSemLocalSettings(final GUID transactionID)
            throws ServerException {
        return (SemLocalSettings) getTopLevelObject(new GUID(
            "5C407C0E0A32080101A5AF9FFD77D613"),
            "SemLocalSettings", null, transactionID, false, true);
    }

    /**
     * Drops the cached settings object and reads it again inside the given transaction.
     */
    public SemLocalSettings refreshSemLocalSettings(final GUID transactionID)
            throws ServerException {
        ConfigManagerCache.getInstance().deleteFromCache(new GUID(
            "5C407C0E0A32080101A5AF9FFD77D613"), "SemLocalSettings", null);
        return getSemLocalSettings(transactionID);
    }

    /**
     * This server's version from conf.properties: the one before the upgrade when preUpgrade is
     * true, else the installed one.
     */
    public String getServerVersion(boolean preUpgrade) {
        return preUpgrade ? ScmProperties.getServerVersionPreUpgrade() : ScmProperties.getServerVersion();
    }

    /** The one FileReplicationData object (fixed id), or null when none was stored yet. */
    public com.ralrora.scm.common.configobject.schema.FileReplicationData getFileReplicationData(boolean readOnly)
            throws ServerException {
        return (com.ralrora.scm.common.configobject.schema.FileReplicationData) getTopLevelObject(
            new GUID("D5553837A7CF449F82E8EC4174209FFF"), "FileReplicationData", null, null, false, !readOnly);
    }

    public com.ralrora.scm.common.configobject.schema.FileReplicationData addFileReplicationData(
            com.ralrora.scm.common.configobject.schema.FileReplicationData data, GUID transactionID) throws ServerException {
        return (com.ralrora.scm.common.configobject.schema.FileReplicationData) addTopLevelObject(data, null, transactionID);
    }

    public com.ralrora.scm.common.configobject.schema.FileReplicationData updateFileReplicationData(
            com.ralrora.scm.common.configobject.schema.FileReplicationData data, GUID transactionID, String updatePolicy)
            throws ServerException {
        return (com.ralrora.scm.common.configobject.schema.FileReplicationData) updateTopLevelObject(data, null, transactionID,
            updatePolicy);
    }

    /**
     * Every adder returns the object handed back by addTopLevelObject, cast to the argument's
     * type. A result of another type throws ClassCastException. This one has no domain parameter
     * and always passes a null domain.
     */
    public SemSite addSemSiteObject(final SemSite site, final GUID transactionID)
            throws ServerException {
        return (SemSite) addTopLevelObject(site, null, transactionID);
    }

    /**
     * Like addSemSiteObject, this takes no domain and always passes null for it.
     */
    public TelemetryDataDictionary addTelemetryDataDictionaryObject(
        final TelemetryDataDictionary dictionary,
        final GUID transactionID) throws ServerException {
        return (TelemetryDataDictionary) addTopLevelObject(dictionary, null, transactionID);
    }

    /**
     * From here, the domain-scoped adders forward the caller's domainGUID and transactionID
     * unchanged.
     */
    public SemDomain addSemDomainObject(final SemDomain domain,
            final GUID domainGUID, final GUID transactionID) throws ServerException {
            return (SemDomain) addTopLevelObject(domain, domainGUID, transactionID);
    }

    public AdminContext addAdminContextObject(final AdminContext adminContext,
        final GUID domainGUID, final GUID transactionID) throws ServerException {
        return (AdminContext) addTopLevelObject(adminContext, domainGUID, transactionID);
    }

    public SemClientGroupTree addSemClientGroupTreeObject(
            final SemClientGroupTree clientGroupTree, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
            return (SemClientGroupTree) addTopLevelObject(clientGroupTree,
                domainGUID, transactionID);
    }

    public SoftwarePackage addSoftwarePackageObject(
            SoftwarePackage softwarePackage, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
            return (SoftwarePackage) addTopLevelObject(softwarePackage,
                domainGUID, transactionID);
    }

    public PhysicalFile addPhysicalFileObject(PhysicalFile physicalFile, final GUID domainGUID,
                                 final GUID transactionID) throws ServerException
    {
        return (PhysicalFile) addTopLevelObject(physicalFile, domainGUID, transactionID);
    }

    /**
     * The three Se* adders take no domain parameter and always pass a null domain.
     */
    public SeEnforcerPolicy addSeEnforcerPolicyObject(final SeEnforcerPolicy obj,
                                          final GUID transactionID) throws ServerException {
        return (SeEnforcerPolicy) addTopLevelObject(obj, null, transactionID);
    }

    public SeSwitchEnforcementPolicy addSeSwitchEnforcementPolicyObject(
            final SeSwitchEnforcementPolicy obj, final GUID transactionID)
    throws ServerException{
        return (SeSwitchEnforcementPolicy) addTopLevelObject(obj, null, transactionID);
    }

    public SeRadiusServerGroup addSeRadiusServerGroupObject(
            final SeRadiusServerGroup obj, final GUID transactionID) throws ServerException {
        return (SeRadiusServerGroup) addTopLevelObject(obj, null, transactionID);
    }

    public SemGroupPolicy addSemGroupPolicyObject(SemGroupPolicy groupPolicy,
            final GUID domainGUID, final GUID transactionID) throws ServerException {
            return (SemGroupPolicy) addTopLevelObject(groupPolicy, domainGUID, transactionID);
    }

    public SemAgentPolicy addSemAgentPolicyObject(SemAgentPolicy agentPolicy,
            final GUID domainGUID, final GUID transactionID) throws ServerException {
            return (SemAgentPolicy) addTopLevelObject(agentPolicy,
                domainGUID, transactionID);
    }

    public SemLocationConfig addSemLocationConfigObject(
            final SemLocationConfig location, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (SemLocationConfig) addTopLevelObject(location, domainGUID,
                transactionID);
    }

    public SemServerList addSemServerListObject(final SemServerList serverList,
            final GUID domainGUID, final GUID transactionID) throws ServerException {
            return (SemServerList) addTopLevelObject(serverList, domainGUID,
                    transactionID);
    }

    public SoftwareDeploymentPolicy addSoftwareDeploymentPolicyObject(
            final SoftwareDeploymentPolicy softwareDeploymentPolicy,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (SoftwareDeploymentPolicy) addTopLevelObject(softwareDeploymentPolicy, domainGUID,
                transactionID);
    }

    public SoApplicationGroup addSoApplicationGroupObject(
            final SoApplicationGroup soApplicationGroup,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
            return (SoApplicationGroup) addTopLevelObject(soApplicationGroup, domainGUID, transactionID);
    }

    public SoTimeGroup addSoTimeGroupObject(final SoTimeGroup soTimeGroup,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
            return (SoTimeGroup) addTopLevelObject(soTimeGroup, domainGUID, transactionID);
    }

    public FwNetworkServiceGroup addFwNetworkServiceGroupObject(
            final FwNetworkServiceGroup fwNetworkServiceGroup,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (FwNetworkServiceGroup) addTopLevelObject(
                fwNetworkServiceGroup, domainGUID, transactionID);
    }

    public FwNetworkHostGroup addFwNetworkHostGroupObject(
            final FwNetworkHostGroup fwNetworkHostGroup, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (FwNetworkHostGroup) addTopLevelObject(fwNetworkHostGroup,
            domainGUID, transactionID);
    }

    public FwNetworkInterfaceGroup addFwNetworkInterfaceGroupObject(
            final FwNetworkInterfaceGroup fwNetworkInterfaceGroup,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (FwNetworkInterfaceGroup) addTopLevelObject(
                fwNetworkInterfaceGroup, domainGUID, transactionID);
    }

    public HiHostIntegrityPolicy addHiHostIntegrityPolicyObject(
            final HiHostIntegrityPolicy hiHostIntegrityPolicy,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (HiHostIntegrityPolicy) addTopLevelObject(hiHostIntegrityPolicy,
                domainGUID, transactionID);
    }

    public HiReqTemplateLibrary addHiReqTemplateLibraryObject(
            final HiReqTemplateLibrary hiReqTemplateLibrary,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (HiReqTemplateLibrary) addTopLevelObject(hiReqTemplateLibrary,
                domainGUID, transactionID);
    }

    public OpAppProtTemplateLibrary addOpAppProtTemplateLibraryObject(
            final OpAppProtTemplateLibrary opAppProtTemplateLibrary,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (OpAppProtTemplateLibrary) addTopLevelObject(opAppProtTemplateLibrary,
                domainGUID, transactionID);
    }

    public OpAppProtTemplate addOpAppProtTemplateObject(
            final OpAppProtTemplate opAppProtTemplate, final GUID domainGUID,
            final GUID transactionID) throws ServerException {
        return (OpAppProtTemplate) addTopLevelObject(opAppProtTemplate,
                domainGUID, transactionID);
    }

    public OpAppProtectionPolicy addOpAppProtectionPolicyObject(
            final OpAppProtectionPolicy opAppProtectionPolicy,
            final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (OpAppProtectionPolicy) addTopLevelObject(opAppProtectionPolicy,
                domainGUID, transactionID);
    }

    /**
     * Every add wrapper forwards its object, domain and transaction unchanged and casts whatever
     * the generic add returns. If that result is not of the declared type, the cast throws
     * ClassCastException. That exception is unchecked, so it escapes past the ServerException
     * clause. A null result passes through the cast and reaches the caller as null.
     */
    public FwFirewallPolicy addFwFirewallPolicyObject(FwFirewallPolicy fwFirewallPolicy, GUID domainGUID, GUID transactionID)
        throws ServerException {
        // Argument order is object, domain, transaction. Both GUIDs share one type, so swapping
        // them still compiles and only goes wrong at run time.
        return (FwFirewallPolicy) addTopLevelObject(fwFirewallPolicy, domainGUID, transactionID);
    }

    /**
     * No wrapper here checks for a null object or GUID; whatever is passed reaches the generic add
     * as given.
     */
    public FwIdsLibrary addFwIdsLibraryObject(FwIdsLibrary fwIdsLibrary, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (FwIdsLibrary) addTopLevelObject(fwIdsLibrary, domainGUID, transactionID);
    }

    public ComputerImage addComputerImageObject(ComputerImage computerImage, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (ComputerImage) addTopLevelObject(computerImage, domainGUID, transactionID);
    }

    public BufferOverrunAppComPack addBufferOverrunAppComPackObject(BufferOverrunAppComPack bufferOverrunAppComPack,
                                                                    GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (BufferOverrunAppComPack) addTopLevelObject(bufferOverrunAppComPack, domainGUID, transactionID);
    }

    public OpDevice addOpDeviceObject(OpDevice opDevice, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (OpDevice) addTopLevelObject(opDevice, domainGUID, transactionID);
    }

    public CustomizedQueryPool addCustomizedQueryPoolObject(CustomizedQueryPool customizedQueryPool, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (CustomizedQueryPool) addTopLevelObject(customizedQueryPool, domainGUID, transactionID);
    }

    public PluginConfig addPluginConfigObject(PluginConfig pluginConfig, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (PluginConfig) addTopLevelObject(pluginConfig, domainGUID, transactionID);
    }

    public AvPolicy addAvPolicyObject(AvPolicy avPolicy, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (AvPolicy) addTopLevelObject(avPolicy, domainGUID, transactionID);
    }

    /**
     * This body is the same as addLuPolicyObject, so the two can be swapped for each other only
     * while both bodies stay the same.
     */
    public LuPolicy addLuPolicy(LuPolicy luPolicy, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (LuPolicy) addTopLevelObject(luPolicy, domainGUID, transactionID);
    }

    /**
     * This class has an add wrapper for LuContentPolicy but no update wrapper.
     */
    public LuContentPolicy addLuContentPolicy(LuContentPolicy luContentPolicy, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (LuContentPolicy) addTopLevelObject(luContentPolicy, domainGUID, transactionID);
    }

    public LuDownloadedContentArray addLuDownloadedContentArray(LuDownloadedContentArray luDownloadedContentArray, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (LuDownloadedContentArray) addTopLevelObject(luDownloadedContentArray, domainGUID, transactionID);
    }

    public LuSesmContentCatalog addLuSesmContentCatalog(LuSesmContentCatalog luSesmContentCatalog, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (LuSesmContentCatalog) addTopLevelObject(luSesmContentCatalog, domainGUID, transactionID);
    }

    /**
     * Same forwarding as the other add wrappers; the line breaks do not change the argument order.
     */
    public AdminDefinedScan addAdminDefinedScanObject(AdminDefinedScan adminDefinedScan,
                                                      GUID domainGUID,
                                                      GUID transactionID)
        throws ServerException {
        return (AdminDefinedScan) addTopLevelObject(adminDefinedScan,
                                                    domainGUID, transactionID);
    }

    public PolicyOverride addPolicyOverrideObject(PolicyOverride policyOverride, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (PolicyOverride) addTopLevelObject(policyOverride, domainGUID, transactionID);
    }

    /**
     * Same call and cast as addLuPolicy, so both methods give the same result for the same input.
     */
    public LuPolicy addLuPolicyObject(LuPolicy luPolicy, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (LuPolicy) addTopLevelObject(luPolicy, domainGUID, transactionID);
    }

    /**
     * This class has only an add wrapper for Command, IdsPolicy, both client installation types
     * and DefServerListFlag.
     */
    public Command addCommandObject(Command command, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (Command) addTopLevelObject(command, domainGUID, transactionID);
    }

    public IdsPolicy addIdsPolicyObject(IdsPolicy idsPolicy, GUID domainGUID,
                                        GUID transactionID) throws ServerException {
        return (IdsPolicy) addTopLevelObject(idsPolicy, domainGUID,
                                             transactionID);
    }

    public NtrPolicy getNtrPolicyObject(final GUID guid, final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (NtrPolicy) getTopLevelObject(guid, "NtrPolicy", domainGUID, transactionID, false, true);
    }

    public MemPolicy getMemPolicyObject(final GUID guid, final GUID domainGUID, final GUID transactionID)
            throws ServerException {
        return (MemPolicy) getTopLevelObject(guid, "MemPolicy", domainGUID, transactionID, false, true);
    }

    public MemPolicy addMemPolicyObject(MemPolicy memPolicy, GUID domainGUID, GUID transactionID) throws ServerException {
        return (MemPolicy) addTopLevelObject(memPolicy, domainGUID, transactionID);
    }

    public MemPolicy updateMemPolicyObject(MemPolicy memPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
            throws ServerException {
        return (MemPolicy) updateTopLevelObject(memPolicy, domainGUID, transactionID, updatePolicy);
    }

    public ClientInstallationSettings addClientInstallationSettingsObject(ClientInstallationSettings installSetting, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (ClientInstallationSettings) addTopLevelObject(installSetting, domainGUID, transactionID);
    }

    public ClientInstallationFeatures addClientInstallationFeaturesObject(ClientInstallationFeatures installFeature, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (ClientInstallationFeatures) addTopLevelObject(installFeature, domainGUID, transactionID);
    }

    public DefServerListFlag addDefServerListFlagObject(DefServerListFlag defServerListFlag, GUID domainGUID, GUID transactionID)
        throws ServerException {
        return (DefServerListFlag) addTopLevelObject(defServerListFlag, domainGUID, transactionID);
    }

    /**
     * The update wrappers take no domain here and always pass null in the domain position. Any
     * domain scoping for this type is left to the generic update.
     */
    public SemConfigRoot updateSemConfigRootObject(SemConfigRoot semConfigRoot, GUID transactionID, String updatePolicy)
        throws ServerException {
        // The update policy string is handed on as given, and none of these wrappers reads or
        // checks it. As with the adds, a result of the wrong type throws ClassCastException, not
        // ServerException.
        return (SemConfigRoot) updateTopLevelObject(semConfigRoot, null, transactionID, updatePolicy);
    }

    /**
     * Like the config root, the administrator array is always updated with a null domain.
     */
    public SysAdministratorArray updateSysAdministratorArray(SysAdministratorArray sysAdminArray, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SysAdministratorArray) updateTopLevelObject(sysAdminArray, null, transactionID, updatePolicy);
    }

    /**
     * The site is updated with a null domain as well. Domain-scoped objects such as SemDomain take
     * their GUID from the caller instead.
     */
    public SemSite updateSemSiteObject(SemSite semSite, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemSite) updateTopLevelObject(semSite, null, transactionID, updatePolicy);
    }

    /**
     * Unlike the root, site and administrator array, this passes the caller's domain GUID through,
     * so the caller must supply the right one.
     */
    public SemDomain updateSemDomainObject(SemDomain semDomain, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        // Order is object, domain, transaction, policy. Because both GUIDs share a type, swapping
        // them compiles without complaint.
        return (SemDomain) updateTopLevelObject(semDomain, domainGUID, transactionID, updatePolicy);
    }

    public AdminContext updateAdminContextObject(AdminContext adminContext, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (AdminContext) updateTopLevelObject(adminContext, domainGUID, transactionID, updatePolicy);
    }

    public SemClientGroupTree updateSemClientGroupTreeObject(SemClientGroupTree clientGroupTree, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemClientGroupTree) updateTopLevelObject(clientGroupTree, domainGUID, transactionID, updatePolicy);
    }

    /**
     * The telemetry dictionary is another type that is always updated with a null domain.
     */
    public TelemetryDataDictionary updateTelemetryDataDictionaryObject(TelemetryDataDictionary tddSchema, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (TelemetryDataDictionary) updateTopLevelObject(tddSchema, null, transactionID, updatePolicy);
    }

    public SoftwarePackage updateSoftwarePackageObject(SoftwarePackage softwarePackage, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SoftwarePackage) updateTopLevelObject(softwarePackage, domainGUID, transactionID, updatePolicy);
    }

    public PhysicalFile updatePhysicalFileObject(PhysicalFile physicalFile, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (PhysicalFile) updateTopLevelObject(physicalFile, domainGUID, transactionID, updatePolicy);
    }

    /**
     * The enforcer policy, switch enforcement policy and RADIUS server group wrappers all fix the
     * domain to null.
     */
    public SeEnforcerPolicy updateSeEnforcerPolicyObject(SeEnforcerPolicy schemaObject, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SeEnforcerPolicy) updateTopLevelObject(schemaObject, null, transactionID, updatePolicy);
    }

    public SeSwitchEnforcementPolicy updateSeSwitchEnforcementPolicyObject(SeSwitchEnforcementPolicy schemaObject, GUID transactionID, String updatePolicy)
        throws ServerException {
        // This null sits in the domain slot, second of four. Moving it changes which argument is
        // left empty.
        return (SeSwitchEnforcementPolicy) updateTopLevelObject(schemaObject,
            null, transactionID,
            updatePolicy);
    }

    public SeRadiusServerGroup updateSeRadiusServerGroupObject(SeRadiusServerGroup schemaObject, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SeRadiusServerGroup) updateTopLevelObject(schemaObject, null, transactionID, updatePolicy);
    }

    /**
     * The parameter is named innerPolicy but goes through the same top-level update as every other
     * type.
     */
    public SemGroupPolicy updateSemGroupPolicyObject(SemGroupPolicy innerPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemGroupPolicy) updateTopLevelObject(innerPolicy, domainGUID,
                                                     transactionID,
                                                     updatePolicy);
    }

    public SemAgentPolicy updateSemAgentPolicyObject(SemAgentPolicy innerPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemAgentPolicy) updateTopLevelObject(innerPolicy, domainGUID,
                                                     transactionID,
                                                     updatePolicy);
    }

    /**
     * The location config, server list, deployment policy and group wrappers from here on all pass
     * the caller's domain through.
     */
    public SemLocationConfig updateSemLocationConfigObject(SemLocationConfig semLocationConfig, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemLocationConfig) updateTopLevelObject(semLocationConfig,
            domainGUID, transactionID,
            updatePolicy);
    }

    public SemServerList updateSemServerListObject(SemServerList semServerList, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SemServerList) updateTopLevelObject(semServerList, domainGUID,
                                                    transactionID,
                                                    updatePolicy);
    }

    public SoftwareDeploymentPolicy updateSoftwareDeploymentPolicyObject(SoftwareDeploymentPolicy innerPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SoftwareDeploymentPolicy) updateTopLevelObject(innerPolicy,
            domainGUID, transactionID,
            updatePolicy);
    }

    public SoApplicationGroup updateSoApplicationGroupObject(SoApplicationGroup soGroup, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SoApplicationGroup) updateTopLevelObject(soGroup, domainGUID,
                transactionID,
                updatePolicy);
    }

    public SoTimeGroup updateSoTimeGroupObject(SoTimeGroup soTimeGroup, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (SoTimeGroup) updateTopLevelObject(soTimeGroup, domainGUID,
                                                  transactionID,
                                                  updatePolicy);
    }

    /* firewall service group starts here */
    public FwNetworkServiceGroup updateFwNetworkServiceGroupObject(FwNetworkServiceGroup fwServiceGroup, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        // The firewall service, host and interface group wrappers differ only in the cast type.
        return (FwNetworkServiceGroup) updateTopLevelObject(fwServiceGroup,
            domainGUID, transactionID,
            updatePolicy);
    }

    /* firewall host group begins here */
    public FwNetworkHostGroup updateFwNetworkHostGroupObject(FwNetworkHostGroup fwHostGroup, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (FwNetworkHostGroup) updateTopLevelObject(fwHostGroup, domainGUID,
                transactionID,
                updatePolicy);
    }

    /* firewall interface group starts here */
    public FwNetworkInterfaceGroup updateFwNetworkInterfaceGroupObject(FwNetworkInterfaceGroup fwInterfaceGroup, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (FwNetworkInterfaceGroup) updateTopLevelObject(fwInterfaceGroup,
            domainGUID,
            transactionID,
            updatePolicy);
    }

    //------------------------- HI------------------------------
    public HiHostIntegrityPolicy updateHiHostIntegrityPolicyObject(HiHostIntegrityPolicy hiHostIntegrityPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        // The host integrity policy is updated with the caller's domain, and the result is cast
        // back.
        return (HiHostIntegrityPolicy) updateTopLevelObject(hiHostIntegrityPolicy,
            domainGUID, transactionID,
            updatePolicy);
    }

    public HiReqTemplateLibrary updateHiReqTemplateLibraryObject(HiReqTemplateLibrary hiReqTemplateLibrary, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (HiReqTemplateLibrary) updateTopLevelObject(hiReqTemplateLibrary,
            domainGUID, transactionID,
            updatePolicy);
    }

    //////////////////////// op app protection starts from here //////////////////////////////
    public OpAppProtTemplateLibrary updateOpAppProtTemplateLibraryObject(OpAppProtTemplateLibrary softwareLibrary, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        // The parameter is named softwareLibrary but is passed on as the template library object.
        return (OpAppProtTemplateLibrary) updateTopLevelObject(softwareLibrary,
            domainGUID, transactionID,
            updatePolicy);
    }

    public OpAppProtTemplate updateOpAppProtTemplateObject(OpAppProtTemplate opAppProtectionTemplateObj, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (OpAppProtTemplate) updateTopLevelObject(opAppProtectionTemplateObj,
            domainGUID, transactionID,
            updatePolicy);
    }

    public OpAppProtectionPolicy updateOpAppProtectionPolicyObject(OpAppProtectionPolicy objOpAppProtectionPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (OpAppProtectionPolicy) updateTopLevelObject(objOpAppProtectionPolicy,
            domainGUID, transactionID,
            updatePolicy);
    }

    /**
     * FwFirewallPolicy has both an add and an update wrapper. The update takes the extra policy
     * string, which the add does not.
     */
    public FwFirewallPolicy updateFwFirewallPolicyObject(FwFirewallPolicy objFwFirewallPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (FwFirewallPolicy) updateTopLevelObject(objFwFirewallPolicy,
            domainGUID, transactionID,
            updatePolicy);
    }

    public FwIdsLibrary updateFwIdsLibraryObject(FwIdsLibrary objFwIdsLibrary, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (FwIdsLibrary) updateTopLevelObject(objFwIdsLibrary, domainGUID,
                                                   transactionID,
                                                   updatePolicy);
    }

    public ComputerImage updateComputerImageObject(ComputerImage objComputerImage, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (ComputerImage) updateTopLevelObject(objComputerImage, domainGUID,
                transactionID,
                updatePolicy);
    }

    public BufferOverrunAppComPack updateBufferOverrunAppComPackObject(BufferOverrunAppComPack objBofAppComPack, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (BufferOverrunAppComPack) updateTopLevelObject(objBofAppComPack,
            domainGUID, transactionID,
            updatePolicy);
    }

    public OpDevice updateOpDeviceObject(OpDevice objOpDevice, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (OpDevice) updateTopLevelObject(objOpDevice, domainGUID, transactionID,
                                               updatePolicy);
    }

    public AdminDefinedScan updateAdminDefinedScanObject(AdminDefinedScan adminDefinedScan, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (AdminDefinedScan) updateTopLevelObject(adminDefinedScan, domainGUID,
                transactionID,
                updatePolicy);
    }

    public CustomizedQueryPool updateCustomizedQueryPoolObject(CustomizedQueryPool customizedQueryPool, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (CustomizedQueryPool) updateTopLevelObject(customizedQueryPool,
            domainGUID, transactionID,
            updatePolicy);
    }

    public PluginConfig updatePluginConfigObject(PluginConfig pluginConfig, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (PluginConfig) updateTopLevelObject(pluginConfig, domainGUID,
                                                   transactionID,
                                                   updatePolicy);
    }

    public AvPolicy updateAvPolicyObject(AvPolicy avPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (AvPolicy) updateTopLevelObject(avPolicy, domainGUID, transactionID,
                                               updatePolicy);
    }

    /**
     * This is the update counterpart of addLuPolicy and addLuPolicyObject, and takes the same
     * domain and transaction.
     */
    public LuPolicy updateLuPolicyObject(LuPolicy luPolicy, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (LuPolicy) updateTopLevelObject(luPolicy, domainGUID, transactionID,
                                               updatePolicy);
    }

    /**
     * The downloaded-content array and content catalog are updated with the caller's domain, and
     * the result is cast back to the array or catalog type.
     */
    public LuDownloadedContentArray updateLuDownloadedContentArray(LuDownloadedContentArray luDownloadedContentArray, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (LuDownloadedContentArray) updateTopLevelObject(luDownloadedContentArray, domainGUID, transactionID,
                updatePolicy);
    }

    public LuSesmContentCatalog updateLuSesmContentCatalog(LuSesmContentCatalog luSesmContentCatalog, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (LuSesmContentCatalog) updateTopLevelObject(luSesmContentCatalog, domainGUID, transactionID,
                updatePolicy);
    }

    /**
     * The policy override update forwards all four arguments in the usual order and returns the
     * cast result.
     */
    public PolicyOverride updatePolicyOverrideObject(PolicyOverride policyOverride, GUID domainGUID, GUID transactionID, String updatePolicy)
        throws ServerException {
        return (PolicyOverride) updateTopLevelObject(policyOverride, domainGUID,
                transactionID,
                updatePolicy);
    }

    //////////////////////////////////////////////////////////////////////////
    //  COMMAND (Command)
    //////////////////////////////////////////////////////////////////////////
    public Command updateCommandObject(Command command, GUID domainId, GUID transactionID, String policy) throws ServerException {
        // The cast depends on updateTopLevelObject returning an object of the same class it was
        // given. The other update wrappers below rely on the same thing.
        return ((Command)updateTopLevelObject(command, domainId, transactionID, policy));
    }

    //////////////////////////////////////////////////////////////////////////
    //  IDS DETECTION POLICY (IdsPolicy)
    //////////////////////////////////////////////////////////////////////////
    public IdsPolicy updateIdsPolicyObject(IdsPolicy idsPolicyObjOrg, GUID domainId, GUID transactionID, String policy) throws ServerException {
        return ((IdsPolicy)updateTopLevelObject(idsPolicyObjOrg, domainId, transactionID, policy));
    }

    //////////////////////////////////////////////////////////////////////////
    //  CLIENT INSTALLATION SETTINGS (ClientInstallationSettings)
    //////////////////////////////////////////////////////////////////////////
    public ClientInstallationSettings updateClientInstallationSettingsObject(ClientInstallationSettings installSetting, GUID domainId, GUID transactionID, String policy) throws ServerException {
        return ((ClientInstallationSettings)updateTopLevelObject(installSetting, domainId, transactionID, policy));
    }

    //////////////////////////////////////////////////////////////////////////
    //  CLIENT INSTALLATION FEATURES (ClientInstallationFeatures)
    //////////////////////////////////////////////////////////////////////////
    public ClientInstallationFeatures updateClientInstallationFeaturesObject(ClientInstallationFeatures installFeatureSet, GUID domainId, GUID transactionID, String policy) throws ServerException {
        return ((ClientInstallationFeatures)updateTopLevelObject(installFeatureSet, domainId, transactionID, policy));
    }

    //////////////////////////////////////////////////////////////////////////
    //  DEFAULT SERVER LIST FLAG (DefServerListFlag)
    //////////////////////////////////////////////////////////////////////////
    public DefServerListFlag updateDefServerListFlagObject(DefServerListFlag flag, GUID domainId, GUID transactionID, String policy) throws ServerException {
        return ((DefServerListFlag)updateTopLevelObject(flag, domainId, transactionID, policy));
    }

    //////////////////////////////////////////////////////////////////////////
    //  SITE (SemSite)
    //////////////////////////////////////////////////////////////////////////
    public void deleteSemSiteObject(SemSite site, GUID transactionID) throws ServerException {
        // Sites are deleted without a domain id. Null is always passed as the domain, unlike the
        // domain-scoped deletes further down.
        deleteTopLevelObject(site, null, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  TELEMETRY DATA DICTIONARY (TelemetryDataDictionary)
    //////////////////////////////////////////////////////////////////////////
    public void deleteTelemetryDataDictionaryObject(TelemetryDataDictionary dict, GUID transactionID) throws ServerException {
        // Like the site delete, this always passes a null domain.
        deleteTopLevelObject(dict, null, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  DOMAIN (SemDomain)
    //////////////////////////////////////////////////////////////////////////
    public void deleteSemDomainObject(SemDomain domain, GUID domainId, GUID transactionID) throws ServerException {
        // A domain is deleted with a separate domainId argument, and both are passed through as
        // given.
        deleteTopLevelObject(domain, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  ADMIN CONTEXT (AdminContext)
    //////////////////////////////////////////////////////////////////////////
    public void deleteAdminContextObject(AdminContext adminContext, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(adminContext, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  CLIENT GROUP TREE (SemClientGroupTree)
    //////////////////////////////////////////////////////////////////////////
    public void deleteSemClientGroupTreeObject(SemClientGroupTree clientGroupTree, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(clientGroupTree, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Environment/Software Change objects
    //////////////////////////////////////////////////////////////////////////
    public void deleteSoftwarePackageObject(SoftwarePackage softwarePackage, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(softwarePackage, domainId, transactionID);
    }
    public void deletePhysicalFileObject(PhysicalFile physicalFile, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(physicalFile, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  SeEnforcerPolicy
    //////////////////////////////////////////////////////////////////////////
    public void deleteSeEnforcerPolicyObject(SeEnforcerPolicy obj, GUID transactionId)
            throws ServerException {
        // The enforcer-related deletes here and in the next two methods take no domain id and
        // always pass null.
        deleteTopLevelObject(obj, null, transactionId);
    }

    //////////////////////////////////////////////////////////////////////////
    //  SeSwitchEnforcementPolicy
    //////////////////////////////////////////////////////////////////////////
    public void deleteSeSwitchEnforcementPolicyObject(SeSwitchEnforcementPolicy obj, GUID transactionId)
            throws ServerException {
        deleteTopLevelObject(obj, null, transactionId);
    }

    //////////////////////////////////////////////////////////////////////////
    //  SeRadiusServerGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteSeRadiusServerGroupObject(SeRadiusServerGroup obj, GUID transactionId)
            throws ServerException {
        deleteTopLevelObject(obj, null, transactionId);
    }



    ///////////////////////////////////////////////////////////////////////////
    //  Group policy
    ///////////////////////////////////////////////////////////////////////////
    public void deleteSemGroupPolicyObject(SemGroupPolicy groupPolicy, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(groupPolicy, domainId, transactionID);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Agent policy
    ///////////////////////////////////////////////////////////////////////////
    public void deleteSemAgentPolicyObject(SemAgentPolicy agentPolicy, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(agentPolicy, domainId, transactionID);
    }

    /**
     * Delete a SemLocationConfig object from the database
     */
    public void deleteSemLocationConfigObject(SemLocationConfig location, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(location, domainId, transactionID);
    }

    /**
     * Delete a SemServerList object from the database
     */
    public void deleteSemServerListObject(SemServerList serverList, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(serverList, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  SoftwareDeployment Policy
    //////////////////////////////////////////////////////////////////////////
    public void deleteSoftwareDeploymentPolicyObject(SoftwareDeploymentPolicy softwarePolicy, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(softwarePolicy, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  SoApplicationGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteSoApplicationGroupObject(SoApplicationGroup soApplicationGroup, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(soApplicationGroup, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  TimeGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteSoTimeGroupObject(SoTimeGroup soTimeGroup, GUID domainId, GUID transactionID) throws  ServerException {
        deleteTopLevelObject(soTimeGroup, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  FwNetworkServiceGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteFwNetworkServiceGroupObject(FwNetworkServiceGroup fwNetworkServiceGroup, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(fwNetworkServiceGroup, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  FwNetworkHostGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteFwNetworkHostGroupObject(FwNetworkHostGroup fwNetworkHostGroup, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(fwNetworkHostGroup, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  FwNetworkInterfaceGroup
    //////////////////////////////////////////////////////////////////////////
    public void deleteFwNetworkInterfaceGroupObject(FwNetworkInterfaceGroup fwNetworkInterfaceGroup, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(fwNetworkInterfaceGroup, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Host Integrity Policy
    //////////////////////////////////////////////////////////////////////////
    public void deleteHiHostIntegrityPolicyObject(HiHostIntegrityPolicy hiHostIntegrityPolicy, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(hiHostIntegrityPolicy, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Host Integrity Requests Template Library
    //////////////////////////////////////////////////////////////////////////
    public void deleteHiReqTemplateLibraryObject(HiReqTemplateLibrary obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Operational: Application Protection: Template Library
    //////////////////////////////////////////////////////////////////////////
    public void deleteOpAppProtTemplateLibraryObject(OpAppProtTemplateLibrary opAppProtTemplateLibrary, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(opAppProtTemplateLibrary, domainId, transactionID);
    }
    public void deleteOpAppProtTemplateObject(OpAppProtTemplate opAppProtTemplate, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(opAppProtTemplate, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Operational: Application Protection: Policy
    //////////////////////////////////////////////////////////////////////////
    public void deleteOpAppProtectionPolicyObject(OpAppProtectionPolicy opAppProtectionPolicy, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(opAppProtectionPolicy, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Firewall Policy
    //////////////////////////////////////////////////////////////////////////
    public void deleteFwFirewallPolicyObject(FwFirewallPolicy fwFirewallPolicy, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(fwFirewallPolicy, domainId, transactionID);
    }

    public void deleteFwIdsLibraryObject(FwIdsLibrary fwIdsLibrary, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(fwIdsLibrary, domainId, transactionID);
    }

    public void deleteComputerImageObject(ComputerImage obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }



    ///////////////////////////////////////////////////////////////////////////
    //  Buffer Overrun Application Compatibility Pack
    ///////////////////////////////////////////////////////////////////////////
    public void deleteBufferOverrunAppComPackObject(BufferOverrunAppComPack obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }


    ///////////////////////////////////////////////////////////////////////////
    //  OpDevice
    ///////////////////////////////////////////////////////////////////////////
    public void deleteOpDeviceObject(OpDevice obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  CustomizedQueryPool
    //////////////////////////////////////////////////////////////////////////
    public void deleteCustomizedQueryPoolObject(CustomizedQueryPool obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  AntiVirus
    ///////////////////////////////////////////////////////////////////////////
    public void deleteAvPolicyObject(AvPolicy obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    public void deletePolicyOverrideObject(PolicyOverride obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  LuPolicy
    //////////////////////////////////////////////////////////////////////////
    public void deleteLuPolicyObject(LuPolicy obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  LuDownloadedContentArray
    //////////////////////////////////////////////////////////////////////////
    public void deleteLuDownloadedContentArray(LuDownloadedContentArray obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  Command
    //////////////////////////////////////////////////////////////////////////
    public void deleteCommandObject(Command obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  PluginConfig
    //////////////////////////////////////////////////////////////////////////
    public void deletePluginConfigObject(PluginConfig obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  IdsPolicy
    //////////////////////////////////////////////////////////////////////////
    public void deleteIdsPolicyObject(IdsPolicy obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  ClientInstallationSettings
    //////////////////////////////////////////////////////////////////////////
    public void deleteClientInstallationSettingsObject(ClientInstallationSettings obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    //////////////////////////////////////////////////////////////////////////
    //  ClientInstallationFeatures
    //////////////////////////////////////////////////////////////////////////
    public void deleteClientInstallationFeaturesObject(ClientInstallationFeatures obj, GUID domainId, GUID transactionID) throws ServerException {
        deleteTopLevelObject(obj, domainId, transactionID);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  State objects
    ///////////////////////////////////////////////////////////////////////////

    public SemSiteState getSemSiteStateObject(GUID parentId)  throws ServerException{
        // The type name string must name the same class as the cast. A mismatch surfaces as a
        // ClassCastException here, not inside the lookup. This overload always passes a null
        // transaction id.
        return (SemSiteState)getStateObject(parentId, "SemSiteState", null);
    }

    public SemSiteState getSemSiteStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        // This is the transaction-aware variant. Each state type below has the same pair: one
        // passing null, one passing the caller's transaction id.
        return (SemSiteState)getStateObject(parentId, "SemSiteState", transactionID);
    }

    public SemServerState getSemServerStateObject(GUID parentId)  throws ServerException{
        return (SemServerState)getStateObject(parentId, "SemServerState", null);
    }

    public SemServerState getSemServerStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        return (SemServerState)getStateObject(parentId, "SemServerState", transactionID);
    }

    public DatabaseState getDatabaseStateObject(GUID parentId)  throws ServerException{
        return (DatabaseState)getStateObject(parentId, "DatabaseState", null);
    }

    public DatabaseState getDatabaseStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        return (DatabaseState)getStateObject(parentId, "DatabaseState", transactionID);
    }

    public SemEnforcerState getSemEnforcerStateObject(GUID parentId)  throws ServerException{
        return (SemEnforcerState)getStateObject(parentId, "SemEnforcerState", null);
    }

    public SemEnforcerState getSemEnforcerStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        return (SemEnforcerState)getStateObject(parentId, "SemEnforcerState", transactionID);
    }

    public SemDomainState getSemDomainStateObject(GUID parentId)  throws ServerException{
        return (SemDomainState)getStateObject(parentId, "SemDomainState", null);
    }

    public SemDomainState getSemDomainStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        return (SemDomainState)getStateObject(parentId, "SemDomainState", transactionID);
    }

    public AdministratorState getAdministratorStateObject(GUID parentId)  throws ServerException{
        return (AdministratorState)getStateObject(parentId, "AdministratorState", null);
    }

    public AdministratorState getAdministratorStateObject(GUID parentId, GUID transactionID)  throws ServerException{
        return (AdministratorState)getStateObject(parentId, "AdministratorState", transactionID);
    }

    /**
     * Returns the default server list for the provided site. If the site doesn't exist, returns an empty
     * list.
     *
     * @return an instance object of SemServerList with the default server list for the provided site.
     */
    public SemServerList getDefServerListObject(GUID siteId) throws ServerException {
        // The name pattern and the description both come from the configmanager resource bundle.
        // The name is used as a MessageFormat pattern, and {0} is filled with the site name by the
        // three-argument overload.
        return getDefServerListObject(siteId,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.server.configmanager.configmanager",
                "ConfigManager.listnameDefPolicyManagerList"),
            MessageResources.getInstance().getString(
                "com.ralrora.scm.server.configmanager.configmanager",
                "ConfigManager.descriptionPolicyList")
        );
    }

    /**
     * Returns the default server list for the provided site. If the site doesn't exist, returns an empty
     * list except for the server list name and description.
     *
     * @param siteId the GUID of the SemSite object
     * @param name the name of the server list
     * @param desc the description of the server list
     * @return an instance object of SemServerList with the default server list for the provided site; or
     * an empty list if the site doesn't exist.
     */
    public SemServerList getDefServerListObject(GUID siteId, String name, String desc) throws ServerException {

        // the default server list that will be returned
        SemServerList list = new SemServerList();

        // build the object id from the site id
        list.setId(siteId.getStringRepresentation());
        // The id and description are set before the site lookup, so they are present whether or
        // not the site exists. siteId must be non-null, because its string form becomes the list
        // id.
        list.setOptDescription(desc);

        // fetch a SemSite object from the database so as to get the server array
        SemSite site = (SemSite)getTopLevelObject(siteId, "SemSite", null, null, false, false);

        // When the site is missing, the caller's name pattern is not used. The name comes from a
        // fixed resource string instead, and no servers are added.
        if (site == null) {
            // the site may not exist, so an empty list is returned
            list.setName(MessageResources.getInstance().getString(
                "com.ralrora.scm.server.configmanager.configmanager",
                "ConfigManager.DefPolicyManagerListNameForNoSite"));
            // Only a warning is logged here and nothing is thrown, so callers always get a list
            // back even for an unknown site.
            ServerLogger.log(Level.WARNING, "Site (ID: "+ siteId.getStringRepresentation()
                +" does not exist. Defaulting to an empty Default Server List");
        }
        else {

            // format the name of the site with the given string
            Object[] args = {site.getName()};
            // The name argument is a MessageFormat pattern, and the site name is argument {0}. For
            // example, with pattern "Servers of {0}" and site name "East", the list name becomes
            // "Servers of East". Single quotes in the pattern are MessageFormat quote characters
            // and only appear literally when doubled.
            String pattern = name;
            name = MessageFormat.format(pattern, args);

            // use the formatted name as the server list name
            list.setName(name);

            // get the server array in the site object
            ServerArray servers = site.getServerArray();
            // The local site's servers are added in their own call, before any servers from other
            // sites.
            addServersToServerList(list, servers);

            // get the site object for each remote site except the site on which the server list is
            // created so as to retrieve all their servers
            SemSiteArray sites = getSemConfigRootObject().getSemSiteArray();
            // This reads every site referenced from the config root, including the local one. The
            // local site is filtered out inside the loop.
            Vector<ObjReference> remoteSiteGuids = sites.getObjReference();

            // With zero or one site reference, no other sites are visited. The list then holds
            // only the local site's servers.
            if (remoteSiteGuids.size() > 1) {
                ServerArray allServers = new ServerArray();
                for (ObjReference ref : remoteSiteGuids) {
                    String remoteSiteId = ref.getTargetId();
                    // The local site is skipped by comparing each reference's target id with
                    // siteId.toString(). A reference that matches is neither fetched nor merged.
                    if (!remoteSiteId.equals(siteId.toString())) {
                        SemSite remoteSite = getSemSiteObject(new GUID(remoteSiteId));
                        // ignore suspended sites
                        Boolean suspended = remoteSite.getOptSuspended();
                        // A null suspended flag counts as not suspended. Only an explicit TRUE
                        // causes a site's servers to be left out.
                        if ((suspended != null) && (suspended.booleanValue())) {
                            continue;
                        }
                        ServerArray remoteServers = remoteSite.getServerArray();
                        // Servers from every remaining site are copied into one array, so they are
                        // added to the list in a single call after the loop.
                        for (int i=0; i<remoteServers.getSemServerCount(); i++) {
                            allServers.addSemServer(remoteServers.getSemServer(i));
                        }
                    }
                }
                // This runs once, after all other sites are gathered. If every other site is
                // suspended, an empty array is passed.
                addServersToServerList(list, allServers);
            }
        }
        // The returned list is never null. For a missing site it carries the id, the description
        // and the fallback name, with no servers.
        return list;
    }


    public SemSiteState addSemSiteStateObject(GUID ownerId, SemSiteState semSiteStateObj, GUID transactionID)  throws ServerException{
        // The state add and update wrappers below pass the owner id, object and transaction id
        // through unchanged. Each cast expects the generic call to return the same state class it
        // was given.
        return (SemSiteState) addStateObject(ownerId, semSiteStateObj, transactionID);
    }

    public SemServerState addSemServerStateObject(GUID ownerId, SemServerState semServerStateObj, GUID transactionID)  throws ServerException{
        return (SemServerState) addStateObject(ownerId, semServerStateObj, transactionID);
    }

    public DatabaseState addDatabaseStateObject(GUID ownerId, DatabaseState databaseStateObj, GUID transactionID)  throws ServerException{
        return (DatabaseState)addStateObject(ownerId, databaseStateObj, transactionID);
    }

    public SemEnforcerState addSemEnforcerStateObject(GUID ownerId, SemEnforcerState semEnforcerStateObj, GUID transactionID)  throws ServerException{
        return (SemEnforcerState)addStateObject(ownerId, semEnforcerStateObj, transactionID);
    }

    public SemDomainState addSemDomainStateObject(GUID ownerId, SemDomainState semDomainStateObj, GUID transactionID)  throws ServerException{
        return (SemDomainState)addStateObject(ownerId, semDomainStateObj, transactionID);
    }


    public AdministratorState addAdministratorStateObject(GUID ownerId, AdministratorState administratorStateObj, GUID transactionID)  throws ServerException{
        return (AdministratorState)addStateObject(ownerId, administratorStateObj, transactionID);
    }

    /**
     * Updates mirror the adds above: same owner id and transaction handling, and the same
     * requirement on the returned class.
     */
    public SemSiteState updateSemSiteStateObject(GUID ownerId, SemSiteState semSiteStateObj, GUID transactionID)  throws ServerException{
        return (SemSiteState)updateStateObject(ownerId, semSiteStateObj, transactionID);
    }

    public SemServerState updateSemServerStateObject(GUID ownerId, SemServerState semServerStateObj, GUID transactionID)  throws ServerException{
        return (SemServerState)updateStateObject(ownerId, semServerStateObj, transactionID);
    }

    /**
     * As above, but with updatePolicy "Merge" or "MergeNoResolve" the changes of databaseCopy (the
     * stored object, read by the caller) are first merged into semServerStateObj, as
     * updateTopLevelObject does for its own database read.
     */
    public SemServerState updateSemServerStateObject(GUID ownerId, SemServerState semServerStateObj, GUID transactionID,
            String updatePolicy, SemServerState databaseCopy, boolean resolve)  throws ServerException{
        if (databaseCopy != null && (updatePolicy.equals("Merge") || updatePolicy.equals("MergeNoResolve")))
            merge(databaseCopy, semServerStateObj, resolve);
        return updateSemServerStateObject(ownerId, semServerStateObj, transactionID);
    }

    public DatabaseState updateDatabaseStateObject(GUID ownerId, DatabaseState databaseStateObj, GUID transactionID)  throws ServerException{
        return (DatabaseState)updateStateObject(ownerId, databaseStateObj, transactionID);
    }

    public SemEnforcerState updateSemEnforcerStateObject(GUID ownerId, SemEnforcerState semEnforcerStateObj, GUID transactionID)  throws ServerException{
        return (SemEnforcerState)updateStateObject(ownerId, semEnforcerStateObj, transactionID);
    }

    public SemDomainState updateSemDomainStateObject(GUID ownerGUID, SemDomainState domainState, GUID transactionID) throws ServerException {
        return (SemDomainState) updateStateObject(ownerGUID, domainState, transactionID);
    }

    public AdministratorState updateAdministratorStateObject(GUID ownerGUID, AdministratorState administratorState, GUID transactionID) throws ServerException {
        return (AdministratorState) updateStateObject(ownerGUID, administratorState, transactionID);
    }

    public void deleteSemSiteStateObject(GUID ownerID, SemSiteState siteState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, siteState, transactionID);
    }

    public void deleteSemServerStateObject(GUID ownerID, SemServerState serverState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, serverState, transactionID);
    }

    public void deleteDatabaseStateObject(GUID ownerID, DatabaseState databaseState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, databaseState, transactionID);
    }

    public void deleteSemEnforcerStateObject(GUID ownerID, SemEnforcerState enforcerState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, enforcerState, transactionID);
    }

    public void deleteSemDomainStateObject(GUID ownerID, SemDomainState domainState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, domainState, transactionID);
    }

    public void deleteAdministratorStateObject(GUID ownerID, AdministratorState administratorState, GUID transactionID) throws ServerException {
        deleteStateObject(ownerID, administratorState, transactionID);
    }

    /**
     * Deletes the unused SemGroupPolicy objects of a domain together with the
     * SemAgentPolicy and SemLocationConfig objects they reference.
     * 
     * @param semDomain
     * @param transactionID
     * @throws ServerException
     */
    public void deleteUnUsedSemGroup(SemDomain semDomain, GUID transactionID) throws ServerException {
        // Unused group policies are those flagged in the database and no longer referenced from
        // the domain's client group tree.
        Connection conn = null;

        try {
            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            HashSet<String> groupPolicySet = new HashSet<String>();

            // 1. find invalid SemGroupPolicy objects
            getUnUsedSemGroupPolicy(semDomain, groupPolicySet, transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>Invalid SemGroupPolicy objects:"
                    + groupPolicySet.size());

            // 2. find invalid SemAgentPolicy objects
            HashSet<String> agentPolicySet = checkInvalidSemAgentPolicy(groupPolicySet, new GUID(semDomain.getId()),
                    transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>Invalid SemAgentPolicy objects:"
                    + agentPolicySet.size());

            // 3. find invalid SemLocationConfig objects
            HashSet<String> locationCinfigSet = checkInvalidSemLocationConfig(agentPolicySet, new GUID(semDomain
                    .getId()), transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>Invalid SemLocationConfig objects:"
                    + locationCinfigSet.size());

            // 4. delete invalid SemGroupPolicy objects
            String[] ids = groupPolicySet.toArray(new String[1]);
            MetadataManager.getMetadataManager().deleteMetadataByIds(ids, transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>delete invalid SemGroupPolicy objects finished!");

            // 5. delete invalid SemAgentPolicy objects
            ids = agentPolicySet.toArray(new String[1]);
            MetadataManager.getMetadataManager().deleteMetadataByIds(ids, transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>delete invalid SemAgentPolicy objects finished!");

            // 6. delete invalid SemLocationConfig objects
            ids = locationCinfigSet.toArray(new String[1]);
            MetadataManager.getMetadataManager().deleteMetadataByIds(ids, transactionID);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>delete invalid SemLocationConfig objects finished!");
        } catch (Throwable e) {
            ServerLogger.log(Level.WARNING, "DeleteUnUsedSemGroup>>Exception: " + e.toString());
        } finally {
            // With a transaction ID the connection belongs to that transaction and is left open
            // for the caller; only a connection fetched without one is closed here.
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }

    }

    /**
     * @param serverList
     * @param serverArray
     * @throws ServerException
     */
    private void addServersToServerList(SemServerList serverList, ServerArray serverArray) throws ServerException {
        // The first block is always added, even if it ends up empty, and carries every address
        // with the primary HTTP port.
        SemServerBlock serverBlock1 = new SemServerBlock();
        serverList.addSemServerBlock(serverBlock1);

        // The second block is filled only for servers that have a secondary HTTP port and is added
        // only if it got at least one address.
        SemServerBlock serverBlock2 = new SemServerBlock();

        // This Set will contain the Ip address or Hostname or FQDN
        // corresponding to the server, so that no address is added twice
        Set<String> existingAddress = new HashSet<String>(3);
        // loop through all servers on site.
        for (int i = 0; i < serverArray.getSemServerCount(); i++) {

            SemServer server = serverArray.getSemServer(i);
            // Get ID of server
            String serverId = server.getId();

            // Get corresponding state object with all attributes.
            SemServerState serverState = getSemServerStateObject(new GUID(serverId));
            // Servers without a state object contribute no addresses.
            if (serverState != null) {

                // reset the exisiting address set.
                existingAddress.clear();
                for (int j = 0; j < serverState.getIpAddressCount(); j++) {
                    // Adds all the IP Addresses
                    IpAddress ipAddress = serverState.getIpAddress(j);
                    // IP addresses are added without checking the set, so repeated IPs on one
                    // server appear repeatedly; the set only keeps host name and FQDN from
                    // repeating an IP.
                    addHostAddressForAdress(serverBlock1, serverBlock2, serverState, ipAddress.getContent());
                    existingAddress.add(ipAddress.getContent());

                }

                // Add Host Name if not present already
                String hostName = serverState.getOptHostName();
                if (hostName != null && !existingAddress.contains(hostName)) {
                    addHostAddressForAdress(serverBlock1, serverBlock2, serverState, hostName);
                    existingAddress.add(hostName);

                }

                // Add FQDN if not present already
                String fqdn = serverState.getOptFQDN();
                if (fqdn != null && !existingAddress.contains(fqdn)) {
                    addHostAddressForAdress(serverBlock1, serverBlock2, serverState, fqdn);

                }
            }
        }

        // Add second Server block if it has any Host address objects
        if (serverBlock2.getHostAddressCount() > 0) {
            serverList.addSemServerBlock(serverBlock2);
        }
    }

    /**
     * @param serverBlock1
     * @param serverBlock2
     * @param serverState
     * @param address
     */
    private static void addHostAddressForAdress(SemServerBlock serverBlock1, SemServerBlock serverBlock2,
            SemServerState serverState, String address) {

        // Each address gets an enabled entry on the primary port in the first block and, when a
        // secondary port is set, a matching entry in the second block, so the second block lists a
        // subset of the first block's addresses in the same order.
        HostAddress hostAddress = new HostAddress();
        hostAddress.setOptEnable(Boolean.TRUE);
        hostAddress.setContent(address);
        hostAddress.setOptPort(serverState.getOptHttpPort());
        serverBlock1.addHostAddress(hostAddress);

        if (serverState.getOptSecondaryHttpPort() != null) {
            HostAddress hostAddress2 = new HostAddress();
            hostAddress2.setOptEnable(Boolean.TRUE);
            hostAddress2.setContent(address);
            hostAddress2.setOptPort(serverState.getOptSecondaryHttpPort());
            serverBlock2.addHostAddress(hostAddress2);
        }
    }

    /**
     * $search out all unused SemGroupPolicy objects
     * 
     * @param groupPolicySet
     * @throws ServerException
     */
    private void getUnUsedSemGroupPolicy(SemDomain semDomain, HashSet<String> groupPolicySet, GUID transactionID)
            throws ServerException {
        Connection conn = null;
        PreparedStatement stmtQuery = null;
        ResultSet rset = null;

        try {
            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            // List all SemGroupPolicy objects
            String sql = "SELECT ID FROM BASIC_METADATA WHERE DOMAIN_ID =? AND DELETED =? and TYPE =?";
            stmtQuery = conn.prepareStatement(sql);
            stmtQuery.setString(1, semDomain.getId());
            stmtQuery.setInt(2, 1);
            stmtQuery.setString(3, "SemGroupPolicy");
            rset = stmtQuery.executeQuery();

            while (rset.next()) {
                groupPolicySet.add(rset.getString(1));
            }

            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>Get SemGroupPolicy objects:" + groupPolicySet.size()
                    + " for domain[" + semDomain.getId() + "]");

            String groupTreeId = semDomain.getObjReference().getTargetId();
            SemClientGroupTree groupTree = getSemClientGroupTreeObject(new GUID(groupTreeId), new GUID(semDomain
                    .getId()), transactionID);
            excludeUsedSemGroupPolicy(groupTree.getSemClientGroup(), groupPolicySet);
            ServerLogger.log(Level.INFO, "DeleteUnUsedSemGroup>>Invalid SemGroupPolicy objects:"
                    + groupPolicySet.size());
        } catch (Throwable e) {
            groupPolicySet.clear();
            ServerLogger.log(Level.WARNING, "DeleteUnUsedSemGroup>>Exception: " + e.toString());
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmtQuery);
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }

    }

    /**
     * $exclude all used SemGroupPolicy objects
     * 
     * @param group
     * @param groupPolicySet
     * @throws ServerException
     */
    private void excludeUsedSemGroupPolicy(SemClientGroup group, HashSet<String> groupPolicySet) throws ServerException {
        // Also stops the recursion early once every candidate has been excluded.
        if (group == null || groupPolicySet == null || groupPolicySet.size() <= 0) {
            return;
        }
        
        ObjReference objReference = group.getObjReference();
        if (objReference != null && objReference.getTargetId() != null) {
            groupPolicySet.remove(objReference.getTargetId());
        }

        // Depth-first over the whole tree, so recursion depth equals the depth of the group tree.
        Vector<SemClientGroup> childGroups = group.getSemClientGroup();

        for (SemClientGroup child: childGroups) {
            excludeUsedSemGroupPolicy(child, groupPolicySet);
        }
    }

    /**
     * $check all invalid SemAgentPolicy objects
     * 
     * @param semGroupPolicySet
     * @throws ServerException
     */
    private HashSet<String> checkInvalidSemAgentPolicy(HashSet<String> semGroupPolicySet, GUID domainId,
            GUID transactionID) throws ServerException {
        HashSet<String> semAgentPolicySet = new HashSet<String>();

        if (semGroupPolicySet == null || semGroupPolicySet.size() <= 0) {
            return semAgentPolicySet;
        }


        for (String string : semGroupPolicySet) {
            GUID guid = new GUID(string);
            SemGroupPolicy semGroupPolicy = getSemGroupPolicyObject(guid, domainId, transactionID);
            if (semGroupPolicy == null) {
                // invalid  SemGroupPolicy object
                continue;
            }

            Inheritance inheritance = semGroupPolicy.getInheritance();
            // Policies with no inheritance or in USE_PARENT mode are skipped, so their referenced
            // agent policies are not collected for deletion.
            if (inheritance == null ||
                    inheritance.getMode().intValue() == Inheritance.USE_PARENT.intValue()) {
                // invalid  SemGroupPolicy object for inheritance
                continue;
            }

            // Every reference target of the remaining policies is collected, so duplicates shared
            // between policies collapse in the set.
            for (ObjReference objReference : semGroupPolicy.getObjReference()) {
                semAgentPolicySet.add(objReference.getTargetId());
            }
        }


        return semAgentPolicySet;
    }

    /**
     * $check all invalid SemLocationConfig objects
     * 
     * @param semAgengPolicySet
     * @throws ServerException
     */
    private HashSet<String> checkInvalidSemLocationConfig(HashSet<String> semAgengPolicySet, GUID domainId,
            GUID transactionID) throws ServerException {
        HashSet<String> semLocationConfigSet = new HashSet<String>();

        if (semAgengPolicySet == null || semAgengPolicySet.size() <= 0) {
            return semLocationConfigSet;
        }

        for (String string : semAgengPolicySet) {
            GUID guid = new GUID(string);
            SemAgentPolicy semAgentPolicy = getSemAgentPolicyObject(guid, domainId, transactionID);
            if (semAgentPolicy == null) {
                // invalid  SemAgentPolicy object
                continue;
            }

            // Only location references reached through auto location are collected; policies or
            // locations without them add nothing.
            AutoLocation autoLocation = semAgentPolicy.getAutoLocation();
            if (autoLocation == null) {
                // invalid  SemAgentPolicy object for auto location
                continue;
            }

            LocationArray locationArray = autoLocation.getLocationArray();
            if (locationArray == null) {
                // invalid  SemAgentPolicy object for auto location
                continue;
            }

            for (Location location : locationArray.getLocation()) {
                ObjReference objReference = location.getObjReference();
                if (objReference == null) {
                    // invalid  location object
                    continue;
                }

                semLocationConfigSet.add(objReference.getTargetId());
            }
        }

        return semLocationConfigSet;
    }

    /**
     * True only for metadata with non-empty content; it does not parse the content.
     */
    private boolean containsPossiblyValidMetadata(Metadata metadata) {

        return (metadata != null && metadata.getContent() != null && metadata.getContent().length > 0);
    }

    private Hashtable<String, List<String>> merge(TopLevelObject source, TopLevelObject destination, boolean resolve)
            throws ServerException {
        MetadataAttributes metadataSource = source.getMetadataAttributes();
        MetadataAttributes metadataDest = destination.getMetadataAttributes();

        // Matching checksums mean nothing to merge, so an empty conflict table is returned without
        // loading a merger; a null destination checksum never matches.
        if (metadataSource != null && metadataSource.getChecksum() != null && metadataDest != null
                && metadataSource.getChecksum().equals(metadataDest.getChecksum())) {

            return new Hashtable<String, List<String>>();
        }

        AbstractMerger merger = null;
        String probableMergerClassName = null;
        try {
            // The merger class is looked up by name from the source object's class name; when no
            // such class exists the unique-name resolving merger is used instead.
            probableMergerClassName = "com.ralrora.scm.server.util.merge" +
                    Utility.getClassName(source, false) +
                    "Merger";
            merger = (AbstractMerger) Class.forName(probableMergerClassName).newInstance();
        } catch (IllegalAccessException e) {
            throw new ScmServerError(e);
        } catch (InstantiationException e) {
            throw new ScmServerError(e);
        } catch (ClassNotFoundException ignore) {
            merger = new UniqueNameResolvingMerger();
        }

        try {
            // The resolve flag only reaches mergers derived from UniqueNameResolvingMerger; other
            // mergers ignore it.
            if (merger instanceof UniqueNameResolvingMerger) {
                UniqueNameResolvingMerger resolvingMerger = (UniqueNameResolvingMerger) merger;
                resolvingMerger.setSolveConflict(resolve);
            }
            Hashtable<String, List<String>> table = new Hashtable<String, List<String>>();
            merger.doMerge(source, destination, table);
            return table;
        } catch (ServerException se) {
            throw se;
        } catch (Exception ex) {
            throw new ServerException(ex);
        }
    }

    private void deleteIdentityAttributes(Metadata metadata, GUID transactionID) throws ServerException {
        ConfigObject schema = null;
        Connection conn = null;

        try {
            // Identity attributes are taken from the stored XML content, so the metadata must
            // carry its content, not just its ID.
            schema = (ConfigObject) AbstractSchema.readXML(metadata
                    .getContent());

            Hashtable<String, String[]> identityTable = new Hashtable<String, String[]>();
            IdentityMapper.extractIdentityAttributes(schema, identityTable);

            conn = MetadataManager.getMetadataManager().getConnection(transactionID);
            IdentityMapper.deleteIdentityAttributes(conn, identityTable);
        } catch (Exception ex) {
            throw new ServerException(ex);
        } finally {
            // The connection is closed only when no transaction owns it.
            if (transactionID == null) {
                DatabaseUtilities.closeConnection(conn);
            }
        }
    }

    private void extractAndUpdateIdentityAttributes(ConfigObject schema, GUID transactionID, GUID domainGUID)
    throws ServerException {
        // Identity attributes are saved per domain within the given transaction.
        Hashtable<String, String[]> identityAttributeTable = new Hashtable<String, String[]>();

        try {
            IdentityMapper.extractIdentityAttributes(schema, identityAttributeTable);
            MetadataManager.getMetadataManager().saveIdentityAttributes(transactionID,
                    identityAttributeTable, domainGUID);
        } catch (MetadataException me) {
            // TODO: what's the best choice here
            throw new com.ralrora.scm.server.util.ServerException(me);
        } catch (IllegalAccessException iae) {
            // Reflection access failures surface as ScmServerError rather than ServerException.
            throw new ScmServerError(iae);
        }
    }

    /**
     * Extracts the log settings from the local site's SemSite object and
     * writes them to the database.
     * 
     * @param schema The SemSite object.
     * @param transactionID Transaction Id to access database
     * @throws ServerException 
     */
    private void extractAndUpdateLogSettings(TopLevelObject schema, GUID transactionID) throws ServerException {
        SemLocalSettings localSettings = getSemLocalSettings(transactionID);
        String localSiteID = localSettings.getSiteId();

        // Only the local site's object carries log settings to write; other sites and objects with
        // a null ID are ignored.
        if (schema.getId() != null && schema.getId().equals(localSiteID)) {

            // The cast assumes any object whose ID matches the local site ID is a SemSite.
            Vector<Integer[]> data = LogSettingsWriter.readLogSettings((SemSite) schema);

            try {
                MetadataManager.getMetadataManager().writeLogSettings(transactionID, data);
            } catch (MetadataException me) {
                throw new com.ralrora.scm.server.util.ServerException(me);
            }
        }

    }
}
