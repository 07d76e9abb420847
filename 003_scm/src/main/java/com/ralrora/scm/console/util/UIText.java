/*
 * Maps integer UI ids to button labels and hot keys. The locale-specific data comes from
 * reflectively instantiating a per-locale class when this class loads and whenever setLocale is
 * called. Lookups then read the shared static maps.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;

public abstract class UIText {
    /**
     * Masks the top byte of an id, which selects the id's category.
     */
    private static final int FILTER =    0xFF000000;
    private static final int BUTTON =    0x00000000;

    protected static final HashMap<Integer, String> buttonMap = new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> propertyKeyMap = new HashMap<Integer, String>();

    private static Locale locale;

    static {
        setLocale(Locale.getDefault());
    }

    private static synchronized void newButtonInstance(Locale l) {
        newInstance(l, "UIButton");
    }


    private static synchronized void newInstance(Locale l, String objectName) {
        // For example, a locale of fr_FR yields the class name
        // com.ralrora.scm.console.util.i18n.UIButton_fr_FR.
        String className = "com.ralrora.scm.console.util.i18n." + objectName + "_" + l.getLanguage() + "_" + l.getCountry();
        try {
            Class<?> cls = Class.forName(className);
            cls.newInstance();
        }catch (Exception e) {
            // Falls back to the en_US class when the locale-specific class cannot be loaded or
            // instantiated.
            String defaultClassName = "com.ralrora.scm.console.util.i18n." + objectName + "_en_US";
            ConsoleLogger.log("Fail to load " + className + ", so load the default " + defaultClassName);
            try {
                Class<?> cls = Class.forName(defaultClassName);
                cls.newInstance();
            }catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }


    public static synchronized void setLocale(Locale l) {
        locale = l;
        newButtonInstance(l);
    }

    public static String getLanguage() {
        return locale.getLanguage();
    }
    public static String getCountry() {
        return locale.getCountry();
    }

    public static String get(int id) {
        // Only ids whose top byte is zero are looked up. For example, 0x00000012 passes, while
        // 0x01000012 returns null.
        if((id & FILTER) == BUTTON)
            return buttonMap.get(id);
        return null;
    }

    public static int getHotKey(int id) {
        if((id & FILTER) == BUTTON) {
            String key = propertyKeyMap.get(id);
            if(key == null)
                return -1;
            // Resolves the property key through the consoleutil bundle, with -1 as the default.
            return MessageResources.getInstance().getHotKey( "com.ralrora.scm.console.util.consoleutil", key, -1);
        }
        return -1;
    }
}
