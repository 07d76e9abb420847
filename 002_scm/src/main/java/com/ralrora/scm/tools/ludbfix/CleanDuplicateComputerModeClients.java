/*
 * Removes duplicate computer-mode client rows (POLICY_MODE=1, DELETED=0) from the server database
 * as a command-line tool. main checks the arguments and adds a file handler to the logger, then
 * the constructor initialises the data source and calls doFix. doFix opens one connection and runs
 * up to three passes: by domain and hardware key, by domain plus computer name and computer domain
 * name, and by a key built from the machine's MAC addresses. Each pass turns every group of
 * candidates into a list of ClientP rows and hands it to cleanClients, which chooses the survivors
 * and deletes the rest together with their computer and agent records. Startup failures end the
 * process with exit code 1.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class CleanDuplicateComputerModeClients extends SepmTool {

	/**
	 * The four accepted clean types; main and doFix compare them case-insensitively, so
	 * "HARDWAREKEY" selects the same pass as "hardwareKey".
	 */
	private static final String HARDWARE_KEY = "hardwareKey";
	private static final String COMPUTER_NAME = "computerName";
	private static final String MAC_ADDRESS = "MACAddress";
	private static final String ALL = "all";
	/**
	 * Shared by every method; only the file handler that initLogger adds sends its output to the
	 * tool's own log file.
	 */
	private static Logger logger = Logger
			.getLogger(CleanDuplicateComputerModeClients.class.toString());

	/**
	 * All of the work happens inside the constructor, so building the object runs the cleanup and
	 * may end the JVM on a database failure.
	 */
	public CleanDuplicateComputerModeClients(String serverHome, String cleanType) {
		logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
		logger.log(Level.INFO, "Clean Type:[" + cleanType + "]");
		Properties dbProp = new Properties();
		// initDataSource fills dbProp, and the vendor is read from it below only when that first
		// attempt fails.
		boolean bResult = DatabaseUtilities.initDataSource(serverHome, dbProp);
		// With an embedded database, a first failure is retried once after the database service is
		// started. Any other vendor exits without a retry.
		if (bResult == false) {
			String dbServerVendor = dbProp
					.getProperty("dbServerVendor");
			if (dbServerVendor != null
					&& dbServerVendor
							.equalsIgnoreCase("Embedded")) {
				try {
					SemServiceManager
							.startService("ASANYs_sem5");
				} catch (Exception e) {
					logger.log(Level.SEVERE,
							"Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.", e);
					exitSystem(1);
				}
				// A second failure after starting the service is fatal; there is no third attempt.
				bResult = DatabaseUtilities.initDataSource(serverHome, dbProp);
				if (bResult == false) {
					logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
					exitSystem(1);
				}
			} else {
				logger.log(Level.SEVERE, "ERROR: can't init database. exit.");
				exitSystem(1);
			}
		}
		logger.log(Level.INFO, "Initialized the database.");

		doFix(cleanType);
		logger.log(Level.INFO, "Finished.");
	}

	/**
	 * The first argument is the server home and is required; the optional second argument picks
	 * the clean type, which defaults to hardwareKey.
	 */
	public static void main(String[] args) {
		String cleanType = HARDWARE_KEY;
		String serverHome = "";
		try {
			// Zero arguments or more than two reach the default branch, print usage and exit. One
			// argument keeps the default type.
			switch (args.length) {
			case 2:
				if (args[1].equalsIgnoreCase(HARDWARE_KEY)
						|| args[1].equalsIgnoreCase(COMPUTER_NAME)
						|| args[1].equalsIgnoreCase(MAC_ADDRESS) || args[1].equalsIgnoreCase(ALL)) {
					// Only a recognised value replaces the default; it keeps the caller's casing,
					// which the case-insensitive checks in doFix accept.
					cleanType = args[1];
					break;
				}
				// an unknown clean type keeps the default
			case 1:
				break;

			default:
				System.err.println("[" + args.length
						+ "] parameters received. Max 2 parameters are supported.");
				System.err.println("Supported parameters:");
				System.err.println("1'st :[tomcat server home] >> compulsory");
				System.err.println("2'st :[hardwareKey|computerName|all]");
				exitSystem(1);
			}
			// Reached only with one or two arguments, because the default branch has already
			// exited.
			serverHome = args[0];
			initLogger(serverHome);
			Thread.currentThread().setName("CleanDuplicateComputerModeClients");
			new CleanDuplicateComputerModeClients(serverHome, cleanType);
		} catch (Exception oE) {
			System.err.print("Error occurred.");
			oE.printStackTrace();
			exitSystem(1);
		}
	}

	/**
	 * Each run writes to a new file under the server home's logs folder, named with the current
	 * server time. The FileHandler keeps a single file of at most the configured log size.
	 */
	public static void initLogger(String serverHome) throws Exception {
		ServerLogger.setLogLevel("INFO");
		ScmFormatter formatter = new ScmFormatter();
		int logSize = ScmProperties.getLogSize();
		String pattern = serverHome + File.separator + "logs" + File.separator + "CleanDuplicateComputerModeClients"
				+ "_" + TimeUtil.getServerTime() + ".log";
		FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
		fileHandler.setFormatter(formatter);
		fileHandler.setEncoding("UTF-8");
		fileHandler.setLevel(Level.INFO);
		logger.addHandler(fileHandler);
		logger.log(Level.INFO, "logger initialized ...");
	}

	/**
	 * With "all", the passes run in a fixed order: hardware key, then computer name, then MAC
	 * address, so later passes see only the clients that earlier passes kept. A Throwable from any
	 * pass is logged and the remaining passes are skipped. The connection is closed in every case.
	 */
	private void doFix(String cleanType) {
		Connection conn = null;
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();

			if (cleanType.equalsIgnoreCase(HARDWARE_KEY) || cleanType.equalsIgnoreCase(ALL)) {
				deleteDuplicatComputersByHardwareKey(conn);
			}
			if (cleanType.equalsIgnoreCase(COMPUTER_NAME) || cleanType.equalsIgnoreCase(ALL)) {
				deleteDuplicatComputersByComputerName(conn);
			}
			if (cleanType.equalsIgnoreCase(MAC_ADDRESS) || cleanType.equalsIgnoreCase(ALL)) {
				deleteDuplicatComputersByMacAddr(conn);
			}
		} catch (Throwable e) {
			ServerLogger.log(this, e);
		} finally {
			DatabaseUtilities.closeConnection(conn);
		}
	}

	/**
	 * Groups are keyed only by the joined MAC addresses, with no domain in the key, so clients in
	 * different domains can fall into one group. Every group is passed to cleanClients, including
	 * groups with one client, which cleanClients always keeps.
	 */
	private void deleteDuplicatComputersByMacAddr(Connection conn)
			throws Throwable {
		int count = 0;
		logger.log(Level.INFO, "deleteDuplicatComputersByMacAddr, Begin...");
		 HashMap<String,ArrayList<ClientP>> mapMacClient = new HashMap<String,ArrayList<ClientP>>();
		 getAllMacAddrAndAssociateClients(conn, mapMacClient);
		 Set<Map.Entry<String, ArrayList<ClientP>>> entrySet = mapMacClient.entrySet();
		 for (Map.Entry<String, ArrayList<ClientP>> entry : entrySet) {
			ArrayList<ClientP> listClient = entry.getValue();
			count += cleanClients(conn, listClient);
		}
		logger.log(Level.INFO, "deleteDuplicatComputersByMacAddr: Done! Total " + count + " clients were cleaned!\n");
	}

	/**
	 * The two lists are filled in parallel, so index i of each describes the same duplicate group.
	 */
	private void deleteDuplicatComputersByHardwareKey(Connection conn)
			throws Throwable {
		logger.log(Level.INFO, "deleteDuplicatComputersByHardwareKey, Begin...");
		ArrayList<String> listDomainId = new ArrayList<String>();
		ArrayList<String> listHardwareKey = new ArrayList<String>();
		getDuplicateComputersByHardwareKey(conn, listDomainId, listHardwareKey);
		int count = 0;
		for (int i = 0; i < listDomainId.size(); i++) {
			String domainId = listDomainId.get(i);
			String hardwareKey = listHardwareKey.get(i);
			// Blank keys are already excluded by the grouping query; this check skips them again
			// before any delete.
			if (hardwareKey == null || hardwareKey.trim().length() <= 0) {
				continue;
			}
			logger.log(Level.INFO, "processing " + i + ", domain ID=" + domainId + ", hardwareKey=" + hardwareKey);
			int deletedCount = deleteDuplicatComputersByHardwareKey(conn, domainId, hardwareKey);
			count += deletedCount;
		}
		logger.log(Level.INFO, "deleteDuplicatComputersByHardwareKey: Done! Total " + count + " clients were cleaned!\n");
	}

	private void deleteDuplicatComputersByComputerName(Connection conn)
			throws Throwable {
		logger.log(Level.INFO, "deleteDuplicatComputersByComputerName, Begin...");
		ArrayList<String> listDomainId = new ArrayList<String>();
		ArrayList<String> listComputerName = new ArrayList<String>();
		ArrayList<String> listComputerDomainName = new ArrayList<String>();
		getDuplicateComputersByComputerName(conn, listDomainId, listComputerName, listComputerDomainName);
		int count = 0;
		for (int i = 0; i < listDomainId.size(); i++) {
			String domainId = listDomainId.get(i);
			String computerName = listComputerName.get(i);
			String computerDomainName = listComputerDomainName.get(i);
			// A group is cleaned only when both names are non-blank, matching the filter in the
			// grouping query.
			if (computerName == null || computerName.trim().length() <= 0
					|| computerDomainName == null
					|| computerDomainName.trim().length() <= 0) {
				continue;
			}
			logger.log(Level.INFO, "processing " + i + ", domainId=" + domainId + ", computerName=" + computerName
					+ ",computerDomainName=" + computerDomainName);
			int deletedCount = deleteDuplicatComputersByComputerName(conn, domainId, computerName, computerDomainName);
			count += deletedCount;
		}
		logger.log(Level.INFO, "deleteDuplicatComputersByComputerName: Done! Total " + count + " clients were cleaned!\n");
	}

	/***
	 * clean the clients of the domain sharing the hardware key, return how many are deleted
	 */
	private int deleteDuplicatComputersByHardwareKey(Connection conn,String domainId,
			String hardwareKey) throws Throwable {
		int count = 0;
		String whereClause = " client.DOMAIN_ID='" + StringUtils.replace(domainId, "'", "''")
		                   + "' AND client.HARDWARE_KEY='" + StringUtils.replace(hardwareKey, "'", "''") + "' ";
		ArrayList<ClientP> listClient = getClients(conn, whereClause, null);
		if (listClient == null || listClient.size() < 2) {
			logger.log(Level.INFO, "deleteDuplicatComputersByHardwareKey: Done! (no duplicate client is found)");
			return count;
		}
		count = cleanClients(conn, listClient);
		return count;
	}

	/***
	 * delete all in the list, but keep the one in OU group or the one in pinned group, if any( it's allowed to have more than one)
	 * keep only the ones with the latest last_update_time if no one in OU group or pinned group
	 * return how many are deleted
	 */
	private int cleanClients(Connection conn, ArrayList<ClientP> listClient)
			throws Throwable {
		int count = 0;
		boolean hasOneInOUOrPined = false;
		long maxLastUpdateTime = 0;
		
		for (int  i = listClient.size() - 1; i >= 0; i--) {
			ClientP client = listClient.get(i);
			// The maximum covers every row, including pinned and OU rows that are taken out of the
			// list below.
			maxLastUpdateTime = Math.max(maxLastUpdateTime, client.getLastUpdateTime());
			if (client.pinMarked()) {
				hasOneInOUOrPined = true;
				logger.log(Level.INFO, i + ": clientId=" + client.getClientId() + " is kept, pinned at group:"
						+ client.getGroupId());
				// A client that is both pinned and in an OU group is logged twice; the second
				// remove finds nothing and leaves the list unchanged.
				listClient.remove(client);
			} 
			if (client.groupIsOu()) {
				hasOneInOUOrPined = true;
				logger.log(Level.INFO, i + ": clientId=" + client.getClientId() + " is kept, OU client at group:"
						+ client.getGroupId());
				listClient.remove(client);
			}
		}

		// Index i here refers to the shortened list, so the numbers logged in this loop can differ
		// from those logged above.
		for (int i = 0; i < listClient.size(); i++) {
			boolean needDelete = false;
			ClientP client = listClient.get(i);
			// When any client was kept for its pin or OU group, every remaining client is deleted.
			// Otherwise every client tied for the latest time is kept. Example: times 100, 200 and
			// 200 give a maximum of 200, so the first client is deleted and both others stay.
			if (hasOneInOUOrPined) {
				needDelete = true;
			} else if (client.getLastUpdateTime() >= maxLastUpdateTime) {
				needDelete = false;
				logger.log(Level.INFO, i + ": clientId=" + client.getClientId() + " is kept at group:"
						+ client.getGroupId()+ ", last update time>=" + maxLastUpdateTime);
			} else {
				needDelete = true; 
			}
			if (needDelete) {
				count++;
				// The client row is deleted first; the computer and agent rows are removed only
				// when the client has a non-empty computer ID.
				AgentTableHandler.deleteClientById(conn,client.getClientId());
				logger.log(Level.INFO, i + ": clientId=" + client.getClientId() + " is deleted from group:" + client.getGroupId());
				String computerId = client.getComputerId();
				if (!StringUtils.isEmpty(computerId)) {
					AgentManager.deleteComputerAndAgentByComputerId(conn, computerId);
				}
			}
		}
		// Counts deleted clients, not deleted computers or agents.
		return count;
	}

	/**
	 * Every query is limited to clients that are not deleted and have POLICY_MODE=1. The caller's
	 * where text is appended after "and" as ready-made SQL. The callers shown pass null for the
	 * order clause.
	 */
	private ArrayList<ClientP> getClients(Connection conn, String whereCluse,
			String orderByClause) throws SQLException {
		ArrayList<ClientP> listClient = new ArrayList<ClientP>();
		
		String sql = "SELECT client.client_id,client.group_is_ou,client.pin_mark,client.computer_id,client.group_id,agent.last_update_time "
		+ " FROM SEM_CLIENT client "
		+ " LEFT JOIN SEM_AGENT agent ON client.COMPUTER_ID=agent.COMPUTER_ID "
		+ " WHERE client.DELETED = 0 AND client.POLICY_MODE=1";
		if (whereCluse != null && whereCluse.trim().length() > 0) {
			sql += " and " + whereCluse;
		}
		if (orderByClause != null && orderByClause.trim().length() > 0) {
			sql +=  " order by " + orderByClause;
		}

		Statement s = null;
		ResultSet rs = null;
		try {
			s = conn.createStatement();
			ServerLogger.debugThreadFine(sql);
			rs = s.executeQuery(sql);
			while (rs.next()) {
				String client_id = rs.getString("client_id");
				int group_is_ou = rs.getInt("group_is_ou");
				int pin_mark = rs.getInt("pin_mark");
				String computer_id = rs.getString("computer_id");
				String group_id = rs.getString("group_id");
				Long last_update_time = rs.getLong("last_update_time");
				ClientP client = new ClientP(client_id, group_is_ou,
						pin_mark, computer_id, group_id, last_update_time);
				listClient.add(client);
			}
		} catch (SQLException exp) {
			ServerLogger.log(exp);
			throw exp;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}
		return listClient;
	}

	/**
	 * One candidate client: its ID, the OU and pin flags, its computer and group IDs, and the
	 * agent's last update time.
	 */
	static class ClientP {
		ClientP(String client_id, int group_is_ou, int pin_mark,
				String computer_id, String group_id, Long last_update_time) {
			this.client_id = client_id;
			this.group_is_ou = group_is_ou;
			this.pin_mark = pin_mark;
			this.computer_id = computer_id;
			this.group_id = group_id;
			this.last_update_time = last_update_time;
		}

		public boolean groupIsOu() {
			// Only a value of exactly 1 counts as set; this applies to pinMarked too.
			return this.group_is_ou == 1;
		}

		public boolean pinMarked() {
			return this.pin_mark == 1;
		}

		public String getClientId() {
			return client_id;
		}

		public String getComputerId() {
			// A null computer ID comes back as empty, which cleanClients takes to mean there is no
			// computer or agent to delete.
			return this.computer_id == null ? "" : this.computer_id;
		}

		public String getGroupId() {
			return this.group_id == null ? "" : this.group_id;
		}

		public long getLastUpdateTime() {
			// A null time is read as 0, the oldest possible, so such a client never wins the
			// latest-time check against a client with a real time.
			if (this.last_update_time == null) {
				return 0;
			}
			return this.last_update_time;
		}

		private String client_id;
		private int group_is_ou;
		private int pin_mark;
		private String computer_id;
		private String group_id;
		private Long last_update_time = (long) 0;
	}

	/**
	 * Computer names are written as N'...' literals, so they are compared as national (Unicode)
	 * strings. The hardware key is reset only when duplicates were found and cleaned.
	 */
	private int deleteDuplicatComputersByComputerName(Connection conn,
			String domainId, String computerName, String computerDomainName)
					throws Throwable {
		int count = 0;
		String whereClause = " client.domain_id='" + StringUtils.replace(domainId, "'", "''")
		                + "' and client.computer_name=N'" + StringUtils.replace(computerName, "'", "''")
		                + "' and client.computer_domain_name=N'" + StringUtils.replace(computerDomainName, "'", "''") + "' ";
		ArrayList<ClientP> listClient = getClients(conn, whereClause, null);
		if (listClient == null || listClient.size() < 2) {
			logger.log(Level.INFO, "deleteDuplicatComputersByComputerName: Done! (no duplicate client is found)");
			return count;
		}
		count = cleanClients(conn, listClient);
		resetHardwareKey(conn, domainId, computerName,computerDomainName);
		return count;
	}

	private void getDuplicateComputersByHardwareKey(Connection conn,
			ArrayList<String> listDomainId, ArrayList<String> listHardwareKey)
					throws SQLException {
		if (listDomainId == null || listHardwareKey == null) {
			return ;
		}
		// The grouping drops keys that are empty, NULL or the literal text 'null', and keeps only
		// groups with more than one client.
		String sql = "SELECT DOMAIN_ID, HARDWARE_KEY, count(*)"
		           + " FROM SEM_CLIENT WHERE DELETED = 0 AND POLICY_MODE=1 AND (HARDWARE_KEY <> '' and HARDWARE_KEY IS NOT NULL and HARDWARE_KEY<>'null') "
		           + " GROUP BY HARDWARE_KEY, DOMAIN_ID HAVING COUNT(*) > 1 ";
		Statement s = null;
		ResultSet rs = null;
		try {
			s = conn.createStatement();
			ServerLogger.debugThreadFine(sql);
			rs = s.executeQuery(sql);
			while (rs.next()) {
				String domainId = rs.getString("DOMAIN_ID");
				String hardwareKey = rs.getString("HARDWARE_KEY");
				if (hardwareKey == null || hardwareKey.trim().length() <= 0) {
					continue;
				}
				listDomainId.add(domainId);
				listHardwareKey.add(hardwareKey);
			}
		} catch (SQLException exp) {
			ServerLogger.log(exp);
			throw exp;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}
		return ;
	}

	private void getAllMacAddrAndAssociateClients(Connection conn,
			HashMap<String,ArrayList<ClientP>> mapMacClient) throws SQLException {
		// Plain inner joins are used, so a client is considered only when it has matching,
		// undeleted computer and agent rows.
		String sql = "SELECT CC.MAC_ADDR1,CC.MAC_ADDR2,CC.MAC_ADDR3,CC.MAC_ADDR4,CA.LAST_UPDATE_TIME, CL.CLIENT_ID,CL.GROUP_IS_OU,CL.PIN_MARK,CL.COMPUTER_ID,CL.GROUP_ID,CL.TIME_STAMP"
				   + " FROM SEM_COMPUTER CC, SEM_CLIENT CL, SEM_AGENT CA"
		           + " WHERE CC.COMPUTER_ID=CL.COMPUTER_ID AND CL.COMPUTER_ID=CA.COMPUTER_ID AND CC.DELETED=0 AND CL.DELETED=0 AND CA.DELETED=0 AND CL.POLICY_MODE=1 ";
		Statement s = null;
		ResultSet rs = null;
		
		try {
			s = conn.createStatement();
			ServerLogger.debugThreadFine(sql);
			rs = s.executeQuery(sql);
			while (rs.next()) {
				String clientId  = rs.getString("CLIENT_ID");
				int groupIsOU    = rs.getInt("GROUP_IS_OU");
				int pinMark      = rs.getInt("PIN_MARK");
				String computerId = rs.getString("COMPUTER_ID");
				String groupId = rs.getString("GROUP_ID");
				Long lastUpdateTime = rs.getLong("LAST_UPDATE_TIME");
				
				String[] macAddrs = new String[4];
				macAddrs[0] = rs.getString("MAC_ADDR1");
				macAddrs[1] = rs.getString("MAC_ADDR2");
				macAddrs[2] = rs.getString("MAC_ADDR3");
				macAddrs[3] = rs.getString("MAC_ADDR4");
				// Sorting before joining makes the key independent of slot order. Example: slots
				// "B", null, "A", "" sort to null, "", "A", "B" and become the key "A B".
				sortStringList(macAddrs);
				String sortedMacAddr = getSortedMacAddrs(macAddrs);
				// A machine with no usable MAC address gives a null key and is left out of every
				// group.
				if (sortedMacAddr == null || sortedMacAddr.trim().length() <= 0) {
					continue;
				}
				
				ArrayList<ClientP> listClientIdsSameMac = mapMacClient.get(sortedMacAddr);
				if (listClientIdsSameMac == null ) {
					listClientIdsSameMac = new ArrayList<ClientP>();
				}
				ClientP client = new ClientP(clientId, groupIsOU, pinMark,
						computerId, groupId, lastUpdateTime);
				listClientIdsSameMac.add(client);
				// Putting the list back is needed only when it was just created; for an existing
				// key it stores the same list again.
				mapMacClient.put(sortedMacAddr, listClientIdsSameMac);
			}                                                       
		} catch (SQLException exp) {
			ServerLogger.log(exp);
			throw exp;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}
		
		return ;
	}

	/**
	 * Joins the non-blank, trimmed addresses with single spaces in array order. The result is null
	 * when every entry is null or blank.
	 */
	private String getSortedMacAddrs(String[] macAddrs) {
		String result = null;
		for (int i = 0; i < macAddrs.length; i++) {
			String macAddr = macAddrs[i];
			if (macAddr == null || macAddr.trim().length() <= 0) {
				continue;
			}
			macAddr = macAddr.trim();
			if (result == null) {
				result = macAddr;
			} else {
				result += " " + macAddr;
			}
		}
		return result;
	}

	private void sortStringList(String[] macAddrs) {
		if (macAddrs == null || macAddrs.length == 0) {
			return;
		}
		// The comparator puts nulls first and orders the other values by String.compareTo.
		Arrays.sort(macAddrs, new Comparator<Object>() {
			public int compare(Object first, Object second) {
				if (first == null && second == null) {
					return 0;
				}
				if (first == null) {
					return -1;
				}
				if (second == null) {
					return 1;
				}
				String v1 = String.valueOf(first);
				String v2 = String.valueOf(second);
				int compared = v1.compareTo(v2);
				if (compared > 0) {
					return 1;
				}
				if (compared < 0) {
					return -1;
				}
				return 0;
			}
		});
		return;
	}

	/**
	 * Every failure exit goes through here, ending the whole JVM.
	 */
	private static void exitSystem(int exitCode) {
		System.exit(exitCode);
	}

	private void getDuplicateComputersByComputerName(Connection conn,
			ArrayList<String> listDomainId, ArrayList<String> listComputerName,
			ArrayList<String> listComputerDomainName) throws SQLException {
		if (listDomainId == null || listComputerName == null
				|| listComputerDomainName == null) {
			return ;
		}
		// Same filtering as the hardware-key query, applied to both name columns, with groups
		// formed from domain ID, computer name and computer domain name.
		String sql = "SELECT DOMAIN_ID, COMPUTER_NAME,COMPUTER_DOMAIN_NAME, count(*) "
			       + " FROM SEM_CLIENT WHERE DELETED = 0 AND POLICY_MODE=1 AND (COMPUTER_NAME <> '' and COMPUTER_NAME IS NOT NULL and COMPUTER_NAME<>'null') "
			       + " AND (COMPUTER_DOMAIN_NAME <> '' and COMPUTER_DOMAIN_NAME IS NOT NULL and COMPUTER_DOMAIN_NAME<>'null') "
			       + " GROUP BY DOMAIN_ID, COMPUTER_NAME,COMPUTER_DOMAIN_NAME HAVING COUNT(*) > 1 ";
		Statement s = null;
		ResultSet rs = null;
		try {
			s = conn.createStatement();
			ServerLogger.debugThreadFine(sql);
			rs = s.executeQuery(sql);
			while (rs.next()) {
				String domainId = rs.getString("DOMAIN_ID");
				String computerName = rs.getString("COMPUTER_NAME");
				String computerDomainName = rs.getString("COMPUTER_DOMAIN_NAME");
				if (computerName == null || computerName.trim().length() <= 0 
						|| computerDomainName == null|| computerDomainName.trim().length() <= 0) {
					continue;
				}
				listDomainId.add(domainId);
				listComputerName.add(computerName);
				listComputerDomainName.add(computerDomainName);
			}
		} catch (SQLException exp) {
			ServerLogger.log(exp);
			throw exp;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(s);
		}
		return ;
	}

	/**
	 * Runs on the clients that survive a computer-name cleanup. It clears their HARDWARE_KEY and
	 * gives them a new USN, the current server time as the time stamp, and a hash built from the
	 * domain ID and the two names.
	 */
	private void resetHardwareKey(Connection conn, String domainId,
			String computerName, String computerDomainName) throws SQLException {
		String sqlStr = "update SEM_CLIENT set USN=?,"
				+ "HARDWARE_KEY=?,TIME_STAMP=?,HASH=? where DELETED = 0 AND POLICY_MODE = 1 AND DOMAIN_ID=CONVERT(CHAR(32),?) "
				+ " and COMPUTER_NAME=? and COMPUTER_DOMAIN_NAME=?";
		String newHash = AgentManager.generateHash(domainId, 1,
				null, null, computerName, computerDomainName, null);
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setLong(1, DatabaseUtilities.getNextUSN());
			// Setting the parameter to SQL NULL, rather than an empty string, keeps these rows out
			// of later hardware-key grouping, whose query skips NULL keys.
			pstmt.setNull(2, java.sql.Types.CHAR);
			pstmt.setLong(3, TimeUtil.getServerTime());
			pstmt.setString(4, newHash);
            // The bound domain ID is compared through CONVERT(CHAR(32), ?), as the statement text
            // shows.
            pstmt.setString(5, domainId);
            pstmt.setString(6, computerName);
            pstmt.setString(7, computerDomainName);
            pstmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
}
