package com.ralrora.scm.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Date and time helpers for the server tasks, reports, upgrade steps and console dialogs.
 */
public class DateUtilities {
    /** Years a Buddhist-era date runs ahead of the Gregorian one. */
    private static final int BUDDHIST_YEAR_OFFSET = 543;

    private DateUtilities() {
    }

    /**
     * Formats a time with the default date-time format of the default locale.
     */
    public static String formatDate(long time) {
        // Each call builds its own format from the default locale and time zone as they are at
        // that moment.
        return formatDate(time, DateFormat.getDateTimeInstance());
    }

    public static String formatDate(long time, DateFormat format) {
        return formatDate(new Date(time), format);
    }

    public static String formatDate(Date date, DateFormat format) {
        // DateFormat instances are not thread safe and the callers share theirs.
        synchronized (format) {
            return format.format(date);
        }
    }

    /**
     * Returns the day of the time, in the long date format of the default locale.
     */
    public static String getDayTime(long time) {
        return formatDate(time, DateFormat.getDateInstance(DateFormat.LONG));
    }

    /**
     * Returns midnight of the first day (per the default locale) of the week that holds the time.
     */
    public static long getFirstDateOfWeek(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        // Setting DAY_OF_WEEK can land after time; stepping back one week keeps the result never
        // later than time.
        if (cal.getTimeInMillis() > time) {
            cal.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return cal.getTimeInMillis();
    }

    /**
     * Returns the milliseconds from now to the coming local midnight.
     */
    public static long getIntervalToThisMidnight() {
        Calendar now = Calendar.getInstance();
        Calendar midnight = (Calendar) now.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Adding a calendar day to today's midnight, not 24 hours, stays right on days a
        // daylight-saving change makes 23 or 25 hours long.
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        return midnight.getTimeInMillis() - now.getTimeInMillis();
    }

    /**
     * Returns a new calendar one month after cal, on day of month day, or on the last day of that
     * month when it is shorter. The time of day is kept.
     */
    public static Calendar getSameDayOfNextMonth(Calendar cal, int day) {
        Calendar next = (Calendar) cal.clone();
        // Starting from the 1st keeps the month add from clamping. Example: cal on the 31st of
        // January with day 31 goes to the 1st, then the 1st of February, then min(31, 28 or 29)
        // gives the last day of February.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, Math.min(day, next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return next;
    }

    /**
     * Cuts the date down to the given Calendar field: every finer field is set to its least value.
     * Calendar.HOUR and Calendar.HOUR_OF_DAY both keep the hour.
     */
    public static Date truncate(Date date, int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Largest to smallest: every field after the one that matches is reset.
        int[] fields = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
                         Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };
        // A field not in the list, such as WEEK_OF_YEAR, matches nothing, so the date comes back
        // unchanged. Example: 13:45:10.500 cut to MINUTE gives 13:45:00.000.
        if (field == Calendar.HOUR) {
            field = Calendar.HOUR_OF_DAY;
        }
        else if (field == Calendar.DATE) {
            field = Calendar.DAY_OF_MONTH;
        }
        boolean clear = false;
        for (int f : fields) {
            if (clear) {
                // The day resets to 1, not 0, because a lenient calendar reads day 0 as the last
                // day of the previous month.
                cal.set(f, f == Calendar.DAY_OF_MONTH ? 1 : 0);
            }
            if (f == field) {
                clear = true;
            }
        }
        return cal.getTime();
    }

    /**
     * Compares two dates written as yyyy-MM-dd. Returns true when the first is the same day as the
     * second or a later one; false when it is earlier or either cannot be read.
     */
    public static boolean compareDate(String first, String second) {
        // Non-lenient parsing rejects values such as month 13 instead of rolling them into the
        // next year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            // Equal days give true. An unreadable first or second string gives false, the same
            // answer as an earlier date.
            return !format.parse(first).before(format.parse(second));
        }
        catch (ParseException e) {
            return false;
        }
    }

    /**
     * Turns a time whose year was written in the Buddhist era (more than 500 years ahead of the
     * current GMT year) into the same Gregorian time. Other times come back unchanged.
     */
    public static long getGregorianDateTime(long time) {
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // The current year is taken before setTimeInMillis replaces the calendar's time. With
        // current year Y, a time in year Y+543 becomes year Y, and a time in year Y+500 is left as
        // it is.
        int currentYear = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(time);
        if (cal.get(Calendar.YEAR) > currentYear + 500) {
            // The add keeps month, day and time, but moves February 29 to February 28 when the
            // target year is not a leap year.
            cal.add(Calendar.YEAR, -BUDDHIST_YEAR_OFFSET);
        }
        return cal.getTimeInMillis();
    }
}
