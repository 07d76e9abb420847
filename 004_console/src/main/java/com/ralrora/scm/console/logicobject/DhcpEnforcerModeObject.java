package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcerMode;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;
import com.ralrora.scm.util.LoggerUtilities;

/**
 * @exclude
 */
public class DhcpEnforcerModeObject extends AbstractUIObject {
    public DhcpEnforcerModeObject(DhcpEnforcerMode dhcpMode) {
        this.dhcpMode = dhcpMode;
    }

    /**
     * Both factories replace any existing mode in the parent with a new empty one.
     */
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
     * Returns the mode as a string, or ENFORCE if it hasn't been set.
     * Returns an empty string if the mode can't be validated.
     */
    public String getModeString() {
        try {
            // The string getter falls back to "ENFORCE" literally, not to getDefMode, so it can
            // disagree with getMode on an unset value.
            String mode = dhcpMode.getOptModeValue();
            return mode != null ? mode : "ENFORCE";
        }
        catch(ValidationException ex) {
            LoggerUtilities.logException(ex);
        }
        // Reached only after a ValidationException has been logged.
        return "";
    }

    /**
     * Returns the mode, return the default if it wasn't explicitly set.
     */
    public int getMode() {
        Integer mode = dhcpMode.getOptMode();
        if(mode == null)
            mode = dhcpMode.getDefMode();
        return mode.intValue();
    }

    public void setMode(int mode) {
        // A value equal to the current value or default is not stored, so the option stays unset.
        if(mode != getMode()) {
            dhcpMode.setOptMode(mode);
         }
    }

    private DhcpEnforcerMode dhcpMode;

}
