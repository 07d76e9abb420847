package com.ralrora.scm.server.util.logging;

import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Writes DbLogRecords to the database: each goes into the log table that LOG_CONFIG names as
 * current for the record's log type. Other records are not written.
 */
public class DbLogHandler extends Handler {
    private static final String SQL_CURRENT_TABLE = "SELECT CURRENT_TABLE FROM LOG_CONFIG WHERE LOG_TYPE = ?";

    @Override
    public void publish(LogRecord record) {
        // Records that are not DbLogRecords, or are below the handler's level or filter, are
        // dropped silently.
        if (!(record instanceof DbLogRecord) || !isLoggable(record)) {
            return;
        }
        DbLogRecord dbRecord = (DbLogRecord) record;
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.prepareStatement(SQL_CURRENT_TABLE);
            // The log type selects which LOG_CONFIG row, and so which table, receives the record.
            stmt.setInt(1, dbRecord.getLogType());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                reportError("No log table for log type " + dbRecord.getLogType(), null, ErrorManager.WRITE_FAILURE);
                return;
            }
            // A null table name throws here and is reported as a write failure.
            String tableName = rs.getString(1).trim();
            // The lookup cursor is closed before doLog uses the same connection. Nulling rs stops
            // finally from closing it twice.
            DatabaseUtilities.closeResultSet(rs);
            rs = null;
            dbRecord.doLog(conn, tableName);
            // Committing only without auto-commit keeps the row when the pool hands out
            // transactional connections.
            if (!conn.getAutoCommit()) {
                conn.commit();
            }
        } catch (Exception e) {
            reportError("Failed to write the log record to the database", e, ErrorManager.WRITE_FAILURE);
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Nothing is buffered: each publish opens, uses and closes its own connection.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
