/*
 * Holds the settings written as the XML element SharedInsightCache: four flags, a host name, a
 * port, a username and a stored password. It moves them between Java fields and XML in both
 * directions. Values come in from SAX attributes (initByAttributes, with obsolete items passed to
 * placeSonObject) or from a DOM element (importFromElement). They go out as a DOM element
 * (exportToElement) or as UTF-8 text written straight to a stream (doSerialize). Every field stays
 * null until it is set or read, and a null field produces no attribute. Setters refuse changes
 * once setReadonly has run and mark the object dirty.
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

public class SharedInsightCache  extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the flag was never set or read; it is then left out of both XML outputs rather
	 * than written as "0".
	 */
	private Boolean enabled;
	private Boolean enabledvSIC;
	private Boolean selectedvSIC;
	private Boolean requireSSL;
	private String hostName;
	private Integer port;
	private String username;
	/**
	 * Holds the value produced by Utility.encrypt, not plain text; XML input is stored as given,
	 * and XML output writes it back unchanged.
	 */
	private String password;

	public SharedInsightCache() {
		this(true);
	}

	/**
	 * Passing false skips init(); nameSpace is assigned before init runs either way.
	 */
	public SharedInsightCache(boolean needInit) {
		super();
		nameSpace = "schema";
		if(needInit)
			init();
	}

	public String getObjectTypeName() {
		return "SharedInsightCache";
	}

	/**
	 * Each getDef method returns a fixed value that ignores the matching field, so an unset field
	 * still reads as null through its getOpt method.
	 */
	public Boolean getDefEnabled() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnabled() {
		return enabled;
	}

	/**
	 * Each setter follows the same order: reject the change with an Error on a read-only object,
	 * mark the object dirty, then assign.
	 */
	public void setOptEnabled(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enabled = value;
	}

	public Boolean getDefEnabledvSIC() {
		return Boolean.FALSE;
	}

	public Boolean getOptEnabledvSIC() {
		return enabledvSIC;
	}

	public void setOptEnabledvSIC(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enabledvSIC = value;
	}

	public Boolean getDefSelectedvSIC() {
		return Boolean.FALSE;
	}

	public Boolean getOptSelectedvSIC() {
		return selectedvSIC;
	}

	public void setOptSelectedvSIC(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.selectedvSIC = value;
	}

	public Boolean getDefRequireSSL() {
		return Boolean.FALSE;
	}

	public Boolean getOptRequireSSL() {
		return requireSSL;
	}

	public void setOptRequireSSL(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.requireSSL = value;
	}

	public String getDefHostName() {
		return "";
	}

	public String getOptHostName() {
		return hostName;
	}

	public void setOptHostName(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.hostName = value;
	}

	public Integer getDefPort() {
		return 9005;
	}

	public Integer getOptPort() {
		return port;
	}

	public void setOptPort(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.port = value;
	}

	public String getOptUsername() {
		return username;
	}

	public void setOptUsername(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.username = value;
	}

	/**
	 * Decrypts on every call; a GeneralSecurityException or IOException is swallowed and reported
	 * as null, so callers cannot tell a failed decrypt from an unset password.
	 */
	public String getOptPassword() {
		try {
			return Utility.decrypt(this.password);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Encrypts before storing. If encryption throws, the stack trace is printed, the field keeps
	 * its previous value, and the object has still been marked dirty.
	 */
	public void setOptPassword(String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		try {
			this.password = Utility.encrypt(value);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getObjectType() {
		return 663;
	}

	public void validate() throws ValidationException {

	}

	/**
	 * Only ObsoleteItem children are kept; any other child object is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Fills fields from parsed attributes, overwriting only those present; absent attributes leave
	 * current values untouched. Any failure, including a bad Port, reaches the caller wrapped in a
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("Enabled");
			if (value != null) {
				// Only the exact string "1" gives TRUE; "0", "true" or an empty value all give
				// FALSE.
				this.enabled = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("EnabledvSIC");
			if (value != null) {
				this.enabledvSIC = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("SelectedvSIC");
			if (value != null) {
				this.selectedvSIC = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("RequireSSL");
			if (value != null) {
				this.requireSSL = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
			}
			value = attris.getValue("HostName");
			if (value != null) {
				this.hostName = value;
			}
			value = attris.getValue("Port");
			if (value != null) {
				try {
					// For example, "9005" gives 9005, while "90a5" or "" raises
					// NumberFormatException, which becomes a ValidationException naming the value.
					this.port = Integer.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SharedInsightCache/Port: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SharedInsightCache/Port: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			value = attris.getValue("Username");
			if (value != null) {
				this.username = value;
			}
			value = attris.getValue("Password");
			if (value != null) {
				// Taken as already encrypted, so getOptPassword can decrypt it later;
				// setOptPassword is not used here.
				this.password = value;
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Read-only state is passed down to every obsolete item after the object itself is locked, so
	 * those items cannot be changed either.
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
	 * Reads a DOM element using the same attribute rules as initByAttributes, plus ObsoleteItem
	 * child elements. Fields whose attributes are missing keep their current values, and obsolete
	 * items are appended to any already held.
	 */
	public void importFromElement(Element element) throws ValidationException {

		if (!"SharedInsightCache".equals(element.getNodeName()))
			throw new ValidationException("SharedInsightCache: can't import element(" + element.getNodeName() + ")!");

		String value = null;
		value = XMLHelper.getAttribute(element, "Enabled");
		if (value != null) {
			this.enabled = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "EnabledvSIC");
		if (value != null) {
			this.enabledvSIC = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "SelectedvSIC");
		if (value != null) {
			this.selectedvSIC = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "RequireSSL");
		if (value != null) {
			this.requireSSL = ("1".equals(value))?Boolean.TRUE:Boolean.FALSE;
		}
		value = XMLHelper.getAttribute(element, "HostName");
		if (value != null) {
			this.hostName = value;
		}
		value = XMLHelper.getAttribute(element, "Port");
		if (value != null) {
			try {
				this.port = Integer.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SharedInsightCache/Port: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element, "Username");
		if (value != null) {
			this.username = value;
		}
		value = XMLHelper.getAttribute(element, "Password");
		if (value != null) {
			this.password = value;
		}

		// Each ObsoleteItem must carry DeletedI or the whole import fails; DeletedT is optional
		// but must parse as a long when given.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("SharedInsightCache/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SharedInsightCache/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		// Marks the object as changed after a successful import.
		setClean(false);
		return ;
	}


	/**
	 * Builds the element in this order: attributes for non-null fields, child objects, then
	 * obsolete items. Password is written in its stored encrypted form.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SharedInsightCache");
		if (enabled != null) {
			element.setAttribute("Enabled", enabled.booleanValue()?"1":"0");
		}
		if (enabledvSIC != null) {
			element.setAttribute("EnabledvSIC", enabledvSIC.booleanValue()?"1":"0");
		}
		if (selectedvSIC != null) {
			element.setAttribute("SelectedvSIC", selectedvSIC.booleanValue()?"1":"0");
		}
		if (requireSSL != null) {
			element.setAttribute("RequireSSL", requireSSL.booleanValue()?"1":"0");
		}
		if (hostName != null) {
			element.setAttribute("HostName", hostName);
		}
		if (port != null) {
			element.setAttribute("Port", port.toString());
		}
		if (username != null) {
			element.setAttribute("Username", username);
		}
		if (password != null) {
			element.setAttribute("Password", password);
		}

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// DeletedT is omitted when it equals -1, so such an item is exported with DeletedI
			// alone.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the element as UTF-8 text without building a DOM. The start tag ends in "/>" when
	 * there are no children, no obsolete items and no metadata to append. Otherwise it ends in ">"
	 * followed by content and a closing tag. With nothing else to write, for example, the output
	 * is <SharedInsightCache Enabled="1" ... _v="..."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {	
			validate();

			StringBuffer strAttrs = new StringBuffer("<SharedInsightCache ");
			if (enabled != null) {
				strAttrs.append("Enabled=").append(enabled.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if (enabledvSIC != null) {
				strAttrs.append("EnabledvSIC=").append(enabledvSIC.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if (selectedvSIC != null) {
				strAttrs.append("SelectedvSIC=").append(selectedvSIC.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if (requireSSL != null) {
				strAttrs.append("RequireSSL=").append(requireSSL.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if (hostName != null) {
				// Free-text values are passed through checkXMLContent before going into quotes;
				// the flag and port values come only from fixed strings and numbers.
				strAttrs.append("HostName=\"").append(AbstractSchema.checkXMLContent(hostName)).append("\" ");
			}
			if (port != null) {
				strAttrs.append("Port=\"").append(port.toString()).append("\" ");
			}
			if (username != null) {
				strAttrs.append("Username=\"").append(AbstractSchema.checkXMLContent(username)).append("\" ");
			}
			if (password != null) {
				strAttrs.append("Password=\"").append(AbstractSchema.checkXMLContent(password)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// These four bookkeeping attributes are always written last, so the buffer always ends
			// with a space, which trim removes before writing.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");


			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			// The start tag is closed with ">" here; closed records this so that the metadata step
			// and the final step know which ending to write.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed=true;	
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata) {
				final MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone is enough to force a full start and end tag, even when there
					// are no children or obsolete items.
					if(!closed) {
						os_for_xml_generating.write('>');
						closed=true;
					}
					final StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// Writes the self-closing ending only if nothing was placed inside the element.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SharedInsightCache>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
