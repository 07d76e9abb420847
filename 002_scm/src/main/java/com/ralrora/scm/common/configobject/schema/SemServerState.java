/*
 * Holds one server's state record and converts it to and from XML in three ways. Scalar attributes
 * sit in nullable fields, and nested records sit in the inherited children groups registered by
 * the constructor. initByAttributes and placeSonObject fill the object during SAX parsing.
 * importFromElement and exportToElement work on DOM elements. doSerialize streams the same content
 * straight to an OutputStream. Every setter and add method refuses changes once setReadonly has
 * been called, and setReadonly passes the flag down to each child. Id and OwnerId are required by
 * validate, which both export paths run before writing anything.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Each optional field is left null to mean "absent". The export paths write an attribute only when
 * its field is non-null, so null and a default value are told apart on the wire.
 */
public class SemServerState extends TopLevelObject {
    /**
     * Status codes stored in the status field. getOptStatusValue and setOptStatusValue map 0 to
     * "ONLINE" and 1 to "OFFLINE", and no other codes are named.
     */
    public static final Integer ONLINE = 0;
    public static final Integer OFFLINE = 1;

    private static final long serialVersionUID = 1L;


    //attributes
    private String id;
    /**
     * Required together with id. validate, initByAttributes and importFromElement each throw a
     * ValidationException when it is null or missing.
     */
    private String ownerId;
    private String semServerProductName;
    private String semServerProductVersion;
    private String hostName;
    private String fQDN;
    private String oS;
    /**
     * Timestamps are parsed with Long.valueOf on input and written with toString on output, so
     * they round-trip as plain decimal digits.
     */
    private Long serverStartTime;
    private Long lastCheckpointTime;
    /**
     * setOptStatus accepts any Integer, but only 0 and 1 can be turned back into text. Any other
     * code makes getOptStatusValue throw, and with it exportToElement and doSerialize.
     */
    private Integer status;
    /**
     * The port fields stay null when the attribute is absent. The matching getDef methods supply a
     * fallback value, but nothing here copies that fallback into the field.
     */
    private Integer httpPort;
    private Integer httpsPort;
    private Integer secondaryHttpPort;
    private Integer secondaryHttpsPort;
    /**
     * Read as true only when the attribute text is exactly "1". On output it is written as "1" or
     * "0".
     */
    private Boolean liveUpdateDisabled;
    private Long lastCertificateUpdateTime;
    private Integer serverPort;


    /**
     * Delegates with needInit true, so a plain new instance runs init before the child groups are
     * registered.
     */
    public SemServerState() {
            this(true);
    }


    /**
     * needInit only controls the call to init. The child groups below are registered on every
     * path, because each child accessor looks its group up by one of these keys.
     */
    public SemServerState(boolean needInit) {
            this.nameSpace = "schema";
            if (needInit)
                    init();
            // Key 50 is read by the IpAddress accessors and key 191 by the ReplicationState
            // accessors; both groups run from 0 to Integer.MAX_VALUE. Each remaining key is paired
            // with one single-valued getter and allows 0 or 1 entries.
            this.children.put(50, new ChildGroup(0, Integer.MAX_VALUE));
            this.children.put(190, new ChildGroup(0, 1));
            this.children.put(191, new ChildGroup(0, Integer.MAX_VALUE));
            this.children.put(192, new ChildGroup(0, 1));
            this.children.put(193, new ChildGroup(0, 1));
            this.children.put(194, new ChildGroup(0, 1));
            this.children.put(195, new ChildGroup(0, 1));
            this.children.put(189, new ChildGroup(0, 1));
    }

    /**
     * Matches the element name that importFromElement checks for and that exportToElement and
     * doSerialize write.
     */
    public String getObjectTypeName() {
            return "SemServerState";
    }

    public String getId() {
            return id;
    }


    /**
     * All setters follow this pattern: a readonly object throws java.lang.Error, and otherwise
     * setDirty is called before the field is assigned. Error is not an Exception, so the catch
     * clauses in placeSonObject and initByAttributes let it pass through unwrapped.
     */
    public void setId(String value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.id = value;
    }


    public String getOwnerId() {
            return ownerId;
    }


    public void setOwnerId(String value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.ownerId = value;
    }


    public String getOptSemServerProductName() {
            return semServerProductName;
    }


    public void setOptSemServerProductName(String value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.semServerProductName = value;
    }


    public String getOptSemServerProductVersion() {
            return semServerProductVersion;
    }


    public void setOptSemServerProductVersion(String value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.semServerProductVersion = value;
    }


    public String getOptHostName() {
            return hostName;
    }


    public void setOptHostName(String value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.hostName = value;
    }


    public String getOptFQDN() {
            return fQDN;
    }


    public void setOptFQDN(String value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.fQDN = value;
    }


    public String getOptOS() {
            return oS;
    }


    public void setOptOS(String value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.oS = value;
    }


    public Long getOptServerStartTime() {
            return serverStartTime;
    }


    public void setOptServerStartTime(Long value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.serverStartTime = value;
    }


    public Long getOptLastCheckpointTime() {
            return lastCheckpointTime;
    }


    public void setOptLastCheckpointTime(Long value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.lastCheckpointTime = value;
    }


    public Integer getOptStatus() {
            return status;
    }


