package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The requests GetObject refuses before it reads the database. */
class GetObjectHandlerTest {

    private static String answer(ConsoleSession session, String... parameters) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        for (int i = 0; i < parameters.length; i += 2)
            data.put(parameters[i], parameters[i + 1]);
        new GetObjectHandler().handleRequest(data, session, doc);
        // Every refusal must leave the response without a Content element.
        assertEquals(0, doc.getElementsByTagName("Content").getLength());
        return doc.getDocumentElement().getAttribute("ResponseCode");
    }

    @Test
    void refusesIncompleteRequests() throws Exception {
        // Each later line adds one parameter and so reaches one more check: missing ObjectType,
        // unknown type, SemDomain without an object, SemTable without a query, and an unknown
        // sqlQueryType.
        assertEquals("302579743", answer(null));
        assertEquals("302645280", answer(null, "ObjectType", "NoSuchType"));
        assertEquals("302186521", answer(null, "ObjectType", "SemDomain"));
        assertEquals("302972966", answer(null, "ObjectType", "SemTable"));
        assertEquals("303431722", answer(null, "ObjectType", "SemTable", "sqlQueryType", "-12345"));
    }

    /** A query of the tools' own (SqlQuery) is run for system administrators only. */
    @Test
    void refusesQueryOfOtherAdministrators() throws Exception {
        // This credential has only null fields and is not taken as a system administrator.
        AdminCredential otherAdmin = new AdminCredential(null, null, null);
        HttpSession http = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {HttpSession.class},
            (p, m, a) -> "getAttribute".equals(m.getName()) && ConsoleSession.ADMIN_CREDENTIAL.equals(a[0]) ? otherAdmin : null);
        ConsoleSession session = new ConsoleSession((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> http));
        assertEquals("303235113", answer(session, "ObjectType", "SemTable", "SqlQuery", "select id from basic_metadata"));
    }
}
