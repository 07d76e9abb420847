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
 * The trigger condition lists the conditions that need to match for the trigger rule to be applied.
 * 	It contains an optional TrafficCondition, LocalApplication and Times element,
 *  and an optional "ScreenSaverOn" attribute.
 *
 */

/**
 * @see com.ralrora.scm.common.configobject.AbstractSchema
 */
public class TriggerCondition extends AbstractSchema
{

	private static final long serialVersionUID = 1L;
	// Attributes
	/**
	 * Inner object to keep the attribute value of "ScreenSaverOn" 
	 */
	private Boolean screenSaverOn;
	/**
	 *  Constructor.
	 */
	public TriggerCondition()
	{
		super();
		// Child groups are keyed by the child's object type. For example, the key 328031 equals
		// TrafficCondition.getObjectType().
		nameSpace = "agent";
		// Main children elements
		
		children.put(328031, new ChildGroup(0, 1));
		// Main children elements
		children.put(328042, new ChildGroup(0, 1));
		// Main children elements
		children.put(328043, new ChildGroup(0, 1));
	}
	/**
	 *  Get the object created by which XSD ElementType
	 * @return This object's XML Schema "ElementType" type name
	 */
	@Override
	public String getObjectTypeName()
	{
		return "TriggerCondition";
	}

	/**
	 *  Get the optional attribute "ScreenSaverOn" of this object
	 * @return will be null if not exists
	 */
	public Boolean getOptScreenSaverOn()
	{
		// Null means the attribute is absent. Export and serialization then omit it rather than
		// writing "0".
		return screenSaverOn;
	}
	/**
	 *  Set the optional attribute "ScreenSaverOn" of this object
	 * @param value use a "Boolean" value to be set as a *Options* attribute
	 */
	public void setOptScreenSaverOn(Boolean value)
	{
		// Setting null is allowed and drops the attribute from the output.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		else
			screenSaverOn = value;
	}

