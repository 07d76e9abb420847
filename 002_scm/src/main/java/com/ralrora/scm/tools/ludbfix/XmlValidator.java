/*
 * Initializes the server's database data source, then runs a DatabaseValidationTask built with an
 * xml-logging flag and a name string. If the first data source initialization fails and the vendor
 * property read back is "Embedded", it starts the embedded database service and tries once more.
 * Any other initialization failure, or any thrown error, ends the process with status 1.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.task.DatabaseValidationTask;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;

import java.util.Properties;

public class XmlValidator extends SepmTool {
    private String serverHome;

    /**
     * Built in the constructor but only run after the data source is ready.
     */
    private DatabaseValidationTask validationTask;

    public XmlValidator(String serverHome, boolean logTheXml, String completeFile) {
        this.validationTask = new DatabaseValidationTask(completeFile, logTheXml);
        this.serverHome = serverHome;
    }

    private void run() throws Throwable {
        ServerLogger.debugThreadInfo("SEPM Server Home:[" + serverHome + "]");

        Properties dbProp = new Properties();
        // After a failed attempt, the vendor is read from dbProp to decide whether the embedded
        // service can be started.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    SemServiceManager.startService("SQLANYs_sem5");
                } catch (Exception e) {
                    ServerLogger.debugThreadSevere("Init DataSource Error cannot start the embedded service.");
                    ServerLogger.debugThread(e);
                    exitTool(1);
                }
                // Only one retry is made after the service start. A second failure exits.
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
                    ServerLogger.debugThreadSevere("ERROR: can't init database. exit.");
                    exitTool(1);
                }
            } else {
                ServerLogger.debugThreadSevere("ERROR: can't init database. exit.");
                exitTool(1);
            }
        }
        ServerLogger.debugThreadInfo("Initialized the database.");

        this.validationTask.run();
    }

    public static void main(String[] args) {
        // Check if the correct number of arguments were passed to the invocation
        boolean logTheXml = false;

        try {
            switch (args.length) {
                case 2: // tomcat server home and xml logging flag
                    // "Y" in any case counts as true. Other values go through Boolean.valueOf, so
                    // "TRUE" is true and "yes" is false.
                    String strLogTheXml = "Y".equalsIgnoreCase(args[1]) ? "true" : args[1];
                    logTheXml = Boolean.valueOf(strLogTheXml);
                    break;
                case 1: // tomcat server home
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory");
                    System.err.println("2'nd :[Y / TRUE] >> optional, whether to enable xml logging");
                    exitTool(1);
            }

            String threadName = "dbvalidator";
            // The thread name is set first and is also passed as the task's first constructor
            // argument.
            Thread.currentThread().setName(threadName);

            XmlValidator auditUtil = new XmlValidator(args[0], logTheXml, threadName);
            auditUtil.run();
        } catch (Throwable oE) {
            // Unknown fatal error occurred. Log the stack trace.
            ServerLogger.debugThreadSevere("Error occurred.");
            ServerLogger.debugThread(oE);
            // Every Throwable is logged and turned into exit status 1.
            exitTool(1);
        }
    }

}
