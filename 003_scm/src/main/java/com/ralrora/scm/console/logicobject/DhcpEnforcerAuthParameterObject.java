/*
 * Exposes the numeric settings of a DHCP authentication parameter record as strings for editing.
 * Each setting falls back to its default when no explicit value is stored. Getters report the
 * explicit value if present, else the default. Setters parse the text back to an Integer and store
 * it only when it differs from what the getter would show.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpAuthParameter;

public class DhcpEnforcerAuthParameterObject extends AbstractUIObject {

    private DhcpAuthParameter authParameter;

    public DhcpEnforcerAuthParameterObject(DhcpAuthParameter parameter) {
        authParameter = parameter;
    }

    /**
     * Goes through getStringValue, so a null optional value shows the default and a fresh record
     * displays all defaults.
     */
    public String getAuthPort() {
        return getStringValue(authParameter.getOptAuthPort(), authParameter.getDefAuthPort());
    }

    public String getAuthPacket() {
        return getStringValue(authParameter.getOptAuthPacket(), authParameter.getDefAuthPacket());
    }

    public String getPacketInterval() {
        return getStringValue(authParameter.getOptPacketInterval(), authParameter.getDefPacketInterval());
    }

    public String getAuthenticationTimeout() {
        return getStringValue(authParameter.getOptAuthenticationTimeout(), authParameter.getDefAuthenticationTimeout());
    }

    public String getDhcpMessageTimeout() {
        return getStringValue(authParameter.getOptDhcpMessageTimeout(), authParameter.getDefDhcpMessageTimeout());
    }

    /**
     * s must be non-null, and empty text stands for the default. The value is written only when it
     * changes the displayed text: with default 10 and nothing stored, "10" leaves the field unset,
     * while "15" stores 15. Non-numeric text makes the Integer constructor throw
     * NumberFormatException. The other four setters follow the same steps.
     */
    public void setAuthPort(String s) {
        if (s.length() == 0) {
            s = authParameter.getDefAuthPort().toString();
        }
        if (!s.equals(getAuthPort())) {
            authParameter.setOptAuthPort(new Integer(s));
        }
    }

    public void setAuthPacket(String s) {
        if (s.length() == 0) {
            s = authParameter.getDefAuthPacket().toString();
        }
        if (!s.equals(getAuthPacket())) {
            authParameter.setOptAuthPacket(new Integer(s));
        }
    }

    public void setPacketInterval(String s) {
        if (s.length() == 0) {
            s = authParameter.getDefPacketInterval().toString();
        }
        if (!s.equals(getPacketInterval())) {
            authParameter.setOptPacketInterval(new Integer(s));
        }
    }

    public void setAuthenticationTimeout(String s) {
        if (s.length() == 0) {
            s = authParameter.getDefAuthenticationTimeout().toString();
        }
        if (!s.equals(getAuthenticationTimeout())) {
            authParameter.setOptAuthenticationTimeout(new Integer(s));
        }
    }

    public void setDhcpMessageTimeout(String s) {
        if (s.length() == 0) {
            s = authParameter.getDefDhcpMessageTimeout().toString();
        }
        if (!s.equals(getDhcpMessageTimeout())) {
            authParameter.setOptDhcpMessageTimeout(new Integer(s));
        }
    }

    /**
     * defValue must be non-null whenever value is null.
     */
    private String getStringValue(Integer value, Integer defValue) {
        return value == null ? defValue.toString() : value.toString();
    }
}
