/*
 * Wraps an SemEnforcerState for console display, turning its optional fields into non-null strings
 * and deciding whether the enforcer counts as online. Absent values become empty strings, and the
 * online test combines the reported status with the age of the last checkpoint, measured against
 * server time.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ExternalNicInfo;
import com.ralrora.scm.common.configobject.schema.InternalNicInfo;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;

public class EnforcerStateObject extends AbstractUIObject {
    private SemEnforcerState state = null;

    public EnforcerStateObject(SemEnforcerState state) {
        this.state = state;
    }

    public String getVersion() {
        String version = state.getOptSemEnforcerProductVersion();
        return (version == null ? "" : version);
    }

    public String getOS() {
        String os = state.getOptOS();
        return (os == null ? "" : os);
    }

    public String getStatus() {
        return getStatusString(isOnline());
    }

    private String getStatusString(boolean isOnline) {
        return (isOnline ? "Online" : "Offline");
    }

    /**
     * Online needs both the ONLINE status and a recent checkpoint; a null status does not equal
     * ONLINE, so it reads as offline. The status is printed to standard output on every call.
     */
    public boolean isOnline() {
        Integer status = state.getOptStatus();
        System.out.println("status = " +( status==null?"null":(status.intValue()+"")));
        return (SemEnforcerState.ONLINE.equals(status) && ! isTimeExpired());
    }

    /**
     * A missing checkpoint time counts as not expired. Example: checkpoint 1,000,000 ms and server
     * time 1,300,001 ms gives 1,300,001 > 1,300,000, so expired; at exactly 1,300,000 it is still
     * fresh.
     */
    private boolean isTimeExpired() {
        boolean isTimeExpired = false;
        Long checkedTime = state.getOptLastCheckpointTime();
        long currentTime = TimeUtil.getServerTime();
        // expired when the last checkpoint is more than 5 minutes old
        isTimeExpired = (checkedTime != null && currentTime > (checkedTime.longValue() + 300000L));
        System.out.println(isTimeExpired ? "Time expired" : "Time not expired");
        return isTimeExpired;
    }

    /**
     * A ValidationException from the schema is printed and the method answers with the empty
     * string.
     */
    public String getOptOperationModeValue() {
        try {
            String status = state.getOptOperationModeValue();
            return (status == null ? "" : status);
        } catch (ValidationException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Every address is prefixed with "; " and the first two characters are cut at the end, so
     * addresses a and b give "a; b", and no addresses give "".
     */
    public String getInternalIPAddresses() {
        StringBuffer buf = new StringBuffer();
        InternalNicInfo info = state.getOptInternalNicInfo();
        if (info != null && info.getIpAddressCount() > 0) {
            for (int i=0; i<info.getIpAddressCount(); i++) {
                buf.append("; " + new IpAddressRangeSubNetObject(info.getIpAddress(i)).getAddressString());
            }
        }
        return (buf.length() > 0 ? buf.substring(2) : "");
    }

    public String getExternalIPAddresses() {
        StringBuffer buf = new StringBuffer();
        ExternalNicInfo info = state.getOptExternalNicInfo();
        if (info != null && info.getIpAddressCount() > 0) {
            for (int i=0; i<info.getIpAddressCount(); i++) {
                buf.append("; " + new IpAddressRangeSubNetObject(info.getIpAddress(i)).getAddressString());
            }
        }
        return (buf.length() > 0 ? buf.substring(2) : "");
    }


    /**
     * Missing NIC info and a missing MAC both give the empty string; the NIC getters below follow
     * the same rule.
     */
    public String getInternalMACAddress() {
        String macAddress = null;
        InternalNicInfo info = state.getOptInternalNicInfo();
        if (info != null) {
            macAddress = info.getOptMacAddress();
        }
        return (macAddress == null ? "": macAddress);
    }


    public String getExternalMACAddress() {
        String macAddress = null;
        ExternalNicInfo info = state.getOptExternalNicInfo();
        if (info != null) {
            macAddress = info.getOptMacAddress();
        }
        return (macAddress == null ? "": macAddress);
    }

    public String getInternalNicDescription() {
        String nicDesc = null;
        InternalNicInfo info = state.getOptInternalNicInfo();
        if (info != null) {
            nicDesc = info.getOptNicDescription();
        }
        return (nicDesc == null ? "": nicDesc);
    }

    public String getExternalNicDescription() {
        String nicDesc = null;
        ExternalNicInfo info = state.getOptExternalNicInfo();
        if (info != null) {
            nicDesc = info.getOptNicDescription();
        }
        return (nicDesc == null ? "": nicDesc);
    }
}
