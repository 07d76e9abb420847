/*
 * Wraps the MAB section of a LAN enforcement block: its trusted host array and its enable flag.
 * The array is handled as in the ignore-check wrapper, either as a MAC address block reference
 * with a count or as a collection of MAC addresses, and it is created when missing. The flag has
 * no schema default here, so an unset value reads as off.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.LanTrustedHostArray;
import com.ralrora.scm.common.configobject.schema.MABSection;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;

import java.util.Collection;

public class LanEnforcerMABSectionObject extends AbstractUIObject {
    private MABSection mabSection;

    public LanEnforcerMABSectionObject(MABSection mabSection) {
        this.mabSection = mabSection;
    }

    /**
     * Returns a wrapper for the existing section if there is one. Otherwise it attaches a new
     * section holding an empty trusted host array.
     */
    public static LanEnforcerMABSectionObject newInstance(LanEnforcement lan) {
        MABSection mabSection = lan.getOptMABSection();
        if (mabSection == null) {
            mabSection = new MABSection();
            mabSection.setOptLanTrustedHostArray(new LanTrustedHostArray());
            lan.setOptMABSection(mabSection);
        }
        return new LanEnforcerMABSectionObject(mabSection);
    }

    public LanTrustedHostArrayObject getTrustedHostArrayObject() {
        LanTrustedHostArray trustedHostArray = mabSection.getOptLanTrustedHostArray();
        if (trustedHostArray == null)
            return null;
        return new LanTrustedHostArrayObject(trustedHostArray);
    }

    /**
     * Ensures the array exists, then stores the reference. A null block stores a count of 0
     * regardless of totalMacCount.
     */
    public void setMacAddressBlockRef(ObjReference block, int totalMacCount) {
        LanTrustedHostArrayObject trustedHostArrayObj = getTrustedHostArrayObject();
        if (trustedHostArrayObj == null)
            trustedHostArrayObj = LanTrustedHostArrayObject.newInstance(mabSection);
        if (block == null) {
            trustedHostArrayObj.setOptMacAddressBlockReference(null, 0);
        } else {
            trustedHostArrayObj.setOptMacAddressBlockReference(block, totalMacCount);
        }
    }

    /**
     * A non-null collection replaces all addresses, creating the array if needed. A null
     * collection leaves an existing array alone and sets the field to null only when no array
     * exists.
     */
    public void setTrustedHostArrayObject(Collection<MacAddress> macAddress) {
        LanTrustedHostArrayObject trustedHostArrayObj = getTrustedHostArrayObject();
        if (trustedHostArrayObj == null && macAddress != null)
            trustedHostArrayObj = LanTrustedHostArrayObject.newInstance(mabSection);

        if (macAddress != null && trustedHostArrayObj != null)
            trustedHostArrayObj.setAllAddress(macAddress);

        if (trustedHostArrayObj == null)
            mabSection.setOptLanTrustedHostArray(null);
    }
    
    /**
     * An unset flag counts as false, not as a schema default.
     */
    public boolean isEnabled() {
        Boolean isEnabled = mabSection.getOptEnable();
        if (isEnabled == null)
            isEnabled = false;
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        // Because unset reads as false, setEnabled(false) on an unset section writes nothing and
        // the field stays null.
        if (isEnabled == isEnabled())
            return;

        mabSection.setOptEnable(isEnabled);
    }
}
