package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DateUtilitiesTest
{
    @Test
    void monthlyReportMovesToTheSameDayOrTheLastDayOfNextMonth()
    {
        // 2024 is a leap year, so January 31 moves to February 29.
        Calendar jan31 = new GregorianCalendar(2024, Calendar.JANUARY, 31, 8, 30, 0);
        // The second argument is the wanted day; the result is capped at the month's last day and
        // keeps the time of day.
        Calendar feb = DateUtilities.getSameDayOfNextMonth(jan31, 31);
        assertEquals(Calendar.FEBRUARY, feb.get(Calendar.MONTH));
        assertEquals(29, feb.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, feb.get(Calendar.HOUR_OF_DAY));
        // the original day comes back once the month is long enough
        Calendar mar = DateUtilities.getSameDayOfNextMonth(feb, 31);
        assertEquals(Calendar.MARCH, mar.get(Calendar.MONTH));
        assertEquals(31, mar.get(Calendar.DAY_OF_MONTH));
        // December rolls over into January of the next year.
        Calendar dec = new GregorianCalendar(2023, Calendar.DECEMBER, 15);
        Calendar next = DateUtilities.getSameDayOfNextMonth(dec, 15);
        assertEquals(2024, next.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, next.get(Calendar.MONTH));
        // the argument is left as it was
        assertEquals(Calendar.DECEMBER, dec.get(Calendar.MONTH));
    }

    @Test
    void buddhistEraTimesBecomeGregorianAndOthersStay()
    {
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        cal.clear();
        // B.E. 3000 is more than 500 years ahead of any year this runs in (until 2500)
        cal.set(3000, Calendar.MARCH, 5, 10, 0, 0);
        GregorianCalendar converted = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        converted.setTimeInMillis(DateUtilities.getGregorianDateTime(cal.getTimeInMillis()));
        // A year read as Buddhist Era loses 543: 3000 becomes 2457, with month and day unchanged.
        assertEquals(3000 - 543, converted.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, converted.get(Calendar.MONTH));
        assertEquals(5, converted.get(Calendar.DAY_OF_MONTH));
        // A plausible Gregorian year is returned unchanged.
        cal.set(Calendar.YEAR, 2024);
        assertEquals(cal.getTimeInMillis(), DateUtilities.getGregorianDateTime(cal.getTimeInMillis()));
    }

    @Test
    void compareDateTellsWhetherTheStoredDateIsNotOlder()
    {
        // True when the first date is the same as or after the second; an unparseable date gives
        // false.
        assertTrue(DateUtilities.compareDate("2020-05-02", "2020-05-01"));
        assertTrue(DateUtilities.compareDate("2020-05-01", "2020-05-01"));
        assertFalse(DateUtilities.compareDate("2020-04-30", "2020-05-01"));
        assertFalse(DateUtilities.compareDate("not a date", "2020-05-01"));
    }

    @Test
    void truncateAndWeekStart()
    {
        Calendar cal = new GregorianCalendar(2024, Calendar.JULY, 17, 13, 45, 12);
        cal.set(Calendar.MILLISECOND, 500);
        Calendar hour = Calendar.getInstance();
        // Truncating to HOUR clears minutes, seconds and milliseconds: 13:45:12.500 becomes
        // 13:00:00.000 on the same day.
        hour.setTime(DateUtilities.truncate(cal.getTime(), Calendar.HOUR));
        assertEquals(13, hour.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, hour.get(Calendar.MINUTE));
        assertEquals(0, hour.get(Calendar.SECOND));
        assertEquals(0, hour.get(Calendar.MILLISECOND));
        assertEquals(17, hour.get(Calendar.DAY_OF_MONTH));

        Calendar first = Calendar.getInstance();
        // The week start follows the default locale's first day of week, at midnight, within the
        // seven days before.
        first.setTimeInMillis(DateUtilities.getFirstDateOfWeek(cal.getTimeInMillis()));
        assertEquals(first.getFirstDayOfWeek(), first.get(Calendar.DAY_OF_WEEK));
        assertEquals(0, first.get(Calendar.HOUR_OF_DAY));
        assertTrue(first.getTimeInMillis() <= cal.getTimeInMillis());
        assertTrue(cal.getTimeInMillis() - first.getTimeInMillis() < 7L * 24 * 60 * 60 * 1000);
        // Strictly before even if the week starts that day, since the start is midnight and cal is
        // at 13:45.
        assertTrue(new Date(first.getTimeInMillis()).before(cal.getTime()));
    }
}
