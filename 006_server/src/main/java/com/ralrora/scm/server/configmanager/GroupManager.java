/*
 * Manages the client group trees of a domain: it finds groups by id, by backslash path starting at
 * "Global", or by name among a parent's children, and it creates groups with their group policies
 * and saves the tree through ConfigManager. Trees are loaded by reading the domain object first,
 * whose ObjReference target id gives the global GUID, and then the tree itself. Load errors are
 * logged and turned into null, so callers see a missing tree instead of an exception. Creating a
 * group follows a fixed order: check the path length, save a group policy, attach the child in
 * memory, optionally copy an agent policy, then save the tree if one was passed. All state lives
 * in the tree objects and in ConfigManager; the class itself is stateless.
 */
package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerObjDuplicate;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.SAXException;

public class GroupManager {
	/**
	 * Limit on the full backslash path, separators included, that createGroup and the rename check
	 * compare against.
	 */
	public final static int		GROUPPATH_MAXLEN = 1000;
	public final static int		GROUPNAME_MAXLEN = 990;
	
	/**
	 * Opens the default connection only when the list is non-empty, delegates to the connection
	 * overload and closes the connection in finally, so a thrown SQLException does not leak it.
	 */
	public static String getFirstGroupIdOrderByGroupName(ArrayList groupIds) throws SQLException
	{
		if(groupIds == null || groupIds.size() < 1)
			return null;

		Connection con = null;
		try {
			con = DatabaseUtilities.getDefaultDatabaseConnection();
			return getFirstGroupIdOrderByGroupName(con, groupIds);
		}
		finally {
			DatabaseUtilities.closeConnection(con);
		}
	}

