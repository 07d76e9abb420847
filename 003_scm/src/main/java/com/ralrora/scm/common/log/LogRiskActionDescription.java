/*
 * Holds shared static tables that turn numeric risk codes and text keys into display strings for
 * one current locale. setLocale runs once from the static initializer with the default locale and
 * again on request. For each table it loads, by reflection, a class whose name ends in the
 * locale's language and country, and that class's constructor is expected to write entries into
 * the protected maps. getDescription and getStrTranslation only read the maps, falling back to the
 * id's digits or the key itself. Nothing clears a map, so entries missing from a newly loaded
 * locale keep their earlier text.
 */
package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * Every member is static, so all callers share one locale and one set of tables, and the classes
 * loaded by newInstance are created only for what their constructors write into these maps.
 */
public class LogRiskActionDescription {
    // the description message map
    protected static final HashMap<Integer, String> riskActionMap = new HashMap<>();
    protected static final HashMap<Integer, String> riskAlertIdxMap = new HashMap<>();
    protected static final HashMap<Integer, String> riskHashTypeMap = new HashMap<>();
    protected static final HashMap<Integer, String> riskWhitelistMap = new HashMap<>();
    protected static final HashMap<Integer, String> riskAppTypeMap = new HashMap<>();
    protected static final HashMap<Integer, String> riskDetectTypeMap = new HashMap<>();

    /**
     * Keyed by text rather than by number, and read only by getStrTranslation, never by
     * getDescription.
     */
    protected static final HashMap<String, String> riskSourceMap = new HashMap<>();

    private static Locale locale;

    // initialize the message map
    static {
    	// Without this run at class load, locale stays null, so getLanguage and getCountry would
    	// throw NullPointerException and every map would stay empty.
    	setLocale(Locale.getDefault());
    }
    
    /**
     * Sets a new locale for this class.
     * @param newLocale a new locale
     */
    public static synchronized void setLocale(Locale newLocale) {
    	// The locale is stored before any table loads, so it changes even when every load below
    	// fails.
    	locale = newLocale;
    	newLogRiskActionDescription(newLocale);
    	newLogRiskAlertDescription(newLocale);
    	newLogRiskHashTypeDescription(newLocale);
    	newLogRiskWhitelistDescription(newLocale);
    	newLogRiskAppTypeDescription(newLocale);
    	newLogRiskDetectTypeDescription(newLocale);
    	newLogRiskSourceDescription(newLocale);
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

    public static String getStrTranslation(String key)
    {
        if (key == null) {
            return null;
        }
        // An unmapped key comes back unchanged; for example, "abc" with no entry returns "abc".
        String desc = riskSourceMap.get(key);
        if (desc == null) {
            desc = key;
        }
        return desc;
    }

    /**
     * Get the text description for the specified log item.
     * @param itemType the specified category of log item
     * @param id log specified service code
     * @return the text description
     */
    public static String getDescription(String itemType, Integer id) {
        if (itemType == null || id == null) {
            return null;
        }

        String desc = null;
        // Names match case-sensitively except RiskAppType, which ignores case. An unknown name
        // leaves desc null and drops to the numeric text below.
        if (itemType.equals("RiskActionType")) {
            desc = riskActionMap.get(id);
        }  else if(itemType.equals("RiskAlertIdx")) {
            desc = riskAlertIdxMap.get(id);
        }  else if(itemType.equalsIgnoreCase("RiskAppType")) {
            desc = riskAppTypeMap.get(id);
        }  else if(itemType.equals("RiskDetectType")) {
            desc = riskDetectTypeMap.get(id);            
        }  else if(itemType.equals("RiskHashType")) {
            desc = riskHashTypeMap.get(id);
        }  else if(itemType.equals("RiskWhiteListReason")) {
            desc = riskWhitelistMap.get(id);
        }

        if (desc == null) {
            // For example, id 42 with no entry returns "42".
            desc = id.toString();
        }
        return desc;
    }
    
    private static synchronized void newLogRiskActionDescription(
			Locale newLocale) {
		newInstance(newLocale, "LogRiskActionDescription");
	}

	private static synchronized void newLogRiskAlertDescription(
			Locale newLocale) {
		newInstance(newLocale, "LogRiskAlertDescription");
	}

    private static synchronized void newLogRiskHashTypeDescription(
			Locale newLocale) {
		newInstance(newLocale, "LogRiskHashTypeDescription");
	}

    private static synchronized void newLogRiskWhitelistDescription(
			Locale newLocale) {
		newInstance(newLocale, "LogRiskWhitelistDescription");
	}

    private static synchronized void newLogRiskAppTypeDescription(
			Locale newLocale) {
		newInstance(newLocale, "LogRiskAppTypeDescription");
	}
    
    private static synchronized void newLogRiskDetectTypeDescription(
			Locale newLocale) {
		newInstance(newLocale, "LogRiskDetectTypeDescription");
	}

    private static synchronized void newLogRiskSourceDescription(
			Locale newLocale) {
		newInstance(newLocale, "LogRiskSourceDescription");
	}

	private static synchronized void newInstance(Locale newLocale, String objectName) {
		try {
			// For Locale fr_FR the name is
			// com.ralrora.scm.common.log.i18n.LogRiskActionDescription_fr_FR. A locale with no
			// country ends in a bare underscore, and unless such a class exists it takes the
			// fallback below.
			Class<?> cls = Class.forName("com.ralrora.scm.common.log.i18n." + objectName + "_" +
		    		newLocale.getLanguage() + "_" + newLocale.getCountry());
			// The new object is discarded; only its constructor's writes to the shared maps count.
			cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			try {
    			// After any failure, including a constructor that throws, the en_US class is
    			// tried. If that also fails, the map keeps whatever it held before.
    			Class<?> cls = Class.forName("com.ralrora.scm.common.log.i18n." + objectName + "_en_US");
    			cls.newInstance();
    		} catch(Exception ex) {
    			ex.printStackTrace();
    		}
		}
	}
}
