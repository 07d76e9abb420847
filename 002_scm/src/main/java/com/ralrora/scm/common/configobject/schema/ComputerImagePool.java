/*
 * Holds an ordered list of ObjReference children, kept in child group 3 of the inherited children
 * map, together with obsolete items. References come in through the add and set methods, through
 * placeSonObject during SAX parsing, or through importFromElement, and they go out through
 * exportToElement or doSerialize, which hand each child to its own export. The lookup helpers scan
 * group 3 in order and return the first match. Every mutator throws once setReadonly has been
 * called, and setReadonly passes that state on to each reference and obsolete item.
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

public class ComputerImagePool extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public ComputerImagePool() {
		this(true);
	}

	public ComputerImagePool(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
// GROUP-DEF-BEGIN
		children.put(3, new ChildGroup(0,
										Integer.MAX_VALUE));
// GROUP-DEF-END
	}

	public String getObjectTypeName() {
		return "ComputerImagePool";
	}

//OPERATION-ADD-BEGIN
// GROUP-SET-BEGIN
	public void addObjReference(ObjReference value) {
		// The read-only check runs before addChild, so a frozen pool throws java.lang.Error and
		// stays unchanged; the index overload does the same before inserting at the given
		// position.
		if (this.isReadonly()) {
			throw new java.lang.Error(
								"The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	public void addObjReference(int index, ObjReference value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
								"The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
// GROUP-SET-END
// GROUP-GET-BEGIN
	public Vector<ObjReference> getObjReference() {
		// Builds a new Vector from group 3, so adding to or removing from the returned list does
		// not change the pool.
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

		// The index is passed straight to the group without a bounds check here, and the result is
		// cast to ObjReference.
		return (ObjReference) childGroup.get(index);
	}
// GROUP-GET-END
	/**
	 * Get the first reference of the given type, or null.
	 */
	public ObjReference getObjReferenceByType(String type) {
		// A null type returns null at once rather than matching references whose target type is
		// null.
		if (type == null) {
			return null;
		}
		ChildGroup childGroup = children.get(3);

		// Scans in stored order, so with two references of type "X" at indexes 1 and 4, the one at
		// index 1 is returned.
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())) {
				return reference;
			}
		}
		// not found
		return null;
	}

	/**
	 * Get the first reference of the given type and name, or null.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		// Both arguments must be non-null; if either is null, the method returns null without
		// scanning.
		if (type == null || name == null) {
			return null;
		}
		ChildGroup childGroup = children.get(3);

		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())
				&& name.equals(reference.getName())) {
				return reference;
			}
		}
		// not found
		return null;
	}

	public void setObjReference(int index, ObjReference value) {
		// Replacement and removal go through the inherited setChild and removeChild, after the
		// same read-only check as the add methods.
		if (this.isReadonly()) {
			throw new java.lang.Error(
								"The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	public void removeObjReference(ObjReference value) {
		if (this.isReadonly()) {
			throw new java.lang.Error(
								"The schema object is got by readonly, can't be changed!");
		}
		removeChild(value);
	}

//OPERATION-ADD-END

	public int getObjectType() {
		return 156;
	}

	public void validate() throws ValidationException {
	}

	// Construct a transportable object from the SAX parser
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
// GROUP-PLACER-OBSOLETE-BEGIN
		if (sonObject instanceof ObsoleteItem) {
			// Obsolete items are checked first; any other child type that is neither this nor
			// ObjReference is not stored.
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
// GROUP-PLACER-OBSOLETE-END
//OPERATION-PLACE-BEGIN
		if (sonObject instanceof ObjReference) {
			try {
				// The reference goes through addObjReference, so the read-only check also applies
				// while parsing; a RuntimeException or other Exception is rewrapped as
				// SAXException.
				addObjReference((ObjReference) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} 
//OPERATION-PLACE-END
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			// Get Attribute Schema Object
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
//OPERATION-SETREADONLY-BEGIN
		int objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i++) {
			this.getObjReference(i).setReadonly();
		}
//OPERATION-SETREADONLY-END
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Import from the Element object for an import
	 * 
	 * @param element
	 *                the Element object
	 * @throws ValidationException
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"ComputerImagePool".equals(element.getNodeName())) {
			throw new ValidationException("ComputerImagePool: can't import element("
										  + element.getNodeName() + ")!");
		}

//DETAIL-OBJECT-IMPORT-BEGIN
		{
			// Each ObjReference child element is parsed into a new object and appended in document
			// order; a failing child aborts the import, leaving earlier references already added.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element,
											"ObjReference");
			for (int i = 0; i < v.size(); i++) {
				ObjReference objReferenceObj = new ObjReference();
				objReferenceObj.importFromElement(v.get(i));
				addObjReference(objReferenceObj);
			}
		}
//DETAIL-OBJECT-IMPORT-END

		{
			ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,
											"ObsoleteItem");
			for (int i = 0; i < obsoleteItems.size(); i++) {
				Element e = obsoleteItems.get(i);
				// The same DeletedI and DeletedT rules as the references apply: a missing DeletedI
				// or a DeletedT that is not a long aborts the import.
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if (deletedI == null) {
					throw new ValidationException(
										"ComputerImagePool/ObsoleteItem/DeletedI: element is require!");
				}

				ObsoleteItem obItem = new ObsoleteItem(deletedI);

				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if (deletedT != null) {
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch (Exception ex) {
						throw new ValidationException(
											"ComputerImagePool/ObsoleteItem/DeletedT: invalid attribute value! "
													  + ex.getMessage());
					}
				}

				addObsoleteItem(obItem);
			}
		}

		readElement(element);
		// After readElement, setClean(false) marks the imported pool as changed.
		setClean(false);
	}

	/**
	 * Export the Element object for an export file
	 * 
	 * @param doc
	 *                the owner document of the Element object
	 * @return Element the Element object
	 * @throws ValidationException
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// validate is empty, so export goes ahead; each child builds its own element, and obsolete
		// items follow them.
		validate();

		Element element = doc.createElement("ComputerImagePool");

		// process all children
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the ObsoleteItem element.
			if (o.getDeletedT() != -1L) {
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
	 * Render object to xml stream.
	 * 
	 * @param os_for_xml_generating
	 *                OutputStream passed in by caller.
	 * @param appendMetadata
	 *                whether to append the metadata element.
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating,
							boolean appendMetadata)
	throws ValidationException {
		try {
			validate();

			// Only NameSpace and the four base-class attributes are written, because the pool has
			// no settings of its own.
			StringBuffer strAttrs = new StringBuffer("<ComputerImagePool ");

			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			// process all children
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// ">" is written only if references or obsolete items follow; an empty pool without
			// metadata is written as a self-closing tag.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			}
			for (int i = 0; i < v.size(); i++) {
				Transportable t = (Transportable) v.get(i);
				t.doSerialize(os_for_xml_generating);
			}

			for (int i = 0; i < getObsoleteItemCount(); i++) {
				ObsoleteItem o = getObsoleteItem(i);
				o.doSerialize(os_for_xml_generating);
			}

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					// Metadata may be the only content, so it opens the tag if nothing else has;
					// Owner is left out when null.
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

			// closed chooses between "/>" and the full end tag.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ComputerImagePool>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException becomes a ValidationException with only its message, and bytes
			// already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
