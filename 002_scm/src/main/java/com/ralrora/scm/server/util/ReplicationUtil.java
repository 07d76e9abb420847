package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationCache;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.SiteInUse;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCache;
import com.ralrora.scm.common.configobject.schema.SoftwarePackageCacheArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * <p>
 * A utility class for Replication
 * </p>
 */
public class ReplicationUtil {

    /** Replication random log file name pattern */
    private static final String REPLICATION_LOG_FILENAME_PATTERN = "rl[0-9]+_[0-9a-fA-F]{32}.dat";

    /**
     * Check whether the file is replication log.
     */
    public static boolean isReplicationLogFile(File file) {
        // Names must match the whole pattern: "rl", one or more digits, an underscore, 32 hex
        // characters, then a character and "dat". For example, "rl7_" followed by 32 hex digits
        // and ".dat".
        boolean result = false;

        // A file that does not exist is never reported as a log file, whatever its name.
        if (file != null && file.exists()) {
            result = file.getName().matches(REPLICATION_LOG_FILENAME_PATTERN);
        }
        return result;
    }

    /**
     * Add the local software packages to the SoftwarePackageCacheArray of the remote site
     *
     * @param remoteSiteId
     */
    public static void updateSoftwarePackageCacheArray(String remoteSiteId) throws ServerException {
        // The writable manager is needed because the remote site is written back below.
        ConfigManager manager = ConfigManager.getConfigManager();
        String localSiteId = ScmProperties.getSiteId();
        SemSite localSite = manager.getSemSiteObject(new GUID(localSiteId));
        String localSiteName = localSite.getName();

        SemSite remoteSite = manager.getSemSiteObject(new GUID(remoteSiteId));
        String remoteSiteName = remoteSite.getName();

        // Missing cache containers are created on the in-memory remote site. They are persisted
        // only if something is added.
        SoftwarePackageCacheArray remoteCacheArray = getSoftwarePackageCacheArray(remoteSite);

        // Add local software packages to the SoftwarePackageCacheArray of remote site
        HashMap<String, SoftwarePackageCache> localPackages = ServerUtil.getSoftwarePackages();
        ServerLogger.log(Level.INFO, "ReplicationUtil>> updateSoftwarePackageCacheArray: There are " + localPackages.size() + " software packages in local site [" + localSiteName + "].");
        boolean needUpdate = updateRemoteCache(remoteCacheArray, localPackages, remoteSiteName, localSiteId, localSiteName);

        // Add software packages from the SoftwarePackageCacheArray of local site to the SoftwarePackageCacheArray of remote site
        HashMap<String, SoftwarePackageCache> localSpCaches = ServerUtil.getSoftwarePackagesFromLocalSiteCache(localSite);
        ServerLogger.log(Level.INFO, "ReplicationUtil>> updateSoftwarePackageCacheArray: There are " + localSpCaches.size() + " software package caches in local site [" + localSite.getName() + "].");
        // The second pass rereads the remote ids, so packages added by the first pass are not
        // added twice. The |= makes sure the second pass always runs.
        needUpdate |= updateRemoteCache(remoteCacheArray, localSpCaches, remoteSiteName, localSiteId, localSiteName);

        // Sync up the remote SoftwarePackageCacheArray data with database
        if (needUpdate) {
            // The remote site is written only when at least one package was added. Merge mode is
            // used.
            manager.updateSemSiteObject(remoteSite, null, "Merge");
        }
    }

    /**
     * Collect the ids of the software packages in the remote site cache
     *
     *
     * @param remoteCacheArray
     * @return the software package ids
     * @throws com.ralrora.scm.server.util.ServerException if there is any exception
     */
    private static List<String> getSoftwarePackageIdsFromRemoteSiteCache(SoftwarePackageCacheArray remoteCacheArray) throws ServerException {
        List<String> spIds = new ArrayList<String>();
        for (int i = 0; i < remoteCacheArray.getSoftwarePackageCacheCount(); i++) {
            spIds.add(remoteCacheArray.getSoftwarePackageCache(i).getId());
        }
        return spIds;
    }

