/*
 * Holds a task's recurring schedule (automatic, hourly, daily or weekly) and turns it into the two
 * numbers a scheduler needs: the delay from now until the first run, and the repeat interval.
 * getDelayForFirstTime dispatches on the exact frequency string to one helper per frequency. When
 * a TimeFrame is set, the daily and weekly helpers overwrite the stored start hour and minute with
 * the frame's values, and the hourly helper overwrites the start minute. The daily retry path and
 * the hourly path replace start times that fall outside the frame windows, using
 * ReplicationScheduleUtility. Every Calendar comes from getRequiredCalendarInstance, so the GMT
 * flag must be set before any delay is computed. The helpers record their last arguments in the
 * print fields so toString can recompute the countdown, while equals and hashCode look only at the
 * settings.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.TimeFrame;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ReplicationScheduleUtility;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Task Schedule definition.
 *
 */
public class TaskSchedule {
	
	/**
	 * When true, getRequiredCalendarInstance builds every Calendar in GMT and the frame checks are
	 * told to use GMT; otherwise the JVM default zone is used.
	 */
	boolean useTimeZoneGMT = false;
	
	public void setTimeZoneGMT(boolean isUse){
		this.useTimeZoneGMT = isUse;
	}
	
	public boolean isTimeZoneGMTEnabled(){
		return this.useTimeZoneGMT;
	}
	
	public static final String HOURLY = "Hourly";
	public static final String DAILY = "Daily";
	public static final String WEEKLY = "Weekly";
	
	/**
	 * The index order matches Calendar.DAY_OF_WEEK minus one, with Sunday as 1, so
	 * getDayOfWeekAsInt can return index + 1; for example "Tuesday" is at index 2 and gives 3,
	 * which is Calendar.TUESDAY.
	 */
	private static final String [] WEEK_DAYS = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
	
	private static final long MILLIS_IN_A_SECOND = 1000L;                    // 1 Second          = 1000 milliseconds.
	private static final long MILLIS_IN_A_MINUTE = 60 * MILLIS_IN_A_SECOND;  // 1 minute          = 60 seconds
	private static final long MILLIS_IN_AN_HOUR = 60 * MILLIS_IN_A_MINUTE;   // 1 hour            = 60 * 60 seconds
	private static final long MILLIS_IN_A_DAY = 24 * MILLIS_IN_AN_HOUR;      // 1 day             = 24* 60* 60 seconds
	private static final long MILLIS_IN_A_WEEK = 7 * MILLIS_IN_A_DAY;        // 1 week            = 7 * 24* 60* 60 seconds
	/**
	 * In automatic mode this value serves both as the first delay and as the repeat interval.
	 */
	private static final long AUTO_FREQUENCY = 7200000L;  //2 hour          = 2* 60* 60* 1000 milliseconds
	public static final long AUTO_RETRY_FREQUENCY = 300000L;  // 5 minutes
	/**
	 * Only the no-argument constructor sets this to true, and no setter changes it, so schedules
	 * built with a frequency stay non-automatic.
	 */
	private boolean autoSchedule;
	private String frequency;
	private int startHour;
	/**
	 * Counts hours between hourly runs; it is multiplied by MILLIS_IN_AN_HOUR in the hourly step
	 * and in getInterval.
	 */
	private int hourlyFrequency;
    private int startMinute;
    private int startSecond;
    private String dayOfWeek;
    /**
     * When set, its optional start hour and minute win over its defaults, and the result replaces
     * the stored start fields during delay computation.
     */
    private TimeFrame timeFrame = null;
    

    // For printing purpose only.
    private boolean shouldSkipHourlyGranularityPrint = false;
    /**
     * A null value makes toString recompute with the current time instead of a remembered
     * replication time.
     */
    private Long lastReplicationTimePrint = null;
    private boolean retryForReplicationPrint = false;
    
    /**
     * Returns null for any index outside 0..6 instead of throwing.
     */
    public static String getWEEK_DAYSByIndex(int index){
    	int radgeLength = WEEK_DAYS.length;
    	if(index >=0 && index <= radgeLength-1){
    		return WEEK_DAYS[index];
    	}
    	else return null;
    }
  
