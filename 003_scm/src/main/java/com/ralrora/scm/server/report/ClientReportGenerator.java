/*
 * Builds a client status snapshot for one domain by combining configuration data, files under the
 * data root and database counts into a ReClientReport. getSnapshot opens one connection and passes
 * it to every helper in a fixed order. First, each group's current profile serial number is
 * written into SERIAL_NUMBERS. Then per-group, per-subnet and per-OS agent totals are read, and
 * they fill the online-agent and profile-up-to-date arrays. Next come last-hour log counts per
 * group, and last the software deployment data. The manager field is shared state: getSnapshot
 * sets it, and the log helper reads it without checking for null.
 */
package com.ralrora.scm.server.report;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.report.ReAgentLogsArray;
import com.ralrora.scm.common.configobject.report.ReAgentLogsByGroup;
import com.ralrora.scm.common.configobject.report.ReClientReport;
import com.ralrora.scm.common.configobject.report.ReOnlineAgent;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentArray;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentByGroup;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentByOs;
import com.ralrora.scm.common.configobject.report.ReOnlineAgentBySubnet;
import com.ralrora.scm.common.configobject.report.ReProfileUptodate;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateArray;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateByGroup;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateByOs;
import com.ralrora.scm.common.configobject.report.ReProfileUptodateBySubnet;
import com.ralrora.scm.common.configobject.report.ReSoftwareDeploymentArray;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.logging.Level;

import org.w3c.dom.Element;

/**
 * Stateless apart from the cached ConfigManager. getSnapshot must run before getAgentLogsByGroup
 * can work, because only getSnapshot and getLastProfileAgent assign the manager.
 */
public class ClientReportGenerator {

	/**
	 * Obtained from ConfigManager.getConfigManager(). getSnapshot refreshes it on every call,
	 * while getLastProfileAgent fetches it only when it is still null.
	 */
	private ConfigManager manager;


