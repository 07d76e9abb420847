package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.agent.APActions;
import com.ralrora.scm.common.configobject.agent.AVAutoProtect;
import com.ralrora.scm.common.configobject.agent.AVCommandScan;
import com.ralrora.scm.common.configobject.agent.AVQuarantine;
import com.ralrora.scm.common.configobject.agent.AVScheduledScan;
import com.ralrora.scm.common.configobject.agent.AVServerName;
import com.ralrora.scm.common.configobject.agent.DynaCat;
import com.ralrora.scm.common.configobject.agent.ElamDriverOptions;
import com.ralrora.scm.common.configobject.agent.Forwarding;
import com.ralrora.scm.common.configobject.agent.LinuxAVAutoProtect;
import com.ralrora.scm.common.configobject.agent.PurgeBackup;
import com.ralrora.scm.common.configobject.agent.PurgeQuarantined;
import com.ralrora.scm.common.configobject.agent.PurgeRepaired;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.AvFileAp;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.configobject.schema.CleanupOptions;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.common.configobject.schema.SubmitProcess;
import com.ralrora.scm.common.configobject.schema.SubmitRates;
import com.ralrora.scm.common.configobject.schema.SubmitToQServer;
import com.ralrora.scm.common.configobject.schema.SubmitToSRServer;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import java.util.Vector;

public class AvPolicyCompiler implements CompilerInt {
    /**
     * Must stay a Long: getPVID() results are matched with equals, and Long.equals never matches
     * an Integer, so an int-typed 18 would find no cloud scan category at all.
     */
    public static final Long    CLOUDSCAN_PVID = 18L;

