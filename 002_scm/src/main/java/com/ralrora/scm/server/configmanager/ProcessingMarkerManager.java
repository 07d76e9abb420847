/*
 * Tracks batch-processing progress per table in PROCESSING_MARKER rows, for an allow-list of two
 * security-log tables. A caller reads the resume point with getStartAnchor, calls start to mark
 * the row running and record the start anchor and time, then calls finish to store the outcome,
 * duration and next start value. start and finish share the in-memory start-time map. When the
 * UPDATE in either of them affects no row, prepare inserts a placeholder row and the call repeats.
 * postTableTruncation resets the anchor to -1 and makes the table's SEQ_ID index clustered, at
 * most once per index for each process that succeeds.
 */
package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ProcessingMarkerManager {

	/**
	 * Seeds a new marker row in running status with -1 for batch size, start value, start time and
	 * next start value; start or finish then overwrites these.
	 */
	private static final String PROCESSING_MARKER_INSERT = "INSERT INTO PROCESSING_MARKER(TABLE_NAME,BATCH_SIZE,LAST_STATUS,LAST_SERVER_ID,LAST_START_VALUE,LAST_START_TIME,NEXT_START_VALUE)" 
															+ " VALUES(?,?,?,?,?,?,?)" ; 
	
	private static final String PROCESSING_MARKER_START = "UPDATE PROCESSING_MARKER SET BATCH_SIZE=?,LAST_STATUS=?,LAST_SERVER_ID=?,LAST_START_VALUE=?,LAST_START_TIME=?"
															+ " WHERE TABLE_NAME=?" ;
	private static final String PROCESSING_MARKER_FINISH = "UPDATE PROCESSING_MARKER SET LAST_STATUS=?,LAST_END_VALUE=?,LAST_DURATION_IN_SECONDS=?,NEXT_START_VALUE=?,LAST_ERROR_MSG=?"
															+ " WHERE TABLE_NAME=?" ;
	private static final String PROCESSING_MARKER_RESET = "UPDATE PROCESSING_MARKER SET NEXT_START_VALUE=?"
		+ " WHERE TABLE_NAME=?" ;
	
	private static final String PROCESSING_MARKER_GET_ANCHOR = "SELECT NEXT_START_VALUE FROM PROCESSING_MARKER WHERE TABLE_NAME=?" ;
	/**
	 * Fallback chunk size, used when the property is missing or does not parse as a long.
	 */
	private static final int SCM_DATAMINING_CHUNK_SIZE_DEFECT = 10000;
	
	/**
	 * Codes written to LAST_STATUS; finish picks succeeded or failed by whether errorMsg is empty.
	 */
	private static final int TASK_STATUS_SUCCEEDED = 0 ; 
	private static final int TASK_STATUS_RUNNING =1 ;
	private static final int TASK_STATUS_FAILED = 2 ;
	
  /**
   * start, finish, resetAnchor, alterIndexClustered and postTableTruncation act only on these
   * names and log and return for any other; getStartAnchor and getMaxSeq do not check.
   */
  private static final Set<String> ALLOWED_TABLE_SET = new HashSet<String>();
  static {
  	ALLOWED_TABLE_SET.addAll(Arrays.asList("AGENT_SECURITY_LOG_1","AGENT_SECURITY_LOG_2"));
  }
	private static ProcessingMarkerManager singleton;
	static {
		singleton = new ProcessingMarkerManager();
	}
	
	/**
	 * Start time in milliseconds per table, written by start and read by finish to compute the
	 * duration; entries are overwritten by the next start and never removed here.
	 */
	private HashMap<String,Long> mapStartTime = new HashMap<String,Long>();

  /**
   * Names of indexes already made clustered; a name is added only after the DDL succeeds, so a
   * failed attempt is retried on the next truncation.
   */
  private Set<String> setIndexModified = new HashSet<String>();
	private ProcessingMarkerManager()
	{
		
	}
	
	public static ProcessingMarkerManager getInstance()
	{
		return singleton;
	}
	
	/**
	 * The property is read as text and parsed here, so a value such as "abc" logs a warning and
	 * leaves the 10000 default in place.
	 */
	public long getDataMinningChunkSize() {
		long result = SCM_DATAMINING_CHUNK_SIZE_DEFECT;
		String strTemp = ScmProperties.get("scm.datamining.chunk.size", String.valueOf(SCM_DATAMINING_CHUNK_SIZE_DEFECT));
		try {
			result = Long.parseLong(strTemp);
		} catch (Exception e) {
			ServerLogger.debugThreadWarning(e.getMessage());
		}
		return result;
	}

	public void start(Connection conn,String tableName,long startAnchor,long batchSize) throws SQLException
	{
    if(!isValidTable(tableName))
    {
      ServerLogger.debugThreadSevere("ProcessingMarkerManager >> start >> Table "+tableName+" is not valid!");
      return;
    }
		PreparedStatement stmt = null;
		try
		{
			// The same timestamp goes into LAST_START_TIME and mapStartTime, so the duration that
			// finish computes matches the stored start.
			long startTime = System.currentTimeMillis();
			stmt = conn.prepareStatement(PROCESSING_MARKER_START);
			stmt.setLong(1, batchSize);
			stmt.setInt(2, TASK_STATUS_RUNNING);
			stmt.setString(3, ScmProperties.getServerId());
			stmt.setLong(4, startAnchor);
			stmt.setLong(5, startTime);
			stmt.setString(6,tableName);
			
			int count = stmt.executeUpdate();
			// No row was updated, so the marker row is missing: prepare inserts it and the
			// recursive call repeats the update. The recursive call stores its own time, and this
			// call then overwrites it with its own earlier timestamp.
			if (count <= 0) {
				prepare(conn, tableName);
				start(conn, tableName, startAnchor, batchSize);
			}
			mapStartTime.put(tableName, startTime);
		}
		finally
		{
			DatabaseUtilities.closeStatement(stmt);
		}
		
	}
	
	public void finish(Connection conn,String tableName,long endAnchor ,String errorMsg) throws SQLException
	{
	  if(!isValidTable(tableName))
	  {
      ServerLogger.debugThreadSevere("ProcessingMarkerManager >> start >> Table "+tableName+" is not valid!");
      return;
	  }
		PreparedStatement stmt = null;
		try
		{
			stmt= conn.prepareStatement(PROCESSING_MARKER_FINISH);
			// Any non-empty message marks the run failed; a null or empty one marks it succeeded.
			stmt.setInt(1, StringUtilities.isEmpty(errorMsg)?TASK_STATUS_SUCCEEDED:TASK_STATUS_FAILED);
			stmt.setLong(2,endAnchor);
			long startTime = 0 ;
			long timeCostInSecond = 0;
			// Duration is truncated to whole seconds by integer division, e.g. 2500 ms gives 2.
			// With no start recorded in this process it stays 0.
			if( mapStartTime.get(tableName) != null)
			{
				startTime = mapStartTime.get(tableName);
				timeCostInSecond = (System.currentTimeMillis()-startTime)/1000;
			}
			stmt.setLong(3,timeCostInSecond);
			// NEXT_START_VALUE takes the end anchor, so the next getStartAnchor resumes from where
			// this batch ended.
			stmt.setLong(4,endAnchor);
			stmt.setString(5, errorMsg);
			stmt.setString(6,tableName);
			int count = stmt.executeUpdate();
			// Same create-and-retry as in start when the marker row does not exist yet.
			if (count <= 0) {
				prepare(conn, tableName);
				finish(conn, tableName, endAnchor, errorMsg);
			}
		}
		finally
		{
			DatabaseUtilities.closeStatement(stmt);
		}		
	}
	
	public void postTableTruncation(Connection conn, String tableName) throws SQLException
	{
		// Skipped during system installation or upgrade and for tables outside the allow-list.
		// Otherwise the anchor is reset before the index change.
		if(Utility.isSystemInstallation() || Utility.isSystemUpgrade() || !isValidTable(tableName))
		{
		  ServerLogger.debugThreadFine("ProcessingMarkerManager >> resetAnchor >> Table "+tableName+" is not valid! It isn't needed during upgrade and installation!");
		  return;
		}
		resetAnchor(conn,tableName);
		alterIndexClustered(conn,tableName);
	}
	
	
	
	
  public void resetSecurityAnchor(Connection conn) throws SQLException
  {
    resetAnchor(conn,"AGENT_SECURITY_LOG_1");
    resetAnchor(conn,"AGENT_SECURITY_LOG_2");
  }
	/**
	 * Returns the stored NEXT_START_VALUE, which may be -1 after a reset or for a freshly prepared
	 * row; a SQL NULL there reads as 0. Only when no marker row exists is the anchor derived from
	 * the matching compliance table.
	 */
	public long getStartAnchor(Connection conn,String tableName) throws SQLException
	{
		long result = -1 ;
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn.prepareStatement(PROCESSING_MARKER_GET_ANCHOR);
			stmt.setString(1, tableName);
			rest = stmt.executeQuery();
			if (rest.next()) {
				result = rest.getLong(1);
			} else {
				// no marker row yet: derive the anchor from the compliance table
				result = getStartAnchorByTableComparartion(conn, tableName);

			}
		} finally {
			DatabaseUtilities.closeResultSet(rest);
			DatabaseUtilities.closeStatement(stmt);
		}
		return result;
	}
	
	public long getMaxSeq(Connection conn,String tableName) throws SQLException
	{
		long result = 0 ;
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try
		{
			// MAX over an empty table is NULL, which getLong reads as 0, so an empty table and a
			// missing row both return 0.
			stmt = conn.prepareStatement("SELECT MAX(SEQ_ID) FROM "+tableName);
			rest = stmt.executeQuery();
			if(rest.next())
			{
				result=rest.getLong(1);
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rest);
			DatabaseUtilities.closeStatement(stmt);
		}
		return result ;
	}
	
	private void prepare(Connection conn,String tableName ) throws SQLException
	{
		PreparedStatement stmt = null;
		try
		{
			stmt = conn.prepareStatement(PROCESSING_MARKER_INSERT);
			stmt.setString(1,tableName);
			stmt.setInt(2, -1);
			stmt.setInt(3, TASK_STATUS_RUNNING);
			stmt.setString(4,ScmProperties.getServerId());
			stmt.setLong(5, -1);
			stmt.setLong(6,-1);
			stmt.setLong(7, -1);
			stmt.executeUpdate();
		}
		finally
		{
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	
	private void resetAnchor(Connection conn,String tableName) throws SQLException
	{
	  if(!isValidTable(tableName))
    {
      ServerLogger.debugThreadSevere("ProcessingMarkerManager >> start >> Table "+tableName+" is not valid!");
      return;
    }
		PreparedStatement stmt= null;
		try
		{
			stmt= conn.prepareStatement(PROCESSING_MARKER_RESET);
			// -1 is the same value that prepare writes, so the table reads as having no position
			// yet.
			stmt.setLong(1,-1);
			stmt.setString(2,tableName);
			stmt.executeUpdate();
			ServerLogger.debugThreadWarning("ProcessingMarkerManager >> Next_Start_Value for table "+tableName+" was reset to -1!");
		}
		finally
		{
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	private void alterIndexClustered(Connection conn,String tableName) throws SQLException
	{
    if(!isValidTable(tableName))
    {
      ServerLogger.debugThreadSevere("ProcessingMarkerManager >> start >> Table "+tableName+" is not valid!");
      return;
    }
	 	PreparedStatement stmt =null;
    // For example, AGENT_SECURITY_LOG_1 gives I_AGENT_SECURITY_LOG_1_SEQ_ID.
    String indexName = "I_"+tableName+"_SEQ_ID";
    // HSQL skips the change entirely. SQL Server rebuilds the index with DROP_EXISTING; other
    // databases use ALTER INDEX ... CLUSTERED.
    if(!DbHelper.isHSQLServer())
    {
      if(setIndexModified.contains(indexName))
    {
      return;
    }
    try
    {
    String sql = "ALTER INDEX "+indexName+" ON " +tableName+" CLUSTERED";
    if(DbHelper.isSQLServer())
    {
      sql = "CREATE CLUSTERED INDEX "+indexName+" ON "+tableName+" (SEQ_ID) WITH DROP_EXISTING";
    }
		stmt= conn.prepareStatement(sql);
		stmt.execute();
		setIndexModified.add(indexName);
		ServerLogger.debugThreadWarning("ProcessingMarkerManager >> Index  "+indexName+" was altered to clustered!");
    }
    catch(SQLException se)
    {
      ServerLogger.log(se);
    }
    finally
    {
      DatabaseUtilities.closeStatement(stmt);
    }    
    }
	}

	private long getStartAnchorByTableComparartion(Connection conn, String tableName) throws SQLException {
		ServerLogger.debugThreadFine("ProcessingMarkerManager >> getStartAnchorByTableComparartion >> Start...");
		long result = -1;
		PreparedStatement stmtExistCheck = null;
		ResultSet restExistCheck = null;
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			HashMap<String, String> securityAndComplianceTableMap = DbUtil.getSecurityAndComplianceTableMap();
			// The compliance table name comes from DbUtil's map keyed by the security-log table
			// name.
			String complianceTableName = securityAndComplianceTableMap.get(tableName);

			String sql = "SELECT COUNT(1) from " + complianceTableName;
			stmtExistCheck = conn.prepareStatement(sql);
			restExistCheck = stmtExistCheck.executeQuery();
			long count = 0;
			if (restExistCheck.next()) {
				count = restExistCheck.getLong(1);
			}

			// An empty compliance table leaves the result at -1.
			if (count > 0) {
				// Finds the lowest SEQ_ID among rows with the listed EVENT_ID values whose
				// AGENT_SECURITY_LOG_IDX is not yet in the compliance table.
				String sqlMinSeqId = "SELECT MIN(SEQ_ID) FROM " + tableName + " WHERE AGENT_SECURITY_LOG_IDX not in (select AGENT_SECURITY_LOG_IDX from " + complianceTableName
						+ " ) " + " and EVENT_ID in (209,210,221,237)";
				stmt = conn.prepareStatement(sqlMinSeqId);
				rest = stmt.executeQuery();
				if (rest.next()) {
					// One is subtracted so the anchor sits just before the first unmatched row,
					// e.g. MIN 501 gives 500. If no row matches, MIN is NULL, getLong gives 0 and
					// the result is -1.
					result = rest.getLong(1) - 1;
				}
			}
		} finally {
			DatabaseUtilities.closeResultSet(restExistCheck);
			DatabaseUtilities.closeStatement(stmtExistCheck);
			DatabaseUtilities.closeResultSet(rest);
			DatabaseUtilities.closeStatement(stmt);
		}
		ServerLogger.debugThreadFine("ProcessingMarkerManager >> getStartAnchorByTableComparartion >> End");
		return result;
	}
	
	private boolean isValidTable(String tableName)
	{
	  boolean result =false;
	  if(ALLOWED_TABLE_SET.contains(tableName))
	  {
	    result = true;
	  }
	  return result;
	}
}
