/*
 * Keeps one shared offset between the local clock and a server clock, so getServerTime estimates
 * server time from local time.
 */
package com.ralrora.scm.common.configobject;

public class TimeUtil {
    static long delta = 0;

    public synchronized static void setServerTime(long serverTime) {
        delta = System.currentTimeMillis() - serverTime;
    }

    public static long getServerTime() {
        return System.currentTimeMillis() - delta;
    }
}
