/*
 * Holds the IPLStateOrProvinceError element of the rpc namespace: an optional error code, an
 * optional message token and an optional reason drawn from four fixed names. The reason is kept as
 * an Integer code. getOptReasonValue turns it into a name on export, and setOptReasonValue turns a
 * name back into a code on import, so the XML carries names only. Input comes from SAX attributes
 * or a DOM element. Output goes to a DOM element or to a stream as UTF-8 text, with children
 * following the attributes in list order.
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

public class IPLStateOrProvinceError extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Codes 0 to 3 match the switch in getOptReasonValue. The same names differ in
     * IPLSerialNumberError: FIELD_IS_MANDATORY is 1 here but 0 there, so the numbers are not
     * interchangeable.
     */
    public static final Integer DOUBLE_BYTE_CHAR = Integer.valueOf(0);

    public static final Integer FIELD_IS_MANDATORY = Integer.valueOf(1);

    public static final Integer MAX_SIZE_EXCEEDED = Integer.valueOf(2);

    public static final Integer UNKNOWN = Integer.valueOf(3);

    private String errorCode;

    private String errorMessageToken;

    /**
     * Null means no reason. Any other value must be 0 to 3, or export will throw.
     */
    private Integer reason;

    public IPLStateOrProvinceError() {
        super();
        nameSpace = "rpc";
    }

    public String getObjectTypeName() {
        return "IPLStateOrProvinceError";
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
     * Maps the code to its name; 2, for example, gives MAX_SIZE_EXCEEDED. Null returns null, and a
     * value such as 4 raises ValidationException naming 4.
     */
    public String getOptReasonValue() throws ValidationException {
        if (reason == null) {
            return null;
        }
        String s = null;
        switch (reason.intValue()) {
        case 0:
            s = "DOUBLE_BYTE_CHAR";
            break;
        case 1:
            s = "FIELD_IS_MANDATORY";
            break;
        case 2:
            s = "MAX_SIZE_EXCEEDED";
            break;
        case 3:
            s = "UNKNOWN";
            break;
        default:
            throw new ValidationException(
                    "IPLStateOrProvinceError/Reason: invalid attribute value:" + reason.intValue()
                            + "!");
        }
        return s;
    }

    /**
     * No range check is made here; a bad number is only caught when getOptReasonValue runs during
     * export.
     */
    public void setOptReason(Integer value) {
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.reason = value;
    }

    /**
     * Names must match exactly, including case, and null clears the reason. The readonly check
     * precedes the null check, so a readonly object throws Error even for null.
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
        if ("DOUBLE_BYTE_CHAR".equals(value)) {
            reason = DOUBLE_BYTE_CHAR;
        } else if ("FIELD_IS_MANDATORY".equals(value)) {
            reason = FIELD_IS_MANDATORY;
        } else if ("MAX_SIZE_EXCEEDED".equals(value)) {
            reason = MAX_SIZE_EXCEEDED;
        } else if ("UNKNOWN".equals(value)) {
            reason = UNKNOWN;
        } else {
            throw new ValidationException(
                    "IPLStateOrProvinceError/Reason: invalid attribute value:" + value + "!");
        }
    }

    public int getObjectType() {
        return 0x0004007C;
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
            // The string attributes are stored as read, and an absent one leaves its field
            // unchanged.
            value = attris.getValue("ErrorCode");
            if (value != null) {
                this.errorCode = value;
            }
            value = attris.getValue("ErrorMessageToken");
            if (value != null) {
                this.errorMessageToken = value;
            }
            // Conversion goes through setOptReasonValue. An unknown name becomes a SAXException,
            // while the readonly Error is not caught by either clause and propagates.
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
        // Rejects any other node name before reading attributes.
        if (!"IPLStateOrProvinceError".equals(element.getNodeName())) {
            throw new ValidationException("IPLStateOrProvinceError: can't import element("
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
        // An unknown reason name propagates as a ValidationException, not wrapped.
        value = XMLHelper.getAttribute(element, "Reason");
        if (value != null) {
            this.setOptReasonValue(value);
        }

    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("IPLStateOrProvinceError");
        if (this.errorCode != null) {
            element.setAttribute("ErrorCode", this.errorCode);
        }
        if (this.errorMessageToken != null) {
            element.setAttribute("ErrorMessageToken", this.errorMessageToken);
        }
        // Emits the reason name; a stored code outside 0 to 3 fails here.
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
            // Attribute order is ErrorCode, ErrorMessageToken, Reason, NameSpace, each followed by
            // a space that the trim below removes from the last.
            StringBuffer strAttrs = new StringBuffer("<IPLStateOrProvinceError ");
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
            // The name is one of four fixed strings and is appended without checkXMLContent.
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
            // A childless object self-closes; an error code E1 with reason 0 gives
            // <IPLStateOrProvinceError ErrorCode="E1" Reason="DOUBLE_BYTE_CHAR" NameSpace="rpc"/>,
            // assuming checkXMLContent leaves E1 unchanged.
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
                os_for_xml_generating.write("</IPLStateOrProvinceError>".getBytes("UTF-8")); //$NON-NLS-1$
            }
        } catch (IOException e) {
            // Only the message of the IOException is carried over.
            throw new ValidationException(e.getMessage());
        }

    }
}
