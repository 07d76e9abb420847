package com.ralrora.scm.server.util;

import com.ralrora.scm.common.action.ServerSystemEventConstants;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;

import java.text.MessageFormat;

/**
 * Writes the LiveUpdate content status events (the 0x07xx server system events the console's
 * LiveUpdate status view reads) for the content the LiveUpdate engine hands to the server.
 */
public class LuStatusUpdater {
    /**
     * Static helpers only; there are no instances.
     */
    private LuStatusUpdater() {
    }

    public static void logContentFailed(String serverMoniker) {
        log(ServerSystemEventConstants.LIVEUPDATE_CONTENT_FAILED, serverMoniker);
    }

    /** details: further values for the event text (sequence, revision ...), may be null */
    public static void logContentUpToDate(String serverMoniker, Object... details) {
        log(ServerSystemEventConstants.LIVEUPDATE_CONTENT_UP_TO_DATE, serverMoniker, details);
    }

    public static void logContentUnavailable(String serverMoniker, Object... details) {
        log(ServerSystemEventConstants.LIVEUPDATE_CONTENT_UNAVAILABLE, serverMoniker, details);
    }

    public static void logNewContentDownloaded(String serverMoniker) {
        log(ServerSystemEventConstants.LIVEUPDATE_NORMAL_CONTENT_DOWNLOADED, serverMoniker);
    }

    public static void logNewPackageDownloaded(String serverMoniker) {
        log(ServerSystemEventConstants.LIVEUPDATE_PACKAGE_DOWNLOADED, serverMoniker);
    }

    public static void logCatalogInserted(String catalogDisplayName) {
        log(ServerSystemEventConstants.LIVEUPDATE_CONTENT_CATEGORY_INSERTED, catalogDisplayName);
    }

    public static void logCatalogUpdated(String catalogDisplayName) {
        log(ServerSystemEventConstants.LIVEUPDATE_CONTENT_CATEGORY_UPDATED, catalogDisplayName);
    }

    public static void logHIContentUpdated(String serverMoniker) {
        log(ServerSystemEventConstants.LIVEUPDATE_HI_TEMPLATE_UPDATED, serverMoniker);
    }

    private static void log(int eventId, String name, Object... details) {
        // details is null only when a caller passes null explicitly. The name always fills {0} and
        // details fill {1} onward. For example, name "A" with details 5 and 7 gives args ["A", 5,
        // 7].
        Object[] args = new Object[1 + (details == null ? 0 : details.length)];
        args[0] = name;
        for (int i = 1; i < args.length; i++) {
            args[i] = details[i - 1];
        }
        // An event id with no text logs only the name.
        String text = LogEventDescription.getServerSystemEventLogs().get(eventId);
        String msg;
        try {
            // MessageFormat.format throws IllegalArgumentException for a malformed pattern or an
            // argument it cannot format. In that case the raw text and the name are logged
            // instead.
            msg = (text == null) ? String.valueOf(name) : MessageFormat.format(text, args);
        } catch (IllegalArgumentException e) {
            msg = text + " " + name;
        }
        ServerLogger.log(new ServerSystemLogRecord(eventId, msg));
    }
}
