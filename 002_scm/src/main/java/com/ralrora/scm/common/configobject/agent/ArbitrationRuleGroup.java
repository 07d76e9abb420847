/*
 * Holds an ArbitrationRuleGroup element: a required Name, an optional Description and a list of
 * ArbitrationRule children stored in the inherited children map under key 328074, the object type
 * that ArbitrationRule reports. It is filled through the SAX callbacks initByAttributes and
 * placeSonObject or from a DOM element through importFromElement. It is written as a DOM element
 * or as UTF-8 text, both only after validate confirms that Name is set. setReadonly freezes the
 * group and then every rule in it.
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

/* ArbitrationRuleGroup schema element object*/

public class ArbitrationRuleGroup extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	
	// attributes
	private String name;

	private String description;

	/**
	 * Creates the rule list as ChildGroup(0, Integer.MAX_VALUE); every accessor below finds it by
	 * key 328074, which must match ArbitrationRule.getObjectType.
	 */
	public ArbitrationRuleGroup() {
		nameSpace = "agent";
		children.put(Integer.valueOf(328074), new ChildGroup(0,
				Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "ArbitrationRuleGroup";
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.name = value;
	}

	public String getOptDescription() {
		return description;
	}

	public void setOptDescription(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.description = value;
	}

	public void addArbitrationRule(ArbitrationRule value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addArbitrationRule(int index, ArbitrationRule value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the result leaves the group
	 * unchanged, though the rule objects themselves are the same instances.
	 */
	public Vector<ArbitrationRule> getArbitrationRule() {
		Vector<ArbitrationRule> v = new Vector<ArbitrationRule>();
		ChildGroup childGroup = children.get(Integer.valueOf(328074));
		for (Transportable child : childGroup) {
			v.add((ArbitrationRule) child);
		}
		return v;
	}

	public int getArbitrationRuleCount() {
		ChildGroup childGroup = children.get(Integer.valueOf(328074));
		return childGroup.size();
	}

	public ArbitrationRule getArbitrationRule(int index) {
		ChildGroup childGroup = children.get(Integer.valueOf(328074));
		return (ArbitrationRule) childGroup.get(index);
	}

	public void setArbitrationRule(int index, ArbitrationRule value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.setChild(index, value);
	}

	public void removeArbitrationRule(ArbitrationRule value) {
		removeChild(value);
	}

	public int getObjectType() {

		return 328073;
	}

	public void validate() throws ValidationException {

		if (name == null)
			throw new ValidationException("ArbitrationRuleGroup/Name"
					+ ": attribute is required!");
	}

	/**
	 * Each ArbitrationRule passed in is appended through addArbitrationRule; other objects are
	 * ignored, and exceptions are wrapped in SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if (sonObject instanceof ArbitrationRule) {
			try {
				addArbitrationRule((ArbitrationRule) sonObject);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * A missing Name raises ValidationException, which is rethrown as SAXException; Description is
	 * assigned only when it is present.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {

		try {
			String value = attris.getValue("Name");
			if (value == null)
				throw new ValidationException("ArbitrationRuleGroup/Name"
						+ ": attribute is required!");
			name = value;

			value = attris.getValue("Description");
			if (value != null)
				description = value;

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Freezes the group first, then each rule by index; the count is read once, before the loop.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getArbitrationRuleCount();
		for (int i = 0; i < objCnt; i++) {
			getArbitrationRule(i).setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Imports every ArbitrationRule child element in order, each checked by its own
	 * importFromElement. The first rule that fails aborts the import, and rules added before it
	 * stay in the group.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ArbitrationRuleGroup".equals(element.getNodeName()))
			throw new ValidationException("ArbitrationRuleGroup"
					+ ": can't import element(" + element.getNodeName() + ")!");

		String value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
			throw new ValidationException("ArbitrationRuleGroup/Name"
					+ ": attribute is required!");
		name = value;

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			description = value;

		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"ArbitrationRule");

		for (int i = 0; i < v.size(); i++) {
			ArbitrationRule arbitrationRuleObj = new ArbitrationRule();
			arbitrationRuleObj.importFromElement(v.get(i));
			addArbitrationRule(arbitrationRuleObj);
		}
	}

	/**
	 * Validates, writes Name and Description when they are non-null, then appends each rule's
	 * exported element; the NameSpace attribute is written only by doSerialize.
	 */
	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("ArbitrationRuleGroup");

		if (name != null)
			element.setAttribute("Name", name);

		if (description != null)
			element.setAttribute("Description", description);

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Same layout as ArbitrationRule.doSerialize: a trimmed start tag, then '>' plus the
	 * serialized rules and an end tag, or '/>' for a group with no rules.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {

			validate();
			StringBuffer strAttrs = new StringBuffer(
					"<ArbitrationRuleGroup ");

			if (name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name))
						.append("\" ");

			if (description != null)
				strAttrs.append("Description=\"").append(
						checkXMLContent(description)).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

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

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ArbitrationRuleGroup>".getBytes(
						"UTF-8"));

		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
