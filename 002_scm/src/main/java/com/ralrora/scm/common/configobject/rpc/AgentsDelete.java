/*
 * Carries a required Result string and an optional ErrorLine string as an XML element named
 * AgentsDelete in the rpc namespace. Values come in from a SAX parse through initByAttributes or
 * from a DOM element through importFromElement. They go out as a DOM element or as UTF-8 XML bytes
 * written straight to a stream. Both output paths call validate first, so an object without Result
 * is never written. After setReadonly, the setters refuse every change.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AgentsDelete extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Required: validate, initByAttributes and importFromElement each reject a null or missing
	 * Result.
	 */
	private String result;
	
	/**
	 * Optional: null means the ErrorLine attribute is left out of both output forms.
	 */
	private String errorLine;
	
	public AgentsDelete()
	{
		// doSerialize writes this value as the NameSpace attribute; exportToElement does not write
		// it.
		super.nameSpace = "rpc";
	}
	
	public String getObjectTypeName(){return "AgentsDelete";}
	
	public String getResult()
	{
		return result;
	}
	
	public void setResult(String value) 
	{
		// Throws Error rather than a checked exception, so callers that catch only Exception will
		// not stop it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		result = value;
	}
	
	public String getOptErrorLine()
	{
		return errorLine;
	}
	
	public void setOptErrorLine(String value) 
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		errorLine = value;
	}
	
	
	
	public int getObjectType()
	{
		// Constant type code for this class; no field affects it.
		return 262201;
	}
	
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
		if (result == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("AgentsDelete/Result: attribute is required!");
	}

	/**
	 * This class takes no child types, so any child handed over during parsing is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{}

	public void putTextContent(String tContent) throws SAXException
	{}

	/**
	 * Assigns the fields directly, so the readonly check in the setters is skipped. Any failure is
	 * rethrown wrapped in a SAXException, including the missing-Result ValidationException,
	 * because that is the only checked type this callback declares.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try 
		{
			String value = attris.getValue("Result");
			if (value == null)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("AgentsDelete/Result: attribute is required!");
			}			
			result = value;
      
            //ErrorLine
			value = attris.getValue("ErrorLine");
			// An absent ErrorLine leaves the field at its previous value instead of clearing it.
			if (value != null)
                errorLine = value;
		} 
		catch (RuntimeException e) 
		{
			throw new SAXException(e);
		} 
		catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly()
	{
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{}

    public void importFromElement(org.w3c.dom.Element element)
        throws com.ralrora.scm.common.configobject.ValidationException
	{
		// The name check runs before any field is touched, so a wrong element leaves the object
		// unchanged.
		if (!"AgentsDelete".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException("AgentsDelete: can't import element(" + element.getNodeName() + ")!");
		
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"Result");
        if (value == null)
        {
            throw new com.ralrora.scm.common.configobject.ValidationException("AgentsDelete/Result: attribute is required!");
        }
        result = value;
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"ErrorLine");
        if (value != null)
        {
            errorLine = value;
        }
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		
		// Throws before the element is created when Result is null.
		validate();
		
		org.w3c.dom.Element element = doc.createElement("AgentsDelete");
		if (result != null)
        {
            element.setAttribute("Result",result);
        }

		if(errorLine != null)
		{
		    element.setAttribute("ErrorLine",errorLine);
		}
		
		// Children come from the base class; this class adds none itself, so the loop only copies
		// children added through inherited methods.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException
	{
		try 
		{		
			// Validation runs before any byte is written, so a missing Result never leaves a
			// half-written tag on the stream.
			validate();
			
			StringBuffer strAttrs;
			strAttrs = new StringBuffer("<AgentsDelete ");
			
			
			if (result != null)
            {
				strAttrs.append("Result=" + "\"").append(checkXMLContent(result)).append("\" ");
            }
			if (errorLine!=null)
			{
			    strAttrs.append("ErrorLine=" + "\"").append(checkXMLContent(errorLine)).append("\" ");
			}
			 
			// A new object has nameSpace "rpc", so with no children the output is <AgentsDelete
			// Result="…" NameSpace="rpc"/>. The trim below drops the trailing space left after the
			// last attribute.
			if((nameSpace!=null)&&(nameSpace.trim().length()>0))
			{
				strAttrs.append("NameSpace=" + "\"").append(nameSpace).append("\" ");
			}
					
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector v = getChildren();
			int cNum = v.size();
			if(cNum>0)
			{
				// 62 is the byte for '>'. It closes the start tag so the child output can follow.
				os_for_xml_generating.write(62);
				closed = true;
				
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if ( ! closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</AgentsDelete>".getBytes("UTF-8"));
			}
		} 
		catch (IOException e) 
		{
			// Only the message of the IOException is kept, so callers see a ValidationException
			// for both bad data and stream failures.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
