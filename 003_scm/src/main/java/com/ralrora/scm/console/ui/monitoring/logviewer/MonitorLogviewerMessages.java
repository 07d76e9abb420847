/*
 * Looks up a localized string for the given key in the log viewer message bundle through
 * MessageResources.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.i18n.MessageResources;

public class MonitorLogviewerMessages
{
    public static String getString(String key)
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.logviewer.monitorlogviewer", key);
    }
}
