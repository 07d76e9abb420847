/*
 * Runs a background timer that fires every five minutes after a first five-minute delay. Each run
 * can log heap figures, and every tenth run calls System.runFinalization. start does nothing while
 * a timer exists. stop cancels the timer and clears it, so a later start builds a new timer and a
 * new task, since a cancelled Timer or an already scheduled TimerTask cannot be scheduled again.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.util.LoggerUtilities;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GarbageCollector {
    private static final long DEFAULT_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    private static Timer timer;
    private static GarbageCollectorTask gcTask = new GarbageCollectorTask();
    private static Logger logger = Logger.getLogger(GarbageCollector.class.getName());

    public static synchronized void start() {
        if (timer != null) {
            return;
        }
        gcTask = new GarbageCollectorTask();
        //Create the timer
        timer = new Timer();
        //Schedule the task to run every 5 minutes
        timer.schedule(gcTask, DEFAULT_INTERVAL, DEFAULT_INTERVAL);
        logger.log(Level.INFO, "Garbage Collector Task Scheduled");
    }

    public static synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            logger.log(Level.INFO, "Garbage Collector Task Stopped");
        }
    }

    static class GarbageCollectorTask extends TimerTask {
        /**
         * Static, so logging is serialized across every task instance.
         */
        private static final Object logLock = new Object();
        
        //Finalization runs once every GC_INTERVAL_RATIO task runs
        private static final int GC_INTERVAL_RATIO = 10;
        private static final long KILO_BYTE = 1024;
        private static final String KILO_BYTE_STR = "KB";
        /**
         * Counts runs since the last finalization. With a five-minute period, the tenth run falls
         * at about fifty minutes.
         */
        private long      runTimes = 0;
        /**
         * Logging is on only when the system property scm.enablegcmemorylog is set to true.
         */
        private boolean   enableLog = Boolean.getBoolean("scm.enablegcmemorylog");
        
        private String getMemoryString(long memory) {
            // Integer division truncates. For example, 1572864 bytes gives "1536KB", and anything
            // under 1024 bytes gives "0KB".
            return String.valueOf(memory/KILO_BYTE) + KILO_BYTE_STR;
        }
        
        private void printMemoryInfo() {
            if (enableLog) {
                Runtime rt = Runtime.getRuntime();
                StringBuffer sb = new StringBuffer("");
                sb.append("Free=" + getMemoryString(rt.freeMemory()))
                  .append(",Total=" + getMemoryString(rt.totalMemory()))
                  .append(",Max=" + getMemoryString(rt.maxMemory()));
                
                synchronized(logLock) {
                    logger.log(Level.INFO, sb.toString());
                }
            }
        }

        public void run() {
            try {
                printMemoryInfo();
                runTimes ++;
                if (runTimes == GC_INTERVAL_RATIO) {
                    System.runFinalization();
                    runTimes = 0;
                    printMemoryInfo();
                }
            } catch (Exception e) {
                LoggerUtilities.logException(e);
            }
        }
    }
}
