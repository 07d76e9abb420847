/*
 * Holds one ArbitrationRule element of the agent namespace: seven attributes plus an optional
 * ArSecurityRuleSetting child, kept in the inherited children map under key 328075. It is filled
 * either through the SAX-style callbacks initByAttributes and placeSonObject, or from a DOM
 * element through importFromElement. It is written back out either as a DOM element or as UTF-8
 * text on a stream, and both output paths call validate first, so Priority, Feature and Action
 * must be set. Every setter throws an Error once setReadonly has run, and setReadonly also freezes
 * the child.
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

/* ArbitrationRule schema element object*/

public class ArbitrationRule extends AbstractSchema {

	/**
	 * Numeric codes stored in action: setActionValue maps the strings CLIENT, SERVER and BOTH to
	 * these, and getActionValue maps 0, 1 and 2 back.
	 */
	public static final Integer CLIENT = Integer.valueOf(0);

	public static final Integer SERVER = Integer.valueOf(1);

	public static final Integer BOTH = Integer.valueOf(2);
	
	private static final long serialVersionUID = 1L;
	
	// attributes
	private Boolean enable;

	private String name;

	private String description;

	private String referenceId;

	/**
	 * Required, and parsed with Long.valueOf, so the text "10" becomes 10, while non-numeric or
	 * out-of-range text is rejected with ValidationException.
	 */
	private Long priority;

	private String feature;

	/**
	 * Holds 0, 1 or 2 when set through setActionValue; setAction accepts any Integer, and a code
	 * outside that range surfaces only when getActionValue runs during export.
	 */
	private Integer action;

	/**
	 * Creates the child group for the security setting as ChildGroup(0, 1) under key 328075, the
	 * same key the getter and setter below look up, so the three must stay in step.
	 */
	public ArbitrationRule() {
		nameSpace = "agent";
		children.put(Integer.valueOf(328075), new ChildGroup(0,
				1));
	}

	public String getObjectTypeName() {
		return "ArbitrationRule";
	}

	/**
	 * Default reported for Enable; getOptEnable still returns null when the attribute was never
	 * set, and null Enable is simply left out on export.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.enable = value;
	}

	public String getOptName() {
		return name;
	}

	public void setOptName(String value) {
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

	public String getOptReferenceId() {
		return referenceId;
	}

	public void setOptReferenceId(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.referenceId = value;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.priority = value;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.feature = value;
	}

	public Integer getAction() {
		return action;
	}

	/**
	 * Reverses setActionValue: an action of 1 gives "SERVER", null gives null, and any code
	 * outside 0 to 2 raises ValidationException.
	 */
	public String getActionValue() throws ValidationException {
		if (action == null)
			return null;

		String act = null;
		switch (action.intValue()) {
		case 0:
			act = "CLIENT";
			break;
		case 1:
			act = "SERVER";
			break;
		case 2:
			act = "BOTH";
			break;
		default:
			throw new ValidationException("ArbitrationRule/Action"
					+ ": invalid attribute value:" + action.intValue() + "!");
		}

		return act;

	}

	public void setAction(Integer value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		this.action = value;
	}

