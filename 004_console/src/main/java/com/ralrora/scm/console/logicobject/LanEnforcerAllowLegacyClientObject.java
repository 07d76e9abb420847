/*
 * Wraps the allow-legacy-client section of a LAN enforcement block and resolves its effective
 * on/off value. isEnabled uses the explicit optional value and falls back to the schema default.
 * setEnabled writes only when the requested value differs from that effective value, so requesting
 * the default leaves an unset field unset.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LanAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.LanEnforcement;

public class LanEnforcerAllowLegacyClientObject extends AbstractUIObject {
    private LanAllowLegacyClient schema;

    public LanEnforcerAllowLegacyClientObject(LanAllowLegacyClient schema) {
        this.schema = schema;
    }

    /**
     * Always builds a new section and replaces any section the block holds. LanEnforcementObject
     * calls it only after finding none.
     */
    static LanEnforcerAllowLegacyClientObject newInstance(
            LanEnforcement enforcement) {
        LanAllowLegacyClient schema = new LanAllowLegacyClient();
        enforcement.setOptLanAllowLegacyClient(schema);
        return new LanEnforcerAllowLegacyClientObject(schema);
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
