/*
 * Command-line tool that removes references to missing sites from the config root's site array. It
 * first sets up the data source for the given server home. Inside one config transaction it looks
 * up each site the array references and logs whether the site is missing, valid or suspended. It
 * removes only the references whose lookup returned null, and it writes and commits the config
 * root only when at least one reference was dropped. main requires exactly one argument and sets
 * up the file logger before the constructor does the work; any failure ends the process with
 * status 1.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FixSemSiteInConfigRoot extends SepmTool {
    /**
     * Shared by initLogger and the constructor; file output exists only after initLogger has added
     * its handler, which is why main calls it first.
     */
    private static Logger logger = Logger.getLogger(FixSemSiteInConfigRoot.class.toString());

    public static void initLogger(String serverHome) throws Exception {
        ServerLogger.setLogLevel("INFO");
        // set the formatter for the logger
        ScmFormatter formatter = new ScmFormatter();
        // Used as the FileHandler byte limit; with a file count of 1, reaching the limit restarts
        // that same log file rather than rotating to a second one.
        int logSize = ScmProperties.getLogSize();

        // Open the logging file
        String pattern = serverHome + File.separator + "logs" + File.separator + "FixSemSiteInConfigRootLog.log";
        // The log file is written to the "logs" folder directly under the server home passed on
        // the command line.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);

        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");

        // The handler drops anything below INFO, even if a finer level is logged elsewhere.
        fileHandler.setLevel(Level.INFO);

        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }

    /**
     * Removes references to sites that no longer exist from the config root.
     *
     * @param serverHome home path of the SEPM server
     */

    @SuppressWarnings("null")
    public FixSemSiteInConfigRoot(String serverHome) {
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        Properties dbProp = new Properties();
        // If the first data source init fails and the vendor is "Embedded", the embedded database
        // service is started and init is tried once more. For any other vendor the failure ends
        // the process.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            // Read from dbProp after the failed init call, so a null vendor falls through to the
            // non-embedded branch and exits.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    SemServiceManager.startService("SQLANYs_sem5");
                } catch (Exception e) {
                    logger.log(Level.SEVERE,
                            "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
                    exitSystem(1);

                }
                // Second and last attempt, made only after the embedded service start did not
                // throw.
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
            manager = ConfigManager.getConfigManager();
            transactionID = manager.startTransaction();
            // The transaction's connection is kept in con so the finally block can close it; it
            // stays null if an earlier step throws.
            con = MetadataManager.getMetadataManager().getConnection(transactionID);
            SemConfigRoot configRoot = manager.getSemConfigRootObject(transactionID);
            SemSiteArray siteArray = configRoot.getSemSiteArray();
            /**
             * Get all the Sites associated with ConfigRoot
             */
            List<ObjReference> allObjRefs = siteArray.getObjReference();
            // Iterates the reference list returned by getObjReference.
            Iterator<ObjReference> it = allObjRefs.iterator();
            // Removal is deferred until the loop ends, so the list being iterated is not changed
            // mid-iteration.
            List<ObjReference> unavailableSites = new ArrayList<ObjReference>();
            logger.log(Level.SEVERE, "Before: siteArray" + siteArray.getString());
            while (it.hasNext()) {
                ObjReference objRef = it.next();
                // A null result is the only case treated as a missing site; suspended sites are
                // logged but kept.
                SemSite site = manager.getSemSiteObject(new GUID(objRef.getTargetId()), transactionID);

                if (site == null) {
                    logger.log(Level.SEVERE, "SiteID: " + objRef.getTargetId() + " is not Found");
                    unavailableSites.add(objRef);
                    continue;
                }
                // The optional flag wins; when it is unset the site's default applies. If both are
                // null, unboxing at the next check throws NullPointerException, which the
                // RuntimeException handler logs before exiting.
                Boolean suspended = site.getOptSuspended();
                if (suspended == null) {
                    suspended = site.getDefSuspended();
                }

                if (!suspended) {
                    logger.log(Level.SEVERE,
                            "SiteName: " + site.getName() + "SiteID: " + site.getId() + " is Valid");
                } else {
                    logger.log(Level.SEVERE,
                            "SiteName: " + site.getName() + "SiteID: " + site.getId() + " is Suspended");
                }
            }
            /**
             * Remove all the sites from the siteArray which Sites are not available in
             * Database
             */
            if (unavailableSites.size() > 0) {
                logger.log(Level.SEVERE, "Unavailable Sites are : " + unavailableSites.size());
                // Removes each collected reference from the same siteArray that configRoot holds,
                // so the later overwrite carries the removals.
                for (int i = 0; i < unavailableSites.size(); i++) {
                    ObjReference objRef = unavailableSites.get(i);
                    siteArray.removeObjReference(objRef);

                }
                // Writes the whole config root in "Overwrite" mode and then commits; with nothing
                // removed, no write or commit happens.
                manager.updateSemConfigRootObject(configRoot, transactionID, "Overwrite");
                manager.commitTransaction(transactionID);
            }
            // Logged even when nothing changed, so the before and after lines can be compared.
            logger.log(Level.SEVERE, "After siteArray: " + siteArray.getString());

        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            exitSystem(1);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            exitSystem(1);

        } finally {

            // Runs for every transaction that was started, including one already committed; a
            // ServerException here is only logged as a warning.
            if (transactionID != null) {
                try {
                    manager.rollbackTransaction(transactionID);
                } catch (ServerException ex) {
                    logger.log(Level.WARNING, "rollback exception: " + ex.toString());
                }

            }
            // con may still be null here when the failure happened before getConnection.
            DatabaseUtilities.closeConnection(con);
        }
        logger.log(Level.INFO, "Finished.");
    }

    /**
     * Entry point
     * 
     * @param args Command line arguments. It should be only SepmHome.
     */
    public static void main(String[] args) {
        try {

            // Exactly one argument (the server home) is accepted; any other count prints usage and
            // exits with status 1.
            switch (args.length) {

            case 1:
                break;
            default:
                // prepare for a failure to start with incorrect parameters
                System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
                System.err.println("Supported parameters:");
                System.err.println("1'st :[tomcat server home] >> compulsory");
                exitSystem(1);
            }

            initLogger(args[0]);
            // Renames the thread so the formatter's output can show the tool name.
            Thread.currentThread().setName("FixSemSiteInConfigRoot");
            new FixSemSiteInConfigRoot(args[0]);

        } catch (Exception oE) {
            System.err.print("Error occurred.");

            // Catch oops and display them so we can tell what happened
            oE.printStackTrace();

            // fail with an exit status
            exitSystem(1);
        }
    }

    /**
     * Single exit point used by both main and the constructor.
     */
    private static void exitSystem(int exitCode) {
        System.exit(exitCode);
    }

}
