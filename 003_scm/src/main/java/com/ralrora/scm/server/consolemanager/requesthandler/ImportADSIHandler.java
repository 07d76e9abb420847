/*
 * Answers console import requests by reading name-value parameters from an RpcData XML body and
 * choosing one of three import paths: a directory server configured in server settings, a direct
 * LDAP or AD connection built from a supplied path and credentials, or a group-to-OU mapping run
 * as an ADSITask for the caller's domain. Each path produces a content string and stores its
 * ignored DNs in a field. handleRequest then reads that field to set the response code and error
 * attributes on the Response element, and appends a Content element. A STOP_LDAP_QUERY command
 * instead asks LdapTaskManager to stop the query named by LDAP_QUERY_ID. Static helpers build and
 * resolve backslash-separated group paths.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.LdapTaskManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.ADSITask;
import com.ralrora.scm.server.util.DirectoryServerUtility;
import com.ralrora.scm.server.util.NativeCall;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ldap.LdapManager;
import com.ralrora.scm.server.util.ldap.LdapUtils;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ldap.LdapValueObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/** This RequestHandler will handle LDAP import requests from the console.*/
public class ImportADSIHandler implements Handler {
	
	/**
	 * Set by whichever import branch runs and read after the try block to build the warning; as an
	 * instance field it is shared by every call made on the same handler object.
	 */
	private List<String> ignoredDNs;
	
