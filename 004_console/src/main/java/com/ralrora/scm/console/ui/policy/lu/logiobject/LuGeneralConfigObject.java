/*
 * Exposes LuGeneralConfig permission and download flags as booleans for console editing. Each
 * getter passes the opt value and the def value to Utility.getBooleanValue, and each setter writes
 * the opt value directly. Unlike LuFtpProxyObject.setAuthentication, these setters never clear the
 * opt value, so writing a value equal to the default still stores an explicit override.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LuGeneralConfig;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.util.Utility;

public class LuGeneralConfigObject extends AbstractUIObject {
	/**
	 * Protected, so subclasses share it; every accessor here reads or mutates this one instance in
	 * place.
	 */
	protected LuGeneralConfig config;
	public LuGeneralConfigObject(LuGeneralConfig config) {
		this.config = config;
	}
	
	public boolean isAllowLocalScheduleChange() {
		return Utility.getBooleanValue(config.getOptAllowLocalScheduleChange(), config.getDefAllowLocalScheduleChange());
	}
	
	public boolean isAllowManualLiveUpdate() {
		return Utility.getBooleanValue(config.getOptAllowManualLiveUpdate(), config.getDefAllowManualLiveUpdate());
	}
	
	public boolean isAllowLocalProxySettingChange() {
		return Utility.getBooleanValue(config.getOptAllowLocalProxySettingChange(), config.getDefAllowLocalProxySettingChange());
	}
	
	public boolean isAllowPatchByLiveUpdate() {
		return Utility.getBooleanValue(config.getOptAllowPatchByLiveUpdate(), config.getDefAllowPatchByLiveUpdate());
	}

	public boolean isAllowClientPatchDownload() {
		return Utility.getBooleanValue(config.getOptAllowClientPatchDownload(), config.getDefAllowClientPatchDownload());
	}

	public boolean isStandardHttpHeaders() {
		return Utility.getBooleanValue(config.getOptStandardHttpHeaders(), config.getDefStandardHttpHeaders());
	}

    /**
     * Reads the config's UseLiveUpdateServerForSmallerAVContentPackages opt and def pair under a
     * shorter method name.
     */
    public boolean isUseLUForSmallerAVContentPackagesEnabled() {
        return Utility.getBooleanValue(config.getOptUseLiveUpdateServerForSmallerAVContentPackages(), 
                config.getDefUseLiveUpdateServerForSmallerAVContentPackages());
    }
    
    /**
     * Each setter boxes the boolean into the opt field, which isAllowLocalScheduleChange and the
     * other getters then pass to Utility.getBooleanValue as the opt argument.
     */
    public void setAllowLocalScheduleChange(boolean isAllow) {
		config.setOptAllowLocalScheduleChange(isAllow);
	}
	
	public void setAllowManualLiveUpdate(boolean isAllow) {
		config.setOptAllowManualLiveUpdate(isAllow);
	}

	public void setAllowLocalProxySettingChange(boolean isAllow) {
		config.setOptAllowLocalProxySettingChange(isAllow);
	}

	public void setAllowPatchByLiveUpdate(boolean isAllow) {
		config.setOptAllowPatchByLiveUpdate(isAllow);
	}

	public void setStandardHttpHeaders(boolean isAllow) {
		config.setOptStandardHttpHeaders(isAllow);
	}
	
    public void setUseLUForSmallerAVContentPackages(boolean isUseLUForSmallerAVContentPackages) {
		config.setOptUseLiveUpdateServerForSmallerAVContentPackages(isUseLUForSmallerAVContentPackages);
	}
    
	/**
	 * Writes the same opt field that isAllowClientPatchDownload reads.
	 */
	public void setAllowClientPatchDownload(boolean allowClientPatchDownload) {
	    config.setOptAllowClientPatchDownload(allowClientPatchDownload);
	}
}