    /**
     * set to automatic schedule
     */
    public TaskSchedule(){   
       // The frequency stays null here, but getDelayForFirstTime and getInterval test autoSchedule
       // first, so it is never read.
       this.autoSchedule = true;
    }
    
    /**
     * parameters for the schedule
     * @param theFrequency
     * @param theStartingHour
     * @param theStartingMinute
     * @param theStartingSecond
     * @param theDayOfWeek
     */
    public TaskSchedule(String theFrequency, int theStartingHour, int theStartingMinute,int theStartingSecond, String theDayOfWeek){
        setFrequency(theFrequency);
        setStartHour(theStartingHour);
        setStartMinute(theStartingMinute);
        setStartSecond(theStartingSecond);
        setDayOfWeek(theDayOfWeek);
        // Without an explicit value, hourly schedules repeat every single hour.
        setHourlyFrequency(1);
    }
    
    // constructor with an hourly frequency
    public TaskSchedule(String theFrequency, int theStartingHour, int theStartingMinute,int theStartingSecond, String theDayOfWeek, int hourlyFrequency) {
    	setFrequency(theFrequency);
        setStartHour(theStartingHour);
        setStartMinute(theStartingMinute);
        setStartSecond(theStartingSecond);
        setDayOfWeek(theDayOfWeek);
        setHourlyFrequency(hourlyFrequency);
    }
    //constructor for replication preferred time
    public TaskSchedule(String theFrequency, int theStartingHour, int theStartingMinute,int theStartingSecond, String theDayOfWeek, int hourlyFrequency,TimeFrame timeFrame){
        setFrequency(theFrequency);
        setStartHour(theStartingHour);
        setStartMinute(theStartingMinute);
        setStartSecond(theStartingSecond);
        setDayOfWeek(theDayOfWeek);
        setHourlyFrequency(hourlyFrequency);
        setTimeFrame(timeFrame);
    }
    
    public String getFrequency() {
        return frequency;
    }
     
    public void setFrequency(String theFrequency) {
        this.frequency = theFrequency;
    }
    
    public int getStartHour() {
        return startHour;
    }
    
    
    /**
     * @param hour
     */
    public void setStartHour(int hour) {
        startHour = hour;
    }
    
    public int getHourlyFrequency(){
    	return hourlyFrequency;
    }
    
    /**
     * @param hourlyFrequency
     */
    public void setHourlyFrequency(int hourlyFrequency){
    	this.hourlyFrequency = hourlyFrequency;
    }

    
    public int getStartMinute() {
        return startMinute;
    }
    
    /**
     * @param minute
     */
    public void setStartMinute(int minute) {
        startMinute = minute;    
    }
    
    /**
     * 
     * @param second
     */
    
    public void setStartSecond(int second){
        this.startSecond = second;
    }
    
    public int getStartSecond(){
        return startSecond;
    }
    

    public String getDayOfWeek() {
        return dayOfWeek;
    }
    
    /**
     * 
     * @param theDayOfWeek
     */
    public void setDayOfWeek(String theDayOfWeek) {
        dayOfWeek = theDayOfWeek;
    }
    
    
	public TimeFrame getTimeFrame() {
		return timeFrame;
	}


	public void setTimeFrame(TimeFrame timeFrame) {
		this.timeFrame = timeFrame;
	}


	/**
     * helper method to return a 1 based day of week (according to Calendar)
     * @return
     */
    int getDayOfWeekAsInt() {

        // If Null received for day of week then return SUNDAY
        
    	if (getDayOfWeek() == null) return 1;
        
    	// The match ignores case, and any name that is not a weekday falls through to Sunday (1)
    	// at the end.
    	String upperDayOfWeek = this.dayOfWeek.toUpperCase();
    	for(int i=0; i<7; i++){
    		if( WEEK_DAYS[i].equals(upperDayOfWeek) ){
    			return i+1;
    		}
    	}
    	return 1;
    }
   
  
   /**
    * calculate the delta from now when the first task should execute
    * @return delay in milleseconds for first task execution
    */
   public long getDelayForFirstTime(boolean shouldSkipHourlyGranularity, long lastReplicationTime, boolean isRetryForReplication) {
	   // Passing false for isForToString keeps the debug logging in the hourly helper switched on.
	   return  getDelayForFirstTime(false, shouldSkipHourlyGranularity, lastReplicationTime, isRetryForReplication);
   }
   
