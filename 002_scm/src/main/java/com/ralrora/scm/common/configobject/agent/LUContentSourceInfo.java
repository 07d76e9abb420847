/*
 * Holds one LUContentSourceInfo configuration node in the "agent" namespace: a set of optional
 * typed attributes plus child objects kept in per-type groups inherited from AbstractSchema. It is
 * filled either during a SAX parse, where initByAttributes reads the attributes and placeSonObject
 * receives each parsed child, or from a DOM Element through importFromElement. It is written back
 * either as a DOM Element by exportToElement or as compact UTF-8 XML by doSerialize; both skip
 * every attribute that is null and then emit the children. After setReadonly, the set and add
 * methods throw Error, and the flag is also pushed down to every child object.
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

/** LUContentSourceInfo */
public class LUContentSourceInfo extends AbstractSchema {

    /** LiveUpdateServerType value SYMANTEC */
    public static final Integer SYMANTEC = Integer.valueOf(0);

    /** LiveUpdateServerType value INTERNAL */
    public static final Integer INTERNAL = Integer.valueOf(1);

    /** LiveUpdateServerType value EAS */
    public static final Integer EAS = Integer.valueOf(2);

    /** FTPMode value ACTIVE */
    public static final Integer ACTIVE = Integer.valueOf(0);

    /** FTPMode value PASSIVE */
    public static final Integer PASSIVE = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    /*private member variables for attribute*/
    private Boolean useManagementServer;
    /**
     * Every attribute field starts null, meaning "not given". A null field is left out of both
     * export paths. The getDef... methods only report the value to assume in that case, and this
     * class never copies them into the fields, so a caller needing an effective value must check
     * getOpt... for null and fall back itself.
     */
    private Boolean useLiveUpdateServer;
    /**
     * Stores a numeric code, 0, 1 or 2, matching the three server-type constants above. XML
     * carries the constant's name, and the ...Value methods convert between the two forms.
     */
    private Integer liveUpdateServerType;
    private Boolean useMasterClient;
    private Boolean useStaticGup;
    private Boolean useDynamicGups;
    private Boolean useExplicitGups;
    private String masterClientHost;
    private String masterClientPort;
    private Long masterClientBypassTime;
    private Integer masterClientMaxDiskCache;
    private Long masterClientDeleteUnusedContentsTime;
    private Integer masterClientThreadCount;
    private Integer masterClientThrottling;
    private Integer clientThrottling;
    private Boolean enabled3rdPartyManagement;
    /**
     * Stores 0 or 1, matching ACTIVE and PASSIVE above; XML carries the name, converted by
     * getOptFTPModeValue and setOptFTPModeValue.
     */
    private Integer fTPMode;
    private Boolean httpsTrusted;
    private Boolean legacyLuaSupport;

    /** constructor */
    public LUContentSourceInfo() {
        // nameSpace is an inherited field. doSerialize writes it as a NameSpace attribute when it
        // is not blank, but exportToElement does not write it at all.
        nameSpace = "agent";
        // child groups are keyed by the schema object type id of the child
        children.put(328172, new ChildGroup(0, Integer.MAX_VALUE));
        // The keys must stay in step with the accessors below: 328172 is read by the
        // LUCentralServer methods, 328231 by LUHttpProxy, 328232 by LUFtpProxy, 328178 by
        // GupRuleSets and 328179 by ExplicitGupMapping. The four groups built with (0, 1) are only
        // ever read at index 0 by the getOpt... methods.
        children.put(328231, new ChildGroup(0, 1));
        children.put(328232, new ChildGroup(0, 1));
        children.put(328178, new ChildGroup(0, 1));
        children.put(328179, new ChildGroup(0, 1));
    }

    /** get type name*/	
    public String getObjectTypeName() {
        // Same text as the element name checked in importFromElement and written by
        // exportToElement and doSerialize.
        return "LUContentSourceInfo";
    }


    /** UseManagementServer attribute get methods */
    public Boolean getDefUseManagementServer() {
        // Among the Boolean attributes, only UseManagementServer and HttpsTrusted default to TRUE;
        // all the others default to FALSE.
        return Boolean.TRUE;
    }

    /**
     * May return null when the attribute was never set or read; unlike getDefUseManagementServer,
     * it does not fall back to a default.
     */
    public Boolean getOptUseManagementServer() {
        return useManagementServer;
    }

    public void setOptUseManagementServer(Boolean p) {
        // A readonly object rejects changes with an Error rather than an Exception, so catch
        // (Exception) blocks, such as those in placeSonObject and initByAttributes, let it
        // propagate unwrapped.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.useManagementServer = p;
    }

    /** UseLiveUpdateServer attribute get methods */
    public Boolean getDefUseLiveUpdateServer() {
        return Boolean.FALSE;
    }

    public Boolean getOptUseLiveUpdateServer() {
        return useLiveUpdateServer;
    }

    public void setOptUseLiveUpdateServer(Boolean p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.useLiveUpdateServer = p;
    }

    /** LiveUpdateServerType attribute get methods */
    public Integer getDefLiveUpdateServerType() {
        // The default is code 0, the first of the three server-type constants.
        return LUContentSourceInfo.SYMANTEC;
    }

    public Integer getOptLiveUpdateServerType() {
        return liveUpdateServerType;
    }

