/*
 * Supplies the traffic-specific pieces that the temp-table log collection flow uses: the inbox
 * folder, log type 203, and a per-server insert table named from AGENT_TRAFFIC_LOG_INSERT. The
 * same naming is used by the remover when it moves and drops these tables.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Statement;

/**
 * Agent traffic log collector.
 * 
 */
public class AgentTrafficLogCollector extends AgentTempLogCollector 
{
	/**
	 * traffic log folder.
	 */
    private static final String TRAFFIC_LOG_INDEX = "/inbox/log/traffic";
       
    /**
     * insert table name
     */
    public static final String INSERT_TEMP_TABLE = "AGENT_TRAFFIC_LOG_INSERT";
    
	/**
	 * get temp table name by server id.
	 * @param serverId
	 * @return
	 */
	public static String getTempTableName(String serverId)
	{
		// For server id S1 this gives AGENT_TRAFFIC_LOG_INSERT_S1.
		return INSERT_TEMP_TABLE + "_" + serverId;
	}
	
	/**
	 * get traffic insert table name.
	 * @return
	 */
	public static String getTempTableName(){
		return getTempTableName(ScmProperties.getServerId());
	}

	@Override
	protected String getInsertTempTableName() {
		return getTempTableName();
	}

	@Override
	protected String getLogFolder() {
		return TRAFFIC_LOG_INDEX;
	}

	@Override
	protected int getLogType() {
		return 203;
	}

	@Override
	protected boolean prepareInsertTable(Statement stmt) throws Exception
	{
		try
		{
			ServerLogger.debugThreadInfo("Prepare to create traffic insert temp table. ");
			// WHERE 1=2 matches no rows, so SELECT INTO creates an empty table with the column
			// layout of AGENT_TRAFFIC_LOG_1.
			String sql = "SELECT * INTO " + getTempTableName() + " FROM AGENT_TRAFFIC_LOG_1 WITH(NOLOCK) WHERE 1=2";
			
			stmt.execute(sql);
			return true;
		}
		catch(Exception e)
		{
			ServerLogger.debugThreadInfo("Exception occur when preparing traffic insert temp table: " + e.getMessage());
			ServerLogger.log(e);
		}
		finally
		{
			// The statement passed in is closed here whichever way the method exits.
			DatabaseUtilities.closeStatement(stmt);
		}
		
		return false;
	}
}
