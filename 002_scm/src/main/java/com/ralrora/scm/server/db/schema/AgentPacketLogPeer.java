/*
 * Reads agent packet log rows into AgentPacketLog objects and exports them as backtick-separated
 * lines, with add, update and delete left as empty bodies. get passes the query, the type code,
 * the view name and the two table names to the inherited getLogData. getRow and getRowForCount
 * turn each result row into an object. No SEVERITY column is read or exported here.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.table.AgentPacketLog;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class AgentPacketLogPeer extends BaseTablePeer {

    /**
     * View and table names are handed to getLogData in the order view, table 1, table 2.
     */
    private final static String AGENT_PACKET_LOG_1 = "AGENT_PACKET_LOG_1";
    private final static String AGENT_PACKET_LOG_2 = "AGENT_PACKET_LOG_2";
    private final static String V_AGENT_PACKET_LOG = "V_AGENT_PACKET_LOG";
    /**
     * Type code given as the second argument to getLogData.
     */
    private final static int AGENT_PACKET_LOG_TYPE = 204;

    /**
     * Empty body, so adding, updating or deleting through this peer changes nothing.
     */
    public void add(AbstractSchema row) {
    }

    public void update(AbstractSchema row) {
    }

    public void delete(AbstractSchema row) {
    }

    /**
     * Fills an AgentPacketLog from the current cursor row, and under JDBC int and long columns
     * yield 0 for NULL. Only REMOTE_HOST_NAME and APP_NAME go through XMLHelper.normalizeChars, so
     * HOST_NAME is stored as read. LOCAL_HOST_IP and REMOTE_HOST_IP are read as long numbers, not
     * as text.
     */
    protected AbstractSchema getRow(ResultSet rs) throws SQLException {
        AgentPacketLog row = new AgentPacketLog();
        row.setEventId(rs.getInt("EVENT_ID"));
        row.setEventTime(rs.getLong("EVENT_TIME"));
        row.setUSN(rs.getLong("USN"));
        row.setDomainId(rs.getString("DOMAIN_ID"));
        row.setSiteId(rs.getString("SITE_ID"));
        row.setServerId(rs.getString("SERVER_ID"));
        row.setGroupId(rs.getString("GROUP_ID"));
        row.setComputerId(rs.getString("COMPUTER_ID"));
        row.setTimeStamp(rs.getLong("TIME_STAMP"));
        row.setOptAgentId(rs.getString("AGENT_ID"));
        row.setOptHardwareKey(rs.getString("HARDWARE_KEY"));
        row.setOptHostName(rs.getString("HOST_NAME"));
        row.setOptLocalHostIP(rs.getLong("LOCAL_HOST_IP"));
        row.setOptRemoteHostIP(rs.getLong("REMOTE_HOST_IP"));
        row.setOptRemoteHostName(XMLHelper.normalizeChars(rs.getString("REMOTE_HOST_NAME")));
        row.setOptLocalPort(rs.getInt("LOCAL_PORT"));
        row.setOptRemotePort(rs.getInt("REMOTE_PORT"));
        row.setOptTrafficDirection(rs.getInt("TRAFFIC_DIRECTION"));
        // BLOCKED goes to setBlocked rather than to an Opt-prefixed setter like the columns around
        // it.
        row.setBlocked(rs.getInt("BLOCKED"));
        row.setOptAppName(XMLHelper.normalizeChars(rs.getString("APP_NAME")));
        row.setOptAlert(rs.getInt("ALERT"));
        row.setOptSendSnmpTrap(rs.getInt("SEND_SNMP_TRAP"));
        return row;
    }

    /**
     * @see BaseTablePeer#getRowForCount(ResultSet)
     */
    protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
        // Shares getRow's mapping, so rows built for counting are full objects.
        return getRow(rs);
    }

    /**
     * Prints the row as one line of backtick-separated fields in the same column order as getRow,
     * writing a single space for a null string. HOST_NAME, REMOTE_HOST_NAME and APP_NAME pass
     * through getCSVFormat, but the id columns do not. The IP columns print as decimal longs, and
     * NULL numbers print as 0.
     */
    protected void expRow(PrintWriter writer, ResultSet rs) throws SQLException {
        String tmp = null;
        writer.print(rs.getInt("EVENT_ID"));
        writer.print("`");
        writer.print(rs.getLong("EVENT_TIME"));
        writer.print("`");
        
        writer.print(rs.getLong("USN"));
        writer.print("`");
        tmp = rs.getString("DOMAIN_ID");
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("SITE_ID");
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("SERVER_ID");
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("GROUP_ID");
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("COMPUTER_ID");
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("TIME_STAMP"));
        writer.print("`");
        tmp = rs.getString("AGENT_ID");
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("HARDWARE_KEY");
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = getCSVFormat(rs.getString("HOST_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("LOCAL_HOST_IP"));
        writer.print("`");
        writer.print(rs.getLong("REMOTE_HOST_IP"));
        writer.print("`");
        tmp = getCSVFormat(rs.getString("REMOTE_HOST_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        writer.print(rs.getInt("LOCAL_PORT"));
        writer.print("`");
        writer.print(rs.getInt("REMOTE_PORT"));
        writer.print("`");
        writer.print(rs.getInt("TRAFFIC_DIRECTION"));
        writer.print("`");
        writer.print(rs.getInt("BLOCKED"));
        writer.print("`");
        tmp = getCSVFormat(rs.getString("APP_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        writer.print(rs.getInt("ALERT"));
        writer.print("`");
        // SEND_SNMP_TRAP is the final field, followed by println with no trailing backtick.
        writer.print(rs.getInt("SEND_SNMP_TRAP"));
        writer.println();
    }

    /**
     * @params Same as BaseTablePeer.get().
     * @see BaseTablePeer#get(String sqlInput, int nStart,int nCount)
     */
    public ArrayList<AbstractSchema> get(String sqlInput, int nStart, int nCount) throws SQLException {
        // Forwards the paging arguments nStart and nCount unchanged to getLogData, together with
        // this log's type code, view and tables.
        return (getLogData(sqlInput, AGENT_PACKET_LOG_TYPE, V_AGENT_PACKET_LOG, AGENT_PACKET_LOG_1, AGENT_PACKET_LOG_2, nStart, nCount));
    }

}
