/*
 * Holds one AlSignature configuration node and converts it to and from a DOM element. The node has
 * an optional Enable flag and fifteen child groups of address, connection, device, registry and
 * naming entries. The constructor registers each group in the inherited children map under an
 * integer key, and every typed getter reads its group back through that same key. The add, set and
 * remove methods pass to inherited methods without naming a group. importFromElement reads the
 * attribute, each child kind by element name, then ObsoleteItem records; exportToElement writes
 * the attribute, all children and the obsolete records.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *   AlSignature type.
 */
public class AlSignature extends ConfigObject {

    /**
     * Tri-state flag: null means the Enable attribute was never given, so exportToElement leaves
     * it out. TRUE and FALSE are written as "1" and "0".
     */
    private Boolean enable;

    /**
     * Delegates with bInit true, so a plain new AlSignature() always runs init() before the child
     * groups are registered.
     */
    public AlSignature() {
        this(true);
    }

    /**
     * With bInit false only init() is skipped; the child groups below are still registered, so
     * every accessor works either way.
     */
    public AlSignature(boolean bInit) {
        super();
        // The namespace is fixed to "schema" for every instance and does not depend on bInit.
        nameSpace = "schema";
        if (bInit) {
            init();
        }
        // Each key here must match the key used by that kind's getters, for example 175 by all
        // three GatewayAddress getters. Changing a key in one place only would make those getters
        // no longer find their group.
        children.put(new Integer(175), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(178), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(179), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(182), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(181), new ChildGroup(0, Integer.MAX_VALUE));
        // The second argument is 1 only for keys 180 and 185. These are the groups read by
        // getOptCmsConnection and getOptAlHostIntegrity, which only ever look at entry 0.
        children.put(new Integer(180), new ChildGroup(0, 1));
        children.put(new Integer(183), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(185), new ChildGroup(0, 1));
        children.put(new Integer(186), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(187), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(189), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(193), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(194), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(195), new ChildGroup(0, Integer.MAX_VALUE));
        children.put(new Integer(196), new ChildGroup(0, Integer.MAX_VALUE));

    }

    /**
     * Returns the same literal that importFromElement requires as the element name and
     * exportToElement uses to create the element.
     */
    public String getObjectTypeName() {
        return "AlSignature";
    }

    /**
     * Get AlSignature default enable.
     **/
    public Boolean getDefEnable() {
        // A constant that ignores the enable field. It describes the value to assume when
        // getOptEnable returns null and is not written on export.
        return Boolean.TRUE;
    }

    /**
     * Get AlSignature optional enable.
     **/
    public Boolean getOptEnable() {
        // Returns null when neither setOptEnable nor an imported Enable attribute has set the
        // flag.
        return enable;
    }

    public void setOptEnable(Boolean _enable) {
        // Marks the object dirty before storing, even when the value is unchanged. Passing null
        // clears the flag, so the next export omits Enable.
        setDirty();
        enable = _enable;
    }

    /**
     * AlSignature contain multiple GatewayAddress child elements.
     **/
    public void addGatewayAddress(GatewayAddress p) {
        // No group key is passed, so choosing the group for the child is left to the inherited
        // addChild.
        addChild(p);
    }

    public void addGatewayAddress(int idx, GatewayAddress p) {
        addChild(idx, p);
    }

    public Vector getGatewayAddress() {
        // Builds a new Vector from the group, so adding or removing on the result does not change
        // this object. The elements themselves are the same instances that are stored.
        Vector ret = new Vector();
        ret.addAll((ChildGroup) children.get(new Integer(175)));
        return ret;
    }

    public int getGatewayAddressCount() {
        // Reads the live group size, which matches the index range of getGatewayAddress(int).
        return ((ChildGroup) children.get(new Integer(175))).size();
    }

    public GatewayAddress getGatewayAddress(int idx) {
        // Indexes the live group and casts; this relies on only GatewayAddress objects sitting
        // under key 175.
        return (GatewayAddress) ((ChildGroup) children.get(new Integer(175))).get(idx);
    }

    public void setGatewayAddress(int idx, GatewayAddress p) {
        // Replacement at a position is delegated to the inherited two-argument setChild.
        setChild(idx, p);
    }

