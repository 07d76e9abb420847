/*
 * Stores, reads, merges and deletes configuration objects as serialized content records through
 * MetadataManager. It keeps one shared GUID-keyed cache of parsed objects, which readers reuse
 * while the stored checksum still matches the cached one. Writers build a fresh Metadata record
 * from the object's bytes, refresh its hash and hand it to MetadataManager under the caller's
 * transaction, then save the object's identity attributes. Updates and deletes also drop the cache
 * entry. Typed getters, adders, updaters and deleters for each schema class only fix the type name
 * and argument layout of a few generic methods. State objects, stored files, ad hoc SQL tables and
 * reference checks before deletion go through the same store.
 */
package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.CachedObject;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.CustomizedQueryPool;
import com.ralrora.scm.common.configobject.schema.DatabaseState;
import com.ralrora.scm.common.configobject.schema.DefServerListFlag;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplateLibrary;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.PluginConfig;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroup;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainState;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SoApplicationGroup;
import com.ralrora.scm.common.configobject.schema.SoTimeGroup;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableColumnHeader;
import com.ralrora.scm.common.configobject.table.SemTableHeader;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.configobject.table.SemTableValue;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.IdentityMapper;
import com.ralrora.scm.server.util.LogSettingsWriter;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.merge.AbstractMerger;
import com.ralrora.scm.server.util.merge.UniqueNameResolvingMerger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XPathSchemaUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Exactly one instance exists: it is created in the static initializer and reached through
 * getConfigManager, so every caller shares its cache. Transactions are identified by GUIDs issued
 * by MetadataManager. Many methods here pass a null transaction id straight on to MetadataManager,
 * either because the caller supplied none or because the method never takes one.
 */
public class ConfigManager implements DatabaseHandler {

    /**
     * Assigned once in the static block below, before any caller can reach getConfigManager; there
     * is no lazy creation and no locking around it.
     */
    private static ConfigManager singleton;
    /**
     * Counts eviction rounds in putIntoCache since the last info message; it goes back to zero
     * once it passes 100.
     */
    private static int highWaterMarkCount;
    /**
     * Maps a GUID to a CachedObject wrapping a parsed TopLevelObject. Entries are added only by
     * the read paths, and removed by updateTopLevelObject, deleteTopLevelObject and eviction.
     * Hashtable synchronizes each of its calls on itself, which putIntoCache relies on when it
     * locks the table for the whole eviction.
     */
    private Hashtable cache;

    /** Construct a {@code ConfigManager} object.  */
    private ConfigManager() {
        this.cache = new Hashtable();
    }

    static {
        // Static initializers run in textual order, so lastAccessComparator, declared at the end
        // of the class, is still null while this constructor runs; the constructor must therefore
        // not touch it.
        ConfigManager.singleton = new ConfigManager();
        ConfigManager.highWaterMarkCount = 0;
    }
    
    /**
     * Always returns the instance built eagerly in the static block.
     */
    public static ConfigManager getConfigManager() {
        return ConfigManager.singleton;
    }
    
    /**
     * Each common* method adapts one ServerException-throwing operation to
     * DatabaseAccessException, keeping the original exception as the cause. Arguments pass through
     * unchanged, so this four-GUID form reaches the add that stores domain and owner separately,
     * with the third GUID as the transaction.
     */
    public TopLevelObject commonAddTopLevelObject(final TopLevelObject tlo, final GUID guid, final GUID guid2, final GUID guid3) throws DatabaseAccessException {
    	try {
    		return this.addTopLevelObject(tlo, guid, guid2, guid3);
    	}
    	catch (ServerException ex) {
    		throw new DatabaseAccessException(ex);
    	}
    }
    
    /**
     * Same wrapping for reads; the two flags keep their getTopLevelObject meaning, and the second
     * one asks for an object rebuilt from the cached one's document.
     */
    public TopLevelObject commonGetTopLevelObject(final GUID guid, final String s, final GUID guid2, GUID guid3, final boolean b, final boolean b2) throws DatabaseAccessException {
    	try {
    		return this.getTopLevelObject(guid, s, guid2, guid3, b, b2);
    	}
    	catch (ServerException ex) {
    		throw new DatabaseAccessException(ex);
    	}
    }
    
    /**
     * Same wrapping for updates; the string selects the merge mode exactly as in
     * updateTopLevelObject, so it must not be null.
     */
    public TopLevelObject commonUpdateTopLevelObject(final TopLevelObject tlo, final GUID guid, final GUID guid2, final String s) throws DatabaseAccessException {
    	try {
    		return this.updateTopLevelObject(tlo, guid, guid2, s);
    	}
    	catch (ServerException ex) {
    		throw new DatabaseAccessException(ex);
    	}
    }
    
