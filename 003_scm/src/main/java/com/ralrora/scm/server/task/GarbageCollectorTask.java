package com.ralrora.scm.server.task;

import com.ralrora.scm.server.configmanager.ConfigManagerCache;
import com.ralrora.scm.server.util.ServerLogger;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * <b>Timer task triggers garbage collection</b>
 * </p>
 * Performs garbage collection at specific interval.
 */
public class GarbageCollectorTask extends MonitoredTimerTask {
    //Default time interval: 5 minutes
    private static final long DEFAULT_INTERVAL = TimeUnit.MINUTES.toMillis(5L);
    /**
     * A forced GC runs every 12th run, which is 12 x 5 minutes = one hour. It runs sooner whenever
     * the cache cleanup freed anything.
     */
    private static final int GC_INTERVAL_RATIO = 12;

    private MemoryMXBean osmxb = ManagementFactory.getMemoryMXBean();

    //Kilo byte suffix
    private static final String KILO_BYTE_STR = "KB";
    
    //Interval counter
    private long runTimes = 0L; 

    /**
     * Runs every 5 minutes.
     */
    @Override
    public long getScheduledInterval() {
        return DEFAULT_INTERVAL;
    }

    /**
     * The first run also waits 5 minutes.
     */
    @Override
    public long getScheduleDelay() {
        return DEFAULT_INTERVAL;
    }

    /**
     * Convert the memory size into a string represents the size in KB.
     */
    private String getMemeoryString(long memory) {
        // Integer division drops the remainder, e.g. 2,098,000 bytes gives "2048KB".
        return "" + (memory / 1024) + KILO_BYTE_STR;
    }

    /**
     * Output the memory usage information.
     */
    private void printMemoryInfo() {

        // If no MemoryMXBean is available, the Runtime figures are logged instead.
        if (osmxb != null) {
            ServerLogger.debugThreadInfo("Heap: " + osmxb.getHeapMemoryUsage().toString());
            ServerLogger.debugThreadFine("Non-heap: " + osmxb.getNonHeapMemoryUsage().toString());
        } else {
            ServerLogger.debugThreadWarning("No MemoryMXBean available.");

            // If failed to get MemoryMXBean object, use old method to get memory information.
            Runtime rt = Runtime.getRuntime();
            StringBuffer sb = new StringBuffer("");
            sb.append("Free=" + getMemeoryString(rt.freeMemory())).append(",Total=" + getMemeoryString(rt.totalMemory()))
                .append(",Max=" + getMemeoryString(rt.maxMemory()));
            ServerLogger.debugThreadFine(sb.toString());
        }
    }

    @Override
    public void execute() {
        //Print memory information
        printMemoryInfo();

        //Clean the item cache related to ConfigurationManager
        int freeNum = ConfigManagerCache.getInstance().cleanCache();

        //Check the GC interval
        if ((++runTimes) == GC_INTERVAL_RATIO || freeNum > 0)
        {
            ServerLogger.debugThreadInfo("Run system garbage collection...");
            System.runFinalization();
            System.gc();
            // The counter resets after every forced GC, including one triggered by freed cache
            // entries, so the next hourly GC counts from here.
            runTimes = 0L;   

            //Print memory information after GC
            printMemoryInfo();
        }
    }
}
