/*
 * Models a schema object whose one required child is an ObjReference, kept in child group 3,
 * together with any number of ObsoleteItem records. Content arrives from SAX parsing through
 * initByAttributes, placeSonObject and checkIntegrity, from a DOM element through
 * importFromElement, or directly through setObjReference. It leaves as a DOM element through
 * exportToElement or as UTF-8 XML bytes through doSerialize, and both call validate first, so an
 * object without an ObjReference is not written out. setReadonly freezes the object along with its
 * reference and obsolete items.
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

public class MasterImageFile extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public MasterImageFile() {
		this(true);
	}
	/**
	 * When needInit is false, init() is skipped, but group 3 is registered in both cases, so
	 * getObjReference, validate and checkIntegrity can look it up.
	 */
	public MasterImageFile(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
		this.children.put(3, new ChildGroup(1, 1));
	}

	public String getObjectTypeName() {
		return "MasterImageFile";
	}

	/**
	 * Returns entry 0 of group 3, or null when the group is empty; the cast relies on only
	 * ObjReference objects being stored there.
	 */
	public ObjReference getObjReference() {
		ChildGroup childGroup = children.get(3);
		if (childGroup.size() > 0) {
			return (ObjReference) childGroup.get(0);
		}
		return null;
	}

	public void setObjReference(ObjReference value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the reference by removing the current one, if there is one; a non-null value
		// is handed to setChild.
		if (value == null) {
			ObjReference obj = getObjReference();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public int getObjectType() {
		return 488;
	}

	public void validate() throws ValidationException {
		if (getObjReference() == null) {
			throw new ValidationException("MasterImageFile/ObjReference: attribute is required!");
		}
	}

	/**
	 * Child objects of any other type are ignored without error. Exceptions from setObjReference
	 * become SAXException, but the readonly Error is not an Exception and passes through
	 * unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof ObjReference) { 
			try {
				setObjReference((ObjReference)sonObject);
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
	 * Text between the tags carries no data for this type and is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
		return;
	}

	/**
	 * The type has no attributes of its own; readElement reads the shared ones, and anything it
	 * throws is rethrown as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		if (getObjReference() != null) getObjReference().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
		// The lookup and size() fail if group 3 is missing or holds another type, which is reported
		// as a SAXException.
		try {
			children.get(3).size();
		} catch (Throwable t) {
			throw new SAXException("MasterImageFile: can't import element == ObjReference!");
		}
	}

	public void importFromElement(Element element) throws ValidationException {
		// A DOM element with any other name is rejected before any state changes.
		if (!"MasterImageFile".equals(element.getNodeName())) {
			throw new ValidationException("MasterImageFile: can't import element(" + element.getNodeName() + ")!");
		}

		ArrayList v;
		Element e;
		v = XMLHelper.getChildElementByName(element, "ObjReference");
		// Exactly one ObjReference child is accepted; zero, or two or more, fail here.
		if (v.size() != 1) {
			throw new ValidationException("MasterImageFile/ObjReference: element is require!");
		}
		ObjReference objReferenceObj;
		objReferenceObj = new ObjReference();
		objReferenceObj.importFromElement((Element)v.get(0));
		setObjReference(objReferenceObj);

		String deletedI;
		String deletedT;
		// Each ObsoleteItem must carry DeletedI; DeletedT is optional but must parse as a long, so
		// "42" gives 42 while "x" fails.
		ArrayList ar = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < ar.size(); i++) {
			e = (Element)ar.get(i);
			deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("MasterImageFile/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception exv) {
					throw new ValidationException("MasterImageFile/ObsoleteItem/DeletedT: invalid attribute value! " + exv.getMessage());
				}
			addObsoleteItem(obItem);			
		}

		readElement(element);
		// Marks the freshly imported object as changed.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("MasterImageFile");
		Vector v = getChildren();
		Element e;
		Transportable t;
		for (int i = 0; i < v.size(); i++) {
			t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out, so importing the element again does not call
			// setDeletedT.
			if (o.getDeletedT() != -1) {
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
	/**
	 * Writes the XML by hand to the stream: the opening tag, then children and obsolete items,
	 * then optional metadata, then the matching close.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<").append("MasterImageFile").append(" ");
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace").append("=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
			// The trim drops the trailing space so the tag can end directly in '>' or "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			byte[] byteWrite;
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// closed records whether '>' has been written; once it has, the element must end with
			// a full closing tag.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is only written on request and when present, and it also forces the element
			// open if nothing else did.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<").append("Metadata").append(" ");
					metaStr.append("ChechSum").append("=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" ").append("Owner").append("=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, obsolete items or metadata the output is a single empty tag such
			// as <MasterImageFile NameSpace="schema" _i="..." _t="..." _d="..." _v="..."/>.
			if (!closed) {
				byteWrite = "/>".getBytes("UTF-8");
			} else {
				byteWrite = new StringBuffer("</").append("MasterImageFile").append(">").toString().getBytes("UTF-8");
			}
			os_for_xml_generating.write(byteWrite);
		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}

}
