/*
 * Upgrades the Apache httpd configuration under an apache directory that sits beside the server
 * home. copyApacheConfigurationFile first reads the settings to keep from the old httpd.conf:
 * Listen values, the uncommented sslForClients include, the proxy block and, for newer sources,
 * the bw include lines. It then replaces httpd.conf with httpd.conf.new and writes those settings
 * back, and it backs up or seeds the ssl and bandwidth files. Other static methods patch single
 * blocks of httpd.conf in place. The instance method updateConfig merges tagged directive
 * overrides and removals from one file into another, using regexes over the whole text. Static
 * synchronized methods lock on the class, and updateConfig locks on the singleton.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.util.FileUtils;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reads, merges and updates the Apache server configuration files
 * (httpd.conf, ssl.conf, sslForClients.conf and bw.conf) during upgrade.
 */
public class ApacheServerConfig {

	private static Logger logger = Logger.getLogger(ApacheServerConfig.class
			.toString());
	/* Configuration for Apache server */
	public static final String SERVER_HOME = ScmProperties.getServerHome()
			+ File.separator + ".." + File.separator + "apache";
	/**
	 * Base of every path here is SERVER_HOME, so all config files resolve under apache/conf; the
	 * plain name is the live file, .bak is the backup taken before overwriting and .new is the
	 * template that replaces the live file.
	 */
	public static final String SERVER_HTTPD_CONF = SERVER_HOME + File.separator + "conf"
			+ File.separator + "httpd.conf";
	public static final String SERVER_HTTPD_CONF_BAK = SERVER_HOME + File.separator + "conf"
			+ File.separator + "httpd.conf.bak";
	public static final String SERVER_HTTPD_CONF_NEW = SERVER_HOME + File.separator + "conf"
			+ File.separator + "httpd.conf.new";
	/**
	 * Bandwidth config variants; .orig receives a copy of bw.conf right after it is replaced from
	 * .new, so it holds the freshly installed template.
	 */
	public static final String SERVER_BW_CONF = SERVER_HOME + File.separator + "conf"
			+ File.separator + "bw" + File.separator + "bw.conf";
	public static final String SERVER_BW_CONF_BAK = SERVER_HOME + File.separator + "conf"
			+ File.separator + "bw" + File.separator + "bw.conf.bak";
	public static final String SERVER_BW_CONF_NEW = SERVER_HOME + File.separator + "conf"
			+ File.separator + "bw" + File.separator + "bw.conf.new";
	public static final String SERVER_BW_CONF_ORIG = SERVER_HOME + File.separator + "conf"
			+ File.separator + "bw" + File.separator + "bw.conf.orig";
	
	/**
	 * These two ssl paths live in conf/ssl; the live file is only seeded from .new when absent,
	 * and .bak is overwritten on every upgrade run.
	 */
	public static final String SERVER_SSL_FOR_REPORTS_CONF = SERVER_HOME + File.separator + "conf"
			+ File.separator + "ssl" + File.separator + "ssl.conf";
	public static final String SERVER_SSL_FOR_REPORTS_CONF_BAK = SERVER_HOME + File.separator + "conf"
			+ File.separator + "ssl" + File.separator + "ssl.conf.bak";
	public static final String SERVER_SSL_FOR_REPORTS_CONF_NEW = SERVER_HOME + File.separator + "conf"
			+ File.separator + "ssl" + File.separator + "ssl.conf.new";

	public static final String SERVER_SSL_FOR_CLIENTS_CONF = SERVER_HOME + File.separator + "conf"
			+ File.separator + "ssl" + File.separator + "sslForClients.conf";
	public static final String SERVER_SSL_FOR_CLIENTS_CONF_BAK = SERVER_HOME + File.separator + "conf"
			+ File.separator + "ssl" + File.separator + "sslForClients.conf.bak";
	public static final String SERVER_SSL_FOR_CLIENTS_CONF_NEW = SERVER_HOME + File.separator + "conf"
			+ File.separator + "ssl" + File.separator + "sslForClients.conf.new";
	public static final String SERVER_SSL_CONF = SERVER_HOME + File.separator + "conf"
			+ File.separator + "ssl.conf";
	public static final String SERVER_SSL_SMARTCARD_CA = SERVER_HOME + File.separator + "conf"
			+ File.separator + "ssl" + File.separator + "smartCard.pem";

	
	/**
	 * Start and end markers handed to Utility.replaceOrAddALineInsideABlock to bound the region
	 * where a line is replaced or added; the closing tag is a generic </IfModule> or </Location>,
	 * so the helper's matching decides which closing tag ends the block.
	 */
	protected static final String FCGIDIMPERSONATION_START_BLOCK = "<IfModule mod_fcgid.c>";
    protected static final String FCGIDIMPERSONATION_END_BLOCK = "</IfModule>";
    protected static final String SECARSFILTER_START_BLOCK = "<Location /secars/secars.dll*>";
    protected static final String SECARSFILTER_END_BLOCK = "</Location>";
	protected static final String FCGIDIMPERSONATION = "FcgidImpersonation";
	protected static final String FCGIDIMPERSONATION_ON = "On";
	protected static final String FCGIDIMPERSONATION_OFF = "Off";
	/**
	 * Marker texts looked for with contains(), so they may sit inside comment lines; everything
	 * from the line carrying the start marker to the line carrying the end marker is carried over
	 * an upgrade.
	 */
	protected static final String APACHE_PROXY_BLOCK_START = "SEPM_APACHE_AS_PROXY_START";
	protected static final String APACHE_PROXY_BLOCK_END = "SEPM_APACHE_AS_PROXY_END";
	
	// Old and new names of the disk cache module; proxy config lines using the old name are rewritten
	private static final String APACHE_MODULE_CACHE_DISK_OLD_NAME = "disk_cache";
	/**
	 * Replacement text is plain word characters, so using it in String.replaceAll behaves like a
	 * literal substitution.
	 */
	private static final String APACHE_MODULE_CACHE_DISK_NEW_NAME = "cache_disk";
	
	/**
	 * Text searched for and restored across an upgrade; the same literal is repeated in
	 * setIncludeBWLineFromApacheConfFile.
	 */
	private static final String BW_INCLUDE_LINE = "Include conf/bw/bw.conf";
	private static final String SSL_FOR_CLIENT_LINE = "Include conf/ssl/sslForClients.conf";
	/**
	 * The sslForClients include is only looked for, and uncommented, between these two markers.
	 */
	private static final String SSL_START_BLOCK = "<IfModule ssl_module>";
	private static final String SSL_END_BLOCK = "</IfModule>";

	/**
	 * Created lazily by getInstance; only the instance method updateConfig and its helpers need
	 * it.
	 */
	private static ApacheServerConfig apacheServerConfig;
	
	/**
	 * Marker lines in a merge source file; the non-blank line following an override tag is read as
	 * "Directive value", and the line following a remove tag must be a commented "#Directive
	 * value".
	 */
	private static final String APACHE_DIRECTIVE_OVERRIDE_TAG = "####APACHE_DIRECTIVE_OVERRIDE";
	private static final String APACHE_DIRECTIVE_REMOVE_TAG = "####APACHE_DIRECTIVE_REMOVE";
	/**
	 * Already regex-escaped, so it serves as a search pattern in appendDirective, and when
	 * appended unquoted to a replacement the backslashes act as replacement escapes and write a
	 * literal </VirtualHost>.
	 */
	private static final String SEPM_OPTIONAL_CONFIG_END = "\\</VirtualHost\\>";
	
