/*
 * Adapts the shared database helper to the HSQL engine by filling in the engine-specific
 * operations. The constructor fills the inherited connection, error-suppression flag and helper
 * type. Index and restore operations do nothing, while upgrade, truncation and bulk insert refuse
 * to run.
 */
package com.ralrora.scm.server.db.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;

public  class HsqlDbHelper extends DbHelper {
  
	public HsqlDbHelper (Connection conn) {
		this.conn = conn;
		this.m_bSuppressErrors = false;
	    this.m_sHelperType = "HSQL Database Engine";
	  }

	public void upgrade (String cfgVersion, String dbVersion) throws SQLException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * These index and restore overrides have empty bodies, so each returns normally without
	 * touching the database.
	 */
	public void disableTableIndex(Collection<String> tableName) throws SQLException, IOException {}
	public void rebuildIndex(String tableName, String indexName) throws SQLException {}
	public void bulkRestore (Connection connection,String tableName, String fullEcaFileName, long lastCriticalEventTime2) throws SQLException, Exception {}
	public void bulkRestore (Connection connection,String tableName, String filePath) throws SQLException, Exception {}
	public void disableTableIndex(Collection<String> tableName, boolean throwOnIOError) throws SQLException, IOException {}
	public void rebuildIndexes(Collection<String> tableNames) throws Exception {}
	public void rebuildIndexes(Collection<String> tableNames, boolean throwOnIOError) throws IOException, SQLException {};
	public void disableIndex(String tableName, String indexName) throws SQLException {}

	/**
	 * Only builds SQL text. For example bitAnd("flags", "0x1F") returns
	 * BITAND(flags,CONVERT(HEXTORAW('1F'), INTEGER)). Values without a 0x prefix are copied
	 * unchanged, and a null argument throws NullPointerException.
	 */
	public String bitAnd(String value1, String value2)
	{
		// handle the case where a hex string is passed for one of the values
		String v1 = value1.replaceAll("0x(\\p{XDigit}+)", "CONVERT(HEXTORAW('$1'), INTEGER)");
		String v2 = value2.replaceAll("0x(\\p{XDigit}+)", "CONVERT(HEXTORAW('$1'), INTEGER)");
		
		return "BITAND("+v1+","+v2+")";
	}

	// truncation is not supported for HSQL
	public String trunc(String value1)
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * The UnsupportedOperationException is wrapped as the cause of an SQLException, so it fits
	 * this method's declared SQLException.
	 */
	public void bulkInsert (String tableName, String fullEcaFileName) throws SQLException {
		throw new SQLException(new UnsupportedOperationException());
	}

	public boolean canBulkInsert () {
		return false;
	}
	
	public Hashtable<String, String> getTablePrimaryKeys() throws SQLException {	
		return getHsqlTablePrimaryKey();
	}
}
