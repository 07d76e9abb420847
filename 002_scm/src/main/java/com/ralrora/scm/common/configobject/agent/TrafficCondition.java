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
 * The traffic condition describes the hosts, services and service group link combinations
 * 	during network related conditions
 *
 */

/**
 * @see com.ralrora.scm.common.configobject.AbstractSchema
 */
public class TrafficCondition extends AbstractSchema
{

	private static final long serialVersionUID = 1L;
	/**
	 *  Constructor.
	 */
	public TrafficCondition()
	{
		super();
		// The NameSpace attribute comes from this value, but only doSerialize writes it, and only
		// when it is not blank; exportToElement never writes it.
		nameSpace = "agent";
		// Main children elements
		
		children.put(328032, new ChildGroup(0, 1));
		// Main children elements
		children.put(328034, new ChildGroup(0, 1));
		// Main children elements
		children.put(328033, new ChildGroup(0, 1));
	}
	/**
	 *  Get the object created by which XSD ElementType
	 * @return This object's XML Schema "ElementType" type name
	 */
	@Override
	public String getObjectTypeName()
	{
		return "TrafficCondition";
	}

	/**
	 * Options: 0..1 Get the optional element Hosts instance, null if no set
	 * @return Will be null if no optional element set
	 */
	public Hosts getOptHosts()
	{
		// Only the first entry of the group is returned. Null means the group is empty.
		ChildGroup cg =
			children.get(328032);
		if (cg.size() > 0)
			return (Hosts) cg.get(0);
		else
			return null;
	}
	/**
	 * Options: 0..1 Set the optional element Hosts instance, if value==null, then removeChild
	 * @param value use a "Hosts" value to be set as a *Options* element
	 */
	public void setOptHosts(Hosts value)
	{
		// Readonly objects throw an Error, not an exception. The catch blocks in placeSonObject
		// catch RuntimeException and Exception, so this Error passes through them unwrapped.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		else
		{
			// Null clears the element. If none is present, nothing happens.
			if (value == null)
			{
				Hosts obj = getOptHosts();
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
	 * Options: 0..1 Get the optional element Services instance, null if no set
	 * @return Will be null if no optional element set
	 */
	public Services getOptServices()
	{
		ChildGroup cg =
			children.get(328034);
		if (cg.size() > 0)
			return (Services) cg.get(0);
		else
			return null;
	}
	/**
	 * Options: 0..1 Set the optional element Services instance, if value==null, then removeChild
	 * @param value use a "Services" value to be set as a *Options* element
	 */
	public void setOptServices(Services value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		else
		{
			if (value == null)
			{
				Services obj = getOptServices();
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
	 * Options: 0..1 Get the optional element ServiceGroupLink instance, null if no set
	 * @return Will be null if no optional element set
	 */
	public ServiceGroupLink getOptServiceGroupLink()
	{
		ChildGroup cg =
			children.get(328033);
		if (cg.size() > 0)
			return (ServiceGroupLink) cg.get(0);
		else
			return null;
	}
	/**
	 * Options: 0..1 Set the optional element ServiceGroupLink instance, if value==null, then removeChild
	 * @param value use a "ServiceGroupLink" value to be set as a *Options* element
	 */
	public void setOptServiceGroupLink(ServiceGroupLink value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		else
		{
			if (value == null)
			{
				ServiceGroupLink obj = getOptServiceGroupLink();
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
		return 328031;
	}
	/**
	 * 	Validate itself. If success then doing nothing, else throw
	 *	out an exception. The exception info tells why it fails
	 * @throws   ValidationException
	 */
	@Override
	public void validate() throws ValidationException
	{
	}
	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Dispatch is by runtime type, and the first matching instanceof wins. A son object of any
		// other type is dropped without error.
		if (sonObject instanceof Hosts)
		{
		    try {
                // Setter failures are rethrown as SAXException so that the parse stops with the
                // cause attached.
                setOptHosts((Hosts) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
			return;
		}
		if (sonObject instanceof Services)
		{
		    try {
                setOptServices((Services) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
			return;
		}
		if (sonObject instanceof ServiceGroupLink)
		{
		    try {
                setOptServiceGroupLink((ServiceGroupLink) sonObject);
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
		// The parent is marked first, then each present child, so the whole subtree becomes
		// readonly. The getters still work after this point; only the setters throw.
		super.setReadonly();
		if (getOptHosts() != null) {
			getOptHosts().setReadonly();
		}
			
		if (getOptServices() != null) {
			getOptServices().setReadonly();
		}
			
		if (getOptServiceGroupLink() != null) {
			getOptServiceGroupLink().setReadonly();
		}
			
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
			// The match is exact on the node name. A prefixed name such as
			// "agent:TrafficCondition" is rejected.
			if (!"TrafficCondition".equals(element.getNodeName()))
			{
				throw new ValidationException(
					"TrafficCondition"
						+ ": can't import element("
						+ element.getNodeName()
						+ ")!");
			}
		}
		{
			// Only the first matching child is imported, and any others are ignored. If there is
			// no match, the current Hosts is left as it was, not cleared.
			ArrayList v = XMLHelper.getChildElementByName(element, "Hosts");
			if (v.size() > 0)
			{
				Hosts hostsObj = new Hosts();
				// The child is fully imported before it is attached, so a failing import leaves
				// this slot unchanged. Elements set earlier in this method stay set.
				hostsObj.importFromElement((Element) v.get(0));
				setOptHosts(hostsObj);
			}
		}
		{
			ArrayList v = XMLHelper.getChildElementByName(element, "Services");
			if (v.size() > 0)
			{
				Services servicesObj = new Services();
				servicesObj.importFromElement((Element) v.get(0));
				setOptServices(servicesObj);
			}
		}
		{
			ArrayList v = XMLHelper.getChildElementByName(element, "ServiceGroupLink");
			if (v.size() > 0)
			{
				ServiceGroupLink serviceGroupLinkObj = new ServiceGroupLink();
				serviceGroupLinkObj.importFromElement((Element) v.get(0));
				setOptServiceGroupLink(serviceGroupLinkObj);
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
		// Validation runs before any DOM node is created, so a failure leaves the document
		// untouched.
		validate();
		Element element = doc.createElement("TrafficCondition");
		{
			// Export all children
			Vector v = getChildren();
			// Children are exported in the order getChildren returns them.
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
			
			// The trailing space is removed by the trim below when no attribute follows, so the
			// tag is never written as "<TrafficCondition >".
			StringBuffer strAttrs = new StringBuffer("<TrafficCondition ");
			if (nameSpace != null && nameSpace.trim().length()>0)
            {
                strAttrs.append("NameSpace=\"");
                strAttrs.append(nameSpace);
                strAttrs.append("\" ");
            }
			// With nameSpace "agent" this writes <TrafficCondition NameSpace="agent" and leaves
			// the tag open for '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			{
				// Export all children
				Vector v = getChildren();
				int cNum = v.size();
				// With no children the element is written self-closing, for example
				// <TrafficCondition NameSpace="agent"/>.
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
				os_for_xml_generating.write("</TrafficCondition>".getBytes("UTF-8"));
	        }
		}
		catch(IOException e)
		{
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
