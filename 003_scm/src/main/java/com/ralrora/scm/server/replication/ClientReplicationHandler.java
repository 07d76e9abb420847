package com.ralrora.scm.server.replication;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;

/**
 * Keeps the client table (SEM_CLIENT) free of rows that replication or upgrades can leave twice:
 * several live rows for one client, and user-mode rows (POLICY_MODE 0) of a computer that also
 * has a computer-mode row (POLICY_MODE 1). Rows are removed as everywhere else: DELETED=1 with a
 * new USN and time stamp.
 */
public final class ClientReplicationHandler {
    private static final int USER_MODE = 0;

    private static final int COMPUTER_MODE = 1;

    /**
     * Newest rows come first, with USN breaking ties in TIME_STAMP, so the first row read for a
     * client is the one kept and every later row with the same key is an older copy.
     */
    private static final String SQL_LIVE_CLIENTS =
        "SELECT CLIENT_ID, DOMAIN_ID, HARDWARE_KEY, POLICY_MODE, USER_NAME, USER_DOMAIN_NAME FROM SEM_CLIENT"
        + " WHERE DELETED = 0 ORDER BY TIME_STAMP DESC, USN DESC";

    /**
     * Matches on domain and hardware key only, not on user name, so every live user-mode row of
     * such a computer is returned.
     */
    private static final String SQL_USERS_OF_COMPUTER_MODE_CLIENTS =
        "SELECT A.CLIENT_ID FROM SEM_CLIENT A WHERE A.DELETED = 0 AND A.POLICY_MODE = ? AND EXISTS"
        + " (SELECT 1 FROM SEM_CLIENT B WHERE B.DELETED = 0 AND B.DOMAIN_ID = A.DOMAIN_ID"
        + " AND B.HARDWARE_KEY = A.HARDWARE_KEY AND B.POLICY_MODE = ?)";

    private static final String SQL_DELETE_CLIENT =
        "UPDATE SEM_CLIENT SET DELETED = 1, USN = ?, TIME_STAMP = ? WHERE CLIENT_ID = ?";

    private ClientReplicationHandler() {
    }

    /**
     * Removes the older live rows of every client that has more than one: rows of the same domain,
     * computer (hardware key) and mode, and for user mode also the same user. The newest row of
     * each client is kept.
     *
     * @param alsoUsersOfComputerModeClients also remove the user-mode rows of computers that have a
     *        computer-mode row (see deleteUsersIfComputerExists)
     * @return the number of rows removed
     */
    public static int cleanDuplicateClients(Connection conn, boolean alsoUsersOfComputerModeClients) throws SQLException {
        List<String> duplicates = new ArrayList<String>();
        Set<String> seen = new HashSet<String>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(SQL_LIVE_CLIENTS);
            rs = stmt.executeQuery();
            while (rs.next()) {
                int mode = rs.getInt(4);
                StringBuilder key = new StringBuilder();
                // Null and blank values both become "", so they match each other. Computer-mode
                // rows are keyed without a user, so one computer keeps a single computer-mode row.
                key.append(trim(rs.getString(2))).append('|').append(trim(rs.getString(3))).append('|').append(mode);
                if (mode == USER_MODE) {
                    // User and user domain names are compared without regard to case. Locale.ROOT
                    // keeps the lowercasing the same whatever the server locale is.
                    key.append('|').append(trim(rs.getString(5)).toLowerCase(Locale.ROOT)).append('|')
                       .append(trim(rs.getString(6)).toLowerCase(Locale.ROOT));
                }
                // A false result from add means a newer row with this key was already read, so
                // this row is removed.
                if (!seen.add(key.toString())) {
                    duplicates.add(trim(rs.getString(1)));
                }
            }
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        int removed = 0;
        if (!duplicates.isEmpty()) {
            // All rows removed in this pass share one USN.
            removed = deleteClients(conn, duplicates, DatabaseUtilities.getNextUsnBySystemProperty(conn));
            ServerLogger.log(Level.INFO, "ClientReplicationHandler>> cleanDuplicateClients: removed " + removed
                                         + " duplicate client rows");
        }
        if (alsoUsersOfComputerModeClients) {
            // This pass gets its own USN and runs after the first one, so it only sees rows that
            // are still live.
            removed += deleteUsersIfComputerExists(conn, DatabaseUtilities.getNextUsnBySystemProperty(conn));
        }
        return removed;
    }

    /**
     * Removes the user-mode rows of every computer that also has a computer-mode row in the same
     * domain.
     *
     * @return the number of rows removed
     */
    public static int deleteUsersIfComputerExists(Connection conn, long usn) throws SQLException {
        List<String> users = new ArrayList<String>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(SQL_USERS_OF_COMPUTER_MODE_CLIENTS);
            stmt.setInt(1, USER_MODE);
            stmt.setInt(2, COMPUTER_MODE);
            rs = stmt.executeQuery();
            while (rs.next()) {
                users.add(trim(rs.getString(1)));
            }
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        int removed = deleteClients(conn, users, usn);
        ServerLogger.log(Level.INFO, "ClientReplicationHandler>> deleteUsersIfComputerExists: removed " + removed
                                     + " user-mode client rows");
        return removed;
    }

    private static int deleteClients(Connection conn, List<String> clientIds, long usn) throws SQLException {
        if (clientIds.isEmpty()) {
            return 0;
        }
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(SQL_DELETE_CLIENT);
            // Every row in the batch gets the same time stamp and USN.
            long now = TimeUtil.getServerTime();
            for (String clientId : clientIds) {
                stmt.setLong(1, usn);
                stmt.setLong(2, now);
                stmt.setString(3, clientId);
                stmt.addBatch();
            }
            stmt.executeBatch();
            // Counts the IDs submitted, not the update counts that executeBatch returns.
            return clientIds.size();
        }
        finally {
            DatabaseUtilities.closeStatement(stmt);
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
