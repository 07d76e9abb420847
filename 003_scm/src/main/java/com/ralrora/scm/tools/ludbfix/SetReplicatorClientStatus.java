/*
 * Command-line repair step that sets the replicator client status to a given value on every
 * replication state of the local site's first server. main reads the status and server home, sets
 * catalina.home, configures logging and then lets the constructor do all the work. The constructor
 * initialises the data source, opens one transaction, updates each entry whose status differs, and
 * commits only when something changed.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.schema.ReplicationState;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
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
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Updates the ReplicatorClientStatus value stored in the SemServerState
 * object to a new value given.
 */
public class SetReplicatorClientStatus {

	/**
	 * Shared by the static initLogger and the constructor. Messages logged before initLogger runs,
	 * such as those in main, reach only the default handlers.
	 */
	private static Logger logger = Logger
			.getLogger(SetReplicatorClientStatus.class.toString());

	/**
	 * Attaches one UTF-8 file handler, capped at the configured log size, under the logs directory
	 * of the server home.
	 */
	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");

		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs"
				+ File.separator + "SetReplicatorClientStatusLog.log";
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}

	/**
	 * Each failure exits the process with status 1 instead of throwing, so a caller never receives
	 * an error object.
	 */
	public SetReplicatorClientStatus(int status, String serverHome) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");

		Properties dbProp = new Properties();
		// If the first init fails and the vendor is Embedded, the embedded service is started and
		// init is retried once. For other vendors a failed init exits without a retry.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null
					&& dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					// Starts the embedded database service so that the second init attempt can
					// connect.
					SemServiceManager.startService("ASANYs_sem5");
				} catch (Exception e) {
					logger
					.log(
							Level.SEVERE,
							"Init DataSource Error cannot start the embedded service. "
									+ e.getMessage() + ". exit.", e);
					System.exit(1);
				}
				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					logger.log(Level.SEVERE,
							"ERROR: can't init database. exit.");
					System.exit(1);
				}
			} else {
				logger.log(Level.SEVERE,
						"ERROR: can't init database. exit.");
				System.exit(1);
			}
		}
		logger.log(Level.INFO, "Initialized the database.");

		ConfigManager manager = null;
		GUID transactionID = null;
		Connection con = null;

		try {
			manager = ConfigManager.getConfigManager();
			// All updates share this transaction; con is fetched for it and closed in finally.
			transactionID = manager.startTransaction();
			con = MetadataManager.getMetadataManager().getConnection(
					transactionID);

			String localSiteID = manager.getSemLocalSettings().getSiteId();
			SemSite localSite = manager.getSemSiteObject(new GUID(localSiteID));
			boolean changed = false;

			// Only the first server listed in the local site is considered. A missing site or an
			// empty server list leaves changed false.
			if (localSite!=null && localSite.getServerArray()
					.getSemServerCount() > 0) {
				String serverID = localSite.getServerArray().getSemServer(0)
						.getId();
				GUID guid = new GUID(serverID);

				SemServerState state = manager.getSemServerStateObject(guid);

				if (state != null) {
					Iterator repStates = state.getReplicationState()
							.iterator();
					while (repStates.hasNext()) {
						ReplicationState repState = (ReplicationState) repStates
								.next();
						Integer repStatus = repState
								.getOptReplicatorClientStatus();
						// Entries without a status, and entries already at the target value, are
						// left untouched. Each change saves the whole state object again under the
						// same transaction.
						if (repStatus != null
								&& repStatus.intValue() != status) {
							logger.log(Level.SEVERE,
									"change ReplicatorClientStatus from: "
											+ repStatus + " to: " + status);
							repState.setOptReplicatorClientStatus(status);
							manager.updateSemServerStateObject(guid, state,
									transactionID);
							changed = true;
						}

					}
				}
			}

			// Nothing is committed unless at least one entry differed.
			if (changed) {
				manager.commitTransaction(transactionID);
				logger.log(Level.SEVERE, "updated ReplicatorClientStatus");

			} else {
				logger.log(Level.SEVERE, "didn't update ReplicatorClientStatus ");
			}

		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			System.exit(1);
		} finally {
			if (transactionID != null) {
				try {
					manager.rollbackTransaction(transactionID);
				} catch (ServerException e) {
					logger.log(Level.WARNING, "rollback exception: "
							+ e.toString());
				}
			}
			DatabaseUtilities.closeConnection(con);
		}
		logger.log(Level.INFO, "Finished.");

	}

	public static void main(String[] args) {

		// Defaults to the IDLE status and a fixed install path when arguments are omitted. A
		// non-integer first argument throws NumberFormatException before the try block.
		int status = ReplicationState.IDLE;
		String serverHome = "C:\\Program Files\\Symantec\\Symantec Endpoint Protection Manager\\tomcat";

		if (args.length >= 1) {
			status = Integer.valueOf(args[0]).intValue();
		}
		logger.log(Level.INFO, "status to set: " + status);
		if (args.length >= 2) {
			serverHome = args[1];
		}
		logger.log(Level.INFO, "server home: " + serverHome);
		// Exposes the chosen home as catalina.home before any logging or database setup runs.
		System.setProperty("catalina.home", serverHome);

		try {
			initLogger(serverHome);
			Thread.currentThread().setName("SetReplicatorClientStatus");
			new SetReplicatorClientStatus(status, serverHome);
		} catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();
			System.exit(1);
		}

	}
}
