package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.server.servlet.RequestData;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The requests GetObject refuses before it reads the database. */
class GetObjectHandlerTest {

    private static String answer(String... parameters) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        for (int i = 0; i < parameters.length; i += 2)
            data.put(parameters[i], parameters[i + 1]);
        new GetObjectHandler().handleRequest(data, null, doc);
        assertEquals(0, doc.getElementsByTagName("Content").getLength());
        return doc.getDocumentElement().getAttribute("ResponseCode");
    }

    @Test
    void refusesIncompleteRequests() throws Exception {
        assertEquals("302579743", answer());
        assertEquals("302645280", answer("ObjectType", "NoSuchType"));
        assertEquals("302186521", answer("ObjectType", "SemDomain"));
        assertEquals("302972966", answer("ObjectType", "SemTable"));
        assertEquals("303431722", answer("ObjectType", "SemTable", "sqlQueryType", "-12345"));
    }
}
