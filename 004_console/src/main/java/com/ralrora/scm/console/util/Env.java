/*
 * Holds the console's process-wide settings as static fields: server host and port, reporting
 * ports and HTTPS flag, versions, and keep-alive and timeout options. Most start from JVM system
 * properties, with defaults, when the class loads, and the server, report and image URLs are built
 * from the host and port at that time. setSemServer and setSemServerPort write the new value to
 * its system property, reread it and rebuild all four URLs, so the URLs keep matching the host and
 * port; these setters and the host and port getters are synchronized on the class.
 * loadIISPortFromScmProperties later replaces the reporting settings with ScmProperties values
 * unless the console is remote.
 */
package com.ralrora.scm.console.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The environment of the SEM system
 */
public class Env {
    private static final String CONSOLE_SERVLET = "/servlet/ConsoleServlet";
    private static final String REPORT_SERVLET = "/servlet/ReportServlet";
    public static final String JSP_TEMP_IMAGE = "/jsp/tempimages";
    public static final String JSP_IMAGE = "/jsp/images";
    /**
     * resolveProductType reads scm.license.producttype only once, at class load, so a later change
     * to that property takes effect only through setNEW_PRODUCT_TYPE.
     */
    private static String NEW_PRODUCT_TYPE = resolveProductType();
    
    public final static int DEFAULT_CONSOLE_REPORTING_HTTPS_PORT = 8445;
    public final static int DEFAULT_USE_HTTPS = 1;
    private final static int DEFAULT_SEPM_WEBSERVCIES_PORT=8446;
    
    public static void setNEW_PRODUCT_TYPE(String nEWPRODUCTTYPE) {
        NEW_PRODUCT_TYPE = nEWPRODUCTTYPE;
    }

    public static String getNEW_PRODUCT_TYPE() {
        return NEW_PRODUCT_TYPE;
    }
    private static String SEM_PRODUCT_VERSION = "";
    private static String SEM_PRODUCT_CED_VERSION = "";
    private static String SEM_DATABASE_VERSION = "";
    private static String SEM_SERVER = System.getProperty("scm.server.name", "localhost");
    /**
     * Starts as the same text as SEM_SERVER; it is resolved to a canonical name only when
     * setSemServer runs.
     */
    private static String SEM_SERVER_FQDN = System.getProperty("scm.server.name", "localhost");
    /**
     * A non-numeric scm.server.port makes parseInt throw while the class initializes; the ports
     * below behave the same way.
     */
    private static int SEM_PORT = Integer.parseInt(System.getProperty("scm.server.port", "8443"));
    public final static int HELP_PORT = Integer.parseInt(System.getProperty("scm.http.port", "9090"));
    private static int REPORTING_PORT_HTTP = Integer.parseInt(System.getProperty("scm.webserver.http.port", "8014"));
    private static int REPORTING_USE_HTTPS = Integer.parseInt(System.getProperty("scm.use_https", Integer.toString(DEFAULT_USE_HTTPS)));    
    private static int CONSOLE_REPORTING_HTTPS_PORT = Integer.parseInt(System.getProperty("scm.console.reporting.https.port", Integer.toString(DEFAULT_CONSOLE_REPORTING_HTTPS_PORT)));

    private static boolean isSEPMRunOnAWS;
        
	public static boolean isSEPMRunOnAWS() {
        return isSEPMRunOnAWS;
    }

    public static void setSEPMRunOnAWS(boolean isRunOnAWS) {
        Env.isSEPMRunOnAWS = isRunOnAWS;
    }

    /**
     * Integer.valueOf boxes the value and the return unboxes it, so the result is just the field
     * value, read under the same lock as setSemServerPort.
     */
    public static synchronized int getSEM_PORT() {
        return Integer.valueOf(SEM_PORT);
    }
    
    public static synchronized int getREPORTING_PORT_HTTP() {
        return Integer.valueOf(REPORTING_PORT_HTTP);
    }

    public static synchronized int getREPORTING_USE_HTTPS() {
        return Integer.valueOf(REPORTING_USE_HTTPS);
    }

    public static synchronized int getCONSOLE_REPORTING_HTTPS_PORT() {
        return Integer.valueOf(CONSOLE_REPORTING_HTTPS_PORT);
    } 

	/**
	 * Read from ScmProperties on every call rather than cached, with "8446" as the default.
	 */
	public static String getSEPM_WEBSERVICES_PORT() {
		return ScmProperties.get("scm.rmmwebservices.port",Integer.toString(DEFAULT_SEPM_WEBSERVCIES_PORT));
	}    

    public static synchronized String getSEM_SERVER() {
        return SEM_SERVER;
    }

    public static synchronized String getSEM_SERVER_FQDN() {
        return SEM_SERVER_FQDN;
    }

    /**
     * Read only once, at load. isRemoteConsole rereads the system property on every call, so
     * setSEM_REMOTE_CONSOLE does not change what isRemoteConsole returns.
     */
    private static int SEM_REMOTE_CONSOLE = Integer.parseInt(System.getProperty("scm.remote.console", Integer.toString(0)));

