/*
 * Presents the five AuthParameter integer settings as strings for console forms. Each getter
 * returns the optional value, or the default when it is unset, as a decimal string. Each setter
 * takes a string, treats an empty one as the default, and writes the optional field only when the
 * text differs from what the matching getter returns.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AuthParameter;

public class EnforcerAuthParameterObject extends AbstractUIObject {

    private AuthParameter authParameter;

    public EnforcerAuthParameterObject(AuthParameter authParameter) {
        this.authParameter = authParameter;
    }

    /**
     * The other four getters follow the same optional-then-default pattern.
     */
    public String getAuthPort() {
        Integer authPort = authParameter.getOptAuthPort();
        if (authPort == null) {
            authPort = authParameter.getDefAuthPort();
        }
        return authPort.toString();
    }
    
    public String getAuthPacket() {
        Integer authPacket = authParameter.getOptAuthPacket();
        if (authPacket == null) {
            authPacket = authParameter.getDefAuthPacket();
        }
        return authPacket.toString();
    }
    
    public String getPacketInterval() {
        Integer interval = authParameter.getOptPacketInterval();
        if (interval == null) {
            interval = authParameter.getDefPacketInterval();
        }
        return interval.toString();
    }
    
    public String getRejectTime() {
        Integer time = authParameter.getOptRejectTime();
        if (time == null) {
            time = authParameter.getDefRejectTime();
        }
        return time.toString();
    }
    
    public String getAllowTime() {
        Integer time = authParameter.getOptAllowTime();
        if (time == null) {
            time = authParameter.getDefAllowTime();
        }
        return time.toString();
    }

    /**
     * With a default of 10 and an explicit 20 stored, setAuthPort("") becomes "10", which differs
     * from "20", so 10 is written explicitly rather than the option being cleared. The comparison
     * is textual, so "010" against "10" still writes 10. Non-numeric text makes Integer.valueOf
     * throw NumberFormatException.
     */
    public void setAuthPort(String authPort) {
        if (authPort.length()==0) {
            authPort = authParameter.getDefAuthPort().toString();
        }
        if (!authPort.equals(getAuthPort())) {
            authParameter.setOptAuthPort(Integer.valueOf(authPort));
        }
    }
    
    public void setAuthPacket(String authPacket) {
        if (authPacket.length()==0) {
            authPacket = authParameter.getDefAuthPacket().toString();
        }
        if (!authPacket.equals(getAuthPacket())) {
            authParameter.setOptAuthPacket(Integer.valueOf(authPacket));
        }
    }
    
    public void setPacketInterval(String interval) {
        if (interval.length()==0) {
            interval = authParameter.getDefPacketInterval().toString();
        }
        if (!interval.equals(getPacketInterval())) {
            authParameter.setOptPacketInterval(Integer.valueOf(interval));
        }
    }
    
    public void setRejectTime(String time) {
        if (time.length()==0) {
            time = authParameter.getDefRejectTime().toString();
        }
        if (!time.equals(getRejectTime())) {
            authParameter.setOptRejectTime(Integer.valueOf(time));
        }
    }
    
    /**
     * Same empty-means-default and write-on-change rules as setAuthPort.
     */
    public void setAllowTime(String time) {
        if (time.length()==0) {
            time = authParameter.getDefAllowTime().toString();
        }
        if (!time.equals(getAllowTime())) {
            authParameter.setOptAllowTime(Integer.valueOf(time));
        }
    }
}
