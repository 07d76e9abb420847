/*
 * Holds one password-history entry, a password hash plus a last-used time, as a schema config
 * object with type code 104. Both fields are required: the SAX and DOM readers reject input that
 * lacks either one, and validate() runs before every DOM export or stream serialization. Obsolete
 * items travel with the entry in all three formats. Generic children from getChildren() are
 * exported and serialized before the obsolete items, and inherited metadata can be appended when
 * streaming.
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

public class PasswordHistory extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Runs init() by delegating with needInit set to true.
	 */
	public PasswordHistory() {
		this(true);
	}

	/**
	 * The namespace is set to "schema" whether or not init() runs, and doSerialize later writes it
	 * as the NameSpace attribute.
	 */
	public PasswordHistory(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	@Override
	public String getObjectTypeName() {
		return "PasswordHistory";
	}

	private String passwordHash;

	public String getPasswordHash() {
		return passwordHash;
	}

	/**
	 * Like every setter here, this throws an Error rather than an exception once the object is
	 * read-only, and it marks the object dirty before storing the value.
	 */
	public void setPasswordHash(String value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.passwordHash = value;
	}

	/**
	 * Boxed so that null means unset; validate() rejects null, so a new object cannot be exported
	 * until this is set.
	 */
	private Long lastUsedTime;

	public Long getLastUsedTime() {
		return lastUsedTime;
	}

	public void setLastUsedTime(Long value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		this.lastUsedTime = value;
	}

	/**
	 * PasswordHistoryList keys its child group by this same number 104, so changing it breaks that
	 * list's lookups and casts.
	 */
	public int getObjectType() {
		return 104;
	}

	/**
	 * Because exportToElement and doSerialize both call this first, an entry missing either field
	 * fails before anything is written.
	 */
	public void validate() throws ValidationException {
		if (this.passwordHash == null)
			throw new ValidationException("PasswordHistory/PasswordHash: attribute is required!");

		if (this.lastUsedTime == null)
			throw new ValidationException("PasswordHistory/LastUsedTime: attribute is required!");

	}

	/**
	 * Only ObsoleteItem children are placed; a son object of any other type is ignored without
	 * error.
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
	 * Fields are assigned directly rather than through the setters, so no read-only check is made
	 * and no dirty flag is set; every failure, including a ValidationException, reaches the SAX
	 * parser wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {

		try {
			String value;

			value = attris.getValue("PasswordHash");
			if (value == null)
				throw new ValidationException("PasswordHistory/PasswordHash: attribute is required!");
			this.passwordHash = value;

			value = attris.getValue("LastUsedTime");
			if (value == null)
				throw new ValidationException("PasswordHistory/LastUsedTime: attribute is required!");
			// For example, "1700" yields 1700L, while "12.5", "" or a value beyond the long range
			// throws NumberFormatException, which becomes a ValidationException naming the bad
			// value.
			try {
				this.lastUsedTime = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new ValidationException("PasswordHistory/LastUsedTime: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception ee) {
				throw new ValidationException("PasswordHistory/LastUsedTime: invalid attribute value:" + value + "! " + ee.getMessage());
			}

			// Runs only after both required attributes have parsed, so a bad LastUsedTime means
			// readElement is never reached.
			readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);

		} catch (Exception ee) {
			throw new SAXException(ee);
		}
	}

	/**
	 * Read-only status is pushed down to each obsolete item so they cannot be altered through this
	 * entry either.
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

	/**
	 * The element name must match exactly, so a differently cased or prefixed tag is rejected
	 * before any field is touched.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"PasswordHistory".equals(element.getNodeName())) {
			throw new ValidationException("PasswordHistory: can't import element(" + element.getNodeName() + ")!");
		}

		String value;

		value = XMLHelper.getAttribute(element, "PasswordHash");
		if (value == null)
			throw new ValidationException("PasswordHistory/PasswordHash: attribute is required!");
		this.passwordHash = value;
		value = XMLHelper.getAttribute(element, "LastUsedTime");
		if (value == null)
			throw new ValidationException("PasswordHistory/LastUsedTime: attribute is required!");
		try {
			this.lastUsedTime = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new ValidationException("PasswordHistory/LastUsedTime: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception ee) {
			throw new ValidationException("PasswordHistory/LastUsedTime: invalid attribute value:" + value + "! " + ee.getMessage());
		}

		// DeletedI is required on each item; DeletedT is optional, and when it is absent
		// setDeletedT is never called.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("PasswordHistory/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A non-numeric DeletedT aborts the whole import, and items added earlier in
					// this loop are kept.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ee) {
					throw new ValidationException("PasswordHistory/ObsoleteItem/DeletedT: invalid attribute value! " + ee.getMessage());
				}
			}

			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// Clears the clean flag so the imported state is not treated as unchanged.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("PasswordHistory");

		if (this.passwordHash != null)
			element.setAttribute("PasswordHash", this.passwordHash);
		if (this.lastUsedTime != null)
			element.setAttribute("LastUsedTime", this.lastUsedTime.toString());

		// Generic children are appended before obsolete items, so the element's child order is
		// children first, then ObsoleteItem elements.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as no time and left out, matching an import where the
			// attribute was absent.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		this.updateElement(element);

		return element;
	}

	/**
	 * Writes the element without the metadata block.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

		try {

			this.validate();

			StringBuffer strAttrs = new StringBuffer("<PasswordHistory ");

			if (this.passwordHash != null) {
				// The hash passes through checkXMLContent before being placed in the attribute;
				// LastUsedTime is written as-is because it is a plain number.
				strAttrs.append("PasswordHash=\"").append(AbstractSchema.checkXMLContent(this.passwordHash)).append("\" ");
			}
			if (this.lastUsedTime != null) {
				strAttrs.append("LastUsedTime=\"").append(this.lastUsedTime.toString()).append("\" ");
			}
			if (this.nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// trim() drops the space after the last attribute, and no '>' is written yet so the
			// tag can still become self-closing.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = this.getChildren();

			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();

			// The start tag is closed with '>' only when there is nested content; with zero
			// children and zero obsolete items it stays open.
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

			// Metadata counts as content, so it can force the start tag closed even when there are
			// no children.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();

				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");

					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// With no children, no obsolete items and no metadata this yields a single
			// self-closing tag, for example `<PasswordHistory PasswordHash="h" LastUsedTime="5"
			// ... _v="1"/>`.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</PasswordHistory>".getBytes("UTF-8"));
			}
		} catch (IOException ie) {
			throw new ValidationException(ie.getMessage());
		}
	}
}
