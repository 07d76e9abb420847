package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;

/**
 * Tracks the LiveUpdate content state of this server.
 */
public class LuStateTracker {

    private static final LuStateTracker instance = new LuStateTracker();

    private LuStateTracker() {
    }

    public static LuStateTracker getInstance() {
        return instance;
    }

    /**
     * @return the newest content version (highest sequence number) the server holds, or "" when it
     *         holds no content or it cannot be read.
     */
    public String getNewestContentVersion() {
        // Starting at -1 lets a sequence of 0 count as a version, while negative sequences never
        // pass.
        long newest = -1;
        String newestVersion = "";
        try {
            LuDownloadedContentArray contentArray = LuServerUtility.fetchLatestContentArray();
            if (contentArray != null) {
                for (LuDownloadedContent content : contentArray.getLuDownloadedContent()) {
                    try {
                        // Sequences are compared as numbers, not text, so "10" is newer than "9".
                        long sequence = Long.parseLong(content.getSequenceNum());
                        if (sequence > newest) {
                            newest = sequence;
                            // The string is kept as stored, leading zeros included. The strict >
                            // keeps the first of equal sequences.
                            newestVersion = content.getSequenceNum();
                        }
                    } catch (NumberFormatException e) {
                        // not a numeric sequence number: not a version
                    }
                }
            }
        } catch (ServerException e) {
            // A read failure returns "", just as having no content does. Only a debug warning is
            // logged.
            ServerLogger.debugThreadWarning("LuStateTracker> cannot read the downloaded content: " + e);
        }
        return newestVersion;
    }
}
