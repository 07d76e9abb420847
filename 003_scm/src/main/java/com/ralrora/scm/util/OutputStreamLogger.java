package com.ralrora.scm.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An output stream that writes each line it receives to a logger at a fixed level, so that
 * System.out and System.err can be sent to a log. A line ends at a line feed or at flush.
 */
public class OutputStreamLogger extends OutputStream {
    private final Logger logger;

    private final Level level;

    /**
     * Holds raw bytes of the current line and decodes them only when the line is logged, so a
     * multibyte character split across writes stays whole.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public OutputStreamLogger(Logger logger, Level level) {
        this.logger = logger;
        this.level = level;
    }

    @Override
    public synchronized void write(int b) throws IOException {
        // The line feed is never logged. A line feed with an empty buffer logs nothing, so blank
        // lines are dropped.
        if (b == '\n') {
            flushLine();
        }
        else {
            buffer.write(b);
        }
    }

    @Override
    public synchronized void flush() throws IOException {
        flushLine();
    }

    @Override
    public void close() throws IOException {
        flush();
    }

    private void flushLine() {
        if (buffer.size() == 0) {
            return;
        }
        String line = new String(buffer.toByteArray(), Charset.defaultCharset());
        buffer.reset();
        // Drops the carriage return of a CRLF line end, so Windows-style output logs the same as
        // LF output.
        if (line.endsWith("\r")) {
            line = line.substring(0, line.length() - 1);
        }
        if (line.length() > 0) {
            logger.log(level, line);
        }
    }
}