    /**
     * The GUID returned here is what commitTransaction and rollbackTransaction take.
     * updateTopLevelObject shows the expected pairing: start, then exactly one of commit or
     * rollback once the work is done.
     */
    public GUID startTransaction() throws ServerException {
        try {
            return MetadataManager.getMetadataManager().startTransaction();
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Passes its flag unchanged to MetadataManager.startTransaction; like the other transaction
     * methods, a MetadataException comes back as ServerException.
     */
    public GUID startTransaction(final boolean b) throws ServerException {
        try {
            return MetadataManager.getMetadataManager().startTransaction(b);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    public void commitTransaction(final GUID guid) throws ServerException {
        try {
            MetadataManager.getMetadataManager().commitTransaction(guid);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    public void rollbackTransaction(final GUID guid) throws ServerException {
        try {
            MetadataManager.getMetadataManager().rollbackTransaction(guid);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Reads one object in three steps. First, a metadata lookup whose checksum is all that is used
     * here. Second, a cache check against that checksum. Third, on a miss, a second lookup with
     * getMetadata whose content is parsed, given its metadata and cached. A null from either
     * lookup means the object is absent, and null is returned. guid is both the record id and the
     * cache key; the type name, guid2 and b go only to the two lookups. With b2 true the caller
     * gets the result of reparsing the object's document, not the cached instance.
     */
    public TopLevelObject getTopLevelObject(final GUID guid, final String anObjectTypeName, final GUID guid2, GUID transactionId, final boolean b, final boolean b2) throws ServerException {
        try {
            final MetadataManager instance = MetadataManager.getMetadataManager();
            final Metadata metadata = instance.getMetadataAttributes(transactionId, guid, anObjectTypeName, guid2, b);
            // No record for these arguments: absence is reported as null rather than an error, and
            // the cache is not consulted at all, so a cached object is never returned once its
            // record lookup fails.
            if (metadata == null) {
                return null;
            }
            // The requested guid is the key, the same key putIntoCache uses further down.
            final CachedObject cachedObject = (CachedObject)this.cache.get(guid);
            if (cachedObject != null) {
                final TopLevelObject topLevelObject = cachedObject.getTopLevelObject();
                final String checksum = metadata.getChecksum();
                final Metadata metadata2 = (Metadata)topLevelObject.getMetadataAttributes();
                // Equal checksums mean the cached parse matches the stored bytes, so no content
                // needs to be fetched. The cached object always has metadata here, because every
                // path that caches an object sets its metadata first.
                if (checksum.equals(metadata2.getChecksum())) {
                    // Marks the entry as used; the last access time that CachedObject keeps
                    // decides eviction order in putIntoCache.
                    cachedObject.access();
                    if (b2) {
                        // The rebuilt object gets the cached metadata, so checksum comparisons,
                        // such as the one in merge, still work on the copy handed out.
                        final TopLevelObject xml = (TopLevelObject)AbstractSchema.readXML(topLevelObject.getDocument());
                        xml.setMetadataAttributes(metadata2);
                        return xml;
                    }
                    // Without b2 the caller shares the cached instance with every other reader, so
                    // changes made to it are seen through the cache until the entry is replaced or
                    // removed.
                    return topLevelObject;
                }
            }
            // Reached on a cache miss or a checksum mismatch; this is the call whose result
            // supplies the content bytes that get parsed.
            final Metadata metadata4 = instance.getMetadata(transactionId, guid, anObjectTypeName, guid2, b);
            if (metadata4 == null) {
                return null;
            }
            // Null or empty content cannot be parsed; it is treated as a server error, unlike an
            // absent record, which yields null.
            if (!this.containsPossiblyValidMetadata(metadata4)) {
                throw new ScmServerError("Invalid meta data!");
            }
            // The metadata attached is the record these exact bytes came from; it must be set
            // before caching, since later hits read the cached checksum from it.
            final TopLevelObject topLevelObject2 = (TopLevelObject)AbstractSchema.readXML(metadata4.getContent());
            topLevelObject2.setMetadataAttributes(metadata4);
            // A stale entry under the same key is replaced by the put; under low memory
            // putIntoCache evicts instead, and this object is simply left out of the cache this
            // time.
            this.putIntoCache(guid, topLevelObject2);
            if (b2) {
                final TopLevelObject xml3 = (TopLevelObject)AbstractSchema.readXML(topLevelObject2.getDocument());
                xml3.setMetadataAttributes(metadata4);
                return xml3;
            }
            return topLevelObject2;
        }
        catch (MetadataException ex) {
            // Lookup failures stay ServerException; parse, validation and read failures on stored
            // content become ScmServerError instead.
            throw new ServerException(ex);
        }
        catch (SAXException ex2) {
            throw new ScmServerError(ex2);
        }
        catch (ValidationException ex3) {
            throw new ScmServerError(ex3);
        }
        catch (IOException ex4) {
            throw new ScmServerError(ex4);
        }
    }
    
    /**
     * Batch read for an array of ids scoped by anOwner: one attribute lookup for all ids, then a
     * single getMetadata call for every id whose cache entry is absent or stale. Returns null when
     * the lookup finds nothing. Otherwise current cache hits come first, in lookup order, followed
     * by reloaded objects in the order getMetadata returns them, so positions need not match the
     * input array and ids without a record simply drop out. Example: A cached and current, B
     * cached but stale, C not cached gives A, then the reloaded B and C. b works like b2 in
     * getTopLevelObject.
     */
    public TopLevelObject[] getTopLevelObjects(final GUID[] array, final GUID anOwner, final GUID transactionId, final boolean b) throws ServerException {
        try {
            final MetadataManager instance = MetadataManager.getMetadataManager();
            final Metadata[] metadataAttributes = instance.getMetadataAttributes(transactionId, array, anOwner);
            if (metadataAttributes == null || metadataAttributes.length == 0) {
                return null;
            }
            final ArrayList<TopLevelObject> list = new ArrayList<TopLevelObject>(metadataAttributes.length);
            final ArrayList<GUID> list2 = new ArrayList<GUID>();
            for (int i = 0; i < metadataAttributes.length; ++i) {
                // Unlike the single read, the cache key comes from the returned metadata rather
                // than from the input array.
                final CachedObject cachedObject = (CachedObject)this.cache.get(metadataAttributes[i].getGuid());
                if (cachedObject != null) {
                    final String checksum = metadataAttributes[i].getChecksum();
                    final TopLevelObject topLevelObject = cachedObject.getTopLevelObject();
                    final Metadata metadata = (Metadata)topLevelObject.getMetadataAttributes();
                    if (checksum.equals(metadata.getChecksum())) {
                        cachedObject.access();
                        if (b) {
                            final TopLevelObject xml = (TopLevelObject)AbstractSchema.readXML(topLevelObject.getDocument());
                            xml.setMetadataAttributes(metadata);
                            list.add(xml);
                        }
                        else {
                            list.add(topLevelObject);
                        }
                    }
                    else {
                        // Stale entries and misses both go to the reload list; a stale entry is
                        // overwritten when its reloaded object is cached below.
                        list2.add(metadataAttributes[i].getGuid());
                    }
                }
                else {
                    list2.add(metadataAttributes[i].getGuid());
                }
            }
            // Skipped when every hit was current, so a fully cached batch costs only the attribute
            // lookup.
            if (list2.size() > 0) {
                final Metadata[] metadata3 = instance.getMetadata(transactionId, list2.toArray(new GUID[list2.size()]), anOwner);
                if (metadata3 != null && metadata3.length > 0) {
                    for (int j = 0; j < metadata3.length; ++j) {
                        final Metadata metadata4 = metadata3[j];
                        // One unreadable record fails the whole batch; objects collected so far
                        // are not returned.
                        if (!this.containsPossiblyValidMetadata(metadata4)) {
                            throw new ScmServerError("Invalid meta data!");
                        }
                        final TopLevelObject topLevelObject2 = (TopLevelObject)AbstractSchema.readXML(metadata4.getContent());
                        topLevelObject2.setMetadataAttributes(metadata4);
                        // Keyed by the metadata's own guid, so later single and batch reads of the
                        // same id hit this entry.
                        this.putIntoCache(metadata4.getGuid(), topLevelObject2);
                        if (b) {
                            final TopLevelObject xml3 = (TopLevelObject)AbstractSchema.readXML(topLevelObject2.getDocument());
                            xml3.setMetadataAttributes(metadata4);
                            list.add(xml3);
                        }
                        else {
                            list.add(topLevelObject2);
                        }
                    }
                }
            }
            return list.toArray(new TopLevelObject[list.size()]);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
        catch (SAXException ex2) {
            throw new ScmServerError(ex2);
        }
        catch (ValidationException ex3) {
            throw new ScmServerError(ex3);
        }
        catch (IOException ex4) {
            throw new ScmServerError(ex4);
        }
    }
    
    /**
     * Same cache-then-reload pattern as getTopLevelObjects, but the candidates are all records
     * sharing refId under anOwner. There is no rebuild option: callers always receive the
     * instances held in the cache, so they share them with other readers. Both lookups here run
     * with a null transaction, since this method takes none. Returns null rather than an empty
     * array when nothing matches.
     */
    public TopLevelObject[] getTopLevelObjectsByRefId(final GUID refId, final GUID anOwner) throws ServerException {
        try {
            final MetadataManager instance = MetadataManager.getMetadataManager();
            final Metadata[] metadataAttributesByRefId = instance.getMetadataAttributesByRefId(refId, anOwner);
            if (metadataAttributesByRefId == null || metadataAttributesByRefId.length == 0) {
                return null;
            }
            final ArrayList<TopLevelObject> list = new ArrayList<TopLevelObject>(metadataAttributesByRefId.length);
            final ArrayList<GUID> list2 = new ArrayList<GUID>();
            for (int i = 0; i < metadataAttributesByRefId.length; ++i) {
                final CachedObject cachedObject = (CachedObject)this.cache.get(metadataAttributesByRefId[i].getGuid());
                if (cachedObject != null) {
                    final String checksum = metadataAttributesByRefId[i].getChecksum();
                    final TopLevelObject topLevelObject = cachedObject.getTopLevelObject();
                    final Metadata metadata = (Metadata)topLevelObject.getMetadataAttributes();
                    if (checksum.equals(metadata.getChecksum())) {
                        cachedObject.access();
                        // A current hit is returned as the cached instance itself.
                        list.add(topLevelObject);
                    }
                    else {
                        list2.add(metadataAttributesByRefId[i].getGuid());
                    }
                }
                else {
                    list2.add(metadataAttributesByRefId[i].getGuid());
                }
            }
            if (list2.size() > 0) {
                // The reload passes null as the transaction, matching the attribute lookup above.
                final Metadata[] metadata2 = instance.getMetadata(null, list2.toArray(new GUID[list2.size()]), anOwner);
                if (metadata2 != null && metadata2.length > 0) {
                    for (int j = 0; j < metadata2.length; ++j) {
                        final Metadata metadata3 = metadata2[j];
                        if (!this.containsPossiblyValidMetadata(metadata3)) {
                            throw new ScmServerError("Invalid meta data!");
                        }
                        final TopLevelObject topLevelObject2 = (TopLevelObject)AbstractSchema.readXML(metadata3.getContent());
                        topLevelObject2.setMetadataAttributes(metadata3);
                        this.putIntoCache(metadata3.getGuid(), topLevelObject2);
                        list.add(topLevelObject2);
                    }
                }
            }
            return list.toArray(new TopLevelObject[list.size()]);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
        catch (SAXException ex2) {
            throw new ScmServerError(ex2);
        }
        catch (ValidationException ex3) {
            throw new ScmServerError(ex3);
        }
        catch (IOException ex4) {
            throw new ScmServerError(ex4);
        }
    }
    
    /**
     * Same as getTopLevelObjectsByRefId, except that the candidates are all records of the given
     * type name under anOwner. checkDeleteTopLevelObject calls it with a null owner to list
     * SemDomain objects. Returns null, not an empty array, when nothing matches, and hands out
     * cached instances directly.
     */
    public TopLevelObject[] getTopLevelObjectsByType(final String anObjectTypeName, final GUID anOwner) throws ServerException {
        try {
            final MetadataManager instance = MetadataManager.getMetadataManager();
            final Metadata[] metadataAttributesByType = instance.getMetadataAttributesByType(anObjectTypeName, anOwner);
            if (metadataAttributesByType == null || metadataAttributesByType.length == 0) {
                return null;
            }
            final ArrayList<TopLevelObject> list = new ArrayList<TopLevelObject>(metadataAttributesByType.length);
            final ArrayList<GUID> list2 = new ArrayList<GUID>();
            for (int i = 0; i < metadataAttributesByType.length; ++i) {
                final CachedObject cachedObject = (CachedObject)this.cache.get(metadataAttributesByType[i].getGuid());
                if (cachedObject != null) {
                    final String checksum = metadataAttributesByType[i].getChecksum();
                    final TopLevelObject topLevelObject = cachedObject.getTopLevelObject();
                    final Metadata metadata = (Metadata)topLevelObject.getMetadataAttributes();
                    if (checksum.equals(metadata.getChecksum())) {
                        cachedObject.access();
                        list.add(topLevelObject);
                    }
                    else {
                        list2.add(metadataAttributesByType[i].getGuid());
                    }
                }
                else {
                    list2.add(metadataAttributesByType[i].getGuid());
                }
            }
            if (list2.size() > 0) {
                final Metadata[] metadata2 = instance.getMetadata(null, list2.toArray(new GUID[list2.size()]), anOwner);
                if (metadata2 != null && metadata2.length > 0) {
                    for (int j = 0; j < metadata2.length; ++j) {
                        final Metadata metadata3 = metadata2[j];
                        if (!this.containsPossiblyValidMetadata(metadata3)) {
                            throw new ScmServerError("Invalid meta data!");
                        }
                        final TopLevelObject topLevelObject2 = (TopLevelObject)AbstractSchema.readXML(metadata3.getContent());
                        topLevelObject2.setMetadataAttributes(metadata3);
                        this.putIntoCache(metadata3.getGuid(), topLevelObject2);
                        list.add(topLevelObject2);
                    }
                }
            }
            return list.toArray(new TopLevelObject[list.size()]);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
        catch (SAXException ex2) {
            throw new ScmServerError(ex2);
        }
        catch (ValidationException ex3) {
            throw new ScmServerError(ex3);
        }
        catch (IOException ex4) {
            throw new ScmServerError(ex4);
        }
    }
    
    /**
     * Adds with no owner; the second argument, despite its name, becomes the metadata's domain.
     */
    public TopLevelObject addTopLevelObject(final TopLevelObject topLevelObject, final GUID anOwner, final GUID transactionId) throws ServerException {
        return this.addTopLevelObject(topLevelObject, anOwner, transactionId, null);
    }
    
    /**
     * Writes a new record for the object: its id string must parse as a GUID, its bytes become the
     * content, and the hash is refreshed before the record goes to addMetadata under
     * transactionId. Domain and owner are stored separately: addStateObject passes only an owner,
     * the three-argument form only a domain. Identity attributes are then saved for the same
     * transaction and domain, and the new metadata is attached to the object. Nothing is cached
     * here; the first read loads and caches the object.
     */
    public TopLevelObject addTopLevelObject(final TopLevelObject topLevelObject, final GUID domain, final GUID transactionId, final GUID owner) throws ServerException {
        if (topLevelObject == null) {
            throw new ScmServerError("Object is null. Cannot update");
        }
        final String id = topLevelObject.getId();
        byte[] content = null;
        GUID guid = null;
        try {
            // A malformed id stops the add before anything is serialized or written.
            guid = new GUID(id);
        }
        catch (Exception ex2) {
            throw new ServerException(ex2);
        }
        try {
            content = topLevelObject.getBytes();
        }
        catch (ValidationException ex3) {
            throw new ScmServerError(ex3);
        }
        catch (IOException ex4) {
            throw new ScmServerError(ex4);
        }
        final Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        metadata.setDeleted(false);
        metadata.setContent(content);
        // Kept after setContent so the refresh works from the final content of this record.
        metadata.refreshMD5Hash();
        metadata.setDomain(domain);
        metadata.setType(topLevelObject.getObjectTypeName());
        metadata.setOwner(owner);
        // Adds and updates copy the object's last modify time; deleteTopLevelObject does not set
        // it.
        metadata.setLastModifyTime(topLevelObject.getLastModifyTime());
        // Name, description and reference id are stored only for named objects; records of other
        // classes written through these methods carry none, so getTopLevelObjectsByRefId can only
        // find named objects written here.
        if (topLevelObject instanceof NamedObject) {
            final NamedObject namedObject = (NamedObject)topLevelObject;
            metadata.setName(namedObject.getName());
            metadata.setDescription(namedObject.getOptDescription());
            metadata.setRefId(namedObject.getOptRefId());
        }
        try {
            MetadataManager.getMetadataManager().addMetadata(transactionId, metadata);
        }
        catch (MetadataException ex5) {
            throw new ServerException(ex5);
        }
        // Runs after addMetadata succeeds; if saving the attributes fails, the exception is thrown
        // after the record write, and undoing that write is left to the caller's transaction
        // handling.
        this.extractAndUpdateIdentityAttributes(topLevelObject, transactionId, domain);
        // The caller's object now carries the metadata just written, so a later update or merge
        // can compare its checksum.
        topLevelObject.setMetadataAttributes(metadata);
        return topLevelObject;
    }
    
    /**
     * Replaces the stored record with the object's current bytes; s must not be null. With "Merge"
     * or "MergeNoResolve" the record is first locked, reread as a rebuilt copy and merged with the
     * incoming object, the first value turning conflict solving on. Any other value overwrites
     * without merging. When merging without a caller transaction, one is started here and
     * committed on success or rolled back on failure in the finally block; a caller's transaction
     * is never committed here. Identity attributes are saved, log settings written for type code
     * 16, and the cache entry dropped.
     */
    public TopLevelObject updateTopLevelObject(final TopLevelObject topLevelObject, final GUID anOwner, GUID transactionId, final String s) throws ServerException {
        // started records that this call owns the transaction; succeeded becomes true only as the
        // last step before returning, so any exception on the way leads to rollback.
        boolean started = false;
        boolean succeeded = false;
        try {
        if (topLevelObject == null) {
            throw new ScmServerError("Object is null. Cannot update");
        }
        final String id = topLevelObject.getId();
        final String objectTypeName = topLevelObject.getObjectTypeName();
        byte[] content = null;
        GUID guid = null;
        try {
            guid = new GUID(id);
        }
        catch (Exception ex2) {
            throw new ServerException(ex2);
        }
        // Both merge modes share the locking and the reread; they differ only in the conflict flag
        // passed to merge.
        if (s.equals("Merge") || s.equals("MergeNoResolve")) {
            if (transactionId == null) {
                started = true;
                // Only merging needs a transaction of its own: the lock, the reread and the write
                // below must all run in the same one.
                transactionId = this.startTransaction();
                if (transactionId == null) {
                    throw new ServerException(352583680, 53);
                }
            }
            // The lock is taken before the reread, so both the reread and the write below happen
            // after it within this transaction.
            this.lockTopLevelObject(guid, objectTypeName, transactionId);
            // b2 true hands merge a rebuilt copy rather than the instance held in the cache.
            final TopLevelObject topLevelObject2 = this.getTopLevelObject(guid, objectTypeName, null, transactionId, false, true);
            // A merge needs an existing stored record; its absence is an error rather than turning
            // into an insert.
            if (topLevelObject2 == null) {
                throw new ServerException(369164288, 54);
            }
            // The table merge returns is discarded; the bytes written below are taken from the
            // incoming object after the merger has run.
            this.merge(topLevelObject2, topLevelObject, s.equals("Merge"));
        }
        try {
            // For a plain update this serializes the object exactly as the caller passed it.
            content = topLevelObject.getBytes();
        }
        catch (ValidationException ex3) {
            throw new ServerException(ex3);
        }
        catch (IOException ex4) {
            throw new ServerException(ex4);
        }
        final Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        metadata.setDeleted(false);
        metadata.setContent(content);
        metadata.refreshMD5Hash();
        metadata.setDomain(anOwner);
        // Keeps whatever owner the object already carries; the domain always comes from the
        // argument, so a null argument stores a null domain.
        if (topLevelObject.getMetadataAttributes() != null) {
            metadata.setOwner(topLevelObject.getMetadataAttributes().getOwner());
        }
        metadata.setType(objectTypeName);
        metadata.setLastModifyTime(topLevelObject.getLastModifyTime());
        if (topLevelObject instanceof NamedObject) {
            final NamedObject namedObject = (NamedObject)topLevelObject;
            metadata.setName(namedObject.getName());
            metadata.setDescription(namedObject.getOptDescription());
            metadata.setRefId(namedObject.getOptRefId());
        }
        try {
            MetadataManager.getMetadataManager().updateMetadata(transactionId, metadata);
        }
        catch (MetadataException ex5) {
            throw new ServerException(ex5);
        }
        // Identity attributes are rebuilt from the new content for the same transaction and
        // domain, after the record write succeeded.
        this.extractAndUpdateIdentityAttributes(topLevelObject, transactionId, anOwner);
        // Only for type code 16; extractAndUpdateLogSettings casts the object to SemSite and
        // returns early unless its id is the local site id.
        if (topLevelObject.getObjectType() == 16) {
            this.extractAndUpdateLogSettings(topLevelObject, transactionId);
        }
        topLevelObject.setMetadataAttributes(metadata);
        // Drops the now stale cached parse; the next read loads and caches the new content.
        this.cache.remove(guid);
        succeeded = true;
        return topLevelObject;
        } finally {
        	if (started) {
        		if (succeeded)
        			this.commitTransaction(transactionId);
        		else
        			this.rollbackTransaction(transactionId);
        	}
        }
    }
    
    /**
     * MetadataManager takes the transaction id first, then the record id and the type name, so the
     * arguments are reordered here.
     */
    private void lockTopLevelObject(final GUID guid, final String s, final GUID guid2) throws ServerException {
        try {
            MetadataManager.getMetadataManager().lockMetadata(guid2, guid, s);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Marks the record deleted through updateMetadata rather than removing it, storing the
     * object's current bytes with the deleted flag, the given domain and a null owner;
     * lastModifyTime is not set. The cache entry is dropped once the write succeeds, and identity
     * attributes are then re-extracted from the object as passed in. removeObjectCluster is the
     * path that calls MetadataManager's removal operation.
     */
    public void deleteTopLevelObject(final TopLevelObject topLevelObject, final GUID anOwner, final GUID transactionId) throws ServerException {
        if (topLevelObject == null) {
            throw new ScmServerError("Object is null. Cannot update");
        }
        final String id = topLevelObject.getId();
        byte[] content = null;
        GUID guid = null;
        try {
            guid = new GUID(id);
        }
        catch (Exception ex2) {
            throw new ServerException(ex2);
        }
        try {
            content = topLevelObject.getBytes();
        }
        catch (ValidationException ex3) {
            throw new ScmServerError(ex3);
        }
        catch (IOException ex4) {
            throw new ScmServerError(ex4);
        }
        final Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        metadata.setDeleted(true);
        metadata.setContent(content);
        metadata.refreshMD5Hash();
        metadata.setDomain(anOwner);
        metadata.setType(topLevelObject.getObjectTypeName());
        // The owner is cleared on every delete, including state objects routed here by
        // deleteStateObject.
        metadata.setOwner(null);
        if (topLevelObject instanceof NamedObject) {
            final NamedObject namedObject = (NamedObject)topLevelObject;
            metadata.setName(namedObject.getName());
            metadata.setDescription(namedObject.getOptDescription());
            metadata.setRefId(namedObject.getOptRefId());
        }
        try {
            MetadataManager.getMetadataManager().updateMetadata(transactionId, metadata);
        }
        catch (MetadataException ex5) {
            throw new ServerException(ex5);
        }
        // Removed as soon as the record write succeeds, so reads stop returning the cached copy
        // even if the identity step below fails.
        this.cache.remove(guid);
        this.extractAndUpdateIdentityAttributes(topLevelObject, transactionId, anOwner);
    }
    
    /**
     * Checks every SemDomain other than guid for stored objects that reference this object's id,
     * one domain at a time through validateObjReferences. A reference is reported by throwing
     * ServerException around the cause; when no domain throws, true is returned, so the result
     * never carries a negative answer. The domain named by guid itself is skipped.
     */
    public boolean checkDeleteTopLevelObject(final TopLevelObject topLevelObject, final GUID guid, final GUID transactionId) throws ServerException {
        final ConfigManager configManager = getConfigManager();
        final TopLevelObject[] topLevelObjectsByType = configManager.getTopLevelObjectsByType("SemDomain", null);
        for (int i = 0; i < topLevelObjectsByType.length; ++i) {
            final GUID guid2 = new GUID(topLevelObjectsByType[i].getId());
            // Comparison is by GUID value, built from each domain object's id string.
            if (!guid2.equals(guid)) {
                try {
                    // Every exception here, including the reference-found signal, leaves as
                    // ServerException.
                    this.validateObjReferences(topLevelObject.getId(), guid2, transactionId, null);
                }
                catch (Exception ex) {
                    throw new ServerException(ex);
                }
            }
        }
        return true;
    }
    
    /**
     * Reads every ID in BASIC_METADATA through the connection MetadataManager gives for the
     * transaction, loads all those objects scoped to the domain guid, and searches each for an
     * ObjReference element whose TargetId attribute equals outerValue. The search stops at the
     * first object that yields a result. A hit is reported by throwing ServerException with an
     * "ObjReference found" cause; a clean pass returns normally.
     */
    private void validateObjReferences(final String outerValue, final GUID guid, final GUID transactionId, final List<String> list) throws ServerException, TransformerException, MetadataException, SQLException {
        final long currentTimeMillis = System.currentTimeMillis();
        final ConfigManager configManager = getConfigManager();
        final Connection connection = MetadataManager.getMetadataManager().getConnection(transactionId);
        final Statement statement = connection.createStatement();
        ResultSet executeQuery = null;
        final ArrayList<String> list2 = new ArrayList<String>();
        try {
            // Ids are collected in full and the result set closed before any object is loaded, so
            // the cursor is not held open during the XPath searches.
            executeQuery = statement.executeQuery("SELECT ID FROM BASIC_METADATA");
            while (executeQuery.next()) {
                list2.add(executeQuery.getString("ID"));
            }
        }
        finally {
            // Only the result set and statement are closed here; the connection belongs to the
            // transaction lookup.
            DatabaseUtilities.closeResultSet(executeQuery);
            DatabaseUtilities.closeStatement(statement);
        }
        final GUID[] array = new GUID[list2.size()];
        for (int i = 0; i < list2.size(); ++i) {
            // Each ID string must parse as a GUID; a bad value fails the whole check.
            array[i] = new GUID(list2.get(i));
        }
        // b false means XPath reads the cached instances themselves, with no rebuilt copies; ids
        // without a record in this domain drop out, and a null return skips the loop.
        final TopLevelObject[] topLevelObjects = configManager.getTopLevelObjects(array, guid, transactionId, false);
        boolean b = false;
        for (int j = 0; topLevelObjects != null && j < topLevelObjects.length; ++j) {
            // Searches the whole document for ObjReference elements whose TargetId equals
            // outerValue, asking XPathSchemaUtil for a Vector result.
            final Vector vector = (Vector)XPathSchemaUtil.xpath(topLevelObjects[j], "//ObjReference[@TargetId=\"" + outerValue + "\"]", XPathSchemaUtil.VECTOR);
            if (vector != null) {
                b = true;
                break;
            }
        }
        // Elapsed time is logged only above 500 ms and printed in seconds: 1234 ms shows as 1.234
        // sec(s).
        final long n = System.currentTimeMillis() - currentTimeMillis;
        if (n > 500L) {
            ServerLogger.debugThreadFine(".validateObjReferences() - Time: " + n / 1000.0 + " sec(s)");
        }
        if (b) {
            throw new ServerException(new Exception("ObjReference found"));
        }
    }
    
    /**
     * Reads a state object through getStateMetadata; unlike the config readers it never uses the
     * cache, so each call parses the stored content anew. Null metadata or null content yields
     * null, while present but empty content is an error. Failures map as in getTopLevelObject:
     * lookup errors become ServerException, parse and read errors ScmServerError.
     */
    public TopLevelObject getStateObject(final GUID guid, final String anObjectTypeName, final GUID transactionId) throws ServerException {
        try {
            final Metadata stateMetadata = MetadataManager.getMetadataManager().getStateMetadata(transactionId, guid, anObjectTypeName);
            if (stateMetadata == null || stateMetadata.getContent() == null) {
                return null;
            }
            if (!this.containsPossiblyValidMetadata(stateMetadata)) {
                throw new ScmServerError("Invalid meta data!");
            }
            final TopLevelObject topLevelObject = (TopLevelObject)AbstractSchema.readXML(stateMetadata.getContent());
            topLevelObject.setMetadataAttributes(stateMetadata);
            return topLevelObject;
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
        catch (ValidationException ex2) {
            throw new ScmServerError(ex2);
        }
        catch (SAXException ex3) {
            throw new ScmServerError(ex3);
        }
        catch (IOException ex4) {
            throw new ScmServerError(ex4);
        }
    }
    
    /**
     * State objects go through the ordinary add path with no domain and the given owner.
     */
    private TopLevelObject addStateObject(final GUID anOwner, final TopLevelObject topLevelObject, final GUID transactionId) throws ServerException {
        return this.addTopLevelObject(topLevelObject, null, transactionId, anOwner);
    }
    
    /**
     * Overwrites a state record with owner anOwner and no domain, name, description, reference id
     * or modify time; both the object and the owner must be non-null. Identity attributes are
     * saved with a null domain. The cache is not touched, matching getStateObject, which never
     * reads it.
     */
    public TopLevelObject updateStateObject(final GUID anOwner, final TopLevelObject topLevelObject, final GUID transactionId) throws ServerException {
        if (topLevelObject == null || anOwner == null) {
            throw new ScmServerError("Object is null. Cannot update");
        }
        final String id = topLevelObject.getId();
        byte[] content = null;
        GUID guid = null;
        try {
            guid = new GUID(id);
        }
        catch (Exception ex2) {
            throw new ServerException(ex2);
        }
        try {
            content = topLevelObject.getBytes();
        }
        catch (ValidationException ex3) {
            throw new ScmServerError(ex3);
        }
        catch (IOException ex4) {
            throw new ScmServerError(ex4);
        }
        final Metadata metadata = new Metadata();
        metadata.setGuid(guid);
        metadata.setDeleted(false);
        metadata.setContent(content);
        metadata.refreshMD5Hash();
        metadata.setType(topLevelObject.getObjectTypeName());
        metadata.setOwner(anOwner);
        try {
            MetadataManager.getMetadataManager().updateMetadata(transactionId, metadata);
        }
        catch (MetadataException ex5) {
            throw new ServerException(ex5);
        }
        this.extractAndUpdateIdentityAttributes(topLevelObject, transactionId, null);
        topLevelObject.setMetadataAttributes(metadata);
        return topLevelObject;
    }
    
    /**
     * Delegates to deleteTopLevelObject with a null domain, so the record is marked deleted with
     * its owner cleared.
     */
    public void deleteStateObject(final GUID anOwner, final TopLevelObject topLevelObject, final GUID transactionId) throws ServerException {
        this.deleteTopLevelObject(topLevelObject, null, transactionId);
    }
    
    /**
     * Asks MetadataManager to remove the record for guid and type s together with its private
     * metadata. The cache is not touched, but a cached copy cannot be returned afterwards, because
     * getTopLevelObject consults the metadata lookup before the cache and returns null when it
     * finds nothing.
     */
    public void removeObjectCluster(final GUID guid, final String s, final GUID guid2, final GUID transactionId) throws ServerException {
        try {
            MetadataManager.getMetadataManager().removeMetadataWithItsPrivateMetadata(transactionId, guid, s, guid2);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Runs the SQL text in command on a fresh default connection and returns the rows as strings
     * in a SemTable. First n rows are skipped, then at most upper rows are kept, with -1 and
     * values over 1000 both treated as 1000; a negative upper other than -1 keeps no rows. When
     * row has at least one slot, the remaining rows are counted too, and row[0] receives the total
     * of skipped, kept and remaining rows. b turns date values and TIME_ columns into formatted
     * timestamps.
     */
    public SemTable getSemTable(final String command, int n, int upper, int[] row, final boolean b) throws ServerException {
        Connection connection = null;
        int n2 = 0;
        ResultSet resultSet = null;
        ResultSetMetaData metadata = null;
        Statement statement = null;
        final SemTable semTable = new SemTable();
        try {
            try {
                // Opens its own connection, with the true flag, instead of using a transaction id;
                // the finally block closes it along with the statement and result set.
                connection = DatabaseUtilities.getDefaultDatabaseConnection(true);
            }
            catch (SQLException ex) {
                // Connection failures keep their SQLException as the root cause of the
                // ServerException.
                final ServerException ex2 = new ServerException(386072576, 10);
                ex2.setRootCause(ex);
                throw ex2;
            }
            ServerLogger.debugThreadFine("getSemTable: " + command);
            statement = connection.createStatement();
            final TimeCounter timeCounter = new TimeCounter();
            timeCounter.start();
            resultSet = statement.executeQuery(command);
            // Only the executeQuery call is timed; the duration and SQL text are logged at fine
            // level.
            timeCounter.stop();
            ServerLogger.debugThreadFine("*** Time = " + timeCounter.getDuration());
            ServerLogger.debugThreadFine("*** Query = " + command);
            metadata = resultSet.getMetaData();
            final int columnCount = metadata.getColumnCount();
            final SemTableHeader semTableHeader = new SemTableHeader();
            // JDBC numbers columns from 1; each header entry records the column name and its Java
            // class name.
            for (int i = 1; i <= columnCount; ++i) {
                final SemTableColumnHeader semTableColumnHeader = new SemTableColumnHeader();
                semTableColumnHeader.setColumnName(metadata.getColumnName(i));
                semTableColumnHeader.setColumnType(metadata.getColumnClassName(i));
                semTableHeader.addSemTableColumnHeader(semTableColumnHeader);
            }
            semTable.setOptSemTableHeader(semTableHeader);
            int n3;
            // Skipped rows are counted in n2 so the optional total includes them; the loop also
            // stops early when the result has fewer than n rows.
            for (n3 = 0; n3 < n && resultSet.next(); ++n3) {
                ++n2;
            }
            // Example: upper -1 becomes 1000 with a warning, 5000 becomes 1000 with another
            // warning, and 20 stays 20.
            if (upper == -1) {
                ServerLogger.log(Level.WARNING, "Invalid parameter, should not query unlimited records.");
                upper = 1000;
            }
            if (upper > 1000) {
                ServerLogger.log(Level.WARNING, "Query result upper bound is too large: " + upper + ", reduced to " + 1000 + ".");
                upper = 1000;
            }
            // Each kept row decrements upper, so reading stops when upper reaches zero or the rows
            // run out.
            while (upper > 0 && resultSet.next()) {
                final SemTableRow semTableRow = new SemTableRow();
                for (int j = 1; j <= columnCount; ++j) {
                    // Upper-cased so the TIME_ and _TIME checks below match regardless of the
                    // column name's case.
                    final String upperCase = metadata.getColumnName(j).toUpperCase();
                    final int columnType = metadata.getColumnType(j);
                    // Binary, LOB and structured column types are shown as a placeholder
                    if (columnType == 2003 || columnType == -2 || columnType == 2004 || columnType == 2005 || columnType == 2000 || columnType == -4 || columnType == 1111 || columnType == 2002 || columnType == -3 || columnType == 2006) {
                        final SemTableValue semTableValue = new SemTableValue();
                        semTableValue.setValue("<BINARY>");
                        semTableRow.addSemTableValue(semTableValue);
                    }
                    else {
                        Object o = null;
                        // Type code -5 is read with getLong; wasNull turns SQL NULL into null
                        // instead of 0, so it prints as an empty string.
                        if (columnType == -5) {
                            o = new Long(resultSet.getLong(j));
                            if (resultSet.wasNull()) {
                                o = null;
                            }
                        }
                        else {
                            o = resultSet.getObject(j);
                        }
                        if (o != null) {
                            // java.sql date and time values are Date subclasses, so they land here
                            // and become either a formatted timestamp or the raw millisecond count
                            // as a string.
                            if (o instanceof Date) {
                                final long time = ((Date)o).getTime();
                                if (b) {
                                    o = Util.formatTimeStamp(time);
                                }
                                else {
                                    o = String.valueOf(time);
                                }
                            }
                            else if (b) {
                                // With b true, a column whose upper-cased name contains TIME_ or
                                // _TIME, such as LAST_TIME, is treated as a millisecond count and
                                // formatted; the cast needs its value to be a Long, as the -5
                                // branch produces.
                                if (upperCase.indexOf("TIME_") > -1 || upperCase.indexOf("_TIME") > -1) {
                                    o = Util.formatTimeStamp((Long)o);
                                }
                            }
                        }
                        final SemTableValue semTableValue2 = new SemTableValue();
                        // SQL NULL becomes an empty string, so every row has exactly one value per
                        // header column.
                        semTableValue2.setValue((o == null) ? "" : o.toString());
                        semTableRow.addSemTableValue(semTableValue2);
                    }
                }
                semTable.addSemTableRow(semTableRow);
                --upper;
                ++n2;
            }
            // Counting the rest reads the whole result set, which is skipped when no row array is
            // given. Example: n 10, upper 20 and 45 rows give 20 kept rows and row[0] = 10 + 20 +
            // 15 = 45.
            if (row != null && row.length > 0) {
                while (resultSet.next()) {
                    ++n2;
                }
                row[0] = n2;
            }
        }
        catch (ServerException ex3) {
            throw ex3;
        }
        catch (SQLException ex4) {
            // Any SQL failure while executing or reading gets its own error code, with the
            // SQLException as root cause.
            final ServerException ex5 = new ServerException(386138112, 20);
            ex5.setRootCause(ex4);
            throw ex5;
        }
        finally {
            DatabaseUtilities.closeResultSet(resultSet);
            DatabaseUtilities.closeStatement(statement);
            DatabaseUtilities.closeConnection(connection);
            ServerLogger.debugThreadFine("getSemTable finished.");
        }
        return semTable;
    }
    
    /**
     * Replicable metadata from MetadataManager for n, with no transaction; n is passed through
     * untouched.
     */
    public Metadata[] getMetadata(final long n) throws ServerException {
        try {
            return MetadataManager.getMetadataManager().getReplicableMetadata(null, n);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Attribute records of the BASE_METADATA_COLLECTION collection for n, with no transaction.
     */
    public Metadata[] getMetadataAttributes(final long n) throws ServerException {
        try {
            return MetadataManager.getMetadataManager().getMetadataAttributes(null, "BASE_METADATA_COLLECTION", n);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Builds a fixed eight-column table from the same replicable metadata getMetadata(long)
     * returns, one row per record in the order MetadataManager gives them; column types are left
     * empty. Values are appended to each row in the header's order, so adding or moving a column
     * means changing the header and the row code together. Null checksum, owner and domain print
     * as empty strings; the timestamp and USN are written with String.valueOf.
     */
    public SemTable getMetadataAttributesTable(final long n) throws ServerException {
        Metadata[] array = null;
        try {
            array = MetadataManager.getMetadataManager().getReplicableMetadata(null, n);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
        final SemTable semTable = new SemTable();
        final SemTableHeader semTableHeader = new SemTableHeader();
        final SemTableColumnHeader semTableColumnHeader = new SemTableColumnHeader();
        semTableColumnHeader.setColumnName("CHECKSUM");
        semTableColumnHeader.setColumnType("");
        semTableHeader.addSemTableColumnHeader(semTableColumnHeader);
        final SemTableColumnHeader semTableColumnHeader2 = new SemTableColumnHeader();
        semTableColumnHeader2.setColumnName("DELETED");
        semTableColumnHeader2.setColumnType("");
        semTableHeader.addSemTableColumnHeader(semTableColumnHeader2);
        final SemTableColumnHeader semTableColumnHeader3 = new SemTableColumnHeader();
        semTableColumnHeader3.setColumnName("ID");
        semTableColumnHeader3.setColumnType("");
        semTableHeader.addSemTableColumnHeader(semTableColumnHeader3);
        final SemTableColumnHeader semTableColumnHeader4 = new SemTableColumnHeader();
        semTableColumnHeader4.setColumnName("OWNER");
        semTableColumnHeader4.setColumnType("");
        semTableHeader.addSemTableColumnHeader(semTableColumnHeader4);
        final SemTableColumnHeader semTableColumnHeader5 = new SemTableColumnHeader();
        semTableColumnHeader5.setColumnName("TIME_STAMP");
        semTableColumnHeader5.setColumnType("");
        semTableHeader.addSemTableColumnHeader(semTableColumnHeader5);
        final SemTableColumnHeader semTableColumnHeader6 = new SemTableColumnHeader();
        semTableColumnHeader6.setColumnName("TYPE");
        semTableColumnHeader6.setColumnType("");
        semTableHeader.addSemTableColumnHeader(semTableColumnHeader6);
        final SemTableColumnHeader semTableColumnHeader7 = new SemTableColumnHeader();
        semTableColumnHeader7.setColumnName("USN");
        semTableColumnHeader7.setColumnType("");
        semTableHeader.addSemTableColumnHeader(semTableColumnHeader7);
        final SemTableColumnHeader semTableColumnHeader8 = new SemTableColumnHeader();
        semTableColumnHeader8.setColumnName("DOMAIN_ID");
        semTableColumnHeader8.setColumnType("");
        semTableHeader.addSemTableColumnHeader(semTableColumnHeader8);
        semTable.setOptSemTableHeader(semTableHeader);
        for (int i = 0, length = array.length; i < length; ++i) {
            final Metadata metadata = array[i];
            final SemTableRow semTableRow = new SemTableRow();
            final SemTableValue semTableValue = new SemTableValue();
            semTableValue.setValue((metadata.getChecksum() == null) ? "" : metadata.getChecksum());
            semTableRow.addSemTableValue(semTableValue);
            final SemTableValue semTableValue2 = new SemTableValue();
            semTableValue2.setValue(metadata.isDeleted() ? "0" : "1");
            semTableRow.addSemTableValue(semTableValue2);
            final SemTableValue semTableValue3 = new SemTableValue();
            semTableValue3.setValue(metadata.getGuid().getStringRepresentation());
            semTableRow.addSemTableValue(semTableValue3);
            final SemTableValue semTableValue4 = new SemTableValue();
            semTableValue4.setValue((metadata.getOwner() == null) ? "" : metadata.getOwner().getStringRepresentation());
            semTableRow.addSemTableValue(semTableValue4);
            final SemTableValue semTableValue5 = new SemTableValue();
            semTableValue5.setValue(String.valueOf(metadata.getTimestamp()));
            semTableRow.addSemTableValue(semTableValue5);
            final SemTableValue semTableValue6 = new SemTableValue();
            semTableValue6.setValue(metadata.getType());
            semTableRow.addSemTableValue(semTableValue6);
            final SemTableValue semTableValue7 = new SemTableValue();
            semTableValue7.setValue(String.valueOf(metadata.getUsn()));
            semTableRow.addSemTableValue(semTableValue7);
            final SemTableValue semTableValue8 = new SemTableValue();
            semTableValue8.setValue((metadata.getDomain() == null) ? "" : metadata.getDomain().getStringRepresentation());
            semTableRow.addSemTableValue(semTableValue8);
            semTable.addSemTableRow(semTableRow);
        }
        return semTable;
    }
    
    /**
     * Returns only the stored checksum for guid, type s and guid2, or null when no record exists.
     * It passes false where getTopLevelObject passes its b flag, and touches neither the content
     * nor the cache, so it is a cheap way to tell whether a held copy is current.
     */
    public String getChecksum(final GUID guid, final String s, final GUID guid2, final GUID transactionId, final boolean b) throws ServerException {
        try {
            final MetadataManager instance = MetadataManager.getMetadataManager();
            final Metadata metadata = instance.getMetadataAttributes(transactionId, guid, s, guid2, false);
            if (metadata == null) {
                return null;
            }
            return metadata.getChecksum();
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Latest USN of the named collection, straight from MetadataManager, with its failure mapped
     * to ServerException.
     */
    public long getLatestUsnForCollection(final String s) throws ServerException {
        try {
            return MetadataManager.getMetadataManager().getLastestUsnForCollection(s);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Returns MetadataManager's DatabaseInputStream for the file id; no transaction is involved.
     */
    public DatabaseInputStream getFile(final GUID guid) throws ServerException {
        try {
            return MetadataManager.getMetadataManager().getFile(guid);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Forwards with a null transaction id and returns MetadataManager's string result.
     */
    public String addFile(final GUID guid, final InputStream inputStream, final int n) throws ServerException {
        return this.addFile(guid, inputStream, n, (GUID)null);
    }
    
    /**
     * Named add with no transaction that keeps only element 0 of the result pair, so the
     * duplicate-key flag is dropped and a duplicate key still yields a string.
     */
    public String addFileEx(final GUID guid, final InputStream inputStream, final int n, final String s) throws ServerException {
        return this.addFile(guid, inputStream, n, s, (GUID)null)[0];
    }
    
    public String addFile(final GUID guid, final InputStream inputStream, final int n, final GUID transactionId) throws ServerException {
        try {
            return MetadataManager.getMetadataManager().addFile(transactionId, guid, inputStream, n);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Adds named file content and returns a pair: element 0 is the string MetadataManager returns,
     * or a locally computed MD5 hex digest of the stream when it returned nothing; element 1 is
     * PrimaryKeyDuplicated after a primary key violation and PrimaryKeyNotDuplicated otherwise. A
     * duplicate therefore does not fail the call, while any other metadata failure is thrown as
     * ServerException.
     */
    public String[] addFile(final GUID guid, final InputStream inputStream, final int n, final String name, final GUID transactionId) throws ServerException {
        final String[] array = { "", "PrimaryKeyNotDuplicated" };
        String s = null;
        try {
            s = MetadataManager.getMetadataManager().addFile(transactionId, guid, inputStream, n, name);
        }
        catch (MetadataException ex) {
            if (!MetadataManager.getMetadataManager().isPKViolation(transactionId, ex)) {
                throw new ServerException(ex);
            }
            array[1] = "PrimaryKeyDuplicated";
        }
        // s is still null after a key violation, or when MetadataManager returned null without
        // failing; both cases compute the digest from whatever the stream still holds.
        if (s == null) {
            MessageDigest instance = null;
            try {
                instance = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException ex2) {
                ServerLogger.log(this, ex2);
                throw new ServerException(ex2);
            }
            // The stream is read to its end in 2048-byte chunks only to feed the digest and is
            // then closed, so the caller's stream is consumed here.
            final DigestInputStream digestInputStream = new DigestInputStream(new BufferedInputStream(inputStream), instance);
            final byte[] array2 = new byte[2048];
            try {
                while (digestInputStream.read(array2) != -1) {}
                digestInputStream.close();
            }
            catch (Exception ex3) {}
            // An MD5 digest is 16 bytes, turned into the returned string by Utility.toHexString.
            s = Utility.toHexString(instance.digest());
        }
        array[0] = s;
        return array;
    }
    
    /**
     * Copies stored file content from guid to guid2 with no transaction.
     */
    public void copyFile(final GUID guid, final GUID guid2) throws ServerException {
        try {
            MetadataManager.getMetadataManager().copyFile(null, guid, guid2);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Replaces the content of the file guid with no transaction, returning MetadataManager's
     * string result.
     */
    public String updateFile(final GUID guid, final InputStream inputStream, final int n) throws ServerException {
        try {
            return MetadataManager.getMetadataManager().updateFile(null, guid, inputStream, n);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * Deletes outside any transaction by passing a null transaction id.
     */
    public void deleteFile(final GUID guid) throws ServerException {
        this.deleteFile(guid, null);
    }
    
    public void deleteFile(final GUID guid, final GUID transactionId) throws ServerException {
        try {
            MetadataManager.getMetadataManager().deleteFile(transactionId, guid);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    public SemConfigRoot getSemConfigRootObject() throws ServerException {
        // The config root lives under one fixed GUID and is read with b true, unlike the per-type
        // getters below, which pass false; b2 true gives callers a rebuilt copy.
        return (SemConfigRoot)this.getTopLevelObject(new GUID("B655E64D0A320801000000E164041B79"), "SemConfigRoot", null, null, true, true);
    }
    
    public SemConfigRoot getSemConfigRootObject(final GUID guid) throws ServerException {
        // Same read of the fixed root GUID inside the given transaction.
        return (SemConfigRoot)this.getTopLevelObject(new GUID("B655E64D0A320801000000E164041B79"), "SemConfigRoot", null, guid, true, true);
    }
    
    public SemSite getSemSiteObject(final GUID guid) throws ServerException {
        // Site getters pass no scope GUID; the second GUID, when given, is the transaction.
        return (SemSite)this.getTopLevelObject(guid, "SemSite", null, null, false, true);
    }
    
    public SemSite getSemSiteObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SemSite)this.getTopLevelObject(guid, "SemSite", null, guid2, false, true);
    }
    
    public SemDomain getSemDomainObject(final GUID guid) throws ServerException {
        // Domain getters follow the site form: no scope, optional transaction.
        return (SemDomain)this.getTopLevelObject(guid, "SemDomain", null, null, false, true);
    }
    
    public SemDomain getSemDomainObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SemDomain)this.getTopLevelObject(guid, "SemDomain", null, guid2, false, true);
    }
    
    public SemClientGroupTree getSemClientGroupTreeObject(final GUID guid, final GUID guid2) throws ServerException {
        // From here most getters take (id, scope) or (id, scope, transaction): the second GUID
        // becomes getTopLevelObject's third argument, and the third GUID the transaction. All pass
        // b false and b2 true, so callers receive rebuilt copies they may change without touching
        // the cache.
        return (SemClientGroupTree)this.getTopLevelObject(guid, "SemClientGroupTree", guid2, null, false, true);
    }
    
    public SemClientGroupTree getSemClientGroupTreeObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (SemClientGroupTree)this.getTopLevelObject(guid, "SemClientGroupTree", guid2, guid3, false, true);
    }
    
    public SoftwarePackage getSoftwarePackageObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SoftwarePackage)this.getTopLevelObject(guid, "SoftwarePackage", guid2, null, false, true);
    }
    
    public SoftwarePackage getSoftwarePackageObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (SoftwarePackage)this.getTopLevelObject(guid, "SoftwarePackage", guid2, guid3, false, true);
    }
    
    public PhysicalFile getPhysicalFileObject(final GUID guid, final GUID guid2) throws ServerException {
        return (PhysicalFile)this.getTopLevelObject(guid, "PhysicalFile", guid2, null, false, true);
    }
    
    public PhysicalFile getPhysicalFileObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (PhysicalFile)this.getTopLevelObject(guid, "PhysicalFile", guid2, guid3, false, true);
    }
    
    public SeEnforcerPolicy getSeEnforcerPolicyObject(final GUID guid) throws ServerException {
        // Enforcer and RADIUS group getters follow the site form: no scope GUID, optional
        // transaction.
        return (SeEnforcerPolicy)this.getTopLevelObject(guid, "SeEnforcerPolicy", null, null, false, true);
    }
    
    public SeEnforcerPolicy getSeEnforcerPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SeEnforcerPolicy)this.getTopLevelObject(guid, "SeEnforcerPolicy", null, guid2, false, true);
    }
    
    public SeSwitchEnforcementPolicy getSeSwitchEnforcementPolicyObject(final GUID guid) throws ServerException {
        return (SeSwitchEnforcementPolicy)this.getTopLevelObject(guid, "SeSwitchEnforcementPolicy", null, null, false, true);
    }
    
    public SeSwitchEnforcementPolicy getSeSwitchEnforcementPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SeSwitchEnforcementPolicy)this.getTopLevelObject(guid, "SeSwitchEnforcementPolicy", null, guid2, false, true);
    }
    
    public SeRadiusServerGroup getSeRadiusServerGroupObject(final GUID guid) throws ServerException {
        return (SeRadiusServerGroup)this.getTopLevelObject(guid, "SeRadiusServerGroup", null, null, false, true);
    }
    
    public SeRadiusServerGroup getSeRadiusServerGroupObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SeRadiusServerGroup)this.getTopLevelObject(guid, "SeRadiusServerGroup", null, guid2, false, true);
    }
    
    public SemGroupPolicy getSemGroupPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SemGroupPolicy)this.getTopLevelObject(guid, "SemGroupPolicy", guid2, null, false, true);
    }
    
    public SemGroupPolicy getSemGroupPolicyObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (SemGroupPolicy)this.getTopLevelObject(guid, "SemGroupPolicy", guid2, guid3, false, true);
    }
    
    public SemAgentPolicy getSemAgentPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SemAgentPolicy)this.getTopLevelObject(guid, "SemAgentPolicy", guid2, null, false, true);
    }
    
    public SemAgentPolicy getSemAgentPolicyObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (SemAgentPolicy)this.getTopLevelObject(guid, "SemAgentPolicy", guid2, guid3, false, true);
    }
    
    public SemLocationConfig getSemLocationConfigObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SemLocationConfig)this.getTopLevelObject(guid, "SemLocationConfig", guid2, null, false, true);
    }
    
    public SemLocationConfig getSemLocationConfigObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (SemLocationConfig)this.getTopLevelObject(guid, "SemLocationConfig", guid2, guid3, false, true);
    }
    
    public SemServerList getSemServerListObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SemServerList)this.getTopLevelObject(guid, "SemServerList", guid2, null, false, true);
    }
    
    public SemServerList getSemServerListObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (SemServerList)this.getTopLevelObject(guid, "SemServerList", guid2, guid3, false, true);
    }
    
    public SoftwareDeploymentPolicy getSoftwareDeploymentPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SoftwareDeploymentPolicy)this.getTopLevelObject(guid, "SoftwareDeploymentPolicy", guid2, null, false, true);
    }
    
    public SoftwareDeploymentPolicy getSoftwareDeploymentPolicyObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (SoftwareDeploymentPolicy)this.getTopLevelObject(guid, "SoftwareDeploymentPolicy", guid2, guid3, false, true);
    }
    
    public SoApplicationGroup getSoApplicationGroupObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SoApplicationGroup)this.getTopLevelObject(guid, "SoApplicationGroup", guid2, null, false, true);
    }
    
    public SoApplicationGroup getSoApplicationGroupObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (SoApplicationGroup)this.getTopLevelObject(guid, "SoApplicationGroup", guid2, guid3, false, true);
    }
    
    public SoTimeGroup getSoTimeGroupObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SoTimeGroup)this.getTopLevelObject(guid, "SoTimeGroup", guid2, null, false, true);
    }
    
