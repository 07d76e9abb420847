/*
 * Holds one agent's behaviour-protection settings: an enabled flag, a locked flag, and, for high-
 * and low-confidence detections separately, an action code, a lock flag and an apply mode. The
 * fields are filled from SAX attributes (initByAttributes) or a DOM element (importFromElement),
 * and written back as a DOM element (exportToElement) or as UTF-8 XML bytes (doSerialize). In XML,
 * flags are "1"/"0" and codes use their symbolic names; the String-valued setters and getters
 * convert between the names and the Integer constants. Every setter throws Error once the object
 * is read-only. Both export paths call validate first, so neither action code may be null.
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

public class BASHBPESettings extends AbstractSchema {

	/**
	 * Action codes used by both the high- and low-confidence actions; the switch cases in the
	 * Value getters map these same numbers 0 to 3 back to names.
	 */
	public static final Integer IGNORE = 0;
	public static final Integer PROMPT = 1;
	public static final Integer BLOCK = 2;
	public static final Integer LOG = 3;

	/**
	 * Apply-mode codes form a separate code space that reuses 0 and 1, so an apply mode of 0 means
	 * ADMIN while an action of 0 means IGNORE.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;

	private static final long serialVersionUID = 1L;
	/**
	 * All fields are boxed and start as null; null means the attribute is absent, and export paths
	 * skip a null field instead of writing a default.
	 */
	private Boolean enabled;
	private Boolean locked;
	private Integer highConfidenceAction;
	private Boolean lockHighConfidenceAction;
	private Integer applyModeHighConfidenceAction;
	private Integer lowConfidenceAction;
	private Boolean lockLowConfidenceAction;
	private Integer applyModeLowConfidenceAction;

	/**
	 * The namespace set here is what doSerialize writes out as the NameSpace attribute.
	 */
	public BASHBPESettings() {
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "BASHBPESettings";	
	}

	/**
	 * The getDef methods only report a default; nothing in this class copies it into the field, so
	 * a missing attribute leaves the field null.
	 */
	public Boolean getDefEnabled() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnabled() {
		return enabled;
	}

	public void setOptEnabled(Boolean value) {
		// Error, not an exception, is thrown, so callers that catch Exception, such as
		// initByAttributes, do not wrap it.
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		enabled = value;
	}

	public Boolean getDefLocked() {
		return Boolean.FALSE;	
	}

	public Boolean getOptLocked() {
		return locked;
	}

	public void setOptLocked(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		locked = value;
	}

	public Integer getDefHighConfidenceAction() {
		return BLOCK;	
	}

	public Integer getHighConfidenceAction() {
		return highConfidenceAction;
	}

	/**
	 * Converts the stored code to its XML name, for example 2 gives "BLOCK"; a code outside 0 to
	 * 3, which setHighConfidenceAction accepts without checking, fails here with
	 * ValidationException, so such a value is only caught at export time.
	 */
	public String getHighConfidenceActionValue() throws ValidationException {
		if (highConfidenceAction == null) return null;
		String s = null;

		switch (highConfidenceAction.intValue()) {
			case 0:
				s = "IGNORE";
				break;
			case 1:
				s = "PROMPT";
				break;
			case 2:
				s = "BLOCK";
				break;
			case 3:
				s = "LOG";
				break;
			default:
				throw new ValidationException("BASHBPESettings/HighConfidenceAction: invalid attribute value:" + highConfidenceAction.intValue() + "!");
		}
		return s;
	}

	/**
	 * Stores the code as given with no range check; an out-of-range number is only rejected when a
	 * Value getter or an export runs.
	 */
	public void setHighConfidenceAction(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		highConfidenceAction = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "block" is rejected; a null value matches no name
	 * and also throws, unlike the apply-mode setter, which treats null as clearing the field.
	 */
	public void setHighConfidenceActionValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		if ("IGNORE".equals(value)) {
			highConfidenceAction = IGNORE;
		} else if ("PROMPT".equals(value)) {
			highConfidenceAction = PROMPT;
		} else if ("BLOCK".equals(value)) {
			highConfidenceAction = BLOCK;
		} else if ("LOG".equals(value)) {
			highConfidenceAction = LOG;
		} else {
			throw new ValidationException("BASHBPESettings/HighConfidenceAction: invalid attribute value:" + value + "!");
		}
	}

	public Boolean getDefLockHighConfidenceAction() {
		return Boolean.FALSE;	
	}

	public Boolean getOptLockHighConfidenceAction() {
		return lockHighConfidenceAction;
	}

	public void setOptLockHighConfidenceAction(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		lockHighConfidenceAction = value;
	}

	public Integer getDefApplyModeHighConfidenceAction() {
		return ADMIN;	
	}

	public Integer getOptApplyModeHighConfidenceAction() {
		return applyModeHighConfidenceAction;
	}

	public String getOptApplyModeHighConfidenceActionValue() throws ValidationException {
		if (applyModeHighConfidenceAction == null) return null;
		String s = null;

		switch (applyModeHighConfidenceAction.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("BASHBPESettings/ApplyModeHighConfidenceAction: invalid attribute value:" + applyModeHighConfidenceAction.intValue() + "!");
		}
		return s;
	}

	public void setOptApplyModeHighConfidenceAction(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		applyModeHighConfidenceAction = value;
	}

	/**
	 * A null value clears the field, so an optional apply mode can be removed through this String
	 * setter.
	 */
	public void setOptApplyModeHighConfidenceActionValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		if (value == null) {
			applyModeHighConfidenceAction = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			applyModeHighConfidenceAction = ADMIN;
		} else if ("USER".equals(value)) {
			applyModeHighConfidenceAction = USER;
		} else {
			throw new ValidationException("BASHBPESettings/ApplyModeHighConfidenceAction: invalid attribute value:" + value + "!");
		}
	}

	public Integer getDefLowConfidenceAction() {
		return IGNORE;	
	}

	public Integer getLowConfidenceAction() {
		return lowConfidenceAction;
	}

	/**
	 * Same name mapping as for the high-confidence action, with its own field and error text.
	 */
	public String getLowConfidenceActionValue() throws ValidationException {
		if (lowConfidenceAction == null) return null;
		String s = null;

		switch (lowConfidenceAction.intValue()) {
			case 0:
				s = "IGNORE";
				break;
			case 1:
				s = "PROMPT";
				break;
			case 2:
				s = "BLOCK";
				break;
			case 3:
				s = "LOG";
				break;
			default:
				throw new ValidationException("BASHBPESettings/LowConfidenceAction: invalid attribute value:" + lowConfidenceAction.intValue() + "!");
		}
		return s;
	}

	public void setLowConfidenceAction(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		lowConfidenceAction = value;
	}

	/**
	 * Same rules as setHighConfidenceActionValue: exact names only, and null throws.
	 */
	public void setLowConfidenceActionValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		if ("IGNORE".equals(value)) {
			lowConfidenceAction = IGNORE;
		} else if ("PROMPT".equals(value)) {
			lowConfidenceAction = PROMPT;
		} else if ("BLOCK".equals(value)) {
			lowConfidenceAction = BLOCK;
		} else if ("LOG".equals(value)) {
			lowConfidenceAction = LOG;
		} else {
			throw new ValidationException("BASHBPESettings/LowConfidenceAction: invalid attribute value:" + value + "!");
		}
	}

	public Boolean getDefLockLowConfidenceAction() {
		return Boolean.FALSE;	
	}

	public Boolean getOptLockLowConfidenceAction() {
		return lockLowConfidenceAction;
	}

	public void setOptLockLowConfidenceAction(Boolean value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		lockLowConfidenceAction = value;
	}

	public Integer getDefApplyModeLowConfidenceAction() {
		return ADMIN;	
	}

	public Integer getOptApplyModeLowConfidenceAction() {
		return applyModeLowConfidenceAction;
	}

	public String getOptApplyModeLowConfidenceActionValue() throws ValidationException {
		if (applyModeLowConfidenceAction == null) return null;
		String s = null;

		switch (applyModeLowConfidenceAction.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("BASHBPESettings/ApplyModeLowConfidenceAction: invalid attribute value:" + applyModeLowConfidenceAction.intValue() + "!");
		}
		return s;
	}

	public void setOptApplyModeLowConfidenceAction(Integer value) {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		applyModeLowConfidenceAction = value;
	}

	public void setOptApplyModeLowConfidenceActionValue(String value) throws ValidationException {
		if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");	
		if (value == null) {
			applyModeLowConfidenceAction = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			applyModeLowConfidenceAction = ADMIN;
		} else if ("USER".equals(value)) {
			applyModeLowConfidenceAction = USER;
		} else {
			throw new ValidationException("BASHBPESettings/ApplyModeLowConfidenceAction: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * Fixed numeric type code for this schema object.
	 */
	public int getObjectType() {
		return 327914;	
	}

	/**
	 * Only the two action codes are required; every other field may stay null. Range is not
	 * checked here, but the Value getters that export calls do check it.
	 */
	public void validate() throws ValidationException {
		if (highConfidenceAction == null) throw new ValidationException("BASHBPESettings/HighConfidenceAction: attribute is required!");
		if (lowConfidenceAction == null) throw new ValidationException("BASHBPESettings/LowConfidenceAction: attribute is required!");

	}

	/**
	 * Child objects offered by the parser are discarded, and text content and integrity checks are
	 * no-ops, so this element carries its data only in attributes.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Reads attributes in a fixed order and assigns fields as it goes, so a failure on a later
	 * attribute leaves earlier fields already changed. Absent optional attributes leave their
	 * fields as they were rather than setting them to null.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("Enabled");

			if (value != null) { 
				// Only the exact string "1" gives true; "0", "true" or any other text gives false.
				enabled = ("1".equals(value)) ? Boolean.TRUE: Boolean.FALSE;
			}

			value = attris.getValue("Locked");

			if (value != null) { 
				locked = ("1".equals(value)) ? Boolean.TRUE: Boolean.FALSE;
			}

			value = attris.getValue("HighConfidenceAction");

			// A missing required action fails before the rest is read; the ValidationException is
			// then wrapped by the catch below.
			if (value == null) throw new ValidationException("BASHBPESettings/HighConfidenceAction: attribute is required!");
			setHighConfidenceActionValue(value);
			value = attris.getValue("LockHighConfidenceAction");

			if (value != null) { 
				lockHighConfidenceAction = ("1".equals(value)) ? Boolean.TRUE: Boolean.FALSE;
			}

			value = attris.getValue("ApplyModeHighConfidenceAction");

			if (value != null) { 
				setOptApplyModeHighConfidenceActionValue(value);
			}

			value = attris.getValue("LowConfidenceAction");

			if (value == null) throw new ValidationException("BASHBPESettings/LowConfidenceAction: attribute is required!");
			setLowConfidenceActionValue(value);
			value = attris.getValue("LockLowConfidenceAction");

			if (value != null) { 
				lockLowConfidenceAction = ("1".equals(value)) ? Boolean.TRUE: Boolean.FALSE;
			}

			value = attris.getValue("ApplyModeLowConfidenceAction");

			if (value != null) { 
				setOptApplyModeLowConfidenceActionValue(value);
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

	/**
	 * Mirrors initByAttributes for a DOM element but throws ValidationException directly. The
	 * element name must be exactly "BASHBPESettings". Attributes not named here are ignored, and
	 * absent optional ones keep whatever value the object already held.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"BASHBPESettings".equals(element.getNodeName())) throw new ValidationException("BASHBPESettings: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Enabled");

		if (value != null) { 
			enabled = ("1".equals(value)) ? Boolean.TRUE: Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "Locked");

		if (value != null) { 
			locked = ("1".equals(value)) ? Boolean.TRUE: Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "HighConfidenceAction");

		if (value == null) throw new ValidationException("BASHBPESettings/HighConfidenceAction: attribute is required!");
		setHighConfidenceActionValue(value);
		value = XMLHelper.getAttribute(element, "LockHighConfidenceAction");

		if (value != null) { 
			lockHighConfidenceAction = ("1".equals(value)) ? Boolean.TRUE: Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "ApplyModeHighConfidenceAction");

		if (value != null) { 
			setOptApplyModeHighConfidenceActionValue(value);
		}

		value = XMLHelper.getAttribute(element, "LowConfidenceAction");

		if (value == null) throw new ValidationException("BASHBPESettings/LowConfidenceAction: attribute is required!");
		setLowConfidenceActionValue(value);
		value = XMLHelper.getAttribute(element, "LockLowConfidenceAction");

		if (value != null) { 
			lockLowConfidenceAction = ("1".equals(value)) ? Boolean.TRUE: Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "ApplyModeLowConfidenceAction");

		if (value != null) { 
			setOptApplyModeLowConfidenceActionValue(value);
		}

	}

	/**
	 * validate runs before the element is created, so a missing action code fails without
	 * producing a partial element. Unlike doSerialize, no NameSpace attribute is added here.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("BASHBPESettings");

		if (enabled != null) element.setAttribute("Enabled", (enabled.booleanValue()) ? "1":"0");	
		if (locked != null) element.setAttribute("Locked", (locked.booleanValue()) ? "1":"0");	
		// The Value getter is used so the attribute holds the name, such as "IGNORE", and an
		// out-of-range code throws here.
		if (highConfidenceAction != null) element.setAttribute("HighConfidenceAction", getHighConfidenceActionValue());	
		if (lockHighConfidenceAction != null) element.setAttribute("LockHighConfidenceAction", (lockHighConfidenceAction.booleanValue()) ? "1":"0");	
		if (applyModeHighConfidenceAction != null) element.setAttribute("ApplyModeHighConfidenceAction", getOptApplyModeHighConfidenceActionValue());	
		if (lowConfidenceAction != null) element.setAttribute("LowConfidenceAction", getLowConfidenceActionValue());	
		if (lockLowConfidenceAction != null) element.setAttribute("LockLowConfidenceAction", (lockLowConfidenceAction.booleanValue()) ? "1":"0");	
		if (applyModeLowConfidenceAction != null) element.setAttribute("ApplyModeLowConfidenceAction", getOptApplyModeLowConfidenceActionValue());
		// Any children held by the base class are exported after the attributes, in the order
		// getChildren returns them.
		Vector v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the element straight to the stream. For example, enabled true, high action 2, low
	 * action 0 and namespace "agent" give <BASHBPESettings Enabled="1"
	 * HighConfidenceAction="BLOCK" LowConfidenceAction="IGNORE" NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {

			validate();
			StringBuffer strAttrs = new StringBuffer("<BASHBPESettings ");

			if (enabled != null) strAttrs.append("Enabled=").append((enabled.booleanValue() ? "\"1\" ":"\"0\" "));
			if (locked != null) strAttrs.append("Locked=").append((locked.booleanValue() ? "\"1\" ":"\"0\" "));
			if (highConfidenceAction != null) strAttrs.append("HighConfidenceAction=\"").append(getHighConfidenceActionValue()).append("\" ");
			if (lockHighConfidenceAction != null) strAttrs.append("LockHighConfidenceAction=").append((lockHighConfidenceAction.booleanValue() ? "\"1\" ":"\"0\" "));
			if (applyModeHighConfidenceAction != null) strAttrs.append("ApplyModeHighConfidenceAction=\"").append(getOptApplyModeHighConfidenceActionValue()).append("\" ");
			if (lowConfidenceAction != null) strAttrs.append("LowConfidenceAction=\"").append(getLowConfidenceActionValue()).append("\" ");
			if (lockLowConfidenceAction != null) strAttrs.append("LockLowConfidenceAction=").append((lockLowConfidenceAction.booleanValue() ? "\"1\" ":"\"0\" "));
			if (applyModeLowConfidenceAction != null) strAttrs.append("ApplyModeLowConfidenceAction=\"").append(getOptApplyModeLowConfidenceActionValue()).append("\" ");
			// A namespace that is null or only whitespace is left out.
			if (nameSpace != null && nameSpace.trim().length() > 0) strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// Each attribute ends with a space, and trim removes the last one; with no attributes
			// the text is just "<BASHBPESettings", which the "/>" below completes.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();

			// With no children the element is written self-closing; otherwise ">" is written, each
			// child serializes itself into the same stream, and a closing tag follows.
			if (cNum > 0) {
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
				os_for_xml_generating.write("</BASHBPESettings>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
