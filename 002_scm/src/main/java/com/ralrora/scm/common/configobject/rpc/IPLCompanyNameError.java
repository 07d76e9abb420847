/*
 * Holds the three optional attributes of an IPLCompanyNameError element (ErrorCode,
 * ErrorMessageToken and Reason) and moves them between SAX attributes, a DOM element and a UTF-8
 * byte stream. Reason is kept as an Integer code from 0 to 5 and becomes its enumeration name only
 * when it is read back or emitted, so a bad code surfaces during export. initByAttributes and
 * importFromElement fill the fields. exportToElement and doSerialize call validate, write the
 * attributes and then append any children held by the base class. Once the object is read-only,
 * every setter throws an Error.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
<xsd:group name="IPLCompanyNameErrorGroup">
		<xsd:attribute name="ErrorCode" type="xsd:string"
			use="optional" />
		<xsd:attribute name="ErrorMessageToken" type="xsd:string"
			use="optional">
		</xsd:attribute>
		<xsd:attribute name="Reason" use="optional">
			<xsd:simpleType>
				<xsd:restriction base="xsd:string">
					<xsd:enumeration value="ALL_DIGITS">
					</xsd:enumeration>
					<xsd:enumeration value="DOUBLE_BYTE_CHAR">
					</xsd:enumeration>
					<xsd:enumeration value="FIELD_IS_MANDATORY">
					</xsd:enumeration>
					<xsd:enumeration value="INVALID_USE_OF_SPECIAL_CHARS">
					</xsd:enumeration>
					<xsd:enumeration value="MAX_SIZE_EXCEEDED">
					</xsd:enumeration>
					<xsd:enumeration value="UNKNOWN">
					</xsd:enumeration>
				</xsd:restriction>
			</xsd:simpleType>
		</xsd:attribute>
	</xsd:group>

*/

public class IPLCompanyNameError extends AbstractSchema {
    /**
     * Null stands for an absent attribute, and null fields are skipped by both exportToElement and
     * doSerialize.
     */
    private String errorCode = null;
    private String errorMessageToken = null;
    /**
     * Holds one of the codes below, or null; setOptReason puts in any Integer unchecked, so a bad
     * code only fails when it is turned back into a name.
     */
    private Integer reason = null;
    //constant definition
    public final static Integer ALL_DIGITS = Integer.valueOf(0);
    public final static Integer DOUBLE_BYTE_CHAR = Integer.valueOf(1);
    public final static Integer FIELD_IS_MANDATORY = Integer.valueOf(2);
    public final static Integer INVALID_USE_OF_SPECIAL_CHARS = Integer.valueOf(3);
    public final static Integer MAX_SIZE_EXCEEDED = Integer.valueOf(4);
    public final static Integer UNKNOWN = Integer.valueOf(5);

    private static final long serialVersionUID = 1L;

    public IPLCompanyNameError() {
        super();
        // Emitted as a NameSpace attribute only by doSerialize.
        this.nameSpace = "rpc";
    }

    public String getObjectTypeName() {
        return "IPLCompanyNameError";
    }

    public String getOptErrorCode() {
        return this.errorCode;
    }

    public void setOptErrorCode(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.errorCode = value;
    }

    public String getOptErrorMessageToken() {
        return this.errorMessageToken;
    }

    public void setOptErrorMessageToken(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.errorMessageToken = value;
    }

    public Integer getOptReason() {
        return this.reason;
    }

    /**
     * Turns the stored code into its schema name, so code 3 gives "INVALID_USE_OF_SPECIAL_CHARS"
     * and null gives null. A code such as 6 or -1 has no name and raises a ValidationException.
     */
    public String getOptReasonValue() throws ValidationException {
        if (this.reason == null) return null;
        String s = null;
        switch (reason.intValue()) {
        case 0:
            s = "ALL_DIGITS";
            break;
        case 1:
            s = "DOUBLE_BYTE_CHAR";
            break;
        case 2:
            s = "FIELD_IS_MANDATORY";
            break;
        case 3:
            s = "INVALID_USE_OF_SPECIAL_CHARS";
            break;
        case 4:
            s = "MAX_SIZE_EXCEEDED";
            break;
        case 5:
            s = "UNKNOWN";
            break;
        default:
            throw new ValidationException("IPLCompanyNameError/Reason: invalid attribute value:" + this.reason.intValue()
                    + "!");
        }
        return s;
    }

    /**
     * The read-only guard raises an unchecked Error, so callers need not declare it.
     */
    public void setOptReason(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.reason = value;
    }

