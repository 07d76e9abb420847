/*
 * Wraps an HppNotifications schema object for the console, covering the display alert flag and the
 * two prompts for stopping a service and terminating a process, plus a lock flag for each. Getters
 * for optional fields return the stored value when present and otherwise the schema default.
 * Setters accept a Boolean and do nothing on null, so unset UI values never overwrite stored ones.
 * Both constructors ensure a non-null wrapped object, and getSchemaObject returns that same object
 * for saving.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.HppNotifications;

public class BASHNotificationsObject extends AbstractUIObject
{
    private HppNotifications notifications;

    
    public BASHNotificationsObject()
    {    	
    	this.notifications = getDefaultNotifications();
    }
    
	
	/**
	 * A null argument is swapped for the defaults built below rather than kept.
	 */
	public BASHNotificationsObject(HppNotifications notifications)
	{		
		if (notifications != null)
		{
			this.notifications = notifications;
		}
		else
		{
			this.notifications = this.getDefaultNotifications();
		}				
	}
	
	
    /**
     * Returns the initial/default set of the Notification
     * settings
     * 
     * @return HppNotifications
     */
    private HppNotifications getDefaultNotifications()
    {
        // Every optional field is filled from its schema default, so a fresh object holds explicit
        // values instead of relying on fallbacks.
        HppNotifications defNotifications = new HppNotifications();
        // The display alert has no default getter here and is set to TRUE directly.
        defNotifications.setDisplayAlert(Boolean.TRUE);        
        defNotifications.setOptLockDisplayAlert(defNotifications.getDefLockDisplayAlert());
        
        // prompts for stopping services and terminating processes
        defNotifications.setOptPromptStopService(defNotifications.getDefPromptStopService());
        defNotifications.setOptLockPromptStopService(defNotifications.getDefLockPromptStopService());
        defNotifications.setOptPromptTerminateProcess(defNotifications.getDefPromptTerminateProcess());
        defNotifications.setOptLockPromptTerminateProcess(defNotifications.getDefLockPromptTerminateProcess());
        
        return defNotifications; 
    }

	
	/**
	 * Returns the field as stored, with no fallback to a default, unlike the other getters in this
	 * class.
	 */
	public Boolean getDisplayAlert()
	{
		return this.notifications.getDisplayAlert();
	}


	/**
	 * Falls back to the schema default when no explicit lock value is stored.
	 */
	public Boolean getLockDisplayAlert()
	{
		return (this.notifications.getOptLockDisplayAlert() != null ?
					this.notifications.getOptLockDisplayAlert() :
	                this.notifications.getDefLockDisplayAlert() );
	}


	public Boolean getLockPromptStopService()
	{
	    return (this.notifications.getOptLockPromptStopService() != null ?  
	            this.notifications.getOptLockPromptStopService() : 
	            this.notifications.getDefLockPromptStopService() );
	}
	
	
	public Boolean getLockPromptTerminateProcess()
	{
	    return (this.notifications.getOptLockPromptTerminateProcess() != null ?  
	            this.notifications.getOptLockPromptTerminateProcess() : 
	            this.notifications.getDefLockPromptTerminateProcess() );
	}
	

	/**
	 * For example, with no explicit option stored this returns getDefPromptStopService.
	 */
	public Boolean getPromptStopService()
	{
	    return (this.notifications.getOptPromptStopService() != null ?  
	            this.notifications.getOptPromptStopService() : 
	            this.notifications.getDefPromptStopService() );
	}
	
	
	public Boolean getPromptTerminateProcess()
	{
	    return (this.notifications.getOptPromptTerminateProcess() != null ?  
	            this.notifications.getOptPromptTerminateProcess() : 
	            this.notifications.getDefPromptTerminateProcess() );
	}
	
	
	/**
	 * Null input leaves the current alert setting untouched; otherwise the value is unboxed and
	 * stored.
	 */
	public void setDisplayAlert(Boolean displayAlert)
	{
		if (displayAlert != null)
		{
			this.notifications.setDisplayAlert(displayAlert.booleanValue());
		}
	}


	/**
	 * Lock setters follow the same rule: null is ignored and any other value is stored as the
	 * explicit option.
	 */
	public void setLockDisplayAlert(Boolean lockDisplayAlert)
	{
		if (lockDisplayAlert != null)
		{
			this.notifications.setOptLockDisplayAlert(lockDisplayAlert.booleanValue());
		}
	}	
	

	public void setLockPromptStopService(Boolean lockStopService)
	{
		if (lockStopService != null)
		{
			this.notifications.setOptLockPromptStopService(lockStopService.booleanValue());
		}
	}
    

	public void setLockPromptTerminateProcess(Boolean lockPromptTerminateProcess)
	{
		if (lockPromptTerminateProcess != null)
		{
			this.notifications.setOptLockPromptTerminateProcess(lockPromptTerminateProcess.booleanValue());
		}
	}	

	
	public void setPromptStopService(Boolean promptStopService)
	{
		if (promptStopService != null)
		{
			this.notifications.setOptPromptStopService(promptStopService.booleanValue());
		}
	}	
	

	public void setPromptTerminateProcess(Boolean promptTerminateProcess)
	{
		if (promptTerminateProcess != null)
		{
			this.notifications.setOptPromptTerminateProcess(promptTerminateProcess.booleanValue());
		}
	}
	

	
    
    /**
     * Callers receive the live wrapped instance, so edits through this object are already
     * reflected in it.
     */
    public HppNotifications getSchemaObject()
    {
    	return this.notifications;
    }
}
