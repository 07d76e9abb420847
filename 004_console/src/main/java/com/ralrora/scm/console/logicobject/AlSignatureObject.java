/*
 * Wraps one AlSignature configuration object so the console can show and edit its conditions. Each
 * condition list in the signature is exposed as an array of AlSignatureOrObject wrappers, and each
 * wrapper is tagged with an int type code. addAnCondition, removeAnCondition and replace switch on
 * that same code to call the matching typed add, remove or set method on the wrapped signature.
 * The getters and the three switches therefore share one numbering: 0 is LocalHostAddress, 1
 * GatewayAddress, 2 WinsServerAddress, 3 DnsServerAddress, 4 DhcpServerAddress, 5
 * NetworkConnection, 6 CmsConnection, 7 AlHostIntegrity, 8 TpmDevice, 9 DnsResolve, 10 AlRegistry,
 * 11 WirelessSSID, 12 NICDescription, 13 RemoteDeviceCommunication, 14 DomainName, 15 ICMPRequest,
 * 16 LocalHostName, 17 UserName, 18 FileExists and 19 OSVersion. toString builds an HTML label
 * from a counter the owner sets, and getPastedObject produces an independent copy through
 * WashIDHandler.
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
import com.ralrora.scm.common.configobject.schema.FileExists;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.ICMPRequest;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.LocalHostName;
import com.ralrora.scm.common.configobject.schema.NICDescription;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.OSVersion;
import com.ralrora.scm.common.configobject.schema.RemoteDeviceCommunication;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
import com.ralrora.scm.common.configobject.schema.UserName;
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
 * One signature, shown as a numbered condition group. Every edit made through this object goes
 * straight into the wrapped AlSignature. If a new condition kind is added, its code must be
 * handled the same way in its getter, addAnCondition, removeAnCondition and replace.
 */
