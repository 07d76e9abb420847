/*
 * Models one rule action as seven optional on/off flags plus a packet-processing verdict. Each is
 * held in a nullable field, where null means the value was never set or parsed. The same
 * attributes are read from SAX Attributes in initByAttributes or from a DOM Element in
 * importFromElement, and written back by exportToElement or doSerialize, which skip null fields.
 * Flags travel as "1" or "0". The verdict travels as PASS, DROP, ASK or DENY and is stored as the
 * matching code 0 to 3.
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

public class Action extends AbstractSchema {
	/**
	 * Codes stored in packetProcess. They must stay in step with the switch in
	 * getOptPacketProcessValue and the if-chain in setOptPacketProcessValue, which map these codes
	 * to and from the attribute names.
	 */
	public static final Integer	PASS		= 0;
	public static final Integer	DROP		= 1;
	public static final Integer	ASK			= 2;
	public static final Integer	DENY		= 3;

	private static final long	serialVersionUID	= 1L;

	public Action() {
		super();
		this.nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "Action";
	}

	private Boolean				enable;

	/**
	 * Returns a fixed default and never reads enable; getOptEnable still returns null until a
	 * value is set or parsed.
	 */
	public Boolean getDefEnable() {
		return true;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enable = value;
	}

	private Boolean	alert;

	public Boolean getDefAlert() {
		return false;
	}

	public Boolean getOptAlert() {
		return alert;
	}

	public void setOptAlert(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		alert = value;
	}

	private Boolean	logEvent;

	public Boolean getDefLogEvent() {
		return false;
	}

	public Boolean getOptLogEvent() {
		return logEvent;
	}

	public void setOptLogEvent(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		logEvent = value;
	}

	private Boolean	logRawTraffic;

	public Boolean getDefLogRawTraffic() {
		return false;
	}

	public Boolean getOptLogRawTraffic() {
		return logRawTraffic;
	}

	public void setOptLogRawTraffic(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		logRawTraffic = value;
	}

	private Integer	packetProcess;

	/**
	 * Returns the raw code. It may be any Integer, because setOptPacketProcess does not check the
	 * range.
	 */
	public Integer getOptPacketProcess() {
		return packetProcess;
	}

	/**
	 * Converts the stored code to its attribute name; for example, 2 gives "ASK". A code outside 0
	 * to 3, such as 7 stored through setOptPacketProcess, throws here. Since exportToElement and
	 * doSerialize both call this method, such an object cannot be exported.
	 */
	public String getOptPacketProcessValue() throws ValidationException {
		if (packetProcess == null) {
			return null;
		}
		String s = null;
		switch (packetProcess) {
			case 0:
				s = "PASS";
				break;
			case 1:
				s = "DROP";
				break;
			case 2:
				s = "ASK";
				break;
			case 3:
				s = "DENY";
				break;
			default:
				throw new ValidationException("Action/PacketProcess: invalid attribute value:" + packetProcess + "!");
		}
		return s;
	}

	/**
	 * Accepts any value, including codes outside 0 to 3. The range is checked only later, when
	 * getOptPacketProcessValue runs.
	 */
	public void setOptPacketProcess(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		packetProcess = value;
	}

	/**
	 * Parsing path used by both initByAttributes and importFromElement. Matching is exact and
	 * case-sensitive: "DROP" stores 1, while "drop" or " DROP" throws ValidationException. A null
	 * value clears the field.
	 */
	public void setOptPacketProcessValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			packetProcess = null;
			return;
		}
		if ("PASS".equals(value)) {
			packetProcess = 0;
		} else if ("DROP".equals(value)) {
			packetProcess = 1;
		} else if ("ASK".equals(value)) {
			packetProcess = 2;
		} else if ("DENY".equals(value)) {
			packetProcess = 3;
		} else {
			throw new ValidationException("Action/PacketProcess: invalid attribute value:" + value + "!");
		}
	}

	private Boolean	enableConfirmOnceButton;

	public Boolean getDefEnableConfirmOnceButton() {
		return false;
	}

	public Boolean getOptEnableConfirmOnceButton() {
		return enableConfirmOnceButton;
	}

	public void setOptEnableConfirmOnceButton(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enableConfirmOnceButton = value;
	}

	private Boolean	notification;

	public Boolean getDefNotification() {
		return false;
	}

	public Boolean getOptNotification() {
		return notification;
	}

	public void setOptNotification(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		notification = value;
	}

	private Boolean	enableNotificationOnceButton;

	public Boolean getDefEnableNotificationOnceButton() {
		return false;
	}

	public Boolean getOptEnableNotificationOnceButton() {
		return enableNotificationOnceButton;
	}

	public void setOptEnableNotificationOnceButton(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enableNotificationOnceButton = value;
	}


	public int getObjectType() {
		return 328062;
	}

	public void validate() throws ValidationException {
		return;
	}

	/**
	 * Action takes no nested elements or text content, so both callbacks do nothing.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Each attribute is applied as soon as it is read. If PacketProcess is invalid, Enable through
	 * LogRawTraffic are already assigned and the attributes after it are not read.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value = null;

		try {
			value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" means true. "0", "true" or any other present value
				// stores false, while an absent attribute leaves the field unchanged.
				enable = "1".equals(value) ? true : false;
			}
			value = attris.getValue("Alert");
			if (value != null) {
				alert = "1".equals(value) ? true : false;
			}
			value = attris.getValue("LogEvent");
			if (value != null) {
				logEvent = "1".equals(value) ? true : false;
			}
			value = attris.getValue("LogRawTraffic");
			if (value != null) {
				logRawTraffic = "1".equals(value) ? true : false;
			}
			value = attris.getValue("PacketProcess");
			if (value != null) {
				// The flags are assigned directly, but this attribute goes through its setter. So
				// on a readonly object it is the only one here that throws the readonly Error, and
				// that Error escapes both catch clauses.
				this.setOptPacketProcessValue(value);
			}
			value = attris.getValue("EnableConfirmOnceButton");
			if (value != null) {
				enableConfirmOnceButton = "1".equals(value) ? true : false;
			}
			value = attris.getValue("Notification");
			if (value != null) {
				notification = "1".equals(value) ? true : false;
			}
			value = attris.getValue("EnableNotificationOnceButton");
			if (value != null) {
				enableNotificationOnceButton = "1".equals(value) ? true : false;
			}
		} catch (RuntimeException e) {
			// Runtime exceptions and checked ones, such as the ValidationException from
			// setOptPacketProcessValue, are both wrapped so the SAX parser receives a
			// SAXException.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// Action registers no child group in its constructor, so unlike the container classes it
		// has nothing to pass the readonly mark down to.
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Uses the same parsing rules as initByAttributes. An invalid PacketProcess
	 * ValidationException propagates directly instead of being wrapped, and the flags read before
	 * it stay assigned.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"Action".equals(element.getNodeName())) {
			throw new ValidationException("Action: can't import element(" + element.getNodeName() + ")!");
		}
		String value = null;

		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "Alert");
		if (value != null) {
			alert = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "LogEvent");
		if (value != null) {
			logEvent = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "LogRawTraffic");
		if (value != null) {
			logRawTraffic = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "PacketProcess");
		if (value != null) {
			this.setOptPacketProcessValue(value);
		}
		value = XMLHelper.getAttribute(element, "EnableConfirmOnceButton");
		if (value != null) {
			enableConfirmOnceButton = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "Notification");
		if (value != null) {
			notification = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "EnableNotificationOnceButton");
		if (value != null) {
			enableNotificationOnceButton = "1".equals(value) ? true : false;
		}

	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("Action");

		// A null field produces no attribute. An element imported without Alert is therefore
		// exported without Alert, not with the getDefAlert value.
		if (enable != null) {
			element.setAttribute("Enable", enable ? "1" : "0");
		}
		if (alert != null) {
			element.setAttribute("Alert", alert ? "1" : "0");
		}
		if (logEvent != null) {
			element.setAttribute("LogEvent", logEvent ? "1" : "0");
		}
		if (logRawTraffic != null) {
			element.setAttribute("LogRawTraffic", logRawTraffic ? "1" : "0");
		}
		if (packetProcess != null) {
			element.setAttribute("PacketProcess", this.getOptPacketProcessValue());
		}
		if (enableConfirmOnceButton != null) {
			element.setAttribute("EnableConfirmOnceButton", enableConfirmOnceButton ? "1" : "0");
		}
		if (notification != null) {
			element.setAttribute("Notification", notification ? "1" : "0");
		}
		if (enableNotificationOnceButton != null) {
			element.setAttribute("EnableNotificationOnceButton", enableNotificationOnceButton ? "1" : "0");
		}

		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;

	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();

			// Each attribute is appended with a trailing space, and the last space is trimmed
			// before writing. For example, enable true and packetProcess 1 with all else null
			// gives <Action Enable="1" PacketProcess="DROP" NameSpace="agent"/>.
			StringBuffer strAttrs = new StringBuffer("<Action ");
			if (enable != null) {
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");
			}
			if (alert != null) {
				strAttrs.append("Alert=").append(alert ? "\"1\" " : "\"0\" ");
			}
			if (logEvent != null) {
				strAttrs.append("LogEvent=").append(logEvent ? "\"1\" " : "\"0\" ");
			}
			if (logRawTraffic != null) {
				strAttrs.append("LogRawTraffic=").append(logRawTraffic ? "\"1\" " : "\"0\" ");
			}
			if (packetProcess != null) {
				// An out-of-range code throws ValidationException here, while the tag is still
				// being built in memory, so nothing has been written to the stream yet.
				strAttrs.append("PacketProcess=\"").append(this.getOptPacketProcessValue()).append("\" ");
			}
			if (enableConfirmOnceButton != null) {
				strAttrs.append("EnableConfirmOnceButton=").append(enableConfirmOnceButton ? "\"1\" " : "\"0\" ");
			}
			if (notification != null) {
				strAttrs.append("Notification=").append(notification ? "\"1\" " : "\"0\" ");
			}
			if (enableNotificationOnceButton != null) {
				strAttrs.append("EnableNotificationOnceButton=").append(enableNotificationOnceButton ? "\"1\" " : "\"0\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			{
				Vector<?> v = this.getChildren();
				int cNum = v.size();
				if (cNum > 0) {
					os_for_xml_generating.write('>');
					closed = true;
					for (int i = 0; i < v.size(); i++) {
						Transportable t = (Transportable) v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}

			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</Action>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
