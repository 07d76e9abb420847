package com.ralrora.scm.server.util.logging;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A log record that DbLogHandler writes as a row of a server log table. The log type is the
 * LOG_TYPE of the LOG_CONFIG row that names the log table currently written to.
 */
public abstract class DbLogRecord extends LogRecord {
    private static final long serialVersionUID = 1L;

    /**
     * Fixed at construction, so DbLogHandler always picks the same table for a record.
     */
    private final int logType;

    protected DbLogRecord(Level level, String msg, int logType) {
        super(level, msg);
        this.logType = logType;
    }

    public int getLogType() {
        return logType;
    }

    /**
     * Writes this record as one row of the given table.
     */
    public abstract void doLog(Connection conn, String tableName) throws SQLException, IOException;
}
