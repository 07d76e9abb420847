package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.BASHBPESettings;
import com.ralrora.scm.common.configobject.schema.BASHConfidenceSettings;
import com.ralrora.scm.common.configobject.schema.BASHHighConfidence;
import com.ralrora.scm.common.configobject.schema.BASHLowConfidence;
import com.ralrora.scm.common.configobject.schema.BASHPolicy;
import com.ralrora.scm.common.configobject.schema.BASHSystemChanges;
import com.ralrora.scm.common.configobject.schema.HppNotifications;

/**
 * Logical object wrapping a BASHPolicy schema object. The various parts of the policy
 * are available via the getXYZObject functions.
 * @see com.ralrora.scm.common.configobject.schema.BASHPolicy
 */
public class BASHPolicyObject extends AbstractUIObject
{
	private BASHPolicy bashPolicy;
	
	/**
	 * Each wrapper is built over the very same schema sub-object held in bashPolicy. Edits made
	 * through a wrapper therefore change the policy directly and need no copy back.
	 */
	private BASHConfidenceObject objConfidenceSettings;
	private BASHNotificationsObject objNotifications;
	private BASHSystemChangesObject objSystemChanges;
	private BASHBPESettingsObject objBPESettings;

	public BASHPolicyObject()
	{
		// The default policy already has every section filled, so each wrapper below wraps a real
		// sub-object.
		bashPolicy = getDefaultBASHPolicy();
		
		objConfidenceSettings = new BASHConfidenceObject(bashPolicy.getOptBASHConfidenceSettings());
		objNotifications = new BASHNotificationsObject(bashPolicy.getOptHppNotifications());
		objSystemChanges = new BASHSystemChangesObject(bashPolicy.getOptBASHSystemChanges());
		objBPESettings = new BASHBPESettingsObject(bashPolicy.getOptBASHBPESettings());
	}
	
	public BASHPolicyObject(BASHPolicy policy)
	{
		// A null policy is replaced with a full default, so bashPolicy is never null and later
		// methods do not check it.
		if(policy != null)
		{
			bashPolicy = policy;
		}
		else
		{
			bashPolicy = getDefaultBASHPolicy();
		}		
		
		// These must run after bashPolicy is assigned, because each wrapper takes its sub-object
		// from it.
		objConfidenceSettings = new BASHConfidenceObject(bashPolicy.getOptBASHConfidenceSettings());
		objNotifications = new BASHNotificationsObject(bashPolicy.getOptHppNotifications());
		objSystemChanges = new BASHSystemChangesObject(bashPolicy.getOptBASHSystemChanges());
		objBPESettings = new BASHBPESettingsObject(bashPolicy.getOptBASHBPESettings());
		
	}

	/**
	 * Fills every section with its schema defaults. Optional lock and enable flags are set
	 * explicitly, so they read back as values rather than falling through to defaults.
	 */
	private BASHPolicy getDefaultBASHPolicy()
	{
		BASHPolicy policy = new BASHPolicy();
		
		BASHConfidenceSettings confidence = new BASHConfidenceSettings();
		BASHHighConfidence highConfidence = new BASHHighConfidence();
		highConfidence.setOptLockHighConfidenceAction(highConfidence.getDefLockHighConfidenceAction());
		// Unlike BASHConfidenceObject's own default, the high action here comes from the schema
		// default.
		highConfidence.setHighConfidenceAction(highConfidence.getDefHighConfidenceAction());
		BASHLowConfidence lowConfidence = new BASHLowConfidence();
		
		lowConfidence.setLowConfidenceAction(lowConfidence.getDefLowConfidenceAction());
		lowConfidence.setOptLockLowConfidenceAction(lowConfidence.getDefLockLowConfidenceAction());
		lowConfidence.setOptEnableAggressiveMode(lowConfidence.getDefEnableAggressiveMode());
		lowConfidence.setOptLockAggressiveMode(lowConfidence.getDefLockAggressiveMode());
		
		confidence.setOptBASHHighConfidence(highConfidence);
		confidence.setOptBASHLowConfidence(lowConfidence);
		
		policy.setOptBASHConfidenceSettings(confidence);
		
		BASHSystemChanges systemChanges = new BASHSystemChanges();
		systemChanges.setDNSChangeDetectAction(systemChanges.getDefDNSChangeDetectAction());
		systemChanges.setOptLockDNSChangeDetectAction(systemChanges.getDefLockDNSChangeDetectAction());
		systemChanges.setHostFileChangeDetectAction(systemChanges.getDefHostFileChangeDetectAction());
		systemChanges.setOptLockHostFileChangeDetectAction(systemChanges.getDefLockHostFileChangeDetectAction());
		
		policy.setOptBASHSystemChanges(systemChanges);
		
		HppNotifications notifications = new HppNotifications();
		notifications.setDisplayAlert(notifications.getDefDisplayAlert());
		policy.setOptHppNotifications(notifications);
		
		BASHBPESettings bpe = new BASHBPESettings();
		bpe.setOptEnabled(bpe.getDefEnabled());
		bpe.setHighConfidenceAction(bpe.getDefHighConfidenceAction());
		bpe.setOptLockHighConfidenceAction(bpe.getDefLockHighConfidenceAction());
		bpe.setLowConfidenceAction(bpe.getDefLowConfidenceAction());
		bpe.setOptLockLowConfidenceAction(bpe.getDefLockLowConfidenceAction());
		
		policy.setOptBASHBPESettings(bpe);
		
		policy.setOptEnabled(policy.getDefEnabled());
		policy.setOptLocked(policy.getDefLocked());		
		
		return policy;
	}
	
