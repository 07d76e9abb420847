/*
 * Collects replicated metadata whose deletion conflicts with objects that still refer to it,
 * groups that metadata per domain, and decides which deleted items to bring back. Callers feed
 * items in through addConflictingMetadata and addNeedRestoredMetadataToPool, then call
 * resolveConflictingObject, which walks each domain listed under the configuration root. For each
 * domain with recorded conflicts it puts pool-bound items back into pools, searches the group tree
 * and the AV, firewall and application-protection policies for references, restores what was
 * found, marks leftovers deleted at the remote side as deleted locally, saves the domain, and
 * restores whatever its object pool still references. The search shares mutable state: per-domain
 * conflict maps shrink as references are found unless search-all is on, and the current group,
 * location and policy names feed the log messages.
 */
package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicyPool;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroupPool;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.FwNetworkServicePool;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicyPool;
import com.ralrora.scm.common.configobject.schema.HidPolicy;
import com.ralrora.scm.common.configobject.schema.HidPolicyPool;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.MemPolicyPool;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.NtrPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemServerListPool;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.TdadPolicy;
import com.ralrora.scm.common.configobject.schema.TdadPolicyPool;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.BaseMetadataCollection;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Resolves the conflicts caused during replication by deleting an object that is still referenced
 * by other objects (groups, locations or policies). Referenced objects are restored and put back to
 * the domain's object pool; the others stay deleted.
 */
public class DeletingConfictResolveForObjRefHandler
{
  /**
   * Bundle holding the localized templates and type labels used when a restored item is logged by
   * group, location or policy.
   */
  private MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.replication.replication");
  /**
   * Connection bound to the replication transaction, fetched once in the constructor and used for
   * every top-level object load and domain update in this handler.
   */
  private Connection connection = null;
  /**
   * Set of policy type names, filled by init; only the presence of a key matters. The values are
   * empty strings because Hashtable rejects null values.
   */
  private Hashtable tablePolicyType = new Hashtable();
  /**
   * Per-domain conflict state, keyed by the domain GUID taken from Metadata.getDomain(), created
   * lazily when the first item for that domain arrives and read back by resolveConflictingObject.
   */
  private Hashtable domainConflictingObject = new Hashtable();
  // the RemotePartner involved in this replication task
  private RemotePartner remotePartner;
  // the LocalPartner involved in this replication task
  private LocalPartner localPartner;
  /**
   * Required replication transaction; the constructor rejects null, and each metadata connection
   * in this class is obtained through it.
   */
  private GUID transactionID;

  /**
   * Traversal context written by getChildFromSchema and checkObjReferenceOnPolicySchema and read
   * only to build log messages when a reference is found; currentLocation is reset to an empty
   * string whenever a new client group is entered, so hits directly under a group use the
   * group-only message.
   */
  private String currentGroup;
  private String currentLocation;
  private String currentPolicy;

  /**
   * Tags passed down the recursive search so checkReferenceIsDeleted knows whether a hit should go
   * to the by-group or the by-policy restore list.
   */
  private static String SCHEMA_TYPE_POLICY = "Policy";
  private static String SCHEMA_TYPE_GROUP = "Group"; 
  // if need search all configuration in order to check whether has conflicting
  // resolve
  private boolean needSearchAll = ScmProperties.getReplicationConflictSearchAll();
  /**
   * SemSite IDs already entered during the current traversal; getChildFromSchema returns null for
   * a site already listed, and the list is cleared before each group search and before each AV
   * policy search.
   */
  private ArrayList checkedSemSiteList = new ArrayList();
  /**
   * Per-type ID caches used only when cacheIds is on: a top-level object of a listed type reached
   * a second time through a reference is not searched again. The group search clears the first
   * eight of these lists in its finally block.
   */
  private LinkedList checkedFwPolicyList = new LinkedList();
  private LinkedList checkedAvPolicyList = new LinkedList();
  private LinkedList checkedFwNetInterfaceGroupList = new LinkedList();
  private LinkedList checkedLuContentPolicyList = new LinkedList();
  private LinkedList checkedLuPolicyList = new LinkedList();
  private LinkedList checkedOpAppProtectionPolicyList = new LinkedList();
  private LinkedList checkedSemServerList = new LinkedList();
  private LinkedList checkedExceptionsList = new LinkedList();
  private LinkedList checkedHidPolicyList = new LinkedList();
  private LinkedList checkedTdadPolicyList = new LinkedList();
  private LinkedList checkedMemPolicyList = new LinkedList();
  private LinkedList checkedNtrPolicyList = new LinkedList();
  /**
   * Read once from server properties; when false, getChildFromSchema skips the per-type ID caches
   * and every referenced object is searched each time it is reached.
   */
  private boolean cacheIds = ScmProperties.getReplicationConflictCacheIds();

  /**
   * Builds a handler for one replication transaction between the two partners. The fields are
   * assigned before the null check, but a null transaction ID still aborts construction with a
   * MetadataException.
   */
  public DeletingConfictResolveForObjRefHandler(GUID transactionID, RemotePartner remotePartner, LocalPartner localPartner) throws MetadataException {
    this.transactionID = transactionID;
    this.remotePartner = remotePartner;
    this.localPartner = localPartner;
    if (transactionID == null) {
      throw new MetadataException("TransactionID is NULL in replication module");
    }

    // The connection is taken from the metadata manager for this transaction, so loads and updates
    // through localPartner share the transaction.
    this.connection = MetadataManager.getMetadataManager().getConnection(transactionID);
    init();
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>cacheIds: " + cacheIds);
  }

  /**
   * Registers the policy type names that isPolicy recognises; FwIdsLibrary and IdsPolicy are both
   * listed, and restorePolicyAndComponentToPool sends both to the same IDS library pool.
   */
  private void init() {
    tablePolicyType.put("AvPolicy", "");
    tablePolicyType.put("FwFirewallPolicy", "");
    tablePolicyType.put("FwIdsLibrary", "");
    tablePolicyType.put("IdsPolicy", "");
    tablePolicyType.put("LuContentPolicy", "");
    tablePolicyType.put("LuPolicy", "");
    tablePolicyType.put("OpAppProtectionPolicy", "");
    tablePolicyType.put("PolicyOverride", "");
    tablePolicyType.put("HiHostIntegrityPolicy", "");
    tablePolicyType.put("HidPolicy", "");
    tablePolicyType.put("TdadPolicy", "");
    tablePolicyType.put("MemPolicy", "");
    tablePolicyType.put("NtrPolicy", "");
  }

  /**
   * An item takes part in conflict handling only if it is a policy, a policy component, or a
   * SemLocationConfig; addConflictingMetadata drops anything else without recording it.
   */
  public boolean isConflictingMedata(Metadata metadata) {
    return isPolicy(metadata) || isPolicyComponent(metadata) || isSemLocationConfig(metadata);
  }

  /**
   * Null metadata or a null type counts as not a policy; otherwise the type name is looked up as a
   * key in tablePolicyType.
   */
  private boolean isPolicy(Metadata metadata) {
    if (metadata == null || metadata.getType() == null) {
      return false;
    }
    return tablePolicyType.get(metadata.getType()) != null;
  }

  /**
   * Components are scheduled scans, server lists, computer images, host groups, network service
   * groups, network interface groups and devices. Each check calls getType on the metadata, so
   * unlike isPolicy these expect a non-null argument.
   */
  private boolean isPolicyComponent(Metadata metadata) {
    return isScheduledScan(metadata) ||
        isServerList(metadata) ||
        isFingerPrintList(metadata) ||
        isHostGroup(metadata) ||
        isNetworkServer(metadata) ||
        isNetworkAdapter(metadata) ||
        isDevice(metadata);
  }

  /**
   * Matches the three admin-defined scan types; equals is called on the string literal, so a null
   * type simply yields false.
   */
  private boolean isScheduledScan(Metadata metadata) {
    return "AdminDefinedScan".equals(metadata.getType()) ||
        "LinuxAdminDefinedScan".equals(metadata.getType()) ||
        "MacAdminDefinedScan".equals(metadata.getType());
  }

  private boolean isServerList(Metadata metadata) {
    return "SemServerList".equals(metadata.getType());
  }

  private boolean isFingerPrintList(Metadata metadata) {
    return "ComputerImage".equals(metadata.getType());
  }

