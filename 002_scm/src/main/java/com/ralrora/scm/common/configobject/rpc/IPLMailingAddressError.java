/*
 * Holds a mailing-address error record made of three optional XML attributes, ErrorCode,
 * ErrorMessageToken and Reason, and converts it between objects and XML. Reason is kept as an
 * Integer code and turned to and from its schema name by getOptReasonValue and setOptReasonValue.
 * The only accepted pair is code 0 with the name UNKNOWN. Input arrives through initByAttributes
 * (SAX) or importFromElement (DOM). Output leaves through exportToElement (DOM) or doSerialize
 * (UTF-8 bytes). The setters refuse changes once the object has been made readonly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class IPLMailingAddressError extends AbstractSchema {

    /**
     * Presets the inherited nameSpace to rpc. doSerialize writes it as a NameSpace attribute, but
     * exportToElement never adds it.
     */
    public IPLMailingAddressError() {
        super();
        nameSpace = "rpc";
    }
    
    public String getObjectTypeName() {
        return "IPLMailingAddressError";
    }
    
// ---------------- attribute:ErrorCode - start ---------------------
    private String errorCode;
// ---------------- attribute:ErrorCode - end ---------------------

// ---------------- attribute:ErrorMessageToken - start ---------------------
    private String errorMessageToken;
// ---------------- attribute:ErrorMessageToken - end ---------------------

// ---------------- attribute:Reason - start ---------------------
    private Integer reason;
// ---------------- attribute:Reason - end ---------------------

// ---------------- get/set attribute:ErrorCode - start ---------------------
    public String getOptErrorCode() {
        return errorCode;
    }

    public void setOptErrorCode(String schemaValue) {
        // Throws java.lang.Error rather than a checked exception once setReadonly has taken
        // effect, so a catch for ValidationException or Exception will not stop it.
        if(isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");    
        }
        this.errorCode = schemaValue;
    }

// ---------------- get/set attribute:ErrorCode - end ---------------------

// ---------------- get/set attribute:ErrorMessageToken - start ---------------------
    public String getOptErrorMessageToken() {
        return errorMessageToken;
    }

    public void setOptErrorMessageToken(String schemaValue) {
        if(isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");    
        }
        this.errorMessageToken = schemaValue;
    }

// ---------------- get/set attribute:ErrorMessageToken - end ---------------------

// ---------------- get/set attribute:Reason - start ---------------------
    public Integer getOptReason() {
        return reason;
    }

    /**
     * This is the only Reason code the class knows. getOptReasonValue maps 0 back to UNKNOWN and
     * rejects every other integer.
     */
    public static final Integer UNKNOWN = 0;

    /**
     * Turns the stored code into its schema name. Null stays null and 0 gives UNKNOWN. Any other
     * value, for example 5 stored through setOptReason, throws ValidationException.
     */
    public String getOptReasonValue() throws ValidationException {
        if(reason == null) {
            return null;
        }
        String strValue = null;
        switch(reason.intValue()) {
            case  0:             strValue="UNKNOWN";
                break;
            default:
                throw new ValidationException("IPLMailingAddressError/Reason: invalid attribute value:"+reason+"!");
        }
        return strValue;
    }

    /**
     * Stores the code without checking it. An out-of-range value fails only later, when export or
     * serialization calls getOptReasonValue.
     */
    public void setOptReason(Integer schemaValue) {
        if(isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");    
        }
        this.reason = schemaValue;
    }

    /**
     * Reverse of getOptReasonValue. Null clears the field. Matching is exact and case-sensitive,
     * so the lowercase name unknown throws ValidationException.
     */
    public void setOptReasonValue(String lexicalValue) throws ValidationException {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (lexicalValue == null) {
            this.reason = null;
            return;
        }
        if ("UNKNOWN".equals(lexicalValue)) {
             this.reason = UNKNOWN;
             return;
        }
        throw new ValidationException("IPLMailingAddressError/Reason: invalid attribute value:"+lexicalValue+"!");
    }

// ---------------- get/set attribute:Reason - end ---------------------

