package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.EnforcerFailover;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;

/**
 *  Enforcement Failover Config logic object.
 *
 */
public class EnforcerFailoverObject extends AbstractUIObject {
    /**
     * Wrapped schema object; the newInstance overloads attach a fresh one to the owning
     * enforcement section.
     */
    private EnforcerFailover failover;

    /**
     *  Constructor
     *  @param failover     EnforcerFailover dataobject.
     */
    public EnforcerFailoverObject(EnforcerFailover failover) {
        this.failover = failover;
    }

    /**
     *  Create a new instance attached to the given gateway enforcement.
     *  @param gateway     GatewayEnforcement dataobject.
     */
    public static EnforcerFailoverObject newInstance(GatewayEnforcement gateway) {
        EnforcerFailover newFailover = new EnforcerFailover();
        gateway.setOptEnforcerFailover(newFailover);
        return new EnforcerFailoverObject(newFailover);
    }

    /**
     *  Create a new instance attached to the given DHCP enforcement.
     *  @param dhcp     DhcpEnforcement dataobject.
     */
    public static EnforcerFailoverObject newInstance(DhcpEnforcement dhcp) {
        EnforcerFailover newFailover = new EnforcerFailover();
        dhcp.setOptEnforcerFailover(newFailover);
        return new EnforcerFailoverObject(newFailover);
    }

    /**
     *  Create a new instance attached to the given integrated enforcement.
     *  @param integrated     IntegratedEnforcement dataobject.
     */
    public static EnforcerFailoverObject newInstance(IntegratedEnforcement integrated) {
        EnforcerFailover newFailover = new EnforcerFailover();
        integrated.setOptEnforcerFailover(newFailover);
        return new EnforcerFailoverObject(newFailover);
    }

    // -------------------------------------------------------------------------
    // Methods to get configuration detailed information.
    // -------------------------------------------------------------------------

    /**
     *  Get failover enable status.
     *  @return true if failover is enabled.
     */
    public boolean isEnabled() {
        // An unset optional value falls back to the schema default, so only explicit overrides are
        // stored.
        Boolean isEnabled = failover.getOptEnable();
        if (isEnabled == null) {
            isEnabled = failover.getDefEnable();
        }
        return isEnabled;
    }

    /**
     *  Get Enforcement failover port info.
     *  @return The Port.
     */
    public String getPort() {
        Integer port = failover.getOptPort();
        if (port == null) {
            port = failover.getDefPort();
        }
        // Returned as text for the GUI field; setPort compares against this same string form.
        return port.toString();
    }

    /**
     *  Get Enforcement failover sensitive level.
     *  @return The sensitive level.
     */
    public int getSensitiveLevel() {
        Integer level = failover.getOptSensitiveLevel();
        if (level == null) {
            level = failover.getDefSensitiveLevel();
        }
        return level;
    }

    // -------------------------------------------------------------------------
    // Methods to set configuration detailed information.
    // -------------------------------------------------------------------------

    public void setEnabled(boolean isEnabled) {
        // Only writes when the effective value changes, so a value equal to the default is not
        // stored as an override.
        if (isEnabled != isEnabled()) {
            failover.setOptEnable(isEnabled);
        }
    }

    /**
     * An empty string means the default port. Non-numeric text makes Integer.valueOf throw
     * NumberFormatException.
     */
    public void setPort(String port) {
        if (port.length() == 0) {
            port = failover.getDefPort().toString();
        }
        // The comparison is textual, so "0080" differs from "80" and is stored as 80.
        if (!port.equals(getPort())) {
            failover.setOptPort(Integer.valueOf(port));
        }
    }

    public void setSensitiveLevel(int level) {
        if (level != getSensitiveLevel()) {
            failover.setOptSensitiveLevel(level);
        }
    }
}
