/*
 * Builds an exportable Mac client package, either as a default package or once per group, with the
 * same progress, cancel and error reporting as the other export workers. The shared routine
 * creates the export folder and fetches the package zip into the local cache. A format helper
 * reports the package name and the paths of the files to edit inside the Mac package. It extracts
 * those files and edits the config file only for managed exports. It always updates setAid.ini and
 * adds a paid license and a group profile where they apply. It then packs the edited files back
 * into a copy of the zip, which is named after the installation archive.
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports Mac client installation packages.
 */
public class ExportMacPackageWorker extends ExportPackageWorker {

    /**
     * Matches a path that has a segment ending in .mpkg followed by a backslash, pipe or slash.
     * Group 1 captures everything up to and including .mpkg, so "A.mpkg/Contents/x" gives
     * "A.mpkg".
     */
    public static final String MAC_EXPORT_XML_CFG_REG = "^(.*\\.mpkg)[\\\\|/].*";

    public ExportMacPackageWorker(ExportPackageSettings settings) {
        super(settings);
    }

    /**
     * Runs the shared export with no group and a 10.0 progress budget, and shows any exception
     * text in a message box. The finally block sets progress to 10 even after the early return in
     * catch. A cancelled run sets no finish message.
     */
    protected boolean doExportDefault() {
        super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.prepareMsg"), true, true, 0);
        super.exportFullPath = ExportPackageWorker.generateExportFullPathForDefault(packageObj, exportDir);
        boolean ret = false;
        try {
            if (doGeneralExportToGroup(null, 10.0)) {
                // Successful
                super.setFinishMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.CompletedSuccessfullyMsg"));
                ret = true;
            } else if (!isCancelled()) {
                super.setFinishMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.errorHappenedMsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("ExportPackageWorker>> doExportDefault: Error-> Failed to export default package.");
            super.showMsgBox(e.getMessage(), true);
            super.setFinishMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "ExportPackageWorker.errorHappenedMsg"));
            return ret;
        } finally {
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "ExportPackageWorker.finishMsg"), true, true, 10);
        }
        return ret;
    }

    protected boolean doExportToGroup(GroupObject groupObj, Boolean isGroupID, double maxProgressStepPerGroup)
            throws Exception {
        // The group-specific export folder must be set before the shared routine, because every
        // path it builds starts from exportFullPath.
        exportFullPath = super.generateExportFullPath(groupObj, isGroupID);
        return doGeneralExportToGroup(groupObj, maxProgressStepPerGroup);
    }

    private boolean doGeneralExportToGroup(GroupObject groupObj, double maxProgressStepPerGroup)
            throws Exception {

        // Six equal steps share the budget, so the default 10.0 gives increments of about 1.667,
        // and each value is cast to int when shown.
        int totalSubSteps = 6;
        double increment = maxProgressStepPerGroup / totalSubSteps;
        double currentProgressValue = getProgressValue();
        boolean isManaged = settings.isManaged();
        // A managed export without a group uses the default group
        if (isManaged && groupObj == null) {
            groupObj = GroupHandler.getDefaultGroupObject();
        }

        Object[] obj = { exportFullPath };
        String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.creatFolderMsg");
        String fm = MessageFormat.format(str, obj);

        currentProgressValue += increment;
        if (!AjaxSwingManager.isAjaxSwingRunning()) {
            super.setProgressMsg(null, fm, false, true, (int) currentProgressValue);
        }
        if (isCancelled()) return false;
        if (!createExportDir(exportFullPath)) {
            str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "ExportPackageWorker.failedToCreateExportPath");
            fm = MessageFormat.format(str, obj);
            throw new Exception(fm);
        }

        // Retrieve Package data from server
        currentProgressValue += increment;
        super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.retrievingPackageDataFromServerMsg"), false, true, (int) currentProgressValue);
        if (isCancelled()) return false;
        System.out.println(Utility.getPerformanceLog("custom deployment", "get pacakge from server", true));
        // A failed download throws, so the caller's catch shows the localized message to the user.
        if (!super.retrieveZipPackagePhysicalFile()) {
            throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "ExportMacPackageWorker.retrieveZipPackageFaild"));
        }
        System.out.println(Utility.getPerformanceLog("custom deployment", "get pacakge from server", false));
        if (isCancelled()) return false;

        // The package retrieved from server, in the local package cache
        String srcFilePath = SoftwarePackageHandler.getPackageCacheFolder(settings) + File.separator  + packageObj.getPackageInfo().getChecksum()  + File.separator + "FULL.ZIP";
        // The helper reads the cached zip to find the Mac package layout. An invalid package is
        // reported in a message box and ends with false, not an exception.
        MacPackageFormatHelper pkgFmtHelper = new MacPackageFormatHelper(srcFilePath);
        if (pkgFmtHelper.isInvalidPackage()) {
            showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "ExportMacPackageWorker.unknownMacCIP"), true);
            return false;
        }

        // An empty package name throws, because the package folder is deleted by that name at the
        // end.
        String pkgName = pkgFmtHelper.getPackageName();
        if (StringUtilities.isEmpty(pkgName)) {
            throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "ExportMacPackageWorker.retrieveZipPackageFaild"));
        }
        String targetFilePath = exportFullPath + File.separator + "FULL.ZIP";

        // Get the path to tool "SEPMPackageTool.exe"
        String toolPath = NativeCommandUtilities.buildConsoleExe("SEPMPackageTool.exe") + File.separator + "SEPMPackageTool.exe";
        super.addFileToCleanUpList(toolPath);

        // Get the path specific to Mac package
        String configFile = pkgFmtHelper.getConfigFilePath(true);
        String profileFile = pkgFmtHelper.getProfileFilePath(true);
        String hiFile = pkgFmtHelper.getHiFile(true);
        String setAidIni = pkgFmtHelper.getSetAidIni(true);
        String virusDefs = pkgFmtHelper.getVirusDefsPath(true);
        String plugins = pkgFmtHelper.getPlugins(true);
        String[] filesToExtract = null;
        // When isExcludeContent is set, the virus definitions path is added to the extraction
        // list. That list is passed again to getFilesToAdd when re-packing.
        if( settings.isExcludeContent() ){
            filesToExtract = new String[] {profileFile,hiFile,configFile,virusDefs,plugins,setAidIni};
        } else {
            filesToExtract = new String[] {profileFile,hiFile,configFile,plugins,setAidIni};
        }
        // The helper turns the relative names into the zip entries to extract into the export
        // folder.
        PackageUtil.extractFilesFromZipFile(srcFilePath, null, exportFullPath, pkgFmtHelper.getFilesToExtract(filesToExtract), toolPath);

        // The export folder must now hold FULL.ZIP
        String tempFullZipPath = exportFullPath + File.separator + "FULL.ZIP";
        // The extract step is expected to leave FULL.ZIP in the export folder, and the later
        // re-pack writes into it, so a missing file stops the export here.
        if (!Utility.isFileReadable(tempFullZipPath)) {
            throw new Exception(tempFullZipPath + "does not exist!");
        }

        String configFilePath = exportFullPath + File.separator + pkgFmtHelper.getConfigDirPath(true);
        // Create dir if needed.
        int result = Utility.createDir(configFilePath);
        if (result != 0) {
            System.out.println("Failed to create folder: " + configFilePath + " Result: " + result);
            return false;
        }

        // Only managed packages get the Management Server configuration
        String preferredGroup = null;
        boolean modifySylinkSucceed = false;
        // Only a managed export consumes the server-list and config increments, so an unmanaged
        // one reaches the profile step two increments lower. Selecting no management server ends
        // the export with false.
        if (isManaged) {

            currentProgressValue += increment;
            setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.retrievingGroupServerListMsg"), false, true, (int) currentProgressValue);

            if (isCancelled()) return false;
            serverList = retrieveGroupServerList(groupObj);
            if (!selectManagementServerForGroup(groupObj)) {
                return false;
            }

            currentProgressValue += increment;
            setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.modifyingConfigFileMsg"), false, true, (int) currentProgressValue);

            if (isCancelled()) return false;
            preferredGroup = GroupHandler.getGroupFullPath(groupObj);
            GroupPolicyObject groupPolicy = PolicyHandler.getGroupPolicyByGroup(groupObj);
            modifySylinkSucceed = modifyConfigXmlForExportEx(preferredGroup, serverList, configFilePath, groupPolicy, isManaged);

            if (!modifySylinkSucceed) {
                throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportMacPackageWorker.modifyConfigXMLFaild"));
            }
        }

        // Update setAid.ini with the keep-all-data-on-upgrade setting.
        boolean modifySetAidSuccess = PackageUtil.modifySetAidIniMac(configFilePath, settings.isKeepAllDataOnUpgrade());
        System.out.println("Status of update setAid.ini " + modifySetAidSuccess);

        // If it's a paid package, add the license file.
        String licenseFile = addPaidLicense(configFilePath, packageObj.getPackageInfo().getType());

        // Discard the extracted hi profile; the profile is replaced below when a group is exported.
        File profile = new File(exportFullPath + File.separator + profileFile);
        File hiContent = new File(exportFullPath + File.separator + hiFile);
        if( hiContent.exists() )
            Utility.deleteFile(hiContent.getAbsolutePath());

        // Groups profiles.
        currentProgressValue += increment;
        // With no group, which only happens in an unmanaged default export, the extracted profile
        // is kept and packed back unchanged.
        if (groupObj != null) {
            setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.retrievingGroupProfileFromServer"), false, true, (int) currentProgressValue);
            if (isCancelled()) return false;

            // Replace the old profile with the group's profile
            if( profile.exists() )
                Utility.deleteFile(profile.getAbsolutePath());

            if (!retrieveGroupProfile(groupObj, packageObj, configFilePath, preferredGroup, agentMode)) {
                return false;
            }
        }

        // Put the modified files back into the package zip

        String[] archive_filter = null;
        // The config file is only packed for managed exports, because only they rewrite it. The
        // profile, hi file and setAid.ini are always listed.
        List<String> filterList = new ArrayList<String>();

        if (isManaged) {
            filterList.add(configFile);
        }
        filterList.add(profileFile);
        filterList.add(hiFile);
        filterList.add(setAidIni);

        if (licenseFile != null) {
            // The license sits in the package config folder, so its entry is that relative folder
            // plus the returned file name.
            String licensePath = pkgFmtHelper.getConfigDirPath(true) + File.separator + licenseFile;
            filterList.add(licensePath);
        }

        // toArray() gives an Object[], so the entries are copied into a String[] for the zip call.
        Object[] archiveFilterObj = filterList.toArray();
        archive_filter = new String[archiveFilterObj.length];
        System.arraycopy(archiveFilterObj, 0, archive_filter, 0, archiveFilterObj.length);

        // The helper builds the final entry list from the filter, the extraction list and the
        // export folder, and its result is what gets written into FULL.ZIP.
        if (!PackageUtil.putFilesToZipFile(targetFilePath, exportFullPath, exportFullPath,
                pkgFmtHelper.getFilesToAdd(archive_filter, filesToExtract, exportFullPath), toolPath)) {
            return false;
        }

        // rename
        String newFilename = exportFullPath + File.separator + pkgFmtHelper.getInstallationArchiveName() + ".zip";
        renameZipFile(targetFilePath, newFilename);

        // clean package folder
        Utility.deleteDir(exportFullPath + File.separator + pkgName);

        // Under AjaxSwing the finished zip path is kept for the client download, and the pending
        // operation is ended.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            clientExportZipFilePath = newFilename;
            AjaxSwingManager.endOperation();
        }

        // In the managed path this sixth increment brings progress to the start value plus the
        // full budget.
        currentProgressValue += increment;
        super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.finishingMsg"), false, false,
                (int) currentProgressValue);

        return true;
    }

    /**
     * Deletes an existing target first, since File.renameTo may not replace an existing file, then
     * returns whether the rename worked.
     */
    private boolean renameZipFile(String originalFileName, String targetFileName) {

        File originalFile = new File(originalFileName);
        File targetFile = new File(targetFileName);

        if (targetFile.exists())
            Utility.deleteFile(targetFileName);

        return originalFile.renameTo(targetFile);
    }

}
