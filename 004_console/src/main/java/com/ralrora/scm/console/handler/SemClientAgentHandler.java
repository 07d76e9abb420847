package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemAgent;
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
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Handler class for SemClientAgent table querying
 */

public class SemClientAgentHandler {

	/**
	 * Gets the client count by group/os, sub groups included.
	 * 
	 * @param groupId
	 *            the group id
	 * @param platformFilter
	 *            the platform filter
	 * @param newClientsFilter
	 *            the new clients filter
	 * @param policyMode
	 *            must be valid policy mode (0 or 1)
	 * @param viewType
	 *            the view type
	 * @param isOfflineNPVDIClient
	 *            the offline NPVDI client flag passed to the query
	 * @return the client count
	 * @throws ConsoleException
	 *             the console exception
	 */
	public static int getCountByGroupIdAndOS(String groupId, int platformFilter,
			boolean newClientsFilter, int policyMode, int viewType,
			boolean isOfflineNPVDIClient) throws ConsoleException {
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "DOMAIN_ID",
				com.ralrora.scm.console.handler.Manager.getCurrentDomainId());
		Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupId);
		Utility.addSqlParameterToRpcData(rpc, "INTEGER_1", String
				.valueOf(viewType));
		Utility.addSqlParameterToRpcData(rpc, "INTEGER_2", String
				.valueOf(platformFilter));
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_2", String
				.valueOf(newClientsFilter));
		Utility.addSqlParameterToRpcData(rpc, "INTEGER", String
				.valueOf(policyMode));
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_3", String
				.valueOf(isOfflineNPVDIClient));

		// The list is always created here, so the null check below can never be true; only an
		// empty result returns 0.
		ArrayList<ClientObject> clients = new ArrayList<ClientObject>();
		try {
			SemTable table = GUIManager.getRecord(1005, rpc, "SemClient", 0, 1);

			for (int i = 0; i < table.getSemClientCount(); i++) {
				SemClient c = table.getSemClient(i);
				// Rows whose policy mode is neither 0 nor 1 are skipped, so they never supply the
				// count.
				if (c.getOptPolicyMode().intValue() == 0) { // user mode
					clients.add(new UserObject(c));
				}
				if (c.getOptPolicyMode().intValue() == 1) { // computer mode
					clients.add(new ComputerObject(c));
				}
			}

		} catch (ConsoleException ex) {
			// ErrorCode.INVALID_OBJECT_TYPE is swallowed so that an empty result gives a count of 0, and
			// every other console error is rethrown to the caller.
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE) {
				throw ex;
			}
		}
		if (clients == null || clients.size() < 1) {
			return 0;
		}
		// the count comes back in the client id column of the first record
		ClientObject client = clients.get(0);
		// A missing id counts as 0. A non-numeric id is logged and also yields 0 rather than
		// throwing.
		String clientIdText = client.getClientId();
		clientIdText = (clientIdText == null) ? "0" : clientIdText.trim();
		int nCount = 0;
		try {
			nCount = Integer.parseInt(clientIdText);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			nCount = 0;
		}
		return nCount;
	}

	/**
	 * Finds clients by the composite condition specified by rpc.
	 * 
	 * @param rpc
	 *            contains searching condition(its name must be specified by the
	 *            derived class) And user-interface structure should know and
	 *            use the "key names"(its name must be specified by the derived
	 *            class)
	 * @param policyMode
	 *            must be valid policy mode (0 or 1)
	 * @param nStart
	 *            the start index
	 * @param nCount
	 *            the number of records
	 * @param isForExport
	 *            whether the records are retrieved for export
	 * @return the found clients
	 * @throws ConsoleException
	 *             the console exception
	 */

	public static ArrayList<ClientObject> findClients(RpcData rpc,
			int policyMode, int nStart, int nCount, boolean isForExport)

	throws ConsoleException {
		ArrayList<ClientObject> clients = new ArrayList<ClientObject>();
		boolean hasPolicyMode;

		// Any negative policy mode means no policy-mode filter: BOOLEAN_1 is sent as false and
		// INTEGER is left out.
		hasPolicyMode = (policyMode > -1);
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", String
				.valueOf(hasPolicyMode));
		if (hasPolicyMode)
			Utility.addSqlParameterToRpcData(rpc, "INTEGER", String
					.valueOf(policyMode));
		Utility.addSqlParameterToRpcData(rpc, "ID",
				com.ralrora.scm.console.handler.Manager.getCurrentDomainId());

		SemTable semTable = GUIManager.getSemTable(800, rpc, nStart, nCount,
				isForExport);

		ClientObject co = null;
		String name = "";
		String domain = "";
		String desc = "";
		String groupId = "";

		for (int i = 0; i < semTable.getSemTableRowCount(); i++) {
			// retrieve the full client record for additional info
			//
			ClientObject clo = null;
			// Column 6 holds the client id. Each row costs one extra lookup, to get the online
			// state and the full SemClient record.
			clo = SemClientHandler.getClientById(semTable
					.getSemTableRow(i).getSemTableValue(6).getValue());

			String englishOS = semTable.getSemTableRow(i).getSemTableValue(
					2).getValue();
			String i18nOSKey = semTable.getSemTableRow(i).getSemTableValue(
					9).getValue();
			OperatingSystemObject osObj = new OperatingSystemObject(
					i18nOSKey, englishOS);

			desc = semTable.getSemTableRow(i).getSemTableValue(3)
					.getValue();

			groupId = semTable.getSemTableRow(i).getSemTableValue(7)
					.getValue();

			// Columns 4 and 5 give the user name and domain in user mode, and columns 0 and 1 give
			// the computer name and domain in computer mode. With no policy-mode filter, the policy
			// mode of the client record is used.
			int rowMode = (policyMode > -1) ? policyMode : clo.getPolicyMode();
			if (rowMode == 0) // search by user criteria
			{
				name = semTable.getSemTableRow(i).getSemTableValue(4)
						.getValue();
				domain = semTable.getSemTableRow(i).getSemTableValue(5)
						.getValue();

				co = new SearchClientUserObject(name, domain, osObj, desc,
						clo.getSemClient());

			}
			if (rowMode == 1) // search by computer criteria
			{
				name = semTable.getSemTableRow(i).getSemTableValue(0)
						.getValue();
				domain = semTable.getSemTableRow(i).getSemTableValue(1)
						.getValue();
				co = new SearchClientComputerObject(name, domain, osObj, desc,

				clo.getSemClient());
				((SearchClientComputerObject) co)
						.setClientPlatform(Integer.parseInt(semTable
								.getSemTableRow(i).getSemTableValue(8)
								.getValue()));
			}

			//
			// For deployment status
			//
			co.setDeployStatus(Utility.parseInt(semTable.getSemTableRow(i)
					.getSemTableValue(10).getValue(), 0));
			co.setDeployMessage(semTable.getSemTableRow(i).getSemTableValue(
					11).getValue());
			co.setDeployTargetVersion(semTable.getSemTableRow(i)
					.getSemTableValue(12).getValue());
			co.setDeployRunningVersion(semTable.getSemTableRow(i)
					.getSemTableValue(13).getValue());
			co.setDeployTimestamp(Utility.parseLong(semTable
					.getSemTableRow(i).getSemTableValue(14).getValue(), 0L));

			// Column 18 is parsed strictly, unlike the deploy fields, so a non-numeric install
			// type aborts the whole search.
			co.setInstallType(Integer.parseInt(semTable.getSemTableRow(i)
					.getSemTableValue(18).getValue()));
			clients.add(co);
			// The group id from column 7 is set on the object after it has been added to the list.
			// The same object is updated, so the entry in the list sees the change.
			co.setGroupId(groupId);
			co.getSemClient().setOptGroupId(groupId);

			co.setOnlineStatusEx(clo.getOnlineStatus());
		}
		return clients;
	}
	
	/**
	 * Return the count for online or offline client. 
	 * @return the client count
	 */
	public static int getOnlineOrOfflineClientCount() throws ConsoleException{
		// Each returned agent id is read as a partial count, and the partial counts are summed;
		// for example, rows "3" and "5" give 8. A non-numeric id throws NumberFormatException.
		int count = 0;
		RpcData rpc = new RpcData();
		SemTable semTable = GUIManager.getRecord(680, rpc, "SemAgent", 0,0);
		Vector<SemAgent> semAgents = semTable.getSemAgent();
		for (SemAgent semAgent:semAgents) {
			if(semAgent != null && semAgent.getAgentId() != null)
				count += Integer.parseInt(semAgent.getAgentId());
		}
		return count;
	}
	
	/**
	 * Return the count for online or offline client with lu content.
	 * @return the client count
	 */
	public static int getOnlineOrOfflineClientWithLUContent() throws ConsoleException{
		// This sums the agent ids in the same way as getOnlineOrOfflineClientCount, but uses query
		// 681 instead of 680.
		int count = 0;
		RpcData rpc = new RpcData();
		SemTable semTable = GUIManager.getRecord(681, rpc, "SemAgent", 0,0);
		Vector<SemAgent> semAgents = semTable.getSemAgent();
		for (SemAgent semAgent:semAgents) {
			if(semAgent != null && semAgent.getAgentId() != null)
				count += Integer.parseInt(semAgent.getAgentId());
		}
		return count;
	}
}
