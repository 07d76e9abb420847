/*
 * Wraps the allow-legacy-client setting of a gateway enforcement: it reads the optional enabled
 * flag, uses the schema default when the flag is unset, and writes the flag only when the value
 * changes.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.GatewayAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;

public class GatewayEnforcerAllowLegacyClientObject extends AbstractUIObject {

  private GatewayAllowLegacyClient schema;

  public GatewayEnforcerAllowLegacyClientObject(GatewayAllowLegacyClient schema) {
    this.schema = schema;
  }
  
  /**
   * If the enforcement does not have a AllowLegacyClient, create one.
   */
  static GatewayEnforcerAllowLegacyClientObject newInstance(GatewayEnforcement gateway) {
    GatewayAllowLegacyClient schema = new GatewayAllowLegacyClient();
    gateway.setOptGatewayAllowLegacyClient(schema);
    return new GatewayEnforcerAllowLegacyClientObject(schema);
  }

  public boolean isEnabled() {
    Boolean isEnabled = schema.getOptEnable();
    if (isEnabled == null) {
      isEnabled = schema.getDefEnable();
    }
    return isEnabled.booleanValue();
  }

  public void setEnabled(boolean isEnabled) {
    // Compares against the effective value, so asking for the default while the flag is unset
    // writes nothing. With a default of true, setEnabled(true) leaves getOptEnable null, and the
    // value keeps following the schema default.
    if (isEnabled != isEnabled())
      schema.setOptEnable(isEnabled);
  }
}
