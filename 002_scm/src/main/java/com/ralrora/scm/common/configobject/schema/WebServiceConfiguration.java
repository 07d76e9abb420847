/*
 * Holds a web service configuration with a required integer NetworkDiscovery and an optional
 * SessionBasedLogin flag, plus any obsolete-item records, and moves it between XML forms. Data
 * comes in either from SAX events, with initByAttributes for the attributes and placeSonObject for
 * nested items, or from a DOM element through importFromElement. It goes out as a DOM element
 * through exportToElement, or as UTF-8 bytes on a stream through doSerialize. Both output paths
 * call validate first, so an object without NetworkDiscovery cannot be written.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WebServiceConfiguration extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private java.lang.Integer networkDiscovery;
	private java.lang.Boolean sessionBasedLogin;

	public WebServiceConfiguration() {
		this(true);
	}

	/**
	 * Sets the namespace before calling init(), so it is in place for whatever init does; passing
	 * false skips init entirely.
	 */
	public WebServiceConfiguration(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();
	}

	public java.lang.String getObjectTypeName() {
		return "WebServiceConfiguration";
	}

	/**
	 * Only reports a default; validate and the parsers never fall back to it, so a missing
	 * NetworkDiscovery is still an error.
	 */
	public java.lang.Integer getDefNetworkDiscovery() {
		return 0;
	}

	public java.lang.Integer getNetworkDiscovery() {
		return networkDiscovery;
	}

	public void setNetworkDiscovery(java.lang.Integer value) {
		// The read-only check comes before setDirty, so a rejected change leaves the object
		// unmarked and unchanged; the failure is an Error, not a checked exception.
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		networkDiscovery = value;
	}

	public java.lang.Boolean getDefSessionBasedLogin() {
		return Boolean.FALSE;
	}

	/**
	 * Returns null when the attribute was never set, which is distinct from FALSE; both writers
	 * omit the attribute in that case.
	 */
	public java.lang.Boolean getOptSessionBasedLogin() {
		return sessionBasedLogin;
	}

	public void setOptSessionBasedLogin(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		sessionBasedLogin = value;
	}

	public int getObjectType() {
		return 785;
	}

	/**
	 * Only NetworkDiscovery is required; the value itself is not range-checked, so any integer,
	 * including negatives, passes.
	 */
	public void validate() throws ValidationException {
		if (networkDiscovery == null) {
			throw (new ValidationException("WebServiceConfiguration/NetworkDiscovery: attribute is required!"));
		}
	}

	/**
	 * Only ObsoleteItem children are accepted; a nested object of any other type is silently
	 * dropped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// A missing attribute raises ValidationException here, and the outer catch wraps it in
			// a SAXException for the parser.
			String value = attris.getValue("NetworkDiscovery");
			if (value == null) {
				throw (new ValidationException("WebServiceConfiguration/NetworkDiscovery: attribute is required!"));
			}
			{
				try {
					// For example "12" becomes 12, while "abc" or "" throws NumberFormatException
					// and is reported with the offending text.
					networkDiscovery = Integer.valueOf(value);
				} catch (java.lang.RuntimeException e) {
					throw (new ValidationException("WebServiceConfiguration/NetworkDiscovery: invalid attribute value:" + value + "! " + e.getMessage()));
				} catch (java.lang.Exception e) {
					throw (new ValidationException("WebServiceConfiguration/NetworkDiscovery: invalid attribute value:" + value + "! " + e.getMessage()));
				}
			}
			value = attris.getValue("SessionBasedLogin");
			if (value != null) {
				// Only the exact string "1" gives TRUE; "0", "true" or "yes" all give FALSE, and
				// an absent attribute leaves the field as it was.
				sessionBasedLogin = "1".equals(value);
			}
			readElement(attris);
		} catch (java.lang.RuntimeException e) {
			throw new SAXException(e);
		} catch (java.lang.Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Read-only status is pushed down to each obsolete item so that none of them can be changed
	 * through this object either.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		// The element name must match exactly; the check is case-sensitive.
		if (!"WebServiceConfiguration".equals(element.getNodeName())) {
			throw new ValidationException("WebServiceConfiguration: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "NetworkDiscovery");
		if (value == null) {
			throw (new ValidationException("WebServiceConfiguration/NetworkDiscovery: attribute is required!"));
		}

		{
			try {
				networkDiscovery = Integer.valueOf(value);
			} catch (java.lang.RuntimeException e) {
				throw (new ValidationException("WebServiceConfiguration/NetworkDiscovery: invalid attribute value:" + value + "! " + e.getMessage()));
			} catch (java.lang.Exception e) {
				throw (new ValidationException("WebServiceConfiguration/NetworkDiscovery: invalid attribute value:" + value + "! " + e.getMessage()));
			}
		}

		value = XMLHelper.getAttribute(element, "SessionBasedLogin");

		if (value != null) {
			sessionBasedLogin = "1".equals(value);
		}
		// Obsolete item child elements.
		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element) obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory for each obsolete item, and the first one without it aborts
			// the import with items already added kept.
			if (deletedI == null) {
				throw (new ValidationException("WebServiceConfiguration/ObsoleteItem/DeletedI: element is require!"));
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long; any parse failure, including overflow,
					// becomes a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw (new ValidationException("WebServiceConfiguration/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage()));
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validating first means a missing NetworkDiscovery throws before any DOM node is created.
		validate();
		Element element = doc.createElement("WebServiceConfiguration");
		if (networkDiscovery != null)
			element.setAttribute("NetworkDiscovery", networkDiscovery.toString());
		if (sessionBasedLogin != null)
			element.setAttribute("SessionBasedLogin", sessionBasedLogin.booleanValue() ? "1" : "0");

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 marks an obsolete item with no deletion time, so the attribute is left out rather
			// than written as -1.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer();
			// Each attribute is followed by a space, and the final trim removes the last one. With
			// no children and no metadata the output is, for example, <WebServiceConfiguration
			// NetworkDiscovery="3" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
			strAttrs.append("<").append("WebServiceConfiguration").append(" ");
			if (networkDiscovery != null)
				strAttrs.append("NetworkDiscovery=\"").append(networkDiscovery.toString()).append("\" ");
			if (sessionBasedLogin != null)
				strAttrs.append("SessionBasedLogin=").append(
						sessionBasedLogin.booleanValue() ? "\"" + "1" + "\" " : "\"" + "0" + "\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Tracks whether the start tag has been closed with '>', which decides between a
			// self-closing "/>" and a full end tag.
			boolean closed = false;

			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write((int) '>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// The metadata element has to sit inside the element, so the start tag is
					// closed here if no children did it already.
					if (!closed) {
						os_for_xml_generating.write((int) '>');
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
				os_for_xml_generating.write("</WebServiceConfiguration>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException e) {
			// Only the IOException's message is kept; its type and stack trace are lost in the
			// conversion.
			throw new ValidationException(e.getMessage());
		}
	}

}
