package com.ralrora.scm.server.agentmanager;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;

// Database operations on the computer, agent, client and GUP tables.
public class AgentTableHandler
{
	/**
	 * Returns null when conn is null. The caller binds USN, TIME_STAMP and computer ID in that
	 * order, and owns the statement, so it must close it.
	 */
	public static PreparedStatement createStatementForDeleteComputer(Connection conn) throws SQLException
	{
		PreparedStatement	pstmt	= null;
		
		if (conn != null)
		{
			String	sqlstr	= "update SEM_COMPUTER set DELETED=1,USN=?,TIME_STAMP=?" + " where COMPUTER_ID=CONVERT(CHAR(32),?)";
			pstmt	= conn.prepareStatement(sqlstr);
		}
		
		return pstmt;
	}
	
	public static void deleteComputerById(Connection conn, String id) throws SQLException
	{
		deleteComputerById(conn, id, -1L);
	}
	
	public static void deleteComputerById(Connection conn, String id, long usn) throws SQLException
	{
		deleteById(conn, id, 1, usn);
	}
	
	/**
	 * Setting deleted flag to 1 for computers
	 */
	public static void deleteComputerByIds(Connection conn, ArrayList<String> listComputerIds) throws SQLException
	{
		// An empty list only logs and returns. A null list is not checked here.
		if (listComputerIds.size() < 1)
		{
			ServerLogger.debugThread(Level.WARNING, "AgentTableHandler>> deleteComputerByIds: Done! empty computer id!");
			return;
		}
		
		PreparedStatement	s	= null;
		try
		{
			// one USN is shared by all computers deleted here
			long	usn	= getUSN(conn);
			
			String	usnStr	= String.valueOf(usn);
			// The USN is part of the SQL text, so only the computer ID is bound, and each ID runs
			// its own update instead of a batch.
			String	sql	= new StringBuilder()	.append("update SEM_COMPUTER set USN=")
												.append(usnStr)
												.append(", DELETED=")
												.append(1)
												.append(" where COMPUTER_ID = CONVERT(CHAR(32),?)")
												.toString();
			
			ServerLogger.debugThread(Level.WARNING, "AgentTableHandler>> deleteComputerByIds: sql=" + sql);
			
			ServerLogger.debugThreadFine(sql);
			s	= conn.prepareStatement(sql);
			s.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
			for (int i = 0; i < listComputerIds.size(); i++)
			{
				s.setString(1, listComputerIds.get(i));
				s.executeUpdate();
			}
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(s);
		}
	}
	
	/**
	 * Update sem_computer table deleted flag = 1 in batches
	 *
	 * @throws SQLException
	 */
	public static void deleteComputerByIdsEx(Connection conn, ArrayList<String> listComputerIds) throws SQLException
	{
		final String	sqlStr	= "update SEM_COMPUTER set USN=?, DELETED=? where COMPUTER_ID=CONVERT(CHAR(32),?)";
		
		int	nn	= listComputerIds.size();
		if (nn < 1)
		{
			ServerLogger.debugThread(Level.WARNING, "AgentTableHandler>> deleteComputerByIdsEx: Done! empty computer id!");
			return;
		}
		
		PreparedStatement	pst	= conn.prepareStatement(sqlStr);
		
		int					num	= 0;
		try
		{
			long	n_usn	= getUSN(conn);
			for (int i = 0; i < nn; i++)
			{
				// The check runs before a row is added, so each flushed batch holds 1001 rows, and
				// the final executeBatch always has at least one row left because the list is not
				// empty.
				if (num > 1000)
				{
					pst.executeBatch();
					
					// Each batch gets its own USN. With 2500 IDs, rows 1-1001, 1002-2002 and
					// 2003-2500 take three different USNs.
					n_usn	= getUSN(conn);	// to make a id different from previous!
					
					num	= 0;
				}
				
				pst.setLong(1, n_usn);
				pst.setShort(2, (short) 1);
				pst.setString(3, listComputerIds.get(i));
				pst.addBatch();
				
				num++;
			}
			
			pst.executeBatch();
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(pst);
		}
	}
	
	public static int getGupsCount(Connection conn) throws SQLException
	{
		String	whereClause	= "DELETED = 0";
		
		return getCountByConditions(new ComposedStatement(conn), whereClause, 3);
	}
	
