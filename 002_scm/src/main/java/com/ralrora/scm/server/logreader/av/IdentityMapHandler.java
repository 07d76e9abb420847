package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Maps the names that legacy log records carry (server group, client group, parent server, site)
 * to their IDENTITY_MAP ids, adding a row with a new id for a name not yet mapped. Lookups are
 * cached for the life of the handler.
 */
public class IdentityMapHandler {
    private static final String SQL_SELECT =
            "SELECT ID FROM IDENTITY_MAP WHERE NAME = ? AND TYPE = ? AND DOMAIN_ID = ? AND DELETED = 0";

    private static final String SQL_INSERT =
            "INSERT INTO IDENTITY_MAP (ID, NAME, TYPE, DOMAIN_ID) VALUES (?,?,?,?)";

    private final Connection m_conn;

    private final HashMap<String, String> m_cache = new HashMap<String, String>();

    private final GUIDGenerator m_guidGenerator = new GUIDGenerator();

    private PreparedStatement m_select = null;

    private PreparedStatement m_insert = null;

    public IdentityMapHandler(Connection conn) {
        m_conn = conn;
    }

    /**
     * The id of the named identity of the given type under the given domain id ("" for none).
     */
    public String getIndex(String name, String type, String domainId) throws SQLException {
        // Null name and null domain are stored as "", so null and "" map to the same id.
        if (name == null) {
            name = "";
        }
        if (domainId == null) {
            domainId = "";
        }
        // The key joins type, domain id and name with newlines, e.g.
        // "LegacyGroup\n<domainId>\nSales". Keys can only collide when a part holds a newline.
        String key = type + '\n' + domainId + '\n' + name;
        String id = m_cache.get(key);
        if (id != null) {
            return id;
        }

        // Prepared on first use and reused for every later lookup.
        if (m_select == null) {
            m_select = m_conn.prepareStatement(SQL_SELECT);
        }
        m_select.setString(1, name);
        m_select.setString(2, type);
        m_select.setString(3, domainId);
        // Only rows with DELETED = 0 match, and only the first row read is used.
        try (ResultSet rs = m_select.executeQuery()) {
            if (rs.next()) {
                id = rs.getString(1);
            }
        }

        // An unmapped name gets a fresh GUID and a new row. Both found and created ids are cached,
        // so a row deleted later still returns its cached id.
        if (id == null) {
            id = m_guidGenerator.getGUIDString();
            if (m_insert == null) {
                m_insert = m_conn.prepareStatement(SQL_INSERT);
            }
            m_insert.setString(1, id);
            m_insert.setString(2, name);
            m_insert.setString(3, type);
            m_insert.setString(4, domainId);
            m_insert.executeUpdate();
        }
        m_cache.put(key, id);
        return id;
    }

    /** Closes the statements; the connection belongs to the caller. */
    public void close() {
        // Close errors are ignored. The fields are reset so that a later getIndex prepares again.
        for (PreparedStatement stmt : new PreparedStatement[] { m_select, m_insert }) {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    // nothing left to release
                }
            }
        }
        m_select = null;
        m_insert = null;
    }
}
