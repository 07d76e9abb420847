package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.agent.AdvancedAPScanOptions;
import com.ralrora.scm.common.configobject.agent.AutoEnablerOptions;
import com.ralrora.scm.common.configobject.agent.BackupOptions;
import com.ralrora.scm.common.configobject.agent.DriveTypes;
import com.ralrora.scm.common.configobject.agent.FileCacheOptions;
import com.ralrora.scm.common.configobject.agent.NetworkOptions;
import com.ralrora.scm.common.configobject.agent.RemediationOptions;
import com.ralrora.scm.common.configobject.agent.ThreatTracerOptions;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApFileAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.FileCache;
import com.ralrora.scm.common.configobject.schema.NetworkSettings;
import com.ralrora.scm.common.configobject.schema.RiskTracer;
import com.ralrora.scm.util.BooleanWrapper;

/**
 * Compiles the server-side AvPolicy schema into agent option objects. Each setting is read by an
 * attribute path under parentXpath, with the matching schema class default passed as the fallback.
 * It is then paired with a lock flag and the caller's apply mode.
 */
public class AvPolicyCompiler implements CompilerInt {
    /**
     * Fallbacks for the automatic terminate/stop attributes. The email variants are used when
     * remediation options are compiled with forEmail set.
     */
    public static final Boolean TERMINATE_PROCESS_EMAIL_DEFAULT = Boolean.TRUE;
	public static final Boolean STOP_SERVICES_EMAIL_DEFAULT = Boolean.TRUE;
	public static final Boolean TERMINATE_PROCESS_DEFAULT = Boolean.FALSE;
	public static final Boolean STOP_SERVICES_DEFAULT = Boolean.FALSE;
	
    /**
     * Compile the remediation options
     * @param apActions
     * @param applyMode
     * @param forEmail
     * @return
     */
    private RemediationOptions getRemediationOptions(ApActions apActions, Integer applyMode, boolean forEmail) {
        // This instance is only a source of default lock values; it is never returned.
        ApActions defaults = new ApActions();        
        
        Boolean defaultTerminateProcesses = TERMINATE_PROCESS_DEFAULT;
        Boolean defaultStopServices = STOP_SERVICES_DEFAULT;
        
        // forEmail changes only the fallbacks of the two enable flags. The lock fallbacks are the
        // same in both cases.
        if(forEmail) {        
            defaultTerminateProcesses = TERMINATE_PROCESS_EMAIL_DEFAULT;
            defaultStopServices = STOP_SERVICES_EMAIL_DEFAULT;
        }

        Boolean autoTerminateProcesses =
            (Boolean) getValue(apActions, "@TerminateProcessesAutomatically", defaultTerminateProcesses);

        Boolean lockAutoTerminateProcesses =
        (Boolean)getValue(apActions, "@LockTerminateProcessesAutomatically", defaults.getDefLockTerminateProcessesAutomatically());

        Boolean autoStopServices =
            (Boolean) getValue(apActions, "@StopServicesAutomatically", defaultStopServices);

        Boolean lockAutoStopServices = (Boolean)getValue(apActions, "@LockStopServicesAutomatically", defaults.getDefLockStopServicesAutomatically());
        
        RemediationOptions remediationOptions = new RemediationOptions();
        remediationOptions.setOptStopServices(autoStopServices);
        remediationOptions.setOptLockStopServices(lockAutoStopServices);
        // Stop-services and terminate-processes share the single applyMode passed in.
        remediationOptions.setOptApplyModeStopServices(applyMode);

        remediationOptions.setOptTerminateProcesses(autoTerminateProcesses);
        remediationOptions.setOptLockTerminateProcesses(lockAutoTerminateProcesses);
        remediationOptions.setOptApplyModeTerminateProcesses(applyMode);
        return remediationOptions;
    }
    
