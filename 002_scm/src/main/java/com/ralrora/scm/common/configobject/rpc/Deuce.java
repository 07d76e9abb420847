/*
 * Holds one required Signature string as a schema object in the rpc namespace and converts it
 * between three forms: SAX attributes (initByAttributes), a DOM element (importFromElement and
 * exportToElement), and UTF-8 XML text written to a stream (doSerialize). Both export paths call
 * validate before producing anything, so a Deuce without a signature is never written out. After
 * setReadonly, setSignature refuses changes, but the two import paths assign the field directly.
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

public class Deuce extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
		
	/**
	 * Required: validate, initByAttributes and importFromElement all reject a null or missing
	 * value.
	 */
	private String signature;	

	public Deuce()
	{
		this.nameSpace = "rpc";
	}
	@Override
	public String getObjectTypeName() 
	{
		return "Deuce";
	}

	public String getSignature() 
	{
		return this.signature;
	}
	
	/**
	 * Throws Error rather than an exception, so callers that catch Exception will not stop it when
	 * the object is readonly.
	 */
	public void setSignature(String value) 
	{
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.signature = value;		
	}	

	public int getObjectType() 
	{
		return 262225;
	}
	
	public void validate() throws ValidationException
	{
		if(this.signature == null)
			throw new ValidationException("Deuce/Signature: attribute is required!");		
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
    		// A missing Signature raises ValidationException, and the catches below wrap it in
    		// SAXException so the SAX parse fails with that cause attached.
    		String value = attris.getValue("Signature");
    		if( value == null )
    		    throw new ValidationException("Deuce/Signature: attribute is required!");
    		this.signature = value;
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
    	if(!"Deuce".equals(element.getNodeName()))
			throw new ValidationException("Deuce: can't import element(" + element.getNodeName() + ")!");

    	String value = XMLHelper.getAttribute(element, "Signature");
		if( value == null )
		    throw new ValidationException("Deuce/Signature: attribute is required!");
		this.signature = value;
	}
	
	public Element exportToElement(Document doc) throws ValidationException    
    {
	    // Throws ValidationException before any element is created if signature is null.
	    this.validate();
	        
	    Element element = doc.createElement("Deuce");
        
	    if(this.signature != null)
			element.setAttribute("Signature", signature);
		
		// Children come from the inherited getChildren and are exported recursively into the same
		// Document, in that order, so they can be appended here.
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
    		    		
    		// Each attribute is appended with a trailing space, and the buffer is trimmed before
    		// writing, so the output is <Deuce Signature="x" NameSpace="rpc" with the closing />
    		// or > directly after the last quote (x being the checkXMLContent result).
    		StringBuffer strAttrs = new StringBuffer("<Deuce ");    		    		
		    if(this.signature != null)
        		strAttrs.append("Signature=\"").append(checkXMLContent(signature)).append("\" ");
		    if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
	    		strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
		    os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));    				
    			    		    		    				    	
    		boolean closed = false;
    		
    		Vector<?> v = this.getChildren();
    		int cNum = v.size();
    		
    		// With no children the tag self-closes; otherwise '>' is written, each child
    		// serializes itself to the same stream, and </Deuce> follows them.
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
    			os_for_xml_generating.write("</Deuce>".getBytes("UTF-8"));
    		}    				    			    			    				    		
    	}
    	catch (IOException e) {throw new ValidationException(e.getMessage());}
    }    
}
