package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class is the server side class that defines the agent and enforcer
 * action descriptions. The locale specific i18n classes fill in the
 * description maps.
 *
 */
public class LogActionDescription {

    /**
     * Both maps are filled by separate i18n classes, so one can be populated while the other stays
     * empty.
     */
    protected static final HashMap<Integer, String> agentActionMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> enforcerActionMap =
            new HashMap<Integer, String>();

    private static Locale locale;
    static {
        setLocale(Locale.getDefault());
    };

    /**
     * This method sets the locale and is used to
     * instantiate the appropriate i18n classes.
     *
     * @param newLocale -- new locale to set
     */
    public static synchronized void setLocale(Locale newLocale){
        locale = newLocale;
        // Each map is loaded on its own, so a missing agent class does not stop the enforcer class
        // from loading.
        newAgentActionInstance(newLocale);
        newEnforcerActionInstance(newLocale);
    }

    /**
     * This method gets language description
     */
    public static String getLanguage() {
        return locale.getLanguage();
    }

    /**
     * This method gets country description
     */
    public static String getCountry() {
        return locale.getCountry();
    }

    /**
     * This method obtains the description for a specific action id in the AgentXXXXLog
     * or EnforcerXXXXLog
     * @param isAgentEvent -- whether this Log Type Description is for Agent side
     *
     * @param id -- event action id
     *
     * @return description for given actionId
     */
    public static String getDescription(boolean isAgentEvent, Integer id){
        if (id == null) return null;

        String desc = null;
        if (isAgentEvent) {
            // The flag alone picks the map; the same id can mean different actions on the agent
            // and enforcer sides.
            desc = agentActionMap.get(id);
        } else {
            desc = enforcerActionMap.get(id);
        }
        if (desc == null) {
            // A miss returns the id as text, for example 17 gives "17".
            desc = id.toString();
        }
        return desc;
    }

    /**
     * This method instantiates the agent action log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newAgentActionInstance(Locale newLocale) {
        newInstance(newLocale, "AgentActionDescription");
    }

    /**
     * This method instantiates the enforcer action log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newEnforcerActionInstance(Locale newLocale) {
        newInstance(newLocale, "EnforcerActionDescription");
    }

    /**
     * This method instantiates the corresponding class objectName based on the
     * newLocale and objectName
     *
     * @param newLocale -- new locale
     * @param objectName -- object definition class name
     */
    private static synchronized void newInstance(Locale newLocale, String objectName) {
        // For example, Locale.GERMANY looks up AgentActionDescription_de_DE and falls back to
        // AgentActionDescription_en_US.
        try{
            Class<?> clsLocale =
                    Class.forName("com.ralrora.scm.common.log.i18n." +
                            objectName +
                            "_" + newLocale.getLanguage() +
                            "_" + newLocale.getCountry());
            clsLocale.newInstance();
        } catch (Exception e) {
            // Every miss on a locale class is printed, even when the en_US fallback then succeeds.
            e.printStackTrace();
            try{
                Class<?> cls = Class.forName("com.ralrora.scm.common.log.i18n." +
                        objectName +
                        "_" + "en_US");
                cls.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
