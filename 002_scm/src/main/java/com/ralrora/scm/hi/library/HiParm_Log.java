/*
 * Holds a log message with an optional severity and moves it between memory and XML. Objects are
 * filled by a SAX parser through initByAttributes and placeSonObject, or from a DOM element
 * through importFromElement. They are written back as a DOM element by exportToElement or as UTF-8
 * text by doSerialize. The severity is kept as an Integer code from 0 to 3, or null, and
 * translated to and from its attribute name by getOptSeverityValue and setOptSeverityValue. Only
 * the message is required, and both writers check it through validate before producing any output.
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

/**
 * Defines a message to be logged.
 * 
 */
public class HiParm_Log extends ConfigObject {
	/**
	 * Severity codes: 0, 1, 2 and 3 correspond to the attribute names INFO, MINOR, MAJOR and
	 * CRITICAL.
	 */
	public static final Integer INFO = Integer.valueOf(0);

    public static final Integer MINOR = Integer.valueOf(1);

    public static final Integer MAJOR = Integer.valueOf(2);

    public static final Integer CRITICAL = Integer.valueOf(3);

    private static final long serialVersionUID = 1L;

    /**
     * Optional: null means no Severity attribute is written; a code outside 0 to 3 set through
     * setOptSeverity makes getOptSeverityValue throw.
     */
    private Integer severity;

    private String message;

    public HiParm_Log() {
        this(true);
    }    
    
    /**
     * With needInit false, init() is skipped; otherwise nameSpace is already "hi" by the time
     * init() runs.
     */
    public HiParm_Log(boolean needInit) {
        super();
    
        nameSpace = "hi";
        if (needInit) {
        	init();
	    }        	    
    }

    
    public String getObjectTypeName() {
        return "HiParm_Log";
    }

    
    /**
     * Reports INFO as the default but never stores it, so getOptSeverity still returns null for an
     * unset severity and no attribute is written.
     */
    public Integer getDefSeverity() {
        return INFO;
    }
    
    /**
     * The severity level at which to log the message Severity
     */
    public Integer getOptSeverity() {
        return severity;
    }

    
    /**
     * Returns null when no severity is set; code 3 gives CRITICAL, while a code such as 5 throws a
     * ValidationException naming 5.
     */
    public String getOptSeverityValue() throws ValidationException {
        if (severity == null) {
            return null;
        }
        String s = null;
        switch(severity.intValue()){
        case 0:
            s = "INFO";
            break;
        case 1:
            s = "MINOR";
            break;
        case 2:
            s = "MAJOR";
            break;
        case 3:
            s = "CRITICAL";
            break;
        default:
            throw new ValidationException("HiParm_Log/Severity: invalid attribute value:" + severity.intValue() + "!");            
        }
        return s;
        
    }
    
    /**
     * @see getOptSeverity()
     */    
    public void setOptSeverity(Integer value) {
        // A read-only object rejects the change with an Error, which escapes the Exception catch
        // blocks in initByAttributes.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            setDirty();
            severity = value;
        }
    }

    
    /**
     * A null value clears the severity instead of failing; any other text must match one of the
     * four names exactly, so "info" throws.
     */
    public void setOptSeverityValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if(value == null) {
            severity = null;
            return;
        }
        if ("INFO".equals(value)) {
            severity = INFO;
        } else if ("MINOR".equals(value)) {
            severity = MINOR;
        } else if ("MAJOR".equals(value)) {
            severity = MAJOR;
        } else if ("CRITICAL".equals(value)) {
            severity = CRITICAL;
        } else {
            throw new ValidationException("HiParm_Log/Severity: invalid attribute value:" + value + "!");
        } 
        
    }
    
    public String getMessage() {
        return message;
    }


    /**
     * @see getMessage()
     */    
    public void setMessage(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else {
            setDirty();
            message = value;
        }
    }

    /**
     * @return Is return the constant value
     * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
     */
    public int getObjectType() {
        // Fixed type code, the same for every instance of this class.
        return 65541;
    }

    /**
     * To validate the data content is valid or not
     *  
     * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
     * @throws ValidationException
     */
    public void validate() throws ValidationException {
        // Severity is not checked, because it is optional; an empty message passes, since only
        // presence is tested.
        if (message == null) {
            throw new ValidationException("HiParm_Log/Message: attribute is required!");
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
        // Only ObsoleteItem children are kept, each followed by setClean(false); other parsed
        // children are ignored.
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
        // A missing Severity attribute leaves the field as it was, while a missing Message throws
        // after the severity may already have been changed.
        try {
            String value = null;
            value = attris.getValue("Severity");
            if (value != null) {
                setOptSeverityValue(value);
            }
            value = attris.getValue("Message");
            if (value == null) {
                throw new ValidationException("HiParm_Log/Message: attribute is required!");
            }
            message = value;
            
            super.readElement(attris);
        } catch (RuntimeException e) {
            // Every failure, including a ValidationException, is wrapped in a SAXException so the
            // parser callback can pass it on.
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
        // The element name must match exactly; as in initByAttributes, an absent Severity keeps
        // the current value rather than resetting it to null.
        if (!"HiParm_Log".equals(element.getNodeName())) {
            throw new ValidationException("HiParm_Log: can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Severity");
        if (value != null) {
            setOptSeverityValue(value);
        }
        value = XMLHelper.getAttribute(element, "Message");
        if (value == null) {
            throw new ValidationException("HiParm_Log/Message: attribute is required!");
        }
        message = value;
        
        // Each ObsoleteItem child needs DeletedI, and an optional DeletedT is parsed as a long, so
        // "300" becomes 300 and "3x" is rethrown as a ValidationException.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("HiParm_Log/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiParm_Log/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        
        super.readElement(element);

        // Import ends with setClean(false), after the base class has read its part of the element.
        setClean(false);
        
    }

    public Element exportToElement(Document doc) throws ValidationException {
        // Validation comes first, so a missing message produces no element at all.
        validate(); // validate the data
        
        Element element = doc.createElement("HiParm_Log");
        if (severity != null) {
            element.setAttribute("Severity", getOptSeverityValue());
        }
        if (message != null) {
            element.setAttribute("Message", message);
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
     * Writes the element as UTF-8 text: the start tag with its attributes, then child objects,
     * obsolete items and optionally one Metadata element, followed by the matching end tag. When
     * none of these inner parts is written, the start tag closes itself instead, so a message with
     * no severity yields a single tag holding Message, NameSpace and the four underscore
     * attributes.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<HiParm_Log ");
            // An unset severity is left out rather than written as the INFO default.
            if (severity != null) {
                strAttrs.append("Severity=\"").append(getOptSeverityValue()).append("\" ");
            }
            if (message != null) {
                strAttrs.append("Message=\"").append(checkXMLContent(message)).append("\" ");
            }
            // NameSpace is written only when it holds non-blank text; checkXMLContent is applied
            // to the message but not to the namespace.
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim() drops the trailing space after the last attribute so the closing characters
            // follow its quote directly.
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
            
            // Metadata is written only when requested and present, and it can be what opens the
            // tag when nothing else is inside.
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
                os_for_xml_generating.write("</HiParm_Log>".getBytes("UTF-8"));
            }

        } catch (IOException e) {
            // An IO failure becomes a ValidationException that keeps only the message, and part of
            // the element may already be in the stream.
            throw new ValidationException(e.getMessage());
        }
    }
}
