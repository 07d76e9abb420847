package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.console.logicobject.AbstractUIObject;

/**
 * DetectionNotificationObject Class 
 * 
 * Detection Notification object for Policy file - Detection 
 *                                                Notification 
 * node
 * 
 */

public class DetectionNotificationObject extends AbstractUIObject {        
	    
	// Local data
	private boolean isDisplayLocked;
    /**
     * The lock and selection flags start from the constructor arguments; there is no schema
     * default here, so they hold whatever the caller passed.
     */
    private boolean isDisplaySelected;
    /**
     * May be null, for example when FileNotificationObject finds no message in the schema; callers
     * must allow for that.
     */
    private String msg;
    
    /**
     * Constructor
     * 
     * Creates an instance of DetectionNotificationObject 
     */
    public DetectionNotificationObject
    (boolean isDisplayLocked, 
     boolean isDisplaySelected, 
     String msg) {
        
        // Values are stored as given; nothing is validated or defaulted, and a null message is
        // kept as null.
        this.isDisplayLocked = isDisplayLocked;
        this.isDisplaySelected = isDisplaySelected;
        this.msg = msg;        
    }
    
    /**
     * This method is used to get the value of notification message
     *
     * @param null
     * @return String
     */
    public String getNotificationMessage() {
        
        // Returns the stored reference, which can be null if no message was ever set.
        return this.msg;
    }
    
    /**
     * This method is used to set the notification message
     *
     * @param msg
     * @return void
     */
    public void setNotificationMessage(String msg) {
        
        // Accepts null; the next read then returns null as well.
        this.msg = msg;        
    }
    
    /**
     * This method is used to determine if Display Notification Message is locked
     *
     * @param null
     * @return boolean
     */
    public boolean getLockDisplayNotification() {
        
        // Plain field read; unlike the schema-backed objects there is no Opt/Def fallback.
        return this.isDisplayLocked;
    }
    
    /**
     * This method is used to lock Display Notification Message
     *
     * @param booelan isLocked
     * @return void
     */
    public void setLockDisplayNotification(boolean isLocked) {
        
        // Only this field changes; the schema object is updated only when
        // FileNotificationObject.setDetectionNotificationObj copies the value across.
        this.isDisplayLocked = isLocked;
    }
    
    /**
     * This method is used to determine if Display notification message
     *
     * @param null
     * @return boolean
     */
    public boolean getDisplayNotification() {
        
        return this.isDisplaySelected;
    }
    
    /**
     * This method is used to set Display Notification Message 
     *
     * @param boolean isDisplaySelected
     * @return void
     */
    public void setDisplayNotification(boolean isDisplaySelected) {
        
        // Changing this alone does not touch any schema object; it has to be passed back through
        // its owner to persist.
        this.isDisplaySelected = isDisplaySelected;
    }                  
}
