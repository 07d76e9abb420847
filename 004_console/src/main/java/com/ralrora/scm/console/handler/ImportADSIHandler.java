/*
 * Bridges the console to the server-side "ImportADSI" command. It sends RPC requests that fetch an
 * organizational-unit hierarchy from a directory server, named either by path and credentials or
 * by a stored server id, and turns the reply into a Swing tree model by recursive descent. It also
 * gathers the directory servers configured on servers of non-suspended sites and searches the
 * client-group hierarchy for groups whose AD path matches a given path under several match modes.
 * Other methods map a group onto an OU and trigger an LDAP sync, or stop running LDAP queries.
 * Every method is static; shared state lives in DataobjectManager and on the server.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.RpcDataAdapter;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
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
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ldap.LdapPath;
import com.ralrora.scm.util.ldap.LdapUtilsLegacy;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class ImportADSIHandler extends AbstractHandler
{
	/**
	 * Search modes for findGroupByAdPath. Every comparison runs on upper-cased paths, so matching
	 * ignores case. Modes 1 to 3 compare whole path strings by prefix. Modes 4 and 5 parse both
	 * paths with LdapPath and compare only the DN part, so paths naming the same DN on different
	 * servers still match.
	 */
	private static final int FIND_EXACT_MATCH = 0;
	private static final int FIND_FIRST_AD_CHILD = 1;
	private static final int FIND_FIRST_AD_PARENT = 2;
	private static final int FIND_EXACT_MATCH_CHILD_OR_PARENT = 3;
	private static final int FIND_EXACT_MATCH_DN_IGNORE_SERVER_PART = 4;
	public static final int FIND_EXACT_MATCH_OR_CHILD_OR_PARENT_DN_PART_IGNORE_SERVER_PART = 5;

	/**
	 * Asks the server for an OU hierarchy from the directory server with the given id, sending no
	 * path or credentials. A ConsoleException is rethrown unchanged; any other failure is logged
	 * and wrapped, so callers only ever see ConsoleException.
	 */
	public static OrganizationalUnit getOrganizationalUnit(String directoryServerId, final int actionType, String filterString, String queryId)
			throws ConsoleException
	{
		RpcDataAdapter data = new RpcDataAdapter();
		data.put("ACTION_TYPE", actionType);
		data.put("LDAP_FILTER", filterString);
		data.put("LDAP_DIRECTORY_SERVER_ID", directoryServerId);
		data.put("LDAP_QUERY_ID", queryId);
		try
		{
			return (OrganizationalUnit) (Object) GUIManager.sendCommand("ImportADSI", data, true);
		}
		catch (ConsoleException ce)
		{
			throw ce;
		}
		catch (Throwable ex)
		{
			LoggerUtilities.logException(ex);
			throw new ConsoleException(ex);
		}
	}

	/**
	 * Makes the same request as the id-based overload, but names the directory by path, type and
	 * credentials; the two boolean flags travel as the strings "true" or "false" rather than as
	 * booleans.
	 */
	private static OrganizationalUnit getOrganizationalUnit(String ldapPath, final int actionType, final int ldapType, final String userName,
			final String passWord, final String filterString, final boolean ssl, final boolean disableCertValidation, String queryId)
			throws ConsoleException
	{
		RpcDataAdapter data = new RpcDataAdapter();
		data.put("LDAP_PATH", ldapPath);
		data.put("LDAP_TYPE", ldapType);
		data.put("ACTION_TYPE", actionType);
		data.put("LDAP_USERNAME", userName);
		data.put("LDAP_PASSWORD", passWord);
		data.put("LDAP_FILTER", filterString);
		data.put("SSL", (ssl ? "true" : "false"));
		data.put("DISABLE_CERT_VALIDATION", (disableCertValidation ? "true" : "false"));
		data.put("LDAP_QUERY_ID", queryId);

		try
		{
			return (OrganizationalUnit) (Object) GUIManager.sendCommand("ImportADSI", data, true);
		}
		catch (ConsoleException ce)
		{
			throw ce;
		}
		catch (Throwable ex)
		{
			LoggerUtilities.logException(ex);
			throw new ConsoleException(ex);
		}
	}

	/**
	 * Get all directory servers defined in the SEPM servers of sites that are not suspended.
	 */
	public static ArrayList<DirectoryServer> getDirectoryServer() throws ConsoleException
	{
		ArrayList<DirectoryServer> list = new ArrayList<DirectoryServer>();

		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot root = data.getSemConfigRoot();

		Vector<AbstractSchema> siteArray = root.getSemSiteArray().getChildren(); // children are references to the sites
		for (AbstractSchema semSiteObjRef : siteArray)
		{
			// Each site entry is an ObjReference whose target id is resolved to the live SemSite
			// through DataobjectManager; an entry of any other type fails the cast.
			SemSite semSite = (SemSite) data.getObjectByGUID("SemSite", ((ObjReference) semSiteObjRef).getTargetId());

			// A null suspended flag counts as not suspended, so only an explicit true skips the
			// site.
			Boolean isSuspended = semSite.getOptSuspended();
			if (isSuspended != null && isSuspended.booleanValue())
			{
				System.out.println("Site " + semSite.getName() + " is suspended. So, ignoring the directory servers from its SEPMs");
				continue;
			}

			ServerArray serverArray = semSite.getServerArray();
			Vector<SemServer> semServers = null;

			if (serverArray != null)
				semServers = serverArray.getSemServer();

			// A site without a server array, or an array with no server list, yields zero
			// iterations instead of a null dereference.
			int len = semServers == null ? 0 : semServers.size();

			for (int i = 0; i < len; i++)
			{

				DirectoryServerIntegration dsi = semServers.get(i).getOptDirectoryServerIntegration();
				// Servers without directory integration contribute nothing; every directory server
				// of the others is appended in order, with no de-duplication across servers.
				if (dsi == null)
					continue;

				Vector<DirectoryServer> dss = dsi.getDirectoryServer();
				if (dss.size() == 0)
					continue;

				for (int j = 0; j < dss.size(); j++)
				{
					DirectoryServer ds = dss.get(j);

					list.add(ds);

				}
			}
		}

		return list;
	}

	/**
	 * Collects the directory servers of all non-suspended sites and lets LdapUtilsLegacy pick the
	 * one that serves the group's AD tree.
	 */
	public static DirectoryServer getDirectoryServerForGroup(GroupObject group) throws ConsoleException
	{
		ArrayList<DirectoryServer> list = getDirectoryServer();
		return LdapUtilsLegacy.retrieveDirectoryServerForGroupAdTree(group.getSemClientGroup(), list);
	}

	/**
	 * Does the same lookup keyed by the OU's AD path; a null OU passes a null path on.
	 */
	public static DirectoryServer getDirectoryServerForOU(OrganizationalUnitObject ou) throws ConsoleException
	{
		ArrayList<DirectoryServer> list = getDirectoryServer();
		return LdapUtilsLegacy.searchDirectoryServerByAdPath(ou == null ? null : ou.getADsPath(), list);
	}

	/**
	 * Both getOUTree overloads request action type 0 and hand the reply to createTreeModel.
	 */
	public static TreeModel getOUTree(final String ldapPath, final int ldapType, final String userName, final String passWord, final String filterString,
			final boolean ssl, final boolean disableCertValidation, String queryId) throws ConsoleException
	{
		OrganizationalUnit ou = getOrganizationalUnit(ldapPath, 0, ldapType, userName, passWord, filterString, ssl,
				disableCertValidation, queryId);
		return createTreeModel(ou);
	}

	public static TreeModel getOUTree(String directoryServerId, String filterString, String queryId) throws ConsoleException
	{
		OrganizationalUnit ou = getOrganizationalUnit(directoryServerId, 0, filterString, queryId);
		return createTreeModel(ou);
	}

	private static TreeModel createTreeModel(OrganizationalUnit ou)
	{
		// A null reply gives a model with a null root, but an OU with a missing or empty name
		// makes this return null instead of a model, so callers of getOUTree must handle both
		// outcomes.
		if (ou == null)
			return new DefaultTreeModel(null);
		else if (ou.getOptName() == null || ou.getOptName().length() < 1)
		{
			System.out.println("ImportADSIHandler>> getOUTree: Warning-> ou is invalid!");
			return null;
		}

		// The root node wraps the top OU, and getChildOUTree fills in its descendants depth-first
		// before the model is built.
		OrganizationalUnitObject global = new OrganizationalUnitObject(ou);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(global);
		getChildOUTree(global, root);
		return new DefaultTreeModel(root);
	}

	/**
	 * Walks the OU's child vector recursively, adding one tree node per child under parentTreeNode
	 * in the order the server returned them; it returns false only for a null parent.
	 */
	private static boolean getChildOUTree(OrganizationalUnitObject parentOU, DefaultMutableTreeNode parentTreeNode)
	{
		if (parentOU == null)
			return false;

		OrganizationalUnit rootcg = parentOU.getOrganizationalUnit();
		Vector<OrganizationalUnit> childOUs = rootcg.getOrganizationalUnit();
		int len = childOUs.size();
		for (int i = 0; i < len; i++)
		{
			OrganizationalUnit ou = childOUs.get(i);
			OrganizationalUnitObject go = new OrganizationalUnitObject(ou);
			DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(go, true);
			parentTreeNode.add(treeNode);
			getChildOUTree(new OrganizationalUnitObject(ou), treeNode);
		}

		return true;
	}

	/**
	 * Searches the whole client-group hierarchy starting at the root group and returns the first
	 * matching group, or null.
	 */
	public static SemClientGroup findGroupByAdPath(String adPath, int search_mode) throws ConsoleException
	{
		GroupObject root = GroupHandler.getRootGroupObject();
		SemClientGroup groupRoot = root.getSemClientGroup();

		return findGroupByAdPath(groupRoot, adPath, search_mode);
	}

	/**
	 * Runs a depth-first pre-order search: each child is tested, then its own subtree is searched
	 * before the next sibling, so a deep match under an earlier child wins over a match among
	 * later siblings. Non-AD groups are never matched themselves, but their descendants are still
	 * searched.
	 */
	private static SemClientGroup findGroupByAdPath(SemClientGroup groupParent, String adPath, int search_mode) throws ConsoleException
	{
		if (groupParent == null || adPath == null || adPath.length() < 1)
		{
			return null;
		}

		Vector<SemClientGroup> groupChildren = groupParent.getSemClientGroup();
		// A group with no children ends this branch of the recursion.
		if (groupChildren == null || groupChildren.size() < 1)
		{
			return null;
		}

		// search children firstly
		for (int i = 0; i < groupChildren.size(); i++)
		{
			SemClientGroup groupChild = groupChildren.get(i);

			// The explicit type wins; the schema default applies when it is unset.
			Integer type = groupChild.getOptType();
			if (type == null)
				type = groupChild.getDefType();

			if (type.equals(SemClientGroup.ADNODE) || type.equals(SemClientGroup.ADTREE))
			{
				String groupPath = groupChild.getOptADsPath();
				if (groupPath == null || groupPath.length() < 1)
					continue;

				// The upper-cased adPath is reassigned and passed down to the recursive call, so
				// deeper levels compare the same normalized form.
				adPath = adPath.toUpperCase();
				groupPath = groupPath.toUpperCase();

				switch (search_mode)
				{
				// Matches a group strictly below the given path: with adPath "ABC", a group path
				// "ABCD" matches but "ABC" does not.
				case FIND_FIRST_AD_CHILD:
					if (groupPath.startsWith(adPath) && !groupPath.equals(adPath))
						return groupChild;
					break;

				// Matches a group strictly above the given path: with adPath "ABCD", a group path
				// "ABC" matches.
				case FIND_FIRST_AD_PARENT:
					if (adPath.startsWith(groupPath) && !groupPath.equals(adPath))
						return groupChild;
					break;

				// Accepts equality or a prefix in either direction, so both string-prefix
				// ancestors and descendants match.
				case FIND_EXACT_MATCH_CHILD_OR_PARENT:
					if (adPath.equals(groupPath) || groupPath.startsWith(adPath) || adPath.startsWith(groupPath))
						return groupChild;
					break;

				// Parses the group path first, then reuses the same LdapPath for adPath; only the
				// DN parts must be equal.
				case FIND_EXACT_MATCH_DN_IGNORE_SERVER_PART:
					LdapPath path = new LdapPath();

					path.setPath(groupPath);
					path.parse();

					String dnOfGroupPath = path.getPartDN();

					path.setPath(adPath);
					path.parse();
					String dnOfAdPath = path.getPartDN();

					if (dnOfAdPath.equals(dnOfGroupPath))
						return groupChild;
					break;

				// Compares DN parts by suffix. For example, the DN "OU=A,DC=B" ends with "DC=B",
				// so an adPath with the first DN matches a group holding the second, and vice
				// versa.
				case FIND_EXACT_MATCH_OR_CHILD_OR_PARENT_DN_PART_IGNORE_SERVER_PART:
					LdapPath path0 = new LdapPath();
					path0.setPath(groupPath);
					path0.parse();
					String dnOfGroupPath0 = path0.getPartDN();

					path0.setPath(adPath);
					path0.parse();
					String dnOfAdPath0 = path0.getPartDN();

					if (dnOfAdPath0.equals(dnOfGroupPath0) || dnOfAdPath0.endsWith(dnOfGroupPath0) || dnOfGroupPath0.endsWith(dnOfAdPath0))
						return groupChild;

					break;

				case FIND_EXACT_MATCH:
					if (adPath.equals(groupPath))
						return groupChild;
					break;
				}
			}

			// A match anywhere in this child's subtree returns immediately, before later siblings
			// are looked at.
			groupChild = findGroupByAdPath(groupChild, adPath, search_mode);
			if (groupChild != null)
			{
				return groupChild;
			}

		}
		return null;
	}

	/**
	 * Map the group object to OrganizationalUnitObject.
	 */
	public static GroupObject mapGroupToOU(GroupObject go, OrganizationalUnitObject ouo) throws ConsoleException
	{
		// Returns null without changing anything for null arguments, AD-node groups and fixed
		// groups.
		if (go == null || ouo == null)
			return null;

		if (go.isTypeAdNode())
			return null;

		if (go.isFixed())
			return null;

		// 1: update group's properties
		OrganizationalUnit ou = ouo.getOrganizationalUnit();
		SemClientGroup group = go.getSemClientGroup();

		// Turns the group into an AD tree bound to the OU. It copies the OU's path and DN, uses
		// the OU's ADs GUID as the directory-server reference id and its GUID as the external
		// reference id.
		group.setOptType(SemClientGroup.ADTREE);
		group.setOptADsPath(ou.getOptADsPath());
		group.setOptDistinguishedName(ou.getOptDistinguishedName());
		group.setOptDirectoryServerRefId(ou.getOptADsGuid());
		group.setOptExtReferenceId(ou.getOptGuid());

		// 2: save the updated group
		GroupObject goUpdated = GroupHandler.updateGroup(go);
		// Later steps read from the copy returned by updateGroup, so the sync request carries the
		// id and external reference as saved.
		group = goUpdated.getSemClientGroup();

		// 3: trigger LDAP sync
		RpcDataAdapter data = new RpcDataAdapter();

		data.put("MAP_GROUP_TO_OU", group.getId());
		data.put("LDAP_EXTERNAL_REFERENCE_ID", group.getOptExtReferenceId());

		GUIManager.sendCommand("ImportADSI", data, true);

		// 4: get the top-level group parent
		AbstractSchema parent = group.getParent();
		SemClientGroupTree topParent = null;
		// Climbs past nested groups to the first non-group ancestor, which is cast to
		// SemClientGroupTree; a direct non-group parent is cast the same way.
		if (parent instanceof SemClientGroup)
		{
			// walk up to the first ancestor that is not a group
			for (; parent != null && parent instanceof SemClientGroup; parent = parent.getParent())
			{
			}

			topParent = (SemClientGroupTree) parent;
		}
		else
		{
			topParent = (SemClientGroupTree) parent;
		}

		// 5: get its last copy from DataobjectManager
		if (topParent == null)
			return null;

		// Re-reads the tree from DataobjectManager by id and looks the group up in it, so the
		// caller receives the group as held in that copy rather than the object just saved.
		SemClientGroupTree tree = (SemClientGroupTree) DataobjectManager.getInstance().getObjectByGUID("SemClientGroupTree",
				topParent.getId());

		goUpdated = GroupHandler.getGroupById(tree, goUpdated.getId());
		return goUpdated;
	}

	/**
	 * Synchronize the specified OU with LDAP server right now!
	 */
	public static boolean syncOuNow(GroupObject go) throws ConsoleException
	{
		// Only AD tree or AD node groups can be synced; anything else returns false without an
		// RPC.
		if (go == null)
			return false;

		if (!go.isTypeAdTree() && !go.isTypeAdNode())
			return false;

		SemClientGroup group = go.getSemClientGroup();

		// trigger LDAP sync
		RpcDataAdapter data = new RpcDataAdapter();
		data.put("MAP_GROUP_TO_OU", group.getId());
		data.put("LDAP_EXTERNAL_REFERENCE_ID", group.getOptExtReferenceId());

		GUIManager.sendCommand("ImportADSI", data, true);

		// get the id of the top-level tree
		String treeId = group.getTopLevelObject().getId();

		// get the latest copy of the tree before looking up the group
		SemClientGroupTree tree = DataobjectManager.getInstance().getSemClientGroupTree(treeId);
		GroupObject goUpdated = GroupHandler.getGroupById(tree, go.getId());

		// Returns true when the group is not found in the re-read tree, or when the found object
		// wraps a SemClientGroup.
		return goUpdated == null || goUpdated.getSemClientGroup() != null;
	}

	/**
	 * Stops the query registered under the fixed id "ADSITask".
	 */
	public static void stopLdapSync()
	{
		stopLdapQuery("ADSITask");
	}

	/**
	 * Asks the server to stop the LDAP query with this id; failures are only logged, so the call
	 * never throws.
	 */
	public static void stopLdapQuery(String id)
	{
		RpcDataAdapter data = new RpcDataAdapter();
		data.put("COMMAND", "STOP_LDAP_QUERY");
		data.put("LDAP_QUERY_ID", id);

		try
		{
			GUIManager.sendCommand("ImportADSI", data, true);
		}
		catch (Throwable ex)
		{
			LoggerUtilities.logException(ex);
		}

	}
}
