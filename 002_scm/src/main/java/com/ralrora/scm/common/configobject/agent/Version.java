/*
 * Holds one text value for an agent "Version" element and carries it between SAX, DOM and streamed
 * XML. The value arrives as element text, through putTextContent while parsing or from the
 * element's text node on import. It leaves as a DOM text node or as text between the start and end
 * tags. No attributes are read, and the only attribute written is NameSpace in doSerialize.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Version
    extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    private String content;
    public Version()
    {
        this.nameSpace = "agent";
    }
    
    public String getObjectTypeName()
    {
        return "Version";
    }
    
    public String getOptContent()
    {
        return this.content;
    }
    
    public void setOptContent(String value)
    {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.content = value;
    }
    
    public int getObjectType()
    {
        return 328144;
    }
    
    public void validate()
        throws com.ralrora.scm.common.configobject.ValidationException
    {
    }
    
    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
    }
    
    /**
     * Replaces content rather than appending, so if the parser delivers text in several calls only
     * the last piece is kept.
     */
    public void putTextContent(String tContent)
        throws SAXException
    {
        this.content = tContent;
    }
    
    public void initByAttributes(Attributes attris)
        throws SAXException
    {
    }
    
    public void setReadonly()
    {
        super.setReadonly();
    }
    
    public void checkIntegrity()
        throws SAXException
    {
    }
    
    public void importFromElement(org.w3c.dom.Element element)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        // The node name must be exactly "Version". When XMLHelper.getTextNode returns null, the
        // previous content is kept.
        if (!"Version".equals(element.getNodeName())) {
            throw new ValidationException("Version: can't import element(" + element.getNodeName() + ")!");
        }
        Node childTextNode = XMLHelper.getTextNode(element);
        if (childTextNode != null) {
            this.content = childTextNode.getNodeValue();
        }
    }
    
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        validate();
        org.w3c.dom.Element element = doc.createElement("Version");
        // The text node is appended before any exported children, so it becomes the element's
        // first child.
        if (this.content != null)
        {
            Node n = doc.createTextNode(this.content);
            element.appendChild(n);
        }
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }
    
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws com.ralrora.scm.common.configobject.ValidationException
    {
        try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<Version ");
            if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // The buffer starts with ">" to close the start tag. With content "2.0" the full
            // output is <Version NameSpace="agent">2.0</Version>, and children are not written at
            // all in this branch.
            StringBuffer strSimple = new StringBuffer(">");
            if (this.content != null)
            {
                strSimple.append(AbstractSchema.checkXMLContent(this.content));
                strSimple.append("</Version>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            }
            else
            {
                // Reached only when content is null. Here the element is either self-closed or
                // wrapped around its serialized children.
                boolean closed = false;
                Vector<?> v = getChildren();
                int cNum = v.size();
                if (cNum > 0)
                {
                    os_for_xml_generating.write(62);
                    closed = true;
                    for (int i = 0; i < v.size(); i++) {
                        Transportable t = (Transportable)v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }
                }
                if (!closed) {
                    os_for_xml_generating.write("/>".getBytes("UTF-8"));
                } else {
                    os_for_xml_generating.write("</Version>".getBytes("UTF-8"));
                }
            }
        }
        catch (IOException ioe)
        {
            throw new ValidationException(ioe.getMessage());
        }
    }
}
