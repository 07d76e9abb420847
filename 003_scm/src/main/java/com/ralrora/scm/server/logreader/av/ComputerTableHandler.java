package com.ralrora.scm.server.logreader.av;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Finds the computer id for the computer named in a legacy log record. A computer the database
 * knows (SEM_COMPUTER, not deleted) keeps its COMPUTER_ID; any other one gets a stable id of its
 * own in IDENTITY_MAP (type "LegacyComputer" under the record's domain), so that all its events
 * and scans carry the same id. (The fallback is a guess from IdentityMapHandler's handling of the
 * other legacy names.) Lookups are cached for the life of the handler.
 */
public class ComputerTableHandler {
    private static final String SQL_SELECT =
            "SELECT COMPUTER_ID FROM SEM_COMPUTER WHERE COMPUTER_NAME = ? AND DELETED = 0";

    private final Connection m_conn;

    private final IdentityMapHandler m_imh;

    private final HashMap<String, String> m_cache = new HashMap<String, String>();

    private PreparedStatement m_select = null;

    public ComputerTableHandler(Connection conn) {
        m_conn = conn;
        m_imh = new IdentityMapHandler(conn);
    }

    /**
     * The id of the named computer; the group, parent server, user, IP and parent-server flag of
     * the record do not change which computer it is.
     */
    public String getIndex(String computerName, String domainId, String groupId, String serverId, String user,
            long ipAddress, boolean isParentServer) throws SQLException {
        // A null name is looked up and cached as "".
        String name = computerName == null ? "" : computerName;
        // The key includes the domain because the fallback id is per domain. For example, domain
        // "D1" and name "PC" give "D1\nPC".
        String key = (domainId == null ? "" : domainId) + '\n' + name;
        String id = m_cache.get(key);
        if (id != null) {
            return id;
        }
        // Prepared on the first cache miss and reused for every later lookup.
        if (m_select == null) {
            m_select = m_conn.prepareStatement(SQL_SELECT);
        }
        m_select.setString(1, name);
        try (ResultSet rs = m_select.executeQuery()) {
            // If several live rows share the name, only the first row's id is used.
            if (rs.next()) {
                id = rs.getString(1);
            }
        }
        if (id == null) {
            id = m_imh.getIndex(name, "LegacyComputer", domainId);
        }
        // The cache is never trimmed. It grows with each distinct domain and name pair for the
        // life of the handler.
        m_cache.put(key, id);
        return id;
    }

    /** Closes the statements; the connection belongs to the caller. */
    public void close() {
        if (m_select != null) {
            try {
                m_select.close();
            } catch (SQLException e) {
                // nothing left to release
            }
            // Set back to null so close can be called again, and a later lookup prepares a new
            // statement.
            m_select = null;
        }
        m_imh.close();
    }
}