    // Copies the cloud scan first/second actions of the auto-protect policy into the scan's cloud scan category
    private void copyCloudScanFromDA(AbstractSchema scan, AvPolicy serverAvPolicy, Integer applyMode) {
        DynaCat cloudScanDynaCat = null;

        APActions cloudAPActions = null;
        // Only command and scheduled scans are handled; any other scan type leaves cloudAPActions
        // null and the method changes nothing.
        if(scan instanceof AVCommandScan) {
            AVCommandScan avCommandScan =(AVCommandScan)scan;
            cloudAPActions =  avCommandScan.getOptAPActions();
        } else if(scan instanceof AVScheduledScan) {
            AVScheduledScan avScheduledScan =(AVScheduledScan)scan;
            cloudAPActions =  avScheduledScan.getOptAPActions();
        }
        if(null != cloudAPActions &&
                null != cloudAPActions.getOptUberMalwareAction()) {
            Vector<DynaCat> dynaCatsScan = cloudAPActions.getOptUberMalwareAction().getDynaCat();

            // If several scan categories match, only the last is kept and updated.
            for(int i = 0; null != dynaCatsScan && i < dynaCatsScan.size(); i++) {
                DynaCat dynaCatTmp = dynaCatsScan.get(i);
                if(CLOUDSCAN_PVID.equals(dynaCatTmp.getPVID())) {
                    cloudScanDynaCat = dynaCatTmp;
                }
            }
        }
        // Reads the same server path as getAVAutoProtect but passes false as the last getAPActions
        // argument, where getAVAutoProtect passes true; the two paths must stay in sync.
        APActions apAction=getAVAutoProtectApActionForAVScanApAction(serverAvPolicy, applyMode);
        if(null != cloudScanDynaCat&&
                null != apAction && null != apAction.getOptUberMalwareAction()) {
            Vector<DynaCat> dynaCats = apAction.getOptUberMalwareAction().getDynaCat();
            // If more than one auto-protect category carries the cloud scan PVID, the actions of
            // the last one win.
            for(int i = 0; null != dynaCats && i < dynaCats.size(); i++) {
                DynaCat dynaCatTmp = dynaCats.get(i);
                if(CLOUDSCAN_PVID.equals(dynaCatTmp.getPVID())) {
                    // First and second actions are copied as a pair, including nulls, so a null
                    // action on the auto-protect category clears the matching action on the scan.
                    cloudScanDynaCat.setOptFirstAction(dynaCatTmp.getOptFirstAction());
                    cloudScanDynaCat.setOptSecondAction(dynaCatTmp.getOptSecondAction());
                }
            }
        }
    }
    /**
     * Returns null handling to getAPActions when the server policy has no ApActions node at this
     * path.
     */
    private APActions getAVAutoProtectApActionForAVScanApAction(AvPolicy serverAvPolicy, Integer applyMode) {
        ApActions serverAutoProtectApActions = (ApActions)getValue(serverAvPolicy, "AvAutoProtect/AvFileAp/ApActions", null);
        APActions agentApActions = getAPActions(serverAutoProtectApActions, applyMode, false);
        return agentApActions;
    }
    private AVQuarantine getAVQuarantine(AvPolicy serverAvPolicy, Integer submissionsApplyMode, String locationId, ExternalCommunication communication) {
        AvQuarantine serverAvQuarantine = (AvQuarantine)getValue(serverAvPolicy, "AvQuarantine", null);
        AvSubmission serverAvSubmission = (AvSubmission)getValue(serverAvPolicy, "AvSubmission", null);

        AvQuarantine defaults = new AvQuarantine();
        // Values absent from the server node fall back to the getters of a new AvQuarantine.
        Integer actionOnNewDefs      = (Integer)getValue(serverAvQuarantine, "@NewVirusDefArriveAction"      , defaults.getDefNewVirusDefArriveAction());
        Boolean isUseDefaultDirectory= (Boolean)getValue(serverAvQuarantine, "@UseDefaultDirectory"            , defaults.getDefUseDefaultDirectory());
        // The directory has no default and stays null when the server node lacks it.
        String  defaultDirectory     = (String)getValue(serverAvQuarantine, "@QuarantineDirectory"            , null);
        CleanupOptions cleanupOptions= (CleanupOptions)getValue(serverAvQuarantine, "CleanupOptions"          , null);

        AVQuarantine agentAVQuarantine = new AVQuarantine();
        agentAVQuarantine.setName(CompilerUtil.createName(agentAVQuarantine, locationId));
        agentAVQuarantine.setOptActionOnNewDefs(convertActionOnNewDefs(actionOnNewDefs));
        agentAVQuarantine.setOptEnableDefaultDirectory(isUseDefaultDirectory);
        agentAVQuarantine.setOptDefaultDirectory(defaultDirectory);
        // Unboxes isUseDefaultDirectory, so a null value here throws. The configure flag is always
        // the inverse of the enable flag; for example, UseDefaultDirectory false sets
        // ConfigureQuarantineDir true.
        agentAVQuarantine.setOptConfigureQuarantineDir(!isUseDefaultDirectory);
        // Forwarding and all three purge groups follow the submissions apply mode, not the
        // policy-wide apply mode.
        agentAVQuarantine.setOptForwarding(getForwarding(serverAvSubmission, submissionsApplyMode, communication));
        agentAVQuarantine.setOptPurgeRepaired(getPurgeRepaired(cleanupOptions, submissionsApplyMode));
        agentAVQuarantine.setOptPurgeBackup(getPurgeBackup(cleanupOptions, submissionsApplyMode));
        agentAVQuarantine.setOptPurgeQuarantined(getPurgeQuarantined(cleanupOptions, submissionsApplyMode));
        return agentAVQuarantine;
    }
    private Forwarding getForwarding(AvSubmission avSubmission, Integer submissionsApplyMode, ExternalCommunication communication) {
        // A missing AvSubmission leaves all four sub-nodes null, so every value below comes from
        // the freshly built defaults objects.
        SubmitToSRServer  srServer    = avSubmission == null? null: avSubmission.getOptSubmitToSRServer();
        SubmitToQServer   qServer     = avSubmission == null? null: avSubmission.getOptSubmitToQServer();
        SubmitProcess     process     = avSubmission == null? null: avSubmission.getOptSubmitProcess();
        SubmitRates       rates       = avSubmission == null? null: avSubmission.getOptSubmitRates();

        SubmitToSRServer  defSRServer = new SubmitToSRServer();
        SubmitToQServer   defQServer  = new SubmitToQServer();
        SubmitProcess     defProcess  = new SubmitProcess();
        SubmitRates       defRates    = new SubmitRates();

        Boolean   enableScanAndDeliver       = (Boolean)getValue(srServer, "@Enable"       , defSRServer.getDefEnable());

        Boolean   enableForwarding           = (Boolean)getValue(qServer,  "@Enable"       , defQServer.getDefEnable());
        Integer   port                       = (Integer)getValue(qServer,  "@Port"         , defQServer.getDefPort());
        Integer   retryTimer                 = (Integer)getValue(qServer,  "@Retry"        , defQServer.getDefRetry());
        Integer   protocol                   = (Integer)getValue(qServer,  "@Protocol"     , defQServer.getDefProtocol());

        Boolean   enableProcess              = (Boolean)getValue(process,  "@Enable"       , defProcess.getDefEnable());
        Boolean   enableLockProcess          = (Boolean)getValue(process,  "@LockEnable"   , defProcess.getDefLockEnable());
        Integer   processPercentage          = (Integer)getValue(process,  "@Percentage"   , defProcess.getDefPercentage());

        Boolean   enableRates                = (Boolean)getValue(rates,    "@Enable"       , defRates.getDefEnable());
        Boolean   enableLockRates            = (Boolean)getValue(rates,    "@LockEnable"   , defRates.getDefLockEnable());
        Integer   ratesPercentage            = (Integer)getValue(rates,    "@Percentage"   , defRates.getDefPercentage());

        Forwarding forwarding = new Forwarding();
        forwarding.setOptEnableScanAndDeliver(enableScanAndDeliver);
        forwarding.setOptEnableForwarding(enableForwarding);
        // The Integer values are unboxed here, so each one, default included, must be non-null.
        forwarding.setOptPort(port.longValue());
        forwarding.setOptProtocol(convertProtocol(protocol));
        forwarding.setOptRetryTimer(retryTimer.longValue());
        // These lock values hold only when communication is null; the branch below overwrites both
        // locks from the apply mode instead.
        forwarding.setOptLockAutoSubmitHPPSample(enableLockProcess);
        forwarding.setOptHPPSampleSubmissionPercentage(processPercentage.longValue());
        forwarding.setOptLockAutoSubmitAVDetection(enableLockRates);
        forwarding.setOptAVDetectionSubmissionPercentage(ratesPercentage.longValue());
        forwarding.setOptAVServerName(getAVServerName(qServer));

        forwarding.setOptApplyModeAutoSubmitHPPSample(submissionsApplyMode);
        forwarding.setOptApplyModeAutoSubmitAVDetection(submissionsApplyMode);
        // When an external communication node is given, its single submissions flag overrides both
        // the SubmitProcess and SubmitRates enables, and the HPP sample and AV detection
        // submissions always get the same value.
        if (communication != null) {
            Boolean bEnableSubmissions =communication.getOptEnableSubmissions();
            if(bEnableSubmissions==null)
            {
                // if not specified in the node, then use the node's default
                bEnableSubmissions= communication.getDefEnableSubmissions();
            }
            forwarding.setOptAutoSubmitHPPSample(bEnableSubmissions);
            forwarding.setOptAutoSubmitAVDetection(bEnableSubmissions);
            // submissions are locked unless they are under client control
            forwarding.setOptLockAutoSubmitHPPSample(UserInterface.CLIENT_CTRL.equals( submissionsApplyMode)? Boolean.FALSE : Boolean.TRUE);
            forwarding.setOptLockAutoSubmitAVDetection(UserInterface.CLIENT_CTRL.equals( submissionsApplyMode)? Boolean.FALSE : Boolean.TRUE);
        } else {
            forwarding.setOptAutoSubmitHPPSample(enableProcess);
            forwarding.setOptAutoSubmitAVDetection(enableRates);
        }

        return forwarding;
    }
    private AVServerName getAVServerName(SubmitToQServer qServer) {
        // Without a Q server node the server name content is null, though an AVServerName object
        // is still attached.
        String serverName = (String)getValue(qServer, "@ServerAddress", null);

        AVServerName avServerName = new AVServerName();
        avServerName.setOptContent(serverName);
        return avServerName;
    }

