package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * This the server side class that determines the content of the Agent Behavior
 * Test Mode Logs. The locale specific i18n class fills in the description map.
 *
 */
public class AgentBehaviorTestModeDescription {
    /**
     * Filled by the i18n subclass created in setLocale, not by this class; it stays empty if
     * neither the locale class nor the en_US class can be loaded.
     */
    protected static final HashMap<Integer, String> modeMap =
            new HashMap<Integer, String>();

    private static Locale locale;
    static {
        // Runs once on class load, so the map is populated before the first getDescription call.
        setLocale(Locale.getDefault());
    };

    /**
     * This method sets the locale and is used to
     * instantiate the appropriate i18n class.
     *
     * @param newLocale -- new locale to set
     */
    public static synchronized void setLocale(Locale newLocale){
        locale = newLocale;
        try{
            // The class name is built from language and country, so a Locale with an empty country
            // yields a name ending in an underscore, which fails and falls to en_US.
            Class<?> clsLocaleMode =
                    Class.forName("com.ralrora.scm.common.log.i18n." +
                            "AgentBehaviorTestModeDescription" +
                            "_" + newLocale.getLanguage() +
                            "_" + newLocale.getCountry());
            clsLocaleMode.newInstance();
        }catch (Exception e) {
            // Any failure of the locale class, whether not found or failing to construct, falls
            // back to en_US; only a second failure is printed.
            try{
                Class<?> clsDefaultMode =
                        Class.forName("com.ralrora.scm.common.log.i18n." +
                                "AgentBehaviorTestModeDescription" + "_en_US");
                clsDefaultMode.newInstance();
            }catch (Exception ee) {
                ee.printStackTrace();
            }
        }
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
     * This method gets proper description for a given mode id in AgentBehaviorTestLog
     * @param id -- mode id
     *
     * @return description for given mode id
     */
    public static String getDescription(Integer id){
        if (id == null) return null;

        // Unknown ids return the id as text rather than null, so callers always get something to
        // show.
        String desc = modeMap.get(id);
        if (desc == null) {
            desc = id.toString();
        }
        return desc;
    }
}
