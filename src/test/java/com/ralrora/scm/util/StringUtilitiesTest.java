package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StringUtilitiesTest {

    /** A learned-application line as ApplicationCollector writes and reads it back. */
    @Test
    void lineWithEmptyFieldsSurvivesJoinAndParse() {
        String[] fields = {"domain", "", "hash", "", ""};
        // Trailing empty fields keep their separators, so five fields give four backticks.
        String line = StringUtilities.join(fields, "`", false);
        assertEquals("domain``hash``", line);
        // parse must keep the two trailing empty fields, which a plain String.split drops.
        assertArrayEquals(fields, StringUtilities.parse(line, "`"));
    }

    @Test
    void quotingAndEntities() {
        // Single quotes inside a value are doubled, as in SQL.
        assertEquals("'a','O''Brien'", StringUtilities.getQuotedCSV(Arrays.asList("a", "O'Brien")));
        String text = "<b>Tom & \"Jerry\"</b>";
        assertEquals(text, StringUtilities.from_html_entities(StringUtilities.to_html_entities(text)));
        // entities other than the XML ones are kept for the caller
        assertEquals("a&nbsp;b<", StringUtilities.from_html_entities("a&nbsp;b&#60;"));
    }

    @Test
    void versionsAndEmptiness() {
        // Three numeric parts; any non-numeric part gives null.
        assertArrayEquals(new int[] {7, 5, 6707}, StringUtilities.parseVersion("7.5.6707"));
        assertNull(StringUtilities.parseVersion("7.x"));
        // The major package version is the first two parts.
        assertEquals("12.1", StringUtilities.getMajorPackageVersion("12.1.671.4971"));
        // Whitespace only counts as empty.
        assertTrue(StringUtilities.isEmpty("   "));
        assertEquals(Arrays.asList("a@b.com", "c@d.com"),
                StringUtilities.stringToList(StringUtilities.listToString(Arrays.asList("a@b.com", "c@d.com"))));
    }
}
