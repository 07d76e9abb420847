/*
 * Wraps a site's configuration record (SemSite) for the console tree. getSiteNode builds the
 * site's Swing subtree: one node per server, paired with runtime state fetched from
 * DataobjectManager, then a database node, then a partner-group node holding the enabled
 * replication partnerships. Several accessors create missing optional parts of the site record on
 * demand, namely external logging and the RADIUS server group pool, and attach them to the record.
 * A SoftwarePackage can also be rebuilt from the site's replication cache. The tree label comes
 * from a separate display name, which starts out as the site name and can be changed without
 * touching the record.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.DatabaseArray;
import com.ralrora.scm.common.configobject.schema.ExternalLogging;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationCache;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SeRadiusServerGroupPool;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SiteObjectPool;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCache;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCacheArray;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;

import javax.swing.tree.DefaultMutableTreeNode;

public class SiteObject
    extends AbstractUIObject
    implements TreeItem {
  /**
   * aSemSite must be non-null, because its name is read at once to seed displayName.
   */
  public SiteObject(SemSite aSemSite) {
    semSite = aSemSite;
    displayName = aSemSite.getName();
  }

  @Override
  public int getItemType() {
    // A fixed item-type constant for tree items; ServerObject returns 14.
    return 13;
  }

  @Override
  public String getId() {
    return semSite.getId();
  }

  @Override
  public String getName() {
    return semSite.getName();
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String aName) {
    // Changes only the tree label shown by toString. getName still returns the SemSite's own name.
    displayName = aName;
  }

  public String getDescription() {
    String ret = semSite.getOptDescription();
    if (ret == null) {
      ret = "";
    }
    return ret.trim();
  }

  public int getPartnerCount() {

    // Counts partnerships whose effective enable flag is true, using the explicit flag when set
    // and the default otherwise. Example: flags TRUE, null with default false, and FALSE give a
    // count of 1. Requires the site to have a replication section.
    ReplicationPartnerArray theReplicationPartnerArray = semSite.getReplication().getReplicationPartnerArray();
    int theTotalPartnerCount = theReplicationPartnerArray.getReplicationPartnershipCount();
    int thePartnerCount = 0;
    ReplicationPartnership thePartnership = null;
    Boolean theFlag = null;
    for (int i = 0; i < theTotalPartnerCount; i++) {
      thePartnership = theReplicationPartnerArray.getReplicationPartnership(i);
      theFlag = thePartnership.getOptEnable();
      if (theFlag == null) {
        theFlag = thePartnership.getDefEnable();
      }
      if (theFlag.booleanValue()) {
        thePartnerCount = thePartnerCount + 1;
      }
    }
    return thePartnerCount;
  }

  @Override
  public String toString() {
    return getDisplayName();
  }

  public SemSite getSemSite() {
    return semSite;
  }

  /**
   * Builds a fresh subtree on each call, in this order: servers, then the database, then the
   * partner group.
   */
  public DefaultMutableTreeNode getSiteNode() {
    DefaultMutableTreeNode siteNode = new DefaultMutableTreeNode(this);

    ServerArray serverArray = semSite.getServerArray();
    SemServer server = null;
    SemServerState serverState = null;
    String guidString = null;
    for (int i = 0; i < serverArray.getSemServerCount(); i++) {
      server = serverArray.getSemServer(i);
      guidString = server.getId();
      // Reset on each pass so that a failed lookup gives this server a null state rather than the
      // previous server's state.
      serverState = null;
      try {
        serverState = DataobjectManager.getInstance().getSemServerState(guidString);
      }
      catch (Exception ex) {
        // A lookup failure is only logged. The server node is still added, with null state, so its
        // state fields show as "not available".
        ConsoleLogger.log(ex);
      }
      DefaultMutableTreeNode serverNode = new DefaultMutableTreeNode(new ServerObject(server, serverState));
      siteNode.add(serverNode);

    }

    DatabaseArray dbArray = semSite.getDatabaseArray();
    // Only a single database node is added, taken from the array's one getDatabase() entry.
    Database db = dbArray.getDatabase();
    DefaultMutableTreeNode dbNode = new DefaultMutableTreeNode(new DatabaseObject(db));
    siteNode.add(dbNode);

    Replication replication = semSite.getReplication();
    ReplicationPartnerArray replicationPartnerArray = replication.getReplicationPartnerArray();
    PartnerGroup partnerGroup = new PartnerGroup(replicationPartnerArray,
                                                 semSite.getId());

    DefaultMutableTreeNode partnerGroupNode = new DefaultMutableTreeNode(partnerGroup);
    for (int i = 0; i < replicationPartnerArray.getReplicationPartnershipCount(); i++) {
      ReplicationPartnership partner = replicationPartnerArray.getReplicationPartnership(i);
      // Here a partnership without an explicit flag is shown regardless of its default.
      // getPartnerCount instead falls back to the default, so the two can differ for such entries.
      if (partner.getOptEnable() == null || partner.getOptEnable().booleanValue()) {
        DefaultMutableTreeNode partnerNode = new DefaultMutableTreeNode(new Partner(partner,
            semSite.getId()));
        partnerGroupNode.add(partnerNode);
      }
    }

    // The group node is attached only when it has at least one partner child.
    if (partnerGroupNode.getChildCount() > 0) {
      siteNode.add(partnerGroupNode);
    }

    return siteNode;
  }

  private String displayName;

  public ExternalLogging getExternalLogging() {
    if (semSite == null) {
      return null;
    }
    return semSite.getOptExternalLogging();
  }

  /**
   * Unlike getExternalLogging, this attaches a new ExternalLoggingObject.newInstance() to the site
   * record when none exists. Later calls then return that same attached instance.
   */
  public ExternalLogging getOrCreateExternalLogging() {
    if (semSite == null) {
      return null;
    }
    ExternalLogging externalLogging = semSite.getOptExternalLogging();
    if (externalLogging == null) {
      externalLogging = ExternalLoggingObject.newInstance();
      semSite.setOptExternalLogging(externalLogging);
    }
    return externalLogging;
  }

  /**
   * Return whether this site is suspended.
   */
  public boolean isSuspended() {
    if (semSite == null) {
      return false;
    }
    // A missing suspended flag counts as not suspended.
    return semSite.getOptSuspended() == null ? false : semSite.getOptSuspended().booleanValue();
  }

  /**
   * With always_get true, a missing SiteObjectPool and a missing SeRadiusServerGroupPool are
   * created and attached to the site record, so the result is never null. With false, the method
   * returns null if either one is absent. Each call wraps the pool in a new
   * RadiusServerGroupPoolObject.
   */
  public RadiusServerGroupPoolObject getRadiusServerGroupPoolObject(boolean always_get) {
    SiteObjectPool sitePool = semSite.getOptSiteObjectPool();
    if (sitePool == null) {
      if (always_get == false) {
        return null;
      }
      else {
        sitePool = new SiteObjectPool();
        semSite.setOptSiteObjectPool(sitePool);
      }
    }

    SeRadiusServerGroupPool rsGroupPool = sitePool.getOptSeRadiusServerGroupPool();

    if (rsGroupPool == null) {
      if (always_get == true) {
        rsGroupPool = new SeRadiusServerGroupPool();
        sitePool.setOptSeRadiusServerGroupPool(rsGroupPool);
      }
    }

    if (rsGroupPool == null) {
      return null;
    }
    else {
      return new RadiusServerGroupPoolObject(rsGroupPool);
    }
  }


  /**
   * Get software package from replication cache
   *
   * @param spId
   */
  public SoftwarePackage getsoftwarePackageFromCache(String spId) throws ConsoleException {
    // Three cases log and throw the same ConsoleException code: no replication cache, a missing or
    // empty package cache array, and no entry with a matching id.
    ReplicationCache cache = semSite.getReplication().getOptReplicationCache();
    if (cache == null) {
      ConsoleLogger.log("SiteObject->getsoftwarePackageFromCache: " +
                        "Error: Replication cache of the current site is null.");
      throw new ConsoleException(-268435300);
    }

    SoftwarePackageCacheArray spArray = cache.getOptSoftwarePackageCacheArray();

    if (spArray == null || spArray.getSoftwarePackageCacheCount() == 0) {
      ConsoleLogger.log("SiteObject->getsoftwarePackageFromCache: " +
                        "Error: SoftwarePackage cache array of the current site is null or no caches.");
      throw new ConsoleException(-268435300);
    }

    SoftwarePackageCache spCache = null;
    for (int i = 0; i < spArray.getSoftwarePackageCacheCount(); i++) {
      spCache = spArray.getSoftwarePackageCache(i);
      // spId must be non-null because equals is called on it. The first entry whose id matches is
      // used.
      if (spId.equals(spCache.getId())) {
        ConsoleLogger.log("SiteObject->getsoftwarePackageFromCache: Found in cache: " +
                          spId);
        return buildupSoftwarePackageFromCache(spCache);
      }
    }

    ConsoleLogger.log("SiteObject->getsoftwarePackageFromCache: Error: Didnot find software pckaage in cache.");
    throw new ConsoleException(-268435300);
  }

  /**
   * Build software package from replication cache
   *
   */
  private SoftwarePackage buildupSoftwarePackageFromCache(SoftwarePackageCache cache) {

    // Creates new SoftwarePackage, PackageInfo and PackageLuInfo objects and fills them from the
    // cache entry. Field values are passed exactly as the cache getters return them.
    SoftwarePackage sp = new SoftwarePackage();
    sp.setId(cache.getId());
    sp.setName(cache.getName());
    sp.setOptDescription(cache.getOptDescription());
    sp.setOptRefId(cache.getOptRefId());
    // The cache's optional creation time goes into the package's creation time, so it may be null.
    sp.setCreationTime(cache.getOptCreationTime());
    sp.setOptSuspended(cache.getOptSuspended());

    PackageInfo cpInfo = cache.getOptPackageInfo();
    if (cpInfo != null) {

      // Read before the PackageInfo is built, but attached only when present, and only inside an
      // existing PackageInfo.
      PackageLuInfo cpLuInfo = cpInfo.getOptPackageLuInfo();

      PackageInfo info = new PackageInfo();
      info.setType(cpInfo.getType());
      info.setVersion(cpInfo.getVersion());
      info.setSize(cpInfo.getSize());
      info.setCreationTime(cpInfo.getCreationTime());
      info.setLastModifiedTime(cpInfo.getLastModifiedTime());
      info.setOptLanuage(cpInfo.getOptLanuage());
      info.setChecksum(cpInfo.getChecksum());
      info.setOptPlatformType(cpInfo.getOptPlatformType());
      info.setOptPackageName(cpInfo.getOptPackageName());
      info.setOptReleaseNotesUrl(cpInfo.getOptReleaseNotesUrl());
      sp.setPackageInfo(info);

      if (cpLuInfo != null) {

        PackageLuInfo luInfo = new PackageLuInfo();
        luInfo.setServerProduct(cpLuInfo.getServerProduct());
        luInfo.setServerVersion(cpLuInfo.getServerVersion());
        luInfo.setServerLanguage(cpLuInfo.getServerLanguage());

        luInfo.setClientProduct(cpLuInfo.getClientProduct());
        luInfo.setClientVersion(cpLuInfo.getClientVersion());
        luInfo.setClientLanguage(cpLuInfo.getClientLanguage());

        luInfo.setServerMoniker(cpLuInfo.getServerMoniker());
        luInfo.setClientMoniker(cpLuInfo.getClientMoniker());

        luInfo.setSequenceNumber(cpLuInfo.getSequenceNumber());
        luInfo.setOptSequenceTag(cpLuInfo.getOptSequenceTag());
        luInfo.setOptDisplayName(cpLuInfo.getOptDisplayName());
        luInfo.setShortName(cpLuInfo.getShortName());

        info.setOptPackageLuInfo(luInfo);
      }
    }

    return sp;
  }

  private SemSite semSite;
}
