/*
 * Shifts stored times in the database forward or back by a given number of milliseconds, capping
 * each result at the moment the class was loaded. getdbTime estimates the database's latest time
 * from three sources in turn: a recorded GUIPARMS value, a server log view, then the agent log
 * tables. updateTime does the rewrite in one transaction. It loads metadata XML from
 * BASIC_METADATA and LOCAL_METADATA and shifts each object tree with washTime. It writes the
 * content and checksum back in batches, shifts the log and agent table columns, and records the
 * adjustment in GUIPARMS before committing. The shared currentDate is the cap in every step.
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
     * Fixed when the class loads, so every cap in one run uses the same instant; DbTimeToolCmd
     * also reads it as the system time.
     */
    static Date currentDate = new Date();
    /**
     * Number of rows added to a prepared statement batch before that batch is executed.
     */
    static int batchCount=300;

    /**
     * Tries three sources in order and keeps the first that yields a time. If any query throws,
     * the exception is printed and null is returned, because dbDate is assigned only after the
     * queries finish. If no source has data, the time stays 0 and the result is the epoch date.
     */
    public static Date getdbTime() throws Exception {
        long dbLongTime = 0;
        Connection con = null;
        Date dbDate = null;
        Statement stmt = null;
        ResultSet rset = null;
        String sql = null;

		try
		{
		  con=com.ralrora.scm.tools.util.Utility.getConnection();
		  sql = "SELECT VALUE FROM GUIPARMS WHERE PARAMETER = 'ADJUST_DATABASE_TIME'";
		  stmt=con.createStatement();
          rset=stmt.executeQuery(sql);
          // A row here means an earlier run stored its value, and that value takes precedence over
          // the log-based estimates.
          if(rset.next()){
            dbLongTime = rset.getLong("VALUE");
            System.out.println("DbTIME 1 : " + dbLongTime);
          }else{
            // The first result set is closed before the same statement is reused for the fallback
            // query.
            rset.close();
            //from V_SERVER_SYSTEM_LOG view
            sql = "SELECT MAX(TIME_STAMP) AS TIME_STAMP FROM V_SERVER_SYSTEM_LOG WHERE EVENT_ID = 1029";
            rset = stmt.executeQuery(sql);
            // MAX over no matching rows returns one row holding NULL, which getLong reads as 0, so
            // the agent tables are tried next.
            if (rset.next()) {
                dbLongTime = rset.getLong("TIME_STAMP");
            }
            if (dbLongTime == 0) {
                rset.close();
                //from AGENT TABLEs
                dbLongTime = getTimeStampFromAgentTables(con);
            }
          }
		  dbDate = new Date(dbLongTime);
          System.out.println("Dbdate : " + dbDate.toString());
		}catch(Exception ex){
      ex.printStackTrace();
    }
		finally
		{
		  //释放资源
	      com.ralrora.scm.tools.util.Utility.closeResultSet(rset);
	      com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
	      com.ralrora.scm.tools.util.Utility.closeConnection(con);
	    }
		return dbDate;
	}

	/**
	 * Does nothing when no connection can be opened. All writes share one transaction and one USN,
	 * so they take effect together at commit; any exception is printed and ends the method before
	 * commit. The finally block rolls back and closes the connection on every path; after a commit
	 * the rollback has nothing left to undo.
	 */
	public static void updateTime(long timeToAdd, SimpleProgressDlg dlg) {
		System.out.println("==== Begin set time to all the objects in BASIC_METADATA table ====");
		Connection con = null;
		try {
			con = com.ralrora.scm.tools.util.Utility.getConnection();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (con == null) {
			return;
		}
		System.out.println("\tGot database connection.");

        // 1. get data from BASIC_METADATA and LOCAL_METADATA, COMMAND objects are ignored
		HashMap<String, byte[]> basicObjs = null;
		HashMap<String, byte[]> localObjs = null;
		dlg.setProgressMessage("Getting the BASIC_METADATA and LOCAL_METADATA data from tables");
		// If the first read throws, the second is never attempted. A map left null is replaced
		// with an empty map below, so that table's object update does nothing while the later
		// steps still run.
		try {
            basicObjs = getObjectsFromBasicMetadataTable (con);
			localObjs = getObjectsFromLocalMetadataTable (con);
            System.out.println("\tGot all objects from the BASIC_METADATA table. Object count: " + basicObjs.size());
			System.out.println("\tGot all objects from the LOCAL_METADATA table. Object count: " + localObjs.size());
        } catch (SQLException ex) {
            ex.printStackTrace();
		}

		// 2. get the time to adjust
		System.out.println("\n  ** Begin update the objects in BASIC_METADATA and LOCAL_METADATA table **");
		long timeToAdjust = timeToAdd;
		System.out.println("\tGot the server time: " + timeToAdjust);
		PreparedStatement stmt = null;
		try {
			// With auto-commit off, the batches and per-table updates below stay pending until the
			// commit at the end.
			con.setAutoCommit(false);
			System.out.println("\tSet off database connection auto commit");
			// This single USN is stamped on every row the run changes.
			long usn = DatabaseUtilities.getNextUsnBySystemProperty(con);
			System.out.println("\tGot new USN: " + usn);
            String sql;

			// 1. update BASIC_METADATA
			dlg.setProgressMessage("Updating the BASIC_METADATA table");
			// TIME_STAMP is shifted in SQL by the same amount as the times inside the XML content.
			// The USN is concatenated into the text, while checksum, shift, content and ID are
			// bound per row.
			sql = "UPDATE BASIC_METADATA SET USN = " + usn + " , CHECKSUM = ? , TIME_STAMP = TIME_STAMP + ? , CONTENT = ? WHERE ID = ?";
			try {
				stmt = con.prepareStatement(sql);
				if (basicObjs == null) {
					basicObjs = new HashMap<String, byte[]>();
				}
                updateObjectsInMetadataTable(basicObjs, stmt, timeToAdjust, true);
			} finally {
				com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
			}

			Statement st = null;
			try {
                st = con.createStatement();
                // Caps the shifted column. With currentDate at 1,000,000 ms, a row shifted to
                // 1,200,000 is set back to 1,000,000.
                sql="UPDATE BASIC_METADATA SET USN = " + usn + " , TIME_STAMP = " + currentDate.getTime() + " WHERE TIME_STAMP > " + currentDate.getTime();
                st.executeUpdate(sql);
			} finally {
				com.ralrora.scm.tools.util.Utility.closeStatement(st);
			}

			// 2. update LOCAL_METADATA
			dlg.setProgressMessage("Updating the LOCAL_METADATA table");
			// Only checksum and content are set here, and the false flag below picks the matching
			// three-parameter binding.
			sql = "UPDATE LOCAL_METADATA SET CHECKSUM = ?, CONTENT = ? WHERE ID = ?";
			PreparedStatement stmt1 = null;
			try {
				stmt1 = con.prepareStatement(sql);
				if (localObjs == null) {
					localObjs = new HashMap<String, byte[]>();
				}
                updateObjectsInMetadataTable(localObjs, stmt1, timeToAdjust, false);
			} finally {
				com.ralrora.scm.tools.util.Utility.closeStatement(stmt1);
			}

			// 3. update the time in Database tables
			dlg.setProgressMessage("Updating TIME_STAMP in the related tables of Database...");
			// Runs inside the same transaction; any SQLException it throws skips the commit.
			updateDbTables (con, timeToAdjust, usn);

            // 4. insert the data to GUI param 'ADJUST_DATABASE_TIME'
			dlg.setProgressMessage("Adding the update record to the database GUIPARMS TABLE.");
			// Written before the commit so the record is part of the same transaction as the time
			// changes.
			insertUpdateTimeStamp(con, timeToAdjust);

			con.commit();
			System.out.println("==== Finished successfully ====");
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        } finally {
			try {
				con.rollback();
            } catch (SQLException ex1) {
                ex1.printStackTrace();
			}
			DatabaseUtilities.closeConnection(con);
		}
	}

	/**
	 * Insert the time added to database guiparms table , called by  updating the server db tables
	 * @param conn Connection
	 * @param timeToAdjust Long
	 * @throws SQLException
	 */
	private static void insertUpdateTimeStamp(Connection conn, Long timeToAdjust)
	throws
	SQLException {
	    // The statement is created outside the try, so a failure there propagates to the caller.
	    // Failures inside the try are printed and swallowed, and the caller then commits without
	    // this record.
	    Statement stmt = conn.createStatement();
	    ResultSet rset = null;
	    Boolean updateFlag = false;
	    // standard the value of parameter VALUE in GUIPARMS table to be the time stamp
	    int guiparms_idx = 0;
	    long addTime = 0;
	    String sql = "SELECT VALUE FROM GUIPARMS WHERE PARAMETER = 'ADJUST_DATABASE_TIME'";
	    try {
	        rset = stmt.executeQuery(sql);
	        if (rset.next()) {
	            updateFlag = true;
	        } else {
	            updateFlag = false;
	        }
	        com.ralrora.scm.tools.util.Utility.closeResultSet(rset);
	        // addTime becomes the earlier of currentDate and currentDate plus the shift. A zero or
	        // positive shift stores currentDate; a shift of -86,400,000 stores currentDate minus
	        // one day.
	        if (currentDate.getTime()+timeToAdjust >= currentDate.getTime()) {
	            addTime = currentDate.getTime();
	        } else {
	            addTime = currentDate.getTime() + timeToAdjust;
	        }
	        // The new index is the current maximum plus one. An empty table gives MAX as NULL,
	        // read as 0, so the first index is 1.
	        sql = "select max(guiparms_idx) from guiparms";
	        rset = stmt.executeQuery(sql);
	        while (rset.next()) {
	            guiparms_idx = rset.getInt(1);
	        }
	        guiparms_idx++;
	        // Inserts a row when the earlier lookup found no ADJUST_DATABASE_TIME row, and
	        // otherwise overwrites the existing value.
	        if (!updateFlag) {
	            sql = " INSERT INTO GUIPARMS (GUIPARMS_IDX, PARAMETER, VALUE) VALUES ('" + guiparms_idx + "', 'ADJUST_DATABASE_TIME', '" + addTime + "')";
	            stmt.execute(sql);
	        } else if (updateFlag) {
	            sql = "UPDATE GUIPARMS SET VALUE = " + addTime + " WHERE PARAMETER = 'ADJUST_DATABASE_TIME'";
	            stmt.executeUpdate(sql);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	        return; //Do nothing
	    } finally {
	        com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
	        com.ralrora.scm.tools.util.Utility.closeResultSet(rset);
	    }
	}


	/**
	 * Maps ID to raw CONTENT for rows whose TYPE is not 'Command' and whose DELETED is non-zero; a
	 * repeated ID keeps the content of the last row read. The result set and statement are closed
	 * even when the query throws, and the SQLException propagates.
	 */
	private static HashMap<String,byte[]> getObjectsFromBasicMetadataTable(Connection conn)
    throws SQLException {
    HashMap<String,byte[]> objs = new HashMap<String,byte[]>();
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
        com.ralrora.scm.tools.util.Utility.closeResultSet(rset);
        com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
    }
		return objs;
	}

	/**
	 * Same query and map shape as the BASIC_METADATA reader, run against LOCAL_METADATA.
	 */
	private static HashMap<String,byte[]> getObjectsFromLocalMetadataTable(Connection conn)
    throws SQLException {
    HashMap<String,byte[]> objs = new HashMap<String,byte[]>();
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
            com.ralrora.scm.tools.util.Utility.closeResultSet(rset);
            com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
        }
		return objs;
	}
        /**
         * Returns the largest TIME_STAMP found across the listed agent log tables, or 0 when none
         * of them has rows. Each table gets its own statement, closed at the end of its loop pass.
         * The finally block closes the last pair if a query throws, and the exception then
         * propagates to getdbTime.
         */
        private static long getTimeStampFromAgentTables(Connection conn) throws IOException, ValidationException, SQLException {
        Statement stmt = null;
        ResultSet rset = null;
        ArrayList<Long> times = new ArrayList<Long>();
        String sql = null;
        String[] tables = new String[]{
              "AGENT_BEHAVIOR_LOG_1","AGENT_BEHAVIOR_LOG_2"
            ,"AGENT_PACKET_LOG_1","AGENT_PACKET_LOG_2"
            ,"AGENT_SYSTEM_LOG_1", "AGENT_SYSTEM_LOG_2"
            ,"AGENT_SECURITY_LOG_1", "AGENT_SECURITY_LOG_2"
            ,"AGENT_TRAFFIC_LOG_1", "AGENT_TRAFFIC_LOG_2"
            ,"SEM_AGENT"
        };
        try {
            int count=tables.length;
            for(int i=0;i< count;i++){
                sql = "SELECT  MAX(TIME_STAMP) AS TIME_STAMP FROM " + tables[i];
                stmt = conn.createStatement();
                rset = stmt.executeQuery(sql);
                if (rset.next()) {
                    long time = rset.getLong("TIME_STAMP");
                    times.add(time);
                }
                com.ralrora.scm.tools.util.Utility.closeResultSet(rset);
                com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
            }
        } finally {
            com.ralrora.scm.tools.util.Utility.closeResultSet(rset);
            com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
        }
        //select the max TIME_STAMP in the AGENT_LOG's TIME_STAMP column.
        long dbTime = 0;
        // Per-table maxima of 5, 0 and 9 give 9. Empty tables contribute 0 and never win over a
        // real time.
        for(int i=0;i < times.size();i ++) {
            if (times.get(i) > dbTime) {
                dbTime = times.get(i);
            }
        }
        System.out.println("DBTime:" + dbTime);
        return dbTime;
      }

	/**
	 * Add the time to the object and all its children, capped at the current time
	 * @param schema ConfigObject
	 * @param timeToAdjust long
	 */
	private static void washTime(ConfigObject schema, long timeToAdjust) {
		// Stops the recursion at a null object or a null child.
		if (schema == null) {
			return;
		}
		// set time for current object.
		schema.setT(Math.min(schema.getT() + timeToAdjust, currentDate.getTime()));
        // Children are cast to ConfigObject, and the recursion goes as deep as the object tree.
        Vector<AbstractSchema> v = schema.getChildren();
		if(v != null)
		{
            for (int i = 0; i < v.size(); i++)
            {
					ConfigObject child = (ConfigObject) v.get(i);
                    washTime(child,timeToAdjust);
			}
        }
	}

 /** Update the time and content into metadata table using preparedstatment
   *@param metadataObjs  HashMap objects key pri id ,value content contain time
   *@param stmt preparedStatement , set time and add into batch , execute batch when batchCount is satisfied.
   *@param timeToAdjust Add this time to the schema.setT
   *@param objFlag  when updating basic table using it to judge whether a time column need update. true for basic_metadata it have a time_stamp column.
   */
	private static void updateObjectsInMetadataTable(HashMap<String,byte[]> metadataObjs, PreparedStatement stmt ,long timeToAdjust ,boolean objFlag)
    throws IOException,ValidationException,SQLException,SAXException {

	        // i counts only the rows actually added to the batch and drives when a batch is
	        // executed.
	        ConfigObject schema;
	        int i = 0;
			Iterator objs = metadataObjs.entrySet().iterator();
            while (objs.hasNext()) {
                Map.Entry entry = (Map.Entry) objs.next();
                String id = (String) entry.getKey();
                byte[] content = (byte[]) entry.getValue();
				// Rows with null content are skipped and not counted.
				if(content == null) {
					continue;
				}
                i++;
                // Each object is parsed, shifted and serialized again, and the checksum is
                // computed over these rewritten bytes so it matches the stored content.
                schema = (ConfigObject)AbstractSchema.readXML(content);
                washTime(schema,timeToAdjust);

                if(objFlag){
                    byte[] bytes = schema.getBytes();
                    stmt.setString(1,com.ralrora.scm.util.Utility.calculateHash(bytes));
                    // The raw shift is bound here for the SQL TIME_STAMP addition, while the times
                    // inside the XML are capped by washTime.
                    stmt.setLong(2,timeToAdjust);
                    stmt.setBinaryStream(3,new ByteArrayInputStream(bytes),bytes.length);
                    stmt.setString(4,id);
                }else{
                    byte[] bytes = schema.getBytes();
                    stmt.setString(1,com.ralrora.scm.util.Utility.calculateHash(bytes));
                    stmt.setBinaryStream(2,new ByteArrayInputStream(bytes),bytes.length);
                    stmt.setString(3,id);
                }
                stmt.addBatch();
                //set into batch
                if(i % batchCount == 0) {
                    // With batchCount 300 and 650 objects, batches run after the 300th and 600th
                    // rows, and the remaining 50 run after the loop.
                    stmt.executeBatch();
                }
           }
           //Execute the remaining batch when the object count is not a multiple of batchCount
           if (i % batchCount != 0) {
               // When i is 0 no batch is executed, so an empty map sends nothing to the database.
               stmt.executeBatch();
           }
	}


	/**
	 * Uses one shared Statement, closed in finally; the first failing update throws and stops the
	 * remaining ones. Millisecond columns go through updateHandler, and the three ALERTS date
	 * columns go through the day-based timestamp handler. Each column is a separate pair of
	 * updates, so the USN is set once per column.
	 */
	private static void updateDbTables(Connection conn, long timeToAdjust, long usn)
	throws
	IOException,
	ValidationException,
	SQLException {
	    Statement stmt = conn.createStatement();
	    try {
	        //update the time in Database tables.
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
	        //AGENT_BEHAVIOR_LOG
	        updateHandler(stmt, "AGENT_BEHAVIOR_LOG_1", "TIME_STAMP", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_BEHAVIOR_LOG_2", "TIME_STAMP", timeToAdjust, usn);
	        //event time
	        updateHandler(stmt, "AGENT_BEHAVIOR_LOG_1", "EVENT_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_BEHAVIOR_LOG_2", "EVENT_TIME", timeToAdjust, usn);
	        //begin time
	        updateHandler(stmt, "AGENT_BEHAVIOR_LOG_1", "BEGIN_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_BEHAVIOR_LOG_2", "BEGIN_TIME", timeToAdjust, usn);
	        //end time
	        updateHandler(stmt, "AGENT_BEHAVIOR_LOG_1", "END_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_BEHAVIOR_LOG_2", "END_TIME", timeToAdjust, usn);
	        //AGENT_PACKET_LOG
	        updateHandler(stmt, "AGENT_PACKET_LOG_1", "TIME_STAMP", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_PACKET_LOG_2", "TIME_STAMP", timeToAdjust, usn);
	        //event time
	        updateHandler(stmt, "AGENT_PACKET_LOG_1", "EVENT_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_PACKET_LOG_2", "EVENT_TIME", timeToAdjust, usn);
	        //AGENT_SYSTEM_LOG
	        updateHandler(stmt, "AGENT_SYSTEM_LOG_1", "TIME_STAMP", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_SYSTEM_LOG_2", "TIME_STAMP", timeToAdjust, usn);
	        //event time
	        updateHandler(stmt, "AGENT_SYSTEM_LOG_1", "EVENT_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_SYSTEM_LOG_2", "EVENT_TIME", timeToAdjust, usn);
	        //AGENT_SECURITY_LOG
	        updateHandler(stmt, "AGENT_SECURITY_LOG_1", "TIME_STAMP", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_SECURITY_LOG_2", "TIME_STAMP", timeToAdjust, usn);
	        //event time
	        updateHandler(stmt, "AGENT_SECURITY_LOG_1", "EVENT_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_SECURITY_LOG_2", "EVENT_TIME", timeToAdjust, usn);
	        //begin time
	        updateHandler(stmt, "AGENT_SECURITY_LOG_1", "BEGIN_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_SECURITY_LOG_2", "BEGIN_TIME", timeToAdjust, usn);
	        //end time
	        updateHandler(stmt, "AGENT_SECURITY_LOG_1", "END_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_SECURITY_LOG_2", "END_TIME", timeToAdjust, usn);
	        //AGENT_TRAFFIC_LOG
	        updateHandler(stmt, "AGENT_TRAFFIC_LOG_1", "TIME_STAMP", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_TRAFFIC_LOG_2", "TIME_STAMP", timeToAdjust, usn);
	        //event time
	        updateHandler(stmt, "AGENT_TRAFFIC_LOG_1", "EVENT_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_TRAFFIC_LOG_2", "EVENT_TIME", timeToAdjust, usn);
	        //begin time
	        updateHandler(stmt, "AGENT_TRAFFIC_LOG_1", "BEGIN_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_TRAFFIC_LOG_2", "BEGIN_TIME", timeToAdjust, usn);
	        //end time
	        updateHandler(stmt, "AGENT_TRAFFIC_LOG_1", "END_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "AGENT_TRAFFIC_LOG_2", "END_TIME", timeToAdjust, usn);
            //SEM AGENT
	        updateHandler(stmt, "SEM_AGENT", "TIME_STAMP", timeToAdjust, usn);
	        updateHandler(stmt, "SEM_AGENT", "LAST_UPDATE_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "SEM_AGENT", "LAST_VIRUS_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "SEM_AGENT", "LAST_SCAN_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "SEM_AGENT", "CREATION_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "SEM_AGENT", "LAST_DOWNLOAD_TIME", timeToAdjust, usn);
	        updateHandler(stmt, "SEM_AGENT", "LAST_HEURISTIC_THREAT_TIME", timeToAdjust, usn);
	        //SEM_COMPUTER
	        updateHandler(stmt, "SEM_COMPUTER", "TIME_STAMP", timeToAdjust, usn);
	        //SEM_CLIENT
	        updateHandler(stmt, "SEM_CLIENT", "TIME_STAMP", timeToAdjust, usn);
	        updateHandler(stmt, "SEM_CLIENT", "CREATION_TIME", timeToAdjust, usn);
	        //ALERTS
	        updateHandler(stmt, "ALERTS", "TIME_STAMP", timeToAdjust, usn);
	        // These ALERTS columns are shifted with DATEADD in whole days rather than by adding
	        // milliseconds.
	        updateTimeStampeHandler(stmt, "ALERTS", "ALERTDATETIME", timeToAdjust, usn);
	        updateTimeStampeHandler(stmt, "ALERTS", "ALERTINSERTTIME", timeToAdjust, usn);
	        updateTimeStampeHandler(stmt, "ALERTS", "ALERTENDDATETIME", timeToAdjust, usn);
	        //HPP_ALERTS
	        updateHandler(stmt, "HPP_ALERTS", "TIME_STAMP", timeToAdjust, usn);

	    } finally {
	        com.ralrora.scm.tools.util.Utility.closeStatement(stmt);
	    }
	}

	/** UPDATE THE GIVEN COLUMN OF THE GIVEN TABLE , NUMBER TYPE (milliseconds)
	  *@param timeToAdjust Milliseconds to add
	  *@param  colName    The column of the table to update
	 */
	private static void updateHandler(Statement stmt, String tableName, String colName, long timeToAdjust, long usn)
	throws
	SQLException {
	    // First adds the shift to the column in every row and sets the USN, then caps values past
	    // currentDate. With currentDate 1,000,000 and a shift of 500,000, a row at 600,000 becomes
	    // 1,100,000 and is capped to 1,000,000, while a row at 300,000 becomes 800,000 and stays.
	    String sql = null;
	    sql = "UPDATE " + tableName + " SET  USN = " + usn + " , " + colName + " = " + colName + " + " + timeToAdjust;
	    stmt.executeUpdate(sql);
	    sql = "UPDATE " + tableName + " SET " + colName + " = " + currentDate.getTime() + " WHERE " + colName + " >" +
	    currentDate.getTime();
	    stmt.executeUpdate(sql);
	}

    /** UPDATE THE GIVEN COLUMN OF THE GIVEN TABLE , TIMESTAMP type
     *@param timeToAdjust    Milliseconds to add, applied as whole days
     *@param  colName        The column of the table to update
     */
    private static void updateTimeStampeHandler(Statement stmt, String tableName, String colName, long timeToAdjust ,long usn)
            throws SQLException {
        //convert the timeToAdjust into days num From ms
        long days = timeToAdjust/1000/60/60/24;
        // The day count is truncated by integer division. A 1.5-day shift of 129,600,000 ms moves
        // dates by 1 day, and any shift under one day moves nothing.
        String sql = null;
        sql ="UPDATE " + tableName + " SET  USN = " + usn + " , " + colName+ " = DATEADD(day," + days + ", "+ colName +" )";
        stmt.executeUpdate(sql);
        // The cap uses the database's CURRENT_TIMESTAMP rather than currentDate.
        sql ="UPDATE " + tableName + " SET "+ colName +" = CURRENT_TIMESTAMP WHERE " + colName + " > CURRENT_TIMESTAMP";
        stmt.executeUpdate(sql);
    }

}
