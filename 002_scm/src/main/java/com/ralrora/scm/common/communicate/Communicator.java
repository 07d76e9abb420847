package com.ralrora.scm.common.communicate;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.monitor.MonitorAgent;
import com.ralrora.scm.common.valueobject.ProxySettingsVO;
import com.ralrora.scm.util.Base64Util;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Multipart;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.jsse.util.URLConnectionUtil;
import org.bouncycastle.tls.TlsFatalAlert;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The Communicator class provides the means to communicate with the server over HTTP or HTTPS.
 *
 * The sendRequest() methods transfer data to the server and receive an XML result as a W3C DOM
 * document. Sessions are kept as cookies. Additional get, post, upload and download functions are
 * implemented as well.
 */

public class Communicator {
    static final String KEYWORD_CANCEL_EXCEPTION = "Caused by: java.util.concurrent.CancellationException";

    private AtomicReference<String> myEventId = new AtomicReference<>();

    private static Object LOCK_TO_CREATE_CONNECTION = new Object();
    private static CommunicatorFactory m_Factory = null;
    private static final String JSESSIONID = "jsessionid";


    private static Logger logger = Logger.getLogger(Communicator.class.getName());

    private SSLSocketFactory sf;
    private boolean disableHostnameValidation = false;
    private String tomcatCookieValue = null;
    private boolean isTomcatLogin = false;
    public static final int DEFAULT_HTTP_CONNECTION_TIME_OUT = 30000;
    public static final String SERVER_HOME = "catalina.home";

    public static final String SOCKET_WRITE_ERROR = "Software caused connection abort: socket write error";

    // JRE default truststore.
    private static final String JKS_TRUSTSTORE_PATH = System.getProperties()
                    .getProperty("java.home") + File.separator +
                    "lib" + File.separator + "security" + File.separator +
                    "cacerts";

    private static final String JKS_TRUSTSTORE_PASSWORD = "changeit";

    public static final String KEYSTORE = System.getProperty(SERVER_HOME) + File.separator + "etc" + File.separator +
                    "keystore.jks";
    public static final String STRORE_PASSWD_FILE = System.getProperty(SERVER_HOME) + File.separator + "conf" +
                    File.separator + "server.xml";

    public static final int SO_TIMEOUT_SSL_SOCKET_DEFAULT = (60*60*1000);  // 1 hour
    public static final int SO_TIMEOUT_READ_DEFAULT = (10*60*1000);  // 10 minutes
    public static final int SO_TIMEOUT_READ_NOLIMIT = 0;

    public static final SSLSocketFactory TRUST_ALL_FACTORY = createTrustAllFactory();

    private static final String FIPS_MODE_PROPERTY = "com.lanretro.crypto.fips140mode";

    private static String fipsMode = System.getProperty(FIPS_MODE_PROPERTY);


