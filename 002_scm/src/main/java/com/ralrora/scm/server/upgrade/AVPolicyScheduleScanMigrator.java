package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.ScanSchedule;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.metadata.Metadata;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * AV Policy Schedule Scan Migrator which contains the following logic:
 * <ul>
 * <li>For each AdminDefinedScan whose Schedule is "Daily", we check if its "ScanSchedule->Optional->RetryWithinHour"
 * is set in the length of one day (24 hours), the migration needs to set the correct value of "RetryWithinHour"</li>
 * </ul>
 */
public final class AVPolicyScheduleScanMigrator {

    /**
     * Known bad retry value for daily schedules; it is reset to the default rather than clamped to
     * 24.
     */
    private static final int ERROR_DAILY_RETRY_HOURS = 72; // Error Data of daily schedule retries
    /**
     * Upper bound for the retry window of a daily schedule.
     */
    private static final int MAX_HOURS_A_DAY = 24;

    private ConfigManager configManager = null;
    private List<AdminDefinedScan> changedDefineScans = null;

    /**
     * Ctor.
     * @param manager SCM Server Configuration manager.
     */
    public AVPolicyScheduleScanMigrator(ConfigManager manager) {
        this.configManager = manager;
        this.changedDefineScans = new ArrayList<AdminDefinedScan>();
    }

    /**
     * Process to fix those invalid values in AV Policy's Schedule Scan.
     * @param domain The SemDomain to migrate
     * @param transactionID A server transaction ID
     * @throws Exception Indicates a failure in doing the migration for the given SemDomain
     */
    public void migrateAVPolicyScheduleScan(SemDomain domain, GUID transactionID)
            throws Exception {

        GUID domainGUID = new GUID(domain.getId());

        //get admin defined scan object
        List<GUID> adminDefinedScanObjIds = getAdminDefinedScanObjIds(
                domainGUID, transactionID);
        // Scans are only checked in this loop and written afterwards, so an exception from a
        // lookup aborts before any scan of this domain is written.
        for (GUID adminDefinedScanObjGUID : adminDefinedScanObjIds) {
            checkAdminDefinedScan(adminDefinedScanObjGUID, domainGUID, transactionID);
        }

        //set these correct value of admin defined scan object to server.
        updateChangedAdminDefinedScan(domain, transactionID);
        // Cleared so the same migrator can run on another domain without resending this domain's
        // scans.
        this.changedDefineScans.clear();
    }

    /**
     * Get the full list of Admin Defined scan Object ids for the given domain
     * to be migrated for the given SemDomain
     * @param domainGUID The domain GUID
     * @param transactionID A server transaction ID
     * @return list of Admin Defined scan Object ids for the given domain
     * @throws Exception Indicates a failure in doing the migration for the given SemDomain
     */
    private List<GUID> getAdminDefinedScanObjIds(GUID domainGUID,
            GUID transactionID) throws Exception {

        List<GUID> ids = new ArrayList<GUID>();

        MetadataManager manager = MetadataManager.getMetadataManager();
        Metadata[] attribs = manager.getMetadataAttributesByType(
                transactionID, "AdminDefinedScan", domainGUID);

        // No metadata yields an empty list, so the domain migrates nothing.
        if (attribs == null || attribs.length == 0) {
            return ids;
        }

        for (Metadata attrib : attribs) {
            // Entries without a GUID are logged and left out of the result.
            if (attrib.getGuid() == null) {
                System.out.println("The AdminDefinedScan object ID is null");
            } else {
                ids.add(attrib.getGuid());
            }
        }

        return ids;
    }

    /**
     * Update changed Admin Defined Scan Object.
     * @param domain The SemDomain to migrate
     * @param transactionID A server transaction ID
     * @throws Exception Indicates a failure in doing the migration for the given SemDomain
     */
    private void updateChangedAdminDefinedScan(SemDomain domain,
            GUID transactionID) throws Exception {
        GUID domainGUID = new GUID(domain.getId());

        //update changed admin defined scan object
        for (AdminDefinedScan changedAdminDefinedScan : this.changedDefineScans) {
            this.configManager.updateAdminDefinedScanObject(
                    changedAdminDefinedScan, domainGUID, transactionID,
                    "Overwrite");
            System.out.println(String.format("AdminDefinedScan Object updated, ID: %s",
                    changedAdminDefinedScan.getId()));
        }
    }

    /**
     * Check if the specific Adnin Defined Scan Object need to be update or not.
     * @param adminDefinedScanGUID The Admin Defined Scan Object GUID
     * @param domainGUID The domain GUID
     * @param transactionID A server transaction ID
     * @throws ServerException A server exception.
     */
    private void checkAdminDefinedScan(GUID adminDefinedScanGUID,
            GUID domainGUID, GUID transactionID) throws ServerException {

        if (adminDefinedScanGUID == null) {
            return;
        }
        //get admin defined scan
        AdminDefinedScan adminDefinedScanObj = this.configManager.getAdminDefinedScanObject(
                adminDefinedScanGUID, domainGUID, transactionID);
        // A missing object is logged and skipped instead of failing the whole domain.
        if (adminDefinedScanObj == null) {
            System.out.println(String.format(
                    "Cannot find the AdminDefinedScan object, ID:%s",
                    adminDefinedScanGUID.getStringRepresentation()));
            return;
        }

        //update scan schedule self
        ScanSchedule scanSchedule = adminDefinedScanObj.getOptScanSchedule();
        // Scans without a schedule are left untouched.
        if (scanSchedule != null) {
            if (updateScanSchedule(scanSchedule)) {
                // Only scans whose retry value changed are queued, so unchanged scans are not
                // rewritten.
                this.changedDefineScans.add(adminDefinedScanObj);
                System.out.println(String.format(
                        "Add changed AdminDefinedScan object, ID:%s",
                        adminDefinedScanObj.getId()));
            }
        }
    }

    /**
     * Update schedule self for a specific Admin Defined Scan.
     * @param scanSchedule A Scan Schedule
     * @return is updated or not
     */
    private boolean updateScanSchedule(ScanSchedule scanSchedule) {
        //update schedule self
        Schedule schedule = scanSchedule.getSchedule();
        if (isDailyScanSchedule(schedule)) {
            Integer retryHours = scanSchedule.getOptRetryWithinHours();
            // An unset retry is filled with the default so every daily scan ends up with an
            // explicit value. This counts as a change and causes a write.
            if (retryHours == null) {
                retryHours = scanSchedule.getDefRetryWithinHours();
                scanSchedule.setOptRetryWithinHours(retryHours);
                return true;
            } else if (retryHours.intValue() == ERROR_DAILY_RETRY_HOURS) {
                scanSchedule.setOptRetryWithinHours(scanSchedule
                        .getDefRetryWithinHours());
                return true;
            } else if (retryHours > MAX_HOURS_A_DAY) {
                scanSchedule.setOptRetryWithinHours(MAX_HOURS_A_DAY);
                return true;
            } else if (retryHours <= 0) {
                scanSchedule.setOptRetryWithinHours(scanSchedule
                        .getDefRetryWithinHours());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Check the Scan Schedule is Daily or not.
     * @param schedule Scan Schedule
     * @return a boolean show it is daily schedule or not.
     */
    private boolean isDailyScanSchedule(Schedule schedule) {
        // A schedule counts as daily when neither a day of month nor a day of week is set. Weekly
        // and monthly scans keep their retry value, even above 24.
        return schedule.getOptStartDayOfMonth() == null
                && schedule.getOptStartDayOfWeek() == null;
    }
}