        /**
         * Turns the stored code into its attribute text. Null gives null; for example 1 gives
         * "OFFLINE", and 2 throws a ValidationException that names the bad value.
         */
        public String getOptStatusValue() throws ValidationException {
                if (status == null)
                        return null;
                String s =  null;
                switch(status) {
                    case 0:
                        s = "ONLINE";
                        break;
                    case 1:
                        s = "OFFLINE";
                        break;
                    default:
                            throw new ValidationException("SemServerState/Status: invalid attribute value:" + status + "!");
                }
                return s;
        }

        /**
         * Stores the raw code without checking it; a bad code only shows up later, when the value
         * is converted to text.
         */
        public void setOptStatus(Integer value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.status = value;
    }

        /**
         * Reverse of getOptStatusValue. The match is case-sensitive, so "online" is rejected, and
         * null clears the status instead of throwing. Unlike setOptStatus, it assigns the field
         * directly without calling setDirty.
         */
        public void setOptStatusValue(String value) throws ValidationException {
                if(isReadonly()) {
                        throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
                }
                if (value == null) {
                        this.status = null;
                        return;
                }
                if ("ONLINE".equals(value))
                        this.status = ONLINE;
                else if ("OFFLINE".equals(value))
                        this.status = OFFLINE;
                else
                throw new ValidationException("SemServerState/Status: invalid attribute value:" + value + "!");
        }
    /**
     * Fallback of 80 for callers. getOptHttpPort still returns null when no port was set.
     */
    public Integer getDefHttpPort() {
            return 80;
    }

    public Integer getOptHttpPort() {
            return httpPort;
    }


    public void setOptHttpPort(Integer value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.httpPort = value;
    }


    /**
     * Fallback of 443. Nothing in the class substitutes it for a missing HttpsPort.
     */
    public Integer getDefHttpsPort() {
            return 443;
    }

    public Integer getOptHttpsPort() {
            return httpsPort;
    }


    public void setOptHttpsPort(Integer value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.httpsPort = value;
    }


    /**
     * The secondary HTTP port falls back to 80, the same value as the primary one.
     */
    public Integer getDefSecondaryHttpPort() {
            return 80;
    }

    public Integer getOptSecondaryHttpPort() {
            return secondaryHttpPort;
    }


    public void setOptSecondaryHttpPort(Integer value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.secondaryHttpPort = value;
    }


    /**
     * The secondary HTTPS port falls back to 443, the same value as the primary one.
     */
    public Integer getDefSecondaryHttpsPort() {
            return 443;
    }

    public Integer getOptSecondaryHttpsPort() {
            return secondaryHttpsPort;
    }


    public void setOptSecondaryHttpsPort(Integer value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.secondaryHttpsPort = value;
    }


    /**
     * Reports false when LiveUpdateDisabled is unset. getOptLiveUpdateDisabled itself still
     * returns null in that case.
     */
    public Boolean getDefLiveUpdateDisabled() {
            return Boolean.FALSE;
    }

    public Boolean getOptLiveUpdateDisabled() {
            return liveUpdateDisabled;
    }


    public void setOptLiveUpdateDisabled(Boolean value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.liveUpdateDisabled = value;
    }


    public Long getOptLastCertificateUpdateTime() {
            return lastCertificateUpdateTime;
    }


    public void setOptLastCertificateUpdateTime(Long value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.lastCertificateUpdateTime = value;
    }


    /**
     * The server port falls back to 443, the same as the HTTPS ports.
     */
    public Integer getDefServerPort() {
            return 443;
    }

    public Integer getOptServerPort() {
            return serverPort;
    }


    public void setOptServerPort(Integer value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setDirty();
            this.serverPort = value;
    }


        /**
         * Hands the item to addChild, which places it by type; the IpAddress group keyed 50 has no
         * practical upper bound.
         */
        public void addIpAddress(IpAddress value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.addChild(value);
    }



        /**
         * Same as the single-argument form, but passes an insertion position through to addChild.
         */
        public void addIpAddress(int index, IpAddress value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.addChild(index, value);
    }


        /**
         * Builds a new Vector on each call by casting every entry of group 50. Adding to or
         * removing from the returned Vector does not change the group, but the elements are the
         * same objects held as children.
         */
        public Vector<IpAddress> getIpAddress() {
                Vector<IpAddress> v = new Vector<IpAddress>();
                for(Iterator<Transportable> iter = children.get(50).iterator();iter.hasNext();)
                    v.add((IpAddress)iter.next());
                return v;
    }

        /**
         * Size of group 50; 0 when no address has been added or parsed.
         */
        public int getIpAddressCount() {
            ChildGroup childGroup=children.get(50);
            return childGroup.size();
    }

        /**
         * Casts the entry at the given index of group 50. The index range is whatever
         * ChildGroup.get accepts.
         */
        public IpAddress getIpAddress(int index) {
            ChildGroup childGroup=children.get(50);
            return (IpAddress)childGroup.get(index);
    }


    /**
     * Replaces through setChild at a position, after the readonly check the other mutators share.
     */
    public void setIpAddress(int index, IpAddress value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setChild(index, value);
    }


        /**
         * Delegates straight to removeChild with the object itself.
         */
        public void removeIpAddress(IpAddress value) {
                this.removeChild(value);
    }


