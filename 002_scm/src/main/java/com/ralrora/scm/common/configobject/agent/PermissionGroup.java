/*
 * Holds a named, ordered list of Permission objects and converts it to and from XML. The
 * permissions sit in the inherited children map under key 328085, the value
 * Permission.getObjectType returns; name and description are plain fields. The group is filled
 * either by initByAttributes plus placeSonObject for each parsed Permission, or by
 * importFromElement. exportToElement and doSerialize write it back after validate, which requires
 * only the name. setReadonly locks the group and then each Permission in it.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

public class PermissionGroup extends com.ralrora.scm.common.configobject.AbstractSchema {

	private static final long serialVersionUID = 1;

	private String name;
	private String description;

	public PermissionGroup() {
		nameSpace = "agent";
		// Registered here because every permission accessor reads this group through children.get
		// and assumes it exists.
		children.put(new Integer(328085), new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "PermissionGroup";
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		description = value;
	}

	/**
	 * Both add overloads forward to the inherited addChild after the read-only check; the index
	 * form passes its position through unchanged.
	 */
	public void addPermission(Permission value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addPermission(int index, Permission value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call that holds the same Permission objects. Adding to or
	 * removing from the returned list therefore does not change the group.
	 */
	public Vector<Permission> getPermission() {
		Vector<Permission> v = new Vector<Permission>();
		for (Transportable child : children.get(new Integer(328085))) {
			v.add((Permission) child);
		}
		return v;
	}

	public int getPermissionCount() {
		ChildGroup childGroup = children.get(new Integer(328085));
		return childGroup.size();
	}

	/**
	 * The index goes to the group unchecked, and the cast assumes only Permission objects are
	 * stored under this key.
	 */
	public Permission getPermission(int index) {
		ChildGroup childGroup = children.get(new Integer(328085));
		return (Permission) childGroup.get(index);
	}

	public void setPermission(int index, Permission value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removePermission(Permission value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 328084;
	}

	/**
	 * Only the name is required, so a group with no Permission children still validates.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		if (name == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("PermissionGroup/Name: attribute is required!");
		}
	}

	/**
	 * Each Permission delivered by the parser is appended in arrival order. Other child types are
	 * ignored.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof Permission) {
			try {
				addPermission((Permission) sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException {
	}

	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value = attris.getValue("Name");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("PermissionGroup/Name: attribute is required!");
			}
			name = value;

			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Walks by index so each Permission's own setReadonly runs, which also reaches that
	 * Permission's two children.
	 */
	public void setReadonly() {
		super.setReadonly();

		int objCnt = getPermissionCount();
		for (int i = 0; i < objCnt; i++) {
			getPermission(i).setReadonly();
		}
	}

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if (!"PermissionGroup".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("PermissionGroup: can't import element(" + element.getNodeName() + ")!");
		}

		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("PermissionGroup/Name: attribute is required!");
		}
		name = value;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}

		// Any number of Permission elements is accepted, including none. Each is imported fully
		// and then appended, so the list keeps document order. A failure midway leaves the earlier
		// permissions already added.
		ArrayList<org.w3c.dom.Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "Permission");
		for (int i = 0; i < v.size(); i++) {
			Permission permissionObj = new Permission();
			permissionObj.importFromElement(v.get(i));
			addPermission(permissionObj);
		}

	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();

		org.w3c.dom.Element element = doc.createElement("PermissionGroup");
		if (name != null) {
			element.setAttribute("Name", name);
		}

		if (description != null) {
			element.setAttribute("Description", description);
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Uses the same layout as Permission.doSerialize. An empty group is written as a self-closing
	 * element; otherwise '>' is followed by each Permission's own output and the end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<PermissionGroup ");
			if (name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}

			if (description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</PermissionGroup>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
