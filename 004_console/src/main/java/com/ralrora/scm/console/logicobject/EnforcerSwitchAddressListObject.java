/*
 * Wraps a SwitchAddressList so the console can show and replace its addresses as one mixed list.
 * Single IP addresses, subnets and IP ranges live in three typed lists on the wrapped object.
 * getAllAddresses merges them in that order, getAllAddressesString joins them for display, and
 * setAllAddress clears all three lists and refills them from a mixed collection.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.SwitchAddressList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class EnforcerSwitchAddressListObject extends AbstractUIObject {
    private SwitchAddressList switchAddressList;
    
    public EnforcerSwitchAddressListObject(SwitchAddressList switchAddressList) {
        this.switchAddressList = switchAddressList;
    }
    
    public String getAllAddressesString() {
        StringBuffer buf = new StringBuffer();
        Iterator<IpAddressRangeSubNetObject> addresses = getAllAddresses().iterator();
        while (addresses.hasNext()) {
            buf.append("; " + addresses.next().getAddressString());
        }
        // A leading "; " is added per entry and stripped by substring(2), so entries A and B give
        // "A; B" and an empty list gives "".
        return (buf.length() > 0) ? buf.substring(2) : "";
    }
    
    public Collection<IpAddressRangeSubNetObject> getAllAddresses() {
        // The list is built fresh on each call, so adding to or removing from it does not change
        // which addresses the wrapped object holds.
        ArrayList<IpAddressRangeSubNetObject> address = new ArrayList<IpAddressRangeSubNetObject>();
        for (int i = 0; i < switchAddressList.getIpAddressCount(); i++) {
            address.add(new IpAddressRangeSubNetObject(switchAddressList.getIpAddress(i)));
        }
        for (int i = 0; i < switchAddressList.getSubNetCount(); i++) {
            address.add(new IpAddressRangeSubNetObject(switchAddressList.getSubNet(i)));
        }
        for (int i = 0; i < switchAddressList.getIpRangeCount(); i++) {
            address.add(new IpAddressRangeSubNetObject(switchAddressList.getIpRange(i)));
        }
        return address;         
    }

    public void setAllAddress(Collection<IpAddressRangeSubNetObject> address) {
        Vector<IpAddress> oldIpAddresses = switchAddressList.getIpAddress();
        int ipAddressIndex = oldIpAddresses.size();
        // Removing from the highest index down keeps the indices left to visit valid if the vector
        // shrinks as each item is removed.
        while (--ipAddressIndex >= 0) {
            switchAddressList.removeIpAddress(oldIpAddresses.get(ipAddressIndex));
        }

        Vector<SubNet> oldSubNets = switchAddressList.getSubNet();
        int subNetIndex = oldSubNets.size();
        while (--subNetIndex >= 0) {
            switchAddressList.removeSubNet(oldSubNets.get(subNetIndex));
        }

        Vector<IpRange> oldIpRanges = switchAddressList.getIpRange();
        int ipRangeIndex = oldIpRanges.size();
        while (--ipRangeIndex >= 0) {
            switchAddressList.removeIpRange(oldIpRanges.get(ipRangeIndex));
        }

        Iterator<IpAddressRangeSubNetObject> itr = address.iterator();
        while (itr.hasNext()) {
            // Anything that is not an IpAddress or SubNet is cast to IpRange, so every item must
            // hold one of those three types or a ClassCastException is thrown.
            Object item = itr.next().getAddress();
            if (item instanceof IpAddress) {
                switchAddressList.addIpAddress((IpAddress) item);
            } else if (item instanceof SubNet) {
                switchAddressList.addSubNet((SubNet) item);
            } else {
                switchAddressList.addIpRange((IpRange) item);
            }
        }
    }
}
