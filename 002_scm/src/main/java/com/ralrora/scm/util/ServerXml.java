package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.valueobject.JdbcParametersVO;
import com.ralrora.scm.util.db.JDBCDriverHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**.
 *
 * This is an util class, which reads and updates Tomcat Server configuration XML file(s)
 * (server.xml and ROOT.xml) for various actions and settings.
 *
 */
public class ServerXml {

    /**
     * Element tag names used when walking server.xml. DOM lookups by tag name are case-sensitive,
     * so these must match the spelling in the file exactly; a Service written as service would not
     * be found.
     */
    public static final String PROPERTY_SERVICE = "Service";
    public static final String PROPERTY_ENGINE = "Engine";
    public static final String PROPERTY_HOST = "Host";
    public static final String PROPERTY_VALVE = "Valve";
    public static final String PROPERTY_FACTORY = "Factory";
    public static final String PROPERTY_CONNECTOR = "Connector";
    /**
     * Two spellings of the connector attribute that names the SSL implementation class.
     * removeAndUpdateRmmWSElements reads both, and getAttribute returns an empty string for
     * whichever one is absent.
     */
    public static final String ATT_NAME_SSL_IMPLEMENTATION_OLD="SSLImplementation";
    public static final String ATT_NAME_SSL_IMPLEMENTATION_NEW = "sslImplementationName";
    /**
     * Value of the name attribute that identifies the web service Service. getServiceElement,
     * getRmmConnector, splitServerXml and createWSServiceElement all key on it, and it must agree
     * with the name written inside RMM_WS_START_TAG and its disabled form.
     */
    public static final String SERVER_XML_SERVICE_RMMWEBSERVICE = "WebService";
    /**
     * Cipher list written to the ciphers attribute by createRmmWebServicesConnector. initialCipher
     * later tests a connector's ciphers attribute only for the substring RSA, and this list
     * contains it.
     */
    private static final String CIPHERS_VALUE = "TLS_RSA_WITH_AES_128_CBC_SHA,TLS_DHE_RSA_WITH_AES_128_CBC_SHA,"
            + "TLS_DHE_DSS_WITH_AES_128_CBC_SHA,TLS_RSA_WITH_AES_256_CBC_SHA," +
            "TLS_DHE_DSS_WITH_AES_256_CBC_SHA,TLS_DHE_RSA_WITH_AES_256_CBC_SHA";
    /**
     * Text placed in an XML comment next to the WebService Service. updateRmmWsComment and
     * removeRmmWsComment find it with indexOf on single lines, so it must stay on one line in the
     * file, and changing this text would leave comments already written into existing files
     * unrecognised.
     */
    private static final String RMM_WS_ENABLED_COMMENT = "Web services for remote management are enabled. "
            + "To disable these web services, open a command prompt, navigate to the Tools folder in your "
            + "Symantec Endpoint Protection Manager installation folder, and type the following: "
            + "ConfigSEPM.bat -RmmWS:OFF";
    /**
     * Counterpart written when the WebService Service is commented out; updateRmmWsComment swaps
     * it with the enabled text in place, and removeRmmWsComment drops either one.
     */
    private static final String RMM_WS_DISABLED_COMMENT = "Web services for remote management are disabled. "
            + "To enable these web services, open a command prompt, navigate to the Tools folder in your "
            + "Symantec Endpoint Protection Manager installation folder, and type the following: ConfigSEPM.bat -RmmWS:ON";
    /**
     * Raw-text markers for the line-based toggle. Disabling rewrites the start tag to open an XML
     * comment and the end tag to close it, e.g. <Service name="WebService"> becomes <!--Service
     * name="WebService"> and </Service> becomes </Service-->, so the whole Service sits inside one
     * comment. updateRmmWsXML matches these exactly and case-sensitively, so other spacing or
     * quoting of the start tag is not detected there.
     */
    private static final String WS_END_TAG = "</Service>";
    private static final String WS_END_DISABLED_TAG = "</Service-->";
    private static final String RMM_WS_START_TAG = "<Service name=\"WebService\">";
    private static final String RMM_WS_START_DISABLED_TAG = "<!--Service name=\"WebService\">";
    /**
     * Platform line separator. The text rewrites strip each line ending with readLine and append
     * this one, so a rewritten file ends every line with the separator of the machine that ran the
     * rewrite.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Old and new names of pool attributes on the ROOT.xml Resource; updateROOTXml copies each old
     * value to its new name and then removes the old attribute.
     */
    private static final String ROOT_RESOURCE_PROPERTY_MAXACTIVE = "maxActive";
    private static final String ROOT_RESOURCE_PROPERTY_MAXTOTAL = "maxTotal";
    private static final String ROOT_RESOURCE_PROPERTY_MAXWAIT = "maxWait";
    private static final String ROOT_RESOURCE_PROPERTY_MAXWAITMILLS = "maxWaitMillis";
    /**
     * updateROOTXml adds this attribute as false only when the Resource lacks it; an existing
     * value, true or false, is kept.
     */
    private static final String ROOT_RESOURCE_PROPERTY_LOGABANDONED = "logAbandoned";
    private static final String CONNECTOR_PROPERTY_PROTOCOL = "protocol";
    private static final String CONNECTOR_PROPERTY_ADDRESS = "address";
    /**
     * Wildcard listen addresses. updateServerXmlForIpv6Support gives an address-less APR or NIO2
     * connector the IPv4 form, treats a connector already on ::0 as the IPv6 copy, and removes one
     * bound to the :: spelling, so the two IPv6 forms are handled differently.
     */
    private static final String CONNECTOR_PROPERTY_ADDRESS_IPV4_VALUE = "0.0.0.0";
    private static final String CONNECTOR_PROPERTY_ADDRESS_IPV6_VALUE = "::0";
    private static final String CONNECTOR_PROPERTY_ADDRESS_IPV6_VALUE2 = "::";
    /**
     * Protocol class names. updateProtocol moves the first two to NIO2, and APR or NIO2 connectors
     * are the ones updateServerXmlForIpv6Support considers for its IPv6 copy.
     */
    @Deprecated
    private static final String CONNECTOR_PROPERTY_PROTOCOL_HTTP11_DEPRECATED
            = "org.apache.coyote.http11.Http11Protocol";
    private static final String CONNECTOR_PROPERTY_PROTOCOL_APR
            = "org.apache.coyote.http11.Http11AprProtocol";
    private static final String CONNECTOR_PROPERTY_PROTOCOL_NIO2
            = "org.apache.coyote.http11.Http11Nio2Protocol";
    /**
     * Written together with NIO2 and the default cipher suite on https connectors with SSLEnabled
     * true, by both updateProtocol and updateTomcatServerXmlFileWithSslSetting.
     */
    private static final String CONNECTOR_PROPERTY_SSL_IMPLEMENTATION_OPENSSL
            = "org.apache.tomcat.util.net.openssl.OpenSSLImplementation";
    /**
     * Same attribute name as ATT_NAME_SSL_IMPLEMENTATION_NEW; used when setting or removing the
     * implementation class on connectors.
     */
    private static final String CONNECTOR_PROPERTY_SSL_IMPLEMETATION_KEY
            = "sslImplementationName";
    /**
     * Removed from every connector by updateServerXmlForTLSUpgrade, together with sslProtocol,
     * before SSLProtocol is written.
     */
    private static final String CONNECTOR_PROPERTY_SSLENABLED_PROTOCOLS = "sslEnabledProtocols";
    private static final String CONNECTOR_PROPERTY_CLIENT_AUTH_ATTR = "clientAuth";
    /**
     * XML attribute names are case-sensitive, so sslProtocol and SSLProtocol are two distinct
     * attributes; the TLS upgrade removes the lower-case one and writes the other with TLSv1.2.
     */
    private static final String CONNECTOR_PROPERTY_SSL_PROTOCOL_OLD_ATTR = "sslProtocol";
    private static final String CONNECTOR_PROPERTY_SSL_PROTOCOL = "SSLProtocol";
    private static final String CONNECTOR_PROPERTY_SSL_PROTOCOLS_DEFAULT_VALUE = "TLSv1.2";
    /**
     * Comparisons against these connector values use equalsIgnoreCase throughout, so True or HTTPS
     * in a file still match.
     */
    public static final String CONNECTOR_PROPERTY_SSLENABLED = "SSLEnabled";
    public static final String CONNECTOR_PROPERTY_SSLENABLED_TRUE = "true";
    public static final String CONNECTOR_PROPERTY_SSLSCHEME = "scheme";
    /**
     * Default written by updateConnectionTimeout only where connectionTimeout is missing or empty.
     * The value is in milliseconds, so 60000 is one minute.
     */
    public static final String CONNECTOR_PROPERTY_CONNECTION_TIMEOUT = "connectionTimeout";
    public static final String CONNECTOR_PROPERTY_CONNECTION_TIMEOUT_DEFAULT_VALUE = "60000";
    private static final String CONNECTOR_PROPERTY_SSLSCHEME_HTTP = "http";
    /**
     * Paired with secure true or SSLEnabled true, this scheme value is how the methods below pick
     * out TLS connectors.
     */
    public static final String CONNECTOR_PROPERTY_SLSCHEME_HTTPS = "https";
    public static final String CONNECTOR_PROPERTY_SSLSECURE = "secure";
    public static final String CONNECTOR_PROPERTY_SSLSECURE_TRUE = "true";
    private static final String CONNECTOR_PROPERTY_SSLSECURE_FALSE = "false";

    /**
     * Keystore attributes copied or overwritten on https connectors by setKeystoreAttributes,
     * updateRmmConnector and the connector builders.
     */
    public static final String CONNECTOR_PROPERTY_KEYSTOREPASS = "keystorePass";
    public static final String CONNECTOR_PROPERTY_KEYSTOREFILE = "keystoreFile";
    private static final String CONNECTOR_PROPERTY_CIPHERS = "ciphers";
    /**
     * Implementation class set on the web services connector by createWebServicesConnector and,
     * when requested, by updateWebServiceConnector; removeAndUpdateRmmWSElements skips connectors
     * that already name it.
     */
    private static final String WEBSERVICE_CONNECTOR_SSL_IMPL_CLASS_NAME
            = "com.ralrora.scm.pool.customssl.CustomSSLImplementation";

    /**
     * Attributes written by updateTomcatServerXmlFileWithSslSetting. The file-valued ones are
     * built by appending the default file names below to the ssl folder path passed in.
     */
    private static final String CONNECTOR_PROPERTY_SSLCIPHERSUITE = "SSLCipherSuite";
    private static final String CONNECTOR_PROPERTY_SSLCERTIFICATEFILE = "SSLCertificateFile";
    private static final String CONNECTOR_PROPERTY_SSLCERTIFICATEKEYFILE = "SSLCertificateKeyFile";
    private static final String CONNECTOR_PROPERTY_SSLVERIFYCLIENT = "SSLVerifyClient";
    private static final String CONNECTOR_PROPERTY_SSLVERIFYCLIENT_DEFAULT_VALUE = "optional";
    private static final String CONNECTOR_PROPERTY_SSLCACERTIFICATEFILE = "SSLCACertificateFile";
    private static final String CONNECTOR_PROPERTY_SSLCACERTIFICATEFILE_DEFAULT_VALUE = "smartCard.pem";
    private static final String CONNECTOR_PROPERTY_SSLHONORCIPHERORDER = "SSLHonorCipherOrder";
    /**
     * Default file names appended to the ssl configuration folder; a folder ending in conf/ssl/
     * gives conf/ssl/server.crt and conf/ssl/server.key.
     */
    private static final String CONNECTOR_PROPERTY_CERTIFICATE_FILE_DEFAULT_VALUE = "server.crt";
    private static final String CONNECTOR_PROPERTY_CERTIFICATE_KEY_DEFAULT_VALUE = "server.key";
    /**
     * Listener added to the Server element by updateTomcatServerXmlFileWithSslSetting, with
     * SSLEngine on, only when the Server has no Listener child of any class.
     */
    private static final String LISTENER_PROPERTY_CLASS_NAME
            = "org.apache.catalina.core.AprLifecycleListener";
    /**
     * Cipher string in the colon-separated syntax of the SSLCipherSuite attribute. updateProtocol
     * and updateTomcatServerXmlFileWithSslSetting write it unchanged, replacing any earlier value
     * on the connector.
     */
    private static final String CONNECTOR_PROPERTY_SSLCIPHERSUITE_DEFAULT_VALUE
            = "HIGH:!MEDIUM:!LOW:!aNULL:!eNULL:!3DES:!RC4:"
            + "!kDH:!SHA1:!CAMELLIA:!CHACHA20:!ARIAGCM";

    /**
     * updateServerXmlForTomcatErrorValves edits only the Service with this exact name, and only if
     * its first Engine carries the Catalina name below.
     */
    private static final String SERVICE_NAME_SCM = "SCM";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_ENGINE_NAME_VALUE = "Catalina";
    private static final String ATTRIBUTE_DEFAULT_HOST = "defaultHost";

    /**
     * The error report valve and the two attributes it must carry. Existing attribute values are
     * kept; only blank or missing ones are filled with false.
     */
    private static final String VALVE_PROPERTY_CLASSNAME = "className";
    private static final String VALVE_PROPERTY_CLASSNAME_VALUE
            = "org.apache.catalina.valves.ErrorReportValve";
    private static final String VALVE_PROPERTY_SHOW_REPORT = "showReport";
    private static final String VALVE_PROPERTY_SHOW_REPORT_VALUE = "false";
    private static final String VALVE_PROPERTY_SHOW_SERVER_INFO = "showServerInfo";
    private static final String VALVE_PROPERTY_SHOW_SERVER_INFO_VALUE = "false";

    /**
     * Log text pieces; LOG_PREFIX_METHOD_TOMCAT_VALVE joins the class and method prefix so every
     * valve log line starts the same way.
     */
    private static final String LOG_CLASS_NAME = "ServerXML> ";
    private static final String LOG_METHOD_TOMCAT_VALVE = "updateServerXmlForTomcatErrorValves>> ";
    private static final String LOG_PREFIX_METHOD_TOMCAT_VALVE
            = LOG_CLASS_NAME + LOG_METHOD_TOMCAT_VALVE;
    private static final String LOG_TOMCAT_ERROR_VALVE_PREXISTS = "TomcatErrorValves preexists. ";
    private static final String LOG_ADDED_ATTRIBUTES = "Added attribute ";
    private static final String LOG_ATTRIBUTE = "Attribute ";
    private static final String LOG_EXISTS = " exists. ";

    private static final String ATTRIBUTE_VALUE_TRUE = "true";
    private static final String ATTRIBUTE_VALUE_FALSE = "false";

    /**
     * Filter in name=value form, split at the equals sign by addElementStringInXml into the
     * attribute name and the value Catalina_WS. Only the first two parts are read, so a value
     * containing a second equals sign would be cut short.
     */
    public static final String NEW_SERVER_REWRITE_VALVE_NODE_TO_ADD_PROPERTY = "name=Catalina_WS";
    /**
     * A complete XML fragment. addElementStringInXml parses it into a document of its own and
     * imports its root element into server.xml.
     */
    public static final String VALVE_CLASS_NAME_ORG_APACHE_CATALINA_VALVES_REWRITE_REWRITE_VALVE
            = "<Valve className=\"org.apache.catalina.valves.rewrite.RewriteValve\" />";
    /**
     * Host and Context attribute names used when building Host and Context elements and when
     * removing liveDeploy.
     */
    public static final String ATTRIBUTE_NAME_AUTO_DEPLOY = "autoDeploy";
    public static final String ATTRIBUTE_NAME_DEPLOY_ON_STARTUP = "deployOnStartup";
    public static final String ATTRIBUTE_NAME_LIVE_DEPLOY = "liveDeploy";
    public static final String ATTRIBUTE_NAME_UNPACK_WARS = "unpackWARs";
    public static final String ATTRIBUTE_NAME_DOC_BASE = "docBase";
    public static final String ATTRIBUTE_NAME_PATH = "path";
    public static final String ATTRIBUTE_NAME_RELOADABLE = "reloadable";

    /**
     * This timestamp is used to check whether ROOT.xml file has modified.
     * If ROOT.xml file is touched then need to parse the file again.
     */
    private static long oldLastModified = -1;
    /**
     * Cache for hasRSACiphers: null until initialCipher succeeds, then true or false for the rest
     * of the process. Once set, later calls return it whatever serverHome or serverPort they pass.
     */
    private static Boolean hasRSA = null;
    /**
     * Shared ROOTXmlHandler returned by getROOTXmlHandler. Every caller gets this same instance
     * until ROOT.xml's modification time grows or a refresh is forced, so its setters change what
     * all callers see.
     */
    private static ROOTXmlHandler handler = null;
    /**
     * The logger name comes from Class.toString, so it is the qualified class name preceded by the
     * word class.
     */
    private static Logger logger = Logger.getLogger(ServerXml.class.toString());

