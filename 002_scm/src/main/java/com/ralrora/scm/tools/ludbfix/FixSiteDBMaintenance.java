/*
 * Command-line tool that makes sure the local site carries database maintenance settings, with a
 * schedule for both the transaction-log task and the re-index task. doWork sets up the data source
 * from the catalina.home system property and then calls fixDBMaintenance. In one transaction,
 * fixDBMaintenance loads the local site and adds whichever pieces are missing: the
 * SiteDBMaintenance node, either task's settings, or either schedule. Task settings it creates
 * start disabled. The site is written back only if something was added. The transaction is
 * committed in the finally block unless a ServerException forced a rollback, and main turns any
 * exception into exit status 2.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.ReIndexTaskSettings;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteDBMaintenance;
import com.ralrora.scm.common.configobject.schema.TransactionLogTaskSettings;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.util.Properties;

/**
 * {@link FixSiteDBMaintenance} is the tool which used to fix the SEPM
 * Database Maintenance data structure.<br>
 *
 */
public class FixSiteDBMaintenance extends SepmTool {

    /**
     * Entry method.
     *
     * @param args passed in arguments
     */
    public static void main(String[] args) {
        try {
            // All work runs through doWork, so every failure reaches the handler below.
            new FixSiteDBMaintenance().doWork();
        } catch (Exception e) {
            ServerLogger.debugThread(e);
            // Status 2 marks any failure, including a data source that could not be initialized.
            System.exit(2);
        }
    }
    
    /**
     * Do the real work.
     *
     * @throws Exception in case of any error occurs.
     */
    private void doWork() throws Exception {
        Thread.currentThread().setName("FixSiteDBMaintenance");
        ServerLogger.setLogLevel("INFO");
        // initDb reads the server home from the catalina.home system property, so the launcher
        // must set that property.
        initDb();
        ConfigManager manager = ConfigManager.getConfigManager();
        if (fixDBMaintenance(manager)) {
            ServerLogger.debugThreadInfo("The database maintenance settings has been fixed. You can now \"Edit Database Properties\" to enable the database maintenance tasks.");
        } else {
            ServerLogger.debugThreadInfo("The database maintenance settings is intact. No need to fix.");
        }
    }

    /**
     * Fix the SiteDBMaintenance settings.
     *
     * @param manager The configuration manager.
     *
     * @return <code>true</code> if any fix took place; <code>false</code> otherwise.
     * @throws ServerException in case of any error occurs.
     */
    private boolean fixDBMaintenance(ConfigManager manager) throws ServerException {
        ServerLogger.debugThreadInfo("Fixing DBMaintenance...");
        boolean update = false;
        GUID transactionId = null;
        try {
            ServerLogger.debugThreadInfo("Starting a DB transaction...");
            transactionId = manager.startTransaction();
            // Find local site
            SemLocalSettings dbLocalSettings = manager.getSemLocalSettings();
            // The site id from the local settings decides which site is repaired; no other site is
            // examined.
            String siteId = dbLocalSettings.getSiteId();
            SemSite semSite = manager.getSemSiteObject(new GUID(siteId), transactionId);
            SiteDBMaintenance dbMaintenance = semSite.getOptSiteDBMaintenance();
            // An existing node is kept as it is, and its task settings are still checked below.
            if (dbMaintenance != null) {
                ServerLogger.debugThreadInfo("SiteDBMaintenance is intact. No need to fix.");
                // The SiteDBMaintenance node is there. Check if the rest
                // of the properties are good.
            } else {
                ServerLogger.debugThreadInfo("Adding SiteDBMaintenance settings...");
                dbMaintenance = new SiteDBMaintenance();
                // The new node is attached to the site before it is filled, so the settings added
                // below end up in the site that is written back.
                semSite.setOptSiteDBMaintenance(dbMaintenance);
                update = true;
            }

            TransactionLogTaskSettings truncateTranLogSettings = dbMaintenance.getTransactionLogTaskSettings();
            if (truncateTranLogSettings == null) {
                ServerLogger.debugThreadInfo("Adding TransactionLogTaskSettings...");
                truncateTranLogSettings = new TransactionLogTaskSettings();
                truncateTranLogSettings.setSchedule(getTransactionLogTaskDefaultSchedule());
                // Only the task is disabled; the default schedule itself is created with its
                // enable flag set to true.
                truncateTranLogSettings.setOptEnable(false);
                dbMaintenance.setTransactionLogTaskSettings(truncateTranLogSettings);
                update = true;
            } else {
                // For existing settings only a missing schedule is filled in; the task's enable
                // flag is left unchanged.
                Schedule schedule = truncateTranLogSettings.getSchedule();
                if (schedule == null) {
                    truncateTranLogSettings.setSchedule(getTransactionLogTaskDefaultSchedule());
                    update = true;
                } else {
                    ServerLogger.debugThreadInfo("TransactionLogTaskSettings is intact. No need to fix.");
                }
            }

            ReIndexTaskSettings reindexSettings = dbMaintenance.getReIndexTaskSettings();
            if (reindexSettings == null) {
                ServerLogger.debugThreadInfo("Adding ReIndexTaskSettings...");
                reindexSettings = new ReIndexTaskSettings();
                // Same pattern as the transaction-log task, using the re-index default schedule.
                reindexSettings.setSchedule(getRebuildindexTaskDefaultSchedule());
                reindexSettings.setOptEnable(false);
                dbMaintenance.setReIndexTaskSettings(reindexSettings);
                update = true;
            } else {
                Schedule schedule = reindexSettings.getSchedule();
                if (schedule == null) {
                    reindexSettings.setSchedule(getRebuildindexTaskDefaultSchedule());
                    update = true;
                } else {
                    ServerLogger.debugThreadInfo("ReIndexTaskSettings is intact. No need to fix.");
                }
            }
            // An intact site causes no write, and doWork reports "intact" from the false return.
            if (update) {
                ServerLogger.debugThreadInfo("Updating database...");
                manager.updateSemSiteObject(semSite, transactionId, "Overwrite");
            }
        } catch (ServerException e) {
            // After the rollback, transactionId is cleared so the finally block does not also
            // commit; the exception is then rethrown to doWork.
            if (transactionId != null) {
                ServerLogger.debugThreadInfo("Rollback tranaction...");
                manager.rollbackTransaction(transactionId);
                transactionId = null;
            }
            throw e;
        } finally {
            // Reached on a normal return, and also when an exception other than ServerException
            // propagates, in which case whatever was already done is committed.
            if (transactionId != null) {
                manager.commitTransaction(transactionId);
                ServerLogger.debugThreadInfo("Commit tranaction...");
            }
        }
        ServerLogger.debugThreadInfo("Fixing DBMaintenance...Done");
        return update;
    }

