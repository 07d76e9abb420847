/*
 * Carries three optional string attributes of a policy source, Id, Name and Version, in the
 * "agent" namespace, and registers no child group of its own. Values arrive from SAX attributes
 * through initByAttributes or from a DOM element through importFromElement. They leave through
 * exportToElement or doSerialize, where a null field means the attribute is absent and is omitted.
 * Setters refuse changes once setReadonly has been called. PolicySourceList holds these objects in
 * its child group keyed by 327775, the value getObjectType returns here.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * PolicySource : ConfigureObject
 */
public class PolicySource extends AbstractSchema
{
    private static final long serialVersionUID = 1L;
    /**
     * null means unset; none of the three fields has a default.
     */
    private String id;
    private String name;
    private String version;

    /**
     * Constructor
     */
    public PolicySource()
    {
        this.nameSpace = "agent";
        
        
    }
    public String getObjectTypeName()
    {
        return "PolicySource";
    }

    public String getOptId()
    {
        return id;
    }
    public void setOptId(String value)
    {
        // Throws Error, not an exception, once the object is read-only; the other two setters
        // behave the same way.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.id = value;
    }
    public String getOptName()
    {
        return name;
    }
    public void setOptName(String value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.name = value;
    }
    public String getOptVersion()
    {
        return version;
    }
    public void setOptVersion(String value)
    {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.version = value;
    }

    /**
     * Get object type
     */
    public int getObjectType()
    {
        // PolicySourceList uses this same number as the key of its child group.
        return 327775;
    }

    /**
     *  validate 
     */
    @Override
    public void validate() throws ValidationException
    {
    }


    /**
     * put sub object
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    }
    public void putTextContent(String tContent)  throws SAXException
    {
        
    }
    /**
     * Only attributes that are present overwrite a field, so an object that already has values
     * keeps those whose attributes are missing. Fields are assigned directly, so the read-only
     * check in the setters does not run here. Any exception is rethrown as SAXException.
     */
    public void initByAttributes(Attributes attris)  throws SAXException
    {
        try{
        String value = attris.getValue("Id");
        if(value != null)
            id = value;
        value = attris.getValue("Name");
        if(value != null)
            name = value;
        value = attris.getValue("Version");
        if(value != null)
            version = value;
        }
         catch (RuntimeException rx)
        {
            throw new SAXException(rx);
        }
        catch (Exception ex)
        {
            throw new SAXException(ex);
        }

    
    }

    /**
     * set read only
     */
    @Override
    public void setReadonly()
    {
        super.setReadonly();
        
    }
    
	/**
	 * check integrity
	 */
	@Override
    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Import object from XML element
     */
    public void importFromElement(Element element) throws ValidationException
    {
    	if(!"PolicySource".equals(element.getNodeName()))
    		throw new ValidationException("PolicySource: can't import element("+element.getNodeName()+")!");

    	// Same overwrite rule as initByAttributes: an attribute the element lacks leaves the field
    	// as it was.
    	String value = XMLHelper.getAttribute(element,"Id");
    	if(value != null)
    		this.id = value;
    	value = XMLHelper.getAttribute(element,"Name");
    	if(value!=null)
    		this.name = value;
    	value = XMLHelper.getAttribute(element,"Version");
    	if(value!=null)
    		this.version = value;
    }

    /**
     * export object to XML element
     * @param doc DOM DOC object
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
    	validate();
    		
    	Element element = doc.createElement("PolicySource");

    	// Attributes are set only for non-null fields, so a null field disappears on export and
    	// stays null after re-import.
    	if(id!=null)
    		element.setAttribute("Id",id);
    	if(name!=null)
    		element.setAttribute("Name",name);
    	if(version!=null)
    		element.setAttribute("Version",version);

    	Vector<?> v = getChildren();
    	for (int i=0;i<v.size();i++)
    	{
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}

    	return element;
    }
    public void doSerialize(java.io.OutputStream os_for_xml_generating)  throws ValidationException
    {
        try
        {
            validate();
            // Attributes are written in the fixed order Id, Name, Version, NameSpace, each
            // followed by a space that trim removes at the end. The three field values pass
            // through checkXMLContent before being quoted; nameSpace is appended without that
            // call. For example, with id and version set, name null and no children, the tag is
            // <PolicySource Id="..." Version="..." NameSpace="agent"/>.
            StringBuffer strAttrs = new StringBuffer("<PolicySource ");
            
                if(id != null)
                    strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
                if(name != null)
                    strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
                if(version != null)
                    strAttrs.append("Version=\"").append(checkXMLContent(version)).append("\" ");
                if(nameSpace != null && nameSpace.trim().length() >0)
                    strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
                os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

                boolean closed=false;
                Vector<?> v = getChildren();
                int cNum = v.size();
                if(cNum > 0)
                {
                    os_for_xml_generating.write('>');
                    closed = true;
                    for (int i=0;i<v.size();i++)
                    {
                        Transportable t = (Transportable)v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }

                }
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</PolicySource>".getBytes("UTF-8"));

        }
        catch (java.io.IOException iox)
        {
            // Only the message of the IOException survives in the ValidationException.
            throw new ValidationException(iox.getMessage());
        }
    }

}
