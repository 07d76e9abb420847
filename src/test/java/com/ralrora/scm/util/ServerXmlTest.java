package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The server.xml changes the upgrade makes.
 */
public class ServerXmlTest {

    /**
     * Main server.xml: HTTP and HTTPS connectors in SCM, plus a WebService on 8446; the HTTPS
     * connector's keystore is what new connectors copy.
     */
    private static final String SERVER_XML = "<Server port=\"8005\">"
            + "<Service name=\"SCM\">"
            + "<Connector port=\"9090\" protocol=\"HTTP/1.1\"/>"
            + "<Connector port=\"8443\" scheme=\"https\" SSLEnabled=\"true\" keystoreFile=\"ks\" keystorePass=\"pw\"/>"
            + "<Engine name=\"Catalina\" defaultHost=\"localhost\"/>"
            + "</Service>"
            + "<Service name=\"WebService\">"
            + "<Connector port=\"8446\" scheme=\"https\" secure=\"true\"/>"
            + "<Engine name=\"Catalina_WS\" defaultHost=\"localhost\"/>"
            + "</Service>"
            + "</Server>";

    /**
     * The API instance's own server.xml, with one API service for the split to join.
     */
    private static final String API_SERVER_XML = "<Server port=\"8006\">"
            + "<Service name=\"API\"><Engine name=\"Catalina_API\" defaultHost=\"localhost\"/></Service>"
            + "</Server>";

    /**
     * Writes content under serverHome, creating parent folders, and returns the home path that
     * ServerXml calls take.
     */
    private static String write(Path serverHome, String relative, String content) throws Exception {
        File file = serverHome.resolve(relative).toFile();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return serverHome.toString();
    }

    @Test
    public void splitMovesWebServiceIntoApiInstance(@TempDir Path home) throws Exception {
        String serverHome = write(home, "conf/server.xml", SERVER_XML);
        // The API instance must exist; without it the split fails and leaves server.xml as it was.
        write(home, "instances/sepm-api/conf/server.xml", API_SERVER_XML);

        assertTrue(ServerXml.splitServerXml(serverHome, Boolean.FALSE, "8444"));

        Document main = ServerXml.getServerXmlDocument(serverHome);
        assertNull(ServerXml.getServiceElement(main, "WebService"));
        assertNotNull(ServerXml.getServiceElement(main, "SCM"));
        Document api = ServerXml.getServerXmlDocument(serverHome + File.separator + "instances" + File.separator + "sepm-api");
        Element moved = ServerXml.getServiceElement(api, "WebService");
        assertNotNull(moved);
        // The service moves with its connectors, keeping their ports.
        assertEquals("8446", ((Element) moved.getElementsByTagName("Connector").item(0)).getAttribute("port"));
        assertNotNull(ServerXml.getServiceElement(api, "API"));

        // Splitting again finds no WebService left and changes nothing.
        assertTrue(ServerXml.splitServerXml(serverHome, Boolean.FALSE, "8444"));
        api = ServerXml.getServerXmlDocument(serverHome + File.separator + "instances" + File.separator + "sepm-api");
        // Still one WebService: the second split must not add a copy.
        assertEquals(1, countServices(api, "WebService"));
    }

    @Test
    public void splitFailsWithoutApiInstance(@TempDir Path home) throws Exception {
        String serverHome = write(home, "conf/server.xml", SERVER_XML);
        assertFalse(ServerXml.splitServerXml(serverHome, Boolean.FALSE, "8444"));
        assertNotNull(ServerXml.getServiceElement(ServerXml.getServerXmlDocument(serverHome), "WebService"));
    }

    @Test
    public void threadPoolIsAddedOnceAndUsedByTheHttpConnector(@TempDir Path home) throws Exception {
        String serverHome = write(home, "conf/server.xml", SERVER_XML);

        // 9090 picks the HTTP connector by port; only that one gets the executor.
        assertTrue(ServerXml.addThreadPool(serverHome, "9090"));
        Document doc = ServerXml.getServerXmlDocument(serverHome);
        Element scm = ServerXml.getServiceElement(doc, "SCM");
        Element first = XmlParser.getFirstChildElement(scm, "Executor");
        assertNotNull(first);
        // The Executor stands before the connectors that use it.
        assertEquals("Executor", firstChildElementName(scm));
        NodeList connectors = scm.getElementsByTagName("Connector");
        assertEquals(first.getAttribute("name"), ((Element) connectors.item(0)).getAttribute("executor"));
        // The HTTPS connector on 8443 is left without an executor.
        assertEquals("", ((Element) connectors.item(1)).getAttribute("executor"));

        // A second run has nothing to change.
        assertFalse(ServerXml.addThreadPool(serverHome, "9090"));
        assertEquals(1, ServerXml.getServiceElement(ServerXml.getServerXmlDocument(serverHome), "SCM")
                .getElementsByTagName("Executor").getLength());
    }

