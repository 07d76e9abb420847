/*
 * Models a schema config object whose content is an ordered list of ObjReference children, kept in
 * the child group under key 3, together with obsolete items and base attributes. SAX parsing sends
 * attributes to initByAttributes and each child to placeSonObject. DOM import rebuilds the object
 * with importFromElement, and the output side writes it back with exportToElement or streams UTF-8
 * XML with doSerialize. The read-only state is shared by all mutators, which throw Error once
 * setReadonly has cascaded the flag to the children.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SemSiteArray extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public SemSiteArray() {
		this(true);
	}

	/**
	 * Passing false skips init(). The reference group is still registered afterwards, so the
	 * lookups below always find it.
	 */
	public SemSiteArray(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit)
			init();
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "SemSiteArray";
	}

	/**
	 * The read-only check happens before addChild, so a frozen object is never modified. A
	 * rejected call throws Error rather than an exception.
	 */
	public void addObjReference(ObjReference value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addObjReference(int index, ObjReference value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Copies the group into a fresh Vector, so changes to the returned list do not reach the
	 * stored references.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable child : children.get(3)) {
			v.add((ObjReference) child);
		}
		return v;
	}

	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		return (ObjReference) (childGroup.get(index));
	}

	/**
	 * Returns the first reference in stored order whose target type matches. A null type, an empty
	 * group or no match all give null.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null)
			return null;
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) (childGroup.get(i));
			if (type.equals(reference.getTargetType()))
				return reference;
		}
		return null;
	}

	/**
	 * A reference matches only when both its target type and its name are equal to the arguments,
	 * and the earliest match is returned.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null)
			return null;
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) (childGroup.get(i));
			if (type.equals(reference.getTargetType())
					&& name.equals(reference.getName()))
				return reference;
		}
		return null;
	}

	public void setObjReference(int index, ObjReference value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 12;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Obsolete items and references are stored and the object is marked dirty; other child types
	 * are ignored. Checked and runtime failures are wrapped in SAXException, while an Error from a
	 * read-only object is not caught.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ObjReference) {
			try {
				addObjReference((ObjReference) sonObject);
				setClean(false);
				return;
			} catch (java.lang.RuntimeException runtimeException) {
				throw new SAXException(runtimeException);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Wrapping readElement's failures keeps the SAX contract of throwing only SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (java.lang.RuntimeException runtimeException) {
			throw new SAXException(runtimeException);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Freezes this object first, then walks the references and the obsolete items so that none of
	 * them can be changed afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i++) {
			getObjReference(i).setReadonly();
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The element name must be exactly "SemSiteArray". Otherwise the import stops before anything
	 * is added.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SemSiteArray".equals(element.getNodeName())) {
			throw new ValidationException("SemSiteArray: can't import element("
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
			// A missing DeletedI aborts the import, and items added earlier stay in place. A
			// non-numeric DeletedT is reported as an invalid attribute value.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("SemSiteArray/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SemSiteArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		// The element's attributes are applied after all children, and the object is then marked
		// dirty.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SemSiteArray");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 serves as the unset value here, so the DeletedT attribute is omitted. Any other
			// value, for example 42, is written as "42".
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException {
		try {
			validate();
			// The NameSpace attribute is written only when nameSpace is non-null and not blank.
			// The _i, _t, _d and _v attributes are always written.
			StringBuffer strAttrs = new StringBuffer("<SemSiteArray ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written. It decides between a self-closing "/>"
			// and a full closing tag at the end.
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
			// When metadata is requested and present, a still-open start tag is closed first, so
			// the Metadata element always ends up inside SemSiteArray.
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
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SemSiteArray>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// The stream error becomes a ValidationException that carries only its message.
			throw new ValidationException(e.getMessage());
		}
	}
}
