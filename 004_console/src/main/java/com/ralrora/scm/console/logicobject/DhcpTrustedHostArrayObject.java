/*
 * Wraps a DhcpTrustedHostArray node so console code can edit a DHCP authentication section's
 * trusted hosts: an enable flag, a MAC address list and an optional MAC address block reference.
 * newInstance builds an empty node and attaches it to the section before wrapping it, so edits
 * through the wrapper land in that section. The flag resolves to the explicit value, or to the
 * schema default when unset.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpAuthSection;
import com.ralrora.scm.common.configobject.schema.DhcpTrustedHostArray;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class DhcpTrustedHostArrayObject 
{
	private DhcpTrustedHostArray trustedHostArray;
	
	public DhcpTrustedHostArrayObject(DhcpTrustedHostArray trustedHostArray)
	{
		this.trustedHostArray = trustedHostArray;
	}
	
	public static DhcpTrustedHostArrayObject newInstance(DhcpAuthSection authSection)
	{
		DhcpTrustedHostArray trustedHostArray = new DhcpTrustedHostArray();
		authSection.setOptDhcpTrustedHostArray(trustedHostArray);
		return new DhcpTrustedHostArrayObject(trustedHostArray);
	}
	
	public boolean isEnabled()
	{
		Boolean isEnabled = trustedHostArray.getOptEnable();
		if(isEnabled == null)
		{
			isEnabled = trustedHostArray.getDefEnable();
		}
		return isEnabled;
	}
	
	public Vector<MacAddress> getMacAddress()
	{
		return trustedHostArray.getMacAddress();
	}
	
	public ObjReference getOptMacAddressBlockReference()
	{
		return trustedHostArray.getOptObjReference();
	}
	
	public void setEnabled(boolean isEnabled)
	{
		// Writes only when the value differs from the effective one, so an unset flag that already
		// matches the default stays unset; e.g. with default true, setEnabled(true) changes
		// nothing.
		if (isEnabled != isEnabled())
		{
			trustedHostArray.setOptEnable(isEnabled);
		}
	}
	
	public void setAllAddress(Collection<MacAddress> address)
	{
		Vector<MacAddress> oldAddress = trustedHostArray.getMacAddress();
		// remove from the end so the remaining indices stay valid
		for(int i = oldAddress.size(); --i >= 0;)
		{
			trustedHostArray.removeMacAddress(oldAddress.get(i));
		}
		
		// An empty collection leaves the list empty; new addresses go in the collection's
		// iteration order.
		Iterator<MacAddress> itr = address.iterator();
		while(itr.hasNext())
		{
			trustedHostArray.addMacAddress(itr.next());
		}		
	}
	
	public void setOptMacAddressBlockReference(ObjReference ref, int totalMacCount)
	{
		if (ref != null)
		{
			// The block's MAC count is kept as the reference's description in decimal text, e.g.
			// 12 becomes "12"; a null ref skips this and clears the stored reference.
			ref.setOptDescription(String.valueOf(totalMacCount));
		}
		
		trustedHostArray.setOptObjReference(ref);
	}
	
	public void deleteMacAddressBlockReference()
	{
		if (trustedHostArray != null)
		{
			trustedHostArray.setOptObjReference(null);
		}
	}	
}
