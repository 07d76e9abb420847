/*
 * Holds an "agent" record with one required DeviceActionGroupLink attribute and an ordered list of
 * DeviceClass children. The children live in the inherited children map under key 328138. The
 * DeviceClass readers query that group, while add, set and remove go through the inherited
 * addChild, setChild and removeChild. Children arrive from SAX through placeSonObject or from DOM
 * through importFromElement, and export and serialization recurse into them. setReadonly marks the
 * object and then every DeviceClass child.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ControlDevice 
	extends AbstractSchema 
{

	/**
	 * serial version UID for this schema
	 */
	private static final long serialVersionUID = 1L;
	
	private String deviceActionGroupLink;

	public ControlDevice()
	{
		this.nameSpace = "agent";
		// Creating the group in the constructor lets getDeviceClass and getDeviceClassCount look
		// up key 328138 without a null check.
		this.children.put(328138,new ChildGroup(0,Integer.MAX_VALUE));
	}

	public String getObjectTypeName()
	{
		return "ControlDevice";
	}

	public String getDeviceActionGroupLink() {
		return this.deviceActionGroupLink;
	}
	public void setDeviceActionGroupLink(String value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.deviceActionGroupLink = value;
	}

	public void addDeviceClass(DeviceClass value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	public void addDeviceClass(int index, DeviceClass value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}

	/**
	 * Builds a new Vector from group 328138 in order, so changing the returned Vector does not
	 * change the children, though the DeviceClass objects themselves are shared.
	 */
	public Vector<DeviceClass> getDeviceClass() {
		Vector<DeviceClass> v = new Vector<DeviceClass>();
		for (Transportable child : this.children.get(328138)) {
			v.add((DeviceClass)child);
		}
		return v;
	}

	/**
	 * Counts only the DeviceClass group, and setReadonly uses this count to walk the children.
	 */
	public int getDeviceClassCount() {
		ChildGroup childGroup = this.children.get(328138);
		return childGroup.size();
	}

	public DeviceClass getDeviceClass(int index) {
		ChildGroup childGroup = this.children.get(328138);
		return (DeviceClass)childGroup.get(index);
	}

	public void setDeviceClass(int index, DeviceClass value) {
		if (this.isReadonly())
			throw new java.lang.Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index, value); 
	}

	public void removeDeviceClass(DeviceClass value) {
		this.removeChild(value);
	}


	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#getObjectType()
	 */
	public int getObjectType() {
		// Fixed type code that identifies this schema kind through Transportable.
		return 328136;
	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException {
		// Only the attribute is required; having zero DeviceClass children passes.
		if (this.deviceActionGroupLink== null) {
			throw new ValidationException("ControlDevice/DeviceActionGroupLink: attribute is required!");
		}

	}

	/**
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Son objects of other types are ignored. An Error thrown by addDeviceClass on a readonly
		// object is neither an Exception nor a RuntimeException, so it is not caught or wrapped
		// here.
		if (sonObject instanceof DeviceClass){
			try {
				this.addDeviceClass((DeviceClass)sonObject);
			return;
			} catch (RuntimeException e){
				throw new SAXException(e);
			} catch (Exception e){
				throw new SAXException(e);
			}
		}
	}

// call when parsing the xml configObject if there is XML_CDATA
	public void putTextContent(String tContent) throws SAXException {
	}

//	call when parsing the xml configObject if there are some attributes
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			
			// A missing link is reported as ValidationException and wrapped in SAXException by the
			// catch below.
			value = attris.getValue("DeviceActionGroupLink");
			if (value == null) {
				throw new ValidationException("ControlDevice/DeviceActionGroupLink: attribute is required!");
			}
			this.deviceActionGroupLink = value;
			
		} catch (RuntimeException e){
			throw new SAXException(e);
		} catch (Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#setReadonly()
	 */
	 public void setReadonly(){
	 	// The object's own flag is set first, then each DeviceClass child by index, so the object
	 	// and all its DeviceClass children become readonly together.
	 	super.setReadonly();

		int objCnt = this.getDeviceClassCount();
		for (int i=0;i<objCnt; i++){
			this.getDeviceClass(i).setReadonly();
		}

	 }

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}
	
	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(org.w3c.dom.Element)
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		// A tag name other than ControlDevice is rejected before any field changes.
		if (! "ControlDevice".equals(element.getNodeName())) {
			throw new ValidationException("ControlDevice: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;
		
		value = XMLHelper.getAttribute(element,"DeviceActionGroupLink");
		if (value == null) {
			throw new ValidationException("ControlDevice/DeviceActionGroupLink: attribute is required!");
		}
		this.deviceActionGroupLink = value;
			
		ArrayList<Element> v = null;
		DeviceClass deviceClassObj = null;

// Process XML_ELEMENT(DeviceClass).
		v = XMLHelper.getChildElementByName(element,"DeviceClass");
		for (int i=0;i<v.size();i++) {
			deviceClassObj = new DeviceClass();
			deviceClassObj.importFromElement(v.get(i));
			this.addDeviceClass(deviceClassObj);
		}
	}

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
		// A missing link throws here, before an element is created.
		this.validate();

		org.w3c.dom.Element element = doc.createElement("ControlDevice");

		if (this.deviceActionGroupLink != null) {
			element.setAttribute("DeviceActionGroupLink", this.deviceActionGroupLink);
		}
		
		 // Each child exports itself into the same Document and is appended in list order.
		 Vector v = this.getChildren();
		 for (int i=0;i<v.size(); i++) {
		 	Transportable t = (Transportable)v.get(i);
		 	element.appendChild(t.exportToElement(doc));
		 }

		return element;
	}

	/**
	 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(java.io.OutputStream)
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {			
			this.validate();

				// The link goes through checkXMLContent before being quoted; NameSpace is appended
				// as it is.
				StringBuffer strAttrs = new StringBuffer("<ControlDevice ");

			if (this.deviceActionGroupLink != null) {
				strAttrs.append("DeviceActionGroupLink=\"").append(AbstractSchema.checkXMLContent(this.deviceActionGroupLink)).append("\" ");
			}
			
			if (this.nameSpace != null && this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
				
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			
			// With children, each one writes itself between the tags, e.g. <ControlDevice
			// DeviceActionGroupLink="g" NameSpace="agent"><DeviceClass .../></ControlDevice>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				
				for (int i=0;i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
				
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ControlDevice>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException ie){

			// Only the I/O message is kept, and children already written remain in the stream.
			throw new ValidationException(ie.getMessage());
			
		}

	}

}
