package com.ralrora.scm.server.statping.util;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class DatabaseHelper {

	// avoid instantiate this class
	private DatabaseHelper(){}
	
	/**
	 * Returns the first column of the first row, or null when the query yields no rows; any
	 * further rows and columns are ignored.
	 */
	public static Object execute(String sql) throws SQLException{
		Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
		DbHelper dbh = DbHelper.getInstance(conn);
		dbh.setDeadlockPriority(0);
		
		// Both start as null so the finally block can still run when prepareStatement or
		// executeQuery throws before they are assigned.
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try{
			PingLogger.logFineMessage("DatabaseHelper::execute -> Executing SQL query: " + sql);
			pstmt = conn.prepareStatement(sql);
			rset = pstmt.executeQuery();
			
			if (!rset.next()){
				return null;
			}
			
			return rset.getObject(1);
			
		}finally{
			// Closes in reverse order of opening: result set, statement, then connection.
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(pstmt);
			// Deadlock priority is reset in finally, before the connection is closed, so it runs
			// whether the query succeeds or throws.
			dbh.setDeadlockPriority(0);
			DatabaseUtilities.closeConnection(conn);
		}
	}
	
	/**
	 * Execute a SQL query and return the result in a <code>List</code>.
	 * Just use the first column in the result set.
	 * 
	 * @param sql   The SQL query to execute
	 * @return  The result of the query. Each element in the List is a String.
	 * 
	 * @throws SQLException
	 */
	public static List<String> executeQuery(String sql) throws SQLException{
		// Rows keep the result-set order; the list is empty, never null, when nothing matches.
		final List<String> result = new LinkedList<String>();
		executeQuery(sql, new SQLCallback(){

			public void callback(Connection conn, ResultSet rset)
					throws SQLException {
				result.add(rset.getString(1));	
			}
			
		});
		
		return result;
	}
	
	/**
	 * Execute a SQL query and call back for each line in the result set.
	 * 
	 * @param sql
	 * @param call
	 * @throws SQLException
	 */
	public static void executeQuery(String sql, SQLCallback call) throws SQLException{
		executeQuery(sql, call, null);
	}
	
	/**
	 * Execute a SQL query and call back for each line in the result set.
	 * 
	 * @param sql
	 * @param call
	 * @param params  An Object array. Each element in this array will be used as the parameter in the SQL query.
	 * 
	 * @throws SQLException
	 */
	public static void executeQuery(String sql, SQLCallback call, Object[] params) throws SQLException{
		Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
		DbHelper dbh = DbHelper.getInstance(conn);
		dbh.setDeadlockPriority(0);
		
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try{
			PingLogger.logFineMessage("DatabaseHelper::executeQuery -> Executing SQL query: " + sql);
			pstmt = conn.prepareStatement(sql);
			if (params != null){
				// JDBC parameters are 1-based, so params[0] binds the first '?'. A null array
				// binds nothing.
				for (int index = 1; index <= params.length; index ++){
					pstmt.setObject(index, params[index - 1]);
				}
			}
			rset = pstmt.executeQuery();
			PingLogger.logFineMessage("DatabaseHelper::executeQuery -> Query returned");
			
			int count = 0;
			while (rset.next()){
				// The callback gets the open connection and a result set already on the current
				// row. It must not call next() itself, or the loop would skip rows.
				call.callback(conn, rset);
				count ++;
				PingLogger.logFineMessage("Processed row " + count);
			}
			
			PingLogger.logFineMessage("All rows processed");
		}finally{
			DatabaseUtilities.closeResultSet(rset);
			DatabaseUtilities.closeStatement(pstmt);
			dbh.setDeadlockPriority(0);
			DatabaseUtilities.closeConnection(conn);
		}	
	}

	public interface SQLCallback{
		public void callback(Connection conn, ResultSet rset) throws SQLException;
	}
}
