package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * This the server side class that determines the content of the Agent Security
 * Hack Type for AgentSecurityLog. The locale specific i18n class fills in the
 * description map.
 *
 */
public class HackTypeDescription {

    /**
     * Filled by the i18n subclass instance made in setLocale; stays empty if both class loads
     * fail.
     */
    protected static final HashMap<Integer, String> hackTypeMap =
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
            // The class name follows the pattern HackTypeDescription_<language>_<country>; a
            // locale without a matching class falls back to en_US without any log output.
            Class<?> clsLocaleHackType =
                    Class.forName("com.ralrora.scm.common.log.i18n." +
                            "HackTypeDescription" +
                            "_" + newLocale.getLanguage() +
                            "_" + newLocale.getCountry());
            clsLocaleHackType.newInstance();
        }catch (Exception e) {
            try{
                Class<?> clsDefaultHackType =
                        Class.forName("com.ralrora.scm.common.log.i18n." +
                                "HackTypeDescription" + "_en_US");
                clsDefaultHackType.newInstance();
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
     * This method gets hack types for Agent Security Log
     */
    public static HashMap<Integer, String> getAgentSecurityHackTypes(){
        // Returns the live shared map, not a copy, so callers' changes affect every later lookup.
        return hackTypeMap;
    }

    /**
     * This method gets proper description for a given hack type id in AgentSecurityLog
     * @param hackTypeId -- hackType id
     *
     * @param eventId -- event id: 206 - Intrusion Detection Log, 209 - Agent Security Log
     *
     * @return description for given hackTypeId
     */
    public static String getDescription(Integer hackTypeId, Integer eventId){
        if (hackTypeId == null) return null;

        String desc = null;
        // eventId must be non-null or this unboxing throws; only hackTypeId is null-checked.
        int eId = eventId.intValue();
        // Only event 209 uses the map; event 206 builds a text from the id, and any other event id
        // gets an empty string.
        if( eId== 209) {
            desc = hackTypeMap.get(hackTypeId);
        } else if (eId == 206) {
            desc = "Intrusion ID: "+ hackTypeId.intValue();
        }

        // Unlike the other description classes, a miss yields an empty string, not the id.
        if (desc == null) {
            desc = "";
        }
        return desc;
    }
}
