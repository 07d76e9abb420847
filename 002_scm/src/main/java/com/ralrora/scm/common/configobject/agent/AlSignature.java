/*
 * Models one "AlSignature" element of the agent configuration as a tree node: two optional boolean
 * attributes, Enable and Include, plus eighteen child groups kept in the inherited children map.
 * The constructor registers each group under a numeric key, and the typed accessors read a group
 * back by that same key. Mutations go through addChild/setChild/removeChild, and every add or set
 * first checks isReadonly. Objects are built either by SAX (initByAttributes, then placeSonObject
 * per parsed child) or from a DOM element (importFromElement). They are written out either as a
 * DOM element (exportToElement) or as raw UTF-8 XML bytes (doSerialize).
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AlSignature extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * Both are null until an attribute or setter supplies a value, so null stands for "attribute
     * absent". exportToElement and doSerialize omit the attribute in that case rather than writing
     * the getDef value.
     */
    private Boolean           enable, include;

    /**
     * Sets nameSpace to "agent", which doSerialize later writes out as the NameSpace attribute. It
     * also creates one empty ChildGroup per accepted child kind, so every later children.get(key)
     * in this class finds a group rather than null.
     */
    public AlSignature() {
        nameSpace = "agent";
        // The key 327721 is the one the GatewayAddress accessors read. Each put pairs a key with
        // the accessors that use the same literal, so changing a key here means changing it in
        // those accessors too.
        children.put(327721, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327722, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327723, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327724, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327725, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327728, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327729, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327730, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327731, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327732, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327733, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        // The groups under 327735 and 327738 are built with (0, 1) instead of (0,
        // Integer.MAX_VALUE). They are the two groups read through getOpt accessors, which only
        // ever look at index 0.
        children.put(327735, new ChildGroup(
                                            0,
                                            1));
        children.put(327738, new ChildGroup(
                                            0,
                                            1));
        children.put(327740, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327741, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327742, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        children.put(327743, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
        // The last key, 328201, breaks the run of 3277xx keys. It is the group that the
        // ICMPRequest accessors read.
        children.put(328201, new ChildGroup(
                                            0,
                                            Integer.MAX_VALUE));
    }

    /**
     * This is the same literal that importFromElement requires as the element name and that both
     * export paths write as the tag name.
     */
    public String getObjectTypeName() {
        return "AlSignature";
    }

    /**
     * This is a fixed default, separate from the stored field. getOptEnable can still return null
     * when no Enable attribute or setter call has supplied a value.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    /**
     * Returns the raw field, so null means unset rather than false. Use getDefEnable for the
     * fallback value.
     */
    public Boolean getOptEnable() {
        return this.enable;
    }

    /**
     * This throws java.lang.Error, not an Exception, so callers that catch Exception, including
     * the SAX wrappers in placeSonObject, do not intercept it. A null val is accepted and returns
     * the attribute to the absent state.
     */
    public void setOptEnable(Boolean val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.enable = val;
    }

    /**
     * This is a fixed default like getDefEnable. The stored include field stays null until it is
     * set.
     */
    public Boolean getDefInclude() {
        return Boolean.TRUE;
    }

    public Boolean getOptInclude() {
        return this.include;
    }

    /**
     * Follows the same readonly rule as setOptEnable. Passing null clears the value so that export
     * leaves Include out.
     */
    public void setOptInclude(Boolean val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.include = val;
    }

    /**
     * Appends through the inherited addChild. The group it lands in is not chosen here, while the
     * getters below read group 327721.
     */
    public void addGatewayAddress(GatewayAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    /**
     * This is the positional form of the add above, with the same readonly check. It passes
     * position straight to addChild without any range check here.
     */
    public void addGatewayAddress(int position, GatewayAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    /**
     * Builds a new Vector on each call by copying group 327721 in index order. Adding to or
     * removing from the returned Vector leaves the stored children unchanged, so edits must go
     * through the add, set and remove methods.
     */
    public Vector<GatewayAddress> getGatewayAddress() {
        Vector<GatewayAddress> v = new Vector<GatewayAddress>();
        ChildGroup c = children.get(327721);
        for (int i = 0; i < c.size(); i++) {
            v.add((GatewayAddress) c.get(i));
        }
        return v;
    }

    /**
     * Reads the size of group 327721 directly, without building the Vector that
     * getGatewayAddress() creates. setReadonly uses it as the loop bound.
     */
    public int getGatewayAddressCount() {
        ChildGroup c = children.get(327721);
        return c.size();
    }

    /**
     * Casts whatever group 327721 holds at position to GatewayAddress. Positions count from 0,
     * matching the loop in getGatewayAddress().
     */
    public GatewayAddress getGatewayAddress(int position) {
        ChildGroup c = children.get(327721);
        return (GatewayAddress) c.get(position);
    }

    /**
     * Replaces the child at position through the inherited setChild after the readonly check.
     */
    public void setGatewayAddress(int position, GatewayAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    /**
     * Delegates to the inherited removeChild, which is passed the object itself rather than an
     * index.
     */
    public void removeGatewayAddress(GatewayAddress val) {
        removeChild(val);
    }

    /**
     * DhcpServerAddress children follow the same add, get, count, set and remove pattern as
     * GatewayAddress, reading group 327722.
     */
    public void addDhcpServerAddress(DhcpServerAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addDhcpServerAddress(int position, DhcpServerAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    /**
     * Copies group 327722 into a new Vector, so the caller gets a snapshot.
     */
    public Vector<DhcpServerAddress> getDhcpServerAddress() {
        Vector<DhcpServerAddress> v = new Vector<DhcpServerAddress>();
        ChildGroup c = children.get(327722);
        for (int i = 0; i < c.size(); i++) {
            v.add((DhcpServerAddress) c.get(i));
        }
        return v;
    }

    public int getDhcpServerAddressCount() {
        ChildGroup c = children.get(327722);
        return c.size();
    }

    public DhcpServerAddress getDhcpServerAddress(int position) {
        ChildGroup c = children.get(327722);
        return (DhcpServerAddress) c.get(position);
    }

    public void setDhcpServerAddress(int position, DhcpServerAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeDhcpServerAddress(DhcpServerAddress val) {
        removeChild(val);
    }

    /**
     * LocalHostAddress accessors use group 327723, with the same readonly checks on add and set.
     */
    public void addLocalHostAddress(LocalHostAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addLocalHostAddress(int position, LocalHostAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    /**
     * This is a snapshot copy of group 327723, in stored order.
     */
    public Vector<LocalHostAddress> getLocalHostAddress() {
        Vector<LocalHostAddress> v = new Vector<LocalHostAddress>();
        ChildGroup c = children.get(327723);
        for (int i = 0; i < c.size(); i++) {
            v.add((LocalHostAddress) c.get(i));
        }
        return v;
    }

    public int getLocalHostAddressCount() {
        ChildGroup c = children.get(327723);
        return c.size();
    }

    public LocalHostAddress getLocalHostAddress(int position) {
        ChildGroup c = children.get(327723);
        return (LocalHostAddress) c.get(position);
    }

    public void setLocalHostAddress(int position, LocalHostAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeLocalHostAddress(LocalHostAddress val) {
        removeChild(val);
    }

    /**
     * CmsConnection accessors use group 327724.
     */
    public void addCmsConnection(CmsConnection val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addCmsConnection(int position, CmsConnection val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<CmsConnection> getCmsConnection() {
        Vector<CmsConnection> v = new Vector<CmsConnection>();
        ChildGroup c = children.get(327724);
        for (int i = 0; i < c.size(); i++) {
            v.add((CmsConnection) c.get(i));
        }
        return v;
    }

    public int getCmsConnectionCount() {
        ChildGroup c = children.get(327724);
        return c.size();
    }

    public CmsConnection getCmsConnection(int position) {
        ChildGroup c = children.get(327724);
        return (CmsConnection) c.get(position);
    }

    public void setCmsConnection(int position, CmsConnection val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeCmsConnection(CmsConnection val) {
        removeChild(val);
    }

    /**
     * NetworkConnection accessors use group 327725. Keys 327726 and 327727 are not registered in
     * the constructor.
     */
    public void addNetworkConnection(NetworkConnection val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addNetworkConnection(int position, NetworkConnection val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<NetworkConnection> getNetworkConnection() {
        Vector<NetworkConnection> v = new Vector<NetworkConnection>();
        ChildGroup c = children.get(327725);
        for (int i = 0; i < c.size(); i++) {
            v.add((NetworkConnection) c.get(i));
        }
        return v;
    }

    public int getNetworkConnectionCount() {
        ChildGroup c = children.get(327725);
        return c.size();
    }

    public NetworkConnection getNetworkConnection(int position) {
        ChildGroup c = children.get(327725);
        return (NetworkConnection) c.get(position);
    }

    public void setNetworkConnection(int position, NetworkConnection val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeNetworkConnection(NetworkConnection val) {
        removeChild(val);
    }

    /**
     * AlHostIntegrity accessors use group 327728.
     */
    public void addAlHostIntegrity(AlHostIntegrity val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addAlHostIntegrity(int position, AlHostIntegrity val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<AlHostIntegrity> getAlHostIntegrity() {
        Vector<AlHostIntegrity> v = new Vector<AlHostIntegrity>();
        ChildGroup c = children.get(327728);
        for (int i = 0; i < c.size(); i++) {
            v.add((AlHostIntegrity) c.get(i));
        }
        return v;
    }

    public int getAlHostIntegrityCount() {
        ChildGroup c = children.get(327728);
        return c.size();
    }

    public AlHostIntegrity getAlHostIntegrity(int position) {
        ChildGroup c = children.get(327728);
        return (AlHostIntegrity) c.get(position);
    }

    public void setAlHostIntegrity(int position, AlHostIntegrity val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeAlHostIntegrity(AlHostIntegrity val) {
        removeChild(val);
    }

    /**
     * TPMDevice accessors use group 327729.
     */
    public void addTPMDevice(TPMDevice val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addTPMDevice(int position, TPMDevice val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<TPMDevice> getTPMDevice() {
        Vector<TPMDevice> v = new Vector<TPMDevice>();
        ChildGroup c = children.get(327729);
        for (int i = 0; i < c.size(); i++) {
            v.add((TPMDevice) c.get(i));
        }
        return v;
    }

    public int getTPMDeviceCount() {
        ChildGroup c = children.get(327729);
        return c.size();
    }

    public TPMDevice getTPMDevice(int position) {
        ChildGroup c = children.get(327729);
        return (TPMDevice) c.get(position);
    }

    public void setTPMDevice(int position, TPMDevice val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeTPMDevice(TPMDevice val) {
        removeChild(val);
    }

    /**
     * DnsServerAddress accessors use group 327730.
     */
    public void addDnsServerAddress(DnsServerAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addDnsServerAddress(int position, DnsServerAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<DnsServerAddress> getDnsServerAddress() {
        Vector<DnsServerAddress> v = new Vector<DnsServerAddress>();
        ChildGroup c = children.get(327730);
        for (int i = 0; i < c.size(); i++) {
            v.add((DnsServerAddress) c.get(i));
        }
        return v;
    }

    public int getDnsServerAddressCount() {
        ChildGroup c = children.get(327730);
        return c.size();
    }

    public DnsServerAddress getDnsServerAddress(int position) {
        ChildGroup c = children.get(327730);
        return (DnsServerAddress) c.get(position);
    }

    public void setDnsServerAddress(int position, DnsServerAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeDnsServerAddress(DnsServerAddress val) {
        removeChild(val);
    }

    /**
     * WinsServerAddress accessors use group 327731.
     */
    public void addWinsServerAddress(WinsServerAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addWinsServerAddress(int position, WinsServerAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<WinsServerAddress> getWinsServerAddress() {
        Vector<WinsServerAddress> v = new Vector<WinsServerAddress>();
        ChildGroup c = children.get(327731);
        for (int i = 0; i < c.size(); i++) {
            v.add((WinsServerAddress) c.get(i));
        }
        return v;
    }

    public int getWinsServerAddressCount() {
        ChildGroup c = children.get(327731);
        return c.size();
    }

    public WinsServerAddress getWinsServerAddress(int position) {
        ChildGroup c = children.get(327731);
        return (WinsServerAddress) c.get(position);
    }

    public void setWinsServerAddress(int position, WinsServerAddress val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeWinsServerAddress(WinsServerAddress val) {
        removeChild(val);
    }

    /**
     * DnsServerName accessors use group 327732.
     */
    public void addDnsServerName(DnsServerName val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addDnsServerName(int position, DnsServerName val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<DnsServerName> getDnsServerName() {
        Vector<DnsServerName> v = new Vector<DnsServerName>();
        ChildGroup c = children.get(327732);
        for (int i = 0; i < c.size(); i++) {
            v.add((DnsServerName) c.get(i));
        }
        return v;
    }

    public int getDnsServerNameCount() {
        ChildGroup c = children.get(327732);
        return c.size();
    }

    public DnsServerName getDnsServerName(int position) {
        ChildGroup c = children.get(327732);
        return (DnsServerName) c.get(position);
    }

    public void setDnsServerName(int position, DnsServerName val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeDnsServerName(DnsServerName val) {
        removeChild(val);
    }

    /**
     * WinsServerName accessors use group 327733.
     */
    public void addWinsServerName(WinsServerName val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addWinsServerName(int position, WinsServerName val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<WinsServerName> getWinsServerName() {
        Vector<WinsServerName> v = new Vector<WinsServerName>();
        ChildGroup c = children.get(327733);
        for (int i = 0; i < c.size(); i++) {
            v.add((WinsServerName) c.get(i));
        }
        return v;
    }

    public int getWinsServerNameCount() {
        ChildGroup c = children.get(327733);
        return c.size();
    }

    public WinsServerName getWinsServerName(int position) {
        ChildGroup c = children.get(327733);
        return (WinsServerName) c.get(position);
    }

    public void setWinsServerName(int position, WinsServerName val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeWinsServerName(WinsServerName val) {
        removeChild(val);
    }

    /**
     * Returns the first element of group 327735, or null when the group is empty. Any element past
     * index 0 would not be reachable through this accessor.
     */
    public RegistryEntry getOptRegistryEntry() {
        ChildGroup c = children.get(327735);
        if (c.size() > 0) {
            return (RegistryEntry) c.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null removes the current RegistryEntry if one exists and does nothing otherwise. A non-null
     * value goes to setChild(val) with no position, unlike the positional setChild used by the
     * list setters. Both branches sit behind the readonly check.
     */
    public void setOptRegistryEntry(RegistryEntry val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (val == null) {
            RegistryEntry obj = getOptRegistryEntry();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(val);
        }
    }

    /**
     * Reads index 0 of group 327738, returning null when the group is empty.
     */
    public DNSResolvedName getOptDNSResolvedName() {
        ChildGroup c = children.get(327738);
        if (c.size() > 0) {
            return (DNSResolvedName) c.get(0);
        } else {
            return null;
        }
    }

    /**
     * Follows the same null-removes, non-null-sets logic as setOptRegistryEntry, applied to the
     * DNSResolvedName group.
     */
    public void setOptDNSResolvedName(DNSResolvedName val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (val == null) {
            DNSResolvedName obj = getOptDNSResolvedName();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(val);
        }
    }

    /**
     * WirelessSSID accessors use group 327740. Key 327739 is not registered.
     */
    public void addWirelessSSID(WirelessSSID val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addWirelessSSID(int position, WirelessSSID val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<WirelessSSID> getWirelessSSID() {
        Vector<WirelessSSID> v = new Vector<WirelessSSID>();
        ChildGroup c = children.get(327740);
        for (int i = 0; i < c.size(); i++) {
            v.add((WirelessSSID) c.get(i));
        }
        return v;
    }

    public int getWirelessSSIDCount() {
        ChildGroup c = children.get(327740);
        return c.size();
    }

    public WirelessSSID getWirelessSSID(int position) {
        ChildGroup c = children.get(327740);
        return (WirelessSSID) c.get(position);
    }

    public void setWirelessSSID(int position, WirelessSSID val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeWirelessSSID(WirelessSSID val) {
        removeChild(val);
    }

    /**
     * NICDescription accessors use group 327741.
     */
    public void addNICDescription(NICDescription val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addNICDescription(int position, NICDescription val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<NICDescription> getNICDescription() {
        Vector<NICDescription> v = new Vector<NICDescription>();
        ChildGroup c = children.get(327741);
        for (int i = 0; i < c.size(); i++) {
            v.add((NICDescription) c.get(i));
        }
        return v;
    }

    public int getNICDescriptionCount() {
        ChildGroup c = children.get(327741);
        return c.size();
    }

    public NICDescription getNICDescription(int position) {
        ChildGroup c = children.get(327741);
        return (NICDescription) c.get(position);
    }

    public void setNICDescription(int position, NICDescription val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeNICDescription(NICDescription val) {
        removeChild(val);
    }

    /**
     * DomainNameType accessors use group 327742.
     */
    public void addDomainNameType(DomainNameType val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addDomainNameType(int position, DomainNameType val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<DomainNameType> getDomainNameType() {
        Vector<DomainNameType> v = new Vector<DomainNameType>();
        ChildGroup c = children.get(327742);
        for (int i = 0; i < c.size(); i++) {
            v.add((DomainNameType) c.get(i));
        }
        return v;
    }

    public int getDomainNameTypeCount() {
        ChildGroup c = children.get(327742);
        return c.size();
    }

    public DomainNameType getDomainNameType(int position) {
        ChildGroup c = children.get(327742);
        return (DomainNameType) c.get(position);
    }

    public void setDomainNameType(int position, DomainNameType val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeDomainNameType(DomainNameType val) {
        removeChild(val);
    }

    /**
     * RemoteDeviceCommunication accessors use group 327743.
     */
    public void addRemoteDeviceCommunication(RemoteDeviceCommunication val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addRemoteDeviceCommunication(int position,
            RemoteDeviceCommunication val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<RemoteDeviceCommunication> getRemoteDeviceCommunication() {
        Vector<RemoteDeviceCommunication> v = new Vector<RemoteDeviceCommunication>();
        ChildGroup c = children.get(327743);
        for (int i = 0; i < c.size(); i++) {
            v.add((RemoteDeviceCommunication) c.get(i));
        }
        return v;
    }

    public int getRemoteDeviceCommunicationCount() {
        ChildGroup c = children.get(327743);
        return c.size();
    }

    public RemoteDeviceCommunication getRemoteDeviceCommunication(int position) {
        ChildGroup c = children.get(327743);
        return (RemoteDeviceCommunication) c.get(position);
    }

    public void setRemoteDeviceCommunication(int position,
            RemoteDeviceCommunication val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeRemoteDeviceCommunication(RemoteDeviceCommunication val) {
        removeChild(val);
    }

    /**
     * ICMPRequest accessors use group 328201, the last key put in the constructor.
     */
    public void addICMPRequest(ICMPRequest val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(val);
    }

    public void addICMPRequest(int position, ICMPRequest val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(position, val);
    }

    public Vector<ICMPRequest> getICMPRequest() {
        Vector<ICMPRequest> v = new Vector<ICMPRequest>();
        ChildGroup c = children.get(328201);
        for (int i = 0; i < c.size(); i++) {
            v.add((ICMPRequest) c.get(i));
        }
        return v;
    }

    public int getICMPRequestCount() {
        ChildGroup c = children.get(328201);
        return c.size();
    }

    public ICMPRequest getICMPRequest(int position) {
        ChildGroup c = children.get(328201);
        return (ICMPRequest) c.get(position);
    }

    public void setICMPRequest(int position, ICMPRequest val) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(position, val);
    }

    public void removeICMPRequest(ICMPRequest val) {
        removeChild(val);
    }

    /**
     * This numeric type is one below the first child key, 327721.
     */
    public int getObjectType() {
        return 327720;
    }

    /**
     * The body is empty, so exportToElement and doSerialize, which call it first, never fail on
     * validation here.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Called once per parsed child during SAX building. The first instanceof test that matches
     * routes the child to its add or setOpt method and returns, so only one branch runs per child.
     * A child of any other type matches no branch and is dropped without an error.
     * RuntimeException and checked Exception are wrapped in SAXException. The readonly Error is
     * not, so it escapes unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof GatewayAddress) {
            try {
                this.addGatewayAddress((GatewayAddress) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof DhcpServerAddress) {
            try {
                this.addDhcpServerAddress((DhcpServerAddress) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof LocalHostAddress) {
            try {
                this.addLocalHostAddress((LocalHostAddress) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof CmsConnection) {
            try {
                this.addCmsConnection((CmsConnection) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof NetworkConnection) {
            try {
                this.addNetworkConnection((NetworkConnection) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof AlHostIntegrity) {
            try {
                this.addAlHostIntegrity((AlHostIntegrity) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof TPMDevice) {
            try {
                this.addTPMDevice((TPMDevice) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof DnsServerAddress) {
            try {
                this.addDnsServerAddress((DnsServerAddress) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof WinsServerAddress) {
            try {
                this.addWinsServerAddress((WinsServerAddress) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof DnsServerName) {
            try {
                this.addDnsServerName((DnsServerName) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof WinsServerName) {
            try {
                this.addWinsServerName((WinsServerName) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        // This uses the setOpt form rather than an add, so a second RegistryEntry in the input
        // goes through setChild rather than adding a second entry.
        if (sonObject instanceof RegistryEntry) {
            try {
                this.setOptRegistryEntry((RegistryEntry) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        // Like RegistryEntry, this goes through setChild rather than being appended to a list.
        if (sonObject instanceof DNSResolvedName) {
            try {
                this.setOptDNSResolvedName((DNSResolvedName) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof WirelessSSID) {
            try {
                this.addWirelessSSID((WirelessSSID) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof NICDescription) {
            try {
                this.addNICDescription((NICDescription) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof DomainNameType) {
            try {
                this.addDomainNameType((DomainNameType) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof RemoteDeviceCommunication) {
            try {
                this.addRemoteDeviceCommunication((RemoteDeviceCommunication) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
        // This is the last recognised child type. Falling past this block returns without effect.
        if (sonObject instanceof ICMPRequest) {
            try {
                this.addICMPRequest((ICMPRequest) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text content between the tags is ignored, because this element carries data only in
     * attributes and child elements.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Reads the two attributes from the SAX start tag. An absent attribute leaves the field
     * untouched, so an earlier value or null survives. This writes the fields directly, bypassing
     * the readonly check in the setters.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Enable");
            if (value != null) {
                // Only the exact string "1" means true. For example, "1" gives TRUE, while "0",
                // "true" and "yes" all give FALSE.
                this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }
            value = attris.getValue("Include");
            if (value != null) {
                this.include = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Marks this object readonly and then every child, walking each list group by its count and
     * each optional child when present. After this, every add and set call on this object throws
     * Error.
     */
    public void setReadonly() {
        // The parent flag is set before the children, so from this point the guarded add and set
        // methods on this object reject changes even while the loop is still running.
        super.setReadonly();
        int objCnt = this.getGatewayAddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getGatewayAddress(i).setReadonly();
        }
        objCnt = this.getDhcpServerAddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getDhcpServerAddress(i).setReadonly();
        }
        objCnt = this.getLocalHostAddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getLocalHostAddress(i).setReadonly();
        }
        objCnt = this.getCmsConnectionCount();
        for (int i = 0; i < objCnt; i++) {
            this.getCmsConnection(i).setReadonly();
        }
        objCnt = this.getNetworkConnectionCount();
        for (int i = 0; i < objCnt; i++) {
            this.getNetworkConnection(i).setReadonly();
        }
        objCnt = this.getAlHostIntegrityCount();
        for (int i = 0; i < objCnt; i++) {
            this.getAlHostIntegrity(i).setReadonly();
        }
        objCnt = this.getTPMDeviceCount();
        for (int i = 0; i < objCnt; i++) {
            this.getTPMDevice(i).setReadonly();
        }
        objCnt = this.getDnsServerAddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getDnsServerAddress(i).setReadonly();
        }
        objCnt = this.getWinsServerAddressCount();
        for (int i = 0; i < objCnt; i++) {
            this.getWinsServerAddress(i).setReadonly();
        }
        objCnt = this.getDnsServerNameCount();
        for (int i = 0; i < objCnt; i++) {
            this.getDnsServerName(i).setReadonly();
        }
        objCnt = this.getWinsServerNameCount();
        for (int i = 0; i < objCnt; i++) {
            this.getWinsServerName(i).setReadonly();
        }
        // Optional children are null-checked first, because getOpt returns null for an empty
        // group.
        if (this.getOptRegistryEntry() != null) {
            this.getOptRegistryEntry().setReadonly();
        }
        if (this.getOptDNSResolvedName() != null) {
            this.getOptDNSResolvedName().setReadonly();
        }
        objCnt = this.getWirelessSSIDCount();
        for (int i = 0; i < objCnt; i++) {
            this.getWirelessSSID(i).setReadonly();
        }
        objCnt = this.getNICDescriptionCount();
        for (int i = 0; i < objCnt; i++) {
            this.getNICDescription(i).setReadonly();
        }
        objCnt = this.getDomainNameTypeCount();
        for (int i = 0; i < objCnt; i++) {
            this.getDomainNameType(i).setReadonly();
        }
        objCnt = this.getRemoteDeviceCommunicationCount();
        for (int i = 0; i < objCnt; i++) {
            this.getRemoteDeviceCommunication(i).setReadonly();
        }
        objCnt = this.getICMPRequestCount();
        for (int i = 0; i < objCnt; i++) {
            this.getICMPRequest(i).setReadonly();
        }
    }

    /**
     * This has an empty body and checks nothing.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Fills this object from a DOM element by reading attributes first, then each child kind in a
     * fixed sequence. Children are added on top of any already present, so importing twice
     * duplicates them. Because the add and setOpt methods are used, a readonly target throws
     * Error.
     */
    public void importFromElement(Element element) throws ValidationException {
        // The tag name must match exactly. For example, an element named "alsignature" is rejected
        // with a ValidationException naming the element.
        if (!"AlSignature".equals(element.getNodeName())) {
            throw new ValidationException("AlSignature: can't import element("
                    + element.getNodeName() + ")!");
        }
        String value;
        ArrayList<Element> v;
        // This uses the same "1"-only rule as initByAttributes, and an absent attribute keeps the
        // current field value.
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "Include");
        if (value != null) {
            this.include = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
        // Each matching child element becomes a new GatewayAddress that imports itself before
        // being added. An exception from a child's import stops the loop, and the children added
        // before it stay in place.
        v = XMLHelper.getChildElementByName(element, "GatewayAddress");
        for (int i = 0; i < v.size(); i++) {
            GatewayAddress gatewayAddressObj = new GatewayAddress();
            gatewayAddressObj.importFromElement(v.get(i));
            this.addGatewayAddress(gatewayAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "DhcpServerAddress");
        for (int i = 0; i < v.size(); i++) {
            DhcpServerAddress dhcpServerAddressObj = new DhcpServerAddress();
            dhcpServerAddressObj.importFromElement(v.get(i));
            this.addDhcpServerAddress(dhcpServerAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "LocalHostAddress");
        for (int i = 0; i < v.size(); i++) {
            LocalHostAddress localHostAddressObj = new LocalHostAddress();
            localHostAddressObj.importFromElement(v.get(i));
            this.addLocalHostAddress(localHostAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "CmsConnection");
        for (int i = 0; i < v.size(); i++) {
            CmsConnection cmsConnectionObj = new CmsConnection();
            cmsConnectionObj.importFromElement(v.get(i));
            this.addCmsConnection(cmsConnectionObj);
        }
        v = XMLHelper.getChildElementByName(element, "NetworkConnection");
        for (int i = 0; i < v.size(); i++) {
            NetworkConnection networkConnectionObj = new NetworkConnection();
            networkConnectionObj.importFromElement(v.get(i));
            this.addNetworkConnection(networkConnectionObj);
        }
        v = XMLHelper.getChildElementByName(element, "AlHostIntegrity");
        for (int i = 0; i < v.size(); i++) {
            AlHostIntegrity alHostIntegrityObj = new AlHostIntegrity();
            alHostIntegrityObj.importFromElement(v.get(i));
            this.addAlHostIntegrity(alHostIntegrityObj);
        }
        v = XMLHelper.getChildElementByName(element, "TPMDevice");
        for (int i = 0; i < v.size(); i++) {
            TPMDevice tPMDeviceObj = new TPMDevice();
            tPMDeviceObj.importFromElement(v.get(i));
            this.addTPMDevice(tPMDeviceObj);
        }
        v = XMLHelper.getChildElementByName(element, "DnsServerAddress");
        for (int i = 0; i < v.size(); i++) {
            DnsServerAddress dnsServerAddressObj = new DnsServerAddress();
            dnsServerAddressObj.importFromElement(v.get(i));
            this.addDnsServerAddress(dnsServerAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "WinsServerAddress");
        for (int i = 0; i < v.size(); i++) {
            WinsServerAddress winsServerAddressObj = new WinsServerAddress();
            winsServerAddressObj.importFromElement(v.get(i));
            this.addWinsServerAddress(winsServerAddressObj);
        }
        v = XMLHelper.getChildElementByName(element, "DnsServerName");
        for (int i = 0; i < v.size(); i++) {
            DnsServerName dnsServerNameObj = new DnsServerName();
            dnsServerNameObj.importFromElement(v.get(i));
            this.addDnsServerName(dnsServerNameObj);
        }
        v = XMLHelper.getChildElementByName(element, "WinsServerName");
        for (int i = 0; i < v.size(); i++) {
            WinsServerName winsServerNameObj = new WinsServerName();
            winsServerNameObj.importFromElement(v.get(i));
            this.addWinsServerName(winsServerNameObj);
        }
        // Only v.get(0) is imported for the optional child. Any further RegistryEntry elements are
        // skipped.
        v = XMLHelper.getChildElementByName(element, "RegistryEntry");
        if (v.size() > 0) {
            RegistryEntry registryEntryObj = new RegistryEntry();
            registryEntryObj.importFromElement(v.get(0));
            this.setOptRegistryEntry(registryEntryObj);
        }
        // DNSResolvedName uses the same first-only rule as RegistryEntry.
        v = XMLHelper.getChildElementByName(element, "DNSResolvedName");
        if (v.size() > 0) {
            DNSResolvedName dNSResolvedNameObj = new DNSResolvedName();
            dNSResolvedNameObj.importFromElement(v.get(0));
            this.setOptDNSResolvedName(dNSResolvedNameObj);
        }
        v = XMLHelper.getChildElementByName(element, "WirelessSSID");
        for (int i = 0; i < v.size(); i++) {
            WirelessSSID wirelessSSIDObj = new WirelessSSID();
            wirelessSSIDObj.importFromElement(v.get(i));
            this.addWirelessSSID(wirelessSSIDObj);
        }
        v = XMLHelper.getChildElementByName(element, "NICDescription");
        for (int i = 0; i < v.size(); i++) {
            NICDescription nICDescriptionObj = new NICDescription();
            nICDescriptionObj.importFromElement(v.get(i));
            this.addNICDescription(nICDescriptionObj);
        }
        v = XMLHelper.getChildElementByName(element, "DomainNameType");
        for (int i = 0; i < v.size(); i++) {
            DomainNameType domainNameTypeObj = new DomainNameType();
            domainNameTypeObj.importFromElement(v.get(i));
            this.addDomainNameType(domainNameTypeObj);
        }
        v = XMLHelper.getChildElementByName(element,
                "RemoteDeviceCommunication");
        for (int i = 0; i < v.size(); i++) {
            RemoteDeviceCommunication remoteDeviceCommunicationObj = new RemoteDeviceCommunication();
            remoteDeviceCommunicationObj.importFromElement(v.get(i));
            this.addRemoteDeviceCommunication(remoteDeviceCommunicationObj);
        }
        // This is the last kind read. All ICMPRequest children are added after every other kind,
        // so the add order follows this method's sequence rather than the element's document
        // order.
        v = XMLHelper.getChildElementByName(element, "ICMPRequest");
        for (int i = 0; i < v.size(); i++) {
            ICMPRequest iCMPRequestObj = new ICMPRequest();
            iCMPRequestObj.importFromElement(v.get(i));
            this.addICMPRequest(iCMPRequestObj);
        }
    }

    /**
     * Builds a DOM element in doc. It writes only the attributes that are non-null, then appends
     * the exported element of each child in getChildren order. It writes no NameSpace attribute,
     * unlike doSerialize.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // validate() runs first so that a failure would abort the export before anything is
        // created. Its body is empty here.
        validate();
        Element element = doc.createElement("AlSignature");
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        if (include != null) {
            element.setAttribute("Include", include.booleanValue() ? "1" : "0");
        }
        // Every child is cast to Transportable, so each stored child must implement it for the
        // export to succeed.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Streams this element as UTF-8 XML text directly to the stream. It writes the start tag with
     * the Enable, Include and NameSpace attributes, then either self-closes or writes the children
     * followed by an end tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            validate();
            // Each attribute is appended with a trailing space. For example, with enable TRUE,
            // include null and nameSpace "agent", the buffer becomes <AlSignature Enable="1"
            // NameSpace="agent" , and the trim below removes the final space.
            StringBuffer strAttrs = new StringBuffer("<AlSignature ");
            if (enable != null) {
                strAttrs.append("Enable=").append(
                                                  enable.booleanValue() ? "\"1\" "
                                                                       :
                                                                         "\"0\" ");
            }
            if (include != null) {
                strAttrs.append("Include=").append(
                                                   include.booleanValue() ? "\"1\" "
                                                                         :
                                                                           "\"0\" ");
            }
            // A null, empty or blank nameSpace omits the attribute. The constructor sets it to
            // "agent", so it is written unless that field is changed.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The start tag is written unclosed, because whether it ends in ">" or "/>" depends on
            // the child count checked below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                                                                            "UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // With at least one child, '>' closes the start tag and each child serializes itself
            // in getChildren order.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            // With no children, closed stays false and the tag self-closes. For example, the
            // output is <AlSignature Enable="1" NameSpace="agent"/>. Otherwise the explicit end
            // tag is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</AlSignature>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // IOException is converted into a ValidationException that carries only the exception
            // message.
            throw new ValidationException(e.getMessage());
        }
    }

}