    /**
     * Only check if it uses SQL embedded DB by reading ROOT.xml
     *
     * @param serverHome
     * @return
     */
    public static boolean isEmbeddedSQLExpress(String serverHome) {
        // Reads the first Resource element of ROOT.xml and returns true only when its embedded
        // attribute is true in any letter case. A missing attribute reads as an empty string and
        // gives false; any exception, including the null pointer from a missing Resource, is
        // logged and also gives false.
        boolean isEmbeddedSQLExpress = false;
        try {

            String tomcatROOTXmlFilePath = getROOTXmlPath(serverHome);

            XmlParser parser = new XmlParser();
            parser.readXmlFile(tomcatROOTXmlFilePath);
            Document document = parser.getDocument();
            Element contextElement = document.getDocumentElement();

            Element resourceElement
                    = (Element) contextElement.getElementsByTagName("Resource").item(0);
            String value = resourceElement.getAttribute("embedded");
            isEmbeddedSQLExpress = "true".equalsIgnoreCase(value);
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        return isEmbeddedSQLExpress;
    }

    /**
     * Fills hasRSA from server.xml. In the first Service, the first Connector child whose port
     * equals serverPort exactly and whose ciphers attribute is non-empty decides, by whether that
     * list contains RSA. If none qualifies, for instance because the connector on that port has no
     * ciphers attribute, hasRSA becomes true. E.g. a connector on port 8443 carrying CIPHERS_VALUE
     * gives true for serverPort 8443.
     */
    private static void initialCipher(String serverHome, String serverPort)
            throws FileNotFoundException, ParserConfigurationException, IOException, SAXException {
        Document doc = getServerXmlDocument(serverHome);
        Element serverElement = doc.getDocumentElement();

        Element serviceElement 
            = XMLHelper.getFirstChildElement(serverElement, PROPERTY_SERVICE);
        List<Element> connector = XMLHelper.getChildElementByName(
                serviceElement, PROPERTY_CONNECTOR);
        for (Object obj : connector) {
            Element conEle = (Element) obj;
            String ciphersAttr = conEle.getAttribute(CONNECTOR_PROPERTY_CIPHERS);
            String portAttr = conEle.getAttribute("port");
            // Ports compare as plain strings, so "8443" and " 8443" differ. The return after the
            // assignment makes the first qualifying connector decide, even if later ones list
            // other ciphers.
            if (ciphersAttr.length() > 0 && portAttr.equals(serverPort)) {
                hasRSA = ciphersAttr.contains("RSA");
                return;
            }
        }

        hasRSA = true;
    }

    /**
     * Only get the db password
     *
     * @param serverHome
     * @return
     */
    public static String getDatabasePassword(String serverHome) {
        // Takes the first Resource of ROOT.xml and decrypts its password attribute with
        // Utility.decryptLatestForDB. Exceptions from the lines before the try reach the caller;
        // inside it, a missing Resource or a failed decryption is logged and null is returned.
        String tomcatROOTXmlFilePath = getROOTXmlPath(serverHome);

        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatROOTXmlFilePath);
        Document document = parser.getDocument();
        Element contextElement = document.getDocumentElement();

        Element resourceElement
                = (Element) contextElement.getElementsByTagName("Resource").item(0);

        try {
            String dbPassword = resourceElement.getAttribute("password");
            return Utility.decryptLatestForDB(dbPassword);
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
            return null;
        }
    }

    /**
     * This method backs up ROOT.xml and server.xml files. Backed up file names end with .bak.
     *
     * @param tomcatServerHome
     * @return result of the last backup attempt (server.xml)
     */
    public static boolean backupServerROOTXmlFiles(String tomcatServerHome) {
        // Copies ROOT.xml and then server.xml to .bak files. Both copies are attempted, but the
        // second call overwrites the result, so a failed ROOT.xml backup followed by a good
        // server.xml backup still returns true.
        boolean backupFileCreated = false;
        if (StringUtilities.isEmpty(tomcatServerHome)) {
            System.out.println("ServerXml> backupServerROOTXmlFiles>> Server-Home is null or empty.");
        } else {
            // backup ROOT.xml
            String rootXMLFilePath = getROOTXmlPath(tomcatServerHome);
            backupFileCreated = createBackupFile(rootXMLFilePath);
            System.out.println("ServerXml> backupServerROOTXmlFiles>> Is ROOT.xml.bak file created ? " + backupFileCreated);

            // backup Server.xml
            String serverXMLFilePath = getServerXmlPath(tomcatServerHome);
            backupFileCreated = createBackupFile(serverXMLFilePath);
            System.out.println("ServerXml> backupServerROOTXmlFiles>> Is Server.xml.bak file deleted ? " + backupFileCreated);
        }
        return backupFileCreated;
    }

    /**
     *
     * @param filePath
     * @return
     */
    private static boolean createBackupFile(String filePath) {
        // Copies filePath to filePath.bak. An older .bak is made writable and deleted first, and
        // the copy runs only when there was no older backup or its deletion succeeded. Returns
        // false when the source is missing, when the old backup could not be removed, or when
        // Utility.copyFile reports failure.
        boolean backupFileCreated = false;
        String backupFilePath = filePath + ".bak";
        File file = new File(filePath);
        if (file.exists()) {
            File backupFile = new File(backupFilePath);

            // Delete existing backup if any.
            boolean existingBackUpFileDeleted = true;
            if (backupFile.exists()) {
                try {
                    // On Windows File.delete fails for a read-only file, so the flag is cleared
                    // before the delete.
                    backupFile.setWritable(true);
                    existingBackUpFileDeleted = backupFile.delete();
                    System.out.println("ServerXml> createBackupFile>> Is existing backup file deleted ? " + existingBackUpFileDeleted);
                } catch (Throwable th) {
                    System.out.println("ServerXml> createBackupFile>> Existing backup file could not be deleted. Error: " + th.getMessage());
                }
            }

            file = null;
            backupFile = null;
            if (existingBackUpFileDeleted) {
                backupFileCreated = Utility.copyFile(filePath, backupFilePath);
                System.out.println("ServerXml> createBackupFile>> Is backup file created ? " + backupFileCreated);
            }
        } else {
            System.out.println("ServerXml> createBackupFile>> " + filePath + " file does not exist.");
        }
        return backupFileCreated;
    }
     /**
     * This method restores ROOT.xml and server.xml files from their .bak files.
     *
     * @param tomcatServerHome
     */
    public static void restoreServerROOTXmlBackupFiles(String tomcatServerHome) {
        // For each of ROOT.xml and server.xml whose .bak exists, deletes the current file and
        // renames the .bak onto its name. Results of delete and renameTo are not checked. After a
        // successful rename the .bak is gone, so a second call restores nothing; a file without a
        // .bak is left untouched.
        if (StringUtilities.isEmpty(tomcatServerHome)) {
            System.out.println("ServerXml> restoreServerROOTXmlBackupFiles>> Server-Home is null or empty.");
        } else {
            // restore ROOT.xml file if backup ROOT.xml.bak exists
            Path rootXMLFilePath = Paths.get(getROOTXmlPath(tomcatServerHome));
            Path rootXMLFilePathBak = Paths.get(getROOTXmlPath(tomcatServerHome) + ".bak");
            if (Files.exists(rootXMLFilePathBak)) {
                rootXMLFilePath.toFile().delete();
                rootXMLFilePathBak.toFile().renameTo(rootXMLFilePath.toFile());
                System.out.println("ServerXml> restoreServerROOTXmlBackupFiles>> Is ROOT.xml file was restored!");
            }

            // restore server.xml file if backup server.xml.bak exists
            Path serverXMLFilePath = Paths.get(getServerXmlPath(tomcatServerHome));
            Path serverXMLFilePathBak = Paths.get(getServerXmlPath(tomcatServerHome) + ".bak");
            if (Files.exists(serverXMLFilePathBak)) {
                serverXMLFilePath.toFile().delete();
                serverXMLFilePathBak.toFile().renameTo(serverXMLFilePath.toFile());
                System.out.println("ServerXml> restoreServerROOTXmlBackupFiles>> Is ROOT.xml file was restored!");
            }
        }
    }

  /**
     * This method deletes the backup files (.bak) of ROOT.xml and server.xml files.
     *
     * @param tomcatServerHome
     */
    public static boolean deleteServerROOTXmlBackupFiles(String tomcatServerHome) {
        // Deletes ROOT.xml.bak and then server.xml.bak. As in backupServerROOTXmlFiles only the
        // second outcome is returned, so a missing server.xml.bak gives false even when
        // ROOT.xml.bak was deleted.
        boolean backupFileDeleted = false;
        if (StringUtilities.isEmpty(tomcatServerHome)) {
            System.out.println("ServerXml> deleteServerROOTXmlBackupFiles>> Server-Home is null or empty.");
        } else {
            // delete current backup ROOT.xml
            String rootXMLFilePath = getROOTXmlPath(tomcatServerHome);
            backupFileDeleted = deleteBackupFile(rootXMLFilePath);
            System.out.println("ServerXml> deleteServerROOTXmlBackupFiles>> Is ROOT.xml.bak file deleted ? " + backupFileDeleted);

            // delete server.xml.bak file
            String serverXMLFilePath = getServerXmlPath(tomcatServerHome);
            backupFileDeleted = deleteBackupFile(serverXMLFilePath);
            System.out.println("ServerXml> deleteServerROOTXmlBackupFiles>> Is Server.xml.bak file deleted ? " + backupFileDeleted);            
        }
        return backupFileDeleted;
    }
    
    
    /**
     *
     * @param filePath
     * @return
     */
    private static boolean deleteBackupFile(String filePath) {
        // Takes the path of the original file, not of the backup, and appends .bak itself. Returns
        // true only when the backup existed and Utility.delete reported success; any Throwable,
        // errors included, is caught and printed and gives false.
        boolean backupFileDeleted = false;
        try {
            String rootXMLBackupFilePath = filePath + ".bak";
            File rootXMLBackupFile = new File(rootXMLBackupFilePath);
            if (rootXMLBackupFile.exists()) {
                backupFileDeleted = Utility.delete(rootXMLBackupFile);
                System.out.println("ServerXml> deleteBackupFile>> Is backup file deleted ? " + backupFileDeleted);
            } else {
                System.out.println("ServerXml> deleteBackupFile>> backup file does not exist.");
            }
        } catch (Throwable th) {
            System.out.println("ServerXml> deleteBackupFile>> Exception while deleting backup file. Exception message: " + th.getMessage());
        }
        return backupFileDeleted;
    }

    /**
     * This method checks validity of ROOT.xml and server.xml files and if one is invalid, then
     * restores it from its backup.
     *
     * @param tomcatServerHome
     */
    public static void verifyAndRetrieveServerROOTXml(String tomcatServerHome) {
        // Runs verifyAndRetrieveXmlFile on ROOT.xml and then on server.xml. The two checks are
        // independent, so one file may be restored from its .bak while the other, if it parses,
        // has its .bak deleted.
        System.out.println("ServerXml>> verifyAndRetrieveROOTXml>> Verifying ROOT.xml...");
        if (StringUtilities.isEmpty(tomcatServerHome)) {
            System.out.println("ServerXml>> verifyAndRetrieveROOTXml>> Server-Home is null or empty.");
        } else {

            // verify ROOT.xml
            String tomcatROOTXmlFilePath = getROOTXmlPath(tomcatServerHome);
            verifyAndRetrieveXmlFile(tomcatROOTXmlFilePath);

            // verify server.xml
            String tomcatServerXmlFilePath = getServerXmlPath(tomcatServerHome);
            verifyAndRetrieveXmlFile(tomcatServerXmlFilePath);
        }
    }

    /**
     *
     * @param filePath
     */
    private static void verifyAndRetrieveXmlFile(String filePath) {
        // Validity here means readXmlFile succeeded. A parseable file makes the .bak unnecessary,
        // so it is deleted; a missing or unparseable file is replaced by renaming the .bak onto
        // it, when a .bak exists. The target's write permission is set true for the rename and set
        // back in the finally block, even if renaming throws.
        File file = new File(filePath);
        String backupFilePath = filePath + ".bak";
        File backupFile = new File(backupFilePath);
        // Making the backup writable first lets both the delete branch and the rename branch work
        // on a read-only .bak.
        backupFile.setWritable(true);

        boolean validXml = false;
        if (file.exists()) {
            XmlParser parser = new XmlParser();
            validXml = parser.readXmlFile(filePath);
        }

        if (validXml) { // .xml is valid
            System.out.println("ServerXml>> verifyAndRetrieveXmlFile>> .xml file is valid, deleting backup file...");
            if (backupFile.exists()) {
                boolean rootXMLBackupDeleted = backupFile.delete();
                System.out.println("ServerXml>> verifyAndRetrieveXmlFile>> Is .xml.bak file deleted sucessfully ? " + rootXMLBackupDeleted);
            }
        } else { // .xml is invalid
            System.out.println("ServerXml>> verifyAndRetrieveXmlFile>> .xml file is invalid. Trying to retrieve it from .bak file...");

            // A file that does not exist counts as writable, so after a restore the new file is
            // left writable; an existing read-only file gets its read-only flag back once the
            // rename is done.
            boolean xmlFileWritable = !file.exists() || file.canWrite();
            System.out.println("ServerXml> verifyAndRetrieveXmlFile>> .xml file is " + (xmlFileWritable ? "" : "not") + " writable.");
            if (backupFile.exists()) {
                file.setWritable(true);
                System.out.println("ServerXml> verifyAndRetrieveXmlFile>> .xml file set it to writable.");

                try {
                    boolean renamed = Utility.renameFile(filePath + ".bak", filePath);
                    System.out.println("ServerXml>> verifyAndRetrieveXmlFile>> .xml file " + (renamed ? "is" : "could not be") + " retrieved from backup (.bak) file.");
                } finally {
                    file.setWritable(xmlFileWritable);
                    System.out.println("ServerXml> verifyAndRetrieveXmlFile>> .xml file is set to original writable state.");
                }
            } else {
                System.out.println("ServerXml>> verifyAndRetrieveXmlFile>> No backup file found for .xml.");
            }

        }
    }

    /**
     * Assume that the server.xml exists when calling this method.
     *
     * @param serverHome
     * @param serverPort
     * @return
     */
    public static boolean hasRSACiphers(String serverHome, String serverPort)
            throws FileNotFoundException, ParserConfigurationException, IOException, SAXException {
        // The first call parses server.xml through initialCipher. Exceptions from that parse reach
        // the caller and leave hasRSA null, so the next call tries again; after a success the
        // cached value is returned without reading the file.
        if (hasRSA == null) {
            initialCipher(serverHome, serverPort);
        }
        return hasRSA;
    }

    /**
     * Get SCM server.xml Document. Assume that the server.xml exists when calling this method.
     *
     * @param serverHome
     * @return
     * @throws ParserConfigurationException
     * @throws FileNotFoundException
     * @throws IOException
     * @throws SAXException
     */
    public static Document getServerXmlDocument(String serverHome) 
        throws ParserConfigurationException, FileNotFoundException, IOException, SAXException {
            // Parses server.xml with the builder from XmlUtils.getSecureDocumentBuilder and
            // returns a DOM not tied to any XmlParser, so changes to it reach disk only when
            // written out, e.g. with writeServerXmlFromDocument. The stream is closed by
            // try-with-resources; a missing file throws FileNotFoundException.
            Document document = null;
        try (InputStream is = new FileInputStream(getServerXmlPath(serverHome))) {
            DocumentBuilder builder = XmlUtils.getSecureDocumentBuilder();
            document = builder.parse(is);
        }
        return document;
    }

    /**
     * SCM ROOT.xml file path.
     *
     * @param serverHome The base folder of the tomcat
     * @return The path to the ROOT.xml file, which is located under Tomcat's conf folder
     */
    public static String getROOTXmlPath(String serverHome) {
        // Pure string concatenation with no file check: /srv/tomcat gives
        // /srv/tomcat/conf/Catalina/localhost/ROOT.xml on a platform with / as separator. A null
        // serverHome becomes the text null at the front of the path.
        return serverHome + File.separator
                + "conf" + File.separator
                + "Catalina" + File.separator
                + "localhost" + File.separator
                + "ROOT.xml";
    }

    /**
     * SCM server.xml file path. Assume that ${SCM_HOME}/tomcat folder exists when calling this
     * method.
     *
     * @param tomcatBaseFilePath This could be the base folder of the tomcat OR the semapisvr service
     * @return Tomcat server.xml file path
     */
    public static String getServerXmlPath(String tomcatBaseFilePath) {
        // E.g. /srv/tomcat gives /srv/tomcat/conf/server.xml; no existence check is made.
        return tomcatBaseFilePath + File.separator
                + "conf" + File.separator
                + "server.xml";
    }

    /**
     * server.xml of the sepm-api instance below serverHome: /srv/tomcat gives
     * /srv/tomcat/instances/sepm-api/conf/server.xml.
     */
    public static String getServerXmlPathForSemApiSrvService(String serverHome) {
        return ServerXml.getServerXmlPath(serverHome + File.separator 
                + "instances" + File.separator +"sepm-api");
    }

    /**
     * jdbc.properties of the sepm-api instance's Catalina_WS engine: /srv/tomcat gives
     * /srv/tomcat/instances/sepm-api/conf/Catalina_WS/localhost/jdbc.properties. Only the path is
     * built; no file is read.
     */
    public static String getJDBCPropertiesPath(String serverHome) {
        return serverHome + File.separator 
                + "instances" + File.separator +"sepm-api" + File.separator
                + "conf" + File.separator + "Catalina_WS" + File.separator 
                + "localhost" + File.separator + "jdbc.properties";
    }

    /**
     * Cleans the main server.xml and then the sepm-api one. The && short-circuits, so when the
     * first save fails the second file is not touched at all.
     */
    public static boolean updateAllTomcatServerXmlFilesWithUnsupportedAttributesRemoved(
            String serverHome) {
        return updateTomcatServerXmlFileWithUnsupportedAttributesRemoved(
                getServerXmlPath(serverHome)) 
                && updateTomcatServerXmlFileWithUnsupportedAttributesRemoved(
                getServerXmlPathForSemApiSrvService(serverHome));
    }