    @Test
    public void spcConnectorTakesTheHttpsKeystoreAndIsNotDoubled(@TempDir Path home) throws Exception {
        String serverHome = write(home, "conf/server.xml", SERVER_XML);

        // Both calls return true though the second adds nothing; the count of 3 below, two
        // existing plus one, shows no second connector.
        assertTrue(ServerXml.addSpcWebServiceConnector(serverHome, "8444"));
        assertTrue(ServerXml.addSpcWebServiceConnector(serverHome, "8444"));
        Element scm = ServerXml.getServiceElement(ServerXml.getServerXmlDocument(serverHome), "SCM");
        NodeList connectors = scm.getElementsByTagName("Connector");
        assertEquals(3, connectors.getLength());
        // The new connector comes after the existing two and copies the keystore file and password
        // from the 8443 HTTPS connector.
        Element spc = (Element) connectors.item(2);
        assertEquals("8444", spc.getAttribute("port"));
        assertEquals("ks", spc.getAttribute(ServerXml.CONNECTOR_PROPERTY_KEYSTOREFILE));
        assertEquals("pw", spc.getAttribute(ServerXml.CONNECTOR_PROPERTY_KEYSTOREPASS));
    }

    @Test
    public void rmmWebServiceIsAddedOnceWithTheHttpsKeystore(@TempDir Path home) throws Exception {
        // The WebService is renamed away so the call must create it.
        String serverHome = write(home, "conf/server.xml", SERVER_XML.replace("name=\"WebService\"", "name=\"Other\""));
        ServerXml.addRmmWebServiceConnector(serverHome, "8446");
        // The second call with another port updates the one connector instead of adding a service
        // or connector; its port wins.
        ServerXml.addRmmWebServiceConnector(serverHome, "8447");
        Document doc = ServerXml.getServerXmlDocument(serverHome);
        assertEquals(1, countServices(doc, "WebService"));
        NodeList connectors = ServerXml.getServiceElement(doc, "WebService").getElementsByTagName("Connector");
        assertEquals(1, connectors.getLength());
        Element rmm = (Element) connectors.item(0);
        assertEquals("8447", rmm.getAttribute("port"));
        assertEquals("ks", rmm.getAttribute(ServerXml.CONNECTOR_PROPERTY_KEYSTOREFILE));
        assertEquals("pw", rmm.getAttribute(ServerXml.CONNECTOR_PROPERTY_KEYSTOREPASS));
    }

    @Test
    public void databasePasswordIsReEncryptedFromDesToAes(@TempDir Path home) throws Exception {
        // The old form is "{DES}" followed by Base64 of the DES ciphertext.
        javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DES");
        des.init(javax.crypto.Cipher.ENCRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES")
                .generateSecret(new javax.crypto.spec.DESKeySpec(new byte[8])));
        String old = "{DES}" + java.util.Base64.getEncoder().encodeToString(des.doFinal("s3cret".getBytes(StandardCharsets.UTF_8)));
        String root = "conf/Catalina/localhost/ROOT.xml";
        String serverHome = write(home, root, "<Context><Resource name=\"jdbc/db\" password=\"" + old + "\"/></Context>");
        assertTrue(ServerXml.updateDBEncryptionFromDESToAES(serverHome));
        // After the upgrade the password carries the {V01} prefix and still reads back as the
        // original.
        assertTrue(new String(Files.readAllBytes(home.resolve(root)), StandardCharsets.UTF_8).contains("password=\"{V01}"));
        assertEquals("s3cret", ServerXml.getDatabasePassword(serverHome));
        // A Resource with no password gives false, as there is nothing to convert.
        write(home, root, "<Context><Resource name=\"jdbc/db\"/></Context>");
        assertFalse(ServerXml.updateDBEncryptionFromDESToAES(serverHome));
    }

    /**
     * Counts Service elements with the given name attribute at any depth.
     */
    private static int countServices(Document doc, String name) {
        NodeList services = doc.getDocumentElement().getElementsByTagName("Service");
        int count = 0;
        for (int i = 0; i < services.getLength(); i++) {
            if (name.equals(((Element) services.item(i)).getAttribute("name"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Tag of the first child element, skipping text and comment nodes; null if there is none.
     */
    private static String firstChildElementName(Element parent) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return ((Element) n).getTagName();
            }
        }
        return null;
    }
}
