/*
 * Holds one explicit GUP mapping entry: a required client subnet, an optional mask and mask flag,
 * a required mapping type (IP address, hostname or subnet) with its required value, and an
 * optional port. Data comes in from SAX attributes through initByAttributes, or from a DOM element
 * through importFromElement. Both paths reject a missing ClientSubnet, GupMappingType or
 * GupMappingValue. Data goes out through exportToElement or doSerialize, which both call validate
 * first. The mapping type is stored as an Integer code and turned into attribute text and back by
 * the ...Value methods. ExplicitGupMapping keeps these entries as children under object type 716.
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

/**
 * This class contains all configuration information of object 'ExplicitGupEntry'.
 */
public class ExplicitGupEntry extends ConfigObject {

    /**
     * These codes are stored in gupMappingType; getGupMappingTypeValue and setGupMappingTypeValue
     * map each code to its attribute text and back.
     */
    final public static Integer GUP_IPADDRESS = 0;
    final public static Integer GUP_HOSTNAME = 1;
    final public static Integer GUP_SUBNET = 2;

    private static final long serialVersionUID = 1L;
    /**
     * Required: validate, initByAttributes and importFromElement each reject a null client subnet.
     */
    private String clientSubnet;
    /**
     * Three states: null leaves the attribute out on export, and any other value is written as "1"
     * or "0". The default from getDefClientSubnetMaskSelected is never stored here.
     */
    private Boolean clientSubnetMaskSelected;
    private String clientSubnetMask;
    /**
     * Holds one of the GUP_* codes, or null until set. Any other integer passes setGupMappingType
     * but makes getGupMappingTypeValue, and so export, throw.
     */
    private Integer gupMappingType;
    private String gupMappingValue;
    /**
     * Optional; null leaves Port out of the output. getDefPort supplies the default text.
     */
    private String port;

    /**
     * Default constructor, creates an initialized object.
     */
    public ExplicitGupEntry() {
        // Passes needInit true, so init() runs.
        this(true);
    }

    /**
     * Constructor with optional initialization.
     *
     * @param needInit : boolean, false - don't do initialization; true - do initialization.
     */
    public ExplicitGupEntry(boolean needInit) {
        super();
        // doSerialize writes this as the NameSpace attribute whenever it is non-blank.
        nameSpace = "schema";
        if (needInit) {
            this.init();
        }
    }

    public String getObjectTypeName() {
        return "ExplicitGupEntry";
    }

    /** ClientSubnet : String
     */

    public String getClientSubnet() {
        return this.clientSubnet;
    }

    public void setClientSubnet(String value) {
        if (this.isReadonly()) {
            // Each setter raises an Error, not a checked exception, once the object is read-only,
            // and leaves the value unchanged.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // setDirty runs before the assignment, so the object is flagged as changed on every
        // successful set.
        this.setDirty();
        this.clientSubnet = value;
    }

    /** ClientSubnetMaskSelected : Boolean
     */

    public Boolean getDefClientSubnetMaskSelected() {
        // A constant default; returning it does not touch the field, which stays null until set.
        return Boolean.FALSE;
    }

    public Boolean getOptClientSubnetMaskSelected() {
        return this.clientSubnetMaskSelected;
    }

    public void setOptClientSubnetMaskSelected(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.clientSubnetMaskSelected = value;
    }

    /** ClientSubnetMask : String
     */

    public String getOptClientSubnetMask() {
        return this.clientSubnetMask;
    }

    public void setOptClientSubnetMask(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.clientSubnetMask = value;
    }

    /** GupMappingType : Enumeration
     */

    public Integer getGupMappingType() {
        return this.gupMappingType;
    }

    /**
     * Turns the stored code into attribute text, and null gives null. For example, code 1 gives
     * "GUP_HOSTNAME".
     */
    public String getGupMappingTypeValue() throws ValidationException {
        if (this.gupMappingType == null) {
            return null;
        }

        String s = null;
        switch (this.gupMappingType.intValue()) {
            case 0: /* GUP_IPADDRESS */
                s = "GUP_IPADDRESS";
                break;
            case 1: /* GUP_HOSTNAME */
                s = "GUP_HOSTNAME";
                break;
            case 2: /* GUP_SUBNET */
                // This text has a leading space. setGupMappingTypeValue accepts it as well as the
                // unspaced form, so exported output reads back as code 2.
                s = " GUP_SUBNET";
                break;
            default:
                // Reached for any code outside 0 to 2, e.g. after setGupMappingType(5).
                // exportToElement and doSerialize then fail with this exception.
                throw new ValidationException("ExplicitGupEntry/GupMappingType: invalid attribute value:" + this.gupMappingType.intValue() + "!");
        }
        return s;
    }

    /**
     * Accepts any Integer, including null or out-of-range values. The range is only checked when
     * the text form is asked for; validate checks only for null.
     */
    public void setGupMappingType(Integer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.gupMappingType = value;
    }

    /**
     * Matching is exact and case-sensitive, so "gup_hostname" or null throws ValidationException
     * and leaves the field unchanged.
     */
    public void setGupMappingTypeValue(String value) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if ("GUP_IPADDRESS".equals(value)) {
            this.gupMappingType = GUP_IPADDRESS;
        } else if ("GUP_HOSTNAME".equals(value)) {
            this.gupMappingType = GUP_HOSTNAME;
        } else if ("GUP_SUBNET".equals(value) || " GUP_SUBNET".equals(value)) {
            this.gupMappingType = GUP_SUBNET;
        } else {
            throw new ValidationException("ExplicitGupEntry/GupMappingType: invalid attribute value:" + value + "!");
        }
    }

