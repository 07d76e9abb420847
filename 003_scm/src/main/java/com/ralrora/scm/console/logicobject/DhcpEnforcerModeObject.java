/*
 * Wraps a DHCP enforcer mode record, reading its mode with defaults and writing it only on change.
 * The static factories create a new mode, attach it to the given DHCP or integrated enforcement
 * config, and then wrap it.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcerMode;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;

public class DhcpEnforcerModeObject extends AbstractUIObject {

    private DhcpEnforcerMode dhcpMode;

    public DhcpEnforcerModeObject(DhcpEnforcerMode mode) {
        dhcpMode = mode;
    }

    public static DhcpEnforcerModeObject newInstance(DhcpEnforcement dhcp) {
        DhcpEnforcerMode newMode = new DhcpEnforcerMode();
        dhcp.setOptDhcpEnforcerMode(newMode);
        return new DhcpEnforcerModeObject(newMode);
    }

    public static DhcpEnforcerModeObject newInstance(IntegratedEnforcement integrated) {
        DhcpEnforcerMode newMode = new DhcpEnforcerMode();
        integrated.setOptDhcpEnforcerMode(newMode);
        return new DhcpEnforcerModeObject(newMode);
    }

    /**
     * A null mode string reads as "ENFORCE". If reading it throws a ValidationException, the trace
     * is printed and "" is returned.
     */
    public String getModeString() {
        try {
            String mode = dhcpMode.getOptModeValue();
            if (mode == null) {
                mode = "ENFORCE";
            }
            return mode;
        }
        catch (ValidationException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Falls back to the record's default when no explicit mode is stored.
     */
    public int getMode() {
        Integer mode = dhcpMode.getOptMode();
        if (mode == null) {
            mode = dhcpMode.getDefMode();
        }
        return mode.intValue();
    }

    /**
     * Passing the current effective value leaves the optional field unset, so an untouched record
     * keeps using its default.
     */
    public void setMode(int mode) {
        if (mode != getMode()) {
            dhcpMode.setOptMode(mode);
        }
    }
}
