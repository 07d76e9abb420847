/*
 * Sends HTTP and HTTPS requests to the server and returns the replies as parsed XML documents,
 * open input streams or files saved to disk. A request opens its connection through
 * openConnection, which picks the SSL socket factory and optional proxy. The request then gets
 * either a REQUESTSIG signature cookie or plain session cookies, its status is checked, and
 * returned cookies are copied into the caller's session table before the body is used. The session
 * Hashtable is the shared state: its keys are whole "name=value" cookie strings. Proxy settings,
 * the cookie handler, the default SSL factory and the session id are JVM-wide, not per instance,
 * and failures surface as CommunicationException.
 */
package com.ralrora.scm.common.communicate;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.valueobject.ProxySettingsVO;
import com.ralrora.scm.util.Base64Util;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Multipart;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Instances hold only their SSL factory choice and the tomcat login cookie; everything else lives
 * in static fields, JDK defaults or system properties. createInstance lets a registered
 * CommunicatorFactory supply the instance.
 */
public class Communicator {

    /**
     * Static monitor shared by all instances; the getRequestInputStream family holds it while
     * opening a connection and waiting for the response headers, so those requests run one at a
     * time in the JVM. Java monitors are reentrant, so the proxy wrappers can hold it and then
     * call a method that locks it again. The caller reads the returned body after the lock is
     * released.
     */
    private static Object LOCK_TO_CREATE_CONNECTION = new Object();
    /* this is the factory that will be used to create instances of Communicator */
    private static CommunicatorFactory m_Factory = null;

    /**
     * Factory registered through setDefaultSSLSocketFactory; setSSLFactoryToConnection falls back
     * to it when this instance has no factory of its own.
     */
    private static SSLSocketFactory sf_default = null;

    /**
     * Per-instance SSL socket factory; when set, every HTTPS connection opened by this instance
     * uses it in preference to sf_default.
     */
    private SSLSocketFactory sf = null;

    /**
     * Set once this instance has pushed sf_default onto a connection and the JDK default, so that
     * step is not repeated on later connections.
     */
    private boolean m_bDefaultInit = false;
    
    /**
     * Key under which the session id from getSessionId is added to the signature table; it is
     * lowercased where used, matching the lowercased keys populateHashTable stores.
     */
    private static final String JSESSIONID = "jsessionid";

    /** keep tomcat login token */
    private String m_tomcat_cookie = null;

    /** member variable to check if it is executing tomcat login call. */
    private boolean isTomcatLogin = false;

    /**
     * Built from the catalina.home system property each time an instance is created; if the
     * property is unset, string concatenation makes the path begin with the text null.
     */
    public final String KEYSTORE = System.getProperty(SERVER_HOME) + File.separator + "etc" + File.separator + "keystore.jks";
    public final String STRORE_PASSWD_FILE = System.getProperty(SERVER_HOME) + File.separator + "conf" + File.separator + "server.xml";

    /**
     * Name of the system property read by KEYSTORE and STRORE_PASSWD_FILE; as a compile-time
     * constant it can be used in those instance initializers even though it is declared after
     * them.
     */
    public final static String SERVER_HOME = "catalina.home";

    /**
     * Compared case-insensitively with an IOException message in getPostInputStreamWithProxy so
     * that an aborted body write gets its own code pair.
     */
    public final static String SOCKET_WRITE_ERROR = "Software caused connection abort: socket write error";
   
    /**
     * One hour: 60 * 60 * 1000 = 3,600,000 ms, the socket timeout getTimeoutSSLSocketFactory falls
     * back to when its property cannot be parsed.
     */
    public final static int SO_TIMEOUT_SSL_SOCKET_DEFAULT = 60 * 60 * 1000; //ms
    /**
     * Ten minutes: 10 * 60 * 1000 = 600,000 ms.
     */
    public final static int SO_TIMEOUT_READ_DEFAULT = 10 * 60*1000; //ms
    /**
     * Zero means no read timeout for HttpURLConnection; the getRequestInputStream overloads then
     * leave the timeout unset, while getResponse refuses it.
     */
    public final static int SO_TIMEOUT_READ_NOLIMIT = 0;

    /**
     * Built once when the class loads; it is null if createTrustAllFactory could not create an SSL
     * context.
     */
    public static final SSLSocketFactory TRUST_ALL_FACTORY = createTrustAllFactory();

    /**
     * Stores sf as this instance's factory, which then overrides sf_default for every HTTPS
     * connection this instance opens.
     */
    public Communicator(SSLSocketFactory sf) {
        setSSLSocketFactory(sf);
        this.m_bDefaultInit = false;
    }

    public Communicator() {
        this.m_bDefaultInit = false;
    }

    /**
     * Resets cookie state only if a JVM-wide cookie handler already exists: a CookieManager has
     * its store emptied, and any other handler is replaced by a CookieManager that accepts all
     * cookies. With no handler installed nothing changes, and cookies keep travelling through the
     * manual header path in setCookies and extractCookies.
     */
    public static void initCookieHandler() {
        CookieHandler current = CookieHandler.getDefault();
        if ( current != null ) {
            if ( current instanceof CookieManager ) {
                ( ( CookieManager ) current ).getCookieStore().removeAll();
            } else {
                // A null store makes CookieManager use its default in-memory store.
                current = new CookieManager ( null , CookiePolicy.ACCEPT_ALL );
                CookieHandler.setDefault ( current );
            }
        }
    }

    /**
     * Sets the JDK-wide HTTPS factory and remembers it so setSSLFactoryToConnection can apply it
     * to instances that have no factory of their own.
     */
    public static void setDefaultSSLSocketFactory(SSLSocketFactory sf) {
        HttpsURLConnection.setDefaultSSLSocketFactory(sf);
        sf_default = sf;
    }

    /**
     * Wraps sf in a TimeoutSSLSocketFactory when the scm.console.socket.read.timeout property is
     * present and non-empty; otherwise sf is returned unchanged. The property is in minutes: "5"
     * gives 5 * 60 * 1000 = 300,000 ms, and text that does not parse, such as "five", falls back
     * to 3,600,000 ms.
     */
    public static SSLSocketFactory getTimeoutSSLSocketFactory ( SSLSocketFactory sf ) {
        String timeout = System.getProperty ( "scm.console.socket.read.timeout" );
        int t = SO_TIMEOUT_SSL_SOCKET_DEFAULT;

        if ( timeout != null && timeout.length ( ) > 0 ) {
            try {
                t = Integer.parseInt ( timeout );
                // The product is computed in int, so a value above 35,791 minutes exceeds
                // Integer.MAX_VALUE and wraps around.
                t = t * 60 * 1000;
            } catch ( Throwable ex ) {
                t = SO_TIMEOUT_SSL_SOCKET_DEFAULT;
            }

            TimeoutSSLSocketFactory sfTimeout = new TimeoutSSLSocketFactory ( sf , t );
            return ( SSLSocketFactory ) sfTimeout;
        }

        return sf;
    }

    /**
     * Stays null until a POST made while setTomcatLogin(true) was in effect returns a cookie; see
     * getPostInputStreamWithProxy.
     */
    public String getTomcatCookie() {
        return m_tomcat_cookie;
    }

    /**
     * Arms a one-shot capture: the next POST through getPostInputStreamWithProxy that yields a
     * cookie stores it and clears this flag again.
     */
    public void setTomcatLogin( boolean isTomcatLogin ) {
        this.isTomcatLogin = isTomcatLogin;
    }
    public SSLSocketFactory getSSLSocketFactory() {
        return sf;
    }
    