    public void removeGatewayAddress(GatewayAddress p) {
        // Removal is by object through the inherited removeChild, with no group key given.
        removeChild(p);
    }

    /**
     * AlSignature contain multiple DhcpServerAddress child elements.
     **/
    public void addDhcpServerAddress(DhcpServerAddress p) {
        addChild(p);
    }

    public void addDhcpServerAddress(int idx, DhcpServerAddress p) {
        addChild(idx, p);
    }

    public Vector getDhcpServerAddress() {
        Vector ret = new Vector();
        // DhcpServerAddress entries are read from key 178; the result is a copy of that group.
        ret.addAll((ChildGroup) children.get(new Integer(178)));
        return ret;
    }

    public int getDhcpServerAddressCount() {
        return ((ChildGroup) children.get(new Integer(178))).size();
    }

    public DhcpServerAddress getDhcpServerAddress(int idx) {
        return (DhcpServerAddress) ((ChildGroup) children.get(new Integer(178))).get(idx);
    }

    public void setDhcpServerAddress(int idx, DhcpServerAddress p) {
        setChild(idx, p);
    }

    public void removeDhcpServerAddress(DhcpServerAddress p) {
        removeChild(p);
    }

    /**
     * AlSignature contain multiple LocalHostAddress child elements.
     **/
    public void addLocalHostAddress(LocalHostAddress p) {
        addChild(p);
    }

    public void addLocalHostAddress(int idx, LocalHostAddress p) {
        addChild(idx, p);
    }

    public Vector getLocalHostAddress() {
        Vector ret = new Vector();
        // LocalHostAddress entries are read from key 179; the returned Vector is independent of
        // the group.
        ret.addAll((ChildGroup) children.get(new Integer(179)));
        return ret;
    }

    public int getLocalHostAddressCount() {
        return ((ChildGroup) children.get(new Integer(179))).size();
    }

    public LocalHostAddress getLocalHostAddress(int idx) {
        return (LocalHostAddress) ((ChildGroup) children.get(new Integer(179))).get(idx);
    }

    public void setLocalHostAddress(int idx, LocalHostAddress p) {
        setChild(idx, p);
    }

    public void removeLocalHostAddress(LocalHostAddress p) {
        removeChild(p);
    }

    /**
     * AlSignature contain multiple WinsServerAddress child elements.
     **/
    public void addWinsServerAddress(WinsServerAddress p) {
        addChild(p);
    }

    public void addWinsServerAddress(int idx, WinsServerAddress p) {
        addChild(idx, p);
    }

    public Vector getWinsServerAddress() {
        Vector ret = new Vector();
        // WinsServerAddress uses key 182, which is registered after 181 in the constructor.
        ret.addAll((ChildGroup) children.get(new Integer(182)));
        return ret;
    }

    public int getWinsServerAddressCount() {
        return ((ChildGroup) children.get(new Integer(182))).size();
    }

    public WinsServerAddress getWinsServerAddress(int idx) {
        return (WinsServerAddress) ((ChildGroup) children.get(new Integer(182))).get(idx);
    }

    public void setWinsServerAddress(int idx, WinsServerAddress p) {
        setChild(idx, p);
    }

    public void removeWinsServerAddress(WinsServerAddress p) {
        removeChild(p);
    }

    /**
     * AlSignature contain multiple DnsServerAddress child elements.
     **/
    public void addDnsServerAddress(DnsServerAddress p) {
        addChild(p);
    }

    public void addDnsServerAddress(int idx, DnsServerAddress p) {
        addChild(idx, p);
    }

    public Vector getDnsServerAddress() {
        Vector ret = new Vector();
        // DnsServerAddress uses key 181 in all three of its getters.
        ret.addAll((ChildGroup) children.get(new Integer(181)));
        return ret;
    }

    public int getDnsServerAddressCount() {
        return ((ChildGroup) children.get(new Integer(181))).size();
    }

    public DnsServerAddress getDnsServerAddress(int idx) {
        return (DnsServerAddress) ((ChildGroup) children.get(new Integer(181))).get(idx);
    }

