/*
 * Holds one agent permission entry as a schema object and converts it between XML and fields.
 * Scalar settings live in private fields. The ClassParameter and ProcessActionGroupLink children
 * live in the inherited children map, under two integer keys that the constructor registers.
 * Content arrives either through the SAX path or through importFromElement from a DOM element. On
 * the SAX path, initByAttributes fills the attributes and placeSonObject attaches each parsed
 * child. exportToElement and doSerialize write the object back out, and both run validate first.
 * After setReadonly, every setter throws an Error, and the flag is pushed down to both children.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

public class Permission extends com.ralrora.scm.common.configobject.AbstractSchema {

	private static final long serialVersionUID = 1;

	/**
	 * Optional flag: null means unset. getDefEnable supplies TRUE as a default, but getOptEnable
	 * returns this raw field and does not apply that default.
	 */
	private Boolean enable;
	private String className;
	private String name;
	private String description;
	private String applyToOSList;
	/**
	 * Priority and severity are required by validate and parsed with Long.valueOf on both import
	 * paths.
	 */
	private Long priority;
	private Long severity;
	/**
	 * Optional like enable, with getDefAlert giving FALSE as the default that the getter does not
	 * apply.
	 */
	private Boolean alert;

	/**
	 * Both child groups must be registered here, because getClassParameter,
	 * getProcessActionGroupLink and checkIntegrity all call children.get with these keys and would
	 * get no group otherwise.
	 */
	public Permission() {
		nameSpace = "agent";
		// Key 328086 holds the ClassParameter and key 328087 holds the ProcessActionGroupLink.
		children.put(new Integer(328086), new ChildGroup(1, 1));
		children.put(new Integer(328087), new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "Permission";
	}

	/**
	 * Default only: getOptEnable stays null until the flag is set or imported, so it never reports
	 * this value itself.
	 */
	public java.lang.Boolean getDefEnable() {
		return java.lang.Boolean.TRUE;
	}

	public java.lang.Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Every setter refuses changes once the object is read-only and throws an Error rather than an
	 * Exception. Catch blocks for Exception elsewhere in this class therefore do not intercept it.
	 */
	public void setOptEnable(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		className = value;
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

	public String getOptApplyToOSList() {
		return applyToOSList;
	}

	public void setOptApplyToOSList(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		applyToOSList = value;
	}

	public java.lang.Long getPriority() {
		return priority;
	}

	public void setPriority(java.lang.Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		priority = value;
	}

	public java.lang.Long getSeverity() {
		return severity;
	}

	public void setSeverity(java.lang.Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		severity = value;
	}

	public java.lang.Boolean getDefAlert() {
		return java.lang.Boolean.FALSE;
	}

	public java.lang.Boolean getOptAlert() {
		return alert;
	}

	public void setOptAlert(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		alert = value;
	}

	/**
	 * Returns the first entry of the 328086 group, or null when that group is empty. The cast
	 * assumes only ClassParameter objects are stored under that key.
	 */
	public ClassParameter getClassParameter() {
		ChildGroup childGroup = children.get(new Integer(328086));
		if (childGroup.size() > 0) {
			return (ClassParameter) childGroup.get(0);
		}
		return null;
	}

	/**
	 * Passing null removes the current ClassParameter if there is one and does nothing otherwise.
	 * A non-null value is handed to the inherited setChild.
	 */
	public void setClassParameter(ClassParameter value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ClassParameter obj = getClassParameter();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Same lookup as getClassParameter, reading the 328087 group.
	 */
	public ProcessActionGroupLink getProcessActionGroupLink() {
		ChildGroup childGroup = children.get(new Integer(328087));
		if (childGroup.size() > 0) {
			return (ProcessActionGroupLink) childGroup.get(0);
		}
		return null;
	}

	public void setProcessActionGroupLink(ProcessActionGroupLink value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			ProcessActionGroupLink obj = getProcessActionGroupLink();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 328085;
	}

	/**
	 * Checks the required values in a fixed order and reports only the first one missing. For
	 * example, an object lacking both ClassName and Priority fails with the ClassName message.
	 * Enable, Description, ApplyToOSList and Alert may stay null.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		if (className == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/ClassName: attribute is required!");
		}

		if (name == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Name: attribute is required!");
		}

		if (priority == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Priority: attribute is required!");
		}

		if (severity == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Severity: attribute is required!");
		}

		if (getClassParameter() == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/ClassParameter: attribute is required!");
		}

		if (getProcessActionGroupLink() == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/ProcessActionGroupLink: attribute is required!");
		}
	}

	/**
	 * Receives each parsed child. Any type other than the two known children is silently ignored.
	 * Failures from the setter are wrapped as SAXException, but the read-only Error is not an
	 * Exception and passes through unwrapped.
	 */
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof ClassParameter) {
			try {
				setClassParameter((ClassParameter) sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
		if (sonObject instanceof ProcessActionGroupLink) {
			try {
				setProcessActionGroupLink((ProcessActionGroupLink) sonObject);
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
	}

	/**
	 * This element carries no text content, so any text handed in is dropped.
	 */
	public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException {
	}

	/**
	 * Fields are assigned one at a time, so when a later required attribute is missing, the
	 * earlier ones stay set on the object. Every ValidationException raised inside is turned into
	 * a SAXException by the outer catch.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" gives TRUE. Any other value that is present, such as
				// "true" or "yes", gives FALSE.
				enable = "1".equals(value) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
			}

			value = attris.getValue("ClassName");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("Permission/ClassName: attribute is required!");
			}
			className = value;

			value = attris.getValue("Name");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Name: attribute is required!");
			}
			name = value;

			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}

			value = attris.getValue("ApplyToOSList");
			if (value != null) {
				applyToOSList = value;
			}

			value = attris.getValue("Priority");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Priority: attribute is required!");
			}
			// Long.valueOf rejects non-numeric or padded text, such as "abc" or " 5", with a
			// NumberFormatException. That lands in the RuntimeException branch, and the message
			// keeps the offending value.
			try {
				priority = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Priority: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Priority: invalid attribute value:" + value + "! " + e.getMessage());
			}

			value = attris.getValue("Severity");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Severity: attribute is required!");
			}
			try {
				severity = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Severity: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Severity: invalid attribute value:" + value + "! " + e.getMessage());
			}

			value = attris.getValue("Alert");
			if (value != null) {
				alert = "1".equals(value) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
			}
		} catch (RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each child that is present, so the read-only flag also reaches
	 * the ClassParameter and the ProcessActionGroupLink.
	 */
	public void setReadonly() {
		super.setReadonly();

		if (getClassParameter() != null) {
			getClassParameter().setReadonly();
		}

		if (getProcessActionGroupLink() != null) {
			getProcessActionGroupLink().setReadonly();
		}
	}

	/**
	 * Only proves that both child groups exist. Calling size() on a missing group throws
	 * NullPointerException, which the Throwable catch turns into a SAXException. The number of
	 * entries is not checked here; validate requires one of each.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
		{
			try {
				children.get(new Integer(328086)).size();
			} catch (Throwable t) {
				throw new org.xml.sax.SAXException("Permission: can't import element == ClassParameter!");
			}
		}

		{
			try {
				children.get(new Integer(328087)).size();
			} catch (Throwable t) {
				throw new org.xml.sax.SAXException("Permission: can't import element == ProcessActionGroupLink!");
			}
		}
	}

	/**
	 * Unlike initByAttributes, this path reports failures as plain ValidationException with no SAX
	 * wrapping. Attributes are written straight into the fields, while children go through their
	 * setters.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if (!"Permission".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission: can't import element(" + element.getNodeName() + ")!");
		}

		String value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ClassName");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/ClassName: attribute is required!");
		}
		className = value;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Name");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Name: attribute is required!");
		}
		name = value;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "ApplyToOSList");
		if (value != null) {
			applyToOSList = value;
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Priority");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Priority: attribute is required!");
		}
		try {
			priority = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Priority: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Priority: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Severity");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Severity: attribute is required!");
		}
		try {
			severity = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Severity: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/Severity: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Alert");
		if (value != null) {
			alert = "1".equals(value) ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
		}

		// Exactly one ClassParameter child element is required, so zero or two matches both fail.
		// The child is fully imported before it is attached, so a failure inside it leaves this
		// object's children unchanged.
		ArrayList<org.w3c.dom.Element> v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ClassParameter");
		if (v.size() != 1) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/ClassParameter: element is require!");
		}
		ClassParameter classParameterObj = new ClassParameter();
		classParameterObj.importFromElement(v.get(0));
		setClassParameter(classParameterObj);

		// Same rule for ProcessActionGroupLink. It is checked only after the ClassParameter has
		// already been attached.
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ProcessActionGroupLink");
		if (v.size() != 1) {
			throw new com.ralrora.scm.common.configobject.ValidationException("Permission/ProcessActionGroupLink: element is require!");
		}
		ProcessActionGroupLink processActionGroupLinkObj = new ProcessActionGroupLink();
		processActionGroupLinkObj.importFromElement(v.get(0));
		setProcessActionGroupLink(processActionGroupLinkObj);

	}

	/**
	 * validate runs first, so the required attributes below are never null here. Their null checks
	 * only take effect for the optional ones.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();

		org.w3c.dom.Element element = doc.createElement("Permission");
		if (enable != null) {
			// Booleans are written as "1" or "0", matching what both import paths read back.
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}

		if (className != null) {
			element.setAttribute("ClassName", className);
		}

		if (name != null) {
			element.setAttribute("Name", name);
		}

		if (description != null) {
			element.setAttribute("Description", description);
		}

		if (applyToOSList != null) {
			element.setAttribute("ApplyToOSList", applyToOSList);
		}

		if (priority != null) {
			element.setAttribute("Priority", priority.toString());
		}

		if (severity != null) {
			element.setAttribute("Severity", severity.toString());
		}

		if (alert != null) {
			element.setAttribute("Alert", alert.booleanValue() ? "1" : "0");
		}

		// Each child exports itself and is appended in the order getChildren returns.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the element as UTF-8 text straight to the stream once validate passes. The start tag
	 * and its attributes are collected in a StringBuffer first. Then either "/>" closes the tag,
	 * or '>' is written, each child serializes itself, and the end tag follows.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<Permission ");
			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (className != null) {
				// String attributes pass through checkXMLContent before they are quoted. The
				// numeric ones below are written as their toString output with no such step.
				strAttrs.append("ClassName=\"").append(AbstractSchema.checkXMLContent(className)).append("\" ");
			}

			if (name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}

			if (description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}

			if (applyToOSList != null) {
				strAttrs.append("ApplyToOSList=\"").append(AbstractSchema.checkXMLContent(applyToOSList)).append("\" ");
			}

			if (priority != null) {
				strAttrs.append("Priority=\"").append(priority.toString()).append("\" ");
			}

			if (severity != null) {
				strAttrs.append("Severity=\"").append(severity.toString()).append("\" ");
			}

			if (alert != null) {
				strAttrs.append("Alert=").append(alert.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// The constructor sets the namespace to "agent", so NameSpace="agent" is emitted
			// unless it was later set blank or null.
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// Trimming removes the space left after the last attribute, so the tag ends right
			// before the '>' or "/>" that follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// write(int) emits the single byte for '>', which equals its UTF-8 encoding, so
				// the output stays one encoding throughout.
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
				os_for_xml_generating.write("</Permission>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
