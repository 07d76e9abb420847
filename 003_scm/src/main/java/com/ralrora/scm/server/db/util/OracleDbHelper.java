/*
 * Adapts the shared DbHelper base to Oracle by returning Oracle SQL fragments, looking up table
 * primary keys through the inherited connection, checking whether the Oracle bulk loader
 * executable is installed, and applying schema changes when a database is upgraded. Every query
 * and DDL statement runs on the connection passed to the constructor.
 */
package com.ralrora.scm.server.db.util;

import com.ralrora.scm.server.util.ScmProperties;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Hashtable;

class OracleDbHelper extends DbHelper{
	public static final int EX_SUCC=0;
	public static final int EX_WARN=2;
	public static final int EX_FAIL=3;
	public static final int EX_FTL=4;
	
	public OracleDbHelper(Connection conn) {
		super();
		this.conn=conn;
		this.m_bSuppressErrors=false;
		this.m_sHelperType="Oracle";
	}
	
	/**
	 * Returns true only when both the client bin directory property and the instance property are
	 * set and sqlldr.exe exists in that directory. The instance name is only checked for null and
	 * is not otherwise used.
	 */
	public boolean canBulkInsert(){
		String bin=ScmProperties.get("scm.db.client.bin");
		String instName=ScmProperties.get("scm.db.instance");
		if(bin==null || instName==null)
			return false;
		bin=bin+File.separator+"sqlldr.exe";
		File f=new File(bin);
		return f.exists();
	}
	
	public void bulkInsert(String tablename,String dataFilePathName) throws SQLException{
		
	}
	
	/**
	 * For example, bitAnd("FLAGS","4") returns "BITAND(FLAGS,4) + 0".
	 */
	public String bitAnd(String value1,String value2){
		return "BITAND("+value1+","+value2+")"+" + 0";
	}
	
	/**
	 * For example, trunc("TIME_COL") returns "TRUNC(TIME_COL)".
	 */
	public String trunc(String value){
		return "TRUNC("+value+")";
	}
	
	/**
	 * Delegates to the base-class Oracle lookup, using the connection stored by the constructor.
	 */
	public Hashtable<String, String> getTablePrimaryKeys() throws SQLException {
		return getOracleTablePrimaryKeys(conn);
	}
	
	/**
	 * Both steps run only when dbVersion is null. If dbVersion is non-null, the condition
	 * short-circuits and configVersion is never read; if both are null, startsWith throws a
	 * NullPointerException. A failing statement after the DROP propagates as an SQLException and
	 * skips every later step.
	 */
	public void upgrade(String configVersion,String dbVersion) throws SQLException{
		Statement stmt = this.conn.createStatement();
		try{
			if( dbVersion==null && configVersion.startsWith("5.0") ){
				String sqlStr = "DROP TABLE LEGACY_AGENT";
				// Drop errors are swallowed so that a database without LEGACY_AGENT still proceeds
				// to the CREATE.
				try {
					stmt.execute( sqlStr );
				}catch(Exception e) {			
				}
				
				sqlStr = "CREATE TABLE LEGACY_AGENT("+
			            "LEGACY_AGENT_ID CHAR(32) NOT NULL," +			           
			            "GROUP_PATH CHAR(260) NOT NULL," +		            
			            "POLICY_MODE NUMBER(10) NOT NULL," +
			            "LAN_SENSOR NUMBER(10) NOT NULL," +
			            "CLIENT_ID CHAR(32) NOT NULL," +
			            "COMPUTER_ID CHAR(32) NOT NULL," +
			            "AGENT_ID CHAR(32) NOT NULL," +			            
			            "USN NUMBER(13) NOT NULL," +
			            "TIME_STAMP NUMBER(13) NOT NULL," +
			            "DELETED NUMBER(3) NOT NULL," +
			            "RESERVED_INT1 NUMBER(10) NULL," +
			            "RESERVED_INT2 NUMBER(10) NULL," +
			            "RESERVED_BIGINT1 NUMBER(13) NULL," +
			            "RESERVED_BIGINT2 NUMBER(13) NULL," +
			            "RESERVED_CHAR1 CHAR(32) NULL," +
			            "RESERVED_CHAR2 CHAR(32) NULL," +
			            "RESERVED_VARCHAR1 VARCHAR2(260) NULL," +
			            "RESERVED_BINARY RAW(2000) NULL)";
				stmt.execute(sqlStr);		
				
				// The primary key and the USN index are added only after the CREATE has succeeded,
				// because both statements need the table to exist.
				sqlStr =  "ALTER TABLE LEGACY_AGENT ADD CONSTRAINT PK_LEGACY_AGENT PRIMARY KEY (LEGACY_AGENT_ID)";
				stmt.execute(sqlStr);
				
				sqlStr = "CREATE INDEX I_LEGACY_AGENT_USN ON LEGACY_AGENT (USN)";
				stmt.execute( sqlStr );
			}
			
			// This block runs for 5.1.0 configurations as well as 5.0. It widens EVENT_DESC in
			// both security log tables.
			if( dbVersion==null && (configVersion.startsWith("5.0") || configVersion.startsWith("5.1.0")) ){
				String sqlStr = "";
				sqlStr = "ALTER TABLE AGENT_SECURITY_LOG_1 MODIFY( EVENT_DESC varchar(4000))" ;
				stmt.execute( sqlStr );
				
				sqlStr = "ALTER TABLE AGENT_SECURITY_LOG_2 MODIFY( EVENT_DESC varchar(4000))" ;
				stmt.execute( sqlStr );
			}
		}finally{
			// Runs even when a DDL statement throws, so the statement is closed on every path.
			DatabaseUtilities.closeStatement( stmt );
		}
	}

	public void bulkRestore(Connection connection, String tableName,
			String filePath) throws SQLException, Exception
			 {

	}

	public void rebuildIndex(String tableName,String indexName) throws SQLException
			 {

	}
	public void disableTableIndex(Collection<String> tables) throws SQLException,IOException{
		//No support
	}
		
	public void rebuildIndexes(Collection<String> tableNames) throws Exception{
	}
	
	public void disableTableIndex(Collection<String> tables, boolean forcedlyDropIndexes)
			throws SQLException, IOException {
	}
		
	public void rebuildIndexes(Collection<String> tableNames, boolean forcedlyDropIndexes)
			throws IOException, SQLException {
	}

	public void disableIndex(String tableName, String indexName) throws SQLException {
	}


}
