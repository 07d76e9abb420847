/*
 * Checks that PasswordSettingsUtil stores each password in an administrator's history as a hash
 * that differs per entry and from the plain SHA-256 hash, yet still matches it on lookup. It also
 * checks that lookup matches an entry holding only the plain SHA-256 hash. Each test runs against
 * a DataobjectManager that is installed for that test and cleared afterwards.
 */
package com.ralrora.scm.console.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.PasswordHistory;
import com.ralrora.scm.common.configobject.schema.PasswordHistoryList;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.util.Utility;

/** An administrator's password history, kept with the default password settings (reuse limited). */
class PasswordSettingsUtilTest {

    @BeforeEach
    void siteWithDefaultPasswordSettings() {
        // Every call returns a new, empty SemConfigRoot, so any settings read come from an empty
        // root and nothing stored in one root is seen by the next call.
        DataobjectManager.setDataobjectManagerInstance(new DataobjectManager() {
            @Override
            public SemConfigRoot getSemConfigRoot() {
                return new SemConfigRoot();
            }
        });
    }

    @AfterEach
    void reset() {
        // Clears the instance so a later test cannot pick up this stub.
        DataobjectManager.setDataobjectManagerInstance(null);
    }

    /**
     * Each call makes a new administrator inside its own SysAdministratorArray, so the two
     * administrators below share no history list.
     */
    private static AdminObject admin() {
        SemAdministrator semAdmin = new SemAdministrator();
        new SysAdministratorArray().addSemAdministrator(semAdmin);
        return new AdminObject(semAdmin);
    }

    @Test
    void historyKeepsSaltedHashesAndStillFindsEarlierPlainOnes() throws Exception {
        AdminObject first = admin();
        AdminObject second = admin();
        PasswordSettingsUtil.addPasswordToHistory(first, "Secret1!".toCharArray());
        PasswordSettingsUtil.addPasswordToHistory(second, "Secret1!".toCharArray());

        String firstHash = first.getSemAdmin().getOptPasswordHistoryList().getPasswordHistory().get(0).getPasswordHash();
        String secondHash = second.getSemAdmin().getOptPasswordHistoryList().getPasswordHistory().get(0).getPasswordHash();
        // Two administrators given the same password end up with different stored hashes, which is
        // what separates a per-entry salted hash from a plain one.
        assertFalse(firstHash.equals(secondHash), "the same password is stored differently for each entry");
        assertFalse(firstHash.equals(Utility.generateSHA256Hash("Secret1!")));
        assertTrue(PasswordSettingsUtil.isPasswordInHistory(first, "Secret1!".toCharArray()));
        assertFalse(PasswordSettingsUtil.isPasswordInHistory(first, "Secret2!".toCharArray()));

        // An entry written by an earlier version holds the plain SHA-256 hash.
        PasswordHistory earlier = new PasswordHistory();
        earlier.setPasswordHash(Utility.generateSHA256Hash("Older1!"));
        earlier.setLastUsedTime(Instant.now().toEpochMilli());
        PasswordHistoryList list = first.getSemAdmin().getOptPasswordHistoryList();
        list.addPasswordHistory(earlier);
        // The list is written back so the administrator holds both entries before the lookup.
        first.getSemAdmin().setOptPasswordHistoryList(list);
        assertEquals(2, list.getPasswordHistory().size());
        assertTrue(PasswordSettingsUtil.isPasswordInHistory(first, "Older1!".toCharArray()));
    }
}
