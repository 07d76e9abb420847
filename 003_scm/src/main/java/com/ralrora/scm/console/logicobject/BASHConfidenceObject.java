package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BASHConfidenceSettings;
import com.ralrora.scm.common.configobject.schema.BASHHighConfidence;
import com.ralrora.scm.common.configobject.schema.BASHLowConfidence;
import com.ralrora.scm.util.BooleanWrapper;

/**
 * Logical object wrapping an BASHConfidenceSettings schema object.
 * @see com.ralrora.scm.common.configobject.schema.BASHConfidenceSettings
 */
public class BASHConfidenceObject extends AbstractUIObject
{
	private BASHConfidenceSettings confidenceSettings;
	
	/**
	 * These are UI indices, not the schema values. The setters below translate each index into the
	 * matching BASHLowConfidence or BASHHighConfidence constant, so the numbers here can change
	 * without touching stored data.
	 */
	public static final int LOG = 0;
	public static final int QUARANTINE = 1;
	public static final int DELETE = 2;
	/**
	 * DISABLED is honoured only by setLowConfidenceAction. setHighConfidenceAction has no case for
	 * it, so passing 3 there leaves the high confidence action as it was.
	 */
	public static final int DISABLED = 3;
	
	public BASHConfidenceObject()
	{
		// Starts with a complete settings tree, so every getter below finds both confidence
		// sections present.
		confidenceSettings = getDefaultConfidence();
	}
	
	public BASHConfidenceObject(BASHConfidenceSettings confidence)
	{
		// A null argument falls back to defaults instead of leaving the object empty. The wrapper
		// therefore always holds settings after construction.
		if(confidence != null)
		{
			confidenceSettings = confidence;
		}
		else
		{
			confidenceSettings = getDefaultConfidence();
		}
	}
	
	/**
	 * Builds a settings object with both the high and low sections filled in. Each lock and
	 * aggressive-mode flag copies its schema default into the optional field.
	 */
	private BASHConfidenceSettings getDefaultConfidence()
	{
		BASHConfidenceSettings confidence = new BASHConfidenceSettings();
		BASHHighConfidence highConfidence = new BASHHighConfidence();
		highConfidence.setOptLockHighConfidenceAction(highConfidence.getDefLockHighConfidenceAction());
		// The high action is set to LOG explicitly here, not to the schema default.
		// BASHPolicyObject's default policy uses getDefHighConfidenceAction instead, so the two
		// defaults may differ.
		highConfidence.setHighConfidenceAction(BASHHighConfidence.LOG);
		
		BASHLowConfidence lowConfidence = new BASHLowConfidence();
		lowConfidence.setLowConfidenceAction(BASHLowConfidence.LOG);
		lowConfidence.setOptLockLowConfidenceAction(lowConfidence.getDefLockLowConfidenceAction());
		lowConfidence.setOptEnableAggressiveMode(lowConfidence.getDefEnableAggressiveMode());
		lowConfidence.setOptLockAggressiveMode(lowConfidence.getDefLockAggressiveMode());
		
		confidence.setOptBASHHighConfidence(highConfidence);
		confidence.setOptBASHLowConfidence(lowConfidence);
		
		return confidence;
	}
	
	/**
	 * Gets the stored confidence settings.
	 * @return the confidence settings
	 */
	public BASHConfidenceSettings getConfidenceSettings()
	{
		return confidenceSettings;
	}

	/**
	 * Sets the confidence settings.
	 * @param confidence the confidence settings
	 */
	public void setConfidenceSettings(BASHConfidenceSettings confidence)
	{
		// Null is ignored, so once settings are present they can be replaced but never cleared.
		if(confidence != null)
		{
			confidenceSettings = confidence;
		}
	}

	/**
	 * Gets the high confidence action settings.
	 * @return the high confidence settings
	 */
	public BASHHighConfidence getHighConfidenceSettings()
	{
		if(confidenceSettings != null)
			return confidenceSettings.getOptBASHHighConfidence();
		else
			return null;
	}

	/**
	 * Sets the high confidence action settings.
	 * @param highConfidence the high confidence settings.
	 */
	public void setHighConfidenceSettings(BASHHighConfidence highConfidence)
	{
		// A null section is ignored rather than stored, so these setters cannot remove a section.
		if(highConfidence != null)
		{
			if(confidenceSettings != null)
				confidenceSettings.setOptBASHHighConfidence(highConfidence);
		}
	}

