/*
 * Holds a single text value written as the content of an ExternalCommunicationSettingLink element,
 * with no attributes other than the namespace. The text arrives through `putTextContent` during
 * SAX parsing or through `importFromElement` from a DOM text node. It goes out through
 * `exportToElement` or `doSerialize`, and both call `validate` first, so a null content always
 * stops export.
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

public class ExternalCommunicationSettingLink extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * The element's text; `validate` and `importFromElement` both require it.
     */
    private String            content;

    public ExternalCommunicationSettingLink() {
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "ExternalCommunicationSettingLink";
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(final String vContent) {
        if (this.isReadonly()) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }

        this.content = vContent;
    }

    public int getObjectType() {
        return 327750;
    }

    public void validate() throws ValidationException {

        if (this.content == null) {
            throw new ValidationException("ExternalCommunicationSettingLink: content is required!");
        }
    }

    public void placeSonObject(final AbstractSchema sonObject) throws SAXException {
    }

    /**
     * Stores the parsed text as the content, replacing any earlier value.
     */
    public void putTextContent(final String tContent) throws SAXException {
        content = tContent;
    }

    public void initByAttributes(final Attributes attris) throws SAXException {

    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {

    }

    /**
     * The element name must match exactly, and the content is taken from the node returned by
     * `XMLHelper.getTextNode`. A null node throws, so the content field is never set to null here.
     */
    public void importFromElement(final Element element) throws ValidationException {
        if (!"ExternalCommunicationSettingLink".equals(element.getNodeName())) {
            throw new ValidationException("ExternalCommunicationSettingLink: can't import element(" + element.getNodeName() + ")!");
        }
        Node childTextNode = XMLHelper.getTextNode(element);
        if (childTextNode == null) {
            throw new ValidationException("ExternalCommunicationSettingLink: content is require!");
        }
        this.content = childTextNode.getNodeValue();

    }

    /**
     * Content is added as a DOM text node. Children from `getChildren` are appended after it, in
     * the order that method returns them.
     */
    public Element exportToElement(final Document doc) throws ValidationException {
        validate();

        Element element;
        element = doc.createElement("ExternalCommunicationSettingLink");

        if (this.content != null) {
            Node n = doc.createTextNode(this.content);
            element.appendChild(n);
        }
        Vector<?> v = getChildren();

        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    public void doSerialize(final OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            // After trimming, the start tag carries at most the NameSpace attribute, and it stays
            // open until the content is written.
            StringBuffer strAttrs = new StringBuffer("<ExternalCommunicationSettingLink ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            StringBuffer strSimple = new StringBuffer(">");
            // Because `validate` has already rejected null content, this path writes `>`, the
            // content after `checkXMLContent`, and the end tag, then returns. For example, with
            // namespace "agent" and content "abc", and assuming `checkXMLContent` returns "abc"
            // unchanged, the output is `<ExternalCommunicationSettingLink
            // NameSpace="agent">abc</ExternalCommunicationSettingLink>`.
            if (this.content != null) {
                strSimple.append(AbstractSchema.checkXMLContent(this.content));
                strSimple.append("</ExternalCommunicationSettingLink>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                return;
            }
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

            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</ExternalCommunicationSettingLink>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // As in the parent class, an I/O failure becomes a `ValidationException` that carries
            // only the message.
            throw new ValidationException(e.getMessage());
        }
    }

}
