package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class is the server side class that determines the content of logs for the
 * Detection Log based on Enforcer type. The locale specific i18n class fills in
 * the description map.
 *
 */
public class LogEnforcerTypeDescription {

    /**
     * Filled by the i18n subclass made in setLocale; empty if both loads fail.
     */
    protected static final HashMap<Integer, String> enforcerTypeMap =
            new HashMap<Integer, String>();

    private static Locale locale;
    static {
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
            // The class name is LogEnforcerTypeDescription_<language>_<country>; a failure falls
            // back to en_US without being printed.
            Class<?> clsLocaleEnforcer =
                    Class.forName("com.ralrora.scm.common.log.i18n." +
                            "LogEnforcerTypeDescription" +
                            "_" + newLocale.getLanguage() +
                            "_" + newLocale.getCountry());
            clsLocaleEnforcer.newInstance();
        }catch (Exception e) {
            try{
                Class<?> clsDefaultEnforcer =
                        Class.forName("com.ralrora.scm.common.log.i18n." +
                                "LogEnforcerTypeDescription" + "_en_US");
                clsDefaultEnforcer.newInstance();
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
     * This method gets proper description for a given enforcerType id in DetectionLog
     * @param id -- enforcerType id
     *
     * @return description for give enforcerType id
     */
    public static String getDescription(Integer id){
        if (id == null) return null;

        // A miss returns the id as text.
        String desc = enforcerTypeMap.get(id);
        if (desc == null) {
            desc = id.toString();
        }
        return desc;
    }
}