    /**
     * Update the remote SoftwarePackageCacheArray based on local software package or software package cache map.
     *
     * @param remoteCacheArray SoftwarePackageCacheArray of remote site
     * @param localSpMap local software packages keyed by id
     * @param remoteSiteName remote site name
     * @param localSiteId local site id
     * @param localSiteName local site name
     * @return true, if new software packages is added to the cache of remote site
     * @throws com.ralrora.scm.server.util.ServerException if there is any exception
     */
    private static boolean updateRemoteCache(SoftwarePackageCacheArray remoteCacheArray, HashMap<String, SoftwarePackageCache> localSpMap, String remoteSiteName, String localSiteId, String localSiteName) throws ServerException {
        boolean needUpdate = false;
        // Ids are collected once per call, so each local entry is checked against the cache as it
        // stood on entry.
        List<String> remoteCacheSpIds = getSoftwarePackageIdsFromRemoteSiteCache(remoteCacheArray);
        Set<Map.Entry<String, SoftwarePackageCache>> entrySet = localSpMap.entrySet();
        for (Map.Entry<String, SoftwarePackageCache> entry : entrySet) {
            String localSpId = entry.getKey();
            if (!remoteCacheSpIds.contains(localSpId)) {
                SoftwarePackageCache localSpCache = localSpMap.get(localSpId);
                remoteCacheArray.addSoftwarePackageCache(localSpCache);
                // A package with no site in use gets the local site recorded as its user before it
                // is counted as added.
                if (localSpCache.getSiteInUseCount() == 0) {
                    SiteInUse siu = new SiteInUse();
                    siu.setSiteId(localSiteId);
                    siu.setSiteName(localSiteName);

                    localSpCache.addSiteInUse(siu);
                }
                needUpdate = true;
                ServerLogger.log(Level.INFO, "ReplicationUtil>> updateRemoteCacheBased: The software package (" + localSpId + ") of " + localSpCache.getName() + " " + localSpCache.getVersion() + " is added to " + remoteSiteName + "'s software package cache.");
            }
        }

        return needUpdate;
    }

    /**
     * Get the SoftwarePackageCacheArray. Create a new one if it is null.
     *
     * @param site SemSite
     * @return SoftwarePackageCacheArray
     */
    private static SoftwarePackageCacheArray getSoftwarePackageCacheArray(SemSite site) throws ServerException {
        // Only the nested cache objects are created when absent. The site's Replication itself
        // must already exist.
        Replication replication = site.getReplication();
        ReplicationCache repCache = replication.getOptReplicationCache();
        if (repCache == null) {
            repCache = new ReplicationCache();
            replication.setOptReplicationCache(repCache);
        }

        SoftwarePackageCacheArray spCacheArray = repCache.getOptSoftwarePackageCacheArray();
        if (spCacheArray == null) {
            spCacheArray = new SoftwarePackageCacheArray();
            repCache.setOptSoftwarePackageCacheArray(spCacheArray);
        }

        return spCacheArray;
    }

    public static GUID getSiteIdByName(ConfigManager manager, String siteName) throws ServerException {
        // An empty or null name is an error. Null is returned only when a valid name matches no
        // site.
        if (null == siteName || siteName.length() < 1) {
            ServerLogger.debugThread(Level.WARNING, "ReplicationUtil>> getSiteIdByName: Error-> site name is empty!");
            throw new ServerException(-1576992768, 93);
        }
        SemConfigRoot root = manager.getSemConfigRootObject();
        SemSiteArray siteArray = root.getSemSiteArray();
        Vector<ObjReference> siteIds = siteArray.getObjReference();

        for (int i = 0; i < siteIds.size(); i++) {
            ObjReference ref = siteIds.get(i);
            GUID guid = new GUID(ref.getTargetId());
            SemSite site = manager.getSemSiteObject(guid);
            // A reference to a missing site aborts the whole lookup with the same error as an
            // empty name.
            if (site == null) {
                ServerLogger.debugThread(Level.WARNING, "ReplicationUtil>> getSiteIdByName: Error-> failed to retrieve site id=" + guid.getStringRepresentation());
                throw new ServerException(-1576992768, 93);
            }
            // Exact, case-sensitive comparison. The first matching site in array order wins.
            if (site.getName().equals(siteName)) {
                return guid;
            }
        }

        return null;
    }