	/**
	 * Each tag begins with the platform line separator so the marker lands on its own line;
	 * callers append the Date.toString() text and ":#", and isDirectiveRemoving later matches the
	 * "#:Removed_by_" form case-insensitively to avoid removing a directive twice.
	 */
	private static final String OVERRIDE_COMMENT_TAG = System.lineSeparator() + "#:Overridden_by_"
			+ "12.1.6.2" + "_upgrade_wizard ";
	private static final String APACHE_DIRECTIVE_UPDATE_TAG = System.lineSeparator() + "#:Added_by_"
			+ "12.1.6.2" + "_upgrade_wizard ";
	private static final String REMOVE_COMMENT_TAG = System.lineSeparator() + "#:Removed_by_"
			+ "12.1.6.2" + "_upgrade_wizard ";

	/**
	 * Constructor for ApacheServerConfiguration class.
	 * It is marked as private to ensure singleton behavior
	 *
	 */
	private ApacheServerConfig() {
	}
	
	/**
	 * This is the only method that any consumer will call
	 * to get the singleton instance of ApacheServerConfig
	 *  
	 */
	public synchronized static ApacheServerConfig getInstance() {
		// Creation happens under the class lock, so concurrent first callers get the same
		// instance.
		if (apacheServerConfig == null) {
			apacheServerConfig = new ApacheServerConfig();
		}
		
		return apacheServerConfig;
	}
	
	/**
	 * override the default clone method to implement singleton
	 *
	 * @return never returns
	 * @throws CloneNotSupportedException always
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Always throws, so clone cannot produce a second instance.
		throw new CloneNotSupportedException();
	}

	/**
	 * Sets the FCGIDImpersonation into the Apache configuration file.
	 * 
	 * @param fCGIDImpersonationOn
	 *            Set FCGIDImpersonation to ON or Not
	 * @throws ServerException
	 */
	public synchronized static void setFCGIDImpersonation(
			boolean fCGIDImpersonationOn) throws ServerException {
		
		try {
			ServerLogger.debugThreadInfo("setFCGIDImpersonation:" + fCGIDImpersonationOn);
			// Builds the full directive line, for example true gives "FcgidImpersonation On" and
			// false gives "FcgidImpersonation Off".
			String replacementOrAddString = new StringBuilder()
					.append(FCGIDIMPERSONATION).append(" ")
					.append(fCGIDImpersonationOn ? FCGIDIMPERSONATION_ON : FCGIDIMPERSONATION_OFF)
					.toString();
			// The search text includes a trailing space so it matches the FcgidImpersonation
			// directive followed by its value inside the mod_fcgid block.
			Utility.replaceOrAddALineInsideABlock(new File(SERVER_HTTPD_CONF),
					FCGIDIMPERSONATION_START_BLOCK,
					FCGIDIMPERSONATION_END_BLOCK,
					FCGIDIMPERSONATION + " ",
					replacementOrAddString, false);
			
		} catch (Exception ex) {
			// The failure is printed, logged and then rethrown wrapped, so callers still see it as
			// a ServerException.
			System.out.println("Severe: setFCGIDImpersonation: Apache server configuration could not set FcgidImpersonation value into "
					+ SERVER_HTTPD_CONF
					+ " file.");
			logger.log(Level.SEVERE, ex.getMessage());
			
			throw new ServerException(ex);
		}
	}
	
	/**
	 * Sets the httpResponseHeaderFilter into the Apache configuration file.
	 * 
	 * @throws ServerException
	 */
	public synchronized static void setHttpResponseFilterSettings( ) throws ServerException {
		
		try {
			ServerLogger.debugThreadInfo("setHttpResponseHeaderFilterSettings:start");
			String configBlockStart = "<Directory />";
			String configBlockEnd = "</Directory>";
			// The searched and the replacement text are identical, so a replacement leaves an
			// existing header line unchanged; only the helper's add path can change the file.
			String lineToBeReplaced = "   Header always set X-Content-Type-Options nosniff"; 
			String replacementString = "   Header always set X-Content-Type-Options nosniff";
			
			boolean success = Utility.replaceOrAddALineInsideABlock(new File(SERVER_HTTPD_CONF),  
					configBlockStart,
					configBlockEnd,
					lineToBeReplaced,
					replacementString, false);
			
			// The helper's boolean is only logged; a false result does not throw, so callers
			// cannot tell from this method whether the header was written.
			if (success) {
				ServerLogger.debugThreadInfo("Mime sniffing setting update in <Directory>.");
			} else {
				ServerLogger.debugThreadWarning("Mime sniffing setting did not update in <Directory>.");
			}
		
		} catch (Exception ex) {
			System.out.println("Severe: setHttpResponseHeaderFilterSettings: Apache server configuration could not be set for <Directory>." 
				+ SERVER_HTTPD_CONF	+ " file.");
			logger.log(Level.SEVERE, ex.getMessage());
			
			throw new ServerException(ex);
		}
	}
	
	/**
	 * Copy the httpd.conf.new to httpd.conf.
	 * If there is an existing httpd.conf, merge the listening port settings.
	 * Then copy the ssl and bandwidth configuration files.
	 * @throws ServerException 
	 */
	public synchronized static void copyApacheConfigurationFile(String serverVersionPreUpgrade)
			throws ServerException {
		// Order matters: httpd.conf is rebuilt first, then the ssl files are backed up or seeded,
		// then bw.conf is handled, and a ServerException from any step stops the later steps.
		copyHttpdConfigurationFile(serverVersionPreUpgrade);
		copySSLConfigurationFile();
		copyBWConfigurationFile(serverVersionPreUpgrade); //only needed if upgrading from a version before 12.1.4426.5000
	}
	
