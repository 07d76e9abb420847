package com.ralrora.scm.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DateTimeManagerTest
{
    private Locale locale;
    private TimeZone zone;

    @BeforeEach
    void keepDefaults()
    {
        // Keep the JVM-wide defaults so the locale and zone changes below can be put back for
        // other tests.
        locale = Locale.getDefault();
        zone = TimeZone.getDefault();
        // the pattern is read from the epoch, which should fall on 1 January
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @AfterEach
    void restoreDefaults()
    {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    @Test
    void yearFirstLocaleWithFourDigitYearGivesYearMonthDay()
    {
        // Swedish short dates read 1970-01-01
        Locale.setDefault(Locale.forLanguageTag("sv-SE"));
        // The separator comes out as "/" even though the Swedish sample uses "-".
        assertEquals("yyyy/MM/dd", DateTimeManager.getDateFormat());
    }

    @Test
    void dayFirstLocaleWithSingleDigitDayGivesDayMonthYear()
    {
        // Spanish short dates read 1/1/70
        Locale.setDefault(Locale.forLanguageTag("es-ES"));
        // A one-digit day and two-digit year still give padded dd and four-digit yyyy.
        assertEquals("dd/MM/yyyy", DateTimeManager.getDateFormat());
    }
}
