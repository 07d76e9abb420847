package com.ralrora.scm.common.acl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.acl.BasicPermission.AccessAction;

import org.junit.jupiter.api.Test;

class BasicPermissionTest {

    /**
     * Builds a site permission for the path given by the ids, from the top down.
     */
    private static SitePermission site(AccessAction action, String... ids) {
        return new SitePermission(action, ids);
    }

    /** Site rights as AdminPrivilege builds them from a site privilege set. */
    @Test
    void nearestEntryDecides() {
        // There are three entries at different depths: full access on s1, a denial on srv2 and
        // read only on sepmdatabase.
        BasicPermission.PermissionsPair pair = new BasicPermission.PermissionsPair();
        pair.addAllowedPermission(site(AccessAction.FULL_ACCESS, "s1"));
        pair.addDeniedPermission(site(AccessAction.NO_ACCESS, "s1", "sepmserver", "srv2"));
        pair.addAllowedPermission(site(AccessAction.READ_ONLY, "s1", "sepmdatabase"));

        // the site right covers what lies below it
        assertTrue(pair.checkPermission(site(AccessAction.FULL_ACCESS, "s1", "sepmserver", "srv1")));
        assertTrue(pair.checkPermission(site(AccessAction.READ_ONLY, "s1", "sepmserver", "srv1")));
        // a denial further down wins, and is what a NO_ACCESS query finds
        assertFalse(pair.checkPermission(site(AccessAction.READ_ONLY, "s1", "sepmserver", "srv2")));
        // A NO_ACCESS query holds only where a denial applies, and srv1 has none.
        assertTrue(pair.checkPermission(site(AccessAction.NO_ACCESS, "s1", "sepmserver", "srv2")));
        assertFalse(pair.checkPermission(site(AccessAction.NO_ACCESS, "s1", "sepmserver", "srv1")));
        // read only does not give full access; a path that only shares a prefix is not covered
        assertFalse(pair.checkPermission(site(AccessAction.FULL_ACCESS, "s1", "sepmdatabase")));
        // s10 starts with s1 but is a different id, so no entry covers it.
        assertFalse(pair.checkPermission(site(AccessAction.READ_ONLY, "s10")));
    }
}
