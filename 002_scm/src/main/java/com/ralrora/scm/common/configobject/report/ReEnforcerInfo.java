/*
 * Holds one enforcer's report entry: a required id, an online/offline status, an optional health
 * level and optional health reasons text. Status and health are stored as Integer codes and are
 * converted to and from fixed names. The object is filled either from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement, and both paths run the names
 * through setStatusValue and setOptHealthStatusValue. Output goes to a DOM element or to UTF-8 XML
 * text, and both paths call validate first, so a missing id or status stops the output. Each
 * setter throws an Error while isReadonly() is true.
 */
package com.ralrora.scm.common.configobject.report;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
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

public class ReEnforcerInfo extends ConfigObject {
	/**
	 * Status codes: getStatusValue and setStatusValue map 0 to ONLINE and 1 to OFFLINE, and those
	 * two methods accept no other code.
	 */
	public static final Integer ONLINE = Integer.valueOf(0);
	public static final Integer OFFLINE = Integer.valueOf(1);

	public static final Integer GOOD = Integer.valueOf(0);
	public static final Integer POOR = Integer.valueOf(1);
	public static final Integer CRITICAL = Integer.valueOf(2);
	public static final Integer UNKNOWN = Integer.valueOf(3);

	private static final long serialVersionUID = 1;

	
	private String enforcerId;
	/**
	 * Required by validate. setStatus stores any Integer as given, and an out-of-range code only
	 * fails later, when it is turned into a name.
	 */
	private Integer status;
	private Integer healthStatus;
	private String healthReasons;

	
	public ReEnforcerInfo() {
		nameSpace = "report";
	}

	public String getObjectTypeName() {
		return "ReEnforcerInfo";
	}

	public String getEnforcerId() {
		return enforcerId;
	}

	public void setEnforcerId(String value) {
		if (this.isReadonly()) {
			// The readonly guard throws Error rather than ValidationException, so callers that
			// catch Exception do not catch it.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		enforcerId = value;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * Returns null when status is unset. A status of 1 gives OFFLINE, while a code such as 5
	 * stored through setStatus makes this method throw.
	 */
	public String getStatusValue() throws ValidationException {
		if (status == null) return null;
		String s = null;
		switch (status.intValue()) {
		case 0:
			s = "ONLINE";
			break;
		case 1:
			s = "OFFLINE";
			break;
		default:
			throw new ValidationException("ReEnforcerInfo/Status: invalid attribute value:" + status.intValue() + "!");
		}
		return s;
	}

	public void setStatus(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		status = value;
	}

	/**
	 * A null or unknown name throws ValidationException and leaves status unchanged. There is no
	 * null case here, so status cannot be cleared by name.
	 */
	public void setStatusValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if ("ONLINE".equals(value)) {
			status = ONLINE;
		} else if ("OFFLINE".equals(value)) {
			status = OFFLINE;
		} else {
			throw new ValidationException("ReEnforcerInfo/Status: invalid attribute value:" + value + "!");
		}
	}

	public Integer getOptHealthStatus() {
		return healthStatus;
	}

	public String getOptHealthStatusValue() throws ValidationException {
		if (healthStatus == null) return null;
		String s = null;
		switch (healthStatus.intValue()) {
		case 0:
			s = "GOOD";
			break;
		case 1:
			s = "POOR";
			break;
		case 2:
			s = "CRITICAL";
			break;
		case 3:
			s = "UNKNOWN";
			break;
		default:
			throw new ValidationException("ReEnforcerInfo/HealthStatus: invalid attribute value:" + healthStatus.intValue() + "!");
		}
		return s;
	}

	public void setOptHealthStatus(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		healthStatus = value;
	}

	public void setOptHealthStatusValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Null clears the optional health level instead of being rejected.
		if (value == null) {
			healthStatus = null;
			return;
		}
		if ("GOOD".equals(value)) {
			healthStatus = GOOD;
		} else if ("POOR".equals(value)) {
			healthStatus = POOR;
		} else if ("CRITICAL".equals(value)) {
			healthStatus = CRITICAL;
		} else if ("UNKNOWN".equals(value)) {
			healthStatus = UNKNOWN;
		} else {
			throw new ValidationException("ReEnforcerInfo/HealthStatus: invalid attribute value:" + value + "!");
		}
	}

