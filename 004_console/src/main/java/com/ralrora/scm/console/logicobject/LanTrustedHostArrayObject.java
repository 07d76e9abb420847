package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.IgnoreCheck;
import com.ralrora.scm.common.configobject.schema.LanTrustedHostArray;
import com.ralrora.scm.common.configobject.schema.MABSection;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used to manipulate the LanTrustedHostArray data in IgnoreCheck
 * or MABSection.
 */
public class LanTrustedHostArrayObject
{
	public LanTrustedHostArrayObject(LanTrustedHostArray trustedHostArray)
	{
		this.trustedHostArray = trustedHostArray;
	}
	
	/**
	 * Creates a new LanTrustedHostArray, sets it in the given IgnoreCheck
	 * and wraps it in a new object.
	 * @param ignoreCheck element in the parent object where data will be set,
	 */
	public static LanTrustedHostArrayObject newInstance(IgnoreCheck ignoreCheck) 
	{
		LanTrustedHostArray array = new LanTrustedHostArray();
		ignoreCheck.setOptLanTrustedHostArray(array);
		return new LanTrustedHostArrayObject(array);
	}
	
	
	/**
	 * Creates a new LanTrustedHostArray, sets it in the given MABSection
	 * and wraps it in a new object.
	 * @param mabSection element in the parent object where data will be set.
	 */
	public static LanTrustedHostArrayObject newInstance(MABSection mabSection) 
	{
		LanTrustedHostArray array = new LanTrustedHostArray();
		mabSection.setOptLanTrustedHostArray(array);
		return new LanTrustedHostArrayObject(array);
	}
	
	
	/**
	 * Confirm if the block/allow LAN Trusted Hosts action is enable. Values: <ul>
	 * <li><code>true</code>& 
	 * <li><code>false</code>
	 */
	public boolean isEnabled() 
	{
		// When no explicit value is set, the schema default decides.
		Boolean isEnabled = trustedHostArray.getOptEnable();
		if (isEnabled == null) {
			isEnabled = trustedHostArray.getDefEnable();
		}
		return isEnabled;
	}
	
	
	
	/**
	 * Get a Vector with the MAC adrress assigned to the block/allow action.
	 */
	public Vector<MacAddress> getMacAddress() 
	{
		return trustedHostArray.getMacAddress();
	}
	
	/**
	 * Get the ID, target type and target id assigned to a Mac address block.
	 * @return all the information of the MAC address block linked to the block/allow action.
	 * Including its id, target type and target id.
	 */
	public ObjReference getOptMacAddressBlockReference()
	{
		return trustedHostArray.getOptObjReference();
	}
	
	
	/**
	 * Enable the block/allow action
	 * @param enable Values:<ul>
	 * <code>true</code> to enable it.
	 * <code>false</code> to disable it.
	 */
	public void setEnabled(boolean enable) 
	{
		// setOptEnable is only called when the value actually changes, so an effective value that
		// already equals the default stays unset.
		if (enable != isEnabled()) {
			trustedHostArray.setOptEnable(enable);
		}
	}
	
	
	/**
	 * Set the MAC addresses assigned to the block/allow action
	 * @param address a Collection with the MAC address to add.
	 */
	public void setAllAddress(Collection<MacAddress> address) 
	{
		// Removes from the back so that removals do not shift the indexes that are still to be
		// visited. This assumes removeMacAddress takes an entry out of this same vector.
		Vector<MacAddress> old = trustedHostArray.getMacAddress();
		for (int i = old.size(); --i >= 0;) {
			trustedHostArray.removeMacAddress(old.get(i));
		}
		for (Iterator<MacAddress> itr = address.iterator(); itr.hasNext();) {
			trustedHostArray.addMacAddress(itr.next());
		}
	}
	
	
	/**
	 * Sets a reference to the MAC address block linked to the block/allow action 
	 * @param objReference  MAC address block information like ID, target type 
	 * and target id.
	 * 
	 * @param totalMacAddresses: contains the total number of MAC addresses in
	 * the block to be linked, stored as the reference's description.
	 */
	public void setOptMacAddressBlockReference(ObjReference objReference, int totalMacAddresses)
	{
		// The MAC count is kept as the reference's description string, for example 25 becomes
		// "25". A null reference clears the link.
		if (objReference != null) objReference.setOptDescription(String.valueOf(totalMacAddresses));
		trustedHostArray.setOptObjReference(objReference);			
	}
	
	/**
	 * Deletes the reference to the MAC address block linked to the block/allow action
	 */
	public void deleteMacAddressBlockReference()
	{
		if (trustedHostArray != null) trustedHostArray.setOptObjReference(null);
	}
	
			
	
	// Fields
	private LanTrustedHostArray trustedHostArray;
}
