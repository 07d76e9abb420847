package com.ralrora.scm.common.acl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.acl.BasicPermission.AccessAction;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GroupPermissionTest {

    /**
     * Builds a group with only its id set, since the privilege lists below name groups by this id.
     */
    private static SemClientGroup group(String id) {
        SemClientGroup g = new SemClientGroup();
        g.setId(id);
        return g;
    }

    /** A limited admin's rights on client groups, as the console asks AuthorizationManager. */
    @Test
    void limitedAdminGroupRightsFollowTheTree() {
        // The tree is root holding open, readOnly and closed, with readOnlyChild under readOnly.
        SemClientGroup root = group("root");
        SemClientGroup open = group("open");
        SemClientGroup readOnly = group("readOnly");
        SemClientGroup readOnlyChild = group("readOnlyChild");
        SemClientGroup closed = group("closed");
        root.addSemClientGroup(open);
        root.addSemClientGroup(readOnly);
        root.addSemClientGroup(closed);
        readOnly.addSemClientGroup(readOnlyChild);
        SemClientGroupTree tree = new SemClientGroupTree();
        tree.setSemClientGroup(root);

        SemAdminPrivilege sem = AdminPrivilege.createLimitedAdminPrivilege();
        AdminPrivilege.grantTypeOfLimitedAdminPrivilege(sem);
        PrivilegeContext context = PrivilegeContext.newInstance(sem, tree);
        AuthorizationManager manager = AuthorizationManager.getInstance();
        manager.addPermission(context, AuthorizationManager.TopLevelPermission.MANAGE_GROUPS);
        AdminPrivilege privilege = context.getAdminPrivilege();
        // Allowing root reaches every group below it unless a nearer list names the group.
        privilege.setAllowedClientGroupList(Arrays.asList("root"));
        privilege.setReadOnlyClientGroupList(Arrays.asList("readOnly"));
        privilege.setDisallowedClientGroupList(Arrays.asList("closed"));

        // open is in no list of its own, so it inherits full access from root.
        assertTrue(manager.checkPermission(context, new GroupPermission(open, AccessAction.FULL_ACCESS)));
        // The read-only limit on readOnly passes to its child: reading works and full access does
        // not.
        assertTrue(manager.checkPermission(context, new GroupPermission(readOnlyChild, AccessAction.READ_ONLY)));
        assertFalse(manager.checkPermission(context, new GroupPermission(readOnlyChild, AccessAction.FULL_ACCESS)));
        // A disallowed group refuses even read access, despite the allowance on root.
        assertFalse(manager.checkPermission(context, new GroupPermission(closed, AccessAction.READ_ONLY)));
    }
}