	public static int getGupsCountByComputerID(Connection conn, String computerID) throws SQLException
	{
		ComposedStatement	cs	= new ComposedStatement(conn);
		cs.addStringParam(computerID);
		String	whereClause	= "COMPUTER_ID=CONVERT(CHAR(32),?) AND DELETED = 0";
		
		return getCountByConditions(cs, whereClause, 3);
	}
	
	public static void deleteGupsByComputerId(Connection conn, String computerID) throws SQLException
	{
		deleteGupsByComputerId(conn, computerID, -1L);
	}
	
	public static void deleteGupsByComputerId(Connection conn, String computerID, long usn) throws SQLException
	{
		deleteById(conn, computerID, 3, usn);
	}
	
	/**
	 * Deletes all the gups based on computer ids
	 *
	 * @param conn
	 * @param computerIdsToDelete List of computer ids, whose gups when need to be deleted
	 * @throws SQLException
	 */
	public static void deleteGupsByComputerIds(Connection conn, ArrayList<String> computerIdsToDelete) throws SQLException
	{
		if ((computerIdsToDelete == null) || (computerIdsToDelete.size() < 1))
		{
			ServerLogger.debugThreadInfo("AgentTableHandler>> deleteGupsByComputerIds: No computer ids!");
			return;
		}
		
		StringBuffer	logBuffer	= new StringBuffer("AgentTableHandler>> deleteGupsByComputerIds:").append("The following computer IDs have been deleted:\n");
		
		// Unlike the other deletes here, the USN comes from DatabaseUtilities.getNextUSN rather
		// than from the connection, and one value covers every batch.
		long			nextUSN		= DatabaseUtilities.getNextUSN();
		PreparedStatement	pst			= null;
		try
		{
			pst	= conn.prepareStatement("UPDATE GUP_LIST set USN=? , DELETED=? WHERE COMPUTER_ID =CONVERT(CHAR(32),?)");
			
			int num	= 0;
			for (String computerID: computerIdsToDelete)
			{
				// Flushes every 1001 rows, and all batches share nextUSN.
				if (num > 1000)
				{
					pst.executeBatch();
					num	= 0;
				}
				
				pst.setLong(1, nextUSN);
				pst.setShort(2, (short) 1);
				pst.setString(3, computerID);
				pst.addBatch();
				
				num++;
			}
			pst.executeBatch();
			// Logged only after every batch has run. A failure skips this line, and the exception
			// is logged and rethrown instead.
			ServerLogger.debugThreadInfo(logBuffer.toString());
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(pst);
		}
	}
	
	public static void deleteOldComputerIdsFromGupListTable(Connection conn, String domainID, long oldestUpdateTime) throws SQLException
	{
		// Only the domain ID is bound. The USN and the cutoff are numbers written into the SQL
		// text, so the statement text differs on every call.
		String	sqlStr	= new StringBuffer("UPDATE GUP_LIST SET USN = ").append(getUSN(conn)).append(", DELETED=").append(1).append(" WHERE EXISTS ")
				.append("( SELECT GL.COMPUTER_ID FROM GUP_LIST GL, SEM_COMPUTER SC WHERE GL.COMPUTER_ID = ").append(" SC.COMPUTER_ID AND ").append("SC.DOMAIN_ID = CONVERT(CHAR(32),?)")
				.append(" AND GL.DELETED = ").append(0).append(" AND GL.TIME_STAMP < ").append(oldestUpdateTime).append(")").toString();
		PreparedStatement	pst		= null;
		try
		{
			pst	= conn.prepareStatement(sqlStr);
			pst.setString(1, domainID);
			pst.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			ServerLogger.debugThreadFine("AgentTablehanlder>>deleteOldComputerIdsFromGupListTable>>Executing query:" + sqlStr);
			int	updateCount	= pst.executeUpdate();
			ServerLogger.debugThreadFine("AgentTablehanlder>>deleteOldComputerIdsFromGupListTable>>Total rows updated:" + updateCount);
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(pst);
		}
	}
	
