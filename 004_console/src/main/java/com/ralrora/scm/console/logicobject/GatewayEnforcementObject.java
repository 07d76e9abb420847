/*
 * Wraps the gateway enforcement section of an enforcer policy for the UI layer. newInstance finds
 * this section or creates it; a new section gets an auth section with an empty parameter object.
 * Each getter wraps one optional child schema object in its own UI object, or returns null when
 * that child is missing. Each setter reuses the existing child, or has the child class's
 * newInstance create one for the same gateway, then writes the value through the wrapper. So only
 * a setter, never a getter, can add an optional child.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AuthParameter;
import com.ralrora.scm.common.configobject.schema.AuthSection;
import com.ralrora.scm.common.configobject.schema.BypassARP;
import com.ralrora.scm.common.configobject.schema.BypassDhcpRequest;
import com.ralrora.scm.common.configobject.schema.BypassDnsRequest;
import com.ralrora.scm.common.configobject.schema.BypassIpv6;
import com.ralrora.scm.common.configobject.schema.BypassOtherProtocol;
import com.ralrora.scm.common.configobject.schema.EnableNetworkTimeProtocol;
import com.ralrora.scm.common.configobject.schema.EnforcerFailover;
import com.ralrora.scm.common.configobject.schema.GatewayAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.GatewayEnableLocalAuth;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcement;
import com.ralrora.scm.common.configobject.schema.GatewayEnforcerMode;
import com.ralrora.scm.common.configobject.schema.SEPMHealthCheck;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;

public class GatewayEnforcementObject extends AbstractUIObject {

  /**
   * The schema object that every getter reads and every setter writes through.
   */
  private GatewayEnforcement gateway;

  public GatewayEnforcementObject(GatewayEnforcement gateway) {
    this.gateway = gateway;
  }

  /**
   * Changes the passed policy when it has no gateway enforcement: the new section is stored in the
   * policy before it is wrapped. Repeated calls on the same policy therefore wrap the same
   * section.
   */
  public static GatewayEnforcementObject newInstance(SeEnforcerPolicy policy) {
    GatewayEnforcement gateway = policy.getOptGatewayEnforcement();
    if (gateway == null) {
      gateway = new GatewayEnforcement();
      gateway.setAuthSection(createAuthSection());
      policy.setOptGatewayEnforcement(gateway);
    }
    return new GatewayEnforcementObject(gateway);
  }

  /**
   * Unlike the optional children, the auth section is wrapped without a null check; newInstance
   * gives one to every section it creates.
   */
  public EnforcerAuthSectionObject getAuthSectionObject() {
    return new EnforcerAuthSectionObject(gateway.getAuthSection());
  }

  /**
   * Returns null instead of creating a failover child, so reading leaves the schema unchanged. The
   * bypass and mode getters below follow the same pattern.
   */
  public EnforcerFailoverObject getFailoverObject() {
    EnforcerFailover failover = gateway.getOptEnforcerFailover();
    if (failover == null) {
      return null;
    }
    return new EnforcerFailoverObject(failover);
  }

  public EnforcerBypassDhcpObject getBypassDhcpObject() {
    BypassDhcpRequest dhcp = gateway.getOptBypassDhcpRequest();
    if (dhcp == null) {
      return null;
    }
    return new EnforcerBypassDhcpObject(dhcp);
  }

  public EnforcerBypassDnsObject getBypassDnsObject() {
    BypassDnsRequest dns = gateway.getOptBypassDnsRequest();
    if (dns == null) {
      return null;
    }
    return new EnforcerBypassDnsObject(dns);
  }

  public EnforcerBypassARPObject getBypassARPObject() {
    BypassARP arp = gateway.getOptBypassARP();
    if (arp == null) {
      return null;
    }
    return new EnforcerBypassARPObject(arp);
  }

  public EnforcerBypassIpv6Object getBypassIpv6Object() {
    BypassIpv6 ipv6 = gateway.getOptBypassIpv6();
    if (ipv6 == null) {
      return null;
    }
    return new EnforcerBypassIpv6Object(ipv6);
  }

  public EnforcerBypassOtherObject getBypassOtherObject() {
    BypassOtherProtocol other = gateway.getOptBypassOtherProtocol();
    if (other == null) {
      return null;
    }
    return new EnforcerBypassOtherObject(other);
  }

  public GatewayEnforcerModeObject getGatewayEnforcerModeObject() {
    GatewayEnforcerMode mode = gateway.getOptGatewayEnforcerMode();
    if (mode == null) {
      return null;
    }
    return new GatewayEnforcerModeObject(mode);
  }

  /**
   * When no failover child exists, it is created through EnforcerFailoverObject.newInstance with
   * this gateway. All three values are then written, each through the wrapper's own setter.
   */
  public void setFailoverObject(boolean isEnabled, String port, int sensitiveLevel) {
    EnforcerFailoverObject failoverObj = getFailoverObject();
    if (failoverObj == null) {
      failoverObj = EnforcerFailoverObject.newInstance(gateway);
    }
    failoverObj.setEnabled(isEnabled);
    failoverObj.setPort(port);
    failoverObj.setSensitiveLevel(sensitiveLevel);
  }

  public void setBypassDhcpObject(boolean isEnabled) {
    EnforcerBypassDhcpObject dhcpObj = getBypassDhcpObject();
    if (dhcpObj == null) {
      dhcpObj = EnforcerBypassDhcpObject.newInstance(gateway);
    }
    dhcpObj.setEnabled(isEnabled);
  }

  public void setBypassDnsObject(boolean isEnabled) {
    EnforcerBypassDnsObject dnsObj = getBypassDnsObject();
    if (dnsObj == null) {
      dnsObj = EnforcerBypassDnsObject.newInstance(gateway);
    }
    dnsObj.setEnabled(isEnabled);
  }

  public void setBypassARPObject(boolean isEnabled) {
    EnforcerBypassARPObject arpObj = getBypassARPObject();
    if (arpObj == null) {
      arpObj = EnforcerBypassARPObject.newInstance(gateway);
    }
    arpObj.setEnabled(isEnabled);
  }

  public void setBypassIpv6Object(boolean isEnabled) {
    EnforcerBypassIpv6Object ipv6Obj = getBypassIpv6Object();
    if (ipv6Obj == null) {
      ipv6Obj = EnforcerBypassIpv6Object.newInstance(gateway);
    }
    ipv6Obj.setEnabled(isEnabled);
  }

  public void setBypassOtherObject(boolean isEnabled) {
    EnforcerBypassOtherObject otherObj = getBypassOtherObject();
    if (otherObj == null) {
      otherObj = EnforcerBypassOtherObject.newInstance(gateway);
    }
    otherObj.setEnabled(isEnabled);
  }

  /**
   * The mode wrapper writes the integer only when it differs from the effective mode, so passing
   * the current mode changes nothing.
   */
  public void setGatewayEnforcerModeObject(int mode) {
    GatewayEnforcerModeObject modeObj = getGatewayEnforcerModeObject();
    if (modeObj == null) {
      modeObj = GatewayEnforcerModeObject.newInstance(gateway);
    }
    modeObj.setMode(mode);
  }

  /**
   * Shares the other-protocol child with setBypassOtherObject. Whichever runs first creates the
   * child and the other edits it, so the enabled flag and the filter can be set in either order.
   */
  public void setBypassOtherFilterObject(String value) {
    EnforcerBypassOtherObject otherObj = getBypassOtherObject();
    if (otherObj == null) {
      otherObj = EnforcerBypassOtherObject.newInstance(gateway);
    }
    otherObj.setFilter(value);
  }

  public GatewayEnforcerAllowLegacyClientObject getAllowLegacyClientObject() {
    GatewayAllowLegacyClient schema = gateway.getOptGatewayAllowLegacyClient();
    if (schema == null)
      return null;
    return new GatewayEnforcerAllowLegacyClientObject(schema);
  }

  /**
   * The wrapper writes the flag only when it differs from the effective value, so enabling an
   * already effective setting may still leave a newly created child with no explicit flag.
   */
  public void setAllowLegacyClientObject(boolean isEnabled) {
    GatewayEnforcerAllowLegacyClientObject obj = getAllowLegacyClientObject();
    if (obj == null)
      obj = GatewayEnforcerAllowLegacyClientObject.newInstance(gateway);
    obj.setEnabled(isEnabled);
  }

  public GatewayEnforcerEnableLocalAuthenticationObject getEnableLocalAuthenticationObject() {
    GatewayEnableLocalAuth schema = gateway.getOptGatewayEnableLocalAuth();
    if (schema == null)
      return null;
    return new GatewayEnforcerEnableLocalAuthenticationObject(schema);
  }

  public void setEnableLocalAuthenticationObject(boolean isEnabled) {
    GatewayEnforcerEnableLocalAuthenticationObject obj = getEnableLocalAuthenticationObject();
    if (obj == null)
      obj = GatewayEnforcerEnableLocalAuthenticationObject.newInstance(gateway);
    obj.setEnabled(isEnabled);
  }

  public EnableNetworkTimeProtocolObject getEnableNetworkTimeProtocolObject() {
    EnableNetworkTimeProtocol schema = gateway.getOptEnableNetworkTimeProtocol();
    if (schema == null)
      return null;
    return new EnableNetworkTimeProtocolObject(schema);
  }    
  
  public void setEnableNetworkTimeProtocolObject(boolean isEnabled) {
    EnableNetworkTimeProtocolObject obj = getEnableNetworkTimeProtocolObject();
    if (obj == null)
      obj = EnableNetworkTimeProtocolObject.newInstance(gateway);
    obj.setEnabled(isEnabled);
  }

  /**
   * Like setBypassOtherFilterObject, this edits the same time-protocol child as
   * setEnableNetworkTimeProtocolObject and creates it if neither has run yet. Only the server
   * value is set; the enabled flag is left as it was.
   */
  public void setEnableNetworkTimeProtocolNPTServerObject(String value) {
    EnableNetworkTimeProtocolObject obj = getEnableNetworkTimeProtocolObject();
    if (obj == null)
      obj = EnableNetworkTimeProtocolObject.newInstance(gateway);
    obj.setNtpServer(value);
  }
  
  public EnforcerSEPMHealthCheckObject getEnforcerSEPMHealthCheckObject() {
    SEPMHealthCheck schema = gateway.getOptSEPMHealthCheck();
    if (schema == null)
      return null;
    return new EnforcerSEPMHealthCheckObject(schema);
  }    
  
  public void setEnforcerSEPMHealthCheckEnable(boolean isEnabled) {
    EnforcerSEPMHealthCheckObject obj = getEnforcerSEPMHealthCheckObject();
    if (obj == null)
      obj = EnforcerSEPMHealthCheckObject.newInstance(gateway);
    obj.setEnabled(isEnabled);
  }

  /**
   * The Integer is passed straight to the wrapper. The health check child is created when missing,
   * as setEnforcerSEPMHealthCheckEnable does.
   */
  public void setEnforcerSEPMHealthCheckTime(Integer value) {
    EnforcerSEPMHealthCheckObject obj = getEnforcerSEPMHealthCheckObject();
    if (obj == null)
      obj = EnforcerSEPMHealthCheckObject.newInstance(gateway);
    obj.setHealthCheckTime(value);
  }
  /**
   * @return schema.AuthSection
   */
  private static AuthSection createAuthSection() {
    // Builds the auth section that newInstance attaches to a new gateway enforcement, with its
    // auth parameter already set so that the section is complete from the start.
    AuthSection auth = new AuthSection();
    auth.setAuthParameter(new AuthParameter());
    return auth;
  }
}
