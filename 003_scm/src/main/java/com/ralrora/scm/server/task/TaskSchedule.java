/*
 * Describes when a recurring task runs and turns that into the two numbers a timer needs: the
 * delay until the first run and the repeat interval. The no-argument constructor gives an
 * automatic schedule that repeats every two hours. The other constructor leaves autoSchedule false
 * and uses an Hourly, Daily or Weekly frequency with a start time of day and, for Weekly, a day
 * name. Delays are computed from Calendar instances in the default time zone, or in GMT when that
 * is enabled.
 */
package com.ralrora.scm.server.task;

import java.util.Calendar;
import java.util.TimeZone;

public class TaskSchedule
{
	/**
	 * Also part of scheduleKey, so two schedules differing only in time zone are unequal.
	 */
	boolean useTimeZoneGMT = false;

	public void setTimeZoneGMT(boolean useGMT)
	{
		this.useTimeZoneGMT = useGMT;
	}

	public boolean isTimeZoneGMTEnabled()
	{
		return this.useTimeZoneGMT;
	}

	public static final String HOURLY = "Hourly";

	public static final String DAILY = "Daily";

	public static final String WEEKLY = "Weekly";

	private static final String[] WEEK_DAYS = 
	{ "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY" };

	/**
	 * Returns null for an index outside 0 to 6 instead of throwing.
	 */
	public static String getWEEK_DAYSByIndex(int index)
	{
		int length = WEEK_DAYS.length;
		if (index >= 0 && index <= length - 1)
		{
			return WEEK_DAYS[index];
		}
		else
		{
			return null;
		}
	}

	private static final long MILLIS_IN_A_SECOND = 1000L;

	private static final long MILLIS_IN_A_MINUTE = 60 * MILLIS_IN_A_SECOND;

	private static final long MILLIS_IN_AN_HOUR = 60 * MILLIS_IN_A_MINUTE;

	private static final long MILLIS_IN_A_DAY = 24 * MILLIS_IN_AN_HOUR;

	private static final long MILLIS_IN_A_WEEK = 7 * MILLIS_IN_A_DAY;

	/**
	 * Used for both the first delay and the interval of an automatic schedule: 2 hours, or
	 * 7,200,000 ms.
	 */
	private static final long AUTO_FREQUENCY = 2 * MILLIS_IN_AN_HOUR;
	
	public static final long AUTO_RETRY_FREQUENCY = 5 * MILLIS_IN_A_MINUTE;

	// the frequency can be one of: Hourly, Daily, Weekly
	private String frequency;

	// Hour is using military time 24 hour notation
	private int startHour;

	private int startMinute;

	private int startSecond;

	// It is Saturday, Sunday, Monday, etc
	private String dayOfWeek;

	// the default task schedule is auto
	private boolean autoSchedule;

	public TaskSchedule()
	{
		autoSchedule = true;
	}

	/**
	 * autoSchedule keeps its default false here, so delays and intervals follow the given
	 * frequency; values are stored without range checks.
	 */
	public TaskSchedule(String theFrequency, int theStartingHour, int theStartingMinute, int theStartingSecond, String theDayOfWeek)
	{
		super();
		setFrequency(theFrequency);
		setStartHour(theStartingHour);
		setStartMinute(theStartingMinute);
		setStartSecond(theStartingSecond);

		setDayOfWeek(theDayOfWeek);
	}

	public String getFrequency()
	{
		return frequency;
	}

	public void setFrequency(String theFrequency)
	{
		frequency = theFrequency;
	}

	public int getStartHour()
	{
		return startHour;
	}

	public void setStartHour(int hour)
	{
		startHour = hour;
	}

	public int getStartMinute()
	{
		return startMinute;
	}

	public void setStartMinute(int minute)
	{
		startMinute = minute;
	}

	public void setStartSecond(int second)
	{
		startSecond = second;
	}

	public int getStartSecond()
	{
		return startSecond;
	}

	public String getDayOfWeek()
	{
		return dayOfWeek;
	}

	public void setDayOfWeek(String theDayOfWeek)
	{
		dayOfWeek = theDayOfWeek;
	}

