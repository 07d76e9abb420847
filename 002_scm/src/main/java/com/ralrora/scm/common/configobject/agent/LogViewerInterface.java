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
 * Logviewer interface
 */

public class LogViewerInterface extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/** ShowHILogDetails used */
	private Boolean showHILogDetails;

	/**
	 * Constructor
	 */
	public LogViewerInterface()
	{
		super();
		// doSerialize writes this as NameSpace="agent"; exportToElement does not.
		nameSpace = "agent";
	}

	/**
	 * get schema object type name
	 */
	public String getObjectTypeName()
	{
		return "LogViewerInterface";
	}

	/**
	 * get attribute "ShowHILogDetails"
	 */
	public Boolean getDefShowHILogDetails()
	{
		// Returns an autoboxed true. This class never applies it itself, so a caller must fall
		// back to it when getOptShowHILogDetails returns null.
		return true;
	}

	public Boolean getOptShowHILogDetails()
	{
		// Null means the attribute was absent, which validate accepts.
		return this.showHILogDetails;
	}

	public void setOptShowHILogDetails(Boolean value)
	{
		if (isReadonly())
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.showHILogDetails = value;
	}

	/**
	 * get object type identity
	 */
	public int getObjectType()
	{
		return 327714;
	}

	/**
	 * validate the structure and inter-related data capacity of the schema
	 */
	public void validate() throws ValidationException
	{
	}

	/**
	 * place son object
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		return;
	}

	/**
	 * put text content
	 */
	public void putTextContent(String tContent) throws SAXException
	{
		return;
	}

	/**
	 * init object by defined attributes
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{

		try
		{
			String value = null;

			// parse attribute "ShowHILogDetails"
			value = attris.getValue("ShowHILogDetails");
			// An absent attribute leaves the current value as it is rather than resetting it to
			// null. Only "1" gives true.
			if (value != null)
			{
				this.showHILogDetails = Boolean.valueOf("1".equals(value));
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
	 * set schema object readonly
	 */
	public void setReadonly()
	{
		super.setReadonly();
		return;
	}

	/**
	 * check relations between schema itself and its parent schema
	 */
	public void checkIntegrity() throws SAXException
	{
		return;
	}

	/**
	 * import from element
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if (!"LogViewerInterface".equals(element.getNodeName()))
		{
			throw new ValidationException("LogViewerInterface: can't import element(" + element.getNodeName() + ")!");
		}

		String value = null;

		// import attribute "ShowHILogDetails"
		value = XMLHelper.getAttribute(element, "ShowHILogDetails");
		if (value != null)
		{
			this.showHILogDetails = Boolean.valueOf("1".equals(value));
		}

		return;
	}

	/**
	 * export to element
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();

		Element element = doc.createElement("LogViewerInterface");

		// export attribute "ShowHILogDetails"
		if (this.showHILogDetails != null)
		{
			// The attribute is omitted when null, so absent and false stay distinct across export
			// and import.
			element.setAttribute("ShowHILogDetails", this.showHILogDetails.booleanValue() ? "1" : "0");
		}

		// export sons
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * do serialization
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		try
		{
			this.validate();

			// make prefix
			StringBuffer strAttrs = new StringBuffer("<LogViewerInterface ");

			// make attribute "ShowHILogDetails"
			if (this.showHILogDetails != null)
			{
				strAttrs.append("ShowHILogDetails=").append(this.showHILogDetails.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// make extra namespace attribute
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// write it out
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// make sons
			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();
			
			// do serialization for its sons if any
			if (cNum > 0)
			{
				// 62 is the byte for '>'. It closes the start tag before the children are written
				// inside.
				os_for_xml_generating.write(62);
				closed = true;

				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</LogViewerInterface>".getBytes("UTF-8"));
			}

		}
		catch (IOException e)
		{
			throw new ValidationException(e.getMessage());
		}

		return;
	}
}
