package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.DhcpSecureNetMask;

/**
 * Data class to handle &lt;Enable&gt; in &lt;DhcpSecureNetMask&gt; section in dhcp enforcer &lt;DhcpEnforcement&gt; section.
 *
 */
public class DhcpEnforcerSecureNetMaskObject extends AbstractUIObject {
    public DhcpEnforcerSecureNetMaskObject(DhcpSecureNetMask schema) {
        this.schema = schema;
    }

    /**
     * Returns a new instance.
     */
    static DhcpEnforcerSecureNetMaskObject newInstance(DhcpEnforcement enforcement) {
        DhcpSecureNetMask schema = new DhcpSecureNetMask();
        enforcement.setOptDhcpSecureNetMask(schema);
        return new DhcpEnforcerSecureNetMaskObject(schema);
    }

    /**
     * Returns true if DHCP enforcer has enabled Secure Net Mask option.
     */
    public boolean isEnabled() {
        Boolean isEnabled = schema.getOptEnable();
        if (isEnabled == null)
            isEnabled = schema.getDefEnable();
        return isEnabled.booleanValue();
    }

    /**
     * Enables/Disables Secure Net Mask for DHCP enforcer.
     */
    public void setEnabled(boolean isEnabled) {
        // Writes only when the effective value changes, so a default stays implicit.
        if (isEnabled != isEnabled())
            schema.setOptEnable(Boolean.valueOf(isEnabled));
    }

    private DhcpSecureNetMask schema;
}
