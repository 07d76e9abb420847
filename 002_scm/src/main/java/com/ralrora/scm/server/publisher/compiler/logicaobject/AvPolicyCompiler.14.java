package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.agent.AVQuarantine;
import com.ralrora.scm.common.configobject.agent.FileScanningOptions;
import com.ralrora.scm.common.configobject.agent.FloppyOptions;
import com.ralrora.scm.common.configobject.agent.Forwarding;
import com.ralrora.scm.common.configobject.agent.HeuristicsOptions;
import com.ralrora.scm.common.configobject.agent.SafeProcessExclusionList;
import com.ralrora.scm.common.configobject.schema.ApFileAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.FloppySettings;
import com.ralrora.scm.common.configobject.schema.SafeProcessName;
import com.ralrora.scm.common.configobject.schema.StorageMigration;
import com.ralrora.scm.common.configobject.schema.SubmitToQServer;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.util.BooleanWrapper;
import com.ralrora.scm.util.XPathSchemaUtil;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Turns the schema AvPolicy for one group into agent option objects. Each agent option is paired
 * with a lock flag and with the apply mode the caller passes in, and every setter here gets that
 * same applyMode. Every XPath is groupTagName followed by a path that starts with "/", so
 * groupTagName must not end with a slash.
 */
public class AvPolicyCompiler implements CompilerInt {

    /**
     * Starts at -1, and nothing in this class ever assigns it, so getLastestT returns -1 unless a
     * subclass changes it.
     */
    private long latestTime = -1;

    private final Set<String> myIdList = new HashSet<>();

