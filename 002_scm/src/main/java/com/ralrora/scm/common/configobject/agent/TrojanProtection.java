/*
 * Holds the trojan-protection settings for the agent namespace: three optional on/off flags and an
 * optional text, each left null until it is set or read in. Values arrive by one of two routes:
 * initByAttributes from SAX attributes, or importFromElement from a DOM element. They leave by one
 * of two routes: exportToElement builds a DOM element, and doSerialize writes XML bytes to a
 * stream. After setReadonly, every setter throws an Error instead of changing state. The getDef
 * methods only report defaults and never fill the fields.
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

public class TrojanProtection extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	private Boolean enable;
	private Boolean promptUser;
	private String additionalText;
	private Boolean autoTerminate;

	public TrojanProtection() {
		super();
		// Only doSerialize writes this value, as a NameSpace attribute; exportToElement leaves it
		// out.
		this.nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "TrojanProtection";
	}

	/**
	 * Default for the flag, used when the stored value is null; getOptEnable still returns null in
	 * that case.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return this.enable;
	}

	/**
	 * Throws java.lang.Error rather than a checked exception when the object is read-only, so
	 * callers cannot catch it as an Exception.
	 */
	public void setOptEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.enable = value;
	}

	public Boolean getDefPromptUser() {
		return Boolean.TRUE;
	}

	public Boolean getOptPromptUser() {
		return this.promptUser;
	}

	public void setOptPromptUser(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.promptUser = value;
	}

	public String getOptAdditionalText() {
		return this.additionalText;
	}

	/**
	 * A null value removes the attribute on the next export, because both export paths skip null
	 * fields.
	 */
	public void setOptAdditionalText(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.additionalText = value;
	}

	/**
	 * Unlike the other two flags, this one defaults to off.
	 */
	public Boolean getDefAutoTerminate() {
		return Boolean.FALSE;
	}

	public Boolean getOptAutoTerminate() {
		return this.autoTerminate;
	}

	public void setOptAutoTerminate(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.autoTerminate = value;
	}

	public int getObjectType() {
		return 328008;
	}

	/**
	 * No cross-field rules apply, so the validate() calls made before export never fail for this
	 * type.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// No Related Sons

	}

	public void putTextContent(String tContent) throws SAXException {
		// No TextContent
	}

	/**
	 * Only the exact string "1" gives true; "0", "true" or any other text gives false. An absent
	 * attribute leaves the field as it was. Any failure is wrapped in SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				this.enable = "1".equals(value) ? true : false;
			}
			value = attris.getValue("PromptUser");
			if (value != null) {
				this.promptUser = "1".equals(value) ? true : false;
			}
			value = attris.getValue("AdditionalText");
			if (value != null) {
				this.additionalText = value;
			}
			value = attris.getValue("AutoTerminate");
			if (value != null) {
				this.autoTerminate = "1".equals(value) ? true : false;
			}

		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
		// No Children
	}

	/**
	 * Rejects elements not named TrojanProtection before reading any attribute, so a wrong element
	 * changes nothing. The flags decode by the same "1" rule as initByAttributes.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"TrojanProtection".equals(element.getNodeName())) {
			throw new ValidationException("TrojanProtection: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "PromptUser");
		if (value != null) {
			this.promptUser = "1".equals(value) ? true : false;
		}
		value = XMLHelper.getAttribute(element, "AdditionalText");
		if (value != null) {
			this.additionalText = value;
		}
		value = XMLHelper.getAttribute(element, "AutoTerminate");
		if (value != null) {
			this.autoTerminate = "1".equals(value) ? true : false;
		}

	}

	/**
	 * Booleans are written as "1" or "0", so a round trip through importFromElement keeps their
	 * values. A null field leaves its attribute out, so it reads back as null.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("TrojanProtection");
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		if (this.promptUser != null) {
			element.setAttribute("PromptUser", this.promptUser.booleanValue() ? "1" : "0");
		}
		if (this.additionalText != null) {
			// The text is passed as is; the DOM serializer that writes the document later handles
			// escaping, unlike the hand-built string in doSerialize.
			element.setAttribute("AdditionalText", this.additionalText);
		}
		if (this.autoTerminate != null) {
			element.setAttribute("AutoTerminate", this.autoTerminate.booleanValue() ? "1" : "0");
		}
		Vector< ? > v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Builds the start tag as a string with a trailing space after each attribute, then trims it
	 * before writing. For example, enable=true with no other fields and no children gives
	 * <TrojanProtection Enable="1" NameSpace="agent"/>. With children, it writes ">", each child's
	 * own serialization and then a closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<TrojanProtection ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (this.promptUser != null) {
				strAttrs.append("PromptUser=").append(this.promptUser.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (this.additionalText != null) {
				// The free text goes through checkXMLContent because it is written straight into
				// an attribute value; the fixed "1" or "0" flags and the namespace are not.
				strAttrs.append("AdditionalText=\"").append(checkXMLContent(this.additionalText)).append("\" ");
			}

			if (this.autoTerminate != null) {
				strAttrs.append("AutoTerminate=").append(this.autoTerminate.booleanValue() ? "\"1\" " : "\"0\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			// The trim drops the trailing space of the last attribute, so the self-closing "/>"
			// follows it directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector< ? > v = getChildren();
			int cNum = v.size();
			if (cNum > 0) {
				os_for_xml_generating.write((byte) '>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</TrojanProtection>".getBytes("UTF-8"));
			}
		} catch (IOException ex) {
			// Only the IOException message is kept, so the original stack trace is lost in the
			// ValidationException.
			throw new ValidationException(ex.getMessage());
		}
	}

}
