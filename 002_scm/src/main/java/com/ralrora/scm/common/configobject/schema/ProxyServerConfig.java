/*
 * Holds one proxy server setting: whether it is enabled, the usage mode, address, port, whether
 * authentication is needed, the authentication type, user name and password. Values arrive either
 * from SAX attributes through initByAttributes or from a DOM element through importFromElement.
 * They leave as a DOM element through exportToElement or as UTF-8 XML text through doSerialize,
 * and both output paths call validate first. Public setters throw once the object is readonly. The
 * password field keeps the encrypted form: the setter encrypts, the getter decrypts, and import
 * and export copy the stored form unchanged.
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
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ProxyServerConfig extends ConfigObject {

	/**
	 * Codes for the usage field, 0 to 2; getOptUsageValue and setOptUsageValue map them to and
	 * from their names.
	 */
	public static final Integer USE_IE_SETTINGS = Integer.valueOf(0);
	public static final Integer USE_CUSTOM = Integer.valueOf(1);
	public static final Integer NOT_USED = Integer.valueOf(2);
	/**
	 * Codes for the authentication type field. They reuse 0 and 1, so a number only means
	 * something together with the field it is stored in.
	 */
	public static final Integer BASIC = Integer.valueOf(0);
	public static final Integer NTLM = Integer.valueOf(1);

	private static final long serialVersionUID = 1;

	/**
	 * Each option field stays null until it is set or parsed. Export and serialization skip null
	 * fields, so the attribute is left out rather than written empty.
	 */
	private Boolean enable;
	private Integer usage;
	private String proxyServerAddress;
	private Integer proxyServerPort;
	private Boolean needAuthentication;
	private Integer proxyAuthenticationType;
	private String proxyUserName;
	private String proxyPassword;

	public ProxyServerConfig() {
		this(true);
	}

	/**
	 * nameSpace is set before init so that it is already in place during init. doSerialize later
	 * writes it as the NameSpace attribute. Passing false skips init, which is what the
	 * no-argument constructor avoids by passing true.
	 */
	public ProxyServerConfig(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit) {
			this.init();
		}
	}

	public String getObjectTypeName() {
		return "ProxyServerConfig";
	}

	/**
	 * Fixed fallback value; getOptEnable returns only what was stored, which may be null.
	 */
	public Boolean getDefEnable() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Every public setter follows this order: the readonly check throws an Error before anything
	 * changes, then setDirty, then the assignment.
	 */
	public void setOptEnable(Boolean value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		enable = value;
	}

	public Integer getDefUsage() {
		return USE_IE_SETTINGS;
	}

	public Integer getOptUsage() {
		return usage;
	}

	/**
	 * Maps the stored code to its name, for example 1 gives "USE_CUSTOM". A code outside 0 to 2,
	 * such as 5 set through setOptUsage, throws here, so both export paths fail for that object.
	 */
	public String getOptUsageValue() throws ValidationException {
		if (usage == null) {
			return null;
		} else {
			String s = null;
			switch (usage.intValue()) {
			case 0:
				s = "USE_IE_SETTINGS";
				break;
			case 1:
				s = "USE_CUSTOM";
				break;
			case 2:
				s = "NOT_USED";
				break;
			default:
				throw new ValidationException(
						"ProxyServerConfig/Usage: invalid attribute value:"
								+ usage.intValue() + "!");
			}

			return s;
		}
	}

	public void setOptUsage(Integer value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		usage = value;
	}

	/**
	 * Matching is exact and case-sensitive, so "use_custom" throws a ValidationException. Null
	 * clears the field. This method sets usage directly, without setDirty, and the parsers call it
	 * for the Usage attribute.
	 */
	public void setOptUsageValue(String value) throws ValidationException {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			usage = null;
		} else {
			if ("USE_IE_SETTINGS".equals(value)) {
				usage = USE_IE_SETTINGS;
			} else if ("USE_CUSTOM".equals(value)) {
				usage = USE_CUSTOM;
			} else if ("NOT_USED".equals(value)) {
				usage = NOT_USED;
			} else {
				throw new ValidationException(
						"ProxyServerConfig/Usage: invalid attribute value:"
								+ value + "!");
			}
		}
	}

	public String getProxyServerAddress() {
		return proxyServerAddress;
	}

	public void setProxyServerAddress(String value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		proxyServerAddress = value;
	}

	public Integer getProxyServerPort() {
		return proxyServerPort;
	}

	public void setProxyServerPort(Integer value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		proxyServerPort = value;
	}

	public Boolean getDefNeedAuthentication() {
		return Boolean.FALSE;
	}

	public Boolean getOptNeedAuthentication() {
		return needAuthentication;
	}

	public void setOptNeedAuthentication(Boolean value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		needAuthentication = value;
	}

	public Integer getDefProxyAuthenticationType() {
		return BASIC;
	}

	public Integer getOptProxyAuthenticationType() {
		return proxyAuthenticationType;
	}

	/**
	 * Same scheme as getOptUsageValue: 0 gives "BASIC", 1 gives "NTLM", and any other stored code
	 * throws.
	 */
	public String getOptProxyAuthenticationTypeValue()
			throws ValidationException {
		if (proxyAuthenticationType == null) {
			return null;
		} else {
			String s = null;
			switch (proxyAuthenticationType.intValue()) {
			case 0:
				s = "BASIC";
				break;
			case 1:
				s = "NTLM";
				break;
			default:
				throw new ValidationException(
						"ProxyServerConfig/ProxyAuthenticationType: invalid attribute value:"
								+ proxyAuthenticationType.intValue() + "!");
			}

			return s;
		}
	}

	public void setOptProxyAuthenticationType(Integer value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		proxyAuthenticationType = value;
	}

	/**
	 * Accepts only "BASIC" or "NTLM" exactly. Null clears the field, and like setOptUsageValue it
	 * does not call setDirty.
	 */
	public void setOptProxyAuthenticationTypeValue(String value)
			throws ValidationException {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			proxyAuthenticationType = null;
		} else {
			if ("BASIC".equals(value)) {
				proxyAuthenticationType = BASIC;
			} else if ("NTLM".equals(value)) {
				proxyAuthenticationType = NTLM;
			} else {
				throw new ValidationException(
						"ProxyServerConfig/ProxyAuthenticationType: invalid attribute value:"
								+ value + "!");
			}
		}
	}

	public String getOptProxyUserName() {
		return proxyUserName;
	}

	public void setOptProxyUserName(String value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		proxyUserName = value;
	}

	/**
	 * Returns the decrypted password. Any exception is printed and turned into null, so a null
	 * result can mean either no password or a stored value that could not be decrypted.
	 */
	public String getOptProxyPassword() {
		try {
			return Utility.decryptLatestForBackwardCompatibility(proxyPassword);
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * setDirty runs before encryption. If encryptLatest throws, the exception is only printed, the
	 * old stored value stays, and the object is still marked dirty.
	 */
	public void setOptProxyPassword(String value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
					"The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		try {
			proxyPassword = Utility.encryptLatest(value);
		} catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getObjectType() {
		return 61;
	}

	/**
	 * Only the address and the port are required; every other field may be null.
	 */
	public void validate() throws ValidationException {
		if (proxyServerAddress == null) {
			throw new ValidationException(
					"ProxyServerConfig/ProxyServerAddress: attribute is required!");
		}

		if (proxyServerPort == null) {
			throw new ValidationException(
					"ProxyServerConfig/ProxyServerPort: attribute is required!");
		}
	}

	/**
	 * Only ObsoleteItem children are kept, and each marks the object as not clean. Any other child
	 * type is ignored without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
		}
	}

	/**
	 * Text content of the element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Attributes are read in a fixed order and assigned as they are read. If a later attribute
	 * fails, the earlier fields keep their new values. Every failure, including a
	 * ValidationException, reaches the parser wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only "1" gives TRUE; any other value, including "true", gives FALSE.
				enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
			}

			value = attris.getValue("Usage");
			if (value != null) {
				this.setOptUsageValue(value);
			}

			value = attris.getValue("ProxyServerAddress");
			if (value == null) {
				throw new ValidationException(
						"ProxyServerConfig/ProxyServerAddress: attribute is required!");
			} else {
				proxyServerAddress = value;
			}

			value = attris.getValue("ProxyServerPort");
			if (value == null) {
				throw new ValidationException(
						"ProxyServerConfig/ProxyServerPort: attribute is required!");
			} else {
				try {
					// "8080" parses to 8080. A value like "80a" makes Integer.valueOf throw, and
					// that error is rethrown as a ValidationException that names the bad value.
					proxyServerPort = Integer.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw new ValidationException(
							"ProxyServerConfig/ProxyServerPort: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"ProxyServerConfig/ProxyServerPort: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			value = attris.getValue("NeedAuthentication");
			if (value != null) {
				needAuthentication = ("1".equals(value)) ? Boolean.TRUE
						: Boolean.FALSE;
			}

			value = attris.getValue("ProxyAuthenticationType");
			if (value != null) {
				this.setOptProxyAuthenticationTypeValue(value);
			}

			value = attris.getValue("ProxyUserName");
			if (value != null) {
				proxyUserName = value;
			}

			value = attris.getValue("ProxyPassword");
			if (value != null) {
				// Stored as given without going through setOptProxyPassword, so the attribute must
				// already hold the encrypted form that getOptProxyPassword decrypts.
				proxyPassword = value;
			}

			this.readElement(attris);
		} catch (java.lang.RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Readonly is passed on to every obsolete item held at this point.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		// Do nothing here!
	}

	/**
	 * The element name must be exactly "ProxyServerConfig". The attribute rules match
	 * initByAttributes, but errors come out as ValidationException rather than SAXException.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ProxyServerConfig".equals(element.getNodeName())) {
			throw new ValidationException("ProxyServerConfig: can't import element("
					+ element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "Usage");
		if (value != null) {
			this.setOptUsageValue(value);
		}

		value = XMLHelper.getAttribute(element, "ProxyServerAddress");
		if (value == null) {
			throw new ValidationException(
					"ProxyServerConfig/ProxyServerAddress: attribute is required!");
		} else {
			proxyServerAddress = value;
		}

		value = XMLHelper.getAttribute(element, "ProxyServerPort");
		if (value == null) {
			throw new ValidationException(
					"ProxyServerConfig/ProxyServerPort: attribute is required!");
		} else {
			try {
				proxyServerPort = Integer.valueOf(value);
			} catch (java.lang.RuntimeException e) {
				throw new ValidationException(
						"ProxyServerConfig/ProxyServerPort: invalid attribute value:"
								+ value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new ValidationException(
						"ProxyServerConfig/ProxyServerPort: invalid attribute value:"
								+ value + "! " + e.getMessage());
			}
		}

		value = XMLHelper.getAttribute(element, "NeedAuthentication");
		if (value != null) {
			needAuthentication = ("1".equals(value)) ? Boolean.TRUE
					: Boolean.FALSE;
		}

		value = XMLHelper.getAttribute(element, "ProxyAuthenticationType");
		if (value != null) {
			this.setOptProxyAuthenticationTypeValue(value);
		}

		value = XMLHelper.getAttribute(element, "ProxyUserName");
		if (value != null) {
			proxyUserName = value;
		}

		value = XMLHelper.getAttribute(element, "ProxyPassword");
		if (value != null) {
			proxyPassword = value;
		}

		// Each ObsoleteItem child needs DeletedI, and DeletedT is optional and must parse as a
		// long. The items are added to any already held, not put in their place.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
				"ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"ProxyServerConfig/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"ProxyServerConfig/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		this.readElement(element);

		// Marks the imported state as changed; this runs only if every attribute and item above
		// was accepted.
		this.setClean(false);
	}

	// Use document to create element This element only has reference, and has no
	// parent.
	public Element exportToElement(Document doc) throws ValidationException {
		// Because validate runs first, the address and port attributes are always written, even
		// though their null checks below remain.
		this.validate();

		Element element = doc.createElement("ProxyServerConfig");
		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (usage != null) {
			element.setAttribute("Usage", this.getOptUsageValue());
		}
		if (proxyServerAddress != null) {
			element.setAttribute("ProxyServerAddress", proxyServerAddress);
		}
		if (proxyServerPort != null) {
			element.setAttribute("ProxyServerPort", proxyServerPort.toString());
		}
		if (needAuthentication != null) {
			element.setAttribute("NeedAuthentication",
					needAuthentication.booleanValue() ? "1" : "0");
		}
		if (proxyAuthenticationType != null) {
			element.setAttribute("ProxyAuthenticationType",
					this.getOptProxyAuthenticationTypeValue());
		}
		if (proxyUserName != null) {
			element.setAttribute("ProxyUserName", proxyUserName);
		}
		if (proxyPassword != null) {
			element.setAttribute("ProxyPassword", proxyPassword);
		}

		// Child objects are appended first and obsolete items after them. A DeletedT of -1 is left
		// out, which matches importFromElement treating the attribute as optional.
		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		this.updateElement(element);

		return element;
	}

	/**
	 * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// The start tag is built in a buffer. Free-text values (address, user name, password)
			// pass through checkXMLContent, while the usage and authentication names are fixed
			// words and are written as they are.
			StringBuffer strAttrs = new StringBuffer("<ProxyServerConfig ");
			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (usage != null) {
				strAttrs.append("Usage=\"").append(this.getOptUsageValue()).append("\" ");
			}
			if (proxyServerAddress != null) {
				strAttrs.append("ProxyServerAddress=\"")
						.append(AbstractSchema.checkXMLContent(proxyServerAddress)).append("\" ");
			}
			if (proxyServerPort != null) {
				strAttrs.append("ProxyServerPort=\"").append(proxyServerPort.toString()).append("\" ");
			}
			if (needAuthentication != null) {
				strAttrs.append("NeedAuthentication=").append(needAuthentication.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (proxyAuthenticationType != null) {
				strAttrs.append("ProxyAuthenticationType=\"")
						.append(this.getOptProxyAuthenticationTypeValue()).append("\" ");
			}
			if (proxyUserName != null) {
				strAttrs.append("ProxyUserName=\"").append(AbstractSchema.checkXMLContent(proxyUserName)).append("\" ");
			}
			if (proxyPassword != null) {
				strAttrs.append("ProxyPassword=\"").append(AbstractSchema.checkXMLContent(proxyPassword)).append("\" ");
			}
			// The NameSpace attribute is written only when the value is not blank; the
			// constructors set it to "schema".
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the trailing space from the last attribute. The tag is still left open
			// here because it is not yet known whether content follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written, so that the tag is finished either as
			// "/>" or with a matching end tag.
			boolean closed = false;

			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			// Content is written only when there are children or obsolete items. For example, with
			// none of either and appendMetadata false, the output is a single self-closing
			// element.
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

			// Metadata can open the element by itself. If the element had no content, '>' is
			// written here, and the element then ends with a full end tag.
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ProxyServerConfig>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
