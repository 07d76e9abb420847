package com.ralrora.scm.server.publisher.compiler.logicaobject;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.agent.APActions;
import com.ralrora.scm.common.configobject.agent.AVCommandScan;
import com.ralrora.scm.common.configobject.agent.CloudScan;
import com.ralrora.scm.common.configobject.agent.Description;
import com.ralrora.scm.common.configobject.agent.Enhancements;
import com.ralrora.scm.common.configobject.agent.Folders;
import com.ralrora.scm.common.configobject.agent.Items;
import com.ralrora.scm.common.configobject.agent.MacAVScanSettings;
import com.ralrora.scm.common.configobject.agent.MacScanNotification;
import com.ralrora.scm.common.configobject.agent.Name;
import com.ralrora.scm.common.configobject.agent.Notification;
import com.ralrora.scm.common.configobject.agent.Path;
import com.ralrora.scm.common.configobject.agent.ScanFileTypes;
import com.ralrora.scm.common.configobject.agent.Schedule;
import com.ralrora.scm.common.configobject.agent.ThrottleScan;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvScanSettings;
import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileTypes;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanDetails;
import com.ralrora.scm.common.configobject.schema.ScanProgressOptions;
import com.ralrora.scm.common.configobject.schema.ScanSchedule;
import com.ralrora.scm.common.configobject.schema.StorageMigration;
import com.ralrora.scm.common.configobject.schema.Throttling;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.XPathSchemaUtil;
import java.util.Vector;

/**
 * Compiles a server AvPolicy and its scan objects into the agent-side config objects. Each
 * attribute read passes the schema class's getDef value, or null, as the fallback.
 */
public class AvPolicyCompiler implements CompilerInt {

    /**
     * Copies the Mac admin scan details onto the agent Mac scan settings. Idle-time scanning is
     * copied only when this is not a command scan.
     */
    private void setMacAdminDefinedScanDetails(MacAdminDefinedScan macAdminDefinedScan, MacAVScanSettings agentMacAvScanSettings, boolean isCommandScan) {

        MacAdminDefinedScanDetails defaultMacAdminDefinedScanDetails = new MacAdminDefinedScanDetails();

        MacAdminDefinedScanDetails macAdminDefinedScanDetails = (MacAdminDefinedScanDetails) getValue(macAdminDefinedScan, "MacAdminDefinedScanDetails", null);

        // These defaults come from a fresh schema instance, so they are the schema's own values
        // and not whatever the policy last held.
        Integer scanSelection = ((Integer) getValue(macAdminDefinedScanDetails, "@ScanSelection", defaultMacAdminDefinedScanDetails.getDefScanSelection()));
        Boolean isHardDriveSelected = (Boolean) getValue(macAdminDefinedScanDetails, "@HardDrives", defaultMacAdminDefinedScanDetails.getDefHardDrives());
        Boolean isremovableDriveSelected = (Boolean) getValue(macAdminDefinedScanDetails, "@RemovableDrives", defaultMacAdminDefinedScanDetails.getDefRemovableDrives());

        agentMacAvScanSettings.setOptScanSelection(scanSelection);
        agentMacAvScanSettings.setOptHardDrives(isHardDriveSelected);
        agentMacAvScanSettings.setOptRemovableDrives(isremovableDriveSelected);
        String selectedFolders = (String) getValue(macAdminDefinedScanDetails, "@ScanDirectories", null);

        // Items are set only for a non-empty ScanDirectories. A null or empty value leaves the
        // agent's items as they were, instead of adding the single null path that getItems would
        // build.
        if (null != selectedFolders && selectedFolders.length() > 0) {
            // The value 2 is not 3, so the Mac paths are passed through without the Linux profile
            // key mapping.
            agentMacAvScanSettings.setOptItems(getItems(macAdminDefinedScanDetails, 2));
        }

        Throttling throttling = (Throttling) getValue(macAdminDefinedScanDetails, "Throttling", null);
        // This must run before the override below, because the override edits the ThrottleScan
        // object created here.
        agentMacAvScanSettings.setOptThrottleScan(getThrottleScan(throttling));

        //In Case, Throttling is not configured for MAC, Turn OFF Throttling in Agent
        if (throttling == null) {
            agentMacAvScanSettings.getOptThrottleScan().setOptScanTuning(0L);
        }

        // Command scans skip this, so the agent's idle-time setting stays as it was for them.
        if (!isCommandScan) {
            Boolean isIdleTimeScan = ((Boolean) getValue(macAdminDefinedScanDetails, "@IdleTimeScan", defaultMacAdminDefinedScanDetails.getDefIdleTimeScan()));
            agentMacAvScanSettings.setOptIdleTimeScan(isIdleTimeScan);
        }

    }