	/**
	 * Copy the httpd.conf file
	 */
	private static synchronized void copyHttpdConfigurationFile(String serverVersionPreUpgrade) throws ServerException { 
		// These hold the settings captured from the old httpd.conf; they stay null when no old
		// file exists, and the merge block at the end is then skipped.
		boolean needMergeExistingSettings = false;
		ArrayList<String> httpPortsToBeMerged = null;
		ArrayList<String> apacheProxyConfigLines = null;
		String sslForClientsLine=null;
		List<String> includeBWLineList=null;
	    
		// All reads must happen before httpd.conf is overwritten by the .new template below,
		// otherwise the settings to keep would be lost.
		if (new File(SERVER_HTTPD_CONF).exists()) { //existing httpd.conf
			 needMergeExistingSettings = true;
			//get port settings from the existing httpd.conf
			 httpPortsToBeMerged = getListenPortFromApacheConfFile(SERVER_HTTPD_CONF);
			 sslForClientsLine = getSSLForClientsLineFromApacheConfFile(SERVER_HTTPD_CONF);
			 //get proxy config from existing apache httpd.conf file
			 apacheProxyConfigLines = getProxyConfigurationFromApacheConfFile(SERVER_HTTPD_CONF);
			 // The bw include lines are captured only when the pre-upgrade version compares at or
			 // above 12.1.4426.5000; the identical check further down decides whether they are
			 // written back, so both checks must stay in step.
			 if (Utility.compareVersion(serverVersionPreUpgrade, "12.1.4426.5000") >= 0){
				 includeBWLineList = getIncludeBWLineFromApacheConfFile(SERVER_HTTPD_CONF);
			 }
		 } else {
			 ServerLogger.debugThreadInfo("There is no httpd.conf pre-upgrade.");
		 }
		 
		// The backup is taken only once; if .bak already exists from an earlier run it is kept, so
		// it keeps the earliest pre-upgrade file rather than a partly merged one.
		File bakFile = new File(SERVER_HTTPD_CONF_BAK);
		if (!bakFile.exists()) {
			//backup original apache configuration file
			Utility.copyFile(new File(SERVER_HTTPD_CONF), bakFile);
			ServerLogger.debugThreadInfo("Severe: Backup of Apache server configuration does not exist. Copied"); 
		}
		
		// From here httpd.conf holds the new template and the captured lists are the only copy of
		// the old settings.
		Utility.copyFile(new File(SERVER_HTTPD_CONF_NEW), new File(SERVER_HTTPD_CONF));

		
		// Merge order: Listen lines are rewritten in place, then the sslForClients include is
		// uncommented, then the proxy block is appended at the end of the file, then the bw
		// include lines are restored; a failure uncommenting the include throws and leaves the
		// proxy and bw lines unwritten.
		if (needMergeExistingSettings) {
			//update ports based on existing httpd.conf
			 updateListenPortInApacheConfFile(SERVER_HTTPD_CONF, httpPortsToBeMerged, false);
			 //Enable SSLForClients module
			 setSSLForClientsLine(SERVER_HTTPD_CONF, sslForClientsLine);
			 //put back the proxy config lines back into the new httpd.conf file
			 writeProxyConfigToApacheConfFile(SERVER_HTTPD_CONF, apacheProxyConfigLines);
			 if (Utility.compareVersion(serverVersionPreUpgrade, "12.1.4426.5000") >= 0){
				 //re-add the include bw line
				 setIncludeBWLineFromApacheConfFile(SERVER_HTTPD_CONF, includeBWLineList);
			 }
		}
	}
	
	/**
	 * Handles the two ssl files in the same way: a missing file is seeded from its .new template,
	 * and an existing one is kept as-is and copied over its .bak.
	 */
	private static synchronized void copySSLConfigurationFile() throws ServerException {
		File sslFile = new File(SERVER_SSL_FOR_REPORTS_CONF);
		if (!sslFile.exists()) {
			boolean copyFile = Utility.copyFile(new File(
					SERVER_SSL_FOR_REPORTS_CONF_NEW), new File(SERVER_SSL_FOR_REPORTS_CONF));
			logger.log(Level
					.SEVERE,
					"Severe: Previous Apache server configuration does not have the File"
							+ SERVER_SSL_FOR_REPORTS_CONF);
			logger.log(Level.SEVERE, "Severe: Copied file : "
					+ SERVER_SSL_FOR_REPORTS_CONF_NEW + " as " + SERVER_SSL_FOR_REPORTS_CONF
					+ " :Status: " + copyFile);
		} else {
			File sslBakFile = new File(SERVER_SSL_FOR_REPORTS_CONF_BAK);
			// The backup is made writable first so the copy can overwrite a read-only .bak left by
			// an earlier run; the result of setWritable is ignored.
			sslBakFile.setWritable(true); //try to set writeable
			Utility.copyFile(new File(SERVER_SSL_FOR_REPORTS_CONF), new File(SERVER_SSL_FOR_REPORTS_CONF_BAK));
			logger.log(Level.SEVERE,
					"Backup taken for ssl For reports configuration file:"
							+ sslBakFile.getPath());
		}
		
		File sslForClientsFile = new File(SERVER_SSL_FOR_CLIENTS_CONF);
		if (!sslForClientsFile.exists()) {
			boolean copyFile = Utility.copyFile(new File(
					SERVER_SSL_FOR_CLIENTS_CONF_NEW), new File(SERVER_SSL_FOR_CLIENTS_CONF));
			logger.log(Level
					.SEVERE,
					"Severe: Previous Apache server configuration does not have the File"
							+ SERVER_SSL_FOR_CLIENTS_CONF);
			logger.log(Level.SEVERE, "Severe: Copied file : "
					+ SERVER_SSL_FOR_CLIENTS_CONF_NEW + " as " + SERVER_SSL_FOR_CLIENTS_CONF
					+ " :Status: " + copyFile);
		} else {
			File sslForClientsBakFile = new File(SERVER_SSL_FOR_CLIENTS_CONF_BAK);
			sslForClientsBakFile.setWritable(true); //try to set writeable
			Utility.copyFile(new File(SERVER_SSL_FOR_CLIENTS_CONF), new File(SERVER_SSL_FOR_CLIENTS_CONF_BAK));
			logger.log(Level.SEVERE,
					"Backup taken for ssl For Clients configuration file:"
							+ sslForClientsBakFile.getPath());
		}	
	}

	/**
	 * Replaces bw.conf with the .new template, keeping a .bak of the old file and an .orig copy of
	 * the new one.
	 */
	private static synchronized void copyBWConfigurationFile(String serverVersionPreUpgrade) throws ServerException {
		//if upgrading from 12.1.4426.5000 or later, skip copying this file since include is no longer needed
		if (Utility.compareVersion(serverVersionPreUpgrade, "12.1.4426.5000") >= 0) {
			// For sources at or above 12.1.4426.5000 nothing is copied, matching the bw include
			// handling in copyHttpdConfigurationFile.
			return;
		}
		File bwFile = new File(SERVER_BW_CONF);
		if (bwFile.exists()) {
			//backup original bandwidth configuration file
			Utility.copyFile(new File(SERVER_BW_CONF), new File(SERVER_BW_CONF_BAK));
			ServerLogger.debugThreadInfo("Severe: Backup Apache server configuration file. "); 
		} else {
			logger.log(Level.SEVERE, "Severe: Not existing bandwidth configuration file, will just copy it.");
		}
		
		Utility.copyFile(new File(SERVER_BW_CONF_NEW), new File(SERVER_BW_CONF));
		
		// Copying after the replacement means .orig holds the newly installed template, not the
		// old file.
		Utility.copyFile(new File(SERVER_BW_CONF), new File(SERVER_BW_CONF_ORIG));
		
	}

	/**
	 * Get the include bw lines from the Apache configuration file.
	 * @throws ServerException 
	 */
	public static List<String> getIncludeBWLineFromApacheConfFile(String configFile) throws ServerException {
		// Returns null rather than an empty list when the file is missing;
		// copyHttpdConfigurationFile passes the value unchanged to
		// setIncludeBWLineFromApacheConfFile.
		try {
			List<String> bwLineList = null;
			File confFile = new File(configFile);
			if (confFile.exists()) {
				bwLineList = Utility.readLines(confFile, BW_INCLUDE_LINE);
			} else {
				ServerLogger.debugThreadWarning("Previous Apache server configuration file does not exist:"
						+ configFile);
			}
			return bwLineList;
		} catch (Exception ex) {
			ServerLogger.debugThread(Level.SEVERE,
					"Severe: Apache server configuration could not get configuration value from "
							+ configFile + " file. Exception: " + ex.getMessage());

			throw new ServerException(ex);
		}
	}
	
