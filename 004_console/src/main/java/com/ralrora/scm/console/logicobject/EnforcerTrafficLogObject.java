/*
 * Wraps a traffic log setting in the same way as the system log wrapper, and also covers an upload
 * filter. Each getter returns the explicit (Opt) value, or the default (Def) value when none is
 * set, except for days, which are shown as -1 when unset. Each setter writes only when the new
 * value differs from the effective one.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeLog;
import com.ralrora.scm.common.configobject.schema.SeTrafficLogSetting;

public class EnforcerTrafficLogObject extends AbstractUIObject
{
	private SeTrafficLogSetting log ;

	public EnforcerTrafficLogObject( SeTrafficLogSetting log )
	{
		this.log = log ;
	}

	public static EnforcerTrafficLogObject newInstance( SeEnforcerPolicy policy )
	{
		SeLog log = policy.getSeLog() ;
		SeTrafficLogSetting trafficLog = new SeTrafficLogSetting() ;
		log.setOptSeTrafficLogSetting( trafficLog ) ;
		return new EnforcerTrafficLogObject( trafficLog ) ;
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
		return isUpload.booleanValue() ;
	}

	/**
	 * The stored value is 1024 times the returned value, and the remainder is dropped.
	 */
	public long getMaxLogSize()
	{
		Long size = log.getOptMaxLogSize() ;
		if ( size == null )
		{
			size = log.getDefMaxLogSize() ;
		}
		return size.longValue() / 1024;
	}

	public int getMaxLogDays()
	{
		Integer size = log.getOptMaxLogDays() ;
		return ( size == null ) ? -1 : size.intValue() ;
	}

	public int getUploadFilter()
	{
		Integer filter = log.getOptUploadFilter() ;
		if ( filter == null )
		{
			filter = log.getDefUploadFilter() ;
		}
		return filter.intValue() ;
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
	 * A negative size falls back to the default scaled down by 1024. That default becomes an
	 * explicit value only if it differs from the current size.
	 */
	public void setMaxLogSize( long maxLogSize )
	{
		if ( maxLogSize <  0 )
		{
			maxLogSize = log.getDefMaxLogSize().longValue() / 1024 ;
		}

		if ( maxLogSize != getMaxLogSize() )
		{
			log.setOptMaxLogSize( Long.valueOf( maxLogSize * 1024 ) ) ;
		}
	}

	/**
	 * Negative values other than the current -1 marker are ignored. Once a day limit has been
	 * stored, it cannot be unset here.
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

	/**
	 * The int is boxed when passed to the setter, and nothing is written when the filter equals
	 * the effective value, default included.
	 */
	public void setUploadFilter( int filter )
	{
		if ( filter != getUploadFilter() )
		{
			log.setOptUploadFilter( filter ) ;
		}
	}
}
