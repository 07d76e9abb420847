/*
 * Represents a named PEP setting group: a required Name attribute plus a single optional
 * SymcPEPExceptionList child kept in the base class child group 328000. Parsing goes either
 * through the SAX callbacks, where initByAttributes sets Name and placeSonObject attaches the
 * list, or through importFromElement, which builds the list from the first matching child element.
 * exportToElement and doSerialize both validate Name first, then write the attached list through
 * its own export or serialize method. setReadonly freezes this group and then the attached list,
 * which in turn freezes its signatures.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
* SymcPEPSettingGroup schema object
*/
public class SymcPEPSettingGroup extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/**
    * "Name" attribute
    */
    private String name;

    public SymcPEPSettingGroup()
    {
        nameSpace = "agent";
        //Initialize the children group
        children.put(328000,new ChildGroup(0,1));
    }

    public String getObjectTypeName()
    {
        return "SymcPEPSettingGroup";
    }

    /**
    * Get the value of "Name" attribute
    */
    public String getName()
    {
        return name;
    }

    /**
    * Set the value of "Name" attribute
    */
    public void setName(String value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        name=value;
    }

    /**
    * Get the optional SymcPEPExceptionList object of this schema.
    */
    public SymcPEPExceptionList getOptSymcPEPExceptionList()
    {
        ChildGroup childGroup=this.children.get(328000);
        // Only the first entry is examined; an empty group yields null rather than an exception.
        if(childGroup.size()>0)
        {
            return (SymcPEPExceptionList)childGroup.get(0);
        }
        return null;
    }

    /**
    * Set the optional SymcPEPExceptionList object of this schema.
    */
    public void setOptSymcPEPExceptionList(SymcPEPExceptionList value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null removes the current list if one is attached and does nothing otherwise; a
        // non-null list is handed to setChild.
        if(value==null)
        {
            SymcPEPExceptionList obj=getOptSymcPEPExceptionList();
            if(obj!=null)
            {
                removeChild(obj);
            }
        }
        else
        {
            setChild(value);
        }
    }

    /**
    * Get the object type value of this object
    */
    public int getObjectType()
    {
        return 327999;
    }

    /**
    * Check the integrity of this schema object.
    */
    public void validate() throws ValidationException
    {
        // Name is the only required value; the exception list may be absent.
        if(name==null)
        {
            throw new ValidationException("SymcPEPSettingGroup/Name: attribute is required!");
        }
    }

    /**
    * Place sub object to this object.
    */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Only a SymcPEPExceptionList is attached; any other child type the parser hands over is
        // dropped silently.
        if(sonObject instanceof SymcPEPExceptionList)
        {
            try
            {
                SymcPEPExceptionList obj=(SymcPEPExceptionList)sonObject;
                this.setOptSymcPEPExceptionList(obj);
            }
            catch(RuntimeException exp)
            {
                // The readonly refusal in setOptSymcPEPExceptionList is an Error, so it passes
                // both catch blocks unwrapped instead of becoming a SAXException.
                throw new SAXException(exp);
            }
            catch(Exception exp)
            {
                throw new SAXException(exp);
            }
        }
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
            // A missing Name raises ValidationException, which the outer catch then wraps into the
            // SAXException the parser expects.
            value=attris.getValue("Name");
            if(value==null)
            {
                throw new ValidationException("SymcPEPSettingGroup/Name: attribute is required!");
            }
            name=value;
        }
        catch(RuntimeException exp)
        {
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
        // The list is frozen after this object; SymcPEPExceptionList.setReadonly then marks each
        // of its SymcPEPSignature children in turn.
        if(this.getOptSymcPEPExceptionList()!=null)
        {
            this.getOptSymcPEPExceptionList().setReadonly();
        }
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
        if(!"SymcPEPSettingGroup".equals(element.getNodeName()))
        {
            throw new ValidationException("SymcPEPSettingGroup: can't import element("+element.getNodeName()+")!");
        }
        String value=null;
        ArrayList<Element> v=null;
        // Name is assigned before the child list is read, so a failure while importing the list
        // leaves the new name set but no list attached.
        value=XMLHelper.getAttribute(element,"Name");
        if(value==null)
        {
            throw new ValidationException("SymcPEPSettingGroup/Name: attribute is required!");
        }
        name=value;
        SymcPEPExceptionList symcPEPExceptionListObj=null;
        v=XMLHelper.getChildElementByName(element,"SymcPEPExceptionList");
        // Only the first SymcPEPExceptionList child element is imported and any further ones are
        // ignored. The list is filled completely before it is attached.
        if(v.size()>0)
        {
            symcPEPExceptionListObj=new SymcPEPExceptionList();
            symcPEPExceptionListObj.importFromElement(v.get(0));
            this.setOptSymcPEPExceptionList(symcPEPExceptionListObj);
        }
    }

    /**
    * Export the schema object as an xml element
    */
    public Element exportToElement(Document doc) throws ValidationException
    {
        // validate guarantees Name is non-null, so the Name attribute is always written.
        this.validate();
        Element element=doc.createElement("SymcPEPSettingGroup");
        if(name!=null)
        {
            element.setAttribute("Name",name);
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
            this.validate();
            StringBuffer strAttrs=new StringBuffer("<SymcPEPSettingGroup ");
            if(name!=null)
            {
                strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
            }
            if(nameSpace!=null&&nameSpace.trim().length()>0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // trim removes the space after the last attribute, so the > or /> written next follows
            // it directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed=false;
            Vector<?> v=getChildren();
            int cNum=v.size();
            // With a list attached, the output is <SymcPEPSettingGroup Name="..."
            // NameSpace="agent"> followed by the serialized list and </SymcPEPSettingGroup>;
            // without one, the tag is self-closed with />.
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
                os_for_xml_generating.write("</SymcPEPSettingGroup>".getBytes("UTF-8"));
            }
        }
        catch(IOException exp)
        {
            // An IOException is reported as a ValidationException carrying only its message; bytes
            // already written are not undone.
            throw new ValidationException(exp.getMessage());
        }
    }
}
