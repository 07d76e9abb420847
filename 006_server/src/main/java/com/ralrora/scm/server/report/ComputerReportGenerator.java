package com.ralrora.scm.server.report;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.report.ReAgentWithTpm;
import com.ralrora.scm.common.configobject.report.ReAgentWithTpmArray;
import com.ralrora.scm.common.configobject.report.ReComputerReport;
import com.ralrora.scm.common.configobject.report.ReHiStatus;
import com.ralrora.scm.common.configobject.report.ReHiStatusArray;
import com.ralrora.scm.common.configobject.report.ReHiStatusByGroup;
import com.ralrora.scm.common.configobject.report.ReHiStatusByOs;
import com.ralrora.scm.common.configobject.report.ReHiStatusBySubnet;
import com.ralrora.scm.common.configobject.report.ReMemory;
import com.ralrora.scm.common.configobject.report.ReOs;
import com.ralrora.scm.common.configobject.report.ReOsArray;
import com.ralrora.scm.common.configobject.report.ReProcessorMemory;
import com.ralrora.scm.common.configobject.report.ReProcessorMemoryArray;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

/** 
 * Computer information computer report 
 *
 */
public class ComputerReportGenerator
{
	/**
	 * Build a snapshot of the computer report of a domain
	 * @param domainId domain id
	 * @return ReComputerReport
	 * @throws ServerException
	 */
	public ReComputerReport getSnapshot(String domainId) throws ServerException
	{
		// Each method below adds its rows into this one report, and a SQLException from any of
		// them aborts the whole snapshot as a ServerException.
		ReComputerReport reComputerReport = null;
		Connection con = null;
		try
		{
			reComputerReport = new ReComputerReport();
			GUIDGenerator guidGen = new GUIDGenerator();
			reComputerReport.setId(guidGen.getGUIDString());
			reComputerReport.setReportName("ReComputerReport");
			reComputerReport.setCreationTime(new Long(TimeUtil.getServerTime()));
			con = DatabaseUtilities.getDefaultDatabaseConnection();
			// These per-group, per-subnet and per-OS totals are read once and shared. The
			// consumers clone them before removing keys, so the same per-group map can serve both
			// the status and TPM sections.
			HashMap agentCntPerGroup = ReportHelper.getAgentCountPerGroup(con, domainId);
			HashMap agentCntPerSubnet = ReportHelper.getAgentCountPerSubnet(con, domainId);
			HashMap agentCntPerOs = ReportHelper.getAgentCountPerOs(con, domainId);
			ReOsArray osArray = getOsArray(con, domainId);
			reComputerReport.setOptReOsArray(osArray);
			ReProcessorMemoryArray pmArray = getProcessorMemoryArray(con, domainId);
			reComputerReport.setOptReProcessorMemoryArray(pmArray);
			ReHiStatusArray hiArray = new ReHiStatusArray();
			getHiStatusByGroup(con,hiArray,domainId,agentCntPerGroup);
			getHiStatusBySubnet(con,hiArray,domainId,agentCntPerSubnet);
			getHiStatusByOS(con,hiArray,domainId,agentCntPerOs);
			reComputerReport.setOptReHiStatusArray(hiArray);
			ReAgentWithTpmArray tpmArray = new ReAgentWithTpmArray();
			getAgentWithTpmByGroup(con, tpmArray,domainId,agentCntPerGroup);
			reComputerReport.setOptReAgentWithTpmArray(tpmArray);
			return reComputerReport;
		}
		catch (SQLException e)
		{
			throw new ServerException(e);
		}
		finally
		{
			// This is the only connection for the whole snapshot, and it is closed here on success
			// or failure. The helper methods close only their own statements and result sets.
			DatabaseUtilities.closeConnection(con);
		}
	}
	
