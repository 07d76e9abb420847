package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.TestServerHome;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The directory server connection tests the server refuses before it connects. */
class ConnectDirectoryServerHandlerTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    private static String answer(String... parameters) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        for (int i = 0; i < parameters.length; i += 2)
            data.put(parameters[i], parameters[i + 1]);
        // No session is passed, so the refusals tested here must not need one.
        new ConnectDirectoryServerHandler().handleRequest(data, null, doc);
        return doc.getDocumentElement().getAttribute("ResponseCode");
    }

    @Test
    void refusesMissingHostOrMalformedPort() throws Exception {
        assertEquals("302579743", answer());
        // The .invalid domain never resolves. The port "x" has to be refused before any connection
        // is tried.
        assertEquals("302776354", answer("Host", "directory.invalid", "Port", "x"));
    }
}
