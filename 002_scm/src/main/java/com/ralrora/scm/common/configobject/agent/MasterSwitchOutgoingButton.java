/*
 * Holds outgoing master-switch button settings in the "agent" namespace: Enable, ActiveTimer and
 * AllowedAttempts, each optional. Defaults of false, 0 and -1 are reported by the getDef methods.
 * The same data can be read from SAX attributes or a DOM element, and written as a DOM element or
 * streamed UTF-8 XML. A field stays null until it is set or read, and null fields are left out of
 * the output.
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

public class MasterSwitchOutgoingButton extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	private Boolean enable;

	private Integer activeTimer;

	private Integer allowedAttempts;

	public MasterSwitchOutgoingButton() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "MasterSwitchOutgoingButton";
	}

	/**
	 * Reports false as the default for Enable. Nothing here stores it, so a missing attribute
	 * stays null and is not exported.
	 */
	public Boolean getDefEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		enable = value;
		return;
	}

	/**
	 * Reports 0 as the default for ActiveTimer. It is not filled in when the attribute is absent.
	 */
	public Integer getDefActiveTimer() {
		return Integer.valueOf(0);
	}

	public Integer getOptActiveTimer() {
		return activeTimer;
	}

	public void setOptActiveTimer(Integer value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		activeTimer = value;
		return;
	}

	public Integer getDefAllowedAttempts() {
		return Integer.valueOf(-1);
	}

	public Integer getOptAllowedAttempts() {
		return allowedAttempts;
	}

	public void setOptAllowedAttempts(Integer value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		allowedAttempts = value;
		return;
	}

	public int getObjectType() {
		return 328142;
	}

	/**
	 * All attributes are optional, so this never stops export or serialization.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Nested elements are ignored, so SAX parsing adds no children to this type.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Each attribute is read only if present, and only "1" makes Enable true. A number
	 * Integer.valueOf cannot parse, such as "10s", becomes a ValidationException naming the value,
	 * which is then rethrown as a SAXException. Fields read before a failure keep their new
	 * values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String qName;
			qName = "Enable";
			String value = attris.getValue(qName);
			if (value != null) {

				enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			}
			value = attris.getValue("ActiveTimer");
			if (value != null) {
				try {
					activeTimer = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"MasterSwitchOutgoingButton/ActiveTimer: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"MasterSwitchOutgoingButton/ActiveTimer: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("AllowedAttempts");
			if (value != null) {
				try {
					allowedAttempts = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"MasterSwitchOutgoingButton/AllowedAttempts: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"MasterSwitchOutgoingButton/AllowedAttempts: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			return;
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
	 * The element name must be exactly "MasterSwitchOutgoingButton". Attributes that are absent
	 * leave their fields unchanged, and parse failures throw a ValidationException directly.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"MasterSwitchOutgoingButton".equals(element.getNodeName()))
			throw new ValidationException(
					"MasterSwitchOutgoingButton: can't import element("
							+ element.getNodeName() + ")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {

			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		}

		value = XMLHelper.getAttribute(element, "ActiveTimer");
		if (value != null) {
			try {
				activeTimer = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"MasterSwitchOutgoingButton/ActiveTimer: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}

		}

		value = XMLHelper.getAttribute(element, "AllowedAttempts");
		if (value != null) {
			try {
				allowedAttempts = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"MasterSwitchOutgoingButton/AllowedAttempts: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

	}

	/**
	 * Writes only the attributes that are not null. An object with none set yields a bare
	 * <MasterSwitchOutgoingButton> element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("MasterSwitchOutgoingButton");
		if (enable != null) {

			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}

		if (activeTimer != null) {

			element.setAttribute("ActiveTimer", activeTimer.toString());
		}

		if (allowedAttempts != null)
			element.setAttribute("AllowedAttempts", allowedAttempts.toString());

		Vector childList = getChildren();
		Transportable child;
		for (int i = 0; i < childList.size(); i++) {
			child = (Transportable) childList.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();

			// Each attribute ends with a space, and the last one is trimmed. For example, an
			// object with nothing set, no children and the constructor's namespace writes
			// <MasterSwitchOutgoingButton NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer(
					"<MasterSwitchOutgoingButton ");
			if (enable != null) {
				strAttrs.append("Enable=").append(
						enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (activeTimer != null) {
				strAttrs.append("ActiveTimer=\"").append(
						activeTimer.toString()).append("\" ");
			}

			if (allowedAttempts != null)
				strAttrs.append("AllowedAttempts=\"")
						.append(allowedAttempts.toString()).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// With no children the tag is self-closed. Otherwise the children are streamed between
			// '>' and the end tag.
			boolean closed = false;
			Vector childList = getChildren();
			int cNum = childList.size();
			if (cNum > 0) {
				os_for_xml_generating.write((int) '>');
				closed = true;
				Transportable child;
				for (int i = 0; i < childList.size(); i++) {
					child = (Transportable) childList.get(i);

					child.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));

			} else {
				os_for_xml_generating
						.write("</MasterSwitchOutgoingButton>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
