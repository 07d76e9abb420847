/*
 * Holds a phone-number error record with four optional XML attributes and converts it between
 * objects and XML. Two of them, InfoType and Reason, are stored as Integer codes and mapped to and
 * from schema names by paired Value getters and setters. Input comes through initByAttributes for
 * SAX or importFromElement for DOM. Output goes through exportToElement for DOM or doSerialize for
 * UTF-8 bytes, and both output paths turn codes back into names, so an unknown code fails only at
 * output time. All four setters throw Error once the object is readonly.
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

public class IPLPhoneNumberError extends AbstractSchema {

    /**
     * Presets the inherited nameSpace to rpc. Only doSerialize writes it, as a NameSpace
     * attribute.
     */
    public IPLPhoneNumberError() {
        super();
        nameSpace = "rpc";
    }
    
    public String getObjectTypeName() {
        return "IPLPhoneNumberError";
    }
    
// ---------------- attribute:InfoType - start ---------------------
    private Integer infoType;
// ---------------- attribute:InfoType - end ---------------------

// ---------------- attribute:ErrorCode - start ---------------------
    private String errorCode;
// ---------------- attribute:ErrorCode - end ---------------------

// ---------------- attribute:ErrorMessageToken - start ---------------------
    private String errorMessageToken;
// ---------------- attribute:ErrorMessageToken - end ---------------------

// ---------------- attribute:Reason - start ---------------------
    private Integer reason;
// ---------------- attribute:Reason - end ---------------------

// ---------------- get/set attribute:InfoType - start ---------------------
    public Integer getOptInfoType() {
        return infoType;
    }

    public static final Integer COMPANY = 0;
    public static final Integer TECHNICAL_CONTACT = 1;
    public static final Integer UNKNOWN = 4;

    /**
     * Maps the stored InfoType code to its name: 0 gives COMPANY, 1 gives TECHNICAL_CONTACT and 2
     * gives UNKNOWN. Null returns null, and any other code, 4 included, throws
     * ValidationException.
     */
    public String getOptInfoTypeValue() throws ValidationException {
        if(infoType == null) {
            return null;
        }
        String strValue = null;
        switch(infoType.intValue()) {
            case  0:             strValue="COMPANY";
                break;
            case  1:             strValue="TECHNICAL_CONTACT";
                break;
            case  2:             strValue="UNKNOWN";
                break;
            default:
                throw new ValidationException("IPLPhoneNumberError/InfoType: invalid attribute value:"+infoType+"!");
        }
        return strValue;
    }

    /**
     * Stores the code unchecked. Only 0, 1 and 2 pass getOptInfoTypeValue, so passing the UNKNOWN
     * constant (4) here stores a code that export and doSerialize reject.
     */
    public void setOptInfoType(Integer schemaValue) {
        // Error, not a checked exception, so callers catching ValidationException will not
        // intercept it.
        if(isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");    
        }
        this.infoType = schemaValue;
    }

    /**
     * Case-sensitive reverse of getOptInfoTypeValue; for example, TECHNICAL_CONTACT stores 1. Null
     * clears the field, and an unmatched name throws ValidationException.
     */
    public void setOptInfoTypeValue(String lexicalValue) throws ValidationException {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (lexicalValue == null) {
            this.infoType = null;
            return;
        }
        if ("COMPANY".equals(lexicalValue)) {
             this.infoType = COMPANY;
             return;
        }
        if ("TECHNICAL_CONTACT".equals(lexicalValue)) {
             this.infoType = TECHNICAL_CONTACT;
             return;
        }
        if ("UNKNOWN".equals(lexicalValue)) {
             // the InfoType code for UNKNOWN is 2; the UNKNOWN constant holds the Reason code
             this.infoType = Integer.valueOf(2);
             return;
        }
        throw new ValidationException("IPLPhoneNumberError/InfoType: invalid attribute value:"+lexicalValue+"!");
    }

// ---------------- get/set attribute:InfoType - end ---------------------

