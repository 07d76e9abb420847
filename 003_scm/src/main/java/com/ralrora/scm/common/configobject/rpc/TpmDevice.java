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

/**
 * Schema object for a TPM device, sent under the "rpc" namespace as a TpmDevice element with a
 * single required Id attribute.
 */
public class TpmDevice
        extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     *TPM device index
     *Type: integer
     *Use Required
     */
    private Integer id;

    public TpmDevice() {
        this.nameSpace = "rpc";
    }

    public String getObjectTypeName() {
        return "TpmDevice";
    }

    /**
     * Get attribute: Id
     */
    public Integer getId() {
        return id;
    }

    /**
     * Set attribute: Id
     */
    public void setId(Integer value) {
        // After setReadonly the setter throws an Error instead of changing the value.
        if (isReadonly()) {
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        } else {
            id = value;
        }
    }

    /**
     * Get object's type id
     */
    public int getObjectType() {
        // The fixed type id identifies this class among schema objects and must not be changed.
        return 262159;
    }

    /**
     * check all attributes value in schema object before transporting
     */
    public void validate() throws ValidationException {
        if (id == null) {
            throw new ValidationException(
                    "TpmDevice/Id: attribute is required!");
        }
    }

    /**
     * When parsing the xml document, this method will be called by the parsing engine every time a son object has been
     * parsed successfully
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Not implement.
    }

    /**
     * When parsing the xml document, this method will be called by the parsing engine if there is a text area in the
     * node.
     */
    public void putTextContent(String tContent) throws SAXException {
        // Not implement.
    }

    /**
     * When parsing the xml document, this method will be called by the parsing engine first for a new object with the
     * attributes of the node.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            // A missing Id fails, and a value that is not a decimal integer within the Integer
            // range fails with the bad text in the message; both are wrapped in SAXException.
            String value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException(
                        "TpmDevice/Id: attribute is required!");
            }
            try {
                id = new Integer(value);
            } catch (Exception e) {
                throw new ValidationException(
                        "TpmDevice/Id: invalid attribute value:" + value + "! " +
                        e.getMessage());
            }
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * When parsing the xml document, this method will be called by the parsing engine if the node has been parsed end.
     */
    public void checkIntegrity() throws SAXException {
        // Not implement.
    }

    /**
     * Set this schema object readonly
     */
    public void setReadonly() {
        super.setReadonly();
    }

    /**
     * Import object from w3c dom element object
     */
    public void importFromElement(Element element) throws ValidationException {
        String eleName = element.getNodeName();
        // The element name must match "TpmDevice" exactly.
        if (!("TpmDevice".equals(eleName))) {
            throw new ValidationException("TpmDevice: can't import element(" +
                                          eleName + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Id");
        if (value == null) {
            throw new ValidationException(
                    "TpmDevice/Id: attribute is required!");
        }
        try {
            id = new Integer(value);
        } catch (Exception e) {
            throw new ValidationException("TpmDevice/Id: invalid attribute value:" +
                                          value + "! " + e.getMessage());
        }
    }

    /**
     * Export object to w3c dom element object
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before the element is built, so a null Id throws and the check below
        // always passes.
        validate();
        Element element = doc.createElement("TpmDevice");
        if (id != null) {
            element.setAttribute("Id", id.toString());
        }
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Serialize this object as XML to an OutputStream.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws
            ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<TpmDevice ");
            if (id != null) {
                strAttrs.append("Id").append("=").append("\"").append(id.
                        toString()).append("\"").append(" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace").append("=").append("\"").append(
                        this.nameSpace).append("\"").append(" ");
            }
            // Trimming drops the trailing space after the last attribute; the element is then
            // self-closed or, when children exist, closed with an end tag after them.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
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
                os_for_xml_generating.write("</TpmDevice>".getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            throw new ValidationException(ioe.getMessage());
        }
    }
}