        /**
         * The group for key 190 holds at most one entry, so the first entry is the only one. An
         * empty group gives null.
         */
        public ServerHealth getOptServerHealth() {
        ChildGroup childGroup=children.get(190);
        if(childGroup.size()>0)
            return (ServerHealth)childGroup.get(0);
        else
            return null;
    }


        /**
         * Null removes the current ServerHealth if one exists, and does nothing otherwise. A
         * non-null value goes to setChild without an index.
         */
        public void setOptServerHealth(ServerHealth value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
                if (value == null) {
                        ServerHealth obj = getOptServerHealth();
                        if (obj != null)
                                this.removeChild(obj);
                }
                else
                        this.setChild(value);
    }


        /**
         * Appends to group 191, which, like the IpAddress group, accepts any number of entries.
         */
        public void addReplicationState(ReplicationState value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.addChild(value);
    }



        /**
         * Index-based insertion into the ReplicationState group.
         */
        public void addReplicationState(int index, ReplicationState value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.addChild(index, value);
    }


        /**
         * Returns a fresh Vector of group 191 entries cast to ReplicationState; changing the
         * Vector leaves the children untouched.
         */
        public Vector<ReplicationState> getReplicationState() {
                Vector<ReplicationState> v = new Vector<ReplicationState>();
                for(Iterator<Transportable> iter = children.get(191).iterator();iter.hasNext();)
                    v.add((ReplicationState)iter.next());
                return v;
    }

        /**
         * Count of group 191 entries; setReadonly uses it to bound its loop.
         */
        public int getReplicationStateCount() {
            ChildGroup childGroup=children.get(191);
            return childGroup.size();
    }

        /**
         * Positional read from group 191 with an unchecked cast.
         */
        public ReplicationState getReplicationState(int index) {
            ChildGroup childGroup=children.get(191);
            return (ReplicationState)childGroup.get(index);
    }


    /**
     * Positional replacement via setChild after the readonly guard.
     */
    public void setReplicationState(int index, ReplicationState value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
            this.setChild(index, value);
    }


        /**
         * Removes the given ReplicationState through removeChild.
         */
        public void removeReplicationState(ReplicationState value) {
                this.removeChild(value);
    }


        /**
         * Group 192 holds 0 or 1 entries; returns the single entry or null.
         */
        public DirectoryServerSyncState getOptDirectoryServerSyncState() {
        ChildGroup childGroup=children.get(192);
        if(childGroup.size()>0)
            return (DirectoryServerSyncState)childGroup.get(0);
        else
            return null;
    }


        /**
         * Null clears the existing entry and a non-null value goes to setChild. This is the same
         * clear-or-set pattern as setOptServerHealth.
         */
        public void setOptDirectoryServerSyncState(DirectoryServerSyncState value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
                if (value == null) {
                        DirectoryServerSyncState obj = getOptDirectoryServerSyncState();
                        if (obj != null)
                                this.removeChild(obj);
                }
                else
                        this.setChild(value);
    }


        /**
         * Group 193 holds 0 or 1 entries; returns the single entry or null.
         */
        public SystemInfo getOptSystemInfo() {
        ChildGroup childGroup=children.get(193);
        if(childGroup.size()>0)
            return (SystemInfo)childGroup.get(0);
        else
            return null;
    }


        /**
         * Clears the SystemInfo when given null, and otherwise stores the value through setChild.
         */
        public void setOptSystemInfo(SystemInfo value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
                if (value == null) {
                        SystemInfo obj = getOptSystemInfo();
                        if (obj != null)
                                this.removeChild(obj);
                }
                else
                        this.setChild(value);
    }


        /**
         * Group 194 holds 0 or 1 entries; returns the single entry or null.
         */
        public ServerThroughput getOptServerThroughput() {
        ChildGroup childGroup=children.get(194);
        if(childGroup.size()>0)
            return (ServerThroughput)childGroup.get(0);
        else
            return null;
    }


        /**
         * Null removes any present ServerThroughput; non-null replaces through setChild.
         */
        public void setOptServerThroughput(ServerThroughput value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
                if (value == null) {
                        ServerThroughput obj = getOptServerThroughput();
                        if (obj != null)
                                this.removeChild(obj);
                }
                else
                        this.setChild(value);
    }


        /**
         * Group 195 holds 0 or 1 entries; returns the single entry or null.
         */
        public TelemetryState getOptTelemetryState() {
        ChildGroup childGroup=children.get(195);
        if(childGroup.size()>0)
            return (TelemetryState)childGroup.get(0);
        else
            return null;
    }


        /**
         * Null removes any present TelemetryState; non-null replaces through setChild.
         */
        public void setOptTelemetryState(TelemetryState value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
                if (value == null) {
                        TelemetryState obj = getOptTelemetryState();
                        if (obj != null)
                                this.removeChild(obj);
                }
                else
                        this.setChild(value);
    }


        /**
         * Group 189 holds 0 or 1 entries; returns the single entry or null.
         */
        public FirstLuState getOptFirstLuState() {
        ChildGroup childGroup=children.get(189);
        if(childGroup.size()>0)
            return (FirstLuState)childGroup.get(0);
        else
            return null;
    }


