package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LanEnforcerNetworkSetting;

/**
 * UI logic object for the LAN enforcer network setting
 */
public class EnforcerLanNetworkSettingObject extends AbstractUIObject {
	private LanEnforcerNetworkSetting setting;
	/**
	 * Constructor
	 * @param setting LAN enforcer network setting
	 */
	public EnforcerLanNetworkSettingObject(LanEnforcerNetworkSetting setting) {
		// An empty port string restores the default RADIUS listen port. The value is stored only
		// when it differs from the current effective port.
		this.setting = setting;
	}
	
	/**
	 * Get the listen port
	 * @return listen port
	 */
	public String getListenPort() {
		Integer port=setting.getOptBuildinRadiusListenPort();
		if (port == null) 
			port = setting.getDefBuildinRadiusListenPort();
		return port.toString();
	}	

	/**
	 * Set the listen port
	 * @param port  new listen port
	 */
	public void setListenPort(String port) {
		if(port.length()==0)
			port=setting.getDefBuildinRadiusListenPort().toString();
		if (!port.equals(getListenPort()))
			setting.setOptBuildinRadiusListenPort(new Integer(port));
	}
}
