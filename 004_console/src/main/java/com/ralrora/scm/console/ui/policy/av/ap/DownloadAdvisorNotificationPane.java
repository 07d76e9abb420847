package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;

public class DownloadAdvisorNotificationPane
	extends DetectionNotificationPane
{
	private static final long serialVersionUID = 1L;

	public DownloadAdvisorNotificationPane() {
		super (DetectionNotificationPane.PaneType.DOWNLOAD_ADVISOR);
	}

	/**
	 * The options argument is ignored; only the detection object drives the pane.
	 */
	public void setObject(
		DetectionNotificationObject dno,
		DownloadAdvisorOptions daNotificationObj)
	{
		super.setObject (dno);
	}

	/**
	 * Returns this object's content sensitive help token.
	 * 
	 * @return The content sensitive help token string.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_auto_protect_files_download_protection_notifications";
	}

	// Validate all fields in DownloadAdvisorNotificationPane
	public boolean valuesValid() {
		//Validate the custom message.
		if(!valuesValid(MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
					"DownloadAdvisorNotificationPane.label.da"))) {return false;}
		return true;
	}
}
