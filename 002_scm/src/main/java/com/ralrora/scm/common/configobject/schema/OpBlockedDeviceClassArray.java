/*
 * Holds a list of ObjReference children plus an optional Enable flag, and converts it to and from
 * XML through SAX callbacks, DOM import and export, and direct byte serialization. The references
 * live in the child group stored under key 3 of the inherited children map, which the constructor
 * creates. Every reference accessor reads that group, so the group must exist before any lookup.
 * Lookups return the first reference in list order that matches, or null when nothing matches or
 * an argument is null. setReadonly locks this object, each reference and each obsolete item, after
 * which every mutator throws an Error.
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

/**
 * Blocked device class array
 */
public class OpBlockedDeviceClassArray extends ConfigObject {

	private static final long serialVersionUID = 1L;

	private Boolean enable;

	public OpBlockedDeviceClassArray() {
		this(true);
	}

	public OpBlockedDeviceClassArray(boolean needInit) {
		super();
		nameSpace="schema";
		// The ObjReference group is put into children after this block whether or not init runs,
		// so both constructors give an object whose accessors can read key 3.
		if(needInit) {
			init();
		}
		// child group holding the ObjReference children
		this.children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName() {
		return "OpBlockedDeviceClassArray";
	}
	public Boolean getDefEnable() {
		// Reports true as the default, but enable starts as null, and nothing here assigns the
		// default to it.
		return true;
	}
	public Boolean getOptEnable() {
		return this.enable;
	}
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.enable = value;
	}
	public void addObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(value);
	}
	/**
	 * The index is passed straight to addChild, which decides where the value goes.
	 */
	public void addObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, value);
	}
	/**
	 * Builds a new Vector on each call, so adding to or removing from it leaves the group
	 * unchanged; the ObjReference objects are shared, though, so editing one edits the array's
	 * entry.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>();
		for ( Transportable child : this.children.get(3) ) {
			v.add((ObjReference) child);
		}
		return v;
	}
	public int getObjReferenceCount() {
		ChildGroup childGroup = this.children.get(3);
		return childGroup.size();
	}
	public ObjReference getObjReference(int index) {
		ChildGroup childGroup = this.children.get(3);
		return (ObjReference)childGroup.get(index);
	}

	/**
	 * A linear scan in list order: with references whose types are A, B and A, asking for "A"
	 * returns the first of them.
	 */
	public ObjReference getObjReferenceByType(String type) {
		if (type == null)
			return null;

		ChildGroup childGroup = this.children.get(3);
		for(int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = ((ObjReference) childGroup.get(i));
			if(type.equals(reference.getTargetType())){
				return reference;
			}
		}
		return null;
	}

	/**
	 * Both the target type and the name must be equal; a reference that matches only one of them
	 * is skipped.
	 */
	public ObjReference getObjReferenceByTypeAndName(String type, String name) {
		if (type == null || name == null)
			return null;

		ChildGroup childGroup = this.children.get(3);
		for(int i = 0; i < childGroup.size(); i++) {
			ObjReference reference = ((ObjReference) childGroup.get(i));
			if(type.equals(reference.getTargetType()) && name.equals(reference.getName())){
				return reference;
			}
		}
		return null;
	}

	public void setObjReference(int index, ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, value);
	}
	public void removeObjReference(ObjReference value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		removeChild(value);
	}
	public int getObjectType() {
		return 468 ;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Obsolete items are checked first; any child that is neither type is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof ObjReference) {
			// addObjReference throws an Error on a readonly object, and neither catch clause
			// handles Error, so it reaches the caller unwrapped.
			try {
				addObjReference((ObjReference)sonObject);
				setClean(false);
				return ;
			} catch(RuntimeException e) {
				throw new SAXException(e);
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if(null != value)
				enable = "1".equals(value) ? true : false;
			readElement(attris);
		} catch(RuntimeException e) {
			throw new SAXException(e);
		} catch(Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The parent is locked first, then each reference and each obsolete item, so no reachable part
	 * can still be changed afterwards.
	 */
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getObjReferenceCount();
		for(int i = 0; i < objCnt; i++) {
			getObjReference(i).setReadonly();
		}
		for(int i = 0; i < getObsoleteItemCount(); i ++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException {
		if(!"OpBlockedDeviceClassArray".equals(element.getNodeName()))
			throw new ValidationException("OpBlockedDeviceClassArray: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Enable");
		if(null != value) {
			this.enable = "1".equals(value) ? true : false;
		}
		// References are imported before obsolete items. If one reference fails its own
		// importFromElement, the ValidationException stops the import and leaves the earlier
		// references already added.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
		for(int i = 0; i < v.size(); i ++) {
			ObjReference objReferenceObj = new ObjReference();
			objReferenceObj.importFromElement(v.get(i));
			addObjReference(objReferenceObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i ++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(null == deletedI)
				throw new ValidationException("OpBlockedDeviceClassArray/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(null != deletedT) {
				try {
					// For example, "12345" is stored as 12345L, while "abc" fails and is reported
					// as a ValidationException on DeletedT.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("OpBlockedDeviceClassArray/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		// setClean(false) runs only after every reference and obsolete item was read, so a failed
		// import never reaches it.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("OpBlockedDeviceClassArray");
		if(enable != null) {
			element.setAttribute("Enable", this.enable != null ? (this.enable?"1":"0") : null);
		}
		// Children are written before obsolete items, the same order that doSerialize uses.
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < this.getObsoleteItemCount(); i ++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 leaves out the DeletedT attribute, matching the import, which reads DeletedT only
			// when it is present.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag, then each child and obsolete item, then optional metadata. For
	 * example, an empty array with enable false and no metadata produces
	 * <OpBlockedDeviceClassArray Enable="0" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>,
	 * because trim drops the trailing space before "/>".
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<OpBlockedDeviceClassArray ");
			if(this.enable != null) {
				strAttrs.append("Enable=").append(this.enable?"\"1\" ":"\"0\" ");
			}
			if(nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// add close tag
			if(cNum > 0 || oNum > 0) {
				// The '>' goes out only when children or obsolete items follow, so an empty array
				// can still end as a self-closing tag.
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i ++) {
					Transportable t = (Transportable)v.get(i);
					// Children are written with the one-argument doSerialize, so no metadata is
					// emitted for them even when appendMetadata is true here.
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i ++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
					// Metadata needs an open element, so this closes the start tag even when the
					// array has no content.
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</OpBlockedDeviceClassArray>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// The IOException itself is dropped, and only its message travels on in the
			// ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}

}
