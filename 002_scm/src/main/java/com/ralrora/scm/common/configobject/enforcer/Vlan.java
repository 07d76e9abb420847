/*
 * Holds an integer Id and a Name, both mandatory, plus an optional CustomizeAttributes string, and
 * converts them between SAX attributes, DOM elements and a raw XML byte stream. initByAttributes
 * and importFromElement apply the same parsing rules. validate, called at the start of both export
 * paths, requires Id and Name to be set, so the optional string alone never makes a writable
 * object.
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

public class Vlan extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    //MANDATORY ATTRIBUTES
    private Integer id;
    /**
     * Mandatory, but any string, including the empty one, passes validate.
     */
    private String name;

    //OPTIONAL ATTRIBUTES
    private String customizeAttributes;

    public Vlan() {
        super();
        nameSpace = "enforcer";
    }

    public String getObjectTypeName() {
        return "Vlan";
    }

    public Integer getId() {
        return id;
    }

    /**
     * Null is accepted, and no range check applies, so negative ids are stored as given.
     */
    public void setId(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        name = value;
    }

    public String getOptCustomizeAttributes() {
        return customizeAttributes;
    }

    /**
     * Optional; leaving it null simply omits the attribute on output.
     */
    public void setOptCustomizeAttributes(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        customizeAttributes = value;
    }

    public int getObjectType() {
        return 393255;
    }

    /**
     * Id is checked before Name, so when both are missing the message names only Id.
     */
    @Override
    public void validate() throws ValidationException {
        if (id == null) {
            throw new ValidationException("Vlan/Id: attribute is required!");
        }
        if (name == null) {
            throw new ValidationException("Vlan/Name: attribute is required!");
        }

    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    }

    @Override
    public void putTextContent(String tContent) throws SAXException {

    }

    /**
     * Id must parse with Integer.valueOf: "10" gives 10 and "+10" also gives 10, while " 10",
     * "abc" or "2147483648" throw NumberFormatException, reported as an invalid value along with
     * the offending text.
     */
    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;
            value = attris.getValue("Id");
            if (value == null) {
                throw new ValidationException("Vlan/Id: attribute is required!");
            }
            try {
                id = Integer.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("Vlan/Id: invalid attribute value:" + value + "! "
                        + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("Vlan/Id: invalid attribute value:" + value + "! "
                        + e.getMessage());
            }
            value = attris.getValue("Name");
            if (value == null) {
                throw new ValidationException("Vlan/Name: attribute is required!");
            }
            name = value;
            // When CustomizeAttributes is absent the field keeps its earlier value instead of
            // being cleared, so a reused object can carry an old value forward.
            value = attris.getValue("CustomizeAttributes");
            if (value != null) {
                customizeAttributes = value;
            }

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

    /**
     * Mirrors initByAttributes on a DOM element with the same parse rules, but errors stay
     * ValidationException instead of being wrapped in SAXException.
     */
    @Override
    public void importFromElement(Element element) throws ValidationException {
        if (!"Vlan".equals(element.getNodeName())) {
            throw new ValidationException("Vlan: can't import element(" + element.getNodeName()
                    + ")!");
        }
        String value;
        value = XMLHelper.getAttribute(element, "Id");

        if (value == null) {
            throw new ValidationException("Vlan/Id: attribute is required!");
        }
        try {
            id = Integer.valueOf(value);
        } catch (RuntimeException e) {
            throw new ValidationException("Vlan/Id: invalid attribute value:" + value + "! "
                    + e.getMessage());
        } catch (Exception e) {
            throw new ValidationException("Vlan/Id: invalid attribute value:" + value + "! "
                    + e.getMessage());
        }
        value = XMLHelper.getAttribute(element, "Name");

        if (value == null) {
            throw new ValidationException("Vlan/Name: attribute is required!");
        }
        name = value;
        // Absence again leaves any earlier value in place.
        value = XMLHelper.getAttribute(element, "CustomizeAttributes");
        if (value != null) {
            customizeAttributes = value;
        }

    }

    /**
     * validate runs first, so Id and Name are always set on the element; CustomizeAttributes
     * appears only when it is non-null.
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("Vlan");
        if (id != null)
            element.setAttribute("Id", id.toString());
        if (name != null)
            element.setAttribute("Name", name);
        if (customizeAttributes != null)
            element.setAttribute("CustomizeAttributes", customizeAttributes);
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
            // For id 10, a plain name such as lan and no custom attributes this writes <Vlan
            // Id="10" Name="lan" NameSpace="enforcer"/>. Name and CustomizeAttributes pass through
            // AbstractSchema.checkXMLContent; Id is written straight from Integer.toString, which
            // yields only digits and an optional minus sign.
            StringBuffer strAttrs = new StringBuffer("<Vlan ");
            if (id != null) {
                strAttrs.append("Id=\"").append(id.toString()).append("\" ");
            }
            if (name != null) {
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append(
                        "\" ");
            }
            if (customizeAttributes != null) {
                strAttrs.append("CustomizeAttributes=\"").append(
                        AbstractSchema.checkXMLContent(customizeAttributes)).append("\" ");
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
                os_for_xml_generating.write("</Vlan>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is kept, and any partially written tag remains in the
            // stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
