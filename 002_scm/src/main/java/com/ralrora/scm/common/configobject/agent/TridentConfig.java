package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Agent configuration, holding the required Profile element.
 *
 */

/**
 * @see com.ralrora.scm.common.configobject.AbstractSchema
 */
public class TridentConfig extends AbstractSchema
{

	private static final long serialVersionUID = 1L;
	/**
	 *  Constructor.
	 */
	public TridentConfig()
	{
		super();
		// The single child group is keyed the same way getProfile and checkIntegrity read it. The
		// javadoc marks the element as 1..1.
		nameSpace = "agent";
		// Main children elements
		children.put(327683, new ChildGroup(1, 1));
	}
	/**
	 *  Get the object created by which XSD ElementType
	 * @return This object's XML Schema "ElementType" type name
	 */
	@Override
	public String getObjectTypeName()
	{
		return "TridentConfig";
	}

	/**
	 * Options: 1..1 Get the required element Profile instance
	 * @return The value of the element "Profile"
	 */
	public Profile getProfile()
	{
		// This returns null when no Profile is set, even though the element is required. validate
		// reports that case.
		ChildGroup cg =
			children.get(327683);
		if (cg.size() > 0)
			return (Profile) cg.get(0);
		else
			return null;
	}
	/**
	 * Options: 1..1 Set the required element Profile instance
	 * @param value "Profile" value to be set as a *Options* element
	 */
	public void setProfile(Profile value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		else
		{
			// Passing null removes the required Profile. After that, validate, exportToElement and
			// doSerialize all throw until a new Profile is set.
			if (value == null)
			{
				Profile obj = getProfile();
				if (obj != null)
					removeChild(obj);
			}
			else
			{
				setChild(value);
			}
		}
	}

	/**
	 * @return An integer marks the object type
	 */
	@Override
	public int getObjectType()
	{
		return 327682;
	}
	/**
	 * 	Validate itself. If success then doing nothing, else throw
	 *	out an exception. The exception info tells why it fails
	 * @throws   ValidationException
	 */
	@Override
	public void validate() throws ValidationException
	{
		// validate required elements
		{
			// Profile is the only rule checked here. Every path that exports or serializes calls
			// this first.
			if (this.getProfile() == null)
			{
				throw new ValidationException(
					"TridentConfig"
						+ "/"
						+ "Profile"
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
		if (sonObject instanceof Profile)
		{
		    try {
                setProfile((Profile) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
			return;
		}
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
	}
	/**
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly()
	 */
	@Override
	public void setReadonly()
	{
		super.setReadonly();
		if (getProfile() != null) {
			getProfile().setReadonly();
		}
			
	}
	/**
	 * Checking the integrity of children
	 * @throws org.xml.sax.SAXException if failed
	 */
	@Override
	public void checkIntegrity() throws SAXException
	{
		try
		{
			// This fails if looking up the group throws, for example when no group is stored
			// under the key, or if the required Profile is missing.
			if (children.get(327683).size() < 1)
				throw new IllegalStateException();
		}
		catch (Throwable t)
		{
			throw new SAXException(
					"TridentConfig: can't import element == " + "Profile" + "!");
		}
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
			if (!"TridentConfig".equals(element.getNodeName()))
			{
				throw new ValidationException(
					"TridentConfig"
						+ ": can't import element("
						+ element.getNodeName()
						+ ")!");
			}
		}
		{
			ArrayList v = XMLHelper.getChildElementByName(element, "Profile");
			// Exactly one Profile child is accepted. Zero or two both raise ValidationException
			// before any Profile is built.
			if (v.size() != 1)
				throw new ValidationException(
					"TridentConfig" + "/" + "Profile" + ": element is require!");
			Profile profileObj = new Profile();
			profileObj.importFromElement((Element) v.get(0));
			// The Profile is attached only after its own import succeeds. A readonly object throws
			// an Error here.
			setProfile(profileObj);
		}
	}
	/**
	 * (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		// If no Profile is set, this throws before the element is created.
		validate();
		Element element = doc.createElement("TridentConfig");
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
			
			StringBuffer strAttrs = new StringBuffer("<TridentConfig ");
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
				os_for_xml_generating.write("</TridentConfig>".getBytes("UTF-8"));
	        }
		}
		catch(IOException e)
		{
			throw new ValidationException(e.getMessage());
		}
	}
}
