package com.ralrora.scm.server.consolemanager.requesthandler;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ralrora.scm.server.servlet.RequestData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/** The smart card CA certificates the console uploads become the web server's smartCard.pem. */
class SmartCardCertificateHandlerTest {

    private static String answer(RequestData data) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Response"));
        new SmartCardCertificateHandler().handleRequest(data, null, doc);
        return doc.getDocumentElement().getAttribute("ResponseCode");
    }

    @Test
    void storesCaCertificatesAndKeepsCrls() throws Exception {
        if (System.getProperty("catalina.home") == null) {
            System.setProperty("catalina.home", Files.createTempDirectory("semhome").toString());
        }
        Path apache = Paths.get(System.getProperty("catalina.home"), "..", "apache").normalize();
        Path ssl = apache.resolve("conf").resolve("ssl");
        Path ca = ssl.resolve("smartCard.pem");
        Path crl = ssl.resolve("CRL.pem");
        boolean made = !Files.exists(apache);
        Files.createDirectories(ssl);
        try {
            assertEquals("302710817", answer(new RequestData()));

            byte[] pem = "-----BEGIN CERTIFICATE-----\n-----END CERTIFICATE-----\n".getBytes("UTF-8");
            RequestData data = new RequestData();
            data.put("smartCardCaCerts", pem);
            assertEquals("0", answer(data));
            assertArrayEquals(pem, Files.readAllBytes(ca));
            assertFalse(Files.exists(crl));
        } finally {
            Files.deleteIfExists(ca);
            Files.deleteIfExists(crl);
            if (made) {
                Files.delete(ssl);
                Files.delete(ssl.getParent());
                Files.delete(apache);
            }
        }
    }
}