    // Returns true if the content is a SemSite marked as suspended
    public static boolean isSiteSuspended(byte[] content) {
        boolean isSuspended = false;
        try {
            // Parse failures are logged and treated as not suspended. Content that is not a
            // SemSite, or has no suspended flag, is also false.
            AbstractSchema schema = AbstractSchema.readXML(content);
            if (schema instanceof SemSite) {
                SemSite site = (SemSite) schema;
                isSuspended = (site.getOptSuspended() == null) ? false : site.getOptSuspended().booleanValue();
            }
        } catch (Exception ex) {
            ServerLogger.log(ex);
        }

        return isSuspended;
    }

    /**
     * Retrieves the logininfo and returns the difference of time from Replication Partner and returns the result in minutes.
     *
     * @param loginInfo Logininfo from Replication partner.
     */
    public static long getPartnerTimeDifference(SemLoginInfo loginInfo) {
        // -1 means no login info, no partner timestamp, or a difference under ten minutes.
        long retvalue = -1L;

        if (loginInfo != null) {
            Long repPartnerTimeStamp = loginInfo.getOptServerTimeStamp();
            if (repPartnerTimeStamp != null) {
                long repPartnerTime = repPartnerTimeStamp.longValue();
                long localTime = (new Date()).getTime();
                // Absolute difference, truncated to whole minutes. For example, 9 min 59 s gives 9
                // and so -1; 10 min 30 s gives 10.
                long timeDifferenceMinute = Math.abs(localTime - repPartnerTime) / TimeUnit.MINUTES.toMillis(1);

                // Only differences of 10 minutes or more are reported; otherwise -1 is returned.
                if (timeDifferenceMinute >= 10) {
                    retvalue = timeDifferenceMinute;
                }
            }
        }

        return retvalue;
    }

    /**
     * Merge LU package content of LuDownloadedContentArrays
     *
     * @param targetLuDownloadedContentArray LU downloaded content array to be merged
     * @param dbLuDownloadedContentArray LU downloaded content array from db
     */
    public static void mergeLuPackageContent(LuDownloadedContentArray targetLuDownloadedContentArray, LuDownloadedContentArray dbLuDownloadedContentArray) {
        ServerLogger.debugThreadFine("ReplicationUtil>> mergeLuPackageContent, LuPackageContent count before merge: " + targetLuDownloadedContentArray.getLuPackageContentCount());
        // Both id sets are built before the target changes, so the add pass compares against the
        // target's original ids. Entries are matched by getI() alone.
        Set<String> setLuPackageContent = new HashSet<String>();
        Set<String> setLuPackageContentDB = new HashSet<String>();
        for (LuPackageContent packageContent : targetLuDownloadedContentArray.getLuPackageContent()) {
            setLuPackageContent.add(packageContent.getI());
        }
        for (LuPackageContent packageContent : dbLuDownloadedContentArray.getLuPackageContent()) {
            setLuPackageContentDB.add(packageContent.getI());
        }

        // Target entries whose id also exists in the db are kept as they are, not replaced by the
        // db entry. Afterwards the target holds exactly the db's ids.
        for (LuPackageContent packageContent : targetLuDownloadedContentArray.getLuPackageContent()) {
            if (!setLuPackageContentDB.contains(packageContent.getI())) {
                ServerLogger.debugThreadFine("ReplicationUtil>> mergeLuPackageContent, removing LuPackageContent"
                        + packageContent.getObjReference() + " whhich does not match DB...");
                targetLuDownloadedContentArray.removeLuPackageContent(packageContent);
            }
        }

        for (LuPackageContent packageContent : dbLuDownloadedContentArray.getLuPackageContent()) {
            if (!setLuPackageContent.contains(packageContent.getI())) {
                ServerLogger.debugThreadFine("ReplicationUtil>> mergeLuPackageContent, adding DB LuPackageContent"
                        + packageContent.getObjReference());
                targetLuDownloadedContentArray.addLuPackageContent(packageContent);
            }
        }
        ServerLogger.debugThreadFine("ReplicationUtil>> mergeLuPackageContent, final LuPackageContent count: "
         + targetLuDownloadedContentArray.getLuPackageContentCount());
    }

}
