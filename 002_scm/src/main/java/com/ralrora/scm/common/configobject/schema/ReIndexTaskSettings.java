/*
 * Holds a schema config object with two optional on/off flags and exactly one required Schedule
 * child. It moves between three forms: SAX parsing (initByAttributes sets the flags,
 * placeSonObject attaches children, checkIntegrity checks the child slot), a DOM element
 * (importFromElement, exportToElement), and a UTF-8 XML byte stream (doSerialize). The Schedule
 * lives in the inherited children map under key 81, and obsolete items in the inherited obsolete
 * list. Both export paths run validate first, so a missing Schedule stops output. Setters throw an
 * Error once setReadonly has run, and setReadonly cascades to the Schedule and the obsolete items.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReIndexTaskSettings
	extends com.ralrora.scm.common.configobject.ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means the attribute was absent. getDefEnable supplies true as the default, but both
	 * export paths write the attribute only when this field is non-null, so null survives a round
	 * trip.
	 */
	private Boolean enable; // optional;default is true
	private Boolean scheduleModified; // optional;default is false

	public ReIndexTaskSettings() {
		this(true);
	}

	/**
	 * Passing false skips init(), but the Schedule slot is registered after that call either way,
	 * so getSchedule and checkIntegrity find key 81 after both constructors.
	 */
	public ReIndexTaskSettings(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit)
			this.init();

		// Schedule child group: exactly one element
		this.children.put(81, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "ReIndexTaskSettings";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE; // default value
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * On a readonly object this throws Error rather than an exception, so catch (Exception) blocks
	 * such as those in placeSonObject do not turn it into a SAXException. Otherwise it marks the
	 * object dirty and stores the value; null drops the attribute on export.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}

	public Boolean getDefScheduleModified() {
		return Boolean.FALSE; // default value
	}

	public Boolean getOptScheduleModified() {
		return scheduleModified;
	}

	public void setOptScheduleModified(Boolean value) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.scheduleModified = value;
	}

	/**
	 * Returns the first entry of the key-81 group, or null when the slot is empty, which validate
	 * treats as a missing required child.
	 */
	public com.ralrora.scm.common.configobject.schema.Schedule getSchedule() {
		com.ralrora.scm.common.configobject.ChildGroup g = children.get(81);
		if (g.size() > 0)
			return (com.ralrora.scm.common.configobject.schema.Schedule) g.get(
				0);
		return null;
	}

	public void setSchedule(
		com.ralrora.scm.common.configobject.schema.Schedule value) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		// A null argument clears the slot by removing the current Schedule, if there is one; a
		// non-null one is handed to setChild.
		if (value == null) {
			com.ralrora.scm.common.configobject.schema.Schedule obj =
				this.getSchedule();
			if (obj != null)
				removeChild(obj);
		} else
			setChild(value);
	}

	public int getObjectType() {
		return 735;
	}

	/**
	 * exportToElement and doSerialize both call this first, so an object without a Schedule fails
	 * before any element is built or any byte is written.
	 */
	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
		if (getSchedule() == null)
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"ReIndexTaskSettings/Schedule: attribute is required!");

	}

	/**
	 * SAX callback for a finished child. Obsolete items go to the obsolete list, a Schedule goes
	 * through setSchedule, and any other type is ignored without error. Both accepted cases mark
	 * the object not clean.
	 */
	public void placeSonObject(
		com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			this.addObsoleteItem(
				(com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject
			instanceof com.ralrora.scm.common.configobject.schema.Schedule) {
			try {
				setSchedule(
					(com.ralrora.scm.common.configobject.schema.Schedule) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}

			return;
		}
	}

	public void putTextContent(String tContent) throws org.xml.sax.SAXException {
		;
	}

	/**
	 * Only the exact string "1" sets a flag to true. Any other value that is present, such as
	 * "true" or "0", sets it to false, and an absent attribute leaves the field untouched. The
	 * fields are assigned directly, without the readonly check or setDirty.
	 */
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null)
				this.enable = "1".equals(value) ? true : false;

			value = attris.getValue("ScheduleModified");
			if (value != null)
				this.scheduleModified = "1".equals(value) ? true : false;

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The parent is locked first, then the Schedule and each obsolete item, so later setter calls
	 * anywhere in this subtree throw.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getSchedule() != null)
			getSchedule().setReadonly();

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o =
				getObsoleteItem(i);
			o.setReadonly();
		}

	}

	/**
	 * Reading the group's size fails only when key 81 yields no group. Any Throwable from that is
	 * reported as a SAXException.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
		try {
			children.get(81).size();
		} catch (Throwable t) {
			throw new SAXException(
				"ReIndexTaskSettings: can't import element == Schedule!");
		}
	}

	/**
	 * The element name must match exactly, and the flags follow the same "1"-means-true rule as
	 * initByAttributes. Zero or two Schedule elements both raise ValidationException. Each
	 * ObsoleteItem needs DeletedI, and a DeletedT that is present must parse as a long, so "12" is
	 * accepted and "12s" fails with the parser's message.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if (!("ReIndexTaskSettings".equals(element.getNodeName())))
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"ReIndexTaskSettings: can't import element("
					+ element.getNodeName()
					+ ")!");

		String value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			this.enable = "1".equals(value) ? true : false;

		value = XMLHelper.getAttribute(element, "ScheduleModified");
		if (value != null)
			this.scheduleModified = "1".equals(value) ? true : false;

		java.util.ArrayList<org.w3c.dom.Element> v =
			XMLHelper.getChildElementByName(element, "Schedule");
		if (v.size() != 1)
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"ReIndexTaskSettings/Schedule: element is require!");
		// The Schedule is fully imported before it is attached, so a failure inside it leaves this
		// object's Schedule slot unchanged.
		com.ralrora.scm.common.configobject.schema.Schedule scheduleObj =
			new com.ralrora.scm.common.configobject.schema.Schedule();
		scheduleObj.importFromElement(v.get(0));
		setSchedule(scheduleObj);

		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems =
			XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new com.ralrora.scm.common.configobject.ValidationException(
					"ReIndexTaskSettings/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem =
				new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException(
						"ReIndexTaskSettings/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// These steps run last, after all children are attached; a ValidationException thrown
		// earlier skips both.
		readElement(element);
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();
		org.w3c.dom.Element element = doc.createElement("ReIndexTaskSettings");
		if (this.enable != null)
			element.setAttribute("Enable", this.enable ? "1" : "0");

		if (this.scheduleModified != null)
			element.setAttribute(
				"ScheduleModified",
				this.scheduleModified ? "1" : "0");

		// Child elements follow getChildren order, then one ObsoleteItem element per obsolete
		// item; a DeletedT of -1 is not written.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.Transportable t =
				(com.ralrora.scm.common.configobject.Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o =
				getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The start tag is written with its trailing space trimmed. The body opens with '>' only when
	 * there are children or obsolete items, or when appendMetadata is true and metadata exists.
	 * The closed flag picks the ending: with no body the tag self-closes as ..._v="..."/>, and
	 * otherwise a full </ReIndexTaskSettings> end tag follows.
	 */
	public void doSerialize(
		java.io.OutputStream os_for_xml_generating,
		boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();

			StringBuffer strAttrs =
				new StringBuffer("<ReIndexTaskSettings ");
			if (this.enable != null)
				strAttrs.append("Enable=").append(
					this.enable ? "\"1\" " : "\"0\" ");

			if (this.scheduleModified != null)
				strAttrs.append("ScheduleModified=").append(
					this.scheduleModified ? "\"1\" " : "\"0\" ");

			if ((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs
					.append("NameSpace=\"")
					.append(nameSpace)
					.append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(
				strAttrs.toString().trim().getBytes(
					"UTF-8"));

			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t =
						(com.ralrora.scm.common.configobject.Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					com.ralrora.scm.common.configobject.ObsoleteItem o =
						getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}

			if (appendMetadata) {
				com.ralrora.scm.common.configobject.MetadataAttributes metadata =
					getMetadataAttributes();

				if (metadata != null) {
					if (!closed)
						os_for_xml_generating.write('>');
					closed = true;
					StringBuffer metaStr =
						new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr
							.append(" Owner=\"")
							.append(metadata.getOwner())
							.append("\"");

					metaStr.append("/>");
					os_for_xml_generating.write(
						metaStr
							.toString()
							.getBytes(
								"UTF-8"));
				}
			}

			if (!closed)
				os_for_xml_generating.write(
					"/>".getBytes(
						"UTF-8"));
			else
				os_for_xml_generating.write(
					"</ReIndexTaskSettings>".getBytes(
						"UTF-8"));

		} catch (java.io.IOException e) {
			// An IOException keeps only its message in the ValidationException, and bytes already
			// written to the stream stay partial.
			throw new ValidationException(e.getMessage());
		}
	}
}
