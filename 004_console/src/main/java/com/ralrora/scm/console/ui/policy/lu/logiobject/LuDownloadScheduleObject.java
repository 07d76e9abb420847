/*
 * Adapts a LuDownloadSchedule policy object for console editing: getters return the opt value when
 * set, else the def value or a fixed fallback, and setters write only opt values. The frequency
 * interval is stored in minutes but shown in hours. Retry window and randomize time are stored in
 * minutes but shown in days for weekly, hours for daily or multi-hour schedules, and minutes
 * otherwise. Getters read nested randomness and additional-option objects through detached new
 * instances; setters create and attach missing ones so each write lands in the schedule.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LUAvDefinitionCheck;
import com.ralrora.scm.common.configobject.schema.LUChannelFailoverMode;
import com.ralrora.scm.common.configobject.schema.LUScheduleAdditionalOptions;
import com.ralrora.scm.common.configobject.schema.LuDownloadRandomness;
import com.ralrora.scm.common.configobject.schema.LuDownloadSchedule;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.util.Utility;

public class LuDownloadScheduleObject extends AbstractUIObject {
	/**
	 * Minutes per hour; used to turn stored minutes into hours, and returned by
	 * getRandomizeMaximumTime as the minute cap for continuous or one-hour schedules.
	 */
	protected static final int MINUTE = 60;
	
	/**
	 * Retry caps per display unit, returned by getRetryMaximumValue: minutes for continuous or
	 * one-hour schedules, hours for daily, days for weekly.
	 */
	private static final int RETRY_MINUTES = 60;
	private static final int RETRY_HOURS = 24;
	private static final int RETRY_DAYS = 7;
	
	/**
	 * Randomize caps returned by getRandomizeMaximumTime: hours for daily schedules, days for
	 * weekly ones.
	 */
	private static final int RANDOMIZE_HOURS = 12;
	private static final int RANDOMIZE_DAYS = 3;

	/**
	 * Caps returned by getAvDefMaximumValue and getDisConnectedForMaximumValue for hour, day and
	 * minute units.
	 */
	private static final int LU_ADDITIONAL_OPTIONS_HOURS = 24;
	private static final int LU_ADDITIONAL_OPTIONS_DAYS = 31;
	private static final int LU_ADDITIONAL_OPTIONS_MINUTES = 60;

	
	/**
	 * The wrapped policy object; every setter mutates it in place, so changes are seen by any
	 * other holder of the same instance.
	 */
	protected  LuDownloadSchedule schedule;

	public LuDownloadScheduleObject(LuDownloadSchedule schedule) {
		this.schedule = schedule;
	}
	
	public boolean getEnabled()  {
		Boolean enabled = schedule.getOptEnabled();
		// When opt is unset the def value is unboxed, so a null def would throw
		// NullPointerException.
		return (enabled == null) ? schedule.getDefEnabled().booleanValue() : enabled.booleanValue();
	}

	public Integer getFrequency() {
		Integer freq = schedule.getOptFrequency();
		return (freq == null) ? schedule.getDefFrequency() : freq;
	}		
 
	/**
	 * Converts stored minutes to hours by integer division: a stored 180 gives 3, a stored 90
	 * gives 1.
	 */
	public Integer getFrequencyInterval() {
		Integer interval = schedule.getOptFrequencyInterval();
		interval = (interval == null) ? schedule.getDefFrequencyInterval(): interval;
				
		return interval.intValue() / MINUTE;
	}

	/**
	 * An unset start time reads as 0; there is no def fallback. setStartTime stores milliseconds.
	 */
	public long getStartTime() {
		Long   time = schedule.getOptStartTime();
		return (time == null) ? 0L : time.longValue(); 
	}

	public int getDayOfWeek() {
		Integer day = schedule.getOptDayOfWeek();
		// An unset day reads as LuDownloadSchedule.SUNDAY; there is no def fallback.
		day = (day == null) ? LuDownloadSchedule.SUNDAY : day;
		
		return day.intValue();
	}
	
	public boolean isAllowRetry() {
		Boolean allowRetry = schedule.getOptAllowRetry();
		return (allowRetry == null) ? schedule.getDefAllowRetry().booleanValue() : allowRetry.booleanValue();
	}
	
	/*
	 * The stored value is in minutes; it is returned in the unit matching the frequency
	 * (days for weekly, hours for daily or multi-hour intervals), capped at the maximum.
	 */
	public int getRetryWindow() {
		// With nothing stored, the minimum of 1 is returned without unit conversion or capping.
		Integer value  = schedule.getOptRetryWindow();
		if (value == null)
			return getRetryMinimumValue();

		Integer freq = getFrequency();
		int retry = value.intValue();
		
		// Integer division truncates: weekly with 4320 stored minutes gives 3 days, with 2000
		// gives 1. Continuous and one-hour HOURLY stay in minutes.
		if (freq.equals(LuDownloadSchedule.WEEKLY)) 
			retry = retry /MINUTE/24;
		 else 
		if (freq.equals(LuDownloadSchedule.DAILY) || (freq.equals(LuDownloadSchedule.HOURLY) && getFrequencyInterval().intValue() != 1))
			retry = retry / MINUTE;

		// Clamps to the frequency's maximum: HOURLY every 4 hours with 300 stored minutes converts
		// to 5 hours, then is capped to 4.
		int maximum = getRetryMaximumValue(getFrequency(), getFrequencyInterval());
		return (retry < maximum ? retry : maximum);		
	}
	
	/*
	 * This randomness is randomizeTime.
	 */ 
	public boolean isRandomness() {
		LuDownloadRandomness random = schedule.getOptLuDownloadRandomness();
		// With no randomness object, the def value of a newly built LuDownloadRandomness decides,
		// and that object is not attached to the schedule.
		return (random == null) ? new LuDownloadRandomness().getDefEnabled().booleanValue(): 
									Utility.getBooleanValue(random.getOptEnabled(), random.getDefEnabled());
	}	
	
	/**
	 * Returns the stored options or a detached new instance, so reads see its defaults but writes
	 * to it are lost unless the caller attaches it, as the setters do.
	 */
	private LUScheduleAdditionalOptions getLUScheduleAdditionalOptions() {
		LUScheduleAdditionalOptions additionalOption
		= schedule.getOptLUScheduleAdditionalOptions();
		if(additionalOption == null) {
			additionalOption = new LUScheduleAdditionalOptions();
		}
		return additionalOption;
	}

	/**
	 * Falls back to a detached new LUAvDefinitionCheck; the getters below resolve it again on
	 * every call.
	 */
	private LUAvDefinitionCheck getLUAvDefinitionCheck() {
		LUAvDefinitionCheck avDefinitionCheck = getLUScheduleAdditionalOptions()
				.getOptLUAvDefinitionCheck();
		if (avDefinitionCheck == null) {
			avDefinitionCheck = new LUAvDefinitionCheck();
		}
		return avDefinitionCheck;
	}

	/**
	 * Same detached fallback as getLUAvDefinitionCheck, for the channel failover settings.
	 */
	private LUChannelFailoverMode getLUChannelFailoverMode() {
		LUChannelFailoverMode clientDisconnectCheck = getLUScheduleAdditionalOptions()
				.getOptLUChannelFailoverMode();
		if (clientDisconnectCheck == null) {
			clientDisconnectCheck = new LUChannelFailoverMode();
		}
		return clientDisconnectCheck;
	}
	
	public boolean isAvDefOlderThan() {
		return  Utility.getBooleanValue(
				getLUAvDefinitionCheck().getOptEnabled(),
						getLUAvDefinitionCheck().getDefEnabled());
	}
	
	public Integer getAvDefinitionAge() {
		// Returns the boxed opt-or-def value without range checks; UI bounds come from
		// getAvDefMaximumValue and getAdditionalOptionMinimumValue.
		return getLUAvDefinitionCheck().getOptAvDefinitionAge() == null ?
				getLUAvDefinitionCheck().getDefAvDefinitionAge() : getLUAvDefinitionCheck().getOptAvDefinitionAge();
	}

	public Integer getAvDefinitionFrequency() {
		return getLUAvDefinitionCheck().getOptFrequency() == null ?
				getLUAvDefinitionCheck().getDefFrequency() : getLUAvDefinitionCheck().getOptFrequency();
	}

	public Integer getDisconnectDuration() {
		return getLUChannelFailoverMode().getOptDisconnectDuration() == null ?
				getLUChannelFailoverMode().getDefDisconnectDuration() : getLUChannelFailoverMode().getOptDisconnectDuration();
	}
	
	public Integer getLUChannelFailoverModeFrequency(){
		return getLUChannelFailoverMode().getOptFrequency() == null ? 
				getLUChannelFailoverMode().getDefFrequency() :  getLUChannelFailoverMode().getOptFrequency();
	}
	
	public boolean isLUChannelFailoverMode() {
		return Utility.getBooleanValue(getLUChannelFailoverMode().getOptEnabled(),getLUChannelFailoverMode().getDefEnabled()); 
	}
				
	public boolean isIdleDetection() {
		// Whichever of opt or def is chosen is unboxed into the boolean result.
		return (schedule.getOptIdleDetection() == null ? schedule.getDefIdleDetection() : schedule.getOptIdleDetection());
	}	
		
	public int getRandomizeTime() {
		// The cap is computed first because both a missing randomness object and a missing time
		// return it, e.g. 12 hours for a daily schedule.
		int maximum = getRandomizeMaximumTime(getFrequency(), getFrequencyInterval());
		LuDownloadRandomness random = schedule.getOptLuDownloadRandomness();
		if (random == null)
			return maximum;
		
		Integer time = random.getOptRandomizeTime();
		if (time == null)
			return maximum;	
		
		Integer freq = getFrequency();
		int rTime = time.intValue();		
		// Same conversion and truncation as getRetryWindow: a daily schedule with 300 stored
		// minutes gives 5 hours, under the 12-hour cap.
		if (freq.equals(LuDownloadSchedule.WEEKLY)) 
			rTime = rTime/MINUTE/24;
		 else 
		if (freq.equals(LuDownloadSchedule.DAILY) || (freq.equals(LuDownloadSchedule.HOURLY) && getFrequencyInterval().intValue() != 1))
			rTime = rTime/MINUTE;
		
		return (rTime < maximum ? rTime : maximum);
	}
	
	public void setEnabled(boolean enabled)  {
		schedule.setOptEnabled(enabled);
	}

	/*
	 * Value will one of the following:
	 * 		LuDownloadSchedule.CONTINUOUS, LuDownloadSchedule.HOURLY, 
	 * 		LuDownloadSchedule.DAILY, LuDownloadSchedule.WEEKLY
	 */
	public void setFrequency(Integer value) {
		schedule.setOptFrequency(value);
	}		

	/*
	 * Value in hours, stored in minutes.
	 */ 
	public void setFrequencyInterval(Integer value) {
		// Multiplies hours by 60, so 3 is stored as 180, the inverse of getFrequencyInterval.
		schedule.setOptFrequencyInterval(value.intValue() * MINUTE);
	}

	/*
	 * This value is in millisecond.
	 */
	public void setStartTime(long startTime) {
		schedule.setOptStartTime(startTime);
	}

	/*
	 * Maps 0 (Sunday) through 6 (Saturday); any other value is treated as Saturday.
	 */
	public void setDayOfWeek(int value) {
		switch (value) {
			case 0: 	schedule.setOptDayOfWeek(LuDownloadSchedule.SUNDAY); 		break;
			case 1:		schedule.setOptDayOfWeek(LuDownloadSchedule.MONDAY); 		break;
			case 2: 	schedule.setOptDayOfWeek(LuDownloadSchedule.TUESDAY); 		break;
			case 3: 	schedule.setOptDayOfWeek(LuDownloadSchedule.WEDNESDAY); 	break;
			case 4: 	schedule.setOptDayOfWeek(LuDownloadSchedule.THURSDAY); 		break;
			case 5: 	schedule.setOptDayOfWeek(LuDownloadSchedule.FRIDAY); 		break;
			default:	schedule.setOptDayOfWeek(LuDownloadSchedule.SATURDA);		break;
		}
	}
	
	public void setAllowRetry(boolean value) {
		schedule.setOptAllowRetry(value);
	}
	
	/*
	 * Always set value based on minutes.
	 * Convertion based on other parts is taken care by GUI.
	 */
	public void setRetryWindow(Integer value, Integer freq, int hour) {
		// Converts with the passed freq and hour, not the stored ones: WEEKLY 3 stores 4320, DAILY
		// or multi-hour HOURLY 5 stores 300, continuous or one-hour HOURLY stores the value
		// unchanged.
		int retry = value.intValue();
		if (freq.equals(LuDownloadSchedule.WEEKLY)) 
			retry = retry * 60 * 24;
		 else 
		if (freq.equals(LuDownloadSchedule.DAILY) || (freq.equals(LuDownloadSchedule.HOURLY) && hour != 1))
			retry = retry * 60;
			
		// No range check here; capping happens only on read in getRetryWindow.
		schedule.setOptRetryWindow(retry);
	}

	/*
	 * This randomness is randomizeTime.
	 */ 
	public void setRandomness(boolean isRandom) {
		// Creates and attaches a randomness object when missing so the flag is kept in the
		// schedule.
		LuDownloadRandomness random = schedule.getOptLuDownloadRandomness();
		if (random == null) {
			random = new LuDownloadRandomness();
			schedule.setOptLuDownloadRandomness(random);	// hook back
		}
		
		random.setOptEnabled(isRandom);
	}	
	
	public void setAvDefOlderThan(boolean isAvDefOlderThan)  {
		// The helper may return a detached instance; this null check attaches it to the schedule
		// before the nested check object is created and attached in turn.
		LUScheduleAdditionalOptions additionalOption = getLUScheduleAdditionalOptions();
		if(schedule.getOptLUScheduleAdditionalOptions() == null) {
			schedule.setOptLUScheduleAdditionalOptions(additionalOption);
		}
		LUAvDefinitionCheck avDefinitionCheck = additionalOption.getOptLUAvDefinitionCheck();
		if (avDefinitionCheck == null) {
			avDefinitionCheck = new LUAvDefinitionCheck();
			additionalOption.setOptLUAvDefinitionCheck(avDefinitionCheck);
		}
		avDefinitionCheck.setOptEnabled(isAvDefOlderThan);
		
	}
		
	public void setAvDefinitionAge(Integer AvDefinitionAge) {
		// Same attach-on-write steps as setAvDefOlderThan, storing the age instead.
		LUScheduleAdditionalOptions additionalOption = getLUScheduleAdditionalOptions();
		if(schedule.getOptLUScheduleAdditionalOptions() == null) {
			schedule.setOptLUScheduleAdditionalOptions(additionalOption);
		}
		LUAvDefinitionCheck avDefinitionCheck = additionalOption.getOptLUAvDefinitionCheck();
		if (avDefinitionCheck == null) {
			avDefinitionCheck = new LUAvDefinitionCheck();
			additionalOption.setOptLUAvDefinitionCheck(avDefinitionCheck);
		}
		avDefinitionCheck.setOptAvDefinitionAge(AvDefinitionAge);		
	}
	
	public void setAvDefFrequency(Integer avDefFrequency) {
		LUScheduleAdditionalOptions additionalOption = getLUScheduleAdditionalOptions();
		if(schedule.getOptLUScheduleAdditionalOptions() == null) {
			schedule.setOptLUScheduleAdditionalOptions(additionalOption);
		}
		LUAvDefinitionCheck avDefinitionCheck = additionalOption.getOptLUAvDefinitionCheck();
		if (avDefinitionCheck == null) {
			avDefinitionCheck = new LUAvDefinitionCheck();
			additionalOption.setOptLUAvDefinitionCheck(avDefinitionCheck);
		}
		avDefinitionCheck.setOptFrequency(avDefFrequency);		
	}

	public void setDisconnectDuration(Integer disconnectDuration) {
		// Same attach-on-write steps as setAvDefOlderThan, applied to the channel failover object.
		LUScheduleAdditionalOptions additionalOption = getLUScheduleAdditionalOptions();
		if (schedule.getOptLUScheduleAdditionalOptions() == null) {
			schedule.setOptLUScheduleAdditionalOptions(additionalOption);
		}
		LUChannelFailoverMode clientDisconnectCheck = additionalOption.getOptLUChannelFailoverMode();
		if (clientDisconnectCheck == null) {
			clientDisconnectCheck = new LUChannelFailoverMode();
			additionalOption.setOptLUChannelFailoverMode(clientDisconnectCheck);
		}
		clientDisconnectCheck.setOptDisconnectDuration(disconnectDuration);
	}
	public void setDisconnectedFrequency(Integer disconnectedFrequency){
		LUScheduleAdditionalOptions additionalOption = getLUScheduleAdditionalOptions();
		if (schedule.getOptLUScheduleAdditionalOptions() == null) {
			schedule.setOptLUScheduleAdditionalOptions(additionalOption);
		}
		LUChannelFailoverMode clientDisconnectCheck = additionalOption.getOptLUChannelFailoverMode();
		if (clientDisconnectCheck == null) {
			clientDisconnectCheck = new LUChannelFailoverMode();
			additionalOption.setOptLUChannelFailoverMode(clientDisconnectCheck);
		}
		clientDisconnectCheck.setOptFrequency(disconnectedFrequency);
	}
	public void setLUChannelFailoverMode(boolean isLUChannelFailoverMode) {
		LUScheduleAdditionalOptions additionalOption = getLUScheduleAdditionalOptions();
		if (schedule.getOptLUScheduleAdditionalOptions() == null) {
			schedule.setOptLUScheduleAdditionalOptions(additionalOption);
		}
		LUChannelFailoverMode clientDisconnectCheck = additionalOption.getOptLUChannelFailoverMode();
		if (clientDisconnectCheck == null) {
			clientDisconnectCheck = new LUChannelFailoverMode();
			additionalOption.setOptLUChannelFailoverMode(clientDisconnectCheck);
		}
		clientDisconnectCheck.setOptEnabled(isLUChannelFailoverMode);
	}

	public void setRandomizeTime(Integer time, Integer freq, int hour) {
		LuDownloadRandomness random = schedule.getOptLuDownloadRandomness();
		if (random == null) {
			random = new LuDownloadRandomness();
			schedule.setOptLuDownloadRandomness(random);	// hook back
		}
		
		// Same minute conversion as setRetryWindow, e.g. WEEKLY 2 stores 2880; the local named
		// retry holds the randomize time.
		int retry = time.intValue();
		if (freq.equals(LuDownloadSchedule.WEEKLY)) 
			retry = retry * 60 * 24;
		 else 
		if (freq.equals(LuDownloadSchedule.DAILY) || (freq.equals(LuDownloadSchedule.HOURLY) && hour != 1))
			retry = retry * 60;
			
		random.setOptRandomizeTime(retry);
	}

	public void setIdleDetection(boolean enabled) {
		schedule.setOptIdleDetection(enabled);
	}		

	
	/**
	 * Lower bound for the retry window, and also the value read when none is stored.
	 */
	public int getRetryMinimumValue() {
		return 1;
	}

	/*
	 * The return value depends on freq and hour with following factors:
	 * 		- when freq = continuous, return maximum	
	 * 		- when freq - hourly and hour = 1, return maximum 
	 * 		- when freq = hourly and hour != 1, return hour  
	 */
	public int getRetryMaximumValue(Integer freq, int hour) {
		// Checked in order WEEKLY, DAILY, then continuous or one-hour HOURLY; anything else, such
		// as HOURLY every 6 hours, returns hour itself, here 6.
		if (freq.equals(LuDownloadSchedule.WEEKLY)) 
			return RETRY_DAYS;
		 else 
		if (freq.equals(LuDownloadSchedule.DAILY)) 
			return RETRY_HOURS;
		else 
		if (freq.equals(LuDownloadSchedule.CONTINUOUS) || (freq.equals(LuDownloadSchedule.HOURLY) && hour == 1))
			return RETRY_MINUTES;

		return hour;
	}

	public int getAvDefMaximumValue(Integer freq, int duration) {
		// Any freq other than HOURS or DAYS returns the passed duration unchanged.
		if (freq.equals(LUAvDefinitionCheck.HOURS)) {
			return LU_ADDITIONAL_OPTIONS_HOURS;
		} else if (freq.equals(LUAvDefinitionCheck.DAYS)) {
			return LU_ADDITIONAL_OPTIONS_DAYS;
		} else {
			return duration;
		}
	}
	
	public int getDisConnectedForMaximumValue(Integer freq, int duration) {
		// Minutes cap at 60 and hours at 24; any other unit returns the passed duration unchanged.
		if (freq.equals(LUChannelFailoverMode.HOURS)) {
			return LU_ADDITIONAL_OPTIONS_HOURS;
		} else if (freq.equals(LUChannelFailoverMode.MINUTES)) {
			return LU_ADDITIONAL_OPTIONS_MINUTES;
		} else {
			return duration;
		}
	}

	public int getAdditionalOptionMinimumValue() {
		return 1;
	}

	public int getRandomizeMinimumTime() {
		return 1;
	}

	/*
	 * The return value depends on freq and hour with following factors:
	 * 		- when freq = weekly, return maximum	
	 * 		- when freq = daily, return maximum
	 * 		- when freq - hourly and hour = 1, return maximum 
	 * 		- when freq = hourly and hour != 1, return hour/2  
	 */
	public int getRandomizeMaximumTime(Integer freq, int hour) {
		// HOURLY every 3 hours gives 1 by integer division, every 6 hours gives 3.
		if (freq.equals(LuDownloadSchedule.WEEKLY)) 
			return RANDOMIZE_DAYS;
		 else 
		if (freq.equals(LuDownloadSchedule.DAILY)) 
			return RANDOMIZE_HOURS;
		else 
		if (freq.equals(LuDownloadSchedule.CONTINUOUS) || (freq.equals(LuDownloadSchedule.HOURLY) && hour == 1))
			return MINUTE;

		return hour / 2;
	}	
}