    /**
     * Converts the stored code to the name written to XML: 0, 1 and 2 give the three constant
     * names, and null gives null. Example: after setOptLiveUpdateServerType(Integer.valueOf(3)),
     * this throws ValidationException with "invalid attribute value:3!", and so do exportToElement
     * and doSerialize, which both call it.
     */
    public String getOptLiveUpdateServerTypeValue() throws ValidationException{
        if (this.liveUpdateServerType == null)
            return null;
        String strValue = null; // default
        switch(this.liveUpdateServerType.intValue()){
        case 0:
            strValue = "SYMANTEC";
            break;
        case 1:
            strValue = "INTERNAL";
            break;
        case 2:
            strValue = "EAS";
            break;
        default:
            throw new ValidationException("LUContentSourceInfo/LiveUpdateServerType: invalid attribute value:"+this.liveUpdateServerType.intValue()+"!");
        }
        return strValue;
    }

    /**
     * Stores any Integer without a range check. A code outside 0 to 2 is only caught later, when
     * getOptLiveUpdateServerTypeValue runs during export.
     */
    public void setOptLiveUpdateServerType(Integer p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.liveUpdateServerType = p;
    }

    /**
     * Inverse of getOptLiveUpdateServerTypeValue; it matches only the exact, case-sensitive names.
     * Example: "INTERNAL" stores 1, but "internal" throws ValidationException and leaves the field
     * unchanged. Null clears the attribute. The readonly check comes first, so even null on a
     * readonly object throws Error.
     */
    public void setOptLiveUpdateServerTypeValue(String p) throws ValidationException{
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        if (p == null) {
            this.liveUpdateServerType = null;
            return;
        }
        if("SYMANTEC".equals(p)){
            this.liveUpdateServerType = Integer.valueOf(0);
        }
        else if("INTERNAL".equals(p)){
            this.liveUpdateServerType = Integer.valueOf(1);
        }
        else if("EAS".equals(p)){
            this.liveUpdateServerType = Integer.valueOf(2);
        }
        else{
            throw new ValidationException("LUContentSourceInfo/LiveUpdateServerType: invalid attribute value:"+p+"!");
        }
    }

    /** UseMasterClient attribute get methods */
    public Boolean getDefUseMasterClient() {
        return Boolean.FALSE;
    }

    public Boolean getOptUseMasterClient() {
        return useMasterClient;
    }

    public void setOptUseMasterClient(Boolean p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.useMasterClient = p;
    }

    /** UseStaticGup attribute get methods */
    public Boolean getDefUseStaticGup() {
        return Boolean.FALSE;
    }

    public Boolean getOptUseStaticGup() {
        return useStaticGup;
    }

    public void setOptUseStaticGup(Boolean p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.useStaticGup = p;
    }

    /** UseDynamicGups attribute get methods */
    public Boolean getDefUseDynamicGups() {
        return Boolean.FALSE;
    }

    public Boolean getOptUseDynamicGups() {
        return useDynamicGups;
    }

    public void setOptUseDynamicGups(Boolean p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.useDynamicGups = p;
    }

    /** UseExplicitGups attribute get methods */
    public Boolean getDefUseExplicitGups() {
        return Boolean.FALSE;
    }

    public Boolean getOptUseExplicitGups() {
        return useExplicitGups;
    }

    public void setOptUseExplicitGups(Boolean p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.useExplicitGups = p;
    }

    /** MasterClientHost attribute get methods */
    public String getDefMasterClientHost() {
        // The host defaults to the empty string rather than null.
        return "";
    }

    public String getOptMasterClientHost() {
        return masterClientHost;
    }

    public void setOptMasterClientHost(String p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.masterClientHost = p;
    }

    /** MasterClientPort attribute get methods */
    public String getDefMasterClientPort() {
        // The port is kept as text and is never parsed as a number. Any string is therefore
        // stored, and doSerialize escapes it with checkXMLContent.
        return "2967";
    }

    public String getOptMasterClientPort() {
        return masterClientPort;
    }

    public void setOptMasterClientPort(String p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.masterClientPort = p;
    }

    /** MasterClientBypassTime attribute get methods */
    public Long getDefMasterClientBypassTime() {
        // The numeric defaults are fixed here and in the following getDef methods: -1 for bypass
        // time, 2000 for max disk cache, 259200 for delete-unused time, 10 for thread count, and
        // -1 for each throttling value.
        return Long.valueOf(-1); // default
    }

    public Long getOptMasterClientBypassTime() {
        return masterClientBypassTime;
    }

    public void setOptMasterClientBypassTime(Long p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.masterClientBypassTime = p;
    }

    /** MasterClientMaxDiskCache attribute get methods */
    public Integer getDefMasterClientMaxDiskCache() {
        return Integer.valueOf(2000); // default
    }

    public Integer getOptMasterClientMaxDiskCache() {
        return masterClientMaxDiskCache;
    }

    public void setOptMasterClientMaxDiskCache(Integer p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.masterClientMaxDiskCache = p;
    }

    /** MasterClientDeleteUnusedContentsTime attribute get methods */
    public Long getDefMasterClientDeleteUnusedContentsTime() {
        return Long.valueOf(259200); // default
    }

    public Long getOptMasterClientDeleteUnusedContentsTime() {
        return masterClientDeleteUnusedContentsTime;
    }

    public void setOptMasterClientDeleteUnusedContentsTime(Long p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.masterClientDeleteUnusedContentsTime = p;
    }

    /** MasterClientThreadCount attribute get methods */
    public Integer getDefMasterClientThreadCount() {
        return Integer.valueOf(10); // default
    }

