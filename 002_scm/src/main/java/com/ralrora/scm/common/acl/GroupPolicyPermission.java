package com.ralrora.scm.common.acl;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;

/**
 * The right to edit the policies of a client group: a group that inherits its policies from its
 * parent (INHERIT) or that holds its own (LOCAL). A null group stands for policies that belong to
 * no group.
 */
public class GroupPolicyPermission implements Permission
{
    public enum GroupPolicyMode
    {
        INHERIT,
        LOCAL
    }

    private final SemClientGroup group;
    private final GroupPolicyMode mode;

    /**
     * Not a BasicPermission, so it has no path and cannot go into a PermissionsPair. A null group
     * is accepted.
     */
    public GroupPolicyPermission(SemClientGroup group, GroupPolicyMode mode)
    {
        this.group = group;
        this.mode = mode;
    }

    public SemClientGroup getGroup()
    {
        return group;
    }

    public GroupPolicyMode getMode()
    {
        return mode;
    }
}
