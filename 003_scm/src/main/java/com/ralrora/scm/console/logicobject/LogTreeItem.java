/*
 * Describes one node of the log tree: a display name, a log type key, an optional query table, a
 * query filter and a leaf flag. The log type serves as the node's id and is also mapped to a
 * numeric item type. Only the five-argument constructor turns the %TABLE% placeholder in the
 * filter into a log view name.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.ServerLogHandler;

public class LogTreeItem implements TreeItem
{
    /**
     * Stores the filter as given, so any %TABLE% placeholder stays in it, and queryTable keeps its
     * empty default.
     */
    public LogTreeItem(String name, String logType, String queryFilter, boolean isLeaf)
    {
        this.name = name;
        this.logType = logType;
        this.queryFilter = queryFilter;
        this.isLeaf = isLeaf;
    }
     /**
      * Resolves the placeholder after all fields are set; queryFilter must not be null here, since
      * resolveQueryFilter calls indexOf on it.
      */
     public LogTreeItem(String name, String logType,String queryTable, String queryFilter, boolean isLeaf)
    {
        this.name = name;
        this.logType = logType;       
        this.queryTable=queryTable;
        this.queryFilter = queryFilter;
        this.isLeaf = isLeaf;
        resolveQueryFilter();
    }
    public String getName()
    {
        return this.name;
    }
    
    public String getLogType()
    {
        return this.logType;
    }
    
    public String getQueryTable()
    {
        return this.queryTable;
    }
    
    public String getQueryFilter()
    {
        return this.queryFilter;
    }

    public boolean isLeaf()
    {
        return this.isLeaf;
    }
    
    /**
     * Stores the filter as given; it does not replace %TABLE% the way the five-argument
     * constructor does.
     */
    public void setQueryFilter(String queryFilter)
    {
        this.queryFilter = queryFilter;
    }
    public void setQueryTable(String queryTable)
    {
        this.queryTable = queryTable;
    }
    
    public String toString()
    {
        return this.name;
    }
    
    //
    // TreeItem methods
    //
    public String getId()
    {
        return this.logType;
    }
    
    /**
     * Checks the log type against each known key in order and returns the code of the first match,
     * from 104 for the agent branch to 120 for the enforcer traffic log. A type matching none of
     * them gives 0; for example, the server policy log type yields 111.
     */
    public int getItemType()
    {
        if (LOG_AGENT.equals(this.logType))return 104;
       else if (LOG_ENFORCER.equals(this.logType))return 105;
        else if (LOG_VIEWER.equals(this.logType))return 106;
        else if (LOG_SERVER.equals(this.logType))return 107;
        else if(ServerLogHandler.SERVER_ADMIN_LOG.equals(this.logType))return 108;
        else if(ServerLogHandler.SERVER_CLIENT_LOG.equals(this.logType))return 109;
        else if(ServerLogHandler.SERVER_ENFORCER_LOG.equals(this.logType))return 110;
        else if(ServerLogHandler.SERVER_POLICY_LOG.equals(this.logType))return 111;
        else if(ServerLogHandler.SERVER_SYSTEM_LOG.equals(this.logType))return 112;
        else if(ServerLogHandler.AGENT_PACKET_LOG.equals(this.logType))return 113;
         else if(ServerLogHandler.AGENT_SECURITY_LOG.equals(this.logType))return 114;
        else if(ServerLogHandler.AGENT_SYSTEM_LOG.equals(this.logType))return 115;
        else if(ServerLogHandler.AGENT_TRAFFIC_LOG.equals(this.logType))return 116;
        else if(ServerLogHandler.AGENT_BEHAVIOR_LOG.equals(this.logType))return 117;
        else if(ServerLogHandler.ENFORCER_CLIENT_LOG.equals(this.logType))return 118;
        else if(ServerLogHandler.ENFORCER_SYSTEM_LOG.equals(this.logType))return 119;
        else if(ServerLogHandler.ENFORCER_TRAFFIC_LOG.equals(this.logType))return 120;
        
        return 0;
    }
    

    //
    // Private
    //
    // Replaces the %TABLE% placeholder in the filter with the view matching the log type.
    private void resolveQueryFilter()
    {
        // A filter without %TABLE% is left untouched.
        if( queryFilter.indexOf(QUERY_TABLE)==-1) return;
        // Default view: it covers the agent packet log and any log type not listed below.
        String tableName = "V_AGENT_PACKET_LOG";
          if ( this.logType.equals(ServerLogHandler.AGENT_SECURITY_LOG))
         tableName = "V_AGENT_SECURITY_LOG";
        else if ( this.logType.equals(ServerLogHandler.AGENT_SYSTEM_LOG))
         tableName = "V_AGENT_SYSTEM_LOG";
        else if ( this.logType.equals(ServerLogHandler.AGENT_TRAFFIC_LOG))
         tableName = "V_AGENT_TRAFFIC_LOG";
        else if (this.logType.equals(ServerLogHandler.AGENT_BEHAVIOR_LOG))
         tableName = "V_AGENT_BEHAVIOR_LOG";
        else if (this.logType.equals(ServerLogHandler.SERVER_ADMIN_LOG))
         tableName = "V_SERVER_ADMIN_LOG";
        else if (this.logType.equals(ServerLogHandler.SERVER_CLIENT_LOG))
         tableName = "V_SERVER_CLIENT_LOG";
        else if (this.logType.equals(ServerLogHandler.SERVER_ENFORCER_LOG))
         tableName = "V_SERVER_ENFORCER_LOG";
         else if (this.logType.equals(ServerLogHandler.SERVER_POLICY_LOG))
         tableName = "V_SERVER_POLICY_LOG";
         else if (this.logType.equals(ServerLogHandler.SERVER_SYSTEM_LOG))
         tableName = "V_SERVER_SYSTEM_LOG";
         else if (this.logType.equals(ServerLogHandler.ENFORCER_CLIENT_LOG))
         tableName = "V_ENFORCER_CLIENT_LOG";
         else if (this.logType.equals(ServerLogHandler.ENFORCER_TRAFFIC_LOG))
         tableName = "V_ENFORCER_TRAFFIC_LOG";
         else if (this.logType.equals(ServerLogHandler.ENFORCER_SYSTEM_LOG))
         tableName = "V_ENFORCER_SYSTEM_LOG";
         // replaceAll reads %TABLE% as a regular expression with no special characters, so each
         // occurrence is replaced literally; "SELECT * FROM %TABLE%" with the agent security log
         // type becomes "SELECT * FROM V_AGENT_SECURITY_LOG".
         queryFilter=queryFilter.replaceAll(QUERY_TABLE,tableName);
         
         
    }

    //
    // Members
    // 
    public static final String LOG_VIEWER = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","LogTreeItem.tree.LogViewer");
    /**
     * The viewer, agent and server keys come from the message bundle, so their values follow the
     * loaded resources, while LOG_ENFORCER is a fixed string.
     */
    public static final String LOG_AGENT = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","LogTreeItem.tree.Agent");
   
    public static final String LOG_SERVER = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject","LogTreeItem.tree.Server");
    public static final String LOG_ENFORCER = "Enforcer";
    public static final String QUERY_TABLE = "%TABLE%";
    
    private String name = null;
    private String logType = null;
    /**
     * Stays empty unless the five-argument constructor or setQueryTable sets it; the view name
     * comes from the log type, not from this field.
     */
    private String queryTable = "";
    private String queryFilter = null;
    private boolean isLeaf = true;

}
