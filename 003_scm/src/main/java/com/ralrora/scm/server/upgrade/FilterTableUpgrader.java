package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Puts the primary key of one report filter table in place: the key is dropped, key columns that
 * may hold NULL are filled with their default value and made NOT NULL, the old filter index is
 * dropped, and the primary key is added on the key columns. With bOnlyDropPK only the key is
 * dropped (done before a restore loads the table rows, the full upgrade follows it).
 */
public class FilterTableUpgrader {
    /**
     * A key column that older schemas left nullable.
     */
    public static class ConvertNullableColItem {
        private final String tableName;
        private final String columnName;
        private final String defaultValue;
        private final String columnType;
        private final boolean quoteDefault;

        public ConvertNullableColItem(String tableName, String columnName, String defaultValue, String columnType,
                                      boolean quoteDefault) {
            this.tableName = tableName;
            this.columnName = columnName;
            this.defaultValue = defaultValue;
            this.columnType = columnType;
            this.quoteDefault = quoteDefault;
        }

        /**
         * NULLs are filled before the column is made NOT NULL, because the ALTER fails while any
         * row still holds NULL. With quoteDefault false the default must parse as a BigDecimal,
         * such as "0" or "-1". Otherwise NumberFormatException is thrown before the UPDATE runs,
         * and the finally block still closes the statement.
         */
        void convert(Statement stmt) throws SQLException {
            PreparedStatement ps = stmt.getConnection().prepareStatement("UPDATE " + tableName + " SET " + columnName
                                                                         + " = ? WHERE " + columnName + " IS NULL");
            try {
                if (quoteDefault) {
                    ps.setString(1, defaultValue);
                } else {
                    ps.setBigDecimal(1, new BigDecimal(defaultValue));
                }
                ps.executeUpdate();
            } finally {
                DatabaseUtilities.closeStatement(ps);
            }
            // ALTER COLUMN here restates the full column type, so columnType must match the
            // current type, or the column is changed to the given type as well.
            stmt.executeUpdate("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " " + columnType
                               + " NOT NULL");
        }
    }

    private final String tableName;
    private final String indexName;
    private final String pkName;
    private final String[] keyColumns;
    private final ConvertNullableColItem[] nullableColumns;

    /**
     * With no nullable key columns, only the key and the index are rebuilt.
     */
    public FilterTableUpgrader(String tableName, String indexName, String pkName, String[] keyColumns) {
        this(tableName, indexName, pkName, keyColumns, new ConvertNullableColItem[0]);
    }

    public FilterTableUpgrader(String tableName, String indexName, String pkName, String[] keyColumns,
                               ConvertNullableColItem[] nullableColumns) {
        this.tableName = tableName;
        this.indexName = indexName;
        this.pkName = pkName;
        this.keyColumns = keyColumns;
        this.nullableColumns = nullableColumns;
    }

    /**
     * Can be run again on an upgraded table: the key and the index are dropped only when metadata
     * shows them. A null bOnlyDropPK counts as false.
     */
    public void doUpgrade(Connection conn, Boolean bOnlyDropPK) throws SQLException {
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            // The key is dropped in both modes. A restore loads the rows with no key in place, and
            // the key columns are altered below.
            if (hasPrimaryKey(conn)) {
                stmt.executeUpdate("ALTER TABLE " + tableName + " DROP CONSTRAINT " + pkName);
                ServerLogger.debugThreadInfo("FilterTableUpgrader>> dropped " + pkName);
            }
            if (bOnlyDropPK != null && bOnlyDropPK.booleanValue()) {
                return;
            }
            // Must come before ADD CONSTRAINT, because a primary key column cannot hold NULL.
            for (ConvertNullableColItem item : nullableColumns) {
                item.convert(stmt);
            }
            if (hasIndex(conn)) {
                stmt.executeUpdate("DROP INDEX " + tableName + "." + indexName);
            }
            stmt.executeUpdate("ALTER TABLE " + tableName + " ADD CONSTRAINT " + pkName + " PRIMARY KEY ("
                               + String.join(", ", keyColumns) + ")");
            ServerLogger.debugThreadInfo("FilterTableUpgrader>> added " + pkName);
        } finally {
            // Also runs on the early return in only-drop mode.
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    private boolean hasPrimaryKey(Connection conn) throws SQLException {
        ResultSet rs = null;
        try {
            rs = conn.getMetaData().getPrimaryKeys(null, null, tableName);
            while (rs.next()) {
                // Only a key named pkName counts. The match ignores case.
                if (pkName.equalsIgnoreCase(rs.getString("PK_NAME"))) {
                    return true;
                }
            }
            return false;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
        }
    }

    private boolean hasIndex(Connection conn) throws SQLException {
        ResultSet rs = null;
        try {
            DatabaseMetaData meta = conn.getMetaData();
            // unique false returns every index, not only the unique ones. approximate false asks
            // the driver for exact statistics.
            rs = meta.getIndexInfo(null, null, tableName, false, false);
            while (rs.next()) {
                if (indexName.equalsIgnoreCase(rs.getString("INDEX_NAME"))) {
                    return true;
                }
            }
            return false;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
        }
    }
}