	/**
	 * Replaces the include bw lines in the Apache configuration file
	 * with the given lines.
	 * 
	 * @throws ServerException
	 */
	public static void setIncludeBWLineFromApacheConfFile(String configFile, List<String> bwLineList) throws ServerException {
		
		String lineRegex = "Include conf/bw/bw.conf";
		
				
		// Removal must come before adding, because removing afterwards would also drop the lines
		// just restored.
		try {
			//remove the existing include lines
			Utility.removeLines(new File(configFile), lineRegex);
			//put back the saved lines
			Utility.addLines(new File(configFile), bwLineList);
		} catch (Exception ex) {
			ServerLogger.debugThread(Level.SEVERE,
					"Unable to update apache configuration file for configuration. File path is "
							+ configFile + ". Exception: " + ex.getMessage());
            
			throw new ServerException(ex);
		}
		
	}
	
	/**
	 * Add Output filter for packaged clients
	 * + Content output filter to support content storm
	 * @param serverVersionPreUpgrade
	 * @throws ServerException
	 */
	public synchronized static void setOutputFilterToApacheConfFile(
			String serverVersionPreUpgrade) throws ServerException {
		try {
			// Applied only when the pre-upgrade version compares below 12.1.5543.6000, so repeated
			// runs after an upgrade from a newer source leave the file alone.
			if (Utility.compareVersion(serverVersionPreUpgrade, "12.1.5543.6000") < 0) {
				// The replacement closes the secars Location block early and opens a new /content/
				// block. For example "<Location /secars/secars.dll*>", "  SetOutputFilter
				// Secars_OutputFilter", "</Location>" becomes the same two opening lines followed
				// by "</Location>", the comment line, the LoadModule line, "<Location /content/>"
				// and "  SetOutputFilter Content_HeaderOutputFilter". The file's existing
				// "</Location>" then closes the /content/ block. The lines are joined with \r\n
				// regardless of platform.
				String replacementString = new StringBuilder()
						.append("  SetOutputFilter Secars_OutputFilter")
						.append("\r\n").append("</Location>")
						.append("\r\n")
						.append("#Content output filter for supporting content managment(content storm)")
						.append("\r\n")
						.append("LoadModule Content_OutputFilterModule modules/mod_ContentOutputFilter.so")
						.append("\r\n").append("<Location /content/>")
						.append("\r\n")
						.append("  SetOutputFilter Content_HeaderOutputFilter")
						.toString();

				String textToBeReplaced = "  SetOutputFilter Secars_OutputFilter";
				Utility.replaceOrAddALineInsideABlock(new File(SERVER_HTTPD_CONF),
						SECARSFILTER_START_BLOCK, SECARSFILTER_END_BLOCK,
						textToBeReplaced, replacementString, true);
			}
		} catch (Exception ex) {
			ServerLogger.debugThread(Level.SEVERE,
					"Unable to update apache configuration file for configuration. File path is "
							+ SERVER_HTTPD_CONF + ". Exception: " + ex.getMessage());

			throw new ServerException(ex);
		}
	}
	
	/**
	 * Never throws: read errors are logged and whatever was collected so far is returned, and a
	 * missing file yields an empty list.
	 */
	public static ArrayList<String> getProxyConfigurationFromApacheConfFile(String confFile) {
		BufferedReader reader = null;
		ArrayList<String> proxyConfigLines = new ArrayList<String>();
		boolean isConfigStart = false;
		
		try {
			ServerLogger.log(Level.INFO, "Searching for existing Apache proxy config start block ");
	        File fConf = new File(confFile);
            String curLine = null;
	        if (fConf.exists()) {
	        	reader = new BufferedReader(new InputStreamReader(new FileInputStream(fConf), "UTF-8"));
	        	
	        	// The start marker line is copied because the flag is set before the copy check;
	        	// the end marker line is copied and reading stops, so only the first block is
	        	// taken, and a start marker without an end copies everything to the end of file.
	        	for (curLine = reader.readLine(); curLine != null; curLine = reader.readLine()) {
	        		if (curLine.contains(APACHE_PROXY_BLOCK_START)) {
	        			isConfigStart = true;	        			
	        			ServerLogger.log(Level.INFO, "Apache proxy config start block found: " + APACHE_PROXY_BLOCK_START);
	        		}
	        		if (curLine.contains(APACHE_PROXY_BLOCK_END)) {
	        			isConfigStart = false;
	        			proxyConfigLines.add(curLine);
	        			ServerLogger.log(Level.INFO, "Apache proxy config end block found: " + APACHE_PROXY_BLOCK_END);
	        			break;
	        		}
	        		
					if (isConfigStart) {
						// Renames the old cache module in copied lines, for example "LoadModule
						// disk_cache_module modules/mod_disk_cache.so" becomes "LoadModule
						// cache_disk_module modules/mod_cache_disk.so".
						if (curLine.contains(APACHE_MODULE_CACHE_DISK_OLD_NAME)) {
							// rename the old disk cache module name to the new one
							curLine = curLine.replaceAll(APACHE_MODULE_CACHE_DISK_OLD_NAME, APACHE_MODULE_CACHE_DISK_NEW_NAME);
						}
	        			proxyConfigLines.add(curLine);
	        		}
	        	}
	        	ServerLogger.log(Level.INFO, "Finished copying proxy config lines. No of lines copied: " + proxyConfigLines.size());
	        }
	        else {
	    		ServerLogger.debugThreadInfo("ApacheServerConfig>> getProxyConfigurationFromApacheConfFile> confFile " 
	    				+ confFile + " does not exist.");
	    	}
		}
		catch (Exception ex) {
			ServerLogger.log(Level.SEVERE, "Error while reading proxy configuration from existing apache config file.");
			ServerLogger.log(ex);
		}
		finally {
			IOUtilities.closeReader(reader);
		}
		
		return proxyConfigLines;
		
		
	}
	
