package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFile;
import com.ralrora.scm.common.configobject.schema.AdditionalAllowedFileArray;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AlSignature;
import com.ralrora.scm.common.configobject.schema.AppAuthenticationProtection;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeaturesPool;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.schema.EnforcedAppProtectionBlockArray;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpDevice;
import com.ralrora.scm.common.configobject.schema.OpFileAccess;
import com.ralrora.scm.common.configobject.schema.OpFileMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpModuleAccess;
import com.ralrora.scm.common.configobject.schema.OpModuleMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcess;
import com.ralrora.scm.common.configobject.schema.OpProcessAccess;
import com.ralrora.scm.common.configobject.schema.OpProcessMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpTargetFile;
import com.ralrora.scm.common.configobject.schema.OpTargetModule;
import com.ralrora.scm.common.configobject.schema.OpTargetProcess;
import com.ralrora.scm.common.configobject.schema.ProcessImageMatch;
import com.ralrora.scm.common.configobject.schema.ProcessImageNoMatch;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.TargetFileMatch;
import com.ralrora.scm.common.configobject.schema.TargetFileNoMatch;
import com.ralrora.scm.common.configobject.schema.TargetModuleMatch;
import com.ralrora.scm.common.configobject.schema.TargetModuleNoMatch;
import com.ralrora.scm.common.configobject.schema.TargetProcessMatch;
import com.ralrora.scm.common.configobject.schema.TargetProcessNoMatch;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReportManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.av.PatternTableHandler;
import com.ralrora.scm.server.logreader.av.VirusTableHandler;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.merge.LuAppliedContentMerger;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class is used to upgrade AmberRCToAmberRU1 database version.
 */
public class SchemaAmberRCToAmberRU1 extends SchemaUpgrade {

    /**
     * KEYSTRING_FORSEP12:
     * "#HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\services\SysPlant\SysFer\SEPBaseDir#*\*".
     */
    private static final String KEYSTRING_FORSEP12 = "#HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\services\\SysPlant\\SysFer\\SEPBaseDir#*\\*";

    /**
     * KEYWORD_FORSEP11: "smc_install_path".
     */
    private static final String KEYWORD_FORSEP11 = "smc_install_path";

    /**
     * KEYWORD_FORSEP12: "SEPBaseDir".
     */
    private static final String KEYWORD_FORSEP12 = "SEPBaseDir";

    /**
     * PREFIX_FORSEP11: "#HKEY_LOCAL_MACHINE\SOFTWARE".
     */
    private static final String PREFIX_FORSEP11 = "#HKEY_LOCAL_MACHINE\\SOFTWARE";

    /**
     * PREFIX_FORSEP12: "#HKEY_LOCAL_MACHINE\SYSTEM".
     */
    private static final String PREFIX_FORSEP12 = "#HKEY_LOCAL_MACHINE\\SYSTEM";

    /**
     * Local settings object that receives the new schema version and a history entry; upgrade()
     * changes it in memory and saves it once, near the end.
     */
    private SemLocalSettings dbLocalSettings;

    /** commit threshold in batch */
    private static final int COMMIT_THRESHOLD = 100;

    /** Client maintenance duration */
    int clientMaintenanceDuration;

    /** AutoDelIdleClient at domain level. */
    boolean autoDeleteIdleClient;

    /**
     * the schema upgrader.
     * 
     * @param dbLocalSettings
     *            the local setting
     * @param root
     *            the root object
     * @param clientMaintenanceDuration
     *            client delete duration
     * @param autoDeleteIdleClient
     *            auto delete idle client
     */
    SchemaAmberRCToAmberRU1(SemLocalSettings dbLocalSettings, SemConfigRoot root, int clientMaintenanceDuration,
            boolean autoDeleteIdleClient) {
        // Passes the target version string and the configuration root to the base class; upgrade()
        // later reads the inherited newVersion, manager, root and transactionId.
        super("12.1.1.0", root);
        this.dbLocalSettings = dbLocalSettings;
        // Stored as given; a value of zero or less is replaced by a default only when
        // updateDomainClientMaintenanceSetting writes it into each domain.
        this.clientMaintenanceDuration = clientMaintenanceDuration;
        // Copied into every loaded domain as is, replacing whatever flag the domain held before.
        this.autoDeleteIdleClient = autoDeleteIdleClient;
    }

    /**
     * upgrade the config.
     * @throws Exception exception
     * 
     */
    @Override
    public void upgrade() throws Exception {
        // Marks the start of this upgrade step for progress reporting before any data is written.
        UpgradeStep.UPGRADE_FROM_AMBERRCTOAMBERRU1.begin();
        ServerLogger.log(Level.INFO, "Upgrading from 12.1.0.2 to 12.1.1.0");
        // Writes the root object given to the constructor back with "Overwrite" before any repair
        // runs, so steps that later reload the root through the manager, such as
        // updateDomainClientMaintenanceSetting and deleteReportNotifications, work from this
        // stored copy.
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
        // Only changes the in-memory settings; the version is stored together with the history
        // entry by the updateTopLevelObject call at the end, so an exception from a step in
        // between leaves the stored version as it was.
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);

        // The SQL repairs come first and each takes its connection from MetadataManager under the
        // same transactionId as the object writes that follow.
        fixPatternVersion();

        // Swaps NetScreen VPN connection types for SafeNet in agent policies that contain them;
        // unchanged policies are not written.
        replaceJuniperNetScreenVPN();

        // Rewrites far-future start, end and insert times in the alert, scan and pattern tables; a
        // failure in any of the three stops the upgrade.
        fixBuddhishDate();

        fixAuditReportFilter();

        changeScheduleScanName();

        // Marks every live agent row whose computer id is shared by another live row as deleted,
        // in one SQL statement.
        fixDuplicateAgents();

        // Removes scheduled reports, report filters and notifications owned by users who are
        // neither system administrators nor administrators of a loaded domain.
        deleteReportNotifications();

        // Encoding support is added by a shared helper that works on the same root, manager and
        // transaction.
        UpgradeUtil.addEncodingSupport(root, manager, transactionId);

        // Takes the domain list from the root field, the object given to the constructor, and
        // cleans duplicate content version entries in each domain's content policies.
        updateLuAppliedContentForLuContentPolicies();

        updateDomainClientMaintenanceSetting();

        // Adds or enables the Core feature in install feature lists whose minimum version is
        // exactly 12.1.0.0.
        upgradeExistingFeatureSets();

        // Renames OpDevice objects named "1394 FireWire Host Controller".
        updateFireWireDeviceName();

        // Failures inside this step are only logged, so the upgrade goes on to the SBE step and
        // the history record even when the step could not finish.
        upgradeADCPolicyAndLockDownSetting();
  
        // Disable Network App Monitoring for SBE for all agent top
        disableNetworkAppMonitoringForSBE();

        // update database history
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        // The history time comes from the same server clock that fixDuplicateAgents uses for the
        // TIME_STAMP column.
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.1.0.2 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        // Stores the new schema version set above and the appended history entry in one write,
        // with a null domain argument.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
        
