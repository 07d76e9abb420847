package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.AgentCommand;
import com.ralrora.scm.common.configobject.rpc.GroupArray;
import com.ralrora.scm.common.configobject.rpc.HardwareKeyArray;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RebootOptions;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.BundledGroupNamesObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.SortableTreeNode;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;

import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.CRC32;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * GroupHandler manages group objects.
 */
public class GroupHandler extends AbstractHandler {
	
	private static BundledGroupNamesObject	bundledGroupNames	= null;
	/**
	 * Get the allowed groups with the default access filter (2).
	 */
	public static ArrayList<GroupObject> getAllowedChildGroups(GroupObject parent, boolean includeSubgroups)
	{
		return getAllowedChildGroups(parent, includeSubgroups, 2);
	}
	
	/**
	 * get a list of the parent and (optionally) its child groups with Access filter specified by accessFilter.
	 * 
	 * @param accessFilter
	 * 0: only groups with access constraint 0, 1: no filter, 2: all groups except those with access constraint 1.
	 * @return
	 */
	public static ArrayList<GroupObject> getAllowedChildGroups(GroupObject parent, boolean includeSubgroups, int accessFilter)
	{
		ArrayList<GroupObject> list = new ArrayList<GroupObject>();
		
		String domainID = Manager.getCurrentDomainId();
		DataobjectManager data = DataobjectManager.getInstance();
		SemClientGroup gParent = parent.getParent();
		AdminPrivilegeObject adminPrivilege = null;
		if (domainID != null && data.getLoginInformation() != null) {
			AdminObject admin = AdminObject.retrieveCurrentAdminObject();
			if(!admin.isSysAdmin() && !admin.isDomainSysAdmin()){
				adminPrivilege = admin.getAdminPrivilege();
				// For a restricted admin, the starting group's access and constraint are
				// recomputed here; for sys/domain admins, or without a domain or login, the flags
				// already on the GroupObject are used.
				parent.setAccessible(adminPrivilege.hasAccessRightToGroup(parent.getId(), true));
				if(gParent != null)
				{
					GroupObject gParentObject = new GroupObject(gParent);
					// The constraint is inherited from the grandparent group's own constraint, or
					// defaults to 0 at the root.
					parent.setAccessConstraint(adminPrivilege.getGroupConstraint(parent.getId(), gParentObject.getAccessConstraint(true)));
				}
				else
					parent.setAccessConstraint(adminPrivilege.getGroupConstraint(parent.getId(), 0));
				ConsoleLogger.log("GroupHandler>> getGroupsRoot: groupAccess=" + parent.getName() + ", " + parent.isAccessible() + ", " + parent.getAccessConstraint());
			} 
		}
    	
		if(parent.isAccessible() && clearAccess(parent, accessFilter))
		{
			list.add(parent);
		}
		
		if(includeSubgroups)
		{
			getAllowedChildGroups(list, parent, adminPrivilege, accessFilter);
		}
		
		return list;
	}

	private static void getAllowedChildGroups(ArrayList<GroupObject> list, GroupObject parent, AdminPrivilegeObject privilege, int accessFilter)
	{
		SemClientGroup rootcg = parent.getSemClientGroup();
		Vector<SemClientGroup> groups = rootcg.getSemClientGroup();
       	for(SemClientGroup group : groups)
		{
			GroupObject go = new GroupObject(group);
			if(privilege != null)
			{
				go.setAccessible(privilege.hasAccessRightToGroup(group.getId(), parent.isAccessible()));
				go.setAccessConstraint(privilege.getGroupConstraint(group.getId(), parent.getAccessConstraint()));
				ConsoleLogger.log("GroupHandler>> getChildGroups: groupAccess = " + 
						go.getName() + "," + go.isAccessible() + "," + go.getAccessConstraint());
			}
			// Inaccessible groups are left out of the list but still searched, because an
			// accessible descendant can sit under them.
			if(go.isAccessible() && clearAccess(go, accessFilter))
				list.add(go);
			getAllowedChildGroups(list, go, privilege, accessFilter);
		}
	}
	
