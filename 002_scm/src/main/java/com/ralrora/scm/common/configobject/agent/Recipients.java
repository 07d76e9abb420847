/*
 * Holds a Recipients configuration element in the agent namespace and converts it between XML and
 * objects. Its data is an optional locked flag, an optional ApplyMode enumeration and any number
 * of Item children. It is filled either by a SAX-style parse, where initByAttributes reads the
 * attributes and placeSonObject receives each parsed child, or from a DOM element through
 * importFromElement. It is written out either as a DOM element by exportToElement or as UTF-8 text
 * by doSerialize. After setReadonly, the attribute setters and the addItem and setItem methods
 * throw Error, and the flag is pushed down to each Item already held.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Recipients extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute was absent. getDeflocked reports FALSE as the default, but that
	 * default is never stored here.
	 */
	private Boolean locked;
	/**
	 * Holds ADMIN (0) or USER (1) when set, and null when absent. setOptApplyMode does no range
	 * check, so any other integer is only rejected when getOptApplyModeValue converts it during
	 * export or serialization.
	 */
	private Integer applyMode;
	
	public static final Integer ADMIN = 0;
	
	public static final Integer USER = 1;
	
	public Recipients() {
		this.nameSpace = "agent";
		// Registers the child group keyed 327828 that every Item accessor below reads.
		children.put(327828, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName() {
		return "Recipients";
	}
	//begin attribute's get/set/exists methods
	public Boolean getDeflocked() {
		return Boolean.FALSE;
	}
	public Boolean getOptlocked() {
		return locked;
	}
	public void setOptlocked(Boolean value) {
		// The readonly guard throws Error rather than a checked exception, so callers that only
		// catch Exception will not intercept it.
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		this.locked = value;
	}
	public Integer getDefApplyMode() {
		return ADMIN;
	}
	public Integer getOptApplyMode() {
		return applyMode;
	}
	public String getOptApplyModeValue() throws ValidationException {
		if (applyMode == null)
			return null;
		String s = null;
		// Example: applyMode 1 gives "USER". A value such as 2, which setOptApplyMode lets
		// through, reaches the default branch and throws.
		switch (applyMode.intValue()) {
			case 0 :
				s = "ADMIN";
				break;
			case 1 :
				s = "USER";
				break;
			default :
				throw new ValidationException(
					"Recipients/ApplyMode: invalid attribute value:"
						+ applyMode.intValue()
						+ "!");
		}
		return s;
	}
	public void setOptApplyMode(Integer value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		applyMode = value;
	}
	public void setOptApplyModeValue(String value)
		throws ValidationException {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		// A null string clears the attribute, so it is then left out of export and serialization.
		if (value == null) {
			applyMode = null;
			return;
		}
		// Matching is exact and case-sensitive, so "admin" throws ValidationException.
		if ("ADMIN".equals(value))
			applyMode = ADMIN;
		else if ("USER".equals(value))
			applyMode = USER;
		else
			throw new ValidationException(
				"Recipients/ApplyMode: invalid attribute value:"
					+ value
					+ "!");
	}
	//end
	//get/add/set/... child method
	public void addItem(Item value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addItem(int index, Item value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * the children, though the Item objects themselves are the same ones held here.
	 */
	public Vector<Item> getItem() {
		Vector<Item> v = new Vector<Item>();
		for (Transportable child:children.get(327828))
			v.add((Item)child);
		return v;
	}
	public int getItemCount() {
		ChildGroup childGroup = children.get(327828);
		return childGroup.size();
	}
	public Item getItem(int index) {
		ChildGroup childGroup = children.get(327828);
		return (Item)childGroup.get(index);
	}
	public void setItem(int index, Item value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	public void removeItem(Item value) {
		this.removeChild(value);
	}
	//end
	public int getObjectType() {
		return 327877;
	}
	public void validate() throws ValidationException {
	}
	/**
	 * When readonly, addItem throws Error, which neither catch clause takes, so it escapes
	 * unwrapped. A son of any other type is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof Item) {
			try {
				this.addItem((Item) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}
	public void putTextContent(String tContent) throws SAXException {
	}
	public void initByAttributes(Attributes attris) throws SAXException {
		String value = null;
		try {
			// locked becomes true only for the exact text "1"; "true" or "0" both give false. It
			// is stored directly, without the readonly check that setOptlocked makes.
			value = attris.getValue("locked");
			if (value != null)
				this.locked = "1".equals(value);
			value = attris.getValue("ApplyMode");
			if (value != null) {
				// An unknown ApplyMode text raises ValidationException, which is wrapped in
				// SAXException.
				this.setOptApplyModeValue(value);
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Marks this object first and then each Item already held. Items cannot be added later,
	 * because addItem now throws.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt;
		objCnt = this.getItemCount();
		for (int i = 0; i < objCnt; i++) {
			this.getItem(i).setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
	}
	public void importFromElement(Element element)
		throws ValidationException {
		String thisElement = "Recipients";
		// The node name must be exactly Recipients, or nothing is imported.
		if (!thisElement.equals(element.getNodeName()))
			throw new ValidationException(
				thisElement
					+ ": can't import element("
					+ element.getNodeName()
					+ ")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "locked");
		if (value != null)
			this.locked = "1".equals(value);
		value = XMLHelper.getAttribute(element, "ApplyMode");
		if (value != null) {
			this.setOptApplyModeValue(value);
		}
		// An invalid ApplyMode aborts the import after locked has already been set. Each Item
		// element found becomes a new Item appended after any items already held.
		ArrayList<Element> v =
			XMLHelper.getChildElementByName(element, "Item");
		for (int i = 0; i < v.size(); i++) {
			Item itemObj = new Item();
			itemObj.importFromElement(v.get(i));
			this.addItem(itemObj);
		}
	}
	public Element exportToElement(Document document)
		throws ValidationException {
		this.validate();
		String thisElement = "Recipients";
		Element element = document.createElement(thisElement);
		// Attributes are written only when set, so defaults never appear in the output.
		if (locked != null) {
			element.setAttribute("locked", this.locked.booleanValue()?"1":"0");
		}
		if (applyMode != null) {
			element.setAttribute(
				"ApplyMode",
				this.getOptApplyModeValue());
		}
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(document));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs =
				new StringBuffer("<Recipients ");
			if (locked != null) {
				strAttrs.append("locked=").append(this.locked.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if (applyMode != null) {
				strAttrs.append("ApplyMode=\"").append(this.getOptApplyModeValue()).append("\" ");
			}
			if (nameSpace != null)
				if (nameSpace.trim().length() > 0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append(
						"\" ");
			// Example: locked TRUE, applyMode USER and no children produce <Recipients locked="1"
			// ApplyMode="USER" NameSpace="agent"/>. The trim drops the trailing space before '>'
			// or '/>' is added.
			os_for_xml_generating.write(
				strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// The start tag is left open for nested children only when some exist; otherwise it is
			// closed as an empty element.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</Recipients>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message of the IOException is kept; its cause is dropped.
			throw new ValidationException(e.getMessage());
		}
	}
}
