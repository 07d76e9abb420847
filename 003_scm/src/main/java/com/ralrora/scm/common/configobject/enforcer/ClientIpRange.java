package com.ralrora.scm.common.configobject.enforcer;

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
 * Config object for a ClientIpRange element: a required Enable flag plus any number of IpAddress,
 * Subnet and IpRange children, each kept in its own child group under a numeric type key.
 */
public class ClientIpRange extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	private Boolean enable;

	public ClientIpRange() {
		nameSpace = "enforcer";
		// Each ChildGroup allows from zero to Integer.MAX_VALUE entries, so an empty range list is
		// valid and there is no practical upper bound.
		children.put(393243, new ChildGroup(0, Integer.MAX_VALUE)); // IpAddress
		children.put(393244, new ChildGroup(0, Integer.MAX_VALUE)); // Subnet
		children.put(393245, new ChildGroup(0, Integer.MAX_VALUE)); // IpRange
	}

	public String getObjectTypeName() {
		return "ClientIpRange";
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean value) {
		if (this.isReadonly()) {
			// Every mutator throws this Error once the object is read-only; since it is an Error
			// rather than an exception, ordinary catch (Exception) blocks will not catch it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}

	/**
	 * Adds a IpAddress object to the collection.
	 * @param value IpAddress object to add to the collection.
	 */
	public void addIpAddress(IpAddress value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * Adds a IpAddress object to the collection.
	 * @param index Index of IpAddress object to add to the collection.
	 * @param value IpAddress object to add to the collection.
	 */
	public void addIpAddress(int index, IpAddress value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Gets all IpAddress objects from the collection.
	 * @return All the IpAddress objects
	 */
	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> v = new Vector<IpAddress>();
		// Returns a new Vector on each call, so adding to or removing from the result does not
		// change this object's children.
		for (Transportable child : children.get(393243)) {
			v.add((IpAddress) child);
		}
		return v;
	}

	/**
	 * Retrieves the total number of IpAddress objects in the collection.
	 * @return The total number of IpAddress objects in the collection.
	 */
	public int getIpAddressCount() {
		ChildGroup childGroup = children.get(393243);
		// The count comes from the group registered in the constructor, which is why this lookup
		// is never null.
		return childGroup.size();
	}

	/**
	 * Get a IpAddress object from the collection based on the index provided.
	 * @param index The index of the IpAddress object.
	 * @return A IpAddress object.
	 */
	public IpAddress getIpAddress(int index) {
		ChildGroup childGroup = children.get(393243);
		// The cast assumes only IpAddress objects were stored under this key, which holds while
		// they are added only through addIpAddress or placeSonObject.
		return (IpAddress) childGroup.get(index);
	}
	/**
	 * Replace the existing object with the given object. It will be
	 * used for the editing of the property.
	 * @param index Index of IpAddress object to be replaced.
	 * @param value IpAddress object.
	 */
	public void setIpAddress(int index, IpAddress value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}


	/**
	 * Removes the specified IpAddress object from the collection.
	 * @param value IpAddress object to remove from the collection.
	 */
	public void removeIpAddress(IpAddress value) {
		// Unlike the add and set methods, removal does not check the read-only flag here.
		removeChild(value);
	}

	/**
	 * Adds a Subnet object to the collection.
	 * @param value Subnet object to add to the collection.
	 */
	public void addSubnet(Subnet value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * Adds a Subnet object to the collection.
	 * @param index Index of Subnet object to add to the collection.
	 * @param value Subnet object to add to the collection.
	 */
	public void addSubnet(int index, Subnet value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Gets all Subnet objects from the collection.
	 * @return All the Subnet objects
	 */
	public Vector<Subnet> getSubnet() {
		Vector<Subnet> v = new Vector<Subnet>();
		for (Transportable child : children.get(393244)) {
			v.add((Subnet) child);
		}
		return v;
	}

	/**
	 * Retrieves the total number of Subnet objects in the collection.
	 * @return The total number of Subnet objects in the collection.
	 */
	public int getSubnetCount() {
		ChildGroup childGroup = children.get(393244);
		return childGroup.size();
	}

	/**
	 * Get a Subnet object from the collection based on the index provided.
	 * @param index The index of the Subnet object.
	 * @return A Subnet object.
	 */
	public Subnet getSubnet(int index) {
		ChildGroup childGroup = children.get(393244);
		return (Subnet) childGroup.get(index);
	}
	/**
	 * Replace the existing object with the given object. It will be
	 * used for the editing of the property.
	 * @param index Index of Subnet object to be replaced.
	 * @param value Subnet object.
	 */
	public void setSubnet(int index, Subnet value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}


	/**
	 * Removes the specified Subnet object from the collection.
	 * @param value Subnet object to remove from the collection.
	 */
	public void removeSubnet(Subnet value) {
		removeChild(value);
	}

	/**
	 * Adds a IpRange object to the collection.
	 * @param value IpRange object to add to the collection.
	 */
	public void addIpRange(IpRange value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * Adds a IpRange object to the collection.
	 * @param index Index of IpRange object to add to the collection.
	 * @param value IpRange object to add to the collection.
	 */
	public void addIpRange(int index, IpRange value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Gets all IpRange objects from the collection.
	 * @return All the IpRange objects
	 */
	public Vector<IpRange> getIpRange() {
		Vector<IpRange> v = new Vector<IpRange>();
		for (Transportable child : children.get(393245)) {
			v.add((IpRange) child);
		}
		return v;
	}

	/**
	 * Retrieves the total number of IpRange objects in the collection.
	 * @return The total number of IpRange objects in the collection.
	 */
	public int getIpRangeCount() {
		ChildGroup childGroup = children.get(393245);
		return childGroup.size();
	}

	/**
	 * Get a IpRange object from the collection based on the index provided.
	 * @param index The index of the IpRange object.
	 * @return A IpRange object.
	 */
	public IpRange getIpRange(int index) {
		ChildGroup childGroup = children.get(393245);
		return (IpRange) childGroup.get(index);
	}
	/**
	 * Replace the existing object with the given object. It will be
	 * used for the editing of the property.
	 * @param index Index of IpRange object to be replaced.
	 * @param value IpRange object.
	 */
	public void setIpRange(int index, IpRange value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}


	/**
	 * Removes the specified IpRange object from the collection.
	 * @param value IpRange object to remove from the collection.
	 */
	public void removeIpRange(IpRange value) {
		removeChild(value);
	}
	/*
	 *  Return the Type ID of current object.
	 */
	public int getObjectType() {
		return 393242;
	}

	/*
	 *  Checks that all required attributes are set.
	 */
	public void validate() throws ValidationException {
		// Enable is the only required attribute; an empty list of addresses, subnets and ranges
		// passes validation.
		if (enable == null) {
			throw new ValidationException("ClientIpRange/Enable: attribute is required!");
		}
	}

	/*
	 *  Attaches a parsed child object to this object.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// SAX parsing hands each parsed child here; the read-only Error from the add methods is
		// not an Exception, so it would escape these catch blocks rather than become a
		// SAXException.
		if (sonObject instanceof IpAddress) {
			try {
				this.addIpAddress((IpAddress) sonObject);
				return ;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof Subnet) {
			try {
				this.addSubnet((Subnet) sonObject);
				return ;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof IpRange) {
			try {
				this.addIpRange((IpRange) sonObject);
				return ;
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else {
			// Child types other than these three are dropped without an error.
			return ;
		}
	}

	// Don't need to handle this function.
	public void putTextContent(String tContent) throws SAXException {
	}

	// Reads the attributes while parsing XML.
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String attributeV = null;
			attributeV = attris.getValue("Enable");
			if (attributeV == null) {
				// A missing Enable attribute fails the parse; this ValidationException is then
				// wrapped in the SAXException below.
				throw new ValidationException("ClientIpRange/Enable: attribute is required!");
			}
			// Only the exact string "1" means true; "true", "0" or any other value gives false.
			this.enable = ("1".equals(attributeV));
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// The parent is locked first and each child is then locked too, so no part of the tree
		// stays editable.
		super.setReadonly();
		int objCnt = getIpAddressCount();
		for (int i = 0; i < objCnt;i ++) {
			this.getIpAddress(i).setReadonly();
		}
		objCnt = getSubnetCount();
		for (int i = 0; i < objCnt;i ++) {
			this.getSubnet(i).setReadonly();
		}
		objCnt = getIpRangeCount();
		for (int i = 0; i < objCnt;i ++) {
			this.getIpRange(i).setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"ClientIpRange".equals(element.getNodeName())) {
			throw new ValidationException("ClientIpRange: can't import element(" + element.getNodeName() + ")!");
		}
		String attributeV = null;
		attributeV = XMLHelper.getAttribute(element, "Enable");
		if (attributeV == null) {
			throw new ValidationException("ClientIpRange/Enable: attribute is required!");
		}
		this.enable = ("1".equals(attributeV));

		// Children are imported grouped by type (all IpAddress, then Subnet, then IpRange), so
		// document order across types is not kept on import.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "IpAddress");
		for (int i = 0; i < v.size();i ++) {
			IpAddress ipAddressObj = new IpAddress();
			ipAddressObj.importFromElement(v.get(i));
			// The add call throws if this object is already read-only, so import only works on a
			// fresh, writable object.
			addIpAddress(ipAddressObj);
		}
		v = XMLHelper.getChildElementByName(element, "Subnet");
		for (int i = 0; i < v.size();i ++) {
			Subnet subnetObj = new Subnet();
			subnetObj.importFromElement(v.get(i));
			addSubnet(subnetObj);
		}
		v = XMLHelper.getChildElementByName(element, "IpRange");
		for (int i = 0; i < v.size();i ++) {
			IpRange ipRangeObj = new IpRange();
			ipRangeObj.importFromElement(v.get(i));
			addIpRange(ipRangeObj);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first, so a null Enable fails the export before any element is created;
		// the null check below is therefore only defensive.
		this.validate();
		Element element = doc.createElement("ClientIpRange");
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable ? "1" : "0");
		}
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size();i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// Each attribute ends with a trailing space; the trim before writing removes the last
			// one, giving for example <ClientIpRange Enable="1" NameSpace="enforcer".
			StringBuffer strAttrs = new StringBuffer("<ClientIpRange ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable ? "\"1\" " : "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
		
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			// Without children the tag is closed as a self-closing element; with children the '>'
			// is written first, then the children in stored order, then the end tag.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size();i ++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ClientIpRange>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// IO failures are reported as a ValidationException carrying only the message.
			throw new ValidationException(e.getMessage());
		}
	}
}
