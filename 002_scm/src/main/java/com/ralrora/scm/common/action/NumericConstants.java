/*
 * Shared time, size and count constants. Where a product has a long factor, Java computes it in
 * long, so values beyond the int range do not wrap.
 */
package com.ralrora.scm.common.action;

public class NumericConstants {

    public static final long PURGE_INTERVAL = 604800000L; // 7 * 24 * 60 * 60 * 1000
    /**
     * These evaluate to 60000, 10000 and 60000, and each product is computed in int and then
     * widened to long.
     */
    public static final long STATE_CHECKPOINT = 1 * 60 * 1000;
    public static final long FAST_TIMER_INTERVAL = 10 * 1000;
    public static final long SCHEDULER_INTERVAL = 60 * 1000;
    public static final int DAMPER_SIZE = 100;
    public static final int AUTO_DAMPER = 0;
    
    public static final long SECONDS_PER_HOUR = 3600;
    public static final long MILLISECONDS_PER_SECOND = 1000;
    public static final long MILLISECONDS_PER_MINUTE = MILLISECONDS_PER_SECOND * 60;
    public static final long MILLISECONDS_PER_HOUR = MILLISECONDS_PER_SECOND * 60 * 60;
    public static final long HOURS_PER_DAY = 24;

    // int versions of the long constants above
    public static final int MILLISECONDS_PER_SECOND_INT = (int)MILLISECONDS_PER_SECOND;
    public static final int MILLISECONDS_PER_MINUTE_INT = (int)MILLISECONDS_PER_MINUTE;
    public static final int SECONDS_PER_HOUR_INT = (int)SECONDS_PER_HOUR;
    public static final int HOURS_PER_DAY_INT = (int)HOURS_PER_DAY;

    /**
     * The int factor SECONDS_PER_HOUR_INT keeps this value in seconds: 30 * 24 * 3600 = 2592000,
     * well inside the int range.
     */
    public static final int MAX_IDLE_CLIENT_TIME = 30 * 24 * SECONDS_PER_HOUR_INT; //1 month
    // MAX_IDLE_NPVDI_CLIENT_TIME is used to handle idle NPVDI clients, it is different 
    // from normal agent, the value should be shorter
    public static final int MAX_IDLE_NPVDI_CLIENT_TIME = 7 * 24 * SECONDS_PER_HOUR_INT; //7 days
    /**
     * Because MILLISECONDS_PER_HOUR is long, 30 * 24 * 3600000 = 2592000000 is computed in long.
     * In int it would exceed 2147483647 and wrap.
     */
    public static final long AGENT_IDEL_TIME = 30 * 24 * MILLISECONDS_PER_HOUR; //1 month
    public static final long OBJECT_IDEL_TIME = 30 * 24 * MILLISECONDS_PER_HOUR; //1 month
    public static final int OBSOLOTE_SWEEP_INTERVAL = 7;
    /**
     * 20 * 1024 * 1024 = 20971520, computed in int before it is widened to long.
     */
    public static final long DEFAULT_TEMP_FILE_SIZE_MAX = 20 * 1024 * 1024;
    
    public static final long MILLSECONDS_PER_DAY = HOURS_PER_DAY * 60 * MILLISECONDS_PER_MINUTE;
    /**
     * 86400000 * 30 = 2592000000, the same value as AGENT_IDEL_TIME.
     */
    public static final long MILLSECONDS_PER_30_DAYS = 30 * MILLSECONDS_PER_DAY;
    
    public static final long DEFAULT_SCHEDULE_15_MINUTES = 15L;
    
    public static final long KILO_BYTE = 1024L;
}
