/*
 * Builds a self-contained Linux stub installer. It extracts the sylink file, LinuxInstaller and
 * manifest from the cached FULL.ZIP into the export folder, then writes managed-group
 * configuration, a license and the group profile there. Those files are appended to the end of
 * LinuxInstaller as one gzipped tar. Only managed exports to a group are supported; default and
 * unmanaged exports show a not-supported tip and return false. The parent's shared routine is
 * private, so this class overrides both entry points and runs its own copy of the flow, again
 * keyed on the inherited exportFullPath field. Files are deleted from the export folder once
 * archived, and FULL.ZIP is removed at the end.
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
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.LinuxPackageFormatHelper;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.MessageFormat;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;

/**
 * Export package background worker for the linux stub installer package
 */
public class ExportLinuxStubPackageWorker extends ExportLinuxPackageWorker {

    public ExportLinuxStubPackageWorker(ExportPackageSettings settings) {
        super(settings);
    }

    /**
     * Used both as entry names to extract from the package and as file names in the export folder
     * afterwards.
     */
    private static final String LINUX_INSTALLER = "LinuxInstaller";
    private static final String MANIFEST = "manifest";

    /**
     * Returns false at once, without touching progress or the export folder.
     */
    @Override
    protected boolean doExportDefault() {
        // Default (unmanaged) export is not supported for the stub installer.
        super.showMsgBox(UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP, true);
        return false;
    }

    @Override
    protected boolean doExportToGroup(GroupObject groupObj, Boolean isGroupID, double maxProgressStepPerGroup) throws Exception {
        // Sets the shared path field that this class's own routine reads.
        exportFullPath = super.generateExportFullPath(groupObj, isGroupID, "");
        return doGeneralExportToGroup(groupObj, maxProgressStepPerGroup);
    }

    /**
     * Same six-step progress scheme as the parent, but steps 3 to 6 run only in the managed
     * branch.
     */
    private boolean doGeneralExportToGroup(GroupObject groupObj, double maxProgressStepPerGroup) throws Exception {

        int totalSubSteps = 6; // Total steps we have in function doGeneralExportToGroup
        double increment = maxProgressStepPerGroup / totalSubSteps;
        double currentProgressValue = getProgressValue();
        boolean isManaged = settings.isManaged();

        // An unmanaged export with no group stays null here and is rejected just below.
        if (isManaged && groupObj == null) {
            groupObj = GroupHandler.getDefaultGroupObject();
        }

        // Export without a group is not supported for the stub installer.
        if (groupObj == null) {
            super.showMsgBox(UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP, true);
            return false;
        }

        // The message arguments are captured now, so a creation failure reports the same export
        // path.
        Object[] msgArgs = {exportFullPath};
        String msgPattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.creatFolderMsg");
        String formattedMsg = MessageFormat.format(msgPattern, msgArgs);
        currentProgressValue = currentProgressValue + increment; // 1
        if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            super.setProgressMsg(null, formattedMsg, false, true, (int) currentProgressValue);
        }
        if (super.isCancelled()) {
            return false;
        }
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
        // Performance markers bracket the package download in the console log.
        ConsoleLogger.log(Utility.getPerformanceLog("custom deployment", "get package from server", true));

        if (!super.retrieveZipPackagePhysicalFile()) {
            throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportLinuxPackageWorker.retrieveZipPackageFaild"));
        }

        ConsoleLogger.log(Utility.getPerformanceLog("custom deployment", "get pacakge from server", false));

        if (super.isCancelled()) {
            return false;
        }

        // The downloaded package is expected in the cache under its checksum, as in the parent.
        String srcFilePath = SoftwarePackageHandler.getPackageCacheFolder(settings) + File.separator + packageObj.getPackageInfo().getChecksum() + File.separator + "FULL.ZIP";
        // the helper tells where the sylink file lives inside the package
        LinuxPackageFormatHelper linuxPackageFormatHelper = new LinuxPackageFormatHelper(srcFilePath);
        if (linuxPackageFormatHelper.isInvalidPackage()) {
            super.showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportLinuxPackageWorker.unknownLinuxCIP"), true);
            return false;
        }

        // The native tool does the zip extraction and is registered for cleanup.
        String toolPath = NativeCommandUtilities.buildConsoleExe("SEPMPackageTool.exe") + File.separator + "SEPMPackageTool.exe";
        super.addFileToCleanUpList(toolPath);
        // The sylink value is a path relative to the archive root; the same string locates the
        // extracted file and names its tar entry.
        String sylinkFile = linuxPackageFormatHelper.getSylinkFilePath();

        // Unzip the contents of the package which are needed to create a stub installer
        PackageUtil.extractFilesFromZipFile(srcFilePath, null, this.exportFullPath, new String[]{sylinkFile, LINUX_INSTALLER, MANIFEST}, toolPath);

        String preferredGroup = null;
        boolean modifySylinkFileSucceed = false;

        // Only managed exports continue; the else branch shows the not-supported tip.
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

            // Unlike the parent, configuration is written directly into the export folder root,
            // where the extracted files and the appended list expect it.
            modifySylinkFileSucceed = super.modifyConfigXmlForExportEx(preferredGroup, serverList, this.exportFullPath, groupPolicyObject, isManaged);

