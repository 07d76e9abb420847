/*
 * Holds one record of scalar attributes plus nested configuration objects kept in integer-keyed
 * child groups, and moves it to and from XML. Data comes in two ways. In a SAX parse,
 * initByAttributes fills the attributes and placeSonObject routes each parsed child to its setter.
 * Otherwise importFromElement reads a DOM element. Data goes out through exportToElement to DOM,
 * or through doSerialize straight to UTF-8 bytes; both call validate first, so Id, Name,
 * CreationTime and the AdministrativeConfig, ObjReference and ObjectPool children must be present.
 * Setters refuse changes once the object is readonly, and setReadonly pushes that state to every
 * present child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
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

public class SemDomain extends TopLevelObject implements NamedObject,
        EnabledObject {
    private static final long serialVersionUID = 1L;
    /**
     * Written only by setId, initByAttributes and importFromElement. Both parsers reject input
     * without an Id, and validate blocks both export paths while it is null.
     */
    private String id;   //required attribute

    private String name;   //required attribute

    private String description;   //optional attribute

    private String refId;   //optional attribute

    /**
     * Parsed with new Long from decimal text, so input such as 12x, or a number beyond the long
     * range, fails and is reported as a ValidationException that quotes the text.
     */
    private Long creationTime;   //required attribute

    /**
     * The Boolean fields are three-state. Null means the attribute is absent and is left out on
     * export. Otherwise the value is written as 1 or 0.
     */
    private Boolean enable;   //optional attribute

    private String companyName;   //optional attribute

    private String contactInfo;   //optional attribute

    private Boolean rememberPassword;   //optional attribute

    private Boolean allowNeverExpiringPassword;   //optional attribute

    private Boolean autoDeleteIdleClient;   //optional attribute

    /**
     * An Integer, so text above 2147483647 fails to parse on import. A null here means the caller
     * must fall back to getDefMaxClientIdleTime itself.
     */
    private Integer maxClientIdleTime;   //optional attribute

    private Boolean autoDeleteIdleNPVDIClient;   //optional attribute

    private Integer maxNPVDIClientIdleTime;   //optional attribute

    /**
     * Default constructor, create a empty object without any illegal flag.
     */
    public SemDomain() {
        // Delegates with needInit true, so init() runs before the child groups are registered.
        this(true);
    }

    /**
     * Normal constructor.
     * @param needInit If true an initial operation will be done for this object.
     */
    public SemDomain(boolean needInit) {
        // Assigned before init() and before any parsing. doSerialize writes it as the NameSpace
        // attribute whenever it is non-blank, so a plain instance carries NameSpace="schema"
        // unless it is changed later.
        nameSpace = "schema";

        // Only the init() call depends on needInit; the child groups below are registered on both
        // paths.
        if (needInit) init();
        // Each getter below looks up its group with one of these keys and calls size() on the
        // result without a null check, so every key used later must be registered here. The
        // arguments are 1,1 for the three groups that validate requires, 0,1 for the optional
        // single children, and 0 to Integer.MAX_VALUE for the repeated SpcRegisterData group.
        children.put(87,new ChildGroup(1,1));
        children.put(3,new ChildGroup(1,1));
        children.put(123,new ChildGroup(1,1));
        children.put(124,new ChildGroup(0,1));
        children.put(125,new ChildGroup(0,1));
        children.put(126,new ChildGroup(0,1));
        children.put(85,new ChildGroup(0,1));
        // The only group with an unbounded second argument. It collects every SpcRegisterData
        // passed to addSpcRegisterData or placed during parsing.
        children.put(749,new ChildGroup(0,Integer.MAX_VALUE));
    }

    /**
     * Matches the element name that importFromElement insists on and that both export paths write.
     */
    public String getObjectTypeName() {
        return "SemDomain";
    }

    /**
     * Get the required attribute id.
     * @return id
     */
    public String getId() {
        return id;
    }

    /**
     * Set the required attribute id.
     * @param value New attribute.
     */
    public void setId(String value) {
        // Throws java.lang.Error rather than an Exception, so the catch (Exception) blocks in
        // placeSonObject do not intercept it. setDirty runs before the assignment. Every attribute
        // setter below repeats this same guard, dirty, assign pattern.
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        // No null check here. Passing null clears the id, and validate then rejects the object at
        // export time.
        id = value;
    }

    /**
     * Get the required attribute name.
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the required attribute name.
     * @param value New attribute.
     */
    public void setName(String value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        name = value;
    }

    /**
     * Get the optional attribute description.
     * @return Current value of description, may be null.
     */
    public String getOptDescription() {
        return description;
    }

    /**
     * Set the optional attribute description.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptDescription(String value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        description = value;
    }

    /**
     * Get the optional attribute refId.
     * @return Current value of refId, may be null.
     */
    public String getOptRefId() {
        return refId;
    }

    /**
     * Set the optional attribute refId.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptRefId(String value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        refId = value;
    }

    /**
     * Get the required attribute creationTime.
     * @return creationTime
     */
    public Long getCreationTime() {
        return creationTime;
    }

    /**
     * Set the required attribute creationTime.
     * @param value New attribute.
     */
    public void setCreationTime(Long value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        creationTime = value;
    }

    /**
     * Get the default value for the attribute enable.
     * @return enable
     */
    public Boolean getDefEnable() {
        // A fallback for callers when getOptEnable returns null. Nothing in this class substitutes
        // it automatically, and neither export path writes it.
        return Boolean.TRUE;
    }

    /**
     * Get the optional attribute enable.
     * @return Current value of enable, may be null.
     */
    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Set the optional attribute enable.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptEnable(Boolean value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        enable = value;
    }

    /**
     * Get the optional attribute companyName.
     * @return Current value of companyName, may be null.
     */
    public String getOptCompanyName() {
        return companyName;
    }

    /**
     * Set the optional attribute companyName.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptCompanyName(String value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        companyName = value;
    }

    /**
     * Get the optional attribute contactInfo.
     * @return Current value of contactInfo, may be null.
     */
    public String getOptContactInfo() {
        return contactInfo;
    }

    /**
     * Set the optional attribute contactInfo.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptContactInfo(String value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        contactInfo = value;
    }

    /**
     * Get the default value for the attribute rememberPassword.
     * @return rememberPassword
     */
    public Boolean getDefRememberPassword() {
        // Read on every call, not cached, so changing the system property at run time changes
        // later results. When the property is unset, the supplied default cannot equal the literal
        // below, so FALSE is returned.
        String productType=System.getProperty("Spc.Product.Type","");
        // An exact, case-sensitive match; any other value, including a different letter case,
        // falls through to FALSE.
        if("SEPSB".equals(productType)){
        	return Boolean.TRUE;
        }else{
        	return Boolean.FALSE;
        }
    }

    /**
     * Get the optional attribute rememberPassword.
     * @return Current value of rememberPassword, may be null.
     */
    public Boolean getOptRememberPassword() {
        return rememberPassword;
    }

    /**
     * Set the optional attribute rememberPassword.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptRememberPassword(Boolean value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        rememberPassword = value;
    }

    /**
     * Get the default value for the attribute allowNeverExpiringPassword.
     * @return allowNeverExpiringPassword
     */
    public Boolean getDefAllowNeverExpiringPassword() {
        return Boolean.FALSE;
    }

    /**
     * Get the optional attribute allowNeverExpiringPassword.
     * @return Current value of allowNeverExpiringPassword, may be null.
     */
    public Boolean getOptAllowNeverExpiringPassword() {
        return allowNeverExpiringPassword;
    }

    /**
     * Set the optional attribute allowNeverExpiringPassword.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptAllowNeverExpiringPassword(Boolean value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        allowNeverExpiringPassword = value;
    }

    /**
     * Get the default value for the attribute autoDeleteIdleClient.
     * @return autoDeleteIdleClient
     */
    public Boolean getDefAutoDeleteIdleClient() {
        return Boolean.TRUE;
    }

    /**
     * Get the optional attribute autoDeleteIdleClient.
     * @return Current value of autoDeleteIdleClient, may be null.
     */
    public Boolean getOptAutoDeleteIdleClient() {
        return autoDeleteIdleClient;
    }

    /**
     * Set the optional attribute autoDeleteIdleClient.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptAutoDeleteIdleClient(Boolean value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        autoDeleteIdleClient = value;
    }

    /**
     * Get the default value for the attribute maxClientIdleTime.
     * @return maxClientIdleTime
     */
    public Integer getDefMaxClientIdleTime() {
        // Evaluates to 2,592,000: 60*60 = 3,600, times 24 = 86,400, times 30. The arithmetic is
        // done in int and boxed to Integer on return.
        return 60 * 60 * 24 * 30;
    }

    /**
     * Get the optional attribute maxClientIdleTime.
     * @return Current value of maxClientIdleTime, may be null.
     */
    public Integer getOptMaxClientIdleTime() {
        return maxClientIdleTime;
    }

    /**
     * Set the optional attribute maxClientIdleTime.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptMaxClientIdleTime(Integer value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        maxClientIdleTime = value;
    }

    /**
     * Get the default value for the attribute autoDeleteIdleNPVDIClient.
     * @return autoDeleteIdleNPVDIClient
     */
    public Boolean getDefAutoDeleteIdleNPVDIClient() {
        return Boolean.FALSE;
    }

    /**
     * Get the optional attribute autoDeleteIdleNPVDIClient.
     * @return Current value of autoDeleteIdleNPVDIClient, may be null.
     */
    public Boolean getOptAutoDeleteIdleNPVDIClient() {
        return autoDeleteIdleNPVDIClient;
    }

    /**
     * Set the optional attribute autoDeleteIdleNPVDIClient.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptAutoDeleteIdleNPVDIClient(Boolean value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        autoDeleteIdleNPVDIClient = value;
    }

    /**
     * Get the default value for the attribute maxNPVDIClientIdleTime.
     * @return maxNPVDIClientIdleTime
     */
    public Integer getDefMaxNPVDIClientIdleTime() {
        // 60*60*24*7 = 604,800. Like the other defaults, it is returned to callers and never
        // stored in maxNPVDIClientIdleTime.
        return 60 * 60 * 24 * 7;
    }

    /**
     * Get the optional attribute maxNPVDIClientIdleTime.
     * @return Current value of maxNPVDIClientIdleTime, may be null.
     */
    public Integer getOptMaxNPVDIClientIdleTime() {
        return maxNPVDIClientIdleTime;
    }

    /**
     * Set the optional attribute maxNPVDIClientIdleTime.
     * @param value New attribute, null for no such attribute.
     */
    public void setOptMaxNPVDIClientIdleTime(Integer value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");
        setDirty();
        maxNPVDIClientIdleTime = value;
    }

    public AdministrativeConfig getAdministrativeConfig() {
        // The cast assumes the group at key 87 holds only AdministrativeConfig. Only index 0 is
        // read, so an empty group yields null rather than an exception.
        ChildGroup cg = (ChildGroup) children.get(87);
        if (cg.size() > 0)
            return (AdministrativeConfig) cg.get(0);
        else
            return null;
    }

    public void setAdministrativeConfig(AdministrativeConfig value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        // Null is the removal request. The current child is found through the getter, so removal
        // targets the exact instance held, and a null on an empty group does nothing.
        if (value == null) {
            AdministrativeConfig obj = this.getAdministrativeConfig();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            // There is no explicit dirty marking in this setter, unlike the attribute setters; any
            // change tracking for children is left to setChild and removeChild.
            this.setChild(value);
        }
    }

    public ObjReference getObjReference() {
        // The same single-slot lookup as getAdministrativeConfig, on the group registered at key
        // 3. It is null until a child is set or imported.
        ChildGroup cg = (ChildGroup) children.get(3);
        if (cg.size() > 0)
            return (ObjReference) cg.get(0);
        else
            return null;
    }

    public void setObjReference(ObjReference value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        if (value == null) {
            ObjReference obj = this.getObjReference();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    public ObjectPool getObjectPool() {
        // Returns null when the group is empty. validate relies on that null to report a missing
        // ObjectPool.
        ChildGroup cg = (ChildGroup) children.get(123);
        if (cg.size() > 0)
            return (ObjectPool) cg.get(0);
        else
            return null;
    }

    public void setObjectPool(ObjectPool value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        if (value == null) {
            ObjectPool obj = this.getObjectPool();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * An optional child, so a null return is normal and means no FwIdsOnlineUpdate has been placed
     * or imported.
     */
    public FwIdsOnlineUpdate getOptFwIdsOnlineUpdate() {
        ChildGroup cg = (ChildGroup) children.get(124);
        if (cg.size() > 0)
            return (FwIdsOnlineUpdate) cg.get(0);
        else
            return null;
    }

    /**
     * Follows the same null-means-remove rule as the required child setters. The only difference
     * is that leaving this slot empty passes validate.
     */
    public void setOptFwIdsOnlineUpdate(FwIdsOnlineUpdate value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        if (value == null) {
            FwIdsOnlineUpdate obj = this.getOptFwIdsOnlineUpdate();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    public HiOnlineUpdate getOptHiOnlineUpdate() {
        ChildGroup cg = (ChildGroup) children.get(125);
        if (cg.size() > 0)
            return (HiOnlineUpdate) cg.get(0);
        else
            return null;
    }

    public void setOptHiOnlineUpdate(HiOnlineUpdate value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        if (value == null) {
            HiOnlineUpdate obj = this.getOptHiOnlineUpdate();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    public AdditionalUserInfoCollector getOptAdditionalUserInfoCollector() {
        ChildGroup cg = (ChildGroup) children.get(126);
        if (cg.size() > 0)
            return (AdditionalUserInfoCollector) cg.get(0);
        else
            return null;
    }

    public void setOptAdditionalUserInfoCollector(
            AdditionalUserInfoCollector value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        if (value == null) {
            AdditionalUserInfoCollector obj = this.getOptAdditionalUserInfoCollector();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Like the other optional getters, it reads index 0 of its group and returns null when nothing
     * is there.
     */
    public LoginBanner getOptLoginBanner() {
        ChildGroup cg = (ChildGroup) children.get(85);
        if (cg.size() > 0)
            return (LoginBanner) cg.get(0);
        else
            return null;
    }

    public void setOptLoginBanner(LoginBanner value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        if (value == null) {
            LoginBanner obj = this.getOptLoginBanner();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            this.setChild(value);
        }
    }

    /**
     * Unlike the single-child setters there is no remove-or-replace step; each call adds another
     * entry to the repeated group.
     */
    public void addSpcRegisterData(SpcRegisterData value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        this.addChild(value);
    }

    /**
     * The position is passed unchanged to addChild(index, value), after the same readonly guard.
     */
    public void addSpcRegisterData(int index, SpcRegisterData value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        this.addChild(index, value);
    }

    /**
     * Builds a new Vector on every call, so adding to or removing from the result does not change
     * the group. The SpcRegisterData elements are the same objects, so changes made to them are
     * visible here.
     */
    public Vector<SpcRegisterData> getSpcRegisterData() {
        Vector<SpcRegisterData> v = new Vector<SpcRegisterData>();
        ChildGroup cg = (ChildGroup) children.get(749);
        // Each element is cast, so anything other than SpcRegisterData in this group would raise
        // ClassCastException here.
        for (Transportable t : cg) {
            v.add((SpcRegisterData) t);
        }
        return v;
    }

    /**
     * setReadonly uses this count to walk the repeated group by index.
     */
    public int getSpcRegisterDataCount() {
        ChildGroup cg = (ChildGroup) children.get(749);
        return cg.size();
    }

    public SpcRegisterData getSpcRegisterData(int index) {
        ChildGroup cg = (ChildGroup) children.get(749);
        return (SpcRegisterData) cg.get(index);
    }

    /**
     * Replaces by position through setChild(index, value), after the readonly guard that the other
     * mutators also use.
     */
    public void setSpcRegisterData(int index, SpcRegisterData value) {
        if (isReadonly()) throw new Error(
                "The schema object is got by readonly, can't be changed!");

        this.setChild(index, value);
    }

    public void removeSpcRegisterData(SpcRegisterData value) {
        this.removeChild(value);
    }

    /**
     * A fixed numeric type code for this class, returned as-is with no lookup.
     */
    public int getObjectType() {
        return 84;
    }

    /**
     * Checks in a fixed order and stops at the first failure, so an object missing both Id and
     * ObjectPool reports only Id. Optional attributes, optional children and numeric ranges such
     * as negative idle times are not checked here.
     */
    public void validate() throws ValidationException {
        if (id == null) {
            throw new ValidationException("SemDomain/Id: attribute is required!");
        }

        if (name == null) {
            throw new ValidationException(
                    "SemDomain/Name: attribute is required!");
        }

        if (creationTime == null) {
            throw new ValidationException(
                    "SemDomain/CreationTime: attribute is required!");
        }

        // Child presence is tested through the getters, which return null for an empty group, so a
        // required child removed with a null setter call fails here.
        if (getAdministrativeConfig() == null) {
            throw new ValidationException(
                    "SemDomain/AdministrativeConfig: attribute is required!");
        }

        if (getObjReference() == null) {
            throw new ValidationException(
                    "SemDomain/ObjReference: attribute is required!");
        }

        if (getObjectPool() == null) {
            throw new ValidationException(
                    "SemDomain/ObjectPool: attribute is required!");
        }
    }

    /**
     * Called with each parsed child during SAX loading. It dispatches on the runtime type, the
     * first matching instanceof wins, and an object of any other type is dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        // Checked first and handled without a try block. setClean(false) follows each successful
        // placement in this method.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }

        if (sonObject instanceof AdministrativeConfig) {
            // Any Exception from the setter is wrapped in SAXException, so the parser sees one
            // checked type. The readonly Error is not an Exception and passes through unwrapped.
            try {
                this.setAdministrativeConfig((AdministrativeConfig) sonObject);
                this.setClean(false);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }

            return;
        }

        if (sonObject instanceof ObjReference) {
            try {
                this.setObjReference((ObjReference) sonObject);
                this.setClean(false);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }

            return;
        }

        if (sonObject instanceof ObjectPool) {
            try {
                this.setObjectPool((ObjectPool) sonObject);
                this.setClean(false);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }

            return;
        }

        // Optional single children go through the same setters, so a second FwIdsOnlineUpdate in
        // the input is handed to setChild again rather than being rejected here.
        if (sonObject instanceof FwIdsOnlineUpdate) {
            try {
                this.setOptFwIdsOnlineUpdate((FwIdsOnlineUpdate) sonObject);
                this.setClean(false);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }

            return;
        }

        if (sonObject instanceof HiOnlineUpdate) {
            try {
                this.setOptHiOnlineUpdate((HiOnlineUpdate) sonObject);
                this.setClean(false);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }

            return;
        }

        if (sonObject instanceof AdditionalUserInfoCollector) {
            try {
                this.setOptAdditionalUserInfoCollector((AdditionalUserInfoCollector) sonObject);
                this.setClean(false);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }

            return;
        }

        if (sonObject instanceof LoginBanner) {
            try {
                this.setOptLoginBanner((LoginBanner) sonObject);
                this.setClean(false);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }

            return;
        }

        // The only branch that grows a group instead of filling a slot; each SpcRegisterData in
        // the input adds one entry.
        if (sonObject instanceof SpcRegisterData) {
            try {
                this.addSpcRegisterData((SpcRegisterData) sonObject);
                this.setClean(false);
            } catch (Exception ex) {
                throw new SAXException(ex);
            }

            return;
        }
    }

    /**
     * Text between this element's tags is ignored; all data arrives as attributes or child
     * objects.
     */
    public void putTextContent(String tContent)
            throws SAXException {
    }

    /**
     * Reads attributes from the SAX start tag in a fixed order. Id, Name and CreationTime are
     * required; every other attribute keeps its previous value when absent. Fields are assigned
     * directly, bypassing the readonly guard and setDirty. Any failure, including a
     * ValidationException raised here, is wrapped in a SAXException by the outer catch.
     */
    public void initByAttributes(Attributes attris)
            throws SAXException {
        try {
            String value;
            value = attris.getValue("Id");

            // A missing required attribute stops reading here, but fields assigned before it stay
            // changed.
            if (value == null) {
                throw new ValidationException(
                        "SemDomain/Id: attribute is required!");
            }

            this.id = value;

            value = attris.getValue("Name");

            if (value == null) {
                throw new ValidationException(
                        "SemDomain/Name: attribute is required!");
            }

            this.name = value;

            value = attris.getValue("Description");

            if (value != null) {
                this.description = value;
            }

            value = attris.getValue("RefId");

            if (value != null) {
                this.refId = value;
            }

            value = attris.getValue("CreationTime");

            if (value == null) {
                throw new ValidationException(
                        "SemDomain/CreationTime: attribute is required!");
            }

            // new Long accepts only an optional sign and decimal digits. For example, 12345
            // parses, while 1.5e3 throws and is reported with the offending text.
            try {
                this.creationTime = new Long(value);
            } catch (Exception ex) {
                throw new ValidationException(
                        "SemDomain/CreationTime: invalid attribute value:" +
                        value + "! " + ex.getMessage());
            }

            value = attris.getValue("Enable");

            if (value != null) {
                // Only the exact text 1 yields TRUE; true, 0 or yes all yield FALSE. This matches
                // the 1/0 encoding that both export paths write.
                this.enable = "1".equals(value);
            }

            value = attris.getValue("CompanyName");

            if (value != null) {
                this.companyName = value;
            }

            value = attris.getValue("ContactInfo");

            if (value != null) {
                this.contactInfo = value;
            }

            value = attris.getValue("RememberPassword");

            if (value != null) {
                this.rememberPassword = "1".equals(value);
            }

            value = attris.getValue("AllowNeverExpiringPassword");

            if (value != null) {
                this.allowNeverExpiringPassword = "1".equals(value);
            }

            value = attris.getValue("AutoDeleteIdleClient");

            if (value != null) {
                this.autoDeleteIdleClient = "1".equals(value);
            }

            value = attris.getValue("MaxClientIdleTime");

            if (value != null) {
                try {
                    // Values outside the int range, such as 3000000000, throw
                    // NumberFormatException and are reported as invalid. Negative values parse and
                    // are kept.
                    this.maxClientIdleTime = new Integer(value);
                } catch (Exception ex) {
                    throw new ValidationException(
                            "SemDomain/MaxClientIdleTime: invalid attribute value:" +
                            value + "! " + ex.getMessage());
                }
            }

            value = attris.getValue("AutoDeleteIdleNPVDIClient");

            if (value != null) {
                this.autoDeleteIdleNPVDIClient = "1".equals(value);
            }

            value = attris.getValue("MaxNPVDIClientIdleTime");

            if (value != null) {
                try {
                    this.maxNPVDIClientIdleTime = new Integer(value);
                } catch (Exception ex) {
                    throw new ValidationException(
                            "SemDomain/MaxNPVDIClientIdleTime: invalid attribute value:" +
                            value + "! " + ex.getMessage());
                }
            }

            // Runs after all named attributes are set and hands the same Attributes to the base
            // class. Any exception it throws is wrapped like the rest.
            this.readElement(attris);
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Marks this object first, then each child. The three required children are dereferenced
     * without a null check, so this expects the state that validate demands. The optional ones are
     * guarded, and the repeated and obsolete lists are walked by index.
     */
    public void setReadonly() {
        super.setReadonly();

        getAdministrativeConfig().setReadonly();

        getObjReference().setReadonly();

        getObjectPool().setReadonly();

        if (getOptFwIdsOnlineUpdate() != null) {
            getOptFwIdsOnlineUpdate().setReadonly();
        }

        if (getOptHiOnlineUpdate() != null) {
            getOptHiOnlineUpdate().setReadonly();
        }

        if (getOptAdditionalUserInfoCollector() != null) {
            getOptAdditionalUserInfoCollector().setReadonly();
        }

        if (getOptLoginBanner() != null) {
            getOptLoginBanner().setReadonly();
        }

        // The count is read once before the loop and reused as its bound.
        int objCnt = this.getSpcRegisterDataCount();

        for (int i = 0; i < objCnt; i++) {
            this.getSpcRegisterData(i).setReadonly();
        }

        // Obsolete items are made readonly too, so the whole exported subtree shares one state.
        for(int i=0;i<this.getObsoleteItemCount();i++){
            ObsoleteItem o=this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity()
            throws SAXException {
        int sonSize = ((ChildGroup)children.get(87)).size();

        if (sonSize < 0) {
            throw new SAXException(
                    "SemDomain: can't import element == AdministrativeConfig!");
        }

        sonSize = ((ChildGroup)children.get(3)).size();

        if (sonSize < 0) {
            throw new SAXException(
                    "SemDomain: can't import element == ObjReference!");
        }

        sonSize = ((ChildGroup)children.get(123)).size();

        if (sonSize < 0) {
            throw new SAXException(
                    "SemDomain: can't import element == ObjectPool!");
        }
    }

    /**
     * The DOM counterpart of initByAttributes and placeSonObject combined. It reads the same
     * attributes by the same rules, then builds each child by importing its element. Attributes
     * are assigned before children are checked, so a failure on a missing child leaves the new
     * attribute values in place.
     */
    public void importFromElement(Element element)
            throws ValidationException {
        // The node name must be exactly SemDomain; a prefixed name or a different letter case is
        // rejected.
        if (!"SemDomain".equals(element.getNodeName())) {
            throw new ValidationException("SemDomain: can't import element(" +
                                          element.getNodeName() + ")!");
        }

        String value = XMLHelper.getAttribute(element, "Id");

        if (value == null) {
            throw new ValidationException(
                    "SemDomain/Id: attribute is required!");
        }

        // Assigned directly, like every attribute in this method, so neither the readonly guard
        // nor setDirty runs for attributes on this path.
        this.id = value;
        value = XMLHelper.getAttribute(element, "Name");

        if (value == null) {
            throw new ValidationException(
                    "SemDomain/Name: attribute is required!");
        }

        this.name = value;
        value = XMLHelper.getAttribute(element, "Description");

        if (value != null) {
            this.description = value;
        }

        value = XMLHelper.getAttribute(element, "RefId");

        if (value != null) {
            this.refId = value;
        }

        value = XMLHelper.getAttribute(element, "CreationTime");

        if (value == null) {
            throw new ValidationException(
                    "SemDomain/CreationTime: attribute is required!");
        }

        try {
            this.creationTime = new Long(value);
        } catch (Exception ex) {
            throw new ValidationException(
                    "SemDomain/CreationTime: invalid attribute value:" + value +
                    "! " + ex.getMessage());
        }

        value = XMLHelper.getAttribute(element, "Enable");

        if (value != null) {
            this.enable = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "CompanyName");

        if (value != null) {
            this.companyName = value;
        }

        value = XMLHelper.getAttribute(element, "ContactInfo");

        if (value != null) {
            this.contactInfo = value;
        }

        value = XMLHelper.getAttribute(element, "RememberPassword");

        if (value != null) {
            this.rememberPassword = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "AllowNeverExpiringPassword");

        if (value != null) {
            this.allowNeverExpiringPassword = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "AutoDeleteIdleClient");

        if (value != null) {
            this.autoDeleteIdleClient = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "MaxClientIdleTime");

        if (value != null) {
            try {
                this.maxClientIdleTime = new Integer(value);
            } catch (Exception ex) {
                throw new ValidationException(
                        "SemDomain/MaxClientIdleTime: invalid attribute value:" +
                        value + "! " + ex.getMessage());
            }
        }

        value = XMLHelper.getAttribute(element, "AutoDeleteIdleNPVDIClient");

        if (value != null) {
            this.autoDeleteIdleNPVDIClient = "1".equals(value);
        }

        value = XMLHelper.getAttribute(element, "MaxNPVDIClientIdleTime");

        if (value != null) {
            try {
                this.maxNPVDIClientIdleTime = new Integer(value);
            } catch (Exception ex) {
                throw new ValidationException(
                        "SemDomain/MaxNPVDIClientIdleTime: invalid attribute value:" +
                        value + "! " + ex.getMessage());
            }
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "AdministrativeConfig");

        // Exactly one element is required, so zero and two or more both fail. The optional
        // children below instead take the first and ignore any extras.
        if (v.size() != 1) {
            throw new ValidationException(
                    "SemDomain/AdministrativeConfig: element is require!");
        }

        // A fresh child is imported fully before being attached, so a failure inside its
        // importFromElement leaves the previously held child untouched.
        AdministrativeConfig administrativeConfigObj = new
                AdministrativeConfig();
        administrativeConfigObj.importFromElement((Element) v.get(0));
        // Goes through the public setter, so importing into a readonly object throws the Error
        // here, after the attributes above were already overwritten.
        this.setAdministrativeConfig(administrativeConfigObj);

        v = XMLHelper.getChildElementByName(element, "ObjReference");

        if (v.size() != 1) {
            throw new ValidationException(
                    "SemDomain/ObjReference: element is require!");
        }

        ObjReference objReferenceObj = new ObjReference();
        objReferenceObj.importFromElement((Element) v.get(0));
        this.setObjReference(objReferenceObj);

        v = XMLHelper.getChildElementByName(element, "ObjectPool");

        if (v.size() != 1) {
            throw new ValidationException(
                    "SemDomain/ObjectPool: element is require!");
        }

        ObjectPool objectPoolObj = new ObjectPool();
        objectPoolObj.importFromElement((Element) v.get(0));
        this.setObjectPool(objectPoolObj);

        v = XMLHelper.getChildElementByName(element, "FwIdsOnlineUpdate");

        // Only v.get(0) is imported and further FwIdsOnlineUpdate elements are ignored. When there
        // are none, the current child, if any, is kept rather than cleared.
        if (v.size() > 0) {
            FwIdsOnlineUpdate fwIdsOnlineUpdateObj = new FwIdsOnlineUpdate();
            fwIdsOnlineUpdateObj.importFromElement((Element) v.get(0));
            this.setOptFwIdsOnlineUpdate(fwIdsOnlineUpdateObj);
        }

        v = XMLHelper.getChildElementByName(element, "HiOnlineUpdate");

        if (v.size() > 0) {
            HiOnlineUpdate hiOnlineUpdateObj = new HiOnlineUpdate();
            hiOnlineUpdateObj.importFromElement((Element) v.get(0));
            this.setOptHiOnlineUpdate(hiOnlineUpdateObj);
        }

        v = XMLHelper.getChildElementByName(element,
                                            "AdditionalUserInfoCollector");

        if (v.size() > 0) {
            AdditionalUserInfoCollector additionalUserInfoCollectorObj = new
                    AdditionalUserInfoCollector();
            additionalUserInfoCollectorObj.importFromElement((Element) v.get(0));
            this.setOptAdditionalUserInfoCollector(additionalUserInfoCollectorObj);
        }

        v = XMLHelper.getChildElementByName(element, "LoginBanner");

        if (v.size() > 0) {
            LoginBanner loginBannerObj = new LoginBanner();
            loginBannerObj.importFromElement((Element) v.get(0));
            this.setOptLoginBanner(loginBannerObj);
        }

        v = XMLHelper.getChildElementByName(element, "SpcRegisterData");

        // Every SpcRegisterData element is imported and appended in list order. Existing entries
        // are not removed first, so importing into a populated object adds to them.
        for (int i = 0; i < v.size(); i++) {
            SpcRegisterData spcRegisterDataObj = new SpcRegisterData();
            spcRegisterDataObj.importFromElement((Element) v.get(i));
            this.addSpcRegisterData(spcRegisterDataObj);
        }

        // obsolete item  ============================================================
        ArrayList<Element> obsolteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0;i<obsolteItems.size();i++){
            Element e=(Element)obsolteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory for each ObsoleteItem. The loop stops at the first item
            // without it, after earlier items have already been added.
            if (deletedI == null) {
                throw new ValidationException(
                        "SemDomain/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null)
            {
                try
                {
                    // Long.parseLong rejects non-numeric or out-of-range text. When DeletedT is
                    // absent, the item keeps whatever value its constructor set.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch (Exception ex)
                {
                    throw new ValidationException(
                            "SemDomain/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // The base-class read runs after all typed fields and children. setClean(false) is the
        // final step and is reached only if nothing above threw.
        this.readElement(element);

        setClean(false);
    }

    public Element exportToElement(Document doc)
            throws ValidationException {
        // validate runs before any element is created, so an invalid object produces no partial
        // element. The null checks below only matter for optional fields.
        validate();

        Element element = doc.createElement("SemDomain");

        if (this.id != null) {
            element.setAttribute("Id", id);
        }

        if (this.name != null) {
            element.setAttribute("Name", name);
        }

        if (this.description != null) {
            element.setAttribute("Description", description);
        }

        if (this.refId != null) {
            element.setAttribute("RefId", refId);
        }

        if (this.creationTime != null) {
            element.setAttribute("CreationTime", creationTime.toString());
        }

        // Booleans are written as 1 or 0, the form that import reads back, since only 1 becomes
        // true. A round trip therefore preserves them.
        if (this.enable != null) {
            element.setAttribute("Enable",
                                 (this.enable.booleanValue() ? "1" : "0"));
        }

        if (this.companyName != null) {
            element.setAttribute("CompanyName", companyName);
        }

        if (this.contactInfo != null) {
            element.setAttribute("ContactInfo", contactInfo);
        }

        if (this.rememberPassword != null) {
            element.setAttribute("RememberPassword",
                                 (this.rememberPassword.booleanValue() ? "1" :
                                  "0"));
        }

        if (this.allowNeverExpiringPassword != null) {
            element.setAttribute("AllowNeverExpiringPassword",
                                 (this.allowNeverExpiringPassword.booleanValue() ?
                                  "1" : "0"));
        }

        if (this.autoDeleteIdleClient != null) {
            element.setAttribute("AutoDeleteIdleClient",
                                 (this.autoDeleteIdleClient.booleanValue() ?
                                  "1" : "0"));
        }

        if (this.maxClientIdleTime != null) {
            element.setAttribute("MaxClientIdleTime",
                                 maxClientIdleTime.toString());
        }

        if (this.autoDeleteIdleNPVDIClient != null) {
            element.setAttribute("AutoDeleteIdleNPVDIClient",
                                 (this.autoDeleteIdleNPVDIClient.booleanValue() ?
                                  "1" : "0"));
        }

        if (this.maxNPVDIClientIdleTime != null) {
            element.setAttribute("MaxNPVDIClientIdleTime",
                                 maxNPVDIClientIdleTime.toString());
        }

        // Children are appended in the order getChildren returns them, each built by its own
        // exportToElement with the same Document.
        Vector v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for(int i=0;i<this.getObsoleteItemCount();i++){
            ObsoleteItem o=this.getObsoleteItem(i);

            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());

            // -1 is the value treated as no timestamp. DeletedT is omitted for it, so on re-import
            // the attribute is absent.
            if (o.getDeletedT() != -1)
            {
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }


        // updateElement runs last, after all typed attributes and child elements are in place.
        updateElement(element);

        return element;
    }

    /**
     * The short form, which writes without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating,false);
    }

    /**
     * Writes UTF-8 bytes directly, without building a DOM. It writes the start tag, then children
     * and obsolete items, then optional Metadata, then the closing form. Only IOException is
     * converted to ValidationException, keeping just its message; a ValidationException from
     * validate propagates unchanged.
     */
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
            throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<SemDomain ");

            // String attributes pass through checkXMLContent before being quoted. Numeric and
            // boolean attributes are written from toString or fixed literals without it.
            if (id != null)
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");

            if (name != null)
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");

            if (description != null)
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");

            if (refId != null)
                strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");

            if (creationTime != null) strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
            // The quotes are inside the chosen literal, producing Enable="1" or Enable="0"
            // followed by a space, the same spacing the other attributes use.
            if (enable != null) strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");

            if (companyName != null)
                strAttrs.append("CompanyName=\"").append(AbstractSchema.checkXMLContent(companyName)).append("\" ");

            if (contactInfo != null)
                strAttrs.append("ContactInfo=\"").append(AbstractSchema.checkXMLContent(contactInfo)).append("\" ");

            if (rememberPassword != null) strAttrs.append("RememberPassword=").append(rememberPassword.booleanValue() ? "\"1\" " : "\"0\" ");

            if (allowNeverExpiringPassword != null) strAttrs.append("AllowNeverExpiringPassword=").append(allowNeverExpiringPassword.booleanValue() ? "\"1\" " : "\"0\" ");

            if (autoDeleteIdleClient != null) strAttrs.append("AutoDeleteIdleClient=").append(autoDeleteIdleClient.booleanValue() ? "\"1\" " : "\"0\" ");

            if (maxClientIdleTime != null) strAttrs.append("MaxClientIdleTime=\"").append(maxClientIdleTime.toString()).append("\" ");
            if (autoDeleteIdleNPVDIClient != null) strAttrs.append("AutoDeleteIdleNPVDIClient=").append(autoDeleteIdleNPVDIClient.booleanValue() ? "\"1\" " : "\"0\" ");

            if (maxNPVDIClientIdleTime != null) strAttrs.append("MaxNPVDIClientIdleTime=\"").append(maxNPVDIClientIdleTime.toString()).append("\" ");
            // Written only when nameSpace is non-null and still has characters after trim, so a
            // value made only of spaces is skipped.
            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // The four underscore attributes are always written from the base-class getters, with
            // no null check or escaping.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // trim removes the trailing space left by the last attribute, so the tag ends right
            // after a closing quote and the next bytes written are > or />.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));


            // closed records whether > has been written, and it decides between /> and
            // </SemDomain> at the end. For example, with no children, no obsolete items and
            // appendMetadata false, the output ends as <SemDomain ... _v="x"/>.
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // Children come before obsolete items, the same order that exportToElement uses.
            if ((cNum>0)||(oNum>0)){
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i=0;i<this.getObsoleteItemCount();i++){
                    ObsoleteItem o=this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone is enough to open the element, so an object with no children
                    // but with metadata still ends with </SemDomain>.
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    // The checksum is always written, while Owner is added only when non-null; the
                    // element is self-closing and has no children.
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SemDomain>".getBytes("UTF-8"));
            }
        } catch (IOException ex) {
            throw new ValidationException(ex.getMessage());
        }
    }
}
