package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.LocalSubnet;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Helper class that contains FwHostContainer and the list of HostObject.
 */
public class HostContainerObject {
  /**
   * Only SOURCE through REMOTE have a localized description; IPS and P2P make getDirectionDesc
   * return null.
   */
  public static final int SOURCE = 0;
  public static final int DESTINATION = 1;
  public static final int LOCAL = 2;
  public static final int REMOTE = 3;
  public static final int IPS = 4;
  public static final int P2P = 5;
  
  /**
   * Containing data for this UI object
   */  
  private FwHostContainer container;
  private int direction;
  /**
   * List of all defined addresses
   */  
  private ArrayList<HostObject> allAddress;
  /**
   * Initializes the UI object with data defined in the given FwHostContainer
   * @param container Data for this UI object
   * @param direction One of possible directions, such as SOURCE, DESTINATION, LOCAL etc
   */  
  public HostContainerObject(FwHostContainer container, int direction) {
    this.container = container;
    this.direction = direction;
  }
  /**
   * Adds the given address wraped in HostObject into the FwHostContainer
   */  
  public void addHostObject(HostObject hostObject) {
    // The schema container is updated before the display list, so both stay in step; the list is
    // built from the container before this address is added to it.
    ArrayList<HostObject> addresses = getAllAddress();
    Object address = hostObject.getAddress();
    addAddress(address);
    addresses.add(hostObject);
  }
  /**
   * Deletes the given address wraped in HostObject from the FwHostContainer
   */  
  public void deleteHostObject(HostObject hostObject) {
    Object address = hostObject.getAddress();
    deleteAddress(address);
    getAllAddress().remove(hostObject);
  }
  /**
   * Types are matched in this order and only the first match applies; an unrecognized type changes
   * nothing in the container.
   */
  private void addAddress(Object address) {
    if (address instanceof IpAddress ) {
      container.addIpAddress( (IpAddress) address);
    }
    else if (address instanceof IpRange) {
      container.addIpRange( (IpRange) address);
    }
    else if (address instanceof MacAddress) {
      String content = ((MacAddress) address).getContent();
      container.addMacAddress( (MacAddress) address);
      // MAC addresses are also registered with PolicyHandler so it can track them beyond this
      // container.
      PolicyHandler.addMacAddress(content);
    }
    else if (address instanceof SubNet) {
      container.addSubNet( (SubNet) address);
    }
    else if (address instanceof DnsDomain) {
      container.addDnsDomain( (DnsDomain) address);
    }
    else if (address instanceof DnsHost) {
      container.addDnsHost( (DnsHost) address);
    }
    else if (address instanceof LocalSubnet) {
      // Only one LocalSubnet exists per container, so adding replaces any current one.
      container.setOptLocalSubnet( (LocalSubnet) address);
    }
    else if (address instanceof Ipv6Address) {
      container.addIpv6Address((Ipv6Address) address);
    }
    else if (address instanceof Ipv6Range) {
      container.addIpv6Range((Ipv6Range) address);
    }
    else if (address instanceof Ipv6SubNet) {
      container.addIpv6SubNet((Ipv6SubNet) address);
    }

  }
  /**
   * The index is not used here; the old address is removed before the new one is added, so
   * replacing an address with an equal one leaves it present.
   */
  private void setAddress(int index, Object oldAddress, Object newAddress) {
    deleteAddress(oldAddress);
    addAddress(newAddress);
  }
  private void deleteAddress(Object address) {
    if (address instanceof IpAddress) {
      container.removeIpAddress( (IpAddress) address);
    }
    else if (address instanceof IpRange) {
      container.removeIpRange( (IpRange) address);
    }
    else if (address instanceof MacAddress) {
      String content = ((MacAddress) address).getContent();
      container.removeMacAddress( (MacAddress) address);
      PolicyHandler.deleteMacAddress(content);
    }
    else if (address instanceof SubNet) {
      container.removeSubNet( (SubNet) address);
    }
    else if (address instanceof DnsDomain) {
      container.removeDnsDomain( (DnsDomain) address);
    }
    else if (address instanceof DnsHost) {
      container.removeDnsHost( (DnsHost) address);
    }
    else if (address instanceof LocalSubnet) {
      // Deleting a LocalSubnet clears the single slot whatever value was passed.
      container.setOptLocalSubnet( (LocalSubnet) null);
    }
    else if (address instanceof Ipv6Address) {
      container.removeIpv6Address((Ipv6Address) address);
    }
    else if (address instanceof Ipv6Range) {
      container.removeIpv6Range((Ipv6Range) address);
    }
    else if (address instanceof Ipv6SubNet) {
      container.removeIpv6SubNet((Ipv6SubNet) address);
    }
  }
  // type indexes follow the order of HostObject.getTypes()
  private void createHostObjects() {
    Vector<ConfigObject> hostObjects;
    hostObjects = (Vector) Cast.cast(getMacAddress());
    if (hostObjects != null) {
      addHostObjects(hostObjects, HostObject.getTypeByIndex(0));
    }

    hostObjects = (Vector) Cast.cast(getIpAddress());
    if (hostObjects != null) {
      addHostObjects(hostObjects, HostObject.getTypeByIndex(1));
    }

    hostObjects = (Vector) Cast.cast(getIpRange());
    if (hostObjects != null) {
      addHostObjects(hostObjects, HostObject.getTypeByIndex(2));
    }

    hostObjects = (Vector) Cast.cast(getSubNet());
    if (hostObjects != null) {
      addHostObjects(hostObjects, HostObject.getTypeByIndex(3));
    }

    hostObjects = (Vector) Cast.cast(getDnsHost());
    if (hostObjects != null) {
      addHostObjects(hostObjects, HostObject.getTypeByIndex(4));
    }

    hostObjects = (Vector) Cast.cast(getDnsDomain());
    if (hostObjects != null) {
      addHostObjects(hostObjects, HostObject.getTypeByIndex(5));
    }

    LocalSubnet localSubnet = getLocalSubnet();
    if (localSubnet != null) {
      Vector<ConfigObject> vec = new Vector<ConfigObject>();
      vec.add(localSubnet);
      addHostObjects(vec, HostObject.getTypeByIndex(7));
    }
    //IPv6 address
    if (getIpv6Address()!=null){
      addHostObjects(getIpv6Address(), HostObject.getTypeByIndex(8));
    }
    
    if (getIpv6Range()!=null){
      addHostObjects(getIpv6Range(), HostObject.getTypeByIndex(9));
    }

    if (getIpv6SubNet()!=null){
      addHostObjects(getIpv6SubNet(), HostObject.getTypeByIndex(10));
    }
  }
  /**
   * A null vector is ignored. Every MAC entry found is registered with PolicyHandler, matching
   * what addAddress does for newly added MACs.
   */
  private void addHostObjects(Vector<? extends ConfigObject> addresses, String type) {
    if (addresses == null) {
      return;
    }
    for (int i = 0; i < addresses.size(); i++) {
      getAllAddress().add(new HostObject(
          addresses.get(i), type, getDirectionDesc()));
          // The type is compared against the localized MAC label, so this only matches if
          // getTypeByIndex(0) yields that same string.
          if (MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                "HostContainerObject.MACAddress").equals(type)) {
            MacAddress macAddress =  (MacAddress) addresses.get(i);
            String content = macAddress.getContent();
            PolicyHandler.addMacAddress(content);
          }
    }
  }
  /**
   * To get direct FwHostContainer 
   */  
  public FwHostContainer getContainer() {
    return container;
  }
  public void setContainer(FwHostContainer newContainer) {
    container = newContainer;
  }
  /**
   * Localized name of the direction
   */  
  public String getDirectionDesc() {
    switch (direction) {
      case SOURCE:
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "HostContainerObject.desc.Source");
      case DESTINATION:
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "HostContainerObject.desc.Destination");
      case LOCAL:
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "HostContainerObject.desc.Local");
      case REMOTE:
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "HostContainerObject.desc.Remote");
    }
    // Any direction other than the four above, including IPS and P2P, gets null.
    return null;
  }
  public int getDirection() {
    return direction;
  }
  /**
   * To get direct container name from FwHostContainer
   */  
  public String getName() {
    return container.getOptContainerName();
  }
  public void setName(String newName) {
    container.setOptContainerName(newName);
  }
  /**
   * To get direct MacAddress from FwHostContainer
   */  
  public Vector<MacAddress> getMacAddress() {
    return container.getMacAddress();
  }
  /**
   * To get direct Enable flag from FwHostContainer
   */  
  public boolean getEnable() {
    // An explicit flag on the container takes precedence over the schema default.
    Boolean val = container.getOptEnable();
    if (val != null){
      return val.booleanValue();
    }
    else {
      // use default enable val when the container has none set
      return container.getDefEnable().booleanValue();
    }
  }
  /**
   * To set direct Enable flag for FwHostContainer
   */  
  public void setEnable(boolean val) {
    container.setOptEnable(val);
  }
  /**
   * To get direct DnsDomain from FwHostContainer
   */  
  public Vector<DnsDomain> getDnsDomain() {
    return container.getDnsDomain();
  }
  /**
   * To get direct LocalSubnet from FwHostContainer
   */  
  public LocalSubnet getLocalSubnet() {
    return container.getOptLocalSubnet();
  }
  /**
   * To get direct DnsHost from FwHostContainer
   */  
  public Vector<DnsHost> getDnsHost() {
    return container.getDnsHost();
  }
  /**
   * To get direct IpAddress from FwHostContainer
   */  
  public Vector<IpAddress> getIpAddress() {
    return container.getIpAddress();
  }
  /**
   * To get direct IpRange from FwHostContainer
   */  
  public Vector<IpRange> getIpRange() {
    return container.getIpRange();
  }
  /**
   * To get direct SubNet from FwHostContainer
   */  
  public Vector<SubNet> getSubNet() {
    return container.getSubNet();
  }
  //-----------------------
  //IPv6 suport
  //-----------------------
  /**
   * To get direct Ipv6Address from FwHostContainer
   */  
  public Vector<Ipv6Address> getIpv6Address() {
    return container.getIpv6Address();
  }
  /**
   * To get direct Ipv6Range from FwHostContainer
   */  
  public Vector<Ipv6Range> getIpv6Range() {
    return container.getIpv6Range();
  }
  /**
   * To get direct Ipv6SubNet from FwHostContainer
   */  
  public Vector<Ipv6SubNet> getIpv6SubNet() {
    return container.getIpv6SubNet();
  }
  
  //=======================

  /**
   * Sets a new address wraped in HostObject and modifies FwHostContainer respectively
   */  
  public void setHostObject(int index, HostObject oldHostObject, HostObject newHostObject) {
    Object oldAddress = oldHostObject.getAddress();
    Object newAddress = newHostObject.getAddress();
    setAddress(index, oldAddress, newAddress);
    // The display list is replaced at the given position, so index must point to oldHostObject for
    // the list and container to agree.
    getAllAddress().set(index, newHostObject);
  }
  /**
   * To check if the Local Subnet has been added or not
   */  
  public boolean isAddLocalSubnetExisted(){
    if (container.getOptLocalSubnet()!=null){
      return true;
    }
    return false;
  }
  public ArrayList<HostObject> getAllAddress() {
    // Built lazily on first access from the container contents; setAllAddress with null forces a
    // rebuild on the next call.
    if(allAddress == null){
      allAddress = new ArrayList<HostObject>();
      createHostObjects();
    }
    return allAddress;
  }
  public void setAllAddress(ArrayList<HostObject> newAddresses) {
    this.allAddress = newAddresses;
  }
  public HostContainerObject getClone() throws ConsoleException{
    try{
      // The copy is made by serializing to XML and parsing it back, giving an independent
      // container; its address list is rebuilt lazily.
      byte[] copyArray = container.getBytes();
      AbstractSchema hostContainerCopy = AbstractSchema.readXML((copyArray));
      System.out.println("Copy Host Container:" + hostContainerCopy.getClass().getName());
      return new HostContainerObject((FwHostContainer)hostContainerCopy, direction);
    }
    catch(Exception ex){
      // Any failure during serialization, parsing or the cast is wrapped as ConsoleException.
      throw new ConsoleException(ex);
    }
  }
}
