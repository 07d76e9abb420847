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

/**
 * ProcessingMarkerManager,cooperate with different thread to consistent
 * processing the log data with several moving anchors in the PROCESSING_MARKER
 * table. There are 3 anchors to indicate where the data mining task start:
 * [LAST_START_VALUE,LAST_END_VALUE,NEXT_START_VALUE].
 * NEXT_START_VALUE:starting deal with data begin at the next sequence value.
 */
public class ProcessingMarkerManager {

	private static final String PROCESSING_MARKER_INSERT = "INSERT INTO PROCESSING_MARKER(TABLE_NAME,BATCH_SIZE,LAST_STATUS,LAST_SERVER_ID,LAST_START_VALUE,LAST_START_TIME,NEXT_START_VALUE) VALUES(?,?,?,?,?,?,?)";
	private static final String PROCESSING_MARKER_START = "UPDATE PROCESSING_MARKER SET BATCH_SIZE=?,LAST_STATUS=?,LAST_SERVER_ID=?,LAST_START_VALUE=?,LAST_START_TIME=? WHERE TABLE_NAME=?";
	private static final String PROCESSING_MARKER_FINISH = "UPDATE PROCESSING_MARKER SET LAST_STATUS=?,LAST_END_VALUE=?,LAST_DURATION_IN_SECONDS=?,NEXT_START_VALUE=?,LAST_ERROR_MSG=? WHERE TABLE_NAME=?";
	private static final String PROCESSING_MARKER_RESET = "UPDATE PROCESSING_MARKER SET NEXT_START_VALUE=? WHERE TABLE_NAME=?";
	private static final String PROCESSING_MARKER_GET_ANCHOR = "SELECT NEXT_START_VALUE FROM PROCESSING_MARKER WHERE TABLE_NAME=?";

	private static final int SCM_DATAMINING_CHUNK_SIZE_DEFECT = 10000;

	private static final int TASK_STATUS_FAILED = 2;
	private static final int TASK_STATUS_RUNNING = 1;
	private static final int TASK_STATUS_SUCCEEDED = 0;

	/**
	 * Only these two security log tables may have markers started, finished, reset or re-indexed.
	 */
	private static final Set<String> ALLOWED_TABLE_SET = new HashSet<String>();
	static {
		ALLOWED_TABLE_SET.addAll(Arrays.asList(new String[] {
				"AGENT_SECURITY_LOG_1", "AGENT_SECURITY_LOG_2" }));
	}

	private static ProcessingMarkerManager singleton = null;

	static {
		singleton = new ProcessingMarkerManager();
	}

	/**
	 * @return ProcessingMarkerManager
	 */
	public static ProcessingMarkerManager getInstance() {
		return singleton;
	}

	/**
	 * This holds the last start time per table name; a later start() for the same table overwrites
	 * it.
	 */
	private HashMap<String, Long> mapStartTime = new HashMap<String, Long>();

	/**
	 * This holds the names of indexes already altered to clustered by this instance.
	 */
	private Set<String> setIndexModified = new HashSet<String>();

	private ProcessingMarkerManager() {

	}

	/**
	 * Read the configured data mining chunk size, falling back to the default
	 * when the property is not a valid number.
	 * 
	 * @return long
	 */
	public long getDataMinningChunkSize() {
		// The default of 10000 is used both when the property is absent and when it does not parse
		// as a long.
		long result = SCM_DATAMINING_CHUNK_SIZE_DEFECT;
		String strTemp = ScmProperties.get(
				"scm.datamining.chunk.size",
				String.valueOf(SCM_DATAMINING_CHUNK_SIZE_DEFECT));
		try {
			result = Long.parseLong(strTemp);
		} catch (Exception e) {
			ServerLogger.debugThreadWarning(e.getMessage());
		}
		return result;
	}