	/**
	 * Filter values: 0 keeps only constraint 0, 1 keeps everything, 2 drops constraint 1. Any
	 * other value rejects every group.
	 */
	private static boolean clearAccess(GroupObject group, int accessFilter)
	{
		boolean isValid = false;
		switch(accessFilter)
		{
		case 0:
			if(group.getAccessConstraint() == 0)
				isValid = true;
			break;
		case 1:
			isValid = true;
			break;
		case 2:
			if(group.getAccessConstraint() != 1)
				isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Get all accessible groups in map (Id as key)
	 * 
	 * @return
	 * @throws ConsoleException
	 */
	public static Map<String, GroupObject> getAccessibleGroupMap() throws ConsoleException {
		Map<String, GroupObject> groupMap = new HashMap<String, GroupObject>();
		DefaultMutableTreeNode groups = getGroups();
		if (groups != null) {
			for (@SuppressWarnings("rawtypes") Enumeration e = groups.breadthFirstEnumeration(); e.hasMoreElements();) {
				GroupObject groupChild = (GroupObject) ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
				if (groupChild.isAccessible()) {
					groupMap.put(groupChild.getId(), groupChild);
				}
			}
		}
		return groupMap;
	}

	/**
	 * Get all group paths who handle the specified packageId which are accessible by the current user
	 * 
	 * @param packageId
	 * @return paths, null if no permission
	 * @throws ConsoleException
	 */
	public static List<String> getGroupPathsByPackageId(String packageId) throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		Map<String, String> groups = data.getGroupPathsMapByPackageId(packageId);
		// Returns null, not an empty list, when the package has no group map or when a restricted
		// admin has no privilege object.
		List<String> groupPathList = null;
		if (groups != null) {
			try {
				AdminObject admin;
				admin = AdminObject.retrieveCurrentAdminObject();
				if(!admin.isSysAdmin() && !admin.isDomainSysAdmin()) {
					AdminPrivilegeObject adminPrivilege = admin.getAdminPrivilege();
					if (null != adminPrivilege) {
						Map<String, GroupObject> accessibleGroups = getAccessibleGroupMap();
						groupPathList = new ArrayList<String>();
						for (Map.Entry<String, String> group : groups.entrySet()) {
							if (accessibleGroups.containsKey(group.getKey())) {
								groupPathList.add(group.getValue());
							}
						} 
					}
				} else {
					groupPathList = new ArrayList<String>(groups.values());
				}
			} catch (Exception ex) {
				throw new ConsoleException(ex);
			}
		}
		return groupPathList;
	}
	
	/**
	 * Get all descendant groups without filter (including sub-groups)
	 */
	public static ArrayList<GroupObject> getChildGroups(GroupObject parent) 
	{
		ArrayList<GroupObject> list = new ArrayList<GroupObject>();
		getChildGroups(list, parent.getSemClientGroup());
		return list;
	}

	private static void getChildGroups(ArrayList<GroupObject> list, SemClientGroup parent) 
	{
		Vector<SemClientGroup> groups = parent.getSemClientGroup();
		int len = groups.size();
		if (len == 0) return;
		for(SemClientGroup group : groups)
		{
			list.add(new GroupObject(group));
			getChildGroups(list, group);
		}
	}
	
	/**
	 * Search the specified child group in the parent group.
	 * @param parent The parent group to be searched.
	 * @param childName The name of the child group.
	 * @return The child group.
	 */
	public static GroupObject getChildGroup(GroupObject parent, String childName) 
	{
		if (parent == null) return null;
		if (childName == null) return null;
		childName = childName.trim();
		Vector<SemClientGroup> children = parent.getSemClientGroup().getSemClientGroup();
		int len = children.size();
		if ( len == 0) return null;
		for (SemClientGroup group : children) {
			if (group.getName().trim().equals(childName)) {
				return new GroupObject(group);
			}
		}
		return null;
	}
	
	/**
	 * Delete all members under the group and the group.
	 * This function sends DriveAgent command to server to delete the Group's
	 * members.
	 * 
	 * @param groupId Specifies the Id of a Group. Delete all members under the group.
	 * @throws ConsoleException
	 */
	public static void delGroupMembers(String groupId) throws ConsoleException
	{
    	if(groupId == null) return;
		RpcData data = new RpcData();
					
		NameValuePair pair = new NameValuePair();
		pair.setName("DELETE_GROUP_MEMBERS");
		pair.setOptValue(groupId);
		data.addNameValuePair(pair);

		NameValuePair pair2 = new NameValuePair();
		pair2.setName("DELETE_GROUP");
		pair2.setOptValue(groupId);
		data.addNameValuePair(pair2);
		
		GUIManager.sendCommand("DriveAgent", data);
	}

	/**
	 * 
	 * Verify if the group can be deleted.
	 * User can't delete group if there is any user|computer|group.
	 * User can't delete global group, AD synchronized group.
	 * 
	 * @param gobj The group to be delete.
	 * @return True if the group can be deleted, otherwise false.
	 * @throws ConsoleException
	 */
	public static boolean isGroupCanbeDeleted(GroupObject gobj) throws ConsoleException
	{
		SemClientGroup group = gobj.getSemClientGroup();			
		if (group == null) return false;
		if (gobj.isTypeAdNode()) return false;
		if(gobj.isFixed()) return false;
		
		if (gobj.isTypeNative()) {
			int lenGroup = group.getSemClientGroupCount();
			// Counts are short-circuited: once child groups exist the user count is skipped, and
			// once users or groups exist the computer count is skipped, since any non-zero total
			// already blocks deletion.
			int lenUser = (lenGroup > 0) ? 0 : SemUserHandler.getGroupUserCount(group.getId());
			int lenComputer = ((lenGroup + lenUser) > 0) ? 0 : SemComputerHandler.getGroupComputerCount(group.getId());
			// A native group with any child group, user or computer cannot be deleted; the message
			// id switches from 61 to 62 for the SB product.
			if (lenUser+lenComputer+lenGroup > 0) {
				int errorMsg = 61;
				if (LicenseObject.getInstance().isSBProduct()) {
					errorMsg = 62;
				}
				throw new ConsoleException(-2096955392, errorMsg);
			}
		}
		
		// Side effect of this check: software deployment entities are deleted here, and AD tree
		// members are deleted below, before the final root-level test, so a false or thrown result
		// can still leave those deletions applied.
		SoftwareDeploymentPolicy policy = SoftwarePackageHandler.getSoftwareDeploymentPolicy(gobj);
		if(policy != null){
			while(policy.getSoftwareDeploymentEntityCount() > 0){
				// Always takes index 0 because each delete shrinks the entity list; the loop ends
				// only when deleteSoftwareDeploymentEntity removes the entity from the policy,
				// otherwise it never terminates.
				SoftwareDeploymentEntity entity = policy.getSoftwareDeploymentEntity(0);									
				SoftwarePackageHandler.deleteSoftwareDeploymentEntity(policy, entity);
			}
		}		
				
		// For an AD tree group, the member-deletion command is sent for every descendant first and
		// then for the group itself, so the list is built children-first.
		if (gobj.isTypeAdTree()) {
			ArrayList<GroupObject> list = new ArrayList<GroupObject>();
			getChildGroups(list, group);
			list.add(new GroupObject(group));
			for (int i = 0; i < list.size(); i++) {
				GroupObject aGroup = list.get(i);
				//no need to check the synchronized group. We should always delete it.
				delGroupMembers(aGroup.getId());
			}
		}
				
		// The root group sits directly under the SemClientGroupTree and is never deletable; this
		// throws only after the cleanup above has already run.
		if (group.getParent() instanceof SemClientGroupTree) {
			throw new ConsoleException(-2097020928, 60);
	 	}
		return true;
	}
		
	/**
	 * Delete the specified group.
	 * 
	 * @param gobj The group to be deleted.
	 * @return True if the group is deleted, otherwise false.
	 * @throws ConsoleException
	 */
	public static boolean delGroup(GroupObject gobj) throws ConsoleException
	{
		// isGroupCanbeDeleted either returns true or throws; the false branch is reached only
		// through a future change to that method.
		if (isGroupCanbeDeleted(gobj)) {
			SemClientGroup group = gobj.getSemClientGroup();
			// The parent is cast to SemClientGroup without a check; this holds because
			// isGroupCanbeDeleted throws for a group whose parent is the tree itself.
			AbstractSchema parent = group.getParent();
			((SemClientGroup)parent).removeSemClientGroup(group);

			((SemClientGroup)parent).setModifiedTime(TimeUtil.getServerTime());
			// The tree must be fetched after the group is detached from its parent but still
			// references its top-level object.
			SemClientGroupTree topParent = (SemClientGroupTree)group.getTopLevelObject();
			DataobjectManager.getInstance().deleteClientGroup(topParent,group.getId());
			ConsoleLogger.logAdminEvent(8194);
			return true;
		}
		return false;
	}
	
	/**
	 * Add a new group to the Group tree.<br>
	 * GroupObject.SemClientGroup.parent indicates which group the new group will be added to.
	 * 
	 * @param gobj Specifies the new Group object.
	 * @return Returns the added Group object.
	 * @throws ConsoleException
	 */
	public static GroupObject addGroup(GroupObject gobj) throws ConsoleException {
		SemClientGroup group = gobj.getSemClientGroup();
		
		group.setModifiedTime(TimeUtil.getServerTime());
		AbstractSchema parent = group.getParent();
		SemClientGroupTree topParent = null;
		// Walks up through nested SemClientGroup parents until reaching the first non-group
		// ancestor, which is taken to be the SemClientGroupTree; a null parent gives a null tree.
		if(parent instanceof SemClientGroup) {
			while(parent != null && parent instanceof SemClientGroup)
				parent = parent.getParent();
			
			topParent = (SemClientGroupTree)parent;
		} else{
			topParent = (SemClientGroupTree)parent;
		}
		
		// prepare the object entry for update
		ArrayList<DataobjectManager.UpdateObjectEntry> list = new ArrayList<DataobjectManager.UpdateObjectEntry>();
		DataobjectManager.UpdateObjectEntry entry = new DataobjectManager.UpdateObjectEntry(topParent, 0);
		list.add(entry);
		// the first element must be parent
		for (Iterator<SemGroupPolicy> it = gobj.getNewObject().iterator(); it.hasNext();) {
			TopLevelObject newObj = it.next();
			entry = new DataobjectManager.UpdateObjectEntry(newObj, 1);
			list.add(entry);
			// Each new policy is removed from the GroupObject once queued, so a later save of the
			// same object does not create it a second time.
			it.remove(); // must remove the new object from GroupObject after creation!
		}
		DataobjectManager dbManager = DataobjectManager.getInstance();
		dbManager.updateObject("Merge", list);
		
		String groupName = group.getName();
		MessageResources msgRes = MessageResources.getInstance();
		String description = MessageFormat.format(msgRes.getString("com.ralrora.scm.console.handler.handler", "GroupHandler.GroupAdded"), groupName);
		ConsoleLogger.logAdminEvent(8193, description);
		// Re-reads the group by id after the merge so the caller gets the stored copy, not the
		// object passed in.
		return getGroupById(gobj.getId());
	}
	
	/**
	 * Save the changes of the group to the group tree.
	 * 
	 * @param gobj Specifies the Group object.
	 * @throws ConsoleException
	 */
	public static GroupObject updateGroup(GroupObject gobj) throws ConsoleException
	{
		SemClientGroup group = gobj.getSemClientGroup();
		
		group.setModifiedTime(TimeUtil.getServerTime());
		AbstractSchema parent = group.getParent();
		SemClientGroupTree topParent = null;
		if(parent instanceof SemClientGroup) {
			while(parent != null && parent instanceof SemClientGroup)
				parent = parent.getParent();
			topParent = (SemClientGroupTree)parent;
		} else{
			topParent = (SemClientGroupTree)parent;
		}
		
		DataobjectManager data = DataobjectManager.getInstance();
		// The merge returns the stored tree, and the updated group is looked up in that returned
		// tree rather than in the local one.
		SemClientGroupTree tree = (SemClientGroupTree) data.updateObject("Merge", topParent);
		return getGroupById(tree, gobj.getId());
	}
	
	/**
	 * Move the selected Group and its members under to another Group.<br>
	 * The parent's GroupId must be the target group of the Group move.
	 * 
	 * @param currentGroupId Specifies which Group to move.
	 * @param newParentGroupId Specifies which Group to be moved to.
	 * @throws ConsoleException
	 * @return True if move success, otherwise false.
	 */
	public static boolean moveGroup(String currentGroupId, String newParentGroupId) throws ConsoleException {		
		// A group cannot be moved under itself; this compares ids before any lookup, and a null
		// currentGroupId throws NullPointerException.
		if (currentGroupId.equals(newParentGroupId))
			throw new ConsoleException(-2046492672, 97);
		
		GroupObject gobj = GroupHandler.getGroupByIdLocally(currentGroupId);
		if  (gobj != null) {
	
			SemClientGroup group = gobj.getSemClientGroup();
			if (group == null) return false;
			if (gobj.isTypeAdNode()) {
				throw new ConsoleException(-2046754816, 77);
			}
			if (gobj.isFixed()) {
				throw new ConsoleException(-2046689280, 78);
			}
			
			AbstractSchema parent = group.getParent();
			// Climbs to the first ancestor that is not a SemClientGroup, normally the tree, so the
			// target group is searched in the same tree as the moved group.
			for (; parent != null; parent = parent.getParent()) {
				if (!(parent instanceof SemClientGroup))
					break;
			}
			
			SemClientGroupTree groupRootTree = (SemClientGroupTree)parent;
			
			gobj = GroupHandler.getGroupById(groupRootTree, newParentGroupId);
			if (gobj == null) return false;
			if (gobj.getSemClientGroup() == null) return false;
			// The target must be a native or temporary group, and temporary is then rejected
			// separately so each case gets its own message id (79 vs 80).
			if (!gobj.isTypeNative() && !gobj.isTemp()) {
				throw new ConsoleException(-2046623744, 79);
			}
			
			if (gobj.isTemp()) {
				throw new ConsoleException(-2046558208, 80);
			}

			// check now that parent is not a child of the moved group.
			parent = gobj.getSemClientGroup().getParent();
			for (; parent != null; parent = parent.getParent()) {
				if (!(parent instanceof SemClientGroup))
					break;
				if (((SemClientGroup)parent).getId().equals(group.getId())) {
					return false;
				}
			}
			
			SemClientGroupTree topParent = null;
			parent = group.getParent();
			// A group whose parent is the tree itself, that is the root, cannot be moved.
			if ((parent instanceof SemClientGroup)) {
				if ( gobj.getSemClientGroup().getId().equals(group.getId())) return false;
				// Moving a group to its current parent is a no-op and returns false, so no merge
				// or admin event is sent.
				if ( gobj.getSemClientGroup().getId().equals(((SemClientGroup)parent).getId())) return false;
				group.setModifiedTime(TimeUtil.getServerTime());

				((SemClientGroup)parent).removeSemClientGroup(group);
				gobj.getSemClientGroup().addSemClientGroup(group);
				gobj.getSemClientGroup().setModifiedTime(TimeUtil.getServerTime());
				
				parent = group.getParent();
				while(parent != null && parent instanceof SemClientGroup)
					parent = parent.getParent();
				topParent = (SemClientGroupTree)parent;
			} else{
				return false;
			}
			
			DataobjectManager data = DataobjectManager.getInstance();
			data.updateObject("Merge", topParent);

			ConsoleLogger.logAdminEvent(8196);
			return true;
		}
		return false;
	}
	
	/**
	 * Verify whether the group and all its child groups keep a valid full path when moved under newParentGroup
	 * @param group
	 * @param newParentGroup
	 * @return
	 */
	public static boolean isNewGroupNameValidForChildGroups(GroupObject group, GroupObject newParentGroup)
	{
		if ( group == null || group.getSemClientGroup() == null || newParentGroup == null)
			return true;
		
		// too long ?
		String newFullPath = getGroupFullPath(newParentGroup, group.getName());
		// Full paths longer than 1000 characters are rejected; the same limit is checked for every
		// descendant.
		if ( newFullPath.length() > 1000) {
			System.out.println("GroupHandler>> isNewGroupNameValidForChildGroups: Too long-> newFullPath=" + newFullPath);
			return false;
		}
		
		return isNewGroupNameValidForChildGroupsAux(group, newFullPath);
	}

	/**
	 * Verify whether all the child groups of the group keep a valid full path when the group is renamed to newGroupName
	 * @param group
	 * @param newGroupName
	 * @return
	 */
	public static boolean isNewGroupNameValidForChildGroups(GroupObject group, String newGroupName)
	{
		// A null or empty new name is reported as valid; the name itself is not checked here.
		if (group == null || group.getSemClientGroup() == null || newGroupName == null || newGroupName.length() < 1)
			return true;
		
		String newFullPath = getGroupFullPath(group.getParentGroup(), newGroupName);
		return isNewGroupNameValidForChildGroupsAux(group, newFullPath);
	}
	
	/**
	 * Depth-first: stops at the first descendant whose new path would exceed 1000 characters. For
	 * example, renaming "A" under "Global" to "B" checks "Global\B\child", then
	 * "Global\B\child\grandchild", and so on.
	 */
	private static boolean isNewGroupNameValidForChildGroupsAux(GroupObject currentGroup, String currentGroupNewFullName)
	{
		Vector<SemClientGroup> groups = currentGroup.getSemClientGroup().getSemClientGroup();
		int len = groups.size();
		if (len == 0) return true;
		for(SemClientGroup group : groups)
		{
			if (group == null) continue;
			
			// too long?
			String newFullPath = generateGroupFullPath(currentGroupNewFullName, group.getName());
			if ( newFullPath.length() > 1000) {
				System.out.println("GroupHandler>> isNewGroupNameValidForChildGroupsAux: Too long-> newFullPath=" + newFullPath);
				return false;
			}
			
			// check the child's own child groups
			if (!isNewGroupNameValidForChildGroupsAux(new GroupObject(group), newFullPath)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 
	 * @param parentGroup
	 * @param childName
	 * @return the parent's full path joined with childName, or childName alone if the parent has no path
	 */
	public static String getGroupFullPath(GroupObject parentGroup, String childName)
	{
		String parentFullPath = getGroupFullPath(parentGroup);
		// For a null parent, getGroupFullPath returns "", so the child name alone is used as the
		// path.
		if ( parentFullPath == null || parentFullPath.length() < 1)
			return childName;
		
		return parentFullPath + '\\' + childName;
	}
	
	public static String generateGroupFullPath(String parentFullPath, String groupName)
	{
		return parentFullPath + '\\' + groupName;
	}
	
	/**
	 * Get the pathway to the Group from the top.<br>
	 * Example: Global\Finance\Accounting
	 * 
	 * @param groupId The id of the group to get full path. 
	 * @return The pathway to the Group.
	 * @throws ConsoleException 
	 */
	public static String getGroupFullPath(String groupId) throws ConsoleException
	{
		GroupObject group = getGroupById(groupId);
		if(group == null) return "";
		return getGroupFullPath(group);
	}
	
	public static String getGroupFullPath(GroupObject gobj)
	{
		if(gobj == null) return "";
		SemClientGroup group = gobj.getSemClientGroup();
		String path = group.getName();
		AbstractSchema o = group;
		// Prepends ancestor names with backslashes until the first non-group ancestor. For
		// example, Accounting under Finance under Global gives "Global\Finance\Accounting".
		do {
			o = o.getParent();
			if (o == null) break;
			if (!(o instanceof SemClientGroup)) break;
			path = ((SemClientGroup)o).getName() + '\\' + path;
		} while(true);
		return path;
	}

	/**
	 * Get group by specified group's full path
	 * 
	 * @param fullPath
	 * @param domainId
	 * @return
	 * @throws ConsoleException
	 */
	public static GroupObject getGroupByFullPathForDomain(String fullPath, String domainId) throws ConsoleException {
		if (fullPath == null) return null;
		// if domain id is null or empty, use the current domain, 
		// otherwise use the given domain
		if (StringUtilities.isEmpty(domainId)) {
			domainId = Manager.getCurrentDomainId();
		}
		fullPath = fullPath.trim();
		
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", domainId);
		
		// Throws NullPointerException if domainId names no SemDomain; there is no null check on
		// the domain.
		String cgtGUID = domain.getObjReference().getTargetId();
		SemClientGroupTree cgt = (SemClientGroupTree) data.getObjectByGUID("SemClientGroupTree", cgtGUID);
		SemClientGroup rootgroup = cgt.getSemClientGroup();
		SemClientGroup group = getChildGroupWithFullPath(rootgroup, rootgroup.getName(), fullPath);
		if(group == null){
			System.out.println("** Grouphandler-->getGroupByFullPath(String fullPath) group got is null** ->" + fullPath);
		}
		return (group == null) ? null : new GroupObject(group);
	}
	
	/**
	 * Get group by specified group's full path
	 * 
	 * @param fullPath
	 * @return
	 * @throws ConsoleException
	 */
	public static GroupObject getGroupByFullPath(String fullPath) throws ConsoleException {
		return getGroupByFullPathForDomain(fullPath, null);
	}
	
	private static SemClientGroup getChildGroupWithFullPath(SemClientGroup parent, 
															String parentPath, 
															String fullPath)
	{
		if (parentPath == null || fullPath == null) return null;
		// Pruning: a branch is searched only while its path still appears inside fullPath. This is
		// a substring test, not a prefix test, so it only limits the search and does not decide a
		// match.
		if (fullPath.indexOf(parentPath) < 0)
			return null;
		if (parent == null) return null;
		// Matching is exact and case-sensitive on the backslash-joined names, starting from the
		// root name; fullPath must include the root group name.
		if(parentPath.equals(fullPath)) return parent;
		
		Vector<SemClientGroup> children = parent.getSemClientGroup();
		int len = children.size();
		if (len == 0) return null;
		for (SemClientGroup group : children) {
			String path = parentPath + '\\' + group.getName();
			if (path.equals(fullPath)) 
				return group;
			// Deliberately reassigns the loop variable to hold the recursive result; the
			// enhanced-for loop still moves on to the next child correctly.
			group = getChildGroupWithFullPath(group, path, fullPath);
			if (group != null) return group;
		}
		return null;
	}
	
	/**
	 * Build a group tree for Group manager, with default no force refresh and readonly groups included
	 * @return The root TreeNode
	 * @throws ConsoleException
	 */
	public static DefaultMutableTreeNode getGroups() throws ConsoleException
	{
		return getGroups(false);
	}
	
	/**
	 * Build a group tree for Group manager, with readonly groups included
	 * @param bRefresh True, to force get the group tree from the server. False, get the group tree from local cache.
	 * @return The root TreeNode
	 * @throws ConsoleException
	 */
	public static DefaultMutableTreeNode getGroups(boolean bRefresh) throws ConsoleException
	{
		return getGroups(bRefresh, false);
	}
	
	/**
	 * @param bRefresh True, to force get the group tree from the server. False, get the group tree from local cache.
	 * @param excludeReadonly true to NOT support readonly group, otherwise support readonly group
	 * @return The root TreeNode
	 * @throws ConsoleException
	 */
	public static DefaultMutableTreeNode getGroups(boolean bRefresh, boolean excludeReadonly) throws ConsoleException
	{
    	DataobjectManager d = DataobjectManager.getInstance();
    	if (d.getLoginInformation() == null){
        	return (getGroups(bRefresh, null, false, excludeReadonly));
    	}else{
        	return (getGroups(bRefresh, Manager.getCurrentDomainId(), true, excludeReadonly));
    	}
	}
	
	/**
	 * @param bRefresh True, to force get the group tree from the server. False, get the group tree from local cache.
	 * @param domainID 
	 * @param checkCurrentAdminPrivilege True to check group permission for Group Manager, otherwise false not check.
	 * @param excludeReadonly true to NOT support readonly group, otherwise support readonly group
	 * @return The root TreeNode
	 * @throws ConsoleException
	 */
	public static DefaultMutableTreeNode getGroups(boolean bRefresh, String domainID, 
			boolean checkCurrentAdminPrivilege, boolean excludeReadonly) throws ConsoleException
	{
		return getGroupsRoot(bRefresh, domainID, checkCurrentAdminPrivilege, excludeReadonly);
	}
	
	/**
	 * get group tree for current domain, readonly groups included
	 * @return
	 * @throws ConsoleException
	 */
	public static DefaultMutableTreeNode getGroupsRoot(boolean bRefresh)
	throws ConsoleException
	{
		return getGroupsRoot(bRefresh, Manager.getCurrentDomainId(), true, false);
	}
	
	/**
	 * get group tree for current domain
	 * @param bRefresh
	 * @param excludeReadonly true to NOT support readonly group, otherwise support readonly group
	 * @return
	 * @throws ConsoleException
	 */
	public static DefaultMutableTreeNode getGroupsRoot(boolean bRefresh, boolean excludeReadonly)
	throws ConsoleException
	{
		return getGroupsRoot(bRefresh, Manager.getCurrentDomainId(), true, excludeReadonly);
	}
	
	/**
	 * get group tree for domainId
	 * @param bRefresh
	 * @param domainID
	 * @param checkCurrentAdminPrivilege
	 * @param excludeReadonly true to NOT support readonly group, otherwise support readonly group
	 * @return
	 * @throws ConsoleException
	 */
	public static DefaultMutableTreeNode getGroupsRoot(boolean bRefresh, String domainID, 
			boolean checkCurrentAdminPrivilege, boolean excludeReadonly) throws ConsoleException {
		return getGroupsRoot(bRefresh, domainID, checkCurrentAdminPrivilege, excludeReadonly, false);
	}
	
	/**
	 * get group tree for domainId
	 * @param bRefreshGroup
	 * @param domainID
	 * @param checkCurrentAdminPrivilege
	 * @param excludeReadonly true to NOT support readonly group, otherwise support readonly group
	 * @return
	 * @throws ConsoleException
	 */
	public static DefaultMutableTreeNode getGroupsRoot(boolean bRefreshGroup, String domainID,
			boolean checkCurrentAdminPrivilege, boolean excludeReadonly, boolean refreshAdminWithDB)
	throws ConsoleException
	{
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", domainID, bRefreshGroup);
		
		String cgtGUID = domain.getObjReference().getTargetId();
		SemClientGroupTree cgt = (SemClientGroupTree) data.getObjectByGUID("SemClientGroupTree", cgtGUID, bRefreshGroup);
		SemClientGroup rootcg = cgt.getSemClientGroup();
		GroupObject global = new GroupObject(rootcg);
		DefaultMutableTreeNode root = new SortableTreeNode(global);
		
		// Must run before the checksum and child walk; it sets the root's access flags, which the
		// children inherit, and returns null for sys/domain admins, meaning no filtering.
		AdminPrivilegeObject adminPrivilege = checkGroupPermission(domainID, checkCurrentAdminPrivilege,
				excludeReadonly, data, global, refreshAdminWithDB);
		// Stored in a system property so isGroupTreeRefreshChecksumChanged can compare a later
		// recomputation with the tree as last built.
		setGroupTreeRefreshChecksum(cgt, adminPrivilege);
		boolean hasComputerUserPrivilege = AdminPrivilegeObject.isCurrentAdminHasComputerUserPrivilege();
		boolean isChildrenAccessible = getChildGroups(global, root, adminPrivilege, excludeReadonly, hasComputerUserPrivilege);
		// Returns null only when neither the root nor any descendant is accessible, so callers
		// must handle a null tree.
		if(!isChildrenAccessible && !global.isAccessible()){//neither the root nor any child group is accessible
			return null;
		}
		return root;
	}

	private static AdminPrivilegeObject checkGroupPermission(String domainID,
			boolean checkCurrentAdminPrivilege, boolean excludeReadonly,
			DataobjectManager data, GroupObject global, boolean refreshAdminWithDB) {
		AdminPrivilegeObject adminPrivilege = null;
		// Permissions are applied only for the current domain, when requested and while logged in;
		// other domains come back unfiltered.
		if (domainID != null && domainID.equals(Manager.getCurrentDomainId()) 
				&& checkCurrentAdminPrivilege
				&& data.getLoginInformation() != null) {
			AdminObject admin = AdminObject.retrieveCurrentAdminObject(refreshAdminWithDB);
			if(!admin.isSysAdmin() && !admin.isDomainSysAdmin()){
				adminPrivilege = admin.getAdminPrivilege();
				// Without the computer/user privilege, the root is inaccessible with constraint 1,
				// and getChildGroups applies the same to every child.
				if(!AdminPrivilegeObject.isCurrentAdminHasComputerUserPrivilege()) {
					global.setAccessible(false);
					global.setAccessConstraint(1);
				}
				else {
					global.setAccessible(adminPrivilege.hasAccessRightToGroup(global.getId(), true, excludeReadonly));
					global.setAccessConstraint(adminPrivilege.getGroupConstraint(global.getId(), 0));
				}
				System.out.println("GroupHandler>> getGroupsRoot: groupAccess=" + global.getName() + ", " + global.isAccessible() + ", " + global.getAccessConstraint());
			} 
		}
		return adminPrivilege;
	}
	
	/**
	 * Checks whether group tree refresh checksum changed.
	 * 
	 * @param oldGroupTreeRefreshChecksum
	 *            old group tree checksum. If the value is null or empty, return
	 *            true.
	 * @return true if group tree refresh checksum changed, false otherwise
	 * @throws ConsoleException 
	 */
	public static boolean isGroupTreeRefreshChecksumChanged(String oldGroupTreeRefreshChecksum) throws ConsoleException {
		// A missing old checksum always counts as changed, forcing a rebuild.
		if (oldGroupTreeRefreshChecksum == null || oldGroupTreeRefreshChecksum.length() < 1)
			return true;
		
		TimeCounter counter = new TimeCounter();
		counter.start();
		
		// generate the group tree refresh checksum now!
		String currentDomainId = Manager.getCurrentDomainId();
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = data.getSemDomain(currentDomainId);
		String groupTreeGUID = domain.getObjReference().getTargetId();
		SemClientGroupTree groupTree = data.getSemClientGroupTree(groupTreeGUID);
		AdminPrivilegeObject adminPrivilege = null;
		if (data.getLoginInformation() != null) {
			AdminObject admin = AdminObject.retrieveCurrentAdminObject();
			if (!admin.isSysAdmin() && !admin.isDomainSysAdmin()) {
				adminPrivilege = admin.getAdminPrivilege();
			}
		}
		String newGroupTreeRefreshChecksum = generateGroupTreeRefreshChecksum(groupTree, adminPrivilege);
		counter.stop();
		System.out.println("GroupHandler>> isGroupTreeRefreshChecksumChanged: old=" + oldGroupTreeRefreshChecksum 
				+ ", new=" + newGroupTreeRefreshChecksum + ", time=" + counter.toString());
		return !newGroupTreeRefreshChecksum.equals(oldGroupTreeRefreshChecksum);
	}
	
	/**
	 * @return the latest refresh checksum of the group tree
	 */
	public static String getGroupTreeRefreshChecksum() {
		String checksum = System.getProperty("GroupTree.Refresh.Checksum");
		System.out.println("GroupHandler>> getGroupTreeRefreshChecksum: GroupTree.Refresh.Checksum=" + (checksum == null ? "" : checksum));
		return (checksum == null) ? "" : checksum;
	}
	
	private static void setGroupTreeRefreshChecksum(SemClientGroupTree groupTree, AdminPrivilegeObject adminPrivilege) {
		String checksum = generateGroupTreeRefreshChecksum(groupTree, adminPrivilege);
		System.setProperty("GroupTree.Refresh.Checksum", checksum);
	}
	
	private static String generateGroupTreeRefreshChecksum(SemClientGroupTree groupTree, AdminPrivilegeObject adminPrivilege) {
		if (groupTree == null) {
			System.out.println("GroupHandler>> generateGroupTreeRefreshChecksum: groupTree is null!! checksum=-1");
			// A null tree yields "-1", a fixed value that never equals a real CRC string, since
			// CRC32 values are non-negative.
			return "-1";
		}
		
		TimeCounter counter = new TimeCounter();
		counter.start();
		
		CRC32 crc32 = new CRC32();
		String checksumGroupTree = groupTree.getMetadataAttributes().getChecksum();
		try {
			// The checksum covers the tree metadata checksum plus the admin's allowed, disallowed
			// and read-only id lists, so a permission change alone also forces a refresh.
			crc32.update(checksumGroupTree.getBytes(Charset.defaultCharset()));
			if (adminPrivilege != null) {
				ArrayList<String> listAllowed = adminPrivilege.getAllowedClientGroupList();
				ArrayList<String> listDisallowed = adminPrivilege.getDisallowedClientGroupList();
				ArrayList<String> listReadOnly = adminPrivilege.getReadOnlyClientGroupList();
				if (listAllowed != null) {
					for (int i = 0; i < listAllowed.size(); i++) {
						crc32.update(listAllowed.get(i).getBytes(Charset.defaultCharset()));
					}
				}
				// Separator bytes 0 and 1 keep the list boundaries distinct, so moving an id from
				// one list to the next changes the CRC.
				crc32.update(0);
				if (listDisallowed != null) {
					for (int i = 0; i < listDisallowed.size(); i++) {
						crc32.update(listDisallowed.get(i).getBytes(Charset.defaultCharset()));
					}
				}
				crc32.update(1);
				if (listReadOnly != null) {
					for (int i = 0; i < listReadOnly.size(); i++) {
						crc32.update(listReadOnly.get(i).getBytes(Charset.defaultCharset()));
					}
				}
			}
		} catch (Exception e) {
			LoggerUtilities.logException(e);
		}
		String checksumValue = Long.toString(crc32.getValue());
		counter.stop();
		System.out.println("GroupHandler>> generateGroupTreeRefreshChecksum: checksum=" + checksumValue 
				+ ", time=" + counter.toString());
		
		return checksumValue;
	}

	public static GroupObject getRootGroupObject() throws ConsoleException {
		String domainID = Manager.getCurrentDomainId();
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", domainID);
		return getRootGroupObject(domain);
	}
	
	/**
	 * Get the root group of the group tree referenced by the domain.
	 * @param domain
	 * @return
	 * @throws ConsoleException
	 */
	public static GroupObject getRootGroupObject(SemDomain domain) throws ConsoleException {
		String cgtGUID = domain.getObjReference().getTargetId();
		return getRootGroupObject(cgtGUID);
	}

	public static GroupObject getRootGroupObject(String groupTreeId)
			throws ConsoleException {
		SemClientGroupTree tree = (SemClientGroupTree) DataobjectManager.getInstance()
			.getObjectByGUID("SemClientGroupTree", groupTreeId);
		SemClientGroup group = tree.getSemClientGroup();
		return new GroupObject(group);
	}		
	
	public static boolean isGroupTreeChanged()
			throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		if (data.getLoginInformation() == null) return true;
		SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain",  Manager.getCurrentDomainId());
		String cgtGUID = domain.getObjReference().getTargetId();
		return data.isObjectChanged("SemClientGroupTree", cgtGUID);
	}		
	
	/**
	 * Copy all the child groups of parentGroup to parentTreeNode.
	 * @param parentGroup
	 * @param parentTreeNode
	 * @return true if one of the childGroups is accessible.
	 */
	private static boolean getChildGroups(GroupObject parentGroup, DefaultMutableTreeNode parentTreeNode, 
										  AdminPrivilegeObject adminPrivilege, 
										  boolean excludeReadonly, boolean hasComputerUserPrivilege)
	{
		if(parentGroup == null) return false;
		SemClientGroup rootcg = parentGroup.getSemClientGroup();
		Vector<SemClientGroup> childGroups = rootcg.getSemClientGroup();
		boolean isChildAccessible = false;
       	for(SemClientGroup group : childGroups)
		{
			GroupObject go = new GroupObject(group);
			if(adminPrivilege != null){
				if(!hasComputerUserPrivilege) {
					go.setAccessible(false);
					go.setAccessConstraint(1);
				}
				else {
					// A child inherits from its parent: the parent's accessibility and constraint
					// are the defaults passed to the privilege lookup.
					go.setAccessible(adminPrivilege.hasAccessRightToGroup(group.getId(), parentGroup.isAccessible(), excludeReadonly));
					go.setAccessConstraint(adminPrivilege.getGroupConstraint(group.getId(), parentGroup.getAccessConstraint()));
				}
				System.out.println("GroupHandler>> getChildGroups: groupAccess=" + go.getName() + ", " + go.isAccessible() + ", " + go.getAccessConstraint());
			}
			if(go.isAccessible()) isChildAccessible = true;
			DefaultMutableTreeNode treeNode = new SortableTreeNode(go, true);
			parentTreeNode.add(treeNode);
			// Recurses before the prune test, so a descendant that is accessible keeps its
			// inaccessible ancestors in the tree as a path to it.
			if(getChildGroups(go, treeNode, adminPrivilege, excludeReadonly, hasComputerUserPrivilege)){
				isChildAccessible = true;
			}
		}
       	// Removes this node from its parent when neither it nor any descendant is accessible; the
       	// root has no parent and is kept, and getGroupsRoot handles it by returning null.
       	if(!isChildAccessible && !parentGroup.isAccessible()){
       		DefaultMutableTreeNode grandParentNode = (DefaultMutableTreeNode)parentTreeNode.getParent();
       		if(grandParentNode != null){
       			System.out.println("GroupHandler>> getChildGroups: remove group=" + parentGroup.getName());
       			grandParentNode.remove(parentTreeNode);
       		}
       	}
		return isChildAccessible;
	}
	
	/**
	 * Get the group by specified groupId
	 * 
	 * @param groupId
	 * @return
	 * @throws ConsoleException
	 */
	@SuppressWarnings("static-access")
	public static GroupObject getGroupById(String groupId) throws ConsoleException {
		if (groupId == null || groupId.length() < 1 )
		{
			return null;
		}
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", Manager.getCurrentDomainId());
		String groupTreeId = domain.getObjReference().getTargetId();
		SemClientGroupTree tree = (SemClientGroupTree)DataobjectManager.getInstance()
			.getObjectByGUID("SemClientGroupTree", groupTreeId);
		return getGroupById(tree, groupId);		
	}
	
	/**
	 * Get the group by specified groupId, looking up the domain and group tree without refreshing them.
	 * 
	 * @param groupId
	 * @return
	 * @throws ConsoleException
	 */
	public static GroupObject getGroupByIdLocally(String groupId) throws ConsoleException 
	{
		if (groupId == null || groupId.length() < 1 )
		{
			return null;
		}
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", Manager.getCurrentDomainId(), false);
		String groupTreeId = domain.getObjReference().getTargetId();
		SemClientGroupTree tree = (SemClientGroupTree)DataobjectManager.getInstance()
			.getObjectByGUID("SemClientGroupTree", groupTreeId, false);
		return getGroupById(tree, groupId);		
	}
	
	/**
	 * Get group by specified groupId
	 * 
	 * @param tree parent tree to search from
	 * @param groupId group to be searched
	 * @return
	 * @throws ConsoleException
	 */
	public static GroupObject getGroupById(SemClientGroupTree tree, String groupId) 
	throws ConsoleException
	{
		if (tree == null 
				|| groupId == null || groupId.length() < 1) return null;
		SemClientGroup group = tree.getSemClientGroup();
		// The root group is checked here because the recursive overload only compares children,
		// never the parent passed in.
		if (group.getId().equals(groupId))
			return new GroupObject(group);
		return getGroupById(group, groupId);
	}
	
	/**
	 * Get the group by specified groupId
	 * 
	 * @param parentGroup
	 * @param groupId
	 * @return
	 * @throws ConsoleException
	 */
	public static GroupObject getGroupById(SemClientGroup parentGroup, String groupId) 
		throws ConsoleException
	{
		if (parentGroup == null 
				|| groupId == null || groupId.length() < 1) return null;
		int count = parentGroup.getSemClientGroupCount();
		if (count < 1) return null;
		for (int i = 0; i < count; i++) {
			SemClientGroup group = parentGroup.getSemClientGroup(i);
			if ((group != null) && (groupId.equals(group.getId())))
				return new GroupObject(group);
			GroupObject result = getGroupById(group, groupId);
			if (result != null) return result;
		} 
		return null;
	}
	
	/**
	 * Check if parentGroupObj is an ancestor of groupObj
	 * 
	 * @param parentGroupObj
	 * @param groupObj
	 * @return
	 */
	public static boolean hasChildGroup(GroupObject parentGroupObj, GroupObject groupObj) {
		SemClientGroup group = groupObj.getSemClientGroup();
		if ( group == null) return false;
		
		String parentId = parentGroupObj.getId();
		if ( parentId == null || parentId.length() < 1) return false;
		
		// Only strict ancestors are tested, so a group is not reported as its own child.
		for (AbstractSchema parent = group.getParent(); parent != null; parent = parent.getParent()) {
			if (!(parent instanceof SemClientGroup)) break;
			if ( ((SemClientGroup)parent).getId().equals(parentId)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Transfer the reboot options object from server object to agent object
	 * 
	 * @param serverRebootOptions The server object
	 * @return The agent object
	 */
	public static RebootOptions transferRebootOptions(com.ralrora.scm.common.configobject.schema.RebootOptions serverRebootOptions) 
	{
		com.ralrora.scm.common.configobject.rpc.RebootOptions agentRebootOptions
			= new com.ralrora.scm.common.configobject.rpc.RebootOptions();

		agentRebootOptions.setOptRebootMethod(serverRebootOptions.getOptRebootMethod());
		agentRebootOptions.setOptRebootSchedule(serverRebootOptions.getOptRebootSchedule());
		agentRebootOptions.setOptRebootDay(serverRebootOptions.getOptRebootDay());
		agentRebootOptions.setOptRebootMinutes(serverRebootOptions.getOptRebootMinutes());
		agentRebootOptions.setOptRandomize(serverRebootOptions.getOptRandomize());
		agentRebootOptions.setOptRandomizeHours(serverRebootOptions.getOptRandomizeHours());
		agentRebootOptions.setOptPromptUser(serverRebootOptions.getOptPromptUser());
		agentRebootOptions.setOptPromptType(serverRebootOptions.getOptPromptType());
		agentRebootOptions.setOptPromptMessage(serverRebootOptions.getOptPromptMessage());
		agentRebootOptions.setOptDisplayTimeout(serverRebootOptions.getOptDisplayTimeout());
		agentRebootOptions.setOptCountdown(serverRebootOptions.getOptCountdown());
		agentRebootOptions.setOptMaxSnoozeCount(serverRebootOptions.getOptMaxSnoozeCount());
		agentRebootOptions.setOptSnoozeInterval(serverRebootOptions.getOptSnoozeInterval());
		agentRebootOptions.setOptHardReboot(serverRebootOptions.getOptHardReboot());
		agentRebootOptions.setOptAutoReboot(serverRebootOptions.getOptAutoReboot());	
				
		return agentRebootOptions;
	}
	
	/**
	 * Send an asynchronous agent command to the groups which specified in groupArray
	 * This function sends agent command to all computers in the groups.
	 * For details, please refer to agent command specification.
	 * 
	 * @param groupArray
	 * @param hwKeyArray
	 * @param cmd
	 * @throws ConsoleException
	 */
	public static void executeCommand(GroupArray groupArray, HardwareKeyArray hwKeyArray, Command cmd)
	throws ConsoleException
	{
		// The command is stored and sent only when at least one of the two targets is given; with
		// both null nothing happens.
		if ((groupArray == null) && (hwKeyArray == null)) return;
		
		DataobjectManager dataManager = DataobjectManager.getInstance();
		// The command is stored before being sent so its id, used in the agent command, refers to
		// a saved object.
		dataManager.addCommand(cmd);
		
		AgentCommand agentCommand = new AgentCommand();
		agentCommand.setAdminId(Manager.getCurrentAdminId());
		agentCommand.setCommandId(cmd.getId());
		agentCommand.setOptDescription(cmd.getOptDescription());
		agentCommand.setCommandName(cmd.getName());
		agentCommand.setOptGroupArray(groupArray);
		agentCommand.setOptHardwareKeyArray(hwKeyArray);
		
		if(cmd.getOptRebootOptions() != null) {
			RebootOptions agentRebootOptions = transferRebootOptions(cmd.getOptRebootOptions());
			agentCommand.setOptRebootOptions(agentRebootOptions);
		}
		
		// generate the conditional send param
		String paramStr = "&ObjectType=Command";
		GUIManager.sendCommand("AgentCommand", agentCommand, false, paramStr);
	}
	
	/**
	 * get new/default group details
	 * @return	GroupObject
	 */
	public static GroupObject getDefaultGroupObject(){
		try{
			DataobjectManager data = DataobjectManager.getInstance();
			SemDomain domain = (SemDomain)(data.getObjectByGUID("SemDomain", Manager.getCurrentDomainId(), false));
			SemClientGroupTree scgt = (SemClientGroupTree)(data.getObjectByGUID("SemClientGroupTree", domain.getObjReference().getTargetId(), false));
			String defaultGrpId = scgt.getOptDefaultGroupId();
			for(SemClientGroup semClientGroup : scgt.getSemClientGroup().getSemClientGroup()){
				// With a default group id configured, only a direct child of the root with that id
				// matches; without one, the first temporary child is used. Returns null on error
				// or no match.
				if(defaultGrpId != null) {
					if(defaultGrpId.equals(semClientGroup.getId()))
						return new GroupObject(semClientGroup);
				}
				else{
					Integer type = semClientGroup.getOptType();
					if(type != null && type.intValue() == SemClientGroup.TEMPORARY.intValue())
						return new GroupObject(semClientGroup);
				}
			}
		}catch(ConsoleException ex){
			ConsoleLogger.log(ex);
			if(ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
		return null;
	}
	/**
	 * The temporary group of the current domain: the first direct child of the root of type
	 * TEMPORARY. Returns null on error or when there is none.
	 * @return	GroupObject
	 */
	public static GroupObject getTemporaryGroupObject(){
		try{
			DataobjectManager data = DataobjectManager.getInstance();
			SemDomain domain = (SemDomain)(data.getObjectByGUID("SemDomain", Manager.getCurrentDomainId(), false));
			SemClientGroupTree scgt = (SemClientGroupTree)(data.getObjectByGUID("SemClientGroupTree", domain.getObjReference().getTargetId(), false));
			for(SemClientGroup semClientGroup : scgt.getSemClientGroup().getSemClientGroup()){
				Integer type = semClientGroup.getOptType();
				if(type != null && type.intValue() == SemClientGroup.TEMPORARY.intValue())
					return new GroupObject(semClientGroup);
			}
		}catch(ConsoleException ex){
			ConsoleLogger.log(ex);
			if(ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
		return null;
	}

	/**
	 * get global group name for the current domain
	 * @return
	 */
	public static synchronized String getGlobalGroupName()
	{
		// Loaded lazily and cached until resetGlobalGroupNames is called; if loading fails,
		// bundledGroupNames stays null and the next line throws NullPointerException.
		if (bundledGroupNames == null)
		{
			loadBundledGroupNamesObject();
		}
		return bundledGroupNames.getGlobalGroupName();
	}
	
	public static synchronized void resetGlobalGroupNames()
	{
		bundledGroupNames = null;
	}
	
	private static void loadBundledGroupNamesObject()
	{
		try{
			DataobjectManager data = DataobjectManager.getInstance();
			SemDomain domain = (SemDomain)(data.getObjectByGUID("SemDomain", Manager.getCurrentDomainId(), false));
			SemClientGroupTree scgt = (SemClientGroupTree)(data.getObjectByGUID("SemClientGroupTree", domain.getObjReference().getTargetId(), false));
			bundledGroupNames = BundledGroupNamesObject.getInstance(scgt);
			if (bundledGroupNames.getDefaultGroupName() == null)
				ConsoleLogger.log("GroupHandler>> loadBundledGroupNamesObject: Default group is missing!");
			if (bundledGroupNames.getTemporaryGroupNames() == null || bundledGroupNames.getTemporaryGroupNames().length == 0)
				ConsoleLogger.log("GroupHandler>> loadBundledGroupNamesObject: Temporary group is missing!");
			ConsoleLogger.log("GroupHandler>> loadBundledGroupNamesObject: global group name=" + bundledGroupNames.getGlobalGroupName()
				+ ",default group name=" + bundledGroupNames.getDefaultGroupName()
				+ ", temporary group name=" + Arrays.toString(bundledGroupNames.getTemporaryGroupNames()));
		} catch(ConsoleException ex){
			ConsoleLogger.log(ex);
			if(ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * Get the first full access group from the cached group tree, 
	 * return null if no full access group, can be used on the first login screen
	 * @return
	 */
	public static GroupObject getFirstFullAccessGroup() {
		DefaultMutableTreeNode node = null;
		try {
			// Uses the cached tree with read-only groups excluded, so a group that is only
			// readable never counts as full access.
			node = getGroupsRoot(false, true);
		} catch (ConsoleException ex) {
			ConsoleLogger.log(ex);
			if(ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
		if (node == null ) {
			return null;
		}
		GroupObject obj = (GroupObject) node.getUserObject();
		if (obj.isAccessible()) {
			return obj;
		}else {
			if (node.getChildCount() > 0) {
				return (getFirstFullAccessChildGroup(node));
			} else 
				return null;
		}
	}
	
	/**
	 * Depth-first in tree order: returns the first accessible node, searching inside inaccessible
	 * nodes only.
	 */
	private static GroupObject getFirstFullAccessChildGroup(DefaultMutableTreeNode node) {
		GroupObject obj = null;
		for (int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			obj = (GroupObject) child.getUserObject();
			if (obj.isAccessible()) {
				return obj;
			} else {
				if (child.getChildCount() > 0) {
					obj = getFirstFullAccessChildGroup(child);
					if (obj != null) {
						return obj;
					}
				}
			}
		}
		return null;
	}
}
