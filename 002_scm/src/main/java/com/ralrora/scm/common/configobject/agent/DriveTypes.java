/*
 * Holds drive-type settings for four groups named Network, OnlyWhenFilesExecuted, Floppy and
 * CDRom, each with an on/off flag, a lock flag and an apply mode, and moves them between XML and
 * memory. Every setting is a nullable wrapper where null means "not set": the two parsers assign
 * only attributes that are present, and the two writers emit only non-null fields. Values come in
 * through initByAttributes (SAX attributes) or importFromElement (DOM element). They go out
 * through exportToElement (DOM) or doSerialize (UTF-8 bytes to a stream); both writers call
 * validate first and then hand each child object the same call. The getDef methods report
 * defaults, but nothing here copies them into unset fields.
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

public class DriveTypes extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * Encoding of every apply-mode field; the switch statements in the Value getters hard-code
	 * cases 0 and 1, so changing these constants means changing those cases too.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;
	/**
	 * Null means the attribute was never set; the writers then leave the attribute out entirely
	 * rather than writing the default.
	 */
	private Boolean network;
	private Boolean lockNetwork;
	/**
	 * Holds ADMIN or USER when filled from a string, but setOptApplyModeNetwork(Integer) stores
	 * any integer unchecked, so a bad value only surfaces when it is converted to text.
	 */
	private Integer applyModeNetwork;
	private Boolean onlyWhenFilesExecuted;
	private Boolean lockOnlyWhenFilesExecuted;
	private Integer applyModeOnlyWhenFilesExecuted;
	private Boolean floppy;
	private Boolean lockFloppy;
	private Integer applyModeFloppy;
	private Boolean cDRom;
	private Boolean lockCDRom;
	private Integer applyModeCDRom;

	public DriveTypes() {
		super();
		// Inherited field; doSerialize writes it as a NameSpace attribute, while exportToElement
		// does not.
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "DriveTypes";
	}

	/**
	 * Only reports the default; getOptNetwork still returns null when unset, so a caller wanting
	 * an effective value must fall back to this itself.
	 */
	public Boolean getDefNetwork() {
		return Boolean.TRUE;
	}

	public Boolean getOptNetwork() {
		return network;
	}

	public void setOptNetwork(Boolean value) {
		// Error is thrown here, not an exception, so the catch blocks in initByAttributes do not
		// wrap it and it propagates unchanged.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.network = value;
	}

	public Boolean getDefLockNetwork() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockNetwork() {
		return lockNetwork;
	}

	public void setOptLockNetwork(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockNetwork = value;
	}

	public Integer getDefApplyModeNetwork() {
		return ADMIN;
	}

	public Integer getOptApplyModeNetwork() {
		return applyModeNetwork;
	}

	/**
	 * Converts the stored code to its XML text, e.g. 0 gives "ADMIN" and 1 gives "USER"; null
	 * passes through as null, and any other code such as 5 throws ValidationException, which makes
	 * both writers fail.
	 */
	public String getOptApplyModeNetworkValue() throws ValidationException {
		if (null == applyModeNetwork) return null;

		String s_result = null;
		switch (applyModeNetwork.intValue()) {
			case 0:
				s_result = "ADMIN";
				break;
			case 1:
				s_result = "USER";
				break;
			default:
				throw new ValidationException("DriveTypes/ApplyModeNetwork: invalid attribute value:" + applyModeNetwork + "!");
		}
		return s_result;
	}

	/**
	 * No range check: setOptApplyModeNetwork(7) succeeds and the failure appears later in
	 * getOptApplyModeNetworkValue or the writers.
	 */
	public void setOptApplyModeNetwork(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.applyModeNetwork = value;
	}

	/**
	 * Parses the XML text form: null clears the field, matching is case-sensitive so "admin" is
	 * rejected, and a rejected value leaves the previous value in place.
	 */
	public void setOptApplyModeNetworkValue(String s_value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if ( null == s_value ) {
			applyModeNetwork = null;
			return;
		}
		if ( "ADMIN".equals(s_value) ) {
			applyModeNetwork = ADMIN;
		} else if ( "USER".equals(s_value) ) {
			applyModeNetwork = USER;
		} else {
			throw new ValidationException("DriveTypes/ApplyModeNetwork: invalid attribute value:" + s_value + "!");
		}
	}

	public Boolean getDefOnlyWhenFilesExecuted() {
		return Boolean.TRUE;
	}

	public Boolean getOptOnlyWhenFilesExecuted() {
		return onlyWhenFilesExecuted;
	}

	public void setOptOnlyWhenFilesExecuted(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.onlyWhenFilesExecuted = value;
	}

	public Boolean getDefLockOnlyWhenFilesExecuted() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockOnlyWhenFilesExecuted() {
		return lockOnlyWhenFilesExecuted;
	}

	public void setOptLockOnlyWhenFilesExecuted(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockOnlyWhenFilesExecuted = value;
	}

	public Integer getDefApplyModeOnlyWhenFilesExecuted() {
		return ADMIN;
	}

	public Integer getOptApplyModeOnlyWhenFilesExecuted() {
		return applyModeOnlyWhenFilesExecuted;
	}

	/**
	 * Same 0/1 to "ADMIN"/"USER" mapping as the network mode, with its own error message naming
	 * this attribute.
	 */
	public String getOptApplyModeOnlyWhenFilesExecutedValue() throws ValidationException {
		if (null == applyModeOnlyWhenFilesExecuted) return null;

		String s_result = null;
		switch (applyModeOnlyWhenFilesExecuted.intValue()) {
			case 0:
				s_result = "ADMIN";
				break;
			case 1:
				s_result = "USER";
				break;
			default:
				throw new ValidationException("DriveTypes/ApplyModeOnlyWhenFilesExecuted: invalid attribute value:" + applyModeOnlyWhenFilesExecuted + "!");
		}
		return s_result;
	}

	public void setOptApplyModeOnlyWhenFilesExecuted(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.applyModeOnlyWhenFilesExecuted = value;
	}

	/**
	 * Null clears the field; only the exact strings "ADMIN" and "USER" are accepted.
	 */
	public void setOptApplyModeOnlyWhenFilesExecutedValue(String s_value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if ( null == s_value ) {
			applyModeOnlyWhenFilesExecuted = null;
			return;
		}
		if ( "ADMIN".equals(s_value) ) {
			applyModeOnlyWhenFilesExecuted = ADMIN;
		} else if ( "USER".equals(s_value) ) {
			applyModeOnlyWhenFilesExecuted = USER;
		} else {
			throw new ValidationException("DriveTypes/ApplyModeOnlyWhenFilesExecuted: invalid attribute value:" + s_value + "!");
		}
	}

	public Boolean getDefFloppy() {
		return Boolean.TRUE;
	}

	public Boolean getOptFloppy() {
		return floppy;
	}

	public void setOptFloppy(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.floppy = value;
	}

	public Boolean getDefLockFloppy() {
		return Boolean.TRUE;
	}

	public Boolean getOptLockFloppy() {
		return lockFloppy;
	}

	public void setOptLockFloppy(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockFloppy = value;
	}

	public Integer getDefApplyModeFloppy() {
		return ADMIN;
	}

	public Integer getOptApplyModeFloppy() {
		return applyModeFloppy;
	}

	/**
	 * Same mapping for the floppy mode; an out-of-range code throws ValidationException.
	 */
	public String getOptApplyModeFloppyValue() throws ValidationException {
		if (null == applyModeFloppy) return null;

		String s_result = null;
		switch (applyModeFloppy.intValue()) {
			case 0:
				s_result = "ADMIN";
				break;
			case 1:
				s_result = "USER";
				break;
			default:
				throw new ValidationException("DriveTypes/ApplyModeFloppy: invalid attribute value:" + applyModeFloppy + "!");
		}
		return s_result;
	}

	public void setOptApplyModeFloppy(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.applyModeFloppy = value;
	}

	/**
	 * Same parsing rules as the other apply-mode string setters.
	 */
	public void setOptApplyModeFloppyValue(String s_value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if ( null == s_value ) {
			applyModeFloppy = null;
			return;
		}
		if ( "ADMIN".equals(s_value) ) {
			applyModeFloppy = ADMIN;
		} else if ( "USER".equals(s_value) ) {
			applyModeFloppy = USER;
		} else {
			throw new ValidationException("DriveTypes/ApplyModeFloppy: invalid attribute value:" + s_value + "!");
		}
	}

	public Boolean getDefCDRom() {
		return Boolean.TRUE;
	}

	public Boolean getOptCDRom() {
		return cDRom;
	}

	public void setOptCDRom(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.cDRom = value;
	}

	public Boolean getDefLockCDRom() {
		return Boolean.TRUE;
	}

	public Boolean getOptLockCDRom() {
		return lockCDRom;
	}

	public void setOptLockCDRom(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.lockCDRom = value;
	}

	public Integer getDefApplyModeCDRom() {
		return ADMIN;
	}

	public Integer getOptApplyModeCDRom() {
		return applyModeCDRom;
	}

	/**
	 * Same mapping for the CD-ROM mode; an out-of-range code throws ValidationException.
	 */
	public String getOptApplyModeCDRomValue() throws ValidationException {
		if (null == applyModeCDRom) return null;

		String s_result = null;
		switch (applyModeCDRom.intValue()) {
			case 0:
				s_result = "ADMIN";
				break;
			case 1:
				s_result = "USER";
				break;
			default:
				throw new ValidationException("DriveTypes/ApplyModeCDRom: invalid attribute value:" + applyModeCDRom + "!");
		}
		return s_result;
	}

	public void setOptApplyModeCDRom(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.applyModeCDRom = value;
	}

	/**
	 * Same parsing rules as the other apply-mode string setters.
	 */
	public void setOptApplyModeCDRomValue(String s_value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if ( null == s_value ) {
			applyModeCDRom = null;
			return;
		}
		if ( "ADMIN".equals(s_value) ) {
			applyModeCDRom = ADMIN;
		} else if ( "USER".equals(s_value) ) {
			applyModeCDRom = USER;
		} else {
			throw new ValidationException("DriveTypes/ApplyModeCDRom: invalid attribute value:" + s_value + "!");
		}
	}

	public int getObjectType() {
		return 0x0005009A;
	}

	/**
	 * No checks, so the validate calls in the writers never fail here; failures there come only
	 * from the apply-mode Value getters or I/O.
	 */
	public void validate() throws ValidationException {
	}

	//xml file parser
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	/**
	 * Text content and son objects passed in by the parser are both discarded, so this element
	 * keeps only its attributes.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}
	/**
	 * Reads each of the twelve attributes in a fixed order; a missing attribute leaves its field
	 * unchanged, so earlier values survive a partial attribute set.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
// [# key:Network #]
			String value = attris.getValue("Network");
			// Only the exact string "1" gives TRUE; any other present value, including "true" or
			// "", gives FALSE.
			if (null != value)
				network = "1".equals(value);
// [# key:LockNetwork #]
			value = attris.getValue("LockNetwork");
			if (null != value)
				lockNetwork = "1".equals(value);
// [# key:ApplyModeNetwork #]
			value = attris.getValue("ApplyModeNetwork");
			// Goes through the setter, so an unknown mode raises ValidationException and a
			// read-only object raises Error; flag fields above are assigned directly and skip the
			// read-only check.
			if (null != value)
				setOptApplyModeNetworkValue(value);
// [# key:OnlyWhenFilesExecuted #]
			value = attris.getValue("OnlyWhenFilesExecuted");
			if (null != value)
				onlyWhenFilesExecuted = "1".equals(value);
// [# key:LockOnlyWhenFilesExecuted #]
			value = attris.getValue("LockOnlyWhenFilesExecuted");
			if (null != value)
				lockOnlyWhenFilesExecuted = "1".equals(value);
// [# key:ApplyModeOnlyWhenFilesExecuted #]
			value = attris.getValue("ApplyModeOnlyWhenFilesExecuted");
			if (null != value)
				setOptApplyModeOnlyWhenFilesExecutedValue(value);
// [# key:Floppy #]
			value = attris.getValue("Floppy");
			if (null != value)
				floppy = "1".equals(value);
// [# key:LockFloppy #]
			value = attris.getValue("LockFloppy");
			if (null != value)
				lockFloppy = "1".equals(value);
// [# key:ApplyModeFloppy #]
			value = attris.getValue("ApplyModeFloppy");
			if (null != value)
				setOptApplyModeFloppyValue(value);
// [# key:CDRom #]
			value = attris.getValue("CDRom");
			if (null != value)
				cDRom = "1".equals(value);
// [# key:LockCDRom #]
			value = attris.getValue("LockCDRom");
			if (null != value)
				lockCDRom = "1".equals(value);
// [# key:ApplyModeCDRom #]
			value = attris.getValue("ApplyModeCDRom");
			if (null != value)
				setOptApplyModeCDRomValue(value);
		} catch (RuntimeException e) {
			// Any failure becomes a SAXException carrying the original cause; fields already
			// assigned before the failing attribute keep their new values.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	/**
	 * Only delegates to the inherited behaviour; afterwards every setter throws Error.
	 */
	public void setReadonly() {
		super.setReadonly();
	}
	public void checkIntegrity() throws SAXException {
	}

	/** XML Support**/
	public void importFromElement(Element element) throws ValidationException {
		// Rejects elements with any other tag name before touching fields, so a mismatched element
		// leaves the object unchanged.
		if (!"DriveTypes".equals(element.getNodeName()))
			throw new ValidationException("DriveTypes: can't import element(" + element.getNodeName() + ")!");
// [# key:Network #]
		String value = XMLHelper.getAttribute(element, "Network");
		// Same rule as the SAX path: only "1" means TRUE, and an absent attribute leaves the field
		// as it was.
		if (null != value)
			network = "1".equals(value);
// [# key:LockNetwork #]
		value = XMLHelper.getAttribute(element, "LockNetwork");
		if (null != value)
			lockNetwork = "1".equals(value);
// [# key:ApplyModeNetwork #]
		value = XMLHelper.getAttribute(element, "ApplyModeNetwork");
		// A ValidationException here stops the import, leaving Network and LockNetwork already
		// applied but later attributes unread.
		if (null != value)
			setOptApplyModeNetworkValue(value);
// [# key:OnlyWhenFilesExecuted #]
		value = XMLHelper.getAttribute(element, "OnlyWhenFilesExecuted");
		if (null != value)
			onlyWhenFilesExecuted = "1".equals(value);
// [# key:LockOnlyWhenFilesExecuted #]
		value = XMLHelper.getAttribute(element, "LockOnlyWhenFilesExecuted");
		if (null != value)
			lockOnlyWhenFilesExecuted = "1".equals(value);
// [# key:ApplyModeOnlyWhenFilesExecuted #]
		value = XMLHelper.getAttribute(element, "ApplyModeOnlyWhenFilesExecuted");
		if (null != value)
			setOptApplyModeOnlyWhenFilesExecutedValue(value);
// [# key:Floppy #]
		value = XMLHelper.getAttribute(element, "Floppy");
		if (null != value)
			floppy = "1".equals(value);
// [# key:LockFloppy #]
		value = XMLHelper.getAttribute(element, "LockFloppy");
		if (null != value)
			lockFloppy = "1".equals(value);
// [# key:ApplyModeFloppy #]
		value = XMLHelper.getAttribute(element, "ApplyModeFloppy");
		if (null != value)
			setOptApplyModeFloppyValue(value);
// [# key:CDRom #]
		value = XMLHelper.getAttribute(element, "CDRom");
		if (null != value)
			cDRom = "1".equals(value);
// [# key:LockCDRom #]
		value = XMLHelper.getAttribute(element, "LockCDRom");
		if (null != value)
			lockCDRom = "1".equals(value);
// [# key:ApplyModeCDRom #]
		value = XMLHelper.getAttribute(element, "ApplyModeCDRom");
		if (null != value)
			setOptApplyModeCDRomValue(value);

	}
	public Element exportToElement(Document doc) throws ValidationException {
		// Runs before the element is created so a validation failure produces no partial element.
		validate();

		Element element = doc.createElement("DriveTypes");
		if (null != network)
			element.setAttribute("Network", network.booleanValue() ? "1" : "0");
		if (null != lockNetwork)
			element.setAttribute("LockNetwork", lockNetwork.booleanValue() ? "1" : "0");
		if (null != applyModeNetwork)
			element.setAttribute("ApplyModeNetwork", getOptApplyModeNetworkValue());
		if (null != onlyWhenFilesExecuted)
			element.setAttribute("OnlyWhenFilesExecuted", onlyWhenFilesExecuted.booleanValue() ? "1" : "0");
		if (null != lockOnlyWhenFilesExecuted)
			element.setAttribute("LockOnlyWhenFilesExecuted", lockOnlyWhenFilesExecuted.booleanValue() ? "1" : "0");
		if (null != applyModeOnlyWhenFilesExecuted)
			element.setAttribute("ApplyModeOnlyWhenFilesExecuted", getOptApplyModeOnlyWhenFilesExecutedValue());
		if (null != floppy)
			element.setAttribute("Floppy", floppy.booleanValue() ? "1" : "0");
		if (null != lockFloppy)
			element.setAttribute("LockFloppy", lockFloppy.booleanValue() ? "1" : "0");
		if (null != applyModeFloppy)
			element.setAttribute("ApplyModeFloppy", getOptApplyModeFloppyValue());
		if (null != cDRom)
			element.setAttribute("CDRom", cDRom.booleanValue() ? "1" : "0");
		if (null != lockCDRom)
			element.setAttribute("LockCDRom", lockCDRom.booleanValue() ? "1" : "0");
		if (null != applyModeCDRom)
			element.setAttribute("ApplyModeCDRom", getOptApplyModeCDRomValue());

		// Children are exported in Vector order and appended after the attributes, producing a
		// nested DOM tree.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			// Each child must implement Transportable; any other object causes a
			// ClassCastException.
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		// Builds the start tag as text, then writes it and the children straight to the stream
		// without buffering the whole document.
		StringBuffer strAttrs = null;
		try {
			validate();

			// For example, network TRUE, floppy FALSE and the namespace "agent" produce
			// <DriveTypes Network="1" Floppy="0" NameSpace="agent"/> when there are no children.
			strAttrs = new StringBuffer("<DriveTypes ");
			if (null != network)
				strAttrs.append("Network=").append(network.booleanValue() ? "\"1\" " : "\"0\" ");
			if (null != lockNetwork)
				strAttrs.append("LockNetwork=").append(lockNetwork.booleanValue() ? "\"1\" " : "\"0\" ");
			if (null != applyModeNetwork)
				strAttrs.append("ApplyModeNetwork=\"").append(getOptApplyModeNetworkValue()).append("\" ");
			if (null != onlyWhenFilesExecuted)
				strAttrs.append("OnlyWhenFilesExecuted=").append(onlyWhenFilesExecuted.booleanValue() ? "\"1\" " : "\"0\" ");
			if (null != lockOnlyWhenFilesExecuted)
				strAttrs.append("LockOnlyWhenFilesExecuted=").append(lockOnlyWhenFilesExecuted.booleanValue() ? "\"1\" " : "\"0\" ");
			if (null != applyModeOnlyWhenFilesExecuted)
				strAttrs.append("ApplyModeOnlyWhenFilesExecuted=\"").append(getOptApplyModeOnlyWhenFilesExecutedValue()).append("\" ");
			if (null != floppy)
				strAttrs.append("Floppy=").append(floppy.booleanValue() ? "\"1\" " : "\"0\" ");
			if (null != lockFloppy)
				strAttrs.append("LockFloppy=").append(lockFloppy.booleanValue() ? "\"1\" " : "\"0\" ");
			if (null != applyModeFloppy)
				strAttrs.append("ApplyModeFloppy=\"").append(getOptApplyModeFloppyValue()).append("\" ");
			if (null != cDRom)
				strAttrs.append("CDRom=").append(cDRom.booleanValue() ? "\"1\" " : "\"0\" ");
			if (null != lockCDRom)
				strAttrs.append("LockCDRom=").append(lockCDRom.booleanValue() ? "\"1\" " : "\"0\" ");
			if (null != applyModeCDRom)
				strAttrs.append("ApplyModeCDRom=\"").append(getOptApplyModeCDRomValue()).append("\" ");

			// A null, empty or all-space namespace adds no attribute.
			if (null != nameSpace && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// Trim removes the trailing space left after the last attribute; with no attributes
			// the tag becomes "<DriveTypes" before it is closed.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether the start tag was closed with '>', which decides between a
			// self-closing tag and an explicit end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// write(int) sends one byte, the character '>' in UTF-8 and ASCII.
				os_for_xml_generating.write('>');
				closed = true;

			// Each child writes its own complete element into the same stream between this start
			// tag and the end tag.
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}
			}

			// No children, so the start tag is turned into an empty element.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));	
			} else {
				os_for_xml_generating.write("</DriveTypes>".getBytes("UTF-8"));	
			}	
		} catch (IOException e) {
			// Stream failures are reported as ValidationException carrying only the I/O message
			// text.
			throw new ValidationException(e.getMessage());
		}
	}

}
