/*
 * Models the AllowNonWindows schema element in the "schema" namespace, which carries one optional
 * Enable flag as an attribute and a list of obsolete-item markers. The flag is filled from SAX
 * attributes, from a DOM element or by the setter, and written back as attribute value 1 or 0, or
 * left out when unset. Output goes either to a DOM element or as UTF-8 XML text on a stream.
 * setReadonly makes the setter throw and passes the flag on to each obsolete item.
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

public class AllowNonWindows extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds one of three states: null means the attribute was absent, and it is then not written
	 * out. The TRUE from getDefEnable is never substituted here.
	 */
	private Boolean enable;

	public AllowNonWindows() {
		this(true);
	}

	public AllowNonWindows(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
	}
	
	public String getObjectTypeName() {
		return "AllowNonWindows";
	}

	/**
	 * Only reports the default; neither getOptEnable nor serialization falls back to it.
	 */
	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * A readonly object throws Error. setDirty runs before the assignment, even when the new value
	 * equals the old one or is null.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	public int getObjectType() {
		return 516;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Accepts only ObsoleteItem children; any other object passed in is dropped without an error.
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

	/**
	 * Only the exact string "1" gives true. Any other value that is present, such as "true" or
	 * "0", gives false, and an absent attribute leaves enable unchanged. The field is assigned
	 * directly, so neither the readonly check nor setDirty runs.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");

			if (value != null) {
				enable = "1".equals(value) ? true : false;
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"AllowNonWindows".equals(element.getNodeName()))
			throw new ValidationException("AllowNonWindows: can't import element(" + element.getNodeName() + ")!");

		// Uses the same rule as initByAttributes: only "1" is true, and the field is set directly.
		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value) ? true : false;
		}
		// Each obsolete item must have DeletedI, and a DeletedT that does not parse as a long
		// fails the whole import.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {

			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");

			if (deletedI == null)
				throw new ValidationException("AllowNonWindows/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");

			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AllowNonWindows/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}

			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("AllowNonWindows");

		// Writes Enable only when it is set, as "1" or "0".
		if (enable != null)
			element.setAttribute("Enable", enable ? "1" : "0");

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as unset and is not exported.
			if (o.getDeletedT() != -1L)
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
	 * Emits Enable ahead of NameSpace; for example, enable FALSE yields <AllowNonWindows
	 * Enable="0" NameSpace="schema" _i=... The start tag stays open until it is known whether
	 * content follows. Children, obsolete items or requested metadata turn it into an open tag
	 * ended by </AllowNonWindows>; otherwise "/>" ends it.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<AllowNonWindows ");

			if (enable != null)
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

			if ((cNum > 0) || (oNum > 0)) {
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

			// Metadata is written only on request and when present, and it opens the tag if
			// nothing else did.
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

			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</AllowNonWindows>".getBytes("UTF-8"));
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
