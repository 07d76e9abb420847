/*
 * Migrates client groups from the old database's GroupProfile, ProfileContent and ProfileAdmin
 * tables into the new server's system domain. initData loads the domain, its group tree and the
 * built-in admin from ConfigManager, and loads old group rows into m_tableGroups plus a
 * parent-to-children index in m_tableTree. check walks that old tree from the global group and
 * records names or paths that exceed the length limits. convert then rebuilds each old group under
 * the new root, each with its own saved group policy, and saves the tree. It then rewrites every
 * domain admin's allowed and disallowed group lists from ProfileAdmin, using the old-to-new group
 * id map built while rebuilding.
 */
package com.ralrora.scm.migration.convertor;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.AdministrativeConfig;
import com.ralrora.scm.common.configobject.schema.AllowedClientGroup;
import com.ralrora.scm.common.configobject.schema.DisallowedClientGroup;
import com.ralrora.scm.common.configobject.schema.GroupId;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.TimeCounter;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The fields carry state from one step to the next. Nothing in the class clears them, so an
 * instance serves a single conversion run, and the problem table, id lists and mappings keep
 * growing if methods are called again.
 */
class ClientGroupConvertor {
	/**
	 * Integer forms of the validation results. They pair with the string constants below by value.
	 */
	public static final int ERROR_OK = 0;
	public static final int ERROR_GROUPNAME_TOOLONG = 1;
	public static final int ERROR_GROUPNAME_EMPTY = 2;
	public static final int ERROR_GROUPPATH_TOOLONG = 3;
	
	/**
	 * The string forms are the keys of m_tableProblematicGroups. addProblematicGroup and
	 * printProblematicGroups compare against them to choose a message or label.
	 */
	public static final String ERROR_STR_OK = "0";
	public static final String ERROR_STR_GROUPNAME_TOOLONG = "1";
	public static final String ERROR_STR_GROUPNAME_EMPTY = "2";
	public static final String ERROR_STR_GROUPPATH_TOOLONG = "3";
	
	/**
	 * Receives a failed-group report for each name or path problem found by addProblematicGroup
	 * and checkGroupPath. It must be non-null before either of them reports a problem.
	 */
	protected ClientConvertor m_clientConvertor=null;
	// tableProblematicGroups = table<key=error type id(as a string), ArrayList<String> list >
	//       the list is the collection of problematic group id or group name
	protected Hashtable<String,ArrayList<String>> m_tableProblematicGroups = new Hashtable<String, ArrayList<String>>();
		
	
	// ids of all new SemClientGroups
	protected LinkedList<String> m_listNewGroupIds = new LinkedList<String>();
	// key=string id of an old admin account id, value = disallowed client group list
	protected Hashtable<String, Object> m_listOldAdminDisallowedGroups = new Hashtable<String, Object>();
	// key = string id of an old admin account id, value = allowed group list
	protected Hashtable<String, AllowedClientGroup> m_listOldAdminAllowedGroups = new Hashtable<String, AllowedClientGroup>();
	
	// key=old group profile id, value=old group data
	Hashtable<String, Hashtable<String,Object>> m_tableGroups = new Hashtable<String, Hashtable<String,Object>>(); // table for old groups
	// key=old group profile id, value= ArrayList<String> collection of subgroup profileid
	Hashtable<String, ArrayList<String>> m_tableTree = new Hashtable<String, ArrayList<String>>(); // table for old groups profile id
	/**
	 * Supplied by the caller and never null-checked. getNewAdminId, getOldAdminId and
	 * initOldAdminAllowedAndDisallowedGroupList all dereference it, so it must be non-null before
	 * conversion.
	 */
	Hashtable<String, String> m_tableAdminIdMapping = null; // key = old admin id, value = new admin id
	
	/**
	 * Profile id of the old row whose GroupType is "0". It is the starting point of both the
	 * validation walk and the rebuild walk. If several rows have that type, the last one read
	 * wins.
	 */
	String m_globalGroupId = null;
	/**
	 * Id of the default temporary group in the new tree, set by initTemporaryGroupId. Whenever an
	 * admin is granted the root group, this id is also granted and also removed from that admin's
	 * disallowed list.
	 */
	String m_tempGroupId = null;
	/**
	 * These four are filled by retrieveGroupDataFromNewDb. m_domain is the first domain listed in
	 * the config root, m_groupTree is the tree it references, m_groupRoot is that tree's top
	 * group, and m_builtinAdminId is the fallback creator id.
	 */
	SemDomain m_domain = null;
	SemClientGroupTree m_groupTree = null;
	SemClientGroup m_groupRoot = null;
	String m_builtinAdminId = null;
	/**
	 * Set only after both reads succeed. Without this guard, convert's call to check would reload
	 * everything, appending every child id to m_tableTree a second time and duplicating
	 * m_listNewGroupIds.
	 */
	boolean m_init = false;

	// key=old id, value=new id
	protected Hashtable<String, String> m_mapGroupIds = new Hashtable<String, String>();
	/**
	 * Filled only for child groups created by parseData. The old global group maps to the root in
	 * m_mapGroupIds but gets no path entry here.
	 */
	protected Hashtable<String, String> m_mapGroupOldIdToNewPath = new Hashtable<String, String>();

	// 5x key=profile id, value=policy object
	Map<String, SemGroupPolicy> m_srIdClientGroupMap = new HashMap<String, SemGroupPolicy>();
	
	/**
	 * Stores collaborators only. No data is read until check or convert runs initData.
	 */
	public ClientGroupConvertor(ClientConvertor clientConvertor,Hashtable<String,String> tableAdminIdMapping) {
		m_clientConvertor = clientConvertor;
		m_tableAdminIdMapping = tableAdminIdMapping;
	}

