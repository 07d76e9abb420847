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
 * P2P options element: an optional SessionTimeout integer and an optional P2PExceptionList child
 * that is read from index 0 only.
 */
public class P2POptions extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/** <code>Agent.P2POptions.SessionTimeout</code> Attribute */
	private Integer sessionTimeout; // Obligation:  optional 

	// Ordered and named Children collection for P2POptions instance
	{
		nameSpace = "agent";
		// This key is the same number P2PExceptionList.getObjectType() returns. The child getter
		// reads it too.
		children.put(328157, new ChildGroup(0,1));
	}

	public String getObjectTypeName()
	{
		return "P2POptions";
	}

	// get the default value of <code>SessionTimeout</code> attribute
	public Integer getDefSessionTimeout() 
	{ 
		// This is only a reported default of 40. The field stays null unless set, and an unset
		// timeout is not written on export.
		return 40;
	}
	// get the actual value of <code>SessionTimeout</code> attribute
	public Integer getOptSessionTimeout() 
	{ 
		return sessionTimeout;
	}
	// set the value of <code>SessionTimeout</code> attribute
	public void setOptSessionTimeout(Integer value) 
	{ 
		// Any Integer is accepted, including null, zero and negatives. The only check is the
		// read-only Error.
		if (isReadonly()) 
		{ 
			throw new Error ("The schema object is got by readonly, can't be changed!");
		}
		 sessionTimeout = value;
	}

	// get the P2POptions/P2PExceptionList[0] child
	public P2PExceptionList getOptP2PExceptionList()
	{
		ChildGroup childGroup = children.get(328157);
		if(childGroup.size() > 0)
			return (P2PExceptionList) childGroup.get(0);
		return null;
	}
	
	// set the P2PExceptionList child
	public void setOptP2PExceptionList(P2PExceptionList value)
	{
		if (isReadonly()) 
		{ 
			throw new Error ("The schema object is got by readonly, can't be changed!");
		}
		if(value == null)
		{
			P2PExceptionList obj = getOptP2PExceptionList();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	
	public int getObjectType() 
	{ 
		return 328156;
	}
	
	// constraint check
	public void validate() throws ValidationException
	{

	}

	// choiced child element place
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof P2PExceptionList)
		{
			try
			{
				setOptP2PExceptionList((P2PExceptionList) sonObject);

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
		try
		{	
			String value;
			value = attris.getValue("SessionTimeout");
			
			if( value != null)
			{
				try
				{
					// Integer.valueOf does not trim. "40" parses, but " 40", "40s" and
					// "2147483648" (one past Integer.MAX_VALUE) throw NumberFormatException. "-5"
					// is accepted.
					sessionTimeout = Integer.valueOf(value);
					
				}	
				catch(RuntimeException exp)
				{
					// The NumberFormatException becomes a ValidationException, which the outer
					// catch then wraps in a SAXException for the parser.
					throw new ValidationException("P2POptions/SessionTimeout: invalid attribute value:"+value+"! " + exp.getMessage());
				}
				catch(Exception exp)
				{
					throw new ValidationException("P2POptions/SessionTimeout: invalid attribute value:"+value+"! " + exp.getMessage());
				}
			
			}
		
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

	public void setReadonly()
	{
		super.setReadonly();
		// Children should also be set to readonly;
		if(getOptP2PExceptionList() != null)
			getOptP2PExceptionList().setReadonly();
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
		if (!"P2POptions".equals(element.getNodeName()))
			throw new ValidationException("P2POptions: can't import element(" 
											+ element.getNodeName() + ")!");
		// process attributes if found any
		String value; 
		value = XMLHelper.getAttribute(element, "SessionTimeout");
		if( value != null)
		{
			try
			{
				// In DOM import the same bad value surfaces as a ValidationException, not a
				// SAXException.
				sessionTimeout = Integer.valueOf(value);
			
			}
			catch(Exception exp)
			{
							throw new ValidationException("P2POptions/SessionTimeout: invalid attribute value:"+value+"! " + exp.getMessage());
						}
		
		}
		
		// handle ordered-sons element
		ArrayList<Element> v;
		// P2PExceptionList
		v = XMLHelper.getChildElementByName(element, "P2PExceptionList");
		// Only the first P2PExceptionList element is imported.
		if ( v.size() > 0 )
		{
			P2PExceptionList p2PExceptionListObj = new P2PExceptionList();
			p2PExceptionListObj.importFromElement(v.get(0));
			setOptP2PExceptionList(p2PExceptionListObj);
		}
	
	}
	/**
	 * export object to a new DOM element
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("P2POptions");
		    
		if (sessionTimeout != null)			
		{
			// Written in decimal, so 40 becomes "40" and -5 becomes "-5".
			element.setAttribute("SessionTimeout", sessionTimeout.toString());  
	
		}
			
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
			StringBuffer strAttrs =  new StringBuffer("<P2POptions ");
			// A timeout of 40 yields <P2POptions SessionTimeout="40" NameSpace="agent".
			if ( sessionTimeout != null )
				strAttrs.append("SessionTimeout=\"").append( sessionTimeout.toString()).append("\" ");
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
			// A missing child gives a self-closing tag. Otherwise an end tag follows the child.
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
				os_for_xml_generating.write("</P2POptions>".getBytes("UTF-8"));
			
		} // end try
		catch(IOException e)
		{
			throw new ValidationException( e.getMessage());
		} // end catch
	
	} // end doSerialize

}
