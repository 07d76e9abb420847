/*
 * Turns parsed enforcer client records into parameterized inserts against one of two log tables,
 * and leaves batch start, add and finish to LogUtil. startBatch must run first: it asks LogUtil
 * for the table of the current batch, and prepareEvent picks the matching statement by that name,
 * preparing it on first use. Each insertBatch call fills that statement and hands it to LogUtil,
 * and endBatch passes the same statement on to finish the batch. close releases both cached
 * statements.
 */
package com.ralrora.scm.server.logreader.nac;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.LogUtil;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

final class EnforcerClientTableHandler
{
	private static final String TABLE_NAME1 = "ENFORCER_CLIENT_LOG_1";
	private static final String TABLE_NAME2 = "ENFORCER_CLIENT_LOG_2";
	/**
	 * Keys carry the first table's name because they are looked up in the length map read for that
	 * table.
	 */
	private static final String COL_HOSTNAME = TABLE_NAME1 + ".REMOTE_HOST";
	private static final String COL_DESCRIPTION = TABLE_NAME1 + ".EVENT_DESC";
	private static final String COL_ENFORCER = TABLE_NAME1 + ".RESERVED_VARCHAR1";
	private Connection m_conn = null;
	private static final String SQL_INSERT_TABLE1 =
		    "insert into " + TABLE_NAME1
		  + " (USN, DOMAIN_ID, SITE_ID, CLIENT_ID, EVENT_TIME, EVENT_ID,"
		  + " ENFORCER_ID, ENFORCER_TYPE, REMOTE_HOST,"
		  + " ACTION, PERIOD, EVENT_DESC, LOG_IDX, TIME_STAMP, RESERVED_VARCHAR1)"
		  + " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private PreparedStatement m_pstmt_SQL_INSERT_TABLE1 = null;
	private static final String SQL_INSERT_TABLE2 =
	    "insert into " + TABLE_NAME2
	  + " (USN, DOMAIN_ID, SITE_ID, CLIENT_ID, EVENT_TIME, EVENT_ID,"
	  + " ENFORCER_ID, ENFORCER_TYPE, REMOTE_HOST,"
	  + " ACTION, PERIOD, EVENT_DESC, LOG_IDX, TIME_STAMP, RESERVED_VARCHAR1)"
	  + " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	private PreparedStatement m_pstmt_SQL_INSERT_TABLE2 = null;
	/**
	 * Statement chosen by the latest prepareEvent; insertBatch and endBatch both pass it to
	 * LogUtil, and it stays null when no table name is set.
	 */
	private PreparedStatement m_pstmt_currentTable = null;
	//max field length
	private HashMap<String, Integer> m_fieldLength=new HashMap<String, Integer>();
	private final GUIDGenerator m_guidGen = new GUIDGenerator();
// Current log table name
	private String m_logTableName = null;
	private LogUtil logBatchUtil = null;
	/**
	 * Creates a new EnforcerClientTableHandler instance.
	 */
	EnforcerClientTableHandler(Connection conn)
	{
		m_conn = conn;
		logBatchUtil = new LogUtil(m_conn);
	}
	/**
	 * Binds the fields of rec to the insert statement of the current table and returns the GUID
	 * written as LOG_IDX, or returns null without binding anything when startBatch set no table
	 * name.
	 */
	private String prepareEvent(ParseEnforcerClientRecord rec) throws Throwable
	{
		String guid = null;
		if(rec == null || m_conn == null)
			throw new IllegalArgumentException("Log record to insert or database connection is null");
		// Cleared first so a call with no table name leaves no statement from an earlier call
		// behind.
		m_pstmt_currentTable=null;
		if(null!=m_logTableName)
		{
//check which table to use
			if(TABLE_NAME1.equalsIgnoreCase(m_logTableName))
			{
				if(m_pstmt_SQL_INSERT_TABLE1 == null)
					m_pstmt_SQL_INSERT_TABLE1 = m_conn.prepareStatement(SQL_INSERT_TABLE1);
				m_pstmt_currentTable=m_pstmt_SQL_INSERT_TABLE1;
			}
			else if(TABLE_NAME2.equalsIgnoreCase(m_logTableName))
			{
				if(m_pstmt_SQL_INSERT_TABLE2 == null)
					m_pstmt_SQL_INSERT_TABLE2 = m_conn.prepareStatement(SQL_INSERT_TABLE2);
				m_pstmt_currentTable=m_pstmt_SQL_INSERT_TABLE2;
			}
			else
			{
				throw new SQLException("EnforcerClientTableHandler:  Table name unknown");
			}
			
			// Column lengths are read once per handler, always from the first table, and are used
			// for inserts into the second table as well.
			if(m_fieldLength.size() == 0) {
				m_fieldLength = DatabaseUtilities.getTableColumnLength(m_conn, TABLE_NAME1);
			}
			
			Integer max_desc = m_fieldLength.get(COL_DESCRIPTION);
			Integer max_host = m_fieldLength.get(COL_HOSTNAME);
			Integer max_enforcer = m_fieldLength.get(COL_ENFORCER);

			// All three limits are passed to Lop.lop_it below; if any column is missing, the
			// record is stopped before any parameter is set.
			if (max_desc == null || max_host == null || max_enforcer == null) {
				throw new SQLException("Column not found");
			}
			m_pstmt_currentTable.clearParameters();
			// A fresh GUID per record fills LOG_IDX and is also the value returned to the caller.
			guid = m_guidGen.getGUIDString();
			m_pstmt_currentTable.setLong(1, DatabaseUtilities.getNextCachedUSN());
			m_pstmt_currentTable.setString(2, rec.getDomainID());
			m_pstmt_currentTable.setString(3, rec.getSiteID());
			m_pstmt_currentTable.setString(4, rec.getComputerID());
			m_pstmt_currentTable.setLong(5, rec.getEventTime());
			// EVENT_ID is always 0 and ENFORCER_ID takes the computer ID, while the record's own
			// enforcer ID goes into RESERVED_VARCHAR1 at index 15.
			m_pstmt_currentTable.setInt(6, 0);
			m_pstmt_currentTable.setString(7, rec.getComputerID());
			m_pstmt_currentTable.setInt(8, rec.getEnforcerType());
			// The free-text columns go through Lop.lop_it together with the column length read
			// above.
			m_pstmt_currentTable.setString(9, Lop.lop_it(rec.getRemoteHost(), max_host.intValue(), false));
			m_pstmt_currentTable.setString(10, rec.getAction());
			m_pstmt_currentTable.setInt(11, rec.getTimeInterval());
			m_pstmt_currentTable.setString(12, Lop.lop_it(rec.getDescription(), max_desc.intValue(), false));
			m_pstmt_currentTable.setString(13, guid);
			m_pstmt_currentTable.setLong(14, TimeUtil.getServerTime());
			m_pstmt_currentTable.setString(15, Lop.lop_it(rec.getEnforcerID(), max_enforcer.intValue(), false));
		}
		else
			ServerLogger.debugThreadWarning("This type of log is disabled:302");
		return guid;
	}
	
