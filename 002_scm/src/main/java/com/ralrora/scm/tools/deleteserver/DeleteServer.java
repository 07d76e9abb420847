/*
 * Removes one named server from the local site's configuration in a single config transaction: its
 * server entry, all its server state objects, and its name in the reporting server list. main
 * requires the server home and the server name, sets up logging, and calls deleteServer.
 * deleteServer sets up the database, starts a transaction, runs deleteSemServer and commits. Any
 * exception logs and exits, and the finally block rolls back unless the commit cleared
 * transactionID.
 */
package com.ralrora.scm.tools.deleteserver;

import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

public class DeleteServer extends SepmTool {

	private ConfigManager manager;

	private GUID transactionID;

	private String serverHome;
	private String serverName;

	/**
	 * Null for either argument throws IllegalArgumentException before any field is set.
	 */
	public DeleteServer(String serverHome, String serverName) {
		if ((null == serverHome) || (null == serverName)) {
			throw new IllegalArgumentException();
		}
		this.serverHome = serverHome;
		this.serverName = serverName;
	}

	public void deleteServer() {

		manager = ConfigManager.getConfigManager();

		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		initDb(serverHome);

		logger.log(Level.INFO, "Initialized the database.");

		try {
			transactionID = manager.startTransaction();

			logger.log(Level.INFO, "Deleting Server " + serverName);
			deleteSemServer(serverName);

			// commitTransaction
			logger.log(Level.INFO, "Commit db transaction: start");
			manager.commitTransaction(transactionID);
			logger.log(Level.INFO, "Commit db transaction: end");
			// Cleared so that the finally block rolls back only when the commit was not reached.
			transactionID = null;
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			Utility.exitSystem(1);
		} finally {
			if (transactionID != null) {
				try {
					manager.rollbackTransaction(transactionID);
				} catch (ServerException se) {
					se.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes the named server from the local site, deletes its ServerState
	 * objects and drops it from the reporting servers
	 * 
	 * @param serverName
	 * @throws Exception
	 */
	private void deleteSemServer(String serverName) throws Exception {

		// The local site is read by the site ID from local settings within this transaction, and
		// that same object is written back at the end.
		String localSiteId = manager.getSemLocalSettings().getSiteId();
		SemSite site = manager.getSemSiteObject(new GUID(localSiteId), transactionID);

		if (site == null) {
			throw new ScmServerError("Can't read local site from database!");
		}

		boolean isServerDeleted = false;

		ServerArray serverArray = site.getServerArray();
		Vector<SemServer> servers = serverArray.getSemServer();

		for (int i = 0; i < servers.size(); i++) {

			SemServer server = servers.get(i);

			// The match is exact and case-sensitive. Only the first matching server is handled,
			// because the loop breaks after it and does not walk the index loop on after
			// removeSemServer.
			if (server.getName().equals(serverName)) {

				serverArray.removeSemServer(server);
				isServerDeleted = true;

				SemServerState semServerState = manager.getSemServerStateObject(new GUID(server.getId()), transactionID);
				// States are fetched again after each delete until none is returned, so every
				// state stored for this server ID is removed.
				while (semServerState != null) {
					logger.log(Level.INFO, "Deleting Server state with ID :" + semServerState.getId());

					// If MetadataAttributes are not null then set it to null
					if (semServerState.getMetadataAttributes() != null) {
						semServerState.setMetadataAttributes(null);
					}

					manager.deleteSemServerStateObject(new GUID(server.getId()), semServerState, transactionID);

					semServerState = manager.getSemServerStateObject(new GUID(server.getId()), transactionID);

				}
				logger.log(Level.INFO, "Server states have been deleted");

				Reporting rep = site.getOptReporting();
				if (rep != null) {
					StringBuilder reportServers = new StringBuilder();
					String reportingServers = rep.getReportingServer();
					logger.log(Level.INFO, "Current Reporting Servers: " + reportingServers);
					// Rebuilds the semicolon list without the deleted name. For "A;B;C" with B
					// deleted, the builder holds ";A;C" and substring(1) gives "A;C"; if no other
					// name remains, the list becomes empty.
					StringTokenizer tokens = new StringTokenizer(reportingServers, ";");
					while (tokens.hasMoreTokens()) {
						String name = tokens.nextToken();
						if (!name.equals(serverName)) {
							reportServers.append(";" + name);
						}
					}

					String updatedReportingServers = reportServers.length() > 0 ? reportServers.substring(1) : "";
					rep.setReportingServer(updatedReportingServers);
					logger.log(Level.INFO, "Updated Reporting Servers: " + updatedReportingServers);
				} else {
					logger.log(Level.INFO, "There is no Reporting Servers data");
				}
				break;
			}
		}
		// Server not present in the local site, So do not update
		if (isServerDeleted) {
			logger.log(Level.INFO, "Update SemSite in database: Start");
			manager.updateSemSiteObject(site, transactionID, "Overwrite");
			logger.log(Level.INFO, "Update SemSite in database: End");

		} else {
			logger.log(Level.INFO, "Server is not deleted");
		}
	}

	public static void main(String args[]) throws Exception {

		// check parameters
		switch (args.length) {
		// Exactly two arguments are accepted; any other count prints usage and calls exitSystem
		// with -1.
		case 2:
			break;
		default:
			System.err.println("[" + args.length + "] parameters received. This tool needs 2 arguments.");
			System.err.println("Supported parameters:");
			System.err.println("1st :[Tomcat server home] >> compulsory");
			System.err.println("2nd :[Server name in local Site] >> compulsory");
			Utility.exitSystem(-1);
		}
		// init the logger
		initLogger(args[0], DeleteServer.class.getSimpleName() + ".log");

		// delete server
		DeleteServer tool = new DeleteServer(args[0], args[1]);
		tool.deleteServer();
	}
}
