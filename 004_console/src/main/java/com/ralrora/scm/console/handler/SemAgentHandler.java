/*
 * Reads and updates agent records and reads an agent's definition versions through GUIManager
 * queries. Each query is selected by a number, with its SQL parameters packed into RpcData. A
 * ConsoleException with INVALID_OBJECT_TYPE is taken as no result, giving an empty list or null,
 * and every other error is rethrown. Most definition getters fill ID, STRING_LIST and BOOLEAN and
 * read the first cell of the first row. The TruScan getter collects every row into a map by
 * pattern type and picks one revision.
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
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SemAgentHandler extends AbstractHandler
{
	public static final String PATTERN_TYPE_WEBEXT = "WEBEXT_DEFS";

	public static ArrayList<AgentObject> getAgentsByClient(ClientObject client, int nStart,
			int nCount) throws ConsoleException
	{
		// Null or invalid clients yield null rather than an empty list.
		if (client == null || !client.isValid())
			return null;

		return getAgentsByComputerId(client.getComputerId(), nStart, nCount);
	}

	/**
	 * The agents of the computer with the given id in the current domain. Returns null when there
	 * is no computer id; "record not found" gives an empty list, and all other errors are
	 * rethrown.
	 */
	public static ArrayList<AgentObject> getAgentsByComputerId(String computerId, int nStart,
			int nCount) throws ConsoleException
	{
		if (computerId == null || computerId.length() < 1)
			return null;

		ArrayList<AgentObject> v = new ArrayList<>();
		RpcData rpc = new RpcData();
		// Manager.getCurrentDomainId requires a login.
		Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID", Manager.getCurrentDomainId());
		Utility.addSqlParameterToRpcData(rpc, "COMPUTER_ID", computerId);
		try
		{
			// nStart and nCount are passed through for paging.
			SemTable aTable = GUIManager.getRecord(605, rpc, "SemAgent", nStart, nCount);
			for (int i = 0; i < aTable.getSemAgentCount(); i++)
			{
				SemAgent c = aTable.getSemAgent(i);
				v.add(new AgentObject(c));
			}
		}
		catch (ConsoleException ex)
		{
			// "record not found" yields an empty list
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE)
				throw ex;
		}
		return v;
	}

	public static void updateAgent(AgentObject agent) throws ConsoleException
	{
		// A null agent or one without an id is ignored without error.
		if (agent == null || agent.getId() == null)
			return;

		// The single agent is wrapped in a table because the update call takes a SemTable.
		SemTable aTable = new SemTable();
		SemAgent o = agent.getSemAgent();
		aTable.addSemAgent(o);
		GUIManager.updateRecord(aTable, "SemAgent");
	}

	public static String getSAVDefByAgentId(String agentId) throws ConsoleException
	{
		if (agentId == null)
			return null;

		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "ID", agentId);
		try
		{
			// Yields the first value of the first row, or null when there are no rows.
			SemTable semTable = GUIManager.getSemTable(601, rpc, -1, -1);

			if (semTable.getSemTableRowCount() <= 0)
				return null;

			SemTableRow tableRow = semTable.getSemTableRow(0);
			return tableRow.getSemTableValue(0).getValue();
		}
		catch (ConsoleException ex)
		{
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE)
				throw ex;
		}
		return null;
	}

	/**
	 * Shared by getDefByAgentIdPatternType and getIPSDefByAgentId, which fill rpc; only the first
	 * cell of the first row is read.
	 */
	private static String getPatternVersionByAgentId(RpcData rpc) throws ConsoleException
	{
		try
		{
			SemTable semTable = GUIManager.getSemTable(600, rpc, -1, -1);

			if (semTable.getSemTableRowCount() <= 0)
				return null;

			SemTableRow tableRow = semTable.getSemTableRow(0);
			return tableRow.getSemTableValue(0).getValue();
		}
		catch (ConsoleException ex)
		{
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE)
				throw ex;
		}
		return null;
	}

	/*
	 * Returns a map in which the key is the pattern type and the value is the revision; the first
	 * row for each pattern type wins
	 */
	private static Map<String, String> getPatternVersionMapByAgentId(RpcData rpc)
			throws ConsoleException
	{
		Map<String, String> patternMap = new HashMap<>();

		try
		{
			SemTable semTable = GUIManager.getSemTable(600, rpc, -1, -1);
			for (SemTableRow tableRow : semTable.getSemTableRow())
			{
				// Rows with fewer than two values are skipped; value 1 is the pattern type key and
				// value 0 the revision.
				if (tableRow.getSemTableValueCount() >= 2)
				{
					patternMap.putIfAbsent(tableRow.getSemTableValue(1).getValue(),
							tableRow.getSemTableValue(0).getValue());
				}
			}
		}
		catch (ConsoleException ex)
		{
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE)
				throw ex;
		}

		return patternMap;
	}

	/**
	 * Get TruScan def: for postamber client, return bash content def, else return the cal def if
	 * it is the newer one, otherwise the whitelist def
	 */
	public static String getTruScanDefByAgentObject(AgentObject agentObj) throws ConsoleException
	{
		// agentObj must not be null.
		String agentId = agentObj.getAgentId();
		if (agentId == null)
			return null;

		RpcData rpc = new RpcData();
		// query all truscan definitions
		Utility.addSqlParameterToRpcData(rpc, "ID", agentId);
		// All three pattern types are requested in one query as a comma-separated list.
		Utility.addSqlParameterToRpcData(rpc, "STRING_LIST",
				"SYKNAPPS_CAL, SYKNAPPS_WHITELIST, BASH_CONTENT");
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "true");

		Map<String, String> patternMap = getPatternVersionMapByAgentId(rpc);
		String def;

		if (agentObj.isPostAmberClient())
		{
			// Null when no BASH_CONTENT row came back.
			def = patternMap.get("BASH_CONTENT");
		}
		else
		{
			// compare only sykn_cal and sykn_whitelist definition
			String syKnCalDef = patternMap.get("SYKNAPPS_CAL");
			String syKnWlDef = patternMap.get("SYKNAPPS_WHITELIST");
			int ret = RevisionObject.compareDbFormatRevision(syKnCalDef, syKnWlDef);
			// Only a result of 1 picks the cal revision; any other result, such as 0 for equal
			// revisions, picks the whitelist one.
			if (ret == 1)
			{
				def = syKnCalDef;
			}
			else
			{
				def = syKnWlDef;
			}
		}

		return def;
	}

	public static String getDefByAgentIdPatternType(String agentId, String patternType)
			throws ConsoleException
	{
		if (agentId == null)
			return null;

		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "ID", agentId);
		// One pattern type per call, so the first row holds that type's revision.
		Utility.addSqlParameterToRpcData(rpc, "STRING_LIST", patternType);
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "true");

		return getPatternVersionByAgentId(rpc);
	}

	public static String getIPSDefByAgentId(String agentId) throws ConsoleException
	{
		if (agentId == null)
			return null;

		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "ID", agentId);
		// Builds the same parameters as getDefByAgentIdPatternType with "DEUCE_SIG".
		Utility.addSqlParameterToRpcData(rpc, "STRING_LIST", "DEUCE_SIG");
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", "true");

		return getPatternVersionByAgentId(rpc);
	}

	public static String getDPDefByAgentId(String agentId) throws ConsoleException
	{
		// This and the getters below differ only in the pattern type passed.
		return getDefByAgentIdPatternType(agentId, "SYMANTEC_WHITELIST");
	}

	public static String getEDRDefByAgentId(String agentId) throws ConsoleException
	{
		return getDefByAgentIdPatternType(agentId, "EDR_DEFS");
	}

	public static String getSTICDefByAgentId(String agentId) throws ConsoleException
	{
		return getDefByAgentIdPatternType(agentId, "STIC_DEFS");
	}

	public static String getSecurityPatchDefByAgentId(String agentId) throws ConsoleException
	{
		return getDefByAgentIdPatternType(agentId, "SECURITY_FIX_DEFS");
	}

	public static String getAMLAVDefByAgentId(String agentId) throws ConsoleException
	{
		return getDefByAgentIdPatternType(agentId, "ADVML_AV");
	}

	public static String getWtrDefByAgentId(String agentId) throws ConsoleException
	{
		return getDefByAgentIdPatternType(agentId, "WTR_DEFS");
	}

	public static String getTdadDefByAgentId(String agentId) throws ConsoleException
	{
		return getDefByAgentIdPatternType(agentId, "TDAD_CONTENT");
	}

	// version of the WebExt definitions of the agent
	public static String getWebExtDefByAgentId(String agentId) throws ConsoleException
	{
		return getDefByAgentIdPatternType(agentId, PATTERN_TYPE_WEBEXT);
	}
}
