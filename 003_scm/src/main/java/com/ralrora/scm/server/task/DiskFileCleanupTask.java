package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.TimerTask;

/**
 * A task which cleans up various disk files created
 * 
 */
public class DiskFileCleanupTask extends TimerTask {
    /**
     * Defined to make the code more readable
     */
    public static final String LOG_DIR = System.getProperty("catalina.home")
            + File.separator + "logs";

    /**
     * SEPM ajaxswing log file name prefix.
     */
    private static final String AJAXSWING_PREFIX_SEPM = "sepm_";

    /**
     * Default ajaxswing log file name prefix. This may change.
     */
    private static final String AJAXSWING_PREFIX_LOCALHOST = 
        "localhost_ajaxswing_";

    /**
     * Number of days for which we retain SEPM ajaxswing.log files inside tomcat
     * log directory
     */
    private static final int DAYS_TO_RETAIN_AJAXSWING_LOGS = 7;

    /**
     * Start the task...
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("DiskFileCleanupTask");
        TaskMonitor.start("DiskFileCleanupTask");

        // Throwable is caught so one failed run does not end the Timer thread and cancel later
        // runs.
        try {
            // 1. Remove unused archived tomcat/ajaxswing log files
            cleanUpAjaxswingLogs();
            // 2. cleanup jtds temp files in temp folder
            cleanupJtdsTmpFiles();
        } catch (Throwable t) {
            ServerLogger.log(this, t);            
            TaskMonitor.setError("DiskFileCleanupTask", t);
        } finally {
            TaskMonitor.stop("DiskFileCleanupTask");
            // The thread name is restored in finally because Timer threads are reused for other
            // tasks.
            Thread.currentThread().setName(oldThreadName);
        }
    }

    /**
     * Clean up ajaxswing log files from tomcat folder. Log files older than
     * 1 week are deleted. 
     */
    private boolean cleanUpAjaxswingLogs() {
        File logDir = new File(LOG_DIR);
        if (!logDir.exists()) {
            ServerLogger.debugThreadSevere("tomcat logs location " + LOG_DIR
                    + " does not exist. Nothing to do. Returning");
            // done ...
            return true;
        }

        try {
            // We expect this to be milliseconds
            long retentionTime = System.currentTimeMillis() - 7 * 24
                    * 60 * 60 * 1000;
            File[] files = logDir.listFiles();
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith(AJAXSWING_PREFIX_SEPM)) {
                    deleteFile(file, retentionTime);
                } else if (file.isFile() && file.getName().startsWith(AJAXSWING_PREFIX_LOCALHOST)) {
                    deleteFile(file, retentionTime);
                }
            }
            return true;
        } catch (IOException e) {
            // An IOException from getCanonicalPath in deleteFile ends the scan, leaving the rest
            // of the files for the next run.
            ServerLogger.debugThreadSevere("Internal error: " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Delete the given file if it is older than the retention time.
     * 
     * @param file
     * @param retentionTime
     *            require file to be older than this (in ms)
     */
    private void deleteFile(File file, long retentionTime) throws IOException {
        // A file modified exactly at the cutoff is also deleted.
        if (file.lastModified() <= retentionTime) {
            if (!file.delete()) {
                ServerLogger.debugThreadWarning("Unable to delete " + file.getCanonicalPath());
            } else {
                ServerLogger.debugThreadFine("Deleted " + file.getCanonicalPath());
            }
        }
    }

    /**
     * Clean up the jtds (original file name as jtdsXXXXXXXXXXX.tmp) temporary
     * files from the java.io.tmpdir folder
     * @throws IOException 
     */
    private void cleanupJtdsTmpFiles() throws IOException {
        /*
         * example: (windows) temp directory is: C:\Users\USERNAME\AppData\Local\Temp
         */
        String tomcatTmpDir = System.getProperty("java.io.tmpdir");
        File logDir = new File(tomcatTmpDir);
        ServerLogger.debugThreadFine("cleanupJtdsTmpFiles: JTDS temp file folder: " + 
                    logDir.getCanonicalPath()); 
        if(!logDir.exists() || !logDir.isDirectory()) {
            ServerLogger.debugThreadFine("cleanupJtdsTmpFiles: Can't find folder: " + logDir.getCanonicalPath());            
            return;
        }
                        
        // Get the retention day for jtds files
        int retention = 7; //in day
        try {
            // The property is in days; a non-numeric value falls back to 7.
            String retentionDays = ScmProperties.get("scm.jtds.tmp.file.cleanup.day", "7");
            retention = Integer.parseInt(retentionDays);
        } catch (NumberFormatException e) {
            retention = 7; // if not a number, use default 7
        }
        // Files older than the retention days will be deleted
        ServerLogger.debugThreadFine("cleanupJtdsTmpFiles: retention(day): " + retention);
        
        // (1)Here we figure out the retention point in time(retentionTime) 
        long msPerDay = 86400000; // number of miliseconds a day have
        // msPerDay is long, so the product is computed in long; e.g. 7 days gives 604,800,000 ms.
        long retentionTime = System.currentTimeMillis() -  retention * msPerDay;
        ServerLogger.debugThreadFine("cleanupJtdsTmpFiles: retentionTime: " + retentionTime);
        
        // (2)Filter the jtds temp files last modified at or before retentionTime
        File[] files = logDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                ServerLogger.debugThreadFine("cleanupJtdsTmpFiles: list file: " + file.getName() + "  last modified time: " + file.lastModified());
                // file.isFile and modified before the retentionTime and the name is like "jtdsXXXXXXXXXXX.tmp"
                return file.isFile() && file.lastModified() <= retentionTime && file.getName().matches("jtds\\d+\\.tmp");                
            }
        });

        // (3)Now all of the files(matching above criteria) need to be deleted
        for (File file : files) {
            ServerLogger.debugThreadFine("cleanupJtdsTmpFiles: delete file: " + file.getName());
            // A failed delete is only logged; the file is tried again on the next run.
            if (!file.delete()) {                
                ServerLogger.debugThreadFine("cleanupJtdsTmpFiles: Unable to delete " + file.getName());                
            }
        }
    }

}
