/*
 * Holds a required Letter string and optional Size and Free values stored as Long, in the rpc
 * namespace, and converts them between SAX attributes, a DOM element and UTF-8 XML text. On import
 * the numeric attributes are parsed with Long.valueOf, and a parse failure becomes a
 * ValidationException that names the attribute and the rejected text. validate checks only Letter.
 * As a result, exportToElement and doSerialize refuse a Disk without it but accept absent Size or
 * Free, which are then left out. The setters throw once setReadonly has been called.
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

public class Disk extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
		
	private String letter;	
	/**
	 * Null means the value was not given; both export paths then omit the attribute.
	 */
	private Long size;	
	private Long free;	

	public Disk()
	{
		this.nameSpace = "rpc";
	}
	@Override
	public String getObjectTypeName() 
	{
		return "Disk";
	}

	public String getLetter() 
	{
		return this.letter;
	}
	
	public void setLetter(String value) 
	{
		// Readonly objects reject changes by throwing Error, not a checked exception.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.letter = value;		
	}	

	public Long getOptSize() 
	{
		return this.size;
	}
	
	public void setOptSize(Long value) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.size = value;		
	}	

	public Long getOptFree() 
	{
		return this.free;
	}
	
	public void setOptFree(Long value) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.free = value;		
	}	

	public int getObjectType() 
	{
		return 262239;
	}
	
	public void validate() throws ValidationException
	{
		if(this.letter == null)
			throw new ValidationException("Disk/Letter: attribute is required!");		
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
    		// Every failure in this block, including the ValidationExceptions raised by the
    		// attribute checks, leaves through the outer catches as a SAXException.
    		String value = attris.getValue("Letter");
    		if( value == null )
    		    throw new ValidationException("Disk/Letter: attribute is required!");
    		// Letter is assigned before Size and Free are parsed, so a bad Size still leaves
    		// letter changed.
    		this.letter = value;
    		// Size is optional. A value that is present but non-numeric, such as "12GB", or one
    		// outside the Long range, makes Long.valueOf throw, and this is rethrown as
    		// ValidationException with the offending text.
    		value = attris.getValue("Size");
    		if(value != null)
    		{
    			try
    		    {
    				this.size = Long.valueOf(value);
    		    }
    		    catch (RuntimeException e)
    		    {
    				throw new ValidationException("Disk/Size: invalid attribute value:" + value + "! " + e.getMessage());
    		    }
    			catch (Exception e)
    		    {
    				throw new ValidationException("Disk/Size: invalid attribute value:" + value + "! " + e.getMessage());
    		    }
    		}
    		// Free follows the same rules as Size.
    		value = attris.getValue("Free");
    		if(value != null)
    		{
    			try
    		    {
    				this.free = Long.valueOf(value);
    		    }
    		    catch (RuntimeException e)
    		    {
    				throw new ValidationException("Disk/Free: invalid attribute value:" + value + "! " + e.getMessage());
    		    }
    			catch (Exception e)
    		    {
    				throw new ValidationException("Disk/Free: invalid attribute value:" + value + "! " + e.getMessage());
    		    }
    		}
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
    	if(!"Disk".equals(element.getNodeName()))
			throw new ValidationException("Disk: can't import element(" + element.getNodeName() + ")!");

    	// Same rules as initByAttributes, but failures surface directly as ValidationException
    	// instead of being wrapped in SAXException.
    	String value = XMLHelper.getAttribute(element, "Letter");
		if( value == null )
		    throw new ValidationException("Disk/Letter: attribute is required!");
		this.letter = value;
		value = XMLHelper.getAttribute(element, "Size");
		if(value != null)
		{
			try
		    {
				this.size = Long.valueOf(value);
		    }
			catch (Exception e)
		    {
				throw new ValidationException("Disk/Size: invalid attribute value:" + value + "! " + e.getMessage());
		    }
		}
		value = XMLHelper.getAttribute(element, "Free");
		if(value != null)
		{
			try
		    {
				this.free = Long.valueOf(value);
		    }
			catch (Exception e)
		    {
				throw new ValidationException("Disk/Free: invalid attribute value:" + value + "! " + e.getMessage());
		    }
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException    
    {
	    // Fails before creating any element when Letter is null.
	    this.validate();
	        
	    Element element = doc.createElement("Disk");
        
	    if(this.letter != null)
			element.setAttribute("Letter", letter);
		
	    // Numbers are written with Long.toString, so a Size of 500 becomes the attribute text
	    // "500".
	    if(this.size != null)
			element.setAttribute("Size", size.toString());
		
	    if(this.free != null)
			element.setAttribute("Free", free.toString());
		
		
		// Any children are exported recursively with the same Document.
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
    		    		
    		StringBuffer strAttrs = new StringBuffer("<Disk ");    		    		
		    if(this.letter != null)
        		strAttrs.append("Letter=\"").append(checkXMLContent(letter)).append("\" ");
		    // The numeric values are appended as is, while Letter passes through checkXMLContent.
		    if(this.size != null)
        		strAttrs.append("Size=\"").append(size.toString()).append("\" ");
		    if(this.free != null)
        		strAttrs.append("Free=\"").append(free.toString()).append("\" ");
		    if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
	    		strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		    // Trimming drops the last trailing space, so the closing /> or > follows the final
		    // attribute quote directly.
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));    				
    			    		    		    				    	
    		boolean closed = false;
    		
    		Vector<?> v = this.getChildren();
    		int cNum = v.size();
    		
    		// A Disk with no children ends as a self-closing tag, e.g. <Disk Letter="x" Size="500"
    		// NameSpace="rpc"/>; otherwise the children are written between > and </Disk>.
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
    			os_for_xml_generating.write("</Disk>".getBytes("UTF-8"));
    		}    				    			    			    				    		
    	}
    	catch (IOException e) {throw new ValidationException(e.getMessage());}
    }    
}
