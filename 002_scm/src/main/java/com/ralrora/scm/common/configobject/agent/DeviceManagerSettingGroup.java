/*
 * Holds a named group of device manager settings, an optional Description and EnableDeviceControl
 * flag, and an ordered list of ControlDevice children. The children live in the inherited child
 * store under the key registered in the constructor, and the typed accessors read that group and
 * cast its entries to ControlDevice. The object is filled either through SAX callbacks
 * (initByAttributes and placeSonObject) or from a DOM element through importFromElement. It is
 * written back through exportToElement or doSerialize, both of which validate first. Marking the
 * group read-only also marks each of its ControlDevice children read-only.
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeviceManagerSettingGroup extends AbstractSchema {
	private static final long serialVersionUID = 1;

	private String	name;				//Req
	private String	description;		//Opt
	/**
	 * Null means the attribute was absent. getOptEnableDeviceControl returns that null as it is
	 * and does not fall back to the default from getDefEnableDeviceControl.
	 */
	private Boolean enableDeviceControl;//OptDef
	
	public DeviceManagerSettingGroup() {
		nameSpace = "agent";
		// Registers the group that holds ControlDevice children. Every ControlDevice accessor
		// below looks the group up by the same key, so the key must stay identical in all of them.
		children.put(
			328136,
			new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {
		return "DeviceManagerSettingGroup";
	}
	
	//----------------------------Attribute Accessor
	//attr: Name
	public String getName() {
		return name;
	}
	
	public void setName(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		name = value;
	}
	
	//attr: Description
	public String getOptDescription() {
		return description;
	}
	
	public void setOptDescription(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		description = value;
	}
	
	//attr: EnableDeviceControl
	public Boolean getDefEnableDeviceControl() {
		// Returns the fixed default of true, whatever the stored flag holds.
		return Boolean.TRUE;
	}
	
	public Boolean getOptEnableDeviceControl() {
		return enableDeviceControl;
	}
	
	public void setOptEnableDeviceControl(Boolean value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enableDeviceControl = value;
	}
	
	
	//----------------------------Children Accessor
	//-- ControlDevice--
	public void addControlDevice(ControlDevice value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addControlDevice(int index, ControlDevice value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}
	
	/**
	 * Builds a new Vector on each call, so adding to or removing from the returned Vector does not
	 * change the group's children; the elements are the stored objects themselves.
	 */
	public Vector<ControlDevice> getControlDevice() {
		Vector<ControlDevice> v = new Vector<ControlDevice>();
		Iterator<?> iterator =
			children.get(328136).iterator();
		while(iterator.hasNext())
			v.add((ControlDevice)iterator.next());
		return v;
	}
	
	/**
	 * The count is the valid upper bound, exclusive, for the index taken by getControlDevice and
	 * setControlDevice.
	 */
	public int getControlDeviceCount() {
		ChildGroup childGroup =
			children.get(328136);
		return childGroup.size();
	}
	
	public ControlDevice getControlDevice(int index) {
		ChildGroup childGroup =
			children.get(328136);
		return (ControlDevice)childGroup.get(index);
	}
	
	public void setControlDevice(int index, ControlDevice value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
	public void removeControlDevice(ControlDevice value) {
		removeChild(value);
	}
	
	
	public int getObjectType() {
		return 328134;
	}
	
	//----------------------------AutoImplementedMethods
	public void validate() throws ValidationException {
		// Only Name is required; Description, the flag and the child list may all be empty.
		if(name == null)
			throw new ValidationException("DeviceManagerSettingGroup/Name: attribute is required!");
	}
		
	public void placeSonObject(AbstractSchema sonObject)throws SAXException {
		try{
			// Parsed children of any other type are silently ignored. A ControlDevice is handed to
			// addControlDevice, which throws an Error if the group is already read-only.
			if((sonObject instanceof ControlDevice))
				addControlDevice((ControlDevice)sonObject);
		}catch(RuntimeException e) {
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void putTextContent(String tContent)throws SAXException {
	}
	
	public void initByAttributes(Attributes attris)throws SAXException {
		try{
			String value;

			value = attris.getValue("Name");
			if(value != null)
				name = value;
			else	
				throw new ValidationException("DeviceManagerSettingGroup/Name: attribute is required!");
			value = attris.getValue("Description");
			if(value != null)
				description = value;
			// Only the exact string 1 means true; any other present value, such as true, stores
			// false.
			value = attris.getValue("EnableDeviceControl");
			if(value != null)
				enableDeviceControl = "1".equals(value);
		}catch(RuntimeException e) {
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly(){	
		super.setReadonly();
		int i, objCnt;
		// super.setReadonly runs first, then the child count is read once and each ControlDevice
		// is locked in turn. After this, the add and set methods throw.
		objCnt = getControlDeviceCount();
		for(i = 0; i < objCnt; i++)
			getControlDevice(i).setReadonly();
	}	
	
	public void checkIntegrity()throws SAXException {
	}
	
	public void importFromElement(Element element) throws ValidationException{
		String value;
		if(!"DeviceManagerSettingGroup".equals(element.getNodeName()))
			throw new ValidationException("DeviceManagerSettingGroup: can't import element(" + element.getNodeName() + ")!");
				
		value = XMLHelper.getAttribute(element, "Name");
		if(value != null)
			name = value;
		else
			throw new ValidationException("DeviceManagerSettingGroup/Name: attribute is required!");	
		value = XMLHelper.getAttribute(element, "Description");
		if(value != null)
			description = value;
		value = XMLHelper.getAttribute(element, "EnableDeviceControl");
		if(value != null)
		enableDeviceControl = "1".equals(value);
		
		ArrayList<Element> v;
		// Only child elements named ControlDevice are imported, each into a fresh object, and
		// other child elements are skipped. Because they are added through addControlDevice,
		// importing into a read-only group throws an Error after the attributes have already been
		// assigned.
		v = XMLHelper.getChildElementByName(element, "ControlDevice");
		for(int i = 0; i < v.size(); i++) {
			ControlDevice controlDeviceObj = new ControlDevice();
			controlDeviceObj.importFromElement(
				v.get(i));
			addControlDevice(controlDeviceObj);
		}
	}
	
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("DeviceManagerSettingGroup");
		if(name != null)
			element.setAttribute("Name", name);	
		if(description != null)
			element.setAttribute("Description", description);	
		// The flag is written as 1 or 0, which the import paths read back as true or false; a null
		// flag leaves the attribute out.
		if(enableDeviceControl != null)
			element.setAttribute("EnableDeviceControl", enableDeviceControl.booleanValue() ? "1" : "0");		
		Vector<?> v = getChildren();
		for(int i = 0 ; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try{	
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<DeviceManagerSettingGroup ");
			
			if(name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
			if(description != null)
				strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
			// The quotes are part of the appended literals here, since 1 and 0 need no escaping.
			if(enableDeviceControl != null)
				strAttrs.append("EnableDeviceControl=").append(enableDeviceControl.booleanValue() ? "\"1\" " : "\"0\" ");
			if(nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// Children are written between the opening and closing tags. A group with no children
			// closes as an empty element, for example <DeviceManagerSettingGroup Name="g"
			// NameSpace="agent"/>.
			if(cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0 ; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed) 
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DeviceManagerSettingGroup>".getBytes("UTF-8"));
			
		}catch(IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
