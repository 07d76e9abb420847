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

public class ClientInstallationFeaturesPool extends ConfigObject {
	private static final long serialVersionUID = 1L;

	private static final int OBJREFERENCE = 3;

	/**
	 * ClientInstallationFeaturesPool Constructor
	 * 
	 */
	public ClientInstallationFeaturesPool() {
		this(true);
	}

	public ClientInstallationFeaturesPool(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		// The OBJREFERENCE group is registered even when init() is skipped, so every getter and
		// loop below can fetch it without a null check. It accepts from zero up to
		// Integer.MAX_VALUE references.
		children.put(Integer.valueOf(OBJREFERENCE), new ChildGroup(0, Integer.MAX_VALUE));
	}

	/**
	 * <pre>
	 * return "ClientInstallationFeaturesPool"
	 * </pre>
	 * 
	 * @return object type name
	 */
	public String getObjectTypeName() {
		return "ClientInstallationFeaturesPool";
	}

	/**
	 * Adds a OBJREFERENCE
	 * 
	 * @param value
	 *            ObjReference
	 */
	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			// This throws an Error, not an exception, so callers' catch (Exception) blocks do not
			// stop it once setReadonly() has been called.
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}

	/**
	 * @param index
	 * @param value
	 */
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}

	/**
	 * Returns all ObjReference children
	 * 
	 * @return Vector of ObjReference
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for (Transportable child : this.children.get(Integer.valueOf(OBJREFERENCE))) {
			v.add((ObjReference) child);
		}
		return v;
	}

	/**
	 * Returns total number of children with type OBJREFERENCE
	 * 
	 * @return int
	 */
	public int getObjReferenceCount() {
		ChildGroup childGroup = this.children.get(Integer.valueOf(OBJREFERENCE));
		return childGroup.size();
	}

	/**
	 * Returns a specific ObjReference
	 * 
	 * @param index
	 *            (Make sure you use getObjReferenceCount() to get the number of
	 *            element first before you call this function)
	 * @return <code>ObjReference</code>
	 */
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = this.children.get(Integer.valueOf(OBJREFERENCE));
		return (ObjReference) childGroup.get(index);
	}

	/**
	 * Returns only the first reference whose target type matches; later duplicates are never
	 * reached. A null type yields null rather than matching.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null) {
			return null;
		}
		ChildGroup childGroup = children.get(Integer.valueOf(OBJREFERENCE));
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType())) {
				return reference;
			}
		}
		return null;
	}

	/**
	 * Both type and name must match. A null argument returns null without scanning.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null) {
			return null;
		}
		ChildGroup childGroup = children.get(Integer.valueOf(OBJREFERENCE));
		for (int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = (ObjReference) childGroup.get(i);
			if (type.equals(reference.getTargetType()) && name.equals(reference.getName())) {
				return reference;
			}
		}
		return null;
	}

	/**
	 * Sets a specific ObjReference
	 * 
	 * @param index
	 *            (Make sure you use getObjReferenceCount() to get the number of
	 *            element first before you call this function)
	 * @param value
	 *            ObjReference
	 */
	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}

	/**
	 * Removes an ObjReference
	 * 
	 * @param value
	 *            ObjReference
	 */
	public void removeObjReference(ObjReference value) {
		removeChild(value);
	}

	public int getObjectType() {
		return 168;
	}

	/**
	 * Validates the contents of this object. This object has no required
	 * data fields, so nothing is checked.
	 * 
	 * @exception ValidationException
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * <pre>
	 * This will be invoked by SAX engine during de-serializing. When each son 
	 * only `element` found(`content only element` is invoked in method:putTextContent), this 
	 * will be invoked. 
	 * </pre>
	 * 
	 * @param sonObject
	 *            child object
	 * @throws org.xml.sax.SAXException
	 *             if error is found in parsing
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem and ObjReference children are kept; any other child type is silently
		// dropped.
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		} else if (sonObject instanceof ObjReference) {
			// The read-only Error from addObjReference is neither a RuntimeException nor an
			// Exception, so it passes through unwrapped. Everything else is rethrown as a
			// SAXException for the parser.
			try {
				this.addObjReference((ObjReference) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}
	}

	/**
	 * This will be invoked by SAX engine during de-serializing. When each "content only element" found, this will be invoked. 
	 * This object accepts no text content, so it is ignored. 
	 * 
	 * @param tContent String
	 * @throws org.xml.sax.SAXException
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema)
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * <pre>
	 * This will be invoked by SAX engine during de-serializing. This method assume the object doesn't have any cotent.
	 * Overload this method if the subclass is the leaf node and it has attribute.
	 * </pre>
	 * 
	 * @param attris
	 *            Attributes
	 * @throws SAXException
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
	 * Read-only status is pushed down to every reference and obsolete item, so nested objects
	 * cannot be edited through this pool either.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for (int i = 0; i < objCnt; i++) {
			getObjReference(i).setReadonly();
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Import attributes and children from an given element
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly, or nothing is imported.
		if (!"ClientInstallationFeaturesPool".equals(element.getNodeName())) {
			throw new ValidationException("ClientInstallationFeaturesPool: can't import element("
					+ element.getNodeName() + ")!");
		}
		// Read children
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
		for (int i = 0; i < v.size(); i++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			this.addObjReference(objReferenceObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory for each ObsoleteItem. DeletedT is optional but must parse as
			// a long, so "12" is accepted and "12a" is rejected.
			if (deletedI == null) {
				throw new ValidationException("ClientInstallationFeaturesPool/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("ClientInstallationFeaturesPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}

		// Read self attributes
		this.readElement(element);
		setClean(false);
	}

	/**
	 * Exports to an element with attributes and children
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// first make sure everything is OK
		validate();

		Element element = doc.createElement("ClientInstallationFeaturesPool");

		// create child elements from children
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// obsolete items
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as absent and is not written. This mirrors import, which
			// only sets it when the attribute is present.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		// set attributes
		updateElement(element);

		return element;
	}

	/**
	 * Serializes the object to an output stream. If any required value is
	 * missed or if an I/O error happens, this method throws a
	 * ValidationException.
	 * 
	 * @param os_for_xml_generating
	 *            OutputStream
	 * @exception ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<ClientInstallationFeaturesPool ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The trim drops the trailing space left after the last attribute, so the tag is
			// closed directly by '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// This records whether the start tag has been closed with '>'. If it has, the end tag
			// must be written as a full closing element instead of "/>".
			boolean closed = false;

			// create child elements from children
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// With no children, no obsolete items and no metadata, the whole object is written as
			// a single self-closing tag.
			if (cNum > 0 || oNum > 0) {
				// write(int) emits one byte. That is enough here because '>' is ASCII.
				os_for_xml_generating.write(('>'));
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
			
			// metadata
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(null != metadata) {
					// Metadata can be the only content. In that case the start tag is still open
					// and has to be closed here first.
					if(!closed){
						os_for_xml_generating.write(('>'));
						closed = true;
					}
					// The attribute name "ChechSum" is part of the serialized format; readers
					// expect this exact spelling.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(null != metadata.getOwner()) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ClientInstallationFeaturesPool>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the message of the IOException is kept, so its stack trace and cause are lost.
			throw new ValidationException(e.getMessage());
		}
	}
}
