/*
 * Removes duplicate rows from the SEM_CONTENT table, where several rows share one agent id and
 * pattern index, and then puts the primary key on that pair back. main checks for a single
 * server-home argument, initLogger attaches a size-limited file handler, and the constructor does
 * the whole job inside one ConfigManager transaction. It opens the database pool, drops two
 * indexes and the primary key, finds each duplicated pair, keeps the newest row of each by time
 * stamp, deletes the older ones, re-adds the key and commits. Any failure is logged and ends the
 * process with exit code 1.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FixDuplicateContentTableEntries extends SepmTool {
	/**
	 * Shared by the static initLogger and the constructor's code, so the file handler added in
	 * initLogger receives the messages logged later; initLogger has to run before the constructor
	 * for those messages to reach the tool's log file.
	 */
	private static Logger logger = Logger.getLogger((FixDuplicateContentTableEntries.class.toString()));;

	/**
	 * Purpose: Setup the FileHander parameters for logger output. 
	 * Constraints: specific format for logname for the tool. 
	 * @param serverHome
	 * @throws Exception
	 */
	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");

		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();

		String pattern = serverHome + File.separator + "logs" + File.separator + "FixDuplicateContentTableEntries.log";
		// Count 1 gives a single log file capped at logSize bytes, with no numbered backup files
		// kept.
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);		
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);

		// add this handler with this class package
		logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}

	public FixDuplicateContentTableEntries(String serverHome) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

		// initialize the DB pool. 
		Properties dbProp = new Properties();
		// dbProp is filled by initDataSource, and the vendor check below reads it from there.
		boolean initSuccess = DatabaseUtilities.initDataSource(serverHome,
				dbProp);
		String dbServerVendor = dbProp
				.getProperty("dbServerVendor");

		boolean isEmbeddedDB = false;
		if (dbServerVendor != null
				&& dbServerVendor
						.equalsIgnoreCase("Embedded"))
			isEmbeddedDB = true;

		// The embedded database service is started only when the first init fails and the vendor
		// is "Embedded"; for other vendors a failed init ends the process.
		if (initSuccess == false && isEmbeddedDB) {
			try {
				SemServiceManager.startService("SQLANYs_sem5");
			} catch (Exception e) {
				logger.log(
						Level.SEVERE,
						"Init DataSource Error cannot start the embedded service. "
								+ e.getMessage() + ". exit.", e);
				exitSystem(1);
			}

			// Second attempt, made after the embedded service start; a failure here also ends the
			// process.
			if (DatabaseUtilities.initDataSource(serverHome, dbProp) == false) {
				logger.log(Level.SEVERE,
						"ERROR: can't init database. exit.");
				exitSystem(1);

			}
		} else if (initSuccess == false) {
			logger.log(Level.SEVERE,
					"ERROR: can't init database. exit.");
			exitSystem(1);
		}

		logger.log(Level.INFO, "Initialized the database.");

		// get the ConfigManager
		ConfigManager manager = null;
		// begin transaction
		GUID transactionID = null;
		Connection con = null;
		Statement stmt = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// The IF EXISTS guards turn the index drops into no-ops when an index is absent; the
		// primary-key drop has no guard and depends on executeSQLUpdate logging and swallowing its
		// error.
		final String indexDrop1 = "IF EXISTS (SELECT NAME FROM SYSINDEXES WHERE name='idxSEM_CONTENT_1') DROP INDEX SEM_CONTENT.idxSEM_CONTENT_1";
		final String indexDrop2 = "IF EXISTS (SELECT NAME FROM SYSINDEXES WHERE name='idxSEM_CONTENT_2') DROP INDEX SEM_CONTENT.idxSEM_CONTENT_2";
		final String pkDrop = "ALTER TABLE SEM_CONTENT DROP CONSTRAINT PK_SEM_CONTENT";
		final String pkAdd = "ALTER TABLE SEM_CONTENT ADD CONSTRAINT PK_SEM_CONTENT PRIMARY KEY (AGENT_ID, PATTERN_IDX)";
		final String nonClusteredPkAdd = "ALTER TABLE SEM_CONTENT ADD CONSTRAINT PK_SEM_CONTENT PRIMARY KEY NONCLUSTERED (AGENT_ID, PATTERN_IDX) ON FG_INDEX";

		try {
			manager = ConfigManager.getConfigManager();
			transactionID = manager.startTransaction();

			// The connection is tied to this transaction id, so the deletes below are committed
			// through manager.commitTransaction rather than on the connection itself.
			con = MetadataManager.getMetadataManager().getConnection(
					transactionID);

			// DROP 2 index and 1 primary key.
			// Note:
			// if exceptions happen, it's OK to
			// not dropped.
			executeSQLUpdate(con, indexDrop1);
			executeSQLUpdate(con, indexDrop2);
			executeSQLUpdate(con, pkDrop);

			stmt = con.createStatement();
			stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			stmt.setEscapeProcessing(true);

			// Returns each pair that occurs more than once; for example rows (A,1), (A,1), (A,2)
			// yield only (A,1).
			String sql = "SELECT AGENT_ID, PATTERN_IDX FROM SEM_CONTENT "
					+ "GROUP BY AGENT_ID, PATTERN_IDX HAVING COUNT(*) > 1";
			logger.log(Level.INFO, sql);
			rs = stmt.executeQuery(sql);

			// Each duplicated (agent id, pattern index) pair is kept as its own entry, so an agent
			// with duplicates under several pattern indexes has all of them cleaned.
			List<Map.Entry<String, String>> duplicateContentMap = new ArrayList<Map.Entry<String, String>>();
			while (rs.next()) {
				duplicateContentMap.add(new AbstractMap.SimpleEntry<String, String>(rs.getString(1), rs.getString(2)));
			}

			// When no pair is duplicated, nothing is deleted and the key is not re-added.
			// transactionID stays set, so the finally block rolls the transaction back.
			if (duplicateContentMap.size() > 0) {
				int deletedCount = 0;
				for (Map.Entry<String, String> entry : duplicateContentMap) {
					String prepSql = "SELECT AGENT_ID, PATTERN_IDX, TIME_STAMP FROM SEM_CONTENT ";
					prepSql += " WHERE AGENT_ID=? ";
					prepSql += " AND PATTERN_IDX=? ";
					// Newest first, so the first row read is the one kept.
					prepSql += " ORDER BY TIME_STAMP DESC";
				
					try
					{
						// A new prepared statement for each pair, closed in the inner finally
						// before the next pair is read.
						pstmt = con.prepareStatement(prepSql);
						pstmt.setString(1, entry.getKey());
						pstmt.setString(2, entry.getValue());
	
						logger.log(Level.INFO, sql);
						rs = pstmt.executeQuery();

						// skip the first one.
						int skip = 1;
						long keptTimeStamp = 0;
						while (rs.next()) {
							String agentId = rs.getString(1);
							String patternIdx = rs.getString(2);
							Long timeStamp = rs.getLong(3);
							// Example: three rows with time stamps 30, 20 and 10 keep 30 and
							// delete 20 and 10. Rows that share an older time stamp are all removed
							// by the first delete, and later deletes of them return 0. Rows that
							// share the newest time stamp are not deleted.
							if (skip == 1) {
								keptTimeStamp = timeStamp;
								logger.log(Level.INFO, "Skipped record: agentId="
										+ agentId + " patternIdx=" + patternIdx
										+ " timeStamp=" + timeStamp);
							} else if (timeStamp.longValue() != keptTimeStamp) {
								int rows = deleteSemContent(con, agentId,
										patternIdx, timeStamp);
								deletedCount += rows;
							}
							skip++;
						}
					}
					finally
					{
						DatabaseUtilities.closeStatement(pstmt);
					}
				}
				logger.log(Level.INFO, "Total records deleted in SEM_CONTENT: "
						+ deletedCount);

				// The database rejects the key while any pair still has more than one row, for
				// example rows tied on the newest time stamp. The embedded vendor gets a plain
				// key; the others get a nonclustered key placed on FG_INDEX.
				if (isEmbeddedDB) {
					stmt.executeUpdate(pkAdd);
				} else {
					stmt.executeUpdate(nonClusteredPkAdd);
				}

				// Clearing the id tells the finally block that no rollback is needed.
				manager.commitTransaction(transactionID);
				transactionID = null;
			}
		} catch (RuntimeException e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			exitSystem(1);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			exitSystem(1);
		} finally {
			// if for any reason transaction not committed then
			if (transactionID != null) {
				try {
					manager.rollbackTransaction(transactionID);
				} catch (ServerException ex) {
					logger.log(Level.WARNING, "rollback exception: "
							+ ex.toString());
				}
			}

			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(con);
		}

		logger.log(Level.INFO, "Finished.");
	}

	/**
	 * Deletes every row of the pair that has this exact time stamp and returns how many went. The
	 * count is 0 when an earlier call has already removed them; the "error" log line marks that
	 * case.
	 */
	private int deleteSemContent(Connection con, String agentId,
			String patternIdx, long timeStamp) throws SQLException {
		PreparedStatement stmt = null;
		String sql = "DELETE FROM SEM_CONTENT WHERE AGENT_ID=? AND PATTERN_IDX=? AND TIME_STAMP=? ";
		int rows = 0;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setString(1, agentId);
			stmt.setString(2, patternIdx);
			stmt.setLong(3, timeStamp);
			rows = stmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
		if (rows == 0) {
			logger.log(Level.INFO, "error: agentId=" + agentId + " patternIdx="
					+ patternIdx + " timeStamp=" + timeStamp);
		} else {
			logger.log(Level.INFO, "deleted: agentId=" + agentId
					+ " patternIdx=" + patternIdx + " timeStamp=" + timeStamp);
		}
		return rows;
	}

	/**
	 * Runs one update or DDL statement and returns its update count. Any exception is logged and
	 * swallowed and 0 is returned, so the drop steps let the tool continue when their target is
	 * missing.
	 */
	private int executeSQLUpdate(Connection conn, String command)
			throws SQLException {
		Statement stmt = null;
		int rows = 0;
		try {
			stmt = conn.createStatement();
			stmt.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			stmt.setEscapeProcessing(true);

			logger.log(Level.INFO, "executeSQLUpdate command:" + command);
			rows = stmt.executeUpdate(command);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}

		return rows;
	}

	public static void main(String[] args) {
		try {
			// Exactly one argument, the server home, is accepted; any other count prints usage and
			// exits before args[0] is read.
			switch (args.length) {
			case 1:
				break;

			// any other number of parameters is not supported
			default:
				System.err.println("[" + args.length + "]"
						+ " parameters received. Max 1 parameter is supported.");
				System.err.println("Supported parameter:");
				System.err
						.println("1'st :[tomcat server home] >> compulsory");

				exitSystem(1);
				break;
			}

			// The logger is set up first so the constructor's messages go to the tool's log file.
			initLogger(args[0]);

			new FixDuplicateContentTableEntries(args[0]);
		} catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();
			exitSystem(1);
		}
	}

	private static void exitSystem(int exitCode) {
		// Ends the JVM at once, so callers never continue past this call.
		System.exit(exitCode);
	}
}
