/*
 * Holds one content-source settings node of a configuration object tree and moves it between Java
 * fields, SAX attributes, DOM elements and a hand-built XML byte stream. Each scalar option is a
 * nullable wrapper field with a getDef default, a getOpt getter and a guarded setter, and two
 * options are integer codes that also have string token forms. Five child groups keyed in the
 * constructor hold a list of CentralLuServer children and four optional single children, all
 * reached through the inherited children map. Input arrives either through initByAttributes plus
 * placeSonObject for each nested object, or through importFromElement. Output goes through
 * exportToElement or doSerialize, and setReadonly pushes the read-only state down to each child.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Concrete ConfigObject whose element name is LuContentSourceInfo; importFromElement requires that
 * same tag name, and both export paths write it as the tag.
 */
public class LuContentSourceInfo extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Integer codes for liveUpdateServerType. getOptLiveUpdateServerTypeValue and
     * setOptLiveUpdateServerTypeValue map 0, 1 and 2 to and from the tokens spelled like these
     * constant names, and any other code fails on conversion.
     */
    public static final Integer SYMANTEC = Integer.valueOf(0);

    public static final Integer INTERNAL = Integer.valueOf(1);

    public static final Integer EAS = Integer.valueOf(2);

    /**
     * Integer codes for fTPMode, mapped to and from the tokens ACTIVE and PASSIVE. They share the
     * numbers 0 and 1 with the server-type codes, but they are only compared against fTPMode.
     */
    public static final Integer ACTIVE = Integer.valueOf(0);

    public static final Integer PASSIVE = Integer.valueOf(1);

    /**
     * A null option field means the option is not set. Both export paths skip null fields, and
     * nothing in this class substitutes the matching getDef value for a null field.
     */
    private Boolean useManagementServer;

    private Boolean useLiveUpdateServer;
    /**
     * Holds one of the server-type codes 0 to 2 when set. setOptLiveUpdateServerType accepts any
     * Integer, so an out-of-range code is only caught when the field is turned back into its token
     * during export.
     */
    private Integer liveUpdateServerType;
    private Boolean useMasterClient;
    /**
     * Host and port are kept as raw strings, and no numeric check is applied to the port anywhere
     * in this class.
     */
    private String masterClientHost;
    private String masterClientPort;
    /**
     * staticGupSelected, dynamicGupSelected and explicitGupSelected are three separate nullable
     * flags; nothing in this class makes them exclude one another.
     */
    private Boolean staticGupSelected;

    private Boolean dynamicGupSelected;
    private Boolean explicitGupSelected;
    /**
     * Parsed with Long.valueOf by both parsers, so text such as "abc", or a number beyond the long
     * range, raises ValidationException naming this attribute.
     */
    private Long masterClientBypassTime;

    private Integer masterClientMaxDiskCache;
    private Long masterClientDeleteUnusedContentsTime;
    private Integer masterClientThreadCount;

    private Integer masterClientThrottling;
    /**
     * Both throttling options are parsed as Integer and share the getDef value -1.
     */
    private Integer clientThrottling;
    private Boolean enabled3rdPartyManagement;
    /**
     * FTP mode code, valid only as 0 or 1; see ACTIVE and PASSIVE.
     */
    private Integer fTPMode;

    private Boolean httpsTrusted;
    private Boolean legacyLuaSupport;

    /**
     * Delegates with true, so default construction also runs the inherited init() step.
     */
    public LuContentSourceInfo() {
        this(true);
    }

    /**
     * Sets the namespace that doSerialize later writes as the NameSpace attribute, runs init()
     * only when asked, then registers the child groups. The accessors below read these same keys,
     * so a key changed here must be changed there too.
     */
    public LuContentSourceInfo(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child groups keyed by object type: CentralLuServer, LuHttpProxy,
        // LuFtpProxy, GupRuleSets, ExplicitGupMapping
        children.put(Integer.valueOf(707),
                new ChildGroup(0, Integer.MAX_VALUE));
        // The first group is created with Integer.MAX_VALUE as its second argument and backs the
        // repeatable CentralLuServer list. The four groups created with 1 back the optional
        // getters, which only read index 0.
        children.put(Integer.valueOf(708),
                new ChildGroup(0, 1));
        children.put(Integer.valueOf(710),
                new ChildGroup(0, 1));
        children.put(Integer.valueOf(713),
                new ChildGroup(0, 1));
        children.put(Integer.valueOf(715),
                new ChildGroup(0, 1));
    }

    /**
     * Returns the same name that importFromElement checks on the incoming element and that both
     * export paths write as the tag.
     */
    public String getObjectTypeName() {
        return "LuContentSourceInfo";
    } // end of method getObjectTypeName()

    /**
     * Defaults are computed return values, not stored state: getOptUseManagementServer still
     * returns null until a value is set or parsed.
     */
    public Boolean getDefUseManagementServer() {
        return Boolean.TRUE;
    }

    public Boolean getOptUseManagementServer() {
        return useManagementServer;
    }

    /**
     * Each guarded setter follows the same order: throw an Error if the object is read-only, mark
     * it dirty, then store the value. Null is accepted and clears the option, so export then omits
     * it. Error is not an Exception, so the catch blocks in initByAttributes and placeSonObject
     * let it pass unwrapped.
     */
    public void setOptUseManagementServer(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        // Marked dirty only after the read-only check passes, so a refused call leaves the dirty
        // state as it was.
        setDirty();
        useManagementServer = value;
    }

    public Boolean getDefUseLiveUpdateServer() {
        return Boolean.FALSE;
    }

    /**
     * Returns the raw stored value, which is null when the option is unset; callers wanting the
     * effective value must fall back to getDefUseLiveUpdateServer themselves.
     */
    public Boolean getOptUseLiveUpdateServer() {
        return useLiveUpdateServer;
    }

    public void setOptUseLiveUpdateServer(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        useLiveUpdateServer = value;
    }

    /**
     * The default is the code 0 constant, returned as the Integer rather than as its token.
     */
    public Integer getDefLiveUpdateServerType() {
        return SYMANTEC;
    }

    public Integer getOptLiveUpdateServerType() {
        return liveUpdateServerType;
    }

    /**
     * Converts the stored code to its token for export. Null gives null, and 0 to 2 give the three
     * tokens. Any other code, for example 5 stored through setOptLiveUpdateServerType, throws
     * ValidationException, which makes exportToElement and doSerialize fail.
     */
    public String getOptLiveUpdateServerTypeValue()
            throws ValidationException {
        if (liveUpdateServerType == null)
            return null;
        String s = null;
        switch (liveUpdateServerType.intValue()) {
        case 0:
            s = "SYMANTEC";
            break;
        case 1:
            s = "INTERNAL";
            break;
        case 2:
            s = "EAS";
            break;
        default:
            throw new ValidationException(
                    "LuContentSourceInfo/LiveUpdateServerType: invalid attribute value:"
                            + liveUpdateServerType.intValue() + "!");
        }
        return s;
    }

    public void setOptLiveUpdateServerType(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        liveUpdateServerType = value;
    }

    /**
     * Token form of the setter, used by both parsers. Matching is exact and case-sensitive, so
     * "EAS" stores code 2 while "eas" throws ValidationException; null clears the field.
     */
    public void setOptLiveUpdateServerTypeValue(String value)
            throws ValidationException {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the token is checked, so it stays dirty even when the
        // token is then rejected.
        setDirty();
        if (value == null) {
            liveUpdateServerType = null;
        } else if ("SYMANTEC".equals(value)) {
            liveUpdateServerType = SYMANTEC;
        } else if ("INTERNAL".equals(value)) {
            liveUpdateServerType = INTERNAL;
        } else if ("EAS".equals(value)) {
            liveUpdateServerType = EAS;
        } else {
            throw new ValidationException(
                    "LuContentSourceInfo/LiveUpdateServerType: invalid attribute value:"
                            + value + "!");
        }
    }

    public Boolean getDefUseMasterClient() {
        return Boolean.FALSE;
    }

    public Boolean getOptUseMasterClient() {
        return useMasterClient;
    }

    public void setOptUseMasterClient(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        useMasterClient = value;
    }

    public String getDefMasterClientHost() {
        return "";
    }

    public String getOptMasterClientHost() {
        return masterClientHost;
    }

    public void setOptMasterClientHost(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        masterClientHost = value;
    }

    /**
     * The default port is a string to match the String field.
     */
    public String getDefMasterClientPort() {
        return "2967";
    }

    public String getOptMasterClientPort() {
        return masterClientPort;
    }

    public void setOptMasterClientPort(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        masterClientPort = value;
    }

    public Boolean getDefStaticGupSelected() {
        return Boolean.FALSE;
    }

    public Boolean getOptStaticGupSelected() {
        return staticGupSelected;
    }

    public void setOptStaticGupSelected(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        staticGupSelected = value;
    }

    public Boolean getDefDynamicGupSelected() {
        return Boolean.FALSE;
    }

    public Boolean getOptDynamicGupSelected() {
        return dynamicGupSelected;
    }

    public void setOptDynamicGupSelected(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        dynamicGupSelected = value;
    }

    public Boolean getDefExplicitGupSelected() {
        return Boolean.FALSE;
    }

    public Boolean getOptExplicitGupSelected() {
        return explicitGupSelected;
    }

    public void setOptExplicitGupSelected(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        explicitGupSelected = value;
    }

    /**
     * The -1 default here matches the default of both throttling options.
     */
    public Long getDefMasterClientBypassTime() {
        return Long.valueOf(-1L);
    }

    public Long getOptMasterClientBypassTime() {
        return masterClientBypassTime;
    }

    public void setOptMasterClientBypassTime(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        masterClientBypassTime = value;
    }

    /**
     * Stored as an Integer, so parsed text must fit the int range; see the overflow rule in the
     * parsers.
     */
    public Integer getDefMasterClientMaxDiskCache() {
        return Integer.valueOf(2000);
    }

    public Integer getOptMasterClientMaxDiskCache() {
        return masterClientMaxDiskCache;
    }

    public void setOptMasterClientMaxDiskCache(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        masterClientMaxDiskCache = value;
    }

    public Long getDefMasterClientDeleteUnusedContentsTime() {
        return Long.valueOf(259200L);
    }

    public Long getOptMasterClientDeleteUnusedContentsTime() {
        return masterClientDeleteUnusedContentsTime;
    }

    public void setOptMasterClientDeleteUnusedContentsTime(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        masterClientDeleteUnusedContentsTime = value;
    }

    /**
     * Integer-valued like the disk cache option, and it goes through the same parse-and-wrap path
     * on import.
     */
    public Integer getDefMasterClientThreadCount() {
        return Integer.valueOf(10);
    }

    public Integer getOptMasterClientThreadCount() {
        return masterClientThreadCount;
    }

    public void setOptMasterClientThreadCount(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        masterClientThreadCount = value;
    }

    public Integer getDefMasterClientThrottling() {
        return Integer.valueOf(-1);
    }

    public Integer getOptMasterClientThrottling() {
        return masterClientThrottling;
    }

    public void setOptMasterClientThrottling(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        masterClientThrottling = value;
    }

    public Integer getDefClientThrottling() {
        return Integer.valueOf(-1);
    }

    public Integer getOptClientThrottling() {
        return clientThrottling;
    }

    public void setOptClientThrottling(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        clientThrottling = value;
    }

    public Boolean getDefEnabled3rdPartyManagement() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnabled3rdPartyManagement() {
        return enabled3rdPartyManagement;
    }

    public void setOptEnabled3rdPartyManagement(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enabled3rdPartyManagement = value;
    }

    /**
     * Returns the ACTIVE code 0.
     */
    public Integer getDefFTPMode() {
        return ACTIVE;
    }

    public Integer getOptFTPMode() {
        return fTPMode;
    }

    /**
     * Same scheme as the server-type token: null gives null, 0 and 1 give ACTIVE and PASSIVE, and
     * any other code throws ValidationException during export.
     */
    public String getOptFTPModeValue() throws ValidationException {
        if (fTPMode == null)
            return null;
        String s = null;
        switch (fTPMode.intValue()) {
        case 0:
            s = "ACTIVE";
            break;
        case 1:
            s = "PASSIVE";
            break;
        default:
            throw new ValidationException(
                    "LuContentSourceInfo/FTPMode: invalid attribute value:"
                            + fTPMode.intValue() + "!");
        }
        return s;
    }

    public void setOptFTPMode(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        fTPMode = value;
    }

    /**
     * Token form used by both parsers: an exact, case-sensitive match against ACTIVE and PASSIVE,
     * where null clears the field and any other text throws ValidationException.
     */
    public void setOptFTPModeValue(String value)
            throws ValidationException {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            fTPMode = null;
        } else if ("ACTIVE".equals(value)) {
            fTPMode = ACTIVE;
        } else if ("PASSIVE".equals(value)) {
            fTPMode = PASSIVE;
        } else {
            throw new ValidationException(
                    "LuContentSourceInfo/FTPMode: invalid attribute value:"
                            + value + "!");
        }
    }

    /**
     * One of only two Boolean options whose default is TRUE, the other being useManagementServer.
     * The stored field is still null until it is set.
     */
    public Boolean getDefHttpsTrusted() {
        return Boolean.TRUE;
    }

    public Boolean getOptHttpsTrusted() {
        return httpsTrusted;
    }

    public void setOptHttpsTrusted(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        httpsTrusted = value;
    }

    public Boolean getDefLegacyLuaSupport() {
        return Boolean.FALSE;
    }

    public Boolean getOptLegacyLuaSupport() {
        return legacyLuaSupport;
    }

    public void setOptLegacyLuaSupport(Boolean value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        legacyLuaSupport = value;
    }

    /**
     * Appends through the inherited addChild after the read-only check; the overload below inserts
     * at a given index instead.
     */
    public void addCentralLuServer(CentralLuServer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addCentralLuServer(int index, CentralLuServer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * 
     * get a copy list of children
     */
    public Vector<CentralLuServer> getCentralLuServer() {
        // A new Vector is built on each call, so adding to it or removing from it leaves the
        // children unchanged. Its entries are the live child objects themselves.
        Vector<CentralLuServer> v = new Vector<CentralLuServer>();
        // Each entry of the repeatable group is cast to CentralLuServer, so anything else placed
        // in that group would throw ClassCastException here.
        for (Transportable child : children.get(707)) {
            v.add((CentralLuServer) child);
        }
        return v;
    }

    /**
     * Size of the repeatable group; setReadonly uses this count to walk the list by index.
     */
    public int getCentralLuServerCount() {
        ChildGroup childGroup = children.get(707);
        return childGroup.size();
    }

    public CentralLuServer getCentralLuServer(int index) {
        ChildGroup childGroup = children.get(707);
        return (CentralLuServer) childGroup.get(index);
    }

    public void setCentralLuServer(int index, CentralLuServer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeCentralLuServer(CentralLuServer value) {
        removeChild(value);
    }

    /**
     * Optional single child: returns the entry at index 0 of its group, or null when the group is
     * empty.
     */
    public LuHttpProxy getOptLuHttpProxy() {
        ChildGroup childGroup = children.get(708);
        if (childGroup.size() > 0) {
            return (LuHttpProxy) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null removes the current proxy if there is one, so clearing an empty slot does nothing. A
     * non-null value goes to the inherited setChild. placeSonObject and importFromElement both
     * call this setter, so they too are refused on a read-only object.
     */
    public void setOptLuHttpProxy(LuHttpProxy value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            // set null, means to remove it if it already exists
            LuHttpProxy obj = getOptLuHttpProxy();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Same index-0-or-null rule as the HTTP proxy getter, applied to its own group.
     */
    public LuFtpProxy getOptLuFtpProxy() {
        ChildGroup childGroup = children.get(710);
        if (childGroup.size() > 0) {
            return (LuFtpProxy) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same null-removes and non-null-to-setChild pattern as setOptLuHttpProxy.
     */
    public void setOptLuFtpProxy(LuFtpProxy value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            // set null, means to remove it if it already exists
            LuFtpProxy obj = getOptLuFtpProxy();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Returns the single GupRuleSets child or null; setReadonly and both parsers rely on this null
     * check.
     */
    public GupRuleSets getOptGupRuleSets() {
        ChildGroup childGroup = children.get(713);
        if (childGroup.size() > 0) {
            return (GupRuleSets) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Clearing with null goes through getOptGupRuleSets, so only an existing child is removed.
     */
    public void setOptGupRuleSets(GupRuleSets value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            // set null, means to remove it if it already exists
            GupRuleSets obj = getOptGupRuleSets();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Returns the single ExplicitGupMapping child, or null when its group is empty.
     */
    public ExplicitGupMapping getOptExplicitGupMapping() {
        ChildGroup childGroup = children.get(715);
        if (childGroup.size() > 0) {
            return (ExplicitGupMapping) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same pattern as the other optional setters: the read-only check, then removal on null or
     * setChild otherwise.
     */
    public void setOptExplicitGupMapping(ExplicitGupMapping value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            // set null, means to remove it if it already exists
            ExplicitGupMapping obj = getOptExplicitGupMapping();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /**
     * Type code of this object itself; it is not one of the child-group keys registered in the
     * constructor.
     */
    public int getObjectType() {
        return 706;
    } // end of method getObjectType()

    /**
     * Has no checks. Both export paths call it first, so their failures come from elsewhere, such
     * as an out-of-range enum code or an I/O error.
     */
    public void validate() throws ValidationException {
    }

    /**
     * Places a parsed nested object by type: ObsoleteItem goes to the obsolete list,
     * CentralLuServer is appended, and each optional type goes through its setter. Any other type
     * is silently ignored. Exceptions are wrapped as SAXException, while the read-only Error
     * passes through unwrapped.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            // Each successful placement ends with setClean(false), the same call both parsers make
            // as their last step.
            setClean(false);
            return;
        }
        if (sonObject instanceof CentralLuServer) {
            try {
                addCentralLuServer((CentralLuServer) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof LuHttpProxy) {
            try {
                setOptLuHttpProxy((LuHttpProxy) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof LuFtpProxy) {
            try {
                setOptLuFtpProxy((LuFtpProxy) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof GupRuleSets) {
            try {
                setOptGupRuleSets((GupRuleSets) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof ExplicitGupMapping) {
            try {
                setOptExplicitGupMapping((ExplicitGupMapping) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    } // end of method placeSonObject()

    /**
     * Text content of the element is ignored; this node carries its data only in attributes and
     * child objects.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Reads each known attribute when present, and an absent attribute leaves its field unchanged.
     * Booleans become true only for exactly "1", so "0", "true" or "yes" all give FALSE. A bad
     * number throws ValidationException, which the outer catch turns into SAXException, so parsing
     * stops at the first bad attribute with earlier fields already assigned.
     */
    public void initByAttributes(Attributes attris)
            throws SAXException {
        try {
            String value = attris.getValue("UseManagementServer");
            if (value != null) {
                // Plain booleans, strings and numbers are assigned straight to the fields, with no
                // read-only check or setDirty; only the two enum tokens go through their setters.
                useManagementServer = "1".equals(value) ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            value = attris.getValue("UseLiveUpdateServer");
            if (value != null) {
                useLiveUpdateServer = "1".equals(value) ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            value = attris.getValue("LiveUpdateServerType");
            if (value != null) {
                // Goes through the token setter so the same case-sensitive check applies; on a
                // read-only object this throws Error.
                setOptLiveUpdateServerTypeValue(value);
            }

            value = attris.getValue("UseMasterClient");
            if (value != null) {
                useMasterClient = "1".equals(value) ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            value = attris.getValue("MasterClientHost");
            if (value != null) {
                masterClientHost = value;
            }

            value = attris.getValue("MasterClientPort");
            if (value != null) {
                masterClientPort = value;
            }

            value = attris.getValue("StaticGupSelected");
            if (value != null) {
                staticGupSelected = "1".equals(value) ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            value = attris.getValue("DynamicGupSelected");
            if (value != null) {
                dynamicGupSelected = "1".equals(value) ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            value = attris.getValue("ExplicitGupSelected");
            if (value != null) {
                explicitGupSelected = "1".equals(value) ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            value = attris.getValue("MasterClientBypassTime");
            if (value != null) {
                try {
                    masterClientBypassTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/MasterClientBypassTime: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/MasterClientBypassTime: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("MasterClientMaxDiskCache");
            if (value != null) {
                // An out-of-range number is rejected like non-numeric text. For example,
                // "99999999999" overflows Integer.valueOf, which throws NumberFormatException, and
                // this is reported as ValidationException.
                try {
                    masterClientMaxDiskCache = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/MasterClientMaxDiskCache: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/MasterClientMaxDiskCache: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("MasterClientDeleteUnusedContentsTime");
            if (value != null) {
                try {
                    masterClientDeleteUnusedContentsTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/MasterClientDeleteUnusedContentsTime: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/MasterClientDeleteUnusedContentsTime: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("MasterClientThreadCount");
            if (value != null) {
                try {
                    masterClientThreadCount = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/MasterClientThreadCount: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/MasterClientThreadCount: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("MasterClientThrottling");
            if (value != null) {
                try {
                    masterClientThrottling = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/MasterClientThrottling: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/MasterClientThrottling: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }

            value = attris.getValue("ClientThrottling");
            if (value != null) {
                try {
                    clientThrottling = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/ClientThrottling: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException(
                            "LuContentSourceInfo/ClientThrottling: invalid attribute value:"
                                    + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Enabled3rdPartyManagement");
            if (value != null) {
                enabled3rdPartyManagement = "1".equals(value) ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            value = attris.getValue("FTPMode");
            if (value != null) {
                // Like the server type, FTPMode is converted through its token setter, so "active"
                // in lower case fails the whole parse.
                setOptFTPModeValue(value);
            }

            value = attris.getValue("HttpsTrusted");
            if (value != null) {
                httpsTrusted = "1".equals(value) ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            value = attris.getValue("LegacyLuaSupport");
            if (value != null) {
                legacyLuaSupport = "1".equals(value) ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            // The whole attribute set is passed to the inherited readElement after the known
            // attributes are stored. setClean(false) is reached only if nothing above threw.
            readElement(attris);
            setClean(false);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    } // end of method initByAttributes()

    /**
     * Marks this object read-only first, then each CentralLuServer, each present optional child
     * and each obsolete item, so the read-only state reaches every direct child as well.
     */
    public void setReadonly() {
        super.setReadonly();
        // Set the children readonly
        int objCnt = getCentralLuServerCount();
        for (int i = 0; i < objCnt; i++) {
            getCentralLuServer(i).setReadonly();
        }
        if (getOptLuHttpProxy() != null) {
            getOptLuHttpProxy().setReadonly();
        }
        if (getOptLuFtpProxy() != null) {
            getOptLuFtpProxy().setReadonly();
        }
        if (getOptGupRuleSets() != null) {
            getOptGupRuleSets().setReadonly();
        }
        if (getOptExplicitGupMapping() != null) {
            getOptExplicitGupMapping().setReadonly();
        }
        // This loop re-reads getObsoleteItemCount on each pass, while the CentralLuServer loop
        // above reads its count once before looping.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Empty: no structural check is made after parsing.
     */
    public void checkIntegrity() throws SAXException {
    } // end of method checkIntegrity()

    /**
     * DOM counterpart of initByAttributes plus placeSonObject. It rejects an element with any
     * other tag name, reads the same attributes under the same rules, then builds each child from
     * its sub-element. Nothing is cleared first, so importing into a populated object appends more
     * CentralLuServer entries and passes the optional children to their setters.
     */
    public void importFromElement(org.w3c.dom.Element element)
            throws ValidationException {
        if (!"LuContentSourceInfo".equals(element.getNodeName())) {
            throw new ValidationException("LuContentSourceInfo: can't import element("
                    + element.getNodeName() + ")!");
        }
        String value = null;
        // A null result from XMLHelper.getAttribute counts as absent, as in initByAttributes.
        // Parse errors here surface directly as ValidationException rather than being wrapped in
        // SAXException.
        value = XMLHelper.getAttribute(element, "UseManagementServer");
        if (value != null) {
            useManagementServer = "1".equals(value) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "UseLiveUpdateServer");
        if (value != null) {
            useLiveUpdateServer = "1".equals(value) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "LiveUpdateServerType");
        if (value != null) {
            setOptLiveUpdateServerTypeValue(value);
        }
        value = XMLHelper.getAttribute(element, "UseMasterClient");
        if (value != null) {
            useMasterClient = "1".equals(value) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "MasterClientHost");
        if (value != null) {
            masterClientHost = value;
        }
        value = XMLHelper.getAttribute(element, "MasterClientPort");
        if (value != null) {
            masterClientPort = value;
        }
        value = XMLHelper.getAttribute(element, "StaticGupSelected");
        if (value != null) {
            staticGupSelected = "1".equals(value) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "DynamicGupSelected");
        if (value != null) {
            dynamicGupSelected = "1".equals(value) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "ExplicitGupSelected");
        if (value != null) {
            explicitGupSelected = "1".equals(value) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "MasterClientBypassTime");
        if (value != null) {
            try {
                masterClientBypassTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "LuContentSourceInfo/MasterClientBypassTime: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "MasterClientMaxDiskCache");
        if (value != null) {
            try {
                masterClientMaxDiskCache = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "LuContentSourceInfo/MasterClientMaxDiskCache: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element,
                "MasterClientDeleteUnusedContentsTime");
        if (value != null) {
            try {
                masterClientDeleteUnusedContentsTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "LuContentSourceInfo/MasterClientDeleteUnusedContentsTime: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "MasterClientThreadCount");
        if (value != null) {
            try {
                masterClientThreadCount = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "LuContentSourceInfo/MasterClientThreadCount: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "MasterClientThrottling");
        if (value != null) {
            try {
                masterClientThrottling = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "LuContentSourceInfo/MasterClientThrottling: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "ClientThrottling");
        if (value != null) {
            try {
                clientThrottling = Integer.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "LuContentSourceInfo/ClientThrottling: invalid attribute value:"
                                + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Enabled3rdPartyManagement");
        if (value != null) {
            enabled3rdPartyManagement = "1".equals(value) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "FTPMode");
        if (value != null) {
            setOptFTPModeValue(value);
        }
        value = XMLHelper.getAttribute(element, "HttpsTrusted");
        if (value != null) {
            httpsTrusted = "1".equals(value) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "LegacyLuaSupport");
        if (value != null) {
            legacyLuaSupport = "1".equals(value) ? Boolean.TRUE
                    : Boolean.FALSE;
        }
        // Each CentralLuServer sub-element becomes a new child that is imported recursively and
        // appended in document order.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "CentralLuServer");
        for (int i = 0; i < v.size(); i++) {
            CentralLuServer centralLuServerObj = new CentralLuServer();
            centralLuServerObj.importFromElement(v.get(i));
            addCentralLuServer(centralLuServerObj);
        }
        v = XMLHelper.getChildElementByName(element, "LuHttpProxy");
        // Only the first LuHttpProxy sub-element is used and any later ones are ignored; the three
        // other optional children follow the same rule.
        if (v.size() > 0) {
            LuHttpProxy luHttpProxyObj = new LuHttpProxy();
            luHttpProxyObj.importFromElement(v.get(0));
            setOptLuHttpProxy(luHttpProxyObj);
        }
        v = XMLHelper.getChildElementByName(element, "LuFtpProxy");
        if (v.size() > 0) {
            LuFtpProxy luFtpProxyObj = new LuFtpProxy();
            luFtpProxyObj.importFromElement(v.get(0));
            setOptLuFtpProxy(luFtpProxyObj);
        }
        v = XMLHelper.getChildElementByName(element, "GupRuleSets");
        if (v.size() > 0) {
            GupRuleSets gupRuleSetsObj = new GupRuleSets();
            gupRuleSetsObj.importFromElement(v.get(0));
            setOptGupRuleSets(gupRuleSetsObj);
        }
        v = XMLHelper.getChildElementByName(element, "ExplicitGupMapping");
        if (v.size() > 0) {
            ExplicitGupMapping explicitGupMappingObj = new ExplicitGupMapping();
            explicitGupMappingObj.importFromElement(v.get(0));
            setOptExplicitGupMapping(explicitGupMappingObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
                "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required, and if it is missing the whole import fails. DeletedT is
            // optional, but when present it must parse as a long, so "12x" fails.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null)
                throw new ValidationException(
                        "LuContentSourceInfo/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException(
                            "LuContentSourceInfo/ObsoleteItem/DeletedT: invalid attribute value! "
                                    + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }

        // readElement and setClean(false) come last, after all children and obsolete items are
        // attached, as at the end of initByAttributes.
        readElement(element);
        setClean(false);
    } // end of method importFromElement()

    /**
     * Builds a DOM element with one attribute for each option that is set, writing booleans as "1"
     * or "0" and enum codes as tokens. It then appends the exported children followed by the
     * obsolete items. Unset options are left out rather than written with their defaults.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
            throws ValidationException {
        this.validate();
        Element element = doc.createElement("LuContentSourceInfo");

        if (useManagementServer != null)
            element.setAttribute("UseManagementServer",
                    useManagementServer.booleanValue() ? "1" : "0");
        if (useLiveUpdateServer != null)
            element.setAttribute("UseLiveUpdateServer",
                    useLiveUpdateServer.booleanValue() ? "1" : "0");
        if (liveUpdateServerType != null)
            element.setAttribute("LiveUpdateServerType",
                    getOptLiveUpdateServerTypeValue());
        if (useMasterClient != null)
            element.setAttribute("UseMasterClient",
                    useMasterClient.booleanValue() ? "1" : "0");
        if (masterClientHost != null) {
            element.setAttribute("MasterClientHost", masterClientHost);
        }
        if (masterClientPort != null) {
            element.setAttribute("MasterClientPort", masterClientPort);
        }
        if (staticGupSelected != null)
            element.setAttribute("StaticGupSelected",
                    staticGupSelected.booleanValue() ? "1" : "0");
        if (dynamicGupSelected != null)
            element.setAttribute("DynamicGupSelected",
                    dynamicGupSelected.booleanValue() ? "1" : "0");
        if (explicitGupSelected != null)
            element.setAttribute("ExplicitGupSelected",
                    explicitGupSelected.booleanValue() ? "1" : "0");

        if (masterClientBypassTime != null)
            element.setAttribute("MasterClientBypassTime",
                    masterClientBypassTime.toString());
        if (masterClientMaxDiskCache != null)
            element.setAttribute("MasterClientMaxDiskCache",
                    masterClientMaxDiskCache.toString());
        if (masterClientDeleteUnusedContentsTime != null)
            element.setAttribute("MasterClientDeleteUnusedContentsTime",
                    masterClientDeleteUnusedContentsTime.toString());
        if (masterClientThreadCount != null)
            element.setAttribute("MasterClientThreadCount",
                    masterClientThreadCount.toString());
        if (masterClientThrottling != null)
            element.setAttribute("MasterClientThrottling",
                    masterClientThrottling.toString());
        if (clientThrottling != null)
            element.setAttribute("ClientThrottling",
                    clientThrottling.toString());
        if (enabled3rdPartyManagement != null)
            element.setAttribute("Enabled3rdPartyManagement",
                    enabled3rdPartyManagement.booleanValue() ? "1" : "0");
        if (fTPMode != null)
            element.setAttribute("FTPMode", this.getOptFTPModeValue());
        if (httpsTrusted != null)
            element.setAttribute("HttpsTrusted",
                    httpsTrusted.booleanValue() ? "1" : "0");
        if (legacyLuaSupport != null)
            element.setAttribute("LegacyLuaSupport",
                    legacyLuaSupport.booleanValue() ? "1" : "0");

        // Children are written in the order getChildren returns them, and obsolete items always
        // come after all children.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT is written only when it is not -1, and importFromElement parses it only
            // when the attribute exists.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        // updateElement runs on the finished element, after all attributes and children are in
        // place.
        updateElement(element);
        return element;
    } // end of method exportToElement()

    /**
     * Convenience overload that never appends metadata.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element as UTF-8 bytes straight to the stream without building a DOM. Attributes
     * are gathered in a StringBuffer, each followed by a space, and the trailing space is trimmed
     * before writing. The start tag is left open so that the method can later choose between a
     * self-closing end and a full closing tag.
     */
    public void doSerialize(OutputStream os_for_xml_generating,
            boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<LuContentSourceInfo ");
            if (useManagementServer != null) {
                strAttrs.append("UseManagementServer=")
                        .append(
                                useManagementServer.booleanValue() ? "\"1\" "
                                        : "\"0\" ");
            }
            if (useLiveUpdateServer != null) {
                strAttrs.append("UseLiveUpdateServer=")
                        .append(
                                useLiveUpdateServer.booleanValue() ? "\"1\" "
                                        : "\"0\" ");
            }
            if (liveUpdateServerType != null) {
                strAttrs.append("LiveUpdateServerType=\"").append(
                        this.getOptLiveUpdateServerTypeValue())
                        .append("\" ");
            }
            if (useMasterClient != null) {
                strAttrs.append("UseMasterClient=")
                        .append(
                                useMasterClient.booleanValue() ? "\"1\" "
                                        : "\"0\" ");
            }
            // Host and port are the option values passed through checkXMLContent; the other option
            // attributes hold numbers, "0"/"1" or fixed tokens.
            if (masterClientHost != null) {
                strAttrs.append("MasterClientHost=\"").append(
                        AbstractSchema.checkXMLContent(masterClientHost)).append("\" ");
            }
            if (masterClientPort != null) {
                strAttrs.append("MasterClientPort=\"").append(
                        AbstractSchema.checkXMLContent(masterClientPort)).append("\" ");
            }
            if (staticGupSelected != null) {
                strAttrs.append("StaticGupSelected=")
                        .append(
                                staticGupSelected.booleanValue() ? "\"1\" "
                                        : "\"0\" ");
            }
            if (dynamicGupSelected != null) {
                strAttrs.append("DynamicGupSelected=")
                        .append(
                                dynamicGupSelected.booleanValue() ? "\"1\" "
                                        : "\"0\" ");
            }
            if (explicitGupSelected != null) {
                strAttrs.append("ExplicitGupSelected=")
                        .append(
                                explicitGupSelected.booleanValue() ? "\"1\" "
                                        : "\"0\" ");
            }

            if (masterClientBypassTime != null) {
                strAttrs.append("MasterClientBypassTime=\"").append(
                        masterClientBypassTime.toString()).append("\" ");
            }
            if (masterClientMaxDiskCache != null) {
                strAttrs.append("MasterClientMaxDiskCache=\"").append(
                        masterClientMaxDiskCache.toString()).append("\" ");
            }
            if (masterClientDeleteUnusedContentsTime != null) {
                strAttrs.append("MasterClientDeleteUnusedContentsTime=\"")
                        .append(
                                masterClientDeleteUnusedContentsTime.toString())
                        .append("\" ");
            }
            if (masterClientThreadCount != null) {
                strAttrs.append("MasterClientThreadCount=\"").append(
                        masterClientThreadCount.toString()).append("\" ");
            }
            if (masterClientThrottling != null) {
                strAttrs.append("MasterClientThrottling=\"").append(
                        masterClientThrottling.toString()).append("\" ");
            }
            if (clientThrottling != null) {
                strAttrs.append("ClientThrottling=\"").append(
                        clientThrottling.toString()).append("\" ");
            }
            if (enabled3rdPartyManagement != null) {
                strAttrs.append("Enabled3rdPartyManagement=")
                        .append(
                                enabled3rdPartyManagement.booleanValue() ? "\"1\" "
                                        : "\"0\" ");
            }
            if (fTPMode != null) {
                strAttrs.append("FTPMode=\"").append(this.getOptFTPModeValue())
                        .append("\" ");
            }
            if (httpsTrusted != null) {
                strAttrs.append("HttpsTrusted=")
                        .append(
                                httpsTrusted.booleanValue() ? "\"1\" "
                                        : "\"0\" ");
            }
            if (legacyLuaSupport != null) {
                strAttrs.append("LegacyLuaSupport=")
                        .append(
                                legacyLuaSupport.booleanValue() ? "\"1\" "
                                        : "\"0\" ");
            }

            // The constructor sets nameSpace to "schema", so this attribute is written unless
            // nameSpace is later changed to something blank.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // These four attributes are always written, unlike the option attributes, which appear
            // only when set.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The start tag gets its '>' only when there are children or obsolete items. The
            // closed flag records this, so the metadata step and the final step know which ending
            // to use.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Children are serialized with the one-argument doSerialize, so the
                    // appendMetadata flag is not passed down to them.
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata is written after children and obsolete items, closing the start tag first
            // if nothing did. For example, with no children and non-null metadata, the output is
            // '>', then the Metadata element, then the full closing tag.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer(
                            "<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner())
                                .append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes(
                            "UTF-8"));
                }
            }

            // For example, with no children, no obsolete items and no metadata, closed stays false
            // and the element ends as a self-closing tag; otherwise the full closing tag is
            // written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LuContentSourceInfo>".getBytes(
                        "UTF-8"));
            }
        } catch (IOException e) {
            // I/O failures become ValidationException carrying only the message, and the stream
            // may already hold part of the element.
            throw new ValidationException(e.getMessage());
        }
    } // end of method doSerialize()

}
