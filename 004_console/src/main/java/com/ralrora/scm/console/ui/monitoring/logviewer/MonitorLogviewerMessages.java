/*
 * Looks up a localized string by key in one fixed resource bundle through the shared
 * MessageResources instance.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.i18n.MessageResources;

public class MonitorLogviewerMessages {

	public static String getString(String key) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.logviewer.monitorlogviewer", key); //$NON-NLS-1$
	}
}