    public SoTimeGroup getSoTimeGroupObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (SoTimeGroup)this.getTopLevelObject(guid, "SoTimeGroup", guid2, guid3, false, true);
    }
    
    public FwNetworkServiceGroup getFwNetworkServiceGroupObject(final GUID guid, final GUID guid2) throws ServerException {
        return (FwNetworkServiceGroup)this.getTopLevelObject(guid, "FwNetworkServiceGroup", guid2, null, false, true);
    }
    
    public FwNetworkServiceGroup getFwNetworkServiceGroupObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (FwNetworkServiceGroup)this.getTopLevelObject(guid, "FwNetworkServiceGroup", guid2, guid3, false, true);
    }
    
    public FwNetworkHostGroup getFwNetworkHostGroupObject(final GUID guid, final GUID guid2) throws ServerException {
        return (FwNetworkHostGroup)this.getTopLevelObject(guid, "FwNetworkHostGroup", guid2, null, false, true);
    }
    
    public FwNetworkHostGroup getFwNetworkHostGroupObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (FwNetworkHostGroup)this.getTopLevelObject(guid, "FwNetworkHostGroup", guid2, guid3, false, true);
    }
    
    public FwNetworkInterfaceGroup getFwNetworkInterfaceGroupObject(final GUID guid, final GUID guid2) throws ServerException {
        return (FwNetworkInterfaceGroup)this.getTopLevelObject(guid, "FwNetworkInterfaceGroup", guid2, null, false, true);
    }
    
    public FwNetworkInterfaceGroup getFwNetworkInterfaceGroupObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (FwNetworkInterfaceGroup)this.getTopLevelObject(guid, "FwNetworkInterfaceGroup", guid2, guid3, false, true);
    }
    
    public HiHostIntegrityPolicy getHiHostIntegrityPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (HiHostIntegrityPolicy)this.getTopLevelObject(guid, "HiHostIntegrityPolicy", guid2, null, false, true);
    }
    
    public HiHostIntegrityPolicy getHiHostIntegrityPolicyObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (HiHostIntegrityPolicy)this.getTopLevelObject(guid, "HiHostIntegrityPolicy", guid2, guid3, false, true);
    }
    
    public HiReqTemplateLibrary getHiReqTemplateLibraryObject(final GUID guid, final GUID guid2) throws ServerException {
        return (HiReqTemplateLibrary)this.getTopLevelObject(guid, "HiReqTemplateLibrary", guid2, null, false, true);
    }
    
    public HiReqTemplateLibrary getHiReqTemplateLibraryObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (HiReqTemplateLibrary)this.getTopLevelObject(guid, "HiReqTemplateLibrary", guid2, guid3, false, true);
    }
    
    public OpAppProtTemplateLibrary getOpAppProtTemplateLibraryObject(final GUID guid, final GUID guid2) throws ServerException {
        return (OpAppProtTemplateLibrary)this.getTopLevelObject(guid, "OpAppProtTemplateLibrary", guid2, null, false, true);
    }
    
    public OpAppProtTemplateLibrary getOpAppProtTemplateLibraryObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (OpAppProtTemplateLibrary)this.getTopLevelObject(guid, "OpAppProtTemplateLibrary", guid2, guid3, false, true);
    }
    
    public OpAppProtTemplate getOpAppProtTemplateObject(final GUID guid, final GUID guid2) throws ServerException {
        return (OpAppProtTemplate)this.getTopLevelObject(guid, "OpAppProtTemplate", guid2, null, false, true);
    }
    
    public OpAppProtTemplate getOpAppProtTemplateObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (OpAppProtTemplate)this.getTopLevelObject(guid, "OpAppProtTemplate", guid2, guid3, false, true);
    }
    
    public OpAppProtectionPolicy getOpAppProtectionPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (OpAppProtectionPolicy)this.getTopLevelObject(guid, "OpAppProtectionPolicy", guid2, null, false, true);
    }
    
    public OpAppProtectionPolicy getOpAppProtectionPolicyObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (OpAppProtectionPolicy)this.getTopLevelObject(guid, "OpAppProtectionPolicy", guid2, guid3, false, true);
    }
    
    public FwFirewallPolicy getFwFirewallPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (FwFirewallPolicy)this.getTopLevelObject(guid, "FwFirewallPolicy", guid2, null, false, true);
    }
    
    public FwFirewallPolicy getFwFirewallPolicyObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (FwFirewallPolicy)this.getTopLevelObject(guid, "FwFirewallPolicy", guid2, guid3, false, true);
    }
    
    public FwIdsLibrary getFwIdsLibraryObject(final GUID guid, final GUID guid2) throws ServerException {
        return (FwIdsLibrary)this.getTopLevelObject(guid, "FwIdsLibrary", guid2, null, false, true);
    }
    
    public FwIdsLibrary getFwIdsLibraryObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (FwIdsLibrary)this.getTopLevelObject(guid, "FwIdsLibrary", guid2, guid3, false, true);
    }
    
    public ComputerImage getComputerImageObject(final GUID guid, final GUID guid2) throws ServerException {
        return (ComputerImage)this.getTopLevelObject(guid, "ComputerImage", guid2, null, false, true);
    }
    
    public ComputerImage getComputerImageObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (ComputerImage)this.getTopLevelObject(guid, "ComputerImage", guid2, guid3, false, true);
    }
    
    public BufferOverrunAppComPack getBufferOverrunAppComPackObject(final GUID guid, final GUID guid2) throws ServerException {
        return (BufferOverrunAppComPack)this.getTopLevelObject(guid, "BufferOverrunAppComPack", guid2, null, false, true);
    }
    
    public BufferOverrunAppComPack getBufferOverrunAppComPackObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (BufferOverrunAppComPack)this.getTopLevelObject(guid, "BufferOverrunAppComPack", guid2, guid3, false, true);
    }
    
    public OpDevice getOpDeviceObject(final GUID guid, final GUID guid2) throws ServerException {
        return (OpDevice)this.getTopLevelObject(guid, "OpDevice", guid2, null, false, true);
    }
    
    public OpDevice getOpDeviceObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (OpDevice)this.getTopLevelObject(guid, "OpDevice", guid2, guid3, false, true);
    }
    
    public CustomizedQueryPool getCustomizedQueryPoolObject(final GUID guid, final GUID guid2) throws ServerException {
        return (CustomizedQueryPool)this.getTopLevelObject(guid, "CustomizedQueryPool", guid2, null, false, true);
    }
    
    public CustomizedQueryPool getCustomizedQueryPoolObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (CustomizedQueryPool)this.getTopLevelObject(guid, "CustomizedQueryPool", guid2, guid3, false, true);
    }
    
    public PluginConfig getPluginConfigObject(final GUID guid, final GUID guid2) throws ServerException {
        return (PluginConfig)this.getTopLevelObject(guid, "PluginConfig", guid2, null, false, true);
    }
    
    public PluginConfig getPluginConfigObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (PluginConfig)this.getTopLevelObject(guid, "PluginConfig", guid2, guid3, false, true);
    }
    
    public AvPolicy getAvPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (AvPolicy)this.getTopLevelObject(guid, "AvPolicy", guid2, null, false, true);
    }
    
    public AvPolicy getAvPolicyObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (AvPolicy)this.getTopLevelObject(guid, "AvPolicy", guid2, guid3, false, true);
    }
    
    public LuPolicy getLuPolicy(final GUID guid, final GUID guid2) throws ServerException {
        return (LuPolicy)this.getTopLevelObject(guid, "LuPolicy", guid2, null, false, true);
    }
    
    public LuDownloadedContentArray getLuDownloadedContentArray(final GUID guid, final GUID guid2) throws ServerException {
        return (LuDownloadedContentArray)this.getTopLevelObject(guid, "LuDownloadedContentArray", guid2, null, false, true);
    }
    
    public LuDownloadedContentArray getLuDownloadedContentArray(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (LuDownloadedContentArray)this.getTopLevelObject(guid, "LuDownloadedContentArray", guid2, guid3, false, true);
    }
    
    public LuSesmContentCatalog getLuSesmContentCatalog(final GUID guid, final GUID guid2) throws ServerException {
        return (LuSesmContentCatalog)this.getTopLevelObject(guid, "LuSesmContentCatalog", guid2, null, false, true);
    }
    
    public LuSesmContentCatalog getLuSesmContentCatalog(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (LuSesmContentCatalog)this.getTopLevelObject(guid, "LuSesmContentCatalog", guid2, guid3, false, true);
    }
    
    public AdminDefinedScan getAdminDefinedScanObject(final GUID guid, final GUID guid2) throws ServerException {
        return (AdminDefinedScan)this.getTopLevelObject(guid, "AdminDefinedScan", guid2, null, false, true);
    }
    
    public AdminDefinedScan getAdminDefinedScanObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (AdminDefinedScan)this.getTopLevelObject(guid, "AdminDefinedScan", guid2, guid3, false, true);
    }
    
    public PolicyOverride getPolicyOverrideObject(final GUID guid, final GUID guid2) throws ServerException {
        return (PolicyOverride)this.getTopLevelObject(guid, "PolicyOverride", guid2, null, false, true);
    }
    
    public PolicyOverride getPolicyOverrideObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (PolicyOverride)this.getTopLevelObject(guid, "PolicyOverride", guid2, guid3, false, true);
    }
    
    public LuPolicy getLuPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (LuPolicy)this.getTopLevelObject(guid, "LuPolicy", guid2, null, false, true);
    }
    
    public LuContentPolicy getLuContentPolicy(final GUID guid, final GUID guid2) throws ServerException {
        return (LuContentPolicy)this.getTopLevelObject(guid, "LuContentPolicy", guid2, null, false, true);
    }
    
    public LuContentPolicy getLuContentPolicy(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (LuContentPolicy)this.getTopLevelObject(guid, "LuContentPolicy", guid2, guid3, false, true);
    }
    
    public LuPolicy getLuPolicyObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (LuPolicy)this.getTopLevelObject(guid, "LuPolicy", guid2, guid3, false, true);
    }
    
    public Command getCommandObject(final GUID guid, final GUID guid2) throws ServerException {
        return (Command)this.getTopLevelObject(guid, "Command", guid2, null, false, true);
    }
    
    public Command getCommandObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (Command)this.getTopLevelObject(guid, "Command", guid2, guid3, false, true);
    }
    
    public IdsPolicy getIdsPolicyObject(final GUID guid, final GUID guid2) throws ServerException {
        return (IdsPolicy)this.getTopLevelObject(guid, "IdsPolicy", guid2, null, false, true);
    }
    
    public IdsPolicy getIdsPolicyObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (IdsPolicy)this.getTopLevelObject(guid, "IdsPolicy", guid2, guid3, false, true);
    }
    
    public ClientInstallationSettings getClientInstallationSettingsObject(final GUID guid, final GUID guid2) throws ServerException {
        return (ClientInstallationSettings)this.getTopLevelObject(guid, "ClientInstallationSettings", guid2, null, false, true);
    }
    
    public ClientInstallationSettings getClientInstallationSettingsObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (ClientInstallationSettings)this.getTopLevelObject(guid, "ClientInstallationSettings", guid2, guid3, false, true);
    }
    
    public ClientInstallationFeatures getClientInstallationFeaturesObject(final GUID guid, final GUID guid2) throws ServerException {
        return (ClientInstallationFeatures)this.getTopLevelObject(guid, "ClientInstallationFeatures", guid2, null, false, true);
    }
    
    public ClientInstallationFeatures getClientInstallationFeaturesObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (ClientInstallationFeatures)this.getTopLevelObject(guid, "ClientInstallationFeatures", guid2, guid3, false, true);
    }
    
    public DefServerListFlag getDefServerListFlagObject(final GUID guid, final GUID guid2) throws ServerException {
        return (DefServerListFlag)this.getTopLevelObject(guid, "DefServerListFlag", guid2, null, false, true);
    }
    
    public DefServerListFlag getDefServerListFlagObject(final GUID guid, final GUID guid2, final GUID guid3) throws ServerException {
        return (DefServerListFlag)this.getTopLevelObject(guid, "DefServerListFlag", guid2, guid3, false, true);
    }
    
    public SemLocalSettings getSemLocalSettings() throws ServerException {
        // Local settings live under one fixed GUID; extractAndUpdateLogSettings reads them in the
        // current transaction to learn the local site id.
        return (SemLocalSettings)this.getTopLevelObject(new GUID("5C407C0E0A32080101A5AF9FFD77D613"), "SemLocalSettings", null, null, false, true);
    }
    
    public SemLocalSettings getSemLocalSettings(final GUID guid) throws ServerException {
        return (SemLocalSettings)this.getTopLevelObject(new GUID("5C407C0E0A32080101A5AF9FFD77D613"), "SemLocalSettings", null, guid, false, true);
    }
    
    public SemSite addSemSiteObject(final SemSite semSite, final GUID guid) throws ServerException {
        // Adders: sites and enforcer-related objects are added with no domain, the others pass
        // their first GUID as domain and the second as transaction, and none sets an owner. None
        // of them caches the object.
        return (SemSite)this.addTopLevelObject(semSite, null, guid);
    }
    
    public SemDomain addSemDomainObject(final SemDomain semDomain, final GUID guid, final GUID guid2) throws ServerException {
        return (SemDomain)this.addTopLevelObject(semDomain, guid, guid2);
    }
    
    public SemClientGroupTree addSemClientGroupTreeObject(final SemClientGroupTree semClientGroupTree, final GUID guid, final GUID guid2) throws ServerException {
        return (SemClientGroupTree)this.addTopLevelObject(semClientGroupTree, guid, guid2);
    }
    
    public SoftwarePackage addSoftwarePackageObject(final SoftwarePackage softwarePackage, final GUID guid, final GUID guid2) throws ServerException {
        return (SoftwarePackage)this.addTopLevelObject(softwarePackage, guid, guid2);
    }
    
    public PhysicalFile addPhysicalFileObject(final PhysicalFile physicalFile, final GUID guid, final GUID guid2) throws ServerException {
        return (PhysicalFile)this.addTopLevelObject(physicalFile, guid, guid2);
    }
    
    public SeEnforcerPolicy addSeEnforcerPolicyObject(final SeEnforcerPolicy seEnforcerPolicy, final GUID guid) throws ServerException {
        return (SeEnforcerPolicy)this.addTopLevelObject(seEnforcerPolicy, null, guid);
    }
    
    public SeSwitchEnforcementPolicy addSeSwitchEnforcementPolicyObject(final SeSwitchEnforcementPolicy seSwitchEnforcementPolicy, final GUID guid) throws ServerException {
        return (SeSwitchEnforcementPolicy)this.addTopLevelObject(seSwitchEnforcementPolicy, null, guid);
    }
    
    public SeRadiusServerGroup addSeRadiusServerGroupObject(final SeRadiusServerGroup seRadiusServerGroup, final GUID guid) throws ServerException {
        return (SeRadiusServerGroup)this.addTopLevelObject(seRadiusServerGroup, null, guid);
    }
    
    public SemGroupPolicy addSemGroupPolicyObject(final SemGroupPolicy semGroupPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (SemGroupPolicy)this.addTopLevelObject(semGroupPolicy, guid, guid2);
    }
    
    public SemAgentPolicy addSemAgentPolicyObject(final SemAgentPolicy semAgentPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (SemAgentPolicy)this.addTopLevelObject(semAgentPolicy, guid, guid2);
    }
    
    public SemLocationConfig addSemLocationConfigObject(final SemLocationConfig semLocationConfig, final GUID guid, final GUID guid2) throws ServerException {
        return (SemLocationConfig)this.addTopLevelObject(semLocationConfig, guid, guid2);
    }
    
    public SemServerList addSemServerListObject(final SemServerList semServerList, final GUID guid, final GUID guid2) throws ServerException {
        return (SemServerList)this.addTopLevelObject(semServerList, guid, guid2);
    }
    
    public SoftwareDeploymentPolicy addSoftwareDeploymentPolicyObject(final SoftwareDeploymentPolicy softwareDeploymentPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (SoftwareDeploymentPolicy)this.addTopLevelObject(softwareDeploymentPolicy, guid, guid2);
    }
    
    public SoApplicationGroup addSoApplicationGroupObject(final SoApplicationGroup soApplicationGroup, final GUID guid, final GUID guid2) throws ServerException {
        return (SoApplicationGroup)this.addTopLevelObject(soApplicationGroup, guid, guid2);
    }
    
    public SoTimeGroup addSoTimeGroupObject(final SoTimeGroup soTimeGroup, final GUID guid, final GUID guid2) throws ServerException {
        return (SoTimeGroup)this.addTopLevelObject(soTimeGroup, guid, guid2);
    }
    
    public FwNetworkServiceGroup addFwNetworkServiceGroupObject(final FwNetworkServiceGroup fwNetworkServiceGroup, final GUID guid, final GUID guid2) throws ServerException {
        return (FwNetworkServiceGroup)this.addTopLevelObject(fwNetworkServiceGroup, guid, guid2);
    }
    
    public FwNetworkHostGroup addFwNetworkHostGroupObject(final FwNetworkHostGroup fwNetworkHostGroup, final GUID guid, final GUID guid2) throws ServerException {
        return (FwNetworkHostGroup)this.addTopLevelObject(fwNetworkHostGroup, guid, guid2);
    }
    
    public FwNetworkInterfaceGroup addFwNetworkInterfaceGroupObject(final FwNetworkInterfaceGroup fwNetworkInterfaceGroup, final GUID guid, final GUID guid2) throws ServerException {
        return (FwNetworkInterfaceGroup)this.addTopLevelObject(fwNetworkInterfaceGroup, guid, guid2);
    }
    
    public HiHostIntegrityPolicy addHiHostIntegrityPolicyObject(final HiHostIntegrityPolicy hiHostIntegrityPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (HiHostIntegrityPolicy)this.addTopLevelObject(hiHostIntegrityPolicy, guid, guid2);
    }
    
    public HiReqTemplateLibrary addHiReqTemplateLibraryObject(final HiReqTemplateLibrary hiReqTemplateLibrary, final GUID guid, final GUID guid2) throws ServerException {
        return (HiReqTemplateLibrary)this.addTopLevelObject(hiReqTemplateLibrary, guid, guid2);
    }
    
    public OpAppProtTemplateLibrary addOpAppProtTemplateLibraryObject(final OpAppProtTemplateLibrary opAppProtTemplateLibrary, final GUID guid, final GUID guid2) throws ServerException {
        return (OpAppProtTemplateLibrary)this.addTopLevelObject(opAppProtTemplateLibrary, guid, guid2);
    }
    
    public OpAppProtTemplate addOpAppProtTemplateObject(final OpAppProtTemplate opAppProtTemplate, final GUID guid, final GUID guid2) throws ServerException {
        return (OpAppProtTemplate)this.addTopLevelObject(opAppProtTemplate, guid, guid2);
    }
    
    public OpAppProtectionPolicy addOpAppProtectionPolicyObject(final OpAppProtectionPolicy opAppProtectionPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (OpAppProtectionPolicy)this.addTopLevelObject(opAppProtectionPolicy, guid, guid2);
    }
    
    public FwFirewallPolicy addFwFirewallPolicyObject(final FwFirewallPolicy fwFirewallPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (FwFirewallPolicy)this.addTopLevelObject(fwFirewallPolicy, guid, guid2);
    }
    
    public FwIdsLibrary addFwIdsLibraryObject(final FwIdsLibrary fwIdsLibrary, final GUID guid, final GUID guid2) throws ServerException {
        return (FwIdsLibrary)this.addTopLevelObject(fwIdsLibrary, guid, guid2);
    }
    
    public ComputerImage addComputerImageObject(final ComputerImage computerImage, final GUID guid, final GUID guid2) throws ServerException {
        return (ComputerImage)this.addTopLevelObject(computerImage, guid, guid2);
    }
    
    public BufferOverrunAppComPack addBufferOverrunAppComPackObject(final BufferOverrunAppComPack bufferOverrunAppComPack, final GUID guid, final GUID guid2) throws ServerException {
        return (BufferOverrunAppComPack)this.addTopLevelObject(bufferOverrunAppComPack, guid, guid2);
    }
    
    public OpDevice addOpDeviceObject(final OpDevice opDevice, final GUID guid, final GUID guid2) throws ServerException {
        return (OpDevice)this.addTopLevelObject(opDevice, guid, guid2);
    }
    
    public CustomizedQueryPool addCustomizedQueryPoolObject(final CustomizedQueryPool customizedQueryPool, final GUID guid, final GUID guid2) throws ServerException {
        return (CustomizedQueryPool)this.addTopLevelObject(customizedQueryPool, guid, guid2);
    }
    
    public PluginConfig addPluginConfigObject(final PluginConfig pluginConfig, final GUID guid, final GUID guid2) throws ServerException {
        return (PluginConfig)this.addTopLevelObject(pluginConfig, guid, guid2);
    }
    
    public AvPolicy addAvPolicyObject(final AvPolicy avPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (AvPolicy)this.addTopLevelObject(avPolicy, guid, guid2);
    }
    
    public LuPolicy addLuPolicy(final LuPolicy luPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (LuPolicy)this.addTopLevelObject(luPolicy, guid, guid2);
    }
    
    public LuContentPolicy addLuContentPolicy(final LuContentPolicy luContentPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (LuContentPolicy)this.addTopLevelObject(luContentPolicy, guid, guid2);
    }
    
    public LuDownloadedContentArray addLuDownloadedContentArray(final LuDownloadedContentArray luDownloadedContentArray, final GUID guid, final GUID guid2) throws ServerException {
        return (LuDownloadedContentArray)this.addTopLevelObject(luDownloadedContentArray, guid, guid2);
    }
    
    public LuSesmContentCatalog addLuSesmContentCatalog(final LuSesmContentCatalog luSesmContentCatalog, final GUID guid, final GUID guid2) throws ServerException {
        return (LuSesmContentCatalog)this.addTopLevelObject(luSesmContentCatalog, guid, guid2);
    }
    
    public AdminDefinedScan addAdminDefinedScanObject(final AdminDefinedScan adminDefinedScan, final GUID guid, final GUID guid2) throws ServerException {
        return (AdminDefinedScan)this.addTopLevelObject(adminDefinedScan, guid, guid2);
    }
    
    public PolicyOverride addPolicyOverrideObject(final PolicyOverride policyOverride, final GUID guid, final GUID guid2) throws ServerException {
        return (PolicyOverride)this.addTopLevelObject(policyOverride, guid, guid2);
    }
    
    public LuPolicy addLuPolicyObject(final LuPolicy luPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (LuPolicy)this.addTopLevelObject(luPolicy, guid, guid2);
    }
    
    public Command addCommandObject(final Command command, final GUID guid, final GUID guid2) throws ServerException {
        return (Command)this.addTopLevelObject(command, guid, guid2);
    }
    
    public IdsPolicy addIdsPolicyObject(final IdsPolicy idsPolicy, final GUID guid, final GUID guid2) throws ServerException {
        return (IdsPolicy)this.addTopLevelObject(idsPolicy, guid, guid2);
    }
    
    public ClientInstallationSettings addClientInstallationSettingsObject(final ClientInstallationSettings clientInstallationSettings, final GUID guid, final GUID guid2) throws ServerException {
        return (ClientInstallationSettings)this.addTopLevelObject(clientInstallationSettings, guid, guid2);
    }
    
    public ClientInstallationFeatures addClientInstallationFeaturesObject(final ClientInstallationFeatures clientInstallationFeatures, final GUID guid, final GUID guid2) throws ServerException {
        return (ClientInstallationFeatures)this.addTopLevelObject(clientInstallationFeatures, guid, guid2);
    }
    
    public DefServerListFlag addDefServerListFlagObject(final DefServerListFlag defServerListFlag, final GUID guid, final GUID guid2) throws ServerException {
        return (DefServerListFlag)this.addTopLevelObject(defServerListFlag, guid, guid2);
    }
    
    public SemConfigRoot updateSemConfigRootObject(final SemConfigRoot semConfigRoot, final GUID guid, final String s) throws ServerException {
        // Update wrappers mirror the adders: the config root, sites and enforcer-related objects
        // pass a null domain, the rest pass the first GUID as domain. The GUID after the domain is
        // the transaction, which a merge starts itself when it is null; the string selects the
        // merge mode and must not be null.
        return (SemConfigRoot)this.updateTopLevelObject(semConfigRoot, null, guid, s);
    }
    
    public SemSite updateSemSiteObject(final SemSite semSite, final GUID guid, final String s) throws ServerException {
        return (SemSite)this.updateTopLevelObject(semSite, null, guid, s);
    }
    
    public SemDomain updateSemDomainObject(final SemDomain semDomain, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (SemDomain)this.updateTopLevelObject(semDomain, guid, guid2, s);
    }
    
    public SemClientGroupTree updateSemClientGroupTreeObject(final SemClientGroupTree semClientGroupTree, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (SemClientGroupTree)this.updateTopLevelObject(semClientGroupTree, guid, guid2, s);
    }
    
    public SoftwarePackage updateSoftwarePackageObject(final SoftwarePackage softwarePackage, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (SoftwarePackage)this.updateTopLevelObject(softwarePackage, guid, guid2, s);
    }
    
    public PhysicalFile updatePhysicalFileObject(final PhysicalFile physicalFile, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (PhysicalFile)this.updateTopLevelObject(physicalFile, guid, guid2, s);
    }
    
    public SeEnforcerPolicy updateSeEnforcerPolicyObject(final SeEnforcerPolicy seEnforcerPolicy, final GUID guid, final String s) throws ServerException {
        return (SeEnforcerPolicy)this.updateTopLevelObject(seEnforcerPolicy, null, guid, s);
    }
    
    public SeSwitchEnforcementPolicy updateSeSwitchEnforcementPolicyObject(final SeSwitchEnforcementPolicy seSwitchEnforcementPolicy, final GUID guid, final String s) throws ServerException {
        return (SeSwitchEnforcementPolicy)this.updateTopLevelObject(seSwitchEnforcementPolicy, null, guid, s);
    }
    
    public SeRadiusServerGroup updateSeRadiusServerGroupObject(final SeRadiusServerGroup seRadiusServerGroup, final GUID guid, final String s) throws ServerException {
        return (SeRadiusServerGroup)this.updateTopLevelObject(seRadiusServerGroup, null, guid, s);
    }
    
    public SemGroupPolicy updateSemGroupPolicyObject(final SemGroupPolicy semGroupPolicy, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (SemGroupPolicy)this.updateTopLevelObject(semGroupPolicy, guid, guid2, s);
    }
    
    public SemAgentPolicy updateSemAgentPolicyObject(final SemAgentPolicy semAgentPolicy, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (SemAgentPolicy)this.updateTopLevelObject(semAgentPolicy, guid, guid2, s);
    }
    
    public SemLocationConfig updateSemLocationConfigObject(final SemLocationConfig semLocationConfig, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (SemLocationConfig)this.updateTopLevelObject(semLocationConfig, guid, guid2, s);
    }
    
    public SemServerList updateSemServerListObject(final SemServerList semServerList, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (SemServerList)this.updateTopLevelObject(semServerList, guid, guid2, s);
    }
    
    public SoftwareDeploymentPolicy updateSoftwareDeploymentPolicyObject(final SoftwareDeploymentPolicy softwareDeploymentPolicy, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (SoftwareDeploymentPolicy)this.updateTopLevelObject(softwareDeploymentPolicy, guid, guid2, s);
    }
    
    public SoApplicationGroup updateSoApplicationGroupObject(final SoApplicationGroup soApplicationGroup, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (SoApplicationGroup)this.updateTopLevelObject(soApplicationGroup, guid, guid2, s);
    }
    
    public SoTimeGroup updateSoTimeGroupObject(final SoTimeGroup soTimeGroup, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (SoTimeGroup)this.updateTopLevelObject(soTimeGroup, guid, guid2, s);
    }
    
    public FwNetworkServiceGroup updateFwNetworkServiceGroupObject(final FwNetworkServiceGroup fwNetworkServiceGroup, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (FwNetworkServiceGroup)this.updateTopLevelObject(fwNetworkServiceGroup, guid, guid2, s);
    }
    
    public FwNetworkHostGroup updateFwNetworkHostGroupObject(final FwNetworkHostGroup fwNetworkHostGroup, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (FwNetworkHostGroup)this.updateTopLevelObject(fwNetworkHostGroup, guid, guid2, s);
    }
    
    public FwNetworkInterfaceGroup updateFwNetworkInterfaceGroupObject(final FwNetworkInterfaceGroup fwNetworkInterfaceGroup, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (FwNetworkInterfaceGroup)this.updateTopLevelObject(fwNetworkInterfaceGroup, guid, guid2, s);
    }
    
    public HiHostIntegrityPolicy updateHiHostIntegrityPolicyObject(final HiHostIntegrityPolicy hiHostIntegrityPolicy, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (HiHostIntegrityPolicy)this.updateTopLevelObject(hiHostIntegrityPolicy, guid, guid2, s);
    }
    
    public HiReqTemplateLibrary updateHiReqTemplateLibraryObject(final HiReqTemplateLibrary hiReqTemplateLibrary, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (HiReqTemplateLibrary)this.updateTopLevelObject(hiReqTemplateLibrary, guid, guid2, s);
    }
    
    public OpAppProtTemplateLibrary updateOpAppProtTemplateLibraryObject(final OpAppProtTemplateLibrary opAppProtTemplateLibrary, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (OpAppProtTemplateLibrary)this.updateTopLevelObject(opAppProtTemplateLibrary, guid, guid2, s);
    }
    
    public OpAppProtTemplate updateOpAppProtTemplateObject(final OpAppProtTemplate opAppProtTemplate, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (OpAppProtTemplate)this.updateTopLevelObject(opAppProtTemplate, guid, guid2, s);
    }
    
    public OpAppProtectionPolicy updateOpAppProtectionPolicyObject(final OpAppProtectionPolicy opAppProtectionPolicy, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (OpAppProtectionPolicy)this.updateTopLevelObject(opAppProtectionPolicy, guid, guid2, s);
    }
    
    public FwFirewallPolicy updateFwFirewallPolicyObject(final FwFirewallPolicy fwFirewallPolicy, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (FwFirewallPolicy)this.updateTopLevelObject(fwFirewallPolicy, guid, guid2, s);
    }
    
    public FwIdsLibrary updateFwIdsLibraryObject(final FwIdsLibrary fwIdsLibrary, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (FwIdsLibrary)this.updateTopLevelObject(fwIdsLibrary, guid, guid2, s);
    }
    
    public ComputerImage updateComputerImageObject(final ComputerImage computerImage, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (ComputerImage)this.updateTopLevelObject(computerImage, guid, guid2, s);
    }
    
    public BufferOverrunAppComPack updateBufferOverrunAppComPackObject(final BufferOverrunAppComPack bufferOverrunAppComPack, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (BufferOverrunAppComPack)this.updateTopLevelObject(bufferOverrunAppComPack, guid, guid2, s);
    }
    
    public OpDevice updateOpDeviceObject(final OpDevice opDevice, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (OpDevice)this.updateTopLevelObject(opDevice, guid, guid2, s);
    }
    
    public AdminDefinedScan updateAdminDefinedScanObject(final AdminDefinedScan adminDefinedScan, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (AdminDefinedScan)this.updateTopLevelObject(adminDefinedScan, guid, guid2, s);
    }
    
    public CustomizedQueryPool updateCustomizedQueryPoolObject(final CustomizedQueryPool customizedQueryPool, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (CustomizedQueryPool)this.updateTopLevelObject(customizedQueryPool, guid, guid2, s);
    }
    
    public PluginConfig updatePluginConfigObject(final PluginConfig pluginConfig, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (PluginConfig)this.updateTopLevelObject(pluginConfig, guid, guid2, s);
    }
    
    public AvPolicy updateAvPolicyObject(final AvPolicy avPolicy, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (AvPolicy)this.updateTopLevelObject(avPolicy, guid, guid2, s);
    }
    
    public LuPolicy updateLuPolicyObject(final LuPolicy luPolicy, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (LuPolicy)this.updateTopLevelObject(luPolicy, guid, guid2, s);
    }
    
    public LuDownloadedContentArray updateLuDownloadedContentArray(final LuDownloadedContentArray luDownloadedContentArray, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (LuDownloadedContentArray)this.updateTopLevelObject(luDownloadedContentArray, guid, guid2, s);
    }
    
    public LuSesmContentCatalog updateLuSesmContentCatalog(final LuSesmContentCatalog luSesmContentCatalog, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (LuSesmContentCatalog)this.updateTopLevelObject(luSesmContentCatalog, guid, guid2, s);
    }
    
    public PolicyOverride updatePolicyOverrideObject(final PolicyOverride policyOverride, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (PolicyOverride)this.updateTopLevelObject(policyOverride, guid, guid2, s);
    }
    
    public Command updateCommandObject(final Command command, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (Command)this.updateTopLevelObject(command, guid, guid2, s);
    }
    
    public IdsPolicy updateIdsPolicyObject(final IdsPolicy idsPolicy, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (IdsPolicy)this.updateTopLevelObject(idsPolicy, guid, guid2, s);
    }
    
    public ClientInstallationSettings updateClientInstallationSettingsObject(final ClientInstallationSettings clientInstallationSettings, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (ClientInstallationSettings)this.updateTopLevelObject(clientInstallationSettings, guid, guid2, s);
    }
    
    public ClientInstallationFeatures updateClientInstallationFeaturesObject(final ClientInstallationSettings clientInstallationSettings, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (ClientInstallationFeatures)this.updateTopLevelObject(clientInstallationSettings, guid, guid2, s);
    }
    
    public DefServerListFlag updateDefServerListFlagObject(final DefServerListFlag defServerListFlag, final GUID guid, final GUID guid2, final String s) throws ServerException {
        return (DefServerListFlag)this.updateTopLevelObject(defServerListFlag, guid, guid2, s);
    }
    
    public void deleteSemSiteObject(final SemSite semSite, final GUID guid) throws ServerException {
        // Delete wrappers use the same domain rules as the adders; each marks the record deleted
        // instead of removing it.
        this.deleteTopLevelObject(semSite, null, guid);
    }
    
    public void deleteSemDomainObject(final SemDomain semDomain, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(semDomain, guid, guid2);
    }
    
    public void deleteSemClientGroupTreeObject(final SemClientGroupTree semClientGroupTree, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(semClientGroupTree, guid, guid2);
    }
    
    public void deleteSoftwarePackageObject(final SoftwarePackage softwarePackage, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(softwarePackage, guid, guid2);
    }
    
    public void deletePhysicalFileObject(final PhysicalFile physicalFile, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(physicalFile, guid, guid2);
    }
    
    public void deleteSeEnforcerPolicyObject(final SeEnforcerPolicy seEnforcerPolicy, final GUID guid) throws ServerException {
        this.deleteTopLevelObject(seEnforcerPolicy, null, guid);
    }
    
    public void deleteSeSwitchEnforcementPolicyObject(final SeSwitchEnforcementPolicy seSwitchEnforcementPolicy, final GUID guid) throws ServerException {
        this.deleteTopLevelObject(seSwitchEnforcementPolicy, null, guid);
    }
    
    public void deleteSeRadiusServerGroupObject(final SeRadiusServerGroup seRadiusServerGroup, final GUID guid) throws ServerException {
        this.deleteTopLevelObject(seRadiusServerGroup, null, guid);
    }
    
    public void deleteSemGroupPolicyObject(final SemGroupPolicy semGroupPolicy, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(semGroupPolicy, guid, guid2);
    }
    
    public void deleteSemAgentPolicyObject(final SemAgentPolicy semAgentPolicy, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(semAgentPolicy, guid, guid2);
    }
    
    public void deleteSemLocationConfigObject(final SemLocationConfig semLocationConfig, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(semLocationConfig, guid, guid2);
    }
    
    public void deleteSemServerListObject(final SemServerList semServerList, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(semServerList, guid, guid2);
    }
    
    public void deleteSoftwareDeploymentPolicyObject(final SoftwareDeploymentPolicy softwareDeploymentPolicy, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(softwareDeploymentPolicy, guid, guid2);
    }
    
    public void deleteSoApplicationGroupObject(final SoApplicationGroup soApplicationGroup, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(soApplicationGroup, guid, guid2);
    }
    
    public void deleteSoTimeGroupObject(final SoTimeGroup soTimeGroup, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(soTimeGroup, guid, guid2);
    }
    
    public void deleteFwNetworkServiceGroupObject(final FwNetworkServiceGroup fwNetworkServiceGroup, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(fwNetworkServiceGroup, guid, guid2);
    }
    
    public void deleteFwNetworkHostGroupObject(final FwNetworkHostGroup fwNetworkHostGroup, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(fwNetworkHostGroup, guid, guid2);
    }
    
    public void deleteFwNetworkInterfaceGroupObject(final FwNetworkInterfaceGroup fwNetworkInterfaceGroup, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(fwNetworkInterfaceGroup, guid, guid2);
    }
    
    public void deleteHiHostIntegrityPolicyObject(final HiHostIntegrityPolicy hiHostIntegrityPolicy, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(hiHostIntegrityPolicy, guid, guid2);
    }
    
    public void deleteHiReqTemplateLibraryObject(final HiReqTemplateLibrary hiReqTemplateLibrary, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(hiReqTemplateLibrary, guid, guid2);
    }
    
    public void deleteOpAppProtTemplateLibraryObject(final OpAppProtTemplateLibrary opAppProtTemplateLibrary, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(opAppProtTemplateLibrary, guid, guid2);
    }
    
    public void deleteOpAppProtTemplateObject(final OpAppProtTemplate opAppProtTemplate, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(opAppProtTemplate, guid, guid2);
    }
    
    public void deleteOpAppProtectionPolicyObject(final OpAppProtectionPolicy opAppProtectionPolicy, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(opAppProtectionPolicy, guid, guid2);
    }
    
    public void deleteFwFirewallPolicyObject(final FwFirewallPolicy fwFirewallPolicy, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(fwFirewallPolicy, guid, guid2);
    }
    
    public void deleteFwIdsLibraryObject(final FwIdsLibrary fwIdsLibrary, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(fwIdsLibrary, guid, guid2);
    }
    
    public void deleteComputerImageObject(final ComputerImage computerImage, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(computerImage, guid, guid2);
    }
    
    public void deleteBufferOverrunAppComPackObject(final BufferOverrunAppComPack bufferOverrunAppComPack, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(bufferOverrunAppComPack, guid, guid2);
    }
    
    public void deleteOpDeviceObject(final OpDevice opDevice, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(opDevice, guid, guid2);
    }
    
    public void deleteCustomizedQueryPoolObject(final CustomizedQueryPool customizedQueryPool, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(customizedQueryPool, guid, guid2);
    }
    
    public void deleteAvPolicyObject(final AvPolicy avPolicy, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(avPolicy, guid, guid2);
    }
    
    public void deletePolicyOverrideObject(final PolicyOverride policyOverride, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(policyOverride, guid, guid2);
    }
    
    public void deleteLuPolicyObject(final LuPolicy luPolicy, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(luPolicy, guid, guid2);
    }
    
    public void deleteLuDownloadedContentArray(final LuDownloadedContentArray luDownloadedContentArray, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(luDownloadedContentArray, guid, guid2);
    }
    
    public void deleteCommandObject(final Command command, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(command, guid, guid2);
    }
    
    public void deletePluginConfigObject(final PluginConfig pluginConfig, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(pluginConfig, guid, guid2);
    }
    
    public void deleteIdsPolicyObject(final IdsPolicy idsPolicy, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(idsPolicy, guid, guid2);
    }
    
    public void deleteClientInstallationSettingsObject(final ClientInstallationSettings clientInstallationSettings, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(clientInstallationSettings, guid, guid2);
    }
    
    public void deleteClientInstallationFeaturesObject(final ClientInstallationFeatures clientInstallationFeatures, final GUID guid, final GUID guid2) throws ServerException {
        this.deleteTopLevelObject(clientInstallationFeatures, guid, guid2);
    }
    
    public SemSiteState getSemSiteStateObject(final GUID guid) throws ServerException {
        // State getters go through getStateObject, so they bypass the cache; the optional second
        // GUID is the transaction.
        return (SemSiteState)this.getStateObject(guid, "SemSiteState", null);
    }
    
    public SemSiteState getSemSiteStateObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SemSiteState)this.getStateObject(guid, "SemSiteState", guid2);
    }
    
    public SemServerState getSemServerStateObject(final GUID guid) throws ServerException {
        return (SemServerState)this.getStateObject(guid, "SemServerState", null);
    }
    
    public SemServerState getSemServerStateObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SemServerState)this.getStateObject(guid, "SemServerState", guid2);
    }
    
    public DatabaseState getDatabaseStateObject(final GUID guid) throws ServerException {
        return (DatabaseState)this.getStateObject(guid, "DatabaseState", null);
    }
    
    public DatabaseState getDatabaseStateObject(final GUID guid, final GUID guid2) throws ServerException {
        return (DatabaseState)this.getStateObject(guid, "DatabaseState", guid2);
    }
    
    public SemEnforcerState getSemEnforcerStateObject(final GUID guid) throws ServerException {
        return (SemEnforcerState)this.getStateObject(guid, "SemEnforcerState", null);
    }
    
    public SemEnforcerState getSemEnforcerStateObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SemEnforcerState)this.getStateObject(guid, "SemEnforcerState", guid2);
    }
    
    public SemDomainState getSemDomainStateObject(final GUID guid) throws ServerException {
        return (SemDomainState)this.getStateObject(guid, "SemDomainState", null);
    }
    
    public SemDomainState getSemDomainStateObject(final GUID guid, final GUID guid2) throws ServerException {
        return (SemDomainState)this.getStateObject(guid, "SemDomainState", guid2);
    }
    
    public AdministratorState getAdministratorStateObject(final GUID guid) throws ServerException {
        return (AdministratorState)this.getStateObject(guid, "AdministratorState", null);
    }
    
    public AdministratorState getAdministratorStateObject(final GUID guid, final GUID guid2) throws ServerException {
        return (AdministratorState)this.getStateObject(guid, "AdministratorState", guid2);
    }
    
    public SemServerList getDefServerListObject(final GUID guid) throws ServerException {
        // Builds the default list using a name pattern and a description from the configmanager
        // message bundle.
        return this.getDefServerListObject(guid, MessageResources.getInstance().getString("com.ralrora.scm.server.configmanager.configmanager", "ConfigManager.listnameDefPolicyManagerList"), MessageResources.getInstance().getString("com.ralrora.scm.server.configmanager.configmanager", "ConfigManager.descriptionPolicyList"));
    }
    
    /**
     * Builds, in memory only, a server list for the site guid: one block holding an enabled host
     * address for every IP address and host name recorded in the state of each server the site
     * lists. The site must exist, since its name and server array are read without a null check.
     * Nothing here stores the list or touches the cache.
     */
    public SemServerList getDefServerListObject(final GUID guid, final String pattern, final String optDescription) throws ServerException {
        final SemSite semSiteObject = this.getSemSiteObject(guid);
        final SemServerList semServerList = new SemServerList();
        // The list reuses the site's GUID string as its own id.
        semServerList.setId(guid.getStringRepresentation());
        // The site name fills the pattern's first placeholder: a pattern "{0} servers" and site
        // name "Main" give "Main servers".
        semServerList.setName(MessageFormat.format(pattern, semSiteObject.getName()));
        semServerList.setOptDescription(optDescription);
        final ServerArray serverArray = semSiteObject.getServerArray();
        final SemServerBlock semServerBlock = new SemServerBlock();
        semServerList.addSemServerBlock(semServerBlock);
        // Each server contributes one address per IP address, then one more for its host name if
        // set, all with the server's HTTP port. Example: one server with two IPs and a host name
        // plus another with one IP and none give four addresses in the single block.
        for (int i = 0; i < serverArray.getSemServerCount(); ++i) {
            final String id = serverArray.getSemServer(i).getId();
            final SemServerState semServerStateObject = this.getSemServerStateObject(new GUID(id));
            if (semServerStateObject == null) {
                // A server listed by the site without a state record aborts the whole build.
                throw new ScmServerError("Can not find serverState object!");
            }
            for (int j = 0; j < semServerStateObject.getIpAddressCount(); ++j) {
                final IpAddress ipAddress = semServerStateObject.getIpAddress(j);
                final HostAddress hostAddress = new HostAddress();
                hostAddress.setOptEnable(Boolean.TRUE);
                hostAddress.setContent(ipAddress.getContent());
                hostAddress.setOptPort(semServerStateObject.getOptHttpPort());
                semServerBlock.addHostAddress(hostAddress);
            }
            final String optHostName = semServerStateObject.getOptHostName();
            if (optHostName != null) {
                final HostAddress hostAddress2 = new HostAddress();
                hostAddress2.setOptEnable(Boolean.TRUE);
                hostAddress2.setContent(optHostName);
                hostAddress2.setOptPort(semServerStateObject.getOptHttpPort());
                semServerBlock.addHostAddress(hostAddress2);
            }
        }
        return semServerList;
    }
    
    public SemSiteState addSemSiteStateObject(final GUID guid, final SemSiteState semSiteState, final GUID guid2) throws ServerException {
        // State adders store the object with the first GUID as owner and no domain; the last GUID
        // is the transaction.
        return (SemSiteState)this.addStateObject(guid, semSiteState, guid2);
    }
    
    public SemServerState addSemServerStateObject(final GUID guid, final SemServerState semServerState, final GUID guid2) throws ServerException {
        return (SemServerState)this.addStateObject(guid, semServerState, guid2);
    }
    
    public DatabaseState addDatabaseStateObject(final GUID guid, final DatabaseState databaseState, final GUID guid2) throws ServerException {
        return (DatabaseState)this.addStateObject(guid, databaseState, guid2);
    }
    
    public SemEnforcerState addSemEnforcerStateObject(final GUID guid, final SemEnforcerState semEnforcerState, final GUID guid2) throws ServerException {
        return (SemEnforcerState)this.addStateObject(guid, semEnforcerState, guid2);
    }
    
    public SemDomainState addSemDomainStateObject(final GUID guid, final SemDomainState semDomainState, final GUID guid2) throws ServerException {
        return (SemDomainState)this.addStateObject(guid, semDomainState, guid2);
    }
    
    public AdministratorState addAdministratorStateObject(final GUID guid, final AdministratorState administratorState, final GUID guid2) throws ServerException {
        return (AdministratorState)this.addStateObject(guid, administratorState, guid2);
    }
    
    public SemSiteState updateSemSiteStateObject(final GUID guid, final SemSiteState semSiteState, final GUID guid2) throws ServerException {
        // State updates need a non-null owner and leave the cache alone.
        return (SemSiteState)this.updateStateObject(guid, semSiteState, guid2);
    }
    
    public SemServerState updateSemServerStateObject(final GUID guid, final SemServerState semServerState, final GUID guid2) throws ServerException {
        return (SemServerState)this.updateStateObject(guid, semServerState, guid2);
    }
    
    public DatabaseState updateDatabaseStateObject(final GUID guid, final DatabaseState databaseState, final GUID guid2) throws ServerException {
        return (DatabaseState)this.updateStateObject(guid, databaseState, guid2);
    }
    
    public SemEnforcerState updateSemEnforcerStateObject(final GUID guid, final SemEnforcerState semEnforcerState, final GUID guid2) throws ServerException {
        return (SemEnforcerState)this.updateStateObject(guid, semEnforcerState, guid2);
    }
    
    public SemDomainState updateSemDomainStateObject(final GUID guid, final SemDomainState semDomainState, final GUID guid2) throws ServerException {
        return (SemDomainState)this.updateStateObject(guid, semDomainState, guid2);
    }
    
    public AdministratorState updateAdministratorStateObject(final GUID guid, final AdministratorState administratorState, final GUID guid2) throws ServerException {
        return (AdministratorState)this.updateStateObject(guid, administratorState, guid2);
    }
    
    public void deleteSemSiteStateObject(final GUID guid, final SemSiteState semSiteState, final GUID guid2) throws ServerException {
        // State deletes mark the record deleted with a null domain and a cleared owner.
        this.deleteStateObject(guid, semSiteState, guid2);
    }
    
    public void deleteSemServerStateObject(final GUID guid, final SemServerState semServerState, final GUID guid2) throws ServerException {
        this.deleteStateObject(guid, semServerState, guid2);
    }
    
    public void deleteDatabaseStateObject(final GUID guid, final DatabaseState databaseState, final GUID guid2) throws ServerException {
        this.deleteStateObject(guid, databaseState, guid2);
    }
    
    public void deleteSemEnforcerStateObject(final GUID guid, final SemEnforcerState semEnforcerState, final GUID guid2) throws ServerException {
        this.deleteStateObject(guid, semEnforcerState, guid2);
    }
    
    public void deleteSemDomainStateObject(final GUID guid, final SemDomainState semDomainState, final GUID guid2) throws ServerException {
        this.deleteStateObject(guid, semDomainState, guid2);
    }
    
    public void deleteAdministratorStateObject(final GUID guid, final AdministratorState administratorState, final GUID guid2) throws ServerException {
        this.deleteStateObject(guid, administratorState, guid2);
    }
    
    /**
     * True only for non-null metadata with at least one content byte; callers treat false as
     * unreadable stored data after handling an absent record separately.
     */
    private boolean containsPossiblyValidMetadata(final Metadata metadata) {
        return metadata != null && metadata.getContent() != null && metadata.getContent().length > 0;
    }
    
    /**
     * Merges the stored object (first) with the incoming one (second) using a merger class looked
     * up by name and returns the merger's result table. When both carry the same non-null
     * checksum, no merger runs and an empty table is returned. The class name is a fixed package
     * prefix, then Utility.getClassName of the stored object, then Merger; when no such class
     * exists, UniqueNameResolvingMerger is used. b reaches only UniqueNameResolvingMerger
     * instances, including subclasses found by name.
     */
    private Hashtable merge(final TopLevelObject topLevelObject, final TopLevelObject topLevelObject2, final boolean b) throws ServerException {
        final MetadataAttributes metadataAttributes = topLevelObject.getMetadataAttributes();
        final MetadataAttributes metadataAttributes2 = topLevelObject2.getMetadataAttributes();
        // A null attribute set on either side, or a null stored checksum, means the merge runs.
        if (metadataAttributes != null && metadataAttributes.getChecksum() != null && metadataAttributes2 != null && metadataAttributes.getChecksum().equals(metadataAttributes2.getChecksum())) {
            return new Hashtable();
        }
        AbstractMerger uniqueNameResolvingMerger = null;
        try {
            // newInstance needs an accessible no-argument constructor; access and instantiation
            // failures are server errors, while an absent class just selects the default merger.
            uniqueNameResolvingMerger = (AbstractMerger)Class.forName("com.ralrora.scm.server.util.merge" + Utility.getClassName(topLevelObject, false) + "Merger").newInstance();
        }
        catch (IllegalAccessException ex) {
            throw new ScmServerError(ex);
        }
        catch (InstantiationException ex2) {
            throw new ScmServerError(ex2);
        }
        catch (ClassNotFoundException ex3) {
            uniqueNameResolvingMerger = new UniqueNameResolvingMerger();
        }
        try {
            if (uniqueNameResolvingMerger instanceof UniqueNameResolvingMerger) {
                ((UniqueNameResolvingMerger)uniqueNameResolvingMerger).setSolveConflict(b);
            }
            // The merger fills this table through doMerge; it is returned as is.
            final Hashtable hashtable = new Hashtable<Object, Object>();
            uniqueNameResolvingMerger.doMerge(topLevelObject, topLevelObject2, hashtable);
            return hashtable;
        }
        catch (ServerException ex4) {
            // ServerException from the merger passes through unchanged; anything else is wrapped.
            throw ex4;
        }
        catch (Exception ex5) {
            throw new ServerException(ex5);
        }
    }
    
    /**
     * IdentityMapper fills a String to String[] map from the object, and the whole map is saved
     * for transaction guid and domain guid2. Called after every add, update and delete, so the
     * saved attributes follow the latest write, including a deleted object's content on delete.
     */
    private void extractAndUpdateIdentityAttributes(final ConfigObject configObject, final GUID guid, final GUID guid2) throws ServerException {
        final Hashtable<String, String[]> hashtable = new Hashtable<String, String[]>();
        try {
            IdentityMapper.extractIdentityAttributes(configObject, hashtable);
            MetadataManager.getMetadataManager().saveIdentityAttributes(guid, hashtable, guid2);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
        catch (IllegalAccessException ex2) {
            throw new ScmServerError(ex2);
        }
    }
    
    /**
     * Writes log settings only when the updated object is the local site: its id must equal the
     * site id read from SemLocalSettings in the same transaction. The settings are read from the
     * object as a SemSite and written under that transaction. Local settings must exist, since
     * their site id is read without a null check.
     */
    private void extractAndUpdateLogSettings(final TopLevelObject topLevelObject, final GUID guid) throws ServerException {
        final SemLocalSettings semLocalSettings = this.getSemLocalSettings(guid);
        final String siteId = semLocalSettings.getSiteId();
        // A null id never matches, so objects without an id are skipped quietly.
        if (topLevelObject.getId() == null || !topLevelObject.getId().equals(siteId)) {
            return;
        }
        final Vector logSettings = LogSettingsWriter.readLogSettings((SemSite)topLevelObject);
        try {
            MetadataManager.getMetadataManager().writeLogSettings(guid, logSettings);
        }
        catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }
    
    /**
     * A null key is ignored. Memory counts as low when free heap is under 30% of the current total
     * heap: with 1000 MB total and 250 MB free, 250 < 300 triggers eviction, and this call then
     * does not store the object.
     */
    private void putIntoCache(final GUID key, final TopLevelObject topLevelObject) {
        if (key == null) {
            return;
        }
        final Runtime runtime = Runtime.getRuntime();
        // When memory runs low, drop the least recently used fifth of the cache instead of adding
        if (runtime.freeMemory() < 0.3 * runtime.totalMemory()) {
            // Holding the table's own lock blocks other Hashtable calls, so the size, the entry
            // snapshot and the removals all see the same contents.
            synchronized (this.cache) {
                final int size = this.cache.size();
                final Map.Entry[] entries = new Map.Entry[size];
                // The array is sized exactly, so toArray fills it; an empty cache gives a
                // zero-length array and nothing is removed.
                final Map.Entry[] sortedEntries = (Map.Entry[])this.cache.entrySet().toArray(entries);
                // Oldest last access first, so the leading entries of the sorted array are the
                // ones removed.
                Arrays.sort(sortedEntries, ConfigManager.lastAccessComparator);
                // i < size * 0.2 rounds the share up: 12 entries give 2.4, so indices 0, 1 and 2
                // go, three entries; 4 entries give 0.8, so one goes.
                for (int i = 0; i < size * 0.2; ++i) {
                    this.cache.remove(sortedEntries[i].getKey());
                }
                ++ConfigManager.highWaterMarkCount;
            }
            // After 101 eviction rounds an info line is logged and the count restarts at 0.
            if (ConfigManager.highWaterMarkCount > 100) {
                ServerLogger.log(Level.INFO, "Server side cache reached high water mark.");
                ConfigManager.highWaterMarkCount = 0;
            }
        }
        else {
            // A new CachedObject replaces any entry already stored under the key.
            this.cache.put(key, new CachedObject(topLevelObject));
        }
    }
    
    /**
     * Orders cache entries by ascending last access time, with null entries first; putIntoCache
     * applies it to Map.Entry objects whose values are CachedObject. Explicit comparisons are used
     * rather than subtracting the two longs, which could overflow and flip the sign of the result.
     */
    private static Comparator lastAccessComparator = new Comparator() {
        @Override
        public int compare(final Object o, final Object o2) {
            if (o == null && o2 == null) {
                return 0;
            }
            if (o == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            final CachedObject cachedObject = (CachedObject)((Map.Entry)o).getValue();
            final CachedObject cachedObject2 = (CachedObject)((Map.Entry)o2).getValue();
            final long lastAccessTime = cachedObject.getLastAccessTime();
            final long lastAccessTime2 = cachedObject2.getLastAccessTime();
            if (lastAccessTime < lastAccessTime2) {
                return -1;
            }
            if (lastAccessTime > lastAccessTime2) {
                return 1;
            }
            return 0;
        }
    };
}
