package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.server.servlet.RequestData;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The console's smart card certificate check (smartCardCertificateChainValidation). */
class SmartCardCertificateChainValidationHandlerTest {

    /**
     * Parts are name, value pairs; values are stored as UTF-8 bytes, not strings. An odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    private static String answer(String... parts) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        RequestData data = new RequestData();
        for (int i = 0; i < parts.length; i += 2)
            data.put(parts[i], parts[i + 1].getBytes("UTF-8"));
        new SmartCardCertificateChainValidationHandler().handleRequest(data, null, doc);
        return doc.getDocumentElement().getAttribute("ResponseCode");
    }

    /** A request with no certificate at all (neither leaf nor CA text) is refused; the empty CA text the dialog sends with only revocation lists has nothing to check. */
    @Test
    void refusesARequestWithoutCertificatesAndPassesCaCertificatesWithoutIntermediates() throws Exception {
        // No parameters at all, neither leaf nor CA text, gives the refusal code.
        assertEquals("302710817", answer());
        // An empty smartCardCaCerts holds no certificate, so nothing can fail the check and the
        // code is 0.
        assertEquals("0", answer("smartCardCaCerts", ""));
    }
}