	/**
	 * Gets the low confidence action settings.
	 * @return the low confidence settings
	 */
	public BASHLowConfidence getLowConfidenceSettings()
	{
		if(confidenceSettings != null)
			return confidenceSettings.getOptBASHLowConfidence();
		else
			return null;
		
	}

	/**
	 * Sets the low confidence settings.
	 * @param lowConfidence the low confidence settings.
	 */
	public void setLowConfidenceSettings(BASHLowConfidence lowConfidence)
	{
		if(lowConfidence != null)
		{
			if(confidenceSettings != null)
				confidenceSettings.setOptBASHLowConfidence(lowConfidence);			
		}
	}
	
	/**
	 * Gets a wrapped Integer representation of the low confidence action.
	 * @return the wrapped low confidence action
	 */
	public Integer getLowConfidenceAction()
	{
		if(confidenceSettings != null)
		{
			BASHLowConfidence lowConfidence = confidenceSettings.getOptBASHLowConfidence();
			if(lowConfidence != null)
			{
				// The action is returned in the schema's encoding, not as the LOG to DISABLED
				// index used by the setters.
				return lowConfidence.getLowConfidenceAction();
			}	
		}

		// Null here means there is no low confidence section to read.
		return null;		
		
	}

	/**
	 * Sets the low confidence action.
	 * @param actionIndex the action
	 */
	public void setLowConfidenceAction(int actionIndex)
	{
		// Nothing is created on demand; if the low section is missing, the call does nothing.
		if(confidenceSettings != null && confidenceSettings.getOptBASHLowConfidence() != null)
		{		
			// An index outside 0 to 3 matches no case and is silently ignored.
			switch(actionIndex)
			{
				case BASHConfidenceObject.LOG:
					confidenceSettings.getOptBASHLowConfidence().setLowConfidenceAction(BASHLowConfidence.LOG);
					break;
				case BASHConfidenceObject.QUARANTINE:
					confidenceSettings.getOptBASHLowConfidence().setLowConfidenceAction(BASHLowConfidence.QUARANTINE);
					break;
				case BASHConfidenceObject.DELETE:
					confidenceSettings.getOptBASHLowConfidence().setLowConfidenceAction(BASHLowConfidence.DELETE);
					break;
				case BASHConfidenceObject.DISABLED:
					confidenceSettings.getOptBASHLowConfidence().setLowConfidenceAction(BASHLowConfidence.DISABLED);
					break;
			}
		}
	}
	
	/**
	 * Gets a wrapped Integer representation of the high confidence action.
	 * @return the wrapped high confidence action
	 */
	public Integer getHighConfidenceAction()
	{
		if(confidenceSettings != null)
		{
			BASHHighConfidence highConfidence = confidenceSettings.getOptBASHHighConfidence();
			if(highConfidence != null)
			{
				return highConfidence.getHighConfidenceAction();
			}	
		}

		return null;		
	}

	/**
	 * Sets the high confidence action.
	 * @param actionIndex the action
	 */
	public void setHighConfidenceAction(int actionIndex)
	{
		// Only LOG, QUARANTINE and DELETE are mapped. Any other index, including DISABLED, leaves
		// the stored action unchanged.
		if(confidenceSettings != null && confidenceSettings.getOptBASHHighConfidence() != null)
		{		
			switch(actionIndex)
			{
				case BASHConfidenceObject.LOG:
					confidenceSettings.getOptBASHHighConfidence().setHighConfidenceAction(BASHHighConfidence.LOG);
					break;
				case BASHConfidenceObject.QUARANTINE:
					confidenceSettings.getOptBASHHighConfidence().setHighConfidenceAction(BASHHighConfidence.QUARANTINE);
					break;
				case BASHConfidenceObject.DELETE:
					confidenceSettings.getOptBASHHighConfidence().setHighConfidenceAction(BASHHighConfidence.DELETE);
					break;
			}
		}
	}
	
	/**
	 * Gets whether or not aggressive mode is enabled.
	 * @return the (potentially null) boolean
	 */
	public BooleanWrapper getEnableAggressiveMode()
	{
		if(confidenceSettings != null)
		{
			BASHLowConfidence lowConfidence = confidenceSettings.getOptBASHLowConfidence();
			if(lowConfidence != null)
			{
				// An unset optional value falls back to the schema default. The result is null
				// only if both are null.
				Boolean value = lowConfidence.getOptEnableAggressiveMode() != null ? 
						lowConfidence.getOptEnableAggressiveMode() : lowConfidence.getDefEnableAggressiveMode();
				
				return BooleanWrapper.getInstance(value);
			}		}
		
		// NULL_VALUE tells the caller the low confidence section is missing, which is different
		// from a false flag.
		return BooleanWrapper.NULL_VALUE;
	}

