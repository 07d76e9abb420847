package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AgentObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.ComputerObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SemClientHandler extends AbstractHandler {

	// IOS Error code
	/**
	 * IOS Error IOS_INSTALL_FAILURE = 302469120
	 */
	public static final int IOS_INSTALL_FAILURE = 302469120;
	
	/**
	 * IOS Error IOS_ERROR_NO_SPACE = 302469121
	 */
	public static final int IOS_ERROR_NO_SPACE = 302469121;
	
	/**
	 * IOS Error IOS_ERROR_LAUNCH_CONDITION = 302469122
	 */
	public static final int IOS_ERROR_LAUNCH_CONDITION = 302469122;
	
	/**
	 * IOS Error IOS_ERROR_CONSUMER_FOUND = 302469123
	 */
	public static final int IOS_ERROR_CONSUMER_FOUND = 302469123;
	
	/**
	 * IOS Error IOS_ERROR_REBOOT_PENDING = 302469124
	 */
	public static final int IOS_ERROR_REBOOT_PENDING = 302469124;

	/**
	 * IOS Error IOS_ERROR_LEGACY_EE = 302469125
	 */
	public static final int IOS_ERROR_LEGACY_EE = 302469125;
	
	/**
	 * IOS Error IOS_ERROR_NON_ELEVATED = 302469126
	 */
	public static final int IOS_ERROR_NON_ELEVATED = 302469126;
	
	/**
	 * IOS Error IOS_ERROR_INCOMPATIBLE_OS = 302469127
	 */
	public static final int IOS_ERROR_INCOMPATIBLE_OS = 302469127;

	/**
	 * IOS Error IOS_INSTALL_REBOOT_PENDING = 302456833
	 */
	public static final int IOS_INSTALL_REBOOT_PENDING = 302456833;
	
	/**
	 * IOS Error IOS_ERROR_PACKAGE_CORRUPT = 302469129
	 */
	public static final int IOS_ERROR_PACKAGE_CORRUPT = 302469129;
	
	/**
	 * IOS Error IOS_ERROR_CLEANWIPE_FAILED = 302469130
	 */
	public static final int IOS_ERROR_CLEANWIPE_FAILED = 302469130;
	
	/**
	 * IOS Error IOS_CLEANWIPE_REBOOT = 302469131
	 */
	public static final int IOS_CLEANWIPE_REBOOT = 302469131;
	
	/**
	 * IOS Error IOS_ERROR_APPREMOVER_FAILED = 302469132
	 */
	public static final int IOS_ERROR_APPREMOVER_FAILED = 302469132;
	
	/**
	 * Cloud Managed Marker CLOUD_MANAGED_MARKER = 302469133
	 */
	public static final int CLOUD_MANAGED_MARKER = 302469133;

	/**
	 * client is offline
	 */
	public static final int STATUS_OFFLINE = 0;
	/**
	 * client is online local server
	 */
	public static final int STATUS_ONLINE = 1;
	/**
	 * client is online remote server
	 */
	public static final int STATUS_ONLINE_REMOTESERVER = 2;
	/**
	 * client is online remote site
	 */
	public static final int STATUS_ONLINE_REMOTESITE = 3;
	/**
	 * client is offline for remote site
	 */
	public static final int STATUS_OFFLINE_REMOTESITE = 4;



	/**
	 * The selectFields and whereClause arguments are not passed to the query. Only an empty or
	 * null selectFields changes the result, giving an empty list. The query is always custom query
	 * 901, limited to the current domain.
	 */
	private static ArrayList<ClientObject> get(String selectFields, String whereClause, int nStart, int nCount)
			throws ConsoleException {
		ArrayList<ClientObject> v = new ArrayList<ClientObject>();
		if (null == selectFields || selectFields.length() < 1)
			return v;
		try {
			RpcData rpc = new RpcData();
			Utility.addSqlParameterToRpcData(rpc, "ID", Manager.getCurrentDomainId());
			//get records by sql custom query
			SemTable aTable = GUIManager.getRecord(901, rpc, "SemClient", nStart, nCount);
			for (int i = 0; i < aTable.getSemClientCount(); i++) {
				SemClient c = aTable.getSemClient(i);
				// filter a client and transfer it to a client object
				if (c.getOptPolicyMode().intValue() == 0) {
					v.add(new UserObject(c));
				}
				if (c.getOptPolicyMode().intValue() == 1) {
					v.add(new ComputerObject(c));
				}
			}

		} catch (ConsoleException ex) {
			// ErrorCode.INVALID_OBJECT_TYPE is treated as "no records", and the method returns whatever was
			// collected, usually an empty list. Other errors are thrown again.
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE)
				throw ex;
		}

		return v;
	}

	/**
	 * get a chunk of client objects of the current domain.
	 * The where clause is not applied to the query.
	 * 
	 * @param whereClause what condition for selection 
	 * @param nStart start row
	 * @param nCount about record counts
	 * 
	 * @return return a chunk of client object list
	 * 
	 * @throws ConsoleException
	 */
	public static ArrayList<ClientObject> get(String whereClause, int nStart, int nCount) throws ConsoleException {

		String selectFields = "CLIENT_ID, DOMAIN_ID, GROUP_ID, GROUP_IS_OU, OU_GUID,POLICY_MODE,COMPUTER_ID, HARDWARE_KEY, COMPUTER_NAME, COMPUTER_DOMAIN_NAME, DESCRIPTION, USER_NAME,FULL_NAME, USER_DOMAIN_NAME, HASH, PIN_MARK, EXTRA_FEATURE, CREATOR, CREATION_TIME, USN, TIME_STAMP, DELETED";
		return get(selectFields, whereClause, nStart, nCount);
	}	

	/**
	 * get client objects by a sql custom query type.
	 * 
	 * @param sqlType
	 * @param rpc
	 * @param nStart
	 * @param nCount
	 * 
	 * @return
	 * @throws ConsoleException
	 */
	public static ArrayList<ClientObject> get(int sqlType, RpcData rpc, int nStart, int nCount) throws ConsoleException {

		ArrayList<ClientObject> v = new ArrayList<ClientObject>();
		try {
			// This adds the current domain id to the caller's rpc object, so the caller's object
			// is changed.
			Utility.addSqlParameterToRpcData(rpc, "ID", Manager.getCurrentDomainId());
			//get records by sql custom query
			SemTable aTable = GUIManager.getRecord(sqlType, rpc, "SemClient", nStart, nCount);
			for (int i = 0; i < aTable.getSemClientCount(); i++) {
				SemClient c = aTable.getSemClient(i);
				// filter a client and transfer it to a client object
				if (c.getOptPolicyMode().intValue() == 0) {
					v.add(new UserObject(c));
				}
				if (c.getOptPolicyMode().intValue() == 1) {
					v.add(new ComputerObject(c));
				}
			}

		} catch (ConsoleException ex) {
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE)
				throw ex;
		}

		return v;
	}

	private static ClientObject getClient(int sqlType, RpcData rpc) throws ConsoleException {
		ArrayList<ClientObject> v = get(sqlType, rpc, 0, 1);
		ClientObject client = null;
		if (v != null && v.size() > 0) {
			client = v.get(0);
		}
		return client;
	}

	private static int getCount(int sqlType, RpcData rpc) throws ConsoleException {

		//the count is returned in the client id of the first row
		ArrayList<ClientObject> list = get(sqlType, rpc, 0, 1);
		if (list == null || list.size() < 1)
			return 0;
		ClientObject client = list.get(0);
		String string = client.getClientId();
		if (string == null)
			string = "0";
		else
			string = string.trim();

		int nCount = 0;
		try {
			nCount = Integer.parseInt(string);
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			nCount = 0;
		}
		return nCount;
	}

	public static int getCountByGroupId(String groupId, int policyMode) throws ConsoleException {
		// only get COUNT
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupId);
		// Only modes 0 and 1 turn the filter on. Any other value, such as -1, counts clients of
		// every mode. BOOLEAN_1 tells the query whether the INTEGER parameter is present.
		boolean hasPolicyMode = (policyMode > -1) && (policyMode < 2);
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", String.valueOf(hasPolicyMode));
		if (hasPolicyMode) {
			Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(policyMode));
		}
		return getCount(1001, rpc);
	}

	public static ArrayList<ClientObject> getListByGroupId(String groupId, int policyMode, int nStart, int nCount, String orderIds)
			throws ConsoleException {
		TimeCounter counter = new TimeCounter();
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupId);
		boolean hasPolicyMode = (policyMode > -1) && (policyMode < 2);
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", String.valueOf(hasPolicyMode));
		if (hasPolicyMode) {
			Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(policyMode));
		}

		// An empty or null orderIds leaves the server's default order in place. BOOLEAN says
		// whether TABLE_COLUMN was sent.
		boolean hasOrder = (orderIds != null) && orderIds.length() > 0;
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", String.valueOf(hasOrder));
		if (hasOrder)
			Utility.addSqlParameterToRpcData(rpc, "TABLE_COLUMN", orderIds);

		ArrayList<ClientObject> list = get(901, rpc, nStart, nCount);
		System.out.println("SemClientHandler>> getListByGroupId: done query... group=" + groupId + ", policyMode=" + policyMode + ", "
				+ counter.toStringEx2(true));
		counter.start();
		//online status for client
		getClientOnlineList(list);
		System.out.println("SemClientHandler>> getListByGroupId: done online status... group=" + groupId + ", policyMode=" + policyMode
				+ ", " + counter.toStringEx2(true));
		return list;
	}

	/**
	 * add a record into the client table in db
	 * 
	 * @param clientObj
	 * @throws ConsoleException
	 */
	public static void addClient(ClientObject clientObj) throws ConsoleException {
		// Clients with no id are silently not stored.
		if (clientObj == null || clientObj.getId() == null)
			return;
		SemTable aTable = new SemTable();
		SemClient client = clientObj.getSemClient();
		aTable.addSemClient(client);
		GUIManager.addRecord(aTable, "SemClient");
	}

	/**
	 * by default, don't check the client exist or not.
	 * 
	 * @param listClients
	 * 
	 * @throws ConsoleException
	 */
	public static void addClients(ArrayList<ClientObject> listClients) throws ConsoleException {
		// Clients that are null or have no id are skipped. The rest go to the server in one batch.
		// If all are skipped, an empty table is still sent.
		int len = listClients == null ? 0 : listClients.size();
		if (len == 0)
			return;

		SemTable aTable = new SemTable();
		for (int i = 0; i < len; i++) {

			ClientObject client = listClients.get(i);

			if (client == null || client.getId() == null)
				continue;
			SemClient c = client.getSemClient();
			aTable.addSemClient(c);
		} // end for
		GUIManager.addRecord(aTable, "SemClient");
	}

	/**
	 * get a list of clients by their ids.
	 * 
	 * @param clientIds
	 *            a list of client Ids 
	 * @param nStart starting row
	 * @param nCount maximum chunk number
	 * 
	 * @return list of ClientObject objects
	 * 
	 * @throws ConsoleException
	 */
	public static List<ClientObject> getClientsByIds(List<String> clientIds, int nStart, int nCount) throws ConsoleException {
		if (clientIds == null || clientIds.size() < 1)
			return new ArrayList<ClientObject>();
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < clientIds.size(); i++) {
			// Ids are joined into one comma-separated string, for example ["a","b"] gives "a,b".
			// The leading comma is cut off by substring(1).
			buf.append("," + clientIds.get(i));
		}
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "ID_LIST", buf.substring(1));
		ArrayList<ClientObject> list = get(808, rpc, nStart, nCount);
		//online status
		getClientOnlineList(list);
		return list;
	}

	public static ClientObject getClientById(String clientId) throws ConsoleException {

		if (clientId == null || clientId.length() < 1)
			return null;
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "CLIENT_ID", clientId);
		return getClient(801, rpc);
	}

	/**
	 * get ClientObject by client's name, belongs to which domain, police mode(User or Computer), and the pined flag.
	 * 
	 * @param name
	 *            client's name
	 * @param domainName
	 *            client's belonged domain name
	 * @param policyMode
	 * 
	 * @return the real object type will be ClientObject or UserObject or ComputerObject
	 * @throws ConsoleException
	 */
	public static ClientObject getClient(String name, String domainName, int policyMode, int pinned) throws ConsoleException {
		return getClientEx(name, domainName, policyMode, pinned, null);
	}

	private static ClientObject getClientEx(String name, String domainName, int policyMode, int pinned, String computerID)
			throws ConsoleException {
		if (name == null || name.length() < 1 || domainName == null || domainName.length() < 1)
			return null;
		// Only policy modes 0 and 1 are looked up. If the query returns the other kind of object,
		// null is returned rather than a wrong-typed result.
		if ((policyMode != 0) && (policyMode != 1))
			return null;
		// The database's uppercase setting is passed along so the query can match the name and
		// domain. BOOLEAN_1 and BOOLEAN_2 say whether COMPUTER_ID and PIN_INTEGER were sent. A
		// pinned value below 0 means the pin flag is not filtered on.
		boolean isDbUppercase = DataobjectManager.getInstance().getLoginInformation().getOptDbUpperCase();
		boolean hasComputerID = (computerID != null) && computerID.length() > 0;
		boolean hasPinned = (pinned > -1);

		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", String.valueOf(isDbUppercase));
		Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(policyMode));
		Utility.addSqlParameterToRpcData(rpc, "NAME", name);
		Utility.addSqlParameterToRpcData(rpc, "DOMAIN_NAME", domainName);
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", String.valueOf(hasComputerID));
		if (hasComputerID)
			Utility.addSqlParameterToRpcData(rpc, "COMPUTER_ID", computerID);
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_2", String.valueOf(hasPinned));
		if (hasPinned)
			Utility.addSqlParameterToRpcData(rpc, "PIN_INTEGER", String.valueOf(pinned));
		ClientObject obj = getClient(802, rpc);
		if (policyMode == 0 && obj instanceof ComputerObject) {
			System.out.println("SemClientHandler>> getClient: Error-> return wrong type!");
			return null;
		}
		if (policyMode == 1 && obj instanceof UserObject) {
			System.out.println("SemClientHandler>> getClient: Error-> return wrong type!");
			return null;
		}
		return obj;

	}

	public static ClientObject getComputerEx(String name, String domainName, String hardwareKey, int pinned, int groupISOU)
			throws ConsoleException {
		if (name == null || name.length() < 1 || domainName == null || domainName.length() < 1)
			return null;
		boolean isDbUppercase = DataobjectManager.getInstance().getLoginInformation().getOptDbUpperCase();
		boolean hasHwKey = (hardwareKey != null) && hardwareKey.length() > 0;
		boolean hasPinned = (pinned > -1);

		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", String.valueOf(isDbUppercase));
		Utility.addSqlParameterToRpcData(rpc, "NAME", name);
		Utility.addSqlParameterToRpcData(rpc, "DOMAIN_NAME", domainName);
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", String.valueOf(hasHwKey));
		if (hasHwKey)
			Utility.addSqlParameterToRpcData(rpc, "HW_KEY", hardwareKey);
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_2", String.valueOf(hasPinned));
		if (hasPinned)
			Utility.addSqlParameterToRpcData(rpc, "PIN_INTEGER", String.valueOf(pinned));
		// groupISOU filters only when it is 0 or 1. Any other value sends no INTEGER parameter.
		if (groupISOU == 1 || groupISOU == 0)
			Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(groupISOU));
		ClientObject obj = getClient(803, rpc);
		if (obj == null)
			return null;
		if (obj instanceof UserObject) {
			System.out.println("SemClientHandler>> getComputerEx: Error-> return wrong type!");
			return null;
		}
		return obj;
	}

	public static String getGroupFromClientEx(String name, String domainName, int policyMode, int pinned, boolean group_fullpath,
			String computerID) throws ConsoleException {
		ClientObject o = getClientEx(name, domainName, policyMode, pinned, computerID);
		if (o == null)
			return null;
		if (!group_fullpath)
			return o.getGroupId();

		String groupPath = GroupHandler.getGroupFullPath(o.getGroupId());
		// If the group's full path cannot be resolved, null is returned rather than the bare group
		// id.
		if (groupPath == null || groupPath.length() <= 0)
			return null;
		return groupPath;
	}

	public static String getGroupFromClient(String name, String domainName, int policyMode, int pinned, boolean group_fullpath)
			throws ConsoleException {
		return getGroupFromClientEx(name, domainName, policyMode, pinned, group_fullpath, null);
	}

	public static String getGroupFromComputerEx(String name, String domainName, String hardwareKey, int pinned,
			boolean group_fullpath, int groupISOU) throws ConsoleException {
		ClientObject o = getComputerEx(name, domainName, hardwareKey, pinned, groupISOU);
		if (o == null)
			return null;

		if (!group_fullpath)
			return o.getGroupId();

		String groupPath = GroupHandler.getGroupFullPath(o.getGroupId());
		if (groupPath == null || groupPath.length() <= 0)
			return null;
		return groupPath;
	}

	/**
	 * update a SemClient record
	 * 
	 * @param client
	 * 
	 * @throws ConsoleException
	 */
	public static void update(ClientObject client) throws ConsoleException {
		if (client == null || client.getId() == null)
			return;
		SemTable aTable = new SemTable();
		SemClient o = client.getSemClient();
		aTable.addSemClient(o);
		GUIManager.updateRecord(aTable, "SemClient");

	}

	public static void copyClient(ClientObject client, GroupObject newGroup, boolean pinned) throws ConsoleException {
		if (client == null || newGroup == null)
			return;

		// The copy is placed directly in the new group and is never marked as an OU member. It is
		// added as a new record, and the original stays where it was.
		ClientObject copyClient = client.cloneClient(pinned);
		if (copyClient == null || !copyClient.isValid())
			return;

		copyClient.setGroupId(newGroup.getId());
		copyClient.setGroupOu(false);
		SemClientHandler.addClient(copyClient);

		// Only modes 0 and 1 write an admin event. A copy with any other mode is stored without
		// being logged.
		switch (copyClient.getPolicyMode()) {
			case 0:
				ConsoleLogger.logAdminEvent(8201, null, copyClient.getClientId());
				break;
			case 1:
				ConsoleLogger.logAdminEvent(8207, null, copyClient.getClientId());
				break;
		}

	}

	public static void moveGroup(ClientObject client, GroupObject newGroup) throws ConsoleException {
		if (client == null || newGroup == null)
			return;

		// The description is built before the group id changes so that it names the old group.
		String eventDescription = client.getName() + " is Moved from \"" + client.getGroupObject().getName() + "\" to \""
				+ newGroup.getName() + "\"";

		client.setGroupId(newGroup.getId());
		SemClientHandler.update(client);

		ConsoleLogger.logAdminEvent(0 == client.getPolicyMode() ? 8200
				: 8206, eventDescription, client.getClientId());
	}

	/**
	 * delete a SemClient record
	 * 
	 * @param clientId
	 *            client's id
	 * @throws ConsoleException
	 */
	public static void delete(String clientId) throws ConsoleException {
		if (null == clientId || clientId.length() == 0)
			return;
		// The record is fetched first so that the delete event can log the user or computer name.
		// An unknown id does nothing.
		ClientObject client = getClientById(clientId);
		if (client != null) {
			delete(client);
		}
	}

	/**
	 * delete a SemClient record
	 * 
	 * @param client
	 * 
	 * @throws ConsoleException
	 */
	public static void delete(ClientObject client) throws ConsoleException {
		if (client == null) {
			return;
		}
		String clientId = client.getId();
		if (clientId == null) {
			return;
		}
		SemTable aTable = new SemTable();
		aTable.addSemClient(client.getSemClient());
		GUIManager.deleteRecord(aTable, "SemClient");

		switch (client.getPolicyMode()) {
			case 0:
				ConsoleLogger.logAdminEvent(8199, MessageFormat.format(MessageResources
						.getInstance().getString("com.ralrora.scm.console.handler.handler",
								"SemClientHandler.UserDeleted"), new Object[] { client.getUserName() }), client.getClientId());
				break;
			case 1:
				ConsoleLogger.logAdminEvent(8205, MessageFormat.format(MessageResources
						.getInstance().getString("com.ralrora.scm.console.handler.handler",
								"SemClientHandler.ComputerDeleted"), new Object[] { client.getComputerName() }), client.getClientId());
				break;
		}

	}

	/**
	 * find clients by the given sql query type. you can get a chunk of clients list, which match the rpc criteria.
	 * You can also provide the nStart and nCount to restrict the number of returned list.
	 * 
	 * @param sqlType
	 *            sql query type
	 * @param rpc
	 *            Rpc data, which holds the rpc criteria
	 * @param policyMode
	 *            policy mode filter, or a negative value for no filter
	 * @param nStart
	 *            the starting item in the returned list
	 * @param nCount
	 *            the limit of the returned list size
	 * 
	 * @return a chunk of clients. the real type is: ArrayList of UserObject or ComputerObject
	 * 
	 * @throws ConsoleException
	 */
	public static ArrayList<ClientObject> findClients(int sqlType, RpcData rpc, int policyMode, int nStart, int nCount)
			throws ConsoleException {
		// Unlike getCountByGroupId, any value of 0 or more turns the mode filter on, not just 0
		// and 1. These parameters are added to the caller's rpc.
		boolean hasPolicyMode = policyMode > -1;
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", String.valueOf(hasPolicyMode));
		if (hasPolicyMode) {
			Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(policyMode));
		}

		ArrayList<ClientObject> clients = get(sqlType, rpc, nStart, nCount);
		getClientOnlineList(clients);
		return clients;
	}

	/**
	 * get the count of clients matching the rpc criteria
	 * 
	 * 
	 * @param rpc
	 * @param policyMode
	 * 
	 * @return
	 * @throws ConsoleException
	 */
	public static int getCountForFindClients(RpcData rpc, int policyMode) throws ConsoleException {
		boolean hasPolicyMode = policyMode > -1;
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN_1", String.valueOf(hasPolicyMode));
		if (hasPolicyMode) {
			Utility.addSqlParameterToRpcData(rpc, "INTEGER", String.valueOf(policyMode));
		}

		return getCount(1000, rpc);
	}

	/**
	 * to get the online status of a specified client object
	 * 
	 * @param client
	 * 
	 * @return one of: STATUS_OFFLINE STATUS_ONLINE STATUS_ONLINE_REMOTESERVER STATUS_ONLINE_REMOTESITE STATUS_OFFLINE_REMOTESITE
	 * 	 
	 * 
	 * @throws ConsoleException
	 */
	public static int getClientOnlineStatus(ClientObject client) throws ConsoleException {
		int onlineStatus = 0;
		if (client == null || client.getComputerId() == null)
			return onlineStatus;
		try {
			// we need to construct a new rpc data with extra filed for this
			// requirements
			RpcData rpc = new RpcData();
			Utility.addSqlParameterToRpcData(rpc, "ID", client.getClientId());

			String lastSiteId = "";
			String lastServerId = "";
			SemTable aTable = GUIManager.getSemTable(804, rpc, 0,
					Integer.MAX_VALUE);

			if (aTable != null && aTable.getSemTableRowCount() > 0) {
				// Query 804 is expected to return these seven columns in this fixed order.
				// Changing the query's column order silently mixes up site, server and group ids.
				String groupIdClient = aTable.getSemTableRow(0).getSemTableValue(0).getValue();
				String groupIdAgent = aTable.getSemTableRow(0).getSemTableValue(1).getValue();
				String clientIdAgent = aTable.getSemTableRow(0).getSemTableValue(2).getValue();
				String policyMode = aTable.getSemTableRow(0).getSemTableValue(3).getValue();
				String computerId = aTable.getSemTableRow(0).getSemTableValue(4).getValue();
				lastSiteId = aTable.getSemTableRow(0).getSemTableValue(5).getValue();
				lastServerId = aTable.getSemTableRow(0).getSemTableValue(6).getValue();
				clientIdAgent = (clientIdAgent == null) ? "" : clientIdAgent.trim();
				// If the agent row carries a client id, only an exact match with this client
				// counts as online. The group comparison below is used only when that id is blank.
				if (clientIdAgent.length() > 0) {
					if (clientIdAgent.equals(client.getClientId())) {
						onlineStatus = 1;
					}
				} else {
					// no client id from the agent, match by group
					if (groupIdClient.equals(groupIdAgent)) {

						// A policy mode of 1 (computer) in the same group is enough to count as
						// online. Any other mode needs query 1004, whose first value must be zero
						// or less for the client to count as online.
						if (Integer.parseInt(policyMode) == 1) {
							onlineStatus = 1;
						} else {
							RpcData groupRpc = new RpcData();
							Utility.addSqlParameterToRpcData(groupRpc, "COMPUTER_ID", computerId);
							Utility.addSqlParameterToRpcData(groupRpc, "GROUP_ID", groupIdClient);
							aTable = GUIManager.getSemTable(1004, groupRpc, 0, Integer.MAX_VALUE);
							if (aTable != null
									&& Integer.parseInt(aTable.getSemTableRow(0).getSemTableValue(0).getValue()) <= 0) {
								onlineStatus = 1;
							}

						}

					}
				}
			}
			// remote site or remote server.
			onlineStatus = convertOnlineStatus(onlineStatus, lastSiteId, lastServerId);

		} catch (ConsoleException ex) {
			// ErrorCode.INVALID_OBJECT_TYPE is treated as "no result" and yields the status computed so
			// far. Any other console error is thrown again.
			if (ex.getErrorCode() != ErrorCode.INVALID_OBJECT_TYPE)
				throw ex;
		}

		return onlineStatus;
	}

	/**
	 * return the final status. decide what the returned status will be. which
	 * kind of online(local or remote ).
	 * 
	 * 
	 * @param statusOnline
	 * @param lastSiteId
	 * @param lastServerId
	 * 
	 * @return
	 */
	private static int convertOnlineStatus(int statusOnline, String lastSiteId, String lastServerId) {

		// The site check wins over the server check. Example: a client whose last site and last
		// server both differ from the current ones gets STATUS_ONLINE_REMOTESITE (3) if it was
		// online, not STATUS_ONLINE_REMOTESERVER (2).
		if (!StringUtilities.isEmpty(lastSiteId) && !Manager.getCurrentSiteId().equals(lastSiteId)) {
			// check site id
			statusOnline = statusOnline == 1 ? STATUS_ONLINE_REMOTESITE : STATUS_OFFLINE_REMOTESITE;
		} else if (!StringUtilities.isEmpty(lastServerId) && !Manager.getCurrentServerId().equals(lastServerId)) {
			// check server id
			statusOnline = statusOnline == 1 ? STATUS_ONLINE_REMOTESERVER : STATUS_OFFLINE;
		}

		return statusOnline;
	}

	/**
	 * get count of distinct registered users for a group
	 * 
	 * @param groupId
	 *            group id
	 * @return
	 * @throws ConsoleException
	 */
	public static int getCountOfDistinctRegisteredUsers(String groupId) throws ConsoleException {
		if (groupId == null || groupId.length() < 1)
			return 0;
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupId);
		// The BOOLEAN parameter here carries the database uppercase setting, not a "has value"
		// flag as in the other queries.
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", DataobjectManager.getInstance().getLoginInformation().getOptDbUpperCase()
				.toString());
		return getCount(1002, rpc);
	}

	/**
	 * get count of distinct physical computers for a group
	 * 
	 * @param groupId
	 *            group id
	 * @return
	 * @throws ConsoleException
	 */
	public static int getCountOfDistinctPhysicalComputers(String groupId) throws ConsoleException {
		// With no group id, BOOLEAN is false and query 1003 counts across all groups.
		boolean hasGroup = (groupId != null) && (groupId.length() > 0);
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", String.valueOf(hasGroup));
		if (hasGroup) {
			Utility.addSqlParameterToRpcData(rpc, "GROUP_ID", groupId);
		}
		return getCount(1003, rpc);
	}

	/**
	 * check whether the client has associated agent installed 
	 * 
	 * @param client the client object
	 * 
	 * @return return true if SPAgent installed
	 * @throws ConsoleException
	 */
	public static boolean isSPAgent(ClientObject client) throws ConsoleException {
		if (client == null || client.getComputerId() == null)
			return false;
		ArrayList<AgentObject> listAgents = SemAgentHandler.getAgentsByClient(client, 0, Integer.MAX_VALUE);
		if (listAgents == null)
			return false;
		for (int i = 0; i < listAgents.size(); i++) {
			AgentObject agent = listAgents.get(i);
			if (agent != null) {
				// An agent type that is not a number makes parseInt throw. The search stops at the
				// first agent of type 105.
				int type = Integer.parseInt(agent.getAgentType());
				if (type == 105)
					return true;
			}
		}
		return false;

	}

	/**
	 * get online status for a list of client objects.
	 * return a hashtable. using the client id as the hash key 
	 * 
	 * @param listClients a list of ClientObject
	 * 
	 * @return 
	 * @throws ConsoleException
	 */
	public static Hashtable<String, ClientObject> getClientOnlineList(ArrayList<ClientObject> listClients) throws ConsoleException {
		// Returns null for a null or empty list. Callers use the list they passed in, which is
		// updated in place, and ignore the return value.
		if (listClients == null || listClients.size() < 1)
			return null;

		TimeCounter counter = new TimeCounter();
		// construct a local rpc data object
		RpcData data = new RpcData();

		// add a name value pair
		NameValuePair pair = new NameValuePair();
		pair.setName("SITE_ID");
		pair.setOptValue(Manager.getCurrentSiteId());
		data.addNameValuePair(pair);

		pair = new NameValuePair();
		pair.setName("SERVER_ID");
		pair.setOptValue(Manager.getCurrentServerId());
		data.addNameValuePair(pair);

		pair = new NameValuePair();
		pair.setName("DOMAIN_ID");
		pair.setOptValue(Manager.getCurrentDomainId());
		data.addNameValuePair(pair);

		// client data
		int count = 0;
		int listsize = listClients.size();
		Hashtable<String, ClientObject> table = new Hashtable<String, ClientObject>(listsize);
		for (int i = 0; i < listsize; i++) {
			ClientObject o = listClients.get(i);
			// Every client goes into the returned table, even one with no computer id. Only
			// clients that have a computer id are sent to the server for a status.
			table.put(o.getId(), o);
			if (o.getComputerId() == null || o.getComputerId().length() < 1)
				continue;
			String id = o.getId();

			pair = new NameValuePair();
			pair.setName(id + "_COMPUTERID");
			pair.setOptValue(o.getComputerId());
			data.addNameValuePair(pair);

			pair = new NameValuePair();
			pair.setName(id + "_USERNAME");
			// The _USERNAME and _USERDOMAINNAME pairs carry the values of getUserName_Same_As_In_DB and
			// getUserDomainName_Same_As_In_DB.
			pair.setOptValue(o.getUserName_Same_As_In_DB());
			data.addNameValuePair(pair);

			pair = new NameValuePair();
			pair.setName(id + "_USERDOMAINNAME");
			pair.setOptValue(o.getUserDomainName_Same_As_In_DB());
			data.addNameValuePair(pair);

			pair = new NameValuePair();
			pair.setName(id + "_HARDWAREKEY");
			pair.setOptValue(o.getHardwareKey());
			data.addNameValuePair(pair);

			pair = new NameValuePair();
			pair.setName(id + "_GROUPID");
			pair.setOptValue(o.getGroupId());
			data.addNameValuePair(pair);

			pair = new NameValuePair();
			pair.setName(id + "_POLICYMODE");
			pair.setOptValue(String.valueOf(o.getPolicyMode()));
			data.addNameValuePair(pair);
			count++;
		}
		// If no client had a computer id, no command is sent and null is returned instead of the
		// table.
		if (count < 1) {
			ConsoleLogger.log("SemClientHandler>> getClientOnlineList: all empty clients!");
			return null;
		}

		// One command carries every listed client. Each client's fields are keyed by its id plus a
		// suffix, like "<id>_COMPUTERID". The reply's pair names are expected to be client ids
		// again. Replies named SERVER_ID or SITE_ID are skipped. A reply whose id is not in the
		// table is ignored.
		RpcData rtData = (RpcData) GUIManager.sendCommand("GetClientOnlineList", data);
		int retCount = rtData == null ? 0 : rtData.getNameValuePairCount();
		for (int i = 0; i < retCount; i++) {
			pair = rtData.getNameValuePair(i);
			String id = pair.getName();
			if (id.equalsIgnoreCase("SERVER_ID") || id.equalsIgnoreCase("SITE_ID"))
				continue;
			String status = pair.getOptValue();
			ClientObject clo = table.get(id);
			if (clo != null) {
				try {
					// A status that fails to parse is swallowed, so that client keeps whatever
					// online status it already had and the rest of the list still gets updated.
					clo.setOnlineStatusEx(Integer.parseInt(status));
				} catch (Throwable e) {
				}
			}
		}
		ConsoleLogger.log("SemClientHandler>>getClientOnlineList>>" + counter.toString());
		return table;
	}

}