  private boolean isHostGroup(Metadata metadata) {
    return "FwNetworkHostGroup".equals(metadata.getType());
  }

  private boolean isNetworkServer(Metadata metadata) {
    return "FwNetworkServiceGroup".equals(metadata.getType());
  }

  private boolean isNetworkAdapter(Metadata metadata) {
    return "FwNetworkInterfaceGroup".equals(metadata.getType());
  }

  private boolean isDevice(Metadata metadata) {
    return "OpDevice".equals(metadata.getType());
  }

  private boolean isSemLocationConfig(Metadata metadata) {
    return "SemLocationConfig".equals(metadata.getType());
  }

  /**
   * These four bucket tests split the conflicting types so each lands in exactly one bucket.
   * Example: an AvPolicy or SemLocationConfig goes to the group bucket, a MacAdminDefinedScan to
   * the AV bucket, an FwNetworkHostGroup to the FW bucket and an OpDevice to the OSP bucket.
   */
  private boolean isConflictingObjForGroup(Metadata metadata) {
    return isPolicy(metadata) ||
        isFingerPrintList(metadata) ||
        isServerList(metadata) ||
        isSemLocationConfig(metadata);
  }

  /**
   * Scheduled scans are looked for only inside AV policies, in checkObjReferenceOnPolicySchema.
   */
  private boolean isConflictingObjForAV(Metadata metadata) {
    return isScheduledScan(metadata);
  }

  /**
   * Host, service and interface groups are looked for only inside firewall policies.
   */
  private boolean isConflictingObjForFW(Metadata metadata) {
    return isHostGroup(metadata) ||
        isNetworkServer(metadata) ||
        isNetworkAdapter(metadata);
  }

  /**
   * Devices are looked for only inside application-protection policies.
   */
  private boolean isConflictingObjForOSP(Metadata metadata) {
    return isDevice(metadata);
  }

  /**
   * Puts the metadata queued for the pool back into the domain's object pool.
   * @param conflictingObject DomainConflictingObject
   * @throws Exception
   */
  private void checkRestorePolicyAndComponentToPool(DomainConflictingObject conflictingObject) throws Exception {
    // Runs before the group and policy searches in resolveConflictingObject, so items queued
    // through addNeedRestoredMetadataToPool are back in their pools before those steps add more.
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>begin to check metadata on pool...");

    if (conflictingObject == null) {
      return;
    }

    SemDomain semDomain = conflictingObject.getSemDomain();

    if (semDomain == null) {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checkAndRestoreMetadataToPool()," +
                               "sem domian is null, skip...");
      return;
    }

    // Each entry is a MetadataDeleted wrapper; only its metadata is passed on, and
    // restorePolicyAndComponentToPool skips private items and avoids adding a pool reference
    // twice.
    ArrayList metadataNeedRestoredToPool = conflictingObject.getNeedRestoredMetadataToPool();

