package com.ralrora.scm.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Inbox files washed before the bulk insert, as ApplicationCollector and the SEP LogHandler wash them. */
class USNWasherTest {

    @TempDir
    Path dir;

    /** A learned application record as ApplicationCollector writes it: 26 '`' fields, USN at 9, time at 10. */
    private static String appRecord(String path) {
        // Unused fields are empty strings, so the record has exactly 26 fields.
        String[] f = new String[26];
        Arrays.fill(f, "");
        f[0] = "DOMAIN";
        f[3] = path;
        f[9] = USNWasher.USN_PLACEHOLDER;
        f[10] = USNWasher.LOGTIME_PLACEHOLDER;
        f[25] = "1";
        return String.join("`", f);
    }

    @Test
    void learnedApplicationFileGetsUsnAndTimeAndRecordCount() throws Exception {
        File file = dir.resolve("apps.dat").toFile();
        // The blank line between the two records must not be counted as a record.
        Files.write(file.toPath(), (appRecord("C:\\a.exe") + "\r\n\r\n" + appRecord("C:\\b.exe") + "\r\n")
            .getBytes(StandardCharsets.UTF_8));
        long before = System.currentTimeMillis();

        assertEquals(2, USNWasher.washUSN(file, "4711"), "blank lines are no records");

        String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r\n");
        String[] fields = lines[0].split("`", -1);
        assertEquals(26, fields.length, "field widths and count stay");
        // The USN is zero-padded to 13 digits: 4711 becomes 0000000004711.
        assertEquals("0000000004711", fields[9]);
        long time = Long.parseLong(fields[10]);
        // The time is epoch milliseconds taken during the wash, so it has 13 digits and lies
        // between the two clock reads.
        assertEquals(13, fields[10].length());
        assertTrue(time >= before && time <= System.currentTimeMillis());
        // The blank line is kept, so the second record is at index 2.
        assertEquals("C:\\b.exe", lines[2].split("`", -1)[3]);
    }

    @Test
    void logHandlerWashWritesUtf16ForSqlServerAndFailsOnMissingFile() throws Exception {
        File file = dir.resolve("x.jrl").toFile();
        Files.write(file.toPath(), ("1`" + USNWasher.USN_PLACEHOLDER + "`caf\u00e9\n").getBytes(StandardCharsets.UTF_8));

        // With true the file is written back as UTF-16LE, and the é must survive the re-encoding.
        assertEquals(1, USNWasher.washUSN(file, "12", 3, 40, true));
        assertEquals("1`0000000000012`caf\u00e9\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_16LE));

        // Failures give a negative count, not an exception.
        assertTrue(USNWasher.washUSN(dir.resolve("gone.jrl").toFile(), "12") < 0);
        assertTrue(USNWasher.washUSN(dir.toFile(), "12", 3, 40, false) < 0, "a folder is no inbox file");
    }

    @Test
    void binaryColumnsOfEmbeddedBulkLoadGetHexPrefix() throws Exception {
        File file = dir.resolve("b.jrl").toFile();
        Files.write(file.toPath(), "a`1F`x`\nb`0x2E`y`AB\n".getBytes(StandardCharsets.UTF_8));

        // Column 3 is empty on the first line and stays empty. 0x2E already has the prefix and
        // gets no second one. Column 9 does not exist and is skipped. 0 means success.
        assertEquals(0, USNWasher.convertBinaryData(file, Arrays.asList(1, 3, 9)));
        assertEquals("a`0x1F`x`\nb`0x2E`y`0xAB\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(USNWasher.convertBinaryData(dir.resolve("gone").toFile(), Arrays.asList(1)) < 0);
    }
}
