package com.ralrora.scm.server.util;

import java.io.File;
import java.sql.Connection;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;

/**
 * Restores one table of a database backup from its data file, as a task of an execution pool:
 * by the database's bulk load, or row by row if that fails. Rows older than the given time are
 * left out. A table that can't be restored is recorded as a failed task of the pool.
 */
public class RestoreTask implements Runnable {
    private final ExecutionPool pool;
    private final String tableName;
    private final String filePath;
    private final long minTimeStamp;

    /**
     * @param minTimeStamp rows whose TIME_STAMP is older are left out; 0 keeps all rows.
     */
    public RestoreTask(ExecutionPool pool, String tableName, String filePath, long minTimeStamp) {
        this.pool = pool;
        this.tableName = tableName;
        this.filePath = filePath;
        this.minTimeStamp = minTimeStamp;
    }

    private void emptyTable(Connection conn) throws java.sql.SQLException {
        java.sql.Statement stmt = null;
        try {
            stmt = conn.createStatement();
            stmt.executeUpdate("DELETE FROM " + tableName);
        } finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    @Override
    public void run() {
        Connection conn = null;
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            DbHelper helper = DbHelper.getInstance(conn);
            try {
                // When bulk insert is not supported, the table is not emptied before the
                // row-by-row load.
                if (helper.canBulkInsert()) {
                    helper.bulkRestore(conn, tableName, filePath, minTimeStamp);
                    // minTimeStamp goes to bulkRestore, and the row-by-row steps below are
                    // skipped.
                    return;
                }
            } catch (Exception e) {
                ServerLogger.debugThreadWarning("RestoreTask>> bulk restore of " + tableName + " failed, "
                    + "restoring row by row: " + e.getMessage());
                // Whatever the failed bulk load wrote is removed, so the row-by-row pass does not
                // add rows a second time.
                emptyTable(conn);
            }
            DbUtil.restoreTableWithPreparedStatement(new File(filePath), tableName, conn);
            // Old rows are loaded first and then deleted; a minTimeStamp of 0 keeps them all.
            DbHelper.deleteRowsOlderThan(conn, tableName, minTimeStamp);
        } catch (Exception e) {
            ServerLogger.debugThreadWarning("RestoreTask>> Failed to restore data into table: " + tableName);
            ServerLogger.debugThread(e);
            pool.addFailedTask(tableName);
        } finally {
            // endTask runs on every path, so the pool counts this task as ended whether it
            // succeeded or failed.
            pool.endTask();
            DatabaseUtilities.closeConnection(conn);
        }
    }
}
