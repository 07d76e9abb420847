/*
 * Holds one set of localized strings: a required locale, an optional display name, alias and
 * description, and a list of obsolete-item records, with no typed child accessors. It is loaded
 * from SAX attributes or from a DOM element and written either as a DOM element or as UTF-8 XML
 * text. validate rejects a null locale, and both export paths call it before writing anything.
 * Each setter throws Error when the object is readonly and calls setDirty before assigning.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LocalizedStrings extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Required: validate, initByAttributes and importFromElement all reject null here.
	 */
	private String locale;

	/**
	 * The three optional strings use null to mean the attribute is absent, and both export paths
	 * omit null values.
	 */
	private String displayName;

	private String alias;

	private String description;

	public LocalizedStrings() {
		this(true);
	}

	public LocalizedStrings(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "LocalizedStrings";
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		// setDirty runs even when the new value equals the old one. A null locale is accepted
		// here, but validate rejects it at export.
		setDirty();
		this.locale = value;
	}

	public String getOptDisplayName() {
		return displayName;
	}

	public void setOptDisplayName(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.displayName = value;
	}

	public String getOptAlias() {
		return alias;
	}

	public void setOptAlias(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.alias = value;
	}

	public String getOptDescription() {
		return this.description;
	}

	public void setOptDescription(String value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.description = value;
	}


	public int getObjectType() {
		return 755;
	}

	public void validate() throws ValidationException {
		if (locale == null) {
			throw new ValidationException(
					"LocalizedStrings/Locale: attribute is required!");
		}
		return;
	}

	/**
	 * Only ObsoleteItem children are kept; any other nested object is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		
	}

	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	/**
	 * A missing optional attribute leaves its field unchanged rather than clearing it. For
	 * example, an object whose alias is already set keeps that alias when the new attributes carry
	 * no Alias. A missing Locale throws before any field changes, and the exception reaches the
	 * parser wrapped in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Locale");
			if (value == null) {
				throw new ValidationException(
						"LocalizedStrings/Locale: attribute is required!");
			}
			this.locale = value;
			value = attris.getValue("DisplayName");
			if (value != null) {
				this.displayName = value;
			}
			value = attris.getValue("Alias");
			if (value != null) {
				this.alias = value;
			}
			value = attris.getValue("Description");
			if (value != null) {
				this.description = value;
			}
			// readElement runs after this class's own attributes have been read.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * There is no typed child group here, so only obsolete items receive the readonly state.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		return;
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"LocalizedStrings".equals(element.getNodeName())) {
			throw new ValidationException("LocalizedStrings: can't import element("
					+ element.getNodeName() + ")!");
		}
		// Applies the same rules as initByAttributes, but reads from a DOM element and writes the
		// fields directly without setDirty.
		String value = XMLHelper.getAttribute(element, "Locale");
		if (value == null) {
			throw new ValidationException(
					"LocalizedStrings/Locale: attribute is required!");
		}
		this.locale = value;
		value = XMLHelper.getAttribute(element, "DisplayName");
		if (value != null) {
			this.displayName = value;
		}
		value = XMLHelper.getAttribute(element, "Alias");
		if (value != null) {
			this.alias = value;
		}
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			this.description = value;
		}

		/**
		 * ObsoleteItem
		 */
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// An item without DeletedI aborts the import after the four string fields have already
			// been assigned.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"LocalizedStrings/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A non-numeric DeletedT such as "x" is reported as a ValidationException
					// carrying the parse error message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"LocalizedStrings/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		/**
		 * final operation
		 */
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Because validate runs first, a null locale throws before any DOM node is created.
		validate();
		Element element = doc.createElement("LocalizedStrings");

		if (locale != null) {
			element.setAttribute("Locale", locale);

		}
		if (displayName != null) {
			element.setAttribute("DisplayName", displayName);

		}
		if (alias != null) {
			element.setAttribute("Alias", alias);

		}
		if (description != null) {
			element.setAttribute("Description", description);

		}
		// Children stored through the inherited methods are exported as well, ahead of the
		// obsolete items.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			Element e;
			ObsoleteItem o = getObsoleteItem(i);
			e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o
						.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<LocalizedStrings ");
			// String attributes pass through AbstractSchema.checkXMLContent before quoting.
			// NameSpace and the _i, _t, _d and _v values are appended as they are.
			if (locale != null) {
				strAttrs.append("Locale=\"").append(
						AbstractSchema.checkXMLContent(locale)).append("\" ");
			}
			if (displayName != null) {
				strAttrs.append("DisplayName=\"").append(
						AbstractSchema.checkXMLContent(displayName)).append("\" ");
			}
			if (alias != null) {
				strAttrs.append("Alias=\"").append(
						AbstractSchema.checkXMLContent(alias)).append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(
						AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			// Follows the same closing logic as the DOM path. For example, locale "en" with
			// nothing else gives <LocalizedStrings Locale="en" NameSpace="schema" _i=".." _t=".."
			// _d=".." _v=".."/>.
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and present. If there were no children it
			// triggers the '>' here, so the element then ends with </LocalizedStrings>.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"")
								.append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LocalizedStrings>"
						.getBytes("UTF-8"));
			}
			return;
		} catch (IOException e) {
			// Any IOException from the stream becomes a ValidationException holding only its
			// message.
			throw new ValidationException(e.getMessage());
		}
	}
}
