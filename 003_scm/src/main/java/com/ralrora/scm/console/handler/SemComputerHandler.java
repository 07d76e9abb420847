/*
 * Builds the computer lists shown in the console's client table views, and offers thin static
 * wrappers that pass client type 1 to SemClientHandler and SemClientAgentHandler for counts,
 * lookups and searches. The view-based getComputerList loads a page of rows for one view with a
 * numbered SQL type through prepareTableRows. It then resolves each row's client id to a
 * ClientObject through one of two getClientObjectHashMap strategies. Each resolved row's fixed
 * column positions are copied into a view-specific object, chosen by the client's policy mode. The
 * technology view also merges per-agent content versions from a second group-wide query, and
 * further helpers turn OS types and reboot-reason strings into localized text and map a view and
 * column to an SQL sort fragment.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableColumnHeader;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.ClientDefaultViewObject;
import com.ralrora.scm.console.logicobject.ClientDefaultViewUserObject;
import com.ralrora.scm.console.logicobject.ClientNetworkInformationObject;
import com.ralrora.scm.console.logicobject.ClientNetworkInformationUserObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.ClientStatusObject;
import com.ralrora.scm.console.logicobject.ClientStatusUserObject;
import com.ralrora.scm.console.logicobject.ClientSystemObject;
import com.ralrora.scm.console.logicobject.ClientSystemUserObject;
import com.ralrora.scm.console.logicobject.ClientTechnologyObject;
import com.ralrora.scm.console.logicobject.ClientTechnologyUserObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.OperatingSystemObject;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.IdsUtility;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class SemComputerHandler extends AbstractHandler{
	/**
	 * Page size for the group scan in getClientObjectHashMap and for the row fetch in
	 * prepareTableRows. For example, a group of 12,000 clients is read in pages of 5000, 5000 and
	 * 2000.
	 */
	public final static int QUERY_GROUP_BATCH = 5000;
	/**
	 * Number of client ids sent in one getClientsByIds call. Ten times this value (2000 rows) is
	 * also the cut-off above which the group-scan strategy replaces id batching.
	 */
	public final static int QUERY_ID_BATCH = 200;
	
	/**
	 * License singleton read once when the class loads. It is consulted only to choose between the
	 * two default-view SQL types.
	 */
	private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();
	
	/**
	 * Counts the group's clients. The literal 1 is the client-type argument that every wrapper in
	 * this class passes to the lower handlers.
	 */
	public static int getGroupComputerCount(String groupId) throws ConsoleException{
		return SemClientHandler.getCountByGroupId(groupId, 1);
	}
	
	/**
	 * The same count narrowed by platform, the new-client flag, the view and the offline flag. All
	 * of that filtering is done by SemClientAgentHandler.
	 */
	public static int getGroupComputerCountByOS(String groupId, int platformFilter, boolean newClientsFilter, int view, boolean isOfflineNPVDIClient) throws ConsoleException{
		return SemClientAgentHandler.getCountByGroupIdAndOS(groupId, platformFilter, newClientsFilter, 1, view, isOfflineNPVDIClient);
	}
	
	/**
	 * Plain paged list for a group, passing orderIds through unchanged. It is separate from the
	 * view-based overload below, which builds view-specific objects.
	 */
	public static ArrayList<ClientObject> getComputerList(String groupId, int nStart, int nCount, String orderIds) throws ConsoleException{
		ArrayList<ClientObject> v = SemClientHandler.getListByGroupId(groupId, 1, nStart, nCount, orderIds);
		return v;
	}	
	
	// Large tables are resolved by scanning the whole group instead of querying client ids in batches
	private final static HashMap<String, ClientObject> getClientObjectHashMap(int clientId, SemTable semTable, int policyMode, String groupId) throws ConsoleException{
		// An empty or zero-row table returns an empty map without any query. A table of up to 2000
		// rows (QUERY_ID_BATCH * 10) goes to the id-batch overload, so the full group scan runs
		// only for larger pages; for example, 2500 rows would be resolved by scanning the group.
		int rows = semTable.getSemTableRowCount();
		if(rows <= 0) return new HashMap<String, ClientObject>(0);
		if(rows <= QUERY_ID_BATCH * 10) return getClientObjectHashMap(clientId, semTable); 
		
		TimeCounter counter = new TimeCounter();
		HashMap<String, ClientObject> myMap = new HashMap<String, ClientObject>(rows);
		// A set is used because every group client is tested for membership; a client id that
		// appears in several table rows is stored only once.
		HashSet<String> clientIdList = new HashSet<String>(rows);
		
		for(int i=0;i<rows;++i) {
			SemTableRow row = semTable.getSemTableRow(i);
			String clientIdStr = row.getSemTableValue(clientId).getValue();
			clientIdList.add(clientIdStr);
		}
		
		// The scan covers the whole group counted under the same policy mode, not just the page.
		// For example, total 12001 gives bnum 3 with counts 5000, 5000 and 2001, while total 10000
		// gives exactly two batches of 5000.
		int total = SemClientHandler.getCountByGroupId(groupId, policyMode);
		int start = 0;
		int bnum = (total / QUERY_GROUP_BATCH + (total % QUERY_GROUP_BATCH == 0 ? 0 :1));
		for(int i=0;i<bnum;++i) {
			// Only the last batch takes the remainder; every earlier batch asks for a full
			// QUERY_GROUP_BATCH starting at the running offset.
			int count = i == bnum-1 ? total - i*QUERY_GROUP_BATCH : QUERY_GROUP_BATCH;
			List<ClientObject> clientObjectList = SemClientHandler.getListByGroupId(groupId, policyMode, start, count, null);

			int n = clientObjectList.size();
			for (int j = 0; j < n; j++) {
				ClientObject sc = clientObjectList.get(j);
				// Clients of the group that are not on the current page are read but discarded, so
				// only ids present in the table end up in the map.
				if(clientIdList.contains(sc.getClientId())) myMap.put(sc.getClientId(), sc);
			}
			start += count;
			// Stops scanning once the map holds as many entries as the table has rows, which saves
			// the remaining group pages when the page's clients appear early.
			if(myMap.size() == rows) break;
		}
		
		ConsoleLogger.log("SemComputerHandler>>getClientObjectHashMap>>getListByGroupId>>" + counter.toString());
		// A shortfall is only logged, not thrown. Callers look each row up in the map and skip
		// rows whose id has no entry.
		if(myMap.size() != rows) ConsoleLogger.log("SemComputerHandler.getClientObjectHashMap required = " + rows + ", mapvalue=" + myMap.size());
		return myMap;
	}
	
	/**
	 * Resolves the table's client ids by explicit id lists in batches of QUERY_ID_BATCH. A null
	 * table is treated as zero rows and returns an empty map.
	 */
	private final static HashMap<String, ClientObject> getClientObjectHashMap(int clientId, SemTable semTable) throws ConsoleException{
		TimeCounter counter = new TimeCounter();
		int rows = semTable == null ? 0 : semTable.getSemTableRowCount();
		HashMap<String, ClientObject> myMap = new HashMap<String, ClientObject>(rows);		
		// A list, not a set, keeps table order so that each subList slice matches the batch
		// boundaries computed below.
		ArrayList<String> clientIdList = new ArrayList<String>(rows);
		
		for(int i=0;i<rows;++i) {
			SemTableRow row = semTable.getSemTableRow(i);
			String clientIdStr = row.getSemTableValue(clientId).getValue();
			clientIdList.add(clientIdStr);
		}
		
		int start = 0;
		// Example: 450 rows give bnum 3, with counts 200, 200 and 50; the last call sends
		// subList(400, 450).
		int bnum = (rows / QUERY_ID_BATCH + (rows % QUERY_ID_BATCH == 0 ? 0 :1));
		
		for(int i=0;i<bnum;++i) {
			int count = i == bnum-1 ? rows - i*QUERY_ID_BATCH : QUERY_ID_BATCH;
			// Each call receives only its slice of ids, so the offset passed is 0 and the count is
			// the slice length.
			List<ClientObject> clientObjectList = SemClientHandler.getClientsByIds(clientIdList.subList(start, start+count), 0, count);

			int n = clientObjectList.size();
			for (int j = 0; j < n; j++) {
				ClientObject sc = clientObjectList.get(j);
				// Entries are keyed by the id the returned object reports. Ids the lookup does not
				// return simply have no entry, and their rows are skipped later.
				myMap.put(sc.getClientId(), sc);
		    }				
			start += count;
		}
		ConsoleLogger.log("SemComputerHandler>>getClientObjectHashMap>>getClientsByIds>>" + counter.toString());
		return myMap;
	}
	
	/**
	 * Each viewIndex pairs an SQL type with a fixed column layout and with the column that holds
	 * the client id: 11, 15, 10, 9 or 13. Only rows whose client resolves and has policy mode 0 or
	 * 1 produce output. The result is the values of a LinkedHashMap keyed by client id, so row
	 * order is kept; a repeated id keeps its first position but holds the last object built for
	 * it. The caller's rpc is modified by adding parameters.
	 */
	public final static Collection<ClientObject> getComputerList(String groupId, int nStart, int nCount, final String sortColKey, int viewIndex, int mode, boolean isAscending, RpcData rpc) throws ConsoleException{
		try{
			// The parameters are appended to the caller's RpcData, and that same object is reused
			// for every batch in prepareTableRows.
			Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(mode));
			Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupId);
			Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", String.valueOf(isAscending));
			Utility.addSqlParameterToRpcData(rpc, "INTEGER_1", String.valueOf(viewIndex));
			Utility.addSqlParameterToRpcData(rpc, "STRING", String.valueOf(sortColKey));
			// rowsToGet is nStart plus twice nCount; for example, nStart 100 with nCount 50 sends
			// 200 as INTEGER_3, while prepareTableRows itself requests only the 50 rows starting
			// at 100.
			int rowsToGet = nStart+nCount+nCount;
			Utility.addSqlParameterToRpcData(rpc, "INTEGER_3", String.valueOf(rowsToGet));
			SemTable semtable;
			// View to SQL type: 4 → 602, 2 → 603, 3 → 604, 1 → 1100. Any other index uses the
			// default view, with 809 or 810 depending on the license check.
			if(viewIndex == 4){
				semtable = prepareTableRows(602, rpc, nStart, nCount);
			}else if(viewIndex == 2){
				semtable = prepareTableRows(603, rpc, nStart, nCount);
			}else if(viewIndex == 3){
				semtable = prepareTableRows(604, rpc, nStart, nCount);
			}else if(viewIndex == 1){
				semtable = prepareTableRows(1100, rpc, nStart, nCount);
			}else{
				// Default view
				if (LIC_OBJ.isSEPSBProduct()) {
					semtable = prepareTableRows(809, rpc, nStart, nCount);
				}else{
					semtable = prepareTableRows(810, rpc, nStart, nCount);
				}
			}
			// rows counts every fetched row, including rows later skipped because their client
			// does not resolve or has another policy mode.
			int rows = semtable.getSemTableRowCount();
			LinkedHashMap<String, ClientObject> v = new LinkedHashMap<String, ClientObject>(rows);
			// Filled only in the technology view, so content versions from the agent-content query
			// can be attached by agent id.
			HashMap<String, ClientObject> agentToClientObjectMap = new HashMap<String, ClientObject>(rows);
			
			if(viewIndex == 4){ //TABLEVIEWTYPE_CLIENT_SYSTEM
				// In the system view the client id sits in column 11; the same column is used for
				// the lookup in the loop below.
				HashMap<String, ClientObject> myMap = getClientObjectHashMap(11, semtable, mode, groupId);
				for(int i=0;i<rows;++i) {
					SemTableRow row = semtable.getSemTableRow(i);
					//Valid only Managed clients
					
					ClientObject clo = myMap.get(row.getSemTableValue(11).getValue());
					SemClient myClient = null;
					if(clo != null){
						myClient = clo.getSemClient();
					}			
										
					// Policy mode 0 builds the User variant and mode 1 the plain variant; rows
					// with any other mode, or with no resolved client, are left out. The two
					// branches read the same columns, except that mode 1 also reads the platform
					// from column 22 and parses some numbers without getNumberString.
					if(clo != null && clo.getPolicyMode() == 0){
						ClientSystemUserObject co = new ClientSystemUserObject(myClient);
						co.setComputerName(row.getSemTableValue(0).getValue());				
						co.setComputerIp(row.getSemTableValue(3).getValue());
						co.setUserName(row.getSemTableValue(2).getValue());
						
						String rOSTypeStr = row.getSemTableValue(4).getValue();
						String o = getOSLocalisedName(rOSTypeStr);
						co.setOsType(o);				
						
						// The OS type is used twice: as localized display text through a resource
						// key, and as a number stored on the agent only when it is positive. A
						// value that does not parse becomes 0 and is not stored.
						int rOSType = Utility.parseInt(rOSTypeStr, 0);
						if( rOSType > 0)co.getAgent().setOptROsType( rOSType);
						co.setServicePack(row.getSemTableValue(5).getValue());
						co.setFreeMemory(row.getSemTableValue(6).getValue());
						co.setFreeDisk(row.getSemTableValue(7).getValue());
						co.setDiskTotal(row.getSemTableValue(8).getValue());
						co.setGroupId(groupId);
						co.setAgentGroupName(row.getSemTableValue(9).getValue());
						co.setComputerId(row.getSemTableValue(10).getValue());
						co.setClientId(row.getSemTableValue(11).getValue());
						co.setComputerDomainName(row.getSemTableValue(12).getValue());
						co.setUserDomainName(row.getSemTableValue(13).getValue());
						co.setAgentDomainId(Manager.getCurrentDomainId());
						
						// Numeric columns go through Utility.getNumberString before Long.valueOf
						// or Integer.valueOf. Any NumberFormatException is caught at the end of
						// the method and rethrown as ConsoleException, which drops the whole page.
						co.getAgent().setTimeStamp(Long.valueOf(Utility.getNumberString(row.getSemTableValue(14).getValue())));
						// myClient is the SemClient of the resolved ClientObject, the same
						// instance passed to the constructor above. USN, deleted flag, ids and
						// group are therefore written onto the object that came from the lookup
						// map.
						myClient.setUSN(Long.valueOf(Utility.getNumberString(row.getSemTableValue(15).getValue())));
						myClient.setDeleted(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(16).getValue())));
						myClient.setOptComputerId(row.getSemTableValue(10).getValue());
						myClient.setClientId(row.getSemTableValue(11).getValue());
						myClient.setOptGroupId(groupId);
						co.setOnlineStatusEx(clo.getOnlineStatusEx());
						
						// Deploy status and timestamp use the parse helpers with a default of 0,
						// so blank deploy columns do not throw.
						co.setDeployStatus(Utility.parseInt(row.getSemTableValue(23).getValue(), 0));
						co.setDeployMessage(row.getSemTableValue(24).getValue());
						co.setDeployTargetVersion(row.getSemTableValue(25).getValue());
						co.setDeployRunningVersion(row.getSemTableValue(26).getValue());
						co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(27).getValue(), 0));					

						// 28=os_info, 30=i18n_os_info
						String osEnglish = row.getSemTableValue(28).getValue();
						String i18nOSKey = row.getSemTableValue(30).getValue();	
						co.setOperatingSystemObject(new OperatingSystemObject(i18nOSKey, osEnglish));
						co.setAgentVersionMajor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(29).getValue())));						
						
						// Column 32 is read twice: it is passed along with the name from column
						// 31, and it is also stored as the agent's VSIC status.
						co.setSvaName(row.getSemTableValue(31).getValue(), Integer.valueOf(Utility.getNumberString(row.getSemTableValue(32).getValue())));
						co.getAgent().setOptVsicStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(32).getValue())));		
						co.setSvaStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(33).getValue())));
						co.getAgent().setOptSvaId(row.getSemTableValue(34).getValue());
						
						// The PowerEraser and infected values are found by header name, not
						// position. When the header is absent, both values are 0.
						co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
						co.setInfected(getInfected(semtable, row));
						co.setInstallType(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(38).getValue())));
						
						v.put(clo.getClientId(), co);								
					}else if(clo != null && clo.getPolicyMode() == 1){
						ClientSystemObject co = new ClientSystemObject(clo.getSemClient());
						co.setComputerName(row.getSemTableValue(0).getValue());				
						co.setComputerIp(row.getSemTableValue(3).getValue());
						co.setUserName(row.getSemTableValue(2).getValue());
						
						String rOSTypeStr = row.getSemTableValue(4).getValue();
						String o = getOSLocalisedName(rOSTypeStr);
						co.setOsType(o);				
						
						int rOSType = Utility.parseInt(rOSTypeStr, 0);
						if( rOSType > 0)co.getAgent().setOptROsType( rOSType);
						co.setServicePack(row.getSemTableValue(5).getValue());
						co.setFreeMemory(row.getSemTableValue(6).getValue());
						co.setFreeDisk(row.getSemTableValue(7).getValue());
						co.setDiskTotal(row.getSemTableValue(8).getValue());
						co.setGroupId(groupId);
						co.setAgentGroupName(row.getSemTableValue(9).getValue());
						co.setComputerId(row.getSemTableValue(10).getValue());
						co.setClientId(row.getSemTableValue(11).getValue());
						co.setComputerDomainName(row.getSemTableValue(12).getValue());
						co.setUserDomainName(row.getSemTableValue(13).getValue());
						co.setAgentDomainId(Manager.getCurrentDomainId());		
						// Integer.parseInt is called here with no default, so an empty or
						// non-numeric platform column throws and the page fails.
						co.setClientPlatform(Integer.parseInt(row.getSemTableValue(22).getValue()));
						
						// Unlike the mode 0 branch, these values are parsed straight from the
						// columns without getNumberString.
						co.getAgent().setTimeStamp(Long.valueOf(row.getSemTableValue(14).getValue()));
						myClient.setUSN(Long.valueOf(row.getSemTableValue(15).getValue()));
						co.getSemClient().setDeleted(Integer.valueOf(row.getSemTableValue(16).getValue()));						
						myClient.setOptComputerId(row.getSemTableValue(10).getValue());
						myClient.setClientId(row.getSemTableValue(11).getValue());
						myClient.setOptGroupId(groupId);
						co.setOnlineStatusEx(clo.getOnlineStatusEx());
						
						co.setDeployStatus(Utility.parseInt(row.getSemTableValue(23).getValue(), 0));
						co.setDeployMessage(row.getSemTableValue(24).getValue());
						co.setDeployTargetVersion(row.getSemTableValue(25).getValue());
						co.setDeployRunningVersion(row.getSemTableValue(26).getValue());
						co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(27).getValue(), 0));							

						// 28=os_info, 30=i18n_os_info
						String osEnglish = row.getSemTableValue(28).getValue();
						String i18nOSKey = row.getSemTableValue(30).getValue();	
						co.setOperatingSystemObject(new OperatingSystemObject(i18nOSKey, osEnglish));
						co.setAgentVersionMajor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(29).getValue())));						

						co.setSvaName(row.getSemTableValue(31).getValue(), Integer.valueOf(Utility.getNumberString(row.getSemTableValue(32).getValue())));
						co.getAgent().setOptVsicStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(32).getValue())));		
						co.setSvaStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(33).getValue())));
						co.getAgent().setOptSvaId(row.getSemTableValue(34).getValue());
						
						co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
						co.setInfected(getInfected(semtable, row));
						co.setInstallType(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(38).getValue())));
						
						v.put(clo.getClientId(), co);								
					}
				}//end for
	
			}else if(viewIndex == 2){ //TABLEVIEWTYPE_TECHNOLOGY
				// In the technology view the client id is in column 15 and the agent id in column
				// 33.
				HashMap<String, ClientObject> myMap = getClientObjectHashMap(15, semtable, mode, groupId);
				for(int i=0;i<rows;++i) {
					SemTableRow row = semtable.getSemTableRow(i);
					//Valid only Managed clients
					ClientObject clo = myMap.get(row.getSemTableValue(15).getValue());
					SemClient myClient = null;
					if(clo != null){
						myClient = clo.getSemClient();
					}

					if(clo != null && clo.getPolicyMode() == 0){
						ClientTechnologyUserObject co = new ClientTechnologyUserObject(myClient);
						
						// The agent id is set first because it later becomes the key in
						// agentToClientObjectMap for merging content versions.
						co.getAgent().setAgentId(row.getSemTableValue(33).getValue());
						co.setComputerName(row.getSemTableValue(0).getValue());				
						co.setComputerIp(row.getSemTableValue(3).getValue());
						co.setUserName(row.getSemTableValue(2).getValue());	
						co.setLastScanTime(row.getSemTableValue(4).getValue());				

						// Protection statuses default to -1 when unparsable, which keeps a missing
						// value distinct from a real status of 0.
						co.setAVStatus(Utility.parseInt(row.getSemTableValue(5).getValue(), -1));
						co.setFirewallStatus(Utility.parseInt(row.getSemTableValue(6).getValue(), -1));
						co.setVirusDefinition(row.getSemTableValue(13).getValue());
						co.setPtpStatus(Utility.parseInt(row.getSemTableValue(7).getValue(), -1));
						co.setDaStatus(Utility.parseInt(row.getSemTableValue(8).getValue(), -1));
						co.setCidsStatus(Utility.parseInt(row.getSemTableValue(9).getValue(), -1));
						co.setCidiIEStatus(Utility.parseInt(row.getSemTableValue(10).getValue(), -1));
						co.setCidsFFStatus(Utility.parseInt(row.getSemTableValue(11).getValue(), -1));
						co.setCidsSilentMode(Utility.parseInt(row.getSemTableValue(36).getValue(), -1));
						co.setTpStatus(Utility.parseInt(row.getSemTableValue(12).getValue(), -1));						
						co.setElamStatus(Utility.parseInt(row.getSemTableValue(37).getValue(), -1));
						// The computer id is read from column 14.
						co.setComputerId(row.getSemTableValue(14).getValue());	
												
						co.setGroupId(groupId);
						co.setComputerDomainName(row.getSemTableValue(19).getValue());
						co.setUserDomainName(row.getSemTableValue(20).getValue());
						co.setAgentDomainId(Manager.getCurrentDomainId());
						myClient.setOptComputerId(row.getSemTableValue(14).getValue());
						myClient.setClientId(row.getSemTableValue(15).getValue());
						myClient.setOptGroupId(groupId);
						co.getAgent().setTimeStamp(Long.valueOf(row.getSemTableValue(16).getValue()));
						myClient.setUSN(Long.valueOf(row.getSemTableValue(17).getValue()));
						myClient.setDeleted(Integer.valueOf(row.getSemTableValue(18).getValue()));		
						co.setOnlineStatusEx(clo.getOnlineStatusEx());
						
						co.setDeployStatus(Utility.parseInt(row.getSemTableValue(28).getValue(), 0));
						// Column 27 holds the raw semicolon-separated reboot reasons, which
						// getFormattedRebootReason turns into localized text.
						co.setRebootReason(getFormattedRebootReason(row.getSemTableValue(27).getValue()));
						co.setDeployMessage(row.getSemTableValue(29).getValue());
						co.setDeployTargetVersion(row.getSemTableValue(30).getValue());
						co.setDeployRunningVersion(row.getSemTableValue(31).getValue());
						co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(32).getValue(), 0));	
						co.setAgentVersionMajor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(34).getValue())));
						co.setAgentVersionMinor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(35).getValue())));
						
						// Column 39 is used both with the name from column 38 and as the agent's
						// VSIC status, the same pairing as in the other views at different
						// positions.
						co.setSvaName(row.getSemTableValue(38).getValue(), Integer.valueOf(Utility.getNumberString(row.getSemTableValue(39).getValue())));
						co.getAgent().setOptVsicStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(39).getValue())));		
						co.setSvaStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(40).getValue())));
						co.getAgent().setOptSvaId(row.getSemTableValue(41).getValue());
						
						co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));								
						co.setInfected(getInfected(semtable, row));
						co.setInstallType(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(44).getValue())));
						
						v.put(clo.getClientId(), co);	
						
						// Only non-empty agent ids are registered. If two rows carry the same
						// agent id, the later row's object replaces the earlier one.
						String agentId = co.getAgent().getAgentId();
						if( agentId != null && !agentId.isEmpty() )agentToClientObjectMap.put( agentId, co);
					}else if(clo != null && clo.getPolicyMode() == 1){
						ClientTechnologyObject co = new ClientTechnologyObject(clo.getSemClient());
						
						co.getAgent().setAgentId(row.getSemTableValue(33).getValue());
						co.setComputerName(row.getSemTableValue(0).getValue());				
						co.setComputerIp(row.getSemTableValue(3).getValue());
						co.setUserName(row.getSemTableValue(2).getValue());	
						co.setLastScanTime(row.getSemTableValue(4).getValue());				

						co.setAVStatus(Utility.parseInt(row.getSemTableValue(5).getValue(), -1));
						co.setFirewallStatus(Utility.parseInt(row.getSemTableValue(6).getValue(), -1));
						co.setVirusDefinition(row.getSemTableValue(13).getValue());
						co.setPtpStatus(Utility.parseInt(row.getSemTableValue(7).getValue(), -1));
						co.setDaStatus(Utility.parseInt(row.getSemTableValue(8).getValue(), -1));
						co.setCidsStatus(Utility.parseInt(row.getSemTableValue(9).getValue(), -1));
						co.setCidiIEStatus(Utility.parseInt(row.getSemTableValue(10).getValue(), -1));
						co.setCidsFFStatus(Utility.parseInt(row.getSemTableValue(11).getValue(), -1));
						co.setCidsSilentMode(Utility.parseInt(row.getSemTableValue(36).getValue(), -1));
						co.setTpStatus(Utility.parseInt(row.getSemTableValue(12).getValue(), -1));						
						co.setElamStatus(Utility.parseInt(row.getSemTableValue(37).getValue(), -1));						
						co.setComputerId(row.getSemTableValue(14).getValue());
						
						co.setGroupId(groupId);
						co.setComputerDomainName(row.getSemTableValue(19).getValue());
						co.setUserDomainName(row.getSemTableValue(20).getValue());
						// The platform column differs by view: 22 in the system view, 26 here, 28
						// in network information, and 25 in the status and default views.
						co.setClientPlatform(Integer.parseInt(row.getSemTableValue(26).getValue()));
						co.setAgentDomainId(Manager.getCurrentDomainId());		

						co.getAgent().setTimeStamp(Long.valueOf(row.getSemTableValue(16).getValue()));			
						myClient.setUSN(Long.valueOf(row.getSemTableValue(17).getValue()));
						myClient.setDeleted(Integer.valueOf(row.getSemTableValue(18).getValue()));		
						myClient.setOptComputerId(row.getSemTableValue(14).getValue());
						myClient.setClientId(row.getSemTableValue(15).getValue());						
						myClient.setOptGroupId(groupId);
						co.setOnlineStatusEx(clo.getOnlineStatusEx());
						
						co.setDeployStatus(Utility.parseInt(row.getSemTableValue(28).getValue(), 0));
						co.setRebootReason(getFormattedRebootReason(row.getSemTableValue(27).getValue()));
						co.setDeployMessage(row.getSemTableValue(29).getValue());
						co.setDeployTargetVersion(row.getSemTableValue(30).getValue());
						co.setDeployRunningVersion(row.getSemTableValue(31).getValue());
						co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(32).getValue(), 0));	
						co.setAgentVersionMajor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(34).getValue())));
						co.setAgentVersionMinor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(35).getValue())));		
						
						co.setSvaName(row.getSemTableValue(38).getValue(), Integer.valueOf(Utility.getNumberString(row.getSemTableValue(39).getValue())));
						co.getAgent().setOptVsicStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(39).getValue())));		
						co.setSvaStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(40).getValue())));
						co.getAgent().setOptSvaId(row.getSemTableValue(41).getValue());
						
						co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
						co.setInfected(getInfected(semtable, row));
						co.setInstallType(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(44).getValue())));
						
						v.put(clo.getClientId(), co);
						
						String agentId = co.getAgent().getAgentId();
						if( agentId != null && !agentId.isEmpty() )agentToClientObjectMap.put( agentId, co);
					}
				}//end for
				
				String myGroupId = groupId;
				// The content query covers the whole group with a fresh RpcData, not just this
				// page. Rows for agents that are not on the page find no map entry and are
				// ignored.
				SemTable semTableAgentContent = getAgentContent(myGroupId);
				int agentContentRows = semTableAgentContent.getSemTableRowCount();
				for(int j=0;j<agentContentRows;++j)
				{
					SemTableRow agentContentRow = semTableAgentContent.getSemTableRow(j);
					//Valid only Managed clients
					
					String agentId =  agentContentRow.getSemTableValue(0).getValue();
					String patternType =  agentContentRow.getSemTableValue(1).getValue();
					String version =  agentContentRow.getSemTableValue(2).getValue();
		
					// check agentId in hashmap
					Object obj = agentToClientObjectMap.get(agentId); //agentId from AgentContent

					// The stored object's runtime type decides which branch casts it; both
					// branches apply the same pattern-type mapping to their own setters.
					if (obj != null && obj instanceof ClientTechnologyObject){
						ClientTechnologyObject co = (ClientTechnologyObject)obj;
						// The map was keyed by this same agent id, so this check matches whenever
						// the lookup succeeded.
						if(co.getAgent().getAgentId().equals(agentId)){							
							// The pattern type picks which definition field receives the version,
							// and unknown types are ignored. The DEUCE_SIG version is applied only
							// when IdsUtility.isIPSInstalled returns true for columns 3 through 6.
							if(patternType.equals("DEUCE_SIG")) {
								String fwOnOff = agentContentRow.getSemTableValue(3).getValue();
								String cidsOnOff = agentContentRow.getSemTableValue(4).getValue();
								// Don't show IPS version if we are sure IPS is not installed
								String majorVersion = agentContentRow.getSemTableValue(5).getValue();
								String minorVersion = agentContentRow.getSemTableValue(6).getValue();
								if( IdsUtility.isIPSInstalled(majorVersion, minorVersion, fwOnOff, cidsOnOff) )
									co.setIpsDef(version);
							}
							else if(patternType.equals("SYKNAPPS_CAL")) {
								co.setSyKnCalDef(version);
							}
							else if(patternType.equals("SYKNAPPS_WHITELIST")) {
								co.setSyKnWlDef(version);
							}
							else if(patternType.equals("BASH_CONTENT")) {
								co.setBashDef(version);
							}
							else if(patternType.equals("SYMANTEC_WHITELIST")) {
								co.setMrCleanDef(version);
							}
						}
					}
					else if(obj != null && obj instanceof ClientTechnologyUserObject) {
						ClientTechnologyUserObject co = (ClientTechnologyUserObject)obj;
						if(co.getAgent().getAgentId().equals(agentId)){
							if(patternType.equals("DEUCE_SIG")) {
								String fwOnOff = agentContentRow.getSemTableValue(3).getValue();
								String cidsOnOff = agentContentRow.getSemTableValue(4).getValue();
								// Don't show IPS version if we are sure IPS is not installed
								String majorVersion = agentContentRow.getSemTableValue(5).getValue();
								String minorVersion = agentContentRow.getSemTableValue(6).getValue();
								if( IdsUtility.isIPSInstalled(majorVersion, minorVersion, fwOnOff, cidsOnOff) )
									co.setIpsDef(version);
							}
							else if(patternType.equals("SYKNAPPS_CAL")) {
								co.setSyKnCalDef(version);
							}
							else if(patternType.equals("SYKNAPPS_WHITELIST")) {
								co.setSyKnWlDef(version);
							}
							else if(patternType.equals("BASH_CONTENT")) {
								co.setBashDef(version);
							}
							else if(patternType.equals("SYMANTEC_WHITELIST")) {
								co.setMrCleanDef(version);
							}
						}
					}
				}				
			}else if(viewIndex == 3){ //TABLEVIEWTYPE_NETWORK_INFORMATION
				// In the network information view the client id is in column 10 and the computer
				// id in column 9.
				HashMap<String, ClientObject> myMap = getClientObjectHashMap(10, semtable, mode, groupId);
				for(int i=0;i<rows;++i) {
					SemTableRow row = semtable.getSemTableRow(i);
					//Valid only Managed clients
					
					ClientObject clo = myMap.get(row.getSemTableValue(10).getValue());
					SemClient myClient = null;
					if(clo != null){
						myClient = clo.getSemClient();
					}			
										
					if(clo != null && clo.getPolicyMode() == 0){
						ClientNetworkInformationUserObject co = new ClientNetworkInformationUserObject(clo.getSemClient());
						co.setComputerName(row.getSemTableValue(0).getValue());	
						co.setUserName(row.getSemTableValue(2).getValue());
						co.setComputerIp(row.getSemTableValue(3).getValue());
						co.setDnsServer(row.getSemTableValue(4).getValue());
						co.setWinsServer(row.getSemTableValue(5).getValue());
						co.setMacAddress(row.getSemTableValue(6).getValue());
						co.setGateways(row.getSemTableValue(7).getValue());
						co.setGroupId(groupId);
						co.setAgentGroupName(row.getSemTableValue(8).getValue());
						co.setComputerId(row.getSemTableValue(9).getValue());
						co.setClientId(row.getSemTableValue(10).getValue());
						co.setComputerDomainName(row.getSemTableValue(11).getValue());
						co.setUserDomainName(row.getSemTableValue(12).getValue());
						co.setAgentDomainId(Manager.getCurrentDomainId());
						// Secondary DNS and WINS servers come from columns 19 and 20, after the
						// timestamp and deleted columns.
						co.setDnsServer2(row.getSemTableValue(19).getValue());
						co.setWinsServer2(row.getSemTableValue(20).getValue());
						
						co.getAgent().setTimeStamp(Long.valueOf(row.getSemTableValue(13).getValue()));
						myClient.setUSN(Long.valueOf(row.getSemTableValue(14).getValue()));
						myClient.setDeleted(Integer.valueOf(row.getSemTableValue(15).getValue()));
						myClient.setOptComputerId(row.getSemTableValue(9).getValue());
						myClient.setClientId(row.getSemTableValue(10).getValue());
						myClient.setOptGroupId(groupId);
						co.setDeployStatus(Utility.parseInt(row.getSemTableValue(23).getValue(), 0));
						co.setDeployMessage(row.getSemTableValue(24).getValue());
						co.setDeployTargetVersion(row.getSemTableValue(25).getValue());
						co.setDeployRunningVersion(row.getSemTableValue(26).getValue());
						co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(27).getValue(), 0));	
						co.setAgentVersionMajor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(29).getValue())));
						co.setOnlineStatusEx(clo.getOnlineStatusEx());
						
						co.setSvaName(row.getSemTableValue(30).getValue(), Integer.valueOf(Utility.getNumberString(row.getSemTableValue(31).getValue())));
						co.getAgent().setOptVsicStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(31).getValue())));		
						co.setSvaStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(32).getValue())));
						co.getAgent().setOptSvaId(row.getSemTableValue(33).getValue());
						
						co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
						co.setInfected(getInfected(semtable, row));
						
						co.setInstallType(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(38).getValue())));
						
						v.put(clo.getClientId(), co);								
					}else if(clo != null && clo.getPolicyMode() == 1){
						ClientNetworkInformationObject co = new ClientNetworkInformationObject(myClient);
						co.setComputerName(row.getSemTableValue(0).getValue());				
						co.setComputerIp(row.getSemTableValue(3).getValue());
						co.setUserName(row.getSemTableValue(2).getValue());	
						co.setDnsServer(row.getSemTableValue(4).getValue());
						co.setWinsServer(row.getSemTableValue(5).getValue());
						co.setMacAddress(row.getSemTableValue(6).getValue());
						co.setGateways(row.getSemTableValue(7).getValue());
						co.setGroupId(groupId);
						co.setAgentGroupName(row.getSemTableValue(8).getValue());
						co.setComputerId(row.getSemTableValue(9).getValue());
						co.setClientId(row.getSemTableValue(10).getValue());
						co.setComputerDomainName(row.getSemTableValue(11).getValue());
						co.setUserDomainName(row.getSemTableValue(12).getValue());
						co.setAgentDomainId(Manager.getCurrentDomainId());
						co.setDnsServer2(row.getSemTableValue(19).getValue());
						co.setWinsServer2(row.getSemTableValue(20).getValue());
						// The plain variant also reads the platform from column 28, with
						// Integer.parseInt and no default.
						co.setClientPlatform(Integer.parseInt(row.getSemTableValue(28).getValue()));			
						
						co.getAgent().setTimeStamp( Long.valueOf(row.getSemTableValue(13).getValue()));
						myClient.setUSN(Long.valueOf(row.getSemTableValue(14).getValue()));
						myClient.setDeleted(Integer.valueOf(row.getSemTableValue(15).getValue()));
						myClient.setOptComputerId(row.getSemTableValue(9).getValue());
						myClient.setClientId(row.getSemTableValue(10).getValue());
						myClient.setOptGroupId(groupId);
						co.setOnlineStatusEx(clo.getOnlineStatusEx());
						
						co.setDeployStatus(Utility.parseInt(row.getSemTableValue(23).getValue(), 0));
						co.setDeployMessage(row.getSemTableValue(24).getValue());
						co.setDeployTargetVersion(row.getSemTableValue(25).getValue());
						co.setDeployRunningVersion(row.getSemTableValue(26).getValue());
						co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(27).getValue(), 0));	
						co.setAgentVersionMajor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(29).getValue())));
						
						co.setSvaName(row.getSemTableValue(30).getValue(), Integer.valueOf(Utility.getNumberString(row.getSemTableValue(31).getValue())));
						co.getAgent().setOptVsicStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(31).getValue())));		
						co.setSvaStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(32).getValue())));
						co.getAgent().setOptSvaId(row.getSemTableValue(33).getValue());
						
						co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));						
						co.setInfected(getInfected(semtable, row));
						co.setInstallType(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(38).getValue())));
						
						v.put(clo.getClientId(), co);
					}
				}//end for
			}else if(viewIndex == 1){ //TABLEVIEWTYPE_STATUS
				// In the status view the client id is in column 9, and the user name (column 1)
				// comes before the IP address (column 2).
				HashMap<String, ClientObject> myMap = getClientObjectHashMap(9, semtable, mode, groupId);
				for(int i=0;i<rows;++i) {
					SemTableRow row = semtable.getSemTableRow(i);
					//Valid only Managed clients
					
					ClientObject clo = myMap.get(row.getSemTableValue(9).getValue());
					SemClient myClient = null;
					if(clo != null){
						myClient = clo.getSemClient();
					}			
										
					if(clo != null && clo.getPolicyMode() == 0){
						ClientStatusUserObject co = new ClientStatusUserObject(myClient);
						co.setComputerName(row.getSemTableValue(0).getValue());				
						co.setComputerIp(row.getSemTableValue(2).getValue());
						co.setUserName(row.getSemTableValue(1).getValue());
						
						// A blank agent version is replaced by localized unavailable text, while
						// null is passed through as is.
						String agentVersion = row.getSemTableValue(3).getValue();
						if(agentVersion!=null&&agentVersion.trim().isEmpty())
						{
							agentVersion = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "SemComputerHandler.ClientVersionUnavailable");
						}
						co.setAgentVersion(agentVersion);
						// Last check-in and reboot-required go through getNumberString and then
						// strict parsing, so text that still is not numeric fails the page.
						co.setAgentLastCheckin(Long.parseLong(Utility.getNumberString(row.getSemTableValue(4).getValue())));
						co.setRebootRequired(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(5).getValue())));
						co.setPolicySerialNumber(row.getSemTableValue(6).getValue());
						co.setGroupId(groupId);
						co.setAgentGroupName(row.getSemTableValue(7).getValue());
						co.setComputerId(row.getSemTableValue(8).getValue());
						co.setClientId(row.getSemTableValue(9).getValue());
						co.setComputerDomainName(row.getSemTableValue(10).getValue());
						co.setUserDomainName(row.getSemTableValue(11).getValue());
						co.setAgentDomainId(Manager.getCurrentDomainId());
						myClient.setOptComputerId(row.getSemTableValue(8).getValue());
						myClient.setClientId(row.getSemTableValue(9).getValue());
						myClient.setOptGroupId(groupId);
						co.getAgent().setTimeStamp(Long.valueOf(Utility.getNumberString(row.getSemTableValue(13).getValue())));
						myClient.setUSN(Long.valueOf(Utility.getNumberString(row.getSemTableValue(14).getValue())));
						myClient.setDeleted(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(15).getValue())));
						co.setOnlineStatusEx(clo.getOnlineStatusEx());
						
						co.setRebootReason(getFormattedRebootReason(row.getSemTableValue(26).getValue()));
						co.setDeployStatus(Utility.parseInt(row.getSemTableValue(27).getValue(), 0));
						co.setDeployMessage(row.getSemTableValue(28).getValue());
						co.setDeployTargetVersion(row.getSemTableValue(29).getValue());
						co.setDeployRunningVersion(row.getSemTableValue(30).getValue());
						co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(31).getValue(), 0));	
						
						int rOSType = Utility.parseInt(row.getSemTableValue(32).getValue(), 0);
						if( rOSType > 0)co.getAgent().setOptROsType( rOSType);
						co.setClientOperationSystem(row.getSemTableValue(33).getValue());
						co.setClientOSServicePack(row.getSemTableValue(34).getValue());
						co.setAgentVersionMajor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(35).getValue())));
						co.getAgent().setOptVsicStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(36).getValue())));		
						co.setSvaName(row.getSemTableValue(37).getValue(), Integer.valueOf(Utility.getNumberString(row.getSemTableValue(36).getValue())));
						co.setSvaStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(38).getValue())));
						co.getAgent().setOptSvaId(row.getSemTableValue(39).getValue()); //sva guid
												
						co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
						co.setInfected(getInfected(semtable, row));
						co.setInstallType(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(42).getValue())));						
						
						v.put(clo.getClientId(), co);								
					}else if(clo != null && clo.getPolicyMode() == 1){
						ClientStatusObject co = new ClientStatusObject(myClient);
						co.setComputerName(row.getSemTableValue(0).getValue());				
						co.setComputerIp(row.getSemTableValue(2).getValue());
						co.setUserName(row.getSemTableValue(1).getValue());	
						
						String agentVersion = row.getSemTableValue(3).getValue();
						if(agentVersion!=null&&agentVersion.trim().isEmpty())
						{
							agentVersion = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler", "SemComputerHandler.ClientVersionUnavailable");
						}
						co.setAgentVersion(agentVersion);
				
						co.setAgentLastCheckin(Long.parseLong(Utility.getNumberString(row.getSemTableValue(4).getValue())));
						// This branch parses reboot-required with a default of 0 and sets no
						// client id on myClient, unlike the mode 0 branch.
						co.setRebootRequired(Utility.parseInt(row.getSemTableValue(5).getValue(), 0));
						co.setPolicySerialNumber(row.getSemTableValue(6).getValue());
						co.setGroupId(groupId);
						co.setAgentGroupName(row.getSemTableValue(7).getValue());
						co.setComputerId(row.getSemTableValue(8).getValue());
						co.setClientId(row.getSemTableValue(9).getValue());
						co.setComputerDomainName(row.getSemTableValue(10).getValue());
						co.setUserDomainName(row.getSemTableValue(11).getValue());
						co.setAgentDomainId(Manager.getCurrentDomainId());
						myClient.setOptComputerId(row.getSemTableValue(8).getValue());
						myClient.setOptGroupId(groupId);
						co.setClientPlatform(Integer.parseInt(row.getSemTableValue(25).getValue()));
						co.getAgent().setTimeStamp(Long.valueOf(Utility.getNumberString(row.getSemTableValue(13).getValue())));
						myClient.setUSN(Long.valueOf(Utility.getNumberString(row.getSemTableValue(14).getValue())));
						myClient.setDeleted(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(15).getValue())));
						co.setOnlineStatusEx(clo.getOnlineStatusEx());
						
						co.setRebootReason(getFormattedRebootReason(row.getSemTableValue(26).getValue()));
						co.setDeployStatus(Utility.parseInt(row.getSemTableValue(27).getValue(), 0));
						co.setDeployMessage(row.getSemTableValue(28).getValue());
						co.setDeployTargetVersion(row.getSemTableValue(29).getValue());
						co.setDeployRunningVersion(row.getSemTableValue(30).getValue());
						co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(31).getValue(), 0));	
						
						int rOSType = Utility.parseInt(row.getSemTableValue(32).getValue(), 0);
						if( rOSType > 0)co.getAgent().setOptROsType( rOSType);
						co.setClientOperationSystem(row.getSemTableValue(33).getValue());
						co.setClientOSServicePack(row.getSemTableValue(34).getValue());
						co.setAgentVersionMajor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(35).getValue())));
						co.getAgent().setOptVsicStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(36).getValue())));		
						co.setSvaName(row.getSemTableValue(37).getValue(), Integer.valueOf(Utility.getNumberString(row.getSemTableValue(36).getValue())));
						co.setSvaStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(38).getValue())));
						co.getAgent().setOptSvaId(row.getSemTableValue(39).getValue()); //sva guid

						co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
						co.setInfected(getInfected(semtable, row));
						co.setInstallType(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(42).getValue())));						
						
						v.put(clo.getClientId(), co);								
					}
				}//end for
			}else{ //TABLEVIEWTYPE_DEFAULT
				// In the default view the client id is in column 13, and the computer name is in
				// column 1, not 0.
				HashMap<String, ClientObject> myMap = getClientObjectHashMap(13, semtable, mode, groupId);
				for(int i=0;i<rows;++i) {
					SemTableRow row = semtable.getSemTableRow(i);
					//Valid only Managed clients
					
					ClientObject clo = myMap.get(row.getSemTableValue(13).getValue());
										
					if(clo != null && clo.getPolicyMode() == 0){
						ClientDefaultViewUserObject co = new ClientDefaultViewUserObject( clo.getSemClient() );
						co.setComputerName(row.getSemTableValue(1).getValue());
						co.setUserName(row.getSemTableValue(2).getValue());
						String tempStr = row.getSemTableValue(3).getValue();
						// Null or empty values are replaced by "0" before parsing, but non-empty
						// text that is not a number still throws.
						co.setAgentLastCheckin(Long.parseLong(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
						co.setVirusDefinition(row.getSemTableValue(4).getValue());
						co.setPolicySerialNumber(row.getSemTableValue(5).getValue());
						co.setLastScanTime(row.getSemTableValue(6).getValue());
						tempStr = row.getSemTableValue(7).getValue();
						co.setAVStatus(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
						tempStr = row.getSemTableValue(8).getValue();
						co.setFirewallStatus(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
						tempStr = row.getSemTableValue(9).getValue();
						co.setRebootRequired(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
						co.setOnlineStatusEx(clo.getOnlineStatusEx());
						co.setClientId(row.getSemTableValue(13).getValue());
						co.setGroupId(groupId);
						co.setComputerId(row.getSemTableValue(19).getValue());
						co.setComputerDomainName(row.getSemTableValue(18).getValue());
						co.setUserDomainName(row.getSemTableValue(17).getValue());
						co.getAgent().setTimeStamp(Long.valueOf(Utility.getNumberString(row.getSemTableValue(20).getValue())));
						// In this view the USN and deleted flag are written through getAgent(),
						// not through a separately held SemClient.
						co.getAgent().setUSN(Long.valueOf(Utility.getNumberString(row.getSemTableValue(21).getValue())));
						co.getAgent().setDeleted(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(22).getValue())));
						co.setRebootReason(getFormattedRebootReason(row.getSemTableValue(26).getValue()));
						co.setDeployStatus(Utility.parseInt(row.getSemTableValue(27).getValue(), 0));
						co.setDeployMessage(row.getSemTableValue(28).getValue());
						co.setDeployTargetVersion(row.getSemTableValue(29).getValue());
						co.setDeployRunningVersion(row.getSemTableValue(30).getValue());
						co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(31).getValue(), 0));	
						co.setAgentVersionMajor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(32).getValue())));
						co.setDescription(row.getSemTableValue(33).getValue());
						co.getAgent().setOptVsicStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(34).getValue())));		
						co.setSvaName(row.getSemTableValue(35).getValue(), Integer.valueOf(Utility.getNumberString(row.getSemTableValue(34).getValue())));
						co.setSvaStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(36).getValue())));
						co.getAgent().setOptSvaId(row.getSemTableValue(37).getValue()); //sva guid
												
						co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
						co.setInfected(getInfected(semtable, row));
						co.setInstallType(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(40).getValue())));						
						
						v.put(clo.getClientId(), co);								
					}else if(clo != null && clo.getPolicyMode() == 1){
						ClientDefaultViewObject co = new ClientDefaultViewObject( clo.getSemClient() );
						co.setComputerName(row.getSemTableValue(1).getValue());
						co.setUserName(row.getSemTableValue(2).getValue());		
						String tempStr = row.getSemTableValue(3).getValue();
						co.setAgentLastCheckin(Long.parseLong(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
						co.setVirusDefinition(row.getSemTableValue(4).getValue());
						co.setPolicySerialNumber(row.getSemTableValue(5).getValue());
						co.setLastScanTime(row.getSemTableValue(6).getValue());
						tempStr = row.getSemTableValue(7).getValue();
						co.setAVStatus(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
						tempStr = row.getSemTableValue(8).getValue();
						co.setFirewallStatus(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
						tempStr = row.getSemTableValue(9).getValue();
						co.setRebootRequired(Integer.parseInt(Utilities.isStrNullOrEmpty(tempStr) ? "0" : tempStr));
						// The plain variant takes the platform from column 25 with a default of 0,
						// unlike the strict parse in the other views.
						co.setClientPlatform(Utility.parseInt(row.getSemTableValue(25).getValue(), 0));
						co.setOnlineStatusEx(clo.getOnlineStatusEx());
						co.setClientId(row.getSemTableValue(13).getValue());
						co.setGroupId(groupId);
						co.setComputerId(row.getSemTableValue(19).getValue());
						co.setUserDomainName(row.getSemTableValue(17).getValue());
						co.setComputerDomainName(row.getSemTableValue(18).getValue());
						co.setRebootReason(getFormattedRebootReason(row.getSemTableValue(26).getValue()));
						co.setDeployStatus(Utility.parseInt(row.getSemTableValue(27).getValue(), 0));
						co.setDeployMessage(row.getSemTableValue(28).getValue());
						co.setDeployTargetVersion(row.getSemTableValue(29).getValue());
						co.setDeployRunningVersion(row.getSemTableValue(30).getValue());
						co.setDeployTimestamp(Utility.parseLong(row.getSemTableValue(31).getValue(), 0));	
						co.setAgentVersionMajor(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(32).getValue())));
						co.setDescription(row.getSemTableValue(33).getValue());
						co.getAgent().setOptVsicStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(34).getValue())));		
						co.setSvaName(row.getSemTableValue(35).getValue(), Integer.valueOf(Utility.getNumberString(row.getSemTableValue(34).getValue())));
						co.setSvaStatus(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(36).getValue())));
						co.getAgent().setOptSvaId(row.getSemTableValue(37).getValue()); //sva guid
												
						co.setPowerEraserPendingAlertCount(getPowerEraserPendingAlerts(semtable, row));
						co.setInfected(getInfected(semtable, row));
						co.setInstallType(Integer.valueOf(Utility.getNumberString(row.getSemTableValue(40).getValue())));						
						
						v.put(clo.getClientId(), co);								
					}
				}//end for
			}
		
			// values() is a live view of the LinkedHashMap and iterates in the order rows were
			// first inserted.
			Collection<ClientObject> vCollection = v.values();	

			return vCollection;
		}catch(Exception ex){
			ex.printStackTrace();
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * Looks up the "INFECTED" header, ignoring case, on each call and parses that column for the
	 * row. If the header is absent the result is 0.
	 */
	private static Integer getInfected(SemTable semtable, SemTableRow row) {
		Integer result = 0;
		int index = getColumnIndexInSemTable(semtable, "INFECTED");
 		if(index >= 0){
 			result = Integer.valueOf(Utility.getNumberString(row.getSemTableValue(index).getValue()));
 		}
		return result;
	}

	/**
	 * The same header-lookup pattern for "POWERERASER_PENDING_ALERTS", returning 0 when the column
	 * is absent.
	 */
	private static Integer getPowerEraserPendingAlerts(SemTable semtable, SemTableRow row) {
		Integer result = 0;
		int index = getColumnIndexInSemTable(semtable, "POWERERASER_PENDING_ALERTS");
 		if(index >= 0){
 			result = Integer.valueOf(Utility.getNumberString(row.getSemTableValue(index).getValue()));
 		}
		return result;
	}

	/**
	 * The same header-lookup pattern for "INSTALL_TYPE_STATUS", returning 0 when the column is
	 * absent.
	 */
	private static Integer getInstallType(SemTable semtable, SemTableRow row) {
		Integer result = 0;
		int index = getColumnIndexInSemTable(semtable, "INSTALL_TYPE_STATUS");
 		if(index >= 0){
 			result = Integer.valueOf(Utility.getNumberString(row.getSemTableValue(index).getValue()));
 		}
		return result;
	}	
	
	/**
	 * Linear search, ignoring case, where the first matching header wins; -1 means the name was
	 * not found. It is called only for rows that exist, so at least one batch has set the table
	 * header.
	 */
	private static int getColumnIndexInSemTable(SemTable semtable, String columnName) {
		Vector<SemTableColumnHeader> headeList = semtable.getOptSemTableHeader().getSemTableColumnHeader();
		for(int i=0; i<headeList.size(); i++){
			SemTableColumnHeader header = headeList.get(i);
			if(columnName.equalsIgnoreCase(header.getColumnName())){
				return i;
			}
		}
		return -1;
	}

	/**
	 * A negative start or a non-positive count returns an empty table with no query. Example:
	 * nStart 0 and nCount 12000 fetch (0, 5000), (5000, 5000) and (10000, 2000). Each batch
	 * replaces the header, and its rows are appended in order.
	 */
	private static SemTable prepareTableRows(int sqlType, RpcData rpc, int nStart, int nCount) throws ConsoleException{
		if(nStart < 0 || nCount <= 0) return new SemTable();
		TimeCounter counter = new TimeCounter();
		SemTable semtable = new SemTable();
		int start = nStart;
		int bnum = (nCount / QUERY_GROUP_BATCH + (nCount % QUERY_GROUP_BATCH == 0 ? 0 : 1));
		for(int i=0;i<bnum;++i) {
			int count = i == bnum-1 ? nCount - i*QUERY_GROUP_BATCH : QUERY_GROUP_BATCH;
			// The same rpc, with its parameters already set, is sent for every batch; only the
			// start and count change.
			SemTable table = GUIManager.getSemTable(sqlType, rpc, start, count);
			int rows = 0;
			if(table != null) {
				rows = table.getSemTableRowCount();
			
			    semtable.setOptSemTableHeader(table.getOptSemTableHeader());
			    for(int j=0;j<rows;++j) {
				    semtable.addSemTableRow(table.getSemTableRow(j));
			    }
			}
			// A batch shorter than QUERY_GROUP_BATCH, including a null table counted as 0 rows,
			// ends the loop early. A final partial batch therefore always stops it.
			if(rows < QUERY_GROUP_BATCH) break;
			start += count;
		}
		ConsoleLogger.log("SemComputerHandler>>prepareTableRows>>" + counter.toString());
		return semtable;
	}
	
	/**
	 * Returns true when query 301 finds at least one row for the id. A null or blank id returns
	 * false without any query.
	 */
	public static boolean retrieveGUPStatusByComputerId(String computerId) throws ConsoleException {
		if ((computerId == null) || (computerId.trim().length() < 1)) {
			return false;
		} else {
			RpcData rpc = new RpcData();
			Utility.addSqlParameterToRpcData(rpc, "ID", computerId);
			try {
				SemTable aTable = GUIManager.getSemTable(301, rpc, 0, 1);
				if (aTable.getSemTableRowCount() >= 1) {
					return true;
				}
				
				return false;
			} catch (ConsoleException ex) {
				// Only this one error code is treated as "no result" and falls through to false;
				// any other ConsoleException is rethrown.
				if (ex.getErrorCode() != 0x120A0000)
					throw ex;
			}
		}
		
		return false;
	}
	
	/**
	 * Search by SQL type, delegated with client type 1 and the caller's paging.
	 */
	public static ArrayList<ClientObject> findComputer(int sqlType, RpcData rpc, int nStart, int nCount) throws ConsoleException{
		return SemClientHandler.findClients(sqlType, rpc, 1, nStart, nCount);
	}
	
	/**
	 * Composite search through SemClientAgentHandler; isForExport is passed through unchanged.
	 */
	public static ArrayList<ClientObject> findComputerCompositeInfo(RpcData rpc, int nStart, int nCount, boolean isForExport) throws ConsoleException{
		return SemClientAgentHandler.findClients(rpc, 1, nStart, nCount, isForExport);
	}	
	
	/**
	 * Row count matching the same search parameters, with client type 1.
	 */
	public static int findComputerCount(RpcData rpc) throws ConsoleException{
		return SemClientHandler.getCountForFindClients(rpc, 1);
	}
		
	/**
	 * Group lookup by computer and domain name, with client type 1 and the pinned and full-path
	 * flags passed through.
	 */
	public static String getGroupFromComputer(String computerName, String domainName, int pinned,boolean group_fullpath) throws ConsoleException{
		return SemClientHandler.getGroupFromClient(computerName, domainName, 1, pinned,group_fullpath);
	}
	
	/**
	 * Extended lookup that also takes a hardware key and the groupISOU flag; no client type is
	 * passed here.
	 */
	public static String getGroupFromComputerEx(String computerName, String domainName, String hardwareKey, int pinned, boolean group_fullpath, int groupISOU) throws ConsoleException{
		return SemClientHandler.getGroupFromComputerEx(computerName, domainName, hardwareKey, pinned, group_fullpath, groupISOU);
	}
	
	/**
	 * A null or whitespace-only type returns an empty string. Otherwise the key
	 * "SemComputerHandler." + osType is read from the client bundle; for example, "5" looks up
	 * "SemComputerHandler.5".
	 */
	public static String getOSLocalisedName(String osType) {
		String returnVal = "";
		if( osType != null && !"".equals( osType.trim() ) ) {
			returnVal = getRes(osType);
		}

		return returnVal;
	}
	
	private static String getRes(final String key) {
		return getRes("SemComputerHandler.", key);
	}
	
	/**
	 * Every resource lookup in this class goes to the client bundle, except the
	 * unavailable-version text, which uses the handler bundle.
	 */
	private static String getRes(final String component, final String key) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", component + key);
	}
	
	/**
	 * Upper-cases the component type and prefixes "COMPONENT_"; for example, "av" resolves
	 * "SemComputerHandler.COMPONENT_AV".
	 */
	private static String getComponentName(final String component_type) {
		String returnVal = getRes("COMPONENT_" + component_type.toUpperCase());
		return returnVal;
	}
	
	/**
	 * Splits the input on ';' and each non-blank piece on '='. The first token names the component
	 * and the second selects a DBDATA_REBOOT_REASON_ key. For example, "av=1;" gives ";" followed
	 * by " " and the pattern filled with the COMPONENT_AV and DBDATA_REBOOT_REASON_1 texts. Null
	 * or empty input returns "". A piece without '=' makes the second nextToken throw
	 * NoSuchElementException.
	 */
	public static final String getFormattedRebootReason(String dbRebootReason) {
		if( dbRebootReason != null && !"".equals(dbRebootReason)) {
			// One MessageFormat, built from the FORMAT_REBOOT_REASON pattern, is reused for every
			// piece with a two-element argument array.
			MessageFormat form = new MessageFormat(getRes("FORMAT_REBOOT_REASON")); 
			// The result always begins with ';', even when every piece is blank, in which case ";"
			// alone is returned.
			StringBuffer formattedReason = new StringBuffer(";");
			StringTokenizer st = new StringTokenizer(dbRebootReason,";");
			while( st.hasMoreElements() ) {
				String aReason = st.nextToken();		
				if( !"".equals(aReason.trim()) ) {					
					StringTokenizer st2 = new StringTokenizer(aReason, "=");	
					String numberOfAReason = st2.nextToken();
					String arg0 = getComponentName(numberOfAReason);
					String arg1 = getRes("DBDATA_REBOOT_REASON_" + st2.nextToken());
					Object[] args = {arg0,arg1};
					formattedReason.append(" " + form.format(args));
				}			
			}	
			return formattedReason.toString();	
		}
		return "";	
	}
	
	/**
	 * Returns an SQL ordering fragment padded with spaces so it can be joined into a query.
	 * Unknown columns fall back to FLEXIBLE_COL_2 in views 1 to 4 and to SA.STATUS in the default
	 * view. Because every branch has a default, "INVALID_SORT" is never returned. Example: view 2,
	 * column 7 gives " VIRUS_DEF ".
	 */
	public static final String getSortOrder(int viewIndex, int column) {
		String sortorder = "INVALID_SORT";
		
		
			if(viewIndex == 4){
				switch(column){
				case 0:
					sortorder = " FLEXIBLE_COL_2 ";
					break;
				case 1:
					sortorder = " SA.STATUS ";
					break;
				case 2:
					sortorder = " FLEXIBLE_COL_1 ";
					break;
				case 3:
					sortorder = " I.IP_ADDR1 ";
					break;
				case 4:
					sortorder = " I.OPERATION_SYSTEM ";
					break;
				case 5:
					sortorder = " I.SERVICE_PACK ";
					break;
				case 6:
					sortorder = " SA.FREE_MEM ";
					break;
				case 7:
					sortorder = " SA.FREE_DISK ";
					break;
				case 8:
					sortorder = " I.DISK_TOTAL ";
					break;
				default:
					sortorder = " FLEXIBLE_COL_2 ";
					break;
				}
			}else if(viewIndex == 2){
				switch(column){
				case 0:
					sortorder = " FLEXIBLE_COL_2 ";
					break;
				case 1:
					sortorder = " SA.STATUS ";
					break;
				case 2:
					sortorder = " FLEXIBLE_COL_1 ";
					break;
				case 3:
					sortorder = " I.IP_ADDR1 ";
					break;
				case 4:
					sortorder = " SA.LAST_SCAN_TIME ";
					break;
				case 5:
					sortorder = " SA.AP_ONOFF ";
					break;
				case 6:
					sortorder = " SA.FIREWALL_ONOFF ";
					break;
				case 7:
					sortorder = " VIRUS_DEF ";
					break;
				case 8:
					sortorder = " SA.DA_ONOFF ";
					break;
				case 9:
					sortorder = " SA.CIDS_DRV_ONOFF ";
					break;
				case 10:
					sortorder = " SA.CIDS_BROWSER_IE_ONOFF ";
					break;
				default:
					sortorder = " FLEXIBLE_COL_2 ";
					break;
				}
			}else if(viewIndex == 1){
				switch(column){
				case 0:
					sortorder = " FLEXIBLE_COL_2 ";
					break;
				case 1:
					sortorder = " SA.STATUS ";
					break;
				case 2:
					sortorder = " FLEXIBLE_COL_1 ";
					break;
				case 3:
					sortorder = " I.IP_ADDR1 ";
					break;
				case 4:
					sortorder = " SA.AGENT_VERSION ";
					break;
				case 5:
					sortorder = " SA.LAST_UPDATE_TIME ";
					break;
				case 6:
					sortorder = " SA.REBOOT_REQUIRED ";
					break;
				case 7:
					sortorder = " SA.PROFILE_SERIAL_NO ";
					break;
				default:
					sortorder = " FLEXIBLE_COL_2 ";
					break;
				}
			}else if(viewIndex == 3){
				switch(column){
				case 0:
					sortorder = " FLEXIBLE_COL_2 ";
					break;
				case 1:
					sortorder = " SA.STATUS ";
					break;
				case 2:
					sortorder = " FLEXIBLE_COL_1 ";
					break;
				case 3:
					sortorder = " SL.USER_NAME ";
					break;
				case 4:
					sortorder = " I.DNS_SERVER1 ";
					break;
				case 5:
					sortorder = " I.WINS_SERVER1 ";
					break;
				case 6:
					sortorder = " I.MAC_ADDR1 ";
					break;
				case 7:
					sortorder = " I.GATEWAY1 ";
					break;
				default:
					sortorder = " FLEXIBLE_COL_2 ";
					break;
				}
			}else{
				// The default view sorts column 1 by ONLINE_STATUS, where the other views use
				// SA.STATUS, and its column positions follow the default table layout.
				switch(column){
				case 0:
					sortorder = " FLEXIBLE_COL_2 ";
					break;
				case 1:
					sortorder = " ONLINE_STATUS ";
					break;
				case 2:
					sortorder = " FLEXIBLE_COL_1 ";
					break;
				case 3:
					sortorder = " SA.LAST_UPDATE_TIME ";
					break;
				case 4:
					sortorder = " VIRUS_DEF ";
					break;
				case 5:
					sortorder = " SA.PROFILE_SERIAL_NO ";
					break;
				case 6:
					sortorder = " SA.LAST_SCAN_TIME ";
					break;
				case 7:
					sortorder = " SA.AP_ONOFF ";
					break;
				case 8:
					sortorder = " SA.FIREWALL_ONOFF ";
					break;
				case 9:
					sortorder = " SA.REBOOT_REQUIRED ";
					break;
				default:
					sortorder = " SA.STATUS ";
					break;
				}				
			}
		
		return sortorder;
	}
	
	/**
	 * Builds a fresh RpcData holding only GROUP_ID, so the caller's page parameters are not sent.
	 * It asks query 606 with start 0, count -1 and the extra true flag instead of a page window.
	 */
	private static SemTable getAgentContent(String groupId) throws ConsoleException {
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupId);
		return GUIManager.getSemTable(606, rpc, 0, -1, true);
	}
}
