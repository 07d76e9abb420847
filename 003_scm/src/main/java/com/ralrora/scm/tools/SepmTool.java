/*
 * Base class for command-line tools that provides shared startup and cleanup steps. It can log to
 * a file under the server's logs directory and initialize the database data source. If that first
 * attempt fails on an embedded database, it starts a service and tries once more. It can also
 * strip a client of its computer-related records and store the reset client. A fatal problem in
 * initDb ends the process through exitTool.
 */
package com.ralrora.scm.tools;

import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.ludbfix.Main;

import java.io.File;
import java.sql.Connection;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SepmTool {

	protected static final Logger logger = Logger.getLogger(Main.class.toString());

	/**
	 * Ends the JVM, so no statement after a call to it runs.
	 */
	public static void exitTool(int exitStatus) {
		System.exit(exitStatus);
	}

	/**
	 * Each call adds another file handler to the shared logger, so calling it twice writes every
	 * record twice.
	 */
	protected static void initLogger(String serverHome, String logFilename) throws Exception {
		ServerLogger.setLogLevel("INFO");
		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs" + File.separator + logFilename;
		// The file is capped at logSize bytes and uses a count of one, so there is a single log
		// file with no numbered backups.
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}

	protected void initDb(String serverHome) {
		System.out.println("Initializing the database connection...");
		Properties dbProp = new Properties();
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			// The vendor is read from the properties passed to the failed attempt; any value other
			// than "Embedded", including none, leads straight to exit.
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager.startService ("SQLANYs_sem5");
				} catch (Exception e) {
					System.err.println("Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.");
					exitTool(1);
				}
				// Only one retry is made after the service starts.
				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					System.err.println("ERROR: can't init database. exit.");
					exitTool(1);
				}
			} else {
				System.err.println("ERROR: can't init database. exit.");
				exitTool(1);
			}
		}
		System.out.println("Database connection initialized.");
	}

	/**
	 * Does nothing for a null client. It deletes LAN device rows by the current hash, then the
	 * computer, application-map and agent rows by computer id. After that it clears the binding
	 * fields and writes the client back.
	 */
	protected void emptyClient(Connection conn, SemClient client) throws Throwable {
		if (client != null) {
			AgentManager.deleteLanDeviceTableRecords(conn, client.getOptHash(), true);
			// The id is captured before the client's field is cleared below, so every delete still
			// uses the old binding.
			String computerId = client.getOptComputerId();
			AgentTableHandler.deleteComputerById(conn, computerId);
			AgentManager.deleteComputerApplicationMap(conn, computerId);
			AgentTableHandler.deleteAgentByComputerId(conn, computerId);
			// reset the client's computer binding and store it again
			
			client.setOptComputerId(null);
			client.setOptHardwareKey(null);
			client.setOptExtraFeature(0);
			// The hash is regenerated only after the id, hardware key and extra-feature fields are
			// reset.
			client.setOptHash(AgentManager.generateHash(client, false));

			AgentTableHandler.update(conn, client);
		}
	}

}
