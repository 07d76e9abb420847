/*
 * Holds the settings for an outgoing mail (SMTP) server as a configuration object, and moves them
 * to and from XML. Data comes in from SAX attributes (initByAttributes) or a DOM element
 * (importFromElement). Both write straight into the fields, skipping the setters' readonly check
 * and dirty marking. It goes out as a DOM element (exportToElement) or as UTF-8 text written to a
 * stream (doSerialize). Both output paths call validate first, so an object missing
 * SmtpServerAddress or RequireAuthentication can't be written. Setters refuse changes once
 * setReadonly has run, and otherwise mark the object dirty before storing. The password field
 * holds the encrypted text, and only the getter and setter pass it through Utility.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class EmailServerConfig extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public EmailServerConfig() {
		this(true);
	}

	/**
	 * nameSpace is assigned before init so that init already sees it; passing false skips init
	 * entirely, leaving whatever state the superclass constructor set.
	 */
	public EmailServerConfig(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit)
			init();
	}
	
	
	public String getObjectTypeName() {
		return "EmailServerConfig";
	}

	private String smtpServerAddress;

	public String getSmtpServerAddress() {
		return smtpServerAddress;
	}

	public void setSmtpServerAddress(String value) {
		// Readonly violations throw java.lang.Error rather than an Exception, so a catch
		// (Exception) around a setter won't intercept it; the same guard opens every setter below.
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// setDirty runs before the assignment, so even storing the same value again marks the
		// object as changed.
		this.setDirty();
		this.smtpServerAddress = value;
	}

	/**
	 * Only supplies the default; nothing in this class applies it, so getOptSmtpServerPort still
	 * returns null when no port was set.
	 */
	public Integer getDefSmtpServerPort() {
		return new Integer("25");
	}

	private Integer smtpServerPort;

	public Integer getOptSmtpServerPort() {
		return this.smtpServerPort;
	}

	public void setOptSmtpServerPort(Integer value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.smtpServerPort = value;
	}

	private Boolean requireAuthentication;

	public Boolean getRequireAuthentication() {
		return requireAuthentication;
	}

	public void setRequireAuthentication(Boolean value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		requireAuthentication = value;
	}

	private String authenticationServerAddress;

	public String getOptAuthenticationServerAddress() {
		return authenticationServerAddress;
	}

	public void setOptAuthenticationServerAddress(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.authenticationServerAddress = value;
	}

	private String userName;

	public String getOptUserName() {
		return this.userName;
	}

	public void setOptUserName(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.userName = value;
	}

	private String userPassword;

	/**
	 * The field holds encrypted text; a decryption failure is swallowed and reported as null, so
	 * callers can't tell a failure from an unset password.
	 */
	public String getOptUserPassword() {
		try {
			return Utility.decrypt(userPassword);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The object is marked dirty before encryption is tried; if encrypt throws, the exception is
	 * only printed and the previous encrypted value stays in place.
	 */
	public void setOptUserPassword(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		try {
			this.userPassword = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String reversePath;

	public String getOptReversePath() {
		return reversePath;
	}

	public void setOptReversePath(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.reversePath = value;
	}

	private String senderAddress;

	public String getOptSenderAddress() {
		return this.senderAddress;
	}

	public void setOptSenderAddress(String value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.senderAddress = value;
	}

	/**
	 * As with the port, these getDef methods only report fallback values of false; the matching
	 * getOpt getters return null when the attribute was never set.
	 */
	public Boolean getDefSSLConnection() {
		return Boolean.FALSE;
	}

	private Boolean sSLConnection;

	public Boolean getOptSSLConnection() {
		return sSLConnection;
	}

	public void setOptSSLConnection(Boolean value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.sSLConnection = value;
	}

	public Boolean getDefTLSConnection() {
		return Boolean.FALSE;
	}
	public Boolean getDefDisableCertValidation() {
		return Boolean.FALSE;
	}

	private Boolean tLSConnection;
	private Boolean disableCertValidation;

	public Boolean getOptTLSConnection() {
		return tLSConnection;
	}
	public Boolean getOptDisableCertValidation() {
		return disableCertValidation;
	}

	public void setOptTLSConnection(Boolean value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.tLSConnection = value;
	}
	public void setOptDisableCertValidation(Boolean value) {
		if (this.isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.disableCertValidation = value;
	}
	
	public int getObjectType() {
		return 55;
	}

	/**
	 * Only the two attributes the XML schema marks required are checked; every Opt field may stay
	 * null, and a bad port can't reach here since parsing rejects it earlier.
	 */
	public void validate() throws ValidationException {

		if (smtpServerAddress == null) {
			throw new ValidationException(
					"EmailServerConfig/SmtpServerAddress: attribute is required!");
		}

		if (requireAuthentication == null) {
			throw new ValidationException(
					"EmailServerConfig/RequireAuthentication: attribute is required!");
		}

	}

	/**
	 * Only ObsoleteItem children are kept; any other child object passed by the parser is silently
	 * ignored. Adding one clears the clean flag.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Fields are assigned directly, so readonly state and setDirty are bypassed. Any failure,
	 * including the ValidationExceptions raised here, leaves as a SAXException wrapping it, so
	 * callers must unwrap getCause for the message.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {

			String value = attris.getValue("SmtpServerAddress");
			if (value == null) {
				throw new ValidationException(
						"EmailServerConfig/SmtpServerAddress: attribute is required!");
			}
			smtpServerAddress = value;

			value = attris.getValue("SmtpServerPort");
			if (value != null) {
				try {
					// A non-numeric port such as "25a" makes Integer.valueOf throw
					// NumberFormatException, which becomes a ValidationException naming the bad
					// value.
					smtpServerPort = Integer.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException(
							"EmailServerConfig/SmtpServerPort: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"EmailServerConfig/SmtpServerPort: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("RequireAuthentication");
			if (value == null) {
				throw new ValidationException(
						"EmailServerConfig/RequireAuthentication: attribute is required!");
			}
			// Only the exact text "1" means true; "0", "true" or "yes" all give false, while a
			// missing attribute is an error because the field is required.
			requireAuthentication = "1".equals(value);

			value = attris.getValue("AuthenticationServerAddress");
			if (value != null) {
				authenticationServerAddress = value;
			}

			value = attris.getValue("UserName");
			if (value != null) {
				userName = value;
			}

			value = attris.getValue("UserPassword");
			if (value != null) {
				// Stored without calling encrypt, so the attribute must already hold the encrypted
				// form that getOptUserPassword decrypts.
				userPassword = value;
			}

			value = attris.getValue("ReversePath");
			if (value != null) {
				reversePath = value;
			}

			value = attris.getValue("SenderAddress");
			if (value != null) {
				senderAddress = value;
			}

			value = attris.getValue("SSLConnection");
			if (value != null) {
				// Optional flags use the same "1" rule, but a missing attribute leaves the field
				// null rather than false, keeping "unset" distinct.
				sSLConnection = "1".equals(value);
			}

			value = attris.getValue("TLSConnection");
			if (value != null) {
				tLSConnection = "1".equals(value);
			}
			value = attris.getValue("DisableCertValidation");
			if (value != null) {
				disableCertValidation = "1".equals(value);
			}

			// Runs after all named attributes are read, letting the superclass take its own
			// attributes from the same set.
			this.readElement(attris);

		} catch (java.lang.RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Readonly is pushed down to each obsolete item as well, so they can't be edited through this
	 * object afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {

		// Rejects any element not named EmailServerConfig before touching fields, so a wrong
		// element leaves the object unchanged.
		if (!"EmailServerConfig".equals(element.getNodeName())) {
			throw new ValidationException(
					"EmailServerConfig: can't import element("
							+ element.getNodeName() + ")!");
		}

		// Mirrors initByAttributes field for field, but failures surface as ValidationException
		// directly instead of being wrapped in SAXException.
		String value = XMLHelper.getAttribute(element, "SmtpServerAddress");
		if (value == null) {
			throw new ValidationException(
					"EmailServerConfig/SmtpServerAddress: attribute is required!");
		}
		smtpServerAddress = value;

		value = XMLHelper.getAttribute(element, "SmtpServerPort");
		if (value != null) {
			try {
				smtpServerPort = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException(
						"EmailServerConfig/SmtpServerPort: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "RequireAuthentication");
		if (value == null) {
			throw new ValidationException(
					"EmailServerConfig/RequireAuthentication: attribute is required!");
		}
		requireAuthentication = "1".equals(value);

		value = XMLHelper.getAttribute(element, "AuthenticationServerAddress");
		if (value != null) {
			authenticationServerAddress = value;
		}

		value = XMLHelper.getAttribute(element, "UserName");
		if (value != null) {
			userName = value;
		}

		value = XMLHelper.getAttribute(element, "UserPassword");
		if (value != null) {
			userPassword = value;
		}

		value = XMLHelper.getAttribute(element, "ReversePath");
		if (value != null) {
			reversePath = value;
		}

		value = XMLHelper.getAttribute(element, "SenderAddress");
		if (value != null) {
			senderAddress = value;
		}

		value = XMLHelper.getAttribute(element, "SSLConnection");
		if (value != null) {
			sSLConnection = "1".equals(value);
		}

		value = XMLHelper.getAttribute(element, "TLSConnection");
		if (value != null) {
			tLSConnection = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "DisableCertValidation");
		if (value != null) {
			disableCertValidation = "1".equals(value);
		}

		// Each ObsoleteItem child needs DeletedI; DeletedT is optional, and a value like "12x"
		// fails Long.parseLong and aborts the whole import.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"EmailServerConfig/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"EmailServerConfig/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		readElement(element);
		// Marks the object not clean after import, which initByAttributes does not do for plain
		// attributes.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate throws first, so the null checks on SmtpServerAddress and RequireAuthentication
		// below are always true once reached; they keep the pattern uniform.
		validate();
		Element element = doc.createElement("EmailServerConfig");
		if (smtpServerAddress != null) {
			element.setAttribute("SmtpServerAddress", smtpServerAddress);
		}

		if (smtpServerPort != null) {
			element.setAttribute("SmtpServerPort", smtpServerPort.toString());
		}

		if (requireAuthentication != null) {
			element.setAttribute("RequireAuthentication",
					(requireAuthentication.booleanValue() ? "1" : "0"));
		}

		if (authenticationServerAddress != null) {
			element.setAttribute("AuthenticationServerAddress",
					authenticationServerAddress);
		}

		if (userName != null) {
			element.setAttribute("UserName", userName);
		}

		if (userPassword != null) {
			element.setAttribute("UserPassword", userPassword);
		}

		if (reversePath != null) {
			element.setAttribute("ReversePath", reversePath);
		}

		if (senderAddress != null) {
			element.setAttribute("SenderAddress", senderAddress);
		}

		if (sSLConnection != null) {
			element.setAttribute("SSLConnection",
					(sSLConnection.booleanValue() ? "1" : "0"));
		}

		if (tLSConnection != null) {
			element.setAttribute("TLSConnection",
					(tLSConnection.booleanValue() ? "1" : "0"));
		}
		if (disableCertValidation != null) {
			element.setAttribute("DisableCertValidation",
					(disableCertValidation.booleanValue() ? "1" : "0"));
		}

		// Child objects are exported before obsolete items, matching the order doSerialize writes
		// them.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as absent and omitted, so re-importing that element
			// leaves DeletedT at whatever ObsoleteItem's constructor sets.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// Lets the superclass add its own attributes to the element after the subclass content is
		// complete.
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// The start tag is built as one string. Only the text fields pass through
			// checkXMLContent; the port and flags are written as-is because they are digits or
			// "0"/"1".
			StringBuffer strAttrs = new StringBuffer("<EmailServerConfig ");

			if (smtpServerAddress != null) {
				strAttrs
						.append("SmtpServerAddress=\"")
						.append(
								AbstractSchema.checkXMLContent(smtpServerAddress))
						.append("\" ");
			}

			if (smtpServerPort != null) {
				strAttrs.append("SmtpServerPort=\"")
						.append(smtpServerPort.toString()).append("\" ");
			}

			if (requireAuthentication != null) {
				strAttrs
						.append("RequireAuthentication=")
						.append(
								(requireAuthentication.booleanValue() ? "\"1\" "
										: "\"0\" "));

			}

			if (authenticationServerAddress != null) {
				strAttrs
						.append("AuthenticationServerAddress=\"")
						.append(
								AbstractSchema
										.checkXMLContent(authenticationServerAddress))
						.append("\" ");
			}

			if (userName != null) {
				strAttrs.append("UserName=\"").append(
						AbstractSchema.checkXMLContent(userName)).append("\" ");
			}

			if (userPassword != null) {
				strAttrs
						.append("UserPassword=\"")
						.append(AbstractSchema.checkXMLContent(userPassword))
						.append("\" ");
			}

			if (reversePath != null) {
				strAttrs
						.append("ReversePath=\"")
						.append(AbstractSchema.checkXMLContent(reversePath))
						.append("\" ");
			}

			if (senderAddress != null) {
				strAttrs
						.append("SenderAddress=\"")
						.append(AbstractSchema.checkXMLContent(senderAddress))
						.append("\" ");
			}

			if (sSLConnection != null) {
				strAttrs
						.append("SSLConnection=")
						.append(
								(sSLConnection.booleanValue() ? "\"1\" "
										: "\"0\" "));
			}

			if (tLSConnection != null) {
				strAttrs
						.append("TLSConnection=")
						.append(
								(tLSConnection.booleanValue() ? "\"1\" "
										: "\"0\" "));
			}
			if (disableCertValidation != null) {
				strAttrs
						.append("DisableCertValidation=")
						.append(
								(disableCertValidation.booleanValue() ? "\"1\" "
										: "\"0\" "));
			}

			// The constructor sets nameSpace to "schema", so NameSpace="schema" is written unless
			// the field was later cleared or set to blanks.
			if (this.nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// The _i, _t, _d and _v attributes come from the superclass and are always written,
			// even when null, in which case the text "null" appears.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// trim drops the trailing space left by the last attribute, so the tag can be closed
			// directly with "/>" or ">".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));

			boolean closed = false;
			Vector v = getChildren();

			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The tag is opened with '>' only if there is nested content; closed records that, so
			// exactly one of "/>" or the end tag is written at the end.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata also forces the tag open; for example, with no children but
					// metadata present, the output is "<EmailServerConfig ...><Metadata
					// ChechSum=\"x\"/></EmailServerConfig>".
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			// With no children, obsolete items or metadata, the output is a single self-closed
			// element.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</EmailServerConfig>".getBytes(
						"UTF-8")); 
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept; the stream may already hold a partly
			// written element when this is thrown.
			throw new ValidationException(e.getMessage());
		}

	}
}
