/*
 * Command-line tool that sets the config root's latest SepNews last-modified time to 0 and saves
 * it. main first builds a file logger under the server home's logs folder, then constructs the
 * tool, which does the work. The constructor initializes the data source, and for an embedded
 * vendor it starts the embedded service and retries once. It then reads the config root, logs the
 * old time, writes 0 and logs the value returned by the update. The static logger is set only in
 * initLogger, so initLogger must run before the constructor.
 */
package com.ralrora.scm.tools.generic.sepnews;

import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.tools.ludbfix.Main;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This tool is used to trigger the alert for SEPNews.
 */
public class TriggerSepNewsAlert extends SepmTool {
    /**
     * Static and assigned only by initLogger; it is null until that method has run.
     */
    private static Logger logger;

    /**
     * @param args 0: first argument is SEPM server home
     */
    public static void main(String[] args) {
        // args[0] is read without a length check, so with no argument the index exception is
        // caught below and only its stack trace is printed.
        try {
            initLogger(args[0]);
            Thread.currentThread().setName("TriggerSepNewsAlert");
            new TriggerSepNewsAlert(args[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initLogger(String serverHome) throws Exception {
        ServerLogger.setLogLevel("INFO");

        // The logger is looked up by the string form of the ludbfix Main class, so within one JVM
        // it is the same Logger instance that any code using that name gets.
        logger = Logger.getLogger(Main.class.toString());

        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome +
                         File.separator +
                         "logs" +
                         File.separator +
                         "TriggerSepNewsAlert.log";
        // With a file count of 1, the handler writes a single log file capped at the configured
        // log size.
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        logger.log(Level.INFO, "logger initialized ...");
    }

    /**
     * Constructor
     *
     * @param serverHome SEPM server home
     */
    public TriggerSepNewsAlert(String serverHome) {
        //init the database
        Properties dbProp = new Properties();
        // Starting the embedded service and retrying happens only when the vendor property is
        // "Embedded", compared without case; any other vendor exits.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            // The vendor is read from dbProp after the first attempt, since the properties object
            // was empty when it was passed in.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");

            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                //try to start embedded DB service
                try {
                    SemServiceManager.startService("SQLANYs_sem5");
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() +
                               ". exit.", e);
                    Utility.exitSystem(1);
                }

                // Only one retry is made after the service start, and a second failure exits with
                // status 1.
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                    Utility.exitSystem(1);
                }
            } else {
                logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
                Utility.exitSystem(1);
            }
        }

        logger.log(Level.INFO, "Initialized the database.");

        try {
            SemConfigRoot root = ConfigManager.getConfigManager().getSemConfigRootObject();
            // The stored time is a Long and may be null, in which case the log shows "null".
            Long sepNewsLastModified = root.getOptLatestSepNewsLastModifiedTime();
            logger.log(Level.INFO, "Existing value of sep news last update = " + sepNewsLastModified);

            root.setOptLatestSepNewsLastModifiedTime(0L);
            // The update runs with a null transaction id, and root is replaced by the returned
            // object, so the next log line shows the value that was actually saved.
            root = ConfigManager.getConfigManager().updateSemConfigRootObject(root, null, "Overwrite");

            logger.log(Level.INFO, "Updated value of sep news last update = " +
                       root.getOptLatestSepNewsLastModifiedTime());
        } catch (Exception e) {
            // Failures here are only logged: the process is not exited with an error status.
            logger.log(Level.SEVERE, "Error occurred.", e);
        }
    }
}
