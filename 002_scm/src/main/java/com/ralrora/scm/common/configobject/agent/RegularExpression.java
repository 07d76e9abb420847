/*
 * Models a RegularExpression element with an optional Enable flag and optional text content. No
 * field is required, so validate accepts any state. It reads from SAX through initByAttributes
 * plus putTextContent, or from a DOM element through importFromElement. It writes either a DOM
 * element or UTF-8 markup. In doSerialize, text content, when present, is written in place of any
 * children.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RegularExpression  extends AbstractSchema
{

	private static final long serialVersionUID = 1L;

	
	/**
	 * Null means the Enable attribute was absent, and null is never written out.
	 */
	private Boolean enable;
	private String content;

	public RegularExpression()
	{
		this.nameSpace = "agent";

	}
	public String getObjectTypeName()
	{
		return "RegularExpression";
	}

	
	/**
	 * Reports a default of true but does not touch the field; an absent Enable attribute still
	 * leaves enable null.
	 */
	public Boolean getDefEnable()
	{
		return Boolean.TRUE;
	}
	

	public Boolean getOptEnable()
	{
		return this.enable;
	}
	public void setOptEnable(Boolean value)
	{
		if(this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}
	public String getOptContent()
	{
		return this.content;
	}
	public void setOptContent(String value)
	{
		if(this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.content = value;
	}


	public int getObjectType()
	{
		return 328096;
	}


	/**
	 * No checks are made because both fields are optional, so export never fails here.
	 */
	public void validate()throws ValidationException
	{

		
	}

	
	public void placeSonObject(AbstractSchema sonObject)throws SAXException{}
	public void putTextContent(String tContent)throws SAXException
	{
		this.content = tContent;
	}
	
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
	
	
			{
				String attriValue = attris.getValue("Enable");
				if(attriValue != null)
				{
					// Only "1" yields true; "0", "true" or "" all yield false.
					this.enable = "1".equals(attriValue);
				}
			}
	
			
		}
		catch(java.lang.RuntimeException ex)
		{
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
		if(!"RegularExpression".equals(element.getNodeName()))
		{
			throw new ValidationException("RegularExpression: can't import element(" + element.getNodeName() + ")!");
		}

	
	
		{
			String attriValue = XMLHelper.getAttribute(element, "Enable");
			if(attriValue != null)
			{
				this.enable = "1".equals(attriValue);
			}
		}
	


		// Content keeps its previous value when XMLHelper.getTextNode finds no text node.
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode != null)
		{
			this.content = childTextNode.getNodeValue();
		}
	}

	


	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("RegularExpression");

		if(this.enable != null)
		{
			// Written as "1" or "0", matching the rule used when parsing.
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}

		if(this.content != null)
		{
			Node n = doc.createTextNode(this.content);
			element.appendChild(n);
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
			StringBuffer strAttrs = new StringBuffer( "<RegularExpression ");
	
		
			
			if(this.enable != null)
			{
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
		
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
		
		
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple = new StringBuffer( ">" );
		
				
			// With content, for example enable true, the output is <RegularExpression Enable="1"
			// NameSpace="agent">, then content as returned by checkXMLContent, then
			// </RegularExpression>; children are skipped.
			if(this.content != null)
			{
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</RegularExpression>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}
		
			// Reached only without content. The element is then written as empty "/>" unless
			// getChildren is non-empty.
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

			if(!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</RegularExpression>".getBytes("UTF-8"));
			}
		}
		catch(IOException ex)
		{
			// Only the message survives, and bytes already written stay on the stream.
			throw new ValidationException(ex.getMessage());
		}


	}

	
}
