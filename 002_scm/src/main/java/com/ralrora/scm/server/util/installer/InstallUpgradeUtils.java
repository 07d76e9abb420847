package com.ralrora.scm.server.util.installer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Checks shared by the installer and the upgrade.
 */
public class InstallUpgradeUtils {

    private InstallUpgradeUtils() {
    }

    /**
     * Runs a "SELECT COUNT(*) AS column ..." query on the given statement.
     *
     * @return true when the count in the named column is above zero
     */
    public static boolean checkQueryCount(Statement stmt, String sql, String countColumnName) throws SQLException {
        try (ResultSet rs = stmt.executeQuery(sql)) {
            return rs.next() && rs.getInt(countColumnName) > 0;
        }
    }
}
