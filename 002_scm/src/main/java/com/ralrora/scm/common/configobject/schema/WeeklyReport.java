/*
 * Holds a weekly report setting made of an optional Enable flag, at most one optional Schedule
 * child and any obsolete-item records, and converts it to and from XML. The Schedule is kept in
 * the inherited children map under a group created in the constructor, so its getter and setter,
 * setReadonly and both writers all go through that group. SAX parsing fills the attributes in
 * initByAttributes and the nested objects in placeSonObject; DOM import does both in
 * importFromElement. Output goes through exportToElement or doSerialize, which write the Schedule
 * as a nested element ahead of the obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class WeeklyReport extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private java.lang.Boolean enable;

	public WeeklyReport() {
		this(true);
	}

	public WeeklyReport(boolean needInit) {
		nameSpace = "schema";
		if (needInit) init();
		// getOptSchedule reads this group without a null check, so it must be registered here
		// before any Schedule access.
		children.put(81, new ChildGroup(0, 1));
	}

	public java.lang.String getObjectTypeName() {
		return "WeeklyReport";
	}

	/**
	 * Only reports a default; neither parser fills it in, so a missing Enable attribute leaves the
	 * field null and it is not written out.
	 */
	public java.lang.Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public java.lang.Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	/**
	 * Returns the first entry of the Schedule group, or null when the group is empty.
	 */
	public Schedule getOptSchedule() {
		ChildGroup childGroup = children.get(81);
		if (childGroup.size() > 0) {
			return (Schedule) childGroup.get(0);
		}
		return null;
	}

	public void setOptSchedule(Schedule value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null detaches any existing Schedule, while a non-null value is attached through
		// setChild. Unlike the attribute setter, this method does not call setDirty itself.
		if (value == null) {
			Schedule obj = getOptSchedule();
			if (obj != null) {
				removeChild((ConfigObject) obj);
			}
		} else {
			setChild((ConfigObject) value);
		}
	}

	public int getObjectType() {
		return 500;
	}

	/**
	 * Every field is optional, so validation never fails and both writers accept any state.
	 */
	public void validate() throws ValidationException {
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		// Any failure while attaching the Schedule, including the Error thrown when this object is
		// read-only, becomes a SAXException; Error is not an Exception, so it passes through
		// uncaught.
		if (sonObject instanceof Schedule) {
			try {
				setOptSchedule((Schedule) sonObject);
				setClean(false);
			} catch (java.lang.RuntimeException e) {
				throw new SAXException(e);
			} catch (java.lang.Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				// Only "1" gives TRUE; every other value gives FALSE.
				enable = "1".equals(value);
			}
			readElement(attris);
		} catch (java.lang.RuntimeException e) {
			throw new SAXException(e);
		} catch (java.lang.Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// The Schedule, if present, is made read-only along with this object, and so is every
		// obsolete item.
		if (getOptSchedule() != null) {
			getOptSchedule().setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if (!"WeeklyReport".equals(element.getNodeName())) {
			throw new ValidationException("WeeklyReport: can't import element(" + element.getNodeName() + ")!");
		}
		String value = XMLHelper.getAttribute(element, "Enable");

		if (value != null) {
			enable = "1".equals(value);
		}

		// Optional Schedule child element.
		ArrayList v = XMLHelper.getChildElementByName(element, "Schedule");
		// Only the first Schedule element is imported and any further ones are ignored. It is
		// fully imported before it is attached, so a malformed Schedule throws before this object
		// changes.
		if (v.size() > 0) {
			Schedule scheduleObj = new Schedule();
			scheduleObj.importFromElement((Element) v.get(0));
			setOptSchedule(scheduleObj);
		}
		// Obsolete item child elements.
		ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = (Element) obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// The first obsolete item without DeletedI aborts the import, but the Schedule and any
			// items already added stay attached.
			if (deletedI == null) {
				throw (new ValidationException("WeeklyReport/ObsoleteItem/DeletedI: element is require!"));
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw (new ValidationException("WeeklyReport/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage()));
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("WeeklyReport");
		if (enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");

		Vector v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time was recorded, so the attribute is omitted.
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
			// For example, with Enable TRUE and nothing nested, this writes <WeeklyReport
			// Enable="1" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>, where the final
			// trim removes the space before "/>".
			strAttrs.append("<").append("WeeklyReport").append(" ");
			if (enable != null)
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"" + "1" + "\" " : "\"" + "0" + "\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// A Schedule or any obsolete item forces an explicit end tag. Children are written
			// before obsolete items, matching exportToElement.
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
					// The start tag is closed here if nothing nested closed it, so the metadata
					// lands inside the element.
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
				os_for_xml_generating.write("</WeeklyReport>".getBytes("UTF-8"));
			}

		} catch (java.io.IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
