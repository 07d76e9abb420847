/*
 * Holds a schema object whose children are CategoryField objects, kept in the child group the
 * constructor registers under key 39, plus a list of obsolete-item records. It is filled either
 * from SAX callbacks (initByAttributes, then placeSonObject once per nested object) or from a DOM
 * element through importFromElement. It is written out either as a DOM element or as UTF-8 XML
 * text through doSerialize. addCategoryField and setCategoryField throw Error once the object is
 * readonly, and setReadonly passes that state down to every stored CategoryField and ObsoleteItem.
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

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LocalTelData extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public LocalTelData() {
		this(true);
	}

	/**
	 * Passing false skips init(), but the namespace is still set and the CategoryField group is
	 * still registered.
	 */
	public LocalTelData(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// Every CategoryField accessor below looks its group up under this same key. The bounds 0
		// and Integer.MAX_VALUE are passed to ChildGroup as given.
		children.put(39, new ChildGroup(0,
				Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "LocalTelData";
	}

	public void addCategoryField(CategoryField value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addCategoryField(int index, CategoryField value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a new Vector from the group in stored order and casts each entry. Adding to or
	 * removing from the returned vector does not change this object.
	 */
	public Vector<CategoryField> getCategoryField() {
		Vector<CategoryField> v = new Vector<CategoryField>();
		for (Iterator<Transportable> i = children.get(39)
				.iterator(); i.hasNext();) {
			v.add((CategoryField) i.next());
		}
		return v;
	}

	public int getCategoryFieldCount() {
		ChildGroup childGroup = children.get(39);
		return childGroup.size();
	}

	/**
	 * The index goes to ChildGroup.get unchanged, so its range is whatever the group holds.
	 */
	public CategoryField getCategoryField(int index) {
		ChildGroup childGroup = children.get(39);
		return (CategoryField) childGroup.get(index);
	}

	public void setCategoryField(int index, CategoryField value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeCategoryField(CategoryField value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 37;
	}

	public void validate() throws ValidationException {
		return;
	}

	/**
	 * This is the SAX parse path. ObsoleteItem and CategoryField children are stored and the
	 * object is marked not clean. A child of any other type is ignored without error. Exceptions
	 * from adding are wrapped in SAXException, but the readonly Error is not an Exception and so
	 * passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof CategoryField) {
			try {
				addCategoryField((CategoryField) sonObject);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	/**
	 * Attribute handling is left entirely to the inherited readElement, and any exception it
	 * throws is wrapped for the SAX parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The flag is set on this object first, then on each CategoryField and each ObsoleteItem in
	 * index order.
	 */
	public void setReadonly() {
		super.setReadonly();

		int objCnt = this.getCategoryFieldCount();
		for (int i = 0; i < objCnt; i++) {
			CategoryField o = this.getCategoryField(i);
			o.setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		return;
	}

	/**
	 * Import runs in fixed steps: check the element name, import and add each CategoryField child,
	 * rebuild each ObsoleteItem, then call readElement, then setClean(false).
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"LocalTelData".equals(element.getNodeName())) {
			throw new ValidationException("LocalTelData: can't import element("
					+ element.getNodeName() + ")!");
		}
		/**
		 * CategoryField
		 */
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,
				"CategoryField");
		for (int i = 0; i < v.size(); i++) {
			CategoryField categoryFieldObj = new CategoryField();
			categoryFieldObj.importFromElement(v.get(i));
			addCategoryField(categoryFieldObj);
		}

		/**
		 * ObsoleteItem
		 */
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// A missing DeletedI aborts the import, but CategoryFields already added by the loop
			// above stay attached.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"LocalTelData/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);

			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// For example, DeletedT="abc" makes parseLong throw NumberFormatException,
					// which is reported as a ValidationException carrying its message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"LocalTelData/ObsoleteItem/DeletedT: invalid attribute value! "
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

	/**
	 * Exports the children in getChildren order, then one ObsoleteItem element per record, and
	 * finally lets updateElement work on the finished element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("LocalTelData");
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
			// A DeletedT of -1 is left out, so an item with that value is written with only
			// DeletedI.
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

	/**
	 * The opening tag is written without its closing '>', so the method can still choose between a
	 * self-closing tag and a full end tag. closed records whether '>' has been written. With no
	 * children, no obsolete items and no metadata, the output is <LocalTelData NameSpace="schema"
	 * _i=".." _t=".." _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<LocalTelData ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace)
						.append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the space left after the last attribute, so '>' or "/>" follows it
			// directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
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
			// When only metadata is present, '>' is written here instead, and the output ends with
			// </LocalTelData>.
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
				os_for_xml_generating.write("</LocalTelData>"
						.getBytes("UTF-8"));
			}
			return;
		} catch (IOException e) {
			// Only the message of the IOException is kept; the stream may already hold a partial
			// element.
			throw new ValidationException(e.getMessage());
		}
	}
}
