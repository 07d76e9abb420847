/*
 * Holds one file-date comparison parameter in the "hi" namespace. It has a required file path, one
 * of four operator codes and a required comparison value kept as text. Objects are filled by a SAX
 * parse (initByAttributes, then placeSonObject for each ObsoleteItem child) or from a DOM element
 * (importFromElement). They are written back as a DOM element (exportToElement) or as UTF-8 XML
 * text on a stream (doSerialize). The operator is stored as an Integer code and passes through
 * getOperatorValue or setOperatorValue on every XML read and write, and both output paths call
 * validate first.
 */
package com.ralrora.scm.hi.library;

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

public class HiParm_FileDateCompare extends ConfigObject {

    private static final long serialVersionUID = 1L;

    
    /**
     * Operator codes run from 0 to 3. setOperatorValue maps names to these constants, but
     * getOperatorValue switches on the literal numbers, so changing a code here means changing
     * that switch too.
     */
    public static final Integer EQUAL = Integer.valueOf(0);
    
    
    public static final Integer NOT_EQUAL = Integer.valueOf(1);
    
    
    public static final Integer LESS_THAN = Integer.valueOf(2);
    
    
    public static final Integer GREATER_THAN = Integer.valueOf(3);
    
    
    /**
     * All three fields below are required: validate, initByAttributes and importFromElement each
     * throw when one of them is missing.
     */
    private String fileName;
    
    private Integer operator;
    
    private String value;
    
    /**
     * Delegates with needInit true, so a default-built object has init run on it; pass false to
     * skip init.
     */
    public HiParm_FileDateCompare() {
        this(true);
    }
    
    public HiParm_FileDateCompare(boolean needInit) {
        super();
        // Fixed namespace; doSerialize writes it as the NameSpace attribute because it is not
        // blank.
        this.nameSpace = "hi";
        if (needInit)
            this.init();
    }
    
    public String getObjectTypeName() {
        return "HiParm_FileDateCompare";
    }
    /**
     * File path
     * 
     * @return the fileName
     */
    public String getFileName() {
        return this.fileName;
    }

    /**
     * File path
     * 
     * @param value the fileName to set
     */
    public void setFileName(String value) {
        // Each setter checks the readonly flag first and throws an Error rather than a
        // ValidationException, so the failure passes through handlers that only catch
        // ValidationException; setDirty runs before the field changes.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.fileName = value;
    }
    /**
     * operator to be compared
     * 
     * @return the operator
     */
    public Integer getOperator() {
        return this.operator;
    }

    public String getOperatorValue() throws ValidationException {
        // A null operator gives null rather than an error. A code outside 0 to 3, such as 7 stored
        // through setOperator, throws here, and that makes exportToElement and doSerialize fail as
        // well.
        if (this.operator == null) {
            return null;
        }
        String s = null;
        switch (this.operator.intValue()) {
            case 0:
                s = "EQUAL";
                break;
            case 1:
                s = "NOT_EQUAL";
                break;
            case 2:
                s = "LESS_THAN";
                break;
            case 3:
                s = "GREATER_THAN";
                break;
            default:
                throw new ValidationException("HiParm_FileDateCompare/Operator: invalid attribute value:" + operator + 
                        "!");
        }
        return s;
    }
    /**
     * operator to be compared
     * 
     * @param value the operator to set
     */
    public void setOperator(Integer value) {
        // Accepts any Integer without a range check; an out-of-range code is only rejected later,
        // when getOperatorValue converts it.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.operator = value;
    }

