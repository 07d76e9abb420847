/*
 * Answers permission checks and applies permission edits for a limited administrator whose rights
 * are stored in the SemAdminPrivilege record held by the base class as semPrivilege. Most
 * top-level permissions are read from the allowed-pane string through isPaneAllowed. RUN_COMMANDS
 * is instead derived from the command sub-permissions, and MANAGE_SITES with a context also needs
 * an available site. Package, policy and command sub-permissions each read their own field: a
 * package privilege level, or a disallowed feature or command IntegerSet. Group permissions are
 * built once by walking the client group tree from a PrivilegeContext and are then kept in a
 * transient cache that nothing here resets.
 */
package com.ralrora.scm.common.acl;

import com.ralrora.scm.common.configobject.schema.AllowedClientGroup;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;

import java.security.AccessControlException;
import java.util.List;

/**
 * This class provides the AdminPrivilege for a "Limited Admin".
 */
class LimitedAdminPrivilege extends AdminPrivilege
{    
	private static final long serialVersionUID = -608763853976385450L;

    /**
     * Filled lazily by getGroupPermissionPair on the first call with a non-null tree. Because the
     * field is transient it is not serialized, so it is null again after deserialization and is
     * rebuilt on the next lookup.
     */
    private transient GroupPermission.GroupPermissionPair groupPermissionPair;	

    protected LimitedAdminPrivilege(SemAdminPrivilege semPrivilege)
    {
        // Java requires the super call to come first, so the base constructor receives the
        // argument before the null check runs.
        super(semPrivilege);
        if (semPrivilege == null)
            throw new IllegalArgumentException("The parameter SemAdminPrivilege cannot be null!");
    }


