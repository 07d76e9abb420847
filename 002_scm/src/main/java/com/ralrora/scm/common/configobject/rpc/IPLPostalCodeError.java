/*
 * Holds a postal-code error record with three optional XML attributes, ErrorCode,
 * ErrorMessageToken and Reason, and converts it between objects and XML. Reason is stored as an
 * Integer code from 0 to 6 and mapped to and from its seven schema names by getOptReasonValue and
 * setOptReasonValue. Input comes through initByAttributes for SAX or importFromElement for DOM.
 * Output goes through exportToElement for DOM or doSerialize for UTF-8 bytes. Setters throw Error
 * once the object is readonly.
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

public class IPLPostalCodeError extends AbstractSchema {

    /**
     * Presets the inherited nameSpace to rpc. Only doSerialize writes it out.
     */
    public IPLPostalCodeError() {
        super();
        nameSpace = "rpc";
    }
    
    public String getObjectTypeName() {
        return "IPLPostalCodeError";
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
        // Throws java.lang.Error, which a catch for ValidationException will not intercept.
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
     * Reason codes run from 0 to 6 in declaration order. They match the switch cases in
     * getOptReasonValue one for one.
     */
    public static final Integer DECLARED_INVALID_BY_SERVER = 0;
    public static final Integer DOES_NOT_MATCH_CITY = 1;
    public static final Integer DOUBLE_BYTE_CHAR = 2;
    public static final Integer FIELD_IS_MANDATORY = 3;
    public static final Integer POSTAL_CODE_AND_CITY_REJECTED = 4;
    public static final Integer MAX_SIZE_EXCEEDED = 5;
    public static final Integer UNKNOWN = 6;

    /**
     * Maps the stored code to its name; for example, 4 gives POSTAL_CODE_AND_CITY_REJECTED. Null
     * returns null, and 7 or a negative code throws ValidationException.
     */
    public String getOptReasonValue() throws ValidationException {
        if(reason == null) {
            return null;
        }
        String strValue = null;
        switch(reason.intValue()) {
            case  0:             strValue="DECLARED_INVALID_BY_SERVER";
                break;
            case  1:             strValue="DOES_NOT_MATCH_CITY";
                break;
            case  2:             strValue="DOUBLE_BYTE_CHAR";
                break;
            case  3:             strValue="FIELD_IS_MANDATORY";
                break;
            case  4:             strValue="POSTAL_CODE_AND_CITY_REJECTED";
                break;
            case  5:             strValue="MAX_SIZE_EXCEEDED";
                break;
            case  6:             strValue="UNKNOWN";
                break;
            default:
                throw new ValidationException("IPLPostalCodeError/Reason: invalid attribute value:"+reason+"!");
        }
        return strValue;
    }

    /**
     * Stores any Integer unchecked. A value outside 0 to 6 fails only when output calls
     * getOptReasonValue.
     */
    public void setOptReason(Integer schemaValue) {
        if(isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");    
        }
        this.reason = schemaValue;
    }

    /**
     * Exact, case-sensitive reverse of getOptReasonValue; for example, DOES_NOT_MATCH_CITY stores
     * 1. Null clears the field, and any other name throws ValidationException.
     */
    public void setOptReasonValue(String lexicalValue) throws ValidationException {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (lexicalValue == null) {
            this.reason = null;
            return;
        }
        if ("DECLARED_INVALID_BY_SERVER".equals(lexicalValue)) {
             this.reason = DECLARED_INVALID_BY_SERVER;
             return;
        }
        if ("DOES_NOT_MATCH_CITY".equals(lexicalValue)) {
             this.reason = DOES_NOT_MATCH_CITY;
             return;
        }
        if ("DOUBLE_BYTE_CHAR".equals(lexicalValue)) {
             this.reason = DOUBLE_BYTE_CHAR;
             return;
        }
        if ("FIELD_IS_MANDATORY".equals(lexicalValue)) {
             this.reason = FIELD_IS_MANDATORY;
             return;
        }
        if ("POSTAL_CODE_AND_CITY_REJECTED".equals(lexicalValue)) {
             this.reason = POSTAL_CODE_AND_CITY_REJECTED;
             return;
        }
        if ("MAX_SIZE_EXCEEDED".equals(lexicalValue)) {
             this.reason = MAX_SIZE_EXCEEDED;
             return;
        }
        if ("UNKNOWN".equals(lexicalValue)) {
             this.reason = UNKNOWN;
             return;
        }
        throw new ValidationException("IPLPostalCodeError/Reason: invalid attribute value:"+lexicalValue+"!");
    }

// ---------------- get/set attribute:Reason - end ---------------------

// ---------------- sequence:empty - start ---------------------
// ---------------- sequence:empty - end ---------------------

    public int getObjectType() {
       return 262266;
    }

    /**
     * The body is empty, so the validate calls in the export methods check nothing.
     */
    public void validate() throws ValidationException {
    }
    /**
     * Empty body: child objects and text content from SAX building are not kept.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Reads ErrorCode, ErrorMessageToken and Reason from a SAX start tag. Missing attributes leave
     * fields untouched. A bad Reason name fails after the two string fields have already been set.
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
            // With the next catch, wraps every failure in SAXException. The readonly Error is not
            // an Exception and escapes unwrapped.
            throw new SAXException(e);
        } catch (Exception oe) {
            throw new SAXException(oe);
        }
    }
    
    public void setReadonly() {
        super.setReadonly();
    }
    
    public void checkIntegrity() throws SAXException {
    }
    
// import/export methods - start 
	public void importFromElement(Element element) throws ValidationException {
	    // Only an element named exactly IPLPostalCodeError is imported. Any other name throws
	    // before fields change.
	    if (!"IPLPostalCodeError".equals(element.getNodeName())) {
	        throw new ValidationException("IPLPostalCodeError: can't import element("+element.getNodeName()+")!");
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
	 * Adds non-null attributes with Reason written as its name, then appends each child's exported
	 * element. NameSpace is not set on the DOM element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
	    this.validate();
	    Element element = doc.createElement("IPLPostalCodeError");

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
	        Transportable t = (Transportable)v.get(i);
	        // Each child must implement Transportable, or the cast throws ClassCastException.
	        element.appendChild(t.exportToElement(doc));
        }

        return element;
	}

    /**
     * Writes the element as UTF-8. For example, reason 1 alone with the default namespace gives
     * <IPLPostalCodeError Reason="DOES_NOT_MATCH_CITY" NameSpace="rpc"/>.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
        this.validate();
        StringBuffer strAttrs = new StringBuffer("<IPLPostalCodeError ");
        
        // ErrorCode and ErrorMessageToken pass through AbstractSchema.checkXMLContent. The Reason
        // name and the namespace are appended as they are.
        if(errorCode!= null) {
            strAttrs.append("ErrorCode=\"").append(AbstractSchema.checkXMLContent(errorCode)).append("\" ");
        }

        if(errorMessageToken!= null) {
            strAttrs.append("ErrorMessageToken=\"").append(AbstractSchema.checkXMLContent(errorMessageToken)).append("\" ");
        }

        if(reason!= null) {
            strAttrs.append("Reason=\"").append(getOptReasonValue()).append("\" ");
        }

        // A null or whitespace-only namespace is omitted.
        if(nameSpace!= null && nameSpace.trim().length()>0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
        
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        boolean closed = false;
        Vector v = this.getChildren();
        int cNum = v.size();
        // The child count decides the form. Zero children give a self-closing tag. One or more
        // give '>', then each child's own serialization, then </IPLPostalCodeError>.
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
            os_for_xml_generating.write("</IPLPostalCodeError>".getBytes("UTF-8"));        
        }

        } catch (java.io.IOException ioe) {
            // IOException is turned into a ValidationException holding only its message.
            throw new ValidationException(ioe.getMessage());
        }
    }
// import/export methods - end
    
    private static final long serialVersionUID = 1L;
}
