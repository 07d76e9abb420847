/*
 * Holds the three optional attributes of an IPLCityError element (ErrorCode, ErrorMessageToken and
 * Reason) and moves them between SAX attributes, a DOM element and a UTF-8 byte stream. Reason is
 * kept as an Integer code from 0 to 5 and is turned into its enumeration name only when it is read
 * back or written out, so an out-of-range code is caught at export time. Parsing fills the fields
 * through initByAttributes or importFromElement. Output goes through exportToElement or
 * doSerialize, each of which calls validate first and writes the attributes before any children
 * held by the base class. Every setter throws an Error once the object is read-only.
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
<xsd:group name="IPLCityErrorGroup">
		<xsd:attribute name="ErrorCode" type="xsd:string"
			use="optional" />
		<xsd:attribute name="ErrorMessageToken" type="xsd:string"
			use="optional">
		</xsd:attribute>
		<xsd:attribute name="Reason" use="optional">
			<xsd:simpleType>
				<xsd:restriction base="xsd:string">
					<xsd:enumeration value="DECLARED_INVALID_BY_SERVER">
					</xsd:enumeration>
					<xsd:enumeration value="DOUBLE_BYTE_CHAR">
					</xsd:enumeration>
					<xsd:enumeration value="FIELD_IS_MANDATORY">
					</xsd:enumeration>
					<xsd:enumeration value="MAX_SIZE_EXCEEDED">
					</xsd:enumeration>
					<xsd:enumeration value="POSTAL_CODE_AND_CITY_REJECTED">
					</xsd:enumeration>
					<xsd:enumeration value="UNKNOWN">
					</xsd:enumeration>
				</xsd:restriction>
			</xsd:simpleType>
		</xsd:attribute>
	</xsd:group>

*/

public class IPLCityError extends AbstractSchema {
    /**
     * Null means the attribute is absent, and a null field is left out of both the DOM element and
     * the serialized tag.
     */
    private String errorCode = null;
    private String errorMessageToken = null;
    /**
     * Holds one of the codes defined below, or null; setOptReason stores any Integer without
     * checking its range.
     */
    private Integer reason = null;
    //constant definition
    public final static Integer DECLARED_INVALID_BY_SERVER = Integer.valueOf(0);
    public final static Integer DOUBLE_BYTE_CHAR = Integer.valueOf(1);
    public final static Integer FIELD_IS_MANDATORY = Integer.valueOf(2);
    public final static Integer MAX_SIZE_EXCEEDED = Integer.valueOf(3);
    public final static Integer POSTAL_CODE_AND_CITY_REJECTED = Integer.valueOf(4);
    public final static Integer UNKNOWN = Integer.valueOf(5);

    private static final long serialVersionUID = 1L;

    public IPLCityError() {
        super();
        // doSerialize writes this as a NameSpace attribute, but exportToElement does not.
        this.nameSpace = "rpc";
    }

