package com.ralrora.scm.console.util;

import com.ralrora.scm.console.logicobject.LicenseObject;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Util Class to setup HTTP Settings based on System Properties
 */
public class Env {
	private static final String CONSOLE_SERVLET = "/servlet/ConsoleServlet";
	private static final String REPORT_SERVLET = "/servlet/ReportServlet";
	
	//the NEW_PRODUCT_TYPE is resolved from the
	//System property scm.license.producttype when the class is loaded
	private static String NEW_PRODUCT_TYPE=resolveProductType();

	//the product type is either SEPE or SEPSB
	public static void setNEW_PRODUCT_TYPE(String nEW_PRODUCT_TYPE) {
		NEW_PRODUCT_TYPE = nEW_PRODUCT_TYPE;
	}
	public static String getNEW_PRODUCT_TYPE() {
		return NEW_PRODUCT_TYPE;
	}
	
	//-----------------------------------------------------	
	// Images
	//-----------------------------------------------------	
	public static final String JSP_TEMP_IMAGE = "/jsp/tempimages";
	public static final String JSP_IMAGE = "/jsp/images";
	public static final String NEXT_IMAGE = "next.gif";
	public static final String NEXT_DAY_IMAGE = "next_day.gif";
	public static final String PREV_DAY_IMAGE = "prev_day.gif";
	public static final String PREVIOUS_IMAGE = "previous.gif";
	public static final String PUBLIC_ERROR_IMAGE = "public_error_500x300.png";
	public static final String PUBLIC_NODATA_IMAGE = "public_nodata_500x300.png";

	//-----------------------------------------------------	
	//  The default console reporting HTTPS port
	//-----------------------------------------------------
	public static final int DEFAULT_CONSOLE_REPORTING_HTTPS_PORT=8445; 

	//-----------------------------------------------------	
	//  Default settings for compatible version
	//-----------------------------------------------------
	public static final int DEFAULT_USE_HTTPS=1; 

	/**
	 * The current running Enterprise Manager Version
	 * NOT THE CONSOLE BUT SEM! 
	 */
	private static String SEM_PRODUCT_VERSION = "";
	
	/**
	 * The Version of the Database using by SEM
	 */
	private static String SEM_DATABASE_VERSION = "";

	//-----------------------------------------------------	
	//  The Enterprise Manager Server Address 
	//-----------------------------------------------------
	private static String SEM_SERVER = System.getProperty("scm.server.name", "localhost");
	
	//-----------------------------------------------------	
	//  The Enterprise Manager SSL Port 
	//-----------------------------------------------------
	private static int SEM_PORT = Integer.parseInt(System.getProperty("scm.server.port", "8443"));
	
	//-----------------------------------------------------	
	//  The Enterprise Manager Help Webserver Port 
	//-----------------------------------------------------
	public static final int HELP_PORT = Integer.parseInt(System.getProperty("scm.http.port", "9090"));
	
	//-----------------------------------------------------	
	//  The Enterprise Manager Reporting Port
	//-----------------------------------------------------
	private static int REPORTING_PORT_HTTP = Integer.parseInt(System.getProperty("scm.webserver.http.port", "8014"));

	//-----------------------------------------------------	
	//  Used to determine if Console should load JDIC based Help Dialog
	// 0 - Default (use new built-in page
	// 1 - use JDIC 
	//-----------------------------------------------------
	public static final int REPORTING_JDIC = Integer.parseInt(System.getProperty("scm.jdic.troubleshoot", "0"));

	//-----------------------------------------------------	
	//  Reporting HTTPS settings
	//-----------------------------------------------------
	private static int REPORTING_USE_HTTPS = Integer.parseInt(System.getProperty("scm.use_https", Integer.toString(DEFAULT_USE_HTTPS)));
	/**
	 * These static initializers throw NumberFormatException on a non-numeric property, which makes
	 * the whole Env class fail to load.
	 */
	private static int CONSOLE_REPORTING_HTTPS_PORT = Integer.parseInt(System.getProperty("scm.console.reporting.https.port", Integer.toString(DEFAULT_CONSOLE_REPORTING_HTTPS_PORT)));