    public static int getSEM_REMOTE_CONSOLE() {
        return SEM_REMOTE_CONSOLE;
    }

    public static void setSEM_REMOTE_CONSOLE(int sEMREMOTECONSOLE) {
        SEM_REMOTE_CONSOLE = sEMREMOTECONSOLE;
    }
    
    /**
     * Null when the property is unset; no default is applied.
     */
    public static final String WEB_TIMEOUT = System.getProperty("scm.web.timeout.minutes");
    public static final String WEB_KEEPALIVE_TIMEOUT = System.getProperty("scm.web.keepalive.timeout.minutes");

    /**
     * Static initializers run in textual order, so SEM_SERVER and SEM_PORT above are already set
     * here. Moving these URL fields above them would build URLs with a null host and port 0.
     */
    static String SERVER_URL = updateServerURL(Env.SEM_SERVER, Env.SEM_PORT);

    /**
     * URL of the server's report servlet
     */
    private static String REPORT_URL = updateReportURL(Env.SEM_SERVER, Env.SEM_PORT);
    public static String getREPORT_URL() {
        return REPORT_URL;
    }

    /**
     * URL of the server's temporary report images
     */
    private static String JSP_TEMP_IMAGE_URL = updateTempImageURL(Env.SEM_SERVER, Env.SEM_PORT);
    public static String getJSP_TEMP_IMAGE_URL() {
        return JSP_TEMP_IMAGE_URL;
    }

    /**
     * URL of the server's report images
     */
    private static String JSP_IMAGE_URL = updateImageURL(Env.SEM_SERVER, Env.SEM_PORT);
    public static String getJSP_IMAGE_URL() {
        return JSP_IMAGE_URL;
    }
    /**
     * Boolean.getBoolean is true only for the text "true", ignoring case, so keep-alive stays on
     * unless scm.disablekeepalive is set to true.
     */
    private static boolean enableKeepAlive = !Boolean.getBoolean("scm.disablekeepalive");
    public static boolean isEnableKeepAlive() {
        return enableKeepAlive;
    }

    public static void setEnableKeepAlive(boolean enableKeepAlive) {
        Env.enableKeepAlive = enableKeepAlive;
    }
    public static final int keepAliveScheduleInMinute =
        Integer.parseInt(System.getProperty("scm.keepalivescheduleminute", "15"));

    private static int webConsoleIndex;
    private static String currentPackageZipName;
    
    public static int getWebConsoleIndex() {
        return webConsoleIndex;
    }

    /**
     * A null argument leaves the current index unchanged; the index starts at 0.
     */
    protected static void setWebConsoleIndex(Integer webConsoleIndex) {
        if (webConsoleIndex != null) Env.webConsoleIndex = webConsoleIndex;
    }
    
    /**
     * This method returns the product type specific to the machine on which it is run.
     * It resolves between SEPE and SEPSB, with SEPE as the default.
     */
    private static String resolveProductType() {
    	String productType = "SEPE";
    	String actualProductType = System.getProperty("scm.license.producttype");
    	// The comparison ignores case, so "sepsb" also gives SEPSB; any other value, or none,
    	// keeps SEPE.
    	if (actualProductType != null && actualProductType.equalsIgnoreCase("SEPSB"))
    		productType = "SEPSB";
    	
    	return productType;
    }

    private static synchronized String updateReportURL(String host, int port) {
    	return "https://" + host + ":" + port + REPORT_SERVLET;
    }

    private static synchronized String updateTempImageURL(String host, int port) {
    	return "https://" + host + ":" + port + JSP_TEMP_IMAGE;
    }

    private static synchronized String updateImageURL(String host, int port) {
    	return "https://" + host + ":" + port + JSP_IMAGE;
    }

    private static synchronized String updateServerURL(String host, int port) {
    	return "https://" + host + ":" + port + CONSOLE_SERVLET;
    }    
    
	/**
	 * Writing the property and rereading it makes SEM_SERVER equal to server. All four URLs use
	 * the current SEM_PORT. The FQDN is cleared first, so a failed lookup cannot leave the old
	 * server's name behind.
	 */
	public static synchronized void setSemServer(String server) {
        System.setProperty("scm.server.name", server);
        SEM_SERVER = System.getProperty("scm.server.name", SEM_SERVER);
        SERVER_URL = updateServerURL(SEM_SERVER, SEM_PORT);
        REPORT_URL = updateReportURL(SEM_SERVER, SEM_PORT);
        JSP_TEMP_IMAGE_URL = updateTempImageURL(SEM_SERVER, SEM_PORT);
        JSP_IMAGE_URL = updateImageURL(SEM_SERVER, SEM_PORT);
        SEM_SERVER_FQDN = null;
        try {
            InetAddress address = InetAddress.getByName(SEM_SERVER);
            if (address != null) {
                SEM_SERVER_FQDN = address.getCanonicalHostName();
            }
        } catch (UnknownHostException e) {
            ConsoleLogger.log("Env.setSemServer() >> Cannot resolve host to get FQDN of SEPM Server: " + SEM_SERVER);
        }
        
        // fall back to the server name when the FQDN could not be resolved.
        if (SEM_SERVER_FQDN == null) {
            SEM_SERVER_FQDN = SEM_SERVER;
        }
    }

