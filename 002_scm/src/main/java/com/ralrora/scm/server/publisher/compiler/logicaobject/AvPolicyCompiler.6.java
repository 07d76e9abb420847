package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.agent.APActions;
import com.ralrora.scm.common.configobject.agent.AVCommandScan;
import com.ralrora.scm.common.configobject.agent.AVScheduledScan;
import com.ralrora.scm.common.configobject.agent.AdvancedScanOptions;
import com.ralrora.scm.common.configobject.agent.DelayOptions;
import com.ralrora.scm.common.configobject.agent.Items;
import com.ralrora.scm.common.configobject.agent.LinuxAVCommandScanOptions;
import com.ralrora.scm.common.configobject.agent.MacAVScanSettings;
import com.ralrora.scm.common.configobject.agent.RemoteOptions;
import com.ralrora.scm.common.configobject.agent.Schedule;
import com.ralrora.scm.common.configobject.agent.StartupScanOptions;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanSettings;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PauseOptions;
import com.ralrora.scm.common.configobject.schema.ScanProgressOptions;
import com.ralrora.scm.common.configobject.schema.StorageMigration;
import com.ralrora.scm.common.configobject.schema.Throttling;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

/**
 * Turns a server-side AvPolicy and the admin-defined scans it references into the agent
 * configuration objects for each platform. Each builder takes its settings from the policy, or
 * from the object passed in, with schema defaults supplied as the fallbacks.
 */
