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
 * 作为一个总的区域，把各种设备安全策略分组放在这个对象里面。
 * It holds the DeviceActionGroup and MacDeviceActionGroup schemas objects.
 */
public class DeviceActionGroupZone extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for the DeviceActionGroupZone object
	 */
	public DeviceActionGroupZone() {
		super();
		nameSpace = "agent";
		// There is one child slot per group kind. 328130 must equal
		// DeviceActionGroup.getObjectType(), and 328131 is the key every MacDeviceActionGroup
		// accessor below reads, so each key must stay in step with its accessors.
		children.put(328130, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(328131, new ChildGroup(0, Integer.MAX_VALUE));
	}
	/**
	 * the name of this schemas object
	 *    
	 * @scm.note    
	 * SCM Object Name is The Same as its Class name.  
	 */
	public String getObjectTypeName() {
		return "DeviceActionGroupZone";
	}
	/**
	 * Append a DeviceActionGroup schemas object.
	 * Normally, it is needed when the user want to append some child 
	 * schemas to the existing configuration object.<br/>
	 * @param value
	 */
	public void addDeviceActionGroup( DeviceActionGroup value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * @param index  The position to insert at
	 * @param value   The DeviceActionGroup schemas object
	 */
	public void addDeviceActionGroup(int index, DeviceActionGroup value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * An array of the DeviceActionGroup schemas objects.
	 */
	public Vector<DeviceActionGroup> getDeviceActionGroup() {
		Vector<DeviceActionGroup> v = new Vector<DeviceActionGroup>();
		// A new Vector is built each call, so changes to it do not reach this zone's children.
		for (Transportable t : children.get(328130)) {
			v.add((DeviceActionGroup) t);
		}
		return v;
	}
	/**
	 * Get this sum of elements from the DeviceActionGroup object.
	 * @return The number of elements.
	 */
	public int getDeviceActionGroupCount() {
		ChildGroup childGroup = children.get(328130);
		return childGroup.size();
	}
	/**
	 * One of the DeviceActionGroup schemas objects.
	 * Normally, it is needed, when the user want to query, modify 
	 * or remove one or more exist child schemas to the existing configuration object.<br/>
	 * 
	 *  @param index
	 *            從0 開始。
	 */
	public DeviceActionGroup getDeviceActionGroup( int index) {
		ChildGroup childGroup = children.get(328130);
		return (DeviceActionGroup)childGroup.get(index);
	}
	public void setDeviceActionGroup( int index, DeviceActionGroup value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * One elements of the DeviceActionGroup schemas objects.
	 * Normally, it is needed, when the user want to query, modify 
	 * or remove child schemas to the existing configuration object.<br/>
	 * @param value
	 */
	public void removeDeviceActionGroup( DeviceActionGroup value) {
		removeChild(value);
	}

	/**
	 * Append a MacDeviceActionGroup schemas object.
	 * Normally, it is needed when the user want to append some child 
	 * schemas to the existing configuration object.<br/>
	 * @param value
	 */
	public void addMacDeviceActionGroup( MacDeviceActionGroup value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * @param index  The position to insert at
	 * @param value   The MacDeviceActionGroup schemas object
	 */
	public void addMacDeviceActionGroup(int index, MacDeviceActionGroup value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * An array of the MacDeviceActionGroup schemas objects.
	 */
	public Vector<MacDeviceActionGroup> getMacDeviceActionGroup() {
		Vector<MacDeviceActionGroup> v = new Vector<MacDeviceActionGroup>();
		// A new Vector is built each call, so changes to it do not reach this zone's children.
		for (Transportable t : children.get(328131)) {
			v.add((MacDeviceActionGroup) t);
		}
		return v;
	}
	/**
	 * Get this sum of elements from the MacDeviceActionGroup object.
	 * @return The number of elements.
	 */
	public int getMacDeviceActionGroupCount() {
		ChildGroup childGroup = children.get(328131);
		return childGroup.size();
	}
	/**
	 * One of the MacDeviceActionGroup schemas objects.
	 * Normally, it is needed, when the user want to query, modify 
	 * or remove one or more exist child schemas to the existing configuration object.<br/>
	 * 
	 *  @param index
	 *            從0 開始。
	 */
	public MacDeviceActionGroup getMacDeviceActionGroup( int index) {
		ChildGroup childGroup = children.get(328131);
		return (MacDeviceActionGroup)childGroup.get(index);
	}
	public void setMacDeviceActionGroup( int index, MacDeviceActionGroup value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * One elements of the MacDeviceActionGroup schemas objects.
	 * Normally, it is needed, when the user want to query, modify 
	 * or remove child schemas to the existing configuration object.<br/>
	 * @param value
	 */
	public void removeMacDeviceActionGroup( MacDeviceActionGroup value) {
		removeChild(value);
	}

	/**
	 * return the object type code of DeviceActionGroupZone
	 */
	public int getObjectType() {
		return 328129;
	}
	
	/**
	 * After setting all features to the schemas Object, you should call this method to valid if all members value are valid.
	 * @exception ValidationException
	 */
	public void validate() throws ValidationException {
	}
	/**
	 * Connect SAX parser and Schemas object together. When SAX parser parse the hierarchical information and create a sub object, it will set to its upper object use this interface.
	 * Normally, we do a cast Object to its own componet in this interface's method, the function's grammar local is used for this issue.
	 */
	 public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// A child of any other type falls through both checks and is dropped without an error.
		if (sonObject instanceof DeviceActionGroup) {
			try {
				addDeviceActionGroup((DeviceActionGroup)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return ;
		}
		if (sonObject instanceof MacDeviceActionGroup) {
			try {
				addMacDeviceActionGroup((MacDeviceActionGroup)sonObject);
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
	 * This object has no attributes, so this function does nothing.
	 */
	 public void initByAttributes(Attributes attris) throws SAXException {
	}
	/**
	 * Once called this function, the object will become readonly.
	 */
	 public void setReadonly() {
		super.setReadonly();
		// The zone locks itself first and then calls setReadonly on every group of both kinds.
		// Each DeviceActionGroup in turn locks its own DeviceAction children, so one call freezes
		// that branch down to the leaves.
		int objCnt = this.getDeviceActionGroupCount();
		for (int i = 0; i < objCnt; i++) {
			this.getDeviceActionGroup(i).setReadonly();
		}
		objCnt = this.getMacDeviceActionGroupCount();
		for (int i = 0; i < objCnt; i++) {
			this.getMacDeviceActionGroup(i).setReadonly();
		}
	}
	/**
	 * After getting an object, you'd better call this function to check if 
	 * this Object is integral. But the performance will be slower.
	 */
	 public void checkIntegrity() throws SAXException {
	}
	/**
	 * Extract the DeviceActionGroupZone information from a standard 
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
		// The node name must match exactly before any group is read.
		if (!"DeviceActionGroupZone".equals(element.getNodeName())) {
			throw new ValidationException("DeviceActionGroupZone: can't import element(" + element.getNodeName() + ")!");
		}

		ArrayList<Element> v;
		// DeviceActionGroup Schema
		v = XMLHelper.getChildElementByName(element, "DeviceActionGroup");
		for (int i = 0; i < v.size(); i++) {
			DeviceActionGroup deviceActionGroupObj = new DeviceActionGroup();
			deviceActionGroupObj.importFromElement(v.get(i));
			addDeviceActionGroup(deviceActionGroupObj);
		}

		// MacDeviceActionGroup Schema
		v = XMLHelper.getChildElementByName(element, "MacDeviceActionGroup");
		for (int i = 0; i < v.size(); i++) {
			MacDeviceActionGroup macDeviceActionGroupObj = new MacDeviceActionGroup();
			macDeviceActionGroupObj.importFromElement(v.get(i));
			addMacDeviceActionGroup(macDeviceActionGroupObj);
		}

	}

	/**
	 * Export the information of DeviceActionGroupZone to a standard 
	 * org.w3c.dom.Element instance.
	 * 
	 * @param doc The document instance that will be used to create DOM element instances.
	 * @exception ValidationException the exception will be thrown when we can't do the exportion.
	 * @return the element instance that includes the DeviceActionGroupZone information.
	 *
	 * @scm.note
	 * This is the concrete method of AbstractSchema's corresponding interface.
	 */
	 public Element exportToElement(Document doc) throws ValidationException {
		// validate checks nothing here, so the zone itself never rejects an export. Errors can
		// only come from its groups.
		this.validate();
		Element element = doc.createElement("DeviceActionGroupZone");
		

		// Both group kinds go out as nested elements. Unlike doSerialize, this form writes no
		// NameSpace attribute on the zone.
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		return element;
	}

	/**
	 * Export the information of DeviceActionGroupZone to a specified outputStream
	 *  
	 * @scm.note
	 * This is the concrete method of AbstractSchema's corresponding interface.
	 * The function doSerialize also invoke the validate method.
	 */ 
	 public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<DeviceActionGroupZone ");
			// NameSpace is the only attribute this element writes. If it is null or blank the tag
			// becomes <DeviceActionGroupZone/> when there are no groups.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim drops the trailing space. With the default namespace and no groups, the output
			// is <DeviceActionGroupZone NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// The opening tag is closed only when at least one group of either kind exists;
				// otherwise the self-closing form below is used.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			} 
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</DeviceActionGroupZone>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message is kept; the IOException is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
