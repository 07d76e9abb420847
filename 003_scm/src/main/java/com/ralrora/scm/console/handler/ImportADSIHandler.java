/*
 * Gets directory data for the console by sending "ImportADSI" and "ImportLDAP" commands through
 * GUIManager, and turns the replies into Swing tree models or group updates. An
 * organizational-unit hierarchy is fetched either by a stored directory server id or by an
 * explicit LDAP path with credentials, and is then turned recursively into
 * DefaultMutableTreeNodes. Other methods gather directory servers from sites that are not
 * suspended, search the client group hierarchy for AD-backed groups under several path matching
 * modes, map a group onto an OU and ask the server to sync it, or stop a running query. Every
 * method is static and no mutable state is shared.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.RpcDataAdapter;
import com.ralrora.scm.common.configobject.rpc.Domain;
import com.ralrora.scm.common.configobject.rpc.DomainInfo;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.OrganizationalUnitObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ldap.LdapPath;
import com.ralrora.scm.util.ldap.LdapUtilsLegacy;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class ImportADSIHandler extends AbstractHandler {

	/**
	 * Search modes for findGroupByAdPath; all comparisons run on uppercased copies of both paths.
	 */
	public final static int FIND_EXACT_MATCH = 0;
	public final static int FIND_FIRST_AD_CHILD = 1;
	public final static int FIND_FIRST_AD_PARENT = 2;
	public final static int FIND_EXACT_MATCH_CHILD_OR_PARENT = 3;
	/**
	 * Modes 4 and 5 compare only the part returned by LdapPath.getPartDN, not the whole path
	 * string.
	 */
	public final static int FIND_EXACT_MATCH_DN_IGNORE_SERVER_PART = 4;
	
	public final static int FIND_EXACT_MATCH_OR_CHILD_OR_PARENT_DN_PART_IGNORE_SERVER_PART = 5;

	/**
	 * Queries the OU tree through a directory server already known to the server, so no
	 * credentials are sent. A ConsoleException passes through unchanged; any other Throwable is
	 * printed and wrapped, so callers only ever see ConsoleException.
	 */
	public static OrganizationalUnit getOrganizationalUnit(String directoryServerId, 
														int actionType, 
														String filterString,
														String queryId)
			throws ConsoleException {
		
		RpcDataAdapter data = new RpcDataAdapter();
		data.put("ACTION_TYPE", actionType); 
		data.put("LDAP_FILTER", filterString); 
		data.put("LDAP_DIRECTORY_SERVER_ID", directoryServerId);
		data.put("LDAP_QUERY_ID", queryId);
		try {  
			// A reply of another type fails this cast, and the ClassCastException is wrapped by
			// the Throwable branch below.
			OrganizationalUnit ou = (OrganizationalUnit) GUIManager.sendCommand("ImportADSI", data, true);
			return ou;
		} catch (ConsoleException ce) {
			// this was handled previously.  Just re-throw.
			throw ce;
		} catch (Throwable ex) { 
			ex.printStackTrace();
			throw new ConsoleException(ex);
		}
	}
	
	/**
	 * Same request as the id-based overload, but with explicit connection data; the SSL flag goes
	 * as the string "true" or "false" rather than a boolean.
	 */
	public static OrganizationalUnit getOrganizationalUnit(String ldapPath, 
														int actionType, 
														int ldapType, 
														String userName, 
														String passWord, 
														String filterString,
														boolean ssl,
														String queryId)
			throws ConsoleException {
		
		RpcDataAdapter data = new RpcDataAdapter();
		data.put("LDAP_PATH", ldapPath); 
		data.put("LDAP_TYPE", ldapType); 
		data.put("ACTION_TYPE", actionType); 
		data.put("LDAP_USERNAME", userName); 
		data.put("LDAP_PASSWORD", passWord);
		data.put("LDAP_FILTER", filterString); 
		data.put("SSL", ssl ? "true" : "false");
		data.put("LDAP_QUERY_ID", queryId);
		try {  
			OrganizationalUnit ou = (OrganizationalUnit) GUIManager.sendCommand("ImportADSI", data, true);
			return ou;
		} catch (ConsoleException ce) {
			// this was handled previously.  Just re-throw.
			throw ce;
		} catch (Throwable ex) { 
			ex.printStackTrace();
			throw new ConsoleException(ex);
		}
	}

	/**
	 * Walks every site reference under the config root, resolves each to its SemSite by GUID, and
	 * appends the directory servers of every server in that site, in site and server order.
	 * Duplicates are kept; an empty list comes back when no server has an integration.
	 */
	public static ArrayList<DirectoryServer> getDirectoryServer()
			throws ConsoleException {
		ArrayList<DirectoryServer> list = new ArrayList<DirectoryServer>();
		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot root = data.getSemConfigRoot();
		Vector<AbstractSchema> siteArray = root.getSemSiteArray().getChildren();
		for (AbstractSchema semSiteObjRef:siteArray) {
			SemSite semSite = (SemSite) data.getObjectByGUID("SemSite", ((ObjReference)semSiteObjRef).getTargetId());
			Boolean isSuspended = semSite.getOptSuspended();
			// A null suspended flag counts as not suspended.
			if (isSuspended != null && isSuspended) {
				System.out.println("Site " + semSite.getName() + " is suspended. So, ignoring the directory servers from its SEPMs");
				continue;
			}
			ServerArray serverArray = semSite.getServerArray();
			Vector<SemServer> semServers = null;
			if (serverArray != null){
				semServers = serverArray.getSemServer();
			}			
			// A site with no server array gives a length of 0, so the loop is skipped.
			int len = (semServers == null) ? 0 : semServers.size();
			for (int i = 0; i < len; i++) {
				DirectoryServerIntegration dsi = semServers.get(i).getOptDirectoryServerIntegration();
				if (dsi!=null){
					Vector<DirectoryServer> dss = dsi.getDirectoryServer();
					if (dss.size()==0){
						continue;			
					}
					for (int j=0; j<dss.size();j++){
						DirectoryServer ds = dss.get(j);
						list.add(ds);
					}
				}
			}
		}
		return list;
	}

	/**
	 * Picks, from the directory servers of all active sites, the one LdapUtilsLegacy pairs with
	 * the group's AD tree.
	 */
	public static DirectoryServer getDirectoryServerForGroup(GroupObject group)
			throws ConsoleException {
		ArrayList<DirectoryServer> list = getDirectoryServer();
		return LdapUtilsLegacy.retrieveDirectoryServerForGroupAdTree(
				group.getSemClientGroup(), list
				);
	}

	/**
	 * Action type 0 is passed to the server, and the reply is handed to createTreeModel.
	 */
	public static TreeModel getOUTree(String ldapPath, 
										int ldapType, 
										String userName, 
										String passWord,
										String filterString,
										boolean ssl,
										String queryId)
			throws ConsoleException {
		OrganizationalUnit ou = getOrganizationalUnit(ldapPath, 0, 
													ldapType, userName, passWord, filterString, ssl, queryId);
		return createTreeModel(ou);
	}

	public static TreeModel getOUTree(String directoryServerId, 
			String filterString,
			String queryId)
	throws ConsoleException {
		OrganizationalUnit ou = getOrganizationalUnit(directoryServerId, 0, 
													filterString, queryId);
		return createTreeModel(ou);
	}	
	
	/**
	 * A null reply yields a model with a null root, but an OU with a null or empty name yields
	 * null itself, so callers must handle both cases.
	 */
	private static TreeModel createTreeModel(OrganizationalUnit ou) {
		if (ou == null) {
			return new DefaultTreeModel(null);
		}
		if (ou.getOptName() == null || ou.getOptName().length() < 1) {
			// This is internal error, shouldn't happen.
			System.out.println("ImportADSIHandler>> getOUTree: Warning-> ou is invalid!");
			return null;
		}
		OrganizationalUnitObject global = new OrganizationalUnitObject(ou);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(global); 
		getChildOUTree(global, root); 
		DefaultTreeModel treeModel = new DefaultTreeModel(root);
		return treeModel;
	}

	/**
	 * Depth first: each child OU is wrapped, appended to the parent node in server order, and then
	 * expanded before the next sibling. The result is false only for a null parent; callers here
	 * ignore it.
	 */
	private static boolean getChildOUTree(OrganizationalUnitObject parentOU,
			DefaultMutableTreeNode parentTreeNode) {
		if (parentOU == null) {
			return false;
		}
		OrganizationalUnit rootcg = parentOU.getOrganizationalUnit();
		Vector<OrganizationalUnit> childOUs = rootcg.getOrganizationalUnit();
		int len = childOUs.size();
		OrganizationalUnit ou = null;
		OrganizationalUnitObject go = null;
		DefaultMutableTreeNode treeNode = null;
		for (int i = 0; i < len; i++) {
			ou = childOUs.get(i);
			go = new OrganizationalUnitObject(ou);
			treeNode = new DefaultMutableTreeNode(go, true);
			parentTreeNode.add(treeNode);
			getChildOUTree(new OrganizationalUnitObject(ou), treeNode);
		}
		return true;
	}

	/**
	 * Sends START_QUERY_DOMAINS and keeps the names of domains whose type, once trimmed and
	 * lowercased, is "active directory"; for example " Active Directory " passes. A null type
	 * becomes "" and is dropped.
	 */
	public static ArrayList<String> getDomainNames()
			throws ConsoleException {
		RpcData data = new RpcData();
		NameValuePair pair = new NameValuePair();
		pair.setName("COMMAND");
		pair.setOptValue("START_QUERY_DOMAINS");
		data.addNameValuePair(pair);
		DomainInfo domainInfo = (DomainInfo) GUIManager.sendCommand("ImportLDAP", data, true);
		Vector<Domain> domains = domainInfo.getDomain();
		ArrayList<String> v = new ArrayList<String>();
		int len = domains.size();
		for (int i = 0; i < len; i++) {
			Domain domain = domains.get(i);
			String type = (domain.getOptType() == null) ? "" : domain
					.getOptType().trim().toLowerCase();
			if (type.equals("active directory")) {
				v.add(domain.getOptName());
			}
		}
		return v;
	}

	/**
	 * The search starts at the children of the root group, so the root group itself is never
	 * compared.
	 */
	public static SemClientGroup findGroupByAdPath(String adPath, int search_mode)
			throws ConsoleException {
		GroupObject root = GroupHandler.getRootGroupObject();
		SemClientGroup groupRoot = root.getSemClientGroup();
		return findGroupByAdPath(groupRoot, adPath, search_mode);
	}

	/**
	 * Pre-order depth-first search: each child that is an AD node or AD tree with a non-empty path
	 * is tested under the mode, and if it does not match, its own subtree is searched before the
	 * next sibling. Groups of other types are never returned, but their descendants are still
	 * searched. An unknown mode matches no case, so the result is null.
	 */
	private static SemClientGroup findGroupByAdPath(SemClientGroup groupParent,
			String adPath, int search_mode) throws ConsoleException {
		if (groupParent == null || adPath == null || adPath.length() < 1) {
			return null;
		}
		Vector<SemClientGroup> groupChildren = groupParent.getSemClientGroup();
		if (groupChildren == null || groupChildren.size() < 1) {
			return null;
		}
		SemClientGroup groupChild = null;
		for (int i = 0; i < groupChildren.size(); i++) {
			groupChild = groupChildren.get(i);
			Integer type = groupChild.getOptType();
			if (type == null) {
				// The default type stands in when no optional type is set.
				type = groupChild.getDefType();
			}
			if (type.equals(SemClientGroup.ADNODE) || type.equals(SemClientGroup.ADTREE)) {
				String groupPath = groupChild.getOptADsPath();
				if (groupPath == null || groupPath.length() < 1) {
					continue;
				}
				// Reassigning the parameter makes the recursive call below receive the uppercased
				// path; the match ignores case, so "ou=Sales" equals "OU=SALES" in mode 0.
				adPath = adPath.toUpperCase();
				groupPath = groupPath.toUpperCase();
				switch (search_mode) {
				case FIND_EXACT_MATCH:
					if (adPath.equals(groupPath)) {
						return groupChild;
					}
					break;
				// A plain string prefix test, not a test on DN components: adPath "ABC" matches a
				// group path "ABCD" but not "ABC".
				case FIND_FIRST_AD_CHILD:
					if (groupPath.startsWith(adPath) && !groupPath.equals(adPath)) {
						return groupChild;
					}
					break;
				// The reverse of the previous mode: the group path must be a strict prefix of
				// adPath.
				case FIND_FIRST_AD_PARENT:
					if (adPath.startsWith(groupPath) && !groupPath.equals(adPath)) {
						return groupChild;
					}
					break;
				case FIND_EXACT_MATCH_CHILD_OR_PARENT:
					if (adPath.equals(groupPath) || groupPath.startsWith(adPath)
							|| adPath.startsWith(groupPath)) {
						return groupChild;
					}
					break;
				// One LdapPath instance is reused: the group path is parsed and its DN read first,
				// then the same instance is reset to adPath.
				case FIND_EXACT_MATCH_DN_IGNORE_SERVER_PART:
					LdapPath path = new LdapPath();
					path.setPath(groupPath);
					path.parse();
					String dnOfGroupPath = path.getPartDN();
					path.setPath(adPath);
					path.parse();
					String dnOfAdPath = path.getPartDN();
					if (dnOfAdPath.equals(dnOfGroupPath)) {
						return groupChild;
					}
					break;
				case FIND_EXACT_MATCH_OR_CHILD_OR_PARENT_DN_PART_IGNORE_SERVER_PART:
					path = new LdapPath();
					path.setPath(groupPath);
					path.parse();
					dnOfGroupPath = path.getPartDN();
					path.setPath(adPath);
					path.parse();
					dnOfAdPath = path.getPartDN();
					// Suffix tests accept either side as an ancestor: DN "OU=A,OU=B,DC=C" ends
					// with "OU=B,DC=C", so a group for the OU, its parent or its child all match.
					if (dnOfAdPath.equals(dnOfGroupPath) || dnOfAdPath.endsWith(dnOfGroupPath)
							|| dnOfGroupPath.endsWith(dnOfAdPath)) {
						return groupChild;
					}
					break;
				}
			}
			// This point is reached for a non-AD child or one that did not match; the first hit in
			// its subtree ends the whole search.
			groupChild = findGroupByAdPath(groupChild, adPath, search_mode);
			if (groupChild != null) {
				return groupChild;
			}
		}
		return null;
	}

	/**
	 * Returns null with no change when either argument is null, the group is an AD node, or it is
	 * fixed. Otherwise it turns the group into an AD tree that points at the OU, saves it, asks
	 * the server to map it, and reloads the group from its enclosing tree.
	 */
	public static GroupObject mapGroupToOU(GroupObject go, OrganizationalUnitObject ouo) throws ConsoleException {
		if (go == null || ouo == null) {
			return null;
		}
		if (go.isTypeAdNode()) {
			return null;
		}
		if (go.isFixed()) {
			return null;
		}
		OrganizationalUnit ou = ouo.getOrganizationalUnit();
		SemClientGroup group = go.getSemClientGroup();
		group.setOptType(SemClientGroup.ADTREE);
		group.setOptADsPath(ou.getOptADsPath());
		group.setOptDistinguishedName(ou.getOptDistinguishedName());
		// The OU's ADs GUID becomes the directory server reference and its GUID the external
		// reference used in the request below.
		group.setOptDirectoryServerRefId(ou.getOptADsGuid());
		String guid = ou.getOptGuid();
		group.setOptExtReferenceId(guid);
		GroupObject goUpdated = GroupHandler.updateGroup(go);
		// The map request uses the id and external reference of the group returned by updateGroup.
		group = goUpdated.getSemClientGroup();
		RpcDataAdapter data = new RpcDataAdapter();
		data.put("MAP_GROUP_TO_OU", group.getId());
		data.put("LDAP_EXTERNAL_REFERENCE_ID", group.getOptExtReferenceId());
		GUIManager.sendCommand("ImportADSI", data, true);
		// Parent links are climbed until the first ancestor that is not a group; the cast expects
		// that ancestor to be a SemClientGroupTree.
		AbstractSchema parent = group.getParent();
		SemClientGroupTree topParent = null;
		if (parent instanceof SemClientGroup) { // If this group is not the root
												// of a tree, find out the tree,
												// otherwise, parent IS the tree
			while (parent != null && parent instanceof SemClientGroup) {
				parent = parent.getParent();
			}
			topParent = (SemClientGroupTree) parent;
		} else {
			topParent = (SemClientGroupTree) parent;
		}
		// When no tree is found, null is returned even though the group was already saved and the
		// map command already sent.
		if (topParent == null) {
			return null;
		}
		// The tree is fetched again by id from DataobjectManager, so the group is looked up in the
		// tree held there rather than in the one reached through parent links.
		SemClientGroupTree tree = (SemClientGroupTree) DataobjectManager
				.getInstance().getObjectByGUID("SemClientGroupTree",
						topParent.getId());
		goUpdated = GroupHandler.getGroupById(tree, goUpdated.getId());
		return goUpdated;
	}

	/**
	 * Resends the map request for an AD tree or AD node group without changing it. The result is
	 * false for a null or non-AD group, and false when the reloaded group exists but has no
	 * SemClientGroup; otherwise it is true, including when the group can no longer be found.
	 */
	public static boolean syncOuNow(GroupObject go) throws ConsoleException {
		if (go == null) {
			return false;
		}
		if (!go.isTypeAdTree() && !go.isTypeAdNode()) {
			return false;
		}
		SemClientGroup group = go.getSemClientGroup();
		RpcDataAdapter data = new RpcDataAdapter();
		data.put("MAP_GROUP_TO_OU", group.getId());
		data.put("LDAP_EXTERNAL_REFERENCE_ID", group.getOptExtReferenceId());
		GUIManager.sendCommand("ImportADSI", data, true);
		String treeId = group.getTopLevelObject().getId();
		SemClientGroupTree tree = DataobjectManager.getInstance()
				.getSemClientGroupTree(treeId);
		GroupObject goUpdated = GroupHandler.getGroupById(tree, go.getId());
		return (goUpdated == null || 
				(goUpdated != null && goUpdated.getSemClientGroup() != null));		
	}

	/**
	 * Stops the sync query that runs under the fixed query id "ADSITask".
	 */
	public static void stopLdapSync() {
		stopLdapQuery("ADSITask");
	}

	/**
	 * Failures are printed and swallowed, so stopping never throws.
	 */
	public static void stopLdapQuery(String id) {
		RpcDataAdapter data = new RpcDataAdapter();
		data.put("COMMAND", "STOP_LDAP_QUERY");
		data.put("LDAP_QUERY_ID", id);
		try {  
			GUIManager.sendCommand("ImportADSI", data, true);
		} catch (Throwable ex) { 
			ex.printStackTrace();
		}
	}


}
