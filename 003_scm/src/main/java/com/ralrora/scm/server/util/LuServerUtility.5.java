package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LegacyMoniker;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import org.xml.sax.SAXException;

public class LuServerUtility {

    /**
     * Inner class for package sync to catalog
     */
    private static class PackageAndSuspendedInfo {
        LuPackageContent pkgCnt;
        boolean suspended;
        boolean broken;

        PackageAndSuspendedInfo(LuPackageContent pkgCnt, boolean suspended,
                boolean broken) {
            this.pkgCnt = pkgCnt;
            this.suspended = suspended;
            this.broken = broken;
        }

        LuPackageContent getLuPackageContent() {
            return pkgCnt;
        }

        boolean getSuspended() {
            return suspended;
        }

        boolean getBroken() {
            return broken;
        }
    }

    private static void changeBinaryFileId(String oldId, String newId, ConfigManager manager, GUID transactionId) throws MetadataException, SQLException {
        Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
        PreparedStatement pst = null;
        try {
            // The NOT EXISTS guard makes the rename a no-op when the new id is already taken. A
            // zero count therefore means either the old id is missing or the new id exists.
            pst = conn.prepareStatement("UPDATE BINARY_FILE SET ID = ?, USN = ?, TIME_STAMP = ? WHERE ID = ? AND NOT EXISTS(SELECT 1 FROM BINARY_FILE WHERE ID = ?)");
            pst.setString(1, newId);
            long USNForUpgrade = DatabaseUtilities.getNextUsnBySystemProperty(conn);
            pst.setLong(2, USNForUpgrade);
            long timestamp = TimeUtil.getServerTime();
            pst.setLong(3, timestamp);
            pst.setString(4, oldId);
            pst.setString(5, newId); // skip the update if the new id already exists
            int cnt = pst.executeUpdate();
            if (cnt > 0) {
                ServerLogger.debugThreadInfo("LuServerUtility>>changeBinaryFileId>> Successfully changed Id from " + oldId + " to " + newId + ". Updated cnt=" + cnt);
            } else {
                ServerLogger.debugThreadInfo("LuServerUtility>>changeBinaryFileId>> No update occurred, oldId= " + oldId + " .");
            }
        } finally {
            // Only the statement is closed here. The connection belongs to the transaction and is
            // left open.
            DatabaseUtilities.closeStatement(pst);
        }
    }

