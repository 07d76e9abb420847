package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The console's transactions (StartTransaction, queued UpdateObject, CommitTransaction) and KeepAlive in one HTTP session. */
class CommitTransactionHandlerTest {

    /**
     * JUnit creates a new instance for each test, so every test begins with an empty session.
     */
    private final ConsoleSession session = new ConsoleSession(request());

    private static HttpServletRequest request() {
        // The session attributes live in this map, so transaction state stays between handler
        // calls within a test.
        Map<String, Object> attributes = new HashMap<>();
        HttpSession http = (HttpSession) Proxy.newProxyInstance(CommitTransactionHandlerTest.class.getClassLoader(),
            new Class<?>[] {HttpSession.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getAttribute": return attributes.get(a[0]);
                    case "setAttribute": return attributes.put((String) a[0], a[1]);
                    case "removeAttribute": return attributes.remove(a[0]);
                    // getCreationTime returns a primitive long. A proxy returning null here would
                    // throw, so it returns 0L.
                    case "getCreationTime": return 0L;
                    default: return null;
                }
            });
        return (HttpServletRequest) Proxy.newProxyInstance(CommitTransactionHandlerTest.class.getClassLoader(),
            new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> "getSession".equals(m.getName()) ? http : null);
    }

    /**
     * The parameters are name/value pairs. An odd count throws when the missing value is read.
     */
    private Element answer(Handler handler, String... parameters) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // Handlers write ResponseCode onto the root element, so a Response root must exist before
        // the call.
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        for (int i = 0; i < parameters.length; i += 2)
            data.put(parameters[i], parameters[i + 1]);
        handler.handleRequest(data, session, doc);
        return doc.getDocumentElement();
    }

    /** The queued update is carried out on commit (not queued again): without a checksum it is refused, and the transaction ends. */
    @Test
    void commitCarriesOutQueuedActionsAndEndsTheTransaction() throws Exception {
        String id = answer(new StartTransactionHandler(), "UpdatePolicy", "Merge").getAttribute("TransactionID");
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData update = new RequestData();
        update.put("ActionType", "UpdateObject");
        update.put("ObjectType", "SemDomain");
        update.put("GUID", "0123456789ABCDEF0123456789ABCDEF");
        update.put("TransactionID", id);
        update.put("Content", "<SemDomain/>".getBytes("UTF-8"));
        new UpdateObjectHandler().handleRequest(update, session, doc);
        // 0 means the update was queued and not yet carried out.
        assertEquals("0", doc.getDocumentElement().getAttribute("ResponseCode"));

        // The first commit reports the queued update's refusal. The second finds no open
        // transaction and gives a different code.
        assertEquals("302841891", answer(new CommitTransactionHandler(), "TransactionID", id).getAttribute("ResponseCode"));
        assertEquals("352387122", answer(new CommitTransactionHandler(), "TransactionID", id).getAttribute("ResponseCode"));
    }

    @Test
    void commitRefusesMissingOrMalformedTransaction() throws Exception {
        // No TransactionID at all gives one code. A value that is present but malformed, such as
        // "x", gives another.
        assertEquals("302317595", answer(new CommitTransactionHandler()).getAttribute("ResponseCode"));
        assertEquals("302383132", answer(new CommitTransactionHandler(), "TransactionID", "x").getAttribute("ResponseCode"));
    }

    @Test
    void keepAliveAnswersServerTime() throws Exception {
        Element response = answer(new KeepAliveHandler());
        assertEquals("0", response.getAttribute("ResponseCode"));
        assertFalse(response.getAttribute("ServerTime").isEmpty());
        // parseLong throws, and so fails the test, unless ServerTime is a decimal long.
        Long.parseLong(response.getAttribute("ServerTime"));
    }
}
