/*
 * Builds a Windows client installation package on disk from a package fetched from the server,
 * either once with default-group settings or once for each chosen group, and can wrap the result
 * into a single executable or zip. The constructor copies the export settings into fields, and
 * both export methods then read them. Both export methods follow the same order: create the
 * folder, fetch and unzip the package, add the latest content, add the license, build packlist.xml
 * and its checksum, rewrite the configuration and ini files, then optionally package. The default
 * export reports failures in message boxes and returns false; the group export mostly throws an
 * Exception carrying the message. Content must be added before createSingleExe runs, because
 * addLatestContent fills the downloaded content list that the executable's file filter reads.
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.policy.dialog.RebootOptionsPanel;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageContentsUtil;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Supplies the Windows-specific export steps. Fields such as listGroups, packageObj, exportDir,
 * exportFullPath, serverList, isCreateExe, licenseFileName and clientExportZipFilePath are not
 * declared here, so they are inherited and shared with the superclass.
 */
public class ExportWindowsPackageWorker extends ExportPackageWorker {

    private static Logger logger = Logger.getLogger(ExportWindowsPackageWorker.class
    .getName());
    /**
     * True when the settings name no groups, which selects the default-group export path.
     */
    boolean isExportDefault = true;

    /**
     * May be null. When it is, getInstallationOption falls back to the package's own option and
     * getRebootOptions returns null.
     */
    private ClientInstallationSettingObject settingObj;
    /**
     * May be null, in which case getFeatures returns null.
     */
    private ClientInstallationFeatureObject featureObj;
    /**
     * Only overwritten when groups are chosen, so a default export leaves it true. In a group
     * export, false makes the preferred group null.
     */
    private boolean isPrefGroupSet = true;
    /**
     * Passed to the config.xml rewrite. In group exports its negation also decides whether
     * communication settings are removed from the group profile.
     */
    boolean isManaged = false;
    /**
     * Sent with the content request. In contentPreprocess, the value 1 drops AV_DEFS from the
     * required list and deletes one old definition file.
     */
    private int packageContentOption = 0;

    /**
     * Null until contentPostprocess reads a non-empty Contents.info. createSingleExe adds each of
     * its entries to the packaging file filter.
     */
    private List<String> downloadedContentList = null;
    /**
     * Created lazily, then replaced on every addLatestContent call by the list PackageUtil
     * returns.
     */
    private List<String> requiredFeatureTypes = null;


    /**
     * Constructor
     *
     * @param settings
     */
    public ExportWindowsPackageWorker(ExportPackageSettings settings) {
        // setSettings reads the inherited settings field rather than the parameter, so it runs
        // only after the superclass constructor.
        super(settings);

        setSettings();
    }