   /**
    * calculate the delta from now when the first task should execute
    * @return delay in milleseconds for first task execution
    */
   public long getDelayForFirstTime() {
	   // This form skips granularity and passes the current time, so an hourly schedule lands on
	   // its own minute and second, and daily or weekly schedules take the non-retry path.
	   return  getDelayForFirstTime(false, true, getRequiredCalendarInstance().getTimeInMillis(), false);
   }
   
   
   /**
    * calculate the delta from now when the first task should execute
    * @return delay in milleseconds for first task execution
    */
   public long getDelayForFirstTime(boolean isForToString, boolean shouldSkipHourlyGranularity, long lastReplicationTime, boolean isRetryForReplication) {
      
       // An automatic schedule ignores all other settings and always waits a fixed two hours.
       if (autoSchedule) {
           return AUTO_FREQUENCY;
       }
      
       if (this.frequency != null){
          
           
           if (this.frequency.equals(HOURLY)) {
               return computeInitialDelayForHourlyFrequency(isForToString, shouldSkipHourlyGranularity, lastReplicationTime);
           }
           
           else if (this.frequency.equals(DAILY)) {
                return computeInitialDelayForDailyFrequency(isRetryForReplication);
           }
           else if (this.frequency.equals(WEEKLY)) {
                return computeInitialDelayForWeeklyFrequency(isRetryForReplication);
           }
       }
       // A null frequency, or one that differs from the constants in any way, including case,
       // yields Long.MAX_VALUE, which in effect means never.
       return Long.MAX_VALUE;
   }
   
 
   
   private long computeInitialDelayForHourlyFrequency(boolean isForToString, boolean shouldSkipHourlyGranularity, long lastReplicationTime) {
       
     
	   //The basic operation of this method is that -- 
	   //		(1)	first, set the startTime either to the last replication time or
	   //			to the scheduled minute and second within the current hour
	   //		(2)	second to judge if the startTime is earlier than date ( now )
	   //			if it is , move it forward until startTime is not earlier than date
	   
       // Use the same time zone for all time operations
       Calendar now = getRequiredCalendarInstance();
       // The copy starts at the current moment, so the hour is kept and only the minute and second
       // are replaced in the skip branch.
       Calendar startTime = getRequiredCalendarInstance();
       TimeFrame timeFrame = getTimeFrame();   
       int startMinutes = getStartMinute();
       if(timeFrame != null){
    	   startMinutes = (timeFrame.getOptStartMin() == null) ? timeFrame.getDefStartMin():timeFrame.getOptStartMin();
    	   // Writing back changes the stored minute, which then shows up in toString, equals and
    	   // hashCode.
    	   this.setStartMinute(startMinutes);
       }
       
       if(!shouldSkipHourlyGranularity) {
    	   // Without skipping, the next run is anchored on the previous replication time and then
    	   // stepped forward in hourlyFrequency jumps.
    	   startTime.setTimeInMillis(lastReplicationTime);
       }
       else {
    	   // set the time based on the schedule properties
    	   startTime.set(Calendar.MINUTE, startMinutes);
    	   startTime.set(Calendar.SECOND, getStartSecond());    	    
       }
       if( shouldSkipHourlyGranularity ) {
	       // Steps a single hour at a time, whatever hourlyFrequency is; for example, now 10:47
	       // with start minute 30 gives 10:30, which is before now, so the result is 11:30, a
	       // delay of 43 minutes.
	       while( startTime.before( now ) ){
	    	   	startTime.add(Calendar.HOUR_OF_DAY, 1);
	       }
       } else {
    	   //Make sure time within the frame window + now.
    	   if(! ReplicationScheduleUtility.isCurTimeWithInTimeFrames(now, this.getTimeFrame(),this.useTimeZoneGMT)){
	    	   if( !isForToString ) {
	    		   ServerLogger.debugThreadFine("TaskSchedule>> computeInitialDelayForHourlyFrequency: next execution time is not in time frame window.");
	    	   }
	    	   startTime = ReplicationScheduleUtility.getStartTimeFromTimeFrame(this.getTimeFrame(),this.useTimeZoneGMT);
    	   }
	       // For example, with the last replication at 08:15, hourlyFrequency 3 and now 12:00, the
	       // steps are 08:15, 11:15, 14:15, so the delay is 2 h 15 min; a start already after now
	       // is left unchanged.
	       while( startTime.before( now ) ){
		       	// hourlyFrequency is a number of hours.
		       	long addGranularityJump = hourlyFrequency * MILLIS_IN_AN_HOUR;
		       	startTime.setTimeInMillis( startTime.getTimeInMillis() + addGranularityJump );
	       }
       }
      
       //Make sure time with in timeframe window.
       if(!ReplicationScheduleUtility.isCurTimeWithInTimeFrames(startTime, this.getTimeFrame(),this.useTimeZoneGMT)){
    	   if( !isForToString ) {
    		   ServerLogger.debugThreadFine("TaskSchedule>> computeInitialDelayForHourlyFrequency: next execution time is not in time frame window.");
    	   }
    	   startTime = ReplicationScheduleUtility.getStartTimeFromTimeFrame(this.getTimeFrame(),this.useTimeZoneGMT);
       }
       
       if( !isForToString ) {
    	   ServerLogger.debugThreadFine("TaskSchedule>> computeInitialDelayForHourlyFrequency: scheduling Replication Task - " +
    			   "startHour = " + startTime.get(Calendar.HOUR_OF_DAY) + ", " +
    			   "startMin = " + startTime.get(Calendar.MINUTE) + ", " + 
    			   "startSecond = " + getStartSecond() + ", " + 
    			   "hourlyFrequency = " + hourlyFrequency + ", " + 
    			   "shouldSkipHourlyGranularity = " + shouldSkipHourlyGranularity);
       }
       
       // Only the hourly inputs are stored here; retryForReplicationPrint keeps whatever value a
       // daily or weekly call left.
       this.lastReplicationTimePrint = lastReplicationTime;
       this.shouldSkipHourlyGranularityPrint = shouldSkipHourlyGranularity;
       
       return startTime.getTimeInMillis() - now.getTimeInMillis();      

   }
   
