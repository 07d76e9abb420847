package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * This the server side class that determines the content of the network protocol type.
 * The locale specific i18n class fills in the description map.
 *
 */
public class LogNetworkProtocolDescription {

    /**
     * Filled by the i18n subclass made in setLocale; empty if both loads fail.
     */
    protected static final HashMap<Integer, String> networkProtocolMap =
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
            // The class name is LogNetworkProtocolDescription_<language>_<country>; a failure
            // falls back to en_US without being printed.
            Class<?> clsLocaleProtocol =
                    Class.forName("com.ralrora.scm.common.log.i18n." +
                            "LogNetworkProtocolDescription" +
                            "_" + newLocale.getLanguage() +
                            "_" + newLocale.getCountry());
            clsLocaleProtocol.newInstance();
        }catch (Exception e) {
            try{
                Class<?> clsDefaultProtocol =
                        Class.forName("com.ralrora.scm.common.log.i18n." +
                                "LogNetworkProtocolDescription" + "_en_US");
                clsDefaultProtocol.newInstance();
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
     * This method gets proper description for a given network protocol type id.
     * @param id -- network protocol type id
     *
     * @return description for give network protocol type id
     */
    public static String getDescription(Integer id){
        if (id == null) return null;

        // A miss returns the id as text, for example 6 gives "6" when it has no entry.
        String desc = networkProtocolMap.get(id);
        if (desc == null) {
            desc = id.toString();
        }
        return desc;
    }
}