	/**
	 * Get number of computers running on each OS service pack in a domain
	 * @param con database connection
	 * @param domainId domain id
	 * @return ReOsArray
	 */
	private ReOsArray getOsArray(Connection con, String domainId) throws SQLException
	{
		String sqlStr = "SELECT COUNT(COMPUTER_ID) AS CNT, OPERATION_SYSTEM, SERVICE_PACK FROM SEM_COMPUTER WHERE DOMAIN_ID = ?"
						+ " AND DELETED = 0 GROUP BY OPERATION_SYSTEM, SERVICE_PACK"
						+ " ORDER BY OPERATION_SYSTEM, SERVICE_PACK";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(sqlStr);
			stmt.setString(1, domainId);
			rs = stmt.executeQuery();
			ReOsArray reOsArray = new ReOsArray();
			while(rs.next())
			{
				int computerCnt = rs.getInt(1);
				String os = rs.getString(2);
				String sp = rs.getString(3);
				ReOs re = new ReOs();
				re.setNumberOfComputer(new Integer(computerCnt));
				re.setOsType(os);
				// A NULL service pack is stored as an empty string, so every entry carries a
				// non-null value.
				if(sp == null)
					sp = "";
				re.setServicePack(sp);
				reOsArray.addReOs(re);
			}
			return reOsArray;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	
	/**
	 * Get number of computers using the same kind of CPU and RAM in a domain
	 * @param con database connection
	 * @param domainId domain id
	 * @return ReProcessorMemoryArray
	 */
	private ReProcessorMemoryArray getProcessorMemoryArray(Connection con, String domainId) throws SQLException
	{
		// ORDER BY PROCESSOR_TYPE is required by the grouping loop below, which expects all rows
		// of one processor type to be adjacent.
		String sqlStr = "SELECT COUNT(*) AS CNT, PROCESSOR_TYPE, MEMORY FROM SEM_COMPUTER WHERE DOMAIN_ID = ?"
			+ " AND DELETED = 0 GROUP BY PROCESSOR_TYPE, MEMORY"
			+ " ORDER BY PROCESSOR_TYPE, MEMORY";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(sqlStr);
			stmt.setString(1, domainId);
			rs = stmt.executeQuery();
			ReProcessorMemoryArray reProcessorMemoryArray = new ReProcessorMemoryArray();
			String preProcessorType = null;
			ReProcessorMemory re = null;
			while(rs.next())
			{
				int computerCnt = rs.getInt(1);
				String processorType = rs.getString(2);
				// A NULL type is stored as an empty string, as ProcessorType is a required attribute.
				if(processorType == null)
					processorType = "";
				// getLong yields 0 for a NULL MEMORY column, so such computers are counted under a
				// memory size of 0.
				long memory = rs.getLong(3);
				ReMemory reMem = new ReMemory();
				reMem.setMemorySize(new Long(memory));
				reMem.setNumberOfComputers(new Integer(computerCnt));
				// A new processor entry starts whenever the type differs from the previous row.
				// The first row always starts one, because preProcessorType begins as null. For
				// example, rows (A,256), (A,512), (B,256) give A with two memory buckets and B
				// with one.
				if (!processorType.equals(preProcessorType))
				{
					re = new ReProcessorMemory();
					re.setProcessorType(processorType);
					reProcessorMemoryArray.addReProcessorMemory(re);
				}
				re.addReMemory(reMem);
				preProcessorType = processorType;
			}
			return reProcessorMemoryArray;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	
	/**
	 * Calculate the number of agents whose host intrusion status is passed and the number of agents whose 
	 * host intrusion status is failed per group within a domain.
	 * @param con database connection
	 * @param hisa ReHiStatusArray
	 * @param domainId the id of the domain to get statics from
	 * @param agentCntPerGroup the result of total agent count per group
	 * @throws SQLException
	 */
	private void getHiStatusByGroup(Connection con, ReHiStatusArray hisa, String domainId, HashMap agentCntPerGroup) throws SQLException
	{
		// Agents with HI_STATUS 1, 3 or 4 are counted as passed. Every other agent in the group
		// total is counted as failed.
		String sqlStr = "SELECT COUNT(*) AS CNT, GROUP_ID FROM SEM_AGENT"
							+ " WHERE DOMAIN_ID = ? AND DELETED = 0"
							+ " AND HI_STATUS IN (1,3,4)" 
							+ " GROUP BY GROUP_ID";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(sqlStr);
			stmt.setString(1, domainId);
			rs = stmt.executeQuery();
			// The map is cloned because matched groups are removed below, and the caller's map is
			// reused later for the TPM section.
			HashMap tmpHashMap = (HashMap)agentCntPerGroup.clone();
			while(rs.next())
			{
				int loginPassedCnt = rs.getInt(1);
				String groupId = rs.getString(2);
				ReHiStatus re = new ReHiStatus();
				// Failed is the group total minus the passed count. For example, total 10 and
				// passed 7 give failed 3.
				re.setHiFailed(new Integer(((Integer)tmpHashMap.get(groupId)).intValue()-loginPassedCnt));
				re.setHiPassed(new Integer(loginPassedCnt));
				
				ReHiStatusByGroup reGroup = new ReHiStatusByGroup();
				reGroup.setGroupId(groupId);
				reGroup.setReHiStatus(re);
				hisa.addReHiStatusByGroup(reGroup);
				// Removing the group leaves in the map only groups with no passing agents, and
				// those are reported next.
				tmpHashMap.remove(groupId);
			}
			// Each remaining group has zero passed agents, so its whole total is reported as
			// failed.
			Set hs = tmpHashMap.keySet();
			Iterator it = hs.iterator();
			while(it.hasNext())
			{
				String itemId = (String) it.next();
				ReHiStatus re = new ReHiStatus();
				re.setHiFailed((Integer) tmpHashMap.get(itemId));
				re.setHiPassed(new Integer(0));
				ReHiStatusByGroup reGroup = new ReHiStatusByGroup();
				reGroup.setGroupId(itemId);
				reGroup.setReHiStatus(re);
				hisa.addReHiStatusByGroup(reGroup);
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
		
	}
	
	/**
	 * Calculate the number of agents whose host intrusion status is passed and the number of agents whose 
	 * host intrusion status is failed per subnet within a domain.
	 * @param con database connection
	 * @param hisa ReHiStatusArray
	 * @param domainId the id of the domain to get statics from
	 * @param agentCntPerSubnet the result of total agent count per subnet
	 * @throws SQLException
	 */
	private void getHiStatusBySubnet(Connection con, ReHiStatusArray hisa, String domainId, HashMap agentCntPerSubnet) throws SQLException
	{
		String sqlStr;
		DbHelper dbh = null;
		try
		{
			// DbHelper is used only to build the bit-AND expression. It is closed before the query
			// runs on con.
			dbh = DbHelper.getInstance();
			// The subnet is IP_ADDR1 masked with SUBNET_MASK. The same expression must appear in
			// both SELECT and GROUP BY.
			sqlStr = "SELECT COUNT(SEM_AGENT.AGENT_ID) AS CNT, "
			+ dbh.bitAnd("SEM_COMPUTER.IP_ADDR1", ReportHelper.SUBNET_MASK)
			+ " FROM SEM_AGENT, SEM_COMPUTER"
			+ " WHERE SEM_AGENT.COMPUTER_ID = SEM_COMPUTER.COMPUTER_ID"
			+ " AND SEM_AGENT.DOMAIN_ID = ?"
			+ " AND SEM_AGENT.DELETED = 0"
			+ " AND SEM_COMPUTER.DELETED = 0"
			+ " AND SEM_AGENT.HI_STATUS IN (1,3,4)"
			+ " GROUP BY " + dbh.bitAnd("SEM_COMPUTER.IP_ADDR1", ReportHelper.SUBNET_MASK);
		}
		finally
		{
			if(dbh != null)
				dbh.close();
		}
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(sqlStr);
			stmt.setString(1, domainId);
			rs = stmt.executeQuery();
			HashMap tmpHashMap = (HashMap)agentCntPerSubnet.clone();
			while(rs.next())
			{
				int loginPassedCnt = rs.getInt(1);
				Long subnet = new Long(rs.getLong(2));
				// wasNull refers to the getLong just above, so this check must stay directly after
				// it. Rows whose masked address is NULL are skipped.
				if (rs.wasNull())
					continue;
				ReHiStatus re = new ReHiStatus();
				// The lookup key is a Long, so it only matches if the per-subnet map is keyed by
				// Long values.
				re.setHiFailed(new Integer(((Integer)tmpHashMap.get(subnet)).intValue()-loginPassedCnt));
				re.setHiPassed(new Integer(loginPassedCnt));
				ReHiStatusBySubnet reSubnet = new ReHiStatusBySubnet();
				reSubnet.setReHiStatus(re);
				reSubnet.setSubnet(Utility.getIPString(subnet));
				hisa.addReHiStatusBySubnet(reSubnet);
				tmpHashMap.remove(subnet);
			}
			// Subnets with no passing agents remain in the map and are reported with zero passed.
			Set hs = tmpHashMap.keySet();
			Iterator it = hs.iterator();
			while(it.hasNext())
			{
				Long itemId = (Long) it.next();
				ReHiStatus re = new ReHiStatus();
				re.setHiFailed((Integer) tmpHashMap.get(itemId));
				re.setHiPassed(new Integer(0));
				ReHiStatusBySubnet reSubnet = new ReHiStatusBySubnet();
				reSubnet.setReHiStatus(re);
				reSubnet.setSubnet(Utility.getIPString(itemId));
				hisa.addReHiStatusBySubnet(reSubnet);
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	
	/**
	 * Calculate the number of agents whose host intrusion status is passed and the number of agents whose 
	 * host intrusion status is failed per OS within a domain.
	 * @param con database connection
	 * @param hisa ReHiStatusArray
	 * @param domainId the id of the domain to get statics from
	 * @param agentCntPerOs a HashMap that store the total agent count per OS.
	 * @throws SQLException
	 */
	private void getHiStatusByOS(Connection con, ReHiStatusArray hisa, String domainId, HashMap agentCntPerOs) throws SQLException
	{
		String sqlStr = "SELECT COUNT(*) AS CNT, R_OS_TYPE FROM SEM_AGENT"
							+ " WHERE DOMAIN_ID = ? AND DELETED = 0"
							+ " AND HI_STATUS IN (1,3,4)" 
							+ " GROUP BY R_OS_TYPE";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(sqlStr);
			stmt.setString(1, domainId);
			rs = stmt.executeQuery();
			HashMap tmpHashMap = (HashMap)agentCntPerOs.clone();
			while(rs.next())
			{
				int loginPassedCnt = rs.getInt(1);
				// getInt yields 0 for a NULL R_OS_TYPE, so such agents are looked up under OS type
				// 0.
				Integer osType = new Integer(rs.getInt(2));
				ReHiStatus re = new ReHiStatus();
				re.setHiFailed(new Integer(((Integer)tmpHashMap.get(osType)).intValue()-loginPassedCnt));
				re.setHiPassed(new Integer(loginPassedCnt));
				
				ReHiStatusByOs reOs = new ReHiStatusByOs();
				reOs.setReHiStatus(re);
				reOs.setOs(Utility.getOsName(osType));
				hisa.addReHiStatusByOs(reOs);
				tmpHashMap.remove(osType);
			}
			// OS types with no passing agents remain in the map and are reported with all agents
			// failed.
			Set hs = tmpHashMap.keySet();
			Iterator it = hs.iterator();
			while(it.hasNext())
			{
				Integer itemId = (Integer) it.next();
				ReHiStatus re = new ReHiStatus();
				re.setHiFailed((Integer) tmpHashMap.get(itemId));
				re.setHiPassed(new Integer(0));
				ReHiStatusByOs reOs = new ReHiStatusByOs();
				reOs.setReHiStatus(re);
				reOs.setOs(Utility.getOsName(itemId));
				hisa.addReHiStatusByOs(reOs);
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	
	/**
	 * Calculate the number of agent with and without TPM device per group
	 * @param con database connection
	 * @param tpmArray ReAgentWithTpmArray
	 * @param domainId the id of the domain to get statics from
	 * @param agentCntPerGroup result of agent count per group.
	 * @throws SQLException
	 */
	private void getAgentWithTpmByGroup(Connection con, ReAgentWithTpmArray tpmArray, String domainId, HashMap agentCntPerGroup) throws SQLException
	{
		String sqlStr = "SELECT COUNT(*) AS CNT, GROUP_ID FROM"
						+ " SEM_COMPUTER, SEM_AGENT"
						+ " WHERE SEM_COMPUTER.COMPUTER_ID = SEM_AGENT.COMPUTER_ID"
						+ " AND SEM_AGENT.DOMAIN_ID = ?"
						+ " AND SEM_COMPUTER.DELETED = 0"
						+ " AND SEM_AGENT.DELETED = 0"
						+ " AND TPM_DEVICE <> 0 GROUP BY GROUP_ID";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = con.prepareStatement(sqlStr);
			stmt.setString(1, domainId);
			rs = stmt.executeQuery();
			HashMap tmpHashMap = (HashMap)agentCntPerGroup.clone();
			
			while(rs.next())
			{
				int agentCntWithTpm = rs.getInt(1);
				String groupId = rs.getString(2);
				ReAgentWithTpm reAgt = new ReAgentWithTpm();
				reAgt.setNumberOfAgentsWithTmp(new Integer(agentCntWithTpm));
				Integer tmpWithoutTpm = (Integer)tmpHashMap.get(groupId);
				// A group found by the join but missing from the per-group totals is logged and
				// skipped. No entry is written for it.
				if (tmpWithoutTpm == null)
				{
					ServerLogger.log(Level.WARNING, "ComputerReportGenerator.getAgentWithTpmByGroup: can't find computer in agent table.");
					continue;
				}
				// Without TPM is the group total minus the count with TPM. For example, 12 agents
				// with 5 TPM devices give 7 without.
				reAgt.setNumberOfAgentsWithoutTmp(new Integer(tmpWithoutTpm.intValue()-agentCntWithTpm));
				
				reAgt.setGroupId(groupId);
				tpmArray.addReAgentWithTpm(reAgt);
				tmpHashMap.remove(groupId);
			}
			
			// Groups left in the map have no agent with TPM, so the whole total is reported as
			// without.
			Set hs = tmpHashMap.keySet();
			Iterator it = hs.iterator();
			while(it.hasNext())
			{
				String itemId = (String) it.next();
				ReAgentWithTpm reAgt = new ReAgentWithTpm();
				reAgt.setNumberOfAgentsWithTmp(new Integer(0));
				reAgt.setNumberOfAgentsWithoutTmp((Integer) tmpHashMap.get(itemId));
				reAgt.setGroupId(itemId);
				tpmArray.addReAgentWithTpm(reAgt);
			}
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
	}
	
}
