/*
 * Holds an ordered, unbounded list of ObjReference children in child group 3 plus obsolete items,
 * and has no attributes of its own beyond the inherited ones. Adds and sets are refused on
 * readonly objects, and lookups scan the list linearly. It is filled either by SAX, with
 * initByAttributes and then placeSonObject for each child, or by importFromElement. It is written
 * out by exportToElement or doSerialize, both after an empty validate.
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

public class FwNetworkHostGroupPool extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public FwNetworkHostGroupPool() {
		this(true);
	}

	/**
	 * Always registers group 3 with bounds 0 and Integer.MAX_VALUE, so every accessor finds the
	 * group even when needInit is false.
	 */
	public FwNetworkHostGroupPool(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		// init children groups
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "FwNetworkHostGroupPool";
	}

	/**
	 * Appends at the end of group 3 through the inherited addChild once the readonly check has
	 * passed; the overload below inserts at the given index instead.
	 */
	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so changing the result does not change the pool, though
	 * the elements are the same ObjReference instances.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Iterator<Transportable> it = children.get(3).iterator(); it
				.hasNext();) {
			v.add((ObjReference) it.next());
		}
		return v;
	}

	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		return (ObjReference) childGroup.get(index);
	}

	/**
	 * Returns the first reference in list order whose target type equals type, or null; a null
	 * type returns null without scanning.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null) {
			return null;
		}
		ObjReference reference = null;
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())) {
				return reference;
			}
		}
		return null;
	}

	/**
	 * Both type and name must match, and either argument being null yields null. Example: with
	 * references (A,x) and (A,y), type A with name y returns the second.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null) {
			return null;
		}
		ObjReference reference = null;
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())
					&& name.equals(reference.getName())) {
				return reference;
			}
		}
		return null;
	}

	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 150;
	}

	/**
	 * Nothing is required, so validation never fails here, even for an empty pool.
	 */
	public void validate() throws ValidationException {

	}

	/**
	 * ObsoleteItem and ObjReference children are kept in arrival order and flag the object not
	 * clean, and anything else is dropped. The readonly Error from addObjReference is not caught
	 * by either handler.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
		} else if (sonObject instanceof ObjReference) {
			try {
				addObjReference((ObjReference) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * All attributes go to the inherited readElement, and any failure there becomes a
	 * SAXException.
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
	 * Locks the pool, then each reference and each obsolete item; the reference count is read once
	 * before the loop.
	 */
	@SuppressWarnings("unused")
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0, cnt = getObjReferenceCount(); i < cnt; i++) {
			ObjReference son = getObjReference(i);
			son.setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Imports every ObjReference in document order before the obsolete items. A bad entry aborts
	 * the import with earlier ones already added, and a readonly pool makes addObjReference throw
	 * Error.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"FwNetworkHostGroupPool".equals(element.getNodeName())) {
			throw new ValidationException("FwNetworkHostGroupPool: can't import element("
					+ element.getNodeName() + ")!");
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"FwNetworkHostGroupPool/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"FwNetworkHostGroupPool/ObsoleteItem/DeletedT: invalid attribute value! "
									+ ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	/**
	 * Exports children in getChildren order, then obsolete items, leaving out DeletedT when it is
	 * -1; updateElement runs last on the finished element.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("FwNetworkHostGroupPool");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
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
	 * Writes only NameSpace and the four inherited _i/_t/_d/_v attributes. A pool with no
	 * children, no obsolete items and no metadata becomes a single self-closing tag. Otherwise '>'
	 * opens a body, and the closed flag selects the closing tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<FwNetworkHostGroupPool ");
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
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"")
								.append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</FwNetworkHostGroupPool>".getBytes(
						"UTF-8"));
			}
		} catch (java.io.IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