    for (int i = 0; metadataNeedRestoredToPool != null && i < metadataNeedRestoredToPool.size(); i++) {
      Metadata metadata = ( (MetadataDeleted) metadataNeedRestoredToPool.get(i)).getMetadata();
      restorePolicyAndComponentToPool(semDomain, metadata);
    }

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>finish checking metadata on pool");
  }

  /**
   * Starts at the object the domain's own ObjReference points to and searches its whole subtree,
   * following references into other top-level objects, for references to items in the group
   * bucket. Hits are recorded by checkReferenceIsDeleted in the by-group list; nothing is restored
   * here.
   */
  private void checkObjReferenceOnGroupSchema(DomainConflictingObject conflictingObject) throws Exception {
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>begin to check conflicting metadata on group...");

    if (conflictingObject == null) {
      return;
    }

    SemDomain semDomain = conflictingObject.getSemDomain();

    if (semDomain == null) {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checkObjReferenceOnGroupSchema()," +
                               "sem domian is null, skip...");
      return;
    }

    // This map is the live bucket, not a copy: with search-all off, checkReferenceIsDeleted
    // removes entries from it as they are found, which also ends the search once it is empty.
    Hashtable conflictingMetadata = conflictingObject.conflictingObjForGroup;

    // A domain without an ObjReference skips the search entirely, so no item is restored by group
    // for it.
    ObjReference objReference = semDomain.getObjReference();

    if (objReference != null) {
      GUID guid = new GUID(objReference.getTargetId());
      // If the root object cannot be loaded the method returns before the try block, leaving the
      // cache lists untouched.
      AbstractSchema schema = (AbstractSchema) localPartner.getTopLevelObject(guid, connection, 1);

      if (schema == null) {
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking conflicting" +
                                 " metadata on schema, the schema:" + objReference.getTargetId() + "(" +
                                 objReference.getTargetType() + ") is null...");
        return;
      }

      // Sites seen in an earlier search must not suppress this one, so the list starts empty.
      checkedSemSiteList.clear();
      // The finally block empties the ID caches even if the traversal throws, so a later call does
      // not skip objects because of IDs cached in this one.
      try {
        checkObjReferenceFromAbstractSchema(schema, conflictingObject, conflictingMetadata, SCHEMA_TYPE_GROUP);
      } finally {
        // clear the cache lists
        final StringBuilder logMessage = new StringBuilder("DeletingConfictResolveForObjRefHandler>>Clearing ");
        // Logs each cache size before clearing, which shows how many distinct objects of each type
        // the search reached.
        logMessage.append(" FwPolicy IDs cache: ").append(checkedFwPolicyList.size());
        logMessage.append(" AvPolicy IDs cache: ").append(checkedAvPolicyList.size());
        logMessage.append(" FwNetworkInterfaceGroup IDs cache: ").append(checkedFwNetInterfaceGroupList.size());
        logMessage.append(" LuContentPolicy IDs cache: ").append(checkedLuContentPolicyList.size());
        logMessage.append(" LuPolicy IDs cache: ").append(checkedLuPolicyList.size());
        logMessage.append(" OpAppProtectionPolicy IDs cache: ").append(checkedOpAppProtectionPolicyList.size());
        logMessage.append(" SemServer IDs cache: ").append(checkedSemServerList.size());
        logMessage.append(" Centralized Exceptions IDs cache: ").append(checkedExceptionsList.size());
        ServerLogger.debugThread(Level.WARNING, logMessage.toString());
        checkedFwPolicyList.clear();
        checkedAvPolicyList.clear();
        checkedFwNetInterfaceGroupList.clear();
        checkedLuContentPolicyList.clear();
        checkedLuPolicyList.clear();
        checkedOpAppProtectionPolicyList.clear();
        checkedSemServerList.clear();
        checkedExceptionsList.clear();
      }
    }

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>finish checking conflicting " +
                             "metadata on group");
  }

  /**
   * Searches every AV, firewall and application-protection policy of the domain, each against its
   * own bucket: AV policies against scheduled scans, firewall policies against host, service and
   * interface groups, and application-protection policies against devices. Hits go to the
   * by-policy list through checkReferenceIsDeleted.
   */
  private void checkObjReferenceOnPolicySchema(DomainConflictingObject conflictingObject) throws Exception {
    if (this.transactionID == null) {
      throw new IllegalStateException();
    }

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>begin to check conflicting " +
                             "metadata on policy...");

    if (conflictingObject == null) {
      return;
    }

    SemDomain semDomain = conflictingObject.getSemDomain();

    if (semDomain == null) {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checkObjReferenceOnPolicySchema()," +
                               "sem domian is null, skip...");
      return;
    }

    // A second connection is obtained for the same transaction to list metadata IDs, while policy
    // objects are loaded through the handler's connection.
    BaseMetadataCollection collection = new BaseMetadataCollection();
    Connection conn = MetadataManager.getMetadataManager().getConnection(this.transactionID);
    GUID domainId = new GUID(semDomain.getId());
    // As in the group search, the bucket map itself is passed down and may shrink while the loops
    // run.
    Hashtable conflictingMetadata = conflictingObject.conflictingObjForAV;

    // Lists the IDs of all AvPolicy metadata in this domain; the loop condition also stops as soon
    // as the bucket is null or empty, so no further policies are loaded.
    GUID[] policyIds = collection.getAllMetadataIdentifiers(conn, false, domainId, "AvPolicy");

    // Example with search-all off: if the AV bucket holds two scans and the first policy
    // references both, each is removed when found, the size drops to zero, and no other AV policy
    // is loaded.
    for (int iPolicyCount = 0;
         policyIds != null && iPolicyCount < policyIds.length && conflictingMetadata != null &&
         conflictingMetadata.size() > 0;
         iPolicyCount++) {
      AvPolicy policy = (AvPolicy) localPartner.getTopLevelObject(policyIds[iPolicyCount], connection, 1);

      if (policy != null) {
        // The policy name is kept so that logRestoredMetadataPolicy can name the policy in which
        // the reference was found.
        currentPolicy = policy.getName();
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking conflicting " +
                                 "metadata on policy:" + policy.getName() + "(" + policy.getId() + ")");
        // Site tracking is reset per AV policy, so a site entered from one policy is searched
        // again from the next.
        checkedSemSiteList.clear();
        checkObjReferenceFromAbstractSchema(policy, conflictingObject, conflictingMetadata, SCHEMA_TYPE_POLICY);
      }
    }

    // The firewall loop uses the FW bucket, which only ever holds host, service and interface
    // groups.
    conflictingMetadata = conflictingObject.conflictingObjForFW;

    policyIds = collection.getAllMetadataIdentifiers(conn, false, domainId, "FwFirewallPolicy");

    for (int iPolicyCount = 0;
         policyIds != null && iPolicyCount < policyIds.length && conflictingMetadata != null &&
         conflictingMetadata.size() > 0;
         iPolicyCount++) {
      FwFirewallPolicy policy = (FwFirewallPolicy) localPartner.getTopLevelObject(policyIds[iPolicyCount], connection, 1);

      if (policy != null) {
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking conflicting " +
                                 "metadata on policy:" + policy.getName() + "(" + policy.getId() + ")");
        checkObjReferenceFromAbstractSchema(policy, conflictingObject, conflictingMetadata, SCHEMA_TYPE_POLICY);
      }
    }

    // The application-protection loop uses the OSP bucket, which only ever holds devices.
    conflictingMetadata = conflictingObject.conflictingObjForOSP;

    policyIds = collection.getAllMetadataIdentifiers(conn, false, domainId, "OpAppProtectionPolicy");

    for (int iPolicyCount = 0;
         policyIds != null && iPolicyCount < policyIds.length && conflictingMetadata != null &&
         conflictingMetadata.size() > 0;
         iPolicyCount++) {
      OpAppProtectionPolicy policy = (OpAppProtectionPolicy) localPartner.getTopLevelObject(policyIds[iPolicyCount], connection, 1);

      if (policy != null) {
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking conflicting " +
                                 "metadata on policy:" + policy.getName() + "(" + policy.getId() + ")");
        checkObjReferenceFromAbstractSchema(policy, conflictingObject, conflictingMetadata, SCHEMA_TYPE_POLICY);
      }
    }

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>finish checking conflicting " +
                             "metadata on policy...");
  }

  /**
   * Runs last for a domain, after the domain has been saved. It collects the IDs referenced from
   * the object pool's children, pushes back locally deleted leftovers that are still referenced,
   * and then asks the metadata manager to restore every collected ID.
   */
  private void checkRestoreReferencedPolicyAndComponentFromPool(SemDomain semDomain, DomainConflictingObject
      conflictingObject) throws Exception {
    if (this.transactionID == null) {
      throw new IllegalStateException();
    }

    ServerLogger.debugThread(Level.WARNING,
                             "DeletingConfictResolveForObjRefHandler>>begin to check and restore conflicting " +
                             "metadata on policy pool...");

    if (semDomain == null) {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>restoreReferencedPolicyAndComponentFromPool()," +
                               "sem domian is null, skip...");
      return;
    }

    // Both lists are filled by ConfigManager.checkObjReferenceOnConfigObject; only
    // allReferencedIds is read afterwards, holding IDs in string form.
    ArrayList allReferencedIds = new ArrayList();
    ArrayList subReferencedIds = new ArrayList();
    ObjectPool objectPool = semDomain.getObjectPool();

    if (objectPool == null) {
      return;
    }
    // The pool read here is the in-memory one, so pool references added earlier in this pass by
    // restorePolicyAndComponentToPool are included.
    Vector children = objectPool.getChildren();

    for (int i = 0; children != null && i < children.size(); i++) {
      ConfigObject configObject = (ConfigObject) children.get(i);

      // The recycle bin under the object pool is left out, so references held there do not cause a
      // restore.
      if (!((Object) configObject instanceof RecycleBin)) {
        ConfigManager.getConfigManager().
            checkObjReferenceOnConfigObject(configObject, allReferencedIds, subReferencedIds);
      }
    }

    // Picks leftovers that were deleted at the local side, whose metadata flag is not set to
    // deleted, and whose ID the pool still references.
    ArrayList needRestoredMetadataWithRemote = getNeedRestoredMetadataWithRemoteForPolicyPool(semDomain, conflictingObject,
        allReferencedIds);

    Connection conn = MetadataManager.getMetadataManager().getConnection(this.transactionID);

    //restore metadata with remote
    for (int i = 0; needRestoredMetadataWithRemote != null && i < needRestoredMetadataWithRemote.size(); i++) {
      // Each selected item is written back as it stands, with its deleted flag unset, through the
      // local partner within the same transaction.
      Metadata metadata = (Metadata) needRestoredMetadataWithRemote.get(i);
      localPartner.updateMetadata(metadata, conn, 1);
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>sucessfully restore metadata:" +
                               metadata.getName() + "(" + metadata.getGuid() + ") with remote, deleted at local=true");
    }

    //restore metadata without remote
    int restored = MetadataManager.getMetadataManager().restoreMetadata(allReferencedIds, this.transactionID, true);

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>finish checking and restoring " +
                             "conflicting metadata on policy pool," + restored + " were restored!");
  }

  /**
   * Returns an empty list when there is no conflict object. Items for which nothing qualifies are
   * left to restoreMetadata in the caller, which works only from the referenced ID list.
   */
  private ArrayList getNeedRestoredMetadataWithRemoteForPolicyPool(SemDomain semDomain,
      DomainConflictingObject conflictingObject,
      ArrayList allReferencedIds) throws
      Exception {
    ArrayList needRestoredMetadataWithRemote = new ArrayList();

    if (conflictingObject == null) {
      return needRestoredMetadataWithRemote;
    }

    // The leftovers are recomputed at this point, so items already restored by group or by policy
    // are excluded.
    ArrayList nonRestoredMetadata = conflictingObject.getNeedNotRestoredMetadata();

    for (int i = 0; nonRestoredMetadata != null && i < nonRestoredMetadata.size(); i++) {
      MetadataDeleted metadataDeleted = (MetadataDeleted) nonRestoredMetadata.get(i);
      Metadata metadata = metadataDeleted.getMetadata();

      // Only locally deleted items whose metadata is not flagged deleted qualify; remote-deleted
      // leftovers were flagged deleted by deleteMetadataNotNeedRestored and fail the second test.
      if (metadataDeleted.isDeletedAtLocal() && !metadata.isDeleted()) {
        String id = metadata.getGuid().getStringRepresentation();

        // The GUID is compared in its string form because allReferencedIds holds strings.
        if (allReferencedIds.contains(id)) {
          // will restore metadata with remote
          needRestoredMetadataWithRemote.add(metadata);
        }
      }
    }
    return needRestoredMetadataWithRemote;
  }

  /**
   * traverse the schema and all child schema, if a schema references a conflicting deleted object,
   * the deleted object is added to needRestoredMetadataByPolicy / needRestoredMetadataByGroup.
   * @param schema AbstractSchema
   * @param conflictingObject DomainConflictingObject
   * @param conflictingMetadata Hashtable
   * @param currentSchemaType String, could only be SCHEMA_TYPE_POLICY / SCHEMA_TYPE_GROUP
   * @throws Exception
   */
  private void checkObjReferenceFromAbstractSchema(AbstractSchema schema,
                                                   DomainConflictingObject conflictingObject,
                                                   Hashtable conflictingMetadata,
                                                   String currentSchemaType) throws Exception {
    // Recursive depth-first search; returns without logging anything else if any argument is null.
    if (schema == null || conflictingObject == null || conflictingMetadata == null) {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking obj reference, " +
                               "the schema, conflictingObject or conflictingMetadata is null...");
      return;
    }

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking obj reference(" +
                             schema.getObjectTypeName() + ") begin...");
    // The children of the given schema are its direct sub-objects; getChildFromSchema maps each to
    // what should be searched next, which for a reference is the referenced top-level object.
    Vector children = schema.getChildren();

    // The size check is re-evaluated before each child, so once the last conflicting item has been
    // found and removed the remaining children of every level are skipped.
    for (int i = 0; conflictingMetadata.size() > 0 && i < children.size(); i++) {
      // A null result means the child is a skipped group, a skipped reference type, an already
      // searched site or cached object, or a reference whose target could not be loaded.
      AbstractSchema child = getChildFromSchema( (AbstractSchema) children.get(i), conflictingObject, conflictingMetadata, currentSchemaType);

      if (child == null) {
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking obj reference(" +
                                 schema.getObjectTypeName() + "), the child schema is null...");
        continue;
      }
      // Recursing into the returned object means a search crosses from one top-level object into
      // the objects it references, so one starting schema can reach many others.
      checkObjReferenceFromAbstractSchema(child, conflictingObject, conflictingMetadata, currentSchemaType);
    }

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking obj reference(" +
                             schema.getObjectTypeName() + ") end");
  }

  /**
   * Get the child schema to search next. If the schema is an ObjReference, the referenced
   * top-level object is returned instead, or null when it need not be searched.
   * @param schema AbstractSchema
   * @param conflictingObject DomainConflictingObject
   * @param conflictingMetadata Hashtable
   * @param currentSchemaType String, could only be SCHEMA_TYPE_POLICY / SCHEMA_TYPE_GROUP
   * @return AbstractSchema
   * @throws Exception
   */
  private AbstractSchema getChildFromSchema(AbstractSchema schema,
                                            DomainConflictingObject conflictingObject,
                                            Hashtable conflictingMetadata,
                                            String currentSchemaType) throws Exception {
    // Returns null when the schema is null, so the caller skips that child.
    if (schema == null || conflictingObject == null && conflictingMetadata == null) {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>getChildFromSchema(), " +
                               "the schema, conflictingObject or conflictingMetadata is null...");
      return null;
    }

    // if referenced by group, skip search group's policy when the group uses parent's policy
    if (schema instanceof SemClientGroup) {
      SemClientGroup semClientGroup = (SemClientGroup) schema;
      // Entering a client group updates the context for log messages and clears the location,
      // since any location seen later belongs to this group.
      currentGroup = semClientGroup.getName();
      currentLocation = "";
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking on group:" +
                               currentGroup + "...");

      // A group without a policy reference is not searched at all, including its locations and
      // subgroups.
      if (semClientGroup.getObjReference() == null) {
        return null;
      }
      GUID guid = new GUID(semClientGroup.getObjReference().getTargetId());
      // The group's policy settings are a separate top-level object loaded by the referenced ID;
      // if it cannot be loaded the group is skipped.
      SemGroupPolicy semGroupPolicy = (SemGroupPolicy) localPartner.getTopLevelObject(guid, connection, 1);

      if (semGroupPolicy == null) {
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking on group:" +
                                 currentGroup + ", semGroupPolicy(" + guid + ") is null...");
        return null;
      }

      // A group whose inheritance is missing or set to use the parent's policy is skipped, since
      // its own policy references are not in effect; its whole subtree is skipped with it.
      if (semGroupPolicy.getInheritance() == null) {
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>group:" +
                                 currentGroup + ", getInheritance() is null, skip...");
        return null;
      }

      // Only groups with their own inheritance mode, not USE_PARENT, fall through and are returned
      // below so their children are searched.
      if (semGroupPolicy.getInheritance().getMode().equals(Inheritance.USE_PARENT)) {
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>group:" +
                                 currentGroup + " uses parent's policy, skip...");
        return null;
      }
    }

    // A location only records its name for logging; it is not an ObjReference, so it is returned
    // and its children are searched.
    if ((Object) schema instanceof Location) {
      Location location = (Location) (Object) schema;
      this.currentLocation = location.getName();
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>checking on group:" +
                               currentGroup + ",location:" + currentLocation + "...");
    }

    // Anything that is not a reference is searched directly through its children.
    if (! (schema instanceof ObjReference)) {
      return schema;
    }

    ObjReference objRef = (ObjReference) schema;
    String targetId = objRef.getTargetId();
    String targetType = objRef.getTargetType();

    // The reference is checked before any of the skips below, so a reference to a conflicting item
    // counts even when its target type is not followed.
    checkReferenceIsDeleted(conflictingObject, conflictingMetadata, targetId, currentSchemaType);

    // Default server lists, downloaded packages and file streams are counted as references but not
    // followed.
    if (targetType.equals("DefaultServerList")) {
      return null;
    }

    if (targetType.equals("LuDownloadedPackage") || targetType.equals("ExPhysicalFileStream")) {
      return null;
    }

    // If the last conflicting item was just found, nothing is left to look for and the target is
    // not loaded.
    if (conflictingMetadata.size() == 0) {
      return null;
    }

    ServerLogger.debugThreadFine("getChildFromSchema targetType:" + targetType + " targetId:" + targetId + " objectName:" + objRef.getName());
    if (objRef.getName() != null && "SuspendedObjReferenceLink".equalsIgnoreCase(objRef.getName())) {
      if ("ObjReference".equalsIgnoreCase(targetType))
        targetType = "FwNetworkHostGroup";
    }
    // Loads the referenced object by its ID; a null result makes the caller skip this child.
    schema = (AbstractSchema) localPartner.getTopLevelObject(new GUID(targetId), connection, 1);

    // A site reached again during the same search is not searched twice; the first visit records
    // its ID.
    if (schema instanceof SemSite) {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>, referring to SemSite: " + targetId);
      if (this.checkedSemSiteList.contains(targetId)) {
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>, the SemSite has already been checked, skip...");
        return null;
      }
      this.checkedSemSiteList.add(targetId);
    }

    // Only when caching is on: a target of one of the listed types whose ID is already in the
    // matching list is skipped. Targets of other types are always returned.
    if (cacheIds) {
      boolean alreadyProcessed = false;
      if (schema instanceof FwFirewallPolicy) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedFwPolicyList, "FwFirewallPolicy");
      } else if (schema instanceof AvPolicy) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedAvPolicyList, "AvPolicy");
      } else if (schema instanceof FwNetworkInterfaceGroup) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedFwNetInterfaceGroupList, "FwNetworkInterfaceGroup");
      } else if (schema instanceof LuContentPolicy) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedLuContentPolicyList, "LuContentPolicy");
      } else if (schema instanceof LuPolicy) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedLuPolicyList, "LuPolicy");
      } else if (schema instanceof OpAppProtectionPolicy) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedOpAppProtectionPolicyList, "OpAppProtectionPolicy");
      } else if (schema instanceof SemServerList) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedSemServerList, "SemServerList");
      } else if (schema instanceof PolicyOverride) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedExceptionsList, "Centralized Exceptions");
      } else if (schema instanceof HidPolicy) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedHidPolicyList, "HidPolicy");
      } else if (schema instanceof TdadPolicy) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedTdadPolicyList, "TdadPolicy");
      } else if (schema instanceof MemPolicy) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedMemPolicyList, "MemPolicy");
      } else if (schema instanceof NtrPolicy) {
        alreadyProcessed = alreadyCheckedForObjectReference(targetId, checkedNtrPolicyList, "NtrPolicy");
      }
      // Skipped objects are not searched again even if the bucket has changed since the first
      // visit.
      if (alreadyProcessed) {
        return null;
      }
    }


    return schema;
  }

  /**
   * Marks the ID as seen on first call and returns false; later calls with the same ID in the same
   * list return true. Example: ids X then X yields false, then true. List.contains is a linear
   * scan, so each check costs time in proportion to the IDs already cached.
   */
  private boolean alreadyCheckedForObjectReference(String targetId, LinkedList list, String name) {
    boolean isAlreadyProcessed = true;

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler referring to " + name + " :" + targetId);
    if (list.contains(targetId)) {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler referring to " + name + " has already been checked, skip...");
      isAlreadyProcessed = true;
    } else {
      list.add(targetId);
      isAlreadyProcessed = false;
    }
    return isAlreadyProcessed;
  }
  /**
   * check whether the referenced ID is one of the conflicting metadata IDs, which means the reference is deleted,
   * so the metadata needs to be restored.
   * @param conflictingObject DomainConflictingObject
   * @param conflictingMetadata Hashtable
   * @param referenceId String
   * @param currentSchemaType String
   * @throws Exception
   */
  private void checkReferenceIsDeleted(DomainConflictingObject conflictingObject, Hashtable conflictingMetadata,
                                       String referenceId, String currentSchemaType) throws Exception {
    // A null map or null ID ends the check with nothing recorded.
    if (conflictingObject == null || conflictingMetadata == null || referenceId == null) {
      return;
    }

    // The map keys are GUIDs taken from Metadata.getGuid(), so the lookup relies on a GUID built
    // from the reference string matching those keys.
    GUID guid = new GUID(referenceId);

    // A miss means the reference points to something that is not a conflicting item of this
    // bucket, so nothing is recorded.
    MetadataDeleted metadataDeleted = (MetadataDeleted) conflictingMetadata.get(guid);

    if (metadataDeleted == null) {
      return;
    }

    // With search-all off, an item is recorded only at its first reference and then leaves the
    // map; with it on, the entry stays, every further reference is logged again, and the restore
    // lists ignore repeats of the same wrapper.
    if (!needSearchAll) {
      // a reference has been found, stop searching for this metadata
      conflictingMetadata.remove(guid);
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>remove metadataDeleted:" + metadataDeleted.getMetadata().getName() + ", searchAll=false");
    }
    // The same wrapper goes to the by-group or the by-policy list depending on which search found
    // it; those two lists are what later keep it out of the leftovers.
    if (currentSchemaType.equals(SCHEMA_TYPE_GROUP)) {
      conflictingObject.addNeedRestoredMetadataByGroup(metadataDeleted);
      logRestoredMetadataGroup(conflictingObject, metadataDeleted, currentGroup, currentLocation);
    } else if (currentSchemaType.equals(SCHEMA_TYPE_POLICY)) {
      conflictingObject.addNeedRestoredMetadataByPolicy(metadataDeleted);
      logRestoredMetadataPolicy(conflictingObject, metadataDeleted, currentPolicy);
    }
  }

  /**
   * Queues a policy or component to be put back into its domain's pool, wrapping it as deleted at
   * the local side. Other types are ignored. The wrapper is not added to the conflict list, so it
   * is neither searched for nor deleted by the later steps.
   */
  public void addNeedRestoredMetadataToPool(Metadata metadata) throws Exception {
    if (isPolicy(metadata) || isPolicyComponent(metadata)) {
      DomainConflictingObject conflictingObject = (DomainConflictingObject)
          this.domainConflictingObject.get(metadata.getDomain());

      // The first item for a domain creates that domain's conflict state, loading the domain
      // object once; the loaded domain is replaced again in resolveConflictingObject.
      if (conflictingObject == null) {
        GUID domainGuid = metadata.getDomain();
        SemDomain semDomain = (SemDomain) localPartner.getTopLevelObject(domainGuid, connection, 1);
        conflictingObject = new DomainConflictingObject(semDomain);
        domainConflictingObject.put(domainGuid, conflictingObject);
      }

      MetadataDeleted metadataDeleted = new MetadataDeleted(metadata, true);
      conflictingObject.addNeedRestoredMetadataToPool(metadataDeleted);
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>metadata need be restored to pool:" +
                               metadataDeleted.getMetadata().getName() + "(" + metadataDeleted.getMetadata().getGuid() +
                               "),deleled at locat=" + metadataDeleted.isDeletedAtLocal());
    }
  }

  /**
   * Public entry for recording a deleted item that may still be referenced; deletedAtLocal tells
   * which partner performed the deletion. Null metadata is ignored.
   */
  public void addConflictingMetadata(Metadata metadata, boolean deletedAtLocal) throws Exception {
    if (metadata == null) {
      return;
    }

    // A new wrapper is created for every call, so adding the same metadata twice gives two
    // wrappers. The bucket map keeps the later one under the shared GUID, while the conflict list,
    // which compares wrappers by identity, keeps both.
    MetadataDeleted metadataDeleted = new MetadataDeleted(metadata, deletedAtLocal);
    addConflictingMetadata(metadataDeleted);
  }

  /**
   * Files the wrapped item into its domain's conflict state and into the single bucket that
   * matches its type.
   */
  private void addConflictingMetadata(MetadataDeleted metadataDeleted) throws Exception {
    // Items of types outside the conflicting set are dropped here and stay as replication left
    // them.
    if (!isConflictingMedata(metadataDeleted.getMetadata())) {
      return;
    }

    DomainConflictingObject conflictingObject = (DomainConflictingObject)
        this.domainConflictingObject.get(metadataDeleted.getMetadata().getDomain());

    if (conflictingObject == null) {
      GUID domainGuid = metadataDeleted.getMetadata().getDomain();
      SemDomain semDomain = (SemDomain) localPartner.getTopLevelObject(domainGuid, connection, 1);
      conflictingObject = new DomainConflictingObject(semDomain);
      domainConflictingObject.put(domainGuid, conflictingObject);
    }

    // Every recorded item enters the domain's full list, from which the leftovers are later
    // derived; items found by no search end up in the deletion pass or the pool check.
    conflictingObject.addConflictingObj(metadataDeleted);

    // The four tests are independent, but as the type checks stand, at most one of them matches a
    // given type.
    if (isConflictingObjForGroup(metadataDeleted.getMetadata())) {
      conflictingObject.addConflictingObjForGroup(metadataDeleted);
    }

    if (isConflictingObjForAV(metadataDeleted.getMetadata())) {
      conflictingObject.addConflictingObjForAV(metadataDeleted);
    }

    if (isConflictingObjForFW(metadataDeleted.getMetadata())) {
      conflictingObject.addConflictingObjForFW(metadataDeleted);
    }

    if (isConflictingObjForOSP(metadataDeleted.getMetadata())) {
      conflictingObject.addConflictingObjForOSP(metadataDeleted);
    }

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>conflicting metadata:" +
                             metadataDeleted.getMetadata().getName() + "(" + metadataDeleted.getMetadata().getGuid() +
                             "),deleled at locat=" + metadataDeleted.isDeletedAtLocal());
  }

  /**
   * Runs the per-domain resolution after all conflicting items have been added; items added
   * afterwards are not processed by this call.
   */
  public void resolveConflictingObject() throws Exception {
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>begin to resolve conflicting metadata," +
                             "searchAll=" + needSearchAll + "...");
    long beginTime = System.currentTimeMillis();
    // Loads the configuration root by a fixed ID; its domain array lists the domains to process.
    SemConfigRoot configRoot = (SemConfigRoot) localPartner.getTopLevelObject(new GUID("B655E64D0A320801000000E164041B79"), connection, 1);

    SemDomainArray domainArray = configRoot.getSemDomainArray();

    int count = domainArray.getObjReferenceCount();

    // Domains are handled one at a time, each through the full sequence below before the next
    // begins.
    for (int i = 0; i < count; i++) {
      ObjReference obj = domainArray.getObjReference(i);
      GUID domainGuid = new GUID(obj.getTargetId());
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>sem domain:(" + domainGuid + ") ...");

      SemDomain semDomain = (SemDomain) localPartner.getTopLevelObject(domainGuid, connection, 1);

      // Domains that cannot be loaded, or for which no conflicts were recorded, are skipped
      // without any change.
      if (semDomain == null) {
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>sem domain:(" + domainGuid + ") is null...");
        continue;
      }

      DomainConflictingObject conflictingObject = (DomainConflictingObject) domainConflictingObject.get(domainGuid);

      if (conflictingObject == null) {
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>domainConflictingObject get by domain ID(" + domainGuid + ") is null...");
        continue;
      }
      // Replaces the domain loaded when the first item was recorded with the one just loaded, so
      // pool edits below go into this copy, which is then saved.
      conflictingObject.setSemDomain(semDomain);

      // Order matters: pool restores, then the group search and restore, then the policy search
      // and restore, then deletion of leftovers. Deletion relies on the two restore lists already
      // being filled, since leftovers are everything recorded but not in them.
      checkRestorePolicyAndComponentToPool(conflictingObject);

      //resolve conflicting group
      checkObjReferenceOnGroupSchema(conflictingObject);
      restoreConflictingMetadataByGroup(conflictingObject);

      //resolve conflicting policy
      checkObjReferenceOnPolicySchema(conflictingObject);
      // Reached after the group search, so with search-all off an item already found under a group
      // is no longer in the bucket and is not recorded again by policy.
      restoreConflictingMetadataByPolicy(conflictingObject);

      //delete metadata that not need be restored
      deleteMetadataNotNeedRestored(conflictingObject);

      // Reads the domain back from the conflict object and saves it, which writes the pool
      // references added by the restore steps.
      semDomain = conflictingObject.getSemDomain();

      if (semDomain != null) {
        // The domain is saved before the pool scan below, which reads the same in-memory object.
        localPartner.updateTopLevelObject(semDomain, connection, 1);
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>sem domain:" + semDomain.getName() +
                                 "(" + semDomain.getId() + ") has been updated!");
      }

      // restore the objects that are still referenced from the object pool
      checkRestoreReferencedPolicyAndComponentFromPool(semDomain, conflictingObject);
      // One domain is complete here; failures anywhere above propagate out of this method and stop
      // the remaining domains.
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>sem domain:(" + domainGuid + ") finished");

    }

    long endTime = System.currentTimeMillis();
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>finished resolving conflicting " +
                             "metadata. Used " + (endTime - beginTime) + " time millis!");
  }

  /**
   * Undeletes every item recorded by the group search and then puts it back into its domain's
   * pool. A null conflict object or domain returns without change; a null transaction ID throws.
   */
  private void restoreConflictingMetadataByGroup(DomainConflictingObject conflictingObject) throws Exception {
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>begin restoring conflicting " +
                             "metadata by group...");

    if (conflictingObject == null) {
      return;
    }

    if (this.transactionID == null) {
      throw new Exception("transactionID should not be null");
    }

    // Updates go through a connection for this handler's transaction, so they commit or roll back
    // with the rest of the replication work.
    Connection conn = MetadataManager.getMetadataManager().getConnection(this.transactionID);

    SemDomain semDomain = conflictingObject.getSemDomain();

    if (semDomain == null) {
      return;
    }

    // Items are handled in the order the search found them; each is written once even if several
    // groups referenced it.
    ArrayList needRestoredMetadataByGroup = conflictingObject.getNeedRestoredMetadataByGroup();

    if (needRestoredMetadataByGroup == null) {
      return;
    }

    for (int i = 0; i < needRestoredMetadataByGroup.size(); i++) {
      MetadataDeleted metadataDeleted = (MetadataDeleted) needRestoredMetadataByGroup.get(i);
      Metadata metadata = metadataDeleted.getMetadata();
      // The deleted flag is cleared in memory before the write, so the stored metadata becomes
      // live again.
      metadata.setDeleted(false);
      // Writing comes before the pool step, which only changes the in-memory domain that is saved
      // later in resolveConflictingObject.
      localPartner.updateMetadata(metadata, conn, 1);
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>sucessfully restore metadata:" +
                               metadata.getName() + "(" + metadata.getGuid() + "),deleted at local=" +
                               metadataDeleted.isDeletedAtLocal());

      //conflict policy need restore to pool
      restorePolicyAndComponentToPool(semDomain, metadata);
    }

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>finish restoring conflicting " +
                             "metadata by group");
  }

  /**
   * Same sequence as the by-group restore, applied to items found inside AV, firewall and
   * application-protection policies.
   */
  private void restoreConflictingMetadataByPolicy(DomainConflictingObject conflictingObject) throws Exception {
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>begin restoring conflicting " +
                             "metadata by policy...");

    if (conflictingObject == null) {
      return;
    }

    if (this.transactionID == null) {
      throw new Exception("transactionID should not be null");
    }

    Connection conn = MetadataManager.getMetadataManager().getConnection(this.transactionID);

    SemDomain semDomain = conflictingObject.getSemDomain();

    if (semDomain == null) {
      return;
    }

    ArrayList needRestoredMetadataByPolicy = conflictingObject.getNeedRestoredMetadataByPolicy();

    if (needRestoredMetadataByPolicy == null) {
      return;
    }

    for (int i = 0; i < needRestoredMetadataByPolicy.size(); i++) {
      MetadataDeleted metadataDeleted = (MetadataDeleted) needRestoredMetadataByPolicy.get(i);
      Metadata metadata = metadataDeleted.getMetadata();
      // An item is in this list only if the policy search found it, which with search-all off
      // means the group search did not.
      metadata.setDeleted(false);
      localPartner.updateMetadata(metadata, conn, 1);
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>sucessfully restore metadata:" +
                               metadata.getName() + "(" + metadata.getGuid() + "), deleted at local=" +
                               metadataDeleted.isDeletedAtLocal());

      //conflict policy need restore to pool
      restorePolicyAndComponentToPool(semDomain, metadata);
    }
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>finish restoring conflicting " +
                             "metadata by policy");
  }

  /**
   * Handles the leftovers that no search found: those deleted at the remote side are flagged
   * deleted here and written locally. Leftovers deleted at the local side are not written here;
   * the pool check that follows may restore them.
   */
  private void deleteMetadataNotNeedRestored(DomainConflictingObject conflictingObject) throws Exception {
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>begin deleting metadata " +
                             "that not need restored");

    if (conflictingObject == null) {
      return;
    }

    if (this.transactionID == null) {
      throw new Exception("transactionID should not be null");
    }

    Connection conn = MetadataManager.getMetadataManager().getConnection(this.transactionID);

    // The leftovers list is rebuilt by this call, so it reflects both restore lists as they stand
    // now. If the conflict object has no domain, every recorded item is a leftover.
    ArrayList needNotRestoredMetadata = conflictingObject.getNeedNotRestoredMetadata();

    for (int i = 0; i < needNotRestoredMetadata.size(); i++) {
      MetadataDeleted metadataDeleted = (MetadataDeleted) needNotRestoredMetadata.get(i);
      Metadata metadata = metadataDeleted.getMetadata();

      // Example: an item deleted at the remote side that no group or policy references becomes
      // deleted here as well, so the local side follows the remote deletion.
      if (metadataDeleted.isDeletedAtRemote()) {
        metadata.setDeleted(true);
        localPartner.updateMetadata(metadata, conn, 1);
        ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>sucessfully delete metadata:" +
                                 metadata.getName() + "(" + metadata.getGuid() + ")");
      }
    }
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>finish deleting metadata " +
                             "that not need restored");
  }

  /**
   * restore a shared policy or policy component to the matching pool of the domain
   * @param semdomian SemDomain
   * @param metadata Metadata
   * @throws Exception
   */
  private void restorePolicyAndComponentToPool(SemDomain semdomian, Metadata metadata) throws Exception {
    if (semdomian == null || metadata == null) {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>> resolveConflictingPolicy:" +
                               "metadata:semdomian or metadata is null...");
      return;
    }

    // Metadata with an owner is logged as private and kept out of shared pools.
    if (metadata.getOwner() != null) {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>> resolveConflictingPolicy:" +
                               "metadata is private...");
      return;
    }

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>> resolveConflictingPolicy:" +
                             "metadata:" + metadata.getName() + "(" + metadata.getGuid() + ") will be restored to pool!");

    // A domain without an object pool is treated as an error and throws, unlike the null checks
    // above which only log and return.
    ObjectPool objPool = semdomian.getObjectPool();

    if (objPool == null) {
      throw new Exception("objectPool for domain" + semdomian.getId() + " is null");
    }

    // Each branch follows the same pattern: take the type's pool, creating and attaching it when
    // absent, scan its references for this GUID and add a reference only if none exists. Types
    // with no branch, such as SemLocationConfig, leave the pools unchanged.
    if (metadata.getType().equals("AvPolicy")) {
      AvPolicyPool policyPool = objPool.getOptAvPolicyPool();
      if (policyPool == null) {
        policyPool = new AvPolicyPool();
        // A new pool's identifier is a hash of the domain ID followed by the pool's type name, so
        // it depends only on those two strings.
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptAvPolicyPool(policyPool);
      }
      boolean existed = false;
      // The duplicate check compares reference target IDs with the GUID's string form, so calling
      // this twice for one item adds a single reference.
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("FwFirewallPolicy")) {
      FwFirewallPolicyPool policyPool = objPool.getOptFwFirewallPolicyPool();
      if (policyPool == null) {
        policyPool = new FwFirewallPolicyPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptFwFirewallPolicyPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("FwIdsLibrary") || metadata.getType().equals("IdsPolicy")) {
      FwIdsLibraryPool policyPool = objPool.getOptFwIdsLibraryPool();
      if (policyPool == null) {
        policyPool = new FwIdsLibraryPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptFwIdsLibraryPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("LuContentPolicy")) {
      LuContentPolicyPool policyPool = objPool.getOptLuContentPolicyPool();
      if (policyPool == null) {
        policyPool = new LuContentPolicyPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptLuContentPolicyPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("LuPolicy")) {
      LuPolicyPool policyPool = objPool.getOptLuPolicyPool();
      if (policyPool == null) {
        policyPool = new LuPolicyPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptLuPolicyPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("OpAppProtectionPolicy")) {
      OpAppProtectionPolicyPool policyPool = objPool.getOptOpAppProtectionPolicyPool();
      if (policyPool == null) {
        policyPool = new OpAppProtectionPolicyPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptOpAppProtectionPolicyPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("PolicyOverride")) {
      PolicyOverridePool policyPool = objPool.getOptPolicyOverridePool();
      if (policyPool == null) {
        policyPool = new PolicyOverridePool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptPolicyOverridePool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("HidPolicy")) {
      HidPolicyPool policyPool = objPool.getOptHidPolicyPool();
      if (policyPool == null) {
        policyPool = new HidPolicyPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptHidPolicyPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("TdadPolicy")) {
      TdadPolicyPool policyPool = objPool.getOptTdadPolicyPool();
      if (policyPool == null) {
        policyPool = new TdadPolicyPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptTdadPolicyPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("MemPolicy")) {
      MemPolicyPool policyPool = objPool.getOptMemPolicyPool();
      if (policyPool == null) {
        policyPool = new MemPolicyPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptMemPolicyPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("NtrPolicy")) {
      NtrPolicyPool policyPool = objPool.getOptNtrPolicyPool();
      if (policyPool == null) {
        policyPool = new NtrPolicyPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptNtrPolicyPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("HiHostIntegrityPolicy")) {
      HiHostIntegrityPolicyPool policyPool = objPool.getOptHiHostIntegrityPolicyPool();
      if (policyPool == null) {
        policyPool = new HiHostIntegrityPolicyPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptHiHostIntegrityPolicyPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("AdminDefinedScan")) {
      AdminDefinedScanPool policyPool = objPool.getOptAdminDefinedScanPool();
      if (policyPool == null) {
        policyPool = new AdminDefinedScanPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptAdminDefinedScanPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("LinuxAdminDefinedScan")) {
      LinuxAdminDefinedScanPool policyPool = objPool.getOptLinuxAdminDefinedScanPool();
      if (policyPool == null) {
        policyPool = new LinuxAdminDefinedScanPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptLinuxAdminDefinedScanPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("MacAdminDefinedScan")) {
      MacAdminDefinedScanPool policyPool = objPool.getOptMacAdminDefinedScanPool();
      if (policyPool == null) {
        policyPool = new MacAdminDefinedScanPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptMacAdminDefinedScanPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("SemServerList")) {
      SemServerListPool policyPool = objPool.getOptSemServerListPool();
      if (policyPool == null) {
        policyPool = new SemServerListPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptSemServerListPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("ComputerImage")) {
      ComputerImagePool policyPool = objPool.getOptComputerImagePool();
      if (policyPool == null) {
        policyPool = new ComputerImagePool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptComputerImagePool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("FwNetworkHostGroup")) {
      FwNetworkHostGroupPool policyPool = objPool.getOptFwNetworkHostGroupPool();
      if (policyPool == null) {
        policyPool = new FwNetworkHostGroupPool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptFwNetworkHostGroupPool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("FwNetworkInterfaceGroup")) {
      FwNetworkInterfacePool policyPool = objPool.getOptFwNetworkInterfacePool();
      if (policyPool == null) {
        policyPool = new FwNetworkInterfacePool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptFwNetworkInterfacePool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("FwNetworkServiceGroup")) {
      FwNetworkServicePool policyPool = objPool.getOptFwNetworkServicePool();
      if (policyPool == null) {
        policyPool = new FwNetworkServicePool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptFwNetworkServicePool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    } else if (metadata.getType().equals("OpDevice")) {
      OpDevicePool policyPool = objPool.getOptOpDevicePool();
      if (policyPool == null) {
        policyPool = new OpDevicePool();
        policyPool.setI(Utility.calculateHash(semdomian.getId() + policyPool.getObjectTypeName()));
        objPool.setOptOpDevicePool(policyPool);
      }
      boolean existed = false;
      for (int i = 0; i < policyPool.getObjReferenceCount(); i++) {
        String targetId = policyPool.getObjReference(i).getTargetId();
        if (targetId.equals(metadata.getGuid().getStringRepresentation())) {
          existed = true;
          break;
        }
      }
      if (!existed) {
        addMetadataToPool(policyPool, metadata);
      }
    }

    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>> resolveConflictingPolicy:" +
                             "metadata:" + metadata.getName() + "(" + metadata.getGuid() + ") has been restored to pool!");
  }

  /**
   * Builds a reference carrying the item's GUID string, name and type and appends it to the pool;
   * duplicate checks are left to the caller.
   */
  private void addMetadataToPool(ConfigObject policyPool, Metadata metadata) {
    ObjReference objRef = new ObjReference();
    objRef.setTargetId(metadata.getGuid().getStringRepresentation());
    objRef.setName(metadata.getName());
    objRef.setTargetType(metadata.getType());
    policyPool.addChild(objRef);
  }

  /**
   * Formats the warning text for an item found under a group, choosing the template with location
   * when a location name is set. Returns without logging when the group name is null.
   */
  private void logRestoredMetadataGroup(DomainConflictingObject conflictingObject,
                                        MetadataDeleted metadataDeleted,
                                        String group, String location) throws Exception {
    if (conflictingObject == null || metadataDeleted == null || group == null) {
      return;
    }

    Metadata metadata = metadataDeleted.getMetadata();
    String message = "";
    String medataType = getMetadataType(metadataDeleted);
    String deletingSite = getDeletingSite(metadataDeleted);
    String assigningSite = getAssigningSite(metadataDeleted);

    // An empty location, as set when a group is entered, selects the group-only template.
    if (location != null && location.length() > 0) {
      message = MessageFormat.format(this.resource.getString("ReplicationTask.ConflictingMetadataLogWithGroupLocation"),
                                     medataType, metadata.getName(), conflictingObject.getDomainName(),
                                     localPartner.getName(), medataType, deletingSite, group, location, assigningSite);
    } else {
      message = MessageFormat.format(this.resource.getString("ReplicationTask.ConflictingMetadataLogWithGroup"),
                                     medataType, metadata.getName(), conflictingObject.getDomainName(),
                                     localPartner.getName(), medataType, deletingSite, group, assigningSite);
    }

    // The record is created at WARNING level for the domain ID; the formatted text is also written
    // to the thread debug log.
    ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(conflictingObject.getDomainID(),
        775,
        message, -1, -1);
    systemRecord.setLevel(Level.WARNING);
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>logRestoredPolicyGroupLocation>>" +
                             message);
  }

  /**
   * Same as the group variant, for an item found inside a policy; returns without logging when the
   * policy name is null.
   */
  private void logRestoredMetadataPolicy(DomainConflictingObject conflictingObject,
                                         MetadataDeleted metadataDeleted,
                                         String policy) throws Exception {
    if (conflictingObject == null || metadataDeleted == null || policy == null) {
      return;
    }

    Metadata metadata = metadataDeleted.getMetadata();
    String medataType = getMetadataType(metadataDeleted);
    String deletingSite = getDeletingSite(metadataDeleted);
    String assigningSite = getAssigningSite(metadataDeleted);

    // Argument order is fixed by the template: type, item name, domain, local partner, type again,
    // deleting site, policy name, assigning site.
    String message = MessageFormat.format(this.resource.getString("ReplicationTask.ConflictingMetadataLogWithPolicy"),
                                          medataType, metadata.getName(), conflictingObject.getDomainName(),
                                          localPartner.getName(), medataType, deletingSite, policy, assigningSite);

    ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(conflictingObject.getDomainID(),
        775,
        message, -1, -1);
    systemRecord.setLevel(Level.WARNING);
    ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>logRestoredPolicyGroupLocation>>" +
                             message);
  }

  /**
   * Policy takes precedence over component, then location config; any other type yields an empty
   * label and a debug note.
   */
  private String getMetadataType(MetadataDeleted metadataDeleted) {
    String metadataType = "";
    if (isPolicy(metadataDeleted.metadata)) {
      metadataType = resource.getString("ReplicationTask.ConflictingMetadataTypePolicy");
    } else if (isPolicyComponent(metadataDeleted.getMetadata())) {
      metadataType = resource.getString("ReplicationTask.ConflictingMetadataTypePolicyComponent");
    } else if (isSemLocationConfig(metadataDeleted.getMetadata())) {
      metadataType = resource.getString("ReplicationTask.ConflictingMetadataTypeSemLocationConfig");
    } else {
      ServerLogger.debugThread(Level.WARNING, "DeletingConfictResolveForObjRefHandler>>logRestoredPolicyGroupLocation>>" +
                               "Invalid metadata type!");
    }

    return metadataType;
  }

  /**
   * The partner that deleted the item: local when it was deleted locally, otherwise the remote
   * partner.
   */
  private String getDeletingSite(MetadataDeleted metadataDeleted) {
    String deletingSite = "";
    if (metadataDeleted.isDeletedAtLocal()) {
      deletingSite = localPartner.getName();
    } else {
      deletingSite = remotePartner.getName();
    }
    return deletingSite;
  }

  /**
   * The opposite partner from getDeletingSite. Example: deleted at the local side gives deleting
   * site local name and assigning site remote name.
   */
  private String getAssigningSite(MetadataDeleted metadataDeleted) {
    String AssigningSite = "";
    if (metadataDeleted.isDeletedAtLocal()) {
      AssigningSite = remotePartner.getName();
    } else {
      AssigningSite = localPartner.getName();
    }
    return AssigningSite;
  }

  /**
   * Pairs a metadata item with the side that deleted it. It does not override equals, so list
   * contains checks on these wrappers compare identity.
   */
  private static class MetadataDeleted {
    /**
     * Exactly one side applies: isDeletedAtRemote is the negation of this flag.
     */
    private boolean deletedAtLocal = false;
    private Metadata metadata;

    public MetadataDeleted(Metadata metadata, boolean deletedAtLocal) {

      this.metadata = metadata;
      this.deletedAtLocal = deletedAtLocal;
    }

    public boolean isDeletedAtLocal() {
      return deletedAtLocal;
    }

    public boolean isDeletedAtRemote() {
      return !deletedAtLocal;
    }

    public Metadata getMetadata() {
      return this.metadata;
    }
  }

  /**
   * Holds all conflict state for one domain: the domain object, the four per-type buckets searched
   * by the traversal, the restore lists filled by it, and the full list from which leftovers are
   * derived.
   */
  private static class DomainConflictingObject {
    /**
     * May be null when the domain could not be loaded at add time; resolveConflictingObject
     * replaces it before use. getDomainName and getDomainID require it to be set.
     */
    private SemDomain semDomain;
    //key is the metadata's guid
    private Hashtable conflictingObjForGroup = new Hashtable();
    /**
     * The FW, OSP and AV buckets are keyed by metadata GUID like the group bucket; a later add for
     * the same GUID replaces the earlier wrapper.
     */
    private Hashtable conflictingObjForFW = new Hashtable();
    private Hashtable conflictingObjForOSP = new Hashtable();
    private Hashtable conflictingObjForAV = new Hashtable();
    /**
     * The two restore lists are filled during the searches and hold each wrapper at most once.
     */
    private ArrayList needRestoredMetadataByGroup = new ArrayList();
    private ArrayList needRestoredMetadataByPolicy = new ArrayList();
    /**
     * Recomputed by every call to getNeedNotRestoredMetadata, so the stored value is only the
     * result of the last call.
     */
    private ArrayList needNotRestoredMetadata = new ArrayList();
    /**
     * Filled only through addNeedRestoredMetadataToPool; these entries are handled separately from
     * the conflict list.
     */
    private ArrayList needRestoredMetadataToPool = new ArrayList();
    /**
     * Every recorded wrapper, including items later restored; leftovers are taken from this list.
     */
    private ArrayList allConflictingObj = new ArrayList();

    public DomainConflictingObject(SemDomain semDomain) {
      this.semDomain = semDomain;
    }

    public SemDomain getSemDomain() {
      return semDomain;
    }

    public void setSemDomain(SemDomain semDomain) {
      this.semDomain = semDomain;
    }

    public String getDomainName() {
      return semDomain.getName();
    }

    public String getDomainID() {
      return semDomain.getId();
    }

    /**
     * Skips a wrapper already in the list; since the check is by identity, separate wrappers for
     * the same metadata are both kept.
     */
    public void addConflictingObj(MetadataDeleted metadataDeleted) {
      if (!allConflictingObj.contains(metadataDeleted)) {
        allConflictingObj.add(metadataDeleted);
      }
    }

    /**
     * The group bucket is what the group search consumes; with search-all off, entries disappear
     * from it as references are found.
     */
    public void addConflictingObjForGroup(MetadataDeleted metadataDeleted) {
      GUID metadataId = metadataDeleted.getMetadata().getGuid();
      conflictingObjForGroup.put(metadataId, metadataDeleted);
    }

    public void addConflictingObjForAV(MetadataDeleted metadataDeleted) {
      GUID metadataId = metadataDeleted.getMetadata().getGuid();
      conflictingObjForAV.put(metadataId, metadataDeleted);
    }

    public void addConflictingObjForFW(MetadataDeleted metadataDeleted) {
      GUID metadataId = metadataDeleted.getMetadata().getGuid();
      conflictingObjForFW.put(metadataId, metadataDeleted);
    }

    public void addConflictingObjForOSP(MetadataDeleted metadata) {
      GUID metadataId = metadata.getMetadata().getGuid();
      conflictingObjForOSP.put(metadataId, metadata);
    }

    public ArrayList getNeedRestoredMetadataByGroup() {
      return needRestoredMetadataByGroup;
    }

    public ArrayList getNeedRestoredMetadataByPolicy() {
      return needRestoredMetadataByPolicy;
    }

    /**
     * Repeated hits on the same wrapper, as happen with search-all on, are stored once.
     */
    public void addNeedRestoredMetadataByGroup(MetadataDeleted metadata) {
      if (!this.needRestoredMetadataByGroup.contains(metadata)) {
        this.needRestoredMetadataByGroup.add(metadata);
      }
    }

    public void addNeedRestoredMetadataByPolicy(MetadataDeleted metadata) {
      if (!this.needRestoredMetadataByPolicy.contains(metadata)) {
        this.needRestoredMetadataByPolicy.add(metadata);
      }
    }

    /**
     * Returns the recorded wrappers that neither search found, in recording order. Example:
     * recorded A, B, C with B restored by group gives A and C.
     */
    public ArrayList getNeedNotRestoredMetadata() {
      needNotRestoredMetadata = new ArrayList();

      for (int i = 0; i < allConflictingObj.size(); i++) {
        MetadataDeleted metadataDeleted = (MetadataDeleted) allConflictingObj.get(i);

        // With no domain, no search could run, so every recorded item is returned.
        if (semDomain == null) {
          //without a domain, nothing is restored
          needNotRestoredMetadata.add(metadataDeleted);
        } else {
          // The last check drops identical wrappers recorded twice in the full list.
          if (!needRestoredMetadataByGroup.contains(metadataDeleted) &&
              !needRestoredMetadataByPolicy.contains(metadataDeleted) &&
              !needNotRestoredMetadata.contains(metadataDeleted)) {
            needNotRestoredMetadata.add(metadataDeleted);
          }
        }
      }

      return needNotRestoredMetadata;
    }

    /**
     * Repeated queuing of the same wrapper is ignored.
     */
    public void addNeedRestoredMetadataToPool(MetadataDeleted metadata) {
      if (!this.needRestoredMetadataToPool.contains(metadata)) {
        this.needRestoredMetadataToPool.add(metadata);
      }
    }

    public ArrayList getNeedRestoredMetadataToPool() {
      return needRestoredMetadataToPool;
    }
  }
}
