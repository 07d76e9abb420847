/*
 * Holds an XML element named IPLSerialNumbersWithError in the rpc namespace, which carries one
 * optional string attribute of the same name plus any child schema objects. The attribute is read
 * from SAX attributes or a DOM element. It is written either into a DOM element or straight to a
 * stream as UTF-8 text, with children following in list order. Only the setter checks the readonly
 * flag; both import paths assign the field directly.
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

public class IPLSerialNumbersWithError extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Null means absent, and then no attribute is emitted by either export path.
     */
    private String iPLSerialNumbersWithError;

    public IPLSerialNumbersWithError() {
        super();
        // Default namespace written by doSerialize as a NameSpace attribute while it is non-blank.
        nameSpace = "rpc";
    }

    public String getObjectTypeName() {
        // Must match the element name used by importFromElement and both export methods.
        return "IPLSerialNumbersWithError";
    }

    public String getOptIPLSerialNumbersWithError() {
        return this.iPLSerialNumbersWithError;
    }

    public void setOptIPLSerialNumbersWithError(String value) {
        // Error is not an Exception, so a handler catching Exception lets it pass.
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.iPLSerialNumbersWithError = value;
    }

    public int getObjectType() {
        return 0x00040073;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        // Both catch clauses wrap the failure in a SAXException, so callers see a single exception
        // type.
        try {
            String value;
            value = attris.getValue("IPLSerialNumbersWithError");
            // An absent attribute keeps any earlier value.
            if (value != null) {
                this.iPLSerialNumbersWithError = value;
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
        // Any other node name throws ValidationException before the field changes.
        if (!"IPLSerialNumbersWithError".equals(element.getNodeName())) {
            throw new ValidationException(
                    "IPLSerialNumbersWithError: can't import element("
                            + element.getNodeName() + ")!");
        }

        String value;
        value = XMLHelper.getAttribute(element,
                "IPLSerialNumbersWithError");
        if (value != null) {
            this.iPLSerialNumbersWithError = value;
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element;
        element = doc.createElement("IPLSerialNumbersWithError");
        if (this.iPLSerialNumbersWithError != null) {
            element.setAttribute("IPLSerialNumbersWithError",
                    this.iPLSerialNumbersWithError);
        }
        // Children are appended after the attribute in list order; this DOM path sets no NameSpace
        // attribute.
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
            // Attributes each end with a space that the later trim removes. A value X that
            // checkXMLContent leaves unchanged produces <IPLSerialNumbersWithError
            // IPLSerialNumbersWithError="X" NameSpace="rpc" before the closing decision.
            StringBuffer strAttrs = new StringBuffer(
                    "<IPLSerialNumbersWithError ");
            if (this.iPLSerialNumbersWithError != null) {
                strAttrs
                        .append("IPLSerialNumbersWithError=")
                        .append("\"")
                        .append(
                                AbstractSchema
                                        .checkXMLContent(this.iPLSerialNumbersWithError))
                        .append("\"").append(' ');
            }
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0 ){
                strAttrs.append("NameSpace=").append("\"").append(this.nameSpace).append("\"").append(' ');
            }

            os_for_xml_generating.write(strAttrs.toString().trim()
                    .getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = getChildren();

            int cNum = v.size();
            // '>' and a matching end tag are written only when there is at least one child;
            // otherwise the element self-closes with "/>".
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
                os_for_xml_generating.write("</IPLSerialNumbersWithError>".getBytes("UTF-8")); //$NON-NLS-1$
            }
        } catch (IOException e) {
            // The IOException is reduced to its message.
            throw new ValidationException(e.getMessage());
        }

    }
}