	/**
	 * Must be called before insertBatch; the returned name decides the target table, and null
	 * means prepareEvent binds nothing for this batch.
	 */
	public void startBatch(int nRecordCount) throws Throwable {
		m_logTableName = logBatchUtil.startBatch(nRecordCount, 302);
	}
	
	public String insertBatch(ParseEnforcerClientRecord rec) throws Throwable
	{
		if(rec == null)
			throw new IllegalArgumentException("Log record to insert is null");
		String guid = prepareEvent(rec);
		// Passes the statement that prepareEvent has just bound.
		logBatchUtil.insertBatch(m_pstmt_currentTable);
		return guid;
	}
	
	public void endBatch() throws Throwable {
		logBatchUtil.endBatch(m_pstmt_currentTable);
	}

/**
 * Recycles database resources owned by this object.
 */
    public void close()
    {
    	// Each statement is closed only if it was prepared, then nulled so a later prepareEvent
    	// prepares it again.
    	if(m_pstmt_SQL_INSERT_TABLE1 != null)
    	{
    		DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT_TABLE1);
    		m_pstmt_SQL_INSERT_TABLE1 = null;
    	}
    	
    	if(m_pstmt_SQL_INSERT_TABLE2 != null)
    	{
    		DatabaseUtilities.closeStatement(m_pstmt_SQL_INSERT_TABLE2);
    		m_pstmt_SQL_INSERT_TABLE2 = null;
    	}
    	m_pstmt_currentTable=null;
    }
}