    /**
     * The parameter is a CleanupOptions node despite its name; it may be null when the quarantine
     * has no cleanup options.
     */
    private PurgeRepaired getPurgeRepaired(CleanupOptions serverAvPolicy, Integer submissionsApplyMode) {
        CleanupOptions defaults= new CleanupOptions();
        Boolean enablePurge= (Boolean)getValue(serverAvPolicy, "@AutoPurgeRepairedFiles",defaults.getDefAutoPurgeRepairedFiles());
        Integer ageLimit    = (Integer)getValue(serverAvPolicy, "@PurgeRepairedFilesAfter",defaults.getDefPurgeRepairedFilesAfter());
        Boolean enablePurgeSize= (Boolean)getValue(serverAvPolicy, "@EnablePurgeRepairedFilesSize",defaults.getDefEnablePurgeRepairedFilesSize());
        Integer purgeSize   = (Integer)getValue(serverAvPolicy, "@PurgeRepairedFilesSize",defaults.getDefPurgeRepairedFilesSize());

        PurgeRepaired purgeRepaired= new PurgeRepaired();
        purgeRepaired.setOptEnablePurge(enablePurge);
        // Age units are always days, so the limit is a day count; an age limit of 30 becomes 30L
        // with PURGE_DAYS.
        purgeRepaired.setOptAgeLimit((long) ageLimit.intValue());
        purgeRepaired.setOptAgeUnits(PurgeRepaired.PURGE_DAYS);
        purgeRepaired.setOptEnablePurgeSize(enablePurgeSize);
        purgeRepaired.setOptPurgeSize(purgeSize.longValue());

        // All five apply modes follow the one submissions apply mode. getPurgeBackup and
        // getPurgeQuarantined repeat this pattern, and changes should be mirrored across all
        // three.
        purgeRepaired.setOptApplyModeEnablePurge(submissionsApplyMode);
        purgeRepaired.setOptApplyModeAgeLimit(submissionsApplyMode);
        purgeRepaired.setOptApplyModeAgeUnits(submissionsApplyMode);
        purgeRepaired.setOptApplyModeEnablePurgeSize(submissionsApplyMode);
        purgeRepaired.setOptApplyModePurgeSize(submissionsApplyMode);
        return purgeRepaired;
    }
    private PurgeBackup getPurgeBackup(CleanupOptions serverAvPolicy, Integer submissionsApplyMode) {
        CleanupOptions defaults= new CleanupOptions();
        Boolean enablePurge= (Boolean)getValue(serverAvPolicy, "@AutoPurgeBackupFiles",defaults.getDefAutoPurgeBackupFiles());
        Integer ageLimit    = (Integer)getValue(serverAvPolicy, "@PurgeBackupFilesAfter",defaults.getDefPurgeBackupFilesAfter());
        Boolean enablePurgeSize= (Boolean)getValue(serverAvPolicy, "@EnablePurgeBackupFilesSize",defaults.getDefEnablePurgeBackupFilesSize());
        Integer purgeSize   = (Integer)getValue(serverAvPolicy, "@PurgeBackupFilesSize",defaults.getDefPurgeBackupFilesSize());

        PurgeBackup purgeBackup= new PurgeBackup();
        purgeBackup.setOptEnablePurge(enablePurge);
        purgeBackup.setOptAgeLimit((long) ageLimit.intValue());
        purgeBackup.setOptAgeUnits(PurgeBackup.PURGE_DAYS);
        purgeBackup.setOptEnablePurgeSize(enablePurgeSize);
        purgeBackup.setOptPurgeSize(purgeSize.longValue());

        purgeBackup.setOptApplyModeEnablePurge(submissionsApplyMode);
        purgeBackup.setOptApplyModeAgeLimit(submissionsApplyMode);
        purgeBackup.setOptApplyModeAgeUnits(submissionsApplyMode);
        purgeBackup.setOptApplyModeEnablePurgeSize(submissionsApplyMode);
        purgeBackup.setOptApplyModePurgeSize(submissionsApplyMode);
        return purgeBackup;
    }
    private PurgeQuarantined getPurgeQuarantined(CleanupOptions serverAvPolicy, Integer submissionsApplyMode) {
        CleanupOptions defaults= new CleanupOptions();
        Boolean enablePurge= (Boolean)getValue(serverAvPolicy, "@AutoPurgeQuarantinedFiles",defaults.getDefAutoPurgeQuarantinedFiles());
        Integer ageLimit    = (Integer)getValue(serverAvPolicy, "@PurgeQuarantinedFilesAfter",defaults.getDefPurgeQuarantinedFilesAfter());
        Boolean enablePurgeSize= (Boolean)getValue(serverAvPolicy, "@EnablePurgeQuarantinedFilesSize",defaults.getDefEnablePurgeQuarantinedFilesSize());
        Integer purgeSize   = (Integer)getValue(serverAvPolicy, "@PurgeQuarantinedFilesSize",defaults.getDefPurgeQuarantinedFilesSize());

        PurgeQuarantined purgeQuarantined= new PurgeQuarantined();
        purgeQuarantined.setOptEnablePurge(enablePurge);
        purgeQuarantined.setOptAgeLimit((long) ageLimit.intValue());
        purgeQuarantined.setOptAgeUnits(PurgeQuarantined.PURGE_DAYS);
        purgeQuarantined.setOptEnablePurgeSize(enablePurgeSize);
        purgeQuarantined.setOptPurgeSize(purgeSize.longValue());

        purgeQuarantined.setOptApplyModeEnablePurge(submissionsApplyMode);
        purgeQuarantined.setOptApplyModeAgeLimit(submissionsApplyMode);
        purgeQuarantined.setOptApplyModeAgeUnits(submissionsApplyMode);
        purgeQuarantined.setOptApplyModeEnablePurgeSize(submissionsApplyMode);
        purgeQuarantined.setOptApplyModePurgeSize(submissionsApplyMode);
        return purgeQuarantined;
    }

