/*
 * Holds one optional text value, content, for the agent namespace and moves it between three
 * forms. A SAX parse fills it through putTextContent, importFromElement reads it from a DOM
 * element, and exportToElement and doSerialize write it back out as a DOM element or as UTF-8 XML
 * bytes. Both writers call validate first, which accepts any state, and a read-only instance
 * rejects setOptContent with an Error.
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

public class MissingDefMessageToDisplay extends AbstractSchema {
    private static final long serialVersionUID = 1;

    public MissingDefMessageToDisplay() {
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "MissingDefMessageToDisplay";
    }

    private String content;

    public String getOptContent() {
        return content;
    }

    public void setOptContent(String value) {
        // Throws Error rather than an exception, so callers that catch Exception will not stop it.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        content = value;
    }

    public int getObjectType() {
        return 0x5008D;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Called with the element's text during a SAX parse; it assigns directly, without the
     * read-only check that setOptContent applies.
     */
    public void putTextContent(String tContent) throws SAXException {
        content = tContent;
    }

    public void initByAttributes(Attributes attris) throws SAXException {
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        if (!"MissingDefMessageToDisplay".equals(element.getNodeName())) {
            throw new ValidationException("MissingDefMessageToDisplay: can't import element(" + element.getNodeName() + ")!");
        }
        // When the element has no text node, content keeps whatever value it already had instead
        // of becoming null.
        Node childTextNode = XMLHelper.getTextNode(element);
        if (childTextNode != null) {
            content = childTextNode.getNodeValue();
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("MissingDefMessageToDisplay");
        // Unlike doSerialize, this writes no NameSpace attribute; the element holds only the text
        // node and any children.
        if (content != null) {
            Node n = doc.createTextNode(content);
            element.appendChild(n);
        }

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

            StringBuffer strAttrs = new StringBuffer("<MissingDefMessageToDisplay ");
            // The attribute is added only for a non-blank nameSpace; with the constructor's value
            // the open tag becomes <MissingDefMessageToDisplay NameSpace="agent" once the trim
            // removes the trailing space.
            if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            StringBuffer strSimple = new StringBuffer(">");
            // Non-null content is written with its closing tag and the method returns at once, so
            // the children loop below runs only when content is null.
            if (content != null) {
                strSimple.append(checkXMLContent(content));
                strSimple.append("</MissingDefMessageToDisplay>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                return;
            }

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

            // With no content and no children the element self-closes as />.
            if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else os_for_xml_generating.write("</MissingDefMessageToDisplay>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Only the IOException message is kept; the exception itself is not attached to the
            // ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
