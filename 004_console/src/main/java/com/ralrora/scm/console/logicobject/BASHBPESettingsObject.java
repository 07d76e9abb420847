/*
 * Wraps a BASHBPESettings schema object for the console. It maps the class's own action indices (0
 * to 3) onto the schema's action values, and it resolves each optional enabled or lock setting to
 * its schema default when that setting is unset. Both constructors leave the wrapped object
 * non-null, falling back to an instance built by getDefaultBPESettings. Setters write straight
 * into that object, and getSchemaObject returns the same instance, so edits made here appear in
 * it.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BASHBPESettings;

public class BASHBPESettingsObject extends AbstractUIObject
{
    /**
     * Never null after construction, so the methods below dereference it without checks.
     */
    private BASHBPESettings bpeSettings;


    /**
     * Action indices accepted by setHighConfidenceAction and
     * setLowConfidenceAction; each one is mapped to the matching
     * BASHBPESettings action value.
     */
    public static final int IGNORE  = 0;    
    public static final int PROMPT  = 1;
    public static final int BLOCK   = 2;
    public static final int LOG     = 3;	
	
	
    
	public BASHBPESettingsObject()
	{
		this.bpeSettings = this.getDefaultBPESettings();	
	}
	
	
	/**
	 * A null argument gets a fresh default instance rather than being stored, which keeps every
	 * later call free of null checks.
	 */
	public BASHBPESettingsObject(BASHBPESettings bpeSettings)
	{
		if (bpeSettings != null)
		{
			this.bpeSettings = bpeSettings;
		}
		else
		{
			this.bpeSettings = this.getDefaultBPESettings();
		}		
	}
	
	
	/**
	 * Both actions start as IGNORE, and each lock option is copied from its schema default so it
	 * is stored explicitly. The enabled and locked options are left unset, so isBPEEnabled and
	 * isBPELocked fall back to getDefEnabled and getDefLocked.
	 */
	private BASHBPESettings getDefaultBPESettings()
	{
		BASHBPESettings defBPEsettings = new BASHBPESettings();
		
		// default High Confidence 
		defBPEsettings.setHighConfidenceAction(BASHBPESettings.IGNORE);		
        defBPEsettings.setOptLockHighConfidenceAction(defBPEsettings.getDefLockHighConfidenceAction());		
        
        // default Low Confidence 
		defBPEsettings.setLowConfidenceAction(BASHBPESettings.IGNORE);  
        defBPEsettings.setOptLockLowConfidenceAction(defBPEsettings.getDefLockLowConfidenceAction());
		
		return defBPEsettings; 
	}
	
	
    /**
     * Returns the value stored in the schema as is, with no mapping back to the local indices.
     */
    public Integer getLowConfidenceAction()
    {
        return this.bpeSettings.getLowConfidenceAction();
    }
    
    
    /**
     * Uses the explicit lock value when present and otherwise the schema default.
     */
    public Boolean getLockHighConfidenceAction()
    {
        return (this.bpeSettings.getOptLockHighConfidenceAction() != null ?
        			this.bpeSettings.getOptLockHighConfidenceAction() :
        			this.bpeSettings.getDefLockHighConfidenceAction() );
    }
    
    
	public Boolean getLockLowConfidenceAction()
	{
		return (this.bpeSettings.getOptLockLowConfidenceAction() != null ?
    				this.bpeSettings.getOptLockLowConfidenceAction() :
    				this.bpeSettings.getDefLockLowConfidenceAction() );
	}	
	
	
    /**
     * Any index other than IGNORE, PROMPT, BLOCK or LOG matches no case, so the stored action
     * stays unchanged; for example, 7 does nothing.
     */
    public void setLowConfidenceAction(int action)
    {
        switch(action)
        {
            case IGNORE:
                this.bpeSettings.setLowConfidenceAction(BASHBPESettings.IGNORE);                
                break;
                
            case PROMPT:
                this.bpeSettings.setLowConfidenceAction(BASHBPESettings.PROMPT);
                break;

            case BLOCK:
                this.bpeSettings.setLowConfidenceAction(BASHBPESettings.BLOCK);
                break;

            case LOG:
                this.bpeSettings.setLowConfidenceAction(BASHBPESettings.LOG);
                break;                
	    }
    }      	
    
    
	/**
	 * A null argument leaves the current lock option as it was instead of clearing it.
	 */
	public void setLockHighConfidenceAction(Boolean lockedHighConfidenceAction)
	{
		if (lockedHighConfidenceAction != null)
		{
			this.bpeSettings.setOptLockHighConfidenceAction(lockedHighConfidenceAction);
		} 
	}

	
	public void setBPEEnabled(boolean enabled)
	{
		this.bpeSettings.setOptEnabled(enabled);
	}

	
	public void setBPELocked(boolean locked)
	{
		this.bpeSettings.setOptLocked(locked);
	}
	
	
	/**
	 * A stored option wins over the default, so after setBPEEnabled(false) this returns false
	 * whatever getDefEnabled holds.
	 */
	public boolean isBPEEnabled()
	{
		if (this.bpeSettings.getOptEnabled() != null) 
		{	
			return this.bpeSettings.getOptEnabled();
		}
		else
		{
			return this.bpeSettings.getDefEnabled();
		}
	}
	
	
	public boolean isBPELocked()
	{
		if (this.bpeSettings.getOptLocked() != null)
		{
			return this.bpeSettings.getOptLocked();
		}
		else
		{
			return this.bpeSettings.getDefLocked();
		}		
	}
	
	
	/**
	 * Same mapping as setLowConfidenceAction; out-of-range indices are ignored.
	 */
	public void setHighConfidenceAction(int action)
	{
		switch(action)
		{			
		    case IGNORE:
		    	this.bpeSettings.setHighConfidenceAction(BASHBPESettings.IGNORE);
                break;
		        
		    case PROMPT:
		        this.bpeSettings.setHighConfidenceAction(BASHBPESettings.PROMPT);
		        break;

		    case BLOCK:
		        this.bpeSettings.setHighConfidenceAction(BASHBPESettings.BLOCK);
		        break;

		    case LOG:
		        this.bpeSettings.setHighConfidenceAction(BASHBPESettings.LOG);
		        break;
		                
		}
	}

	
	public void setLockLowConfidenceAction(Boolean lockedLowConfidenceAction)
	{
		if (lockedLowConfidenceAction != null)
		{
			this.bpeSettings.setOptLockLowConfidenceAction(lockedLowConfidenceAction);
		} 
	}

	
    /**
     * Returns the wrapped instance itself, so callers see every change made through this object.
     */
    public BASHBPESettings getSchemaObject()
    {
    	return this.bpeSettings;
    }

	
	public Integer getHighConfidenceAction()
	{
		return this.bpeSettings.getHighConfidenceAction();
	}    
}
