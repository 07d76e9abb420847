package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * Reading replicated CSV data.
 */
public class CSVReaderTest {

    /**
     * suppressHeaders true means the first line is data, not column names.
     */
    private static CSVReader reader(String text, boolean suppressHeaders) throws Exception {
        return new CSVReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "T", ',',
                suppressHeaders, "UTF-8", true);
    }

    @Test
    public void emptyInputGivesAnEmptyReader() throws Exception {
        CSVReader csv = reader("", false);
        // Empty input has no header line, so there are no columns and no rows.
        assertEquals(0, csv.getColumnNames().length);
        assertFalse(csv.next());
    }

    @Test
    public void firstRecordOverTwoLinesIsReadOnceWithoutHeaders() throws Exception {
        // With headers suppressed, columns are named COLUMN1, COLUMN2 by position, and the first
        // record, whose quoted field spans a newline, must come back once as data.
        CSVReader csv = reader("1,\"two\nlines\"\n2,b\n", true);
        assertArrayEquals(new String[] {"COLUMN1", "COLUMN2"}, csv.getColumnNames());
        assertTrue(csv.next());
        assertArrayEquals(new String[] {"1", "two\nlines"}, csv.getColumnValues());
        assertTrue(csv.next());
        assertArrayEquals(new String[] {"2", "b"}, csv.getColumnValues());
        assertFalse(csv.next());
    }
}
