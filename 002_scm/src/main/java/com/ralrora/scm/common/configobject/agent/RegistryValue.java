/*
 * Models a RegistryValue element with required Name and Operation attributes, an optional Type and
 * optional text content. Type is stored as one of three integer codes and converted to and from
 * its string name by getOptTypeValue and setOptTypeValue. Every XML path goes through these two
 * methods, so only the names REG_STRING, REG_DWORD and REG_BINARY are read or written. Input
 * arrives through initByAttributes plus putTextContent on the SAX path, or through
 * importFromElement on the DOM path. Output goes through exportToElement or doSerialize, each
 * after validate. When text content is present, doSerialize writes it and returns without writing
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

public class RegistryValue  extends AbstractSchema
{

	private static final long serialVersionUID = 1L;

	
	/**
	 * Codes 0, 1 and 2 must match both the switch cases in getOptTypeValue and the names handled
	 * in setOptTypeValue; adding a type means updating all three places.
	 */
	public static final Integer REG_STRING = Integer.valueOf(0);
	public static final Integer REG_DWORD = Integer.valueOf(1);
	public static final Integer REG_BINARY = Integer.valueOf(2);
	private String name;
	/**
	 * setOptType accepts any Integer. A value outside 0 to 2 is caught only later, when
	 * getOptTypeValue runs during export.
	 */
	private Integer type;
	private String operation;
	private String content;

	public RegistryValue()
	{
		this.nameSpace = "agent";

	}
	public String getObjectTypeName()
	{
		return "RegistryValue";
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
	
	public Integer getOptType()
	{
		return this.type;
	}

	/**
	 * Maps the stored code to its name: 1 gives "REG_DWORD", and null gives null. An out-of-range
	 * code such as 5 throws.
	 */
	public String getOptTypeValue() throws ValidationException
	{
		if(this.type == null)
		{
			return null;
		}
		String s = null;
		switch(this.type.intValue())
		{
			case 0:
				s = "REG_STRING";
				break;
			case 1:
				s = "REG_DWORD";
				break;
			case 2:
				s = "REG_BINARY";
				break;
			default:
				throw new ValidationException("RegistryValue/Type: invalid attribute value:" + this.type.intValue() + "!");
		}
		return s;
	}
	
	public void setOptType(Integer value)
	{
		if(this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.type = value;
	}
	
	/**
	 * Inverse of getOptTypeValue. A null argument clears the type. Any other unknown string,
	 * including lowercase "reg_dword", throws without changing the field.
	 */
	public void setOptTypeValue(String value) throws ValidationException
	{
		if(this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null)
		{
			this.type = null;
			return;
		}
		if("REG_STRING".equals(value))
		{
			this.type = REG_STRING;
		}
		else if("REG_DWORD".equals(value))
		{
			this.type = REG_DWORD;
		}
		else if("REG_BINARY".equals(value))
		{
			this.type = REG_BINARY;
		}
		else throw new ValidationException("RegistryValue/Type: invalid attribute value:" + value + "!");
	}
	
	public String getOperation()
	{
		return this.operation;
	}
	public void setOperation(String value)
	{
		if(this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		this.operation = value;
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
		return 327737;
	}


	/**
	 * Type and content are optional and not checked here, so an invalid type code surfaces only at
	 * export time.
	 */
	public void validate()throws ValidationException
	{

		if(this.name == null)
		{
			throw new ValidationException("RegistryValue/Name: attribute is required!");
		}
		
		if(this.operation == null)
		{
			throw new ValidationException("RegistryValue/Operation: attribute is required!");
		}
		
	}

	
	public void placeSonObject(AbstractSchema sonObject)throws SAXException{}
	/**
	 * Replaces rather than appends, so only the last text passed in is kept.
	 */
	public void putTextContent(String tContent)throws SAXException
	{
		this.content = tContent;
	}
	
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
	
	
			{
				String attriValue = attris.getValue("Name");
				if(attriValue == null)
				{
					throw new ValidationException("RegistryValue/Name: attribute is required!");
				}
				else this.name = attriValue;
			}
	
			{
				// Type is optional, and an unknown name throws a ValidationException that is
				// wrapped into a SAXException below. setOptTypeValue also runs the readonly check,
				// and the Error it throws passes through both catch clauses unwrapped.
				String attriValue = attris.getValue("Type");
				if(attriValue != null)
				{
					this.setOptTypeValue(attriValue);
				}
			}
	
			{
				String attriValue = attris.getValue("Operation");
				if(attriValue == null)
				{
					throw new ValidationException("RegistryValue/Operation: attribute is required!");
				}
				else this.operation = attriValue;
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
		if(!"RegistryValue".equals(element.getNodeName()))
		{
			throw new ValidationException("RegistryValue: can't import element(" + element.getNodeName() + ")!");
		}

	
	
		{
			String attriValue = XMLHelper.getAttribute(element, "Name");
			if(attriValue == null)
			{
				throw new ValidationException("RegistryValue/Name: attribute is required!");
			}
			else this.name = attriValue;
		}
	
		{
			String attriValue = XMLHelper.getAttribute(element, "Type");
			if(attriValue != null)
			{
				this.setOptTypeValue(attriValue);
			}
		}
	
		{
			String attriValue = XMLHelper.getAttribute(element, "Operation");
			if(attriValue == null)
			{
				throw new ValidationException("RegistryValue/Operation: attribute is required!");
			}
			else this.operation = attriValue;
		}
	


		// Only the node that XMLHelper.getTextNode returns is read; without one, content keeps its
		// previous value.
		Node childTextNode = XMLHelper.getTextNode(element);
		if(childTextNode != null)
		{
			this.content = childTextNode.getNodeValue();
		}
	}

	


	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();
		Element element = doc.createElement("RegistryValue");

		if(this.name != null)
		{
			element.setAttribute("Name", this.name);
		}
		if(this.type != null)
		{
			// Can throw for an out-of-range code even though validate has passed.
			element.setAttribute("Type", this.getOptTypeValue());
		}
		if(this.operation != null)
		{
			element.setAttribute("Operation", this.operation);
		}

		if(this.content != null)
		{
			// The raw content goes into a text node here, whereas doSerialize passes it through
			// checkXMLContent.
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
			// All attributes go into the buffer before the first write, so a failure in
			// getOptTypeValue leaves the stream untouched.
			StringBuffer strAttrs = new StringBuffer( "<RegistryValue ");
	
		
			
			if(this.name != null)
			{
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(this.name)).append("\" ");
			}
		
			
			if(this.type != null)
			{
				strAttrs.append("Type=\"").append(this.getOptTypeValue()).append("\" ");
			}
		
			
			if(this.operation != null)
			{
				strAttrs.append("Operation=\"").append(AbstractSchema.checkXMLContent(this.operation)).append("\" ");
			}
		
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
		
		
			// For example, Name "Run", Type 1 and Operation "add" write <RegistryValue Name="Run"
			// Type="REG_DWORD" Operation="add" NameSpace="agent" with the tag still open.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			StringBuffer strSimple = new StringBuffer( ">" );
		
				
			// Content takes priority over children. The tag is closed with '>', the text and end
			// tag are written, and children are never written in this case.
			if(this.content != null)
			{
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</RegistryValue>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}
		
			// Reached only when content is null. strSimple is then discarded, and the tag is
			// closed as "/>" unless children exist.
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
				os_for_xml_generating.write("</RegistryValue>".getBytes("UTF-8"));
			}
		}
		catch(IOException ex)
		{
			// Only the message survives, and bytes already written stay on the stream.
			throw new ValidationException(ex.getMessage());
		}


	}

	
}