	/**
	 * Validates old group data without writing anything, and loads data first if needed. Any
	 * failure, including a database error during loading, is printed and turned into the single
	 * IOException below, so the caller never sees the original exception type.
	 */
	public void check(Connection source) throws Throwable {
		System.out.println("ClientGroupConvertor>> check: Begin...");
		boolean ok = false;
		try {
			if (!m_init)
				initData(source);
			// checkData returns false when at least one group problem was recorded, and that also
			// ends in the IOException.
			ok = checkData();
		} catch (Throwable e) {
			System.out.println("ClientGroupConvertor>> check: Error...");
			e.printStackTrace();
			ok = false;
		} finally {
			System.out.println("ClientGroupConvertor>> check: Done! ok=" + ok);
		}
		if (!ok) {
			System.out.println("ClientGroupConvertor>> check: Error-> group data incompatibility");
			throw new IOException("The group data incompatibility! Please check the log and report for the details!");
		}
	}

	/**
	 * The whole conversion, in a fixed order. The group rebuild must come before the admin step,
	 * because the admin step looks up new group ids in m_mapGroupIds and m_listNewGroupIds, which
	 * the rebuild fills.
	 */
	public void convert(Connection source) throws Throwable {
		System.out.println("ClientGroupConvertor>> convert: Begin...");
		try {
			if (!m_init)
				initData(source);

			// m_init is already true here, so check only validates. If problems exist, its
			// IOException stops convert before any policy or group is created.
			check(source);
			parseData();			
			// Runs after the tree is saved, so the allowed and disallowed lists refer to group ids
			// that already exist in the stored tree.
			convertAdminAllowGroups(source);
		} catch (Throwable e) {
			System.out.println("ClientGroupConvertor>> convert: Error...");
			e.printStackTrace();
			// Logged and rethrown unchanged, unlike check, so callers see the real cause.
			throw e;
		} finally {
			System.out.println("ClientGroupConvertor>> convert: Done!");
		}
	}

	/**
	 * Writes the whole in-memory tree, including all groups attached during parseData, in one
	 * update in "MergeNoResolve" mode. It needs initData to have set m_groupTree and m_domain.
	 */
	public void saveGroupTree() throws Throwable {
		ConfigManager.getConfigManager().updateSemClientGroupTreeObject(m_groupTree, new GUID(m_domain.getId()),
				null, "MergeNoResolve");
	}

	/**
	 * Diagnostic dump of the loaded old data. Every error is caught and printed, so calling it
	 * never interrupts loading.
	 */
	public void print() {
		System.out.println("=== ClientGroupConvertor>> print: Begin ==================");
		try {
			if (m_tableGroups == null)
				System.out.println("m_tableGroups is null!");
			else {
				System.out.println("m_tableGroups size=" + m_tableGroups.size());
				int i = 0;
				Hashtable<String,Object> groupData;
				Enumeration<Hashtable<String, Object>> en = m_tableGroups.elements();
				while (en.hasMoreElements()) {
					groupData = en.nextElement();
					if (groupData == null)
						continue;
					System.out.println("\t#" + i++ + ", id=" + groupData.get("ProfileID"));
					String field;
					Object value;
					int ii = 0;
					Enumeration<String> enFields = groupData.keys();
					while (enFields.hasMoreElements()) {
						field = enFields.nextElement();
						// The value cannot be null here because Hashtable refuses null values,
						// which is why the loader skips absent optional columns.
						value = groupData.get(field);
						System.out.println("\t\t" + ii++ + ", key=" + field
								+ ", value=" + value.toString());
					}
				}
			}
			if (m_tableTree == null)
				System.out.println("m_tableTree is null!");
			else {
				System.out.println("m_tableTree size=" + m_tableTree.size());
				int i = 0;
				String parentId, childId;
				List<String> list;
				int size, ii;
				Enumeration<String> en = m_tableTree.keys();
				while (en.hasMoreElements()) {
					parentId = en.nextElement();
					list = m_tableTree.get(parentId);
					// A parent key may map to a null list only in theory. The size guard keeps the
					// inner loop from running in that case.
					size = list == null ? 0 : list.size();
					System.out.println("\t#" + i++ + ", parent=" + parentId
							+ ", children size=" + size);
					for (ii = 0; ii < size; ii++) {
						childId = list.get(ii);
						System.out.println("\t\t" + ii + ", " + childId);
					}
				}
			}
			if (m_globalGroupId == null)
				System.out.println("m_globalGroupId is null!");
			else
				System.out.println("m_globalGroupId=" + m_globalGroupId);
			if (m_tableAdminIdMapping == null)
				System.out.println("m_tableAdminIdMapping is null!");
			else {
				System.out.println("m_tableAdminIdMapping size="
						+ m_tableAdminIdMapping.size());
				int i = 0;
				String oldAdminId, newAdminId;
				Enumeration<String> en = m_tableAdminIdMapping.keys();
				while (en.hasMoreElements()) {
					oldAdminId = en.nextElement();
					newAdminId = m_tableAdminIdMapping.get(oldAdminId);
					System.out.println("\t#" + i++ + ", admin id old="
							+ oldAdminId + ", new=" + newAdminId);
				}
			}
		} catch (Throwable ex) {
			System.out.println("ClientGroupConvertor>> print: Error...");
			ex.printStackTrace();
		}
		System.out
				.println("=== ClientGroupConvertor>> print: Done! ==================");
	}

	/**
	 * Dumps both id mappings after the rebuild. Like the other print methods, it swallows its own
	 * errors.
	 */
	public void printMappings() {
		System.out
				.println("=== ClientGroupConvertor>> printMappings: Begin ==================");
		try {
			if (m_mapGroupIds == null)
				System.out.println("m_mapGroupIds is null!");
			else {
				System.out.println("m_mapGroupIds size=" + m_mapGroupIds.size());
				int i = 0;
				String oldGroupId, newGroupId;
				Enumeration<String> en = m_mapGroupIds.keys();
				while (en.hasMoreElements()) {
					oldGroupId = en.nextElement();
					newGroupId = m_mapGroupIds.get(oldGroupId);
					System.out.println("\t#" + i++ + ", group id old="
							+ oldGroupId + ", new=" + newGroupId);
				}
			}
			
			if (m_mapGroupOldIdToNewPath == null)
				System.out.println("m_mapGroupOldIdToNewPath is null!");
			else {
				System.out.println("m_mapGroupOldIdToNewPath size=" + m_mapGroupOldIdToNewPath.size());
				int i = 0;
				String oldGroupId, newGroupPath;
				Enumeration<String> en = m_mapGroupOldIdToNewPath.keys();
				while (en.hasMoreElements()) {
					oldGroupId = en.nextElement();
					newGroupPath = m_mapGroupOldIdToNewPath.get(oldGroupId);
					System.out.println("\t#" + i++ + ", group old id="
							+ oldGroupId + ", new path=" + newGroupPath);
				}
			}
		} catch (Throwable ex) {
			System.out.println("ClientGroupConvertor>> printMappings: Error...");
			ex.printStackTrace();
		}
		System.out
				.println("=== ClientGroupConvertor>> printMappings: Done! ==================");
	}

