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
 * Wrapper element with no attributes and an optional HostGroup child that is read from index 0
 * only.
 */
public class P2PExceptionList extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	// Ordered and named Children collection for P2PExceptionList instance
	{
		nameSpace = "agent";
		// The HostGroup getter reads this same key, so the two must change together.
		children.put(328047, new ChildGroup(0,1));
	}

	public String getObjectTypeName()
	{
		return "P2PExceptionList";
	}

	// get the P2PExceptionList/HostGroup[0] child
	public HostGroup getOptHostGroup()
	{
		ChildGroup childGroup = children.get(328047);
		if(childGroup.size() > 0)
			return (HostGroup) childGroup.get(0);
		return null;
	}
	
	// set the HostGroup child
	public void setOptHostGroup(HostGroup value)
	{
		// This throws an Error, not an Exception, so catch blocks for Exception do not stop it.
		if (isReadonly()) 
		{ 
			throw new Error ("The schema object is got by readonly, can't be changed!");
		}
		// Null removes any existing HostGroup. Null with nothing set does nothing.
		if(value == null)
		{
			HostGroup obj = getOptHostGroup();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	
	public int getObjectType() 
	{ 
		// P2POptions files its P2PExceptionList child under this same number.
		return 328157;
	}
	
	// constraint check
	public void validate() throws ValidationException
	{

	}

	// choiced child element place
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof HostGroup)
		{
			try
			{
				// An Error from a read-only object is not caught by either catch and propagates as
				// it is.
				setOptHostGroup((HostGroup) sonObject);

			}
			catch(RuntimeException exp)
			{
				throw new SAXException(exp);
			}
			catch(Exception exp)
			{
				throw new SAXException(exp);
			}
		
		}
	}
	
	// place element's text-content
	public void putTextContent(String tContent) throws SAXException
	{
		// this element has no text content
	
	}

	// characters start element's attributes parsing util
	public void initByAttributes(Attributes attris) throws SAXException
	{
		// this element has no attributes
	
	}

	public void setReadonly()
	{
		// Marks the node first, then the HostGroup if present.
		super.setReadonly();
		// Children should also be set to readonly;
		if(getOptHostGroup() != null)
			getOptHostGroup().setReadonly();
	}
	public void checkIntegrity() throws SAXException
	{
		return; // do nothing
	}
	/**
	 * import self object from a DOM element
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		// Assert
		if (!"P2PExceptionList".equals(element.getNodeName()))
			throw new ValidationException("P2PExceptionList: can't import element(" 
											+ element.getNodeName() + ")!");
		// handle ordered-sons element
		ArrayList<Element> v;
		// HostGroup
		v = XMLHelper.getChildElementByName(element, "HostGroup");
		// Only the first HostGroup element is used. Later ones are dropped.
		if ( v.size() > 0 )
		{
			HostGroup hostGroupObj = new HostGroup();
			hostGroupObj.importFromElement(v.get(0));
			setOptHostGroup(hostGroupObj);
		}
	
	}
	/**
	 * export object to a new DOM element
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// validate has no checks here, so it never throws.
		validate();
		
		Element element = doc.createElement("P2PExceptionList");
		    			
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++)
		{
			 Transportable t = (Transportable) v.get(i);
			 element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	/**
	 * Do stream serialization to XML format.
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try
		{
			validate();
			/*
			 * if not break out in any validation failure, then to serialize self first
			 */
			StringBuffer strAttrs =  new StringBuffer("<P2PExceptionList ");
			// The usual output is <P2PExceptionList NameSpace="agent"/> when there is no
			// HostGroup.
			if (nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\""+nameSpace+"\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			/*
			 * serialize the children which has been ordered and loaded in 
			 * local collection while import from Element whose type is org.w3c.dom.Element
			 */
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum  = v.size();
			// With no child the tag closes itself. Otherwise it is opened here and closed after
			// the child.
			if ( cNum > 0 ){ // do close the element tag
				os_for_xml_generating.write('>');
				closed = true;
			} // for if 
			
			for(int i = 0; i < v.size(); i++)
			{
				 Transportable t = (Transportable) v.get(i);
				 t.doSerialize(os_for_xml_generating);
			} // end for
			if ( !closed ) // do close the element tag
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</P2PExceptionList>".getBytes("UTF-8"));
			
		} // end try
		catch(IOException e)
		{
			throw new ValidationException( e.getMessage());
		} // end catch
	
	} // end doSerialize

}