	/**
	 * Appends the captured proxy lines to the end of the file; a null or empty list and any write
	 * error leave the method quietly, with errors only logged.
	 */
	public static void writeProxyConfigToApacheConfFile(String confFile, List<String> lstLines) {
		PrintWriter writer = null;		
		
		try {
			if (lstLines == null || lstLines.size() == 0) {
				ServerLogger.log(Level.INFO, "There is no Apache proxy configuration to be written to apache configuration file.  ");
				return;		
			}
			
			int noOfLines = lstLines.size();
			ServerLogger.log(Level.INFO, "Writing Apache proxy configuration to httpd.conf: number of lines: " + noOfLines);
			
			// Missing markers only produce warnings; the lines are still written, so a later
			// upgrade may not find the block again.
			if (!lstLines.get(0).contains(APACHE_PROXY_BLOCK_START)) {
				ServerLogger.log(Level.WARNING, "It appears that the Apache proxy start block comment is missing!");
			}
			if (!lstLines.get(noOfLines - 1).contains(APACHE_PROXY_BLOCK_END)) {
				ServerLogger.log(Level.WARNING, "It appears that the Apache proxy end block comment is missing!");
			}		
						
	        File fConf = new File(confFile);
	        if (fConf.exists()) {
	        	
	        	// FileWriter in append mode keeps the existing content, and println ends each line
	        	// with the platform line separator; autoflush is off, so the text stays buffered
	        	// until the writer is flushed or closed.
	        	writer = new PrintWriter(new FileWriter(fConf, true), false);
	        	
	        	for (String line : lstLines) {
	        		writer.println(line);
	        	}	
	        	ServerLogger.log(Level.INFO, "Finished writing proxy config lines. No of lines copied: ");
	        }
	        else {
	    		ServerLogger.debugThreadInfo("ApacheServerConfig>> writeProxyConfigToApacheConfFile> confFile " 
	    				+ confFile + " does not exist.");
	    	}
		}
		catch (Exception ex) {
			ServerLogger.log(Level.SEVERE, "Error while writing proxy configuration to new apache config file.");
			ServerLogger.log(ex);
		}
		finally {
			IOUtilities.closeWriter(writer);
		}
	}

	/**
	 * Get the listen port settings from a apache conf file (httpd.conf or ssl.conf)
	 * @throws ServerException
	 */
	public static ArrayList<String> getListenPortFromApacheConfFile(String confFile)
			throws ServerException {
	    // Returns every Listen value in file order, or an empty list when the file is missing;
	    // copyHttpdConfigurationFile feeds it straight into updateListenPortInApacheConfFile.
	    BufferedReader reader = null;
	    ArrayList<String> listeningPorts = new ArrayList<String>();
	    
		try {
		    File fConf = new File(confFile);
		    if (fConf.exists()) {
		        reader = new BufferedReader(new InputStreamReader(new FileInputStream(fConf), "UTF-8"));
		        StringBuffer fileData = new StringBuffer();
		        char[] buffer = new char[1024];
		        // Reads the whole file into memory; read returns -1 at end of input, which ends
		        // the loop.
		        for (int len = reader.read(buffer); len > 0; len = reader.read(buffer)) {
					fileData.append(buffer, 0, len);
		        }

		        final Pattern listenPattern = Pattern.compile( "^\\s*Listen\\s+(.*)$",
		        		Pattern.MULTILINE | Pattern.CASE_INSENSITIVE );
		        Matcher matcher = listenPattern.matcher(fileData);
		        while (matcher.find()) {
		        	String matchString = matcher.group(1).trim();
		        	listeningPorts.add(matchString);
		        }
		        ServerLogger.debugThreadInfo("ApacheServerConfig>> getListenPortFromApacheConfFile> confFile = " 
		        		+ confFile +", listeningPorts = " + listeningPorts);	      
		    } else {
		    	ServerLogger.debugThreadInfo("ApacheServerConfig>> getListenPortFromApacheConfFile> confFile " 
		    			+ confFile + " does not exist.");
		    }

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ServerException(ex);			
		} finally {
			IOUtilities.closeReader(reader); 
		}
		return listeningPorts;
	}

	/**
	 * Update the listen port settings (from httpd.conf) in a apache conf file (httpd.conf) 
	 * @throws ServerException
	 */
	public static void updateListenPortInApacheConfFile(String configFile,
			ArrayList<String> httpPortsToBeMerged, boolean isHttps) throws ServerException {
	
		// Replaces all Listen lines in the file with the given values, and for ssl files also
		// updates the first VirtualHost port.
		OutputStream os = null;
		BufferedReader reader = null;
		
		try {
			ServerLogger.debugThreadInfo("ApacheServerConfig> updateListenPortInApacheConfFile>> configFile = " + configFile + ", httpPortsToBeMerged = " + httpPortsToBeMerged + ", isHttps = " + isHttps);
			// Null or empty input leaves the file untouched, so the template's default Listen
			// lines stay.
			if (httpPortsToBeMerged == null || httpPortsToBeMerged.size() < 1) {
				 ServerLogger.debugThreadWarning("ApacheServerConfig> updateListenPortInApacheConfFile>> Previous Apache server configuration does not set the http port. So keep the default port.");
				 return;
			}	
		    File fConf = new File(configFile);
		    if (fConf.exists()) {
		        reader = new BufferedReader(new InputStreamReader(new FileInputStream(fConf), "UTF-8"));
		        StringBuffer fileData = new StringBuffer();
		        char[] buffer = new char[1024];
		        for (int len = reader.read(buffer); len > 0; len = reader.read(buffer)) {
					fileData.append(buffer, 0, len);
		        }

		        final Pattern listenPattern = Pattern.compile( "^\\s*Listen\\s+(.*)$",
		        		Pattern.MULTILINE | Pattern.CASE_INSENSITIVE );
		        Matcher matcher = listenPattern.matcher(fileData);
		        StringBuffer updatedFileStringBuffer = new StringBuffer();
		        // drop all existing Listen lines
		        while (matcher.find()) {
		            matcher.appendReplacement(updatedFileStringBuffer, "");
		        }
		        ServerLogger.debugThreadInfo("ApacheServerConfig> updateListenPortInApacheConfFile>> httpPortsToBeMerged = " 
		        		+ Arrays.toString(httpPortsToBeMerged.toArray(new String[0])));
		        
		        // The new Listen lines go where the last old one was. For example "A\nListen
		        // 80\nB\nListen 443\nC" with [8014] becomes "A\n\nB\n\nListen 8014\n\nC". If no
		        // Listen line existed, the new lines are placed before the whole file.
		        for(int i=0; i<httpPortsToBeMerged.size(); i++){
		            updatedFileStringBuffer.append("\nListen "+httpPortsToBeMerged.get(i));
		          } 
		        updatedFileStringBuffer.append("\n");
		        
				matcher.appendTail(updatedFileStringBuffer);
		        String updatedFileString = updatedFileStringBuffer.toString();
		        
		        //if we are fixing apache ssl.conf, there is the special case for our default https port is not 443, we need to update
		        //<VirtualHost _default_:443>" is from Apache, fixing it to <VirtualHost _default_:<new port>>
		        if (isHttps) {
		        	//capture the parts around the port and use $1 and $4 for replacement
		        	final Pattern virtualHostListenPattern = Pattern.compile( "^(<VirtualHost\\s+([^:]*:)?)(\\d{1,5})(\\s*)>$",
			        		Pattern.MULTILINE | Pattern.CASE_INSENSITIVE );
		        	// Only the first VirtualHost line whose port is one to five digits is changed,
		        	// keeping the text before the port and any trailing spaces. For example
		        	// "<VirtualHost _default_:443>" with first value "8443" becomes "<VirtualHost
		        	// _default_:8443>".
		        	Matcher matcherPort = virtualHostListenPattern.matcher(updatedFileString);
		        	//take the first one as https port
		        	String firstListenPort = httpPortsToBeMerged.get(0);
		        	updatedFileString = matcherPort.replaceFirst("$1" + firstListenPort + "$4" + ">");
		        }
		        
		        //add write permission in case original ssl.conf is write protected.
		        if(!fConf.canWrite()) {
		        	  // Write permission is added before the file is opened for output so the
		        	  // rewrite does not fail on a read-only file; the result is not checked.
		        	  fConf.setWritable(true); 
		        }
		        
		        // FileOutputStream truncates the file, and the whole updated text is written back
		        // as UTF-8.
		        os = new BufferedOutputStream(new FileOutputStream(fConf));
				os.write(updatedFileString.getBytes("UTF-8"));
				os.flush();
		       
		    } else {
		    	ServerLogger.debugThreadWarning("ApacheServerConfig> updateListenPortInApacheConfFile>> Ignore the update because the configuration file does not exist:"
		    			+ configFile);
		    }

		} catch (IOException ex) {
			// Only IOException is wrapped here; unchecked exceptions pass through unwrapped.
			ex.printStackTrace();
			throw new ServerException(ex);			
		} finally {
			IOUtilities.closeReader(reader); 
			IOUtilities.closeOutputStream(os); 
		}
	}
	
	
	/**
	 * Get the SSL configuration pattern of interest to be preserved during upgrade.
	 * @throws ServerException 
	 */
	public static String getSSLForClientsLineFromApacheConfFile(String configFile) throws ServerException {
		// Returns null when the file is missing; setSSLForClientsLine treats null or empty as
		// nothing to restore.
		try {
			String sslLine = null;
			File confFile = new File(configFile);
			if (confFile.exists()) {
				sslLine = Utility.readUncommentedLine(confFile, SSL_START_BLOCK,
						SSL_END_BLOCK, SSL_FOR_CLIENT_LINE);
			} else {
				ServerLogger.debugThreadWarning("Previous Apache server configuration file does not exist:"
						+ configFile);
			}
			return sslLine;
		} catch (Exception ex) {
			ServerLogger.debugThread(Level.SEVERE,
					"Severe: Apache server configuration could not get SSL configuration value from "
							+ configFile + " file. Exception: " + ex.getMessage());

			throw new ServerException(ex);
		}
	}
	