   private long computeInitialDelayForDailyFrequency(boolean isRetryForReplication) {
	   TimeFrame timeFrame = getTimeFrame();
	   int startHour = getStartHour();
	   int startMinutes = getStartMinute();
	   if(timeFrame != null){
		   startHour = (timeFrame.getOptStartHour() == null) ? timeFrame.getDefStartHour():timeFrame.getOptStartHour();
		   startMinutes = (timeFrame.getOptStartMin() == null) ? timeFrame.getDefStartMin():timeFrame.getOptStartMin();
		   this.setStartHour(startHour);
		   this.setStartMinute(startMinutes);
	   }

       // Use the same time zone for all time operations
       Calendar now = getRequiredCalendarInstance();
       Calendar taskDate = getRequiredCalendarInstance();
       
       if(isRetryForReplication){
    	   // The retry delay is now plus the configured minutes (default 60) plus startSecond
    	   // seconds; for example, 14:05:00 with 60 minutes and startSecond 30 gives 15:05:30.
    	   int interval = ScmProperties.getInt("scm.replication.schedule.retry.interval.mins", 60);
    	   taskDate.add(Calendar.MINUTE, interval);
    	   taskDate.add(Calendar.SECOND, getStartSecond());
    	   //Make sure time with in timeframe window.
    	   if(!ReplicationScheduleUtility.isCurTimeWithInTimeFrames(taskDate, this.getTimeFrame(),this.useTimeZoneGMT)){
        	   // A retry time outside the frame windows is replaced by the frame's start time.
        	   taskDate = ReplicationScheduleUtility.getStartTimeFromTimeFrame(this.getTimeFrame(),this.useTimeZoneGMT);
           }
       }else{
    	   // For example, at 09:00 with a 06:00 start, today's 06:00 is already past, so the loop
    	   // moves it to tomorrow and the delay is 21 hours.
    	   taskDate.set(Calendar.HOUR_OF_DAY, startHour);
		   taskDate.set(Calendar.MINUTE, startMinutes);
		   taskDate.set(Calendar.SECOND, getStartSecond());
		   while( taskDate.before( now )) {
			   taskDate.add(Calendar.DATE, 1);
		   }
       }
      
       this.retryForReplicationPrint = isRetryForReplication;
       // Clearing the hourly print state makes toString use the current time on its next call.
       this.lastReplicationTimePrint = null;
       this.shouldSkipHourlyGranularityPrint = false;
       
       return taskDate.getTimeInMillis() - now.getTimeInMillis(); 
       
   }

