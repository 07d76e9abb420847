/*
 * Looks up monitoring UI text by key from the monitoring message bundle via the shared
 * MessageResources instance.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.i18n.MessageResources;

public class MonitoringMessages {
    public static String getString(String key) {
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.monitoring.monitoring", key);
    }
}