	/**
	 * Options: 0..1 Get the optional element TrafficCondition instance, null if no set
	 * @return Will be null if no optional element set
	 */
	public TrafficCondition getOptTrafficCondition()
	{
		ChildGroup cg =
			children.get(328031);
		// Only the first entry of the group is returned. Null means the group is empty.
		if (cg.size() > 0)
			return (TrafficCondition) cg.get(0);
		else
			return null;
	}
	/**
	 * Options: 0..1 Set the optional element TrafficCondition instance, if value==null, then removeChild
	 * @param value use a "TrafficCondition" value to be set as a *Options* element
	 */
	public void setOptTrafficCondition(TrafficCondition value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		else
		{
			// Null clears the element. If none is present, nothing happens.
			if (value == null)
			{
				TrafficCondition obj = getOptTrafficCondition();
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
	 * Options: 0..1 Get the optional element LocalApplication instance, null if no set
	 * @return Will be null if no optional element set
	 */
	public LocalApplication getOptLocalApplication()
	{
		ChildGroup cg =
			children.get(328042);
		if (cg.size() > 0)
			return (LocalApplication) cg.get(0);
		else
			return null;
	}
	/**
	 * Options: 0..1 Set the optional element LocalApplication instance, if value==null, then removeChild
	 * @param value use a "LocalApplication" value to be set as a *Options* element
	 */
	public void setOptLocalApplication(LocalApplication value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		else
		{
			if (value == null)
			{
				LocalApplication obj = getOptLocalApplication();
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
	 * Options: 0..1 Get the optional element Times instance, null if no set
	 * @return Will be null if no optional element set
	 */
	public Times getOptTimes()
	{
		ChildGroup cg =
			children.get(328043);
		if (cg.size() > 0)
			return (Times) cg.get(0);
		else
			return null;
	}
	/**
	 * Options: 0..1 Set the optional element Times instance, if value==null, then removeChild
	 * @param value use a "Times" value to be set as a *Options* element
	 */
	public void setOptTimes(Times value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		else
		{
			if (value == null)
			{
				Times obj = getOptTimes();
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
		return 328030;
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
		// Dispatch is by runtime type, and the first matching instanceof wins. Son objects of
		// other types are dropped without error.
		if (sonObject instanceof TrafficCondition)
		{
		    try {
                // The setter's readonly Error is not caught by either catch block below.
                setOptTrafficCondition((TrafficCondition) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
			return;
		}
		if (sonObject instanceof LocalApplication)
		{
		    try {
                setOptLocalApplication((LocalApplication) sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
			return;
		}
		if (sonObject instanceof Times)
		{
		    try {
                setOptTimes((Times) sonObject);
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
		try 
		{
			String value;
			value = attris.getValue("ScreenSaverOn");
			if (value != null)
			{
				// Only the exact text "1" gives true. "true", "0", "yes" and " 1" all give false.
				// An absent attribute leaves the current value unchanged.
				screenSaverOn = "1".equals(value) ;
			}
		} 
	    catch (RuntimeException e) 
		{
			// Runtime failures are rethrown as SAXException so the parser reports them.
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
		// The parent is marked first, then each present child, so the whole subtree becomes
		// readonly.
		super.setReadonly();
		if (getOptTrafficCondition() != null) {
			getOptTrafficCondition().setReadonly();
		}
			
		if (getOptLocalApplication() != null) {
			getOptLocalApplication().setReadonly();
		}
			
		if (getOptTimes() != null) {
			getOptTimes().setReadonly();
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
			// The match is exact on the node name. Prefixed names are rejected.
			if (!"TriggerCondition".equals(element.getNodeName()))
			{
				throw new ValidationException(
					"TriggerCondition"
						+ ": can't import element("
						+ element.getNodeName()
						+ ")!");
			}
		}
		{
			//  Handle Attributes
			String value;
			value = XMLHelper.getAttribute(element,"ScreenSaverOn");
			if (value != null) 
			{
				// This uses the same rule as initByAttributes: only "1" means true.
				screenSaverOn = "1".equals(value) ;
			}
		}
		{
			// Each optional child takes the first matching element. If there is none, the current
			// value is left as it was.
			ArrayList v = XMLHelper.getChildElementByName(element, "TrafficCondition");
			if (v.size() > 0)
			{
				TrafficCondition trafficConditionObj = new TrafficCondition();
				trafficConditionObj.importFromElement((Element) v.get(0));
				setOptTrafficCondition(trafficConditionObj);
			}
		}
		{
			ArrayList v = XMLHelper.getChildElementByName(element, "LocalApplication");
			if (v.size() > 0)
			{
				LocalApplication localApplicationObj = new LocalApplication();
				localApplicationObj.importFromElement((Element) v.get(0));
				setOptLocalApplication(localApplicationObj);
			}
		}
		{
			ArrayList v = XMLHelper.getChildElementByName(element, "Times");
			if (v.size() > 0)
			{
				Times timesObj = new Times();
				timesObj.importFromElement((Element) v.get(0));
				setOptTimes(timesObj);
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
		validate();
		Element element = doc.createElement("TriggerCondition");
		{
			// Handle Attributes
			if (screenSaverOn != null) 
			{
				// True is written as "1" and false as "0". Reading "1" back as true therefore
				// round-trips both values.
				element.setAttribute(
					"ScreenSaverOn",
					screenSaverOn.booleanValue()? "1": "0");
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
			
			StringBuffer strAttrs = new StringBuffer("<TriggerCondition ");
			 
			{
				// Handle Attributes
				if (screenSaverOn != null) 
				{
					// With true and nameSpace "agent", the open tag becomes <TriggerCondition
					// ScreenSaverOn="1" NameSpace="agent" after the trim below.
					strAttrs.append("ScreenSaverOn=").append(screenSaverOn.booleanValue()?"\"1\" ":"\"0\" ");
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
			// With no children the element is written self-closing, keeping any attributes.
			if (!closed) 
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } 
			else 
	        {
				os_for_xml_generating.write("</TriggerCondition>".getBytes("UTF-8"));
	        }
		}
		catch(IOException e)
		{
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