	/**
	 * Start the anchor record.
	 * 
	 * @param conn
	 * @param tableName
	 * @param startAnchor
	 * @param batchSize
	 * @throws SQLException
	 */
	public void start(Connection conn, String tableName, long startAnchor,
			long batchSize) throws SQLException {
		// An unknown table is logged and ignored without touching the database or throwing.
		if (!isValidTable(tableName)) {
			ServerLogger
					.debugThreadSevere("ProcessingMarkerManager >> start >> Table "
							+ tableName + " is not valid!");
			return;
		}
		PreparedStatement stmt = null;
		try {
			long startTime = System.currentTimeMillis();
			stmt = conn
					.prepareStatement(ProcessingMarkerManager.PROCESSING_MARKER_START);
			stmt.setLong(1, batchSize);
			stmt.setInt(2, ProcessingMarkerManager.TASK_STATUS_RUNNING);
			stmt.setString(3, ScmProperties.getServerId());
			stmt.setLong(4, startAnchor);
			stmt.setLong(5, startTime);
			stmt.setString(6, tableName);
			int count = stmt.executeUpdate();
			// No marker row exists yet for this table, so a default row is inserted and the update
			// is run again, which then matches the new row.
			if (count <= 0) {
				// Initialize the marker
				prepare(conn, tableName);
				// recall this start method.
				start(conn, tableName, startAnchor, batchSize);
			}
			// The time is recorded only after the update succeeded; finish() reads it to compute
			// LAST_DURATION_IN_SECONDS.
			mapStartTime.put(tableName, startTime);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	/**
	 * Finish the processing marker job.
	 * 
	 * @param conn
	 * @param tableName
	 * @param endAnchor
	 * @param errorMsg
	 * @throws SQLException
	 */
	public void finish(Connection conn, String tableName, long endAnchor,
			String errorMsg) throws SQLException {
		if (!isValidTable(tableName)) {
			ServerLogger
					.debugThreadSevere("ProcessingMarkerManager >> start >> Table "
							+ tableName + " is not valid!");
			return;
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn
					.prepareStatement(ProcessingMarkerManager.PROCESSING_MARKER_FINISH);
			// A null or empty error message marks the run as succeeded (0); any other text marks
			// it as failed (2).
			stmt.setInt(
					1,
					StringUtilities.isEmpty(errorMsg) ? ProcessingMarkerManager.TASK_STATUS_SUCCEEDED
							: ProcessingMarkerManager.TASK_STATUS_FAILED);
			stmt.setLong(2, endAnchor);
			/* duration is measured from the time recorded by start() */
			long startTime = 0;
			long timeCostInSecond = 0;
			// If start() was not called for this table on this instance, the duration stays 0.
			if (mapStartTime.get(tableName) != null) {
				startTime = mapStartTime.get(tableName);
				timeCostInSecond = (System.currentTimeMillis() - startTime) / 1000;
			}
			stmt.setLong(3, timeCostInSecond);
			// The end anchor is stored both as LAST_END_VALUE and NEXT_START_VALUE, so the next
			// run resumes from where this one stopped.
			stmt.setLong(4, endAnchor);
			stmt.setString(5, errorMsg);
			stmt.setString(6, tableName);
			int count = stmt.executeUpdate();
			// As in start(), a missing row is created first and the finish update is repeated
			// against it.
			if (count <= 0) {
				// Initialize the marker
				prepare(conn, tableName);
				// recall this finish method.
				finish(conn, tableName, endAnchor, errorMsg);
			}
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	/**
	 * Reset the processing marker after truncate.
	 * 
	 * @param conn
	 * @param tableName
	 * @throws SQLException
	 */
	public void postTableTruncation(Connection conn, String tableName)
			throws SQLException {
		// Nothing is changed during installation or upgrade. Otherwise the anchor is reset before
		// the index is altered.
		if (!Utility.isSystemInstallation() && !Utility.isSystemUpgrade()
				&& isValidTable(tableName)) {
			resetAnchor(conn, tableName);
			alterIndexClustered(conn, tableName);
		} else {
			ServerLogger
					.debugThreadFine("ProcessingMarkerManager >> resetAnchor >> Table "
							+ tableName
							+ " is not valid! It isn't needed during upgrade and installation!");
		}
	}

	/**
	 * Reset the anchors of both security log tables.
	 * 
	 * @param conn
	 * @throws SQLException
	 */
	public void resetSecurityAnchor(Connection conn) throws SQLException {
		// Both names are in the allowed set, so the validity check in resetAnchor passes.
		resetAnchor(conn, "AGENT_SECURITY_LOG_1");
		resetAnchor(conn, "AGENT_SECURITY_LOG_2");
	}

	/**
	 * Get the corresponding start anchor in the processing table
	 * 
	 * @param conn
	 * @param tableName
	 * @return long
	 * @throws SQLException
	 */
	public long getStartAnchor(Connection conn, String tableName)
			throws SQLException {
		// The value -1 is returned when neither the marker row nor the comparison yields an
		// anchor.
		long result = -1;
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn
					.prepareStatement(ProcessingMarkerManager.PROCESSING_MARKER_GET_ANCHOR);
			stmt.setString(1, tableName);
			rest = stmt.executeQuery();
			// A missing marker row falls back to comparing the security table with its compliance
			// table.
			if (rest.next()) {
				result = rest.getLong(1);
			} else {
				/*
				 * Processing marker will be empty when truncate all the
				 * security data and including agent security data.
				 */
				result = getStartAnchorByTableComparartion(conn, tableName);
			}
		} finally {
			DatabaseUtilities.closeResultSet(rest);
			DatabaseUtilities.closeStatement(stmt);
		}
		return result;
	}

	/**
	 * get the max seq_id from table.
	 * 
	 * @param conn
	 * @param tableName
	 * @return long
	 * @throws SQLException
	 */
	public long getMaxSeq(Connection conn, String tableName) throws SQLException {
		long result = 0;
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			stmt = conn
					.prepareStatement("SELECT MAX(SEQ_ID) FROM " + tableName);
			rest = stmt.executeQuery();
			if (rest.next()) {
				// MAX over an empty table is SQL NULL, which getLong reads as 0.
				result = rest.getLong(1);
			}
		} finally {
			DatabaseUtilities.closeResultSet(rest);
			DatabaseUtilities.closeStatement(stmt);
		}
		return result;
	}

	/**
	 * Insert one row for the processing marker table.
	 * 
	 * @param conn
	 * @param tableName
	 * @throws SQLException
	 */
	private void prepare(Connection conn, String tableName)
			throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = conn
					.prepareStatement(ProcessingMarkerManager.PROCESSING_MARKER_INSERT);
			stmt.setString(1, tableName);
			// A new row uses -1 for batch size, start value, start time and next start value. This
			// is the same -1 that resetAnchor writes.
			stmt.setInt(2, -1);
			stmt.setInt(3, ProcessingMarkerManager.TASK_STATUS_RUNNING);
			stmt.setString(4, ScmProperties.getServerId());
			stmt.setLong(5, -1);
			stmt.setLong(6, -1);
			stmt.setLong(7, -1);
			stmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	/**
	 * reset the anchor in the processing marker table to -1.
	 * 
	 * @param conn
	 * @param tableName
	 * @throws SQLException
	 */
	private void resetAnchor(Connection conn, String tableName)
			throws SQLException {
		if (!isValidTable(tableName)) {
			ServerLogger
					.debugThreadSevere("ProcessingMarkerManager >> start >> Table "
							+ tableName + " is not valid!");
			return;
		}
		PreparedStatement stmt = null;
		try {
			stmt = conn
					.prepareStatement(ProcessingMarkerManager.PROCESSING_MARKER_RESET);
			// The update touches no row if the marker row does not exist yet; it still logs the
			// reset.
			stmt.setLong(1, -1);
			stmt.setString(2, tableName);
			stmt.executeUpdate();
			ServerLogger
					.debugThreadWarning("ProcessingMarkerManager >> Next_Start_Value for table "
							+ tableName + " was reset to -1!");
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	/**
	 * Alter Index Clustered.
	 * 
	 * @param conn
	 * @param tableName
	 * @throws SQLException
	 */
	private void alterIndexClustered(Connection conn, String tableName)
			throws SQLException {
		if (!isValidTable(tableName)) {
			ServerLogger
					.debugThreadSevere("ProcessingMarkerManager >> start >> Table "
							+ tableName + " is not valid!");
			return;
		}
		PreparedStatement stmt = null;
		String indexName = "I_" + tableName + "_" + "SEQ_ID";
		// HSQL is skipped. Each index is altered at most once per instance. A failed attempt is
		// not recorded, so it is retried on the next truncation.
		if (!DbHelper.isHSQLServer() && !setIndexModified.contains(indexName)) {
			try {
				String sql = "ALTER INDEX " + indexName + " ON " + tableName
						+ " CLUSTERED";
				// SQL Server rebuilds the index as clustered with DROP_EXISTING instead of using
				// ALTER INDEX.
				if (DbHelper.isSQLServer()) {
					sql = "CREATE CLUSTERED INDEX " + indexName + " ON "
							+ tableName + " (" + "SEQ_ID"
							+ ") WITH DROP_EXISTING";
				}
				stmt = conn.prepareStatement(sql);
				stmt.execute();
				setIndexModified.add(indexName);
				ServerLogger
						.debugThreadWarning("ProcessingMarkerManager >> Index  "
								+ indexName + " was altered to clustered!");
			} catch (SQLException se) {
				// The failure is logged and swallowed, so the anchor reset already done by
				// postTableTruncation still stands.
				ServerLogger.log(se);
			} finally {
				DatabaseUtilities.closeStatement(stmt);
			}
		}
	}

	/**
	 * Derive the start anchor by comparing the security table with its
	 * corresponding compliance table.
	 * 
	 * @param conn
	 * @param tableName
	 * @return long
	 * @throws SQLException
	 */
	private long getStartAnchorByTableComparartion(Connection conn,
			String tableName) throws SQLException {
		ServerLogger
				.debugThreadFine("ProcessingMarkerManager >> getStartAnchorByTableComparartion >> Start...");
		long result = -1;
		PreparedStatement stmtExistCheck = null;
		ResultSet restExistCheck = null;
		PreparedStatement stmt = null;
		ResultSet rest = null;
		try {
			HashMap<String, String> securityAndComplianceTableMap = DbUtil
					.getSecurityAndComplianceTableMap();
			String complianceTableName = securityAndComplianceTableMap
					.get(tableName);
			// The compliance table name comes from the security-to-compliance mapping for this
			// table.
			String sql = "SELECT COUNT(1) from " + complianceTableName;
			stmtExistCheck = conn.prepareStatement(sql);
			restExistCheck = stmtExistCheck.executeQuery();
			long count = 0;
			if (restExistCheck.next()) {
				count = restExistCheck.getLong(1);
			}
			// An empty compliance table leaves the result at -1.
			if (count > 0) {
				String sqlMinSeqId = "SELECT MIN(SEQ_ID) FROM " + tableName
						+ " WHERE " + "AGENT_SECURITY_LOG_IDX not in "
						+ "(select AGENT_SECURITY_LOG_IDX from "
						+ complianceTableName + " ) "
						+ " and EVENT_ID in (209,210,221,237)";
				stmt = conn.prepareStatement(sqlMinSeqId);
				rest = stmt.executeQuery();
				if (rest.next()) {
					// The anchor is one below the first unmatched SEQ_ID, since processing begins
					// at the next sequence value; for example, MIN 501 gives anchor 500. If no row
					// matches, MIN is SQL NULL, getLong returns 0 and the anchor becomes -1.
					result = rest.getLong(1) - 1;
				}
			}
		} finally {
			DatabaseUtilities.closeResultSet(restExistCheck);
			DatabaseUtilities.closeStatement(stmtExistCheck);
			DatabaseUtilities.closeResultSet(rest);
			DatabaseUtilities.closeStatement(stmt);
		}
		ServerLogger
				.debugThreadFine("ProcessingMarkerManager >> getStartAnchorByTableComparartion >> End");
		return result;
	}

	/**
	 * Check whether the table is one of the allowed security log tables.
	 * 
	 * @param tableName
	 * @return boolean
	 */
	private boolean isValidTable(String tableName) {
		boolean result = false;
		if (ALLOWED_TABLE_SET.contains(tableName)) {
			result = true;
		}
		return result;
	}

}
