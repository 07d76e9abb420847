/*
 * Holds one signature entry with a required string ID, a required integer Action and an optional
 * ExAppList. It moves that entry between three forms: SAX attributes through initByAttributes, a
 * DOM element through importFromElement and exportToElement, and a UTF-8 byte stream through
 * doSerialize. Both readers apply the same rules: a missing ID or Action fails, a non-integer
 * Action fails, and ExAppList is taken only when present. Both writers call validate first, so an
 * object lacking ID or Action produces no output. Setters refuse changes once the object has been
 * set readonly.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
* SymcIPSSignature schema object
*/
public class SymcIPSSignature extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/**
    * "ID" attribute
    */
    private String iD;

    /**
    * "Action" attribute
    */
    private Integer action;

    /**
    * "ExAppList" attribute
    */
    private String exAppList;

    public SymcIPSSignature()
    {
        // Written out as the NameSpace attribute by doSerialize whenever it is non-blank;
        // exportToElement does not emit it.
        nameSpace = "agent";
    }

    public String getObjectTypeName()
    {
        return "SymcIPSSignature";
    }

    /**
    * Get the value of "ID" attribute
    */
    public String getID()
    {
        return iD;
    }

    /**
    * Set the value of "ID" attribute
    */
    public void setID(String value)
    {
        // Error is not an Exception, so this readonly refusal escapes any caller that catches only
        // Exception; the same check guards every setter here.
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        iD=value;
    }

    /**
    * Get the value of "Action" attribute
    */
    public Integer getAction()
    {
        return action;
    }

    /**
    * Set the value of "Action" attribute
    */
    public void setAction(Integer value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        action=value;
    }

    /**
    * Get the value of "ExAppList" attribute,this attribute is optional.
    */
    public String getOptExAppList()
    {
        return exAppList;
    }

    /**
    * Set the value of "ExAppList" attribute,this attribute is optional.
    */
    public void setOptExAppList(String value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        exAppList=value;
    }

    /**
    * Get the object type value of this object
    */
    public int getObjectType()
    {
        return 327998;
    }

    /**
    * Check the integrity of this schema object.
    */
    public void validate() throws ValidationException
    {
        // Only ID and Action are checked, and only for null, so an empty string passes; ExAppList
        // may stay null.
        if(iD==null)
        {
            throw new ValidationException("SymcIPSSignature/ID: attribute is required!");
        }
        if(action==null)
        {
            throw new ValidationException("SymcIPSSignature/Action: attribute is required!");
        }
    }

    /**
    * ingore place son object, since this schema object with no sub object.
    */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    }

    /**
    * ingore put text content, since this schema object has no text.
    */
    public void putTextContent(String tContent) throws SAXException
    {
    }

    /**
    * init schema from attributes
    * @param attris The attributes
    */
    public void initByAttributes(Attributes attris) throws SAXException
    {
        try
        {
            String value=null;
            // Attributes.getValue returns null for an absent attribute, which is what the required
            // checks test for.
            value=attris.getValue("ID");
            if(value==null)
            {
                throw new ValidationException("SymcIPSSignature/ID: attribute is required!");
            }
            // ID is stored before Action is read, so a bad Action leaves this object with the new
            // ID already set.
            iD=value;
            value=attris.getValue("Action");
            if(value==null)
            {
                throw new ValidationException("SymcIPSSignature/Action: attribute is required!");
            }
            try
            {
                // For example, Action="2" stores 2, while Action="high" or Action="" makes
                // Integer.valueOf throw NumberFormatException, reported as an invalid attribute
                // value together with the raw text.
                action=Integer.valueOf(value);
            }
            catch(RuntimeException exp)
            {
                throw new ValidationException("SymcIPSSignature/Action: invalid attribute value:"+value+"! "+exp.getMessage());
            }
            catch(Exception exp)
            {
                throw new ValidationException("SymcIPSSignature/Action: invalid attribute value:"+value+"! "+exp.getMessage());
            }
            value=attris.getValue("ExAppList");
            // An absent ExAppList leaves the field unchanged, which is null on a fresh object.
            if(value!=null)
            {
                exAppList=value;
            }
        }
        catch(RuntimeException exp)
        {
            // Every failure, including the ValidationExceptions raised above, reaches the SAX
            // parser wrapped in a SAXException, the only checked type this method declares.
            throw new SAXException(exp);
        }
        catch(Exception exp)
        {
            throw new SAXException(exp);
        }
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
        // The node name must be exactly SymcIPSSignature; on a mismatch nothing is assigned.
        if(!"SymcIPSSignature".equals(element.getNodeName()))
        {
            throw new ValidationException("SymcIPSSignature: can't import element("+element.getNodeName()+")!");
        }
        String value=null;
        // Same rules as initByAttributes, but failures surface directly as ValidationException
        // instead of being wrapped for the parser.
        value=XMLHelper.getAttribute(element,"ID");
        if(value==null)
        {
            throw new ValidationException("SymcIPSSignature/ID: attribute is required!");
        }
        iD=value;
        value=XMLHelper.getAttribute(element,"Action");
        if(value==null)
        {
            throw new ValidationException("SymcIPSSignature/Action: attribute is required!");
        }
        try
        {
            action=Integer.valueOf(value);
        }
        catch(RuntimeException exp)
        {
            throw new ValidationException("SymcIPSSignature/Action: invalid attribute value:"+value+"! "+exp.getMessage());
        }
        catch(Exception exp)
        {
            throw new ValidationException("SymcIPSSignature/Action: invalid attribute value:"+value+"! "+exp.getMessage());
        }
        value=XMLHelper.getAttribute(element,"ExAppList");
        if(value!=null)
        {
            exAppList=value;
        }
    }

    /**
    * Export the schema object as an xml element
    */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate runs first, so the null checks for ID and Action below always pass and only
        // ExAppList can be left out.
        validate();
        Element element=doc.createElement("SymcIPSSignature");
        if(iD!=null)
        {
            element.setAttribute("ID",iD);
        }
        if(action!=null)
        {
            element.setAttribute("Action",action.toString());
        }
        if(exAppList!=null)
        {
            element.setAttribute("ExAppList",exAppList);
        }
        Vector<?> v=getChildren();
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
            this.validate();
            // Each attribute is appended followed by a space, giving a start tag of the form
            // <SymcIPSSignature ID="..." Action="2" NameSpace="agent" before the closing
            // characters.
            StringBuffer strAttrs=new StringBuffer("<SymcIPSSignature ");
            if(iD!=null)
            {
                // String values pass through AbstractSchema.checkXMLContent before being quoted;
                // Action skips that step because Integer.toString yields only digits and a sign.
                strAttrs.append("ID=\"").append(AbstractSchema.checkXMLContent(iD)).append("\" ");
            }
            if(action!=null)
            {
                strAttrs.append("Action=\"").append(action.toString()).append("\" ");
            }
            if(exAppList!=null)
            {
                strAttrs.append("ExAppList=\"").append(AbstractSchema.checkXMLContent(exAppList)).append("\" ");
            }
            if(nameSpace!=null&&nameSpace.trim().length()>0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // trim drops the trailing space left after the last attribute, so the > or /> written
            // next follows it directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed=false;
            Vector<?> v=getChildren();
            int cNum=v.size();
            // With children, the tag is closed with > and each child serializes itself in
            // getChildren order, followed by an explicit end tag; without children the tag is
            // self-closed with />.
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
                os_for_xml_generating.write("</SymcIPSSignature>".getBytes("UTF-8"));
            }
        }
        catch(IOException exp)
        {
            // A stream failure becomes a ValidationException carrying only the IOException
            // message, and any bytes already written stay in the stream.
            throw new ValidationException(exp.getMessage());
        }
    }
}