    public void setOperatorValue(String value) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        // Matching is exact and case-sensitive. "LESS_THAN" stores the LESS_THAN constant (code
        // 2), while "less_than" or null reaches the final else and throws.
        if ("EQUAL".equals(value)) {
            this.operator = EQUAL;
        } else if ("NOT_EQUAL".equals(value)) {
            this.operator = NOT_EQUAL;
        } else if ("LESS_THAN".equals(value)) {
            this.operator = LESS_THAN;
        } else if ("GREATER_THAN".equals(value)) {
            this.operator = GREATER_THAN;
        } else {
            throw new ValidationException("HiParm_FileDateCompare/Operator: invalid attribute value:" + value + "!");
        }
    }

    /**
     * the time value to be compared
     * 
     * @return the value
     */
    public String getValue() {
        return this.value;
    }

    /**
     * the time value to be compared
     * 
     * @param value the value to set
     */
    public void setValue(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.value = value;
    }

    public int getObjectType() {
        return 65552;
    }
    public void validate() throws ValidationException {
        // Fields are checked in the order fileName, operator, value, and only the first null one
        // is reported; the range of the operator code is not checked here.
        if (this.fileName == null) {
            throw new ValidationException("HiParm_FileDateCompare/FileName: attribute is required!");
        }
        if (this.operator == null) {
            throw new ValidationException("HiParm_FileDateCompare/Operator: attribute is required!");
        }
        if (this.value == null) {
            throw new ValidationException("HiParm_FileDateCompare/Value: attribute is required!");
        }
    }
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem children are kept, and taking one clears the clean flag; any other son
        // object is dropped without an error.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        }
    }
    /**
     * Text between the tags is ignored; this type keeps its data in attributes only.
     */
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Reads FileName, Operator and Value in that order and stops at the first missing one, so
     * fields read before it stay assigned. Fields are set directly, which skips the readonly check
     * and setDirty that the setters apply.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = attris.getValue("FileName");
            if (value == null) {
                throw new ValidationException("HiParm_FileDateCompare/FileName: attribute is required!");
            }
            this.fileName = value;
            value = attris.getValue("Operator");
            if (value == null) {
                throw new ValidationException("HiParm_FileDateCompare/Operator: attribute is required!");
            }
            // Goes through setOperatorValue, so an unknown operator name fails the parse in the
            // same way as a missing attribute.
            this.setOperatorValue(value);
            value = attris.getValue("Value");
            if (value == null) {
                throw new ValidationException("HiParm_FileDateCompare/Value: attribute is required!");
            }
            this.value = value;

            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new org.xml.sax.SAXException(e);
        } catch (Exception e) {
            throw new org.xml.sax.SAXException(e);
        }
    }

    public void setReadonly() {
        // The readonly state is also passed to each ObsoleteItem currently held.
        super.setReadonly();
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
    /**
     * Empty: no checks beyond validate are made for this type.
     */
    public void checkIntegrity() throws SAXException {
    }
    /**
     * Reads this object's state from an Xml Element
     * @param element
     */
    public void importFromElement(Element element)  throws ValidationException {
        // The element must be named exactly HiParm_FileDateCompare; any other name is rejected
        // before a field is touched.
        if (!"HiParm_FileDateCompare".equals(element.getNodeName())) {
            throw new ValidationException("HiParm_FileDateCompare: can't import element(" + element.getNodeName() + 
                    ")!");
        }
        String value = XMLHelper.getAttribute(element, "FileName");
        if (value == null) {
            throw new ValidationException("HiParm_FileDateCompare/FileName: attribute is required!");
        }
        this.fileName = value;
        value = XMLHelper.getAttribute(element, "Operator");
        if (value == null) {
            throw new ValidationException("HiParm_FileDateCompare/Operator: attribute is required!");
        }
        this.setOperatorValue(value);
        value = XMLHelper.getAttribute(element, "Value");
        if (value == null) {
            throw new ValidationException("HiParm_FileDateCompare/Value: attribute is required!");
        }
        this.value = value;

        // Each ObsoleteItem child needs DeletedI. DeletedT is optional but must parse as a long:
        // "abc" throws a ValidationException that carries the parse message. Items added before a
        // failing one stay added.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	String deletedI =  XMLHelper.getAttribute(e, "DeletedI");
        	if (deletedI == null) {
                throw new ValidationException("HiParm_FileDateCompare/ObsoleteItem/DeletedI: element is require!");
            }
        	ObsoleteItem obItem = new ObsoleteItem(deletedI);
        	String deletedT =  XMLHelper.getAttribute(e, "DeletedT");
        	if (deletedT != null) {
                try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("HiParm_FileDateCompare/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
            }
            this.addObsoleteItem(obItem);
			
        }
        this.readElement(element);
        // Runs last, after every attribute and ObsoleteItem has been read, so an earlier failure
        // leaves the clean flag unchanged.
        this.setClean(false);
    }
    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs first, so an object missing a required field yields no element. Because
        // all three fields are required, each attribute below is always set.
        this.validate();
        Element element = doc.createElement("HiParm_FileDateCompare");
        if (this.fileName != null) {
            element.setAttribute("FileName", this.fileName);
        }
        if (this.operator != null) {
            element.setAttribute("Operator", this.getOperatorValue());
        }
        if (this.value != null) {
            element.setAttribute("Value", this.value);
        }

        // Child objects are exported before the ObsoleteItem entries; each child must implement
        // Transportable, or the cast throws ClassCastException.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 counts as unset, and the attribute is left out.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        this.updateElement(element);
        return element;
    }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Writes the element without the Metadata child.
        this.doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            // The start tag is built in a buffer with a space after each attribute. Text fields go
            // through checkXMLContent, while the operator name and the _i, _t, _d and _v values
            // are appended unchanged.
            StringBuffer strAttrs = new StringBuffer("<HiParm_FileDateCompare ");
            if (this.fileName != null) {
                strAttrs.append("FileName=\"").append(AbstractSchema.checkXMLContent(this.fileName)).append("\" ");
            }
            if (this.operator != null) {
                strAttrs.append("Operator=\"").append(this.getOperatorValue()).append("\" ");
            }
            if (this.value != null) {
                strAttrs.append("Value=\"").append(AbstractSchema.checkXMLContent(this.value)).append("\" ");
            }

            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // trim removes the last space and leaves the tag without '>', so the steps below can
            // end it with either '>' or '/>'.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // closed records that '>' has been written. It is set when there is at least one child
            // or ObsoleteItem, or later when metadata is added.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // Metadata is written only when requested and present, after children and
            // ObsoleteItems, and it forces a full end tag.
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
            // With no children, items or metadata, the output is one self-closing element, such as
            // <HiParm_FileDateCompare FileName="a" ... _v="..."/>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiParm_FileDateCompare>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Stream failures surface as a ValidationException with only the IO message; bytes
            // already written stay on the stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
