/*
 * Holds one optional HostName string in the rpc namespace for the computer entries that Domain
 * collects as children, and converts it between SAX attributes, a DOM element and UTF-8 XML text.
 * Its object type equals the key of Domain's computer child group. Domain.setReadonly calls
 * setReadonly here, after which HostName changes are refused.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class DomainComputer extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
		
	/**
	 * Optional: when null, neither export form writes a HostName attribute.
	 */
	private String hostName;	

	public DomainComputer()
	{
		this.nameSpace = "rpc";
	}
	@Override
	public String getObjectTypeName() 
	{
		return "DomainComputer";
	}

	public String getOptHostName() 
	{
		return this.hostName;
	}
	
	/**
	 * Throws Error, not an exception, once this object or its parent Domain has been made
	 * readonly.
	 */
	public void setOptHostName(String value) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.hostName = value;		
	}	

	public int getObjectType() 
	{
		return 262198;
	}
	
	/**
	 * No fields are required, so both export paths accept an empty DomainComputer.
	 */
	public void validate() throws ValidationException
	{
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}
	
	public void putTextContent(String tContent)throws SAXException
	{
	}
	
	public void initByAttributes(Attributes attris) throws SAXException
	{
    	try
    	{    		    		
        	// An absent HostName keeps any earlier value rather than clearing it.
        	String value = attris.getValue("HostName");
        	if(value != null)
        	    this.hostName = value;
    	}
    	catch (RuntimeException e){throw new SAXException(e);}
    	catch (Exception e){throw new SAXException(e);}
	}
		
	public void setReadonly()
	{
		super.setReadonly();
	}
	
	public void checkIntegrity() throws SAXException{}
	
    public void importFromElement(Element element) throws ValidationException  
	{
    	// The name check is case-sensitive, so an element named domainComputer is refused.
    	if(!"DomainComputer".equals(element.getNodeName()))
			throw new ValidationException("DomainComputer: can't import element(" + element.getNodeName() + ")!");

    	String value = XMLHelper.getAttribute(element, "HostName");
		if(value != null)
			this.hostName = value;
		
	}
	
	public Element exportToElement(Document doc) throws ValidationException    
    {
	    this.validate();
	        
	    Element element = doc.createElement("DomainComputer");
        
	    if(this.hostName != null)
			element.setAttribute("HostName", hostName);
		

		// Any inherited children are exported recursively with the same Document.
		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
					
		return element;			
	}
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
    	try
    	{					     
    		this.validate();
    		    		
    		// Without a HostName and without children this writes <DomainComputer
    		// NameSpace="rpc"/>, because the trailing space is trimmed before the bytes are
    		// written.
    		StringBuffer strAttrs = new StringBuffer("<DomainComputer ");    		    		
		    if(this.hostName != null)
        		strAttrs.append("HostName=\"").append(checkXMLContent(hostName)).append("\" ");
		    if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
	    		strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));    				
    			    		    		    				    	
    		boolean closed = false;
    		
    		Vector<?> v = this.getChildren();
    		int cNum = v.size();
    		
    		// With children, '>' is written and closed is set, so the matching </DomainComputer>
    		// is written after them instead of />.
    		if(cNum > 0)
    		{
    			os_for_xml_generating.write('>');
    			closed = true;
    			for(int i = 0; i < v.size(); i++)
    			{
    				Transportable t = (Transportable)v.get(i);
    				t.doSerialize(os_for_xml_generating);
    			}				     					    			
    		}
			    				        		    		
    		if(!closed)
    			os_for_xml_generating.write("/>".getBytes("UTF-8"));
    		else
    		{
    			os_for_xml_generating.write("</DomainComputer>".getBytes("UTF-8"));
    		}    				    			    			    				    		
    	}
    	catch (IOException e) {throw new ValidationException(e.getMessage());}
    }    
}
