/*
 * Models one Link element of the agent namespace: two required attributes, Type and Zone, plus
 * required text content. Its own parser callback for nested objects accepts none. An object can be
 * filled by the setters, by the parser callbacks initByAttributes and putTextContent, or from a
 * DOM element through importFromElement. It is written out either as a DOM element or as UTF-8
 * bytes on a stream, and both output paths call validate first, so an object missing Type, Zone or
 * content is never exported. Once the object is read-only, each of the three setters throws an
 * Error instead of changing its field.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Link extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public String getObjectTypeName() {
        return "Link";
    }

    private String type;
    private String zone;
    private String content;

    /**
     * Every instance is tagged with the agent namespace, which doSerialize later writes as a
     * NameSpace attribute.
     */
    public Link() {
        super.nameSpace = "agent";
    }

    /**
     * Getter for property Type.
     * 
     * @return Value of property Type.
     */
    public String getType() {
        return type;
    }

    /**
     * Setter for property Type.
     * 
     * @param value New value of property Type.
     */
    public void setType(String value) {
        // A read-only object refuses the change with an Error rather than a checked exception;
        // setZone and setContent use the same guard.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.type = value;
    }

    /**
     * Getter for property Zone.
     * 
     * @return Value of property Zone.
     */
    public String getZone() {
        return zone;
    }

    /**
     * Setter for property Zone.
     * 
     * @param value New value of property Zone.
     */
    public void setZone(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.zone = value;
    }

    /**
     * Method can be used to get Content.
     * 
     * @return Content of the element
     */
    public String getContent() {
        return this.content;
    }

    /**
     * Method can be used to set Content.
     * 
     * @param value Content of the element
     */
    public void setContent(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }

    /**
     * Fixed numeric type code for this class, separate from the type name string above.
     */
    public int getObjectType() {
        return 327768;
    }

    /**
     * Checks presence only, so an empty string passes and null fails. The order of the checks
     * decides which message is reported: with both Type and content null, the Type message is
     * thrown.
     */
    public void validate() throws ValidationException {
        if (type == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("Link/Type: attribute is required!");
        }
        if (zone == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("Link/Zone: attribute is required!");
        }
        if (content == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("Link: content is required!");
        }
    }

    /**
     * Link takes no nested objects from the parser, so anything passed here is dropped.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Replaces rather than appends, so if this is called more than once only the last value is
     * kept.
     */
    public void putTextContent(String tContent) throws SAXException {
        this.content = tContent;
    }

    /**
     * Reads Type, then Zone; content is left to putTextContent. A missing attribute raises
     * ValidationException, which the second catch wraps, so callers only ever see SAXException. If
     * Type is missing, zone is left untouched.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value = attris.getValue("Type");
            if (value == null) {
                throw new com.ralrora.scm.common.configobject.ValidationException("Link/Type: attribute is required!");
            }
            this.type = value;

            value = attris.getValue("Zone");
            if (value == null) {
                throw new com.ralrora.scm.common.configobject.ValidationException("Link/Zone: attribute is required!");
            }
            this.zone = value;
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

    /**
     * Rejects any element not named Link before reading anything. Type and Zone are assigned as
     * they are read, so a failure on Zone leaves this object with the new type but its old zone.
     * Content comes from the node returned by XMLHelper.getTextNode; without one the import fails.
     */
    public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
        if (!"Link".equals(element.getNodeName())) {
            throw new com.ralrora.scm.common.configobject.ValidationException("Link: can't import element(" + element.getNodeName() + ")!");
        }

        String value;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Type");
        if (value == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("Link/Type: attribute is required!");
        }
        this.type = value;
        value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Zone");
        if (value == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("Link/Zone: attribute is required!");
        }
        this.zone = value;

        org.w3c.dom.Node childTextNode = com.ralrora.scm.common.configobject.XMLHelper.getTextNode(element);
        if (childTextNode == null) {
            throw new com.ralrora.scm.common.configobject.ValidationException("Link: content is require!");
        } else {
            this.content = childTextNode.getNodeValue();
        }
    }

    public Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
        com.ralrora.scm.common.configobject.Transportable t;
        Node n;

        // Validation runs before any node is built, so the null checks that follow always pass
        // once it returns.
        this.validate();
        Element element = doc.createElement("Link");

        if (this.type != null) {
            element.setAttribute("Type", this.type);
        }
        if (this.zone != null) {
            element.setAttribute("Zone", this.zone);
        }
        if (this.content != null) {
            n = doc.createTextNode(this.content);
            element.appendChild(n);
        }

        // Any children are appended after the text node, each exported by its own exportToElement.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
        try {
            // Validating first keeps an incomplete object from writing any bytes to the stream.
            validate();

            // Attribute values pass through checkXMLContent before being written; the namespace is
            // written as it is.
            StringBuffer strAttrs = new StringBuffer("<Link ");
            if (type != null) {
                strAttrs.append("Type=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(type)).append("\" ");
            }
            if (zone != null) {
                strAttrs.append("Zone=\"").append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(zone)).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // The trim drops the trailing space, leaving the start tag open as, for example, <Link
            // Type="..." Zone="..." NameSpace="agent" until the next write closes it.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            strAttrs = new StringBuffer(">");
            // With content present, the element is closed right after the text and the method
            // returns, so children are not written on this path.
            if (this.content != null) {
                strAttrs.append(com.ralrora.scm.common.configobject.AbstractSchema.checkXMLContent(content));
                strAttrs.append("</Link>");
                os_for_xml_generating.write(strAttrs.toString().getBytes("UTF-8"));
                return;
            }

            // Without content, the tag becomes self-closing when there are no children; otherwise
            // it is closed with </Link> after them.
            boolean closed = false;
            com.ralrora.scm.common.configobject.Transportable t;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</Link>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // I/O failures are reported as a ValidationException carrying only the message, so
            // callers handle a single exception type.
            throw new ValidationException(e.getMessage());
        }
    }
}