	/**
	 * Uncomments the SSL for clients line inside the ssl_module block
	 * of the Apache configuration file.
	 * 
	 * @throws ServerException
	 */
	public static void setSSLForClientsLine(String configFile, String sslLine) throws ServerException {

		try {
			// An empty value means the old file had no uncommented include, so the template's
			// setting is kept.
			if (StringUtilities.isEmpty(sslLine)) {
				//either it is a fresh install or use has not set ssl for clients configuration yet, keep the default setting.
				ServerLogger.debugThreadInfo("Previous Apache server configuration does not set SSL for clients configuration. So keep the default setting.");
			} else {
				// A false result from the helper is turned into an exception, which the catch
				// below wraps as ServerException; in copyHttpdConfigurationFile this stops the
				// proxy and bw merges that follow.
				boolean success = Utility.unCommentALine(new File(configFile),
				SSL_START_BLOCK,
				SSL_END_BLOCK,
				sslLine);
				if (!success) {
					throw new Exception(
							"Unable to update apache configuration file for SSL configuration. Check whether file exists.");
				}
			}
		} catch (Exception ex) {
			ServerLogger.debugThread(Level.SEVERE,
					"Unable to update apache configuration file for SSL configuration. File path is "
							+ configFile + ". Exception: " + ex.getMessage());
            
			throw new ServerException(ex);
		}
		
	}
	
	/**
	 * Merge system generated Apache config with previously configured Apache config
	 * 
	 * @param srcConfigFilePath
	 * @param destConfigFilePath
	 * @throws ServerException
	 */
	public synchronized void updateConfig(String srcConfigFilePath, String destConfigFilePath) throws ServerException {
		
		// The source is read once; overrides are applied first and removals second, each as a
		// separate read, modify and rewrite of the destination, so removals see the text already
		// changed by overrides.
		try {
			ServerLogger.debugThreadInfo("<ApacheServerConfig.updateConfig> Processing Apache config merge. Src file:" 
					+ srcConfigFilePath + ", Dest file:" + destConfigFilePath);
			
			// Null or empty paths are rejected before any file is read.
			if (srcConfigFilePath == null || srcConfigFilePath.isEmpty() ||
					destConfigFilePath == null || destConfigFilePath.isEmpty()) {
				throw new ServerException(-535429120, 11);	
			}
			
			String configFileContents = FileUtils.readFileToString(srcConfigFilePath);
			// An empty map means the source has no override tags, and the destination is not
			// touched for this step.
			Map <String, String> items = getNewOverrides(configFileContents);
			if (!items.isEmpty()) {
				doApacheDirectiveUpdates(destConfigFilePath, items);
			} 
			else {
				ServerLogger.debugThreadSevere("No updates available.");
			}
			
			items = getDirectivesRemoving(configFileContents);
			if (!items.isEmpty()) {
				doApacheDirectiveUpdates(destConfigFilePath, items);
			} 
			else {
				ServerLogger.debugThreadSevere("No directive need to be removed.");
			}
			
		} catch (IOException ex) {
			ServerLogger.debugThreadSevere("Unable to read Apache SSL config. Src file:" 
					+ srcConfigFilePath + ", Dest file:" + destConfigFilePath
					+ ". Exception: " + ex.getMessage().toString());
			
			throw new ServerException(-1996423168, 84);	
		} catch (PatternSyntaxException ex) {
			ServerLogger.debugThreadSevere("Invalid regex found during Apache SSL config merge. Src file:" 
					+ srcConfigFilePath + ", Dest file" + destConfigFilePath
					+ ". Exception: " + ex.getMessage().toString());
			
			throw new ServerException(-535429120, 11);	
		} catch (Exception ex) {
			ServerLogger.debugThread(Level.SEVERE,
					"Unable to merge Apache configiguration file:" 
					+ srcConfigFilePath + ". Exception: " + ex.getMessage());
			
            throw new ServerException(ex);
		}

	}
	
	/**
	 * We are looking for special directive from customized config file,
	 * the directive on the line following the tag, e.g.
	 * 
	 * ####APACHE_DIRECTIVE_OVERRIDE
	 * UseCanonicalName off
	 * @param configFileContents
	 * @return directive name mapped to its new value
	 * @throws ServerException
	 */
	private Map<String, String> getNewOverrides(String configFileContents)
			throws ServerException {
		
		// Collects directive and value pairs that follow override tags; a HashMap is used, so a
		// directive tagged twice keeps its last value and entries are later applied in no fixed
		// order.
		ServerLogger.debugThreadInfo("<ApacheServerConfig.getNewOverrides>");
		
		// Null contents are rejected with a ServerException rather than giving an empty result.
		if (configFileContents == null) {
			throw new ServerException(-535429120, 11);	
		}
		
		Map<String, String> newItems = new HashMap<String, String>();	
		
		// Search for the special tag
		String regex = "^\\s*" + APACHE_DIRECTIVE_OVERRIDE_TAG + ".*?$";
		
		// directive value
		regex += "\\s*(\\w+?)\\s+(.*?)$";		
		// The reluctant .*? ends the tag line at its first line end, \s* skips the newline and any
		// blank lines, (\w+?) takes the whole directive name because \s+ must follow, and (.*?)$
		// takes the rest of that line. For example "####APACHE_DIRECTIVE_OVERRIDE" followed by
		// "UseCanonicalName off" gives ("UseCanonicalName", "off").
		Matcher matcher = Pattern.compile( regex,
	    		Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE ).matcher( configFileContents );	
		
		while (matcher.find()) {
			String directive = matcher.toMatchResult().group(1);
			String value = matcher.toMatchResult().group(2);
			
			newItems.put(directive, value);
			ServerLogger.debugThreadInfo("Identified update item: [" + directive 
					+ ", " + value + "]");
		}
		
		return newItems;		
	}	
	