	public static int getSEM_PORT(){
		return Integer.valueOf(SEM_PORT);
	}

	public static int getREPORTING_PORT_HTTP(){
		return Integer.valueOf(REPORTING_PORT_HTTP);
	}
	
	public static int getREPORTING_USE_HTTPS(){
		return Integer.valueOf(REPORTING_USE_HTTPS);
	}
	
	public static int getCONSOLE_REPORTING_HTTPS_PORT(){
		return Integer.valueOf(CONSOLE_REPORTING_HTTPS_PORT);
	}

	public static String getSEM_SERVER(){
		return SEM_SERVER;
	}
	
	//-----------------------------------------------------	
	//  Capture Information about Console accessing server or local
	//  View only console to server
	//-----------------------------------------------------
	private static int SEM_REMOTE_CONSOLE = Integer.parseInt(System.getProperty("scm.remote.console", Integer.toString(0)));

	public static int getSEM_REMOTE_CONSOLE() {
		return SEM_REMOTE_CONSOLE;
	}
	public static void setSEM_REMOTE_CONSOLE(int remote_console) {
		SEM_REMOTE_CONSOLE = remote_console;
	}
   
	/** This value will be used to configure the application to session to timeout mins.*/
    public static final String WEB_TIMEOUT = 
        System.getProperty("scm.web.timeout.minutes");

    /** This value will be used to configure the keep-alive timeout mins.*/
    public static final String WEB_KEEPALIVE_TIMEOUT = 
        System.getProperty("scm.web.keepalive.timeout.minutes");
	
	/**
	 * Servlet for COnsole to talk to Enterprise Manager
	 */
	static String SERVER_URL = updateServerURL(Env.SEM_SERVER, Env.SEM_PORT);
	
	/**
	 * URL for server sends
	 */
	private static String REPORT_URL = updateReportURL(Env.SEM_SERVER, Env.SEM_PORT);
	public static String getREPORT_URL() {
		return REPORT_URL;
	}
	
	/**
	 * URL for server sends
	 */
	private static String JSP_TEMP_IMAGE_URL = updateTempImageURL(Env.SEM_SERVER, Env.SEM_PORT);
	public static String getJSP_TEMP_IMAGE_URL() {
		return JSP_TEMP_IMAGE_URL;
	}
	
	/**
	 * URL for server sends
	 */
	private static String JSP_IMAGE_URL = updateImageURL(Env.SEM_SERVER, Env.SEM_PORT);
	public static String getJSP_IMAGE_URL() {
		return JSP_IMAGE_URL;
	}

	/**
	 * URL for server sends
	 */
	private static String HELP_URL= updateHelpURL(Env.SEM_SERVER, Env.HELP_PORT);
	public static String getHELP_URL() {
		return HELP_URL;
	}
	
	//command line option to turn on/off Keep-Alive connection
	//default is enabled
	private static boolean enableKeepAlive = !Boolean.getBoolean("scm.disablekeepalive");

	public static boolean isEnableKeepAlive() {
		return enableKeepAlive;
	}
	public static void setEnableKeepAlive(boolean enableKeepAlive) {
		Env.enableKeepAlive = enableKeepAlive;
	}
	
	//keep-alive interval in minutes, default 15
	public static final int keepAliveScheduleInMinute = Integer.parseInt(System.getProperty("scm.keepalivescheduleminute", "15"));
	
	//console index
	private static int webConsoleIndex;
	public static int getWebConsoleIndex() {
		return webConsoleIndex;
	}
	/**
	 * A null value leaves the current index unchanged, and the index starts at 0.
	 */
	protected static void setWebConsoleIndex(Integer value) {
		if (value != null)
			webConsoleIndex = value;
	}
	
