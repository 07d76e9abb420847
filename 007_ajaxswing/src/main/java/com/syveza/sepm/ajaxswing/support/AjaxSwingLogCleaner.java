package com.syveza.sepm.ajaxswing.support;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * Utility that deletes old sepm log files from the Tomcat log directory
 * (CATALINA_HOME/logs).
 *
 * It takes exactly one parameter: the number of days to retain log files.
 */
public class AjaxSwingLogCleaner {

    // min and max values for log file retention
    private static final int MIN_RETENTION_DAYS = 1;
    private static final int MAX_RETENTION_DAYS = 365;

    // regular expression for sepm log files
    private static final String LOGFILE_PATTERN = "sepm_\\d+\\.(out|log)";

    /**
     * 86,400,000 ms is 24 h × 60 min × 60 s × 1000 ms, so retentionDays × MS_PER_DAY is computed
     * in long arithmetic and cannot overflow for up to 365 days.
     */
    final private static long MS_PER_DAY = 86400000L;

    /**
     * cleans up old log files.
     *
     * @param args The command-line arguments.
     */
    public static void main( final String [] args ) {

        // retrieve and validate retention interval param
        if ( 1 != args.length ) {
            System.err.println( "usage: retention-days" );
            System.exit( 1 );
        }

        // The initial value is only a placeholder; every failing path above calls System.exit
        // before the value is used.
        int retentionDays = 0;
        try {
            retentionDays = Integer.parseInt( args [0] );
            // Days outside 1..365 are rejected, so the cutoff is always at least one day in the
            // past.
            if ( ( retentionDays < MIN_RETENTION_DAYS ) || ( retentionDays > MAX_RETENTION_DAYS ) ) {
                System.err.println( "Invalid number of days to retain log files: " + retentionDays );
                System.exit( 1 );
            }
        }
        catch ( NumberFormatException e ) {
            System.err.println( "Days to retain logfiles must be an integer: " + args [0] );
            System.exit( 1 );
        }

        final String tomcatDir = System.getenv( "CATALINA_HOME" );
        // An unset or empty CATALINA_HOME would otherwise resolve the log directory to "/logs".
        if ( (tomcatDir == null) || tomcatDir.equals("") ) {
            System.err.println( "Tomcat directory is unknown" );
            System.exit( 1 );
        }

        try {
            // determine the location of the log directory
            File logDir = new File( tomcatDir + "/logs" );
            if ( ( ! logDir.exists() ) || ( ! logDir.isDirectory() ) ) {
                System.err.println( "Log directory does not exist or is not a directory: " + logDir.getCanonicalPath() );
                System.exit( 1 );
            }

            // traverse the directory for files to delete
            final long retentionTime = System.currentTimeMillis() - ( retentionDays * MS_PER_DAY );
            // Files are selected only when all three conditions hold. For example, with 7 days,
            // "sepm_3.log" last modified 8 days ago is deleted, while "sepm_3.log.gz" or
            // "catalina.out" never are.
            File [] files = logDir.listFiles( new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isFile() && (file.lastModified() <= retentionTime) && file.getName().matches(LOGFILE_PATTERN);
                }
            });

            // delete files, if any
            if ( null == files ) {
                return;
            }
            for ( File file : files ) {
                // A failed delete is reported and the loop continues, so one locked file does not
                // stop the rest.
                if ( ! file.delete() ) {
                    System.out.println( "Unable to delete " + file.getCanonicalPath() );
                }
            }
        }
        catch ( IOException e ) {
            System.err.println( "Internal error: " + e.getLocalizedMessage() );
            System.exit( 1 );
        }
    }

} // end of class