    /**
     * Gets the default schedule for transaction log task.
     *
     * @return The transaction task default schedule; never <code>null</code>.
     */
    private Schedule getTransactionLogTaskDefaultSchedule() {
        // Transaction-log default: simple frequency 0, frequency interval 4, start hour "0",
        // minute 0, day of week "0"; hour and day are given as strings because the setters take
        // strings.
        Schedule schTruncateTran = new Schedule();
        schTruncateTran.setOptEnable(true);
        schTruncateTran.setOptSimpleFrequency(0);
        schTruncateTran.setOptFrequencyInterval(4);
        schTruncateTran.setOptStartHour("0");
        schTruncateTran.setOptStartMinute(0);
        schTruncateTran.setOptStartDayOfWeek("0");
        return schTruncateTran;
    }
    
    /**
     * Gets the default schedule for re-index task.
     *
     * @return The re-index task default schedule; never <code>null</code>.
     */
    private Schedule getRebuildindexTaskDefaultSchedule() {
        // Re-index default: simple frequency 2, day of week "0", start hour "2", minute 0; unlike
        // the transaction-log schedule, no frequency interval is set.
        Schedule schReindex = new Schedule();
        schReindex.setOptEnable(true);
        schReindex.setOptSimpleFrequency(2);
        schReindex.setOptStartDayOfWeek("0");
        schReindex.setOptStartHour("2");
        schReindex.setOptStartMinute(0);
        return schReindex;
    }

    /**
     * Initializes data source.
     *
     * @throws Exception in case of any error occurs
     */
    protected void initDb() throws Exception {
        ServerLogger.debugThreadInfo("Initializing the database connection...");
        // When the property is absent, null is passed on as the server home.
        String serverHome = System.getProperty("catalina.home");
        ServerLogger.debugThreadInfo("Server Home:" + serverHome);
        Properties dbProp = new Properties();
        // Same retry rule as the other tools: for the "Embedded" vendor only, start the embedded
        // service and try once more. Every failure becomes an Exception that doWork passes on to
        // main.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                // Start embedded DB
                try {
                    // If starting the service throws, the cause is wrapped so its message and
                    // stack trace reach main's handler.
                    SemServiceManager.startService("SQLANYs_sem5");
                } catch (Exception e) {
                    throw new Exception("Init DataSource Error cannot start the embedded service. " + e.getMessage()
                            + ". exit.", e);
                }
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    throw new Exception("ERROR: can't init database. exit.");
                }
            } else {
                throw new Exception("ERROR: can't init database. exit.");
            }
        }
        ServerLogger.debugThreadInfo("Database connection initialized.");
    }
}
