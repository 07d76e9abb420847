/*
 * Holds three optional settings of an action: a lock flag, an apply mode and a first action, each
 * in a boxed field. The last two are stored as integer codes, each with a fixed string label. The
 * Value getters and setters translate between code and label. The XML paths use them:
 * initByAttributes and importFromElement read labels in, and exportToElement and doSerialize write
 * labels out. A null field means the attribute is absent and is left out on output. The getDef
 * methods report defaults, but nothing here copies them into the fields.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HPPAction extends AbstractSchema {
	/**
	 * Codes for the apply mode. They reuse the numbers 0 and 1 of the first-action codes below, so
	 * a code only has meaning together with the field that stores it.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;
	public static final Integer QUARANTINE_THREAT = 0;
	public static final Integer LEAVE_ALONE = 1;
	public static final Integer TERMINATE_THREAT = 2;
	private static final long serialVersionUID = 0x1L;
	/**
	 * Null means not set; each of these three fields is written out only when it is non-null.
	 */
	private Boolean lockFirstAction;
	private Integer applyModeFirstAction;
	private Integer firstAction;

	public HPPAction() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "HPPAction";
	}

	/**
	 * Reported to callers only; lockFirstAction stays null until it is set or parsed.
	 */
	public Boolean getDefLockFirstAction() {
		return Boolean.TRUE;
	}

	public Boolean getOptLockFirstAction() {
		return lockFirstAction;
	}

	public void setOptLockFirstAction(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			lockFirstAction = value;
			return;
		}
	}

	public Integer getDefApplyModeFirstAction() {
		return ADMIN;
	}

	public Integer getOptApplyModeFirstAction() {
		return applyModeFirstAction;
	}

	/**
	 * Maps the stored code to its label, so 1 gives "USER". setOptApplyModeFirstAction stores any
	 * Integer unchecked, and a code outside 0..1 fails only here. For example, code 7 throws
	 * "HPPAction/ApplyModeFirstAction: invalid attribute value:7!".
	 */
	public String getOptApplyModeFirstActionValue() throws ValidationException {
		if (applyModeFirstAction == null)
			return null;
		String value = null;
		switch (applyModeFirstAction.intValue()) {
		case 0:
			value = "ADMIN";
			break;

		case 1:
			value = "USER";
			break;

		default:
			throw new ValidationException(
					"HPPAction/ApplyModeFirstAction: invalid attribute value:"
							+ applyModeFirstAction.intValue() + "!");
		}
		return value;
	}

	public void setOptApplyModeFirstAction(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			applyModeFirstAction = value;
			return;
		}
	}

	/**
	 * Parses a label back to its code with an exact, case-sensitive match, so "admin" is rejected.
	 * Null clears the field instead of failing.
	 */
	public void setOptApplyModeFirstActionValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			applyModeFirstAction = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			applyModeFirstAction = ADMIN;
		} else if ("USER".equals(value)) {
			applyModeFirstAction = USER;
		} else {
			throw new ValidationException(
					"HPPAction/ApplyModeFirstAction: invalid attribute value:"
							+ value + "!");
		}
	}

	public Integer getDefFirstAction() {
		return LEAVE_ALONE;
	}

	public Integer getOptFirstAction() {
		return firstAction;
	}

	/**
	 * Three labels here, so any code other than 0, 1 or 2 throws. A bad code stored through
	 * setOptFirstAction is caught only when it is read as a label, such as during output.
	 */
	public String getOptFirstActionValue() throws ValidationException {
		if (firstAction == null)
			return null;
		String value = null;
		switch (firstAction.intValue()) {
		case 0:
			value = "QUARANTINE_THREAT";
			break;

		case 1:
			value = "LEAVE_ALONE";
			break;

		case 2:
			value = "TERMINATE_THREAT";
			break;

		default:
			throw new ValidationException(
					"HPPAction/FirstAction: invalid attribute value:"
							+ firstAction.intValue() + "!");
		}
		return value;
	}

	public void setOptFirstAction(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		} else {
			firstAction = value;
			return;
		}
	}

	/**
	 * Same rules as setOptApplyModeFirstActionValue, applied to the three first-action labels.
	 */
	public void setOptFirstActionValue(String value)
			throws ValidationException {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			firstAction = null;
			return;
		}

		if ("QUARANTINE_THREAT".equals(value)) {
			firstAction = QUARANTINE_THREAT;
		} else if ("LEAVE_ALONE".equals(value)) {
			firstAction = LEAVE_ALONE;
		} else if ("TERMINATE_THREAT".equals(value)) {
			firstAction = TERMINATE_THREAT;
		} else {
			throw new ValidationException(
					"HPPAction/FirstAction: invalid attribute value:"
							+ value + "!");
		}
	}

	public int getObjectType() {
		return 327902;
	}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Only the literal "1" makes the lock true; any other value that is present, such as "true",
	 * makes it false, and a missing attribute leaves the field as it was. Bad labels fail in the
	 * Value setters and are wrapped in SAXException. The read-only Error is not an Exception, so
	 * it is not wrapped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("LockFirstAction");
			if (value != null)
				lockFirstAction = "1".equals(value);
			value = attris.getValue("ApplyModeFirstAction");
			if (value != null)
				setOptApplyModeFirstActionValue(value);
			value = attris.getValue("FirstAction");
			if (value != null)
				setOptFirstActionValue(value);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Follows the same rules as initByAttributes, but a bad label surfaces directly as
	 * ValidationException.
	 */
	public void importFromElement(Element element)
			throws com.ralrora.scm.common.configobject.ValidationException {
		if (!"HPPAction".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("HPPAction: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "LockFirstAction");
		if (value != null)
			lockFirstAction = "1".equals(value);
		value = XMLHelper.getAttribute(element, "ApplyModeFirstAction");
		if (value != null)
			setOptApplyModeFirstActionValue(value);
		value = XMLHelper.getAttribute(element, "FirstAction");
		if (value != null)
			setOptFirstActionValue(value);
	}

	/**
	 * Writes only the non-null settings: the lock as "1" or "0" and the codes as labels. A stored
	 * code with no label makes this throw.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("HPPAction");
		if (lockFirstAction != null)
			element.setAttribute("LockFirstAction",
					lockFirstAction.booleanValue() ? "1" : "0");
		if (applyModeFirstAction != null)
			element.setAttribute("ApplyModeFirstAction",
					getOptApplyModeFirstActionValue());
		if (firstAction != null)
			element.setAttribute("FirstAction", getOptFirstActionValue());
		Vector<?> childlist = getChildren();
		for (int i = 0; i < childlist.size(); i++) {
			Transportable transportable = (Transportable) childlist.get(i);
			element.appendChild(transportable.exportToElement(doc));
		}

		return element;
	}

	/**
	 * With the lock true, first action 2, no apply mode and no children, the output is <HPPAction
	 * LockFirstAction="1" FirstAction="TERMINATE_THREAT" NameSpace="agent"/>. Trim drops the last
	 * attribute's trailing space before the tag is closed. A ValidationException from a label
	 * lookup propagates as is, since only IOException is caught.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<HPPAction ");
			if (lockFirstAction != null)
				strAttrs
						.append("LockFirstAction=")
						.append(
								lockFirstAction.booleanValue() ? "\"1\" "
										: "\"0\" ");
			if (applyModeFirstAction != null)
				strAttrs.append("ApplyModeFirstAction=\"").append(
						getOptApplyModeFirstActionValue()).append("\" ");
			if (firstAction != null)
				strAttrs.append("FirstAction=\"").append(
						getOptFirstActionValue()).append("\" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false;
			Vector<?> childlist = getChildren();
			int childCount = childlist.size();
			if (childCount > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < childlist.size(); i++) {
					Transportable transportable = (Transportable) childlist
							.get(i);
					transportable.doSerialize(os_for_xml_generating);
				}

			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</HPPAction>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}
}
