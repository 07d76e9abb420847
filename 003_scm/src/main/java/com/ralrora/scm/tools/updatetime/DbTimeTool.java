/*
 * Shifts the stored times in the database by a given number of milliseconds and caps any shifted
 * value at the tool's start time. getdbTime estimates how current the database is. It uses a
 * marker row in GUIPARMS if one exists, otherwise the newest server log entry for event 1029,
 * otherwise the newest agent log or SEM_AGENT row. updateTime runs one transaction on one
 * connection. It rewrites the time fields inside the metadata XML objects and their checksums,
 * shifts time columns in the log, agent, client and alert tables, tags rows with a fresh USN, and
 * then writes the marker. The static currentDate is the cap for the long-valued times, while
 * date-typed alert columns are capped at the database's CURRENT_TIMESTAMP.
 */
package com.ralrora.scm.tools.updatetime;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.ui.SimpleProgressDlg;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.tools.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.SAXException;

public class DbTimeTool {
	
	
	/**
	 * Captured once when the class loads, so every cap and the GUIPARMS marker use the same
	 * instant for the whole run; DbTimeToolCmd also reads it as the system time.
	 */
	static Date currentDate =  new Date();
	
	/**
	 * Number of rows added to a JDBC batch before it is executed in updateObjectsInMetadataTable.
	 */
	static int batchCount = 300;

	/**
	 * Returns null if any query throws, because the exception is printed and swallowed; returns
	 * new Date(0) if no source yields a non-zero time.
	 */
	public static Date getdbTime() throws Exception 
	{
		long				dbLongTime = 0;
		Connection			con = null;
		Date           		dbDate = null;
		Statement			stmt = null;
	    ResultSet           rset = null;
	    String               sql = null;
		
	    try {
	    	
	    	con = Utility.getConnection();
	    	
	    	// check if the database time is adjusted by our tool
			sql = "SELECT VALUE FROM GUIPARMS WHERE PARAMETER = 'ADJUST_DATABASE_TIME'";
			stmt = con.createStatement();
			rset = stmt.executeQuery(sql);
			
			// A marker written by insertUpdateTimeStamp on an earlier run takes priority, so the
			// log tables are not consulted at all when it exists.
			if (rset.next()) {
				dbLongTime = rset.getLong("VALUE");
				System.out.println("DbTIME 1 : " + dbLongTime);	
			}
			else {
				// The same Statement is reused for the next query, so the previous result set is
				// closed first.
				rset.close();
				
				// get timestamp from V_SERVER_SYSTEM_LOG table		
			    sql = "SELECT MAX(TIME_STAMP) AS TIME_STAMP FROM V_SERVER_SYSTEM_LOG WHERE EVENT_ID = 1029";
			    rset = stmt.executeQuery(sql);
			    // MAX over no matching rows still returns one row holding NULL, which getLong
			    // reads as 0; the zero test below therefore also covers an empty log.
			    if (rset.next()) {
					dbLongTime = rset.getLong("TIME_STAMP");					
			    }
			    
			    // get the time stamp from Agent tables
			    if(dbLongTime == 0) {
			    	rset.close();
			    	// Last fallback: the largest timestamp across the agent tables, which is again
			    	// 0 if they are all empty.
			    	dbLongTime = getTimeStampFromAgentTables(con);
			    }
			}
		    
		    dbDate = new Date(dbLongTime);
		    System.out.println("Dbdate : " + dbDate.toString());		
	      } catch (Exception ex) {
		    ex.printStackTrace();
	      } finally {
		    Utility.closeResultSet(rset);
    		Utility.closeStatement(stmt);
	        Utility.closeConnection(con);
	      }
	      return dbDate;
	}
	

