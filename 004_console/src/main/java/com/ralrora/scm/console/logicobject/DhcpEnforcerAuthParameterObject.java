/*
 * Presents five numeric DHCP authentication settings of a DhcpAuthParameter as strings for the
 * console and writes edits back to it. Each getter shows the optional value when it is set and the
 * schema default otherwise. Each setter turns an empty string into the default, compares the
 * result with what the matching getter shows, and stores an Integer only when the two differ.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpAuthParameter;

/**
 * @exclude
 */
public class DhcpEnforcerAuthParameterObject extends AbstractUIObject
{
    /**
     * The schema object is kept, not copied, so every setter changes the caller's
     * DhcpAuthParameter directly.
     */
    public DhcpEnforcerAuthParameterObject(DhcpAuthParameter authParameter)
    {
        this.authParameter = authParameter;
    }
    
    public String getAuthPort(){
        return getStringValue(authParameter.getOptAuthPort(),authParameter.getDefAuthPort());
    }
    
    public String getAuthPacket() {
        return getStringValue(authParameter.getOptAuthPacket(),authParameter.getDefAuthPacket());
    }
    
    
    public String getPacketInterval() {
        return getStringValue(authParameter.getOptPacketInterval(),authParameter.getDefPacketInterval());
    }
    
    
    public String getAuthenticationTimeout() {
        return getStringValue(authParameter.getOptAuthenticationTimeout(),authParameter.getDefAuthenticationTimeout());
    }
    
    
    public String getDhcpMessageTimeout() {
        return getStringValue(authParameter.getOptDhcpMessageTimeout(),authParameter.getDefDhcpMessageTimeout());
    }
    
    public void setAuthPort(String authPort) {
        // An empty string stands for the default but is stored as an explicit value rather than
        // clearing the optional one. For example, with a default of 50 and a stored 100, passing
        // "" compares "50" with "100" and writes 50. A null argument throws here, and text that is
        // not a whole number throws NumberFormatException at Integer.valueOf.
        if(authPort.length() == 0){
            authPort  = authParameter.getDefAuthPort().toString();
        }
        
        // The comparison is by text, so "0100" against a shown "100" still writes, storing 100.
        if(!authPort.equals(getAuthPort())){
            authParameter.setOptAuthPort(Integer.valueOf(authPort));
        }
    }
    
    public void setAuthPacket(String authPacket) {
        if(authPacket.length() == 0){
            authPacket  = authParameter.getDefAuthPacket().toString();
        }
        
        if(!authPacket.equals(getAuthPacket())){
            authParameter.setOptAuthPacket(Integer.valueOf(authPacket));
        }
    }
    
    public void setPacketInterval(String interval) {
        if(interval.length() == 0){
            interval  = authParameter.getDefPacketInterval().toString();
        }
        
        if(!interval.equals(getPacketInterval())){
            authParameter.setOptPacketInterval(Integer.valueOf(interval));
        }
    }
    
    public void setAuthenticationTimeout(String timeout) {
        if(timeout.length() == 0){
            timeout  = authParameter.getDefAuthenticationTimeout().toString();
        }
        
        if(!timeout.equals(getAuthenticationTimeout())){
            authParameter.setOptAuthenticationTimeout(Integer.valueOf(timeout));
        }
    }
    
    public void setDhcpMessageTimeout(String timeout) {
        if(timeout.length() == 0){
            timeout  = authParameter.getDefDhcpMessageTimeout().toString();
        }
        
        if(!timeout.equals(getDhcpMessageTimeout())){
            authParameter.setOptDhcpMessageTimeout(Integer.valueOf(timeout));
        }
    }

    /**
     * The default itself must be non-null, or toString throws whenever the optional value is
     * unset.
     */
    private String getStringValue(Integer intValue, Integer defaultIntValue){
        return (intValue == null) ? defaultIntValue.toString():intValue.toString();
    }

    private DhcpAuthParameter authParameter;
}
