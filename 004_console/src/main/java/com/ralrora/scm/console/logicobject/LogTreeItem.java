/*
 * Describes one node of the console's log tree: a display name, a log type string, and an optional
 * query table and query filter. The log type drives getItemType, which maps it to a numeric code
 * from 104 to 120, or 0 when it matches none. With the five-argument constructor, the log type
 * also picks a view name that replaces the %TABLE% placeholder in the filter. Filters passed
 * through the four-argument constructor or the setters are stored as given, with any placeholder
 * left in place.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.ServerLogHandler;

public class LogTreeItem implements TreeItem
{
    /**
     * These labels are read from the message bundle once, when the class loads, so getItemType
     * compares logType against localized text; LOG_ENFORCER, by contrast, is a fixed literal.
     */
    public static final String LOG_VIEWER =
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.logicobject.logicobject",
            "LogTreeItem.tree.LogViewer");
    public static final String LOG_AGENT =
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.logicobject.logicobject",
            "LogTreeItem.tree.Agent");
    public static final String LOG_SERVER =
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.logicobject.logicobject",
            "LogTreeItem.tree.Server");

    public static final String LOG_ENFORCER = "Enforcer";

    /**
     * Placeholder searched for in filters; replaceAll treats it as a regular expression, which
     * matches literally because it holds no metacharacters.
     */
    public static final String QUERY_TABLE = "%TABLE%";

    ///log tree item
    private String name;
    private String logType;

    /**
     * Stored only for callers; resolveQueryFilter derives its table name from logType, not from
     * this field.
     */
    private String queryTable; 
    private String queryFilter;
    private boolean isLeaf;  

    /**
     * Leaves queryTable empty and skips placeholder resolution, so a filter containing %TABLE% is
     * kept verbatim.
     */
    public LogTreeItem (String name, String logType, 
        String queryFilter, boolean isLeaf)
    {
        queryTable = ""; 
        this.name =  name;
        this.logType = logType;
        this.queryFilter = queryFilter;
        this.isLeaf = isLeaf;               
    }

    /**
     * Resolves %TABLE% in queryFilter at once; queryFilter must be non-null or indexOf throws
     * NullPointerException, and logType must be non-null when the placeholder is present.
     */
    public LogTreeItem (String name, String logType, String queryTable, 
        String queryFilter, boolean isLeaf)
    {
        this.name =  name;
        this.logType = logType;
        this.queryTable = queryTable;
        this.queryFilter = queryFilter;
        this.isLeaf = isLeaf;
        resolveQueryFilter();
    }

    public String getName()
    {
        return name;
    }

    public String getLogType()
    {
        return logType;
    }
    
    public String getQueryTable()
    {
        return queryTable;
    }
    
    public String getQueryFilter()
    {
        return queryFilter;
    }   
    
    public boolean isLeaf()
    {
        return isLeaf;
    }   
    
    /**
     * Stores the filter as is; any placeholder in it is not resolved here.
     */
    public void setQueryFilter(String filter)
    {
        this.queryFilter = filter;
    }
    
    public void setQueryTable(String table)
    {
        this.queryTable = table;
    }

    //
    // TreeItem interface methods
    //
    public String toString()
    {
        return name;
    }
    
    /**
     * The log type, not the name, identifies the item, so two items with the same type share an
     * id.
     */
    public String getId()
    {
        return logType;
    }
    
    /**
     * Checks logType against each known type in turn and returns the first match's code, for
     * example AGENT_SYSTEM_LOG yields 115; an unknown or null logType keeps the default 0.
     */
    public int getItemType()
    {   
        int itemtype = 0;
        
        if (LOG_AGENT.equals(logType))
        {
            itemtype = 104;
        }
        else if (LOG_ENFORCER.equals(logType))
        {
            itemtype = 105;
        }
        else if (LOG_VIEWER.equals(logType))
        {
            itemtype = 106;
        }
        else if(LOG_SERVER.equals(logType))
        {
            itemtype = 107;
        }
        else if(ServerLogHandler.SERVER_ADMIN_LOG.equals(logType))
        {
            itemtype = 108;
        }
        else if(ServerLogHandler.SERVER_CLIENT_LOG.equals(logType))
        {
            itemtype = 109;
        }
        else if(ServerLogHandler.SERVER_ENFORCER_LOG.equals(logType))
        {
            itemtype = 110;
        }
        else if(ServerLogHandler.SERVER_POLICY_LOG.equals(logType))
        {
            itemtype = 111;
        }
        else if(ServerLogHandler.SERVER_SYSTEM_LOG.equals(logType))
        {
            itemtype = 112;
        }
        else if(ServerLogHandler.AGENT_PACKET_LOG.equals(logType))
        {
            itemtype = 113;
        }
        else if(ServerLogHandler.AGENT_SECURITY_LOG.equals(logType))
        {
            itemtype = 114;
        }
        else if(ServerLogHandler.AGENT_SYSTEM_LOG.equals(logType))
        {
            itemtype = 115;
        }
        else if(ServerLogHandler.AGENT_TRAFFIC_LOG.equals(logType))
        {
            itemtype = 116;
        }
        else if(ServerLogHandler.AGENT_BEHAVIOR_LOG.equals(logType))
        {
            itemtype = 117;
        }
        else if(ServerLogHandler.ENFORCER_CLIENT_LOG.equals(logType))
        {
            itemtype = 118;
        }
        else if(ServerLogHandler.ENFORCER_SYSTEM_LOG.equals(logType))
        {
            itemtype = 119;
        }
        else if(ServerLogHandler.ENFORCER_TRAFFIC_LOG.equals(logType))
        {
            itemtype = 120;
        }

        return itemtype;
    }
    
    /**
     * Rewrites queryFilter in place using logType, so it must run after both fields are set, as
     * the constructor does.
     */
    private void resolveQueryFilter()
    {
        int index = queryFilter.indexOf(QUERY_TABLE);
        // With no placeholder the filter is left untouched and no table name is chosen.
        if (index == -1)
        {
            return;
        }

        //resolve the table name from the log type
        String tableName = "V_AGENT_PACKET_LOG";
        // Any logType not listed below, including AGENT_PACKET_LOG itself, keeps the default
        // V_AGENT_PACKET_LOG.
        if (logType.equals(ServerLogHandler.AGENT_SECURITY_LOG))
        {
            tableName = "V_AGENT_SECURITY_LOG";
        }
        
        else if (logType.equals(ServerLogHandler.AGENT_SYSTEM_LOG))
        {
            tableName = "V_AGENT_SYSTEM_LOG";
        }
        
        else if (logType.equals(ServerLogHandler.AGENT_TRAFFIC_LOG))
        {
            tableName = "V_AGENT_TRAFFIC_LOG";
        }
        
        else if (logType.equals(ServerLogHandler.AGENT_BEHAVIOR_LOG)) 
        {
            tableName = "V_AGENT_BEHAVIOR_LOG";
        }
        
        else if (logType.equals(ServerLogHandler.SERVER_ADMIN_LOG)) 
        {
            tableName = "V_SERVER_ADMIN_LOG";
        }
        
        else if (logType.equals(ServerLogHandler.SERVER_CLIENT_LOG)) 
        {
            tableName = "V_SERVER_CLIENT_LOG";
        }
        
        else if (logType.equals(ServerLogHandler.SERVER_ENFORCER_LOG)) 
        {
            tableName = "V_SERVER_ENFORCER_LOG";
        }

        else if (logType.equals(ServerLogHandler.SERVER_POLICY_LOG))
        {
            tableName = "V_SERVER_POLICY_LOG";
        }
        
        else if (logType.equals(ServerLogHandler.SERVER_SYSTEM_LOG))
        {
            tableName = "V_SERVER_SYSTEM_LOG";
        }


        else if (logType.equals(ServerLogHandler.ENFORCER_CLIENT_LOG))
        {
            tableName = "V_ENFORCER_CLIENT_LOG";
        }   

        else if (logType.equals(ServerLogHandler.ENFORCER_TRAFFIC_LOG)) 
        {
            tableName = "V_ENFORCER_TRAFFIC_LOG";
        }  
        
        else if (logType.equals(ServerLogHandler.ENFORCER_SYSTEM_LOG))
        {
            tableName = "V_ENFORCER_SYSTEM_LOG";
        }  
        
        // Replaces every occurrence; for example "SELECT * FROM %TABLE%" with logType
        // AGENT_SYSTEM_LOG becomes "SELECT * FROM V_AGENT_SYSTEM_LOG".
        queryFilter = queryFilter.replaceAll(QUERY_TABLE, tableName);
    }
}
