/*
 * Holds a BASHNetworkSettings schema object for the console and reads or writes its network file
 * monitoring flag and that flag's lock. Each getter returns the optional value when it is set and
 * otherwise the schema default. The setters skip null input, so a missing value leaves the stored
 * one in place.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BASHNetworkSettings;

public class BASHNetworkSettingsObject extends AbstractUIObject
{
    private BASHNetworkSettings networkSettings;
    
	
    public BASHNetworkSettingsObject()
    {    	
    	this.networkSettings = getDefaultNetworkSettings();
    }
    
    
	/**
	 * Null input is replaced with defaults, so the getters below can dereference the field without
	 * checks.
	 */
	public BASHNetworkSettingsObject(BASHNetworkSettings networkSettings)
	{		
		if (networkSettings != null)
		{
			this.networkSettings = networkSettings;
		}
		else
		{
			this.networkSettings = this.getDefaultNetworkSettings();			
		}				
	}
	
	
    /**
     * Copies both schema defaults into the optional fields so they are stored explicitly from the
     * start.
     */
    private BASHNetworkSettings getDefaultNetworkSettings()
    {
    	BASHNetworkSettings defNetworkSettings = new BASHNetworkSettings();
        defNetworkSettings.setOptEnableNetworkFileMonitoring(defNetworkSettings.getDefEnableNetworkFileMonitoring());
        defNetworkSettings.setOptLockEnableNetworkFileMonitoring(defNetworkSettings.getDefLockEnableNetworkFileMonitoring());
        
        return defNetworkSettings; 
    }
    
	
	public Boolean getEnableNetworkFileMonitoring()
	{
		// Falls back to the schema default when the optional field is absent.
		return (this.networkSettings.getOptEnableNetworkFileMonitoring() != null ?
					this.networkSettings.getOptEnableNetworkFileMonitoring() :
					this.networkSettings.getDefEnableNetworkFileMonitoring() );
	}


	public Boolean getLockEnableNetworkFileMonitoring()
	{
		return (this.networkSettings.getOptLockEnableNetworkFileMonitoring() != null ?
					this.networkSettings.getOptLockEnableNetworkFileMonitoring() :
                	this.networkSettings.getDefLockEnableNetworkFileMonitoring() );
	}


	public void setEnableNetworkFileMonitoring(Boolean value)
	{
	    if (value != null)
	    {
	    	this.networkSettings.setOptEnableNetworkFileMonitoring(value.booleanValue());
	    }
	}


	/**
	 * Writes the lock option, not the monitoring flag itself; null is ignored.
	 */
	public void setLocEnableNetworkFileMonitoring(Boolean value)
	{
	    if (value != null)
	    {
	    	this.networkSettings.setOptLockEnableNetworkFileMonitoring(value.booleanValue());
	    }
	}


    /**
     * Returns the wrapped instance itself, not a copy.
     */
    public BASHNetworkSettings getSchemaObject()
    {
    	return this.networkSettings;
    }
}
