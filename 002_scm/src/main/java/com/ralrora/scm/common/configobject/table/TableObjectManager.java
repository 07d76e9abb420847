/*
 * Maps element names to the integer codes in TableConstants and creates an empty schema object for
 * a given name. A single HashMap, filled once in the constructor, is the only state.
 * getObjectTypeByName reads the map directly, and getObjectTypeName scans it by value.
 * getObjectByName first turns the name into a code, then switches on that code to choose the class
 * to instantiate, so a name must appear both in the map and in the switch to produce an object.
 */
package com.ralrora.scm.common.configobject.table;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjectManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TableObjectManager implements ObjectManager
{
	/**
	 * Keys are exact, case-sensitive element names. Values are unique, which keeps the reverse
	 * lookup in getObjectTypeName unambiguous.
	 */
	private HashMap<String,Integer> objectMap = new HashMap<String,Integer>();
	
	/**
	 * Registers 30 names. Each key must equal the element name its class reads and writes, for
	 * example "ServerSystemLog" as checked by ServerSystemLog.importFromElement.
	 */
	public TableObjectManager()
	{
		objectMap.put("SemTable", TableConstants.SEM_TABLE);
		objectMap.put("BasicMetadata", TableConstants.BASIC_METADATA);
		objectMap.put("SemApplication", TableConstants.SEM_APPLICATION);
		objectMap.put("ComputerApplication", TableConstants.COMPUTER_APPLICATION);
		objectMap.put("SemAgent", TableConstants.SEM_AGENT);
		objectMap.put("SemClient", TableConstants.SEM_CLIENT);
		objectMap.put("SemComputer", TableConstants.SEM_COMPUTER);
		objectMap.put("SemComputerNic", TableConstants.SEM_COMPUTER_NIC);
		objectMap.put("SemSvaClient", TableConstants.SEM_SVA_CLIENT);
		objectMap.put("SemSvaComputer", TableConstants.SEM_SVA_COMPUTER);
		objectMap.put("SemSva", TableConstants.SEM_SVA);
		objectMap.put("LanDeviceExcluded", TableConstants.LAN_DEVICE_EXCLUDED);
		objectMap.put("ServerAdminLog", TableConstants.SERVER_ADMIN_LOG);
		objectMap.put("ServerClientLog", TableConstants.SERVER_CLIENT_LOG);
		objectMap.put("ServerEnforcerLog", TableConstants.SERVER_ENFORCER_LOG);
		objectMap.put("ServerPolicyLog", TableConstants.SERVER_POLICY_LOG);
		objectMap.put("ServerSystemLog", TableConstants.SERVER_SYSTEM_LOG);
		objectMap.put("AgentPacketLog", TableConstants.AGENT_PACKET_LOG);
		objectMap.put("AgentSecurityLog", TableConstants.AGENT_SECURITY_LOG);
		objectMap.put("AgentSystemLog", TableConstants.AGENT_SYSTEM_LOG);
		objectMap.put("AgentTrafficLog", TableConstants.AGENT_TRAFFIC_LOG);
		objectMap.put("AgentBehaviorLog", TableConstants.AGENT_BEHAVIOR_LOG);
		objectMap.put("EnforcerClientLog", TableConstants.ENFORCER_CLIENT_LOG);
		objectMap.put("EnforcerSystemLog", TableConstants.ENFORCER_SYSTEM_LOG);
		objectMap.put("EnforcerTrafficLog", TableConstants.ENFORCER_TRAFFIC_LOG);
		objectMap.put("SemTableHeader", TableConstants.SEM_TABLE_HEADER);
		objectMap.put("SemTableColumnHeader", TableConstants.SEM_TABLE_COLUMN_HEADER);
		objectMap.put("SemTableRow", TableConstants.SEM_TABLE_ROW);
		objectMap.put("SemTableValue", TableConstants.SEM_TABLE_VALUE);
		objectMap.put("SemTables", TableConstants.SEM_TABLES);
	}
	
	public int getObjectTypeByName(String objectTypeName)
	{
		// An unknown name, or a null name that HashMap.get simply misses, yields 0, which matches
		// no TableConstants code.
		Integer i = objectMap.get(objectTypeName);
		return i == null ? 0 : i.intValue();
	}
	
	public String getObjectTypeName(int objType)
	{
		// Scans every entry linearly. Since values are unique, at most one entry matches, and an
		// unknown code returns null. For example, SERVER_SYSTEM_LOG (196625) returns
		// "ServerSystemLog".
		for (Iterator<Map.Entry<String,Integer>> i = objectMap.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry<String,Integer> entry = i.next();
			if (entry.getValue().intValue() == objType)
			{
				return entry.getKey();
			}
		}
		
		return null;
	}
	
	public AbstractSchema getObjectByName(String objectTypeName, boolean init)
	{
		// A null name returns null before the map lookup. Any other unknown name maps to 0,
		// matches no case below and falls through to the final return null.
		if (objectTypeName == null)
			return null;
		
		int objectType = getObjectTypeByName(objectTypeName);
		
		// Each of the 30 mapped codes has a case, and each call builds a new instance. For
		// example, "ServerSystemLog" resolves to SERVER_SYSTEM_LOG and returns new
		// ServerSystemLog(), whose constructor sets nameSpace to "table".
		switch(objectType)
		{
		case TableConstants.SEM_TABLE:
			return new SemTable();
		case TableConstants.BASIC_METADATA:
			return new BasicMetadata();
		case TableConstants.SEM_APPLICATION:
			return new SemApplication();
		case TableConstants.COMPUTER_APPLICATION:
			return new ComputerApplication();
		case TableConstants.SEM_AGENT:
			return new SemAgent();
		case TableConstants.SEM_CLIENT:
			return new SemClient();
		case TableConstants.SEM_COMPUTER:
			return new SemComputer();
		case TableConstants.SEM_COMPUTER_NIC:
			return new SemComputerNic();
		case TableConstants.SEM_SVA_CLIENT:
			return new SemSvaClient();
		case TableConstants.SEM_SVA_COMPUTER:
			return new SemSvaComputer();
		case TableConstants.SEM_SVA:
			return new SemSva();
		case TableConstants.LAN_DEVICE_EXCLUDED:
			return new LanDeviceExcluded();
		case TableConstants.SERVER_ADMIN_LOG:
			return new ServerAdminLog();
		case TableConstants.SERVER_CLIENT_LOG:
			return new ServerClientLog();
		case TableConstants.SERVER_ENFORCER_LOG:
			return new ServerEnforcerLog();
		case TableConstants.SERVER_POLICY_LOG:
			return new ServerPolicyLog();
			case TableConstants.SERVER_SYSTEM_LOG:
			return new ServerSystemLog();
		
		case TableConstants.AGENT_PACKET_LOG:
			return new AgentPacketLog();
		case TableConstants.AGENT_SECURITY_LOG:
			return new AgentSecurityLog();
		case TableConstants.AGENT_SYSTEM_LOG:
			return new AgentSystemLog();
		case TableConstants.AGENT_TRAFFIC_LOG:
			return new AgentTrafficLog();
		case TableConstants.AGENT_BEHAVIOR_LOG:
			return new AgentBehaviorLog();	
			case TableConstants.ENFORCER_CLIENT_LOG:
			return new EnforcerClientLog();
		case TableConstants.ENFORCER_SYSTEM_LOG:
			return new EnforcerSystemLog();
		case TableConstants.ENFORCER_TRAFFIC_LOG:
			return new EnforcerTrafficLog();
			case TableConstants.SEM_TABLE_HEADER:
			return new SemTableHeader();
		case TableConstants.SEM_TABLE_COLUMN_HEADER:
			return new SemTableColumnHeader();
		case TableConstants.SEM_TABLE_ROW:
			return new SemTableRow();
			case TableConstants.SEM_TABLE_VALUE:
			return new SemTableValue();
		case TableConstants.SEM_TABLES:
			return new SemTables();
		}
		return null;
	}
}
