package com.ralrora.scm.common.acl;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;

import java.util.LinkedList;

/**
 * A permission on a client group. Its path is the chain of group ids from the top group down, so
 * a permission on a group covers its subgroups unless they carry their own.
 */
public class GroupPermission extends BasicPermission
{
    private static final long serialVersionUID = 1L;

    private final SemClientGroup group;

    public GroupPermission(SemClientGroup group, AccessAction action)
    {
        if (group == null || group.getId() == null)
            throw new IllegalArgumentException("The ConfigObject or its Id cannot be null!");
        this.group = group;
        LinkedList<String> ids = new LinkedList<String>();
        // Walks up while the parent is a client group, putting each id in front: group 7 under 3
        // under 1 gets "1/3/7".
        for (AbstractSchema g = group; g instanceof SemClientGroup; g = g.getParent())
        {
            ids.addFirst(((SemClientGroup) g).getId());
        }
        // Top group first, so a parent's path is a prefix of each child's, as coversPath needs.
        init(buildPathName(ids.toArray(new String[ids.size()])), action);
    }

    public SemClientGroup getGroup()
    {
        return group;
    }

    /**
     * The group permissions of a limited admin.
     */
    public static class GroupPermissionPair extends BasicPermission.PermissionsPair
    {
        private static final long serialVersionUID = 1L;
    }
}
