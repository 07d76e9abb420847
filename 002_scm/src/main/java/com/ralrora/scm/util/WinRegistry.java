package com.ralrora.scm.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes string values of the Windows registry through the reg command. The root key
 * is given by its handle: HKEY_CURRENT_USER (-2147483647) or HKEY_LOCAL_MACHINE (-2147483646).
 */
public final class WinRegistry {

    /**
     * Handles of the two root keys the reg command is given; rootName accepts no others.
     */
    public static final int HKEY_CURRENT_USER = 0x80000001;
    public static final int HKEY_LOCAL_MACHINE = 0x80000002;

    private static final String REG_SZ = "REG_SZ";

    private WinRegistry() {
    }

    /**
     * The REG_SZ value valueName of the key, or null when the key or the value does not exist.
     */
    public static String readString(int hkey, String key, String valueName) {
        List<String> output = new ArrayList<String>();
        // Any nonzero exit reads as absent, including a missing key, a missing value, or -1 when
        // reg cannot be started.
        int rc = run(output, "reg", "query", rootName(hkey) + "\\" + key, "/v", valueName);
        if (rc != 0) {
            return null;
        }
        for (String line : output) {
            int pos = line.indexOf(REG_SZ);
            // Only a line that starts with the value name and carries the REG_SZ type holds the
            // value. The data is everything after the type, trimmed.
            if (pos >= 0 && line.trim().startsWith(valueName)) {
                return line.substring(pos + REG_SZ.length()).trim();
            }
        }
        return null;
    }

    /**
     * Sets the REG_SZ value valueName of the key, creating the key when needed.
     */
    public static void writeStringValue(int hkey, String key, String valueName, String value) {
        // With /f an existing value is overwritten without a prompt. Output is not kept, but run
        // still reads it to the end.
        int rc = run(null, "reg", "add", rootName(hkey) + "\\" + key, "/v", valueName, "/t", REG_SZ, "/d", value, "/f");
        if (rc != 0) {
            throw new IllegalArgumentException("rc=" + rc + "  key=" + key + "  value=" + valueName);
        }
    }

    /**
     * Deletes the value valueName of the key.
     */
    public static void deleteValue(int hkey, String key, String valueName) {
        // A nonzero exit throws, for example when the value is not there.
        int rc = run(null, "reg", "delete", rootName(hkey) + "\\" + key, "/v", valueName, "/f");
        if (rc != 0) {
            throw new IllegalArgumentException("rc=" + rc + "  key=" + key + "  value=" + valueName);
        }
    }

    /**
     * Only these two handles map to a root name, so any other handle throws before reg is started.
     */
    private static String rootName(int hkey) {
        if (hkey == HKEY_LOCAL_MACHINE) {
            return "HKLM";
        }
        if (hkey == HKEY_CURRENT_USER) {
            return "HKCU";
        }
        throw new IllegalArgumentException("hkey=" + hkey);
    }

    /** Runs the command and returns its exit code, or -1 when it cannot be run. */
    private static int run(List<String> output, String... command) {
        try {
            // Errors are merged into standard output so one reader drains both streams. A full,
            // unread error pipe could otherwise stall the child.
            Process p = new ProcessBuilder(Arrays.asList(command)).redirectErrorStream(true).start();
            // All output is read before waitFor. Waiting first could block once the pipe buffer
            // fills.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream(), Charset.defaultCharset()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (output != null) {
                        output.add(line);
                    }
                }
            }
            return p.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers up the stack still see the interruption.
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
