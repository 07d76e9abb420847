/*
 * Marks as deleted all but one live SEM_AGENT row for each computer that has several live agents.
 * The constructor opens the data source and starts a ConfigManager transaction. When the action
 * argument matches FIX_DUPLICATE_AGENTS, it takes one USN and passes it, with the transaction's
 * connection, to fixDuplicateAgents. That method gets a map from computer id to AgentList from
 * getDuplicateMap, and each AgentList builds the agent_id clause for one update that sets
 * DELETED=1. Any other action only prints usage, and the transaction is committed in both cases.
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

public class FixDuplicateAgents {
	private static Logger logger = Logger.getLogger(FixDuplicateAgents.class.toString());
	private static final String FIX_DUPLICATE_AGENTS = "FixDuplicateAgents";

	/**
	 * Sends this tool's records to a file under serverHome/logs whose name includes the server
	 * time, so each run writes its own file; the handler keeps one file capped at
	 * ScmProperties.getLogSize() bytes. It must run before the constructor so that the
	 * constructor's messages reach the file.
	 */
	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs" + File.separator
				+ "FixDuplicateAgents_" + TimeUtil.getServerTime() + ".log";
		
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}
	
	public FixDuplicateAgents(String serverHome, String action) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		Properties dbProp = new Properties();
		// If the first init fails and the vendor is Embedded, the embedded service is started and
		// init is tried once more; for other vendors the tool exits after the first failure.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if ((dbServerVendor != null)
					&& (dbServerVendor.equalsIgnoreCase("Embedded"))) {
				try {
					SemServiceManager.startService("ASANYs_sem5");
				} catch (Exception e) {
					logger.log(Level.SEVERE,
							"Init DataSource Error cannot start the embedded service. "
							+ e.getMessage() + ". exit.", e);
					System.exit(1);
				}
				
				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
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
			transactionID = manager.startTransaction();
			con = MetadataManager.getMetadataManager().getConnection(
					transactionID);
			if(action.equalsIgnoreCase(FixDuplicateAgents.FIX_DUPLICATE_AGENTS)) {
				// One USN is taken for the whole run, so every agent row marked deleted here
				// carries the same USN.
				long usn = DatabaseUtilities.getNextUSN();
				logger.log(Level.INFO, "use usn : " + usn);
				fixDuplicateAgents(con, usn);
			} else {
				logger.log(Level.SEVERE, "Error: wrong action specified ");			
				System.err.println("Error: wrong action specified ");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.err.println("2'nd :[action: "
						+ FixDuplicateAgents.FIX_DUPLICATE_AGENTS + "] >> compulsory");
			}
			manager.commitTransaction(transactionID);
		} catch (Exception e) {
			// Any failure, including an SQLException from the update loop, ends the process with
			// status 1; System.exit does not return, so the finally block below does not run on
			// this path.
			logger.log(Level.SEVERE, "Error occurred.", e);
			System.exit(1);
		} finally {
			if (transactionID != null) {
				try {
					manager.rollbackTransaction(transactionID);
				} catch (ServerException ex) {
					logger.log(Level.WARNING, "rollback exception: "
							+ ex.toString());
				}
			}
			DatabaseUtilities.closeConnection(con);
		}
		logger.log(Level.INFO, "Finished.");
	}
	
	/*
	 * delete duplicate records of SEM_AGENT which have the same computer id
	 */
	private void fixDuplicateAgents(Connection con, long usn) throws SQLException {
		logger.log(Level.SEVERE, "FixDuplicateAgents::fixDuplicateAgents");
		int total = 0;
		Map<String, AgentList> computerAgentMap = getDuplicateMap(con);
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			// Each map entry gives one UPDATE. getInClause drops the entry's first agent id, the
			// newest by TIME_STAMP, so every other live agent of that computer gets DELETED=1,
			// this run's USN and the current server time stamp. Example: agents A (newest), B and
			// C give "agent_id in ('0','B','C')", and r is 2.
			for(Iterator<Map.Entry<String, AgentList>> it = computerAgentMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, AgentList> entry = it.next();
				AgentList agentList = entry.getValue();
				
				int r = stmt.executeUpdate("update SEM_AGENT set DELETED=1, USN='"+usn+"', " +
						"time_stamp='"+TimeUtil.getServerTime()+"' where " + agentList.getInClause());
				total += r;
				// This is logged after getInClause has run, so the logged list no longer holds the
				// kept agent id; r is the row count of this one update, while total sums all of
				// them.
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
	 * Builds the map with two queries on one statement. The first finds computers with more than
	 * one agent row where DELETED=0 and creates an empty AgentList for each, keyed by COMPUTER_ID.
	 * The second loads those computers' live agent ids ordered by computer and then by TIME_STAMP
	 * descending, so each list starts with that computer's newest agent.
	 */
	private Map<String, AgentList> getDuplicateMap(Connection con)
	throws SQLException {
		logger.log(Level.SEVERE, "FixDuplicateAgents::getDuplicateMap");
		
		Map<String, AgentList> computerAgentMap = new HashMap<String, AgentList>();
		List<String> computerIds = new ArrayList<String>();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			// find out all distinct computers which associate with more than one agents
			rs = stmt
					.executeQuery("select COMPUTER_ID, COMPUTER_NAME from SEM_COMPUTER " +
							" where COMPUTER_ID in (" +
							"select COMPUTER_ID from SEM_AGENT " +
				" where DELETED=0 group by COMPUTER_ID having count(COMPUTER_ID)>1)" 
				);

			while (rs.next()) {
				String computerId = rs.getString(1);
				String computerName = rs.getString(2);
				computerIds.add(computerId);
				
				AgentList al = new AgentList(computerName);
				computerAgentMap.put(computerId, al);
			}
			logger.log(Level.SEVERE, "find " + computerIds.size() + " computers associate with more than one agent!");
			// The first result set is closed before the same statement runs the second query.
			DatabaseUtilities.closeResultSet(rs);
			
			String inComputerSql = buildInClause(computerIds);
			rs = stmt.executeQuery("select COMPUTER_ID, AGENT_ID from SEM_AGENT "
							+ " where DELETED=0 and " + inComputerSql
							+ " order by COMPUTER_ID, TIME_STAMP desc");	
			
			while (rs.next()) {
				String computerId = rs.getString(1);
				String agentId = rs.getString(2);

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
	 * Produces "computer_id in ('0','id1',...)". The leading '0' entry keeps the list non-empty,
	 * so the clause stays valid SQL when no ids are given. Example: ids [X, Y] give "computer_id
	 * in ('0','X','Y')".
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
	 * Holds one computer's name and its live agent ids in query order, newest first.
	 */
	private static class AgentList {
		String computerName;
		Vector<String> agentIds;
		
		AgentList(String name) {
			this.computerName = name;
			this.agentIds = new Vector<String>();
		}
		
		void addAgentId(String agentId) {
			agentIds.add(agentId);
		}
		
		/**
		 * Removes the first agent id from the list on every call, so a second call would drop
		 * another id; the shown code calls it once per list. The remaining ids pass through a
		 * HashSet, which collapses repeats, and the clause follows the set's iteration order
		 * rather than time order.
		 */
		public String getInClause() {
			if(!agentIds.isEmpty()) {
				// retain at least one agent_id
				agentIds.removeElementAt(0);
			}
			Set<String> todos = new HashSet<String>(agentIds); 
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
		
		public String toString() {
			return "Agent:" + agentIds + ", on computer:'" + computerName + "'";
		}
	}

	/**
	 * Requires exactly two arguments, the server home and the action; any other count prints usage
	 * and exits with status 1.
	 */
	public static void main(String[] args) {
		try {
			switch (args.length) {
			case 2:
				break;
			default:
				System.err.println("[" + args.length
						+ "] parameters received. Max 2 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.err.println("2'nd :[action: "
						+ FixDuplicateAgents.FIX_DUPLICATE_AGENTS + "] >> compulsory");
				System.exit(1);
			}
			initLogger(args[0]);
			new FixDuplicateAgents(args[0], args[1]);
		} catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();			
			System.exit(1);
		}
	}
	
}