	/**
	 * Maps a day name, case-insensitively, to Calendar's day numbers: SUNDAY gives 1 and monday
	 * gives 2, matching Calendar.SUNDAY and Calendar.MONDAY. A null or unknown name gives 1,
	 * Sunday.
	 */
	int getDayOfWeekAsInt()
	{
		if (getDayOfWeek() == null)
		{
			return 1;
		}

		String upperDayOfWeek = dayOfWeek.toUpperCase();

		for (int i = 0; i < 7; i++)
		{
			if (WEEK_DAYS[i].equals(upperDayOfWeek))
			{
				return i + 1;
			}
		}

		// the day is not valid. Default to the first day of the week
		return 1;
	}

	/**
	 * Frequency names are matched case-sensitively; a null or unknown frequency gives
	 * Long.MAX_VALUE, as getInterval does.
	 */
	public long getDelayForFirstTime()
	{
		if (autoSchedule)
		{
			return AUTO_FREQUENCY;
		}

		if (frequency != null)
		{
			if (frequency.equals(HOURLY))
			{
				return computeInitailDelayForHourlyFrequency();
			}
			else if (frequency.equals(DAILY))
			{
				return computeInitailDelayForDailyFrequency();
			}
			else if (frequency.equals(WEEKLY))
			{
				return computeInitailDelayForWeeklyFrequency();
			}
		}

		// by default
		return Long.MAX_VALUE;
	}

	/**
	 * Sets today's date to the start time, then steps forward an hour at a time until it is no
	 * longer before now. For example, at 14:40 with a start of 09:15:00 it advances to 15:15 and
	 * returns 35 minutes, while a start still later today is returned unchanged.
	 */
	private long computeInitailDelayForHourlyFrequency()
	{
		TimeZone tz = null;
		if (useTimeZoneGMT)
		{
			tz = TimeZone.getTimeZone("GMT");
		}
		Calendar now = (tz == null ? Calendar.getInstance() : Calendar.getInstance(tz));
		Calendar start = (tz == null ? Calendar.getInstance() : Calendar.getInstance(tz));

		start.set(Calendar.HOUR_OF_DAY, getStartHour());
		start.set(Calendar.MINUTE, getStartMinute());
		start.set(Calendar.SECOND, getStartSecond());

		// if the starting time already passed, set the start time to the time
		// for the next schedule
		while (start.before(now))
		{
			start.add(Calendar.HOUR_OF_DAY, 1);
		}

		return start.getTimeInMillis() - now.getTimeInMillis();
	}

	/**
	 * Same pattern, stepping a day at a time. At 14:40 with a start of 09:15:00, the start moves
	 * to tomorrow at 09:15 and the delay is 18 hours 35 minutes.
	 */
	private long computeInitailDelayForDailyFrequency()
	{
		TimeZone tz = null;
		if (useTimeZoneGMT)
		{
			tz = TimeZone.getTimeZone("GMT");
		}
		Calendar now = (tz == null ? Calendar.getInstance() : Calendar.getInstance(tz));
		Calendar start = (tz == null ? Calendar.getInstance() : Calendar.getInstance(tz));

		start.set(Calendar.HOUR_OF_DAY, getStartHour());
		start.set(Calendar.MINUTE, getStartMinute());
		start.set(Calendar.SECOND, getStartSecond());

		while (start.before(now))
		{
			start.add(Calendar.DAY_OF_MONTH, 1);
		}

		return start.getTimeInMillis() - now.getTimeInMillis();
	}

