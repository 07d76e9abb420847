/*
 * Maps rows of the agent behavior log into AgentBehaviorLog objects and writes them out as
 * backtick-separated text lines, while the write operations have empty bodies. Reads go through
 * get, which hands the query to the inherited getLogData together with this class's type code,
 * view name and two table names. getRow and getRowForCount build one object per result row, and
 * expRow prints one row per line. getRow and expRow read the same columns in the same order, so a
 * column added to one should be added to the other to keep exports and objects aligned.
 */
package com.ralrora.scm.server.db.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.table.AgentBehaviorLog;

import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class AgentBehaviorLogPeer extends BaseTablePeer {

    /**
     * View and table names are handed to getLogData by get in the order view, table 1, table 2.
     */
    private final static String AGENT_BEHAVIOR_LOG_1 = "AGENT_BEHAVIOR_LOG_1";
    private final static String AGENT_BEHAVIOR_LOG_2 = "AGENT_BEHAVIOR_LOG_2";
    private final static String V_AGENT_BEHAVIOR_LOG = "V_AGENT_BEHAVIOR_LOG";
    /**
     * Type code given as the second argument to getLogData; nothing else in this class reads it.
     */
    private final static int AGENT_BEHAVIOR_LOG_TYPE = 205;

    /**
     * Empty body, so calling add, update or delete on this peer leaves the database unchanged.
     */
    public void add(AbstractSchema row) {
    }

    public void update(AbstractSchema row) {
    }

    public void delete(AbstractSchema row) {
    }

    /**
     * Builds one AgentBehaviorLog from the current cursor row without advancing the cursor. Under
     * JDBC, int and long columns come back as 0 when the stored value is NULL, while string
     * columns may stay null. HOST_NAME, RULE_NAME, PARAMETER, USER_NAME and DOMAIN_NAME pass
     * through XMLHelper.normalizeChars before being stored, and the other strings are stored as
     * read.
     */
    protected AbstractSchema getRow(ResultSet rs) throws SQLException {
        AgentBehaviorLog row = new AgentBehaviorLog();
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
        row.setOptAction(rs.getInt("ACTION"));
        row.setOptTestMode(rs.getInt("TEST_MODE"));
        row.setOptDescription(rs.getString("DESCRIPTION"));
        row.setOptVApiName(rs.getString("VAPI_NAME"));
        row.setOptEncodedApiName(rs.getString("ENCODED_API_NAME"));
        row.setOptBeginTime(rs.getLong("BEGIN_TIME"));
        row.setOptEndTime(rs.getLong("END_TIME"));
        row.setOptRuleId(rs.getString("RULE_ID"));
        row.setOptRuleName(XMLHelper.normalizeChars(rs.getString("RULE_NAME")));
        row.setOptCallerProcessId(rs.getLong("CALLER_PROCESS_ID"));
        row.setOptCallerProcessName(rs.getString("CALLER_PROCESS_NAME"));
        row.setOptCallerReturnAddress(rs.getLong("CALLER_RETURN_ADDRESS"));
        row.setOptCallerReturnModuleName(rs.getString("CALLER_RETURN_MODULE_NAME"));
        row.setOptParameter(XMLHelper.normalizeChars(rs.getString("PARAMETER")));
        row.setOptAlert(rs.getInt("ALERT"));
        row.setOptSendSnmpTrap(rs.getInt("SEND_SNMP_TRAP"));
        row.setOptUserName(XMLHelper.normalizeChars(rs.getString("USER_NAME")));
        row.setOptDomainName(XMLHelper.normalizeChars(rs.getString("DOMAIN_NAME")));
        return row;
    }

    /**
     * Writes the current row as one text line with backticks between fields, and println ends the
     * line. A null string is written as a single space so every field keeps a visible slot, and
     * numeric NULLs print as 0. For example, EVENT_ID 7, EVENT_TIME 1000, USN 3 and a null
     * DOMAIN_ID start the line as "7`1000`3` `".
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
        // Free-text columns from HOST_NAME onward go through getCSVFormat before printing, while
        // identifier columns such as AGENT_ID, HARDWARE_KEY and RULE_ID are printed as read.
        tmp = getCSVFormat(rs.getString("HOST_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        writer.print(rs.getInt("ACTION"));
        writer.print("`");
        writer.print(rs.getInt("TEST_MODE"));
        writer.print("`");
        tmp = getCSVFormat(rs.getString("DESCRIPTION"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = getCSVFormat(rs.getString("VAPI_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = getCSVFormat(rs.getString("ENCODED_API_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("BEGIN_TIME"));
        writer.print("`");
        writer.print(rs.getLong("END_TIME"));
        writer.print("`");
        tmp = rs.getString("RULE_ID");
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = getCSVFormat(rs.getString("RULE_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("CALLER_PROCESS_ID"));
        writer.print("`");
        tmp = getCSVFormat(rs.getString("CALLER_PROCESS_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        writer.print(rs.getLong("CALLER_RETURN_ADDRESS"));
        writer.print("`");
        tmp = getCSVFormat(rs.getString("CALLER_RETURN_MODULE_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        tmp = getCSVFormat(rs.getString("PARAMETER"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        writer.print(rs.getInt("ALERT"));
        writer.print("`");
        writer.print(rs.getInt("SEND_SNMP_TRAP"));
        writer.print("`");
        tmp = getCSVFormat(rs.getString("USER_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.print("`");
        // DOMAIN_NAME is the last field, so println follows directly and the line has no trailing
        // backtick.
        tmp = getCSVFormat(rs.getString("DOMAIN_NAME"));
        writer.print(tmp == null ? " " : tmp);
        writer.println();
    }
    
    /**
     * @see BaseTablePeer#getRowForCount(ResultSet)
     */
    protected AbstractSchema getRowForCount(ResultSet rs) throws SQLException {
        // Reuses getRow, so rows built for counting carry every column rather than a reduced set.
        return getRow(rs);
    }
    
    /**
     * @params Same as BaseTablePeer.get().
     * @see BaseTablePeer#get(String sqlInput, int nStart, int nCount)
     */
    public ArrayList<AbstractSchema> get(String sqlInput, int nStart, int nCount) throws SQLException {
        // Delegates to getLogData with this log's type code, view and two table names, and passes
        // nStart and nCount through unchanged.
        return (getLogData(sqlInput, AGENT_BEHAVIOR_LOG_TYPE, 
                V_AGENT_BEHAVIOR_LOG, AGENT_BEHAVIOR_LOG_1, AGENT_BEHAVIOR_LOG_2, nStart, nCount));
    }

}