    public Integer getOptMasterClientThreadCount() {
        return masterClientThreadCount;
    }

    public void setOptMasterClientThreadCount(Integer p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.masterClientThreadCount = p;
    }

    /** MasterClientThrottling attribute get methods */
    public Integer getDefMasterClientThrottling() {
        return Integer.valueOf(-1); // default
    }

    public Integer getOptMasterClientThrottling() {
        return masterClientThrottling;
    }

    public void setOptMasterClientThrottling(Integer p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.masterClientThrottling = p;
    }

    /** ClientThrottling attribute get methods */
    public Integer getDefClientThrottling() {
        return Integer.valueOf(-1); // default
    }

    public Integer getOptClientThrottling() {
        return clientThrottling;
    }

    public void setOptClientThrottling(Integer p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.clientThrottling = p;
    }

    /** Enabled3rdPartyManagement attribute get methods */
    public Boolean getDefEnabled3rdPartyManagement() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnabled3rdPartyManagement() {
        return enabled3rdPartyManagement;
    }

    public void setOptEnabled3rdPartyManagement(Boolean p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.enabled3rdPartyManagement = p;
    }

    /** FTPMode attribute get methods */
    public Integer getDefFTPMode() {
        return LUContentSourceInfo.ACTIVE;
    }

    public Integer getOptFTPMode() {
        return fTPMode;
    }

    /**
     * Same scheme as the server type: 0 gives "ACTIVE", 1 gives "PASSIVE", and null gives null.
     * Any other stored code, such as 2, throws ValidationException here and in both export paths.
     */
    public String getOptFTPModeValue() throws ValidationException{
        if (this.fTPMode == null)
            return null;
        String strValue = null; // default
        switch(this.fTPMode.intValue()){
        case 0:
            strValue = "ACTIVE";
            break;
        case 1:
            strValue = "PASSIVE";
            break;
        default:
            throw new ValidationException("LUContentSourceInfo/FTPMode: invalid attribute value:"+this.fTPMode.intValue()+"!");
        }
        return strValue;
    }

    public void setOptFTPMode(Integer p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.fTPMode = p;
    }

    /**
     * Accepts only the exact names "ACTIVE" and "PASSIVE", storing 0 or 1. Null clears the field,
     * and any other text throws ValidationException without changing it.
     */
    public void setOptFTPModeValue(String p) throws ValidationException{
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        if (p == null) {
            this.fTPMode = null;
            return;
        }
        if("ACTIVE".equals(p)){
            this.fTPMode = Integer.valueOf(0);
        }
        else if("PASSIVE".equals(p)){
            this.fTPMode = Integer.valueOf(1);
        }
        else{
            throw new ValidationException("LUContentSourceInfo/FTPMode: invalid attribute value:"+p+"!");
        }
    }

    /** HttpsTrusted attribute get methods */
    public Boolean getDefHttpsTrusted() {
        return Boolean.TRUE;
    }

    public Boolean getOptHttpsTrusted() {
        return httpsTrusted;
    }

    public void setOptHttpsTrusted(Boolean p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.httpsTrusted = p;
    }

    /** LegacyLuaSupport attribute get methods */
    public Boolean getDefLegacyLuaSupport() {
        return Boolean.FALSE;
    }

    public Boolean getOptLegacyLuaSupport() {
        return legacyLuaSupport;
    }

    public void setOptLegacyLuaSupport(Boolean p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        this.legacyLuaSupport = p;
    }

    /**
     * Appends to the LUCentralServer group through the inherited addChild. The indexed overload
     * below hands its position to addChild(index, p) instead.
     */
    public void addLUCentralServer(LUCentralServer p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(p);
    }