    /**
     * Reads the Mac notification under the given parent path, then drops the two list options. The
     * shared builder below keeps them for the other overload.
     */
    private MacScanNotification getMacScanNotification(AvPolicy serverAvPolicy, String parentTagName) {

        MacScanNotification agentMacScanNotification = null;
        String currTagName = parentTagName + "/MacScanNotification";
        com.ralrora.scm.common.configobject.schema.MacScanNotification schemaMacScanNotification = (com.ralrora.scm.common.configobject.schema.MacScanNotification) getValue(serverAvPolicy, currTagName, null);

        agentMacScanNotification = getMacScanNotification(schemaMacScanNotification);

        //These optional parameters are not sent to the agent
        agentMacScanNotification.setOptListPermissionsErrorsInNotification(null);
        agentMacScanNotification.setOptFilesToDisplayInNotification(null);

        return agentMacScanNotification;
    }

    /**
     * Builds the agent Mac notification from schema attributes, using schema defaults for each
     * missing flag or count.
     */
    private MacScanNotification getMacScanNotification(com.ralrora.scm.common.configobject.schema.MacScanNotification schemaMacScanNotification) {
        com.ralrora.scm.common.configobject.schema.MacScanNotification defaultSchemaMacScanNotification = new com.ralrora.scm.common.configobject.schema.MacScanNotification();

        Boolean displayNotification = (Boolean) getValue(schemaMacScanNotification, "@DisplayNotification", defaultSchemaMacScanNotification.getDefDisplayNotification());
        Boolean lockDisplayNotification = (Boolean) getValue(schemaMacScanNotification, "@LockDisplayNotification", defaultSchemaMacScanNotification.getDefLockDisplayNotification());
        Boolean listPermissionErrorsInNoti = (Boolean) getValue(schemaMacScanNotification, "@ListPermissionsErrorsInNotification", defaultSchemaMacScanNotification.getDefListPermissionsErrorsInNotification());
        Integer filesToDisplayInNotification = (Integer) getValue(schemaMacScanNotification, "@FilesToDisplayInNotification", defaultSchemaMacScanNotification.getDefFilesToDisplayInNotification());
        String notificationText = (String) getValue(schemaMacScanNotification, "NotificationMessage/text()", null);

        MacScanNotification agentMacScanNotification = new MacScanNotification();
        agentMacScanNotification.setOptListPermissionsErrorsInNotification(listPermissionErrorsInNoti);
        agentMacScanNotification.setOptFilesToDisplayInNotification(filesToDisplayInNotification);

        Notification agentNotification = new Notification();

        agentNotification.setOptDisplayMessage(displayNotification);
        agentNotification.setOptLockDisplayMessage(lockDisplayNotification);

        // Unlike the Windows notification, no lock flag or apply mode is passed into the message
        // text.
        agentNotification.setOptMessageText(createMessageText(notificationText, null, null));

        agentMacScanNotification.setOptNotification(agentNotification);

        return agentMacScanNotification;
    }

    private MacScanNotification getMacScanNotification(MacAdminDefinedScan macAdminDefinedScan) {

        MacScanNotification agentMacNoti = null;
        com.ralrora.scm.common.configobject.schema.MacScanNotification macNoti = (com.ralrora.scm.common.configobject.schema.MacScanNotification) getValue(macAdminDefinedScan, "MacScanNotification", null);

        agentMacNoti = getMacScanNotification(macNoti);

        return agentMacNoti;
    }

