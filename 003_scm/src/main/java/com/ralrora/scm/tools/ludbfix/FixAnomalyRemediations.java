/*
 * Command-line repair tool that takes a server home directory and an action name, sets up file
 * logging, initializes the database and runs three SQL steps in one transaction. The first step
 * fills a blank alert event index from the newest alert of the same log session and stamps those
 * rows with a fresh USN and the current time. The second rebuilds ANOMALYREMEDIATIONS so that only
 * rows with a non-blank index remain. The third deletes ANOMALYREMEDIATION rows that the rebuilt
 * table no longer references. The steps must run in this order: repaired rows have to be non-blank
 * before the rebuild filters on the index, and the orphan delete depends on the rebuilt table.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Repairs anomaly remediation records that have a blank alert event index
 * and removes the remediation records left without a reference.
 * 
 */
public class FixAnomalyRemediations {
    /**
     * Shared by the static and instance methods; until initLogger adds its file handler, messages
     * reach only the handlers that the logging configuration already provides.
     */
    private static Logger logger = Logger.getLogger(FixAnomalyRemediations.class.toString());

    /**
     * The only action accepted, compared case-insensitively, so "fixanomalyremediations" also runs
     * the repair.
     */
    private static final String FIX_ANOMALY_REMEDIATIONS = "FixAnomalyRemediations";
    
	/**
	 * Init Logger method
	 * 
	 * @param tomcatHomeDir
	 * @throws Exception
	 */
	public static void initLogger(String tomcatHomeDir) throws Exception {
		ServerLogger.setLogLevel("INFO");

		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();
		// The server time in the file name gives each run its own log file under the logs folder
		// of the given home directory.
		String pattern = tomcatHomeDir + File.separator + "logs" + File.separator + "FixAnomalyRemediations_" + TimeUtil.getServerTime() + ".log";
		// With a file count of 1, FileHandler keeps a single file whose size limit comes from
		// ScmProperties.
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}


    /**
    * Initializes the database and runs the requested action in one transaction.
    * 
    * @param scmHomeDir
    * @param action
    */
    public FixAnomalyRemediations(String scmHomeDir, String action) {
		logger.log(Level.INFO, "SEPM Server Home:[" + scmHomeDir + "]");

		Properties dbProp = new Properties();
        // A second attempt is made only for the embedded vendor, after starting its service. For
        // any other vendor, a failed init ends the run.
        if (!DatabaseUtilities.initDataSource(scmHomeDir, dbProp)) {
           	// The vendor is read from the properties that were passed to initDataSource; only
           	// "Embedded", in any letter case, gets the retry.
           	String dbServerVendor = dbProp.getProperty("dbServerVendor");
           	if(dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
	            try {
	                SemServiceManager.startService("ASANYs_sem5");
	            }
	            catch(Exception e) {
		            logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
		            System.exit(1);
	            }
	
	            // The retry uses the same home directory and properties once the embedded service
	            // has been started.
	            if(!DatabaseUtilities.initDataSource(scmHomeDir, dbProp)) {
		            logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
		            System.exit(1);
	            }
           	} else {
		            logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
		            System.exit(1);
           	}
        }

		logger.log(Level.INFO, "Initialized the database.");

		ConfigManager manager = null;
		GUID transactionID = null;
		Connection con = null;
		try {
			manager = ConfigManager.getConfigManager();
			// All three steps use this transaction's connection, so their changes are committed
			// together.
			transactionID = manager.startTransaction();
			con = MetadataManager.getMetadataManager().getConnection(
				transactionID);

			if (action.equalsIgnoreCase(FIX_ANOMALY_REMEDIATIONS)) {
				// One USN is taken for the whole run, and fixBlankAlertEventIdx writes it into
				// every row it repairs.
				long usn = DatabaseUtilities.getNextUSN();
				logger.log(Level.INFO, "Use usn : " + usn);
				// Order matters: rows fixed here have a non-blank index and so survive the
				// rebuild, and the orphan delete must see the rebuilt table.
				fixBlankAlertEventIdx(con, usn);
				deleteAnomalyRemediations(con, usn);
				deleteAnomalyRemediation(con, usn);
			} else {
				// With an unknown action nothing is changed; the empty transaction is still
				// committed and the run ends normally.
				logger.log(Level.SEVERE, "Error: wrong action specified ");
				System.err.println("Error: wrong action specified ");
                System.err.println("Supported parameters:");
               	System.err.println("1'st :[tomcat server home] >> compulsory");
               	System.err.println("2'nd :[action: FixAnomalyRemediations] >> compulsory");
			}

			manager.commitTransaction(transactionID);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			System.exit(1);
		} finally {
			if (transactionID != null) {
				// A rollback failure is only logged as a warning and does not stop the run.
				try {
					manager.rollbackTransaction(transactionID);
				} catch (ServerException ex) {
					logger.log(Level.WARNING,
						"rollback exception: " + ex.toString());
				}
			}

			DatabaseUtilities.closeConnection(con);
		}
		logger.log(Level.INFO, "Finished.");
    }
    