	public String getOptHealthReasons() {
		return healthReasons;
	}

	public void setOptHealthReasons(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		healthReasons = value;
	}

	public int getObjectType() {
		return 131080;
	}

	/**
	 * Checks only the id and status; the health fields may be null. An out-of-range stored code is
	 * caught later, by the name getters during export.
	 */
	public void validate() throws ValidationException {
		if (enforcerId == null) {
			throw new ValidationException("ReEnforcerInfo/EnforcerId: attribute is required!");
		}

		if (status == null) {
			throw new ValidationException("ReEnforcerInfo/Status: attribute is required!");
		}

	}

	/**
	 * Child objects and text handed over during SAX parsing are ignored, because all data is read
	 * from attributes.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads the attributes in order and stops at the first failure, so a bad Status leaves
	 * enforcerId already set. Each ValidationException or runtime failure is wrapped in
	 * SAXException. An Error from the readonly guard in setStatusValue passes through unwrapped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;

			value = attris.getValue("EnforcerId");
			if (value == null) {
				throw new ValidationException("ReEnforcerInfo/EnforcerId: attribute is required!");
			}
			enforcerId = value;

			value = attris.getValue("Status");
			if (value == null) {
				throw new ValidationException("ReEnforcerInfo/Status: attribute is required!");
			}
			setStatusValue(value);

			value = attris.getValue("HealthStatus");
			// When these optional attributes are absent, the fields keep whatever values they
			// already hold.
			if (value != null) setOptHealthStatusValue(value);

			value = attris.getValue("HealthReasons");
			if (value != null) healthReasons = value;

		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Rejects any element not named ReEnforcerInfo, then applies the same required and optional
	 * attribute rules as initByAttributes, but lets ValidationException propagate unwrapped.
	 */
	public void importFromElement(Element element) throws ValidationException {
		String value;

		if (!"ReEnforcerInfo".equals(element.getNodeName())) {
			throw new ValidationException("ReEnforcerInfo: can't import element(" +  element.getNodeName() + ")!");
		}

		value = XMLHelper.getAttribute(element, "EnforcerId");
		if (value == null) {
			throw new ValidationException("ReEnforcerInfo/EnforcerId: attribute is required!");
		}
		enforcerId = value;

		value = XMLHelper.getAttribute(element, "Status");
		if (value == null) {
			throw new ValidationException("ReEnforcerInfo/Status: attribute is required!");
		}
		setStatusValue(value);

		value = XMLHelper.getAttribute(element, "HealthStatus");
		if (value != null) setOptHealthStatusValue(value);

		value = XMLHelper.getAttribute(element, "HealthReasons");
		if (value != null) healthReasons = value;

	}

	/**
	 * Because validate runs first, the null checks below in effect only skip the optional health
	 * attributes. Status is written as its name, so code 0 becomes Status="ONLINE".
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("ReEnforcerInfo");

		if (enforcerId != null) element.setAttribute("EnforcerId", enforcerId);
		if (status != null) element.setAttribute("Status", this.getStatusValue());
		if (healthStatus != null) element.setAttribute("HealthStatus", this.getOptHealthStatusValue());
		if (healthReasons != null) element.setAttribute("HealthReasons", healthReasons);

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * Free-text values pass through checkXMLContent, while the status and health names are fixed
	 * tokens and NameSpace is written as stored. With id e1, status 0 and no children, the output
	 * is <ReEnforcerInfo EnforcerId="e1" Status="ONLINE" NameSpace="report"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<ReEnforcerInfo ");

			if (enforcerId != null) strAttrs.append("EnforcerId=\"").append(AbstractSchema.checkXMLContent(enforcerId)).append("\" ");
			if (status != null) strAttrs.append("Status=\"").append(this.getStatusValue()).append("\" ");
			if (healthStatus != null) strAttrs.append("HealthStatus=\"").append(this.getOptHealthStatusValue()).append("\" ");
			if (healthReasons != null) strAttrs.append("HealthReasons=\"").append(AbstractSchema.checkXMLContent(healthReasons)).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// trim removes the space left after the last attribute before the tag is closed.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' was written, which decides between the self-closing form and a
			// separate end tag.
			boolean closed = false;

			Vector v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</ReEnforcerInfo>".getBytes("UTF-8"));

		} catch (IOException e) {
			// The IOException is replaced by a ValidationException that keeps only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
