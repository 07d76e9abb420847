/*
 * Holds one AlSignature configuration node: an optional Enable flag plus twenty child groups kept
 * in the inherited children map, each under an integer key registered in the constructor. Typed
 * accessors read a group straight from that map and cast its members. The add and set methods go
 * through the inherited addChild and setChild, and first refuse any change once the object is
 * read-only. Content arrives either from a SAX parse, where initByAttributes reads the attributes
 * and placeSonObject files each parsed child, or from a DOM element through importFromElement. It
 * leaves as a DOM element through exportToElement, or as UTF-8 XML text through doSerialize, and
 * setReadonly pushes the read-only state down to every child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AlSignature extends ConfigObject
{
    private static final long serialVersionUID = 1L;
    /**
     * Three states: null means the attribute was absent, and then neither exporter writes Enable;
     * otherwise it is written as "1" or "0". getOptEnable returns this raw value, not the default
     * from getDefEnable.
     */
    private Boolean enable;

    /**
     * Same as AlSignature(true), so init() runs before the child groups are registered.
     */
    public AlSignature() {
        this(true);
    }
    /**
     * With needInit false, init() is skipped, but nameSpace is still set and all twenty child
     * groups are still registered. Every accessor below therefore finds its key on a freshly built
     * object whichever constructor was used.
     */
    public AlSignature(boolean needInit)
    {
        // doSerialize writes this as the NameSpace attribute; it omits the attribute only for a
        // null or blank value.
        nameSpace = "schema";
        if (needInit)
        {
            init();
        }

        // Each key must match the literal used by that type's accessors below; for example, every
        // GatewayAddress method reads group 227. Changing a key here without changing the
        // accessors would leave them reading a missing group.
        children.put(227, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(231, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(232, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(235, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(234, new ChildGroup(0, Integer.MAX_VALUE));
        // Group 233 is built with (0, 1) instead of (0, Integer.MAX_VALUE), and it is read only
        // through getOptCmsConnection, which looks at element 0 alone.
        children.put(233, new ChildGroup(0, 1));
        children.put(236, new ChildGroup(0, Integer.MAX_VALUE));
        // Group 238 is likewise built with (0, 1) and backs the single AlHostIntegrity slot.
        children.put(238, new ChildGroup(0, 1));
        children.put(239, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(240, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(242, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(246, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(247, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(248, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(249, new ChildGroup(0, Integer.MAX_VALUE));
        // Key 735 breaks the numeric run of the other keys but is registered the same way; the
        // ICMPRequest accessors read it.
        children.put(735, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(270, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(271, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(272, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(273, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /**
     * Returns the same text that importFromElement requires as the element name and that both
     * exporters write as the tag.
     */
    public String getObjectTypeName(){ return "AlSignature";}

    /**
     * Reports TRUE without looking at the field. When getOptEnable returns null, this is the only
     * method here that supplies a value.
     */
    public Boolean getDefEnable() { return java.lang.Boolean.TRUE; }
    public Boolean getOptEnable() { return enable; }
    /**
     * Marks the object dirty before storing the value; passing null clears the flag, so neither
     * exporter writes Enable afterward. The read-only check throws java.lang.Error, which catch
     * (Exception) blocks do not trap.
     */
    public void setOptEnable(Boolean value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    /**
     * The read-only guard runs before addChild, so nothing reaches the child store of a read-only
     * object.
     */
    public void addGatewayAddress(GatewayAddress value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    /**
     * Index variant: inserts at the given position through the inherited addChild(int, value).
     */
    public void addGatewayAddress(int index, GatewayAddress value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Builds a fresh Vector on every call by casting each member of group 227; adding to or
     * removing from the returned Vector leaves the stored group unchanged.
     */
    public Vector<GatewayAddress> getGatewayAddress() {
        Vector<GatewayAddress> v = new Vector<GatewayAddress>();
        for (Transportable child: children.get(227))
        {
            v.add((GatewayAddress)child);
        }
        return v;
    }
    /**
     * Size of group 227; setReadonly pairs it with getGatewayAddress(int) to walk the group by
     * index.
     */
    public int getGatewayAddressCount()
    {
        ChildGroup childGroup = children.get(227);
        return childGroup.size();
    }
    /**
     * Casts the member at the index straight from group 227 without copying the group.
     */
    public GatewayAddress getGatewayAddress(int index)
    {
        ChildGroup childGroup = children.get(227);
        return (GatewayAddress)childGroup.get(index);
    }
    /**
     * Replaces by position through setChild, after the same read-only guard the add methods use.
     */
    public void setGatewayAddress(int index, GatewayAddress value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeGatewayAddress(GatewayAddress value){ removeChild(value); }
    public void addDhcpServerAddress(DhcpServerAddress value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addDhcpServerAddress(int index, DhcpServerAddress value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 231 into a new Vector, casting each member to DhcpServerAddress.
     */
    public Vector<DhcpServerAddress> getDhcpServerAddress() {
        Vector<DhcpServerAddress> v = new Vector<DhcpServerAddress>();
        for (Transportable child: children.get(231))
        {
            v.add((DhcpServerAddress)child);
        }
        return v;
    }
    public int getDhcpServerAddressCount()
    {
        ChildGroup childGroup = children.get(231);
        return childGroup.size();
    }
    /**
     * A member of group 231 that is not a DhcpServerAddress would fail here with
     * ClassCastException; only the typed add methods below put members into this group.
     */
    public DhcpServerAddress getDhcpServerAddress(int index)
    {
        ChildGroup childGroup = children.get(231);
        return (DhcpServerAddress)childGroup.get(index);
    }
    public void setDhcpServerAddress(int index, DhcpServerAddress value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeDhcpServerAddress(DhcpServerAddress value){ removeChild(value); }
    public void addLocalHostAddress(LocalHostAddress value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addLocalHostAddress(int index, LocalHostAddress value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 232 into a new Vector; the result is a snapshot taken at call time.
     */
    public Vector<LocalHostAddress> getLocalHostAddress() {
        Vector<LocalHostAddress> v = new Vector<LocalHostAddress>();
        for (Transportable child: children.get(232))
        {
            v.add((LocalHostAddress)child);
        }
        return v;
    }
    public int getLocalHostAddressCount()
    {
        ChildGroup childGroup = children.get(232);
        return childGroup.size();
    }
    public LocalHostAddress getLocalHostAddress(int index)
    {
        ChildGroup childGroup = children.get(232);
        return (LocalHostAddress)childGroup.get(index);
    }
    public void setLocalHostAddress(int index, LocalHostAddress value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeLocalHostAddress(LocalHostAddress value){ removeChild(value); }
    public void addWinsServerAddress(WinsServerAddress value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addWinsServerAddress(int index, WinsServerAddress value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Reads group 235, which is registered before 234 in the constructor; the key, not the
     * registration order, decides which group is read.
     */
    public Vector<WinsServerAddress> getWinsServerAddress() {
        Vector<WinsServerAddress> v = new Vector<WinsServerAddress>();
        for (Transportable child: children.get(235))
        {
            v.add((WinsServerAddress)child);
        }
        return v;
    }
    public int getWinsServerAddressCount()
    {
        ChildGroup childGroup = children.get(235);
        return childGroup.size();
    }
    public WinsServerAddress getWinsServerAddress(int index)
    {
        ChildGroup childGroup = children.get(235);
        return (WinsServerAddress)childGroup.get(index);
    }
    public void setWinsServerAddress(int index, WinsServerAddress value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeWinsServerAddress(WinsServerAddress value){ removeChild(value); }
    public void addDnsServerAddress(DnsServerAddress value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addDnsServerAddress(int index, DnsServerAddress value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * DNS server entries live in group 234, distinct from the DnsResolve entries in group 240.
     */
    public Vector<DnsServerAddress> getDnsServerAddress() {
        Vector<DnsServerAddress> v = new Vector<DnsServerAddress>();
        for (Transportable child: children.get(234))
        {
            v.add((DnsServerAddress)child);
        }
        return v;
    }
    public int getDnsServerAddressCount()
    {
        ChildGroup childGroup = children.get(234);
        return childGroup.size();
    }
    public DnsServerAddress getDnsServerAddress(int index)
    {
        ChildGroup childGroup = children.get(234);
        return (DnsServerAddress)childGroup.get(index);
    }
    public void setDnsServerAddress(int index, DnsServerAddress value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeDnsServerAddress(DnsServerAddress value){ removeChild(value); }
    /**
     * Returns element 0 of group 233, or null when the group is empty; setOptCmsConnection and
     * setReadonly both treat null as an unset slot.
     */
    public CmsConnection getOptCmsConnection() { ChildGroup childGroup = children.get(233); if (childGroup.size()>0) {return (CmsConnection)childGroup.get(0);} else {return null;}}
    /**
     * A null argument removes the current CmsConnection if there is one and does nothing
     * otherwise. A non-null argument goes to the one-argument setChild with no index, unlike the
     * list setters.
     */
    public void setOptCmsConnection(CmsConnection value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {CmsConnection obj = getOptCmsConnection(); if (obj != null) {removeChild(obj);}} else {setChild(value);}
    }
    public void addNetworkConnection(NetworkConnection value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addNetworkConnection(int index, NetworkConnection value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 236; each member is cast to NetworkConnection as it is added to the result.
     */
    public Vector<NetworkConnection> getNetworkConnection() {
        Vector<NetworkConnection> v = new Vector<NetworkConnection>();
        for (Transportable child: children.get(236))
        {
            v.add((NetworkConnection)child);
        }
        return v;
    }
    public int getNetworkConnectionCount()
    {
        ChildGroup childGroup = children.get(236);
        return childGroup.size();
    }
    public NetworkConnection getNetworkConnection(int index)
    {
        ChildGroup childGroup = children.get(236);
        return (NetworkConnection)childGroup.get(index);
    }
    public void setNetworkConnection(int index, NetworkConnection value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeNetworkConnection(NetworkConnection value){ removeChild(value); }
    /**
     * Returns element 0 of group 238, or null when that group is empty.
     */
    public AlHostIntegrity getOptAlHostIntegrity() { ChildGroup childGroup = children.get(238); if (childGroup.size()>0) {return (AlHostIntegrity)childGroup.get(0);} else {return null;}}
    /**
     * Follows the same null-removes, non-null-sets rule as setOptCmsConnection, applied to group
     * 238.
     */
    public void setOptAlHostIntegrity(AlHostIntegrity value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if (value == null) {AlHostIntegrity obj = getOptAlHostIntegrity(); if (obj != null) {removeChild(obj);}} else {setChild(value);}
    }
    public void addTpmDevice(TpmDevice value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addTpmDevice(int index, TpmDevice value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Reads group 239, registered in the constructor right after the AlHostIntegrity slot.
     */
    public Vector<TpmDevice> getTpmDevice() {
        Vector<TpmDevice> v = new Vector<TpmDevice>();
        for (Transportable child: children.get(239))
        {
            v.add((TpmDevice)child);
        }
        return v;
    }
    public int getTpmDeviceCount()
    {
        ChildGroup childGroup = children.get(239);
        return childGroup.size();
    }
    public TpmDevice getTpmDevice(int index)
    {
        ChildGroup childGroup = children.get(239);
        return (TpmDevice)childGroup.get(index);
    }
    public void setTpmDevice(int index, TpmDevice value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeTpmDevice(TpmDevice value){ removeChild(value); }
    public void addLocalHostName(LocalHostName value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addLocalHostName(int index, LocalHostName value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * LocalHostName entries use group 270, which sits with 271, 272 and 273 at the end of the
     * registration list.
     */
    public Vector<LocalHostName> getLocalHostName() {
        Vector<LocalHostName> v = new Vector<LocalHostName>();
        for (Transportable child: children.get(270))
        {
            v.add((LocalHostName)child);
        }
        return v;
    }
    public int getLocalHostNameCount()
    {
        ChildGroup childGroup = children.get(270);
        return childGroup.size();
    }
    public LocalHostName getLocalHostName(int index)
    {
        ChildGroup childGroup = children.get(270);
        return (LocalHostName)childGroup.get(index);
    }
    public void setLocalHostName(int index, LocalHostName value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeLocalHostName(LocalHostName value){ removeChild(value); }
    public void addUserName(UserName value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addUserName(int index, UserName value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 271 into a new Vector of UserName.
     */
    public Vector<UserName> getUserName() {
        Vector<UserName> v = new Vector<UserName>();
        for (Transportable child: children.get(271))
        {
            v.add((UserName)child);
        }
        return v;
    }
    public int getUserNameCount()
    {
        ChildGroup childGroup = children.get(271);
        return childGroup.size();
    }
    public UserName getUserName(int index)
    {
        ChildGroup childGroup = children.get(271);
        return (UserName)childGroup.get(index);
    }
    public void setUserName(int index, UserName value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeUserName(UserName value){ removeChild(value); }
    public void addFileExists(FileExists value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addFileExists(int index, FileExists value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 272 into a new Vector of FileExists.
     */
    public Vector<FileExists> getFileExists() {
        Vector<FileExists> v = new Vector<FileExists>();
        for (Transportable child: children.get(272))
        {
            v.add((FileExists)child);
        }
        return v;
    }
    public int getFileExistsCount()
    {
        ChildGroup childGroup = children.get(272);
        return childGroup.size();
    }
    public FileExists getFileExists(int index)
    {
        ChildGroup childGroup = children.get(272);
        return (FileExists)childGroup.get(index);
    }
    public void setFileExists(int index, FileExists value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeFileExists(FileExists value){ removeChild(value); }
    public void addOSVersion(OSVersion value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addOSVersion(int index, OSVersion value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 273 into a new Vector of OSVersion.
     */
    public Vector<OSVersion> getOSVersion() {
        Vector<OSVersion> v = new Vector<OSVersion>();
        for (Transportable child: children.get(273))
        {
            v.add((OSVersion)child);
        }
        return v;
    }
    public int getOSVersionCount()
    {
        ChildGroup childGroup = children.get(273);
        return childGroup.size();
    }
    public OSVersion getOSVersion(int index)
    {
        ChildGroup childGroup = children.get(273);
        return (OSVersion)childGroup.get(index);
    }
    public void setOSVersion(int index, OSVersion value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeOSVersion(OSVersion value){ removeChild(value); }
    public void addDnsResolve(DnsResolve value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addDnsResolve(int index, DnsResolve value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * DnsResolve reads group 240, although its accessors appear after OSVersion here.
     */
    public Vector<DnsResolve> getDnsResolve() {
        Vector<DnsResolve> v = new Vector<DnsResolve>();
        for (Transportable child: children.get(240))
        {
            v.add((DnsResolve)child);
        }
        return v;
    }
    public int getDnsResolveCount()
    {
        ChildGroup childGroup = children.get(240);
        return childGroup.size();
    }
    public DnsResolve getDnsResolve(int index)
    {
        ChildGroup childGroup = children.get(240);
        return (DnsResolve)childGroup.get(index);
    }
    public void setDnsResolve(int index, DnsResolve value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeDnsResolve(DnsResolve value){ removeChild(value); }
    public void addAlRegistry(AlRegistry value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addAlRegistry(int index, AlRegistry value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 242 into a new Vector of AlRegistry.
     */
    public Vector<AlRegistry> getAlRegistry() {
        Vector<AlRegistry> v = new Vector<AlRegistry>();
        for (Transportable child: children.get(242))
        {
            v.add((AlRegistry)child);
        }
        return v;
    }
    public int getAlRegistryCount()
    {
        ChildGroup childGroup = children.get(242);
        return childGroup.size();
    }
    public AlRegistry getAlRegistry(int index)
    {
        ChildGroup childGroup = children.get(242);
        return (AlRegistry)childGroup.get(index);
    }
    public void setAlRegistry(int index, AlRegistry value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeAlRegistry(AlRegistry value){ removeChild(value); }
    public void addWirelessSSID(WirelessSSID value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addWirelessSSID(int index, WirelessSSID value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 246 into a new Vector of WirelessSSID.
     */
    public Vector<WirelessSSID> getWirelessSSID() {
        Vector<WirelessSSID> v = new Vector<WirelessSSID>();
        for (Transportable child: children.get(246))
        {
            v.add((WirelessSSID)child);
        }
        return v;
    }
    public int getWirelessSSIDCount()
    {
        ChildGroup childGroup = children.get(246);
        return childGroup.size();
    }
    public WirelessSSID getWirelessSSID(int index)
    {
        ChildGroup childGroup = children.get(246);
        return (WirelessSSID)childGroup.get(index);
    }
    public void setWirelessSSID(int index, WirelessSSID value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeWirelessSSID(WirelessSSID value){ removeChild(value); }
    public void addNICDescription(NICDescription value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addNICDescription(int index, NICDescription value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 247 into a new Vector of NICDescription.
     */
    public Vector<NICDescription> getNICDescription() {
        Vector<NICDescription> v = new Vector<NICDescription>();
        for (Transportable child: children.get(247))
        {
            v.add((NICDescription)child);
        }
        return v;
    }
    public int getNICDescriptionCount()
    {
        ChildGroup childGroup = children.get(247);
        return childGroup.size();
    }
    public NICDescription getNICDescription(int index)
    {
        ChildGroup childGroup = children.get(247);
        return (NICDescription)childGroup.get(index);
    }
    public void setNICDescription(int index, NICDescription value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeNICDescription(NICDescription value){ removeChild(value); }
    public void addDomainName(DomainName value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addDomainName(int index, DomainName value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 248 into a new Vector of DomainName.
     */
    public Vector<DomainName> getDomainName() {
        Vector<DomainName> v = new Vector<DomainName>();
        for (Transportable child: children.get(248))
        {
            v.add((DomainName)child);
        }
        return v;
    }
    public int getDomainNameCount()
    {
        ChildGroup childGroup = children.get(248);
        return childGroup.size();
    }
    public DomainName getDomainName(int index)
    {
        ChildGroup childGroup = children.get(248);
        return (DomainName)childGroup.get(index);
    }
    public void setDomainName(int index, DomainName value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeDomainName(DomainName value){ removeChild(value); }
    public void addRemoteDeviceCommunication(RemoteDeviceCommunication value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addRemoteDeviceCommunication(int index, RemoteDeviceCommunication value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Copies group 249 into a new Vector of RemoteDeviceCommunication.
     */
    public Vector<RemoteDeviceCommunication> getRemoteDeviceCommunication() {
        Vector<RemoteDeviceCommunication> v = new Vector<RemoteDeviceCommunication>();
        for (Transportable child: children.get(249))
        {
            v.add((RemoteDeviceCommunication)child);
        }
        return v;
    }
    public int getRemoteDeviceCommunicationCount()
    {
        ChildGroup childGroup = children.get(249);
        return childGroup.size();
    }
    public RemoteDeviceCommunication getRemoteDeviceCommunication(int index)
    {
        ChildGroup childGroup = children.get(249);
        return (RemoteDeviceCommunication)childGroup.get(index);
    }
    public void setRemoteDeviceCommunication(int index, RemoteDeviceCommunication value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeRemoteDeviceCommunication(RemoteDeviceCommunication value){ removeChild(value); }
    public void addICMPRequest(ICMPRequest value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(value); }
    public void addICMPRequest(int index, ICMPRequest value){if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!"); addChild(index, value); }
    /**
     * Reads group 735, the one key outside the 227 to 273 range used by the others.
     */
    public Vector<ICMPRequest> getICMPRequest() {
        Vector<ICMPRequest> v = new Vector<ICMPRequest>();
        for (Transportable child: children.get(735))
        {
            v.add((ICMPRequest)child);
        }
        return v;
    }
    public int getICMPRequestCount()
    {
        ChildGroup childGroup = children.get(735);
        return childGroup.size();
    }
    public ICMPRequest getICMPRequest(int index)
    {
        ChildGroup childGroup = children.get(735);
        return (ICMPRequest)childGroup.get(index);
    }
    public void setICMPRequest(int index, ICMPRequest value)
    {
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    public void removeICMPRequest(ICMPRequest value){ removeChild(value); }

    /**
     * Type number for this class; 226 differs from every child group key registered in the
     * constructor.
     */
    public int getObjectType(){return 226;}

    /**
     * Both exporters call this first, but it adds no checks and throws nothing of its own.
     */
    public void validate() throws ValidationException
    {
    }

	/**
	 * Files a child produced by the SAX parse into its group by testing its runtime type in turn.
	 * The first match adds it, marks the object not clean and returns; an object of any other type
	 * is left out without error. Exceptions from the add calls are wrapped in SAXException, but
	 * the read-only java.lang.Error is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		// Obsolete items go to the inherited obsolete-item list outside any try block, so a
		// failure there is not wrapped in SAXException.
		if(sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		    return;
		}
		if(sonObject instanceof GatewayAddress)
		{
			try
			{
				addGatewayAddress((GatewayAddress)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof DhcpServerAddress)
		{
			try
			{
				addDhcpServerAddress((DhcpServerAddress)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof LocalHostAddress)
		{
			try
			{
				addLocalHostAddress((LocalHostAddress)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof WinsServerAddress)
		{
			try
			{
				addWinsServerAddress((WinsServerAddress)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof DnsServerAddress)
		{
			try
			{
				addDnsServerAddress((DnsServerAddress)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		// CmsConnection goes through setOptCmsConnection rather than an add method, matching its
		// single slot in group 233.
		if(sonObject instanceof CmsConnection)
		{
			try
			{
				setOptCmsConnection((CmsConnection)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof NetworkConnection)
		{
			try
			{
				addNetworkConnection((NetworkConnection)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		// AlHostIntegrity likewise goes through its single-slot setter for group 238.
		if(sonObject instanceof AlHostIntegrity)
		{
			try
			{
				setOptAlHostIntegrity((AlHostIntegrity)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof LocalHostName)
		{
			try
			{
				addLocalHostName((LocalHostName)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof UserName)
		{
			try
			{
				addUserName((UserName)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof FileExists)
		{
			try
			{
				addFileExists((FileExists)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof OSVersion)
		{
			try
			{
				addOSVersion((OSVersion)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		// TpmDevice is tested after OSVersion although it is registered earlier; because the first
		// matching instanceof wins, the order of these tests matters only if one child class
		// extends another.
		if(sonObject instanceof TpmDevice)
		{
			try
			{
				addTpmDevice((TpmDevice)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof DnsResolve)
		{
			try
			{
				addDnsResolve((DnsResolve)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof AlRegistry)
		{
			try
			{
				addAlRegistry((AlRegistry)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof WirelessSSID)
		{
			try
			{
				addWirelessSSID((WirelessSSID)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof NICDescription)
		{
			try
			{
				addNICDescription((NICDescription)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof DomainName)
		{
			try
			{
				addDomainName((DomainName)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof RemoteDeviceCommunication)
		{
			try
			{
				addRemoteDeviceCommunication((RemoteDeviceCommunication)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
		if(sonObject instanceof ICMPRequest)
		{
			try
			{
				addICMPRequest((ICMPRequest)sonObject);
				setClean(false);
			    return;
			}
			catch (Exception e)
			{
				throw new org.xml.sax.SAXException(e);
			}
		}
	}
	/**
	 * Text content inside AlSignature is discarded; only attributes and child objects carry data.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{
	}
	/**
	 * Only an exact "1" sets enable to true; "0", "true" or any other present value sets it to
	 * false, and an absent attribute leaves the field as it was. The whole attribute set is then
	 * handed to readElement, and any exception from either step is rethrown as SAXException.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException
	{
		try
		{
			String value = attris.getValue("Enable");
			if (value!=null) enable = "1".equals(value);
			readElement(attris);
		}
		catch (Exception e)
		{
			throw new org.xml.sax.SAXException(e);
		}
	}
	/**
	 * Marks this object read-only first, then every member of each child group and each obsolete
	 * item, so later add and set calls here throw Error.
	 */
	public void setReadonly()
	{
		super.setReadonly();
        // Each count is read once before its loop; the loop only calls setReadonly on members and
        // does not resize the group.
        int objCnt = getGatewayAddressCount();
        for (int i=0; i<objCnt; i++) {getGatewayAddress(i).setReadonly();}
        objCnt = getDhcpServerAddressCount();
        for (int i=0; i<objCnt; i++) {getDhcpServerAddress(i).setReadonly();}
        objCnt = getLocalHostAddressCount();
        for (int i=0; i<objCnt; i++) {getLocalHostAddress(i).setReadonly();}
        objCnt = getWinsServerAddressCount();
        for (int i=0; i<objCnt; i++) {getWinsServerAddress(i).setReadonly();}
        objCnt = getDnsServerAddressCount();
        for (int i=0; i<objCnt; i++) {getDnsServerAddress(i).setReadonly();}
        // The single-slot children are fetched twice, once for the null test and once for the
        // call, and both fetches return element 0 of the same group.
        if (getOptCmsConnection() != null) {getOptCmsConnection().setReadonly();}
        objCnt = getNetworkConnectionCount();
        for (int i=0; i<objCnt; i++) {getNetworkConnection(i).setReadonly();}
        if (getOptAlHostIntegrity() != null) {getOptAlHostIntegrity().setReadonly();}
        objCnt = getTpmDeviceCount();
        for (int i=0; i<objCnt; i++) {getTpmDevice(i).setReadonly();}
        objCnt = getLocalHostNameCount();
        for (int i=0; i<objCnt; i++) {getLocalHostName(i).setReadonly();}
        objCnt = getUserNameCount();
        for (int i=0; i<objCnt; i++) {getUserName(i).setReadonly();}
        objCnt = getFileExistsCount();
        for (int i=0; i<objCnt; i++) {getFileExists(i).setReadonly();}
        objCnt = getOSVersionCount();
        for (int i=0; i<objCnt; i++) {getOSVersion(i).setReadonly();}
        objCnt = getDnsResolveCount();
        for (int i=0; i<objCnt; i++) {getDnsResolve(i).setReadonly();}
        objCnt = getAlRegistryCount();
        for (int i=0; i<objCnt; i++) {getAlRegistry(i).setReadonly();}
        objCnt = getWirelessSSIDCount();
        for (int i=0; i<objCnt; i++) {getWirelessSSID(i).setReadonly();}
        objCnt = getNICDescriptionCount();
        for (int i=0; i<objCnt; i++) {getNICDescription(i).setReadonly();}
        objCnt = getDomainNameCount();
        for (int i=0; i<objCnt; i++) {getDomainName(i).setReadonly();}
        objCnt = getRemoteDeviceCommunicationCount();
        for (int i=0; i<objCnt; i++) {getRemoteDeviceCommunication(i).setReadonly();}
        objCnt = getICMPRequestCount();
        for (int i=0; i<objCnt; i++) {getICMPRequest(i).setReadonly();}
        
        // Unlike the loops above, this one re-reads the count on every pass.
        for(int i=0; i< getObsoleteItemCount(); i++)
        {
        	ObsoleteItem o = getObsoleteItem(i);
        	o.setReadonly();
        }
	}

	/**
	 * Nothing is checked here after SAX parsing completes.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException
    {
    }
    
    /**
     * Fills this object from a DOM element and rejects any element not named AlSignature with
     * ValidationException. It reads Enable, then for each group builds a new child, imports its
     * element and adds it, and finally reads the obsolete items. New members are appended to
     * whatever the groups already hold, so importing into a populated object keeps the earlier
     * members.
     */
    public void importFromElement(Element element) throws ValidationException
	{
		if (!"AlSignature".equals(element.getNodeName())) throw new ValidationException("AlSignature: can't import element("+element.getNodeName()+")!");
		{
			// Same rule as initByAttributes: an exact "1" is true, any other present value is
			// false, and an absent attribute leaves the field unchanged.
			String value = XMLHelper.getAttribute(element, "Enable");
			if (value!=null) enable = "1".equals(value);
		}
		{
			// Each child is fully imported before it is added, so an exception from a child's
			// importFromElement leaves the earlier groups filled and this group partly filled.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GatewayAddress");
			for(int i=0; i<v.size(); i++)
			{
				GatewayAddress gatewayAddressObj = new GatewayAddress();
				gatewayAddressObj.importFromElement(v.get(i));
				addGatewayAddress(gatewayAddressObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DhcpServerAddress");
			for(int i=0; i<v.size(); i++)
			{
				DhcpServerAddress dhcpServerAddressObj = new DhcpServerAddress();
				dhcpServerAddressObj.importFromElement(v.get(i));
				addDhcpServerAddress(dhcpServerAddressObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LocalHostAddress");
			for(int i=0; i<v.size(); i++)
			{
				LocalHostAddress localHostAddressObj = new LocalHostAddress();
				localHostAddressObj.importFromElement(v.get(i));
				addLocalHostAddress(localHostAddressObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "WinsServerAddress");
			for(int i=0; i<v.size(); i++)
			{
				WinsServerAddress winsServerAddressObj = new WinsServerAddress();
				winsServerAddressObj.importFromElement(v.get(i));
				addWinsServerAddress(winsServerAddressObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DnsServerAddress");
			for(int i=0; i<v.size(); i++)
			{
				DnsServerAddress dnsServerAddressObj = new DnsServerAddress();
				dnsServerAddressObj.importFromElement(v.get(i));
				addDnsServerAddress(dnsServerAddressObj);
			}
		}
		{
			// Only the first CmsConnection element is imported; any further ones are ignored.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "CmsConnection");
			if (v.size()>0)
			{
				CmsConnection cmsConnectionObj = new CmsConnection();
				cmsConnectionObj.importFromElement(v.get(0));
				setOptCmsConnection(cmsConnectionObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "NetworkConnection");
			for(int i=0; i<v.size(); i++)
			{
				NetworkConnection networkConnectionObj = new NetworkConnection();
				networkConnectionObj.importFromElement(v.get(i));
				addNetworkConnection(networkConnectionObj);
			}
		}
		{
			// Only the first AlHostIntegrity element is imported; any further ones are ignored.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AlHostIntegrity");
			if (v.size()>0)
			{
				AlHostIntegrity alHostIntegrityObj = new AlHostIntegrity();
				alHostIntegrityObj.importFromElement(v.get(0));
				setOptAlHostIntegrity(alHostIntegrityObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "TpmDevice");
			for(int i=0; i<v.size(); i++)
			{
				TpmDevice tpmDeviceObj = new TpmDevice();
				tpmDeviceObj.importFromElement(v.get(i));
				addTpmDevice(tpmDeviceObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LocalHostName");
			for(int i=0; i<v.size(); i++)
			{
				LocalHostName localHostNameObj = new LocalHostName();
				localHostNameObj.importFromElement(v.get(i));
				addLocalHostName(localHostNameObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "UserName");
			for(int i=0; i<v.size(); i++)
			{
				UserName userNameObj = new UserName();
				userNameObj.importFromElement(v.get(i));
				addUserName(userNameObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FileExists");
			for(int i=0; i<v.size(); i++)
			{
				FileExists fileExistsObj = new FileExists();
				fileExistsObj.importFromElement(v.get(i));
				addFileExists(fileExistsObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OSVersion");
			for(int i=0; i<v.size(); i++)
			{
				OSVersion oSVersionObj = new OSVersion();
				oSVersionObj.importFromElement(v.get(i));
				addOSVersion(oSVersionObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DnsResolve");
			for(int i=0; i<v.size(); i++)
			{
				DnsResolve dnsResolveObj = new DnsResolve();
				dnsResolveObj.importFromElement(v.get(i));
				addDnsResolve(dnsResolveObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "AlRegistry");
			for(int i=0; i<v.size(); i++)
			{
				AlRegistry alRegistryObj = new AlRegistry();
				alRegistryObj.importFromElement(v.get(i));
				addAlRegistry(alRegistryObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "WirelessSSID");
			for(int i=0; i<v.size(); i++)
			{
				WirelessSSID wirelessSSIDObj = new WirelessSSID();
				wirelessSSIDObj.importFromElement(v.get(i));
				addWirelessSSID(wirelessSSIDObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "NICDescription");
			for(int i=0; i<v.size(); i++)
			{
				NICDescription nICDescriptionObj = new NICDescription();
				nICDescriptionObj.importFromElement(v.get(i));
				addNICDescription(nICDescriptionObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DomainName");
			for(int i=0; i<v.size(); i++)
			{
				DomainName domainNameObj = new DomainName();
				domainNameObj.importFromElement(v.get(i));
				addDomainName(domainNameObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "RemoteDeviceCommunication");
			for(int i=0; i<v.size(); i++)
			{
				RemoteDeviceCommunication remoteDeviceCommunicationObj = new RemoteDeviceCommunication();
				remoteDeviceCommunicationObj.importFromElement(v.get(i));
				addRemoteDeviceCommunication(remoteDeviceCommunicationObj);
			}
		}
		{
			ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ICMPRequest");
			for(int i=0; i<v.size(); i++)
			{
				ICMPRequest iCMPRequestObj = new ICMPRequest();
				iCMPRequestObj.importFromElement(v.get(i));
				addICMPRequest(iCMPRequestObj);
			}
		}
		
		// ObsoleteItem elements are read here directly, from their attributes, rather than through
		// an importFromElement call.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// A missing DeletedI aborts the import with ValidationException, after all child
			// groups have already been added.
			if(deletedI == null)
				throw new ValidationException("AlSignature/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
			{
				// DeletedT must parse as a long; for example, "1700" becomes 1700L, while "17a"
				// raises NumberFormatException, which is rethrown as ValidationException carrying
				// its message.
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AlSignature/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement receives the whole element once the typed content has been read, and
		// setClean(false) follows, as in placeSonObject.
		readElement(element);
		setClean(false);
	}

	/**
	 * Builds a new AlSignature element in doc: Enable as "1" or "0" when set, then each child's
	 * own exported element in the order getChildren returns them, then one ObsoleteItem element
	 * per obsolete item. updateElement is applied to the finished element before it is returned.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
        validate();
        Element element = doc.createElement("AlSignature");
		if (enable!=null) element.setAttribute("Enable", enable?"1":"0");
        Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++)
        {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
		for(int i =0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left off the element; for example, a DeletedT of 42 is written
			// as DeletedT="42".
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
        updateElement(element);
        return element;
	}

	/**
	 * Serializes without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes this object as UTF-8 XML text straight to the stream, without building a DOM. The
	 * output is the opening tag with its attributes, then children and obsolete items, an optional
	 * Metadata element, and finally either a self-closing end or a closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<AlSignature ");
            // Each attribute is appended with a trailing space, and the trim before writing drops
            // the last space, so the tag can be ended with '>' or "/>" directly.
            if (enable!=null) strAttrs.append("Enable=").append(enable?"\"1\" ":"\"0\" ");
            // With the constructor's "schema" value this writes NameSpace="schema"; a null or
            // blank nameSpace omits the attribute.
            if(nameSpace != null && nameSpace.trim().length() > 0)
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // The four underscore attributes are written on every call, taken from the inherited
            // getters.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The opening tag is left unterminated here; the closed flag records whether '>' has
            // been written, so the right ending can be chosen at the end.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // Any child or obsolete item forces the long form. Children are written with their
            // one-argument doSerialize, so metadata is never requested for them.
            if(cNum > 0 || oNum > 0)
            {
            	os_for_xml_generating.write('>');
            	closed = true;
                for(int i=0; i<v.size(); i++)
                {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
				for(int i =0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
            }
            
            //to generate metadata if needed
        	if(appendMetadata)
        	{
	        	// Metadata is emitted only when it is requested and present; if nothing has been
	        	// written yet, it still forces '>' so that the Metadata element sits inside the
	        	// tag.
	        	MetadataAttributes metadata = getMetadataAttributes();        	
	        	if(metadata != null)
	        	{
	        		if(!closed)
	        		{
	        			os_for_xml_generating.write('>');
	        			closed = true;
	        		}
	        		// Owner is added only when non-null, and the Metadata element itself is always
	        		// self-closing.
	        		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
	        		metaStr.append(metadata.getChecksum()).append("\"");
	        		if(metadata.getOwner() != null)
	        			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
	        		metaStr.append("/>");
	        		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	        	}
        	}
        	
            // For example, with nameSpace "schema", Enable unset and no children, obsolete items
            // or metadata, the output is <AlSignature NameSpace="schema" _i=".." _t=".." _d=".."
            // _v=".."/>. With one child, the same tag ends in '>' and is followed by the child
            // text and </AlSignature>.
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</AlSignature>".getBytes("UTF-8"));
            }
        }
        catch (IOException e)
        {
            // Only the message of the IOException is kept; its type and cause are not carried into
            // the ValidationException.
            throw new ValidationException(e.getMessage());
        }
	}
}

//Import Tree
/*
0 : <AlSignature
1 : <GatewayAddress
2 : <DhcpServerAddress
3 : <LocalHostAddress
4 : <WinsServerAddress
5 : <DnsServerAddress
6 : <CmsConnection
7 : <NetworkConnection
8 : <AlHostIntegrity
9 : <TpmDevice
10 : <DnsResolve
11 : <AlRegistry
12 : <WirelessSSID
13 : <NICDescription
14 : <DomainName
15 : <RemoteDeviceCommunication
16 : <ICMPRequest
17 : <ObsoleteItem
*/
