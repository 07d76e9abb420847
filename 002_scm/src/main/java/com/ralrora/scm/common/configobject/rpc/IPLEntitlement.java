/*
 * Holds an entitlement as an optional IPLSerialNumber attribute plus optional text content, and
 * moves it between XML and Java objects. Content arrives as SAX text through putTextContent or as
 * a CDATA section through importFromElement. It leaves as a CDATA section from both
 * exportToElement and doSerialize. Setters throw an Error once the object is readonly.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IPLEntitlement extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	private String iPLSerialNumber;

	/**
	 * Null means there is no text. When it is non-null, doSerialize writes it instead of the
	 * children.
	 */
	private String content;

	/**
	 * Constructor.
	 */
	public IPLEntitlement()
	{
		super();
		nameSpace = "rpc";
	}

	// Methods
	// //////////////////////////////////////////////////////////////////////////////////////
	// /////Methods derived from abstract parent class
	public String getObjectTypeName()
	{
		return "IPLEntitlement";
	}//getObjectTypeName

	/* -------------optional attribute -------------- */
	public String getOptIPLSerialNumber()
	{
		return iPLSerialNumber;
	}

	public void setOptIPLSerialNumber(String v)
	{

		if (this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		iPLSerialNumber = v;
	}

	/* -------------optional string -------------- */
	public String getOptContent()
	{
		return content;
	}

	public void setOptContent(String v)
	{

		if (this.isReadonly())
		{
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		}
		content = v;
	}

	/**
	 * Fixed type number for this class, distinct from other schema classes' numbers.
	 */
	public int getObjectType()
	{
		return 262255;
	}

	/**
	 * Checks nothing, so exporting fails only on I/O errors.
	 */
	public void validate() throws ValidationException
	{
		return;
	}//validate

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}//placeSonObject

	/**
	 * Each call replaces content rather than appending to it, so only the last text passed in is
	 * kept.
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		content = tContent;

	}

	/**
	 * Reads only IPLSerialNumber and leaves the field as it is when the attribute is absent. Any
	 * exception is wrapped in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String tValue = null;
			tValue = attris.getValue("IPLSerialNumber");
			if (tValue != null)
			{
				iPLSerialNumber = tValue;
			}

			return;
		}
		catch (java.lang.RuntimeException re)
		{
			throw new SAXException(re);
		}
		catch (java.lang.Exception e)
		{
			throw new SAXException(e);
		}
	}//initByAttributes

	public void setReadonly()
	{
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException
	{
	}

	/**
	 * The serial number is kept when its attribute is absent, but content is always overwritten
	 * with whatever getCDATASection returns.
	 */
	public void importFromElement(Element root) throws ValidationException
	{
		if (!"IPLEntitlement".equals(root.getNodeName()))
		{
			throw new ValidationException("IPLEntitlement: can't import element(" + root.getNodeName() + ")!");
		}
		String attrStr = null;
		attrStr = XMLHelper.getAttribute(root, "IPLSerialNumber");
		if (attrStr != null)
		{
			iPLSerialNumber = attrStr;
		}

		content = XMLHelper.getCDATASection(root);

	}

	/**
	 * Appends content as a CDATA node before any child elements. Both content and children are
	 * exported here, unlike in doSerialize.
	 */
	public Element exportToElement(Document document) throws ValidationException
	{
		validate();
		Element root = document.createElement("IPLEntitlement");
		if (iPLSerialNumber != null)
		{
			root.setAttribute("IPLSerialNumber", this.getOptIPLSerialNumber());
		}

		if (content != null)
		{
			Node cdataTextNode = document.createCDATASection(content);
			root.appendChild(cdataTextNode);
		}

		//put out the contents of children
		Vector list = this.getChildren();
		for (int i = 0; i < list.size(); i++)
		{

			Transportable t = (Transportable) list.get(i);
			root.appendChild(t.exportToElement(document));
		}

		return root;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			validate();
			//put the tag head here
			StringBuffer strAttrs = new StringBuffer("<IPLEntitlement ");

			if (iPLSerialNumber != null)
			{
				// The serial number passes through checkXMLContent before it goes inside the
				// quotes.
				strAttrs.append("IPLSerialNumber=\"").append(AbstractSchema.checkXMLContent(this.getOptIPLSerialNumber()))
						.append("\" ");
			}

			//name space
			if (nameSpace != null && nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Starts with > to close the tag head written above.
			StringBuffer strSimple = new StringBuffer(">");

			// With content set, children are skipped. For example, content a]]>b gives
			// <IPLEntitlement NameSpace="rpc"><![CDATA[a]]]]><![CDATA[>b]]></IPLEntitlement>.
			if (content != null)
			{
				// a "]]>" inside the content is split so it cannot end the CDATA section early
				strSimple.append("<![CDATA[").append(content.replace("]]>", "]]]]><![CDATA[>")).append("]]>");
				strSimple.append("</IPLEntitlement>");
				os_for_xml_generating.write((strSimple.toString()).getBytes("UTF-8"));
			}
			else
			{
				//put out the contents of children
				boolean isClosed = false;
				// Without content, output falls back to the children, and no children gives a
				// self-closed tag.
				Vector list = this.getChildren();
				int cNum = list.size();
				if (cNum > 0)
				{
					os_for_xml_generating.write('>');
					isClosed = true;

					for (int i = 0; i < list.size(); i++)
					{
						Transportable t = (Transportable) list.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}

				//to close the current object
				if (!isClosed)
				{
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}
				else
				{
					os_for_xml_generating.write("</IPLEntitlement>".getBytes("UTF-8"));
				}

			}
		}
		catch (java.io.IOException e)
		{
			// Only the message of the I/O error is kept.
			throw new ValidationException(e.getMessage());
		}
	}

}
