package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the firewall and intrusion events of legacy AV logs to the agent security log (log type
 * 202; the current table of the rotation comes from LOG_CONFIG). The site, domain, group, parent
 * server and computer are mapped to ids the way the event and scan handlers map them. The columns
 * are those AgentSecurityLogPeer reads back; the mapping of the record fields to them is inferred
 * from their names.
 */
public class AgentSecurityTableHandler {
    /**
     * Log type of the agent security log, used to look up the current table of its rotation.
     */
    private static final int SECURITY_LOG_TYPE = 202;

    /** The name the event handler gives the legacy site. */
    private static final String SITE_LEGACY = MessageResources.getInstance().getString(
            "com.ralrora.scm.server.logreader.av.av", "LogReader.legacySiteName");

    /**
     * The order must match the setter calls in insert: 23 columns for 23 placeholders.
     */
    private static final String COLUMNS = "EVENT_ID, EVENT_TIME, USN, DOMAIN_ID, SITE_ID, SERVER_ID, GROUP_ID, "
            + "COMPUTER_ID, TIME_STAMP, SEVERITY, HOST_NAME, LOCAL_HOST_IP, REMOTE_HOST_IP, REMOTE_HOST_NAME, "
            + "BEGIN_TIME, END_TIME, REPETITION, APP_NAME, EVENT_DESC, ALERT, SEND_SNMP_TRAP, USER_NAME, DOMAIN_NAME";

    private final Connection m_conn;

    private final IdentityMapHandler m_imh;

    private final ComputerTableHandler m_cth;

    /**
     * One statement per table name, since the current table can change between inserts. Every
     * statement here is closed in close().
     */
    private final Map<String, PreparedStatement> m_statements = new HashMap<String, PreparedStatement>();

    public AgentSecurityTableHandler(Connection conn) {
        m_conn = conn;
        m_imh = new IdentityMapHandler(conn);
        m_cth = new ComputerTableHandler(conn);
    }

    public void insert(INativeLogRecord record) throws SQLException {
        if (record == null || m_conn == null) {
            throw new IllegalArgumentException("Log record to insert or database connection is null");
        }
        // Looked up on every insert so that a rotation to a new table is followed.
        String table = DbUtil.getTableName(m_conn, SECURITY_LOG_TYPE, 1);
        if (table == null) {
            // the security log is switched off
            return;
        }
        // Site and domain are mapped under no domain. Group and server are mapped under the domain
        // id, so one group name in two domains gets two ids.
        String siteId = m_imh.getIndex(SITE_LEGACY, "LegacySite", "");
        String domainId = m_imh.getIndex(record.getServerGroupName(), "LegacyDomain", "");
        String groupId = m_imh.getIndex(record.getClientGroupName(), "LegacyGroup", domainId);
        String serverId = m_imh.getIndex(record.getParentServer(), "LegacyServer", domainId);
        // Null and empty parent server names count alike.
        boolean isParentServer = record.getParentServer() == null || record.getParentServer().length() == 0;
        String computerId = m_cth.getIndex(record.getComputerName(), domainId, groupId, serverId, record.getUser(),
                record.getIPAsLong(), isParentServer);

        PreparedStatement ps = m_statements.get(table);
        if (ps == null) {
            ps = m_conn.prepareStatement("INSERT INTO " + table + " (" + COLUMNS
                    + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            m_statements.put(table, ps);
        }
        int i = 1;
        // A missing or non-numeric event id is stored as 0.
        ps.setInt(i++, parseInt(record.getEventID()));
        ps.setLong(i++, record.getAlertDateTimeAsLong());
        // Each row takes the next cached USN.
        ps.setLong(i++, DatabaseUtilities.getNextCachedUSN());
        ps.setString(i++, domainId);
        ps.setString(i++, siteId);
        ps.setString(i++, serverId);
        ps.setString(i++, groupId);
        ps.setString(i++, computerId);
        // TIME_STAMP is the server time of the insert, not the event time.
        ps.setLong(i++, TimeUtil.getServerTime());
        // Severity is always written as 0.
        ps.setInt(i++, 0);
        // Text fields go through setString, so null is written as SQL NULL.
        setString(ps, i++, record.getComputerName());
        ps.setLong(i++, record.getIPAsLong());
        ps.setLong(i++, record.getSourceComputerIPAsLong());
        setString(ps, i++, record.getSourceComputerName());
        // BEGIN_TIME repeats the alert time written to EVENT_TIME.
        ps.setLong(i++, record.getAlertDateTimeAsLong());
        ps.setLong(i++, record.getEndDateTimeAsLong());
        ps.setInt(i++, record.getEventCount());
        setString(ps, i++, record.getCallerProcessName());
        setString(ps, i++, record.getDescription());
        // ALERT and SEND_SNMP_TRAP are always 0.
        ps.setInt(i++, 0);
        ps.setInt(i++, 0);
        setString(ps, i++, record.getUser());
        setString(ps, i++, record.getLoginDomain());
        ps.executeUpdate();
    }

    /** Closes the statements; the connection belongs to the caller. */
    public void close() {
        for (PreparedStatement ps : m_statements.values()) {
            DatabaseUtilities.closeStatement(ps);
        }
        m_statements.clear();
        m_cth.close();
        m_imh.close();
    }

    private static void setString(PreparedStatement ps, int index, String value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.VARCHAR);
        } else {
            ps.setString(index, value);
        }
    }

    /**
     * Surrounding blanks are trimmed, so " 42 " gives 42. Null or "4x" gives 0.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
