/*
 * Holds a set of string and integer attributes, two of which (Id and Name) are required, plus
 * obsolete items, and converts them to and from XML. Values arrive through SAX attributes
 * (initByAttributes) or a DOM element (importFromElement). Both input paths demand Id and Name and
 * store the other values straight into the fields. Values leave through exportToElement or
 * doSerialize, and both call validate first. Platform is kept as an Integer code and translated to
 * and from the names WINDOWS and MAC by getOptPlatformValue and setOptPlatformValue on every input
 * and output path. Each setter throws Error once setReadonly has been called, and otherwise marks
 * the object dirty before storing the value.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OpDevice extends com.ralrora.scm.common.configobject.TopLevelObject implements NamedObject{
    /**
     * WINDOWS is code 0 and MAC is code 1. These are the only codes getOptPlatformValue accepts;
     * any other stored code makes it throw.
     */
    public static final Integer WINDOWS = new Integer(0);

    public static final Integer MAC = new Integer(1);

    private static final long serialVersionUID = 1L;

    /**
     * Returns the WINDOWS code no matter what platform is stored.
     */
    public Integer getDefPlatform() {
        return WINDOWS;
    }

    /**
     * id is required: validate rejects null, and both import paths fail when the Id attribute is
     * missing.
     */
    private java.lang.String id;

    /**
     * name is required in the same way as id.
     */
    private java.lang.String name;

    private java.lang.String description;

    private java.lang.String refId;

    /**
     * objAttributes is parsed from decimal text with Integer.valueOf and written back with
     * toString.
     */
    private java.lang.Integer objAttributes;

    private java.lang.String deviceClassGuid;

    private java.lang.String deviceInstanceId;

    /**
     * platform is null when absent; otherwise it should be 0 or 1 for export and serialization to
     * succeed.
     */
    private java.lang.Integer platform;

    public OpDevice() {
        this(true);
    }
    public OpDevice(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
            this.init();
        }
    }
    public String getObjectTypeName() {
        return "OpDevice";
    }
    public java.lang.String getId() {
        return id;
    }
    /**
     * Every setter follows the same order: readonly check, setDirty, then assignment. None of them
     * validates the value, so a null Id is accepted here and only rejected later by validate.
     */
    public void setId(java.lang.String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.id = value;
    }
    public java.lang.String getName() {
        return name;
    }
    public void setName(java.lang.String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.name = value;
    }
    public java.lang.String getOptDescription() {
        return description;
    }
    public void setOptDescription(java.lang.String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.description = value;
    }
    public java.lang.String getOptRefId() {
        return refId;
    }
    public void setOptRefId(java.lang.String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.refId = value;
    }
    public java.lang.Integer getOptObjAttributes() {
        return objAttributes;
    }
    public void setOptObjAttributes(java.lang.Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.objAttributes = value;
    }
    public java.lang.String getOptDeviceClassGuid() {
        return deviceClassGuid;
    }
    public void setOptDeviceClassGuid(java.lang.String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.deviceClassGuid = value;
    }
    public java.lang.String getOptDeviceInstanceId() {
        return deviceInstanceId;
    }
    public void setOptDeviceInstanceId(java.lang.String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.deviceInstanceId = value;
    }
    public java.lang.Integer getOptPlatform() {
        return platform;
    }
    /**
     * Maps the stored code to its name, for example 1 gives "MAC" and 0 gives "WINDOWS". A null
     * platform returns null, and any other code such as 7 throws a ValidationException.
     */
    public String getOptPlatformValue() throws com.ralrora.scm.common.configobject.ValidationException {
        if (platform == null) {
            return null;
        }
        String s = null;
        switch (platform.intValue()) {
        case 0:
            s = "WINDOWS";
            break;
        case 1:
            s = "MAC";
            break;
        default:
            throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/Platform: invalid attribute value:" + platform.intValue() + "!");
        }
        return s;
    }
    /**
     * Accepts any Integer, so an out-of-range code is stored here and only surfaces when
     * getOptPlatformValue runs during export or serialization.
     */
    public void setOptPlatform(java.lang.Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.platform = value;
    }
    /**
     * Matching is exact and case-sensitive, so "windows" is rejected while "WINDOWS" stores code
     * 0. A null value clears the platform. setDirty runs before the name is checked.
     */
    public void setOptPlatformValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        if (value == null) {
            this.platform = null;
            return;
        }
        if ("WINDOWS".equals(value)) {
            this.platform = WINDOWS;
        } else if ("MAC".equals(value)) {
            this.platform = MAC;
        } else {
            throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/Platform: invalid attribute value:" + value + "!");
        }
    }
    public int getObjectType() {
        return 569;
    }
    /**
     * Checks only Id and Name. The platform code is checked later, when the output paths call
     * getOptPlatformValue.
     */
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
        if (this.id == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/Id: attribute is required!");
        }
        if (this.name == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/Name: attribute is required!");
        }
    }
    /**
     * ObsoleteItem is the only nested object this class takes; any other type reaching this
     * callback is ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
        } else {
        }
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Reads the SAX start-tag attributes. Id is checked before Name, so when both are missing the
     * error names Id. Fields are assigned directly, bypassing the readonly check and setDirty,
     * except Platform, which goes through setOptPlatformValue. Every failure, including a
     * ValidationException, is rethrown as a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("Id");
            if (value == null) {
                throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/Id: attribute is required!");
            }
            this.id = value;
            value = attris.getValue("Name");
            if (value == null) {
                throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/Name: attribute is required!");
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
            value = attris.getValue("ObjAttributes");
            if (value != null) {
                try {
                    // A value such as "12" gives 12. Non-decimal text such as "0x1F" makes
                    // Integer.valueOf throw, and that error is rethrown with the bad value in the
                    // message.
                    this.objAttributes = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("DeviceClassGuid");
            if (value != null) {
                this.deviceClassGuid = value;
            }
            value = attris.getValue("DeviceInstanceId");
            if (value != null) {
                this.deviceInstanceId = value;
            }
            value = attris.getValue("Platform");
            if (value != null) {
                this.setOptPlatformValue(value);
            }
            // readElement runs after this class's own attributes are read, and the object is then
            // marked not clean.
            this.readElement(attris);
            setClean(false);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    /**
     * After the superclass marks this object readonly, only the obsolete items are propagated to,
     * because this class holds no typed child objects.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * Does nothing: no child is required, so a SAX parse can never fail here.
     */
    public void checkIntegrity() throws SAXException {
    }
    /**
     * Applies the same attribute rules as initByAttributes, but reads from a DOM element and
     * throws ValidationException without wrapping. It then rebuilds each ObsoleteItem child, where
     * DeletedI is required and DeletedT is an optional long.
     */
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"OpDevice".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice: can't import element(" + element.getNodeName() + ")!");
        }
        String value = (XMLHelper.getAttribute(element, "Id"));
        if (value == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/Id: attribute is required!");
        }
        this.id = value;
        value = (XMLHelper.getAttribute(element, "Name"));
        if (value == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/Name: attribute is required!");
        }
        this.name = value;
        value = (XMLHelper.getAttribute(element, "Description"));
        if (value != null) {
            this.description = value;
        }
        value = (XMLHelper.getAttribute(element, "RefId"));
        if (value != null) {
            this.refId = value;
        }
        value = (XMLHelper.getAttribute(element, "ObjAttributes"));
        if (value != null) {
            try {
                this.objAttributes = Integer.valueOf(value);
            } catch (Exception e) {
                throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/ObjAttributes: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = (XMLHelper.getAttribute(element, "DeviceClassGuid"));
        if (value != null) {
            this.deviceClassGuid = value;
        }
        value = (XMLHelper.getAttribute(element, "DeviceInstanceId"));
        if (value != null) {
            this.deviceInstanceId = value;
        }
        value = (XMLHelper.getAttribute(element, "Platform"));
        if (value != null) {
            this.setOptPlatformValue(value);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String tmp = (XMLHelper.getAttribute(e, "DeletedI"));
            if (tmp == null) {
                throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(tmp);
            tmp = (XMLHelper.getAttribute(e, "DeletedT"));
            if (tmp != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(tmp));
                } catch (Exception ex) {
                    throw new com.ralrora.scm.common.configobject.ValidationException("OpDevice/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        this.readElement(element);
        setClean(false);
    }
    public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        // After validate passes, id and name are non-null, so the first two attribute checks below
        // always hold.
        this.validate();
        Element element = doc.createElement("OpDevice");
        if (this.id != null) {
            element.setAttribute("Id", this.id);
        }
        if (this.name != null) {
            element.setAttribute("Name", this.name);
        }
        if (this.description != null) {
            element.setAttribute("Description", this.description);
        }
        if (this.refId != null) {
            element.setAttribute("RefId", this.refId);
        }
        if (this.objAttributes != null) {
            element.setAttribute("ObjAttributes", this.objAttributes.toString());
        }
        if (this.deviceClassGuid != null) {
            element.setAttribute("DeviceClassGuid", this.deviceClassGuid);
        }
        if (this.deviceInstanceId != null) {
            element.setAttribute("DeviceInstanceId", this.deviceInstanceId);
        }
        if (this.platform != null) {
            // Fails with a ValidationException if the stored code is neither 0 nor 1.
            element.setAttribute("Platform", getOptPlatformValue());
        }
        // Child objects are exported before the ObsoleteItem elements, in getChildren order. A
        // DeletedT of -1 is left off.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }
    public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }
    /**
     * String attributes go through AbstractSchema.checkXMLContent; ObjAttributes and Platform are
     * written from toString and from the name mapping. For example, Id "a", Name "b", platform 1
     * and nothing nested give "<OpDevice Id="a" Name="b" Platform="MAC" NameSpace="schema" _i=...
     * _v="..."/>".
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<OpDevice ");
            if (this.id != null) {
                strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(this.id)).append("\" ");
            }
            if (this.name != null) {
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
            }
            if (this.description != null) {
                strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(this.description)).append("\" ");
            }
            if (this.refId != null) {
                strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(this.refId)).append("\" ");
            }
            if (this.objAttributes != null) {
                strAttrs.append("ObjAttributes=\"").append(this.objAttributes.toString()).append("\" ");
            }
            if (this.deviceClassGuid != null) {
                strAttrs.append("DeviceClassGuid=\"").append(AbstractSchema.checkXMLContent(this.deviceClassGuid)).append("\" ");
            }
            if (this.deviceInstanceId != null) {
                strAttrs.append("DeviceInstanceId=\"").append(AbstractSchema.checkXMLContent(this.deviceInstanceId)).append("\" ");
            }
            if (this.platform != null) {
                strAttrs.append("Platform=\"").append(getOptPlatformValue()).append("\" ");
            }
            // The constructors set nameSpace to "schema"; the attribute is left out only when the
            // value is null or blank.
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // Trimming removes the trailing space after the last attribute before the tag is
            // closed.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                // Writes byte 62, the ASCII '>', because nested child or obsolete-item content
                // follows.
                os_for_xml_generating.write(62);
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null){
                    // A Metadata element can only be nested inside a start tag that is already
                    // closed, so it is closed here if nothing else has closed it.
                    if (!closed){
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");

                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // A self-closing tag is written only when neither nested content nor metadata was
            // written.
            if (closed == false) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</OpDevice>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
        }

    }
}