   private long computeInitialDelayForWeeklyFrequency(boolean isRetryForReplication) {
	   TimeFrame timeFrame = getTimeFrame();
	   int startHour = getStartHour();
	   int startMinutes = getStartMinute();
	   if(timeFrame != null){
		   startHour = (timeFrame.getOptStartHour() == null) ? timeFrame.getDefStartHour():timeFrame.getOptStartHour();
		   startMinutes = (timeFrame.getOptStartMin() == null) ? timeFrame.getDefStartMin():timeFrame.getOptStartMin();
		   this.setStartHour(startHour);
		   this.setStartMinute(startMinutes);
	   }
       // Use the same time zone for all time operations
       Calendar now = getRequiredCalendarInstance();
       Calendar taskDate = getRequiredCalendarInstance();
       if(isRetryForReplication){
           int interval = ScmProperties.getInt("scm.replication.schedule.retry.interval.mins", 60);
           taskDate.add(Calendar.MINUTE, interval);
           taskDate.add(Calendar.SECOND, getStartSecond());
       }
       
       //Make sure time with in timeframe window.
       if(!(isRetryForReplication && ReplicationScheduleUtility.isCurTimeWithInTimeFrames(taskDate, this.getTimeFrame(),this.useTimeZoneGMT))){
    	   int startDayOfWeek = getDayOfWeekAsInt();
           int currentDayOfWeek = now.get(Calendar.DAY_OF_WEEK); 
           
           
           // On the scheduled weekday the time is set for today and pushed a week ahead if it has
           // passed; this path returns directly, so the print fields keep the values from an
           // earlier call.
           if (currentDayOfWeek == startDayOfWeek){
              taskDate.set(Calendar.HOUR_OF_DAY, startHour);
              taskDate.set(Calendar.MINUTE, startMinutes);
              taskDate.set(Calendar.SECOND, getStartSecond());
              long timeFromNowInMillis = taskDate.getTimeInMillis() - now.getTimeInMillis();
              if (timeFromNowInMillis < 0) {
                 /* Start time already passed today; move to next week */
                 taskDate.add(Calendar.DATE, 7);
                 timeFromNowInMillis = taskDate.getTimeInMillis() - now.getTimeInMillis();
              }
              return timeFromNowInMillis;
           }
           else {
              // Calendar moves to that weekday within its current week while still holding the
              // current time of day; if that moment is before now, a week is added, and only then
              // are the hour, minute and second set.
              taskDate.set(Calendar.DAY_OF_WEEK, startDayOfWeek); 
              if(taskDate.getTimeInMillis() < now.getTimeInMillis()){
            	  taskDate.add(Calendar.DATE, 7);
              }
              taskDate.set(Calendar.HOUR_OF_DAY, startHour);
              taskDate.set(Calendar.MINUTE, startMinutes);
              taskDate.set(Calendar.SECOND, getStartSecond());
           }   
       }
       
       this.retryForReplicationPrint = isRetryForReplication;
       this.lastReplicationTimePrint = null;
       this.shouldSkipHourlyGranularityPrint = false;
       
       return taskDate.getTimeInMillis() - now.getTimeInMillis();          
}    
   
   
   