    public void setDnsServerAddress(int idx, DnsServerAddress p) {
        setChild(idx, p);
    }

    public void removeDnsServerAddress(DnsServerAddress p) {
        removeChild(p);
    }

    /**
     * AlSignature contain optional CmsConnection.
     * A null result means not defined.
     **/
    public CmsConnection getOptCmsConnection() {
        // Optional single child: returns entry 0 of group 180 and ignores any later entries.
        ChildGroup group = (ChildGroup) children.get(new Integer(180));
        if (group.size() > 0) {
            return (CmsConnection) group.get(0);
        } else {
            return null;
        }
    }

    public void setOptCmsConnection(CmsConnection p) {
        // Null means "clear": the current CmsConnection is removed if there is one, and nothing
        // happens if there is none.
        if (p == null) {
            CmsConnection ex = getOptCmsConnection();
            if (ex != null) {
                removeChild(ex);
            }
        } else {
            // Uses the one-argument setChild, unlike the indexed setters of the list groups.
            setChild(p);
        }
    }

    /**
     * AlSignature contain multiple NetworkConnection child elements.
     **/
    public void addNetworkConnection(NetworkConnection p) {
        addChild(p);
    }

    public void addNetworkConnection(int idx, NetworkConnection p) {
        addChild(idx, p);
    }

    public Vector getNetworkConnection() {
        Vector ret = new Vector();
        // NetworkConnection entries are read from key 183; callers get a snapshot copy.
        ret.addAll((ChildGroup) children.get(new Integer(183)));
        return ret;
    }

    public int getNetworkConnectionCount() {
        return ((ChildGroup) children.get(new Integer(183))).size();
    }

    public NetworkConnection getNetworkConnection(int idx) {
        return (NetworkConnection) ((ChildGroup) children.get(new Integer(183))).get(idx);
    }

    public void setNetworkConnection(int idx, NetworkConnection p) {
        setChild(idx, p);
    }

    public void removeNetworkConnection(NetworkConnection p) {
        removeChild(p);
    }

    /**
     * AlSignature contain optional AlHostIntegrity.
     * A null result means not defined.
     **/
    public AlHostIntegrity getOptAlHostIntegrity() {
        // Same pattern as getOptCmsConnection, reading only entry 0 of group 185.
        ChildGroup group = (ChildGroup) children.get(new Integer(185));
        if (group.size() > 0) {
            return (AlHostIntegrity) group.get(0);
        } else {
            return null;
        }
    }

    public void setOptAlHostIntegrity(AlHostIntegrity p) {
        // Passing null removes the existing AlHostIntegrity if one is stored and otherwise does
        // nothing.
        if (p == null) {
            AlHostIntegrity ex = getOptAlHostIntegrity();
            if (ex != null) {
                removeChild(ex);
            }
        } else {
            setChild(p);
        }
    }

    /**
     * AlSignature contain multiple TpmDevice child elements.
     **/
    public void addTpmDevice(TpmDevice p) {
        addChild(p);
    }

    public void addTpmDevice(int idx, TpmDevice p) {
        addChild(idx, p);
    }

    public Vector getTpmDevice() {
        Vector ret = new Vector();
        // TpmDevice entries come from key 186.
        ret.addAll((ChildGroup) children.get(new Integer(186)));
        return ret;
    }

    public int getTpmDeviceCount() {
        return ((ChildGroup) children.get(new Integer(186))).size();
    }

    public TpmDevice getTpmDevice(int idx) {
        return (TpmDevice) ((ChildGroup) children.get(new Integer(186))).get(idx);
    }

    public void setTpmDevice(int idx, TpmDevice p) {
        setChild(idx, p);
    }

    public void removeTpmDevice(TpmDevice p) {
        removeChild(p);
    }

    /**
     * AlSignature contain multiple DnsResolve child elements.
     **/
    public void addDnsResolve(DnsResolve p) {
        addChild(p);
    }

    public void addDnsResolve(int idx, DnsResolve p) {
        addChild(idx, p);
    }

    public Vector getDnsResolve() {
        Vector ret = new Vector();
        // DnsResolve entries come from key 187.
        ret.addAll((ChildGroup) children.get(new Integer(187)));
        return ret;
    }

