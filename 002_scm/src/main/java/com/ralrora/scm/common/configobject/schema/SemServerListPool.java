/*
 * Holds a list of ObjReference children for a schema config object and moves it between DOM
 * elements, SAX parsing and a raw UTF-8 XML stream. The references sit in the child group stored
 * under key 3. Obsolete items and the base attributes travel alongside them. A SAX build feeds
 * initByAttributes and placeSonObject, a DOM build goes through importFromElement, and output goes
 * through exportToElement or doSerialize. Once setReadonly runs, the add and set methods throw
 * Error, and setReadonly passes the flag down to every held reference and obsolete item.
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

public class SemServerListPool extends ConfigObject {

	private static final long serialVersionUID = 1L;

	public SemServerListPool() {
		this(true);
	}

	/**
	 * The child group is registered after the optional init() call, so it exists whether or not
	 * init runs.
	 */
	public SemServerListPool(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit)
			init();
		children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "SemServerListPool";
	}

	/**
	 * Appends through addChild. It throws Error, not an exception, when the object is read-only.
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
	 * Builds a new Vector on each call, so adding to or removing from the result leaves the stored
	 * children unchanged.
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
	 * Scans in stored order and returns the first reference whose target type equals the argument.
	 * It returns null for a null type or when nothing matches.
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
	 * Both the target type and the name must match. If two references share the pair, the one
	 * stored first wins.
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
		return 142;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * SAX callback for each parsed child. Only ObsoleteItem and ObjReference are kept; any other
	 * type is dropped without error. An Error from the read-only check is not an Exception, so it
	 * passes through unwrapped.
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
	 * Reads the element's attributes through readElement and turns any failure into a SAXException
	 * so the parser can report it.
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
	 * The base flag is set first, then each reference and each obsolete item is frozen in turn.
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
	 * Imports in a fixed order: references, then obsolete items, then the element's own
	 * attributes, and finally marks the object dirty. A failure partway leaves the children added
	 * so far in place.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"SemServerListPool".equals(element.getNodeName())) {
			throw new ValidationException("SemServerListPool: can't import element("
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
			// DeletedI is required. DeletedT is optional, and a value such as "12x" fails
			// Long.parseLong and becomes a ValidationException.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("SemServerListPool/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SemServerListPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		setClean(false);
	}

	/**
	 * Child elements come first, then one ObsoleteItem element for each obsolete entry, and the
	 * attributes are written last through updateElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SemServerListPool");
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out. For example, 1500 is written as DeletedT="1500", while
			// -1 produces no attribute.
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
			// Every attribute is followed by a space, and trim() removes the last one before the
			// bytes are written.
			StringBuffer strAttrs = new StringBuffer("<SemServerListPool ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// The start tag stays open until the code knows whether content follows. With no
			// children, no obsolete items and no metadata, the output is the self-closing form
			// `<SemServerListPool ... _v="..."/>`.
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
			// Metadata alone can open the element. With no children, it produces
			// `<SemServerListPool ...><Metadata ChechSum="..."/></SemServerListPool>`. Owner is
			// added only when it is non-null.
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
				os_for_xml_generating.write("</SemServerListPool>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
