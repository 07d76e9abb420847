package com.ralrora.scm.common.i18n;

import java.text.MessageFormat;

/**
 * This class wraps up calls to the ResourceBundle APIs to get localized string
 * resources for a specific property file.
 *
 */
public class MessageResourcesFile {

    private String filename = null;

    public MessageResourcesFile(String filename) {
        this.filename = filename;
    }

    /**
     * Gets a string
     * @param key the property key
     * @return the string
     */
    public String getString(String key) {
        // This uses the cached default-locale bundle for this file.
        return MessageResources.getInstance().getString(filename, key);
    }

    /**
     * Gets a formatted string
     * @param key the property key
     * @param arguments message arguments
     * @return formatted string
     */
    public String getString(String key, Object... arguments) {
        // With no arguments, Java picks the one-argument getString rather than this varargs
        // overload. Here single quotes in the text must be doubled, and "{0} items" with 3 gives
        // "3 items".
        return MessageFormat.format(getString(key), arguments);
    }
    
    /**
     * Gets the client type specific string if available.
     * @param key The property key.
     * @param isSMB SMB or EE locale.
     * @return Either the client specific string or the generic string.
     */
    public String getString(String key, boolean isSMB) {
        String specialKey = "";
        if (isSMB) {
            specialKey = key + ".sb";
        } else {
            specialKey = key + ".ee";
        }
        
        // The variant key is tried first: for key "title", isSMB gives "title.sb" and otherwise
        // "title.ee". Keys from parent bundles also count.
        if (MessageResources.getInstance().getResourceBundle(filename).containsKey(specialKey)) {
            return MessageResources.getInstance().getString(filename, specialKey);
        }
        
        return MessageResources.getInstance().getString(filename, key);
    }
}
