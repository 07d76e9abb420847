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
* SymcPEPSettingGroupLink schema object
*/
public class SymcPEPSettingGroupLink extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/**
    * Content of this object.
    */
    private String content;

    /**
     * This object carries only text content; NameSpace is its only attribute.
     */
    public SymcPEPSettingGroupLink()
    {
        nameSpace = "agent";
    }

    public String getObjectTypeName()
    {
        return "SymcPEPSettingGroupLink";
    }

    /**
    * Get the content of this object.
    */
    public String getContent()
    {
        return content;
    }

    /**
    * Set the content of this object.
    */
    public void setContent(String value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        content=value;
    }

    /**
    * Get the object type value of this object
    */
    public int getObjectType()
    {
        return 327766;
    }

    /**
    * Check the integrity of this schema object.
    */
    public void validate() throws ValidationException
    {
        // Only null fails; content comes from the element's text.
        if(content==null)
        {
            throw new ValidationException("SymcPEPSettingGroupLink: content is required!");
        }
    }

    /**
    * ingore place son object, since this schema object no sub object.
    */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    }

    /**
    * This method will be called, when parse the text content of an xml tag.
    */
    public void putTextContent(String tContent) throws SAXException
    {
        // Each call replaces the content instead of appending to it.
        content=tContent;
    }

    /**
    * init schema from attributes
    * @param attris The attributes
    */
    public void initByAttributes(Attributes attris) throws SAXException
    {
    }

    /**
    * Set the schema and its children to readonly status.
    */
    public void setReadonly()
    {
        super.setReadonly();
    }

    /**
    * Do some check after parse the document.
    */
    public void checkIntegrity() throws SAXException
    {
    }

    /**
    * Import the schema object from an xml element
    */
    public void importFromElement(Element element) throws ValidationException
    {
        if(!"SymcPEPSettingGroupLink".equals(element.getNodeName()))
        {
            throw new ValidationException("SymcPEPSettingGroupLink: can't import element("+element.getNodeName()+")!");
        }
        // An element with no text node is rejected; otherwise the value of the node returned by
        // XMLHelper becomes the content.
        Node childTextNode=XMLHelper.getTextNode(element);
        if(childTextNode==null)
        {
            throw new ValidationException("SymcPEPSettingGroupLink: content is require!");
        }
        content=childTextNode.getNodeValue();
    }

    /**
    * Export the schema object as an xml element
    */
    public Element exportToElement(Document doc) throws ValidationException
    {
        this.validate();
        Element element=doc.createElement("SymcPEPSettingGroupLink");
        if(content!=null)
        {
            Node n=doc.createTextNode(content);
            element.appendChild(n);
        }
        Vector<?> v=this.getChildren();
        for(int i=0;i<v.size();i++)
        {
            Transportable t=(Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
    * Serialize the schema object to the output stream
    */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
        try
        {
            // validate rejects null content, so the text branch below is taken and the output
            // always has the form <SymcPEPSettingGroupLink
            // NameSpace="agent">text</SymcPEPSettingGroupLink>.
            this.validate();
            StringBuffer strAttrs=new StringBuffer("<SymcPEPSettingGroupLink ");
            if(nameSpace!=null&&nameSpace.trim().length()>0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // The '>' that ends the open tag is joined to the checked content and the end tag, and
            // all three are written in one call.
            StringBuffer strSimple=new StringBuffer(">");
            if(content!=null)
            {
                strSimple.append(AbstractSchema.checkXMLContent(content));
                strSimple.append("</SymcPEPSettingGroupLink>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                // Returning here skips the child handling below.
                return;
            }
            boolean closed=false;
            Vector<?> v=getChildren();
            int cNum=v.size();
            if(cNum>0)
            {
                os_for_xml_generating.write('>');
                closed=true;
                for(int i=0;i<v.size();i++)
                {
                    Transportable t=(Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if(!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
            {
                os_for_xml_generating.write("</SymcPEPSettingGroupLink>".getBytes("UTF-8"));
            }
        }
        catch(IOException exp)
        {
            throw new ValidationException(exp.getMessage());
        }
    }
}
