/*
 * Exports a Mac client installation package into a folder and rebuilds its archive with edited
 * configuration. doExportDefault and doExportToGroup each set the inherited exportFullPath and
 * then run doGeneralExportToGroup. That routine creates the folder, fetches the package zip into
 * the cache and extracts selected files. For managed exports it also rewrites the configuration,
 * and with a group it fetches the group profile. It then puts the changed files back into FULL.ZIP
 * and renames or repacks that as the final archive. Progress, cancellation, the server list and
 * the export path are inherited state, so exportFullPath must be set before the shared routine
 * runs.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.MacPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes inherited fields such as packageObj, exportDir, exportFullPath, serverList,
 * agentMode and clientExportZipFilePath, none of which are declared here.
 */
public class ExportMacPackageWorker extends ExportPackageWorker{
    /**
     * Group 1 captures the leading part of a path up to a segment ending in .mpkg, when a
     * separator character from the class follows it and then any rest of the path.
     */
    public static final String MAC_EXPORT_XML_CFG_REG = "^(.*\\.mpkg)[\\\\|/].*";

    public ExportMacPackageWorker(ExportPackageSettings settings) {
        super(settings);
    }

	/**
	 * Exports without a target group by passing null to the shared routine with a progress budget
	 * of 10, which it splits over six sub-steps (about 1.67 each). Returns true only when the
	 * routine succeeds. A false result reports the error message unless the user cancelled, and an
	 * exception is logged, shown in a message box and reported as an error.
	 */
	@Override
	protected boolean doExportDefault() {

        boolean ret = false;

        setProgressMsg(
                null,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.prepareMsg"), true, true, 0);

        // Stays empty for targets older than macOS 10.15, so no version subfolder is added to the
        // export path; for 10.15 or later it is derived from the package version.
        String osForExport = "";

        if (settings.isMac1015OrUp()) {
            osForExport = ConstantValue.getMacExportPath(packageObj.getPackageInfo().getVersion());
        }

		exportFullPath = generateExportFullPathForDefault(packageObj, exportDir, osForExport);
		try {

            if (doGeneralExportToGroup(null, 10.0))
            {
                setFinishMsg(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.CompletedSuccessfullyMsg"));
                ret = true;
            } 
            else 
            {
                if (!isCancelled()) {
                    setFinishMsg(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ExportPackageWorker.errorHappenedMsg"));
                }
            }
        } catch (Exception e) {
			LoggerUtilities.logException(e);
			System.out.println("ExportPackageWorker>> doExportDefault: Error-> Failed to export default package.");
			showMsgBox(e.getMessage(), true);
			setFinishMsg(MessageResources.getInstance().getString(
					  "com.ralrora.scm.console.ui.client.client",
					  "ExportPackageWorker.errorHappenedMsg"));
	   } finally {
		   // Runs after success, failure or exception alike, moving progress to 10 with the finish
		   // message.
		   setProgressMsg(
					null,
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"ExportPackageWorker.finishMsg"), true, true, 10);
		}
        return ret;
    }

	/**
	 * Per-group entry point that builds the group's export path with the same 10.15 version rule
	 * as the default export. Exceptions from the shared routine propagate to the caller instead of
	 * being caught here.
	 */
	@Override
	protected boolean doExportToGroup(GroupObject groupObj, Boolean isGroupID, double maxProgressStepPerGroup) throws Exception {

        String osForExport = "";

        if (settings.isMac1015OrUp()) {
            osForExport = ConstantValue.getMacExportPath(packageObj.getPackageInfo().getVersion());
        }

		// create path for installing
        exportFullPath = generateExportFullPath(groupObj, isGroupID, osForExport);
        return doGeneralExportToGroup(groupObj, maxProgressStepPerGroup);
    }

    /**
     * Returns false on cancellation or on soft failures: invalid package format, config folder
     * creation, server selection, profile retrieval or the archive put step. It throws on hard
     * failures such as folder creation, package retrieval or the XML rewrite. The budget is split
     * into six equal increments; with a budget of 10 and a start of 40, the reported ints are 41,
     * 43, 45 and so on, because each sum is truncated.
     */
    private boolean doGeneralExportToGroup(GroupObject groupObj, double maxProgressStepPerGroup) throws Exception {

        int totalSubSteps = 6;

        double increment = maxProgressStepPerGroup / totalSubSteps;
        double currentProgressValue = getProgressValue();
        boolean isManaged = settings.isManaged();

        // A managed export needs a group to read the server list, path and policy from, so a null
        // group falls back to the default group.
        if (isManaged && (groupObj == null)) {
            groupObj = GroupHandler.getDefaultGroupObject();
        }

        // display progress information for creating folder
        Object[] obj = { exportFullPath };
        String str = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client",
            "ExportPackageWorker.creatFolderMsg");
        String fm = MessageFormat.format(str, obj);
        currentProgressValue += increment;
        // The folder-creation message is skipped during an AjaxSwing session, while the later
        // progress messages are still sent.
        if(!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            setProgressMsg(null, fm, false, true, (int)currentProgressValue);
        }
        if (isCancelled())
        {
            return false;
        }

        // Failing to create the export folder is a hard error, formatted with the same path
        // argument as the progress message.
        if(!createExportDir(exportFullPath)){
            str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.failedToCreateExportPath");
            fm = MessageFormat.format(str, obj);
            throw new Exception(fm);
        }

        // display progress information for retrieving physical package file
        currentProgressValue += increment;
        setProgressMsg(null, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.retrievingPackageDataFromServerMsg"),
                false, true, (int)currentProgressValue);
        if (isCancelled())
        {
            return false;
        }

        // The paired performance log lines, start then end, bracket only the package download from
        // the server.
        System.out.println(Utility.getPerformanceLog("custom deployment",
                "get pacakge from server", true));
        // retrieve zip package physical file
        if (!retrieveZipPackagePhysicalFile()) {
            throw new Exception(
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.client.client",
                                        "ExportMacPackageWorker.retrieveZipPackageFaild"));
        }
        System.out.println(Utility.getPerformanceLog("custom deployment",
                "get pacakge from server", false));
        if (isCancelled())
        {
            return false;
        }
        // The downloaded package lives in the cache folder under a subfolder named by the package
        // checksum, always as FULL.ZIP.
        String srcFilePath = SoftwarePackageHandler.getPackageCacheFolder(settings)
            + File.separator
            + packageObj.getPackageInfo().getChecksum()
            + File.separator + "FULL.ZIP";
        MacPackageFormatHelper pkgFmtHelper = new MacPackageFormatHelper(srcFilePath);
        //if valid, get the mac package name from the pkg physical file.
        if (pkgFmtHelper.isInvalidPackage()) {
            showMsgBox(MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.client.client",
                                        "ExportMacPackageWorker.unknownMacCIP"), true);
            return false;
        }
        String pkgName = pkgFmtHelper.getPackageName();
        if (StringUtilities.isEmpty(pkgName)) {
            throw new Exception(
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.client.client",
                                        "ExportMacPackageWorker.retrieveZipPackageFaild"));
        }
        
        // The rebuilt archive keeps the FULL.ZIP name inside the export folder, which is where
        // extraction below places it.
        String targetFilePath = exportFullPath + File.separator + "FULL.ZIP";
        // The native tool path is registered for cleanup and then used by both the extract step
        // and the put step.
        String toolPath = NativeCommandUtilities.buildConsoleExe("SEPMPackageTool.exe")
                + File.separator + "SEPMPackageTool.exe";
        addFileToCleanUpList(toolPath);
        // Get file names
        String configFile = pkgFmtHelper.getConfigFilePath(true);
        String profileFile = pkgFmtHelper.getProfileFilePath(true); 
        String setAidIni = pkgFmtHelper.getSetAidIni(true);
        String virusDefs = pkgFmtHelper.getVirusDefsPath(true); 
        String plugins = pkgFmtHelper.getPlugins(true); 
        String[] filesToExtract = null;
        // Every option other than full counts as excluding content; in that case the virus
        // definitions path is also listed before getFilesToExtract builds the final extraction
        // list.
        if(settings.isExcludeContent()){
            filesToExtract = new String[]{profileFile,configFile,virusDefs,plugins,setAidIni};
        } else{
            filesToExtract = new String[]{profileFile,configFile,plugins,setAidIni};
        }
        //Extract the selected package files to export folder
        PackageUtil.extractFilesFromZipFile(srcFilePath,
                null, exportFullPath, pkgFmtHelper.getFilesToExtract(filesToExtract), toolPath);

        // Check if FULL.ZIP exists
        String tempFullZipPath = exportFullPath + File.separator + "FULL.ZIP";

        // Extraction must leave FULL.ZIP in the export folder, otherwise there is no archive to
        // update.
        if (!Utility.isFileReadable(tempFullZipPath)) {
            throw new Exception(tempFullZipPath + "does not exist!");
        }
        // Create local folder
        String configFilePath = exportFullPath + File.separator + pkgFmtHelper.getConfigDirPath(true);
        // A non-zero result from Utility.createDir ends the export with false rather than an
        // exception.
        int result = Utility.createDir(configFilePath);
        if (result != 0) {
            System.out.println("Failed to create folder: "
                    + configFilePath + " Result: " + result);

            return false;
        }

        // Both keep these defaults for unmanaged exports, so the profile retrieval below then
        // receives a null preferred group.
        String preferredGroup = null;
        boolean modifySylinkSucceed = false;

		// Only managed exports rewrite the configuration XML, using the group's full path, server
		// list and policy. Server selection may end the export quietly with false, while a failed
		// rewrite throws.
		if (isManaged) {

            currentProgressValue += increment;
            setProgressMsg(
                        null,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ExportPackageWorker.retrievingGroupServerListMsg"),
                        false, true, (int) currentProgressValue);
            if (isCancelled()) {
                return false;
            }
            // get server list for group
            serverList = retrieveGroupServerList(groupObj);

            if (!selectManagementServerForGroup(groupObj)) {
                return false;
            }

            currentProgressValue += increment;
            setProgressMsg(
                        null,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ExportPackageWorker.modifyingConfigFileMsg"), false, true,
                        (int) currentProgressValue);
            if (isCancelled()) {
                return false;
            }

            preferredGroup = GroupHandler.getGroupFullPath(groupObj);
            GroupPolicyObject groupPolicy = PolicyHandler
                    .getGroupPolicyByGroup(groupObj);
            modifySylinkSucceed = modifyConfigXmlForExportEx(
                    preferredGroup, serverList, configFilePath,
                    groupPolicy, isManaged);
            if (!modifySylinkSucceed) {
				throw new Exception(MessageResources.getInstance().getString(
					  "com.ralrora.scm.console.ui.client.client",
					  "ExportMacPackageWorker.modifyConfigXMLFaild"));
            }
		}
        //Start to modify setAid_ini.
        boolean modifySetAidSuccess = PackageUtil.modifySetAidIniMac(configFilePath, settings.isKeepAllDataOnUpgrade());
        System.out.println("Status of update setAid.ini " + modifySetAidSuccess);
		
        // A null result means no license file is added; a non-null name is put into the archive
        // under the config folder.
        String licenseFile = addPaidLicense(configFilePath, packageObj.getPackageInfo().getType());
        
		File profile = new File(exportFullPath + File.separator+ profileFile);
        currentProgressValue += increment;

        // With a group, any extracted profile is deleted first so retrieveGroupProfile writes a
        // fresh one. Without a group, the extracted profile stays as it is.
        if (groupObj != null)
        {
            setProgressMsg(null, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.retrievingGroupProfileFromServer"),
                        false, true, (int)currentProgressValue);

			if (isCancelled()) {
                return false;
            }

            if (profile.exists()) {
                Utility.deleteFile(profile.getAbsolutePath());
            }
            if (!retrieveGroupProfile(groupObj, packageObj, configFilePath, preferredGroup, agentMode))
            {
                return false;
            }

		}

        String [] archive_filter = null;
        List<String> filterList = new ArrayList<String>();
        // Lists the files that were changed and go back into the archive: the config file only for
        // managed exports, then the profile, the setAid ini and any license. getFilesToAdd
        // receives this list together with the extracted list.
        if (isManaged) {
            filterList.add(configFile);
        }
        //always add Profile.xml
        filterList.add(profileFile);
        //always add setAid_ini_mac
        filterList.add(setAidIni);
        if(licenseFile != null){
            String licensePath = pkgFmtHelper.getConfigDirPath(true)
                    + File.separator + licenseFile;
            filterList.add(licensePath);
        }
        // Copies the list into a String array; a managed export with a license yields four
        // entries.
        Object[] archiveFilterObj = filterList.toArray();
        archive_filter = new String[archiveFilterObj.length];
        System.arraycopy(archiveFilterObj, 0, archive_filter, 0, archiveFilterObj.length);
        
        if(!PackageUtil.putFilesToZipFile(targetFilePath, exportFullPath, exportFullPath, 
                pkgFmtHelper.getFilesToAdd(archive_filter, filesToExtract, exportFullPath), 
                toolPath)) {
            return false;
        }
        // The final archive name is the helper's installation archive name plus .zip, placed in
        // the export folder.
        String newFilename = exportFullPath + File.separator + pkgFmtHelper.getInstallationArchiveName() + ".zip";
        // For macOS 10.15 or later, FULL.ZIP is unpacked into a new GUID-named folder in the
        // package cache and deleted. It is then zipped again into the final name with mode 0755
        // (owner rwx, group and others r-x) on three named entries. Older targets simply rename
        // FULL.ZIP.
        if (settings.isMac1015OrUp()) {
            ConsoleLogger.log("Start to extract package for mac 10.15.");
            String packageFolder = SoftwarePackageHandler.getPackageCacheFolder(settings);
            String extractFolder = packageFolder + File.separator + "extract" + GUIDGenerator.getInstance().getGUIDString();
            File extFolder = new File(extractFolder);
            // If the folder already exists, the whole repack is skipped. If unzipping fails,
            // FULL.ZIP stays in place and the method still continues.
            if (!extFolder.exists()) {
                if(extFolder.mkdirs()) {
                    ConsoleLogger.log("Created folder to extract package for mac 10.15.");
                    //unzip full.zip
                    if(ZipUtil.unzipFile(targetFilePath,extractFolder)){
                        //delete full.zip
                        Utility.deleteFile(targetFilePath);
                        //zip again to get correct permission
                        Map<String, Integer> fileNameAndPermission = new HashMap<>();
                        fileNameAndPermission.put("Symantec Endpoint Protection Installer", 0755);
                        fileNameAndPermission.put("preinstall", 0755);
                        fileNameAndPermission.put("postinstall", 0755);
                        ZipUtil.zipFileWithPermission(extractFolder, newFilename, fileNameAndPermission);
                    }
                    ConsoleLogger.log("Finish to extract package for mac 10.15.");
                } else {
                    ConsoleLogger.log("Fail to create folder to extract package for mac 10.15.");                    
                    return false;
                }
            }          
        } else {
            //rename package file
            renameZipFile(targetFilePath, newFilename);
        }
        
        // Deletes the folder named after the package inside the export folder, leaving the final
        // archive.
        Utility.deleteDir(exportFullPath + File.separator + pkgName);
        
        // In an AjaxSwing session, the final archive path is stored in the inherited
        // clientExportZipFilePath and the operation is ended.
        if(AjaxSwingCommonUtil.isAjaxSwingRunning()){
            clientExportZipFilePath = newFilename;
            AjaxSwingManager.endOperation();
        }

        currentProgressValue += increment;
        setProgressMsg(null, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.finishingMsg"), false, false,
                        (int) currentProgressValue);
		
        return true;
    }

    /**
     * To change the Zip Package name
     * @param originalFileName The original package's name
     * @param targetFileName Target package's name
     * @return true if success to rename
     */
    private boolean renameZipFile(String originalFileName, String targetFileName) {
        File originalFile = new File(originalFileName);
        File targetFile = new File(targetFileName);
        // An existing target is deleted first so the rename does not collide with it.
        // File.renameTo reports failure by returning false, not by throwing.
        if (targetFile.exists()) {
            Utility.deleteFile(targetFileName);
        }
        return originalFile.renameTo(targetFile);
    }
}
