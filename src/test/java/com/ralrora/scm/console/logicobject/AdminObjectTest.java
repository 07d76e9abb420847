/*
 * Checks that an AdminObject made from a system administrator reports a change after an edit and
 * reports none after reset.
 */
package com.ralrora.scm.console.logicobject;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;

import org.junit.jupiter.api.Test;

/**
 * A system administrator has no admin context; its dirty state is its own.
 */
class AdminObjectTest {

    @Test
    void systemAdminReportsAndResetsItsChanges() {
        SemAdministrator semAdmin = new SemAdministrator();
        // Adding it to a SysAdministratorArray is what makes it a system administrator for this
        // test.
        new SysAdministratorArray().addSemAdministrator(semAdmin);
        AdminObject admin = new AdminObject(semAdmin);
        admin.setEmail("admin@example.com");
        assertTrue(admin.hasChanged());
        admin.reset();
        assertFalse(admin.hasChanged());
    }
}
