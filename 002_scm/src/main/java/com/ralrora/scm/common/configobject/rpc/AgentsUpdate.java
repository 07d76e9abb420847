/*
 * Carries a required Result string and an optional ErrorLine string as an XML element named
 * AgentsUpdate in the rpc namespace. SAX input arrives through initByAttributes and DOM input
 * through importFromElement. Output is either a DOM element from exportToElement or UTF-8 bytes
 * from doSerialize, and both call validate before producing anything. The setters check the
 * readonly flag that setReadonly sets, but the two import paths write the fields without that
 * check.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AgentsUpdate extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Required: all three checks (validate, initByAttributes, importFromElement) throw when it is
	 * null or missing.
	 */
	private String result;
	
	/**
	 * Optional: stays null when the attribute is absent, and null keeps the attribute out of the
	 * output.
	 */
	private String errorLine;
	
	public AgentsUpdate()
	{
		// Only doSerialize emits this value, as NameSpace="rpc"; the DOM export leaves it out.
		super.nameSpace = "rpc";
	}
	
	public String getObjectTypeName(){return "AgentsUpdate";}
	
	public String getResult()
	{
		return result;
	}
	
	public void setResult(String value) 
	{
		// Error is unchecked and is not an Exception, so it passes through the catch blocks used
		// elsewhere in this class.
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
		// Fixed type code returned as is.
		return 262200;
	}
	
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
		if (result == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("AgentsUpdate/Result: attribute is required!");
	}

	/**
	 * No child types are accepted here; any child passed in during parsing is dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{}

	public void putTextContent(String tContent) throws SAXException
	{}

	/**
	 * Both catch blocks wrap into SAXException, the one checked type the SAX callback may throw.
	 * This includes the ValidationException raised for a missing Result.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try 
		{
			String value = attris.getValue("Result");
			if (value == null)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("AgentsUpdate/Result: attribute is required!");
			}			
			result = value;
      
            //ErrorLine
			value = attris.getValue("ErrorLine");
			// A missing ErrorLine keeps whatever value the field already had.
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
		// Rejects any other element name before changing state.
		if (!"AgentsUpdate".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException("AgentsUpdate: can't import element(" + element.getNodeName() + ")!");
		
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"Result");
        if (value == null)
        {
            throw new com.ralrora.scm.common.configobject.ValidationException("AgentsUpdate/Result: attribute is required!");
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
		
		// Fails early when Result is null, so no partial element is built.
		validate();
		
		org.w3c.dom.Element element = doc.createElement("AgentsUpdate");
		if (result != null)
        {
            element.setAttribute("Result",result);
        }

		if(errorLine != null)
		{
		    element.setAttribute("ErrorLine",errorLine);
		}
		
		// Copies any children held by the base class in their stored order; this class registers
		// none of its own.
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
			// Checked before writing so that an invalid object writes nothing at all.
			validate();
			
			StringBuffer strAttrs;
			strAttrs = new StringBuffer("<AgentsUpdate ");
			
			
			if (result != null)
            {
				strAttrs.append("Result=" + "\"").append(checkXMLContent(result)).append("\" ");
            }
			if (errorLine!=null)
			{
			    strAttrs.append("ErrorLine=" + "\"").append(checkXMLContent(errorLine)).append("\" ");
			}
			 
			// For example, with no children and the default namespace this yields <AgentsUpdate
			// Result="…" NameSpace="rpc"/>, once trim removes the space after the last attribute.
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
				// Writes '>' (byte 62) to end the start tag before the children; the closed flag
				// then selects the long end tag.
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
				os_for_xml_generating.write("</AgentsUpdate>".getBytes("UTF-8"));
			}
		} 
		catch (IOException e) 
		{
			// Stream errors become ValidationException carrying only the message text.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
