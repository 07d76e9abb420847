package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationFeatureObject;
import com.ralrora.scm.console.ui.admin.logicobject.ClientInstallationSettingObject;
import com.ralrora.scm.console.ui.policy.dialog.RebootOptionsPanel;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.ui.policy.util.PolicyUtil;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PackageContentsUtil;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Windows variant of ExportPackageWorker. The fields set in setSettings stay fixed for the
 * worker's life, while exportFullPath, serverList and downloadedContentList are written while an
 * export runs.
 */
public class ExportWindowsPackageWorker extends ExportPackageWorker {
    private static Logger logger = Logger.getLogger(ExportWindowsPackageWorker.class.getName());
    /**
     * True when the settings carry no groups, so the default-package path applies and setSettings
     * presets an error finish message.
     */
    boolean isExportDefault = true;
    private ClientInstallationSettingObject settingObj;
    private ClientInstallationFeatureObject featureObj;
    /**
     * Passed only to the group variant of modifySetAidIniSetupIni; the default export does not use
     * it.
     */
    private boolean retainExistingFeatures;

    /**
     * Starts true and is overwritten only when groups are present. When false, doExportToGroup
     * passes a null preferred group into the profile and config steps.
     */
    private boolean isPrefGroupSet = true;
    /**
     * Managed packages keep local communication sets in the group profile, and they get a
     * connection file when the domain is also cloud enrolled.
     */
    boolean isManaged = false;
    /**
     * Evaluated once in setSettings for the current domain. It gates the connection file and the
     * group-policy low-bandwidth lookup in doExportToGroup.
     */
    boolean cloudEnrolled = false;

    /**
     * Forwarded unchanged to GUIManager.getLatestContentFile as the content option of the request.
     */
    private int packageContentOption = 0;
    /**
     * Stays null until contentPostprocess reads a non-empty Contents.info. createSingleExe adds
     * these names to its file filter.
     */
    private List<String> downloadedContentList = null;

    /**
     * Bound to the client bundle and used for the cloud bootstrap dialog and the content warning.
     * Other lookups pass the same bundle name to MessageResources on each call.
     */
    private static final MessageResourcesFile MSG_RES
            = new MessageResourcesFile("com.ralrora.scm.console.ui.client.client");

    public ExportWindowsPackageWorker(ExportPackageSettings settings) {
        super(settings);
        // Must run after super(settings), because setSettings reads the inherited settings object
        // and fills inherited fields such as packageObj and exportDir.
        setSettings();
    }

    private void setSettings() {
        // A null or empty group list selects the default export. In that case the add-to-group
        // flag is never read.
        listGroups = settings.getGroups();
        if (listGroups != null && !listGroups.isEmpty()) {
            isExportDefault = false;
            isPrefGroupSet = settings.isAddClientToGroup();
        } else {
            isExportDefault = true;
        }

        packageObj = settings.getExportedPackage();
        exportDir = settings.getExportedDir();
        isCreateExe = settings.isSingleExe();
        settingObj = settings.getInstallSettings();
        featureObj = settings.getFeatureSet();
        retainExistingFeatures = settings.isRetainExistingClientFeatures();
        isManaged = settings.isManaged();
        packageContentOption = settings.getContentOption();

        // Computed once here and not refreshed, so a change in enrollment during the export is not
        // seen.
        cloudEnrolled = CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());

        // The mode stored here is later read as this.agentMode when the group profile is
        // retrieved.
        setAgentMode(settings.getAgentMode());

        // For the default export the finish text starts as the error message. Only the successful
        // end of doExportDefault replaces it, so every early return leaves the error text in
        // place.
        if (isExportDefault) {
            setFinishMsg(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ExportPackageWorker.errorHappenedMsg"));
        }
    }

