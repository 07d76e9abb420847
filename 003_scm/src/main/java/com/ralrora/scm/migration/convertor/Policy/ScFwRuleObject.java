/*
 * Holds one firewall rule row read from a JDBC ResultSet, keeping its group references as the
 * string IDs found in the row. The constructor reads the cursor's current row by column name, and
 * the two accessors decode bits of the SimpleRule column.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ScFwRuleObject
{
    /**
     * Bit masks over simpleRule; 0x01 and 0x10 are separate bits, so a rule can be both simple and
     * fragment-packet.
     */
    private static int SIMPLE_RULE = 0x01;
    private static int ALLOW_FRAG_PKT = 0x10;

    String      ruleId;            // nchar(36)
    byte        enable;            // tinyint, DEFAULT (0)
    String      name;              // nvarchar(64)
    String      description;       // nvarchar(256)
    byte        severity;          // tinyint, DEFAULT (0)
    byte        screenSaverOn;     // tinyint, DEFAULT (0)
    String      hostData1;         // varchar(256)
    String      hostData2;         // varchar(256)
    String      serviceGroupId;    // nchar(36)
    String      appGroupId;        // nchar(36)
    String      timeGroupId;       // nchar(36)
    String      actionGroupId;     // nchar(36)
    String      nicGroupId;        // nchar(36)
    int         simpleRule;        // int, DEFAULT (0)

    public ScFwRuleObject(ResultSet fwRuleResultSet)
    {
        try
        {
            ruleId          = fwRuleResultSet.getString("RuleID");
            enable          = fwRuleResultSet.getByte("Enable");
            name            = fwRuleResultSet.getString("Name");
            description     = fwRuleResultSet.getString("Description");
            severity        = fwRuleResultSet.getByte("Severity");
            // getByte yields 0 for SQL NULL, so wasNull must be checked right after this read,
            // before the next getter, to tell a NULL apart from a stored 0.
            screenSaverOn   = fwRuleResultSet.getByte("ScreenSaverOn");
            if (fwRuleResultSet.wasNull()) // A null screenSaverOn column is stored as -1.
                screenSaverOn = -1;
            hostData1       = fwRuleResultSet.getString("HostData1");
            hostData2       = fwRuleResultSet.getString("HostData2");
            serviceGroupId  = fwRuleResultSet.getString("ServiceGroupID");
            appGroupId      = fwRuleResultSet.getString("AppGroupID");
            timeGroupId     = fwRuleResultSet.getString("TimeGroupID");
            actionGroupId   = fwRuleResultSet.getString("ActionGroupID");
            nicGroupId      = fwRuleResultSet.getString("NicGroupID");
            simpleRule      = fwRuleResultSet.getInt("SimpleRule");
        }
        catch(SQLException e)
        {
            // SQL failures go to MigrationLog.logAndAbort; fields read before the failing column
            // keep their values.
            MigrationLog.logAndAbort(e);
        }
    }
    
    public boolean isSimpleRule()
    {
        // simpleRule 0x11 returns true here and in isFragmentPacketRule, while 0x10 returns false
        // here and true there.
        return ((simpleRule & SIMPLE_RULE) == SIMPLE_RULE) ? true : false;
    }
    
    public boolean isFragmentPacketRule()
    {
        return ((simpleRule & ALLOW_FRAG_PKT) == ALLOW_FRAG_PKT) ? true : false;
    }
}