    public String getObjectTypeName() {
        return "IPLCityError";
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
     * Maps the stored code back to its schema name, so code 3 gives "MAX_SIZE_EXCEEDED" and a null
     * code gives null. Any code outside 0 to 5, such as 7 stored through setOptReason, raises a
     * ValidationException.
     */
    public String getOptReasonValue() throws ValidationException {
        if (this.reason == null) return null;
        String s = null;
        switch (reason.intValue()) {
        case 0:
            s = "DECLARED_INVALID_BY_SERVER";
            break;
        case 1:
            s = "DOUBLE_BYTE_CHAR";
            break;
        case 2:
            s = "FIELD_IS_MANDATORY";
            break;
        case 3:
            s = "MAX_SIZE_EXCEEDED";
            break;
        case 4:
            s = "POSTAL_CODE_AND_CITY_REJECTED";
            break;
        case 5:
            s = "UNKNOWN";
            break;
        default:
            throw new ValidationException("IPLCityError/Reason: invalid attribute value:" + this.reason.intValue()
                    + "!");
        }
        return s;
    }

    /**
     * The read-only check throws an unchecked Error rather than a ValidationException, so no
     * caller has to declare it.
     */
    public void setOptReason(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.reason = value;
    }

    /**
     * Matching is exact and case-sensitive: "MAX_SIZE_EXCEEDED" stores code 3, "max_size_exceeded"
     * throws a ValidationException, and null clears the reason.
     */
    public void setOptReasonValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            reason = null;
            return;
        }
        if ("DECLARED_INVALID_BY_SERVER".equals(value)) {
            reason = DECLARED_INVALID_BY_SERVER;
        } else if ("DOUBLE_BYTE_CHAR".equals(value)) {
            reason = DOUBLE_BYTE_CHAR;
        } else if ("FIELD_IS_MANDATORY".equals(value)) {
            reason = FIELD_IS_MANDATORY;
        } else if ("MAX_SIZE_EXCEEDED".equals(value)) {
            reason = MAX_SIZE_EXCEEDED;
        } else if ("POSTAL_CODE_AND_CITY_REJECTED".equals(value)) {
            reason = POSTAL_CODE_AND_CITY_REJECTED;
        } else if ("UNKNOWN".equals(value)) {
            reason = UNKNOWN;
        } else {
            throw new ValidationException("IPLCityError/Reason: invalid attribute value:" + value + "!");
        }
    }

    public int getObjectType() {
        return 262260;
    }

    /**
     * Makes no checks, which fits a schema where all three attributes are optional;
     * exportToElement and doSerialize can still fail afterwards on an out-of-range reason code.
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
     * getValue returns null for an absent attribute, which leaves that field as it was. The first
     * two values are stored directly, while Reason goes through setOptReasonValue so that an
     * unknown name is rejected.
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
     * Function: import an XML Element into this IPLCityError object
     */
    public void importFromElement(Element element) throws ValidationException {
        // getNodeName returns the qualified name, so an element written with a namespace prefix
        // does not match and is rejected.
        if (!"IPLCityError".equals(element.getNodeName())) throw new ValidationException("IPLCityError: can't import element(" + element.getNodeName()
                + ")!");

        // Read the attributes of the element
        String value = null;
        // A null result leaves the field unchanged, so importing into an object that already holds
        // values overwrites only the attributes returned here.
        value = XMLHelper.getAttribute(element, "ErrorCode");
        if (value != null) this.errorCode = value;
        value = XMLHelper.getAttribute(element, "ErrorMessageToken");
        if (value != null) this.errorMessageToken = value;
        value = XMLHelper.getAttribute(element, "Reason");
        if (value != null) this.setOptReasonValue(value);

    }

    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("IPLCityError");
        if (this.errorCode != null) element.setAttribute("ErrorCode", this.errorCode);
        if (this.errorMessageToken != null) element.setAttribute("ErrorMessageToken", this.errorMessageToken);
        // getOptReasonValue throws here for a code outside 0 to 5, and in that case no element is
        // returned.
        if (this.reason != null) element.setAttribute("Reason", this.getOptReasonValue());
        // Each child builds its own element, which is appended after the attributes in the order
        // of the children list.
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
            StringBuffer strAttrs = new StringBuffer("<IPLCityError ");
            // errorCode and errorMessageToken pass through checkXMLContent before they are quoted;
            // the Reason value is always one of the fixed enumeration names.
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
            // Trimming drops the space after the last attribute so that "/>" or ">" follows it
            // directly; with only reason 0 set and no children, the output is <IPLCityError
            // Reason="DECLARED_INVALID_BY_SERVER" NameSpace="rpc"/>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            //Stage 2: serialize correlative children
            boolean closed = false;
            Vector v = this.getChildren();
            int cNum = v.size();

            // With no children the tag closes itself; otherwise '>' finishes the start tag, each
            // child writes itself in order, and an explicit end tag follows.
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
                os_for_xml_generating.write("</IPLCityError>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // An IOException from the stream is reported as a ValidationException that carries
            // only its message.
            throw new ValidationException(e.getMessage());
        }
    }

}
