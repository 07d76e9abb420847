package com.ralrora.scm.server.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.server.util.TestServerHome;

/** The directory synchronization's base for a group, worked out without a directory server. */
class ADSITaskTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    /** DNs compare without case, so a base DN written in other case still cuts the group's DN. */
    @Test
    void baseDnInOtherCaseStillGivesTheGroupsBase() {
        DirectoryServer ds = new DirectoryServer();
        ds.setOptBaseDN("dc=corp,dc=example");
        SemClientGroup group = new SemClientGroup();
        group.setOptADsPath("LDAP://dc1.corp.example/OU=Sales,DC=Corp,DC=Example");
        // The host part is dropped, and the base DN is cut from the end without case:
        // "OU=Sales,DC=Corp,DC=Example" less ",DC=Corp,DC=Example" leaves "OU=Sales".
        assertEquals("OU=Sales", new ADSITask().calculateBase(ds, group));
    }
}
