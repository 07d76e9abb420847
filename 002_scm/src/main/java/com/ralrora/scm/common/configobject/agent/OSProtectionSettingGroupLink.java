/*
 * Wraps a single text value as an OSProtectionSettingGroupLink element with no attributes of its
 * own. The SAX path stores the text through putTextContent, importFromElement reads it from the
 * element's text node, and both export paths call validate, so they refuse to run until content is
 * non-null.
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

public class OSProtectionSettingGroupLink extends AbstractSchema
{

    private static final long serialVersionUID = 1L;
    /**
     * Holds the element's text, unescaped; it is escaped only when doSerialize writes it.
     */
    private String content;

    public OSProtectionSettingGroupLink()
    {
        nameSpace = "agent";
    }

    public String getObjectTypeName()
    {
        return "OSProtectionSettingGroupLink";
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        } else
        {
            // Null is accepted here, but validate will then reject the object on export.
            content = value;
            return;
        }
    }

    public int getObjectType()
    {
        return 0x50045;
    }

    public void validate()
        throws ValidationException
    {
        // Content is the only requirement; an empty string passes.
        if(content == null)
            throw new ValidationException("OSProtectionSettingGroupLink: content is required!");
        else
            return;
    }

    public void placeSonObject(AbstractSchema sonObject)
        throws SAXException
    {
    }

    public void putTextContent(String textContent)
        throws SAXException
    {
        // Replaces any earlier text, so if the parser delivers the text in several calls only the
        // last piece is kept.
        content = textContent;
    }

    /**
     * The element has no attributes to read, so this does nothing.
     */
    public void initByAttributes(Attributes attributes)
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

    public void importFromElement(Element element)
        throws ValidationException
    {
        if(!"OSProtectionSettingGroupLink".equals(element.getNodeName()))
            throw new ValidationException("OSProtectionSettingGroupLink: can't import element(" + element.getNodeName() + ")!");
        // An element with no text node is rejected instead of being imported as null content.
        Node node = XMLHelper.getTextNode(element);
        if(node == null)
        {
            throw new ValidationException("OSProtectionSettingGroupLink: content is require!");
        } else
        {
            content = node.getNodeValue();
            return;
        }
    }

    public Element exportToElement(Document document)
        throws ValidationException
    {
        validate();
        Element element = document.createElement("OSProtectionSettingGroupLink");
        if(content != null)
        {
            // The text goes in as a DOM text node, so the DOM serializer, not this class, escapes
            // it.
            Node node = document.createTextNode(content);
            element.appendChild(node);
        }
        Vector vector = getChildren();
        for(int i = 0; i < vector.size(); i++)
        {
            Transportable transportable = (Transportable)vector.get(i);
            element.appendChild(transportable.exportToElement(document));
        }

        return element;
    }

    public void doSerialize(OutputStream outputstream)
        throws ValidationException
    {
        try
        {
            validate();
            boolean hasChildren = false;
            // The open tag carries only the NameSpace attribute, set to "agent" by the
            // constructor.
            StringBuffer openTag = new StringBuffer("<OSProtectionSettingGroupLink ");
            if(nameSpace != null && nameSpace.trim().length() > 0)
                openTag.append("NameSpace=\"").append(nameSpace).append("\" ");
            outputstream.write(openTag.toString().trim().getBytes("UTF-8"));
            StringBuffer simpleContent = new StringBuffer(">");
            // Content is never null here, since validate has just checked it, so the element is
            // always written as open tag, escaped text and end tag in one write, and the method
            // returns.
            if(content != null)
            {
                simpleContent.append(AbstractSchema.checkXMLContent(content));
                simpleContent.append("</OSProtectionSettingGroupLink>");
                outputstream.write(simpleContent.toString().getBytes("UTF-8"));
                return;
            }
            Vector vector = getChildren();
            int childCount = vector.size();
            if(childCount > 0)
            {
                outputstream.write(62);
                hasChildren = true;
                for(int j = 0; j < vector.size(); j++)
                {
                    Transportable transportable = (Transportable)vector.get(j);
                    transportable.doSerialize(outputstream);
                }

            }
            if(!hasChildren)
                outputstream.write("/>".getBytes("UTF-8"));
            else
                outputstream.write("</OSProtectionSettingGroupLink>".getBytes("UTF-8"));
            return;
        }
        catch(IOException e)
        {
            throw new ValidationException(e.getMessage());
        }
    }
}
