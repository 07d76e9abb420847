/*
 * Represents one host entry both as a three-column table row (enable, name, content) and as a text
 * label. Each entry pairs an address object with localized type and direction strings and an
 * enable flag. The type string is matched against HostObject's type list to get an index, and that
 * index decides how getContent, setContent and toString treat the address. Most indexes hold
 * schema address objects, host-group entries (index 6) hold a plain description String, and
 * local-subnet entries (index 7) show a fixed localized label. Entries built from a
 * HostGroupObject also keep that group and its FwHostContainer.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.hostgroup.HostGroupObject;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.ImageIcon;

/**
 * Structure object used to display in details panel.
 * address: xml address, support: MacAddress, IpAddress, IpRange, SubNet, DnsHost, DnsDomain, LocalSubnet
 * type: type String object, support: MAC, IP, RANGE, SUBNET, DNSHOST, DNSDOMAIN, LocalSubnet 
 * enable: boolean, where enable and disable checkbox.
 */
public class HostEnableObject implements TableRow, LabelObject{
  private static MessageResources MRS = MessageResources.getInstance();
  private Object  address;
  private String  direction;
  private String  name;
  private String  typeString;
  private boolean enable;
  private FwNetworkHostGroup networkHostGroup;
  private FwHostContainer fwHostContainer;

  /**
   * This constructor leaves enable at false.
   */
  public HostEnableObject(Object address, String type, String direction){
    this.address = address;
    this.typeString = type;
    this.direction = direction;
  }
  /**
   * Entries copied from a HostObject start enabled.
   */
  public HostEnableObject(HostObject hObj){
    this.address = hObj.getAddress();
    this.typeString = hObj.getType();
    this.direction = hObj.getDirection();
    this.enable = true;
  }
  public HostEnableObject(boolean enable, Object address, String type, String direction){
    this.address = address;
    this.typeString = type;
    this.direction = direction;
    this.enable = enable;
  }
  public HostEnableObject(boolean enable, String name, String content, String direction){
    this.address = content;
    this.name = name;
    this.direction = direction;
    this.enable = enable;
    this.typeString = HostObject.getTypeByIndex(6);
  }
  /**
   * A host-group entry stores the group's description text as its address and starts disabled. The
   * group's container is read here, so obj.getHostGroup() must not return null.
   */
  public HostEnableObject(HostGroupObject obj, int dir){
    this.address = obj.getDescription();
    this.name = obj.getName();
    this.direction = getDirectionDesc(dir);
    this.enable = false;
    networkHostGroup = obj.getHostGroup();
    fwHostContainer = networkHostGroup.getFwHostContainer();
    this.typeString = HostObject.getTypeByIndex(6);
  }
  //------------------
  public String getName(){
    return name;
  }
  public void setName(String newName){
    this.name = newName;
  }
  //------
  public FwNetworkHostGroup getNetworkHostGroup(){
    return networkHostGroup;
  }
  /**
   * This overload stores the host group, not the display name, so getName is unaffected.
   */
  public void setName(FwNetworkHostGroup hostGroup){
    this.networkHostGroup = hostGroup;
  }

  //------------------
  public String getType(){
    return typeString;
  }
  public void setType(String newType){
    this.typeString = newType;
  }
  public boolean getEnable(){
    return enable;
  }
  public void setEnable(boolean trueFalse){
    this.enable = trueFalse;
  }
  public String getDirection(){
    return direction;
  }
  public void setDirection(String newDirection){
    this.direction = newDirection;
  }
  public Object getAddress(){
    return address;
  }
  // index of the type in HostObject.getTypes(), 0 if not found
  public int getTypeAsint(){
    // A linear search over HostObject's type labels. typeString must not be null, and a string
    // that matches no label gives 0, which selects the MAC-address branch of the switches below.
    for(int i=0; i<HostObject.getTypes().length; i++){
      if (typeString.equals(HostObject.getTypeByIndex(i))){
        return i;
      }
    }
    return 0;
  }
  /**
   * Writes edited text back into the address object. Range and subnet types take two parts from
   * part1 and part2, while single-value types, Ipv6SubNet included, use only part1. Host-group and
   * local-subnet entries are left unchanged.
   */
  public void setContent(String part1, String part2){
    int type = getTypeAsint();
    switch(type){
      case 0:
      {
        ((MacAddress)address).setContent(part1);
      }
      break;
      case 1:
      {
        ((IpAddress)address).setContent(part1);
      }
      break;
      case 2:
      {
        IpRange range = (IpRange)address;
        range.setStart(part1);
        range.setEnd(part2);
      }
      break;

      case 3:
      {
        SubNet subnet = (SubNet)address;
        subnet.setNetAddr(part1);
        subnet.setNetMask(part2);
      }
      break;

      case 4:
      {
        ((DnsHost)address).setContent(part1);
      }
      break;

      case 5:
      {
        ((DnsDomain)address).setContent(part1);
      }
      break;
      case 8:
      {
        ((Ipv6Address)address).setContent(part1);
      }
      break;

      case 9:
      {
        Ipv6Range v6range = (Ipv6Range)address;
        v6range.setStart(part1);
        v6range.setEnd(part2);
      }
      break;

      case 10:
      {
        ((Ipv6SubNet)address).setContent(part1);
      }
      break;

      case 6:
      break;
    }
  }
  public String getContent(){
    int type = getTypeAsint();
    switch(type){
      case 0:
        return ((MacAddress)address).getContent();
      case 1:
        return ((IpAddress)address).getContent();
      case 2:
      {
        IpRange range = (IpRange)address;
        return range.getStart()+"-"+
               range.getEnd();
      }
      case 3:
      {
        SubNet subnet = (SubNet)address;
        String mask = MRS.getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "HostObject.Mask");
        return "IP-"+subnet.getNetAddr()+
               ";"+mask+"-"+subnet.getNetMask();
      }
      case 4:
      {
        return ((DnsHost)address).getContent();
      }
      case 5:
      {
        return ((DnsDomain)address).getContent();
      }
      case 6:
      {
        return (String)address;
      }
      case 7:
      {
        return MRS.getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "HostObject.LocalSubnet");
      }
      //IPv6 implementation
      case 8:
        return ((Ipv6Address)address).getContent();
        
