/*
 * Holds one required text value as an "agent" namespace config object with no attributes, and
 * moves it between SAX parsing, DOM elements and a UTF-8 byte stream. During SAX parsing
 * putTextContent stores the text, while importFromElement reads it from the element's text node.
 * exportToElement and doSerialize both call validate first, so a null content stops any output.
 * After setReadonly, setContent throws an Error, but putTextContent and importFromElement assign
 * the field directly without that check.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * LocalSecuritySettingLink, target = {AGENT}
 */
public class LocalSecuritySettingLink extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    /**
     * content of the object, target:{AGENT}
     */
    private String content;

    public LocalSecuritySettingLink() {
        this.nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "LocalSecuritySettingLink";
    }

    public String getContent() {
        return (this.content);
    }

    /**
     * @param value
     *            String
     */
    public void setContent(String value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }

    public int getObjectType() {
        return 327718;
    }

    public void validate() throws ValidationException {
        // Only null fails here; an empty string counts as present content.
        if (this.content == null) {
            throw new ValidationException("LocalSecuritySettingLink: content is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
        this.content = tContent;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // The element's node name must match exactly before anything is read.
        if (!"LocalSecuritySettingLink".equals(element.getNodeName())) {
            throw new ValidationException("LocalSecuritySettingLink: can't import element(" + element.getNodeName()
                    + ")!");
        }
        // If XMLHelper.getTextNode finds no text node, the import fails instead of leaving content
        // null, so a later export cannot hit the validate error.
        Node childTextNode = XMLHelper.getTextNode(element);
        if (childTextNode == null) {
            throw new ValidationException("LocalSecuritySettingLink: content is require!");
        }
        this.content = childTextNode.getNodeValue();
    }

    /**
     * export this config object to XML element.
     * 
     * @param doc
     * @return Element
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Validating first means no partial element is built when content is missing.
        this.validate();
        Element element = doc.createElement("LocalSecuritySettingLink");
        if (content != null) {
            Node n = doc.createTextNode(content);
            element.appendChild(n);
        }
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return (element);
    }

    /**
     * Serialize this config object to a binary stream.
     * 
     * @param os_for_xml_generating
     *            : the binary stream.
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<LocalSecuritySettingLink ");
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The opening tag is written unterminated, and trim drops the trailing space so the
            // next write adds '>' or "/>" directly; with nameSpace "agent" the bytes so far are
            // <LocalSecuritySettingLink NameSpace="agent".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            StringBuffer strSimple = new StringBuffer(">");
            // Text goes through AbstractSchema.checkXMLContent and is written with the closing tag
            // in one write, then the method returns without serializing children.
            if (this.content != null) {
                strSimple.append(AbstractSchema.checkXMLContent(this.content));
                strSimple.append("</LocalSecuritySettingLink>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                return;
            }
            // With no children the tag is closed as "/>"; otherwise '>' is written, each child
            // serializes itself in order, and the end tag follows.
            boolean closed = false;
            Vector<?> v = this.getChildren();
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
                os_for_xml_generating.write("</LocalSecuritySettingLink>".getBytes("UTF-8"));
            }
        } catch (IOException ioe) {
            // I/O failures are rethrown as ValidationException carrying only the message, so
            // callers deal with a single exception type.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
