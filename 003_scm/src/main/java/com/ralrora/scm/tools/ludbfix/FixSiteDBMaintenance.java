/*
 * Adds missing database maintenance settings to the local site's SemSite record, so its
 * maintenance tasks can be configured again. doWork sets up logging, connects through initDb and
 * calls fixDBMaintenance. That method creates the SiteDBMaintenance block and its transaction log
 * and reindex task settings where they are absent, supplies a default schedule where one is
 * missing, and writes the site back once if anything changed. The server home comes from the
 * catalina.home system property rather than from an argument.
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
import com.ralrora.scm.util.GUID;

import java.util.Properties;

public class FixSiteDBMaintenance {

    /**
     * Any exception from setup or from the repair is logged and ends the process with status 2.
     */
    public static void main(String[] args) {
        try {
            new FixSiteDBMaintenance().doWork();
        } catch (Exception e) {
            ServerLogger.debugThread(e);
            System.exit(2);
        }
    }

    private void doWork() throws Exception{
        Thread.currentThread().setName("FixSiteDBMaintenance");
        ServerLogger.setLogLevel("INFO");
        initDb();
        ConfigManager manager = ConfigManager.getConfigManager();
        if(fixDBMaintenance(manager)) {
            ServerLogger.debugThreadInfo("The database maintenance settings has been fixed. You can now \"Edit Database Properties\" to enable the database maintenance tasks.");
        } else {
            ServerLogger.debugThreadInfo("The database maintenance settings is intact. No need to fix.");
        }
    }
    
    /**
     * Returns true when any part of the settings was added or given a schedule, and only then
     * writes the site. Example: a site whose maintenance block has transaction log settings
     * without a schedule and no reindex settings gets the default transaction log schedule plus
     * new reindex settings with the weekly default, followed by one Overwrite update.
     */
    private boolean fixDBMaintenance(ConfigManager manager) throws ServerException {
        ServerLogger.debugThreadInfo("Fixing DBMaintenance...");
        SemLocalSettings dbLocalSettings = manager.getSemLocalSettings();
        String siteId = dbLocalSettings.getSiteId();
        // The site is located through the local settings' site id; no transaction is opened here,
        // so null is passed for it in both this read and the later update.
        SemSite semSite = manager.getSemSiteObject(new GUID(siteId), null);
        SiteDBMaintenance dbMaintenance = semSite.getOptSiteDBMaintenance();
        boolean update = false;
        if(dbMaintenance != null) {
            ServerLogger.debugThreadInfo("SiteDBMaintenance is intact. No need to fix.");
      } else {
          ServerLogger.debugThreadInfo("Adding SiteDBMaintenance settings...");
          dbMaintenance = new SiteDBMaintenance();
          semSite.setOptSiteDBMaintenance(dbMaintenance);
          update = true;
      }
        // Checked even when the maintenance block already existed, so a block that lacks only one
        // task's settings is still completed.
        TransactionLogTaskSettings truncateTranLogSettings = dbMaintenance.getTransactionLogTaskSettings();
      if(truncateTranLogSettings == null) {
          ServerLogger.debugThreadInfo("Adding TransactionLogTaskSettings...");
          // Newly created task settings are disabled while their schedule is enabled, so the task
          // stays off until it is switched on elsewhere.
          truncateTranLogSettings = new TransactionLogTaskSettings();
          truncateTranLogSettings.setSchedule(getTransactionLogTaskDefaultSchedule());
          truncateTranLogSettings.setOptEnable(false);
          dbMaintenance.setTransactionLogTaskSettings(truncateTranLogSettings);
          update = true;
      } else if(truncateTranLogSettings.getSchedule() == null) {
          truncateTranLogSettings.setSchedule(getTransactionLogTaskDefaultSchedule());
          update = true;
      } else {
          ServerLogger.debugThreadInfo("TransactionLogTaskSettings is intact. No need to fix.");
      }
      
      ReIndexTaskSettings reindexSettings = dbMaintenance.getReIndexTaskSettings();
      if(reindexSettings == null) {
          ServerLogger.debugThreadInfo("Adding ReIndexTaskSettings...");
          reindexSettings = new ReIndexTaskSettings();
          reindexSettings.setSchedule(getRebuildindexTaskDefaultSchedule());
          reindexSettings.setOptEnable(false);
          dbMaintenance.setReIndexTaskSettings(reindexSettings);
          update = true;
      } else if(reindexSettings.getSchedule() == null) {
          reindexSettings.setSchedule(getRebuildindexTaskDefaultSchedule());
          update = true;
      } else {
          ServerLogger.debugThreadInfo("ReIndexTaskSettings is intact. No need to fix.");
      }
      // When every part was already present nothing is written, so a second run finds everything
      // in place and makes no change.
      if(update) {
          ServerLogger.debugThreadInfo("Updating database...");
          manager.updateSemSiteObject(semSite, null, "Overwrite");
      }
      ServerLogger.debugThreadInfo("Fixing DBMaintenance...Done");
      return update;
    }
    
    /**
     * Builds a new Schedule on each call, so the two task settings never share one object.
     */
    private Schedule getTransactionLogTaskDefaultSchedule() {
        Schedule schTruncateTran = new Schedule();
        schTruncateTran.setOptEnable(true);

        schTruncateTran.setOptSimpleFrequency( 0 ); // Hourly

        schTruncateTran.setOptFrequencyInterval( 4 ); // Every 4 hours
        schTruncateTran.setOptStartHour( "0" ); // Start at Midnight
        schTruncateTran.setOptStartMinute( 0 );
        schTruncateTran.setOptStartDayOfWeek( "0" );

        return schTruncateTran;
    }

    /**
     * Unlike the transaction log schedule, this one sets no frequency interval.
     */
    private Schedule getRebuildindexTaskDefaultSchedule()
    {
        Schedule schReindex = new Schedule();

        schReindex.setOptEnable(true);

        schReindex.setOptSimpleFrequency( 2); // Weekly

        schReindex.setOptStartDayOfWeek("0"); // Sunday
        schReindex.setOptStartHour("2");
        schReindex.setOptStartMinute( 0 );

        return schReindex;
    }
    /**
     * Connects the data source, using the catalina.home system property as the server home;
     * initDataSource reports failure by returning false, and dbProp is read afterwards, so the
     * vendor lookup depends on what that call stored there.
     */
    protected void initDb() throws Exception {
        ServerLogger.debugThreadInfo("Initializing the database connection...");
        String serverHome = System.getProperty("catalina.home");
        ServerLogger.debugThreadInfo("Server Home:" + serverHome);
        Properties dbProp = new Properties();
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            // Only an embedded database gets a second attempt: its service is started and the data
            // source is initialized once more. Any other vendor, or no vendor entry at all, fails
            // at once, since getProperty returns null for an absent key.
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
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
