package com.ralrora.scm.server.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formatter of the server's log files: one line per record with time, thread, level and
 * message, followed by the stack trace of a thrown exception.
 */
public class ScmFormatter extends Formatter {
    /**
     * Taken from the platform, so each record ends the way lines end on the server's system.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * SimpleDateFormat keeps state while formatting, so this one instance is only used inside the
     * synchronized format method.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    @Override
    public synchronized String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        sb.append(dateFormat.format(new Date(record.getMillis())));
        sb.append(" THREAD ").append(record.getThreadID());
        sb.append(' ').append(record.getLevel().getName());
        // Example line: "<date> THREAD 12 WARNING: text", with the stack trace, when there is one,
        // starting on the next line.
        sb.append(": ").append(formatMessage(record));
        sb.append(LINE_SEPARATOR);
        if (record.getThrown() != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            record.getThrown().printStackTrace(pw);
            pw.flush();
            sb.append(sw.toString());
        }
        return sb.toString();
    }
}