	/*
	 * Stores the profile serial number of each group, read from the index.xml file located
	 * at <data root>\outbox\agent\<group_id>.
	 */
	public void getLastProfileAgent(Connection conn, String domainId) throws ServerException{
		// Upsert for SQL Server. Parameters 1, 3 and 4 receive the group id, and 2 and 5 receive
		// the serial number. Existing rows are updated and new groups are inserted, so calling
		// this twice leaves one row per group.
		String insertSql = "IF EXISTS (SELECT * FROM SERIAL_NUMBERS WHERE GROUP_ID = CONVERT(CHAR(32),?)) " +
							"UPDATE SERIAL_NUMBERS SET PROFILE_SERIAL_NO = ? WHERE GROUP_ID = CONVERT(CHAR(32),?) " +
							"ELSE INSERT INTO SERIAL_NUMBERS (GROUP_ID, PROFILE_SERIAL_NO) VALUES (?, ?)";
		PreparedStatement pstmt = null;
		Statement statement = null;

		// get group list
		if (this.manager == null){
			// Lazy fetch, so this public method also works when called directly rather than
			// through getSnapshot.
			this.manager = ConfigManager.getConfigManager();
		}

		GUID domainGUID = new GUID(domainId);
		SemDomain domain = manager.getSemDomainObject(domainGUID);
		if (domain == null)
			throw new ServerException(302514176, 30);

		GUID treeId = new GUID(domain.getObjReference().getTargetId());
		SemClientGroupTree groupTree =  manager.getSemClientGroupTreeObject(treeId, domainGUID);
		// The group tree is resolved from the domain's object reference. Its root SemClientGroup
		// is the starting point for collecting every group id.
		SemClientGroup group = groupTree.getSemClientGroup();

		// A tree without a root group writes nothing to SERIAL_NUMBERS. That leaves any older rows
		// in place for the up-to-date queries.
		if (group == null) {
			return;
		}
		ArrayList<String> groupIdList = new ArrayList<String>();
		// Utility.getAllGroupIds fills groupIdList from the tree rooted at group. Each collected
		// id gets one SERIAL_NUMBERS write below.
		Utility.getAllGroupIds(group, groupIdList);

		String dataRoot = ScmProperties.getDataRoot();

		try {
			for(int i = 0; i < groupIdList.size(); i++) {
				String groupId = groupIdList.get(i);
				String indexFilePath = dataRoot + "\\outbox\\agent\\" + groupId + "\\index.xml";
				// Defaults to "0". A group whose index file is missing, unreadable or lacks a
				// non-empty SerialNumber is still recorded, with serial "0", and the problem is
				// only logged as a warning.
				String serialNumStr = "0";
				File f = new File(indexFilePath);
				if(f.exists()) {
					XmlParser parser = new XmlParser();
					// A failed parse is not an exception here. The loop simply keeps the default
					// serial and moves on to the database write.
					if(parser.readXmlFile(indexFilePath) == false) {
						ServerLogger.log(Level.WARNING,
								"ClientReportGenerator: Failed to read index file " + indexFilePath + ".");
					}
					else {
						ArrayList<String> listPath = new ArrayList<String>();
						listPath.add("GroupIndex");
						listPath.add("Profile");
						// The serial number is read from the SerialNumber attribute of the
						// GroupIndex/Profile element in index.xml.
						Element profileElement = parser.getElementByPath(listPath);

						// DOM getAttribute returns an empty string for an absent attribute. So the
						// length check is what actually catches a missing SerialNumber.
						if(profileElement == null || profileElement.getAttribute("SerialNumber") == null
								|| profileElement.getAttribute("SerialNumber").length() == 0) {
							ServerLogger.log(Level.WARNING,
									"ClientReportGenerator: Cannot find SerialNumber in index file " + indexFilePath + ".");
						}
						else {
							serialNumStr = profileElement.getAttribute("SerialNumber");
						}
					}
				}
				else {
					ServerLogger.log(Level.WARNING,
							"ClientReportGenerator: Index file " + indexFilePath + " not found.");
				}

				// If the database is neither SQL Server nor embedded, no row is written for this
				// group and the loop still runs to the end.
				if (DbHelper.isSQLServer()) {
					// One PreparedStatement is created on first use and reused for every group.
					// Only its parameters change between iterations.
					if (pstmt == null)
						pstmt = conn.prepareStatement(insertSql);
					pstmt.setString(1, groupId);
					pstmt.setString(2, serialNumStr);
					pstmt.setString(3, groupId);
					pstmt.setString(4, groupId);
					pstmt.setString(5, serialNumStr);
					pstmt.executeUpdate();
				} else if (DbHelper.isEmbedded()) {
					// The embedded branch builds the same upsert as literal SQL. Both values pass
					// through DatabaseUtilities.escapeString before they are placed between
					// quotes.
					String id = DatabaseUtilities.escapeString(groupId);
					String serial = DatabaseUtilities.escapeString(serialNumStr);
					StringBuffer sql = new StringBuffer();
					sql.append("IF EXISTS (SELECT * FROM SERIAL_NUMBERS WHERE GROUP_ID = '").append(id);
					sql.append("') ");
					sql.append("UPDATE SERIAL_NUMBERS SET PROFILE_SERIAL_NO = '").append(serial).append("' ");
					sql.append("WHERE GROUP_ID = '");
					sql.append(id).append("' ");
					sql.append("ELSE INSERT INTO SERIAL_NUMBERS (GROUP_ID, PROFILE_SERIAL_NO) VALUES (");
					sql.append("'").append(id).append("',");
					sql.append("'").append(serial).append("')");

					// A single plain Statement is likewise created once and reused for every
					// group's update.
					if (statement == null)
						statement = conn.createStatement();
					statement.executeUpdate(sql.toString());
				}

			}
		} catch(SQLException e) {
			ServerLogger.log(e);
			// The first SQL failure stops the loop. Groups after the failing one are not written,
			// and the error reaches the caller as a ServerException.
			throw new ServerException(e);
		} finally {
			// Both statements are closed whether the loop finishes or fails. The prepared one is
			// passed even when it was never created.
			DatabaseUtilities.closeStatement(pstmt);
			if(statement != null)
				DatabaseUtilities.closeStatement(statement);
		}
	}


