/*
 * Represents an element in the "agent" namespace whose value is a single text string, read from
 * SAX text events or a DOM text node and written back to a DOM element or a UTF-8 byte stream. It
 * has no attributes and validate accepts any state, so a null content is allowed and changes only
 * the output form.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Actions
    extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    /**
     * Null means no text; doSerialize then falls back to the child-based form.
     */
    private String content;

    public Actions ()
    {
        nameSpace = "agent";
    }

    public String getObjectTypeName ()
    {
        return "Actions";
    }

    public String getOptContent ()
    {
        return content;
    }

    public void setOptContent (String value)
    {
        if (isReadonly() == true) {
            throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }

    public int getObjectType ()
    {
        return 328044;
    }

    public void validate ()
        throws ValidationException
    {
    }

    public void placeSonObject (AbstractSchema sonObject)
        throws SAXException
    {
    }

    public void putTextContent (String tContent)
        throws SAXException
    {
        // Replaces any earlier text rather than appending to it.
        content = tContent;
    }

    public void initByAttributes (Attributes attris)
        throws SAXException
    {
    }

    public void setReadonly ()
    {
        super.setReadonly();
    }

    public void checkIntegrity ()
        throws SAXException
    {
    }

    public void importFromElement (Element element)
        throws ValidationException
    {
        if ("Actions".equals(element.getNodeName()) != true) {
            throw new ValidationException("Actions: can't import element(" + element.getNodeName() + ")!");
        }
        {
            // When the element has no text node the current content is left unchanged instead of
            // being set to null.
            org.w3c.dom.Node childTextNode = XMLHelper.getTextNode(element);
            if (childTextNode != null) {
                content = childTextNode.getNodeValue();
            }
        }
    }

    public Element exportToElement (Document doc)
        throws ValidationException
    {
        validate();
        Element element = doc.createElement("Actions");
        // Text is appended before any children, so it comes first in the DOM element.
        if (content != null) {
            org.w3c.dom.Node n = doc.createTextNode(content);
            element.appendChild(n);
        }
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize (OutputStream os_for_xml_generating)
        throws ValidationException
    {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer("<" + "Actions ");
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            StringBuffer strSimple = new StringBuffer(">");
            // With content present the children are not written at all; an empty string still
            // yields an open and a close tag, as <Actions NameSpace="agent"></Actions>, with the
            // text passed through checkXMLContent first.
            if (content != null) {
                strSimple.append(checkXMLContent(content));
                strSimple.append("</" + "Actions" + ">");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            }
            else {
                // Without content the element is self-closed as <Actions NameSpace="agent"/>
                // unless children exist, in which case each child writes its own markup between
                // '>' and the closing tag.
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
                if (closed == false) {
                    os_for_xml_generating.write("/>".getBytes("UTF-8"));
                }
                else {
                    os_for_xml_generating.write(("</" + "Actions" + ">").getBytes("UTF-8"));
                }
            }
        }
        catch (java.io.IOException e) {
            // Only the I/O message is kept in the ValidationException.
            throw new ValidationException(e.getMessage());
        }
    }
}
