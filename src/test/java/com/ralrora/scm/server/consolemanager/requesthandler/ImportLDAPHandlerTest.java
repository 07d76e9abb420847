package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralrora.scm.common.configobject.RpcDataAdapter;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.TestServerHome;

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
        if (pairs.length > 0) {
            RpcDataAdapter rpc = new RpcDataAdapter();
            for (int i = 0; i < pairs.length; i += 2)
                rpc.put(pairs[i], pairs[i + 1]);
            data.put("Content", rpc.getBytes());
        }
        ImportLDAPHandler handler = new ImportLDAPHandler();
        handler.handleRequest(data, null, doc);
        assertNull(handler.getInputStream());
        return doc.getDocumentElement().getAttribute("ResponseCode");
    }

    @Test
    void stopsOrRefusesWithoutQuerying() throws Exception {
        assertEquals("302710817", answer());
        assertEquals("0", answer("LDAP_QUERY_ID", "q1", "COMMAND", "STOP_QUERY_LDAPUSERS"));
        assertEquals("302579743", answer("LDAP_SERVER", "directory.invalid", "COMMAND", "START_IMPORT_LDAPUSERS"));
    }
}
