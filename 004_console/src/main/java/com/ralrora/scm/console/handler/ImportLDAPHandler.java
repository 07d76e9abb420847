/*
 * Builds RPC requests from an LdapSetting, either to list LDAP users within an optional result
 * range or to import every match into a client group. It parses the server's reply stream with
 * UserSaxHandler and wraps the users and the total count in an ImportUserResultSet. Failures
 * during the fetch are returned inside that result set instead of thrown. Other helpers stop a
 * running user query and add a single user as a client.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.RpcDataAdapter;
import com.ralrora.scm.common.configobject.rpc.LdapSetting;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.TimeCounter;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.List;

public class ImportLDAPHandler extends AbstractHandler
{
	/**
	 * Builds the RPC data for querying LDAP users.
	 *
	 * @return RpcData object or null if the LDAP setting is null
	 */
	private static RpcData generateRpcDataForUserList(LdapSetting ls, boolean all, String id, boolean refresh, int start, int end)
	{
		// List queries send START_QUERY_LDAPUSERS and carry no client group.
		return generateRpcDataForUserList(ls, all, id, null, refresh, start, end, "START_QUERY_LDAPUSERS");
	}

	/**
	 * Imports send START_IMPORT_LDAPUSERS with start and end of -1, so no result range is sent,
	 * but the target group id is.
	 */
	private static RpcData generateRpcDataForAddAll(LdapSetting ls, boolean all, String queryId, String clientGroupId, boolean refresh)
	{
		return generateRpcDataForUserList(ls, all, queryId, clientGroupId, refresh, -1, -1, "START_IMPORT_LDAPUSERS");
	}

	/**
	 * This shared builder returns null for a null setting, which getUserList and addAllUsers pass
	 * on as a null result.
	 */
	private static RpcData generateRpcDataForUserList(LdapSetting ls, boolean all, String queryId, String clientGroupId, boolean refresh, int start,
			int end, String command)
	{
		if (ls == null)
			return null;

		RpcDataAdapter data = new RpcDataAdapter();

		data.put("LDAP_SERVER", ls.getLdapServer());
		data.put("LDAP_PORT_NUMBER", ls.getOptPortNumber());

		// An unset SSL option falls back to the setting's default.
		boolean ssl = ls.getOptUseSSL() != null ? ls.getOptUseSSL().booleanValue() : ls.getDefUseSSL().booleanValue();
		data.put("LDAP_SSL", ssl);

		data.put("LDAP_SEARCH_BASE", ls.getOptSearchBase());
		data.put("LDAP_USER_NAME", ls.getOptAuthAccount());
		data.put("LDAP_PASSWORD", ls.getOptPassword());
		data.put("LDAP_FILTER", ls.getOptFilter());

		// LIST_ALL and REFRESH are sent as strings, while port, SSL and range bounds are sent as
		// typed values.
		data.put("LIST_ALL", String.valueOf(all));

		data.put("LDAP_QUERY_ID", queryId);
		data.put("COMMAND", command);

		data.put("REFRESH", Boolean.toString(refresh));

		// Negative bounds mean no range: start 0 and end 49 add both keys, while -1 omits them.
		if (start > -1)
			data.put("LDAP_RESULT_SET_START", start);

		if (end > -1)
			data.put("LDAP_RESULT_SET_END", end);

		if (clientGroupId != null)
			data.put("ClientGroupId", clientGroupId);

		return data;
	}

	public static ImportUserResultSet getUserList(LdapSetting ls, boolean all, String id, boolean refresh, int start, int end)
	{
		RpcData data = generateRpcDataForUserList(ls, all, id, refresh, start, end);
		if (data == null)
			return null;
		return getLdapUsers(data, all);
	}

	//Add all the users returned, considering the search parameters
	public static ImportUserResultSet addAllUsers(LdapSetting ls, boolean all, String queryId, String clientGroupId, boolean refresh)
	{
		RpcData data = generateRpcDataForAddAll(ls, all, queryId, clientGroupId, refresh);
		if (data == null)
			return null;
		return getLdapUsers(data, all);
	}

	public static void stopQueryLdapUsers(String id)
	{
		// Built from raw name-value pairs and sent through the two-argument sendCommand; any
		// failure is logged and swallowed.
		RpcData data = new RpcData();

		NameValuePair pair = new NameValuePair();
		pair.setName("LDAP_QUERY_ID");
		pair.setOptValue(id);
		data.addNameValuePair(pair);

		pair = new NameValuePair();
		pair.setName("COMMAND");
		pair.setOptValue("STOP_QUERY_LDAPUSERS");
		data.addNameValuePair(pair);

		try
		{
			GUIManager.sendCommand("ImportLDAP", data);
		}
		catch (Throwable ex)
		{
			LoggerUtilities.logException(ex);
		}
	}

	public static void addUser(UserObject user, String groupId) throws ConsoleException
	{
		if (user == null)
			return;

		// The group id is set before addClient, and the admin event is logged with the user's
		// client id only if addClient returns without throwing.
		user.setGroupId(groupId);
		SemClientHandler.addClient(user);

		ConsoleLogger.logAdminEvent(8212, null, user.getClientId());
	}

	private static ImportUserResultSet getLdapUsers(RpcData data, boolean all)
	{
		// Times the whole fetch; the finally block prints the elapsed time on both success and
		// failure.
		TimeCounter counter = new TimeCounter();
		counter.start();

		System.out.println("ImportLDAPHandler>> getLdapUsers: Begin... " + counter.getStartTime());

		InputStream is = null;

		try
		{
			is = new BufferedInputStream(GUIManager.getLdapUsers(data));

			// log memory usage before reading the input stream
			System.out.println("<<< before IMPORT LDAP: " + getMemString());

			// The parser returns the users and separately reports the server-side total count,
			// which is stored alongside the list.
			UserSaxHandler handler = new UserSaxHandler(all, true);

			List<UserObject> list = handler.parse(is);
			ImportUserResultSet retValue = new ImportUserResultSet(list, handler.getTotalResultSetCount());

			int size = list == null ? 0 : list.size();

			// log memory usage after reading the input stream
			System.out.println("<<< after IMPORT LDAP: " + getMemString() + ", size=" + size);

			return retValue;
		}
		catch (Throwable ex)
		{
			LoggerUtilities.logException(ex);
			return new ImportUserResultSet(ex);
		}
		finally
		{
			// Close failures are ignored so they cannot replace the result already chosen.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Throwable e)
				{
					// ignore
				}
			}

			System.out.println("ImportLDAPHandler>> getLdapUsers: Done. " + counter.toString());
		}
	}

	/**
	 * The figures are in bytes as reported by Runtime and appear only in the before and after log
	 * lines.
	 */
	private static String getMemString()
	{
		Runtime rt = Runtime.getRuntime();

		// Total currently available memory in the Java virtual machine
		long total = rt.totalMemory();

		// The maximum amount of memory that the Java virtual machine will attempt
		// to use.
		long max = rt.maxMemory();

		// Unused bytes of memory in the Java heap
		long free = rt.freeMemory();
		return "Total mem: " + total + " Max mem: " + max + " Free mem: " + free;
	}
}
