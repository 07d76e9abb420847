package com.ralrora.scm.server.util;

/**
 * Helpers for the content that goes into client upgrade packages.
 */
public final class UpgradeContentUtil {

    private static final int EIGHT_DIGITS = 10000000;

    private UpgradeContentUtil() {
    }

    /**
     * Brings a client version number to the eight-digit form the UPGRADE_CONTENT_LOOKUP table
     * stores, by appending zeros: 1403 gives 14030000. A number with eight or more digits, zero
     * or a negative number is returned as is.
     */
    public static int getClientVersionInEightDigitsFormat(int clientVersion) {
        int version = clientVersion;
        // Multiplies by 10 until it reaches 10,000,000: 1403 takes four steps to 14030000. The
        // value stays below 100,000,000, so it can't overflow.
        while (version > 0 && version < EIGHT_DIGITS) {
            version *= 10;
        }
        return version;
    }
}