    /**
     * The apply mode goes both onto the notification and into the message text, together with the
     * lock flag.
     */
    private Notification getNotification(TopLevelObject adminDefinedScan, Integer applyMode) {
        AdminDefinedScan defaults = new AdminDefinedScan();
        Boolean displayNotification = (Boolean) getValue(adminDefinedScan, "@DisplayNotification", defaults.getDefDisplayNotification());
        Boolean lockDisplayNotification = (Boolean) getValue(adminDefinedScan, "@LockDisplayNotification", defaults.getDefLockDisplayNotification());
        String notificationText = (String) getValue(adminDefinedScan, "NotificationMessage/text()", null);

        Notification agentNotification = new Notification();
        agentNotification.setOptDisplayMessage(displayNotification);
        agentNotification.setOptLockDisplayMessage(lockDisplayNotification);
        agentNotification.setOptApplyModeDisplayMessage(applyMode);
        agentNotification.setOptMessageText(createMessageText(notificationText, lockDisplayNotification, applyMode));
        return agentNotification;
    }

    private Description getDescription(TopLevelObject adminDefinedScan) {
        String description = (String) getValue(adminDefinedScan, "@Description", null);
        Description agentDescription = new Description();
        agentDescription.setOptContent(description);

        return agentDescription;
    }

    /**
     * Builds the agent schedule. The type is MONTH when StartDayOfMonth is present, WEEK when only
     * StartDayOfWeek is, and DAY otherwise.
     */
    private Schedule getSchedule(TopLevelObject serverAvPolicy) {
        ScanSchedule scanSchedule = (ScanSchedule) getValue(serverAvPolicy, "ScanSchedule", null);
        ScanSchedule defaultScanSchedule = new ScanSchedule();
        com.ralrora.scm.common.configobject.schema.Schedule defaultSchedule = new com.ralrora.scm.common.configobject.schema.Schedule();
        String name = (String) getValue(serverAvPolicy, "@DisplayName", null);
        // The name may still be null if neither DisplayName nor Name is present.
        if (name == null) {
            name = (String) getValue(serverAvPolicy, "@Name", null);
            ServerLogger.debugThreadFine("DisplayName attribute is null for AdminDefinedScan. So, used Name attribute and the value is " + name);
        }

        Boolean enableScan = (Boolean) getValue(scanSchedule, "@Enable", defaultScanSchedule.getDefEnable());
        String startDayOfMonth = (String) getValue(scanSchedule, "Schedule/@StartDayOfMonth", null);
        String startDayOfWeek = (String) getValue(scanSchedule, "Schedule/@StartDayOfWeek", null);
        String startHour = (String) getValue(scanSchedule, "Schedule/@StartHour", defaultSchedule.getDefStartHour());
        Integer startMinute = (Integer) getValue(scanSchedule, "Schedule/@StartMinute", 0);

        //get MissedEvent Scan Missed scan Options
        Boolean retryMissedScan = (Boolean) getValue(scanSchedule, "@RetryMissedScan", defaultScanSchedule.getDefRetryMissedScan());
        Integer retryWithinHours = (Integer) getValue(scanSchedule, "@RetryWithinHours", defaultScanSchedule.getDefRetryWithinHours());

        Integer scanTimeWindow = (Integer) getValue(scanSchedule, "@ScanTimeWindow", defaultScanSchedule.getDefScanTimeWindow());
        Integer scanUpto = (Integer) getValue(scanSchedule, "@ScanUptoSeconds", null);
        Boolean randomizeScanStartTime = (Boolean) getValue(scanSchedule, "@RandomizeScanStartTime", defaultScanSchedule.getDefRandomizeScanStartTime());

        Schedule agentSchedule = new Schedule();
        Name agentName = new Name();
        agentName.setOptContent(name);
        agentSchedule.setOptName(agentName);
        agentSchedule.setOptEnabled(enableScan);
        int type = Schedule.DAY;
        // Day of month wins over day of week when both are set. Long.parseLong throws
        // NumberFormatException on a non-numeric value.
        if (startDayOfMonth != null) {
            agentSchedule.setOptDayOfMonth(Long.parseLong(startDayOfMonth));
            type = Schedule.MONTH;
        } else if (startDayOfWeek != null) {
            agentSchedule.setOptDayOfWeek(Long.parseLong(startDayOfWeek));
            type = Schedule.WEEK;
        }
        agentSchedule.setOptType(type);
        // Created is stored in seconds; both sources are divided by 1000.
        agentSchedule.setCreated(serverAvPolicy == null ? TimeUtil.getServerTime() / 1000 : serverAvPolicy.getT() / 1000);
        // Minute of day is hour times 60 plus minute; for example, startHour "13" with minute 30
        // gives 810.
        agentSchedule.setOptMinOfDay(Long.parseLong(startHour) * 60 + startMinute.intValue());

        agentSchedule.setOptMissedEventEnabled(retryMissedScan);

        // The retry window is given in hours. Monthly and weekly schedules take whole days, and
        // integer division truncates, so 36 hours becomes 1 day and 12 hours becomes 0. Daily
        // schedules keep the hours.
        if (Boolean.TRUE.equals(retryMissedScan)) {
            long retryInHours = (long) retryWithinHours.longValue();
            if (startDayOfMonth != null) {
                agentSchedule.setOptTimeWindowMonthly(retryInHours / 24); //time window in days (For monthly)
            } else if (startDayOfWeek != null) {
                agentSchedule.setOptTimeWindowWeekly(retryInHours / 24); //time window in days (for weekly)
            } else {
                agentSchedule.setOptTimeWindowDaily(retryInHours);
            }
        }

        agentSchedule.setOptScanTimeWindow(scanTimeWindow);
        // The limit and the randomize flag apply only to the SCAN_UPTO window. For any other
        // window they are forced to 0 and false. The equals call on the constant also tolerates a
        // null window.
        if (ScanSchedule.SCAN_UPTO.equals(scanTimeWindow)) {
            agentSchedule.setOptScanUptoSeconds(scanUpto);
            agentSchedule.setOptRandomizeScanStartTime(randomizeScanStartTime);
        } else {
            agentSchedule.setOptScanUptoSeconds(0);
            agentSchedule.setOptRandomizeScanStartTime(Boolean.FALSE);
        }

        return agentSchedule;
    }

