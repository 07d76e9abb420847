/*
 * Adapts an ApMailNotifications schema object for the mail notification UI. The constructor
 * resolves each option/default pair into plain values and copies them into two helper objects: one
 * for the detection pop-up and one for the e-mail messages. The UI edits those helpers and hands
 * them back to the matching setter, which writes every value into the schema as an explicit
 * option. The send-progress, tray-icon and insert-warning lock flags are read and written directly
 * on the schema, with the same rule that a null option means the default applies.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.ApMailNotifications;
import com.ralrora.scm.common.configobject.schema.NotificationMessage;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

/**
 * Logic object for the ApMailNotifications schema object
 */
public class MailNotificationObject extends AbstractUIObject {
    /**
     * Schema object that all setters write to and that getSchemaObject returns; it is never null
     * after construction.
     */
    private ApMailNotifications notificationObj;

    /**
     * Built once in the constructor from the resolved schema values; its getter hands back this
     * same instance.
     */
    private DetectionNotificationObject detectionNotificationObj;

    /**
     * Also built once in the constructor. Its lock and check flags hold resolved values, while the
     * three message strings are copied as raw options and may be null.
     */
    private EmailMessagesObject emailMsgObj;

    public MailNotificationObject(ApMailNotifications notificationObj) {
        if (null == notificationObj) {
            notificationObj = new ApMailNotifications();
        }
        this.notificationObj = notificationObj;

        // Each flag takes the option when it is set, else the default; for example, option null
        // with default false makes the display lock false. The default getters must return
        // non-null, or booleanValue throws a NullPointerException.
        boolean isDisplayLocked = (notificationObj.getOptLockDisplayNotification() == null ? notificationObj
                .getDefLockDisplayNotification().booleanValue() : notificationObj.getOptLockDisplayNotification()
                .booleanValue());
        boolean isDisplaySelected = (notificationObj.getOptDisplayNotification() == null ? notificationObj
                .getDefDisplayNotification().booleanValue() : notificationObj.getOptDisplayNotification()
                .booleanValue());
        // A missing nested message gives null content rather than an empty string.
        String notificationMsg = (notificationObj.getOptNotificationMessage() == null ? null : notificationObj
                .getOptNotificationMessage().getOptContent());

        detectionNotificationObj = new DetectionNotificationObject(isDisplayLocked, isDisplaySelected,
                notificationMsg);

        emailMsgObj = new EmailMessagesObject();
        emailMsgObj.setInsertWarningLocked(notificationObj.getOptLockInsertWarning() == null ? notificationObj
                .getDefLockInsertWarning().booleanValue() : notificationObj.getOptLockInsertWarning().booleanValue());
        emailMsgObj.setSendToSenderLocked(notificationObj.getOptLockSendMailToSender() == null ? notificationObj
                .getDefLockSendMailToSender().booleanValue() : notificationObj.getOptLockSendMailToSender()
                .booleanValue());
        emailMsgObj.setSendToOtherLocked(notificationObj.getOptLockSendMailToOthers() == null ? notificationObj
                .getDefLockSendMailToOthers().booleanValue() : notificationObj.getOptLockSendMailToOthers()
                .booleanValue());
        emailMsgObj.setInsertWarning(notificationObj.getOptInsertWarning() == null ? notificationObj
                .getDefInsertWarning().booleanValue() : notificationObj.getOptInsertWarning().booleanValue());
        emailMsgObj.setSendToSender(notificationObj.getOptSendMailToSender() == null ? notificationObj
                .getDefSendMailToSender().booleanValue() : notificationObj.getOptSendMailToSender().booleanValue());
        emailMsgObj.setSendToOther(notificationObj.getOptSendMailToOthers() == null ? notificationObj
                .getDefSendMailToOthers().booleanValue() : notificationObj.getOptSendMailToOthers().booleanValue());
        // Message strings have no default fallback here, so an unset option reaches the helper as
        // null.
        emailMsgObj.setWarningMsg(notificationObj.getOptWarningMessage());
        emailMsgObj.setMailToSender(notificationObj.getOptMailToSender());
        emailMsgObj.setMailToOthers(notificationObj.getOptMailToOthers());

    }

