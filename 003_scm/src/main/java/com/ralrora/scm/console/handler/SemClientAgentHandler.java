/*
 * Counts and searches clients for the console. The count method sends query 1005 with the current
 * domain and filter values, asks for a single row, and reads the total from the client id of the
 * first returned client. findClients adds domain and policy parameters to the caller's RpcData and
 * runs query 800. For each row it loads the full client by id through SemClientHandler, then
 * builds a user or computer search result by copying values from fixed column indexes.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.ComputerObject;
import com.ralrora.scm.console.logicobject.OperatingSystemObject;
import com.ralrora.scm.console.logicobject.SearchClientComputerObject;
import com.ralrora.scm.console.logicobject.SearchClientUserObject;
import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;

public class SemClientAgentHandler {
	public static int getCountByGroupIdAndOS(String groupId, int platformFilter, 
   			boolean newClientsFilter, int policyMode, int viewType, boolean isOfflineNPVDIClient)
	throws ConsoleException {		
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID", Manager.getCurrentDomainId());
		Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupId);
		Utility.addSqlParameterToRpcData(rpc, "INTEGER_1", String.valueOf(viewType));
		Utility.addSqlParameterToRpcData(rpc, "INTEGER_2", String.valueOf(platformFilter));
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_2", String.valueOf(newClientsFilter));
		Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(policyMode));
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_3", String.valueOf(isOfflineNPVDIClient));		

		ArrayList<ClientObject> v = new ArrayList<ClientObject>();
		try {
			// Only one row, starting at 0, is requested, since only the first row's client id is
			// read.
			SemTable aTable = GUIManager.getRecord(1005,
					rpc, "SemClient", 0, 1);
			for (int i = 0; i < aTable.getSemClientCount(); i++) {
				SemClient c = aTable.getSemClient(i);
				// Policy mode 0 makes a UserObject and 1 a ComputerObject; rows with any other
				// mode are dropped, so a lone such row yields a count of 0.
				if (c.getOptPolicyMode().intValue() == 0)
					v.add(new UserObject(c));
				if (c.getOptPolicyMode().intValue() == 1)
					v.add(new ComputerObject(c));
			}
		} catch (ConsoleException ex) {
			if (ex.getErrorCode() != 302645248)
				throw ex;
		}
		if (v == null || v.size() < 1)
			return 0;

		// The server returns the count in the client id field of the first row
		ClientObject client = (ClientObject) v.get(0);
		String string = client.getClientId();
		// A null id counts as "0" and surrounding spaces are trimmed, so " 42 " parses to 42; text
		// that does not parse is printed and gives 0.
		string = string == null ? "0" : string.trim();
		int nCount = 0;
		try {
			nCount = Integer.parseInt(string);
		} catch (Exception ex) {
			ex.printStackTrace();
			nCount = 0;
		}
		return nCount;
	}
	
	public static ArrayList<ClientObject> findClients(RpcData rpc, int policyMode, int nStart, int nCount, boolean isForExport)throws ConsoleException{
		ArrayList<ClientObject> v = new ArrayList<ClientObject>();
		// A negative policyMode means no policy filter: BOOLEAN_1 becomes "false", INTEGER is left
		// out, and each row's mode comes from its loaded client instead.
		boolean hasPolicyMode = (policyMode > -1);
		 		
		// These parameters are added to the caller's rpc object itself, so it carries them after
		// the call.
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", String.valueOf(hasPolicyMode));
		if (hasPolicyMode)
			Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(policyMode));
		Utility.addSqlParameterToRpcData(rpc, "ID", Manager.getCurrentDomainId());
		
		SemTable semTable = GUIManager.getSemTable(800, rpc, nStart, nCount, isForExport);
		ClientObject co = null;
		String name = "";
		String domain = "";
		String desc = "";
		String groupId = "";
		for(int i=0; i<semTable.getSemTableRowCount();i++){
			ClientObject clo = null;
			
			// Column 6 holds the client id; each row costs one extra lookup to load that client,
			// which supplies the policy mode, SemClient and online status.
			clo = SemClientHandler.getClientById(semTable.getSemTableRow(i).getSemTableValue(6).getValue());			
			String englishOS = semTable.getSemTableRow(i).getSemTableValue(2).getValue();
			String i18nOSKey = semTable.getSemTableRow(i).getSemTableValue(9).getValue();
			OperatingSystemObject osObj = new OperatingSystemObject(i18nOSKey, englishOS);
			
			desc = semTable.getSemTableRow(i).getSemTableValue(3).getValue();
			groupId = semTable.getSemTableRow(i).getSemTableValue(7).getValue();				
			// For example, with policyMode -1 and a loaded client in mode 1, the computer branch
			// runs.
			int rowMode = policyMode < 0 ? clo.getPolicyMode() : policyMode;
			if(rowMode==0){
				// User rows take name and domain from columns 4 and 5, while computer rows take
				// them from columns 0 and 1.
				name = semTable.getSemTableRow(i).getSemTableValue(4).getValue();
				domain = semTable.getSemTableRow(i).getSemTableValue(5).getValue();							
				co = new SearchClientUserObject(name, domain, osObj, desc, clo.getSemClient());
			}
			if(rowMode==1){
				name = semTable.getSemTableRow(i).getSemTableValue(0).getValue();
				domain = semTable.getSemTableRow(i).getSemTableValue(1).getValue();							
				co = new SearchClientComputerObject(name, domain, osObj, desc, clo.getSemClient());
				((SearchClientComputerObject)co).setClientPlatform(Integer.parseInt(semTable.getSemTableRow(i).getSemTableValue(8).getValue()));
			}
			
			// Deploy status and timestamp go through Utility parsers given 0 and 0L as fallback
			// values; the message and the two versions are copied as text.
			co.setDeployStatus(Utility.parseInt(semTable.getSemTableRow(i).getSemTableValue(10).getValue(), 0));
			co.setDeployMessage(semTable.getSemTableRow(i).getSemTableValue(11).getValue());
			co.setDeployTargetVersion(semTable.getSemTableRow(i).getSemTableValue(12).getValue());
			co.setDeployRunningVersion(semTable.getSemTableRow(i).getSemTableValue(13).getValue());
			co.setDeployTimestamp(Utility.parseLong(semTable.getSemTableRow(i).getSemTableValue(14).getValue(), 0L));
						
			// The number from column 15 goes through Utility.getNumberString before
			// Integer.valueOf, and is paired with the name from column 16.
			co.setSvaName(semTable.getSemTableRow(i).getSemTableValue(16).getValue(), Integer.valueOf(Utility.getNumberString(semTable.getSemTableRow(i).getSemTableValue(15).getValue())));
			
			co.setInstallType(Integer.valueOf(semTable.getSemTableRow(i).getSemTableValue(18).getValue()));
			v.add(co);
			// The group id is set on both the result object and its SemClient, and the online
			// status is copied from the client loaded by id.
			co.setGroupId(groupId);			
			co.getSemClient().setOptGroupId(groupId);
			co.setOnlineStatusEx(clo.getOnlineStatus());
		}
		
		return v;
	}
}