    private AVAutoProtect getAVAutoProtect(AvPolicy serverAvPolicy, Integer applyMode, String locationId) {
        AvFileAp avFileApDefaults = new AvFileAp();

        Boolean enableFileAutoProtect = (Boolean)getValue(serverAvPolicy, "AvAutoProtect/AvFileAp/@Enable" , avFileApDefaults.getDefEnable());
        Boolean lockEnableFileAutoProtect = (Boolean)getValue(serverAvPolicy, "AvAutoProtect/AvFileAp/@LockEnableFileAp" , avFileApDefaults.getDefLockEnableFileAp());

        AVAutoProtect agentAutoProtect = new AVAutoProtect();
        agentAutoProtect.setName(CompilerUtil.createName(agentAutoProtect, locationId));
        agentAutoProtect.setOptEnableAutoProtect(enableFileAutoProtect);
        agentAutoProtect.setOptLockEnableAutoProtect(lockEnableFileAutoProtect);
        agentAutoProtect.setOptApplyModeEnableAutoProtect(applyMode);
        FileTypes fileTypes = (FileTypes)getValue(serverAvPolicy, "AvAutoProtect/AvFileAp/ApFileScanDetails/FileTypes"             , null);
        agentAutoProtect.setOptFileTypes(          getFileTypes(fileTypes, applyMode));
        agentAutoProtect.setOptScanOptions(        getScanOptions(serverAvPolicy, applyMode, "AvAutoProtect"));
        // OS type 1: Windows
        agentAutoProtect.setOptAdvancedAPScanOptions( getAdvancedAPScanOptions(serverAvPolicy, applyMode, "AvAutoProtect", 1));

        agentAutoProtect.setOptDriveTypes(getDriveTypes(serverAvPolicy, applyMode, "AvAutoProtect", 1));

        ApActions apActions = (ApActions)getValue(serverAvPolicy, "AvAutoProtect/AvFileAp/ApActions", null);
        // Remediation options are set only for Windows auto-protect; the Linux builder never sets
        // them.
        agentAutoProtect.setOptRemediationOptions(getRemediationOptions(apActions, applyMode,false));

        // Passes true as the last argument, unlike the cloud scan copy, which builds its actions
        // with false.
        APActions agentApActions = getAPActions(apActions, applyMode, true);
        agentAutoProtect.setOptAPActions(agentApActions);
        agentAutoProtect.setOptNotificationOptions(getAutoProtectNotificationOptions(serverAvPolicy, applyMode, "AvAutoProtect"));
        // Receives the already resolved enable and lock values, so download advisor settings
        // follow file auto-protect, defaults included.
        agentAutoProtect.setOptDownloadAdvisorOptions( getDownloadAdvisorOptions(serverAvPolicy,applyMode,enableFileAutoProtect, lockEnableFileAutoProtect, "AvAutoProtect"));
        return agentAutoProtect;
    }