	/*
	 * Delete gups whose computer is deleted in the given domain
	 * or which no longer belong to an existing client.
	 */
	public static void deleteCompIdsFromGupListWithOutOfSyncDeletionFlag(Connection conn, String domainID) throws SQLException
	{
		// COMPUTER_ID IS NOT NULL keeps NULLs out of the NOT IN list. A single NULL there would
		// make NOT IN never true, and the second branch would match nothing. That branch is not
		// limited to domainID.
		String	sqlStr	= new StringBuffer("UPDATE GUP_LIST SET USN = ").append(getUSN(conn)).append(", DELETED=").append(1).append(" WHERE ")
				.append("DELETED = ").append(0).append(" AND ")
				.append("(COMPUTER_ID IN (SELECT COMPUTER_ID FROM SEM_COMPUTER where DELETED=").append(1).append(" AND ")
				.append("DOMAIN_ID = CONVERT(CHAR(32),?)) ")
				.append(" OR COMPUTER_ID NOT IN (SELECT COMPUTER_ID FROM SEM_CLIENT where DELETED=").append(0).append(" AND ")
				.append("COMPUTER_ID IS NOT NULL))").toString();
		
		PreparedStatement	pst		= null;
		try
		{
			pst	= conn.prepareStatement(sqlStr);
			pst.setString(1, domainID);
			pst.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			ServerLogger.debugThreadFine("AgentTablehanlder>>deleteCompIdsFromGupListWithOutOfSyncDeletionFlag>>Executing query:" + sqlStr);
			int	updateCount	= pst.executeUpdate();
			ServerLogger.debugThreadFine("AgentTablehanlder>>deleteCompIdsFromGupListWithOutOfSyncDeletionFlag>>Total rows updated:" + updateCount);
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(pst);
		}
	}
	
	/**
	 * Collects the distinct computers from GUP_LIST table that don't exist in SEM_COMPUTER table.
	 */
	public static ArrayList<String> getDistinctCompIdsFromGupListWhereComputersDoesNotExist(Connection conn) throws SQLException
	{
		final String	sqlGupListQuery	= "SELECT DISTINCT COMPUTER_ID FROM GUP_LIST WHERE DELETED = 0";
		// The count has no DELETED filter, so a computer row marked deleted still counts as
		// existing and its ID is not returned.
		final String	sqlSemCompCount	= "SELECT COUNT( COMPUTER_ID ) FROM SEM_COMPUTER " + "WHERE COMPUTER_ID=CONVERT(CHAR(32),?)";
		int				nCount			= Integer.MAX_VALUE;
		PreparedStatement	semCompcountPrepStatement	= null;
		ResultSet		semCompCountResultSet			= null;
		
		Statement		gupListQueryStatement			= null;
		ResultSet		gupListQueryResultSet			= null;
		ArrayList<String> computersDoesntExist			= new ArrayList<String> ();
		
		try
		{
			semCompcountPrepStatement	= conn.prepareStatement(sqlSemCompCount);
			final int	queryTimeOut				= ScmProperties.getQueryTimeoutLong();
			semCompcountPrepStatement.setQueryTimeout(queryTimeOut);
			gupListQueryStatement		= conn.createStatement();
			gupListQueryStatement.setQueryTimeout(queryTimeOut);
			ServerLogger.debugThreadFine("AgentTablehanlder>>getDistinctCompIdsFromGupListWhereComputersDoesNotExist>>Executing query:" + sqlGupListQuery);
			gupListQueryResultSet	= gupListQueryStatement.executeQuery(sqlGupListQuery);
			// next() is tested first, so nCount drops only for rows actually read. Starting at
			// Integer.MAX_VALUE, the guard stops the loop only after that many rows.
			while (gupListQueryResultSet.next() && nCount-- > 0)
			{
				String	computerId	= gupListQueryResultSet.getString("COMPUTER_ID");
				DatabaseUtilities.setString(semCompcountPrepStatement, 1, computerId);
				semCompCountResultSet	= semCompcountPrepStatement.executeQuery();
				// A COUNT query yields exactly one row, so the result of next() is not checked.
				semCompCountResultSet.next();
				int	computerCount	= semCompCountResultSet.getInt(1);
				if (computerCount == 0)
				{
					computersDoesntExist.add(computerId);
				}
				
				// Closed per row and set to null so the finally block does not close it a second
				// time.
				DatabaseUtilities.closeResultSet(semCompCountResultSet);
				semCompCountResultSet	= null;
			}
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(gupListQueryResultSet);
			DatabaseUtilities.closeStatement(gupListQueryStatement);
			DatabaseUtilities.closeResultSet(semCompCountResultSet);
			DatabaseUtilities.closeStatement(semCompcountPrepStatement);
		}
		
		return computersDoesntExist;
	}
	
