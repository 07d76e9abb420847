/*
 * Holds one SMTP sender configuration as optional fields: a port, a server name, a user name, two
 * password strings and a reverse path, each paired with an integer apply mode that is ADMIN (0) or
 * USER (1). Values arrive by three routes: SAX attributes in initByAttributes, a DOM element in
 * importFromElement, or the Opt setters. They leave through exportToElement as a DOM element or
 * through doSerialize as UTF-8 XML bytes. Every field starts null, and a null field is left out by
 * both export paths. Once setReadonly has been called, each Opt setter throws an Error instead of
 * storing.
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

/**
 * Relies on AbstractSchema for the readonly flag, the nameSpace field, getChildren and the static
 * checkXMLContent used below.
 */
public class SenderSmtp extends AbstractSchema {
	/**
	 * The two legal apply-mode codes; every ApplyMode field holds one of these, or null when the
	 * attribute was never given.
	 */
	public static final Integer ADMIN = 0;
	public static final Integer USER = 1;
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the SmtpPort attribute is absent; getDefSmtpPort reports 25 separately, and that
	 * default is never put into this field by this class.
	 */
	private Long smtpPort;
	private Integer applyModeSmtpPort;
	private String serverName;
	private Integer applyModeServerName;
	private String userName;
	private Integer applyModeUserName;
	private String password;
	/**
	 * Stored, imported and exported like password, under the attribute name Password2, and never
	 * compared with it here.
	 */
	private String password2;
	private Integer applyModePassword;
	private String reversePath;
	private Integer applyModeReversePath;

	/**
	 * The namespace set here is what doSerialize writes as the NameSpace attribute.
	 */
	public SenderSmtp() {
		super();
		nameSpace = "agent";
	}

	public String getObjectTypeName() {
		return "SenderSmtp";
	}

	/**
	 * Only reports the default; getOptSmtpPort still returns null when no port was set.
	 */
	public Long getDefSmtpPort() {
		return 25L;
	}

	public Long getOptSmtpPort() {
		return this.smtpPort;
	}

	public void setOptSmtpPort(Long value) {
		// Every Opt setter starts with this guard; Error is not an Exception, so callers that
		// catch Exception will not stop it.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.smtpPort = value;
	}

	public Integer getDefApplyModeSmtpPort() {
		return SenderSmtp.ADMIN;
	}

	public Integer getOptApplyModeSmtpPort() {
		return this.applyModeSmtpPort;
	}

	/**
	 * Turns the stored code into its attribute text: 0 gives "ADMIN", 1 gives "USER", null gives
	 * null, and any other number, such as 2 stored through setOptApplyModeSmtpPort, throws here
	 * rather than when it was stored.
	 */
	public String getOptApplyModeSmtpPortValue() throws ValidationException {
		if (this.applyModeSmtpPort == null) {
			return null;
		}

		String result = null;
		switch (this.applyModeSmtpPort.intValue()) {
			case 0:
				result = "ADMIN";
				break;
			case 1:
				result = "USER";
				break;
			default:
				throw new ValidationException("SenderSmtp/ApplyModeSmtpPort: invalid attribute value:" + applyModeSmtpPort.intValue() + "!");
		}
		return result;
	}

	/**
	 * Stores the integer with no range check, so an out-of-range code is caught only later, when
	 * getOptApplyModeSmtpPortValue runs during export.
	 */
	public void setOptApplyModeSmtpPort(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModeSmtpPort = value;
	}

