/*
 * Wraps a system log setting so the console can read the effective values, with the explicit (Opt)
 * value first and the default (Def) value second, and write explicit values only when they change.
 * Sizes are shown and given scaled down by 1024 from the stored value. An unset day limit is shown
 * as -1.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;
import com.ralrora.scm.common.configobject.schema.SeSystemLogSetting;

public class EnforcerSystemLogObject extends AbstractUIObject
{
	private SeSystemLogSetting log ;

	public EnforcerSystemLogObject( SeSystemLogSetting log )
	{
		this.log = log ;
	}

	public static EnforcerSystemLogObject newInstance( SeEnforcerPolicy policy )
	{
		SeLog log = policy.getSeLog() ;
		SeSystemLogSetting systemLog = new SeSystemLogSetting() ;
		log.setOptSeSystemLogSetting( systemLog ) ;
		return new EnforcerSystemLogObject( systemLog ) ;
	}

	public boolean isEnabled()
	{
		Boolean isEnabled = log.getOptEnable() ;
		if ( isEnabled == null )
		{
			isEnabled = log.getDefEnable() ;
		}
		return isEnabled.booleanValue() ;
	}

	public boolean isUpload()
	{
		Boolean isUpload = log.getOptUploadIt() ;
		if ( isUpload == null )
		{
			isUpload = log.getDefUploadIt() ;
		}
		return isUpload ;
	}

	/**
	 * Integer division truncates: a stored value of 1500 returns 1, and a stored value of 2097152
	 * returns 2048.
	 */
	public long getMaxLogSize()
	{
		Long size = log.getOptMaxLogSize() ;
		if ( size == null )
		{
			size = log.getDefMaxLogSize() ;
		}
		return size / 1024;
	}

	/**
	 * There is no default for days. Unset is reported as -1.
	 */
	public int getMaxLogDays()
	{
		Integer size = log.getOptMaxLogDays() ;
		return ( size == null ) ? -1 : size.intValue() ;
	}

	public void setEnabled( boolean isEnabled )
	{
		if ( isEnabled != isEnabled() )
		{
			log.setOptEnable( Boolean.valueOf( isEnabled ) ) ;
		}
	}

	public void setUpload( boolean isUpload )
	{
		if ( isUpload != isUpload() )
		{
			log.setOptUploadIt( Boolean.valueOf( isUpload ) ) ;
		}
	}

	/**
	 * A negative size means the default. That default is then written as an explicit value unless
	 * it equals the current size. For example, -5 with a default of 10240 and nothing stored gives
	 * 10, which equals getMaxLogSize(), so nothing is written.
	 */
	public void setMaxLogSize( long maxLogSize )
	{
		if ( maxLogSize <  0 )
		{
			maxLogSize = log.getDefMaxLogSize() / 1024 ;
		}

		if ( maxLogSize != getMaxLogSize() )
		{
			log.setOptMaxLogSize( Long.valueOf( maxLogSize * 1024 ) ) ;
		}
	}

	/**
	 * A value equal to the current one, including -1 when the field is unset, returns at once. Any
	 * other negative value is also ignored, so the field cannot be cleared back to unset from
	 * here.
	 */
	public void setMaxLogDays( int maxLogDays )
	{
		if ( maxLogDays == getMaxLogDays() )
		{
			return ;
		}

		if ( maxLogDays >= 0 )
		{
			Integer logDays = Integer.valueOf( maxLogDays ) ;
			log.setOptMaxLogDays( logDays ) ;
		}
	}
}
