/*
 * Holds the settings of a central server entry and moves them between XML forms: name,
 * description, protocol, URL, user name, password, encryption mode and encrypted password. Name,
 * Protocol and URL are required. initByAttributes and importFromElement reject input that lacks
 * any of them, and validate rejects such objects before exportToElement or doSerialize produce
 * output. Protocol and Encrypt are stored as Integer codes and turned into or out of attribute
 * names by the Value accessors. Each setter refuses changes once the object is readonly.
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

public class LUCentralServer extends AbstractSchema
{

	// Class Part
 
	public static final Integer HTTP = 0;
	/**
	 * getProtocolValue and setProtocolValue map protocol codes 0 to 3 to "HTTP", "HTTPS", "FTP"
	 * and "LAN".
	 */
	public static final Integer HTTPS = 1;
	public static final Integer FTP = 2;
	public static final Integer LAN = 3;
			
	/**
	 * The encrypt codes reuse 0 and 1 for "NONE" and "CLIENT_SIDE". They form a separate set from
	 * the protocol codes, so HTTP and NONE are equal Integers and must not be mixed between
	 * fields.
	 */
	public static final Integer NONE = 0;
	public static final Integer CLIENT_SIDE = 1;
			
	// The following list are some private static variable members
	private static final long serialVersionUID = 1L;
	
		
	// The following is the list of class members of current object.
	private String name;
	private String description;
	/**
	 * protocol and encrypt hold codes, not names. A null encrypt means absent, and getDefEncrypt
	 * reports CLIENT_SIDE without storing it.
	 */
	private Integer protocol;
	private String uRL;
	private String userName;
	private String password;
	private Integer encrypt;
	private String encryptedPassword;

	// The following is the constructor of current object.
	public LUCentralServer()
	{
		super();
		nameSpace = "agent";
	}
	
	public String getObjectTypeName()
	{
		return "LUCentralServer";
	}
	
	public String getName()
	{
		return this.name;
	}

	public void setName(String value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.name = value;
	}

	public String getOptDescription()
	{
		return this.description;
	}

	public void setOptDescription(String value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.description = value;
	}

	public Integer getProtocol()
	{
		return this.protocol;
	}

	/**
	 * Codes outside 0 to 3 throw here, and setProtocol accepts such codes unchecked, so a bad code
	 * only shows up during export or serialization.
	 */
	public String getProtocolValue() throws ValidationException
	{
		if (this.protocol == null)
			return null;
		else
		{
			String s = null;
			switch (this.protocol.intValue())
			{
				case 0:	s = "HTTP"; break;
				case 1:	s = "HTTPS"; break;
				case 2:	s = "FTP"; break;
				case 3:	s = "LAN"; break;
				default: throw new ValidationException("LUCentralServer/Protocol: invalid attribute value:" + this.protocol.intValue() + "!");
			}
			return s;
		}
	}
	
	public void setProtocol(Integer value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.protocol = value;
	}

	/**
	 * Unlike setOptEncryptValue, this has no null case: null matches no name and throws
	 * ValidationException.
	 */
	public void setProtocolValue(String value) throws ValidationException
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if ("HTTP".equals(value))
			this.protocol = LUCentralServer.HTTP;
		else if ("HTTPS".equals(value))
			this.protocol = LUCentralServer.HTTPS;
		else if ("FTP".equals(value))
			this.protocol = LUCentralServer.FTP;
		else if ("LAN".equals(value))
			this.protocol = LUCentralServer.LAN;
		else throw new ValidationException("LUCentralServer/Protocol: invalid attribute value:" + value + "!");
	}
	
	public String getURL()
	{
		return this.uRL;
	}

	public void setURL(String value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.uRL = value;
	}

	public String getOptUserName()
	{
		return this.userName;
	}

	public void setOptUserName(String value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.userName = value;
	}

	public String getOptPassword()
	{
		return this.password;
	}

	public void setOptPassword(String value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.password = value;
	}

	public Integer getDefEncrypt()
	{
		return LUCentralServer.CLIENT_SIDE;
	}
	public Integer getOptEncrypt()
	{
		return this.encrypt;
	}

	public String getOptEncryptValue() throws ValidationException
	{
		if (this.encrypt == null)
			return null;
		else
		{
			String s = null;
			switch (this.encrypt.intValue())
			{
				case 0:	s = "NONE"; break;
				case 1:	s = "CLIENT_SIDE"; break;
				default: throw new ValidationException("LUCentralServer/Encrypt: invalid attribute value:" + this.encrypt.intValue() + "!");
			}
			return s;
		}
	}
	
	public void setOptEncrypt(Integer value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.encrypt = value;
	}

	public void setOptEncryptValue(String value) throws ValidationException
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the encryption mode; names are matched case-sensitively, so "none" throws.
		if (value == null)
			this.encrypt = null;
		else
		{
			if ("NONE".equals(value))
				this.encrypt = LUCentralServer.NONE;
			else if ("CLIENT_SIDE".equals(value))
				this.encrypt = LUCentralServer.CLIENT_SIDE;
			else throw new ValidationException("LUCentralServer/Encrypt: invalid attribute value:" + value + "!");
		}
	}
	
	public String getOptEncryptedPassword()
	{
		return this.encryptedPassword;
	}

	public void setOptEncryptedPassword(String value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.encryptedPassword = value;
	}

	public int getObjectType()
	{
		return 328172;
	}
	
	/**
	 * Checks only the three required fields, in the order Name, Protocol, URL, and reports the
	 * first one missing. Mapped codes are not checked here; the Value getters reject bad ones
	 * later.
	 */
	public void validate() throws ValidationException
	{
		if (this.name == null)
			throw new ValidationException("LUCentralServer/Name: attribute is required!");
		if (this.protocol == null)
			throw new ValidationException("LUCentralServer/Protocol: attribute is required!");
		if (this.uRL == null)
			throw new ValidationException("LUCentralServer/URL: attribute is required!");
	}
	
	public void placeSonObject(AbstractSchema sonObject) throws SAXException   
	{

	}

	public void putTextContent(String tContent) throws SAXException
	{

	}
		
	/**
	 * Required attributes are read in the order Name, Protocol, URL, so a missing one ends parsing
	 * with the fields before it already assigned. Every failure leaves this method wrapped in a
	 * SAXException.
	 */
	@Override
    public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("Name");
			if (value == null)
				throw new ValidationException("LUCentralServer/Name: attribute is required!");
			this.name = value;

			value = attris.getValue("Description");
			if (value != null) this.description = value;
			value = attris.getValue("Protocol");
			if (value == null)
				throw new ValidationException("LUCentralServer/Protocol: attribute is required!");
			// Going through the setter, an unknown protocol name fails here. On a readonly object
			// it raises Error, which the catch blocks below do not handle.
			this.setProtocolValue(value);

			value = attris.getValue("URL");
			if (value == null)
				throw new ValidationException("LUCentralServer/URL: attribute is required!");
			this.uRL = value;

			value = attris.getValue("UserName");
			if (value != null) this.userName = value;
			value = attris.getValue("Password");
			if (value != null) this.password = value;
			value = attris.getValue("Encrypt");
			if (value != null) this.setOptEncryptValue(value);
			value = attris.getValue("EncryptedPassword");
			if (value != null) this.encryptedPassword = value;
		}
		catch(RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch(Exception e)
		{
			throw new SAXException(e);
		}
	}	
	
    public void setReadonly()
    {
    	super.setReadonly();
    }
	
	public void checkIntegrity() throws SAXException
	{

	}
	
	/**
	 * Follows the same rules as initByAttributes, but errors stay ValidationException. Optional
	 * attributes absent from the element keep any value the object already had, so importing into
	 * a reused object merges values rather than replacing them.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"LUCentralServer".equals(element.getNodeName()))
			throw new ValidationException("LUCentralServer: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Name"); //required attribute
		if (value == null)
			throw new ValidationException("LUCentralServer/Name: attribute is required!");
		this.name = value;
		value = XMLHelper.getAttribute(element, "Description"); //optional attribute
		if (value != null) this.description = value;
		value = XMLHelper.getAttribute(element, "Protocol"); //required attribute
		if (value == null)
			throw new ValidationException("LUCentralServer/Protocol: attribute is required!");
		this.setProtocolValue(value);
		value = XMLHelper.getAttribute(element, "URL"); //required attribute
		if (value == null)
			throw new ValidationException("LUCentralServer/URL: attribute is required!");
		this.uRL = value;
		value = XMLHelper.getAttribute(element, "UserName"); //optional attribute
		if (value != null) this.userName = value;
		value = XMLHelper.getAttribute(element, "Password"); //optional attribute
		if (value != null) this.password = value;
		value = XMLHelper.getAttribute(element, "Encrypt"); //optional attribute
		if (value != null) this.setOptEncryptValue(value);
		value = XMLHelper.getAttribute(element, "EncryptedPassword"); //optional attribute
		if (value != null) this.encryptedPassword = value;
	}
	
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Past validate, name, protocol and uRL are non-null, so their null checks below always
		// pass and only optional attributes can be left out.
		this.validate();
		Element element = doc.createElement("LUCentralServer");
		if (this.name != null)
		{
			element.setAttribute("Name",  this.name); //write an attribute
		}
		if (this.description != null)
		{
			element.setAttribute("Description",  this.description); //write an optional attribute
		}
		if (this.protocol != null)
		{
			element.setAttribute("Protocol", this.getProtocolValue()); //write an attribute
		}

		if (this.uRL != null)
		{
			element.setAttribute("URL",  this.uRL); //write an attribute
		}
		if (this.userName != null)
		{
			element.setAttribute("UserName",  this.userName); //write an optional attribute
		}
		if (this.password != null)
		{
			element.setAttribute("Password",  this.password); //write an optional attribute
		}
		if (this.encrypt != null)
		{
			// Throws if encrypt holds a code other than 0 or 1, which aborts the export after some
			// attributes are already set on the new element.
			element.setAttribute("Encrypt", this.getOptEncryptValue()); //write an optional attribute
		}

		if (this.encryptedPassword != null)
		{
			element.setAttribute("EncryptedPassword",  this.encryptedPassword); //write an optional attribute
		}

		{
			// Children held by the base class are exported recursively and appended in list order;
			// each must be Transportable or the cast fails.
			Vector<?> v = this.getChildren();
			for (int i = 0; i < v.size(); i++)
			{
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 	
	{
		try
		{
			this.validate();
			// String fields pass through checkXMLContent before being placed between quotes, while
			// the two coded fields write their mapped names directly; e.g. protocol 1 becomes
			// Protocol="HTTPS".
			StringBuffer strAttrs = new StringBuffer("<LUCentralServer ");	
			if (this.name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(this.name)).append("\" ");
			if (this.description != null)
				strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			if (this.protocol != null)
				strAttrs.append("Protocol=\"").append(this.getProtocolValue()).append("\" ");
			if (this.uRL != null)
				strAttrs.append("URL=\"").append(checkXMLContent(this.uRL)).append("\" ");
			if (this.userName != null)
				strAttrs.append("UserName=\"").append(checkXMLContent(this.userName)).append("\" ");
			if (this.password != null)
				strAttrs.append("Password=\"").append(checkXMLContent(this.password)).append("\" ");
			if (this.encrypt != null)
				strAttrs.append("Encrypt=\"").append(this.getOptEncryptValue()).append("\" ");
			if (this.encryptedPassword != null)
				strAttrs.append("EncryptedPassword=\"").append(checkXMLContent(this.encryptedPassword)).append("\" ");
			// NameSpace appears only in this stream form, not in exportToElement. The constructor
			// sets it to "agent", and a blank value is skipped.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			// trim removes the space left after the last attribute, so "/>" or '>' follows it
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));		
			boolean closed = false;
			final Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With no children the tag closes itself. Otherwise '>' opens the element, each child
			// writes itself to the same stream, and the end tag closes it.
			if (cNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
			{
				os_for_xml_generating.write("</LUCentralServer>".getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			// Stream failures surface as a ValidationException that carries only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}

}