	/**
	 * Number of on-line agents grouped by group.
	 *
	 * @param domainId is the domainid used as a part of the condition in where clause
	 * @param agentPerGroup is the hashtable contains the total agent number per group
	 *
	 * @throws SQLException if a database error occurs
	 */
	private void getOnlineAgentByGroup(Connection conn,
			ReOnlineAgentArray onlineAgentArray, String domainId, HashMap<String, Integer> agentPerGroup)
			throws SQLException {
		// Counts agents with STATUS = 1 and DELETED = 0 per GROUP_ID in the domain. NOLOCK is the
		// SQL Server table hint for reading without shared locks.
		String sqlStr = "SELECT COUNT(AGENT_ID) AS CNT, GROUP_ID FROM SEM_AGENT with (NOLOCK) " +
				" WHERE STATUS = 1 AND DOMAIN_ID = ? " +
				" AND DELETED = 0 GROUP BY GROUP_ID";

		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.prepareStatement(sqlStr);
			stmt.setString(1, domainId);
			rs = stmt.executeQuery();
			// The table holds query rows keyed by group id. It is only an index for the merge loop
			// below and is never added to the output directly.
			Hashtable<String, ReOnlineAgentByGroup> onlineAgentTable = new Hashtable<String, ReOnlineAgentByGroup>();
			while (rs.next()) {
				int count = rs.getInt(1);
				String groupId = rs.getString(2);
				ReOnlineAgent onlineAgent = new ReOnlineAgent();
				// The total comes from ReportHelper's per-group count. The online count comes from
				// this query, giving for example online 2 of total 5.
				onlineAgent.setTotalAgents(agentPerGroup.get(groupId));
				onlineAgent.setNumberOfOnlineAgents(count);
				ReOnlineAgentByGroup onlineAgentByGrp = new ReOnlineAgentByGroup();
				onlineAgentByGrp.setGroupId(groupId);
				onlineAgentByGrp.setReOnlineAgent(onlineAgent);
				onlineAgentTable.put(groupId,onlineAgentByGrp);
			}

			// The output follows agentPerGroup, not the query. With totals {A:5, B:3} and query
			// rows {A:2}, the array receives A as 2/5 and B as 0/3. A group that appears only in
			// the query is not added.
			Iterator<Entry<String,Integer>> allSets = agentPerGroup.entrySet().iterator();
			while (allSets.hasNext()) {
				Entry<String,Integer> entry = allSets.next();
				Integer agentCnt = entry.getValue();
				String groupId = entry.getKey();
				ReOnlineAgentByGroup onlineAgentByGrp = onlineAgentTable.get(groupId);
				// A group with no online agents has no query row. It gets an entry with zero
				// online agents and its known total.
				if (onlineAgentByGrp == null) {
					onlineAgentByGrp = new ReOnlineAgentByGroup();
					onlineAgentByGrp.setGroupId(groupId);
			     	ReOnlineAgent onlineAgent = new ReOnlineAgent();
			     	onlineAgent.setNumberOfOnlineAgents(0);
			     	onlineAgent.setTotalAgents(agentCnt);
			     	onlineAgentByGrp.setReOnlineAgent(onlineAgent);
				}
				// Each call appends to the shared ReOnlineAgentArray. The subnet and OS helpers
				// add their own lists to the same object.
				onlineAgentArray.addReOnlineAgentByGroup(onlineAgentByGrp);
			}
		} catch (SQLException e) {
			// The SQL text is logged before the exception is rethrown unchanged. getSnapshot then
			// wraps it.
			ServerLogger.log(Level.SEVERE,sqlStr);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	/**
	 * Number of on-line agents grouped by subnet.
	 *
	 * @param domainId is the domainid used as a part of the condition in where clause
	 * @param agentPerSubnet is the hashtable contains the total agent number per subnet
	 *
	 * @throws SQLException if a database error occurs
	 */
	private void getOnlineAgentBySubnet(Connection conn,
			ReOnlineAgentArray onlineAgentArray, String domainId, HashMap<Long, Integer> agentPerSubnet)
			throws SQLException {
		// The query text depends on the database type, because bitAnd is produced by DbHelper for
		// the active dialect. So the SQL is built before any statement exists.
		String sqlStr = null;
		DbHelper helper = null;
		try {
			// The helper instance is only needed to render the bitAnd expression. It is closed
			// right after the string is built, and the connection passed in runs the query.
			helper = DbHelper.getInstance();
			sqlStr = "SELECT COUNT(SEM_AGENT.AGENT_ID) AS CNT, " +
			helper.bitAnd("SEM_COMPUTER.IP_ADDR1", ReportHelper.SUBNET_MASK) +
			" FROM SEM_AGENT with (NOLOCK), SEM_COMPUTER with (NOLOCK) WHERE SEM_AGENT.COMPUTER_ID = " +
			"SEM_COMPUTER.COMPUTER_ID" +
			" AND SEM_AGENT.DOMAIN_ID = ?" +
			" AND SEM_AGENT.DELETED = 0 AND SEM_COMPUTER.DELETED = 0" +
			" AND SEM_AGENT.STATUS = 1 GROUP BY " +
			helper.bitAnd("SEM_COMPUTER.IP_ADDR1", ReportHelper.SUBNET_MASK);
		} finally {
			// Closing in finally releases the helper even if building the SQL throws.
			if(helper != null) {
				helper.close();
			}
		}

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sqlStr);
			stmt.setString(1, domainId);
			rs = stmt.executeQuery();
			Hashtable<Long, ReOnlineAgentBySubnet> onlineAgentTable = new Hashtable<Long, ReOnlineAgentBySubnet>();
			while (rs.next()) {
				int count = rs.getInt(1);
				// The second column is IP_ADDR1 masked with ReportHelper.SUBNET_MASK. Every agent
				// whose address gives the same masked value is counted in one row, and that value
				// is the key matched against agentPerSubnet.
				Long subnet = rs.getLong(2);

				ReOnlineAgent onlineAgent = new ReOnlineAgent();
				onlineAgent.setTotalAgents(agentPerSubnet.get(subnet));
				onlineAgent.setNumberOfOnlineAgents(count);
				ReOnlineAgentBySubnet onlineAgentBySubnet = new ReOnlineAgentBySubnet();
				// The numeric subnet key is turned into a display string by Utility.getIPString.
				// The Long key is still used for matching.
				onlineAgentBySubnet.setSubnet(Utility.getIPString(subnet));
				onlineAgentBySubnet.setReOnlineAgent(onlineAgent);
				onlineAgentTable.put(subnet,onlineAgentBySubnet);
			}

			// As in the group variant, only subnets present in agentPerSubnet are reported. Those
			// without online agents get zero online agents and their known total.
			Iterator<Entry<Long, Integer>> allSets = agentPerSubnet.entrySet().iterator();
			while (allSets.hasNext()) {
				Entry<Long,Integer> entry = allSets.next();
				Long iSubnet = entry.getKey();
				Integer agentCnt = entry.getValue();
				ReOnlineAgentBySubnet onlineAgentBySubnet = onlineAgentTable.get(iSubnet);
				if (onlineAgentBySubnet == null) {
					onlineAgentBySubnet = new ReOnlineAgentBySubnet();
					onlineAgentBySubnet.setSubnet(Utility.getIPString(iSubnet));
			     	ReOnlineAgent onlineAgent = new ReOnlineAgent();
			     	onlineAgent.setNumberOfOnlineAgents(0);
			     	onlineAgent.setTotalAgents(agentCnt);
			     	onlineAgentBySubnet.setReOnlineAgent(onlineAgent);
				}
				onlineAgentArray.addReOnlineAgentBySubnet(onlineAgentBySubnet);
			}
		} catch (SQLException e) {
			ServerLogger.log(Level.SEVERE,sqlStr);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	/**
	 * Number of on-line agents grouped by operating system.
	 *
	 * @param domainId is the domainid used as a part of the condition in where clause
	 * @param agentPerOs is the hashtable contains the total agent number per operating system
	 *
	 * @throws SQLException if a database error occurs
	 */
	private void getOnlineAgentByOS(Connection conn,
			ReOnlineAgentArray onlineAgentArray, String domainId, HashMap<Integer, Integer> agentPerOs)
		throws SQLException {
		// Same online-agent count as the group query, but grouped by the R_OS_TYPE code.
		String sqlStr = "SELECT COUNT(AGENT_ID) AS CNT, R_OS_TYPE " +
				"FROM SEM_AGENT with (NOLOCK) " +
				" WHERE STATUS = 1 AND DOMAIN_ID = ? " +
				" AND DELETED = 0 GROUP BY R_OS_TYPE";

		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(sqlStr);
			stmt.setString(1, domainId);
			rs = stmt.executeQuery();

			Hashtable<Integer, ReOnlineAgentByOs> onlineAgentTable = new Hashtable<Integer, ReOnlineAgentByOs>();
			while (rs.next()) {
				int count = rs.getInt(1);
				// The raw OS type code is the matching key. Only the report entry carries the name
				// from Utility.getOsName.
				int osType = rs.getInt(2);

				ReOnlineAgent onlineAgent = new ReOnlineAgent();
				onlineAgent.setTotalAgents(agentPerOs.get(osType));
				onlineAgent.setNumberOfOnlineAgents(count);
				ReOnlineAgentByOs onlineAgentByOs = new ReOnlineAgentByOs();
				onlineAgentByOs.setOsType(Utility.getOsName(osType));
				onlineAgentByOs.setReOnlineAgent(onlineAgent);
				onlineAgentTable.put(osType,onlineAgentByOs);
			}

			 // Every OS code in agentPerOs is reported. Codes without online agents get zero
			 // online agents, and codes that appear only in the query are dropped.
			 Iterator<Entry<Integer, Integer>> allSets = agentPerOs.entrySet().iterator();
			 while (allSets.hasNext()) {
				 Entry<Integer,Integer> oneEntry = allSets.next();
				 Integer iOsType = oneEntry.getKey();
				 Integer agentCnt = oneEntry.getValue();
				 String osName = Utility.getOsName(iOsType);
				 ReOnlineAgentByOs onlineAgentByOs = onlineAgentTable.get(iOsType);
				 if (onlineAgentByOs == null) {
					 onlineAgentByOs = new ReOnlineAgentByOs();
					 onlineAgentByOs.setOsType(osName);
			     	 ReOnlineAgent onlineAgent = new ReOnlineAgent();
			     	 onlineAgent.setNumberOfOnlineAgents(0);
			     	 onlineAgent.setTotalAgents(agentCnt);
			     	 onlineAgentByOs.setReOnlineAgent(onlineAgent);
				 }
				 onlineAgentArray.addReOnlineAgentByOs(onlineAgentByOs);
			 }
		} catch (SQLException e) {
			ServerLogger.log(Level.SEVERE,sqlStr);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}


	/**
	 * Counts agents whose profile serial matches the serial stored for their group. It depends on
	 * getLastProfileAgent having just refreshed SERIAL_NUMBERS on the same connection.
	 */
	private void getProfileUptodateByGroup(Connection conn,
			ReProfileUptodateArray profileUptodateArray, String domainId, HashMap<String, Integer> agentPerGroup)
		throws SQLException {
		// There is no STATUS filter, so offline agents count as up to date when their
		// PROFILE_SERIAL_NO equals their group's row in SERIAL_NUMBERS. Agents in groups without
		// such a row are excluded by the join.
		String sqlStr = "SELECT COUNT(AGENT_ID) AS CNT,AGENT.GROUP_ID FROM SEM_AGENT with (NOLOCK) as AGENT," +
				"SERIAL_NUMBERS SERIAL" +
				" WHERE AGENT.GROUP_ID = SERIAL.GROUP_ID AND AGENT.DOMAIN_ID = ?" +
				" AND AGENT.DELETED = 0 AND AGENT.PROFILE_SERIAL_NO = SERIAL.PROFILE_SERIAL_NO" +
				" GROUP BY AGENT.GROUP_ID" ;

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setString(1, domainId);
			rs = pstmt.executeQuery();
			int cnt = 0;

			Hashtable<String, ReProfileUptodateByGroup> profileUptodateTable = new Hashtable<String, ReProfileUptodateByGroup>();
			while (rs.next()) {
				cnt = rs.getInt(1);
				String grpId = rs.getString(2);

				Integer totalAgents = agentPerGroup.get(grpId);
				ReProfileUptodate hasLatestProfileAgent = new ReProfileUptodate();
				// Unlike the online-agent helpers, a missing total is turned into 0 here rather
				// than passed on as null.
				hasLatestProfileAgent.setTotalAgents((totalAgents == null) ? 0 : totalAgents);
				hasLatestProfileAgent.setNumberOfAgentsUptodate(cnt);
				ReProfileUptodateByGroup hasLatestProfileByGrp = new ReProfileUptodateByGroup();
				hasLatestProfileByGrp.setGroupId(grpId);
				hasLatestProfileByGrp.setReProfileUptodate(hasLatestProfileAgent);
				profileUptodateTable.put(grpId, hasLatestProfileByGrp);
			}

			// The output again follows agentPerGroup. For example, totals {A:4, B:2} and query
			// rows {A:3} give A as 3/4 and B as 0/2.
			Iterator<Entry<String,Integer>> allSets = agentPerGroup.entrySet().iterator();
			while (allSets.hasNext()) {
				Entry<String,Integer> oneEntry = allSets.next();
				String groupId = oneEntry.getKey();
				Integer agentCnt = oneEntry.getValue();
				ReProfileUptodateByGroup profileUptodateByGroup = profileUptodateTable.get(groupId);
				if (profileUptodateByGroup == null) {
					profileUptodateByGroup = new ReProfileUptodateByGroup();
					profileUptodateByGroup.setGroupId(groupId);
			     	ReProfileUptodate profileUptodate = new ReProfileUptodate();
			     	profileUptodate.setNumberOfAgentsUptodate(0);
			     	profileUptodate.setTotalAgents(agentCnt);
			     	profileUptodateByGroup.setReProfileUptodate(profileUptodate);
				}
				profileUptodateArray.addReProfileUptodateByGroup(profileUptodateByGroup);
			}
		} catch (SQLException e) {
			ServerLogger.log(Level.SEVERE,sqlStr);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * Subnet form of the up-to-date count. It joins the agent, serial number and computer tables
	 * and groups agents by masked address.
	 */
	private void getProfileUptodateBySubnet(Connection conn,
			ReProfileUptodateArray profileUptodateArray, String domainId, HashMap<Long, Integer> agentPerSubnet)
		throws SQLException {
		String sqlStr = null;
		DbHelper helper = null;
		try {
			helper = DbHelper.getInstance();
			// The join requires matching group serial numbers, non-deleted agent and computer
			// rows, and the domain parameter. As in the group variant, STATUS is ignored.
			sqlStr = "SELECT COUNT(AGENT_ID) AS CNT, " +
				helper.bitAnd("COMPUTER.IP_ADDR1", ReportHelper.SUBNET_MASK) +
				" FROM SEM_AGENT with (NOLOCK) as AGENT, SERIAL_NUMBERS SERIAL, SEM_COMPUTER COMPUTER" +
				" WHERE AGENT.GROUP_ID = SERIAL.GROUP_ID AND AGENT.PROFILE_SERIAL_NO = SERIAL.PROFILE_SERIAL_NO" +
				" AND AGENT.DOMAIN_ID = ?" +
				" AND AGENT.DELETED = 0 " +
				" AND COMPUTER.DELETED = 0 AND AGENT.COMPUTER_ID = COMPUTER.COMPUTER_ID" +
				" GROUP BY " +
				helper.bitAnd("COMPUTER.IP_ADDR1", ReportHelper.SUBNET_MASK);
		} finally {
			if(helper != null) {
				helper.close();
			}
		}
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setString(1, domainId);
			rs = pstmt.executeQuery();

			int cnt = 0;
			Hashtable<Long, ReProfileUptodateBySubnet> profileUptodateTable = new Hashtable<Long, ReProfileUptodateBySubnet>();
			while (rs.next()) {
				cnt = rs.getInt(1);
				Long subnet = rs.getLong(2);

				Integer totalAgents = agentPerSubnet.get(subnet);
				ReProfileUptodate hasLatestProfileAgent = new ReProfileUptodate();
				// A masked subnet missing from agentPerSubnet gets total 0 instead of a null
				// total.
				hasLatestProfileAgent.setTotalAgents((totalAgents == null) ? 0: totalAgents);
				hasLatestProfileAgent.setNumberOfAgentsUptodate(cnt);
				ReProfileUptodateBySubnet hasLatestProfileBySubnet = new ReProfileUptodateBySubnet();
				hasLatestProfileBySubnet.setSubnet(Utility.getIPString(subnet));
				hasLatestProfileBySubnet.setReProfileUptodate(hasLatestProfileAgent);
				profileUptodateTable.put(subnet, hasLatestProfileBySubnet);
			}

			// Subnets known from agentPerSubnet but absent from the query are reported with zero
			// up-to-date agents.
			Iterator<Entry<Long, Integer>> i = agentPerSubnet.entrySet().iterator();
			while (i.hasNext()) {
				Entry<Long,Integer> entry = i.next();
				Long iSubnet = entry.getKey();
				Integer agentCnt = entry.getValue();
				ReProfileUptodateBySubnet profileUptodateBySubnet = profileUptodateTable.get(iSubnet);
				if (profileUptodateBySubnet == null) {
					profileUptodateBySubnet = new ReProfileUptodateBySubnet();
					profileUptodateBySubnet.setSubnet(Utility.getIPString(iSubnet));
					ReProfileUptodate profileUptodate = new ReProfileUptodate();
					profileUptodate.setNumberOfAgentsUptodate(0);
					profileUptodate.setTotalAgents(agentCnt);
					profileUptodateBySubnet.setReProfileUptodate(profileUptodate);
				}
				profileUptodateArray.addReProfileUptodateBySubnet(profileUptodateBySubnet);
			}
		} catch (SQLException e) {
			ServerLogger.log(Level.SEVERE,sqlStr);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}


	/**
	 * OS form of the up-to-date count. It uses the same serial-number join, grouped by
	 * AGENT.R_OS_TYPE.
	 */
	private void getProfileUptodateByOS(Connection conn,
			ReProfileUptodateArray profileUptodateArray, String domainId, HashMap<Integer, Integer> agentPerOs)
		throws SQLException {
		// The selected column R_OS_TYPE is unqualified but resolves to SEM_AGENT. The GROUP BY
		// uses the qualified AGENT.R_OS_TYPE.
		String sqlStr = "SELECT COUNT(AGENT_ID) AS CNT,R_OS_TYPE FROM SEM_AGENT with (NOLOCK) as AGENT," +
				" SERIAL_NUMBERS SERIAL WHERE AGENT.GROUP_ID = SERIAL.GROUP_ID AND AGENT.DOMAIN_ID = ?" +
				" AND AGENT.DELETED = 0 AND AGENT.PROFILE_SERIAL_NO = SERIAL.PROFILE_SERIAL_NO" +
				" GROUP BY AGENT.R_OS_TYPE";

		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = conn.prepareStatement(sqlStr);
			pstmt.setString(1, domainId);
			rs = pstmt.executeQuery();
			int cnt = 0;
			Hashtable<Integer, ReProfileUptodateByOs> profileUptodateTable = new Hashtable<Integer, ReProfileUptodateByOs>();
			while (rs.next()) {
				cnt = rs.getInt(1);
				int iOsType = rs.getInt(2);
				Integer totalAgents = agentPerOs.get(iOsType);
				ReProfileUptodate hasLatestProfileAgent = new ReProfileUptodate();
				hasLatestProfileAgent.setTotalAgents((totalAgents == null) ? 0 : totalAgents);
				hasLatestProfileAgent.setNumberOfAgentsUptodate(cnt);
				ReProfileUptodateByOs hasLatestProfileByOs = new ReProfileUptodateByOs();
				hasLatestProfileByOs.setOsType(Utility.getOsName(iOsType));
				hasLatestProfileByOs.setReProfileUptodate(hasLatestProfileAgent);
				profileUptodateTable.put(iOsType, hasLatestProfileByOs);
			}

			Iterator<Entry<Integer,Integer>> allSets = agentPerOs.entrySet().iterator();
			while (allSets.hasNext()) {
				Entry<Integer,Integer> oneEntry = allSets.next();
				Integer osType = oneEntry.getKey();
				Integer agentCnt = oneEntry.getValue();
				String osName = Utility.getOsName(osType);
				ReProfileUptodateByOs profileUptodateByOs = profileUptodateTable.get(osType);
				// This adds the matched entry directly or builds a zero-count one, which gives the
				// same output as the other helpers: one entry per key of agentPerOs.
				if (profileUptodateByOs != null)
					profileUptodateArray.addReProfileUptodateByOs(profileUptodateByOs);
				else {
					ReProfileUptodateByOs profileByOs = new ReProfileUptodateByOs();
			    	profileByOs.setOsType(osName);
			    	ReProfileUptodate profileUptodate = new ReProfileUptodate();
			    	profileUptodate.setNumberOfAgentsUptodate(0);
			    	profileUptodate.setTotalAgents(agentCnt);
			    	profileByOs.setReProfileUptodate(profileUptodate);
			    	profileUptodateArray.addReProfileUptodateByOs(profileByOs);
				}
			}
		} catch (SQLException e) {
			ServerLogger.log(Level.SEVERE,sqlStr);
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(pstmt);
		}
	}

	/**
	 * Agent logs for the last hour reported by each group.
	 *
	 *  @param agentLogsArray collection is used to keep report data
	 *  @param domainId: data will only be reported for the given domain
	 *
	 *  @throws SQLException if a database error occurs
	 *  @throws ServerException if the domain cannot be found
	 */

	private void getAgentLogsByGroup(Connection conn,
			ReAgentLogsArray agentLogsArray, String domainId)throws SQLException,ServerException {
		// The calendar is truncated to the start of the current hour. That instant is the window's
		// upper bound.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MINUTE,0);
		c.set(Calendar.SECOND,0);
		c.set(Calendar.MILLISECOND,0);

		long reportTime = c.getTime().getTime();

		// Calendar.HOUR is the 12-hour field, so prevHour can be -1 at midnight or noon. A lenient
		// Calendar rolls that back into the previous hour.
		int currentHour = c.get(Calendar.HOUR);
		int prevHour = currentHour - 1;

		// The window starts one hour before the truncated time. For example, at 14:37 it covers
		// TIME_STAMP greater than 13:00 and up to 14:00, measured in epoch milliseconds.
		c.set(Calendar.HOUR,prevHour);
		long startTime = c.getTime().getTime();

		// These are the five log views whose counts are added together for each group.
		String[] tables = {"V_AGENT_SECURITY_LOG",
				"V_AGENT_BEHAVIOR_LOG",
				"V_AGENT_PACKET_LOG",
				"V_AGENT_TRAFFIC_LOG",
				"V_AGENT_SYSTEM_LOG"};
		Statement stmt = null;
		ResultSet rs = null;
		// Holds one group-id-to-count map per view, in the same order as tables.
		ArrayList<HashMap<String, Integer>> logs_by_table = new ArrayList<HashMap<String, Integer>>(5);
		try {
			stmt = conn.createStatement();
			for (int i = 0; (i < tables.length); ++i) {
				// Both bounds are long literals joined into the SQL, so no parameters are bound.
				// Each view is counted per GROUP_ID over the same window.
				String sql = "SELECT COUNT(USN) AS CNT, GROUP_ID FROM "+
					tables[i] +
					" WHERE TIME_STAMP > " +
					startTime +
					" AND TIME_STAMP <= " +
					reportTime +
					" GROUP BY GROUP_ID ORDER BY GROUP_ID";

				rs = stmt.executeQuery(sql);
				int numOfLogs = 0;
				// Index i always equals the list's current size, so this appends the map for view
				// i.
				logs_by_table.add(i,new HashMap<String, Integer>());
				while (rs.next()) {
					numOfLogs = rs.getInt(1);
					String groupId = rs.getString(2);
					logs_by_table.get(i).put(groupId, numOfLogs);
				}
				// Each result set is closed before rs is reassigned. The finally block then closes
				// only the last one again.
				rs.close();
			}

			GUID domainGUID = new GUID(domainId);
			// This reads the manager field without initialising it, so it relies on getSnapshot
			// having set it.
			SemDomain domain = manager.getSemDomainObject(domainGUID);

			if (domain == null)
				throw new ServerException(302514176, 30);

			GUID treeId = new GUID(domain.getObjReference().getTargetId());
			SemClientGroupTree groupTree =  manager.getSemClientGroupTreeObject(treeId, domainGUID);
			SemClientGroup group = groupTree.getSemClientGroup();

			// Groups are taken from the configured tree, not from the log rows. Log counts for
			// group ids outside the tree are dropped, and a tree without a root group adds no
			// entries.
			if (group != null) {
				ArrayList<String> groupList = new ArrayList<String>();
				Utility.getAllGroupIds(group, groupList);
				for (int i = 0; i < groupList.size(); ++i) {
					ReAgentLogsByGroup reAgentLogsByGrp = new ReAgentLogsByGroup();
					String grpId = groupList.get(i);
					int totalLogsByGrp = 0;
					// The group's counts from all five views are summed, and views with no rows
					// for it add nothing. For example, 4 security and 2 system logs give 6, and a
					// group with no logs reports 0.
					for (int j = 0; j < logs_by_table.size(); ++j) {
						Integer numOfLogs = logs_by_table.get(j).get(grpId);
						if (numOfLogs != null)
							totalLogsByGrp += numOfLogs;
					}
					reAgentLogsByGrp.setGroupId(grpId);
					reAgentLogsByGrp.setNumberOfAgentLogs(totalLogsByGrp);
					agentLogsArray.addReAgentLogsByGroup(reAgentLogsByGrp);
				}
			}

		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}

	/**
	 * Returns a fully populated report, or throws ServerException. SQL errors are logged and
	 * wrapped, and ServerExceptions from the helpers pass through unchanged.
	 */
	public ReClientReport getSnapshot(String domainId)throws ServerException{

		// The manager is refreshed here so that getLastProfileAgent and getAgentLogsByGroup see
		// the current instance.
		manager = ConfigManager.getConfigManager();
		Connection conn = null;

		ReClientReport report = new ReClientReport();
		try {
			report.setId((new GUIDGenerator()).getGUIDString());
			report.setReportName("ReClientReport");
			report.setCreationTime(TimeUtil.getServerTime());
			// One connection serves every query below. It is closed in the finally block whether
			// the snapshot succeeds or fails.
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			//store the current profile serial number of each group
			getLastProfileAgent(conn, domainId);
			// These three maps supply the totals for both the online and the up-to-date sections.
			// Their key sets decide which groups, subnets and OS types appear in the report.
			HashMap<String, Integer> agentPerGroup = ReportHelper.getAgentCountPerGroup(conn, domainId);
			HashMap<Long, Integer> agentPerSubnet = ReportHelper.getAgentCountPerSubnet(conn, domainId);
			HashMap<Integer, Integer> agentPerOs = ReportHelper.getAgentCountPerOs(conn, domainId);
			//ReOnlineAgent is grouped by group, subnet, osType
			ReOnlineAgentArray onlineAgentArray = new ReOnlineAgentArray();
			// All three online-agent helpers append to the same array object before it is attached
			// to the report.
			getOnlineAgentByGroup(conn, onlineAgentArray, domainId, agentPerGroup);
			getOnlineAgentBySubnet(conn, onlineAgentArray, domainId, agentPerSubnet);
			getOnlineAgentByOS(conn, onlineAgentArray, domainId, agentPerOs);
			report.setOptReOnlineAgentArray(onlineAgentArray);
			//ReProfileUptodate is grouped by group, subnet, osType
			ReProfileUptodateArray profileUptodateArray = new ReProfileUptodateArray();
			// This must follow getLastProfileAgent, since the up-to-date queries compare against
			// the serial numbers it just stored.
			getProfileUptodateByGroup(conn, profileUptodateArray, domainId, agentPerGroup);
			getProfileUptodateBySubnet( conn, profileUptodateArray, domainId, agentPerSubnet);
			getProfileUptodateByOS(conn, profileUptodateArray, domainId, agentPerOs);
			report.setOptReProfileUptodateArray(profileUptodateArray);
			//statistics of logs generated within the last hour, grouped by group
			ReAgentLogsArray agentLogsArray = new ReAgentLogsArray();
			getAgentLogsByGroup(conn,agentLogsArray,domainId);
			report.setOptReAgentLogsArray(agentLogsArray);

			// Software deployment data is fetched with the domain id only, not on the shared
			// connection.
			ReSoftwareDeploymentArray sftwArray = ReportHelper.getPackageToDeploy(domainId);
			report.setOptReSoftwareDeploymentArray(sftwArray);
			return report;
		} catch (SQLException e) {
			// Any SQLException from the steps above stops the snapshot, so a partially built
			// report is never returned.
			ServerLogger.log(e);
			throw new ServerException(e);
		} finally {
			// The connection is released on every path, including when it was never obtained.
			DatabaseUtilities.closeConnection(conn);
		}
	}

}
