package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.LanEnforcerNetworkSetting;

/**
 *  LAN Enforcer network setting logic object.
 *
 */
public class EnforcerLanNetworkSettingObject extends AbstractUIObject {
    /**
     * Wrapped schema object for the built-in RADIUS listen port.
     */
    private LanEnforcerNetworkSetting setting;

    /**
     *  Constructor
     *  @param setting     LanEnforcerNetworkSetting dataobject.
     */
    public EnforcerLanNetworkSettingObject(LanEnforcerNetworkSetting setting) {
        this.setting = setting;
    }

    // -------------------------------------------------------------------------
    // Methods to get configuration detailed information.
    // -------------------------------------------------------------------------

    /**
     *  Get Enforcement built in radius server port info.
     *  @return The listen port.
     */
    public String getListenPort() {
        // Falls back to the schema default when no port has been set explicitly.
        Integer port = setting.getOptBuildinRadiusListenPort();
        if (port == null) {
            port = setting.getDefBuildinRadiusListenPort();
        }
        return port.toString();
    }

    // -------------------------------------------------------------------------
    // Methods to set configuration detailed information.
    // -------------------------------------------------------------------------

    public void setListenPort(String port) {
        // An empty string means the default port. Non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        if (port.length() == 0) {
            port = setting.getDefBuildinRadiusListenPort().toString();
        }
        // A string equal to the effective port, default included, writes nothing, so the default
        // does not become an override.
        if (!port.equals(getListenPort())) {
            setting.setOptBuildinRadiusListenPort(Integer.valueOf(port));
        }
    }
}