	//default product is SEPE
	private static String resolveProductType(){
	  String productType="SEPE";
	  String actualProductType=System.getProperty("scm.license.producttype");
	  if(actualProductType!=null && actualProductType.equalsIgnoreCase("SEPSB")){
		 productType="SEPSB";
	  }
	  return productType;
	}		

	/**
	 * Utility to build Console-SEM link
	 */
	private static synchronized String updateServerURL(String anServerName, int anPort) {
    	return "https://" + anServerName + ":" + anPort + CONSOLE_SERVLET;
	}

	/**
	 * Utility to build Console-SEM link
	 */
	private static synchronized String updateReportURL(String anServerName, int anPort) {
    	return "https://" + anServerName + ":" + anPort + REPORT_SERVLET;
	}

	/**
	 * Utility to build Temp Image link
	 */
	private static synchronized String updateTempImageURL(String anServerName, int anPort) {
    	return "https://" + anServerName + ":" + anPort + JSP_TEMP_IMAGE;
	}

	/**
	 * Utility to build Image link
	 */
	private static synchronized String updateImageURL(String anServerName, int anPort) {
    	return "https://" + anServerName + ":" + anPort + JSP_IMAGE;
	}

	/**
	 * Utility to help link
	 */
	private static synchronized String updateHelpURL(String anServerName, int anPort) {
    	// This calls LicenseObject while Env is still loading, since the static HELP_URL field
    	// uses this method. Anything LicenseObject needs from Env during its own setup may still
    	// be unset at that point.
    	if(LicenseObject.getInstance().isSBProduct())
    		return "http://" + anServerName + ":" + anPort + "/SBEhelp/Spe.htm";
    	else
    		return "http://" + anServerName + ":" + anPort + "/help/Spe.htm";
	}

   /**
	 * Utility to set Event Manager Server
	 */
	public static synchronized void setSemServer(String server) {
	   // The server name goes through the system property first, so code that reads
	   // scm.server.name directly sees the same value. A null server makes setProperty throw
	   // before any field changes.
	   System.setProperty("scm.server.name", server);
	   SEM_SERVER = System.getProperty("scm.server.name", SEM_SERVER);
	   // Every derived URL is rebuilt here, because the URLs are only computed at load time and on
	   // these setters. A new URL field must be added to both setters or it will keep the old
	   // host.
	   SERVER_URL = updateServerURL(SEM_SERVER, SEM_PORT);
	   REPORT_URL = updateReportURL(SEM_SERVER, SEM_PORT);
	   JSP_TEMP_IMAGE_URL = updateTempImageURL(SEM_SERVER,SEM_PORT);
	   JSP_IMAGE_URL = updateImageURL(SEM_SERVER,SEM_PORT);
	   HELP_URL= updateHelpURL(SEM_SERVER, HELP_PORT);
	}

   /**
	 * Utility to set Event Manager Server Port
	 */
	public static synchronized void setSemServerPort(int port) {
	   System.setProperty("scm.server.port", "" + port);
	   SEM_PORT = Integer.parseInt(System.getProperty("scm.server.port", "" + SEM_PORT));
	   SERVER_URL = updateServerURL(SEM_SERVER, SEM_PORT);
	   REPORT_URL = updateReportURL(SEM_SERVER, SEM_PORT);
	   JSP_TEMP_IMAGE_URL = updateTempImageURL(SEM_SERVER,SEM_PORT);
	   JSP_IMAGE_URL = updateImageURL(SEM_SERVER,SEM_PORT);
	   // HELP_URL is rebuilt even though HELP_PORT is final, so that it stays consistent with
	   // SEM_SERVER and the current license product type.
	   HELP_URL= updateHelpURL(SEM_SERVER, HELP_PORT);

	}
	
