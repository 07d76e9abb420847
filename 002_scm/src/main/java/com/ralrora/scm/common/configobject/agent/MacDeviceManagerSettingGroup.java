/*
 * Holds a named group of device-manager settings: a required Name, an optional Description, an
 * optional EnableDeviceControl flag and an ordered list of MacControlDevice children. SAX parsing
 * fills it through initByAttributes and placeSonObject, and DOM import fills it through
 * importFromElement, which also builds each child. exportToElement and doSerialize validate, then
 * write the attributes followed by every child. The child list lives in the inherited children
 * store under one key, and the add, set and read methods all go through it. Once setReadonly runs,
 * this object and each of its children are marked readonly.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacDeviceManagerSettingGroup extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public MacDeviceManagerSettingGroup() {
		nameSpace="agent";
		//init element group descriptions
		
		// element(com.ralrora.scm.common.configobject.agent.MacControlDevice)
		children.put(328137, new ChildGroup(0, Integer.MAX_VALUE)); // MacControlDevice...
	}

	/**
	 * @return the object's name which should be unique in the same
	 *         namespace if it's toplevel.
	 */
	public String getObjectTypeName() {
		return "MacDeviceManagerSettingGroup";
	}

	//attributes:
	private String name;
	private String description;
	/**
	 * Boolean so that null means unset; in XML, "1" stands for true and any other text for false.
	 */
	private Boolean enableDeviceControl;

	//getter and setter
	

	/**
	 * @return the attribute contents.
	 */
	public String getName() { 
			return name; 
	}

	/**
	 * @param attribute contents.
	 */
	public void setName(String value) { 
		
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		name = value; 
	}

	

	

	/**
	 * @return the attribute contents.
	 */
	public String getOptDescription() { 
			return description; 
	}

	/**
	 * @param attribute contents.
	 */
	public void setOptDescription(String value) { 
		
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		description = value; 
	}

	

	

	/**
	 * @return the attribute default contents.
	 */
	public Boolean getDefEnableDeviceControl() { 
			// This returns true whatever the field holds and never reads enableDeviceControl.
			return Boolean.TRUE; 
	}

	/**
	 * @return the attribute contents.
	 */
	public Boolean getOptEnableDeviceControl() { 
			return enableDeviceControl; 
	}

	/**
	 * @param attribute contents.
	 */
	public void setOptEnableDeviceControl(Boolean value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		enableDeviceControl = value; 
	}

	

	

	/**
	 * Add a element of MacControlDevice into the list Attribute <b>macControlDevice</b>  
	 * 
	 * @param value
	 */
	public void addMacControlDevice(MacControlDevice value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(value);
	}

	

	

	/**
	 * Insert MacControlDevice to specified position 
	 * @param value
	 */
	public void addMacControlDevice(int index,MacControlDevice value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		addChild(index,value);
	}

	

	

	/**
	 * @return the Vector contents of MacControlDevice.
	 */
	public Vector<MacControlDevice> getMacControlDevice() {

		// The elements are copied into a fresh Vector, so adding to or removing from the result
		// leaves the group untouched, though the elements are the same child objects.
		Vector<MacControlDevice> v=new Vector<MacControlDevice>();
		Iterator<Transportable> it=children.get(0x501C9).iterator();
		while (it.hasNext()) {
			Transportable t=it.next();
			v.add((MacControlDevice)t);
		}
		return v;
	}

	

	

	/**
	 * @return the amount of MacControlDevice  
	 */
	public int getMacControlDeviceCount() {
		ChildGroup childGroup=children.get(0x501C9);
		return childGroup.size();
	}

	

	

	/**
	 * @return the MacControlDevice  
	 * @param index the position in its son object list.
	 */
	public MacControlDevice getMacControlDevice(int index) {
		ChildGroup childGroup=children.get(0x501C9);
		return (MacControlDevice)childGroup.get(index);
	}

	

	

	/**
	 * Set MacControlDevice to specified position 
	 * @param value
	 */
	public void setMacControlDevice(int index,MacControlDevice value) {

		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setChild(index,value);
	}

	

	

	/**
	 * Remove specified MacControlDevice from this schema object
	 * @param value
	 */
	public void removeMacControlDevice(MacControlDevice value) {
		removeChild(value);
	}

	//end attribute setters and getters
	public int getObjectType()
	{
		return 0x501C7;
	}

	/**
	 * Only Name is required; the flag may be null and the child list may be empty.
	 */
	public void validate() throws ValidationException {

		if (name == null)
			throw new ValidationException("MacDeviceManagerSettingGroup/Name: attribute is required!");
	}


	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		
		// Only MacControlDevice objects are kept, and any other object is ignored without error. A
		// readonly Error passes through both catches, because Error is neither a RuntimeException
		// nor an Exception.
		if (sonObject instanceof com.ralrora.scm.common.configobject.agent.MacControlDevice) {
					try {
						addMacControlDevice((MacControlDevice)sonObject);
						return;
					}
					catch(RuntimeException e) {
						throw new SAXException(e);
					}
					catch(Exception e) {
						throw new SAXException(e);
					}
		}
	} 
	public void putTextContent(String tContent) throws SAXException {
	}

	//end sub object setters and getters
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try{
			String value=null;
			value=attris.getValue("Name");
			if (value==null) {
				throw new ValidationException("MacDeviceManagerSettingGroup/Name: attribute is required!");
			}
			name=value;
			
			value=attris.getValue("Description");
			if (value!=null) {
				description=value;
			}
			
			value=attris.getValue("EnableDeviceControl");
			if (value!=null) {
				// Only the exact text "1" gives true; "true", "0" or "yes" all give false.
				enableDeviceControl=Boolean.valueOf("1".equals(value));
			}
		}
		catch(RuntimeException e) {
			throw new SAXException(e);
			}
		  catch(Exception e) {
			throw new SAXException(e);
			}
		
		//attribute reading finished!
	}
	
	public void setReadonly() {
		
		// After this object is marked, each MacControlDevice child is marked as well, by index
		// from 0 up to the current count.
		super.setReadonly();	
		
		
		//set macControlDevice to readonly	
		int objCnt=getMacControlDeviceCount();
		for(int i=0;i<objCnt;i++) {
			MacControlDevice sObject=getMacControlDevice(i);
			sObject.setReadonly();
		}
				
	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		if (!"MacDeviceManagerSettingGroup".equals(element.getNodeName())) {
			throw new ValidationException("MacDeviceManagerSettingGroup: can't import element("+element.getNodeName()+")!");
		}
			
			String value=null;
			// Name is checked first, so a missing Name leaves every field unchanged, and absent
			// optional attributes keep their previous values.
			value=XMLHelper.getAttribute(element,"Name");
			if (value==null) {
				throw new ValidationException("MacDeviceManagerSettingGroup/Name: attribute is required!");
			}
			name=value;
			
			value=XMLHelper.getAttribute(element,"Description");
			if (value!=null) {
				description=value;
			}
			
			value=XMLHelper.getAttribute(element,"EnableDeviceControl");
			if (value!=null) {
				enableDeviceControl=Boolean.valueOf("1".equals(value));
			}
			
			ArrayList<?> v;
			// Each MacControlDevice child element becomes a new object that is imported and then
			// appended. Importing twice into the same group therefore doubles the list, and a
			// failing child stops the loop with the earlier children already added.
			v=XMLHelper.getChildElementByName(element,"MacControlDevice");
			for(int i=0;i<v.size();i++) {
				com.ralrora.scm.common.configobject.agent.MacControlDevice macControlDeviceObj= new com.ralrora.scm.common.configobject.agent.MacControlDevice();
				macControlDeviceObj.importFromElement((org.w3c.dom.Element)v.get(i));
				addMacControlDevice(macControlDeviceObj);
			}
			
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
			// Validation runs first, so no element without Name is built.
			validate();
			org.w3c.dom.Element element = doc.createElement("MacDeviceManagerSettingGroup");
				
			if (name!=null)
				element.setAttribute("Name", name);
			
			if (description!=null)
				element.setAttribute("Description", description);
			
			if (enableDeviceControl!=null)
				element.setAttribute("EnableDeviceControl", enableDeviceControl.booleanValue()?"1":"0");
			

			//export sub-objects:		
			Vector v = getChildren();
			for(int i=0;i<v.size();i++) {
				Transportable t=(Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));	
			}
			return element;
	}


	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {

			//validate object only if it will be serialized
			validate();	

			StringBuffer strAttrs=new StringBuffer("<MacDeviceManagerSettingGroup ");

				if (name!=null) 
					strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
				
				if (description!=null) 
					strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
				
				if (enableDeviceControl!=null) 
					strAttrs.append("EnableDeviceControl=").append(enableDeviceControl.booleanValue()?"\"1\" ":"\"0\" ");
				
				
			//attributes have been written,now write namespace info:
			if (nameSpace!=null && nameSpace.trim().length()>0) {
						strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}		
			// For example, Name "g", a false flag, the agent namespace and no children give
			// <MacDeviceManagerSettingGroup Name="g" EnableDeviceControl="0" NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed=false;
			
			Vector v = getChildren();
			int cNum=v.size();

			// With at least one child, '>' closes the start tag and each child writes itself into
			// the same stream before the end tag; otherwise '/>' closes the tag.
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed=true;
			}
			else
				closed=false;
			
			for(int i=0;i<v.size();i++) {
				Transportable t=(Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);	
			}
			
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</MacDeviceManagerSettingGroup>".getBytes("UTF-8"));
		}

		catch(IOException e) {
			// An IOException becomes a ValidationException carrying only its message, and partial
			// output is not undone.
			throw new ValidationException(e.getMessage());
		}
	}


}
