/*
 * Writes a text report on the client groups of each domain. For each SemDomain it loads the client
 * group tree and walks it depth-first, visiting each group before its children. During the walk it
 * adds to per-domain counters and collects per-group lines in groupDetail, then writes the totals
 * followed by those lines. Groups whose policy inheritance mode is USE_PARENT count their clients
 * and borrow the location count of their nearest non-inherited ancestor. Other groups read the
 * locations, heartbeat and applied policies from their own agent policy. Client counts come from
 * SQL queries on sem_client. The counters and maps are reset for each domain, so the totals never
 * mix domains.
 */
package com.ralrora.scm.tools.generic.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class ClientGroupReport extends Report {
	private ConfigManager manager = ConfigManager.getConfigManager();

	/**
	 * These counters are reset at the start of each domain's report and grow during the tree walk.
	 */
	private int groupCount;
	private int nonInhgroupCount;
	private int locationCount;
	private int nonInhLocationCount;
	private int maxLocationCount;
	/**
	 * Number of non-inherited groups whose location count equals maxLocationCount.
	 */
	private int maxLocationGroupCount;
	private int computerCount;
	private int userCount;
	
	/**
	 * Maps policy type to the distinct policy ids applied in the locations of non-inherited groups
	 * of the current domain. Because the values are sets, a policy applied in several locations or
	 * groups counts once.
	 */
	private HashMap<String, Set<String>> policyForGroup = new HashMap<String, Set<String>>();
	/**
	 * Maps group id to location count for non-inherited groups. Entries are added before a group's
	 * children are visited, which lets inherited descendants find their ancestor's count.
	 */
	private HashMap<String, Integer> locationForNonInhGroup = new HashMap<String, Integer>();
	/**
	 * Buffered so that the per-group lines are written after the domain totals.
	 */
	private List<String> groupDetail = new ArrayList<String>();

	public ClientGroupReport(String sepmHome) throws Exception {
		logger.log(Level.SEVERE, "Client Group Report begin.");

		try {
			// init the tool's reporter for reporting
			initReporter(sepmHome + File.separatorChar + "logs"
					+ File.separatorChar + "SepmReport_Policy_ClientGroup.txt");

			report("", true);
			report("====================================================", true);
			report("Client Group Report", true);
			report("====================================================", true);
			
			// Runs the whole report between opening the reporter and closing it in finally, so the
			// reporter is closed even when the report fails.
			report();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred in Client Group Report ", e);
			throw e;
		} finally {
			closeReporter();
		}

		logger.log(Level.INFO, "Client Group Report finished.");
	}
	
	public void report() throws Exception {
		//report domain info
		TopLevelObject[] domains = manager.getTopLevelObjectsByType("SemDomain", null);
		// With no domains, nothing is reported beyond this message.
		if (domains == null) {
			report("SEPM didn't have <SemDomain> objects. Return from here.", false);
			return;
		}
		
		for (int i=0; i<domains.length; i++) {
			SemDomain domain = (SemDomain)domains[i];
			GUID domainId = new GUID(domain.getId());
			
			report("", false);
			report("****************************************************", true);
			report("Domain: [" + domain.getName() + "]", true);
			report("****************************************************", true);
			
			// The domain's object reference gives the id of its client group tree.
			GUID refId = new GUID(domain.getObjReference().getTargetId());
			SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(refId, domainId);
			if (groupTree == null) {
				report("    SEPM Domain didn't have <SemClientGroupTree> object. Skip this domain.", false);
			} else {
				report(groupTree, domainId);
			}
		}
	}
	
	private void report(SemClientGroupTree groupTree, GUID domainId) throws Exception {
		// Resets all per-domain state so that the previous domain's numbers do not carry over.
		groupCount = 0;
		nonInhgroupCount = 0;
		locationCount = 0;
		nonInhLocationCount = 0;
		maxLocationCount = 0;
		maxLocationGroupCount = 0;
		computerCount = 0;
		userCount = 0;
		
		policyForGroup.clear();
		locationForNonInhGroup.clear();
		groupDetail.clear();
		
		groupDetail.add("Client Group Details:");
		
		// Starts the recursive walk at the tree's root group.
		reportClientGroup(groupTree.getSemClientGroup(), domainId);
		
		report("Total client(computer) count: " + computerCount, false);
		report("Total client(user) count: " + userCount, false);
		report("", false);
		report("Total client group count: " + groupCount, false);
		report("Total non-inherited client group count: " + nonInhgroupCount, false);
		report("", false);
		report("Total location count for all client groups: " + locationCount, false);
		report("Total location count for non-inherited client groups: " + nonInhLocationCount, false);
		report("", false);
		report("Maximum location count in a client group: " + maxLocationCount, false);
		report("Number of client groups which have Maximum location count: " + maxLocationGroupCount, false);
		report("", false);
		// A null type means the total across all policy types.
		report("Total polices applied to non-inherited groups: " + getPolicyCount(policyForGroup, null), false);
		report("    AV : " + getPolicyCount(policyForGroup, "AvPolicy"), false);
		report("    FW : " + getPolicyCount(policyForGroup, "FwFirewallPolicy"), false);
		report("    IPS: " + getPolicyCount(policyForGroup, "IdsPolicy"), false);
		report("    ADC: " + getPolicyCount(policyForGroup, "OpAppProtectionPolicy"), false);
		report("    HI : " + getPolicyCount(policyForGroup, "HiHostIntegrityPolicy"), false);
		report("    LU : " + getPolicyCount(policyForGroup, "LuPolicy"), false);
		report("    CE : " + getPolicyCount(policyForGroup, "PolicyOverride"), false);
		report("", false);
		for (int i=0; i<groupDetail.size(); i++) {
			String detail = groupDetail.get(i);
			report(detail, false);
		}
	}
	
	private void reportClientGroup(SemClientGroup clientGroup, GUID domainId) throws Exception {
		//check whether the group is inherited
		GUID refId = new GUID(clientGroup.getObjReference().getTargetId());
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(refId, domainId);
		// USE_PARENT marks a group that takes its settings from its parent.
		if (groupPolicy.getInheritance().getMode().equals(Inheritance.USE_PARENT)) {
			reportInheritedClientGroup(clientGroup, domainId);
		} else {
			reportNonInheritedClientGroup(clientGroup, groupPolicy, domainId);
		}
		

		// Children are visited after their parent has been recorded, so the ancestor lookup for
		// inherited children already has its data.
		for (int i = 0; i < clientGroup.getSemClientGroupCount(); i++) {
			reportClientGroup(clientGroup.getSemClientGroup(i), domainId);
		}
	}
	
	private void reportInheritedClientGroup(SemClientGroup clientGroup, GUID domainId) throws Exception {
		StringBuilder detail = new StringBuilder();
		detail.append("    ");
		detail.append(getClientGroupFullName(clientGroup));
		detail.append(": inherited");
		groupDetail.add(detail.toString());
		
		//client count
		int countComputer = getComputerCount(clientGroup.getId(), domainId);
		int countUser = getUserCount(clientGroup.getId(), domainId);
		groupDetail.add("        Computer count: " + countComputer);
		groupDetail.add("        User count: " + countUser);
		
		//client group count
		groupCount++;
		
		//client count
		computerCount += countComputer;
		userCount += countUser;
		
		//add the location count of the closest non-inherited parent group
		AbstractSchema parent = clientGroup.getParent();
		// Walks up through parent client groups and stops at the first non-group parent, which is
		// the tree root. For example, if A is non-inherited with 3 locations, B is inherited under
		// A and C is inherited under B, then C skips B and adds 3. A group with no non-inherited
		// ancestor adds nothing.
		while (parent != null) {
			if (!(parent instanceof SemClientGroup)) {
				break;
			}
			
			Integer count = locationForNonInhGroup.get(((SemClientGroup)parent).getId());
			if (count != null) {
				locationCount += count;
				break;
			}

			parent = parent.getParent();
		}
	}
	
	private void reportNonInheritedClientGroup(SemClientGroup clientGroup, SemGroupPolicy groupPolicy, 
			GUID domainId) throws Exception {
		// it is non-inherited group
		String groupFullName = getClientGroupFullName(clientGroup);
		groupDetail.add("    " + groupFullName + ":");

		//client count
		int countComputer = getComputerCount(clientGroup.getId(), domainId);
		int countUser = getUserCount(clientGroup.getId(), domainId);
		groupDetail.add("        Computer count: " + countComputer);
		groupDetail.add("        User count: " + countUser);
		
		//client group count
		groupCount++;
		nonInhgroupCount++;
		
		//client count
		computerCount += countComputer;
		userCount += countUser;
		
		//client agent policy
		SemAgentPolicy agentPolicy = getSemAgentPolicy(groupPolicy, domainId);
		groupDetail.add("        Heartbeat time: " + getHeartbeatTime(agentPolicy.getCommunication()) + " minute(s)");

		//location count
		LocationArray locArray = agentPolicy.getAutoLocation().getLocationArray();
		int locationSize = locArray.getLocationCount();
		locationCount += locationSize;
		nonInhLocationCount += locationSize;
		
		// Recorded so that inherited descendants can add this group's location count.
		locationForNonInhGroup.put(clientGroup.getId(), locationSize);
		groupDetail.add("        Location count: " + locationSize);
		
		reportMaxLocation(locationSize, groupFullName);
		
		//report polices and heartbeat
		HashMap<String, Set<String>> policies = new HashMap<String, Set<String>>();
		List<String> heartbeatTime = new ArrayList<String>();
		
		// Each location's config is loaded to read its own heartbeat setting and its applied
		// policies.
		for (int j=0; j<locationSize; j++) {
			Location loc = locArray.getLocation(j);
			
			ObjReference locConfigRef = loc.getObjReference();
			SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locConfigRef.getTargetId()), domainId);
			
			//heartbeat time
			Communication comm = locConfig.getOptCommunication();
			// Only locations that set their own Communication get a heartbeat line.
			if (comm != null) {
				heartbeatTime.add("            Heartbeat of location [" + loc.getName() + "]: " + getHeartbeatTime(comm) + " minute(s)");
			}
			
			//applied policy
			AppliedPolicyArray appliedPolicies = locConfig.getOptAppliedPolicyArray();
			if (appliedPolicies == null) {
				continue;
			}
			for (int i=0; i<appliedPolicies.getObjReferenceCount(); i++) {
				ObjReference policyRef = appliedPolicies.getObjReference(i);
				String policyType = policyRef.getTargetType();
				String policyId = policyRef.getTargetId();
				
				addPolicyHash(policies, policyType, policyId);
				// Each policy is added to the group's map for its detail line and to the
				// domain-wide map for the totals.
				addPolicyHash(policyForGroup, policyType, policyId);
			}
		}
		
		reportHeartbeatTime(heartbeatTime);
		
		reportPolicyDetail(policies);
	}
	
	private SemAgentPolicy getSemAgentPolicy(SemGroupPolicy groupPolicy, GUID domainId) throws Exception {
		for (int i=0; i<groupPolicy.getObjReferenceCount(); i++) {
			ObjReference objRef = groupPolicy.getObjReference(i);
			
			// The first reference whose target type is SemAgentPolicy wins. If there is none, null
			// is returned.
			if (objRef.getTargetType().equals("SemAgentPolicy")) {
				return manager.getSemAgentPolicyObject(new GUID(objRef.getTargetId()), domainId);
			}
		}
		
		return null;
	}
	
	/**
	 * Builds the path by prepending ancestor group names and stops at the first non-group parent.
	 * A group C under B under A gives A\B\C.
	 */
	private String getClientGroupFullName(SemClientGroup clientGroup) {
		StringBuilder fullName = new StringBuilder();
		fullName.append(clientGroup.getName());
		AbstractSchema parent = clientGroup.getParent();
		while (parent != null) {
			if (!(parent instanceof SemClientGroup)) {
				break;
			}
			
			fullName.insert(0, ((SemClientGroup)parent).getName() + "\\");
			parent = parent.getParent();
		}
		
		return fullName.toString();
	}
	
	/**
	 * Tracks the maximum location count and how many groups share it. Sizes 2, 3, 3, 1 give max 2
	 * with count 1, then max 3 with count 1, then count 2, and the 1 changes nothing.
	 */
	private void reportMaxLocation(int locationSize, String groupFullName) {
		if (locationSize == maxLocationCount) {
			maxLocationGroupCount++;
		} else if (locationSize > maxLocationCount) {
			maxLocationCount = locationSize;
			maxLocationGroupCount = 1;
		}
	}
	
	/**
	 * Creates the type's set on first use. Duplicate ids are absorbed by the set.
	 */
	private void addPolicyHash(HashMap<String, Set<String>> map, String policyType, String policyId) {
		Set<String> policyIds = map.get(policyType);
		if (policyIds == null) {
			policyIds = new HashSet<String>();
			map.put(policyType, policyIds);
		}
		
		policyIds.add(policyId);
	}
	
	private void reportPolicyDetail(HashMap<String, Set<String>> map) {
		groupDetail.add("        Total policy applied: " + getPolicyCount(map, null));
		
		// The counts follow the fixed order named in the label: av, fw, ips, adc, hi, lu, ce.
		groupDetail.add("        Policies(av/fw/ips/adc/hi/lu/ce: "
				+ getPolicyCount(map, "AvPolicy") +"  " 
				+ getPolicyCount(map, "FwFirewallPolicy") +"  " 
				+ getPolicyCount(map, "IdsPolicy") +"  " 
				+ getPolicyCount(map, "OpAppProtectionPolicy") +"  " 
				+ getPolicyCount(map, "HiHostIntegrityPolicy") +"  " 
				+ getPolicyCount(map, "LuPolicy") +"  " 
				+ getPolicyCount(map, "PolicyOverride"));
	}
	
	private void reportHeartbeatTime(List<String> heartbeatTime) {
		if (heartbeatTime.size() > 0) {
			groupDetail.add("        Heartbeat time of locations which are configured by its own:");
			for (int i=0; i<heartbeatTime.size(); i++) {
				groupDetail.add(heartbeatTime.get(i));
			}
		}
	}
	
	private int getPolicyCount(HashMap<String, Set<String>> map, String policyType) {
		if (policyType != null) {
			Set<String> policies = map.get(policyType);
			return policies == null ? 0 : policies.size();
		}
		
		// Sums the set sizes across all types.
		int count = 0;
		Iterator<Map.Entry<String, Set<String>>> entrys = map.entrySet().iterator();
		while (entrys.hasNext()) {
			Map.Entry<String, Set<String>> entry = entrys.next();
			count += entry.getValue().size();
		}
		
		return count;
	}
	
	private int getComputerCount(String groupId, GUID domainId) {
		// A policy_mode of "1" is counted as computers and "0" as users.
		return getClientCount(groupId, domainId, "1");
	}
	
	private int getUserCount(String groupId, GUID domainId) {
		return getClientCount(groupId, domainId, "0");
	}
	
	private int getClientCount(String groupId, GUID domainId, String mode) {
		String sql = "select count(client_id) from sem_client where domain_id=?"
				+ " and policy_mode=? and deleted='0'";
		// Without a group id, the query counts the clients of the whole domain. Clients marked
		// deleted are always excluded.
		if (groupId != null) {
			sql += " and group_id=?";
		}
		
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			connection = DatabaseUtilities.getDefaultDatabaseConnection();
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, domainId.getStringRepresentation());
			stmt.setString(2, mode);
			if (groupId != null) {
				stmt.setString(3, groupId);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getInt(1);
			} else {
				return 0;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return 0;
		} finally {
			DatabaseUtilities.closeConnection(connection);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeResultSet(rs);
		}
	}
	
	private int getHeartbeatTime(Communication comm) {
		Long heartbeat = comm.getOptPollModeHeartbeatFreq();
		if (heartbeat != null) {
			// The heartbeat frequency is treated as seconds and converted to whole minutes by
			// integer division, so 90 gives 1. When it is unset, the report shows 5 minutes.
			return heartbeat.intValue() / 60;
		}
		
		return 5;
	}
}