    /**
     * Walks each Service that is a direct child of Server and, in each, its Connector children,
     * removing the four attributes named below; then strips liveDeploy from the first Host of the
     * first Engine. The file is saved only if an attribute was removed, and true is returned when
     * nothing needed changing.
     */
    private static boolean updateTomcatServerXmlFileWithUnsupportedAttributesRemoved(
            String tomcatServerXmlFilePath) {
        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatServerXmlFilePath);
        Document document = parser.getDocument();
        Element serverElement = document.getDocumentElement();
        Element serviceElement
                = XmlParser.getFirstChildElement(serverElement, PROPERTY_SERVICE);
        boolean modified = false;
        while (serviceElement != null) {
            //remove attributes that are no longer supported: debug, maxProcessors, minProcessors and useURIValidationHack
            Element connectorElement
                    = XmlParser.getFirstChildElement(serviceElement, PROPERTY_CONNECTOR);
            while (connectorElement != null) {
                if (connectorElement.hasAttribute("debug")) {
                    connectorElement.removeAttribute("debug");
                    modified = true;
                }
                if (connectorElement.hasAttribute("maxProcessors")) {
                    connectorElement.removeAttribute("maxProcessors");
                    modified = true;
                }
                if (connectorElement.hasAttribute("minProcessors")) {
                    connectorElement.removeAttribute("minProcessors");
                    modified = true;
                }
                if (connectorElement.hasAttribute("useURIValidationHack")) {
                    connectorElement.removeAttribute("useURIValidationHack");
                    modified = true;
                }
                connectorElement
                        = XmlParser.getNextMatchingSibling(connectorElement, PROPERTY_CONNECTOR);
            }
            //Engine
            Element engineElement
                    = XmlParser.getFirstChildElement(serviceElement, PROPERTY_ENGINE);
            // Only the first Host of the first Engine of each Service is checked; any further Host
            // keeps its liveDeploy attribute.
            Element hostElement
                    = XmlParser.getFirstChildElement(engineElement, PROPERTY_HOST);
            if ((hostElement != null) && (hostElement.hasAttribute(ATTRIBUTE_NAME_LIVE_DEPLOY))) {
                hostElement.removeAttribute(ATTRIBUTE_NAME_LIVE_DEPLOY);
                modified = true;
            }
            serviceElement
                    = XmlParser.getNextMatchingSibling(serviceElement, PROPERTY_SERVICE);
        }
        //save it
        if (modified) {
            if (!parser.saveXml(tomcatServerXmlFilePath)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies updateProtocol and updateConnectionTimeout to every Connector in server.xml and
     * saves once when either changed one. Returns true when the file needed no change or was
     * saved, false when it could not be parsed, could not be saved or an XPath error occurred.
     */
    public static boolean updateTomcatServerXmlConnector(String serverHome) {
        logger.log(Level.INFO, "Updating connector protocol...");
        String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
        XmlParser parser = new XmlParser();
        try {
            if (!parser.readXmlFile(tomcatServerXmlFilePath)) {
                // Thrown only to reach the generic catch below, which logs this message and
                // returns false.
                throw new Exception("Unable to parse server.xml file. Your product is not correctly installed.");
            }    
            Document document = parser.getDocument();
            XPathFactory factory = XPathFactory.newInstance();
            javax.xml.xpath.XPath xpath = factory.newXPath();
            // //Connector matches connectors at any depth, across every Service in the file.
            NodeList connectorNode = (NodeList) xpath.evaluate("//Connector", document, XPathConstants.NODESET);
            logger.log(Level.INFO, "Updaing connectors if applicable...");
            if (connectorNode != null) {
                boolean isUpdated = false; // keep track of any updates
                for (int i = 0; i < connectorNode.getLength(); i++) {
                    Element currentConnectorNode = (Element) connectorNode.item(i);
                    // Each update call stands to the left of ||, so it runs for every connector;
                    // written the other way round, isUpdated being true would short-circuit and
                    // skip the updates of all later connectors.
                    isUpdated = updateProtocol(currentConnectorNode) || isUpdated; // make sure to call updateProtocol method first
                    isUpdated = updateConnectionTimeout(currentConnectorNode) || isUpdated;
                }
                // An unchanged file is not rewritten, so running this twice writes at most once
                // unless something else changed the file in between.
                if (!isUpdated) {
                    return true;
                }
                if (!parser.saveXml(tomcatServerXmlFilePath)) {
                    logger.log(Level.WARNING, "Failed to save xml");
                    return false;
                }
                return true;
            } else {
                logger.log(Level.WARNING, "Unable to find a 'Connector' node in server.xml file. Server.xml does not seem to be properly configured.");
                return false;
            }
        } catch (XPathExpressionException e) {
            // An XPath error is logged here and falls through to the final return false.
            logger.log(Level.WARNING, "ServerXml> updateTomcatServerXmlFileProtocol>> "
                    + "Error when parsing server.xml file for updating Connector protocol");
            LoggerUtilities.logException(e);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                logger.log(Level.WARNING, e.getMessage());
            }
            LoggerUtilities.logException(e);
            return false;
        } 
        return false;
    }

    /**
     * Two cases, tested in order. An https connector with SSLEnabled true gets the default cipher
     * suite, NIO2 and the openssl implementation class, overwriting earlier values, and counts as
     * updated even if they were already set. Otherwise a connector whose protocol is exactly the
     * old HTTP/1.1 or APR class name is moved to NIO2; names compare case-sensitively. E.g. https,
     * SSLEnabled true and APR takes the first branch; http with APR takes the second.
     */
    private static boolean updateProtocol(Element currentConnectorNode) {
        boolean isUpdated = false;
        logger.log(Level.INFO, "Connector Protocol: {0}", currentConnectorNode.getAttribute(CONNECTOR_PROPERTY_PROTOCOL));
        if ("https".equalsIgnoreCase(currentConnectorNode.getAttribute(CONNECTOR_PROPERTY_SSLSCHEME))
                && "true".equalsIgnoreCase(currentConnectorNode.getAttribute(CONNECTOR_PROPERTY_SSLENABLED))) {
            currentConnectorNode.setAttribute(CONNECTOR_PROPERTY_SSLCIPHERSUITE, 
                    CONNECTOR_PROPERTY_SSLCIPHERSUITE_DEFAULT_VALUE);
            currentConnectorNode.setAttribute(CONNECTOR_PROPERTY_PROTOCOL, CONNECTOR_PROPERTY_PROTOCOL_NIO2);
            currentConnectorNode.setAttribute(CONNECTOR_PROPERTY_SSL_IMPLEMETATION_KEY, CONNECTOR_PROPERTY_SSL_IMPLEMENTATION_OPENSSL);
            isUpdated = true;
            logger.log(Level.INFO, "Protocol and ssl implementation updated.");
        } else if (currentConnectorNode.getAttribute(CONNECTOR_PROPERTY_PROTOCOL).equals(CONNECTOR_PROPERTY_PROTOCOL_HTTP11_DEPRECATED)
                || currentConnectorNode.getAttribute(CONNECTOR_PROPERTY_PROTOCOL).equals(CONNECTOR_PROPERTY_PROTOCOL_APR)) {
            currentConnectorNode.setAttribute(CONNECTOR_PROPERTY_PROTOCOL, CONNECTOR_PROPERTY_PROTOCOL_NIO2);
            isUpdated = true;
            logger.log(Level.INFO, "Protocol updated to Nio2.");
        }
        return isUpdated;
    }

    /**
     * Fills connectionTimeout with 60000 when it is missing or empty. A present value such as 0 or
     * 20000 is kept, and the connector then does not count as updated.
     */
    private static boolean updateConnectionTimeout(
            Element currentConnectorNode) {
        boolean isUpdated = false;
        logger.log(Level.INFO, "Connector connectionTimeout: {0}", currentConnectorNode.getAttribute(CONNECTOR_PROPERTY_CONNECTION_TIMEOUT));
        if (StringUtilities.isEmpty(currentConnectorNode.getAttribute(CONNECTOR_PROPERTY_CONNECTION_TIMEOUT))) {
            currentConnectorNode.setAttribute(CONNECTOR_PROPERTY_CONNECTION_TIMEOUT, CONNECTOR_PROPERTY_CONNECTION_TIMEOUT_DEFAULT_VALUE);
            isUpdated = true;
            logger.log(Level.INFO, "Connector connectionTimeout was updated with default value: {0}", CONNECTOR_PROPERTY_CONNECTION_TIMEOUT_DEFAULT_VALUE);
        }
        return isUpdated;
    }

    /**
     * In the first Service of the document, turns secure from false to true on every connector
     * with scheme http and secure false, in any letter case. Saves only when a connector changed
     * and returns the save result; returns false when nothing matched.
     */
    public static boolean updateSecureWebServiceConnector(String serverHome) {
        boolean ret = false;
        String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatServerXmlFilePath);
        Document document = parser.getDocument();
        Element serverElement = document.getDocumentElement();
        Element serviceElement 
            = (Element) serverElement.getElementsByTagName(PROPERTY_SERVICE).item(0);
        // Connectors are collected at any depth within that first Service.
        NodeList connectorList = serviceElement.getElementsByTagName(PROPERTY_CONNECTOR);
        for (int i = 0; i < connectorList.getLength(); i++) {
            Element connectorElement = (Element) connectorList.item(i);
            if (ServerXml.CONNECTOR_PROPERTY_SSLSCHEME_HTTP
                    .equalsIgnoreCase(connectorElement.getAttribute(ServerXml.CONNECTOR_PROPERTY_SSLSCHEME))
                    && ServerXml.CONNECTOR_PROPERTY_SSLSECURE_FALSE
                            .equalsIgnoreCase(connectorElement.getAttribute(ServerXml.CONNECTOR_PROPERTY_SSLSECURE))) {
                connectorElement.setAttribute(ServerXml.CONNECTOR_PROPERTY_SSLSECURE, 
                        CONNECTOR_PROPERTY_SSLSECURE_TRUE);
                ret = true; 
            }
        }
        if (ret) {
            ret = parser.saveXml(tomcatServerXmlFilePath);
        }
        return ret;
    }