	/**
	 * Collects names of directives to remove, each taken from the commented line after a remove
	 * tag; the value stored is the remove tag itself, which the other merge methods check to tell
	 * a removal from an override.
	 */
	private Map<String, String> getDirectivesRemoving(String configFileContents)
			throws ServerException {
		
		ServerLogger.debugThreadInfo("<ApacheServerConfig.getDirectivesRemoving>");
		
		if (configFileContents == null) {
			throw new ServerException(-535429120, 11);	
		}
		
		Map<String, String> items = new HashMap<String, String>();	
		
		// Search for the special tag
		String regex = "^\\s*" + APACHE_DIRECTIVE_REMOVE_TAG + ".*?$";
		
		// commented directive
		regex += "\\s*#(\\w+?)\\s+(.*?)$";		
		// The same pattern shape as getNewOverrides, but the line after the tag must start with
		// "#", so "#SSLCompression on" yields "SSLCompression".
		Matcher matcher = Pattern.compile( regex,
	    		Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE ).matcher( configFileContents );	
		
		while (matcher.find()) {
			String directive = matcher.toMatchResult().group(1);
			items.put(directive, APACHE_DIRECTIVE_REMOVE_TAG);
			ServerLogger.debugThreadInfo("Identified directive need to be removed: [" + directive + "]");
		}
		
		return items;		
	}
	
	/**
	 * Returns true only for a removal entry whose name still appears at the start of some line,
	 * commented or not, and that has no removal marker yet.
	 */
	private boolean isDirectiveRemoving(String configFileContents,
			Map.Entry<String, String> directive){

		ServerLogger.debugThreadInfo("<ApacheServerConfig.isDirectiveRemoving>"
				+ " Directive:" + directive);
		
		boolean removeRequired = false;
		if (!APACHE_DIRECTIVE_REMOVE_TAG.equals(directive.getValue())) {
			return false;
		}

		// Matches the marker line that inplaceUpdateDirective writes, "#:Removed_by_" plus version
		// and date text, then ":# " and the directive name, so a second merge run skips a
		// directive it already removed.
		String isRemovedRegex = "^#+:removed_by[_\\d\\w\\s.:]*#\\s*" + directive.getKey() + "$";
		Matcher isRemovedMatcher = Pattern
				.compile(isRemovedRegex, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE)
				.matcher(configFileContents);
		if (isRemovedMatcher.find()) {
			ServerLogger.debugThreadInfo("<ApacheServerConfig.isDirectiveRemoving>"
					+ " Directive:" + directive + " has been removed");
			return false;
		}
		
		// Leading # characters are optional, so both "SSLCompression on" and "#SSLCompression on"
		// count as present.
		String regex = "^\\s*#*(\\s*" + directive.getKey().trim() + "\\s*.*)";
		Matcher matcher = Pattern.compile( regex,
	    		Pattern.MULTILINE | Pattern.CASE_INSENSITIVE ).matcher(configFileContents);
		
		while (matcher.find()) {
			if (matcher.toMatchResult().groupCount() != 1) {
				// Hard stop!  This should never happen
				continue;
			}
			
			removeRequired = true;
		}
		
		ServerLogger.debugThreadInfo("<ApacheServerConfig.IsDirectiveRemovingRequired> : " 
										+ removeRequired);
		return removeRequired;
	}
	
	/**
	 * Applies each entry to the text in turn, so later directives see earlier changes, then
	 * rewrites the destination once at the end. Returns false only for an empty map and true
	 * otherwise, including when individual updates failed.
	 */
	private boolean doApacheDirectiveUpdates(String destConfigFilePath, 
			Map<String, String> items) throws ServerException, 
												IOException {
		
		ServerLogger.debugThreadInfo("ApacheServerConfig doApacheDirectiveUpdates>>" 
				+ " Processing file:" + destConfigFilePath);
		if (destConfigFilePath == null || items == null ||
				destConfigFilePath.isEmpty()) {
			throw new ServerException(-535429120, 11);					
		}
		
		if (items.isEmpty()) {
			return false;
		}
		
		// The destination is read once; each successful update replaces configFileContents so
		// later entries work on the updated text.
		String configFileContents = FileUtils.readFileToString(destConfigFilePath);
		String updatedContent = null;
        // Loop through differences, doing individual updates
		for (Map.Entry<String, String> directive : items.entrySet())
        {
			ServerLogger.debugThreadInfo("ApacheServerConfig doApacheDirectiveUpdates>>" 
					+ " Directive:" + directive);
			
			// Option 1: directive is commented out and needs to be
			//           uncommented and change updated.  
			//         
			// Option 2: directive is uncommented, just needs update
			if (isDirectiveRemoving(configFileContents, directive) 
					|| isDirectiveUpdateRequired(configFileContents, directive)) {
			
				// Try doing an in-place directive update.  When inplace updating fails,
				// the directive is appended before </VirtualHost> or at the end of file
				updatedContent = inplaceUpdateDirective(configFileContents, directive);			
				// Only overrides fall back to appending when no existing line matched; a removal
				// with no matching line leaves updatedContent empty and is logged as failed.
				if (!APACHE_DIRECTIVE_REMOVE_TAG.equals(directive.getValue()) 
						&& StringUtilities.isEmpty(updatedContent)) {
					
					// Append the directive
					updatedContent = appendDirective(configFileContents, directive);
				}				
				// A failed entry keeps the previous text, so one failure does not discard earlier
				// successful updates in configFileContents.
				if (updatedContent == null || updatedContent.isEmpty()) {
					ServerLogger.debugThreadSevere("ApacheServerConfig doApacheDirectiveUpdates>>" 
							+ " ERROR: Directive update failed:" + directive);
				} else {
					configFileContents = updatedContent;
				}
			} else {
				ServerLogger.debugThreadInfo("ApacheServerConfig doApacheDirectiveUpdates>>" 
						+ " Already upto date:" + directive);
				continue;
			}
        }
 
        // done updating the file
		if (updatedContent != null && !updatedContent.isEmpty()) {
	        File updatableConfig = new File(destConfigFilePath);
	        BufferedOutputStream os = null;
	        
	        try {
				// FileOutputStream truncates the destination, and the new text is written as
				// UTF-8.
				os = new BufferedOutputStream(new FileOutputStream(updatableConfig));
				os.write(updatedContent.getBytes("UTF-8"));
				os.flush();
			} finally {
				IOUtilities.closeOutputStream(os);
			}	
		} else {
			ServerLogger.debugThreadInfo("ApacheServerConfig doApacheDirectiveUpdates>>" 
					+ " No Apache directive merge required: " + destConfigFilePath);
		}
        ServerLogger.debugThreadInfo("ApacheServerConfig doApacheDirectiveUpdates>>" 
				+ " Processing file done!");
        return true;
	}
	
