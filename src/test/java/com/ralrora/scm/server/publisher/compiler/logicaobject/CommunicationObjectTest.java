/*
 * Checks that compiling a pull-mode Communication whose server list lookup fails throws
 * ServerException and writes no communication settings into the GlobalGroups. Both ConfigManager
 * singletons point at a stub for the duration of the compile and are put back in finally.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.schema.Communication;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReadonlyConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.util.GUID;

import java.lang.reflect.Field;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class CommunicationObjectTest {

    /** Fails the server list and site lookups, as a lost database connection does. */
    static class FailingLookup extends ReadonlyConfigManager {
        /**
         * Both lookups throw for any argument, so the test does not depend on which of them the
         * compile reaches first.
         */
        @Override public SemServerList getSemServerListObject(GUID id, GUID domain) throws ServerException { throw new ServerException(new SQLException()); }
        @Override public SemLocalSettings getSemLocalSettings() throws ServerException { throw new ServerException(new SQLException()); }
        /**
         * The config root lookup answers with an empty root instead of failing.
         */
        @Override public SemConfigRoot getSemConfigRootObject() { return new SemConfigRoot(); }
    }

    @Test
    void failedServerListLookupFailsTheCompile() throws Exception {
        TestServerHome.lay();
        ObjReference listRef = new ObjReference();
        listRef.setTargetType("SemServerList");
        listRef.setTargetId("1".repeat(32));
        Communication communication = new Communication();
        // Pull mode is set together with the server list reference the test expects to be looked
        // up.
        communication.setMode(Communication.PULL);
        communication.setObjReference(listRef);
        GlobalGroups groups = new GlobalGroups();

        Field singleton = ConfigManager.class.getDeclaredField("singleton");
        Field readonly = ConfigManager.class.getDeclaredField("singleton_readonly");
        singleton.setAccessible(true);
        readonly.setAccessible(true);
        Object real = singleton.get(null);
        Object realReadonly = readonly.get(null);
        FailingLookup failing = new FailingLookup();
        // Reflection replaces the private statics, and the same stub serves both, so every lookup
        // fails alike.
        singleton.set(null, failing);
        readonly.set(null, failing);
        try {
            CommunicationObject compiler = new CommunicationObject(communication, new Communication(), new Log(),
                    "Default", groups, new GUID("F".repeat(32)));
            // Construction happens inside try as well, so the singletons are restored even if the
            // constructor throws.
            assertThrows(ServerException.class, compiler::compile);
        } finally {
            singleton.set(null, real);
            readonly.set(null, realReadonly);
        }
        // Checked after restoring: a failed compile must leave no communication setting zone
        // behind in groups.
        assertNull(groups.getOptCommunicationSettingZone());
    }
}