        // Runs last, after the history record has been written, on the connection bound to the
        // same transaction.
        Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
        VirusTableHandler.updateNullType1(conn);
    }

    // Disable the Network App Monitoring option for SBE agent
    private void disableNetworkAppMonitoringForSBE() throws ServerException {
        // The product type comes from the license: only "SEPSB" changes policies, "UNKNOWN" prints
        // a console message, and any other value does nothing at all.
        String productType = LicenseUtils.getProductType();
        if (productType.equals("SEPSB")) {
            // Same query as replaceJuniperNetScreenVPN: agent policies fetched with a null domain
            // GUID and the same two flags.
            TopLevelObject[] semAgentPolicies = manager.getTopLevelObjectsByType(
                    transactionId, "SemAgentPolicy", (GUID) null,
                    true, false);
            for (int i = 0; i < semAgentPolicies.length; i++) {
                SemAgentPolicy semAgentPolicy = (SemAgentPolicy) semAgentPolicies[i];
                AppAuthenticationProtection appAuthProtection 
                    = semAgentPolicy.getOptAppAuthenticationProtection();
                // A policy without the app authentication protection object is skipped and is not
                // written back.
                if (appAuthProtection == null) continue;

                // Set to false whatever its current value, so a policy that is already disabled is
                // still written back.
                appAuthProtection.setOptEnable(false);
                
                // Each policy is written back under the domain recorded in its own metadata, not a
                // domain chosen by this loop.
                GUID domain = semAgentPolicy.getMetadataAttributes().getDomain();
                manager.updateSemAgentPolicyObject(semAgentPolicy, domain,
                        transactionId, "Overwrite");
            }
        }
        else if (productType.equals("UNKNOWN")) {
            // Only a console message is printed; nothing goes through ServerLogger, no policy
            // changes and the upgrade continues.
            System.out.println("Couldn't disable the"
                    + " Network Application Monitoring for SBE as the product type"
                    + " is UnKnown");
        }
    }
    
    /**
     * Update the client maintenance setting of each domain.
     * 
     * @throws ServerException
     *             exception
     */
    protected void updateDomainClientMaintenanceSetting() throws ServerException {

        // Reloads the root through the manager within this transaction instead of using the root
        // field, and takes the domain list from that copy.
        SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
        SemDomainArray domainArray = root.getSemDomainArray();

        GUID domainGUID = null;
        for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
            ObjReference objRef = domainArray.getObjReference(i);

            // The reference's target id names the domain; a new GUID is built from it for the
            // lookup.
            domainGUID = new GUID(objRef.getTargetId());

            SemDomain domain = manager.getSemDomainObject(domainGUID, transactionId);

            // A reference whose domain cannot be loaded is skipped without a log entry.
            if (domain == null) continue;
            domain.setOptAutoDeleteIdleClient(autoDeleteIdleClient);
            // Every domain gets the same two values, replacing whatever it held. A duration of
            // zero or less falls back to 30 days, in seconds.
            domain.setOptMaxClientIdleTime(clientMaintenanceDuration > 0 ?
                    clientMaintenanceDuration : 30 * 24 * 60 * 60);
            // Written with "Overwrite"; for example, a duration of 0 stores 2592000 and a duration
            // of 604800 stores 604800, both counted in seconds.
            manager.updateSemDomainObject(domain, domainGUID, transactionId, "Overwrite");

            // The log shows the raw constructor value, not the substituted default, so a logged 0
            // or a negative number means 2592000 was stored.
            ServerLogger.debugThread(Level.INFO, "Upgrading>>updateDomainClientMaintenanceSetting: domainID:" + domainGUID
                    + ", clientMaintenanceDuration: " + clientMaintenanceDuration);
        }
    }

    /**
     * Update the old defVersion string to the unified format.
     * 
     * @throws ServerException
     *             when error happen.
     */
    protected void fixPatternVersion() throws ServerException {
        Statement stmtSelect = null;
        PreparedStatement stmtUpdate = null;
        ResultSet restSelect = null;
        try {
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);

            stmtSelect = con.createStatement();
            // Prepared once and reused for each changed row; the update runs on its own statement
            // so the select's result set stays open while rows change.
            stmtUpdate = con.prepareStatement("UPDATE PATTERN SET VERSION = ? WHERE PATTERN_IDX = ?");

            // The query has no WHERE clause, so every row is read, deleted or not.
            restSelect = stmtSelect.executeQuery("SELECT PATTERN_IDX, VERSION FROM PATTERN");

            while (restSelect.next()) {

                String idx = restSelect.getString("PATTERN_IDX");
                String version = restSelect.getString("VERSION");
                // The formatting rule lives in PatternTableHandler; this method only compares the
                // result with the stored value and writes it back when they differ.
                String formated = PatternTableHandler.formatDefVersion(version);

                // The comparison ignores case, so a version that differs from its formatted form
                // only in letter case is left alone; a null VERSION raises an exception that is
                // wrapped as ServerException.
                if (!version.equalsIgnoreCase(formated)) {
                    stmtUpdate.setString(1, formated);
                    stmtUpdate.setString(2, idx);
                    // Each update runs at once, one statement per changed row, rather than in a
                    // batch.
                    stmtUpdate.execute();
                }
            }
        } catch (Exception ex) {
            // Any failure, SQL or other, is rethrown as ServerException, which ends upgrade()
            // before the schema version is stored.
            throw new ServerException(ex);
        } finally {
            // Resources close in reverse order of use: the result set first, then both statements.
            DatabaseUtilities.closeResultSet(restSelect);
            DatabaseUtilities.closeStatement(stmtUpdate);
            DatabaseUtilities.closeStatement(stmtSelect);
        }
    }

    /**
     * Replace NetScreen VPN connection types with SafeNet in all agent policies.
     * 
     * @throws ServerException
     *             exception
     */
    protected void replaceJuniperNetScreenVPN() throws ServerException {
        // Loads agent policies with a null domain GUID; checkSemAgentPolicy edits each one in
        // memory and reports whether anything changed.
        TopLevelObject[] agentPolicies = manager.getTopLevelObjectsByType(
                transactionId, "SemAgentPolicy",
                (GUID) null, true, false);

        for (int i = 0; i < agentPolicies.length; i++) {
            SemAgentPolicy agentPolicy = (SemAgentPolicy) agentPolicies[i];

            // Only policies that held at least one NetScreen connection are written back; the
            // others cause no write.
            if (checkSemAgentPolicy(agentPolicy)) {
                GUID domain = agentPolicy.getMetadataAttributes().getDomain();
                manager.updateSemAgentPolicyObject(agentPolicy, domain,
                        transactionId, "Overwrite");
            }
        }
    }

    /**
     * Replace any NetscreenVPN in the plc
     * return true if there is Netscreen vpn
     */
    private boolean checkSemAgentPolicy(SemAgentPolicy agentPolicy) throws ServerException {
        boolean isUpdated = false;
        // getAutoLocation() is dereferenced without a null check, so each policy is expected to
        // have one; the loops then walk locations, their signatures and each signature's network
        // connections.
        LocationArray locationArray = agentPolicy.getAutoLocation().getLocationArray();
        for (int j = 0; j < locationArray.getLocationCount(); j++) {
            Location location = locationArray.getLocation(j);
            for (int k = 0; k < location.getAlSignatureCount(); k++) {
                AlSignature alSignature = location.getAlSignature(k);
                for (int m = 0; m < alSignature.getNetworkConnectionCount(); m++) {
                    NetworkConnection networkConnection = alSignature.getNetworkConnection(m);
                    Integer networkInterfaceType = networkConnection.getOptNetworkInterfaceType();
                    // Compared as an Integer with equals, so a missing type is skipped and only
                    // the exact NetScreen constant is replaced.
                    if (networkInterfaceType != null
                            && networkInterfaceType
                            .equals(NetworkConnection.VP_NETSCREEN)) {

                        networkConnection
                        .setOptNetworkInterfaceType(NetworkConnection.VP_SAFENET);
                        // Once set, the flag stays true, so one replaced connection anywhere in
                        // the tree is enough to save the whole policy.
                        isUpdated = true;
                    }
                }
            }
        }
        return isUpdated;
    }

    /**
     * Convert Buddhist calendar dates in risk, scan and pattern records to
     * Gregorian dates.
     * 
     * @throws ServerException
     *             exception
     */
    protected void fixBuddhishDate() throws ServerException {
        // The three tables are fixed one after another; because each helper rethrows
        // ServerException, a failure in one stops the ones after it.
        fixBuddhishDateForRiskLog();
        fixBuddhishDateForScanLog();
        fixBuddhishDateForPattern();
    }

    private void fixBuddhishDateForRiskLog() throws ServerException {

        // The calendar is used only to read the current year in GMT.
        GregorianCalendar m_cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

        SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Parsing and formatting share one GMT Gregorian calendar, so reading a value and writing
        // it back does not shift it by the server's time zone.
        m_sdf.setCalendar(new GregorianCalendar(TimeZone.getTimeZone("GMT")));

        int currentYear = m_cal.get(GregorianCalendar.YEAR);
        // The cutoff is 500 years past the current year: with current year Y the string is
        // "(Y+500)-01-01 00:00:00". A Buddhist-era year runs 543 ahead of the Gregorian one, so a
        // current Buddhist-era value lies above this cutoff while an ordinary one does not.
        String maxDate = "" + (currentYear + 500) + "-01-01 00:00:00";

        PreparedStatement stmtSelect = null;
        PreparedStatement pstmt = null;
        ResultSet restSelect = null;
        ServerLogger.debugThread(Level.INFO, "Upgrading>>fixBuddhishDateForRiskLog");
        try {
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);

            // Reads live alerts whose start or end lies after the cutoff; the cutoff string is
            // turned into a datetime by the SQL Server style CONVERT(DATETIME, ?), so this SQL
            // needs a database that supports that syntax.
            stmtSelect = con
                    .prepareStatement(" SELECT IDX,ALERTDATETIME,ALERTENDDATETIME FROM ALERTS WHERE DELETED=0 "
                            + " AND (ALERTDATETIME > CONVERT(DATETIME, ?) OR ALERTENDDATETIME > CONVERT(DATETIME, ?))");
            stmtSelect.setString(1, maxDate);
            stmtSelect.setString(2, maxDate);

            String sqlU = "UPDATE ALERTS SET ALERTDATETIME = ?, ALERTENDDATETIME=? WHERE IDX = ?";
            pstmt = con.prepareStatement(sqlU);

            // Only rows selected by the cutoff are visited; alerts at or below it in both columns
            // are never read or rewritten.
            restSelect = stmtSelect.executeQuery();
            int updateCounter = 0;
            long lBeginTile;
            long lendTile;
            while (restSelect.next()) {
                String idx = restSelect.getString("IDX");
                String beginTime = restSelect.getString("ALERTDATETIME");
                String endTime = restSelect.getString("ALERTENDDATETIME");

                // Both columns are parsed and both are rewritten even if only one was past the
                // cutoff. parse reads from the start of the string and ignores trailing text such
                // as a fraction of a second; a null value throws, which ends the step with
                // ServerException.
                lBeginTile = m_sdf.parse(beginTime).getTime();
                lendTile = m_sdf.parse(endTime).getTime();

                // The conversion itself is DateUtilities.getGregorianDateTime applied to epoch
                // milliseconds; its result is formatted back with the same GMT pattern before
                // binding.
                String updateBeginTime = m_sdf.format(new Date(DateUtilities.getGregorianDateTime(lBeginTile)));
                ServerLogger.debugThread(Level.FINE, "Upgrading>>fixBuddhishDateForRiskLog>>Update begin time: " + updateBeginTime);
                pstmt.setString(1, updateBeginTime);
                String updateEndTime = m_sdf.format(new Date(DateUtilities.getGregorianDateTime(lendTile)));
                ServerLogger.debugThread(Level.FINE, "Upgrading>>fixBuddhishDateForRiskLog>>Update end time: " + updateEndTime);
                pstmt.setString(2, updateEndTime);
                pstmt.setString(3, idx);
                // Updates are queued and sent every COMMIT_THRESHOLD rows; for example, 250
                // matching rows go out as batches of 100 and 100, then 50 after the loop.
                // executeBatch sends the statements but does not commit them.
                pstmt.addBatch();
                if (++updateCounter >= COMMIT_THRESHOLD) {
                    pstmt.executeBatch();
                    // Clearing the batch after sending keeps those rows from being sent a second
                    // time with the next batch.
                    pstmt.clearBatch();
                    updateCounter = 0;
                }
            }
            // Sends the rows left below the threshold; with no rows, or an exact multiple of 100,
            // nothing is left and no extra call is made.
            if (updateCounter > 0) {
                pstmt.executeBatch();
                ServerLogger.debugThread(Level.INFO, "Upgrading>>fixBuddhishDateForRiskLog>>Execute batch updating.");
            }
        } catch (Exception ex) {
            // Parse errors, batch errors and SQL errors all come out as ServerException, stopping
            // the scan and pattern fixes that would follow.
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeResultSet(restSelect);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeStatement(stmtSelect);
        }

    }

    private void fixBuddhishDateForScanLog() throws ServerException {

        // Same GMT calendar and formatter setup as the alert fix, so the scan rows are read and
        // written the same way.
        GregorianCalendar m_cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

        SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        m_sdf.setCalendar(new GregorianCalendar(TimeZone.getTimeZone("GMT")));

        int currentYear = m_cal.get(GregorianCalendar.YEAR);
        // Same cutoff rule as the alert fix: 500 years past the current GMT year.
        String maxDate = "" + (currentYear + 500) + "-01-01 00:00:00";

        PreparedStatement stmtSelect = null;
        PreparedStatement pstmt = null;
        ResultSet restSelect = null;
        ServerLogger.debugThread(Level.INFO, "Upgrading>>fixBuddhishDateForScanLog");
        try {
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);

            // Same select-and-batch pattern as the alert fix, applied to live SCANS rows by
            // SCAN_IDX with their start and stop times.
            stmtSelect = con.prepareStatement(" SELECT SCAN_IDX,STARTDATETIME,STOPDATETIME FROM SCANS WHERE DELETED=0 "
                    + " AND ( STARTDATETIME > convert(datetime,?) OR        STOPDATETIME > convert(datetime,?)) ");
            stmtSelect.setString(1, maxDate);
            stmtSelect.setString(2, maxDate);

            String sqlU = "UPDATE SCANS SET STARTDATETIME = ?, STOPDATETIME=? WHERE SCAN_IDX = ?";
            pstmt = con.prepareStatement(sqlU);

            restSelect = stmtSelect.executeQuery();
            int updateCounter = 0;
            long lBeginTile;
            long lendTile;
            while (restSelect.next()) {
                String idx = restSelect.getString("SCAN_IDX");
                String beginTime = restSelect.getString("STARTDATETIME");
                String endTime = restSelect.getString("STOPDATETIME");

                // As with alerts, both times are parsed and rewritten even when only one was past
                // the cutoff, and a null value ends the step with ServerException.
                lBeginTile = m_sdf.parse(beginTime).getTime();
                lendTile = m_sdf.parse(endTime).getTime();

                String updateBeginTime = m_sdf.format(new Date(DateUtilities.getGregorianDateTime(lBeginTile)));
                ServerLogger.debugThread(Level.FINE, "Upgrading>>fixBuddhishDateForScanLog>>Update begin time: " + updateBeginTime);
                pstmt.setString(1, updateBeginTime);
                String updateEndTime = m_sdf.format(new Date(DateUtilities.getGregorianDateTime(lendTile)));
                ServerLogger.debugThread(Level.FINE, "Upgrading>>fixBuddhishDateForScanLog>>Update end time: " + updateEndTime);
                pstmt.setString(2, updateEndTime);
                pstmt.setString(3, idx);
                pstmt.addBatch();
                // Sent in batches of COMMIT_THRESHOLD, with the remainder sent after the loop.
                if (++updateCounter >= COMMIT_THRESHOLD) {
                    pstmt.executeBatch();
                    pstmt.clearBatch();
                    updateCounter = 0;
                }
            }
            if (updateCounter > 0) {
                pstmt.executeBatch();
                ServerLogger.debugThread(Level.INFO, "Upgrading>>fixBuddhishDateForScanLog>>Execute batch updating.");
            }
        } catch (Exception ex) {
            // Failure here leaves the pattern fix unrun, because fixBuddhishDate calls it next.
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeResultSet(restSelect);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeStatement(stmtSelect);
        }

    }

    private void fixBuddhishDateForPattern() throws ServerException {

        // Same calendar, formatter and cutoff setup as the other two date fixes.
        GregorianCalendar m_cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));

        SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        m_sdf.setCalendar(new GregorianCalendar(TimeZone.getTimeZone("GMT")));

        int currentYear = m_cal.get(GregorianCalendar.YEAR);
        String maxDate = "" + (currentYear + 500) + "-01-01 00:00:00";

        PreparedStatement stmtSelect = null;
        PreparedStatement pstmt = null;
        ResultSet restSelect = null;
        ServerLogger.debugThread(Level.INFO, "Upgrading>>fixBuddhishDateForPattern");
        try {
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);

            // Only INSERTDATETIME is checked, so each selected pattern row has one value to
            // convert.
            stmtSelect = con
                    .prepareStatement(" SELECT PATTERN_IDX, INSERTDATETIME FROM PATTERN WHERE DELETED=0 AND (INSERTDATETIME > convert(datetime,?))  ");
            stmtSelect.setString(1, maxDate);

            String sqlU = "UPDATE PATTERN SET INSERTDATETIME = ? WHERE PATTERN_IDX = ?";
            pstmt = con.prepareStatement(sqlU);

            restSelect = stmtSelect.executeQuery();
            int updateCounter = 0;
            long lBeginTile;

            while (restSelect.next()) {
                String idx = restSelect.getString("PATTERN_IDX");
                String beginTime = restSelect.getString("INSERTDATETIME");

                // A null insert time throws here and ends the step with ServerException.
                lBeginTile = m_sdf.parse(beginTime).getTime();

                String updateBeginTime = m_sdf.format(new Date(DateUtilities.getGregorianDateTime(lBeginTile)));
                ServerLogger.debugThread(Level.FINE, "Upgrading>>fixBuddhishDateForPattern>>Update begin time: " + updateBeginTime);
                pstmt.setString(1, updateBeginTime);
                pstmt.setString(2, idx);
                // Batched in groups of COMMIT_THRESHOLD like the other two date fixes, with the
                // remainder sent after the loop.
                pstmt.addBatch();
                if (++updateCounter >= COMMIT_THRESHOLD) {
                    pstmt.executeBatch();
                    pstmt.clearBatch();
                    updateCounter = 0;
                }
            }
            if (updateCounter > 0) {
                pstmt.executeBatch();
                ServerLogger.debugThread(Level.INFO, "Upgrading>>fixBuddhishDateForPattern>>Execute batch updating.");
            }
        } catch (Exception ex) {
            // This is the last of the three date fixes; an exception here stops upgrade() before
            // the audit filter fix.
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeResultSet(restSelect);
            DatabaseUtilities.closeStatement(pstmt);
            DatabaseUtilities.closeStatement(stmtSelect);
        }

    }

    /**
     * Replace domain ids stored in audit report filters with the domain names.
     * 
     * @throws ServerException
     *             exception
     */
    private void fixAuditReportFilter() throws ServerException {
        Statement stmtSelect = null;
        PreparedStatement stmtUpdate = null;
        ResultSet restSelect = null;
        try {
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmtSelect = con.createStatement();

            StringBuffer sql = new StringBuffer();
            // Picks live audit filters whose SERVERGROUPLIST holds a single value, with no comma,
            // that is not already the name of a live SemDomain in IDENTITY_MAP. Values that
            // already match a domain name are never read, so a second run leaves converted rows
            // alone.
            sql.append(" SELECT A.AUDITFILTER_IDX, A.SERVERGROUPLIST ");
            sql.append(" FROM AUDIT_REPORT A WHERE A.DELETED=0 ");
            sql.append(" AND A.SERVERGROUPLIST not like '%,%'  ");
            sql.append(" AND NOT EXISTS( ");
            sql.append("                 SELECT 1 FROM IDENTITY_MAP I ");
            sql.append("                 where I.NAME=A.SERVERGROUPLIST AND I.TYPE='SemDomain' ");
            sql.append("                 AND (I.DELETED IS NULL OR I.DELETED=0)");
            sql.append("               ) ");

            String sqlU = "UPDATE AUDIT_REPORT SET SERVERGROUPLIST = ? WHERE AUDITFILTER_IDX = ?";
            // Prepared once and reused for each filter whose id maps to a name.
            stmtUpdate = con.prepareStatement(sqlU);

            restSelect = stmtSelect.executeQuery(sql.toString());

            while (restSelect.next()) {
                String idx = restSelect.getString("AUDITFILTER_IDX");
                // This group actually is domain of Server group.
                String domainId = restSelect.getString("SERVERGROUPLIST");
                if (domainId != null && domainId.trim().length() > 0) {
                    // The stored id is mapped to its name through IdentityHelper; a null or blank
                    // name leaves the row unchanged.
                    String domainName = IdentityHelper.getValueForId(domainId);
                    if (domainName != null && domainName.trim().length() > 0) {
                        stmtUpdate.setString(1, domainName);
                        stmtUpdate.setString(2, idx);
                        // Each changed filter is written at once, without batching.
                        stmtUpdate.execute();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure is rethrown as ServerException, which ends upgrade().
            throw new ServerException(ex);
        } finally {
            DatabaseUtilities.closeResultSet(restSelect);
            DatabaseUtilities.closeStatement(stmtUpdate);
            DatabaseUtilities.closeStatement(stmtSelect);
        }
    }

    private void changeScheduleScanName() throws ServerException, MetadataException,
    SQLException {
    }
  

    /**
     * Marks every agent whose COMPUTER_ID appears in more than one
     * non-deleted SEM_AGENT record as deleted.
     * 
     * @throws ServerException
     *             exception
     */
    private void fixDuplicateAgents() throws ServerException {

        Statement stmtUpdate = null;
        try {
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);

            stmtUpdate = con.createStatement();

            // One USN and one timestamp are taken for the whole statement, so every row it marks
            // carries the same pair.
            long usn = DatabaseUtilities.getNextUsnBySystemProperty(con);
            long timestamp = TimeUtil.getServerTime();

            StringBuffer sql = new StringBuffer();
            // Both numbers are long values concatenated into the SQL text, not bound parameters.
            sql.append(" update sem_agent set deleted=1, usn=" + usn + ",time_stamp=" + timestamp);
            sql.append(" where computer_id in (");
            // Every row whose COMPUTER_ID appears on two or more live rows is marked, the first as
            // well as the rest: three live rows sharing an id all become deleted=1, while an id
            // with one live row and any number of deleted rows is untouched. The outer WHERE has
            // no deleted test, so already deleted rows with that id also get the new USN and
            // timestamp.
            sql.append("     select computer_id from sem_agent where deleted=0");
            sql.append("     group by computer_id having count(*)>1 )");

            // The returned count covers every row the update touched, including already deleted
            // rows that share a duplicated id.
            int count = stmtUpdate.executeUpdate(sql.toString());
            ServerLogger.log(Level.INFO, "fixDuplicateAgents()>> " + count
                    + " agents were deleted for duplicate entries with same COMPUTER_ID!");

        } catch (Exception ex) {
            throw new ServerException(ex);
        } finally {

            DatabaseUtilities.closeStatement(stmtUpdate);

        }// end of try-catch
    }// end of fixDuplicateAgents

    /**
     * Update the LuAppliedContent based on multi-domain update content settings
     * feature.
     * 
     * @throws ServerException
     *             when error happen.
     */
    protected void updateLuAppliedContentForLuContentPolicies() throws ServerException {
        ServerLogger.debugThreadInfo("update LuAppliedContent for LuContentPolicies...");
        // Retrieve all domainId array
        SemDomainArray domainArray = root.getSemDomainArray();
        ObjReference domainReference;
        String domainId;
        GUID domainGUID;

        SemDomain domain;
        LuContentPolicyPool luCntPolicyPool;
        // The count is read once from the root field's domain array; null references are skipped.
        int domainCount = domainArray.getObjReferenceCount();
        for (int i = 0; i < domainCount; i++) {
            domainReference = domainArray.getObjReference(i);

            // Retrieve domain
            if (domainReference != null) {
                domainId = domainReference.getTargetId();
                domainGUID = new GUID(domainId);
                // A domain that cannot be loaded is skipped without a log entry.
                domain = manager.getSemDomainObject(domainGUID, transactionId);

                if (domain != null) {
                    // Retrieve policy from domain
                    luCntPolicyPool = domain.getObjectPool().getOptLuContentPolicyPool();
                    // Remove duplicate content version information
                    removeDuplicateContentVersionInfoForDomain(luCntPolicyPool, domainGUID);
                }
            }
        }
    }

    /**
     * Remove the duplicate applied content version informations of the
     * content policies in the pool provided.
     * 
     * @param luCntPolicyPool
     *            pool of the content policies to remove duplicates on
     * @param domainGUID
     *            the domain GUID
     * @throws ServerException
     *             when error happen.
     */
    private void removeDuplicateContentVersionInfoForDomain(LuContentPolicyPool luCntPolicyPool, GUID domainGUID)
            throws ServerException {
        // A domain without a content policy pool gets only a warning log, and nothing is written
        // for it.
        if (luCntPolicyPool != null && domainGUID != null) {
            ServerLogger.debugThreadInfo("Remove duplicate ContentVersionInfo for domain " + domainGUID.getStringRepresentation());
            int refcount = luCntPolicyPool.getObjReferenceCount();
            ObjReference objRef;
            LuContentPolicy luCntPolicyInDB;
            boolean isObjRequireUpdate;
            for (int i = 0; i < refcount; i++) {
                objRef = luCntPolicyPool.getObjReference(i);

                // Retrieve the policy from ObjReference
                luCntPolicyInDB = manager.getLuContentPolicy(new GUID(objRef.getTargetId()), domainGUID, transactionId);
                isObjRequireUpdate = removeDuplicateContentVersionInfoFromPolicy(luCntPolicyInDB);

                // Only policies from which the merger removed something are written back, with
                // "Overwrite".
                if (isObjRequireUpdate) {
                    manager.updateTopLevelObject(luCntPolicyInDB, domainGUID, transactionId,
                            "Overwrite");
                    ServerLogger.debugThreadInfo("Updated content policy, ID=" + objRef.getTargetId());
                }
            }
        } else {
            ServerLogger.debugThreadWarning("No content pool or NULL domain GUID to remove duplicate ContentVersionInfo.");
        }
    }

    /**
     * Remove the duplicate applied content version informations of the content
     * policy provided.
     * 
     * @param luCntPolicyInDB
     *            the content policy to remove
     * @return true if there is duplication
     */
    private boolean removeDuplicateContentVersionInfoFromPolicy(LuContentPolicy luCntPolicyInDB) {

        boolean isObjRequireUpdate = false;
        if (luCntPolicyInDB != null) {
            LuAppliedContent dbAppliedContent = null;

            // One merger serves every applied-content entry of this policy.
            LuAppliedContentMerger merger = new LuAppliedContentMerger();

            int applyCount = luCntPolicyInDB.getLuAppliedContentCount();
            for (int i = 0; i < applyCount; i++) {
                dbAppliedContent = luCntPolicyInDB.getLuAppliedContent(i);
                // Every entry is passed to the merger even after an earlier one reported a change;
                // the flag only records whether any did.
                if (merger.removeDuplicateContentVersionInfo(dbAppliedContent)) {
                    isObjRequireUpdate = true;
                }

            }
        } else {

            // A null policy is only logged, and false tells the caller not to write anything.
            ServerLogger.debugThreadWarning("LuContentPolicy is NULL when remove " + "removeDuplicateContentVersionInfo.");
        }

        return isObjRequireUpdate;
    }

    /**
     * Get all the user ids which has report schedule or
     * notification and do not belong to any domain and system administrator,
     * delete all their schedule report task, report format file, notification
     * etc....
     * 
     * @throws ServerException
     *             exception
     */
    private void deleteReportNotifications() throws ServerException {

        ServerLogger.debugThread(Level.INFO, "Upgrading>>deleteReportNotifications");

        try {
            Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);

            // Get UserIds from the history config.
            Set<String> reportUserIdSet = getUserIdsBySql(conn, "HISTORYCONFIG");
            // Get UserIds from the notification.
            Set<String> notificationUserIdSet = getUserIdsBySql(conn, "NOTIFICATION");

            // The system administrators and a fresh root are both read through the manager within
            // the current transaction.
            SysAdministratorArray rootAdminArray = manager.getSysAdministratorArray(transactionId);
            SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionId);

            // Remove all these users of the system context.
            for (SemAdministrator sysAdmin : SchemaHelper.getAllSysAdmin(rootAdminArray)) {
                // Each system administrator id is taken out of both sets, so their reports and
                // notifications are kept.
                reportUserIdSet.remove(sysAdmin.getId());
                notificationUserIdSet.remove(sysAdmin.getId());
            }

            // Remove users of the domain context.
            SemDomainArray domainArray = configRoot.getSemDomainArray();
            // Domains are read from the reloaded root; null references and domains that cannot be
            // loaded are skipped.
            for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
                ObjReference reference = domainArray.getObjReference(i);
                if (reference == null) {
                    continue;
                }
                GUID domainGUID = new GUID(reference.getTargetId());
                // Get the domain.
                SemDomain semDomain = manager.getSemDomainObject(domainGUID, transactionId);
                if (semDomain == null) {
                    continue;
                }

                // Get all domain owners of the domain.
                for (AdminContext adminContext : AdminUtil.getAdminContexts(domainGUID, transactionId)) {
                    if (adminContext == null) {
                        continue;
                    }
                    String ownerID = adminContext.getSemAdministrator().getId();
                    reportUserIdSet.remove(ownerID);
                    notificationUserIdSet.remove(ownerID);
                }
            }

            // Begin to delete all the report and notification of them step by
            // step.
            ReportManager reportManager = ReportManager.getInstance();
            // One USN from the connection is used for every deletion below.
            long usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
            // What is left are users who own report history or notifications but are neither
            // system administrators nor administrators of any loaded domain; for each one,
            // scheduled reports and then report filters are deleted.
            for (String ownerID : reportUserIdSet) {
                reportManager.deleteScheduledReport(conn, ownerID, usn);
                reportManager.deleteScheduledReportFilter(conn, ownerID, usn);
            }

            // Notifications are handled from their own set, so a user can lose notifications while
            // keeping reports, or the other way round.
            for (String ownerID : notificationUserIdSet) {
                reportManager.deleteNotification(conn, ownerID, usn);
            }

        } catch (SQLException ex) {
            throw new ServerException(ex);
        } catch (MetadataException ex) {
            throw new ServerException(ex);
        }
    }

    /**
     * Get the set of user ids of the non-deleted rows of a table.
     * 
     * @param conn
     *            the connection.
     * @param tableName
     *            the table to be queried.
     * @return the set of extracted user ids.
     */
    private Set<String> getUserIdsBySql(Connection conn, String tableName) throws ServerException {
        // The table name is concatenated into the SQL text; the only callers pass the constants
        // "HISTORYCONFIG" and "NOTIFICATION".
        String sqlstr = "SELECT DISTINCT USER_ID FROM " + tableName + " WHERE DELETED=" + 0;

        // A new set is returned on each call, so the caller can remove entries from it freely; an
        // empty table gives an empty set.
        Set<String> userIds = new HashSet<String>();
        Statement stmtQuery = null;
        ResultSet rset = null;

        try {
            stmtQuery = conn.createStatement();
            rset = stmtQuery.executeQuery(sqlstr);
            while (rset.next()) {
                userIds.add(rset.getString(1));
            }
        } catch (Throwable e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeResultSet(rset);
            DatabaseUtilities.closeStatement(stmtQuery);
        }
        return userIds;
    }

    /**
     * Upgrades all installation feature sets: adds or enables the Core feature
     * node for enabled feature lists whose min version is 12.1.0.0.
     * 
     * @throws Exception
     */
    protected void upgradeExistingFeatureSets() throws Exception {

        ServerLogger.debugThread(Level.INFO, "SchemaAmberRCToAmberRU1 upgrade>>upgradeExistingFeatureSets>> Started...");

        /**
         * Get all SEM domains..
         */
        TopLevelObject[] domains = manager.getTopLevelObjectsByType(transactionId, "SemDomain",
                null);

        if (domains != null && domains.length > 0) {
            for (TopLevelObject tlo : domains) {
                SemDomain domain = (SemDomain) tlo;
                // The domain GUID comes from the loaded domain's own id and is used to load and
                // save each feature set under that domain.
                GUID domainGUID = new GUID(domain.getId());

                ClientInstallationFeaturesPool featurePool = domain.getObjectPool()
                        .getOptClientInstallationFeaturesPool();

                if (featurePool != null) {

                    // References come back as a raw Vector, so each element is cast to
                    // ObjReference.
                    Vector<?> installFeatureRefs = featurePool.getObjReference();
                    if (installFeatureRefs != null && installFeatureRefs.size() > 0) {
                        for (int i = 0; i < installFeatureRefs.size(); i++) {
                            ObjReference featureRef = (ObjReference) installFeatureRefs.get(i);
                            // A reference that points to no object yields null, which
                            // addCoreFeaturesForAmberInstallationFeatureSet logs as a broken link.
                            ClientInstallationFeatures installFeature = manager.getClientInstallationFeaturesObject(
                                    new GUID(featureRef.getTargetId()), domainGUID, transactionId);

                            // Written back only when the Core entry was added or enabled in at
                            // least one enabled feature list.
                            if (addCoreFeaturesForAmberInstallationFeatureSet(installFeature)) {
                                manager.updateClientInstallationFeaturesObject(installFeature, domainGUID,
                                        transactionId, "Overwrite");
                            }
                        }
                    }
                }
            }
        }

        ServerLogger.debugThread(Level.INFO, "SchemaAmberRCToAmberRU1 upgrade>>upgradeExistingFeatureSets>> End");
    }

    /**
     * @param installFeature
     * @return true if the feature set was changed
     * @throws Exception
     */
    private boolean addCoreFeaturesForAmberInstallationFeatureSet(ClientInstallationFeatures installFeature)
            throws Exception {

        boolean processed = false;
        if (installFeature != null) {
            // A feature set with no enabled feature lists returns false and is not written.
            Vector<?> enableClientFeaturesVector = installFeature.getEnabledClientFeatures();

            if (enableClientFeaturesVector != null && enableClientFeaturesVector.size() > 0) {
                for (int i = 0; i < enableClientFeaturesVector.size(); i++) {

                    EnabledClientFeatures ecf = (EnabledClientFeatures) enableClientFeaturesVector.get(i);
                    // On booleans |= does not short-circuit, so every enabled feature list is
                    // checked and changed, even after an earlier one returned true.
                    processed |= checkCoreFeatures(ecf);
                }

            }
        } else {
            // A null feature set here means the pool referred to an object that could not be
            // loaded.
            ServerLogger.debugThread(Level.WARNING,
                    "SchemaAmberRCToAmberRU1 addCoreFeaturesForAmberInstallationFeatureSet Found install feature set broken link");
        }

        return processed;
    }

    /**
     * Adds the Core feature, or enables it, in an enabled feature list whose
     * min version is 12.1.0.0.
     * 
     * @param ecf
     * @return true if the feature list was changed
     * @throws Exception
     */
    private boolean checkCoreFeatures(EnabledClientFeatures ecf) throws Exception {

        if (ecf != null) {
            String minVerion = ecf.getOptMinVersion();

            if (!StringUtilities.isEmpty(minVerion) && "12.1.0.0".equals(minVerion)) {

                Vector<?> clientFeatureVector = ecf.getClientFeature();
                ClientFeature coreClientFeature = null;

                if (clientFeatureVector != null && clientFeatureVector.size() > 0) {
                    for (int i = 0; i < clientFeatureVector.size(); i++) {
                        // Elements come from a raw Vector and are cast to ClientFeature.
                        ClientFeature cf = (ClientFeature) clientFeatureVector.get(i);

                        // only check top node
                        if ("Core".equals(cf.getFeatureName())) {
                            // The first top-level entry named exactly "Core" is used, and the
                            // search stops there.
                            coreClientFeature = cf;
                            break;
                        }
                    }
                }

                if (coreClientFeature == null) {
                    ServerLogger.debugThread(
                            Level.INFO,
                            "SchemaAmberRCToAmberRU1 "
                            + "upgrade>>upgradeExistingFeatureSets>> Add the Core feature");

                    // A new enabled Core entry is appended at the end of the list when none
                    // exists.
                    coreClientFeature = new ClientFeature();
                    coreClientFeature.setFeatureName("Core");
                    coreClientFeature.setOptEnabled(true);
                    ecf.addClientFeature(coreClientFeature);

                    // The caller stores the updated object.
                    return true;

                } else {
                    // getOptEnabled returns an object, and null counts as disabled; a Core entry
                    // with no enabled value is set to true and the method returns true.
                    if (coreClientFeature.getOptEnabled() == null || !coreClientFeature.getOptEnabled()) {
                        ServerLogger.debugThread(
                                Level.INFO,
                                "SchemaAmberRCToAmberRU1 "
                                + "upgrade>>upgradeExistingFeatureSets>> Enable the Core feature");
                        coreClientFeature.setOptEnabled(true);
                        // The caller stores the updated object.
                        return true;
                    }
                }
            }
        }

        // false covers a null list, a different minimum version, and a Core entry that is already
        // enabled.
        return false;
    }

    /**
     * Change subsystem name of the 1394 Firewire device
     * driver from "1394 FireWire Host Controller" to "1394 FireWire
     * Devices".
     * 
     * @throws ServerException
     */
    private void updateFireWireDeviceName() throws ServerException {
        try {
            // Get all the OpDevices exist in the OP_DEVICES table.
            TopLevelObject[] opDevices = manager.getTopLevelObjectsByType(transactionId,
                                    "OpDevice", (GUID) null, true, false);
            for (int i = 0; i < opDevices.length; i++) {
                OpDevice opDevice = (OpDevice) opDevices[i];
                // Exact, case-sensitive name match; devices with any other name are not written.
                if ("1394 FireWire Host Controller".equals(opDevice.getName())) {
                    opDevice.setName("1394 FireWire Devices");
                    // Each renamed device is saved under the domain recorded in its own metadata.
                    GUID domain = opDevice.getMetadataAttributes().getDomain();
                    manager.updateOpDeviceObject(opDevice, domain, transactionId, "Overwrite");
                }
            }
        } catch (Exception ex) {
            // Any failure is rethrown as ServerException, which ends upgrade().
            throw new ServerException(ex);
        }
    }
    
    private void upgradeADCPolicyAndLockDownSetting() {
        // Where a SEP11 "smc_install_path" key entry exists without a
        // "SEPBaseDir" one, add an entry using
        // "HKEY_LOCAL_MACHINE\SYSTEM\CurrentControlSet\services\SysPlant\SysFer"
        // + "SEPBaseDir", both in ADC policies and in system lockdown settings.
        boolean result = fixAppProtectPolicyForSEP11(transactionId);
        // A false result is only logged; the lockdown fix still runs, and then the rest of
        // upgrade().
        if (!result) {
            ServerLogger.debugThread(Level.WARNING, "Cannot fix the SEP11 policy OpAppProtectionPolicy...");
        }
        result = fixSystemLockdownForSep11(transactionId);
        if (!result) {
            ServerLogger.debugThread(Level.WARNING, "Cannot fix the SEP11 SystemLokdown setting...");
        }
    }

    private boolean fixAppProtectPolicyForSEP11(GUID transactionID) {
        ServerLogger.debugThread(Level.INFO, "fixAppProtectPolicyForSEP11>> Started.");
        boolean result = true;

        try {
            // get all the OpAppProtectionPolicy objects
            ConfigManager configManager = ConfigManager.getConfigManager();
            // Uses the ConfigManager singleton and a freshly loaded root instead of the inherited
            // manager and root field.
            SemConfigRoot root = configManager.getSemConfigRootObject(transactionID);
            SemDomainArray domainArray = root.getSemDomainArray();
            // First loop for domains to fetch OpAppProtectionPolicy objects
            for (int index = 0; index < domainArray.getObjReferenceCount(); index++) {
                ObjReference reference = domainArray.getObjReference(index);
                SemDomain domain = configManager.getSemDomainObject(new GUID(reference.getTargetId()), transactionID);
                // The domain id is taken from the loaded domain object rather than from the
                // reference.
                GUID domainId = new GUID(domain.getId());

                // Application control policies are fetched at most 50 at a time within each
                // domain.
                int policyBatchSize = 50;
                int startIndex = 0;
                boolean morePolicies = true;
                TopLevelObject[] adcPolicies;
                int indexCounter = 0;
                // Second loop for each OpAppProtectionPolicy objects of each
                // domain in batches of policyBatchSize policies
                while (morePolicies) {
                    // startIndex counts from 1: for indexCounter 0, 1 and 2 the batches start at
                    // 1, 51 and 101.
                    startIndex = (indexCounter * policyBatchSize) + 1;
                    ServerLogger.debugThread(Level.INFO, "fixAppProtectPolicyForSEP11>> domainId:" + domainId + " startIndex:"
                            + startIndex + " policyBatchSize:" + policyBatchSize + " morePolicies:"
                            + String.valueOf(morePolicies));
                    // Passes the inherited transactionId field while the other calls use the
                    // transactionID parameter; upgradeADCPolicyAndLockDownSetting passes that same
                    // field, so both name one transaction.
                    adcPolicies = configManager.getTopLevelObjectsByType(transactionId,
                            "OpAppProtectionPolicy", domainId, policyBatchSize, startIndex, true,
                            false);
                    // No more policies found
                    if (adcPolicies == null) break;
                    // A short batch ends the loop after it is processed: 120 policies arrive as
                    // 50, 50 and 20, and the 20 stops it. With exactly 100, the third call returns
                    // null or an empty array, and either one ends the loop without changes.
                    if (adcPolicies.length < policyBatchSize) morePolicies = false;
                    ServerLogger.debugThread(Level.INFO, "fixAppProtectPolicyForSEP11>> domain:" + domainId
                            + " retrieved policy size:" + adcPolicies.length + " morePolicies:"
                            + String.valueOf(morePolicies));
                    // Changed policies in the batch are written before the next batch is fetched.
                    upgradeOpAppProtectionPolicies(configManager, adcPolicies, domainId, transactionID);
                    indexCounter++;
                }

            }
        } catch (ServerException e) {
            // A ServerException prints its stack trace and yields false; writes already made for
            // earlier domains or batches are not undone here.
            e.printStackTrace();
            result = false;
        }

        ServerLogger.debugThread(Level.INFO, "fixAppProtectPolicyForSEP11>> Finished. The result is: " + result);
        return result;
    }

    private void upgradeOpAppProtectionPolicies(ConfigManager configManager, TopLevelObject[] adcPolicies,
            GUID domainId, GUID transactionID) throws ServerException {
        OpAppProtectionPolicy optPolicy = null;
        for (int i = 0; i < adcPolicies.length; i++) {
            // retrieve objects one by one.
            optPolicy = (OpAppProtectionPolicy) adcPolicies[i];
            // Null entries and policies without an application protection rule system are skipped.
            if ((null != optPolicy) && (null != optPolicy.getOptAppProtectionRuleSystem())) {
                boolean updatePolicy = false;
                EnforcedAppProtectionBlockArray array = optPolicy.getOptAppProtectionRuleSystem()
                        .getOptEnforcedAppProtectionBlockArray();
                // \\OpAppProtectionRuleSystem\OptEnforcedAppProtectionBlockArray
                if (array != null) {
                    // Walks every block entity; entities without a protection block are passed
                    // over.
                    List<OpAppProtBlockEntity> allEntity = array.getOpAppProtBlockEntity();
                    Iterator<OpAppProtBlockEntity> it = allEntity.iterator();
                    while (it.hasNext()) {
                        OpAppProtBlockEntity entity = it.next();
                        // entity -> OpAppProtBlock
                        OpAppProtectionBlock block = entity.getOptOpAppProtectionBlock();
                        if (block != null) {
                            // Each rule is checked first against its process match lists, then, if
                            // it has a permission list, against its file, process and module
                            // access lists.
                            List<OpAppRule> rules = block.getOpAppRule();
                            for (OpAppRule rule : rules) { // entity ->
                                // OpAppProtBlock > oprule
                                boolean updateOpProcess = fixOpProcess(rule);
                                // entity -> OpAppProtBlock > oprule (->
                                // OpPermissionList)

                                // A rule without OpPermissionList does not
                                // mark this OpAppProtectionPolicy object for
                                // refresh in DB.
                                if (null == rule.getOpPermissionList()) {
                                    continue;
                                }

                                // Each result goes into its own variable before the combined test,
                                // so all three fixes always run; an || chain would have stopped at
                                // the first true.
                                boolean updateOpFileAccess = fixOpFileAccess(rule);
                                boolean updateOpProcessAccess = fixOpProcessAccess(rule);
                                boolean updateOpModuleAccess = fixOpModuleAccess(rule);
                                if (updateOpProcess || updateOpFileAccess || updateOpProcessAccess
                                        || updateOpModuleAccess) {
                                    // If anything changed we need to refresh
                                    // this OpAppProtectionPolicy object into DB.
                                    updatePolicy = true;
                                }
                            }
                        }
                    }
                }
                if (updatePolicy) {
                    // The policy is written once, after all of its rules were checked, and only
                    // when at least one rule changed and had a permission list.
                    configManager.updateTopLevelObject(optPolicy, domainId, transactionID,
                            "Overwrite");
                }
            }
        }
    }

    private boolean fixSystemLockdownForSep11(GUID transactionID) {
        ServerLogger.debugThread(Level.INFO, "fixSystemLockdownForSep11>> Started.");
        boolean result = true;
        // count adds up the new entries across all domains for the final log line.
        int count = 0;
        try {
            // get all the SemAgentPolicy objects
            ConfigManager configManager = ConfigManager.getConfigManager();
            SemConfigRoot root = configManager.getSemConfigRootObject(transactionID);
            SemDomainArray domainArray = root.getSemDomainArray();
            SemAgentPolicy agentPolicy = null;
            // First loop for domains to fetch SemAgentPolicy objects
            for (int index = 0; index < domainArray.getObjReferenceCount(); index++) {
                ObjReference reference = domainArray.getObjReference(index);
                SemDomain domain = configManager.getSemDomainObject(new GUID(reference.getTargetId()), transactionID);
                GUID domainId = new GUID(domain.getId());

                // Agent policies are fetched for one domain at a time, without batching.
                TopLevelObject[] agentPolicies = configManager.getTopLevelObjectsByType(transactionID, "SemAgentPolicy",
                        domainId, true, false);
                // Declared per domain, not per policy: once one policy in a domain gains an entry,
                // the flag stays true and each later policy in that domain is also written back.
                boolean updatePolicy = false;
                for (int i = 0; i < agentPolicies.length; i++) {
                    agentPolicy = (SemAgentPolicy) agentPolicies[i];
                    ComputerLockdownProtection protection = agentPolicy.getOptComputerLockdownProtection();
                    if (null != protection) {
                        LockdownSet optLockdownSet = protection.getOptLockdownSet();
                        if (null != optLockdownSet) {
                            AdditionalAllowedFileArray additionalAllowFileArray = optLockdownSet.getOptAdditionalAllowedFileArray();
                            if (null != additionalAllowFileArray) {
                                List<AdditionalAllowedFile> listOfAllowedFile = additionalAllowFileArray.getAdditionalAllowedFile();
                                String keyString = null;
                                boolean existSmcInstallPath = false;
                                boolean existSEPBaseDir = false;
                                List<AdditionalAllowedFile> allowedFileOfSep11 = new ArrayList<AdditionalAllowedFile>();
                                // Every allowed file is scanned; one with the SEP11 key marks the
                                // need, and one with the SEP12 key cancels it.
                                for (AdditionalAllowedFile allowedFile : listOfAllowedFile) {
                                    if (null == allowedFile.getOpFileNameMatchEntity()) {
                                        continue;
                                    }
                                    keyString = allowedFile.getOpFileNameMatchEntity().getKeyString();
                                    // The test is case-sensitive: the key must start with
                                    // PREFIX_FORSEP11 and contain KEYWORD_FORSEP11 anywhere.
                                    if ((null != keyString) && (keyString.startsWith(PREFIX_FORSEP11))
                                            && (keyString.indexOf(KEYWORD_FORSEP11) != -1)) {
                                        existSmcInstallPath = true;
                                        allowedFileOfSep11.add(allowedFile);
                                    }
                                    if ((null != keyString) && (keyString.startsWith(PREFIX_FORSEP12))
                                            && (keyString.indexOf(KEYWORD_FORSEP12) != -1)) {
                                        // Any entry passing the SEP12 test blocks the addition,
                                        // wherever it sits in the list.
                                        existSEPBaseDir = true;
                                    }
                                }
                                if (existSmcInstallPath && !existSEPBaseDir) {
                                    // The first SEP11 entry found serves as the template for the
                                    // new entry's match settings, mode and mode value.
                                    OpFileNameMatchEntity fileNameMatchEntity = createOpFileNameMatchEntity(allowedFileOfSep11
                                            .get(0).getOpFileNameMatchEntity());
                                    AdditionalAllowedFile allowedFile = new AdditionalAllowedFile();
                                    allowedFile.setOpFileNameMatchEntity(fileNameMatchEntity);
                                    allowedFile.setOptMode(allowedFileOfSep11.get(0).getOptMode());
                                    allowedFile.setOptModeValue(allowedFileOfSep11.get(0).getOptModeValue());
                                    // At most one entry is added per policy, however many SEP11
                                    // entries exist. KEYSTRING_FORSEP12 itself starts with
                                    // PREFIX_FORSEP12 and contains SEPBaseDir, so on a rerun
                                    // existSEPBaseDir is true and nothing is added again.
                                    additionalAllowFileArray.addAdditionalAllowedFile(allowedFile);
                                    updatePolicy = true;
                                    count++;
                                    ServerLogger.debugThread(Level.INFO,
                                            "fixSystemLockdownForSep11>> Add a match entity into System lockdown.");
                                }
                            }
                        }
                    }
                    // Checked after each policy, so with the domain-wide flag set, this and each
                    // later policy of the domain is written.
                    if (updatePolicy) {
                        configManager.updateTopLevelObject(agentPolicy, domainId, transactionID,
                                "Overwrite");
                    }
                }
            }
        } catch (ServerException e) {
            // Either exception type prints its stack trace and yields false; policies already
            // written stay written.
            e.printStackTrace();
            result = false;
        } catch (ValidationException e) {
            e.printStackTrace();
            result = false;
        }

        ServerLogger.debugThread(Level.INFO, "fixSystemLockdownForSep11>> Finished. Add " + count + " match entities. The result is: "
                + result);
        return result;
    }
    
    private OpFileNameMatchEntity createOpFileNameMatchEntity(
            OpFileNameMatchEntity sep11OpFileNameMatchEntity) {
        // Builds a new entity with the SEP12 key and copies the other match settings from the
        // SEP11 one; callers pass only an entity they found, so the argument is not null.
        OpFileNameMatchEntity fileNameMatchentity = new OpFileNameMatchEntity();
        fileNameMatchentity.setKeyString(KEYSTRING_FORSEP12);
        fileNameMatchentity.setOptDriveTypes(sep11OpFileNameMatchEntity.getOptDriveTypes());
        fileNameMatchentity.setOptEnableDriveTypes(sep11OpFileNameMatchEntity.getOptEnableDriveTypes());
        fileNameMatchentity.setOptEnableDeviceClassTypes(sep11OpFileNameMatchEntity.getOptEnableDeviceClassTypes());
        fileNameMatchentity.setOptDeviceClassTypes(sep11OpFileNameMatchEntity.getOptDeviceClassTypes());
        fileNameMatchentity.setOptDeviceInstanceTypes(sep11OpFileNameMatchEntity.getOptDeviceInstanceTypes());
        fileNameMatchentity.setOptEnableDeviceInstanceTypes(sep11OpFileNameMatchEntity.getOptEnableDeviceInstanceTypes());
        fileNameMatchentity.setOptEnable(sep11OpFileNameMatchEntity.getOptEnable());
        fileNameMatchentity.setOptMethod(sep11OpFileNameMatchEntity.getOptMethod());
        fileNameMatchentity.setOptSearchSubdirectory(sep11OpFileNameMatchEntity.getOptSearchSubdirectory());
        try {
            // Only this setter sits in a try; if it throws, the error is logged and the entity is
            // returned without the method value.
            fileNameMatchentity.setOptMethodValue(sep11OpFileNameMatchEntity.getOptMethodValue());
        } catch (Exception e) {
            ServerLogger.log(e);
        }
        return fileNameMatchentity;
    }

    private boolean fixOpProcess(OpAppRule rule) {
        boolean existSmcInstallPath = false;
        boolean existSEPBaseDir = false;
        boolean updatePolicy = false;
        // Holds the SEP11 entity that the new entry copies its settings from.
        OpFileNameMatchEntity sep11OpFileNameMatchEntity = null;

        // Check ProcessImageMatch
        OpProcess opProcess = rule.getOpProcess();
        // entity -> OpAppProtBlock > oprule > op process
        if (null != opProcess) {
            ProcessImageMatch optProcessImageMatch = opProcess.getOptProcessImageMatch();
            if (null != optProcessImageMatch) {
                // Entries without a file-name match entity are skipped by the null test below.
                List<OpProcessMatchEntity> matchEntities = optProcessImageMatch.getOpProcessMatchEntity();
                for (OpProcessMatchEntity matchEntity : matchEntities) {
                    if (matchEntity.getOptOpFileNameMatchEntity() != null) {
                        String keyStringForSep11 = matchEntity.getOptOpFileNameMatchEntity()
                                        .getKeyString();
                        if ((null != keyStringForSep11)
                                        && keyStringForSep11.startsWith(PREFIX_FORSEP11)
                                        && (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1)) {
                            existSmcInstallPath = true;
                            // Overwritten on each hit, so the last SEP11 entity in the list is
                            // used as the template.
                            sep11OpFileNameMatchEntity = matchEntity.getOptOpFileNameMatchEntity();
                        }
                        if ((null != keyStringForSep11)
                                        && keyStringForSep11.startsWith(PREFIX_FORSEP12)
                                        && (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1)) {
                            existSEPBaseDir = true;
                        }
                    }
                }
                // The new entry goes into the same match list in which the SEP11 entry was found.
                if (existSmcInstallPath && !existSEPBaseDir) {
                    OpProcessMatchEntity matchEntity = new OpProcessMatchEntity();
                    OpFileNameMatchEntity fileNameMatchentity = createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
                    matchEntity.setOptOpFileNameMatchEntity(fileNameMatchentity);
                    optProcessImageMatch.addOpProcessMatchEntity(matchEntity);
                    updatePolicy = true;
                    ServerLogger.debugThread(Level.INFO,
                                    "fixAppProtectPolicyForSEP11>> Add a match entity into OpProcess->OptProcessImageMatch->OpProcessMatchEntity->OpFileNameMatchEntity of rule: "
                                                    + rule.getName());
                }
            }
            // Check ProcessImageNoMatch
            existSmcInstallPath = false;
            // Both flags are cleared before the no-match list is scanned, so the two lists are
            // judged apart; the template is not cleared but is reassigned whenever a SEP11 entry
            // is found there.
            existSEPBaseDir = false;
            ProcessImageNoMatch optProcessImageNoMatch = opProcess.getOptProcessImageNoMatch();
            if (null != optProcessImageNoMatch) {
                List<OpProcessMatchEntity> noMatchEntities = optProcessImageNoMatch.getOpProcessMatchEntity();
                for (OpProcessMatchEntity matchEntity : noMatchEntities) {
                    if (matchEntity.getOptOpFileNameMatchEntity() != null) {
                        String keyStringForSep11 = matchEntity.getOptOpFileNameMatchEntity()
                                        .getKeyString();
                        if ((null != keyStringForSep11)
                                        && keyStringForSep11.startsWith(PREFIX_FORSEP11)
                                        && (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1)) {
                            existSmcInstallPath = true;
                            sep11OpFileNameMatchEntity = matchEntity.getOptOpFileNameMatchEntity();
                        }
                        if ((null != keyStringForSep11)
                                        && keyStringForSep11.startsWith(PREFIX_FORSEP12)
                                        && (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1)) {
                            existSEPBaseDir = true;
                        }
                    }
                }
                // Same rule as for the match list: add one SEP12 entry only when the list has a
                // SEP11 entry and no SEP12 one.
                if (existSmcInstallPath && !existSEPBaseDir) {
                    OpProcessMatchEntity matchEntity = new OpProcessMatchEntity();
                    OpFileNameMatchEntity fileNameMatchentity = createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
                    matchEntity.setOptOpFileNameMatchEntity(fileNameMatchentity);
                    optProcessImageNoMatch.addOpProcessMatchEntity(matchEntity);
                    updatePolicy = true;
                    ServerLogger.debugThread(Level.INFO,
                                    "fixAppProtectPolicyForSEP11>> Add a match entity into OpProcess->OptProcessImageNoMatch->OpProcessMatchEntity of rule: "
                                                    + rule.getName());
                }
            }
        }
        // True when either list gained an entry.
        return updatePolicy;
    }

    private boolean fixOpFileAccess(OpAppRule rule) {
        // Expects a permission list; upgradeOpAppProtectionPolicies calls this only after checking
        // that one exists.
        List<OpFileAccess> listOfFileAccess = rule.getOpPermissionList().getOpFileAccess();
        // Flags and template live outside the per-access loop and are cleared only after an entry
        // is added, so a SEP11 or SEP12 hit in one list stays set while the next list and the next
        // access item are scanned.
        boolean existSmcInstallPath = false;
        boolean existSEPBaseDir = false;
        boolean updatePolicy = false;
        OpFileNameMatchEntity sep11OpFileNameMatchEntity = null;
        OpTargetFile opTargetFile = null;
        for (OpFileAccess opFileAccess : listOfFileAccess) {
            opTargetFile = opFileAccess.getOpTargetFile();
            // Access items without a target file are skipped.
            if (null == opTargetFile) {
                continue;
            }
            TargetFileMatch targetFileMatch = opTargetFile.getOptTargetFileMatch();
            TargetFileNoMatch targetNoMatch;
            if (null != targetFileMatch) {
                List<OpFileMatchEntity> listOfOpFileMatchEntity = targetFileMatch.getOpFileMatchEntity();
                for (OpFileMatchEntity opFileMatchEntity : listOfOpFileMatchEntity) {
                    if (null == opFileMatchEntity.getOptOpFileNameMatchEntity()) {
                        continue;
                    }
                    String keyStringForSep11 = opFileMatchEntity.getOptOpFileNameMatchEntity()
                                    .getKeyString();
                    if ((null != keyStringForSep11)
                                    && keyStringForSep11.startsWith(PREFIX_FORSEP11)
                                    && (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1)) {
                        existSmcInstallPath = true;
                        sep11OpFileNameMatchEntity = opFileMatchEntity.getOptOpFileNameMatchEntity();
                    }
                    if ((null != keyStringForSep11)
                                    && keyStringForSep11.startsWith(PREFIX_FORSEP12)
                                    && (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1)) {
                        existSEPBaseDir = true;
                    }
                }
                // An entry is added to the match list of this target file, and the flags are reset
                // right after.
                if (existSmcInstallPath && !existSEPBaseDir) {
                    OpFileMatchEntity matchEntity = new OpFileMatchEntity();
                    OpFileNameMatchEntity fileNameMatchEntity = createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
                    matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
                    targetFileMatch.addOpFileMatchEntity(matchEntity);
                    existSmcInstallPath = false;
                    existSEPBaseDir = false;
                    updatePolicy = true;
                    ServerLogger.debugThread(Level.INFO,
                                    "fixAppProtectPolicyForSEP11>> Add a match entity into OpPermissionList->OpTargetFile->OptTargetFileMatch of rule: "
                                                    + rule.getName());
                }
            }
            // The no-match list of the same target file is scanned after its match list, using
            // whatever flags are still set.
            targetNoMatch = opTargetFile.getOptTargetFileNoMatch();
            if (null != targetNoMatch) {
                List<OpFileMatchEntity> listOfOpFileNoMatchEntity = targetNoMatch.getOpFileMatchEntity();
                for (OpFileMatchEntity opFileMatchEntity : listOfOpFileNoMatchEntity) {
                    if (null == opFileMatchEntity.getOptOpFileNameMatchEntity()) {
                        continue;
                    }
                    String keyStringForSep11 = opFileMatchEntity.getOptOpFileNameMatchEntity()
                                    .getKeyString();
                    if ((null != keyStringForSep11)
                                    && keyStringForSep11.startsWith(PREFIX_FORSEP11)
                                    && (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1)) {
                        existSmcInstallPath = true;
                        sep11OpFileNameMatchEntity = opFileMatchEntity.getOptOpFileNameMatchEntity();
                    }
                    if ((null != keyStringForSep11)
                                    && keyStringForSep11.startsWith(PREFIX_FORSEP12)
                                    && (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1)) {
                        existSEPBaseDir = true;
                    }
                }
                // Adds the SEP12 entry to the no-match list of the current target file.
                if (existSmcInstallPath && !existSEPBaseDir) {
                    OpFileMatchEntity matchEntity = new OpFileMatchEntity();
                    OpFileNameMatchEntity fileNameMatchEntity = createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
                    matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
                    targetNoMatch.addOpFileMatchEntity(matchEntity);
                    existSmcInstallPath = false;
                    existSEPBaseDir = false;
                    updatePolicy = true;
                    ServerLogger.debugThread(Level.INFO,
                                    "fixAppProtectPolicyForSEP11>> Add a match entity into OpPermissionList->OpTargetFile->OptTargetFileNoMatch of rule: "
                                                    + rule.getName());
                }
            }
        }
        // True when any list of any access item gained an entry.
        return updatePolicy;
    }

    private boolean fixOpProcessAccess(OpAppRule rule) {
        // Same scan as fixOpFileAccess, applied to target processes and their OpProcessMatchEntity
        // lists; it also expects a permission list.
        List<OpProcessAccess> listOfOpProcessAccess = rule.getOpPermissionList()
                        .getOpProcessAccess();
        boolean existSmcInstallPath = false;
        boolean existSEPBaseDir = false;
        boolean updatePolicy = false;
        OpFileNameMatchEntity sep11OpFileNameMatchEntity = null;
        OpTargetProcess opTargetProcess = null;
        // Flags carry across access items and lists in the same way as in fixOpFileAccess, and are
        // cleared only after an addition.
        for (OpProcessAccess opProcessAccess : listOfOpProcessAccess) {
            opTargetProcess = opProcessAccess.getOpTargetProcess();
            if (null == opTargetProcess) {
                continue;
            }
            TargetProcessMatch targetProcessMatch = opTargetProcess.getOptTargetProcessMatch();
            TargetProcessNoMatch targetProcessNoMatch;
            if (null != targetProcessMatch) {
                List<OpProcessMatchEntity> listOfOpProcessMatchEntity = targetProcessMatch
                                .getOpProcessMatchEntity();
                for (OpProcessMatchEntity opProcessMatchEntity : listOfOpProcessMatchEntity) {
                    if (null == opProcessMatchEntity.getOptOpFileNameMatchEntity()) {
                        continue;
                    }
                    String keyStringForSep11 = opProcessMatchEntity.getOptOpFileNameMatchEntity()
                                    .getKeyString();
                    if ((null != keyStringForSep11)
                                    && keyStringForSep11.startsWith(PREFIX_FORSEP11)
                                    && (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1)) {
                        existSmcInstallPath = true;
                        sep11OpFileNameMatchEntity = opProcessMatchEntity.getOptOpFileNameMatchEntity();
                    }
                    if ((null != keyStringForSep11)
                                    && keyStringForSep11.startsWith(PREFIX_FORSEP12)
                                    && (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1)) {
                        existSEPBaseDir = true;
                    }
                }
                if (existSmcInstallPath && !existSEPBaseDir) {
                    OpProcessMatchEntity matchEntity = new OpProcessMatchEntity();
                    OpFileNameMatchEntity fileNameMatchEntity = createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
                    matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
                    // The new entry is appended to the match list of the current target process.
                    targetProcessMatch.addOpProcessMatchEntity(matchEntity);
                    existSmcInstallPath = false;
                    existSEPBaseDir = false;
                    updatePolicy = true;
                    ServerLogger.debugThread(Level.INFO,
                                    "fixAppProtectPolicyForSEP11>> Add a match entity into OpPermissionList->OpTargetProcess->OptTargetProcessMatch of rule: "
                                                    + rule.getName());
                }
            }
            targetProcessNoMatch = opTargetProcess.getOptTargetProcessNoMatch();
            if (null != targetProcessNoMatch) {
                List<OpProcessMatchEntity> listOfOpProcessNoMatchEntity = targetProcessNoMatch
                                .getOpProcessMatchEntity();
                for (OpProcessMatchEntity opProcessMatchEntity : listOfOpProcessNoMatchEntity) {
                    if (null == opProcessMatchEntity.getOptOpFileNameMatchEntity()) {
                        continue;
                    }
                    String keyStringForSep11 = opProcessMatchEntity.getOptOpFileNameMatchEntity()
                                    .getKeyString();
                    if ((null != keyStringForSep11)
                                    && keyStringForSep11.startsWith(PREFIX_FORSEP11)
                                    && (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1)) {
                        existSmcInstallPath = true;
                        sep11OpFileNameMatchEntity = opProcessMatchEntity.getOptOpFileNameMatchEntity();
                    }
                    if ((null != keyStringForSep11)
                                    && keyStringForSep11.startsWith(PREFIX_FORSEP12)
                                    && (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1)) {
                        existSEPBaseDir = true;
                    }
                }
                if (existSmcInstallPath && !existSEPBaseDir) {
                    OpProcessMatchEntity matchEntity = new OpProcessMatchEntity();
                    OpFileNameMatchEntity fileNameMatchEntity = createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
                    matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
                    // The new entry is appended to the no-match list of the current target
                    // process.
                    targetProcessNoMatch.addOpProcessMatchEntity(matchEntity);
                    existSmcInstallPath = false;
                    existSEPBaseDir = false;
                    updatePolicy = true;
                    ServerLogger.debugThread(Level.INFO,
                                    "fixAppProtectPolicyForSEP11>> Add a match entity into OpPermissionList->OpTargetProcess->OptTargetProcessNoMatch of rule: "
                                                    + rule.getName());
                }
            }
        }
        // True when any process list gained an entry.
        return updatePolicy;
    }

    private boolean fixOpModuleAccess(OpAppRule rule) {
        // Same scan again, applied to target modules and their OpModuleMatchEntity lists; it also
        // expects a permission list.
        List<OpModuleAccess> listOfOpModuleAccess = rule.getOpPermissionList().getOpModuleAccess();
        boolean existSmcInstallPath = false;
        boolean existSEPBaseDir = false;
        boolean updatePolicy = false;
        OpFileNameMatchEntity sep11OpFileNameMatchEntity = null;
        OpTargetModule opTargetModule = null;
        // Flags carry across module access items and their lists until an entry is added.
        for (OpModuleAccess opModuleAccessObj : listOfOpModuleAccess) {
            opTargetModule = opModuleAccessObj.getOpTargetModule();
            if (null == opTargetModule) {
                continue;
            }
            TargetModuleMatch targetModuleMatch = opTargetModule.getOptTargetModuleMatch();
            TargetModuleNoMatch targetModuleNoMatch;
            if (null != targetModuleMatch) {
                List<OpModuleMatchEntity> listOfOpModuleMatchEntity = targetModuleMatch
                                .getOpModuleMatchEntity();
                for (OpModuleMatchEntity opModuleMatchEntity : listOfOpModuleMatchEntity) {
                    if (null == opModuleMatchEntity.getOptOpFileNameMatchEntity()) {
                        continue;
                    }
                    String keyStringForSep11 = opModuleMatchEntity.getOptOpFileNameMatchEntity()
                                    .getKeyString();
                    if ((null != keyStringForSep11)
                                    && keyStringForSep11.startsWith(PREFIX_FORSEP11)
                                    && (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1)) {
                        existSmcInstallPath = true;
                        sep11OpFileNameMatchEntity = opModuleMatchEntity.getOptOpFileNameMatchEntity();
                    }
                    if ((null != keyStringForSep11)
                                    && keyStringForSep11.startsWith(PREFIX_FORSEP12)
                                    && (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1)) {
                        existSEPBaseDir = true;
                    }
                }
                if (existSmcInstallPath && !existSEPBaseDir) {
                    OpModuleMatchEntity matchEntity = new OpModuleMatchEntity();
                    OpFileNameMatchEntity fileNameMatchEntity = createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
                    matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
                    // The new entry is appended to the match list of the current target module.
                    targetModuleMatch.addOpModuleMatchEntity(matchEntity);
                    existSmcInstallPath = false;
                    existSEPBaseDir = false;
                    updatePolicy = true;
                    ServerLogger.debugThread(Level.INFO,
                                    "fixAppProtectPolicyForSEP11>> Add a match entity into OpPermissionList->OpModuleAccess->OpTargetModule->OptTargetModuleMatch of rule: "
                                                    + rule.getName());
                }
            }
            targetModuleNoMatch = opTargetModule.getOptTargetModuleNoMatch();
            if (null != targetModuleNoMatch) {
                List<OpModuleMatchEntity> listOfOpModuleMatchEntity = targetModuleNoMatch
                                .getOpModuleMatchEntity();
                for (OpModuleMatchEntity opModuleMatchEntity : listOfOpModuleMatchEntity) {
                    // Uses a nested if instead of continue for entries without a file-name entity;
                    // either way such an entry is passed over.
                    if (null != opModuleMatchEntity.getOptOpFileNameMatchEntity()) {
                        String keyStringForSep11 = opModuleMatchEntity.getOptOpFileNameMatchEntity()
                                        .getKeyString();
                        if ((null != keyStringForSep11)
                                        && keyStringForSep11.startsWith(PREFIX_FORSEP11)
                                        && (keyStringForSep11.indexOf(KEYWORD_FORSEP11) != -1)) {
                            existSmcInstallPath = true;
                            sep11OpFileNameMatchEntity = opModuleMatchEntity.getOptOpFileNameMatchEntity();
                        }
                        if ((null != keyStringForSep11)
                                        && keyStringForSep11.startsWith(PREFIX_FORSEP12)
                                        && (keyStringForSep11.indexOf(KEYWORD_FORSEP12) != -1)) {
                            existSEPBaseDir = true;
                        }
                    }
                }
                if (existSmcInstallPath && !existSEPBaseDir) {
                    OpModuleMatchEntity matchEntity = new OpModuleMatchEntity();
                    OpFileNameMatchEntity fileNameMatchEntity = createOpFileNameMatchEntity(sep11OpFileNameMatchEntity);
                    matchEntity.setOptOpFileNameMatchEntity(fileNameMatchEntity);
                    // The new entry is appended to the no-match list of the current target module.
                    targetModuleNoMatch.addOpModuleMatchEntity(matchEntity);
                    existSmcInstallPath = false;
                    existSEPBaseDir = false;
                    updatePolicy = true;
                    ServerLogger.debugThread(Level.INFO,
                                    "fixAppProtectPolicyForSEP11>> Add a match entity into OpPermissionList->OpModuleAccess->OpTargetModule->OptTargetModuleNoMatch of rule: "
                                                    + rule.getName());
                }
            }
        }
        // True when any module list gained an entry.
        return updatePolicy;
    }
}
