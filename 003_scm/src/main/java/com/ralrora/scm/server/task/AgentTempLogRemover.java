/*
 * Moves rows from each server's log insert temp tables into the main log tables, then drops those
 * temp tables. The one-argument entry point opens the default connection, delegates to the
 * overload and closes it afterwards. The overload gets server ids from getServerList and calls
 * executeDroppingTempTable for the security and traffic temp table of each id. getServerList reads
 * the local settings XML to find the site id, then reads the site XML to list its servers; in
 * offline mode it also checks each server's stored state. Errors are logged and not rethrown.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * agent temp log remover.
 *
 */
public class AgentTempLogRemover 
{
	
	/**
	 * public function to remove server log temporary tables.
	 */
	public static void dropLogTemporaryTableOnServers(boolean isServerOffline)
	{
		Connection conn = null;
		
		try
		{
			// The connection is owned here and closed in the finally block, so callers of this
			// overload need no connection of their own.
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			
			dropLogTemporaryTableOnServers(isServerOffline, conn);
		}
		catch(Exception e)
		{
			ServerLogger.log(e);
		}
		finally
		{
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	/**
	 * public function to remove server log temporary tables.
	 */
	public static void dropLogTemporaryTableOnServers(boolean isServerOffline, Connection conn)
	{
		List<String> serverList = getServerList(isServerOffline, conn);
		
		// getServerList catches its own errors and returns whatever it has gathered so far, so an
		// empty list can mean there are no servers or that the lookup failed.
		if(serverList.size() <= 0)
		{
			ServerLogger.debugThreadWarning("No server was found to drop temporary table.");
			return;
		}
		
		Statement stmt = null;
		
		try
		{
			// Both target table names are resolved once with a log count of 0 and reused for every
			// server; 203 is the log type the traffic collector reports.
			String securityLogTableName = DbUtil.getTableName(conn,202,0);
			String trafficLogTableName = DbUtil.getTableName(conn,203,0);
			
			// One statement serves every server and both temp tables; executeDroppingTempTable
			// closes only its own result sets.
			stmt = conn.createStatement();
			
			for(String serverId : serverList)
			{
				ServerLogger.debugThreadFine("Processing server: "+serverId);
				
				// Each call catches its own SQLException, so a failure on one temp table does not
				// stop the remaining tables or servers.
				executeDroppingTempTable(stmt, AgentSecurityLogCollector.getTempTableName(serverId), securityLogTableName);
				executeDroppingTempTable(stmt, AgentTrafficLogCollector.getTempTableName(serverId), trafficLogTableName);
			}
		}
		catch(Exception e)
		{
			ServerLogger.debugThread(e);
		}
		finally
		{
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	
	/**
	 * get server list of target server.
	 * @param isServerOffline is dropping log for offline server
	 * @return
	 */
	protected static List<String> getServerList(boolean isServerOffline, Connection connection)
	{
		List<String> serverList = new ArrayList<String>();
		
		Statement stmt = null;
		ResultSet rset = null;
		byte[] bytes = null;
		
		try
		{
			stmt = connection.createStatement();
			
			// Only the first row is read; if it is missing, bytes stays null and the
			// ValidationException is caught below, leaving the list empty.
			rset = stmt.executeQuery("SELECT CONTENT FROM LOCAL_METADATA");
			
			if (rset.next()) 
			{
				bytes = rset.getBytes(1);
			}
			
			if (bytes == null) 
			{
				throw new ValidationException("Byte array is null");
			}
			
			SemLocalSettings settings = (SemLocalSettings) SemLocalSettings.readXML(bytes);
			
			// The result set is closed and bytes cleared before the same statement runs the next
			// query.
			DatabaseUtilities.closeResultSet(rset);
			bytes = null;
			
			rset = stmt.executeQuery("SELECT CONTENT FROM BASIC_METADATA WHERE ID = '"+settings.getSiteId()+"'");
			
			if (rset.next()) 
			{
				bytes = rset.getBytes(1);
			}
			
			SemSite localSite = (SemSite) SemSite.readXML(bytes);
			
			bytes = null;
			DatabaseUtilities.closeResultSet(rset);
			
			ServerArray localSrvArray = localSite.getServerArray();
			SemServer server = null;
			SemServerState semServerState = null;
			
			for (int i = 0; i < localSrvArray.getSemServerCount(); i++) 
			{
				server = localSrvArray.getSemServer(i);
				
				//existing server
				if(!isServerOffline)
				{
					serverList.add(server.getId());
				}
				else //not existing server
				{
					// In offline mode each server's SemServerState record is loaded so that
					// recently active servers can be left out.
					rset = stmt.executeQuery("SELECT CONTENT FROM SYSTEM_STATE WHERE OWNER = '"+server.getId()+"' AND TYPE='SemServerState'");
				
					if (rset.next()) 
					{
						bytes = rset.getBytes(1);
					}
					
					semServerState = (SemServerState) SemServerState.readXML(bytes);
					
					bytes = null;
					DatabaseUtilities.closeResultSet(rset);
					
					// A server is kept when it has no state, when its state is OFFLINE, or when
					// its last checkpoint is missing or more than ten minutes old. With a server
					// time of 1,000,000 ms the cutoff is 400,000, so a checkpoint of 300,000 is
					// kept and one of 500,000 is skipped.
					if(semServerState != null && !SemServerState.OFFLINE.equals(semServerState.getOptStatus()))
					{
						Long checkpoint = semServerState.getOptLastCheckpointTime();
						
						// if checkpoint is older than 10min, this server could be offline, can move its temp log data to majors.
						if( checkpoint == null || checkpoint < (TimeUtil.getServerTime() - 10*60*1000) )
						{
							serverList.add(server.getId());
						}
					}
					else
					{
						serverList.add(server.getId());
					}
				}
			}
		}
		catch(ValidationException ve)
		{
			ServerLogger.debugThread(ve);
		}
		catch(Exception e)
		{
			ServerLogger.debugThread(e);
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(stmt);
		}
		
		return serverList;
	}
	
	
	/**
	 * execute operation, transfer temp table data to log table and drop.
	 * @param stmt
	 * @param tempTable
	 * @param logTable
	 */
	protected static void executeDroppingTempTable(Statement stmt, String tempTable, String logTable)
	{
		String sql = null;
		
		ServerLogger.debugThreadInfo("executeDroppingTempTable...temp="+tempTable +", log="+logTable);
		
		ResultSet rs = null;
		
		try
		{
			// The existence check uses SYSOBJECTS; a count of zero returns before any drop is
			// attempted.
			sql = "SELECT COUNT(1) FROM SYSOBJECTS WHERE NAME = '" + tempTable + "'";
			
			rs = stmt.executeQuery(sql);
			rs.next();

			if (rs.getInt(1) == 0)
			{
				DatabaseUtilities.closeResultSet(rs);
				ServerLogger.debugThreadFine("No temp table found.");
				return;
			}
			
			DatabaseUtilities.closeResultSet(rs);
			
			sql = "SELECT COUNT(1) FROM " + tempTable + " WITH(NOLOCK)";
			
			rs = stmt.executeQuery(sql);
			rs.next();
			
			// An empty temp table skips the copy and goes straight to the drop.
			if (rs.getInt(1) > 0)
			{
				// Every row gets the same single USN from getNextUSN before the copy, so all moved
				// rows carry that value.
				sql = "UPDATE "+tempTable+" SET USN = " + DatabaseUtilities.getNextUSN();
				
				ServerLogger.debugThreadFine(sql);
				
				stmt.executeUpdate(sql);
				
				// SELECT * with no column list requires the temp table's columns to match the log
				// table in number and order.
				sql = "INSERT INTO " + logTable + " SELECT * FROM " + tempTable + " WITH(NOLOCK) ";
				
				ServerLogger.debugThreadFine(sql);
				
				stmt.executeUpdate(sql);
			}
			
			// The drop runs only after the count, update and insert have all succeeded; any
			// SQLException before it leaves the table in place and is logged.
			stmt.executeUpdate("DROP TABLE " + tempTable);
		}
		catch (SQLException e)
		{
			ServerLogger.log(e);
			ServerLogger.debugThreadWarning("Failed in dropping log temporary table: " + tempTable);
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
		}
	}
}
