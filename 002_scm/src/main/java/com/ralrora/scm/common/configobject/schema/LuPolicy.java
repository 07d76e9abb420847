/*
 * Holds one named policy record with optional attributes (enable flag, description, reference id,
 * creator) and typed child objects kept in the inherited children map, keyed by numeric object
 * type. Data comes in two ways: from a SAX parse, where initByAttributes fills the attributes and
 * placeSonObject then receives each parsed child, or from a DOM element through importFromElement.
 * It goes out as a DOM element (exportToElement) or as UTF-8 XML text written to a stream
 * (doSerialize). Both outputs call validate first, so Id and Name must be set. The set and add
 * methods throw once setReadonly has been called, and setReadonly spreads that state to every
 * child and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.EnabledObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Single-valued children are read back from slot index 0 of their group, while SourceInfo children
 * form an ordered list in group 818.
 */
public class LuPolicy extends TopLevelObject implements NamedObject, EnabledObject {

	private static final long serialVersionUID = 1;

	/**
	 * Null means the Enable attribute was absent; then nothing is exported for it, even though
	 * getDefEnable reports TRUE as the default.
	 */
	private java.lang.Boolean enable;

	/**
	 * Id and Name are the two required attributes: validate, initByAttributes and
	 * importFromElement all reject a null value for either.
	 */
	private java.lang.String id;

	private java.lang.String name;

	private java.lang.String description;

	private java.lang.String refId;

	private java.lang.String creator;

	public LuPolicy() {
		// Runs init(); use the boolean constructor with false to skip it.
		this(true);
	}