	/**
	 * timeToAdd is in milliseconds and may be negative. dlg is used without a null check. Errors
	 * are printed rather than thrown, so the caller cannot tell success from failure.
	 */
	public static void updateTime(long timeToAdd, SimpleProgressDlg dlg) {
		System.out.println("==== Begin set time to all the objects in BASIC_METADATA table ====");

		Connection con = null;
		try {
			con = Utility.getConnection();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (con == null)
			return;
		System.out.println("	Got database connection.");

		HashMap<String, byte[]> basicObjs = null;
		HashMap<String, byte[]> localObjs = null;

		// Get all the objects from BASIC_METADATA and LOCAL_METADATA table
		dlg.setProgressMessage("Getting the BASIC_METADATA and LOCAL_METADATA data from tables");
		// If either read throws, the maps stay null and the first metadata update below fails, so
		// the outer catch skips the commit.
		try {
			basicObjs = getObjectsFromBasicMetadataTable(con);
			localObjs = getObjectsFromLocalMetadataTable(con);
			System.out.println("	Got all objects from the BASIC_METADATA table. Object count: "
					+ basicObjs.size());
			System.out
					.println("	Got all objects from the LOCAL_METADATA table. Object count: "
							+ localObjs.size());
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

		System.out
				.println("\n  ** Begin update the objects in BASIC_METADATA and LOCAL_METADATA table **");

		// modify all the date value in the objects
		long timeToAdjust = timeToAdd;

		System.out.println("	Got the server time: " + timeToAdjust);

		try {
			// With auto-commit off, every change made below commits together at the single commit
			// call; an exception before it leaves all of them uncommitted.
			con.setAutoCommit(false);
			System.out.println("	Set off database connection auto commit");
			// get next usn
			long usn = DatabaseUtilities.getNextUsnBySystemProperty(con);
			System.out.println("	Got new USN: " + usn);

			// update BASIC_METADATA table
			dlg.setProgressMessage("Updating the BASIC_METADATA table");
			// Parameter 2 receives the same millisecond shift that washTime applies inside
			// CONTENT, so the column and the XML move together.
			String sql = "UPDATE BASIC_METADATA SET CHECKSUM = ? , TIME_STAMP = TIME_STAMP + ? , CONTENT = ? WHERE ID = ?";
			PreparedStatement stmt = null;
			try 
			{
				stmt = con.prepareStatement(sql);
				updateObjectsInMetadataTable(basicObjs, stmt, timeToAdjust, true);
			} finally 
			{
				Utility.closeStatement(stmt);
			}
			
			Statement st = null;
			try 
			{
				st = con.createStatement();
				// Clamps rows pushed past the start time and tags only those rows with the USN.
				// For example, with a start time of 1,000,000, a row at 990,000 shifted by 20,000
				// becomes 1,010,000 and is reset to 1,000,000.
				sql = "UPDATE BASIC_METADATA SET USN = " + usn + " , TIME_STAMP = " + currentDate.getTime() + " WHERE TIME_STAMP > " + currentDate.getTime();
				st.executeUpdate(sql);
			} finally 
			{
				Utility.closeStatement(st);
			}
			
			

			// update LOCAL_METADATA table
			dlg.setProgressMessage("Updating the LOCAL_METADATA table");
			// Only checksum and content are set in LOCAL_METADATA; it receives no TIME_STAMP shift
			// and no USN.
			sql = "UPDATE LOCAL_METADATA SET CHECKSUM = ?, CONTENT = ? WHERE ID = ?";
			PreparedStatement stmt1 = null;
			try 
			{
				stmt1 = con.prepareStatement(sql);
				updateObjectsInMetadataTable(localObjs, stmt1, timeToAdjust, false);
			} 
			finally 
			{
				Utility.closeStatement(stmt1);
			}

			dlg
					.setProgressMessage("Updating TIME_STAMP in the related tables of Database...");
			updateDbTables(con, timeToAdjust, usn);

			dlg
					.setProgressMessage("Adding the update record to the database GUIPARMS TABLE.");
			// Runs after all shifts and inside the same transaction, so the marker is committed
			// only together with the shifted data.
			insertUpdateTimeStamp(con, timeToAdjust);
			con.commit();
			System.out.println("==== Finished successfully ====");
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {con.rollback();} 
			catch (SQLException ex) {ex.printStackTrace();}
		}
	}
	
	/**
	 * Exceptions inside are printed and swallowed, so a failure here does not stop the caller's
	 * commit.
	 */
	private static void insertUpdateTimeStamp(Connection conn, Long timeToAdjust) throws SQLException {
		Statement stmt = conn.createStatement();
		ResultSet rset = null;
		Boolean   updateFlag = false;
		int       guiparms_idx = 0;		
		String    sql = null;
		long 	  addTime = 0;
		
		sql = "SELECT VALUE FROM GUIPARMS WHERE PARAMETER = 'ADJUST_DATABASE_TIME'";
		try {
				
			rset = stmt.executeQuery(sql);
			// Check if guiparms entry exists
			if (rset.next())
				updateFlag = true;
			else
				updateFlag = false;

			// The statement stays open and is reused for the index query below.
			Utility.closeResultSet(rset);
			
			// use the earlier of current time and (current time + timeToAdjust)
			if(currentDate.getTime() + timeToAdjust >= currentDate.getTime())
				addTime = currentDate.getTime();
			else
				addTime = (currentDate.getTime() + timeToAdjust);
			
			// get guiparms_idx
			sql = "select max(guiparms_idx) from guiparms";
			// MAX over an empty GUIPARMS reads as 0, so the first index is 1; the loop reads the
			// single aggregate row.
			rset = stmt.executeQuery(sql);
			while (rset.next()) {
				guiparms_idx = rset.getInt(1);
			}
			guiparms_idx++;
			
			// With a forward shift the stored value is the start time; with a backward shift of 2
			// days it is the start time minus 172800000. getdbTime reads this value back on the
			// next run.
			if(!updateFlag){
				sql = " INSERT INTO GUIPARMS (GUIPARMS_IDX, PARAMETER, VALUE) VALUES ('" + guiparms_idx + "', 'ADJUST_DATABASE_TIME', '" +  addTime + "')";
				stmt.execute(sql);
			}
			else if(updateFlag){
				sql = "UPDATE GUIPARMS SET VALUE = " +  addTime + " WHERE PARAMETER = 'ADJUST_DATABASE_TIME'";
				stmt.executeUpdate(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
	  		Utility.closeStatement(stmt);
	  		Utility.closeResultSet(rset);
	  	}
	}
		
	/**
	 * Loads rows whose TYPE is not 'Command' and whose DELETED is non-zero, keyed by ID. Rows with
	 * null content are kept here and skipped later.
	 */
	private static HashMap<String, byte[]> getObjectsFromBasicMetadataTable(Connection conn) throws SQLException {
		HashMap<String, byte[]> objs = new HashMap<String, byte[]>();
		Statement stmt = null;
		ResultSet rset = null;
		
		try {
			String sqlStr = "SELECT ID, CONTENT FROM BASIC_METADATA WHERE TYPE !='Command' AND DELETED != 0";
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlStr);
			while (rset.next()) {
				objs.put(rset.getString(1), rset.getBytes(2));
			}
		} finally {
			Utility.closeResultSet(rset);
			Utility.closeStatement(stmt);
		}
		return objs;
	}

	/**
	 * Uses the same filter and keying as the BASIC_METADATA loader.
	 */
	private static HashMap<String, byte[]> getObjectsFromLocalMetadataTable(
			Connection conn) throws SQLException {
		HashMap<String, byte[]> objs = new HashMap<String, byte[]>();
		Statement stmt = null;
		ResultSet rset = null;
		
		try {
			String sqlStr = "SELECT ID, CONTENT FROM LOCAL_METADATA WHERE TYPE !='Command' AND DELETED != 0";
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlStr);
			while (rset.next()) {
				objs.put(rset.getString(1), rset.getBytes(2));
			}
		} finally {
			Utility.closeResultSet(rset);
			Utility.closeStatement(stmt);
		}
		return objs;
	}
	
	/**
	 * Returns the largest MAX(TIME_STAMP) across the listed tables, with NULL maxima read as 0.
	 * Query failures propagate to the caller.
	 */
	private static long getTimeStampFromAgentTables(Connection conn) throws IOException, ValidationException, SQLException {
		Statement 			stmt = null;
	    ResultSet 			rset = null;
	    ArrayList<Long> 	times = new ArrayList<Long>();
	    String 				sql = null;
	    long 				dbTime = 0;		
	    String[] 			tables =  {  "AGENT_BEHAVIOR_LOG_1",
			    						  "AGENT_BEHAVIOR_LOG_2",
			    						  "AGENT_PACKET_LOG_1",
			    						  "AGENT_PACKET_LOG_2",
			    						  "AGENT_SYSTEM_LOG_1",
			    						  "AGENT_SYSTEM_LOG_2",
			    						  "AGENT_SECURITY_LOG_1",
			    						  "AGENT_SECURITY_LOG_2",
			    						  "AGENT_TRAFFIC_LOG_1",
			    						  "AGENT_TRAFFIC_LOG_2",
			    						  "SEM_AGENT"
	    							  };

	    try {
	    	
			int count = tables.length;
			for(int i = 0; i < count; i++ ) {
		    	sql = "SELECT  MAX(TIME_STAMP) AS TIME_STAMP FROM " + tables[i];
		    	// Each pass opens and closes its own statement; the finally block handles the last
		    	// one if a query throws partway through.
		    	stmt = conn.createStatement();
	 		    rset = stmt.executeQuery(sql);
	 		    if(rset.next()) {
	 		    	long time = rset.getLong("TIME_STAMP");
	 		    	times.add(time);
	 		    }
	 		    Utility.closeResultSet(rset);
	 		    Utility.closeStatement(stmt);
			}
		}
 		finally 
 		{
	 		Utility.closeResultSet(rset);
	 		Utility.closeStatement(stmt);
 		}		
 		for(int i = 0; i < times.size(); i++) {
 			if(times.get(i) > dbTime)
 				dbTime = times.get(i);
 		}
	    System.out.println("DBTime:"+dbTime);
	    
	    return dbTime;
		
	}
		
	/**
	 * Recursively sets T to the smaller of T plus the shift and the start time. For example,
	 * T=1,000 with start 5,000 and a shift of 10,000 becomes 5,000. Children are cast to
	 * ConfigObject, and a null child list ends the recursion.
	 */
	private static void washTime(ConfigObject schema, long timeToAdjust)
	{
		if(schema==null)
			return;
		schema.setT( Math.min(schema.getT() + timeToAdjust, currentDate.getTime()));
	
		Vector<AbstractSchema> v =schema.getChildren();
		if(v!=null){
			for(int i=0;i<v.size();i++){
				ConfigObject child = (ConfigObject)v.get(i);
				washTime(child, timeToAdjust);
			}
		}
	}

	/**
	 * objFlag selects the parameter layout. true binds checksum, shift, content and id for the
	 * four-parameter BASIC_METADATA statement; false binds checksum, content and id for
	 * LOCAL_METADATA. The hash is computed over the rewritten bytes, so it matches the stored
	 * content.
	 */
	private static void updateObjectsInMetadataTable(
			HashMap<String, byte[]> metadataObjs, PreparedStatement stmt,
			long timeToAdjust, boolean objFlag) throws IOException,
			ValidationException, SQLException, SAXException {
		int i = 0;
		Iterator<Map.Entry<String, byte[]>> iter = metadataObjs.entrySet()
				.iterator();
		while (iter.hasNext()) {
			i++;
			Map.Entry<String, byte[]> entry = iter.next();
			String id = entry.getKey();
			byte[] content = (byte[]) entry.getValue();

			if (content == null)
				continue;

			// The content is parsed as XML, and the result must be a ConfigObject; a parse failure
			// propagates and aborts the whole transaction.
			ConfigObject schema = (ConfigObject) AbstractSchema.readXML(content);

			// shift the timestamps of the object and its children, capped at the current time
			washTime(schema,  timeToAdjust);
			
			if (objFlag) {
				byte[] bytes = schema.getBytes();
				stmt.setString(1, com.ralrora.scm.util.Utility
						.calculateHash(bytes));
				stmt.setLong(2, timeToAdjust);
				stmt.setBinaryStream(3, new ByteArrayInputStream(bytes),
						bytes.length);
				stmt.setString(4, id);
			} else {
				byte[] bytes = schema.getBytes();
				stmt.setString(1, com.ralrora.scm.util.Utility
						.calculateHash(bytes));
				stmt.setBinaryStream(2, new ByteArrayInputStream(bytes),
						bytes.length);
				stmt.setString(3, id);
			}

			stmt.addBatch();
			// With 650 entries, batches run at 300 and 600 and the remaining 50 are flushed after
			// the loop; with exactly 600 entries, the final flush is skipped.
			if (i % batchCount == 0)
				stmt.executeBatch();
		}
		if (i % batchCount != 0)
			stmt.executeBatch();
	}

	/**
	 * Reuses one Statement for every table and column pair. Long-valued columns go through
	 * updateHandler; the date-typed ALERTS columns go through updateTimeStampeHandler, which
	 * shifts in whole days.
	 */
	private static void updateDbTables(Connection conn, long timeToAdjust, long usn)
	 	throws IOException, ValidationException, SQLException
	{
		Statement stmt = conn.createStatement();
		try {
			updateHandler(stmt, "SERVER_SYSTEM_LOG_1", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SERVER_SYSTEM_LOG_2", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SERVER_ADMIN_LOG_1", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SERVER_ADMIN_LOG_2", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SERVER_CLIENT_LOG_1", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SERVER_CLIENT_LOG_2", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SERVER_POLICY_LOG_1", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SERVER_POLICY_LOG_2", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SERVER_ENFORCER_LOG_1", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SERVER_ENFORCER_LOG_2", "TIME_STAMP", timeToAdjust, usn);
	
			updateHandler(stmt, "AGENT_BEHAVIOR_LOG_1", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_BEHAVIOR_LOG_2", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_BEHAVIOR_LOG_1", "EVENT_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_BEHAVIOR_LOG_2", "EVENT_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_BEHAVIOR_LOG_1", "BEGIN_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_BEHAVIOR_LOG_2", "BEGIN_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_BEHAVIOR_LOG_1", "END_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_BEHAVIOR_LOG_2", "END_TIME", timeToAdjust, usn);
	
			updateHandler(stmt, "AGENT_PACKET_LOG_1", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_PACKET_LOG_2", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_PACKET_LOG_1", "EVENT_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_PACKET_LOG_2", "EVENT_TIME", timeToAdjust, usn);
	
			updateHandler(stmt, "AGENT_SYSTEM_LOG_1", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_SYSTEM_LOG_2", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_SYSTEM_LOG_1", "EVENT_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_SYSTEM_LOG_2", "EVENT_TIME", timeToAdjust, usn);
	
			updateHandler(stmt, "AGENT_SECURITY_LOG_1", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_SECURITY_LOG_2", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_SECURITY_LOG_1", "EVENT_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_SECURITY_LOG_2", "EVENT_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_SECURITY_LOG_1", "BEGIN_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_SECURITY_LOG_2", "BEGIN_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_SECURITY_LOG_1", "END_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_SECURITY_LOG_2", "END_TIME", timeToAdjust, usn);
	
			updateHandler(stmt, "AGENT_TRAFFIC_LOG_1", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_TRAFFIC_LOG_2", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_TRAFFIC_LOG_1", "EVENT_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_TRAFFIC_LOG_2", "EVENT_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_TRAFFIC_LOG_1", "BEGIN_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_TRAFFIC_LOG_2", "BEGIN_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_TRAFFIC_LOG_1", "END_TIME", timeToAdjust, usn);
			updateHandler(stmt, "AGENT_TRAFFIC_LOG_2", "END_TIME", timeToAdjust, usn);
	
			updateHandler(stmt, "SEM_AGENT", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SEM_AGENT", "LAST_UPDATE_TIME", timeToAdjust, usn);
			updateHandler(stmt, "SEM_AGENT", "LAST_VIRUS_TIME", timeToAdjust, usn);
			updateHandler(stmt, "SEM_AGENT", "LAST_SCAN_TIME", timeToAdjust, usn);
			updateHandler(stmt, "SEM_AGENT", "CREATION_TIME", timeToAdjust, usn);
			updateHandler(stmt, "SEM_AGENT", "LAST_DOWNLOAD_TIME", timeToAdjust, usn);
			updateHandler(stmt, "SEM_AGENT", "LAST_HEURISTIC_THREAT_TIME", timeToAdjust, usn);
	
			updateHandler(stmt, "SEM_COMPUTER", "TIME_STAMP", timeToAdjust, usn);
	
			updateHandler(stmt, "SEM_CLIENT", "TIME_STAMP", timeToAdjust, usn);
			updateHandler(stmt, "SEM_CLIENT", "CREATION_TIME", timeToAdjust, usn);
	
			updateHandler(stmt, "ALERTS", "TIME_STAMP", timeToAdjust, usn);
			updateTimeStampeHandler(stmt, "ALERTS", "ALERTDATETIME", timeToAdjust, usn);
			updateTimeStampeHandler(stmt, "ALERTS", "ALERTINSERTTIME", timeToAdjust, usn);
			updateTimeStampeHandler(stmt, "ALERTS", "ALERTENDDATETIME", timeToAdjust, usn);
			
			// HPP
			updateHandler(stmt, "HPP_ALERTS", "TIME_STAMP", timeToAdjust, usn);
		}
		finally {
			Utility.closeStatement(stmt);
		}
	}

	/**
	 * The first UPDATE shifts every row and sets the USN on all of them; the second clamps values
	 * past the start time. Table and column names are concatenated straight into the SQL.
	 */
	private static void updateHandler(Statement stmt, String tableName, String colName, long timeToAdjust, long usn)
	  throws SQLException
	{
		String sql = null;
	  
		sql = "UPDATE " + tableName + " SET  USN = " + usn + " , " + colName + " = " + colName + " + " + timeToAdjust;
		stmt.executeUpdate(sql);
		sql = "UPDATE " + tableName + " SET " + colName + " = " + currentDate.getTime() + " WHERE " + colName + " >" + currentDate.getTime();
		stmt.executeUpdate(sql);	  
	}
	

	private static void updateTimeStampeHandler(Statement stmt, String tableName, String colName, long timeToAdjust, long usn)
	throws SQLException
	{
	  // Integer division truncates toward zero: 216,000,000 ms (2.5 days) gives 2 and -129,600,000
	  // ms (-1.5 days) gives -1, so partial days are dropped.
	  long days = (timeToAdjust/1000)/60/60/24;
	  String sql = null;
	
	  // DATEADD moves the column by whole days in SQL, and the clamp below uses the database's
	  // CURRENT_TIMESTAMP rather than currentDate.
	  sql = "UPDATE " + tableName + " SET  USN = " + usn + " , " + colName + " = DATEADD(day," + days + ", " + colName + " )";
	  stmt.executeUpdate(sql);
	  sql = "UPDATE " + tableName + " SET " + colName + " = CURRENT_TIMESTAMP WHERE " + colName + " > CURRENT_TIMESTAMP";
	  stmt.executeUpdate(sql);	  
	}
 
}
