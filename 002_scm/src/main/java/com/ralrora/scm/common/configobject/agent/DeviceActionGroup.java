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
 * This object contain a named group of DeviceAction policies.
 * 设备安全策略分组. <br/>
 * 
 */
public class DeviceActionGroup extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String name;

	/**
	 * Constructor for the DeviceActionGroup object
	 */
	public DeviceActionGroup() {
		super();
		nameSpace = "agent";
		// This is the DeviceAction child slot. Its key must equal DeviceAction.getObjectType(),
		// and the add, get and count methods below all read this same key.
		children.put(328132, new ChildGroup(0, Integer.MAX_VALUE));
	}
	/**
	 * the name of this schemas object
	 *    
	 * @scm.note    
	 * SCM Object Name is The Same as its Class name.  
	 */
	public String getObjectTypeName() {
		return "DeviceActionGroup";
	}
	/**
	 * 设备安全策略分组名字. <br/>
	 */
	public String getName() {
		return name;
	}
	public void setName( String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}

	/**
	 * Append a DeviceAction schemas object.
	 * Normally, it is needed when the user want to append some child 
	 * schemas to the existing configuration object.<br/>
	 * @param value
	 */
	public void addDeviceAction( DeviceAction value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * @param index  The position to insert at
	 * @param value   The DeviceAction schemas object
	 */
	public void addDeviceAction(int index, DeviceAction value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * An array of the DeviceAction schemas objects.
	 */
	public Vector<DeviceAction> getDeviceAction() {
		// A new Vector is built on every call, so adding to or removing from it leaves this
		// group's children unchanged.
		Vector<DeviceAction> v = new Vector<DeviceAction>();
		for (Transportable t : children.get(328132)) { 
			v.add((DeviceAction) t);
		}
		return v;
	}
	/**
	 * Get this sum of elements from the DeviceAction object.
	 * @return The number of elements.
	 */
	public int getDeviceActionCount() {
		ChildGroup childGroup = children.get(328132);
		return childGroup.size();
	}
	/**
	 * One of the DeviceAction schemas objects.
	 * Normally, it is needed, when the user want to query, modify 
	 * or remove one or more exist child schemas to the existing configuration object.<br/>
	 * 
	 *  @param index
	 *            從0 開始。
	 */
	public DeviceAction getDeviceAction( int index) {
		ChildGroup childGroup = children.get(328132);
		return (DeviceAction)childGroup.get(index);
	}
	public void setDeviceAction( int index, DeviceAction value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * One elements of the DeviceAction schemas objects.
	 * Normally, it is needed, when the user want to query, modify 
	 * or remove child schemas to the existing configuration object.<br/>
	 * @param value
	 */
	public void removeDeviceAction( DeviceAction value) {
		removeChild(value);
	}

	/**
	 * return the object type code of DeviceActionGroup
	 */
	public int getObjectType() {
		return 328130;
	}
	
	/**
	 * After setting all features to the schemas Object, you should call this method to valid if all members value are valid.
	 * @exception ValidationException
	 */
	public void validate() throws ValidationException {
		// Only Name is required. A group with no DeviceAction children still passes.
		if (name == null) {
			throw new ValidationException("DeviceActionGroup/Name: attribute is required!");
		}
	}
	/**
	 * Connect SAX parser and Schemas object together. When SAX parser parse the hierarchical information and create a sub object, it will set to its upper object use this interface.
	 * Normally, we do a cast Object to its own componet in this interface's method, the function's grammar local is used for this issue.
	 */
	 public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Child types other than DeviceAction match nothing and are dropped without any error.
		if (sonObject instanceof DeviceAction) {
			try {
				addDeviceAction((DeviceAction)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return ;
		}
	}
	/**
	 * This object has no text content, so this function does nothing.
	 * @exception SAXException
	 */
	 public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * When we use SAX parser, we give the parser this interface, then it will set the Object attributes use this interface.
	 * Normally, we do a cast Object to its own componet in this interface's method, the function's grammar local is used for this issue.
	 */
	 public void initByAttributes(Attributes attris) throws SAXException {
		try {	
			// attribute Name
			String value = attris.getValue("Name");
			if (value == null) {
				throw new ValidationException("DeviceActionGroup/Name: attribute is required!");
			}
			// Only a missing attribute is rejected; an empty Name is stored as it is.
			name = value;			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Once called this function, the object will become readonly.
	 */
	 public void setReadonly() {
		// The group is locked before its children, so addDeviceAction throws from here on and the
		// count read below cannot grow during the loop. Afterwards the setters of neither the
		// group nor its DeviceAction children allow changes.
		super.setReadonly();
		int objCnt = this.getDeviceActionCount();
		for (int i = 0; i < objCnt; i++) {
			this.getDeviceAction(i).setReadonly();
		}
	}
	/**
	 * After getting an object, you'd better call this function to check if 
	 * this Object is integral. But the performance will be slower.
	 */
	 public void checkIntegrity() throws SAXException {
	}
	/**
	 * Extract the DeviceActionGroup information from a standard 
	 * org.w3c.dom.Element instance.
	 * 
	 * @param element The element that will be imported.
	 * @exception ValidationException the exception will be thrown when the extraction has some
	 *  errors.
	 *  
	 * @scm.note
	 * This is the concrete method of the AbstractSchema's corresponding interface.
	 * We suggest to invoke this method after the constructor.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"DeviceActionGroup".equals(element.getNodeName())) {
			throw new ValidationException("DeviceActionGroup: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		
		// attribute Name
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new ValidationException("DeviceActionGroup/Name: attribute is required!");
		}
		// Name is set before any child is read. If a child fails to import, this group keeps its
		// new Name and only the children attached so far.
		name = value;			

		ArrayList<Element> v;
		// DeviceAction Schema
		v = XMLHelper.getChildElementByName(element, "DeviceAction");
		for (int i = 0; i < v.size(); i++) {
			DeviceAction deviceActionObj = new DeviceAction();
			// Each child is fully imported before it is attached, so a child that fails its own
			// checks is never added.
			deviceActionObj.importFromElement(v.get(i));
			addDeviceAction(deviceActionObj);
		}

	}

	/**
	 * Export the information of DeviceActionGroup to a standard 
	 * org.w3c.dom.Element instance.
	 * 
	 * @param doc The document instance that will be used to create DOM element instances.
	 * @exception ValidationException the exception will be thrown when we can't do the exportion.
	 * @return the element instance that includes the DeviceActionGroup information.
	 *
	 * @scm.note
	 * This is the concrete method of AbstractSchema's corresponding interface.
	 */
	 public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("DeviceActionGroup");
		
		// attribute Name
		if (name != null) {
			// After validate this is always true. The guard only mirrors the other attribute
			// writes.
			element.setAttribute("Name", name);
		}		

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	/**
	 * Export the information of DeviceActionGroup to a specified outputStream
	 *  
	 * @scm.note
	 * This is the concrete method of AbstractSchema's corresponding interface.
	 * The function doSerialize also invoke the validate method.
	 */ 
	 public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<DeviceActionGroup ");
			// attribute Name
			if (name != null) {
				// Name is passed through checkXMLContent before it goes between the quotes.
				strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" "); 
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					// Each child validates and writes itself. A child without Action therefore
					// throws after this group's opening tag is already in the stream.
					t.doSerialize(os_for_xml_generating);
				}
			} 
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</DeviceActionGroup>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message survives; the IOException is not kept as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
