/*
 * Wraps an EnforcerClient config object so the console can read and edit its notification, EAP
 * authentication and NAP enforcer sections. The constructor caches each section from the client.
 * Getters read the cached section, preferring the opt value and falling back to the def value, and
 * return fixed defaults when the section is absent. Setters go through lazy accessors that create
 * a missing section and attach it to the client, creating the client itself if none exists, so
 * edits land in the object returned by getEnforcerClient. The network access control and alternate
 * communication flags are read and written directly on the client, and are ignored when no client
 * is held.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.EapAuthentication;
import com.ralrora.scm.common.configobject.schema.EnforcerClient;
import com.ralrora.scm.common.configobject.schema.EnforcerNotification;
import com.ralrora.scm.common.configobject.schema.NAPEnforcer;
import com.ralrora.scm.util.Utility;

/**
 * Helper class for the enforcer notification, EAP authentication and NAP enforcer settings of an enforcer client
 */
public class EnforcerNotificationObject
{
	/**
	 * Null until the constructor supplies it or getMyEnforcerClient creates it; once attached, the
	 * section fields below are the same objects this client holds.
	 */
	private  EnforcerClient _enforcerClient;
	private  EnforcerNotification _enforcerNotification;
	private  EapAuthentication  _eapAuthentication;
	private NAPEnforcer _napEnforcer;
	
	/**
	 * The notification object made here is not attached to any enforcer client yet; the first
	 * setter that needs a client creates a fresh one and attaches it.
	 */
	public EnforcerNotificationObject()
	{
		_enforcerNotification = new EnforcerNotification();	
	}
	
	public EnforcerNotificationObject( EnforcerClient enforce)
	{
		_enforcerClient = enforce;
		
		// A null client leaves every section null, so getters return their defaults and the first
		// setter builds a new client.
		if ( enforce != null )
		{
			_enforcerNotification = enforce.getOptEnforcerNotification();
			_eapAuthentication = enforce.getOptEapAuthentication();
			_napEnforcer = enforce.getOptNAPEnforcer();
		}
	}
	
	public boolean isEnabled()
	{
		if ( _enforcerNotification != null )
		{
			// An unset opt value falls back to the schema default; a set one wins, so
			// setEnabled(false) overrides a default of true.
			if ( _enforcerNotification.getOptEnable() == null )
				return _enforcerNotification.getDefEnable();
			return _enforcerNotification.getOptEnable();
		}
		
		return false;
	}
	
	public String getAddtionTxt()
	{
		if ( _enforcerNotification != null )
			return _enforcerNotification.getOptAdditionalText();
		
		return null;
	}
	
	public EnforcerClient getEnforcerClient()
	{
		return _enforcerClient;
	}
	
	public void setEnabled( boolean isEnabled )
	{
		getMyEnforcerNotification().setOptEnable(isEnabled);
	}
	
	public void setAdditionTxt(String txt )
	{
		getMyEnforcerNotification().setOptAdditionalText(txt);
	}
	
	private EnforcerNotification getMyEnforcerNotification()
	{
		if ( _enforcerNotification == null )
		{
			_enforcerNotification = new EnforcerNotification();
			// Attaching the new section keeps edits visible through getEnforcerClient; this call
			// may create the client first.
			getMyEnforcerClient().setOptEnforcerNotification(_enforcerNotification);
		}
			
		return _enforcerNotification;
	}

	private EnforcerClient getMyEnforcerClient()
	{
		if ( _enforcerClient == null )
		{
			_enforcerClient = new EnforcerClient();
			// After the no-argument constructor the notification exists but is unattached, so it
			// is attached here when an EAP or NAP setter first creates the client.
			if ( _enforcerNotification != null )
				_enforcerClient.setOptEnforcerNotification(_enforcerNotification);
		}
		
		return _enforcerClient;
	}
	
	/*
	 * EAP authentication method
	 */

	public boolean getEnableEapAuthentication()
	{
		if (_eapAuthentication != null)
		{
			Boolean enable = _eapAuthentication.getOptEnable();
			if ( enable  == null )
				enable = _eapAuthentication.getDefEnable();
			
			return enable.booleanValue();
		}

		return false;
	}

	public boolean getEnableSupplicantMode()
	{
		// Transparent mode is read directly, with no opt/def fallback.
		if (_eapAuthentication != null)
			return _eapAuthentication.getEnableTransparentMode();

		return false;
	}

