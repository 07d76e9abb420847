/*
 * Wraps one site's configuration (SemSite) as a console tree item and builds its subtree of
 * servers, database, enforcer groups and replication partners. It also reads and lazily creates
 * optional parts of the site, such as external logging and the RADIUS server group pool, and
 * writes any new pieces into the wrapped site. Software packages can be rebuilt from the site's
 * replication cache as metadata-only SoftwarePackage objects. The display name starts as the site
 * name but is held separately, so setDisplayName changes the tree label without touching the site.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.Database;
import com.ralrora.scm.common.configobject.schema.DatabaseArray;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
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

public class SiteObject extends AbstractUIObject implements TreeItem
{

    /**
     * Label returned by toString for the tree; after construction it is independent of the site's
     * stored name.
     */
    private String displayName;

    private SemSite semSite;

    /**
     * Reads the name right away, so a null siteConfig throws here.
     */
    public SiteObject(SemSite siteConfig)
    {
        this.semSite = siteConfig;
        this.displayName = siteConfig.getName();
    }

    public int getItemType()
    {
        return 13;
    }

    public String getId()
    {
        return semSite.getId();
    }

    public String getName()
    {
        return semSite.getName();
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String string)
    {
        displayName = string;
    }

    /**
     * Null becomes an empty string, and any other value is trimmed.
     */
    public String getDescription()
    {
        String value = semSite.getOptDescription();
        return (value == null) ? "" : value.trim();
    }

    /**
     * Counts only enabled partnerships, and an unset enable flag takes the schema default. For
     * three partnerships set to true, false and unset, with a default of true, the result is 2.
     */
    public int getPartnerCount()
    {
        ReplicationPartnerArray partnerArray = semSite.getReplication().getReplicationPartnerArray();

        int totalCount = partnerArray.getReplicationPartnershipCount();
        int enabledCount = 0;

        for (int i = 0; i < totalCount; i++)
        {
            ReplicationPartnership thisPartnership = partnerArray.getReplicationPartnership(i);
            Boolean enable = thisPartnership.getOptEnable();

            if (enable == null)
            {
                enable = thisPartnership.getDefEnable();
            }
            if (enable.booleanValue())
            {
                enabledCount++;
            }
        }

        return enabledCount;
    }

    public String toString()
    {
        return getDisplayName();
    }

    public SemSite getSemSite()
    {
        return this.semSite;
    }

    /*
     * Builds the tree for this site in one pass: first the servers,
     * then the database, then the enforcer groups and finally the
     * replication partners.
     */
    public DefaultMutableTreeNode getSiteNode()
    {
        // The site node holds this SiteObject as its user object, so the tree labels it through
        // toString.
        DefaultMutableTreeNode siteNode = new DefaultMutableTreeNode(this);
        ServerArray serverArray = semSite.getServerArray();

        // servers
        for (int i = 0; i < serverArray.getSemServerCount(); i++)
        {
            // Adds one child node per server, in array order, each pairing the server with its
            // state fetched from DataobjectManager by the server's id.
            SemServer server = serverArray.getSemServer(i);

            // Fetch server states
            String guidString = server.getId();
            // If the state lookup throws, the state stays null and the server node is still added
            // with it.
            SemServerState serverState = null;

            try
            {
                serverState = DataobjectManager.getInstance().getSemServerState(guidString);
            }
            catch (Exception ex)
            {
                ex.getMessage();
            }

            DefaultMutableTreeNode serverNode = new DefaultMutableTreeNode(new ServerObject(server, serverState));
            siteNode.add(serverNode);
        }

        // Database
        DatabaseArray dbArray = semSite.getDatabaseArray();
        // A single database node follows the server nodes.
        Database db = dbArray.getDatabase();
        DefaultMutableTreeNode dbNode = new DefaultMutableTreeNode(new DatabaseObject(db));
        siteNode.add(dbNode);

        // Enforcer Groups
        if (!LicenseObject.getInstance().isSAVOnlyProduct())
        {
            // Enforcer groups are skipped entirely when LicenseObject reports isSAVOnlyProduct,
            // and also when the site has no enforcer group tree. Only the children of the root
            // group become site children; the root itself gets no node.
            EnforcerGroupTree enforcerGroupTree = semSite.getOptEnforcerGroupTree();
            if (enforcerGroupTree != null)
            {
                EnforcerGroup rootGroup = enforcerGroupTree.getEnforcerGroup();

                for (int i = 0; i < rootGroup.getEnforcerGroupCount(); i++)
                {
                    EnforcerGroupObject groupObj = new EnforcerGroupObject(rootGroup.getEnforcerGroup(i));
                    DefaultMutableTreeNode enforcerNode = groupObj.getEnforcerNode();
                    siteNode.add(enforcerNode);
                }
            }
        }

        // Replication Partners
        Replication replication = semSite.getReplication();
        ReplicationPartnerArray partnerArray = replication.getReplicationPartnerArray();
        // Partner nodes are built here, and unlike getPartnerCount, an unset enable flag counts as
        // enabled without consulting the default.
        PartnerGroup partnerGroup = new PartnerGroup(partnerArray, semSite.getId());
        DefaultMutableTreeNode partnerGroupNode = new DefaultMutableTreeNode(partnerGroup);

        for (int i = 0; i < partnerArray.getReplicationPartnershipCount(); i++)
        {
            ReplicationPartnership partner = partnerArray.getReplicationPartnership(i);
            if (partner.getOptEnable() == null || partner.getOptEnable().booleanValue())
            {
                DefaultMutableTreeNode partnerNode = new DefaultMutableTreeNode(new Partner(partner, semSite.getId()));
                partnerGroupNode.add(partnerNode);
            }
        }

        // The partner group is attached only when it has at least one enabled partner, so a site
        // with none shows no partner node.
        if (partnerGroupNode.getChildCount() > 0)
        {
            siteNode.add(partnerGroupNode);
        }
        return siteNode;
    }

    /**
     * Returns null without creating anything when the site has no external logging.
     */
    public ExternalLogging getExternalLogging()
    {
        if (semSite == null)
        {
            return null;
        }
        return semSite.getOptExternalLogging();
    }

    /**
     * When none exists, creates an ExternalLogging through ExternalLoggingObject and stores it in
     * the site, so later calls return that same object.
     */
    public ExternalLogging getOrCreateExternalLogging()
    {
        if (semSite == null)
        {
            return null;
        }

        ExternalLogging externalLogging = semSite.getOptExternalLogging();
        if (externalLogging == null)
        {
            externalLogging = ExternalLoggingObject.newInstance();
            semSite.setOptExternalLogging(externalLogging);
        }
        return externalLogging;
    }

    /**
     * Return whether the site marked as suspended
     */
    public boolean isSuspended()
    {
        if (semSite == null)
        {
            return false;
        }

        // An unset flag reads as not suspended.
        return (semSite.getOptSuspended() == null) ? false : semSite.getOptSuspended();
    }

    /**
     * With alwaysGet false, this only reads, and returns null if either the site object pool or
     * its RADIUS group pool is missing. With alwaysGet true, it creates and attaches whichever is
     * missing, so the result is never null. A new wrapper is built on every call around the same
     * pool object.
     */
    public RadiusServerGroupPoolObject getRadiusServerGroupPoolObject(boolean alwaysGet)
    {
        SiteObjectPool sitePool = this.semSite.getOptSiteObjectPool();
        if (sitePool == null)
        {
            if (!alwaysGet)
            {
                return null;
            }

            sitePool = new SiteObjectPool();
            this.semSite.setOptSiteObjectPool(sitePool);
        }
        SeRadiusServerGroupPool rsGroupPool = sitePool.getOptSeRadiusServerGroupPool();
        if (rsGroupPool == null)
        {
            if (alwaysGet)
            {
                rsGroupPool = new SeRadiusServerGroupPool();
                sitePool.setOptSeRadiusServerGroupPool(rsGroupPool);
            }
        }

        return rsGroupPool == null ? null : new RadiusServerGroupPoolObject(rsGroupPool);
    }

    /**
     * Returns the first cache entry whose id equals spId, rebuilt as a package. It throws the same
     * ConsoleException when the replication cache is missing, when its package array is missing or
     * empty, or when no entry matches; with a non-empty array, a null spId throws
     * NullPointerException at the equals call.
     */
    public SoftwarePackage getsoftwarePackageFromCache(String spId) throws ConsoleException
    {
        ReplicationCache cache = this.semSite.getReplication().getOptReplicationCache();
        if (cache == null)
        {
            ConsoleLogger.log("SiteObject->getsoftwarePackageFromCache: Error: Replication cache of the current site is null.");
            throw new ConsoleException(-268435300);
        }

        SoftwarePackageCacheArray spArray = cache.getOptSoftwarePackageCacheArray();
        if (spArray == null || spArray.getSoftwarePackageCacheCount() == 0)
        {
            ConsoleLogger
                    .log("SiteObject->getsoftwarePackageFromCache: Error: SoftwarePackage cache array of the current site is null or no caches.");
            throw new ConsoleException(-268435300);
        }

        for (int i = 0; i < spArray.getSoftwarePackageCacheCount(); i++)
        {
            SoftwarePackageCache spCache = spArray.getSoftwarePackageCache(i);
            if (spId.equals(spCache.getId()))
            {
                ConsoleLogger.log("SiteObject->getsoftwarePackageFromCache: Found in cache: " + spId);
                return buildupSoftwarePackageFromCache(spCache);
            }
        }

        ConsoleLogger.log("SiteObject->getsoftwarePackageFromCache: Error: Didnot find software pckaage in cache.");
        throw new ConsoleException(-268435300);
    }

    // When build up the SoftwarePackage object,
    // we don't want to copy the file content.
    private SoftwarePackage buildupSoftwarePackageFromCache(SoftwarePackageCache cache)
    {
        // Requires the cache entry to carry PackageInfo with PackageLuInfo; if either is missing,
        // the field copies below throw NullPointerException.
        PackageInfo cpInfo = cache.getOptPackageInfo();
        PackageLuInfo cpLuInfo = cpInfo.getOptPackageLuInfo();

        // Identity fields come from the cache entry, and the package creation time is taken from
        // the entry's optional creation time.
        SoftwarePackage sp = new SoftwarePackage();
        sp.setId(cache.getId());
        sp.setName(cache.getName());
        sp.setOptDescription(cache.getOptDescription());
        sp.setOptRefId(cache.getOptRefId());
        sp.setCreationTime(cache.getOptCreationTime());
        sp.setOptSuspended(cache.getOptSuspended());

        // Fresh PackageInfo and PackageLuInfo objects receive field-by-field copies, so the result
        // shares no container object with the cache entry.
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

        return sp;
    }
}