	/**
	 * Prints the rebuilt tree. A null m_groupTree becomes a printed stack trace rather than an
	 * exception.
	 */
	public void printSemClientGroupTree() {
		System.out
				.println("=== ClientGroupConvertor>> printSemClientGroupTree: Begin ==================");

		try {
			System.out.println(m_groupTree.getString());
		} catch (Throwable ex) {
			System.out
					.println("ClientGroupConvertor>> printSemClientGroupTree: Error...");
			ex.printStackTrace();
		}

		System.out
				.println("=== ClientGroupConvertor>> printSemClientGroupTree: Done! ==================");
	}

	public void printSemDomain() {
		System.out.println("=== ClientGroupConvertor>> printSemDomain: Begin ==================");

		try {
			System.out.println(m_domain.getString());
		} catch (Throwable ex) {
			System.out.println("ClientGroupConvertor>> printSemDomain: Error...");
			ex.printStackTrace();
		}

		System.out.println("=== ClientGroupConvertor>> printSemDomain: Done! ==================");
	}

	/**
	 * Lists each recorded problem under its error code, with a readable label and the group ids,
	 * names or paths collected for that code.
	 */
	public void printProblematicGroups() {
		System.out
				.println("=== ClientGroupConvertor>> printProblematicGroups: Begin ==================");
		try {
			if (m_tableProblematicGroups == null)
				System.out.println("m_tableProblematicGroups is null!");
			else {
				System.out.println("m_tableProblematicGroups size="
						+ m_tableProblematicGroups.size());

				String error_str;
				String error_description = null;
				ArrayList<String> listGroups;
				String group;
				int i = 0, j;

				Enumeration<String> enErrors = m_tableProblematicGroups.keys();
				while (enErrors.hasMoreElements()) {
					error_str = enErrors.nextElement();
					error_description = "unknown";
					// Maps the code string to its constant name. A key matching none of the
					// constants is shown as "unknown".
					if (error_str.equals(ERROR_STR_OK)==true)
						error_description = "ERROR_STR_OK";
					else if (error_str.equals(ERROR_STR_GROUPNAME_TOOLONG)==true)
						error_description = "ERROR_STR_GROUPNAME_TOOLONG";
					else if (error_str.equals(ERROR_STR_GROUPNAME_EMPTY)==true)
						error_description = "ERROR_STR_GROUPNAME_EMPTY";
					else if (error_str.equals(ERROR_STR_GROUPPATH_TOOLONG)==true)
						error_description = "ERROR_STR_GROUPPATH_TOOLONG";

					listGroups = m_tableProblematicGroups.get(error_str);

					System.out.println("\t#" + i++ + ", error=" + error_str
							+ ", description=" + error_description + ", size="
							+ listGroups.size());
					for (j = 0; j < listGroups.size(); j++) {
						group = listGroups.get(j);
						System.out.println("\t\t#" + j + ", group=" + group);
					}
				} // while
			}
		} catch (Throwable ex) {
			System.out
					.println("ClientGroupConvertor>> printProblematicGroups: Error...");
			ex.printStackTrace();
		}
		System.out
				.println("=== ClientGroupConvertor>> printProblematicGroups: Done! ==================");
	}	

	/**
	 * @param domainGuid
	 * @param groupName
	 * @return group policy with new guid generated
	 * @throws Throwable
	 */

	public static SemGroupPolicy createAndSaveGroupPolicy(GUID domainGuid, String groupName)
			throws Throwable {
		// Builds a policy with a fresh GUID that takes its settings from the parent group
		// (USE_PARENT). It stores the policy in the domain right away, separately from the later
		// tree save. The caller links a group to the policy by its id.
		SemGroupPolicy groupPolicy = new SemGroupPolicy();
		groupPolicy.setId(new GUIDGenerator().getGUIDString());

		groupPolicy.setName(groupName);

		Inheritance inherit = new Inheritance();
		inherit.setMode(Inheritance.USE_PARENT);

		groupPolicy.setInheritance(inherit);

		try {
			ConfigManager.getConfigManager().addSemGroupPolicyObject(groupPolicy, domainGuid,
					null);
			System.out.println("ClienetConvertor>> createAndSaveGroupPolicy: Created group policy id=" + groupPolicy.getId());
			return groupPolicy;
		} catch (Throwable ex) {
			System.out.println("ClienetConvertor>> createAndSaveGroupPolicy: Error-> failed to add group policy!");
			// Rethrown so createGroup, and so parseData and convert, stop at the first failed
			// policy.
			throw ex;
		}
	
	}

	/**
	 * Runs the recursive check from the global group, using "Global" as the root path text. It
	 * passes only when the problem table is empty. Because the table is never cleared, a second
	 * call still fails if an earlier call recorded problems.
	 */
	protected boolean checkData() throws Throwable {
		System.out.println("ClientGroupConvertor>> checkData: checking...");
		checkData("Global", m_globalGroupId);
		printProblematicGroups();
		boolean result = m_tableProblematicGroups==null || m_tableProblematicGroups.size() < 1;
		System.out.println("ClientGroupConvertor>> checkData: result="+result);
		return result;
	}