	/*
	 * Get computers those have multiple entries in gup_list table with same
	 * ip.
	 */
	public static void getGupComputersWithDuplicateIpAddresses(Connection conn, ArrayList<String> listComputerIds, ArrayList<Long> listIpAddresses) throws SQLException
	{
		// Test the parameters valid
		if ((listComputerIds == null) || (listIpAddresses == null))
		{
			// Null lists are logged and the call returns without adding anything or raising an
			// error.
			ServerLogger	.debugThreadInfo(new StringBuffer("AgentTableHandler>> ").append("getGupComputersWithDuplicateIpAddresses>> Called ")
					.append("this API with invalid data ").append("listComputerIds:").append(listComputerIds).append(" listIpAddresses:").append(listIpAddresses).toString());
			return;
		}
		
		// COUNT(IP_ADDRESS) skips NULL addresses, so a computer whose IP is NULL never appears in
		// the result.
		final String	sql	= "SELECT COMPUTER_ID, IP_ADDRESS FROM GUP_LIST WHERE " + "DELETED=0 GROUP BY COMPUTER_ID, IP_ADDRESS HAVING " + "COUNT(IP_ADDRESS)>1";
		
		int				nCount	= Integer.MAX_VALUE;
		Statement		statement	= null;
		ResultSet		resultSet	= null;
		
		try
		{
			statement	= conn.createStatement();
			statement.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			ServerLogger.debugThreadFine(sql);
			resultSet	= statement.executeQuery(sql);
			
			// Rows are appended to the caller's lists in step, so index i of both lists forms one
			// pair. Entries already in the lists are kept.
			while (resultSet.next() && nCount-- > 0)
			{
				listComputerIds.add(resultSet.getString("COMPUTER_ID"));
				listIpAddresses.add(resultSet.getLong("IP_ADDRESS"));
			}
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
		}
	}
	
	/*
	 * Get GUP entries for same computer Id and IP Address
	 * the above function gives the combination of computer ID and IP Address
	 * now get all the GUP IDs that has these values and order them by time in
	 * descending order
	 */
	public static ArrayList<String> getGupIDsWithComputerIdAndIpAddressesOrderByTimeDesc(Connection conn, String computerID, Long ipAddress) throws SQLException
	{
		// Test the parameters valid
		if ((computerID == null) || (ipAddress == null))
		{
			ServerLogger	.debugThreadInfo(new StringBuffer("AgentTableHandler>> ")
									.append("getGupIDsWithComputerIdAndIpAddressesOrderByTimeDesc>>")
									.append(" Called this API with invalid data ").append("computerID:")
									.append(computerID).append(" ipAddress:").append(ipAddress)
									.toString());
				// Returns null on missing input, but an empty list when nothing matches, so
				// callers must handle both.
				return null;
		}
		
		ArrayList<String>		gupIDList	= new ArrayList<String>();
		// The newest entry for the pair comes first.
		final String	sql			= "SELECT GUP_ID FROM GUP_LIST WHERE " + "COMPUTER_ID = CONVERT(CHAR(32),?) AND " + "IP_ADDRESS = ? AND " + "DELETED = ? " + "ORDER BY TIME_STAMP DESC";
		
		int				nCount		= Integer.MAX_VALUE;
		PreparedStatement	statement	= null;
		ResultSet		resultSet	= null;
		
		try
		{
			statement	= conn.prepareStatement(sql);
			statement.setQueryTimeout(ScmProperties.getQueryTimeoutShort());
			ServerLogger.debugThreadFine(sql);
			statement.setString(1, computerID);
			statement.setLong(2, ipAddress);
			statement.setInt(3, 0);
			resultSet	= statement.executeQuery();
			
			while (resultSet.next() && nCount-- > 0)
			{
				gupIDList.add(resultSet.getString("GUP_ID"));
			}
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
		}
		
		return gupIDList;
	}
	
