/*
 * Holds the HTTPS proxy settings of a configuration object (mode, host, port, authentication
 * choice and credentials) and converts them to and from XML in three ways: SAX attributes through
 * initByAttributes, DOM elements through importFromElement and exportToElement, and streamed text
 * through doSerialize. Most public setters first check isReadonly, throw Error on a read-only
 * object, then call setDirty before storing. Passwords are kept in encrypted form: the setters
 * encrypt, the getters decrypt, and the XML paths read and write the stored form without
 * decrypting it. Mode is the only required attribute, and validate enforces it before either
 * export.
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

public class LuHttpsProxy extends ConfigObject {
	private static final long serialVersionUID = 1L;
		
	/**
	 * Holds NONE, SYSTEM or CUSTOM when set through setModeValue or parsed input; setMode stores
	 * any Integer, and getModeValue then throws ValidationException for a value outside 0 to 2.
	 */
	private Integer mode; // mandatory
	private Boolean lockMode; // default
	private String host;
	private String port;
	private Boolean requireAuthentication; // default
	private Integer authenticationType; // default
	private String userName;
	/**
	 * Kept encrypted by setOptPassword, but initByAttributes and importFromElement assign the
	 * attribute text directly, so getOptPassword decrypts whatever text the XML held.
	 */
	private String password;
	private String ntlmUserName;
	private String ntlmPassword;
	/**
	 * Like host and port, an absent value stays null and is then left out of every export.
	 */
	private String ntlmDomainName;
	

	/**
	 * Mode codes, with authentication type codes from BASIC on; BASIC and NONE both hold 0, so an
	 * Integer alone does not show which attribute it belongs to.
	 */
	public static final Integer NONE = Integer.valueOf(0);
	public static final Integer SYSTEM = Integer.valueOf(1);
	public static final Integer CUSTOM = Integer.valueOf(2);
	public static final Integer BASIC = Integer.valueOf(0);
	public static final Integer NTLM = Integer.valueOf(1);

	public LuHttpsProxy() {
		this(true);
	}
	
	/**
	 * With needInit false, init() is skipped; nameSpace is assigned in either case before init
	 * runs.
	 */
	public LuHttpsProxy(boolean needInit) {
		nameSpace = "schema";
		
		if (needInit)
			init();
	}

	public String getObjectTypeName() {
		return "LuHttpsProxy";
	}

	public Integer getMode() {
		return mode;
	}

	/**
	 * Maps the stored code to its XML word, e.g. 2 gives CUSTOM; null gives null, and an
	 * out-of-range code throws ValidationException, which also makes exportToElement and
	 * doSerialize fail.
	 */
	public String getModeValue() throws ValidationException {
		if (mode == null)
			return null;
		
		String s = null;
		
		switch (mode.intValue()) {
		case 0:
			s = "NONE";
			break;
		case 1:
			s = "SYSTEM";
			break;
		case 2:
			s = "CUSTOM";
			break;
		default:
			throw new ValidationException("LuHttpsProxy/Mode: invalid attribute value:" + mode + "!");
		}
		
		return s;
	}

	public void setMode(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		mode = value;
	}
	
	/**
	 * Null or any word other than the three exact, case-sensitive names throws ValidationException
	 * and leaves mode unchanged; this path does not call setDirty.
	 */
	public void setModeValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if ("NONE".equals(value))
			mode = NONE;
		else if ("SYSTEM".equals(value))
			mode = SYSTEM;
		else if ("CUSTOM".equals(value))
			mode = CUSTOM;
		else
			throw new ValidationException("LuHttpsProxy/Mode: invalid attribute value:" + value + "!");

	}

	/**
	 * Returns the fixed default whatever lockMode holds; getOptLockMode returns null when the
	 * attribute was never set.
	 */
	public Boolean getDefLockMode() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptLockMode() {
		return lockMode;
	}
	
	public void setOptLockMode(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		lockMode = value;
	}

	public String getOptHost() {
		return host;
	}
	
	public void setOptHost(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		host = value;
	}

	public String getOptPort() {
		return port;
	}
	
	public void setOptPort(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		port = value;
	}

	/**
	 * Same pattern as getDefLockMode: a fixed value, independent of requireAuthentication.
	 */
	public Boolean getDefRequireAuthentication() {
		return Boolean.FALSE;
	}
	
	public Boolean getOptRequireAuthentication() {
		return requireAuthentication;
	}

	public void setOptRequireAuthentication(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		requireAuthentication = value;
	}

	public Integer getDefAuthenticationType() {
		return BASIC;
	}

	public Integer getOptAuthenticationType() {
		return authenticationType;
	}

	/**
	 * Same mapping as getModeValue for the authentication type: 0 gives BASIC, 1 gives NTLM, null
	 * gives null, and any other code throws ValidationException.
	 */
	public String getOptAuthenticationTypeValue() throws ValidationException {
		if (authenticationType == null)
			return null;
		
		String s = null;
		
		switch (authenticationType.intValue()) {
		case 0:
			s = "BASIC";
			break;
		case 1:
			s = "NTLM";
			break;
		default:
			throw new ValidationException("LuHttpsProxy/AuthenticationType: invalid attribute value:" + authenticationType + "!");
		}
		
		return s;
	}

	public void setOptAuthenticationType(Integer value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		authenticationType = value;
	}
	
	/**
	 * Unlike setModeValue, null is accepted and clears the type; no branch calls setDirty, and an
	 * unknown word leaves the field unchanged.
	 */
	public void setOptAuthenticationTypeValue(String value) throws ValidationException {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (value == null)
			authenticationType = null;
		else if ("BASIC".equals(value))
			authenticationType = BASIC;
		else if ("NTLM".equals(value))
			authenticationType = NTLM;
		else
			throw new ValidationException("LuHttpsProxy/AuthenticationType: invalid attribute value:" + value + "!");

	}

	public String getOptUserName() {
		return userName;
	}
	
	public void setOptUserName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		userName = value;
	}

	/**
	 * A GeneralSecurityException or IOException from decryption yields null, so the result alone
	 * does not tell a failed decryption from an unset password.
	 */
	public String getOptPassword() {
		try
		{
			return Utility.decrypt(password);
		}
		catch (GeneralSecurityException e)
		{
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	public void setOptPassword(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		try {
			// If encryption fails, the stack trace is printed and the previous stored value stays,
			// although setDirty has already run.
			password = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getOptNtlmUserName() {
		return ntlmUserName;
	}
	
	public void setOptNtlmUserName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		ntlmUserName = value;
	}

	public String getOptNtlmPassword() {
		try
		{
			// Same null-on-failure handling as getOptPassword.
			return Utility.decrypt(ntlmPassword);
		}
		catch (GeneralSecurityException e)
		{
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
	}
	
	public void setOptNtlmPassword(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		try {
			// Same failure handling as setOptPassword: the old ntlmPassword is kept.
			ntlmPassword = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getOptNtlmDomainName() {
		return ntlmDomainName;
	}
	
	public void setOptNtlmDomainName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		ntlmDomainName = value;
	}

	public int getObjectType() {
		return 709;
	}

	/**
	 * Only mode is checked; host, port and credentials may be absent whatever the mode or
	 * authentication settings.
	 */
	public void validate() throws ValidationException {
		if (mode == null)
			throw new ValidationException("LuHttpsProxy/Mode: attribute is required!");
	}

	/**
	 * Child objects other than ObsoleteItem are ignored without error; an accepted item also marks
	 * the object not clean.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
	}

	/**
	 * Text content between the tags is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Reads attributes with Mode first, so a missing or unknown Mode fails before any other field
	 * is touched. Any Exception, including ValidationException from an unknown AuthenticationType
	 * word, is rethrown wrapped in SAXException; the Error thrown by setModeValue on a read-only
	 * object is not an Exception and passes through unwrapped.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {			
			String value = attris.getValue("Mode");
			if (value == null)
				throw new ValidationException("LuHttpsProxy/Mode: attribute is required!");
			else
				setModeValue(value);

			value = attris.getValue("LockMode");
			if (value != null)
				lockMode = "1".equals(value);

			value = attris.getValue("Host");
			if (value != null)
				host = value;

			value = attris.getValue("Port");
			if (value != null)
				port = value;

			value = attris.getValue("RequireAuthentication");
			if (value != null)
				requireAuthentication = "1".equals(value);

			value = attris.getValue("AuthenticationType");
			if (value != null)
				setOptAuthenticationTypeValue(value);

			value = attris.getValue("UserName");
			if (value != null)
				userName = value;

			value = attris.getValue("Password");
			// Assigned directly rather than through setOptPassword, so the text is kept as given
			// without encryption.
			if (value != null)
				password = value;

			value = attris.getValue("NtlmUserName");
			if (value != null)
				ntlmUserName = value;

			value = attris.getValue("NtlmPassword");
			if (value != null)
				ntlmPassword = value;

			value = attris.getValue("NtlmDomainName");
			if (value != null)
				ntlmDomainName = value;

			readElement(attris);
		}
		catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Read-only status is passed on to each ObsoleteItem as well.
	 */
	public void setReadonly() {
		super.setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Reads the same attributes as initByAttributes from a DOM element, with no SAXException
	 * wrapping; the node name must be exactly LuHttpsProxy. On a read-only object, setModeValue
	 * throws Error before any field changes.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"LuHttpsProxy".equals(element.getNodeName()))
			throw new ValidationException("LuHttpsProxy: can't import element(" + element.getNodeName() + ")!");

		String value = XMLHelper.getAttribute(element, "Mode");
		if (value == null)
			throw new ValidationException("LuHttpsProxy/Mode: attribute is required!");
		else
			setModeValue(value);
		
		value = XMLHelper.getAttribute(element, "LockMode");
		if (value != null)
			lockMode = "1".equals(value);

		value = XMLHelper.getAttribute(element, "Host");
		if (value != null)
			host = value;

		value = XMLHelper.getAttribute(element, "Port");
		if (value != null)
			port = value;

		value = XMLHelper.getAttribute(element, "RequireAuthentication");
		if (value != null)
			requireAuthentication = "1".equals(value);

		value = XMLHelper.getAttribute(element, "AuthenticationType");
		if (value != null)
			setOptAuthenticationTypeValue(value);

		value = XMLHelper.getAttribute(element, "UserName");
		if (value != null)
			userName = value;

		value = XMLHelper.getAttribute(element, "Password");
		if (value != null)
			password = value;

		value = XMLHelper.getAttribute(element, "NtlmUserName");
		if (value != null)
			ntlmUserName = value;

		value = XMLHelper.getAttribute(element, "NtlmPassword");
		if (value != null)
			ntlmPassword = value;

		value = XMLHelper.getAttribute(element, "NtlmDomainName");
		if (value != null)
			ntlmDomainName = value;
	
		// Each ObsoleteItem child needs DeletedI; DeletedT is optional and must parse as a long,
		// e.g. "12x" throws ValidationException and stops the import with earlier items already
		// added.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("LuHttpsProxy/ObsoleteItem/DeletedI: element is require!");
			else {
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException("LuHttpsProxy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
				}
				addObsoleteItem(obItem);
			}
		}

		readElement(element);
		
		// Marks the imported object not clean, as placeSonObject does.
		setClean(false);
	}

	/**
	 * validate runs first, so a missing mode throws before any element is created; attributes are
	 * set only for non-null fields, then child objects are appended, then one ObsoleteItem element
	 * per obsolete item.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		
		Element element = doc.createElement("LuHttpsProxy");

		if (mode != null)
			element.setAttribute("Mode", getModeValue());

		if (lockMode != null)
			element.setAttribute("LockMode", lockMode ? "1" : "0");

		if (host != null)
			element.setAttribute("Host", host);

		if (port != null)
			element.setAttribute("Port", port);

		if (requireAuthentication != null)
			element.setAttribute("RequireAuthentication", requireAuthentication ? "1" : "0");

		if (authenticationType != null)
			element.setAttribute("AuthenticationType", getOptAuthenticationTypeValue());

		if (userName != null)
			element.setAttribute("UserName", userName);

		// The stored encrypted form is exported, which import reads back unchanged.
		if (password != null)
			element.setAttribute("Password", password);

		if (ntlmUserName != null)
			element.setAttribute("NtlmUserName", ntlmUserName);

		if (ntlmPassword != null)
			element.setAttribute("NtlmPassword", ntlmPassword);

		if (ntlmDomainName != null)
			element.setAttribute("NtlmDomainName", ntlmDomainName);

		Vector<?> v = getChildren();
		
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as no time, so the attribute is left out.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// Same as the two-argument form with appendMetadata false.
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Streams the element as UTF-8 text without a DOM: start tag with non-null attributes and the
	 * _i, _t, _d, _v values, then children, obsolete items and optional Metadata. An IOException
	 * becomes ValidationException carrying only its message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<LuHttpsProxy ");
			
			if (mode != null)
				strAttrs.append("Mode=\"").append(getModeValue()).append("\" ");
			
			if (lockMode != null)
				strAttrs.append("LockMode=").append(lockMode ? "\"1\" " : "\"0\" ");
			
			// Free-text values pass through checkXMLContent; mode and authentication values are
			// fixed words, and nameSpace is written as is.
			if (host != null)
				strAttrs.append("Host=\"").append(AbstractSchema.checkXMLContent(host)).append("\" ");
			
			if (port != null)
				strAttrs.append("Port=\"").append(AbstractSchema.checkXMLContent(port)).append("\" ");
			
			if (requireAuthentication != null)
				strAttrs.append("RequireAuthentication=").append(requireAuthentication ? "\"1\" " : "\"0\" ");
			
			if (authenticationType != null)
				strAttrs.append("AuthenticationType=\"").append(getOptAuthenticationTypeValue()).append("\" ");
			
			if (userName != null)
				strAttrs.append("UserName=\"").append(AbstractSchema.checkXMLContent(userName)).append("\" ");
			
			if (password != null)
				strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(password)).append("\" ");
			
			if (ntlmUserName != null)
				strAttrs.append("NtlmUserName=\"").append(AbstractSchema.checkXMLContent(ntlmUserName)).append("\" ");
			
			if (ntlmPassword != null)
				strAttrs.append("NtlmPassword=\"").append(AbstractSchema.checkXMLContent(ntlmPassword)).append("\" ");
			
			if (ntlmDomainName != null)
				strAttrs.append("NtlmDomainName=\"").append(AbstractSchema.checkXMLContent(ntlmDomainName)).append("\" ");
			
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// Trimming drops the space after the last attribute, leaving the start tag open so it
			// can end with '>' or '/>', e.g. <LuHttpsProxy Mode="NONE" _i="..." _v="...".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// closed records whether '>' has been written, which decides between a self-closing
			// tag and an explicit end tag.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone also forces an open tag, e.g. with no children and
					// appendMetadata true the output ends ...><Metadata
					// ChechSum="..."/></LuHttpsProxy>.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			// With no children, no obsolete items and no metadata written, the tag self-closes as
			// <LuHttpsProxy Mode="..." ... _v="..."/>.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</LuHttpsProxy>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