public class AvPolicyCompiler
    implements CompilerInt
{
    /*
     * This method builds the CUSTOM, QUICK and FULL command scans on LinuxAVCommandScanOptions.
     */
    private LinuxAVCommandScanOptions getLinuxAVCommandScanOptions(final AvPolicy serverAvPolicy, final Integer applyMode, final GUID domainId, final String locationId)
        throws ServerException
    {
        AvScanSettings               avScanSettings;
        ObjReference                 adminDefinedScanRef;
        LinuxAVCommandScanOptions    agentAVCommandScanOptions;
        ConfigManager                manager;
        LinuxAdminDefinedScan        adminDefinedScan;
        AVCommandScan                commandScan;
        Items                        items;
        
        avScanSettings = (AvScanSettings)getValue(serverAvPolicy, "LinuxAvScanPolicy/AvScanSettings", (AvScanSettings)null);
        adminDefinedScanRef = (ObjReference)getValue(serverAvPolicy, "LinuxAvScanPolicy/CommandScan/ObjReference", (ObjReference)null);
          
        agentAVCommandScanOptions = new LinuxAVCommandScanOptions();
        agentAVCommandScanOptions.setName(CompilerUtil.createName(agentAVCommandScanOptions, locationId));

        
        manager = ConfigManager.getConfigManager();
        
       // Without a command-scan reference the options object goes out with no scans at all, and
       // updateCurrentT is not called.
       if (adminDefinedScanRef != null) {
            adminDefinedScan = manager.getLinuxAdminDefinedScanObject(new GUID(adminDefinedScanRef.getTargetId()), domainId, null);
            // All three scans come from the same admin-defined scan and policy settings. Each one
            // is fetched by a separate call, so the edits made to QUICK and FULL below are applied
            // to their own results.
            commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 3);
            commandScan.setOptScanType(AVCommandScan.CUSTOM);
            agentAVCommandScanOptions.addAVCommandScan(commandScan);
            // QUICK and FULL drop the Items child so they carry no item list. Only the CUSTOM scan
            // keeps the admin's item selection.
            commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 3);
            items = commandScan.getOptItems();
            if (items != null) {
                commandScan.removeChild(items);
            }
            commandScan.setOptScanType(AVCommandScan.QUICK);
            // QUICK and FULL get IDs hashed from the location ID plus a fixed suffix. This keeps
            // them stable for a location and distinct from each other. CUSTOM keeps the ID that
            // getAVCommandScan set.
            commandScan.setScanID(Utility.calculateHash(locationId + "QUICK"));
            agentAVCommandScanOptions.addAVCommandScan(commandScan);

            commandScan = getAVCommandScan(serverAvPolicy, adminDefinedScan, avScanSettings, applyMode, 3);
            items = commandScan.getOptItems();
            if (items != null) {
                commandScan.removeChild(items);
            }
            commandScan.setOptScanType(AVCommandScan.FULL);
            commandScan.setScanID(Utility.calculateHash(locationId + "FULL"));
            agentAVCommandScanOptions.addAVCommandScan(commandScan);

            // Called only after all three scans are built from the object.
            updateCurrentT(adminDefinedScan);
        }

        return(agentAVCommandScanOptions);
    }
    
    private AdvancedScanOptions getAdvancedScanOptions(final AvPolicy serverAvPolicy, final Integer applyMode, String parentTagName, int osType)
    {
        AvScanSettings       avScanSettings;
        AdvancedScanOptions  agentAdvancedScanOptions;
        Boolean              delayScanWhenRunningOnBatteries;
        Boolean              allowScanWithoutLogin;
        Boolean              notificationWhenLoggedOff;
        Boolean              runStartupScanOnLogin;
        Boolean              allowUserModifyStartupScans;
        Boolean              runQuickScanOnNewDefs;
        ScanProgressOptions  scanProgressOptions;
        AvScanSettings       defaults;
        
        // avScanSettings may be null when the policy lacks this element. Each option read below
        // passes a default from a fresh AvScanSettings as its fallback.
        avScanSettings = (AvScanSettings)getValue(serverAvPolicy, parentTagName + "/AvScanSettings", (AvScanSettings)null);
        defaults = new AvScanSettings();

        
        // extract Options
        delayScanWhenRunningOnBatteries = (Boolean)getValue(avScanSettings, "@DelayScanWhenRunningOnBatteries", defaults.getDefDelayScanWhenRunningOnBatteries());
        allowScanWithoutLogin = (Boolean)getValue(avScanSettings, "@AllowScanWithoutLogin", defaults.getDefAllowScanWithoutLogin());
        notificationWhenLoggedOff = (Boolean)getValue(avScanSettings, "@NotificationWhenLoggedOff", defaults.getDefNotificationWhenLoggedOff());
        runStartupScanOnLogin = (Boolean)getValue(avScanSettings, "@RunStartupScanOnLogin", defaults.getDefRunStartupScanOnLogin());
        allowUserModifyStartupScans = (Boolean)getValue(avScanSettings, "@AllowUserModifyStartupScans", defaults.getDefAllowUserModifyStartupScans());
        runQuickScanOnNewDefs = (Boolean)getValue(avScanSettings, "@RunQuickScanOnNewDefs", defaults.getDefRunQuickScanOnNewDefs());
        scanProgressOptions = (ScanProgressOptions)getValue(avScanSettings, "ScanProgressOptions", (ScanProgressOptions)null);
        
        
        // ok save the option's in agent objects
        agentAdvancedScanOptions = new AdvancedScanOptions();
        agentAdvancedScanOptions.setOptSleepScanOnBattery(delayScanWhenRunningOnBatteries);
        agentAdvancedScanOptions.setOptRunUserScans(allowScanWithoutLogin);
        agentAdvancedScanOptions.setOptNotificationWhenLoggedOff(notificationWhenLoggedOff);
        agentAdvancedScanOptions.setOptStartupScansOnLogin(runStartupScanOnLogin);
        agentAdvancedScanOptions.setOptUserModifyScan(allowUserModifyStartupScans);
        agentAdvancedScanOptions.setOptQuickscanOnNewDefs(runQuickScanOnNewDefs);
        
        // Heuristics options are attached only for osType 1. For every other osType the field is
        // left unset.
        if (1 == osType) {
            agentAdvancedScanOptions.setOptHeuristicsOptions(getHeuristicsOptions(serverAvPolicy, applyMode, "AvAutoProtect"));
        }
        
        // Built from the same ScanProgressOptions that getRemoteOptions uses for scheduled scans.
        // Keep the two mappings in step.
        agentAdvancedScanOptions.setOptStartupScanOptions(getStartupScanOptions(scanProgressOptions));

        return(agentAdvancedScanOptions);
    }
    
    private StartupScanOptions getStartupScanOptions(ScanProgressOptions serverAvPolicy)
    {
        StartupScanOptions  agentStartupScanOptions;
        ScanProgressOptions defaultOptions = new ScanProgressOptions();
        PauseOptions        pauseOptions;
        Integer             progressDisplayOption;
        Boolean             closeProgressWindowWhenDone;
        Boolean             allowUserStopScan;
        Boolean             allowPauseOrDelayScan;
        
        
        pauseOptions = (PauseOptions)getValue(serverAvPolicy, "PauseOptions", (PauseOptions)null);
        progressDisplayOption = (Integer)getValue(serverAvPolicy, "@ProgressDisplayOption", defaultOptions.getDefProgressDisplayOption());
        closeProgressWindowWhenDone = (Boolean)getValue(serverAvPolicy, "@CloseProgressWindowWhenDone", defaultOptions.getDefCloseProgressWindowWhenDone());
        allowUserStopScan = (Boolean)getValue(serverAvPolicy, "@AllowUserStopScan", defaultOptions.getDefAllowUserStopScan());
        allowPauseOrDelayScan = (Boolean)getValue(serverAvPolicy, "@AllowPauseOrDelayScan", defaultOptions.getDefAllowPauseOrDelayScan());

        
        agentStartupScanOptions = new StartupScanOptions();
        // The four display modes map onto three flags. Only SHOW_PROGRESS_RISK_DETECTED sets the
        // on-threat flag, and only SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED sets the medium/high
        // flag. Any other value leaves all three flags unset.
        if (progressDisplayOption.intValue() == ScanProgressOptions.DO_NOT_SHOW_PROGRESS.intValue()) {
            agentStartupScanOptions.setOptDisplayProgress(Boolean.FALSE);
            agentStartupScanOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentStartupScanOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS.intValue()) {
            agentStartupScanOptions.setOptDisplayProgress(Boolean.TRUE);
            agentStartupScanOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentStartupScanOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS_RISK_DETECTED.intValue()) {
            agentStartupScanOptions.setOptDisplayProgress(Boolean.TRUE);
            agentStartupScanOptions.setOptDisplayProgressOnThreat(Boolean.TRUE);
            agentStartupScanOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED.intValue()) {
            agentStartupScanOptions.setOptDisplayProgress(Boolean.TRUE);
            agentStartupScanOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentStartupScanOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.TRUE);
        }
        agentStartupScanOptions.setOptCloseScanOnFinish(closeProgressWindowWhenDone);
        agentStartupScanOptions.setOptAllowUserStop(allowUserStopScan);
        agentStartupScanOptions.setOptAllowUserDelay(allowPauseOrDelayScan);
        
        // Delay options are sent only when pausing is allowed and PauseOptions exist. Otherwise
        // the field stays unset, even if PauseOptions are present.
        if (allowPauseOrDelayScan && (pauseOptions != null)) {
            agentStartupScanOptions.setOptDelayOptions(getDelayOptions(pauseOptions));
        }
        
        return(agentStartupScanOptions);
    }
    
    /**
     * Same mapping as getStartupScanOptions, but it fills RemoteOptions for scheduled scans. A
     * change to one method should be made in both.
     */
    private RemoteOptions getRemoteOptions(ScanProgressOptions serverAvPolicy)
    {
        RemoteOptions       agentRemoteOptions;
        ScanProgressOptions defaultOptions = new ScanProgressOptions();
        PauseOptions        pauseOptions;
        Integer             progressDisplayOption;
        Boolean             closeProgressWindowWhenDone;
        Boolean             allowUserStopScan;
        Boolean             allowPauseOrDelayScan;
        
        
        pauseOptions = (PauseOptions)getValue(serverAvPolicy, "PauseOptions", (PauseOptions)null);
        progressDisplayOption = (Integer)getValue(serverAvPolicy, "@ProgressDisplayOption", defaultOptions.getDefProgressDisplayOption());
        closeProgressWindowWhenDone = (Boolean)getValue(serverAvPolicy, "@CloseProgressWindowWhenDone", defaultOptions.getDefCloseProgressWindowWhenDone());
        allowUserStopScan = (Boolean)getValue(serverAvPolicy, "@AllowUserStopScan", defaultOptions.getDefAllowUserStopScan());
        allowPauseOrDelayScan = (Boolean)getValue(serverAvPolicy, "@AllowPauseOrDelayScan", defaultOptions.getDefAllowPauseOrDelayScan());

        
        agentRemoteOptions = new RemoteOptions();
        if (progressDisplayOption.intValue() == ScanProgressOptions.DO_NOT_SHOW_PROGRESS.intValue()) {
            agentRemoteOptions.setOptDisplayProgress(Boolean.FALSE);
            agentRemoteOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentRemoteOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS.intValue()) {
            agentRemoteOptions.setOptDisplayProgress(Boolean.TRUE);
            agentRemoteOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentRemoteOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS_RISK_DETECTED.intValue()) {
            agentRemoteOptions.setOptDisplayProgress(Boolean.TRUE);
            agentRemoteOptions.setOptDisplayProgressOnThreat(Boolean.TRUE);
            agentRemoteOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.FALSE);
        }
        if (progressDisplayOption.intValue() == ScanProgressOptions.SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED.intValue()) {
            agentRemoteOptions.setOptDisplayProgress(Boolean.TRUE);
            agentRemoteOptions.setOptDisplayProgressOnThreat(Boolean.FALSE);
            agentRemoteOptions.setOptDisplayProgressOnMediumHighThreats(Boolean.TRUE);
        }
        agentRemoteOptions.setOptCloseScanOnFinish(closeProgressWindowWhenDone);
        agentRemoteOptions.setOptAllowUserStop(allowUserStopScan);
        agentRemoteOptions.setOptAllowUserDelay(allowPauseOrDelayScan);
        
        if (allowPauseOrDelayScan && (pauseOptions != null)) {
            agentRemoteOptions.setOptDelayOptions(getDelayOptions(pauseOptions));
        }
        
        return(agentRemoteOptions);
    }
    
    private DelayOptions getDelayOptions(PauseOptions serverPauseOptions)
    {
        DelayOptions  agentDelayOptions;
        Boolean       limitPauseTime;
        Integer       serverMaxPause;
        Integer       serverSnooze;
        
        
        agentDelayOptions = new DelayOptions();
        // A missing LimitPauseTime is treated the same as false. In that case the configured
        // MaxPauseMinutes is ignored and the agent default is sent.
        limitPauseTime = (Boolean)getValue(serverPauseOptions, "@LimitPauseTime", (Boolean)null);
        if ((limitPauseTime != null) && limitPauseTime) {
            // The server holds Integer values and the agent expects long. A present value is
            // widened, for example 30 becomes 30L.
            serverMaxPause = serverPauseOptions.getOptMaxPauseMinutes();
            if (serverMaxPause != null) {
                agentDelayOptions.setOptMaxPauseMinutes(serverMaxPause.longValue());
            } else {
                agentDelayOptions.setOptMaxPauseMinutes(agentDelayOptions.getDefMaxPauseMinutes());
            }
        } else {
            agentDelayOptions.setOptMaxPauseMinutes(agentDelayOptions.getDefMaxPauseMinutes());
        }
        
        // The snooze count is copied whether or not pause time is limited. It falls back to the
        // agent default when absent.
        serverSnooze = serverPauseOptions.getOptMaxNumberOfSnooze();
        if (serverSnooze != null) {
            agentDelayOptions.setOptMaxNumberOfSnooze(serverSnooze.longValue());
        } else {
            agentDelayOptions.setOptMaxNumberOfSnooze(agentDelayOptions.getDefMaxNumberOfSnooze());
        }
        
        agentDelayOptions.setOptAllowExtendSnoozeTime((Boolean)getValue(serverPauseOptions, "@ExtendSnoozeTime", agentDelayOptions.getDefAllowExtendSnoozeTime()));
                
        return(agentDelayOptions);
    }
    
    /*
     *  This method builds an AVScheduledScan from an admin defined scan.
     */
    private AVScheduledScan getAVScheduledScan(final AvPolicy serverAvPolicy, final TopLevelObject adminDefinedScan,final AvScanSettings serverAvScanSettings, final Integer applyMode,final int osType)
    {
        String                    scanId;
        Integer                   scanType;
        AdminDefinedScanDetails   adminDefinedScanDetails;
        FileTypes                 fileTypes;
        CompressedFiles           compressedFiles;
        AVScheduledScan           agentAVScheduledScan;
        StorageMigration          storageMigration;
        Throttling                throttling;
        ApActions                 apActions;
        Boolean                   scanAllDrives;
        Boolean                   scanSecurityRisk;
        ScanProgressOptions       scanProgressOptions;
        APActions                 agentApActions;

        // The Id is mandatory, and a scan without one aborts the whole compile with
        // IllegalStateException. ScanType may be null and is passed through as is.
        scanId = (String)getValue(adminDefinedScan, "@Id", (String)null);
        scanType = (Integer)getValue(adminDefinedScan, "@ScanType", (Integer)null);
        if (scanId == null) {
            throw (new IllegalStateException("AvPolicyCompiler>getAVScheduledScan>>scanId was null!"));
        }
        // The agent expects the hyphenated GUID form.
        scanId = GUIDGenerator.convertGUIDToHyphenFormat(scanId);


        adminDefinedScanDetails = (AdminDefinedScanDetails)getValue(adminDefinedScan, "AdminDefinedScanDetails", (AdminDefinedScanDetails)null);
        fileTypes = (FileTypes)getValue(adminDefinedScan, "AdminDefinedScanDetails/FileTypes", (FileTypes)null);
        compressedFiles = (CompressedFiles)getValue(adminDefinedScan, 
                "AdminDefinedScanDetails/AdvancedScanOptions/CompressedFiles", (CompressedFiles)null);
        storageMigration = (StorageMigration)getValue(adminDefinedScan, 
                "AdminDefinedScanDetails/AdvancedScanOptions/StorageMigration", (StorageMigration)null);
        throttling = (Throttling)getValue(adminDefinedScan, 
                "AdminDefinedScanDetails/AdvancedScanOptions/Throttling", (Throttling)null);
        apActions = (ApActions)getValue(adminDefinedScan, "ApActions", (ApActions)null);
        // Progress options come from the policy-level AvScanSettings, not from the admin-defined
        // scan. Every scheduled scan built from one policy therefore shares them.
        scanProgressOptions = (ScanProgressOptions)getValue(serverAvScanSettings,
                "ScanProgressOptions", (ScanProgressOptions)null);
        
        // ok save options in agent objects
        agentAVScheduledScan = new AVScheduledScan();
        agentAVScheduledScan.setScanID(scanId);
        agentAVScheduledScan.setScanType(scanType);

        scanAllDrives = isScanAllDrives(adminDefinedScanDetails);
        agentAVScheduledScan.setScanAllDrives(scanAllDrives);
                                    
        scanSecurityRisk = (Boolean)getValue(adminDefinedScanDetails, "@ScanSecurityRisks", (Boolean)null);
        // Only for osType 3 does a missing ScanSecurityRisks fall back to the schema default. For
        // other types a missing value leaves the option unset. If the details element itself is
        // absent, only a warning is logged.
        if ((3 == osType) && (scanSecurityRisk == null)) {
            if (adminDefinedScanDetails != null) {
                scanSecurityRisk = adminDefinedScanDetails.getDefScanSecurityRisks();
            } else {
                ServerLogger.debugThreadWarning("AVPolicyCompiler>getAVScheduledScan>>adminDefinedScanDetails was null!");
            }
        }
        if (scanSecurityRisk != null) {
            // true maps to VIRAL_HEURISTIC_AND_NONVIRAL and false maps to VIRAL_HEURISTIC.
            agentAVScheduledScan.setOptScanForSecurityRisks(scanSecurityRisk.booleanValue() ? (AVScheduledScan.VIRAL_HEURISTIC_AND_NONVIRAL) : (AVScheduledScan.VIRAL_HEURISTIC));
        }

        agentAVScheduledScan.setAdminDefined(Boolean.TRUE);
        agentAVScheduledScan.setOptDescription(getDescription(adminDefinedScan));
        agentAVScheduledScan.setOptSchedule(getSchedule(adminDefinedScan));
        // An explicit item list is sent only when the scan does not cover all drives.
        if (!scanAllDrives) {
            agentAVScheduledScan.setOptItems(getItems(adminDefinedScanDetails, osType));
        }
        agentAVScheduledScan.setOptScanFileTypes(getScanFileTypes(fileTypes, applyMode));
        agentAVScheduledScan.setOptEnhancements(getEnhancements(adminDefinedScanDetails));
        agentAVScheduledScan.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        agentAVScheduledScan.setOptStorageMigration(getStorageMigration(storageMigration));
        agentAVScheduledScan.setOptThrottleScan(getThrottleScan(throttling));
        agentAVScheduledScan.setOptAPActions(getAPActions(apActions, applyMode, false));
        agentAVScheduledScan.setOptBackupOptions(getBackupOptions(apActions, applyMode));
        
        agentAVScheduledScan.setOptRemediationOptions(getRemediationOptions(apActions, applyMode, false));
        agentAVScheduledScan.setOptNotification(getNotification(adminDefinedScan, applyMode));
        agentAVScheduledScan.setOptRemoteOptions(getRemoteOptions(scanProgressOptions));
        
        com.ralrora.scm.common.configobject.schema.CloudScan cloudScan =  (com.ralrora.scm.common.configobject.schema.CloudScan)getValue(adminDefinedScan, 
                "SecurityTechnology/CloudScan", (com.ralrora.scm.common.configobject.schema.CloudScan)null);
        agentAVScheduledScan.setOptCloudScan(getCloudScanSettings(serverAvPolicy, cloudScan, applyMode));
        
        agentApActions = getAPActions(apActions, applyMode, false);
        agentAVScheduledScan.setOptAPActions(agentApActions);
        // Runs last, after the cloud scan and AP actions have been set on the scheduled scan.
        copyCloudScanFromDA(agentAVScheduledScan, serverAvPolicy, applyMode);
        
        return (agentAVScheduledScan);
    }
    
    private MacAVScanSettings getMacAVScanSettings(MacAdminDefinedScan macAdminDefinedScan, boolean isCommandScan)
    {
        MacAVScanSettings agentMacAvScanSettings;

        agentMacAvScanSettings = new MacAVScanSettings();

        // Unlike getAVScheduledScan, a missing Id does not throw. The scan is sent with an empty
        // scanID.
        String scanId = (String)getValue(macAdminDefinedScan, "@Id", (String)null);
        if (scanId != null) {
            scanId = GUIDGenerator.convertGUIDToHyphenFormat(scanId);
        } else {
            scanId = "";
        }

        agentMacAvScanSettings.setScanID(scanId);

        agentMacAvScanSettings.setOptDescription(getDescription(macAdminDefinedScan));
        // Fills the scan details directly on agentMacAvScanSettings instead of returning a value.
        // isCommandScan is passed through to it.
        setMacAdminDefinedScanDetails(macAdminDefinedScan, agentMacAvScanSettings, isCommandScan);
        agentMacAvScanSettings.setOptSchedule(getMacSchedule(macAdminDefinedScan));
        agentMacAvScanSettings.setOptMacScanNotification(getMacScanNotification(macAdminDefinedScan));

        return (agentMacAvScanSettings);
    }
 
    /*
     * The Mac schedule leaves out the scan time window, the scan-up-to
     * seconds and the randomized scan start time.
     */
    private Schedule getMacSchedule(TopLevelObject macAdminDefinedScan) {
        Schedule agentSchedule = null;

        agentSchedule = getSchedule(macAdminDefinedScan);

        // getSchedule may return null, and that null is returned unchanged. Otherwise the three
        // fields are cleared after the shared schedule builder runs, so they never reach a Mac
        // agent.
        if(agentSchedule != null)
        {
            agentSchedule.setOptScanTimeWindow(null);
            agentSchedule.setOptScanUptoSeconds(null);
            agentSchedule.setOptRandomizeScanStartTime(null); 
        }

        return (agentSchedule);
    }
}