	/**
	 * Returns the id of the group whose name comes first, read through the given connection,
	 * which stays open.
	 */
	public static String getFirstGroupIdOrderByGroupName(Connection con, List groupIds) throws SQLException
	{
		if(groupIds == null || groupIds.size() < 1)
			return null;
		
		// Two lists are built in step: placeholders has one "?" per id for binding, and sqlvalues
		// has the quoted ids for the log message only; for ids [a, b] they become "?,?" and
		// "'a','b'".
		String sqlvalues = "";
		String placeholders = "";
		for(int i=0; i<groupIds.size(); i++) {
			if(sqlvalues.length() > 0) {
				sqlvalues += ",";
				placeholders += ",";
			}
			sqlvalues += "'" + ((String)groupIds.get(i)) + "'"; 
			placeholders += "?";
		}
		
		// ORDER BY NAME puts first the row whose NAME sorts lowest; ids absent from IDENTITY_MAP
		// simply produce no row.
		String sql = "SELECT ID FROM IDENTITY_MAP WHERE ID IN (" + placeholders + ") ORDER BY NAME";
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String firstGroupId = null;
		
		try {
			stmt = con.prepareStatement(sql);
			// JDBC parameters are 1-based, hence i + 1 for list index i.
			for(int i=0; i<groupIds.size(); i++) {
				stmt.setString(i + 1, (String)groupIds.get(i));
			}
			rs = stmt.executeQuery();
			// Only the first row is read, which is the lowest name given the ORDER BY.
			if(rs.next()) {
				firstGroupId = rs.getString("ID");
			}
		}
		catch(SQLException e) {
			throw e;
		}
		finally {
			// The result set is closed before its statement, and the connection is left to the
			// caller.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}

		// No matching row, or an empty ID, is logged and still returned as null; the caller
		// decides how to react.
		if(firstGroupId == null || firstGroupId.length() < 1) {
			ServerLogger.registrationLog("GroupManager>> "
					+ "getFirstGroupIdOrderByGroupName: Error-> failed to query! group ids=" + sqlvalues);
		}
		
		return firstGroupId;		
	}
	
	public static SemClientGroup retrieveGroupById(SemClientGroupTree tree, String groupId)
	{
		if(tree == null)
			return null;

		// Starts the search at the tree's root group.
		return retrieveGroupById(tree.getSemClientGroup(), groupId);
	}
	
	/**
	 * Depth-first preorder search that tests the node itself, then each child subtree in order,
	 * and returns the first match; a null groupId never matches because equals(null) is false.
	 */
	public static SemClientGroup retrieveGroupById(SemClientGroup group, String groupId)
	{
		if(group == null)
			return null;
		
		if(group.getId().equals(groupId))
			return group;
		
		int count = group.getSemClientGroupCount();
		if(count == 0)
			return null;
		
		for(int i=0; i<count; i++) {
			SemClientGroup child = retrieveGroupById(group.getSemClientGroup(i), groupId);
			if(child != null)
				return child;
		}
		
		return null;
	}
	
	public static String retrieveGroupTempForAgent(String domainId, GUID user)
	throws ServerException {
		// The user GUID is passed as the user or transaction argument of the tree loader; a failed
		// load yields a null tree, so retrieveTemporaryGroup also returns null and the exception
		// below is thrown.
		SemClientGroupTree tree = retrieveClientGroupTree(new GUID(domainId), user);
		SemClientGroup t = retrieveTemporaryGroup(tree);

		if (t == null) {
			ServerLogger.registrationLog("GroupManager>> " 
					+ "retrieveGroupTempForAgent: Error-> failed retrieve temp group! domain id=" + domainId);
			throw new ServerException(-1610547200, 89);
		}

		String groupID = t.getId();
		ServerLogger.registrationLog("GroupManager>> " 
				+ "retrieveGroupTempForAgent: group id="+groupID+", domain id=" + domainId);
		return groupID;
	}
	
    /**
     * True only for the ADTREE and ADNODE types; an untyped or null group counts as not AD, and
     * types are compared by intValue because they are Integer objects.
     */
    public static boolean isGroupAd(SemClientGroup group) {
    	if(group == null || group.getOptType() == null) {
    		return false;
    	}
    	
    	int t = group.getOptType().intValue();
    	return (t == SemClientGroup.ADTREE.intValue()) || 
    	(t == SemClientGroup.ADNODE.intValue());
    }
	
	public static SemClientGroup retrieveTemporaryGroup(SemClientGroupTree tree) {
		// Looks the group up by its fixed path, not by its type, unlike
		// retrieveDefaultTemporaryGroup.
		return findGroupByPath("Global\\Temporary", tree);
	}

	/**
	 * The group new clients go to: the direct child of the global group named by the tree's
	 * default group id, else the first direct child of the temporary type. Null when there is
	 * neither, or no tree.
	 */
	public static SemClientGroup retrieveDefaultTemporaryGroup(SemClientGroupTree tree) {
		if (tree == null || tree.getSemClientGroup() == null) {
			return null;
		}
		// Only direct children of the global root group are considered, not deeper groups.
		Vector children = tree.getSemClientGroup().getSemClientGroup();
		String defaultGroupId = tree.getOptDefaultGroupId();
		// A match on the default group id wins; if the id is set but no child has it, the code
		// falls through to the type scan.
		if (defaultGroupId != null) {
			for (int i = 0; i < children.size(); i++) {
				SemClientGroup group = (SemClientGroup) children.get(i);
				if (defaultGroupId.equals(group.getId())) {
					return group;
				}
			}
		}
		// The first child in vector order with the TEMPORARY type is taken.
		for (int i = 0; i < children.size(); i++) {
			SemClientGroup group = (SemClientGroup) children.get(i);
			if (group.getOptType() != null && group.getOptType().intValue() == SemClientGroup.TEMPORARY.intValue()) {
				return group;
			}
		}
		return null;
	}

	/**
	 * The id of the domain's default group (see retrieveDefaultTemporaryGroup). Throws
	 * ServerException when the domain has none, including when its tree could not be loaded.
	 */
	public static String getDefaultGroupId(String domainId, GUID transactionId)
	throws ServerException {
		// The transaction id fills the user argument of the two-argument tree loader.
		SemClientGroupTree tree = retrieveClientGroupTree(new GUID(domainId), transactionId);
		SemClientGroup group = retrieveDefaultTemporaryGroup(tree);

		if (group == null) {
			ServerLogger.registrationLog("GroupManager>> "
					+ "getDefaultGroupId: Error-> failed retrieve default group! domain id=" + domainId);
			throw new ServerException(-1610547200, 89);
		}
		return group.getId();
	}
	
	/**
	 * Builds a path such as "Global\A\B" for group B under A under the root: it starts with the
	 * group's own name and prepends each SemClientGroup ancestor's name.
	 */
	public static String getGroupFullPath(SemClientGroup group) {
		if(group == null) {
			return "";
		}
		
		String path = group.getName();
		Object parent = group;
		
		// Go up the group tree
		while((parent = ((AbstractSchema)parent).getParent()) != null) {
			if(parent instanceof SemClientGroup) {
				path = ((SemClientGroup)parent).getName() + "\\" + path;
			}
			else {
				break;
			}
		}
		
		return path;
	}
	
	/**
	 * A null parent gives an empty path, and then the bare name is returned without a leading
	 * separator.
	 */
	public static String getGroupFullPath(SemClientGroup parent, String name) {
		String path = getGroupFullPath(parent);
		if(path == null || path.length() < 1) {
			return name;
		}
		else {
			return path + "\\" + name;
		}
	}
	
	/**
	 * Returns an existing child with that name, or creates a NATIVE child in its own transaction
	 * that is committed on success and rolled back on any Throwable; failures return null instead
	 * of throwing.
	 */
	private static SemClientGroup retrieveOrCreateGroup(String groupName, 
			SemClientGroup parentGroup, SemClientGroupTree tree, GUID clientId, 
			boolean incGroupCheckSum, boolean stopOnAdParent) throws Throwable {
		if(parentGroup == null || groupName == null || groupName.length() < 0) {
			return null;
		}

		SemClientGroup group = findChildGroupByName(groupName, parentGroup);
		if(group != null) {
			ServerLogger.registrationLog("GroupManager>> " 
					+ "retrieveOrCreateGroup: Found group name="+groupName +  ", id=" + group.getId() +
					", parent name="+parentGroup.getName() + ", parent id=" + parentGroup.getId());
			return group;
		}
		else {
			GUID guid = null;
			
			try {
				ServerLogger.registrationLog("GroupManager>> " 
						+ "retrieveOrCreateGroup: starting transcation...");
				// The transaction is started before createGroup, so the group policy, the agent
				// policy copy and the tree save all run inside it; clientId and this guid fill
				// createGroup's domainId and userId arguments.
				guid = ConfigManager.getConfigManager().startTransaction();
				group = createGroup(groupName, parentGroup, SemClientGroup.NATIVE, null, 
						null, null, clientId, guid, tree, incGroupCheckSum, stopOnAdParent);
				// Commit transaction
				if(guid != null) {
					ServerLogger.registrationLog("GroupManager>> " 
							+ "retrieveOrCreateGroup: committing transcation...");
					ConfigManager.getConfigManager().commitTransaction(guid);
				}
				ServerLogger.registrationLog("GroupManager>> " 
						+ "retrieveOrCreateGroup: Created group name="+groupName +  ", id=" + group.getId() +
						", parent name="+parentGroup.getName() + ", parent id=" + parentGroup.getId());
				return group;
			}
			catch(Throwable e) {
				ServerLogger.registrationLog(e);
				// Rollback happens only when startTransaction returned a guid; the Throwable is
				// logged and swallowed, so the caller learns of the failure only through the null
				// result.
				if(guid != null) {
					// Rollback transaction
					ConfigManager.getConfigManager().rollbackTransaction(guid);
					ServerLogger.registrationLog("GroupManager>> " 
							+ "retrieveOrCreateGroup: rolled back transcation...");
				}
				return null;
			}
		}	
	}
	
	/**
	 * Resolves a path such as "Global\Temporary"; the first token must be exactly "Global" and
	 * stands for the root group without comparing its name, so "Global" alone returns the root.
	 */
	public static SemClientGroup findGroupByPath(String groupPath, SemClientGroupTree tree) {
		if(tree == null) {
			return null;
		}
		
		if(groupPath == null || groupPath.length() < 0) {
			return null;
		}
		
		groupPath = groupPath.trim();
		SemClientGroup parentGroup = tree.getSemClientGroup();
		
		// StringTokenizer drops empty tokens, so "Global\\A" and "Global\A" resolve alike, and an
		// empty or all-separator path has no tokens and returns null.
		StringTokenizer st = new StringTokenizer(groupPath, "\\");
		if(!st.hasMoreElements()) 
			return null;		
		String name = (String)(st.nextElement());
		if(!name.equals("Global"))
			return null;
				
		SemClientGroup group = null;
		
		while(st.hasMoreElements()) {
			name = (String)(st.nextElement());
			// Each later token must name a direct child of the group found so far; one missing
			// segment makes the whole lookup null.
			group= findChildGroupByName(name, parentGroup);
			if(group == null)
				return null;
			else
				parentGroup = group;
		}
		
		return parentGroup;
	}
	
	/**
	 * Walks the path like findGroupByPath, but creates each missing segment through
	 * retrieveOrCreateGroup, each in its own transaction, so segments created before a later
	 * failure stay committed.
	 */
	public static SemClientGroup findOrCreateGroupByPath(String groupPath, SemClientGroupTree tree, 
			String clientId, boolean incGroupCheckSum, boolean stopOnAdParent) throws Throwable {
		if(tree == null) {
			return null;
		}
		
		if(groupPath == null || groupPath.length() < 0) {
			return null;
		}
		
		groupPath = groupPath.trim();
		SemClientGroup parentGroup = tree.getSemClientGroup();
		// clientId is turned into a GUID before the path is parsed, so it is required even when
		// the path turns out to be invalid.
		GUID clientGuid = new GUID(clientId);
		
		StringTokenizer st = new StringTokenizer(groupPath, "\\");
		if(!st.hasMoreElements()) 
			return null;		
		String name = (String)(st.nextElement());
		if(!name.equals("Global")) {
			ServerLogger.registrationLog("GroupManager>> " 
					+ "findOrCreateGroupByPath: Error-> group path should begin with Global! path=" + groupPath);
			return null;
		}
						
		while(st.hasMoreElements()) {
			name = (String)(st.nextElement());
			// The result replaces parentGroup, so each created or found segment becomes the parent
			// of the next token.
			parentGroup = retrieveOrCreateGroup(name, parentGroup, tree, clientGuid, incGroupCheckSum, stopOnAdParent);
			if(parentGroup == null) {
				ServerLogger.registrationLog("GroupManager>> " 
						+ "findOrCreateGroupByPath: Error-> retrieveOrCreateGroup!");
				return null;
			}	
		}
		
		return parentGroup;
	}
	
	/**
	 * Exact, case-sensitive comparison; a group with a null name never matches.
	 */
	public static boolean isGroupNameSame(String groupName, SemClientGroup clientGroup) {
		if (clientGroup == null || clientGroup.getName() == null) {
			return false;
		}
		return clientGroup.getName().equals(groupName);
	}	

	/**
	 * Linear scan of direct children only; when two children share a name, the one with the lower
	 * index is returned.
	 */
	public static SemClientGroup findChildGroupByName(String groupName, SemClientGroup clientGroup) {
		if(clientGroup == null || groupName == null || groupName.length() < 0) {
			return null;
		}

		int count = clientGroup.getSemClientGroupCount();
		if(count == 0) {
			return null;
		}

		SemClientGroup g = null;
		for(int i=0; i<count; i++) {
			g = clientGroup.getSemClientGroup(i);
			if(isGroupNameSame(groupName, g))
				return g;
		}
		return null;
	}
	
	public static SemClientGroup retrieveClientGroupRoot(String domainID, GUID userGuid) {
		SemClientGroupTree tree = retrieveClientGroupTree(new GUID(domainID), userGuid);
		// A failed tree load gives null rather than an exception.
		return tree == null ? null : tree.getSemClientGroup();
	}
	
	/**
	 * Uses the caller's global GUID directly instead of reading it from the domain; any
	 * ConfigManager exception is logged and returns null.
	 */
	public static SemClientGroupTree retrieveClientGroupTree(GUID domainGlobalGuid,
			GUID domainGuid, GUID userGuid) {
		try {
			return ConfigManager.getConfigManager().getSemClientGroupTreeObject(
					domainGlobalGuid, domainGuid, userGuid);
		}
		catch(Exception e) {
			ServerLogger.registrationLog(e);
			return null;
		}
	}
	
	public static SemClientGroupTree retrieveClientGroupTree(GUID domainGuid, GUID userGuid) {
		try {
        	SemDomain semDomain = ConfigManager.getConfigManager().getSemDomainObject(domainGuid, userGuid);
			// The domain's ObjReference target id is taken as the global GUID the tree loader
			// needs.
			GUID domainGlobalGuid = new GUID(semDomain.getObjReference().getTargetId());	
        	SemClientGroupTree tree = ConfigManager.getConfigManager().getSemClientGroupTreeObject(domainGlobalGuid, 
        			domainGuid, userGuid); 
        	// The log line dereferences the tree, so a null tree ends up in the catch below and
        	// the method returns null.
        	ServerLogger.registrationLog("GroupManager>> " 
            		+ "retrieveClientGroupTree: tree hashCode=" + tree.hashCode() + 
            		", checksum=" + tree.getMetadataAttributes().getChecksum());
    		return tree;
		}
		catch(Exception e) {
			ServerLogger.registrationLog(e);
			return null;
		}
	}
	
	/**
	 * As retrieveClientGroupTree(GUID, GUID), in the given transaction. A tree that is not read
	 * for update comes from the read-only config manager.
	 */
	public static SemClientGroupTree retrieveClientGroupTree(GUID domainGuid, GUID transactionId, boolean forUpdate) {
		// Update reads go through the writable manager; plain reads use the read-only one.
		ConfigManager manager = forUpdate ? ConfigManager.getConfigManager() : ConfigManager.getReadonlyConfigManager();
		try {
			SemDomain semDomain = manager.getSemDomainObject(domainGuid, transactionId);
			GUID domainGlobalGuid = new GUID(semDomain.getObjReference().getTargetId());
			return manager.getSemClientGroupTreeObject(domainGlobalGuid, domainGuid, transactionId);
		}
		catch(Exception e) {
			ServerLogger.registrationLog(e);
			return null;
		}
	}

	/**
	 * Splits a backslash path into its segment names, "Global" included; empty segments are
	 * dropped, a blank string gives an empty list, and null gives null.
	 */
	public static ArrayList parseGroupPath(String groupPath) {
		if(groupPath == null || groupPath.length() < 0) {
			return null;
		}
		
		groupPath = groupPath.trim();
		StringTokenizer st = new StringTokenizer(groupPath, "\\");
		
		String name = null;
		ArrayList groupsNames = new ArrayList();
		while(st.hasMoreElements()) {
			name = (String)(st.nextElement());
			groupsNames.add(name);
		}
			
		return groupsNames;
	}

	public static SemClientGroup createGroup(String name,
			SemClientGroup parent,
			Integer optType,
			String optDescription,
			String optADsPath,
			String optExtReferenceId,
			GUID domainId,
			GUID userId,
			SemClientGroupTree groupTree,
			boolean incGroupCheckSum,
			boolean stopOnAdParent) throws Exception {
		// Defaults to USE_PARENT with no applied policies, so no agent policy is copied for the
		// new group.
		return createGroup(name, parent, optType, optDescription, optADsPath, 
				optExtReferenceId, domainId, userId, groupTree, incGroupCheckSum, 
				stopOnAdParent, Inheritance.USE_PARENT, new ArrayList());
	}

	/**
	 * Create a child group under the given parent together with its group policy.
	 * 
	 * @param appliedPolicies policies referenced from the location configs of the copied agent policy
	 */
	public static SemClientGroup createGroup(String name,
			SemClientGroup parent,
			Integer optType,
			String optDescription,
			String optADsPath,
			String optExtReferenceId,
			GUID domainId,
			GUID userId,
			SemClientGroupTree groupTree,
			boolean incGroupCheckSum,
			boolean stopOnAdParent,
			Integer inheritanceMode,
			List appliedPolicies) throws Exception {

		// Under an AD parent with stopOnAdParent set, the method returns null without saving
		// anything rather than throwing.
		if(stopOnAdParent && isGroupAd(parent)) {
			ServerLogger.registrationLog(
					"GroupManager>> createGroup: Warning-> parent is OU! Can't create a new group!");
			return null;
		}
		
		// The length check runs before any object is saved, so a too-long path leaves nothing
		// behind; for example, a 995-character parent path plus "\" plus a 5-character name gives
		// 1001 > 1000 and throws.
		String fullPathName = getGroupFullPath(parent, name);
		if(fullPathName.length() > GROUPPATH_MAXLEN) {
			ServerLogger.registrationLog(
					"GroupManager>> createGroup: Error-> new group full path is too long ="+fullPathName);
			throw new ServerException(ErrorCode.GROUP_FULL_PATH_TOO_LONG, 128);	
		}
		
		// Create the group policy for the new group
		ServerLogger.registrationLog("(reg gp) GroupManager>> createGroup: "
				+ "creating group policy for group=" + name + "...");
		// The group policy is saved before the child exists, because the child's ObjReference
		// needs its id.
		SemGroupPolicy groupPolicy = createAndSaveGroupPolicy(name, domainId, userId, inheritanceMode);
		if(groupPolicy == null) {
			return null;
		}
		else {
			SemClientGroup childGroup = new SemClientGroup();
			
			// Fill server specific attributes
			childGroup.setOptBlockNewClient(Boolean.FALSE);
			childGroup.setCreationTime(new Long(TimeUtil.getServerTime()));
			childGroup.setModifiedTime(new Long(TimeUtil.getServerTime()));
			childGroup.setOptType(optType);
			// The creator is copied from the parent, and the id is a fresh GUID string.
			childGroup.setCreator(parent.getCreator());
			childGroup.setId((new GUIDGenerator()).getGUIDString());
			childGroup.setName(name);
			
			if(optDescription != null) {
				childGroup.setOptDescription(optDescription);
			}
			
			if(optADsPath != null) {
				childGroup.setOptADsPath(optADsPath);
			}
			
			if(optExtReferenceId != null) {
				childGroup.setOptExtReferenceId(optExtReferenceId);
			}
			
			// This enabled "PolicyApplied" reference is how the group is linked to its
			// SemGroupPolicy; getSemAgentPolicyByGroup and copyParentPolicy follow it.
			ObjReference objRef = new ObjReference();
			objRef.setName("PolicyApplied");
			objRef.setTargetId(groupPolicy.getId());
			objRef.setOptEnable(Boolean.TRUE);
			objRef.setTargetType("SemGroupPolicy");
			
			childGroup.setObjReference(objRef);
			
			// Attaching the child changes the in-memory tree before the save below, so the save
			// includes the new group.
			parent.addSemClientGroup(childGroup);
			
			// Create duplicates of any current policies for new group's policy
			if(inheritanceMode.equals(Inheritance.USE_LOCAL)) {
				SemAgentPolicy aPolicy = copyParentPolicy(parent, domainId, appliedPolicies);
				if (aPolicy != null) {
					// The duplicated agent policy is stored first, and only then linked from the
					// group policy through a "SemAgentPolicyLink" reference.
					ConfigManager.getConfigManager().addSemAgentPolicyObject(aPolicy, domainId, null);
					ObjReference policyRef = new ObjReference();
					policyRef.setName("SemAgentPolicyLink");
					policyRef.setTargetId(aPolicy.getId());
					policyRef.setTargetType("SemAgentPolicy");
					groupPolicy.addObjReference(policyRef);	
				}
				else {
					Inheritance inheritance = new Inheritance();
					inheritance.setMode(Inheritance.USE_PARENT);
					groupPolicy.setInheritance(inheritance);
				}
				ConfigManager.getConfigManager().updateSemGroupPolicyObject(groupPolicy, domainId,
						userId, "Merge");
			}
			
			// With no tree, the child exists only in the parent's memory, and the caller must save
			// the tree.
			if(groupTree != null) {
				ServerLogger.registrationLog("GroupManager>> "
						+ "createGroup: trying to create group..." 
						+ "name=" + name + ", id=" + childGroup.getId() +
						", parent name=" + parent.getName() + ", parent id="+parent.getId());
				// Save the group tree to database
				saveGroupTree(groupTree, domainId, userId, incGroupCheckSum);
			}
			else {
				ServerLogger.registrationLog("GroupManager>> "
						+ "createGroup: new group is being held in memory now!" 
						+ " group name=" + name + ", id=" + childGroup.getId() +
						", parent name=" + parent.getName() + ", parent id="+parent.getId());
			}
			
			return childGroup;
		}
	}
	
	/**
	 * Get object of type SemAgentPolicy with regular link to the specified SemGroupPolicy
	 */
    public static SemAgentPolicy getSemAgentPolicyFromGroup(SemGroupPolicy groupPolicy, 
    GUID domainId) throws ServerException {
		String targetType;
		Vector v = groupPolicy.getObjReference();
		ObjReference objRef;
		for (int i = 0; i < v.size();i++) {
			objRef = ((ObjReference)v.get(i));
			targetType = objRef.getTargetType();
			if (targetType.equals("SemAgentPolicy")) {
				return ConfigManager.getConfigManager().getSemAgentPolicyObject(
						new GUID(objRef.getTargetId()), domainId);
			}
		}
		
		// There is no SemAgentPolicy object under this group policy
		return null;
    }

    /**
     * As getSemAgentPolicyFromGroup, reading the agent policy in the given transaction.
     */
    public static SemAgentPolicy getSemAgentPolicyFromGroupPolicy(SemGroupPolicy groupPolicy,
    GUID domainId, GUID transactionId) throws ServerException {
		Vector v = groupPolicy.getObjReference();
		for (int i = 0; i < v.size(); i++) {
			ObjReference objRef = (ObjReference) v.get(i);
			// The string literal comes first, so a reference with a null target type is skipped
			// instead of failing.
			if ("SemAgentPolicy".equals(objRef.getTargetType())) {
				return ConfigManager.getConfigManager().getSemAgentPolicyObject(
						new GUID(objRef.getTargetId()), domainId, transactionId);
			}
		}
		return null;
    }

    /**
     * The agent policy in force for a client group: the group's own policy, or, while its group
     * policy inherits (USE_PARENT), the one of the nearest parent group. Null when none is found.
     */
    public static SemAgentPolicy getSemAgentPolicyByGroup(SemClientGroup group, GUID domainId,
    GUID transactionId) throws ServerException {
		// The walk ends when the group or its policy reference is null; each step loads the group
		// policy inside the given transaction.
		while (group != null && group.getObjReference() != null) {
			SemGroupPolicy groupPolicy = ConfigManager.getConfigManager().getSemGroupPolicyObject(
					new GUID(group.getObjReference().getTargetId()), domainId, transactionId);
			if (groupPolicy == null) {
				return null;
			}
			// The root group inherits from nobody because its parent is not a SemClientGroup, so
			// it always resolves its own policy; for example, a USE_PARENT child under a local
			// parent yields the parent's agent policy.
			boolean inherits = groupPolicy.getInheritance() != null
					&& Inheritance.USE_PARENT.equals(groupPolicy.getInheritance().getMode())
					&& group.getParent() instanceof SemClientGroup;
			if (!inherits) {
				return getSemAgentPolicyFromGroupPolicy(groupPolicy, domainId, transactionId);
			}
			group = (SemClientGroup) group.getParent();
		}
		return null;
    }
    
    /**
     * Add an objRef to passed AppliedPolicyArray object for specified TopLevelObject
     */
    private static void addPolicyObjRefToArray(AppliedPolicyArray policyArray,
    TopLevelObject topObj, String objRefName) {
    	ObjReference objReference = new ObjReference();
    	objReference.setName(objRefName);
    	objReference.setTargetId(topObj.getId());
    	objReference.setOptEnable(Boolean.TRUE);
    	objReference.setTargetType(topObj.getObjectTypeName());
		policyArray.addObjReference(objReference);
    	return;
    }
    
    /**
     * Get a new AppliedPolicyArray object based on the passed policies
     * 
     * @param policies List of TopLevelObjects AppliedPolicy types
     */
    private static AppliedPolicyArray getAppliedPolicyArray(List policies) {
    	AppliedPolicyArray appliedPolicyArray = new AppliedPolicyArray();
    	Iterator i = policies.iterator();
    	TopLevelObject topObj;
    	while (i.hasNext()) {
    		topObj = (TopLevelObject) i.next();
    		if (topObj == null) {
    			continue;
    		}
    		switch (topObj.getObjectType()) {
    		case 472:
    			addPolicyObjRefToArray(appliedPolicyArray, topObj, "AvPolicyApplied");
				break;
			case 240:
				addPolicyObjRefToArray(appliedPolicyArray, topObj, "FirewallPolicyApplied");
				break;
			case 552:
				addPolicyObjRefToArray(appliedPolicyArray, topObj, "IdsPolicyApplied");
				break;
			case 583:
				addPolicyObjRefToArray(appliedPolicyArray, topObj, "TamperProtectionPolicyApplied");
				break;
			case 557:
				addPolicyObjRefToArray(appliedPolicyArray, topObj, "LuPolicyApplied");
				break;
			case 289:
				addPolicyObjRefToArray(appliedPolicyArray, topObj, "HostIntegrityApplied");
				break;
			case 370:
				addPolicyObjRefToArray(appliedPolicyArray, topObj, "OpAppProtectionPolicyApplied");
				break;
			case 538:
				addPolicyObjRefToArray(appliedPolicyArray, topObj, "PolicyOverrideApplied");
				break;
			}
    	}
    	
    	return appliedPolicyArray;
    }
	
	/**
	 * Duplicate the SemAgentPolicy linked from the given group's group policy (or from the
	 * root group's when the given group has none), point the duplicated location configs
	 * at the applied policies, and return the duplicate.
	 */
	private static SemAgentPolicy copyParentPolicy(SemClientGroup clientGroup, GUID domainId, List appliedPolicies) {		
		SemAgentPolicy origianlPolicy;
		try {
			// The group policy is read without a transaction through the group's own reference.
			String groupPolicyId = clientGroup.getObjReference().getTargetId();
			SemGroupPolicy groupPolicy = ConfigManager.getConfigManager().getSemGroupPolicyObject(
					new GUID(groupPolicyId), domainId);
			origianlPolicy = getSemAgentPolicyFromGroup(groupPolicy, domainId);
			if (origianlPolicy == null) {
				// Falls back to the root group's group policy, loading the tree with a null user.
				SemClientGroupTree tree = retrieveClientGroupTree(domainId, null);
				String rootPolicyId = tree.getSemClientGroup().getObjReference().getTargetId();
				groupPolicy = ConfigManager.getConfigManager().getSemGroupPolicyObject(
						new GUID(rootPolicyId), domainId);
				origianlPolicy = getSemAgentPolicyFromGroup(groupPolicy, domainId);
			}
			if(origianlPolicy == null) {
				return null;
			}
			
			// objMap is filled by the duplicator with the duplicated objects, and the loop below
			// works only on its values.
			ServerObjDuplicate objDuplicate = new ServerObjDuplicate(domainId);		
			Map objMap = new HashMap();	
			SemAgentPolicy duplicateSemAgentPolicy = (SemAgentPolicy)objDuplicate.
			duplicateObject(origianlPolicy, objMap);
			
			Iterator i = objMap.values().iterator();
			TopLevelObject topObj;
			while (i.hasNext()) {
				topObj = (TopLevelObject) i.next();
				// Location configs
				if (topObj.getObjectType() == 206) {
					SemLocationConfig locationObj = (SemLocationConfig) topObj;
					// getAppliedPolicyArray is called again for each location config, so each one
					// gets its own array instance.
					locationObj.setOptAppliedPolicyArray(getAppliedPolicyArray(appliedPolicies));
					ConfigManager.getConfigManager().addTopLevelObject( 
                                        topObj, 
                                        domainId, 
                                        null, 
                                        locationObj.getMetadataAttributes().getOwner());
				}
			}
			
			return duplicateSemAgentPolicy;
		}
		catch(ServerException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static SemGroupPolicy createAndSaveGroupPolicy(String name,
			GUID domainId,
			GUID userId) throws Exception {
		// Defaults to USE_PARENT inheritance.
		return createAndSaveGroupPolicy(name, domainId, userId, Inheritance.USE_PARENT);
	}
	
	/**
	 * Create group policy object, and save to database
	 */
	public static SemGroupPolicy createAndSaveGroupPolicy(String name,
			GUID domainId,
			GUID userId,
			Integer inheritanceMode) throws Exception {
		SemGroupPolicy groupPolicy = new SemGroupPolicy();
		groupPolicy.setId((new GUIDGenerator()).getGUIDString());
		// The policy's name is set to its generated id, so group policies need no name of their
		// own.
		groupPolicy.setName(groupPolicy.getId());
		Inheritance inheritance = new Inheritance();
		inheritance.setMode(inheritanceMode);
		groupPolicy.setInheritance(inheritance);

		try {
			ConfigManager.getConfigManager().addSemGroupPolicyObject(groupPolicy, domainId, userId);
			ServerLogger.registrationLog("(reg gp) GroupManager>> "
					+ "createAndSaveGroupPolicy: Created group policy id=" + groupPolicy.getId());
			return groupPolicy;
		}
		catch(Exception e) {
			ServerLogger.registrationLog(
					"GroupManager>> createAndSaveGroupPolicy: Error-> failed to add group policy!");
			// The exception is rethrown after logging, so this method either returns a saved
			// policy or throws; it never returns null.
			throw e;
		}
	}
	
	public static void saveGroupTree(SemClientGroupTree tree, GUID domainGlobalGuid,
			GUID domainGuid, boolean incGroupCheckSum) throws Exception {
		try {
			// The tree is written with "MergeNoResolve", and the checksum is refreshed only after
			// this write succeeds.
			ConfigManager.getConfigManager().updateSemClientGroupTreeObject(
					tree, domainGlobalGuid, domainGuid, "MergeNoResolve");
			ServerLogger.registrationLog("GroupManager>> saveGroupTree: OK!");
			
			if(incGroupCheckSum) {
				// The global GUID is passed as the domain id string and domainGuid as the user
				// GUID of the checksum refresh.
				GroupManager.updateGroupTreeCheckSumInMemory(tree, 
						domainGlobalGuid.toString(), domainGuid);
			}
		}
		catch(Exception e) {
			ServerLogger.registrationLog("GroupManager>> saveGroupTree: Error-> Failed to save the client group tree!");
			throw e;
		}
	}
	
	public static void updateGroupTreeCheckSumInMemory(SemClientGroupTree tree, String domainId, 
			GUID userGuid) throws Exception {
		
		// Reloads the tree by its own id and copies the stored checksum into the given object; an
		// empty or missing checksum leaves the old one in place.
		String checkSum = GroupManager.getGroupTreeCheckSum(new GUID(tree.getId()), 
				new GUID(domainId), userGuid);
		if(checkSum == null || checkSum.length() < 1) {
			ServerLogger.registrationLog("GroupManager>> "
					+ "updateGroupTreeCheckSumInMemory: Failed to retrieve checksum");
			return;
		}
		
		ServerLogger.registrationLog(
				"GroupManager>> updateGroupTreeCheckSumInMemory: checksum=" + checkSum);
		tree.getMetadataAttributes().setChecksum(checkSum);
	}
	
	public static String getGroupTreeCheckSum(GUID id, GUID domainId, GUID userId) throws Exception {
		// The tree id fills the global GUID slot of the three-argument loader; a failed load gives
		// a null checksum.
		SemClientGroupTree tree = GroupManager.retrieveClientGroupTree(id, domainId, userId);
		return tree == null ? null : tree.getMetadataAttributes().getChecksum();
	}


	/**
	 * Debug dump to the registration log: tree metadata first, then every group depth-first.
	 */
	public static void printGroupTree(SemClientGroupTree tree) {
		ServerLogger.registrationLog("======= GroupManager>> printGroupTree: Begin =========");
		ServerLogger.registrationLog("tree id=" + tree.getId());
		ServerLogger.registrationLog("tree checksum="+tree.getMetadataAttributes().getChecksum());
		ServerLogger.registrationLog("tree domain="+tree.getMetadataAttributes().getDomain().toString());
		
		printGroup(tree.getSemClientGroup(), "");
		
		ServerLogger.registrationLog("======= GroupManager>> printGroupTree: End =========");
	}
	
	/**
	 * Each child is logged on one line by its parent and then recursed into with one more tab of
	 * indent, so every non-root group shows in two places.
	 */
	public static void printGroup(SemClientGroup group, String prefix) {
		ServerLogger.registrationLog(prefix + "group id=" + group.getId());
		ServerLogger.registrationLog(prefix + "group name=" + group.getName());
		
		int childCount = group.getSemClientGroupCount();
		ServerLogger.registrationLog(prefix + "group children count=" + childCount);
		
		SemClientGroup child = null;
		for(int i=0; i<childCount; i++) {
			child = group.getSemClientGroup(i);
			ServerLogger.registrationLog(prefix + "#" + i + ", child group id=" + child.getId() + 
					", name=" + child.getName());
			printGroup(child, prefix + "\t");
		}
	}
	
	public static boolean doesBlockNewUser(String domainId, String groupId) {
		// The tree is loaded with a null user; a missing tree or group counts as not blocking.
		SemClientGroupTree tree = GroupManager.retrieveClientGroupTree(
	    		new GUID(domainId), null);
	    if(tree == null) {
	    	ServerLogger.registrationLog("AgentManager>> doesBlockNewUser: " +
	    			"Error-> Failed to retrieve group tree! domain id="+domainId);
	    	return false;
	    }

	    SemClientGroup group = retrieveGroupById(tree, groupId);
	    return doesBlockNewUser(group);
	}
	
	public static boolean doesBlockNewUser(SemClientGroup group) {
		if(group == null) {
			return false;
		}
		
		// The explicit opt value wins, and the schema default is used only when it is unset.
		return group.getOptBlockNewClient() == null ? group.getDefBlockNewClient() :
			group.getOptBlockNewClient();
	}
	
	// The old group name has just got a new name
	// Calculate the full paths of all its direct and indirect children groups 
	// and check whether each give path still does not exceed the group path max
	// length limit
	public static boolean isNewGroupNameValidForChildGroups(SemClientGroup group, 
			String newName) {
		
		// A null group or an empty new name is accepted, because there is nothing to check.
		if(group == null || newName == null || newName.length() < 1) {
			return true;
		}
		
		Object parent = group.getParent();
    	// A group whose parent is not a SemClientGroup, such as the root, is accepted without any
    	// check; otherwise its new path is, for example, "Global\A" plus "X", giving "Global\A\X",
    	// and only its descendants are tested.
    	if(parent == null || !(parent instanceof SemClientGroup)) {
    		return true;
    	}
    	else { 
    		return isNewGroupNameValidForChildGroupsAux(group, 
    				GroupManager.getGroupFullPath((SemClientGroup)parent, newName));
		}
	}
	
	/**
	 * Tests each direct child's path against the limit before recursing into any child, and
	 * returns false at the first path over it; for example, a 996-character parent path plus
	 * "\abcd" gives 1001 characters and fails.
	 */
	private static boolean isNewGroupNameValidForChildGroupsAux(SemClientGroup group, 
			String newFullPath) {
		
		if(group == null) {
			return true;
		}
		
		// A null children vector counts as no children.
		Vector children = group.getSemClientGroup();
		int cnt = children == null ? 0 : children.size();
		if(cnt == 0) {
			return true;
		}
		
		SemClientGroup child;
		for(int i=0; i<cnt; i++) {
			child = (SemClientGroup)children.get(i);
			if(child == null) {
				continue;
			}
			else {
				String fullPath = generateGroupFullPath(newFullPath, child.getName());
				if(fullPath.length() > GroupManager.GROUPPATH_MAXLEN) {
					ServerLogger.registrationLog(
							"GroupManager>> isNewGroupNameValidForChildGroupsAux: " +
							"Too long-> newFullPath="+fullPath);
					return false;
				}					
			}
		}

		for(int i=0; i<cnt; i++) {
			child = (SemClientGroup)children.get(i);
			if(child == null) {
				continue;
			}
			
			// The child's recomputed path becomes the prefix for its own children, so lengths add
			// up level by level.
			if(!isNewGroupNameValidForChildGroupsAux(child, 
					generateGroupFullPath(newFullPath, child.getName()))) {
				return false;
			}
		}
	
		return true;
	}
	
	/**
	 * A plain join with no null or empty handling, unlike getGroupFullPath(parent, name); a null
	 * part becomes the text "null".
	 */
	public static String generateGroupFullPath(String parentPath, String name) {
		return parentPath + "\\" + name; 
	}

	/**
	 * Returns the temporary type groups among the direct children of the global group.
	 */
	public static List<SemClientGroup> getTemporaryGroups(SemClientGroupTree clientGroupTree) {
		// Only direct children of the global root are scanned, and the tree and its root group
		// must not be null.
		List<SemClientGroup> tempGrpList = new ArrayList<SemClientGroup>(2);
		for (SemClientGroup semClientGroup : clientGroupTree.getSemClientGroup().getSemClientGroup()) {
			Integer type = semClientGroup.getOptType();
			if (type != null && type.intValue() == SemClientGroup.TEMPORARY.intValue()) {
				tempGrpList.add(semClientGroup);
			}
		}
		return tempGrpList;
	}
}