    /**
     * Rereading the property makes SEM_PORT equal to port, e.g. 9443. The URLs are rebuilt with
     * the current host; SEM_SERVER_FQDN is not touched.
     */
    public static synchronized void setSemServerPort(int port) {
        System.setProperty("scm.server.port", "" + port);
        SEM_PORT = Integer.parseInt(System.getProperty("scm.server.port", "" + SEM_PORT));
        SERVER_URL = updateServerURL(SEM_SERVER, SEM_PORT);
        REPORT_URL = updateReportURL(SEM_SERVER, SEM_PORT);
        JSP_TEMP_IMAGE_URL = updateTempImageURL(SEM_SERVER, SEM_PORT);
        JSP_IMAGE_URL = updateImageURL(SEM_SERVER, SEM_PORT);
    }

    public static synchronized void loadIISPortFromScmProperties() {
    	
    	//No need to load port for remote console
    	if (isRemoteConsole())
    		return;
    	
        // The value read from scm.webserver.http.port is published under the system property
        // scm.iis.http.port.
        REPORTING_PORT_HTTP = Integer.parseInt(ScmProperties.get("scm.webserver.http.port", "8014"));
        System.setProperty("scm.iis.http.port", "" + REPORTING_PORT_HTTP);
        
        REPORTING_USE_HTTPS = Integer.parseInt(ScmProperties.get("scm.use_https", Integer.toString(DEFAULT_USE_HTTPS)));
        System.setProperty("scm.use_https", "" + REPORTING_USE_HTTPS);
        
        CONSOLE_REPORTING_HTTPS_PORT = Integer.parseInt(ScmProperties.get("scm.console.reporting.https.port", Integer.toString(DEFAULT_CONSOLE_REPORTING_HTTPS_PORT)));
        System.setProperty("scm.console.reporting.https.port", "" + CONSOLE_REPORTING_HTTPS_PORT);

        // The HTTPS port is only published as a system property. Parsing it first makes a
        // non-numeric value throw before anything is set.
        System.setProperty("scm.iis.https.port", "" + Integer.parseInt(ScmProperties.get("scm.webserver.https.port", "443")));
    }

	/**
	 * A null version is stored as "", so getSemVersion never returns null; the CED and database
	 * versions below follow the same rule.
	 */
	public static void setSemVersion(String version) {
        if (version == null) {
            SEM_PRODUCT_VERSION = "";
        } else {
            SEM_PRODUCT_VERSION = version;
        }
    }

    public static String getSemVersion() {
        return SEM_PRODUCT_VERSION;
    }

    public static void setSemCedVersion(String version) {
        if (version == null) {
            SEM_PRODUCT_CED_VERSION = "";
        } else {
            SEM_PRODUCT_CED_VERSION = version;
        }    
    }    
    
    public static String getSemCedVersion() {
        return SEM_PRODUCT_CED_VERSION;
    }
    
    public static void setDbVersion(String version) {
        SEM_DATABASE_VERSION = (version == null) ? "" : version;
    }

	public static String getDbVersion() {
        return SEM_DATABASE_VERSION;
    }
	
    /**
     * Enabled only when the property is "true", ignoring case; an absent property gives false.
     */
    public static boolean isUnitTest() {
    	return Boolean.parseBoolean(System.getProperty("scm.unittest", "false"));
    }
    
	/**
	 * Falls back to "localhost" when the local host name cannot be resolved.
	 */
	public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            return "localhost";
        }
    }
	
    private static Integer getRemoteConsole() {
        return Integer.parseInt(System.getProperty("scm.remote.console", Integer.toString(0)));
    }
	
    public static boolean isRemoteConsole() {
        // Only the value 1 counts as remote. The property is reread on every call, and a
        // non-numeric value throws NumberFormatException.
        return getRemoteConsole().intValue() == 1;
    }
    
    public static final int DEFAULT_LOG_SIZE = 500000000;
    
    public static int getConsoleLogSize() {
    	int value = DEFAULT_LOG_SIZE;
    	try {
    		// Unlike the ports parsed at load, a malformed scm.console.log.logsize here does not
    		// throw; e.g. "abc" gives DEFAULT_LOG_SIZE.
    		value = Integer.parseInt(System.getProperty("scm.console.log.logsize", Integer.toString(DEFAULT_LOG_SIZE)));
    	} catch (NumberFormatException e) {
    		//Default to size 500000000
    	}
    	
    	return value;
    }

    public static String getCurrentPackageZipName() {
        return currentPackageZipName;
    }

    public static void setCurrentPackageZipName(String currentPackageZipName) {
        Env.currentPackageZipName = currentPackageZipName;
    }	
}
