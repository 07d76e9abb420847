/*
 * Wraps an AlSignature configuration object so the console UI can list, add, remove, replace and
 * copy its conditions. Each getter wraps every element of one condition list in an
 * AlSignatureOrObject tagged with an integer type code. addAnCondition, removeAnCondition and
 * replace switch on that same code to pick the matching AlSignature call and cast. A getter that
 * tags with code N therefore has to agree with case N in all three switches, or the cast fails.
 * toString labels the condition from the count set by setCountNumber, and getPastedObject hands
 * out a duplicated signature for paste.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AlHostIntegrity;
import com.ralrora.scm.common.configobject.schema.AlRegistry;
import com.ralrora.scm.common.configobject.schema.AlSignature;
import com.ralrora.scm.common.configobject.schema.CmsConnection;
import com.ralrora.scm.common.configobject.schema.DhcpServerAddress;
import com.ralrora.scm.common.configobject.schema.DnsResolve;
import com.ralrora.scm.common.configobject.schema.DnsServerAddress;
import com.ralrora.scm.common.configobject.schema.DomainName;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.ICMPRequest;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.NICDescription;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.RemoteDeviceCommunication;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
import com.ralrora.scm.common.configobject.schema.WinsServerAddress;
import com.ralrora.scm.common.configobject.schema.WirelessSSID;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * This is UI object wrapper of AlSignature
 */
