/*
 * Offline tool that makes a named server the first entry in the local site's server list. main
 * checks for two arguments and sets up a file logger, then the constructor does all the work: it
 * initialises the data source (starting the embedded database service and retrying once when
 * needed), opens a transaction and a metadata connection, moves the matching server to index 0 and
 * saves the site. The transaction is committed only when a server was moved, and setup or update
 * failures end the process with status 1.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.sql.Connection;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * FixPrimaryReplicationServer class -- Specify the primary SEPM server by
 * moving it to the first place of the local site's server list.
 * A SEPM server standalone Java program which is run as an offline JVM
 * process.
 */

public class FixPrimaryReplicationServer extends SepmTool {

    /**
     * This class logs through its own static logger, to which initLogger attaches the file
     * handler; initLogger must run before the constructor for its messages to reach the file.
     */
    private static Logger logger = Logger
            .getLogger(FixPrimaryReplicationServer.class.toString());
    private static final String FIX_PRIMARY_REPLICATION_SERVER = "FixPrimaryReplicationServer";

    /**
     * Builds a single log file under serverHome/logs named FixPrimaryReplicationServer_ plus the
     * server time plus .log, capped at the configured log size with a file count of 1, written as
     * UTF-8 at INFO level and above.
     */
    public static void initLogger(String serverHome) throws Exception {

        int logSize;
        ServerLogger.setLogLevel("INFO");

        ScmFormatter formatter = new ScmFormatter();
        // Get the size of the log file and make a new
        // pattern for the file name
        logSize = ScmProperties.getLogSize();

        String pattern = serverHome + File.separator + "logs"
                + File.separator + FIX_PRIMARY_REPLICATION_SERVER + "_"
                + TimeUtil.getServerTime() + ".log";

        // Prepare the FileHandler
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);

