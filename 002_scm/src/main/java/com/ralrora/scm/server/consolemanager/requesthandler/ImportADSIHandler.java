/*
 * Handles directory import requests from the console. It decodes an RPC XML payload into
 * name/value pairs and takes one of four paths: stop a running LDAP query, query a configured
 * directory server, run an ADSITask that maps a client group to an OU, or query an explicit LDAP
 * path with supplied credentials. The query paths produce content text and a list of ignored DNs;
 * a non-empty list turns the response into a warning carrying those DNs. The content is appended
 * to the Response element. Static helpers build and resolve backslash-separated client group
 * paths.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.XMLHelper;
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
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.ldap.LdapValueObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ImportADSIHandler implements Handler
{
	/**
	 * Set by each query branch from the LDAP manager or the task, then read after the try block to
	 * choose between the success and warning responses.
	 */
	private List<String> ignoredDNs;

	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
	{		
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);

		// The payload is the raw RPC XML bytes; without it the handler answers with an error code
		// and does no work.
		byte[]  contentString   = (byte[])requestData.get("Content");
		if( contentString == null )
		{
			root.setAttribute("ResponseCode", String.valueOf(302710817));
			return;
		}

		String  content         = null;

		try
		{
			// A parse failure, like any other exception inside this try, ends in the catch and
			// yields code 268500993.
			RpcData        data = (RpcData)AbstractSchema.readXML(contentString);
			Hashtable<String, String> ht   = new Hashtable<String, String>();
			for( int i=0; i<data.getNameValuePairCount(); i++ )
			{
				NameValuePair nv = data.getNameValuePair(i);
				// Names that repeat keep only their last value; if a value is null, Hashtable's
				// put throws NullPointerException, which the catch handles.
				ht.put(nv.getName(), nv.getOptValue());
			}

			String ldapPath     = ht.get("LDAP_PATH");

			// START of Support logging into different domains
			String externalReferenceId     = ht.get("LDAP_EXTERNAL_REFERENCE_ID");
			String dirServerId 	    	   = ht.get("LDAP_DIRECTORY_SERVER_ID");

			String actionType_s = ht.get("ACTION_TYPE");
			// Stays -1 when ACTION_TYPE is absent or empty; a non-numeric value throws
			// NumberFormatException into the catch.
			int actionType = -1;
			if( actionType_s != null && actionType_s.length() > 0 )
			{
				actionType = Integer.parseInt(actionType_s);
			}
			String filterString = ht.get("LDAP_FILTER");
			// END Support logging into different domains

			String queryId = ht.get("LDAP_QUERY_ID");
			String ldapCommand = ht.get("COMMAND");

			// The stop command is checked before anything else and ignores the other keys; content
			// then stays null and ignoredDNs is not assigned.
			if ("STOP_LDAP_QUERY".equals(ldapCommand)) {
				LdapTaskManager.getInstance().stopTask(queryId);
			} else {
				// A directory server ID takes precedence over LDAP_PATH when both are present.
				if (dirServerId != null) {
					DirectoryServer dirServer = getDirectoryServer(dirServerId);
					if (dirServer == null) {
						ServerLogger.debugThreadWarning("ImportADSIHandler>> Failed to lookup DirectoryServer. Id: " + dirServerId);
						root.setAttribute("ResponseCode", String.valueOf(-534642539));
						return;
					}

					// Connection settings come from the stored server configuration; only the base
					// DN, the filter and the server ID are overridden.
					LdapValueObject ldapVO = LdapValueObject.newInstance(dirServer);

					// BaseDN should be empty
					ldapVO.setBaseDN("");
					ldapVO.setFilter(filterString);
					ldapVO.setDirectoryServerId(dirServerId);
					LdapManager lm = LdapManager.newInstance(ldapVO);

					OrganizationalUnit ou = NativeCall.getOrganizationEx(lm, externalReferenceId, actionType, queryId, dirServerId);
					ignoredDNs = lm.getIgnoredDNs();
					// There are three outcomes: an OU becomes UTF-8 XML content; no OU with a
					// failing manager returns an error; no OU with a healthy manager yields empty
					// content.
					if (ou != null) {
						content = new String(ou.getBytes(), "UTF-8");
					} else if (!lm.isOK()) {
						root.setAttribute("ResponseCode", String.valueOf(-534708075));
						return;
					} else {
						content = "";
					}
				} else if (ldapPath == null) {
					// With neither a server ID nor a path, the request must name a client group to
					// map to its OU.
					String groupId = ht.get("MAP_GROUP_TO_OU");
					if (groupId == null || groupId.length() < 1) {
						ServerLogger.debugThreadWarning("ImportADSIHandler>> Invalid OU Group ID!");
						root.setAttribute("ResponseCode", String.valueOf(268500993));
						return;
					}
					String domainId = getDomainIdFromSession(session);
					if (domainId == null || domainId.length() < 1) {
						ServerLogger.debugThreadWarning("ImportADSIHandler>> Invalid Domain ID!");
						root.setAttribute("ResponseCode", String.valueOf(268500993));
						return;
					}
					ADSITask adsi = new ADSITask(groupId, domainId, queryId);
					// The task is told to ignore its schedule so it runs now, within this request.
					adsi.setIngoreSchedule(true);

					// rerun the task while it reports being cancelled
					do {
						adsi.run();
						if (adsi.getResult() == ADSITask.ADSITaskResult.CANCELLED) {
							Thread.sleep(2000);
						}
					}
					while (adsi.getResult() == ADSITask.ADSITaskResult.CANCELLED);

					// Only FAILED is an error. Every other result echoes the request RPC back as
					// content, re-serialized through getBytes.
					switch (adsi.getResult()) {
					case FAILED:
						root.setAttribute("ResponseCode", String.valueOf(-534642176));
						return;

					default:
						ignoredDNs = adsi.getIgnoredDNs();
						content = new String(data.getBytes(), "UTF-8");
						break;
					}
				} else { // ldapPath is not null support the old import to group behavior
					String ldapUserName = ht.get("LDAP_USERNAME");

					String ldapPassword = ht.get("LDAP_PASSWORD");

					String ldapType_s = ht.get("LDAP_TYPE");

					int ldapType = LdapManager.LDAP_TYPE_UNKNOWN;
					if( ldapType_s != null && ldapType_s.length() > 0 )
					{
						 ldapType = Integer.parseInt(ldapType_s);
					}

					String ssl_s = (String)requestData.get("SSL");
					// SSL comes from the request data, not the RPC payload; "1" or "true" in any
					// letter case enables it.
					boolean ssl = ssl_s != null && (ssl_s.equals("1") || ssl_s.equalsIgnoreCase("true"));

					// Legacy path: the host path, type and credentials all come from the payload,
					// and the base DN is passed as an empty string.
					LdapValueObject ldapVO = LdapValueObject.newInstance(ldapPath, null, Integer.valueOf(ldapType), Boolean.valueOf(ssl), ldapUserName, ldapPassword, "");
					ldapVO.setFilter(filterString);
					LdapManager lm = LdapManager.newInstance(ldapVO);

					OrganizationalUnit ou = NativeCall.getOrganization(lm, externalReferenceId, actionType, queryId);
					ignoredDNs = lm.getIgnoredDNs();
					// Unlike the directory server branch, a missing OU here is never reported as
					// an error and always gives empty content.
					if( ou != null ) {
						content = new String(ou.getBytes(), "UTF-8");
					} else {
						content = "";
					}
				}
			}
		}
		catch(Exception e)
		{
			ServerLogger.log(this,e);
			// The same code is used for an invalid group or domain ID, so the caller cannot tell
			// these cases apart.
			root.setAttribute("ResponseCode", String.valueOf(268500993));
			return;
		}

		// Warn user about ignored DNs
		if (ignoredDNs != null && ignoredDNs.size() > 0) {
			root.setAttribute("ResponseCode", String.valueOf(-2113797992));
			int ignoredDNsCount = ignoredDNs.size();
			StringBuffer buffer = new StringBuffer();
			boolean showWarningAtUI = false;
			for (int index = 0; index < ignoredDNsCount; index++) {
				String searchResultDN = String.valueOf(ignoredDNs.get(index));
				// ErrorMessageShow is true if at least one DN lacks trailing spaces at its CN or
				// contains characters invalid in XML. For example, two DNs that both have trailing
				// CN spaces and are valid XML are still listed, but with the flag false.
				if (!LdapUtils.hasTrailingSpacesAtCN(searchResultDN)) {
					showWarningAtUI = true;
				}
				if (!StringUtilities.isXMLStringValid(searchResultDN)) {
					showWarningAtUI = true;
					// Invalid characters are normalized so the attribute value can still be
					// written into the XML response.
					searchResultDN = XMLHelper.normalizeChars(searchResultDN);
				}
				buffer.append(searchResultDN).append("\n");
			}
			root.setAttribute("ErrorMessage", buffer.toString());
			root.setAttribute("ErrorMessageShow", String.valueOf(showWarningAtUI));
		} else {
			root.setAttribute("ResponseCode", String.valueOf(0));
		}

		Element contentElement = doc.createElement("Content");
		Text        text    = doc.createTextNode(content);

		contentElement.appendChild(text);

		root.appendChild(contentElement);
	}

	/**
	 * Linear search of the stored directory servers by GUID; returns the first match, or null when
	 * none matches or the ID is null.
	 */
	private DirectoryServer getDirectoryServer(String dirServerId) throws ServerException {
		if (dirServerId == null) {
			return null;
		}

		ArrayList<DirectoryServer> dirServers = DirectoryServerUtility.retrieveDirectoryServerList();
		for (Iterator<DirectoryServer> itor = dirServers.iterator(); itor.hasNext(); ) {
			DirectoryServer dirServer = itor.next();
			if (dirServerId.equals(dirServer.getOptGuid())) {
				return dirServer;
			}
		}

		return null;
	}

	/**
	 * Returns the trimmed domain GUID of the session's administrator, or null when there is no
	 * credential or no domain; the caller treats null or empty as an invalid domain.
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

	/**
	 * Walks up through parents while they are client groups and prefixes each name with a
	 * backslash. For example, group "B" under "A", whose parent is not a group, gives "A\B". A
	 * null group gives an empty string.
	 */
	public static String getGroupFullPath(SemClientGroup group)
	{
		if( group == null )
		{
			return "";
		}

		String path = group.getName();

		AbstractSchema parent = group;

		while( true )
		{
			parent = parent.getParent();

			if( parent == null || ! (parent instanceof SemClientGroup) )
			{
				return path;
			}

			path = ((SemClientGroup)parent).getName() + "\\" + path;
		}
	}

	/**
	 * Always returns an empty string.
	 */
	public static String getOUFullPath()
	{
		return "";
	}

	/**
	 * The root's own name is the first path segment, so fullPath must begin with it, e.g.
	 * "Root\A\B". rootgroup must not be null, since its name is read before any check.
	 */
	public static SemClientGroup getGroupByFullPath(SemClientGroup rootgroup, String fullPath) {
		if( fullPath == null )
		{
			return null;
		}

		fullPath = fullPath.trim();

		SemClientGroup group = getChildGroupWithFullPath(rootgroup, rootgroup.getName(), fullPath);

		return group;
	}

	/**
	 * Depth-first recursive search. A branch is abandoned when parentPath does not occur anywhere
	 * in fullPath; this is a containment test, not a prefix test. For "Root\A\B", child A of Root
	 * builds "Root\A", which does not match, so the search recurses into A, where child B builds
	 * "Root\A\B" and is returned. When siblings share a name, the first one in index order wins.
	 */
	private static SemClientGroup getChildGroupWithFullPath(SemClientGroup parent, String parentPath, String fullPath) {
		if( (parentPath == null) || (fullPath == null) )
		{
			return null;
		}

		if( fullPath.indexOf(parentPath) < 0 )
		{
			return null;
		}

		if( parent == null )
		{
			return null;
		}

		if( parentPath.equals(fullPath) )
		{
			return parent;
		}

		for( int i=0; i<parent.getSemClientGroupCount(); i++ )
		{
			SemClientGroup children = parent.getSemClientGroup(i);

			String path = parentPath + "\\" + children.getName();

			if( path.equals(fullPath) )
			{
				return children;
			}

			SemClientGroup group = getChildGroupWithFullPath(children, path, fullPath);

			if( group != null )
			{
				return group;
			}
		}

		return null;
	}
}