    @Override
    protected void afterWork() {
        // The admin event is logged only after a fully finished export. A logging failure is
        // written to the log and swallowed, except that an invalid-session ConsoleException flags
        // needRelogin for the caller.
        if (this.isAllDone) {
            try {
                ConsoleLogger.logAdminEvent(12291);
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "ExportPackageWorker>> afterWork: "
                        + "Error-> failed to log!");
                if ((ex instanceof ConsoleException)
                        && (((ConsoleException) ex).getErrorCode() == ErrorCode.INVALID_SESSION)) {
                    this.needRelogin = true;
                }
            }
        }
    }

    @Override
    protected boolean doExportDefault() throws ConsoleException {
        // Null when no feature object was supplied. The feature check below and the ini rewrite
        // receive that null as is.
        ClientInstallationFeatures features = getFeatures();
        String version = packageObj.getVersion(true);
        // Runs before any folder is created, so a rejected feature selection leaves nothing on
        // disk.
        if (!showErrorDialogForADDefenseFeatureOnlySelected(version, features)) {
            return false;
        }
        setProgressMsg(null, MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.prepareMsg"), true, true, 0);
        // An empty or null path skips the whole pipeline and falls through to the
        // unknown-package-type message at the end.
        exportFullPath = generateExportFullPathForDefault(packageObj, exportDir, "");
        // The package type is formatted into the fallback message now. That message is shown only
        // when no export path was produced.
        Object[] obj = {
                Integer.toString(packageObj.getType())
        };
        String str = MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.unknowPackageTypeMsg");
        String fm = MessageFormat.format(str, obj);
        if (exportFullPath != null && exportFullPath.length() > 0) {
            Object[] pathArgs = {
                exportFullPath
            };
            str = MessageResources.getInstance().
                    getString("com.ralrora.scm.console.ui.client.client",
                            "ExportPackageWorker.createFolderMsg");
            fm = MessageFormat.format(str, pathArgs);
            // Under AjaxSwing the folder-creation progress text is skipped. Later progress steps
            // are still reported.
            if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                this.setProgressMsg(null, fm, true, true, 1);
            }
            if (this.isCancelled()) {
                return false;
            }
            // If the folder cannot be created the export stops. The message box appears only
            // outside AjaxSwing.
            if (this.createExportDir(exportFullPath) == false) {
                str = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.failedToCreateExportPathMsg");
                fm = MessageFormat.format(str, pathArgs);
                if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                    showMsgBox(fm, true);
                }
                return false;
            }
            // The default path reports fixed progress values (0, 1, 7, 8, 9, 10), unlike the
            // incremental values used per group.
            setProgressMsg(null, MessageResources.getInstance().
                    getString("com.ralrora.scm.console.ui.client.client",
                            "ExportPackageWorker.retrievingPackageDataFromServer"),
                true, true, 7);
            if (this.isCancelled()) {
                return false;
            }

            try {
                // These performance entries bracket the package retrieval and are written at
                // SEVERE. The closing entry is logged only when retrieval succeeds.
                logger.log(Level.SEVERE,Utility.getPerformanceLog("custom deployment", "get pacakge from server", true));
                // The flag tells the retrieval whether a single exe will be built. Any exception
                // here is shown to the user and ends the export.
                if (retrieveAndUnzipPackagePhysicalFile(isCreateExe) == false) {
                    return false;
                }
                logger.log(Level.SEVERE,Utility.getPerformanceLog("custom deployment", "get pacakge from server", false));

            } catch (Exception e) {
                showMsgBox(e.getMessage(), true);
                return false;
            }

            // content download
            boolean isSMB = isSMBProduct();
            InstallationOption installOption = getInstallationOption();
            if (Utility.compareVersion(packageObj.getVersion(true),"14.0.0.0")>=0) {
                boolean contentAdded = false;
                // The default export always uses the default low-bandwidth flag from a new
                // AmlLowBandwidth. The group export may instead take the value from the group
                // policy.
                boolean lowBandwidthEnabled = (new AmlLowBandwidth()).getDefEnableLowBandwidth();
                try {
                    // A ConsoleException aborts the export with a message. A plain false result
                    // only logs a warning and shows a dialog, and the export continues without the
                    // latest content.
                    contentAdded = addLatestContent(packageObj.getSoftwarePackage().getId(), version,
                        packageObj.getPackageInfo().getOptPlatformType(), packageObj.getPackageInfo().getType(),
                        isSMB, PackageUtil.isReducedInstallSizeSpecified(installOption),
                        PackageUtil.isDarkNetwork(installOption), lowBandwidthEnabled);
                } catch (ConsoleException e) {
                    showMsgBox(e.getMessage(), true);
                    return false;
                }
                if (!contentAdded) {
                   logger.info("ExportPackageWorker> doExportToGroup>> Warning-> Unable to add latest content!");
                    showContentNotAvaibaleWarning();
                }

                // For a security-fix package the enabled features are looked up by product build
                // number, otherwise by package version. Files outside those features are then
                // pruned from the folder.
                PackageContentsUtil.cleanupContents(exportFullPath, featureObj.getEnabledFeaturesByPackageVersion(
                        Boolean.TRUE.equals(packageObj.getPackageInfo().getOptSecurityFixPackage()) ? packageObj
                        .getPackageInfo().getOptProductBuildNum() : packageObj.getPackageInfo().getVersion()));
            }

            String packListExePath = null;
            try {
                // The license is written into the folder before the pack list is generated from
                // that folder below.
                addPaidLicense(exportFullPath, packageObj.getPackageInfo().getType());
            } catch (Exception e) {
                showMsgBox(e.getMessage(), true);
                return false;
            }
            try {
                // buildConsoleExe returns a directory. The full tool path is that directory plus
                // packlist.exe, which is queued for cleanup once found.
                packListExePath = NativeCommandUtilities.buildConsoleExe("packlist.exe");
            } catch (IOException ex) {
                LoggerUtilities.logException(ex);
                showMsgBox(ex.getMessage(), true);
                return false;
            }
            if ((packListExePath == null) || (packListExePath.length() < 1)) {
                logger.log(Level.SEVERE, "ExportPackageWorker>> doExportDefault:"
                        + " Warning-> no exe dir!");
                return false;
            }
            addFileToCleanUpList(packListExePath + File.separator + "packlist.exe");

            // The build number is required input for generatePackList. A missing one stops the
            // export before any config files are touched.
            String packageBuildNumber = packageObj.getBuildNumber();
            if ((packageBuildNumber == null) || (packageBuildNumber.length() < 1)) {
                showMsgBox(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.failedToRetrieveBuildNumberMsg"), true);
                return false;
            }
            logger.log(Level.INFO, "ExportPackageWorker>> doExportDefault: "
                    + "buildnumber={0}", packageBuildNumber);
            // The checksum returned here is written into setAid.ini and setup.ini by
            // modifySetAidIniSetupIni. A null result means the pack list could not be produced.
            String newPackageChecksum =
                    PackageUtil.generatePackList(packListExePath, packageBuildNumber,
                    exportFullPath, exportFullPath, true);
            if (newPackageChecksum == null) {
                showMsgBox(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.failedToGetNewChecksumMsg"), true);
                return false;
            }

            setProgressMsg(null, MessageResources.getInstance().
                    getString("com.ralrora.scm.console.ui.client.client",
                            "ExportPackageWorker.modifyingConfigurationFileMsg"),
                    true, true, 8);
            if (this.isCancelled()) {
                return false;
            }

            // The preferred group is the default group's parent name and its own name joined by a
            // backslash. For example, a parent named Global and a child named Default give
            // "Global\Default".
            GroupObject tempGroup = GroupHandler.getDefaultGroupObject();
            GroupObject globalGroup = tempGroup.getParentGroup();
            String preferredGroup = globalGroup.getName() + "\\" + tempGroup.getName();
            // serverList is the inherited field. The default path does not fill it, unlike
            // doExportToGroup.
            if (modifyConfigXmlForExport(preferredGroup, serverList, exportFullPath, isManaged) == false) {
                return false;
            }

            // Null when no installation settings exist. Otherwise it holds the settings' reboot
            // options or the panel defaults.
            RebootOptions options = getRebootOptions();
            if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum,
                    installOption,
                    features,
                    hasFeatures(),
                    exportFullPath,
                    true,
                    LuUtility.isGroupPolicyUseLiveUpdateServer(tempGroup),
                    options, version)) {
                return false;
            }

            String setupIni = exportFullPath + File.separator + "setup.ini";
            // setup.ini is edited only when the package supports the setting and telemetry of
            // install data is explicitly disabled. An absent telemetry node counts as enabled, so
            // the file stays untouched.
            if (PackageUtil.isPackageAvailForIdcSetting(setupIni)) {
                SemConfigRoot root = DataobjectManager.getInstance().getSemConfigRoot();
                boolean isIdcEnabled = root.getOptTelemetryClientInstallData() == null
                        || root.getOptTelemetryClientInstallData().getOptEnabled();
                if (!isIdcEnabled) {
                    if (!PackageUtil.modifySetupIni(setupIni,isIdcEnabled)) {
                        return false;
                    }
                }
            }

            // With the exe option a single self-extracting file is built. Without it, a single zip
            // is built only under AjaxSwing, and the desktop console leaves the plain folder.
            if (isCreateExe == true) {
                setProgressMsg(
                        null,
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.client.client",
                                        "ExportPackageWorker.creatSingleExeFileMsg"),
                        true, true, 9);
                if (this.isCancelled()) {
                    return false;
                } else {
                    try {
                        // A false result and a thrown exception both stop the export. The
                        // exception variant also puts the error text into the message.
                        if (createSingleExe() == false) {
                            str = MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ExportPackageWorker.failedToCreateSingleExeUnderMsg");
                            fm = MessageFormat.format(str, pathArgs);
                            showMsgBox(fm, true);
                            return false;
                        }
                    } catch (Exception e) {
                        LoggerUtilities.logException(e);
                        Object[] pathAndErrorArgs = {
                            exportFullPath, e.getMessage()
                        };
                        str = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ExportPackageWorker.failedToCreateSingleExeUnder01Msg");
                        fm = MessageFormat.format(str, pathAndErrorArgs);
                        showMsgBox(fm, true);
                        return false;
                    }
                }
            }else{
                if ( AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                    setProgressMsg(null, MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.client.client",
                                    "ExportPackageWorker.creatSingleZipFileMsg"),
                            true, true, 9);
                    if (this.isCancelled()) {
                        return false;
                    } else {
                        try {
                            // clientExportZipFilePath is inherited state that names the zip target
                            // for this AjaxSwing path.
                            if (createSingleZip(exportFullPath,clientExportZipFilePath) == false) {
                                str = MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.ui.client.client",
                                        "ExportPackageWorker.failedToCreateSingleZipUnderMsg");
                                fm = MessageFormat.format(str, pathArgs);
                                showMsgBox(fm, true);
                                return false;
                            }
                        } catch (IOException e) {
                            LoggerUtilities.logException(e);
                            Object[] pathAndErrorArgs = {
                                exportFullPath, e.getMessage()
                            };
                            str = MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ExportPackageWorker.failedToCreateSingleZipUnder01Msg");
                            fm = MessageFormat.format(str, pathAndErrorArgs);
                            showMsgBox(fm, true);
                            return false;
                        }
                    }
                }
            }

            // Clean up Contents.info file.
            Utility.deleteFileAnyCaseFromFolder("Contents.info", exportFullPath);

            // Reaching this point is the only way the preset error finish message is replaced with
            // the success text.
            setProgressMsg(null, MessageResources.getInstance().
                    getString("com.ralrora.scm.console.ui.client.client",
                            "ExportPackageWorker.fiinishMsg"), true, true, 10);
            setFinishMsg(MessageResources.getInstance().
                    getString("com.ralrora.scm.console.ui.client.client",
                            "ExportPackageWorker.CompletedSuccessfullyMsg"));
            return true;
        }
        // Reached only when no export path could be generated. The message built near the top
        // names the package type.
        showMsgBox(fm, true);
        return false;
    }

    private boolean hasFeatures() {
        int type = packageObj.getType();
        // Whether customized features apply depends only on the package type. The result is handed
        // to the ini rewrite.
        return ClientInstallationFeatureObject.hasCustomizedFeatures(type);
    }

    //get Installation option
    private InstallationOption getInstallationOption() {
        // Installation settings from the export dialog take precedence over the option stored with
        // the package.
        if (settingObj != null) {
            return settingObj.getInstallationOption();
        }
        return packageObj.getInstallationOption();
    }

    private ClientInstallationFeatures getFeatures() {
        // A null return makes addLatestContent skip the download and report no content.
        if (featureObj != null) {
            return featureObj.getClientInstallationFeatures();
        }
        return null;
    }

    private RebootOptions getRebootOptions() {
        // Stays null when there are no installation settings. If settings exist without reboot
        // options, the panel defaults fill the gap.
        RebootOptions options = null;
        if (settingObj != null) {
            options = settingObj.getOptRebootOptions();
            if (options == null) {
                // default value
                options = RebootOptionsPanel.getDefaultRebootOptions();
            }
        }
        return options;
    }

    /**
     * Per-group export. Unlike the default path it throws an Exception with a user message for
     * most failures, and it reports progress relative to the worker's current value.
     */
    @Override
    protected boolean doExportToGroup(GroupObject groupObj,
            Boolean isGroupID, double maxProgressStepPerGroup) throws Exception {
        ClientInstallationFeatures feature = getFeatures();
        String version = packageObj.getVersion(true);
        if (!showErrorDialogForADDefenseFeatureOnlySelected(version, feature)) {
            return false;
        }

        // The number of increments matches the steps that advance progress below. For example,
        // with maxProgressStepPerGroup 14 and an exe, the increment is 2, so a start of 20
        // advances through 22, 24 and on to 34 at the finishing step.
        int totalSubSteps = this.isCreateExe ? 7 : 6; // 7 step, if exe, 6 steps, if it is not export to exe.
        double increment = maxProgressStepPerGroup / totalSubSteps;
        double currentProgressValue = this.getProgressValue();

        // The folder path is derived from the group, and isGroupID selects how the group is
        // identified in it.
        exportFullPath = generateExportFullPath(groupObj, isGroupID, "");
        Object[] obj = {
            exportFullPath
        };
        String str = MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.creatFolderMsg");
        String fm = MessageFormat.format(str, obj);
        currentProgressValue += increment;
        if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            this.setProgressMsg(null, fm, false, true, (int) currentProgressValue);
        }
        if (this.isCancelled()) {
            return false;
        }
        // A folder that cannot be created throws instead of returning false, so the caller sees
        // the formatted path message.
        if (this.createExportDir(exportFullPath) == false) {
            str = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "ExportPackageWorker.failedToCreateExportPath");
            fm = MessageFormat.format(str, obj);
            throw new Exception(fm);
        }

        currentProgressValue += increment;
        setProgressMsg(null, MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.retrievingGroupServerListMsg"),
                false, true, (int) currentProgressValue);
        if (this.isCancelled()) {
            return false;
        }
        // Stores this group's server list in the inherited field, which modifyConfigXmlForExportEx
        // consumes later.
        serverList = retrieveGroupServerList(groupObj);
        // If no management server is chosen for the group, this group stops before any package
        // data is fetched.
        if (!selectManagementServerForGroup(groupObj)) {
            return false;
        }

        currentProgressValue += increment;
        setProgressMsg(null, MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.retrievingPackageDataFromServerMsg"),
                false, true, (int) currentProgressValue);
        if (this.isCancelled()) {
            return false;
        }
        logger.log(Level.SEVERE,Utility.getPerformanceLog("custom deployment", "get pacakge from server", true));
        if (retrieveAndUnzipPackagePhysicalFile(isCreateExe) == false) {
            return false;
        }
        logger.log(Level.SEVERE,Utility.getPerformanceLog("custom deployment", "get pacakge from server", false));

        boolean isSMB = isSMBProduct();
        InstallationOption installOption = getInstallationOption();
        // Dark-network packages never consult the group policy for low bandwidth.
        boolean darkNetwork = PackageUtil.isDarkNetwork(installOption);
        boolean lowBandwidthEnabled = (new AmlLowBandwidth()).getDefEnableLowBandwidth();
        // The policy value is used only for cloud-enrolled domains outside a dark network. The
        // same flag then drives both the content request and the ini rewrite.
        if (cloudEnrolled && !darkNetwork) {
            lowBandwidthEnabled = PolicyUtil.isLowBandwidthEnabled(groupObj, packageObj.getVersion(true));
        }

        if (Utility.compareVersion(packageObj.getVersion(true),"14.0.0.0")>=0) {
            // The initial value is always replaced by the call result, or the method leaves
            // through the rethrow.
            boolean contentAdded = true;
            try {
                contentAdded = addLatestContent(packageObj.getSoftwarePackage().getId(),
                        version, packageObj.getPackageInfo().getOptPlatformType(), packageObj.getPackageInfo().getType(),
                        isSMB, PackageUtil.isReducedInstallSizeSpecified(installOption), darkNetwork, lowBandwidthEnabled);
            } catch (ConsoleException e) {
                showMsgBox(e.getMessage(), true);
                // The error is shown to the user and then rethrown, so the caller also sees the
                // failure.
                throw e;
            }
            if (!contentAdded) {
                logger.info("ExportPackageWorker> doExportToGroup>> Warning-> Unable to add latest content!");
                showContentNotAvaibaleWarning();
            }
            // Unlike the default export, the features are always looked up by the package version
            // here, even for security-fix packages.
            PackageContentsUtil.cleanupContents(exportFullPath,
                    featureObj.getEnabledFeaturesByPackageVersion(version));
        }

        // Any exception from adding the license propagates out of this method unchanged.
        addPaidLicense(exportFullPath, packageObj.getPackageInfo().getType());

        // Only managed packages in a cloud-enrolled domain get the connection file. Any
        // ConsoleException here ends this group's export with false.
        if (isManaged && cloudEnrolled) {
            try {
                addConnectionFile(exportFullPath);
            } catch (ConsoleException e) {
                // Only for this one error code is an HTML dialog shown, with a help link formatted
                // from the current CED version and the UI language. Other codes fail silently.
                if (e.getErrorCode() == -50331648) {
                    Object parms[] = new Object[]{ServerVersion.CURRENT_CED_VERSION, Utility.getLanguage()};
                    UIUtilities.showHTMLMessageDialog(Manager.getFrame(),
                            e.getMessageWithoutErrorCode(),
                            MSG_RES.getString("ExportPackageWorker.boostrapUrlKbText"),
                            "",
                            MessageFormat.format(MSG_RES.getString("ExportPackageWorker.boostrapUrlKbLink"), parms),
                            MSG_RES.getString("ExportPackageWorker.boostrapUrlErrorDlgBoxTitle"),
                            JOptionPane.ERROR_MESSAGE, false);
                }
                return false;
            }
        }
        currentProgressValue += increment;
        setProgressMsg(null, MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.retrievingGroupProfileFromServer"),
                false, true, (int) currentProgressValue);
        if (this.isCancelled()) {
            return false;
        }

        String preferredGroup = null;
        // When the add-to-group flag is off, null is passed on, so the profile and config carry no
        // preferred group.
        if (isPrefGroupSet) {
            preferredGroup = GroupHandler.getGroupFullPath(groupObj);
        }

        // Unmanaged packages have the local communication sets stripped from the retrieved
        // profile.
        boolean removeLocCommunicationSets = isManaged ? false : true;
        if (retrieveGroupProfile(groupObj,
                packageObj,
                exportFullPath,
                preferredGroup,
                this.agentMode,
                removeLocCommunicationSets) == false) {
            return false;
        }

        if (this.isCancelled()) {
            return false;
        }
        // Allow list files are copied into the folder before the pack list is generated, so they
        // are in the folder when it is scanned.
        if (retrieveAllowListFiles(groupObj, exportFullPath) == false) {
            return false;
        }

        String packListExePath = null;
        try {
            packListExePath = NativeCommandUtilities.buildConsoleExe("packlist.exe");
        } catch (IOException ex) {
            LoggerUtilities.logException(ex);
            // The IOException is rewrapped as a plain Exception with the same message so the
            // caller gets text it can show.
            throw new Exception(ex.getMessage());
        }
        if ((packListExePath == null) || (packListExePath.length() < 1)) {
            logger.log(Level.SEVERE, "ExportPackageWorker>> doExportToGroup:"
                    + " Warning-> no exe dir!");
            return false;
        }
        addFileToCleanUpList(packListExePath + File.separator + "packlist.exe");

        String packageBuildNumber = packageObj.getBuildNumber();
        if ((packageBuildNumber == null) || (packageBuildNumber.length() < 1)) {
            throw new Exception(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "ExportPackageWorker.failedToRetrieveBuildNumberMsg"));
        }
        logger.log(Level.INFO, "ExportPackageWorker>> doExportToGroup: buildnumber={0}", packageBuildNumber);
        String newPackageChecksum =
                PackageUtil.generatePackList(packListExePath, packageBuildNumber,
                exportFullPath, exportFullPath, true);
        if (newPackageChecksum == null) {
            throw new Exception(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "ExportPackageWorker.failedToGetNewChecksumMsg"));
        }
        currentProgressValue += increment;
        setProgressMsg(null, MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.modifyingConfigFileMsg"),
                false, true, (int) currentProgressValue);

        if (this.isCancelled()) {
            return false;
        }

        GroupPolicyObject groupPolicy = null;
        try {
            // The group policy is needed for the extended config rewrite. A failure to load it is
            // logged and rethrown with its message.
            groupPolicy= PolicyHandler.getGroupPolicyByGroup(groupObj);
        } catch (Exception e) {
            LoggerUtilities.logException(e);
            throw new Exception(e.getMessage());
        }

        if (modifyConfigXmlForExportEx(preferredGroup, serverList, exportFullPath,
                groupPolicy, isManaged) == false) {
            return false;
        }

        RebootOptions options = getRebootOptions();
        // The group variant also passes the low-bandwidth flag and the retain-existing-features
        // setting, which the default export omits.
        if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum,
                installOption,
                feature,
                hasFeatures(),
                exportFullPath,
                true,
                LuUtility.isGroupPolicyUseLiveUpdateServer(groupObj),
                options,
                packageObj.getVersion(true),
                lowBandwidthEnabled,
                retainExistingFeatures)) {
            return false;
        }

        String setupIni = exportFullPath + File.separator + "setup.ini";
        if (PackageUtil.isPackageAvailForIdcSetting(setupIni)) {
            SemConfigRoot root = DataobjectManager.getInstance().getSemConfigRoot();
            boolean isIdcEnabled = root.getOptTelemetryClientInstallData() == null
                    || root.getOptTelemetryClientInstallData().getOptEnabled();
            if (!isIdcEnabled) {
                if (!PackageUtil.modifySetupIni(setupIni, isIdcEnabled)) {
                    return false;
                }
            }
        }

        if (isCreateExe == true) {
            currentProgressValue += increment;
            setProgressMsg(
                    null,
                    MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.client.client",
                                    "ExportPackageWorker.creatingSingleExeFileMsg"),
                    false, true, (int) currentProgressValue);
            if (this.isCancelled()) {
                return false;
            } else {
                try {
                    // The Exception thrown for a false result is not an IOException, so it passes
                    // the catch below and reaches the caller directly.
                    if (createSingleExe() == false) {
                        str = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ExportPackageWorker.failedToCreateASingleExeUnderMsg");
                        fm = MessageFormat.format(str, obj);
                        throw new Exception(fm);
                    }
                } catch (IOException ex) {
                    LoggerUtilities.logException(ex);
                    Object[] pathAndErrorArgs = {
                        exportFullPath, ex.getMessage()
                    };
                    str = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ExportPackageWorker.failedToCreateASingleExeUnder01Msg");
                    fm = MessageFormat.format(str, pathAndErrorArgs);
                    throw new Exception(fm);
                }
            }
        }else{
            // The zip branch reports the current value without an increment, which matches the
            // six-step count used when no exe is built.
            if ( AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                setProgressMsg(null, MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "ExportPackageWorker.creatSingleZipFileMsg"),
                                false, true, (int) currentProgressValue);
                if (this.isCancelled()) {
                    return false;
                } else {
                    try {
                        // As in the exe branch, the Exception for a false result bypasses the
                        // IOException handler and propagates.
                        if (createSingleZip(exportFullPath,clientExportZipFilePath) == false) {
                            str = MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ExportPackageWorker.failedToCreateSingleZipUnderMsg");
                            fm = MessageFormat.format(str, obj);
                            throw new Exception(fm);
                        }
                    } catch (IOException ex) {
                        LoggerUtilities.logException(ex);
                        Object[] pathAndErrorArgs = {
                            exportFullPath, ex.getMessage()
                        };
                        str = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ExportPackageWorker.failedToCreateSingleZipUnder01Msg");
                        fm = MessageFormat.format(str, pathAndErrorArgs);
                        throw new Exception(fm);
                    }
                }
            }
        }

        // Clean up Contents.info file.
        Utility.deleteFileAnyCaseFromFolder("Contents.info", exportFullPath);

        // This last increment brings progress to the top of this group's share, for example from
        // 32 to 34 when the increment is 2 and an exe is built.
        currentProgressValue += increment;

        setProgressMsg(null, MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.client.client",
                        "ExportPackageWorker.finishingMsg"), false, false,
                (int) currentProgressValue);
        return true;
    }

    /**
     * Builds the single exe from FULL.ZIP in the export folder. It finds the packaging tool,
     * merges TPAR into the zip and builds a filter of files to add. It then runs the tool and
     * hands the export folder and zip target to the two-argument overload. FULL.ZIP is deleted in
     * the finally block whether or not this succeeds.
     */
    protected boolean createSingleExe() throws IOException {
        NativeCommandUtilities.extractSsawrapper(exportFullPath);

        // Returns a directory that holds the tool. The full path is formed below and queued for
        // cleanup.
        String toolFile
                = NativeCommandUtilities.buildConsoleExe("SEPMPackageTool.exe");
        if ((toolFile == null) || (toolFile.length() < 1)) {
            ConsoleLogger.log("ExportPackageWorker>> createSingleExe:"
                    + " Warning-> no tool dir for SEPMPackageTool.exe");
            return false;
        } else {
            toolFile = toolFile + File.separator + "SEPMPackageTool.exe";
            addFileToCleanUpList(toolFile);
        }

        String zipFilePath = exportFullPath + File.separator + "FULL.ZIP";
        File sourceZip = new File(zipFilePath);
        // Without FULL.ZIP there is nothing to wrap, so the method reports failure before running
        // any tool.
        if (!sourceZip.exists()) {
            ConsoleLogger.log("ExportPackageWorker>> createSingleExe:"
                    + " Warning-> no source ZIP in temp folder!");
            return false;
        }

        ArrayList<String> listFilesToBeAdded = new ArrayList<String>();

        String appRemoverPath = exportFullPath + File.separator + "TPAR";
        File fileAppRemover = new File(exportFullPath + File.separator + "TPAR");
        // TPAR is merged into FULL.ZIP only when it exists in the export folder. Otherwise the zip
        // is left as is.
        if (fileAppRemover.exists()) {
            listFilesToBeAdded.add(appRemoverPath);
        }

        if (!listFilesToBeAdded.isEmpty()) {
            ZipUtil.addFilesToExistingZip(sourceZip, listFilesToBeAdded);
        }

        // A set is used so that names repeated by the license or the content list collapse into
        // one filter entry. The array order below therefore follows the set, not the order of the
        // adds.
        Set<String> fileNames = new HashSet<String>();
        fileNames.add("packlist.xml");
        fileNames.add("sylink.xml");
        fileNames.add("SsaWrapper.exe");
        fileNames.add("setAid.ini");
        fileNames.add("setup.ini");
        fileNames.add("sdi.dat");
        fileNames.add("serdef.dat");
        fileNames.add("connect.dat");

        // The inherited license file name is added only when set, so unlicensed packages add no
        // extra entry.
        if (this.licenseFileName != null) {
            fileNames.add(this.licenseFileName);
        }
        // These are the names read from Contents.info in contentPostprocess, so freshly downloaded
        // definition archives are included in the exe.
        List<String> contents = this.getDownloadedContentList();
        if (contents != null && !contents.isEmpty()) {
            for (int i = 0; i < contents.size(); i++) {
                Object entry = contents.get(i);
                if (entry != null) {
                    fileNames.add(entry.toString());
                }
            }
        }
        // The package version picks the definition archive names. For example, 14.3 compares above
        // 12.0 and gets the newer names, while 12.0 and 11.0 get VDefHub.zip and IPSDef.zip.
        String version = packageObj.getVersion(true);

        // versions above 12.0 use the newer definition archives, older ones the old hubs

        if (Utility.compareVersion(version,"12.0")
                > 0) {
            fileNames.add("VDefs.zip");
            fileNames.add("IDSDefs.zip");
            fileNames.add("BashDefs.zip");
            fileNames.add("STICDefs.zip");
            fileNames.add("SMRDefs.zip");
            fileNames.add("EDRDefs.zip");
            fileNames.add("NTRDefs.zip");
            fileNames.add("ACDefs.zip");
            fileNames.add("TDADDefs.zip");
            fileNames.add("SEFDefs.zip");
        } else {
            fileNames.add("VDefHub.zip");
            fileNames.add("IPSDef.zip");
        }

        String[] fileFilter = fileNames.toArray(new String[0]);

        StringBuffer toolLogs = new StringBuffer();
        boolean result = false;
        try {
            // The tool runs against FULL.ZIP with the export folder as both source and base and
            // with the filter built above. Its output is collected in toolLogs.
            result = ZipUtil.runBT('a', zipFilePath, exportFullPath, exportFullPath,
                    fileFilter, toolFile, toolLogs);

            if (result == false) {
                ConsoleLogger.log("ExportPackageWorker>> createSingleExe:"
                        + " Failed to create a single exe: zip=" + zipFilePath);
                return result;
            }

            // The overload in the superclass produces the final file from the export folder at
            // clientExportZipFilePath.
            result = createSingleExe(exportFullPath, clientExportZipFilePath);

        } catch (Exception ex) {
            ConsoleLogger.log("ExportPackageWorker>> createSingleExe: Failed"
                    + " to run SEPMPackageTool or MakeSFX...");
            LoggerUtilities.logException(ex);
            result = false;
        } finally {
            // FULL.ZIP is removed in every outcome, including a tool failure or exception.
            Utility.delete(zipFilePath);
        }
        return result;
    }

    /**
     * Downloads the latest content for the package into a temporary Content.zip in the export
     * folder. It streams the response to that file, unpacks and merges it through
     * contentPostprocess, and finally deletes the temporary file and Contents.info. It returns
     * false when features are missing, the server returns no stream, the transfer throws, or
     * postprocessing fails.
     */
    private boolean addLatestContent(String pkgId, String targetVersion,
            String platformType, int pkgType, boolean isSMB, boolean reducedSize, boolean darkNetwork,
            boolean lowBandwidthEnabled) throws ConsoleException {
        boolean succeeded = false;
        String tempFile = exportFullPath + File.separator + "Content.zip";
        InputStream is = null;
        BufferedInputStream bis = null;
        OutputStream bos = null;

        ClientInstallationFeatures features = getFeatures();

        // SNAC packages need no content; only the old hub definitions are removed.
        if (pkgType == 151) {
            // This type returns true before the temporary file is opened, so no Content.zip is
            // created and no request is sent.
            Logger.getLogger("").log(Level.SEVERE, "RemotePushInstallClientHandler>> copyLatestContent: No content needed for SNAC.");
            removeAllOldHubsDefs(targetVersion);
            return true;
        }

        // Without features the request cannot carry a feature set id, so the method reports no
        // content and the caller warns the user.
        if (features == null) {
            logger.log(Level.FINE, "ClientInstallationFeatures is null, return false");
            return false;
        }

        try {
            // The temporary file is created before the request, so the path exists even when the
            // server returns nothing.
            bos = new BufferedOutputStream(new FileOutputStream(tempFile));
            byte[] data = null;
            if (isSMB) {
                // send the selected features along with the request.
                data = features.getBytes();
            }
            is = GUIManager.getLatestContentFile(pkgId, targetVersion,
                    platformType, pkgType, this.packageContentOption, features.getId(), data,
                    reducedSize, darkNetwork, lowBandwidthEnabled);
            // A null stream means the server offered no content. The finally block still closes
            // the opened output stream.
            if (is == null) {
                return false;
            }
            bis = new BufferedInputStream(is);
            // The response is copied in 1024-byte chunks until read returns -1, so a zero-length
            // response leaves an empty Content.zip.
            int iBufferSize = 1024;
            byte[] buffer = new byte[iBufferSize];
            int bytesRead;
            while (true) {
                bytesRead = bis.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                bos.write(buffer, 0, bytesRead);
            }
            bos.flush();
            // Success is recorded only after the whole stream has been written and flushed.
            succeeded = true;

        } catch (Exception e1) {
            logger.info("ExportWindowsPackageWorker> addLatestContent>> "
                    + "No contents available from the server for package: id = "
                    + pkgId);
            logger.log(Level.SEVERE, e1.getMessage());
        } finally {
            IOUtilities.closeInputStream(is);
            IOUtilities.closeInputStream(bis);
            IOUtilities.closeOutputStream(bos);
        }

        // Postprocessing runs only after a complete download, and its failure turns the overall
        // result into false.
        if (succeeded && !contentPostprocess(tempFile, targetVersion)) {
            succeeded = false;
        }

        // A failure to delete the temporary files is only logged and does not change the returned
        // result.
        try {
            Utility.deleteFile(tempFile);
            //Clean up Contents.info file.
            Utility.deleteFileAnyCaseFromFolder("Contents.info", exportFullPath);
        } catch (Exception exp) {
            logger.info("ExportWindowsPackageWorker> addLatestContent>> "
                    + "Failed to delete temp content.zip.");
            logger.log(Level.SEVERE, exp.getMessage());
        }

        return succeeded;
    }

    /**
     * It unzips the content file to a temporary folder, read content list from
     * it, removed old hub if there is new content downloaded. Moved downloaded
     * content to the export folder, including the content list.
     *
     * @return false if the contents could not be unpacked or no content list was found
     */
    private boolean contentPostprocess(String tempFile, String targetVersion) {
        // The result stays true unless unpacking throws or the content list is empty or
        // unreadable.
        boolean tf = true;
        // PackageContents is a staging subfolder inside the export folder. The downloaded files
        // land there before being copied up.
        File contentTemp = new File(exportFullPath + File.separator + "PackageContents");
        if (!contentTemp.exists()) {
            // A failed mkdirs is only logged. The unpack step below then works against the missing
            // folder.
            if (!contentTemp.mkdirs()) {
                logger.log(Level.SEVERE, "Not able to create folder: {0}",
                        contentTemp.getPath());
            }
        }
        try {
            // The canonical-path lookup can raise the IOException handled below. unzipContents
            // reports its own failures through its return value.
            unzipContents(tempFile, contentTemp.getCanonicalPath());
            // Contents.info inside the staging folder lists one downloaded file name per line.
            List<String> contents = getLatestContentList(contentTemp.getAbsolutePath() + File.separator + "Contents.info");
            if (contents != null && !contents.isEmpty()) {
                setDownloadedContentList(contents); //for later use when building the single exe
                // Old definition hubs are deleted before the copy, so the export folder does not
                // hold both the old and new archive for the same content.
                removeOldHubsDefsFromExportDir(contents);
                // The staging files are copied up into the export folder, which brings
                // Contents.info there as well. That copy is deleted later by the callers.
                Utility.copyDir(contentTemp.getAbsolutePath(), exportFullPath, false);
                //the temporary folder is no longer needed
                Utility.deleteDir(contentTemp);
            } else {
                // With an empty or unreadable list the staging folder is left in place, and the
                // caller treats the content as not added.
                tf = false;
                logger.log(Level.SEVERE, "Not able to read content list, no contents downlaoded.");
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Not able to unpack contents.");
            tf = false;
        }
        return tf;
    }

    /**
     * For each non-empty entry, the matching old hub name from getOldHubNames is deleted from the
     * export folder. A null list does nothing.
     */
    private void removeOldHubsDefsFromExportDir(List<String> contents) {
        if (contents == null) {
            return;
        }
        for (int i = 0; i < contents.size(); i++) {
            String entry = contents.get(i);
            if (entry != null && entry.length() > 0) {
                String toRemove = getOldHubNames(entry);
                Utility.deleteFileAnyCaseFromFolder(toRemove, exportFullPath);
            }
        }
    }

    /**
     * Maps a new archive name to the older name it replaces, ignoring case. For example,
     * "vdefs.ZIP" gives VDefHub.zip, and IDSDefs.zip or IPSDefs.zip give IPSDef.zip. Any other
     * name gives an empty string, and a null or empty entry gives null.
     */
    private String getOldHubNames(String entry) {
        String hubName = "";

        if (entry != null && !entry.isEmpty()) {
            if (entry.toLowerCase().compareToIgnoreCase("VDefs.zip") == 0) {
                hubName = "VDefHub.zip";
            } else if (entry.toLowerCase().compareToIgnoreCase("IPSDefs.zip") == 0
                    || entry.toLowerCase().compareToIgnoreCase("IDSDefs.zip") == 0) {
                hubName = "IPSDef.zip";
            }
            return hubName;
        } else {
            return null;
        }
    }

    /**
     * Chooses which definition files to remove by version. Above 12.0 it removes VDefs.zip,
     * IDSDefs.zip and BashDefs.zip, and otherwise VDefHub.zip and IPSDef.zip. Because the second
     * test is the complement of the first, every version takes exactly one branch; for example,
     * 12.1 takes the first and 12.0 the second.
     */
    private void removeAllOldHubsDefs(String version) {
        String srcVdef = exportFullPath + File.separator + "VDefs.zip";
        String srcIPSHub = exportFullPath + File.separator + "IDSDefs.zip";
        String srcBashdef = exportFullPath + File.separator + "BashDefs.zip";
        String srcVdef11 = exportFullPath + File.separator + "VDefHub.zip";
        String srcIPSdef11 = exportFullPath + File.separator + "IPSDef.zip";

        //remove the definition files matching the package version
        if (Utility.compareVersion(version,"12.0")
                > 0) {
            Utility.removeFileFromDir(srcVdef, exportFullPath);
            Utility.removeFileFromDir(srcIPSHub, exportFullPath);
            Utility.removeFileFromDir(srcBashdef, exportFullPath);
        } else if (Utility.compareVersion(version,"12.0")
                <= 0) {
            Utility.removeFileFromDir(srcVdef11, exportFullPath);
            Utility.removeFileFromDir(srcIPSdef11, exportFullPath);
        }

    }

    //unzip content.zip file
    private boolean unzipContents(String tempFile, String exportFullPath) {
        // Here exportFullPath is the parameter, the staging folder, not the field. A missing or
        // empty zip has length 0, so it is skipped and still reports true.
        File zipFile = new File(tempFile);
        if (zipFile.length() > 0) {
            try {
                ZipUtil.unzipFile(zipFile, exportFullPath);
            } catch (IOException e) {
                return false;
            }
            // The zip is deleted only after a successful unzip. A failed unzip returns false and
            // leaves the file for the caller's cleanup.
            Utility.delete(zipFile);
        }
        return true;
    }

    /**
     * Reads one entry per line using the platform default charset, keeping blank lines as entries.
     * A missing file yields an empty list and a read error yields null, and contentPostprocess
     * treats both as a failure.
     */
    private List<String> getLatestContentList(String infoFile) {
        List<String> catList = new ArrayList<String>();

        File contentLog = new File(infoFile);
        if (!contentLog.exists()) {
            logger.log(Level.SEVERE, "ExportWindowsPackageWorker::getLatestContentList()"
                    + " ->No content downloaded from server at this time");
            return catList;
        }

        try (FileInputStream fis = new FileInputStream(infoFile);
                BufferedReader bufferedReader
                = new BufferedReader(new InputStreamReader(fis, Charset.defaultCharset()))) {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                catList.add(line);
            }
        } catch (IOException ex) {
            catList = null;
            LoggerUtilities.logException(ex);
        }
        return catList;
    }

    public void setDownloadedContentList(List<String> downloadedContentList) {
        // Called by contentPostprocess after a non-empty content list is read. createSingleExe
        // reads the value back through the getter.
        this.downloadedContentList = downloadedContentList;
    }

    public List<String> getDownloadedContentList() {
        return downloadedContentList;
    }

    /**
     * When PackageUtil finds no feature selected for this product version, a modal error dialog is
     * shown and false is returned. Both export paths then stop before creating any folder.
     */
    private boolean showErrorDialogForADDefenseFeatureOnlySelected(
            String productVersion, ClientInstallationFeatures clientInstallationFeatures) {
        //at least one feature must be selected to continue
        if (!PackageUtil.isAtleastOneFeatureSelected(productVersion, clientInstallationFeatures)) {
            String msg = MessageResources.getInstance().
                    getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.NoFeatureEnabled");
            MultiLineLabel multiL = new MultiLineLabel(msg);
            JOptionPane.showMessageDialog(Manager.getFrame(), multiL, MessageResources.getInstance().
                    getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigGeneralPanel.NoFeatureEnabledTitle"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void showContentNotAvaibaleWarning() {
        // The warning dialog is suppressed when progress goes to a text listener, so a text-mode
        // run is not blocked by a modal dialog.
        if (!(this.getProgressListener() instanceof TextPackageProgressListener)) {
            UIUtilities.showWarningDialog(MSG_RES.getString("ExportPackageWorker.failedToRetrieveContentFromServer"));
        }
    }
}