	/**
	 * Returns false for removal entries and when every uncommented line starting with the
	 * directive already has the new value; true when the directive is absent or any occurrence
	 * differs.
	 */
	private boolean isDirectiveUpdateRequired(String configFileContents, 
						Map.Entry<String, String> directive) {
		
		ServerLogger.debugThreadInfo("<ApacheServerConfig.IsDirectiveUpdateRequired>"
				+ " Directive:" + directive);
		
		if (APACHE_DIRECTIVE_REMOVE_TAG.equals(directive.getValue())) {
			// Is Directive removing request, no need to update
			return false;
		}	
		
		// Starts true so a directive that appears nowhere uncommented is reported as needing an
		// update, which leads to it being appended.
		boolean updateRequired = true;
		
		// No leading # is allowed here, so commented occurrences are ignored when comparing
		// values.
		String regex = "^\\s*" + directive.getKey().trim() + "\\s*(.*)";
		Matcher matcher = Pattern.compile( regex,
	    		Pattern.MULTILINE | Pattern.CASE_INSENSITIVE ).matcher(configFileContents);
		
		while (matcher.find()) {
			if (matcher.toMatchResult().groupCount() != 1) {
				// Hard stop!  This should never happen
				updateRequired = true;
				break;
			}
			
			// Verify directive value
			String foundValue = matcher.toMatchResult().group(1).trim();
			// The value comparison is case-sensitive after trimming. For example "UseCanonicalName
			// On" against the new value "off" gives "On" versus "off", so an update is required.
			if (!foundValue.equals(directive.getValue().trim())) {
				// Directive value does not match new value			
				updateRequired = true;
				break;
			}
			else {
				// Just in case, loop through the rest of directives searching for 
				// other stale entries
				updateRequired = false;
			}
		}
		
		ServerLogger.debugThreadInfo("<ApacheServerConfig.IsDirectiveUpdateRequired> : " + updateRequired);
		return updateRequired;
	}
	
	/**
	 * Returns the text with every line starting with the directive name, commented or not,
	 * rewritten; if no line matches, the loop never assigns and the empty string is returned,
	 * which doApacheDirectiveUpdates reads as a signal to append.
	 */
	private String inplaceUpdateDirective(String configFileContents,
										Map.Entry<String, String> directive) {
		ServerLogger.debugThreadInfo("ApacheServerConfig> inplaceUpdateDirective>>"
				+ " Inplace updating directive:" + directive);
		String updatedContent = "";
		// Comment out the entire line, then append this directive (value) as new
		//
		// Strip blank space after matching #* above.  This only keeps one # to
		// comment out the line
		String regex = "^\\s*#*(\\s*" + directive.getKey().trim() + ".*?)\\s*$";
		// Group 1 captures the line without its leading # characters, so the old line is
		// re-commented with exactly one #.
		Matcher matcher = Pattern.compile( regex,
	    		Pattern.MULTILINE | Pattern.CASE_INSENSITIVE ).matcher(configFileContents);
		
        // Remove old directive, update
        Date date = new Date();
        // replaceAll rewrites every matching line in one call; each pass of the loop works on the
        // same input with the same date, so it yields the same text.
        while (matcher.find()) {        	
			if (matcher.toMatchResult().groupCount() != 1) {
				// Hard stop!  This should never happen
				// Warning: leaving outdated directive in file 
				continue;
			}
			
			// group 1: directive line, comment it out
			String found = matcher.toMatchResult().group(1);
			
			if (APACHE_DIRECTIVE_REMOVE_TAG.equals(directive.getValue())) {
				updatedContent = matcher.replaceAll(REMOVE_COMMENT_TAG + date.toString() + ":#"
						+ " " + directive.getKey().trim() 
						+ System.lineSeparator());
				ServerLogger.debugThreadFine("ApacheServerConfig> inplaceUpdateDirective>>"
						+ " Removing directive: " + found);
			} else {
				// directive update override
		        updatedContent = matcher.replaceAll(Matcher.quoteReplacement(OVERRIDE_COMMENT_TAG + date.toString() + ":#"
		        		+ System.lineSeparator() 
	        			+ "#" + found + System.lineSeparator() 
	        			+ directive.getKey() + " " + directive.getValue() 
	        			+ System.lineSeparator()));
				ServerLogger.debugThreadFine("ApacheServerConfig> inplaceUpdateDirective>>"
						+ " Overriding: " + found + " with: " + directive);
				
			}
        }
        
        return updatedContent;
	}
	
	/**
	 * Inserts the directive before every </VirtualHost> line, or appends it at end of file when
	 * there is none; the leading tag starts a new line either way.
	 */
	private String appendDirective(String configFileContents,
									Map.Entry<String, String> directive) {
		ServerLogger.debugThreadInfo("ApacheServerConfig> appendDirective>> Starting...");
		String updatedContent = null;
		
		// Append at end of </VirtualHost>
		String regex = "^\\s*" + SEPM_OPTIONAL_CONFIG_END;
				
		// Try the local section first
		Matcher matcher = Pattern.compile(regex, 
				Pattern.MULTILINE | Pattern.CASE_INSENSITIVE ).matcher(configFileContents);
		
		Date date = new Date();		
		// One replaceAll call puts a copy of the directive before each </VirtualHost>, so a file
		// with two VirtualHost blocks gets two copies; whitespace before the tag is part of the
		// match and is not kept.
		if (matcher.find()) {
			do {
				// For example "</VirtualHost>" becomes the added-by marker with the date text and
				// ":#", then "Name value", then "</VirtualHost>"; the unquoted closing pattern at
				// the end produces the literal tag.
				updatedContent = 
						matcher.replaceAll(Matcher.quoteReplacement(APACHE_DIRECTIVE_UPDATE_TAG + date.toString() + ":#"
								+ System.lineSeparator() 
								+ directive.getKey() 
								+ " " + directive.getValue() + System.lineSeparator())
								+ SEPM_OPTIONAL_CONFIG_END);
				ServerLogger.debugThreadInfo("ApacheServerConfig> appendDirective>>"
						+ " Appending: " + directive + " to " + SEPM_OPTIONAL_CONFIG_END);
			} while (matcher.find());
		} else {
			// just append - may or may not work
			updatedContent = configFileContents 
					+ APACHE_DIRECTIVE_UPDATE_TAG + date.toString() + ":#"
						+ System.lineSeparator() 
						+ directive.getKey() 
						+ " " + directive.getValue() + System.lineSeparator();
			ServerLogger.debugThreadInfo("ApacheServerConfig> appendDirective>>"
					+ " Appending: " + directive + " to end of file.");
		}
		
		ServerLogger.debugThreadInfo("ApacheServerConfig> appendDirective>> done!");
		return updatedContent;
	}

}
