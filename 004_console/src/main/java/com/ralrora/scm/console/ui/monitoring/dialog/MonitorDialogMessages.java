package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.i18n.MessageResources;

/**
 * Looks up localized strings for this package's monitoring dialogs.
 */
public class MonitorDialogMessages {

	/**
	 * Every key is resolved from the one monitordialog resource bundle.
	 */
	public static String getString(String key) {
		// The $NON-NLS-1$ marker tags the bundle name as a string not to translate.
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.dialog.monitordialog", key); //$NON-NLS-1$
	}
}