    /** GupMappingValue : String
     */

    public String getGupMappingValue() {
        return this.gupMappingValue;
    }

    public void setGupMappingValue(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.gupMappingValue = value;
    }

    /** Port : String
     */

    public String getDefPort() {
        // The default is returned as text and is not written into the port field.
        return "2967";
    }

    public String getOptPort() {
        return this.port;
    }

    public void setOptPort(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        this.setDirty();
        this.port = value;
    }

    public int getObjectType() {
        // ExplicitGupMapping keys its group of entry children on this same code.
        return 716;
    }

    /**
     * Checks that all required attributes are set.
     *
     * @exception ValidationException: if a required attribute is missing
     */
    public void validate() throws ValidationException {
        // Only the three required fields are checked; a null mask, flag or port is allowed, and
        // the mapping type is not range-checked here.
        if (this.clientSubnet == null) {
            throw new ValidationException("ExplicitGupEntry/ClientSubnet: attribute is required!");
        }
        if (this.gupMappingType == null) {
            throw new ValidationException("ExplicitGupEntry/GupMappingType: attribute is required!");
        }
        if (this.gupMappingValue == null) {
            throw new ValidationException("ExplicitGupEntry/GupMappingValue: attribute is required!");
        }
    }

    /**
     * Set the son object, it must be AbstractSchema object
     *
     * @param sonObject: AbstractSchema, new added son object.
     * @throws SAXException : shield exceptions(SAPI level exceptions or runtime exceptions)
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem children are taken; any other son object is ignored without error.
        // setClean(false) marks the object as not clean after the add.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }
    }

    /**
     * Put the text from saxon parser, do nothing in this class.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * initial attributes of this object and some attributes of father objects
     *
     * @param attris
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        // Each required attribute is checked as it is read, so the first missing one aborts, and
        // fields assigned before it keep their new values. Fields are set directly, bypassing the
        // setters' read-only check and setDirty.
        try {
            String s_tagValue;

            s_tagValue = attris.getValue("ClientSubnet");
            if (s_tagValue != null) {
                this.clientSubnet = s_tagValue;
            } else {
                throw new ValidationException("ExplicitGupEntry/ClientSubnet: attribute is required!");
            }
            s_tagValue = attris.getValue("ClientSubnetMaskSelected");
            if (s_tagValue != null) {
                // Only the exact text "1" means true; "true", "0" or any other text becomes false.
                this.clientSubnetMaskSelected = "1".equals(s_tagValue);
            }
            s_tagValue = attris.getValue("ClientSubnetMask");
            if (s_tagValue != null) {
                this.clientSubnetMask = s_tagValue;
            }
            s_tagValue = attris.getValue("GupMappingType");
            if (s_tagValue != null) {
                // Goes through setGupMappingTypeValue, so "GUP_HOSTNAME" becomes code 1; unknown
                // text throws ValidationException, which is wrapped below.
                this.setGupMappingTypeValue(s_tagValue);
            } else {
                throw new ValidationException("ExplicitGupEntry/GupMappingType: attribute is required!");
            }
            s_tagValue = attris.getValue("GupMappingValue");
            if (s_tagValue != null) {
                this.gupMappingValue = s_tagValue;
            } else {
                throw new ValidationException("ExplicitGupEntry/GupMappingValue: attribute is required!");
            }
            s_tagValue = attris.getValue("Port");
            if (s_tagValue != null) {
                this.port = s_tagValue;
            }
            /* read the common schema attributes */
            readElement(attris);
        } catch (RuntimeException e) {
            // Runtime and checked failures, including the ValidationExceptions above, reach the
            // SAX caller as a SAXException that wraps the cause.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // After the base call, the loop passes the read-only flag on to every obsolete item held
        // by this entry.
        super.setReadonly();

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Integrity check after the schema object is loaded from XML; nothing to check here.
     *
     * @throws SAXException
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * import schema object from dom element node
     *
     * @param element: Element object
     * @throws ValidationException: if any format error happen, then this exception will be thrown
     */
    public void importFromElement(Element element) throws ValidationException {
        String sTagValue;
        ObsoleteItem obItem;
        Element e;
        String deletedI;
        ArrayList<Element> v;

        // The element name must match exactly, so an element of another type is refused before any
        // field is touched.
        if (!"ExplicitGupEntry".equals(element.getNodeName())) {
            throw new ValidationException("ExplicitGupEntry: can't import element(" + element.getNodeName() + ")!");
        }

        // Same required and optional attribute rules as initByAttributes, but errors come out as
        // ValidationException directly, not wrapped in SAXException.
        sTagValue = XMLHelper.getAttribute(element, "ClientSubnet");
        if (sTagValue != null) {
            this.clientSubnet = sTagValue;
        } else {
            throw new ValidationException("ExplicitGupEntry/ClientSubnet: attribute is required!");
        }
        sTagValue = XMLHelper.getAttribute(element, "ClientSubnetMaskSelected");
        if (sTagValue != null) {
            this.clientSubnetMaskSelected = "1".equals(sTagValue);
        }
        sTagValue = XMLHelper.getAttribute(element, "ClientSubnetMask");
        if (sTagValue != null) {
            this.clientSubnetMask = sTagValue;
        }
        sTagValue = XMLHelper.getAttribute(element, "GupMappingType");
        if (sTagValue != null) {
            this.setGupMappingTypeValue(sTagValue);
        } else {
            throw new ValidationException("ExplicitGupEntry/GupMappingType: attribute is required!");
        }
        sTagValue = XMLHelper.getAttribute(element, "GupMappingValue");
        if (sTagValue != null) {
            this.gupMappingValue = sTagValue;
        } else {
            throw new ValidationException("ExplicitGupEntry/GupMappingValue: attribute is required!");
        }
        sTagValue = XMLHelper.getAttribute(element, "Port");
        if (sTagValue != null) {
            this.port = sTagValue;
        }
        // Each ObsoleteItem child needs DeletedI. DeletedT is optional and must parse as a long:
        // "1234" gives 1234L, while "abc" throws.
        v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < v.size(); i++) {
            e = v.get(i);
            deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("ExplicitGupEntry/ObsoleteItem/DeletedI: element is require!");
            }
            obItem = new ObsoleteItem(deletedI);
            sTagValue = XMLHelper.getAttribute(e, "DeletedT");
            if (sTagValue != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(sTagValue));
                } catch (Exception ex) {
                    throw new ValidationException("ExplicitGupEntry/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        /* read the common schema attributes */
        readElement(element);
        // Marks the imported object as not clean, as placeSonObject does after adding a child.
        this.setClean(false);
    }

    /**
     * export schema object to dom element node
     *
     * @param doc: Document object
     * @return: Element
     * @throws ValidationException
     */
    public Element exportToElement(Document doc) throws ValidationException {
        Element element;
        Element e;
        Transportable t;
        ObsoleteItem o;
        Vector<?> v;

        // validate runs first, so an entry missing a required field never produces an element. An
        // out-of-range type code fails later, at the text lookup.
        this.validate();

        element = doc.createElement("ExplicitGupEntry");
        if (this.clientSubnet != null) {
            element.setAttribute("ClientSubnet", this.clientSubnet);
        }
        if (this.clientSubnetMaskSelected != null) {
            // The flag is written as "1" or "0", the form both import paths read back.
            element.setAttribute("ClientSubnetMaskSelected", this.clientSubnetMaskSelected.booleanValue() ? "1" : "0");
        }
        if (this.clientSubnetMask != null) {
            element.setAttribute("ClientSubnetMask", this.clientSubnetMask);
        }
        if (this.gupMappingType != null) {
            element.setAttribute("GupMappingType", this.getGupMappingTypeValue());
        }
        if (this.gupMappingValue != null) {
            element.setAttribute("GupMappingValue", this.gupMappingValue);
        }
        if (this.port != null) {
            element.setAttribute("Port", this.port);
        }
        // Child objects are exported in order, before the obsolete items.
        v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            o = this.getObsoleteItem(i);
            e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // -1 marks an unset deletion time
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", (new Long(o.getDeletedT())).toString());
            }
            element.appendChild(e);
        }
        // updateElement runs last, after all attributes and child elements are in place.
        this.updateElement(element);
        return element;
    }

    /**
     * serialize schema object into one file
     *
     * @param os_for_xml_generating : OutputStream object
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Serializes without the Metadata element.
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * serialize schema object into one file
     * Appends metadata information if flag is set
     *
     * @param os_for_xml_generating : OutputStream object
     * @param appendMetadata        : boolean to indicate whether to append metadata info
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        StringBuffer strAttrs;

        try {
            int oNum, cNum;
            Transportable t;
            ObsoleteItem o;

            // validate runs, and the start tag is built in a buffer before anything is written. A
            // missing field or a bad type code therefore fails with nothing written to the stream.
            this.validate();
            // Set start element
            strAttrs = new StringBuffer("<ExplicitGupEntry ");
            if (this.clientSubnet != null) {
                // checkXMLContent is applied to the free-text values. The flag and the type text
                // come from fixed strings, and NameSpace is appended as is.
                strAttrs.append("ClientSubnet=\"").append(AbstractSchema.checkXMLContent(this.clientSubnet)).append("\" ");
            }
            if (this.clientSubnetMaskSelected != null) {
                strAttrs.append("ClientSubnetMaskSelected=").append(this.clientSubnetMaskSelected.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.clientSubnetMask != null) {
                strAttrs.append("ClientSubnetMask=\"").append(AbstractSchema.checkXMLContent(this.clientSubnetMask)).append("\" ");
            }
            if (this.gupMappingType != null) {
                strAttrs.append("GupMappingType=\"").append(this.getGupMappingTypeValue()).append("\" ");
            }
            if (this.gupMappingValue != null) {
                strAttrs.append("GupMappingValue=\"").append(AbstractSchema.checkXMLContent(this.gupMappingValue)).append("\" ");
            }
            if (this.port != null) {
                strAttrs.append("Port=\"").append(AbstractSchema.checkXMLContent(this.port)).append("\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // These four base attributes are written on every call, whatever the other fields
            // hold.
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // trim drops the trailing space left after the last attribute, so '>' or "/>" follows
            // the closing quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Write any child nodes and deleted child nodes
            boolean closed = false;
            Vector<?> v = this.getChildren();
            cNum = v.size();
            oNum = this.getObsoleteItemCount();
            // The start tag stays open until it is known whether content follows. closed records
            // whether '>' was written, which picks "/>" or a full end tag at the end.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    // Children use the one-argument overload, so they never write their own
                    // metadata.
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Write metadata
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone also opens the tag. For example, with no children and no
                    // obsolete items but with metadata, the output is "<ExplicitGupEntry
                    // ...><Metadata .../></ExplicitGupEntry>".
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        // Owner is added only when non-null. Neither owner nor checksum goes
                        // through checkXMLContent.
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // Append end element
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ExplicitGupEntry>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // IO failures become a ValidationException with the message only. Bytes already
            // written stay in the stream, so it may hold a partial element.
            throw new ValidationException(e.getMessage());
        }
    }
}
