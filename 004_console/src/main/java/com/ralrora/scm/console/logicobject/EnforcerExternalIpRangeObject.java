/*
 * Wraps a trusted external IP range so the console can show and edit its three kinds of entries as
 * one list. getAllAddresses flattens single addresses, subnets and ranges into
 * IpAddressRangeSubNetObject wrappers, and getAllAddressString joins their text for display.
 * setAllAddress empties the range and rebuilds it from an edited list. newInstance creates an
 * empty range and attaches it to an AuthSection, so later edits land in that section's data.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.TrustedExternalIpRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 *  Enforcement External IP Range logic object.
 *
 */
public class EnforcerExternalIpRangeObject extends AbstractUIObject {

    /**
     * The wrapped data object; every read and write goes straight to it, with no local copy.
     */
    private TrustedExternalIpRange ipRange;

    /**
     *  Constructor
     *  @param ipRange      TrustedExternalIpRange data object.
     */
    public EnforcerExternalIpRangeObject(TrustedExternalIpRange ipRange) {
        this.ipRange = ipRange;
    }

    /**
     *  Create a new instance of EnforcerExternalIpRangeObject
     *  with the given AuthSection
     *  @param authSection  AuthSection data object.
     */
    public static EnforcerExternalIpRangeObject newInstance(AuthSection authSection) {
        TrustedExternalIpRange newIpRange = new TrustedExternalIpRange();
        // Attaching before wrapping means the section holds the same object this wrapper edits,
        // replacing any range it had.
        authSection.setOptTrustedExternalIpRange(newIpRange);
        return new EnforcerExternalIpRangeObject(newIpRange);
    }

    // -------------------------------------------------------------------------
    // Methods to get configuration detailed information for display.
    // -------------------------------------------------------------------------

    public String getAllAddressString() {
        StringBuffer buf = new StringBuffer();
        for (Iterator<IpAddressRangeSubNetObject> itr = getAllAddresses().iterator();
             itr.hasNext();) {
            // Every entry gets a leading separator, e.g. entries a and b build "; a; b".
            buf.append("; " + itr.next().getAddressString());
        }
        // Dropping the first two characters removes the leading "; ", turning "; a; b" into "a;
        // b"; an empty range gives "".
        return buf.length() > 0 ? buf.substring(2) : "";
    }

    // -------------------------------------------------------------------------
    // Methods used to fit Java GUI.
    // -------------------------------------------------------------------------

    public Collection<IpAddressRangeSubNetObject> getAllAddresses() {
        ArrayList<IpAddressRangeSubNetObject> address =
            new ArrayList<IpAddressRangeSubNetObject>();
        // Order is fixed: all single addresses, then subnets, then ranges; the wrappers are
        // rebuilt on every call.
        for (int i = 0; i < ipRange.getIpAddressCount(); i++) {
            address.add(new IpAddressRangeSubNetObject(ipRange.getIpAddress(i)));
        }
        for (int i = 0; i < ipRange.getSubNetCount(); i++) {
            address.add(new IpAddressRangeSubNetObject(ipRange.getSubNet(i)));
        }
        for (int i = 0; i < ipRange.getIpRangeCount(); i++) {
            address.add(new IpAddressRangeSubNetObject(ipRange.getIpRange(i)));
        }
        return address;
    }

    public void setAllAddress(Collection<IpAddressRangeSubNetObject> address) {
        Vector<IpAddress> oldIpAddress = ipRange.getIpAddress();
        // Counting down from the last index keeps the remaining indices valid if removal shrinks
        // this same vector.
        for (int ipAddressIndex = oldIpAddress.size(); --ipAddressIndex >= 0;) {
            ipRange.removeIpAddress(oldIpAddress.get(ipAddressIndex));
        }
        Vector<SubNet> oldSubNet = ipRange.getSubNet();
        for (int subNetIndex = oldSubNet.size(); --subNetIndex >= 0;) {
            ipRange.removeSubNet(oldSubNet.get(subNetIndex));
        }
        Vector<IpRange> oldIpRange = ipRange.getIpRange();
        for (int ipRangeIndex = oldIpRange.size(); --ipRangeIndex >= 0;) {
            ipRange.removeIpRange(oldIpRange.get(ipRangeIndex));
        }
        // Items are re-added by kind, so order within each kind follows the given collection, but
        // the kinds come back regrouped on the next read.
        for (Iterator<IpAddressRangeSubNetObject> itr = address.iterator(); itr.hasNext();) {
            Object item = itr.next().getAddress();
            if (item instanceof IpAddress) {
                ipRange.addIpAddress((IpAddress) item);
            } else if (item instanceof SubNet) {
                ipRange.addSubNet((SubNet) item);
            } else {
                ipRange.addIpRange((IpRange) item);
            }
        }
    }
}