	public void setActionValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		// Matching is exact and case-sensitive, so "client" or null raise ValidationException and
		// action keeps its previous value.
		if ("CLIENT".equals(value))
			action = CLIENT;
		else if ("SERVER".equals(value))
			action = SERVER;
		else if ("BOTH".equals(value))
			action = BOTH;
		else
			throw new ValidationException("ArbitrationRule/Action"
					+ ": invalid attribute value:" + value + "!");
	}

	/**
	 * Returns the first entry of group 328075, or null when that group is empty.
	 */
	public ArSecurityRuleSetting getOptArSecurityRuleSetting() {
		ChildGroup childGroup = children.get(Integer.valueOf(328075));
		if (childGroup.size() > 0) {
			return (ArSecurityRuleSetting) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptArSecurityRuleSetting(ArSecurityRuleSetting value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		// Null clears the child by removing whatever the getter finds, and does nothing if there
		// is none; a non-null value is handed to setChild.
		if (value == null) {
			ArSecurityRuleSetting obj = getOptArSecurityRuleSetting();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	/**
	 * Type code of this element; ArbitrationRuleGroup uses the same number, 328074, as the key of
	 * its list of rules.
	 */
	public int getObjectType() {

		return 328074;
	}

	/**
	 * Checks only the three required attributes, in the order Priority, Feature, Action, and
	 * reports the first one missing.
	 */
	public void validate() throws ValidationException {

		if (priority == null)
			throw new ValidationException("ArbitrationRule/Priority"
					+ ": attribute is required!");

		if (feature == null)
			throw new ValidationException("ArbitrationRule/Feature"
					+ ": attribute is required!");

		if (action == null)
			throw new ValidationException("ArbitrationRule/Action"
					+ ": attribute is required!");
	}

	/**
	 * Only an ArSecurityRuleSetting is stored and any other object is ignored. Exceptions are
	 * wrapped in SAXException, but the readonly Error is not an Exception and passes through
	 * unchanged.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if (sonObject instanceof ArSecurityRuleSetting) {
			try {
				setOptArSecurityRuleSetting((ArSecurityRuleSetting) sonObject);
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
	 * Enable becomes TRUE only for the text "1", so "true" and "0" both give FALSE. Optional
	 * attributes keep their old values when absent. A missing or invalid required attribute raises
	 * ValidationException, which the outer catch turns into SAXException, and fields assigned
	 * before the failure stay set.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {

		try {
			String value = attris.getValue("Enable");
			if (value != null)
				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			value = attris.getValue("Name");
			if (value != null)
				name = value;

			value = attris.getValue("Description");
			if (value != null)
				description = value;

			value = attris.getValue("ReferenceId");
			if (value != null)
				referenceId = value;

			value = attris.getValue("Priority");
			if (value == null)
				throw new ValidationException("ArbitrationRule/Priority"
						+ ": attribute is required!");

			try {
				priority = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("ArbitrationRule/Priority"
						+ ": invalid attribute value:" + value + "! "
						+ e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("ArbitrationRule/Priority"
						+ ": invalid attribute value:" + value + "! "
						+ e.getMessage());
			}

			value = attris.getValue("Feature");
			if (value == null)
				throw new ValidationException("ArbitrationRule/Feature"
						+ ": attribute is required!");
			feature = value;

			value = attris.getValue("Action");
			if (value == null)
				throw new ValidationException("ArbitrationRule/Action"
						+ ": attribute is required!");
			setActionValue(value);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Freezes this object through the superclass, then freezes the security setting child if one
	 * is present.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptArSecurityRuleSetting() != null)
			getOptArSecurityRuleSetting().setReadonly();
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Reads the same attributes with the same rules as initByAttributes, but lets
	 * ValidationException escape directly. Only the first ArSecurityRuleSetting child element is
	 * imported, and any further ones are ignored.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ArbitrationRule".equals(element.getNodeName()))
			throw new ValidationException("ArbitrationRule"
					+ ": can't import element(" + element.getNodeName() + ")!");

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		value = XMLHelper.getAttribute(element, "Name");
		if (value != null)
			name = value;

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			description = value;

		value = XMLHelper.getAttribute(element, "ReferenceId");
		if (value != null)
			referenceId = value;

		value = XMLHelper.getAttribute(element, "Priority");
		if (value == null)
			throw new ValidationException("ArbitrationRule/Priority"
					+ ": attribute is required!");

		try {
			priority = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("ArbitrationRule/Priority"
					+ ": invalid attribute value:" + value + "! "
					+ e.getMessage());
		} catch (Exception e) {
			throw new ValidationException("ArbitrationRule/Priority"
					+ ": invalid attribute value:" + value + "! "
					+ e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "Feature");
		if (value == null)
			throw new ValidationException("ArbitrationRule/Feature"
					+ ": attribute is required!");
		feature = value;

		value = XMLHelper.getAttribute(element, "Action");
		if (value == null)
			throw new ValidationException("ArbitrationRule/Action"
					+ ": attribute is required!");
		setActionValue(value);

		ArrayList<Element> v = XMLHelper
				.getChildElementByName(element, "ArSecurityRuleSetting");

		if (v.size() > 0) {
			ArSecurityRuleSetting arSecurityRuleSettingObj = new ArSecurityRuleSetting();
			arSecurityRuleSettingObj.importFromElement(v.get(0));
			setOptArSecurityRuleSetting(arSecurityRuleSettingObj);
		}
	}

	/**
	 * validate runs first, so a missing required attribute aborts before any element is built.
	 * Unlike doSerialize, this path adds no NameSpace attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("ArbitrationRule");

		if (enable != null)
			element.setAttribute("Enable",
					enable.booleanValue() == true ? "1" : "0");

		if (name != null)
			element.setAttribute("Name", name);

		if (description != null)
			element.setAttribute("Description", description);

		if (referenceId != null)
			element.setAttribute("ReferenceId", referenceId);

		if (priority != null)
			element.setAttribute("Priority", priority.toString());

		if (feature != null)
			element.setAttribute("Feature", feature);

		if (action != null)
			element.setAttribute("Action", getActionValue());

		// Appends each stored child in the order getChildren returns them, with each child
		// exported recursively.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Attribute values go through checkXMLContent, except Enable, Priority and Action, which come
	 * from fixed strings or a number.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {

			validate();
			StringBuffer strAttrs = new StringBuffer("<ArbitrationRule ");

			if (enable != null)
				strAttrs.append("Enable=").append(
						enable.booleanValue() == true ? "\"1\" " : "\"0\" ");

			if (name != null)
				strAttrs.append("Name=\"").append(checkXMLContent(name))
						.append("\" ");

			if (description != null)
				strAttrs.append("Description=\"").append(
						checkXMLContent(description)).append("\" ");

			if (referenceId != null)
				strAttrs.append("ReferenceId=\"").append(
						checkXMLContent(referenceId)).append("\" ");

			if (priority != null)
				strAttrs.append("Priority=\"").append(priority.toString())
						.append("\" ");

			if (feature != null)
				strAttrs.append("Feature=\"").append(checkXMLContent(feature))
						.append("\" ");

			if (action != null)
				strAttrs.append("Action=\"").append(getActionValue())
						.append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// Trimming drops the space left after the last attribute, so the tag can then be
			// closed with either '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			// With children, the tag is closed by '>' and followed by each child's own
			// serialization and an end tag; without any, the tag becomes self-closing.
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
				os_for_xml_generating.write("</ArbitrationRule>".getBytes("UTF-8"));

		} catch (IOException e) {
			// Stream failures are reported as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