    public int getDnsResolveCount() {
        return ((ChildGroup) children.get(new Integer(187))).size();
    }

    public DnsResolve getDnsResolve(int idx) {
        return (DnsResolve) ((ChildGroup) children.get(new Integer(187))).get(idx);
    }

    public void setDnsResolve(int idx, DnsResolve p) {
        setChild(idx, p);
    }

    public void removeDnsResolve(DnsResolve p) {
        removeChild(p);
    }

    /**
     * AlSignature contain multiple AlRegistry child elements.
     **/
    public void addAlRegistry(AlRegistry p) {
        addChild(p);
    }

    public void addAlRegistry(int idx, AlRegistry p) {
        addChild(idx, p);
    }

    public Vector getAlRegistry() {
        Vector ret = new Vector();
        // AlRegistry entries come from key 189.
        ret.addAll((ChildGroup) children.get(new Integer(189)));
        return ret;
    }

    public int getAlRegistryCount() {
        return ((ChildGroup) children.get(new Integer(189))).size();
    }

    public AlRegistry getAlRegistry(int idx) {
        return (AlRegistry) ((ChildGroup) children.get(new Integer(189))).get(idx);
    }

    public void setAlRegistry(int idx, AlRegistry p) {
        setChild(idx, p);
    }

    public void removeAlRegistry(AlRegistry p) {
        removeChild(p);
    }

    /**
     * AlSignature contain multiple WirelessSSID child elements.
     **/
    public void addWirelessSSID(WirelessSSID p) {
        addChild(p);
    }

    public void addWirelessSSID(int idx, WirelessSSID p) {
        addChild(idx, p);
    }

    public Vector getWirelessSSID() {
        Vector ret = new Vector();
        // WirelessSSID entries come from key 193.
        ret.addAll((ChildGroup) children.get(new Integer(193)));
        return ret;
    }

    public int getWirelessSSIDCount() {
        return ((ChildGroup) children.get(new Integer(193))).size();
    }

    public WirelessSSID getWirelessSSID(int idx) {
        return (WirelessSSID) ((ChildGroup) children.get(new Integer(193))).get(idx);
    }

    public void setWirelessSSID(int idx, WirelessSSID p) {
        setChild(idx, p);
    }

    public void removeWirelessSSID(WirelessSSID p) {
        removeChild(p);
    }

    /**
     * AlSignature contain multiple NICDescription child elements.
     **/
    public void addNICDescription(NICDescription p) {
        addChild(p);
    }

    public void addNICDescription(int idx, NICDescription p) {
        addChild(idx, p);
    }

    public Vector getNICDescription() {
        Vector ret = new Vector();
        // NICDescription entries come from key 194.
        ret.addAll((ChildGroup) children.get(new Integer(194)));
        return ret;
    }

    public int getNICDescriptionCount() {
        return ((ChildGroup) children.get(new Integer(194))).size();
    }

    public NICDescription getNICDescription(int idx) {
        return (NICDescription) ((ChildGroup) children.get(new Integer(194))).get(idx);
    }

    public void setNICDescription(int idx, NICDescription p) {
        setChild(idx, p);
    }

    public void removeNICDescription(NICDescription p) {
        removeChild(p);
    }

    /**
     * AlSignature contain multiple DomainName child elements.
     **/
    public void addDomainName(DomainName p) {
        addChild(p);
    }

    public void addDomainName(int idx, DomainName p) {
        addChild(idx, p);
    }

    public Vector getDomainName() {
        Vector ret = new Vector();
        // DomainName entries come from key 195.
        ret.addAll((ChildGroup) children.get(new Integer(195)));
        return ret;
    }

    public int getDomainNameCount() {
        return ((ChildGroup) children.get(new Integer(195))).size();
    }

    public DomainName getDomainName(int idx) {
        return (DomainName) ((ChildGroup) children.get(new Integer(195))).get(idx);
    }

    public void setDomainName(int idx, DomainName p) {
        setChild(idx, p);
    }

    public void removeDomainName(DomainName p) {
        removeChild(p);
    }

