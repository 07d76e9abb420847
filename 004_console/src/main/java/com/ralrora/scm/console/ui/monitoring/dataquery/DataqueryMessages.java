/*
 * Looks up localized strings for the data query screens by key, from the dataquery message bundle,
 * through the shared MessageResources instance.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.common.i18n.MessageResources;

public class DataqueryMessages {
    private static String MESSAGE_FILE_NAME = "com.ralrora.scm.console.ui.monitoring.dataquery.dataquery";
    public static String getString(String key)
    {
        return MessageResources.getInstance().getString(MESSAGE_FILE_NAME, key);
    }
}
