package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.User;
import com.ralrora.scm.server.consolemanager.LdapTaskManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.NativeCall;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ldap.LdapManager;
import com.ralrora.scm.util.ldap.LdapValueObject;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;

/**
 * The console's LDAP user import (console ImportLDAPHandler): the users the directory server in
 * Content (LDAP_SERVER, LDAP_PORT_NUMBER, LDAP_SSL, LDAP_SEARCH_BASE, LDAP_USER_NAME,
 * LDAP_PASSWORD, LDAP_FILTER) holds are streamed back as an OrganizationalUnit, with their total
 * as TotalResultSetCount and only the window LDAP_RESULT_SET_START (inclusive) to
 * LDAP_RESULT_SET_END (exclusive) when given. COMMAND START_IMPORT_LDAPUSERS first adds them all
 * as clients of the group ClientGroupId; STOP_QUERY_LDAPUSERS stops the query LDAP_QUERY_ID.
 */
public class ImportLDAPHandler extends AbstractStreamHandler {

	/**
	 * The user list is answered through inputStream. ResponseCode 0 is set only on the path that
	 * assigns it.
	 */
	@Override
	protected void doRequest() {

		Element root = (Element) doc.getElementsByTagName("Response").item(0);

		byte[] content = (byte[]) requestData.get("Content");
		if (content == null) {
			root.setAttribute("ResponseCode", String.valueOf(302710817));
			return;
		}

		try {
			RpcData data = (RpcData) AbstractSchema.readXML(content);
			Hashtable<String, String> ht = new Hashtable<String, String>();
			// Pairs with a null value are dropped, so a name given without a value counts as
			// missing. A later duplicate name overwrites the earlier one.
			for (int i = 0; i < data.getNameValuePairCount(); i++) {
				NameValuePair nv = data.getNameValuePair(i);
				if (nv.getOptValue() != null) {
					ht.put(nv.getName(), nv.getOptValue());
				}
			}

			String queryId = ht.get("LDAP_QUERY_ID");
			String command = ht.get("COMMAND");
			// STOP is handled first and needs only LDAP_QUERY_ID. No server settings are checked
			// for it.
			if ("STOP_QUERY_LDAPUSERS".equals(command)) {
				LdapTaskManager.getInstance().stopTask(queryId);
				root.setAttribute("ResponseCode", String.valueOf(0));
				return;
			}
			String clientGroupId = ht.get("ClientGroupId");
			// ClientGroupId is required only for START_IMPORT_LDAPUSERS.
			if (ht.get("LDAP_SERVER") == null || ("START_IMPORT_LDAPUSERS".equals(command) && clientGroupId == null)) {
				root.setAttribute("ResponseCode", String.valueOf(302579743));
				return;
			}

			String port = ht.get("LDAP_PORT_NUMBER");
			// A missing port is passed as null. A non-numeric port throws and ends in code
			// 268500993. LDAP_SSL is true only for "true" in any case; anything else, or nothing,
			// gives false.
			LdapValueObject ldapVO = LdapValueObject.newInstance(ht.get("LDAP_SERVER"),
					port == null ? null : Long.valueOf(port), null, Integer.valueOf(LdapManager.LDAP_TYPE_UNKNOWN),
					Boolean.valueOf(ht.get("LDAP_SSL")), ht.get("LDAP_USER_NAME"), ht.get("LDAP_PASSWORD"),
					ht.get("LDAP_SEARCH_BASE"));
			ldapVO.setFilter(ht.get("LDAP_FILTER"));
			LdapManager lm = LdapManager.newInstance(ldapVO);

			// queryId is the same LDAP_QUERY_ID that a STOP request passes to stopTask.
			OrganizationalUnit ou = NativeCall.getOrganization(lm, null, LdapManager.ACTION_TYPE_USER, queryId);
			// A null result gets code -534708075, with LdapManager's message attached when it has
			// one.
			if (ou == null) {
				root.setAttribute("ResponseCode", String.valueOf(-534708075));
				if (lm.getErrorMsg() != null) {
					root.setAttribute("ErrorMessage", lm.getErrorMsg());
				}
				return;
			}

			// The import runs on the full result before the window below is applied, so every user
			// found is imported whatever the start and end.
			if ("START_IMPORT_LDAPUSERS".equals(command)) {
				String domainId = session.getAdminCredential().getDomainID().getStringRepresentation();
				// the importer closes the connection at the document's end; this closes it on a failure before
				Connection conn = DatabaseUtilities.getDefaultDatabaseConnection();
				try {
					UserImporterSaxHandler importer = new UserImporterSaxHandler(domainId, clientGroupId, conn);
					SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(ou.getBytes()), importer);
					ServerLogger.debugThreadInfo("ImportLDAPHandler> doRequest>> imported users: " + importer.getSuccessCount());
				} finally {
					DatabaseUtilities.closeConnection(conn);
				}
			}

			List<User> users = ou.getUser();
			// The total is taken before windowing, so it counts every user found, not just the
			// ones sent back.
			ou.setOptTotalResultSetCount(Integer.valueOf(users.size()));
			String start = ht.get("LDAP_RESULT_SET_START");
			String end = ht.get("LDAP_RESULT_SET_END");
			for (int i = 0; i < users.size(); i++) {
				if ((start != null && i < Integer.parseInt(start)) || (end != null && i >= Integer.parseInt(end))) {
					ou.removeUser(users.get(i));
				}
			}
			inputStream = new ByteArrayInputStream(ou.getBytes());
		} catch (Exception e) {
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", String.valueOf(268500993));
			return;
		}

		root.setAttribute("ResponseCode", String.valueOf(0));
	}
}
