/*
 * Builds RPC requests from an LdapSetting to list or import LDAP users, streams the server's reply
 * through UserSaxHandler into an ImportUserResultSet, and adds chosen users to client groups
 * through SemClientHandler. Listing and importing share one request builder that differs only in
 * command, target group and result range, and both go through getLdapUsers, which reports failures
 * inside the result set instead of throwing. The query id sent with a request is the one a later
 * stopQueryLdapUsers call has to send to stop it.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.RpcDataAdapter;
import com.ralrora.scm.common.configobject.rpc.Domain;
import com.ralrora.scm.common.configobject.rpc.DomainInfo;
import com.ralrora.scm.common.configobject.rpc.LdapSetting;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.TimeCounter;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ImportLDAPHandler extends AbstractHandler {

	private static RpcData generateRpcDataForUserList(LdapSetting ls, boolean all, String id, boolean refresh, int start, int end) {
		return generateRpcDataForUserList(ls, all, id, null, refresh, start, end, "START_QUERY_LDAPUSERS");
	}
	
	/**
	 * The range is -1 on both ends, so no range keys are sent and the import covers the whole
	 * result.
	 */
	private static RpcData generateRpcDataForAddAll(LdapSetting ls, boolean all, String queryId, String clientGroupId, boolean refresh) {
		return generateRpcDataForUserList(ls, all, queryId, clientGroupId, refresh, -1, -1, "START_IMPORT_LDAPUSERS");
	}
	
	/**
	 * A null setting yields null, which the public callers pass back as their result. The SSL flag
	 * falls back to the default when no optional value is set. Range keys are added only when 0 or
	 * more: start 0 and end 99 send both, and -1 omits the key.
	 */
	private static RpcData generateRpcDataForUserList(LdapSetting ls, boolean all, String queryId,
			String clientGroupId, boolean refresh, int start, int end, String command) {
		if (ls == null) {
			return null;
		}
		RpcDataAdapter data = new RpcDataAdapter();
		data.put("LDAP_SERVER", ls.getLdapServer()); 
		data.put("LDAP_PORT_NUMBER", ls.getOptPortNumber()); 
		boolean ssl = (ls.getOptUseSSL() != null) ? ls.getOptUseSSL() : ls.getDefUseSSL();
		data.put("LDAP_SSL", ssl); 
		data.put("LDAP_SEARCH_BASE", ls.getOptSearchBase()); 
		data.put("LDAP_USER_NAME", ls.getOptAuthAccount()); 
		data.put("LDAP_PASSWORD", ls.getOptPassword());
		data.put("LDAP_FILTER", ls.getOptFilter()); 
		// Both flags go as strings, "true" or "false", not as booleans.
		data.put("LIST_ALL", String.valueOf(all));
		data.put("LDAP_QUERY_ID", queryId);
		data.put("COMMAND", command);
		data.put("REFRESH", Boolean.toString(refresh));
		if (start > -1){
			data.put("LDAP_RESULT_SET_START", start);
		}
		if (end > -1) {
			data.put("LDAP_RESULT_SET_END", end);
		}
		if (clientGroupId != null) {
			data.put("ClientGroupId", clientGroupId);
		}
		return data;
	}
	
	/**
	 * Lists the whole result set, since a range of -1 sends no range keys.
	 */
	public static ImportUserResultSet getUserList(LdapSetting ls, boolean all, String id, boolean refresh) {
		return getUserList(ls, all, id, refresh, -1, -1);
	}
	
	/**
	 * Returns null only for a null setting; any other failure comes back inside the result set.
	 */
	public static ImportUserResultSet getUserList(LdapSetting ls, boolean all, String id, boolean refresh, int start, int end){
		RpcData data = generateRpcDataForUserList(ls, all, id, refresh, start, end);
		if (data == null) {
			return null;
		}
		return getLdapUsers(data,all);
	}
	
	public static ImportUserResultSet addAllUsers(LdapSetting ls, boolean all, String queryId, String clientGroupId, boolean refresh){
		RpcData data = generateRpcDataForAddAll(ls, all, queryId, clientGroupId, refresh);
		if (data == null) {
			return null;
		}
		return getLdapUsers(data,all);
	}
		
	/**
	 * Sends STOP_QUERY_LDAPUSERS with the query id; errors are printed and swallowed.
	 */
	public static void stopQueryLdapUsers(String id) {
		RpcData data = new RpcData();
		NameValuePair pair = new NameValuePair();
		pair.setName("LDAP_QUERY_ID");
		pair.setOptValue(id);
		data.addNameValuePair(pair);
		pair = new NameValuePair();
		pair.setName("COMMAND");
		pair.setOptValue("STOP_QUERY_LDAPUSERS");
		data.addNameValuePair(pair);
		try {  
			GUIManager.sendCommand("ImportLDAP", data);
		} catch (Throwable ex) { 
			ex.printStackTrace();
		}
	}
	
	/**
	 * A null user is ignored. The group id is set before the add, and the admin event is logged
	 * only if addClient returns without throwing.
	 */
	public static void addUser(UserObject user, String groupId) throws ConsoleException {
		if (user == null) {
			return;
		}
		user.setGroupId(groupId);
		SemClientHandler.addClient(user);
		ConsoleLogger.logAdminEvent(8212, null, user.getClientId());
	}

	/**
	 * Null entries are skipped and a null or empty list sends nothing; all users go in one
	 * addClients call, and no admin event is logged.
	 */
	public static void addUsers(ArrayList<UserObject> listUsers, String groupId) throws ConsoleException {
		int len = (listUsers == null) ? 0 : listUsers.size();
		if (len == 0) {
			return;
		}
		ArrayList<ClientObject> list = new ArrayList<ClientObject>();
		for (int i=0; i<len; i++) {
			UserObject user = listUsers.get(i);
			if (user != null) {
				user.setGroupId(groupId);
				list.add(user);
			}
		}
		SemClientHandler.addClients(list);
	}

	/**
	 * Unlike the ADSI variant, domains are not filtered by type; duplicate names are dropped while
	 * the first-seen order is kept, so [a, b, a] becomes [a, b].
	 */
	public static String[] getDomainNames(boolean refresh) throws ConsoleException {
		RpcData data = new RpcData();
		NameValuePair pair = new NameValuePair();
		pair.setName("COMMAND");
		pair.setOptValue("START_QUERY_DOMAINS");
		data.addNameValuePair(pair);
		pair = new NameValuePair();
		pair.setName("QUERY_DOMAINS_REFRESH");
		pair.setOptValue(String.valueOf(refresh));
		data.addNameValuePair(pair);
		DomainInfo domainInfo = (DomainInfo) GUIManager.sendCommand("QueryDomain", data);
		Vector<Domain> domains = domainInfo.getDomain();
		int len = domains.size();
		ArrayList<String> listDomains = new ArrayList<String>(len);
		for (int i=0; i<len; i++){
			String name = domains.get(i).getOptName();
			if (!listDomains.contains(name)) {
				listDomains.add(name);
			}
		}
		String[] domainNames = new String[listDomains.size()];
		listDomains.toArray(domainNames);
		return domainNames;
	}
	
	// Streams the LDAP user query result from the server and parses it into user objects.
	private static ImportUserResultSet getLdapUsers(RpcData data, boolean all) {
		
		TimeCounter counter = new TimeCounter();
		counter.start();
		System.out.println(
				"ImportLDAPHandler>> getLdapUsers: Begin... " + 
				counter.getStartTime());
		
		InputStream is = null;
		try {
			is = new BufferedInputStream(GUIManager.getLdapUsers(data));
			System.out.println("<<< before IMPORT LDAP: " + ImportLDAPHandler.getMemString());
			// Any Throwable from the stream or the parser is caught below and returned as a result
			// set that holds the exception.
			UserSaxHandler handler = new UserSaxHandler(all, true);
			List<UserObject> list = handler.parse(is);
			ImportUserResultSet retValue = 
				new ImportUserResultSet(list, handler.getTotalResultSetCount());
			int size = (list == null) ? 0 : list.size();
			System.out.println("<<< after IMPORT LDAP: " + ImportLDAPHandler.getMemString() + ", size=" + size);
			return retValue;
		} catch (Throwable ex) { 
			ex.printStackTrace();
			return new ImportUserResultSet(ex);
		} finally {
			if (is != null) {
				try {is.close();} catch (Throwable ignore) {}
			}
			System.out.println(
				"ImportLDAPHandler>> getLdapUsers: Done. " + 
				counter.toString());
		}
	}

	/**
	 * The figures are the Runtime values in bytes, taken at the moment of the call.
	 */
	public static String getMemString() {
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory();
		long max = rt.maxMemory();
		long free = rt.freeMemory();
		return "Total mem: " + total + " Max mem: " + max + " Free mem: " + free;
	}

}
