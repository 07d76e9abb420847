/*
 * Holds master-switch button settings in the "agent" namespace: a required Enable flag, a required
 * ActiveTimer integer and an optional AllowedAttempts integer. Values are read from SAX attributes
 * or a DOM element, and written back as a DOM element or as streamed UTF-8 XML. Reading fails as
 * soon as a required attribute is missing. Export runs validate first, so both required fields
 * must be set before export.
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

public class MasterSwitchButton extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	/**
	 * Required. validate, initByAttributes and importFromElement all reject a missing value. On
	 * input, only "1" is true.
	 */
	private Boolean enable;

	/**
	 * Parsed with Integer.valueOf, so text such as "abc", or "3000000000" which exceeds int, is
	 * reported as an invalid attribute value.
	 */
	private Integer activeTimer;

	private Integer allowedAttempts;

	public MasterSwitchButton() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "MasterSwitchButton";
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		enable = value;
		return;
	}

	public Integer getActiveTimer() {
		return activeTimer;
	}

	public void setActiveTimer(Integer value) {
		if (this.isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		activeTimer = value;
		return;
	}

	/**
	 * -1 is only reported as the default. It is never stored or written when AllowedAttempts is
	 * absent.
	 */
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
		return 327694;
	}

	/**
	 * Checks Enable before ActiveTimer, so an object with neither set reports only Enable. Both
	 * exporters call this before producing any output.
	 */
	public void validate() throws ValidationException {
		if (enable == null)
			throw new ValidationException(
					"MasterSwitchButton/Enable: attribute is required!");
		if (activeTimer == null)
			throw new ValidationException(
					"MasterSwitchButton/ActiveTimer: attribute is required!");
	}

	/**
	 * Nested elements are ignored during SAX parsing, so this type never gains children that way.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Reads Enable, then ActiveTimer, then AllowedAttempts, and stops at the first problem. Fields
	 * read before a failure keep their new values. For example, Enable="1" with no ActiveTimer
	 * sets enable to true and then fails. A ValidationException raised inside is caught by the
	 * outer block and rethrown as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String qName;
			qName = "Enable";
			String value = attris.getValue(qName);
			if (null == value) {
				throw new ValidationException(
						"MasterSwitchButton/Enable: attribute is required!");
			}
			enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			value = attris.getValue("ActiveTimer");
			if (null == value) {
				throw new ValidationException(
						"MasterSwitchButton/ActiveTimer: attribute is required!");
			}
			try {
				activeTimer = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException(
						"MasterSwitchButton/ActiveTimer: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"MasterSwitchButton/ActiveTimer: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}

			value = attris.getValue("AllowedAttempts");
			if (value != null) {
				try {
					allowedAttempts = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"MasterSwitchButton/AllowedAttempts: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"MasterSwitchButton/AllowedAttempts: invalid attribute value:"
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
	 * Follows the same rules and order as initByAttributes, but throws the ValidationException
	 * directly rather than wrapping it. The element name must be exactly "MasterSwitchButton".
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"MasterSwitchButton".equals(element.getNodeName()))
			throw new ValidationException(
					"MasterSwitchButton: can't import element("
							+ element.getNodeName() + ")!");
		String value = null;
		value = XMLHelper.getAttribute(element, "Enable");
		if (null == value) {
			throw new ValidationException(
					"MasterSwitchButton/Enable: attribute is required!");
		}
		enable = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		value = XMLHelper.getAttribute(element, "ActiveTimer");
		if (null == value) {
			throw new ValidationException(
					"MasterSwitchButton/ActiveTimer: attribute is required!");
		}
		try {
			activeTimer = Integer.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException(
					"MasterSwitchButton/ActiveTimer: invalid attribute value:"
							+ value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new ValidationException(
					"MasterSwitchButton/ActiveTimer: invalid attribute value:"
							+ value + "! " + e.getMessage());
		}

		value = XMLHelper.getAttribute(element, "AllowedAttempts");
		if (value != null) {
			try {
				allowedAttempts = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"MasterSwitchButton/AllowedAttempts: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

	}

	/**
	 * Because validate has already run, Enable and ActiveTimer are always written. AllowedAttempts
	 * appears only if it was set explicitly.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("MasterSwitchButton");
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

			// Each attribute ends with a space, and the last one is trimmed. For example, Enable
			// true, ActiveTimer 30, AllowedAttempts unset, no children and the constructor's
			// namespace give <MasterSwitchButton Enable="1" ActiveTimer="30" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<MasterSwitchButton ");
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
			// The element is self-closed when getChildren is empty. Otherwise '>' is written, the
			// children are streamed in order, and the end tag is written.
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
				os_for_xml_generating.write("</MasterSwitchButton>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures reach the caller as a ValidationException that carries only the
			// IOException's message.
			throw new ValidationException(e.getMessage());
		}
	}
}
