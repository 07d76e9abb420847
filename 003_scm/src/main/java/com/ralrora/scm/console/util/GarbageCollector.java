/*
 * Logs JVM memory use on a timer and, on every tenth run, forces finalization and garbage
 * collection. start creates a Timer that runs a fresh GarbageCollectorTask every five minutes, and
 * stop cancels it; both synchronize on the class, and a null timer means not running.
 */
package com.ralrora.scm.console.util;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GarbageCollector {

    private static final long DEFAULT_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    private static Timer timer = null;
    private static GarbageCollectorTask gcTask = new GarbageCollectorTask();
    private static Logger logger = Logger.getLogger(
                               GarbageCollector.class.getName());

    static class GarbageCollectorTask
                                    extends TimerTask {

        private static final int GC_INTERVAL_RATIO = 10;
        private static final long KILO_BYTE = 1024;
        private static final String KILO_BYTE_STR = "KB";
        /**
         * Counts runs since the last forced collection; at five-minute intervals, collection
         * happens every 50 minutes.
         */
        private long runTimes = 0;
        /**
         * Boolean.getBoolean is true only when the system property equals "true", read once per
         * task instance.
         */
        private boolean enableLog = Boolean.getBoolean("scm.enablegcmemorylog");
        
        private String getMemeoryString(long memory) {
            // Integer division truncates, so 1536 bytes prints as "1KB".
            return String.valueOf((memory / KILO_BYTE)) + KILO_BYTE_STR;
        }
        
        private void printMemoryInfo() {
            if (enableLog) {
                Runtime rt = Runtime.getRuntime();
                StringBuffer sb = new StringBuffer("");
                sb.append("Free=" + getMemeoryString(rt.freeMemory()))
                        .append(",Total=" + getMemeoryString(rt.totalMemory()))
                        .append(",Max=" + getMemeoryString(rt.maxMemory()));
                logger.log(Level.INFO, sb.toString());
            }
        }

        @Override
        public void run() {
            try {
                this.printMemoryInfo();
                this.runTimes++;
                if (this.runTimes == GC_INTERVAL_RATIO) {
                    System.runFinalization();
                    System.gc();
                    this.runTimes = 0;
                    this.printMemoryInfo();
                }
            } catch (Exception ex) {
                // Catching here keeps an exception from killing the Timer thread, which would stop
                // all later runs.
                ex.printStackTrace();
            }
        }
    }

    public static synchronized void start() {
        // Returns early so repeated calls never create a second timer.
        if (timer != null) {
            return;
        }
        // A fresh task is needed because a TimerTask already scheduled cannot be scheduled again
        // after a restart.
        gcTask = new GarbageCollectorTask();
        timer = new Timer();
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

}
