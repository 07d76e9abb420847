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

/**
 * Schema object for one HiReqSetting element with two optional attributes, Cancelable and Mode. It
 * has no children and no text content, so it is always written as an empty element.
 */
public class HiReqSetting extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	/**
	 * Mode code that is sent as "NORMAL". The only other accepted code is TEST (1). Any other
	 * stored Integer fails when it is turned into a string for transport.
	 */
	public static final Integer NORMAL = 0;

	public static final Integer TEST = 1;

	private Boolean cancelable;

	private Integer mode;

	/**
	 * Constructor
	 */
	public HiReqSetting() {
		super();
		// Set here so that doSerialize writes NameSpace="agent" unless a caller changes it.
		this.nameSpace = "agent";
	}

	/**
	 * Get the name of the schema object type.
	 * @return String.
	 */
	public String getObjectTypeName() {
		return "HiReqSetting";
	}

	/**
	 * Get Cancelable's Default Value
	 * @return Boolean
	 */
	public Boolean getDefCancelable() {
		return (Boolean.FALSE);
	}

	/**
	 * Get Cancelable 's value
	 * @return Boolean
	 */
	public Boolean getOptCancelable() {
		return this.cancelable;
	}

	/**
	 * Set Cancelable 's value.
	 * @param Cancelable
	 */
	public void setOptCancelable(Boolean Cancelable) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.cancelable = Cancelable;
	}

	/**
	 * Get Mode's Default Value
	 * @return Integer
	 */
	public Integer getDefMode() {
		return (NORMAL);
	}

	/**
	 * Get Mode 's value
	 * @return Integer
	 */
	public Integer getOptMode() {
		return this.mode;
	}

	/**
	 * Get Mode 's value (as string).
	 * Please note that the value only should be used to transport(XML CONFIG) between modules.
	 * @return String
	 */
	public String getOptModeValue() throws ValidationException {
		// An unset mode gives null, so both export paths leave out the Mode attribute instead of
		// writing a default.
		if (this.mode == null) {
			return (null);
		}
		String tempStr = null;
		switch (this.mode.intValue()) {
		case 0:
			tempStr = "NORMAL";
			break;
		case 1:
			tempStr = "TEST";
			break;
		// setOptMode accepts any Integer, so a bad code such as 2 only shows up here, at export
		// time.
		default:
			throw new ValidationException("HiReqSetting/Mode: invalid attribute value:" + this.mode.intValue() + "!");
		}
		return (tempStr);
	}

	/**
	 * Set Mode 's value.
	 * @param Mode
	 */
	public void setOptMode(Integer Mode) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.mode = Mode;
	}

	/**
	 * Set Mode 's value.(in String)
	 * Please note that the value only should be used to transport(XML CONFIG) between modules.
	 * @param modeV
	 */
	public void setOptModeValue(String modeV) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// A null string clears the mode. Any string other than "NORMAL" or "TEST" is rejected, and
		// the match is case-sensitive, so "normal" fails.
		if (modeV == null) {
			this.mode = null;
			return;
		}
		if ("NORMAL".equals(modeV)) {
			this.mode = 0;

		} else if ("TEST".equals(modeV)) {
			this.mode = 1;

		} else {
			throw new ValidationException("HiReqSetting/Mode: invalid attribute value:" + modeV + "!");
		}
	}

	/**
	 * Get schema object's type by Integer data.
	 * @return int
	 */
	public int getObjectType() {
		// Type key that HiRequirement uses to register this class as a child group.
		return (328162);
	}

	/**
	 * Validation.
	 * Attribute-Validation:
	 * Element-Validation: If there is (are) required Element(s) without any definition, than mark it!
	 * @throws ValidationException.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Place son's node when parsing a XML stream.
	 * @param sonObject
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Nothing to do here, for there is no son for this schema
	}

	/**
	 * Deal with the text-content when parsing a XML stream.
	 * @param tContent
	 * @throws SAXException
	 */
	public void putTextContent(String tContent) throws SAXException {
		// Nothing to do here, for it doesn't have a text-content!
	}

	/**
	 * Initialize by parsing element's attributes when parsing a XML stream.
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String tempAttrValue;
			tempAttrValue = attris.getValue("Cancelable");
			if (tempAttrValue != null) {
				// Only "1" means true. Any other present value, such as "true" or "0", stores
				// false, not null.
				this.cancelable = "1".equals(tempAttrValue);
			}
			tempAttrValue = attris.getValue("Mode");
			if (tempAttrValue != null) {
				// Goes through the setter so an unknown Mode text is rejected. This also throws
				// Error if the object is readonly.
				this.setOptModeValue(tempAttrValue);
			}
		} catch (Exception ex) {
			// Wraps both ValidationException and the readonly Error so the SAX parse fails.
			throw new SAXException(ex);
		}
	}

	/**
	 * Set this object to readonly.
	 * Attention: After the schema object is set to readonly, its any set
	 * operation will be disabled!
	 */
	public void setReadonly() {
		super.setReadonly();

	}

	/**
	 * Check the integrity of this schemaObject and its children.
	 * 
	 * @throws SAXException
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Initialize by importing data from an XML element
	 * 
	 * @param element
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"HiReqSetting".equals(element.getNodeName())) {
			throw new ValidationException("HiReqSetting: can't import element(" + element.getNodeName() + ")!");
		}
		String attrStr = null;
		attrStr = XMLHelper.getAttribute(element, "Cancelable");
		if (attrStr != null) {
			// Same "1"-only rule as the SAX path, so both import routes give the same value.
			this.cancelable = "1".equals(attrStr);
		}
		attrStr = XMLHelper.getAttribute(element, "Mode");
		if (attrStr != null) {
			this.setOptModeValue(attrStr);
		}
	}

	/**
	 * Export this schemaObject to an XML element
	 * 
	 * @param doc
	 * @throws ValidationException
	 * @return An org.w3c.dom.Element object contains all the data inside the
	 *         schemaObject
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("HiReqSetting");
		if (this.cancelable != null) {
			element.setAttribute("Cancelable", this.cancelable.booleanValue() ? "1" : "0");
		}
		if (this.mode != null) {
			element.setAttribute("Mode", this.getOptModeValue());
		}
		// This list is always empty for this class, because the constructor registers no child
		// group.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Serialize the object into XML format and output into a OutputStream.
	 * @param os_for_xml_generating
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<HiReqSetting ");

			if (this.cancelable != null) {
				// The booleans are written as "1" and "0", which matches the "1"-only test on
				// import.
				strAttrs.append("Cancelable=").append(this.cancelable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.mode != null) {
				strAttrs.append("Mode=\"").append(this.getOptModeValue()).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// trim removes the trailing space left by the last attribute, so for example
			// <HiReqSetting Mode="TEST" NameSpace="agent"/> is written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			//Serialize Son-Objects of this element (No text content for this element!)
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
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</HiReqSetting>".getBytes("UTF-8"));
			}
		} catch (IOException ex) {
			// Only the message is kept, so the IOException cause is lost.
			throw new ValidationException(ex.getMessage());
		}
	}
}