            if (!modifySylinkFileSucceed) {
                throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportLinuxPackageWorker.modifyConfigXMLFaild"));
            }

            // The returned license name becomes both a file to read from the export folder and its
            // tar entry name.
            String licenseFile = super.addPaidLicense(this.exportFullPath, packageObj.getPackageInfo().getType());

            currentProgressValue = currentProgressValue + increment; // 5
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.retrievingGroupProfileFromServer"), false, true, (int) currentProgressValue);
            if (super.isCancelled()) {
                return false;
            }

            // The profile must be written before the files are appended, because appending reads
            // and then deletes them.
            if (!super.retrieveGroupProfile(groupObj, packageObj, this.exportFullPath, preferredGroup, agentMode)) {
                return false;
            }

            // The installer was extracted into the export folder and is extended in place, so this
            // path is also the final output.
            String linuxInstallerPath = this.exportFullPath + File.separator + LINUX_INSTALLER;

            //Adds files needed for stub installer in correct order to the installer
            String[] packageFiles = {sylinkFile, "serdef.dat", licenseFile, MANIFEST};
            // serdef.dat is looked up by name directly in the export folder root.
            if (!addFilesToLinuxInstaller(linuxInstallerPath, packageFiles)) {
                return false;
            }

            //Delete FULL.ZIP to clean up the final export path.
            Utility.delete(this.exportFullPath + File.separator + "FULL.ZIP");

            // Under AjaxSwing the installer itself, not a zip, is handed to the browser client.
            if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                clientExportZipFilePath = linuxInstallerPath;
                AjaxSwingManager.endOperation();
            }

            currentProgressValue = currentProgressValue + increment; // 6
            super.setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.finishingMsg"), false, false, (int) currentProgressValue);
        } else {
            super.showMsgBox(UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP, true);
            return false;
        }

        return true;
    }

    /**
     * Appends the given files from the export path to the LinuxInstaller file as a gzipped tar archive
     *
     * @param linuxInstaller: The LinuxInstaller file
     * @param packageFiles: Files needed for stub installer
     * @return true if successful, false otherwise
     */
    private boolean addFilesToLinuxInstaller(String linuxInstaller, String[] packageFiles) {

        // Appends each file to the installer and deletes it afterwards

        try (FileOutputStream fos = new FileOutputStream(linuxInstaller, true); // true appends to the installer file.
             BufferedOutputStream bos = new BufferedOutputStream(fos);) {
            // The file stream opens in append mode, so the installer's existing bytes are kept and
            // one gzip member holding a tar archive is added after them. The inner try closes the
            // tar and then the gzip stream, writing their trailers before the file stream closes.
            // Returning from inside still closes every stream.
            try (GZIPOutputStream gos = new GZIPOutputStream(bos);
                 TarArchiveOutputStream tarArchive = new TarArchiveOutputStream(gos);) {
                for (String fileName : packageFiles) {

                    // Each name is resolved against the export folder, so names with subfolders
                    // keep them on disk and in the tar.
                    String filePath = this.exportFullPath + File.separator + fileName;
                    // The manifest is rewritten without carriage returns before its size and bytes
                    // are taken for the entry.
                    if (fileName.equals(MANIFEST)) {
                        Path manifestPath = Paths.get(filePath);
                        boolean isSuccess = removeCarriageReturn(manifestPath);
                        if (!isSuccess) {
                            ConsoleLogger.log("Not able to replace the Carrige Return from the manifest file");
                            return false;
                        }
                    }
                    File file = new File(filePath);
                    // The entry takes its size and metadata from the file and its name from
                    // fileName, so the tar mirrors the relative path.
                    tarArchive.putArchiveEntry(new TarArchiveEntry(file, fileName));
                    try (FileInputStream fis = new FileInputStream(file);
                         BufferedInputStream bis = new BufferedInputStream(fis);) {
                        IOUtils.copy(bis, tarArchive);
                        // The entry is closed only after its full content has been copied; the tar
                        // stream needs that order before the next entry.
                        tarArchive.closeArchiveEntry();
                    }
                    // Each file is deleted right after being archived, so a failure later in the
                    // loop leaves earlier files already removed.
                    Utility.delete(file);
                }
            }
            return true;
        } catch (IOException ex) {
            ConsoleLogger.log(ex.getMessage());
            return false;
        }
    }

    /**
     * This is to remove the carriage return(\r) from the manifest file
     * 
     * @param manifestPath
     * @return true if successful, false otherwise
     */
    private boolean removeCarriageReturn(Path manifestPath) throws IOException {

        //Reading the whole manifest file into a String
        String content = Files.readString(manifestPath, StandardCharsets.UTF_8);
        // Example: "a\r\nb\r\n" becomes "a\nb\n"; Files.readString throws on bytes that are not
        // valid UTF-8.
        content = content.replace("\r", "");
        //Delete the manifest file
        Files.delete(manifestPath);
        // Creating a new empty manifest file
        boolean isFileCreated = manifestPath.toFile().createNewFile();
         
        // createNewFile returns false if the file could not be created, which is reported as
        // failure after the original has already been deleted.
        if (isFileCreated) {
            Files.writeString(manifestPath, content, StandardCharsets.UTF_8, StandardOpenOption.WRITE);
            return true;
        } else {
            return false;
        }
    }
}
