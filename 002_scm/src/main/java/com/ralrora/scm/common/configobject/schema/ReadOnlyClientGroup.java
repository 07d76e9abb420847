/*
 * Holds a schema config object whose content is an ordered list of any number of GroupId children,
 * kept in the inherited children map under key 120, plus the inherited obsolete-item list. It is
 * filled by SAX (initByAttributes, then one placeSonObject per child) or by importFromElement from
 * a DOM element. It is written out by exportToElement or doSerialize. validate and checkIntegrity
 * have empty bodies, so an empty group exports without error. Adding or replacing a GroupId throws
 * an Error after setReadonly, which cascades to every GroupId and obsolete item.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReadOnlyClientGroup
	extends com.ralrora.scm.common.configobject.ConfigObject {
	private static final long serialVersionUID = 1L;
	public ReadOnlyClientGroup() {
		this(true);
	}

	public ReadOnlyClientGroup(boolean needInit) {
		this.nameSpace = "schema";
		if (needInit)
			this.init();

		// GroupId child group: any number of elements
		this.children.put(120, new ChildGroup(0, Integer.MAX_VALUE));

	}

	public String getObjectTypeName() {
		return "ReadOnlyClientGroup";
	}

	/**
	 * Appends to the end of the key-120 group. The readonly check throws Error, which callers
	 * catching Exception do not intercept.
	 */
	public void addGroupId(com.ralrora.scm.common.configobject.schema.GroupId value) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	/**
	 * Inserts at the given position through addChild(index, value); how an out-of-range index is
	 * handled is left to addChild.
	 */
	public void addGroupId(
		int index,
		com.ralrora.scm.common.configobject.schema.GroupId value) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call by iterating the key-120 group, so adding to or removing
	 * from the returned list does not change this object. The GroupId objects themselves are
	 * shared.
	 */
	public java.util.Vector<com.ralrora.scm.common.configobject.schema.GroupId> getGroupId() {
		java.util.Vector<com.ralrora.scm.common.configobject.schema.GroupId> v =
			new java.util.Vector<com.ralrora.scm.common.configobject.schema.GroupId>();
		Iterator<Transportable> i = children.get(120).iterator();
		while (i.hasNext()) {
			v.add(
				(com.ralrora.scm.common.configobject.schema.GroupId) i.next());
		}
		return v;
	}

	public int getGroupIdCount() {
		com.ralrora.scm.common.configobject.ChildGroup g = children.get(120);
		return g.size();
	}

	/**
	 * Indexes straight into the key-120 group; together with getGroupIdCount this covers positions
	 * 0 to count-1.
	 */
	public com.ralrora.scm.common.configobject.schema.GroupId getGroupId(int index) {
		com.ralrora.scm.common.configobject.ChildGroup g = children.get(120);
		return (com.ralrora.scm.common.configobject.schema.GroupId) g.get(index);

	}

	/**
	 * Replaces the GroupId at index through setChild rather than inserting a new one.
	 */
	public void setGroupId(
		int index,
		com.ralrora.scm.common.configobject.schema.GroupId value) {
		if (isReadonly())
			throw new Error(
				"The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeGroupId(
		com.ralrora.scm.common.configobject.schema.GroupId value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 122;
	}

	public void validate() throws com.ralrora.scm.common.configobject.ValidationException {

	}

	/**
	 * Each GroupId the parser reports is appended in arrival order, so document order is kept.
	 * Obsolete items go to their own list, and any other type is ignored. Both accepted cases mark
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
			instanceof com.ralrora.scm.common.configobject.schema.GroupId) {
			try {
				addGroupId(
					(com.ralrora.scm.common.configobject.schema.GroupId) sonObject);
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
	 * The class reads no attributes of its own. Only readElement processes them, and any failure
	 * from it becomes a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
		try {
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		// The count is taken after super.setReadonly. Only getters are used from here on, so
		// locking the parent first does not block the cascade.
		int objCnt = getGroupIdCount();
		for (int i = 0; i < objCnt; i++) {
			com.ralrora.scm.common.configobject.schema.GroupId o =
				getGroupId(i);
			o.setReadonly();
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o =
				getObsoleteItem(i);
			o.setReadonly();
		}

	}

	public void checkIntegrity() throws org.xml.sax.SAXException {
	}

	/**
	 * After the exact name check, each GroupId child element is imported into a fresh GroupId and
	 * appended. Three GroupId elements therefore give a getGroupIdCount() of 3, in document order,
	 * and zero is allowed. Each ObsoleteItem needs DeletedI, and a DeletedT that is present must
	 * parse as a long; if it does not, a ValidationException carries the parser's message.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if (!("ReadOnlyClientGroup".equals(element.getNodeName())))
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"ReadOnlyClientGroup: can't import element("
					+ element.getNodeName()
					+ ")!");

		java.util.ArrayList<org.w3c.dom.Element> v =
			XMLHelper.getChildElementByName(element, "GroupId");
		for (int i = 0; i < v.size(); i++) {
			com.ralrora.scm.common.configobject.schema.GroupId groupIdObj =
				new com.ralrora.scm.common.configobject.schema.GroupId();
			groupIdObj.importFromElement(v.get(i));
			addGroupId(groupIdObj);
		}

		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems =
			XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new com.ralrora.scm.common.configobject.ValidationException(
					"ReadOnlyClientGroup/ObsoleteItem/DeletedI: element is require!");
			com.ralrora.scm.common.configobject.ObsoleteItem obItem =
				new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException(
						"ReadOnlyClientGroup/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// This runs only after every child imported without error; setClean(false) marks the
		// imported content as not clean.
		readElement(element);
		setClean(false);
	}

	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();
		org.w3c.dom.Element element =
			doc.createElement("ReadOnlyClientGroup");
		// GroupId elements are appended in child order, then the obsolete items, each with
		// DeletedI and, unless DeletedT is -1, DeletedT.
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
	 * Example with no GroupIds, no obsolete items and appendMetadata false: cNum and oNum are 0
	 * and closed stays false. The output then ends as _v="..."/> with no space, because "/>"
	 * follows the trimmed start tag directly. With one GroupId, the method writes '>', that
	 * child's own serialization, then </ReadOnlyClientGroup>.
	 */
	public void doSerialize(
		java.io.OutputStream os_for_xml_generating,
		boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			validate();

			StringBuffer strAttrs =
				new StringBuffer("<ReadOnlyClientGroup ");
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

			// Metadata opens the body even for an empty group and is written after the children
			// and obsolete items. Owner is written only when it is non-null.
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
					"</ReadOnlyClientGroup>"
						.getBytes(
							"UTF-8"));

		} catch (java.io.IOException e) {
			// Only the IOException's message is kept, and bytes already written to the stream are
			// not undone.
			throw new ValidationException(e.getMessage());
		}
	}
}
