package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.EmailMessagesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MailNotificationObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import javax.swing.JPanel;

/**
 * This panel presents notification settings and the email messages for Exchange AutoProtect.
 *
 */
public class ExchangeNotificationPane extends JPanel
	implements ContentSensitiveHelpPage
{
	private static final long serialVersionUID = 1L;

	// Pane contains all options of notification for MSFT_EXCHANGE.
	private DetectionNotificationPane detectionNotificationPane;
	
	// Pane contains all options of email messages for MSFT_EXCHANGE.	
	private EmailMsgPane emailMsgPane;
		
	// Notification settings object being edited.
	private MailNotificationObject notificationObj;

	/**
	 * Constructor of ExchangeNotificationPane.
	 *
	 */
	public ExchangeNotificationPane() {
		init();
	}
	
	/**
	 * Sets the object for this instance.
	 * 
	 * @param notificationObj
	 * 	The mail notification object
	 */
	public void setObject (MailNotificationObject notificationObj) {
		this.notificationObj = notificationObj;
		updatePanel();
	}
	
	/**
	 * Validate all interested areas for ExchangePane.
	 * 
	 * @return true if the values are valid
	 */
	public boolean valuesValid() {
	    // The email messages are checked first; the first failure stops the check, so only one
	    // error dialog is shown.
	    if (!emailMsgPane.valuesValid(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
	    		"ExchangeNotificationPane.label.exchange"))) {return false;}
		if (!detectionNotificationPane.valuesValid(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ExchangeNotificationPane.label.exchange"))) {return false;}
		return true;
	}
	
	/**
	 * Commit UI data to config object.
	 */
	public void save() {
		saveData();
	}
	
	/**
	 * Return this object's content sensitive help token.
	 * 
	 * @return The content sensitive help token string.
	 */	
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_auto_protect_msft_lotus_notifications";
	}
	
	/**
	 * Initialize the UI state for this panel.
	 *
	 */
	 private void init () {	
	    setLayout(new VerticalFlowLayout());
	    add(getDetectionNotificationPane());
	    add(getEmailMsgPane());
	 }
		
	private EmailMsgPane getEmailMsgPane () {
		if (emailMsgPane == null) {
			// Built lazily so init and saveData share a single instance.
			emailMsgPane = new EmailMsgPane (3);
		}
		return emailMsgPane;
	}

	private DetectionNotificationPane getDetectionNotificationPane () {
		if (detectionNotificationPane == null) {
			detectionNotificationPane = new DetectionNotificationPane ();
		}
		return detectionNotificationPane;
	}

	/**
	 * Setup the UI from the config object.
	 *
	 */
	private void updatePanel () {
		// setObject must run before save, and notificationObj must not be null.
		detectionNotificationPane.setObject (notificationObj.getDetectionNotificationObj());
		emailMsgPane.setObject (notificationObj.getEmailMessagesObject());
	}
	
	/**
	 * Commit the UI data to config object.
	 * 
	 */
	private void saveData () {
		// The returned object replaces the detection object held by the mail notification object.
		DetectionNotificationObject detectionNotificationObj = getDetectionNotificationPane().save();
		notificationObj.setDetectionNotificationObj(detectionNotificationObj);
		
		EmailMessagesObject emailMsgObj = getEmailMsgPane().save();
		notificationObj.setEmailMessagesObject(emailMsgObj);
	}
}
