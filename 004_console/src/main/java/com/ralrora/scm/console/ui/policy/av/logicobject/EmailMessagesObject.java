package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.MailToOthers;
import com.ralrora.scm.common.configobject.schema.MailToSender;
import com.ralrora.scm.common.configobject.schema.WarningMessage;
import com.ralrora.scm.console.logicobject.AbstractUIObject;

/**
 * EmailMessagesObject Class 
 * 
 * Email Messages object for Policy file - Email Messages node
 * 
 */

public class EmailMessagesObject extends AbstractUIObject {       
	    
	// Local data
	private boolean isInsertWarningLocked;
    /**
     * All flags default to false and the message objects to null until a setter is called; there
     * is no constructor that loads them.
     */
    private boolean isSendToSenderLocked;
    private boolean isSendToOtherLocked;
    private boolean isInsertWarning;
    private boolean isSendToSender;
    private boolean isSendToOther;    
    private WarningMessage warningMsg;
    private MailToSender mailToSender;
    private MailToOthers mailToOthers;
    
    /**
     * This method is used to check the LockWarningMessage 
     * attribute 
     *
     * @param null
     * @return boolean
     */
    public boolean isInsertWarningLocked () {
        
        // Plain field read with no schema Opt/Def fallback, unlike the other objects in this
        // package.
        return isInsertWarningLocked;
    }
    
    /**
     * This method is used to check the LockSendNotificationToSender 
     * attribute 
     *
     * @param null
     * @return boolean
     */
    public boolean isSendToSenderLocked () {
    
        return isSendToSenderLocked;
    }
    
    /**
     * This method is used to check the LockSendNotificationToOther 
     * attribute 
     *
     * @param null
     * @return boolean
     */
    public boolean isSendToOtherLocked () {
    
        return isSendToOtherLocked;
    }
    
    /**
     * This method is used to check the ApplyWarningMessage 
     * attribute 
     *
     * @param null
     * @return boolean
     */
    public boolean isInsertWarning () {
        
        return isInsertWarning;
    }
    
    /**
     * This method is used to check the SendNotificationToSender 
     * attribute 
     *
     * @param null
     * @return boolean
     */
    public boolean isSendToSender () {
    
        return isSendToSender;
    }
    
    /**
     * This method is used to check the SendNotificationToOther 
     * attribute 
     *
     * @param null
     * @return boolean
     */
    public boolean isSendToOther () {
    
        return isSendToOther;
    }
    
    /**
     * This method is used to set the LockWarningMessage 
     * attribute 
     *
     * @param isInsertWarningLocked
     * @return void
     */
    public void setInsertWarningLocked (boolean isInsertWarningLocked) {
        
        this.isInsertWarningLocked = isInsertWarningLocked;
    }
    
    /**
     * This method is used to set the LockSendNotificationToSender 
     * attribute 
     *
     * @param isSendToSenderLocked
     * @return void
     */
    public void setSendToSenderLocked (boolean isSendToSenderLocked) {
    
        this.isSendToSenderLocked = isSendToSenderLocked;
    }
    
    /**
     * This method is used to set the LockSendNotificationToOther 
     * attribute 
     *
     * @param isSendToOtherLocked
     * @return void
     */
    public void setSendToOtherLocked (boolean isSendToOtherLocked) {
     
        this.isSendToOtherLocked = isSendToOtherLocked;
    }
    
    /**
     * This method is used to set the ApplyWarningMessage 
     * attribute 
     *
     * @param isInsertWarning
     * @return void
     */
    public void setInsertWarning (boolean isInsertWarning) {
        
        this.isInsertWarning = isInsertWarning;
    }
    
    /**
     * This method is used to set the SendNotificationToSender 
     * attribute 
     *
     * @param isSendToSender
     * @return void
     */
    public void setSendToSender (boolean isSendToSender) {
  
        this.isSendToSender = isSendToSender;
    }
    
    /**
     * This method is used to set the SendNotificationToOther 
     * attribute 
     *
     * @param isSendToOther
     * @return void
     */
    public void setSendToOther (boolean isSendToOther) {
     
        this.isSendToOther = isSendToOther;
    }
    
    /**
     * This method is used to retreive the WarningMessage 
     * object
     *
     * @param null
     * @return WarningMessage
     */
    public WarningMessage getWarningMsg () {
        
        // Creates the object on first read, so callers never get null; later reads return the same
        // instance.
        if (this.warningMsg == null)
            this.warningMsg = new WarningMessage();
        return this.warningMsg;
    }
    
    /**
     * This method is used to set the WarningMessage 
     * object
     *
     * @param warningMsg
     * @return void
     */
    public void setWarningMsg (WarningMessage warningMsg) {
  
        // Accepts null; the next getWarningMsg call then replaces it with a fresh empty object.
        this.warningMsg = warningMsg;
    }
    
    /**
     * This method is used to retreive the MailToSender 
     * object
     *
     * @param null
     * @return MailToSender
     */
    public MailToSender getMailToSender () {
   
        // Creates the object on first read and then returns the same instance.
        if (this.mailToSender == null)
            this.mailToSender = new MailToSender();
        return this.mailToSender;
    }
    
    /**
     * This method is used to set the MailToSender 
     * object
     *
     * @param mailToSender
     * @return void
     */
    public void setMailToSender (MailToSender mailToSender) {
    
        this.mailToSender = mailToSender;
    }
    
    /**
     * This method is used to retreive the MailToOthers 
     * object
     *
     * @param null
     * @return MailToOthers 
     */
    public MailToOthers getMailToOthers () {
        
        // Lazily creates the object so that callers never receive null.
        if (this.mailToOthers == null)
            this.mailToOthers = new MailToOthers();
        // A missing address is normalised to an empty string, so callers can use it as text
        // without a null check. This also modifies an object that was supplied through
        // setMailToOthers.
        if (this.mailToOthers.getEmailAddress() == null) 
			this.mailToOthers.setEmailAddress("");        
        return this.mailToOthers;
    }
    
    /**
     * This method is used to set the MailToOthers 
     * object
     *
     * @param mailToOthers
     * @return void
     */
    public void setMailToOthers (MailToOthers mailToOthers) {
        
        // Stored as given; a null here is replaced by a fresh object on the next read.
        this.mailToOthers = mailToOthers;
    }    
}
