/*
 * Wraps the gateway enforcer mode of a gateway enforcement and exposes it two ways: as an integer
 * that falls back to the schema default, and as a string value.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcerMode;
import com.ralrora.scm.util.LoggerUtilities;

public class GatewayEnforcerModeObject extends AbstractUIObject {

  private GatewayEnforcerMode gatewayMode;

  public GatewayEnforcerModeObject(GatewayEnforcerMode gatewayMode) {
    this.gatewayMode = gatewayMode;
  }

  /**
   * If the enforcement does not have a GatewayEnforcerMode, create one.
   */
  public static GatewayEnforcerModeObject newInstance(GatewayEnforcement gateway) {
    GatewayEnforcerMode newMode = new GatewayEnforcerMode();
    gateway.setOptGatewayEnforcerMode(newMode);
    return new GatewayEnforcerModeObject(newMode);
  }
  
  /**
   * Returns "ENFORCE" when no mode value is set. If reading the value raises a
   * ValidationException, the exception is logged and an empty string is returned instead of the
   * exception propagating.
   */
  public String getModeString() {
    try{
      String mode = gatewayMode.getOptModeValue();
      return mode == null ? "ENFORCE" : mode;
    } catch(ValidationException ex){
      LoggerUtilities.logException(ex);
    }
    return "";
  }
  
  public int getMode() {
    Integer mode = gatewayMode.getOptMode();
    if (mode == null) { 
      mode = gatewayMode.getDefMode();
    }
    return mode.intValue();
  }

  /**
   * Writes only when the mode differs from the effective one. Setting the default mode on an unset
   * object leaves getOptMode null.
   */
  public void setMode(int mode) {
    if (mode != getMode()) {
      gatewayMode.setOptMode(mode);
    }
  }
}
