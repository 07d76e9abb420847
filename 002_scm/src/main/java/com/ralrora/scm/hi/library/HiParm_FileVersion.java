/*
 * Holds a file-version condition made of a file name, a comparison operator and a value, and moves
 * it between memory and XML. Objects are filled either by a SAX parser through initByAttributes
 * and placeSonObject, or from a DOM element through importFromElement. They are written back
 * either as a DOM element by exportToElement or as UTF-8 text by doSerialize. The operator is kept
 * as an Integer code from 0 to 3 and turned to and from its attribute name by getOperatorValue and
 * setOperatorValue. Both writers call validate first, so all three fields must be set before
 * output, and the setters refuse changes once the object is read-only.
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

public class HiParm_FileVersion extends ConfigObject {
    /**
     * Operator codes: getOperatorValue and setOperatorValue map 0, 1, 2 and 3 to the attribute
     * names EQUAL, NOT_EQUAL, LESS_THAN and GREATER_THAN, in that order.
     */
    public static final Integer EQUAL = Integer.valueOf(0);

    public static final Integer NOT_EQUAL = Integer.valueOf(1);

    public static final Integer LESS_THAN = Integer.valueOf(2);

    public static final Integer GREATER_THAN = Integer.valueOf(3);

    private static final long serialVersionUID = 1L;

    private String fileName;

    /**
     * Holds one of the codes above, or null until set; setOperator accepts any other Integer too,
     * but then getOperatorValue throws when the object is exported.
     */
    private Integer operator;

    private String value;

    public HiParm_FileVersion() {
        this(true);
    }    
    
    /**
     * With needInit false, init() is skipped; otherwise nameSpace is already "hi" by the time
     * init() runs.
     */
    public HiParm_FileVersion(boolean needInit) {
        super();
    
        nameSpace = "hi";
        if (needInit) {
        	init();
	    }        	    
    }

    
    public String getObjectTypeName() {
        return "HiParm_FileVersion";
    }

    
    /**
     * The file name. FileName
     */
    public String getFileName() {
        return fileName;
    }


    /**
     * @see getFileName()
     */    
    public void setFileName(String value) {
        // A read-only object rejects the change with an Error, which is not an Exception and so
        // also passes through the catch blocks in initByAttributes.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            setDirty();
            fileName = value;
        }
    }

    /**
     * Comparison operator Operator
     */
    public Integer getOperator() {
        return operator;
    }

    
    /**
     * Returns null for an unset operator so that callers can leave the attribute out; code 2 gives
     * LESS_THAN, while a code such as 7 stored through setOperator throws a ValidationException
     * whose message names 7.
     */
    public String getOperatorValue() throws ValidationException {
        if (operator == null) {
            return null;
        }
        String s = null;
        switch(operator.intValue()){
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
            throw new ValidationException("HiParm_FileVersion/Operator: invalid attribute value:" + operator.intValue() + "!");            
        }
        return s;
        
    }
    
    /**
     * @see getOperator()
     */    
    public void setOperator(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            setDirty();
            operator = value;
        }
    }

    
    /**
     * Matching is exact and case-sensitive, so "less_than" or a null value both throw a
     * ValidationException; the import paths use this method to turn attribute text into a code.
     */
    public void setOperatorValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if ("EQUAL".equals(value)) {
            operator = EQUAL;
        } else if ("NOT_EQUAL".equals(value)) {
            operator = NOT_EQUAL;
        } else if ("LESS_THAN".equals(value)) {
            operator = LESS_THAN;
        } else if ("GREATER_THAN".equals(value)) {
            operator = GREATER_THAN;
        } else {
            throw new ValidationException("HiParm_FileVersion/Operator: invalid attribute value:" + value + "!");
        } 
        
    }
    
    public String getValue() {
        return value;
    }


    /**
     * @see getValue()
     */    
    public void setValue(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            setDirty();
            this.value = value;
        }
    }

    /**
     * @return Is return the constant value
     * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
     */
    public int getObjectType() {
        // Fixed type code, the same for every instance of this class.
        return 65554;
    }

    /**
     * To validate the data content is valid or not
     *  
     * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
     * @throws ValidationException
     */
    public void validate() throws ValidationException {
        // Only presence is checked: an empty string passes, and the operator code is not
        // range-checked here, so an out-of-range code first fails inside getOperatorValue during
        // export.
        if (fileName == null) {
            throw new ValidationException("HiParm_FileVersion/FileName: attribute is required!");
        }
        if (operator == null) {
            throw new ValidationException("HiParm_FileVersion/Operator: attribute is required!");
        }
        if (value == null) {
            throw new ValidationException("HiParm_FileVersion/Value: attribute is required!");
        }
    }


    /**
     * Put the parsed son object. 
     * This method should be implemented in each Children class 
     * 
     * @param sonObject
     * @throws SAXException
     */    
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only ObsoleteItem children are kept, each followed by setClean(false); any other parsed
        // child is ignored without an error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }        
    }

    /**
     * Dummy Method, doing nothing
     * 
     * @param tContent
     * @throws SAXException
     */
    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    /**
     * Assign attribute values to this object
     * 
     * @param attris - The sax attributes
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        // Attributes are read in the order FileName, Operator, Value, and each is assigned as soon
        // as it is found, so a missing later attribute leaves the earlier fields already changed.
        // Fields are written directly rather than through the setters, except the operator, whose
        // text goes through setOperatorValue.
        try {
            String value = null;
            value = attris.getValue("FileName");
            if (value == null) {
                throw new ValidationException("HiParm_FileVersion/FileName: attribute is required!");
            }
            fileName = value;
            value = attris.getValue("Operator");
            if (value == null) {
                throw new ValidationException("HiParm_FileVersion/Operator: attribute is required!");
            }
            setOperatorValue(value);
            value = attris.getValue("Value");
            if (value == null) {
                throw new ValidationException("HiParm_FileVersion/Value: attribute is required!");
            }
            this.value = value;
            
            super.readElement(attris);

        } catch (RuntimeException e) {
            // Both branches wrap the failure in a SAXException, including a ValidationException
            // for a missing attribute, so the parser callback can pass it on.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }        
    }
    
    public void setReadonly() {
        super.setReadonly();
        // Read-only state is passed down to each obsolete item after this object itself has been
        // marked.
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }    

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // The element name must match exactly; required attributes are then checked in the same
        // order as in initByAttributes.
        if (!"HiParm_FileVersion".equals(element.getNodeName())) {
            throw new ValidationException("HiParm_FileVersion: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "FileName");
        if (value == null) {
            throw new ValidationException("HiParm_FileVersion/FileName: attribute is required!");
        }
        fileName = value;
        value = XMLHelper.getAttribute(element, "Operator");
        if (value == null) {
            throw new ValidationException("HiParm_FileVersion/Operator: attribute is required!");
        }
        setOperatorValue(value);
        value = XMLHelper.getAttribute(element, "Value");
        if (value == null) {
            throw new ValidationException("HiParm_FileVersion/Value: attribute is required!");
        }
        this.value = value;
        
        // Each ObsoleteItem child needs DeletedI, while DeletedT is optional and parsed as a long:
        // "1200" becomes 1200, and "12a" raises a NumberFormatException that is rethrown as a
        // ValidationException carrying its message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("HiParm_FileVersion/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiParm_FileVersion/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        
        super.readElement(element);

        // Import ends with setClean(false), after the base class has read its part of the element.
        setClean(false);
        
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Validation comes first, so an object with a missing field produces no element at all.
        validate(); // validate the data
        
        Element element = doc.createElement("HiParm_FileVersion");
        if (fileName != null) {
            element.setAttribute("FileName", fileName);
        }
        if (operator != null) {
            element.setAttribute("Operator", getOperatorValue());
        }
        if (value != null) {
            element.setAttribute("Value", value);
        }
        // Child objects are appended before the ObsoleteItem elements, and updateElement runs
        // last, on the finished element.
        Vector<?> v = (Vector<?>) getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }        
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is not written as an attribute.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);

        return element;        
    }

    /**
     * Serialize this object to XML text データを XML で出力
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element as UTF-8 text in one pass: the start tag with its attributes, then child
     * objects, then obsolete items, then optionally one Metadata element, and finally the matching
     * end tag. When none of these inner parts is written, the start tag is closed as an empty
     * element instead, so FileName a.dll, code 2 and Value 1.0 end with the _v attribute directly
     * followed by the slash and angle bracket.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<HiParm_FileVersion ");
            if (fileName != null) {
                // checkXMLContent is applied to the free-text fields; the operator name and the
                // namespace are written unchanged.
                strAttrs.append("FileName=\"").append(checkXMLContent(fileName)).append("\" ");
            }
            if (operator != null) {
                strAttrs.append("Operator=\"").append(getOperatorValue()).append("\" ");
            }
            if (value != null) {
                strAttrs.append("Value=\"").append(checkXMLContent(value)).append("\" ");
            }
            // NameSpace is written only when it holds non-blank text.
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim() drops the trailing space left after the last attribute, so whichever closing
            // characters come next follow its quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether '>' has been written yet, and at the end it decides between a
            // self-closing tag and a full end tag.
            boolean closed = false;
            // variables for children elements
            Vector<?> v = (Vector<?>) getChildren();
            
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // Metadata is written only when requested and present, and it may be what opens the
            // tag when there are no children or obsolete items.
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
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
                os_for_xml_generating.write("</HiParm_FileVersion>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // An IO failure surfaces as a ValidationException that keeps only the message, and the
            // stream may already hold part of the element.
            throw new ValidationException(e.getMessage());
        }
    }    
}