    /**
     * Splits ScanDirectories on ";" into recursive folder paths; for example, "C:\a;D:\b" gives
     * two paths. String.split drops trailing empty entries, but ";;" in the middle yields an empty
     * path. A null value yields one path with null content, so Folders is never empty.
     */
    private Items getItems(ConfigObject serverAvPolicy, int osType) {
        String scanDirectories = (String) getValue(serverAvPolicy, "@ScanDirectories", null);

        Items agentItems = new Items();
        Folders agentFolders = new Folders();
        if (scanDirectories != null) {
            String[] scanPath = scanDirectories.split(";");
            for (String element : scanPath) {
                Path agentPath = new Path();
                // Only os type 3 maps each entry through the Linux profile directory keys.
                if (osType == 3) {
                    element = ConstantValue.getLinuxProfileDirKeys(element);
                }
                agentPath.setOptRecursive(Boolean.TRUE);
                agentPath.setOptContent(element);
                agentFolders.addPath(agentPath);
            }
        } else {
            Path agentPath = new Path();
            agentPath.setOptContent(null);
            agentFolders.addPath(agentPath);
        }

        agentItems.setOptFolders(agentFolders);
        return agentItems;
    }

    /**
     * True only when the whole value is the single token "[AllDrives]". "[AllDrives];C:\x" or a
     * missing value gives false.
     */
    private Boolean isScanAllDrives(AdminDefinedScanDetails serverAvPolicy) {
        Boolean isScanAllDrives = Boolean.FALSE;
        String scanDirectories = (String) getValue(serverAvPolicy, "@ScanDirectories", null);
        if (scanDirectories != null) {
            String[] scanPath = scanDirectories.split(";");
            if (scanPath.length == 1 && "[AllDrives]".equals(scanPath[0])) {
                isScanAllDrives = Boolean.TRUE;
            }
        }
        return isScanAllDrives;
    }

