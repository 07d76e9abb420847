/*
 * Reads the server's X.509 certificate from a JKS keystore found through the catalina.home system
 * property, and builds X.509 certificates from encoded bytes. getCertificate first rebuilds the
 * keystore and server.xml paths from that property. It then calls readCreateStorePasswd, which
 * parses server.xml for the keystorePass of the first matching HTTPS Connector and caches it in
 * xmlPassword. Finally it loads the store and returns the entry under the tomcat alias. Paths and
 * the cached password are shared static state. Most failures are logged and turned into a null or
 * fallback value; the exception is a missing SHA-256 algorithm, which is thrown.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class provides the functionality to get the Server certificate from the server keystore. 
 */
public class ServerCertUtil {

    /**
     * The initial static paths climb out of catalina.home and back in. For example, with home
     * /opt/x/tomcat this gives /opt/x/tomcat/../tomcat/etc/keystore.jks. getCertificate overwrites
     * them on every call.
     */
    public static final String STORE_RELATIVE_PATH = "tomcat" + File.separator + "etc" + File.separator + "keystore.jks";
    public static final String STORE_PASSWD_RELATIVE_PATH = "tomcat" + File.separator + "conf" + File.separator + "server.xml";

    /**
     * Built when the class loads. If catalina.home is unset then, string concatenation starts the
     * path with the text "null".
     */
    private static String STORE_PATH = System.getProperty(ScmProperties.SERVER_HOME) + File.separator + ".." + File.separator + STORE_RELATIVE_PATH;
    static String STORE_PASSWD_FILE = System.getProperty(ScmProperties.SERVER_HOME) + File.separator + ".." + File.separator + STORE_PASSWD_RELATIVE_PATH;

    private static Logger logger = Logger.getLogger(ServerCertUtil.class.getName());

    /**
     * Passed as the password argument to KeyStore.load in getCertificate.
     */
    private static char[] storePasswd = null;
    /**
     * Password cache. null means server.xml has not been parsed yet. Any non-null value, even an
     * empty one, skips parsing on later calls.
     */
    static String xmlPassword = null;

    private static String DEFAULT_ALIAS = "tomcat";

    /**
     * Gets Server certificate.
     */
    public static X509Certificate getCertificate() {

        // An unset or blank home returns null before any path is touched.
        if (System.getProperty(ScmProperties.SERVER_HOME) == null
                || System.getProperty(ScmProperties.SERVER_HOME).trim().equals("")) {
            return null;
        }

        //Changing STORE_PATH, STORE_PASSWD_FILE to absolute paths.
        STORE_PATH = System.getProperty(ScmProperties.SERVER_HOME) + File.separator + "etc" + File.separator + "keystore.jks";
        STORE_PASSWD_FILE = System.getProperty(ScmProperties.SERVER_HOME) + File.separator + "conf" + File.separator + "server.xml";
        // Fills the xmlPassword cache on the first call, before the store is opened.
        readCreateStorePasswd(false);

        X509Certificate cert = null;
        KeyStore ks = null;
        String keyAlias = DEFAULT_ALIAS;

        try (InputStream ksStream = new FileInputStream(STORE_PATH)) {
            ks = KeyStore.getInstance("JKS");
            ks.load(ksStream, storePasswd);
            // The cast expects an X.509 entry. A ClassCastException falls to the generic catch
            // below and yields null.
            cert = (X509Certificate) ks.getCertificate(keyAlias);
            if (cert == null) {
                ConsoleLogger.log("ServerCertUtil> getCertificate>> Couldn't find the Server certificate in the Store: ");
                return null;
            }
        } catch (FileNotFoundException ex) {
            logger.log(Level.WARNING,
                    "Failed to get certificate with error: {0}", ex.getLocalizedMessage());
            return null;
        } catch (KeyStoreException ex) {
            ConsoleLogger.log("ServerCertUtil> getCertificate>> Error getting keystore instance. Exception: "
                    + ex.getLocalizedMessage());
            LoggerUtilities.logException(ex);
            return null;
        } catch (Exception ex) {
            ConsoleLogger.log("ServerCertUtil> getCertificate>> Error loading keystore. Exception: "
                    + ex.getLocalizedMessage());
            LoggerUtilities.logException(ex);
            return null;
        }
        return cert;
    }

