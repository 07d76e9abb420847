/*
 * Turns an alert text into its ALERTMSG ALERT_IDX and keeps every pair it finds in memory, so
 * repeat lookups skip the database. getIndex checks that cache first, then runs a lazily prepared
 * select on the held connection; close releases the statement.
 */
package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

final class AlertMsgHandler
{

    // Table
    private static final String TABLE_ALERTMSG = "ALERTMSG";

    /**
     * Keys are alert texts and values are their indexes. Misses are not cached, so an unknown text
     * is queried again on every call.
     */
    private final HashMap<String, String> m_hashValues = new HashMap<>();

    /**
     * The parameter is cast to VARCHAR(128) before being compared with ALERT.
     */
    private static final String SQL_SELECT =
            "select ALERT_IDX from ALERTMSG where ALERT = CONVERT(VARCHAR(128),?)";

    private PreparedStatement m_pstmt_SQL_SELECT = null;

    private Connection m_conn = null;

    AlertMsgHandler(Connection conn)
    {
        m_conn = conn;
    }

    /**
     * Takes the index first but stores the pair keyed by value.
     */
    private void storeValue(String index, String value)
    {
        m_hashValues.put(value, index);
    }

    private void prepareSelectStatement(String value) throws SQLException
    {
        if (m_pstmt_SQL_SELECT == null)
        {
            m_pstmt_SQL_SELECT = m_conn.prepareStatement(SQL_SELECT);
        }
        m_pstmt_SQL_SELECT.setString(1, value);
    }

    public String getIndex(String value) throws SQLException
    {
        // Throws the unchecked IllegalArgumentException, although only SQLException is declared.
        if (value == null || m_conn == null)
        {
            throw new IllegalArgumentException(
                    "A parameter is null. <value=" + value + ",connection=" + m_conn + ">");
        }

        String index = m_hashValues.get(value);

        if (index == null)
        {
            ResultSet rs = null;
            try
            {
                // pull from database
                prepareSelectStatement(value);
                rs = m_pstmt_SQL_SELECT.executeQuery();

                // Only the first matching row is used and cached.
                if (rs.next())
                {
                    index = rs.getString("ALERT_IDX");
                    // keep it
                    storeValue(index, value);
                }
            }
            finally
            {
                DatabaseUtilities.closeResultSet(rs);
            }
        }

        // A null result is logged at debug level and returned to the caller, not thrown.
        if (index == null)
        {
            ServerLogger.debugThreadInfo(TABLE_ALERTMSG + ": cannot find index for " + value);
        }

        return index;
    }

    public void close()
    {
        if (m_pstmt_SQL_SELECT != null)
        {
            DatabaseUtilities.closeStatement(m_pstmt_SQL_SELECT);
            m_pstmt_SQL_SELECT = null;
        }
    }
}