	/**
	 * The child groups below are registered whether or not init() runs, so every getter can assume
	 * its group exists and never sees a null group.
	 */
	public LuPolicy(boolean needInit) {
		// Written out as the NameSpace attribute by doSerialize, but only when it is non-blank.
		nameSpace = "schema";
		if (needInit) init();
		// child slots keyed by object type: content source, download schedule, general config, Mac, Linux, source infos
		children.put(706, new ChildGroup(0, 1));
		// The single-valued slots are created with bounds 0 and 1.
		children.put(721, new ChildGroup(0, 1));
		children.put(726, new ChildGroup(0, 1));
		children.put(704, new ChildGroup(0, 1));
		children.put(705, new ChildGroup(0, 1));
		// SourceInfo has Integer.MAX_VALUE as its upper bound, so any number of entries may be
		// added.
		children.put(818, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public java.lang.String getObjectTypeName() {
		return "LuPolicy";
	}

	/**
	 * Constant default, independent of the enable field; getOptEnable returns the raw field, which
	 * may be null.
	 */
	public java.lang.Boolean getDefEnable() {
		return java.lang.Boolean.TRUE;
	}

	public java.lang.Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Each scalar setter throws java.lang.Error, not an Exception, when readonly, and marks the
	 * object dirty before storing the value.
	 */
	public void setOptEnable(java.lang.Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		setDirty();
		enable = value;
	}

	public java.lang.String getId() {
		return id;
	}

	public void setId(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		setDirty();
		id = value;
	}

	public java.lang.String getName() {
		return name;
	}

	public void setName(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		setDirty();
		name = value;
	}

	public java.lang.String getOptDescription() {
		return description;
	}

	public void setOptDescription(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		setDirty();
		description = value;
	}

	public java.lang.String getOptRefId() {
		return refId;
	}

	public void setOptRefId(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		setDirty();
		refId = value;
	}

	public java.lang.String getOptCreator() {
		return creator;
	}

	public void setOptCreator(java.lang.String value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		setDirty();
		creator = value;
	}

	/**
	 * Returns the first element of group 706, or null when the slot is empty; the same pattern
	 * holds for the other single-valued getters.
	 */
	public LuContentSourceInfo getOptLuContentSourceInfo() {
		ChildGroup childGroup = children.get(706);
		if (childGroup.size() > 0) {
			return (LuContentSourceInfo) (childGroup.get(0));
		} else return null;
	}

	/**
	 * A null value removes the current child if there is one, and does nothing if the slot is
	 * empty; a non-null value is handed to the inherited setChild.
	 */
	public void setOptLuContentSourceInfo(LuContentSourceInfo value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		if (value == null) {
			LuContentSourceInfo obj = getOptLuContentSourceInfo();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public LuDownloadSchedule getOptLuDownloadSchedule() {
		ChildGroup childGroup = children.get(721);
		if (childGroup.size() > 0) {
			return (LuDownloadSchedule) (childGroup.get(0));
		} else return null;
	}

	public void setOptLuDownloadSchedule(LuDownloadSchedule value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		if (value == null) {
			LuDownloadSchedule obj = getOptLuDownloadSchedule();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public LuGeneralConfig getOptLuGeneralConfig() {
		ChildGroup childGroup = children.get(726);
		if (childGroup.size() > 0) {
			return (LuGeneralConfig) (childGroup.get(0));
		} else return null;
	}

	public void setOptLuGeneralConfig(LuGeneralConfig value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		if (value == null) {
			LuGeneralConfig obj = getOptLuGeneralConfig();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public MacLuPolicy getOptMacLuPolicy() {
		ChildGroup childGroup = children.get(704);
		if (childGroup.size() > 0) {
			return (MacLuPolicy) (childGroup.get(0));
		} else return null;
	}

	public void setOptMacLuPolicy(MacLuPolicy value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		if (value == null) {
			MacLuPolicy obj = getOptMacLuPolicy();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public LinuxLuPolicy getOptLinuxLuPolicy() {
		ChildGroup childGroup = children.get(705);
		if (childGroup.size() > 0) {
			return (LinuxLuPolicy) (childGroup.get(0));
		} else return null;
	}

	public void setOptLinuxLuPolicy(LinuxLuPolicy value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		if (value == null) {
			LinuxLuPolicy obj = getOptLinuxLuPolicy();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Appends through addChild; the overload with an index inserts at that position instead.
	 */
	public void addSourceInfo(SourceInfo value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		addChild(value);
	}

	public void addSourceInfo(int index, SourceInfo value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from it does not change the
	 * children; the elements are the same SourceInfo objects, though.
	 */
	public java.util.Vector<SourceInfo> getSourceInfo() {
		final java.util.Vector<SourceInfo> v = new java.util.Vector<SourceInfo>();
		for (java.util.Iterator it = children.get(818).iterator(); it.hasNext();) {
			v.add((SourceInfo) (it.next()));
		}
		return v;
	}

	public int getSourceInfoCount() {
		ChildGroup childGroup = children.get(818);
		return childGroup.size();
	}

	public SourceInfo getSourceInfo(int index) {
		final ChildGroup childGroup = children.get(818);
		return (SourceInfo) childGroup.get(index);
	}

	public void setSourceInfo(int index, SourceInfo value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can\'t be changed!");
		}
		setChild(index, value);
	}

	public void removeSourceInfo(SourceInfo value) {
		removeChild(value);
	}

	/**
	 * Type code for this class, distinct from the child codes (704, 705, 706, 721, 726, 818) used
	 * as keys in the children map.
	 */
	public int getObjectType() {
		return 703;
	}

	/**
	 * Checks only the two required attributes; children are not validated here.
	 */
	public void validate() throws ValidationException {
		if (id == null) throw new ValidationException("LuPolicy/Id: attribute is required!");
		if (name == null) throw new ValidationException("LuPolicy/Name: attribute is required!");
	}

	/**
	 * Called with each child object built during a SAX parse. ObsoleteItem objects go to the
	 * obsolete list, known child types go through their setters, and objects of any other type are
	 * silently ignored. Each accepted child also calls setClean(false). Exceptions are wrapped in
	 * SAXException, but the readonly Error thrown by the setters is not an Exception and passes
	 * through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof LuContentSourceInfo) {
			try {
				setOptLuContentSourceInfo((LuContentSourceInfo) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof LuDownloadSchedule) {
			try {
				setOptLuDownloadSchedule((LuDownloadSchedule) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof LuGeneralConfig) {
			try {
				setOptLuGeneralConfig((LuGeneralConfig) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof MacLuPolicy) {
			try {
				setOptMacLuPolicy((MacLuPolicy) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof LinuxLuPolicy) {
			try {
				setOptLinuxLuPolicy((LinuxLuPolicy) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof SourceInfo) {
			try {
				addSourceInfo((SourceInfo) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	/**
	 * This element carries no text content, so any text is ignored.
	 */
	public void putTextContent(java.lang.String tContent) throws SAXException {
	}

	/**
	 * Fields are assigned directly here, bypassing the readonly check and setDirty. Optional
	 * attributes that are absent keep their current values. A missing Id or Name raises
	 * ValidationException, which reaches the caller wrapped in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			if (value != null) {
				// Only the exact string "1" means true: "1" gives TRUE, while "0", "true" or "yes"
				// all give FALSE.
				enable = "1".equals(value);
			}
			value = attris.getValue("Id");
			if (value == null) throw new ValidationException("LuPolicy/Id: attribute is required!");
			id = value;
			value = attris.getValue("Name");
			if (value == null) throw new ValidationException("LuPolicy/Name: attribute is required!");
			name = value;
			value = attris.getValue("Description");
			if (value != null) {
				description = value;
			}
			value = attris.getValue("RefId");
			if (value != null) {
				refId = value;
			}
			value = attris.getValue("Creator");
			if (value != null) {
				creator = value;
			}
			// Runs after all own attributes have been read, handing the whole attribute set to the
			// inherited readElement.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object first, then each present single child, each SourceInfo and each obsolete
	 * item.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (getOptLuContentSourceInfo() != null) {
			getOptLuContentSourceInfo().setReadonly();
		}
		if (getOptLuDownloadSchedule() != null) {
			getOptLuDownloadSchedule().setReadonly();
		}
		if (getOptLuGeneralConfig() != null) {
			getOptLuGeneralConfig().setReadonly();
		}
		if (getOptMacLuPolicy() != null) {
			getOptMacLuPolicy().setReadonly();
		}
		if (getOptLinuxLuPolicy() != null) {
			getOptLinuxLuPolicy().setReadonly();
		}
		// The count is read once; the obsolete-item loop below rereads its count on every pass.
		final int objCnt = getSourceInfoCount();
		for (int i = 0; i < objCnt; i++) {
			getSourceInfo(i).setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	/**
	 * No cross-field integrity rules are enforced for this type.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Reads the same attributes as initByAttributes, in the same way, then rebuilds the children
	 * through the public setters. Those setters throw an Error if this object is already readonly.
	 * The element name must be exactly "LuPolicy".
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"LuPolicy".equals(element.getNodeName())) {
			throw new ValidationException("LuPolicy: can't import element(" + element.getNodeName() + ")!");
		}
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "Id");
		if (value == null) throw new ValidationException("LuPolicy/Id: attribute is required!");
		id = value;
		value = XMLHelper.getAttribute(element, "Name");
		if (value == null) throw new ValidationException("LuPolicy/Name: attribute is required!");
		name = value;
		value = XMLHelper.getAttribute(element, "Description");
		if (value != null) {
			description = value;
		}
		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null) {
			refId = value;
		}
		value = XMLHelper.getAttribute(element, "Creator");
		if (value != null) {
			creator = value;
		}
		java.util.ArrayList<Element> v;
		// For each single-valued child only the first matching element, v.get(0), is imported; any
		// further elements with the same name are ignored.
		v = XMLHelper.getChildElementByName(element, "LuContentSourceInfo");
		if (v.size() > 0) {
			final LuContentSourceInfo luContentSourceInfoObj = new LuContentSourceInfo();
			luContentSourceInfoObj.importFromElement(v.get(0));
			setOptLuContentSourceInfo(luContentSourceInfoObj);
		}
		v = XMLHelper.getChildElementByName(element, "LuDownloadSchedule");
		if (v.size() > 0) {
			final LuDownloadSchedule luDownloadScheduleObj = new LuDownloadSchedule();
			luDownloadScheduleObj.importFromElement(v.get(0));
			setOptLuDownloadSchedule(luDownloadScheduleObj);
		}
		v = XMLHelper.getChildElementByName(element, "LuGeneralConfig");
		if (v.size() > 0) {
			final LuGeneralConfig luGeneralConfigObj = new LuGeneralConfig();
			luGeneralConfigObj.importFromElement(v.get(0));
			setOptLuGeneralConfig(luGeneralConfigObj);
		}
		v = XMLHelper.getChildElementByName(element, "MacLuPolicy");
		if (v.size() > 0) {
			final MacLuPolicy macLuPolicyObj = new MacLuPolicy();
			macLuPolicyObj.importFromElement(v.get(0));
			setOptMacLuPolicy(macLuPolicyObj);
		}
		v = XMLHelper.getChildElementByName(element, "LinuxLuPolicy");
		if (v.size() > 0) {
			final LinuxLuPolicy linuxLuPolicyObj = new LinuxLuPolicy();
			linuxLuPolicyObj.importFromElement(v.get(0));
			setOptLinuxLuPolicy(linuxLuPolicyObj);
		}
		// Every SourceInfo element is imported and appended in document order, after any
		// SourceInfo children already present.
		v = XMLHelper.getChildElementByName(element, "SourceInfo");
		for (int i = 0; i < v.size(); i++) {
			final SourceInfo sourceInfoObj = new SourceInfo();
			sourceInfoObj.importFromElement(v.get(i));
			addSourceInfo(sourceInfoObj);
		}
		final ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			final Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory on each ObsoleteItem, and its absence aborts the whole import.
			if (deletedI == null) throw new ValidationException("LuPolicy/ObsoleteItem/DeletedI: element is require!");
			final ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// "12345" becomes 12345L, while "abc" throws NumberFormatException, which is
					// rethrown as ValidationException with the parser's message added.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (final Exception ex) {
					throw new ValidationException("LuPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement runs last, after all children are in place; the object is then flagged not
		// clean.
		readElement(element);
		setClean(false);
	}

	/**
	 * Attributes are written only when non-null, and Enable becomes "1" or "0", so
	 * importFromElement reads it back to the same value. Child elements follow getChildren order,
	 * and obsolete items come after them.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		final Element element = doc.createElement("LuPolicy");
		if (enable != null) {
			element.setAttribute("Enable", (enable.booleanValue() ? "1" : "0"));
		}
		if (id != null) {
			element.setAttribute("Id", id);
		}
		if (name != null) {
			element.setAttribute("Name", name);
		}
		if (description != null) {
			element.setAttribute("Description", description);
		}
		if (refId != null) {
			element.setAttribute("RefId", refId);
		}
		if (creator != null) {
			element.setAttribute("Creator", creator);
		}
		java.util.Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is not written, so importFromElement leaves DeletedT unset on that
			// item.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the element by hand instead of through DOM. String attributes are escaped with
	 * checkXMLContent, while Enable, NameSpace and the _i/_t/_d/_v values are written as they are.
	 * The start tag is left open and closed later: it self-closes with "/>" when there are no
	 * children, no obsolete items and no metadata written, and otherwise gets '>' plus a closing
	 * </LuPolicy> tag.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			final StringBuffer strAttrs = new StringBuffer("<LuPolicy ");
			if (enable != null) {
				strAttrs.append("Enable=").append((enable.booleanValue() ? "\"1\" " : "\"0\" "));
			}
			if (id != null) {
				strAttrs.append("Id=\"").append(AbstractSchema.checkXMLContent(id)).append("\" ");
			}
			if (name != null) {
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			}
			if (description != null) {
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			}
			if (refId != null) {
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			}
			if (creator != null) {
				strAttrs.append("Creator=\"").append(AbstractSchema.checkXMLContent(creator)).append("\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() drops the trailing space left by the last attribute; for example, `<LuPolicy
			// Id="a" Name="b" ... _v="3"` is written with no '>' yet.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			java.util.Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
				// Byte 62 is ASCII '>', which ends the start tag once content is known to follow.
				os_for_xml_generating.write(62);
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
			// The Metadata element is written after the children and obsolete items, and forces
			// the start tag closed if nothing else did.
			if (appendMetadata) {
				final MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
						closed = true;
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
			// `closed` tracks whether '>' was written, which decides between the self-closing and
			// the full end tag.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</LuPolicy>".getBytes("UTF-8"));
			}
		} catch (final java.io.IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