    /**
     * Any parse failure is logged and turns into null, so callers must check the result.
     */
    public static X509Certificate createCertificate(byte[] certEncodedBytes) {

        try {

            InputStream is = new ByteArrayInputStream(certEncodedBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate cert = cf.generateCertificate(is);
            is.close();

            return (X509Certificate) cert;

        } catch (Exception ex) {
            ConsoleLogger.log("ServerCertUtil> createCertificate>> Error while creating X509 certificate. Exception: "
                    + ex.getLocalizedMessage());
            LoggerUtilities.logException(ex);
            return null;
        }
    }

    /**
     * With false, the method returns the cached or parsed server.xml value. With true, it skips
     * the file and always generates a fresh value. An empty string from either route also leads to
     * generation.
     */
    static String readCreateStorePasswd(boolean createNewStorePasswd) {
        String simKey = "";

        //Read from the file if update flag is not set.
        if (false == createNewStorePasswd)
        {
            //Open login key from the memory.
            if (xmlPassword == null) {
                try {
                    //Open login key from the XML file first.
                    XmlParser parser = new XmlParser();

                    // Returns empty at once, before the cache is set and before generation, so the
                    // next call parses the file again.
                    if (parser.readXmlFile(STORE_PASSWD_FILE) == false) {
                        logger.log(Level.WARNING, "Failed to read file {0}", STORE_PASSWD_FILE);
                        return simKey;
                    }

                    Document document = parser.getDocument();
                    Element serverElement = document.getDocumentElement();
                    Element serviceElement = XmlParser.getFirstChildElement(serverElement, "Service");

                    /*
                     one/two element may contain keystore password.
                     - one if Connector element has Factory sub-element.
                     - two is this sub-element is not there.
                     */
                    NodeList connectorList = serviceElement.getElementsByTagName("Connector");
                    Element connectorElement;
                    Element facotry;
                    // The first Connector with scheme https and either SSLEnabled or secure set to
                    // true wins, because of the break. For example, scheme="https" with
                    // secure="true" matches, while scheme="http" is skipped.
                    for (int i = 0; i < connectorList.getLength(); i++) {
                        connectorElement = (Element) connectorList.item(i);
                        facotry = XmlParser.getFirstChildElement(connectorElement, "Factory");
                        NamedNodeMap attributes = connectorElement.getAttributes();
                        Node scheme = attributes.getNamedItem("scheme");
                        Node sslEnabled = attributes.getNamedItem("SSLEnabled");
                        Node secure = attributes.getNamedItem("secure");
                        if (scheme != null) {
                            boolean exist = false;
                            if ("https".equalsIgnoreCase(scheme.getNodeValue())) {

                                if (sslEnabled != null && "true".equalsIgnoreCase(sslEnabled.getNodeValue())) {
                                    exist = true;
                                }
                                if (secure != null && "true".equalsIgnoreCase(secure.getNodeValue())) {
                                    exist = true;
                                }

                                if (exist) {
                                    if (facotry != null) {
                                        // DOM getAttribute returns an empty string when the
                                        // attribute is absent, so a match without keystorePass
                                        // still leads to generation.
                                        simKey = facotry.getAttribute("keystorePass");
                                    } else {
                                        simKey = connectorElement.getAttribute("keystorePass");
                                    }

                                    break;
                                }
                            }
                        }

                    }
                } catch (Exception ex) {
                    ConsoleLogger.log("ServerCertUtil> readCreateStorePasswd>> "
                            + "Unable to read the Storepasswd from file: " + STORE_PASSWD_FILE);
                    LoggerUtilities.logException(ex);
                }

                // Caches even an empty result, including one left by an exception. Later calls
                // then regenerate a new random value each time.
                xmlPassword = simKey;
            } else {
                simKey = xmlPassword;
            }
        }

        // If no key was found, a new key is generated.
        if (simKey.length() == 0) {
            //Create a new key.
            simKey = Utility.generateRandomStr(64);
            // A 64-character random string is replaced by its SHA-256 hash from Utility. Generated
            // values are never cached, so each such call differs.
            try {
                simKey = Utility.generateSHA256Hash(simKey);
            } catch (NoSuchAlgorithmException ex) {
                ConsoleLogger.log("ServerCertUtil> readCreateStorePasswd>> Unable to generate hash for file: " + STORE_PASSWD_FILE);
                LoggerUtilities.logException(ex);
                // Wraps the checked exception as an unchecked IllegalStateException, which is the
                // only failure this method throws.
                throw new IllegalStateException(ex);
            }
        }

        // Last fallback, so a normal return is never an empty string.
        if (simKey.length() == 0) {
            simKey = "changeit"; //default value
        }
        return simKey;
    }
}