	private long computeInitailDelayForWeeklyFrequency()
	{
		TimeZone tz = null;
		if (useTimeZoneGMT)
		{
			tz = TimeZone.getTimeZone("GMT");
		}
		Calendar now = (tz == null ? Calendar.getInstance() : Calendar.getInstance(tz));
		Calendar start = (tz == null ? Calendar.getInstance() : Calendar.getInstance(tz));

		int startDayOfWeek = getDayOfWeekAsInt();

		// if the current day of week is the one we want, schedule for the same day
		// unless the start time has already passed, then for the next week
		if (now.get(Calendar.DAY_OF_WEEK) == startDayOfWeek)
		{
			// On the target weekday, the delay is measured to today's start time, or to the same
			// time seven days later once that time has passed.
			start.set(Calendar.HOUR_OF_DAY, getStartHour());
			start.set(Calendar.MINUTE, getStartMinute());
			start.set(Calendar.SECOND, getStartSecond());

			long delta = start.getTimeInMillis() - now.getTimeInMillis();

			if (delta >= 0)
			{
				return delta;
			}
			else
			{
				start.add(Calendar.DAY_OF_MONTH, 7);
				return start.getTimeInMillis() - now.getTimeInMillis();
			}
		}

		// now go to the correct date
		start.set(Calendar.DAY_OF_WEEK, startDayOfWeek);

		// Setting DAY_OF_WEEK moves start within the calendar's current week while it still holds
		// now's time of day, so this comparison picks the week before the start time is applied.
		if (start.getTimeInMillis() < now.getTimeInMillis())
		{
			// the day of week is past already, start the job for the next week
			start.add(Calendar.DAY_OF_MONTH, 7);
		}

		start.set(Calendar.HOUR_OF_DAY, getStartHour());
		start.set(Calendar.MINUTE, getStartMinute());
		start.set(Calendar.SECOND, getStartSecond());

		return start.getTimeInMillis() - now.getTimeInMillis();
	}

	/**
	 * Repeat period after the first run: 2 hours when automatic, otherwise 1 hour, 1 day or 7 days
	 * by frequency, and Long.MAX_VALUE for anything else.
	 */
	public long getInterval()
	{
		if (autoSchedule)
		{
			return AUTO_FREQUENCY;
		}

		if (frequency != null)
		{
			if (frequency.equals(HOURLY))
			{
				return MILLIS_IN_AN_HOUR;
			}
			else if (frequency.equals(DAILY))
			{
				return MILLIS_IN_A_DAY;
			}
			else if (frequency.equals(WEEKLY))
			{
				return MILLIS_IN_A_WEEK;
			}
		}

		// by default
		return Long.MAX_VALUE;
	}

	/**
	 * Splits the first-run delay, computed afresh on each call, into days, hours, minutes and
	 * seconds. For example, 93,784,000 ms gives 1 day, 2 hours, 3 minutes and 4 seconds.
	 */
	public String toString()
	{
		long initialDelay = getDelayForFirstTime();

		long days = initialDelay / MILLIS_IN_A_DAY;
		long hours = (initialDelay - days * MILLIS_IN_A_DAY) / MILLIS_IN_AN_HOUR;
		long minutes = (initialDelay - days * MILLIS_IN_A_DAY - hours * MILLIS_IN_AN_HOUR) / MILLIS_IN_A_MINUTE;
		long seconds = (initialDelay - days * MILLIS_IN_A_DAY - hours * MILLIS_IN_AN_HOUR - minutes * MILLIS_IN_A_MINUTE)
				/ MILLIS_IN_A_SECOND;

		return "Schedule = [Day of Week = " + getDayOfWeek() + "; Frequency = " + getFrequency() + "; Start Hour = "
				+ getStartHour() + "; Start Minute = " + getStartMinute() + "]" + " This schedule starts in " + days
				+ " days " + hours + " hours " + minutes + " minutes and " + seconds + " seconds";
	}

	public boolean equals(Object other)
	{
		if (other instanceof TaskSchedule)
		{
			// Compares the schedule settings only; hashCode uses the same text, so the two agree.
			return (this.scheduleKey().equals(((TaskSchedule) other).scheduleKey()));
		}
		else
		{
			return false;
		}
	}

	public int hashCode()
	{
		return scheduleKey().hashCode();
	}

	/**
	 * Joins every schedule setting with semicolons, e.g. false;false;Daily;null;9;15;0 for a daily
	 * 09:15:00 schedule.
	 */
	private String scheduleKey()
	{
		return autoSchedule + ";" + useTimeZoneGMT + ";" + frequency + ";" + dayOfWeek + ";" + startHour + ";"
				+ startMinute + ";" + startSecond;
	}
}
