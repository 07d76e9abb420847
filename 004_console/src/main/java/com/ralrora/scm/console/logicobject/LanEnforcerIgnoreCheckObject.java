/*
 * Wraps the IgnoreCheck section of a LAN enforcement block and manages its trusted host array
 * through LanTrustedHostArrayObject. The array can hold either a reference to a MAC address block
 * with a count or a collection of MAC addresses, and each setter creates the array when it is
 * missing.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.IgnoreCheck;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;
import com.ralrora.scm.common.configobject.schema.LanTrustedHostArray;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;

import java.util.Collection;

public class LanEnforcerIgnoreCheckObject extends AbstractUIObject {
    private IgnoreCheck ignoreCheck;

    public LanEnforcerIgnoreCheckObject(IgnoreCheck ignoreCheck) {
        this.ignoreCheck = ignoreCheck;
    }

    /**
     * Reuses an existing section. A new one gets an empty trusted host array, so
     * getTrustedHostArrayObject returns non-null right away.
     */
    public static LanEnforcerIgnoreCheckObject newInstance(LanEnforcement lan) {
        IgnoreCheck ignoreCheck = lan.getOptIgnoreCheck();
        if (ignoreCheck == null) {
            ignoreCheck = new IgnoreCheck();
            ignoreCheck.setOptLanTrustedHostArray(new LanTrustedHostArray());
            lan.setOptIgnoreCheck(ignoreCheck);
        }
        return new LanEnforcerIgnoreCheckObject(ignoreCheck);
    }

    public LanTrustedHostArrayObject getTrustedHostArrayObject() {
        LanTrustedHostArray trustedHostArray = ignoreCheck.getOptLanTrustedHostArray();
        if (trustedHostArray == null)
            return null;
        return new LanTrustedHostArrayObject(trustedHostArray);
    }

    /**
     * The array is created first if missing. A null block clears the reference and stores a count
     * of 0, whatever totalMacCount was passed.
     */
    public void setMacAddressBlockRef(ObjReference block, int totalMacCount) {
        LanTrustedHostArrayObject trustedHostArrayObj = getTrustedHostArrayObject();
        if (trustedHostArrayObj == null)
            trustedHostArrayObj = LanTrustedHostArrayObject.newInstance(ignoreCheck);
        if (block == null) {
            trustedHostArrayObj.setOptMacAddressBlockReference(null, 0);
        } else {
            trustedHostArrayObj.setOptMacAddressBlockReference(block, totalMacCount);
        }
    }

    /**
     * Three cases: a non-null collection creates the array if needed and sets every address; a
     * null collection with an existing array leaves it as it is; a null collection with no array
     * sets the field to null.
     */
    public void setTrustedHostArrayObject(Collection<MacAddress> macAddress) {
        LanTrustedHostArrayObject trustedHostArrayObj = getTrustedHostArrayObject();
        if (trustedHostArrayObj == null && macAddress != null)
            trustedHostArrayObj = LanTrustedHostArrayObject.newInstance(ignoreCheck);

        if (macAddress != null && trustedHostArrayObj != null)
            trustedHostArrayObj.setAllAddress(macAddress);

        if (trustedHostArrayObj == null)
            ignoreCheck.setOptLanTrustedHostArray(null);
    }
}