    /**
     * Get a mapping from each legacy client moniker (in upper case) to the server moniker and the client moniker
     * of its non-obsolete registration.
     *
     * @param transactionId a GUID object for transaction id
     * @return a map from legacy client moniker to the server moniker and the client moniker.
     * @throws ServerException
     */
    private static HashMap<String, String[]> getLegacyMonikerToNewMonikersMap(GUID transactionId) throws ServerException {
        HashMap<String, String[]> legacyMonikerListToNewMonikersMap = new HashMap<String, String[]>();
        LuSesmContentCatalog luCatalog = getLuSesmContentCatalog(transactionId, false);
        int groupNum = luCatalog.getLuContentCategoryGroupCount();

        for (int i = 0; i < groupNum; i++) {
            LuContentCategoryGroup categoryGroup = luCatalog.getLuContentCategoryGroup(i);
            if (categoryGroup != null) {
                int catNum = categoryGroup.getLuContentCategoryCount();
                for (int j = 0; j < catNum; j++) {
                    LuContentCategory category = categoryGroup.getLuContentCategory(j);
                    if (category != null) {
                        int luRegistrationCount = category.getLuRegistrationCount();
                        for (int k = 0; k < luRegistrationCount; k++) {
                            LuRegistration luRegistration = category.getLuRegistration(k);
                            if (luRegistration != null) {
                                Boolean obsoleted = luRegistration.getOptObsolete();
                                // The explicit obsolete flag wins; the default applies only when
                                // it is unset.
                                if (obsoleted == null) {
                                    obsoleted = luRegistration.getDefObsolete();
                                }
                                LuClientRegistration luClientRegistration = luRegistration.getOptLuClientRegistration();
                                if (!obsoleted && luClientRegistration != null) {
                                    String clientMoniker = luClientRegistration.getMoniker();
                                    // Index 0 holds the server moniker and index 1 the client
                                    // moniker. The same array is shared by every legacy moniker of
                                    // this registration.
                                    String[] newMonikers = new String[]{luRegistration.getLuServerRegistration().getMoniker(), clientMoniker};
                                    //iterate over the legacy moniker list provided by client
                                    for (LegacyMoniker legacyMoniker : luClientRegistration.getLegacyMoniker()) {
                                        //map the upper-cased legacy moniker to the server and client monikers
                                        legacyMonikerListToNewMonikersMap.put(legacyMoniker.getMoniker().toUpperCase(), newMonikers);
                                        ServerLogger.debugThreadFine("LuServerUtility>> getLegacyMonikerListToClientMonikerMap map " + legacyMoniker.getMoniker() + " to " + Arrays.toString(newMonikers));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return legacyMonikerListToNewMonikersMap;
    }

    private static void publishDownloadedContentArray(GUID transactionId) throws ServerException {
        ServerLogger.log(Level.FINE, "Publishing DownloadedContentArray");
        LuDownloadedContentArray luDownloadedContentArray = getDownloadedContentArray(ConfigManager.getConfigManager(), transactionId);
        if (luDownloadedContentArray != null) {
            // write it out to the outbox
            LuServerUtility.writeToLuOutbox(luDownloadedContentArray, "LuDownloadedContentArray.xml");
        } else {
            ServerLogger.log(Level.WARNING, "DownloadedContentArray is null!");
            // delete from outbox
            String outboxLU = getLuOutboxFolder();
            Utility.deleteFile(outboxLU + File.separator + "LuDownloadedContentArray.xml");
        }
        ServerLogger.log(Level.FINE, "Done - Publishing DownloadedContentArray");
    }

    public static void publishLuConfig(GUID transactionId) throws ServerException {
        LuConfig config = LuServerUtility.getLocalSiteLuConfig(transactionId, true);
        LuServerUtility.publishLuConfig(config);
    }

    public static void publishLuConfig(LuConfig config) throws ServerException {
        ServerLogger.log(Level.FINE, "Publishing LuConfig");
        // A null config is only logged, and any earlier LuConfig.xml in the outbox is kept.
        if (config != null) {
            LuServerUtility.writeToLuOutbox(config, "LuConfig.xml");
        } else {
            ServerLogger.log(Level.WARNING, "LuConfig is null!");
        }
        ServerLogger.log(Level.FINE, "Done - Publishing LuConfig");
    }

    public static void publishLuSesmContentCatalog(GUID transactionId) throws ServerException {
        ServerLogger.log(Level.FINE, "Publishing LuSesmContentCatalog");
        LuSesmContentCatalog catalog = LuServerUtility.syncCatalogWithLuPackageContent(transactionId);
        // A null catalog, meaning no catalog pool exists, is only logged, and no file is written.
        if (catalog != null) {
            writeToLuOutbox(catalog, "LuSesmContentCatalog.xml");
        } else {
            ServerLogger.log(Level.WARNING, "LuSesmContentCatalog is null!");
        }
        ServerLogger.log(Level.FINE, "Done - Publishing LuSesmContentCatalog");
    }

    public static void writeToLuOutbox(AbstractSchema schema, String fileName) throws ServerException {
        OutputStream fout = null;
        try {
            String outboxLU = getLuOutboxFolder();
            File outboxLUFolder = new File(outboxLU);
            if (!outboxLUFolder.exists()) {
                // A failed mkdirs is only logged; opening the stream below will then fail and
                // surface as a ServerException.
                if (!outboxLUFolder.mkdirs()) {
                    ServerLogger.debugThreadWarning("Make dir failed " + outboxLUFolder.getAbsolutePath());
                }
            }

            File outputFile = new File(outboxLU, fileName);
            if (!outputFile.exists()) {
                ServerLogger.log(Level.WARNING, "outputFile does not exist! output file--->" + outputFile.getCanonicalPath());
                // A failed createNewFile is only logged. FileOutputStream creates the file itself
                // and truncates any existing content, so the file is always fully rewritten.
                if (!outputFile.createNewFile()) {
                    ServerLogger.debugThreadWarning("Create file failed " + outputFile.getAbsolutePath());
                }
            }
            fout = new BufferedOutputStream(new FileOutputStream(outputFile));
            schema.writeXML(fout);

            fout.flush();
        } catch (Exception ex) {
            // Any failure while creating, writing or flushing is wrapped in a ServerException.
            throw new ServerException(ex);
        } finally {
            IOUtilities.closeOutputStream(fout);
        }
    }


    /**
     * Synchronize LuSesmContentCatalog with LuPackageContent and return the synchronized LuSesmContentCatalog
     *
     * @param transactionId a GUID object for transaction id
     * @return LUSesmContentCatalog object if the catalog belongs to SEM or
     * return null if LuSesmContentCatalog does not belong to SEM.
     * @throws ServerException
     */
    public static LuSesmContentCatalog syncCatalogWithLuPackageContent(GUID transactionId) throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        // Returns null when the root has no global pool or no catalog pool. It throws when the
        // pool references a catalog that cannot be loaded.
        GlobalObjectPool globalObjectPool = root.getOptGlobalObjectPool();
        LuSesmContentCatalog catalog = null;
        if (globalObjectPool != null) {
            LuSesmContentCatalogPool luCatalogPool = globalObjectPool.getOptLuSesmContentCatalogPool();

            if (luCatalogPool != null) {
                ObjReference reference = luCatalogPool.getObjReference();
                catalog = manager.getLuSesmContentCatalog(new GUID(reference.getTargetId()), null, transactionId);
                if (catalog == null) {
                    throw new ServerException(369164288, 54);
                }
                syncCatalogWithLuPackageContent(catalog, transactionId);
            }
        }
        return catalog;
    }

    public static void syncCatalogWithLuPackageContent(LuSesmContentCatalog catalog) throws ServerException {
        // Uses a null transaction id for the lookups in the sync.
        syncCatalogWithLuPackageContent(catalog, null);
    }

    public static void syncCatalogWithLuPackageContent(LuSesmContentCatalog catalog, GUID transactionId) throws ServerException {
        ServerLogger.log(Level.FINE, "Syncronizing LuSesmContentCatalog with LuPackageContent");
        HashMap<String, ArrayList<PackageAndSuspendedInfo>> monikerPkgListMap = getMonikerPackageListMap(transactionId);
        // With no downloaded content, or an empty array, the catalog is left untouched and nothing
        // is persisted.
        if (monikerPkgListMap == null) {
            return;
        }

        // collect the server monikers already in the catalog
        ArrayList<String> catalogMonikerList = new ArrayList<String>();
        // The moniker list is collected before any registration is added, so registrations added
        // below are never also in the unsuspend list.
        catalog = processCatalogMonikerList(catalog, 1, catalogMonikerList, transactionId);

        List<String> toBeSuspendedMonikers = new ArrayList<String>();
        List<String> toBeUnSuspendedMonikers = new ArrayList<String>();

        // process the hashmap: add missing packages and sort monikers into those to suspend or unsuspend
        Iterator<Map.Entry<String, ArrayList<PackageAndSuspendedInfo>>> itr = monikerPkgListMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ArrayList<PackageAndSuspendedInfo>> entry = itr.next();
            ArrayList<PackageAndSuspendedInfo> pcInfoList = entry.getValue();
            String serverMoniker = entry.getKey();
            boolean allPkgSuspended = isAllPackageSuspended(pcInfoList);
            // A moniker is suspended only when every package sharing it is suspended or broken.
            // For example, two packages with one suspended and one active leave the moniker
            // active.
            if (allPkgSuspended) {
                toBeSuspendedMonikers.add(serverMoniker);
            } else {
                if (!catalogMonikerList.contains(serverMoniker)) {
                    // The moniker is not all suspended here, so this picks the first usable
                    // package and is never null.
                    PackageAndSuspendedInfo pkgInfo = getPackageAndSuspendedInfo(pcInfoList);
                    LuPackageContent pkgCnt = pkgInfo.getLuPackageContent();
                    catalog = addNewRegistration(catalog, pkgCnt, transactionId); // add new entry to catalog
                } else {
                    toBeUnSuspendedMonikers.add(serverMoniker);
                }
            }
        }

        // process the catalog to make suspends
        if (toBeSuspendedMonikers.size() > 0) {
            // Suspend and unsuspend lists are disjoint by moniker, so running suspend before
            // unsuspend cannot undo either step. A suspended moniker that has no registration in
            // the catalog is matched by nothing and left alone.
            catalog = processCatalogMonikerList(catalog, 2, toBeSuspendedMonikers, transactionId);
        }

        // process the catalog to make UnSuspends
        if (toBeUnSuspendedMonikers.size() > 0) {
            catalog = processCatalogMonikerList(catalog, 3, toBeUnSuspendedMonikers, transactionId);
        }

        // The catalog is written back and the moniker cache rebuilt only when it reports changes.
        // The cache is rebuilt after the database update so it reflects the stored catalog.
        if (catalog.isDirty()) {
            // update the catalog in the database
            updateLuSesmContentCatalogInDB(catalog, transactionId);
            // rebuild the moniker cache
            LuCataLogCacheManager.getInstance().syncServerMonikerToLuRegCache(catalog, transactionId);
        }
        ServerLogger.log(Level.FINE, "DONE - Syncronizing LuSesmContentCatalog with LuPackageContent");
    }

    /*
     * Update the LU supported language in LuConfig for SE if there are new languages found
     * @throws IOException, ValidationException, SAXException
     */
    public static void updateLuSupportLanguage(SemSite localSemSite, SemSite remoteSemSite, ArrayList<Object> listPackageObjs) throws IOException, ValidationException, SAXException, ServerException {
        ArrayList<String> luSupportLanguages = new ArrayList<String>();
        luSupportLanguages = fetchLuSupportLanguages(luSupportLanguages, listPackageObjs, remoteSemSite);

        // Nothing is changed when there is no local site. Languages already present in the local
        // site are skipped; only new ones are appended to its LuConfig.
        if (localSemSite != null) {
            ArrayList<String> localLuSupportLanguages = new ArrayList<String>();
            localLuSupportLanguages = getLuSupportLanguagesFromSemSite(localLuSupportLanguages, localSemSite);
            LuConfig semSiteLuConfig = localSemSite.getOptLuConfig();

            int count = 0;
            for (String luSupportLanguage : luSupportLanguages) {
                if (localLuSupportLanguages.contains(luSupportLanguage)) {
                    continue;
                }

                LuSupportLanguage supportLanguage = new LuSupportLanguage();
                supportLanguage.setContent(luSupportLanguage);
                semSiteLuConfig.addLuSupportLanguage(supportLanguage);
                System.out.println("LuServerUtility>> updateLuSupportLanguage: adding fetched Lu Support Language :" + luSupportLanguage);
                count++;
            }

            System.out.println("LuServerUtility>> updateLuSupportLanguage: Number of Lu Support Languages adding :" + count);
        }
    }

    /**
     * Construct a hash map from the server moniker to the package contented list
     *
     * @param transactionId a GUID object for transaction id
     * @return hashmap<moniker, list<PackageAndSuspendedInfo>>
     * @throws ServerException
     */
    private static HashMap<String, ArrayList<PackageAndSuspendedInfo>> getMonikerPackageListMap(GUID transactionId) throws ServerException {
        LuDownloadedContentArray downloadedCntArray = getDownloadedContentArray(transactionId, false);
        // A null result means there is nothing to sync, both when the array is missing and when it
        // holds no packages.
        if (downloadedCntArray == null) {
            return null;
        }
        int pkgCntNum = downloadedCntArray.getLuPackageContentCount();
        if (pkgCntNum == 0) {
            return null;
        }

        // group the package content by referring to the same moniker
        HashMap<String, ArrayList<PackageAndSuspendedInfo>> pkgMap = new HashMap<String, ArrayList<PackageAndSuspendedInfo>>();
        for (int i = 0; i < pkgCntNum; i++) {
            LuPackageContent pkgCnt = downloadedCntArray.getLuPackageContent(i);
            ObjReference spRef = pkgCnt.getObjReference();
            String id = spRef.getTargetId();

            //Constructing an object to store the package and it's suspended property
            boolean suspended = true;
            boolean packageBroken = AgentPackage.isPackageBroken(id, transactionId);

            if (!packageBroken) {
                // get the actual package to get the suspended property
                SoftwarePackage sp = ConfigManager.getReadonlyConfigManager().getSoftwarePackageObject(new GUID(id), null, transactionId);
                // A package that is not broken but cannot be found aborts the whole sync.
                if (sp == null) {
                    throw new ServerException(369164288, 54);
                }
                // The explicit suspended flag wins; the default applies only when it is unset.
                suspended = (sp.getOptSuspended() != null) ? sp.getOptSuspended().booleanValue() : sp.getDefSuspended().booleanValue();
            }

            PackageAndSuspendedInfo pkgSuspendInfo = new PackageAndSuspendedInfo(pkgCnt, suspended, packageBroken);
            String serverMoniker = pkgCnt.getServerMoniker();
            ArrayList<PackageAndSuspendedInfo> pkgInfoList = pkgMap.get(serverMoniker);
            if (pkgInfoList == null) {
                pkgInfoList = new ArrayList<PackageAndSuspendedInfo>();
                // Packages sharing a server moniker are grouped in one list, in the order they
                // appear in the array.
                pkgMap.put(serverMoniker, pkgInfoList); // add the new list
            }
            pkgInfoList.add(pkgSuspendInfo);
        }
        return pkgMap;
    }

    /**
     * Process all the registrations in the package categories of the catalog with the given moniker list
     *
     * @param catalog
     * @param action:           1-collect the server monikers of all the registrations
     *                          2-suspend the registrations whose server moniker is in the list
     *                          3-unsuspend the registrations whose server moniker is in the list
     * @param monikerList
     * @param transactionId     a GUID object for transaction id
     * @return the processed catalog
     * @throws ServerException
     */
    private static LuSesmContentCatalog processCatalogMonikerList(LuSesmContentCatalog catalog, int action, List<String> monikerList, GUID transactionId) throws ServerException {
        int groupNum = catalog.getLuContentCategoryGroupCount();
        for (int i = 0; i < groupNum; i++) {
            LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(i);
            int categoryCount = group.getLuContentCategoryCount();
            for (int j = 0; j < categoryCount; j++) {
                LuContentCategory category = group.getLuContentCategory(j);
                String categoryName = category.getName();
                // Only registrations in package categories are visited, for every action.
                if (isPackageCategory(categoryName)) {
                    int regCount = category.getLuRegistrationCount();
                    for (int k = 0; k < regCount; k++) {
                        LuRegistration reg = category.getLuRegistration(k);
                        LuServerRegistration serverReg = reg.getLuServerRegistration();
                        String serverMoniker = serverReg.getMoniker();
                        // Unknown action codes visit the registrations but change nothing.
                        switch (action) {
                            case 1:
                                monikerList.add(serverMoniker);
                                break;
                            case 2:
                                // suspend if it is not suspended
                                if (monikerList.contains(serverMoniker)) {
                                    // An unset flag is also set explicitly, so after suspending,
                                    // the flag is always TRUE.
                                    if (reg.getOptSuspended() == null || Boolean.FALSE.equals(reg.getOptSuspended())) {
                                        reg.setOptSuspended(Boolean.TRUE);
                                    }
                                }
                                break;
                            case 3:
                                // unsuspend if it is suspended
                                if (monikerList.contains(serverMoniker)) {
                                    // An unset flag is also set explicitly, so after unsuspending,
                                    // the flag is always FALSE.
                                    if (reg.getOptSuspended() == null || Boolean.TRUE.equals(reg.getOptSuspended())) {
                                        reg.setOptSuspended(Boolean.FALSE);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return catalog;
    }

    /**
     * Returns true for an empty list. Lists built by getMonikerPackageListMap always hold at least
     * one entry.
     */
    private static boolean isAllPackageSuspended(ArrayList<PackageAndSuspendedInfo> pkgInfoList) {
        boolean allSuspended = true;
        for (PackageAndSuspendedInfo pkgInfo : pkgInfoList) {
            if (!pkgInfo.getSuspended()) {
                allSuspended = false;
                break;
            }
        }
        return allSuspended;
    }

    private static PackageAndSuspendedInfo getPackageAndSuspendedInfo(ArrayList<PackageAndSuspendedInfo> pkgInfoList) {
        // get the first one that's neither suspended nor broken
        PackageAndSuspendedInfo packageAndSuspendedInfo = null;
        for (PackageAndSuspendedInfo pkgInfo : pkgInfoList) {
            // Broken packages are always recorded as suspended, so any package that is not
            // suspended is also not broken. When the list is not all suspended, this loop
            // therefore always finds a match and never returns null.
            if (!pkgInfo.getSuspended() && !pkgInfo.getBroken()) {
                packageAndSuspendedInfo = pkgInfo;
                break;
            }
        }
        return packageAndSuspendedInfo;
    }
}
