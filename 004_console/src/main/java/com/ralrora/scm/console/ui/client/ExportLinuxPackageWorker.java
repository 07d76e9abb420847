/*
 * Builds a Linux client package in the export folder. It takes the cached FULL.ZIP, extracts the
 * sylink, serdef.dat and license files, and rewrites the configuration either for a managed group
 * or for unmanaged use. It can also add a paid license and a group profile, then puts the edited
 * files into FULL.ZIP under the export folder and renames that archive. Both entry points set the
 * inherited exportFullPath before calling the shared private routine, which reads that field
 * throughout. The routine reports progress in six increments and checks for cancellation between
 * steps. Hard failures throw with a localized message, while cancellation and soft failures return
 * false.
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
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.LinuxPackageFormatHelper;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.text.MessageFormat;

/**
 * Export package background worker for linux package
 */
public class ExportLinuxPackageWorker extends ExportPackageWorker {

    public ExportLinuxPackageWorker(ExportPackageSettings settings) {
        super(settings);
    }

    /**
     * Exports without a chosen group and gives the whole progress budget of 10 to the shared
     * routine. The finally block always moves the bar to 10, whether the export succeeds, fails or
     * is cancelled. A cancelled run sets no finish message.
     */
    @Override
    protected boolean doExportDefault() {
        // Init Progress message
        super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.prepareMsg"), true, true, 0);

        // Generate the full path for export based on the default group
        super.exportFullPath = PackageWorker.generateExportFullPathForDefault(packageObj, exportDir, "");

        boolean ret = false;
        try {
            // A null group is passed on purpose: in managed mode the routine swaps in the default
            // group, and in unmanaged mode it skips the group profile step.
            if (this.doGeneralExportToGroup(null, 10)) {
                super.setFinishMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.CompletedSuccessfullyMsg"));
                ret = true;

            } else if (!isCancelled()) {
                // only log error when user don't cancel and error occurs
                super.setFinishMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.errorHappenedMsg"));
            }
        } catch (Exception e) {
            // Any exception is logged, shown to the user in a message box and reported as an error
            // finish message, so the method returns false instead of rethrowing.
            LoggerUtilities.logException(e);
            System.out.println("ExportPackageWorker>> doExportDefault: Error-> Failed to export default package.");
            super.showMsgBox(e.getMessage(), true);
            super.setFinishMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.errorHappenedMsg"));
        } finally {
            // Finish Progress
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.finishMsg"), true, true, 10);
        }

        return ret;
    }

    @Override
    protected boolean doExportToGroup(GroupObject groupObj, Boolean isGroupID, double maxProgressStepPerGroup) throws Exception {

        // exportFullPath is a shared field, so it must be set here, per group, before the routine
        // reads it.
        exportFullPath = super.generateExportFullPath(groupObj, isGroupID, "");

        return doGeneralExportToGroup(groupObj, maxProgressStepPerGroup);
    }

    /**
     * Shared export flow used by both entry points; it depends on exportFullPath, packageObj,
     * settings and the inherited server and profile helpers.
     */
    private boolean doGeneralExportToGroup(GroupObject groupObj, double maxProgressStepPerGroup) throws Exception {

        int totalSubSteps = 6; // Total steps we have in function doGeneralExportToGroup
        // Example: a budget of 10 gives steps of about 1.67, so after the sixth step the bar has
        // moved by 10 from its start; each shown value is cast to int, dropping the fraction.
        double increment = maxProgressStepPerGroup / totalSubSteps;

        double currentProgressValue = getProgressValue();
        boolean isManaged = settings.isManaged();

        // A managed package needs a group to fetch the server list and policy, so the default
        // group stands in when none is given.
        if (isManaged && groupObj == null) {
            groupObj = GroupHandler.getDefaultGroupObject();
        }

        Object[] msgArgs = {exportFullPath};
        String msgPattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.creatFolderMsg");
        String formattedMsg = MessageFormat.format(msgPattern, msgArgs);
        currentProgressValue = currentProgressValue + increment; // 1
        // Under AjaxSwing the first progress message is skipped, but the increment is still
        // counted so later values stay aligned.
        if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            super.setProgressMsg(null, formattedMsg, false, true, (int) currentProgressValue);
        }

        if (super.isCancelled()) {
            return false;
        }

        // A folder that cannot be created aborts by throwing, with the export path filled into the
        // message pattern.
        if (!super.createExportDir(this.exportFullPath)) {
            msgPattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.failedToCreateExportPath");
            formattedMsg = MessageFormat.format(msgPattern, msgArgs);
            throw new Exception(formattedMsg);
        }

        currentProgressValue = currentProgressValue + increment; // 2
        super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.retrievingPackageDataFromServerMsg"), false, true, (int) currentProgressValue);
        if (super.isCancelled()) {
            return false;
        }

        System.out.println(Utility.getPerformanceLog("custom deployment", "get pacakge from server", true));

        if (!super.retrieveZipPackagePhysicalFile()) {
            throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportLinuxPackageWorker.retrieveZipPackageFaild"));
        }

        System.out.println(Utility.getPerformanceLog("custom deployment", "get pacakge from server", false));

        if (super.isCancelled()) {
            return false;
        }

        // The retrieved package is expected at cacheFolder/checksum/FULL.ZIP, so this path depends
        // on the retrieval step above having succeeded.
        String srcFilePath = SoftwarePackageHandler.getPackageCacheFolder(settings) + File.separator + packageObj.getPackageInfo().getChecksum() + File.separator + "FULL.ZIP";
        // the helper tells where the sylink file lives inside the package
        LinuxPackageFormatHelper linuxPackageFormatHelper = new LinuxPackageFormatHelper(srcFilePath);
        // A package whose layout the helper does not recognise is reported in a message box and
        // ends with false rather than an exception.
        if (linuxPackageFormatHelper.isInvalidPackage()) {
            super.showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportLinuxPackageWorker.unknownLinuxCIP"), true);
            return false;
        }
        String targetFilePath = this.exportFullPath + File.separator + "FULL.ZIP";

