/*
 * Finds computers that have more than one non-deleted agent row in SEM_AGENT and marks every such
 * agent as deleted except the most recently time-stamped one. main checks the arguments,
 * initLogger attaches a file handler, and the constructor opens the data source, starts a
 * ConfigManager transaction, runs the fix and commits. fixDuplicateAgents gets a map from computer
 * id to AgentList from getDuplicateMap, then runs one UPDATE per computer. The IN clause comes
 * from AgentList.getInClause, which drops the first and newest agent. Each update row gets the
 * same USN.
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
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FixDuplicateAgents extends SepmTool {
	/**
	 * Shared by all methods; it writes to a file only after initLogger has added the handler, so
	 * main calls initLogger before building the tool.
	 */
	private static Logger logger = Logger.getLogger(FixDuplicateAgents.class.toString());
	private static final String FIX_DUPLICATE_AGENTS = "FixDuplicateAgents";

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
		// The name includes the server time, so each run writes its own log file under the server
		// home's logs directory.
		String pattern = serverHome + File.separator + "logs" + File.separator + "FixDuplicateAgents_" + TimeUtil.getServerTime() + ".log";
		// The handler is limited to logSize bytes with a file count of 1, so a single file is kept
		// for the run.
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}

	/**
	 * Constructor: Initializes the data source and instructs the tool to
	 * perform the specified action.
	 *
	 * @param serverHome
	 *            the SEPM server home directory
	 * @param action
	 *            the action
	 */
	public FixDuplicateAgents(String serverHome, String action) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		Properties dbProp = new Properties();
		// If the data source fails and the database is the embedded one, its service is started
		// and initialisation is tried once more. Other vendors exit without a retry.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager.startService("ASANYs_sem5");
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
		try {
			// The connection is bound to this transaction, so the UPDATEs take effect through
			// commitTransaction.
			manager = ConfigManager.getConfigManager();
			transactionID = manager.startTransaction();
			con = MetadataManager.getMetadataManager().getConnection(transactionID);
			// The action is matched case-insensitively, so "fixduplicateagents" is also accepted.
			if (action.equalsIgnoreCase(FIX_DUPLICATE_AGENTS)) {
				// One USN is fetched and stamped on every row this run updates.
				long usn = DatabaseUtilities.getNextUSN();
				logger.log(Level.INFO, "use usn : " + usn);
				fixDuplicateAgents(con, usn);
			} else {
				logger.log(Level.SEVERE, "Error: wrong action specified ");
				System.err.println("Error: wrong action specified ");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.err.println("2'nd :[action: FixDuplicateAgents] >> compulsory");
			}
			// This is also reached when the action is not recognised; nothing has been changed
			// then.
			manager.commitTransaction(transactionID);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			exitSystem(1);
		} finally {
			// Rollback is requested whenever a transaction was started, including after a commit;
			// a ServerException here is only logged.
			if (transactionID != null) {
				try {
					manager.rollbackTransaction(transactionID);
				} catch (ServerException ex) {
					logger.log(Level.WARNING, "rollback exception: " + ex.toString());
				}
			}
			DatabaseUtilities.closeConnection(con);
		}
		logger.log(Level.INFO, "Finished.");
	}

	/******************************************************************************
	 ** Fix duplicate agents.
	 ** 
	 ** @param usn
	 *            the next usn value.
	 * 
	 ******************************************************************************/
	private void fixDuplicateAgents(Connection con, long usn) throws SQLException {
		logger.log(Level.SEVERE, "FixDuplicateAgents::fixDuplicateAgents");
		int total = 0;
		// The duplicate map is fully built, with its own statement closed, before any update runs.
		Map<String, AgentList> computerAgentMap = getDuplicateMap(con);
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			for (Iterator<Map.Entry<String, AgentList>> it = computerAgentMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, AgentList> entry = it.next();
				AgentList agentList = entry.getValue();
				// For a computer whose agents are A (newest), B and C, this runs "update SEM_AGENT
				// set DELETED=1 ... where agent_id in ('0','B','C')", with B and C in set order.
				int r = stmt.executeUpdate("update SEM_AGENT set DELETED=1, USN='" + usn + "', time_stamp='" + TimeUtil.getServerTime() + "' where "
						+ agentList.getInClause());
				total += r;
				// The list is printed after getInClause has removed the kept agent, so the log
				// shows only the agents marked deleted; r is this computer's row count, not the
				// running total.
				logger.log(Level.SEVERE, "deleted " + agentList + ", total:" + r);
			}
		} catch (SQLException exp) {
			throw exp;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
		logger.log(Level.SEVERE, "fixed " + total + " agents with same computer_id");
	}

	/**
	 * Runs two queries on one statement: first the computers with duplicates, which seed empty
	 * AgentLists, then their live agents, which fill those lists.
	 */
	private Map<String, AgentList> getDuplicateMap(Connection con) throws SQLException {
		logger.log(Level.SEVERE, "FixDuplicateAgents::getDuplicateMap");
		Map<String, AgentList> computerAgentMap = new HashMap<String, AgentList>();
		List<String> computerIds = new ArrayList<String>();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			// Only computers that also have a SEM_COMPUTER row are picked, so the computer name
			// can be logged.
			rs = stmt.executeQuery("select COMPUTER_ID, COMPUTER_NAME from SEM_COMPUTER "
					+ " where COMPUTER_ID in (select COMPUTER_ID from SEM_AGENT "
					+ " where DELETED=0 group by COMPUTER_ID having count(COMPUTER_ID)>1)");
			while (rs.next()) {
				String computerId = rs.getString(1);
				String computerName = rs.getString(2);
				computerIds.add(computerId);
				AgentList al = new AgentList(computerName);
				computerAgentMap.put(computerId, al);
			}
			logger.log(Level.SEVERE, "find " + computerIds.size() + " computers associate with more than one agent!");
			DatabaseUtilities.closeResultSet(rs);

			String inComputerSql = buildInClause(computerIds);
			// Sorting by TIME_STAMP descending within each computer puts the newest agent first in
			// each AgentList, which getInClause depends on.
			rs = stmt.executeQuery("select COMPUTER_ID, AGENT_ID from SEM_AGENT " + " where DELETED=0 and " + inComputerSql + " order by COMPUTER_ID, TIME_STAMP desc");
			while (rs.next()) {
				String computerId = rs.getString(1);
				String agentId = rs.getString(2);
				// Each computer_id here comes from the IN list built from the map's keys, so a
				// matching entry is expected.
				AgentList al = computerAgentMap.get(computerId);
				al.addAgentId(agentId);
			}
		} catch (SQLException exp) {
			throw exp;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
		return computerAgentMap;
	}

	/**
	 * The '0' seed keeps the IN list valid when Ids is empty; ["c1","c2"] gives "computer_id in
	 * ('0','c1','c2')". Ids are inserted as-is between quotes.
	 */
	private String buildInClause(List<String> Ids) {
		StringBuffer buffer = new StringBuffer("computer_id in ('0'");
		for (Iterator<String> it = Ids.iterator(); it.hasNext();) {
			String computerId = it.next();
			buffer.append(",'");
			buffer.append(computerId);
			buffer.append("'");
		}
		buffer.append(")");
		return buffer.toString();
	}

	/**
	 * Agent list, corresponding to a single computer.
	 */
	private static class AgentList {
		String computerName;
		/**
		 * Kept in query order, newest first; it may contain repeats.
		 */
		Vector<String> agentIds;

		AgentList(String name) {
			computerName = name;
			agentIds = new Vector<String>();
		}

		void addAgentId(String agentId) {
			agentIds.add(agentId);
		}

		/**
		 * Removes the first, newest element from agentIds on every call, so it must be called once
		 * per list; a second call would also drop the next agent.
		 */
		public String getInClause() {
			if (!agentIds.isEmpty()) {
				agentIds.removeElementAt(0); // remove the first
			}

			// using a set to remove duplicate agent ids.
			Set<String> todos = new HashSet<String>(agentIds);
			// With one agent, or none, the result is "agent_id in ('0')".
			StringBuffer buffer = new StringBuffer("agent_id in ('0'");
			for (Iterator<String> it = todos.iterator(); it.hasNext();) {
				String agentId = it.next();
				buffer.append(",'");
				buffer.append(agentId);
				buffer.append("'");
			}
			buffer.append(")");
			return buffer.toString();
		}

		@Override
		public String toString() {
			// Reflects agentIds at call time, so it shows the shortened list after getInClause.
			return "Agent:" + agentIds + ", on computer:'" + computerName + "'";
		}
	}

	/******************************************************************************
	 ** Main method.
	 ******************************************************************************/
	public static void main(String[] args) {
		try {
			// Exactly two arguments are accepted; any other count prints usage and exitSystem ends
			// the JVM before args is read.
			switch (args.length) {
			case 2:
				break;
			default:
				System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.err.println("2'nd :[action: FixDuplicateAgents] >> compulsory");
				exitSystem(1);
			}
			// The logger must be set up before the constructor, which logs and does all the work.
			initLogger(args[0]);
			new FixDuplicateAgents(args[0], args[1]);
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
