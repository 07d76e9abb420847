/*
 * Removes surplus downloaded client packages from the server on each timer run. run reads the
 * downloaded-content array and goes on only when its USN differs from the one recorded after the
 * last successful pass. It then groups the packages that are neither broken nor suspended by
 * platform, language and major version, with each group ordered by addSortSoftwarePackage.
 * getSoftwarePackageNeedDelete picks the entries beyond each group's retention count, and
 * deletePackages suspends each one and deletes its binary, one transaction per package. The two
 * USN fields are the only state kept between runs, so a rolled-back pass is retried on the next
 * run.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/**
 * A timer task cleans outdated packages on the server.
 */
public class PackageCleanupTask extends TimerTask {

    /**
     * Used both as the worker thread's temporary name and as the key under which TaskMonitor
     * tracks start, stop and errors.
     */
    public static final String TASK_NAME = "PackageCleanupTask";
    /**
     * Localized labels and messages used to build the per-package description written to the
     * server system log.
     */
    private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.task.task");

    /**
     * USN of the downloaded-content metadata read in the current run.
     */
    private long lastestUSN;
    /**
     * USN of the last run whose deletions all committed; it starts at 0, so the first run proceeds
     * unless the metadata USN is itself 0.
     */
    private long startingUSN;

    /**
     * Baseline major version: when legacy removal is enabled, a group whose first package has a
     * major version ranked below this is deleted as a whole.
     */
    public static final String BIGGEGST_MARGER_VERSION = "12.1";

