package com.ralrora.scm.server.db.table;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.logreader.av.ISecurityLogRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the tamper-protection events of AV logs to the agent behavior log (log type 205; the
 * current table of the rotation comes from LOG_CONFIG). Rows are batched per table and written by
 * endRecord. The columns are those AgentBehaviorLogPeer reads back; the mapping of the tamper
 * fields to them (action, host, caller, target as the parameter) is inferred from their names.
 */
public class AgentBehaviorLogTableUpdater {
    private static final int BEHAVIOR_LOG_TYPE = 205;

    private static final String COLUMNS = "EVENT_ID, EVENT_TIME, USN, DOMAIN_ID, SITE_ID, SERVER_ID, GROUP_ID, "
            + "COMPUTER_ID, TIME_STAMP, SEVERITY, AGENT_ID, HARDWARE_KEY, HOST_NAME, ACTION, TEST_MODE, DESCRIPTION, "
            + "BEGIN_TIME, END_TIME, CALLER_PROCESS_ID, CALLER_PROCESS_NAME, PARAMETER, ALERT, SEND_SNMP_TRAP, "
            + "USER_NAME, DOMAIN_NAME";

    private static final int BATCH_SIZE = 100;

    /**
     * The connection stays the caller's; close() releases only the statements.
     */
    private final Connection m_conn;

    private final Map<String, PreparedStatement> m_statements = new LinkedHashMap<String, PreparedStatement>();

    private int m_pending = 0;

    public AgentBehaviorLogTableUpdater(Connection conn) {
        m_conn = conn;
    }

    public void addTamperRecord(ISecurityLogRecord record) throws SQLException {
        // The table is looked up for every record, so when the rotation moves to another table a
        // new statement is made for it, while the old one keeps its batch until endRecord.
        String table = DbUtil.getTableName(m_conn, BEHAVIOR_LOG_TYPE, 1);
        if (table == null) {
            // the behavior log is switched off
            return;
        }
        // One statement per table name, kept until close().
        PreparedStatement ps = m_statements.get(table);
        if (ps == null) {
            ps = m_conn.prepareStatement("INSERT INTO " + table + " (" + COLUMNS
                    + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            m_statements.put(table, ps);
        }
        // The binds must follow the order of COLUMNS: 25 columns, 25 placeholders.
        int i = 1;
        ps.setInt(i++, parseInt(record.getEventID()));
        ps.setLong(i++, record.getAlertDateTimeAsLong());
        ps.setLong(i++, DatabaseUtilities.getNextCachedUSN());
        setString(ps, i++, record.getDomainID());
        setString(ps, i++, record.getSiteID());
        setString(ps, i++, record.getServerID());
        setString(ps, i++, record.getGroupID());
        setString(ps, i++, record.getComputerID());
        ps.setLong(i++, TimeUtil.getServerTime());
        // SEVERITY, and below it TEST_MODE and SEND_SNMP_TRAP, are always written as 0.
        ps.setInt(i++, 0);
        setString(ps, i++, record.getAgentID());
        setString(ps, i++, record.getHardwareKey());
        setString(ps, i++, record.getTamperHostName());
        ps.setInt(i++, record.getTamperActionType());
        ps.setInt(i++, 0);
        setString(ps, i++, record.getDescription());
        // BEGIN_TIME takes the same alert time as EVENT_TIME.
        ps.setLong(i++, record.getAlertDateTimeAsLong());
        ps.setLong(i++, record.getEndDateTimeAsLong());
        ps.setLong(i++, record.getCallerPID());
        setString(ps, i++, record.getCallerProcessName());
        setString(ps, i++, record.getTargetPathName());
        ps.setInt(i++, record.getTamperBlocked() ? 1 : 0);
        ps.setInt(i++, 0);
        setString(ps, i++, record.getUser());
        setString(ps, i++, record.getLoginDomain());
        ps.addBatch();
        // m_pending counts rows of all tables together, so the 100th row flushes the batch of
        // every table, not only its own.
        if (++m_pending >= BATCH_SIZE) {
            endRecord();
        }
    }

    /** Writes the rows added so far. */
    public void endRecord() throws SQLException {
        if (m_pending == 0) {
            return;
        }
        m_pending = 0;
        // Batches run in the order their tables were first seen (LinkedHashMap).
        for (PreparedStatement ps : m_statements.values()) {
            ps.executeBatch();
        }
    }

    /** Closes the statements; rows not written by endRecord are dropped. */
    public void close() {
        for (PreparedStatement ps : m_statements.values()) {
            DatabaseUtilities.closeStatement(ps);
        }
        m_statements.clear();
    }

    /**
     * A null value is bound as a NULL of type VARCHAR.
     */
    private static void setString(PreparedStatement ps, int index, String value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.VARCHAR);
        } else {
            ps.setString(index, value);
        }
    }

    /**
     * A null, blank or non-numeric event id becomes 0; " 42 " gives 42.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
