/*
 * Stores one optional timestamp-like long, LastBackupTime, under the XML element SiteBackupState,
 * along with any obsolete items. It follows the same read and write paths as the other schema
 * objects. Input comes from SAX attributes or a DOM element, and output goes to a DOM element or
 * to UTF-8 text on a stream. A null value is simply left out of the output. setReadonly locks both
 * the object and its obsolete items against change.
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

public class SiteBackupState  extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set or read from XML; while null, no LastBackupTime attribute is produced.
	 */
	private Long lastBackupTime;

	public SiteBackupState() {
		this(true);
	}

	/**
	 * Passing false skips init(); nameSpace is set to "schema" first in both cases.
	 */
	public SiteBackupState(boolean needInit) {
		super();
		nameSpace = "schema";
		if(needInit)
			init();
	}

	public String getObjectTypeName() {
		return "SiteBackupState";
	}

	public Long getOptLastBackupTime() {
		return lastBackupTime;
	}

	/**
	 * Throws an Error on a read-only object; otherwise marks it dirty before assigning, and
	 * accepts null to clear the value.
	 */
	public void setOptLastBackupTime(Long value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.lastBackupTime = value;
	}

	public int getObjectType() {
		return 184;
	}

	public void validate() throws ValidationException {

	}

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
	 * Only LastBackupTime is read; when the attribute is absent, the current value is kept.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("LastBackupTime");
			if (value != null) {
				try {
					// For example, "1700000000000" parses, while "12.5" or "" raises
					// NumberFormatException. That becomes a ValidationException, which the outer
					// catch wraps in a SAXException.
					this.lastBackupTime = Long.valueOf(value);
				} catch (RuntimeException e) {
					throw new ValidationException("SiteBackupState/LastBackupTime: invalid attribute value:" + value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException("SiteBackupState/LastBackupTime: invalid attribute value:" + value + "! " + e.getMessage());
				}
			}
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Locks this object, then each obsolete item, so none of them can be changed afterwards.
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
	 * Rejects any element not named SiteBackupState before reading anything, so a mismatched
	 * element changes no state.
	 */
	public void importFromElement(Element element) throws ValidationException {

		if (!"SiteBackupState".equals(element.getNodeName()))
			throw new ValidationException("SiteBackupState: can't import element(" + element.getNodeName() + ")!");

		String value = null;
		value = XMLHelper.getAttribute(element, "LastBackupTime");
		if (value != null) {
			try {
				this.lastBackupTime = Long.valueOf(value);
			} catch (Exception e) {
				throw new ValidationException("SiteBackupState/LastBackupTime: invalid attribute value:" + value + "! " + e.getMessage());
			}
		}

		// Each ObsoleteItem child needs DeletedI; DeletedT is optional and must parse as a long.
		// Items are appended to those already held.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("SiteBackupState/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SiteBackupState/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		// Marks the object as changed once the import finishes.
		setClean(false);
		return ;
	}


	/**
	 * Child objects are appended before obsolete items, the same order doSerialize uses.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("SiteBackupState");
		if (lastBackupTime != null) {
			element.setAttribute("LastBackupTime", lastBackupTime.toString());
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
			// An obsolete item whose DeletedT is -1 is written without that attribute.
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
	 * With no children, no obsolete items and no metadata, it emits a single self-closing tag.
	 * Otherwise it writes ">", the content and </SiteBackupState>. An IOException from the stream
	 * is rethrown as a ValidationException.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {	
			validate();

			StringBuffer strAttrs = new StringBuffer("<SiteBackupState ");
			if (lastBackupTime != null) {
				strAttrs.append("LastBackupTime=\"").append(lastBackupTime.toString()).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");


			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();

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
					// Metadata alone turns the element into an open and close pair.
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

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SiteBackupState>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
