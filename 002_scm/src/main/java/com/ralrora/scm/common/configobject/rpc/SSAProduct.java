package com.ralrora.scm.common.configobject.rpc;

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
 * Schema object for the SSAProduct element in the "rpc" namespace, with a single required Version
 * attribute.
 */
public class SSAProduct extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	private java.lang.String version;

	public SSAProduct()
	{
		super();

		nameSpace = "rpc";
	}

	/**
	 * Get the object type name.
	 * @return the object type name.
	 */
	public String getObjectTypeName()
	{
		return "SSAProduct";
	}

	// ------------------------------ Attributes Accessor ------------------------------
	/**
	 * Get the version.
	 * @return the version.
	 */
	public java.lang.String getVersion()
	{
		return this.version;
	}

	/**
	 * Set the version.
	 * @param value the value to be set.
	 */
	public void setVersion(java.lang.String value)
	{
		if(this.isReadonly())
		{
			// Thrown as an Error once setReadonly has been called, so catch (Exception) does not
			// stop it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.version = value;
	}


	/**
	 * Get Object type value.
	 * @return the object type value.
	 */
	public int getObjectType()
	{
		// Fixed type code for this class; SSAOS returns 0x4000e.
		return 0x4000d;
	}

	/**
	 * Validate, throw exception if the object has invalid data.
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException
	{
		if(this.version == null)
		{
			throw new ValidationException("SSAProduct/Version: attribute is required!");
		}

	}

	/**
	 * Child objects passed in during parsing are not stored here.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	/**
	 * Only Version is read. A missing one becomes a ValidationException wrapped in a SAXException,
	 * and any other attributes are ignored.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String temp = null;

			temp = attris.getValue("Version");
			if (temp == null)
			{
				throw new ValidationException("SSAProduct/Version: attribute is required!");
			}
			else
			{
				this.version = temp;
			}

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
		/* Do nothing here. */
	}

	/**
	 * Construct the object from the element.
	 *
	 * @param element : context element.
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// The qualified node name must be exactly SSAProduct, so a prefixed name is rejected.
		if (!("SSAProduct".equals(element.getNodeName())))
		{
			throw new ValidationException("SSAProduct: can't import element("+
										  element.getNodeName()+")!");
		}

		String temp = null;

		temp = XMLHelper.getAttribute(element, "Version");
		if (temp == null)
		{
			throw new ValidationException("SSAProduct/Version: attribute is required!");
		}
		else
		{
			this.version = temp;
		}

	}

	/**
	 * Export the object to an element.
	 *
	 * @param doc : owner document of the new element.
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		this.validate();

		Element element = doc.createElement("SSAProduct");
		if(this.version != null)
		{
			element.setAttribute("Version", this.version);
		}

		// Generate xml elements for children.
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++)
		{
		  Transportable t = (Transportable)(v.get(i));
		  element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
			// Validation precedes any write, so a missing Version leaves the stream untouched.
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<SSAProduct ");

			if(this.version != null)
			{
				strAttrs.append("Version=\"").append(checkXMLContent(this.version)).append("\" ");
			}

			// Generate the NameSpace.
			if(this.nameSpace != null &&
				this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// The trailing space is trimmed so the tag can close directly, for example <SSAProduct
			// Version="1" NameSpace="rpc"/> when there are no children and checkXMLContent keeps
			// "1" as is.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Generate xml elements for children.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++)
				{
				  Transportable t = (Transportable)(v.get(i));
				  t.doSerialize(os_for_xml_generating);
				}
			}

			// Self-closing when there are no children; otherwise the element is closed with
			// </SSAProduct>.
			if(!(closed))
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else
			{
				os_for_xml_generating.write("</SSAProduct>".getBytes("UTF-8"));
			}
		}
		catch(IOException e)
		{
			// Only the message is kept, and bytes already written remain in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
