package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class is the server side class that determines the command type
 * from logs for Agent Security Log, Enforcer Client Log, Enforcer System Log,
 * and Enforcer Traffic Log. The locale specific i18n class fills in the
 * translation map.
 *
 */
public class LogCommandTypeDescription {

    /**
     * Unlike the other classes, this map is keyed by String command keys, not by numeric ids.
     */
    protected static final HashMap<String, String> commandTypeMap =
            new HashMap<String, String>();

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
        // The locale field is set before loading, so getLanguage reports the requested locale even
        // if only en_US loaded.
        newLogCommandTypeDescription(newLocale);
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
     * This method gets description for the command type action
     * @param key -- command type action key
     *
     * @return description, or the key itself if none is known
     */
    public static String getStrTranslation(String key){
        if (key == null) return null;

        // A miss returns the key unchanged, so untranslated commands show their raw key.
        String desc = commandTypeMap.get(key);
        if (desc == null) {
            desc = key;
        }
        return desc;
    }

    /**
     * This method instantiates the log command type description object.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newLogCommandTypeDescription(Locale newLocale) {
        newInstance(newLocale, "LogCommandTypeDescription");
    }

    /**
     * This method instantiates the corresponding class objectName based on the
     * newLocale and objectName
     *
     * @param newLocale -- new locale
     * @param objectName -- object definition class name
     */
    private static synchronized void newInstance(Locale newLocale, String objectName) {
        // For example, Locale.US loads LogCommandTypeDescription_en_US directly, with no fallback
        // step.
        try{
            Class<?> clsLocale =
                    Class.forName("com.ralrora.scm.common.log.i18n." +
                            objectName +
                            "_" + newLocale.getLanguage() +
                            "_" + newLocale.getCountry());
            clsLocale.newInstance();
        } catch (Exception e) {
            // The locale miss is printed before the fallback is tried, so a stack trace does not
            // mean no map was loaded.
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
