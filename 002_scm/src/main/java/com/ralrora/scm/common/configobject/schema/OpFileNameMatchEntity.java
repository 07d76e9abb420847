/*
 * Holds one file-name match rule for the configuration schema: an enable flag, a match method
 * (NORMAL or REG_EX), a required key string, a subdirectory flag, and three pairs of enable flag
 * plus type string for drive, device class and device instance filtering. Values come in from SAX
 * attributes through initByAttributes, with placeSonObject collecting ObsoleteItem children, or
 * from a DOM element through importFromElement. They go out through exportToElement as a DOM
 * element, or through doSerialize as UTF-8 XML bytes written to a stream. The typed setters throw
 * an Error once setReadonly has run, while the two import paths write fields directly and then
 * call setClean(false). Both output paths call validate first, so an entity without a key string
 * is never written out.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class OpFileNameMatchEntity extends ConfigObject {
    /**
     * NORMAL and REG_EX are the only method codes that getOptMethodValue and setOptMethodValue map
     * to names; any other Integer stored through setOptMethod makes getOptMethodValue, and with it
     * both export paths, throw ValidationException.
     */
    public static final Integer NORMAL = 0;
    public static final Integer REG_EX = 1;

    /**
     * unique ID for serialization
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field is nullable, and null means the attribute was absent, so it is left out of both
     * exports; the getDef methods return fixed defaults (TRUE for enable, NORMAL for method, FALSE
     * for the flags), but nothing in this class puts them in place of null.
     */
    private Boolean enable;
    private Integer method;
    /**
     * The one required attribute: validate, initByAttributes and importFromElement all reject a
     * missing value.
     */
    private String keyString;
    private Boolean searchSubdirectory;
    private Boolean enableDriveTypes;
    private String driveTypes;
    private Boolean enableDeviceClassTypes;
    private String deviceClassTypes;
    private Boolean enableDeviceInstanceTypes;
    private String deviceInstanceTypes;

    /**
     * Passes true, so the base class init() runs for every object built this way.
     */
    public OpFileNameMatchEntity() {
        this(true);
    }

    /**
     * nameSpace is set to "schema" whether or not init() runs, and doSerialize later writes it as
     * the NameSpace attribute; passing false only skips init().
     */
    public OpFileNameMatchEntity(boolean needInit) {
        nameSpace = "schema";
        if (needInit) {
            init();
        }
    }

    public String getObjectTypeName() {
        return "OpFileNameMatchEntity";
    }

    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return this.enable;
    }

    public void setOptEnable(Boolean value) {
        // Every typed setter starts with this check, so a readonly object raises an Error rather
        // than a checked exception before any field or dirty state changes.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.enable = value;
    }

    public Integer getDefMethod() {
        return NORMAL;
    }

    public Integer getOptMethod() {
        return this.method;
    }

    /**
     * Maps the stored code back to its name, for example 1 gives "REG_EX"; null yields null, and a
     * code outside 0 and 1 throws, which is where a bad value stored through setOptMethod first
     * surfaces.
     */
    public String getOptMethodValue() throws ValidationException {
        if (this.method == null) {
            return null;
        }

        String s = null;
        switch (this.method.intValue()) {
        case 0:
            s = "NORMAL";
            break;
        case 1:
            s = "REG_EX";
            break;
        default:
            throw new ValidationException("OpFileNameMatchEntity/Method: invalid attribute value:" + this.method.intValue() + "!");
        }
        return s;
    }

    public void setOptMethod(Integer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.method = value;
    }

    /**
     * The name match is exact and case-sensitive, so "REG_EX" sets code 1 but "regex" throws; null
     * clears the method without error. Both import paths parse the Method attribute through this
     * method, so an unknown name aborts the import. It checks readonly but does not call setDirty.
     */
    public void setOptMethodValue(String value) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            this.method = null;
            return;
        }

        if ("NORMAL".equals(value)) {
            this.method = NORMAL;
        } else if ("REG_EX".equals(value)) {
            this.method = REG_EX;
        } else {
            throw new ValidationException("OpFileNameMatchEntity/Method: invalid attribute value:" + value + "!");
        }
    }

    public String getKeyString() {
        return this.keyString;
    }

    public void setKeyString(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.keyString = value;
    }

    public Boolean getDefSearchSubdirectory() {
        return Boolean.FALSE;
    }

    public Boolean getOptSearchSubdirectory() {
        return this.searchSubdirectory;
    }

    public void setOptSearchSubdirectory(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.searchSubdirectory = value;
    }

    public Boolean getDefEnableDriveTypes() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnableDriveTypes() {
        return this.enableDriveTypes;
    }

    public void setOptEnableDriveTypes(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.enableDriveTypes = value;
    }

    public String getOptDriveTypes() {
        return this.driveTypes;
    }

    public void setOptDriveTypes(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.driveTypes = value;
    }

    public Boolean getDefEnableDeviceClassTypes() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnableDeviceClassTypes() {
        return this.enableDeviceClassTypes;
    }

    public void setOptEnableDeviceClassTypes(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.enableDeviceClassTypes = value;
    }

    public String getOptDeviceClassTypes() {
        return this.deviceClassTypes;
    }

    public void setOptDeviceClassTypes(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.deviceClassTypes = value;
    }

    public Boolean getDefEnableDeviceInstanceTypes() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnableDeviceInstanceTypes() {
        return this.enableDeviceInstanceTypes;
    }

    public void setOptEnableDeviceInstanceTypes(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.enableDeviceInstanceTypes = value;
    }

    public String getOptDeviceInstanceTypes() {
        return this.deviceInstanceTypes;
    }

    public void setOptDeviceInstanceTypes(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.deviceInstanceTypes = value;
    }

    public int getObjectType() {
        return 425;
    }

    /**
     * Only keyString is checked here; the method code is checked later, when getOptMethodValue
     * runs during export.
     */
    public void validate() throws ValidationException {
        if (this.keyString == null) {
            throw new ValidationException("OpFileNameMatchEntity/KeyString: attribute is required!");
        }
    }

    /**
     * Only ObsoleteItem children are kept, each one marking the object not clean; any other child
     * object passed in is ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
    }

    /**
     * Text content between the tags carries no data for this entity, so it is discarded.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * A boolean attribute becomes TRUE only for the exact value "1"; any other present value, such
     * as "true" or "0", becomes FALSE. Fields are assigned directly, so neither the readonly check
     * nor setDirty applies here.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value = attris.getValue("Enable");
            if (value != null) {
                this.enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

            // Enable and Method are assigned before the KeyString check, so if KeyString is
            // missing they stay set on the object even though the call fails.
            value = attris.getValue("Method");
            if (value != null) {
                this.setOptMethodValue(value);
            }

            value = attris.getValue("KeyString");
            if (value != null) {
                this.keyString = value;
            } else {
                throw new ValidationException("OpFileNameMatchEntity/KeyString: attribute is required!");
            }

            value = attris.getValue("SearchSubdirectory");
            if (value != null) {
                this.searchSubdirectory = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue("EnableDriveTypes");
            if (value != null) {
                this.enableDriveTypes = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue("DriveTypes");
            if (value != null) {
                this.driveTypes = value;
            }

            value = attris.getValue("EnableDeviceClassTypes");
            if (value != null) {
                this.enableDeviceClassTypes = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue("DeviceClassTypes");
            if (value != null) {
                this.deviceClassTypes = value;
            }

            value = attris.getValue("EnableDeviceInstanceTypes");
            if (value != null) {
                this.enableDeviceInstanceTypes = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue("DeviceInstanceTypes");
            if (value != null) {
                this.deviceInstanceTypes = value;
            }

            // The base class reads from the same attribute set after the schema attributes have
            // been taken.
            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Readonly state is pushed down to each ObsoleteItem collected so far, in addition to the base
     * object; items added afterwards are not covered by this loop.
     */
    public void setReadonly() {
        super.setReadonly();
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * The element name must be exactly "OpFileNameMatchEntity"; attributes are then parsed with
     * the same rules as initByAttributes, but failures are thrown as ValidationException rather
     * than wrapped in SAXException.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"OpFileNameMatchEntity".equals(element.getNodeName())) {
            throw new ValidationException("OpFileNameMatchEntity: can't import element(" + element.getNodeName() + ")!");
        }

        String value;

        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            this.enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "Method");
        if (value != null) {
            this.setOptMethodValue(value);
        }

        value = XMLHelper.getAttribute(element, "KeyString");
        if (value != null) {
            this.keyString = value;
        } else {
            throw new ValidationException("OpFileNameMatchEntity/KeyString: attribute is required!");
        }

        value = XMLHelper.getAttribute(element, "SearchSubdirectory");
        if (value != null) {
            this.searchSubdirectory = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "EnableDriveTypes");
        if (value != null) {
            this.enableDriveTypes = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "DriveTypes");
        if (value != null) {
            this.driveTypes = value;
        }

        value = XMLHelper.getAttribute(element, "EnableDeviceClassTypes");
        if (value != null) {
            this.enableDeviceClassTypes = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "DeviceClassTypes");
        if (value != null) {
            this.deviceClassTypes = value;
        }

        value = XMLHelper.getAttribute(element, "EnableDeviceInstanceTypes");
        if (value != null) {
            this.enableDeviceInstanceTypes = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "DeviceInstanceTypes");
        if (value != null) {
            this.deviceInstanceTypes = value;
        }

        // Each ObsoleteItem child must carry DeletedI; DeletedT is optional but must parse as a
        // long, so "abc" throws ValidationException. Items are appended to whatever obsolete items
        // the object already holds.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI  = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("OpFileNameMatchEntity/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("OpFileNameMatchEntity/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // The base class reads its own attributes, and setClean(false) then marks the imported
        // state as not clean.
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * validate runs before any element is created, so a missing keyString stops the export with
     * nothing built. Booleans are written as "1" or "0", which matches the import rule, so the
     * values survive a round trip.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("OpFileNameMatchEntity");
        if (this.enable != null) {
            element.setAttribute("Enable", (this.enable.booleanValue()? "1" : "0"));
        }
        if (this.method != null) {
            element.setAttribute("Method", this.getOptMethodValue());
        }
        if (this.keyString != null) {
            element.setAttribute("KeyString", this.keyString);
        }
        if (this.searchSubdirectory != null) {
            element.setAttribute("SearchSubdirectory", (this.searchSubdirectory.booleanValue()? "1" : "0"));
        }
        if (this.enableDriveTypes != null) {
            element.setAttribute("EnableDriveTypes", (this.enableDriveTypes.booleanValue()? "1" : "0"));
        }
        if (this.driveTypes != null) {
            element.setAttribute("DriveTypes", this.driveTypes);
        }
        if (this.enableDeviceClassTypes != null) {
            element.setAttribute("EnableDeviceClassTypes", (this.enableDeviceClassTypes.booleanValue()? "1" : "0"));
        }
        if (this.deviceClassTypes != null) {
            element.setAttribute("DeviceClassTypes", this.deviceClassTypes);
        }
        if (this.enableDeviceInstanceTypes != null) {
            element.setAttribute("EnableDeviceInstanceTypes", (this.enableDeviceInstanceTypes.booleanValue()? "1" : "0"));
        }
        if (this.deviceInstanceTypes != null) {
            element.setAttribute("DeviceInstanceTypes", this.deviceInstanceTypes);
        }

        // Each child must be Transportable or the cast fails; children are appended before the
        // obsolete items, and that order is kept in the output.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks an unset deletion time
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        // The base class adds its own data to the element last, after all schema attributes and
        // child elements are in place.
        this.updateElement(element);
        return element;
    }

    /**
     * Writes the entity without a Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element straight to the stream instead of building a DOM, with the same attribute
     * rules as exportToElement plus the NameSpace and _i, _t, _d, _v attributes taken from the
     * base class.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            // Free-text values pass through checkXMLContent before they are quoted, while flags
            // and the method name come from fixed strings; each attribute ends with a space.
            StringBuffer strAttrs = new StringBuffer("<OpFileNameMatchEntity ");
            if (this.enable != null) {
                strAttrs.append("Enable=").append((this.enable.booleanValue()? "\"1\" " : "\"0\" "));
            }
            if (this.method != null) {
                strAttrs.append("Method=\"").append(this.getOptMethodValue()).append("\" ");
            }
            if (this.keyString != null) {
                strAttrs.append("KeyString=\"").append(checkXMLContent(this.keyString)).append("\" ");
            }
            if (this.searchSubdirectory != null) {
                strAttrs.append("SearchSubdirectory=").append((this.searchSubdirectory.booleanValue()? "\"1\" " : "\"0\" "));
            }
            if (this.enableDriveTypes != null) {
                strAttrs.append("EnableDriveTypes=").append((this.enableDriveTypes.booleanValue()? "\"1\" " : "\"0\" "));
            }
            if (this.driveTypes != null) {
                strAttrs.append("DriveTypes=\"").append(checkXMLContent(this.driveTypes)).append("\" ");
            }
            if (this.enableDeviceClassTypes != null) {
                strAttrs.append("EnableDeviceClassTypes=").append((this.enableDeviceClassTypes.booleanValue()? "\"1\" " : "\"0\" "));
            }
            if (this.deviceClassTypes != null) {
                strAttrs.append("DeviceClassTypes=\"").append(checkXMLContent(this.deviceClassTypes)).append("\" ");
            }
            if (this.enableDeviceInstanceTypes != null) {
                strAttrs.append("EnableDeviceInstanceTypes=").append((this.enableDeviceInstanceTypes.booleanValue()? "\"1\" " : "\"0\" "));
            }
            if (this.deviceInstanceTypes != null) {
                strAttrs.append("DeviceInstanceTypes=\"").append(checkXMLContent(this.deviceInstanceTypes)).append("\" ");
            }

            // NameSpace is written only when it is non-blank; the four base values after it are
            // always written.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // trim drops the trailing space after the last attribute, and the start tag is left
            // open so the steps below can choose between ">" and "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether ">" has been written. With no children, no obsolete items and
            // no metadata, the output stays a single tag ending in "/>"; otherwise it ends with a
            // separate closing tag.
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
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
            // Metadata needs an open start tag, so ">" is written here if neither children nor
            // obsolete items already wrote it; the Owner attribute is added only when it is
            // non-null.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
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
                os_for_xml_generating.write("</OpFileNameMatchEntity>".getBytes("UTF-8"));
            }
        } catch(IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }

}