	/**
	 * Gets the confidence settings object.
	 * @return the confidence settings
	 */
	public BASHConfidenceObject getConfidenceSettingsObject()
	{
		return objConfidenceSettings;
	}

	/**
	 * Sets the confidence settings.
	 * @param confidenceSettings the confidence settings
	 */
	public void setConfidenceSettingsObject(BASHConfidenceObject confidenceSettings)
	{
		// The wrapper and the policy's schema section are replaced together. This keeps
		// getSchemaObject consistent with what the getter returns; setting only one would let them
		// drift apart.
		if(confidenceSettings != null)
		{
			this.objConfidenceSettings = confidenceSettings;
			bashPolicy.setOptBASHConfidenceSettings(confidenceSettings.getSchemaObject());
		}
	}

	/**
	 * Gets the System Changes object.
	 * @return the system changes
	 */
	public BASHSystemChangesObject getSystemChangesObject()
	{
		return objSystemChanges;
	}

	/**
	 * Sets the System Changes object.
	 * @param systemChanges the system changes
	 */
	public void setSystemChangesObject(BASHSystemChangesObject systemChanges)
	{
		if(systemChanges != null)
		{
			this.objSystemChanges = systemChanges;
			bashPolicy.setOptBASHSystemChanges(systemChanges.getSchemaObject());
		}
	}
	
	/**
	 * Gets the BPE settings object
	 * @return the BPE settings
	 */
	public BASHBPESettingsObject getBPESettingsObject()
	{
		return objBPESettings;
	}

	/**
	 * Sets the BPE settings object.
	 * @param bpeSettings the BPE settings.
	 */
	public void setBPESettingsObject(BASHBPESettingsObject bpeSettings)
	{
		if(bpeSettings != null)
		{
			this.objBPESettings = bpeSettings;
			bashPolicy.setOptBASHBPESettings(bpeSettings.getSchemaObject());
		}		
	}


	/**
	 * Gets the notifications object.
	 * @return the notifications
	 */
	public BASHNotificationsObject getNotificationsObject()
	{
		return objNotifications;
	}

	/**
	 * Sets the notifications object.
	 * @param notifications the notifications settings
	 */
	public void setNotificationsObject(BASHNotificationsObject notifications)
	{
		if(notifications != null)
		{
			this.objNotifications = notifications;
			bashPolicy.setOptHppNotifications(notifications.getSchemaObject());
		}
	}

	public BASHPolicy getSchemaObject()
	{
		// The live policy instance, shared with the section wrappers.
		return bashPolicy;
	}

	/**
	 * Gets the enabled state.
	 * @return enabled or disabled
	 */
	public Boolean getEnabled()
	{
		// An unset optional value falls back to the schema default.
		return 	bashPolicy.getOptEnabled() != null ?
				bashPolicy.getOptEnabled() : bashPolicy.getDefEnabled();
	}

	/**
	 * Gets the locked state
	 * @return locked or not
	 */
	public Boolean getLocked()
	{
		return 	bashPolicy.getOptLocked() != null ?
				bashPolicy.getOptLocked() : bashPolicy.getDefLocked();
	
	}

	/**
	 * Sets whether this section of the policy is enabled.
	 * @param value enabled or not
	 */
	public void setEnabled(Boolean value)
	{
		// Null is stored as given, which clears the optional value; getEnabled then reports the
		// schema default.
		bashPolicy.setOptEnabled(value);
	}

	/**
	 * Sets whether this section of the policy is locked
	 * @param value locked or not
	 */
	public void setLocked(Boolean value)
	{
		// Null clears the optional value, so getLocked reports the schema default.
		bashPolicy.setOptLocked(value);
	}
}
