/*
 * Opens the login URL from ScmProperties.getSaepLoginUrl, in a browser tab through the client
 * agent under the web console, otherwise through the desktop URL helper.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.util.URLUtility;

import javax.swing.SwingUtilities;

public class SsoLoginUtil {

	public void openLink(){
		// Deferred to the Swing event thread, so openLink returns before the URL opens.
		SwingUtilities.invokeLater(() -> {

			String urlLink = ScmProperties.getSaepLoginUrl();
			openPopupWindow(urlLink);
		});
	}

	private void openPopupWindow(String urlLink) {
		boolean isAjaxSwingRequest = AjaxSwingCommonUtil.isAjaxSwingRunning();
		ConsoleLogger.log("openPopupWindow>> isAjaxSwingRequest: "+isAjaxSwingRequest);

		if(isAjaxSwingRequest) {
			try {
				// Double quotes become single quotes before the URL goes to the tab, and any
				// failure is only logged.
				String url = urlLink.replace('"', '\'');
				ClientAgent.getCurrentInstance().openInNewTab(url);
			}
			catch(Exception ex) {
				ConsoleLogger.log("openPopupWindow>> Exception while opening NSL url: "+ex.getMessage());
			}
		}
		else {
			URLUtility.showURL(urlLink);
		}
	}
}