    /**
     * fixBlankAlertEventIdx method
     *
     * @param con
     * @param usn
     * @throws SQLException
     */
    private void fixBlankAlertEventIdx(Connection con, long usn) throws SQLException {
		logger.log(Level.INFO, "FixAnomalyRemediations::fixBlankAlertEventIdx");
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			// Milliseconds since the epoch, written into TIME_STAMP of every updated row.
			long timeStamp = System.currentTimeMillis();
			// Fill the blank alert event index with the latest alert of the same log session
			String updateSQL = new StringBuilder()
					.append("UPDATE ANOMALYREMEDIATIONS  SET ALERT_EVENT_IDX = (SELECT TOP 1 IDX ")
					.append("                         FROM ALERTS ")
					.append("                         WHERE ars.LOG_SESSION_GUID = ")
					.append("                         ALERTS.LAST_LOG_SESSION_GUID ")
					.append("                         ORDER BY TIME_STAMP DESC), USN = ")
					.append(usn)
					.append(" , TIME_STAMP = ")
					.append(timeStamp)
					.append(" FROM ANOMALYREMEDIATIONS ars, ALERTS a ")
					.append(" WHERE ars.ALERT_EVENT_IDX = '' ")
					.append(" AND ars.LOG_SESSION_GUID = a.LAST_LOG_SESSION_GUID ")
					.toString();
			// The subquery takes the IDX of the alert with the greatest TIME_STAMP for the row's
			// session; for example, alerts at times 100 and 200 give the index of the 200 one. The
			// join to ALERTS limits the update to blank rows that have at least one such alert,
			// and the others stay blank.
			int count = stmt.executeUpdate(updateSQL);
			logger.log(Level.INFO, "Fixed ANOMALYREMEDIATIONS records: " + count);
		} catch (SQLException exp) {
			throw exp;
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
    }

    /**
     * deleteAnomalyRemediations service method
     * 
     * @param con
     * @param usn
     * @throws SQLException
     */
    private void deleteAnomalyRemediations(Connection con, long usn)
	throws SQLException {
	logger.log(Level.INFO, "FixAnomalyRemediations::deleteAnomalyRemediations");
		Statement stmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			stmt = con.createStatement();
			
			long timeStamp = System.currentTimeMillis();
			// The millisecond suffix gives each run a distinct temporary table name.
			String tempTable = "TEMP_ANOMALYREMEDIATIONS_" + timeStamp;

			// This count is used only for the log.
			String sql = "SELECT COUNT(*) FROM ANOMALYREMEDIATIONS WHERE ALERT_EVENT_IDX = '' ";
			rs = stmt.executeQuery(sql);
			
			// COUNT(*) returns a single row, so the loop reads one value.
			while(rs.next()) {
				count = rs.getInt(1);
			}
			logger.log(Level.INFO, "ANOMALYREMEDIATIONS records with blank ALERT_EVENT_IDX: " + count);
			
			// Keep only the records with an alert event index: copy them aside, truncate, copy them back
			sql = "SELECT * INTO " + tempTable + " FROM ANOMALYREMEDIATIONS WHERE ALERT_EVENT_IDX != '' ";
			// SELECT INTO creates the temporary table with the source's columns. A row whose index
			// is NULL fails the != '' test as well, so it is not copied and is lost when the table
			// is truncated.
			count = stmt.executeUpdate(sql);
			logger.log(Level.INFO, "Inserted into " + tempTable + " records: " + count);
			
			sql = "TRUNCATE TABLE ANOMALYREMEDIATIONS ";
			// Every row is removed here, including blank rows the first step could not repair.
			stmt.executeUpdate(sql);
			logger.log(Level.INFO, "Truncated table ANOMALYREMEDIATIONS.");
			
			// SELECT * maps columns by position, which matches because the temporary table was
			// built from the same table.
			sql = "INSERT INTO ANOMALYREMEDIATIONS SELECT * FROM " + tempTable;
			stmt.executeUpdate(sql);
			logger.log(Level.INFO, "Inserted into ANOMALYREMEDIATIONS records: " + count);
			
			sql = "DROP TABLE  " + tempTable;
			stmt.executeUpdate(sql);
			logger.log(Level.INFO, "Dropped table " + tempTable + ".");
			
			
		} catch (SQLException exp) {
			throw exp;
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeResultSet(rs);
		}
	}
    
    /**
     * deleteAnomalyRemediation method
     *
     * @param con
     * @param usn
     * @throws SQLException
     */
    private void deleteAnomalyRemediation(Connection con, long usn)
	throws SQLException {
	logger.log(Level.INFO, "FixAnomalyRemediations::deleteAnomalyRemediation");
		Statement stmt = null;
		try {
			stmt = con.createStatement();
			String deleteSQL = "DELETE FROM ANOMALYREMEDIATION " +
					" WHERE ANOMALY_REMEDIATION_IDX NOT IN " + 
					" (SELECT ANOMALY_REMEDIATION_IDX FROM ANOMALYREMEDIATIONS) ";
	
			// Removes ANOMALYREMEDIATION rows whose index no longer appears in
			// ANOMALYREMEDIATIONS. Under SQL NOT IN rules, a single NULL index in the subquery
			// makes the condition unknown for every row, and then nothing is deleted.
			int count = stmt.executeUpdate(deleteSQL);
			logger.log(Level.INFO, "Deleted associated ANOMALYREMEDIATION records: " + count);
		} catch (SQLException exp) {
			throw exp;
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
    }

    /**
     * Main method.
     *
     * @param args
     */
    public static void main(String args[]) {
		try {
			// Exactly two arguments are accepted; any other count prints the usage and exits with
			// status 1.
			switch (args.length) {
				case 2:
					break;
	
				default:
			        System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
	                System.err.println("Supported parameters:");
	               	System.err.println("1'st :[tomcat server home] >> compulsory");
	               	System.err.println("2'nd :[action: FixAnomalyRemediations] >> compulsory");
	               	System.exit(1);
					break;
			}

			// The logger is set up before the constructor, so database start-up messages also go
			// to the log file.
			initLogger(args[0]);
	
			new FixAnomalyRemediations(args[0], args[1]);
	    } catch (Exception e) {
			// This catches failures from initLogger, such as a log file that cannot be created, as
			// well as errors raised while constructing the tool.
			System.err.print("Error occurred.");
		    e.printStackTrace();
		    System.exit(1);
	    }
    }
}