// ---------------- sequence:empty - start ---------------------
// ---------------- sequence:empty - end ---------------------

    public int getObjectType() {
       return 262270;
    }

    /**
     * The body is empty, so the validate call at the start of both export methods checks nothing.
     */
    public void validate() throws ValidationException {
    }
    /**
     * Empty body: child objects and text content handed in during SAX building are not kept.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Reads the three attributes from a SAX start tag. An absent attribute leaves the current
     * field value in place instead of clearing it. ErrorCode and ErrorMessageToken are assigned
     * directly, while Reason goes through setOptReasonValue and so passes its readonly and name
     * checks.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        try {
            String attValue;

            attValue = attris.getValue("ErrorCode");
            if(attValue != null) {
                errorCode = attValue;
            }

            attValue = attris.getValue("ErrorMessageToken");
            if(attValue != null) {
                errorMessageToken = attValue;
            }

            attValue = attris.getValue("Reason");
            if(attValue != null) {
                setOptReasonValue(attValue);
            }
            
        } catch (RuntimeException e) {
            // Together with the next catch, this wraps any failure in SAXException, such as the
            // ValidationException from a bad Reason name. The readonly Error is not an Exception
            // and propagates unwrapped.
            throw new SAXException(e);
        } catch (Exception oe) {
            throw new SAXException(oe);
        }
    }
    
    /**
     * Only delegates to AbstractSchema and adds no per-field work.
     */
    public void setReadonly() {
        super.setReadonly();
    }
    
    public void checkIntegrity() throws SAXException {
    }
    
// import/export methods - start 
	public void importFromElement(Element element) throws ValidationException {
	    // Rejects any element whose node name is not exactly IPLMailingAddressError before reading
	    // attributes. After that it mirrors initByAttributes, but ValidationException escapes
	    // directly.
	    if (!"IPLMailingAddressError".equals(element.getNodeName())) {
	        throw new ValidationException("IPLMailingAddressError: can't import element("+element.getNodeName()+")!");
	    }
	    String attValue;

	    attValue = XMLHelper.getAttribute(element, "ErrorCode");
	    if(attValue != null) {
	        errorCode = attValue;
	    }

	    attValue = XMLHelper.getAttribute(element, "ErrorMessageToken");
	    if(attValue != null) {
	        errorMessageToken = attValue;
	    }

	    attValue = XMLHelper.getAttribute(element, "Reason");
	    if(attValue != null) {
	        setOptReasonValue(attValue);
	    }

	}

	/**
	 * Adds only the non-null attributes, with Reason written as its name. It then appends each
	 * child's own exported element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
	    this.validate();
	    Element element = doc.createElement("IPLMailingAddressError");

	    if(errorCode != null) {
	        element.setAttribute("ErrorCode", errorCode);
	    }
	    if(errorMessageToken != null) {
	        element.setAttribute("ErrorMessageToken", errorMessageToken);
	    }
	    if(reason != null) {
	        element.setAttribute("Reason", getOptReasonValue());
	    }

	    Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
	        // Each child must implement Transportable, or this cast throws ClassCastException.
	        Transportable t = (Transportable)v.get(i);
	        element.appendChild(t.exportToElement(doc));
        }

        return element;
	}

    /**
     * Writes the element straight to the stream as UTF-8. With no children the tag closes itself:
     * reason 0 with the default namespace gives <IPLMailingAddressError Reason="UNKNOWN"
     * NameSpace="rpc"/>. With children it writes '>', then their output, then an end tag.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
        this.validate();
        StringBuffer strAttrs = new StringBuffer("<IPLMailingAddressError ");
        
        // String values pass through AbstractSchema.checkXMLContent before going between the
        // quotes. The Reason name and the namespace are appended as they are.
        if(errorCode!= null) {
            strAttrs.append("ErrorCode=\"").append(AbstractSchema.checkXMLContent(errorCode)).append("\" ");
        }

        if(errorMessageToken!= null) {
            strAttrs.append("ErrorMessageToken=\"").append(AbstractSchema.checkXMLContent(errorMessageToken)).append("\" ");
        }

        if(reason!= null) {
            strAttrs.append("Reason=\"").append(getOptReasonValue()).append("\" ");
        }

        // A namespace that is null or only whitespace is left out of the tag.
        if(nameSpace!= null && nameSpace.trim().length()>0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
        
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        boolean closed = false;
        Vector v = this.getChildren();
        int cNum = v.size();
        if(cNum>0) {
        os_for_xml_generating.write('>');
        closed = true;
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            t.doSerialize(os_for_xml_generating);
        }
        }
        if(!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));        
        } else {
            os_for_xml_generating.write("</IPLMailingAddressError>".getBytes("UTF-8"));        
        }

        } catch (java.io.IOException ioe) {
            // An IOException is reported as a ValidationException carrying only its message, so
            // the original exception is not attached.
            throw new ValidationException(ioe.getMessage());
        }
    }
// import/export methods - end
    
    private static final long serialVersionUID = 1L;
}
