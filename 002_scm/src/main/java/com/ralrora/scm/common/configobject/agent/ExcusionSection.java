/*
 * Describes an "agent"-namespace element that carries no attributes of its own and exists only to
 * wrap child objects. It is written out either as a DOM Element or as UTF-8 bytes on a stream, and
 * each child, taken in getChildren order, writes itself. The SAX parsing hooks are all empty, so
 * attributes, text and child objects handed over while parsing are discarded. importFromElement
 * only checks the tag name.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ExcusionSection extends AbstractSchema {

    private static final long serialVersionUID = 1L;

    public ExcusionSection() {
        nameSpace = "agent"; //$NON-NLS-1$
    }

    public String getObjectTypeName() {
        return "ExcusionSection"; //$NON-NLS-1$
    }

    public int getObjectType() {
        return 328123;
    }

    public void validate() throws ValidationException {
    }

    /**
     * Empty body: a child object built by the SAX parser is dropped here and is never attached to
     * this section.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
    }

    public void setReadonly() {
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // Only the tag name is checked. Child elements of the imported element are not read, so an
        // imported section starts with whatever children it already held.
        if (!"ExcusionSection".equals(element.getNodeName())) //$NON-NLS-1$
            throw new ValidationException("ExcusionSection: can't import element(" + element.getNodeName() + ")!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    }

    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("ExcusionSection"); //$NON-NLS-1$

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
            // Each attribute is appended with a trailing space that the trim on the write removes.
            // With no children the output is exactly <ExcusionSection NameSpace="agent"/>.
            StringBuffer strAttrs = new StringBuffer("<ExcusionSection "); //$NON-NLS-1$


            if ((nameSpace != null) && (nameSpace.trim().length() > 0))
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8")); //$NON-NLS-1$
            boolean closed = false;

            Vector<?> v = getChildren();
            int cNum = v.size();

            // The start tag is closed with '>' only when children exist. This choice also selects
            // the end tag: a full </ExcusionSection> after the children, or "/>" when there are
            // none.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }

            if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
            else os_for_xml_generating.write("</ExcusionSection>".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            // Only the I/O error's message is carried into the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
