/*
 * Wraps a schema FwNetworkInterface for the firewall UI, passing the enable flag, adapter type and
 * description through to it, while a display name and a type label (initially "Group") stay only
 * in this object. One static map translates both ways between the five localized adapter labels
 * and the schema's adapter codes. A label or code the map does not know falls back to the
 * any-adapter entry.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.schema.FwNetworkInterface;
import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Map;

/**
 * Firewall data object of Network Interface
 */
public class FwNetworkInterfaceObject {
  //Options of NetworkInterface type
  public static final String VPN      = MessageResources.getInstance().getString(
                                           "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                           "FwNetworkInterfaceObject.VPNAdapter");

  /**
   * Each label is read from the resource bundle once, when the class is loaded, and the same
   * strings later serve as keys of niMap.
   */
  public static final String ALL      = MessageResources.getInstance().getString(
                                           "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                           "FwNetworkInterfaceObject.AnyAdapter");

  public static final String ETHERNET = MessageResources.getInstance().getString(
                                           "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                           "FwNetworkInterfaceObject.EthernetAdapter");

  public static final String DIAL_UP  = MessageResources.getInstance().getString(
                                           "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                           "FwNetworkInterfaceObject.DialupAdapter");

  public static final String WIRELESS = MessageResources.getInstance().getString(
                                           "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                                           "FwNetworkInterfaceObject.WirelessAdapter");

  private FwNetworkInterface fwInterface;

  private String             name   = null;
  private String             type   = "Group";
  /**
   * This field must stay declared after the five label constants, because static initializers run
   * in textual order. initializeNIMap reads those constants, which would still be null if this
   * line came first.
   */
  private static Map<Object, Object> niMap = initializeNIMap();

  public FwNetworkInterfaceObject() {
    this(new FwNetworkInterface());
  }

  public FwNetworkInterfaceObject(FwNetworkInterface fwInterface) {
    this.fwInterface = fwInterface;
  }

  public String getOptName() {
    return name;
  }

  public String getType() {
    return type;
  }

  public void setType(String newType) {
    type = newType;
  }

  public void setOptName(String tName) {
    name = tName;
  }

  public Boolean getOptEnable() {
    return fwInterface.getOptEnable();
  }

  public void setOptEnable(Boolean value) {
    fwInterface.setOptEnable(value);
  }

  public Integer getOptNetworkInterfaceType() {
    return fwInterface.getOptNetworkInterfaceType();
  }

  public void setOptNetworkInterfaceType(Integer type) {
    fwInterface.setOptNetworkInterfaceType(type);
  }

  public String getOptNetworkInterfaceDescString() {
    return fwInterface.getOptNetworkInterfaceDescString();
  }

  public void setOptNetworkInterfaceDescString(String value) {
    fwInterface.setOptNetworkInterfaceDescString(value);
  }

  public FwNetworkInterface getFwNetworkInterface() {
    return fwInterface;
  }

  public void setInclude(boolean include){
    if(include){
      fwInterface.setInclude(Boolean.TRUE);
    }else{
      fwInterface.setInclude(Boolean.FALSE);
    }
  }

  /**
   * One map serves both directions: String labels map to codes, and codes map back to labels. The
   * two kinds of key never collide, since a String never equals a non-String key. If two labels
   * were localized to the same text, the later put would replace the earlier entry.
   */
  private static Map<Object, Object> initializeNIMap() {
    Map<Object, Object> map = new HashMap<Object, Object>();
    //String to Integer
    map.put(ALL, FwNetworkInterface.ALL);
    map.put(VPN, FwNetworkInterface.VPN);
    map.put(DIAL_UP, FwNetworkInterface.DUN);
    map.put(ETHERNET, FwNetworkInterface.ETHERNET);
    map.put(WIRELESS, FwNetworkInterface.WLAN);
    //Integer to String
    map.put(FwNetworkInterface.ALL, ALL);
    map.put(FwNetworkInterface.VPN, VPN);
    map.put(FwNetworkInterface.DUN, DIAL_UP);
    map.put(FwNetworkInterface.ETHERNET, ETHERNET);
    map.put(FwNetworkInterface.WLAN, WIRELESS);
    return map;

  }

  /**
   * From Text description of NetworkInterfaceType to the real value defined in Schema
   */ 
  public static Integer getAdpaterTypeFromDescription(String typeDesc){

    // HashMap accepts a null key, so a null description simply misses and yields ALL instead of
    // throwing.
    Object obj = niMap.get(typeDesc);
    if (obj == null) {
      // default to any adapter
      return FwNetworkInterface.ALL;
    }

    // This lookup accepts only Integer values. For example, the ETHERNET label returns
    // FwNetworkInterface.ETHERNET, and unrecognized text returns FwNetworkInterface.ALL.
    if (obj instanceof Integer) {
      return (Integer) obj;
    }
    return FwNetworkInterface.ALL;
  }

  public static String getAdapterTypeDescriptionFromType(Integer type){
    // This mirrors the lookup above: a null or unknown code returns the localized ALL label, and
    // only a String value counts as an answer.
    Object obj = niMap.get(type);
    if (obj == null) {
      // default to any adapter
      return ALL;
    }

    if (obj instanceof String) {
      return (String) obj;
    }
    return ALL;
  }
}
