/*
 * Models an optional Enable flag in the agent namespace and registers no child groups of its own.
 * SAX parsing sets it through initByAttributes and DOM import through importFromElement, while
 * exportToElement or doSerialize write it out as "1" or "0". validate accepts every state, so a
 * null flag is simply left out of the output.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class NAPEnforcer extends AbstractSchema {
    private static final long serialVersionUID = 1;

    public NAPEnforcer() {
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "NAPEnforcer";
    }

    /* Attribute "Enable" */
    private Boolean enable;

    /**
     * Reports FALSE as the default, but the field stays null until it is set, and nothing here
     * substitutes the default.
     */
    public Boolean getDefEnable() {
        return Boolean.FALSE;
    }

    public Boolean getOptEnable() {
        return enable;
    }

    public void setOptEnable(Boolean value) {
        // Setting null is allowed and removes the attribute from later output.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        enable = value;
    }

    public int getObjectType() {
        return 0x5004C;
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
            value = attris.getValue("Enable");
            // An absent Enable leaves the current value untouched; a present one maps "1" to TRUE
            // and every other string to FALSE.
            if (value != null) {
                enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
            }

        } catch (RuntimeException e) {
            // Any failure is rethrown as a SAXException that wraps the cause.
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
        if (!"NAPEnforcer".equals(element.getNodeName())) {
            throw new ValidationException("NAPEnforcer: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        // Applies the same mapping as initByAttributes to the DOM attribute, writing the field
        // directly without the read-only check of setOptEnable.
        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("NAPEnforcer");
        // A null flag writes no attribute, so the default value never appears in the output.
        if (enable != null) element.setAttribute("Enable", (enable.booleanValue() ? "1" : "0"));

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<NAPEnforcer ");
            // Example: enable TRUE with no children gives <NAPEnforcer Enable="1"
            // NameSpace="agent"/>; with enable null the output is <NAPEnforcer
            // NameSpace="agent"/>.
            if (enable != null) strAttrs.append("Enable=").append((enable.booleanValue() ? "\"1\" " : "\"0\" "));

            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector v = getChildren();
            int cNum = v.size();
            // The open tag stays unterminated until a child needs writing; closed then decides
            // between /> and </NAPEnforcer>.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</NAPEnforcer>".getBytes("UTF-8"));
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
