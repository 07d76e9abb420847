package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;

/**
 * Handler class for user clients.
 *
 */
public class SemUserHandler extends AbstractHandler {

	/**
	 * Gets the group user count.
	 *
	 * @param groupId the group id
	 * @return the group user count
	 * @throws ConsoleException the console exception
	 */
	public static int getGroupUserCount (String groupId)
	throws ConsoleException {
		// Policy mode 0 selects user clients in every delegate in this class.
		return SemClientHandler.getCountByGroupId(groupId, 0);
	}

	/**
	     * Obtains the list of user objects of a group.
	     *
	     * @param groupId the group id
	     * @param showOnlineStatus not used
	     * @param nStart the start index
	     * @param nCount the number of records
	     * @param orderIds the order ids
	     *
	     * @return A list of ClientObject instances
	     *
	     * @throws ConsoleException the console exception
	 */
	static public ArrayList<ClientObject> getUserList (String groupId,
                                     boolean showOnlineStatus, int nStart, int nCount, String orderIds)
	throws ConsoleException {
		// showOnlineStatus is ignored; it is not passed to the query.
		return SemClientHandler.getListByGroupId(groupId, 0, nStart, nCount, orderIds);


	}

	/**
	     * Counts the number of of defined users for a given group.
	     *
	     * @param groupId the group id
	     * @param platformFilter the platform filter
	     * @param newClientsFilter the new clients filter
	     * @param view the view type
	     * @param isOfflineNPVDIClient the offline NPVDI client flag passed to the query
	     * @return the user count
	     *
	     * @throws ConsoleException the console exception
	 */
	static public int getGroupUserCountByOS (String groupId,
										 int platformFilter, boolean newClientsFilter, int view,boolean isOfflineNPVDIClient)

	throws ConsoleException {
		return (SemClientAgentHandler.getCountByGroupIdAndOS(groupId, platformFilter,
				newClientsFilter,
				0,
				view,isOfflineNPVDIClient));
	}


	 /**
     * Retrieves the user based on the user name and user domain
     *
     * @param userName String
     * @param domainName String
     * @param pinned the pinned flag
     *
     * @return A UserObject instance
     *
     * @throws ConsoleException the console exception
 */
	public static UserObject getUser (String userName, String domainName,
							   int pinned)

	throws ConsoleException {

		if ((userName == null) || (userName.length() < 1) ||
			(domainName == null) || (domainName.length() < 1)) {
			return null;
		}

		// The cast assumes that a user-mode lookup always returns a UserObject; any other subtype
		// would throw ClassCastException.
		return (UserObject) (SemClientHandler.getClient(userName, domainName,
                                                 0,
                                                 pinned));
	}

	 /**
    * Gets the group of a user.
    *
    * @param userName the user name
    * @param domainName the user domain
    * @param pinned the pinned flag
    * @param group_fullpath whether the full group path is returned
    * @return the group
    * @throws ConsoleException the console exception
    */
	   public static String getGroupFromUser(String  userName, String domainName, int pinned,boolean group_fullpath)    throws ConsoleException
	   {
		return SemClientHandler.getGroupFromClient(userName, domainName,0, pinned,group_fullpath);
	   }



	 /**
     * Finds the list of ClientObjects defined in a given group(s) from the supplied
     * rpc's search condition.
     *
     * @param sqlType the sql type
     * @param rpc the search condition
     * @param nStart the start index
     * @param nCount the number of records
     *
     * @return A list of ClientObject instances
     *
     * @throws ConsoleException the console exception
 */

	public static ArrayList<ClientObject> findUser (int sqlType, RpcData rpc,
												 int nStart, int nCount)

	throws ConsoleException {
		return (SemClientHandler.findClients(sqlType, rpc,0, nStart,
											 nCount));
	}

	/**
	 *
	 * Finds users by composite info.
	 * @see     SemClientAgentHandler#findClients
	 * @param rpc the search condition
	 * @param nStart the start index
	 * @param nCount the number of records
	 * @param isForExport whether the records are retrieved for export
	 * @return the found users
	 * @throws ConsoleException the console exception
	 */
	public static ArrayList<ClientObject>  findUserCompositeInfo (
			RpcData rpc, int nStart, int nCount,boolean isForExport)
		throws ConsoleException
	{
		return SemClientAgentHandler.findClients(rpc, 0, nStart, nCount,isForExport);
		 
	}
	  /**
	* Counts the users found by the search condition.
	*
	* @param rpc the search condition
	* @return the user count
	* @throws ConsoleException the console exception
	*/
	public static int findUserCount(RpcData rpc)
	throws ConsoleException 
	{
		return SemClientHandler.getCountForFindClients(rpc,0);
	}


	/**
	 * Finds the lists of ClientObject based on the user name, domain name, hw key
	 * defined in a given group(s).
	 *
	 * @param userName the user name
	 * @param userDomainName the user domain
	 * @param hardwareKey the hardware key
	 * @param groupISOU the group OU type, only 0 or 1 is passed on
	 * @return the found users
	 * @throws ConsoleException the console exception
	 */
	public static ArrayList<ClientObject> getUserList (String userName,
									String userDomainName, String hardwareKey, int groupISOU)
	throws ConsoleException {

		// This flag is sent to the query so the name matching can follow how the database stores
		// upper case.
		boolean isDbUppercase = DataobjectManager.getInstance()
										.getLoginInformation()
										.getOptDbUpperCase();
		RpcData rpc = new RpcData();
		Utility.addSqlParameterToRpcData(rpc, "BOOLEAN", String.valueOf(isDbUppercase));
		Utility.addSqlParameterToRpcData(rpc, "NAME", userName);
		Utility.addSqlParameterToRpcData(rpc, "DOMAIN_NAME", userDomainName);
		Utility.addSqlParameterToRpcData(rpc, "HW_KEY", hardwareKey);
		// Any other groupISOU value leaves INTEGER_1 unset, so no OU filter is passed to the
		// query.
		if (groupISOU == 1 || groupISOU == 0)
		{
			Utility.addSqlParameterToRpcData(rpc, "INTEGER_1", String.valueOf(groupISOU));
		}
		// Only one record is fetched, starting at index 0, so the list holds at most one client.
		return (SemClientHandler.findClients(806, rpc, 0, 0, 1));
	}
}