    @Override
    public void run() {
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName(TASK_NAME);

        int originalPriority = Thread.currentThread().getPriority();
        // Cleanup runs at minimum priority; the original priority and thread name are restored in
        // the finally block, because the timer thread is reused by later tasks.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        TaskMonitor.start(TASK_NAME);

        try {
            ServerLogger.debugThreadInfo("PackageCleanupTask---> Start run package cleanup task........");

            LuDownloadedContentArray content = null;

            content = LuServerUtility.getDownloadedContentArray(ConfigManager.getReadonlyConfigManager(), null);

            // No downloaded content means nothing to group; startingUSN is left unchanged.
            if (content == null) {
                ServerLogger.debugThreadInfo("PackageCleanupTask---> Nothing has been downloaded, skip the task for current round.");
                return;
            }

            this.lastestUSN = content.getMetadataAttributes().getUsn();

            // An unchanged USN means the package set is the same as at the last successful pass,
            // so the grouping and deletion are skipped.
            if (this.lastestUSN == this.startingUSN) {
                ServerLogger.debugThreadInfo("PackageCleanupTask---> No necessary to run this task because no change for  (usn: "
                        + this.startingUSN + ").");
                return;
            }

            // map to hold all linked package topobjects, the key is [Platform] plus [Language] plus [Package major version]
            Map<String, List<SoftwarePackage>> packages = getAllSoftwarePackages(content);

            List<SoftwarePackage> pkgsNeedDelete = getSoftwarePackageNeedDelete(packages);
            // A false result means a transaction was rolled back; returning here keeps startingUSN
            // behind, so the next run sees a different USN and tries again.
            if (!deletePackages(pkgsNeedDelete)) {
                ServerLogger.debugThreadWarning("PackageCleanupTask---> Package cleanup rolled back, retry in next round.");
                return;
            }
            ServerLogger.debugThreadInfo("PackageCleanupTask---> Run package cleanup task succeedded.");
            // Advanced only when deletePackages completes without a rollback.
            this.startingUSN = this.lastestUSN;
        } catch (Throwable e) {
            ServerLogger.log(this, e);
            TaskMonitor.setError(TASK_NAME, e);
        } finally {
            TaskMonitor.stop(TASK_NAME);
            Thread.currentThread().setPriority(originalPriority);
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * Delete the given software packages
     * @param packages software packages to delete
     * @return false if a transaction had to be rolled back, otherwise true
     * @throws ServerException Generic exception
     */
    protected boolean deletePackages(List<SoftwarePackage> packages) throws ServerException {
        // Uses the writable config manager, unlike the read-only one run uses to read the content
        // array.
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionID = null;
        // Kept outside the loop so the failure log can name the package being processed when an
        // exception is thrown.
        String packageInfo = "";

        try {
            for (SoftwarePackage sp : packages) {
                if (null == sp) {
                    continue;
                }

                String pkgName = sp.getName();
                packageInfo = res.getString("PackageCleanupTask.packageName") + ": " + pkgName;
                PackageInfo pi = sp.getPackageInfo();
                String platform = pi.getOptPlatformType();

                if (StringUtilities.isEmpty(platform)) {
                    platform = pi.getDefPlatformType();
                }

                packageInfo = packageInfo + "; " + res.getString("PackageCleanupTask.packagePlatform") + ": "
                        + platform;

                String pkgLanguage = pi.getOptLanuage();
                packageInfo = packageInfo + "; " + res.getString("PackageCleanupTask.packageLanguage") + ": "
                        + pkgLanguage;

                String pkgVersion = pi.getVersion();
                packageInfo = packageInfo + "; " + res.getString("PackageCleanupTask.packageVersion") + ": "
                        + pkgVersion;

                ServerLogger.debugThreadInfo("PackageCleanupTask---> Start to delete package: " + packageInfo);

                // A new transaction is opened for each package and committed before the next one,
                // so packages already handled stay deleted even if a later one fails.
                transactionID = manager.startTransaction();

                // The package is marked suspended first, so getAllSoftwarePackages skips it from
                // then on even when no binary is found.
                sp.setOptSuspended(Boolean.valueOf(true));

                // The merged object returned by the manager replaces sp; pi still refers to the
                // PackageInfo read before the update.
                sp = manager.updateSoftwarePackageObject(sp, null, transactionID, "Merge");

                String packagePhysicalFileId = null;
                PhysicalFile packagePhysicalFile = null;
                // Find packagePhysicalFile's id through SoftwarePackage topobject

                for (Object ref : pi.getObjReference()) {
                    // Takes the target id of the first reference that is both of type PhysicalFile
                    // and named PackageFileLink; later matches are ignored.
                    ObjReference obj = (ObjReference) ref;
                    if (obj.getTargetType().equals("PhysicalFile")
                            && obj.getName().equals("PackageFileLink")) {
                        packagePhysicalFileId = obj.getTargetId();
                        break;
                    }
                }

                ServerLogger.debugThreadInfo("PackageCleanupTask---> Finding the phsical file for pacakge: "
                        + pkgName + " ......");
                // The PhysicalFile is loaded inside the same transaction; a missing reference or
                // an object that cannot be loaded leads to the else branch.
                if (null != packagePhysicalFileId
                        && null != (packagePhysicalFile = (PhysicalFile) (PhysicalFile) manager.getTopLevelObject(new GUID(
                        packagePhysicalFileId),
                        "PhysicalFile", (String) null, transactionID, false, false))) {
                    // The PhysicalFile's own reference gives the id of the stored binary, and that
                    // binary is what gets deleted.
                    String idPackageBinary = packagePhysicalFile.getObjReference()
                            .getTargetId();

                    ServerLogger.debugThreadInfo("PackageCleanupTask---> Find the physical file for "
                            + pkgName + " :" + idPackageBinary);

                    // Delete the package binary
                    manager.deleteFile(new GUID(idPackageBinary), transactionID);
                    ServerLogger.debugThreadInfo("PackageCleanupTask---> Delete package: " + pkgName);
                    manager.commitTransaction(transactionID);
                    transactionID = null;
                    ServerLogger.logServerSystem(278,
                            res.getString("PackageCleanupTask.cleanup.succeeded") + packageInfo);
                } else {
                    ServerLogger.debugThreadWarning("PackageCleanupTask---> Can't find the physical file for package:"
                            + pkgName);
                    // Without a physical file the suspension alone is committed, and the package
                    // is counted as handled.
                    manager.commitTransaction(transactionID);
                    transactionID = null;
                }
            }
        } catch (ServerException e) {
            // Code 279 marks a failed cleanup in the server system log, as 278 marks a success.
            ServerLogger.logServerSystem(279, res.getString("PackageCleanupTask.cleanup.failed") + packageInfo);
            throw e;
        } finally {
            // transactionID is cleared right after each commit, so a non-null value here means a
            // transaction was opened but not committed; it is rolled back and false is returned.
            if (null != transactionID) {
                manager.rollbackTransaction(transactionID);
                return false;
            }
        }
        return true;
    }

    /**
     * Get the package that should be deleted. Only packages with same platform and CPU will be returned as long as the count of packages in each group exceeds
     * the limit.
     * @param packages - list of software packages
     * @return
     */
    protected List<SoftwarePackage> getSoftwarePackageNeedDelete(
        Map<String, List<SoftwarePackage>> packages) {

        List<SoftwarePackage> result = new LinkedList<SoftwarePackage>();

        Set<Map.Entry<String, List<SoftwarePackage>>> pairs = packages.entrySet();

        // Read once per call, so every group in this pass uses the same setting.
        boolean needToRemovelegacy = ScmProperties.needToRemoveLegacy();
        for (Map.Entry<String, List<SoftwarePackage>> entry : pairs) {
            List<SoftwarePackage> pkgs = entry.getValue();
            if (null == pkgs || pkgs.isEmpty()) {
                continue;
            }
            if (needToRemovelegacy) {
                // Get the package version of the first one and compare it with the base line
                SoftwarePackage sp = pkgs.get(0);
                // Only the group's first package is checked, which is the one
                // addSortSoftwarePackage keeps at the head; if it is below the baseline, the whole
                // group is queued and the retention count is not applied.
                if (Utility.compareVersion(BIGGEGST_MARGER_VERSION,
                        StringUtilities.getMajorPackageVersion(sp.getPackageInfo().getVersion())) > 0) {
                    result.addAll(pkgs);
                    continue;
                }
            }
            // Groups whose key contains "Mac" (in platform, language or version) keep 2 versions;
            // all other groups keep the configured count.
            int numberOfVersionKept = 2;
            String pair = entry.getKey();

            if (pair.indexOf("Mac") < 0) {
                numberOfVersionKept = ScmProperties.getClientPackageNumberOfVersions();
            }
            // A group of exactly numberOfVersionKept entries passes this check but yields an empty
            // sublist, so nothing from it is deleted.
            if (pkgs.size() < numberOfVersionKept) {
                continue;
            }
            // Everything past the first numberOfVersionKept entries is queued; with 5 packages and
            // a count of 3, indices 3 and 4 are deleted.
            result.addAll(pkgs.subList(numberOfVersionKept, pkgs.size()));
        }
        return result;
    }

    /**
     * Get Key of package map for every platform and language
     * @param platform
     * @param lang
     * @param majorVersion
     * @return
     */
    protected String getPlatformLanguagePair(String platform, String lang, String majorVersion) {
        // Platform "Win64", language "English" and major version "12.1" give
        // "Win64<-->English<-->12.1"; a null language becomes the text "null" through string
        // concatenation.
        return platform + "<-->" + lang + "<-->" + majorVersion;
    }

    protected Map<String, List<SoftwarePackage>> getAllSoftwarePackages(LuDownloadedContentArray luContent)
            throws ServerException {
        ConfigManager manager = ConfigManager.getConfigManager();
        HashMap<String, List<SoftwarePackage>> result = new HashMap<String, List<SoftwarePackage>>();
        if (luContent != null) {
            try {
                for (Object pkgContent : luContent.getLuPackageContent()) {
                    ObjReference objRef = ((LuPackageContent) pkgContent).getObjReference();
                    // Packages flagged broken are left out of every group, so they are neither
                    // counted toward retention nor deleted here.
                    if (AgentPackage.isPackageBroken(objRef.getTargetId(), null)) {
                        continue;
                    }
                    // get SoftwarePackage top object from cache or database if not existed in cache
                    SoftwarePackage sp = (SoftwarePackage) manager.getTopLevelObject(new GUID(objRef.getTargetId()), "SoftwarePackage", (String) null,
                            null, true, true);
                    // Objects are loaded with the last two flags set to true, unlike the
                    // physical-file lookup in deletePackages.
                    if (sp == null) {
                        // Ignore when unable to load SoftwarePackage top object by idLinked
                        continue;
                    }
                    // if there is no optional then use definition
                    Boolean suspended = sp.getOptSuspended();
                    // The optional suspended flag wins; the definition value is used only when the
                    // optional one is null.
                    if (suspended == null) {
                        suspended = sp.getDefSuspended();
                    }
                    if (suspended) {
                        continue;
                    }
                    PackageInfo info = sp.getPackageInfo();
                    String platform = info.getOptPlatformType();
                    // if there is no optional then use definition
                    if (StringUtilities.isEmpty(platform)) {
                        platform = info.getDefPlatformType();
                    }
                    String lang = info.getOptLanuage();
                    // Platform falls back from the optional to the definition value, as in
                    // deletePackages, so both methods describe a package the same way.
                    String pair = getPlatformLanguagePair(platform, lang,
                            StringUtilities.getMajorPackageVersion(info.getVersion()));
                    List<SoftwarePackage> pkgs = result.get(pair);

                    // The first package for a key starts the list directly; later ones go through
                    // addSortSoftwarePackage to keep the group's ordering.
                    if (null == pkgs) {
                        pkgs = new LinkedList<SoftwarePackage>();
                        pkgs.add(sp);
                        result.put(pair, pkgs);
                    } else {
                        // make sure the software package list is sorted in descending order
                        addSortSoftwarePackage(pkgs, sp);
                    }
                }
            } catch (ServerException e) {
                ServerLogger.logServerSystem(279,
                        res.getString("PackageCleanupTask.failed.retrievePkgList"));
                throw e;
            }
        }
        return result;
    }

    protected void addSortSoftwarePackage(List<SoftwarePackage> pkgs, SoftwarePackage sp) {
        // Walks the list and stops at the first existing package that compareVersion does not rank
        // above the new one.
        for (SoftwarePackage ssp : pkgs) {
            if (Utility.compareVersion(ssp.getPackageInfo().getVersion(), sp.getPackageInfo()
                    .getVersion()) <= 0) {
                // The new package is inserted before that entry, so it lands ahead of any equal
                // version, and the method returns at once instead of continuing the iteration over
                // the list it just changed.
                pkgs.add(pkgs.indexOf(ssp), sp);
                return;
            }
        }
        // Reached when every existing entry ranks above the new package, which then goes at the
        // end of the list.
        pkgs.add(sp);
    }
}