	/*
	 * Deletes all the gup records corresponding to the given GUP IDs
	 */
	public static void deleteGupsByGupID(Connection conn, ArrayList<String> gupIDs) throws SQLException
	{
		if ((gupIDs == null) || (gupIDs.size() == 0))
		{
			ServerLogger.debugThreadInfo("AgentTableHandler>> " + "deleteGups>> Called this API without GUP IDs");
			return;
		}
		
		// One USN and one timestamp mark every GUP deleted by this call. Batches flush every 1001
		// rows.
		long			nextUSN	= getUSN(conn);
		long			time	= TimeUtil.getServerTime();
		PreparedStatement	pst		= null;
		try
		{
			pst	= conn.prepareStatement("UPDATE GUP_LIST set USN=?, " + "TIME_STAMP=? , DELETED=? WHERE GUP_ID = CONVERT(CHAR(32),?)");
			
			int num	= 0;
			for (String gupID: gupIDs)
			{
				if (num > 1000)
				{
					pst.executeBatch();
					num	= 0;
				}
				
				pst.setLong(1, nextUSN);
				pst.setLong(2, time);
				pst.setShort(3, (short) 1);
				pst.setString(4, gupID);
				pst.addBatch();
				
				num++;
			}
			pst.executeBatch();
		}
		catch (SQLException exp)
		{
			ServerLogger.log(exp);
			throw exp;
		}
		finally
		{
			DatabaseUtilities.closeStatement(pst);
		}
	}
	
	/**
	 * Returns null when conn is null. The caller binds USN, TIME_STAMP and agent ID in that order,
	 * and must close the statement.
	 */
	public static PreparedStatement createStatementForDeleteAgent(Connection conn) throws SQLException
	{
		PreparedStatement	pstmt	= null;
		
		if (conn != null)
		{
			String	sqlstr	= "update SEM_AGENT set DELETED=1,USN=?,TIME_STAMP=?" + " where AGENT_ID=CONVERT(CHAR(32),?)";
			pstmt	= conn.prepareStatement(sqlstr);
		}
		
		return pstmt;
	}
	
	public static void deleteAgentById(Connection conn, String id) throws SQLException
	{
		deleteById(conn, id, 2);
	}
	
