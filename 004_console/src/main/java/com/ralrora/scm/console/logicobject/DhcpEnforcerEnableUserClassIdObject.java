package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpEnableUserClassId;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;

/**
 * Data class to handle &lt;Enable&gt; tag in &lt;DhcpEnableUserClassId&gt; section in dhcp
 * enforcement section.
 *
 */
public class DhcpEnforcerEnableUserClassIdObject extends AbstractUIObject {
    public DhcpEnforcerEnableUserClassIdObject(DhcpEnableUserClassId schema) {
        this.schema = schema;
    }

    /**
     * Returns a new instance.
     */
    static DhcpEnforcerEnableUserClassIdObject newInstance(DhcpEnforcement enforcement) {
        DhcpEnableUserClassId schema = new DhcpEnableUserClassId();
        enforcement.setOptDhcpEnableUserClassId(schema);
        return new DhcpEnforcerEnableUserClassIdObject(schema);
    }

    /**
     * Returns true if DHCP Enforcer has enabled User Class Id in DHCP.
     */
    public boolean isEnabled() {
        Boolean isEnabled = schema.getOptEnable();
        if (isEnabled == null)
            isEnabled = schema.getDefEnable();
        return isEnabled.booleanValue();
    }

    /**
     * Enable/Disable User Class Id in DHCP Enforcer.
     */
    public void setEnabled(boolean isEnabled) {
        // Writes only on change, so an unset value that matches the default is not made explicit.
        if (isEnabled != isEnabled())
            schema.setOptEnable(Boolean.valueOf(isEnabled));
    }

    private DhcpEnableUserClassId schema;
}
