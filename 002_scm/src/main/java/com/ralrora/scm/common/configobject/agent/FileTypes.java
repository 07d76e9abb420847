/*
 * Holds the agent's file-type scan settings. SmartScan and SelectedExtensions each have an on/off
 * flag, a lock flag and an apply mode (ADMIN or USER), and there is an optional
 * SelectedExtensionsList child that is read back as the first entry of its group. All six
 * attributes are nullable, and null means unset: the readers skip absent attributes and the
 * writers omit null fields, so an unset value survives a round trip. The same attribute rules
 * apply on the SAX path (initByAttributes, placeSonObject), the DOM path (importFromElement,
 * exportToElement) and the stream path (doSerialize), with flags written as "1" or "0" and apply
 * modes written by name.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class FileTypes extends AbstractSchema {

	private static final long serialVersionUID = 1L;

	public FileTypes() {
		nameSpace = "agent";
		// The list group is keyed by 327827. getOptSelectedExtensionsList reads it without a null
		// check, so it must be registered here.
		children.put(327827, new ChildGroup(0, 1));
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return "FileTypes";
	}

	/**
	 * Stays null until it is set or read from XML. getDefSmartScan gives the value to assume when
	 * this field is null, but nothing in this class puts that default into the field.
	 */
	private Boolean smartScan;

	public Boolean getDefSmartScan() {
		return Boolean.TRUE;
	}

	public Boolean getOptSmartScan() {
		return smartScan;
	}

	public void setOptSmartScan(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		smartScan = value;
	}

	private Boolean lockSmartScan;

	public Boolean getDefLockSmartScan() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockSmartScan() {
		return lockSmartScan;
	}

	public void setOptLockSmartScan(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		lockSmartScan = value;
	}

	private Integer applyModeSmartScan;
	/**
	 * Integer codes shared by both apply-mode fields. The switch cases 0 and 1 and the string
	 * mappings below depend on these exact values.
	 */
	public final static Integer ADMIN = 0;
	public final static Integer USER = 1;
	
	public Integer getDefApplyModeSmartScan() {
		return ADMIN;
	}

	public Integer getOptApplyModeSmartScan() {
		return applyModeSmartScan;
	}

	/**
	 * Maps the stored code to its XML name, so 1 gives "USER" and null gives null.
	 * setOptApplyModeSmartScan(Integer) accepts a code other than 0 or 1, and such a code throws
	 * ValidationException here and therefore during export.
	 */
	public String getOptApplyModeSmartScanValue() throws ValidationException {
		// This is checked before the switch because switching on a null Integer throws a
		// NullPointerException when it is unboxed.
		if (applyModeSmartScan == null) {
			return null;
		}
		String s = null;
		switch (applyModeSmartScan) {
			case 0:s = "ADMIN";break;
			case 1:s = "USER";break;
			default: throw new ValidationException("FileTypes/ApplyModeSmartScan: invalid attribute value:" + applyModeSmartScan + "!");
		}
		return s;
	}

	public void setOptApplyModeSmartScan(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		applyModeSmartScan = value;
	}

	/**
	 * Parses the XML name case-sensitively: "ADMIN" and "USER" are accepted, "admin" throws, and
	 * null clears the field instead of failing.
	 */
	public void setOptApplyModeSmartScanValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			this.applyModeSmartScan = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			this.applyModeSmartScan = ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModeSmartScan = USER;
		} else {
			throw new ValidationException("FileTypes/ApplyModeSmartScan: invalid attribute value:" + value + "!");
		}
	}

	private Boolean selectedExtensions;

	public Boolean getDefSelectedExtensions() {
		return Boolean.FALSE;
	}

	public Boolean getOptSelectedExtensions() {
		return selectedExtensions;
	}

	public void setOptSelectedExtensions(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		selectedExtensions = value;
	}

	private Boolean lockSelectedExtensions;

	public Boolean getDefLockSelectedExtensions() {
		return Boolean.FALSE;
	}

	public Boolean getOptLockSelectedExtensions() {
		return lockSelectedExtensions;
	}

	public void setOptLockSelectedExtensions(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		lockSelectedExtensions = value;
	}

	private Integer applyModeSelectedExtensions;
	
	public Integer getDefApplyModeSelectedExtensions() {
		return ADMIN;
	}

	public Integer getOptApplyModeSelectedExtensions() {
		return applyModeSelectedExtensions;
	}

	/**
	 * Uses the same mapping as getOptApplyModeSmartScanValue, with this field's name in the error
	 * message so a bad value points to the right attribute.
	 */
	public String getOptApplyModeSelectedExtensionsValue() throws ValidationException {
		if (applyModeSelectedExtensions == null) {
			return null;
		}
		String s = null;
		switch (applyModeSelectedExtensions) {
			case 0:s = "ADMIN";break;
			case 1:s = "USER";break;
			default: throw new ValidationException("FileTypes/ApplyModeSelectedExtensions: invalid attribute value:" + applyModeSelectedExtensions + "!");
		}
		return s;
	}

	public void setOptApplyModeSelectedExtensions(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		applyModeSelectedExtensions = value;
	}

	/**
	 * Both readers call this, so an unknown name in either the SAX input or the DOM input makes
	 * the reader throw.
	 */
	public void setOptApplyModeSelectedExtensionsValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			this.applyModeSelectedExtensions = null;
			return;
		}
		if ("ADMIN".equals(value)) {
			this.applyModeSelectedExtensions = ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModeSelectedExtensions = USER;
		} else {
			throw new ValidationException("FileTypes/ApplyModeSelectedExtensions: invalid attribute value:" + value + "!");
		}
	}

	public SelectedExtensionsList getOptSelectedExtensionsList() {
		ChildGroup childGroup = children.get(327827);
		// When a list is present the group holds it at index 0. An empty group means no list, and
		// the method returns null.
		if (childGroup.size() > 0) {
		return (SelectedExtensionsList)childGroup.get(0);
		}
		return null;
	}

	public void setOptSelectedExtensionsList(SelectedExtensionsList value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null is the way to clear the list: it removes the current child if there is one
		// and does nothing otherwise.
		if (value == null) {
			SelectedExtensionsList obj = getOptSelectedExtensionsList();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#getObjectType()
	 */
	public int getObjectType() {
		return 327826;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#validate()
	 */
	public void validate() throws ValidationException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only a SelectedExtensionsList is taken from the parser, and it goes through
		// setOptSelectedExtensionsList. Any other nested object is ignored, and failures are
		// rewrapped as SAXException.
		if (sonObject instanceof SelectedExtensionsList) {
			try {
				setOptSelectedExtensionsList((SelectedExtensionsList)sonObject);
			} catch (RuntimeException rt) {
				throw new org.xml.sax.SAXException(rt);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(org.xml.sax.Attributes)
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// Each attribute is read only if it is present, so absent ones keep their current value. A
		// flag counts as true only for the exact string "1"; "0", "true" or "yes" all give false.
		// Apply modes go through the string setters, so an unknown name throws.
		try {
			String value = attris.getValue("SmartScan");
			if (value != null) {
				this.smartScan = "1".equals(value);
			}
			value = attris.getValue("LockSmartScan");
			if (value != null) {
				this.lockSmartScan = "1".equals(value);
			}
			value = attris.getValue("ApplyModeSmartScan");
			if (value != null) {
				this.setOptApplyModeSmartScanValue(value);
			}
			value = attris.getValue("SelectedExtensions");
			if (value != null) {
				this.selectedExtensions = "1".equals(value);
			}
			value = attris.getValue("LockSelectedExtensions");
			if (value != null) {
				this.lockSelectedExtensions = "1".equals(value);
			}
			value = attris.getValue("ApplyModeSelectedExtensions");
			if (value != null) {
				this.setOptApplyModeSelectedExtensionsValue(value);
			}
		} catch (RuntimeException rt) {
			throw new org.xml.sax.SAXException(rt);
		} catch (Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	public void setReadonly() {
		// Freezes this object, then passes the readonly state to the list child if one is set.
		super.setReadonly();
		if (getOptSelectedExtensionsList() != null)
			getOptSelectedExtensionsList().setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"FileTypes".equals(element.getNodeName())) {
			throw new ValidationException("FileTypes: can't import element(" + element.getNodeName() + ")!");
		}
		
    	// Reads the same six attributes with the same rules as initByAttributes, but an unknown
    	// apply-mode name leaves as ValidationException instead of SAXException.
    	String value = XMLHelper.getAttribute(element, "SmartScan");
    	if (value != null) {
    		smartScan = "1".equals(value);
    	}
    	value = XMLHelper.getAttribute(element, "LockSmartScan");
    	if (value != null) {
    		lockSmartScan = "1".equals(value);
    	}
    	value = XMLHelper.getAttribute(element, "ApplyModeSmartScan");
    	if (value != null) {
    		setOptApplyModeSmartScanValue(value);
    	}
    	value = XMLHelper.getAttribute(element, "SelectedExtensions");
    	if (value != null) {
    		selectedExtensions = "1".equals(value);
    	}
    	value = XMLHelper.getAttribute(element, "LockSelectedExtensions");
    	if (value != null) {
    		lockSelectedExtensions = "1".equals(value);
    	}
    	value = XMLHelper.getAttribute(element, "ApplyModeSelectedExtensions");
    	if (value != null) {
    		setOptApplyModeSelectedExtensionsValue(value);
    	}
		
		// Only the first SelectedExtensionsList child is imported, and any further ones are
		// ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SelectedExtensionsList");
		if (v.size() > 0) {
			SelectedExtensionsList selectedExtensionsListObj = new SelectedExtensionsList();
			selectedExtensionsListObj.importFromElement(v.get(0));
			setOptSelectedExtensionsList(selectedExtensionsListObj);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(org.w3c.dom.Document)
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("FileTypes");
		
		// A null field is left out instead of being written with its default, so reading the
		// element back leaves that field null again.
		if (smartScan != null) {
			element.setAttribute("SmartScan", smartScan ? "1" : "0");
		}
		if (lockSmartScan != null) {
			element.setAttribute("LockSmartScan", lockSmartScan ? "1" : "0");
		}
		if (applyModeSmartScan != null) {
			// Goes through the string getter, so an out-of-range code raises ValidationException
			// here instead of being written as a number.
			element.setAttribute("ApplyModeSmartScan", getOptApplyModeSmartScanValue());
		}
		if (selectedExtensions != null) {
			element.setAttribute("SelectedExtensions", selectedExtensions ? "1" : "0");
		}
		if (lockSelectedExtensions != null) {
			element.setAttribute("LockSelectedExtensions", lockSelectedExtensions ? "1" : "0");
		}
		if (applyModeSelectedExtensions != null) {
			element.setAttribute("ApplyModeSelectedExtensions", getOptApplyModeSelectedExtensionsValue());
		}
		
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Builds all the attributes in one buffer. For example, smartScan true and
			// applyModeSmartScan USER, with nameSpace "agent" and no list, give <FileTypes
			// SmartScan="1" ApplyModeSmartScan="USER" NameSpace="agent"/> once the trailing space
			// is trimmed.
			StringBuffer strAttrs = new StringBuffer("<FileTypes ");
			if (smartScan != null) {
				strAttrs.append("SmartScan=").append(smartScan ? "\"1\" " : "\"0\" ");
			}
			if (lockSmartScan != null) {
				strAttrs.append("LockSmartScan=").append(lockSmartScan ? "\"1\" " : "\"0\" ");
			}
			// A ValidationException from an unknown code is not an IOException, so it leaves this
			// method unchanged, before any of this element has been written.
			if (applyModeSmartScan != null) {
				strAttrs.append("ApplyModeSmartScan=\"").append(getOptApplyModeSmartScanValue()).append("\" ");
			}
			if (selectedExtensions != null) {
				strAttrs.append("SelectedExtensions=").append(selectedExtensions ? "\"1\" " : "\"0\" ");
			}
			if (lockSelectedExtensions != null) {
				strAttrs.append("LockSelectedExtensions=").append(lockSelectedExtensions ? "\"1\" " : "\"0\" ");
			}
			if (applyModeSelectedExtensions != null) {
				strAttrs.append("ApplyModeSelectedExtensions=\"").append(getOptApplyModeSelectedExtensionsValue()).append("\" ");
			}
			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// A list child changes the output from a self-closing tag to a start tag, the child's
			// XML and </FileTypes>.
			if (cNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</FileTypes>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}


}
