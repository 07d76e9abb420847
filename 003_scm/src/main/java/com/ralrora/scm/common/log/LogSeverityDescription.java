package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * The description of the severity level of the log
 */
public class LogSeverityDescription {
    protected static final HashMap<Integer, String> agentSecurityMap = new HashMap<>();
    protected static final HashMap<Integer, String> agentSystemMap = new HashMap<>();
    protected static final HashMap<Integer, String> agentTrafficMap = new HashMap<>();
    protected static final HashMap<Integer, String> agentBehaviorMap = new HashMap<>();
    protected static final HashMap<Integer, String> serverMap = new HashMap<>();
	protected static final HashMap<Integer, String> enforcerSystemMap = new HashMap<>();
	
    private static Locale locale;
	
    // initialize the message map
    static {
    	// Fills the severity maps for the default locale when the class loads.
    	setLocale(Locale.getDefault());
    }
    
    /**
     * Sets a new locale for this class.
     * @param newLocale a new locale
     */
    public static synchronized void setLocale(Locale newLocale) {
    	locale = newLocale;
    	newAgentSecurityInstance(newLocale);
    	newAgentSystemInstance(newLocale);
    	newAgentTrafficInstance(newLocale);
    	newAgentBehaviorInstance(newLocale);
    	newServerInstance(newLocale);
		newEnforcerSystemInstance(newLocale);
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
     * @param logType the specified category of log item
     * @param id log specified service code
     * @return the text description
     */
    public static String getDescription(String logType, Integer id) {
        if (logType == null || id == null) {
            return null;
        }

        String desc = null;
        if (logType.equals("AgentSecurityLog")) {
            desc = agentSecurityMap.get(id);
        } else if (logType.equals("AgentSystemLog")) {
            desc = agentSystemMap.get(id);
        } else if (logType.equals("AgentTrafficLog")) {
            desc = agentTrafficMap.get(id);
        } else if (logType.equals("AgentBehaviorLog")) {
            desc = agentBehaviorMap.get(id);
        }
        // Separate ifs rather than else-if; the type names are distinct, so at most one branch
        // sets desc.
        if (logType.equals("ServerAdminLog") || logType.equals("ServerSystemLog")) {
        	desc = serverMap.get(id);
	    }
 		if (logType.equals("EnforcerSystemLog")) {
			desc = enforcerSystemMap.get(id);
		}

        if (desc == null) {
            desc = id.toString();
        }
        return desc;
    }
    
	private static synchronized void newAgentSecurityInstance(
			Locale newLocale) {
    	newInstance(newLocale, "AgentSecuritySeverityDescription");
	}

	private static synchronized void newAgentSystemInstance(
			Locale newLocale) {
    	newInstance(newLocale, "AgentSystemSeverityDescription");
	}

	private static synchronized void newAgentTrafficInstance(
			Locale newLocale) {
    	newInstance(newLocale, "AgentTrafficSeverityDescription");
	}

	private static synchronized void newAgentBehaviorInstance(
			Locale newLocale) {
    	newInstance(newLocale, "AgentBehaviorSeverityDescription");
	}

	private static synchronized void newServerInstance(
			Locale newLocale) {
    	newInstance(newLocale, "ServerSeverityDescription");
	}

	private static synchronized void newEnforcerSystemInstance(
			Locale newLocale) {
    	newInstance(newLocale, "EnforcerSystemSeverityDescription");
	}

	/**
	 * Loading and constructing the locale class fills the maps as a side effect. The _en_US class
	 * is the fallback, and stack traces are printed for both failures.
	 */
	private static synchronized void newInstance(Locale newLocale, String objectName) {
		try {
			Class<?> cls = Class.forName("com.ralrora.scm.common.log.i18n." + objectName + "_" +
		    		newLocale.getLanguage() + "_" + newLocale.getCountry());
			cls.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			try {
    			Class<?> cls = Class.forName("com.ralrora.scm.common.log.i18n." + objectName + "_en_US");
    			cls.newInstance();
    		} catch(Exception ex) {
    			ex.printStackTrace();
    		}
		}
	}
}
