/*
 * Holds the IPLSerialNumberError element of the rpc namespace: an optional error code, an optional
 * message token and an optional reason drawn from three fixed names. The reason is stored as an
 * Integer code and converted to and from its name by getOptReasonValue and setOptReasonValue. Both
 * import paths and both export paths go through these two methods, so the XML carries the name and
 * never the number. Input arrives from SAX attributes or a DOM element. Output goes to a DOM
 * element or is written to a stream as UTF-8 text, with children following the attributes in list
 * order.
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

public class IPLSerialNumberError extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Codes 0 to 2 match the switch in getOptReasonValue. The same names have other numbers in
     * IPLStateOrProvinceError; UNKNOWN, for example, is 2 here but 3 there, so a code must not be
     * copied between the two classes.
     */
    public static final Integer FIELD_IS_MANDATORY = Integer.valueOf(0);

    public static final Integer INVALID_FORMAT = Integer.valueOf(1);

    public static final Integer UNKNOWN = Integer.valueOf(2);

    private String errorCode;

    private String errorMessageToken;

    /**
     * Null means no reason. setOptReason accepts any non-null value, but a value outside 0 to 2
     * makes getOptReasonValue, and so both export methods, throw.
     */
    private Integer reason;

    public IPLSerialNumberError() {
        super();
        nameSpace = "rpc";
    }

    public String getObjectTypeName() {
        return "IPLSerialNumberError";
    }

    public String getOptErrorCode() {
        return this.errorCode;
    }

    public void setOptErrorCode(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.errorCode = value;
    }

    public String getOptErrorMessageToken() {
        return this.errorMessageToken;
    }

    public void setOptErrorMessageToken(String value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.errorMessageToken = value;
    }

    public Integer getOptReason() {
        return this.reason;
    }

    /**
     * Maps the stored code to its name; 1, for example, gives INVALID_FORMAT. Null returns null,
     * and any other number raises ValidationException naming that number.
     */
    public String getOptReasonValue() throws ValidationException {
        if (reason == null) {
            return null;
        }
        String s = null;
        switch (reason.intValue()) {
        case 0:
            s = "FIELD_IS_MANDATORY";
            break;
        case 1:
            s = "INVALID_FORMAT";
            break;
        case 2:
            s = "UNKNOWN";
            break;
        default:
            throw new ValidationException(
                    "IPLSerialNumberError/Reason: invalid attribute value:" + reason.intValue()
                            + "!");
        }
        return s;
    }

    /**
     * Accepts any Integer without a range check; the value is checked only when it is converted
     * back to a name.
     */
    public void setOptReason(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.reason = value;
    }

    /**
     * Matching is exact and case-sensitive, so invalid_format is rejected, and null clears the
     * reason. The readonly check runs first, so a readonly object throws Error even for null.
     */
    public void setOptReasonValue(String value) throws ValidationException {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            reason = null;
            return;
        }
        if ("FIELD_IS_MANDATORY".equals(value)) {
            reason = FIELD_IS_MANDATORY;
        } else if ("INVALID_FORMAT".equals(value)) {
            reason = INVALID_FORMAT;
        } else if ("UNKNOWN".equals(value)) {
            reason = UNKNOWN;
        } else {
            throw new ValidationException(
                    "IPLSerialNumberError/Reason: invalid attribute value:" + value + "!");
        }
    }

    public int getObjectType() {
        return 0x0004007B;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {

        try {
            String value;
            // The two string attributes are stored as read, and an absent attribute leaves the
            // field unchanged.
            value = attris.getValue("ErrorCode");
            if (value != null) {
                this.errorCode = value;
            }
            value = attris.getValue("ErrorMessageToken");
            if (value != null) {
                this.errorMessageToken = value;
            }
            // Reason goes through setOptReasonValue, so an unknown name surfaces as a SAXException
            // wrapping the ValidationException. On a readonly object the readonly Error escapes
            // uncaught, because neither catch clause matches Error.
            value = attris.getValue("Reason");
            if (value != null) {
                this.setOptReasonValue(value);
            }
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
    }

    public void importFromElement(Element element) throws ValidationException {
        // Any other node name is refused before the attributes are read.
        if (!"IPLSerialNumberError".equals(element.getNodeName())) {
            throw new ValidationException("IPLSerialNumberError: can't import element("
                    + element.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "ErrorCode");
        if (value != null) {
            this.errorCode = value;
        }
        value = XMLHelper.getAttribute(element, "ErrorMessageToken");
        if (value != null) {
            this.errorMessageToken = value;
        }
        // Same conversion as in initByAttributes, but the ValidationException for an unknown name
        // propagates unwrapped.
        value = XMLHelper.getAttribute(element, "Reason");
        if (value != null) {
            this.setOptReasonValue(value);
        }

    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("IPLSerialNumberError");
        if (this.errorCode != null) {
            element.setAttribute("ErrorCode", this.errorCode);
        }
        if (this.errorMessageToken != null) {
            element.setAttribute("ErrorMessageToken", this.errorMessageToken);
        }
        // Writes the name, not the number; an out-of-range code fails here before the element is
        // returned.
        if (reason != null) {
            element.setAttribute("Reason", this.getOptReasonValue());
        }
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {

        try {
            this.validate();
            // Attributes are written in a fixed order: ErrorCode, ErrorMessageToken, Reason,
            // NameSpace. Each is followed by a space, and the trim below removes the one after the
            // last.
            StringBuffer strAttrs = new StringBuffer("<IPLSerialNumberError ");
            if (this.errorCode != null) {
                strAttrs.append("ErrorCode=").append("\"")
                        .append(AbstractSchema.checkXMLContent(this.errorCode))
                        .append("\"").append(' ');
            }
            if (this.errorMessageToken != null) {
                strAttrs.append("ErrorMessageToken=").append("\"")
                        .append(AbstractSchema.checkXMLContent(this.errorMessageToken))
                        .append("\"").append(' ');
            }
            // The reason name is one of three fixed strings and is appended as returned, without
            // checkXMLContent.
            if (reason != null) {
                strAttrs.append("Reason=").append("\"")
                        .append(getOptReasonValue()).append("\"")
                        .append(' ');
            }
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0 ){
                strAttrs.append("NameSpace=").append("\"").append(this.nameSpace).append("\"").append(' ');
            }
            os_for_xml_generating.write(strAttrs.toString().trim()
                    .getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();

            int cNum = v.size();
            // With no children the element self-closes; a reason of 2 alone gives
            // <IPLSerialNumberError Reason="UNKNOWN" NameSpace="rpc"/>.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</IPLSerialNumberError>".getBytes("UTF-8")); //$NON-NLS-1$
            }
        } catch (IOException e) {
            // Only the IOException message is kept in the ValidationException.
            throw new ValidationException(e.getMessage());
        }

    }
}