    private ScanFileTypes getScanFileTypes(FileTypes serverAvPolicy, Integer applyMode) {
        FileTypes defaults = new FileTypes();
        Boolean scanAllTypes = ((Boolean) getValue(serverAvPolicy, "@ScanAllTypes", defaults.getDefScanAllTypes()));
        Boolean lockFileTypes = (Boolean) getValue(serverAvPolicy, "@LockFileTypes", defaults.getDefLockFileTypes());
        // A missing Extension list becomes an empty vector.
        Vector<Extension> extensions = (Vector) Cast.cast(getValue(serverAvPolicy, "Extension", XPathSchemaUtil.VECTOR, new Vector()));

        ScanFileTypes agentScanFileTypes = new ScanFileTypes();
        // The agent flag is the inverse of ScanAllTypes. The extension list is built only when
        // types are restricted.
        agentScanFileTypes.setOptExtTypes(!scanAllTypes);
        if (!scanAllTypes && extensions != null) {
            agentScanFileTypes.setOptExtensionsList(getExtensionsList(extensions, lockFileTypes, applyMode));
        }

        return agentScanFileTypes;
    }

    private Enhancements getEnhancements(AdminDefinedScanDetails serverAvPolicy) {
        AdminDefinedScanDetails defaults = new AdminDefinedScanDetails();
        Boolean checkMemory = (Boolean) getValue(serverAvPolicy, "@CheckMemory", defaults.getDefCheckMemory());
        Boolean checkCommonInfectionLocations = (Boolean) getValue(serverAvPolicy, "@CheckCommonInfectionLocations", defaults.getDefCheckCommonInfectionLocations());
        Boolean checkWellKnownProblemLocations = (Boolean) getValue(serverAvPolicy, "@CheckWellKnownProblemLocations", defaults.getDefCheckWellKnownProblemLocations());

        Enhancements agentEnhancements = new Enhancements();
        agentEnhancements.setOptScanMemory(checkMemory);
        // The schema and agent names differ: common infection locations map to load points, and
        // well-known problem locations map to ERASER defs.
        agentEnhancements.setOptScanLoadpoints(checkCommonInfectionLocations);
        agentEnhancements.setOptScanERASERDefs(checkWellKnownProblemLocations);

        return agentEnhancements;
    }

    private com.ralrora.scm.common.configobject.agent.StorageMigration getStorageMigration(StorageMigration serverAvPolicy) {
        StorageMigration defaults = new StorageMigration();
        Integer storageMigrationOption = (Integer) getValue(serverAvPolicy, "@StorageMigrationOption", defaults.getDefStorageMigrationOption());
        Boolean openFileUsingBackupSemantics = (Boolean) getValue(serverAvPolicy, "@OpenFileUsingBackupSemantics", defaults.getDefOpenFileUsingBackupSemantics());
        Integer accessType = (Integer) getValue(serverAvPolicy, "@AccessType", defaults.getDefAccessType());
        Integer accessDays = (Integer) getValue(serverAvPolicy, "@AccessDays", defaults.getDefAccessDays());

        com.ralrora.scm.common.configobject.agent.StorageMigration agentStorageMigration = new com.ralrora.scm.common.configobject.agent.StorageMigration();
        agentStorageMigration.setOptMigrationOption(convertStorageMigrationOption(storageMigrationOption));
        agentStorageMigration.setOptBackupSemantics(openFileUsingBackupSemantics);
        agentStorageMigration.setOptAccessType(convertAccessType(accessType));
        // accessDays is unboxed here, so its default must be non-null.
        agentStorageMigration.setOptAccessWindow(accessDays.longValue());
        return agentStorageMigration;
    }

    private ThrottleScan getThrottleScan(Throttling serverAvPolicy) {
        Throttling defaults = new Throttling();
        Long scanTunning = (Long) getValue(serverAvPolicy, "@ScanTuning", defaults.getDefScanTuning());

        ThrottleScan agentThrottleScan = new ThrottleScan();
        agentThrottleScan.setOptScanTuning(scanTunning);

        return agentThrottleScan;
    }

