/*
 * Holds a sender's subject text with an optional locked flag and an ADMIN/USER apply mode. It is
 * read from SAX attributes plus text content, from a DOM element, or through the Opt setters, and
 * written back by exportToElement or doSerialize. The subject text travels as element text, not as
 * an attribute, and locked is written as "1" or "0".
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SenderSubject extends AbstractSchema {
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the locked attribute was absent; getDeflocked reports FALSE, and that default is
	 * never put into this field by this class.
	 */
	private Boolean locked;
	private Integer applyMode;
	/**
	 * Element text, set by putTextContent during SAX parsing or from the text node on DOM import.
	 */
	private String content;

	public SenderSubject() {
		super();
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "SenderSubject";
	}

	public Boolean getDeflocked() {
		return Boolean.FALSE;
	}

	public Boolean getOptlocked() {
		return this.locked;
	}

	public void setOptlocked(Boolean value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.locked = value;
	}

	public Integer getDefApplyMode() {
		return SenderSubject.ADMIN;
	}

	public Integer getOptApplyMode() {
		return this.applyMode;
	}

	/**
	 * 0 maps to "ADMIN", 1 to "USER" and null to null; any other code, such as 3 stored through
	 * setOptApplyMode, throws ValidationException.
	 */
	public String getOptApplyModeValue() throws ValidationException {
		if (this.applyMode == null) {
			return null;
		}

		String result = null;
		switch (this.applyMode.intValue()) {
			case 0:
				result = "ADMIN";
				break;
			case 1:
				result = "USER";
				break;
			default:
				throw new ValidationException("SenderSubject/ApplyMode: invalid attribute value:" + applyMode.intValue() + "!");
		}
		return result;
	}

	public void setOptApplyMode(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyMode = value;
	}

	public void setOptApplyModeValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyMode = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			this.applyMode = SenderSubject.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyMode = SenderSubject.USER;
		} else {
			throw new ValidationException("SenderSubject/ApplyMode: invalid attribute value:" + value + "!");
		}
	}

	public String getOptContent() {
		return this.content;
	}

	public void setOptContent(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.content = value;
	}

	public int getObjectType() {
		return 327871;
	}

	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	/**
	 * Each call replaces the content, so if the parser delivers the text in several pieces only
	 * the last piece is kept.
	 */
	public void putTextContent(String tContent) throws SAXException {
		this.content = tContent;
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("locked");
			if (value != null) {
				// Only the exact string "1" means true; "true", "yes" or "0" all give FALSE.
				this.locked = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			value = attris.getValue("ApplyMode");
			if (value != null) {
				// The setter enforces the ADMIN/USER spelling and the readonly guard, whereas
				// locked above is assigned directly.
				this.setOptApplyModeValue(value);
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
	 * Checks the element name, then reads the same attributes as initByAttributes and takes the
	 * text through XMLHelper.getTextNode; a missing text node leaves content unchanged.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SenderSubject".equals(element.getNodeName())) {
			throw new ValidationException("SenderSubject: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "locked");
		if (value != null) {
			this.locked = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "ApplyMode");
		if (value != null) {
			this.setOptApplyModeValue(value);
		}

		Node childTextNode = XMLHelper.getTextNode(element);
		if (childTextNode != null) {
			this.content = childTextNode.getNodeValue();
		}
	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("SenderSubject");
		// Mirrors the import rule: TRUE writes "1" and FALSE writes "0".
		if (this.locked != null) {
			element.setAttribute("locked", this.locked.booleanValue() ? "1" : "0");
		}
		if (this.applyMode != null) {
			element.setAttribute("ApplyMode", this.getOptApplyModeValue());
		}

		// The text node is appended before any exported children.
		if (this.content != null) {
			Node textNode = doc.createTextNode(this.content);
			element.appendChild(textNode);
		}
		Vector<?> children = this.getChildren();

		for (int i = 0; i < children.size(); i++) {
			Transportable child = (Transportable) children.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the start tag with its attributes, then either the text content and end tag, or the
	 * children, or a self-closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<SenderSubject ");

			if (this.locked != null) {
				strAttrs.append("locked=").append(this.locked.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.applyMode != null) {
				strAttrs.append("ApplyMode=\"").append(this.getOptApplyModeValue()).append("\" ");
			}

			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The last attribute's trailing space is trimmed; when no attribute is set and the
			// namespace is blank, this writes just "<SenderSubject".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			StringBuffer strSimple = new StringBuffer(">");

			// Example: locked TRUE and content "Hi" give <SenderSubject locked="1"
			// NameSpace="agent">Hi</SenderSubject>; when content is set, getChildren is not
			// consulted.
			if (this.content != null) { // simple type content
				strSimple.append(AbstractSchema.checkXMLContent(this.content));
				strSimple.append("</SenderSubject>");
				os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
				return;
			}

			// Reached only when content is null; the element then either encloses its children or
			// closes itself.
			boolean closed = false;
			Vector<?> children = this.getChildren();
			int childCount = children.size();
			if (childCount > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < children.size(); i++) {
					Transportable child = (Transportable) children.get(i);
					child.doSerialize(os_for_xml_generating);
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SenderSubject>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// I/O failures become a ValidationException carrying only the message.
			throw new ValidationException(e.getMessage());
		}
	}

}
