/*
 * Holds one enforcer profile: a screen name, optional description, running mode and seat number,
 * plus a required LogSetting child and optional NtpSetting and SEPMHealthCheck children kept in
 * ChildGroup slots created by the constructor. It is filled either by SAX callbacks
 * (initByAttributes for attributes, placeSonObject for each parsed child, then checkIntegrity) or
 * from a DOM element via importFromElement. It is written out either as a DOM element
 * (exportToElement) or as UTF-8 text on a stream (doSerialize); both run validate first. The
 * public setters throw once the object is read-only, and setReadonly passes that state on to the
 * children that are present.
 */
package com.ralrora.scm.common.configobject.enforcer;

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

public class CommonProfile extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	private String screenName;
	private String description; //optional
	/**
	 * Stored as a code from 0 to 4 (the constants below); setRunningMode accepts any Integer, but
	 * getRunningModeValue throws for other codes, so such a value only fails at export time.
	 */
	private Integer runningMode;
	private Integer seatNumber;

	/**
	 * These codes must stay in step with the switch in getRunningModeValue and the chain in
	 * setRunningModeValue; changing a number here alone breaks the round trip between code and
	 * name.
	 */
	public static final Integer GATEWAY_ENFORCER = 0;
	public static final Integer LAN_ENFORCER = 1;
	public static final Integer DHCP_ENFORCER = 2;
	public static final Integer INTEGRATED_ENFORCER = 3;
	public static final Integer NAP_ENFORCER = 4;
	public CommonProfile() {
		// doSerialize writes this as a NameSpace attribute; exportToElement does not.
		this.nameSpace = "enforcer";
		// Key 393221 is the slot that getLogSetting and checkIntegrity read, built with (1,1)
		// while the two optional slots below get (0,1); the getters assume these slots exist, so
		// each must be registered here.
		this.children.put(393221,new ChildGroup(1,1));
		this.children.put(393225,new ChildGroup(0,1));
		this.children.put(393226,new ChildGroup(0,1));
	}
	public String getObjectTypeName() {
		return "CommonProfile";
	}
	public String getScreenName() {
		return this.screenName;
	}
	public void setScreenName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.screenName = value;
	}
	public String getOptDescription() {
		return this.description;
	}
	public void setOptDescription(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.description = value;
	}
	public Integer getRunningMode() {
		return this.runningMode;
	}
	/**
	 * Maps the stored code to its name: null gives null, 3 gives "INTEGRATED_ENFORCER", and 7
	 * throws a ValidationException carrying the 7.
	 */
	public String getRunningModeValue() throws ValidationException {
		if (this.runningMode == null) {
			return null;
		}
		String s = null;
		switch (this.runningMode.intValue()) {
			case 0:
				s = "GATEWAY_ENFORCER";
				break;
			case 1:
				s = "LAN_ENFORCER";
				break;
			case 2:
				s = "DHCP_ENFORCER";
				break;
			case 3:
				s = "INTEGRATED_ENFORCER";
				break;
			case 4:
				s = "NAP_ENFORCER";
				break;
			default:throw new ValidationException("CommonProfile/RunningMode: invalid attribute value:"+this.runningMode.intValue()+"!");
		}
		return s;
	}
	public void setRunningMode(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.runningMode = value;
	}
	/**
	 * Matching is exact and case-sensitive, so "lan_enforcer" or null throws and the current
	 * running mode is kept unchanged.
	 */
	public void setRunningModeValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ("GATEWAY_ENFORCER".equals(value)) {
			this.runningMode = CommonProfile.GATEWAY_ENFORCER;
		} else if ("LAN_ENFORCER".equals(value)) {
			this.runningMode = CommonProfile.LAN_ENFORCER;
		} else if ("DHCP_ENFORCER".equals(value)) {
			this.runningMode = CommonProfile.DHCP_ENFORCER;
		} else if ("INTEGRATED_ENFORCER".equals(value)) {
			this.runningMode = CommonProfile.INTEGRATED_ENFORCER;
		} else if ("NAP_ENFORCER".equals(value)) {
			this.runningMode = CommonProfile.NAP_ENFORCER;
		} else {
			throw new ValidationException("CommonProfile/RunningMode: invalid attribute value:"+value+"!");
		}
	}
	public Integer getSeatNumber() {
		return this.seatNumber;
	}
	public void setSeatNumber(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.seatNumber = value;
	}
	/**
	 * Returns the first entry in the LogSetting slot, or null when the slot is empty.
	 */
	public LogSetting getLogSetting() {
		ChildGroup childGroup = this.children.get(393221);
		if (childGroup.size() > 0) {
			return (LogSetting)childGroup.get(0);
		} else {
			return null;
		}
	}
	/**
	 * A null value removes the current LogSetting if there is one; a non-null value is handed to
	 * the inherited setChild. The two optional setters below follow the same rule.
	 */
	public void setLogSetting(LogSetting value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			LogSetting obj = this.getLogSetting();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}
	public NtpSetting getOptNtpSetting() {
		ChildGroup childGroup = this.children.get(393225);
		if (childGroup.size() > 0) {
			return (NtpSetting)childGroup.get(0);
		} else {
			return null;
		}
	}
	public void setOptNtpSetting(NtpSetting value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			NtpSetting obj = this.getOptNtpSetting();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}
	public SEPMHealthCheck getOptSEPMHealthCheck() {
		ChildGroup childGroup = this.children.get(393226);
		if (childGroup.size() > 0) {
			return (SEPMHealthCheck)childGroup.get(0);
		} else {
			return null;
		}
	}
	public void setOptSEPMHealthCheck(SEPMHealthCheck value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			SEPMHealthCheck obj = this.getOptSEPMHealthCheck();
			if (obj != null) {
				this.removeChild(obj);
			}
		} else {
			this.setChild(value);
		}
	}
	public int getObjectType() {
		return 393220;
	}
	/**
	 * Only presence is checked here; the description and the two optional children may be absent,
	 * and a running mode outside 0–4 is caught later by getRunningModeValue during export.
	 */
	public void validate() throws ValidationException {
		if (this.screenName == null) {
			throw new ValidationException("CommonProfile/ScreenName: attribute is required!");
		}
		if (this.runningMode == null) {
			throw new ValidationException("CommonProfile/RunningMode: attribute is required!");
		}
		if (this.seatNumber == null) {
			throw new ValidationException("CommonProfile/SeatNumber: attribute is required!");
		}
		if (this.getLogSetting() == null) {
			throw new ValidationException("CommonProfile/LogSetting: attribute is required!");
		}
	}
	/**
	 * Called during SAX parsing with each finished child object; child types other than these
	 * three are ignored. The read-only Error thrown by a setter is neither a RuntimeException nor
	 * an Exception, so it passes through without being wrapped in a SAXException.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof LogSetting) {
			try {
				this.setLogSetting((LogSetting)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof NtpSetting) {
			try {
				this.setOptNtpSetting((NtpSetting)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof SEPMHealthCheck) {
			try {
				this.setOptSEPMHealthCheck((SEPMHealthCheck)sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	/**
	 * The element carries no text content, so any text is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * Attributes are read in order, and the first missing required one throws; fields assigned
	 * before that point stay set. ScreenName and SeatNumber are written to the fields directly,
	 * skipping the read-only check, while RunningMode goes through setRunningModeValue. Every
	 * failure reaches the caller as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("ScreenName");
			if (value != null) {
				this.screenName = value;
			} else {
				throw new ValidationException("CommonProfile/ScreenName: attribute is required!");
			}
			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}
			value = attris.getValue("RunningMode");
			if (value != null) {
				this.setRunningModeValue(value);
			} else {
				throw new ValidationException("CommonProfile/RunningMode: attribute is required!");
			}
			value = attris.getValue("SeatNumber");
			if (value != null) {
				try {
					// "12" becomes 12, while "abc" raises NumberFormatException, which is turned
					// into a ValidationException naming the bad value.
					this.seatNumber = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("CommonProfile/SeatNumber: invalid attribute value:"+value+"! "+e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("CommonProfile/SeatNumber: invalid attribute value:"+value+"! "+e.getMessage());
				}
			} else {
				throw new ValidationException("CommonProfile/SeatNumber: attribute is required!");
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	public void setReadonly() {
		// The parent's state is set first; each child that is present is then made read-only as
		// well, so the whole tree is locked.
		super.setReadonly();
		if (this.getLogSetting() != null) {
			this.getLogSetting().setReadonly();
		}
		if (this.getOptNtpSetting() != null) {
			this.getOptNtpSetting().setReadonly();
		}
		if (this.getOptSEPMHealthCheck() != null) {
			this.getOptSEPMHealthCheck().setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
		// Only checks that the LogSetting slot can be read; a missing slot throws when size() is
		// called and is reported as an import failure. The number of entries is not checked.
		try { (this.children.get(393221)).size(); } catch (Throwable t) {throw new SAXException("CommonProfile: can't import element == LogSetting!");}
		}
	public void importFromElement(Element element) throws ValidationException {
		String tmpStr = element.getNodeName();
        // The node name must be exactly "CommonProfile"; any other element is rejected before any
        // field is touched.
        if (!"CommonProfile".equals(tmpStr)) { throw new ValidationException("CommonProfile: can't import element("+tmpStr+")!"); }
		String value = XMLHelper.getAttribute(element, "ScreenName");
		if (value != null) {
			this.screenName = value;
		} else {
			throw new ValidationException("CommonProfile/ScreenName: attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}
		value = XMLHelper.getAttribute(element, "RunningMode");
		if (value != null) {
			this.setRunningModeValue(value);
		} else {
			throw new ValidationException("CommonProfile/RunningMode: attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "SeatNumber");
		if (value != null) {
			try {
				this.seatNumber = Integer.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("CommonProfile/SeatNumber: invalid attribute value:"+value+"! "+e.getMessage());
			} catch (Exception e) {
				throw new ValidationException("CommonProfile/SeatNumber: invalid attribute value:"+value+"! "+e.getMessage());
			}
		} else {
			throw new ValidationException("CommonProfile/SeatNumber: attribute is required!");
		}

		// Exactly one LogSetting child is accepted: zero or two matches both throw. The child is
		// fully imported before it is attached, so a failing child leaves no partial LogSetting
		// here.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LogSetting");
		if (v.size() == 1) {
			Element e = v.get(0);
			LogSetting logSettingObj = new LogSetting();
			logSettingObj.importFromElement(e);
			this.setLogSetting(logSettingObj);
		} else {
			throw new ValidationException("CommonProfile/LogSetting: element is require!");
		}
		v = XMLHelper.getChildElementByName(element, "NtpSetting");
		// For the optional children only the first match is used and any further ones are ignored.
		if (v.size() > 0) {
			Element e = v.get(0);
			NtpSetting ntpSettingObj = new NtpSetting();
			ntpSettingObj.importFromElement(e);
			this.setOptNtpSetting(ntpSettingObj);
		}
		v = XMLHelper.getChildElementByName(element, "SEPMHealthCheck");
		if (v.size() > 0) {
			Element e = v.get(0);
			SEPMHealthCheck sEPMHealthCheckObj = new SEPMHealthCheck();
			sEPMHealthCheckObj.importFromElement(e);
			this.setOptSEPMHealthCheck(sEPMHealthCheckObj);
		}

	}
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first, so the null checks below only take effect for the optional
		// description.
		this.validate();
		Element element = doc.createElement("CommonProfile");
		if (this.screenName != null) {
			element.setAttribute("ScreenName", this.screenName);
		}
		if (this.description != null) {
			element.setAttribute("Description", this.description);
		}
		if (this.runningMode != null) {
			element.setAttribute("RunningMode", this.getRunningModeValue());
		}
		if (this.seatNumber != null) {
			element.setAttribute("SeatNumber", this.seatNumber.toString());
		}
		// Children are exported in the order getChildren returns them, and each one runs its own
		// validation on the way.
		Vector v = this.getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			Element e = t.exportToElement(doc);
			element.appendChild(e);
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			// Each attribute is followed by a space, and trim() drops the last one before the
			// write, so the tag ends directly after the final quote, for example `...
			// SeatNumber="5" NameSpace="enforcer"`.
			StringBuffer strAttrs = new StringBuffer("<CommonProfile ");
			if (this.screenName != null) {
				// Only the two free-text values pass through the inherited checkXMLContent; the
				// running mode name and seat number are written as they are.
				strAttrs.append("ScreenName=\"").append(checkXMLContent(this.screenName)).append("\" ");
			}
			if (this.description != null) {
				strAttrs.append("Description=\"").append(checkXMLContent(this.description)).append("\" ");
			}
			if (this.runningMode != null) {
				// getRunningModeValue can throw here, but validate has already run, so only an
				// out-of-range code reaches this line and fails.
				strAttrs.append("RunningMode=\"").append(this.getRunningModeValue()).append("\" ");
			}
			if (this.seatNumber != null) {
				strAttrs.append("SeatNumber=\"").append(this.seatNumber.toString()).append("\" ");
			}
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = this.getChildren();
			int cNum = v.size();
			// With no children the tag is closed as "/>"; otherwise ">" is written, each child
			// serializes itself onto the same stream, and the closing tag follows.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</CommonProfile>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An I/O failure is reported as a ValidationException carrying only the message, so
			// the original exception is not kept, and the output written so far stays on the
			// stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
