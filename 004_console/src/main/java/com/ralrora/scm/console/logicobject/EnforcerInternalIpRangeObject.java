/*
 * Wraps a trusted internal IP range so the console can list and edit its single addresses, subnets
 * and ranges as one collection. Reads flatten the three kinds into IpAddressRangeSubNetObject
 * wrappers in a fixed order, and display text joins those wrappers. Writes clear all three kinds
 * and re-add each edited item by its kind. newInstance creates an empty range, attaches it to an
 * AuthSection and wraps it, so edits go into that section.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.TrustedInternalIpRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 *  Enforcement Internal IP Range logic object.
 *
 */
public class EnforcerInternalIpRangeObject extends AbstractUIObject {

    /**
     * The wrapped data object; every method reads and writes it directly.
     */
    private TrustedInternalIpRange ipRange;

    /**
     *  Constructor
     *  @param ipRange      TrustedInternalIpRange data object.
     */
    public EnforcerInternalIpRangeObject(TrustedInternalIpRange ipRange) {
        this.ipRange = ipRange;
    }

    /**
     *  Create new instance of EnforcerInternalIpRangeObject
     */
    public static EnforcerInternalIpRangeObject newInstance(AuthSection authSection) {
        TrustedInternalIpRange newIpRange = new TrustedInternalIpRange();
        // Setting it on the section first makes the section and this wrapper share one object,
        // replacing any earlier range.
        authSection.setOptTrustedInternalIpRange(newIpRange);
        return new EnforcerInternalIpRangeObject(newIpRange);
    }

    // -------------------------------------------------------------------------
    // Methods to get configuration detailed information for display.
    // -------------------------------------------------------------------------

    public String getAllAddressString() {
        StringBuffer buf = new StringBuffer();
        for (Iterator<IpAddressRangeSubNetObject> itr = getAllAddresses().iterator();
             itr.hasNext();) {
            // Each entry is prefixed with "; ", e.g. x and y give "; x; y".
            buf.append("; " + itr.next().getAddressString());
        }
        // substring(2) strips the first separator, so "; x; y" becomes "x; y"; with no entries the
        // result is "".
        return buf.length() > 0 ? buf.substring(2) : "";
    }

    // -------------------------------------------------------------------------
    // Methods used to fit Java GUI.
    // -------------------------------------------------------------------------

    public Collection<IpAddressRangeSubNetObject> getAllAddresses() {
        ArrayList<IpAddressRangeSubNetObject> address =
            new ArrayList<IpAddressRangeSubNetObject>();
        // Addresses come first, then subnets, then ranges, with fresh wrappers on each call.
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
        // Removing from the highest index down keeps lower indices valid if this vector shrinks as
        // items go.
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
        // Each kind keeps the order given here, but a later read groups the items by kind again.
        for (Iterator<IpAddressRangeSubNetObject> itr = address.iterator(); itr.hasNext();) {
            Object item = itr.next().getAddress();
            if (item instanceof IpAddress) {
                ipRange.addIpAddress((IpAddress) item);
            } else if (item instanceof SubNet) {
                ipRange.addSubNet((SubNet) item);
            } else {
                // Any item that is not an IpAddress or a SubNet is cast to IpRange, so only those
                // three kinds may be passed in.
                ipRange.addIpRange((IpRange) item);
            }
        }
    }
}
