/*
 * Command-line entry point that takes the server home directory. It sets up logging and the
 * database, then runs three reports in a fixed order. Each report writes its own file through the
 * shared writer.
 */
package com.ralrora.scm.tools.generic.report;

import java.util.logging.Level;

public class SepmReport extends Report
{
    public static void main(String[] args)
    {
        // Any argument count other than one prints the usage text and exits with status 1.
        switch (args.length) {
        case 1:
            break;
        default:
            System.err.println("Usage: java ClientGroupReport [SEPM server home]");
            exitTool(1);
        }

        try {
            initLogger(args[0], "SepmReport.log");
            new SepmReport(args[0]);
        } catch (Exception ex) {
            System.err.print("Error occurred: " + ex.getMessage());
            ex.printStackTrace();
            exitTool(1);
        }
    }

    public SepmReport(String serverHome)
    {
        initDb(serverHome);

        logger.log(Level.SEVERE, "Sepm Report begin.");

        try {
            // Each constructor does its whole report; an exception from one skips the reports
            // after it and exits with status 1.
            new SiteReport(serverHome);
            new ClientGroupReport(serverHome);
            new OrphanBasicMetadataObjectReport(serverHome);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Error occurred in Sepm Report ", ex);
            exitTool(1);
        } finally {
            // Closes whatever writer the last report left open.
            closeReporter();
        }

        logger.log(Level.INFO, "Sepm Report finished.");
    }
}
