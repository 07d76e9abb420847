package com.ralrora.scm.server.util;

import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds one shared in-memory copy of etc/semlaunchsrv.properties under catalina.home. Changes made
 * through put or setProperty reach disk only when saveSemLaunchSrvProperties is called.
 */
public class SemLaunchServiceProperties
{
	public static final String SEM_LAUNCH_RSA_SECUR_ID_EXE_KEY = "sem.launchsrv.exefilepath.taskname.RsaSecurId.sepm";
	public static final String SEM_LAUNCH_RSA_SECUR_ID_EXE_VALUE = "tomcat\\bin\\securid.exe";

	public static final String SEM_LAUNCH_RSA_SECUR_ID_TOKENCOUNT_KEY = "sem.launchsrv.tokencount.taskname.RsaSecurId";
	public static final Integer SEM_LAUNCH_RSA_SECUR_ID_TOKENCOUNT_VALUE = 1; 

	public static final String SEM_LAUNCH_LEGACY_MSIEXEC_ID_EXE_KEY = "sem.launchsrv.exefilepath.taskname.Msiexec.abs";
	public static final String SEM_LAUNCH_LEGACY_ID_TOKENCOUNT_KEY = "sem.launchsrv.tokencount.taskname.Msiexec";
	public static final String SEM_LAUNCH_LEGACY_COMMONCMD_ID_CONF_KEY = "sem.launchsrv.exefilepath.taskname.CommonCMD.conf";
	public static final String SEM_LAUNCH_LEGACY_COMMONCMD_ID_TOKENCOUNT_KEY = "sem.launchsrv.tokencount.taskname.CommonCMD";

	public static final String SEM_LAUNCH_CONFIG_RSA_AUTH_TOKENCOUNT_KEY = "sem.launchsrv.tokencount.taskname.ConfigureRSAAuth";
	public static final Integer SEM_LAUNCH_CONFIG_RSA_AUTH_TOKENCOUNT_VALUE = 1;


	private static final String SEM_LAUNCH_CONFIG_FILE_NAME = "semlaunchsrv.properties";
	// Launchexe retry times configuration
	private static final String SEND_DATA_RETRYTIMES_KEY = "sem.launchsrv.launchexe.retrytimes";
	// Server configured secret key for Launch service trusted channel.
	private static final String SEM_LAUNCH_SECRET_KEY = "sem.launchsrv.secret.key";
	// Legacy task support
	private static final String SEM_LAUNCH_AUTHORIZED_USER_DEFINED_TASKS = "sem.launchsrv.authorized.userdefined.tasks";
	private static final String SEM_LAUNCH_AUTHORIZED_USER_DEFINED_TASKS_DELIMITER = "|";
		
	private static Properties prop = new Properties();

	// initializer method
	static
	{
		try{
			loadPropertiesFile();
		}catch(Exception e){
			ServerLogger.debugThreadSevere("SemLaunchServiceProperties> loadPropertiesFile>> Exception occured. "
						+"Error message:" + e.getMessage());
			// If the file cannot be loaded, the whole JVM exits the first time any thread touches
			// this class.
			System.exit(-1);
		}
	}

	
	/**
	 * Retrieves property value of key. If key does not exist, <br/>
	 * then defaultValue is returned. 
	 * @param key
	 * @param defaultValue
	 * @return 
	 */ 
	public static String getStringValue(String key, String defaultValue)
	{
		String value = prop.getProperty(key,defaultValue);
		// The value is trimmed. null is returned only when the key is absent and the default is
		// null.
		return (value == null) ? null : value.trim();
	}
	
	/**
	 * Retrieves property value of key.
	 * @param key
	 * @return 
	 */ 
	public static String getStringValue(String key) throws Exception
	{
		// Unlike the overload above, this value is not trimmed and has no default.
		return prop.getProperty(key);
	}	

	/**
	 * Retrieves interger value of key. If key
	 * does not exist or is empty, then defaultValue is returned.
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int getIntegerValue(String key, int defaultValue)
	{
		String value = prop.getProperty(key);
		if(value == null)
		{
			return defaultValue;
		}
		try
		{
			// A value like " 5 " parses to 5 after trimming. An unparsable value is logged and the
			// default is returned.
			return Integer.parseInt(value.trim());
		} 
		catch (NumberFormatException e) 
		{
			ServerLogger.debugThreadSevere("SemLaunchServiceProperties> getIntegerValue>> NumberFormatException occured. "
						+"Error message:" + e.getMessage());
			return defaultValue;
		}
	}
	
	
	/**
	 * Retrieves the secretKey which is used by the client
	 * to establish the trusted channel with the Launch service
	 * @param void
	 * @return String
	 */
	public static String getSemLaunchServiceSecretKey()
	{
		return getStringValue(SEM_LAUNCH_SECRET_KEY, null);
	}
	
	/**
	 * Retrieves the launchexe retry times configuration
	 * @param defaultValue
	 * @return 
	 */ 
	public static int getSendDataRetryTimes(int defaultValue)
	{
		return getIntegerValue(SEND_DATA_RETRYTIMES_KEY, defaultValue); 
			
	}
	
	/**
	 * Retrieves property iterator
	 * @param void
	 * @return Iterator<Entry<Object,Object>> 
	 */ 
	public static Iterator<Map.Entry<Object, Object>> getPropIterator()
	{
		return prop.entrySet().iterator();
			
	}
	
