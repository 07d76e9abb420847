package com.ralrora.scm.server.logreader;

import com.ralrora.scm.server.util.ServerLogger;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Fits log values to their database columns: reads the column lengths of a table and "lops" a
 * string down to a length limit.
 */
public class Lop {

    private Lop() {
    }

    /**
     * Cuts a value to at most maxLength characters. A null value stays null.
     *
     * @param value the value to fit
     * @param maxLength the largest number of characters kept
     * @param keepEnd true to drop the front and keep the last characters (for file paths), false
     *        to keep the first characters
     * @return the value itself when it fits, else the cut value
     */
    public static String lop_it(String value, int maxLength, boolean keepEnd) {
        if (value == null || value.length() <= maxLength) {
            return value;
        }
        // A zero or negative limit would make substring throw, so it gives an empty string.
        if (maxLength <= 0) {
            return "";
        }
        // Example: "C:\dir\file.log" (15 characters) with maxLength 8 gives "file.log" when
        // keepEnd is true and "C:\dir\f" when it is false.
        String lopped = keepEnd ? value.substring(value.length() - maxLength) : value.substring(0, maxLength);
        ServerLogger.debugThreadFine("Lop> lop_it>> value cut from " + value.length() + " to " + maxLength + " characters: " + lopped);
        return lopped;
    }

    /**
     * Puts the length of each column of the table into the map, keyed by "TABLE.COLUMN" in upper
     * case, with the length as an Integer.
     */
    public static void getTableInfo(java.sql.Connection conn, String tableName, Map fieldLength) throws SQLException {
        DatabaseMetaData dbmd = conn.getMetaData();
        if (dbmd == null) {
            throw new SQLException("Database metadata is null");
        }
        ResultSet rs;
        // Metadata lookups match names the way the database stores unquoted identifiers, so the
        // table name is put into that case first.
        if (dbmd.storesUpperCaseIdentifiers()) {
            rs = dbmd.getColumns(null, null, tableName.toUpperCase(), "%");
        } else if (dbmd.storesLowerCaseIdentifiers()) {
            rs = dbmd.getColumns(null, null, tableName.toLowerCase(), "%");
        } else {
            rs = dbmd.getColumns(null, null, tableName, "%");
        }
        try {
            while (rs.next()) {
                // Column 4 of getColumns is COLUMN_NAME and column 7 is COLUMN_SIZE. Keys are
                // upper case whatever case the database uses, and a repeated column overwrites the
                // earlier entry.
                fieldLength.put(tableName.toUpperCase() + "." + rs.getString(4).toUpperCase(), Integer.valueOf(rs.getInt(7)));
            }
        } finally {
            rs.close();
        }
    }
}
