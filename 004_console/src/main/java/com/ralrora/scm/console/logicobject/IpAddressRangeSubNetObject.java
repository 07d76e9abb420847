/*
 * Presents three schema entry types, a single IP address, an address range and a subnet, through
 * one wrapper selected by addressType. Callers read and write the first address, second address,
 * comment and enabled flag without knowing the type. The enabled flag is read once at construction
 * and held in a field, and it reaches the schema node only when getAddress is called. Entries can
 * be normalised to a start and end pair, which isExcluded uses to detect overlap and
 * checkExcludedIpAddress uses to report the first overlap across named groups.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IpAddressRangeSubNetObject
{
  /**
   * These three codes match the cases of every switch below; any other value falls to the subnet
   * branch.
   */
  public static final int IP_ADDRESS = 0;
  public static final int IP_RANGE = 1;
  public static final int IP_SUBNET = 2;
  private Object address;
  private boolean isEnabled;
  /**
   * Fixed at construction; every accessor casts address according to it.
   */
  private int addressType;

  public IpAddressRangeSubNetObject(Object address)
  {
    this.address = address;

    // Anything that is neither an IpAddress nor an IpRange is treated as a SubNet and cast as one
    // later.
    addressType = ((address instanceof IpAddress) ? 0 : (address 
      instanceof IpRange) ? 1 : 2);
    isEnabled = initializeEnabled(address);
  }

  /**
   * Any addressType other than 0 or 1 builds a SubNet. The setters run after the node exists and
   * write only values that differ from the getters' empty-string defaults, so an empty comment or
   * address leaves that field unset.
   */
  public IpAddressRangeSubNetObject(int addressType, boolean isEnabled, String comment, String firstAddress, String secondAddress)
  {
    this.addressType = addressType;
    this.isEnabled = isEnabled;

    switch (addressType)
    {
    case 0:
      address = new IpAddress();
      break;
    case 1:
      address = new IpRange();
      break;
    default:
      address = new SubNet();
    }

    setComment(comment);
    setFirstAddress(firstAddress);
    setSecondAddress(secondAddress);
  }

  public static IpAddressRangeSubNetObject newInstance(Object address) {
    return new IpAddressRangeSubNetObject(address);
  }

  public static IpAddressRangeSubNetObject newInstance(int addressType, boolean isEnabled, String comment, String firstAddress, String secondAddress)
  {
    return new IpAddressRangeSubNetObject(addressType, isEnabled, comment, firstAddress, secondAddress);
  }

  /**
   * Walks each named group and returns a formatted conflict message for the first entry that
   * overlaps currentIp, naming both addresses and the group. Returns null when the map is null or
   * nothing overlaps. When there are several conflicts, HashMap iteration order decides which one
   * is reported.
   */
  public static String checkExcludedIpAddress(IpAddressRangeSubNetObject currentIp, HashMap<String, ArrayList<IpAddressRangeSubNetObject>> sgRanges)
  {
    if (sgRanges == null) {
      return null;
    }

    Iterator iterator = sgRanges.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry)iterator.next();
      String name = (String)entry.getKey();
      ArrayList ipSet = (ArrayList)entry.getValue();

      Iterator it = ipSet.iterator();

      while (it.hasNext()) {
        IpAddressRangeSubNetObject ip = (IpAddressRangeSubNetObject)it.next();

        if (currentIp.isExcluded(ip)) {
          continue;
        }
        return MessageFormat.format(MessageResources.getInstance().
          getString("com.ralrora.scm.console.logicobject.logicobject", 
          "IpAddressRangeSubNetObject.ErrorConflict"), new Object[] { 
          currentIp.getAddressString(), ip.getAddressString(), name });
      }
    }
    return null;
  }

  /**
   * Copies the cached enabled flag into the node before returning it, so changes made with
   * setEnabled reach the schema only through this call.
   */
  protected Object getAddress()
  {
    Boolean isEnable = Boolean.valueOf(isEnabled);

    switch (addressType)
    {
    case 0:
      ((IpAddress)address).setOptEnable(isEnable);
      break;
    case 1:
      ((IpRange)address).setOptEnable(isEnable);
      break;
    default:
      ((SubNet)address).setOptEnable(isEnable);
    }

    return address;
  }

  /**
   * Uses the explicit enable value and falls back to the schema default when it is absent.
   */
  private boolean initializeEnabled(Object address) {
    Boolean enable = null;

    switch (addressType)
    {
    case 0:
      enable = ((IpAddress)address).getOptEnable();

      if (enable == null) {
        enable = ((IpAddress)address).getDefEnable();
      }

      break;
    case 1:
      enable = ((IpRange)address).getOptEnable();

      if (enable == null) {
        enable = ((IpRange)address).getDefEnable();
      }

      break;
    default:
      enable = ((SubNet)address).getOptEnable();

      if (enable == null) {
        enable = ((SubNet)address).getDefEnable();
      }
    }

    return enable.booleanValue();
  }

  public String getAddressString()
  {
    switch (addressType)
    {
    case 0:
      return getFirstAddress();
    case 1:
      return getFirstAddress() + "-" + getSecondAddress();
    }

    return getFirstAddress() + "/" + getSecondAddress();
  }

  public List<String> getAddressStringAsIpRange()
  {
    List address = new ArrayList();
    String firstAddress = getFirstAddress();
    String secondAddress = getSecondAddress();
    switch (addressType)
    {
    case 0:
      address.add(firstAddress);
      address.add(firstAddress);
      break;
    case 1:
      address.add(firstAddress);
      address.add(secondAddress);
      break;
    default:
      long ip = Utility.getIpLong(firstAddress);
      long mask = Utility.getIpLong(secondAddress);
      long start = ip & mask;
      long remainMask = start ^ mask;
      long end = remainMask ^ Utility.getIpLong("255.255.255.255");

      address.add(Utility.getIPString(start));
      address.add(Utility.getIPString(end));
    }

    return address;
  }

  public boolean isExcluded(IpAddressRangeSubNetObject ip) {
    List curRange = getAddressStringAsIpRange();
    long curStart = Utility.getIpLong((String)curRange.get(0));
    long curEnd = Utility.getIpLong((String)curRange.get(1));
    List ipRange = ip.getAddressStringAsIpRange();
    long ipStart = Utility.getIpLong((String)ipRange.get(0));
    long ipEnd = Utility.getIpLong((String)ipRange.get(1));

    if (((curStart < ipStart) && (curEnd < ipStart)) || (
      (curStart > ipEnd) && (curEnd > ipEnd))) {
      return true;
    }

    return false;
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  /**
   * A null comment reads as "", so callers and setComment always compare against a string.
   */
  public String getComment()
  {
    String comment = null;

    switch (addressType)
    {
    case 0:
      comment = ((IpAddress)address).getOptComment();

      break;
    case 1:
      comment = ((IpRange)address).getOptComment();

      break;
    default:
      comment = ((SubNet)address).getOptComment();
    }

    return comment == null ? "" : comment;
  }

  public String getFirstAddress()
  {
    String firstAddress = null;

    switch (addressType)
    {
    case 0:
      firstAddress = ((IpAddress)address).getContent();
      break;
    case 1:
      firstAddress = ((IpRange)address).getStart();
      break;
    default:
      firstAddress = ((SubNet)address).getNetAddr();
    }

    return firstAddress == null ? "" : firstAddress;
  }

  /**
   * A single address has no second part and always reports "".
   */
  public String getSecondAddress()
  {
    String secondAddress = null;

    switch (addressType)
    {
    case 0:
      return "";
    case 1:
      secondAddress = ((IpRange)address).getEnd();
      break;
    default:
      secondAddress = ((SubNet)address).getNetMask();
    }

    return secondAddress == null ? "" : secondAddress;
  }

  public void setEnabled(boolean isEnabled) {
    this.isEnabled = isEnabled;
  }

  /**
   * Writes only when the value differs from the current one, compared with addr.equals, so addr
   * must not be null.
   */
  public void setFirstAddress(String addr) {
    if (!addr.equals(getFirstAddress()))
      switch (addressType)
      {
      case 0:
        ((IpAddress)address).setContent(addr);

        break;
      case 1:
        ((IpRange)address).setStart(addr);

        break;
      default:
        ((SubNet)address).setNetAddr(addr);
      }
  }

  public void setComment(String comment)
  {
    if (!comment.equals(getComment()))
      switch (addressType)
      {
      case 0:
        ((IpAddress)address).setOptComment(comment);

        break;
      case 1:
        ((IpRange)address).setOptComment(comment);

        break;
      default:
        ((SubNet)address).setOptComment(comment);
      }
  }

  /**
   * Does nothing for a single address; for a range it sets the end, and for a subnet the mask.
   */
  public void setSecondAddress(String addr)
  {
    if (!addr.equals(getSecondAddress()))
      switch (addressType)
      {
      case 0:
        break;
      case 1:
        ((IpRange)address).setEnd(addr);

        break;
      default:
        ((SubNet)address).setNetMask(addr);
      }
  }
}
