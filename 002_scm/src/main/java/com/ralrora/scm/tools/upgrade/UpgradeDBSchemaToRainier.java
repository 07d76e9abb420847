/*
 * Command-line tool that applies four schema updates to one domain inside a single config-manager
 * transaction. main checks the arguments, sets up logging and parses the domain id, then doUpgrade
 * opens the database and a report file, starts the transaction, runs the update steps in order,
 * and either commits or rolls back. The transaction is committed only in "work" mode; in any other
 * mode the updates run and are then rolled back. The static reporter is shared with log(), so
 * other code can write lines to both the log and the report file while it is open.
 */
package com.ralrora.scm.tools.upgrade;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.logging.Level;

public class UpgradeDBSchemaToRainier extends SepmTool {
    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Cleared to null right after a commit; a non-null value when the finally block runs means the
     * transaction must be rolled back.
     */
    private GUID transactionId;
    /**
     * Static because main sets it before the tool instance exists; doUpgrade reads it.
     */
    private static GUID domainId;

    /**
     * Static so the static log() can reach it; null until doUpgrade opens the report file.
     */
    private static OutputStreamWriter reporter = null;


    public static void main(String [] args) {
        // Exactly three arguments are expected: server home, mode and domain id; any other count
        // prints the usage line and calls exitTool with status 1.
        switch(args.length) {
           case 3:
            break;
           default:
            System.err.println("Usage: ContentCleanupTool [SEPM server home] [\"test\"/\"work\"] [domainId]");
            exitTool(1);
        }

        try {
            // The logger must be set up before any of the logging below.
            SepmTool.initLogger(args[0], "UpgradeDBSchemaToRainier.log");
            Thread.currentThread().setName("UpgradeDBSchemaToRainier");
            // Trimmed so surrounding whitespace in the argument does not reach GUID parsing.
            domainId = new GUID(args[2].trim());
            if (domainId == null) {
                logger.log(Level.SEVERE, "Domain ID was not provided, exit tool.");
                exitTool(1);
            }

            (new UpgradeDBSchemaToRainier()).doUpgrade(args[0], args[1]);
        } catch (Exception e) {
            // Any exception, including one from parsing the domain id, is logged and printed here;
            // main then returns without calling exitTool.
            logger.log(Level.SEVERE, "UpgradeDBSchemaToRainier> main>> Error occurred. Exiting from the program. Exception message = " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void doUpgrade(String sepmHome, String mode) {
        logger.log(Level.INFO, "SEPM Server Home:[" + sepmHome + "]. Tool mode: " + mode);

        // The database must be initialized before startTransaction is called.
        initDb(sepmHome);
        logger.log(Level.INFO, "Initialized the database.");
        boolean failed = false;

        try {
            // The report goes to logs/UpgradeDBSchemaToRainier.txt under the server home, in the
            // platform default charset, replacing any earlier file. It is opened before the
            // transaction starts, so if opening fails, transactionId is still null and nothing is
            // rolled back.
            setReporter(new OutputStreamWriter(new FileOutputStream(sepmHome + File.separator + "logs" + File.separator + 
                                                                    "UpgradeDBSchemaToRainier.txt"), Charset.defaultCharset()));

            transactionId = manager.startTransaction();
            logger.log(Level.INFO, "UpgradeDBSchemaToRainier starts...");

            // The four steps share one transaction and run in this order; if any step throws, the
            // remaining steps are skipped and the whole transaction is rolled back in finally.
            SchemaLamborghiniRU1MP2ToRainier schemaLamborghiniRU1MP2ToRainier = new SchemaLamborghiniRU1MP2ToRainier();
            schemaLamborghiniRU1MP2ToRainier.updFwNetworkServiceGroup(manager, transactionId, domainId.toString());
            schemaLamborghiniRU1MP2ToRainier.addMacRelatedNetworkServices(manager, transactionId, domainId);
            schemaLamborghiniRU1MP2ToRainier.addMacSettingsToFirewallPolicy(manager, transactionId, domainId);
            schemaLamborghiniRU1MP2ToRainier.addIpv6HostsToFirewallRules(manager, transactionId, domainId);

            logger.log(Level.INFO, "UpgradeDBSchemaToRainier done!");

            // Compared case-insensitively. For any other mode, such as "test", the transaction
            // stays open here and the finally block rolls it back, so no change is kept.
            if (mode.equalsIgnoreCase("work")) {
                manager.commitTransaction(transactionId);
                // Clearing the id stops the finally block from rolling back a transaction that was
                // just committed.
                transactionId = null;
                logger.log(Level.INFO, "The tool committed the change.");
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "UpgradeDBSchemaToRainier> main>> doUpgrade>> Error occurred. Exiting from the program. Exception message = " + e.getMessage());
            e.printStackTrace();
            failed = true;
        } finally {

            // Reached both after a failure and after a non-work run; a failed rollback is only
            // logged.
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                    logger.log(Level.SEVERE, "UpgradeDBSchemaToRainier> main>> doUpgrade>> Roll back transaction. ");
                } catch (ServerException e) {
                    logger.log(Level.SEVERE, "Roll back transaction failed. " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }

        // The report is closed after the transaction has been resolved, whether the run failed or
        // not.
        if (reporter != null) {
            try {
                reporter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        logger.log(Level.INFO, "Finished.");
        // Only an exception inside the main try sets failed; a failed rollback alone does not
        // change the exit status.
        if (failed) {
            exitTool(1);
        }
    }

    /**
     * Every message is logged at INFO. It is also written to the report only when report is true
     * and the reporter is open. Each line is flushed at once, and a write error goes to stderr
     * without being passed on.
     */
    public static void log(String message, boolean report) {
        logger.log(Level.INFO, message);
        if(reporter != null && report) {
            try {
                reporter.write(message + "\n");
                reporter.flush();
            } catch (IOException e) {
                System.err.print("Error occurred in writing to report.");
            }
        }
    }

    private static void setReporter(OutputStreamWriter reporter) {
        UpgradeDBSchemaToRainier.reporter = reporter;
    }
}
