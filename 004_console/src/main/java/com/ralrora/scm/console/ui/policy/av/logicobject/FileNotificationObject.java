package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.ApFileNotifications;
import com.ralrora.scm.common.configobject.schema.NotificationMessage;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

/**
 * FileNotificationObject Class 
 * 
 * File Notification object for Policy file - File Notification 
 *                                            node 
 * 
 */

public class FileNotificationObject extends AbstractUIObject {        
	    
	// Local data
	private ApFileNotifications notificationObj;
    /**
     * This is a snapshot built in the constructor. Edits made to it reach the schema only through
     * setDetectionNotificationObj.
     */
    private DetectionNotificationObject detectionNotificationObj;         
   
    /**
     * Constructor
     * 
     * Creates an instance of FileNotificationObject 
     */
    public FileNotificationObject (ApFileNotifications notificationObj) {
       
        // Check for null object
        if (notificationObj == null)
            notificationObj = new ApFileNotifications();
        // From here on the field is never null, so the Opt/Def reads below and the getters can
        // dereference it.
        this.notificationObj = notificationObj;
        
        boolean isDisplayLocked;
        boolean isDisplaySelected;
        String notificationMsg                              ;
       
        // The Def values are unboxed with booleanValue(), so a null Def value throws
        // NullPointerException.
        if (notificationObj.getOptLockDisplayNotification() == null)
            isDisplayLocked = notificationObj.getDefLockDisplayNotification().booleanValue();
        else isDisplayLocked = notificationObj.getOptLockDisplayNotification().booleanValue();
        if (notificationObj.getOptDisplayNotification() == null)
            isDisplaySelected = notificationObj.getDefDisplayNotification().booleanValue();
        else isDisplaySelected = notificationObj.getOptDisplayNotification().booleanValue();
        // No message object means the message is null, not empty text; the content inside a
        // message can also be null.
        if (notificationObj.getOptNotificationMessage() == null)
        	notificationMsg = null;
        else 
        	notificationMsg = notificationObj.getOptNotificationMessage().getOptContent();

        // The snapshot is taken only once, so later direct changes to the schema object are not
        // reflected in it.
        this.detectionNotificationObj = 
            new DetectionNotificationObject
            (isDisplayLocked, isDisplaySelected, notificationMsg);
    }
    
    /**
     * This method is used to access the detection notification 
     * schema object
     *
     * @param null
     * @return ApFileNotifications
     */
    public ApFileNotifications getSchemaObject() {
        
        return this.notificationObj;
    }
    
    /**
     * This method is used to return detection notification object
     *
     * @param null
     * @return DetectionNotificationObject
     */
    public DetectionNotificationObject getDetectionNotificationObj() {
        
        return this.detectionNotificationObj;
    }
    
    /**
     * This method is used to set the detection notification object
     *
     * @param DetectionNotificationObject obj
     * @return void
     */
    public void setDetectionNotificationObj(DetectionNotificationObject obj) {
        
        // Copies the argument's values into the schema but keeps the old cached snapshot, so
        // getDetectionNotificationObj still returns the earlier object.
        notificationObj.setOptLockDisplayNotification(obj.getLockDisplayNotification());
        notificationObj.setOptDisplayNotification(obj.getDisplayNotification());
        // A new message wrapper is always written, even when the content is null, so the schema
        // then has a message present with empty content.
        NotificationMessage nMsg = new NotificationMessage();
        nMsg.setOptContent(obj.getNotificationMessage());
        notificationObj.setOptNotificationMessage(nMsg);
    }
       
    /**
     * This method is used to determine if Lock Display of AP
     * Results is allowed
     *
     * @param null
     * @return boolean
     */
    public boolean getLockDisplayApResults() {
        
        // Falls back to the Def value when the Opt value is unset; any set call makes the Opt
        // value take precedence.
        if (this.notificationObj.getOptLockDisplayApResults() == null)
            return this.notificationObj.getDefLockDisplayApResults();
        else return this.notificationObj.getOptLockDisplayApResults();             
    }
    
    /**
     * This method is used to lock Display of AP Results
     *
     * @param booelan isLocked
     * @return void
     */
    public void setLockDisplayApResults(boolean isLocked) {
        
        this.notificationObj.setOptLockDisplayApResults(isLocked);
    }
    
    /**
     * This method is used to determine if AP Results is selected
     * for display
     *
     * @param null
     * @return boolean
     */
    public boolean getDisplayApResults() {
        
        if (this.notificationObj.getOptDisplayApResults() == null)
            return this.notificationObj.getDefDisplayApResults();
        else return this.notificationObj.getOptDisplayApResults();             
    }
    
    /**
     * This method is used to display AP Results
     *
     * @param booelan isSelected
     * @return void
     */
    public void setDisplayApResults(boolean isSelected) {
        
        this.notificationObj.setOptDisplayApResults(isSelected);
    }                           
}
