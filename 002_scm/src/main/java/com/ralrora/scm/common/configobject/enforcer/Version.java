/*
 * Carries one mandatory string, the Value attribute, and converts it between SAX attributes, DOM
 * elements and a raw XML byte stream. Both input paths refuse a missing Value. Both output paths
 * call validate first, so a Version whose value is still null cannot be written.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class Version extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    //MANDATORY ATTRIBUTES
    private String value;

    public Version() {
        super();
        nameSpace = "enforcer";
    }

    public String getObjectTypeName() {
        return "Version";
    }

    public String getValue() {
        return value;
    }

    /**
     * Null is accepted here and is rejected only when the object is later validated or written.
     */
    public void setValue(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.value = value;
    }

    public int getObjectType() {
        return 393219;
    }

    @Override
    public void validate() throws ValidationException {
        if (value == null) {
            throw new ValidationException("Version/Value: attribute is required!");
        }

    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    }

    @Override
    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * The local variable shadows the field, so the field is reached as this.value; an empty
     * Value="" counts as present and is accepted.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Value");
            if (value == null) {
                throw new ValidationException("Version/Value: attribute is required!");
            }
            this.value = value;

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        super.setReadonly();
    }

    @Override
    public void checkIntegrity() throws SAXException {

    }

    @Override
    public void importFromElement(Element element) throws ValidationException {
        // Applies the same rules as initByAttributes, but errors surface as ValidationException
        // rather than SAXException.
        if (!"Version".equals(element.getNodeName())) {
            throw new ValidationException("Version: can't import element(" + element.getNodeName()
                    + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "Value");

        if (value == null) {
            throw new ValidationException("Version/Value: attribute is required!");
        }
        this.value = value;

    }

    /**
     * The value is handed to the DOM API as stored, whereas doSerialize passes it through
     * checkXMLContent before writing raw text.
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("Version");
        if (value != null)
            element.setAttribute("Value", value);
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            boolean closed = false;
            // For a plain value such as 1.0 this writes <Version Value="1.0"
            // NameSpace="enforcer"/>; the value goes through AbstractSchema.checkXMLContent, while
            // the namespace is written unchanged.
            StringBuffer strAttrs = new StringBuffer("<Version ");
            if (value != null) {
                strAttrs.append("Value=\"").append(AbstractSchema.checkXMLContent(value)).append(
                        "\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            Vector<?> v = getChildren();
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
                os_for_xml_generating.write("</Version>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message survives, and partial output already written is not
            // undone.
            throw new ValidationException(e.getMessage());
        }
    }

}