    /**
     * Ensures the first Service has a TLS connector with clientAuth want on webServicePort;
     * candidates have scheme https and secure true. If one already has clientAuth want, only its
     * port is corrected. Otherwise a deep clone of the last candidate gets the new port,
     * clientAuth want and optionally the custom SSL implementation, and becomes the Service's last
     * child. E.g. one candidate on 8443 and webServicePort 8446 yield a second connector on 8446.
     * Returns false with no candidate or no change, else the save result.
     */
    public static boolean updateWebServiceConnector(String serverHome,
            String webServicePort,
            boolean isCustomSSLImplRequired
    ) throws Exception {
        boolean ret = false;
        String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatServerXmlFilePath);
        Document document = parser.getDocument();
        Element serverElement = document.getDocumentElement();
        Element serviceElement 
            = (Element) serverElement.getElementsByTagName(PROPERTY_SERVICE).item(0);
        NodeList connectorList = serviceElement.getElementsByTagName(PROPERTY_CONNECTOR);
        Element newWebServiceConnector = null;
        Element webServiceConnector = null;
        for (int i = 0; i < connectorList.getLength(); i++) {
            Element connectorElement = (Element) connectorList.item(i);
            if (ServerXml.CONNECTOR_PROPERTY_SLSCHEME_HTTPS
                    .equalsIgnoreCase(connectorElement.getAttribute(ServerXml.CONNECTOR_PROPERTY_SSLSCHEME))
                    && ServerXml.CONNECTOR_PROPERTY_SSLSECURE_TRUE
                            .equalsIgnoreCase(connectorElement.getAttribute(ServerXml.CONNECTOR_PROPERTY_SSLSECURE))) {
                // The break stops at the first want connector; any clone made for an earlier
                // candidate is then ignored, because webServiceConnector is checked first below.
                if ("want".equalsIgnoreCase(connectorElement.getAttribute("clientAuth"))) {
                    webServiceConnector = connectorElement;
                    break;
                }
                // Each later candidate replaces the clone, so the last candidate before the loop
                // ends is the template for the new connector.
                newWebServiceConnector = (Element) connectorElement.cloneNode(true);
            }
        }
        if (webServiceConnector != null) {
            if (!webServicePort.equalsIgnoreCase(webServiceConnector.getAttribute("port"))) {
                webServiceConnector.setAttribute("port", webServicePort);
                ret = true;
            }
        } else if (newWebServiceConnector != null) {
            newWebServiceConnector.setAttribute("port", webServicePort);
            newWebServiceConnector.setAttribute("clientAuth", "want");
            if (isCustomSSLImplRequired) {
                newWebServiceConnector.setAttribute(
                        CONNECTOR_PROPERTY_SSL_IMPLEMETATION_KEY, WEBSERVICE_CONNECTOR_SSL_IMPL_CLASS_NAME);

            }
            serviceElement.appendChild(newWebServiceConnector);
            ret = true;
        }
        if (ret) {
            ret = parser.saveXml(tomcatServerXmlFilePath);
        }
        return ret;
    }

    /**
     * Writes keystorePass and keystoreFile on every https connector with SSLEnabled true in every
     * Service of server.xml. The file is saved even when no connector matched, and the result is
     * the save result. The password is stored as passed in; nothing here encrypts it.
     */
    public static boolean setKeystoreAttributes(String serverHome, String keyPairPasswd, String keyPairPath) {
        String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatServerXmlFilePath);
        Document document = parser.getDocument();
        Element serverElement = document.getDocumentElement();
        NodeList serviceList = serverElement.getElementsByTagName(PROPERTY_SERVICE);
        for (int iservice = 0; (serviceList != null) && iservice < serviceList.getLength(); iservice++) {
            if (serviceList.item(iservice) != null) {
                Element serviceElement = (Element) serviceList.item(iservice);
                NodeList connectorList = serviceElement.getElementsByTagName(PROPERTY_CONNECTOR);
                for (int i = 0; i < connectorList.getLength(); i++) {
                    Element connectorElement = (Element) connectorList.item(i);
                    if (ServerXml.CONNECTOR_PROPERTY_SLSCHEME_HTTPS
                            .equalsIgnoreCase(connectorElement.getAttribute(ServerXml.CONNECTOR_PROPERTY_SSLSCHEME))
                            && "true".equalsIgnoreCase(
                                    connectorElement.getAttribute(ServerXml.CONNECTOR_PROPERTY_SSLENABLED))) {
                        connectorElement.setAttribute(CONNECTOR_PROPERTY_KEYSTOREPASS, 
                                keyPairPasswd);
                        connectorElement.setAttribute(CONNECTOR_PROPERTY_KEYSTOREFILE, 
                                keyPairPath);
                    }
                }
            }
        }
        if (!parser.saveXml(tomcatServerXmlFilePath)) {
            return false;
        }
        return true;
    }

    /**
     * Sets the validationQueryTimeout to 60 sec if it is not set or lower than that.
     * Otherwise, sets testOnBorrow to true if it is not set.
     * @param resourceElement
     * @param isEmbeddedDB
     * @return true if modified
     */
    public static boolean changeValidationQueryTimeoutValue(
        Element resourceElement, boolean isEmbeddedDB) {
        // An empty or non-numeric validationQueryTimeout leaves the old value at -1, and the
        // target is 60. Traces: 30 gives 60 <= 30 false, so it becomes 60 and true is returned; 60
        // and 120 are kept and only testOnBorrow true is added if it is missing; abc is non-empty
        // but parses to -1, so it becomes 60; a missing attribute is set to 60. When the timeout
        // is rewritten, testOnBorrow is not touched.
        String vQueryTimeout = resourceElement.getAttribute("validationQueryTimeout");
        int oldQueryTimeout = -1;
        try {
            if (!StringUtilities.isEmpty(vQueryTimeout))
                oldQueryTimeout = Integer.parseInt(vQueryTimeout);
        } catch (NumberFormatException nfe) {
            //do nothing
        }

        //here, always 60 sec.
        int newQueryTimeout = 60;

        // Both paths give 60, so isEmbeddedDB does not change the result.
        if (isEmbeddedDB) {
            newQueryTimeout = 60;
        }

        //Don't need to change
        if (!StringUtilities.isEmpty(vQueryTimeout) && newQueryTimeout <= oldQueryTimeout) {
            String testOnBorrow = resourceElement.getAttribute("testOnBorrow");
            if (StringUtilities.isEmpty(testOnBorrow)) {
                resourceElement.setAttribute("testOnBorrow", "true");
                return true;
            }
            return false;
        } else {
            resourceElement.setAttribute("validationQueryTimeout", String.valueOf(newQueryTimeout));
        }

        return true;
    }

    /**
     * Hands the first Resource of ROOT.xml to JDBCDriverHelper.updateJDBCDriverToMSJDBC and saves
     * only when that reports a change. Returns false only when a needed save fails; no change
     * counts as success.
     */
    public static boolean updateROOTXmlIfMSSQL(String serverHome, boolean trustServerCert) throws IOException {
        String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(serverHome);

        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatROOTXmlFilePath);
        Document document = parser.getDocument();
        Element contextElement = document.getDocumentElement();

        Element resourceElement 
            = (Element) contextElement.getElementsByTagName("Resource").item(0);
        
        boolean needUpdate = JDBCDriverHelper.updateJDBCDriverToMSJDBC(resourceElement, trustServerCert);
        
        if (needUpdate && !parser.saveXml(tomcatROOTXmlFilePath)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Updates the first Resource of ROOT.xml in one pass and saves once at the end if any step
     * changed it: drops debug from the root Context, renames the old pool attributes, adds
     * logAbandoned, replaces a DUMMY validation query, adjusts the query timeout, updates the LOB
     * buffer parameter, flips trustServerCertificate to match trustServerCert and lets
     * JDBCDriverHelper adjust the URL. Returns false only for a missing root element or a failed
     * needed save.
     */
    public static boolean updateROOTXml(String serverHome, boolean isEmbedded, boolean updateSocketTimeout, boolean trustServerCert) throws IOException {
        String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(serverHome);

        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatROOTXmlFilePath);
        Document document = parser.getDocument();
        Element contextElement = document.getDocumentElement();
        if (contextElement == null) {
            return false;
        }
        
        boolean needUpdate = false;
        if (contextElement.hasAttribute("debug")) {
            contextElement.removeAttribute("debug");
            needUpdate = true;
        }
        Element resourceElement 
            = (Element) contextElement.getElementsByTagName("Resource").item(0);
        
        // The old value is copied before removal, e.g. maxActive="20" becomes maxTotal="20"; an
        // existing maxTotal is overwritten by that old value.
        if (resourceElement.hasAttribute(ROOT_RESOURCE_PROPERTY_MAXACTIVE)) {
            resourceElement.setAttribute(ROOT_RESOURCE_PROPERTY_MAXTOTAL, 
                    resourceElement.getAttribute(ROOT_RESOURCE_PROPERTY_MAXACTIVE));
            resourceElement.removeAttribute(ROOT_RESOURCE_PROPERTY_MAXACTIVE);
            needUpdate = true;
        }
        if (resourceElement.hasAttribute(ROOT_RESOURCE_PROPERTY_MAXWAIT)) {
            resourceElement.setAttribute(ROOT_RESOURCE_PROPERTY_MAXWAITMILLS, 
                    resourceElement.getAttribute(ROOT_RESOURCE_PROPERTY_MAXWAIT));
            resourceElement.removeAttribute(ROOT_RESOURCE_PROPERTY_MAXWAIT);
            needUpdate = true;
        }
        if (!resourceElement.hasAttribute(ROOT_RESOURCE_PROPERTY_LOGABANDONED)) { 
            resourceElement.setAttribute(ROOT_RESOURCE_PROPERTY_LOGABANDONED, 
                    ATTRIBUTE_VALUE_FALSE);
            needUpdate = true;
        }
        
        String vquery = resourceElement.getAttribute("validationQuery");
        // indexOf greater than zero means DUMMY must appear after the first character: a query
        // like SELECT 1 FROM DUMMY is replaced, while a value beginning with DUMMY is not.
        if (vquery != null && vquery.indexOf("DUMMY") > 0) {
            resourceElement.setAttribute("validationQuery", "SELECT count(*) FROM CONNECTION_TEST");
            needUpdate = true;
        }
        
        if (changeValidationQueryTimeoutValue(resourceElement, isEmbedded)) {
            needUpdate = true;
        }
        
        // The URL is copied into a buffer that JdbcUrlUtil.updateLobBufferParam edits in place;
        // its boolean result says whether the text changed and so whether to write it back.
        StringBuffer urlStringBuffer = new StringBuffer(
                resourceElement.getAttribute("url"));
        if (JdbcUrlUtil.updateLobBufferParam(urlStringBuffer)) {
            resourceElement.setAttribute(
                    "url", urlStringBuffer.toString());
            needUpdate = true;
        }
        
        // Read again after the LOB step so the trust setting applies to the possibly rewritten
        // URL. Only an explicit opposite value is flipped: a URL with no trustServerCertificate
        // parameter is left as it is, whatever trustServerCert says.
        String jdbcUrl = resourceElement.getAttribute("url");
        if (trustServerCert) {
            if (jdbcUrl.contains("trustServerCertificate=false")) {
                needUpdate = true;
                jdbcUrl = jdbcUrl.replace("trustServerCertificate=false", "trustServerCertificate=true");
                resourceElement.setAttribute("url", jdbcUrl);
            } 
        } else {
            if (jdbcUrl.contains("trustServerCertificate=true")) {
                needUpdate = true;
                jdbcUrl = jdbcUrl.replace("trustServerCertificate=true", "trustServerCertificate=false");
                resourceElement.setAttribute("url", jdbcUrl);
            }
        }

        // Runs last, so JDBCDriverHelper sees every earlier URL change; updateSocketTimeout is
        // passed straight through.
        if (JDBCDriverHelper.updateJDBCURL(resourceElement, updateSocketTimeout)) {
            needUpdate = true;
        }
        if (needUpdate && !parser.saveXml(tomcatROOTXmlFilePath)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sets removeAbandonedOnBorrow true on the first Resource of ROOT.xml and saves every time,
     * even when the attribute already had that value. Returns false when there is no Resource,
     * otherwise the save result.
     */
    public static boolean addConnectionLeakAttrForROOTXml(String serverHome) {
        boolean ret = false;
        String tomcatROOTXmlFilePath = getROOTXmlPath(serverHome);

        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatROOTXmlFilePath);
        Document document = parser.getDocument();
        Element contextElement = document.getDocumentElement();

        Element resourceElement 
            = (Element) contextElement.getElementsByTagName("Resource").item(0);

        if (resourceElement != null) {
            resourceElement.setAttribute("removeAbandonedOnBorrow", Boolean.TRUE.toString());
            ret = parser.saveXml(tomcatROOTXmlFilePath);
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Same as the six-argument form with isEmbeddedDB null, which leaves any existing embedded
     * attribute unchanged.
     */
    public static boolean updateROOTXml(String serverHome, String JDBCDriverClassName, String JDBCUrl,
            String SEPMDbUserName, String SEPMDbUserPassword) {
        return updateROOTXml(serverHome, JDBCDriverClassName, JDBCUrl, SEPMDbUserName, SEPMDbUserPassword,
                null);
    }

    /**
     * Overwrites driver class, URL and user name of the first Resource, optionally sets embedded,
     * copies the URL's domain parameter into a domain attribute, and stores the password encrypted
     * with Utility.encryptLatestForDB. If encryption throws, including for a null password at
     * toCharArray, the error is logged, the old password attribute stays and the other changes are
     * still saved.
     */
    public static boolean updateROOTXml(String serverHome, String JDBCDriverClassName, String JDBCUrl,
            String SEPMDbUserName, String SEPMDbUserPassword, Boolean isEmbeddedDB) {
        String tomcatROOTXmlFilePath = ServerXml.getROOTXmlPath(serverHome);

        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatROOTXmlFilePath);
        Document document = parser.getDocument();
        Element contextElement = document.getDocumentElement();
        Element resourceElement 
            = (Element) contextElement.getElementsByTagName("Resource").item(0);
        resourceElement.setAttribute("driverClassName",
                JDBCDriverClassName);
        resourceElement.setAttribute("url", JDBCUrl);
        resourceElement.setAttribute("username",
                SEPMDbUserName);
        if (isEmbeddedDB != null) {
            resourceElement.setAttribute("embedded", isEmbeddedDB.toString());
        }
        // A URL without a domain parameter leaves any earlier domain attribute in place; it is
        // never removed here.
        String domain = JDBCDriverHelper.getValueForParam(JDBCUrl, "domain");
        if (!StringUtilities.isEmpty(domain)) {
            resourceElement.setAttribute("domain", domain);
        }
        try {
            resourceElement.setAttribute("password",
                    Utility.encryptLatestForDB(SEPMDbUserPassword.toCharArray()));
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }

        if (!parser.saveXml(tomcatROOTXmlFilePath)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a detached TLS Connector owned by document on the given port; the caller must attach
     * it. keystorePass and keystoreFile are a single space here: createRmmWebServicesConnector
     * always replaces them, addSpcWebServiceConnector only when it finds an https connector to
     * copy from. SSLProtocol is TLSv1.2 and clientAuth is want.
     */
    public static Element createWebServicesConnector(final Document document, String webServicesPort) {
        Element webServiceConnector = document.createElement("Connector");
        webServiceConnector.setAttribute(CONNECTOR_PROPERTY_SSLENABLED,
                CONNECTOR_PROPERTY_SSLENABLED_TRUE);
        webServiceConnector.setAttribute("acceptCount", "100");
        webServiceConnector.setAttribute(CONNECTOR_PROPERTY_SSL_IMPLEMETATION_KEY,
                WEBSERVICE_CONNECTOR_SSL_IMPL_CLASS_NAME);
        webServiceConnector.setAttribute(CONNECTOR_PROPERTY_CLIENT_AUTH_ATTR, "want");
        webServiceConnector.setAttribute(CONNECTOR_PROPERTY_KEYSTOREPASS, " ");
        webServiceConnector.setAttribute(CONNECTOR_PROPERTY_KEYSTOREFILE, " ");
        webServiceConnector.setAttribute(CONNECTOR_PROPERTY_SSLSECURE,
                CONNECTOR_PROPERTY_SSLSECURE_TRUE);
        webServiceConnector.setAttribute(CONNECTOR_PROPERTY_SSLSCHEME,
                CONNECTOR_PROPERTY_SLSCHEME_HTTPS);
        webServiceConnector.setAttribute("port", webServicesPort);
        webServiceConnector.setAttribute(CONNECTOR_PROPERTY_SSL_PROTOCOL, 
               CONNECTOR_PROPERTY_SSL_PROTOCOLS_DEFAULT_VALUE);
        webServiceConnector.setAttribute("disableUploadTimeout", "true");
        webServiceConnector.setAttribute("enableLookups", "false");
        webServiceConnector.setAttribute("useBodyEncodingForURI", "true");
        return webServiceConnector;
    }

    /**
     * Scans the file as text for the commented-out start tag and returns true on the first hit. A
     * missing file, a read error or no hit all give false, so an unreadable file is treated as
     * enabled.
     */
    private static boolean isWebServiceDisabled(String webServiceServerXmlFilePath) {
        File file = new File(webServiceServerXmlFilePath);
        if (!file.isFile()) {
            logger.log(Level.WARNING, "Not found WebService Server.Xml file: " + webServiceServerXmlFilePath);
            return false;
        }
        FileInputStream fis = null;
        BufferedReader inputFileReader = null;
        try {
            fis = new FileInputStream(file);
            inputFileReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line = null;
            while ((line = inputFileReader.readLine()) != null) {
                // Both sides are upper-cased, so a start tag written as <!--service
                // NAME="webservice"> also matches here, unlike the exact matches in
                // updateRmmWsXML.
                if (line.toUpperCase().indexOf(RMM_WS_START_DISABLED_TAG.toUpperCase()) >= 0) {
                    return true;
                }
            }
            return false;
        } catch (IOException ex) {
            LoggerUtilities.logException(ex);
        } finally {
            IOUtilities.closeInputStream(fis);
            IOUtilities.closeReader(inputFileReader);
        }
        return false;
    }

    /**
     * When the WebService Service already has TLS connectors, sets port and keystore on each of
     * them. Otherwise, unless the file text shows the Service commented out, appends the enabled
     * comment, a newline and a new WebService Service to Server. The file is saved in every case,
     * even unchanged; read and save errors are only printed. isWebServiceDisabled reads the file
     * on disk, not the parsed document.
     */
    public static void updateRmmConnector(
            String tomcatServerXmlFilePath,
            String rmmWebServicesPort,
            String keyStorePath,
            String keyStorePwd) {
        XmlParser parser = new XmlParser();
        tryToReadXmlFile(tomcatServerXmlFilePath, parser);
        Document document = parser.getDocument();
        boolean webServiceDisabled = isWebServiceDisabled(tomcatServerXmlFilePath);
        List<Element> rmmWebServiceConnectors = getRmmConnector(document);
        // A commented-out Service is not a DOM element, so getRmmConnector finds nothing for it;
        // the text check above is what keeps a second, live copy from being added.
        if (rmmWebServiceConnectors != null && rmmWebServiceConnectors.size() > 0) {
            // update connector of the RMM web service
            for (int i = 0; i < rmmWebServiceConnectors.size(); i++) {
                Element rmmWebServiceConnector = rmmWebServiceConnectors.get(i);
                // Every matching connector gets the same port, so several TLS connectors in
                // WebService would all end up on one port.
                rmmWebServiceConnector.setAttribute("port", rmmWebServicesPort);
                rmmWebServiceConnector.setAttribute(CONNECTOR_PROPERTY_KEYSTOREFILE, keyStorePath);
                rmmWebServiceConnector.setAttribute(CONNECTOR_PROPERTY_KEYSTOREPASS, keyStorePwd);
            }
        } else if (!webServiceDisabled) {
            // add rmm connector and service
            Element serverElement = document.getDocumentElement();
            // createComment stores only the text and the comment markers are added when the
            // document is written; updateRmmWsComment and removeRmmWsComment later find this text
            // with indexOf.
            serverElement.appendChild(document.createComment(RMM_WS_ENABLED_COMMENT));
            serverElement.appendChild(document.createTextNode("\n"));
            serverElement.appendChild(
                    createWSServiceElement(document, rmmWebServicesPort, keyStorePath, keyStorePwd));
        } // else, we will not enable RMM WS
        tryToSaveXmlFile(tomcatServerXmlFilePath, parser);
    }
    
    /**
     * Returns the first Service anywhere under the document element whose name equals serviceName
     * exactly, case-sensitive, or null. A null serviceName throws NullPointerException as soon as
     * one Service exists.
     */
    public static Element getServiceElement(Document document, String serviceName) {
        Element serverElement = document.getDocumentElement();
        NodeList serviceElementList = serverElement.getElementsByTagName(PROPERTY_SERVICE);
        for (int i = 0; i < serviceElementList.getLength(); i++) {
            Element serviceElement = (Element) serviceElementList.item(i);
            if (serviceName.equals(serviceElement.getAttribute(ATTRIBUTE_NAME))) {
                return serviceElement;
            }
        }
        return null;
    }
    
    /**
     * Swallows any exception and prints its message; the boolean from saveXml is discarded, so
     * callers cannot tell whether the file was written.
     */
    private static void tryToSaveXmlFile(String tomcatServerXmlFilePath, XmlParser parser) {
        try {
            parser.saveXml(tomcatServerXmlFilePath);
        } catch (Exception e) {
            System.out.println("ServerXml> Failed to save server.xml file. Exception message = "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Read counterpart of tryToSaveXmlFile; the boolean from readXmlFile is discarded as well, so
     * callers go on with whatever document the parser holds.
     */
    private static void tryToReadXmlFile(String tomcatServerXmlFilePath, XmlParser parser) {
        try {
            parser.readXmlFile(tomcatServerXmlFilePath);
        } catch (Exception e) {
            System.out.println("ServerXml> Failed to read server.xml file. Exception message = "
                    + e.getLocalizedMessage());
        }
    }

    /**
     * Uses the cached handler unless ROOT.xml changed since it was parsed.
     */
    public static ROOTXmlHandler getROOTXmlHandler(String serverHome) {
        return getROOTXmlHandler(serverHome, false);
    }

    /**
     * Reparses ROOT.xml with SAX when no handler exists, when the file's last-modified time is
     * newer than the recorded one, or when forceRefresh is set; synchronized keeps two threads
     * from replacing the handler at once. E.g. a first call at time 1000 parses and records 1000;
     * while the file stays at 1000 the cached handler returns; an edit moving it to 1500 triggers
     * a new parse. File.lastModified gives 0 for a missing file, so that file is parsed only once
     * unless forced.
     */
    public static synchronized ROOTXmlHandler getROOTXmlHandler(
            String serverHome, boolean forceRefresh) {
        String path = ServerXml.getROOTXmlPath(serverHome);
        File xml = new File(path);
        long lastModified = xml.lastModified();
        if (handler == null || (oldLastModified < lastModified) || forceRefresh) {
            System.out.println("create a new RootXMLHandler");
            // The new handler replaces the old one before parsing, so a parse error leaves callers
            // a handler whose fields are null, or filled only up to the error.
            handler = new ROOTXmlHandler();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser;
            try {
                // Disallowing any DOCTYPE and external general entities stops the parser from
                // resolving entities declared in or referenced from ROOT.xml.
                factory.setFeature(
                    "http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature(
                    "http://apache.org/xml/features/disallow-doctype-decl", true);
                saxParser = factory.newSAXParser();
                saxParser.parse(xml, handler);
            } catch (ParserConfigurationException ex) {
                LoggerUtilities.logException(ex);
            } catch (SAXException ex) {
                LoggerUtilities.logException(ex);
            } catch (IOException ex) {
                LoggerUtilities.logException(ex);
            }
            // Recorded even when parsing failed, so an unchanged broken file is not parsed again
            // until it changes or a refresh is forced.
            oldLastModified = lastModified;
        }
        return handler;
    }

    /**
     * SAX callback that copies the attributes of Resource elements into fields and exposes them
     * through getters. It needs nothing but start-tag attributes, which is why endElement and
     * characters are empty.
     */
    public static class ROOTXmlHandler extends DefaultHandler {

        private String driverClassName = null;
        private String url = null;
        private String userName = null;
        private String password = null;
        private String domain = null;
        private String maxTotal = null;
        private String maxWaitMillis = null;
        private String logAbandoned = null;
        private String mssqlSocketReadTimeout = null;

        public ROOTXmlHandler() {
        }

        @Override
        public void startElement(String uri,
                String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Element names match ignoring case, and each Resource met overwrites every field, so
            // with several Resources the last one wins. Attributes.getValue gives null for an
            // absent attribute, so a field can be null even after a successful parse.
            if ("Resource".equalsIgnoreCase(qName)) {
                driverClassName = attributes.getValue("driverClassName");
                url = attributes.getValue("url");
                userName = attributes.getValue("username");
                password = attributes.getValue("password");
                domain = attributes.getValue("domain");
                mssqlSocketReadTimeout = attributes.getValue("mssqlSocketReadTimeout");
                maxTotal = attributes.getValue("maxTotal");
                maxWaitMillis = attributes.getValue("maxWaitMillis");
                logAbandoned = attributes.getValue("logAbandoned");
            }
        }

        public String getDomain() {
            return domain;
        }

        @Override
        public void endElement(String uri,
                String localName, String qName) throws SAXException {
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
        }

        public String getDriverClassName() {
            return driverClassName;
        }

        public String getUrl() {
            return url;
        }

        public String getUserName() {
            return userName;
        }

        public String getMaxTotal() {
            return maxTotal;
        }

        /**
         * The setters change the shared cached handler, so the new value is seen by every caller
         * until ROOT.xml is parsed again, which resets it from the file.
         */
        public void setMaxTotal(String maxTotal) {
            this.maxTotal = maxTotal;
        }

        public String getMaxWaitMillis() {
            return maxWaitMillis;
        }

        public void setMaxWaitMillis(String maxWaitMillis) {
            this.maxWaitMillis = maxWaitMillis;
        }

        public String getLogAbandoned() {
            return logAbandoned;
        }

        public void setLogAbandoned(String logAbandoned) {
            this.logAbandoned = logAbandoned;
        }

        public String getMssqlSocketReadTimeout() {
            return mssqlSocketReadTimeout;
        }

        /**
         * Decrypts the stored value on every call with Utility.decryptDBPassword. On any failure
         * it logs and returns an empty string rather than null, so callers cannot tell a failed
         * decryption from an empty password.
         */
        public String getPassword() {
            try {
                return Utility.decryptDBPassword(password);
            } catch (Exception e) {
                logger.log(Level.SEVERE,
                        "ROOTXmlHandler> getPassword>> Error while decryting password from Root.xml file."
                        + " Exception: " + e.getMessage());
                return "";
            }
        }
    }

    /**
     * Both overloads delegate to readJdbcParameters; this one uses the cached handler unless
     * ROOT.xml changed.
     */
    public static JdbcParametersVO getJdbcParameters(String serverHome) {
        return getJdbcParameters(serverHome, false);
    }

    public static JdbcParametersVO getJdbcParameters(String serverHome, boolean forceRefresh) {
        return readJdbcParameters(serverHome, forceRefresh);
    }

    /**
     * Builds a JdbcParametersVO from the shared handler, decrypting the password through
     * getPassword at this point. URL and driver class are printed to standard output; the password
     * is not.
     */
    private static JdbcParametersVO readJdbcParameters(String serverHome, boolean forceRefresh) {
        ServerXml.ROOTXmlHandler rOOTXmlHandler = ServerXml.getROOTXmlHandler(serverHome, forceRefresh);
        String jdbcURL = rOOTXmlHandler.getUrl();
        System.out.println("readJdbcParameters >> jdbcURL: " + jdbcURL);
        String jdbcDriverClass = rOOTXmlHandler.getDriverClassName();
        System.out.println("readJdbcParameters >> jdbcDriverClass: " + jdbcDriverClass);
        String userName = rOOTXmlHandler.getUserName();
        String password = rOOTXmlHandler.getPassword();
        String domain = rOOTXmlHandler.getDomain();
        String mssqlSOReadTimeout = rOOTXmlHandler.getMssqlSocketReadTimeout();
        return new JdbcParametersVO(
                jdbcDriverClass, jdbcURL, userName, password, domain, mssqlSOReadTimeout);
    }

    /**
     * Starts from createWebServicesConnector, then removes the custom implementation attribute and
     * sets the explicit cipher list and the given keystore values in place of the single-space
     * ones.
     */
    private static Element createRmmWebServicesConnector(Document document,
            String rmmWebServicesPort,
            String keyStorePath, String keyStorePwd) {
        Element rmmWebServiceConnector
                = createWebServicesConnector(document, rmmWebServicesPort);
        rmmWebServiceConnector.removeAttribute(CONNECTOR_PROPERTY_SSL_IMPLEMETATION_KEY);
        rmmWebServiceConnector.setAttribute(CONNECTOR_PROPERTY_CIPHERS, CIPHERS_VALUE);
        rmmWebServiceConnector.setAttribute(CONNECTOR_PROPERTY_KEYSTOREFILE, keyStorePath);
        rmmWebServiceConnector.setAttribute(CONNECTOR_PROPERTY_KEYSTOREPASS, keyStorePwd);
        return rmmWebServiceConnector;
    }

    /**
     * Builds a detached Service named WebService holding the TLS connector and an Engine named
     * Catalina_WS with a lockout realm, a localhost Host and a /sepm Context placed directly under
     * the Engine. updateWebswingServerContextOfSemApiSvrServerXml later removes Engine-level
     * Contexts with this docBase and puts a sepm.war Context into the first Host instead.
     */
    private static Element createWSServiceElement(Document document,
            String rmmWebServicesPort,
            String keyStorePath, String keyStorePwd) {
        Element serviceElement = document.createElement(PROPERTY_SERVICE);
        serviceElement.setAttribute(ATTRIBUTE_NAME, SERVER_XML_SERVICE_RMMWEBSERVICE);
        serviceElement.appendChild(
                createRmmWebServicesConnector(document, rmmWebServicesPort, keyStorePath, keyStorePwd));
        Element engineNode = document.createElement(PROPERTY_ENGINE);
        engineNode.setAttribute(ATTRIBUTE_DEFAULT_HOST, "localhost");
        engineNode.setAttribute(ATTRIBUTE_NAME, "Catalina_WS");
        Element realMElement = document.createElement("Realm");
        realMElement.setAttribute(VALVE_PROPERTY_CLASSNAME, 
                "org.apache.catalina.realm.LockOutRealm");
        engineNode.appendChild(realMElement);
        Element hostElement = document.createElement(PROPERTY_HOST);
        hostElement.setAttribute("appBase", "webapps");
        hostElement.setAttribute(ATTRIBUTE_NAME_AUTO_DEPLOY, ATTRIBUTE_VALUE_FALSE);
        hostElement.setAttribute(ATTRIBUTE_NAME_LIVE_DEPLOY, ATTRIBUTE_VALUE_FALSE);
        hostElement.setAttribute(ATTRIBUTE_NAME, "localhost");
        hostElement.setAttribute("unpackWARs", ATTRIBUTE_VALUE_TRUE);
        engineNode.appendChild(hostElement);
        Element contextElement = document.createElement("Context");
        contextElement.setAttribute(ATTRIBUTE_NAME_DOC_BASE, "/sepm.war");
        contextElement.setAttribute("path", "/sepm");
        contextElement.setAttribute(ATTRIBUTE_NAME_RELOADABLE, ATTRIBUTE_VALUE_FALSE);
        engineNode.appendChild(contextElement);
        serviceElement.appendChild(engineNode);
        return serviceElement;
    }

    /**
     * Collects the connectors of the WebService Service that have scheme https and either secure
     * true or SSLEnabled true. The list is empty, never null, when the Service or such connectors
     * are missing.
     */
    private static List<Element> getRmmConnector(Document document) {
        List<Element> rmmWebServiceConnectors = new ArrayList<>();
        Element serviceElement
                = getServiceElement(document, SERVER_XML_SERVICE_RMMWEBSERVICE);
        if (serviceElement != null) {
            NodeList connectorList
                    = serviceElement.getElementsByTagName(PROPERTY_CONNECTOR);
            for (int i = 0; i < connectorList.getLength(); i++) {
                Element connectorElement = (Element) connectorList.item(i);
                if (CONNECTOR_PROPERTY_SLSCHEME_HTTPS
                        .equalsIgnoreCase(connectorElement.getAttribute(CONNECTOR_PROPERTY_SSLSCHEME))
                        && (CONNECTOR_PROPERTY_SSLSECURE_TRUE
                                .equalsIgnoreCase(connectorElement.getAttribute(CONNECTOR_PROPERTY_SSLSECURE))
                                || CONNECTOR_PROPERTY_SSLENABLED_TRUE
                                        .equalsIgnoreCase(connectorElement.getAttribute(CONNECTOR_PROPERTY_SSLENABLED)))) {
                    rmmWebServiceConnectors.add(connectorElement);
                }
            }
        }
        return rmmWebServiceConnectors;
    }

    /**
     * only for RMM
     *
     * @param args
     */
    public static void main(String[] args) {
        // parameters
        if (args.length <= 1) {// need 2 parameters
            // args[0] is the server home and at least one option must follow it, so fewer than two
            // arguments only prints help.
            printHelp();
            return;
        }

        if (args.length > 1) {// need 2 parameters
            // Only the first option is screened for help requests such as /?, -?, ? or any text
            // containing HELP in any case.
            String param = args[1];
            if (param == null || param.trim().length() == 0
                    || param.equalsIgnoreCase("/?") || param.equalsIgnoreCase("-?")
                    || param.equalsIgnoreCase("?") || param.toUpperCase().contains("HELP")) {
                printHelp();
                return;
            }
        }

        Boolean isRmmWsEnable = null;

        // Options are upper-cased and split at colons; one with exactly two parts whose first part
        // contains RMMWS sets the switch, and a later such option overrides an earlier one. E.g.
        // -RmmWS:off becomes -RMMWS and OFF, giving false; -RmmWS:maybe gives null, which counts
        // as no valid option.
        for (int i = 1; i < args.length; i++) {

            String param = args[i];
            if (param == null || param.length() <= 0) {
                continue;
            }
            param = param.toUpperCase();
            String[] pair = param.split(":");
            if (pair.length == 2 && pair[0].contains("RMMWS")) {
                isRmmWsEnable = isEnable(pair[1]);
            }
        }
        if (isRmmWsEnable != null) { // valid command
            String serverHome = args[0];

            String serverXmlFilePath = getServerXmlPath(serverHome);
            System.out.println(MessageFormat.format(
                    getString("ServerXML.XMLpath"), serverXmlFilePath));

            try {
                // Utility.copyFile's result is not checked here, so the edits below run whether or
                // not the copy was made.
                String bakFilePath = serverXmlFilePath + ".bak";
                File bakFile = new File(bakFilePath);
                if (!bakFile.exists()) {// if no file, create it
                    boolean isFileCreated = bakFile.createNewFile();
                    if (!isFileCreated) {
                        System.out.println("Failed to created file: " + bakFilePath);
                    }
                }
                // clean old backup and replace with existing server.xml file
                Utility.copyFile(serverXmlFilePath, bakFilePath);
                System.out.println(MessageFormat.format(
                        getString("ServerXML.createBackup"), bakFilePath));

                // operation
                updateRmmWsXML(serverXmlFilePath, isRmmWsEnable);
                // Must run after updateRmmWsXML: when enabling, updateRmmWsComment places a new
                // comment above the live start tag, which exists only once the Service has been
                // uncommented.
                updateRmmWsComment(serverXmlFilePath, isRmmWsEnable);
            } catch (IOException e) {
                LoggerUtilities.logException(e);
            }

            System.out.println(getString("ServerXML.configSucceed"));
        } else {
            System.out.println(getString("ServerXML.wrongParams"));
            printHelp();
        }
    }

    /**
     * Looks up localized command-line text in the com.ralrora.scm.util.util bundle through
     * MessageResources.
     */
    private static String getString(String key) {
        return MessageResources.getInstance().getString("com.ralrora.scm.util.util", key);
    }

    private static void printHelp() {
        System.out.println(getString("ServerXML.command.desA")
                + "\n"
                + getString("ServerXML.command.desB")
                + "\n-RmmWS:ON    "
                + getString("ServerXML.command.rmmOn")
                + "\n-RmmWS:OFF   "
                + getString("ServerXML.command.rmmOff")
                + "\n-?           "
                + getString("ServerXML.command.help")
                + "\n");
    }

    /**
     * return null for unrecognized values.
     *
     * @param param
     * @return
     */
    private static Boolean isEnable(String param) {
        // Upper-cases its argument, so on, On and ON are equal; anything outside the six accepted
        // words gives null, which main treats as an invalid command.
        param = param.toUpperCase();
        Boolean result = null;
        if (param.equals("ON") || param.equals("ENABLE") || param.equals("1")) {
            result = Boolean.TRUE;
        } else if (param.equals("OFF") || param.equals("DISABLE") || param.equals("0")) {
            result = Boolean.FALSE;
        }
        return result;
    }

    /**
     * Toggles the WebService Service by editing server.xml as UTF-8 text, line by line. Enabling
     * turns the commented start tag into the live one and then the first commented end tag at or
     * after it into a plain closing tag; disabling does the reverse. The file is rebuilt in memory
     * and written back only when the end tag was swapped; if the target state is already present
     * the loop stops early and nothing is written.
     */
    private static void updateRmmWsXML(String serverXmlFilePath, boolean isRmmWsEnable) {
        BufferedReader br = null;
        BufferedWriter bw = null;
        boolean needModify = false;
        StringBuffer buf = new StringBuffer();
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(serverXmlFilePath), "UTF-8"));
            String line = null;
            boolean replaceEndTag = false;
            if (isRmmWsEnable) { // enable WS
                while ((line = br.readLine()) != null) {
                    // Finding the live start tag means the Service is already on; the partial
                    // buffer is discarded because needModify is false.
                    if (line.indexOf(RMM_WS_START_TAG) > -1) {
                        System.out.println(getString("ServerXML.rmmAlreadyOn"));
                        needModify = false;
                        break;
                    }
                    if (line.indexOf(RMM_WS_START_DISABLED_TAG) > -1) {
                        line = line.replace(
                                RMM_WS_START_DISABLED_TAG, RMM_WS_START_TAG);
                        replaceEndTag = true;
                    }
                    // replaceEndTag limits the swap to the first closing tag at or after the start
                    // tag, which may be on the same line; closing tags of earlier Services are
                    // left alone.
                    if (replaceEndTag && line.indexOf(WS_END_DISABLED_TAG) > -1) {
                        line = line.replace(WS_END_DISABLED_TAG, WS_END_TAG);
                        replaceEndTag = false;
                        needModify = true;
                    }
                    buf.append(line).append(LINE_SEPARATOR);
                }

            } else {// disable WS
                while ((line = br.readLine()) != null) {
                    if (line.indexOf(RMM_WS_START_DISABLED_TAG) > -1) {
                        System.out.println(getString("ServerXML.rmmAlreadyOff"));
                        // A line with the disabled start tag anywhere in the file ends the pass
                        // with needModify false, so no rewrite happens even if an earlier live
                        // Service was already converted in the buffer.
                        needModify = false;
                        break;
                    }
                    if (line.indexOf(RMM_WS_START_TAG) > -1) {
                        line = line.replace(RMM_WS_START_TAG, RMM_WS_START_DISABLED_TAG);
                        replaceEndTag = true;
                    }
                    if (replaceEndTag && line.indexOf(WS_END_TAG) > -1) {
                        line = line.replace(WS_END_TAG, WS_END_DISABLED_TAG);
                        replaceEndTag = false;
                        needModify = true;
                    }
                    buf.append(line).append(LINE_SEPARATOR);
                }
            }
            // FileOutputStream truncates server.xml on opening, and the buffer then replaces its
            // whole content.
            if (needModify) {
                bw = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(serverXmlFilePath), "UTF-8"));
                bw.write(buf.toString());
                bw.flush();
                if (isRmmWsEnable) {
                    System.out.println(getString("ServerXML.rmmOn"));
                } else {
                    System.out.println(getString("ServerXML.rmmOff"));
                }
            }
        } catch (IOException e) {
            LoggerUtilities.logException(e);
            return;
        } finally {
            IOUtilities.closeWriter(bw);
            IOUtilities.closeReader(br);
        }
    }

    /**
     * Keeps the descriptive comment beside the WebService Service in step with its state by
     * editing text lines. When enabling, an existing enabled comment stops the pass, a disabled
     * comment is rewritten in place, or else the enabled comment is inserted as its own line just
     * above the live start tag; disabling mirrors this. needModify starts true, so the file is
     * rewritten whenever the target comment was not already present, even if no line changed.
     */
    private static void updateRmmWsComment(String serverXmlFilePath, boolean isRmmWsEnable) {
        BufferedReader br = null;
        BufferedWriter bw = null;
        StringBuffer buf = new StringBuffer();
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(serverXmlFilePath), "UTF-8"));
            String line = null;
            boolean newComment = true;
            boolean needModify = true;
            if (isRmmWsEnable) { // enable WS
                while ((line = br.readLine()) != null) {
                    // already ON
                    if (line.indexOf(RMM_WS_ENABLED_COMMENT) > -1) {
                        needModify = false;
                        break;
                    }
                    // off -> on
                    if (line.indexOf(RMM_WS_DISABLED_COMMENT) > -1) {
                        line = line.replace(RMM_WS_DISABLED_COMMENT, RMM_WS_ENABLED_COMMENT);
                        newComment = false;
                    }

                    // newComment is cleared once a comment is rewritten or inserted, so at most
                    // one comment is added in a pass.
                    if (newComment && line.indexOf(RMM_WS_START_TAG) > -1) {
                        buf.append("<!--").append(RMM_WS_ENABLED_COMMENT)
                                .append("-->").append(LINE_SEPARATOR);
                        newComment = false;
                    }

                    buf.append(line).append(LINE_SEPARATOR);
                }

            } else {// disable WS
                while ((line = br.readLine()) != null) {
                    // already OFF
                    if (line.indexOf(RMM_WS_DISABLED_COMMENT) > -1) {
                        needModify = false;
                        break;
                    }
                    // on -> off
                    if (line.indexOf(RMM_WS_ENABLED_COMMENT) > -1) {
                        line = line.replace(RMM_WS_ENABLED_COMMENT, RMM_WS_DISABLED_COMMENT);
                        newComment = false;
                    }
                    if (newComment && line.indexOf(RMM_WS_START_DISABLED_TAG) > -1) {
                        buf.append("<!--").append(RMM_WS_DISABLED_COMMENT)
                                .append("-->").append(LINE_SEPARATOR);
                        newComment = false;
                    }

                    buf.append(line).append(LINE_SEPARATOR);
                }
            }
            if (needModify) {
                bw = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(serverXmlFilePath), "UTF-8"));
                bw.write(buf.toString());
                bw.flush();
            }
        } catch (IOException e) {
            LoggerUtilities.logException(e);
            return;
        } finally {
            IOUtilities.closeWriter(bw);
            IOUtilities.closeReader(br);
        }
    }

    /**
     * Throws IllegalArgumentException for an empty path or port. In each Service the first
     * connector whose port attribute equals port exactly is removed; the file is saved only when
     * something was removed, and the result says whether that save succeeded.
     */
    public static boolean removeConnector(String serverXmlFilePath, String port) {
        if (StringUtilities.isEmpty(serverXmlFilePath) || StringUtilities.isEmpty(port)) {
            throw new IllegalArgumentException();
        } else {
            boolean serverUpdated = false;
            XmlParser parser = new XmlParser();
            parser.readXmlFile(serverXmlFilePath);
            Document document = parser.getDocument();
            Element serverElement = document.getDocumentElement();
            NodeList serviceList = serverElement.getElementsByTagName(PROPERTY_SERVICE);
            Element serviceElement = null;
            Element connectorElement = null;
            NodeList connectorList = null;
            boolean connectorRemoved = false;
            for (int j = 0; j < serviceList.getLength(); j++) {
                serviceElement = (Element) serviceList.item(j);
                if (serviceElement != null) {
                    connectorList = serviceElement.getElementsByTagName(PROPERTY_CONNECTOR);
                    for (int i = 0; i < connectorList.getLength(); i++) {
                        connectorElement = (Element) connectorList.item(i);
                        // Breaking after the removal limits each Service to one removed connector
                        // and avoids reading the live NodeList after it has shrunk.
                        if (connectorElement.getAttribute("port").equals(port)) {
                            System.out.println("Connector with port " + port + " found");
                            serviceElement.removeChild(connectorElement);
                            connectorRemoved = true;
                            break;
                        }
                    }
                }
            }
            if (connectorRemoved) {
                if (parser.saveXml(serverXmlFilePath)) {
                    System.out.println("XML saved");
                    serverUpdated = true;
                }
            }
            return serverUpdated;
        }
    }

    /**
     * Moves the WebService settings from the main server.xml to the sepm-api one. In each Service
     * named WebService, https secure connectors whose implementation, under either attribute name,
     * is not the custom class supply port, keystoreFile and keystorePass, the last one winning;
     * with a port found, updateRmmConnector writes them into the sepm-api server.xml. The Service
     * is then removed and the file saved; true once a Service was removed, whatever the save
     * result.
     */
    public static boolean removeAndUpdateRmmWSElements(String serverHome) {
        String serverXmlFilePath = getServerXmlPath(serverHome);
        if (StringUtilities.isEmpty(serverXmlFilePath)) {
            throw new IllegalArgumentException();
        } else {
            System.out.println("ServerXml> removeAndUpdateRmmWSElements>> Removing RMM Web service from old server "
                    + "server.xml and updating values in new server.xml file...");
            boolean serverUpdated = false;
            XmlParser parser = new XmlParser();
            parser.readXmlFile(serverXmlFilePath);
            Document document = parser.getDocument();
            Element serverElement = document.getDocumentElement();

            NodeList serviceList = serverElement.getElementsByTagName(PROPERTY_SERVICE);

            Element serviceElement = null;
            Element connectorElement = null;
            NodeList connectorList = null;
            String rmmWebServicePort = null;
            String keyStoreFile = null;
            String keyStorePass = null;

            for (int j = 0; j < serviceList.getLength(); j++) {
                serviceElement = (Element) serviceList.item(j);
                // Service names compare exactly here, unlike the case-insensitive scheme and
                // secure tests below.
                if (serviceElement != null && serviceElement.getAttribute(ATTRIBUTE_NAME).equals(SERVER_XML_SERVICE_RMMWEBSERVICE)) {
                    connectorList = serviceElement.getElementsByTagName(PROPERTY_CONNECTOR);
                    for (int i = 0; i < connectorList.getLength(); i++) {
                        connectorElement = (Element) connectorList.item(i);
                        if (connectorElement != null
                                && CONNECTOR_PROPERTY_SLSCHEME_HTTPS.equalsIgnoreCase(connectorElement.getAttribute(CONNECTOR_PROPERTY_SSLSCHEME))
                                && CONNECTOR_PROPERTY_SSLSECURE_TRUE.equalsIgnoreCase(connectorElement.getAttribute(CONNECTOR_PROPERTY_SSLSECURE))) {
                            String connectorElementOldSSLAttrValue = connectorElement.getAttribute(ATT_NAME_SSL_IMPLEMENTATION_OLD);
                            String connectorElementNewSSLAttrValue = connectorElement.getAttribute(ATT_NAME_SSL_IMPLEMENTATION_NEW);
                            String expectedSSLAttrValue = WEBSERVICE_CONNECTOR_SSL_IMPL_CLASS_NAME;
                            // A connector with neither implementation attribute compares two empty
                            // strings against the class name, so it qualifies too.
                            if (!connectorElementOldSSLAttrValue.equalsIgnoreCase(expectedSSLAttrValue)
                                    && !connectorElementNewSSLAttrValue.equalsIgnoreCase(expectedSSLAttrValue)) {
                                keyStoreFile = connectorElement.getAttribute(CONNECTOR_PROPERTY_KEYSTOREFILE);
                                keyStorePass = connectorElement.getAttribute(CONNECTOR_PROPERTY_KEYSTOREPASS);
                                rmmWebServicePort = connectorElement.getAttribute("port");

                                System.out.println("ServerXml> removeAndUpdateRmmWSElements>> RMM web service is found "
                                        + "in old server server.xml. RmmWebServicePort number = " + rmmWebServicePort);
                            }
                        }
                    }
                    if (!StringUtilities.isEmpty(rmmWebServicePort)) {
                        updateRmmConnector(getServerXmlPathForSemApiSrvService(serverHome), rmmWebServicePort, keyStoreFile, keyStorePass);
                        System.out.println("ServerXml> removeAndUpdateRmmWSElements>> Port, key-path, key-pass "
                                + "values are updated in new server server.xml file.");
                    }
                    // The Service is removed whether or not a port was found, so its settings are
                    // not carried over when no connector qualified.
                    serverElement.removeChild(serviceElement);
                    serverUpdated = true;
                    if (parser.saveXml(serverXmlFilePath)) {
                        System.out.println("ServerXml> removeAndUpdateRmmWSElements>> RMM Web service is removed "
                                + "from old server server.xml file.");
                    }
                }
            }
            // Runs after the DOM save because it rereads and rewrites the saved file as text; it
            // also runs when no WebService Service was found, dropping any descriptive comment
            // lines left in the file.
            removeRmmWsComment(serverXmlFilePath);
            System.out.println("ServerXml> removeAndUpdateRmmWSElements>> Removing RMM Web service from old server "
                    + "server.xml and updating values in new server.xml file, done!");
            return serverUpdated;
        }
    }

    /**
     * Drops every line containing either descriptive comment text and keeps all other lines; the
     * file is rewritten only if such a line existed. A line holding other content besides the
     * comment is dropped whole.
     */
    private static void removeRmmWsComment(String serverXmlFilePath) {
        BufferedReader br = null;
        BufferedWriter bw = null;
        StringBuffer buf = new StringBuffer();
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(serverXmlFilePath), "UTF-8"));
            String line = null;
            boolean needModify = false;

            while ((line = br.readLine()) != null) {
                // drop lines holding the RMM WS enabled/disabled comment
                if (line.indexOf(RMM_WS_ENABLED_COMMENT) > -1
                        || line.indexOf(RMM_WS_DISABLED_COMMENT) > -1) {
                    needModify = true;
                } else {
                    buf.append(line).append(LINE_SEPARATOR);
                }
            }
            if (needModify) {
                bw = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(serverXmlFilePath), "UTF-8"));
                bw.write(buf.toString());
                bw.flush();
            }
        } catch (IOException e) {
            LoggerUtilities.logException(e);
            return;
        } finally {
            IOUtilities.closeWriter(bw);
            IOUtilities.closeReader(br);
        }
    }

    /**
     * Applies the SSL settings to the main and then the sepm-api server.xml, with certificate
     * paths under serverHome/../apache/conf/ssl/. The helper returns true on failure, so each true
     * here becomes false and the second file is skipped when the first save failed. E.g.
     * serverHome /srv/tomcat gives certificate file /srv/tomcat/../apache/conf/ssl/server.crt,
     * with the .. kept in the stored path.
     */
    public static boolean updateAllTomcatServerXmlFilesForAPRWithSslSetting(String serverHome) {
        if (serverHome == null) {
            System.out.println("ServerXML> updateAllTomcatServerXmlFilesForAPRWithSslSetting>> serverHome parameter is null.");
            return false;
        }
        String sslConfigPath
                = serverHome
                + File.separator + ".."
                + File.separator + "apache"
                + File.separator + "conf"
                + File.separator + "ssl"
                + File.separator;

        //Top
        if (ServerXml.updateTomcatServerXmlFileWithSslSetting(sslConfigPath,
                ServerXml.getServerXmlPath(serverHome))) {
            return false;
        }

        //semapiservice xml
        if (ServerXml.updateTomcatServerXmlFileWithSslSetting(sslConfigPath,
                ServerXml.getServerXmlPathForSemApiSrvService(serverHome))) {
            return false;
        }

        return true;
    }

    /**
     * @return true only when saving the updated server.xml failed
     */
    protected static boolean updateTomcatServerXmlFileWithSslSetting(String sslConfigFilePath,
            String tomcatServerXmlFilePath) {
        // For each https connector with SSLEnabled true in every Service, removes ciphers and sets
        // the cipher suite, cipher-order flag, NIO2, the openssl implementation, certificate, key
        // and CA files and optional client verification. A null argument or unread document
        // returns false, which the caller reads as no failure, and nothing is written; otherwise
        // the file is saved even when no connector matched.
        if (sslConfigFilePath == null || tomcatServerXmlFilePath == null) {
            System.out.println("ServerXML> updateTomcatServerXmlFileWithSslSetting>> sslConfigFilePath or tomcatServerXmlFilePath parameter is null.");
            return false;
        }

        XmlParser parser = new XmlParser();
        parser.readXmlFile(tomcatServerXmlFilePath);
        Document document = parser.getDocument();
        if (document == null) {
            System.out.println("ServerXML> updateTomcatServerXmlFileWithSslSetting>> No XML document fund in tomcatServerXmlFilePath.");
            return false;
        }

        Element serverElement = document.getDocumentElement();
        //Any Listener
        Element listenerElement
                = XmlParser.getFirstChildElement(serverElement, "Listener");
        // Any existing Listener, whatever its class, prevents the lifecycle listener from being
        // added; a new one is appended at the end of Server, after the Services.
        if (listenerElement == null) {
            listenerElement = document.createElement("Listener");
            listenerElement.setAttribute(
                    "className", LISTENER_PROPERTY_CLASS_NAME);
            listenerElement.setAttribute(
                    "SSLEngine", "on");
            serverElement.appendChild(listenerElement);
        }

        Element serviceElement
                = XmlParser.getFirstChildElement(serverElement, PROPERTY_SERVICE);
        while (serviceElement != null) {
            Element connectorElement
                    = XmlParser.getFirstChildElement(serviceElement, PROPERTY_CONNECTOR);
            while (connectorElement != null) {
                String schemeAttr
                    = connectorElement.getAttribute(CONNECTOR_PROPERTY_SSLSCHEME);
                String sslEnabled
                    = connectorElement.getAttribute(CONNECTOR_PROPERTY_SSLENABLED);
                if (schemeAttr.equalsIgnoreCase(CONNECTOR_PROPERTY_SLSCHEME_HTTPS)
                        && sslEnabled.equalsIgnoreCase(Boolean.TRUE.toString())) {
                    connectorElement.removeAttribute(CONNECTOR_PROPERTY_CIPHERS);
                    connectorElement.setAttribute(CONNECTOR_PROPERTY_SSLCIPHERSUITE,
                            CONNECTOR_PROPERTY_SSLCIPHERSUITE_DEFAULT_VALUE);
                    connectorElement.setAttribute(CONNECTOR_PROPERTY_SSLHONORCIPHERORDER,
                            ATTRIBUTE_VALUE_TRUE);
                    
                    connectorElement.setAttribute(
                            ServerXml.CONNECTOR_PROPERTY_PROTOCOL, 
                            ServerXml.CONNECTOR_PROPERTY_PROTOCOL_NIO2);
                    connectorElement.setAttribute(CONNECTOR_PROPERTY_SSL_IMPLEMETATION_KEY, 
                            ServerXml.CONNECTOR_PROPERTY_SSL_IMPLEMENTATION_OPENSSL);
                    connectorElement.setAttribute(CONNECTOR_PROPERTY_SSLCERTIFICATEFILE, 
                            sslConfigFilePath + CONNECTOR_PROPERTY_CERTIFICATE_FILE_DEFAULT_VALUE);
                    connectorElement.setAttribute(CONNECTOR_PROPERTY_SSLVERIFYCLIENT, 
                            CONNECTOR_PROPERTY_SSLVERIFYCLIENT_DEFAULT_VALUE);
                    connectorElement.setAttribute(CONNECTOR_PROPERTY_SSLCACERTIFICATEFILE, 
                            sslConfigFilePath + CONNECTOR_PROPERTY_SSLCACERTIFICATEFILE_DEFAULT_VALUE);
                    connectorElement.setAttribute(CONNECTOR_PROPERTY_SSLCERTIFICATEKEYFILE, 
                            sslConfigFilePath + CONNECTOR_PROPERTY_CERTIFICATE_KEY_DEFAULT_VALUE);
                }
                connectorElement
                    = XmlParser.getNextMatchingSibling(
                            connectorElement, PROPERTY_CONNECTOR);
            }
            serviceElement
                = XmlParser.getNextMatchingSibling(serviceElement, PROPERTY_SERVICE);
        }

        //Save
        if (!parser.saveXml(tomcatServerXmlFilePath)) {
            System.out.println("ServerXML> updateTomcatServerXmlFileWithSslSetting>> Error updating server.xml.");
            return true;
        }
        return false;
    }

    /**
     * serverHome is used as the path of the file itself: it is read and saved as given. Every
     * Connector in the document, TLS or not, loses sslProtocol and sslEnabledProtocols and gets
     * SSLProtocol TLSv1.2; the file is always saved and the save result returned.
     */
    public static boolean updateServerXmlForTLSUpgrade(String serverHome) {
        System.out.println("ServerXML> in updateServerXmlForTLSUpgrade");

        if (serverHome == null) {
            System.out.println("ServerXML> updateServerXmlForTLSUpgrade>> serverHome parameter is null.");
            return false;
        }

        XmlParser parser = new XmlParser();
        parser.readXmlFile(serverHome);

        Document document = parser.getDocument();
        Element serverElement = document.getDocumentElement();

        NodeList connectorList = serverElement.getElementsByTagName(PROPERTY_CONNECTOR);
        int length = connectorList.getLength();

        for (int i = 0; i < length; i++) {
            Element connectorElement = (Element) connectorList.item(i);
            if (connectorElement != null) {
                if (connectorElement.hasAttribute(CONNECTOR_PROPERTY_SSL_PROTOCOL_OLD_ATTR)) {
                    connectorElement.removeAttribute(CONNECTOR_PROPERTY_SSL_PROTOCOL_OLD_ATTR);
                }
                if (connectorElement.hasAttribute(CONNECTOR_PROPERTY_SSLENABLED_PROTOCOLS)) {
                    connectorElement.removeAttribute(CONNECTOR_PROPERTY_SSLENABLED_PROTOCOLS);
                }
                connectorElement.setAttribute(CONNECTOR_PROPERTY_SSL_PROTOCOL,
                        CONNECTOR_PROPERTY_SSL_PROTOCOLS_DEFAULT_VALUE);
            }
        }

        if (!parser.saveXml(serverHome)) {
            System.out.println("ServerXML> updateServerXmlForTLSUpgrade>> Error updating " + serverHome);
            return false;
        }

        return true;
    }

    /**
     * The argument is the file path here too. Removes clientAuth from every Connector that has it,
     * at any depth, then saves unconditionally and returns the save result.
     */
    public static boolean updateServerXmlForTomcatUpgrade(String serverHome) {
        System.out.println("ServerXML> in updateServerXmlForTomcatUpgrade");

        if (serverHome == null) {
            System.out.println("ServerXML> updateServerXmlForTomcatUpgrade>> serverHome parameter is null.");
            return false;
        }

        XmlParser parser = new XmlParser();
        parser.readXmlFile(serverHome);

        Document document = parser.getDocument();
        Element serverElement = document.getDocumentElement();

        NodeList connectorList = serverElement.getElementsByTagName(PROPERTY_CONNECTOR);
        int length = connectorList.getLength();

        for (int i = 0; i < length; i++) {
            Element connectorElement = (Element) connectorList.item(i);
            if (connectorElement != null
                    && connectorElement.hasAttribute(CONNECTOR_PROPERTY_CLIENT_AUTH_ATTR)) {
                connectorElement.removeAttribute(CONNECTOR_PROPERTY_CLIENT_AUTH_ATTR);
            }
        }

        if (!parser.saveXml(serverHome)) {
            System.out.println("ServerXML> updateServerXmlForTomcatUpgrade>> Error updating " + serverHome);
            return false;
        }

        return true;
    }

    /**
     * Gives address-less APR and NIO2 connectors the IPv4 wildcard, makes sure an IPv6 wildcard
     * copy exists and removes a connector bound to ::. Protocol names compare ignoring case,
     * addresses exactly. The file is saved on every call, changed or not.
     */
    public static boolean updateServerXmlForIpv6Support(String serverXmlFilePath) {
        System.out.println("ServerXML> in updateServerXmlForIpv6Support");

        if (null == serverXmlFilePath) {
            System.out.println("ServerXML> updateServerXmlForIpv6Support>> serverHome parameter is null.");
            return false;
        }

        XmlParser parser = new XmlParser();
        parser.readXmlFile(serverXmlFilePath);

        Document document = parser.getDocument();
        Element serverElement = document.getDocumentElement();

        NodeList connectorList = serverElement.getElementsByTagName(PROPERTY_CONNECTOR);
        Element connectorElement = null;
        Element connectorElementRemove = null;
        Element connectorElementMatched = null;
        int length = connectorList.getLength();

        // Set when any matched connector already listens on ::0, which makes a second run add no
        // further copy.
        boolean isIPv6ConnectorPresent = false;

        for (int i = 0; i < length; i++) {
            connectorElement = (Element) connectorList.item(i);
            if (connectorElement != null
                    && (CONNECTOR_PROPERTY_PROTOCOL_APR.equalsIgnoreCase(
                            connectorElement.getAttribute(CONNECTOR_PROPERTY_PROTOCOL))
                            || CONNECTOR_PROPERTY_PROTOCOL_NIO2.equalsIgnoreCase(
                                    connectorElement.getAttribute(CONNECTOR_PROPERTY_PROTOCOL)))) {
                connectorElementMatched = connectorElement;
                if (connectorElement.getAttribute(CONNECTOR_PROPERTY_ADDRESS).isEmpty()) {
                    connectorElement.setAttribute(CONNECTOR_PROPERTY_ADDRESS, 
                            CONNECTOR_PROPERTY_ADDRESS_IPV4_VALUE);                    
                } else if (connectorElement
                        .getAttribute(CONNECTOR_PROPERTY_ADDRESS).equals(CONNECTOR_PROPERTY_ADDRESS_IPV6_VALUE)) {
                    isIPv6ConnectorPresent = true;
                } else if (connectorElement
                        .getAttribute(CONNECTOR_PROPERTY_ADDRESS).equals(CONNECTOR_PROPERTY_ADDRESS_IPV6_VALUE2)) {
                    connectorElementRemove = connectorElement;
                }
            }
        }

        // connectorElementMatched is the last APR or NIO2 Connector in the document.
        // It is copied with address "::0" and placed right after itself, and only when no "::0"
        // connector was seen.
        if (connectorElementMatched != null && !isIPv6ConnectorPresent) {
            System.out.println("ServerXML> Cloning connector and adding IPv6...");
            Element connectorElementIpv6 = (Element) connectorElementMatched.cloneNode(true);
            connectorElementIpv6.setAttribute(CONNECTOR_PROPERTY_ADDRESS, 
                    CONNECTOR_PROPERTY_ADDRESS_IPV6_VALUE);

            Node serviceElement = connectorElementMatched.getParentNode();
            // When the source is the last child, getNextSibling is null and insertBefore appends,
            // which is still directly after it.
            serviceElement.insertBefore(connectorElementIpv6, connectorElementMatched.getNextSibling());
        }
        if (connectorElementRemove != null) {
            System.out.println("ServerXML> Removing connector with address ::");
            connectorElementRemove.getParentNode().removeChild(connectorElementRemove);
        }

        if (!parser.saveXml(serverXmlFilePath)) {
            System.out.println("ServerXML> updateServerXmlForIpv6Support>> Error updating " + serverXmlFilePath);
            return false;
        }

        return true;
    }
    
    /**
     * Wraps the Document overload, which returns false both when nothing changed and when the SCM
     * Service, its Engine or default Host is missing, so all those cases return true here. False
     * here means only a null path or a failed save.
     */
    public static boolean updateServerXmlForTomcatErrorValves(String serverXmlFilePath) {

        System.out.println(String.format("%s in %s", LOG_CLASS_NAME.trim(),
                LOG_METHOD_TOMCAT_VALVE));

        if (null == serverXmlFilePath) {
            System.out.println("ServerXML> updateServerXmlForTomcatErrorValves>> serverXmFilePath parameter is null.");
            return false;
        }

        XmlParser parser = new XmlParser();
        parser.readXmlFile(serverXmlFilePath);
        Document document = parser.getDocument();
        boolean modified = updateServerXmlForTomcatErrorValves(document);
        if (modified) {
            if (!parser.saveXml(serverXmlFilePath)) {
                System.out.println("ServerXML> updateServerXmlForTomcatErrorValves>>  Error updating "
                        + serverXmlFilePath);
                return false;
            }
        }
        return true;

    }

    /**
     * Appends the RewriteValve fragment under the first Engine whose name is Catalina_WS, ignoring
     * case, unless that Engine already has a Valve child. Returns false for an empty path, a
     * fragment parse error or a failed save; true when saved or when nothing was added.
     */
    public static boolean updateNewServerXmlForTomcatRewriteValves(String serverXmlFilePath) {
        logger.log(Level.FINE, "updateNewServerXmlForTomcat Rewrite Valves");
        if (StringUtilities.isEmpty(serverXmlFilePath)) {
            logger.log(Level.WARNING,
                    "newServerXmFilePath parameter is null.");
            return false;
        }
        try {
            XmlParser parser = new XmlParser();
            parser.readXmlFile(serverXmlFilePath);
            Document document = parser.getDocument();
            boolean modified = addElementStringInXml(document, PROPERTY_ENGINE,
                    NEW_SERVER_REWRITE_VALVE_NODE_TO_ADD_PROPERTY,
                    VALVE_CLASS_NAME_ORG_APACHE_CATALINA_VALVES_REWRITE_REWRITE_VALVE);
            if (modified) {
                if (!parser.saveXml(serverXmlFilePath)) {
                    return false;
                }
            }
        } catch (IOException | SAXException | ParserConfigurationException ex) {
            logger.log(Level.SEVERE,
                    "updateNewServerXmlForTomcatRewriteValves>> Error processing ", ex);
            return false;
        }
        return true;
    }

    /**
     * Makes sure the default Host of the SCM Service's Engine has an error report valve with
     * showReport and showServerInfo. Returns true only when the document changed; each unmet
     * precondition logs and returns false without changing anything.
     */
    public static boolean updateServerXmlForTomcatErrorValves(Document document) {
        if (document == null) {
            System.out.println("ServerXML> updateServerXmlForTomcatErrorValves>>  Not a valid XML file.");
            return false;
        }

        boolean modified = false;
        boolean ifExists = false;
        Element serviceElement;
        /**
         * 0. Service If "SCM" Service present, then proceed further otherwise ignore the updates.
         * 1. Engine If the attribute - defaultHost and name present then proceed further 2. Host
         * Traverse the Host & if Host exists with the "defaultHost" name from step1 then proceed
         * further 3. Valves If no nodes exists with className attribute value =
         * "org.apache.catalina.valves.ErrorReportValve" then create a new node with "className",
         * "showReport" and "showServerInfo" attributes ELSE check whether the existing node has
         * "showReport" and "showServerInfo" attributes and if not then add them.
         */
        Element serverElement = document.getDocumentElement();
        // Only direct Service children of Server are searched, and the loop below stops at the
        // first one named exactly SCM.
        serviceElement = XmlParser.getFirstChildElement(serverElement, PROPERTY_SERVICE);
        if (serviceElement == null) {
            System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE + " Service element does not exists. ");

            return false;
        }

        while (serviceElement != null) {
            String name = serviceElement.getAttribute(ATTRIBUTE_NAME);
            if (SERVICE_NAME_SCM.equals(name)) {
                System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE + " Found: " + name);
                ifExists = true;
                break;
            } else {
                System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE + " Skipping service: " + name);
            }
            serviceElement = XmlParser.getNextMatchingSibling(serviceElement, PROPERTY_SERVICE);
        }

        if (!ifExists) {
            System.out.println(String.format(LOG_PREFIX_METHOD_TOMCAT_VALVE + " Service element (%s) not found. ", SERVICE_NAME_SCM));
            return false;
        }

        Element engineElement
                = XmlParser.getFirstChildElement(serviceElement, PROPERTY_ENGINE);
        // The Engine must carry a defaultHost and be named Catalina; the defaultHost value then
        // selects the Host by exact name. isBlank treats whitespace-only values as missing.
        String engineName = engineElement.getAttribute(ATTRIBUTE_NAME);
        String defaultHost = engineElement.getAttribute(ATTRIBUTE_DEFAULT_HOST);

        if (engineName.isBlank() || defaultHost.isBlank()) {
            System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE + " Missing attribute(defaultHost or name) for engine element.");
            return false;
        } else if (!ATTRIBUTE_ENGINE_NAME_VALUE.equals(engineName)) {
            System.out.println(String.format(LOG_PREFIX_METHOD_TOMCAT_VALVE + " Unexpected engine name(%s).", engineName));
            return false;
        }

        ifExists = false;

        Element hostElement = null;
        // getElementsByTagName searches all descendants of the Engine, so a Host nested deeper
        // would also be considered.
        NodeList hostList = engineElement.getElementsByTagName(PROPERTY_HOST);

        int count = hostList.getLength();
        System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE + " Available hosts count: " + count);
        for (int i = 0; i < count; i++) {
            hostElement = (Element) hostList.item(i);
            String hostName = hostElement.getAttribute(ATTRIBUTE_NAME);
            if (defaultHost.equals(hostName)) {
                System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE + " Found hostNode: " + defaultHost);
                ifExists = true;
                break;
            }
        }

        if (!ifExists) {
            System.out.println(
                    String.format(LOG_PREFIX_METHOD_TOMCAT_VALVE
                            + " Missing host element with name (%s) ", defaultHost));
            return false;
        }

        // Any Valve below the Host, at any depth, with this exact className counts; the first such
        // valve is the one whose attributes are checked.
        NodeList valveList = hostElement.getElementsByTagName(PROPERTY_VALVE);
        count = valveList.getLength();
        System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE + " Available valves count: " + count);
        ifExists = false;
        Element valveElement = null;
        for (int i = 0; i < count; i++) {
            valveElement = (Element) valveList.item(i);
            if (VALVE_PROPERTY_CLASSNAME_VALUE.equals(
                    valveElement.getAttribute(VALVE_PROPERTY_CLASSNAME))) {
                ifExists = true;
                break;
            }
        }
        if (!ifExists) {
            System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE + " Adding TomcatErrorValves");
            Element newValveElement = document.createElement(PROPERTY_VALVE);
            newValveElement.setAttribute(VALVE_PROPERTY_CLASSNAME,
                    VALVE_PROPERTY_CLASSNAME_VALUE);
            newValveElement.setAttribute(VALVE_PROPERTY_SHOW_REPORT,
                    VALVE_PROPERTY_SHOW_REPORT_VALUE);
            newValveElement.setAttribute(VALVE_PROPERTY_SHOW_SERVER_INFO,
                    VALVE_PROPERTY_SHOW_SERVER_INFO_VALUE);
            hostElement.appendChild(newValveElement);
            modified = true;
        } else {
            System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE
                    + LOG_TOMCAT_ERROR_VALVE_PREXISTS
                    + "Verify attributes.");
            // Only blank attributes are filled; an existing showReport of true is kept and counts
            // as present.
            if (valveElement.getAttribute(VALVE_PROPERTY_SHOW_REPORT).isBlank()) {
                valveElement.setAttribute(VALVE_PROPERTY_SHOW_REPORT,
                        VALVE_PROPERTY_SHOW_REPORT_VALUE);
                modified = true;

                System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE
                        + LOG_TOMCAT_ERROR_VALVE_PREXISTS
                        + LOG_ADDED_ATTRIBUTES
                        + VALVE_PROPERTY_SHOW_REPORT);
            } else {
                System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE
                        + LOG_TOMCAT_ERROR_VALVE_PREXISTS
                        + LOG_ATTRIBUTE
                        + VALVE_PROPERTY_SHOW_REPORT
                        + LOG_EXISTS);
            }
            if (valveElement.getAttribute(VALVE_PROPERTY_SHOW_SERVER_INFO).isBlank()) {
                valveElement.setAttribute(VALVE_PROPERTY_SHOW_SERVER_INFO,
                        VALVE_PROPERTY_SHOW_SERVER_INFO_VALUE);
                modified = true;

                System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE
                        + LOG_TOMCAT_ERROR_VALVE_PREXISTS
                        + LOG_ADDED_ATTRIBUTES
                        + VALVE_PROPERTY_SHOW_SERVER_INFO);
            } else {
                System.out.println(LOG_PREFIX_METHOD_TOMCAT_VALVE
                        + LOG_TOMCAT_ERROR_VALVE_PREXISTS
                        + LOG_ATTRIBUTE
                        + VALVE_PROPERTY_SHOW_SERVER_INFO
                        + LOG_EXISTS);
            }
        }
        return modified;
    }

    /**
     * Parses inputStr into its own document and appends a copy of its root to the first tagName
     * element matching tagProperty, with the value compared ignoring case and an empty tagProperty
     * matching any. If that element already has a direct child with the same tag name, ignoring
     * case, nothing is added and false returned, whatever that child's attributes. E.g. an Engine
     * named Catalina_WS that already holds any Valve gets no RewriteValve. False also when no
     * element matches.
     */
    protected static boolean addElementStringInXml(Document document, String tagName,
            String tagProperty, String inputStr) throws IOException, SAXException,
            ParserConfigurationException {
       DocumentBuilder documentBuilder = XmlUtils.getSecureDocumentBuilder();
        Document doc = documentBuilder.parse(new InputSource(new StringReader(inputStr)));
        NodeList nodeList = document.getElementsByTagName(tagName);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (StringUtilities.isEmpty(tagProperty)
                    || (node.getNodeType() == Node.ELEMENT_NODE
                            && ((Element) node).getAttribute(
                                    tagProperty.split("=")[0].trim()).equalsIgnoreCase(
                                            tagProperty.split("=")[1].trim()))) {
                for (int j = 0; j < node.getChildNodes().getLength(); j++) {
                    Node childNode = node.getChildNodes().item(j);
                    if (!(childNode.getNodeType() == Node.ELEMENT_NODE
                            && ((Element) childNode).getTagName().equalsIgnoreCase(
                                    doc.getDocumentElement().getTagName()))) {
                        continue;
                    } else {
                        logger.log(Level.WARNING,
                                "updateNewServerXmlForTomcatRewriteValves>>Tag:{} to add is already in the destination",
                                inputStr);
                        return false;
                    }
                }
                // importNode copies the node into the target document; appending a node owned by
                // the fragment document directly would raise a DOM wrong-document error.
                Node elementToAdd = document.importNode(doc.getDocumentElement(), true);
                node.appendChild(elementToAdd);
                logger.log(Level.WARNING,
                        "updateNewServerXmlForTomcatRewriteValves>>Found the Tag: {0} and append child: {1}",
                        new Object[]{node, elementToAdd});
                return true;
            }
        }
        logger.log(Level.WARNING,
                "updateNewServerXmlForTomcatRewriteValves>>Did not find the Tag with name: {0}, property:{1} and append child: {2}",
                new Object[]{tagName, tagProperty, inputStr});
        return false;
    }

    /**
     * Reads the sepm-api server.xml, applies the Document overload and saves only when it reports
     * a change. Read and save failures throw ServerXmlUpdateException; when the context is already
     * present, true is returned without writing.
     */
    public static boolean updateWebswingServerContextOfSemApiSvrServerXml(String serverXmlFilePath)
            throws javax.xml.xpath.XPathExpressionException, ServerXmlUpdateException {
        logger.log(Level.INFO, "updateWebswingServerContextOfSemApiSvrServerXml>>read server xml: {0}", 
                new Object[]{serverXmlFilePath});
        XmlParser parser = new XmlParser();
        if (!parser.readXmlFile(serverXmlFilePath)) {
            logger.log(Level.SEVERE, "updateWebswingServerContextOfSemApiSvrServerXml>>failed read server xml: {0}", 
                    new Object[]{serverXmlFilePath});
            throw new ServerXmlUpdateException("failed parse semapi server server.xml");
        }
        if (!updateWebswingServerContextOfSemApiSvrServerXml(parser.getDocument())) {
            logger.log(Level.INFO, "updateWebswingServerContextOfSemApiSvrServerXml>>no need to update webswing server context");
            return true;
        }
        boolean result = parser.saveXml(serverXmlFilePath);
        logger.log(Level.INFO, "updateWebswingServerContextOfSemApiSvrServerXml>>Done: save xml result;{0}" , 
                new Object[]{result});
        if (!result) {
            logger.log(Level.SEVERE, "updateWebswingServerContextOfSemApiSvrServerXml>>failed when saving server xml");
            throw new ServerXmlUpdateException("failed save semapi server server.xml");
        }
        return true;
    }

    /**
     * If a /console Context exists under any Host, returns false and changes nothing. Otherwise,
     * with at least one Engine/Host, removes every Engine-level Context with docBase /sepm.war,
     * sets autoDeploy, deployOnStartup and liveDeploy false and unpackWARs true on each Host,
     * makes sure one sepm.war Context exists under a Host, and appends to each Host a comment
     * holding the /console Context markup. No Host at all throws ServerXmlUpdateException.
     */
    public static boolean updateWebswingServerContextOfSemApiSvrServerXml(Document document) 
            throws javax.xml.xpath.XPathExpressionException, ServerXmlUpdateException {
        javax.xml.xpath.XPath xpath = XPathFactory.newInstance().newXPath();
        NodeList nodeList = (NodeList) xpath.compile("//Host/Context[@docBase='webswing-server.war'][@path='/console']")
            .evaluate(document.getDocumentElement(), XPathConstants.NODESET);
        if (nodeList.getLength() > 0) {
            logger.log(Level.WARNING, "updateWebswingServerContextOfSemApiSvrServerXml>> webswing server context is already configured");
            return false;
        }
        nodeList = (NodeList) xpath.compile("//Engine/Host")
            .evaluate(document.getDocumentElement(), XPathConstants.NODESET);
        if (nodeList.getLength() == 0) {
            logger.log(Level.SEVERE, "updateWebswingServerContextOfSemApiSvrServerXml>> no Host node found , skip webswing config");
            throw new ServerXmlUpdateException("failed find host node in semapi server server.xml");
        }
        // Remove the /sepm.war context from Engine when it's found there
        NodeList sepmNodeList = (NodeList) xpath.compile(
                "//Engine/Context[@docBase='/sepm.war']")
            .evaluate(document.getDocumentElement(), XPathConstants.NODESET);
        for (int i = 0; i < sepmNodeList.getLength(); i++) {
            Node n = sepmNodeList.item(i);
            n.getParentNode().removeChild(n);
        }

        String[][] hostAttributes = new String[][]{
            {"autoDeploy", "false"},
            {"deployOnStartup", "false"},
            {"liveDeploy", "false"},
            {"unpackWARs", "true"}
        };
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element hostElement = (Element) nodeList.item(i);
            for (int j = 0; j < hostAttributes.length; j++) {
                hostElement.setAttribute(hostAttributes[j][0], hostAttributes[j][1]);
            }
            // Ensure the host element contains a single <Context> for sepm/sepm.war
            sepmNodeList = (NodeList)xpath.compile("//Engine/Host/Context[@docBase='sepm.war']")
                .evaluate(document.getDocumentElement(), XPathConstants.NODESET);
            if (sepmNodeList.getLength() == 0) {
                Element sepmContextElement = document.createElement("Context");
                sepmContextElement.setAttribute("docBase", "sepm.war");
                sepmContextElement.setAttribute("path", "/sepm");
                sepmContextElement.setAttribute("reloadable", "false");
                hostElement.appendChild(sepmContextElement);
            }
            // The console Context is written as a comment, not an element, so it stays inactive
            // until uncommented, and the XPath check at the top, which matches Context elements
            // only, does not see it.
            hostElement.appendChild(document.createComment(
                "<Context docBase=\"webswing-server.war\" path=\"/console\" reloadable=\"false\"/>"));
        }
        logger.log(Level.INFO, "updateWebswingServerContextOfSemApiSvrServerXml>> Host node updated with sepm context and webswing context comment");
        return true;
    }

    /**
     * Writes the given document over the server.xml of serverHome.
     */
    public static void writeServerXmlFromDocument(String serverHome, Document document)
            throws IOException {
        // Opening FileOutputStream truncates server.xml before XMLHelper.serialize writes the
        // document; try-with-resources closes the stream. Pair with getServerXmlDocument for a
        // read-modify-write cycle.
        try (java.io.OutputStream os = new FileOutputStream(getServerXmlPath(serverHome))) {
            XMLHelper.serialize(document, os);
        }
    }

    /**
     * Removes the first version of the SPC web application (the "spc" folder and "spc.war" under
     * webapps). The folder and war names are a guess from the caller's comment.
     */
    public static boolean deleteSPCV1(String serverHome) {
        // Deletes webapps/spc with Utility.deleteDir and webapps/spc.war, each only if present.
        // Returns true when both are absent or every deletion attempted succeeded.
        String webapps = serverHome + File.separator + "webapps" + File.separator;
        boolean ret = true;
        File spcDir = new File(webapps + "spc");
        if (spcDir.exists()) {
            ret = Utility.deleteDir(spcDir);
        }
        File spcWar = new File(webapps + "spc.war");
        if (spcWar.exists()) {
            // delete() stands left of && so the war is still deleted after the folder deletion
            // failed.
            ret = spcWar.delete() && ret;
        }
        logger.log(Level.INFO, "deleteSPCV1>> SPC v1 removed from webapps: " + ret);
        return ret;
    }

    /**
     * Adds a shared Executor to the first Service and points the connector on httpPort at it.
     * Returns true when server.xml was changed and saved. The pool sizes are Tomcat's defaults
     * (a guess: nothing in the program names them).
     */
    public static boolean addThreadPool(String serverHome, String httpPort) {
        // With no Executor child in the first Service, inserts one named tomcatThreadPool;
        // otherwise reuses the first Executor's name. Each Connector child on httpPort not already
        // pointing at that name gets an executor attribute. Because modified is checked before
        // saving, the result is false both when nothing changed and when the save failed.
        String tomcatServerXmlFilePath = getServerXmlPath(serverHome);
        XmlParser parser = new XmlParser();
        if (!parser.readXmlFile(tomcatServerXmlFilePath)) {
            return false;
        }
        Document document = parser.getDocument();
        Element serviceElement
                = XmlParser.getFirstChildElement(document.getDocumentElement(), PROPERTY_SERVICE);
        if (serviceElement == null) {
            return false;
        }
        String executorName = "tomcatThreadPool";
        boolean modified = false;
        if (XmlParser.getFirstChildElement(serviceElement, "Executor") == null) {
            Element executor = document.createElement("Executor");
            executor.setAttribute(ATTRIBUTE_NAME, executorName);
            executor.setAttribute("namePrefix", "catalina-exec-");
            executor.setAttribute("maxThreads", "150");
            executor.setAttribute("minSpareThreads", "4");
            // An Executor must stand before the Connectors that use it.
            serviceElement.insertBefore(executor, serviceElement.getFirstChild());
            modified = true;
        } else {
            // An existing Executor may have a name other than tomcatThreadPool; that name is what
            // connectors are pointed at.
            executorName = XmlParser.getFirstChildElement(serviceElement, "Executor").getAttribute(ATTRIBUTE_NAME);
        }
        Element connectorElement = XmlParser.getFirstChildElement(serviceElement, PROPERTY_CONNECTOR);
        while (connectorElement != null) {
            if (httpPort != null && httpPort.equals(connectorElement.getAttribute("port"))
                    && !executorName.equals(connectorElement.getAttribute("executor"))) {
                connectorElement.setAttribute("executor", executorName);
                modified = true;
            }
            connectorElement = XmlParser.getNextMatchingSibling(connectorElement, PROPERTY_CONNECTOR);
        }
        return modified && parser.saveXml(tomcatServerXmlFilePath);
    }

    /**
     * Adds the RMM web service (Service "WebService") on the given port, taking the keystore of
     * the first https connector of server.xml.
     */
    public static void addRmmWebServiceConnector(String serverHome, String rmmWebServicesPort) {
        // Keystore values come from getFirstHttpsConnector; with none found both are a single
        // space. updateRmmConnector rereads and saves the file itself, so this parser only serves
        // to find those values.
        String tomcatServerXmlFilePath = getServerXmlPath(serverHome);
        XmlParser parser = new XmlParser();
        tryToReadXmlFile(tomcatServerXmlFilePath, parser);
        Element httpsConnector = getFirstHttpsConnector(parser.getDocument());
        String keyStorePath = httpsConnector == null ? " " : httpsConnector.getAttribute(CONNECTOR_PROPERTY_KEYSTOREFILE);
        String keyStorePwd = httpsConnector == null ? " " : httpsConnector.getAttribute(CONNECTOR_PROPERTY_KEYSTOREPASS);
        updateRmmConnector(tomcatServerXmlFilePath, rmmWebServicesPort, keyStorePath, keyStorePwd);
    }

    /**
     * Adds the SPC web services connector on webServicesPort to the first Service, unless a
     * connector already listens there. The keystore is taken from the first https connector.
     */
    public static boolean addSpcWebServiceConnector(String serverHome, String webServicesPort) {
        // Returns true without writing when a connector in the first Service already uses
        // webServicesPort, even one with other settings. Otherwise keystore values are copied from
        // the first https connector with a keystoreFile, or the single-space values stay. If the
        // Service has no Engine child, insertBefore receives null and appends the connector at the
        // end.
        String tomcatServerXmlFilePath = getServerXmlPath(serverHome);
        XmlParser parser = new XmlParser();
        if (!parser.readXmlFile(tomcatServerXmlFilePath)) {
            return false;
        }
        Document document = parser.getDocument();
        Element serviceElement
                = XmlParser.getFirstChildElement(document.getDocumentElement(), PROPERTY_SERVICE);
        if (serviceElement == null) {
            return false;
        }
        NodeList connectorList = serviceElement.getElementsByTagName(PROPERTY_CONNECTOR);
        for (int i = 0; i < connectorList.getLength(); i++) {
            if (webServicesPort.equals(((Element) connectorList.item(i)).getAttribute("port"))) {
                return true;
            }
        }
        Element connector = createWebServicesConnector(document, webServicesPort);
        Element httpsConnector = getFirstHttpsConnector(document);
        if (httpsConnector != null) {
            connector.setAttribute(CONNECTOR_PROPERTY_KEYSTOREFILE, httpsConnector.getAttribute(CONNECTOR_PROPERTY_KEYSTOREFILE));
            connector.setAttribute(CONNECTOR_PROPERTY_KEYSTOREPASS, httpsConnector.getAttribute(CONNECTOR_PROPERTY_KEYSTOREPASS));
        }
        Element engineElement = XmlParser.getFirstChildElement(serviceElement, PROPERTY_ENGINE);
        // Connectors stand before the Engine of their Service.
        serviceElement.insertBefore(connector, engineElement);
        return parser.saveXml(tomcatServerXmlFilePath);
    }

    /**
     * First Connector in document order with scheme https and a non-empty keystoreFile; SSLEnabled
     * and secure are not checked. Null for a null document or when nothing matches.
     */
    private static Element getFirstHttpsConnector(Document document) {
        if (document == null) {
            return null;
        }
        NodeList connectorList = document.getElementsByTagName(PROPERTY_CONNECTOR);
        for (int i = 0; i < connectorList.getLength(); i++) {
            Element connectorElement = (Element) connectorList.item(i);
            if (CONNECTOR_PROPERTY_SLSCHEME_HTTPS.equalsIgnoreCase(connectorElement.getAttribute(CONNECTOR_PROPERTY_SSLSCHEME))
                    && !StringUtilities.isEmpty(connectorElement.getAttribute(CONNECTOR_PROPERTY_KEYSTOREFILE))) {
                return connectorElement;
            }
        }
        return null;
    }

    /**
     * Re-encrypts the database password of ROOT.xml with the current (AES) scheme. The old value
     * is read with the decryption that knows every earlier scheme.
     */
    public static boolean updateDBEncryptionFromDESToAES(String serverHome) {
        // Returns false without writing when ROOT.xml cannot be read, has no Resource or an empty
        // password, or when decryption or encryption throws. It does not check which scheme the
        // stored value uses, so every successful call re-encrypts and saves.
        String tomcatROOTXmlFilePath = getROOTXmlPath(serverHome);
        XmlParser parser = new XmlParser();
        if (!parser.readXmlFile(tomcatROOTXmlFilePath)) {
            return false;
        }
        Element resourceElement = (Element) parser.getDocument().getDocumentElement()
                .getElementsByTagName("Resource").item(0);
        if (resourceElement == null || StringUtilities.isEmpty(resourceElement.getAttribute("password"))) {
            return false;
        }
        try {
            String password = Utility.decryptDBPassword(resourceElement.getAttribute("password"));
            resourceElement.setAttribute("password", Utility.encryptLatestForDB(password.toCharArray()));
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
            return false;
        }
        return parser.saveXml(tomcatROOTXmlFilePath);
    }

    /**
     * Moves the web services (Service "WebService") out of server.xml into the server.xml of the
     * sepm-api instance, replacing any WebService there. When server.xml holds no such Service,
     * the connector on webServicesPort is moved into the sepm-api WebService instead. isSBE does
     * not change the split (a guess: nothing shows it should).
     */
    public static boolean splitServerXml(String serverHome, Boolean isSBE, String webServicesPort) {
        // Both files must parse or nothing happens. A WebService Service in server.xml is
        // deep-copied into the sepm-api document, replacing or appended there, and removed from
        // server.xml. Otherwise the first connector in server.xml on webServicesPort moves into
        // the sepm-api WebService before its Engine, after connectors already on that port there
        // are removed. With nothing to move, true is returned and neither file is written.
        String serverXmlFilePath = getServerXmlPath(serverHome);
        String apiServerXmlFilePath = getServerXmlPathForSemApiSrvService(serverHome);
        XmlParser parser = new XmlParser();
        XmlParser apiParser = new XmlParser();
        if (!parser.readXmlFile(serverXmlFilePath) || !apiParser.readXmlFile(apiServerXmlFilePath)) {
            logger.log(Level.WARNING, "splitServerXml>> Unable to read " + serverXmlFilePath
                    + " or " + apiServerXmlFilePath);
            return false;
        }
        Document document = parser.getDocument();
        Document apiDocument = apiParser.getDocument();
        Element apiWebService = getServiceElement(apiDocument, SERVER_XML_SERVICE_RMMWEBSERVICE);
        Element webService = getServiceElement(document, SERVER_XML_SERVICE_RMMWEBSERVICE);
        if (webService != null) {
            // Imported first because a node of one Document cannot be inserted into another; the
            // original is then detached from server.xml.
            Element moved = (Element) apiDocument.importNode(webService, true);
            if (apiWebService != null) {
                apiWebService.getParentNode().replaceChild(moved, apiWebService);
            } else {
                apiDocument.getDocumentElement().appendChild(moved);
            }
            webService.getParentNode().removeChild(webService);
        } else {
            Element wsConnector = null;
            NodeList connectorList = document.getElementsByTagName(PROPERTY_CONNECTOR);
            for (int i = 0; i < connectorList.getLength() && webServicesPort != null; i++) {
                if (webServicesPort.equals(((Element) connectorList.item(i)).getAttribute("port"))) {
                    wsConnector = (Element) connectorList.item(i);
                    break;
                }
            }
            if (wsConnector == null || apiWebService == null) {
                logger.log(Level.INFO, "splitServerXml>> Nothing to move for port " + webServicesPort);
                return true;
            }
            NodeList apiConnectors = apiWebService.getElementsByTagName(PROPERTY_CONNECTOR);
            // Iterates backwards because the NodeList is live: removing index i shifts later items
            // down, and a forward loop would skip the one that moves into i.
            for (int i = apiConnectors.getLength() - 1; i >= 0; i--) {
                Element apiConnector = (Element) apiConnectors.item(i);
                if (webServicesPort.equals(apiConnector.getAttribute("port"))) {
                    apiConnector.getParentNode().removeChild(apiConnector);
                }
            }
            // If the WebService Service has no Engine child the reference is null and insertBefore
            // appends the imported connector at the end.
            apiWebService.insertBefore(apiDocument.importNode(wsConnector, true),
                    XmlParser.getFirstChildElement(apiWebService, PROPERTY_ENGINE));
            wsConnector.getParentNode().removeChild(wsConnector);
        }
        // The sepm-api file is written first, so a failed save there leaves server.xml whole.
        return apiParser.saveXml(apiServerXmlFilePath) && parser.saveXml(serverXmlFilePath);
    }

    /**
     * Checked exception thrown by the console-context update when the sepm-api server.xml cannot
     * be read, has no Host, or cannot be saved.
     */
    public static class ServerXmlUpdateException extends Exception {
        private static final long serialVersionUID = 1L;

        public ServerXmlUpdateException(String msg) {
            super(msg);
        }
    }
}
