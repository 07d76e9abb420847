package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralrora.scm.server.servlet.RequestData;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** The smart card CA certificates the console uploads become the web server's smartCard.pem. */
class SmartCardCertificateHandlerTest {

    /**
     * Runs the handler on the given request and returns the root's ResponseCode attribute.
     */
    private static String answer(RequestData data) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        new SmartCardCertificateHandler().handleRequest(data, null, doc);
        return doc.getDocumentElement().getAttribute("ResponseCode");
    }

    /** The server home and the web server's folder beside it (apache) both lie in the test's own folder. */
    @Test
    void storesCaCertificatesAndKeepsCrls(@TempDir Path dir) throws Exception {
        // catalina.home is dir/tomcat, so the apache folder is its sibling inside the test's
        // temporary folder.
        System.setProperty("catalina.home", Files.createDirectories(dir.resolve("tomcat")).toString());
        // The ssl folder is created here, before the upload, so the written file can be read back
        // from it.
        Path ssl = Files.createDirectories(dir.resolve("apache").resolve("conf").resolve("ssl"));
        // An empty request is refused before anything is written.
        assertEquals("302710817", answer(new RequestData()));

        // A PEM frame with no body; the stored file must match these bytes exactly.
        byte[] pem = "-----BEGIN CERTIFICATE-----\n-----END CERTIFICATE-----\n".getBytes("UTF-8");
        RequestData data = new RequestData();
        data.put("smartCardCaCerts", pem);
        assertEquals("0", answer(data));
        assertArrayEquals(pem, Files.readAllBytes(ssl.resolve("smartCard.pem")));
        // The request carries no revocation list, so no CRL.pem may appear.
        assertFalse(Files.exists(ssl.resolve("CRL.pem")));
    }
}
