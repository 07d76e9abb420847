package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.server.servlet.RequestData;


import com.ralrora.scm.server.util.TestServerHome;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The console's LicenseStatus request on a server without the native licence library or licence files. */
class LicenseStatusHandlerTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    private static Element answer(String objectType) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        data.put("ObjectType", objectType);
        new LicenseStatusHandler().handleRequest(data, null, doc);
        return doc.getDocumentElement();
    }

    @Test
    void answersUnknownLicenceState() throws Exception {
        // "1" names a client product type.
        Element response = answer("1");
        assertEquals("0", response.getAttribute("ResponseCode"));
        // item(0) is null when Content is missing, and the call then throws and fails the test.
        String content = response.getElementsByTagName("Content").item(0).getTextContent();
        assertTrue(content.contains("UNKNOWN"), content);
        // UNKNOWN must be the only state reported, with no paid, trial or upgrade state beside it.
        assertFalse(content.contains("PAID") || content.contains("TRIAL") || content.contains("UPGRADE"), content);
    }

    /** Without a client product type the request is malformed and nothing is answered. */
    @Test
    void refusesRequestWithoutProductType() throws Exception {
        Element response = answer(null);
        // This is the same code other handlers give for a missing required parameter.
        assertEquals("302579743", response.getAttribute("ResponseCode"));
        assertEquals(0, response.getElementsByTagName("Content").getLength());
    }
}
