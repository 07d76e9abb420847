/*
 * Differs from the HTTP proxy wrapper only in that an unset lock flag reads as false instead of
 * the schema default, and SYSTEM is offered as the default mode.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.util.Utility;

public class MacLuHttpProxyObject extends LuHttpProxyObject {

    public MacLuHttpProxyObject(LuHttpProxy proxy) {
        super(proxy);
    }

    @Override
    public boolean getOptLockHttpProxyMode() {
        return Utility.getBooleanValue(proxy.getOptLockMode(),
                Boolean.valueOf(false));
    }

    public static Integer getDefaultMode() {
        return LuHttpProxy.SYSTEM;
    }
}
