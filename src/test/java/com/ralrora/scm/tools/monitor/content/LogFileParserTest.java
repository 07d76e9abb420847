package com.ralrora.scm.tools.monitor.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogFileParserTest {

    @Test
    void countsTodaysDownloadUnderAGermanDefaultLocale(@TempDir Path folder) throws Exception {
        Date now = new Date();
        SimpleDateFormat day = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
        // Both formats use GMT so the date in the line and the date in the file name agree with
        // each other and with the +0000 offset.
        day.setTimeZone(TimeZone.getTimeZone("GMT"));
        SimpleDateFormat fileDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        fileDay.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Status 200 and 323 bytes; a Full.zip under the moniker's folder is what counts as a full
        // download.
        String line = "10.0.0.5 - - [" + day.format(now) + ":02:46:50 +0000] \"GET /content/%7B"
                + LogFileParser.MONIKER_AV_STANDARD_32BIT_v12_1 + "%7D/135/Full.zip HTTP/1.1\" 200 323 \"-\" \"Mozilla\"";
        Files.write(folder.resolve("access-" + fileDay.format(now) + ".log"), Collections.singletonList(line));

        Locale saved = Locale.getDefault();
        // German month abbreviations differ from English ones such as Mar and Oct, so the parser
        // must read English month names whatever the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            LogFileParser parser = new LogFileParser();
            assertTrue(parser.parseLog(folder.toString()));
            assertEquals(1, parser.getFullDownloadsCount());
            assertEquals(323, parser.getFullDownloadsSize());
        } finally {
            // Restored so later tests run under the original locale.
            Locale.setDefault(saved);
        }
    }
}