        // Set the encoding to use
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);

        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }

    /**
     * Constructor takes the SEPM server home and primary server name as its
     * parameters
     */
    public FixPrimaryReplicationServer(String serverHome, String serverName) {
        logger.log(Level.INFO, "SEPM Server Home: [" + serverHome + "]");
        logger.log(Level.INFO, "New Primary SEPM server name: [" + serverName
                + "]");

        Properties dbProp = new Properties();
        // If the first data-source init fails on an embedded database, the embedded service is
        // started and init is tried once more. With any other vendor, the failure ends the
        // process.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            // The vendor is read from the properties initDataSource filled in; a null vendor takes
            // the same exit path as a non-embedded one.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null
                    && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    SemServiceManager.startService("ASANYs_sem5");
                } catch (RuntimeException oEx) {
                    logger
                            .log(
                                    Level.SEVERE,
                                    "Init DataSource Error cannot start the embedded service. "
                                            + oEx.getMessage() + ". exit.",
                                    oEx);
                    // exitSystem ends the JVM, so the retry below is reached only when the service
                    // start returned normally.
                    exitSystem(1);
                } catch (Exception oEx) {
                    logger
                            .log(
                                    Level.SEVERE,
                                    "Init DataSource Error cannot start the embedded service. "
                                            + oEx.getMessage() + ". exit.",
                                    oEx);
                    exitSystem(1);
                }
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                    exitSystem(1);
                }
            } else {
                logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                exitSystem(1);
            }
        }
        logger.log(Level.INFO, "Initialized the database.");

        ConfigManager manager = null;
        GUID transactionID = null;
        Connection con = null;
        try {
            // All reads and the site update use transactionID; the connection from the metadata
            // manager belongs to that transaction and is closed in the finally block.
            manager = ConfigManager.getConfigManager();
            transactionID = manager.startTransaction();
            con = MetadataManager.getMetadataManager()
                    .getConnection(transactionID);
            // The local site is found through the site id stored in the local settings; if that
            // site object is missing, nothing is changed or committed and only the Finished
            // message follows.
            String localSiteID = manager.getSemLocalSettings().getSiteId();
            SemSite localSite = manager.getSemSiteObject(new GUID(localSiteID));
            boolean changed = false;
            if (localSite != null) {
                logger.log(Level.INFO, "Local site name = " + localSite
                        .getName());

                ServerArray serverArray = localSite.getServerArray();
                // The count is taken once and reused for the after-update listing, which holds
                // because moving a server removes one entry and adds one back, leaving the size
                // unchanged.
                int count = serverArray.getSemServerCount();
                logger.log(Level.INFO, "Server list before db update: ");
                for (int i = 0; i < count; i++) {
                    logger.log(Level.INFO, "[" + i + "] = "
                            + serverArray.getSemServer(i).getName());
                }
                for (int i = 0; i < count; i++) {
                    SemServer server = serverArray.getSemServer(i);
                    // Names match case-insensitively and only the first match is moved. Example:
                    // list [A, B, C] with serverName c becomes [C, A, B]; a server already at
                    // index 0 is still removed, re-added and saved.
                    if (server.getName().equalsIgnoreCase(serverName)) {
                        logger.log(Level.INFO, "Found server: "
                                + server.getName());

                        // The ObsoleteItem built from the server's getI() value is also removed
                        // from the array before the server is re-inserted at index 0.
                        serverArray.removeSemServer(server);
                        serverArray.removeObsoleteItem(new ObsoleteItem(server
                                .getI()));
                        serverArray.addSemServer(0, server);
                        // The whole site object is written back with the Overwrite mode inside the
                        // open transaction; the loop then stops because the list has been changed.
                        manager.updateSemSiteObject(localSite, transactionID,
                                "Overwrite");
                        changed = true;
                        break;
                    }
                }
                // Only a moved server leads to a commit; otherwise the open transaction is left
                // for the rollback in the finally block.
                if (changed) {
                    manager.commitTransaction(transactionID);
                    logger.log(Level.INFO, "Server list after db update: ");
                    for (int i = 0; i < count; i++) {
                        logger.log(Level.INFO, "[" + i + "] = "
                                + serverArray.getSemServer(i).getName());
                    }
                } else {
                    logger
                            .log(Level.INFO,
                                    "Unable to find the given SEPM server name. Db update is not needed.");
                }
            }
        } catch (RuntimeException oEx) {
            logger.log(Level.SEVERE, "Error occurred.", oEx);
            exitSystem(1);
        } catch (Exception oEx) {
            logger.log(Level.SEVERE, "Error occurred.", oEx);
            exitSystem(1);

        } finally {
            // The rollback is requested whenever a transaction was opened, after a commit as well;
            // a rollback error is only logged, so the connection is still closed.
            if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException ex) {
                    logger.log(Level.WARNING, "rollback exception: "
                            + ex.toString());
                }
            }
            DatabaseUtilities.closeConnection(con);
        }

        logger.log(Level.INFO, "Finished.");
    }

    /**
     * FixPrimaryReplicationServer Main method
     */
    public static void main(String[] args) {
        try {
            // Exactly two arguments are required, the server home and the name of the server to
            // promote; any other count prints usage and exits before args is read.
            switch (args.length) {
            case 2:
                break;

            default:
                System.err.println("[" + args.length
                        + "] parameters received. 2 parameters are required.");
                System.err.println("Supported parameters:");
                System.err
                        .println("1'st :[tomcat server home] >> compulsory");
                System.err.println("2'nd :[primary SEPM server} >> compulsory");
                exitSystem(1);

            }

            // The log file is set up first so that the data-source and update steps in the
            // constructor are recorded.
            initLogger(args[0]);
            new FixPrimaryReplicationServer(args[0], args[1]);

        } catch (Exception oE) {
            System.err.print("Error occurred.");
            oE.printStackTrace();
            exitSystem(1);
        }
    }

    /**
     * Single exit point used by every failure path in this class.
     */
    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }
}
