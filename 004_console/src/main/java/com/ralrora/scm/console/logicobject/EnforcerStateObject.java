/*
 * Presents a read-only view of one SemEnforcerState for the console, turning each optional field
 * into display text. Missing values, including absent internal or external NIC info, become empty
 * strings rather than null. The online status combines the reported status code with the age of
 * the last checkpoint, measured against the server time from TimeUtil.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ExternalNicInfo;
import com.ralrora.scm.common.configobject.schema.InternalNicInfo;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.util.LoggerUtilities;

/**
 *   Logic obect for SemEnforcerState. By design, only get-method is provided I
 * because this object is readonly
 */
public class EnforcerStateObject extends AbstractUIObject{
    private SemEnforcerState state;
    
    public EnforcerStateObject(SemEnforcerState state) {
        this.state = state;
    }
    
    
    public String getVersion() {
        String version = state.getOptSemEnforcerProductVersion();
        return (version == null) ? "" : version;
    }
    
    public String getOS() {
        String os = state.getOptOS();
        return (os == null) ? "" : os;
    }
    
    public String getStatus() {
        return getStatusString(isOnline());
    }
    
    private String getStatusString(boolean isOnline) {
        return (isOnline) ? "Online" : "Offline";
    }
    
    /**
     * Online only when the reported status equals SemEnforcerState.ONLINE and the last checkpoint
     * is not stale, and a null status never matches. Both this method and isTimeExpired print to
     * standard output on every call.
     */
    public boolean isOnline() {
        Integer status = state.getOptStatus();
        System.out.println("status = " + ((status == null) ? "null" : (status.intValue() + "")));
        return SemEnforcerState.ONLINE.equals(status) && (!isTimeExpired()); 
    }
    
    private boolean isTimeExpired() {
        boolean isTimeExpired = false;
        Long checkedTime = state.getOptLastCheckpointTime();
        // The test is strictly greater: with a checkpoint at 1,000,000 and a current time of
        // 1,300,000 the state is not yet expired, but at 1,300,001 it is. A missing checkpoint
        // never counts as expired.
        long currentTime = TimeUtil.getServerTime(); 
        // expired when the last checkpoint is more than five minutes old
        isTimeExpired = (checkedTime != null) && (currentTime > (checkedTime.longValue() + 300000L));
        System.out.println(isTimeExpired ? "Time expired" : "Time not expired");
        return isTimeExpired;
    }
    
    public String getOptOperationModeValue() {
    	String status; 
    	// A ValidationException from reading the mode is logged and shown as an empty string
    	// instead of reaching the caller.
    	try { 
    		status = state.getOptOperationModeValue(); 
    		return (status == null) ? "" : status;
    	} catch (ValidationException ex) { 
    		LoggerUtilities.logException(ex); 
    		return "";
    	} 
    } 
    
    public String getInternalIPAddresses() {
        StringBuffer buf = new StringBuffer();
        InternalNicInfo info = state.getOptInternalNicInfo();
        // Addresses are joined with "; " in NIC order and the leading separator is cut by
        // substring(2), so missing NIC info or no addresses yields "".
        if ((info != null) && (info.getIpAddressCount() > 0)) {
            for (int i = 0; i < info.getIpAddressCount(); i++) {
                buf.append("; " + (new IpAddressRangeSubNetObject(info.getIpAddress(i))).getAddressString());        
            }
        }
        
        return (buf.length() > 0) ? buf.substring(2) : "";
    }
    
    public String getExternalIPAddresses() {
        StringBuffer buf = new StringBuffer();
        ExternalNicInfo info = state.getOptExternalNicInfo();
        // Same joining as for the internal NIC, applied to the external NIC's addresses.
        if ((info != null) && (info.getIpAddressCount() > 0)) {
            for (int i = 0; i < info.getIpAddressCount(); i++) {
                buf.append("; " + (new IpAddressRangeSubNetObject(info.getIpAddress(i))).getAddressString());        
            }
        }
        
        return (buf.length() > 0) ? buf.substring(2) : "";
    }
    
    public String getInternalMACAddress() {
        String macAddress = null;
        
        // Empty when either the NIC info or its MAC address is absent; the other MAC and
        // description getters below follow the same pattern.
        InternalNicInfo info = state.getOptInternalNicInfo();
        if (info != null) {
            macAddress = info.getOptMacAddress();
        }
        
        return (macAddress == null) ? "" : macAddress;
    }
    public String getExternalMACAddress() {
        String macAddress = null;
        
        ExternalNicInfo info = state.getOptExternalNicInfo();
        if (info != null) {
            macAddress = info.getOptMacAddress();
        }
        
        return (macAddress == null) ? "" : macAddress;
    }
    
    public String getInternalNicDescription() {
        String nicDesc = null;
        
        InternalNicInfo info = state.getOptInternalNicInfo();
        if (info != null) {
            nicDesc = info.getOptNicDescription();
        }
        
        return (nicDesc == null) ? "" : nicDesc;
    }
    public String getExternalNicDescription() {
        String nicDesc = null;
        
        ExternalNicInfo info = state.getOptExternalNicInfo();
        if (info != null) {
            nicDesc = info.getOptNicDescription();
        }
        
        return (nicDesc == null) ? "" : nicDesc;
    }
}