    /**
     * AlSignature contain multiple RemoteDeviceCommunication child elements.
     **/
    public void addRemoteDeviceCommunication(RemoteDeviceCommunication p) {
        addChild(p);
    }

    public void addRemoteDeviceCommunication(int idx, RemoteDeviceCommunication p) {
        addChild(idx, p);
    }

    public Vector getRemoteDeviceCommunication() {
        Vector ret = new Vector();
        // RemoteDeviceCommunication entries come from key 196, the last group registered in the
        // constructor.
        ret.addAll((ChildGroup) children.get(new Integer(196)));
        return ret;
    }

    public int getRemoteDeviceCommunicationCount() {
        return ((ChildGroup) children.get(new Integer(196))).size();
    }

    public RemoteDeviceCommunication getRemoteDeviceCommunication(int idx) {
        return (RemoteDeviceCommunication) ((ChildGroup) children.get(new Integer(196))).get(idx);
    }

    public void setRemoteDeviceCommunication(int idx, RemoteDeviceCommunication p) {
        setChild(idx, p);
    }

    public void removeRemoteDeviceCommunication(RemoteDeviceCommunication p) {
        removeChild(p);
    }

    public int getObjectType() {
        // Returns a fixed number for every instance.
        return 174;
    }

    /**
     * Adds no checks, so the validate() call at the start of exportToElement never rejects an
     * AlSignature on its own.
     */
    public void validate() throws ValidationException {
    }