    /**
     * Compile DriveTypes options
     * @param serverAvPolicy
     * @param applyMode
     * @param parentXpath
     * @return
     */
    private DriveTypes getDriveTypes(AvPolicy serverAvPolicy, Integer applyMode, String parentXpath, int osType) {
        // This schema instance only supplies defaults. It is a different class from the agent
        // DriveTypes that is returned.
        com.ralrora.scm.common.configobject.schema.DriveTypes defaults = new com.ralrora.scm.common.configobject.schema.DriveTypes();
        
        Boolean enableCDRom = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@EnableCDRom", defaults.getDefEnableCDRom());
        Boolean lockEnableCDRom = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@LockEnableCDRom", defaults.getDefLockEnableCDRom());
        Boolean enableFloppyDrive = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@EnableFloppyDrive", defaults.getDefEnableFloppyDrive());
        Boolean lockEnableFloppyDrive = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@LockEnableFloppyDrive", defaults.getDefLockEnableFloppyDrive());
        Boolean enableNetworkDrive = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@EnableNetworkDrive", defaults.getDefEnableNetworkDrive());
        Boolean lockEnableNetworkDrive = 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@LockEnableNetworkDrive", defaults.getDefLockEnableNetworkDrive());
        Boolean onlyWhenFilesExecuted= 
            (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@OnlyWhenFilesExecuted", defaults.getDefEnableNetworkDrive());
       
        DriveTypes driveTypes = new DriveTypes();
        driveTypes.setOptCDRom(enableCDRom);
        driveTypes.setOptLockCDRom(lockEnableCDRom);
        driveTypes.setOptApplyModeCDRom(applyMode);
        driveTypes.setOptFloppy(enableFloppyDrive);
        driveTypes.setOptLockFloppy(lockEnableFloppyDrive);
        driveTypes.setOptApplyModeFloppy(applyMode);
        driveTypes.setOptNetwork(enableNetworkDrive);
        driveTypes.setOptLockNetwork(lockEnableNetworkDrive);
        driveTypes.setOptApplyModeNetwork(applyMode);
        driveTypes.setOptOnlyWhenFilesExecuted(onlyWhenFilesExecuted);
        // The only-when-files-executed setting follows the network drive lock rather than a lock
        // of its own.
        driveTypes.setOptLockOnlyWhenFilesExecuted(lockEnableNetworkDrive);
        driveTypes.setOptApplyModeOnlyWhenFilesExecuted(applyMode);
        return driveTypes;
    }
    
    /**
     * Compile advanced antivirus scan
     * @param serverAvPolicy
     * @param applyMode
     * @param parentXpath
     * @param osType
     * @return
     */
    private AdvancedAPScanOptions getAdvancedAPScanOptions(AvPolicy serverAvPolicy, Integer applyMode, String parentXpath, int osType) {
        // Heuristics, file scanning and file cache options are set for every osType. The remaining
        // groups depend on osType.
        AdvancedAPScanOptions advScanOptions = new AdvancedAPScanOptions();
        //Heuristics
        advScanOptions.setOptHeuristicsOptions(getHeuristicsOptions(serverAvPolicy, applyMode, parentXpath));
        advScanOptions.setOptFileScanningOptions(getFileScanningOptions(serverAvPolicy, applyMode, parentXpath));
        
        //Compressed files
        if(3 == osType) {
            advScanOptions.setOptCompressedFiles(getCompressedFiles(serverAvPolicy, applyMode, parentXpath));
        }        
        
        advScanOptions.setOptFileCacheOptions(getFileCacheOptions(serverAvPolicy, applyMode, parentXpath));

        // Network, floppy, backup, AutoProtect load/reload, auto-enabler and threat tracer options
        // are compiled only for osType 1.
        if(1 == osType) {
            advScanOptions.setOptNetworkOptions(getNetworkOptions(serverAvPolicy, applyMode, parentXpath));
            advScanOptions.setOptFloppyOptions(getFloppyOptions(serverAvPolicy, applyMode, parentXpath));
            
            // The ApActions node is fetched with no default and handed to getBackupOptions. That
            // method reads its attributes relative to this node.
            ApActions apActions = (ApActions) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApActions", null);
            
            advScanOptions.setOptBackupOptions(getBackupOptions(apActions, applyMode));
            
            // Defaults for the AutoProtect load/reload and auto-enabler locks and values all come
            // from this ApFileAdvancedOptions instance.
            ApFileAdvancedOptions defaults = new ApFileAdvancedOptions();
            //<When to load AutoProtect> 
            Boolean lockWhenToLoadAp = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@LockWhenToLoadAp", defaults.getDefLockWhenToLoadAp());
            advScanOptions.setOptLockSystemStart(lockWhenToLoadAp);
            advScanOptions.setOptApplyModeSystemStart(applyMode);

            Integer whenToLoadAp = (Integer) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@WhenToLoadAp", null);
            
            //check for null and unspecified values
            BooleanWrapper convertValue = convertWhenToLoadAp(whenToLoadAp);
            // An absent WhenToLoadAp keeps the agent's default start setting. A value that
            // convertWhenToLoadAp cannot map, whether it returns null or a null-marked wrapper, is
            // stored as null rather than as the default.
            advScanOptions.setOptSystemStart(whenToLoadAp == null ? advScanOptions.getDefSystemStart() :  (convertValue == null || convertValue.isNull() ? null : Boolean.valueOf(convertValue.booleanValue())));
                    
            //</When to load AutoProtect>
            
            //<When to reload AutoProtect>
            Boolean lockWhenToReloadAp = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@LockWhenToReloadAp", defaults.getDefLockWhenToReloadAp());
            advScanOptions.setOptLockStopAndReloadAutoProtect(lockWhenToReloadAp);
            advScanOptions.setOptApplyModeStopAndReloadAutoProtect(applyMode);

            Integer whenToReLoadAp = (Integer) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@WhenToReloadAp", null);
            convertValue = convertWhenToReloadLoadAp(whenToReLoadAp);
            // An absent WhenToReloadAp keeps the current stop-and-reload value on the new options
            // object. Otherwise the converted wrapper decides, and a null-marked result is stored
            // as null.
            advScanOptions.setOptStopAndReloadAutoProtect(whenToReLoadAp == null ? advScanOptions.getOptStopAndReloadAutoProtect() : (convertValue.isNull() ? null : Boolean.valueOf(convertValue.booleanValue())));
            //</When to reload AutoProtect>
            
            //<AutoEnabler Options>
            AutoEnablerOptions autoEnablerOptions = new AutoEnablerOptions();
            Boolean lockEnableApAutomatically  = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@LockEnableApAutomatically", defaults.getDefLockEnableApAutomatically());
            autoEnablerOptions.setOptLockAPEnablerEnabled(lockEnableApAutomatically);
            autoEnablerOptions.setOptApplyModeAPEnablerEnabled(applyMode);
            Boolean enableAPAutomatically = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@EnableApAutomatically", defaults.getDefEnableApAutomatically());
            Integer enableAPAfterMinutes = (Integer) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/@EnableApAfterMinutes", defaults.getDefEnableApAfterMinutes());
            autoEnablerOptions.setOptAPEnablerEnabled(enableAPAutomatically);
            // The interval stays in minutes and is only widened to long, unlike the network cache
            // timeout. This unboxing needs a non-null Integer.
            autoEnablerOptions.setOptAPEnablerInterval(enableAPAfterMinutes.longValue());
            // The interval lock reuses the enable lock, so both auto-enabler settings are locked
            // or unlocked together.
            autoEnablerOptions.setOptLockAPEnablerInterval(lockEnableApAutomatically);
            autoEnablerOptions.setOptApplyModeAPEnablerInterval(applyMode);

            advScanOptions.setOptAutoEnablerOptions(autoEnablerOptions);
            //</AutoEnabler Options>
            
            //<Threat Tracer Options>
            advScanOptions.setOptThreatTracerOptions(getThreatTracerOptions(serverAvPolicy, applyMode, parentXpath));
            //</Threat Tracer Options>
        }
        
        return advScanOptions;
    }

    private NetworkOptions getNetworkOptions(AvPolicy serverAvPolicy, Integer applyMode, String parentXpath) {
        NetworkSettings defaults = new NetworkSettings();
        com.ralrora.scm.common.configobject.schema.DriveTypes driveTypesDefaults = new com.ralrora.scm.common.configobject.schema.DriveTypes();

        // The NetworkSettings node is fetched once. The attribute paths below, starting with '@',
        // are read relative to it rather than to the policy root.
        NetworkSettings networkSettings = (NetworkSettings) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/NetworkSettings", null);

        //all network options share the network drive lock
        Boolean lock = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileScanDetails/DriveTypes/@LockEnableNetworkDrive", driveTypesDefaults.getDefLockEnableNetworkDrive());

        Boolean trustRemoteFiles = (Boolean) getValue(networkSettings, "@TrustRemoteFiles", defaults.getDefTrustRemoteFiles());
        Boolean enableNetworkCache = (Boolean) getValue(networkSettings, "@EnableNetworkCache", defaults.getDefEnableNetworkCache());
        Integer cacheEntries = (Integer) getValue(networkSettings, "@CacheEntries", defaults.getDefCacheEntries());
        Integer deleteCacheAfterSeconds = (Integer) getValue(networkSettings, "@DeleteCacheAfterSeconds", defaults.getDefDeleteCacheAfterSeconds());

        NetworkOptions networkOptions = new NetworkOptions();
        networkOptions.setOptTrustNetAP(trustRemoteFiles);
        networkOptions.setOptEnableCache(enableNetworkCache);
        networkOptions.setOptCacheEntries(cacheEntries.longValue());
        //seconds to milliseconds
        networkOptions.setOptCacheTimeout(deleteCacheAfterSeconds.longValue() * 1000L);

        networkOptions.setOptLockTrustNetAP(lock);
        networkOptions.setOptApplyModeTrustNetAP(applyMode);
        networkOptions.setOptLockEnableCache(lock);
        networkOptions.setOptApplyModeEnableCache(applyMode);
        networkOptions.setOptLockCacheEntries(lock);
        networkOptions.setOptApplyModeCacheEntries(applyMode);
        networkOptions.setOptLockCacheTimeout(lock);
        networkOptions.setOptApplyModeCacheTimeout(applyMode);
        return networkOptions;
    }

    private ThreatTracerOptions getThreatTracerOptions(AvPolicy serverAvPolicy, Integer applyMode, String parentXpath) {
        ThreatTracerOptions threatTracerOptions = new ThreatTracerOptions();

        RiskTracer riskTracerDefaults = new RiskTracer();
        // One RiskTracer lock covers all five threat tracer settings, and each of them gets the
        // same applyMode.
        Boolean locked = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@LockRiskTracerOptions", riskTracerDefaults.getDefLockRiskTracerOptions());
        threatTracerOptions.setOptLockEnableThreatTracer(locked);
        threatTracerOptions.setOptApplyModeEnableThreatTracer(applyMode);
        threatTracerOptions.setOptLockClientFirewallAutoBlock(locked);
        threatTracerOptions.setOptApplyModeClientFirewallAutoBlock(applyMode);
        threatTracerOptions.setOptLockPollForNetworkSessions(locked);
        threatTracerOptions.setOptApplyModePollForNetworkSessions(applyMode);
        threatTracerOptions.setOptLockPollingInterval(locked);
        threatTracerOptions.setOptApplyModePollingInterval(applyMode);
        threatTracerOptions.setOptLockResolveSourceComputerIPAddress(locked);
        threatTracerOptions.setOptApplyModeResolveSourceComputerIPAddress(applyMode);

        Boolean enable = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@Enable", riskTracerDefaults.getDefEnable());
        threatTracerOptions.setOptEnableThreatTracer(enable);

        Boolean resolveSourceIPAddr = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@ResolveSourceIPAddr", riskTracerDefaults.getDefResolveSourceIPAddr());
        threatTracerOptions.setOptResolveSourceComputerIPAddress(resolveSourceIPAddr);

        Boolean pollForNetworkSession = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@PollForNetworkSession", riskTracerDefaults.getDefPollForNetworkSession());
        threatTracerOptions.setOptPollForNetworkSessions(pollForNetworkSession);

        // The polling interval is read as a Long and passed on without unit conversion.
        Long pollNetworkEveryMilliSec = (Long) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@PollNetworkEveryMilliSec", riskTracerDefaults.getDefPollNetworkEveryMilliSec());
        threatTracerOptions.setOptPollingInterval(pollNetworkEveryMilliSec);

        Boolean fwAutoBlockSourceIPAddr = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/RiskTracer/@FWAutoBlockSourceIPAddr", riskTracerDefaults.getDefFWAutoBlockSourceIPAddr());
        threatTracerOptions.setOptClientFirewallAutoBlock(fwAutoBlockSourceIPAddr);
        return threatTracerOptions;
    }

    private FileCacheOptions getFileCacheOptions(AvPolicy serverAvPolicy, Integer applyMode, String parentXpath) {
        FileCacheOptions fileCacheOptions = new FileCacheOptions();
        
        //file cache
        FileCache fileCacheDefaults = new FileCache();
        // One FileCache lock covers entries, size control and rescan on definition reload.
        Boolean locked = (Boolean)getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/FileCache/@LockEnableFileCache", fileCacheDefaults.getDefLockEnableFileCache());
        fileCacheOptions.setOptLockFileCacheEntries(locked);
        fileCacheOptions.setOptApplyModeFileCacheEntries(applyMode);
        
        fileCacheOptions.setOptLockFileCacheSizeControl(locked);
        fileCacheOptions.setOptApplyModeFileCacheSizeControl(applyMode);
        
        fileCacheOptions.setOptLockRescanOnDefReload(locked);
        fileCacheOptions.setOptApplyModeRescanOnDefReload(applyMode);
        
        //If not enabled the cache size control is disabled.
        Boolean enable = (Boolean)getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/FileCache/@Enable", fileCacheDefaults.getDefEnable());
        // This value is replaced in every branch below.
        Integer fileCacheSizeControl = fileCacheOptions.getDefFileCacheSizeControl();
        
        // enable and useDefaultCacheSize are unboxed here, so both must resolve to a non-null
        // Boolean. A disabled cache forces DISABLED whatever UseDefaultCacheSize says. An enabled
        // cache picks DEFAULT or CUSTOM.
        if(  !enable ) {
            fileCacheSizeControl = FileCacheOptions.DISABLED;  
        } else {
            Boolean useDefaultCacheSize = (Boolean)getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/FileCache/@UseDefaultCacheSize", fileCacheDefaults.getDefUseDefaultCacheSize());
            if(useDefaultCacheSize) {
               fileCacheSizeControl = FileCacheOptions.DEFAULT;
            } else {
               fileCacheSizeControl = FileCacheOptions.CUSTOM;
            }           
        }
        
        // Cache entries are compiled and set even when the size control is DISABLED.
        Long fileCacheSizeEntries = (Long)getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/FileCache/@FileCacheEntries", fileCacheDefaults.getDefFileCacheEntries());
        
        fileCacheOptions.setOptFileCacheEntries(fileCacheSizeEntries);
        fileCacheOptions.setOptFileCacheSizeControl(fileCacheSizeControl);
        
        Boolean enableRescan = (Boolean) getValue(serverAvPolicy, parentXpath + "/AvFileAp/ApFileAdvancedOptions/FileCache/@RescanOnDefReload", fileCacheDefaults.getDefRescanOnDefReload());
              
        fileCacheOptions.setOptRescanOnDefReload(enableRescan);
        return fileCacheOptions;
    }

    /**
     * abstractObject is the ApActions node, and the '@' paths are read relative to it. Both the
     * flag and its lock take their fallbacks from ApActions defaults.
     */
    private BackupOptions getBackupOptions(ApActions abstractObject, Integer applyMode) {
        ApActions defaults = new ApActions();

        Boolean backUpFileBeforeRepair =
            (Boolean) getValue(abstractObject, "@BackUpFileBeforeRepair", defaults.getDefBackUpFileBeforeRepair());
        Boolean lockBackUpFileBeforeRepair =
            (Boolean)getValue(abstractObject, "@LockBackUpFileBeforeRepair", defaults.getDefLockBackUpFileBeforeRepair());

        BackupOptions backupOptions = new BackupOptions();

        backupOptions.setOptBackupFileBeforeRepair(backUpFileBeforeRepair);
        backupOptions.setOptLockBackupFileBeforeRepair(lockBackUpFileBeforeRepair);
        backupOptions.setOptApplyModeBackupFileBeforeRepair(applyMode);
        return backupOptions;
    }

}
