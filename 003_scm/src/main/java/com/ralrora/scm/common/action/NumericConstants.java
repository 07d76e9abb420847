package com.ralrora.scm.common.action;

public class NumericConstants {

  /**
   * The product is computed in int: 604,800,000 ms (7 days) still fits below Integer.MAX_VALUE. A
   * larger day count needs a long factor first.
   */
  public static final long PURGE_INTERVAL = 24 * 60 * 60 * 1000 * 7;
  // Time interval to save the damper info into the database
  public static final long STATE_CHECKPOINT = 60 * 1000 * 1; // every minute
  // Timer period for SessionState fast timer
  public static final long FAST_TIMER_INTERVAL = 10000;
  // Timer period for SessionState scheduler timer
  public static final long SCHEDULER_INTERVAL = 60000;

  // The size of DamperInfo list
  public static final int DAMPER_SIZE = 100;
  // Initialize the damper rate to 0
  public static final int AUTO_DAMPER = 0;
  /**
   * The long and _INT variants have the same values. Use the long ones when products may exceed
   * about 2.1e9.
   */
  public static final long SECONDS_PER_HOUR = 3600L;
  public static final long MILLISECONDS_PER_SECOND = 1000L;
  public static final long MILLISECONDS_PER_MINUTE = 1000L * 60L;
  public static final long MILLISECONDS_PER_HOUR = 1000L * 3600L;
  public static final long HOURS_PER_DAY = 24L;
  public static final int MILLISECONDS_PER_SECOND_INT = 1000;
  public static final int MILLISECONDS_PER_MINUTE_INT = 1000 * 60;
  public static final int SECONDS_PER_HOUR_INT = 3600;
  public static final int HOURS_PER_DAY_INT = 24;

  /**
   * Max idle time, in seconds, for a client: 30 days.
   */
  public static final int MAX_IDLE_CLIENT_TIME = 30 * HOURS_PER_DAY_INT * SECONDS_PER_HOUR_INT;

  /**
   * Max Idle time for an nPovDI client is 7 days.
   */
  public static final int MAX_IDLE_NPVDI_CLIENT_TIME = 7 * HOURS_PER_DAY_INT * SECONDS_PER_HOUR_INT;

  /**
   * HOURS_PER_DAY is long, so the product is computed in long: 30 × 24 × 3,600,000 = 2,592,000,000
   * ms, which would overflow an int.
   */
  public static final long AGENT_IDEL_TIME = 30 * HOURS_PER_DAY * MILLISECONDS_PER_HOUR;

  public static final long OBJECT_IDEL_TIME = 30 * HOURS_PER_DAY * MILLISECONDS_PER_HOUR;

  /**
   * ObsoloteObjectTimer will sweep every 7 days.
   */
  public static final int OBSOLOTE_SWEEP_INTERVAL = 7;

  /**
   * Size of the default max file temp file size of 20 MBs.
   */
  public static final long DEFAULT_TEMP_FILE_SIZE_MAX = 20 * 1024 * 1024;

  /**
   * 24 hours in milliseconds.
   */
  public static final long MILLSECONDS_PER_DAY = 1000 * 60 * 60 * 24;

  /**
   * 30 days in milliseconds.
   */
  public static final long MILLSECONDS_PER_30_DAYS = 1000L * 60 * 60 * 24 * 30;

  /**
   * One KiB, 1024 bytes, as long so that size products avoid int overflow.
   */
  public static final long KILO_BYTE = 1024;
}
