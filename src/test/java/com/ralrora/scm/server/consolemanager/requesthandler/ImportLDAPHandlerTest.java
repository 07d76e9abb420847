package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.RpcDataAdapter;
import com.ralrora.scm.server.consolemanager.LdapTaskManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.TestServerHome;
import com.ralrora.scm.server.util.ldap.LdapManager;

import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The console's LDAP user queries that the server answers without a directory server. */
class ImportLDAPHandlerTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    private static String answer(String... pairs) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        // With no pairs, Content is left out altogether instead of being sent as an empty
        // RpcDataAdapter.
        if (pairs.length > 0) {
            RpcDataAdapter rpc = new RpcDataAdapter();
            for (int i = 0; i < pairs.length; i += 2)
                rpc.put(pairs[i], pairs[i + 1]);
            data.put("Content", rpc.getBytes());
        }
        ImportLDAPHandler handler = new ImportLDAPHandler();
        handler.handleRequest(data, null, doc);
        // A null stream means no directory was queried.
        assertNull(handler.getInputStream());
        return doc.getDocumentElement().getAttribute("ResponseCode");
    }

    @Test
    void refusesWithoutQuerying() throws Exception {
        assertEquals("302710817", answer());
        // START with a server but no query id gives the missing-parameter code, and the .invalid
        // host is never contacted.
        assertEquals("302579743", answer("LDAP_SERVER", "directory.invalid", "COMMAND", "START_IMPORT_LDAPUSERS"));
    }

    /**
     * STOP reaches the running query of that id: its thread is asked to stop. The query is made
     * without its constructor, which reads the server properties (behind the licence check).
     */
    @Test
    void stopAsksTheRunningQueryToStop() throws Exception {
        // Only Object's constructor runs, so every LdapManager field keeps its default until it is
        // set below.
        LdapManager query = (LdapManager) sun.reflect.ReflectionFactory.getReflectionFactory()
            .newConstructorForSerialization(LdapManager.class, Object.class.getDeclaredConstructor()).newInstance();
        // These are field name/value pairs. The query claims the test's own thread, so the static
        // requireStop() called from here sees the stop.
        String[] fields = {"m_queryId", "q1", "m_threadName", Thread.currentThread().getName()};
        for (int i = 0; i < fields.length; i += 2) {
            Field field = LdapManager.class.getDeclaredField(fields[i]);
            field.setAccessible(true);
            field.set(query, fields[i + 1]);
        }
        LdapTaskManager.getInstance().addTask(query);
        try {
            assertEquals("0", answer("LDAP_QUERY_ID", "q1", "COMMAND", "STOP_QUERY_LDAPUSERS"));
            assertTrue(LdapManager.requireStop());
        } finally {
            // The task and the stop marker are removed in finally, so no later test sees this
            // thread as stopped.
            LdapTaskManager.getInstance().removeTask(query);
            query.removeStopProp();
        }
    }
}
