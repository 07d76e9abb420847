/*
 * Overrides the three single-result lookups of AdminMatcher for legacy data and serves as the
 * instance that AdminMatcher.getLegacyInstance returns.
 */
package com.ralrora.scm.common.util;

import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;

import java.util.List;

/**
 * Matcher for legacy administrator data: names are compared case-sensitively.
 */
public class AdminLegacyMatcher extends AdminMatcher {

    protected AdminLegacyMatcher() {
        super();
    }

    @Override
    public SemAdministrator match(SysAdministratorArray rootAdminArray,
            String adminName) {
        // Passes an extra false where AdminMatcher calls the two-argument SchemaHelper overloads;
        // the domain-limited lookup below does the same.
        return SchemaHelper.getSystemAdmin(rootAdminArray, adminName, false);
    }

    @Override
    public SemAdministrator match(List<AdminContext> adminContexts,
            String adminName) {
        return SchemaHelper.getDomainLimitedAdmin(adminContexts, adminName,
                false);
    }

    @Override
    public SemAdministrator match(String adminName,
            List<SemAdministrator> admins) {
        if (adminName == null || admins == null)
            return null;
        for (SemAdministrator admin : admins) {
            // Uses exact equals, unlike the base class's equalsIgnoreCase, so "Admin" does not
            // match "admin"; null entries are skipped and the first match wins.
            if (admin != null && admin.getName().equals(adminName))
                return admin;
        }
        return null;
    }

}
