package com.ralrora.scm.common.util;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;

import java.util.ArrayList;
import java.util.Vector;

public class SemGroupUtils
{
    /**
     * method to find group by it's id in the GroupTree
     * @param tree the 'SemClientGroupTree' object
     * @param groupId id of the group to find
     * @return the SemClientGroup object or null if not found
     */
    public static SemClientGroup getGroupById(SemClientGroupTree tree, String groupId)
    {
        // The root group is checked first, then its descendants depth-first. The tree must have a
        // root group with a non-null id.
        if((tree == null) || (groupId == null) || (groupId.length() < 1)) return null;

        SemClientGroup group = tree.getSemClientGroup();
        if(group.getId().equals(groupId)) return group;

        return getGroupById(group, groupId);
    }

    /**
     * recursive method to find a group's id in the group tree starting from a given group
     * @param parentGroup the group to start the search from
     * @param groupId group's id to find
     * @return the group (or subgroup) with the provided id, null if not found
     */
    private static SemClientGroup getGroupById(SemClientGroup parentGroup,
                                               String groupId)
    {
        if((parentGroup == null) || (groupId == null) || (groupId.length() < 1)) return null;

        int count = parentGroup.getSemClientGroupCount();
        if(count < 1) return null;

        SemClientGroup group = null;
        for(int i=0; i < count; i++)
        {
            group = parentGroup.getSemClientGroup(i);
            // Each child is checked, then its whole subtree, before the next sibling, so the first
            // match in pre-order wins.
            if((group != null) && groupId.equals(group.getId())) return group;

            group = getGroupById(group, groupId);
            if(group != null) return group;
            
        }

        return null;
    }
    
    /**
     * Collects all descendants in pre-order, each group before its own children, and excludes
     * parent itself. An empty list means no subgroups.
     */
    public static ArrayList<SemClientGroup> getChildGroups(SemClientGroup parent) {
    	ArrayList<SemClientGroup> list = new ArrayList<SemClientGroup>();
    	getChildGroups(list, parent);
    	return list;
    }
    
    private static void getChildGroups(ArrayList<SemClientGroup> list, SemClientGroup parent) {
    	// parent must not be null and must return a non-null child vector.
    	Vector<SemClientGroup> groups = parent.getSemClientGroup();
    	int len = groups.size();
    	if(len == 0) {
    		return;
    	}
    	for(int i = 0; i < len; i++) {
    		SemClientGroup group = groups.get(i);
    		list.add(group);
    		//recursive call here
    		SemGroupUtils.getChildGroups(list, group);
    	}
    }
    
}