	/**Handle request*/
	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session,
			Document doc) {
		// Assumes the caller's document already holds a Response element; every result code and
		// the Content child are written onto it.
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element)list.item(0);
		byte[] contentString = (byte[])requestData.get("Content");
		if (contentString == null ) {
			root.setAttribute("ResponseCode", String.valueOf(302710817));
			return;
		}
		String content = null;
		try {
			RpcData data = (RpcData)AbstractSchema.readXML(contentString);
			//Hashtable to hold all name-value pair
			Hashtable<String, String> ht =  new Hashtable<String, String>();
			// Later pairs with the same name overwrite earlier ones; Hashtable rejects null keys
			// and values, so a pair with a null name or value throws and is handled by the catch
			// block below.
			for (int i=0; i<data.getNameValuePairCount(); i++) {
				NameValuePair nv = data.getNameValuePair(i);
				ht.put(nv.getName(), nv.getOptValue());			
			}
			
			//get needed parameters from the request content
			String ldapPath = ht.get("LDAP_PATH");
			String externalReferenceId = ht.get("LDAP_EXTERNAL_REFERENCE_ID");
			String dirServerId = (String) ht.get("LDAP_DIRECTORY_SERVER_ID");
			String actionType_s = ht.get("ACTION_TYPE");
			// -1 means no action type was sent; a non-numeric value makes parseInt throw, which is
			// reported through the generic catch.
			int actionType = -1;
			if (actionType_s != null && actionType_s.length() > 0) {
				actionType = Integer.parseInt(actionType_s);
			}
			String filterString = ht.get("LDAP_FILTER");
			String queryId = ht.get("LDAP_QUERY_ID");
			String ldapCommand = ht.get("COMMAND");
			// Stopping a running query is handled on its own; none of the import branches run in
			// that case.
			if ("STOP_LDAP_QUERY".equals(ldapCommand)) {
				LdapTaskManager.getInstance().stopTask(queryId);
			} else {

				// if dirServerId is not null, then we are using a Directory
				// Server in Server
				// Settings to import entities.
				if (dirServerId != null) {

					// Looks up the configured server by GUID; an unknown id ends the request with
					// its own response code.
					DirectoryServer dirServer = getDirectoryServer(dirServerId);
					if (dirServer == null) {
						ServerLogger
								.debugThreadWarning("ImportADSIHandler>> Failed to lookup DirectoryServer. Id: "
										+ dirServerId);
						root.setAttribute("ResponseCode",
								String.valueOf(-534642539));
						return;
					}

					LdapValueObject ldapVO = LdapValueObject
							.newInstance(dirServer);

					// Override the path with empty string as we are not using
					// this!
					ldapVO.setBaseDN("");
					ldapVO.setFilter(filterString);
					ldapVO.setDirectoryServerId(dirServerId);

					// create a LdapManager instance from LdapValueObject
					LdapManager lm = LdapManager.newInstance(ldapVO);

					OrganizationalUnit ou = null;
					// This call passes the directory server id along. A null result counts as an
					// error only when the LdapManager reports it is not OK; otherwise the content
					// is an empty string.
					ou = NativeCall.getOrganizationEx(lm, externalReferenceId,
							actionType, queryId, dirServerId);

					// Read before the null check so ignored DNs are still reported when the query
					// succeeded but returned no unit.
					this.ignoredDNs = lm.getIgnoredDNs();

					if (ou != null) {
						content = new String(ou.getBytes(), "UTF-8");
					} else {
						// something error happens or user canceled
						if (!lm.isOK()) {
							root.setAttribute("ResponseCode",
									String.valueOf(-534708075));
							return;
						} else {
							content = "";
						}
					}

				} else {
					// ldapPath is empty, we're not trying to connect to any AD
					// or LDAP servers
					if (ldapPath == null) {

						String groupId = ht
								.get("MAP_GROUP_TO_OU");

						// Both the group id and the session's domain id must be non-empty before
						// an ADSITask is built; either check failing returns the same generic
						// code.
						if (groupId == null || groupId.length() < 1) {
							ServerLogger
									.debugThreadWarning("ImportADSIHandler>> Invalid OU Group ID!");
							root.setAttribute("ResponseCode",
									String.valueOf(268500993));
							return;
						}

						String domainId = getDomainIdFromSession(session);

						if (domainId == null || domainId.length() < 1) {
							ServerLogger
									.debugThreadWarning("ImportADSIHandler>> Invalid Domain ID!");
							root.setAttribute("ResponseCode",
									String.valueOf(268500993));
							return;
						}

						ADSITask adsi = new ADSITask(groupId, domainId, queryId);

						// Ignore schedule, this call is from the import user
						// wizard.
						adsi.setIngoreSchedule(true);

						// A CANCELLED result re-runs the task after a 2 second pause, with no
						// retry limit, until any other result comes back; an interrupt during the
						// sleep goes to the catch block.
						do {
							adsi.run();

							if (adsi.getResult() == ADSITask.ADSITaskResult.CANCELLED) {
								Thread.sleep(2000);
							}

						} while (adsi.getResult() == ADSITask.ADSITaskResult.CANCELLED);

						// Only FAILED stops the request here; every other non-cancelled result
						// falls through to report ignored DNs.
						switch (adsi.getResult()) {
						case FAILED:
							root.setAttribute("ResponseCode",
									String.valueOf(-534642176));
							return;
						}

						this.ignoredDNs = adsi.getIgnoredDNs();

						// This branch echoes the request's own RpcData back as the content rather
						// than an organizational unit.
						content = new String(data.getBytes(), "UTF-8");

					} else {
						String userName = ht.get("LDAP_USERNAME");
						String passWord = ht.get("LDAP_PASSWORD");
						String ldapType_s = ht.get("LDAP_TYPE");
						int ldapType = LdapManager.LDAP_TYPE_UNKNOWN;

						if (ldapType_s != null && ldapType_s.length() > 0) {
							ldapType = Integer.parseInt(ldapType_s);
						}
						// SSL is read from the request data itself, not from the RpcData pairs;
						// only "1" or a case-insensitive "true" enables it.
						String ssl_s = (String) requestData.get("SSL");
						boolean ssl = ssl_s != null
								&& (ssl_s.equals("1") || ssl_s.equalsIgnoreCase("true"));
						// Builds the connection settings from the request's own path, type, SSL
						// flag and credentials instead of a stored directory server.
						LdapValueObject ldapVO = LdapValueObject
								.newInstance(ldapPath, null, ldapType, ssl,
										userName, passWord, "");

						ldapVO.setFilter(filterString);

						// create a LdapManager instance from LdapValueObject
						LdapManager lm = LdapManager.newInstance(ldapVO);

						OrganizationalUnit ou = null;
						ou = NativeCall.getOrganization(lm, externalReferenceId,
								actionType, queryId);

						this.ignoredDNs = lm.getIgnoredDNs();

						// Here a null result is never treated as an error; it just yields empty
						// content.
						if (ou != null) {
							content = new String(ou.getBytes(), "UTF-8");
						} else {
							content = "";
						}
					}
				}
			}
		} catch (Exception e) {
			ServerLogger.log(this, e);
			// Any parse, lookup or native-call failure collapses into one generic response code.
			root.setAttribute("ResponseCode", String.valueOf(268500993));
			return;
		}

		// Report the ignored DNs; the warning is shown at the UI only if some
		// DN has no trailing spaces at its canonical name.
		if (this.ignoredDNs != null && this.ignoredDNs.size() > 0) {
			// A non-empty ignored list replaces the success code, yet the content is still
			// appended afterwards.
			root.setAttribute("ResponseCode",
					String.valueOf(-2113797992));
			
			int ignoredDNsCount = this.ignoredDNs.size();
			StringBuffer buffer = new StringBuffer();
			
			boolean showWarningAtUI = false;
			
			// Example: DNs A and B where only B lacks trailing spaces in its CN give ErrorMessage
			// "A\nB\n" and ErrorMessageShow true; if both had trailing spaces the list is still
			// sent, but with false.
			for (int i=0; i<ignoredDNsCount; i++) {
				
				String searchResultDN = String.valueOf(this.ignoredDNs.get(i));
				
				if (LdapUtils.hasTrailingSpacesAtCN(searchResultDN) == false) {
					showWarningAtUI = true;
				}
				
				buffer.append(searchResultDN).append("\n");
			}
			
			root.setAttribute("ErrorMessage", buffer.toString());
			root.setAttribute("ErrorMessageShow", String.valueOf(showWarningAtUI));
			
		} else {
			root.setAttribute("ResponseCode", String.valueOf(0));
		}
		
		Element contentElement = doc.createElement("Content");
		// Content is a UTF-8 string: the OU bytes, the echoed request, or empty.
		Text text = doc.createTextNode(content);
		contentElement.appendChild(text);
		root.appendChild(contentElement);
	}

	/**
	 * Scans the configured server list in order, comparing each GUID with the id. Returns null for
	 * a null id or no match, and lets retrieval failures propagate as ServerException.
	 */
	private DirectoryServer getDirectoryServer(String dirServerId) throws ServerException {

		if (dirServerId == null) {
			return null;
		}

		ArrayList<DirectoryServer> dirServers = DirectoryServerUtility
				.retrieveDirectoryServerList();

		Iterator<DirectoryServer> itor = dirServers.iterator();
		while (itor.hasNext()) {
			DirectoryServer dirServer = itor.next();

			if (dirServerId.equals(dirServer.getOptGuid())) {
				return dirServer;
			}
		}
		return null;
	}

	/**
	 * Returns the trimmed domain GUID string of the session's admin, or null when there is no
	 * credential or domain id.
	 */
	private String getDomainIdFromSession(ConsoleSession session) {

		AdminCredential adminCredential = session.getAdminCredential();
		if (adminCredential == null) {
			return null;
		}

		GUID domainGUID = adminCredential.getDomainID();
		if (domainGUID == null || domainGUID.toString() == null) {
			return null;
		}

		return domainGUID.toString().trim();
	}

	/** Get the full group path (backslash separated, from root) */
	public static String getGroupFullPath(SemClientGroup group) {
		
		if (group == null) {
			return "";
		}
		// Walks up getParent while the parent is a SemClientGroup, prefixing each name; for
		// example, group C under B under A yields "A\B\C". The walk stops at the first parent that
		// is not a group.
		String path = group.getName();
		AbstractSchema parent = group;
		while (true) {
			parent = parent.getParent();
			if (parent != null && parent instanceof SemClientGroup) {
				path = ((SemClientGroup) parent).getName() + "\\"
						+ path;
			} else {
				break;
			}
		}
		return path;
	}

	/** Get the full organizational unit path (for now, return empty string) */
	public static String getOUFullPath() {
		return "";
	}

	/** Get a group by its full path (backslash separated, from root) */
	public static SemClientGroup getGroupByFullPath(SemClientGroup rootgroup,
			String fullPath) {
		// Matching starts with the root group's own name as the first segment, so fullPath must
		// begin with it, e.g. "Root\Sales".
		if (fullPath == null) {
			return null;
		}
		// trim off extra spaces
		fullPath = fullPath.trim();

		SemClientGroup group = getChildGroupWithFullPath(rootgroup,
				rootgroup.getName(), fullPath);
		return group;
	}

	private static SemClientGroup getChildGroupWithFullPath(
			SemClientGroup parent, String parentPath, String fullPath) {

		if (parentPath == null || fullPath == null) {
			return null;
		}

		// Prunes a branch whose path does not occur anywhere in fullPath; this is a substring
		// test, not a prefix test.
		if (fullPath.indexOf(parentPath) < 0) {
			return null;
		}

		if (parent == null) {
			return null;
		}

		if (parentPath.equals(fullPath)) {
			return parent;
		}

		// Depth-first: each child path is compared, then searched recursively, and the first match
		// in child order wins.
		for (int i = 0; i < parent.getSemClientGroupCount(); i++) {
			SemClientGroup children = parent.getSemClientGroup(i);
			String path = parentPath + "\\" + children.getName();

			if (path.equals(fullPath)) {
				return children;
			} else {

				SemClientGroup group = getChildGroupWithFullPath(children,
						path, fullPath);
				if (group != null) {
					return group;
				}
			}
		}
		return null;
	}
}
