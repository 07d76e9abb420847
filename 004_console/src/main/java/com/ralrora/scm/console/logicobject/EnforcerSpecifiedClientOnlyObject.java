/*
 * Wraps one EnforceSpecifiedClientOnly configuration object so the console can read and edit its
 * enabled flag and its client address list. Single IP addresses, subnets and IP ranges are kept in
 * three separate typed lists on the wrapped object. getAllAddresses merges them into one list of
 * IpAddressRangeSubNetObject wrappers, and setAllAddress clears all three and splits such a list
 * back into them. Every read and write goes straight to the wrapped object passed to the
 * constructor.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.EnforceSpecifiedClientOnly;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.SubNet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class EnforcerSpecifiedClientOnlyObject extends AbstractUIObject {
    private EnforceSpecifiedClientOnly clientOnly;
    
    public EnforcerSpecifiedClientOnlyObject(EnforceSpecifiedClientOnly clientOnly) {
        this.clientOnly = clientOnly;
    }

    /**
     * Creates an empty client-only section and attaches it to the auth section through its setter,
     * so later edits made through the returned wrapper land in that auth section.
     */
    public static EnforcerSpecifiedClientOnlyObject newInstance(AuthSection authSection) {
        EnforceSpecifiedClientOnly newClientOnly = new EnforceSpecifiedClientOnly();
        authSection.setOptEnforceSpecifiedClientOnly(newClientOnly);
        return new EnforcerSpecifiedClientOnlyObject(newClientOnly);
    }

    public String getAllAddressString() {
        StringBuffer buf = new StringBuffer();
        Iterator<IpAddressRangeSubNetObject> itr = getAllAddresses().iterator();
        while (itr.hasNext()) {
            buf.append("; " + itr.next().getAddressString());
        }
        // Each entry is prefixed with "; ", and substring(2) drops the leading separator: entries
        // A and B build "; A; B" and return "A; B", while no entries return "".
        return (buf.length() > 0) ? buf.substring(2) : "";
    }

    public boolean isEnabled() {
        Boolean isEnabled = clientOnly.getOptEnable();
        // An unset optional flag falls back to the schema default.
        if (isEnabled == null)
            isEnabled = clientOnly.getDefEnable();
        return isEnabled.booleanValue();
    }

    public Collection<IpAddressRangeSubNetObject> getAllAddresses() {
        ArrayList<IpAddressRangeSubNetObject> address = new ArrayList<IpAddressRangeSubNetObject>();
        for (int i = 0; i < clientOnly.getIpAddressCount(); i++) {
            address.add(new IpAddressRangeSubNetObject(clientOnly.getIpAddress(i)));
        }
        for (int i = 0; i < clientOnly.getSubNetCount(); i++) {
            address.add(new IpAddressRangeSubNetObject(clientOnly.getSubNet(i)));
        }
        for (int i = 0; i < clientOnly.getIpRangeCount(); i++) {
            address.add(new IpAddressRangeSubNetObject(clientOnly.getIpRange(i)));
        }
        return address;
    }

    public void setEnabled(boolean isEnabled) {
        // Writing only on a change keeps an unset flag unset when the requested value already
        // equals the default.
        if (isEnabled != isEnabled()) {
            clientOnly.setOptEnable(isEnabled);
        }
    }

    public void setAllAddress(Collection<IpAddressRangeSubNetObject> address) {
        Vector<IpAddress> oldIpAddresses = clientOnly.getIpAddress();
        int ipAddressIndex = oldIpAddresses.size();
        // Removing from the last index down keeps the indices still to be visited valid if the
        // vector shrinks as items are removed.
        while (--ipAddressIndex >= 0) {
            clientOnly.removeIpAddress(oldIpAddresses.get(ipAddressIndex));
        }

        Vector<SubNet> oldSubNets = clientOnly.getSubNet();
        int subNetIndex = oldSubNets.size();
        while (--subNetIndex >= 0) {
            clientOnly.removeSubNet(oldSubNets.get(subNetIndex));
        }

        Vector<IpRange> oldIpRanges = clientOnly.getIpRange();
        int ipRangeIndex = oldIpRanges.size();
        while (--ipRangeIndex >= 0) {
            clientOnly.removeIpRange(oldIpRanges.get(ipRangeIndex));
        }
        
        // Each item's address must be an IpAddress, a SubNet or an IpRange, because anything not
        // of the first two types is cast to IpRange and would throw ClassCastException.
        Iterator<IpAddressRangeSubNetObject> itr = address.iterator();
        while (itr.hasNext()) {
            Object item = itr.next().getAddress();
            if (item instanceof IpAddress) {
                clientOnly.addIpAddress((IpAddress) item);
            } else if (item instanceof SubNet) {
                clientOnly.addSubNet((SubNet) item);
            } else {
                clientOnly.addIpRange((IpRange) item);
            }
        }
    }
}
