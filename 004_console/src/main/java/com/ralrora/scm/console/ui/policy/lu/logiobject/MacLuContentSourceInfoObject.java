/*
 * Overrides the inherited content-source defaults with fixed fallbacks. An unset
 * use-management-server flag reads as false, an unset use-LiveUpdate-server flag reads as true,
 * and unset legacy support reads as false. Both proxy lookups return null.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.util.Utility;

public class MacLuContentSourceInfoObject extends LuContentSourceInfoObject {

    public MacLuContentSourceInfoObject(LuContentSourceInfo sourceInfo) {
        super(sourceInfo);
    }

    @Override
    public boolean isUseManagementServer() {
        return Utility.getBooleanValue(sourceInfo.getOptUseManagementServer(),
                Boolean.valueOf(false));
    }

    @Override
    public boolean isUseLiveUpdateServer() {
        return Utility.getBooleanValue(sourceInfo.getOptUseLiveUpdateServer(),
                Boolean.valueOf(true));
    }

    @Override
    protected LuHttpProxy getLuHttpProxy() {
        return null;
    }

    @Override
    protected LuFtpProxy getLuFtpProxy() {
        return null;
    }

    @Override
    public Boolean getLegacySupport() {
        // The primitive result of the conditional is boxed into the Boolean return type, so the
        // caller never receives null.
        return sourceInfo.getOptLegacyLuaSupport() != null ? sourceInfo
                .getOptLegacyLuaSupport().booleanValue() : false;
    }
}