    /**
     * Names must match exactly, including case: "ALL_DIGITS" stores code 0, "All_Digits" throws a
     * ValidationException, and null clears the reason.
     */
    public void setOptReasonValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            reason = null;
            return;
        }
        if ("ALL_DIGITS".equals(value)) {
            reason = ALL_DIGITS;
        } else if ("DOUBLE_BYTE_CHAR".equals(value)) {
            reason = DOUBLE_BYTE_CHAR;
        } else if ("FIELD_IS_MANDATORY".equals(value)) {
            reason = FIELD_IS_MANDATORY;
        } else if ("INVALID_USE_OF_SPECIAL_CHARS".equals(value)) {
            reason = INVALID_USE_OF_SPECIAL_CHARS;
        } else if ("MAX_SIZE_EXCEEDED".equals(value)) {
            reason = MAX_SIZE_EXCEEDED;
        } else if ("UNKNOWN".equals(value)) {
            reason = UNKNOWN;
        } else {
            throw new ValidationException("IPLCompanyNameError/Reason: invalid attribute value:" + value + "!");
        }
    }

    public int getObjectType() {
        return 262261;
    }

    /**
     * Enforces nothing, in line with the schema where every attribute is optional; an out-of-range
     * reason code still makes export fail later, in getOptReasonValue.
     */
    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        return;
    }

    public void putTextContent(String tContent) throws SAXException {
        return;
    }

    /**
     * An attribute missing from the SAX list comes back as null and leaves its field untouched.
     * Reason is routed through setOptReasonValue so that an unrecognized name stops the parse.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("ErrorCode");
            if (value != null) this.errorCode = value;
            value = attris.getValue("ErrorMessageToken");
            if (value != null) this.errorMessageToken = value;
            value = attris.getValue("Reason");
            if (value != null) this.setOptReasonValue(value);
            return;
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
        return;
    }

    /**
     * Function: import an XML Element into this IPLCompanyNameError object
     */
    public void importFromElement(Element element) throws ValidationException {
        // The element name is compared with getNodeName, which includes any prefix, so only an
        // unprefixed IPLCompanyNameError element is accepted.
        if (!"IPLCompanyNameError".equals(element.getNodeName())) throw new ValidationException("IPLCompanyNameError: can't import element(" + element.getNodeName()
                + ")!");

        // Read the attributes of the element
        String value = null;
        // A null result keeps the current value, so an object already holding fields keeps any
        // attribute that is not returned here.
        value = XMLHelper.getAttribute(element, "ErrorCode");
        if (value != null) this.errorCode = value;
        value = XMLHelper.getAttribute(element, "ErrorMessageToken");
        if (value != null) this.errorMessageToken = value;
        value = XMLHelper.getAttribute(element, "Reason");
        if (value != null) this.setOptReasonValue(value);

    }

    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("IPLCompanyNameError");
        if (this.errorCode != null) element.setAttribute("ErrorCode", this.errorCode);
        if (this.errorMessageToken != null) element.setAttribute("ErrorMessageToken", this.errorMessageToken);
        // getOptReasonValue throws here for a code outside 0 to 5, so no element is produced in
        // that case.
        if (this.reason != null) element.setAttribute("Reason", this.getOptReasonValue());
        // Child elements come after the attributes, in list order, each built by the child's own
        // exportToElement.
        Vector v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            //Stage 1: serialize correlative attributes
            StringBuffer strAttrs = new StringBuffer("<IPLCompanyNameError ");
            // The two free-text values go through checkXMLContent before quoting; the Reason value
            // is always a fixed enumeration name and is appended as is.
            if (this.errorCode != null) {
                strAttrs.append("ErrorCode=\"").append(AbstractSchema.checkXMLContent(this.errorCode)).append("\" ");
            }
            if (this.errorMessageToken != null) {
                strAttrs.append("ErrorMessageToken=\"")
                        .append(AbstractSchema.checkXMLContent(this.errorMessageToken))
                        .append("\" ");
            }
            if (this.reason != null) {
                strAttrs.append("Reason=\"").append(this.getOptReasonValue()).append("\" ");
            }

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            // The trim removes the space after the last attribute so the closing characters follow
            // directly; for example, reason 3 with no other fields and no children writes
            // <IPLCompanyNameError Reason="INVALID_USE_OF_SPECIAL_CHARS" NameSpace="rpc"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //Stage 2: serialize correlative children
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();

            // An empty children list gives a self-closed tag; otherwise '>' ends the start tag,
            // the children serialize themselves in order, and the end tag is written after them.
            if (cNum > 0) {
                //finish the start tag
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            //write out the close tag
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</IPLCompanyNameError>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // A stream IOException becomes a ValidationException that keeps only the original
            // message.
            throw new ValidationException(e.getMessage());
        }
    }

}