	/**
	 * Builds a socket factory whose trust manager performs no checks, so any server or client
	 * certificate chain is accepted, and whose getAcceptedIssuers returns null. The context uses
	 * the SSL protocol name with a fresh SecureRandom; any failure prints the stack trace and
	 * yields null.
	 */
	public static SSLSocketFactory createTrustAllFactory() {
		try {
			X509TrustManager tm = new X509TrustManager() {
				@Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
                public X509Certificate[] getAcceptedIssuers() {
					return null;
				}
			};

			TrustManager[] tma = new TrustManager[] { tm };
			SSLContext sslContext = SSLContext.getInstance("SSL");
			// A null key manager array means no client certificate is offered.
			sslContext.init(null, tma, new SecureRandom());
			return sslContext.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    
    /**
     * Replaces the per-instance factory; passing null lets setSSLFactoryToConnection fall back to
     * sf_default, subject to m_bDefaultInit.
     */
    public void setSSLSocketFactory(SSLSocketFactory ssf) {
        this.sf = ssf;
    }

    public static void printProxy() {
        String key, value;

        key = "http.proxySet";
        value = System.getProperty(key);
        if (value == null)
            value = "<unknown>";

        key = "http.proxyHost";
        value = System.getProperty(key);
        if (value == null)
            value = "<unknown>";

        key = "http.proxyPort";
        value = System.getProperty(key);
        if (value == null)
            value = "<unknown>";

        key = "http.nonProxyHosts";
        value = System.getProperty(key);
        if (value == null)
            value = "<unknown>";

        key = "https.proxySet";
        value = System.getProperty(key);
        if (value == null)
            value = "<unknown>";

        key = "https.proxyHost";
        value = System.getProperty(key);
        if (value == null)
            value = "<unknown>";

        key = "https.proxyPort";
        value = System.getProperty(key);
        if (value == null)
            value = "<unknown>";

        key = "https.nonProxyHosts";
        value = System.getProperty(key);
        if (value == null)
            value = "<unknown>";
    }

    /**
     * Points both the http and https proxy system properties at ip:port; each of the two calls
     * also adds localhost to that scheme's nonProxyHosts list.
     */
    public static void setProxy(String ip, int port) {
        setProxy(ip, port, false);
        setProxy(ip, port, true);
        printProxy();
    }

    /**
     * Adds each non-empty host to both the http and https exclusion lists; null or empty entries
     * are skipped, and a null or empty array does nothing.
     */
    public static void addNonProxyHosts(String[] exclusiveHosts) {
        if (exclusiveHosts == null || exclusiveHosts.length < 1)
            return;
        for (String exclusiveHost : exclusiveHosts) {
            if (exclusiveHost == null || exclusiveHost.length() < 1)
                continue;
            addNonProxyHost(exclusiveHost, false);
            addNonProxyHost(exclusiveHost, true);
        }
    }

    public static void addNonProxyHost(String exclusiveHost) {
        addNonProxyHost(exclusiveHost, false);
        addNonProxyHost(exclusiveHost, true);
    }

    /**
     * Appends exclusiveHost to the '|' separated http.nonProxyHosts or https.nonProxyHosts
     * property unless it is already listed, compared case-insensitively. With "a|b" set, adding
     * "c" gives "a|b|c" and adding "B" leaves the list unchanged; with the property unset or empty
     * the list becomes just "c".
     */
    public static void addNonProxyHost(String exclusiveHost, boolean secured) {
        if (exclusiveHost == null || exclusiveHost.length() < 1)
            return;
        String separator = "|";
        String key = secured ? "https.nonProxyHosts" : "http.nonProxyHosts";
        String hosts = System.getProperty(key);

        if (hosts != null && hosts.length() >= 1) {
            // StringTokenizer treats consecutive separators as one, so "a||b" is read as a and b.
            StringTokenizer token = new StringTokenizer(hosts, separator);
            String host;
            while (token.hasMoreElements()) {
                host = (String) token.nextElement();
                if (host == null || host.length() < 1)
                    continue;
                if (host.equalsIgnoreCase(exclusiveHost))
                    return;
            }
            hosts = hosts + separator + exclusiveHost;
        } else
            hosts = exclusiveHost;
        System.setProperty(key, hosts);
    }

    /**
     * Sets proxySet, proxyHost and proxyPort for one scheme; the port is stored as its decimal
     * text.
     */
    public static void setProxy(String ip, int port, boolean secured) {
        System.setProperty((secured ? "https.proxySet" : "http.proxySet"), "true");
        System.setProperty((secured ? "https.proxyHost" : "http.proxyHost"), ip);
        System.setProperty((secured ? "https.proxyPort" : "http.proxyPort"), "" + port);

        // Keeps requests to localhost off the proxy for this scheme.
        addNonProxyHost("localhost", secured);
    }

    /**
     * Clears the proxy settings for both schemes; see disableProxy(boolean).
     */
    public static void disableProxy() {
        disableProxy(false);
        disableProxy(true);
        printProxy();
    }

    // this also removes the varuables from the system property
    public static void disableProxy(boolean secured) {
        // System.getProperties returns the live property set, so the edits below take effect at
        // once; setProperties then installs the same object again.
        Properties props = System.getProperties();
        // proxySet is kept with the value false rather than removed, while the host, port and
        // exclusion list are deleted.
        props.setProperty((secured ? "https.proxySet" : "http.proxySet"), "false");
        props.remove((secured ? "https.proxyHost" : "http.proxyHost"));
        props.remove((secured ? "https.proxyPort" : "http.proxyPort"));
        props.remove((secured ? "https.nonProxyHosts" : "http.nonProxyHosts"));
        System.setProperties(props);
    }

    /**
     * Issues a GET and parses the 200 reply as XML. When Utility.isSignatureRequired accepts the
     * URL, the query parameters plus the session id go to Utility.createRequestSignature and the
     * result is sent as a REQUESTSIG cookie after the session cookies; otherwise only the session
     * cookies are sent. Returned cookies are added to session before the body is read.
     */
    public Document sendRequest(Hashtable<String, String> session, String url) throws CommunicationException {
        InputStream stream = null;
        try {
            String eventId = MonitorAgent.getInstance().startEvent( "RequestToServer", url );
            HttpURLConnection conn = openConnection(new URL(url));
            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            // The signature table holds lowercased query keys with URL-decoded values; for
            // ...?A=1&b=x%20y it is {a=1, b=x y}, plus jsessionid when a session id is set.
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
                convertUrlToHashtable(url, tempTable);

                if (getSessionId() != null) {
                    tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
                }

                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
                setCookies(session, conn);
            }
            // Any status other than 200, including other 2xx codes, is thrown as a plain Exception
            // and wrapped by the last catch below.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);

            extractCookies(session, conn);
            stream = conn.getInputStream();
            Document document = getDocumentFromInputStream(stream);
            MonitorAgent.getInstance().stopEvent(eventId);
            return document;
        } catch (UnknownHostException uhe) {
            throw new CommunicationException (268566528, 160, uhe);
        } catch (IOException e) {
            throw new CommunicationException (-2147352576, 3, e);
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        }
        finally {
            // Covers exits before parsing; on the success path getDocumentFromInputStream has
            // already closed the stream through its buffered wrapper.
            IOUtilities.closeInputStream(stream);
        }
    }

    /**
     * Only verifies that a plain GET answers 200: no cookies or signature are sent, nothing is
     * copied into session, and the body is not read. Failures map to the same code pairs as
     * sendRequest.
     */
    public void sendRequestAndCheckResponse(Hashtable<String, String> session, String url) throws CommunicationException {
        try {
        	String eventId = MonitorAgent.getInstance().startEvent( "RequestToServer", url );
            HttpURLConnection conn = openConnection(new URL(url));
            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);

        	MonitorAgent.getInstance().stopEvent(eventId);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException (268566528, 160, uhe);
        } catch (IOException e) {
            throw new CommunicationException (-2147352576, 3, e);
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        }
    }