        String toolPath = NativeCommandUtilities.buildConsoleExe("SEPMPackageTool.exe") + File.separator + "SEPMPackageTool.exe";
        // The native tool path is registered so the base class can remove it during cleanup.
        super.addFileToCleanUpList(toolPath);
        String sylinkFilePath = linuxPackageFormatHelper.getSylinkFilePath();
        // These paths are relative to the archive root and are reused later as the filter when
        // packing, so extraction and packing name the same entries.
        String serDefDatFilePath = "Configuration" + File.separator + "serdef.dat";

        String licenseFilePath = "Configuration" + File.separator + "sep.slf";

        // extract the files
        PackageUtil.extractFilesFromZipFile(srcFilePath, null, this.exportFullPath, new String[]{sylinkFilePath, serDefDatFilePath, licenseFilePath}, toolPath);

        String preferredGroup = null;
        // Config edits and the paid license target the extracted Configuration subfolder of the
        // export path.
        String sylinkFileAndProfileFileDirPath = this.exportFullPath + File.separator + "Configuration";
        boolean modifySylinkFileSucceed = false;

        //Modify the config file
        if (isManaged) {
            currentProgressValue = currentProgressValue + increment; // 3
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.retrievingGroupServerListMsg"), false, true, (int) currentProgressValue);
            if (super.isCancelled()) {
                return false;
            }
            serverList = super.retrieveGroupServerList(groupObj);

            if (!super.selectManagementServerForGroup(groupObj)) {
                return false;
            }

            currentProgressValue = currentProgressValue + increment; // 4
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.modifyingConfigFileMsg"), false, true, (int) currentProgressValue);
            if (super.isCancelled()) {
                return false;
            }

            preferredGroup = GroupHandler.getGroupFullPath(groupObj);

            GroupPolicyObject groupPolicyObject = PolicyHandler.getGroupPolicyByGroup(groupObj);

            modifySylinkFileSucceed = super.modifyConfigXmlForExportEx(preferredGroup, serverList, sylinkFileAndProfileFileDirPath, groupPolicyObject, isManaged);

        } else {
            // Unmanaged export has no server-list step, so two increments are added at once to
            // keep the total at six.
            currentProgressValue = currentProgressValue + increment + increment; // 4
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.modifyingConfigFileMsg"), false, true, (int) currentProgressValue);
            if (super.isCancelled()) {
                return false;
            }
            modifySylinkFileSucceed = super.modifyConfigXmlForExportUnmanaged(sylinkFileAndProfileFileDirPath);
        }

        if (!modifySylinkFileSucceed) {
            throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportLinuxPackageWorker.modifyConfigXMLFaild"));
        }

        // A null name means no paid license was added; it decides below whether the license entry
        // is packed.
        String licenseFileName = super.addPaidLicense(sylinkFileAndProfileFileDirPath, packageObj.getPackageInfo().getType());

        // Step 5 is counted even when there is no group and the profile step is skipped.
        currentProgressValue = currentProgressValue + increment; // 5
        if (groupObj != null) {
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.retrievingGroupProfileFromServer"), false, true, (int) currentProgressValue);
            if (super.isCancelled()) {
                return false;
            }

            // The profile is written into the same Configuration folder before packing, so it is
            // present when the files are put into the archive.
            if (!super.retrieveGroupProfile(groupObj, packageObj, sylinkFileAndProfileFileDirPath, preferredGroup, agentMode)) {
                return false;
            }
        }

        String[] archiveFileFilter = null;
        // With a license three entries are packed; otherwise only the sylink and serdef.dat
        // entries are packed.
        if (licenseFileName != null) {
            archiveFileFilter = new String[]{sylinkFilePath, serDefDatFilePath, licenseFilePath};

        } else {
            archiveFileFilter = new String[]{sylinkFilePath, serDefDatFilePath};
        }

        // pack the files
        if (!PackageUtil.putFilesToZipFile(targetFilePath, this.exportFullPath, this.exportFullPath, archiveFileFilter, toolPath)) {
            return false;
        }

        // The packed archive gets its final download name, replacing any file already there.
        String newFilename = this.exportFullPath + File.separator + "SymantecEndpointProtection.zip";
        this.renameZipFile(targetFilePath, newFilename);

        // after zipping, delete the extracted Configuration directory
        Utility.deleteDir(this.exportFullPath + File.separator + "Configuration");

        // Under AjaxSwing the renamed zip path is recorded for the browser client and the
        // AjaxSwing operation is ended.
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            clientExportZipFilePath = newFilename;
            AjaxSwingManager.endOperation();
        }

        // The last call passes false for its fourth flag, unlike the earlier ones.
        currentProgressValue = currentProgressValue + increment; // 6
        super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.finishingMsg"), false, false, (int) currentProgressValue);
        return true;
    }

    /**
     * If the target file exists, it will be deleted first, then rename the original
     */
    private boolean renameZipFile(String originalFileName, String targetFileName) {
        File originalFile = new File(originalFileName);
        File targetFile = new File(targetFileName);
        if (targetFile.exists()) {
            Utility.deleteFile(targetFileName);
        }

        // Returns the result of File.renameTo, which is false when the move cannot be done.
        return originalFile.renameTo(targetFile);
    }

}