// ---------------- get/set attribute:ErrorCode - start ---------------------
    public String getOptErrorCode() {
        return errorCode;
    }

    public void setOptErrorCode(String schemaValue) {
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
     * Reason codes 0 to 3. The fifth Reason name, UNKNOWN, uses the class's UNKNOWN constant,
     * which is 4.
     */
    public static final Integer DOUBLE_BYTE_CHAR = 0;
    public static final Integer FIELD_IS_MANDATORY = 1;
    public static final Integer INVALID_FORMAT = 2;
    public static final Integer MAX_SIZE_EXCEEDED = 3;

    /**
     * Maps the five Reason codes 0 to 4 to their names; for example, 3 gives MAX_SIZE_EXCEEDED.
     * Null returns null, and 5 or a negative code throws ValidationException.
     */
    public String getOptReasonValue() throws ValidationException {
        if(reason == null) {
            return null;
        }
        String strValue = null;
        switch(reason.intValue()) {
            case  0:             strValue="DOUBLE_BYTE_CHAR";
                break;
            case  1:             strValue="FIELD_IS_MANDATORY";
                break;
            case  2:             strValue="INVALID_FORMAT";
                break;
            case  3:             strValue="MAX_SIZE_EXCEEDED";
                break;
            case  4:             strValue="UNKNOWN";
                break;
            default:
                throw new ValidationException("IPLPhoneNumberError/Reason: invalid attribute value:"+reason+"!");
        }
        return strValue;
    }

    /**
     * Stores the code unchecked. A value outside 0 to 4 is caught only when getOptReasonValue runs
     * during output.
     */
    public void setOptReason(Integer schemaValue) {
        if(isReadonly()) {
          throw new Error("The schema object is got by readonly, can't be changed!");    
        }
        this.reason = schemaValue;
    }

    /**
     * Matches the five names exactly. UNKNOWN stores 4, which getOptReasonValue maps back to
     * UNKNOWN, so every accepted name survives a round trip.
     */
    public void setOptReasonValue(String lexicalValue) throws ValidationException {
        if(isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (lexicalValue == null) {
            this.reason = null;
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
        if ("INVALID_FORMAT".equals(lexicalValue)) {
             this.reason = INVALID_FORMAT;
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
        throw new ValidationException("IPLPhoneNumberError/Reason: invalid attribute value:"+lexicalValue+"!");
    }

// ---------------- get/set attribute:Reason - end ---------------------

// ---------------- sequence:empty - start ---------------------
// ---------------- sequence:empty - end ---------------------

    public int getObjectType() {
       return 262265;
    }

    /**
     * The body is empty, so the validate calls in the export methods add no checks. Range errors
     * surface from the Value getters instead.
     */
    public void validate() throws ValidationException {
    }
    /**
     * Empty body: child objects and text content passed in during SAX building are not stored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Reads InfoType, ErrorCode, ErrorMessageToken and Reason in that order. An absent attribute
     * keeps the field's current value. If Reason carries a bad name, the three earlier fields have
     * already been updated when the failure is thrown.
     */
    public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
        try {
            String attValue;

            attValue = attris.getValue("InfoType");
            if(attValue != null) {
                setOptInfoTypeValue(attValue);
            }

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
            // This and the next catch wrap every failure in SAXException, including
            // ValidationException from an unmatched name. The readonly Error is not an Exception
            // and passes through unwrapped.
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
	    // Only an element named exactly IPLPhoneNumberError is accepted. Anything else fails
	    // before any field changes.
	    if (!"IPLPhoneNumberError".equals(element.getNodeName())) {
	        throw new ValidationException("IPLPhoneNumberError: can't import element("+element.getNodeName()+")!");
	    }
	    String attValue;

	    // Same order and rules as initByAttributes, but a bad InfoType or Reason name surfaces as
	    // ValidationException rather than SAXException.
	    attValue = XMLHelper.getAttribute(element, "InfoType");
	    if(attValue != null) {
	        setOptInfoTypeValue(attValue);
	    }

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
	 * Builds a DOM element from the non-null attributes and then appends each child's exported
	 * element. No NameSpace attribute is set here.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
	    this.validate();
	    Element element = doc.createElement("IPLPhoneNumberError");

	    if(infoType != null) {
	        // Written as the name, so an out-of-range code throws here before the element is
	        // returned.
	        element.setAttribute("InfoType", getOptInfoTypeValue());
	    }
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
	        // Each child must implement Transportable, or the cast throws ClassCastException.
	        Transportable t = (Transportable)v.get(i);
	        element.appendChild(t.exportToElement(doc));
        }

        return element;
	}

    /**
     * Emits the element as UTF-8 bytes. For example, infoType 1 and reason 2 with no other fields
     * give <IPLPhoneNumberError InfoType="TECHNICAL_CONTACT" Reason="INVALID_FORMAT"
     * NameSpace="rpc"/>.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
        this.validate();
        StringBuffer strAttrs = new StringBuffer("<IPLPhoneNumberError ");
        
        if(infoType!= null) {
            strAttrs.append("InfoType=\"").append(getOptInfoTypeValue()).append("\" ");
        }

        // Free-text values pass through AbstractSchema.checkXMLContent. The enumeration names and
        // the namespace are appended as they are.
        if(errorCode!= null) {
            strAttrs.append("ErrorCode=\"").append(AbstractSchema.checkXMLContent(errorCode)).append("\" ");
        }

        if(errorMessageToken!= null) {
            strAttrs.append("ErrorMessageToken=\"").append(AbstractSchema.checkXMLContent(errorMessageToken)).append("\" ");
        }

        if(reason!= null) {
            strAttrs.append("Reason=\"").append(getOptReasonValue()).append("\" ");
        }

        // A namespace that is null or blank after trimming produces no NameSpace attribute.
        if(nameSpace!= null && nameSpace.trim().length()>0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
        
        // The trim removes only the space left after the last attribute. With no attributes and a
        // blank namespace, the output becomes <IPLPhoneNumberError/>.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
        boolean closed = false;
        Vector v = this.getChildren();
        int cNum = v.size();
        if(cNum>0) {
        // Writing '>' leaves the start tag open, and closed records that an end tag must follow
        // the children.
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
            os_for_xml_generating.write("</IPLPhoneNumberError>".getBytes("UTF-8"));        
        }

        } catch (java.io.IOException ioe) {
            // IOException becomes a ValidationException carrying only its message, so the caller
            // sees a single checked exception type.
            throw new ValidationException(ioe.getMessage());
        }
    }
// import/export methods - end
    
    private static final long serialVersionUID = 1L;
}
