/*
 * Wraps the DhcpTrustedHostLearning node of a DHCP authentication section and exposes its enable
 * flag. The flag resolves to the explicit value when set and otherwise to the schema default, and
 * newInstance attaches a fresh node to the section first.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpAuthSection;
import com.ralrora.scm.common.configobject.schema.DhcpTrustedHostLearning;

public class DhcpTrustedHostLearningObject 
{
	private DhcpTrustedHostLearning trustedHostLearning;
	
	public DhcpTrustedHostLearningObject(DhcpTrustedHostLearning trustedHostLearning)
	{
		this.trustedHostLearning = trustedHostLearning;
	}

	public static DhcpTrustedHostLearningObject newInstance(DhcpAuthSection authSection)
	{
		DhcpTrustedHostLearning dhcpTrustedHostLearning = new DhcpTrustedHostLearning();
		authSection.setOptDhcpTrustedHostLearning(dhcpTrustedHostLearning);
		return new DhcpTrustedHostLearningObject(dhcpTrustedHostLearning);
	}
	
	public boolean isEnabled()
	{
		Boolean isEnabled = trustedHostLearning.getOptEnable();
		if(isEnabled == null)
		{
			isEnabled = trustedHostLearning.getDefEnable();
		}
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled)
	{
		// Skips the write when it would match the effective value, so an unset flag keeps
		// following the default.
		if (isEnabled != isEnabled())
		{			
			trustedHostLearning.setOptEnable(isEnabled);		
		}
	}
}
