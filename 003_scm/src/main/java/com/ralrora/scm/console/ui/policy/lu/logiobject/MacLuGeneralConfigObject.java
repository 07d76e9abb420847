package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LuGeneralConfig;

/**
 * Console view of the general LiveUpdate settings of the Mac LiveUpdate policy. The Mac policy
 * keeps these settings in the same LuGeneralConfig shape as the Windows one.
 */
public class MacLuGeneralConfigObject extends LuGeneralConfigObject {
    /**
     * Adds nothing to LuGeneralConfigObject; the type alone marks the Mac policy.
     */
    public MacLuGeneralConfigObject(LuGeneralConfig config) {
        super(config);
    }
}
