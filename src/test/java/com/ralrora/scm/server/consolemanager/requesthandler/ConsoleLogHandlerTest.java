package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.TestServerHome;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The console's log events that the server refuses before it logs anything. */
class ConsoleLogHandlerTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    private static String answer(byte[] content) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        // A null argument leaves Content absent, not present and empty.
        if (content != null)
            data.put("Content", content);
        new ConsoleLogHandler().handleRequest(data, null, doc);
        return doc.getDocumentElement().getAttribute("ResponseCode");
    }

    @Test
    void refusesMissingOrMalformedEvent() throws Exception {
        // A missing Content and Content that does not parse as XML give different codes.
        assertEquals("302710817", answer(null));
        assertEquals("302776354", answer("not xml".getBytes("UTF-8")));
    }
}
