/*
 * Looks up a localized string for the given key in the data query message bundle through the
 * shared MessageResources instance.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.common.i18n.MessageResources;

public class DataqueryMessages
{
    public static String getString(String key)
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.dataquery.dataquery",
                        key);
    }
}
