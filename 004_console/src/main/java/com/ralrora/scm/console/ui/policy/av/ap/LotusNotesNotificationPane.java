/*
 * Edits a MailNotificationObject by stacking two child panes vertically: detection notification on
 * top, email messages below. setObject hands each child its sub-object. valuesValid asks the email
 * pane and then the detection pane to validate, passing both the same localized label, and stops
 * at the first failure. save collects the object each child's save returns and sets it back on the
 * notification object.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.EmailMessagesObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MailNotificationObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import javax.swing.JPanel;

public class LotusNotesNotificationPane extends JPanel implements ContentSensitiveHelpPage
{

    private static final long serialVersionUID = 1L;

    private DetectionNotificationPane detectionNotificationPane;

    private EmailMsgPane emailMsgPane;

    private MailNotificationObject notificationObj;

    /**
     * Constructor
     */
    public LotusNotesNotificationPane()
    {
        // Both child panes are created here, so the other methods can use the fields directly
        // without null checks.
        init();
    }

    public void setObject(MailNotificationObject notificationObj)
    {
        this.notificationObj = notificationObj;
        updatePanel();
    }

    /**
     * The email pane is checked first, so when both panes are invalid only the email pane's check
     * runs.
     */
    public boolean valuesValid()
    {
        // check validation for the lotus notes notification
        if (!emailMsgPane.valuesValid(MessageResources.getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.av.ap.avap",
                        "LotusNotesNotificationPane.label.notes")))
        {
            return false;
        }

        if (!detectionNotificationPane
                .valuesValid(MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                                "LotusNotesNotificationPane.label.notes")))
        {
            return false;
        }

        return true;
    }

    /**
     * Does not call valuesValid itself; it writes whatever the children return.
     */
    public void save()
    {
        saveData();
    }
    
    /**
     * The help token is fixed for this pane.
     */
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_av_auto_protect_msft_lotus_notifications";
    }

    private void init()
    {
        setLayout(new VerticalFlowLayout());
        add(getDetectionNotificationPane());
        add(getEmailMsgPane());
    }

    private DetectionNotificationPane getDetectionNotificationPane()
    {
        if (null == detectionNotificationPane)
        {
            detectionNotificationPane = new DetectionNotificationPane();
        }
        return detectionNotificationPane;
    }

    private EmailMsgPane getEmailMsgPane()
    {
        if (null == emailMsgPane)
        {
            emailMsgPane = new EmailMsgPane(2);
        }
        return emailMsgPane;
    }

    /**
     * notificationObj must be non-null; its two sub-objects are handed to the children that init
     * already built.
     */
    private void updatePanel()
    {
        detectionNotificationPane.setObject(notificationObj
                .getDetectionNotificationObj());
        emailMsgPane.setObject(notificationObj.getEmailMessagesObject());
    }

    /**
     * Each sub-object on notificationObj is replaced with the value returned by the matching
     * child's save.
     */
    private void saveData()
    {
        // notification information of detection
        DetectionNotificationObject detectionNotificationObj = getDetectionNotificationPane()
                .save();
        notificationObj.setDetectionNotificationObj(detectionNotificationObj);

        // notification information of email
        EmailMessagesObject emailMsgObj = getEmailMsgPane().save();
        notificationObj.setEmailMessagesObject(emailMsgObj);
    }

}
