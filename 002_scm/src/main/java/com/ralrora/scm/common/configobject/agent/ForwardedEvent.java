/*
 * Describes one event entry as a set of optional attributes: package and event ids, whether it is
 * forwarded, whether that forwarding is locked, and the apply mode used for forwarding. Values
 * arrive from SAX attributes through initByAttributes or from a DOM element through
 * importFromElement. They leave as a DOM element or as UTF-8 text on a stream. On every path a
 * null field means unset, so import leaves it untouched and export omits it. Flags use the text 1
 * and 0, ids are decimal longs, and the apply mode uses ADMIN (0) or USER (1). No child group is
 * registered here, and setReadonly freezes only this object.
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

public class ForwardedEvent extends AbstractSchema {

	/**
	 * Codes stored in applyModeForward, translated to and from the XML names ADMIN and USER.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;

	private static final long serialVersionUID = 1L;

	/**
	 * All five fields start null, meaning unset; the getDef methods report defaults without
	 * storing them.
	 */
	private Long packageID;
	private Long eventID;
	private Boolean forward; // default FALSE
	private Boolean lockForward; // default FALSE
	private Integer applyModeForward; // default ADMIN

	public ForwardedEvent() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "ForwardedEvent";
	}

	// --- sys element management functions ---//

	public Long getOptPackageID() {
		return this.packageID;
	}

	public void setOptPackageID(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.packageID = value;
	}

	public Long getOptEventID() {
		return this.eventID;
	}

	public void setOptEventID(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.eventID = value;
	}

	public Boolean getDefForward() {
		// Reports the default only; forward stays null until set or imported.
		return Boolean.FALSE;
	}

	public Boolean getOptForward() {
		return this.forward;
	}

	public void setOptForward(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.forward = value;
	}

	public Boolean getDefLockForward() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockForward() {
		return this.lockForward;
	}

	public void setOptLockForward(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.lockForward = value;
	}

	public Integer getDefApplyModeForward() {
		return ADMIN;
	}

	public Integer getOptApplyModeForward() {
		return this.applyModeForward;
	}

	/**
	 * Maps the stored code to its XML name, e.g. 0 gives ADMIN. A code other than 0 or 1, which
	 * setOptApplyModeForward accepts without checking, throws here and so makes both exports fail.
	 */
	public String getOptApplyModeForwardValue() throws ValidationException {
		if (applyModeForward == null) {
			return null;
		}

		String s = null;

		switch (applyModeForward) {
		case 0: {
			s = "ADMIN";
			break;
		}
		case 1: {
			s = "USER";
			break;
		}
		default:
			throw new ValidationException("ForwardedEvent/ApplyModeForward: invalid attribute value:" + applyModeForward.intValue() + "!");
		}

		return s;
	}

	public void setOptApplyModeForward(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModeForward = value;
	}

	/**
	 * Parses the XML name: ADMIN stores 0, USER stores 1, and null clears the field. Any other
	 * text throws ValidationException and keeps the previous value.
	 */
	public void setOptApplyModeForwardValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyModeForward = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			applyModeForward = ADMIN;
		} else if ("USER".equals(value)) {
			applyModeForward = USER;
		} else {
			throw new ValidationException("ForwardedEvent/ApplyModeForward: invalid attribute value:" + value + "!");
		}
	}

	public int getObjectType() {
		return 327816;
	}

	public void validate() throws ValidationException {

	}

	/**
	 * Nested objects are discarded, since this class keeps no child group of its own.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Reads each attribute in order, and an absent one leaves its field as it was. Fields set
	 * before a failing attribute stay set when the exception leaves, e.g. valid ids followed by a
	 * bad ApplyModeForward.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try {
			// set attributes
			value = attris.getValue("PackageID");
			if (value != null) {
				try {
					// Long.valueOf takes a decimal long: 42 stores 42L, while 4.2, an empty string
					// or a value beyond the long range throws NumberFormatException. That becomes
					// a ValidationException naming the attribute and value, and the outer catch
					// then wraps it as SAXException.
					packageID = Long.valueOf(value);

				} catch (RuntimeException e) {
					throw new ValidationException("ForwardedEvent/PackageID: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ForwardedEvent/PackageID: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("EventID");
			if (value != null) {
				try {
					eventID = Long.valueOf(value);

				} catch (RuntimeException e) {
					throw new ValidationException("ForwardedEvent/EventID: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("ForwardedEvent/EventID: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("Forward");
			if (value != null) {
				// Only the exact text 1 means true; any other present value stores false.
				forward = "1".equals(value);
			}

			value = attris.getValue("LockForward");
			if (value != null) {
				lockForward = "1".equals(value);
			}

			value = attris.getValue("ApplyModeForward");
			if (value != null) {
				this.setOptApplyModeForwardValue(value);
			}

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

	// --- import/export management ---//

	public void importFromElement(Element element) throws ValidationException {
		if (!"ForwardedEvent".equals(element.getNodeName())) {
			throw new ValidationException("ForwardedEvent: can't import element(" + element.getNodeName() + ")!");
		}

		String value;
		// set attributes
		value = XMLHelper.getAttribute(element, "PackageID");
		if (value != null) {
			try {
				// Parses ids the same way as initByAttributes, but the failure leaves as
				// ValidationException, not SAXException.
				packageID = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ForwardedEvent/PackageID: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "EventID");
		if (value != null) {
			try {
				eventID = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("ForwardedEvent/EventID: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "Forward");
		if (value != null) {
			forward = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "LockForward");
		if (value != null) {
			lockForward = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "ApplyModeForward");
		if (value != null) {
			// A bad ApplyModeForward throws only after the ids and flags above are already stored.
			this.setOptApplyModeForwardValue(value);
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("ForwardedEvent");

		// set attributes
		// PackageID
		if (packageID != null) {
			// Long.toString writes the same decimal form that Long.valueOf reads back on import,
			// so ids round-trip unchanged.
			element.setAttribute("PackageID", packageID.toString());
		}

		// EventID
		if (eventID != null) {
			element.setAttribute("EventID", eventID.toString());
		}

		// Forward
		if (forward != null) {
			element.setAttribute("Forward", forward.booleanValue() ? "1" : "0");
		}

		// LockForward
		if (lockForward != null) {
			element.setAttribute("LockForward", lockForward.booleanValue() ? "1" : "0");
		}

		// ApplyModeForward
		if (applyModeForward != null) {
			// Throws ValidationException for an unmapped code, leaving the element partly built
			// and unreturned.
			element.setAttribute("ApplyModeForward", this.getOptApplyModeForwardValue());
		}

		// set sys elements
		Vector<?> v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {

		try {
			validate();

			// Attributes
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<ForwardedEvent ");

			// PackageID
			if (packageID != null) {
				strAttrs.append("PackageID=\"").append(packageID.toString()).append("\" ");
			}

			// EventID
			if (eventID != null) {
				strAttrs.append("EventID=\"").append(eventID.toString()).append("\" ");
			}

			// Forward
			if (forward != null) {
				strAttrs.append("Forward=").append(forward.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// LockForward
			if (lockForward != null) {
				strAttrs.append("LockForward=").append(lockForward.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			// ApplyModeForward
			if (applyModeForward != null) {
				// Every attribute is gathered in the buffer first, so an unmapped apply mode code
				// throws before anything is written to the stream.
				strAttrs.append("ApplyModeForward=\"").append(this.getOptApplyModeForwardValue()).append("\" ");
			}

			// NameSpace
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// Trimming drops the trailing space, so the opening tag text ends right after the last
			// attribute value.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// set sys elements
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

			// With no children the element closes itself. For example, an event with only Forward
			// TRUE and namespace agent is written as its tag name, then Forward="1"
			// NameSpace="agent", then a self-closing end.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ForwardedEvent>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