    /**
     * Returns true only if the MANAGE_GROUPS pane is allowed and at least one full-access group id
     * is listed. With a null context, checkPermission takes the pane-only path.
     */
    @Override
    protected boolean hasOneGroupFullAccessRight()
    {
        // need to check the Group Management Permission
        if (!checkPermission(null, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS))
        {
            return false;
        }

        AllowedClientGroup groups = getAllowedClientGroup();
        if ((groups != null) && groups.getGroupIdCount() > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isAllGroupNoAccess()
    {
        // Returns true only when no groups are full-access or read-only and at least one group is
        // disallowed. For example, an empty allowed list, a null read-only list and two disallowed
        // ids gives true; three empty lists give false.
        if ((getAllowedClientGroup() == null || getAllowedClientGroup().getGroupIdCount() == 0) &&
                (getReadOnlyClientGroup() == null || getReadOnlyClientGroup().getGroupIdCount() == 0) &&
                getDisallowedClientGroup() != null &&
                getDisallowedClientGroup().getGroupIdCount() > 0)
            return true;
        else
            return false;
    }

    /**
     * This checks Top-Level Permission.
     * @param permissionKey: permission key
     * @return true if permission for that key is granted
     */
    @Override
    protected boolean checkPermission(PrivilegeContext context, AuthorizationManager.TopLevelPermission permissionKey)
    {
        // The privilege for command execution is not under the
        // "allowed.pane" element. so we need to handle it specially.
        if (AuthorizationManager.TopLevelPermission.RUN_COMMANDS == permissionKey)
        {
            // hasExecuteCommandRights returns true as soon as any command sub-permission passes.
            return hasExecuteCommandRights();
        }

        // Without a context, MANAGE_SITES falls through to the plain pane check. The
        // site-availability check can be skipped through the context's bypass flag.
        if (AuthorizationManager.TopLevelPermission.MANAGE_SITES == permissionKey && context != null)
        {
            return isPaneAllowed(permissionKey.getValue()) && this.hasOneAvailableSiteAllowed(context.getAvailableSiteIds(), context.canBypassCheckForSite());
        }
        else
        {
            return isPaneAllowed(permissionKey.getValue());
        }
    }

    /**
     * For package, we need to look at a different element
     */
    @Override
    protected boolean checkSubPermission(AuthorizationManager.PackagePermission permission)
    {
        if (permission == null)
            return false;

        // If no optional package privilege is set, the default package privilege is used.
        // READ_ONLY is met by either the FULL_ACCESS or READ_ONLY level, while FULL_ACCESS is met
        // only by FULL_ACCESS.
        Integer privilege = this.getPackagePrivilege();
        if (privilege == null)
            privilege = semPrivilege.getDefPackagePrivilege();

        if (permission == AuthorizationManager.PackagePermission.READ_ONLY)
        {
            return privilege.equals(SemAdminPrivilege.FULL_ACCESS) ||
                   privilege.equals(SemAdminPrivilege.READ_ONLY);
        }
        else if (permission == AuthorizationManager.PackagePermission.FULL_ACCESS)
        {
            return privilege.equals(SemAdminPrivilege.FULL_ACCESS);
        }
        return false;
    }

    /**
     * For Policy, we need to look at a different element
     */
    @Override
    protected boolean checkSubPermission(AuthorizationManager.PolicyPermission permission)
    {
        if (permission == null)
            return false;

        IntegerSet deniedPolicyPermissions = this.getDisallowedFeatureIntegerSet();
        // Every policy permission is granted unless its value is in the disallowed feature set, so
        // an empty set grants all of them.
        return !deniedPolicyPermissions.contains(permission.getValue(), 16);
    }

    @Override
    protected boolean checkSubPermission(AuthorizationManager.CommandPermission permission)
    {
        if (permission == null)
            return false;

        // UPDATE_CONTENT_SCAN requires both SCAN and UPDATE_CONTENT
        if (permission == AuthorizationManager.CommandPermission.UPDATE_CONTENT_SCAN)
        {
            // This is a composite check: it passes only if neither SCAN nor UPDATE_CONTENT is
            // denied, and an entry for UPDATE_CONTENT_SCAN itself in the denied set is never
            // consulted.
            return checkSubPermission(AuthorizationManager.CommandPermission.SCAN) && checkSubPermission(AuthorizationManager.CommandPermission.UPDATE_CONTENT);
        }

        // commands in the disallowed command set are blocked
        IntegerSet deniedCommands = this.getDisallowedCommandSet();
        return !deniedCommands.contains(permission.getValue(), 16);

    }

    @Override
    protected boolean checkSubPermission(PrivilegeContext context, GroupPermission permission)
    {
        // Dereferences context, so context must be non-null. A null tree yields a new, empty,
        // uncached pair.
        GroupPermission.GroupPermissionPair gpPair = this.getGroupPermissionPair(context.getClientGroupTree());
        return gpPair.checkPermission(permission);
    }

    @Override
    protected boolean addPermission(AuthorizationManager.TopLevelPermission permissionKey)
    {
        if (AuthorizationManager.TopLevelPermission.RUN_COMMANDS == permissionKey)
        {
            // RUN_COMMANDS has no pane entry of its own because it is derived from the command
            // set, so granting it this way is refused with an exception.
            throw new AccessControlException("The RUN_COMMAND permission can't be added this way!");
        }

        return addPermission(permissionKey.getValue());
    }

    /**
     * For package, we need to look at a different element
     */
    @Override
    protected boolean addSubPermission(AuthorizationManager.PackagePermission permission)
    {
        if (permission == null)
            return false;

        // Overwrites any earlier optional package privilege, and from then on checkSubPermission
        // reads this value instead of the default.
        this.semPrivilege.setOptPackagePrivilege(permission.getValue());
        return true;
    }

    /**
     * For Policy, we need to look at a different element
     */
    @Override
    protected boolean addSubPermission(AuthorizationManager.PolicyPermission permission)
    {
        IntegerSet deniedPolicyPermissions = this.getDisallowedFeatureIntegerSet();
        // Granting a policy permission removes its value from the denied set and writes the set
        // back as a string. If the value was already not denied, the method returns false and the
        // record is left unchanged.
        if (deniedPolicyPermissions.contains(permission.getValue(), 16))
        {
            deniedPolicyPermissions.delete(new IntegerRange(permission.getValue(), 16));
            this.semPrivilege.setOptDisallowedFeature(deniedPolicyPermissions.toString());
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected boolean removePermission(AuthorizationManager.TopLevelPermission permissionKey)
    {
        return removePermission(permissionKey.getValue());
    }

    @Override
    protected boolean removeSubPermission(AuthorizationManager.PolicyPermission permission)
    {
        IntegerSet deniedPolicyPermissions = this.getDisallowedFeatureIntegerSet();
        // This is the mirror of addSubPermission: the value is added to the denied set, and the
        // method returns false if it was already there.
        if (!deniedPolicyPermissions.contains(permission.getValue(), 16))
        {
            deniedPolicyPermissions.add(new IntegerRange(permission.getValue(), 16));
            this.semPrivilege.setOptDisallowedFeature(deniedPolicyPermissions.toString());
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean hasExecuteCommandRights()
    {
        // Runs every CommandPermission value, including UPDATE_CONTENT_SCAN, through
        // checkSubPermission and stops at the first one that is allowed.
        for (AuthorizationManager.CommandPermission commandPerm : AuthorizationManager.CommandPermission.values())
            if (this.checkSubPermission(commandPerm))
                return true;
        return false;
    }

    @Override
    public Integer getPackagePrivilege()
    {
        return this.semPrivilege.getOptPackagePrivilege();
    }

    protected GroupPermission.GroupPermissionPair getGroupPermissionPair(SemClientGroupTree clientGroupTree)
    {
        if (clientGroupTree == null)
            return new GroupPermission.GroupPermissionPair();

        // The pair is computed only once. Later calls return the cached pair even if a different
        // tree is passed in.
        if (this.groupPermissionPair == null)
        {
            groupPermissionPair = new GroupPermission.GroupPermissionPair();
            List<String> fullAccessGroups = this.getAllowedClientGroupList();
            List<String> readOnlyGroups = this.getReadOnlyClientGroupList();
            List<String> noAccessGroups = this.getDisallowedClientGroupList();

            //recursive method
            initGroupPermissions(clientGroupTree.getSemClientGroup(),
                                 groupPermissionPair, fullAccessGroups, readOnlyGroups, noAccessGroups);
        }
        return groupPermissionPair;
    }

    protected void initGroupPermissions(SemClientGroup clientGroup, GroupPermission.GroupPermissionPair result,
            List<String> fullAccessGroups, List<String> readOnlyGroups, List<String> noAccessGroups)
    {
        // Each group gets at most one entry, with full access taking precedence over read-only and
        // read-only over no access. Groups on none of the lists get no entry. The walk is
        // depth-first, visiting each parent before its children.
        if (fullAccessGroups != null && fullAccessGroups.contains(clientGroup.getId()))
        {
            result.addAllowedPermission(new GroupPermission(clientGroup, BasicPermission.AccessAction.FULL_ACCESS));
        }
        else if (readOnlyGroups != null && readOnlyGroups.contains(clientGroup.getId()))
        {
            result.addAllowedPermission(new GroupPermission(clientGroup, BasicPermission.AccessAction.READ_ONLY));
        }
        else if (noAccessGroups != null && noAccessGroups.contains(clientGroup.getId()))
        {
            result.addDeniedPermission(new GroupPermission(clientGroup, BasicPermission.AccessAction.NO_ACCESS));
        }

        for (Object obj : clientGroup.getSemClientGroup())
        {
            // getSemClientGroup returns untyped objects, so each child is cast before recursing.
            SemClientGroup childGroup = (SemClientGroup) obj;
            initGroupPermissions(childGroup, result, fullAccessGroups, readOnlyGroups, noAccessGroups);
        }
    }


    @Override
    public boolean hasAccessRightToGroup(String groupId, boolean isParentAccessible, boolean excludeReadOnly)
    {
        // The lists are scanned in the order full-access, then no-access, then read-only, and a
        // group on none of them inherits isParentAccessible. For example, a read-only group with
        // excludeReadOnly true gives false, and an unlisted group under an accessible parent gives
        // true. groupId must be non-null.
        List<String> fullAccessGroups = this.getAllowedClientGroupList();
        List<String> noAccessGroups = this.getDisallowedClientGroupList();
        List<String> readOnlyGroups = this.getReadOnlyClientGroupList();

        if (fullAccessGroups != null)
        {
            for (int i = 0; i < fullAccessGroups.size(); i++)
            {
                if (groupId.equals(fullAccessGroups.get(i)))
                    return true;
            }
        }

        if (noAccessGroups != null)
        {
            for (int i = 0; i < noAccessGroups.size(); i++)
            {
                if (groupId.equals(noAccessGroups.get(i)))
                    return false;
            }
        }

        if (readOnlyGroups != null)
        {
            for (int i = 0; i < readOnlyGroups.size(); i++)
            {
                if (groupId.equals(readOnlyGroups.get(i)))
                    return !excludeReadOnly;
            }
        }
        return isParentAccessible;
    }

    @Override
    public boolean hasAccessRightToGroup(String groupId, boolean isParentAccessible)
    {
        // With this overload, read-only groups count as accessible.
        return hasAccessRightToGroup(groupId, isParentAccessible, false);
    }

}