    public static SSLContext getSecureContext() throws NoSuchAlgorithmException {
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLS");
            String msg =
                            MessageFormat.format("Communicator.getSecureContext >>  fipsMode={0}, Provider={1}, ProviderInfo={2}",
                                            fipsMode, context.getProvider(), context.getProvider().getInfo());
            logger.log(Level.FINEST, msg);
        } catch (NoSuchAlgorithmException ex) {
            logger.log(Level.SEVERE, "Communicator.getSSLContext >> Failed to create SSL context.", ex);
            throw ex;
        }
        return context;
    }

    /**
     * No-arg constructor. Needs to have the setSSLSocketFactory method invoked before attempting to
     * make any HTTPS requests.
     *
     */
    public Communicator() {

    }

    /**
     * Constructs a Communicator with a default SSLSocketFactory
     */
    public Communicator(SSLSocketFactory sf) {
        setSSLSocketFactory(sf);
    }

    /**
     * Make Communicator be able to support cookies.
     */
    public static void initCookieHandler() {
        CookieHandler cookieHandler = CookieHandler.getDefault();
        if (null != cookieHandler) {
            boolean cookieHandlerInstanceofCookieManager = cookieHandler instanceof CookieManager;
            if (cookieHandlerInstanceofCookieManager) {
                ((CookieManager)cookieHandler).getCookieStore().removeAll();
            } else {
                cookieHandler = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
                CookieHandler.setDefault(cookieHandler);
            }
        }
    }

    /**
     * Sets the given factory as default in HttpsURLConnection and
     * passes the given factory to the communicator factory.
     *
     */
    public static void setDefaultSSLSocketFactory(SSLSocketFactory sf) {
        if (sf != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sf);
        }
        if (m_Factory == null) {
            setCommunicatorFactory(new SSLCommunicatorFactory(sf));
        } else if (m_Factory instanceof SSLCommunicatorFactory) {
            ((SSLCommunicatorFactory)m_Factory).setSSLSocketFactory(sf);
        }
    }

    /**
     * Gets a timeout SSLSocketFactory instance.
     * If the system property scm.console.socket.read.timeout (in minutes) is not set,
     * returns sf unchanged; otherwise wraps sf in a TimeoutSSLSocketFactory.
     *
     *
     * @param sf - SSLSocketFactory
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory getTimeoutSSLSocketFactory(SSLSocketFactory sf) {
        String timeout = System.getProperty("scm.console.socket.read.timeout");
        int timeOut = SO_TIMEOUT_SSL_SOCKET_DEFAULT;
        if ( timeout == null || timeout.length() <= 0) {
            return sf;
        }
        try {
            timeOut = Integer.parseInt(timeout);
            timeOut = timeOut * 60 * 1000;
        } catch (Throwable ex) {
            timeOut = SO_TIMEOUT_SSL_SOCKET_DEFAULT;
        }

        return new TimeoutSSLSocketFactory(sf, timeOut);
    }

    public String getTomcatCookie() {
        return tomcatCookieValue;
    }

    public void setTomcatLogin(boolean isTomcatLogin) {
        this.isTomcatLogin = isTomcatLogin;
    }

    /**
     * Gets the SSLSocketFactory used for HTTPS connections.
     *
     * @return SSLSocketFactory
     */
    public SSLSocketFactory getSSLSocketFactory() {
        return sf;
    }

    /**
     * Creates and returns an SSLSocketFactory that trusts all certificates.
     *
     * @return an SSLSocketFactory
     */
    public static SSLSocketFactory createTrustAllFactory() {
        try {
            X509TrustManager tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

              public X509Certificate[] getAcceptedIssuers() {
                return null;
              }
            };

            TrustManager[] tma = {tm};

            SSLContext sslContext = getSecureContext();
            sslContext.init((KeyManager[])null, tma, new java.security.SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
            return null;
        }
    }

    /**
     * Sets the SSLSocketFactory to be used for SSL over HTTP (HTTPS). This factory will only be
     * used for HTTPS requests.
     * @param ssf the SSL Socket Factory
     */
    public void setSSLSocketFactory(SSLSocketFactory ssf) {
        sf = ssf;
    }

    /**
     * Sets the flag for disabling hostname validation of server certificate.
     * @param disableHostnameValidation true if hostname validation need to be disabled.
     */
    public void setDisableHostnameValidation(boolean disableHostnameValidation) {
        this.disableHostnameValidation = disableHostnameValidation;
    }

    /**
     * Reads the system properties for proxy.
     */
    public static void printProxy() {
        String key = "http.proxySet";
        String value = System.getProperty(key);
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

        // HTTPS.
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
     * Sets proxy for HTTP and HTTPS protocols.
     *
     * @param ip
     *            proxy IP address.
     * @param port
     *            proxy port.
     */
    public static void setProxy(String ip, int port) {
        setProxy(ip, port, false); // For HTTP
        setProxy(ip, port, true); // For HTTPS
        printProxy();
    }

    /**
     * Sets proxy.
     *
     * @param ip
     *            proxy IP address.
     * @param port
     *            proxy port.
     * @param secured
     *            use HTTP or HTTPS; true for HTTPS, and false for HTTP.
     */
    public static void setProxy(String ip, int port, boolean secured) {
        // Set proxy.
        System.setProperty(secured ? "https.proxySet" : "http.proxySet", "true");
        System.setProperty(secured ? "https.proxyHost" : "http.proxyHost", ip);
        System.setProperty(secured ? "https.proxyPort" : "http.proxyPort", "" + port);

        addNonProxyHost("localhost", secured);
    }

    public static void addNonProxyHosts(String[] exclusiveHosts) {
        if (exclusiveHosts == null || exclusiveHosts.length < 1)
            return;

        for (String exclusiveHost : exclusiveHosts) {
            if (exclusiveHost == null || exclusiveHost.length() < 1) {
                continue;
            }

            // For HTTP.
            addNonProxyHost(exclusiveHost, false);

            // For HTTPS.
            addNonProxyHost(exclusiveHost, true);
        }
    }

    public static void addNonProxyHost(String exclusiveHost) {
        // For HTTP.
        addNonProxyHost(exclusiveHost, false);

        // For HTTPS.
        addNonProxyHost(exclusiveHost, true);
    }

    public static void addNonProxyHost(String exclusiveHost, boolean secured) {
        if (exclusiveHost == null || exclusiveHost.length() < 1)
            return;

        final String separator = "|";

        String key = secured ? "https.nonProxyHosts" : "http.nonProxyHosts";

        String hosts = System.getProperty(key);
        if (hosts == null || hosts.length() < 1) {
            hosts = exclusiveHost;
        } else {
            StringTokenizer token = new StringTokenizer(hosts, separator);
            while (token.hasMoreElements()) {
                String host = (String) token.nextElement();
                if (host == null || host.length() < 1)
                    continue;

                if (host.equalsIgnoreCase(exclusiveHost))
                    return;
            }
            hosts = hosts + separator + exclusiveHost;
        }

        System.setProperty(key, hosts);
    }

    /**
     * Disable proxy for HTTP and HTTPS.
     */
    public static void disableProxy() {
        disableProxy(false);
        disableProxy(true);
        printProxy();
    }

    /**
     * Disable proxy.
     *
     * @param secured
     *            use HTTP or HTTPS; true for HTTPS, and false for HTTP.
     */
    public static void disableProxy(boolean secured) {
        Properties props = System.getProperties();
        props.setProperty(secured ? "https.proxySet" : "http.proxySet", "false");
        props.remove(secured ? "https.proxyHost" : "http.proxyHost");
        props.remove(secured ? "https.proxyPort" : "http.proxyPort");
        props.remove(secured ? "https.nonProxyHosts" : "http.nonProxyHosts");
        System.setProperties(props);
    }

    /**
     * Sends a request using append URL to the server. The server is expected to return an XML file,
     * which is returned in the form of a DOM document.
     *
     * @param url URL to send request and download data from
     * @return the response document
     * @exception CommunicationException
     * @see org.w3c.dom.Document
     */
    public Document sendRequest(Hashtable<String, String> session, String url) throws CommunicationException {
        InputStream stream = null;
        try {
            HttpURLConnection conn = openConnection(new URL(url));

            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<>();
                convertUrlToHashtable(url, tempTable);
                if (null != getSessionId()) {
                    tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
                }
                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
                setCookies(session, conn);
            }
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: "
                        + url);
            }

            // Extract cookies into the session
            extractCookies(session, conn);
            stream = conn.getInputStream();

            Document document = getDocumentFromInputStream(stream);
            String eventId = MonitorAgent.getInstance().startEvent("RequestToServer", url);
            MonitorAgent.getInstance().stopEvent(eventId);
            return document;
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            throw new CommunicationException(-2147352576, 3, ex);
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        } finally {
            IOUtilities.closeInputStream(stream);
        }
    }

    /**
     * Sends a GET request to the server and checks that the response code is 200.
     *
     * @param url URL to send request to
     * @exception CommunicationException
     */
    public void sendRequestAndCheckResponse(Hashtable<String, String> session, String url)
            throws CommunicationException {
        try {
            HttpURLConnection conn = openConnection(new URL(url));

            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            setCookies(session, conn);
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: "
                        + url);
            }

            String eventId = MonitorAgent.getInstance().startEvent("RequestToServer", url);
            MonitorAgent.getInstance().stopEvent(eventId);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            throw new CommunicationException(-2147352576, 3, ex);
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        }
    }

    /**
     * Sends a POST request using append URL to the server. The input stream is returned with the
     * post result;
     *
     * @param url URL to send request and download data from
     * @return the response input stream
     * @exception CommunicationException
     */
    public InputStream postRequest(Hashtable<String, String> session, String url) throws CommunicationException {
        return getPostInputStream(session, url, null);
    }

    /**
     * Sends a POST request to the server. The server is expected to return an XML file, which is
     * returned in the form of a DOM document.
     *
     * @param data data to send to the server
     * @param url URL to send request and download data from
     * @return the response document
     * @exception CommunicationException
     * @see org.w3c.dom.Document
     */
    public Document postRequest(Hashtable<String, String> session, String url, byte[] data)
            throws CommunicationException {
        return postRequestWithProxy(session, url, data, null);
    }

    /**
     * Sends a POST request to the server with proxy. The server is expected to return an XML file,
     * which is returned in the form of a DOM document.
     *
     * @param data data to send to the server
     * @param url URL to send request and download data from
     * @return the response document
     * @exception CommunicationException
     * @see org.w3c.dom.Document
     */
    public Document postRequestWithProxy(Hashtable<String, String> session, String url, byte[] data,
            ProxySettingsVO proxySettings) throws CommunicationException {
        return postRequestWithProxy(session, url, data, proxySettings, 0);
    }

    /**
     * Sends a POST request to the server with proxy. The server is expected to return an XML file,
     * which is returned in the form of a DOM document.
     *
     * @param data data to send to the server
     * @param url URL to send request and download data from
     * @return the response document
     * @exception CommunicationException
     * @see org.w3c.dom.Document
     */
    public Document postRequestWithProxy(Hashtable<String, String> session, String url, byte[] data,
            ProxySettingsVO proxySettings, int soReadTimeout) throws CommunicationException {
        InputStream stream = null;
        try {
            stream = getPostInputStreamWithProxy(session, url, data, proxySettings, soReadTimeout);
            return getDocumentFromInputStream(stream);
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        } finally {
            IOUtilities.closeInputStream(stream);
        }
    }

    /**
     * Gets the InputSream object from a POST request.
     *
     * @param session current session.
     * @param data data to send to the server
     * @param url URL to send request and download data from
     * @return a InputStream object
     * @throws CommunicationException
     */
    public InputStream getPostInputStream(Hashtable<String, String> session, String url, byte[] data)
            throws CommunicationException {

        return getPostInputStreamWithProxy(session, url, data, null);
    }

    /**
     * Gets the InputSream object from a POST request with given proxies.
     *
     * @param session current session.
     * @param data data to send to the server
     * @param url URL to send request and download data from
     * @param proxySettings the default proxies for HTTP and HTTPS will be overridden by this
     *            parameter when it is not null.
     * @return a InputStream object
     * @throws CommunicationException
     */
    public InputStream getPostInputStreamWithProxy(Hashtable<String, String> session, String url, byte[] data,
            ProxySettingsVO proxySettings) throws CommunicationException {
        return getPostInputStreamWithProxy(session, url, data, proxySettings, 0);
    }

    /**
     * Gets the InputSream object from a POST request with given proxies.
     *
     * @param session current session.
     * @param data data to send to the server
     * @param url URL to send request and download data from
     * @param proxySettings the default proxies for HTTP and HTTPS will be overridden by this
     *            parameter when it is not null.
     * @return a InputStream object
     * @throws CommunicationException
     */
    public InputStream getPostInputStreamWithProxy(Hashtable<String, String> session, String url, byte[] data,
            ProxySettingsVO proxySettings, int soReadTimeout) throws CommunicationException {

        try {
            myEventId.set(MonitorAgent.getInstance().startEvent("RequestToServer", url + "&& data = " + data));

            Proxy proxy = Proxy.NO_PROXY;
            if (proxySettings != null && proxySettings.isEnabled()) {
                InetSocketAddress addr = new InetSocketAddress(proxySettings.getHttpsAddress(),
                        proxySettings.getHttpsPort());
                proxy = new Proxy(Proxy.Type.HTTP, addr);
            }
            HttpURLConnection conn = openConnection(new URL(url), proxy);
            if (soReadTimeout > 0) {
                conn.setConnectTimeout(soReadTimeout);
                conn.setReadTimeout(soReadTimeout);
            }
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<>();
                convertUrlToHashtable(url, tempTable);
                if (null != getSessionId()) {
                    tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
                }

                if (data != null && data.length > 0) {
                    char[] dataChar = Utility.byteToChar(data);
                    String dataString = new String(dataChar);
                    addDataStringToHashtable(dataString, tempTable);
                }

                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, conn, "REQUESTSIG", signatureString);

            } else {
                setCookies(session, conn);
            }
            if (data != null) {
                long begin = System.currentTimeMillis();
                OutputStream os = conn.getOutputStream();
                long secondsCost = (System.currentTimeMillis() - begin) / 1000;
                os.write(data);
                secondsCost = (System.currentTimeMillis() - begin) / 1000;
                logger.log(Level.INFO,
                        "getPostInputStreamWithProxy>> Do POST HttpURLConnection getOutputStream and write data cost seconds: "
                                + secondsCost);
                os.close();
            }

            long begin = System.currentTimeMillis();
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: "
                        + url);
            }
            long secondsCost = (System.currentTimeMillis() - begin) / 1000;
            logger.log(Level.INFO,
                    "getPostInputStreamWithProxy>> Do POST HttpURLConnection getResponseCode cost seconds: "
                            + secondsCost);

            // Extract cookies into the session
            String cookies = extractCookies(session, conn);
            if (cookies != null && isTomcatLogin && tomcatCookieValue == null) {
                tomcatCookieValue = cookies;
                isTomcatLogin = false;
            }
            MonitorAgent.getInstance().stopEvent(myEventId.get());

            // get the response stream
            begin = System.currentTimeMillis();
            InputStream inStream = conn.getInputStream();
            secondsCost = (System.currentTimeMillis() - begin) / 1000;
            logger.log(Level.INFO, "getPostInputStreamWithProxy>> Do POST HttpURLConnection getInputStream cost seconds: "
                    + secondsCost);

            return inStream;
        } catch (SSLHandshakeException | TlsFatalAlert  e) {
            if (e.getCause() instanceof CertificateException) {
                throw new CommunicationException(ErrorCode.CERTIFICATE_AUTHENTICATION_FAILED_SEPM, 250, e);
            }
            throw new CommunicationException(e);

        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            if ((SOCKET_WRITE_ERROR.equalsIgnoreCase(ex.getMessage()))
                    || (null != ex.getCause() && (SOCKET_WRITE_ERROR.equalsIgnoreCase(ex.getCause().getMessage())))) {
                throw new CommunicationException(-67108864, 261, ex);
            }
            throw new CommunicationException(-2147352576, 3, ex);
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        }
    }

    public String postRequestWithProxy(String url, Hashtable<String, Object> parameterTable,
            ProxySettingsVO proxySettings, int httpTimeOut) throws CommunicationException {
        return getPostRequestWithProxy(url, parameterTable, proxySettings, "POST", null, httpTimeOut);
    }

    /**
     * Sends a request with the specified proxies and HTTP method. The server response is
     * returned as text, expected to be a JSON object.
     *
     * @param url URL to send the request to.
     * @param parameterTable a list of parameters to be sent as a JSON object.
     * @param proxySettings proxy settings.
     * @return server response as String object.
     * @exception CommunicationException
     */
    public String getPostRequestWithProxy(String url, Hashtable<String, Object> parameterTable,
            ProxySettingsVO proxySettings, String httpMethod, String bearerToken, int httpTimeOut)
                    throws CommunicationException {

        StringBuilder response = new StringBuilder();
        HttpURLConnection conn = null;

        try {

            parameterTable = (parameterTable == null) ? new Hashtable<>() : parameterTable;
            myEventId.set(MonitorAgent.getInstance()
                    .startEvent("RequestToServer",
                            url + "&& data = " + Arrays.toString(parameterTable.entrySet().toArray())));

            Proxy proxy = Proxy.NO_PROXY;
            if (proxySettings != null && proxySettings.isEnabled()) {

                InetSocketAddress addr = new InetSocketAddress(proxySettings.getHttpsAddress(),
                        proxySettings.getHttpsPort());
                proxy = new Proxy(Proxy.Type.HTTP, addr);
            }

            conn = openConnection(new URL(url), proxy);
            conn.setConnectTimeout(httpTimeOut);
            conn.setReadTimeout(httpTimeOut);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf8");
            conn.setRequestProperty("Accept", "application/json");

            if (null != bearerToken && bearerToken.trim().length() > 0) {
                conn.setRequestProperty("Authorization", "Bearer " + bearerToken);
            }

            conn.setRequestMethod(httpMethod);
            if (Utility.isSignatureRequired(url)) {
                String signatureValue = Utility.createRequestSignature(parameterTable);
                conn.setRequestProperty("signature", signatureValue);
            }

            // write out payload in json format.
            OutputStream outputStream = null;
            try {
                outputStream = conn.getOutputStream();
                int payLoadSize = parameterTable.size();
                if (payLoadSize <= 0) {
                    throw new Exception("Empty payload fo REST API login payload: " + parameterTable);
                }
                outputStream.write("{".getBytes("UTF-8"));
                for (Map.Entry<String, Object> entry : parameterTable.entrySet()) {

                    String encodedKey = URLEncoder.encode(entry.getKey(), "UTF-8");
                    outputStream.write(("\"" + encodedKey + "\":").getBytes("UTF-8"));

                    String value = entry.getValue().toString();
                    outputStream.write(("\"" + URLEncoder.encode(value, "UTF-8") + "\"").getBytes("UTF-8"));

                    // add comma separator if needed for the next parameter.
                    if (--payLoadSize > 0) {
                        outputStream.write((",").getBytes("UTF-8"));
                    }
                }

                outputStream.write(("}").getBytes("UTF-8"));
            } finally {
                IOUtilities.closeOutputStream(outputStream);
            }

            // validate response code.
            if (conn.getResponseCode() != 200) {

                throw new Exception("HTTP " + conn.getResponseCode() + " "
                        + conn.getResponseMessage() + ", URL: " + url);
            }

            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } finally {
                IOUtilities.closeReader(reader);
            }

        } catch (javax.net.ssl.SSLHandshakeException ex) {

            throw new CommunicationException(ex);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            if ((SOCKET_WRITE_ERROR.equalsIgnoreCase(ex.getMessage()))
                    || (null != ex.getCause() && (SOCKET_WRITE_ERROR.equalsIgnoreCase(ex.getCause().getMessage())))) {
                throw new CommunicationException(-67108864, 261, ex);
            }
            throw new CommunicationException(-2147352576, 3, ex);
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        } finally {

            if (myEventId.get() != null) {
                MonitorAgent.getInstance().stopEvent(myEventId.get());
            }

            if (conn != null) {
                conn.disconnect();
            }

        }
        return response.toString();
    }

    /**
     * Sends a single body part as a multipart POST request.
     *
     * @param session cookie session
     * @param url url to upload the contents to
     * @param keyName field name of the body part
     * @param buf field value of the body part
     * @return an Document object
     * @throws CommunicationException
     */
    public Document sendRequest(Hashtable<String, String> session, String url, String keyName, byte[] buf)
            throws CommunicationException {
        try {
            MimeMultipart multiPart = generateMimeMultipart(keyName, buf);
            Hashtable<String, Object> contentTable = new Hashtable<>();
            contentTable.put(keyName.toLowerCase(), new String(buf, "UTF-8"));
            return sendRequest(session, url, multiPart, contentTable);
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        }
    }

    /**
     * Send request with body parts that are sent as arrays of bytes.
     *
     * @param session cookie session
     * @param url url to upload the contents to
     * @param byteArrayBodyParts body parts that are sent as an array of bytes (key = field name,
     *            value = field value)
     * @return an Document object
     * @throws CommunicationException
     */
    public Document sendRequest(Hashtable<String, String> session, String url,
            Hashtable<String, byte[]> byteArrayBodyParts) throws CommunicationException {
        try {
            MimeMultipart multiPart = new MimeMultipart("form-data");
            byte[] buffer = null;

            Enumeration<String> keys = byteArrayBodyParts.keys();
            Hashtable<String, Object> contentTable = new Hashtable<>();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();

                buffer = byteArrayBodyParts.get(key);
                contentTable.put(key.toLowerCase(), new String(buffer, "UTF-8"));
                MimeBodyPart bodyPart = new MimeBodyPart(new InternetHeaders(), buffer);
                bodyPart.addHeader("Content-Disposition", "form-data; name=\"" + key + "\"");
                bodyPart.addHeader("Content-Type", "application/binary");
                multiPart.addBodyPart(bodyPart);
            }
            return sendRequest(session, url, multiPart, contentTable);
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        }
    }

    /**
     * The resource specified by this URL will be opened with supplied parameters and cookies. It
     * will then return, if available, a Document object, reading from the end of
     * HttpURLConnection's input stream. This version uses the POST method and sets mulitPart to parameters
     * and contents.
     *
     * @param session a session data structure in the form of a Hashtable
     * @param url the URL to connect to
     * @param multiPart the generated multipart body
     * @param contentTable the content table to create the HTTP request signature from
     * @return an document object from the end of Http's input Stream.
     * @throws CommunicationException
     */
    protected Document sendRequest(Hashtable<String, String> session, String url, Multipart multiPart, Hashtable<String, Object> contentTable) throws CommunicationException {
        OutputStream os = null;
        InputStream stream = null;
        try {
            myEventId.set(MonitorAgent.getInstance().startEvent("RequestToServer", url));
            HttpURLConnection conn = openConnection(new URL(url));
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("content-type", multiPart.getContentType());
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<>();
                convertUrlToHashtable(url, tempTable);
                if (null != getSessionId()) {
                    tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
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
            if (conn.getResponseCode() != 200) {
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: "
                        + url);
            }
            // Extract cookies into the session
            extractCookies(session, conn);
            stream = conn.getInputStream();
            Document document = getDocumentFromInputStream(stream);
            MonitorAgent.getInstance().stopEvent(myEventId.get());
            return document;
        } catch (UnknownHostException uhe) {
            System.out.println("sendRequest>> UnknownHostException: " + uhe.getMessage());
            LoggerUtilities.logException(uhe);
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            LoggerUtilities.logException(ex);
            if (Utility.checkException(ex, KEYWORD_CANCEL_EXCEPTION)) {
                throw new CommunicationException(-16777216, 295);
            }
            throw new CommunicationException(-2147352576, 3,
                    ex);
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            System.out.println("sendRequest>> Exception: " + ex.getMessage());
            LoggerUtilities.logException(ex);
            throw new CommunicationException(ex);
        } finally {
            IOUtilities.closeOutputStream(os);
            IOUtilities.closeInputStream(stream);
        }
    }

    /**
     * Gets cookies from session table.
     *
     * @param ht current session table.
     * @return all cookies in a text String.
     */
    private String getCookies(Hashtable<String, ?> ht) {
        StringBuffer cookie = new StringBuffer();
        boolean isFirstCookie = true;
        Enumeration<String> enumeration = ht.keys();
        while (enumeration.hasMoreElements()) {
            String value = enumeration.nextElement();
            if (isFirstCookie) {
                isFirstCookie = false;
            } else {
                cookie.append("; ");
            }
            cookie.append(value);
        }
        return cookie.toString();
    }

    /**
     * Parse the given input stream to a document and closes the input stream.
     *
     * @param is the input stream
     * @return document
     */
    private Document getDocumentFromInputStream(InputStream is) throws ParserConfigurationException, SAXException,
            IOException {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(is);
            return XMLHelper.parse(bis);
        } finally {
            IOUtilities.closeInputStream(bis);
        }
    }

    /**
     * Saves an "application/binary" response body to destinationFilePath and returns null; any
     * other body is parsed and returned as a document.
     */
    private Document saveBinaryOrGetDocument(HttpURLConnection conn, InputStream stream, String destinationFilePath)
            throws ParserConfigurationException, SAXException, IOException {
        if (conn.getContentType() != null && conn.getContentType().equalsIgnoreCase("application/binary")) {
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                bis = new BufferedInputStream(stream);
                fos = new FileOutputStream(destinationFilePath);
                bos = new BufferedOutputStream(fos);
                byte[] data = new byte[2048];
                int count;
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
     * Get request to get input stream with given proxy settings.
     *
     * @param session - session table.
     * @param url - URL.
     * @param proxyServerAddress the address of the proxy server
     * @param proxyServerPort the port number of the proxy server
     * @return the input stream.
     * @throws CommunicationException
     */
    public InputStream getRequestInputStreamWithProxy(Hashtable<String, String> session, String url,
                    String proxyServerAddress, int proxyServerPort)
                    throws CommunicationException {

        synchronized (LOCK_TO_CREATE_CONNECTION) {
            Proxy proxy = null;
            if (proxyServerAddress != null && proxyServerAddress.length() > 0 && proxyServerPort >= 0){
                InetSocketAddress addr = new InetSocketAddress(proxyServerAddress, proxyServerPort);
                proxy = new Proxy(Proxy.Type.HTTP, addr);
            }
            return getRequestInputStream(session, url, proxy, null, null, null);
        }
    }

    /**
     * Get request to get input stream with given proxy settings.
     *
     * @param session      - session table.
     * @param url          - URL.
     * @param proxyServerAddress          - address of the proxy server
     * @param proxyServerPort             - port of the proxy server
     * @param proxyServerUser             - user name of proxy server login
     * @param proxyServerPwd              - password of proxy server login
     * @param proxyType                   - type of proxy authentication
     * @param authenticator               - Authenticator instance
     * @param soReadTimeout               - read timeout
     * @return the input stream.
     * @throws CommunicationException
     */
    public InputStream getRequestInputStreamWithAuthProxy(Hashtable<String, String> session, String url,
                                                    String proxyServerAddress, int proxyServerPort,
                                                    String proxyServerUser, String proxyServerPwd, Integer proxyType,
                                                    Authenticator authenticator, int soReadTimeout)
            throws CommunicationException {
        // Connections are created one at a time
        synchronized (LOCK_TO_CREATE_CONNECTION) {
            Proxy proxy = null;
            if (proxyServerAddress != null && proxyServerAddress.length() > 0 && proxyServerPort >= 0){
                InetSocketAddress addr = new InetSocketAddress(proxyServerAddress, proxyServerPort);
                proxy = new Proxy(Proxy.Type.HTTP, addr);
            }
            Authenticator.setDefault(authenticator);

            String type = ProxyServerConfig.NTLM.equals(proxyType) ? "NTLM " : "BASIC ";
            InputStream input = getRequestInputStream(session, url, proxy, proxyServerUser, proxyServerPwd, type, soReadTimeout);

            Authenticator.setDefault(null);

            return input;
        }
    }

    /**
     * Gets an InputSream object from a GET request with optional proxy credentials.
     *
     * @param session the session.
     * @param url the URL to connect to the server.
     * @param proxy the proxy object. If null, a plain GET request is sent instead.
     * @param proxyUser
     * @param proxyPwd
     * @param proxyType
     * @return the InputSream object.
     * @throws CommunicationException
     */
    private InputStream getRequestInputStream(Hashtable<String, String> session, String url, Proxy proxy, String proxyUser, String proxyPwd, String proxyType) throws CommunicationException {
        return getRequestInputStream(session, url, proxy, proxyUser, proxyPwd, proxyType, 0);
    }

    /**
     * Gets an InputSream object from a GET request with optional proxy credentials.
     * @param session    - the session.
     * @param url        - the URL to connect to the server.
     * @param proxy      - the proxy object. If null, a plain GET request is sent instead.
     * @param proxyUser
     * @param proxyPwd
     * @param proxyType
     * @param soReadTimeout
     * @return the InputSream object.
     * @throws CommunicationException
     */
    private InputStream getRequestInputStream(Hashtable<String, String> session, String url, Proxy proxy, String proxyUser, String proxyPwd, String proxyType, int soReadTimeout) throws CommunicationException {
        if (proxy == null)
            return getRequestInputStream(session, url, soReadTimeout);

        InputStream is = null;
        // Connections are created one at a time
        synchronized (LOCK_TO_CREATE_CONNECTION) {
            try {
                HttpURLConnection conn = openConnectionForGetRequest(url, proxy, soReadTimeout, proxyUser, proxyPwd, proxyType);
                if (Utility.isSignatureRequired(url)) {
                    Hashtable<String, Object> tempTable = new Hashtable<>();
                    convertUrlToHashtable(url, tempTable);
                    if (null != getSessionId()) {
                        tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
                    }
                    String signatureString = Utility.createRequestSignature(tempTable);
                    setCookies(session, conn, "REQUESTSIG", signatureString);
                } else {
                    setCookies(session, conn);
                }
                verifyGetResponse(conn, url);
                extractCookies(session, conn);
                return conn.getInputStream();
            } catch (UnknownHostException uhe) {
                throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
            } catch (IOException ex) {
                throw new CommunicationException(-2147352576, 3,
                        ex);
            } catch (CommunicationException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new CommunicationException(ex);
            } finally {
                IOUtilities.closeInputStream(is);
            }
        }

    }

    /**
     * Creates an HttpURLConnection using the specified proxy and authentication settings.
     *
     * @param session current user session.
     * @param url URL for HTTP request
     * @param proxyServerAddress address of the proxy
     * @param proxyServerPort port number of the proxy
     * @param proxyServerUser user name of proxy credentials
     * @param proxyServerPwd password of proxy credentials
     * @param proxyType type of proxy authentication
     * @param authenticator the authenticator for the HTTP connection.
     * @return HttpURLConnection for given URL
     * @throws CommunicationException error creating the connection
     */
    public HttpURLConnection getConnectionWithAuthProxy(Hashtable<String, String> session, String url,
                                                             String proxyServerAddress, int proxyServerPort,
                                                             String proxyServerUser, String proxyServerPwd,
                                                             Integer proxyType, Authenticator authenticator)
                    throws CommunicationException {
            Proxy proxy = null;
            if (proxyServerAddress != null && proxyServerAddress.length() > 0 && proxyServerPort >= 0){
                InetSocketAddress addr = new InetSocketAddress(proxyServerAddress, proxyServerPort);
                proxy = new Proxy(Proxy.Type.HTTP, addr);
            }
            Authenticator.setDefault(authenticator);

            String type = ProxyServerConfig.NTLM.equals(proxyType) ? "NTLM " : "BASIC ";
            HttpURLConnection conn = getConnectionWithAuthProxy(session, url, proxy, proxyServerUser, proxyServerPwd, type);

            Authenticator.setDefault(null);

            return conn;
    }

    /**
     * Creates an HttpURLConnection using the specified proxy and authentication settings.
     *
     * @param session current user session.
     * @param url URL for HTTP request
     * @param proxy Java native proxy settings
     * @param proxyUser user name of proxy credentials
     * @param proxyPwd password of proxy credentials
     * @param proxyType type of proxy authentication
     * @return HttpURLConnection for given URL
     * @throws CommunicationException error creating the connection
     */
    private HttpURLConnection getConnectionWithAuthProxy(Hashtable<String, String> session, String url, Proxy proxy, String proxyUser, String proxyPwd, String proxyType) throws CommunicationException {

        try {
            if (proxy == null){
                return openConnection(new URL(url));
            }
            HttpURLConnection conn = openConnection(new URL(url), proxy);

            if (proxyUser != null && proxyPwd != null){
            conn.setRequestProperty("Proxy-Authorization", proxyType
                    + Base64Util.encodeString((proxyUser + ":" + proxyPwd).getBytes(Charset.defaultCharset())));
            conn.setRequestProperty("Pragma", "no-cache");
            }
            return conn;
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            throw new CommunicationException(-2147352576, 3,
                    ex);
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        }
    }

    /**
     * Get request to get input stream.
     *
     * @param session current session.
     * @param url URL to request.
     * @return the input stream.
     * @throws CommunicationException
     */
    @Deprecated
    public InputStream getRequestInputStream(Hashtable<String, String> session, String url)
            throws CommunicationException {
        return getRequestInputStream(session, url, 0);
    }

    private HttpURLConnection openConnectionForGetRequest(String url, Proxy proxy, int soReadTimeout, String proxyUser, String proxyPwd, String proxyType) throws IOException {
        HttpURLConnection conn = proxy == null ? openConnection(new URL(url)) : openConnection(new URL(url), proxy);
        if (soReadTimeout > 0) {
            conn.setReadTimeout(soReadTimeout);
        }
        if (proxyUser != null && proxyPwd != null) {
            conn.setRequestProperty("Proxy-Authorization", proxyType + Base64Util.encodeString
                    ((proxyUser + ":" + proxyPwd).getBytes(Charset.defaultCharset())));
            conn.setRequestProperty("Pragma", "no-cache");
        }
        conn.setRequestMethod("GET");
        return conn;
    }

    private void verifyGetResponse(HttpURLConnection conn, String url) throws IOException, CommunicationException, ParserConfigurationException, SAXException {
        if (conn.getResponseCode() != 200) {
            if (conn.getResponseCode() == 444) {
                InputStream is = conn.getErrorStream();
                if (is != null) {

                    Document document = getDocumentFromInputStream(is);
                    ResponseObject respObj = new ResponseObject(document);
                    throw new CommunicationException(
                            (respObj.getResponseCode().getReturnCode()) & 0xffff0000,
                            (respObj.getResponseCode().getReturnCode()) & 0xffff);
                } else {
                    throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage()
                            + ", URL: " + url);
                }
            } else {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage()
                        + ", URL: " + url);
            }
        }
    }

    private boolean exceptionCausedByInvalidCert(Exception ex) {
        Throwable cause = ex.getCause();
        return (cause instanceof CertificateException ||
                    cause instanceof CertPathBuilderException ||
                    cause instanceof CertPathValidatorException ||
                    cause instanceof CRLException);

    }

    /**
     * Get request to get input stream. Connections are created while holding the connection lock.
     *
     * @param session Hashtable
     * @param url String
     * @param soReadTimeout int
     * @throws CommunicationException
     * @return InputStream
     */
    private InputStream getRequestInputStreamImpl(Hashtable<String, String> session, String url, int soReadTimeout)
            throws CommunicationException {
        InputStream is = null;
        // Connections are created one at a time
        synchronized (LOCK_TO_CREATE_CONNECTION) {
            try {
                HttpURLConnection conn = openConnectionForGetRequest(url, null, soReadTimeout, null, null, null);
                if (Utility.isSignatureRequired(url)) {
                    Hashtable<String, Object> tempTable = new Hashtable<>();
                    convertUrlToHashtable(url, tempTable);
                    if (null != getSessionId())
                        tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
                    String signatureString = Utility.createRequestSignature(tempTable);
                    setCookies(session, conn, "REQUESTSIG", signatureString);
                } else {
                    setCookies(session, conn);
                }
                verifyGetResponse(conn, url);
                extractCookies(session, conn);
                return conn.getInputStream();
            } catch (UnknownHostException uhe) {
                throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
            } catch (IOException ex) {
                if (exceptionCausedByInvalidCert(ex))
                    throw new CommunicationException(ErrorCode.CERTIFICATE_AYTHENTICATION_FAILED, 247, ex);
                else
                    throw new CommunicationException(-2147352576, 3,
                            ex);
            } catch (CommunicationException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new CommunicationException(ex);
            } finally {
                IOUtilities.closeInputStream(is);
            }
        }
    }

    /**
     * Get request to get input stream.
     *
     * @param session Hashtable
     * @param url String
     * @param soReadTimeout int
     * @throws CommunicationException
     * @return InputStream
     */
    public InputStream getRequestInputStream(Hashtable<String, String> session, String url, int soReadTimeout)
            throws CommunicationException {
        return getRequestInputStreamImpl(session, url, soReadTimeout);
    }

    /**
     * This method is to get response for any client's requests.
     *
     * @param session Hashtable
     * @param url String
     * @param readTimeoutInMillSec int
     * @throws CommunicationException
     * @throws NoSuchAlgorithmException
     * @return InputStream
     */
    public InputStream getResponse(Hashtable<String, String> session, String url, int readTimeoutInMillSec)
            throws CommunicationException, NoSuchAlgorithmException {
        HttpURLConnection connection = null;

        if (readTimeoutInMillSec == 0) {
            throw new CommunicationException(-535429120, 11);
        }
        try {
            connection = openConnection(new URL(url));
            connection.setRequestMethod("GET");
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<>();
                convertUrlToHashtable(url, tempTable);
                if (null != getSessionId()) {
                    tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
                }
                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, connection, "REQUESTSIG", signatureString);
            } else {
                setCookies(session, connection);
            }

            // read operations from/to url will timeout after readTimeoutInMillSec
            connection.setReadTimeout(readTimeoutInMillSec);

            return getResponse(session, url, connection);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            throw new CommunicationException(-2147352576, 3, ex);
        }
    }

    /**
     * Sends a file request to the server. On HTTP 202 the XML response is returned in the form
     * of a DOM document; on HTTP 200 a binary body is saved to destinationFilePath and null is
     * returned, and any other body is returned as a document.
     *
     * @param destinationFilePath path where a file will be downloaded or created
     * @param session Hashtable
     * @param loggedInURL String
     * @param urlParamStr String
     * @param forReplication true if this is a request for file replication, else false
     * @throws CommunicationException
     * @return Document
     */
    public Document sendFileRequest(String destinationFilePath, Hashtable<String, String> session, String loggedInURL,
            String urlParamStr, boolean forReplication, int replicationSocketTimeout)
                    throws CommunicationException {
        SSLSocketFactory oldFactory = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        InputStream stream = null;
        String url = loggedInURL + urlParamStr;

        try {
            conn = openConnection(new URL(url));
            if (forReplication && conn instanceof HttpsURLConnection) {
                oldFactory = ((HttpsURLConnection)conn).getSSLSocketFactory();
                ((HttpsURLConnection)conn).setSSLSocketFactory(new TimeoutSSLSocketFactory(oldFactory,
                        replicationSocketTimeout));
            }

            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<>();
                convertUrlToHashtable(url, tempTable);
                if (null != getSessionId()) {
                    tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
                }
                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
                setCookies(session, conn);
            }
            if (conn.getResponseCode() == 202) {
                return getDocumentFromInputStream(conn.getInputStream());
            } else if (conn.getResponseCode() != 200) {
                if (conn.getResponseCode() == 444) {
                    is = conn.getErrorStream();
                    if (is != null) {
                        ResponseObject respObj = new ResponseObject(getDocumentFromInputStream(is));
                        throw new CommunicationException(
                                (respObj.getResponseCode().getReturnCode()) & 0xffff0000,
                                (respObj.getResponseCode().getReturnCode()) & 0xffff);
                    }
                }
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: "
                        + url);
            }
            extractCookies(session, conn);
            stream = conn.getInputStream();
            return saveBinaryOrGetDocument(conn, stream, destinationFilePath);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            if (ex instanceof java.net.SocketTimeoutException) {
                throw new CommunicationException(-805240832, 130, ex);
            } else {
                throw new CommunicationException(-2147352576, 3,
                        ex);
            }
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        } finally {
            try {
                if (oldFactory != null) {
                    ((HttpsURLConnection)conn).setSSLSocketFactory(oldFactory);
                }
            } catch (Throwable ex) {
                LoggerUtilities.logException(ex);
            }
            IOUtilities.closeInputStream(is);
            IOUtilities.closeInputStream(stream);
        }
    }

    /**
     * Gets the file from the server and downloads it to destinationFilePath when the response is
     * binary; otherwise returns the XML response as a document.
     *
     * @param destinationFilePath String
     * @param session Hashtable
     * @param loggedInURL String
     * @param urlParamStr String
     * @throws CommunicationException
     * @return Document
     */
    public Document sendRequestedDocument(String destinationFilePath, Hashtable<String, String> session,
            String loggedInURL, String urlParamStr, int replicationSocketTimeout) throws CommunicationException {
        SSLSocketFactory oldFactory = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        InputStream stream = null;
        String url = loggedInURL + urlParamStr;

        try {
            conn = openConnection(new URL(url));
            if (conn instanceof HttpsURLConnection) {
                oldFactory = ((HttpsURLConnection)conn).getSSLSocketFactory();
                ((HttpsURLConnection)conn).setSSLSocketFactory(new TimeoutSSLSocketFactory(oldFactory,
                        replicationSocketTimeout));
            }

            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<>();
                convertUrlToHashtable(url, tempTable);
                if (null != getSessionId()) {
                    tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
                }
                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
                setCookies(session, conn);
            }
            // Extract cookies into the session
            extractCookies(session, conn);

            stream = conn.getInputStream();
            return saveBinaryOrGetDocument(conn, stream, destinationFilePath);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            if (ex instanceof java.net.SocketTimeoutException) {
                throw new CommunicationException(-805240832, 130, ex);
            } else {
                throw new CommunicationException(-2147352576, 3,
                        ex);
            }
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        } finally {
            try {
                if (oldFactory != null) {
                    ((HttpsURLConnection)conn).setSSLSocketFactory(oldFactory);
                }
            } catch (Throwable ex) {
                LoggerUtilities.logException(ex);
            }
            IOUtilities.closeInputStream(is);
            IOUtilities.closeInputStream(stream);
        }
    }

    /**
     * Sends a file request to the server. A binary response is written to destinationFilePath;
     * otherwise the XML response is returned in the form of a DOM document.
     *
     * @param destinationFilePath path where a file will be downloaded or created
     * @param session Hashtable
     * @param url String
     * @param forReplication true if this is a request for file replication, else false
     * @param map Optional HashMap
     * @throws CommunicationException
     * @return Document
     */
    public Document sendFileRequest(String destinationFilePath, Hashtable<String, String> session, String url,
            boolean forReplication, String keyName, byte[] buf, HashMap<String, String> map,
            int replicationSocketTimeout) throws CommunicationException {
        SSLSocketFactory oldFactory = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        InputStream stream = null;

        try {
            conn = openConnection(new URL(url));
            if (forReplication && conn instanceof HttpsURLConnection) {
                oldFactory = ((HttpsURLConnection)conn).getSSLSocketFactory();
                ((HttpsURLConnection)conn).setSSLSocketFactory(new TimeoutSSLSocketFactory(oldFactory,
                        replicationSocketTimeout));
            }

            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            MimeMultipart multiPart = generateMimeMultipart(keyName, buf);
            conn.setRequestProperty("content-type", multiPart.getContentType());
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<>();
                convertUrlToHashtable(url, tempTable);
                if (null != getSessionId()) {
                    tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
                }
                tempTable.put(keyName.toLowerCase(), new String(buf, "UTF-8"));
                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
                setCookies(session, conn);
            }
            os = conn.getOutputStream();
            multiPart.writeTo(os);
            os.flush();

            if (conn.getResponseCode() == 202) {
                return getDocumentFromInputStream(conn.getInputStream());
            } else if (conn.getResponseCode() != 200) {
                if (conn.getResponseCode() == 444) {
                    is = conn.getErrorStream();
                    if (is != null) {
                        Document document = getDocumentFromInputStream(is);
                        ResponseObject respObj = new ResponseObject(document);
                        throw new CommunicationException((respObj.getResponseCode().getReturnCode())
                                & 0xffff0000, (respObj.getResponseCode().getReturnCode()) & 0xffff);
                    }
                }
                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: "
                        + url);
            }

            // Extract cookies into the session
            extractCookies(session, conn);

            // Check the free disk space against the content length
            if (map != null) {
                long contentLength = conn.getContentLength();
                long diskSpaceSevere = Long.parseLong(map.get("diskSpaceSevere"));
                long diskSpaceWarning = Long.parseLong(map.get("diskSpaceWarning"));
                long remainingSpace = Utility.getUsableSpace(destinationFilePath) - contentLength;

                if (remainingSpace < diskSpaceSevere) {
                    map.put("level", "severe");
                    throw new Exception(
                            "There is not enough disk space on data folder! Content length is " + contentLength);
                }

                if (remainingSpace < diskSpaceWarning) {
                    map.put("level", "warning");
                }
            }

            stream = conn.getInputStream();
            return saveBinaryOrGetDocument(conn, stream, destinationFilePath);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            if (ex instanceof java.net.SocketTimeoutException) {
                throw new CommunicationException(-805240832, 130, ex);
            } else {
                throw new CommunicationException(-2147352576, 3,
                        ex);
            }
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        } finally {
            try {
                if (oldFactory != null) {
                    ((HttpsURLConnection)conn).setSSLSocketFactory(oldFactory);
                }
            } catch (Throwable ex) {
                LoggerUtilities.logException(ex);
            }

            IOUtilities.closeInputStream(is);
            IOUtilities.closeOutputStream(os);
            IOUtilities.closeInputStream(stream);
        }
    }

    /**
     * Sends a file to be uploaded to the server. The server is expected to return an XML file,
     * which is returned in the form of a DOM document.
     *
     * @param session Hashtable
     * @param url String
     * @param file File
     * @throws CommunicationException
     * @return Document
     */
    public Document sendRequestUploadFile(Hashtable<String, String> session, String url, File file)
            throws CommunicationException {
        HttpURLConnection conn = null;
        InputStream stream = null;
        Document document = null;

        try {
            conn = openConnection(new URL(url));

            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setFixedLengthStreamingMode(file.length());
            logger.info("Communicator >> sendRequestUploadFile: file length: " + file.length());
            conn.setRequestProperty("content-type", "BinaryFile");
            conn.setRequestProperty("file-name", file.getName());
            if (Utility.isSignatureRequired(url)) {
                Hashtable<String, Object> tempTable = new Hashtable<>();
                convertUrlToHashtable(url, tempTable);
                if (null != getSessionId()) {
                    tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
                }
                String signatureString = Utility.createRequestSignature(tempTable);
                setCookies(session, conn, "REQUESTSIG", signatureString);
            } else {
                setCookies(session, conn);
            }
            try (
                    OutputStream os = conn.getOutputStream();
                    FileInputStream fis = new FileInputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(fis);) {
                byte[] buf = new byte[1024];
                int read = 0;
                long totalWritten = 0;
                while ((read = bis.read(buf, 0, buf.length)) > 0) {
                    os.write(buf, 0, read);
                    totalWritten += read;
                }
                logger.info("Communicator >> sendRequestUploadFile: totalWritten length: " + totalWritten);
                if (totalWritten != file.length()) {
                    logger.severe(
                            "Communicator >> sendRequestUploadFile, Error: the total written length does not match file size!");
                }
            }
            if (conn.getResponseCode() != 200) {
                if (conn.getResponseCode() == ErrorCode.OBJECT_PROCESSSTATE_BUSY) {
                    throw new CommunicationException(ErrorCode.OBJECT_PROCESSSTATE_BUSY, 99);
                }

                throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: "
                        + url);
            }

            // Extract cookies into the session
            extractCookies(session, conn);
            stream = conn.getInputStream();
            document = getDocumentFromInputStream(stream);
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (IOException ex) {
            throw new CommunicationException(-2147352576, 3, ex);
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        } finally {
            IOUtilities.closeInputStream(stream);
        }
        return document;
    }

    /**
     * Generates and returns a multipart with the provided content, destined for a "POST" query.
     *
     * @param keyName String
     * @param buf byte[]
     * @throws CommunicationException
     * @return MimeMultipart
     */
    public MimeMultipart generateMimeMultipart(String keyName, byte[] buf) throws CommunicationException {
        try {
            MimeMultipart multiPart = new MimeMultipart("form-data");
            MimeBodyPart bodyPart = new MimeBodyPart(new InternetHeaders(), buf);
            bodyPart.addHeader("Content-Disposition", "form-data; name=\"" + keyName + "\"");
            bodyPart.addHeader("Content-Type", "application/binary");
            multiPart.addBodyPart(bodyPart);
            return multiPart;
        } catch (Throwable ex) {
            throw new CommunicationException(ex);
        }
    }

    /**
     * Get request to get input stream.
     *
     * @param session Hashtable
     * @param url String
     * @param keyName String
     * @param buf byte[]
     * @throws CommunicationException
     * @return InputStream
     */
    public InputStream getRequestInputStream(Hashtable<String, String> session, String url, String keyName, byte[] buf)
            throws CommunicationException {
        MimeMultipart multiPart = generateMimeMultipart(keyName, buf);
        Hashtable<String, Object> contentTable = new Hashtable<>();
        try {
            contentTable.put(keyName.toLowerCase(), new String(buf, "UTF-8"));
        } catch (UnsupportedEncodingException ue) {
            LoggerUtilities.logException(ue);
        }
        return getRequestInputStream(session, url, multiPart, contentTable);
    }

    /**
     * Get request to get input stream.
     *
     * @param session Hashtable
     * @param url String
     * @param multiPart Multipart
     * @param contentTable Hashtable
     * @throws CommunicationException
     * @return InputStream
     */
    public InputStream getRequestInputStream(Hashtable<String, String> session, String url, Multipart multiPart,
            Hashtable<String, Object> contentTable) throws CommunicationException {
        InputStream is = null;
        OutputStream os = null;
        synchronized (LOCK_TO_CREATE_CONNECTION) {
            try {
                HttpURLConnection conn = openConnection(new URL(url));
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("content-type", multiPart.getContentType());
                if (Utility.isSignatureRequired(url)) {
                    Hashtable<String, Object> tempTable = new Hashtable<>();
                    convertUrlToHashtable(url, tempTable);
                    if (null != getSessionId()) {
                        tempTable.put(JSESSIONID.toLowerCase(), getSessionId());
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
                if (conn.getResponseCode() != 200) {
                    if (conn.getResponseCode() == 444) {
                        is = conn.getErrorStream();
                        if (is != null) {
                            Document document = getDocumentFromInputStream(is);
                            ResponseObject respObj = new ResponseObject(document);
                            throw new CommunicationException(respObj.getResponseCode().getReturnCode(), 1);
                        }
                        throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage()
                                + ", URL: " + url);
                    }
                    throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage()
                            + ", URL: " + url);
                }
                // Extract cookies into the session
                extractCookies(session, conn);
                return conn.getInputStream();
            } catch (CommunicationException ex) {
                throw ex;
            } catch (UnknownHostException uhe) {
                throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
            } catch (IOException ex) {
                throw new CommunicationException(-2147352576, 3,
                        ex);
            } catch (Exception ex) {
                throw new CommunicationException(ex);
            } finally {
                IOUtilities.closeInputStream(is);
                IOUtilities.closeOutputStream(os);
            }
        }
    }

    /**
     * This method provides a HttpURLConnection optimized for this application.
     *
     * @param url the URL of the target
     * @return HttpURLConnection
     */
    HttpURLConnection openConnection(URL url) throws IOException {
        doThreadCheck();
        HttpURLConnection conn = (HttpURLConnection)new URLConnectionUtil(sf).openConnection(url);
        if (conn instanceof HttpsURLConnection && this.disableHostnameValidation) {
            ((HttpsURLConnection)conn).setHostnameVerifier((hostname, session) -> true);
        }
        return conn;
    }

    /**
     * This method provides a HttpURLConnection optimized for this application.
     *
     * @param url the URL of the target
     * @param proxy the Proxy server for this connection
     * @return HttpURLConnection
     * @throws IOException
     */
    HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException {
        doThreadCheck();
        HttpURLConnection conn = (HttpURLConnection)new URLConnectionUtil(sf).openConnection(url, proxy);
        if (conn instanceof HttpsURLConnection && this.disableHostnameValidation) {
            ((HttpsURLConnection)conn).setHostnameVerifier((hostname, session) -> true);
        }
        return conn;
    }

    private void doThreadCheck() {
        boolean doThreadCheckMonitor = Boolean.getBoolean("scm.common.communicator.do_thread_check");

        if (doThreadCheckMonitor) {
            if (SwingUtilities.isEventDispatchThread()) {
                IllegalArgumentException ex = new IllegalArgumentException("Don't do server calls on the EventQueue thread");
                LoggerUtilities.logException(ex);
            }
        }

    }

    private InputStream getResponse(Hashtable<String, String> session, String url, HttpURLConnection conn)
            throws CommunicationException {
        InputStream errorStream = null;
        try {
            if ((conn.getResponseCode() < 200) || (conn.getResponseCode() > 299)) {
                if (conn.getResponseCode() == 444) {
                    errorStream = conn.getErrorStream();
                    if (errorStream != null) {
                        Document document = getDocumentFromInputStream(errorStream);
                        ResponseObject respObj = new ResponseObject(document);
                        throw new CommunicationException(
                                (respObj.getResponseCode().getReturnCode()) & 0xffff0000,
                                (respObj.getResponseCode().getReturnCode()) & 0xffff);
                    } else {
                        throw new Exception("HTTP " + conn.getResponseCode() + " "
                                + conn.getResponseMessage() + ", URL: " + url);
                    }
                }
                throw new Exception(
                        "HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + ", URL: " + url);
            }

            extractCookies(session, conn);
            return conn.getInputStream();
        } catch (UnknownHostException uhe) {
            throw new CommunicationException(ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL, 160, uhe);
        } catch (SocketTimeoutException ex) {
            throw new CommunicationException(-805240832, 130, ex);
        } catch (IOException ex) {
            throw new CommunicationException(-2147352576, 3, ex);
        } catch (CommunicationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new CommunicationException(ex);
        } finally {
            IOUtilities.closeInputStream(errorStream);
        }
    }

    /**
     * This method allows you to set the Communicator Factory.
     *
     * @param factory CommunicatorFactory
     */
    public static synchronized void setCommunicatorFactory(CommunicatorFactory factory) {
        m_Factory = factory;
    }

    /**
     * This method allows you to create an instance of a Communicator, using the preset factory.
     *
     * @return Communicator
     */
    public static synchronized Communicator createInstance() {
        if (m_Factory != null) {
            return m_Factory.createCommunicator();
        }
        return new Communicator();
    }

    private String setCookies(Hashtable<String, String> session, HttpURLConnection conn, String signatureKey, String signature) {
        String cookie = null;

        String consoleUseCase = System.getProperty("consoleusecase");

        cookie = getCookies(session);

        cookie += "; " + signatureKey + "=" + signature;

        if (consoleUseCase != null) {
            cookie += "; consoleusecase=" + consoleUseCase;
        }

        // Set cookie header.
        conn.setRequestProperty("cookie", cookie);
        return cookie;
    }

    private String setCookies(Hashtable<String, String> session, HttpURLConnection conn) {
        String cookie = getCookies(session);
        // Without a cookie handler the cookie header is set by hand.
        if (CookieHandler.getDefault() == null) {
            conn.setRequestProperty("cookie", cookie);
        }

        return cookie;
    }

    /**
     * Extracts cookies from an HttpURLConnection and stores those into the session table.
     *
     * @param session Hashtable
     * @param conn HttpURLConnection
     * @return the last cookie found, or null
     */
    private static String extractCookies(Hashtable<String, String> session, HttpURLConnection conn) {
        String value = null;
        String strCookie = null;
        CookieHandler handler = CookieHandler.getDefault();
        URI uri = null;
        CookieManager manager = null;

        try {
            URL url = conn.getURL();
            uri = url.toURI();
        } catch (URISyntaxException ex) {
            logger.log(Level.SEVERE, "extractCookies>> Exception while reading url/uri. Exception: " + ex.getMessage());
        }

        try {
            if (handler instanceof CookieManager) {
                manager = (CookieManager)handler;
            }
            if (manager != null) {
                CookieStore cookieJar = manager.getCookieStore();
                List<HttpCookie> cookies = cookieJar.get(uri);
                if (cookies != null) {
                    if (cookies.size() > 0) {
                        for (HttpCookie cookie : cookies) {
                            strCookie = cookie.toString();
                            updateSession(session, strCookie);
                        }
                    }
                }
            } else {
                if (handler != null) {
                    Map<String, List<String>> requestProperties = conn.getHeaderFields();
                    Map<String, List<String>> maplist = handler.get(uri, requestProperties);

                    if (maplist.size() > 0) {
                        for (Map.Entry<String, List<String>> entry : maplist.entrySet()) {
                            for (String val : entry.getValue()) {
                                strCookie = val;
                                updateSession(session, strCookie);
                            }
                        }
                    }
                } else {
                    // Fallback when no cookie handler is set.
                    for (int index = 0; (value = conn.getHeaderField(index)) != null; index++) {
                        if ("Set-Cookie".equals(conn.getHeaderFieldKey(index))
                                || "Set-Cookie2".equals(conn.getHeaderFieldKey(index))) {
                            int end = value.indexOf(";");
                            strCookie = end >= 0 ? value.substring(0, end) : value;
                            updateSession(session, strCookie);
                        }
                    }
                }
            }
        } catch (IOException | IllegalArgumentException ex) {
            LoggerUtilities.logException(ex);
        }

        return strCookie;
    }

    private static void updateSession(Hashtable<String, String> session, String cookie) {
        boolean jsessionIdFound = false;
        if ((!StringUtilities.isEmpty(cookie)) && (session != null)) {
            if (cookie.startsWith("JSESSIONID")) {
                Enumeration<String> keys = session.keys();
                while (keys.hasMoreElements()) {
                    String value = keys.nextElement();
                    if (!StringUtilities.isEmpty(value)) {
                        if (value.startsWith("JSESSIONID")) {
                            jsessionIdFound = true;
                            if (!value.equals(cookie)) {
                                logger.log(Level.SEVERE,
                                        "updateSession>> Received jsession id from cookie that does not belong to this session.");
                            }
                            break;
                        }
                    }
                }
            }
            if (!jsessionIdFound) {
                session.put(cookie, "");
            }
        }
    }

    private void convertUrlToHashtable(String url, Hashtable<String, Object> testTable)
            throws UnsupportedEncodingException {

        // Include URL parameter
        if (url.indexOf('?') > 0) { // found the parameter in the url

            String params = url.substring(url.indexOf('?') + 1); // get the parameters
            StringTokenizer tokens = new StringTokenizer(params, "&"); // get individual parameter
                                                                       // fields
            // Add each of the parameters to the hash table for subsequent hashing
            while (tokens.hasMoreTokens()) {
                String nextToken = tokens.nextToken();
                populateHashTable(nextToken, testTable);
            }
        }
    }

    private void addDataStringToHashtable(String dataString, Hashtable<String, Object> testTable)
            throws UnsupportedEncodingException {

        // Include data parameters
        if (dataString.indexOf('&') > 0) { // found several parameters in the data

            StringTokenizer tokens = new StringTokenizer(dataString, "&"); // get individual
            // parameter fields
            // Add each of the parameters to the hash table for subsequent hashing
            while (tokens.hasMoreTokens()) {
                String nextToken = tokens.nextToken();
                populateHashTable(nextToken, testTable);
            }
        } else
            populateHashTable(dataString, testTable);
    }

    private void populateHashTable(String dataString, Hashtable<String, Object> testTable)
            throws UnsupportedEncodingException {

        if (dataString.indexOf("=") != -1) {
            String key = dataString.substring(0, dataString.indexOf('='));
            if (!StringUtilities.isEmpty(key)) {
                String value = dataString.substring(dataString.indexOf('=') + 1);
                if (!StringUtilities.isEmpty(value)) {
                    // decode the value in case it is URL encoded
                    value = URLDecoder.decode(value, "UTF-8");
                }

                key = key.toLowerCase(java.util.Locale.ENGLISH);

                testTable.put(key, value);
            }
        }
    }

    private String getSessionId() {
        return System.getProperty("SESSION_ID");
    }

    /**
     * Gets an SSL socket factory trusting the JRE's default cacerts truststore.
     */
    public static SSLSocketFactory getDefaultSocketFactoryForFipsMode() {
        FileInputStream fs = null;
        try {

            KeyStore keyStore = KeyStore.getInstance("JKS");
            fs = new FileInputStream(JKS_TRUSTSTORE_PATH);
            char[] password = JKS_TRUSTSTORE_PASSWORD.toCharArray();

            keyStore.load(fs, password);
            TrustManagerFactory tmf =
                            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = getSecureContext();

            sslContext.init(null, tmf.getTrustManagers(), new java.security.SecureRandom());
            return (sslContext.getSocketFactory());
        } catch (Exception ex) {
            logger.log(Level.SEVERE,
                            "Communicator.getDefaultSocketFactoryForFipsMode >> Failed to create SSL context.",
                            ex);
            return null;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException ex) {
                    logger.log(Level.SEVERE,
                                    "Communicator.getDefaultSocketFactoryForFipsMode >> Failed to close FileInputSteam",
                                    ex);
                }
            }
        }
    }

    public static SSLSocketFactory getBasicSocketFactory() throws NoSuchAlgorithmException,
            KeyManagementException {
        SSLContext sslContext = getSecureContext();
        sslContext.init(null, null, new java.security.SecureRandom());
        return (sslContext.getSocketFactory());
    }

}
