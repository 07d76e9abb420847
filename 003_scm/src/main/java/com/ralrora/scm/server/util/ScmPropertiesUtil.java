/*
 * Reads and writes the server's conf.properties file under the catalina.home etc directory, and
 * rewrites the port lines in the Apache httpd.conf and ssl.conf files that sit beside the server
 * home. Every change to conf.properties goes through loadConfProp and then saveConfProp: the whole
 * file is read into a fresh Properties, changed in memory, and written back in full. Any key,
 * comment or order that Properties does not keep is lost on each save. The static
 * get/set/getBoolean/getInt helpers work on a Properties the caller already holds and supply
 * defaults for missing or unparsable values.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScmPropertiesUtil {
	/**
	 * Read once when the class loads; every path constant below is built from this value.
	 */
	public final static String serverHome = System.getProperty("catalina.home"); 
	/**
	 * The parent of the server home, used to reach the apache directory that sits next to it.
	 */
	public static final String SEPM_ROOT = serverHome + System.getProperty("file.separator") + "..";
	
	public final static int SCM_KEEPREQPLICATIONALIVE_DEFAULT = 10;
	public final static String SCM_KEEPREQPLICATIONALIVE = "scm.replication.keepalive";

	public static final boolean SCM_ENABLE_REPLICAION_INBOX_DROP_DEFAULT = false;//default disable
	public static final String SCM_ENABLE_REPLICAION_INBOX_DROP = "scm.replication.inbox.drop";
	public static final String SCM_REPLICATION_GUID = "scm.replication.guid";
	
	/**
	 * 4 * 3600 = 14400.
	 */
	public static final int REPLICAION_SESSION_TIMEOUT_DEFAULT = 4*3600;
	public static final String REPLICAION_SESSION_TIMEOUT = "scm.replication.session.timeout";
	/**
	 * 4 * 60 = 240.
	 */
	public static final int REPLICAION_SOCKET_TIMEOUT_DEFAULT = 4 * 60;
	public static final String REPLICAION_SOCKET_TIMEOUT = "scm.replication.socket.timeout";

	public static final String EMBEDDED_DB_CONNECTION_TIMEOUT = "scm.db.embedded.connection.timeout";
	public static final int EMBEDDED_DB_CONNECTION_TIMEOUT_DEFAULT = 720;

	/**
	 * Resolves to <catalina.home>/etc/conf.properties, using the platform separator.
	 */
	public static final String configFilePath= new StringBuffer(100).append(serverHome).append(System.getProperty("file.separator")).append("etc").append(System.getProperty("file.separator")).append("conf.properties").toString();
	public static final String WEBSERVER_CONFIG_FILE = SEPM_ROOT + System.getProperty("file.separator") + "apache"+System.getProperty("file.separator") + "conf" + System.getProperty("file.separator") + "httpd.conf";
	public static final String WEBSERVER_SSL_CONFIG_FILE = SEPM_ROOT + System.getProperty("file.separator") + "apache" + System.getProperty("file.separator") + "conf" + System.getProperty("file.separator") + "ssl" + System.getProperty("file.separator") + "ssl.conf";
	public final static String SCM_DB_EMBEDDED_OS_DISK_CACHE = "scm.db.embedded.osdiskcache";
	public static final String DISK_SPACE_WARNING = "scm.server.diskspace.warning";
	public static final String DISK_SPACE_SEVERE = "scm.server.diskspace.severe";
	/**
	 * The severe default (512) is below the warning default (1024), so severe is the lower
	 * threshold.
	 */
	public static final int DEFAULT_DISK_SPACE_SEVERE = 512;
	public static final int DEFAULT_DISK_SPACE_WARNING = 1024;


	/**
	 * @param String $key
	 * @param String $value
	 * @return true
	 */
	public static boolean updateElementInPropFile(String key, String value) throws ServerException {
		// Properties.setProperty throws NullPointerException on a null value, so null is stored as
		// an empty string instead.
		if (value == null)
			value = "";
		System.out.println("updateElementInPropFile: key"+key+" ,value: "+value);
		// The whole file is read and rewritten for every single key, so each call costs a full
		// load and store.
		Properties prop = loadConfProp();
		prop.setProperty(key, value);
		saveConfProp(prop);
		// Always true; any read or write failure comes out as a ServerException instead.
		return true;
	}

	/**
	 * Replaces (renames) the old propertyKey with new propertyKey in
	 * configuration file identified by configFilePath. If the oldKey existed
	 * then propertyValue is returned else null is returned. If the
	 * propertyKey's value is empty or null then property will still be renamed.
	 *
	 * @param oldKey
	 *            the old keyName
	 * @param newKey
	 *            the new keyName
	 * @return propertyValue if oldKey existed, else null is returned.
	 */
	public static String renameProperty(String oldKey, String newKey) throws ServerException{
		String value = null;
		System.out.println(new StringBuffer("renameProperty: Updating/Renaming property key name: ").append(oldKey).append(" to ").append(newKey).append(" in ").append(configFilePath).toString());
		// Null or blank keys return null without touching the file, the same result as when oldKey
		// is absent.
		if(oldKey == null || newKey == null || oldKey.trim().equals("") || newKey.trim().equals("")) {
			// silently return null
			return value;
		}

		Properties properties = loadConfProp();
		value = properties.getProperty(oldKey);
		// When oldKey is missing nothing is written. If newKey already exists, its value is
		// replaced: a=1, b=2 renamed a→b gives b=1.
		if(value != null) {
			// only rename if oldKey exists
			properties.remove(oldKey);
			properties.setProperty(newKey, value);
			saveConfProp(properties);
		}
		return value;
	}

	/**
	 * removes property for key from configuration file identified by configFilePath.
	 *
	 * @param key
	 *            the keyName to remove
	 */
	public static void removeProperty(String key) throws ServerException {
		Properties prop = loadConfProp();
		// Removing a key that is not present still rewrites the file.
		prop.remove(key);
		saveConfProp(prop);
			System.out.println(new StringBuffer("Removing property key name: ").append(key).append(" from ").append(configFilePath).append(" succeeded.").toString());
	}


	/**
	 * Returns a new Properties on each call. A missing or unreadable file raises ServerException
	 * with the IOException as its root cause.
	 */
	public static Properties loadConfProp() throws ServerException
	{
		java.util.Properties prop = new java.util.Properties();

		InputStream is = null;
		try {
			is = new FileInputStream(configFilePath);
			prop.load(is);
			return prop;
		} catch (IOException e) {
			System.out.println("loadConfProp: Error while reading conf.properties file. IOException: " + e.getMessage());
			ServerException se = new ServerException(-1996423168, 84, new String[]{configFilePath});
			se.setRootCause(e);
			throw se;
		} finally {
			IOUtilities.closeInputStream(is);
		}
	}

	public static void saveConfProp(java.util.Properties prop) throws ServerException
	{
		OutputStream os = null;
		BufferedOutputStream bos = null;
		try {
			// Opening FileOutputStream truncates the existing file before store writes anything.
			os = new FileOutputStream(configFilePath);
			bos = new BufferedOutputStream(os);
			prop.store(bos, "Server Configuration Properties (conf.properties file)");
			bos.flush();
		} catch (IOException e) {
			System.out.println("saveConfProp: Error while saving conf.properties file. IOException: " + e.getMessage());
			ServerException se = new ServerException(-1996423168, 84, new String[]{configFilePath});
			se.setRootCause(e);
			throw se;
		} catch(Exception ex){
			throw new ServerException(ex);
		} finally {
			// Closing the buffered stream also closes the underlying FileOutputStream.
			IOUtilities.closeOutputStream(bos);
		}
		System.out.println("saveConfProp: done");
	}

	/**
	 * @param String $serverPort
	 * @param boolean $isHttps
	 * @return void
	 */
	public static void updateWebserverPortInPropAndApacheConfFile(String serverPort, boolean isHttps) throws ServerException
	{
			 //update property
			 if (isHttps)
					 ScmPropertiesUtil.updateElementInPropFile("scm.console.reporting.https.port", serverPort);
			 else
					 ScmPropertiesUtil.updateElementInPropFile("scm.webserver.http.port", serverPort);
			 // The property has already been saved at this point, so a failure below leaves
			 // conf.properties holding the new port while the Apache file keeps the old one.
			 InputStream is = null;
			 OutputStream os = null;
			 BufferedReader reader = null;
			 String configFile = null;
			 if (isHttps)
				 configFile = WEBSERVER_SSL_CONFIG_FILE;
			 else
				 configFile = WEBSERVER_CONFIG_FILE;
			 try
			 {
				 	  is = new FileInputStream(configFile);
					  reader = new BufferedReader(new InputStreamReader(is));
					  StringBuffer fileData = new StringBuffer();
					  char[] buffer = new char[1024];
					  int len = reader.read(buffer);
					  // read returns -1 at end of stream, which ends the loop.
					  while(len > 0)
					  {
						  fileData.append(buffer, 0, len);
						  len = reader.read(buffer);
					  }
					  //Replace Listen portNumber in the conf file
					  Pattern listen = Pattern.compile("^(\\s*Listen\\s+([^:]*:)?)(\\d{1,5})(\\s*)$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
					  Matcher matcher = listen.matcher(fileData);
					  String replaced = matcher.replaceFirst("$1"+serverPort+"$4");
					  String replacedPortAndListen = null;
					  if (isHttps)
						{
							//Replace VirtualHost portNumber in ssl.conf File
							Pattern virtualHost = Pattern.compile("^(<VirtualHost\\s+([^:]*:)?)(\\d{1,5})(\\s*)>$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
							Matcher matcherPort = virtualHost.matcher(replaced);
							replacedPortAndListen = matcherPort.replaceFirst(new StringBuilder().append("$1").append(serverPort).append("$4").append(">").toString());
						}
					  else
					  {
						  replacedPortAndListen = replaced;
					  }
					  //Make the file writable before overwriting it
					  File f = new File(configFile);
					  // Makes the file writable before it is opened for overwrite.
					  if(!f.canWrite())
						f.setWritable(true);
					  os = new BufferedOutputStream(new FileOutputStream(configFile));
					  // getBytes uses the platform charset, the same one InputStreamReader used to
					  // read the file.
					  os.write(replacedPortAndListen.getBytes());
					  os.flush();
			 } catch (Exception ex) {
				 ex.printStackTrace();
				 ServerLogger.log(Level.WARNING, "ScmPropertiesUtil.updateWebserverPortInPropAndApacheConfFile() >> Exception ");
				 throw new ServerException(ex);
			 } finally {
				 IOUtilities.closeReader(reader);
				 IOUtilities.closeInputStream(is);
				 IOUtilities.closeOutputStream(os);
			 }
	}

	/**
	 * @param String $serverPort
	 * @return void
	 */
	public static void updateWebserverPortInPropAndApacheConfFile(String serverPort)
	{
		// Covers only the HTTP port. A ServerException is printed and swallowed, so the caller is
		// not told of a failure.
		try
		{
			//Replace Listen portNumber in httpd.conf file
			updateWebserverPortInPropAndApacheConfFile(serverPort, false);
		}
		catch (ServerException ex)
		{
			System.err.println("Unable to update webserver port in properties/ configuration file");
			ex.printStackTrace();
		} 
	}


	public static Object remove(Properties p, String key) 
	{
		return p.remove(key);
	}

	public static String get(Properties p, String key, String defaultValue) 
	{
		return p.getProperty(key, defaultValue);
	}
	
	public static Object set(Properties p, String key, String value) 
	{
		if (null == value)
			value = "";
		// Returns the previous value for the key, or null if there was none.
		return p.setProperty(key, value);
	}
	
	public static boolean getBoolean(Properties p, String key, boolean defaultVal) 
	{
		// Boolean.valueOf gives true only for "true" in any case. A stored "yes" gives false, not
		// the default.
		return Boolean.valueOf(get(p, key, String.valueOf(defaultVal)));
	}

	public static int getInt(Properties p, String key, int defaultVal)
	{
		int value = defaultVal;
		try
		{
			// A missing key parses the default's own string. Non-numeric or space-padded text such
			// as " 10" throws NumberFormatException, and defaultVal is then kept.
			value = Integer.parseInt(get(p, key, String.valueOf(defaultVal)));
		}
		catch(java.lang.NumberFormatException n)
		{/*do nothing */}

		return value;
	}
}