      case 9:
      {
        Ipv6Range v6range = (Ipv6Range)address;
        return v6range.getStart()+"-"+
               v6range.getEnd();
      }

      case 10:
      {
        return ((Ipv6SubNet)address).getContent();
      }
      //IPv6 end
    }
    return null;
  }
  /**
   * Column 0 is the enable checkbox, column 1 the name and column 2 the content; any other index
   * gives null, matching getValueTypeAt.
   */
  public Object getValueAt(int index){
    switch(index){
      case 0: return getEnable();
      case 1: return getName();
      case 2: return getNewContent();
    }
    return null;
  }
  public Class<?> getValueTypeAt(int index){
    switch(index){
      case 0: return Boolean.class;
      case 1: return String.class;
      case 2: return String.class;
    }
    return null;
  }
  private String getNewContent(){
    String result = null;
    if(!getType().equalsIgnoreCase(HostObject.getTypeByIndex(6))
       && !getType().equalsIgnoreCase(HostObject.getTypeByIndex(7))){
      result = getType()+":"+getContent();
    }
    else{
      result = getContent();
    }
    return result;
  }
  /**
   * Only the enable column is editable, and its value must be a Boolean. The name column is
   * accepted but changes nothing.
   */
  public void setValueAt(Object value, int index){
    switch(index){
      case 0: setEnable(((Boolean)value).booleanValue());
      break;
      case 1:
      break;
    }
  }
  /**
   * The label is the direction, a colon and the content, with "Host-" or "Domain-" added for DNS
   * entries. Host-group entries (type 6) have no case here and produce an empty string.
   */
  public String toString(){
    int type = getTypeAsint();
    
    switch(type){
      case 0:
      {
        return getDirection()+":"+
               getContent();
      }
      case 1:
      {
        return getDirection()+":"+
               getContent();
      }
      case 2:
      {
        return getDirection()+":"+
               getContent();
      }
      case 3:
      {
        return getDirection()+":"+
               getContent();
      }
      case 4:
      {
        return getDirection()+":Host-"+
               getContent();
      }
      case 5:
      {
        return getDirection()+":Domain-"+getContent();
      }
      case 7:
      {
        return getDirection()+":"+getContent();
      }
      //IPv6 added here
      case 8:
      case 9:
      case 10:
        return getDirection()+":"+getContent();
    }
    return "";
  }
  public ImageIcon getIcon(){
    return ConsoleMain.hostsIcon;
  }
  /**
   * Copies the address by writing it to bytes and parsing them back into a new schema object. Only
   * the address, type, direction and name carry over; enable starts false, and the host group and
   * container are not copied. Any failure, including an address that is not a ConfigObject, is
   * rethrown as ConsoleException.
   */
  public HostEnableObject getClone() throws ConsoleException{
    try{
      byte[] copyArray = ((ConfigObject)address).getBytes();
      AbstractSchema newAddress = AbstractSchema.readXML(copyArray);
      System.out.println("Copy Address:" + newAddress.getClass().getName());
      HostEnableObject newObj = new HostEnableObject(newAddress, getType(), getDirection());
      newObj.setName(getName());
      return newObj;
    }
    catch(Exception ex){
      throw new ConsoleException(ex);
    }
  }
  
  public String getText(){
    return toString();
  }
  /**
   * Uses the same mapping as HostContainerObject.getDirectionDesc: IPS, P2P and any other value
   * return null.
   */
  public static String getDirectionDesc(int dir) {
    switch (dir) {
      case HostContainerObject.SOURCE:
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "HostContainerObject.desc.Source");
      case HostContainerObject.DESTINATION:
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "HostContainerObject.desc.Destination");
      case HostContainerObject.LOCAL:
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "HostContainerObject.desc.Local");
      case HostContainerObject.REMOTE:
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
            "HostContainerObject.desc.Remote");
    }
    return null;
  }
  public FwHostContainer getFwHostContainer(){
    return fwHostContainer;
  }
  public void setFwHostContainer(FwHostContainer fwHostContainer){
    this.fwHostContainer = fwHostContainer;
  }


}
