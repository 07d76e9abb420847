/*
 * Finds hardware keys shared by more than one non-deleted sem_client row and, for each key,
 * deletes every client except the one with the latest time_stamp. main checks for one argument,
 * initLogger attaches a file handler, and the constructor does all the work inside one
 * ConfigManager transaction. The constructor first collects the duplicated keys, then queries each
 * key's clients newest first and passes every row after the first to
 * AgentTableHandler.deleteClientById. The commit happens only when at least one duplicated key was
 * found. Errors set a flag, and the process exits with status 1 after cleanup.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.server.agentmanager.AgentTableHandler;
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
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FixDuplicateClientTableEntries extends SepmTool {
	private static Logger logger = Logger.getLogger(FixDuplicateClientTableEntries.class.toString());

	/**
	 * Initializes the logger.
	 *
	 * @param serverHome
	 *            the SEPM server home directory
	 * @exception Exception
	 *                if unable to initialize the logging.
	 */
	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();
		// The file name is fixed, so every run writes to the same path, limited to logSize bytes
		// with a file count of 1.
		String pattern = serverHome + File.separator + "logs" + File.separator + "FixDuplicateClientTableEntries.log";
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}

	/**
	 * Constructor: Initializes the data source
	 *
	 * @param serverHome
	 *            the SEPM server home directory
	 */
	public FixDuplicateClientTableEntries(String serverHome) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		// The exit is deferred so the finally block can roll back and close resources first.
		boolean isException = false;
		Properties dbProp = new Properties();
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					// Only an embedded database gets a service start and a second initDataSource
					// attempt; any other failure exits at once.
					SemServiceManager.startService("SQLANYs_sem5");
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
					exitSystem(1);
				}

				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
					exitSystem(1);
				}
			} else {
				logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
				exitSystem(1);
			}
		}
		logger.log(Level.INFO, "Initialized the database.");

		ConfigManager manager = null;
		GUID transactionID = null;
		Connection con = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			manager = ConfigManager.getConfigManager();
			transactionID = manager.startTransaction();
			con = MetadataManager.getMetadataManager().getConnection(transactionID);

			// Holds each hardware_key that appears on more than one live client row.
			ArrayList<String> duplicatedhardwarelist = new ArrayList<String>(2);

			int deletedcount = 0;

			// SQL to get duplicated Hardware Key
			String sql = "select hardware_key from sem_client where deleted=0 "
					+ " group by hardware_key having count(hardware_key)>1";
			s = con.prepareStatement(sql);
			// Each query uses the long timeout from ScmProperties.
			s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
			s.setEscapeProcessing(true);
			logger.log(Level.SEVERE, sql);
			rs = s.executeQuery();

			while (rs.next()) {
				// Get Dulicated hardware list
				duplicatedhardwarelist.add(rs.getString(1));
			}

			// With no duplicated key, nothing is committed and the run still finishes normally.
			if (duplicatedhardwarelist.size() > 0) {

				// loop Duplicated Hardware Key and query its time_stamp timestamp over
				// only keep the latest one
				for (int j = 0; j < duplicatedhardwarelist.size(); j++) {
					// SQL to get client_id of duplicated Hardware Key;
					sql = "select Client_Id from Sem_client where hardware_key=? and deleted=0 order by Time_stamp desc";

					// This closes the previous result set and statement before re-preparing; on
					// the first pass it closes the hardware-key query.
					DatabaseUtilities.closeResultSet(rs);
					DatabaseUtilities.closeStatement(s);

					s = con.prepareStatement(sql);
					// The key is bound as a parameter, not concatenated into the SQL.
					s.setString(1, duplicatedhardwarelist.get(j));
					s.setQueryTimeout(ScmProperties.getQueryTimeoutLong());
					s.setEscapeProcessing(true);
					logger.log(Level.SEVERE, sql);
					rs = s.executeQuery();

					// Loop and find the latest Client Id
					int skip = 1;
					String clientId;
					while (rs.next()) {
						if (skip == 1) {
							// ignore this for first time because for each time_stamp,
							// it will be latest client id
							clientId = rs.getString(1);
							logger.log(Level.SEVERE, "Skipped record of Client Id: " + clientId);
						} else {

							clientId = rs.getString(1);
							// DELETE OLDER CLIENT ID
							AgentTableHandler.deleteClientById(con, clientId);
							logger.log(Level.SEVERE, "Marked as deleted for record of Client Id: " + clientId);
							deletedcount++;
						}
						skip++;
					}

				}
				logger.log(Level.SEVERE, "Total records that are marked as deleted: " + deletedcount);

				manager.commitTransaction(transactionID);

			}

		}

		catch (RuntimeException e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			isException = true;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			isException = true;
		} finally {
			// Rollback is requested whenever a transaction was started, including after a commit;
			// a ServerException is only logged.
			if (transactionID != null) {
				try {
					manager.rollbackTransaction(transactionID);
				} catch (ServerException ex) {
					logger.log(Level.WARNING, "rollback exception: " + ex.toString());
				}
			}

			// The statement and result set are closed before the connection.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
			DatabaseUtilities.closeConnection(con);
		}

		// Reached after cleanup; an exit here skips the "Finished." log line.
		if (isException)
			exitSystem(1);

		logger.log(Level.INFO, "Finished.");
	}

	/**
	 * Main method.
	 * 
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) {
		try {
			switch (args.length) {
			// Only a single argument, the server home, is accepted; any other count prints usage
			// and exits.
			case 1:
				break;
			default:
				System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				exitSystem(1);
			}
			initLogger(args[0]);
			// This names the worker thread for the log output.
			Thread.currentThread().setName("FixDuplicateClientTableEntries");
			new FixDuplicateClientTableEntries(args[0]);
		} catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();
			exitSystem(1);
		}
	}

	/**
	 * All error exits go through here with status 1.
	 */
	private static void exitSystem(int exitCode) {
		System.exit(exitCode);
	}
}
