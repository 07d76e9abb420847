package com.ralrora.scm.console.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Locale;

public abstract class UIText {

	//constants for button IDs
	private static final int FILTER						= 0xFF000000;
	/**
	 * IDs whose top byte is zero are button IDs; get and getHotKey look up only those.
	 */
	private static final int BUTTON						= 0x00000000;

	static HashMap<Integer,String> buttonMap = new HashMap<Integer, String>();
	
	final static HashMap<Integer,String> propertyKeyMap = new HashMap<Integer, String>();

	private static Locale locale;

	/**
	 * Loads the UIButton class for the default locale,
	 * falling back to the en_US one if it doesn't exist.
	 */
	
	static { // setup base on local     
		// Runs when the class loads, so the button map is filled before any lookup.
		setLocale(Locale.getDefault());
	}

	/**
	 * @return Returns the buttonMap.
	 */
	protected static HashMap<Integer,String> getButtonMap() {
		return buttonMap;
	}

	/**
	 * @return Returns the propertyKeyMap.
	 */
	 protected static HashMap<Integer,String> getPropertyKeyMap() {
		return propertyKeyMap;
	}

	private static synchronized void newButtonInstance(Locale l) {
		newInstance(l, "UIButton");
	}

	/**
	 * Loading the locale class named by language and country is expected to fill the maps when it
	 * is instantiated; if it cannot be loaded, the en_US class is used instead.
	 */
	private static synchronized void newInstance(Locale l, String objectName) {
		String className = "com.ralrora.scm.console.util.i18n."
				+ objectName + "_" + l.getLanguage() + "_" + l.getCountry();
		
		try {
			// if class doesn't exist, exception is thrown
			Class<?> cls = Class.forName(className);
			cls.newInstance();
		} catch (Exception e) {
			String defaultClassName = "com.ralrora.scm.console.util.i18n."+objectName+"_en_US";
			ConsoleLogger.log("Fail to load " + className + ", so load the default " + defaultClassName);
			try {
				Class<?> cls = Class.forName(defaultClassName);
				cls.newInstance();
			} catch (Exception ee) {
				// If the en_US class also fails, the error is only logged and lookups return null
				// or -1.
				LoggerUtilities.logException(ee);
			}
		}
	}

	public static synchronized void setLocale( Locale l ) {
		locale = l;
		newButtonInstance(l);
	}

	public static String getLanguage() {
		return locale.getLanguage();
	}

	public static String getCountry() {
		return locale.getCountry();
	}

	public static String get(int id) {
		// Returns null for IDs that have any bit of the top byte set.
		if ((id & FILTER) == BUTTON) {
			return buttonMap.get(id);
		} 
		else {
			//do nothing code should not come here.
			return null;
		}
	}
	
	public static int getHotKey(int id) {
		int normalID = id & FILTER;
		if (normalID == BUTTON) {
			Object hotkey = propertyKeyMap.get(id);
			// -1 means there is no hot key, both for an unmapped ID and for a non-button ID.
			if (hotkey == null) 
				return -1;
			String theKey = (String) hotkey;
			return MessageResources.getInstance().getHotKey("com.ralrora.scm.console.util.consoleutil", theKey, -1);
		} 
		return -1;
	}	

}
