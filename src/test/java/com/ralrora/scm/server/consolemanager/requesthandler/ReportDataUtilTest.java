/*
 * Runs ReportDataUtil.updatePassword for a system administrator while both ConfigManager
 * singletons point at a stub. It then checks that an administrator state owned by that
 * administrator was saved with a last password change time. The stub holds no state for the
 * administrator until one is added, and the real singletons are put back in finally.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReadonlyConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** Password changes of the reporting console. */
class ReportDataUtilTest {

    /** Hands out one system administrator, who has no state object yet, and keeps the states saved. */
    static class Admins extends ReadonlyConfigManager {
        final SysAdministratorArray admins = new SysAdministratorArray();
        AdministratorState added;
        AdministratorState updated;
        @Override public SysAdministratorArray getSysAdministratorArray() { return admins; }
        /**
         * Hands back the object it was given without storing it.
         */
        @Override public TopLevelObject updateTopLevelObject(TopLevelObject o, GUID d, GUID t, String p) { return o; }
        /**
         * Returns null until addAdministratorStateObject has run, then the state that call
         * recorded, so a later lookup sees the new state.
         */
        @Override public AdministratorState getAdministratorStateObject(GUID owner) { return added; }
        @Override public AdministratorState addAdministratorStateObject(GUID owner, AdministratorState s, GUID t) { added = s; return s; }
        @Override public TopLevelObject updateStateObject(GUID owner, TopLevelObject s, GUID t) { updated = (AdministratorState) s; return s; }
    }

    @Test
    void passwordChangeOfAdminWithoutStateRecordsChangeTime() throws Exception {
        TestServerHome.lay();
        Admins manager = new Admins();
        SemAdministrator admin = new SemAdministrator();
        admin.setId("A".repeat(32));
        admin.setName("admin");
        manager.admins.setId("C".repeat(32));
        manager.admins.addSemAdministrator(admin);
        AdminCredential credential = new AdminCredential(new GUID("B".repeat(32)), admin, null, null);
        credential.setSysAdmin(true);

        // The singletons are private statics, so they are swapped by reflection; both are replaced
        // so that neither path reaches the real manager.
        Field writable = ConfigManager.class.getDeclaredField("singleton");
        Field readonly = ConfigManager.class.getDeclaredField("singleton_readonly");
        writable.setAccessible(true);
        readonly.setAccessible(true);
        Object realWritable = writable.get(null);
        Object realReadonly = readonly.get(null);
        writable.set(null, manager);
        readonly.set(null, manager);
        // Restoring in finally keeps later tests on the original managers even when updatePassword
        // throws.
        try {
            new ReportDataUtil(credential).updatePassword("n3w-Passw0rd");
        } finally {
            writable.set(null, realWritable);
            readonly.set(null, realReadonly);
        }

        assertNotNull(manager.updated);
        // The owner must be the administrator's id, which differs from both the credential's GUID
        // and the array's id.
        assertEquals(admin.getId(), manager.updated.getOwnerId());
        assertNotNull(manager.updated.getOptLastPasswordChangeTime());
    }
}