	/**
	 * Sets whether or not aggressive mode is enabled.
	 * @param value enabled or not
	 */
	public void setEnableAggressiveMode(Boolean value)
	{
		// A null value is ignored, so this setter cannot unset the optional field; the getter's
		// default fallback then never applies after a set.
		if(confidenceSettings != null && value != null)
		{
			BASHLowConfidence lowConfidence = confidenceSettings.getOptBASHLowConfidence();
			if(lowConfidence != null)
			{
				lowConfidence.setOptEnableAggressiveMode(value);
			}
		}
	}

	/**
	 * Gets whether or not the aggressive mode selection is locked.
	 * @return the (potentially null) boolean
	 */
	public BooleanWrapper getLockedAggressiveMode()
	{
		if(confidenceSettings != null)
		{
			BASHLowConfidence lowConfidence = confidenceSettings.getOptBASHLowConfidence();
			if(lowConfidence != null)
			{
				// The same optional-then-default fallback as for aggressive mode.
				Boolean value = lowConfidence.getOptLockAggressiveMode() != null ? 
						lowConfidence.getOptLockAggressiveMode() : lowConfidence.getDefLockAggressiveMode();

				return BooleanWrapper.getInstance(value);
			}		
		}
		return BooleanWrapper.NULL_VALUE;
	}

	/**
	 * Sets whether or not aggressive mode is locked.
	 * @param value locked or not
	 */
	public void setLockedAggressiveMode(Boolean value)
	{
		if(confidenceSettings != null && value != null)
		{
			BASHLowConfidence lowConfidence = confidenceSettings.getOptBASHLowConfidence();
			if(lowConfidence != null)
			{
				lowConfidence.setOptLockAggressiveMode(value);
			}
		}
	}	
	
	/**
	 * Sets whether or not the high confidence selection is locked.
	 * @param value locked or not
	 */
	
	public void setLockedHighConfidenceAction(Boolean value)
	{
		if(confidenceSettings != null && value != null)
		{
			BASHHighConfidence highConfidence = confidenceSettings.getOptBASHHighConfidence();
			if(highConfidence != null)
			{
				highConfidence.setOptLockHighConfidenceAction(value);
			}
		}
	}
	
	/**
	 * Gets whether or not the high confidence action selection is locked.
	 * @return the (potentially null) boolean
	 */
	
	public BooleanWrapper getLockedHighConfidenceAction()
	{
		if(confidenceSettings != null)
		{
			BASHHighConfidence highConfidence = confidenceSettings.getOptBASHHighConfidence();
			if(highConfidence != null)
			{
				// An unset lock falls back to the schema default for the high confidence section.
				Boolean value = highConfidence.getOptLockHighConfidenceAction() != null ? 
						highConfidence.getOptLockHighConfidenceAction() : highConfidence.getDefLockHighConfidenceAction();
				return BooleanWrapper.getInstance(value);
			}		
		}

		return BooleanWrapper.NULL_VALUE;
	}
	
	/**
	 * Sets whether or not the low confidence selection is locked.
	 * @param value locked or not
	 */
	
	public void setLockedLowConfidenceAction(Boolean value)
	{
		if(confidenceSettings != null && value != null)
		{
			BASHLowConfidence lowConfidence = confidenceSettings.getOptBASHLowConfidence();
			if(lowConfidence != null)
			{
				lowConfidence.setOptLockLowConfidenceAction(value);
			}
		}
	}
	
	/**
	 * Gets whether or not the low confidence action selection is locked.
	 * @return the (potentially null) wrapped locked boolean
	 */
	
	public BooleanWrapper getLockedLowConfidenceAction()
	{
		if(confidenceSettings != null)
		{
			BASHLowConfidence lowConfidence = confidenceSettings.getOptBASHLowConfidence();
			if(lowConfidence != null)
			{
				Boolean value = lowConfidence.getOptLockLowConfidenceAction() != null ? 
						lowConfidence.getOptLockLowConfidenceAction() : lowConfidence.getDefLockLowConfidenceAction();  
				return BooleanWrapper.getInstance(value);
			}	
		}
	
		return BooleanWrapper.NULL_VALUE;
	}
	
	
	/**
	 * Returns the live instance held by this wrapper, so changes made through either path are seen
	 * by both.
	 */
	public BASHConfidenceSettings getSchemaObject()
	{
		return confidenceSettings;
	}
}
