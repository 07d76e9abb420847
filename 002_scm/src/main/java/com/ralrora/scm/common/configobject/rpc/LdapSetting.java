/*
 * Holds the settings for reaching an LDAP server (host, port, search base, bind account, password,
 * search filter and an SSL flag) and converts them to and from XML under the element name
 * LdapSetting. Values arrive either from SAX attributes through initByAttributes or from a DOM
 * element through importFromElement. They leave either as a DOM element through exportToElement or
 * as UTF-8 text written by doSerialize, and both output paths call validate first, so an object
 * without LdapServer cannot be written. Setters refuse changes once the inherited read-only flag
 * is set, while the two import paths assign fields directly without that check.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class LdapSetting extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * Required; validate and both import paths reject a null value.
	 */
	private String ldapServer;
	/**
	 * Null means the attribute was absent; the default from getDefPortNumber is never stored here,
	 * so callers must fall back to it themselves.
	 */
	private Integer portNumber;
	private String searchBase;
	private String authAccount;
	private String password;
	private String filter;
	/**
	 * Null means absent; when present, true is written to XML as "1" and false as "0".
	 */
	private Boolean useSSL;

	public LdapSetting() {
		// Sets the inherited namespace, which doSerialize writes out as a NameSpace attribute but
		// exportToElement does not.
		nameSpace = "rpc";
	}

	public String getObjectTypeName() {
		return "LdapSetting";
	}

	/**
	 * <pre>
	 * From attribute 'LdapServer', required
	 * </pre>
	 */
	public String getLdapServer() {
		return ldapServer;
	}

	public void setLdapServer(String value) {
		// Every setter in this class throws an Error, not an Exception, once setReadonly has been
		// called, so a plain catch (Exception) block will not intercept it.
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.ldapServer = value;
	}

	/**
	 * Default value for optional attribute 'PortNumber'
	 * 
	 * @return 389
	 */
	public Integer getDefPortNumber() {
		return 389;
	}

	/**
	 * <pre>
	 * From attribute 'PortNumber', optional, default:389
	 * </pre>
	 */
	public Integer getOptPortNumber() {
		// Returns null when the attribute was never set; the effective port in that case is the
		// value of getDefPortNumber.
		return this.portNumber;
	}

	public void setOptPortNumber(Integer value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.portNumber = value;
	}

	/**
	 * <pre>
	 * From attribute 'SearchBase', optional
	 * </pre>
	 */
	public String getOptSearchBase() {
		return this.searchBase;
	}

	public void setOptSearchBase(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.searchBase = value;
	}

	/**
	 * <pre>
	 * From attribute 'AuthAccount', optional
	 * </pre>
	 */
	public String getOptAuthAccount() {
		return this.authAccount;
	}

	public void setOptAuthAccount(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.authAccount = value;
	}

	/**
	 * <pre>
	 * From attribute 'Password', optional
	 * </pre>
	 */
	public String getOptPassword() {
		return this.password;
	}

	public void setOptPassword(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.password = value;
	}

	/**
	 * <pre>
	 * From attribute 'Filter', optional
	 * </pre>
	 */
	public String getOptFilter() {
		return this.filter;
	}

	public void setOptFilter(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.filter = value;
	}

	/**
	 * Default value for optional attribute 'UseSSL'
	 * 
	 * @return true
	 */
	public Boolean getDefUseSSL() {
		return true;
	}

	/**
	 * <pre>
	 * From attribute 'UseSSL', optional, default:true
	 * </pre>
	 */
	public Boolean getOptUseSSL() {
		// Returns null when unset; the effective value then comes from getDefUseSSL.
		return this.useSSL;
	}

	public void setOptUseSSL(Boolean value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.useSSL = value;
	}

	public int getObjectType() {
		return 262190;
	}

	@Override
	public void validate() throws ValidationException {
		// Only LdapServer is checked; every other attribute may stay null.
		if (this.ldapServer == null) {
			throw new ValidationException(
					"LdapSetting/LdapServer: attribute is required!");
		}
	}

	/**
	 * Child objects handed over during parsing are ignored here.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * A missing LdapServer aborts before any other attribute is read, and optional attributes that
	 * are absent leave their fields as they were instead of resetting them to null.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("LdapServer");
			if (value == null) {
				throw new ValidationException(
						"LdapSetting/LdapServer: attribute is required!");
			}
			this.ldapServer = value;

			value = attris.getValue("PortNumber");
			if (value != null) {
				try {
					// A non-numeric value such as "38a" makes Integer.valueOf throw
					// NumberFormatException, which is reported as a ValidationException naming the
					// bad value.
					this.portNumber = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException(
							"LdapSetting/PortNumber: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"LdapSetting/PortNumber: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("SearchBase");
			if (value != null) {
				this.searchBase = value;
			}

			value = attris.getValue("AuthAccount");
			if (value != null) {
				this.authAccount = value;
			}

			value = attris.getValue("Password");
			if (value != null) {
				this.password = value;
			}

			value = attris.getValue("Filter");
			if (value != null) {
				this.filter = value;
			}

			value = attris.getValue("UseSSL");
			if (value != null) {
				// Only the exact string "1" yields true; "true", "yes" or "0" all yield false.
				this.useSSL = "1".equals(value);
			}

		} catch (RuntimeException e) {
			// Every failure, including the ValidationExceptions raised above, leaves wrapped in a
			// SAXException, the only checked exception this method declares.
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
	 * import data from XML element node.
	 * 
	 * @throws ValidationException
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		// Any other tag name is rejected before a field is touched, so a wrong element leaves the
		// object unchanged.
		if (!"LdapSetting".equals(element.getNodeName())) {
			throw new ValidationException("LdapSetting: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value;
		// init attributes
		value = XMLHelper.getAttribute(element, "LdapServer");
		if (value == null) {
			throw new ValidationException(
					"LdapSetting/LdapServer: attribute is required!");
		}
		this.ldapServer = value;

		value = XMLHelper.getAttribute(element, "PortNumber");
		if (value != null) {
			try {
				this.portNumber = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"LdapSetting/PortNumber: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "SearchBase");
		if (value != null) {
			this.searchBase = value;
		}

		value = XMLHelper.getAttribute(element, "AuthAccount");
		if (value != null) {
			this.authAccount = value;
		}

		value = XMLHelper.getAttribute(element, "Password");
		if (value != null) {
			this.password = value;
		}

		value = XMLHelper.getAttribute(element, "Filter");
		if (value != null) {
			this.filter = value;
		}

		value = XMLHelper.getAttribute(element, "UseSSL");
		if (value != null) {
			this.useSSL = "1".equals(value);
		}

	}

	/**
	 * export this object to a element node.
	 * 
	 * @throws ValidationException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first makes a missing LdapServer fail before any DOM node is created.
		this.validate();
		Element element = doc.createElement("LdapSetting");
		// build attributes
		if (this.ldapServer != null) {
			element.setAttribute("LdapServer", this.ldapServer);
		}
		if (this.portNumber != null) {
			element.setAttribute("PortNumber", this.portNumber.toString());
		}
		if (this.searchBase != null) {
			element.setAttribute("SearchBase", this.searchBase);
		}
		if (this.authAccount != null) {
			element.setAttribute("AuthAccount", this.authAccount);
		}
		if (this.password != null) {
			element.setAttribute("Password", this.password);
		}
		if (this.filter != null) {
			element.setAttribute("Filter", this.filter);
		}
		if (this.useSSL != null) {
			element.setAttribute("UseSSL", this.useSSL ? "1" : "0");
		}
		// Each child is exported recursively and appended in list order; every entry must
		// implement Transportable or the cast fails.
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			this.validate();
			boolean closed = false;

			// Each attribute is appended followed by a space, and trim removes the last one before
			// writing; for portNumber 636 and useSSL true the buffer gains PortNumber="636"
			// UseSSL="1" .
			StringBuffer strAttrs = new StringBuffer("<LdapSetting ");

			// add attributes
			if (this.ldapServer != null) {
				strAttrs
						.append("LdapServer=\"")
						.append(AbstractSchema.checkXMLContent(this.ldapServer))
						.append("\" ");
			}

			// The port is not passed through checkXMLContent, since the text of an Integer holds
			// only digits and an optional minus sign.
			if (this.portNumber != null) {
				strAttrs.append("PortNumber=\"")
						.append(this.portNumber.toString()).append("\" ");
			}

			if (this.searchBase != null) {
				strAttrs
						.append("SearchBase=\"")
						.append(AbstractSchema.checkXMLContent(this.searchBase))
						.append("\" ");
			}

			if (this.authAccount != null) {
				strAttrs
						.append("AuthAccount=\"")
						.append(AbstractSchema
								.checkXMLContent(this.authAccount)).append(
								"\" ");
			}

			if (this.password != null) {
				strAttrs.append("Password=\"")
						.append(AbstractSchema.checkXMLContent(this.password))
						.append("\" ");
			}

			if (this.filter != null) {
				strAttrs.append("Filter=\"")
						.append(AbstractSchema.checkXMLContent(this.filter))
						.append("\" ");
			}

			if (this.useSSL != null) {
				strAttrs.append("UseSSL=").append(
						this.useSSL ? "\"1\" " : "\"0\" ");
			}

			// NameSpace is written only when it is non-blank, and its text is written as is,
			// without checkXMLContent.
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append(
						"\" ");
			}
			os_for_xml_generating
					.write(strAttrs.toString().trim().getBytes("UTF-8"));

			Vector v = this.getChildren();
			int cNum = v.size();
			// With children the start tag is closed by '>', the children are serialized in order
			// and a closing tag follows; without children the tag closes itself with "/>".
			if (cNum > 0) { // has sons-elements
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
				os_for_xml_generating.write("</LdapSetting>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Write failures surface as ValidationException that keeps only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
