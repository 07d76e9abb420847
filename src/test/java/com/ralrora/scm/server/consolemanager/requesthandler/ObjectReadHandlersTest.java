package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.server.servlet.RequestData;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The console's object reads that name no object are refused before the database is read. */
class ObjectReadHandlersTest {

    /**
     * Runs the handler on parameters given as name, value pairs and returns its ResponseCode; a
     * refused request must also have added no Content element.
     */
    private static String answer(Handler handler, String... parameters) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        // Parameters are read two at a time, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < parameters.length; i += 2)
            data.put(parameters[i], parameters[i + 1]);
        handler.handleRequest(data, null, doc);
        assertEquals(0, doc.getElementsByTagName("Content").getLength());
        return doc.getDocumentElement().getAttribute("ResponseCode");
    }

    @Test
    void refusesRequestsWithoutObject() throws Exception {
        assertEquals("302579743", answer(new GetObjectListByRefIdHandler()));
        assertEquals("302186521", answer(new GetInheritedGroupsIdHandler()));
        assertEquals("302186521", answer(new GetAgentPolicyLocationByGroupPolicyIdHandler()));
        assertEquals("302186521", answer(new GetGroupPathsByPackageIdHandler()));
        assertEquals("302186521", answer(new GetBinaryFileHandler()));
        // These handlers choose the read by the Action parameter, so that is the only parameter
        // given.
        assertEquals("302186521", answer(new ServerHandler(), "Action", "isDirectoryServerInUse"));
        assertEquals("302186521", answer(new CloudHandler(), "Action", "GetCloudEnrollmentStatus"));
    }
}
