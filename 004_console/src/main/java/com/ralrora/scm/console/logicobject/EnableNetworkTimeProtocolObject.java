/*
 * Wraps an EnableNetworkTimeProtocol node that holds an enable flag and an NTP server for gateway,
 * LAN or DHCP enforcement. Each newInstance overload attaches a fresh node to its enforcement
 * object and wraps it. The flag reads as the explicit value or, when unset, as the schema default.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.EnableNetworkTimeProtocol;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;

public class EnableNetworkTimeProtocolObject extends AbstractUIObject
{
	private EnableNetworkTimeProtocol enableNetworkTimeProtocol;
	
	public EnableNetworkTimeProtocolObject(EnableNetworkTimeProtocol enableNetworkTimeProtocol)
	{
		this.enableNetworkTimeProtocol = enableNetworkTimeProtocol;
	}

	public static EnableNetworkTimeProtocolObject newInstance(GatewayEnforcement gateway) 
	{
		EnableNetworkTimeProtocol newArp = new EnableNetworkTimeProtocol();
		gateway.setOptEnableNetworkTimeProtocol(newArp);
		return new EnableNetworkTimeProtocolObject(newArp);
	}

	public static EnableNetworkTimeProtocolObject newInstance(LanEnforcement lan) 
	{
		EnableNetworkTimeProtocol newArp = new EnableNetworkTimeProtocol();
	    lan.setOptEnableNetworkTimeProtocol(newArp);
		return new EnableNetworkTimeProtocolObject(newArp);
	}

	public static EnableNetworkTimeProtocolObject newInstance(DhcpEnforcement dhcp) 
	{
		EnableNetworkTimeProtocol  newArp = new EnableNetworkTimeProtocol();
		dhcp.setOptEnableNetworkTimeProtocol(newArp);
		return new EnableNetworkTimeProtocolObject(newArp);
	}

	public boolean isEnabled()
	{
		Boolean isEnabled = enableNetworkTimeProtocol.getEnable();
		if(isEnabled == null)
		{
			isEnabled = enableNetworkTimeProtocol.getDefEnable();
		}
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled)
	{		
		// Unlike the DHCP trusted-host setters, an unset flag is always written, pinning the value
		// even when it equals the default; e.g. with default true, setEnabled(true) stores true
		// explicitly. An existing value is rewritten only when it changes.
		if (enableNetworkTimeProtocol.getEnable() == null)
		{
			enableNetworkTimeProtocol.setEnable(isEnabled);			
		}
		else
		{
			if (isEnabled != isEnabled())
			{			
				enableNetworkTimeProtocol.setEnable(isEnabled);		
			}
		}
	}

	public String getNtpServer()
	{
		return enableNetworkTimeProtocol.getNtpServer();
	}

	public void setNtpServer(String value)
	{
		enableNetworkTimeProtocol.setNtpServer(value);
	}
}