    public void addLUCentralServer(int index, LUCentralServer p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, p);
    }

    /** get children group LUCentralServer */
    public Vector<LUCentralServer> getLUCentralServer(){
        // Builds a new Vector on each call. Adding or removing entries in the returned Vector
        // leaves the children unchanged, but its elements are the stored LUCentralServer instances
        // themselves, so editing one of them edits this object's child.
        Vector<LUCentralServer> v = new Vector<LUCentralServer>();
        for (Transportable t : children.get(328172)) {
            v.add((LUCentralServer)t);
        }
        return v;
    }

    /**
     * Count of the 328172 group, used by setReadonly to walk every LUCentralServer by index.
     */
    public int getLUCentralServerCount(){
        ChildGroup dG = children.get(328172);
        return dG.size();		
    }

    public LUCentralServer getLUCentralServer(int index){
        ChildGroup dG = children.get(328172);
        return (LUCentralServer)dG.get(index);		
    }

    /**
     * Delegates to the inherited setChild with an index, after the same readonly check as the add
     * methods.
     */
    public void setLUCentralServer(int index, LUCentralServer p){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        setChild(index, p);
    }		
    /**
     * Delegates to the inherited removeChild, the same call the setOpt... methods use when they
     * are given null.
     */
    public void removeLUCentralServer(LUCentralServer p){
        removeChild(p);
    }

    /** get optional child LUHttpProxy */
    public LUHttpProxy getOptLUHttpProxy() {
        // Only index 0 of the 328231 group is read, and an empty group yields null.
        ChildGroup dG = children.get(328231);
        if (dG.size() > 0) {
            return (LUHttpProxy)dG.get(0);
        }
        else
            return null;
    }

    /** set optional child LUHttpProxy */
    public void setOptLUHttpProxy(LUHttpProxy p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        // Null clears the slot: the current child is looked up and removed, and if none is present
        // nothing happens. A non-null value is handed to the inherited setChild without an index.
        if (p == null) {
            LUHttpProxy obj = getOptLUHttpProxy();
            if(obj != null)
                removeChild(obj);
        }
        else
            setChild(p);
    }

    /** get optional child LUFtpProxy */
    public LUFtpProxy getOptLUFtpProxy() {
        // Same pattern as getOptLUHttpProxy, reading index 0 of the 328232 group.
        ChildGroup dG = children.get(328232);
        if (dG.size() > 0) {
            return (LUFtpProxy)dG.get(0);
        }
        else
            return null;
    }

    /** set optional child LUFtpProxy */
    public void setOptLUFtpProxy(LUFtpProxy p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        // As in setOptLUHttpProxy, null removes any existing LUFtpProxy, and a non-null value goes
        // to setChild.
        if (p == null) {
            LUFtpProxy obj = getOptLUFtpProxy();
            if(obj != null)
                removeChild(obj);
        }
        else
            setChild(p);
    }

    /** get optional child GupRuleSets */
    public GupRuleSets getOptGupRuleSets() {
        // Same pattern, reading index 0 of the 328178 group.
        ChildGroup dG = children.get(328178);
        if (dG.size() > 0) {
            return (GupRuleSets)dG.get(0);
        }
        else
            return null;
    }

    /** set optional child GupRuleSets */
    public void setOptGupRuleSets(GupRuleSets p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        // Null removes any existing GupRuleSets, and a non-null value goes to setChild.
        if (p == null) {
            GupRuleSets obj = getOptGupRuleSets();
            if(obj != null)
                removeChild(obj);
        }
        else
            setChild(p);
    }

    /** get optional child ExplicitGupMapping */
    public ExplicitGupMapping getOptExplicitGupMapping() {
        // Same pattern, reading index 0 of the 328179 group.
        ChildGroup dG = children.get(328179);
        if (dG.size() > 0) {
            return (ExplicitGupMapping)dG.get(0);
        }
        else
            return null;
    }

    /** set optional child ExplicitGupMapping */
    public void setOptExplicitGupMapping(ExplicitGupMapping p) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");		
        // Null removes any existing ExplicitGupMapping, and a non-null value goes to setChild.
        if (p == null) {
            ExplicitGupMapping obj = getOptExplicitGupMapping();
            if(obj != null)
                removeChild(obj);
        }
        else
            setChild(p);
    }

    /** return LUContentSourceInfo's id */
    public int getObjectType() {
        // This object's own type id, in the same numbering as the child-group keys set up in the
        // constructor.
        return 328171;
    }

    /** LUContentSourceInfo validation */
    public void validate() throws ValidationException {
    }

    /** place sons into them */
    public void placeSonObject(AbstractSchema p) throws SAXException {
        // Called with each child object built during a SAX parse, and dispatched by instanceof.
        // Each LUCentralServer is appended, so repeated elements accumulate. The other four kinds
        // go through their setOpt... method, so a second occurrence is passed to setChild again.
        // An object of any other type matches no branch and is silently ignored.
        if (p instanceof LUCentralServer) {
            try {
                addLUCentralServer((LUCentralServer)p);
            }
            catch(RuntimeException e){
                // Wrapping in SAXException lets a failure in the add or set path surface through
                // the SAX parser's own exception type. The readonly Error is not an Exception, so
                // it escapes unwrapped.
                throw new SAXException(e);
            }				
            catch(Exception e){
                throw new SAXException(e);
            }		
        return;
        }
        if (p instanceof LUHttpProxy) {
            try {
                setOptLUHttpProxy((LUHttpProxy)p);
            }
            catch(RuntimeException e){
                throw new SAXException(e);
            }				
            catch(Exception e){
                throw new SAXException(e);
            }		
        return;
        }
        if (p instanceof LUFtpProxy) {
            try {
                setOptLUFtpProxy((LUFtpProxy)p);
            }
            catch(RuntimeException e){
                throw new SAXException(e);
            }				
            catch(Exception e){
                throw new SAXException(e);
            }		
        return;
        }
        if (p instanceof GupRuleSets) {
            try {
                setOptGupRuleSets((GupRuleSets)p);
            }
            catch(RuntimeException e){
                throw new SAXException(e);
            }				
            catch(Exception e){
                throw new SAXException(e);
            }		
        return;
        }
        if (p instanceof ExplicitGupMapping) {
            try {
                setOptExplicitGupMapping((ExplicitGupMapping)p);
            }
            catch(RuntimeException e){
                throw new SAXException(e);
            }				
            catch(Exception e){
                throw new SAXException(e);
            }		
        return;
        }
    }

    /** text content is ignored */
    public void putTextContent(String pTextContent) throws SAXException {
    }

    /** initial attributes */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // SAX Attributes.getValue returns null for an absent attribute, so only attributes
            // present on the element overwrite fields. Absent ones keep their current value,
            // usually null.
            String value = attris.getValue("UseManagementServer");
            if (value != null) {
                // Booleans are parsed as true only for the exact text "1". Example: "0", "true"
                // and "" all store FALSE, which matches the "1"/"0" form the export paths write.
                this.useManagementServer = "1".equals(value);
            }
            value = attris.getValue("UseLiveUpdateServer");
            if (value != null) {
                this.useLiveUpdateServer = "1".equals(value);
            }
            value = attris.getValue("LiveUpdateServerType");
            if (value != null) {
                // The two enumerated attributes go through their ...Value setters, which validate
                // the name and check readonly. The Boolean, String and numeric fields are assigned
                // directly, without a readonly check.
                setOptLiveUpdateServerTypeValue(value);
            }
            value = attris.getValue("UseMasterClient");
            if (value != null) {
                this.useMasterClient = "1".equals(value);
            }
            value = attris.getValue("UseStaticGup");
            if (value != null) {
                this.useStaticGup = "1".equals(value);
            }
            value = attris.getValue("UseDynamicGups");
            if (value != null) {
                this.useDynamicGups = "1".equals(value);
            }
            value = attris.getValue("UseExplicitGups");
            if (value != null) {
                this.useExplicitGups = "1".equals(value);
            }
            value = attris.getValue("MasterClientHost");
            if (value != null) {
                // The host and port are stored exactly as given, including an empty string.
                this.masterClientHost = value;
            }
            value = attris.getValue("MasterClientPort");
            if (value != null) {
                this.masterClientPort = value;
            }
            value = attris.getValue("MasterClientBypassTime");
            if (value != null) {
                try {
                    // A value such as "12s" or "" makes Long.valueOf throw NumberFormatException,
                    // which becomes a ValidationException naming the attribute and raw value, and
                    // then a SAXException in the outer catch. Fields assigned earlier in this
                    // method stay changed.
                    this.masterClientBypassTime = Long.valueOf(value);
                }
                catch(RuntimeException e){
                    throw new ValidationException("LUContentSourceInfo/MasterClientBypassTime: invalid attribute value:"+value+"! "+e.getMessage());
                }				
                catch(Exception e){
                    throw new ValidationException("LUContentSourceInfo/MasterClientBypassTime: invalid attribute value:"+value+"! "+e.getMessage());
                }		
            }
            value = attris.getValue("MasterClientMaxDiskCache");
            if (value != null) {
                try {
                    // Integer.valueOf also rejects out-of-range text. Example: "3000000000"
                    // exceeds Integer.MAX_VALUE, so MasterClientMaxDiskCache fails with the same
                    // ValidationException path instead of wrapping around.
                    this.masterClientMaxDiskCache = Integer.valueOf(value);
                }
                catch(RuntimeException e){
                    throw new ValidationException("LUContentSourceInfo/MasterClientMaxDiskCache: invalid attribute value:"+value+"! "+e.getMessage());
                }				
                catch(Exception e){
                    throw new ValidationException("LUContentSourceInfo/MasterClientMaxDiskCache: invalid attribute value:"+value+"! "+e.getMessage());
                }		
            }
            value = attris.getValue("MasterClientDeleteUnusedContentsTime");
            if (value != null) {
                try {
                    this.masterClientDeleteUnusedContentsTime = Long.valueOf(value);
                }
                catch(RuntimeException e){
                    throw new ValidationException("LUContentSourceInfo/MasterClientDeleteUnusedContentsTime: invalid attribute value:"+value+"! "+e.getMessage());
                }				
                catch(Exception e){
                    throw new ValidationException("LUContentSourceInfo/MasterClientDeleteUnusedContentsTime: invalid attribute value:"+value+"! "+e.getMessage());
                }		
            }
            value = attris.getValue("MasterClientThreadCount");
            if (value != null) {
                try {
                    this.masterClientThreadCount = Integer.valueOf(value);
                }
                catch(RuntimeException e){
                    throw new ValidationException("LUContentSourceInfo/MasterClientThreadCount: invalid attribute value:"+value+"! "+e.getMessage());
                }				
                catch(Exception e){
                    throw new ValidationException("LUContentSourceInfo/MasterClientThreadCount: invalid attribute value:"+value+"! "+e.getMessage());
                }		
            }
            value = attris.getValue("MasterClientThrottling");
            if (value != null) {
                try {
                    this.masterClientThrottling = Integer.valueOf(value);
                }
                catch(RuntimeException e){
                    throw new ValidationException("LUContentSourceInfo/MasterClientThrottling: invalid attribute value:"+value+"! "+e.getMessage());
                }				
                catch(Exception e){
                    throw new ValidationException("LUContentSourceInfo/MasterClientThrottling: invalid attribute value:"+value+"! "+e.getMessage());
                }		
            }
            value = attris.getValue("ClientThrottling");
            if (value != null) {
                try {
                    this.clientThrottling = Integer.valueOf(value);
                }
                catch(RuntimeException e){
                    throw new ValidationException("LUContentSourceInfo/ClientThrottling: invalid attribute value:"+value+"! "+e.getMessage());
                }				
                catch(Exception e){
                    throw new ValidationException("LUContentSourceInfo/ClientThrottling: invalid attribute value:"+value+"! "+e.getMessage());
                }		
            }
            value = attris.getValue("Enabled3rdPartyManagement");
            if (value != null) {
                // Same "1"-only rule as the other Boolean attributes.
                this.enabled3rdPartyManagement = "1".equals(value);
            }
            value = attris.getValue("FTPMode");
            if (value != null) {
                // Like LiveUpdateServerType, the FTP mode is validated by name through its setter,
                // so a value such as "passive" aborts the whole method.
                setOptFTPModeValue(value);
            }
            value = attris.getValue("HttpsTrusted");
            if (value != null) {
                this.httpsTrusted = "1".equals(value);
            }
            value = attris.getValue("LegacyLuaSupport");
            if (value != null) {
                this.legacyLuaSupport = "1".equals(value);
            }
        }
        catch(RuntimeException e){
            // A ValidationException from any attribute ends up here, wrapped as the cause of a
            // SAXException.
            throw new SAXException(e);
        }				
        catch(Exception e){
            throw new SAXException(e);
        }		
    }

    /** set it to readonly */
    public void setReadonly() {
        // The base flag is set first; attributes have no flag of their own. Then each child kind
        // is marked in turn, so the whole subtree rejects changes through its own setters.
        super.setReadonly();
        // attributes don't have setReadonly.
        // set child objects to readonly
        int objCnt = 0;
        objCnt = getLUCentralServerCount();
        for (int i = 0; i < objCnt; i++) {
            // Children are visited by index using the count taken just before the loop.
            getLUCentralServer(i).setReadonly();
        }
        // Each optional child is fetched twice, once for the null test and once to mark it, and an
        // absent child is skipped.
        if(getOptLUHttpProxy() != null)
            getOptLUHttpProxy().setReadonly();
        if(getOptLUFtpProxy() != null)
            getOptLUFtpProxy().setReadonly();
        if(getOptGupRuleSets() != null)
            getOptGupRuleSets().setReadonly();
        if(getOptExplicitGupMapping() != null)
            getOptExplicitGupMapping().setReadonly();
    }

    /** check integrity */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Import DOM element into this Object
     * @param element
     * @throws ValidationException
     */
    public void importFromElement(Element element) throws ValidationException {
        // The element name must match exactly; any other element is refused before any field is
        // touched.
        if(!("LUContentSourceInfo".equals(element.getNodeName()))){
            throw new ValidationException("LUContentSourceInfo: can't import element("+ element.getNodeName() + ")!");				
        }
        // Attributes are read with the same rules as initByAttributes: only a non-null result
        // changes a field, and Booleans are true only for "1". Errors stay ValidationException
        // here instead of being wrapped in SAXException.
        String value = XMLHelper.getAttribute(element, "UseManagementServer");
        if (value != null) {
            this.useManagementServer = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "UseLiveUpdateServer");
        if (value != null) {
            this.useLiveUpdateServer = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "LiveUpdateServerType");
        if (value != null) {
            // This setter checks readonly, so importing into a readonly object throws Error here,
            // but only after the Boolean attributes above have already been written.
            setOptLiveUpdateServerTypeValue(value);
        }
        value = XMLHelper.getAttribute(element, "UseMasterClient");
        if (value != null) {
            this.useMasterClient = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "UseStaticGup");
        if (value != null) {
            this.useStaticGup = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "UseDynamicGups");
        if (value != null) {
            this.useDynamicGups = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "UseExplicitGups");
        if (value != null) {
            this.useExplicitGups = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "MasterClientHost");
        if (value != null) {
            this.masterClientHost = value;
        }
        value = XMLHelper.getAttribute(element, "MasterClientPort");
        if (value != null) {
            this.masterClientPort = value;
        }
        value = XMLHelper.getAttribute(element, "MasterClientBypassTime");
        if (value != null) {
            try {
                // A single catch (Exception) covers NumberFormatException here, giving the same
                // message as in initByAttributes.
                this.masterClientBypassTime = Long.valueOf(value);
            }	
            catch(Exception e){
                throw new ValidationException("LUContentSourceInfo/MasterClientBypassTime: invalid attribute value:"+value+"! "+e.getMessage());
            }		
        }
        value = XMLHelper.getAttribute(element, "MasterClientMaxDiskCache");
        if (value != null) {
            try {
                // As in initByAttributes, text outside the Integer range, such as "3000000000", is
                // rejected instead of wrapped.
                this.masterClientMaxDiskCache = Integer.valueOf(value);
            }	
            catch(Exception e){
                throw new ValidationException("LUContentSourceInfo/MasterClientMaxDiskCache: invalid attribute value:"+value+"! "+e.getMessage());
            }		
        }
        value = XMLHelper.getAttribute(element, "MasterClientDeleteUnusedContentsTime");
        if (value != null) {
            try {
                this.masterClientDeleteUnusedContentsTime = Long.valueOf(value);
            }	
            catch(Exception e){
                throw new ValidationException("LUContentSourceInfo/MasterClientDeleteUnusedContentsTime: invalid attribute value:"+value+"! "+e.getMessage());
            }		
        }
        value = XMLHelper.getAttribute(element, "MasterClientThreadCount");
        if (value != null) {
            try {
                this.masterClientThreadCount = Integer.valueOf(value);
            }	
            catch(Exception e){
                throw new ValidationException("LUContentSourceInfo/MasterClientThreadCount: invalid attribute value:"+value+"! "+e.getMessage());
            }		
        }
        value = XMLHelper.getAttribute(element, "MasterClientThrottling");
        if (value != null) {
            try {
                this.masterClientThrottling = Integer.valueOf(value);
            }	
            catch(Exception e){
                throw new ValidationException("LUContentSourceInfo/MasterClientThrottling: invalid attribute value:"+value+"! "+e.getMessage());
            }		
        }
        value = XMLHelper.getAttribute(element, "ClientThrottling");
        if (value != null) {
            try {
                this.clientThrottling = Integer.valueOf(value);
            }	
            catch(Exception e){
                throw new ValidationException("LUContentSourceInfo/ClientThrottling: invalid attribute value:"+value+"! "+e.getMessage());
            }		
        }
        value = XMLHelper.getAttribute(element, "Enabled3rdPartyManagement");
        if (value != null) {
            this.enabled3rdPartyManagement = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "FTPMode");
        if (value != null) {
            // An unknown FTP mode name throws from the setter. Attributes read before it stay
            // assigned, and no children have been imported yet.
            setOptFTPModeValue(value);
        }
        value = XMLHelper.getAttribute(element, "HttpsTrusted");
        if (value != null) {
            this.httpsTrusted = "1".equals(value);
        }
        value = XMLHelper.getAttribute(element, "LegacyLuaSupport");
        if (value != null) {
            this.legacyLuaSupport = "1".equals(value);
        }
        // import LUCentralServer
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LUCentralServer");
        // Children are imported only after all attributes. Every LUCentralServer element is built,
        // filled from its own element and appended in list order. A failure in one leaves the
        // servers already added in place.
        for(int i=0; i<v.size(); i++){
            LUCentralServer lUCentralServerObj = new LUCentralServer();
            lUCentralServerObj.importFromElement(v.get(i));
            addLUCentralServer(lUCentralServerObj);
        }
        // import LUHttpProxy
        v = XMLHelper.getChildElementByName(element, "LUHttpProxy");
        // Only the first LUHttpProxy element is used; further elements with the same name are
        // ignored.
        if(v.size() > 0){
            LUHttpProxy lUHttpProxyObj = new LUHttpProxy();
            lUHttpProxyObj.importFromElement(v.get(0));
            setOptLUHttpProxy(lUHttpProxyObj);
        }
        // import LUFtpProxy
        v = XMLHelper.getChildElementByName(element, "LUFtpProxy");
        // Only the first LUFtpProxy element is used.
        if(v.size() > 0){
            LUFtpProxy lUFtpProxyObj = new LUFtpProxy();
            lUFtpProxyObj.importFromElement(v.get(0));
            setOptLUFtpProxy(lUFtpProxyObj);
        }
        // import GupRuleSets
        v = XMLHelper.getChildElementByName(element, "GupRuleSets");
        // Only the first GupRuleSets element is used.
        if(v.size() > 0){
            GupRuleSets gupRuleSetsObj = new GupRuleSets();
            gupRuleSetsObj.importFromElement(v.get(0));
            setOptGupRuleSets(gupRuleSetsObj);
        }
        // import ExplicitGupMapping
        v = XMLHelper.getChildElementByName(element, "ExplicitGupMapping");
        // Only the first ExplicitGupMapping element is used.
        if(v.size() > 0){
            ExplicitGupMapping explicitGupMappingObj = new ExplicitGupMapping();
            explicitGupMappingObj.importFromElement(v.get(0));
            setOptExplicitGupMapping(explicitGupMappingObj);
        }
    }

    /**
     * Export this Object into DOM element
     * @param document
     * @return Element
     * @throws ValidationException
     */
    public Element exportToElement(Document document) throws ValidationException {
        // validate runs before the element is created, so a ValidationException from it produces
        // no output.
        validate();
        Element element = document.createElement("LUContentSourceInfo");
        if (this.useManagementServer != null) {
            // Booleans are written as "1" or "0", the only forms the import paths distinguish, so
            // the values survive a round trip.
            element.setAttribute("UseManagementServer", this.useManagementServer.booleanValue()?"1":"0");
        }
        if (this.useLiveUpdateServer != null) {
            element.setAttribute("UseLiveUpdateServer", this.useLiveUpdateServer.booleanValue()?"1":"0");
        }
        if (this.liveUpdateServerType != null) {
            // The server type is written as its name rather than its code, and an out-of-range
            // code throws here.
            element.setAttribute("LiveUpdateServerType",getOptLiveUpdateServerTypeValue());
        }
        if (this.useMasterClient != null) {
            element.setAttribute("UseMasterClient", this.useMasterClient.booleanValue()?"1":"0");
        }
        if (this.useStaticGup != null) {
            element.setAttribute("UseStaticGup", this.useStaticGup.booleanValue()?"1":"0");
        }
        if (this.useDynamicGups != null) {
            element.setAttribute("UseDynamicGups", this.useDynamicGups.booleanValue()?"1":"0");
        }
        if (this.useExplicitGups != null) {
            element.setAttribute("UseExplicitGups", this.useExplicitGups.booleanValue()?"1":"0");
        }
        if (this.masterClientHost != null) {
            element.setAttribute("MasterClientHost", this.masterClientHost);
        }
        if (this.masterClientPort != null) {
            element.setAttribute("MasterClientPort", this.masterClientPort);
        }
        if (this.masterClientBypassTime != null) {
            element.setAttribute("MasterClientBypassTime", this.masterClientBypassTime.toString());
        }
        if (this.masterClientMaxDiskCache != null) {
            element.setAttribute("MasterClientMaxDiskCache", this.masterClientMaxDiskCache.toString());
        }
        if (this.masterClientDeleteUnusedContentsTime != null) {
            element.setAttribute("MasterClientDeleteUnusedContentsTime", this.masterClientDeleteUnusedContentsTime.toString());
        }
        if (this.masterClientThreadCount != null) {
            element.setAttribute("MasterClientThreadCount", this.masterClientThreadCount.toString());
        }
        if (this.masterClientThrottling != null) {
            element.setAttribute("MasterClientThrottling", this.masterClientThrottling.toString());
        }
        if (this.clientThrottling != null) {
            element.setAttribute("ClientThrottling", this.clientThrottling.toString());
        }
        if (this.enabled3rdPartyManagement != null) {
            element.setAttribute("Enabled3rdPartyManagement", this.enabled3rdPartyManagement.booleanValue()?"1":"0");
        }
        if (this.fTPMode != null) {
            element.setAttribute("FTPMode",getOptFTPModeValue());
        }
        if (this.httpsTrusted != null) {
            element.setAttribute("HttpsTrusted", this.httpsTrusted.booleanValue()?"1":"0");
        }
        if (this.legacyLuaSupport != null) {
            element.setAttribute("LegacyLuaSupport", this.legacyLuaSupport.booleanValue()?"1":"0");
        }
        // Children are appended in the order getChildren returns them, and each one exports its
        // own subtree. Unlike doSerialize, no NameSpace attribute is written.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(document));
        }
        return element;
    }

    /**
     * Serialize this Object as compact XML
     * @param os_for_xml_generating
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            // Each attribute is appended with a trailing space. The final trim before writing
            // removes the last one, so the tag ends cleanly before ">" or "/>".
            StringBuffer strAttrs = new StringBuffer("<LUContentSourceInfo ");
            if (this.useManagementServer != null) {
                strAttrs.append("UseManagementServer=").append(this.useManagementServer.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.useLiveUpdateServer != null) {
                strAttrs.append("UseLiveUpdateServer=").append(this.useLiveUpdateServer.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.liveUpdateServerType != null) {
                strAttrs.append("LiveUpdateServerType=").append("\""+getOptLiveUpdateServerTypeValue() + "\" ");
            }
            if (this.useMasterClient != null) {
                strAttrs.append("UseMasterClient=").append(this.useMasterClient.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.useStaticGup != null) {
                strAttrs.append("UseStaticGup=").append(this.useStaticGup.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.useDynamicGups != null) {
                strAttrs.append("UseDynamicGups=").append(this.useDynamicGups.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.useExplicitGups != null) {
                strAttrs.append("UseExplicitGups=").append(this.useExplicitGups.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.masterClientHost != null) {
                // Only the two String attributes pass through checkXMLContent; numbers, Booleans,
                // enum names and nameSpace are written as they are.
                strAttrs.append("MasterClientHost=").append("\""+AbstractSchema.checkXMLContent(this.masterClientHost) + "\" ");
            }
            if (this.masterClientPort != null) {
                strAttrs.append("MasterClientPort=").append("\""+AbstractSchema.checkXMLContent(this.masterClientPort) + "\" ");
            }
            if (this.masterClientBypassTime != null) {
                strAttrs.append("MasterClientBypassTime=").append("\""+this.masterClientBypassTime.toString() + "\" ");
            }
            if (this.masterClientMaxDiskCache != null) {
                strAttrs.append("MasterClientMaxDiskCache=").append("\""+this.masterClientMaxDiskCache.toString() + "\" ");
            }
            if (this.masterClientDeleteUnusedContentsTime != null) {
                strAttrs.append("MasterClientDeleteUnusedContentsTime=").append("\""+this.masterClientDeleteUnusedContentsTime.toString() + "\" ");
            }
            if (this.masterClientThreadCount != null) {
                strAttrs.append("MasterClientThreadCount=").append("\""+this.masterClientThreadCount.toString() + "\" ");
            }
            if (this.masterClientThrottling != null) {
                strAttrs.append("MasterClientThrottling=").append("\""+this.masterClientThrottling.toString() + "\" ");
            }
            if (this.clientThrottling != null) {
                strAttrs.append("ClientThrottling=").append("\""+this.clientThrottling.toString() + "\" ");
            }
            if (this.enabled3rdPartyManagement != null) {
                strAttrs.append("Enabled3rdPartyManagement=").append(this.enabled3rdPartyManagement.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.fTPMode != null) {
                strAttrs.append("FTPMode=").append("\""+getOptFTPModeValue() + "\" ");
            }
            if (this.httpsTrusted != null) {
                strAttrs.append("HttpsTrusted=").append(this.httpsTrusted.booleanValue()?"\"1\" ":"\"0\" ");
            }
            if (this.legacyLuaSupport != null) {
                strAttrs.append("LegacyLuaSupport=").append(this.legacyLuaSupport.booleanValue()?"\"1\" ":"\"0\" ");
            }
            // Example: with only useManagementServer TRUE, fTPMode 1, nameSpace "agent" and no
            // children, the output is <LUContentSourceInfo UseManagementServer="1"
            // FTPMode="PASSIVE" NameSpace="agent"/>.
            if ( nameSpace != null && nameSpace.trim().length() > 0 ) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The opening tag is written as UTF-8 bytes. When no attribute is set and nameSpace is
            // blank, the trim leaves just "<LUContentSourceInfo".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            Vector<?> v = null;
            boolean closed = false;
            v = getChildren();
            int cNum = v.size();
            // Without children the element self-closes. Otherwise the tag is closed with ">", each
            // child writes itself to the same stream, and an explicit end tag follows.
            if(cNum > 0){
                // write(int) emits one byte, which for ">" is the same in UTF-8 as in ASCII.
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</LUContentSourceInfo>".getBytes("UTF-8"));
        }
        catch(IOException e){
            // An IOException becomes a ValidationException carrying only its message. Bytes
            // already written stay in the stream, so the output may hold a partial element.
            throw new ValidationException(e.getMessage());
        }				
    }
}
