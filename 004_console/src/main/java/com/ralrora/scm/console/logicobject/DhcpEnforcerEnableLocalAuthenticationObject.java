package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.DhcpEnableLocalAuth;
import com.ralrora.scm.common.configobject.schema.DhcpEnforcement;
import com.ralrora.scm.common.configobject.schema.IntegratedEnforcement;

/**
 * Data class to handle &lt;Enable&gt; in &lt;DhcpEnableLocalAuth&gt; section in dhcp enforcement section.
 *
 */
public class DhcpEnforcerEnableLocalAuthenticationObject extends AbstractUIObject {
    public DhcpEnforcerEnableLocalAuthenticationObject(DhcpEnableLocalAuth schema) {
        this.schema = schema;
    }

    /**
     * Returns a new instance.
     */
    static DhcpEnforcerEnableLocalAuthenticationObject newInstance(DhcpEnforcement enforcement) {
        DhcpEnableLocalAuth schema = new DhcpEnableLocalAuth();
        enforcement.setOptDhcpEnableLocalAuth(schema);
        return new DhcpEnforcerEnableLocalAuthenticationObject(schema);
    }

    /**
     * Returns a new instance with integrated enforcement.
     */
    static DhcpEnforcerEnableLocalAuthenticationObject newInstance(IntegratedEnforcement integrated) {
        DhcpEnableLocalAuth schema = new DhcpEnableLocalAuth();
        integrated.setOptDhcpEnableLocalAuth(schema);
        return new DhcpEnforcerEnableLocalAuthenticationObject(schema);
    }

    /**
     * Returns true/false if DHCP enforcer has enabled/disabled local authentication.
     */
    public boolean isEnabled() {
        Boolean isEnabled = schema.getOptEnable();
        if (isEnabled == null)
            isEnabled = schema.getDefEnable();
        return isEnabled.booleanValue();
    }

    /**
     * Enabled/Disable Local Authentication to DHCP enforcer.
     */
    public void setEnabled(boolean isEnabled) {
        // Writes only on change, so an unset value equal to the default stays unset.
        if (isEnabled != isEnabled())
            schema.setOptEnable(Boolean.valueOf(isEnabled));
    }

    private DhcpEnableLocalAuth schema;
}