public class AlSignatureObject extends AbstractUIObject implements DeletableObjInt,
  CopitableObject, CountableInt {
  /**
   * Bit flags that callers combine with OR; in this class getSigleConditionStatus only ever sets
   * HAS_CMS.
   */
  public static final byte HAS_NETWORK = 0x01;
  public static final byte HAS_CMS = 0x02;
  public static final byte HAS_TPM = 0x04;
  /**
   * Every condition read or edit goes straight to this object; the no-argument constructor leaves
   * it null.
   */
  private AlSignature _alsignature;
  /**
   * Set only by the constructors and setToFirst; nothing in this class turns it back to false.
   */
  private boolean isFirst;
  /**
   * Zero-based position of this condition, used by toString; it stays 0 until setCountNumber is
   * called.
   */
  private int cntNumber;

  /**
   * Leaves the wrapped signature null and isFirst false.
   */
  public AlSignatureObject() {
  }

  /**
   * Keeps the given signature itself, so edits made through this wrapper change the caller's
   * object.
   */
  public AlSignatureObject(AlSignature alsignature, boolean first) {
    _alsignature = alsignature;
    isFirst = first;
  }

  /**
   * Starts from a new, empty AlSignature that no parent holds yet.
   */
  public AlSignatureObject(boolean first) {
    _alsignature = new AlSignature();
    isFirst = first;
  }

  /**
   * Builds the display label as HTML. A count of 0 gives "<html>" + Condition text + "1" +
   * "</html>". A count of 2 puts the AND text first and ends with "3", so only conditions after
   * the first show the AND joiner.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer("<html>");
    if (cntNumber > 0) {
      buffer.append(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject",
        "AlSignatureObject.AND"));
    }
    buffer
      .append(MessageResources
        .getInstance()
        .getString(
          "com.ralrora.scm.console.logicobject.logicobject",
          "AlSignatureObject.Condition"));
    // Shows a one-based number, so the stored zero-based count is shifted by one.
    buffer.append(cntNumber + 1);
    buffer.append("</html>");
    return buffer.toString();
  }

  /**
   * Like every list getter here, builds a new array on each call that wraps the live list
   * elements, not copies, and returns an empty array when the list is empty; ICMP requests are
   * tagged with code 15.
   */
  public AlSignatureOrObject[] getICMPReqAddress() {
    Vector<ICMPRequest> icmpRequests = _alsignature
      .getICMPRequest();
    AlSignatureOrObject[] reqAddrObjs = new AlSignatureOrObject[icmpRequests
      .size()];
    for (int i = 0; i < reqAddrObjs.length; i++) {
      reqAddrObjs[i] = new AlSignatureOrObject(
        15, icmpRequests.get(i));
    }
    return reqAddrObjs;
  }

  /**
   * Gateway addresses are tagged with code 1, matching case 1 in the add, remove and replace
   * switches.
   */
  public AlSignatureOrObject[] getGatewayAddress() {
    Vector<GatewayAddress> locAddrList = _alsignature
      .getGatewayAddress();
    AlSignatureOrObject[] locAddrObjs = new AlSignatureOrObject[locAddrList
      .size()];
    for (int i = 0; i < locAddrObjs.length; i++) {
      locAddrObjs[i] = new AlSignatureOrObject(
        1, locAddrList.get(i));
    }
    return locAddrObjs;
  }

  /**
   * Local host addresses are tagged with code 0.
   */
  public AlSignatureOrObject[] getLocalHostAddress() {
    Vector<LocalHostAddress> locAddrList = _alsignature
      .getLocalHostAddress();
    AlSignatureOrObject[] locAddrObjs = new AlSignatureOrObject[locAddrList
      .size()];
    for (int i = 0; i < locAddrObjs.length; i++) {
      locAddrObjs[i] = new AlSignatureOrObject(
        0, locAddrList.get(i));
    }
    return locAddrObjs;
  }

  /**
   * WINS server addresses are tagged with code 2.
   */
  public AlSignatureOrObject[] getWinsAddress() {
    Vector<WinsServerAddress> locAddrList = _alsignature
      .getWinsServerAddress();
    AlSignatureOrObject[] locAddrObjs = new AlSignatureOrObject[locAddrList
      .size()];
    for (int i = 0; i < locAddrObjs.length; i++) {
      locAddrObjs[i] = new AlSignatureOrObject(
        2, locAddrList.get(i));
    }
    return locAddrObjs;
  }

  /**
   * DNS server addresses are tagged with code 3.
   */
  public AlSignatureOrObject[] getDnsAddress() {
    Vector<DnsServerAddress> locAddrList = _alsignature
      .getDnsServerAddress();
    AlSignatureOrObject[] locAddrObjs = new AlSignatureOrObject[locAddrList
      .size()];
    for (int i = 0; i < locAddrObjs.length; i++) {
      locAddrObjs[i] = new AlSignatureOrObject(
        3, locAddrList.get(i));
    }
    return locAddrObjs;
  }

  /**
   * DHCP server addresses are tagged with code 4.
   */
  public AlSignatureOrObject[] getDhcpAddress() {
    Vector<DhcpServerAddress> locAddrList = _alsignature
      .getDhcpServerAddress();
    AlSignatureOrObject[] locAddrObjs = new AlSignatureOrObject[locAddrList
      .size()];
    for (int i = 0; i < locAddrObjs.length; i++) {
      locAddrObjs[i] = new AlSignatureOrObject(
        4, locAddrList.get(i));
    }
    return locAddrObjs;
  }

  /**
   * Network connections are tagged with code 5.
   */
  public AlSignatureOrObject[] getNetworkCondition() {
    Vector<NetworkConnection> networkList = _alsignature
      .getNetworkConnection();
    AlSignatureOrObject[] networkObjs = new AlSignatureOrObject[networkList
      .size()];
    for (int i = 0; i < networkObjs.length; i++) {
      networkObjs[i] = new AlSignatureOrObject(
        5,
        networkList.get(i));
    }
    return networkObjs;
  }

  /**
   * The CMS connection is a single optional slot, not a list, so this returns one wrapper with
   * code 6, or null when the slot is empty.
   */
  public AlSignatureOrObject getCmsCondition() {
    CmsConnection connection = _alsignature.getOptCmsConnection();
    if (connection != null) {
      return new AlSignatureOrObject(
        6, connection);
    }
    return null;
  }

  /**
   * TPM devices are tagged with code 8.
   */
  public AlSignatureOrObject[] getTpmDevice() {
    Vector<TpmDevice> tpmList = _alsignature.getTpmDevice();
    AlSignatureOrObject[] tpmObjs = new AlSignatureOrObject[tpmList
      .size()];
    for (int i = 0; i < tpmObjs.length; i++) {
      tpmObjs[i] = new AlSignatureOrObject(
        8, tpmList.get(i));
    }
    return tpmObjs;
  }

  /**
   * DNS resolve entries are tagged with code 9.
   */
  public AlSignatureOrObject[] getDnsResolve() {
    Vector<DnsResolve> dnsResolveList = _alsignature.getDnsResolve();
    AlSignatureOrObject[] dnsResolveObjs = new AlSignatureOrObject[dnsResolveList
      .size()];
    for (int i = 0; i < dnsResolveObjs.length; i++) {
      dnsResolveObjs[i] = new AlSignatureOrObject(
        9, dnsResolveList.get(i));
    }
    return dnsResolveObjs;
  }

  /**
   * Registry entries are tagged with code 10.
   */
  public AlSignatureOrObject[] getAlRegistry() {
    Vector<AlRegistry> registryList = _alsignature.getAlRegistry();
    AlSignatureOrObject[] registryObjs = new AlSignatureOrObject[registryList
      .size()];
    for (int i = 0; i < registryObjs.length; i++) {
      registryObjs[i] = new AlSignatureOrObject(
        10, registryList.get(i));
    }
    return registryObjs;
  }

  /**
   * Wireless SSIDs are tagged with code 11.
   */
  public AlSignatureOrObject[] getWirelessSSID() {
    Vector<WirelessSSID> wirelessSSIDList = _alsignature
      .getWirelessSSID();
    AlSignatureOrObject[] wirelessSSIDObjs = new AlSignatureOrObject[wirelessSSIDList
      .size()];
    for (int i = 0; i < wirelessSSIDObjs.length; i++) {
      wirelessSSIDObjs[i] = new AlSignatureOrObject(
        11, wirelessSSIDList
          .get(i));
    }
    return wirelessSSIDObjs;
  }

  /**
   * NIC descriptions are tagged with code 12.
   */
  public AlSignatureOrObject[] getNICDescription() {
    Vector<NICDescription> nicDescriptionList = _alsignature
      .getNICDescription();
    AlSignatureOrObject[] nicDescriptionObjs = new AlSignatureOrObject[nicDescriptionList
      .size()];
    for (int i = 0; i < nicDescriptionObjs.length; i++) {
      nicDescriptionObjs[i] = new AlSignatureOrObject(
        12,
        nicDescriptionList.get(i));
    }
    return nicDescriptionObjs;
  }

  /**
   * Remote device communications are tagged with code 13.
   */
  public AlSignatureOrObject[] getRemoteDeviceComm() {
    Vector<RemoteDeviceCommunication> remoteDeviceCommList = _alsignature
      .getRemoteDeviceCommunication();
    AlSignatureOrObject[] remoteDeviceCommObjs = new AlSignatureOrObject[remoteDeviceCommList
      .size()];
    for (int i = 0; i < remoteDeviceCommObjs.length; i++) {
      remoteDeviceCommObjs[i] = new AlSignatureOrObject(
        13,
        remoteDeviceCommList.get(i));
    }
    return remoteDeviceCommObjs;
  }

  /**
   * Domain names are tagged with code 14.
   */
  public AlSignatureOrObject[] getDomainName() {
    Vector<DomainName> domainNameList = _alsignature.getDomainName();
    AlSignatureOrObject[] domainNameObjs = new AlSignatureOrObject[domainNameList
      .size()];
    for (int i = 0; i < domainNameObjs.length; i++) {
      domainNameObjs[i] = new AlSignatureOrObject(
        14, domainNameList.get(i));
    }
    return domainNameObjs;
  }

  public AlSignature getAlSignature() {
    return _alsignature;
  }

  /**
   * Detaches the signature from its parent, so the signature must already have a parent.
   */
  public void delete() {
    // remove al signature from parent
    _alsignature.getParent().removeChild(_alsignature);
  }

  public boolean isFirst() {
    return isFirst;
  }

  /**
   * Marks this wrapper as first; there is no matching call here to clear the mark.
   */
  public void setToFirst() {
    isFirst = true;
  }

  /**
   * Picks the AlSignature add or set call from the wrapper's type code and casts its object to
   * that code's class. An object that does not match its code throws ClassCastException, and
   * unknown codes are ignored. Codes 6 and 7 fill a single optional slot, so adding one replaces
   * whatever value was there.
   */
  public void addAnCondition(AlSignatureOrObject newObj) {
    switch (newObj.getType()) {
    case 0:
      _alsignature.addLocalHostAddress((LocalHostAddress) newObj
        .getObject());
      break;
    case 1:
      _alsignature.addGatewayAddress((GatewayAddress) newObj.getObject());
      break;
    case 2:
      _alsignature.addWinsServerAddress((WinsServerAddress) newObj
        .getObject());
      break;
    case 3:
      _alsignature.addDnsServerAddress((DnsServerAddress) newObj
        .getObject());
      break;
    case 4:
      _alsignature.addDhcpServerAddress((DhcpServerAddress) newObj
        .getObject());
      break;
    case 5:
      _alsignature.addNetworkConnection((NetworkConnection) newObj
        .getObject());
      break;
    case 6:
      _alsignature.setOptCmsConnection((CmsConnection) newObj
        .getObject());
      break;
    case 7:
      _alsignature.setOptAlHostIntegrity((AlHostIntegrity) (Object) newObj
        .getObject());
      break;
    case 8:
      _alsignature.addTpmDevice((TpmDevice) newObj.getObject());
      break;
    case 9:
      _alsignature.addDnsResolve((DnsResolve) newObj.getObject());
      break;
    case 10:
      _alsignature.addAlRegistry((AlRegistry) newObj.getObject());
      break;
    case 11:
      _alsignature.addWirelessSSID((WirelessSSID) newObj.getObject());
      break;
    case 12:
      _alsignature.addNICDescription((NICDescription) newObj.getObject());
      break;
    case 13:
      _alsignature
        .addRemoteDeviceCommunication((RemoteDeviceCommunication) newObj
          .getObject());
      break;
    case 14:
      _alsignature.addDomainName((DomainName) newObj.getObject());
      break;
    case 15:
      _alsignature.addICMPRequest((ICMPRequest) newObj.getObject());
      break;
    default:
      break;
    }
  }

  /**
   * Removes the wrapped object from the list its code selects. For codes 6 and 7 the slot is
   * simply cleared to null, whatever object the wrapper holds, and unknown codes do nothing.
   */
  public void removeAnCondition(AlSignatureOrObject newObj) {
    switch (newObj.getType()) {
    case 0:
      _alsignature.removeLocalHostAddress((LocalHostAddress) newObj
        .getObject());
      break;
    case 1:
      _alsignature.removeGatewayAddress((GatewayAddress) newObj
        .getObject());
      break;
    case 2:
      _alsignature.removeWinsServerAddress((WinsServerAddress) newObj
        .getObject());
      break;
    case 3:
      _alsignature.removeDnsServerAddress((DnsServerAddress) newObj
        .getObject());
      break;
    case 4:
      _alsignature.removeDhcpServerAddress((DhcpServerAddress) newObj
        .getObject());
      break;
    case 5:
      _alsignature.removeNetworkConnection((NetworkConnection) newObj
        .getObject());
      break;
    case 6:
      _alsignature.setOptCmsConnection(null);
      break;
    case 7:
      _alsignature.setOptAlHostIntegrity(null);
      break;
    case 8:
      _alsignature.removeTpmDevice((TpmDevice) newObj.getObject());
      break;
    case 9:
      _alsignature.removeDnsResolve((DnsResolve) newObj.getObject());
      break;
    case 10:
      _alsignature.removeAlRegistry((AlRegistry) newObj.getObject());
      break;
    case 11:
      _alsignature.removeWirelessSSID((WirelessSSID) newObj.getObject());
      break;
    case 12:
      _alsignature
        .removeNICDescription((NICDescription) newObj.getObject());
      break;
    case 13:
      _alsignature
        .removeRemoteDeviceCommunication((RemoteDeviceCommunication) newObj
          .getObject());
      break;
    case 14:
      _alsignature.removeDomainName((DomainName) newObj.getObject());
      break;
    case 15:
      _alsignature.removeICMPRequest((ICMPRequest) newObj.getObject());
      break;
    default:
      break;
    }
  }

  /**
   * Swaps one condition for another inside this signature.
   */
  public void replace(AlSignatureOrObject oldObj, AlSignatureOrObject newObj) {
    // Passing the same wrapper twice is a no-op, so it is never deleted and then added back.
    if (oldObj == newObj) {
      return;
    }

    // When the codes differ, the two objects live in different lists. The old one is removed
    // through its wrapper's delete, and the new one is appended, so it ends up at the end of its
    // list, not at the old position.
    if (oldObj.getType() != newObj.getType()) {
      oldObj.delete();
      addAnCondition(newObj);
    }
    else { // oldOBjecttType == newObjectType
      int index;
      switch (oldObj.getType()) {
      case 0:
        // In the same-type branch each list case finds the old element's position with indexOf,
        // which compares with equals, and writes the new one at that index so the order of the
        // list is kept.
        index = _alsignature.getLocalHostAddress().indexOf(oldObj.getObject());
        _alsignature.setLocalHostAddress(index, (LocalHostAddress) newObj
          .getObject());
        break;
      case 1:
        index = _alsignature.getGatewayAddress().indexOf(oldObj.getObject());
        _alsignature.setGatewayAddress(index, (GatewayAddress) newObj
          .getObject());
        break;
      case 2:
        index = _alsignature.getWinsServerAddress().indexOf(oldObj.getObject());
        _alsignature.setWinsServerAddress(index, (WinsServerAddress) newObj
          .getObject());
        break;
      case 3:
        index = _alsignature.getDnsServerAddress().indexOf(oldObj.getObject());
        _alsignature.setDnsServerAddress(index, (DnsServerAddress) newObj
          .getObject());
        break;
      case 4:
        index = _alsignature.getDhcpServerAddress().indexOf(oldObj.getObject());
        _alsignature.setDhcpServerAddress(index, (DhcpServerAddress) newObj
          .getObject());
        break;
      case 5:
        index = _alsignature.getNetworkConnection().indexOf(oldObj.getObject());
        _alsignature.setNetworkConnection(index, (NetworkConnection) newObj
          .getObject());
        break;
      case 6:
        // Codes 6 and 7 hold a single value, so replacing just overwrites the slot and needs no
        // index.
        _alsignature.setOptCmsConnection((CmsConnection) newObj.getObject());
        break;
      case 7:
        _alsignature.setOptAlHostIntegrity((AlHostIntegrity) (Object) newObj
          .getObject());
        break;
      case 8:
        index = _alsignature.getTpmDevice().indexOf(oldObj.getObject());
        _alsignature.setTpmDevice(index, (TpmDevice) newObj.getObject());
        break;
      case 9:
        index = _alsignature.getDnsResolve().indexOf(oldObj.getObject());
        _alsignature.setDnsResolve(index, (DnsResolve) newObj.getObject());
        break;
      case 10:
        index = _alsignature.getAlRegistry().indexOf(oldObj.getObject());
        _alsignature.setAlRegistry(index, (AlRegistry) newObj.getObject());
        break;
      case 11:
        index = _alsignature.getWirelessSSID().indexOf(oldObj.getObject());
        _alsignature.setWirelessSSID(index, (WirelessSSID) newObj.getObject());
        break;
      case 12:
        index = _alsignature.getNICDescription().indexOf(oldObj.getObject());
        _alsignature.setNICDescription(index, (NICDescription) newObj
          .getObject());
        break;
      case 13:
        // Same index lookup as the other list cases, for the remote device communication list.
        index =
          _alsignature.getRemoteDeviceCommunication().indexOf(oldObj
            .getObject());
        _alsignature
          .setRemoteDeviceCommunication(index,
            (RemoteDeviceCommunication) newObj.getObject());
        break;
      case 14:
        index = _alsignature.getDomainName().indexOf(oldObj.getObject());
        _alsignature.setDomainName(index, (DomainName) newObj.getObject());
        break;
      case 15:
        index = _alsignature.getICMPRequest().indexOf(oldObj.getObject());
        _alsignature.setICMPRequest(index, (ICMPRequest) newObj.getObject());
        break;
      default:
        break;
      }
    }
  }

  /**
   * Returns a bit mask of single-valued conditions: 0 when there is no CMS connection, and HAS_CMS
   * (2) when one is set.
   */
  public int getSigleConditionStatus() {
    int flag = 0;
    CmsConnection cms = _alsignature.getOptCmsConnection();
    if (cms != null) {
      flag = flag | HAS_CMS;
    }
    return flag;
  }

  /**
   * Builds the object handed out on paste: the signature is duplicated by WashIDHandler and
   * wrapped anew.
   */
  public CopitableObject getPastedObject() throws ConsoleException {
    try {
      WashIDHandler washer = new WashIDHandler();
      // A new map is passed to duplicateObject on every paste, so nothing carries over between
      // pastes.
      Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
      AlSignature newAl = (AlSignature) washer.duplicateObject(
        _alsignature, createdObj);
      // The copy is never marked first and its count starts at 0 until setCountNumber is called.
      AlSignatureObject newObj = new AlSignatureObject(newAl, false);
      return newObj;
    } catch (Exception ex) {
      // Any failure during duplication, checked or not, comes back as a ConsoleException that
      // wraps the cause.
      throw new ConsoleException(ex);
    }
  }

  /**
   * Changes only what toString shows: 0 drops the AND prefix, and any positive value adds it and
   * numbers the label one higher.
   */
  public void setCountNumber(int newCnt) {
    cntNumber = newCnt;
  }

}
