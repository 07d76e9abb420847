package com.ralrora.scm.server.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;

/**
 * Washes the USN into an inbox data file before it is bulk inserted: every USN placeholder
 * becomes the USN left-padded with zeros to 13 digits, and every log time placeholder becomes the
 * current time in milliseconds (13 digits). Both placeholders are 13 characters wide, so field
 * widths stay the same. Returns the number of records (non-empty lines), or a negative value when
 * the file can not be read or written.
 */
public final class USNWasher {

    public static final String USN_PLACEHOLDER = "%$$SY&~USN$$%";
    public static final String LOGTIME_PLACEHOLDER = "YY>$&LOGTU%}/";

    private USNWasher() {
    }

    public static int washUSN(File file, String usn) {
        // logType and tableColumns get filler values that the washing ignores. The output stays
        // UTF-8.
        return washUSN(file, usn, Integer.MIN_VALUE, 0, false);
    }

    /**
     * As washUSN(File, String); with utf16Conversion the washed file is written as UTF-16LE, the
     * form the bulk insert then reads. logType and tableColumns are not needed to wash the values.
     */
    public static int washUSN(File file, String usn, int logType, int tableColumns, boolean utf16Conversion) {
        if (file == null || usn == null || !file.isFile()) {
            return -1;
        }
        // Left-pads to 13 characters: "42" becomes "0000000000042". A USN of 13 or more characters
        // is used unchanged.
        StringBuilder padded = new StringBuilder(13);
        for (int i = usn.length(); i < 13; i++) {
            padded.append('0');
        }
        padded.append(usn);
        // %013d zero-pads the millisecond clock to at least 13 digits.
        String now = String.format("%013d", System.currentTimeMillis());
        try {
            // The input is read as UTF-8 whatever the output charset is.
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            content = content.replace(USN_PLACEHOLDER, padded).replace(LOGTIME_PLACEHOLDER, now);
            int records = 0;
            // LF and CRLF endings both count. Blank lines are kept in the file but are not counted
            // as records.
            for (String line : content.split("\r?\n")) {
                if (line.trim().length() != 0) {
                    records++;
                }
            }
            Charset out = utf16Conversion ? StandardCharsets.UTF_16LE : StandardCharsets.UTF_8;
            Files.write(file.toPath(), content.getBytes(out));
            return records;
        } catch (IOException e) {
            ServerLogger.log(Level.WARNING, "USNWasher: cannot wash " + file.getAbsolutePath() + ": " + e.getMessage());
            // -1 means a null argument or no such file; -2 means a read or write failure.
            return -2;
        }
    }
    /**
     * Marks the hex text of the given binary columns (0-based, fields separated by '`', one record
     * a line, UTF-8) as hexadecimal binary values ("0x" prefix), the form the embedded database's
     * bulk load reads into binary columns. Returns 0, or a negative value when the file can not be
     * read or written.
     */
    public static int convertBinaryData(File file, java.util.List<Integer> indexes) {
        if (file == null || !file.isFile()) {
            return -1;
        }
        try {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            StringBuilder out = new StringBuilder(content.length() + 64);
            // The -1 limit keeps a trailing empty piece, and 197 drops the last added '\n'. So
            // "a\nb\n" splits to a, b, "" and is rebuilt as "a\nb\n", keeping line count and final
            // newline. Empty content yields "".
            for (String line : content.split("\n", -1)) {
                // The -1 limit keeps empty trailing fields, so field positions still match the
                // column indexes.
                String[] fields = line.split("`", -1);
                for (int index : indexes) {
                    // Empty fields stay empty, prefixed values are not prefixed twice, and indexes
                    // past the last field are ignored.
                    if (index < fields.length && fields[index].length() > 0 && !fields[index].startsWith("0x")) {
                        fields[index] = "0x" + fields[index];
                    }
                }
                out.append(String.join("`", fields)).append('\n');
            }
            out.setLength(out.length() - 1);
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            ServerLogger.log(Level.WARNING, "USNWasher: cannot convert " + file.getAbsolutePath() + ": " + e.getMessage());
            return -2;
        }
    }
}