    /**
     * read the export settings
     */
    private void setSettings() {
        // For example, a null or empty group list gives a default export, and a list with two
        // groups gives a group export.
        listGroups = settings.getGroups();
        if (listGroups == null || listGroups.size() == 0) {
            isExportDefault = true;
        } else {
            isExportDefault = false;

            // The "add client to group" choice only matters when groups exist; default exports
            // keep the initial true.
            isPrefGroupSet = settings.isAddClientToGroup();
        }

        packageObj = settings.getExportedPackage();
        exportDir = settings.getExportedDir();

        isCreateExe = settings.isSingleExe();

        settingObj = settings.getInstallSettings();
        featureObj = settings.getFeatureSet();
        isManaged = settings.isManaged();

        packageContentOption = settings.getContentOption();
        // The agent mode is later handed to retrieveGroupProfile in group exports.
        setAgentMode(settings.getAgentMode());

        // Default exports start with an error text as the finish message. Only the last step of
        // doExportDefault replaces it with the success text, so every early return leaves the
        // error message in place.
        if (isExportDefault) {
            setFinishMsg(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.errorHappenedMsg"));
        }
    }

    /**
     * Logs the admin event only after a full success. A logging failure is never rethrown; a
     * ConsoleException with the one checked error code also sets needRelogin.
     */
    @Override
    protected void afterWork() {
        if (isAllDone) {
            try {
                ConsoleLogger
                .logAdminEvent(12291);
            } catch (Throwable ex) {
                logger.log(Level.SEVERE,
                    "ExportPackageWorker>> afterWork: Error-> failed to log!");
                if (ex instanceof ConsoleException
                    && (((ConsoleException) ex).getErrorCode() == 285278208)) {
                    needRelogin = true;
                }
            }
        }
    }

    /**
     * In this method, we will retrieve a local package and export it to one
     * folder under current path.
     *
     * @return true if succeed, false if fail
     * @throws ConsoleException
     */
    @Override
    protected boolean doExportDefault() throws ConsoleException {
        // step 1 prepare
        setProgressMsg(

        null,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.prepareMsg"), true, true, 0);

        // generate export full path according to UI
        exportFullPath = generateExportFullPathForDefault(packageObj, exportDir);
        // The package-type message is formatted before the path check because it is the text shown
        // when no export path can be generated.
        Object[] obj = {Integer.toString(packageObj.getType())};

        String str = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client",
            "ExportPackageWorker.unknowPackageTypeMsg");

        String fm = MessageFormat.format(str, obj);

        // if full path is empty, show the message and stop
        if (exportFullPath == null || exportFullPath.length() <= 0) {
            // The default export reports an error through a message box and returns false instead
            // of throwing.
            showMsgBox(fm, true);
            return false;
        }

        // now create folder according to full path
        Object[] obj1 = {exportFullPath};
        str = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client",
            "ExportPackageWorker.createFolderMsg");
        fm = MessageFormat.format(str, obj1);
        // Under AjaxSwing the folder-creation progress message is skipped, while the progress
        // steps passed elsewhere run 0, 1, 7, 8, 9, 10.
        if (!AjaxSwingManager.isAjaxSwingRunning()) {
            setProgressMsg(
            null, fm, true, true, 1);
        }

        // if Cancel button is clicked, do nothing now
        if (isCancelled()) {
            return false;
        }

        // create export path, if failed, show the message and stop
        if (!createExportDir(exportFullPath)) {
            // A failure message box appears only outside AjaxSwing, but the export stops either
            // way.
            str = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.failedToCreateExportPathMsg");
            fm = MessageFormat.format(str, obj1);
            if (!AjaxSwingManager.isAjaxSwingRunning()) {
                showMsgBox(fm, true);
            }
            return false;
        }

        // now retrieve package data from server
        setProgressMsg(

        null,
            MessageResources
            .getInstance()
            .getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.retrievingPackageDataFromServer"),
                true, true, 7);

        if (isCancelled()) {
            return false;
        }

        // if package data is retrieved failed, return false
        try {
            // The performance entries bracket the retrieval. When retrieval fails, the closing
            // entry is not written.
            logger
            .log(
                Level.SEVERE,
                Utility
                .getPerformanceLog("custom deployment",
                    "get pacakge from server", true));
            if (!retrieveAndUnzipPackagePhysicalFile(isCreateExe)) {
                return false;
            }
            logger
            .log(
                Level.SEVERE,
                Utility
                .getPerformanceLog("custom deployment",
                    "get pacakge from server", false));
        } catch (Exception e) {
            // Any exception from retrieval ends the export with its message shown.
            showMsgBox(e.getMessage(), true);
            return false;
        }

        // handle SMB case
        boolean isSMB = isSMBProduct();

        // Uses the installation option from the install settings when present, otherwise the
        // package's own.
        InstallationOption installOption = getInstallationOption();

        if (Utility.compareVersion(packageObj.getVersion(),
            "12.1.0.0") >= 0) {
            boolean contentAdded = false;
            try {
                // A ConsoleException aborts the export. A plain false result only prints a
                // warning, and the export continues without new content.
                contentAdded = addLatestContent(
                    packageObj.getSoftwarePackage().getId(),
                    packageObj.getVersion(),
                    packageObj.getPackageInfo().getOptPlatformType(), packageObj.getPackageInfo().getType(), isSMB, 
                    PackageUtil.isReducedInstallSizeSpecified(installOption));
            } catch (ConsoleException e) {
                contentAdded = false;
                showMsgBox(e.getMessage(), true);
                return false;
            }

            if (!contentAdded) {
                System.out
                .println("ExportPackageWorker>> doExportDefault: Warning-> not able to add latest content!");
            }

            // we need cleanup the folder to remove un-necessary contents
            PackageContentsUtil
            .cleanupContents(
                exportFullPath,
                featureObj
                .getEnabledFeaturesByPackageVersion(packageObj
                    .getPackageInfo().getVersion()));
        }

        // License errors of any kind end the default export.
        try {
            addPaidLicense(exportFullPath, packageObj.getPackageInfo()
            .getType());
        } catch (Exception e) {
            showMsgBox(e.getMessage(), true);
            return false;
        }

        String packListExePath = null;
        // need packlist.exe to build packlist.xml
        try {
            // buildConsoleExe yields a directory; the tool file name is appended to it before the
            // tool is scheduled for cleanup.
            packListExePath = NativeCommandUtilities
            .buildConsoleExe("packlist.exe");
        } catch (IOException ex) {
            ex.printStackTrace();
            showMsgBox(ex.getMessage(), true);
            return false;
        }

        // An empty directory result stops the export without a message box, only a log entry.
        if (packListExePath == null || packListExePath.length() < 1) {
            logger
            .log(Level.SEVERE,
                "ExportPackageWorker>> doExportDefault: Warning-> no exe dir!");
            return false;
        }

        // add some tools to clean up list
        addFileToCleanUpList(packListExePath + File.separator
            + "packlist.exe");

        // packlist.xml generation needs the build number, so a missing one stops the export.
        String packageBuildNumber = packageObj.getBuildNumber();
        if (packageBuildNumber == null || packageBuildNumber.length() < 1) {
            showMsgBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.failedToRetrieveBuildNumberMsg"), true);
            return false;
        }

        System.out.println("ExportPackageWorker>> doExportDefault: buildnumber="
            + packageBuildNumber);

        // now generate packlist.xml
        String newPackageChecksum = PackageUtil.generatePackList(
            packListExePath, packageBuildNumber, exportFullPath, exportFullPath, true);
        // The checksum returned for the new packlist.xml is later written through
        // modifySetAidIniSetupIni; null means generation failed.
        if (newPackageChecksum == null) {
            showMsgBox(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.failedToGetNewChecksumMsg"), true);
            return false;
        }

        setProgressMsg(

        null,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.modifyingConfigurationFileMsg"), true,
                true, 8);
        if (isCancelled()) {
            return false;
        }

        // The preferred group is parent name, backslash, default-group name. For example, a parent
        // "Root" and group "Default" give "Root\Default".
        GroupObject tempGroup = GroupHandler.getDefaultGroupObject();
        GroupObject globalGroup = tempGroup.getParentGroup();
        String preferredGroup = globalGroup.getName() + "\\"
        + tempGroup.getName();

        // serverList is the inherited field; this method does not assign it before use.
        if (!modifyConfigXmlForExport(preferredGroup, serverList, exportFullPath, isManaged)) {
            return false;
        }

        // features may be null when no feature set was given, and options may be null when no
        // install settings were given.
        ClientInstallationFeatures features = getFeatures();
        RebootOptions options = getRebootOptions();
        String version = packageObj.getVersion();
        if (isSMB) {
            if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum,
                installOption, features, hasFeatures(), exportFullPath, true, 
                LuUtility.isGroupPolicyUseLiveUpdateServer(tempGroup), options, version)) {
                return false;
            }
        } else {
            if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum,
                installOption, features, hasFeatures(), exportFullPath, true, 
                LuUtility.isGroupPolicyUseLiveUpdateServer(tempGroup), options, version)) {
                return false;
            }
        }

        // setup.ini sits directly in the export folder.
        String setupIni = exportFullPath + File.separator
        + "setup.ini";
        // The ini is touched only when the package supports the IDC setting and telemetry is
        // disabled; when enabled, setup.ini stays as built.
        if (PackageUtil.isPackageAvailForIdcSetting(setupIni)) {
            // the default IDC setting is from
            // DataobjectManager.getInstance().getSemConfigRoot()
            // getOptTelemetryClientInstallData().getOptEnabled()
            SemConfigRoot root = DataobjectManager.getInstance().getSemConfigRoot();

            boolean isIdcEnabled = root.getOptTelemetryClientInstallData().getOptEnabled();
            if(!isIdcEnabled)// no need to change the ini if enabled.
            {
                if (!PackageUtil.modifySetupIni(setupIni, isIdcEnabled)) {
                    return false;
                }
            }

        }

        // With a single-exe export the folder is wrapped into an exe. Otherwise a zip is built
        // only under AjaxSwing, and outside it the folder itself is the result.
        if (isCreateExe) {
            setProgressMsg(

            null,
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "ExportPackageWorker.creatSingleExeFileMsg"), true, true,
                    9);
            if (isCancelled()) {
                return false;
            }

            try {
                // A false result and an exception lead to different messages; the exception
                // message is included in the second one.
                if (!createSingleExe()) {
                    str = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.failedToCreateSingleExeUnderMsg");
                    fm = MessageFormat.format(str, obj1);
                    showMsgBox(fm, true);
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                Object[] obj2 = {exportFullPath, ex.getMessage()};

                str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "ExportPackageWorker.failedToCreateSingleExeUnder01Msg");
                fm = MessageFormat.format(str, obj2);

                showMsgBox(fm, true);
                return false;
            }
        }else{
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                setProgressMsg(

                null,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.creatSingleZipFileMsg"), true,
                        true, 9);
                if (isCancelled()) {
                    return false;
                }

                try {
                    // Packs the export folder into the file at clientExportZipFilePath.
                    if (!createSingleZip(exportFullPath, clientExportZipFilePath)) {
                        str = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ExportPackageWorker.failedToCreateSingleZipUnderMsg");
                        fm = MessageFormat.format(str, obj1);
                        showMsgBox(fm, true);
                        return false;
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();

                    Object[] obj2 = {exportFullPath, ex.getMessage()};

                    str = MessageResources.getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.failedToCreateSingleZipUnder01Msg");
                    fm = MessageFormat.format(str, obj2);

                    showMsgBox(fm, true);
                    return false;
                }
            }
        }
        // delete Contents.info from the temp folder
        Utility.deleteFileAnyCaseFromFolder("Contents.info",  exportFullPath);

        // The last progress step of the default export.
        setProgressMsg(

        null,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.fiinishMsg"), true, true,
                10);

        // Replaces the error text preset in setSettings, so the success text appears only when
        // every step passed.
        setFinishMsg(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client",
            "ExportPackageWorker.CompletedSuccessfullyMsg"));

        return true;
    }

    /**
     * Whether customized features apply depends only on the package type.
     */
    private boolean hasFeatures() {
        int type = packageObj.getType();

        return ClientInstallationFeatureObject.hasCustomizedFeatures(type);
    }

    /**
     * Install settings take precedence over the option stored with the package.
     */
    private InstallationOption getInstallationOption() {
        if (settingObj != null) {
            return settingObj.getInstallationOption();
        }
        return packageObj.getInstallationOption();
    }

    private ClientInstallationFeatures getFeatures() {
        if (featureObj != null) {
            return featureObj.getClientInstallationFeatures();
        }
        return null;
    }

    /**
     * Reboot options come out as follows: no settings object gives null; settings without reboot
     * options give the panel defaults; otherwise the settings' own options are used.
     */
    private RebootOptions getRebootOptions() {
        RebootOptions options = null;
        if (settingObj != null && 
            (options = settingObj.getOptRebootOptions()) == null) {
            options = RebootOptionsPanel.getDefaultRebootOptions();
        }
        return options;
    }

    /**
     * Try to export to a group. If there is some error, return false or throw
     * an exception; if cancelled, return false.
     *
     * @param groupObj
     * @param isGroupID
     *
     * @return true if succeed
     */
    @Override
    protected boolean doExportToGroup(GroupObject groupObj, Boolean isGroupID, double maxProgressStepPerGroup) throws Exception {
        // 7 steps (exe included)
        final int numSubProcesses = isCreateExe ? 7 : 6;
        // The group's progress share is split evenly over the steps. For example, a share of 20
        // with an exe gives 20/7 ≈ 2.857 per step, so a start of 5 shows 7 after the first step
        // because the cast truncates.
        final double increment = maxProgressStepPerGroup / numSubProcesses;
        double currentProgressValue = getProgressValue();

        String str;
        String fm;

        // step 1
        exportFullPath = generateExportFullPath(groupObj, isGroupID);
        // The formatted path message is reused for the later folder, exe and zip failure texts.
        Object[] obj = {exportFullPath};

        str = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client",
            "ExportPackageWorker.creatFolderMsg");
        fm = MessageFormat.format(str, obj);
        currentProgressValue += increment;
        // As in the default export, the folder message is not shown under AjaxSwing, though the
        // progress value still advances.
        if (!AjaxSwingManager.isAjaxSwingRunning()) {
            setProgressMsg(
            null, fm, false, true, (int)currentProgressValue);
        }

        if (isCancelled()) {
            return false;
        }

        // Unlike the default export, a failed folder creation throws, so the caller handles the
        // message.
        if (!createExportDir(exportFullPath)) {
            str = MessageResources
            .getInstance()
            .getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.failedToCreateExportPath");
            fm = MessageFormat.format(str, obj);
            throw new Exception(fm);
        }

        // step 2
        currentProgressValue += increment;
        setProgressMsg(

        null,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.retrievingGroupServerListMsg"), false,
                true, (int)currentProgressValue);
        if (isCancelled()) {
            return false;
        }

        // retrieve this group's server list
        serverList = retrieveGroupServerList(groupObj);
        
        // serverList is set for this group first. If no management server can be selected, the
        // group is skipped with false and no exception.
        if(!selectManagementServerForGroup(groupObj)){
        	return false;
        }
        // step 3
        currentProgressValue += increment;
        setProgressMsg(

        null,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.retrievingPackageDataFromServerMsg"),
                false, true, (int)currentProgressValue);

        if (isCancelled()) {
            return false;
        }

        logger.log(Level.SEVERE, Utility.getPerformanceLog(
            "custom deployment", "get pacakge from server", true));

        // A retrieval failure returns false; exceptions from the retrieval propagate to the
        // caller.
        if (!retrieveAndUnzipPackagePhysicalFile(isCreateExe)) {
            return false;
        }
        logger.log(Level.SEVERE, Utility.getPerformanceLog(
            "custom deployment", "get pacakge from server", false));

        // handle SMB case
        boolean isSMB = isSMBProduct();

        InstallationOption installOption = getInstallationOption();

        if (Utility.compareVersion(packageObj.getVersion(),
            "12.1.0.0") >= 0) {
            // The initial value is overwritten by the call or the catch before it is read.
            boolean contentAdded = true;
            try {
                contentAdded = addLatestContent(
                    packageObj.getSoftwarePackage().getId(),
                    packageObj.getVersion(),
                    packageObj.getPackageInfo().getOptPlatformType(), 
                    packageObj.getPackageInfo().getType(), isSMB, PackageUtil.isReducedInstallSizeSpecified(installOption));
            } catch (ConsoleException e) {
                contentAdded = false;
                showMsgBox(e.getMessage(), true);
                // Shows the message and also rethrows, so the caller sees the ConsoleException.
                throw e;
            }

            if (!contentAdded) {
                System.out
                .println("ExportPackageWorker>> doExportToGroup: Warning-> not able to add latest content!");
            }

            // we need cleanup the folder to remove un-necessary contents
            PackageContentsUtil
            .cleanupContents(
                exportFullPath,
                featureObj
                .getEnabledFeaturesByPackageVersion(packageObj
                    .getPackageInfo().getVersion()));
        }

        // Here license exceptions are not caught and reach the caller.
        addPaidLicense(exportFullPath, packageObj.getPackageInfo().getType());

        // step 4
        currentProgressValue += increment;
        setProgressMsg(

        null,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.retrievingGroupProfileFromServer"),
                false, true, (int)currentProgressValue);
        if (isCancelled()) {
            return false;
        }

        // retrieve group profile
        String preferredGroup = null;
        // When clients are not to be added to the group, preferredGroup stays null for both the
        // profile and config.xml rewrites.
        if (isPrefGroupSet) {
            preferredGroup = GroupHandler.getGroupFullPath(groupObj);
        }

        // Unmanaged exports ask the profile retrieval to remove communication settings.
        boolean removeLocCommunicationSets = !isManaged;
        if (!retrieveGroupProfile(groupObj, packageObj, exportFullPath,
            preferredGroup, agentMode, removeLocCommunicationSets)) {
            return false;
        }

        if (isCancelled()) {
            return false;
        }

        ArrayList<String> listWhiteListFiles = new ArrayList<String>();
        // Zips the group's whitelist files into the export folder; the list passed in is filled by
        // the call.
        if (!retrieveAndZipWhiteListFiles(groupObj, exportFullPath,
            listWhiteListFiles)) {
            return false;
        }

        String packListExePath = null;
        // need packlist.exe to build packlist.xml
        try {
            packListExePath = NativeCommandUtilities
            .buildConsoleExe("packlist.exe");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rewraps the IOException message in a plain Exception for the caller.
            throw new Exception(ex.getMessage());
        }

        if (packListExePath == null || packListExePath.length() < 1) {
            logger
            .log(Level.SEVERE,
                "ExportPackageWorker>> doExportToGroup: Warning-> no exe dir!");
            return false;
        }

        addFileToCleanUpList(packListExePath + File.separator
            + "packlist.exe");

        String packageBuildNumber = packageObj.getBuildNumber();
        // Missing build numbers throw here rather than showing a message box.
        if (packageBuildNumber == null || packageBuildNumber.length() < 1) {
            throw new Exception(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.failedToRetrieveBuildNumberMsg"));
        }

        System.out
        .println("ExportPackageWorker>> doExportToGroup: buildnumber="
            + packageBuildNumber);

        // now generate packlist.xml
        String newPackageChecksum = PackageUtil.generatePackList(
            packListExePath, packageBuildNumber, exportFullPath,
            exportFullPath, true);
        // A null checksum means packlist.xml generation failed, so the group export throws.
        if (newPackageChecksum == null) {
            throw new Exception(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.failedToGetNewChecksumMsg"));
        }

        // step 5
        currentProgressValue += increment;
        setProgressMsg(

        null,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.modifyingConfigFileMsg"), false, true,
                (int)currentProgressValue);

        if (isCancelled()) {
            return false;
        }

        GroupPolicyObject groupPolicy = null;
        try {
            // The group policy is fetched for the extended config.xml rewrite; any failure is
            // rethrown as a plain Exception with the same message.
            groupPolicy = PolicyHandler.getGroupPolicyByGroup(groupObj);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e.getMessage());
        }

        if (!modifyConfigXmlForExportEx(preferredGroup, serverList,
            exportFullPath, groupPolicy, isManaged)) {
            return false;
        }

        ClientInstallationFeatures feature = getFeatures();
        RebootOptions options = getRebootOptions();
        if (isSMBProduct()) {
            if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum,
                installOption, feature, hasFeatures(), exportFullPath, true, 
                LuUtility.isGroupPolicyUseLiveUpdateServer(groupObj), options, packageObj.getVersion())) {
                return false;
            }
        } else {
            if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum,
                installOption, feature, hasFeatures(), exportFullPath, true, 
                LuUtility.isGroupPolicyUseLiveUpdateServer(groupObj), options, packageObj.getVersion())) {
                return false;
            }
        }

        String setupIni = exportFullPath + File.separator
        + "setup.ini";
        // Same IDC handling as the default export: setup.ini changes only when telemetry is
        // disabled.
        if (PackageUtil.isPackageAvailForIdcSetting(setupIni)) {
            // the default IDC setting is from
            // DataobjectManager.getInstance().getSemConfigRoot()
            // getOptTelemetryClientInstallData().getOptEnabled()
            SemConfigRoot root = DataobjectManager.getInstance()
            .getSemConfigRoot();

            boolean isIdcEnabled = root.getOptTelemetryClientInstallData()
            .getOptEnabled();
            if(!isIdcEnabled)// no need to change the ini if enabled.
            {
                if (!PackageUtil.modifySetupIni(setupIni, isIdcEnabled)) {
                    return false;
                }
            }
        }

        // Only the exe branch adds a progress increment. The zip branch reports the current value,
        // which is why numSubProcesses is 6 without the exe.
        if (isCreateExe) {
            currentProgressValue += increment;
            setProgressMsg(

            null,
                MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "ExportPackageWorker.creatingSingleExeFileMsg"), false,
                    true, (int)currentProgressValue);

            if (isCancelled()) {
                return false;
            }

            try {
                // Both a false result and an IOException become a thrown Exception with a
                // formatted message.
                if (!createSingleExe()) {
                    str = MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.failedToCreateASingleExeUnderMsg");
                    fm = MessageFormat.format(str, obj);
                    throw new Exception(fm);
                }
            } catch (IOException ex) {
                ex.printStackTrace();

                Object[] obj1 = {exportFullPath, ex.getMessage()};

                str = MessageResources
                .getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "ExportPackageWorker.failedToCreateASingleExeUnder01Msg");
                fm = MessageFormat.format(str, obj1);

                throw new Exception(fm);
            }

        }else{
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                setProgressMsg(
                null,
                    MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.creatSingleZipFileMsg"), false,
                        true, (int)currentProgressValue);

                if (isCancelled()) {
                    return false;
                }

                try {
                    // The zip branch runs only under AjaxSwing, as in the default export.
                    if (!createSingleZip(exportFullPath, clientExportZipFilePath)) {
                        str = MessageResources
                        .getInstance()
                        .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ExportPackageWorker.failedToCreateSingleZipUnderMsg");
                        fm = MessageFormat.format(str, obj);
                        throw new Exception(fm);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();

                    Object[] obj2 = {exportFullPath, ex.getMessage()};

                    str = MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.failedToCreateSingleZipUnder01Msg");
                    fm = MessageFormat.format(str, obj2);

                    throw new Exception(fm);
                }

            }
        }
        
        // delete Contents.info from the temp folder
        Utility.deleteFileAnyCaseFromFolder("Contents.info",  exportFullPath);

        // The final increment brings the total to the group's share. The steps are folder, server
        // list, package, profile, config, optional exe and finish, giving 7 or 6 increments.
        currentProgressValue += increment;
        setProgressMsg(

        null,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ExportPackageWorker.finishingMsg"), false, false,
                (int)currentProgressValue);

        return true;
    }

    /**
     * Extracts the SsaWrapper into the export folder, locates SEPMPackageTool.exe, and requires
     * FULL.ZIP as the source. It then adds AppRemover to the zip if present, builds the file
     * filter, runs the tool, and hands off to the two-argument overload.
     */
    protected boolean createSingleExe() throws IOException {
        NativeCommandUtilities.extractSsawrapper(exportFullPath);
        String toolFile = NativeCommandUtilities
        .buildConsoleExe("SEPMPackageTool.exe");
        // A missing tool directory makes the method return false before FULL.ZIP is touched.
        if (toolFile == null || toolFile.length() < 1) {
            ConsoleLogger
            .log("ExportPackageWorker>> createSingleExe: Warning-> no tool dir for SEPMPackageTool.exe");
            return false;
        }

        toolFile = toolFile + File.separator
        + "SEPMPackageTool.exe";

        // the source zip of the single exe, deleted when this is done
        String zipFilePath = exportFullPath + File.separator
        + "FULL.ZIP";
        File sourceZip = new File(zipFilePath);
        // Without FULL.ZIP in the export folder there is nothing to wrap, so the method returns
        // false.
        if (!sourceZip.exists()) {
            ConsoleLogger
            .log("ExportPackageWorker>> createSingleExe: Warning-> no source ZIP in temp folder!");
            return false;
        }

        String appRemoverPath = exportFullPath + File.separator
        + "AppRemover";
        File fileAppRemover = new File(exportFullPath + File.separator
            + "AppRemover");
        // The AppRemover folder, when present, is added into the existing FULL.ZIP before
        // packaging.
        if (fileAppRemover.exists()) {
            ArrayList<String> listFilesToBeAdded = new ArrayList<String>();
            listFilesToBeAdded.add(appRemoverPath);
            System.out.println(Utility.getPerformanceLog("AppRemover",
                "AppRemover added to zip", true));
            ZipUtil.addFilesToExistingZip(sourceZip, listFilesToBeAdded);
            System.out.println(Utility.getPerformanceLog("AppRemover",
                "AppRemover added to zip", false));
        }

        // file filter for the package tool
        Set<String> arr = new HashSet<String>();
        // These names form the filter set given to the packaging tool together with the zip. Using
        // a Set keeps duplicates from content entries out.
        arr.add("packlist.xml");
        arr.add("sylink.xml");
        arr.add("SsaWrapper.exe");
        arr.add("setAid.ini");
        arr.add("setup.ini");
        arr.add("sdi.dat");
        arr.add("serdef.dat");
        // The license file is included only when a name has been set.
        if (licenseFileName != null) {
            arr.add(licenseFileName);
        }
		
        // add content zips to single zip
        List<String> contents = getDownloadedContentList();
        // Content names come from the Contents.info read in contentPostprocess. Null entries are
        // skipped.
        if (contents != null && !contents.isEmpty())
        {
        	for(int i=0;i<contents.size();i++)
        	{
        		Object entry = contents.get(i);
        		if(entry != null)
        			arr.add(entry.toString());
        	}
        }
        
        String version = packageObj.getVersion();
        if(Utility.compareVersion(version, "12.0") > 0)
        {
        	 arr.add("VDefs.zip");
        	 arr.add("IDSDefs.zip");
        	 arr.add("BashDefs.zip");
        }else{
        	arr.add("VDefHub.zip");
        	arr.add("IPSDef.zip");
        }
        
        String[] file_filter = arr.toArray(new String[0]);
        StringBuffer toolLogs = new StringBuffer();

		boolean result = false;
        try
        {
        	// Runs the tool with the 'a' command on FULL.ZIP, using the export folder as both
        	// source and target and applying the filter; the tool output is collected in toolLogs.
        	result = ZipUtil.runBT('a', zipFilePath, exportFullPath,
            exportFullPath, file_filter, toolFile, toolLogs);

        	if (!result) {
        		ConsoleLogger
        		.log("ExportPackageWorker>> createSingleExe: Failed to create a single exe: zip="
        				+ zipFilePath);
        		return result;
        	}

        	// When the tool succeeds, the result is whatever the overload returns for building the
        	// final output at clientExportZipFilePath.
        	return createSingleExe(exportFullPath, clientExportZipFilePath);
        } catch (Throwable ex) {
            // Any Throwable from the tool or the overload is logged and turned into false.
            ConsoleLogger
            .log("ExportPackageWorker>> createSingleExe: Failed to run SEPMPackageTool or MakeSFX...");
            ex.printStackTrace();
            result = false;
        } finally {
            // FULL.ZIP is deleted on every exit from the try block, including a successful one.
            // The earlier returns above leave it in place.
            Utility.delete(zipFilePath);
        }
        
        return result;
    }
    
    /**
     * Downloads the latest content zip for the package into Content.zip in the export folder, then
     * unpacks it through contentPostprocess. Failures inside the download give false rather than
     * an exception, and the temp file is removed afterwards.
     */
    private boolean addLatestContent(String pkgId, String targetVersion, String platformType, 
        int pkgType, boolean isSMB, boolean reducedSize) throws ConsoleException {

        boolean succeeded = false;
        String tempFile = exportFullPath + File.separator + "Content.zip";
        InputStream is = null;
        BufferedInputStream bis = null;
        OutputStream bos = null;
        // The feature set is read from featureObj, so addLatestContent also depends on that field.
        ClientInstallationFeatures features = getFeatures();

        // SNAC package
        if(pkgType == 151)
        {
            // For package type 151 nothing is downloaded. Old definition files are removed from
            // the folder, and the method reports success.
            Logger.getLogger("").log(Level.SEVERE,
                "RemotePushInstallClientHandler>> copyLatestContent: No content needed for SNAC.");
            // remove all old def hubs from the export folder
            removeAllOldHubsDefs(targetVersion);
            return true;
        }

        // get content list from feature set and protection matrix
        if (requiredFeatureTypes == null)
        	requiredFeatureTypes = new ArrayList<String>();
        
        // The list from the protection matrix replaces the field and is then trimmed by
        // contentPreprocess.
        requiredFeatureTypes = PackageUtil.getContentListFromProtectionMatrix(pkgType, requiredFeatureTypes, features, targetVersion);

        // content list preprocess
        contentPreprocess(requiredFeatureTypes, targetVersion, this.packageContentOption, pkgType);

        try {
            // The temp file is opened before the request is made.
            bos = new BufferedOutputStream(new FileOutputStream(tempFile));
            byte[] data = null;
            // Only SMB products send the serialized feature set with the request.
            if(isSMB) {
                data = features.getBytes();
            }
            is = GUIManager.getLatestContentFile(pkgId, targetVersion,
                platformType, pkgType, this.packageContentOption, features.getId(), data, reducedSize);

            // A null stream means the server returned nothing; the method reports false.
            if (is == null) {
                return false;
            }
            bis = new BufferedInputStream(is);

            int bytesRead;
            int iBufferSize = 1024;
            byte[] buffer = new byte[iBufferSize];

            // Copies the response in 1024-byte chunks until read returns -1.
            for (;;) {
                bytesRead = bis.read(buffer);

                if (bytesRead == -1) {
                    break;
                }

                bos.write(buffer, 0, bytesRead);
            }
            bos.flush();
            succeeded = true;
        }
        catch (Exception e) {
            // Every exception in the download, including those from the server call, is logged and
            // turned into false instead of propagating.
            System.out
            .println("ExportWindowsPackageWorker>> addLatestContent: "
                + "-> No contents available from the server for package: id="
                + pkgId);
            logger.log(Level.SEVERE, e.getMessage());
            succeeded = false;
        } finally {

            // Both the raw and the buffered input stream are closed, as well as the output stream.
            IOUtilities.closeInputStream(is);
            IOUtilities.closeInputStream(bis);
            IOUtilities.closeOutputStream(bos);
        }

        // Unpacking happens only after a complete download.
        if(succeeded){
        	contentPostprocess(tempFile, targetVersion);
        }

        // delete this temp file
        try {
            // Removes the temp zip and any Contents.info left in the export folder. Deletion
            // failures are only logged.
            Utility.deleteFile(tempFile);
            Utility.deleteFileAnyCaseFromFolder("Contents.info", exportFullPath);
        } catch (Exception exp) {
            System.out
            .println("ExportWindowsPackageWorker>> addLatestContent: "
                + "-> failed to delete temp content.zip");
            logger.log(Level.SEVERE, exp.getMessage());
        }

        return succeeded;
    }


	/**
	 * Unpacks content into a PackageContents subfolder, reads its Contents.info list, and records
	 * it. It then deletes older-named definition files and copies everything into the export
	 * folder. It returns false when the list is missing or empty, or when an IOException occurs.
	 */
	private boolean contentPostprocess(String tempFile, String targetVersion) {
		boolean tf = true;
		 // process contents in a temp folder and copy them to the export folder later.
	    File contentTemp = new File(exportFullPath
	        + File.separator + "PackageContents");
	    if(!contentTemp.exists())
	    {
	    	// A failed mkdirs is only logged; the unzip below then reports any problem.
	    	if(!contentTemp.mkdirs())
	    		logger.log(Level.SEVERE,"Not able to create folder:" + contentTemp.getPath());
	    }
	    try {
	    	// The content zip is expanded into the temp folder, and its Contents.info is read from
	    	// there.
	    	unzipContents(tempFile, contentTemp.getCanonicalPath());
	    	List<String> contents = getLatestContentList(contentTemp.getAbsolutePath() + File.separator + "Contents.info");
	    	// An empty or missing list leaves the temp folder in place and the downloaded list
	    	// unset.
	    	if(contents == null || contents.size() ==0) {
	    		tf = false;
	    		logger.log(Level.SEVERE,"Not able to read content list, no contents downlaoded.");
	    	}
	    	else {
	    		// The recorded list feeds the file filter in createSingleExe.
	    		setDownloadedContentList(contents);
		    	//remove the old hub, def names from the export folder.
		    	// should before the copy to avoid the new names removed.
		    	removeOldHubsDefsFromExportDir(contents);
		    	// copy the contents to export folder
		    	Utility.copyDir(contentTemp.getAbsolutePath(), exportFullPath, false);
		    	// The temp folder is removed only after a successful copy.
		    	Utility.deleteDir(contentTemp);
	    	}
		} catch (IOException e) {
			logger.log(Level.SEVERE,"Not able to unpack contents.");
			tf = false;
		}
		return tf;
	}

	//remove the old hub name to ensure only one exists.
    private void removeOldHubsDefsFromExportDir(List<String> contents) {
    	if(contents == null)
    		return;
    	// Each content entry is mapped to the older file it supersedes, and that file is deleted
    	// from the export folder. For example, "VDefs.zip" removes "VDefHub.zip".
    	for(int i = 0; i < contents.size(); i++)
    	{
    		String entry = contents.get(i).toString();
    		if(entry != null && entry.length() > 0)
    		{
    			String toRemove = getOldHubNames(entry);
    			Utility.deleteFileAnyCaseFromFolder(toRemove, exportFullPath);
    		}
    	}
	}

	/**
	 * Matches case-insensitively. VDefs.zip maps to VDefHub.zip, and IPSDefs.zip or IDSDefs.zip
	 * map to IPSDef.zip. Null or empty input returns null.
	 */
	private String getOldHubNames(String entry) {
    	String hubName = "";
    	if(entry == null || entry.isEmpty()) return null;
    	
		if(entry.toLowerCase().compareToIgnoreCase("VDefs.zip") == 0)
			hubName = "VDefHub.zip";
		else if(entry.toLowerCase().compareToIgnoreCase("IPSDefs.zip") == 0
				|| entry.toLowerCase().compareToIgnoreCase("IDSDefs.zip") == 0)
			hubName = "IPSDef.zip";
			
		return hubName;
	}
    

	/**
	 * Prepares the export folder and the required list before content is downloaded. A null list
	 * does nothing.
	 */
	private void contentPreprocess(List<String> featureTypes, String version, int option, int pkgType) {

    	if(featureTypes == null)
    		return;
    	// if content list is empty, no content will be downloaded. so need not to delete unnecessary contents.
    	if(!featureTypes.isEmpty() && featureTypes.contains("AV_DEFS") && option == 1)
    		featureTypes.remove("AV_DEFS");

    	 // delete the old def files (not for SNAC packages)
    	if(!featureTypes.isEmpty() && pkgType != 151)
    	{
	    	if(option == 1)
	    	{
	    		String srcVdef = exportFullPath + File.separator + "VDefs.zip";
	    		String srcVdef11 = exportFullPath + File.separator + "VDefHub.zip";

	    		if(Utility.compareVersion(version, "12.1.0.0") < 0)
	    		    Utility.removeFileFromDir(srcVdef11, exportFullPath);
	    		else
	    			Utility.removeFileFromDir(srcVdef, exportFullPath);
	    	}
    	}
    	else{
    		// Reached when the list is empty or the type is 151. All old definition files for the
    		// version are removed.
    		removeAllOldHubsDefs(version);
    	}	
	}

	// remove all old hubs, IPSdef and Bashdef from export folder
	private void removeAllOldHubsDefs(String version){
		String srcVdef = exportFullPath + File.separator + "VDefs.zip";
		String srcIPSHub = exportFullPath + File.separator + "IDSDefs.zip";
		String srcBashdef = exportFullPath + File.separator + "BashDefs.zip";

		String srcVdef11 = exportFullPath + File.separator + "VDefHub.zip";
		String srcIPSdef11 = exportFullPath + File.separator + "IPSDef.zip";
		if(Utility.compareVersion(version, "12.0") > 0)
		{
			Utility.removeFileFromDir(srcVdef, exportFullPath);
			Utility.removeFileFromDir(srcIPSHub, exportFullPath);
			Utility.removeFileFromDir(srcBashdef, exportFullPath);
		}
		else if(Utility.compareVersion(version, "12.0") <= 0)
		{
			Utility.removeFileFromDir(srcVdef11, exportFullPath);
			Utility.removeFileFromDir(srcIPSdef11, exportFullPath);
		}
	}
    

	/**
	 * The exportFullPath parameter shadows the field and is the unzip target. A missing or empty
	 * zip is skipped and still gives true. An IOException gives false and keeps the zip; a
	 * successful unzip deletes the zip.
	 */
	private boolean unzipContents(String tempFile, String exportFullPath) {
        File zipFile = new File(tempFile);

        // File.length() is 0 for a file that does not exist, so a missing zip is skipped the same
        // way.
        if(zipFile != null && zipFile.length() > 0) {
            try
            {
                ZipUtil.unzipFile(zipFile, exportFullPath);
            }
            catch (IOException e)
            {
                return false;
            }
            Utility.delete(zipFile);
        }
        return true;
	}

	/**
	 * Returns each line of the info file as one entry, blank lines included. A missing file or a
	 * read error gives null.
	 */
	private List<String> getLatestContentList(String infoFile) {

		List<String> catList = new ArrayList<String>();
		BufferedReader bufferedReader = null;
        File contentLog = new File(infoFile);
        if (!contentLog.exists()){
            logger.log(Level.SEVERE,"ExportWindowsPackageWorker::getLatestContentList() ->No content downloaded from server at this time");
            return null;
        }

        try {
            //Construct the BufferedReader object
            bufferedReader = new BufferedReader(new FileReader(infoFile));

            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
            	catList.add(line);
            }

        }catch (FileNotFoundException ex) {
        	// On a read error, any lines read so far are discarded by returning null.
        	catList = null;
        	ex.printStackTrace();
        }catch (IOException ex) {
            catList = null;
        	ex.printStackTrace();
        }finally {
            try {
                if (bufferedReader != null){
                    bufferedReader.close();
                }
            }catch (IOException ex) {
            	ex.printStackTrace();
            }
        }
		return catList;
	}

	/**
	 * Set by contentPostprocess after Contents.info is read.
	 */
	public void setDownloadedContentList(List<String> downloadedContentList)
	{
		this.downloadedContentList = downloadedContentList;
	}

	public List<String> getDownloadedContentList()
	{
		return downloadedContentList;
	}

	/**
	 * Overwritten by the next addLatestContent call.
	 */
	public void setRequiredFeatureTypes(List<String> requiredFeatureTypes) {
		this.requiredFeatureTypes = requiredFeatureTypes;
	}
	
	public List<String> getRequiredFeatureTypes() {
		return requiredFeatureTypes;
	}
}