    public void importFromElement(Element n) throws ValidationException {
        // The element name must be exactly "AlSignature", which is case-sensitive; any other name
        // aborts before anything is read.
        if (!"AlSignature".equals(n.getNodeName())) {
            throw new ValidationException("AlSignature: can't import element(" + n.getNodeName() + ")!");
        }

        // Handle Attribute Enable
        String _enable = XMLHelper.getAttribute(n, "Enable");
        if (_enable != null) {
            // Only the exact string "1" gives TRUE; "0", "true" or "yes" all give FALSE. An absent
            // attribute leaves the current value untouched.
            enable = "1".equals(_enable);
        }

        // Nothing clears the existing children first, so importing into a non-empty object
        // appends. Importing the same element twice gives two copies of each entry.
        ArrayList gatewayaddressList = XMLHelper.getChildElementByName(n, "GatewayAddress");
        for (int gatewayaddressIdx = 0; gatewayaddressIdx < gatewayaddressList.size(); gatewayaddressIdx++) {
            GatewayAddress _GatewayAddress = new GatewayAddress();
            // If a child's import throws, the exception propagates and the children already added
            // in this call stay attached.
            _GatewayAddress.importFromElement((Element) gatewayaddressList.get(gatewayaddressIdx));
            addGatewayAddress(_GatewayAddress);
        }

        ArrayList dhcpserveraddressList = XMLHelper.getChildElementByName(n, "DhcpServerAddress");
        for (int dhcpserveraddressIdx = 0; dhcpserveraddressIdx < dhcpserveraddressList.size(); dhcpserveraddressIdx++) {
            DhcpServerAddress _DhcpServerAddress = new DhcpServerAddress();
            _DhcpServerAddress.importFromElement((Element) dhcpserveraddressList.get(dhcpserveraddressIdx));
            addDhcpServerAddress(_DhcpServerAddress);
        }

        ArrayList localhostaddressList = XMLHelper.getChildElementByName(n, "LocalHostAddress");
        for (int localhostaddressIdx = 0; localhostaddressIdx < localhostaddressList.size(); localhostaddressIdx++) {
            LocalHostAddress _LocalHostAddress = new LocalHostAddress();
            _LocalHostAddress.importFromElement((Element) localhostaddressList.get(localhostaddressIdx));
            addLocalHostAddress(_LocalHostAddress);
        }

        ArrayList winsserveraddressList = XMLHelper.getChildElementByName(n, "WinsServerAddress");
        for (int winsserveraddressIdx = 0; winsserveraddressIdx < winsserveraddressList.size(); winsserveraddressIdx++) {
            WinsServerAddress _WinsServerAddress = new WinsServerAddress();
            _WinsServerAddress.importFromElement((Element) winsserveraddressList.get(winsserveraddressIdx));
            addWinsServerAddress(_WinsServerAddress);
        }

        ArrayList dnsserveraddressList = XMLHelper.getChildElementByName(n, "DnsServerAddress");
        for (int dnsserveraddressIdx = 0; dnsserveraddressIdx < dnsserveraddressList.size(); dnsserveraddressIdx++) {
            DnsServerAddress _DnsServerAddress = new DnsServerAddress();
            _DnsServerAddress.importFromElement((Element) dnsserveraddressList.get(dnsserveraddressIdx));
            addDnsServerAddress(_DnsServerAddress);
        }

        ArrayList cmsconnectionList = XMLHelper.getChildElementByName(n, "CmsConnection");
        // Only the first CmsConnection element is used; any further ones are silently ignored.
        // Going through setOptCmsConnection keeps the at-most-one rule of group 180.
        if (cmsconnectionList.size() > 0) {
            CmsConnection _CmsConnection = new CmsConnection();
            _CmsConnection.importFromElement((Element) cmsconnectionList.get(0));
            setOptCmsConnection(_CmsConnection);
        }

        // Child kinds are read in this fixed order by element name, not in document order. Mixed
        // siblings such as DnsServerAddress, GatewayAddress, DnsServerAddress are regrouped by
        // kind.
        ArrayList networkconnectionList = XMLHelper.getChildElementByName(n, "NetworkConnection");
        for (int networkconnectionIdx = 0; networkconnectionIdx < networkconnectionList.size(); networkconnectionIdx++) {
            NetworkConnection _NetworkConnection = new NetworkConnection();
            _NetworkConnection.importFromElement((Element) networkconnectionList.get(networkconnectionIdx));
            addNetworkConnection(_NetworkConnection);
        }

        ArrayList alhostintegrityList = XMLHelper.getChildElementByName(n, "AlHostIntegrity");
        // Only the first AlHostIntegrity element is imported; extra ones are dropped.
        if (alhostintegrityList.size() > 0) {
            AlHostIntegrity _AlHostIntegrity = new AlHostIntegrity();
            _AlHostIntegrity.importFromElement((Element) alhostintegrityList.get(0));
            setOptAlHostIntegrity(_AlHostIntegrity);
        }

        ArrayList tpmdeviceList = XMLHelper.getChildElementByName(n, "TpmDevice");
        for (int tpmdeviceIdx = 0; tpmdeviceIdx < tpmdeviceList.size(); tpmdeviceIdx++) {
            TpmDevice _TpmDevice = new TpmDevice();
            _TpmDevice.importFromElement((Element) tpmdeviceList.get(tpmdeviceIdx));
            addTpmDevice(_TpmDevice);
        }

        ArrayList dnsresolveList = XMLHelper.getChildElementByName(n, "DnsResolve");
        for (int dnsresolveIdx = 0; dnsresolveIdx < dnsresolveList.size(); dnsresolveIdx++) {
            DnsResolve _DnsResolve = new DnsResolve();
            _DnsResolve.importFromElement((Element) dnsresolveList.get(dnsresolveIdx));
            addDnsResolve(_DnsResolve);
        }

        ArrayList alregistryList = XMLHelper.getChildElementByName(n, "AlRegistry");
        for (int alregistryIdx = 0; alregistryIdx < alregistryList.size(); alregistryIdx++) {
            AlRegistry _AlRegistry = new AlRegistry();
            _AlRegistry.importFromElement((Element) alregistryList.get(alregistryIdx));
            addAlRegistry(_AlRegistry);
        }

        ArrayList wirelessssidList = XMLHelper.getChildElementByName(n, "WirelessSSID");
        for (int wirelessssidIdx = 0; wirelessssidIdx < wirelessssidList.size(); wirelessssidIdx++) {
            WirelessSSID _WirelessSSID = new WirelessSSID();
            _WirelessSSID.importFromElement((Element) wirelessssidList.get(wirelessssidIdx));
            addWirelessSSID(_WirelessSSID);
        }

        ArrayList nicdescriptionList = XMLHelper.getChildElementByName(n, "NICDescription");
        for (int nicdescriptionIdx = 0; nicdescriptionIdx < nicdescriptionList.size(); nicdescriptionIdx++) {
            NICDescription _NICDescription = new NICDescription();
            _NICDescription.importFromElement((Element) nicdescriptionList.get(nicdescriptionIdx));
            addNICDescription(_NICDescription);
        }

        ArrayList domainnameList = XMLHelper.getChildElementByName(n, "DomainName");
        for (int domainnameIdx = 0; domainnameIdx < domainnameList.size(); domainnameIdx++) {
            DomainName _DomainName = new DomainName();
            _DomainName.importFromElement((Element) domainnameList.get(domainnameIdx));
            addDomainName(_DomainName);
        }

        // RemoteDeviceCommunication is the last typed child kind read before the ObsoleteItem
        // records.
        ArrayList remotedevicecommunicationList = XMLHelper.getChildElementByName(n, "RemoteDeviceCommunication");
        for (int remotedevicecommunicationIdx = 0; remotedevicecommunicationIdx < remotedevicecommunicationList.size(); remotedevicecommunicationIdx++) {
            RemoteDeviceCommunication _RemoteDeviceCommunication = new RemoteDeviceCommunication();
            _RemoteDeviceCommunication.importFromElement((Element) remotedevicecommunicationList.get(remotedevicecommunicationIdx));
            addRemoteDeviceCommunication(_RemoteDeviceCommunication);
        }

        ArrayList obsoleteItemList = XMLHelper.getChildElementByName(n, "ObsoleteItem");
        for (int obsoleteItemIdx = 0; obsoleteItemIdx < obsoleteItemList.size(); obsoleteItemIdx++) {
            // DeletedI is mandatory: an ObsoleteItem element without it aborts the whole import
            // with a ValidationException.
            String deletedI = XMLHelper.getAttribute((Element) obsoleteItemList.get(obsoleteItemIdx), "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("AlSignature/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // DeletedT is optional; when it is absent, setDeletedT is not called.
            String deletedT = XMLHelper.getAttribute((Element) obsoleteItemList.get(obsoleteItemIdx), "DeletedT");
            if (deletedT != null) {
                try {
                    // The value must parse as a decimal long. For example "1200" is stored as
                    // 1200, while "12x" or "" throws and is rewrapped as a ValidationException
                    // with the parser's message.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("AlSignature/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // Called only after every known attribute, child and obsolete record has been read.
        readElement(n);
        setClean(false);
    }

    public Element exportToElement(Document owner) throws ValidationException {
        // Runs before anything is built, so a ValidationException leaves the owner document
        // unchanged.
        validate();

        Element ret = owner.createElement("AlSignature");

        // A null enable writes no attribute; Boolean.TRUE becomes "1" and Boolean.FALSE becomes
        // "0", matching what importFromElement accepts.
        if (enable != null) {
            ret.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }

        // Children are written in the order getChildren returns them, which is not necessarily the
        // by-kind order used on import.
        Vector cld = getChildren();
        for (int i = 0; i < cld.size(); i++) {
            // Each child must implement Transportable or the cast throws. A child's own
            // ValidationException aborts the whole export.
            Transportable child = (Transportable) cld.get(i);
            ret.appendChild(child.exportToElement(owner));
        }

        // Handle ObsoleteItem elements
        for (int obsoleteItemIdx = 0; obsoleteItemIdx < getObsoleteItemCount(); obsoleteItemIdx++) {
            ObsoleteItem _ObsoleteItem = getObsoleteItem(obsoleteItemIdx);
            Element _ObsoleteItemEle = owner.createElement("ObsoleteItem");
            _ObsoleteItemEle.setAttribute("DeletedI", _ObsoleteItem.getDeletedI());
            // -1 marks an unset DeletedT, so the attribute is written only when some other value
            // was stored. For example, 1200 is written as DeletedT="1200".
            if (_ObsoleteItem.getDeletedT() != -1)
                _ObsoleteItemEle.setAttribute("DeletedT", String.valueOf(_ObsoleteItem.getDeletedT()));
            ret.appendChild(_ObsoleteItemEle);
        }

        // Called last, after every attribute and child element has been added to ret.
        updateElement(ret);

        return ret;
    }


}
