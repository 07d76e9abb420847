/*
 * Reads agent records and definition version strings for agents through GUIManager queries whose
 * filters are SQL parameters added to an RpcData, and writes agent records back. Every read
 * catches ConsoleExceptions carrying error code 302645248 and turns them into an empty list, null
 * or empty map, while other codes are rethrown. The single-version lookups return the first value
 * of the first row; the map lookup keys column 1 to the version in column 0, and
 * getTruScanDefByAgentObject picks from that map.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.console.logicobject.AgentObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.RevisionObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SemAgentHandler extends AbstractHandler {
	public static ArrayList<AgentObject> getAgentsByClient(ClientObject client, int nStart,
                                                                int nCount) throws ConsoleException {
		// Returns null, not an empty list, for a missing or invalid client or an empty computer
		// id; results are limited to the current domain and paged by nStart and nCount.
		if (client == null || client.isValid() == false) return null;
		String computerId = client.getComputerId();
		if (computerId == null || computerId.length() < 1) return null;
                
		ArrayList<AgentObject> v = new ArrayList<AgentObject>();
		RpcData rpc = new RpcData();
                
		Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID",
			Manager.getCurrentDomainId());
		Utility.addSqlParameterToRpcData(rpc, "COMPUTER_ID", computerId);

		try {
			SemTable aTable = GUIManager.getRecord(605, rpc,
					"SemAgent", nStart, nCount);
                    
			for (int i = 0; i < aTable.getSemAgentCount(); i++) {
				SemAgent c = aTable.getSemAgent(i);
				v.add(new AgentObject(c));
			}
		} catch (ConsoleException ex) {
			if (ex.getErrorCode() != 302645248)
				throw ex;
		}
		return v;
	}
        
	public static void updateAgent(AgentObject agent) throws ConsoleException {
		// Does nothing without an agent id; otherwise the one SemAgent is wrapped in a table for
		// the update call.
		if (agent == null || agent.getId() == null)
			return;
		SemTable aTable = new SemTable();
		SemAgent o = agent.getSemAgent();
		aTable.addSemAgent(o);
		GUIManager.updateRecord(aTable, "SemAgent");
	}
	
	public static String getSAVDefByAgentId(String agentId) throws ConsoleException {
		if (agentId == null) return null;
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "ID", agentId);
		SemTable semTable = null;
		try {
			semTable = GUIManager.getSemTable(601, rpc, -1, -1);
			// An empty result gives null; otherwise only the first column of the first row is
			// used.
			if (semTable.getSemTableRowCount() <= 0) return null;
			SemTableRow tableRow = semTable.getSemTableRow(0);
			return tableRow.getSemTableValue(0).getValue();
		} catch (ConsoleException ex) {
			if (ex.getErrorCode() != 302645248)
				throw ex;
			return null;
		}
	}
	
	/**
	 * Shared by the IPS and DP lookups, which differ only in the parameters the caller put in rpc.
	 */
	private static String getPatternVersionByAgentId(RpcData rpc) throws ConsoleException {
		SemTable semTable = null;
		try {
			semTable = GUIManager.getSemTable(600, rpc, -1, -1);
			if (semTable.getSemTableRowCount() <= 0) return null;
			SemTableRow tableRow = semTable.getSemTableRow(0);
			return tableRow.getSemTableValue(0).getValue();
		} 
		catch (ConsoleException ex) {
			if (ex.getErrorCode() != 302645248)
				throw ex;
			return null;
		}
	}
	
	private static Map<String, String> getPatternVersionMapByAgentId(RpcData rpc) throws ConsoleException {
		SemTable semTable = null;
		Map<String, String> patternMap = new HashMap<String, String>();
		try {
			semTable = GUIManager.getSemTable(600, rpc, -1, -1);
			for (SemTableRow tableRow : semTable.getSemTableRow()) {
				// Rows with fewer than two values are skipped, and a later row with the same name
				// overwrites an earlier one.
				if (tableRow.getSemTableValueCount() >= 2) {
					patternMap.put(tableRow.getSemTableValue(1).getValue(), tableRow.getSemTableValue(0).getValue());
				}
			}
		} 
		catch (ConsoleException ex) {
			if (ex.getErrorCode() != 302645248)
				throw ex;
		}
		return patternMap;
	}
	
	public static String getTruScanDefByAgentObject(AgentObject agentObj) 
			throws ConsoleException {
		String agentId = agentObj.getAgentId();
		if (agentId == null) return null;
		
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "ID", agentId);
		// All three pattern names are requested in one query so both client branches below can
		// read from the same map.
		Utility.addSqlParameterToRpcData(rpc, "STRING_LIST", "SYKNAPPS_CAL, SYKNAPPS_WHITELIST, BASH_CONTENT");
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "false");
		
		/*
		 * Post-Amber clients report the BASH_CONTENT version; older clients
		 * use the higher of SYKNAPPS_CAL and SYKNAPPS_WHITELIST, falling back
		 * to SYKNAPPS_WHITELIST.
		 */
		Map<String, String> patternMap = getPatternVersionMapByAgentId(rpc);
		String def;
		if (agentObj.isPostAmberClient()) {
			// Null when the query returned no BASH_CONTENT row.
			def = patternMap.get("BASH_CONTENT");
		} else {
			String syKnCalDef = patternMap.get("SYKNAPPS_CAL");
			String syKnWlDef = patternMap.get("SYKNAPPS_WHITELIST");
			int ret = RevisionObject.compareDbFormatRevision(syKnCalDef, syKnWlDef);
			// Only a result of exactly 1 picks SYKNAPPS_CAL; any other result, such as 0 or -1,
			// picks SYKNAPPS_WHITELIST.
			if (ret == 1) {
				def = syKnCalDef;
			}
			else
				def = syKnWlDef;
		}
		return def;
	}
	
	public static String getIPSDefByAgentId(String agentId) throws ConsoleException {
		if (agentId == null) return null;

		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "ID", agentId);
		Utility.addSqlParameterToRpcData(rpc, "STRING_LIST", "DEUCE_SIG");
		// The IPS lookup sends BOOLEAN as "true", while the TruScan and DP lookups send "false".
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "true");
		return getPatternVersionByAgentId(rpc);
	}
	
        public static String getDPDefByAgentId(String agentId) throws ConsoleException {
		if (agentId == null) return null;
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "ID", agentId);
		Utility.addSqlParameterToRpcData(rpc, "STRING_LIST", "SYMANTEC_WHITELIST");
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "false");
		return getPatternVersionByAgentId(rpc);
	}
}
