/*
 * Groups repeated executions of one SQL statement into JDBC batches whose size is read once from
 * ScmProperties. Callers pass each Record to addRecord, then call endRecord to flush the remainder
 * and get the total row count, then close. Each Record binds its own parameters in prepare. All
 * records in one batch share a USN and a timestamp, and both are fetched again after each full
 * batch.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 *  This is an utility class to help batch sql update / delete
 *
 */
public class SqlBatchUpdater {
	private static int batchSize = ScmProperties.getBatchSize();
	private Connection m_conn = null;
	private String sql = null;
	private PreparedStatement pstmt = null;
	/**
	 * -1 marks "not fetched yet" for firstTimeInit.
	 */
	long nextUSN = -1;
	long timestamp = -1;
	int recCnt_In_Batch = 0;
	int totalUpdated = 0;

	public static abstract class Record {
		protected long nextUSN;
		protected long timestamp;

		public void setNextUsn(long nextUSN) {
			this.nextUSN = nextUSN;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}

		public abstract void prepare(PreparedStatement pstmt) throws SQLException;

		public abstract String toString();
	}

	public SqlBatchUpdater(Connection m_conn, String sql) {
		this.m_conn = m_conn;
		this.sql = sql;
	}

	/**
	 * Example with batchSize 100: the 100th call runs the batch; records 101 onward get a new USN
	 * and timestamp.
	 */
	public void addRecord(Record rec) throws SQLException {
		firstTimeInit();

		rec.setNextUsn(nextUSN);
		rec.setTimestamp(timestamp);
		rec.prepare(pstmt);
		pstmt.addBatch();
		recCnt_In_Batch++;
		
		if( recCnt_In_Batch >= batchSize ) {
			executeBatch();
			resetForNextBatch();
		}
	}

	/**
	 * Returns the count summed over all executed batches, not only the last one.
	 */
	public int endRecord() throws SQLException {
		if( recCnt_In_Batch > 0 ) {
			executeBatch();
		}
		return getUpdatedCnt();
	}
	
	public void close() {
		DatabaseUtilities.closeStatement(pstmt);
	}
	
	public int getUpdatedCnt() {
		return totalUpdated;
	}
	
	private void firstTimeInit() throws SQLException {
		if( nextUSN == -1 ) {
			nextUSN = DatabaseUtilities.getNextUSN();
		}
		
		if( timestamp == -1 ) {
			timestamp = TimeUtil.getServerTime();
		}
		
		if( pstmt == null ) {
			pstmt = m_conn.prepareStatement(sql);
		}
	}
	
	/**
	 * Executes the pending batch and adds its update counts to the total.
	 * @throws SQLException
	 */
	private void executeBatch() throws SQLException {
		if( pstmt != null ) {
			int recCnt = 0;

			int[] results = pstmt.executeBatch();

			for ( int result : results ) {
				recCnt += result;
			}
			
			totalUpdated += recCnt;
			
			ServerLogger.debugThreadFine("SqlBatchUpdater>>executeBatch: updated " + recCnt + " records");
		}
	}
	
	private void resetForNextBatch() throws SQLException {
		if( pstmt != null ) {
			// For the embedded database the statement is closed and prepared again instead of
			// clearing its batch.
			if( DbHelper.isEmbedded() ) {
				DatabaseUtilities.closeStatement(pstmt);				
				pstmt = m_conn.prepareStatement(sql);
			}
			else {
				pstmt.clearBatch();
			}
		}
		else {
			pstmt = m_conn.prepareStatement(sql);
		}
		
		nextUSN = DatabaseUtilities.getNextUSN();
		timestamp = TimeUtil.getServerTime();
		recCnt_In_Batch = 0;
	}
	

}
