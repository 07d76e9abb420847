package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BASHConfidenceSettings;
import com.ralrora.scm.common.configobject.schema.BASHHighConfidence;
import com.ralrora.scm.common.configobject.schema.BASHLowConfidence;
import com.ralrora.scm.util.BooleanWrapper;

/**
 * Wraps BASHConfidenceSettings, which holds optional high and low confidence parts; nearly every
 * accessor tolerates either part being absent.
 */
public class BASHConfidenceObject extends AbstractUIObject
{
	private BASHConfidenceSettings confidenceSettings;
	
	/**
	 * Action indices accepted by setHighConfidenceAction and
	 * setLowConfidenceAction; each one is mapped to the matching
	 * schema action value.
	 */
    
    public static final int LOG              = 0;
    /**
     * These indices differ from BASHBPESettingsObject, where 0 means IGNORE, so the two classes'
     * action ints cannot be swapped.
     */
    public static final int QUARANTINE       = 1;
    public static final int DELETE           = 2;
	/**
	 * DISABLED is mapped only by setLowConfidenceAction; setHighConfidenceAction ignores it.
	 */
	public static final int DISABLED	     = 3;
	

    
    // default constructor
	public BASHConfidenceObject()
	{
		this.confidenceSettings = this.getDefaultConfidence();
	}
	
	
	public BASHConfidenceObject(BASHConfidenceSettings confidence)
	{
		if (confidence != null)
		{
			this.confidenceSettings = confidence;
		}
		else
		{
			this.confidenceSettings = this.getDefaultConfidence();
		}
	}
	
	
	/**
	 * Get the default confidence settings
	 */
	private BASHConfidenceSettings getDefaultConfidence()
	{
		// create connfidence settings
		BASHConfidenceSettings confidence = new BASHConfidenceSettings();
		
		// create high confidence and low confidence settings
		BASHHighConfidence highConfidence = new BASHHighConfidence();
		// The lock flag is copied from its schema default so the value is stored explicitly rather
		// than left to the getter's fallback.
		highConfidence.setOptLockHighConfidenceAction(highConfidence.getDefLockHighConfidenceAction());
		highConfidence.setHighConfidenceAction(BASHHighConfidence.LOG);
		
		
		BASHLowConfidence lowConfidence = new BASHLowConfidence();
		lowConfidence.setLowConfidenceAction(BASHLowConfidence.LOG);
		lowConfidence.setOptLockLowConfidenceAction(lowConfidence.getDefLockLowConfidenceAction());
		// Aggressive mode and its lock live only on the low confidence part, so both defaults are
		// set here.
		lowConfidence.setOptEnableAggressiveMode(lowConfidence.getDefEnableAggressiveMode());		
		lowConfidence.setOptLockAggressiveMode(lowConfidence.getDefLockAggressiveMode());		
		
		// Both parts are attached so the null checks in the accessors pass for a freshly built
		// object.
		confidence.setOptBASHHighConfidence(highConfidence);
		confidence.setOptBASHLowConfidence(lowConfidence);
		
		return confidence;
	}
        
    
    /**
     * A null argument is ignored and the current settings are kept.
     */
    public void setConfidenceSettings(BASHConfidenceSettings confidence)
    {
    	if (confidence != null) 
    	{
    		this.confidenceSettings = confidence;
    	}
    }	
    
    
	public BASHHighConfidence getHighConfidenceSettings()
	{
		// confidenceSettings is never set to null by the constructors or setConfidenceSettings,
		// but the check is kept here as in every other accessor.
		if (this.confidenceSettings != null)
		{
			return this.confidenceSettings.getOptBASHHighConfidence();
		}
		else
		{
			return null;	
		}	
	}


	/**
     * Sets the high confidence settings for BASH
	 * 
	 * @param highConfidence an instance of BASHHighConfidence
	 */
	public void setHighConfidenceSettings(BASHHighConfidence highConfidence)
	{
		// A null part is never stored, so an existing part cannot be cleared through this setter.
		if (highConfidence != null && this.confidenceSettings != null)
		{
			this.confidenceSettings.setOptBASHHighConfidence(highConfidence);
		} 
				
	}


