/*
 * Holds four integer timeout attributes for an enforcer element: auth client, auth SMS, DHCP
 * client and DHCP server. All four are required, and the class defines no child elements of its
 * own. Values arrive from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement, and each path demands all four and parses them as decimal ints. They leave
 * through exportToElement or doSerialize, but only after validate confirms that none is null. No
 * range is checked, so zero and negative values pass. Setters throw an Error once setReadonly has
 * run.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class DhcpAdvancedTimeout extends AbstractSchema
{

	private static final long serialVersionUID = 1L;

	/**
	 * Describe attribute AuthClientTimeout
	 */
	private Integer authClientTimeout;
	/**
	 * Describe attribute AuthSmsTimeout
	 */
	private Integer authSmsTimeout;
	/**
	 * Describe attribute DhcpClientTimeout
	 */
	private Integer dhcpClientTimeout;
	/**
	 * Describe attribute DhcpServerTimeout
	 */
	private Integer dhcpServerTimeout;

	/**
	 * The constructor.
	 */
	public DhcpAdvancedTimeout()
	{
		// Written out as the NameSpace attribute by doSerialize.
		nameSpace = "enforcer";

	}

	public String getObjectTypeName()
	{
		return "DhcpAdvancedTimeout";
	}

	/**
	 * Getter method for AuthClientTimeout.
	 */
	public Integer getAuthClientTimeout()
	{
		return this.authClientTimeout;
	}

	/**
	 * Setter method for AuthClientTimeout.
	 */
	public void setAuthClientTimeout(Integer value)
	{
		// The setters accept null without complaint, and validate rejects it later at export or
		// serialize time.
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		this.authClientTimeout = value;
	}

	/**
	 * Getter method for AuthSmsTimeout.
	 */
	public Integer getAuthSmsTimeout()
	{
		return this.authSmsTimeout;
	}

	/**
	 * Setter method for AuthSmsTimeout.
	 */
	public void setAuthSmsTimeout(Integer value)
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		this.authSmsTimeout = value;
	}

	/**
	 * Getter method for DhcpClientTimeout.
	 */
	public Integer getDhcpClientTimeout()
	{
		return this.dhcpClientTimeout;
	}

	/**
	 * Setter method for DhcpClientTimeout.
	 */
	public void setDhcpClientTimeout(Integer value)
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		this.dhcpClientTimeout = value;
	}

	/**
	 * Getter method for DhcpServerTimeout.
	 */
	public Integer getDhcpServerTimeout()
	{
		return this.dhcpServerTimeout;
	}

	/**
	 * Setter method for DhcpServerTimeout.
	 */
	public void setDhcpServerTimeout(Integer value)
	{
		if (isReadonly())
			throw new Error(
			    "The schema object is got by readonly, can't be changed!");
		this.dhcpServerTimeout = value;
	}

	public int getObjectType()
	{
		return 393281;
	}

	/**
	 * validate information constraint for schema.
	 */
	public void validate() throws ValidationException
	{
		// Each of the four values is checked in order, and the first null one throws.
		if (this.authClientTimeout == null)
			throw new ValidationException(
			    "DhcpAdvancedTimeout/AuthClientTimeout: attribute is required!");
		if (this.authSmsTimeout == null)
			throw new ValidationException(
			    "DhcpAdvancedTimeout/AuthSmsTimeout: attribute is required!");
		if (this.dhcpClientTimeout == null)
			throw new ValidationException(
			    "DhcpAdvancedTimeout/DhcpClientTimeout: attribute is required!");
		if (this.dhcpServerTimeout == null)
			throw new ValidationException(
			    "DhcpAdvancedTimeout/DhcpServerTimeout: attribute is required!");
	}

	/**
	 * put the son object under specified group.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}

	/**
	 * put the text value to it's corresponded attribute.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		// Text content is ignored because this element has only attributes.
		;
	}

	/**
	 * init class by attributes.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// Each attribute is first required to be present and then parsed. A failure stops the
		// method, but fields parsed before it stay assigned. For example, AuthSmsTimeout="abc"
		// keeps authClientTimeout set and ends in a SAXException that wraps "invalid attribute
		// value:abc! ...".
		try
		{
			String tempStr;
			tempStr = attris.getValue("AuthClientTimeout");
			if (tempStr == null)
				throw new ValidationException(
				    "DhcpAdvancedTimeout/AuthClientTimeout: attribute is required!");
			try
			{
				// new Integer(String) accepts a signed decimal int. It throws
				// NumberFormatException for empty, non-numeric or out-of-range text.
				this.authClientTimeout = new Integer(tempStr);
			}
			catch (Exception e1)
			{
				throw new ValidationException(
				    "DhcpAdvancedTimeout/AuthClientTimeout: invalid attribute value:"
				        + tempStr + "! " + e1.getMessage());
			}
			;
			tempStr = attris.getValue("AuthSmsTimeout");
			if (tempStr == null)
				throw new ValidationException(
				    "DhcpAdvancedTimeout/AuthSmsTimeout: attribute is required!");
			try
			{
				this.authSmsTimeout = new Integer(tempStr);
			}
			catch (Exception e1)
			{
				throw new ValidationException(
				    "DhcpAdvancedTimeout/AuthSmsTimeout: invalid attribute value:"
				        + tempStr + "! " + e1.getMessage());
			}
			;
			tempStr = attris.getValue("DhcpClientTimeout");
			if (tempStr == null)
				throw new ValidationException(
				    "DhcpAdvancedTimeout/DhcpClientTimeout: attribute is required!");
			try
			{
				this.dhcpClientTimeout = new Integer(tempStr);
			}
			catch (Exception e1)
			{
				throw new ValidationException(
				    "DhcpAdvancedTimeout/DhcpClientTimeout: invalid attribute value:"
				        + tempStr + "! " + e1.getMessage());
			}
			;
			tempStr = attris.getValue("DhcpServerTimeout");
			if (tempStr == null)
				throw new ValidationException(
				    "DhcpAdvancedTimeout/DhcpServerTimeout: attribute is required!");
			try
			{
				this.dhcpServerTimeout = new Integer(tempStr);
			}
			catch (Exception e1)
			{
				throw new ValidationException(
				    "DhcpAdvancedTimeout/DhcpServerTimeout: invalid attribute value:"
				        + tempStr + "! " + e1.getMessage());
			}
			;
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
		;
	}

	/**
	 * set object tree to readonly status.
	 */
	public void setReadonly()
	{
		// Only this object's own flag is set, because the class registers no child groups to pass
		// it down to.
		super.setReadonly();
	}

	/**
	 * check integrity of son object and attributes when finish parse the schema
	 * xml.
	 */
	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * import information from xml DOM structure.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// The element name must equal "DhcpAdvancedTimeout" exactly.
		if (!"DhcpAdvancedTimeout".equals(element.getNodeName()))
			throw new ValidationException("DhcpAdvancedTimeout: can't import element("
			    + element.getNodeName() + ")!");
		String tempStr;
		// Follows the same rules as initByAttributes, but a ValidationException is thrown directly
		// instead of being wrapped in a SAXException.
		tempStr = XMLHelper.getAttribute(element, "AuthClientTimeout");
		if (tempStr == null)
			throw new ValidationException(
			    "DhcpAdvancedTimeout/AuthClientTimeout: attribute is required!");
		try
		{
			this.authClientTimeout = new Integer(tempStr);
		}
		catch (Exception e1)
		{
			throw new ValidationException(
			    "DhcpAdvancedTimeout/AuthClientTimeout: invalid attribute value:"
			        + tempStr + "! " + e1.getMessage());
		}
		;
		tempStr = XMLHelper.getAttribute(element, "AuthSmsTimeout");
		if (tempStr == null)
			throw new ValidationException(
			    "DhcpAdvancedTimeout/AuthSmsTimeout: attribute is required!");
		try
		{
			this.authSmsTimeout = new Integer(tempStr);
		}
		catch (Exception e1)
		{
			throw new ValidationException(
			    "DhcpAdvancedTimeout/AuthSmsTimeout: invalid attribute value:"
			        + tempStr + "! " + e1.getMessage());
		}
		;
		tempStr = XMLHelper.getAttribute(element, "DhcpClientTimeout");
		if (tempStr == null)
			throw new ValidationException(
			    "DhcpAdvancedTimeout/DhcpClientTimeout: attribute is required!");
		try
		{
			this.dhcpClientTimeout = new Integer(tempStr);
		}
		catch (Exception e1)
		{
			throw new ValidationException(
			    "DhcpAdvancedTimeout/DhcpClientTimeout: invalid attribute value:"
			        + tempStr + "! " + e1.getMessage());
		}
		;
		tempStr = XMLHelper.getAttribute(element, "DhcpServerTimeout");
		if (tempStr == null)
			throw new ValidationException(
			    "DhcpAdvancedTimeout/DhcpServerTimeout: attribute is required!");
		try
		{
			this.dhcpServerTimeout = new Integer(tempStr);
		}
		catch (Exception e1)
		{
			throw new ValidationException(
			    "DhcpAdvancedTimeout/DhcpServerTimeout: invalid attribute value:"
			        + tempStr + "! " + e1.getMessage());
		}
		;
	}

	/**
	 * export information to xml DOM structure.
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate runs first, so after it passes all four attributes are always written.
		validate();
		Element element = doc.createElement("DhcpAdvancedTimeout");
		if (this.authClientTimeout != null)
			element.setAttribute("AuthClientTimeout",
			    this.authClientTimeout.toString());
		if (this.authSmsTimeout != null)
			element
			    .setAttribute("AuthSmsTimeout", this.authSmsTimeout.toString());
		if (this.dhcpClientTimeout != null)
			element.setAttribute("DhcpClientTimeout",
			    this.dhcpClientTimeout.toString());
		if (this.dhcpServerTimeout != null)
			element.setAttribute("DhcpServerTimeout",
			    this.dhcpServerTimeout.toString());

		// Appends whatever getChildren returns, and the class itself adds no child groups.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Serialize schema to outputstream.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
	    throws ValidationException
	{
		try
		{
			validate();
			// All four values are numbers, so they are written without going through
			// checkXMLContent.
			StringBuffer strAttrs = new StringBuffer("<DhcpAdvancedTimeout ");
			if (this.authClientTimeout != null)
				strAttrs.append("AuthClientTimeout=\"").append(
				    this.authClientTimeout.toString()).append("\" ");
			if (this.authSmsTimeout != null)
				strAttrs.append("AuthSmsTimeout=\"").append(
				    this.authSmsTimeout.toString()).append("\" ");
			if (this.dhcpClientTimeout != null)
				strAttrs.append("DhcpClientTimeout=\"").append(
				    this.dhcpClientTimeout.toString()).append("\" ");
			if (this.dhcpServerTimeout != null)
				strAttrs.append("DhcpServerTimeout=\"").append(
				    this.dhcpServerTimeout.toString()).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// trim drops the trailing space before the bytes are written as UTF-8. For example:
			// <DhcpAdvancedTimeout AuthClientTimeout="30" AuthSmsTimeout="10"
			// DhcpClientTimeout="5" DhcpServerTimeout="5" NameSpace="enforcer".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
			    "UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// If there are children, the tag is closed with '>', each child is serialized, and
			// </DhcpAdvancedTimeout> follows. With no children, "/>" closes the tag.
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
			if (!closed)
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</DhcpAdvancedTimeout>")
				    .getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
