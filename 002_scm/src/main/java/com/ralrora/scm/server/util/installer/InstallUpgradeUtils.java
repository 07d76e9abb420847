package com.ralrora.scm.server.util.installer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Checks shared by the installer and the upgrade.
 */
public class InstallUpgradeUtils {

    /**
     * Static helpers only; no instances.
     */
    private InstallUpgradeUtils() {
    }

    public static boolean isEmpty(String s) {
        return com.ralrora.scm.util.StringUtilities.isEmpty(s);
    }

    /** @return the value of the named parameter of a JDBC URL */
    public static String getValueForParam(String url, String param) {
        return com.ralrora.scm.util.db.JDBCDriverHelper.getValueForParam(url, param);
    }

    public static java.sql.Connection getConnectionFromDriverManager(String url, String userName, String password,
            String domain) throws SQLException {
        return com.ralrora.scm.server.db.util.DBConnectionProxy.getConnectionFromDriverManager(url, userName, password, domain);
    }

    /**
     * Runs a "SELECT COUNT(*) AS column ..." query on the given statement.
     *
     * @return true when the count in the named column is above zero
     */
    public static boolean checkQueryCount(Statement stmt, String sql, String countColumnName) throws SQLException {
        // Only the result set is closed here; the statement stays open for the caller to reuse.
        try (ResultSet rs = stmt.executeQuery(sql)) {
            // An empty result gives false, and so does a count of zero.
            return rs.next() && rs.getInt(countColumnName) > 0;
        }
    }
}
