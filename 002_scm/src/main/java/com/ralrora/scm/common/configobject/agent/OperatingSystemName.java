/*
 * Holds one agent-namespace element whose only data is its text, and carries that text between SAX
 * parsing, DOM trees and a byte stream. Parsing fills content through putTextContent, and DOM
 * import reads it from the element's text node via XMLHelper. exportToElement and doSerialize both
 * call validate first, so a null content stops either output with a ValidationException.
 * setContent refuses changes once the object is readonly, while putTextContent and
 * importFromElement assign the field directly without that check.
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

public class OperatingSystemName extends AbstractSchema {

    private static final long serialVersionUID = 1L;
    /**
     * Element text; null means missing and fails validate, while an empty string passes because
     * only null is checked.
     */
    private String content;

    public OperatingSystemName() {
        super();
        // Only doSerialize writes this value, as the NameSpace attribute; exportToElement leaves
        // it out.
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "OperatingSystemName";
    }

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        // Thrown as Error, not Exception, so callers catching Exception do not intercept a write
        // to a readonly object.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.content = value;
    }

    public int getObjectType() {
        // OperatingSystemNames keys its child group with this same code.
        return 328185;
    }

    public void validate() throws ValidationException {
        if (content == null)
            throw new ValidationException("OperatingSystemName: content is required!");
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        return;
    }

    public void putTextContent(String tContent) throws SAXException {
        // Parser callback that stores the text without the readonly check that setContent applies.
        this.content = tContent;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        return;
    }

    public void setReadonly() {
        super.setReadonly();

    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * importFromElement
     * 
     * @param element Element
     */
    public void importFromElement(Element element) throws ValidationException {
        // The caller must pass the OperatingSystemName element itself; a parent or an element with
        // any other name is refused.
        if (!"OperatingSystemName".equals(element.getNodeName()))
            throw new ValidationException("OperatingSystemName: can't import element(" + element.getNodeName() + ")!");

        // content
        Node childTextNode = XMLHelper.getTextNode(element);
        // When XMLHelper finds no text node, the import fails here instead of leaving content
        // null.
        if (childTextNode == null)
            throw new ValidationException("OperatingSystemName: content is require!");
        this.content = childTextNode.getNodeValue();
    }

    public org.w3c.dom.Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before any node is built, so a null content yields no element at all.
        validate();

        Element element = doc.createElement("OperatingSystemName");
        if (this.content != null) {
            org.w3c.dom.Node n = doc.createTextNode(this.content);
            element.appendChild(n);
        }

        // process all children node here!
        Vector v = getChildren();
        // Child objects follow the text node, in the order getChildren returns them.
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            // Built with a trailing space and trimmed before writing, so with namespace agent it
            // becomes <OperatingSystemName NameSpace="agent" without the '>', which the next step
            // supplies.
            StringBuffer strAttrs = new StringBuffer("<OperatingSystemName ");
            if (this.nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            StringBuffer strSimple = new StringBuffer(">");
            boolean closed = false;
            if (this.content != null) {
                // When content is set, the text goes through checkXMLContent and the closing tag
                // follows, and the method returns here without visiting children.
                strSimple.append(AbstractSchema.checkXMLContent(this.content));
                strSimple.append("</OperatingSystemName>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                return;
            }

            Vector v = this.getChildren();
            int cNum = v.size();

            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

            }

            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</OperatingSystemName>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Write failures surface as ValidationException carrying the IOException's message, so
            // callers see one exception type for both kinds of failure.
            throw new ValidationException(e.getMessage());
        }

    }

}