    private LinuxAVAutoProtect getLinuxAVAutoProtect(AvPolicy serverAvPolicy, Integer applyMode, String locationId) {
        AvFileAp avFileApDefaults = new AvFileAp();
        Boolean enableFileAutoProtect = (Boolean)getValue(serverAvPolicy, "LinuxAvAutoProtect/AvFileAp/@Enable" , avFileApDefaults.getDefEnable());
        Boolean lockEnableFileAutoProtect = (Boolean)getValue(serverAvPolicy, "LinuxAvAutoProtect/AvFileAp/@LockEnableFileAp" , avFileApDefaults.getDefLockEnableFileAp());

        LinuxAVAutoProtect agentAutoProtect = new LinuxAVAutoProtect();
        agentAutoProtect.setName(CompilerUtil.createName(agentAutoProtect, locationId));
        agentAutoProtect.setOptEnableAutoProtect(enableFileAutoProtect);
        agentAutoProtect.setOptLockEnableAutoProtect(lockEnableFileAutoProtect);
        agentAutoProtect.setOptApplyModeEnableAutoProtect(applyMode);
        FileTypes fileTypes = (FileTypes)getValue(serverAvPolicy, "LinuxAvAutoProtect/AvFileAp/ApFileScanDetails/FileTypes"             , null);
        agentAutoProtect.setOptFileTypes(          getFileTypes(fileTypes, applyMode));
        agentAutoProtect.setOptScanOptions(        getScanOptions(serverAvPolicy, applyMode, "LinuxAvAutoProtect"));

        // OS type 3: Linux
        agentAutoProtect.setOptAdvancedAPScanOptions( getAdvancedAPScanOptions(serverAvPolicy, applyMode, "LinuxAvAutoProtect", 3));

        agentAutoProtect.setOptDriveTypes(getDriveTypes(serverAvPolicy, applyMode, "LinuxAvAutoProtect", 3));

        // The Linux actions come from the LinuxAvAutoProtect branch, not AvAutoProtect, so Windows
        // action settings never leak into the Linux object.
        ApActions apActions = (ApActions)getValue(serverAvPolicy, "LinuxAvAutoProtect/AvFileAp/ApActions", null);
        APActions agentApActions = getAPActions(apActions, applyMode, true);

        agentAutoProtect.setOptAPActions(agentApActions);

        agentAutoProtect.setOptNotificationOptions(getAutoProtectNotificationOptions(serverAvPolicy, applyMode, "LinuxAvAutoProtect"));
        return agentAutoProtect;
    }

