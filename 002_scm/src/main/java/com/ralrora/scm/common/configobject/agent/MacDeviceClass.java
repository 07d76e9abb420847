/*
 * Holds one device-class entry, with a required Id and optional Description, Type, DeviceModel,
 * DeviceVendor, SerialNumber and AllowPermissions, and moves it between SAX attributes, DOM
 * elements and raw XML bytes. initByAttributes fills the fields from parser attributes and
 * importFromElement fills them from a DOM element, both by the capitalized XML names.
 * exportToElement and doSerialize call validate first, so output always carries an Id, then write
 * each non-null field as an attribute. Every setter refuses changes once the object has been
 * marked readonly.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MacDeviceClass extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public MacDeviceClass() {
		// Every instance starts in the agent namespace, and doSerialize writes it as a NameSpace
		// attribute whenever it is non-blank.
		nameSpace="agent";
	}

	/**
	 * @return the object's name which should be unique in the same
	 *         namespace if it's toplevel.
	 */
	public String getObjectTypeName() {
		// This fixed name is also the element name that import, export and serialization match or
		// write.
		return "MacDeviceClass";
	}

	//attributes:
	private String description;
	/**
	 * Required: validate, initByAttributes and importFromElement all reject a missing Id.
	 */
	private String id;

	private String type;

	private String deviceModel;

	private String deviceVendor;

	private String serialNumber;

	/**
	 * Held as Integer so that null means absent; it is parsed from decimal text and written back
	 * with toString.
	 */
	private Integer allowPermissions;

	//getter and setter
	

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
		
		// This throws Error rather than an exception, so callers that catch Exception, such as the
		// parse wrappers below, do not absorb it; every setter here has the same guard.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		description = value; 
	}

	

	

	/**
	 * @return the attribute contents.
	 */
	public String getId() { 
			return id; 
	}

	/**
	 * @param attribute contents.
	 */
	public void setId(String value) { 
		
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		id = value; 
	}

	

	

	/**
	 * @return the attribute contents.
	 */
	public String getOptType() { 
			return type; 
	}

	/**
	 * @param attribute contents.
	 */
	public void setOptType(String value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		type = value; 
	}

	

	

	/**
	 * @return the attribute contents.
	 */
	public String getOptDeviceModel() { 
			return deviceModel; 
	}

	/**
	 * @param attribute contents.
	 */
	public void setOptDeviceModel(String value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		deviceModel = value; 
	}

	

	

	/**
	 * @return the attribute contents.
	 */
	public String getOptDeviceVendor() { 
			return deviceVendor; 
	}

	/**
	 * @param attribute contents.
	 */
	public void setOptDeviceVendor(String value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		deviceVendor = value; 
	}

	

	

	/**
	 * @return the attribute contents.
	 */
	public String getOptSerialNumber() { 
			return serialNumber; 
	}

	/**
	 * @param attribute contents.
	 */
	public void setOptSerialNumber(String value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		serialNumber = value; 
	}

	

	

	/**
	 * @return the attribute contents.
	 */
	public Integer getOptAllowPermissions() { 
			return allowPermissions; 
	}

	/**
	 * @param attribute contents.
	 */
	public void setOptAllowPermissions(Integer value) { 
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		allowPermissions = value; 
	}

	//end attribute setters and getters
	public int getObjectType()
	{
		return 0x501CB;
	}

	/**
	 * Only Id is checked; every other field may be null, and AllowPermissions has no range check.
	 */
	public void validate() throws ValidationException {

		if (id == null)
			throw new ValidationException("MacDeviceClass/Id: attribute is required!");
	}


	/**
	 * Any object passed here is discarded.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		//this class has no sub elements.
	}

	/**
	 * Text between the tags is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	//end sub object setters and getters
	public void initByAttributes(Attributes attris) throws SAXException 
	{
		try{
			String value=null;
			// A null result means the attribute is absent, and the field then keeps whatever value
			// it already had.
			value=attris.getValue("Description");
			if (value!=null) {
				description=value;
			}
			
			// A missing Id raises ValidationException, which the outer catch wraps in
			// SAXException; description is already assigned by then.
			value=attris.getValue("Id");
			if (value==null) {
				throw new ValidationException("MacDeviceClass/Id: attribute is required!");
			}
			id=value;
			
			value=attris.getValue("Type");
			if (value!=null) {
				type=value;
			}
			
			value=attris.getValue("DeviceModel");
			if (value!=null) {
				deviceModel=value;
			}
			
			value=attris.getValue("DeviceVendor");
			if (value!=null) {
				deviceVendor=value;
			}
			
			value=attris.getValue("SerialNumber");
			if (value!=null) {
				serialNumber=value;
			}
			
			value=attris.getValue("AllowPermissions");
			if (value!=null) {
				try {
						// Integer.valueOf throws NumberFormatException for text such as "abc" or
						// "". That becomes a ValidationException naming the value, and the outer
						// catch turns it into a SAXException.
						allowPermissions=Integer.valueOf(value);
				}
				catch(RuntimeException e) {
						throw new ValidationException("MacDeviceClass/AllowPermissions: invalid attribute value:"+value+"! "+e.getMessage());
				}
				catch(Exception e) {
						throw new ValidationException("MacDeviceClass/AllowPermissions: invalid attribute value:"+value+"! "+e.getMessage());
				}
				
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
		// Only this object is marked; nothing is passed on to other objects.
		super.setReadonly();	
	}

	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		// The element name must match exactly, and any other element is rejected before a field
		// changes.
		if (!"MacDeviceClass".equals(element.getNodeName())) {
			throw new ValidationException("MacDeviceClass: can't import element("+element.getNodeName()+")!");
		}
			
			String value=null;
			// As with SAX input, absent optional attributes keep their current values, so
			// importing into an object that is already filled can mix old and new data.
			value=XMLHelper.getAttribute(element,"Description");
			if (value!=null) {
				description=value;
			}
			
			value=XMLHelper.getAttribute(element,"Id");
			if (value==null) {
				throw new ValidationException("MacDeviceClass/Id: attribute is required!");
			}
			id=value;
			
			value=XMLHelper.getAttribute(element,"Type");
			if (value!=null) {
				type=value;
			}
			
			value=XMLHelper.getAttribute(element,"DeviceModel");
			if (value!=null) {
				deviceModel=value;
			}
			
			value=XMLHelper.getAttribute(element,"DeviceVendor");
			if (value!=null) {
				deviceVendor=value;
			}
			
			value=XMLHelper.getAttribute(element,"SerialNumber");
			if (value!=null) {
				serialNumber=value;
			}
			
			value=XMLHelper.getAttribute(element,"AllowPermissions");
			if (value!=null) {
				try {
						// Here a bad number such as "12x" surfaces directly as
						// ValidationException, since this path has no SAX wrapper; Id and the
						// string fields are already set by then.
						allowPermissions=Integer.valueOf(value);
				}
				catch(Exception e) {
						throw new ValidationException("MacDeviceClass/AllowPermissions: invalid attribute value:"+value+"! "+e.getMessage());
				}
				
			}
			
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
			// Validation runs first, so an element without Id is never built.
			validate();
			org.w3c.dom.Element element = doc.createElement("MacDeviceClass");
				
			// Null fields are left out rather than written as empty attributes.
			if (description!=null)
				element.setAttribute("Description", description);
			
			if (id!=null)
				element.setAttribute("Id", id);
			
			if (type!=null)
				element.setAttribute("Type", type);
			
			if (deviceModel!=null)
				element.setAttribute("DeviceModel", deviceModel);
			
			if (deviceVendor!=null)
				element.setAttribute("DeviceVendor", deviceVendor);
			
			if (serialNumber!=null)
				element.setAttribute("SerialNumber", serialNumber);
			
			if (allowPermissions!=null)
				element.setAttribute("AllowPermissions", allowPermissions.toString());
			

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

			// Each attribute is appended with a trailing space, and the trim before writing
			// removes the last one.
			StringBuffer strAttrs=new StringBuffer("<MacDeviceClass ");

				if (description!=null) 
					strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
				
				if (id!=null) 
					strAttrs.append("Id=\"").append(checkXMLContent(id)).append("\" ");
				
				if (type!=null) 
					strAttrs.append("Type=\"").append(checkXMLContent(type)).append("\" ");
				
				if (deviceModel!=null) 
					strAttrs.append("DeviceModel=\"").append(checkXMLContent(deviceModel)).append("\" ");
				
				if (deviceVendor!=null) 
					strAttrs.append("DeviceVendor=\"").append(checkXMLContent(deviceVendor)).append("\" ");
				
				if (serialNumber!=null) 
					strAttrs.append("SerialNumber=\"").append(checkXMLContent(serialNumber)).append("\" ");
				
				if (allowPermissions!=null) 
					strAttrs.append("AllowPermissions=\"").append(allowPermissions.toString()).append("\" ");
				
				
			//attributes have been written,now write namespace info:
			if (nameSpace!=null && nameSpace.trim().length()>0) {
						strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}		
			// For example, Id "A" in the agent namespace with no children gives <MacDeviceClass
			// Id="A" NameSpace="agent"/> in total.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed=false;
			
			Vector v = getChildren();
			int cNum=v.size();

			// With children, '>' closes the start tag and a matching end tag follows them; without
			// children, the tag closes itself with '/>'.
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
				os_for_xml_generating.write("</MacDeviceClass>".getBytes("UTF-8"));
		}

		catch(IOException e) {
			// Stream failures are reported as ValidationException carrying only the IOException
			// message, and bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}


}