	/**
	 *  Saves the secretKey which is used by the client
	 * to establish the trusted channel with the Launch service
	 * @param secretKey
	 * @return boolean
	 */
	public static boolean saveSemLaunchServiceSecretKey(String secretKey)
	{
		if(StringUtils.isEmpty(secretKey))
			return false;
		
		// Store secret key to properties file
		prop.put(SEM_LAUNCH_SECRET_KEY, secretKey);
		return saveSemLaunchSrvProperties();
	}
	
	/**
	 * Adds an authorized user-defined task (legacy task support)
	 * @param newTask
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	public static boolean addAuthorizedUserDefinedTask(String newTask)
	{
		if(StringUtils.isEmpty(newTask))
			return false;
		
		String userDefinedTasks = getStringValue(SEM_LAUNCH_AUTHORIZED_USER_DEFINED_TASKS, null);
		if (StringUtilities.isEmpty(userDefinedTasks)) {
			userDefinedTasks = newTask;
		} else {
			// Entries are joined with "|", e.g. "A" plus "B" gives "A|B". Nothing checks for
			// duplicates, so adding "A" twice gives "A|A".
			userDefinedTasks = userDefinedTasks + SEM_LAUNCH_AUTHORIZED_USER_DEFINED_TASKS_DELIMITER + newTask; 
		}
		
		// Store to properties file
		prop.put(SEM_LAUNCH_AUTHORIZED_USER_DEFINED_TASKS, userDefinedTasks);
		return saveSemLaunchSrvProperties();
	}
		
	/**
	 * Retrieves the authorized user-defined tasks (legacy task support)
	 * @return String
	 */
	public static String getAuthorizedUserDefinedTasks()
	{
		return getStringValue(SEM_LAUNCH_AUTHORIZED_USER_DEFINED_TASKS, null);
	}	
		
	@SuppressWarnings("unchecked")
	private static void loadPropertiesFile() throws Exception
	{
		String filePath = getSemLaunchSrvPropertiesFilePath();
		InputStream in = null;
		try 
		{
			in = new FileInputStream(filePath);
			prop.load(in);
		}
		catch (IOException e)
		{
			ServerLogger.debugThreadSevere("SemLaunchServiceProperties> loadPropertiesFile>> IOException occured. "
					+"Error message:" + e.getMessage());
			throw e;
		}
		catch (Exception e)
		{
			ServerLogger.debugThreadSevere("SemLaunchServiceProperties> loadPropertiesFile>> Exception occured. "
					+"Error message:" + e.getMessage());
			throw e;
		}
		finally
		{
			IOUtilities.closeInputStream(in);
		}
		
	}
	
	/**
	 * sets property
	 * @param key
	 * @param value
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	public static boolean setProperty(String key, String value) throws Exception
	{
		// Memory only, not saved. A null key or value throws a NullPointerException from the
		// underlying Hashtable.
		prop.setProperty(key, value);				
		return true;
	}
	
	/**
	 * saves the properties file.
	 * @param void
	 * @return boolean
	 */
	public static boolean saveSemLaunchSrvProperties(){
		
		OutputStream out = null;
		
		try {
			// Any write failure is logged and reported as false rather than thrown.
			// FileNotFoundException is an IOException and is caught first.
			out  = new BufferedOutputStream(new FileOutputStream(getSemLaunchSrvPropertiesFilePath()));
			prop.store(out, "Launch service configurations.");
		} catch (FileNotFoundException e) {
			ServerLogger.debugThreadSevere("SemLaunchServiceProperties> saveSemLaunchSrvProperties>> FileNotFoundException occured. "
					+"Error message:" + e.getMessage());
			return false;
		} catch (IOException e) {
			ServerLogger.debugThreadSevere("SemLaunchServiceProperties> saveSemLaunchSrvProperties>> IOException occured. "
					+"Error message:" + e.getMessage());
			return false;
		}
		finally{
		  IOUtilities.closeOutputStream(out);
		}
		
		return true;
	}
	
	
	/**
	 * Removes the four legacy keys from memory only. The result tells the caller whether a save is
	 * needed.
	 */
	public static boolean cleanupUnwantedEntries() {
		boolean isAnyKeyRemoved = false;
		// If required remove older, unwanted keys in properties
		if(prop.getProperty(SEM_LAUNCH_LEGACY_MSIEXEC_ID_EXE_KEY)!=null)
		{
			prop.remove(SEM_LAUNCH_LEGACY_MSIEXEC_ID_EXE_KEY);
			isAnyKeyRemoved = true;
		}

		if(prop.getProperty(SEM_LAUNCH_LEGACY_ID_TOKENCOUNT_KEY)!=null) 
		{
			prop.remove(SEM_LAUNCH_LEGACY_ID_TOKENCOUNT_KEY);
			isAnyKeyRemoved = true;
		}
		if(prop.getProperty(SEM_LAUNCH_LEGACY_COMMONCMD_ID_CONF_KEY)!=null) 
		{
			prop.remove(SEM_LAUNCH_LEGACY_COMMONCMD_ID_CONF_KEY);
			isAnyKeyRemoved = true;
		}		
		if(prop.getProperty(SEM_LAUNCH_LEGACY_COMMONCMD_ID_TOKENCOUNT_KEY)!=null)
		{
			prop.remove(SEM_LAUNCH_LEGACY_COMMONCMD_ID_TOKENCOUNT_KEY);
			isAnyKeyRemoved = true;
		}	
		return isAnyKeyRemoved;
	}
	
	private static String getSemLaunchSrvPropertiesFilePath()
	{
		// Rebuilt on each call from catalina.home; if that property is unset, the path begins with
		// the text "null".
		String serverHome = System.getProperty("catalina.home");
		return serverHome + File.separator + "etc" + File.separator + SEM_LAUNCH_CONFIG_FILE_NAME;
	}
}