	/**
	 * Utility to load IIS ports from the SCM properties
	 */
	public static synchronized void loadIISPortFromScmProperties()
	{
	   // This reads scm.remote.console live through isRemoteConsole, not the SEM_REMOTE_CONSOLE
	   // field, so setSEM_REMOTE_CONSOLE does not affect this check.
	   if (Env.isRemoteConsole()) return;
	   // Each value is parsed and stored in its field before being mirrored back to system
	   // properties. A non-numeric entry throws NumberFormatException and leaves the earlier
	   // fields updated and the later ones unchanged.
	   REPORTING_PORT_HTTP = Integer.parseInt(ScmProperties.get("scm.webserver.http.port", "8014"));
	   // The HTTP port is read from scm.webserver.http.port but published as scm.iis.http.port, so
	   // the two property names differ.
	   System.setProperty("scm.iis.http.port", "" + REPORTING_PORT_HTTP);
	   REPORTING_USE_HTTPS = Integer.parseInt(ScmProperties.get("scm.use_https", Integer.toString(DEFAULT_USE_HTTPS)));
	   System.setProperty("scm.use_https", "" + REPORTING_USE_HTTPS);
	   CONSOLE_REPORTING_HTTPS_PORT = Integer.parseInt(ScmProperties.get("scm.console.reporting.https.port", Integer.toString(DEFAULT_CONSOLE_REPORTING_HTTPS_PORT)));
	   System.setProperty("scm.console.reporting.https.port", "" + CONSOLE_REPORTING_HTTPS_PORT);
	   // The HTTPS web server port is parsed only to check that it is numeric. It is published as
	   // a property and no field of Env keeps it.
	   System.setProperty("scm.iis.https.port", "" + Integer.parseInt(ScmProperties.get("scm.webserver.https.port", "443")));
	}
	
		
   /**
    * Utility to set Event Manager Version
    */
	public static void setSemVersion(String version) {
		if (version == null) {
		   SEM_PRODUCT_VERSION = "";
		} else {
           SEM_PRODUCT_VERSION = version;
		}
	}

	/**
     * Return the Server Version
     *
     * @return The Current Event Manager Server Version 
     */	
	public static String getSemVersion() {
	  return SEM_PRODUCT_VERSION;
	}
	
   /**
    * Utility to set Database Version
    */
	public static void setDbVersion(String version) {
      // A null version is stored as an empty string, so getDbVersion never returns null.
      SEM_DATABASE_VERSION = (version == null ? "" : version );
	}

	/**
     * Return the Database Version
     *
     * @return The Current Event Manager Database Version 
     */	
	public static String getDbVersion() {
	  return SEM_DATABASE_VERSION;
	}

	/**
	 * explicit test flag check
	 */
	public static boolean isUnitTest() {
	     return Boolean.parseBoolean(System.getProperty("scm.unittest", "false"));
	}
	
	/**
	 * Get current host name.
	 * 
	 * @return host name.
	 */
	public static String getHostName() {
		String hostName = "localhost";
		try {
			// If the local host cannot be resolved, this falls back to "localhost".
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException ignore) {
		}
		return hostName;
	}
	
	private static Integer getRemoteConsole() {
		return Integer.parseInt(System.getProperty("scm.remote.console", Integer.toString(0)));
	}

	/**
	 * Check if it's a remote console
	 * 
	 * @return true if it's remote console; otherwise false;
	 */
	public static boolean isRemoteConsole() {
		// Only the value 1 counts as a remote console. A non-numeric property throws
		// NumberFormatException on every call.
		return (getRemoteConsole() == 1) ? true : false;
	}
	
	public static final int DEFAULT_LOG_SIZE = 500000000;
	public static int getConsoleLogSize() {
		int value = DEFAULT_LOG_SIZE;
		try {
			// A non-numeric value falls back to DEFAULT_LOG_SIZE instead of throwing.
			value = Integer.parseInt(System.getProperty("scm.console.log.logsize", Integer.toString(DEFAULT_LOG_SIZE)));
		} catch(NumberFormatException ex) { 
		}
		
		return value;
	}
	
}
