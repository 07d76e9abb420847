/*
 * Holds a single required Boolean flag, IncludeContentInAutoUpgradePackage, as an rpc-namespace
 * XML element named AutoUpgradeContentOption. On input the attribute text is read as true only
 * when it is exactly "1". On output the flag is written as "1" or "0", so a value read back after
 * writing keeps its meaning. Both output paths call validate first, and the setter is blocked once
 * setReadonly has run.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AutoUpgradeContentOption extends AbstractSchema
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * A Boolean object rather than a boolean, so null can mark "not set" and make validate fail.
	 */
	private Boolean includeContentInAutoUpgradePackage;
	
	public AutoUpgradeContentOption()
	{
		super.nameSpace = "rpc";
	}
	
	public String getObjectTypeName(){return "AutoUpgradeContentOption";}
	
	public Boolean getIncludeContentInAutoUpgradePackage()
	{
		return includeContentInAutoUpgradePackage;
	}
	
	public void setIncludeContentInAutoUpgradePackage(Boolean value) 
	{
		// Throws Error, which ordinary catch (Exception) blocks do not catch.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		includeContentInAutoUpgradePackage = value;
	}
	
	
	
	public int getObjectType()
	{
		// Constant type code, independent of the flag's value.
		return 262237;
	}
	
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException
	{
		if (includeContentInAutoUpgradePackage == null)
			throw new com.ralrora.scm.common.configobject.ValidationException("AutoUpgradeContentOption/IncludeContentInAutoUpgradePackage: attribute is required!");
	}

	/**
	 * No child types are handled, so parsed children are discarded here.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{}

	public void putTextContent(String tContent) throws SAXException
	{}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try 
		{
			String value = attris.getValue("IncludeContentInAutoUpgradePackage");
			if (value == null)
			{
				throw new com.ralrora.scm.common.configobject.ValidationException("AutoUpgradeContentOption/IncludeContentInAutoUpgradePackage: attribute is required!");
			}			
			// Any text other than exactly "1" gives false: "1" gives true, while "0", "true" and "
			// 1" all give false. Only a missing attribute is an error.
			includeContentInAutoUpgradePackage = "1".equals(value);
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
		if (!"AutoUpgradeContentOption".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException("AutoUpgradeContentOption: can't import element(" + element.getNodeName() + ")!");
		
		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element,"IncludeContentInAutoUpgradePackage");
        if (value == null)
        {
            throw new com.ralrora.scm.common.configobject.ValidationException("AutoUpgradeContentOption/IncludeContentInAutoUpgradePackage: attribute is required!");
        }
		// Same mapping as the SAX path: true only for the exact text "1".
		includeContentInAutoUpgradePackage = "1".equals(value);
		

	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc)
		throws com.ralrora.scm.common.configobject.ValidationException
	{
		
		// A null flag throws here, so the attribute written below is always present.
		validate();
		
		org.w3c.dom.Element element = doc.createElement("AutoUpgradeContentOption");
		if (includeContentInAutoUpgradePackage != null)
        {
            // Writes true as "1" and false as "0", the form both import paths read back.
            element.setAttribute("IncludeContentInAutoUpgradePackage",includeContentInAutoUpgradePackage.booleanValue()?"1":"0");
        }
		
		// Copies any children held by the base class; this class adds none itself.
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
			// Runs before any output, so a null flag writes nothing.
			validate();
			
			StringBuffer strAttrs;
			strAttrs = new StringBuffer("<AutoUpgradeContentOption ");
			
			
			if (includeContentInAutoUpgradePackage != null)
            {
			    // The quotes and trailing space come with the literal, giving for example
			    // IncludeContentInAutoUpgradePackage="1" with a following space that the trim
			    // below removes when it is the last attribute.
			    strAttrs.append("IncludeContentInAutoUpgradePackage=")
					.append(includeContentInAutoUpgradePackage.booleanValue()?"\"1\" ":"\"0\" ");
            }
			 
			if((nameSpace!=null)&&(nameSpace.trim().length()>0))
			{
				strAttrs.append("NameSpace=" + "\"").append(nameSpace).append("\" ");
			}
					
			// Trimming drops the final space, so the tag ends as …NameSpace="rpc"/> with no gap.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			
			Vector v = getChildren();
			int cNum = v.size();
			if(cNum>0)
			{
				// Writes the '>' byte (62) that ends the start tag; it is only needed when
				// children follow.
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
				os_for_xml_generating.write("</AutoUpgradeContentOption>".getBytes("UTF-8"));
			}
		} 
		catch (IOException e) 
		{
			// Turns a stream failure into a ValidationException holding just its message.
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
