/*
 * Turns agent security log rows into AgentSecurityLog objects and writes them as
 * backtick-separated text lines, and add, update and delete have empty bodies. get hands the query
 * and paging values to the inherited getLogData along with a type code, a view name and two table
 * names written inline. getRow and getRowForCount map each result row. getRow and expRow walk the
 * same columns in the same order, ending with location, user and domain names, so both must change
 * together for the export and the object to stay aligned.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.table.AgentSecurityLog;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class AgentSecurityLogPeer extends BaseTablePeer {

    /**
     * Empty body, so nothing is written to the database through add, update or delete.
     */
    public void add(AbstractSchema row) {
    }

    public void update(AbstractSchema row) {
    }

    public void delete(AbstractSchema row) {
    }

    /**
     * Builds an AgentSecurityLog from the current cursor row without moving the cursor. Under
     * JDBC, int and long columns read 0 for NULL, while strings may be null. Host, remote host,
     * event description, location, user and domain names pass through XMLHelper.normalizeChars,
     * while APP_NAME and the two MAC strings are stored as read.
     */
    protected AbstractSchema getRow(ResultSet rs) throws SQLException {
        AgentSecurityLog row = new AgentSecurityLog();
        row.setEventId(rs.getInt("EVENT_ID"));
        row.setEventTime(rs.getLong("EVENT_TIME"));
        row.setUSN(rs.getLong("USN"));
        row.setDomainId(rs.getString("DOMAIN_ID"));
        row.setSiteId(rs.getString("SITE_ID"));
        row.setServerId(rs.getString("SERVER_ID"));
        row.setGroupId(rs.getString("GROUP_ID"));
        row.setComputerId(rs.getString("COMPUTER_ID"));
        row.setTimeStamp(rs.getLong("TIME_STAMP"));
        row.setSeverity(rs.getInt("SEVERITY"));
        row.setOptAgentId(rs.getString("AGENT_ID"));
        row.setOptHardwareKey(rs.getString("HARDWARE_KEY"));

        row.setOptHostName(XMLHelper.normalizeChars(rs.getString("HOST_NAME")));
        row.setOptLocalHostIP(rs.getLong("LOCAL_HOST_IP"));
        row.setOptRemoteHostIP(rs.getLong("REMOTE_HOST_IP"));
        row.setOptRemoteHostName(XMLHelper.normalizeChars(rs.getString("REMOTE_HOST_NAME")));
        row.setOptTrafficDirection(rs.getInt("TRAFFIC_DIRECTION"));
        row.setOptNetworkProtocol(rs.getInt("NETWORK_PROTOCOL"));
        // The column is HACK_TYPE while the setter is setOptHackingType, so keep both names in
        // step when renaming either.
        row.setOptHackingType(rs.getInt("HACK_TYPE"));
        row.setOptBeginTime(rs.getLong("BEGIN_TIME"));
        row.setOptEndTime(rs.getLong("END_TIME"));
        row.setOptRepetition(rs.getInt("REPETITION"));
        row.setOptAppName(rs.getString("APP_NAME"));
        row.setOptEventDesc(XMLHelper.normalizeChars(rs.getString("EVENT_DESC")));
        row.setOptAlert(rs.getInt("ALERT"));
        row.setOptSendSnmpTrap(rs.getInt("SEND_SNMP_TRAP"));
        row.setOptLocalHostMac(rs.getString("LOCAL_HOST_MAC"));
        row.setOptRemoteHostMac(rs.getString("REMOTE_HOST_MAC"));
        row.setOptLocationName(XMLHelper.normalizeChars(rs.getString("LOCATION_NAME")));
        row.setOptUserName(XMLHelper.normalizeChars(rs.getString("USER_NAME")));
        row.setOptDomainName(XMLHelper.normalizeChars(rs.getString("DOMAIN_NAME")));
        return row;
    }

    /**
     * @see BaseTablePeer#getRowForCount(ResultSet)
     */
    protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
        // Delegates to getRow, so rows built for counting hold every column.
        return getRow(rs);
    }

    /**
     * Writes one line of backtick-separated fields, writing a single space for a null string and
     * printing numeric NULLs as 0. For instance, a row with null LOCAL_HOST_MAC and
     * REMOTE_HOST_MAC puts "` ` `" between the SEND_SNMP_TRAP value and the location name.
     * Human-readable names go through getCSVFormat, while ids and the MAC strings are printed
     * unchanged.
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
        writer.print(rs.getInt("SEVERITY"));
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
        writer.print(rs.getInt("TRAFFIC_DIRECTION"));
        writer.print("`");
        writer.print(rs.getInt("NETWORK_PROTOCOL"));
        writer.print("`");
        writer.print(rs.getInt("HACK_TYPE"));
        writer.print("`");
        writer.print(rs.getLong("BEGIN_TIME"));
        writer.print("`");
        writer.print(rs.getLong("END_TIME"));
        writer.print("`");
        writer.print(rs.getInt("REPETITION"));
        writer.print("`");
        tmp = getCSVFormat(rs.getString("APP_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = getCSVFormat(rs.getString("EVENT_DESC"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        writer.print(rs.getInt("ALERT"));
        writer.print("`");
        writer.print(rs.getInt("SEND_SNMP_TRAP"));
        writer.print("`");
        tmp = rs.getString("LOCAL_HOST_MAC");
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = rs.getString("REMOTE_HOST_MAC");
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = getCSVFormat(rs.getString("LOCATION_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = getCSVFormat(rs.getString("USER_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        // DOMAIN_NAME is the last field, and println closes the line with no trailing separator.
        tmp = getCSVFormat(rs.getString("DOMAIN_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.println();
    }

    /**
     * @params Same as BaseTablePeer.get().
     * @see BaseTablePeer#get(String sqlInput, int nStart,int nCount)
     */
    public ArrayList<AbstractSchema> get(String sqlInput, int nStart, int nCount) throws SQLException {
        // Passes the type code, view and table names as literals rather than class constants, and
        // hands nStart and nCount to getLogData unchanged.
        return (getLogData(sqlInput, 202, "V_AGENT_SECURITY_LOG", "AGENT_SECURITY_LOG_1", "AGENT_SECURITY_LOG_2", nStart, nCount));
    }

}
