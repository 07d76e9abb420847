/*
 * Wraps a syslog setting so the console can read the effective values and write checked overrides.
 * Each getter returns the explicit (Opt) value when one is set and the default (Def) value
 * otherwise. The setters quietly ignore values outside their accepted range instead of failing.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;
import com.ralrora.scm.common.configobject.schema.SeSyslogSetting;

public class EnforcerSyslogObject extends AbstractUIObject
{
	private SeSyslogSetting sysLog = null ;

	public EnforcerSyslogObject( SeSyslogSetting sysLogSetting )
	{
		sysLog = sysLogSetting ;
	}

	/**
	 * The SeLog of the policy must be non-null. A new, empty setting is attached to it, and any
	 * syslog setting already there is replaced through the setter.
	 */
	public static EnforcerSyslogObject newInstance( SeEnforcerPolicy policy )
	{
		SeLog log = policy.getSeLog() ;
		SeSyslogSetting sysLog = new SeSyslogSetting() ;
		log.setOptSeSyslogSetting( sysLog ) ;
		return new EnforcerSyslogObject( sysLog ) ;
	}

	public boolean isEnabled()
	{
		Boolean isEnabled = sysLog.getOptEnable() ;
		if ( isEnabled == null )
		{
			isEnabled = sysLog.getDefEnable() ;
		}
		return isEnabled.booleanValue() ;
	}

	public void setEnabled( boolean isEnabled )
	{
		// Compares against the effective value, so choosing the value that the default already
		// gives leaves the setting unset.
		if ( isEnabled != isEnabled() )
		{
			sysLog.setOptEnable( Boolean.valueOf( isEnabled ) ) ;
		}
	}

	/**
	 * Unlike the other getters, this one has no default fallback and may return null.
	 */
	public String getSyslogServer()
	{
		return sysLog.getOptSyslogServer();
	}

	public void setSyslogServer( String value )
	{
		// A null or blank server, such as "  ", is ignored, so this setter cannot clear the
		// server.
		if ( null != value && value.trim().length() > 0 )
		{
			sysLog.setOptSyslogServer(value) ;
		}
	}


	public Integer getLevel()
	{
		Integer level = sysLog.getOptLevel() ;
		if ( null == level )
		{
			level = sysLog.getDefLevel() ;
		}
		return level ;
	}

	public void setLevel( Integer value )
	{
		// Only levels 0 through 7 are stored. For example, 8 or -1 leaves the current level
		// unchanged.
		if ( null != value && value.intValue() >= 0 && value.intValue() < 8 )
		{
			sysLog.setOptLevel( value ) ;
		}
	}


	public Integer getOptFailureThreshhold()
	{
		Integer failureThreshhold = sysLog.getOptFailureThreshold() ;
		if ( null == failureThreshhold )
		{
			failureThreshhold = sysLog.getDefFailureThreshold() ;
		}
		return failureThreshhold;
	}


	public void setOptFailureThreshhold(Integer value)
	{
		// A negative or null threshold is ignored. Zero is accepted.
		if ( null != value && value.intValue() >= 0 )
		{
			sysLog.setOptFailureThreshold( value ) ;
		}
	}


	public Integer getOptFailureInteval()
	{
		Integer failureInteval = sysLog.getOptFailureInterval() ;
		if ( null == failureInteval )
		{
			failureInteval = sysLog.getDefFailureInterval() ;
		}
		return failureInteval ;
	}


	public void setOptFailureInteval( Integer value )
	{
		if ( null != value && value.intValue () >= 0 )
		{
			sysLog.setOptFailureInterval( value ) ;
		}
	}

	public Integer getOptAliveInterval()
	{
		Integer aliveInterval = sysLog.getOptAliveInterval() ;
		if ( null == aliveInterval )
		{
			aliveInterval = sysLog.getDefAliveInterval() ;
		}
		return aliveInterval ;
	}

	public void setOptAliveInterval(Integer value)
	{
		if ( null != value && value.intValue() >=0 )
		{
			sysLog.setOptAliveInterval(value) ;
		}
	}

	/**
	 * Only the wrapper's reference changes: later calls read and write a new setting with nothing
	 * set, so every getter except getSyslogServer returns its default.
	 */
	public void reset()
	{
		sysLog = new SeSyslogSetting() ;
	}
}