   /**
    * If TaskSchedule is set to schedule automatically, the automated delay
    * will be 2 hours (AUTO_FREQUENCY), otherwise get the set schedule.
    * @return
    */
   public long getInterval(){
       
       if (this.autoSchedule){
            return AUTO_FREQUENCY;
       }
       
       if (this.frequency != null){
           if (this.frequency.equals(HOURLY)) {
                // For example, hourlyFrequency 3 gives 10,800,000 ms.
                return MILLIS_IN_AN_HOUR * this.hourlyFrequency;
           }
           
           if (this.frequency.equals(DAILY)) {
                return MILLIS_IN_A_DAY;
           }
           
           if (this.frequency.equals(WEEKLY)) {
                return MILLIS_IN_A_WEEK;
           }
       }
       
       return Long.MAX_VALUE;
       
   }
   
   /**
    * Building the clock in one place ensures that now, the start times and the frame checks all
    * use the same zone.
    */
   private Calendar getRequiredCalendarInstance() {
	   // Use the GMT time zone if configured.
	   TimeZone tz = null;
	   if(this.useTimeZoneGMT){
		   tz = TimeZone.getTimeZone("GMT");
	   }
	   // Calendar.getInstance() without a zone uses the JVM default time zone.
	   return (tz == null) ? Calendar.getInstance() : Calendar.getInstance(tz);
   }
 
   public String toString() {
	   long initialDelay = 0;
	   if( this.lastReplicationTimePrint != null ) {
		   // The true flag only suppresses debug logging; the call still rewrites the start fields
		   // from the TimeFrame and refreshes the print fields.
		   initialDelay = getDelayForFirstTime(true, this.shouldSkipHourlyGranularityPrint, this.lastReplicationTimePrint.longValue(), this.retryForReplicationPrint);
	   } else {
		   initialDelay = getDelayForFirstTime(true, this.shouldSkipHourlyGranularityPrint, Calendar.getInstance().getTimeInMillis(), this.retryForReplicationPrint);
	   }

	   // The delay is split by integer division into days, hours, minutes and seconds; for
	   // example, 93,784,000 ms prints as 1 day, 2 hours, 3 minutes and 4 seconds.
	   long days = initialDelay / (24*MILLIS_IN_AN_HOUR);
       long hours = (initialDelay-days*(24*MILLIS_IN_AN_HOUR))/MILLIS_IN_AN_HOUR;
       long minutes = (initialDelay-days*(24*MILLIS_IN_AN_HOUR)-hours*MILLIS_IN_AN_HOUR)/MILLIS_IN_A_MINUTE;
       long seconds = (initialDelay-days*(24*MILLIS_IN_AN_HOUR)-hours*MILLIS_IN_AN_HOUR-minutes*MILLIS_IN_A_MINUTE)/MILLIS_IN_A_SECOND;
       
	   return "Schedule = " + 
	       "[" +
	       "Day of Week = " + 
	       getDayOfWeek() +
	       "; " +
	       "Frequency = " + 
	       getFrequency() + 
	       "; " +
	       "Start Hour = " + 
	       getStartHour() +
	       "; " +
	       "Start Minute = " + 
	       getStartMinute() + 
	       "] This schedule starts in " +
	       days + " days " + 
	       hours + " hours " + 
	       minutes + " minutes and " + 
	       seconds + " seconds" ;
   }

   /**
    * Equality compares the schedule settings only, without the countdown, so its result, like
    * hashCode, does not depend on the moment of the call.
    */
   public boolean equals(Object other) {
	   boolean result = false;
	   if (other instanceof TaskSchedule) {
		   TaskSchedule that = (TaskSchedule)other;
		   // Schedules are equal when their settings strings match; neither the TimeFrame nor the
		   // GMT flag takes part in the comparison.
		   result  = (this.settingsText().equals(that.settingsText()));
	   }
	   return result;
   }

   public int hashCode() {
	   return settingsText().hashCode();
   }

   private String settingsText() {
	   // Because the delay helpers can overwrite the start hour and minute, this text, and with it
	   // the hash code, can change after a delay has been computed.
	   return "[Auto = " + autoSchedule + "; Day of Week = " + getDayOfWeek() + "; Frequency = " + getFrequency() +
	       "; Start Hour = " + getStartHour() + "; Start Minute = " + getStartMinute() +
	       "; Start Second = " + getStartSecond() + "; Hourly Frequency = " + getHourlyFrequency() + "]";
   }

}
