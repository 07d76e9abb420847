/*
 * Command-line tool run around a legacy database migration; the first argument picks a pre-check,
 * a backup, or disabling or restoring console QuickEdit. The optional second argument is a backup
 * file path. Pre-check and backup follow the same sequence: initDb with the server home, start a
 * ConfigManager transaction, take a Connection from MetadataManager, call the helper, and roll the
 * transaction back in finally. When the path names an existing file the helper works from that
 * file, and otherwise it works on the live connection. During a live backup a ProcessUpdater
 * thread logs the current table and the elapsed minutes every ten seconds until the backup call
 * returns.
 */
package com.ralrora.scm.tools.sqlexpress;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SQLExpressMigrationBackup extends SepmTool {
    private static final String SERVER_HOME = "catalina.home";
    private static final String ACTION_PRE_CHECK = "migrationPreCheck";
    private static final String ACTION_BACKUP = "backup";
    private static final String ACTION_DISABLE_CONSOLE_QUICKEDIT = "disableConsoleQuickEdit";
    private static final String ACTION_RESTORE_CONSOLE_QUICKEDIT = "restoreConsoleQuickEdit";    
    /**
     * Read once at class load and passed to initDb as the server home; it is null if catalina.home
     * is unset.
     */
    private static final String serverHome = System.getProperty(SERVER_HOME);
    private static Logger logger = null;

    static {
        // Set before the logger is created so that java.util.logging's SimpleFormatter prints each
        // line as a bracketed date and time followed only by the message.
        System.setProperty("java.util.logging.SimpleFormatter.format",
                "[%1$tF %1$tT] %5$s %n");
        logger = Logger.getLogger(SQLExpressMigrationBackup.class.getName());
        // INFO level lets the logger.info progress lines through to the console user.
        logger.setLevel(Level.INFO);
    }

    public SQLExpressMigrationBackup() {
        Thread.currentThread().setName("SQLExpressMigrationBackup");
    }

    /**
     * SQLExpressMigrationBackup [backup | migrationPreCheck] [backupFilePath]
     *
     * @param args
     */
    public static void main(String[] args) {

        String action = "";
        String backupFilePath = "";

        // One argument gives the action with an empty path, and two add the path. Any other count
        // is logged to both the console logger and ServerLogger, then exitSystem is called with
        // -1.
        switch (args.length) {
        case 1:
            action = args[0];
            break;
        case 2:
            action = args[0];
            backupFilePath = args[1];
            break;
        default:
            String errorMsg = "Usage: SQLExpressMigrationBackup [backup | migrationPreCheck] [backupFilePath], Input length: "
                    + args.length;
            logger.info(errorMsg);
            ServerLogger.debugThreadSevere(errorMsg);
            Utility.exitSystem(-1);
            break;
        }

        // Actions match ignoring case, and each branch passes its method's return straight to
        // System.exit. For example, a single "Backup" argument calls migrationBackupDatabase(""),
        // and an unknown action logs it and exits with -1.
        if (ACTION_BACKUP.equalsIgnoreCase(action)) {
            // ACTION BACKUP
            System.exit(new SQLExpressMigrationBackup().migrationBackupDatabase(backupFilePath));
        } else if (ACTION_PRE_CHECK.equalsIgnoreCase(action)) {
            System.exit(new SQLExpressMigrationBackup().migrationPreCheck(backupFilePath));
        } else if (ACTION_DISABLE_CONSOLE_QUICKEDIT.equalsIgnoreCase(action)) {
            System.exit(new SQLExpressMigrationBackup().migrationDisableConsoleQuickEdit());
        } else if (ACTION_RESTORE_CONSOLE_QUICKEDIT.equalsIgnoreCase(action)) {
            System.exit(new SQLExpressMigrationBackup().migrationRestoreConsoleQuickEdit());
        } else {
            logger.info("Invalid action: " + action);
            System.exit(-1);
        }
    }

    /**
     * Returns 0 only if init, transaction start, connection and the helper's pre-check all finish
     * without throwing; any Throwable leaves -1.
     */
    public int migrationPreCheck(String backupFilePath) {
        int ret = -1;
        long beginTime = System.currentTimeMillis();

        ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationPreCheck >> Pre-check started...");
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        try {
            initDb(serverHome);
            
            transactionId = manager.startTransaction();
            Connection conn = MetadataManager.getMetadataManager().getConnection(
                    transactionId);

            logger.info("Database migration pre-check, please wait...");
            // A blank path, or one that does not exist on disk, falls through to checking the live
            // database through conn.
            if (!SQLExpressDbHelper.isBlank(backupFilePath) && Files.exists(Paths.get(backupFilePath))) {
                SQLExpressDbHelper.legacyMigrationPreCheck(Paths.get(backupFilePath));
            } else {
                SQLExpressDbHelper.legacyMigrationPreCheck(conn);
            }
            logger.info("Database migration pre-check finished!");
            ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationPreCheck>> Database migration pre-check finished!");
            ret = 0;

        } catch (Throwable ex) {
            ServerLogger.debugThreadSevere("SQLExpressMigrationBackup >> migrationPreCheck >> Embedded database backup exiting from the program. Exception message = " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            // The transaction is rolled back whether or not the check succeeded. A null id means
            // startTransaction never returned, so there is nothing to roll back, and a failed
            // rollback is only logged and does not change ret.
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException ex) {
                    ServerLogger
                            .debugThreadSevere("SQLExpressMigrationBackup >> migrationPreCheck>> Exiting from the program. Exception message = "
                                    + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
        // Elapsed milliseconds are divided by 60000.0 to give fractional minutes, so 90000 ms logs
        // 1.5.
        ServerLogger
                .debugThreadWarning("SQL Express Migration totally cost(minutes): "
                        + ((System.currentTimeMillis() - beginTime) / 60000.0));
        return ret;
    }
    
    /**
     * The current QuickEdit setting is backed up before it is disabled, so the saved value is the
     * one from before this call. Returns 0 in every case because neither helper call reports a
     * result here.
     */
    public int migrationDisableConsoleQuickEdit() {
        int ret = 0;
        ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationDisableConsoleQuickEdit >> started...");
        
        SQLExpressDbHelper.legacyMigrationBackupConsoleQuickEdit();
        SQLExpressDbHelper.legacyMigrationDisableConsoleQuickEdit();
        
        ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationDisableConsoleQuickEdit >> Done!");
        return ret;
    }
    
    /**
     * Always returns 0, since the helper's restore reports no result here.
     */
    public int migrationRestoreConsoleQuickEdit() {
        int ret = 0;
        ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationRestoreConsoleQuickEdit >> started...");
         
        SQLExpressDbHelper.legacyMigrationRestoreConsoleQuickEdit();
        
        ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationRestoreConsoleQuickEdit >> Done!");
        return ret;
    }

    /**
     * backup legacy database for migration
     *
     * @param backupFilePath
     * @return
     */
    public int migrationBackupDatabase(String backupFilePath) {
        // Stays -1 unless the backup helper returns true without anything throwing first.
        int ret = -1;
        long beginTime = System.currentTimeMillis();

        ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupDatabase >> Embedded database backup started...");

        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        try {
            initDb(serverHome);

            transactionId = manager.startTransaction();
            Connection conn = MetadataManager.getMetadataManager().getConnection(
                    transactionId);

            logger.info("Database backing up, please wait...");
            
            boolean backupResult = false;

            if (!SQLExpressDbHelper.isBlank(backupFilePath) && Files.exists(Paths.get(backupFilePath))) {
                logger.info("Database backing up, using customer backup file: " + backupFilePath + "...");
                backupResult = SQLExpressDbHelper.legacyMigrationBackup(Paths.get(backupFilePath));
            } else {
                // The progress thread is started only for a live-connection backup; a backup from
                // an existing file logs no periodic progress.
                ProcessUpdater backupProcessUpdater = new ProcessUpdater();
                Thread thread = new Thread(backupProcessUpdater);
                thread.start();

                backupResult = SQLExpressDbHelper.legacyMigrationBackup(conn);
                backupProcessUpdater.doStop();
            }
            
            // true maps to 0, and false keeps the initial -1.
            ret = backupResult ? 0 : ret;

            logger.info("Database was backed up finished, succeeded: "
                    + backupResult);
            ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupDatabase >>  Database was backed up finished, succeeded: " + backupResult);
        } catch (Throwable ex) {
            ServerLogger.debugThreadSevere("SQLExpressMigrationBackup >> migrationBackupDatabase >> Embedded database backup exiting from the program. Exception message = "
                    + ex.getMessage());
            ex.printStackTrace();
        } finally {
            // Same rule as in the pre-check: roll back whenever a transaction was started, and
            // only log a rollback failure.
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException ex) {
                    ServerLogger.debugThreadSevere("SQLExpressMigrationBackup >> migrationBackupDatabase >> Embedded database backup exiting from the program. Exception message = "
                            + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
        ServerLogger.debugThreadWarning("SQLExpressMigrationBackup >> migrationBackupDatabase >> SQL Express Migration totally cost(minutes): " + ((System.currentTimeMillis() - beginTime) / 60000.0));

        return ret;
    }

    /**
     * Inner class whose run loop asks the helper for the table now being backed up, keeps the last
     * non-blank name, logs it with the elapsed minutes and sleeps ten seconds, repeating until
     * doStop is set.
     */
    class ProcessUpdater implements Runnable {
        private boolean doStop = false;
        /**
         * Shown until the helper first reports a non-blank table name.
         */
        private String currentTableName = "BASIC_METADATA, BINARY_FILE";
        /**
         * Set when the object is built, just before the thread starts, so elapsed time counts from
         * the start of the backup.
         */
        private long startTime = System.currentTimeMillis();

        /**
         * The loop checks this flag only at the top of each pass, so the thread can keep running
         * until its current ten-second sleep ends.
         */
        public synchronized void doStop() {
            this.doStop = true;
        }

        @Override
        public void run() {
            while (!doStop) {
                String table = SQLExpressDbHelper
                        .legacyMigrationBackupGetProcessTable();
                // A null or whitespace-only result keeps the previously shown table name.
                if (null != table && table.trim().length() > 0) {
                    currentTableName = table;
                }
                // Elapsed minutes are rounded to one decimal place, half up: 135000 ms gives 2.25,
                // which is logged as 2.3.
                BigDecimal timeCost = new BigDecimal(
                        (System.currentTimeMillis() - startTime) / 60000.0).setScale(1,
                                RoundingMode.HALF_UP);
                logger.info("Backing up " + currentTableName + ", "
                        + timeCost + " minutes elapsed...");
                try {
                    // An interrupt is printed and the loop continues, so only doStop ends the
                    // thread.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