	/**
	 * Depth-first walk over m_tableTree. It builds the path each old group would get by joining
	 * names with backslashes, and records every problem it finds instead of stopping at the first
	 * one.
	 */
	protected void checkData(String oldParentPath, String oldParentGroupId)
			throws Throwable {

		List<String> list = m_tableTree.get(oldParentGroupId);
		if (list == null || list.size() < 1) // no children
			return;
		
		// check children
		Hashtable<String, Object> groupData;
		String childId, groupName,newGroupFullPath;
		
		for (int i = 0; i < list.size(); i++) {
			childId = list.get(i);
			// Child ids enter m_tableTree only after their row is put into m_tableGroups, so this
			// lookup finds the row.
			groupData = m_tableGroups.get(childId);

			groupName = (String) groupData.get("ProfileName");
			newGroupFullPath = checkOldGroupPath(oldParentPath,groupName, childId);
			// An empty name yields null, so that group's whole subtree is skipped. Problems below
			// an unnamed group go unreported. Too-long names or paths still return a path, so
			// their children are checked too.
			if (newGroupFullPath!=null && newGroupFullPath.length()>=1)
				checkData(newGroupFullPath,childId);
		} // while
	}

	/**
	 * Appends the group to the list for its code, creating the list on first use, and reports it
	 * to the client convertor and the migration log. For an empty name the profile id is recorded,
	 * since there is no name to show. For the length errors the name or full path itself is
	 * recorded.
	 */
	protected void addProblematicGroup(String error_str,String group) {
		if (m_tableProblematicGroups == null)
			m_tableProblematicGroups = new Hashtable<String, ArrayList<String>>();

		ArrayList<String> list = m_tableProblematicGroups.get(error_str);
		if (list == null) {
			list = new ArrayList<String>();
			m_tableProblematicGroups.put(error_str, list);
		}
		list.add(group);
		
		if (error_str.equals(ClientGroupConvertor.ERROR_STR_GROUPNAME_EMPTY)==true){
			m_clientConvertor.addFailedGroup(group, "The group name is empty. The profile id is shown.");
			MigrationLog.warning("Group Data incompatibility: 4.x group name is empty! Profile ID=" + group);
		}		
		else if (error_str.equals(ClientGroupConvertor.ERROR_STR_GROUPNAME_TOOLONG)==true){
			m_clientConvertor.addFailedGroup(group, "The group name is too long. The allowed maximum length in the 5.x server is 990");
			MigrationLog.warning("Group Data incompatibility: 4.x group name is too long! group name=" + group);
		}
		else if (error_str.equals(ClientGroupConvertor.ERROR_STR_GROUPPATH_TOOLONG)==true){
			m_clientConvertor.addFailedGroup(group, "The group path is too long. The allowed maximum length in the 5.x server is 1000");
			MigrationLog.warning("Group Data incompatibility: 4.x group path is too long! group path=" + group);
		}
	}

	/**
	 * Checks name and path length for one old group under its parent's path. For a 991-character
	 * name under "Global", the path is 6+1+991=998 characters, so only the name error is recorded.
	 * For a 6-character name under a 995-character path, the path is 1002 characters and triggers
	 * only the path error.
	 */
	protected String checkOldGroupPath(String oldParentPath, String groupName, String profileId) throws Throwable {
		if (groupName == null || groupName.length() < 1) {
			// no group name for this record
			addProblematicGroup(ERROR_STR_GROUPNAME_EMPTY, profileId);
			return null;
		}

		String newGroupFullPath = oldParentPath+"\\"+groupName;
		if (groupName.length() > 990){
			addProblematicGroup(ERROR_STR_GROUPNAME_TOOLONG, groupName);
		}
		
		if (newGroupFullPath.length() > 1000){
			addProblematicGroup(ERROR_STR_GROUPPATH_TOOLONG, newGroupFullPath);
		}

		return newGroupFullPath;
	}

	/**
	 * Loads the targets of the conversion from ConfigManager. Only element 0 of the config root's
	 * domain array and of the system administrator array are used. It ends by seeding
	 * m_listNewGroupIds with every group already in the tree.
	 */
	protected void retrieveGroupDataFromNewDb() throws Throwable {
		SemConfigRoot configRoot = ConfigManager
				.getConfigManager().getSemConfigRootObject();

		ObjReference domainRef = configRoot
				.getSemDomainArray().getObjReference(0); // get the system
														 // domain.		
		
		GUID domainGuid = new GUID(domainRef.getTargetId());
		m_domain = ConfigManager.getConfigManager().getSemDomainObject(
				domainGuid);
		
		ObjReference groupRef = m_domain.getObjReference();		
		m_groupTree = ConfigManager
				.getConfigManager().getSemClientGroupTreeObject(
						new GUID(groupRef.getTargetId()), domainGuid);		

		m_groupRoot = m_groupTree.getSemClientGroup();
		
		// This admin is used as the creator whenever an old owner id cannot be mapped.
		SemAdministrator builtInAdmin = ConfigManager.getConfigManager().getSysAdministratorArray().getSemAdministrator(0);
		m_builtinAdminId = builtInAdmin.getId();
		
		addToNewGroupIdList(m_groupRoot);
	}

	/**
	 * Pre-order walk that adds the group and then each descendant. Existing groups become part of
	 * the starting disallowed set for every old admin.
	 */
	protected void addToNewGroupIdList(SemClientGroup group) {
		if (group==null)
			return;
		
		m_listNewGroupIds.add(group.getId());
		
		SemClientGroup child;
		for (int i=0; i<group.getSemClientGroupCount(); i++){
			child = group.getSemClientGroup(i);
			addToNewGroupIdList(child);
		}
	}

	/**
	 * Loads the new side first and the old side second. m_init is set only if both succeed, so a
	 * failed load is repeated on the next call.
	 */
	protected void initData(Connection source) throws Throwable {
		System.out.println("ClientGroupConvertor>> initData: retrieveGroupDataFromNewDb...");
		retrieveGroupDataFromNewDb();
		System.out.println("ClientGroupConvertor>> initData: retrieveGroupDataFromOldDb...");
		retrieveGroupDataFromOldDb(source);

		m_init = true;
	}