    /**
     * Every attribute falls back to the default of a new schema object when the policy lacks it.
     * So the result is fully populated even for a sparse policy.
     */
    private FloppyOptions getFloppyOptions(AvPolicy serverAvPolicy, Integer applyMode, String groupTagName) {
        FloppyOptions floppyOptions = null;
        FloppySettings floppySettingsSchemaObject = new FloppySettings();
        Boolean optScanFloppyBROnAccess = (Boolean) getValue(serverAvPolicy, groupTagName + "/AvFileAp/ApFileScanDetails/DriveTypes/FloppySettings/@CheckForBootVirus",
                floppySettingsSchemaObject.getDefCheckForBootVirus());
        Boolean optLockScanFloppyBROnAccess = (Boolean) getValue(serverAvPolicy, groupTagName
                        + "/AvFileAp/ApFileScanDetails/DriveTypes/FloppySettings/@LockCheckForBootVirus",
                floppySettingsSchemaObject.getDefLockCheckForBootVirus());
        Integer optFloppyBootVirusFoundAction = (Integer) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/DriveTypes/FloppySettings/@ActionForBootVirus", floppySettingsSchemaObject.getDefActionForBootVirus());

        ApFileAdvancedOptions apFileAdvancedOptionsSchemaObject = new ApFileAdvancedOptions();
        Boolean optLockSkipShutDownFloppyCheck = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileAdvancedOptions/@LockCheckFloppyWhenOSDown",
                apFileAdvancedOptionsSchemaObject.getDefLockCheckFloppyWhenOSDown());
        Boolean optSkipShutDownFloppyCheck = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileAdvancedOptions/@CheckFloppyWhenOSDown",
                apFileAdvancedOptionsSchemaObject.getDefCheckFloppyWhenOSDown());

        floppyOptions = new FloppyOptions();

        floppyOptions.setOptScanFloppyBROnAccess(optScanFloppyBROnAccess);
        floppyOptions.setOptLockScanFloppyBROnAccess(optLockScanFloppyBROnAccess);
        floppyOptions.setOptApplyModeScanFloppyBROnAccess(applyMode);
        floppyOptions.setOptFloppyBootVirusFoundAction(convertFloppyBootVirusAction(optFloppyBootVirusFoundAction));
        // No separate lock attribute is read for the boot virus action, so it shares the lock of
        // the boot record scan.
        floppyOptions.setOptLockFloppyBootVirusFoundAction(optLockScanFloppyBROnAccess);
        floppyOptions.setOptApplyModeFloppyBootVirusFoundAction(applyMode);
        floppyOptions.setOptLockSkipShutDownFloppyCheck(optLockSkipShutDownFloppyCheck);
        floppyOptions.setOptApplyModeSkipShutDownFloppyCheck(applyMode);
        floppyOptions.setOptSkipShutDownFloppyCheck(optSkipShutDownFloppyCheck);

        return floppyOptions;
    }

    /**
     * Only CLEAN and LEAVE_ALONE are translated to agent codes. Any other value, null included,
     * yields the schema default action from FloppySettings.
     */
    private Integer convertFloppyBootVirusAction(Integer floppyPolicyBootVirusFoundAction) {
        if(FloppySettings.CLEAN.equals(floppyPolicyBootVirusFoundAction)) {
            return FloppyOptions.CLEAN_THREAT;
        } else if(FloppySettings.LEAVE_ALONE.equals(floppyPolicyBootVirusFoundAction)) {
            return FloppyOptions.LEAVE_ALONE;
        }
        return new FloppySettings().getDefActionForBootVirus();
    }

    private FileScanningOptions getFileScanningOptions(AvPolicy serverAvPolicy, Integer applyMode, String groupTagName) {
        com.ralrora.scm.common.configobject.schema.FileScanningOptions optionsSchemaObject = new com.ralrora.scm.common.configobject.schema.FileScanningOptions();

        // The default here is null, not a schema default, so a missing attribute stays
        // distinguishable from a set one until getScanOnRead sees it.
        Integer filePolicyWhenToScanFiles = (Integer) getValue(serverAvPolicy, groupTagName + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@WhenToScanFiles", null);
        Boolean lockWhenToScanFiles = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockWhenToScanFiles", optionsSchemaObject.getDefLockWhenToScanFiles());
        Boolean filePolicyScanFilesOpenForBackup = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@ScanFilesOpenedForBackup", optionsSchemaObject.getDefLockScanFilesOpenedForBackup());
        Boolean lockScanFilesOpenForBackup = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockScanFilesOpenedForBackup", optionsSchemaObject.getDefLockScanFilesOpenedForBackup());
        Boolean lockForLeaveAloneDeleteInfectedOnCreate = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockForLeaveAloneDeleteInfectedOnCreate",
                optionsSchemaObject.getDefLockForLeaveAloneDeleteInfectedOnCreate());
        Boolean forLeaveAloneDeleteInfectedOnCreate = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@ForLeaveAloneDeleteInfectedOnCreate",
                optionsSchemaObject.getDefForLeaveAloneDeleteInfectedOnCreate());
        Boolean forLeaveAloneDeleteInfectedOnCreateSRT = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@ForLeaveAloneDeleteInfectedOnCreateSRT",
                optionsSchemaObject.getDefForLeaveAloneDeleteInfectedOnCreateSRT());
        Boolean lockPreserveFileTimes = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockPreserveFileTimes", optionsSchemaObject.getDefLockPreserveFileTimes());
        Boolean preserveLastAccessAndModifyDateTimes = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@PreserveFileTimes", optionsSchemaObject.getDefPreserveFileTimes());
        Boolean lockEnableSafeProcessExclusion = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockEnableSafeProcessExclusion",
                optionsSchemaObject.getDefLockEnableSafeProcessExclusion());
        Boolean enableSafeProcessExclusion = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@EnableSafeProcessExclusion", optionsSchemaObject.getDefEnableSafeProcessExclusion());
        Boolean lockEnableSafeProcessExclusionList = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@LockEnableSafeProcessExclusionList",
                optionsSchemaObject.getDefLockEnableSafeProcessExclusionList());
        Boolean enableSafeProcessExclusionList = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/@EnableSafeProcessExclusionList",
                optionsSchemaObject.getDefEnableSafeProcessExclusionList());


        FileScanningOptions options =  new FileScanningOptions();

        // Scan on exec and scan on read share one flag. A missing or unrecognised WhenToScanFiles
        // gives null for both, which leaves those agent settings unset rather than false.
        BooleanWrapper scanOnRead = getScanOnRead(filePolicyWhenToScanFiles);
        options.setOptScanOnExec((scanOnRead != null && !scanOnRead.isNull())? Boolean.valueOf(scanOnRead.booleanValue()) : null);
        options.setOptScanOnRead((scanOnRead != null && !scanOnRead.isNull())? Boolean.valueOf(scanOnRead.booleanValue()) : null);
        // Scan on modify is always TRUE whatever the policy says. The single WhenToScanFiles lock
        // covers all three scan triggers.
        options.setOptScanOnModify(Boolean.TRUE);

        options.setOptLockScanOnExec(lockWhenToScanFiles);
        options.setOptApplyModeScanOnExec(applyMode);
        options.setOptLockScanOnRead(lockWhenToScanFiles);
        options.setOptApplyModeScanOnRead(applyMode);
        options.setOptLockScanOnModify(lockWhenToScanFiles);
        options.setOptApplyModeScanOnModify(applyMode);

        options.setOptScanFilesOpenForBackup(filePolicyScanFilesOpenForBackup);
        options.setOptLockScanFilesOpenForBackup(lockScanFilesOpenForBackup);
        options.setOptApplyModeScanFilesOpenForBackup(applyMode);

        options.setOptApplyModeForLeaveAloneDeleteInfectedOnCreate(applyMode);
        options.setOptLockForLeaveAloneDeleteInfectedOnCreate(lockForLeaveAloneDeleteInfectedOnCreate);
        options.setOptForLeaveAloneDeleteInfectedOnCreate(forLeaveAloneDeleteInfectedOnCreate);
        options.setOptForLeaveAloneDeleteInfectedOnCreateSRT(forLeaveAloneDeleteInfectedOnCreateSRT);
        options.setOptApplyModeForLeaveAloneDeleteInfectedOnCreateSRT(applyMode);


        options.setOptApplyModePreserveFileTimes(applyMode);
        options.setOptLockPreserveFileTimes(lockPreserveFileTimes);
        options.setOptPreserveFileTimes(preserveLastAccessAndModifyDateTimes);

        options.setOptApplyModeEnableSafeProcessExclusion(applyMode);
        options.setOptLockEnableSafeProcessExclusion(lockEnableSafeProcessExclusion);
        options.setOptEnableSafeProcessExclusion(enableSafeProcessExclusion);

        options.setOptLockEnableSafeProcessExclusionList(lockEnableSafeProcessExclusionList);
        options.setOptEnableSafeProcessExclusionList(enableSafeProcessExclusionList);
        options.setOptApplyModeEnableSafeProcessExclusionList(applyMode);

        // The list is only built when the list flag is on; otherwise no SafeProcessExclusionList
        // is attached at all.
        if(enableSafeProcessExclusionList) {
            // The default is an empty Vector, so a policy with no SafeProcessName entries still
            // gets an empty list attached. Each element must be a schema SafeProcessName, or the
            // cast inside the loop throws ClassCastException.
            Vector vec = (Vector)Cast.cast(getValue(serverAvPolicy, groupTagName + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/FileScanningOptions/SafeProcessExclusionList/SafeProcessName",
                            XPathSchemaUtil.VECTOR, new Vector()));
            if(vec != null) {
                SafeProcessExclusionList safeProcessExclusionList = new SafeProcessExclusionList();
                options.setOptSafeProcessExclusionList(safeProcessExclusionList);
                for (Iterator iterator = vec.iterator(); iterator.hasNext();) {
                    com.ralrora.scm.common.configobject.agent.SafeProcessName safeProcessName = new com.ralrora.scm.common.configobject.agent.SafeProcessName();
                    SafeProcessName schemaObject = (SafeProcessName) iterator.next();
                    // Only the file name is carried over to the agent entry.
                    safeProcessName.setFileName(schemaObject.getFileName());
                    safeProcessExclusionList.addSafeProcessName(safeProcessName);
                }
            }
        }

        return options;
    }

    /**
     * One lock attribute, LockBloodhoundOptions, drives both the enable lock and the level lock.
     */
    private HeuristicsOptions getHeuristicsOptions(AvPolicy serverAvPolicy, Integer applyMode, String groupTagName) {
        HeuristicsOptions heuristicOptions = null;
        com.ralrora.scm.common.configobject.schema.HeuristicsOptions heuristicsOptionsSchemaObject = new com.ralrora.scm.common.configobject.schema.HeuristicsOptions();
        Boolean heuristicsOptionsEnableHeuristics = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/HeuristicsOptions/@EnableBloodhound", heuristicsOptionsSchemaObject.getDefEnableBloodhound());
        Boolean heuristicsOptionsLockHeuristics = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/HeuristicsOptions/@LockBloodhoundOptions", heuristicsOptionsSchemaObject.getDefLockBloodhoundOptions());
        Integer heuristicsOptionsHeuristicsSensitivity = (Integer) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/HeuristicsOptions/@BloodhoundLevel", heuristicsOptionsSchemaObject.getDefBloodhoundLevel());
        heuristicOptions = new HeuristicsOptions();
        heuristicOptions.setOptEnableBloodhound(heuristicsOptionsEnableHeuristics);
        heuristicOptions.setOptLockEnableBloodhound(heuristicsOptionsLockHeuristics);
        heuristicOptions.setOptApplyModeEnableBloodhound(applyMode);
        // A level that matches none of the known schema constants becomes null on the agent side.
        heuristicOptions.setOptBloodhoundLevel(convertBloodhoundLevel(heuristicsOptionsHeuristicsSensitivity));
        heuristicOptions.setOptLockBloodhoundLevel(heuristicsOptionsLockHeuristics);
        heuristicOptions.setOptApplyModeBloodhoundLevel(applyMode);

        return heuristicOptions;
    }

    /**
     * The scan depth has no lock of its own and follows the lock for scanning inside compressed
     * files.
     */
    private com.ralrora.scm.common.configobject.agent.CompressedFiles getCompressedFiles(AvPolicy serverAvPolicy, Integer applyMode, String groupTagName) {
        com.ralrora.scm.common.configobject.agent.CompressedFiles compressedFiles;
        CompressedFiles compressedFilesSchemaObject = new CompressedFiles();
        Boolean optScanCompressed = (Boolean) getValue(serverAvPolicy, groupTagName + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/CompressedFiles/@ScanInsideCompressedFiles",
                compressedFilesSchemaObject.getDefScanInsideCompressedFiles());
        Boolean optLockScanCompressed = (Boolean) getValue(serverAvPolicy, groupTagName
                + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/CompressedFiles/@LockScanInsideCompressedFiles",
                compressedFilesSchemaObject.getDefLockScanInsideCompressedFiles());
        Integer optScanDepth = (Integer) getValue(serverAvPolicy, groupTagName + "/AvFileAp/ApFileScanDetails/ApAdvancedScanSettings/CompressedFiles/@ExpandLevels",
                compressedFilesSchemaObject.getDefExpandLevels());

        compressedFiles = new com.ralrora.scm.common.configobject.agent.CompressedFiles();
        compressedFiles.setOptScanCompressed(optScanCompressed);
        compressedFiles.setOptLockScanCompressed(optLockScanCompressed);
        compressedFiles.setOptApplyModeScanCompressed(applyMode);
        // ExpandLevels is read as Integer and widened to long for the agent.
        compressedFiles.setOptScanDepth(optScanDepth.longValue());
        compressedFiles.setOptLockScanDepth(optLockScanCompressed);
        compressedFiles.setOptApplyModeScanDepth(applyMode);

        return compressedFiles;
    }

    /**
     * Schema LOW and DEFAULT both map to agent DEFAULT, and only HIGH maps to HIGH. Any other
     * value, null included, returns null.
     */
    private Integer convertBloodhoundLevel(Integer bloodhoundLevel) {
        if(com.ralrora.scm.common.configobject.schema.HeuristicsOptions.DEFAULT.equals(bloodhoundLevel)) {
            return HeuristicsOptions.DEFAULT;
        } else if(com.ralrora.scm.common.configobject.schema.HeuristicsOptions.LOW.equals(bloodhoundLevel)) {
            return HeuristicsOptions.DEFAULT;
        } else if(com.ralrora.scm.common.configobject.schema.HeuristicsOptions.HIGH.equals(bloodhoundLevel)) {
            return HeuristicsOptions.HIGH;
        }
        return null;
    }

    /**
     * This never returns a Java null. A null or unrecognised code gives NULL_VALUE, ON_MODIFIED
     * gives false (no scan on read) and ON_ACCESSED_OR_MODIFIED gives true.
     */
    private BooleanWrapper getScanOnRead(Integer filePolicyWhenToScanFiles) {
        if(filePolicyWhenToScanFiles == null) {
            return BooleanWrapper.NULL_VALUE;
        }
        if(com.ralrora.scm.common.configobject.schema.FileScanningOptions.ON_MODIFIED.equals(filePolicyWhenToScanFiles)) {
            return BooleanWrapper.FALSE_VALUE;
        }else if(com.ralrora.scm.common.configobject.schema.FileScanningOptions.ON_ACCESSED_OR_MODIFIED.equals(filePolicyWhenToScanFiles)) {
            return BooleanWrapper.TRUE_VALUE;
        }
        return BooleanWrapper.NULL_VALUE;
    }

    /**
     * Only SYSTEM_START gives false. Any other non-null code, including unknown ones, gives true,
     * and null gives NULL_VALUE.
     */
    private BooleanWrapper convertWhenToLoadAp(Integer apFilePolicyWhenToLoadAp) {

        if(apFilePolicyWhenToLoadAp == null) {
            return BooleanWrapper.NULL_VALUE;
        } else if(ApFileAdvancedOptions.SYSTEM_START.equals(apFilePolicyWhenToLoadAp)) {
            return BooleanWrapper.FALSE_VALUE;
        }
        return BooleanWrapper.TRUE_VALUE;
    }


    /**
     * Only AP_RESTART gives true. Every other non-null code gives false, and null gives
     * NULL_VALUE.
     */
    private BooleanWrapper convertWhenToReloadLoadAp(Integer apFilePolicyWhenToReLoadAp) {

        if(apFilePolicyWhenToReLoadAp == null) {
            return BooleanWrapper.NULL_VALUE;
        } else if(ApFileAdvancedOptions.AP_RESTART.equals(apFilePolicyWhenToReLoadAp)) {
            return BooleanWrapper.TRUE_VALUE;
        }
        return BooleanWrapper.FALSE_VALUE;
    }

    /**
     * Translates the schema AvQuarantine codes to the agent AVQuarantine codes; the two class
     * names differ only in case. Unknown codes return null, just as null input does.
     */
    private Integer convertActionOnNewDefs(Integer actionOnNewDefs) {
        if(actionOnNewDefs == null) {
            return null;
        }

        if(AvQuarantine.REPAIR_AND_RESTORE.equals(actionOnNewDefs)) {
            return AVQuarantine.REPAIR_AND_RESTORE;
        } else if(AvQuarantine.REPAIR_WITHOUT_RESTORE.equals(actionOnNewDefs)) {
            return AVQuarantine.REPAIR_WITHOUT_RESTORE;
        } else if(AvQuarantine.PROMPT.equals(actionOnNewDefs)) {
            return AVQuarantine.PROMPT;
        } else if(AvQuarantine.DO_NOTHING.equals(actionOnNewDefs)) {
            return AVQuarantine.DO_NOTHING;
        }
        return null;
    }

    /**
     * Only IP and SPX are translated. Anything else returns null, so the agent forwarding protocol
     * is left unset.
     */
    private Integer convertProtocol(Integer protocol) {
        if(protocol ==null)
            return null;
        if(SubmitToQServer.IP.equals(protocol))
            return Forwarding.QSFORWARDING_IP;
        else if(SubmitToQServer.SPX.equals(protocol))
            return Forwarding.QSFORWARDING_SPX;
        return null;
    }

    // Maps the schema storage migration option to the agent's flag value.
    private Long convertStorageMigrationOption(Integer storageMigrationOption) {
        if(storageMigrationOption == null)
            return null;

        // Each result is a fixed flag value passed straight to the agent.
        // SCAN_ALL_FORCE_DEMIGRATION yields 0, which is a real setting and distinct from the null
        // returned for an unmatched option. The other results step by 4194304, from 4194304 up to
        // 25165824.
        if(StorageMigration.SKIP_OFFLINE_FILES.equals(storageMigrationOption))
            return 4194304L;
        else if(StorageMigration.SKIP_SPARSE_FILES.equals(storageMigrationOption))
            return 8388608L;
        else if(StorageMigration.SKIP_REPARSE_POINT.equals(storageMigrationOption))
            return 12582912L;
        else if(StorageMigration.SCAN_RESIDENT_PORTIONS.equals(storageMigrationOption))
            return 16777216L;
        else if(StorageMigration.SCAN_ALL_FORCE_DEMIGRATION.equals(storageMigrationOption))
            return 0L;
        else if(StorageMigration.SCAN_ALL_NO_DEMIGRATION.equals(storageMigrationOption))
            return 20971520L;
        else if(StorageMigration.SCAN_RECENT_NO_DEMIGRATION.equals(storageMigrationOption))
            return 25165824L;
        return null;
    }

    /**
     * Translates the schema access type to the agent StorageMigration constant. ACCESSED, MODIFIED
     * and CREATED are the only codes kept; anything else is null.
     */
    private Integer convertAccessType(Integer accessType) {
        if(accessType == null)
            return null;
        if(StorageMigration.ACCESSED.equals(accessType))
            return com.ralrora.scm.common.configobject.agent.StorageMigration.ACCESSED;
        else if(StorageMigration.MODIFIED.equals(accessType))
            return com.ralrora.scm.common.configobject.agent.StorageMigration.MODIFIED;
        else if(StorageMigration.CREATED.equals(accessType))
            return com.ralrora.scm.common.configobject.agent.StorageMigration.CREATED;
        return null;
    }

    @Override
    public long getLastestT() {
        return latestTime;
    }

    @Override
    public Set<String> getMyIdList() {
        return myIdList;
    }


}
