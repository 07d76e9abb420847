/*
 * Wraps a MacScanNotification schema object so UI code can read and change its display flag, its
 * lock flag and its message text. Getters return the explicitly set option and fall back to the
 * schema default when that option is null. Setters write the option, so a value once set hides the
 * default. The message text lives in a nested NotificationMessage that is created on first access.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.MacScanNotification;
import com.ralrora.scm.common.configobject.schema.NotificationMessage;

/**
 * Logic object for MacScanNotification configuration object
 */
public class MacScanNotificationObject 
{
    private MacScanNotification notification;
    
    /**
     * Create logic object for MacScanNotification schema object
     */
	public MacScanNotificationObject(MacScanNotification notification)
	{
	    // A null argument is replaced by a fresh schema object, so getSchemaObject never returns
	    // null.
	    if(null == notification)
	    {
	        notification = new MacScanNotification();
	    }
		this.notification = notification;
	}
	
	public MacScanNotification getSchemaObject() {
		return notification;
	}
	
	public void setDisplayNotification(boolean displayNotification){
		notification.setOptDisplayNotification(displayNotification);
	}
	public boolean getDisplayNotification(){
		// An unset option means the policy inherits the default; for example, option null and
		// default true gives true.
		if(null == notification.getOptDisplayNotification())
		{
		    return notification.getDefDisplayNotification();
		}

		return notification.getOptDisplayNotification(); 
		
	}
	
	public void setLockDisplayNotification(boolean lockDisplyNotification) {
		notification.setOptLockDisplayNotification(lockDisplyNotification);
	}
	
	public boolean getOptLockDisplayNotification() {
		if(null == notification.getOptLockDisplayNotification())
		{
		    return notification.getDefLockDisplayNotification();
		}

		return notification.getOptLockDisplayNotification(); 
	}

	public void setNotificationContent(String content){
		getNotificationMessage().setOptContent(content);
	}
	public String getNotificationContent(){
		return getNotificationMessage().getOptContent(); 
	}
	
	/**
	 * Creates and attaches the nested message on demand, so even getNotificationContent can add an
	 * empty NotificationMessage to the schema object.
	 */
	private NotificationMessage getNotificationMessage(){
		NotificationMessage message = notification.getOptNotificationMessage();
		if(message  == null){
			message = new NotificationMessage();
			notification.setOptNotificationMessage(message);
		}
		return message ;
	}
   
}
