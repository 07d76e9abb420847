/*
 * Holds an XML element named IPLSerialNumber in the rpc namespace. The element carries one
 * optional string attribute of the same name and may hold child schema objects. Data comes in
 * either from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement. It goes out either as a DOM element through exportToElement or as UTF-8 text
 * written straight to a stream through doSerialize. The setter refuses changes once the object is
 * readonly, but both import paths assign the field directly without that check.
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

public class IPLSerialNumber extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute is absent, and both export paths then leave it out rather than
     * write an empty value.
     */
    private String iPLSerialNumber;

    public IPLSerialNumber() {
        super();
        // Default namespace; doSerialize writes it as a NameSpace attribute whenever it is
        // non-blank.
        nameSpace = "rpc";
    }

    public String getObjectTypeName() {
        // Must match the element name checked in importFromElement and written by both export
        // methods.
        return "IPLSerialNumber";
    }

    public String getOptIPLSerialNumber() {
        return this.iPLSerialNumber;
    }

    public void setOptIPLSerialNumber(String value) {
        if (isReadonly()) {
            // Error is unchecked and outside the Exception hierarchy, so a caller catching
            // Exception will not intercept it.
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        }
        this.iPLSerialNumber = value;
    }

    public int getObjectType() {
        return 0x00040080;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        // Any runtime or checked exception raised while reading the attributes is rethrown as a
        // SAXException that wraps it.
        try {
            String value;
            value = attris.getValue("IPLSerialNumber");
            // A missing attribute keeps any earlier value instead of clearing it.
            if (value != null) {
                this.iPLSerialNumber = value;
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
        // Rejects an element with any other node name before any field is touched; passing an
        // IPLSerialNumberError element, for example, throws ValidationException.
        if (!"IPLSerialNumber".equals(element.getNodeName())) {
            throw new ValidationException("IPLSerialNumber: can't import element("
                    + element.getNodeName() + ")!");
        }

        String value;
        value = XMLHelper.getAttribute(element, "IPLSerialNumber");
        if (value != null) {
            this.iPLSerialNumber = value;
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("IPLSerialNumber");
        if (this.iPLSerialNumber != null) {
            element.setAttribute("IPLSerialNumber", this.iPLSerialNumber);
        }
        // Children are exported recursively in list order after the attribute; unlike doSerialize,
        // this path sets no NameSpace attribute.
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
            // Each attribute is appended with a trailing space, and the trim before writing drops
            // the last one. A value A1 that checkXMLContent leaves unchanged yields
            // <IPLSerialNumber IPLSerialNumber="A1" NameSpace="rpc" with the tag still open.
            StringBuffer strAttrs = new StringBuffer("<IPLSerialNumber ");
            if (this.iPLSerialNumber != null) {
                strAttrs.append("IPLSerialNumber=").append("\"")
                        .append(AbstractSchema.checkXMLContent(this.iPLSerialNumber))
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
            // The tag is closed with '>' only when children exist; otherwise it self-closes,
            // giving <IPLSerialNumber IPLSerialNumber="A1" NameSpace="rpc"/>.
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
                os_for_xml_generating.write("</IPLSerialNumber>".getBytes("UTF-8")); //$NON-NLS-1$
            }
        } catch (IOException e) {
            // Only the IOException message is carried into the ValidationException.
            throw new ValidationException(e.getMessage());
        }

    }
}
