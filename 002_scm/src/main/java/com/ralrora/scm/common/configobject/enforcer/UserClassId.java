/*
 * Represents a single on/off switch, the mandatory Enable attribute, and converts it between SAX
 * attributes, DOM elements and a raw XML byte stream. SAX parsing fills it through
 * initByAttributes and DOM import through importFromElement. Both exportToElement and doSerialize
 * call validate first, so an object whose flag was never set cannot be written out.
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

public class UserClassId extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    //MANDATORY ATTRIBUTES
    private Boolean enable;

    public UserClassId() {
        super();
        nameSpace = "enforcer";
    }

    public String getObjectTypeName() {
        return "UserClassId";
    }

    public Boolean getEnable() {
        return enable;
    }

    /**
     * Null is accepted here, but it makes the next validate, export or serialization fail.
     */
    public void setEnable(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        enable = value;
    }

    public int getObjectType() {
        return 393286;
    }

    @Override
    public void validate() throws ValidationException {
        if (enable == null) {
            throw new ValidationException("UserClassId/Enable: attribute is required!");
        }

    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    }

    @Override
    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * Only the exact text "1" gives true, so "0", "true" or "yes" all give false. A missing Enable
     * raises ValidationException, which the outer catch rewraps as SAXException for the parser.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Enable");
            if (value == null) {
                throw new ValidationException("UserClassId/Enable: attribute is required!");
            }
            enable = "1".equals(value);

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
        // Applies the same rules to a DOM element instead of SAX attributes: a wrong node name or
        // a missing Enable throws, and Enable="true" is stored as false.
        if (!"UserClassId".equals(element.getNodeName())) {
            throw new ValidationException("UserClassId: can't import element("
                    + element.getNodeName() + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "Enable");

        if (value == null) {
            throw new ValidationException("UserClassId/Enable: attribute is required!");
        }
        enable = "1".equals(value);

    }

    /**
     * Any children are exported too, though placeSonObject here adds none.
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("UserClassId");
        if (enable != null)
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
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
            // Produces for example <UserClassId Enable="1" NameSpace="enforcer"/>, since the flag
            // is always written back as "1" or "0" and the object has no children from parsing.
            StringBuffer strAttrs = new StringBuffer("<UserClassId ");
            if (enable != null) {
                strAttrs.append("Enable=").append(
                        enable.booleanValue() ? "\"1\" " : "\"0\" ");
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
                os_for_xml_generating.write("</UserClassId>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // I/O failures keep only their message, and any bytes already written stay in the
            // stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
