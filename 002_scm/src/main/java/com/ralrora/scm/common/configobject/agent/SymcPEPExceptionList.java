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
* SymcPEPExceptionList schema object
*/
public class SymcPEPExceptionList extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/**
	 * Registers the only child group under key 328001; every accessor below looks the group up by
	 * the same key, so these numbers must change together.
	 */
	public SymcPEPExceptionList()
    {
        nameSpace = "agent";
        //Initialize the children group
        children.put(328001,new ChildGroup(0,Integer.MAX_VALUE));
    }

    public String getObjectTypeName()
    {
        return "SymcPEPExceptionList";
    }

    /**
    * Add a SymcPEPSignature object to this schema object.
    */
    public void addSymcPEPSignature(SymcPEPSignature value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    /**
    * Insert a SymcPEPSignature object under this schema object with specific index.
    */
    public void addSymcPEPSignature(int index,SymcPEPSignature value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index,value);
    }

    /**
    * Get all SymcPEPSignature objects of this schema.
    */
    public Vector<SymcPEPSignature> getSymcPEPSignature()
    {
        // Returns a new Vector filled from the group, so adding to or removing from it does not
        // change this object, though the elements are the same objects.
        Vector<SymcPEPSignature> v=new Vector<SymcPEPSignature>();
        for(Transportable child:this.children.get(328001))
        {
            v.add((SymcPEPSignature)child);
        }
        return v;
    }

    /**
    * Get the count of SymcPEPSignature object of this schema.
    */
    public int getSymcPEPSignatureCount()
    {
        ChildGroup childGroup=this.children.get(328001);
        return childGroup.size();
    }

    /**
    * Get a SymcPEPSignature object with specific index.
    */
    public SymcPEPSignature getSymcPEPSignature(int index)
    {
        ChildGroup childGroup=this.children.get(328001);
        return (SymcPEPSignature)childGroup.get(index);
    }

    /**
    * Replace a SymcPEPSignature object with specific index to a new SymcPEPSignature object.
    */
    public void setSymcPEPSignature(int index,SymcPEPSignature value)
    {
        if(isReadonly())
        {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index,value);
    }

    /**
    * Remove a SymcPEPSignature object of this schema.
    */
    public void removeSymcPEPSignature(SymcPEPSignature value)
    {
        removeChild(value);
    }

    /**
    * Get the object type value of this object
    */
    public int getObjectType()
    {
        // SymcPEPSettingGroup uses this same value as the key of its child group for this type.
        return 328000;
    }

    /**
    * Check the integrity of this schema object.
    */
    public void validate() throws ValidationException
    {
    }

    /**
    * Place sub object to this object.
    */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
        // Any other kind of child is dropped without error. The readonly Error from
        // addSymcPEPSignature is not caught by these handlers and escapes unwrapped.
        if(sonObject instanceof SymcPEPSignature)
        {
            try
            {
                SymcPEPSignature obj=(SymcPEPSignature)sonObject;
                this.addSymcPEPSignature(obj);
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
    }

    /**
    * Set the schema and its children to readonly status.
    */
    public void setReadonly()
    {
        // Each SymcPEPSignature is marked too, so none can be changed through a getter after this
        // object is locked.
        super.setReadonly();
        // The count is read once before the loop.
        int objCnt=this.getSymcPEPSignatureCount();
        for(int i=0;i<objCnt;i++)
        {
            this.getSymcPEPSignature(i).setReadonly();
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
        if(!"SymcPEPExceptionList".equals(element.getNodeName()))
        {
            throw new ValidationException("SymcPEPExceptionList: can't import element("+element.getNodeName()+")!");
        }
        ArrayList<Element> v=null;
        SymcPEPSignature symcPEPSignatureObj=null;
        // Children are appended to whatever this object already holds, so importing twice doubles
        // the list; if one child fails to import, the ones before it stay added.
        v=XMLHelper.getChildElementByName(element,"SymcPEPSignature");
        for(int i=0;i<v.size();i++)
        {
            symcPEPSignatureObj=new SymcPEPSignature();
            symcPEPSignatureObj.importFromElement(v.get(i));
            this.addSymcPEPSignature(symcPEPSignatureObj);
        }
    }

    /**
    * Export the schema object as an xml element
    */
    public Element exportToElement(Document doc) throws ValidationException
    {
        this.validate();
        Element element=doc.createElement("SymcPEPExceptionList");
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
            // The tag is left open so it can end as "/>" or as ">" followed by the children and
            // the end tag.
            StringBuffer strAttrs=new StringBuffer("<SymcPEPExceptionList ");
            if(nameSpace!=null&&nameSpace.trim().length()>0)
            {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed=false;
            Vector<?> v=getChildren();
            int cNum=v.size();
            // An empty list is written as a self-closing tag, e.g. <SymcPEPExceptionList
            // NameSpace="agent"/>.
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
                os_for_xml_generating.write("</SymcPEPExceptionList>".getBytes("UTF-8"));
            }
        }
        catch(IOException exp)
        {
            throw new ValidationException(exp.getMessage());
        }
    }
}
