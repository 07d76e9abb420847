package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * The description of traffic direction
 */
public class LogTrafficDirectionDescription {
    protected static final HashMap<Integer, String> trafficDirectionMap = new HashMap<>();
    
    private static Locale locale;

    // initialize the message map
    static {
    	setLocale(Locale.getDefault());
    }
    
    /**
     * Sets a new locale for this class.
     * @param newLocale a new locale
     */
    public static synchronized void setLocale(Locale newLocale) {
    	locale = newLocale;
    	try {
    		Class<?> cls = Class.forName("com.ralrora.scm.common.log.i18n.LogTrafficDirectionDescription_" +
    		    		newLocale.getLanguage() + "_" + newLocale.getCountry());
    		cls.newInstance();
    	} catch(Exception e) {
    		try {
    			Class<?> cls = Class.forName("com.ralrora.scm.common.log.i18n.LogTrafficDirectionDescription_en_US");
    			cls.newInstance();
    		} catch(Exception ee) {
    			ee.printStackTrace();
    		}
    	}
    }
    
    /**
     * Returns the language part of the locale.
     * @return the language code as defined in ISO 639.
     */
    public static String getLanguage() {
    	return locale.getLanguage();
    }
    
    /**
     * Returns the country code of the locale.
     * @return the country/region code as defined in ISO 3166.
     */
    public static String getCountry() {
    	return locale.getCountry();
    }
    
    /**
     * Get the text description for the specified log item.
     * @param id traffic direction
     * @return the text description
     */
    public static String getDescription(Integer id) {
        if (id == null) {
            return null;
        }

        String desc = trafficDirectionMap.get(id);
        if (desc == null) {
            desc = id.toString();
        }
        return desc;
    }
}
