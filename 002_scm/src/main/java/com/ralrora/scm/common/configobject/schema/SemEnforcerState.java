/*
 * Holds one enforcer's reported state: two required identity strings, optional text, time and
 * coded status fields, and up to three optional child objects (ExternalNicInfo, InternalNicInfo,
 * EnforcerHealth) kept in the inherited child-group map. The object can be filled from SAX
 * attributes (initByAttributes, with child objects handed in through placeSonObject) or from a DOM
 * element (importFromElement). It can be written back out as a DOM element (exportToElement) or as
 * UTF-8 XML text on a stream (doSerialize). Each setter refuses changes once the object is
 * readonly and marks it dirty. Both writers call validate first, so Id and OwnerId must be set
 * before any export.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SemEnforcerState extends TopLevelObject {
    /**
     * Numeric codes stored in the status field; ACTIVE and STANDBY below reuse the same numbers 0
     * and 1 for operationMode, so a code means something only together with the field that holds
     * it.
     */
    public static final Integer ONLINE = Integer.valueOf(0);

    public static final Integer OFFLINE = Integer.valueOf(1);

    public static final Integer ACTIVE = Integer.valueOf(0);

    public static final Integer STANDBY = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    /**
     * Required: validate, initByAttributes and importFromElement all reject a state without it, as
     * they do for ownerId.
     */
    private String id;

    private String ownerId;

    private String semEnforcerProductName;

    private String semEnforcerProductVersion;

    private String oS;

    /**
     * Parsed with Long.valueOf from the SererStartTime attribute and written back with toString,
     * so the text round-trips as a plain decimal number.
     */
    private Long sererStartTime;

    private Long lastCheckpointTime;

    /**
     * Raw code for the status; setOptStatus stores any Integer, and only the text accessors
     * restrict it to 0 or 1.
     */
    private Integer status;

    private Integer operationMode;

    public SemEnforcerState() {
        this(true);
    }

    /**
     * Passing false skips init(), which is useful when the caller fills the object itself; the
     * child groups are registered either way, so the child getters work in both cases.
     */
    public SemEnforcerState(boolean needInit) {
        // Set before init() so that init sees it; doSerialize later writes it as the NameSpace
        // attribute.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child groups: ExternalNicInfo, InternalNicInfo, EnforcerHealth
        children.put(566, new ChildGroup(
                0, 1));
        // The keys 566, 567 and 568 must match the ones read by getOptExternalNicInfo,
        // getOptInternalNicInfo and getOptEnforcerHealth, or those getters would look in the wrong
        // group.
        children.put(567, new ChildGroup(
                0, 1));
        children.put(568, new ChildGroup(
                0, 1));
    }

    /**
     * Same text as the element name that importFromElement checks and that both writers emit.
     */
    public String getObjectTypeName() {
        return "SemEnforcerState";
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        // The readonly guard throws java.lang.Error, which a catch of Exception or
        // RuntimeException does not trap; it runs before setDirty, so a rejected call leaves both
        // the value and the dirty mark unchanged. Every setter in the class repeats this pattern.
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        id = value;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        ownerId = value;
    }

    /**
     * <p>
     * The product name of the enforcer.
     * </p>
     */
    public String getOptSemEnforcerProductName() {
        return semEnforcerProductName;
    }

    /**
     * <p>
     * The product name of the enforcer.
     * </p>
     */
    public void setOptSemEnforcerProductName(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        semEnforcerProductName = value;
    }

    /**
     * <p>
     * The product version of the enforcer.
     * </p>
     */
    public String getOptSemEnforcerProductVersion() {
        return semEnforcerProductVersion;
    }

    /**
     * <p>
     * The product version of the enforcer.
     * </p>
     */
    public void setOptSemEnforcerProductVersion(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        semEnforcerProductVersion = value;
    }

    /**
     * <p>
     * The type of OS.
     * </p>
     */
    public String getOptOS() {
        return oS;
    }

    /**
     * <p>
     * The type of OS.
     * </p>
     */
    public void setOptOS(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        oS = value;
    }

    public Long getOptSererStartTime() {
        return sererStartTime;
    }

    public void setOptSererStartTime(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        sererStartTime = value;
    }

    public Long getOptLastCheckpointTime() {
        return lastCheckpointTime;
    }

    public void setOptLastCheckpointTime(Long value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        lastCheckpointTime = value;
    }

    public Integer getOptStatus() {
        return status;
    }

    /**
     * Maps the stored code to its attribute text: null gives null, 0 gives "ONLINE", 1 gives
     * "OFFLINE". Any other code, for example 2 stored through setOptStatus, throws
     * "SemEnforcerState/Status: invalid attribute value:2!". The same exception then surfaces from
     * exportToElement and doSerialize.
     */
    public String getOptStatusValue() throws ValidationException {
        if (status == null) {
            return null;
        }
        String s = null;
        switch (status.intValue()) {
        case 0:
            s = "ONLINE";
            break;
        case 1:
            s = "OFFLINE";
            break;
        default:
            throw new ValidationException("SemEnforcerState/Status: "
                    + "invalid attribute value:" + status.intValue() + "!");
        }
        return s;
    }

    /**
     * Accepts any Integer, including codes outside 0 and 1; such a code is only rejected later,
     * when it is turned into text.
     */
    public void setOptStatus(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        status = value;
    }

    /**
     * The match is exact and case-sensitive, so "online" throws. Null clears the field. Unlike
     * setOptStatus, this method does not call setDirty; the attribute parsers use it to load a
     * Status value.
     */
    public void setOptStatusValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            status = null;
            return;
        }
        if ("ONLINE".equals(value)) {
            status = ONLINE;
        } else if ("OFFLINE".equals(value)) {
            status = OFFLINE;
        } else {
            throw new ValidationException("SemEnforcerState/Status: "
                    + "invalid attribute value:" + value + "!");
        }
    }

    public Integer getOptOperationMode() {
        return operationMode;
    }

    /**
     * Mirror of getOptStatusValue for operationMode: 0 gives "ACTIVE", 1 gives "STANDBY", null
     * gives null, and any other code throws.
     */
    public String getOptOperationModeValue() throws ValidationException {
        if (operationMode == null) {
            return null;
        }
        String s = null;
        switch (operationMode.intValue()) {
        case 0:
            s = "ACTIVE";
            break;
        case 1:
            s = "STANDBY";
            break;
        default:
            throw new ValidationException("SemEnforcerState/OperationMode: "
                    + "invalid attribute value:" + operationMode.intValue()
                    + "!");
        }
        return s;
    }

    public void setOptOperationMode(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        operationMode = value;
    }

    /**
     * Exact, case-sensitive text match. It clears the field on null and, like setOptStatusValue,
     * does not call setDirty.
     */
    public void setOptOperationModeValue(String value)
            throws ValidationException {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            operationMode = null;
            return;
        }
        if ("ACTIVE".equals(value)) {
            operationMode = ACTIVE;
        } else if ("STANDBY".equals(value)) {
            operationMode = STANDBY;
        } else {
            throw new ValidationException("SemEnforcerState/OperationMode: "
                    + "invalid attribute value:" + value + "!");
        }
    }

    /**
     * Reads only element 0 of the group and returns null when the group is empty.
     */
    public ExternalNicInfo getOptExternalNicInfo() {
        ChildGroup childGroup = children
                .get(566);
        if (childGroup.size() > 0)
            return (ExternalNicInfo) childGroup.get(0);
        else
            return null;
    }

    /**
     * Null removes the current child, if there is one, through removeChild; a non-null value goes
     * to setChild. The readonly guard covers both paths.
     */
    public void setOptExternalNicInfo(ExternalNicInfo value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            ExternalNicInfo obj = getOptExternalNicInfo();
            if (obj != null) {
                removeChild(obj);
            }
        } else
            setChild(value);
    }

    public InternalNicInfo getOptInternalNicInfo() {
        ChildGroup childGroup = children
                .get(567);
        if (childGroup.size() > 0)
            return (InternalNicInfo) childGroup.get(0);
        else
            return null;
    }

    public void setOptInternalNicInfo(InternalNicInfo value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            InternalNicInfo obj = getOptInternalNicInfo();
            if (obj != null) {
                removeChild(obj);
            }
        } else
            setChild(value);
    }

    public EnforcerHealth getOptEnforcerHealth() {
        ChildGroup childGroup = children
                .get(568);
        if (childGroup.size() > 0)
            return (EnforcerHealth) childGroup.get(0);
        else
            return null;
    }

    public void setOptEnforcerHealth(EnforcerHealth value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            EnforcerHealth obj = getOptEnforcerHealth();
            if (obj != null) {
                removeChild(obj);
            }
        } else
            setChild(value);
    }

    public int getObjectType() {
        return 565;
    }

    /**
     * Checks only the two required strings, Id first and then OwnerId. Optional fields and the
     * range of the status codes are not checked here.
     */
    public void validate() throws ValidationException {
        if (id == null) {
            throw new ValidationException("SemEnforcerState/Id: "
                    + "attribute is required!");
        }
        if (ownerId == null) {
            throw new ValidationException("SemEnforcerState/OwnerId: "
                    + "attribute is required!");
        }
    }

    /**
     * Routes a parsed child object by its runtime type. Obsolete items are added to the list; the
     * three known child types go through their setters; any other type is ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

        if (sonObject instanceof ExternalNicInfo) {
            try {
                // A failure in the setter is rethrown as SAXException so the parser stops. An
                // Error from the readonly guard is not caught and passes through as it is.
                setOptExternalNicInfo((ExternalNicInfo) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof InternalNicInfo) {
            try {
                setOptInternalNicInfo((InternalNicInfo) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof EnforcerHealth) {
            try {
                setOptEnforcerHealth((EnforcerHealth) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    /**
     * Text content inside the element is ignored, because all data arrives as attributes or child
     * elements.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Fills the fields directly from SAX attributes, with no readonly check or setDirty for the
     * plain fields. Fields that are assigned before a failing attribute keep their new values.
     * Every failure, including a missing Id or OwnerId, leaves as a SAXException wrapping the
     * cause.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException("SemEnforcerState/Id: "
                        + "attribute is required!");
            }
            id = value;
            value = attris.getValue("OwnerId");
            if (value == null) {
                throw new ValidationException("SemEnforcerState/OwnerId: "
                        + "attribute is required!");
            }
            ownerId = value;

            value = attris.getValue("SemEnforcerProductName");
            if (value != null) {
                semEnforcerProductName = value;
            }
            value = attris.getValue("SemEnforcerProductVersion");
            if (value != null) {
                semEnforcerProductVersion = value;
            }
            value = attris.getValue("OS");
            if (value != null) {
                oS = value;
            }
            value = attris.getValue("SererStartTime");
            if (value != null) {
                try {
                    // A value such as "abc" makes Long.valueOf throw NumberFormatException. That
                    // becomes a ValidationException naming the attribute, and the outer catch then
                    // wraps it in a SAXException.
                    sererStartTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemEnforcerState/SererStartTime: "
                            + "invalid attribute value:"
                            + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemEnforcerState/SererStartTime: "
                            + "invalid attribute value:"
                            + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("LastCheckpointTime");
            if (value != null) {
                try {
                    lastCheckpointTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("SemEnforcerState/LastCheckpointTime: "
                            + "invalid attribute value:"
                            + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("SemEnforcerState/LastCheckpointTime: "
                            + "invalid attribute value:"
                            + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Status");
            if (value != null) {
                // Goes through the text setter, so an unknown Status value fails parsing with a
                // ValidationException, as OperationMode does below.
                setOptStatusValue(value);
            }
            value = attris.getValue("OperationMode");
            if (value != null) {
                setOptOperationModeValue(value);
            }
            // Called only after all known attributes have been read and checked.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Propagates the readonly mark to each present child object and to every obsolete item, so
     * none of them can be changed through this object afterwards.
     */
    public void setReadonly() {
        super.setReadonly();
        if (this.getOptExternalNicInfo() != null)
            this.getOptExternalNicInfo().setReadonly();
        if (this.getOptInternalNicInfo() != null)
            this.getOptInternalNicInfo().setReadonly();
        if (this.getOptEnforcerHealth() != null)
            this.getOptEnforcerHealth().setReadonly();
        // The count is read again on each pass; the loop only calls setReadonly, so the list is
        // not changed while it runs.
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }

    }

    /**
     * No cross-field checks are made after parsing; validate covers the required attributes.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Rebuilds the state from a DOM element, whose node name must be exactly "SemEnforcerState".
     * Attributes are read first with the same rules as initByAttributes, then child objects, then
     * obsolete items. Unlike the SAX path, errors stay as ValidationException.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"SemEnforcerState".equals(element.getNodeName())) {
            throw new ValidationException("SemEnforcerState: can't import element("
                    + element.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException("SemEnforcerState/Id: "
                    + "attribute is required!");
        }
        id = value;
        value = XMLHelper.getAttribute(element, "OwnerId");
        if (value == null) {
            throw new ValidationException("SemEnforcerState/OwnerId: "
                    + "attribute is required!");
        }
        ownerId = value;

        value = XMLHelper.getAttribute(element, "SemEnforcerProductName");
        if (value != null) {
            semEnforcerProductName = value;
        }
        value = XMLHelper.getAttribute(element, "SemEnforcerProductVersion");
        if (value != null) {
            semEnforcerProductVersion = value;
        }
        value = XMLHelper.getAttribute(element, "OS");
        if (value != null) {
            oS = value;
        }
        value = XMLHelper.getAttribute(element, "SererStartTime");
        if (value != null) {
            try {
                sererStartTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemEnforcerState/SererStartTime: "
                            + "invalid attribute value:"
                            + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "LastCheckpointTime");
        if (value != null) {
            try {
                lastCheckpointTime = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("SemEnforcerState/LastCheckpointTime: "
                            + "invalid attribute value:"
                            + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Status");
        if (value != null) {
            setOptStatusValue(value);
        }
        value = XMLHelper.getAttribute(element, "OperationMode");
        if (value != null) {
            setOptOperationModeValue(value);
        }

        ArrayList<Element> v;

        // Only the first matching child element is imported; any further elements with the same
        // name are skipped.
        v = XMLHelper.getChildElementByName(element, "ExternalNicInfo");
        if (v.size() > 0) {
            ExternalNicInfo externalNicInfoObj = new ExternalNicInfo();
            externalNicInfoObj.importFromElement(v.get(0));
            setOptExternalNicInfo(externalNicInfoObj);
        }
        v = XMLHelper.getChildElementByName(element, "InternalNicInfo");
        if (v.size() > 0) {
            InternalNicInfo internalNicInfoObj = new InternalNicInfo();
            internalNicInfoObj.importFromElement(v.get(0));
            setOptInternalNicInfo(internalNicInfoObj);
        }
        v = XMLHelper.getChildElementByName(element, "EnforcerHealth");
        if (v.size() > 0) {
            EnforcerHealth enforcerHealthObj = new EnforcerHealth();
            enforcerHealthObj.importFromElement(v.get(0));
            setOptEnforcerHealth(enforcerHealthObj);
        }
        // Each ObsoleteItem element must carry DeletedI. DeletedT is optional and parsed with
        // Long.parseLong, so for example "12x" throws a ValidationException.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
                "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("SemEnforcerState/ObsoleteItem/DeletedI: "
                        + "element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("SemEnforcerState/ObsoleteItem/DeletedT: "
                            + "invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // After all known attributes and children are applied, the element is passed to
        // readElement, and the object is then marked not clean.
        readElement(element);
        setClean(false);
    }

    /**
     * Builds a DOM element that importFromElement can read back. It throws before creating
     * anything if Id or OwnerId is missing, or later if a status or operation-mode code has no
     * text form.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("SemEnforcerState");
        // Always true after validate; the null checks keep the same pattern as the optional
        // attributes.
        if (id != null) {
            element.setAttribute("Id", id);
        }
        if (ownerId != null) {
            element.setAttribute("OwnerId", ownerId);
        }
        if (semEnforcerProductName != null) {
            element.setAttribute("SemEnforcerProductName", semEnforcerProductName);
        }
        if (semEnforcerProductVersion != null) {
            element.setAttribute("SemEnforcerProductVersion", semEnforcerProductVersion);
        }
        if (oS != null) {
            element.setAttribute("OS", oS);
        }
        if (sererStartTime != null) {
            element.setAttribute("SererStartTime", sererStartTime.toString());
        }
        if (lastCheckpointTime != null) {
            element.setAttribute("LastCheckpointTime", lastCheckpointTime.toString());
        }
        if (status != null) {
            element.setAttribute("Status", getOptStatusValue());
        }
        if (operationMode != null) {
            element.setAttribute("OperationMode", getOptOperationModeValue());
        }
        // Children are appended in the order that getChildren returns them, and each child exports
        // itself; obsolete items follow after all children.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as absent and left out, so on import the item gets no
            // setDeletedT call.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // Runs last, on the fully built element.
        updateElement(element);
        return element;
    }

    /**
     * Writes without the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Streams the element as UTF-8 text instead of building a DOM. It writes the opening tag with
     * attributes, then child elements, obsolete items and optionally Metadata, then the closing
     * form. For example, with only Id "a" and OwnerId "b" set, no children and appendMetadata
     * false, the output is <SemEnforcerState Id="a" OwnerId="b" NameSpace="schema" _i="..."
     * _t="..." _d="..." _v="..."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<SemEnforcerState ");
            // String fields pass through AbstractSchema.checkXMLContent before going inside
            // quotes; the Long fields and the status texts are written as they are.
            if (id != null) strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
            if (ownerId != null) strAttrs.append("OwnerId=\"").append(AbstractSchema.checkXMLContent(ownerId)).append("\" ");
            if (semEnforcerProductName != null) strAttrs.append("SemEnforcerProductName=\"").append(AbstractSchema.checkXMLContent(semEnforcerProductName)).append("\" ");
            if (semEnforcerProductVersion != null) strAttrs.append("SemEnforcerProductVersion=\"").append(AbstractSchema.checkXMLContent(semEnforcerProductVersion)).append("\" ");
            if (oS != null) strAttrs.append("OS=\"").append(AbstractSchema.checkXMLContent(oS)).append("\" ");
            if (sererStartTime != null) strAttrs.append("SererStartTime=\"").append(sererStartTime.toString()).append("\" ");
            if (lastCheckpointTime != null) strAttrs.append("LastCheckpointTime=\"").append(lastCheckpointTime.toString()).append("\" ");
            if (status != null) strAttrs.append("Status=\"").append(getOptStatusValue()).append("\" ");
            if (operationMode != null) strAttrs.append("OperationMode=\"").append(getOptOperationModeValue()).append("\" ");
            // Written only when the namespace is non-blank, so an empty or all-space value drops
            // the attribute.
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            // append metadata attributes
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // trim() removes the trailing space left by the last attribute, so the tag can then
            // end with either > or />.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The start tag is closed with > only when there is content to nest; closed records
            // this so the right ending is written later.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                // print child elements
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                //Obsolete items
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // The Metadata element is written after children and obsolete items. It forces the
            // start tag open if nothing else did, and it is skipped entirely when
            // getMetadataAttributes returns null.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr =
                            new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // With nothing nested, the element self-closes; otherwise the matching end tag is
            // written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SemEnforcerState>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // I/O failures become a ValidationException that carries only the message text; bytes
            // already written stay on the stream.
            throw new ValidationException(e.getMessage());
        }

    }
}
