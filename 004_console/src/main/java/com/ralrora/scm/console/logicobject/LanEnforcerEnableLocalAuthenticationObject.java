/*
 * Wraps the local-authentication section of a LAN enforcement block. isEnabled uses the optional
 * value and falls back to the schema default. setEnabled stores a value only when it differs from
 * that effective value, so asking for the default on an unset field writes nothing.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LanEnableLocalAuth;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;

public class LanEnforcerEnableLocalAuthenticationObject extends AbstractUIObject {
    private LanEnableLocalAuth schema;

    public LanEnforcerEnableLocalAuthenticationObject(LanEnableLocalAuth schema) {
        this.schema = schema;
    }

    /**
     * Always attaches a new section in place of any existing one. LanEnforcementObject calls it
     * only when the block has none.
     */
    static LanEnforcerEnableLocalAuthenticationObject newInstance(
            LanEnforcement enforcement) {
        LanEnableLocalAuth schema = new LanEnableLocalAuth();
        enforcement.setOptLanEnableLocalAuth(schema);
        return new LanEnforcerEnableLocalAuthenticationObject(schema);
    }

    public boolean isEnabled() {
        Boolean isEnabled = schema.getOptEnable();
        if (isEnabled == null)
            isEnabled = schema.getDefEnable();
        return isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        if (isEnabled == isEnabled())
            return;

        schema.setOptEnable(isEnabled);
    }
}