	public boolean getEnableNPWaitTimeoutMode()
	{
		// Utility.getBooleanValue resolves the opt value against the def value.
		if (_eapAuthentication != null)
			return Utility.getBooleanValue(_eapAuthentication.getOptEnableNPWaitTimeoutMode(), 
					_eapAuthentication.getDefEnableNPWaitTimeoutMode());
		return false;
	}	

	public int getNPWaitTimeout()
	{
		if (_eapAuthentication != null)
		{
			Integer time = _eapAuthentication.getOptNPWaitTimeout();
			if ( time == null )
				time = _eapAuthentication.getDefNPWaitTimeout();
			
			return time.intValue();
		}

		// Without an EAP section the timeout reads as 3 rather than a schema default.
		return 3;
	}
	
	public boolean getEnableSupplicant()
	{
		if (_eapAuthentication != null)
		{
			return Utility.getBooleanValue(_eapAuthentication.getOptEnableSupplicant(),
					_eapAuthentication.getDefEnableSupplicant());
		}
			
		return false;
	}
	
	public void setEnableEapAuthentication( boolean newValue )
	{
		getEapAuthentication().setOptEnable( newValue );
	}
	
	public void setEnableSupplicantMode( boolean newValue )
	{
		getEapAuthentication().setEnableTransparentMode( newValue );
	}

	public void setEnableSupplicant(boolean enableSupplicant)
	{
		getEapAuthentication().setOptEnableSupplicant(enableSupplicant);
		
	}
	
	private EapAuthentication getEapAuthentication()
	{
		if ( _eapAuthentication == null )
		{
			_eapAuthentication= new EapAuthentication();
			// Same lazy attach as the notification section, so the new EAP settings travel with
			// the client.
			getMyEnforcerClient().setOptEapAuthentication(_eapAuthentication);
		}
			
		return _eapAuthentication;
	}

	public boolean getEnableNetworkAccessControl()
	{
		// Only an explicitly set opt value is returned; an unset flag reads as false.
		if (_enforcerClient != null && _enforcerClient.getOptEnableNetworkAccessControl() != null)
		{
			Boolean enable = _enforcerClient.getOptEnableNetworkAccessControl();
			if (enable == null)
				enable = _enforcerClient.getOptEnableNetworkAccessControl();
			return enable.booleanValue();
		}

		return false;
	}

	public void setEnableNetworkAccessControl(boolean enableNACFlag)
	{
		// This setter does not create a client; with none held the value is dropped.
		if (_enforcerClient != null)
			_enforcerClient.setOptEnableNetworkAccessControl(enableNACFlag);
	}

	public boolean getEnableAlternateEnforcerCommunication()
	{
		// As with network access control, an unset or clientless flag reads as false.
		if( _enforcerClient != null && _enforcerClient.getOptUseAlternateCommunicationMethodWithEnforcer() != null 		)
		{
			Boolean enable = _enforcerClient.getOptUseAlternateCommunicationMethodWithEnforcer();
			if ( enable == null )
				enable = _enforcerClient.getOptUseAlternateCommunicationMethodWithEnforcer();
			
			return enable.booleanValue();
		}
			
		return false;
	}

	public void setEnableAlternateEnforcerCommunication(boolean enable)
	{
		if( _enforcerClient != null )
			_enforcerClient.setOptUseAlternateCommunicationMethodWithEnforcer(enable);
		
	}
	
	public boolean getEnableNapEnforcer()
	{
		if ( _napEnforcer != null )
		{
			Boolean enable = _napEnforcer.getOptEnable();
			if ( enable == null )
				enable = _napEnforcer.getDefEnable();
			
			return enable.booleanValue();
		}
		
		return false;
	}
	
	private NAPEnforcer getNAPEnforcer()
	{
		if ( _napEnforcer == null )
		{
			_napEnforcer = new NAPEnforcer();
			// The new NAP section is attached to the client, creating the client if needed.
			getMyEnforcerClient().setOptNAPEnforcer(_napEnforcer);
		}
			
		return _napEnforcer;
	}
	
	public void setEnableNapEnforcer(boolean tf)
	{
		getNAPEnforcer().setOptEnable(tf);
	}
	
	public void setEnableNPWaitTimeoutMode(boolean mode)
	{
		getEapAuthentication().setOptEnableNPWaitTimeoutMode(mode);
	}
	
	public void setNPWaitTimeout(int timeout)
	{
		getEapAuthentication().setOptNPWaitTimeout(timeout);
	}
}
