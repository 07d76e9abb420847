/*
 * Keeps an ordered list of ObjReference children in a single group, with no attributes of its own
 * and no required content, and converts it to and from XML. The streaming parser adds each parsed
 * reference through placeSonObject, importFromElement does the same from a DOM element, and
 * exportToElement or doSerialize write the references back in list order, followed by obsolete
 * items. The lookup helpers scan the list from the front and return the first match. After
 * setReadonly, the add and set methods throw an Error, and every reference is marked read-only as
 * well.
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

public class AdminDefinedScanPool extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public AdminDefinedScanPool() {
		this(true);
	}

	/**
	 * Passing false skips init(), but the ObjReference group is registered in both cases, under
	 * the key that every accessor below reads.
	 */
	public AdminDefinedScanPool(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			this.init();
		}
		// generate children operators: ObjReference
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));

	}

	public String getObjectTypeName() {
		return "AdminDefinedScanPool";
	}

	// add new one of unlimited numbers of the indicated object
	public void addObjReference(ObjReference value) {
		// placeSonObject and importFromElement both add references through this method, one per
		// parsed element, in document order.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(value);
	}

	// add new one of unlimited numbers of the indicated object
	public void addObjReference(int index, ObjReference value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.addChild(index, value);
	}

	// return a new list for collect references, usually, it's not null
	public Vector<ObjReference> getObjReference() {
		// Builds a new Vector on each call, so adding or removing entries in the result does not
		// change the pool, though the ObjReference objects in it are the same instances.
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable child : children.get(3)) {
			v.add((ObjReference) child);
		}
		return v;
	}

	// return the indicated object amount.
	public int getObjReferenceCount() {
		ChildGroup childGroup = children.get(3);
		return childGroup.size();
	}

	// return the indicated object, maybe exception if the ref is bigger then
	// the amount.
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = children.get(3);
		return (ObjReference) childGroup.get(index);
	}

	// return the first object in list with specified subtype
	// return null when not found
	public ObjReference getObjReferenceByType(String type) {
		// A null type returns null at once, without scanning the list.
		if (type == null) {
			return null;
		}
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())) {
				return reference;
			}
		}
		return null;
	}

	// return the first object in list with specified subtype&name
	// return null when not found
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		// Both target type and name must be equal. For example, with two references of type "A"
		// named "x" and "y", asking for ("A", "y") skips the first and returns the second.
		if (type == null || name == null) {
			return null;
		}
		ChildGroup childGroup = children.get(3);
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
				return reference;
			}
		}
		return null;
	}

	// replace the indicated object, maybe exception if the ref is bigger then
	// amount.
	public void setObjReference(int index, ObjReference value) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setChild(index, value);
	}

	// remove one of indicated object.
	public void removeObjReference(ObjReference value) {
		this.removeChild(value);
	}

	public int getObjectType() {
		return 151;
	}

	/**
	 * Nothing is required, so an empty pool passes validation and can be exported.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * Only ObsoleteItem and ObjReference are accepted, and other child types are dropped silently.
	 * Failures from addObjReference become a SAXException, except the Error for a read-only pool,
	 * which is neither a RuntimeException nor an Exception.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
		if (sonObject instanceof ObjReference) {
			try {
				this.addObjReference((ObjReference) sonObject);
				this.setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent) throws SAXException {
		// nothing to do

	}

	/**
	 * The pool has no named attributes, so the whole attribute set goes straight to readElement.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			this.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The pool is marked first, then each reference, then each obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = this.getObjReferenceCount();
		for (int i = 0; i < objCnt; i++) {
			this.getObjReference(i).setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}

	}

	/**
	 * There is no required child, so nothing is left to check after a streaming parse.
	 */
	public void checkIntegrity() throws SAXException {
	}

	// the tag name should be: AdminDefinedScanPool
	public void importFromElement(Element element) throws ValidationException {
		if (!"AdminDefinedScanPool".equals(element.getNodeName())) {
			throw new ValidationException(
					"AdminDefinedScanPool: can't import element(" + element.getNodeName() + ")!");
		}
		// import child(ObjReference)
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
		// Every ObjReference child element is imported and none is required; a ValidationException
		// from one of them leaves the earlier ones already added.
		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		// import obsolete list
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem must carry DeletedI. DeletedT is optional but must parse as a long,
		// otherwise a ValidationException is thrown with the parser's message.
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// parse attribute:DeletedI
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("AdminDefinedScanPool/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			// parse attribute:DeletedT
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"AdminDefinedScanPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		this.readElement(element);
		this.setClean(false);

	}

	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();

		Element element = doc.createElement("AdminDefinedScanPool");
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// export obsolete list
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so importFromElement reads it back as absent.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			this.validate();
			// // begin writting header
			StringBuffer strAttrs = new StringBuffer("<AdminDefinedScanPool ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// The start tag carries only NameSpace, when it is non-blank, and the _i, _t, _d and
			// _v values, and trim removes the final trailing space.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// // begin writting chidren/obsolete nodes

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// If there are no references, obsolete items or metadata, closed stays false and the
			// element is written as one self-closing tag.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				// write children
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// write obsolete nodes
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// // begin writting metadata node

			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The Metadata node comes last inside the element, and '>' is written first if
					// no child or obsolete item has already written it.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// // finish this node
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AdminDefinedScanPool>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// An IOException becomes a ValidationException carrying only its message, and any
			// bytes already written stay in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
