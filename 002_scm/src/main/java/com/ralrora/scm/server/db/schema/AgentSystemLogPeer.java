/*
 * Maps rows of agent system log records, read through JDBC, into AgentSystemLog objects and into
 * backquote-separated export lines. getRow and expRow read the same 17 columns in the same order,
 * so the object form and the export form line up column for column. get passes the caller's SQL to
 * the inherited getLogData together with this class's fixed type code, view name and two table
 * names.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.table.AgentSystemLog;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class AgentSystemLogPeer extends BaseTablePeer {
	/**
	 * Table and view names handed to getLogData along with the type code below; get is their only
	 * user in this class.
	 */
	private static final String AGENT_SYSTEM_LOG_1 = "AGENT_SYSTEM_LOG_1";
	private static final String AGENT_SYSTEM_LOG_2 = "AGENT_SYSTEM_LOG_2";
	private static final String V_AGENT_SYSTEM_LOG = "V_AGENT_SYSTEM_LOG";
	private static final int AGENT_SYSTEM_LOG_TYPE = 201;
	
	public AgentSystemLogPeer() {
		
	}
	
	public void add(AbstractSchema data) {
		
	}
	
	public void update(AbstractSchema data) {
		
	}
	
	public void delete(AbstractSchema data) {
		
	}
	
	/**
	 * Builds one AgentSystemLog from the row the cursor is on now; the caller positions rs, and
	 * this method never advances it.
	 */
	protected AbstractSchema getRow(ResultSet rs) throws SQLException {
		AgentSystemLog aLog = new AgentSystemLog();
		// EVENT_ID is read as text and parsed, so a NULL or non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		aLog.setEventId(Integer.valueOf(rs.getString("EVENT_ID")));
		// JDBC numeric getters return 0 for SQL NULL, so a missing time, USN or severity arrives
		// as 0.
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
        aLog.setOptCategory(rs.getInt("CATEGORY"));
        aLog.setEventSource(rs.getString("EVENT_SOURCE"));
        aLog.setOptEventDesc(XMLHelper.normalizeChars(rs.getString("EVENT_DESC")));
        aLog.setOptSendSnmpTrap(rs.getInt("SEND_SNMP_TRAP"));
        
        return aLog;
	}
	
	/**
	 * Uses the full getRow mapping, so every column read there must be present in any result set
	 * passed here.
	 */
	protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
	    return getRow(rs);
	}
    /**
     * Writes the current row as one line of 17 backquote-joined fields in getRow's column order,
     * with NULL text printed as a single space; for example, EVENT_ID "7", EVENT_TIME 100, USN 5
     * and DOMAIN_ID NULL start the line as 7`100`5` `.
     */
    protected void expRow(PrintWriter pw, ResultSet rs) throws SQLException {
        String strTmp = null;
        // non optional fields
        strTmp = rs.getString("EVENT_ID");
        pw.print(strTmp == null ? " " : strTmp);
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
        
        strTmp = getCSVFormat(rs.getString("HOST_NAME"));
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        pw.print(rs.getInt("CATEGORY"));
        pw.print("`");

        strTmp = getCSVFormat(rs.getString("EVENT_SOURCE"));
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        strTmp = getCSVFormat(rs.getString("EVENT_DESC"));
        pw.print(strTmp == null ? " " : strTmp);
        pw.print("`");
        
        // The last field has no trailing separator, so each line holds 16 backquotes.
        pw.print(rs.getInt("SEND_SNMP_TRAP"));
        
        pw.println();
    }

	/**
	 * The result is whatever the inherited getLogData returns for these arguments.
	 */
	public ArrayList<AbstractSchema> get(String sqlStr, int nLevel, int nBatch) throws SQLException {
		return getLogData(sqlStr, AGENT_SYSTEM_LOG_TYPE, V_AGENT_SYSTEM_LOG, AGENT_SYSTEM_LOG_1, AGENT_SYSTEM_LOG_2, nLevel, nBatch);
	}
}
