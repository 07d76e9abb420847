/*
 * Holds a RegistryEntry element in the agent namespace and converts it between XML and objects.
 * Its data is an optional Operator enumeration (EQUAL or NOT_EQUAL) and two independent child
 * lists, RegistryKey and RegistryValue, each kept in its own child group. It is filled by a
 * SAX-style parse, where initByAttributes reads Operator and placeSonObject routes each parsed
 * child by type, or from a DOM element by importFromElement. exportToElement and doSerialize write
 * the attribute and then each child returned by getChildren. setReadonly blocks later changes
 * through the guarded setters and adders, and it cascades to every key and value already held.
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

public class RegistryEntry extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when absent. getDefOperator reports EQUAL as the default, but that default is never
	 * stored. setOptOperator accepts any integer, so values other than 0 and 1 are rejected only
	 * when getOptOperatorValue runs.
	 */
	private Integer operator;
	
	public static final Integer EQUAL = 0;
	
	public static final Integer NOT_EQUAL = 1;
	
	public RegistryEntry() {
		this.nameSpace = "agent";
		// Registers the two groups read by the accessors: 327736 for RegistryKey and 327737 for
		// RegistryValue. These keys must stay in step with the getters below.
		children.put(327736, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(327737, new ChildGroup(0, Integer.MAX_VALUE));
	}
	public String getObjectTypeName() {
		return "RegistryEntry";
	}
	//begin attribute's get/set/exists methods
	public Integer getDefOperator() {
		return EQUAL;
	}
	public Integer getOptOperator() {
		return operator;
	}
	public String getOptOperatorValue() throws ValidationException {
		if (operator == null)
			return null;
		String s = null;
		// Example: operator 1 maps to "NOT_EQUAL". A value of 2 reaches the default branch and
		// throws.
		switch (operator.intValue()) {
			case 0 :
				s = "EQUAL";
				break;
			case 1 :
				s = "NOT_EQUAL";
				break;
			default :
				throw new ValidationException(
					"RegistryEntry/Operator: invalid attribute value:"
						+ operator.intValue()
						+ "!");
		}
		return s;
	}
	public void setOptOperator(Integer value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		operator = value;
	}
	public void setOptOperatorValue(String value)
		throws ValidationException {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		// A null string clears the operator, so it is then omitted on export.
		if (value == null) {
			operator = null;
			return;
		}
		// Matching is exact and case-sensitive, so "not_equal" or "NOT EQUAL" throws
		// ValidationException.
		if ("EQUAL".equals(value))
			operator = EQUAL;
		else if ("NOT_EQUAL".equals(value))
			operator = NOT_EQUAL;
		else
			throw new ValidationException(
				"RegistryEntry/Operator: invalid attribute value:"
					+ value
					+ "!");
	}
	//end
	//get/add/set/... child method
	public void addRegistryKey(RegistryKey value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		// Unlike the getters, which read group 327736 directly, the adders pass no group key to
		// addChild.
		this.addChild(value);
	}
	public void addRegistryKey(int index, RegistryKey value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	/**
	 * Returns a fresh Vector on each call; changing it does not change the children, though the
	 * RegistryKey objects are the ones held here.
	 */
	public Vector<RegistryKey> getRegistryKey() {
		Vector<RegistryKey> v = new Vector<RegistryKey>();
		for (Transportable child:children.get(327736))
			v.add((RegistryKey)child);
		return v;
	}
	public int getRegistryKeyCount() {
		ChildGroup childGroup = children.get(327736);
		return childGroup.size();
	}
	public RegistryKey getRegistryKey(int index) {
		ChildGroup childGroup = children.get(327736);
		return (RegistryKey)childGroup.get(index);
	}
	public void setRegistryKey(int index, RegistryKey value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	public void removeRegistryKey(RegistryKey value) {
		this.removeChild(value);
	}
	public void addRegistryValue(RegistryValue value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}
	public void addRegistryValue(int index, RegistryValue value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		this.addChild(index, value);
	}
	/**
	 * A fresh Vector is built on each call, in the same way as getRegistryKey but over group
	 * 327737.
	 */
	public Vector<RegistryValue> getRegistryValue() {
		Vector<RegistryValue> v = new Vector<RegistryValue>();
		for (Transportable child:children.get(327737))
			v.add((RegistryValue)child);
		return v;
	}
	public int getRegistryValueCount() {
		ChildGroup childGroup = children.get(327737);
		return childGroup.size();
	}
	public RegistryValue getRegistryValue(int index) {
		ChildGroup childGroup = children.get(327737);
		return (RegistryValue)childGroup.get(index);
	}
	public void setRegistryValue(int index, RegistryValue value) {
		if (this.isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}
	public void removeRegistryValue(RegistryValue value) {
		this.removeChild(value);
	}
	//end
	public int getObjectType() {
		return 327735;
	}
	public void validate() throws ValidationException {
	}
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Each parsed child is routed by its runtime type; a son that is neither a RegistryKey nor
		// a RegistryValue is dropped silently. An Error thrown by a readonly adder is not caught
		// by either clause.
		if (sonObject instanceof RegistryKey) {
			try {
				this.addRegistryKey((RegistryKey) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof RegistryValue) {
			try {
				this.addRegistryValue((RegistryValue) sonObject);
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
			value = attris.getValue("Operator");
			if (value != null) {
				// An unknown Operator text raises ValidationException, which is wrapped in
				// SAXException.
				this.setOptOperatorValue(value);
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Marks this object, then every RegistryKey, then every RegistryValue. Each count is read once
	 * before its loop.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt;
		objCnt = this.getRegistryKeyCount();
		for (int i = 0; i < objCnt; i++) {
			this.getRegistryKey(i).setReadonly();
		}
		objCnt = this.getRegistryValueCount();
		for (int i = 0; i < objCnt; i++) {
			this.getRegistryValue(i).setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
	}
	public void importFromElement(Element element)
		throws ValidationException {
		String thisElement = "RegistryEntry";
		// The element name must be exactly RegistryEntry; otherwise nothing is imported.
		if (!thisElement.equals(element.getNodeName()))
			throw new ValidationException(
				thisElement
					+ ": can't import element("
					+ element.getNodeName()
					+ ")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "Operator");
		// An invalid Operator aborts the import before any child is read.
		if (value != null) {
			this.setOptOperatorValue(value);
		}
		// All RegistryKey elements are imported before any RegistryValue, however they are
		// interleaved in the source. Each is appended after the children already held.
		ArrayList<Element> v =
			XMLHelper.getChildElementByName(element, "RegistryKey");
		for (int i = 0; i < v.size(); i++) {
			RegistryKey registryKeyObj = new RegistryKey();
			registryKeyObj.importFromElement(v.get(i));
			this.addRegistryKey(registryKeyObj);
		}
		v = XMLHelper.getChildElementByName(element, "RegistryValue");
		for (int i = 0; i < v.size(); i++) {
			RegistryValue registryValueObj = new RegistryValue();
			registryValueObj.importFromElement(v.get(i));
			this.addRegistryValue(registryValueObj);
		}
	}
	public Element exportToElement(Document document)
		throws ValidationException {
		this.validate();
		String thisElement = "RegistryEntry";
		Element element = document.createElement(thisElement);
		if (operator != null) {
			element.setAttribute(
				"Operator",
				this.getOptOperatorValue());
		}
		// Children are written in the order getChildren returns them, and each child exports
		// itself.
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
				new StringBuffer("<RegistryEntry ");
			if (operator != null) {
				strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append(
					"\" ");
			}
			if (nameSpace != null)
				if (nameSpace.trim().length() > 0)
					strAttrs.append("NameSpace=\"").append(nameSpace).append(
						"\" ");
			// Example: operator EQUAL with no children writes <RegistryEntry Operator="EQUAL"
			// NameSpace="agent"/>. The trim removes the trailing space before the tag is closed.
			os_for_xml_generating.write(
				strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// When children exist, each writes its own markup to the same stream between the open
			// tag and </RegistryEntry>.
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
				os_for_xml_generating.write("</RegistryEntry>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Only the message of the IOException is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
