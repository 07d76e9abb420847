/*
 * Holds the settings for purging quarantined items as nullable fields: a purge on/off flag, an age
 * limit with its unit, a size-based purge flag with its size, and one apply mode (ADMIN or USER)
 * for each of those five settings. A null field means unset; the getDef* methods only report
 * defaults and never fill the fields. Values arrive from SAX attributes (initByAttributes) or a
 * DOM element (importFromElement) and leave as a DOM element (exportToElement) or as UTF-8 XML
 * text (doSerialize). Both output paths write only non-null fields, with booleans as "1"/"0" and
 * coded values as their symbolic names. The setOpt* methods refuse changes once the object is
 * readonly.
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

public class PurgeQuarantined extends AbstractSchema {
	/**
	 * Integer codes stored in ageUnits. getOptAgeUnitsValue and setOptAgeUnitsValue map them to
	 * and from the names used in XML: 0 is "PURGE_DAYS", 1 is "PURGE_MONTHS", 2 is "PURGE_YEARS".
	 */
	public static final Integer PURGE_DAYS = 0;

	public static final Integer PURGE_MONTHS = 1;

	public static final Integer PURGE_YEARS = 2;

	/**
	 * Integer codes shared by the five applyMode* fields. In XML, 0 is written as "ADMIN" and 1 as
	 * "USER".
	 */
	public static final Integer ADMIN = 0;

	public static final Integer USER = 1;

	private static final long serialVersionUID = 1L;

	/**
	 * Nullable so that unset can be told apart from false. When null, the flag is left out of both
	 * exportToElement and doSerialize output.
	 */
	private Boolean enablePurge;

	private Long ageLimit;

	private Integer ageUnits;

	private Boolean enablePurgeSize;

	private Long purgeSize;

	private Integer applyModeEnablePurge;

	private Integer applyModeAgeLimit;

	private Integer applyModeAgeUnits;

	private Integer applyModeEnablePurgeSize;

	private Integer applyModePurgeSize;

	/**
	 * The "agent" namespace is emitted as a NameSpace attribute by doSerialize only;
	 * exportToElement does not write it.
	 */
	public PurgeQuarantined() {
		super();
		this.nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "PurgeQuarantined";
	}

	/**
	 * Reports the default without storing it, so getOptEnablePurge still returns null until a
	 * value is set or imported.
	 */
	public Boolean getDefEnablePurge() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnablePurge() {
		return this.enablePurge;
	}

	public void setOptEnablePurge(Boolean value) {
		if (this.isReadonly()) {
			// The setters throw an Error, not an Exception. The catch (Exception) blocks in
			// initByAttributes therefore do not catch it, and it reaches the caller unwrapped.
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.enablePurge = value;
		}
	}

	/**
	 * Unlike the other defaults, this one creates a new Long on each call, so compare the results
	 * with equals, not ==.
	 */
	public Long getDefAgeLimit() {
		return new Long(90);
	}

	public Long getOptAgeLimit() {
		return this.ageLimit;
	}

	public void setOptAgeLimit(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.ageLimit = value;
		}
	}

	public Integer getDefAgeUnits() {
		return PurgeQuarantined.PURGE_DAYS;
	}

	public Integer getOptAgeUnits() {
		return this.ageUnits;
	}

	/**
	 * Turns the stored code into its XML name; for example, 1 yields "PURGE_MONTHS".
	 * setOptAgeUnits accepts any Integer, so a code such as 5 is only rejected here, as a
	 * ValidationException. That can happen during export.
	 */
	public String getOptAgeUnitsValue() throws ValidationException {
		if (this.ageUnits == null) {
			return null;
		} else {
			String s = null;
			switch (this.ageUnits.intValue()) {
			case 0:
				s = "PURGE_DAYS";
				break;
			case 1:
				s = "PURGE_MONTHS";
				break;
			case 2:
				s = "PURGE_YEARS";
				break;
			default:
				// The message carries the offending code, not a name, because the code has no
				// name.
				throw new ValidationException("PurgeQuarantined/AgeUnits: invalid attribute value:" + this.ageUnits.intValue() + "!");
			}
			return s;
		}
	}

	/**
	 * No range check here; an out-of-range code only surfaces later, when a *Value getter or an
	 * export call reads it.
	 */
	public void setOptAgeUnits(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.ageUnits = value;
		}
	}

	/**
	 * Inverse of getOptAgeUnitsValue. The match is exact and case-sensitive, so "purge_days" or "
	 * PURGE_DAYS" throws. A null value clears the field instead of failing.
	 */
	public void setOptAgeUnitsValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else if (value == null) {
			this.ageUnits = null;
		} else if ("PURGE_DAYS".equals(value)) {
			this.ageUnits = PurgeQuarantined.PURGE_DAYS;
		} else if ("PURGE_MONTHS".equals(value)) {
			this.ageUnits = PurgeQuarantined.PURGE_MONTHS;
		} else if ("PURGE_YEARS".equals(value)) {
			this.ageUnits = PurgeQuarantined.PURGE_YEARS;
		} else {
			throw new ValidationException("PurgeQuarantined/AgeUnits: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * Size-based purging defaults to off, while age-based purging (getDefEnablePurge) defaults to
	 * on.
	 */
	public Boolean getDefEnablePurgeSize() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnablePurgeSize() {
		return this.enablePurgeSize;
	}

	public void setOptEnablePurgeSize(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.enablePurgeSize = value;
		}
	}

	public Long getDefPurgeSize() {
		return new Long(50);
	}

	public Long getOptPurgeSize() {
		return this.purgeSize;
	}

	public void setOptPurgeSize(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.purgeSize = value;
		}
	}

	public Integer getDefApplyModeEnablePurge() {
		return PurgeQuarantined.ADMIN;
	}

	public Integer getOptApplyModeEnablePurge() {
		return this.applyModeEnablePurge;
	}

	/**
	 * Same code-to-name mapping as getOptAgeUnitsValue, but over the ADMIN/USER codes: 0 gives
	 * "ADMIN", 1 gives "USER", and any other code throws.
	 */
	public String getOptApplyModeEnablePurgeValue() throws ValidationException {
		if (this.applyModeEnablePurge == null) {
			return null;
		} else {
			String s = null;
			switch (this.applyModeEnablePurge.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("PurgeQuarantined/ApplyModeEnablePurge: invalid attribute value:" + this.applyModeEnablePurge.intValue() + "!");
			}
			return s;
		}
	}

	public void setOptApplyModeEnablePurge(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.applyModeEnablePurge = value;
		}
	}

	/**
	 * Accepts only the exact strings "ADMIN" and "USER"; null clears the field. The ApplyMode
	 * setters below follow the same rules for their own fields.
	 */
	public void setOptApplyModeEnablePurgeValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else if (value == null) {
			this.applyModeEnablePurge = null;
		} else if ("ADMIN".equals(value)) {
			this.applyModeEnablePurge = PurgeQuarantined.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModeEnablePurge = PurgeQuarantined.USER;
		} else {
			throw new ValidationException("PurgeQuarantined/ApplyModeEnablePurge: invalid attribute value:" + value + "!");
		}
	}

	public Integer getDefApplyModeAgeLimit() {
		return PurgeQuarantined.ADMIN;
	}

	public Integer getOptApplyModeAgeLimit() {
		return this.applyModeAgeLimit;
	}

	/**
	 * Mirrors getOptApplyModeEnablePurgeValue for the age-limit apply mode; only the error message
	 * prefix differs.
	 */
	public String getOptApplyModeAgeLimitValue() throws ValidationException {
		if (this.applyModeAgeLimit == null) {
			return null;
		} else {
			String s = null;
			switch (this.applyModeAgeLimit.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("PurgeQuarantined/ApplyModeAgeLimit: invalid attribute value:" + this.applyModeAgeLimit.intValue() + "!");
			}
			return s;
		}
	}

	public void setOptApplyModeAgeLimit(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.applyModeAgeLimit = value;
		}
	}

	public void setOptApplyModeAgeLimitValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else if (value == null) {
			this.applyModeAgeLimit = null;
		} else if ("ADMIN".equals(value)) {
			this.applyModeAgeLimit = PurgeQuarantined.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModeAgeLimit = PurgeQuarantined.USER;
		} else {
			throw new ValidationException("PurgeQuarantined/ApplyModeAgeLimit: invalid attribute value:" + value + "!");
		}
	}

	public Integer getDefApplyModeAgeUnits() {
		return PurgeQuarantined.ADMIN;
	}

	public Integer getOptApplyModeAgeUnits() {
		return this.applyModeAgeUnits;
	}

	/**
	 * The apply mode for AgeUnits uses the ADMIN/USER codes, not the PURGE_* codes held by
	 * ageUnits itself.
	 */
	public String getOptApplyModeAgeUnitsValue() throws ValidationException {
		if (this.applyModeAgeUnits == null) {
			return null;
		} else {
			String s = null;
			switch (this.applyModeAgeUnits.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("PurgeQuarantined/ApplyModeAgeUnits: invalid attribute value:" + this.applyModeAgeUnits.intValue() + "!");
			}
			return s;
		}
	}

	public void setOptApplyModeAgeUnits(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.applyModeAgeUnits = value;
		}
	}

	public void setOptApplyModeAgeUnitsValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else if (value == null) {
			this.applyModeAgeUnits = null;
		} else if ("ADMIN".equals(value)) {
			this.applyModeAgeUnits = PurgeQuarantined.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModeAgeUnits = PurgeQuarantined.USER;
		} else {
			throw new ValidationException("PurgeQuarantined/ApplyModeAgeUnits: invalid attribute value:" + value + "!");
		}
	}

	public Integer getDefApplyModeEnablePurgeSize() {
		return PurgeQuarantined.ADMIN;
	}

	public Integer getOptApplyModeEnablePurgeSize() {
		return this.applyModeEnablePurgeSize;
	}

	/**
	 * Maps applyModeEnablePurgeSize with the same 0/1 table as the other apply modes.
	 */
	public String getOptApplyModeEnablePurgeSizeValue() throws ValidationException {
		if (this.applyModeEnablePurgeSize == null) {
			return null;
		} else {
			String s = null;
			switch (this.applyModeEnablePurgeSize.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException(
						"PurgeQuarantined/ApplyModeEnablePurgeSize: invalid attribute value:" + this.applyModeEnablePurgeSize.intValue() + "!");
			}
			return s;
		}
	}

	public void setOptApplyModeEnablePurgeSize(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.applyModeEnablePurgeSize = value;
		}
	}

	public void setOptApplyModeEnablePurgeSizeValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else if (value == null) {
			this.applyModeEnablePurgeSize = null;
		} else if ("ADMIN".equals(value)) {
			this.applyModeEnablePurgeSize = PurgeQuarantined.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModeEnablePurgeSize = PurgeQuarantined.USER;
		} else {
			throw new ValidationException("PurgeQuarantined/ApplyModeEnablePurgeSize: invalid attribute value:" + value + "!");
		}
	}

	public Integer getDefApplyModePurgeSize() {
		return PurgeQuarantined.ADMIN;
	}

	public Integer getOptApplyModePurgeSize() {
		return this.applyModePurgeSize;
	}

	/**
	 * Last of the five identical apply-mode mappings. A new apply-mode field would need its own
	 * copy of this method and its setter, plus entries in all four import/export methods.
	 */
	public String getOptApplyModePurgeSizeValue() throws ValidationException {
		if (this.applyModePurgeSize == null) {
			return null;
		} else {
			String s = null;
			switch (this.applyModePurgeSize.intValue()) {
			case 0:
				s = "ADMIN";
				break;
			case 1:
				s = "USER";
				break;
			default:
				throw new ValidationException("PurgeQuarantined/ApplyModePurgeSize: invalid attribute value:" + this.applyModePurgeSize.intValue() + "!");
			}
			return s;
		}
	}

	public void setOptApplyModePurgeSize(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else {
			this.applyModePurgeSize = value;
		}
	}

	public void setOptApplyModePurgeSizeValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		} else if (value == null) {
			this.applyModePurgeSize = null;
		} else if ("ADMIN".equals(value)) {
			this.applyModePurgeSize = PurgeQuarantined.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModePurgeSize = PurgeQuarantined.USER;
		} else {
			throw new ValidationException("PurgeQuarantined/ApplyModePurgeSize: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * Fixed type code for this schema object; it does not depend on any field.
	 */
	public int getObjectType() {
		return 327946;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Fills fields from the attributes of a SAX start-element event. An absent attribute leaves
	 * its field unchanged, so values set earlier survive. Parsing stops at the first bad
	 * attribute, and fields already assigned before it keep their new values.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("EnablePurge");
			if (value != null) {
				// Only the exact string "1" means true; "0", "true" or any other text sets false
				// rather than failing.
				this.enablePurge = "1".equals(value);
			}
			value = attris.getValue("AgeLimit");
			if (value != null) {
				try {
					// Long.valueOf("90") gives 90. Text such as "90d" or "" throws
					// NumberFormatException, which is rethrown as a ValidationException naming the
					// attribute.
					this.ageLimit = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("PurgeQuarantined/AgeLimit: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("PurgeQuarantined/AgeLimit: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("AgeUnits");
			if (value != null) {
				// Goes through the string setter, so the name is checked against the PURGE_* names
				// and the readonly check applies. The plain field assignments for the booleans and
				// longs above skip that check.
				this.setOptAgeUnitsValue(value);
			}
			value = attris.getValue("EnablePurgeSize");
			if (value != null) {
				this.enablePurgeSize = "1".equals(value);
			}
			value = attris.getValue("PurgeSize");
			if (value != null) {
				try {
					this.purgeSize = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("PurgeQuarantined/PurgeSize: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("PurgeQuarantined/PurgeSize: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			// The five apply-mode attributes are read in the same order they are declared and
			// written by the export methods.
			value = attris.getValue("ApplyModeEnablePurge");
			if (value != null) {
				this.setOptApplyModeEnablePurgeValue(value);
			}
			value = attris.getValue("ApplyModeAgeLimit");
			if (value != null) {
				this.setOptApplyModeAgeLimitValue(value);
			}
			value = attris.getValue("ApplyModeAgeUnits");
			if (value != null) {
				this.setOptApplyModeAgeUnitsValue(value);
			}
			value = attris.getValue("ApplyModeEnablePurgeSize");
			if (value != null) {
				this.setOptApplyModeEnablePurgeSizeValue(value);
			}
			value = attris.getValue("ApplyModePurgeSize");
			if (value != null) {
				this.setOptApplyModePurgeSizeValue(value);
			}

		} catch (RuntimeException e) {
			// Any checked or runtime failure, including the ValidationExceptions thrown above, is
			// wrapped in a SAXException, the only checked exception this method may throw.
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
	 * DOM counterpart of initByAttributes, with the same parsing rules. Failures here surface
	 * directly as ValidationException instead of being wrapped in SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The element name must be exactly "PurgeQuarantined"; otherwise the call fails before any
		// field is touched.
		if (!"PurgeQuarantined".equals(element.getNodeName())) {
			throw new ValidationException("PurgeQuarantined: can't import element(" + element.getNodeName() + ")!");
		}
		
		String value;
		value = XMLHelper.getAttribute(element, "EnablePurge");
		if (value != null) {
			this.enablePurge = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "AgeLimit");
		if (value != null) {
			try {
				this.ageLimit = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("PurgeQuarantined/AgeLimit: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "AgeUnits");
		if (value != null) {
			this.setOptAgeUnitsValue(value);
		}
		value = XMLHelper.getAttribute(element, "EnablePurgeSize");
		if (value != null) {
			this.enablePurgeSize = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "PurgeSize");
		if (value != null) {
			try {
				this.purgeSize = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("PurgeQuarantined/PurgeSize: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ApplyModeEnablePurge");
		if (value != null) {
			this.setOptApplyModeEnablePurgeValue(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeAgeLimit");
		if (value != null) {
			this.setOptApplyModeAgeLimitValue(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeAgeUnits");
		if (value != null) {
			this.setOptApplyModeAgeUnitsValue(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModeEnablePurgeSize");
		if (value != null) {
			this.setOptApplyModeEnablePurgeSizeValue(value);
		}
		value = XMLHelper.getAttribute(element, "ApplyModePurgeSize");
		if (value != null) {
			this.setOptApplyModePurgeSizeValue(value);
		}

		return;
	}

	/**
	 * Builds a DOM element from the non-null fields, then appends each child's exported element.
	 * The coded fields go through the getOpt*Value methods, so an out-of-range code aborts the
	 * export with a ValidationException.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("PurgeQuarantined");

		if (this.enablePurge != null) {
			// Booleans are written as "1"/"0", matching what the import paths read back as true
			// and false.
			element.setAttribute("EnablePurge", this.enablePurge.booleanValue() ? "1" : "0");
		}
		if (this.ageLimit != null) {
			element.setAttribute("AgeLimit", this.ageLimit.toString());
		}
		if (this.ageUnits != null) {
			element.setAttribute("AgeUnits", this.getOptAgeUnitsValue());
		}
		if (this.enablePurgeSize != null) {
			element.setAttribute("EnablePurgeSize", this.enablePurgeSize.booleanValue() ? "1" : "0");
		}
		if (this.purgeSize != null) {
			element.setAttribute("PurgeSize", this.purgeSize.toString());
		}
		if (this.applyModeEnablePurge != null) {
			element.setAttribute("ApplyModeEnablePurge", this.getOptApplyModeEnablePurgeValue());
		}
		if (this.applyModeAgeLimit != null) {
			element.setAttribute("ApplyModeAgeLimit", this.getOptApplyModeAgeLimitValue());
		}
		if (this.applyModeAgeUnits != null) {
			element.setAttribute("ApplyModeAgeUnits", this.getOptApplyModeAgeUnitsValue());
		}
		if (this.applyModeEnablePurgeSize != null) {
			element.setAttribute("ApplyModeEnablePurgeSize", this.getOptApplyModeEnablePurgeSizeValue());
		}
		if (this.applyModePurgeSize != null) {
			element.setAttribute("ApplyModePurgeSize", this.getOptApplyModePurgeSizeValue());
		}
		
		// Children come from the base class; each one must implement Transportable, or the cast
		// fails with ClassCastException. They are appended in list order after all attributes are
		// set.
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes this object as XML text straight to the stream. It builds the start tag first, then
	 * either closes it empty or writes each child's serialization and an end tag. Attribute order
	 * is fixed. For example, enablePurge=true, ageLimit=90 and the "agent" namespace produce
	 * <PurgeQuarantined EnablePurge="1" AgeLimit="90" NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<PurgeQuarantined ");
			if (this.enablePurge != null) {
				// Here the quotes are part of the chosen literal, "\"1\" " or "\"0\" ", instead of
				// being appended around the value.
				strAttrs.append("EnablePurge=").append(this.enablePurge.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.ageLimit != null) {
				strAttrs.append("AgeLimit=\"").append(this.ageLimit.toString()).append("\" ");
			}
			if (this.ageUnits != null) {
				strAttrs.append("AgeUnits=\"").append(this.getOptAgeUnitsValue()).append("\" ");
			}
			if (this.enablePurgeSize != null) {
				strAttrs.append("EnablePurgeSize=").append(this.enablePurgeSize.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.purgeSize != null) {
				strAttrs.append("PurgeSize=\"").append(this.purgeSize.toString()).append("\" ");
			}
			if (this.applyModeEnablePurge != null) {
				strAttrs.append("ApplyModeEnablePurge=\"").append(this.getOptApplyModeEnablePurgeValue()).append("\" ");
			}
			if (this.applyModeAgeLimit != null) {
				strAttrs.append("ApplyModeAgeLimit=\"").append(this.getOptApplyModeAgeLimitValue()).append("\" ");
			}
			if (this.applyModeAgeUnits != null) {
				strAttrs.append("ApplyModeAgeUnits=\"").append(this.getOptApplyModeAgeUnitsValue()).append("\" ");
			}
			if (this.applyModeEnablePurgeSize != null) {
				strAttrs.append("ApplyModeEnablePurgeSize=\"").append(this.getOptApplyModeEnablePurgeSizeValue()).append("\" ");
			}
			if (this.applyModePurgeSize != null) {
				strAttrs.append("ApplyModePurgeSize=\"").append(this.getOptApplyModePurgeSizeValue()).append("\" ");
			}
			// A null or whitespace-only namespace is left out entirely rather than written as an
			// empty attribute.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// Each attribute was appended with a trailing space; trim removes the last one so the
			// tag can be closed directly. The tag is still open at this point.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether '>' was written, which decides between the self-closing form and a
			// separate end tag.
			boolean closed = false;

			Vector v = this.getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				// A single byte is written here; the ASCII character '>' is the same byte in
				// UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					// Children write into the same stream, nested between this start tag and the
					// end tag written below.
					t.doSerialize(os_for_xml_generating);
				}
			} 
			// With no children the element self-closes, e.g. <PurgeQuarantined EnablePurge="1"/>.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</PurgeQuarantined>".getBytes("UTF-8"));
			
		} catch (IOException e) {
			// Stream failures are turned into a ValidationException that keeps only the
			// IOException's message, so its stack trace is lost.
			throw new ValidationException(e.getMessage());
		}
	}

}
