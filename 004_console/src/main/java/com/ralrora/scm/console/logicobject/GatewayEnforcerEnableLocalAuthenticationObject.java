/*
 * Wraps the local-authentication setting of a gateway enforcement: it reads the optional enabled
 * flag with the schema default as fallback and stores an explicit flag only when the requested
 * value differs from the effective one.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.GatewayEnableLocalAuth;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;

public class GatewayEnforcerEnableLocalAuthenticationObject extends AbstractUIObject {

  private GatewayEnableLocalAuth schema;
  
  public GatewayEnforcerEnableLocalAuthenticationObject(GatewayEnableLocalAuth schema) {
    this.schema = schema;
  }
  
  /**
   * If the enforcement does not have a EnableLocalAuth, create one.
   */
  static GatewayEnforcerEnableLocalAuthenticationObject newInstance(GatewayEnforcement enforcement) {
    GatewayEnableLocalAuth schema = new GatewayEnableLocalAuth();
    enforcement.setOptGatewayEnableLocalAuth(schema);
    return new GatewayEnforcerEnableLocalAuthenticationObject(schema);
  }

  public boolean isEnabled() {
    Boolean isEnabled = schema.getOptEnable();
    if (isEnabled == null) {
      isEnabled = schema.getDefEnable();
    }
    return isEnabled.booleanValue();
  }

  public void setEnabled(boolean isEnabled) {
    // With a default of false and no explicit flag, setEnabled(false) stores nothing, while
    // setEnabled(true) stores true. A later setEnabled(false) then stores false explicitly rather
    // than clearing the flag.
    if (isEnabled != isEnabled()) {
      schema.setOptEnable(isEnabled);
    }
  }
}