	/**
     * Gets the low confidence settings for BASH
	 * @return BASHLowConfidence instance (which an optional, can be null).
	 */
	public BASHLowConfidence getLowConfidenceSettings()
	{
		if (this.confidenceSettings != null)
		{
			return this.confidenceSettings.getOptBASHLowConfidence();
		}
		else
		{
			return null;	
		}
	}
	
	
	/**
     * Sets the low confidence settings for BASH
	 * 
	 * @param lowConfidence an instance of BASHLowConfidence
	 */
	public void setLowConfidenceSettings(BASHLowConfidence lowConfidence)
	{
		if (lowConfidence != null && this.confidenceSettings != null)
		{
			this.confidenceSettings.setOptBASHLowConfidence(lowConfidence);
		}				
	}
	
	
	/**
     * Gets the the action for the low confidence mode.
	 * 
	 * @return int a constant, if not <code>null</code>.
	 */
	public Integer getLowConfidenceAction()
	{
		if (this.confidenceSettings != null)
		{
			BASHLowConfidence lowConfidence = this.confidenceSettings.getOptBASHLowConfidence();
		
			// Returns null when the low confidence part is absent, which callers must handle.
			if (lowConfidence != null)
			{
				return lowConfidence.getLowConfidenceAction();
			}			
		}	
			
		return null;		
	}
	
	
	/**
     * Sets the action for the low confidence mode.
	 */
	public void setLowConfidenceAction(int action)
	{
		// Does nothing when the low confidence part is missing; it is not created on demand.
		if (this.confidenceSettings != null && this.confidenceSettings.getOptBASHLowConfidence() != null)
		{
			switch(action)
			{
		    	case LOG:
		    		this.confidenceSettings.getOptBASHLowConfidence().setLowConfidenceAction(
		    			BASHLowConfidence.LOG);
                		break;
		        
		    	case QUARANTINE:
		        	this.confidenceSettings.getOptBASHLowConfidence().setLowConfidenceAction(
		        		BASHLowConfidence.QUARANTINE);
		        	break;

		    	case DELETE:
		        	this.confidenceSettings.getOptBASHLowConfidence().setLowConfidenceAction(
		        		BASHLowConfidence.DELETE);
		        	break;
		        
		    	case DISABLED:
		    		// This last case has no break, which is harmless because it ends the switch.
		    		this.confidenceSettings.getOptBASHLowConfidence().setLowConfidenceAction(
		    			BASHLowConfidence.DISABLED);
		        }			
		}
	}
	
	
	/**
	 * Returns the action for high confidence mode
	 * 
     * @return int
	 */
	public Integer getHighConfidenceAction()
	{
		// get the high confidence			
		if (this.confidenceSettings != null)
		{
			BASHHighConfidence highConfidence = this.confidenceSettings.getOptBASHHighConfidence();
			
			if (highConfidence != null)
			{
				return highConfidence.getHighConfidenceAction();
			}
		}		
		
		return null;
	}
	
	
	/**
	 * Sets the action for high confidence mode
	 */
	public void setHighConfidenceAction(int action)
	{
		// Only LOG, QUARANTINE and DELETE are mapped; DISABLED and any other value leave the
		// action unchanged.
		if (this.confidenceSettings != null && this.confidenceSettings.getOptBASHHighConfidence() != null) 
		{
			switch(action)
			{
	    		case LOG:
	    			this.confidenceSettings.getOptBASHHighConfidence().setHighConfidenceAction(
	    				BASHHighConfidence.LOG);
                	break;
	    			
		        case QUARANTINE:
		        	this.confidenceSettings.getOptBASHHighConfidence().setHighConfidenceAction(
		        		BASHHighConfidence.QUARANTINE);
		        	break;
		        
		        case DELETE:
		        	this.confidenceSettings.getOptBASHHighConfidence().setHighConfidenceAction(
		        		BASHHighConfidence.DELETE);
		        	break;
			}	
		}
	}
	
	
	/**
	 * Gets the aggressive mode settings.
	 * 
	 * @return an instance of <code>BooleanWrapper</code>.
	 */
	public BooleanWrapper getEnableAggressiveMode()
	{		
		if (this.confidenceSettings != null)
		{
			BASHLowConfidence lowConfidence = this.confidenceSettings.getOptBASHLowConfidence();
			if (lowConfidence != null)
			{				
				// Uses the stored optional value and falls back to the schema default if it is
				// unset.
				Boolean enableAggressiveMode = lowConfidence.getOptEnableAggressiveMode() != null ?
					lowConfidence.getOptEnableAggressiveMode() :
					lowConfidence.getDefEnableAggressiveMode();
						
				return BooleanWrapper.getInstance(enableAggressiveMode);				
			}
		}
		
		// NULL_VALUE is returned instead of null when there is no low confidence part to read.
		return BooleanWrapper.NULL_VALUE;
	}
	
	
	/**
	 * Sets the aggressive mode settings.
	 * 
	 * @param enableAggressive a boolean to determine whether aggressive
	 * 			mode should be enabled or disabled.
	 */
	public void setEnableAggressiveMode(Boolean enableAggressive)
	{
		// A null argument and a missing low confidence part both leave the setting untouched.
		if (this.confidenceSettings != null && enableAggressive != null)
		{
			BASHLowConfidence lowConfidence = this.confidenceSettings.getOptBASHLowConfidence();
			if (lowConfidence != null)
			{
				lowConfidence.setOptEnableAggressiveMode(enableAggressive.booleanValue());
			}
		}
	}
	
	
	/**
	 * Gets whether the aggressive mode settings are locked or not.
	 * 
	 * @return an instance of <code>BooleanWrapper</code>.
	 */
	public BooleanWrapper getLockedAggressiveMode()
	{		
		if (this.confidenceSettings != null)
		{
			BASHLowConfidence lowConfidence = this.confidenceSettings.getOptBASHLowConfidence();
			if (lowConfidence != null)
			{
				// The stored lock wins; otherwise the schema default is reported.
				Boolean lockedMode = lowConfidence.getOptLockAggressiveMode() != null ?
					lowConfidence.getOptLockAggressiveMode() :
					lowConfidence.getDefLockAggressiveMode();
						
				return BooleanWrapper.getInstance(lockedMode); 				
			}
		}
		
		return BooleanWrapper.NULL_VALUE;
	}
	
	
	/**
	 * Locked or unlock the aggressive mode settings.
	 * 
	 * @param lockAggressive a boolean to determine whether the aggressive
	 * 		mode settings should be locked or unlock.
	 */
	public void setLockedAggressiveMode(Boolean lockAggressive)
	{
		if (this.confidenceSettings != null && lockAggressive != null)
		{
			BASHLowConfidence lowConfidence = this.confidenceSettings.getOptBASHLowConfidence();
			if (lowConfidence != null)
			{
				lowConfidence.setOptLockAggressiveMode(lockAggressive.booleanValue());
			}
		}
	}	
	
	
	/**
	 * Locked or unlock the HighConfidenceAction.
	 * 
	 * @param lockHighConfAction a boolean to determine whether the high
	 * 		confidence action should be locked or unlock.
	 */
	public void setLockedHighConfidenceAction(Boolean lockHighConfAction)
	{
		// Does nothing if the high confidence part is absent.
		if (this.confidenceSettings != null && lockHighConfAction != null)
		{
			BASHHighConfidence highConfidence = this.confidenceSettings.getOptBASHHighConfidence();
			if (highConfidence != null)
			{
				highConfidence.setOptLockHighConfidenceAction(lockHighConfAction.booleanValue());
			}
		}
	}
	

	
	/**
	 * Returns whether the HighConfidenceAction is locked or not.
	 * 
	 * @return a <code>BooleanWrapper</code>.
	 */
	public BooleanWrapper getLockedHighConfidenceAction()
	{
		if (this.confidenceSettings != null)
		{
			BASHHighConfidence highConfidence = this.confidenceSettings.getOptBASHHighConfidence();
			if (highConfidence != null)
			{
				Boolean lockedHighConf = highConfidence.getOptLockHighConfidenceAction() != null ?
					highConfidence.getOptLockHighConfidenceAction() :
					highConfidence.getDefLockHighConfidenceAction();
						
				return BooleanWrapper.getInstance(lockedHighConf); 				
			}
		}
		
		return BooleanWrapper.NULL_VALUE;
	}

	
	/**
	 * Locked or unlock the LowConfidenceAction.
	 * 
	 * @param lock a boolean to determine whether the low
	 * 		confidence action should be locked or unlock.
	 */	
	public void setLockedLowConfidenceAction(Boolean lock)
	{
		if (this.confidenceSettings != null && lock != null)
		{
			BASHLowConfidence lowConfidence = this.confidenceSettings.getOptBASHLowConfidence();
			if (lowConfidence != null)
			{
				lowConfidence.setOptLockLowConfidenceAction(lock.booleanValue());
			}
		}
	}

	
	/**
	 * Returns whether the LowConfidenceAction is locked or not.
	 * 
	 * @return a <code>BooleanWrapper</code>.
	 */
	public BooleanWrapper getLockedLowConfidenceAction()
	{
		if (this.confidenceSettings != null)
		{
			BASHLowConfidence lowConfidence = this.confidenceSettings.getOptBASHLowConfidence();
			if (lowConfidence != null)
			{
				// Same fallback as the other lock getters: optional value first, then the schema
				// default.
				Boolean locked = lowConfidence.getOptLockLowConfidenceAction() != null ?
					lowConfidence.getOptLockLowConfidenceAction() :
					lowConfidence.getDefLockLowConfidenceAction();
					
				return BooleanWrapper.getInstance(locked);
			}
		}
		
		return BooleanWrapper.NULL_VALUE;
	}	
	

	public BASHConfidenceSettings getSchemaObject()
	{
		return this.confidenceSettings;
	}	
}