	/**
	 * Reads every old group row that is not deleted into a field table per group, and indexes
	 * children by parent. It then adds each profile's AllowNewUser flag from ProfileContent, using
	 * the same statement.
	 */
	protected void retrieveGroupDataFromOldDb(Connection source)
	throws Throwable {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			String sqlStr = "SELECT ProfileID,RecUpdateTime,ProfileName,Description, CreationTime,OwnerOfCreation,GroupType,Parent, DefLocationID FROM GroupProfile WHERE (Deleted=0) OR (Deleted is NULL)";

			stmt = source.createStatement();
			rs = stmt.executeQuery(sqlStr);

			Hashtable<String,Object> data;
			String groupId;
			String groupName;
			long updateTime, creationTime;
			String ownerOfCreation;			
			String groupType; 
			String description;

			while (rs.next()) {
				// Values are keyed by the SQL column names, which parseData, createGroup and the
				// check methods read back.
				data = new Hashtable<String,Object>(5);

				groupId = rs.getString(1);
				data.put("ProfileID", groupId);

				// Timestamps are stored as epoch milliseconds, with 0 standing for a NULL column.
				updateTime = rs.getTimestamp(2) == null ? 0 : rs.getTimestamp(2).getTime();
				data.put("RecUpdateTime", updateTime);

				groupName = rs.getString(3);
				// Optional columns are stored only when non-null, because Hashtable.put rejects
				// null values. Readers therefore get null for an absent key.
				if (groupName != null)
				    data.put("ProfileName", groupName);
				
				description = rs.getString(4);
				if (description !=null)
				    data.put("Description", description);

				creationTime = rs.getTimestamp(5) == null ? 0 : rs.getTimestamp(5).getTime();
				data.put("CreationTime", creationTime);

				ownerOfCreation = rs.getString(6);
				if (ownerOfCreation != null)
				    data.put("OwnerOfCreation", ownerOfCreation);

				groupType = rs.getString(7);
				data.put("GroupType", groupType);
				if (groupType.equalsIgnoreCase("0"))
					m_globalGroupId = groupId;

				String parentId = rs.getString(8);
				if (parentId != null)
				    data.put("Parent", parentId);				
				
				String defaultLocId = rs.getString(9);
				data.put("DefLocationID", defaultLocId);
				
				m_tableGroups.put(groupId, data);
				
				// Rows without a parent get no tree entry. They are reached only when they are the
				// global group.
				addToTreeTable(parentId, groupId);
			} // while
			
			// The first result set is closed before the statement is reused for the second query.
			DatabaseUtilities.closeResultSet(rs);						
			
			// retrieve the AllowNewUser field 
			if (m_tableGroups != null && m_tableGroups.size()>0) {
				sqlStr = "SELECT ProfileID, AllowNewUser FROM ProfileContent WHERE (Deleted=0) OR (Deleted is NULL)";
				rs = stmt.executeQuery(sqlStr);
				
				while (rs.next()) {					
					groupId = rs.getString(1);
					// Per JDBC, getBoolean returns false for a SQL NULL. A NULL AllowNewUser is
					// therefore stored as false, which later means block new users.
					boolean allowNewUser = rs.getBoolean(2);
					addAllowNewUserToGroupTable(groupId, allowNewUser);
				} // while
			}

				
			
			print();
		} catch (Throwable e) {
			System.out.println("ClientGroupConvertor>> retrieveGroupDataFromOldDb: Error...");
			e.printStackTrace();
			throw e;
		} finally {
			// Runs on success and failure, closing whichever result set is current and the
			// statement.
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);

