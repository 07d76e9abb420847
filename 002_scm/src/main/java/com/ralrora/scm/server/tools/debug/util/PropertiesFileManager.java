package com.ralrora.scm.server.tools.debug.util;

import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * This class manage an properties file
 * 
 * Manage an Java Properties file
 *
 */
public class PropertiesFileManager {

	private static final Logger log = DataCollectorLogger.getLogger();

	/**
	 * In-memory state. load replaces it, and set, enable and disable change it only until save
	 * writes it out.
	 */
	private Properties prop;

	public PropertiesFileManager() {
		super();
		prop = new Properties();
	}

	/**
	 * Load the Properties file
	 * 
	 * @param fileName
	 * @return boolean
	 */
	public boolean load(String fileName) {
		boolean result = true;
		InputStream is = null;

		try {
			log.info("PropertiesFileManager> Loading the proerties file [" + fileName + " ]");
			
			File file = new File(fileName);
			
			// A missing file is created empty, so the load below reads zero properties instead of
			// failing.
			if(!file.exists()){
				boolean value = file.createNewFile();
				
				if(!value){
					log.info("PropertiesFileManager> Cannot create the proerties file [" + fileName + " ]!");
				}
			}
			
			is = new BufferedInputStream(new FileInputStream(fileName));
			// Cleared only after the stream has opened, so a file that cannot be opened leaves the
			// earlier values in place.
			prop.clear();
			prop.load(is);

		} catch (Throwable e) {
			result = false;
			e.printStackTrace();
			log.warning("PropertiesFileManager> load -> Error:" + e.getMessage());
		} finally {
			IOUtilities.closeInputStream(is);
		}
		return result;
	}

	/**
	 * Get the property value by key
	 * 
	 * @param key
	 * @return String
	 */
	public String get(String key) {
		String value = prop.getProperty(key);

		// Values come back trimmed. A missing key gives null.
		return (value == null) ? null : value.trim();
	}

	/**
	 *  Set the property value by key. If existing key value, then replace it.
	 * @param key
	 * @param value
	 */
	public void set(String key, String value) {

		prop.setProperty(key, value);
	}

	/** 
	 * Enable a key, following the coding convention of properties. 
	 * @param key
	 * @return boolean
	 */
	public boolean enable(String key) {
		boolean result = false;
		// Only keys ending in ".enable" are set to "1". Other keys are left untouched and false is
		// returned.
		if (key.endsWith(".enable")) {
			prop.setProperty(key, "1");
			result = true;
		}
		return result;
	}

	/** 
	 * Disable a key, following the coding convention of properties. 
	 * @param key
	 * @return boolean
	 */
	public boolean disable(String key) {

		boolean result = false;

		// Only keys ending in ".enable" are set to "0". Other keys are left untouched and false is
		// returned.
		if (key.endsWith(".enable")) {
			prop.setProperty(key, "0");
			result = true;
		}

		return result;
	}

	/**
	 * save the properties into file
	 * 
	 * @param fileName
	 * @return boolean
	 */
	public boolean save(String fileName) {

		boolean result = true;
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(fileName));
			// Writes every property in memory with no header comment, replacing the file's
			// contents.
			prop.store(os, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			log.warning("PropertiesFileManager> save -> Error:" + e.getMessage());
		} finally {
			IOUtilities.closeOutputStream(os);
		}

		return result;
	}

	/**
	 * The key will set finished to speical properties file
	 * @param fileName properties file name
	 * @param key key 
	 * @return boolean
	 */
	public boolean setFinished(String fileName,String key){
		boolean result = false;
		
		// Reloads from disk first, so unsaved in-memory changes are dropped before the key is set
		// to "1" and written back.
		result = load(fileName);
		
		if(result){
			// Set the finished value as 1.
			set(key, "1");
			
			// updating the properties file.
			result = save(fileName);
			
			log.info("PropertiesFileManager> setFinished -> Set "+ key +" as finished.");
		}
		
		return result;		
	}
	
	/**
	 * Changes memory only. Nothing reaches the file until save.
	 */
	public void resetFinished(String key){
		
		set(key, "0");
		
	}
	
	/**
	 * clean the properties
	 */
	public void clean() {
		
		prop.clear();
	}

}