    private ElamDriverOptions getElamDriverOptions(AvPolicy serverAvPolicy, Integer applyMode, String locationId) {
        // Fully qualified because the schema and agent ElamDriverOptions classes share a name;
        // this instance only supplies defaults.
        com.ralrora.scm.common.configobject.schema.ElamDriverOptions elamDriverOptions = new com.ralrora.scm.common.configobject.schema.ElamDriverOptions();

        Boolean enableElamDriver = (Boolean)getValue(serverAvPolicy, "ElamDriverOptions/@EnableElamDriver"     , elamDriverOptions.getDefEnableElamDriver());
        Boolean lockEnableElamDriver = (Boolean)getValue(serverAvPolicy, "ElamDriverOptions/@LockEnableElamDriver",elamDriverOptions.getDefLockEnableElamDriver());
        Integer alterElamDriverResult = (Integer)getValue(serverAvPolicy, "ElamDriverOptions/@AlterElamDriverResult"     , elamDriverOptions.getDefAlterElamDriverResult());

        ElamDriverOptions agentElamDriverOptions = new ElamDriverOptions();
        agentElamDriverOptions.setName(CompilerUtil.createName(agentElamDriverOptions, locationId));
        agentElamDriverOptions.setOptEnableElamDriver(enableElamDriver);
        agentElamDriverOptions.setOptLockEnableElamDriver(lockEnableElamDriver);
        agentElamDriverOptions.setOptAlterElamDriverResult(alterElamDriverResult);
        // Only the enable setting gets an apply mode; the lock and result values are set without
        // one.
        agentElamDriverOptions.setOptApplyModeEnabled(applyMode);

        return agentElamDriverOptions;
    }
}
