package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * This the server side class that determines the content of the Alert Types for
 * Detection Log based on Agent Security alert type id. The locale specific i18n
 * class fills in the description map.
 *
 */
public class LogAlertDescription {

    /**
     * Filled by the i18n subclass made in setLocale; empty if both loads fail.
     */
    protected static final HashMap<Integer, String> alertMap =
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
            // The class name is LogAlertDescription_<language>_<country>; a failure falls back to
            // en_US and is not printed.
            Class<?> clsLocaleAlert =
                    Class.forName("com.ralrora.scm.common.log.i18n." +
                            "LogAlertDescription" +
                            "_" + newLocale.getLanguage() +
                            "_" + newLocale.getCountry());
            clsLocaleAlert.newInstance();
        }catch (Exception e) {
            try{
                Class<?> clsDefaultAlert =
                        Class.forName("com.ralrora.scm.common.log.i18n." +
                                "LogAlertDescription" + "_en_US");
                clsDefaultAlert.newInstance();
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
     * This method gets proper description for a given alert type id in DetectionLog
     * based on AgentSecurityLog hack type.
     * @param id -- alert type id
     *
     * @return description for give alert type id
     */
    public static String getDescription(Integer id){
        if (id == null) return null;

        // A miss returns the id as text, never null for a non-null id.
        String desc = alertMap.get(id);
        if (desc == null) {
            desc = id.toString();
        }
        return desc;
    }
}