        /**
         * Null removes any present FirstLuState; non-null replaces through setChild.
         */
        public void setOptFirstLuState(FirstLuState value) {
            if(isReadonly()) {
                    throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
            }
                if (value == null) {
                        FirstLuState obj = getOptFirstLuState();
                        if (obj != null)
                                this.removeChild(obj);
                }
                else
                        this.setChild(value);
    }

        /**
         * Fixed type code for SemServerState objects; it does not depend on any field.
         */
        public int getObjectType() {
            return 188;
        }


    /**
     * Checks only the two required attributes. Ports, timestamps and the status code are not
     * range-checked here, although a bad status code still fails later when an export converts it
     * to text.
     */
    public void validate() throws ValidationException {
        if (this.id == null)
            throw new ValidationException("SemServerState/Id: attribute is required!");
        if (this.ownerId == null)
            throw new ValidationException("SemServerState/OwnerId: attribute is required!");
    }


    /**
     * Receives each nested object built during SAX parsing and routes it by its runtime type.
     * Multi-valued types are appended, and single-valued types go through their setOpt method,
     * which hands each one to setChild. A type matching none of the checks is ignored without
     * error. Any exception from the add or set call is wrapped in a SAXException so the parser
     * sees a parse failure.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items are checked first and kept in their own list, apart from the children
        // groups.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem( (ObsoleteItem)sonObject);
            // Each successful placement calls setClean(false) before returning, so later checks
            // stop at the first type that matches.
            setClean(false);
            return;
        }
        if (sonObject instanceof IpAddress) {
            try {
                    this.addIpAddress((IpAddress)sonObject);
                setClean(false);
                // Both catch clauses wrap the exception the same way, so checked and unchecked
                // failures reach the parser alike.
                return;            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
        // Single-valued types use their setOpt method; what happens to an existing entry is left
        // to setChild.
        if (sonObject instanceof ServerHealth) {
            try {
                    this.setOptServerHealth((ServerHealth)sonObject);
                setClean(false);
                return;            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
        // ReplicationState is the second multi-valued child type and is appended, not replaced.
        if (sonObject instanceof ReplicationState) {
            try {
                    this.addReplicationState((ReplicationState)sonObject);
                setClean(false);
                return;            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof DirectoryServerSyncState) {
            try {
                    this.setOptDirectoryServerSyncState((DirectoryServerSyncState)sonObject);
                setClean(false);
                return;            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof SystemInfo) {
            try {
                    this.setOptSystemInfo((SystemInfo)sonObject);
                setClean(false);
                return;            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof ServerThroughput) {
            try {
                    this.setOptServerThroughput((ServerThroughput)sonObject);
                setClean(false);
                return;            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof TelemetryState) {
            try {
                    this.setOptTelemetryState((TelemetryState)sonObject);
                setClean(false);
                return;            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
        if (sonObject instanceof FirstLuState) {
            try {
                    this.setOptFirstLuState((FirstLuState)sonObject);
                setClean(false);
                return;            } catch (java.lang.RuntimeException e) {
                throw new SAXException(e);
            } catch (java.lang.Exception e) {
                throw new SAXException(e);
            }
        }
    }


    /**
     * The element carries no text content of its own, so any character data passed in is
     * discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }


    /**
     * Fills the fields directly from SAX attributes, so no readonly check or setDirty call happens
     * for the plain fields. The required Id and OwnerId are read first, so a missing Id fails
     * before any field is set. A missing OwnerId leaves id already filled. Every failure, checked
     * or not, leaves as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
        String value;
                // Attribute names are matched exactly, so "id" in lower case counts as missing.
                value  = attris.getValue("Id");
                if (value == null)
                        throw new ValidationException("SemServerState/Id: attribute is required!");
                this.id = value;
                value  = attris.getValue("OwnerId");
                if (value == null)
                        throw new ValidationException("SemServerState/OwnerId: attribute is required!");
                this.ownerId = value;
                value  = attris.getValue("SemServerProductName");
                if (value != null)
                        this.semServerProductName = value;
                value  = attris.getValue("SemServerProductVersion");
                if (value != null)
                        this.semServerProductVersion = value;
                value  = attris.getValue("HostName");
                if (value != null)
                        this.hostName = value;
                value  = attris.getValue("FQDN");
                if (value != null)
                        this.fQDN = value;
                value  = attris.getValue("OS");
                if (value != null)
                        this.oS = value;
                // Numeric attributes are parsed inside their own try block so the error names the
                // attribute and its text. For example, ServerStartTime="12x" makes Long.valueOf
                // throw, which becomes "SemServerState/ServerStartTime: invalid attribute
                // value:12x! ...".
                value  = attris.getValue("ServerStartTime");
                if (value != null) {
                try{
                            this.serverStartTime =  Long.valueOf(value);
                        } catch (java.lang.RuntimeException e) {
                        throw new ValidationException("SemServerState/ServerStartTime: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/ServerStartTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
                value  = attris.getValue("LastCheckpointTime");
                if (value != null) {
                        try{
                            this.lastCheckpointTime =  Long.valueOf(value);
                        } catch (java.lang.RuntimeException e) {
                        throw new ValidationException("SemServerState/LastCheckpointTime: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/LastCheckpointTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
                value  = attris.getValue("Status");
                if (value != null) {
                        // Status goes through setOptStatusValue, so only "ONLINE" or "OFFLINE" are
                        // accepted, and the readonly guard applies here too.
                        this.setOptStatusValue(value);
                }
                // The value is only parsed, not range-checked: HttpPort="70000" gives 70000, while
                // "8080 " with a trailing space fails to parse.
                value  = attris.getValue("HttpPort");
                if (value != null) {
                        try{
                            this.httpPort =  Integer.valueOf(value);
                        } catch (java.lang.RuntimeException e) {
                        throw new ValidationException("SemServerState/HttpPort: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/HttpPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
                value  = attris.getValue("HttpsPort");
                if (value != null) {
                        try{
                            this.httpsPort =  Integer.valueOf(value);
                        } catch (java.lang.RuntimeException e) {
                        throw new ValidationException("SemServerState/HttpsPort: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/HttpsPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
                value  = attris.getValue("SecondaryHttpPort");
                if (value != null) {
                        try{
                            this.secondaryHttpPort =  Integer.valueOf(value);
                        } catch (java.lang.RuntimeException e) {
                        throw new ValidationException("SemServerState/SecondaryHttpPort: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/SecondaryHttpPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
                value  = attris.getValue("SecondaryHttpsPort");
                if (value != null) {
                        try{
                            this.secondaryHttpsPort =  Integer.valueOf(value);
                        } catch (java.lang.RuntimeException e) {
                        throw new ValidationException("SemServerState/SecondaryHttpsPort: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/SecondaryHttpsPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
                value  = attris.getValue("LiveUpdateDisabled");
                if (value != null) {
                    // Only the exact text "1" gives true, so "true", "yes" or "0" all give false.
                    // This matches the "1"/"0" form the exporters write.
                    this.liveUpdateDisabled =  ("1".equals(value));
                }
                value  = attris.getValue("LastCertificateUpdateTime");
                if (value != null) {
                        try{
                            this.lastCertificateUpdateTime =  Long.valueOf(value);
                        } catch (java.lang.RuntimeException e) {
                        throw new ValidationException("SemServerState/LastCertificateUpdateTime: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/LastCertificateUpdateTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
                value  = attris.getValue("ServerPort");
                if (value != null) {
                        try{
                            this.serverPort =  Integer.valueOf(value);
                        } catch (java.lang.RuntimeException e) {
                        throw new ValidationException("SemServerState/ServerPort: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/ServerPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
        // Runs after this class's own attributes have been read, giving readElement the same
        // attribute set.
        this.readElement(attris);
        } catch (java.lang.RuntimeException e) {
            throw new SAXException(e);
        } catch (java.lang.Exception e) {
            throw new SAXException(e);
        }
    }


    /**
     * Marks this object first, then each IpAddress and ReplicationState by index, each present
     * single-valued child, and each obsolete item. The result is that the whole tree rejects
     * changes.
     */
    public void setReadonly() {
            super.setReadonly();
                        // The count is read once before the loop; the children cannot change in
                        // the meantime without a call to a mutator.
                        int objCnt = this.getIpAddressCount();
                        for (int i = 0; i < objCnt; i++)
                                this.getIpAddress(i).setReadonly();
            if (this.getOptServerHealth() != null)
                            this.getOptServerHealth().setReadonly();
                        objCnt = this.getReplicationStateCount();
                        for (int i = 0; i < objCnt; i++)
                                this.getReplicationState(i).setReadonly();
            if (this.getOptDirectoryServerSyncState() != null)
                            this.getOptDirectoryServerSyncState().setReadonly();
            if (this.getOptSystemInfo() != null)
                            this.getOptSystemInfo().setReadonly();
            if (this.getOptServerThroughput() != null)
                            this.getOptServerThroughput().setReadonly();
            if (this.getOptTelemetryState() != null)
                            this.getOptTelemetryState().setReadonly();
            if (this.getOptFirstLuState() != null)
                            this.getOptFirstLuState().setReadonly();
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o =  this.getObsoleteItem(i);
                    o.setReadonly();
                }
    }

    /**
     * Has no cross-field checks of its own; parsing gets no extra checking from this call.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rejects an element with any other name before reading anything. Attribute rules match
     * initByAttributes, but errors stay ValidationException instead of being wrapped in
     * SAXException. Child objects are built fresh, imported recursively and then attached through
     * the normal add and set methods, so those methods' readonly guard applies.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"SemServerState".equals(element.getNodeName()))
                throw new ValidationException("SemServerState: can't import element(" + element.getNodeName() + ")!");
        String value;
            value  = XMLHelper.getAttribute(element, "Id");
                if (value == null)
                        throw new ValidationException("SemServerState/Id: attribute is required!");
                this.id = value;
            value  = XMLHelper.getAttribute(element, "OwnerId");
                if (value == null)
                        throw new ValidationException("SemServerState/OwnerId: attribute is required!");
                this.ownerId = value;
            value  = XMLHelper.getAttribute(element, "SemServerProductName");
                if (value != null)
                        this.semServerProductName = value;
            value  = XMLHelper.getAttribute(element, "SemServerProductVersion");
                if (value != null)
                        this.semServerProductVersion = value;
            value  = XMLHelper.getAttribute(element, "HostName");
                if (value != null)
                        this.hostName = value;
            value  = XMLHelper.getAttribute(element, "FQDN");
                if (value != null)
                        this.fQDN = value;
            value  = XMLHelper.getAttribute(element, "OS");
                if (value != null)
                        this.oS = value;
            // Here a single catch of Exception covers both parse failures and unchecked errors,
            // producing the same message form as initByAttributes.
            value  = XMLHelper.getAttribute(element, "ServerStartTime");
                if (value != null) {
                try{
                            this.serverStartTime =  Long.valueOf(value);
                        } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/ServerStartTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
            value  = XMLHelper.getAttribute(element, "LastCheckpointTime");
                if (value != null) {
                        try{
                            this.lastCheckpointTime =  Long.valueOf(value);
                        } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/LastCheckpointTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
            // Uses the same case-sensitive text-to-code mapping as the SAX path.
            value  = XMLHelper.getAttribute(element, "Status");
                if (value != null)
                        this.setOptStatusValue(value);
            value  = XMLHelper.getAttribute(element, "HttpPort");
                if (value != null) {
                        try{
                            this.httpPort =  Integer.valueOf(value);
                        } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/HttpPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
            value  = XMLHelper.getAttribute(element, "HttpsPort");
                if (value != null) {
                        try{
                            this.httpsPort =  Integer.valueOf(value);
                        } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/HttpsPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
            value  = XMLHelper.getAttribute(element, "SecondaryHttpPort");
                if (value != null) {
                        try{
                            this.secondaryHttpPort =  Integer.valueOf(value);
                        } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/SecondaryHttpPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
            value  = XMLHelper.getAttribute(element, "SecondaryHttpsPort");
                if (value != null) {
                        try{
                            this.secondaryHttpsPort =  Integer.valueOf(value);
                        } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/SecondaryHttpsPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
            // Same "1"-only rule as the SAX path.
            value  = XMLHelper.getAttribute(element, "LiveUpdateDisabled");
                if (value != null) {
                    this.liveUpdateDisabled =  ("1".equals(value));
                }
            value  = XMLHelper.getAttribute(element, "LastCertificateUpdateTime");
                if (value != null) {
                        try{
                            this.lastCertificateUpdateTime =  Long.valueOf(value);
                        } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/LastCertificateUpdateTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
            value  = XMLHelper.getAttribute(element, "ServerPort");
                if (value != null) {
                        try{
                            this.serverPort =  Integer.valueOf(value);
                        } catch (java.lang.Exception e) {
                        throw new ValidationException("SemServerState/ServerPort: invalid attribute value:" + value + "! " + e.getMessage());
                }
                }
            // Every IpAddress element returned is imported and appended in list order; for
            // example, three elements give getIpAddressCount() of 3.
            ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IpAddress");
                for (int i = 0; i < v.size(); i++) {
                        IpAddress ipAddressObj = new IpAddress();
                        ipAddressObj.importFromElement(v.get(i));
                        this.addIpAddress(ipAddressObj);
                }
            v = XMLHelper.getChildElementByName(element, "ServerHealth");
                // Only the first matching element is imported, so a second ServerHealth element in
                // the input is ignored here.
                if (v.size()>0) {
                        ServerHealth serverHealthObj = new ServerHealth();
                        serverHealthObj.importFromElement(v.get(0));
                        this.setOptServerHealth(serverHealthObj);
                }
            // ReplicationState, like IpAddress, keeps every element found.
            v = XMLHelper.getChildElementByName(element, "ReplicationState");
                for (int i = 0; i < v.size(); i++) {
                        ReplicationState replicationStateObj = new ReplicationState();
                        replicationStateObj.importFromElement(v.get(i));
                        this.addReplicationState(replicationStateObj);
                }
            // DirectoryServerSyncState is single-valued: only the first match is read and any
            // extras are dropped.
            v = XMLHelper.getChildElementByName(element, "DirectoryServerSyncState");
                if (v.size()>0) {
                        DirectoryServerSyncState directoryServerSyncStateObj = new DirectoryServerSyncState();
                        directoryServerSyncStateObj.importFromElement(v.get(0));
                        this.setOptDirectoryServerSyncState(directoryServerSyncStateObj);
                }
            // SystemInfo is single-valued: only the first match is read.
            v = XMLHelper.getChildElementByName(element, "SystemInfo");
                if (v.size()>0) {
                        SystemInfo systemInfoObj = new SystemInfo();
                        systemInfoObj.importFromElement(v.get(0));
                        this.setOptSystemInfo(systemInfoObj);
                }
            // ServerThroughput is single-valued: only the first match is read.
            v = XMLHelper.getChildElementByName(element, "ServerThroughput");
                if (v.size()>0) {
                        ServerThroughput serverThroughputObj = new ServerThroughput();
                        serverThroughputObj.importFromElement(v.get(0));
                        this.setOptServerThroughput(serverThroughputObj);
                }
            // TelemetryState is single-valued: only the first match is read.
            v = XMLHelper.getChildElementByName(element, "TelemetryState");
                if (v.size()>0) {
                        TelemetryState telemetryStateObj = new TelemetryState();
                        telemetryStateObj.importFromElement(v.get(0));
                        this.setOptTelemetryState(telemetryStateObj);
                }
            // FirstLuState is single-valued: only the first match is read.
            v = XMLHelper.getChildElementByName(element, "FirstLuState");
                if (v.size()>0) {
                        FirstLuState firstLuStateObj = new FirstLuState();
                        firstLuStateObj.importFromElement(v.get(0));
                        this.setOptFirstLuState(firstLuStateObj);
                }
                // Obsolete items are read from attributes only. DeletedI is required and DeletedT
                // is optional, but when present DeletedT must parse as a long. For example,
                // DeletedT="abc" throws, while a missing DeletedT leaves the item as ObsoleteItem
                // built it.
                ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
                for(int i=0; i<obsoleteItems.size(); i++){
                    Element e=obsoleteItems.get(i);
                    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                    if(deletedI==null)
                        throw new ValidationException("SemServerState/ObsoleteItem/DeletedI: element is require!");
                    ObsoleteItem obItem=new ObsoleteItem(deletedI);
                    String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                    if(deletedT!=null){
                        try{
                            obItem.setDeletedT(Long.parseLong(deletedT));
                        }catch(Exception ex){
                            throw new ValidationException("SemServerState/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                        }
                    }
                    addObsoleteItem(obItem);
                }
        // Runs after the children are attached, with the whole element.
        this.readElement(element);
        // Called after a successful import, matching what placeSonObject does per child on the SAX
        // path.
        setClean(false);
    }


    /**
     * Runs validate first, so an object without Id or OwnerId never produces an element.
     * Attributes are written only for non-null fields, then every child in getChildren order, then
     * one ObsoleteItem element per obsolete item. updateElement runs last on the finished element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("SemServerState");
        if (this.id != null)
            element.setAttribute("Id", this.id);
        if (this.ownerId != null)
            element.setAttribute("OwnerId", this.ownerId);
        if (this.semServerProductName != null)
            element.setAttribute("SemServerProductName", this.semServerProductName);
        if (this.semServerProductVersion != null)
            element.setAttribute("SemServerProductVersion", this.semServerProductVersion);
        if (this.hostName != null)
            element.setAttribute("HostName", this.hostName);
        if (this.fQDN != null)
            element.setAttribute("FQDN", this.fQDN);
        if (this.oS != null)
            element.setAttribute("OS", this.oS);
        if (this.serverStartTime != null)
            element.setAttribute("ServerStartTime", this.serverStartTime.toString());
        if (this.lastCheckpointTime != null)
            element.setAttribute("LastCheckpointTime", this.lastCheckpointTime.toString());
        // Converted through getOptStatusValue, so a code other than 0 or 1 throws here after some
        // attributes are already set on the new element.
        if (this.status != null)
                element.setAttribute("Status", this.getOptStatusValue());
        if (this.httpPort != null)
            element.setAttribute("HttpPort", this.httpPort.toString());
        if (this.httpsPort != null)
            element.setAttribute("HttpsPort", this.httpsPort.toString());
        if (this.secondaryHttpPort != null)
            element.setAttribute("SecondaryHttpPort", this.secondaryHttpPort.toString());
        if (this.secondaryHttpsPort != null)
            element.setAttribute("SecondaryHttpsPort", this.secondaryHttpsPort.toString());
        // Written as "1" or "0" so that the import rule, where only "1" means true, reads it back
        // unchanged.
        if (this.liveUpdateDisabled != null)
                    element.setAttribute("LiveUpdateDisabled", (this.liveUpdateDisabled.booleanValue() ? "1":"0"));
        if (this.lastCertificateUpdateTime != null)
            element.setAttribute("LastCertificateUpdateTime", this.lastCertificateUpdateTime.toString());
        if (this.serverPort != null)
            element.setAttribute("ServerPort", this.serverPort.toString());

        // Children come from the inherited getChildren and are exported by their own
        // exportToElement, so their order is whatever getChildren returns.
        Vector<?> v = getChildren();
                for (int i=0; i<v.size(); i++) {
                        Transportable t = (Transportable)v.get(i);
                        element.appendChild(t.exportToElement(doc));
                }
                for(int i=0; i<this.getObsoleteItemCount(); i++){
                    ObsoleteItem o=this.getObsoleteItem(i);
                    Element e=doc.createElement("ObsoleteItem");
                    e.setAttribute("DeletedI", o.getDeletedI());
                    // A DeletedT of -1 is treated as unset and left out of the element.
                    if(o.getDeletedT()!=-1)
                        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
                    element.appendChild(e);
                        }
        updateElement(element);
        return element;
    }

    /**
     * Streams the element without the Metadata child.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);

    }

    /**
     * Writes the element as UTF-8 bytes without building a DOM. The start tag and its attributes
     * are built in one buffer, and the string fields are passed through checkXMLContent while
     * numbers are appended as digits. The body holds the children, then obsolete items, then
     * optional Metadata. An IOException from the stream is rethrown as a ValidationException
     * carrying only its message.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try{
        // Validation runs before any byte is written, so a missing Id or OwnerId leaves the stream
        // untouched. A bad status code, in contrast, throws partway through.
        validate();
        StringBuffer strAttrs = new StringBuffer("<SemServerState ");
        if (this.id != null)
            strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
        if (this.ownerId != null)
            strAttrs.append("OwnerId=\"").append(AbstractSchema.checkXMLContent(this.ownerId)).append("\" ");
        if (this.semServerProductName != null)
            strAttrs.append("SemServerProductName=\"").append(AbstractSchema.checkXMLContent(this.semServerProductName)).append("\" ");
        if (this.semServerProductVersion != null)
            strAttrs.append("SemServerProductVersion=\"").append(AbstractSchema.checkXMLContent(this.semServerProductVersion)).append("\" ");
        if (this.hostName != null)
            strAttrs.append("HostName=\"").append(AbstractSchema.checkXMLContent(this.hostName)).append("\" ");
        if (this.fQDN != null)
            strAttrs.append("FQDN=\"").append(AbstractSchema.checkXMLContent(this.fQDN)).append("\" ");
        if (this.oS != null)
            strAttrs.append("OS=\"").append(AbstractSchema.checkXMLContent(this.oS)).append("\" ");
        if (this.serverStartTime != null)
            strAttrs.append("ServerStartTime=\"").append(this.serverStartTime.toString()).append("\" ");
        if (this.lastCheckpointTime != null)
            strAttrs.append("LastCheckpointTime=\"").append(this.lastCheckpointTime.toString()).append("\" ");
        if (this.status != null)
                strAttrs.append("Status=\"").append(this.getOptStatusValue()).append("\" ");
        if (this.httpPort != null)
            strAttrs.append("HttpPort=\"").append(this.httpPort.toString()).append("\" ");
        if (this.httpsPort != null)
            strAttrs.append("HttpsPort=\"").append(this.httpsPort.toString()).append("\" ");
        if (this.secondaryHttpPort != null)
            strAttrs.append("SecondaryHttpPort=\"").append(this.secondaryHttpPort.toString()).append("\" ");
        if (this.secondaryHttpsPort != null)
            strAttrs.append("SecondaryHttpsPort=\"").append(this.secondaryHttpsPort.toString()).append("\" ");
        // The quotes are part of the chosen literal, so the attribute becomes
        // LiveUpdateDisabled="1" or LiveUpdateDisabled="0".
        if (this.liveUpdateDisabled != null)
                    strAttrs.append("LiveUpdateDisabled=").append((this.liveUpdateDisabled.booleanValue() ? "\"1\" ":"\"0\" "));
        if (this.lastCertificateUpdateTime != null)
            strAttrs.append("LastCertificateUpdateTime=\"").append(this.lastCertificateUpdateTime.toString()).append("\" ");
        if (this.serverPort != null)
            strAttrs.append("ServerPort=\"").append(this.serverPort.toString()).append("\" ");
        // NameSpace is written only when non-blank; the constructor sets it to "schema", so an
        // unchanged object always writes it.
        if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
            strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
        // The _i, _t, _d and _v attributes are written on every call, from the inherited getters,
        // whatever their values.
        strAttrs.append("_i=\"").append(this.getI()).append("\" ");
        strAttrs.append("_t=\"").append(this.getT()).append("\" ");
        strAttrs.append("_d=\"").append(this.getD()).append("\" ");
        strAttrs.append("_v=\"").append(this.getV()).append("\" ");
        // trim drops the trailing space left by the last attribute, so the next '>' or "/>"
        // follows the final quote directly.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        // Records whether the start tag has been ended with '>', which decides between a
        // self-closing tag and an explicit end tag.
        boolean closed = false;
        Vector<?> v = getChildren();
                int cNum = v.size();
                int oNum = this.getObsoleteItemCount();
                // Children or obsolete items force the open form. For example, one IpAddress and
                // no obsolete items write '>' once and then the child's own serialization.
                if (cNum > 0 || oNum >0) {
                        os_for_xml_generating.write('>');
                        closed = true;
            for (int i=0; i<v.size(); i++) {
                            Transportable t = (Transportable)v.get(i);
                // Each child serializes itself into the same stream, without metadata.
                t.doSerialize(os_for_xml_generating);
            }
            for(int i=0; i<this.getObsoleteItemCount(); i++){
                ObsoleteItem o=this.getObsoleteItem(i);
                o.doSerialize(os_for_xml_generating);
            }
                }
                // Metadata is written only when requested and present; on its own it still forces
                // the open form.
                if (appendMetadata) {
                        MetadataAttributes metadata = this.getMetadataAttributes();
                        if (metadata != null) {
                                if (!closed) {
                                        os_for_xml_generating.write('>');
                                        closed = true;
                                }
                                // The Metadata attributes are appended as given, and Owner is
                                // written only when it is non-null.
                                StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                                metaStr.append(metadata.getChecksum()).append("\"");
                                if (metadata.getOwner() != null)
                                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                                metaStr.append("/>");
                                os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                        }
                }
        // With no children, no obsolete items and no metadata, the output is a single self-closing
        // tag such as <SemServerState Id="a" OwnerId="b" ... _v="..."/>.
        if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
        else
            os_for_xml_generating.write("</SemServerState>".getBytes("UTF-8"));
        }catch(IOException e){
            // Only the message is kept, so callers get a ValidationException for I/O failures as
            // well as for data errors.
            throw new ValidationException(e.getMessage());
        }
    }
}