	/**
	 * Inverse of getOptApplyModeSmtpPortValue: the match is exact and case-sensitive, so "admin"
	 * or " ADMIN" is rejected, while null clears the mode.
	 */
	public void setOptApplyModeSmtpPortValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		// Null is accepted so an absent attribute can be represented; both export paths then omit
		// it.
		if (value == null) {
			this.applyModeSmtpPort = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			this.applyModeSmtpPort = SenderSmtp.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModeSmtpPort = SenderSmtp.USER;
		} else {
			throw new ValidationException("SenderSmtp/ApplyModeSmtpPort: invalid attribute value:" + value + "!");
		}
	}

	public String getOptServerName() {
		return this.serverName;
	}

	public void setOptServerName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.serverName = value;
	}

	public Integer getDefApplyModeServerName() {
		return SenderSmtp.ADMIN;
	}

	public Integer getOptApplyModeServerName() {
		return this.applyModeServerName;
	}

	/**
	 * Same mapping as the port's apply mode, 0 to "ADMIN" and 1 to "USER", with this attribute's
	 * name in the error message.
	 */
	public String getOptApplyModeServerNameValue() throws ValidationException {
		if (this.applyModeServerName == null) {
			return null;
		}

		String result = null;
		switch (this.applyModeServerName.intValue()) {
			case 0:
				result = "ADMIN";
				break;
			case 1:
				result = "USER";
				break;
			default:
				throw new ValidationException("SenderSmtp/ApplyModeServerName: invalid attribute value:" + applyModeServerName.intValue() + "!");
		}
		return result;
	}

	public void setOptApplyModeServerName(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModeServerName = value;
	}

	/**
	 * Parses the same two exact strings as the other Value setters; all five apply modes share the
	 * ADMIN and USER codes.
	 */
	public void setOptApplyModeServerNameValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyModeServerName = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			this.applyModeServerName = SenderSmtp.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModeServerName = SenderSmtp.USER;
		} else {
			throw new ValidationException("SenderSmtp/ApplyModeServerName: invalid attribute value:" + value + "!");
		}
	}

	public String getOptUserName() {
		return this.userName;
	}

	public void setOptUserName(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.userName = value;
	}

	public Integer getDefApplyModeUserName() {
		return SenderSmtp.ADMIN;
	}

	public Integer getOptApplyModeUserName() {
		return this.applyModeUserName;
	}

	public String getOptApplyModeUserNameValue() throws ValidationException {
		if (this.applyModeUserName == null) {
			return null;
		}

		String result = null;
		switch (this.applyModeUserName.intValue()) {
			case 0:
				result = "ADMIN";
				break;
			case 1:
				result = "USER";
				break;
			default:
				throw new ValidationException("SenderSmtp/ApplyModeUserName: invalid attribute value:" + applyModeUserName.intValue() + "!");
		}
		return result;
	}

	public void setOptApplyModeUserName(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModeUserName = value;
	}

	public void setOptApplyModeUserNameValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyModeUserName = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			this.applyModeUserName = SenderSmtp.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModeUserName = SenderSmtp.USER;
		} else {
			throw new ValidationException("SenderSmtp/ApplyModeUserName: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * Both password strings are stored as given and written back unchanged by exportToElement;
	 * doSerialize passes them through checkXMLContent.
	 */
	public String getOptPassword() {
		return this.password;
	}

	public void setOptPassword(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.password = value;
	}

	public String getOptPassword2() {
		return this.password2;
	}

	public void setOptPassword2(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.password2 = value;
	}

	public Integer getDefApplyModePassword() {
		return SenderSmtp.ADMIN;
	}

	public Integer getOptApplyModePassword() {
		return this.applyModePassword;
	}

	public String getOptApplyModePasswordValue() throws ValidationException {
		if (this.applyModePassword == null) {
			return null;
		}

		String result = null;
		switch (this.applyModePassword.intValue()) {
			case 0:
				result = "ADMIN";
				break;
			case 1:
				result = "USER";
				break;
			default:
				throw new ValidationException("SenderSmtp/ApplyModePassword: invalid attribute value:" + applyModePassword.intValue() + "!");
		}
		return result;
	}

	public void setOptApplyModePassword(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModePassword = value;
	}

	public void setOptApplyModePasswordValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyModePassword = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			this.applyModePassword = SenderSmtp.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModePassword = SenderSmtp.USER;
		} else {
			throw new ValidationException("SenderSmtp/ApplyModePassword: invalid attribute value:" + value + "!");
		}
	}

	public String getOptReversePath() {
		return this.reversePath;
	}

	public void setOptReversePath(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.reversePath = value;
	}

	public Integer getDefApplyModeReversePath() {
		return SenderSmtp.ADMIN;
	}

	public Integer getOptApplyModeReversePath() {
		return this.applyModeReversePath;
	}

	public String getOptApplyModeReversePathValue() throws ValidationException {
		if (this.applyModeReversePath == null) {
			return null;
		}

		String result = null;
		switch (this.applyModeReversePath.intValue()) {
			case 0:
				result = "ADMIN";
				break;
			case 1:
				result = "USER";
				break;
			default:
				throw new ValidationException("SenderSmtp/ApplyModeReversePath: invalid attribute value:" + applyModeReversePath.intValue() + "!");
		}
		return result;
	}

	public void setOptApplyModeReversePath(Integer value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		this.applyModeReversePath = value;
	}

	public void setOptApplyModeReversePathValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			this.applyModeReversePath = null;
			return;
		}

		if ("ADMIN".equals(value)) {
			this.applyModeReversePath = SenderSmtp.ADMIN;
		} else if ("USER".equals(value)) {
			this.applyModeReversePath = SenderSmtp.USER;
		} else {
			throw new ValidationException("SenderSmtp/ApplyModeReversePath: invalid attribute value:" + value + "!");
		}
	}

	/**
	 * Fixed type code for this schema class, different from the one SenderSubject returns.
	 */
	public int getObjectType() {
		return 327866;
	}

	/**
	 * Checks no rules across fields, so both export paths accept any mix of set and unset fields.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Incoming child objects are not stored here; exportToElement and doSerialize still write
	 * whatever getChildren returns.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Fills fields from SAX start-element attributes; a missing attribute leaves the current value
	 * untouched, so calling this on an object already in use merges rather than resets.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Attribute names are case-sensitive and match the ones the export paths write, e.g.
			// "SmtpPort", not "smtpPort".
			String value = attris.getValue("SmtpPort");
			if (value != null) {
				try {
					// Long.valueOf rejects "abc" or "25 " with NumberFormatException, which
					// becomes a ValidationException here and then a SAXException in the outer
					// catch.
					this.smtpPort = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SenderSmtp/SmtpPort: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SenderSmtp/SmtpPort: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("ApplyModeSmtpPort");
			if (value != null) {
				// Goes through the setter so the ADMIN/USER text is checked, which also applies
				// the readonly guard; the plain string fields below are assigned directly and skip
				// that guard.
				this.setOptApplyModeSmtpPortValue(value);
			}

			value = attris.getValue("ServerName");
			if (value != null) {
				this.serverName = value;
			}

			value = attris.getValue("ApplyModeServerName");
			if (value != null) {
				this.setOptApplyModeServerNameValue(value);
			}

			value = attris.getValue("UserName");
			if (value != null) {
				this.userName = value;
			}

			value = attris.getValue("ApplyModeUserName");
			if (value != null) {
				this.setOptApplyModeUserNameValue(value);
			}

			value = attris.getValue("Password");
			if (value != null) {
				this.password = value;
			}

			value = attris.getValue("Password2");
			if (value != null) {
				this.password2 = value;
			}

			value = attris.getValue("ApplyModePassword");
			if (value != null) {
				this.setOptApplyModePasswordValue(value);
			}

			value = attris.getValue("ReversePath");
			if (value != null) {
				this.reversePath = value;
			}

			value = attris.getValue("ApplyModeReversePath");
			if (value != null) {
				this.setOptApplyModeReversePathValue(value);
			}

		} catch (RuntimeException e) {
			// Both catches wrap in SAXException so the parser sees one exception type; an Error
			// from a readonly setter passes through both.
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Only delegates; after this call the Opt setters refuse changes.
	 */
	public void setReadonly() {
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Rejects any element whose node name is not exactly "SenderSmtp", e.g. one named
	 * "SenderSubject".
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SenderSmtp".equals(element.getNodeName())) {
			throw new ValidationException("SenderSmtp: can't import element(" + element.getNodeName() + ")!");
		}
		// Reads attributes through XMLHelper instead of SAX Attributes, in the same order and with
		// the same per-field rules as initByAttributes, but a bad value surfaces as
		// ValidationException, not SAXException.
		String value = XMLHelper.getAttribute(element, "SmtpPort");
		if (value != null) {
			try {
				this.smtpPort = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SenderSmtp/SmtpPort: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "ApplyModeSmtpPort");
		if (value != null) {
			this.setOptApplyModeSmtpPortValue(value);
		}

		value = XMLHelper.getAttribute(element, "ServerName");
		if (value != null) {
			this.serverName = value;
		}

		value = XMLHelper.getAttribute(element, "ApplyModeServerName");
		if (value != null) {
			this.setOptApplyModeServerNameValue(value);
		}

		value = XMLHelper.getAttribute(element, "UserName");
		if (value != null) {
			this.userName = value;
		}

		value = XMLHelper.getAttribute(element, "ApplyModeUserName");
		if (value != null) {
			this.setOptApplyModeUserNameValue(value);
		}

		value = XMLHelper.getAttribute(element, "Password");
		if (value != null) {
			this.password = value;
		}

		value = XMLHelper.getAttribute(element, "Password2");
		if (value != null) {
			this.password2 = value;
		}

		value = XMLHelper.getAttribute(element, "ApplyModePassword");
		if (value != null) {
			this.setOptApplyModePasswordValue(value);
		}

		value = XMLHelper.getAttribute(element, "ReversePath");
		if (value != null) {
			this.reversePath = value;
		}

		value = XMLHelper.getAttribute(element, "ApplyModeReversePath");
		if (value != null) {
			this.setOptApplyModeReversePathValue(value);
		}

	}

	/**
	 * Validates first, then builds one element with an attribute for each non-null field, and
	 * appends the exported form of each child in order.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		Element element = doc.createElement("SenderSmtp");
		if (this.smtpPort != null) {
			element.setAttribute("SmtpPort", this.smtpPort.toString());
		}
		if (this.applyModeSmtpPort != null) {
			// Goes through the Value getter so an out-of-range code stops the export with
			// ValidationException instead of writing a number.
			element.setAttribute("ApplyModeSmtpPort", this.getOptApplyModeSmtpPortValue());
		}
		if (this.serverName != null) {
			element.setAttribute("ServerName", this.serverName);
		}
		if (this.applyModeServerName != null) {
			element.setAttribute("ApplyModeServerName", this.getOptApplyModeServerNameValue());
		}
		if (this.userName != null) {
			element.setAttribute("UserName", this.userName);
		}
		if (this.applyModeUserName != null) {
			element.setAttribute("ApplyModeUserName", this.getOptApplyModeUserNameValue());
		}
		if (this.password != null) {
			element.setAttribute("Password", this.password);
		}
		if (this.password2 != null) {
			element.setAttribute("Password2", this.password2);
		}
		if (this.applyModePassword != null) {
			element.setAttribute("ApplyModePassword", this.getOptApplyModePasswordValue());
		}
		if (this.reversePath != null) {
			element.setAttribute("ReversePath", this.reversePath);
		}
		if (this.applyModeReversePath != null) {
			element.setAttribute("ApplyModeReversePath", this.getOptApplyModeReversePathValue());
		}

		// Each child must implement Transportable; the cast fails otherwise.
		Vector<?> children = this.getChildren();

		for (int i = 0; i < children.size(); i++) {
			Transportable child = (Transportable) children.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}

	/**
	 * Writes the element straight to the stream as UTF-8 without building a DOM; unlike
	 * exportToElement it also writes a NameSpace attribute.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();

			// Every attribute is appended with a trailing space; trim later removes the last one
			// before the tag is closed.
			StringBuffer strAttrs = new StringBuffer("<SenderSmtp ");

			if (this.smtpPort != null) {
				strAttrs.append("SmtpPort=\"").append(this.smtpPort.toString()).append("\" ");
			}
			if (this.applyModeSmtpPort != null) {
				strAttrs.append("ApplyModeSmtpPort=\"").append(this.getOptApplyModeSmtpPortValue()).append("\" ");
			}
			if (this.serverName != null) {
				// String fields go through checkXMLContent before being placed between the quotes;
				// the port and the apply-mode names are appended as they are.
				strAttrs.append("ServerName=\"").append(AbstractSchema.checkXMLContent(this.serverName)).append("\" ");
			}
			if (this.applyModeServerName != null) {
				strAttrs.append("ApplyModeServerName=\"").append(this.getOptApplyModeServerNameValue()).append("\" ");
			}
			if (this.userName != null) {
				strAttrs.append("UserName=\"").append(AbstractSchema.checkXMLContent(this.userName)).append("\" ");
			}
			if (this.applyModeUserName != null) {
				strAttrs.append("ApplyModeUserName=\"").append(this.getOptApplyModeUserNameValue()).append("\" ");
			}
			if (this.password != null) {
				strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(this.password)).append("\" ");
			}
			if (this.password2 != null) {
				strAttrs.append("Password2=\"").append(AbstractSchema.checkXMLContent(this.password2)).append("\" ");
			}
			if (this.applyModePassword != null) {
				strAttrs.append("ApplyModePassword=\"").append(this.getOptApplyModePasswordValue()).append("\" ");
			}
			if (this.reversePath != null) {
				strAttrs.append("ReversePath=\"").append(AbstractSchema.checkXMLContent(this.reversePath)).append("\" ");
			}
			if (this.applyModeReversePath != null) {
				strAttrs.append("ApplyModeReversePath=\"").append(this.getOptApplyModeReversePathValue()).append("\" ");
			}

			// The constructor sets "agent", so NameSpace="agent" is written unless the field is
			// changed to null or blank.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// Example: port 25 and server "mail" with nothing else set gives <SenderSmtp
			// SmtpPort="25" ServerName="mail" NameSpace="agent" with the final space trimmed,
			// followed by "/>" when there are no children.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> children = this.getChildren();
			int childCount = children.size();
			// With children, the start tag is closed with '>' and each child writes itself in
			// order before the end tag; with none, the element closes itself.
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
				os_for_xml_generating.write("</SenderSmtp>".getBytes("UTF-8"));
			}

		} catch (IOException e) {
			// An I/O failure is reported as a ValidationException carrying only the message, and
			// the stream may already hold part of the element.
			throw new ValidationException(e.getMessage());
		}
	}

}