			System.out.println("ClientGroupConvertor>> retrieveGroupDataFromOldDb: Done!");
		}
	}
	
	/**
	 * A profile id with no loaded group row gets a printed warning and nothing else.
	 */
	protected void addAllowNewUserToGroupTable(String profileId, boolean allowNewUser){
		if (m_tableGroups==null)
			return;
		
		Hashtable<String, Object> data = m_tableGroups.get(profileId);
		if (data==null) {
			System.out.println("ClientGroupConvertor>> addAllowNewUserToGroupTable: Warning-> group is NOT found! profileId="+profileId);
			return;
		}
		
		data.put("AllowNewUser", allowNewUser);
	}
	
	/**
	 * Blank ids are ignored. No duplicate check is made, so the same child can be listed twice if
	 * its row appears twice.
	 */
	protected void addToTreeTable(String parentId,String childId){
		if (parentId==null || parentId.length()<1 || childId==null || childId.length()<1 )
			return;
		
		if (m_tableTree == null)
			m_tableTree = new Hashtable<String, ArrayList<String>>();
		
		ArrayList<String> list = m_tableTree.get(parentId);
		if (list==null){
			list = new ArrayList<String>();
			m_tableTree.put(parentId, list);
		}

		list.add(childId);
	}
	
	
	/**
	 * Maps an old owner id to its new admin id. A blank old id, or one missing from the mapping,
	 * falls back to the built-in admin, so a created group always gets a creator value.
	 */
	protected String getNewAdminId(String oldAdminId) throws Throwable {
		if (oldAdminId==null || oldAdminId.length()<1){
			System.out.println("ClientGroupConvertor>> getNewAdminId: Warning-> old admin id is invalid! Instead, use built-in admin="+m_builtinAdminId);
			return m_builtinAdminId;
		}
		
		String newAdminId = m_tableAdminIdMapping.get(oldAdminId);
		if (newAdminId==null || newAdminId.length()<1) {
			System.out.println("ClientGroupConvertor>> getNewAdminId: Warning-> new admin id is NOT found! oldAdminId="+oldAdminId+". Instead, use built-in admin="+m_builtinAdminId);
			return m_builtinAdminId;
		}
		
		return newAdminId;
	}
	
	/**
	 * Reverse lookup by linear scan of the mapping. If several old ids map to the same new id,
	 * whichever one the Hashtable enumerates first is returned, and null means no match.
	 */
	protected String getOldAdminId(String newAdminId) throws Throwable {
		if (newAdminId==null || newAdminId.length()<1){
			System.out.println("ClientGroupConvertor>> getOldAdminId: Warning-> new admin id is invalid!");
			return null;
		}
		
		Enumeration<String> en = m_tableAdminIdMapping.keys();
		String oldAdminId, adminId;
		while (en.hasMoreElements()) {
			oldAdminId = en.nextElement();
			adminId = m_tableAdminIdMapping.get(oldAdminId);
			if (newAdminId.equals(adminId))
				return oldAdminId;
		}
		
		System.out.println("ClientGroupConvertor>> getOldAdminId: Warning-> failed to retrieve old admin id by newAdminId="+newAdminId);
		return null;
	}

	/**
	 * Rebuilds the old tree under the root group, then records the root's own policy and saves the
	 * tree. The save comes last so that all new children are written in one update.
	 */
	protected void parseData() throws Throwable {
		// save the converting data.
		System.out.println("ClientGroupConvertor>> parseData: parseing...");
		parseData(m_groupRoot, m_globalGroupId);

		printSemClientGroupTree();

		saveRootGroupPolicy();
		
		System.out.println("ClientGroupConvertor>> parseData: saveGroupTree...");
		
		saveGroupTree();		
		
		printMappings();
	}

	/**
	 * Depth-first rebuild. Each old group is mapped to its new id before its children are created,
	 * so m_mapGroupIds holds every group that was rebuilt. The global group maps to the existing
	 * root rather than to a new group.
	 */
	protected void parseData(SemClientGroup parentGroup,
			String oldParentGroupId) throws Throwable {

		m_mapGroupIds.put(oldParentGroupId, parentGroup.getId());

		List<String> list = m_tableTree.get(oldParentGroupId);
		if (list == null || list.size() < 1) // no children
			return;
		
		String childId;
		Hashtable<String, Object> groupData;
		SemClientGroup childGroup;
				
		for (int i = 0; i < list.size(); i++) {
			childId = list.get(i);

			groupData = m_tableGroups.get(childId);

			// createGroup attaches the new group to parentGroup, so the path recorded next already
			// includes all ancestors.
			childGroup = createGroup(parentGroup,groupData);
			
			m_mapGroupOldIdToNewPath.put(childId, GroupManager.getGroupFullPath(childGroup));
			
			parseData(childGroup,childId);
		} // while
	}
	
	/**
	 * Rejects a group by throwing, unlike checkOldGroupPath, which only records. An empty name is
	 * not reported to the client convertor before the throw. The path is measured against the real
	 * parent chain in the new tree.
	 */
	protected void checkGroupPath(SemClientGroup parentGroup, String groupName) throws Throwable {
		if (groupName == null || groupName.length() < 1) {
			// no group name for this record			
			System.out.println("ClientGroupConvertor>> checkGroupPath: Error-> group name is empty!");
			throw new IOException("The old group name is empty!");
		}

		if (groupName.length() > 990) {
			m_clientConvertor.addFailedGroup(groupName, "The group name is too long. The allowed maximum length in the 5.x server is 990");
			
			System.out.println("ClientGroupConvertor>> checkGroupPath: Error-> group name is too long ="+groupName);
			throw new IOException("The old group name is too long for 5.x!");
		}
		
		String newGroupFullPath = getGroupFullPath(parentGroup, groupName);
		if (newGroupFullPath.length() > 1000) {
			m_clientConvertor.addFailedGroup(newGroupFullPath, "The group path is too long. The allowed maximum length in the 5.x server is 1000");
			
			System.out.println("ClientGroupConvertor>> checkGroupPath: Error-> new group full path is too long ="+newGroupFullPath);
			throw new IOException("The new group path is too long for 5.x!");
		}
	}
	
	/**
	 * @param groupData
	 * @return true:if need to set blockNewUser to "yes"; 
	 * false:if need to set blockNewUser to "no"; 
	 * without an own AllowNewUser value the result is inherited from its parent
	 */
	protected Boolean parseDataForBlockNewUser(Hashtable<String, Object> groupData) {		
		// Decides blocking from the group's own AllowNewUser flag, or walks up the old parent
		// chain until one is found. For example, a group with no flag whose parent has
		// AllowNewUser=false returns true, meaning block. If the chain reaches the global group, a
		// blank id, a missing parent id or a parent with no row, the result is FALSE. The result
		// is never null.
		if (groupData == null)
			return Boolean.FALSE;  // set "no" as default
	
		Boolean allowNewUser = (Boolean) groupData.get("AllowNewUser");
		if (allowNewUser == null) {
			String profileId = (String)  groupData.get("ProfileID");
			if (profileId==null || profileId.length() < 1)	
				return Boolean.FALSE;  // set "no" as default
			
			if (profileId.equalsIgnoreCase(m_globalGroupId))
				return Boolean.FALSE;  // set "no" as default
	
			String parentId = (String)  groupData.get("Parent");
			if (parentId==null || parentId.length() < 1)				
				return Boolean.FALSE;  // set "no" as default
			
			Hashtable<String, Object> parentGroupData = m_tableGroups.get(parentId);
			
			// inherit from its parent
			return parseDataForBlockNewUser(parentGroupData);
		} else
			return !allowNewUser.booleanValue();

	}

	/**
	 * Builds one new group from an old row. The path is validated first, so an invalid name throws
	 * before any policy is saved. The group is then linked to its own new policy through a
	 * "PolicyApplied" reference and appended to its parent.
	 */
	protected SemClientGroup createGroup(
			SemClientGroup parentGroup, Hashtable<String,Object> groupData) throws Throwable {

		
		String groupName = (String) groupData.get("ProfileName");				
		String oldAdminId = (String) groupData.get("OwnerOfCreation");
		String description = (String) groupData.get("Description");
		Boolean blockNewUser = parseDataForBlockNewUser(groupData);
			
		checkGroupPath(parentGroup,groupName);
		
		System.out.println("ClienetConvertor>> createGroup: creating group policy for group="+groupName+"...");
		SemGroupPolicy groupPolicy = createAndSaveGroupPolicy(new GUID(m_domain.getId()), groupName);		

		SemClientGroup group = new SemClientGroup();
		group.setId(ClientConvertor.getNextGuid());
		group.setName(groupName);
		// Both creation and modified times are set to the current server time. The old
		// CreationTime and RecUpdateTime values are not carried over.
		group.setCreationTime(TimeUtil.getServerTime());
		group.setModifiedTime(TimeUtil.getServerTime());
		group.setOptType(SemClientGroup.NATIVE);
		group.setCreator(getNewAdminId(oldAdminId));
		
		if (description !=null)
			group.setOptDescription(description);
		
		// The block flag is set only when it is true. Otherwise the optional field is left unset.
		if (blockNewUser!=null && blockNewUser.booleanValue())
		{
			System.out.println("ClienetConvertor>> createGroup: blockNewUser");
			group.setOptBlockNewClient(blockNewUser.booleanValue());
		}
		ObjReference obj = new ObjReference();
		obj.setName("PolicyApplied");
		obj.setTargetId(groupPolicy.getId());
		obj.setOptEnable(Boolean.TRUE);
		obj.setTargetType("SemGroupPolicy");
		

		group.setObjReference(obj);

		// attach it to parent group
		parentGroup.addSemClientGroup(group);
		// Adding the id here makes the new group start out disallowed for every old admin when the
		// admin lists are built.
		m_listNewGroupIds.add(group.getId());
		
		String oldId = (String)groupData.get("ProfileID");
		// Keyed by the old profile id, so old references can be matched to the new policy.
		m_srIdClientGroupMap.put(oldId, groupPolicy);
		MigrationLog.incrementGroupCount();
		return group;
	}
	
    /**
     * Rebuilds access for the domain's admins. It first computes allowed and disallowed lists for
     * every old admin, then copies them onto each ACL item whose admin maps back to an old id. The
     * domain is written back in "Overwrite" mode only when at least one ACL item exists.
     */
    private void convertAdminAllowGroups(Connection source)
        throws Throwable
    {
        System.out.println("ClientGroupConvertor>> convertAdminAllowGroups: Begin...");
        TimeCounter counter = new TimeCounter();
        if(m_domain == null)
        {
            System.out.println("ClientGroupConvertor>> convertAdminAllowGroups: Error-> m_domain is null!");
            throw new IOException("Failed to retrieve the system domain!");
        }
        // This must run after parseData. It reads m_mapGroupIds, and the disallowed lists start as
        // copies of m_listNewGroupIds.
        retrieveOldAdminAllowGroups(source);
        AdministrativeConfig adminConfig = m_domain.getAdministrativeConfig();
        AccessControl ac = adminConfig.getAccessControl();
        Vector<ACLItem> v = ac.getACLItem();
        if(v == null || v.size() < 1)
        {
            System.out.println("ClientGroupConvertor>> convertAdminAllowGroups: Done! (no domain admin)");
        } else
        {
            System.out.println("ClientGroupConvertor>> convertAdminAllowGroups: domain admin size=" + v.size());
            for(int i = 0; i < v.size(); i++)
            {
                ACLItem item = v.get(i);
                SemAdministrator admin = item.getSemAdministrator();
                String newAdminId = admin.getId();
                SemAdminPrivilege adminPrivilege = item.getSemAdminPrivilege();
                System.out.println("ClientGroupConvertor>> convertAdminAllowGroups: converting domain admin #" + i + ", name= " + admin.getName() + ", newAdminId=" + newAdminId + "...");
                convertAdminAllowGroups(adminPrivilege, newAdminId);
            }

            printSemDomain();
            ConfigManager.getConfigManager().updateSemDomainObject(m_domain, new GUID(m_domain.getId()), null, "Overwrite");
            System.out.println("ClientGroupConvertor>> convertAdminAllowGroups: Done! " + counter.toStringEx2(true));
        }
    }

    /**
     * Applies one admin's lists. An admin with no old id keeps its privileges unchanged. A missing
     * allowed or disallowed list only prints a message, leaving that part as it was.
     */
    private void convertAdminAllowGroups(SemAdminPrivilege adminPrivilege, String newAdminId)
        throws Throwable
    {
        String oldAdminId = getOldAdminId(newAdminId);
        if(oldAdminId == null)
            return;
        AllowedClientGroup allowedClientGroup = m_listOldAdminAllowedGroups.get(oldAdminId);
        if(allowedClientGroup == null)
            System.out.println("ClientGroupConvertor>> convertAdminAllowGroups: Warning-> no allowed group list! new admin id=" + newAdminId + ", old admin id=" + oldAdminId);
        else
            adminPrivilege.setAllowedClientGroup(allowedClientGroup);
        DisallowedClientGroup disallowedClientGroup = (DisallowedClientGroup)m_listOldAdminDisallowedGroups.get(oldAdminId);
        if(disallowedClientGroup == null)
            System.out.println("ClientGroupConvertor>> convertAdminAllowGroups: no disallowed group list! new admin id=" + newAdminId + ", old admin id=" + oldAdminId);
        else
            adminPrivilege.setOptDisallowedClientGroup(disallowedClientGroup);
    }

    /**
     * The put in the loop's update clause runs after each body, pairing the old admin id just read
     * with a fresh empty allowed list. LinkedList.clone is a shallow copy, so each admin gets its
     * own list of id strings, and removals do not touch m_listNewGroupIds.
     */
    private void initOldAdminAllowedAndDisallowedGroupList()
    {
        if(m_listOldAdminAllowedGroups == null)
            m_listOldAdminAllowedGroups = new Hashtable<String,AllowedClientGroup>();
        if(m_listOldAdminDisallowedGroups == null)
            m_listOldAdminDisallowedGroups = new Hashtable<String,Object>();
        String oldAdminId;
        // every old admin starts with all new groups disallowed and an empty allowed list
        for(Enumeration<String> en = m_tableAdminIdMapping.keys(); en.hasMoreElements(); m_listOldAdminAllowedGroups.put(oldAdminId, new AllowedClientGroup()))
        {
            oldAdminId = en.nextElement();
            m_listOldAdminDisallowedGroups.put(oldAdminId, m_listNewGroupIds.clone());
        }

    }

    /**
     * Unmapped account ids have no list and are ignored. LinkedList.remove drops only the first
     * matching id. Granting the root also removes the temporary group.
     */
    private void removeGroupIdFromOldAdminDisallowedGroupList(String oldAdminId, String newGroupId)
    {
        LinkedList<String> list = (LinkedList<String>) Cast.cast(m_listOldAdminDisallowedGroups.get(oldAdminId));
        if(list != null)
        {
            list.remove(newGroupId);
            if(newGroupId.equals(m_groupRoot.getId()) && m_tempGroupId != null)
                list.remove(m_tempGroupId);
        }
    }

    /**
     * Converts each id list into a DisallowedClientGroup in place, which is why that table's
     * values are typed Object. An admin left with an empty list is removed, so an admin granted
     * every group gets no disallowed list at all.
     */
    private void finalizeOldAdminDisallowedGroupList()
    {
        for(Enumeration<String> en = m_listOldAdminDisallowedGroups.keys(); en.hasMoreElements();)
        {
            String oldAdminId = en.nextElement();
            LinkedList<String> list = (LinkedList<String>) Cast.cast(m_listOldAdminDisallowedGroups.get(oldAdminId));
            if(list == null || list.size() < 1)
            {
                m_listOldAdminDisallowedGroups.remove(oldAdminId);
            } else
            {
                DisallowedClientGroup disallowedClientGroup = new DisallowedClientGroup();
                for(int i = 0; i < list.size(); i++)
                {
                    GroupId groupId = new GroupId();
                    groupId.setOptContent(list.get(i));
                    disallowedClientGroup.addGroupId(groupId);
                }

                m_listOldAdminDisallowedGroups.put(oldAdminId, disallowedClientGroup);
            }
        }

    }

    /**
     * Unlike the removal, this creates a list for account ids that are not in the mapping. No
     * duplicate check is made, so a repeated ProfileAdmin row adds the same id twice.
     */
    private void addGroupIdToOldAdminAllowedGroupList(String oldAdminId, String newGroupId)
    {
        AllowedClientGroup allowedClientGroup = m_listOldAdminAllowedGroups.get(oldAdminId);
        if(allowedClientGroup == null)
        {
            allowedClientGroup = new AllowedClientGroup();
            m_listOldAdminAllowedGroups.put(oldAdminId, allowedClientGroup);
        }
        GroupId groupId = new GroupId();
        groupId.setOptContent(newGroupId);
        allowedClientGroup.addGroupId(groupId);
        if(newGroupId.equals(m_groupRoot.getId()) && m_tempGroupId != null)
        {
            GroupId tempGroupId = new GroupId();
            tempGroupId.setOptContent(m_tempGroupId);
            allowedClientGroup.addGroupId(tempGroupId);
        }
    }

    /**
     * GroupManager may return null, in which case m_tempGroupId stays null and no extra
     * temporary-group handling happens.
     */
    private void initTemporaryGroupId()
    {
        SemClientGroup temp = GroupManager.retrieveDefaultTemporaryGroup(m_groupTree);
        if(temp != null)
            m_tempGroupId = temp.getId();
    }

    /**
     * Initializes every old admin's lists, then applies each ProfileAdmin assignment. Rows whose
     * profile id has no new group are skipped. The lists are finalized only after every row has
     * been read, because each row can remove an id from a list.
     */
    private void retrieveOldAdminAllowGroups(Connection source)
        throws Throwable
    {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            initOldAdminAllowedAndDisallowedGroupList();
            initTemporaryGroupId();
            String sqlStr = "SELECT ProfileID, AccountID FROM ProfileAdmin";
            stmt = source.createStatement();
            for(rs = stmt.executeQuery(sqlStr); rs.next();)
            {
                String profileId = rs.getString(1);
                String accountId = rs.getString(2);
                String newGroupId = m_mapGroupIds.get(profileId);
                if(newGroupId != null && newGroupId.length() >= 1)
                {
                    removeGroupIdFromOldAdminDisallowedGroupList(accountId, newGroupId);
                    addGroupIdToOldAdminAllowedGroupList(accountId, newGroupId);
                }
            }
            finalizeOldAdminDisallowedGroupList();
        }
        catch (Throwable e) {
            System.out.println("ClientGroupConvertor>> retrieveOldAdminAllowGroups: Error...");
            e.printStackTrace();
            throw e;
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
    }
    
    /**
     * Records the policy already referenced by the root group under the old global id. With it,
     * m_srIdClientGroupMap covers the root as well as every created group. A ServerException is
     * handed to MigrationLog.logAndAbort.
     */
    private void saveRootGroupPolicy(){
    	ConfigManager manager = ConfigManager.getConfigManager();
    	ObjReference objRef=m_groupRoot.getObjReference();
    	try {
			SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(
					new GUID(objRef.getTargetId()), new GUID(m_domain.getId()));
			m_srIdClientGroupMap.put(m_globalGroupId, groupPolicy);
		} catch (ServerException e) {
			MigrationLog.logAndAbort(e);
		}		
    }
    
    //-----------------------------------------------
    
    public String getDomainId(){
        // Null until initData has loaded the domain.
        return m_domain == null ? null : m_domain.getId();
    }
    
    /**
     * Returns the live table, not a copy, so callers see later changes and can alter it.
     */
    public Hashtable<String, String> getIdMapping(){
    	return m_mapGroupIds;
    }
    
    public Hashtable<String, String> getOldIdToNewPathMapping(){
    	return m_mapGroupOldIdToNewPath;
    }

    /**
     * Builds the backslash-joined path by climbing parents while they are SemClientGroup
     * instances. For example, "East" under "Sales" under "Global" gives "Global\Sales\East". A
     * null group gives "".
     */
    public static  String getGroupFullPath(SemClientGroup group) {
		if(group==null)
			return "";

		String path = group.getName();
		
		Object current = group;
		while (true) {
			current = ((AbstractSchema)current).getParent();
			if (current!=null && current instanceof SemClientGroup) {
				path = ((SemClientGroup)current).getName()+"\\"+path;
			} else
				break;
		} // while	

		return path;
	}
    
    /**
     * A null or unnamed parent yields just the child name. Otherwise the parent's full path, a
     * backslash and the child name are joined. checkGroupPath uses this to measure the path before
     * the group exists.
     */
    public static String getGroupFullPath(SemClientGroup parentGroup,String childName) {
    	String parentFullPath = getGroupFullPath(parentGroup);
    	if (parentFullPath==null || parentFullPath.length()<1)
    		return childName;
    	return parentFullPath+"\\"+childName;
    }

}
