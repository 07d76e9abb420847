package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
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

/**
 * This is the object which represents "Re.NewDeviceArray" in the schema ReportSchema. 
 */

public class ReNewDeviceArray extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private String lanSensor;
	

/**
 * Create an empty ReNewDeviceArray object.
 */	
	public ReNewDeviceArray(){
		 
		nameSpace="report";
		// Key 131118 holds the ReNewDevice children, from zero up to any number; every accessor
		// below must use the same key.
		children.put(131118, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
/**
 * Get the name of this object.
 * @return name of the object.
 */	
	public String getObjectTypeName() {
		return "ReNewDeviceArray";
	}
	

/**
 * Gets the "LanSensor" attribute value.
 * @return LanSensor's value
 */	
	public String getLanSensor() {
		return lanSensor;
	}
/**
 * Sets the value for "LanSensor" attribute.
 * @param value - the value to be set.
 * @throws Error when this schema object is for read only.
 */
	public void setLanSensor(String value) {
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		lanSensor = value;
	}
	
/** 
 * Adds a object of Re.NewDevice into this "Re.NewDeviceArray" 
 * @param value The object to be added
 * @throws Error when this schema object is for read only.
 */
	public void addReNewDevice(ReNewDevice value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

/** 
 * Inserts a object of Re.NewDevice into this "Re.NewDeviceArray". 
 * @param index the position where the object to be inserted.
 * @param value The object to be inserted
 * @throws Error when this schema object is for read only.
 */
	public void addReNewDevice(int index, ReNewDevice value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

/**
 * Gets a vector of Re.NewDevice which are sons of this "Re.NewDeviceArray". 
 * @return the vector of Re.NewDevice.
 */
	public 	Vector<ReNewDevice> getReNewDevice() {
		// Returns a new Vector, so adding to or removing from it does not change this object.
		Vector<ReNewDevice> v = new Vector<ReNewDevice>(); 
		ChildGroup children = this.children.get(131118);
		Iterator<Transportable> iter = children.iterator();
		while(iter.hasNext()){
			v.add((ReNewDevice)iter.next());
		}
		return v;
	}

/**
 * Gets the number of Re.NewDevice which are sons of this "Re.NewDeviceArray". 
 * @return the number of element in this vector.
 */
	public int getReNewDeviceCount() {
		ChildGroup childGroup = this.children.get(131118);
		return childGroup.size();
	}

/**
 * Gets the Re.NewDevice at the given index in this "Re.NewDeviceArray". 
 * @param index the position of the object.
 * @return The object at the given index.
 * @throws java.lang.ArrayIndexOutOfBoundsException if the index is invalid.
 */
	public ReNewDevice getReNewDevice(int index) {
		ChildGroup childGroup = this.children.get(131118);
		return (ReNewDevice)childGroup.get(index);
	}
	
/** 
 * Changes the value of the object at the given position in this "Re.NewDeviceArray" 
 * @param index the position of the object to be changed.
 * @param value The new value of the object
 * @throws ArrayIndexoutOfBoundsException when index is invalid.
 * @throws Error when this schema object is for read only.
 */	
	public void setReNewDevice(int index, ReNewDevice value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}
	
/** 
 * Removes a object of Re.NewDevice from this "Re.NewDeviceArray" 
 * @param value The object to be removed.
 */	
	public void removeReNewDevice(ReNewDevice value){
		removeChild(value);
	}

/**
 * Get the unique id of this specific kind of ConfigObject.
 * @return objectType of this object.
 */
	public int getObjectType(){
		return 131117;
	}

/**
 * Validate the ConfigObject -- check to see whether  or not it
 * meet all the constraint rules as defined in the shema.<br>
 * e.g.: optional/reqired attovute, children and element combination
 * @throws com.ralrora.scm.common.configobject.ValidationException 
 * invalid input will cause ValidationException.
 */
	public void validate() throws ValidationException{
	if(lanSensor == null) 
		throw new ValidationException("ReNewDeviceArray/LanSensor: attribute is required!");
	}

	/**
	 * Only ReNewDevice children are placed; any other son type is silently ignored. The read-only
	 * Error from addReNewDevice is neither a RuntimeException nor an Exception, so it escapes both
	 * catches unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ReNewDevice){
			try{
				addReNewDevice((ReNewDevice)sonObject);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Bypasses the read-only check. A missing LanSensor becomes a ValidationException wrapped in
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try{
		value = attris.getValue("LanSensor");
		if(value == null)
			throw new ValidationException("ReNewDeviceArray/LanSensor: attribute is required!");
		this.lanSensor = value;
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	/**
	 * Marks every ReNewDevice child read-only too.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getReNewDeviceCount();
		for(int i = 0; i < objCnt; i++){
			this.getReNewDevice(i).setReadonly();
		}
		
	}

	public void checkIntegrity() throws SAXException {
	}
	/**
	 * Children are appended after any already present, in document order. If a child fails to
	 * import, LanSensor and earlier children stay set. Throws Error when this object is read-only.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ReNewDeviceArray".equals(element.getNodeName())) {
			throw new ValidationException("ReNewDeviceArray: can't import element("+ element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "LanSensor");
		if(value == null)
			throw new ValidationException("ReNewDeviceArray/LanSensor: attribute is required!");
		this.lanSensor = value;

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"ReNewDevice");
		for(int i=0;i<v.size();i++){
			ReNewDevice reNewDeviceObj = new ReNewDevice();
			reNewDeviceObj.importFromElement(v.get(i));
			addReNewDevice(reNewDeviceObj);
		}
	}
	
	/**
	 * Unlike doSerialize, no NameSpace attribute is written here.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("ReNewDeviceArray");
		if(this.lanSensor != null)
			element.setAttribute("LanSensor",this.lanSensor);
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild( t.exportToElement(doc) );
		}
		return element;
	}
	
	/**
	 * validate() runs before any byte is written, so a missing LanSensor leaves the stream
	 * untouched. Example with no children: <ReNewDeviceArray LanSensor="a" NameSpace="report"/>.
	 * trim() drops the trailing space before '>' or "/>". LanSensor is escaped with
	 * checkXMLContent, NameSpace is not.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<ReNewDeviceArray ");
			if(this.lanSensor != null)
				strAttrs.append("LanSensor=\"").append(AbstractSchema.checkXMLContent(this.lanSensor)).append("\" ");
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ReNewDeviceArray>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
