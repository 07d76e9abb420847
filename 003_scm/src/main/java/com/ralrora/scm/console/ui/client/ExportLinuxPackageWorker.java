/*
 * Builds an exportable Linux client package, either as a default package or once per group, and
 * reports progress and the final status through the inherited worker methods. The default export
 * and the per-group export each set the inherited exportFullPath first, then call one shared
 * routine. That routine creates the export folder and fetches the package zip into the local
 * cache. It extracts a few configuration files, rewrites them for a managed or unmanaged install,
 * adds a paid license and the group profile, and writes the files back into a copy of the zip.
 * Cancellation is checked between steps, and a step that finds it set returns false without a
 * finish message.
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
import com.ralrora.scm.util.LinuxPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.text.MessageFormat;

public class ExportLinuxPackageWorker extends ExportPackageWorker{
	
	public ExportLinuxPackageWorker(ExportPackageSettings settings) {
		super(settings);
	}
	
	/**
	 * Runs the shared export with no group and a 10.0 progress budget. On failure it shows the
	 * exception text in a message box and sets an error finish message. A cancelled run sets no
	 * finish message, because the else branch checks isCancelled().
	 */
	protected boolean doExportDefault(){
		super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.prepareMsg"), true, true, 0);
        // exportFullPath must be set before the shared routine runs, because every path that
        // routine builds starts from it.
        super.exportFullPath = ExportPackageWorker.generateExportFullPathForDefault(packageObj, exportDir);
        boolean ret = false;
        try {
	        if (doGeneralExportToGroup(null, 10.0)) {
	            //Successful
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
            // The return inside catch still lets the finally block run, so the progress bar
            // reaches 10 on success, failure and cancel alike.
            return ret;
        }finally {
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
            "ExportPackageWorker.finishMsg"), true, true, 10);
        }
        return ret;
	}
	
	/**
	 * The per-group entry point points exportFullPath at a folder derived from the group, so each
	 * group gets its own copy of the package.
	 */
	protected boolean doExportToGroup(GroupObject groupObj, Boolean isGroupID, double maxProgressStepPerGroup)throws Exception {
		exportFullPath = super.generateExportFullPath(groupObj, isGroupID);
        return doGeneralExportToGroup(groupObj, maxProgressStepPerGroup);
    }
	
	 private boolean doGeneralExportToGroup(GroupObject groupObj, double maxProgressStepPerGroup) throws Exception{
		 
		// The budget is split into six equal steps: folder, download, server list, config, profile
		// and finish. With the default 10.0, increment is about 1.667, and the progress values
		// from a start of 0 are cast down to 1, 3, 5, 6, 8 and 10.
		int totalSubSteps = 6;
       double increment = maxProgressStepPerGroup / totalSubSteps;
       double currentProgressValue = getProgressValue();
       boolean isManaged = settings.isManaged();
       
       // A managed export without a group uses the default group
       if( isManaged && groupObj == null ) {
            groupObj = GroupHandler.getDefaultGroupObject();
       }
       
       Object[] obj = {exportFullPath};
       String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.creatFolderMsg");
       String fm = MessageFormat.format(str, obj);

       currentProgressValue += increment;
       // The folder-creation message is only shown outside AjaxSwing, but the increment is still
       // counted so the later steps stay aligned.
       if(!AjaxSwingManager.isAjaxSwingRunning()) {
           super.setProgressMsg(null, fm, false, true, (int)currentProgressValue);
       }
        
       if(isCancelled()) return false;
           if (!createExportDir(exportFullPath)) {
               str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.failedToCreateExportPath");
               fm = MessageFormat.format(str, obj);
               throw new Exception(fm);
           }

        //Retrieve Package data from server
        currentProgressValue += increment;
        super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
        "ExportPackageWorker.retrievingPackageDataFromServerMsg"), false, true, (int) currentProgressValue);
        if(isCancelled()) return false;
        System.out.println(Utility.getPerformanceLog("custom deployment","get pacakge from server",true));
        // A failed download throws rather than returning false, so doExportDefault reports it
        // through the message box in its catch block.
        if(!super.retrieveZipPackagePhysicalFile()) {
        	throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
            "ExportLinuxPackageWorker.retrieveZipPackageFaild"));
        }
        System.out.println(Utility.getPerformanceLog("custom deployment","get pacakge from server",false));
        if(isCancelled()) return false;
       
        //The package retrieved from server, in the local package cache
        String srcFilePath = SoftwarePackageHandler.getPackageCacheFolder(settings) + File.separator +packageObj.getPackageInfo().getChecksum() + File.separator + "FULL.ZIP";
        LinuxPackageFormatHelper linuxPackageFormatHelper = new LinuxPackageFormatHelper(srcFilePath);
        // An unrecognised layout is reported to the user and ends the export with false, without
        // throwing.
        if( linuxPackageFormatHelper.isInvalidPackage() ){
            showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportLinuxPackageWorker.unknownLinuxCIP"), true);
            return false;
        }

        String targetFilePath = exportFullPath + File.separator + "FULL.ZIP";

        String toolPath = NativeCommandUtilities.buildConsoleExe("SEPMPackageTool.exe") + File.separator+"SEPMPackageTool.exe";

        // The tool path is registered for cleanup once the export ends; the same tool runs both
        // the extract and the re-pack steps.
        super.addFileToCleanUpList(toolPath);
        String sylinkFilePath = linuxPackageFormatHelper.getSylinkFilePath();
        String serDefDatFilePath = "Configuration" + File.separator + "serdef.dat";
        String licenseFilePath = "Configuration" + File.separator + "sep.slf";
        // Only the sylink file, serdef.dat and sep.slf are extracted, into the export folder with
        // their relative paths kept, so the Configuration folder below holds the files that get
        // edited.
        PackageUtil.extractFilesFromZipFile(srcFilePath, null, exportFullPath, new String[]{sylinkFilePath, serDefDatFilePath, licenseFilePath}, toolPath);
        String sylinkFileAndProfileFileDirPath = exportFullPath+File.separator+"Configuration";
       
        String preferredGroup = null;
        boolean modifySylinkFileSucceed=false;
        // A managed export fetches the group's server list, picks a management server and writes
        // them with the group path and policy into the sylink file. If no server can be selected,
        // the export stops with false.
        if(isManaged){
            currentProgressValue += increment;
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
            "ExportPackageWorker.retrievingGroupServerListMsg"), false, true, (int) currentProgressValue);
            if(isCancelled()) return false;
            serverList = super.retrieveGroupServerList(groupObj);
            if(!super.selectManagementServerForGroup(groupObj)){
                return false;
            }

            currentProgressValue += increment;
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
            "ExportPackageWorker.modifyingConfigFileMsg"), false, true, (int) currentProgressValue);
            if(isCancelled()) return false;
            preferredGroup = GroupHandler.getGroupFullPath(groupObj);
            GroupPolicyObject groupPolicyObject = PolicyHandler.getGroupPolicyByGroup(groupObj);
            modifySylinkFileSucceed = super.modifyConfigXmlForExportEx(preferredGroup, serverList,sylinkFileAndProfileFileDirPath, groupPolicyObject, isManaged);
        } else {
            // Unmanaged: skips the server list step
            currentProgressValue += 2*increment;
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
            "ExportPackageWorker.modifyingConfigFileMsg"), false, true, (int) currentProgressValue);
            if(isCancelled()) return false;
            modifySylinkFileSucceed = super.modifyConfigXmlForExportUnmanaged(sylinkFileAndProfileFileDirPath);
        }

        // Both branches lead here, so a failed config rewrite throws in either mode.
        if(!modifySylinkFileSucceed){
        	throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
            "ExportLinuxPackageWorker.modifyConfigXMLFaild"));
        }

        // A null result means no license file was added, and that decides below whether sep.slf is
        // packed back.
        String licenseFileName = addPaidLicense( sylinkFileAndProfileFileDirPath, packageObj.getPackageInfo().getType() );

        currentProgressValue += increment;
        // The profile increment is always added, even when there is no group, so the finish step
        // still lands at the full budget. An unmanaged default export has a null group and skips
        // this step.
        if(groupObj != null) {
            //Add group profile to destination package
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
            "ExportPackageWorker.retrievingGroupProfileFromServer"), false, true, (int) currentProgressValue);
            if(isCancelled()) return false;
            if (!super.retrieveGroupProfile(groupObj, packageObj, sylinkFileAndProfileFileDirPath, preferredGroup, agentMode)){
                return false;
            }
        }

        // Put the modified files back into the package zip
        String[] archiveFileFilter = null;
        // The filter names the files, relative to the export folder, that replace their entries in
        // the zip. Without a license the extracted sep.slf is left out.
        if (licenseFileName != null) {
            archiveFileFilter = new String[] {sylinkFilePath,serDefDatFilePath,licenseFilePath,};
        } else {
            archiveFileFilter = new String[] {sylinkFilePath,serDefDatFilePath};
        }
        // The target is the FULL.ZIP in the export folder, not the cached source, so the cache
        // stays unmodified.
        if(!PackageUtil.putFilesToZipFile(targetFilePath,exportFullPath,exportFullPath,archiveFileFilter,toolPath)){
            return false;
        }
        //rename
        String newFilename = exportFullPath + File.separator + "SymantecEndpointProtection.zip";
        // The rename replaces any existing file with the final name. The Configuration folder is
        // deleted next, because its files are now inside the zip.
        renameZipFile(targetFilePath, newFilename);
        //clean Configuration folder
        Utility.deleteDir(exportFullPath+File.separator+"Configuration");

        // Under AjaxSwing the finished zip path is kept for the client download, and the pending
        // operation is ended.
        if (AjaxSwingManager.isAjaxSwingRunning()) {
            clientExportZipFilePath = newFilename;
            AjaxSwingManager.endOperation();
        }

       // This last increment brings progress to the start value plus the full per-group budget.
       currentProgressValue += increment;
       super.setProgressMsg(null,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
       "ExportPackageWorker.finishingMsg"), false, false, (int) currentProgressValue);
       return true;
    }
	 
	/**
	 * Deletes an existing target first, since File.renameTo may not replace an existing file, then
	 * returns whether the rename worked.
	 */
	private boolean renameZipFile(String originalFileName, String targetFileName){
		
		File originalFile = new File(originalFileName);
		File targetFile = new File(targetFileName);
		
		if(targetFile.exists())
			Utility.deleteFile(targetFileName);
		return originalFile.renameTo(targetFile);
	}
	
}