    /**
     * Sends a POST with no body, since data is null, and returns the open reply stream; the caller
     * must close it.
     */
    public InputStream postRequest(Hashtable<String, String> session, String url) throws CommunicationException {
        return getPostInputStream(session, url, null);
    }

    /**
     * Posts data without a proxy and returns the parsed XML reply.
     */
    public Document postRequest(Hashtable<String, String> session, String url, byte[] data) throws CommunicationException {
    	return postRequestWithProxy(session, url, data, null);
    }

    /**
     * Delegates the request to getPostInputStreamWithProxy and parses the returned stream; the
     * stream is closed here in every case, so the caller receives only the document.
     */
    public Document postRequestWithProxy(Hashtable<String, String> session, String url, byte[] data, ProxySettingsVO proxySettings)
            throws CommunicationException {
        InputStream stream = null;
        try {
        		stream = getPostInputStreamWithProxy(session, url, data, proxySettings);
                Document document = getDocumentFromInputStream(stream);
                return document;
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        } finally {
            IOUtilities.closeInputStream(stream);
        }
    }

    public InputStream getPostInputStream(Hashtable<String, String> session, String url, byte[] data) throws CommunicationException {
    	return getPostInputStreamWithProxy(session, url, data, null);
    }

    /**
     * Posts data, optionally through an HTTP proxy, and returns the open reply stream for the
     * caller to close. The order is fixed by HttpURLConnection: headers, including the cookie or
     * REQUESTSIG signature, must be set before getOutputStream, and the body must be written
     * before getResponseCode sends the request. When signing, the body bytes are also read as form
     * pairs, so data "a=1&b=2" adds a and b to the signature table.
     */
    public InputStream getPostInputStreamWithProxy(Hashtable<String, String> session, String url, byte[] data, ProxySettingsVO proxySettings)
            throws CommunicationException {
        try {
            String eventId = MonitorAgent.getInstance().startEvent( "RequestToServer", url+ "&& data = " + String.valueOf( data ) );
            Proxy proxy = Proxy.NO_PROXY;           
            // The HTTPS address and port from the settings are used for every URL, http or https;
            // null or disabled settings mean a direct connection.
            if ( proxySettings != null && proxySettings.isEnabled() ) {
        	    InetSocketAddress addr = new InetSocketAddress( proxySettings.getHttpsAddress(),  proxySettings.getHttpsPort() );
                proxy = new Proxy(Proxy.Type.HTTP, addr);
               
            }
            
            // The proxy overload of openConnection applies the same thread check and SSL factory
            // choice as the plain one.
            HttpURLConnection conn = openConnection(new URL(url), proxy);
            
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
                convertUrlToHashtable(url, tempTable);

                if (getSessionId() != null) {
                    tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
                }

                if (data != null && data.length > 0) {
                    char dataChar[] = Utility.byteToChar(data);
                    String dataString = new String(dataChar);
                    addDataStringToHashtable(dataString, tempTable);
                }

            	String signatureString = Utility.createRequestSignature(tempTable);
            	setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
            	setCookies(session, conn);
            }
            
            // A null array writes no body; an empty array opens the output stream but writes zero
            // bytes.
            if (data != null) {
                OutputStream os = conn.getOutputStream();
                os.write(data);
                os.close();
            	}
            
            // After this check, the cookie string returned by extractCookies is kept as
            // m_tomcat_cookie only when setTomcatLogin(true) was called and no cookie is held yet;
            // the flag is then cleared so later POSTs leave the stored cookie alone.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);

            // extract the cookies.
            String cookies = extractCookies(session, conn);

            // set tomcat cookie and tomcat login
            if (cookies != null && isTomcatLogin && m_tomcat_cookie == null) {
                // set tomcat cookie
                m_tomcat_cookie = cookies;
                // reset since it is one time call.
                isTomcatLogin = false;
            }
            MonitorAgent.getInstance().stopEvent(eventId);
            return conn.getInputStream();
        } catch ( SSLHandshakeException e ) {
            throw new CommunicationException ( e );
        } catch (UnknownHostException uhe) {
            throw new CommunicationException (268566528, 160, uhe);
        } catch (IOException e) {
        	// A write aborted with exactly this message, ignoring case, gets its own code pair;
        	// every other I/O failure gets the general one.
        	if(SOCKET_WRITE_ERROR.equalsIgnoreCase(e.getMessage())) {
        		throw new CommunicationException (-67108864, 261, e);
        	}
        	throw new CommunicationException (-2147352576, 3, e);
        	
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        }
    }
    
    /**
     * Posts buf as a single form-data part named keyName. For signing, the same bytes decoded as
     * UTF-8 are added under the lowercased key, so a part named File with bytes "abc" contributes
     * file=abc.
     */
    public Document sendRequest(Hashtable<String, String> session, String url, String keyName, byte[] buf)
            throws CommunicationException {
        try {
            MimeMultipart multiPart = generateMimeMultipart(keyName, buf);
            Hashtable<String, Object> contentTable = new Hashtable<String, Object>();
            contentTable.put(keyName.toLowerCase(), new String(buf, "UTF-8"));
            return sendRequest(session, url, multiPart, contentTable);
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        }
    }

    /**
     * Posts each entry as its own application/binary form-data part, in Hashtable enumeration
     * order. Each buffer is also decoded as UTF-8 into contentTable under its lowercased key for
     * the signature.
     */
    public Document sendRequest(Hashtable<String, String> session, String url, Hashtable<String, byte[]> byteArrayBodyParts)
            throws CommunicationException {
        try {
            MimeMultipart multiPart = new MimeMultipart("form-data");
            Enumeration<String> e = byteArrayBodyParts.keys();
            Hashtable<String, Object> contentTable = new Hashtable<String, Object>();

            while (e.hasMoreElements()) {
                String key = e.nextElement();
                byte buffer[] = byteArrayBodyParts.get(key);
                contentTable.put(key.toLowerCase(), new String(buffer, "UTF-8"));
                MimeBodyPart bodyPart = new MimeBodyPart(new InternetHeaders(), buffer);
                bodyPart.addHeader("Content-Disposition", "form-data; name=\"" + key + "\"");
                bodyPart.addHeader("Content-Type", "application/binary");
                multiPart.addBodyPart(bodyPart);
            }

            return sendRequest(session, url, multiPart, contentTable);
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        }
    }

    /**
     * Shared worker for the multipart sendRequest overloads: it writes the multipart body and
     * parses the 200 reply as XML. The content-type header comes from the multipart, so it carries
     * the part boundary. For signing, contentTable is merged after the URL parameters and session
     * id, so a part with the same lowercased name as a query parameter replaces that parameter's
     * value.
     */
    protected Document sendRequest(Hashtable<String, String> session, String url, Multipart multiPart , Hashtable<String, Object> contentTable) throws CommunicationException {
        OutputStream os = null;
        InputStream stream = null;
        try {
            String eventId = MonitorAgent.getInstance().startEvent( "RequestToServer", url );
            HttpURLConnection conn = openConnection(new URL(url));
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("content-type", multiPart.getContentType());

            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
                convertUrlToHashtable(url, tempTable);

                if (getSessionId() != null) {
                    tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
                }

               tempTable.putAll(contentTable);

            	String signatureString = Utility.createRequestSignature(tempTable);
            	setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
            	setCookies(session, conn);
            }
            
            // getOutputStream must follow every header change; the body is flushed here and the
            // stream is closed in finally.
            os = conn.getOutputStream();
            multiPart.writeTo(os);
            os.flush();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);

            extractCookies(session, conn);
            stream = conn.getInputStream();
            Document document = getDocumentFromInputStream(stream);

            MonitorAgent.getInstance().stopEvent(eventId);
            return document;
        } catch (UnknownHostException uhe) {
            throw new CommunicationException (268566528, 160, uhe);
        } catch (IOException e) {
            throw new CommunicationException (-2147352576, 3, e);
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        }
        finally {
            IOUtilities.closeOutputStream(os);
            IOUtilities.closeInputStream(stream);
        }
    }

    /**
     * Joins the session keys, not the values, with "; " into one cookie header, because
     * extractCookies stores each "name=value" cookie as a key. Keys A=1 and B=2 give "A=1; B=2" in
     * Hashtable order, and an empty table gives an empty string.
     */
    private String getCookies(Hashtable<String, ?> ht) {
        StringBuffer cookie = new StringBuffer();
        boolean isFirstCookie = true;

		for (@SuppressWarnings("cast")
        Enumeration<String> e = ht.keys(); e.hasMoreElements();) {
            String value = (String) e.nextElement();
            if (isFirstCookie)
                isFirstCookie = false;
            else
                cookie.append("; ");
            cookie.append(value);
        }
        return cookie.toString();
    }

    /**
     * Parses the XML through XMLHelper; closing the buffered wrapper in finally also closes is, so
     * callers must not read is afterwards.
     */
    private Document getDocumentFromInputStream(InputStream is) throws ParserConfigurationException, SAXException, IOException {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(is);
            return XMLHelper.parse(bis);
        }
        finally {
            IOUtilities.closeInputStream(bis);
        }
    }
    
    /**
     * Saves an "application/binary" response body to destinationFilePath and returns null; any
     * other body is parsed and returned as a document.
     */
    private Document saveBinaryOrGetDocument(HttpURLConnection conn, InputStream stream, String destinationFilePath)
            throws ParserConfigurationException, SAXException, IOException {
        // The content type must equal application/binary ignoring case; a value with parameters,
        // such as application/binary; charset=x, is parsed as XML instead.
        if(conn.getContentType()!=null && conn.getContentType().equalsIgnoreCase("application/binary")) {
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                bis = new BufferedInputStream(stream);
                // FileOutputStream replaces any existing file at destinationFilePath.
                fos = new FileOutputStream(destinationFilePath);
                bos = new BufferedOutputStream(fos);
                byte data[] = new byte[2048];
                int count;
                // Copies in 2,048-byte chunks until read returns -1.
                while ((count = bis.read(data, 0, data.length)) != -1) {
                    bos.write(data, 0, count);
                }
                bos.flush();
                return null;
            } finally {
                IOUtilities.closeOutputStream(bos);
                IOUtilities.closeOutputStream(fos);
                IOUtilities.closeInputStream(bis);
            }
        }
        return getDocumentFromInputStream(stream);
    }

    /**
     * Sends a GET through an HTTP proxy when an address is given and the port is not negative;
     * otherwise proxy stays null and the request goes out directly. Port 0 is accepted as given.
     */
    public InputStream getRequestInputStreamWithProxy(
    		Hashtable<String, String> session, String url,
    		String proxyServerAddress, int proxyServerPort)
    throws CommunicationException {
    	
    	InputStream input;
    	
    	synchronized ( LOCK_TO_CREATE_CONNECTION ) {
            Proxy proxy = null;
            
            if (proxyServerAddress != null && proxyServerAddress.length() > 0 &&  proxyServerPort >= 0) {
                InetSocketAddress addr = new InetSocketAddress( proxyServerAddress,  proxyServerPort );
                proxy = new Proxy(Proxy.Type.HTTP, addr);
            }
            
            // No credentials, so no Proxy-Authorization header, and a timeout of 0, so no read
            // timeout is set.
            input = getRequestInputStream(session, url, proxy, null, null, null);
    	}
    	
    	return input;
    }
    
    /**
     * Like getRequestInputStreamWithProxy but with proxy credentials, an Authenticator and a read
     * timeout in milliseconds. The authenticator becomes the JVM-wide default around this request,
     * under LOCK_TO_CREATE_CONNECTION, and the default is set back to null once the request
     * returns.
     */
    public InputStream getRequestInputStreamWithAuthProxy(
    		Hashtable<String, String> session, String url,
    		String proxyServerAddress, int proxyServerPort, String proxyServerUser, String proxyServerPwd, Integer proxyType, Authenticator authenticator, int timeout)
    throws CommunicationException {
    	
    	InputStream input;
    	
    	synchronized ( LOCK_TO_CREATE_CONNECTION ) {
            Proxy proxy = null;
            
            if (proxyServerAddress != null && proxyServerAddress.length() > 0 &&  proxyServerPort >= 0) {
                InetSocketAddress addr = new InetSocketAddress( proxyServerAddress,  proxyServerPort );
                proxy = new Proxy(Proxy.Type.HTTP, addr);
            }
            
            Authenticator.setDefault(authenticator);
            
            // ProxyServerConfig.NTLM selects the NTLM prefix; any other value, including null,
            // gives BASIC. The trailing space separates the scheme from the encoded credentials in
            // the header.
            String type = ProxyServerConfig.NTLM.equals(proxyType) ? "NTLM " : "BASIC ";
            input = getRequestInputStream(session, url, proxy, proxyServerUser, proxyServerPwd, type, timeout);
            
            Authenticator.setDefault(null);
    	}
    	
    	return input;
    }
    
    /**
     * Convenience overload with timeout 0, meaning no read timeout is set.
     */
    private InputStream getRequestInputStream(Hashtable<String, String> session, String url, Proxy proxy, String proxyUser, String proxyPwd, String proxyType)
    		throws CommunicationException {
    	return getRequestInputStream(session, url, proxy, proxyUser, proxyPwd, proxyType, 0);
    }

    /**
     * Sends a GET request through the given proxy, adding a proxy authorization header when credentials are given.
     * Without a proxy the request goes out directly.
     */
    private InputStream getRequestInputStream(Hashtable<String, String> session, String url, Proxy proxy, String proxyUser, String proxyPwd, String proxyType, int timeout)
    		throws CommunicationException {
        // With no proxy, the direct GET overload handles the request with the same timeout.
        if(proxy == null) {
        	return getRequestInputStream(session, url, timeout);
        }
        InputStream is = null;
        
        synchronized (LOCK_TO_CREATE_CONNECTION) {
            try {
                HttpURLConnection conn = openConnection(new URL(url), proxy);
                // Only positive timeouts are applied; 0 keeps the connection's default.
                if (timeout > 0) {
                	conn.setReadTimeout(timeout);
                }
                if (proxyUser != null && proxyPwd != null) {
                	String token1 = proxyUser + ":" + proxyPwd;
                	conn.setRequestProperty("Proxy-Authorization", proxyType + Base64Util.encodeString(token1.getBytes(Charset.defaultCharset())));
                	conn.setRequestProperty("Pragma", "no-cache");
                }
                
                conn.setRequestMethod("GET");
                if (Utility.isSignatureRequired(url)) {
                    Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
                    convertUrlToHashtable(url, tempTable);

                    if (getSessionId() != null) {
                        tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
                    }

                	String signatureString = Utility.createRequestSignature(tempTable);
                	setCookies(session, conn, "REQUESTSIG", signatureString);
                } else {
                	setCookies(session, conn);
                }
                
                // Status 444 is read as a server error document: the error stream is parsed into a
                // ResponseObject and its return code is split into high and low 16-bit halves for
                // the exception. A return code of 0x00120034 gives 0x00120000 and 0x34. With no
                // error stream, or for any other non-200 status, a plain HTTP exception is thrown.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if (conn.getResponseCode() == 444) {
                        is = conn.getErrorStream();
                        if (is != null) {
                            Document document = getDocumentFromInputStream(is);
                            ResponseObject respObj = new ResponseObject(document);
                            
                            throw new CommunicationException(respObj.getResponseCode().getReturnCode() & 0xFFFF0000, respObj.getResponseCode().getReturnCode() & 0x0000FFFF);
                        }
                    }
                    throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);
                }
                // Cookies are copied into session only on a 200 reply.
                extractCookies(session, conn);

                // The returned stream stays open for the caller to close.
                return (InputStream) conn.getInputStream();
            } catch (UnknownHostException uhe) {
                throw new CommunicationException (268566528, 160, uhe);
            } catch (IOException e) {
                throw new CommunicationException (-2147352576, 3, e);
            } catch (CommunicationException e) {
                throw e;
            } catch (Exception e) {
                throw new CommunicationException(e);
            }
            finally {
                // is is assigned only in the 444 branch, so the successful reply stream is never
                // closed here.
                IOUtilities.closeInputStream(is);
            }
        }
    }
    
    /**
     * Direct GET with SO_TIMEOUT_READ_NOLIMIT, so reads can wait without limit.
     */
    @Deprecated
    public InputStream getRequestInputStream(Hashtable<String, String> session, String url) throws CommunicationException {
    	return getRequestInputStream(session, url, SO_TIMEOUT_READ_NOLIMIT);
    }
    
    /**
     * Direct GET that returns the open 200 body for the caller to close, holding
     * LOCK_TO_CREATE_CONNECTION until the response headers arrive. A positive socketTimeoutLimit
     * becomes the read timeout in milliseconds; 0 or a negative value leaves it unset. Signing,
     * cookie handling and the 444 split match the proxy overload.
     */
    public InputStream getRequestInputStream(Hashtable<String, String> session, String url, int socketTimeoutLimit ) throws CommunicationException {
        InputStream is = null;
        
        synchronized (LOCK_TO_CREATE_CONNECTION) {
            try {
                HttpURLConnection conn = openConnection(new URL(url));
                if(socketTimeoutLimit > 0) {
                	conn.setReadTimeout (socketTimeoutLimit );
                }
                conn.setRequestMethod("GET");
                if (Utility.isSignatureRequired(url)) {
                    Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
                    convertUrlToHashtable(url, tempTable);

                    if (getSessionId() != null) {
                        tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
                    }

                    String signatureString = Utility.createRequestSignature(tempTable);
                    setCookies(session, conn, "REQUESTSIG", signatureString);
                } else {
                    setCookies(session, conn);
                }
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if (conn.getResponseCode() == 444) {
                        is = conn.getErrorStream();
                        if (is != null) {
                            Document document = getDocumentFromInputStream(is);
                            ResponseObject respObj = new ResponseObject(document);
                            throw new CommunicationException(respObj.getResponseCode().getReturnCode() & 0xFFFF0000, respObj.getResponseCode().getReturnCode() & 0x0000FFFF);
                        }
                    }
                    throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);
                }
                extractCookies(session, conn);

                return (InputStream) conn.getInputStream();
            } catch (UnknownHostException uhe) {
                throw new CommunicationException(268566528, 160, uhe);
            } catch (IOException e) {
                throw new CommunicationException(-2147352576, 3, e);
            } catch (CommunicationException e) {
                throw e;
            } catch (Exception e) {
                throw new CommunicationException(e);
            }
            finally {
                IOUtilities.closeInputStream(is);
            }
        }
    }

    /**
     * GET with a required read timeout in milliseconds: SO_TIMEOUT_READ_NOLIMIT is refused at once
     * with a fixed code pair. The connection is prepared here, including signature or cookies, and
     * the private getResponse sends it and accepts any 2xx status. A negative timeout makes
     * setReadTimeout throw IllegalArgumentException, which is not turned into a
     * CommunicationException.
     */
    public InputStream getResponse(Hashtable<String, String> session, String url, int readTimeoutInMillSec ) throws CommunicationException, NoSuchAlgorithmException {
        HttpURLConnection connection = null;
        if(readTimeoutInMillSec==SO_TIMEOUT_READ_NOLIMIT ) {
        	throw new CommunicationException(-535429120, 11);
        }
        try {
           connection = openConnection(new URL(url));
           connection.setRequestMethod("GET");
           if(Utility.isSignatureRequired(url)) {
               Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
               convertUrlToHashtable(url, tempTable);

               if (getSessionId() != null) {
                   tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
               }

               String signatureString = Utility.createRequestSignature(tempTable);
               setCookies(session, connection, "REQUESTSIG", signatureString);
           } else {
               setCookies(session, connection);
           }
           // The read timeout must be set before getResponse calls getResponseCode, which sends
           // the request.
           connection.setReadTimeout(readTimeoutInMillSec);
           return getResponse(session, url, connection);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException (268566528, 160, uhe);
        } catch (IOException e) {
            throw new CommunicationException (-2147352576, 3, e);
        }
    }    
    
    /**
     * Fetches loggedInURL plus urlParamStr with a GET and either saves an application/binary body
     * to destinationFilePath, returning null, or returns the parsed XML reply. For replication
     * over HTTPS the connection's factory is wrapped so its sockets use replicationSocketTimeout,
     * and finally sets the original factory back on the connection. A read timeout surfaces as its
     * own code pair.
     */
    public Document sendFileRequest(String destinationFilePath, Hashtable<String, String> session, String loggedInURL,
            String urlParamStr, boolean forReplication, int replicationSocketTimeout) throws CommunicationException {
        
    	SSLSocketFactory oldFactory = null;
    	HttpURLConnection conn = null;
        InputStream is = null;
    	InputStream stream = null;
        
        String url = loggedInURL + urlParamStr;
        try {
        	conn = openConnection(new URL(url));
        	if(forReplication && conn instanceof HttpsURLConnection) {
        		oldFactory = (SSLSocketFactory)(((HttpsURLConnection)conn).getSSLSocketFactory());
        		((HttpsURLConnection)conn).setSSLSocketFactory(new TimeoutSSLSocketFactory( oldFactory, replicationSocketTimeout));
        	}
        	
            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
                convertUrlToHashtable(url, tempTable);

                if (getSessionId() != null) {
                    tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
                }
               
                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
                setCookies(session, conn);
            }
            
            // A 202 reply is parsed and returned at once, before cookies are extracted and without
            // the binary file check; 444 and other non-200 codes fail as in getRequestInputStream.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_ACCEPTED) {
                return getDocumentFromInputStream(conn.getInputStream());
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            	if (conn.getResponseCode() == 444) {
                    is = conn.getErrorStream();
                    if (is != null) {
                        Document document1 = getDocumentFromInputStream(is);
                        ResponseObject respObj = new ResponseObject(document1);
                        throw new CommunicationException(respObj.getResponseCode().getReturnCode() & 0xFFFF0000, respObj.getResponseCode().getReturnCode() & 0x0000FFFF);
                        
                    }
                }
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url); 
            }
            extractCookies(session, conn);
            stream = conn.getInputStream();
            return saveBinaryOrGetDocument(conn, stream, destinationFilePath);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException (268566528, 160, uhe);
        } catch (IOException e) {
        	// SocketTimeoutException is an IOException, so it is told apart here with instanceof
        	// before the general I/O code pair is used.
        	if (e instanceof SocketTimeoutException) {
        		throw new CommunicationException (-805240832, 130, e);
        	 }
            throw new CommunicationException (-2147352576, 3, e);
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        } finally {
        	try {
        		if(oldFactory!=null) {
        			((HttpsURLConnection)conn).setSSLSocketFactory(oldFactory); 
        		}
        	} catch(Throwable ex) {
        		ex.printStackTrace();
        	}
            IOUtilities.closeInputStream(is);
            IOUtilities.closeInputStream(stream);
        }
    }
    
    /**
     * Same download as sendFileRequest, but the HTTPS timeout wrapper is applied to every HTTPS
     * URL and no status is checked. For error statuses such as 404, getInputStream itself throws
     * an IOException, which becomes the general I/O code pair.
     */
    public Document sendRequestedDocument(String destinationFilePath, Hashtable<String, String> session, String loggedInURL,
            String urlParamStr, int replicationSocketTimeout) throws CommunicationException {
        
    	SSLSocketFactory oldFactory = null;
    	HttpURLConnection conn = null;
        InputStream is = null;
    	InputStream stream = null;
        
        String url = loggedInURL + urlParamStr;
        try {
        	conn = openConnection(new URL(url));
        	if(conn instanceof HttpsURLConnection) {
        		oldFactory = (SSLSocketFactory)(((HttpsURLConnection)conn).getSSLSocketFactory());
        		((HttpsURLConnection)conn).setSSLSocketFactory(new TimeoutSSLSocketFactory( oldFactory, replicationSocketTimeout));
        	}
        	
            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
                convertUrlToHashtable(url, tempTable);

                if (getSessionId() != null) {
                    tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
                }
                
                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
                setCookies(session, conn);
            }
            extractCookies(session, conn);
            
            stream = (InputStream)conn.getInputStream();
            return saveBinaryOrGetDocument(conn, stream, destinationFilePath);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException (268566528, 160, uhe);
        } catch (IOException e) {
        	if(e instanceof SocketTimeoutException) {
        		throw new CommunicationException (-805240832, 130, e);
        	 }
            throw new CommunicationException (-2147352576, 3, e);
        } catch (Exception e) {
            throw new CommunicationException(e);
        } finally {
        	try {
        		if(oldFactory!=null) {
        			((HttpsURLConnection)conn).setSSLSocketFactory(oldFactory); 
        		}
        	} catch(Throwable ex) {
        		ex.printStackTrace();
        	}
            IOUtilities.closeInputStream(is);
            IOUtilities.closeInputStream(stream);
        }
    }

    /**
     * Posts buf as a single form-data part, then saves or parses the reply like the GET
     * sendFileRequest. When map is given it must hold diskSpaceSevere and diskSpaceWarning as
     * decimal long text, and it also receives a level entry after the reply length is subtracted
     * from Utility.getUsableSpace for the destination. A missing or non-numeric limit makes
     * Long.parseLong throw, and that exception is wrapped as a CommunicationException.
     */
    public Document sendFileRequest(String destinationFilePath, Hashtable<String, String> session, String url, boolean forReplication, String keyName, byte[] buf, HashMap<String, String> map, int replicationSocketTimeout) throws CommunicationException {
        
    	SSLSocketFactory oldFactory = null;
    	HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        InputStream stream = null;
        
        try {
        	conn = openConnection(new URL(url));
        	if(forReplication && conn instanceof HttpsURLConnection) {
        		oldFactory = (SSLSocketFactory)(((HttpsURLConnection)conn).getSSLSocketFactory());
        		((HttpsURLConnection)conn).setSSLSocketFactory(new TimeoutSSLSocketFactory( oldFactory, replicationSocketTimeout));
        	}
        	
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            MimeMultipart multiPart = generateMimeMultipart(keyName, buf);
            conn.setRequestProperty("content-type", multiPart.getContentType());
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
                convertUrlToHashtable(url, tempTable);

                if (getSessionId() != null) {
                    tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
                }
               
               // The part's bytes, decoded as UTF-8, join the signature under the lowercased part
               // name.
               tempTable.put(keyName.toLowerCase(), new String(buf, "UTF-8"));
               String signatureString = Utility.createRequestSignature(tempTable);
               setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
            	setCookies(session, conn);
            }
            
            os = conn.getOutputStream();
            multiPart.writeTo(os);
            os.flush();
            
            // A 202 reply is parsed and returned without the disk space check, cookie extraction
            // or file save.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_ACCEPTED) {
                return getDocumentFromInputStream(conn.getInputStream());
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            	if (conn.getResponseCode() == 444) {
                    is = conn.getErrorStream();
                    if (is != null) {
                        Document document = getDocumentFromInputStream(is);
                        ResponseObject respObj = new ResponseObject(document);
                        
                        throw new CommunicationException(respObj.getResponseCode().getReturnCode() & 0xFFFF0000, respObj.getResponseCode().getReturnCode() & 0x0000FFFF);
                    }
                }
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);
            }
            extractCookies(session, conn);
            
            // Without map, no space check is made and the reply goes straight to
            // saveBinaryOrGetDocument.
            if (map != null) {
            // getContentLength returns -1 when the length is unknown, which makes the computed
            // remainder one more than the usable space.
            long contentLength = conn.getContentLength();
            long diskSpaceSevere = Long.parseLong(map.get("diskSpaceSevere"));
            long diskSpaceWarning = Long.parseLong(map.get("diskSpaceWarning"));
            
            // space left on the destination once the response has been written
            long remainingSpace = Utility.getUsableSpace(destinationFilePath) - contentLength;
            
            // Worked numbers: usable space 1,000 and content length 300 leave 700. With
            // diskSpaceSevere 800 the level is severe and the download is refused. With severe 500
            // and diskSpaceWarning 750 the level is warning and the download goes on. A remainder
            // equal to a limit passes it.
            if (remainingSpace < diskSpaceSevere) {
                map.put("level", "severe");
                // The level entry is written before throwing, so map carries it even though the
                // exception is wrapped generically below.
                throw new Exception("There is not enough disk space on data folder! Content length is " + contentLength);
            }  
            
            if (remainingSpace < diskSpaceWarning ) {
                map.put("level", "warning");
            }
            }

            stream = conn.getInputStream();
            
            // A binary reply is written to destinationFilePath and null is returned; an XML reply
            // comes back as a document.
            return saveBinaryOrGetDocument(conn, stream, destinationFilePath);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException (268566528, 160, uhe);
        } catch (IOException e) {
        	if(e instanceof SocketTimeoutException) {
        		throw new CommunicationException (-805240832, 130, e);
        	 }
            throw new CommunicationException (-2147352576, 3, e);
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        } finally {
      	// Restores the connection's original SSL factory; a failure here is only printed, so the
      	// streams below are still closed.
      	try {
    		if(oldFactory!=null) {
    			((HttpsURLConnection)conn).setSSLSocketFactory(oldFactory); 
    		}
    	} catch(Throwable ex) {
    		ex.printStackTrace();
    	}
            IOUtilities.closeInputStream(is);
            IOUtilities.closeOutputStream(os);
            IOUtilities.closeInputStream(stream);
        }
    }

    /**
     * This method uploads the file passed to it to the server.
     * 
     * @param session The Hashtable that stores session information.
     * @param url  The target URL.
     * @param file  The File object to be uploaded.
     * @return Document containing the response from the server.
     * @throws CommunicationException
     */
    public Document sendRequestUploadFile(Hashtable<String, String> session, String url, File file) throws CommunicationException {
        InputStream stream = null;
        Document document = null;
        HttpURLConnection conn = null;
        try {
            conn = openConnection(new URL(url));
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // stream the request body with the file size as content length
            conn.setFixedLengthStreamingMode(file.length());
            // The request carries the raw file bytes with content-type BinaryFile and the file
            // name in a file-name header; only the URL parameters and session id, not the file
            // contents, enter the signature.
            conn.setRequestProperty("content-type", "BinaryFile");
            conn.setRequestProperty("file-name", file.getName());

            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
                convertUrlToHashtable(url, tempTable);
                
                if (getSessionId() != null) {
                    tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
                }
                
                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
                setCookies(session, conn);
            }

            // Copies the file in 1,024-byte chunks; with fixed-length streaming, the bytes written
            // must equal file.length() or HttpURLConnection reports an IOException.
            OutputStream os = conn.getOutputStream();
            BufferedInputStream bis = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                byte[] buf = new byte[1024];
                int read = 0;
                while ((read = bis.read(buf, 0, buf.length)) > 0) {
                    os.write(buf, 0, read);
                }
            } finally {
                // The file streams and the request body stream are closed before getResponseCode
                // reads the reply.
                IOUtilities.closeInputStream(fis);
                IOUtilities.closeInputStream(bis);
                IOUtilities.closeOutputStream(os);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            	if (conn.getResponseCode() == 369360896) {
                    throw new CommunicationException (369360896, 99);
                }
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);
            }
            extractCookies(session, conn);
            stream = conn.getInputStream();
            document = getDocumentFromInputStream(stream);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException (268566528, 160, uhe);
        } catch (IOException e) {
           throw new CommunicationException (-2147352576, 3, e);
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        } finally {
            IOUtilities.closeInputStream(stream);
        }
        // Reached only after a 200 reply has been parsed, since every other path throws.
        return document;
    }

    /**
     * Builds a form-data multipart with one application/binary part named keyName holding buf; any
     * Throwable, errors included, is wrapped in a CommunicationException.
     */
    public MimeMultipart generateMimeMultipart(String keyName, byte[] buf) throws CommunicationException{
        try {
            MimeMultipart multiPart = new MimeMultipart("form-data");
            MimeBodyPart bodyPart = new MimeBodyPart(new InternetHeaders(), buf);
            bodyPart.addHeader("Content-Disposition", "form-data; name=\"" + keyName + "\"");
            bodyPart.addHeader("Content-Type", "application/binary");
            
            multiPart.addBodyPart(bodyPart);
            return multiPart;
        } catch (Throwable e) {
            throw new CommunicationException(e);
        }
    }

    /**
     * Multipart POST that returns the open reply stream. UTF-8 is a charset every Java platform
     * must support, so the catch for an unsupported encoding is not expected to run.
     */
    public InputStream getRequestInputStream(Hashtable<String, String> session, String url, String keyName, byte[] buf) throws CommunicationException {
        MimeMultipart multiPart = generateMimeMultipart(keyName, buf);
        Hashtable<String, Object> contentTable = new Hashtable<String, Object>();
        try {
            contentTable.put(keyName.toLowerCase(), new String(buf, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
      return getRequestInputStream(session, url, multiPart, contentTable);
    }

    /**
     * @param session
     * @param url
     * @param multiPart
     * @return InputStream, note the method for closing input stream is assigned to external caller.
     * @throws CommunicationException
     */
    public InputStream getRequestInputStream(Hashtable<String, String> session, String url, Multipart multiPart ,
            Hashtable<String, Object> contentTable)
            throws CommunicationException {
        InputStream is = null;
        OutputStream os = null;
        
        // Holds LOCK_TO_CREATE_CONNECTION while writing the multipart body and waiting for the
        // status, so the locked requests of this class do not overlap.
        synchronized (LOCK_TO_CREATE_CONNECTION) {
            try {
                HttpURLConnection conn = openConnection(new URL(url));
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("content-type", multiPart.getContentType());
                if (Utility.isSignatureRequired(url)) {
                    Hashtable<String, Object> tempTable = new Hashtable<String, Object>();
                    convertUrlToHashtable(url, tempTable);

                    if (getSessionId() != null) {
                        tempTable.put(Communicator.JSESSIONID.toLowerCase(), getSessionId());
                    }
                    tempTable.putAll(contentTable);
                    String signatureString = Utility.createRequestSignature(tempTable);
                    setCookies(session, conn, "REQUESTSIG", signatureString);
                } else {
                    setCookies(session, conn);
                }
                os = conn.getOutputStream();
                multiPart.writeTo(os);
                os.flush();

                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if (conn.getResponseCode() == 444) {
                        is = conn.getErrorStream();
                        if (is != null) {
                            Document document = getDocumentFromInputStream(is);
                            ResponseObject respObj = new ResponseObject(document);
                            // Unlike the other 444 handlers, the whole return code is passed with
                            // 1 as the second value instead of being split into halves.
                            throw new CommunicationException(respObj.getResponseCode().getReturnCode(), 1);
                        }
                    }
                    throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);
                }
                extractCookies(session, conn);
                return conn.getInputStream();
            } catch ( CommunicationException ex ) {
            	throw ex;
            } catch (UnknownHostException uhe) {
                throw new CommunicationException(268566528, 160, uhe);
            } catch (IOException e) {
                throw new CommunicationException(-2147352576, 3, e);
            } catch (Exception e) {
                throw new CommunicationException(e);
            } finally {
                // Closes the request body stream and any 444 error stream; the returned reply
                // stream is left for the caller.
                IOUtilities.closeInputStream(is);
                IOUtilities.closeOutputStream(os);
            }
        }
    }

    /**
     * Each request method opens its connection through one of these two overloads: the thread
     * check runs first, and HTTPS connections get their socket factory before any request header
     * is set. A URL whose scheme does not produce an HttpURLConnection, such as file:, fails the
     * cast with ClassCastException.
     */
    HttpURLConnection openConnection(URL url) throws IOException {
        doThreadCheck();
        HttpURLConnection conn = (HttpURLConnection)(HttpURLConnection) url.openConnection();
        if ( conn instanceof HttpsURLConnection ) {
        	setSSLFactoryToConnection ( (HttpsURLConnection) conn );
        }
        return conn;
    }

    /**
     * Same as openConnection(URL) but routes the connection through proxy; Proxy.NO_PROXY connects
     * directly.
     */
    private HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException {
        doThreadCheck();
        HttpURLConnection conn = (HttpURLConnection)(HttpURLConnection) url.openConnection(proxy);
        if ( conn instanceof HttpsURLConnection ) {
        	setSSLFactoryToConnection ( (HttpsURLConnection) conn );
        }
        return conn;
    }

    /**
     * Chooses the factory for one HTTPS connection, and this instance's sf always wins. Otherwise
     * sf_default is applied to the connection and made the JDK default, but only the first time
     * per instance; later connections take it from the JDK default, which HttpsURLConnection reads
     * when created, unless that default has been replaced since.
     */
    private void setSSLFactoryToConnection ( HttpsURLConnection con ) {
        	if ( sf != null ) {
        		con.setSSLSocketFactory ( sf );               
        	} else if (sf_default != null && !m_bDefaultInit) {
        		con.setSSLSocketFactory ( sf_default );
        		HttpsURLConnection.setDefaultSSLSocketFactory ( sf_default );
        	   m_bDefaultInit = true;
        	}
    }

    /**
     * Acts only when the system property scm.common.communicator.do_thread_check is "true" and the
     * caller is on the Swing event dispatch thread; it prints a stack trace to show the caller and
     * then lets the request go ahead.
     */
    private void doThreadCheck() {
        if (Boolean.getBoolean("scm.common.communicator.do_thread_check") &&
                SwingUtilities.isEventDispatchThread()) {
            IllegalArgumentException ex = new IllegalArgumentException(
                        "Don't do server calls on the EventQueue thread");

            ex.printStackTrace();
        }
    }

    
    /**
     * Sends the prepared request through getResponseCode and returns the body for any status from
     * 200 to 299 after copying cookies into session. Status 444 with an error stream becomes a
     * CommunicationException built from the high and low 16 bits of the parsed return code; every
     * other status becomes a plain HTTP exception. A read timeout gets its own code pair because
     * it is caught before the general IOException.
     */
    private InputStream getResponse(Hashtable<String, String> session, String url,HttpURLConnection conn) throws CommunicationException {
        InputStream errorStream = null;
        try {                
           
           if (conn.getResponseCode() >= HttpURLConnection.HTTP_OK && conn.getResponseCode() <= 299) {
               extractCookies(session, conn);
               return (InputStream) conn.getInputStream();
           } else {
               if (conn.getResponseCode() == 444) {
                   errorStream = conn.getErrorStream();
                   if (errorStream != null) {
                       Document document = getDocumentFromInputStream(errorStream);
                       ResponseObject respObj = new ResponseObject(document);
                       throw new CommunicationException(respObj.getResponseCode().getReturnCode() & 0xFFFF0000, respObj.getResponseCode().getReturnCode() & 0x0000FFFF);
                   }
                   throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);
                 
               }
               throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);
           }

            
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(268566528, 160, uhe);
        } catch (SocketTimeoutException e) {
            throw new CommunicationException(-805240832, 130, e);
        } catch (IOException e) {
            throw new CommunicationException(-2147352576, 3, e);
        } catch (CommunicationException e) {
            throw e;
        } catch (Exception e) {
            throw new CommunicationException(e);
        } finally {
            // Only the 444 error stream is closed here; the returned success stream belongs to the
            // caller.
            IOUtilities.closeInputStream(errorStream);
        }
       
    }
    
    
    /**
     * sets a new factory that will be used to create Communicator objects using
     * the static method createInstance.
     */
    public static synchronized void setCommunicatorFactory(CommunicatorFactory factory) {
        m_Factory = factory;
    }

    /**
     * creates a new instance of this class, calling the static factory if it
     * is set, otherwise returning a plain vanilla Communicator
     *
     * @return
     */
    public static synchronized Communicator createInstance() {
        // Both factory methods synchronize on the class, so a factory set by one thread is seen by
        // createInstance in another; the factory's result is cast to Communicator.
        if (m_Factory != null) {
            return (Communicator) m_Factory.createCommunicator();
        } else {
            return new Communicator();
        }
    }

    /**
     * Sends the session cookies plus the request signature as one cookie header, whether or not a
     * cookie handler is installed. With the session key A=1 and signature s, the header is "A=1;
     * REQUESTSIG=s"; with an empty session it is "; REQUESTSIG=s".
     */
    private String setCookies(Hashtable<String, String> session, HttpURLConnection conn, String signatureKey, String signature) {
        String cookie = null;       
        cookie = getCookies(session);                
        cookie = cookie + "; " + signatureKey + "=" + signature;
        conn.setRequestProperty("cookie", cookie);
            
        return cookie;
    }
    
    /**
     * Sets the cookie header from session only when no JVM-wide cookie handler is installed; when
     * one is, HttpURLConnection adds the handler's cookies itself. The joined string is returned
     * either way.
     */
    private String setCookies(Hashtable<String, String> session, HttpURLConnection conn) {
        String cookie = null;
        CookieManager manager = ( CookieManager ) CookieHandler.getDefault ( );
       
        cookie = getCookies(session);
        if ( manager == null ) {                        
            conn.setRequestProperty("cookie", cookie);
        }
        
        return cookie;
    }

    /**
     * Copies response cookies into session as keys with empty values and returns the last one
     * copied, or null. With a CookieManager installed, every cookie in its store is copied in
     * HttpCookie.toString form. Without one, headers are scanned by index until getHeaderField
     * returns null, and each Set-Cookie or Set-Cookie2 value is cut at its first semicolon:
     * "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc". A cookie with a changed value becomes a
     * second key next to the old one.
     */
    private static String extractCookies(Hashtable<String, String> session, HttpURLConnection conn) {
        String strCookie = null;
        CookieManager manager = ( CookieManager ) CookieHandler.getDefault ( );

        if ( manager != null ) {           
            CookieStore cookieJar =  manager.getCookieStore ( );
            List<HttpCookie> cookies = cookieJar.getCookies ( );

            if ( cookies != null && cookies.size ()  > 0 ) {
                for ( HttpCookie cookie : cookies ) {
                    strCookie = cookie.toString ( );
                    session.put ( strCookie , "");
                }
            }
        } else {
            String value = null;
            for (int index = 0; (value = conn.getHeaderField(index)) != null; index++) {
                if ("Set-Cookie".equals(conn.getHeaderFieldKey(index)) ||
                        "Set-Cookie2".equals(conn.getHeaderFieldKey(index))) {
                    int end = value.indexOf(";");
                    strCookie = end >= 0 ? value.substring(0, end) : value;
                    session.put(strCookie ,  "");
            }
        }
        }     
        return strCookie;
    }
    
    /**
     * Adds each '&' separated query pair to testTable; a URL without '?', or with '?' as its first
     * character, adds nothing.
     */
    private void convertUrlToHashtable(String url, Hashtable<String, Object> testTable) throws UnsupportedEncodingException {
        if (url.indexOf('?') > 0) {
            String params = url.substring(url.indexOf('?') + 1);
            StringTokenizer tokens = new StringTokenizer(params, "&");
             while (tokens.hasMoreTokens()) {
                 String nextToken = tokens.nextToken();
                 populateHashTable(nextToken, testTable);
             }
        }
    }
    
    /**
     * Treats the whole body text as one pair when it has no '&' after its first character, and
     * splits it on '&' otherwise; "a=1&b=2" gives a and b, and "a=1" gives just a.
     */
    private void addDataStringToHashtable(String dataString, Hashtable<String, Object> testTable) throws UnsupportedEncodingException {
        if (dataString.indexOf('&') > 0) { // check if dataString contains & symbol
             StringTokenizer tokens = new StringTokenizer(dataString, "&");
             while (tokens.hasMoreTokens()) {
                 String nextToken = tokens.nextToken();
                 populateHashTable(nextToken, testTable);
             }
         } else {
             populateHashTable(dataString, testTable);
        }
    }

    /**
     * Stores one pair under its key lowercased with English rules, so the result does not depend
     * on the default locale, splitting at the first '='. Pairs without '=' or with an empty key
     * are dropped, and an empty value is stored as the empty string. A non-empty value is
     * URL-decoded as UTF-8, so "Name=a%2Bb=c" stores name as "a+b=c". A later pair with the same
     * lowercased key overwrites an earlier one.
     */
    private void populateHashTable(String dataString, Hashtable<String, Object> testTable) throws UnsupportedEncodingException {
        if (dataString.indexOf("=") != -1) {
             String key = dataString.substring(0, dataString.indexOf('='));
             if (!StringUtilities.isEmpty(key)) {
                 String value = dataString.substring(dataString.indexOf('=') + 1);
                 if (!StringUtilities.isEmpty(value)) {
                      value = URLDecoder.decode(value, "UTF-8");
                  }
                //convert key to lowercase to create request signature correctly
                  testTable.put(key.toLowerCase(Locale.ENGLISH), value);
              }                            
         }
    }
    
    /**
     * The session id comes from the JVM-wide SESSION_ID system property, so every instance signs
     * with the same id; null leaves jsessionid out of the signature table.
     */
    private String getSessionId() {
    	return System.getProperty ("SESSION_ID");
    }
}
