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
 * Definition for configuration schema(protection)
 */
public class ProtectionRegistrySettings extends AbstractSchema
{
	private static final long	serialVersionUID	= 1L;

	// The constructor
	public ProtectionRegistrySettings()
	{
		/* The local name space describes what schema set theis object belongs to. No user assignment needed, default is ok. */
		nameSpace = "agent";
		// optional ProtectionTargetSettings child, at most one
		children.put(328167, new ChildGroup(0, 1));
	}
	
	/** Returns its schema name. 
	 * */	
	public String getObjectTypeName()
	{
		return "ProtectionRegistrySettings";
	}
	
	/** 
	 * Returns its schema type. 
	 * */	
	public int getObjectType()
	{
		return 328164;
	}

	/** 
	 * This Get/Set methodes are used to access which ProtectionTargetSettings this object has.
	 * Only used for single instance condition.
	 * 
	 * @returns null iff this child doesn't exist. 
	 * */
	public ProtectionTargetSettings getOptProtectionTargetSettings()
	{
		ChildGroup	childGroup	= children.get(328167);
		if (childGroup.size() > 0)
			return (ProtectionTargetSettings) childGroup.get(0);
		else
			return null;
	}
	
	/** 
	 * Only used for single instance condition.
	 * 
	 * If value == null, then will try to remove it.
	 * */
	public void setOptProtectionTargetSettings(ProtectionTargetSettings value)
	{
		// This throws an Error, not an exception, so placeSonObject's catch blocks do not turn it
		// into a SAXException.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		// A null value removes the existing child, or does nothing if none is set.
		if (value == null) //Try to remove it if an old value exists
		{
			ProtectionTargetSettings obj = getOptProtectionTargetSettings();
			if (obj != null)
				removeChild(obj);
		}
		else
			setChild(value);
	}				

	/**
	 * To do the validate.
	 * 
	 * @throws ValidationException 
	 * */
	public void validate() throws ValidationException
	{
	}
	
	/**
	 * When find a son object, invoke this method to place it.
	 * */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		// Son objects of any other type are dropped without error.
		if ( sonObject instanceof com.ralrora.scm.common.configobject.agent.ProtectionTargetSettings)
		{
			try
			{
				setOptProtectionTargetSettings((com.ralrora.scm.common.configobject.agent.ProtectionTargetSettings)sonObject);		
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
	}
	
	/**
	 * Puts the text content to this object. For the object which doesn't have textContent,
	 * just return.
	 * */
	public void putTextContent(String tContent) throws SAXException
	{
	}
	
	/** 
	 * For object initialization according to the attribute set of a XML segment.
	 * */
	public void initByAttributes(Attributes attris)	throws SAXException
	{
	}	
	
	/** 
	 * Over load the AbstractSchema method, make all its children objects to be readonly too.
	 * */
	public void setReadonly()
	{
		// This object is flagged first, then its optional child.
		super.setReadonly();
		//Set all child to be readonly
		if (getOptProtectionTargetSettings() != null) getOptProtectionTargetSettings().setReadonly();
	}
	
	/**
	 * To check the integrity of this object.
	 * */
	public void checkIntegrity() throws SAXException
	{
		
	}	
	
	/** 
	 * Initialize the data according to an XML element.
	 * 
	 * @param element is the xml segment containing the object information which needs to be imported. 
	 * @throws ValidationException 
	 * */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		// The element name must match exactly before any content is read.
		if(!("ProtectionRegistrySettings".equals(element.getNodeName()))) throw new ValidationException("ProtectionRegistrySettings: can't import element("+element.getNodeName()+")!");
		ArrayList<Element> v;
		v	= XMLHelper.getChildElementByName(element, "ProtectionTargetSettings");
		// Only the first ProtectionTargetSettings element is imported. Extra ones are ignored.
		if (v.size()>0)
		{
			// Importing the child before attaching it means a failed child import leaves this
			// object unchanged.
			ProtectionTargetSettings protectionTargetSettingsObj = new ProtectionTargetSettings();
			protectionTargetSettingsObj.importFromElement(v.get(0));
			setOptProtectionTargetSettings(protectionTargetSettingsObj);
		}
	}	
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		validate();
		org.w3c.dom.Element element = null;
		element = doc.createElement("ProtectionRegistrySettings");
		// No NameSpace attribute is set in the DOM export, unlike doSerialize.
		Vector v = getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}	
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException 
	{
		try 
		{
			validate();
			boolean closed = false;
			StringBuffer strAttrs=new StringBuffer("<ProtectionRegistrySettings ");
			if (nameSpace != null    &&    nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Trim removes the trailing space so the closer follows the last attribute. With no
			// child the result is <ProtectionRegistrySettings NameSpace="agent"/>.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			Vector v = getChildren();
			int cNum = v.size();
			if(cNum > 0) {//has children
				// Ends the start tag only when children will be written. Otherwise the
				// self-closing form below closes the element.
				os_for_xml_generating.write(62);
				closed = true;
				for(int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			} //if
			if(!closed)//Give it a close
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			else
				os_for_xml_generating.write("</ProtectionRegistrySettings>".getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// Only the message survives. The IOException is not kept as a cause.
			throw new ValidationException(e.getMessage());
		}
	}		

} // end of the ProtectionRegistrySettings class
