/*
 * Finds the server's certificate in the Tomcat JKS keystore under the server home, and parses raw
 * encoded bytes into an X.509 certificate. getCertificate first points the keystore and server.xml
 * paths directly at the server home. It then runs the password lookup, which reads keystorePass
 * from the first qualifying HTTPS connector in server.xml and caches it in a static field. Finally
 * it loads the keystore and returns the entry stored under the alias tomcat. Failures in the
 * public methods are printed or logged and end in a null return rather than an exception.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.util.Base64Util;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServerCertUtil {

    public static final String STORE_RELATIVE_PATH = "tomcat" + File.separator + "etc" + File.separator + "keystore.jks";
    public static final String STORE_PASSWD_RELATIVE_PATH = "tomcat" + File.separator + "conf" + File.separator + "server.xml";

    /**
     * Computed at class load from catalina.home plus a parent-directory step; getCertificate
     * overwrites both paths with locations directly under the server home before it uses them.
     */
    private static String STORE_PATH = System.getProperty(ScmProperties.SERVER_HOME) + File.separator + ".." + File.separator + STORE_RELATIVE_PATH;
    private static String STORE_PASSWD_FILE = System.getProperty(ScmProperties.SERVER_HOME) + File.separator +  ".." + File.separator + STORE_PASSWD_RELATIVE_PATH;
    private static char[] storePasswd = null;
    /**
     * Cache of the password read from server.xml; once set, even to an empty string, the file is
     * not read again.
     */
    private static String xmlPassword = null;

    private static String DEFAULT_ALIAS = "tomcat";
    /**
     * With bCreate false, returns the cached password or reads it from server.xml; with bCreate
     * true, skips the file and goes straight to a fresh random string. An empty result from either
     * path becomes a random 16-character string, and changeit is used only if that string is also
     * empty.
     */
    private static String ReadCreateStorePasswd(boolean bCreate)
    {
        String retStr = "";
        if (!bCreate)
        {
            if (xmlPassword != null)
            {
                retStr = xmlPassword;
            }
            else
            {
                try
                {
                    XmlParser parser = new XmlParser();
                    
                    parser.readXmlFile(STORE_PASSWD_FILE);
                    
                    Document document = parser.getDocument();
                    Element serverElement = document.getDocumentElement();
                    // Only Connector elements under the first Service child of the root Server
                    // element are examined.
                    Element serviceElement = XmlParser.getFirstChildElement(serverElement, "Service");
                    NodeList connectorList  =  serviceElement.getElementsByTagName("Connector");
                    for(int i=0; i<connectorList.getLength(); i++)
                    {
                        Element connectorElement = (Element)connectorList.item(i);
                        Element facotry = XmlParser.getFirstChildElement(connectorElement, "Factory");

                        NamedNodeMap attributes = connectorElement.getAttributes();
                        Node scheme = attributes.getNamedItem("scheme");
                        Node sslEnabled = attributes.getNamedItem("SSLEnabled");
                        Node secure = attributes.getNamedItem("secure");
                        // A connector qualifies when its scheme is https and either SSLEnabled or
                        // secure is true, all compared case-insensitively; the loop stops at the
                        // first one that qualifies.
                        if (scheme != null)
                        {
                            //if ssl is enabled
                            boolean exist = false;
                            if (scheme.getNodeValue() != null && "https".equalsIgnoreCase(scheme.getNodeValue()))
                            {
                                if (sslEnabled != null && sslEnabled.getNodeValue()!= null && "true".equalsIgnoreCase(sslEnabled.getNodeValue()))
                                {
                                    exist = true;
                                }
                                if (secure != null && secure.getNodeValue() != null && "true".equalsIgnoreCase(secure.getNodeValue()))
                                {
                                    exist = true;
                                }

                                if (exist)
                                {
                                    // A nested Factory element takes precedence for keystorePass;
                                    // otherwise the attribute is read from the connector itself.
                                    // Under DOM rules a missing attribute yields an empty string,
                                    // which later triggers the random fallback.
                                    if (facotry != null)
                                    {
                                        retStr = facotry.getAttribute("keystorePass");
                                        break;
                                    }
                                    else
                                    {
                                        retStr = connectorElement.getAttribute("keystorePass");
                                        break;
                                    }
                                }
                            }
                        }
                    }        
                }
                catch (Exception ex)
                {
                    // Any parse failure, such as a missing file or a missing Service element,
                    // leaves retStr empty, and that empty value is still cached below.
                    ex.printStackTrace();
                    System.out.println("Unable to read the Storepasswd from file: " + STORE_PASSWD_FILE);
                }
               
                xmlPassword = retStr;
            }
        }

        if (retStr.length() == 0)
        {
            retStr = generateRandomStr( 16 );
        }

        if (retStr.length() == 0)
        {
            retStr = "changeit";
        }
        return retStr;
    }

    private static String generateRandomStr(int cch)
    {
        // Rounds cch up to a multiple of four characters and takes three bytes for every four
        // Base64 characters. For cch 16, (19/4)*3 gives 12 bytes, which encode to 16 characters.
        int cb = ((cch+3)/4) * 3;    //number of bytes needed for at least cch characters

        byte[] ab = new byte[cb];
        new SecureRandom().nextBytes(ab);

        String retStr = Base64Util.encodeString(ab);
        // Replaces <, > and / so the returned string contains none of those characters.
        retStr = retStr.replace('<', '@');
        retStr = retStr.replace('>', '#');
        retStr = retStr.replace('/', '$');

        return retStr;
    }

    public static X509Certificate getCertificate()
    {
        
        // Without catalina.home set to non-blank text there is no keystore location, so no
        // certificate is returned.
        if (System.getProperty(ScmProperties.SERVER_HOME)== null || System.getProperty(ScmProperties.SERVER_HOME).trim().equals(""))
        {
            return null;
        }
        
        STORE_PATH = System.getProperty(ScmProperties.SERVER_HOME) + File.separator + "etc" + File.separator + "keystore.jks";
        STORE_PASSWD_FILE = System.getProperty(ScmProperties.SERVER_HOME) + File.separator +  "conf" + File.separator + "server.xml";
        
        // Fills the xmlPassword cache on the first call; later calls reuse the cache without
        // reading server.xml again.
        ReadCreateStorePasswd(false);

        X509Certificate cert = null;
        KeyStore ks = null;
        String keyAlias = DEFAULT_ALIAS;
	InputStream ksStream = null;
        try
        {
           
	    ksStream = new FileInputStream(STORE_PATH);
            ks = KeyStore.getInstance("JKS");
            ks.load(ksStream, storePasswd);
            // A keystore without an entry under the alias tomcat yields null, after a log line.
            cert = (X509Certificate)ks.getCertificate(keyAlias);
            if (cert == null)
            {
		ConsoleLogger.log( "Couldn't find the Server certificate in the Store: ");
                return null;
            }
        }
        catch(FileNotFoundException ex)
        {
	    ConsoleLogger.log( "Error getting store path file. " + ex.getLocalizedMessage());
            ex.printStackTrace();
            return null;
        }
        catch(KeyStoreException ex)
        {
	    ConsoleLogger.log("Error getting keystore instance. " + ex.getLocalizedMessage());
            ex.printStackTrace();
            return null;
        }
        catch(Exception ex)
        {
	    // Catches every other failure, including load errors such as a wrong password or a corrupt
	    // file, and reports it as null.
	    ConsoleLogger.log("Error loading keystore." + ex.getLocalizedMessage());
            ex.printStackTrace();
            return null;
        }
	finally
	  {
	    // Runs on every exit path, including the early null returns inside the try block.
	    IOUtilities.closeInputStream(ksStream);
	  }
        return cert;
    }

    /**
     * Parses encoded certificate bytes with the X.509 factory; any failure, including null or
     * malformed input, is printed and yields null.
     */
    public static X509Certificate createCertificate(byte[] certEncodedBytes){
        try {
            InputStream is = new ByteArrayInputStream(certEncodedBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate cert = cf.generateCertificate(is);
            is.close();
            return (X509Certificate) cert;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