    /**
     * Builds the agent command scan for one admin-defined scan object. The nested sections are
     * read relative to the scan object and may each be null.
     */
    private AVCommandScan getAVCommandScan(AvPolicy serverAvPolicy, TopLevelObject scanObject, AvScanSettings serverAvScanSettings, Integer applyMode, int osType) {
        String scanId = (String) getValue(scanObject, "@Id", null);
        // Every command scan needs an Id; it is converted to the hyphenated GUID form before use.
        if (scanId == null)
            throw new IllegalStateException("AvPolicyCompiler>getAVCommandScan>>scanId was null!");

        scanId = GUIDGenerator.convertGUIDToHyphenFormat(scanId);

        AdminDefinedScanDetails adminDefinedScanDetails = (AdminDefinedScanDetails) getValue(scanObject, "AdminDefinedScanDetails", null);

        FileTypes fileTypes = (FileTypes) getValue(scanObject, "AdminDefinedScanDetails/FileTypes", null);
        CompressedFiles compressedFiles = (CompressedFiles) getValue(scanObject, "AdminDefinedScanDetails/AdvancedScanOptions/CompressedFiles", null);
        StorageMigration storageMigration = (StorageMigration) getValue(scanObject, "AdminDefinedScanDetails/AdvancedScanOptions/StorageMigration", null);
        Throttling throttling = (Throttling) getValue(scanObject, "AdminDefinedScanDetails/AdvancedScanOptions/Throttling", null);
        ApActions apActions = (ApActions) getValue(scanObject, "ApActions", null);
        // Progress options come from the policy-wide scan settings, not from the scan object.
        ScanProgressOptions scanProgressOptions = (ScanProgressOptions) getValue(serverAvScanSettings, "ScanProgressOptions", null);

        com.ralrora.scm.common.configobject.schema.CloudScan cloudScan = (com.ralrora.scm.common.configobject.schema.CloudScan) getValue(scanObject, "SecurityTechnology/CloudScan", null);

        AVCommandScan agentAVCommandScan = new AVCommandScan();
        agentAVCommandScan.setScanID(scanId);
        Boolean scanAllDrives = isScanAllDrives(adminDefinedScanDetails);
        agentAVCommandScan.setScanAllDrives(scanAllDrives);
        Boolean scanSecurityRisk = ((Boolean) getValue(adminDefinedScanDetails, "@ScanSecurityRisks", null));
        // For os type 3 a missing attribute falls back to the schema default
        if (3 == osType && scanSecurityRisk == null && adminDefinedScanDetails != null)
            scanSecurityRisk = adminDefinedScanDetails.getDefScanSecurityRisks();

        // When the value is still null, the option is left unset. True selects viral, heuristic
        // and non-viral detection; false selects viral and heuristic only.
        if (scanSecurityRisk != null)
            agentAVCommandScan.setOptScanForSecurityRisks(scanSecurityRisk.booleanValue() ? AVCommandScan.VIRAL_HEURISTIC_AND_NONVIRAL : AVCommandScan.VIRAL_HEURISTIC);
        agentAVCommandScan.setAdminDefined(Boolean.TRUE);

        // Explicit items are sent only when the scan is not the all-drives form.
        if (!scanAllDrives) {
            agentAVCommandScan.setOptItems(getItems(adminDefinedScanDetails, osType));
        }
        agentAVCommandScan.setOptScanFileTypes(getScanFileTypes(fileTypes, applyMode));
        agentAVCommandScan.setOptEnhancements(getEnhancements(adminDefinedScanDetails));
        agentAVCommandScan.setOptCompressedFiles(getCompressedFiles(compressedFiles, applyMode));
        agentAVCommandScan.setOptStorageMigration(getStorageMigration(storageMigration));
        agentAVCommandScan.setOptThrottleScan(getThrottleScan(throttling));
        agentAVCommandScan.setOptAPActions(getAPActions(apActions, applyMode, false));
        agentAVCommandScan.setOptBackupOptions(getBackupOptions(apActions, applyMode));
        agentAVCommandScan.setOptRemediationOptions(getRemediationOptions(apActions, applyMode, false));
        agentAVCommandScan.setOptNotification(getNotification(scanObject, applyMode));
        agentAVCommandScan.setOptRemoteOptions(getRemoteOptions(scanProgressOptions));
        agentAVCommandScan.setOptCloudScan(getCloudScanSettings(serverAvPolicy, cloudScan, applyMode));
        APActions agentApActions = getAPActions(apActions, applyMode, false);
        agentAVCommandScan.setOptAPActions(agentApActions);
        // This runs last, after the cloud scan settings above have been set on the command scan.
        copyCloudScanFromDA(agentAVCommandScan, serverAvPolicy, applyMode);

        return agentAVCommandScan;
    }

}
