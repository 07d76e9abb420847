/*
 * Holds one optional text value for an agent-namespace "NpNiName" element and moves it between a
 * DOM element, a SAX parse and a UTF-8 byte stream. Text comes in through setOptContent, through
 * putTextContent during parsing, or through importFromElement. It goes out through
 * exportToElement, which builds a DOM node, or through doSerialize, which writes the markup by
 * hand. Both export paths call validate first, and here validate accepts everything.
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

public class NpNiName extends AbstractSchema {
    private static final long serialVersionUID = 0x00000001L;

    /**
     * Null means no text; doSerialize then goes on to write any children instead of text.
     */
    private String content;

    public NpNiName() {
        super();
        nameSpace="agent";
    }

    public String getObjectTypeName() {
        return "NpNiName";
    }

    // textContent.
    public String getOptContent() {
        return content;
    }

    /**
     * Once setReadonly has run this throws an Error rather than an exception, so callers that
     * catch Exception will not intercept it.
     */
    public void setOptContent(String value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        content = value;
    }

    public int getObjectType() {
        return 328019;
    }

    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Called with the parsed text and overwrites content directly, so if it is called more than
     * once only the last string is kept.
     */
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

    /**
     * The node name must be exactly "NpNiName"; any other element is rejected before anything is
     * read. When XMLHelper finds no text node, content keeps its previous value rather than being
     * cleared.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"NpNiName".equals(element.getNodeName()))
            throw new ValidationException("NpNiName: can't import element("
                    + element.getNodeName() + ")!");

        Node childTextNode = XMLHelper.getTextNode(element);
        if (childTextNode != null) {
            this.content = childTextNode.getNodeValue();
        }
    }

    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
        Element element = doc.createElement("NpNiName");

        // Text is appended before any children, so a DOM export that has both keeps the text
        // first.
        if (content != null) {
            Node n = doc.createTextNode(content);
            element.appendChild(n);
        }
        Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Writes the start tag without its closing bracket, then picks one of three endings: text and
     * end tag, children and end tag, or a self-closing "/>". With content null, nameSpace "agent"
     * and no children, the output is <NpNiName NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            this.validate();
            /** export Attributes. */
            StringBuffer strAttrs = new StringBuffer("<NpNiName ");

            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"" + nameSpace
                        + "\" ");

            // trim drops the trailing space left after the last attribute, or after the element
            // name when nameSpace is blank, so the bracket written next sits flush against it.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));

            /** export text content. */
            StringBuffer strSimple = new StringBuffer(">");
            // When text is present the method returns here, so this path never writes children,
            // unlike exportToElement.
            if (content != null) {
                strSimple.append(checkXMLContent(content));
                strSimple.append("</NpNiName>");

                os_for_xml_generating.write(strSimple.toString().getBytes(
                        "UTF-8"));

                /** There is no other children. */
                return;
            }

            /** export children. */
            boolean closed = false;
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

            if (closed)
                os_for_xml_generating.write("</NpNiName>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }catch (IOException e) {
            // I/O failures surface as a ValidationException that carries only the message; the
            // original exception and its stack trace are dropped.
            throw new ValidationException(e.getMessage());
        }
    }
}