public class AlSignatureObject extends AbstractUIObject implements
        DeletableObjInt, CopitableObject, CountableInt {
    /**
     * The flag values 1, 2 and 4 are separate bits, so they can be combined with OR into one int
     * status. In this class only HAS_CMS is ever set, by getSigleConditionStatus.
     */
    public final static byte HAS_NETWORK = 1;

    public final static byte HAS_CMS = 2;

    public final static byte HAS_TPM = 4;

    /**
     * The signature being edited. It is shared by reference with whoever supplied it, so changes
     * are visible in that object. The no-argument constructor leaves it null.
     */
    private AlSignature _alsignature;

    /**
     * Set by the constructors or by setToFirst. Nothing in this class ever sets it back to false.
     */
    private boolean isFirst;

    /**
     * Position of this group among its siblings, set through setCountNumber. It starts at 0 and
     * only affects the text built by toString.
     */
    private int cntNumber;

    /**
     * Leaves _alsignature null and isFirst false. Any method that reads the signature needs the
     * field to hold an object first.
     */
    public AlSignatureObject() {
    }

    /**
     * Keeps the given signature rather than a copy, so edits made here change the caller's object.
     */
    public AlSignatureObject(AlSignature alsignature, boolean first) {
        _alsignature = alsignature;
        isFirst = first;
    }

    /**
     * Starts an empty signature with no conditions. Every getter on it then returns an empty
     * array, and getCmsCondition returns null.
     */
    public AlSignatureObject(boolean first) {
        _alsignature = new AlSignature();
        isFirst = first;
    }

    /**
     * Builds an HTML label whose number is one-based. With cntNumber 0 the result is "<html>" plus
     * the Condition text plus "1" plus "</html>". With cntNumber 2 the AND text comes first, then
     * the Condition text, then "3".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("<html>");
        // Only groups after the first get the AND prefix, so the label reads as a chain of ANDed
        // groups.
        if (cntNumber > 0) {
            buffer
                    .append(MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.logicobject.logicobject",
                                    "AlSignatureObject.AND"));
        }
        buffer
                .append(MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.logicobject.logicobject",
                                "AlSignatureObject.Condition"));
        // The int is appended as its decimal text, so the counter 0 shows as 1.
        buffer.append(cntNumber + 1);
        buffer.append("</html>");
        return buffer.toString();
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getICMPReqAddress() {
        // Type code 15 marks these wrappers as ICMPRequest, the code that addAnCondition,
        // removeAnCondition and replace expect for this kind. New wrappers and a new array are
        // built on every call. An empty vector gives an empty array, never null.
        Vector<ICMPRequest> icmpRequests = _alsignature.getICMPRequest();
        AlSignatureOrObject[] reqAddrObjs = new AlSignatureOrObject[icmpRequests
                .size()];
        for (int i = 0; i < reqAddrObjs.length; i++) {
            reqAddrObjs[i] = new AlSignatureOrObject(
                    15,
                    icmpRequests.get(i));
        }
        return reqAddrObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getGatewayAddress() {
        // Gateway entries use code 1. The array keeps the vector's order, so index i of the result
        // wraps element i of the list.
        Vector<GatewayAddress> locAddrList = _alsignature.getGatewayAddress();
        AlSignatureOrObject[] locAddrObjs = new AlSignatureOrObject[locAddrList
                .size()];
        for (int i = 0; i < locAddrObjs.length; i++) {
            locAddrObjs[i] = new AlSignatureOrObject(
                    1,
                    locAddrList.get(i));
        }
        return locAddrObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getLocalHostAddress() {
        // Local host addresses use code 0, matching case 0 in each switch below.
        Vector<LocalHostAddress> locAddrList = _alsignature.getLocalHostAddress();
        AlSignatureOrObject[] locAddrObjs = new AlSignatureOrObject[locAddrList
                .size()];
        for (int i = 0; i < locAddrObjs.length; i++) {
            locAddrObjs[i] = new AlSignatureOrObject(
                    0,
                    locAddrList.get(i));
        }
        return locAddrObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getWinsAddress() {
        // WINS server entries use code 2.
        Vector<WinsServerAddress> locAddrList = _alsignature
                .getWinsServerAddress();
        AlSignatureOrObject[] locAddrObjs = new AlSignatureOrObject[locAddrList
                .size()];
        for (int i = 0; i < locAddrObjs.length; i++) {
            locAddrObjs[i] = new AlSignatureOrObject(
                    2,
                    locAddrList.get(i));
        }
        return locAddrObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getDnsAddress() {
        // DNS server entries use code 3.
        Vector<DnsServerAddress> locAddrList = _alsignature.getDnsServerAddress();
        AlSignatureOrObject[] locAddrObjs = new AlSignatureOrObject[locAddrList
                .size()];
        for (int i = 0; i < locAddrObjs.length; i++) {
            locAddrObjs[i] = new AlSignatureOrObject(
                    3,
                    locAddrList.get(i));
        }
        return locAddrObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getDhcpAddress() {
        // DHCP server entries use code 4.
        Vector<DhcpServerAddress> locAddrList = _alsignature
                .getDhcpServerAddress();
        AlSignatureOrObject[] locAddrObjs = new AlSignatureOrObject[locAddrList
                .size()];
        for (int i = 0; i < locAddrObjs.length; i++) {
            locAddrObjs[i] = new AlSignatureOrObject(
                    4,
                    locAddrList.get(i));
        }
        return locAddrObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getNetworkCondition() {
        // Network connection entries use code 5.
        Vector<NetworkConnection> networkList = _alsignature.getNetworkConnection();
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
     * @return The CMS connection condition, or null if none is set
     */
    public AlSignatureOrObject getCmsCondition() {
        // The CMS connection is a single optional value rather than a list. Because of that, this
        // getter returns one wrapper with code 6, or null when nothing is set, instead of an
        // array.
        CmsConnection c = _alsignature.getOptCmsConnection();
        if (c != null) {
            return new AlSignatureOrObject(
                    6,
                    c);
        }
        return null;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getTpmDevice() {
        // TPM device entries use code 8. Code 7 belongs to the host integrity value, which has no
        // getter here.
        Vector<TpmDevice> tpmList = _alsignature.getTpmDevice();
        AlSignatureOrObject[] tpmObjs = new AlSignatureOrObject[tpmList
                .size()];
        for (int i = 0; i < tpmObjs.length; i++) {
            tpmObjs[i] = new AlSignatureOrObject(
                    8,
                    tpmList.get(i));
        }
        return tpmObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getDnsResolve() {
        // DNS resolve entries use code 9.
        Vector<DnsResolve> dnsResolveList = _alsignature.getDnsResolve();
        AlSignatureOrObject[] dnsResolveObjs = new AlSignatureOrObject[dnsResolveList
                .size()];
        for (int i = 0; i < dnsResolveObjs.length; i++) {
            dnsResolveObjs[i] = new AlSignatureOrObject(
                    9,
                    dnsResolveList.get(i));
        }
        return dnsResolveObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getAlRegistry() {
        // Registry entries use code 10.
        Vector<AlRegistry> registryList = _alsignature.getAlRegistry();
        AlSignatureOrObject[] registryObjs = new AlSignatureOrObject[registryList
                .size()];
        for (int i = 0; i < registryObjs.length; i++) {
            registryObjs[i] = new AlSignatureOrObject(
                    10,
                    registryList.get(i));
        }
        return registryObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getWirelessSSID() {
        // Wireless SSID entries use code 11.
        Vector<WirelessSSID> wirelessSSIDList = _alsignature.getWirelessSSID();
        AlSignatureOrObject[] wirelessSSIDObjs = new AlSignatureOrObject[wirelessSSIDList
                .size()];
        for (int i = 0; i < wirelessSSIDObjs.length; i++) {
            wirelessSSIDObjs[i] = new AlSignatureOrObject(
                    11,
                    wirelessSSIDList.get(i));
        }
        return wirelessSSIDObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getNICDescription() {
        // NIC description entries use code 12.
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
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getRemoteDeviceComm() {
        // Remote device communication entries use code 13.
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
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getDomainName() {
        // Domain name entries use code 14.
        Vector<DomainName> domainNameList = _alsignature.getDomainName();
        AlSignatureOrObject[] domainNameObjs = new AlSignatureOrObject[domainNameList
                .size()];
        for (int i = 0; i < domainNameObjs.length; i++) {
            domainNameObjs[i] = new AlSignatureOrObject(
                    14,
                    domainNameList.get(i));
        }
        return domainNameObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getLocalHostName() {
        // Local host name entries use code 16, because 15 is already used by ICMP requests.
        Vector<LocalHostName> localHostNameList = _alsignature.getLocalHostName();
        AlSignatureOrObject[] localHostNameObjs = new AlSignatureOrObject[localHostNameList
                .size()];
        for (int i = 0; i < localHostNameObjs.length; i++) {
            localHostNameObjs[i] = new AlSignatureOrObject(
                    16,
                    localHostNameList.get(i));
        }
        return localHostNameObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getUserName() {
        // User name entries use code 17.
        Vector<UserName> userNameList = _alsignature.getUserName();
        AlSignatureOrObject[] userNameObjs = new AlSignatureOrObject[userNameList
                .size()];
        for (int i = 0; i < userNameObjs.length; i++) {
            userNameObjs[i] = new AlSignatureOrObject(
                    17,
                    userNameList.get(i));
        }
        return userNameObjs;
    }

    /**
     * @return An array of AlSignatureOrObject which represent a group of
     *         conditions or'd
     */
    public AlSignatureOrObject[] getFileExists() {
        // File exists entries use code 18.
        Vector<FileExists> fileExistsList = _alsignature.getFileExists();
        AlSignatureOrObject[] fileExistsObjs = new AlSignatureOrObject[fileExistsList
                .size()];
        for (int i = 0; i < fileExistsObjs.length; i++) {
            fileExistsObjs[i] = new AlSignatureOrObject(
                    18,
                    fileExistsList.get(i));
        }
        return fileExistsObjs;
    }

    /**
     * Wraps each OSVersion entry with code 19, the highest code the switches handle. As with the
     * other list getters, an empty list gives an empty array.
     */
    public AlSignatureOrObject[] getOSVersion() {
        Vector<OSVersion> osVersionList = _alsignature.getOSVersion();
        AlSignatureOrObject[] osVersionObjs = new AlSignatureOrObject[osVersionList
                .size()];
        for (int i = 0; i < osVersionObjs.length; i++) {
            osVersionObjs[i] = new AlSignatureOrObject(
                    19,
                    osVersionList.get(i));
        }
        return osVersionObjs;
    }

    /**
     * Returns the live signature, not a copy, so callers that change it also change what this
     * object shows.
     */
    public AlSignature getAlSignature() {
        return _alsignature;
    }

    /**
     * Detaches the signature from the configuration tree through its parent. The signature must
     * already have a parent when this is called.
     */
    public void delete() {
        _alsignature.getParent().removeChild(_alsignature);
    }

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * Marks this group as first. Nothing here clears the flag again, so the owner has to manage
     * which group holds it.
     */
    public void setToFirst() {
        isFirst = true;
    }

    /**
     * Appends the wrapped condition to the list chosen by its type code, so the new entry goes at
     * the end of that list. Codes 6 and 7 call a setter instead, which overwrites any existing CMS
     * or host integrity value rather than adding a second one. A code outside 0 to 19 matches no
     * case and changes nothing. The object inside the wrapper must be of the class its code names,
     * or the cast throws ClassCastException.
     */
    public void addAnCondition(AlSignatureOrObject newObj) {
        switch (newObj.getType()) {
        case 0:
            _alsignature
                    .addLocalHostAddress((LocalHostAddress) newObj.getObject());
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
        // The CMS case comes before case 5 in the source, but a switch jumps straight to its
        // label, so the order of the cases does not change the result.
        case 6:
            _alsignature.setOptCmsConnection((CmsConnection) newObj.getObject());
            break;
        case 5:
            _alsignature.addNetworkConnection((NetworkConnection) newObj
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
        case 16:
            _alsignature.addLocalHostName((LocalHostName) newObj.getObject());
            break;
        case 17:
            _alsignature.addUserName((UserName) newObj.getObject());
            break;
        case 18:
            _alsignature.addFileExists((FileExists) newObj.getObject());
            break;
        case 19:
            _alsignature.addOSVersion((OSVersion) newObj.getObject());
            break;
        }
    }

    /**
     * For list kinds, removes the given condition object from its list. For codes 6 and 7, clears
     * the single value to null whatever object the wrapper holds. Codes outside 0 to 19 are
     * ignored.
     */
    public void removeAnCondition(AlSignatureOrObject newObj) {
        switch (newObj.getType()) {
        case 0:
            _alsignature.removeLocalHostAddress((LocalHostAddress) newObj
                    .getObject());
            break;
        case 1:
            _alsignature
                    .removeGatewayAddress((GatewayAddress) newObj.getObject());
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
        case 6:
            // There is only one CMS connection, so removing it just sets it to null and the
            // wrapper's object is not used.
            _alsignature.setOptCmsConnection(null);
            break;
        case 5:
            _alsignature.removeNetworkConnection((NetworkConnection) newObj
                    .getObject());
            break;
        case 7:
            // Host integrity is also a single value, so removal clears it the same way as the CMS
            // connection.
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
            _alsignature.removeNICDescription((NICDescription) newObj
                    .getObject());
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
        case 16:
            _alsignature.removeLocalHostName((LocalHostName) newObj.getObject());
            break;
        case 17:
            _alsignature.removeUserName((UserName) newObj.getObject());
            break;
        case 18:
            _alsignature.removeFileExists((FileExists) newObj.getObject());
            break;
        case 19:
            _alsignature.removeOSVersion((OSVersion) newObj.getObject());
            break;
        }
    }

    /**
     * Swaps one condition for another. When both have the same type code, the new one keeps the
     * old one's position in its list. When the types differ, the old condition is deleted and the
     * new one is appended through addAnCondition, so it ends up at the end of its own list.
     */
    public void replace(AlSignatureOrObject oldObj, AlSignatureOrObject newObj) {
        // The same wrapper passed as both arguments leaves the signature unchanged, without any
        // list lookup.
        if (oldObj == newObj)
            return;
        if (oldObj.getType() != newObj.getType()) {
            // The two kinds live in different lists, so no position can be kept. The old wrapper's
            // own delete runs first, and then the new condition is added.
            oldObj.delete();
            addAnCondition(newObj);
        } else {
            int index;
            switch (oldObj.getType()) {
            case 0:

                // Vector.indexOf compares with equals and finds the first match. With a gateway
                // list [A, B, C], replacing B with D gives index 1, and the set call then produces
                // [A, D, C].
                index = _alsignature.getLocalHostAddress().indexOf(
                        oldObj.getObject());
                _alsignature.setLocalHostAddress(index,
                        (LocalHostAddress) newObj.getObject());

                break;
            case 1:
                index = _alsignature.getGatewayAddress().indexOf(
                        oldObj.getObject());
                _alsignature.setGatewayAddress(index,
                        (GatewayAddress) newObj.getObject());
                break;
            case 2:

                index = _alsignature.getWinsServerAddress().indexOf(
                        oldObj.getObject());
                _alsignature.setWinsServerAddress(index,
                        (WinsServerAddress) newObj.getObject());
                break;

            case 3:
                index = _alsignature.getDnsServerAddress().indexOf(
                        oldObj.getObject());
                _alsignature.setDnsServerAddress(index,
                        (DnsServerAddress) newObj.getObject());
                break;

            case 4:
                index = _alsignature.getDhcpServerAddress().indexOf(
                        oldObj.getObject());
                _alsignature.setDhcpServerAddress(index,
                        (DhcpServerAddress) newObj.getObject());
                break;

            case 5:
                index = _alsignature.getNetworkConnection().indexOf(
                        oldObj.getObject());
                _alsignature.setNetworkConnection(index,
                        (NetworkConnection) newObj.getObject());
                break;

            // Codes 6 and 7 are single values, so the new object is set directly without looking
            // up an index.
            case 6:

                _alsignature.setOptCmsConnection((CmsConnection) newObj
                        .getObject());
                break;

            case 7:

                _alsignature.setOptAlHostIntegrity((AlHostIntegrity) (Object) newObj
                        .getObject());
                break;

            case 8:

                index = _alsignature.getTpmDevice().indexOf(
                        oldObj.getObject());
                _alsignature.setTpmDevice(index, (TpmDevice) newObj
                        .getObject());

                break;

            case 9:

                index = _alsignature.getDnsResolve().indexOf(
                        oldObj.getObject());
                _alsignature.setDnsResolve(index, (DnsResolve) newObj
                        .getObject());

                break;

            case 10:

                index = _alsignature.getAlRegistry().indexOf(
                        oldObj.getObject());
                _alsignature.setAlRegistry(index, (AlRegistry) newObj
                        .getObject());

                break;

            case 11:

                index = _alsignature.getWirelessSSID().indexOf(
                        oldObj.getObject());
                _alsignature.setWirelessSSID(index, (WirelessSSID) newObj
                        .getObject());

                break;

            case 12:

                index = _alsignature.getNICDescription().indexOf(
                        oldObj.getObject());
                _alsignature.setNICDescription(index, (NICDescription) newObj
                        .getObject());

                break;

            case 13:

                index = _alsignature.getRemoteDeviceCommunication().indexOf(
                        oldObj.getObject());
                _alsignature.setRemoteDeviceCommunication(index,
                        (RemoteDeviceCommunication) newObj.getObject());

                break;

            case 14:

                index = _alsignature.getDomainName().indexOf(
                        oldObj.getObject());
                _alsignature.setDomainName(index, (DomainName) newObj
                        .getObject());

                break;

            case 15:

                index = _alsignature.getICMPRequest().indexOf(
                        oldObj.getObject());
                _alsignature.setICMPRequest(index, (ICMPRequest) newObj
                        .getObject());

                break;

            case 16:

                index = _alsignature.getLocalHostName().indexOf(
                        oldObj.getObject());
                _alsignature.setLocalHostName(index, (LocalHostName) newObj
                        .getObject());

                break;

            case 17:

                index = _alsignature.getUserName().indexOf(oldObj.getObject());
                _alsignature.setUserName(index, (UserName) newObj.getObject());

                break;

            case 18:

                index = _alsignature.getFileExists().indexOf(
                        oldObj.getObject());
                _alsignature.setFileExists(index, (FileExists) newObj
                        .getObject());

                break;

            case 19:

                index = _alsignature.getOSVersion().indexOf(oldObj.getObject());
                _alsignature.setOSVersion(index, (OSVersion) newObj.getObject());

                break;
            }
        }
    }

    /**
     * Return flags telling which single conditions are set; only the CMS
     * connection is checked.
     */
    public int getSigleConditionStatus() {
        // Returns HAS_CMS, which is 2, when a CMS connection is set, and 0 otherwise. No other
        // flag is tested.
        int flag = 0;
        CmsConnection cms = _alsignature.getOptCmsConnection();
        if (cms != null) {
            flag |= HAS_CMS;
        }
        return flag;
    }

    /**
     * Return a new Copied object which represent AlSignatureobject. The id for
     * all sub elements are new.
     */
    public CopitableObject getPastedObject() throws ConsoleException {
        // Builds an independent copy of the signature for paste. Each call passes a new empty map
        // to duplicateObject, so two pastes share no state through it. The copy is given new ids,
        // as described in the comment above the method.
        try {
            WashIDHandler washer = new WashIDHandler();
            Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
            AlSignature newAl = (AlSignature) washer.duplicateObject(_alsignature,createdObj);
            // The pasted copy is never marked first. A caller that needs it first must call
            // setToFirst.
            return new AlSignatureObject(newAl,false);

        } catch (Exception ex) {
            // Any failure while duplicating, checked or unchecked, is wrapped in ConsoleException,
            // so callers only have to handle that one type.
            throw new ConsoleException(ex);
        }
    }

    /**
     * Sets the counter that toString uses. A value greater than 0 adds the AND prefix, and the
     * label shows the value plus one.
     */
    public void setCountNumber(int newCnt) {
        cntNumber = newCnt;
    }
}
