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

/**
 * Trigger expiration, holding the required "Time" attribute and the
 * 	optional "PacketNumber" attribute.
 *
 */

/**
 * @see com.ralrora.scm.common.configobject.AbstractSchema
 */
public class TriggerExpiration extends AbstractSchema
{

	private static final long serialVersionUID = 1L;
	// Attributes
	/**
	 * Inner object to keep the attribute value of "Time" 
	 */
	private String time;
	/**
	 * Inner object to keep the attribute value of "PacketNumber" 
	 */
	private String packetNumber;
	/**
	 *  Constructor.
	 */
	public TriggerExpiration()
	{
		super();
		nameSpace = "agent";
	}
	/**
	 *  Get the object created by which XSD ElementType
	 * @return This object's XML Schema "ElementType" type name
	 */
	@Override
	public String getObjectTypeName()
	{
		return "TriggerExpiration";
	}

	/**
	 *  Get the required attribute "Time" of this object
	 * @return the "Time" value, null if not set yet
	 */
	public String getTime()
	{
		// This is null until it is set or imported, even though Time is required.
		return time;
	}
	/**
	 *  Set the required attribute "Time" of this object
	 * @param value use a "String" value to be set as a *Required* attribute
	 */
	public void setTime(String value)
	{
		// Null is accepted here. validate then rejects the object on export or serialization.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		else
			time = value;
	}

	/**
	 *  Get the optional attribute "PacketNumber" of this object
	 * @return will be null if not exists
	 */
	public String getOptPacketNumber()
	{
		// Null means the attribute is absent, and it is then omitted from the output.
		return packetNumber;
	}
	/**
	 *  Set the optional attribute "PacketNumber" of this object
	 * @param value use a "String" value to be set as a *Options* attribute
	 */
	public void setOptPacketNumber(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		else
			packetNumber = value;
	}

	/**
	 * @return An integer marks the object type
	 */
	@Override
	public int getObjectType()
	{
		return 328153;
	}
	/**
	 * 	Validate itself. If success then doing nothing, else throw
	 *	out an exception. The exception info tells why it fails
	 * @throws   ValidationException
	 */
	@Override
	public void validate() throws ValidationException
	{
		// validate required attributes
		{
			// Time is the only required value. PacketNumber is never checked.
			if (time == null)
			{
				throw new ValidationException(
					"TriggerExpiration"
						+ "/"
						+ "Time"
						+ ": attribute is required!");
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#putTextContent(java.lang.String)
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException
	{
	}
	/**
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#initByAttributes(org.xml.sax.Attributes)
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try 
		{
			String value;
			// A missing Time raises ValidationException, which the catch(Exception) below turns
			// into SAXException.
			value = attris.getValue("Time");
			if (value == null)
				throw new ValidationException(
						"TriggerExpiration"
							+ "/"
							+ "Time"
							+ ": attribute is required!");
			
			// Time is stored before PacketNumber is read. A missing PacketNumber leaves any
			// earlier value in place.
			time = value ;
			value = attris.getValue("PacketNumber");
			if (value != null)
			{
				packetNumber = value;
			}
		} 
	    catch (RuntimeException e) 
		{
			throw new SAXException(e);
		} 
	    catch (Exception e) 
		{
			throw new SAXException(e);
		}
	}
	/**
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	@Override
	public void setReadonly()
	{
		super.setReadonly();
	}
	/**
	 * Checking the integrity of children
	 * @throws org.xml.sax.SAXException if failed
	 */
	@Override
	public void checkIntegrity() throws SAXException
	{
	}
	/**
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	@Override
	public void importFromElement(Element element)
		throws  ValidationException
	{
		{
			if (!"TriggerExpiration".equals(element.getNodeName()))
			{
				throw new ValidationException(
					"TriggerExpiration"
						+ ": can't import element("
						+ element.getNodeName()
						+ ")!");
			}
		}
		{
			//  Handle Attributes
			String value;
			// Unlike initByAttributes, here the ValidationException reaches the caller directly.
			value = XMLHelper.getAttribute(element,"Time");
			if (value == null)
				throw new ValidationException(
						"TriggerExpiration"
							+ "/"
							+ "Time"
							+ ": attribute is required!");
			
			time= value ;
			// An absent PacketNumber does not clear a value set earlier.
			value = XMLHelper.getAttribute(element,"PacketNumber");
			if (value != null)
			{
				packetNumber = value;
			}
		}
	}
	/**
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		// After this call, time is non-null, so the Time attribute below is always written.
		validate();
		Element element = doc.createElement("TriggerExpiration");
		{
			// Handle Attributes
			if (time != null) 
			{
				element.setAttribute(
					"Time",
					 time);
			}
			if (packetNumber != null) 
			{
				element.setAttribute(
					"PacketNumber",
					 packetNumber);
			}
		}
		{
			// Export all children
			Vector v = getChildren();
			for (int i = 0; i < v.size(); i++)
			{
				Transportable t = (Transportable) v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
		}
		return element;
	}
	/**
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try 
		{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<TriggerExpiration ");
			 
			{
				// Handle Attributes
				if (time != null) 
				{
					// Each value passes through checkXMLContent before it is placed between
					// quotes. In exportToElement that step is left to the DOM.
					strAttrs.append("Time=\"").append(AbstractSchema.checkXMLContent(time)).append("\" ");
				}
				if (packetNumber != null) 
				{
					// With Time "30" and PacketNumber "5", the tag opens as <TriggerExpiration
					// Time="30" PacketNumber="5" NameSpace="agent".
					strAttrs.append("PacketNumber=\"").append(AbstractSchema.checkXMLContent(packetNumber)).append("\" ");
				}
			}
			if (nameSpace != null && nameSpace.trim().length()>0)
            {
                strAttrs.append("NameSpace=\"");
                strAttrs.append(nameSpace);
                strAttrs.append("\" ");
            }
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			{
				// Export all children
				Vector v = getChildren();
				int cNum = v.size();
				if (cNum > 0) 
				{
					os_for_xml_generating.write('>');
					closed = true;
					for (int i = 0; i < v.size(); i++)
					{
						Transportable t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
			}
			if (!closed) 
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } 
			else 
	        {
				os_for_xml_generating.write("</TriggerExpiration>".getBytes("UTF-8"));
	        }
		}
		catch(IOException e)
		{
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