    public ApMailNotifications getSchemaObject() {
        return notificationObj;
    }

    public DetectionNotificationObject getDetectionNotificationObj() {
        return detectionNotificationObj;
    }

    /**
     * Every value is written as an option, so afterwards the schema defaults no longer apply to
     * these three settings. A new NotificationMessage replaces any existing one and carries only
     * the content.
     */
    public void setDetectionNotificationObj(DetectionNotificationObject obj) {
        notificationObj.setOptLockDisplayNotification(obj.getLockDisplayNotification());
        notificationObj.setOptDisplayNotification(obj.getDisplayNotification());
        NotificationMessage nMsg = new NotificationMessage();
        nMsg.setOptContent(obj.getNotificationMessage());
        notificationObj.setOptNotificationMessage(nMsg);

    }

    /**
     * Same pattern as the constructor's ternaries: a null option falls back to the schema default,
     * which is unboxed.
     */
    public boolean getLockDisplaySendProgress() {
        if (null == notificationObj.getOptLockDisplaySendProgress()) {
            return notificationObj.getDefLockDisplaySendProgress();
        }

        return notificationObj.getOptLockDisplaySendProgress();
    }

    /**
     * Setting a value stores an explicit option, which from then on hides the default in the
     * getter.
     */
    public void setLockDisplaySendProgress(boolean isLocked) {
        notificationObj.setOptLockDisplaySendProgress(isLocked);
    }

    public boolean getDisplaySendProgress() {
        if (null == notificationObj.getOptDisplaySendProgress()) {
            return notificationObj.getDefDisplaySendProgress();
        }

        return notificationObj.getOptDisplaySendProgress();
    }

    public void setDisplaySendProgress(boolean isSelected) {
        notificationObj.setOptDisplaySendProgress(isSelected);
    }

    public boolean getLockDisplaySystemTrayIcon() {
        if (null == notificationObj.getOptLockDisplaySystemTrayIcon()) {
            return notificationObj.getDefLockDisplaySystemTrayIcon();
        }

        return notificationObj.getOptLockDisplaySystemTrayIcon();
    }

    public void setLockDisplaySystemTrayIcon(boolean isLocked) {
        notificationObj.setOptLockDisplaySystemTrayIcon(isLocked);
    }

    public boolean getDisplaySystemTrayIcon() {
        if (null == notificationObj.getOptDisplaySystemTrayIcon()) {
            return notificationObj.getDefDisplaySystemTrayIcon();
        }

        return notificationObj.getOptDisplaySystemTrayIcon();
    }

    public void setDisplaySystemTrayIcon(boolean isSelected) {
        notificationObj.setOptDisplaySystemTrayIcon(isSelected);
    }

    public boolean getLockInsertWarning() {
        if (null == notificationObj.getOptLockInsertWarning()) {
            return notificationObj.getDefLockInsertWarning();
        }

        return notificationObj.getOptLockInsertWarning();
    }

    public void setLockInsertWarning(boolean isLocked) {
        notificationObj.setOptLockInsertWarning(isLocked);
    }

    public EmailMessagesObject getEmailMessagesObject() {
        return emailMsgObj;
    }

    /**
     * Copies all six flags and three strings as options, overwriting earlier option values; a null
     * string from the helper is passed straight to the option setter.
     */
    public void setEmailMessagesObject(EmailMessagesObject emailMsgObj) {
        notificationObj.setOptLockInsertWarning(emailMsgObj.isInsertWarningLocked());
        notificationObj.setOptInsertWarning(emailMsgObj.isInsertWarning());
        notificationObj.setOptLockSendMailToSender(emailMsgObj.isSendToSenderLocked());
        notificationObj.setOptSendMailToSender(emailMsgObj.isSendToSender());
        notificationObj.setOptLockSendMailToOthers(emailMsgObj.isSendToOtherLocked());
        notificationObj.setOptSendMailToOthers(emailMsgObj.isSendToOther());
        notificationObj.setOptWarningMessage(emailMsgObj.getWarningMsg());
        notificationObj.setOptMailToSender(emailMsgObj.getMailToSender());
        notificationObj.setOptMailToOthers(emailMsgObj.getMailToOthers());
    }

}
