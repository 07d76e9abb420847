/*
 * Wraps MacProxySettings for the console so that the flag for reusing Windows proxy settings on
 * Mac reads as its override when set and as its default otherwise; the setter writes the override
 * directly.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.MacProxySettings;

public class MacProxySettingsObject {
	
	MacProxySettings macProxySettings;
	
	public MacProxySettingsObject(MacProxySettings macProxySettings) {
		this.macProxySettings	= macProxySettings;
	}

	public void setCopyWindowsSettings(Boolean value) {
		macProxySettings.setOptUseWindowSettingsForMac(value);		
	}
	
	public Boolean getCopyWindowsSettings() {
		Boolean copyWindowsSettings = macProxySettings.getOptUseWindowSettingsForMac();
		return copyWindowsSettings == null ? macProxySettings.getDefUseWindowSettingsForMac() : copyWindowsSettings;
	}	
	
	public MacProxySettings getSchemaObject() {
		return macProxySettings;
	}

}
