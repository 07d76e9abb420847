/*
 * Gives the console a view of a LoginConfig in which each setting is its override (Opt) value when
 * set and its default (Def) value otherwise, with fixed fallbacks when no config is held. setProps
 * writes overrides only for values that differ from the current ones and reports whether anything
 * changed. newInstance replaces the config with a fresh one and applies the given values to it.
 * Lock time is stored as minutes times 60 and is converted back to minutes with integer division.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LoginConfig;

public class LoginConfigObject
{
	public static final int DEFAULT_LOCKTIME_MAX_MINUTES = 10;
	private LoginConfig loginConfig = null;
	
	public LoginConfigObject()
	{
		
	}
	
	public LoginConfigObject(LoginConfig loginConfig)
	{
		this.loginConfig = loginConfig;
	}
	
	public void newInstance(boolean isEmailAlertWhenFailureEnabled, int attemptThresholdBeforeAlert, boolean doesLockAccountUponAlert, int lockTimeInMinutes)
	{
		loginConfig = new LoginConfig ();
		setProps(isEmailAlertWhenFailureEnabled, attemptThresholdBeforeAlert, doesLockAccountUponAlert, lockTimeInMinutes);
	}
	
	public boolean isEmailAlertWhenFailureEnabled()
	{
		if (loginConfig == null)
		{
			return false;
		}
		return (loginConfig.getOptEnableEmailAlertWhenFailure() == null) ? loginConfig.getDefEnableEmailAlertWhenFailure() :
			loginConfig.getOptEnableEmailAlertWhenFailure();
	}
	
	public int getAttemptThresholdBeforeAlert()
	{
		if (loginConfig == null)
		{
			return 0;
		}
		return (loginConfig.getOptAttemptThresholdBeforeAlert() == null) ? loginConfig.getDefAttemptThresholdBeforeAlert() :
			loginConfig.getOptAttemptThresholdBeforeAlert();
	}
	
	public int getDefAttemptThresholdBeforeAlert()
	{
		if ( loginConfig == null)
		{
			// Reads the class default from a throwaway LoginConfig, so the default is available
			// even before a config exists.
			return new LoginConfig().getDefAttemptThresholdBeforeAlert();
		}
		else{
			return loginConfig.getDefAttemptThresholdBeforeAlert();
		}
		
	}
	
	public boolean doesLockAccountUponAlert()
	{
		if (loginConfig == null)
		{
			return false;
		}
		return (loginConfig.getOptLockAccountUponAlert() == null) ? loginConfig.getDefLockAccountUponAlert() :
			loginConfig.getOptLockAccountUponAlert();
	}
	
	public int getLockTime()
	{
		if (loginConfig == null)
		{
			return 1;
		}
		return (loginConfig.getOptLockTime() == null) ? loginConfig.getDefLockTime() :
			loginConfig.getOptLockTime();
	}
	
	/**
	 * Returns 0 when no override is set and ignores the default. setProps compares against this
	 * value, so passing the default lock time while no override exists still writes it as an
	 * override.
	 */
	public int getOptLockTimeInMinutes()
	{
		int time = 0;
		if ( (loginConfig != null) && (loginConfig.getOptLockTime() != null) )
		{
			time = loginConfig.getOptLockTime();
			// Integer division drops leftover seconds, e.g. a stored 150 reads as 2 minutes.
			time = time/60;
		}
		
		return time;
	}
	
	public int getLockTimeInMinutes()
	{
		int time = 0;
		if ( loginConfig == null )
		{
			time = new LoginConfig().getDefLockTime();
			time = time/60;
		}
		else if ( loginConfig.getOptLockTime() == null )
		{
			time = loginConfig.getDefLockTime();
			time = time/60;
		}
		else
		{
			time = loginConfig.getOptLockTime();
			time = time/60;
		}
		
		return time;
	}
	
	public boolean isValid()
	{
		return loginConfig != null;
	}
	
	public LoginConfig getLoginConfig()
	{
		return loginConfig;
	}
	
	/**
	 * Set validate values
	 * @param isEmailAlertWhenFailureEnabled
	 * @param attemptThresholdBeforeAlert
	 * @param doesLockAccountUponAlert
	 * @param lockTimeInMinutes
	 * @return true if a value is modified
	 */
	public boolean setProps(boolean isEmailAlertWhenFailureEnabled, int attemptThresholdBeforeAlert, 
			boolean doesLockAccountUponAlert, int lockTimeInMinutes)
	{
		// Without a config nothing is written and false is returned, so call newInstance or use
		// the config constructor first.
		if (loginConfig == null)
		{
			return false;
		}
		
		boolean modified = false;
		if (isEmailAlertWhenFailureEnabled() != isEmailAlertWhenFailureEnabled)
		{
			loginConfig.setOptEnableEmailAlertWhenFailure(isEmailAlertWhenFailureEnabled);
			modified = true;
		}
		
		if (getAttemptThresholdBeforeAlert() != attemptThresholdBeforeAlert)
		{
			loginConfig.setOptAttemptThresholdBeforeAlert(attemptThresholdBeforeAlert);
			modified = true;
		}
		
		if (doesLockAccountUponAlert() != doesLockAccountUponAlert)
		{
			loginConfig.setOptLockAccountUponAlert(doesLockAccountUponAlert);
			modified = true;
		}
		
		if (getOptLockTimeInMinutes() != lockTimeInMinutes)
		{
			// The stored value is minutes times 60, e.g. 5 minutes becomes 300.
			loginConfig.setOptLockTime(lockTimeInMinutes*60);
			modified = true;
		}
		
		return modified;
	}
}
