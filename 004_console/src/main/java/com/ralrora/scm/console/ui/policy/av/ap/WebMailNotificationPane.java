/*
 * A panel for webmail notification settings, stacking a detection-notification sub-pane, an
 * email-message sub-pane and a progress section of two lock-and-value checkbox pairs. setObject
 * binds a MailNotificationObject and copies its values into the controls, and save writes the
 * controls back into that same object, setting its detection and message parts to whatever the
 * sub-panes' save methods return. Both directions dereference notificationObj, so setObject must
 * be called before save. valuesValid defers to the two sub-panes.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.EmailMessagesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MailNotificationObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class WebMailNotificationPane 
	extends JPanel
	implements ContentSensitiveHelpPage {

	static private final long serialVersionUID = 1L;
	private DetectionNotificationPane detectionNotificationPane;
	private EmailMsgPane emailMsgPane;
	private AvTemplatePane progressPane;
	private LockCheckBox lockDisplayProgressChk;
	private JCheckBox displayProgressChk;
	private LockCheckBox lockDisplayTrayIconChk;
	private JCheckBox displayTrayIconChk;
	/**
	 * Null until setObject is called; updatePanel and saveData both need it set.
	 */
	private MailNotificationObject notificationObj;

  	public WebMailNotificationPane() {
		// All child panes and checkboxes are built here, which is why updatePanel can use the
		// fields directly.
		init();
	}

	public boolean valuesValid() {
		// The message pane is checked first and a failure returns at once, so the detection pane
		// is checked only when the message pane passes; both receive the same localized webmail
		// label.
		if (!emailMsgPane.valuesValid((MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "WebMailNotificationPane.label.webmail")))) {
			return false;
		}
		if (!detectionNotificationPane.valuesValid((MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "WebMailNotificationPane.label.webmail")))) {
			return false;
		}
		return true;
	}

	public void setObject(MailNotificationObject notificationObj) {
		this.notificationObj = notificationObj;
		updatePanel();
	}

    public void save() {
		saveData();
	}

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_auto_protect_internet_email_notifications";
	}
	
	//==========================================================================
	// Private methods
	//==========================================================================

	/**
	 * Initialize the global panel
	 */
	private void init() {
		// The order of these adds fixes the top-to-bottom order of the three sections.
		setLayout(new VerticalFlowLayout());
		add(getDetectionNotificationPane());
		add(getEmailMsgPane());
		add(getProgressPane());
	}
	/**
	 * Returns [Webmail Message] panel.
	 * @return javax.swing.JPanel
	 */
	private EmailMsgPane getEmailMsgPane(){
		if (emailMsgPane ==null){
			 emailMsgPane = new EmailMsgPane(1);
		}
		return emailMsgPane;
	}

	/**
	 * Returns [Detection Notifications] panel.
	 * @return javax.swing.JPanel.
	 */
	private DetectionNotificationPane getDetectionNotificationPane(){
		if (detectionNotificationPane ==null){
			 detectionNotificationPane = new DetectionNotificationPane();
		}
		return detectionNotificationPane;
	}

	/**
	 * Return the [Progress Notification] panel
	 * @return javax.swing.JPanel
	 */
	private JPanel getProgressPane() {
		if(progressPane == null) {
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "WebMailNotificationPane.label.progressNotifications");
			String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "WebMailNotificationPane.label.progressNotificationsDesc");
			progressPane = new AvTemplatePane(title,desc);

			// The lock boxes start unselected and show the lock icon when selected.
			lockDisplayProgressChk = new LockCheckBox(Boolean.FALSE.booleanValue());
			lockDisplayProgressChk.setSelectedIcon(AvConstants.lockIcon);
			lockDisplayTrayIconChk = new LockCheckBox(Boolean.FALSE.booleanValue());
			lockDisplayTrayIconChk.setSelectedIcon(AvConstants.lockIcon);

			displayProgressChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "WebMailNotificationPane.checkbox.displayProgressIndicator"));
			displayTrayIconChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "WebMailNotificationPane.checkbox.displayTrayIcon"));

			JPanel pane = new JPanel();
			pane.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(5,0,0,0);

			// Lays out a two-by-two grid: lock boxes in column 0 and their setting boxes in column
			// 1, with progress in row 0 and tray icon in row 1, each cell with 5 pixels above.
			c.gridx = 0;
			c.gridy = 0;
			pane.add(lockDisplayProgressChk,c);
			c.gridx = 1;
			c.gridy = 0;
			pane.add(displayProgressChk,c);
			c.gridx = 0;
			c.gridy = 1;
			pane.add(lockDisplayTrayIconChk,c);
			c.gridx = 1;
			c.gridy = 1;
			pane.add(displayTrayIconChk,c);

			// The BorderLayout wrapper keeps the grid at its preferred width against the leading
			// edge instead of stretching it across the section.
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.add(pane,BorderLayout.LINE_START);
			
			progressPane.add(p);
		}
		return progressPane;
	}

	/**
	 * Update the panel states according to the mailNotification object
	 */
	private void updatePanel() {
		// Each checkbox is loaded from the getter that saveData later writes back through the
		// matching setter.
		detectionNotificationPane.setObject(notificationObj.getDetectionNotificationObj());
		emailMsgPane.setObject(notificationObj.getEmailMessagesObject());
		lockDisplayProgressChk.setSelected(notificationObj.getLockDisplaySendProgress());
		displayProgressChk.setSelected(notificationObj.getDisplaySendProgress());
		lockDisplayTrayIconChk.setSelected(notificationObj.getLockDisplaySystemTrayIcon());
		displayTrayIconChk.setSelected(notificationObj.getDisplaySystemTrayIcon());	
	}
	
	/**
	 * Store the panel states into the mailNotification object
	 */
	private void saveData() {
        // The sub-panes return objects that are stored back on notificationObj rather than edited
        // in place here.
        DetectionNotificationObject detectionNotificationObj = getDetectionNotificationPane().save();
        notificationObj.setDetectionNotificationObj(detectionNotificationObj);

		EmailMessagesObject emailMsgObj = getEmailMsgPane().save();
		notificationObj.setEmailMessagesObject(emailMsgObj);

		// The four checkbox states are copied straight into the bound object with no further
		// checks.
		notificationObj.setLockDisplaySendProgress(lockDisplayProgressChk.isSelected());
		notificationObj.setDisplaySendProgress(displayProgressChk.isSelected());
		notificationObj.setLockDisplaySystemTrayIcon(lockDisplayTrayIconChk.isSelected());
		notificationObj.setDisplaySystemTrayIcon(displayTrayIconChk.isSelected());
	}

}
