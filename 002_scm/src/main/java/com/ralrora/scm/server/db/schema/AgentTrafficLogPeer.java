/*
 * Maps rows of agent traffic log records, read through JDBC, into AgentTrafficLog objects and into
 * backquote-separated export lines. getRow and expRow read the same 34 columns in the same order,
 * so a change to one must be mirrored in the other to keep exported fields aligned. get passes the
 * caller's SQL, level and batch to the inherited getLogData with this class's fixed type code,
 * view name and two table names. Free-text columns go through XMLHelper.normalizeChars when
 * building objects and through getCSVFormat when exporting, while IDs, keys and MAC strings pass
 * through as read.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.table.AgentTrafficLog;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class AgentTrafficLogPeer extends BaseTablePeer {
	/**
	 * Table and view names handed to getLogData along with the type code below; only get uses
	 * them.
	 */
	private static final String AGENT_TRAFFIC_LOG_1 = "AGENT_TRAFFIC_LOG_1";
	private static final String AGENT_TRAFFIC_LOG_2 = "AGENT_TRAFFIC_LOG_2";
	private static final String V_AGENT_TRAFFIC_LOG = "V_AGENT_TRAFFIC_LOG";
	private static final int AGENT_TRAFFIC_LOG_TYPE = 203;
	
	public AgentTrafficLogPeer() {
		
	}
	
	public void add(AbstractSchema data) {
		
	}
	
	public void update(AbstractSchema data) {
		
	}
	
	public void delete(AbstractSchema data) {
		
	}
	
	/**
	 * Builds one AgentTrafficLog from the row the cursor is on now; the caller positions rs, and
	 * this method never moves it.
	 */
	protected AbstractSchema getRow(ResultSet rs) throws SQLException {
		AgentTrafficLog aLog = new AgentTrafficLog();
		// EVENT_ID is read with getInt, so SQL NULL becomes 0 rather than raising an error.
		aLog.setEventId(rs.getInt("EVENT_ID"));
		aLog.setEventTime(rs.getLong("EVENT_TIME"));
		aLog.setUSN(rs.getLong("USN"));
		aLog.setDomainId(rs.getString("DOMAIN_ID"));
		aLog.setSiteId(rs.getString("SITE_ID"));
		aLog.setServerId(rs.getString("SERVER_ID"));
		aLog.setGroupId(rs.getString("GROUP_ID"));
		aLog.setComputerId(rs.getString("COMPUTER_ID"));
		aLog.setTimeStamp(rs.getLong("TIME_STAMP"));
		aLog.setSeverity(rs.getInt("SEVERITY"));
        
		aLog.setOptAgentId(rs.getString("AGENT_ID"));
		aLog.setOptHardwareKey(rs.getString("HARDWARE_KEY"));
		aLog.setOptHostName(XMLHelper.normalizeChars(rs.getString("HOST_NAME")));
		// Both IP columns are read as long values, and a NULL address comes back as 0.
		aLog.setOptLocalHostIP(rs.getLong("LOCAL_HOST_IP"));
		aLog.setOptRemoteHostIP(rs.getLong("REMOTE_HOST_IP"));
		aLog.setOptRemoteHostName(XMLHelper.normalizeChars(rs.getString("REMOTE_HOST_NAME")));
		aLog.setOptNetworkProtocol(rs.getInt("NETWORK_PROTOCOL"));
		aLog.setOptLocalPort(rs.getInt("LOCAL_PORT"));
		aLog.setOptRemotePort(rs.getInt("REMOTE_PORT"));
		aLog.setOptTrafficDirection(rs.getInt("TRAFFIC_DIRECTION"));
		aLog.setOptBeginTime(rs.getLong("BEGIN_TIME"));
		aLog.setOptEndTime(rs.getLong("END_TIME"));
		aLog.setOptRepetition(rs.getInt("REPETITION"));
		aLog.setOptAppName(XMLHelper.normalizeChars(rs.getString("APP_NAME")));
		aLog.setOptBlocked(rs.getInt("BLOCKED"));
		aLog.setOptRuleId(rs.getString("RULE_ID"));
		aLog.setOptRuleName(XMLHelper.normalizeChars(rs.getString("RULE_NAME")));
		aLog.setOptAlert(rs.getInt("ALERT"));
		aLog.setOptSendSnmpTrap(rs.getInt("SEND_SNMP_TRAP"));
		
		// MAC strings are stored exactly as read, while the location, user and domain names below
		// pass through XMLHelper.normalizeChars first.
		aLog.setOptLocalHostMac(rs.getString("LOCAL_HOST_MAC"));
		aLog.setOptRemoteHostMac(rs.getString("REMOTE_HOST_MAC"));
		aLog.setOptLocationName(XMLHelper.normalizeChars(rs.getString("LOCATION_NAME")));
		aLog.setOptUserName(XMLHelper.normalizeChars(rs.getString("USER_NAME")));
		aLog.setOptDomainName(XMLHelper.normalizeChars(rs.getString("DOMAIN_NAME")));
		
        return aLog;
	}
	
	/**
	 * Counting reuses the full getRow mapping, so every one of the 34 columns must be present in
	 * any result set given here.
	 */
	protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
	    return getRow(rs);
	}
    /**
     * Writes the current row as one line of 34 backquote-joined fields in getRow's column order;
     * NULL text becomes a single space and NULL numbers print as 0, so for example EVENT_ID NULL,
     * EVENT_TIME 100, USN 5 and DOMAIN_ID NULL start the line as 0`100`5` `.
     */
    protected void expRow(PrintWriter pw, ResultSet rs) throws SQLException {
        String strTmp = null;
        // non optional fields
        pw.print(rs.getInt("EVENT_ID"));
        pw.print("`");
        pw.print(rs.getLong("EVENT_TIME"));
        pw.print("`");
        pw.print(rs.getLong("USN"));
        pw.print("`");

        strTmp = rs.getString("DOMAIN_ID");
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        strTmp = rs.getString("SITE_ID");
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        strTmp = rs.getString("SERVER_ID");
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        strTmp = rs.getString("GROUP_ID");
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        strTmp = rs.getString("COMPUTER_ID");
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        pw.print(rs.getLong("TIME_STAMP"));
        pw.print("`");
        
        pw.print(rs.getInt("SEVERITY"));
        pw.print("`");
        
        // optional fields
        strTmp = rs.getString("AGENT_ID");
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        strTmp = rs.getString("HARDWARE_KEY");
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        // Free-text columns pass through getCSVFormat before printing, but the null check still
        // runs on the value it returns.
        strTmp = getCSVFormat(rs.getString("HOST_NAME"));
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");

        // IPs are printed as the same raw long numbers that getRow stores, not converted to any
        // other form.
        pw.print(rs.getLong("LOCAL_HOST_IP"));
        pw.print("`");
        
        pw.print(rs.getLong("REMOTE_HOST_IP"));
        pw.print("`");

        strTmp = getCSVFormat(rs.getString("REMOTE_HOST_NAME"));
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");

        pw.print(rs.getInt("NETWORK_PROTOCOL"));
        pw.print("`");

        pw.print(rs.getInt("LOCAL_PORT"));
        pw.print("`");

        pw.print(rs.getInt("REMOTE_PORT"));
        pw.print("`");

        pw.print(rs.getInt("TRAFFIC_DIRECTION"));
        pw.print("`");

        pw.print(rs.getLong("BEGIN_TIME"));
        pw.print("`");

        pw.print(rs.getLong("END_TIME"));
        pw.print("`");

        pw.print(rs.getInt("REPETITION"));
        pw.print("`");

        strTmp = getCSVFormat(rs.getString("APP_NAME"));
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");

        pw.print(rs.getInt("BLOCKED"));
        pw.print("`");

        strTmp = rs.getString("RULE_ID");
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");

        strTmp = getCSVFormat(rs.getString("RULE_NAME"));
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");

        pw.print(rs.getInt("ALERT"));
        pw.print("`");
        
        // SEND_SNMP_TRAP is not the last field in this export, so it is followed by a separator
        // before the MAC fields.
        pw.print(rs.getInt("SEND_SNMP_TRAP"));
        pw.print("`");
        
        strTmp = rs.getString("LOCAL_HOST_MAC");
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        strTmp = rs.getString("REMOTE_HOST_MAC");
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        strTmp = getCSVFormat(rs.getString("LOCATION_NAME"));
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");

        strTmp = getCSVFormat(rs.getString("USER_NAME"));
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");

        // DOMAIN_NAME closes the line without a trailing backquote, leaving 33 separators for 34
        // fields.
        strTmp = getCSVFormat(rs.getString("DOMAIN_NAME"));
        pw.print(strTmp == null ? " " : strTmp);
        
        pw.println();
    }

	/**
	 * The result is whatever the inherited getLogData returns for these arguments.
	 */
	public ArrayList<AbstractSchema> get(String sqlStr, int nLevel, int nBatch) throws SQLException {
		return getLogData(sqlStr, AGENT_TRAFFIC_LOG_TYPE, V_AGENT_TRAFFIC_LOG, AGENT_TRAFFIC_LOG_1, AGENT_TRAFFIC_LOG_2, nLevel, nBatch);
	}
}
