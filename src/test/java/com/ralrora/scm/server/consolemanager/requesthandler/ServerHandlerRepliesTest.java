package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.server.consolemanager.integrationcheck.IntegrationCheckBaseAdapter;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.TestServerHome;

import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** Console requests whose answers do not need the database. */
class ServerHandlerRepliesTest {

    /**
     * Lays the test server home once, before any test in this class runs.
     */
    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    /**
     * An empty response whose Response root receives the handler's ResponseCode attribute.
     */
    private static Document response() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        return doc;
    }

    /** A name-value pair without its optional value is skipped, and the request is answered. */
    @Test
    void driveAgentAnswersPairWithoutValue() throws Exception {
        RpcData rpc = new RpcData();
        // Only the name is set; the pair's value is never given.
        NameValuePair pair = new NameValuePair();
        pair.setName("DELETE_GROUP_MEMBERS");
        rpc.addNameValuePair(pair);
        RequestData data = new RequestData();
        // The handler reads the serialized RpcData bytes from the Content entry.
        data.put("Content", rpc.getBytes());
        Document doc = response();
        new DriveAgentHandler().handleRequest(data, null, doc);
        // "0" shows the pair without a value was skipped and the request was still answered, not
        // refused.
        assertEquals("0", doc.getDocumentElement().getAttribute("ResponseCode"));
    }

    /** A firewall policy is checked by its own adapter, which refuses a policy that is being deleted. */
    @Test
    void integrationCheckFindsTheTypesAdapter() throws Exception {
        FwFirewallPolicy policy = new FwFirewallPolicy();
        // The same id is passed in the set below, which is what makes this policy count as being
        // deleted, so the check answers false.
        policy.setId("0123456789ABCDEF0123456789ABCDEF");
        assertFalse(new IntegrationCheckBaseAdapter().integrationCheck(policy, null,
                Collections.singleton("0123456789ABCDEF0123456789ABCDEF"), null));
    }
}
