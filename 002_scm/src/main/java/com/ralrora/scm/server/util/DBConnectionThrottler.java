package com.ralrora.scm.server.util;

import java.util.logging.Level;

import com.ralrora.scm.server.db.util.ConnectionMonitor;

/**
 * Keeps a kind of agent request (registration, licence, hardware change) from taking too many
 * database connections at once. The requests admitted fill a bucket that leaks a number of
 * requests per second; when the bucket, or the database connections held by the threads of that
 * kind, reach the high mark, requests are turned away until the bucket is down to the low mark.
 * Optionally requests are turned away too while the server is short of memory.
 */
public class DBConnectionThrottler {
    /** Below this share of free memory a memory-checking throttler turns requests away. */
    private static final double MIN_FREE_MEMORY_RATIO = 0.1;

    private final String name;
    private final int low;
    private final int high;
    private final int leakPerSecond;
    private final boolean checkFreeMemory;

    private double level = 0;
    private long lastLeak = System.currentTimeMillis();
    private boolean throttled = false;

    /**
     * @param name the name of the threads that handle the requests (as the connection monitor
     *            counts their connections).
     * @param low the mark to get down to before requests are admitted again.
     * @param high the mark at which requests are turned away.
     * @param leakPerSecond how many requests the bucket loses per second.
     * @param checkFreeMemory turn requests away while the server is short of memory.
     */
    public DBConnectionThrottler(String name, int low, int high, int leakPerSecond, boolean checkFreeMemory) {
        this.name = name;
        this.low = low;
        // When high is given below low, it is raised to low, so the mark to throttle at is never
        // under the mark to admit at.
        this.high = Math.max(high, low);
        this.leakPerSecond = leakPerSecond;
        this.checkFreeMemory = checkFreeMemory;
    }

    /**
     * Decides about one request; an admitted request is counted.
     *
     * @return whether the request is to be turned away.
     */
    public synchronized boolean isThrottled() {
        long now = System.currentTimeMillis();
        // The bucket is drained for the time since the last call and never goes below 0. For
        // example, level 30 with 2.5 s elapsed at 10 per second gives 5.
        level = Math.max(0, level - (now - lastLeak) / 1000.0 * leakPerSecond);
        lastLeak = now;

        int connections = ConnectionMonitor.getConnectionCountByThread(name);
        // The larger of the bucket and the connections held decides, so either one alone can start
        // throttling.
        double load = Math.max(level, connections);
        // Once throttled, requests stay turned away until load is at or under low. Between low and
        // high the previous state is kept.
        if (throttled) {
            if (load <= low)
                throttled = false;
        } else if (load >= high) {
            throttled = true;
        }
        // A memory shortage turns the request away without setting throttled, so admission resumes
        // as soon as memory is back.
        boolean result = throttled || (checkFreeMemory && isShortOfMemory());
        // Only admitted requests fill the bucket; turned-away ones do not.
        if (result)
            ServerLogger.debugThread(Level.FINE, "DBConnectionThrottler>> " + name + " throttled, load=" + load);
        else
            level++;
        return result;
    }

    private static boolean isShortOfMemory() {
        Runtime rt = Runtime.getRuntime();
        // Free memory is the heap not yet allocated plus the free part of the allocated heap. With
        // max 1000 MB, total 600 and free 100, that is 500 MB, and the cut-off is anything under
        // 100 MB.
        long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
        return free < rt.maxMemory() * MIN_FREE_MEMORY_RATIO;
    }
}
