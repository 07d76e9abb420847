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
 * Configuration object for the P2P element: a required EnableAuthentication flag, an optional
 * EnableClientActivityLog flag and an optional AuthParameter child that is read from index 0 only.
 * Both flags are carried as "1" or "0".
 */
public class P2P extends AbstractSchema
{
	private static final long serialVersionUID = 1L;

	/** <code>Agent.P2P.EnableAuthentication</code> Attribute */
	private Boolean enableAuthentication; // Obligation:  required

	/** <code>Agent.P2P.EnableClientActivityLog</code> Attribute */
	private Boolean enableClientActivityLog; // Obligation:  optional 

	// Ordered and named Children collection for P2P instance
	{
		nameSpace = "agent";
		// The AuthParameter getter looks up this same key, so the two must change together or the
		// child cannot be found.
		children.put(327770, new ChildGroup(0,1));
	}

	public String getObjectTypeName()
	{
		return "P2P";
	}

	// get the value of <code>EnableAuthentication</code> attribute
	public Boolean getEnableAuthentication()
	{
		return enableAuthentication;
	}
	// set the value of <code>EnableAuthentication</code> attribute
	public void setEnableAuthentication(Boolean value)
	{
		// Error is not an Exception, so a caller that catches Exception does not stop this on a
		// read-only object.
		if (isReadonly()) 
		{ 
			throw new Error ("The schema object is got by readonly, can't be changed!");
		}
		 enableAuthentication = value;
	}
	// get the default value of <code>EnableClientActivityLog</code> attribute
	public Boolean getDefEnableClientActivityLog() 
	{ 
		// This is only a reported default. The field stays null when unset, and nothing is written
		// for it on export.
		return Boolean.FALSE;
	}
	// get the actual value of <code>EnableClientActivityLog</code> attribute
	public Boolean getOptEnableClientActivityLog() 
	{ 
		return enableClientActivityLog;
	}
	// set the value of <code>EnableClientActivityLog</code> attribute
	public void setOptEnableClientActivityLog(Boolean value) 
	{ 
		if (isReadonly()) 
		{ 
			throw new Error ("The schema object is got by readonly, can't be changed!");
		}
		 enableClientActivityLog = value;
	}

	// get the P2P/AuthParameter[0] child
	public AuthParameter getOptAuthParameter()
	{
		ChildGroup childGroup = children.get(327770);
		if(childGroup.size() > 0)
			return (AuthParameter) childGroup.get(0);
		return null;
	}
	
	// set the AuthParameter child
	public void setOptAuthParameter(AuthParameter value)
	{
		if (isReadonly()) 
		{ 
			throw new Error ("The schema object is got by readonly, can't be changed!");
		}
		// Null removes the current child if there is one. Null with no child does nothing.
		if(value == null)
		{
			AuthParameter obj = getOptAuthParameter();
			if(obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}
	
	public int getObjectType() 
	{ 
		return 327769;
	}
	
	// constraint check
	public void validate() throws ValidationException
	{
		if( enableAuthentication == null)
			throw new ValidationException("P2P/EnableAuthentication: attribute is required!");
	}

	// choiced child element place
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof AuthParameter)
		{
			try
			{
				// An Error from a read-only object is neither a RuntimeException nor an Exception,
				// so it passes through these catches unwrapped.
				setOptAuthParameter((AuthParameter) sonObject);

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
			value = attris.getValue("EnableAuthentication");
			
			if( value != null)
			{
				// Only the exact string "1" gives TRUE. "true", "yes" or " 1" all give FALSE.
				enableAuthentication = "1".equals(value)? Boolean.TRUE:Boolean.FALSE;
				
			}
			else
				throw new ValidationException("P2P/EnableAuthentication: attribute is required!");
		
			// An absent optional attribute leaves the field as it was, which is null on a new
			// object.
			value = attris.getValue("EnableClientActivityLog");
			
			if( value != null)
			{
				enableClientActivityLog = "1".equals(value)? Boolean.TRUE:Boolean.FALSE;
				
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
		// The node itself is marked first and then its child, so the whole subtree ends up
		// read-only.
		super.setReadonly();
		// Children should also be set to readonly;
		if(getOptAuthParameter() != null)
			getOptAuthParameter().setReadonly();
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
		if (!"P2P".equals(element.getNodeName()))
			throw new ValidationException("P2P: can't import element(" 
											+ element.getNodeName() + ")!");
		// process attributes if found any
		String value; 
		// The flags are assigned directly, so import skips the read-only check the setters make.
		// Only the child setter below applies it.
		value = XMLHelper.getAttribute(element, "EnableAuthentication");
		if( value != null)
			enableAuthentication = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		else
			throw new ValidationException("P2P/EnableAuthentication: attribute is required!");	
		value = XMLHelper.getAttribute(element, "EnableClientActivityLog");
		if( value != null)
			enableClientActivityLog = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		
		// handle ordered-sons element
		ArrayList<Element> v;
		// AuthParameter
		v = XMLHelper.getChildElementByName(element, "AuthParameter");
		// Only the first AuthParameter element is imported. Any further ones are ignored.
		if ( v.size() > 0 )
		{
			AuthParameter authParameterObj = new AuthParameter();
			authParameterObj.importFromElement(v.get(0));
			setOptAuthParameter(authParameterObj);
		}
	
	}
	/**
	 * export object to a new DOM element
	 */
	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validation runs first, so a missing EnableAuthentication throws before any element is
		// built.
		validate();
		
		Element element = doc.createElement("P2P");
		    
		if (enableAuthentication != null)			
		{
			element.setAttribute("EnableAuthentication", enableAuthentication.booleanValue()? "1":"0");  
	
		}
		if (enableClientActivityLog != null)			
		{
			element.setAttribute("EnableClientActivityLog", enableClientActivityLog.booleanValue()? "1":"0");  
	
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
			StringBuffer strAttrs =  new StringBuffer("<P2P ");
			// With both flags true the open tag is <P2P EnableAuthentication="1"
			// EnableClientActivityLog="1" NameSpace="agent". NameSpace appears only in this stream
			// form, not in exportToElement.
			if ( enableAuthentication != null )
				strAttrs.append("EnableAuthentication=").append( enableAuthentication.booleanValue()? "\"1\" ":"\"0\" ");
		if ( enableClientActivityLog != null )
				strAttrs.append("EnableClientActivityLog=").append( enableClientActivityLog.booleanValue()? "\"1\" ":"\"0\" ");
			if (nameSpace != null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\""+nameSpace+"\" ");
			// trim drops the trailing space, so the tag text ends right before the '>' or '/>'
			// written next.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			/*
			 * serialize the children which has been ordered and loaded in 
			 * local collection while import from Element whose type is org.w3c.dom.Element
			 */
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum  = v.size();
			// With no children the element closes itself as "/>". Otherwise the open tag is closed
			// here and an end tag follows the children.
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
				os_for_xml_generating.write("</P2P>".getBytes("UTF-8"));
			
		} // end try
		catch(IOException e)
		{
			// Only the IOException's message carries over into the ValidationException.
			throw new ValidationException( e.getMessage());
		} // end catch
	
	} // end doSerialize

}