	/**
	 * deletes clients with null or empty group id
	 *
	 * @param conn
	 * @throws SQLException
	 */
	public static void deleteClientsWithBlankGroup(Connection conn) throws SQLException
	{
		String	sqlStr	= "update SEM_CLIENT set DELETED=1,USN=?,TIME_STAMP=? where (GROUP_ID IS NULL OR GROUP_ID = '') AND DELETED=0";
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setLong(1, getUSN(conn));
			pstmt.setLong(2, TimeUtil.getServerTime());
			
			ServerLogger.debugThreadFine(sqlStr);
			int	count	= pstmt.executeUpdate();
			// The count is logged only when rows changed. There is no catch, so SQL errors go to
			// the caller without being logged here.
			if (count > 0)
			{
				ServerLogger.log(new Exception("Total " + count + " clients were deleted for GROUP_ID IS NULL or blank!"));
			}
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
	public static void deleteAgentByComputerId(Connection conn, String computerId) throws SQLException
	{
		deleteAgentByComputerId(conn, computerId, -1L);
	}
	
	public static void deleteAgentByComputerId(Connection conn, String computerId, long usn) throws SQLException
	{
		// A null or empty ID returns without touching the table.
		if ((computerId == null) || (computerId.length() < 1))
		{
			return;
		}
		
		String				sqlStr	= "update SEM_AGENT set DELETED=1,USN=?,TIME_STAMP=?" + " where COMPUTER_ID=CONVERT(CHAR(32),?)";
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			// A negative usn, such as the -1L from the two-argument overload, means a new USN is
			// fetched from the connection.
			pstmt.setLong(1, (usn < 0L) ? getUSN(conn) : usn);
			pstmt.setLong(2, TimeUtil.getServerTime());
			pstmt.setString(3, computerId);
			
			ServerLogger.debugThreadFine(sqlStr);
			pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
	public static int deleteAgentOlderThan(Connection conn, String domainID, long oldestUpdateTime, long oldestUpdateTimeNPVDIClients, boolean isSAVLX)
			throws SQLException
	{
		int	count	= 0;
		// A cutoff below 1 returns 0 without running the update, so a missing cutoff deletes no
		// agents.
		if (oldestUpdateTime < 1L)
		{
			return count;
		}
		
		String				sqlStr	= "update SEM_AGENT set USN=?, DELETED=?  where DOMAIN_ID = CONVERT(CHAR(32),?) " + "AND DELETED = 0";
		// With both cutoffs set, any agent is deleted when LAST_UPDATE_TIME < oldestUpdateTime,
		// and an NPVDI agent also when it is below the NPVDI cutoff. For example, cutoffs 1000 and
		// 2000 delete an NPVDI agent updated at 1500 but keep a normal one updated at 1500.
		if (oldestUpdateTimeNPVDIClients > 0L)
		{
			sqlStr	+= " and ( (LAST_UPDATE_TIME < ?) "
				+ " or "
				+ " (IS_NPVDI_CLIENT = 1 and LAST_UPDATE_TIME < ?) )";
		}
		else
		{
			sqlStr	+= " and  (LAST_UPDATE_TIME < ?) ";
		}
		
		if (isSAVLX)
		{
			// Adds no placeholder, so the parameter positions below stay the same.
			sqlStr	+= " and R_OS_TYPE=0";
		}
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			pstmt.setLong(1, getUSN(conn));
			pstmt.setLong(2, 1L);
			pstmt.setString(3, domainID);
			pstmt.setLong(4, oldestUpdateTime);
			// Parameter 5 exists only when the NPVDI clause was added above.
			if (oldestUpdateTimeNPVDIClients > 0L)
			{
				pstmt.setLong(5, oldestUpdateTimeNPVDIClients);
			}
			
			ServerLogger.debugThreadFine(sqlStr);
			count	= pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
		
		return count;
	}
	
	public static void updateAgentByClientId(Connection conn, String computerId, String groupId, String clientId) throws SQLException
	{
		if ((computerId == null) || (computerId.length() < 1))
		{
			return;
		}
		
		if ((clientId == null) || (clientId.length() < 1))
		{
			return;
		}
		
		// Changes the row only while its CURRENT_CLIENT_ID still equals clientId. A row already
		// switched to another client is left alone.
		String				sqlStr	= "update SEM_AGENT set GROUP_ID=?,USN=?,TIME_STAMP=?" + " where COMPUTER_ID=CONVERT(CHAR(32),?)" + " and CURRENT_CLIENT_ID=CONVERT(CHAR(32),?)";
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setString(1, groupId);
			pstmt.setLong(2, getUSN(conn));
			pstmt.setLong(3, TimeUtil.getServerTime());
			pstmt.setString(4, computerId);
			pstmt.setString(5, clientId);
			
			ServerLogger.debugThreadFine(sqlStr);
			pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
	public static void updateCurrentClientIDByComputerId(Connection conn, String computerId, String groupId, String clientId) throws SQLException
	{
		if ((computerId == null) || (computerId.length() < 1))
		{
			return;
		}
		
		// Only non-deleted agents change, and TIME_STAMP is left as it was, unlike in
		// updateAgentByClientId.
		String				sqlStr	= "update SEM_AGENT set CURRENT_CLIENT_ID =?, GROUP_ID=?," + " USN=? " + "where COMPUTER_ID=CONVERT(CHAR(32),?)" + " and DELETED=?";
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setString(1, clientId);
			pstmt.setString(2, groupId);
			pstmt.setLong(3, getUSN(conn));
			
			pstmt.setString(4, computerId);
			pstmt.setInt(5, 0);
			
			ServerLogger.debugThreadFine(sqlStr);
			pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	
	public static int deleteAgentNoOUClientAndOlderThan(Connection conn, long oldestUpdateTime) throws SQLException
	{
		int	count	= 0;
		if (oldestUpdateTime < 1L)
		{
			return count;
		}
		
		// Covers every domain. An older agent is kept if any live client on its computer belongs
		// to an OU group.
		String	sqlStr	= "update SEM_AGENT set USN=?,DELETED=? where LAST_UPDATE_TIME < ? AND NOT EXISTS (SELECT CLIENT_ID FROM SEM_CLIENT " + "WHERE COMPUTER_ID=SEM_AGENT.COMPUTER_ID AND DELETED='0'  AND GROUP_IS_OU='1')";
		
		PreparedStatement	pstmt	= null;
		try
		{
			pstmt	= conn.prepareStatement(sqlStr);
			pstmt.setLong(1, getUSN(conn));
			pstmt.setLong(2, 1L);
			pstmt.setLong(3, oldestUpdateTime);
			
			ServerLogger.debugThreadFine(sqlStr);
			count	= pstmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(pstmt);
		}
		
		return count;
	}
}
