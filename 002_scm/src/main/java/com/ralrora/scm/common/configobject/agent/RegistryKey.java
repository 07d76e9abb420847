/*
 * Models a RegistryKey element with two required attributes, Exists and Name, and moves it between
 * XML forms. Values come in through the setters, through initByAttributes from SAX attributes, or
 * through importFromElement from a DOM element. They go out through exportToElement as a DOM
 * element or through doSerialize as UTF-8 markup written to a stream. Both outbound paths call
 * validate first, so a key lacking either attribute is never written. Once setReadonly has run,
 * the setters throw an Error instead of changing state.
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

public class RegistryKey  extends AbstractSchema
{

	private static final long serialVersionUID = 1L;

	
	/**
	 * Null until set or parsed; validate treats null as a missing attribute.
	 */
	private Boolean exists;
	private String name;

	public RegistryKey()
	{
		this.nameSpace = "agent";

	}
	public String getObjectTypeName()
	{
		return "RegistryKey";
	}

	
	public Boolean getExists()
	{
		return this.exists;
	}
	/**
	 * Throws java.lang.Error rather than an exception when readonly, so callers that catch
	 * Exception will not intercept it.
	 */
	public void setExists(Boolean value)
	{
		if(this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.exists = value;
	}
	public String getName()
	{
		return this.name;
	}
	public void setName(String value)
	{
		if(this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.name = value;
	}


	public int getObjectType()
	{
		return 327736;
	}


	/**
	 * Only checks presence. Exists is tested first, so an object missing both attributes reports
	 * the Exists message.
	 */
	public void validate()throws ValidationException
	{

		if(this.exists == null)
		{
			throw new ValidationException("RegistryKey/Exists: attribute is required!");
		}
		
		if(this.name == null)
		{
			throw new ValidationException("RegistryKey/Name: attribute is required!");
		}
		
	}

	
	public void placeSonObject(AbstractSchema sonObject)throws SAXException{}
	public void putTextContent(String tContent)throws SAXException{}
	
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
	
	
	
			{
				// Any value other than exactly "1" becomes false, so "0", "true" and "" all give
				// false; only an absent attribute is rejected.
				String attriValue = attris.getValue("Exists");
				if(attriValue == null)
				{
					throw new ValidationException("RegistryKey/Exists: attribute is required!");
				}
				else this.exists = "1".equals(attriValue);
			}
	
			{
				String attriValue = attris.getValue("Name");
				if(attriValue == null)
				{
					throw new ValidationException("RegistryKey/Name: attribute is required!");
				}
				else this.name = attriValue;
			}
			
		}
		catch(java.lang.RuntimeException ex)
		{
			// Checked validation failures and runtime errors are both wrapped, so the SAX side
			// sees a single SAXException type.
			throw new SAXException(ex);
		}
		catch(java.lang.Exception ex)
		{
			throw new SAXException(ex);
		}			
	}
	public void setReadonly()
	{
		super.setReadonly();
		
	}
	public void checkIntegrity() throws SAXException
	{
		
	}

	public void importFromElement(Element element) throws ValidationException
	{
		//First, check if element is what it should be
		if(!"RegistryKey".equals(element.getNodeName()))
		{
			throw new ValidationException("RegistryKey: can't import element(" + element.getNodeName() + ")!");
		}

	
	
		{
			// Same rule as the SAX path: "1" means true, anything else means false, and absence is
			// rejected.
			String attriValue = XMLHelper.getAttribute(element, "Exists");
			if(attriValue == null)
			{
				throw new ValidationException("RegistryKey/Exists: attribute is required!");
			}
			else this.exists = "1".equals(attriValue);
		}
	
		{
			String attriValue = XMLHelper.getAttribute(element, "Name");
			if(attriValue == null)
			{
				throw new ValidationException("RegistryKey/Name: attribute is required!");
			}
			else this.name = attriValue;
		}
	
	}



	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("RegistryKey");

		if(this.exists != null)
		{
			// Written back as "1" or "0", so a value parsed from "true" comes back out as "0".
			element.setAttribute("Exists", this.exists.booleanValue() ? "1" : "0");
		}
		if(this.name != null)
		{
			element.setAttribute("Name", this.name);
		}

		Vector v = this.getChildren();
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
			// The whole start tag is built in a buffer before the first write, so a validate
			// failure leaves the stream untouched.
			StringBuffer strAttrs = new StringBuffer( "<RegistryKey ");
	
		
			
			if(this.exists != null)
			{
				strAttrs.append("Exists=").append(this.exists.booleanValue() ? "\"1\" " : "\"0\" ");
			}
		
			
			if(this.name != null)
			{
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
		
			// Unlike exportToElement, this path also emits the NameSpace attribute, which the
			// constructor sets to "agent".
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
		
		
			// trim drops the space after the last attribute. For example, Exists true and Name
			// "Run" with no children gives <RegistryKey Exists="1" Name="Run" NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			Vector v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0) //has son objects, so the start tag is closed and they are written inside
			{
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating); 
				}
			}

			// Without children the start tag is closed as an empty element; with children a
			// matching end tag follows them.
			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</RegistryKey>".getBytes("UTF-8"));
			}
		}
		catch(IOException ex)
		{
			// Only the message survives, and bytes already written stay on the stream.
			throw new ValidationException(ex.getMessage());
		}


	}

	
}
